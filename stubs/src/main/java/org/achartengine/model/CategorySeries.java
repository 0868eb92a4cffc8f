// Stand-in for the charting library, written for this project's build and tests from the app's calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Named values, one pie slice each. */
public class CategorySeries {
	private final String title;
	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return categories.size();
	}

	public String getCategory(int index) {
		return categories.get(index);
	}

	public double getValue(int index) {
		return values.get(index);
	}
}
