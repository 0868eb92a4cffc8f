// Stand-in for the charting library, written for this project's build and tests from the app's calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series of one time chart, in the order they were added. */
public class XYMultipleSeriesDataset {
	private final List<TimeSeries> series = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public TimeSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
