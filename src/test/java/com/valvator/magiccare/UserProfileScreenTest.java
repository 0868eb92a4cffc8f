/*
 * Drives User_Profile_Screen under Robolectric, starting from a full profile written into the
 * default shared preferences before each test and a cloud server from AppRun that is stopped after
 * each test. One helper makes an edit of every kind through the screen's fields and dialogs, so
 * both tests save the same changed values. The logged-in test first registers the seeded user, so
 * the later upload has an account to update, and then polls until the screen closes. The
 * logged-out test checks that bad doctor fields block the save and that nothing reaches the
 * server.
 */
package com.valvator.magiccare;

import static com.valvator.magiccare.AppRun.click;
import static com.valvator.magiccare.AppRun.idle;
import static com.valvator.magiccare.AppRun.pickFromList;
import static com.valvator.magiccare.AppRun.pickNumber;
import static com.valvator.magiccare.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

/**
 * The profile screen: edits saved on the phone, and uploaded to the cloud stand-in when logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileScreenTest {
	private Application app;
	private SharedPreferences pref;
	/**
	 * Read only through users(), which hands back a new list, so assertions see what the server
	 * held at that moment.
	 */
	private CloudServer cloud;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		pref = PreferenceManager.getDefaultSharedPreferences(app);
		cloud = AppRun.cloud();
		// The seeded height and weight agree with the stored BMI: 65 / 1.70² = 22.49.
		pref.edit().putString("User Name", "Anna").putString("User Dob", "07-03-1980").putString("User Gender", "Male")
				.putString("User Height", "170 cm").putString("User Weight", "65 Kg").putString("User BMI", "22.49")
				.putString("User Type", "Type1").putString("Setting Email id", "anna@example.com")
				.putString("Setting Password", "secret").commit();
	}

	@After
	public void tearDown() {
		AppRun.stop(cloud);
	}

	/** Makes every edit the screen offers. */
	private static void editAll(User_Profile_Screen s) {
		((EditText) s.findViewById(R.id.name_entry)).setText("Anne");
		click(s, R.id.user_dob);
		// DatePicker months count from 0, so updateDate(1981, 0, 2) below is 2 January 1981, which
		// the screen stores day first as 02-01-1981.
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.datePicker)).updateDate(1981, 0, 2);
		date.findViewById(R.id.save).performClick();
		click(s, R.id.user_gender);
		// The second gender in the list, which the first test reads back as Female.
		pickFromList(1);
		// The second height unit, inch, so the height picked next is taken in inches.
		click(s, R.id.height_unit_r1);
		pickFromList(1);
		pickNumber(s, R.id.user_height, "70", "0.0");
		pickNumber(s, R.id.user_weight, "80", "0.0");
		// The second type, read back as Type2.
		click(s, R.id.user_type);
		pickFromList(1);
		((EditText) s.findViewById(R.id.doctor_name_entry)).setText("+15550100");
		((EditText) s.findViewById(R.id.doc_email_entry)).setText("doc@example.com");
	}

	@Test
	public void loggedInEditsAreSavedAndUploaded() throws Exception {
		// The user whose profile it is, signed up through the app.
		assertEquals(1, MagicCare_CommonData.send_signup_detail_to_cloud(app, pref));
		// Set after the signup call, so the save below stores the profile and uploads it as well.
		MagicCare_CommonData.set_logined_state(pref, true);

		User_Profile_Screen screen = Robolectric.buildActivity(User_Profile_Screen.class).setup().get();
		// Still the unit of the seeded "170 cm" before any edit.
		assertEquals("cm", text(screen, R.id.h_unit));
		editAll(screen);
		assertEquals("70.0 inch", text(screen, R.id.height_spinner));
		// 70 inches is 1.778 m, and 80 / 1.778² = 25.306, shown to two places.
		assertEquals("25.31", text(screen, R.id.bmi_entry));
		click(screen, R.id.rtbuttonbar_status);
		// The upload runs off the main thread; each turn sleeps for it and then runs the queued
		// main-thread work that shows the toast and finishes the screen, giving up after 200 × 50
		// ms = 10 s.
		for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(screen.isFinishing());
		assertEquals("Your data saved successfully on phone and cloud", ShadowToast.getTextOfLatestToast());

		assertEquals("Anne", pref.getString("User Name", null));
		assertEquals("02-01-1981", pref.getString("User Dob", null));
		assertEquals("Female", pref.getString("User Gender", null));
		assertEquals("80.0 Kg", pref.getString("User Weight", null));
		assertEquals("Type2", pref.getString("User Type", null));
		// The only registered user, with the uploaded profile fields merged into it.
		JSONObject user = cloud.users().get(0);
		assertEquals("Anne", user.getString("Name"));
		assertEquals("70.0 inch", user.getString("Height"));
		assertEquals("25.31", user.getString("BMI"));
		assertEquals("+15550100", user.getString("DocNum"));
		assertEquals("doc@example.com", user.getString("DocEmail"));
	}

	@Test
	public void loggedOutEditsStayOnThePhoneAndABadDoctorNumberOrEmailIsRefused() {
		// Never logged in, since setUp leaves the login state as it was.
		User_Profile_Screen screen = Robolectric.buildActivity(User_Profile_Screen.class).setup().get();
		((EditText) screen.findViewById(R.id.doctor_name_entry)).setText("call me");
		// A doctor number that is not a number stops the save before anything is stored.
		click(screen, R.id.rtbuttonbar_status);
		assertEquals(app.getString(R.string.doctors_field_invalid), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// A step beside a cleared whole-number field leaves it cleared.
		click(screen, R.id.user_height);
		// The height picker opened directly, to test its step buttons before any other edit.
		Dialog picker = ShadowDialog.getLatestDialog();
		((EditText) picker.findViewById(R.id.numberEditText_1)).setText("");
		picker.findViewById(R.id.upButton_1).performClick();
		assertEquals("", ((EditText) picker.findViewById(R.id.numberEditText_1)).getText().toString());
		// Cancelled, so this probe changes nothing that editAll then sets.
		picker.findViewById(R.id.cancel).performClick();

		editAll(screen);
		((EditText) screen.findViewById(R.id.doc_email_entry)).setText("doc@example");
		click(screen, R.id.rtbuttonbar_status);
		// An email without a dot after the @ is refused in the same way.
		assertEquals(app.getString(R.string.doctors_email_field_invalid), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		((EditText) screen.findViewById(R.id.doc_email_entry)).setText("doc@example.com");
		click(screen, R.id.rtbuttonbar_status);
		// No wait is needed here: saving only on the phone finishes the screen within the click.
		assertTrue(screen.isFinishing());
		assertEquals("Your Profile has been saved successfully on phone", ShadowToast.getTextOfLatestToast());
		assertEquals("Anne", pref.getString("User Name", null));
		// No "User Email" was seeded, and the save writes 12345 in its place, the same text the
		// cloud server's lookups skip.
		assertEquals("12345", pref.getString("User Email", null));
		// Logged out, neither a signup nor an upload reached the server.
		assertEquals(0, cloud.users().size());
	}
}
