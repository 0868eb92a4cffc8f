/*
 * Shows a portrait-locked menu screen with rows for feedback, rating, settings, profile and about,
 * plus a left bar button that closes the screen. One onClick handler sends every click to its
 * action by comparing the clicked view with the stored references. The default shared preferences
 * are loaded in onCreate before any listener is registered, and the profile branch reads the login
 * state from them. The about branch shows a dialog whose text adds the installed versionName to a
 * string resource.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class More_Screen extends Activity implements OnClickListener {

	/**
	 * onClick compares views by reference against these fields, so each must hold the exact view
	 * that the listener was registered on.
	 */
	private RelativeLayout Profile, Setting, Rate, Feedback, About;
	public SharedPreferences pref;
	LinearLayout leftButton;
	LinearLayout rightButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_screen);
		pref = PreferenceManager.getDefaultSharedPreferences(this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Feedback = (RelativeLayout) findViewById(R.id.feedback);
		Feedback.setOnClickListener(this);

		Rate = (RelativeLayout) findViewById(R.id.rate);
		Rate.setOnClickListener(this);

		Setting = (RelativeLayout) findViewById(R.id.setting);
		Setting.setOnClickListener(this);

		Profile = (RelativeLayout) findViewById(R.id.profile);
		Profile.setOnClickListener(this);

		About = (RelativeLayout) findViewById(R.id.about);
		About.setOnClickListener(this);

		leftButton = (LinearLayout) findViewById(R.id.ltbuttonbar_status);
		leftButton.setOnClickListener(this);

		rightButton = (LinearLayout) findViewById(R.id.rtbuttonbar_status);
		rightButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == Feedback) {
			email_feedback_to_us();
		} else if (v == Rate) {
			String url = MagicCare_CommonData.google_play_link;
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// FLAG_ACTIVITY_NEW_TASK starts the viewer for the store link in its own task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);

		} else if (v == Setting) {
			Intent startupIntent = new Intent(getApplicationContext(),
					MagiCare_SettingScreen.class);
			startupIntent.putExtra("is_auto_call", false);
			startActivity(startupIntent);
		} else if (v == Profile) {
			// Reads the login state from the preferences loaded in onCreate. When not logged in,
			// the helper opens the profile flow; otherwise the profile screen opens with call_from
			// set to "More".
			boolean login_state = MagicCare_CommonData
					.get_logined_state(pref);
			if (!login_state) {
				MagicCare_CommonData.open_profile_activity(
						getApplicationContext(), pref);
			} else {
				Intent startupIntent = new Intent(getApplicationContext(),
						User_Profile_Screen.class);
				startupIntent.putExtra("call_from", "More");
				startActivity(startupIntent);
			}
		} else if (v == About)
		{
			show_About_dialogue();
		} else if (v == leftButton) {
			finish();
		}

	}

	/**
	 * Builds the about text from the R.string.about resource plus the package versionName. If the
	 * package lookup throws, a fixed version string is appended instead.
	 */
	public void show_About_dialogue() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("About Us");
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String version = pInfo.versionName;
			alertDialog.setMessage(getResources().getString(R.string.about)
					.toString() + version);
		} catch (Exception e) {
			alertDialog.setMessage(getResources().getString(R.string.about)
					.toString() + "2.1.2");
		}

		alertDialog.setIcon(R.drawable.dislciamer_icon);
		// The listener does nothing; an AlertDialog button dismisses the dialog on its own.
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}

	/**
	 * Opens a mailto: URI with ACTION_VIEW, with a fixed subject and the store link as the body.
	 * If no installed app handles mailto, startActivity throws ActivityNotFoundException.
	 */
	public void email_feedback_to_us() {

		String MessageBody = MagicCare_CommonData.play_store_link;

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"
				+ MagicCare_CommonData.toAddress));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Magicare Feedback");
		intent.putExtra(Intent.EXTRA_TEXT, MessageBody);
		startActivity(intent);
	}
}
