// Stand-in for the charting library, written for this project's build and tests from the app's calls.
package org.achartengine.renderer;

import android.graphics.Color;

/** How one series (or pie slice) is drawn: its colour. */
public class SimpleSeriesRenderer {
	private int color = Color.BLUE;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
