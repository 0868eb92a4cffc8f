// Stand-in for the charting library, written for this project's build and tests from the app's calls.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Builds the chart views. Each series or slice needs its own renderer, in the same order. */
public class ChartFactory {
	private ChartFactory() {
	}

	/** A line chart of dated values; x labels are written with the SimpleDateFormat pattern given. */
	public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		if (dataset == null || renderer == null || dataset.getSeriesCount() != renderer.getSeriesRendererCount())
			throw new IllegalArgumentException("Dataset and renderer must be non-null and have as many series as renderers");
		return new GraphicalView(context, dataset, renderer, format);
	}

	public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
		if (series == null || renderer == null || series.getItemCount() != renderer.getSeriesRendererCount())
			throw new IllegalArgumentException("Series and renderer must be non-null and have as many items as renderers");
		return new GraphicalView(context, series, renderer);
	}
}
