// Stand-in for the charting library, written for this project's build and tests from the app's calls.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** Settings of a whole chart, and the renderer of each series or slice (the n-th belongs to the n-th). */
public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private boolean inScroll;
	private boolean zoomEnabled = true;
	private boolean panEnabled = true;
	private float zoomRate = 1.5f;
	private boolean showLegend = true;
	private float legendTextSize = 12;
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	private int labelsColor = Color.LTGRAY;
	private boolean showLabels = true;
	private float labelsTextSize = 10;
	private boolean clickEnabled;
	private float startAngle;
	private int[] margins = new int[] { 20, 30, 10, 20 };

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public boolean isInScroll() {
		return inScroll;
	}

	public void setInScroll(boolean inScroll) {
		this.inScroll = inScroll;
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	public void setZoomEnabled(boolean enabled) {
		this.zoomEnabled = enabled;
	}

	public boolean isPanEnabled() {
		return panEnabled;
	}

	public void setPanEnabled(boolean enabled) {
		this.panEnabled = enabled;
	}

	public float getZoomRate() {
		return zoomRate;
	}

	public void setZoomRate(float rate) {
		this.zoomRate = rate;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setLegendTextSize(float size) {
		this.legendTextSize = size;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	public void setClickEnabled(boolean enabled) {
		this.clickEnabled = enabled;
	}

	/** Angle in degrees, clockwise from 3 o'clock, where the first slice starts. */
	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float angle) {
		this.startAngle = angle;
	}

	/** Top, left, bottom and right margins in pixels. */
	public int[] getMargins() {
		return margins;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}
}
