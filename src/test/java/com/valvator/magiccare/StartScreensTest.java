/*
 * Starts the launcher menu and the screens reached from it under Robolectric, with AppRun's toast
 * shadow, clicks their views and checks the intents, toasts and dialogs that follow. next() takes
 * started-activity intents off the application shadow one at a time, so each click's intent is
 * consumed before the next click is checked, and null means nothing was started. Preference values
 * such as the user name, profile status and emergency number decide which screen a row opens or
 * whether a call is placed. Helpers check call, mail and store-link intents so the screens that
 * share rows are checked the same way.
 */
package com.valvator.magiccare;

import static com.valvator.magiccare.AppRun.click;
import static com.valvator.magiccare.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvator.magicareprofile.User_Profile_event_time_p4;
import com.valvator.magicareprofile.User_Profile_name_p1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher and the screens around it, started and clicked as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.PhoneToast.class)
public class StartScreensTest {
	private Application app;
	private SharedPreferences pref;

	@Before
	public void setUp() {
		app = AppRun.install();
		pref = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * setup() carries the activity through create, start and resume; this variant passes the
	 * intent's extras.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	private Intent next() {
		// Removes and returns the oldest started-activity intent, or null when none is pending.
		return shadowOf(app).getNextStartedActivity();
	}

	private static String target(Intent i) {
		return i.getComponent().getClassName();
	}

