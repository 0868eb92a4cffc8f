/*
 * Gathers tool shortcuts on one screen and routes each tap to a single action. The actions are:
 * dial a stored emergency number or a fixed support number, open the store page, start sync or the
 * profile flow, show the tutorial or reminders, share an invite, or send a feedback email.
 * onCreate must run first, because it sets this activity as click listener for the rows and loads
 * the preferences that onClick, the dialog and the sync icon read. The emergency number is kept in
 * preferences under one setting key. The entry dialog writes it, and a tap on the emergency row
 * reads it.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Tools_And_Emergency extends Activity implements OnClickListener {
	LinearLayout leftButton;
	LinearLayout rightButton;
	private RelativeLayout Emergency_call;
	private RelativeLayout Rate;
	private RelativeLayout Sync;
	private RelativeLayout Tutorial;
	private RelativeLayout On_Off;
	private RelativeLayout Cus_Care;
	private RelativeLayout Buy_Strip;
	private RelativeLayout Alarm;
	private RelativeLayout Invite_friend;
	public SharedPreferences pref;
	String number;
	private ImageView SYNC;
	/**
	 * Dialed through the same call path as the emergency number when the buy-strip row is tapped.
	 */
	private String customerCare = "+15555550100";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_emergency);
		// These default preferences are passed to every MagicCare_CommonData lookup below,
		// including the emergency number, user data, login state and cloud failure flag.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Emergency_call = (RelativeLayout) findViewById(R.id.emergencycall);
		Emergency_call.setOnClickListener(this);

		Rate = (RelativeLayout) findViewById(R.id.rate);
		Rate.setOnClickListener(this);

		Sync = (RelativeLayout) findViewById(R.id.sync);
		Sync.setOnClickListener(this);

		Tutorial = (RelativeLayout) findViewById(R.id.tutorial);
		Tutorial.setOnClickListener(this);

		On_Off = (RelativeLayout) findViewById(R.id.onoff);
		On_Off.setOnClickListener(this);

		Cus_Care = (RelativeLayout) findViewById(R.id.customarecare);
		Cus_Care.setOnClickListener(this);

		Buy_Strip = (RelativeLayout) findViewById(R.id.buystrip);
		Buy_Strip.setOnClickListener(this);

		Alarm = (RelativeLayout) findViewById(R.id.alarm);
		Alarm.setOnClickListener(this);

		Invite_friend = (RelativeLayout) findViewById(R.id.inviteFreind);
		Invite_friend.setOnClickListener(this);

		leftButton = (LinearLayout) findViewById(R.id.ltbuttonbar_status);
		leftButton.setOnClickListener(this);
		rightButton = (LinearLayout) findViewById(R.id.rtbuttonbar_status);
		rightButton.setOnClickListener(this);

		// Only looked up here; its image is set later in onResume through setSyncIcon.
		SYNC = (ImageView) findViewById(R.id.sync_image);

	}

	/**
	 * Places a direct call only when the SIM reports ready; otherwise it shows a toast and does
	 * nothing else.
	 */
	public void make_a_emergency_call(String numberToCall) {
		TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telMgr.getSimState() != TelephonyManager.SIM_STATE_READY) {
			Toast.makeText(getApplicationContext(),
					"Please check your SIM.", Toast.LENGTH_LONG).show();
		} else {
			// Uri.encode percent-escapes characters such as '+' so the number survives inside a
			// tel: URI; it returns null only for null input, which the check below skips silently.
			String num = Uri.encode(numberToCall);
			if (num != null) {
				// ACTION_CALL needs call permission and a dialer; any exception from
				// startActivity, such as a SecurityException, becomes a short error toast instead
				// of a crash.
				try {
					Intent callIntent = new Intent(
							Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + num));
					startActivity(callIntent);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Error in your phone call",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Reuses the add_new_reading layout as a phone-number prompt, prefilled with the currently
	 * saved emergency number so it can be edited.
	 */
	public void Enter_Emergency_num_dialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.add_new_reading);
		dialog.setCancelable(true);
		Button set = (Button) dialog.findViewById(R.id.submit);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);

		final EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
		et_text.setInputType(InputType.TYPE_CLASS_PHONE);

		et_text.setText(MagicCare_CommonData.get_setting_data(
				getApplicationContext(), pref,
				MagicCare_CommonData.SETTING_Emergency));
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText("Emergency Number");

		set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a truly empty field is rejected, and the dialog then stays open;
				// whitespace-only text is accepted and saved as the number.
				if (et_text.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(getApplicationContext(),
							"Please enter number to set", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Persisted before dismissing, so the next tap on the emergency row finds a
					// non-empty number and dials it directly.
					MagicCare_CommonData.set_setting_data(pref,
							MagicCare_CommonData.SETTING_Emergency, et_text
									.getText().toString());
					Toast.makeText(getApplicationContext(),
							"Emergency Number saved succussfully",
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view identity against the fields bound in onCreate; a view with no
		// matching branch does nothing.
		if (v == Emergency_call) {
			number = MagicCare_CommonData.get_setting_data(
					getApplicationContext(), pref,
					MagicCare_CommonData.SETTING_Emergency);
			// With no saved number, as on first use, the tap opens the entry dialog instead of
			// calling, and the user must tap again to dial.
			if (number.equalsIgnoreCase("")) {
				Enter_Emergency_num_dialog();
			} else {
				make_a_emergency_call(number);
			}
		} else if (v == Rate) {
			String url = MagicCare_CommonData.google_play_link;
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} else if (v == Sync) {
			ArrayList<String> result = new ArrayList<String>();
			ArrayList<String> user_data = MagicCare_CommonData
					.get_user_data(pref);
			boolean isSaved = MagiCareSync.isPairedDevicesSaved(this);
			// A first user-data entry that is empty or still the placeholder "Name" (any case)
			// marks the profile as unfilled, so sync is not started and the user is sent to fill
			// it in.
			if (TextUtils.isEmpty(user_data.get(0))
					|| user_data.get(0).equalsIgnoreCase("Name")) {
				Custom_Toast("Please fill user profile first");
				boolean login_state = MagicCare_CommonData
						.get_logined_state(pref);
				// Logged-out users go through the shared profile opener; logged-in users get
				// User_Profile_Screen directly, flagged with is_auto_call.
				if (!login_state) {
					MagicCare_CommonData.open_profile_activity(
							getApplicationContext(), pref);
				} else {
					Intent startupIntent = new Intent(getApplicationContext(),
							User_Profile_Screen.class);
					startupIntent.putExtra("is_auto_call", true);
					startActivity(startupIntent);
				}
			} else {
				Intent magiCareSyncIntent = new Intent(getApplicationContext(),
						MagiCareSync.class);
				// Sync starts in the "multiple-entry-auto" mode under the category string from
				// R.string.option1.
				magiCareSyncIntent.putExtra("Category",
						getResources().getString(R.string.option1));
				magiCareSyncIntent.putExtra("ModeType", "multiple-entry-auto");
				startActivity(magiCareSyncIntent);
			}
		} else if (v == Tutorial) {
			Intent intent = new Intent(this, MagicCare_Tutorial.class);
			startActivity(intent);
		} else if (v == Cus_Care) {
			email_feedback_to_us();
		} else if (v == Buy_Strip) {
			// Goes through the call method, so the SIM check and the error toast apply to the
			// support number too.
			make_a_emergency_call(customerCare);
		} else if (v == On_Off) {

		} else if (v == Alarm) {
			Intent startupIntent = new Intent(getApplicationContext(),
					MagiCareReminder.class);
			startActivity(startupIntent);
		} else if (v == Invite_friend) {
			shareItem();
		} else if (v == leftButton) {
			// The left bar button closes this screen and returns to whichever activity launched
			// it.
			this.finish();
		}
	}

	/**
	 * Opens the system chooser with a plain-text invite whose subject and body come from string
	 * resources, so any app that accepts text can send it.
	 */
	private void shareItem() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		String shareSubject = getResources().getString(R.string.invite_frnd_sub);
		// E-mail subject
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
		shareIntent.setType("text/plain");

		String shareBody = getResources().getString(R.string.invite_frnd_body);
		// E-mail body/message
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(shareIntent, "Share via"));
	}

	/**
	 * Shows sync_1 when the stored cloud failure flag is set, otherwise the normal sync drawable.
	 */
	public void setSyncIcon(ImageView syncIcon) {
		if (MagicCare_CommonData.getCloudFailureStatus(pref)) {
			syncIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.sync_1));
		} else {
			syncIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.sync));
		}

	}

	@Override
	protected void onResume() {
		Log.v("Tools", "resume() called");
		super.onResume();
		// Runs on every return to the foreground, so a cloud failure recorded while away shows
		// without recreating the activity.
		setSyncIcon(SYNC);
	}

	/**
	 * A mailto: URI opened with ACTION_VIEW lets an email app prefill the recipient; the body
	 * carries the store link.
	 */
	public void email_feedback_to_us() {
		String MessageBody = MagicCare_CommonData.play_store_link;
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("mailto:" + MagicCare_CommonData.toAddress));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Magicare Feedback");
		intent.putExtra(Intent.EXTRA_TEXT, MessageBody);
		startActivity(intent);
	}

	/**
	 * Assumes the toast's default view is a LinearLayout whose first child is the message
	 * TextView, then enlarges that text to 17sp.
	 */
	public void Custom_Toast(String s) {
		Toast toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		LinearLayout toastLayout = (LinearLayout) toast.getView();
		TextView toastTV = (TextView) toastLayout.getChildAt(0);
		toastTV.setTextSize(17);
		toast.show();
	}
}
