// Stand-in for the charting library, written for this project's build and tests from the app's calls.
package org.achartengine.renderer;

import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

/** How one line series is drawn. */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private PointStyle pointStyle;
	private boolean fillPoints;
	private boolean displayChartValues;
	private float chartValuesSpacing = 5;
	private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;
	private float chartValuesTextSize = 10;
	private float lineWidth = 1;
	private int displayChartValuesDistance = 100;
	private boolean displayBoundingPoints = true;

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setDisplayChartValues(boolean displayChartValues) {
		this.displayChartValues = displayChartValues;
	}

	public float getChartValuesSpacing() {
		return chartValuesSpacing;
	}

	public void setChartValuesSpacing(float spacing) {
		this.chartValuesSpacing = spacing;
	}

	public Paint.Align getChartValuesTextAlign() {
		return chartValuesTextAlign;
	}

	public void setChartValuesTextAlign(Paint.Align align) {
		this.chartValuesTextAlign = align;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setChartValuesTextSize(float size) {
		this.chartValuesTextSize = size;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	/** Least distance in pixels between two values written on the chart. */
	public int getDisplayChartValuesDistance() {
		return displayChartValuesDistance;
	}

	public void setDisplayChartValuesDistance(int distance) {
		this.displayChartValuesDistance = distance;
	}

	/** Whether the nearest points just outside the x range are joined in, so the line reaches the edges. */
	public boolean isDisplayBoundingPoints() {
		return displayBoundingPoints;
	}

	public void setDisplayBoundingPoints(boolean display) {
		this.displayBoundingPoints = display;
	}
}
