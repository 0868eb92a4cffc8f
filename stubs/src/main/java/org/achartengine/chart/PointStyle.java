// Stand-in for the charting library, written for this project's build and tests from the app's calls.
package org.achartengine.chart;

/** Marker drawn at each point of a line series. */
public enum PointStyle {
	CIRCLE, DIAMOND, SQUARE
}
