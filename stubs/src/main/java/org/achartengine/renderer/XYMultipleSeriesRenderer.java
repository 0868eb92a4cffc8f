// Stand-in for the charting library, written for this project's build and tests from the app's calls.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings of a time chart with one or more y scales. Axis limits left unset are NaN and the
 * chart then fits them to the data.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private final int scales;
	private final String[] yTitles;
	private final double[] xMin, xMax, yMin, yMax;
	private final int[] yLabelsColors;
	private final Paint.Align[] yAxisAligns, yLabelsAligns;
	private boolean zoomXEnabled = true, zoomYEnabled = true;
	private boolean showGrid;
	private int gridColor = Color.argb(75, 200, 200, 200);
	private int marginsColor = Color.TRANSPARENT;
	private int xLabelsColor = Color.LTGRAY;
	private int axesColor = Color.LTGRAY;
	private float axisTitleTextSize = 12;
	private float pointSize = 3;
	private boolean fitLegend;
	private double[] xPanLimits, yPanLimits;
	private int xLabels = 5;
	private final List<Pair<Double, Integer>> yColorCodeRangeItems = new ArrayList<Pair<Double, Integer>>();
	private Pair<Double, Integer> yColorCodeRangeLastItem;

	public XYMultipleSeriesRenderer() {
		this(1);
	}

	public XYMultipleSeriesRenderer(int scales) {
		this.scales = scales;
		yTitles = new String[scales];
		Arrays.fill(yTitles, "");
		xMin = nans(scales);
		xMax = nans(scales);
		yMin = nans(scales);
		yMax = nans(scales);
		yLabelsColors = new int[scales];
		Arrays.fill(yLabelsColors, Color.LTGRAY);
		yAxisAligns = new Paint.Align[scales];
		Arrays.fill(yAxisAligns, Paint.Align.CENTER);
		yLabelsAligns = new Paint.Align[scales];
		Arrays.fill(yLabelsAligns, Paint.Align.CENTER);
	}

	private static double[] nans(int n) {
		double[] a = new double[n];
		Arrays.fill(a, Double.NaN);
		return a;
	}

	public int getScalesCount() {
		return scales;
	}

	public String getYTitle(int scale) {
		return yTitles[scale];
	}

	public void setYTitle(String title, int scale) {
		yTitles[scale] = title;
	}

	public double getXAxisMin(int scale) {
		return xMin[scale];
	}

	public void setXAxisMin(double min, int scale) {
		xMin[scale] = min;
	}

	public double getXAxisMax(int scale) {
		return xMax[scale];
	}

	public void setXAxisMax(double max, int scale) {
		xMax[scale] = max;
	}

	public double getYAxisMin(int scale) {
		return yMin[scale];
	}

	public void setYAxisMin(double min, int scale) {
		yMin[scale] = min;
	}

	public double getYAxisMax(int scale) {
		return yMax[scale];
	}

	public void setYAxisMax(double max, int scale) {
		yMax[scale] = max;
	}

	public int getYLabelsColor(int scale) {
		return yLabelsColors[scale];
	}

	public void setYLabelsColor(int scale, int color) {
		yLabelsColors[scale] = color;
	}

	/** LEFT puts the scale's axis on the left of the plot, RIGHT on the right. */
	public Paint.Align getYAxisAlign(int scale) {
		return yAxisAligns[scale];
	}

	public void setYAxisAlign(Paint.Align align, int scale) {
		yAxisAligns[scale] = align;
	}

	public Paint.Align getYLabelsAlign(int scale) {
		return yLabelsAligns[scale];
	}

	public void setYLabelsAlign(Paint.Align align, int scale) {
		yLabelsAligns[scale] = align;
	}

	public boolean isZoomXEnabled() {
		return zoomXEnabled;
	}

	public boolean isZoomYEnabled() {
		return zoomYEnabled;
	}

	public void setZoomEnabled(boolean x, boolean y) {
		zoomXEnabled = x;
		zoomYEnabled = y;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setGridColor(int color) {
		this.gridColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	public void setXLabelsColor(int color) {
		this.xLabelsColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setAxisTitleTextSize(float size) {
		this.axisTitleTextSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setPointSize(float size) {
		this.pointSize = size;
	}

	public boolean isFitLegend() {
		return fitLegend;
	}

	public void setFitLegend(boolean fit) {
		this.fitLegend = fit;
	}

	/** {min, max} of the x values panning may reach, or null for no limit. */
	public double[] getXPanLimits() {
		return xPanLimits;
	}

	public void setXPanLimits(double[] limits) {
		this.xPanLimits = limits;
	}

	public double[] getYPanLimits() {
		return yPanLimits;
	}

	public void setYPanLimits(double[] limits) {
		this.yPanLimits = limits;
	}

	/** About how many labels the x axis shows. */
	public int getXLabels() {
		return xLabels;
	}

	public void setXLabels(int count) {
		this.xLabels = count;
	}

	/**
	 * Adds a (y, colour) threshold of scale 0, in ascending order: the colour fills the band from
	 * the previous threshold (or the bottom of the axis) up to y.
	 */
	public void addYColorCodeRangeItem(Pair<Double, Integer> item) {
		yColorCodeRangeItems.add(item);
	}

	public List<Pair<Double, Integer>> getYColorCodeRangeItems() {
		return yColorCodeRangeItems;
	}

	/** Closes the threshold list; nothing is filled above the last threshold. */
	public void addYColorCodeRangeLastItem(Pair<Double, Integer> item) {
		yColorCodeRangeLastItem = item;
	}

	public Pair<Double, Integer> getYColorCodeRangeLastItem() {
		return yColorCodeRangeLastItem;
	}
}
