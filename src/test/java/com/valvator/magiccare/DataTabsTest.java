/*
 * Checks what MagicCare_DataShow's tabs draw from readings written straight into GluCareDb through
 * DataBase_Functions, without the entry screens. Each test stores readings relative to now with
 * store(), sets the static option fields the tabs read, and opens a tab by its selector extra. It
 * then inspects the views, or the AChartEngine dataset and renderer, in the datashow area.
 * AsyncTasks do their work at execute(), so once open() idles the looper, the tab already shows
 * its result. The expected numbers are worked from the stored values: period averages, same-day
 * groupings, pie slices and the span of the visible window.
 */
package com.valvator.magiccare;

import static com.valvator.magiccare.AppRun.click;
import static com.valvator.magiccare.AppRun.idle;
import static com.valvator.magiccare.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The data tabs (list, average, graph, pie, home) read back readings stored through DataBase_Functions. */
@RunWith(RobolectricTestRunner.class)
public class DataTabsTest {
	/**
	 * One day in milliseconds, used to turn chart axis spans and shifts into whole days.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private Application app;
	private SharedPreferences pref;
	/**
	 * Entry numbers start at 1 and rise by one per stored reading in a test, so each row gets its
	 * own entry id.
	 */
	private int entry = 1;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		pref = PreferenceManager.getDefaultSharedPreferences(app);
		// The tabs read the application context, the database and the chosen options from these
		// statics, which outlive a test, so each is reset here.
		MagicCare_CommonData.Applicatin_context = app;
		DataBase_Functions.createdb();
		MagicCare_CommonData.RECORDED_DATA = new ArrayList<String>();
		MagicCare_CommonData.dataAnalysisOptionSelected = "NA";
		MagicCare_CommonData.dataAnalysisSubOptionSelected = "All";
		// Cleared so no chart from an earlier test is left in this field.
		MagicCare_CommonData.graphView = null;
		// Read_data's database work runs at once; its result is posted to the main looper.
		AppRun.asyncAtExecute();
	}

	/** Stores a reading the way MagiCareSync does; the time is daysAgo days back at hour:00. */
	private void store(String table, String type, int daysAgo, int hour, String value, String note) {
		Calendar c = Calendar.getInstance();
		// daysAgo is taken off the calendar date before the hour is set and the minute zeroed;
		// seconds and milliseconds keep the current time's values.
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		// The record array has one slot fewer than COLUMNS, and save_reading_for_record fills it
		// from the entry number, table, type, formatted date and time, value, note and manual
		// source.
		String[] v = new String[DataBase_Functions.COLUMNS.length - 1];
		MagicCare_CommonData.save_reading_for_record(v, Integer.toString(entry++), table, type,
				MagicCare_CommonData.setDate(null, false, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)),
				MagicCare_CommonData.setTime(null, false, false, hour, 0), value, note, DataBase_Functions.dataSourceManual);
		// Written for the default user with the calendar time in milliseconds alongside the
		// formatted date and time; the last argument is empty.
		DataBase_Functions.add_Table_Data(app, MagicCare_CommonData.default_selected_user, table, v, c.getTimeInMillis(), "");
	}

	private MagicCare_DataShow open(int tab) {
		Intent i = new Intent(app, MagicCare_DataShow.class).putExtra(MagicCare_CommonData.TAB_SELECTOR, tab);
		MagicCare_DataShow a = Robolectric.buildActivity(MagicCare_DataShow.class, i).setup().get();
		// This idle delivers the read result that the AsyncTask posted, so the tab's views are
		// filled when open returns.
		idle();
		return a;
	}

	/** Picks an entry from the option list dialog that a picker opens. */
	private static void pick(Activity a, int pickerId, String entryText) {
		click(a, pickerId);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			// Rows are inflated from the adapter only to read their titles; the click goes through
			// the ListView by position.
			View row = list.getAdapter().getView(p, null, list);
			if (((TextView) row.findViewById(R.id.row_Title)).getText().toString().equals(entryText)) {
				list.performItemClick(null, p, p);
				idle();
				return;
			}
		}
		throw new AssertionError(entryText + " is not offered");
	}

	private static LinearLayout datashow(Activity a) {
		return (LinearLayout) a.findViewById(R.id.datashow);
	}

	private static GraphicalView chart(Activity a) {
		LinearLayout d = datashow(a);
		// A chart tab holds exactly one child in datashow, so a missing chart or one added beside
		// the old one fails here.
		assertEquals(1, d.getChildCount());
		return (GraphicalView) d.getChildAt(0);
	}

	private static String values(TimeSeries s) {
		StringBuilder b = new StringBuilder();
		// Y values in series order, separated by spaces, for example "110.0 90.0 140.0".
		for (int i = 0; i < s.getItemCount(); i++)
			b.append(i == 0 ? "" : " ").append(s.getY(i));
		return b.toString();
	}

	private static String slices(CategorySeries s) {
		StringBuilder b = new StringBuilder();
		// Slice values are cast to int, so a count of 1.0 prints as 1.
		for (int i = 0; i < s.getItemCount(); i++)
			b.append(i == 0 ? "" : " ").append(s.getCategory(i)).append('=').append((int) s.getValue(i));
		return b.toString();
	}

	private static String cell(TableRow row, int column) {
		// Each row cell is a group whose first child holds the text.
		return ((TextView) ((ViewGroup) row.getChildAt(column)).getChildAt(0)).getText().toString();
	}

	private static int iconOf(View v) {
		// The resource id that the image's drawable was loaded from.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listShowsEveryReadingNewestFirstAndItsNoteOnLongPress() {
		store("Glucose", "After Breakfast", 3, 8, "150", "after a run");
		store("BP", "Out Of Bed", 2, 7, "150/95/70", "");
		store("Weight", "NA", 1, 9, "70", "");
		MagicCare_DataShow a = open(MagicCare_CommonData.DATA_LIST);

		assertEquals("All", text(a, R.id.selectoptionspinner));
		assertEquals("Total Number of Measure: 3", text(a, R.id.num_measure));
		TableLayout table = (TableLayout) datashow(a).getChildAt(0);
		assertEquals(3, table.getChildCount());
		// Newest first: weight from 1 day back, BP from 2 days and glucose from 3 days.
		TableRow weight = (TableRow) table.getChildAt(0), bp = (TableRow) table.getChildAt(1), bg = (TableRow) table.getChildAt(2);

		assertEquals(R.drawable.weight_icon, iconOf(((ViewGroup) weight.getChildAt(0)).getChildAt(0)));
		// The weight value sits one level deeper than a plain cell, inside the value group of
		// column 2.
		assertEquals("70", ((TextView) ((ViewGroup) ((ViewGroup) weight.getChildAt(2)).getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("NA", cell(weight, 3));
		assertEquals("09:00 AM", cell(weight, 4));

		assertEquals(R.drawable.bp_icon, iconOf(((ViewGroup) bp.getChildAt(0)).getChildAt(0)));
		assertEquals(R.drawable.out_of_bed_60x60, iconOf(((ViewGroup) bp.getChildAt(3)).getChildAt(0)));
		// 150/95 is the BP class Mild: its colour, with black text
		assertEquals(0xFFFDD835, ((ColorDrawable) bp.getChildAt(2).getBackground()).getColor());

		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -3);
		// The date column is dd/MM/yy, with the two-digit year taken as year % 100.
		assertEquals(String.format("%02d/%02d/%02d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR) % 100), cell(bg, 1));
		assertEquals(R.drawable.bg_icon, iconOf(((ViewGroup) bg.getChildAt(0)).getChildAt(0)));
		ViewGroup bgValue = (ViewGroup) ((ViewGroup) bg.getChildAt(2)).getChildAt(0);
		assertEquals("150", ((TextView) bgValue.getChildAt(0)).getText().toString());
		assertEquals(2, bgValue.getChildCount()); // the note dot
		// above After Breakfast's 115: red
		assertEquals(app.getResources().getColor(R.color.red), ((ColorDrawable) bg.getChildAt(2).getBackground()).getColor());
		assertEquals(R.drawable.after_breakfast_60x60, iconOf(((ViewGroup) bg.getChildAt(3)).getChildAt(0)));
		assertEquals("08:00 AM", cell(bg, 4));

		// A long press opens the note dialog; a reading with an empty note shows a fixed message
		// instead.
		bg.performLongClick();
		assertEquals("after a run", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.note_text)).getText().toString());
		weight.performLongClick();
		assertEquals("No note added for this reading.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.note_text)).getText().toString());
	}

	@Test
	public void averageShowsGlucoseAndBpOverFourPeriods() {
		// BP's sub option is preset to Out Of Bed, and the BP view shows it after the switch
		// below.
		MagicCare_CommonData.dataAnalysisSubOptionSelected = "Out Of Bed";
		store("Glucose", "After Breakfast", 1, 8, "100", "");
		store("Glucose", "After Lunch", 10, 8, "120", "");
		store("Glucose", "After Breakfast", 60, 8, "140", "");
		store("Glucose", "After Dinner", 150, 8, "160", "");
		// 200 days back falls outside even the widest period, so 999 is never counted.
		store("Glucose", "After Dinner", 200, 8, "999", "");
		store("BP", "Out Of Bed", 2, 7, "120/80/70", "");
		store("BP", "Out Of Bed", 20, 7, "140/90/80", "");
		MagicCare_DataShow a = open(MagicCare_CommonData.DATA_AVGLIST);

		assertEquals("Glucose", text(a, R.id.selectoptionspinner));
		assertEquals("All", text(a, R.id.selectsuboptionspinner));
		LinearLayout avg = (LinearLayout) datashow(a).getChildAt(0);
		// Worked: row 1 is 100 alone (1 day back); row 2 adds 120 for (100+120)/2=110; row 3 adds
		// 140 for 360/3=120; row 4 adds 160 for 520/4=130.
		assertEquals("100", ((TextView) avg.findViewById(R.id.row1_value)).getText().toString());
		assertEquals("110", ((TextView) avg.findViewById(R.id.row2_value)).getText().toString());
		assertEquals("120", ((TextView) avg.findViewById(R.id.row3_value)).getText().toString());
		assertEquals("130", ((TextView) avg.findViewById(R.id.row4_value)).getText().toString());
		assertEquals("Total Number of Measure: 4", text(a, R.id.num_measure));
		// Four readings over the period average less than one a day.
		assertEquals("Average measure per day: < 1", text(a, R.id.from_to_date));

		pick(a, R.id.selectoptionspinner, "BP");
		assertEquals("Out Of Bed", text(a, R.id.selectsuboptionspinner));
		View bp = datashow(a).getChildAt(0);
		// Row 1 holds only the reading from 2 days back, 120/80/70. The other rows average it with
		// the one from 20 days back: (120+140)/2=130, (80+90)/2=85, (70+80)/2=75.
		String[] expected = { "120", "80", "70", "130", "85", "75", "130", "85", "75", "130", "85", "75" };
		int[] ids = { R.id.row1_bp_type1, R.id.row1_bp_type2, R.id.row1_bp_type3, R.id.row2_bp_type1, R.id.row2_bp_type2, R.id.row2_bp_type3,
				R.id.row3_bp_type1, R.id.row3_bp_type2, R.id.row3_bp_type3, R.id.row4_bp_type1, R.id.row4_bp_type2, R.id.row4_bp_type3 };
		for (int i = 0; i < ids.length; i++)
			assertEquals(expected[i], ((TextView) bp.findViewById(ids[i])).getText().toString());
		assertEquals("Total Number of Measure: 2", text(a, R.id.num_measure));
	}

	private static void pickDate(Activity a, int daysFromNow) {
		click(a, R.id.current_date);
		Dialog d = ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysFromNow);
		((DatePicker) d.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.findViewById(R.id.save).performClick();
		idle();
	}

	@Test
	public void averagePeriodEndsOnThePickedDateAndAFutureDateIsRefused() {
		store("Glucose", "After Breakfast", 1, 8, "100", "");
		store("Glucose", "After Breakfast", 150, 8, "160", "");
		store("Glucose", "After Breakfast", 200, 8, "1000", "");
		MagicCare_DataShow a = open(MagicCare_CommonData.DATA_AVGLIST);
		// The reading from 200 days back is outside the widest period, so only 2 are counted.
		assertEquals("Total Number of Measure: 2", text(a, R.id.num_measure));

		pickDate(a, -100);
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, -100);
		assertEquals(String.format("%02d-%02d-%d", end.get(Calendar.DAY_OF_MONTH), end.get(Calendar.MONTH) + 1, end.get(Calendar.YEAR)), text(a, R.id.current_date));
		assertTrue(text(a, R.id.six_month_before).startsWith("6 Months: "));
		LinearLayout avg = (LinearLayout) datashow(a).getChildAt(0);
		// With the end 100 days back, the 1-day reading falls after it. The 150-day reading lies
		// 50 days before the end and the 200-day one 100 days before, so rows 1 and 2 are NA, row
		// 3 is 160, and row 4 is (160+1000)/2=580.
		assertEquals("NA", ((TextView) avg.findViewById(R.id.row1_value)).getText().toString());
		assertEquals("NA", ((TextView) avg.findViewById(R.id.row2_value)).getText().toString());
		assertEquals("160", ((TextView) avg.findViewById(R.id.row3_value)).getText().toString());
		assertEquals("580", ((TextView) avg.findViewById(R.id.row4_value)).getText().toString());
		assertEquals("Total Number of Measure: 2", text(a, R.id.num_measure));

		pickDate(a, 2);
		// A future date is refused with a toast; the date dialog stays open and the averages for
		// the earlier end date stay shown.
		assertEquals("Result can not be checked for the future date", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("580", ((TextView) datashow(a).getChildAt(0).findViewById(R.id.row4_value)).getText().toString());
	}

	private static double span(GraphicalView g) {
		XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) g.getRenderer();
		// The width of the visible x range in whole days; x values are milliseconds.
		return Math.round((r.getXAxisMax(0) - r.getXAxisMin(0)) / DAY);
	}

	@Test
	public void graphShowsDayAveragesOverTheChosenWeeksAndTheArrowsMoveIt() {
		MagicCare_CommonData.dataAnalysisSubOptionSelected = "After Breakfast";
		store("Glucose", "After Breakfast", 1, 8, "100", "");
		store("Glucose", "After Breakfast", 1, 9, "120", "");
		store("Glucose", "After Breakfast", 3, 8, "90", "");
		store("Glucose", "After Breakfast", 10, 8, "140", "");
		store("Glucose", "After Lunch", 2, 8, "300", "");
		MagicCare_DataShow a = open(MagicCare_CommonData.DATA_GRAPH);

		assertEquals("After Breakfast", text(a, R.id.selectsuboptionspinner));
		GraphicalView g = chart(a);
		XYMultipleSeriesDataset data = g.getDataset();
		assertEquals(1, data.getSeriesCount());
		assertEquals("After Breakfast", data.getSeriesAt(0).getTitle());
		// Readings of the same day are averaged: day 1 gives (100+120)/2=110, followed by 90 and
		// 140. The After Lunch 300 belongs to another type and is left out.
		assertEquals("110.0 90.0 140.0", values(data.getSeriesAt(0)));
		assertEquals("dd/MM", g.getDateFormat());
		assertEquals("Unit = mg/dl\nLong Press on Graph to see it in Full screen mode", text(a, R.id.graphhelp));
		// The default window spans 6 days between its axis ends.
		assertEquals(6, span(g), 0);

		int[] weeks = { R.id.r2_option, R.id.r3_option, R.id.r5_option, R.id.r1_option };
		int[] spans = { 13, 27, 83, 6 };
		// The label count is the span plus 3 for every option: 13 to 16, 27 to 30, 83 to 86, 6 to
		// 9.
		int[] labels = { 16, 30, 86, 9 };
		for (int i = 0; i < weeks.length; i++) {
			click(a, weeks[i]);
			assertEquals(spans[i], span(chart(a)), 0);
			assertEquals(labels[i], ((XYMultipleSeriesRenderer) chart(a).getRenderer()).getXLabels());
		}

		double end = ((XYMultipleSeriesRenderer) chart(a).getRenderer()).getXAxisMax(0);
		// Moving right from the newest window is refused with a toast. One step left moves the
		// window end back 7 days, and a second step is refused because no reading lies further
		// back.
		click(a, R.id.right_arrow);
		assertEquals("NO data for future date is found", ShadowToast.getTextOfLatestToast());
		click(a, R.id.left_arrow);
		assertEquals(7, Math.round((end - ((XYMultipleSeriesRenderer) chart(a).getRenderer()).getXAxisMax(0)) / DAY));
		click(a, R.id.left_arrow);
		assertEquals("NO more previous data is found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void graphComparesTwoRecordTypesOnTwoScales() {
		// Metformin is registered as a medicine option, which the medicine picker shows after the
		// compare cases.
		MagicCare_CommonData.set_add_newdata_list_for_options(pref, "Medicine", "Add New");
		MagicCare_CommonData.set_add_newdata_list_for_options(pref, "Medicine", "Metformin");
		MagicCare_CommonData.dataAnalysisSubOptionSelected = "After Breakfast";
		store("Glucose", "After Breakfast", 1, 8, "100", "");
		store("HBA1C", "NA", 2, 8, "6.5", "");
		store("Medicine", "Metformin", 1, 8, "2", "");
		store("BP", "Out Of Bed", 1, 7, "120/80/70", "");
		MagicCare_DataShow a = open(MagicCare_CommonData.DATA_GRAPH);

		// Each case gives the option to pick, the left and right y titles, then the left and right
		// series values.
		String[][] cases = { { "Glucose vs HBA1C", "Glucose", "HBA1C", "100.0", "6.5" }, { "Glucose vs Medicine", "Glucose", "Medicine", "100.0", "2.0" } };
		for (String[] c : cases) {
			pick(a, R.id.selectoptionspinner, c[0]);
			XYMultipleSeriesDataset data = chart(a).getDataset();
			XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) chart(a).getRenderer();
			assertEquals(2, data.getSeriesCount());
			assertEquals(c[1], r.getYTitle(0));
			assertEquals(c[2], r.getYTitle(1));
			assertEquals(c[3], values(data.getSeriesAt(0)));
			// Glucose is drawn on scale 0 and the compared record on scale 1, each with its own y
			// title.
			assertEquals(0, data.getSeriesAt(0).getScaleNumber());
			assertEquals(c[4], values(data.getSeriesAt(1)));
			assertEquals(1, data.getSeriesAt(1).getScaleNumber());
		}
		assertEquals("Metformin", text(a, R.id.selectsuboptionspinner_med));

		pick(a, R.id.selectoptionspinner, "BP vs Medicine");
		XYMultipleSeriesDataset data = chart(a).getDataset();
		XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) chart(a).getRenderer();
		// BP vs Medicine draws systolic, diastolic and pulse as three series and the medicine as a
		// fourth on scale 3.
		assertEquals(4, data.getSeriesCount());
		assertEquals("BP", r.getYTitle(0));
		assertEquals("Medicine", r.getYTitle(3));
		assertEquals("120.0 80.0 70.0 2.0", values(data.getSeriesAt(0)) + " " + values(data.getSeriesAt(1)) + " "
				+ values(data.getSeriesAt(2)) + " " + values(data.getSeriesAt(3)));
		assertEquals(3, data.getSeriesAt(3).getScaleNumber());
		assertEquals("BP Unit = mmHg\nLong Press on Graph to see it in Full screen mode", text(a, R.id.graphhelp));
	}

	@Test
	public void fractionalReadingsAreChartedUnderACommaLocale() {
		Locale saved = Locale.getDefault();
		// Germany's locale writes decimals with a comma; the finally block restores the old
		// default so later tests keep their locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			store("HBA1C", "NA", 2, 8, "6.5", "");
			store("HBA1C", "NA", 1, 8, "7.25", "");
			MagicCare_DataShow a = open(MagicCare_CommonData.DATA_GRAPH);
			pick(a, R.id.selectoptionspinner, "HBA1C");
			// Newest first, 7.25 then 6.5, with both fractions kept.
			assertEquals("7.25 6.5", values(chart(a).getDataset().getSeriesAt(0)));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void longPressShowsTheGraphFullScreenAndBackBringsItBack() {
		MagicCare_CommonData.dataAnalysisSubOptionSelected = "After Breakfast";
		store("Glucose", "After Breakfast", 1, 8, "100", "");
		MagicCare_DataShow a = open(MagicCare_CommonData.DATA_GRAPH);
		GraphicalView g = chart(a);

		g.performLongClick();
		// The long press moves the chart out of datashow into MagicCare_GraphView; after Back and
		// the cancelled result, the same view object is back in datashow.
		assertEquals(0, datashow(a).getChildCount());
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MagicCare_GraphView.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(MagicCare_DataShow.FULL_SCREEN_GRAPH_VIEW_OPTION_RESULT, started.requestCode);
		assertEquals("graph", started.intent.getStringExtra(MagicCare_GraphView.CHART_TYPE_KEY));

		MagicCare_GraphView full = Robolectric.buildActivity(MagicCare_GraphView.class, started.intent).setup().get();
		assertSame(g, ((LinearLayout) full.findViewById(R.id.datashow)).getChildAt(0));
		assertEquals("Unit = mg/dl\nUse Pinch to Zoom-in/out and Back key to go to original mode", text(full, R.id.graphhelp));

		full.onBackPressed();
		assertTrue(full.isFinishing());
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertSame(g, chart(a));
	}

	@Test
	public void withNoReadingAtAllTheSampleGraphIsOffered() {
		MagicCare_CommonData.dataAnalysisSubOptionSelected = "All";
		// With no reading stored, the graph tab offers a sample graph in an alert dialog instead
		// of drawing an empty chart.
		MagicCare_DataShow a = open(MagicCare_CommonData.DATA_GRAPH);

		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		assertEquals("This is the Sample Graph with Blood Glucose dummy data.", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		XYMultipleSeriesDataset data = chart(a).getDataset();
		int points = 0;
		for (int i = 0; i < data.getSeriesCount(); i++)
			points += data.getSeriesAt(i).getItemCount();
		// Accepting the sample fills the chart with points from its sample data, counted across
		// all series.
		assertTrue(points > 0);
	}

	@Test
	public void pieShowsTheWindowsReadingsByRangeWithTheAverage() {
		MagicCare_CommonData.dataAnalysisSubOptionSelected = "After Breakfast";
		store("Glucose", "After Breakfast", 1, 8, "60", "");
		store("Glucose", "After Breakfast", 2, 8, "100", "");
		store("Glucose", "After Breakfast", 3, 8, "110", "");
		store("Glucose", "After Breakfast", 4, 8, "200", "");
		// 20 days back is outside the default window; widening it with r5 later adds this 300 as a
		// second High.
		store("Glucose", "After Breakfast", 20, 8, "300", "");
		store("BP", "Out Of Bed", 1, 7, "80/50/60", "");
		store("BP", "Out Of Bed", 2, 7, "125/85/70", "");
		store("BP", "Out Of Bed", 3, 7, "170/105/80", "");
		MagicCare_DataShow a = open(MagicCare_CommonData.DATA_PICHART);

		CategorySeries pie = chart(a).getCategorySeries();
		// Against the ranges below, 60 is Low, 100 and 110 are Normal and 200 is High, so the
		// average is 470/4=117.5.
		assertEquals("Low=1 Normal=2 High=1", slices(pie));
		assertEquals(app.getResources().getColor(R.color.yellow), chart(a).getRenderer().getSeriesRendererAt(0).getColor());
		assertEquals("Average: 117.5mg/dl", text(a, R.id.graphhelp));
		assertEquals("Total Number of Measure: 4", text(a, R.id.num_measure));

		click(a, R.id.piechart_info_icon);
		Dialog range = ShadowDialog.getLatestDialog();
		assertEquals("Glucose Range", ((TextView) range.findViewById(R.id.title)).getText().toString());
		assertEquals("Below 70.0", ((TextView) range.findViewById(R.id.row1_value)).getText().toString());
		assertEquals("70.0 ~ 115.0", ((TextView) range.findViewById(R.id.row2_value)).getText().toString());
		assertEquals("Above 115.0", ((TextView) range.findViewById(R.id.row3_value)).getText().toString());

		// a new window replaces the pie
		click(a, R.id.r5_option);
		assertEquals("Low=1 Normal=2 High=2", slices(chart(a).getCategorySeries()));

		pick(a, R.id.selectoptionspinner, "BP");
		// 80/50 is Low, 125/85 High Normal and 170/105 Moderate. The average (80+125+170)/3=125
		// uses systolic only and is shown with no unit.
		assertEquals("Low=1 High Normal=1 Moderate=1", slices(chart(a).getCategorySeries()));
		assertEquals("Average: 125", text(a, R.id.graphhelp));
		click(a, R.id.piechart_info_icon);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.DrawBpView));
		assertEquals("BP Range", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void glucoseShowsInTheMmolUnitChosenInSettings() {
		MagicCare_CommonData.dataAnalysisSubOptionSelected = "After Breakfast";
		store("Glucose", "After Breakfast", 2, 8, "95", "");
		store("Glucose", "After Breakfast", 1, 8, "180", "");
		// The setting screen's mmol button changes the glucose unit that the data tabs read
		// afterwards.
		click(Robolectric.buildActivity(MagiCare_SettingScreen.class).setup().get(), R.id.BG_Unit_layout_mmol);

		// newest first: 180 and 95 mg/dl in mmol/L, against After Breakfast's 3.87 ~ 6.35
		TableLayout table = (TableLayout) datashow(open(MagicCare_CommonData.DATA_LIST)).getChildAt(0);
		// 180 mg/dl is above the After Breakfast range and shows red; 95 falls inside it and shows
		// green.
		String[] values = { "9.94", "5.25" };
		int[] colours = { R.color.red, R.color.green };
		for (int i = 0; i < 2; i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			assertEquals(values[i], ((TextView) ((ViewGroup) ((ViewGroup) row.getChildAt(2)).getChildAt(0)).getChildAt(0)).getText().toString());
			assertEquals(app.getResources().getColor(colours[i]), ((ColorDrawable) row.getChildAt(2).getBackground()).getColor());
		}

		MagicCare_DataShow pie = open(MagicCare_CommonData.DATA_PICHART);
		pick(pie, R.id.selectoptionspinner, "Glucose");
		// In mmol/L, 5.25 is Normal and 9.94 High, and the average shows as 7.59 with its unit.
		assertEquals("Normal=1 High=1", slices(chart(pie).getCategorySeries()));
		assertEquals("Average: 7.59mmol/L", text(pie, R.id.graphhelp));
	}

	@Test
	public void leftArrowReachesTheOlderReadingOfAGroup() {
		// With this grouped type setting, the sub option joins the Before Breakfast, Lunch and
		// Dinner readings.
		pref.edit().putString("Setting Bg type", app.getString(R.string.BG_Settingtype_option3)).commit();
		MagicCare_CommonData.dataAnalysisSubOptionSelected = "Before Breakfast/Lunch/Dinner";
		store("Glucose", "Before Breakfast", 10, 8, "100", "");
		store("Glucose", "Before Dinner", 3, 19, "130", "");
		MagicCare_DataShow a = open(MagicCare_CommonData.DATA_GRAPH);
		assertEquals("Before Breakfast/Lunch/Dinner", text(a, R.id.selectsuboptionspinner));
		// The first series is Before Breakfast, even though its only reading, from 10 days back,
		// lies before the default window.
		assertEquals("Before Breakfast", chart(a).getDataset().getSeriesAt(0).getTitle());

		// the window one week back holds the Before Breakfast reading
		click(a, R.id.left_arrow);
		XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) chart(a).getRenderer();
		double x = chart(a).getDataset().getSeriesAt(0).getX(0);
		// After one step back, the reading's x lies inside the axis range; the latest toast is
		// shown if it does not.
		assertTrue(ShadowToast.getTextOfLatestToast(), x >= r.getXAxisMin(0) && x <= r.getXAxisMax(0));
	}

	@Test
	@Config(shadows = AppRun.IndicatorsInTabWidget.class)
	public void homeTabReturnsToTheMainMenu() {
		// The tab tag is passed as the selector, so the tab view opens on the graph tab.
		Intent i = new Intent(app, MagicCare_BottomTabView.class).putExtra(MagicCare_CommonData.TAB_SELECTOR, MagicCare_CommonData.Data_graph_select);
		MagicCare_BottomTabView tabs = Robolectric.buildActivity(MagicCare_BottomTabView.class, i).setup().get();
		TabHost host = tabs.getTabHost();
		assertEquals(5, host.getTabWidget().getTabCount());
		assertEquals(MagicCare_CommonData.Data_graph_select, host.getCurrentTabTag());

		// The first tab indicator is the home entry; clicking it starts the main menu and finishes
		// the tab view.
		host.getTabWidget().getChildAt(0).performClick();
		Intent home = shadowOf(tabs).getNextStartedActivity();
		assertEquals(MagicCare_MainMenu.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("Home_call", false));
		// The flags must equal exactly these two, with no others set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
		assertTrue(tabs.isFinishing());
	}
}