	private void assertCall(String number) {
		// Consumes the next intent and expects ACTION_CALL to exactly "tel:" plus the number,
		// compared in the URI's string form.
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getData().toString());
	}

	/**
	 * Takes the intent as a parameter because one caller also reads its subject.
	 */
	private void assertMail(Intent mail) {
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:" + MagicCare_CommonData.toAddress, mail.getData().toString());
	}

	private void assertStoreLink(String url) {
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
	}

	@Test
	public void firstStartShowsDisclaimerOnceAndOkOpensTheWizardPage() {
		// With profle_status set to 3, the first start shows the disclaimer and starts nothing
		// until OK is pressed.
		pref.edit().putInt("profle_status", 3).commit();
		MagicCare_MainMenu menu = start(MagicCare_MainMenu.class);
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(disclaimer.isShowing());
		assertEquals(app.getString(R.string.disclaimer), shadowOf(disclaimer).getMessage().toString());
		assertNull(next());

		disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// OK opens the event-time wizard page, and the menu's footer begins with "Version 1.0 ".
		assertEquals(User_Profile_event_time_p4.class.getName(), target(next()));
		assertTrue(((TextView) menu.findViewById(R.id.mainmenucopyrighttextview)).getText().toString().startsWith("Version 1.0 "));

		// The next start goes straight on to the wizard, without the disclaimer.
		start(MagicCare_MainMenu.class);
		// No new alert dialog appeared on the second start; the latest one is still the first
		// disclaimer.
		assertSame(disclaimer, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(User_Profile_event_time_p4.class.getName(), target(next()));
	}

	@Test
	public void sixTilesOpenTheirScreens() {
		// A device without a Wi-Fi radio has no Wi-Fi network info.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// Started with "Home_call" true, the menu opens no other screen on its own.
		MagicCare_MainMenu menu = start(MagicCare_MainMenu.class, new Intent(app, MagicCare_MainMenu.class).putExtra("Home_call", true));
		assertNull(next());

		// Without a stored user name, add result opens the name wizard with call_from "Home" and a
		// toast. Once a name is stored, it opens Add_Result_Screen.
		click(menu, R.id.addresult);
		Intent wizard = next();
		assertEquals(User_Profile_name_p1.class.getName(), target(wizard));
		assertEquals("Home", wizard.getStringExtra("call_from"));
		assertEquals("Please fill user profile first", ShadowToast.getTextOfLatestToast());

		pref.edit().putString("User Name", "Asha").commit();
		click(menu, R.id.addresult);
		assertEquals(Add_Result_Screen.class.getName(), target(next()));

		click(menu, R.id.dataanalysis);
		Intent graph = next();
		// Data analysis opens the tab view with "tab_selector" set to "Data_graph".
		assertEquals(MagicCare_BottomTabView.class.getName(), target(graph));
		assertEquals("Data_graph", graph.getStringExtra("tab_selector"));

		// Each remaining tile starts one screen; the alarm tile's target is malls_and_shopping.
		click(menu, R.id.alarm);
		assertEquals(malls_and_shopping.class.getName(), target(next()));
		click(menu, R.id.tool);
		assertEquals(Tools_And_Emergency.class.getName(), target(next()));
		click(menu, R.id.info);
		assertEquals(Information_Center.class.getName(), target(next()));
		click(menu, R.id.settingprofile);
		assertEquals(More_Screen.class.getName(), target(next()));
	}

	@Test
	public void emergencyCallAsksForANumberFirstThenDialsIt() {
		Tools_And_Emergency tools = start(Tools_And_Emergency.class);
		click(tools, R.id.emergencycall);
		// With no stored number, the emergency row opens an entry dialog instead of dialing.
		Dialog entry = ShadowDialog.getLatestDialog();
		assertTrue(entry.isShowing());
		assertNull(next());

		// An empty entry is refused and nothing is stored.
		entry.findViewById(R.id.submit).performClick();
		assertEquals("Please enter number to set", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isShowing());
		assertEquals("", pref.getString("Setting Emergency number", ""));

		((EditText) entry.findViewById(R.id.et_text)).setText("5550123");
		entry.findViewById(R.id.submit).performClick();
		// A saved number closes the dialog without dialing. The next tap on the row dials it.
		assertFalse(entry.isShowing());
		assertEquals("5550123", pref.getString("Setting Emergency number", ""));
		assertNull(next());

		click(tools, R.id.emergencycall);
		assertCall("5550123");
	}

	@Test
	public void toolRowsOpenTheirScreensAndIntents() {
		Tools_And_Emergency tools = start(Tools_And_Emergency.class);
		click(tools, R.id.buystrip);
		// The buy-strip row dials a fixed number.
		assertCall("%2B15555550100");

		click(tools, R.id.customarecare);
		Intent mail = next();
		assertMail(mail);
		assertEquals("Magicare Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		click(tools, R.id.rate);
		assertStoreLink(MagicCare_CommonData.google_play_link);

		click(tools, R.id.inviteFreind);
		// Invite wraps an ACTION_SEND with the invite text in a chooser, so the share intent is
		// read from EXTRA_INTENT.
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app.getString(R.string.invite_frnd_body), share.getStringExtra(Intent.EXTRA_TEXT));

		click(tools, R.id.tutorial);
		assertEquals(MagicCare_Tutorial.class.getName(), target(next()));
		click(tools, R.id.alarm);
		assertEquals(MagiCareReminder.class.getName(), target(next()));

		// Sync asks for a profile while there is none, then opens the sync screen.
		click(tools, R.id.sync);
		assertEquals(User_Profile_name_p1.class.getName(), target(next()));
		pref.edit().putString("User Name", "Asha").commit();
		click(tools, R.id.sync);
		Intent sync = next();
		assertEquals(MagiCareSync.class.getName(), target(sync));
		// The sync screen receives the option1 label as "Category" and "multiple-entry-auto" as
		// "ModeType".
		assertEquals(app.getString(R.string.option1), sync.getStringExtra("Category"));
		assertEquals("multiple-entry-auto", sync.getStringExtra("ModeType"));
	}

	@Test
	public void callWithoutAReadySimOnlyWarns() {
		// With the SIM absent, a call row starts nothing and only toasts.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		click(start(Tools_And_Emergency.class), R.id.buystrip);
		assertNull(next());
		assertEquals("Please check your SIM.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void informationCenterShowsDiabetesTextsAboutAndTutorial() {
		Information_Center info = start(Information_Center.class);
		click(info, R.id.diabetes_info);
		assertEquals(Diabetes_info_center.class.getName(), target(next()));
		click(info, R.id.tutorial);
		assertEquals(MagicCare_Tutorial.class.getName(), target(next()));

		click(info, R.id.about);
		Dialog about = ShadowDialog.getLatestDialog();
		// The about dialog body is the about string followed by " 1.0".
		assertEquals(app.getString(R.string.about) + " 1.0", ((TextView) about.findViewById(R.id.body)).getText().toString());

		Diabetes_info_center center = start(Diabetes_info_center.class);
		// Each diabetes type row passes its number, 1 or 2, as the page's type extra. The page
		// built from that intent shows the matching title and a body with that type's percentage
		// range.
		for (int type = 1; type <= 2; type++) {
			click(center, type == 1 ? R.id.diabetes_type1 : R.id.diabetes_type2);
			Intent page = next();
			assertEquals(type, page.getIntExtra(Diabetes_info_text_view.DIABETES_INFO_TYPE, 0));
			Diabetes_info_text_view text = start(Diabetes_info_text_view.class, page);
			assertEquals(app.getString(type == 1 ? R.string.diabetes_type1 : R.string.diabetes_type2),
					((TextView) text.findViewById(R.id.titletext)).getText().toString());
			String body = ((TextView) text.findViewById(R.id.text1)).getText().toString();
			assertTrue(body, body.contains(type == 1 ? "5% to 10%" : "90% to 95%"));
		}
	}

	@Test
	public void moreScreenRows() {
		More_Screen more = start(More_Screen.class);
		click(more, R.id.feedback);
		assertMail(next());
		click(more, R.id.rate);
		assertStoreLink(MagicCare_CommonData.google_play_link);

		click(more, R.id.about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		// More's about message ends with the version "1.0".
		assertTrue(shadowOf(about).getMessage().toString().endsWith("1.0"));

		click(more, R.id.setting);
		Intent settings = next();
		assertEquals(MagiCare_SettingScreen.class.getName(), target(settings));
		// The read defaults to true, so only an explicit false extra passes.
		assertFalse(settings.getBooleanExtra("is_auto_call", true));
		click(more, R.id.profile);
		assertEquals(User_Profile_name_p1.class.getName(), target(next()));
	}

	@Test
	public void mallsOpenYogaAndSayComingSoon() {
		malls_and_shopping malls = start(malls_and_shopping.class);
		click(malls, R.id.yoga_app);
		assertStoreLink(MagicCare_CommonData.google_play_yoga_link);
		click(malls, R.id.magicare_deals);
		// The deals row starts nothing and only toasts.
		assertNull(next());
		assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
	}

	private static void swipe(View v, float from, float to) {
		// Dispatches a down at x=from and an up at x=to, 50 ms apart at y=100, straight to the
		// view, so the move is horizontal only.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, 100, 0));
	}

	@Test
	public void tutorialSwipesWrapRound() {
		MagicCare_Tutorial tutorial = start(MagicCare_Tutorial.class);
		View flip = tutorial.findViewById(R.id.flip);
		// A left swipe moves 0 to 1. Two right swipes go 1 to 0, then wrap back to 3. A left swipe
		// from 3 wraps to 0.
		swipe(flip, 300, 100);
		assertEquals(1, tutorial.index);
		swipe(flip, 100, 300);
		swipe(flip, 100, 300);
		assertEquals(3, tutorial.index);
		swipe(flip, 300, 100);
		assertEquals(0, tutorial.index);
		// A short move is no swipe.
		swipe(flip, 300, 250);
		assertEquals(0, tutorial.index);
	}

	@Test
	public void hotCallPlacesEachCall() {
		Hot_Call hot = start(Hot_Call.class);
		// With no emergency number stored, the call row starts nothing and toasts.
		click(hot, R.id.call);
		assertNull(next());
		assertEquals("Please Set Emergency Number in Setting first", ShadowToast.getTextOfLatestToast());

		click(hot, R.id.buy_strip);
		// Buy strip and measure dial the same fixed number, and refer opens the feedback mail.
		assertCall("%2B15550100000");
		click(hot, R.id.measure);
		assertCall("%2B15550100000");
		click(hot, R.id.refer);
		assertMail(next());

		// After the number is stored through set_setting_data, a newly started screen dials it.
		MagicCare_CommonData.set_setting_data(pref, MagicCare_CommonData.SETTING_Emergency, "5550123");
		click(start(Hot_Call.class), R.id.call);
		assertCall("5550123");
	}
}
