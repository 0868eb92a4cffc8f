// Stand-in for the charting library, written for this project's build and tests from the app's calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** A view that draws the chart it was built with: a time chart or a pie. */
public class GraphicalView extends View {
	private static final int Y_LABELS = 5;
	private final XYMultipleSeriesDataset dataset;
	private final CategorySeries categorySeries;
	private final DefaultRenderer renderer;
	private final String dateFormat;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
		super(context);
		this.dataset = dataset;
		this.categorySeries = null;
		this.renderer = renderer;
		this.dateFormat = format;
	}

	GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.dataset = null;
		this.categorySeries = series;
		this.renderer = renderer;
		this.dateFormat = null;
	}

	/** The time chart's series, or null for a pie. */
	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	/** The pie's slices, or null for a time chart. */
	public CategorySeries getCategorySeries() {
		return categorySeries;
	}

	/** An XYMultipleSeriesRenderer for a time chart. */
	public DefaultRenderer getRenderer() {
		return renderer;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	/**
	 * Drawing is all this view does: it has no touch handling, so unlike AChartEngine's
	 * GraphicalView it never pans or zooms, however the renderer is set.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dataset != null)
			drawTimeChart(canvas, (XYMultipleSeriesRenderer) renderer);
		else
			drawPieChart(canvas);
	}

	/** {x min, x max, y min, y max} of a scale; unset limits come from scale 0's x range or from the data. */
	private double[] limits(XYMultipleSeriesRenderer r, int scale) {
		double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			TimeSeries ts = dataset.getSeriesAt(i);
			if (scaleOf(r, ts) != scale)
				continue;
			for (int j = 0; j < ts.getItemCount(); j++) {
				data[0] = Math.min(data[0], ts.getX(j));
				data[1] = Math.max(data[1], ts.getX(j));
				data[2] = Math.min(data[2], ts.getY(j));
				data[3] = Math.max(data[3], ts.getY(j));
			}
		}
		double[] l = { r.getXAxisMin(scale), r.getXAxisMax(scale), r.getYAxisMin(scale), r.getYAxisMax(scale) };
		for (int k = 0; k < 4; k++) {
			if (Double.isNaN(l[k]) && k < 2 && scale > 0)
				l[k] = k == 0 ? r.getXAxisMin(0) : r.getXAxisMax(0);
			if (Double.isNaN(l[k]))
				l[k] = data[0] > data[1] ? k % 2 : data[k];
		}
		if (l[1] <= l[0])
			l[1] = l[0] + 1;
		if (l[3] <= l[2])
			l[3] = l[2] + 1;
		return l;
	}

	private static int scaleOf(XYMultipleSeriesRenderer r, TimeSeries ts) {
		return ts.getScaleNumber() < r.getScalesCount() ? ts.getScaleNumber() : 0;
	}

	private static boolean isRight(XYMultipleSeriesRenderer r, int scale) {
		Paint.Align side = r.getYAxisAlign(scale);
		return side == Paint.Align.RIGHT || (side == Paint.Align.CENTER && scale > 0);
	}

	private static float toX(Rect plot, double[] l, double x) {
		return (float) (plot.left + (x - l[0]) * plot.width() / (l[1] - l[0]));
	}

	private static float toY(Rect plot, double[] l, double y) {
		return (float) (plot.bottom - (y - l[2]) * plot.height() / (l[3] - l[2]));
	}

	private void drawTimeChart(Canvas canvas, XYMultipleSeriesRenderer r) {
		int[] m = r.getMargins();
		double[][] limits = new double[r.getScalesCount()][];
		for (int s = 0; s < limits.length; s++)
			limits[s] = limits(r, s);
		// The side margins widen to the y labels; below the plot come a row of dates and the legend's rows.
		String[] names = new String[dataset.getSeriesCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = dataset.getSeriesAt(i).getTitle();
		float legend = r.isShowLegend() ? drawLegend(null, names, 0) : 0;
		DecimalFormat number = new DecimalFormat("#.##");
		paint.setTextSize(r.getLabelsTextSize());
		float[] sides = { m[1], m[3] };
		for (int s = 0; s < limits.length && r.isShowLabels(); s++)
			for (int k = 0; k <= Y_LABELS; k++) {
				double y = limits[s][2] + (limits[s][3] - limits[s][2]) * k / Y_LABELS;
				int i = isRight(r, s) ? 1 : 0;
				sides[i] = Math.max(sides[i], paint.measureText(number.format(y)) + 8);
			}
		float dates = r.isShowLabels() ? r.getLabelsTextSize() * 1.5f + 4 : 0;
		Rect plot = new Rect((int) sides[0], m[0], getWidth() - (int) sides[1], (int) (getHeight() - m[2] - legend - dates));
		canvas.drawColor(r.getMarginsColor());
		if (plot.width() <= 0 || plot.height() <= 0)
			return;
		paint.setStyle(Paint.Style.FILL);
		if (r.isApplyBackgroundColor()) {
			paint.setColor(r.getBackgroundColor());
			canvas.drawRect(plot, paint);
		}

		canvas.save();
		canvas.clipRect(plot);
		// Colour bands of scale 0, each from the previous threshold up to its own.
		double below = limits[0][2];
		for (Pair<Double, Integer> item : r.getYColorCodeRangeItems()) {
			if (item.first > below) {
				paint.setColor(item.second);
				canvas.drawRect(plot.left, toY(plot, limits[0], item.first), plot.right, toY(plot, limits[0], below), paint);
				below = item.first;
			}
		}
		// One line per series, cut at the plot's edges.
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			TimeSeries ts = dataset.getSeriesAt(i);
			SimpleSeriesRenderer sr = r.getSeriesRendererAt(i);
			XYSeriesRenderer xr = sr instanceof XYSeriesRenderer ? (XYSeriesRenderer) sr : new XYSeriesRenderer();
			double[] l = limits[scaleOf(r, ts)];
			Path path = new Path();
			boolean first = true;
			float lastValueX = -Float.MAX_VALUE;
			for (int j = 0; j < ts.getItemCount(); j++) {
				boolean inside = ts.getX(j) >= l[0] && ts.getX(j) <= l[1];
				if (!inside && !xr.isDisplayBoundingPoints())
					continue;
				float x = toX(plot, l, ts.getX(j)), y = toY(plot, l, ts.getY(j));
				if (first)
					path.moveTo(x, y);
				else
					path.lineTo(x, y);
				first = false;
				if (!inside)
					continue;
				paint.setColor(sr.getColor());
				paint.setStyle(xr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				drawPoint(canvas, xr.getPointStyle(), x, y, r.getPointSize());
				if (xr.isDisplayChartValues() && x - lastValueX >= xr.getDisplayChartValuesDistance()) {
					paint.setStyle(Paint.Style.FILL);
					paint.setTextSize(xr.getChartValuesTextSize());
					paint.setTextAlign(xr.getChartValuesTextAlign());
					canvas.drawText(new DecimalFormat("#.##").format(ts.getY(j)), x, y - xr.getChartValuesSpacing(), paint);
					lastValueX = x;
				}
			}
			paint.setColor(sr.getColor());
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(xr.getLineWidth());
			canvas.drawPath(path, paint);
			paint.setStrokeWidth(0);
		}
		canvas.restore();

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(r.getLabelsTextSize());
		// x labels and grid, at least one label width apart.
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		int count = Math.max(r.getXLabels(), 1);
		float lastRight = -Float.MAX_VALUE;
		for (int k = 0; k <= count; k++) {
			double x = limits[0][0] + (limits[0][1] - limits[0][0]) * k / count;
			float px = toX(plot, limits[0], x);
			String text = format.format(new Date((long) x));
			float half = paint.measureText(text) / 2;
			if (px - half < lastRight)
				continue;
			lastRight = px + half + 4;
			if (r.isShowGrid()) {
				paint.setColor(r.getGridColor());
				canvas.drawLine(px, plot.top, px, plot.bottom, paint);
			}
			if (r.isShowLabels()) {
				paint.setColor(r.getXLabelsColor());
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(text, px, plot.bottom + r.getLabelsTextSize() + 4, paint);
			}
		}
		// y axes with their labels and titles; scale 0 also draws the grid.
		for (int s = 0; s < limits.length; s++) {
			boolean right = isRight(r, s);
			float axisX = right ? plot.right : plot.left;
			paint.setColor(r.getAxesColor());
			canvas.drawLine(axisX, plot.top, axisX, plot.bottom, paint);
			for (int k = 0; k <= Y_LABELS; k++) {
				double y = limits[s][2] + (limits[s][3] - limits[s][2]) * k / Y_LABELS;
				float py = toY(plot, limits[s], y);
				if (s == 0 && r.isShowGrid()) {
					paint.setColor(r.getGridColor());
					canvas.drawLine(plot.left, py, plot.right, py, paint);
				}
				if (r.isShowLabels()) {
					Paint.Align align = r.getYLabelsAlign(s);
					paint.setColor(r.getYLabelsColor(s));
					paint.setTextAlign(align);
					float tx = align == Paint.Align.RIGHT ? axisX - 4 : align == Paint.Align.LEFT ? axisX + 4 : axisX;
					canvas.drawText(number.format(y), tx, py + r.getLabelsTextSize() / 3, paint);
				}
			}
			paint.setColor(r.getLabelsColor());
			paint.setTextSize(r.getAxisTitleTextSize());
			paint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
			canvas.drawText(r.getYTitle(s), axisX, plot.top - 4, paint);
			paint.setTextSize(r.getLabelsTextSize());
		}
		paint.setColor(r.getAxesColor());
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);

		if (r.isShowLegend())
			drawLegend(canvas, names, getHeight() - m[2] - legend);
	}

	private void drawPoint(Canvas canvas, PointStyle style, float x, float y, float size) {
		if (style == PointStyle.CIRCLE) {
			canvas.drawCircle(x, y, size, paint);
		} else if (style == PointStyle.SQUARE) {
			canvas.drawRect(x - size, y - size, x + size, y + size, paint);
		} else if (style == PointStyle.DIAMOND) {
			Path p = new Path();
			p.moveTo(x, y - size);
			p.lineTo(x + size, y);
			p.lineTo(x, y + size);
			p.lineTo(x - size, y);
			p.close();
			canvas.drawPath(p, paint);
		}
	}

	private void drawPieChart(Canvas canvas) {
		DefaultRenderer r = renderer;
		int[] m = r.getMargins();
		if (r.isApplyBackgroundColor())
			canvas.drawColor(r.getBackgroundColor());
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
		float radius = Math.min(right - left, bottom - top) * 0.4f;
		double total = 0;
		for (int i = 0; i < categorySeries.getItemCount(); i++)
			total += categorySeries.getValue(i);
		if (radius <= 0 || total <= 0)
			return;
		float cx = (left + right) / 2, cy = (top + bottom) / 2;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float angle = r.getStartAngle();
		paint.setTextSize(r.getLabelsTextSize());
		for (int i = 0; i < categorySeries.getItemCount(); i++) {
			float sweep = (float) (categorySeries.getValue(i) / total * 360);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, angle, sweep, true, paint);
			if (r.isShowLabels()) {
				double mid = Math.toRadians(angle + sweep / 2);
				paint.setColor(r.getLabelsColor());
				paint.setTextAlign(Math.cos(mid) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
				canvas.drawText(categorySeries.getCategory(i), cx + (float) Math.cos(mid) * radius * 1.1f,
						cy + (float) Math.sin(mid) * radius * 1.1f, paint);
			}
			angle += sweep;
		}
		if (r.isShowLegend()) {
			String[] names = new String[categorySeries.getItemCount()];
			for (int i = 0; i < names.length; i++)
				names[i] = categorySeries.getCategory(i);
			drawLegend(canvas, names, bottom);
		}
	}

	/**
	 * Rows from top down of coloured squares, each followed by its series' name, a new row where the right margin
	 * comes; returns the rows' height. A null canvas only measures.
	 */
	private float drawLegend(Canvas canvas, String[] names, float top) {
		float size = renderer.getLegendTextSize();
		float left = renderer.getMargins()[1], x = left, baseline = top + size;
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < names.length; i++) {
			String name = names[i] == null ? "" : names[i];
			if (x > left && x + size + paint.measureText(name) > getWidth() - renderer.getMargins()[3]) {
				x = left;
				baseline += size * 1.5f;
			}
			if (canvas != null) {
				paint.setColor(renderer.getSeriesRendererAt(i).getColor());
				canvas.drawRect(x, baseline - size * 0.7f, x + size * 0.7f, baseline, paint);
				paint.setColor(renderer.getLabelsColor());
				canvas.drawText(name, x + size, baseline, paint);
			}
			x += size + paint.measureText(name) + size;
		}
		return baseline - top + size / 2;
	}
}
