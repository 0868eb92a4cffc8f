package com.valvator.magiccare;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import stubs.cloud.CloudServer;

/** Test support: the set-up a run of the app needs and the small steps the tests share. */
public final class AppRun {
	private static String[] urls;

	/** A phone gives a targetSdk 22 app's text toast the platform's text view; Robolectric's toast has none. */
	@Implements(Toast.class)
	public static class PhoneToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			toast.setView(ToastPresenter.getTextToastView(context, text));
			return toast;
		}
	}

	/** Robolectric's TabHost puts tab indicators in the host; a device puts them in the TabWidget, where the app looks. */
	@Implements(TabHost.class)
	public static class IndicatorsInTabWidget extends ShadowTabHost {
		@Override
		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
			super.addTab(spec);
			View indicator = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
			((ViewGroup) indicator.getParent()).removeView(indicator);
			getTabWidget().addView(indicator);
		}
	}

	/**
	 * The application as installed on a phone with a ready SIM: granted what the manifest asks for,
	 * and BLUETOOTH_CONNECT, which a targetSdk 22 app gets with BLUETOOTH.
	 */
	public static Application install() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		return app;
	}

	/** Starts the cloud stand-in and points the app's cloud addresses at it; stop(cloud) puts them back. */
	public static CloudServer cloud() throws IOException {
		CloudServer cloud = new CloudServer(0);
		urls = new String[] { MagicCare_CommonData.url_to_uploadsignup_detail, MagicCare_CommonData.url_to_uploadlogin_detail,
				MagicCare_CommonData.url_to_upload_user_profile, MagicCare_CommonData.url_to_upload_data };
		MagicCare_CommonData.url_to_uploadsignup_detail = cloud.url("user_registration.php");
		MagicCare_CommonData.url_to_uploadlogin_detail = cloud.url("user_login.php");
		MagicCare_CommonData.url_to_upload_user_profile = cloud.url("userprofile.php");
		MagicCare_CommonData.url_to_upload_data = cloud.url("dataset.php");
		return cloud;
	}

	public static void stop(CloudServer cloud) {
		MagicCare_CommonData.url_to_uploadsignup_detail = urls[0];
		MagicCare_CommonData.url_to_uploadlogin_detail = urls[1];
		MagicCare_CommonData.url_to_upload_user_profile = urls[2];
		MagicCare_CommonData.url_to_upload_data = urls[3];
		cloud.stop();
	}

	/** The app's AsyncTasks run their work at execute(); their results arrive when the main looper idles. */
	public static void asyncAtExecute() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** MagiCareSync keeps the prefs of the first application in a static; each test has a new one. */
	public static void resetSyncPref() {
		ReflectionHelpers.setStaticField(MagiCareSync.class, "pref", null);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks a row of the list dialog shown last. */
	public static void pickFromList(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		list.performItemClick(null, position, position);
		idle();
	}

	/** Enters a number in the two-part number dialog that the row opens. */
	public static void pickNumber(Activity a, int row, String whole, String tenths) {
		click(a, row);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.numberEditText_1)).setText(whole);
		((EditText) d.findViewById(R.id.numberEditText_2)).setText(tenths);
		d.findViewById(R.id.yesButton).performClick();
		idle();
	}
}
