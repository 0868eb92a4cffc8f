/*
 * Drives the profile wizard activities with Robolectric against a CloudServer started for each
 * test, and checks what each page writes to the default SharedPreferences. follow links the pages:
 * it takes the intent the previous page started and builds the next activity from it, so a page
 * only opens if the one before really advanced. Sign-up replies arrive off the main thread, so the
 * tests poll: awaitReply waits for the reply dialog, and the member id test waits for a preference
 * flag. As the p3 asserts show, all record types start selected and a tap toggles one.
 */
package com.valvator.magicareprofile;

import static com.valvator.magiccare.AppRun.click;
import static com.valvator.magiccare.AppRun.idle;
import static com.valvator.magiccare.AppRun.pickFromList;
import static com.valvator.magiccare.AppRun.pickNumber;
import static com.valvator.magiccare.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valvator.magiccare.AppRun;
import com.valvator.magiccare.MagicCare_CommonData;
import com.valvator.magiccare.MagicCare_MainMenu;
import com.valvator.magiccare.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

/**
 * The six-page profile wizard of a first start, its sign-up to the cloud stand-in, and the main
 * menu's member id fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileWizardTest {
	private Application app;
	private SharedPreferences pref;
	private CloudServer cloud;

	@Before
	public void setUp() throws Exception {
		// AppRun.install gives the application whose default preferences the checks read.
		app = AppRun.install();
		pref = PreferenceManager.getDefaultSharedPreferences(app);
		cloud = AppRun.cloud();
	}

	@After
	public void tearDown() {
		// Stops the server that setUp started, because each test starts its own.
		AppRun.stop(cloud);
	}

	/** Starts the activity that the last one asked for, checking that it is of the given class. */
	private <T extends Activity> T follow(Class<T> c) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next page
		// started, or null when none was.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// setup takes the activity through creation to a resumed, visible state, so it is ready
		// for clicks.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Waits, at most 10 s, for the sign-up in the background to reach the stand-in and come back. */
	private static void awaitReply(Activity a, int idOfReplyDialogButton) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle();
			Dialog d = ShadowDialog.getLatestDialog();
			// Each round idles and then accepts only a showing dialog that has the reply button,
			// so an earlier dialog without that button does not end the wait.
			if (d != null && d.isShowing() && d.findViewById(idOfReplyDialogButton) != null) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no reply from the stand-in");
	}

	/** Taps the tile of each named record type in the p3 grid. */
	private static void tapTypes(User_Profile_data_setting_p3 p3, String... names) {
		GridView grid = (GridView) p3.findViewById(R.id.grid);
		for (String name : names) {
			// A tile's position is the name's index in defaultoptionsorder, so the grid must list
			// the types in that order.
			int pos = java.util.Arrays.asList(MagicCare_CommonData.defaultoptionsorder).indexOf(name);
			// A fresh view for that position is built from the adapter and its item is clicked, so
			// tiles off screen need no scrolling.
			grid.getAdapter().getView(pos, null, grid).findViewById(R.id.item).performClick();
		}
	}

	@Test
	public void firstStartWizardSignsUpAndEndsOnTheMainMenu() throws Exception {
		// p1: an empty name and a name with other letters are refused.
		User_Profile_name_p1 p1 = Robolectric.buildActivity(User_Profile_name_p1.class).setup().get();
		// While the name is still empty, Next only shows a toast.
		click(p1, R.id.next_btn);
		assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
		click(p1, R.id.row_2);
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.datePicker)).updateDate(1980, 2, 7);
		// DatePicker months count from 0, so month 2 is March and the field shows 07-03-1980 as
		// day-month-year.
		date.findViewById(R.id.save).performClick();
		assertEquals("07-03-1980", text(p1, R.id.dob_entry));
		click(p1, R.id.buttonfemale);
		((EditText) p1.findViewById(R.id.name_entry)).setText("Zoë");
		click(p1, R.id.next_btn);
		assertEquals("Only English Characters are allowed", ShadowToast.getTextOfLatestToast());
		// The name with a non-English letter is refused, and no next page is started.
		assertNull(shadowOf(app).getNextStartedActivity());
		((EditText) p1.findViewById(R.id.name_entry)).setText(" Anna ");
		// The right arrow advances like Next, and the spaces around the name are trimmed before it
		// is saved.
		click(p1, R.id.bar_arrow_right);
		assertEquals("Anna", pref.getString("User Name", null));
		assertEquals("07-03-1980", pref.getString("User Dob", null));
		assertEquals("Female", pref.getString("User Gender", null));

		// p2: height and weight, a unit change, and the BMI band.
		User_Profile_ht_wt_p2 p2 = follow(User_Profile_ht_wt_p2.class);
		pickNumber(p2, R.id.row_1, "175", "0.0");
		pickNumber(p2, R.id.row_2, "70", "0.0");
		assertEquals("175.0 cm", text(p2, R.id.height_spinner));
		// After height and weight are picked on rows 1 and 2, the BMI text shows the normal band.
		assertEquals(app.getString(R.string.profile_BMI_normal_text), text(p2, R.id.BMI_text));
		click(p2, R.id.weight_unit_r1);
		// Choosing entry 1 from the unit list switches the weight to pounds and converts the shown
		// value instead of resetting it.
		pickFromList(1);
		assertEquals("154.2 lbs", text(p2, R.id.weight_spinner));
		click(p2, R.id.next_btn);
		assertEquals("175.0 cm", pref.getString("User Height", null));
		// Height, weight and BMI are saved as display strings: the first two with their units, the
		// BMI with two decimals.
		assertEquals("154.2 lbs", pref.getString("User Weight", null));
		assertEquals("22.86", pref.getString("User BMI", null));

		// p3: Glucose alone needs event times, so p4 follows.
		User_Profile_data_setting_p3 p3 = follow(User_Profile_data_setting_p3.class);
		// All types start selected, and tapping these six leaves only Glucose.
		tapTypes(p3, "BP", "Medicine", "Exercise", "Weight", "Meal", "HBA1C");
		click(p3, R.id.bar_arrow_right);
		// The selected types are saved joined by '#'; a later test gets "Medicine#Weight" for two
		// types.
		assertEquals("Glucose", pref.getString("data_options", null));

		// p4: five times in the order wake-up, breakfast, lunch, dinner, bed.
		User_Profile_event_time_p4 p4 = follow(User_Profile_event_time_p4.class);
		// Wake-up and bed times have values before anything is changed.
		assertEquals("06:00 AM", text(p4, R.id.wakeup_entry));
		assertEquals("10:00 PM", text(p4, R.id.gotobed_entry));
		click(p4, R.id.row_3);
		Dialog time = ShadowDialog.getLatestDialog();
		TimePicker tp = (TimePicker) time.findViewById(R.id.timepicker);
		// The hour is in 24-hour form, so 12 with 30 shows as 12:30 PM.
		tp.setCurrentHour(12);
		tp.setCurrentMinute(30);
		time.findViewById(R.id.save).performClick();
		assertEquals("12:30 PM", text(p4, R.id.lunch_entry));
		click(p4, R.id.bar_arrow_right);
		// Times are saved as hours*100+minutes on the 24-hour clock: 10:00 PM gives 22*100+0 =
		// 2200. UserTime_2 is lunch, the third time in the order.
		assertEquals(600, pref.getInt("UserTime_0", 0));
		assertEquals(1230, pref.getInt("UserTime_2", 0));
		assertEquals(2200, pref.getInt("UserTime_4", 0));
		// A fresh p4 reads the saved times back instead of its starting values.
		User_Profile_event_time_p4 reopened = Robolectric.buildActivity(User_Profile_event_time_p4.class).setup().get();
		assertEquals("12:30 PM", text(reopened, R.id.lunch_entry));

		// p5: a password mismatch is refused, and a phone number stored by an earlier sign-up stays.
		MagicCare_CommonData.set_setting_data(pref, MagicCare_CommonData.SETTING_Phone, "+15550100001");
		// The phone is stored before p5 opens, so the test can check that finishing p5 does not
		// overwrite it.
		User_Profile_Register_p5 p5 = follow(User_Profile_Register_p5.class);
		((EditText) p5.findViewById(R.id.et_email)).setText("anna@example.com");
		((EditText) p5.findViewById(R.id.et_password)).setText("secret");
		((EditText) p5.findViewById(R.id.et_cnfmpassword)).setText("secreT");
		click(p5, R.id.next_btn);
		// The match is case-sensitive: the confirmation differs from the password only in one
		// letter's case.
		assertEquals("Passwords  mismatch", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		((EditText) p5.findViewById(R.id.et_cnfmpassword)).setText("secret");
		click(p5, R.id.next_btn);
		// profle_status counts the pages done: 5 after this page, and 3 after p3 in the skip test.
		assertEquals(5, pref.getInt("profle_status", 0));
		assertEquals("+15550100001", MagicCare_CommonData.get_setting_data(app, pref, MagicCare_CommonData.SETTING_Phone));

		// p6: the numbers and the language, then the sign-up.
		User_Profile_doc_no_p6 p6 = follow(User_Profile_doc_no_p6.class);
		((EditText) p6.findViewById(R.id.doc_no_entry)).setText("+15550100");
		((EditText) p6.findViewById(R.id.emergency_no_entry)).setText("5550123");
		click(p6, R.id.language_hindi_layout);
		// Choosing Hindi clears the flag that getLanguageSetting returns.
		assertFalse(MagicCare_CommonData.getLanguageSetting(pref));
		click(p6, R.id.next_btn);
		// The reply dialog is recognised by its submit button.
		awaitReply(p6, R.id.submit);
		Dialog reply = ShadowDialog.getLatestDialog();
		assertEquals("Congratulations!!", ((TextView) reply.findViewById(R.id.title)).getText().toString());

		// The server's first user holds the email, name and doctor number that the wizard sent.
		JSONObject user = cloud.users().get(0);
		assertEquals("anna@example.com", user.getString("Email"));
		assertEquals("Anna", user.getString("Name"));
		assertEquals("+15550100", user.getString("DocNum"));
		assertTrue(MagicCare_CommonData.get_logined_state(pref));
		// The member id assigned by the server is stored locally, and the emergency number is kept
		// in settings.
		assertEquals(user.getString("MemberId"), pref.getString("Setting Member Id", null));
		assertEquals("5550123", pref.getString("Setting Emergency number", null));
		reply.findViewById(R.id.submit).performClick();
		// Confirming the reply starts the main menu.
		assertEquals(MagicCare_MainMenu.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// A second sign-up with the same email is told that it exists.
		User_Profile_doc_no_p6 again = Robolectric.buildActivity(User_Profile_doc_no_p6.class).setup().get();
		// A new p6 refills the doctor number from the saved profile, so submitting again sends the
		// same account.
		assertEquals("+15550100", text(again, R.id.doc_no_entry));
		click(again, R.id.next_btn);
		awaitReply(again, R.id.submit);
		Dialog exists = ShadowDialog.getLatestDialog();
		assertEquals("Alert", ((TextView) exists.findViewById(R.id.title)).getText().toString());
		assertEquals("Enter another Email ID as current one is already registered.",
				((TextView) exists.findViewById(R.id.body)).getText().toString());
		exists.findViewById(R.id.submit).performClick();
		// Confirming the alert closes the page, and the server still has a single user.
		assertTrue(again.isFinishing());
		assertEquals(1, cloud.users().size());
	}

	@Test
	public void backToHeightAndWeightKeepsTheirUnits() {
		User_Profile_ht_wt_p2 p2 = Robolectric.buildActivity(User_Profile_ht_wt_p2.class).setup().get();
		pickNumber(p2, R.id.row_1, "63", "0.0");
		// After the height unit changes to inch, the value 63 is picked again in that unit; the
		// weight gets the same treatment in pounds.
		click(p2, R.id.height_unit_r1);
		pickFromList(1);
		pickNumber(p2, R.id.row_1, "63", "0.0");
		pickNumber(p2, R.id.row_2, "115", "0.0");
		click(p2, R.id.weight_unit_r1);
		pickFromList(1);
		pickNumber(p2, R.id.row_2, "115", "0.0");
		click(p2, R.id.next_btn);
		// The left arrow on p3 goes back and starts p2 again.
		click(follow(User_Profile_data_setting_p3.class), R.id.bar_arrow_left);

		User_Profile_ht_wt_p2 back = follow(User_Profile_ht_wt_p2.class);
		// The new p2 shows inch and lbs again, read from what the first p2 saved.
		assertEquals("inch", text(back, R.id.h_unit));
		assertEquals("lbs", text(back, R.id.w_unit));
		click(back, R.id.next_btn);
		// The BMI is computed again from the inch and pound values when Next is pressed a second
		// time.
		assertEquals("20.39", pref.getString("User BMI", null));
	}

	@Test
	public void dataTypesNeedOneAndSkipEventTimesWhenNoneNeedsThem() {
		User_Profile_data_setting_p3 p3 = Robolectric.buildActivity(User_Profile_data_setting_p3.class).setup().get();
		// Tapping every type deselects all of them.
		tapTypes(p3, MagicCare_CommonData.defaultoptionsorder);
		click(p3, R.id.bar_arrow_right);
		// With nothing selected the page refuses to go on: it stays open and starts nothing.
		assertEquals("Plesae select at least one item", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(p3.isFinishing());

		tapTypes(p3, "Medicine", "Weight");
		click(p3, R.id.bar_arrow_right);
		// Medicine and Weight need no event times, so p4 is skipped: the status is 3 and p5 starts
		// next.
		assertEquals("Medicine#Weight", pref.getString("data_options", null));
		assertEquals(3, pref.getInt("profle_status", 0));
		assertEquals(User_Profile_Register_p5.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainMenuOfALoggedInUserWithoutMemberIdFetchesOne() throws Exception {
		// The disclaimer is accepted and the user is logged in, but no member id is stored, so
		// opening the main menu starts the fetch.
		MagicCare_CommonData.set_disclaimer_status(pref, true);
		MagicCare_CommonData.set_logined_state(pref, true);
		pref.edit().putString("Setting Email id", "bob@example.com").putString("Setting Password", "pass1")
				.putString("User Name", "Bob").commit();
		Robolectric.buildActivity(MagicCare_MainMenu.class).setup();
		// Polls for up to 200 × 50 ms = 10 s until the member id flag turns true. On timeout the
		// loop ends quietly and the asserts below report the failure.
		for (int i = 0; i < 200 && !MagicCare_CommonData.get_memberId_state(pref); i++) {
			Thread.sleep(50);
		}
		idle();
		// The fetch leaves one user on the server under the stored email, saves that user's member
		// id locally and shows the success toast.
		assertEquals(1, cloud.users().size());
		assertEquals("bob@example.com", cloud.users().get(0).getString("Email"));
		assertEquals(cloud.users().get(0).getString("MemberId"), pref.getString("Setting Member Id", null));
		assertEquals(app.getString(R.string.profile_update_success), ShadowToast.getTextOfLatestToast());
	}
}
