/*
 * Drives Add_Result_Screen through its own buttons and keypad for each kind of reading. It then
 * follows each save into MagiCareSync and checks four things: the GluCareDb row, the sync screen,
 * the last toast, and the JSON that the local CloudServer received. Each test opens a fresh screen
 * with open(kind), and the entry helpers act on the newest data tab, because the screen keeps
 * adding views instead of replacing them. save() must come after the entry steps: it clicks save,
 * builds MagiCareSync from the started intent, waits for its cloud status, and passes the sync
 * result back to the screen. Preferences, the static MagicCare_CommonData fields and the
 * CloudServer are shared, set up in setUp and reset in tearDown.
 */
package com.valvator.magiccare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valvator.magicareDBManager.MagicareDataContract.MagicareBloodGlucoseRecord;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AddReadingTest {
	/**
	 * The order matches the option ids r1 to r7 in open(), so the index of a kind here picks its
	 * button.
	 */
	private static final String[] ROWS = { "Glucose", "BP", "Medicine", "Exercise", "Weight", "Meal", "HBA1C" };
	private Application app;
	private SharedPreferences pref;
	private CloudServer cloud;
	private Add_Result_Screen screen;
	/**
	 * Set only by save(); text() reads the sync screen through this field, so it gives nothing
	 * useful before a save.
	 */
	private MagiCareSync sync;

	@Before
	public void setUp() throws Exception {
		// install() grants the permissions and a ready SIM; cloud() then repoints the app's upload
		// URLs, which tearDown puts back.
		app = AppRun.install();
		pref = PreferenceManager.getDefaultSharedPreferences(app);
		cloud = AppRun.cloud();
		// Stores a user name and a logged-in state in the preferences before any screen reads
		// them.
		MagicCare_CommonData.set_user_data_start(pref, MagicCare_CommonData.user_detail[0], "Asha");
		MagicCare_CommonData.set_logined_state(pref, true);
		MagicCare_CommonData.user_loc_value.clear();
		// Clears the static preferences MagiCareSync kept from the previous test's application,
		// which no longer exists.
		AppRun.resetSyncPref();
		// The home screen sets the app context, opens GluCareDb and fills the uploader's details.
		Robolectric.buildActivity(MagicCare_MainMenu.class).setup();
	}

	@After
	public void tearDown() {
		AppRun.stop(cloud);
	}

	private void idle() {
		// idleFor runs posted work and any delayed callbacks that fall due within 200 ms, not only
		// the work due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** The data tab added last holds the views the screen uses. */
	private View tab() {
		ViewGroup main = (ViewGroup) screen.findViewById(R.id.rel_main);
		// The newest tab is the last child, which is why every lookup goes through this method and
		// not through the activity.
		return main.getChildAt(main.getChildCount() - 1);
	}

	private void click(int id) {
		// performClick returns false when the view has no click listener, so a button that does
		// nothing fails the test here.
		assertTrue(tab().findViewById(id).performClick());
		idle();
	}

	private void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Types on the screen's own keypad; each key adds its tag. */
	private void type(String text) {
		// Digit d presses keys[d], so "180" presses xQ, xI, xP and '.' presses xD. Any other
		// character gives an out-of-range index.
		int[] keys = { R.id.xP, R.id.xQ, R.id.xW, R.id.xE, R.id.xR, R.id.xT, R.id.xY, R.id.xU, R.id.xI, R.id.xO };
		for (char ch : text.toCharArray())
			click(ch == '.' ? R.id.xD : keys[ch - '0']);
	}

	private void pickFromList(String item) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is inflated from the adapter only to read its title; the click itself goes
			// through the ListView by position.
			View row = list.getAdapter().getView(i, null, list);
			if (item.equals(((TextView) row.findViewById(R.id.row_Title)).getText().toString())) {
				shadowOf(list).performItemClick(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no " + item);
	}

	private Add_Result_Screen open(String kind) {
		screen = Robolectric.buildActivity(Add_Result_Screen.class).setup().get();
		// A kind not in ROWS gives indexOf -1 and an ArrayIndexOutOfBoundsException rather than a
		// test message.
		click(new int[] { R.id.r1_option, R.id.r2_option, R.id.r3_option, R.id.r4_option, R.id.r5_option,
				R.id.r6_option, R.id.r7_option }[java.util.Arrays.asList(ROWS).indexOf(kind)]);
		return screen;
	}

	private void note(String text) {
		// The note button is looked up on the whole screen, but the text field and its confirm
		// button on the newest tab.
		screen.findViewById(R.id.note).performClick();
		((EditText) tab().findViewById(R.id.note_text)).setText(text);
		click(R.id.rtbuttonbar_note_status);
	}

	/**
	 * month is 1-based here; DatePicker takes it 0-based, hence month - 1 below.
	 */
	private void dateTime(int year, int month, int day, int hour, int minute) {
		click(R.id.datetime_btn);
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
		((TimePicker) d.findViewById(R.id.timepicker)).setHour(hour);
		((TimePicker) d.findViewById(R.id.timepicker)).setMinute(minute);
		// The date dialog's save applies both the date and the time; a refused date leaves the
		// dialog open, which the mmol test relies on.
		d.findViewById(R.id.save).performClick();
		idle();
	}

	private void value(String text) {
		// value_btn makes the single-value field the keypad's target before the digits are typed.
		click(R.id.value_btn);
		type(text);
	}

	private void bp(String sys, String dia, String pulse) {
		int[] ids = { R.id.numberEditText_1, R.id.numberEditText_2, R.id.numberEditText_3 };
		String[] values = { sys, dia, pulse };
		// Each visit to BP adds a picker; the screen uses the newest.
		ViewGroup pickers = (ViewGroup) tab().findViewById(R.id.value_btn2);
		// The last child is the newest picker; older ones stay in the group but are no longer
		// read.
		View picker = pickers.getChildAt(pickers.getChildCount() - 1);
		for (int i = 0; i < 3; i++) {
			EditText e = (EditText) picker.findViewById(ids[i]);
			// The touch makes this field the keypad's target.
			touch(e);
			// Three Back presses empty a value of up to three characters, and the assert below
			// checks that the field is empty.
			for (int k = 0; k < 3; k++)
				click(R.id.xBack);
			assertEquals("", e.getText().toString());
			type(values[i]);
		}
	}

	/** Saves, runs MagiCareSync on the intent it starts, and hands its result back. */
	private void save() throws Exception {
		click(R.id.rtbuttonbar_status);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// A refused entry starts no activity, so the last toast is put in the message to show why.
		assertNotNull("no sync started: " + ShadowToast.getTextOfLatestToast(), started);
		sync = Robolectric.buildActivity(MagiCareSync.class, started.intent).setup().get();
		// Polls up to 500 times, each a 200 ms looper idle plus a 20 ms real sleep, until the
		// cloud status text is set; the real sleep lets work outside the main looper advance.
		for (int i = 0; i < 500 && text(R.id.savedtocloud).isEmpty(); i++) {
			idle();
			Thread.sleep(20);
		}
		ShadowActivity s = shadowOf(sync);
		// Delivers MagiCareSync's result code and data to the screen the way onActivityResult
		// would after the sync finishes.
		shadowOf(screen).receiveResult(started.intent, s.getResultCode(), s.getResultIntent());
		idle();
	}

	private String text(int id) {
		TextView v = (TextView) sync.findViewById(id);
		// A missing view reads as "" so the polling loop in save() keeps waiting instead of
		// throwing.
		return v == null ? "" : v.getText().toString();
	}

	/** Rows of a GluCareDb table as the app reads them: type#date#time#value#table#ms#sync#entry#source#note. */
	private List<String[]> rows(String table) {
		List<String[]> out = new ArrayList<String[]>();
		for (String r : DataBase_Functions.getentry_data(new String[] { table }, "0", "All", "All", 0L, 0L, null, true))
			out.add(r.split("#", -1));
		return out;
	}

	private JSONObject lastUpload() {
		List<JSONObject> r = cloud.readings();
		// Throws when nothing has been uploaded yet; otherwise it returns the reading the server
		// received last.
		return r.get(r.size() - 1);
	}

	@Test
	public void eachKindIsStoredShownAndUploaded() throws Exception {
		// Meal times that make Before Breakfast the time-of-day default at any hour.
		pref.edit().putInt("UserTime_0", 0).putInt("UserTime_1", 2359).commit();
		open("Glucose");
		// The type picked before a visit to Notes is the one stored.
		click(R.id.type_entry);
		pickFromList("After Lunch");
		note("after walk");
		value("180");
		dateTime(2024, 9, 15, 14, 30);
		save();
		// The stored type uses a hyphen where the picker showed a space (After Lunch becomes
		// After-Lunch), and 14:30 is stored as 02:30 PM. Index 6 holds the sync flag.
		String[] bg = rows("BG").get(0);
		assertEquals("After-Lunch", bg[0]);
		assertEquals("15-09-2024", bg[1]);
		assertEquals("02:30 PM", bg[2]);
		assertEquals("180", bg[3]);
		assertEquals("1", bg[6]);
		assertEquals("after walk", bg[9]);
		assertEquals("Glucose [After Lunch]", text(R.id.sync_to_cloud_sub_text));
		// 180 After Lunch is reported as abnormal on the sync screen.
		assertTrue(text(R.id.inst_layout_text).contains(app.getString(R.string.reading_abnormal)));
		assertEquals("Saved to Cloud: Done", text(R.id.savedtocloud));
		assertEquals("Your data saved successfully on phone and cloud", ShadowToast.getTextOfLatestToast());
		assertEquals("BG", lastUpload().getString("Category"));
		assertEquals("After-Lunch", lastUpload().getString("Subcategory"));
		Cursor c = null;
		// The content provider row can appear only after more looper work, so the query is retried
		// for up to 100 idles.
		for (int i = 0; i < 100 && (c == null || c.getCount() == 0); i++) {
			idle();
			c = app.getContentResolver().query(MagicareBloodGlucoseRecord.CONTENT_URI, null, null, null, null);
		}
		assertTrue(c.moveToFirst());
		assertEquals("180", c.getString(c.getColumnIndex("Value")));
		c.close();

		open("BP");
		note("left arm");
		bp("165", "105", "80");
		dateTime(2024, 9, 15, 8, 5);
		save();
		// The BP value is stored as systolic, diastolic and pulse joined by "/ ".
		assertEquals("165/ 105/ 80", rows("BP").get(0)[3]);
		assertEquals("1", rows("BP").get(0)[6]);
		assertEquals(View.VISIBLE, sync.findViewById(R.id.inst_bp_layout).getVisibility());
		assertEquals(View.VISIBLE, sync.findViewById(R.id.DrawBpView).getVisibility());
		assertEquals("165", text(R.id.sync_to_cloud_data_bp_sys_text));
		assertEquals("80", text(R.id.sync_to_cloud_data_bp_rate_text));
		// 165/105 falls in the fifth BP class (moderate hypertension) and takes its colour.
		assertEquals(android.graphics.Color.parseColor(app.getResources().getStringArray(R.array.colors_bp_piechart)[4]),
				((ColorDrawable) sync.findViewById(R.id.sync_to_cloud_data_text_BP_layout).getBackground()).getColor());
		assertEquals("BP", lastUpload().getString("Category"));

		open("Medicine");
		note("with food");
		((ViewGroup) medList().findViewById(949)).getChildAt(2).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.et_text)).setText("Metformin");
		add.findViewById(R.id.submit).performClick();
		idle();
		// medRow finds the newly added medicine by its name label in the rebuilt list; the
		// quantity field in that row then takes the keypad input.
		EditText qty = medRow("Metformin").findViewById(R.id.et_text);
		touch(qty);
		type("500");
		dateTime(2024, 9, 15, 9, 0);
		save();
		String[] med = rows("Medicine").get(0);
		assertEquals("Metformin", med[0]);
		assertEquals("500", med[3]);
		assertEquals("1", med[6]);
		assertTrue(text(R.id.sync_to_cloud_data_text).contains("Metformin : 500"));
		assertEquals("Medicine", lastUpload().getString("Category"));

		// Each entry gives the kind to open, the value to type and the table to read; for these
		// kinds the table name equals the kind.
		String[][] plain = { { "Weight", "72.5", "Weight" }, { "Exercise", "30", "Exercise" }, { "Meal", "450", "Meal" },
				{ "HBA1C", "6", "HBA1C" } };
		for (String[] p : plain) {
			open(p[0]);
			note("n " + p[0]);
			value(p[1]);
			dateTime(2024, 9, 16, 10, 0);
			save();
			String[] row = rows(p[2]).get(0);
			assertEquals(p[1], row[3]);
			assertEquals("16-09-2024", row[1]);
			assertEquals("n " + p[0], row[9]);
			assertEquals("1", row[6]);
			assertEquals(p[2], lastUpload().getString("Category"));
			assertEquals("Your data saved successfully on phone and cloud", ShadowToast.getTextOfLatestToast());
		}
		// The last saved reading, HBA1C 6, is reported as normal.
		assertTrue(text(R.id.inst_layout_text).contains(app.getString(R.string.reading_normal)));
		// Seven uploads in all: Glucose, BP, Medicine and the four plain kinds, one each.
		assertEquals(7, cloud.readings().size());
	}

	/** The medicine list built last; each rebuild adds a new one. */
	private View medList() {
		ViewGroup area = (ViewGroup) tab().findViewById(R.id.inflate_layout);
		return area.getChildAt(area.getChildCount() - 1);
	}

	private View medRow(String name) {
		ViewGroup list = (ViewGroup) medList().findViewById(21);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.medName)).getText().toString()))
				return row;
		}
		// Returns null when no row carries the name; the hide test uses this to show that a row
		// has gone.
		return null;
	}

	@Test
	public void outOfBoundsValuesAreRefused() {
		// Cases pair with toasts by index. The empty case types nothing, and the "." case types
		// only a decimal point.
		String[][] cases = { { "Glucose", "0" }, { "Glucose", "500" }, { "HBA1C", "21" }, { "Weight", "0" },
				{ "Glucose", "" }, { "HBA1C", "." } };
		String[] toasts = { "Invalid Glucose values", "Invalid Glucose values", "Invalid HB1AC values",
				"Please add value greater than 0", "Please add the value", "Please add value greater than 0" };
		for (int i = 0; i < cases.length; i++) {
			open(cases[i][0]);
			value(cases[i][1]);
			click(R.id.rtbuttonbar_status);
			// A refused value starts no activity, so nothing reaches MagiCareSync.
			assertNull(shadowOf(screen).getNextStartedActivityForResult());
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(toasts[i]));
		}
		// Each case breaks one field: systolic 59, diastolic 200, pulse 201, and diastolic left
		// empty.
		String[][] bps = { { "59", "80", "70" }, { "120", "200", "70" }, { "120", "80", "201" }, { "120", "", "70" } };
		String[] bpToasts = { "Invalid Systolic", "Invalid Diastolic", "Invalid Pulse", "Please add the value" };
		for (int i = 0; i < bps.length; i++) {
			open("BP");
			bp(bps[i][0], bps[i][1], bps[i][2]);
			click(R.id.rtbuttonbar_status);
			assertNull(shadowOf(screen).getNextStartedActivityForResult());
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith(bpToasts[i]));
		}
		// An arrow beside a field cleared with Back steps from the picker's start value.
		ViewGroup pickers = (ViewGroup) tab().findViewById(R.id.value_btn2);
		View picker = pickers.getChildAt(pickers.getChildCount() - 1);
		bp("", "80", "70");
		picker.findViewById(R.id.upButton_1).performClick();
		assertEquals("136", ((EditText) picker.findViewById(R.id.numberEditText_1)).getText().toString());
	}

	@Test
	public void mmolGlucoseIsStoredInMgDlAndShownInMmol() throws Exception {
		MagicCare_CommonData.set_setting_data(pref, MagicCare_CommonData.SETTING_Bgunit, "mmol/L");
		open("Glucose");
		value("5.5");
		// A date two days ahead is refused; after Cancel the reading keeps the current time.
		Calendar ahead = Calendar.getInstance();
		ahead.add(Calendar.DAY_OF_MONTH, 2);
		dateTime(ahead.get(Calendar.YEAR), ahead.get(Calendar.MONTH) + 1, ahead.get(Calendar.DAY_OF_MONTH), 10, 0);
		assertEquals("Result can not be added for the future date", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		save();
		// The stored time in milliseconds, index 5, is not after now, so the refused future date
		// was not kept.
		assertTrue(rows("BG").get(0)[1], Long.parseLong(rows("BG").get(0)[5]) <= System.currentTimeMillis());
		// The 5.5 typed in mmol/L is stored and uploaded as 99.55, while the sync screen shows the
		// typed 5.5 with its unit.
		assertEquals("99.55", rows("BG").get(0)[3]);
		assertEquals("99.55", lastUpload().getString("Value"));
		assertTrue(text(R.id.sync_to_cloud_data_text), text(R.id.sync_to_cloud_data_text).equals("5.5"));
		assertTrue(text(R.id.sync_to_cloud_data_unit_text).equals("mmol/L"));
	}

	@Test
	public void customMedicineIsAddedOfferedAndHidden() {
		open("Medicine");
		// The second name differs from the first only in letter case.
		for (String name : new String[] { "Aspirin", "aspirin" }) {
			((ViewGroup) medList().findViewById(949)).getChildAt(2).performClick();
			Dialog add = ShadowDialog.getLatestDialog();
			((EditText) add.findViewById(R.id.et_text)).setText(name);
			add.findViewById(R.id.submit).performClick();
			idle();
		}
		// The second add is refused as a duplicate, so Medicine1 holds the first spelling and the
		// count key reads 2.
		assertEquals("Your added medicine already exist", ShadowToast.getTextOfLatestToast());
		assertEquals("Aspirin", pref.getString("Medicine1", null));
		assertEquals(2, pref.getInt("max type for Medicine", 0));
		assertTrue(((CheckBox) medRow("Aspirin").findViewById(R.id.accept)).isChecked());
		// With fewer than three medicines shown, placeholder rows fill the list; Aspirin's own box
		// still stores its state.
		View box = medRow("Aspirin").findViewById(R.id.accept);
		box.performClick();
		// Unchecking stores false under a key built from the medicine's number.
		assertFalse(pref.getBoolean("is_1 medicine is checked", true));
		box.performClick();

		medList().findViewById(956).performClick();
		Dialog del = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) del.findViewById(R.id.et_text)).getText().toString().contains("1. Aspirin"));
		del.findViewById(R.id.submit).performClick();
		idle();
		// Hiding sets a flag and drops the row from the list, but the stored name under Medicine1
		// stays.
		assertTrue(pref.getBoolean("Aspirin_isHidden", false));
		assertNull(medRow("Aspirin"));
		assertFalse(pref.getString("Medicine1", "").isEmpty());
	}
}
