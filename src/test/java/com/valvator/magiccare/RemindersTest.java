/*
 * Drives the reminder feature end to end under Robolectric, opening the list and detail
 * activities, clicking their views and dialogs through small helpers, then checking the provider
 * rows, the alarms recorded by the shadow AlarmManager and the toasts shown. setUp fixes the
 * default time zone to UTC and installs the app through AppRun before each test, and tearDown
 * restores the saved zone. Rows are either seeded straight through the provider or created by the
 * add flow. Alarms are matched to rows by the pending intent's request code, which equals the
 * row's token. fire() follows one scheduled alarm through the receiver and the service to the
 * alarm screen.
 */
package com.valvator.magiccare;

import static com.valvator.magiccare.AppRun.click;
import static com.valvator.magiccare.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Reminders: add, edit, on/off, delete, and an alarm firing, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	/**
	 * Application from AppRun.install, used for the content resolver and the system services.
	 */
	private Application app;
	/**
	 * Shadow of the app's AlarmManager; every scheduled alarm checked below is read back from it.
	 */
	private ShadowAlarmManager alarms;
	/**
	 * Zone in force before setUp, kept so tearDown can put it back and UTC does not stay in effect
	 * for later tests in the same JVM.
	 */
	private TimeZone savedZone;

	@Before
	public void setUp() {
		savedZone = TimeZone.getDefault();
		// The helpers here and the app's calendar code both read the default zone, so fixing it to
		// UTC makes them agree on where days and hours begin, with no daylight-saving shift moving
		// a computed hour.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		app = AppRun.install();
		alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(savedZone);
	}

	/**
	 * Epoch millis for today plus daysAhead at hour:minute, with seconds and millis zeroed. For
	 * example, at(1, 10, 0) is tomorrow 10:00:00.000 and at(-1, 10, 0) is yesterday at the same
	 * time. Zeroing matters because the pickers set only hour and minute, so stored times must
	 * equal these values exactly.
	 */
	private static long at(int daysAhead, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysAhead);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static Uri rowUri(int id) {
		// Provider URI for one row, with the id appended as the last path segment.
		return ContentUris.withAppendedId(MagiCareContract.MagiCareReminderRecord.CONTENT_URI, id);
	}

	/** Writes a reminder row through MagiCareProvider, as the detail screen does. */
	private void seed(int id, String name, int type, int token, long time, int day, String uri) {
		// The write uses update, not insert, and asserts that one row changed, so a row with this
		// id must already exist in the provider.
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("category", MagiCareContract.MagiCareReminderRecord.REMINDER_CATEGORY_TAKE_MEDICINE);
		v.put("type", type);
		// Seeded rows start switched off, so no alarm exists until a test toggles the row.
		v.put("onOffFlag", 0);
		v.put("token", token);
		v.put("time", time);
		v.put("day", day);
		v.put("uri", uri);
		assertEquals(1, app.getContentResolver().update(rowUri(id), v, null, null));
	}

	/** The stored row, read through MagiCareProvider. */
	private ContentValues row(int id) {
		// The cursor is closed by try-with-resources. assertTrue fails the test when the id has no
		// row.
		try (Cursor c = app.getContentResolver().query(rowUri(id), null, null, null, null)) {
			assertTrue(c.moveToFirst());
			ContentValues v = new ContentValues();
			// Copies every column into the values by column name, so getLong and getString can
			// read any stored field.
			DatabaseUtils.cursorRowToContentValues(c, v);
			return v;
		}
	}

	private static long getLong(ContentValues v, String col) {
		// Unboxes the Long, so a missing or null column throws NullPointerException instead of
		// failing an assert.
		return v.getAsLong(col);
	}

	private static String getString(ContentValues v, String col) {
		return v.getAsString(col);
	}

	/**
	 * The cast limits this helper to AlertDialog subclasses, which the time and date picker
	 * dialogs are.
	 */
	private static void clickDialogOk(Dialog d) {
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work queued by the click before the caller checks anything.
		idle();
	}

	private static void pickType(Activity d, int position) {
		click(d, R.id.reminderselectionlisttype);
		// The type chooser's rows live in the dialog's android.R.id.list. The click passes a view
		// built fresh from the adapter, along with its position.
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
		idle();
	}

	private static void enterPurpose(Activity d, String text) {
		click(d, R.id.reminderselectionlistpurpose);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_text)).setText(text);
		dialog.findViewById(R.id.submit).performClick();
		idle();
	}

	private static void pickTime(Activity d, int hour, int minute) {
		click(d, R.id.reminderselectionlisttiming);
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets hour and minute on the open picker. The positive button then confirms the choice to
		// the activity.
		dialog.updateTime(hour, minute);
		clickDialogOk(dialog);
	}

	private static void pickDate(Activity d, long when) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(when);
		click(d, R.id.remindersingledateselectlayout);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Splits the instant into year, zero-based month and day in the default zone. The time of
		// day here is ignored, because pickTime sets it.
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		clickDialogOk(dialog);
	}

	private static MagiCareReminder openList() {
		// setup() runs create, start and resume. idle then drains the main looper so any list
		// loading has finished before asserts run.
		MagiCareReminder list = Robolectric.buildActivity(MagiCareReminder.class).setup().get();
		idle();
		return list;
	}

	private static MagiCareReminderDetail openDetail(Intent intent) {
		// Same as openList, but the intent carries the add or edit extras the detail reads.
		MagiCareReminderDetail d = Robolectric.buildActivity(MagiCareReminderDetail.class, intent).setup().get();
		idle();
		return d;
	}

	/** The list row whose title ends with the given purpose. */
	private static View rowOf(MagiCareReminder list, String name) {
		// Searches only attached child views, so a row scrolled off screen cannot be found. A
		// title such as "Medicine Intake, Pills" matches the name "Pills" by its ", " suffix.
		ListView lv = (ListView) list.findViewById(R.id.reminderlist);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView title = (TextView) lv.getChildAt(i).findViewById(R.id.remindertitle);
			if (title.getText().toString().endsWith(", " + name)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + name);
	}

	private static void clickRow(MagiCareReminder list, String name) {
		ListView lv = (ListView) list.findViewById(R.id.reminderlist);
		View r = rowOf(list, name);
		// Child index and adapter position differ once the list is scrolled, so the click uses the
		// position mapped from the view.
		int pos = lv.getPositionForView(r);
		lv.performItemClick(r, pos, pos);
		idle();
	}

	/** Taps the row's on/off cell, which calls onStatusButtonClicked through android:onClick. */
	private static void toggle(MagiCareReminder list, String name) {
		// Reaches the cell by nesting: first child of the row's second child. A change to the row
		// layout breaks this lookup.
		View statusCell = ((ViewGroup) ((ViewGroup) rowOf(list, name)).getChildAt(1)).getChildAt(0);
		statusCell.performClick();
		idle();
	}

	private static int shownRows(MagiCareReminder list) {
		ListView lv = (ListView) list.findViewById(R.id.reminderlist);
		// A hidden list counts as zero rows, which is how the screen shows that no reminders
		// exist.
		return lv.getVisibility() == View.VISIBLE ? lv.getAdapter().getCount() : 0;
	}

	/**
	 * Returns the alarm whose PendingIntent request code equals the token, or null when none does.
	 * Tests use the null result to check cancellation. A second match fails, so each token has at
	 * most one alarm.
	 */
	private ScheduledAlarm alarmFor(int token) {
		ScheduledAlarm found = null;
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (shadowOf(a.operation).getRequestCode() == token) {
				assertEquals("one alarm per token", null, found);
				found = a;
			}
		}
		return found;
	}

	@Test
	public void addReminderStoresRowAndSetsAlarmAndRefusesBadInput() {
		MagiCareReminder list = openList();
		// With no reminder shown, the empty-list placeholder is visible.
		assertEquals(View.VISIBLE, list.findViewById(R.id.noReminderData).getVisibility());

		click(list, R.id.reminderadd);
		// The same intent later goes back to the list through receiveResult, which matches the
		// result to the request it started.
		Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals("add", addIntent.getStringExtra("reminderDetailType"));
		MagiCareReminderDetail d = openDetail(addIntent);

		pickType(d, 1); // Medicine Intake
		click(d, R.id.rtbuttonbar_status);
		// Saving without a purpose only toasts, and no row or alarm is written.
		assertEquals("Alarm Purpose can not be empty", ShadowToast.getTextOfLatestToast());

		enterPurpose(d, "Pills");
		click(d, R.id.reminderselectionlistsound);
		// The sound row opens the system ringtone picker. receiveResult hands back a URI as if the
		// user had chosen it.
		Intent picker = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(d).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
		pickTime(d, 10, 0);

		// Yesterday 10:00 is refused for a single-shot reminder. No alarm is set and the detail
		// stays open.
		pickDate(d, at(-1, 10, 0));
		click(d, R.id.rtbuttonbar_status);
		assertEquals("Single-shot alarm can not be added for a past date & time", ShadowToast.getTextOfLatestToast());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertFalse(d.isFinishing());

		long when = at(1, 10, 0);
		pickDate(d, when);
		click(d, R.id.rtbuttonbar_status);
		idle();
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());

		// The first reminder added gets token 1, which is its pending intent's request code.
		ScheduledAlarm alarm = alarmFor(1);
		assertNotNull(alarm);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(when, alarm.triggerAtTime);
		// The pending intent targets the broadcast receiver and carries the row id as a string,
		// the same id the list put in the add intent.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MagiCareBroadcastAlarmReceiver.class.getName(), fired.getComponent().getClassName());
		String id = addIntent.getStringExtra("reminderDetailRecId");
		assertEquals(id, fired.getStringExtra("reminder_id"));

		// The stored row: purpose, category 1, type 0, not deleted, switched on by the save, token
		// 1, the picked instant and the sound URI.
		ContentValues c = row(Integer.parseInt(id));
		assertEquals("Pills", getString(c, "name"));
		assertEquals(1, getLong(c, "category"));
		assertEquals(0, getLong(c, "type"));
		assertEquals(0, getLong(c, "deleteFlag"));
		assertEquals(1, getLong(c, "onOffFlag"));
		assertEquals(1, getLong(c, "token"));
		assertEquals(when, getLong(c, "time"));
		assertEquals(sound.toString(), getString(c, "uri"));

		// Returning RESULT_OK to the list makes it reload, after which it shows one row titled
		// "type, purpose".
		shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
		idle();
		assertEquals(1, shownRows(list));
		assertEquals("Medicine Intake, Pills",
				((TextView) rowOf(list, "Pills").findViewById(R.id.remindertitle)).getText().toString());

		// A second reminder with the same purpose, in other letters, is refused.
		click(list, R.id.reminderadd);
		MagiCareReminderDetail d2 = openDetail(shadowOf(list).getNextStartedActivityForResult().intent);
		// A different type with "PILLS" is still refused, so the purpose check ignores case. The
		// alarm count stays at one.
		pickType(d2, 2);
		enterPurpose(d2, "PILLS");
		click(d2, R.id.rtbuttonbar_status);
		assertEquals("Alarm already exists", ShadowToast.getTextOfLatestToast());
		assertFalse(d2.isFinishing());
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void editToggleAndDeleteKeepAlarmsAndListInStep() {
		long single = at(1, 9, 0);
		// Row 3 is a single-shot reminder for tomorrow 09:00 with token 5. Row 4 has type 1, day
		// 127 and a time of today 00:00, with token 6.
		seed(3, "Pills", 0, 5, single, 0, "");
		seed(4, "Walk", 1, 6, at(0, 0, 0), 127, "");
		MagiCareReminder list = openList();
		// Both seeded rows are listed even though both are switched off.
		assertEquals(2, shownRows(list));

		toggle(list, "Pills");
		assertEquals("Alarm has been turned ON", ShadowToast.getTextOfLatestToast());
		// Switching on schedules token 5 at the row's stored time and leaves that time unchanged.
		assertEquals(single, alarmFor(5).triggerAtTime);
		assertEquals(1, getLong(row(3), "onOffFlag"));
		assertEquals(single, getLong(row(3), "time"));
		// Every row is listed once after a toggle, whatever was queried before it.
		assertEquals(2, shownRows(list));
		// The activity's record list holds 10 entries after toggles, both on and off, while the
		// screen shows 2.
		assertEquals(10, list.reminderRecordDBList.size());

		toggle(list, "Walk");
		// Row 4's stored time, today 00:00, has already passed. Switching it on schedules tomorrow
		// 00:00 instead.
		assertEquals(at(1, 0, 0), alarmFor(6).triggerAtTime);

		toggle(list, "Pills");
		assertEquals("Alarm has been turned OFF", ShadowToast.getTextOfLatestToast());
		// Switching off cancels token 5's alarm entirely, so alarmFor returns null.
		assertEquals(null, alarmFor(5));
		assertEquals(0, getLong(row(3), "onOffFlag"));
		assertEquals(10, list.reminderRecordDBList.size());

		toggle(list, "Pills");
		assertEquals(single, alarmFor(5).triggerAtTime);

		clickRow(list, "Pills");
		// Outside delete mode, a row tap opens the detail in edit mode with the row id as the
		// string "3".
		Intent editIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals("edit", editIntent.getStringExtra("reminderDetailType"));
		assertEquals("3", editIntent.getStringExtra("reminderDetailRecId"));
		MagiCareReminderDetail d = openDetail(editIntent);
		enterPurpose(d, "Tablets");
		pickTime(d, 11, 30);
		click(d, R.id.rtbuttonbar_status);
		idle();
		assertTrue(d.isFinishing());
		// Only the time changed, so the date stays tomorrow and the new instant is tomorrow 11:30.
		long edited = at(1, 11, 30);
		assertEquals(edited, alarmFor(5).triggerAtTime);
		// The edit replaces token 5's alarm rather than adding a third; the two alarms are tokens
		// 5 and 6.
		assertEquals(2, alarms.getScheduledAlarms().size());
		ContentValues c = row(3);
		assertEquals("Tablets", getString(c, "name"));
		assertEquals(edited, getLong(c, "time"));
		assertEquals(5, getLong(c, "token"));

		shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null);
		idle();
		assertEquals(2, shownRows(list));
		// The list shows the edited time in 12-hour form with AM.
		assertEquals("11:30 AM",
				((TextView) rowOf(list, "Tablets").findViewById(R.id.remindertime)).getText().toString());

		// In delete mode, row taps select rows instead of opening the editor, and the delete tab
		// removes the selected rows.
		click(list, R.id.reminderdelete);
		clickRow(list, "Tablets");
		clickRow(list, "Walk");
		click(list, R.id.reminderdeletetab);
		idle();
		assertEquals("Alarm(s) deleted successfully", ShadowToast.getTextOfLatestToast());
		// Deleting cancels both alarms and sets deleteFlag. row() still finds both rows, so they
		// are flagged in the provider, not removed, and the list hides them.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(1, getLong(row(3), "deleteFlag"));
		assertEquals(1, getLong(row(4), "deleteFlag"));
		assertEquals(0, shownRows(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.noReminderData).getVisibility());
	}

	@Test
	public void statusInAScrolledListTogglesItsOwnReminder() {
		for (int id = 1; id <= 8; id++) {
			// Eight single-shot rows R1 to R8, with tokens 1 to 8 and times tomorrow at the id's
			// hour.
			seed(id, "R" + id, 0, id, at(1, id, 0), 0, "");
		}
		MagiCareReminder list = openList();
		ListView lv = (ListView) list.findViewById(R.id.reminderlist);
		lv.setSelection(7);
		idle();
		// Once scrolled, child index and adapter position differ, which is the case the toggle
		// must handle.
		assertTrue(lv.getFirstVisiblePosition() > 0);

		toggle(list, "R7");
		for (int id = 1; id <= 8; id++) {
			// Only R7 is switched on; every other row keeps onOffFlag 0.
			assertEquals("R" + id, id == 7 ? 1 : 0, getLong(row(id), "onOffFlag"));
		}

		// In delete mode the status cell of a scrolled row selects that row for deletion.
		click(list, R.id.reminderdelete);
		// Scrolled again after entering delete mode, before tapping R8's cell.
		lv.setSelection(7);
		idle();
		toggle(list, "R8");
		click(list, R.id.reminderdeletetab);
		idle();
		for (int id = 1; id <= 8; id++) {
			// Only R8 gets deleteFlag; the row tapped through its status cell is the one selected.
			assertEquals("R" + id, id == 8 ? 1 : 0, getLong(row(id), "deleteFlag"));
		}
	}

	/** Fires the alarm through AlarmManager and runs what it starts, up to the alarm screen. */
	private MagiCareAlarmDisplay fire(int token) {
		// fireAlarm delivers the pending intent, and idle lets the receiver run. The receiver
		// starts MagiCareAlarmService with the row's token.
		alarms.fireAlarm(alarmFor(token));
		idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(MagiCareAlarmService.class.getName(), start.getComponent().getClassName());
		assertEquals(token, start.getIntExtra("reminder_token", 0));
		ServiceController<MagiCareAlarmService> service =
				Robolectric.buildService(MagiCareAlarmService.class, start).create().startCommand(0, 1);
		idle();
		// The service stops itself after starting the alarm screen. That screen is then built from
		// its intent.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		Intent show = shadowOf(app).getNextStartedActivity();
		assertEquals(MagiCareAlarmDisplay.class.getName(), show.getComponent().getClassName());
		return Robolectric.buildActivity(MagiCareAlarmDisplay.class, show).setup().get();
	}

	@Test
	public void firedAlarmShowsScreenThenRemovesSingleAndRearmsRepeat() {
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		Uri alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// ShadowMediaPlayer prepares only data sources with registered info: here 1000 ms long
		// with no preparation delay, for the custom sound and for the default alarm tone.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, alarmTone), new ShadowMediaPlayer.MediaInfo(1000, 0));
		((AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		// Row 2 is a single-shot reminder with its own sound and token 7. Row 5 repeats (type 1,
		// day 127) at tomorrow 07:15 with no sound and token 8.
		seed(2, "Pills", 0, 7, at(1, 8, 0), 0, sound.toString());
		seed(5, "Walk", 1, 8, at(1, 7, 15), 127, "");
		MagiCareReminder list = openList();
		// Both reminders are switched on first, so alarms for tokens 7 and 8 exist to fire.
		toggle(list, "Pills");
		toggle(list, "Walk");

		MagiCareAlarmDisplay screen = fire(7);
		assertEquals("MagiCare alarm expiry", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		// The body joins the type label and the purpose as "Alarm for <type> : <purpose>".
		assertEquals("Alarm for Medicine Intake : Pills", ((TextView) screen.findViewById(R.id.body)).getText().toString());
		// The screen plays the row's sound in a loop and vibrates until dismissed.
		ShadowMediaPlayer player = shadowOf(screen.mMediaPlayer);
		assertEquals(DataSource.toDataSource(app, sound), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertTrue(screen.mMediaPlayer.isLooping());
		assertTrue(shadowOf(screen.vibrator).isVibrating());

		// Submit stops the player and the vibration and finishes the screen.
		screen.findViewById(R.id.submit).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
		assertFalse(shadowOf(screen.vibrator).isVibrating());

		ContentValues single = row(2);
		// After dismissal, the single-shot row is flagged deleted and its alarm is gone.
		assertEquals(1, getLong(single, "deleteFlag"));
		assertEquals(null, alarmFor(7));

		// A repeating reminder without its own sound plays the default alarm tone.
		MagiCareAlarmDisplay repeat = fire(8);
		assertEquals(DataSource.toDataSource(app, alarmTone), shadowOf(repeat.mMediaPlayer).getDataSource());
		// The repeating row is kept. Its token 8 is still scheduled at tomorrow 07:15 after
		// firing.
		assertEquals(0, getLong(row(5), "deleteFlag"));
		assertEquals(at(1, 7, 15), alarmFor(8).triggerAtTime);
	}
}
