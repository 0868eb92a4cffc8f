/*
 * Tests register, login and the logged-in details screen against a CloudServer that holds the
 * registered users. Each scenario starts from MagicCare_Account through open, which checks that
 * the button starts the expected screen and closes the account screen. register and login then
 * fill in the form and press submit. Results are read from the server's user list, from toasts and
 * dialogs, and from the default SharedPreferences through setting. Each click is followed by
 * checks with no wait, so the tests rely on what AppRun.asyncAtExecute sets up.
 */
package com.valvator.magiccare;

import static com.valvator.magiccare.AppRun.click;
import static com.valvator.magiccare.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The account that several tests register first.
	 */
	private static final String EMAIL = "asha@example.com", PHONE = "+15550100001";
	private CloudServer cloud;
	private SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		cloud = AppRun.cloud();
		AppRun.asyncAtExecute();
		pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		AppRun.stop(cloud);
	}

	/** Opens the screen that MagicCare_Account's button starts. */
	private <T extends Activity> T open(int button, Class<T> screen) {
		// A fresh account screen is built on each call, because the previous one is finishing.
		Activity account = Robolectric.buildActivity(MagicCare_Account.class).setup().get();
		account.findViewById(button).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The account screen finishes itself once it has started the next screen.
		assertTrue(account.isFinishing());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private MagicCare_RegisterScreen register(String email, String phone, String password, String confirm) {
		MagicCare_RegisterScreen reg = open(R.id.register, MagicCare_RegisterScreen.class);
		// The phone is filled first, then the email and both passwords; an empty string leaves a
		// field blank.
		fill(reg, R.id.et_phone, phone);
		fill(reg, R.id.et_email, email);
		fill(reg, R.id.et_password, password);
		fill(reg, R.id.et_cnfmpassword, confirm);
		click(reg, R.id.submit);
		return reg;
	}

	private MagicCare_LoginScreen login(String username, String password) {
		MagicCare_LoginScreen login = open(R.id.login, MagicCare_LoginScreen.class);
		fill(login, R.id.et_email, username);
		fill(login, R.id.et_password, password);
		click(login, R.id.submit);
		return login;
	}

	private String setting(int pos) {
		// Reads a setting by its position constant, such as SETTING_Phone.
		return MagicCare_CommonData.get_setting_data(RuntimeEnvironment.getApplication(), pref, pos);
	}

	private Logined_Screen loginedScreen(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails unless the last activity started is Logined_Screen.
		assertEquals(Logined_Screen.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Logined_Screen.class, next).setup().get();
	}

	@Test
	public void registerStoresAccountAndCongratulates() throws Exception {
		// An empty email is accepted when a phone is given.
		MagicCare_RegisterScreen reg = register("", PHONE, "abcd", "abcd");

		assertEquals(1, cloud.users().size());
		assertEquals(PHONE, cloud.users().get(0).getString("Phone"));
		// The missing email is stored as null_to_server, not as an empty string.
		assertEquals(MagicCare_CommonData.null_to_server, setting(MagicCare_CommonData.SETTING_email));
		assertEquals(PHONE, setting(MagicCare_CommonData.SETTING_Phone));
		assertEquals("abcd", setting(MagicCare_CommonData.SETTING_Password));
		assertTrue(MagicCare_CommonData.get_logined_state(pref));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Congratulations!!", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// Confirming the congratulations dialog closes the register screen.
		dialog.findViewById(R.id.submit).performClick();
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registerWithTakenEmailOrPhoneAlertsAndClearsThatField() {
		register(EMAIL, PHONE, "abcd", "abcd");

		// The same email with a new phone is refused with an alert, and only the clashing email
		// field is cleared.
		MagicCare_RegisterScreen reg = register(EMAIL, "+15550100002", "abcd", "abcd");
		assertEquals("Alert", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		assertEquals("", text(reg, R.id.et_email));
		assertEquals("+15550100002", text(reg, R.id.et_phone));

		fill(reg, R.id.et_email, "ravi@example.com");
		fill(reg, R.id.et_phone, PHONE);
		// Next, a free email with the taken phone: now only the phone is cleared, the screen stays
		// open and the server still has one user.
		click(reg, R.id.submit);
		assertEquals("ravi@example.com", text(reg, R.id.et_email));
		assertEquals("", text(reg, R.id.et_phone));
		assertFalse(reg.isFinishing());
		assertEquals(1, cloud.users().size());
	}

	@Test
	public void registerRefusesEmptyShortOrMalformedFields() {
		MagicCare_RegisterScreen reg = open(R.id.register, MagicCare_RegisterScreen.class);
		// The rows run in order on one screen, and the toast names the first check that failed. An
		// empty password is reported before the email is checked, and a confirmation that differs
		// only in case counts as a mismatch.
		String[][] cases = { // phone, password, confirmation, email, toast
				{ "", "abcd", "abcd", "", "Please enter Phonenumber to Register" },
				{ "555010000", "abcd", "abcd", "", "Please enter valid Phonenumber to Register" },
				{ PHONE, "", "", "", "Please enter password to Register" },
				{ "+1555-0100001", "abcd", "abcd", "", "Please enter valid Phonenumber to Register" },
				{ PHONE, "abc", "abc", "", "Please enter password of minimum 4 characters" },
				{ PHONE, "abcd", "abce", "", "Passwords  mismatch" },
				{ PHONE, "abcd", "abcD", "", "Passwords  mismatch" },
				{ PHONE, "abcd", "abcd", "asha@example", "Please enter valid email address" } };
		for (String[] c : cases) {
			fill(reg, R.id.et_phone, c[0]);
			fill(reg, R.id.et_password, c[1]);
			fill(reg, R.id.et_cnfmpassword, c[2]);
			fill(reg, R.id.et_email, c[3]);
			click(reg, R.id.submit);
			// The row's phone is the failure message, so a failing case can be told apart from the
			// others.
			assertEquals(c[0], c[4], ShadowToast.getTextOfLatestToast());
		}
		// None of the rows reached the server or logged the user in.
		assertTrue(cloud.users().isEmpty());
		assertFalse(MagicCare_CommonData.get_logined_state(pref));
	}

	@Test
	public void loginStoresServerProfileUnderItsKeysAndOpensLoginedScreen() {
		// This profile is in preferences when register runs; after the clear below, only the
		// server can give it back.
		String[] profile = { "Asha", "1980-02-03", "Female", "160", "55", "21.5", "Type 2", "9876", "doc@example.com" };
		SharedPreferences.Editor edit = pref.edit();
		for (int i = 0; i < profile.length; i++) {
			edit.putString("User " + MagicCare_CommonData.user_detail[i], profile[i]);
		}
		edit.commit();
		register(EMAIL, PHONE, "abcd", "abcd");
		// a new phone: nothing stored but the doctor's number, which the server does not return
		pref.edit().clear().putString("User DocNum", "5551234").commit();

		MagicCare_LoginScreen login = login(EMAIL, "abcd");

		// The first seven values come back from the server, DocNum keeps the local value, and the
		// last two are the account's email and phone.
		String[] expected = { "Asha", "1980-02-03", "Female", "160", "55", "21.5", "Type 2", "5551234", "DocEmail", EMAIL, PHONE };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], pref.getString("User " + MagicCare_CommonData.user_detail[i], null));
		}
		assertEquals(EMAIL, setting(MagicCare_CommonData.SETTING_email));
		// Logging in with the email stores the email and leaves the phone as null_to_server.
		assertEquals(MagicCare_CommonData.null_to_server, setting(MagicCare_CommonData.SETTING_Phone));
		assertTrue(MagicCare_CommonData.get_logined_state(pref));
		assertTrue(login.isFinishing());
		Logined_Screen screen = loginedScreen(login);
		assertEquals("Username", text(screen, R.id.Email_id));
		assertEquals(EMAIL, text(screen, R.id.entered_email));
		// Row r2 is hidden, and the password is shown as entered.
		assertEquals(View.GONE, screen.findViewById(R.id.r2).getVisibility());
		assertEquals("abcd", text(screen, R.id.entered_password));
	}

	@Test
	public void loginWithPhoneStoresItAsThePhone() {
		register(EMAIL, PHONE, "abcd", "abcd");
		// The clear removes all local data, so everything checked after login comes from the
		// server.
		pref.edit().clear().commit();

		MagicCare_LoginScreen login = login(PHONE, "abcd");

		// Logging in with the phone stores it as the phone setting, with the email as
		// null_to_server, while the User Email profile field still gets the email from the server.
		assertEquals(PHONE, setting(MagicCare_CommonData.SETTING_Phone));
		assertEquals(MagicCare_CommonData.null_to_server, setting(MagicCare_CommonData.SETTING_email));
		assertEquals(EMAIL, pref.getString("User Email", null));
		// The logged-in screen shows whichever name was used to log in.
		assertEquals(PHONE, text(loginedScreen(login), R.id.entered_email));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		register(EMAIL, PHONE, "abcd", "abcd");
		pref.edit().clear().commit();
		MagicCare_LoginScreen login = open(R.id.login, MagicCare_LoginScreen.class);
		// Tried in order on one screen: an empty username, an empty password, then a wrong
		// password.
		String[][] cases = { // username, password, toast
				{ "", "abcd", "Please enter username to register" },
				{ EMAIL, "", "Please enter password to register" },
				{ EMAIL, "abce", "Wrong Username or Password." } };
		for (String[] c : cases) {
			fill(login, R.id.et_email, c[0]);
			fill(login, R.id.et_password, c[1]);
			click(login, R.id.submit);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// After all three the user is not logged in, the screen stays open and nothing has been
		// started.
		assertFalse(MagicCare_CommonData.get_logined_state(pref));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void settingsCreateAccountShowsStoredDetailsHidingPlaceholders() {
		// Logged in with the email placeholder and a real phone.
		MagicCare_CommonData.set_logined_state(pref, true);
		MagicCare_CommonData.set_setting_data(pref, MagicCare_CommonData.SETTING_email, MagicCare_CommonData.null_to_server);
		MagicCare_CommonData.set_setting_data(pref, MagicCare_CommonData.SETTING_Phone, PHONE);
		Activity settings = Robolectric.buildActivity(MagiCare_SettingScreen.class).setup().get();

		settings.findViewById(R.id.create_acnt_text).performClick();

		Logined_Screen screen = loginedScreen(settings);
		// r1 is hidden because the email is the placeholder, and r2 shows the phone.
		assertEquals(View.GONE, screen.findViewById(R.id.r1).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.r2).getVisibility());
		assertEquals(PHONE, text(screen, R.id.entered_phone));
	}
}
