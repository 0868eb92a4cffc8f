// Stand-in for the charting library, written for this project's build and tests from the app's calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A titled line of (date, value) points, plotted against one y scale. */
public class TimeSeries {
	private String title;
	private final int scaleNumber;
	private final List<Date> dates = new ArrayList<Date>();
	private final List<Double> values = new ArrayList<Double>();

	public TimeSeries(String title) {
		this(title, 0);
	}

	public TimeSeries(String title, int scaleNumber) {
		this.title = title;
		this.scaleNumber = scaleNumber;
	}

	public void add(Date date, double value) {
		dates.add(date);
		values.add(value);
	}

	public int getItemCount() {
		return dates.size();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getScaleNumber() {
		return scaleNumber;
	}

	public Date getDate(int index) {
		return dates.get(index);
	}

	/** The x value: the date in milliseconds. */
	public double getX(int index) {
		return dates.get(index).getTime();
	}

	public double getY(int index) {
		return values.get(index);
	}
}
