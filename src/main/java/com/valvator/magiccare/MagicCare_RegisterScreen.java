/*
 * Collects a phone number, password, confirmation and optional email for a new account and checks
 * them on the UI thread. It then posts them, with device identifiers and stored profile data, as
 * one JSON string to the sign-up endpoint from a background task. registeration fills the emailid,
 * password and phone fields that send_to_cloud reads. The upload writes its outcome into the
 * shared status field. check_status reads that field on the main thread after the task ends and
 * saves settings, shows a dialog or opens the profile screen.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class MagicCare_RegisterScreen extends Activity implements
		View.OnClickListener {

	private SharedPreferences pref;
	private Button REGISTER;
	private EditText et_password;
	private EditText et_cnfmpassword;
	/**
	 * Outcome code written by the upload methods and read by check_status: 1 created, 2 connection
	 * failure or unrecognised reply, 3 email taken, 4 phone taken, 5 empty JSON, 6 first profile
	 * value equals "Name", 9 created but doctor part failed.
	 */
	private int status;

	private send_to_cloud sign_up;
	private ProgressDialog MyDialog;
	private TextView textView1;
	private TextView textView2;
	protected CheckBox checkboxMailOption;
	private TextView textView3;
	/**
	 * Mirrors the mail checkbox and is persisted through setMailSetting on each toggle; the
	 * listener fires only on a change, so the initial true is not saved until the user toggles the
	 * box.
	 */
	private boolean checBoxISON = true;
	private EditText et_phone;
	private EditText et_email;
	/**
	 * Managed-dialog id passed to showDialog and removeDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_PROGRESS = 0x22;
	/**
	 * Sized to signup_key so generate_data_into_json can pair each key with the same index;
	 * get_details_to_send fills only indexes 0 to 4, so signup_key needs at least five entries and
	 * any entries past index 4 stay null.
	 */
	String[] signupdetails = new String[MagicCare_CommonData.signup_key.length];
	/**
	 * Replaced by get_details_to_send; its indexes line up with user_detail when the JSON is
	 * built.
	 */
	ArrayList<String> user_data = new ArrayList<String>();
	private String emailid;
	private String password;
	private String phone;
	/**
	 * Request code for the profile screen, checked in onActivityResult.
	 */
	public static final int USER_PROFILE_RESULT = 13;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_dialog);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		textView1 = (TextView) findViewById(R.id.inst1);
		textView1.setText(Html.fromHtml(getResources().getString(
				R.string.register_int1)));
		textView2 = (TextView) findViewById(R.id.inst2);
		textView2.setText(Html.fromHtml(getResources().getString(
				R.string.register_int2)));
		textView3 = (TextView) findViewById(R.id.mail_chkbox_text);
		checkboxMailOption = (CheckBox) findViewById(R.id.checkBoxmailOption);
		checkboxMailOption
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (buttonView.isChecked()) {
							checBoxISON = true;
							textView3.setText(getResources().getString(
									R.string.mail_chkbox_on_text));
						} else {
							checBoxISON = false;
							textView3.setText(getResources().getString(
									R.string.mail_chkbox_off_text));
						}

						MagicCare_CommonData.setMailSetting(pref, checBoxISON);
					}
				});

		REGISTER = (Button) findViewById(R.id.submit);
		REGISTER.setOnClickListener(this);

		et_email = (EditText) findViewById(R.id.et_email);
		et_password = (EditText) findViewById(R.id.et_password);
		et_cnfmpassword = (EditText) findViewById(R.id.et_cnfmpassword);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// Prefills from shared static values unless they still hold the placeholder texts,
		// compared ignoring case.
		if (!MagicCare_CommonData.Phonenumber.equalsIgnoreCase("Enter No.")) {
			et_phone.setText(MagicCare_CommonData.Phonenumber);
		}
		if (!MagicCare_CommonData.Email_Id.equalsIgnoreCase("Email")) {
			et_email.setText(MagicCare_CommonData.Email_Id);
		}

	}

	public void onClick(View v) {

		if (v == REGISTER) {
			registeration();
		}
	}

	/***
	 * To perform registeration process
	 */
	public void registeration() {

		// Checks run in order and stop at the first failure, showing one short toast (duration 0);
		// for example "12345" passes the empty check but fails the length check below.
		if (et_phone.getText().toString().equalsIgnoreCase(""))
			Toast.makeText(getApplicationContext(),
					"Please enter Phonenumber to Register", 0).show();
		else if (et_phone.getText().toString().length() < 10
				|| isValidPhoneNumber(et_phone.getText().toString()) == false) {
			Toast.makeText(getApplicationContext(),
					"Please enter valid Phonenumber to Register", 0).show();
		} else if (et_password.getText().toString().equalsIgnoreCase(""))
			Toast.makeText(getApplicationContext(),
					"Please enter password to Register", 0).show();
		else if (et_password.getText().toString().length() < 4)
			Toast.makeText(getApplicationContext(),
					"Please enter password of minimum 4 characters", 0).show();
		else if (!et_password.getText().toString()
				.equals(et_cnfmpassword.getText().toString()))
			Toast.makeText(getApplicationContext(), "Passwords  mismatch", 0)
					.show();
		else {

			// Email is optional; an empty field sends null_to_server instead.
			if (!et_email.getText().toString().equalsIgnoreCase("")) {
				String emailPattern = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+";
				Pattern pattern = Pattern.compile(emailPattern);
				boolean isEmailValid = pattern.matcher(
						et_email.getText().toString()).matches();

				if (isEmailValid == false) {
					Toast.makeText(getApplicationContext(),
							"Please enter valid email address", 0).show();
					return;
				}
				emailid = et_email.getText().toString();

			} else {
				emailid = MagicCare_CommonData.null_to_server;
			}
			password = et_password.getText().toString();
			if (et_phone.getText().toString().equalsIgnoreCase("")) {
				phone = MagicCare_CommonData.null_to_server;
			} else {
				phone = et_phone.getText().toString();
			}
			// A fresh task is created each time because an AsyncTask instance can only be executed
			// once.
			sign_up = new send_to_cloud();
			sign_up.execute();
		}
	}

	/**
	 * Shows the progress dialog before the upload, runs it off the main thread, then hands the
	 * outcome to check_status on the main thread; the returned String is always null and unused.
	 */
	private class send_to_cloud extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... u) {
			get_details_to_send();

			send_signup_detail_to_cloud();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// removeDialog drops the managed dialog so the next showDialog builds a new one
			// through onCreateDialog.
			removeDialog(DIALOG_PROGRESS);
			if (MyDialog != null && MyDialog.isShowing()) {
				MyDialog.dismiss();
			}
			// AsyncTask makes the status written in doInBackground visible here, so it must be
			// read after the upload, not in onPreExecute.
			check_status();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);

		}

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);

		}

	}

	/**
	 * The slot order must match signup_key because generate_data_into_json pairs them by index;
	 * user_data is reloaded here so a profile saved in the meantime is picked up on a retry.
	 */
	public void get_details_to_send() {

		signupdetails[0] = emailid;
		signupdetails[1] = phone;
		signupdetails[2] = password;
		signupdetails[3] = MagicCare_CommonData.imsi;
		signupdetails[4] = MagicCare_CommonData.imei;
		user_data = MagicCare_CommonData.get_user_data(pref);

	}

	/**
	 * Finds the first "DocNum" entry among all but the last two user_detail keys; if user_data has
	 * more than one entry, it toasts when the value at that index is empty, then stops scanning.
	 */
	private void checkDoctorsField() {
		for (int j = 0; j < MagicCare_CommonData.user_detail.length - 2; j++) {
			if ((MagicCare_CommonData.user_detail[j]
					.equalsIgnoreCase("DocNum"))
					&& (user_data.size() > 1)) {
				if (TextUtils.isEmpty(user_data.get(j).toString())) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.doctors_field_empty),
							0).show();
				}
				break;
			}

		}

	}

	/**
	 * Variant using HttpURLConnection directly: it sets status 6 without sending when the first
	 * profile value equals "Name". Otherwise it sends the JSON as the "jsonpost" request header,
	 * reads the whole reply and maps its exact text to a status.
	 */
	public void send_signup_detail_to_cloud1() {
		if (user_data.get(0).equalsIgnoreCase("Name")) {
			status = 6;
		} else {
			HttpURLConnection conn = null;
			// create the data in json format

			String JsonData = generate_data_into_json();

			if (JsonData.length() == 0) {
				status = 5;
			} else {

				try {
					String urlString = MagicCare_CommonData.url_to_uploadsignup_detail;

					URL url = new URL(urlString);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");

					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setConnectTimeout(100000);
					setHeaderFields(JsonData, conn);
					conn.connect();

					conn.getResponseMessage();
					int responseCode = conn.getResponseCode(); // Send the
																// request.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();

						BufferedInputStream bis = new BufferedInputStream(is);

						int lenghtOfFile = conn.getContentLength();
						// getContentLength returns -1 when the length is unknown, so the initial
						// capacity is clamped to 0; the buffer grows as bytes are appended.
						ByteArrayBuffer baf = new ByteArrayBuffer(
								Math.max(lenghtOfFile, 0));
						long total = 0;
						while (true) {
							int current = bis.read();
							if (current == -1) {
								break;
							}
							baf.append((byte) current);
							total++;

						}

						lenghtOfFile = (int) baf.length();

						// Decodes the reply with the platform default charset.
						String responceFromserver = new String(
								baf.toByteArray());

						// Replies are matched as whole strings ignoring case; any other text, like
						// a non-200 code or an exception, ends as status 2.
						if (responceFromserver
								.equalsIgnoreCase("Email id already exists.")) {
							status = 3;
						} else if (responceFromserver
								.equalsIgnoreCase("Phone Number already exists.")) {
							status = 4;
						} else if (responceFromserver
								.equalsIgnoreCase("User Successfully Created")) {
							status = 1;
						} else if (responceFromserver
								.equalsIgnoreCase("User created. Doctor failed.")) {
							status = 9;

						} else {
							status = 2;
						}
						// disconnect
						conn.disconnect();

					} else {
						conn.disconnect();
						status = 2;
					}

				} catch (Exception e) {
					if (conn != null) {
						conn.disconnect();
					}
					status = 2;
				}

			}
		}

	};

	/**
	 * Carries the JSON as a request header named "jsonpost"; a null value leaves the connection
	 * unchanged.
	 */
	public static void setHeaderFields(String header_fields,
			HttpURLConnection conn) {
		if (header_fields != null) {
			String key = "jsonpost";
			String value = header_fields;
			conn.setRequestProperty(key, value);
		}
	}

	/**
	 * Builds {"Sign_Up":[{...}]}: one object holding every signup_key with its signupdetails
	 * value, plus all but the last two user_detail keys with the matching user_data values. Any
	 * exception returns null.
	 */
	public String generate_data_into_json() {
		String response = null;
		try {
			JSONObject MYOBJ = new JSONObject();

			JSONArray array = new JSONArray();
			JSONObject arrayOBJ = new JSONObject();
			int j;
			for (j = 0; j < MagicCare_CommonData.signup_key.length; j++) {
				arrayOBJ.put(MagicCare_CommonData.signup_key[j],
						signupdetails[j]);
			}

			// When the first profile value equals "Name", the list is rebuilt with the same fixed
			// string for each sent field, so the loop below has one value per key.
			if (user_data.get(0).equalsIgnoreCase("Name")) {
				user_data.clear();
				for (int ii = 0; ii < MagicCare_CommonData.user_detail.length - 2; ii++) {
					user_data.add(ii, "54321");
				}
			}
			for (int i = 0; i < MagicCare_CommonData.user_detail.length - 2; i++) {
				arrayOBJ.put(MagicCare_CommonData.user_detail[i],
						user_data.get(i));
			}
			array.put(0, arrayOBJ);
			MYOBJ.put("Sign_Up", array);
			response = MYOBJ.toString();
			return response;
		} catch (Exception e) {
			return response;
		}
	}

	/**
	 * Path used by send_to_cloud: it sends the JSON as form pair "jsonpost" through SendRequest
	 * and maps the reply text exactly as send_signup_detail_to_cloud1 does. A non-200 code or any
	 * exception gives status 2.
	 */
	public void send_signup_detail_to_cloud() {

		String user_url = MagicCare_CommonData.url_to_uploadsignup_detail;
		try {
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			String JsonData = generate_data_into_json();
			String key = "jsonpost";
			nvps.add(new BasicNameValuePair(key, JsonData));
			SendRequest sendrequest = new SendRequest(1, nvps,
					user_url);
			int response = sendrequest.getResponse();
			if (response == HttpURLConnection.HTTP_OK) {

				String Status = sendrequest.getStatus();

				if (Status.equalsIgnoreCase("Email id already exists.")) {
					status = 3;
				} else if (Status
						.equalsIgnoreCase("Phone Number already exists.")) {
					status = 4;
				} else if (Status.equalsIgnoreCase("User Successfully Created")) {
					status = 1;

				} else if (Status
						.equalsIgnoreCase("User created. Doctor failed.")) {
					status = 9;
				} else {
					// unknown server reply is treated as a failed registration
					status = 2;
				}
			} else {
				status = 2;
			}
		} catch (Exception e) {
			status = 2;
		}
	}

	/**
	 * Builds the "Connecting" spinner that the back key can cancel but a touch outside cannot;
	 * other ids get no dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {

		case DIALOG_PROGRESS:
			MyDialog = new ProgressDialog(this);
			MyDialog.setMessage("Connecting");
			MyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			MyDialog.setCanceledOnTouchOutside(false);
			MyDialog.setCancelable(true);
			MyDialog.show();
			dialog = MyDialog;
			break;

		default:
			dialog = null;

		}

		return dialog;
	}

	/**
	 * The title picks the icon and the button's effect: "Congratulations!!" closes the dialog and
	 * the activity, and any other title closes only the dialog unless status is 9. The comparison
	 * ignores case and relies on the alert and congratulations string resources reading "Alert"
	 * and "Congratulations!!".
	 */
	private void show_Alert_dialogue(final String title, final String msg) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setCancelable(true);
		Button set = (Button) dialog.findViewById(R.id.submit);
		TextView titletext = (TextView) dialog.findViewById(R.id.title);
		titletext.setText(title);
		TextView bodytext = (TextView) dialog.findViewById(R.id.body);
		bodytext.setText(msg);

		ImageView icon = (ImageView) dialog.findViewById(R.id.title_icon);
		if (title.equalsIgnoreCase("Alert")) {
			icon.setBackgroundResource(R.drawable.alert);
			set.setText("Dismiss");
		} else if (title.equalsIgnoreCase("Congratulations!!")) {
			icon.setBackgroundResource(R.drawable.congratulations);
		}
		set.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (title.equalsIgnoreCase("Congratulations!!")) {
					dialog.dismiss();
					finish();
				} else {
					dialog.dismiss();
					if (status == 9) {
						finish();
					}

				}
			}
		});

		// now that the dialog is set up, it's time to show it
		dialog.show();
	}

	/**
	 * Acts on the status left by the last upload; statuses 1 and 9 both count as a created
	 * account, and 9 also ends the activity when its alert is dismissed.
	 */
	public void check_status() {

		if (status == 1
				|| status == 9) {

			// Credentials are saved before user_loc_value is filled, because indexes 0 and 1 are
			// read back from these settings.
			MagicCare_CommonData.set_setting_data(pref,
					MagicCare_CommonData.SETTING_email, emailid);
			MagicCare_CommonData.set_setting_data(pref,
					MagicCare_CommonData.SETTING_Phone, phone);
			MagicCare_CommonData.set_setting_data(pref,
					MagicCare_CommonData.SETTING_Password, password);

			String msg;

			if (status == 9) {
				msg = getResources().getString(
						R.string.profile_saved_success_doctor_fails);
				show_Alert_dialogue(
						getResources().getString(R.string.alert), msg);
			} else {
				msg = getResources().getString(R.string.profile_saved_success);
				show_Alert_dialogue(
						getResources().getString(R.string.congratulations),
						msg);
			}

			MagicCare_CommonData.set_logined_state(pref, true);

			// Each add inserts at its index, so an empty list ends up holding exactly these eleven
			// values in order, while entries already present would be shifted to after them.
			MagicCare_CommonData.user_loc_value.add(0,
					MagicCare_CommonData
							.get_setting_data(getApplicationContext(),
									pref, MagicCare_CommonData.SETTING_Phone));
			MagicCare_CommonData.user_loc_value.add(1,
					MagicCare_CommonData
							.get_setting_data(getApplicationContext(),
									pref, MagicCare_CommonData.SETTING_email));

			MagicCare_CommonData.user_loc_value.add(2,
					MagicCare_CommonData.Cell_Id);

			MagicCare_CommonData.user_loc_value.add(3,
					MagicCare_CommonData.Lac_Id);
			MagicCare_CommonData.user_loc_value.add(4,
					MagicCare_CommonData.Lattitude);
			MagicCare_CommonData.user_loc_value.add(5,
					MagicCare_CommonData.Longitude);
			MagicCare_CommonData.user_loc_value.add(6,
					MagicCare_CommonData.imei);
			MagicCare_CommonData.user_loc_value
					.add(7, user_data.get(0));
			MagicCare_CommonData.user_loc_value.add(8,
					MagicCare_CommonData.get_application_version(getApplicationContext()));
			MagicCare_CommonData.user_loc_value.add(9,
					MagicCare_CommonData.PhoneType);
			MagicCare_CommonData.user_loc_value.add(10,
					MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_MemberId));

		} else if (status == 2) {
			Toast.makeText(getApplicationContext(),
					"Connection error, please try again later", 1)
					.show();
		} else if (status == 3) {
			String msg;
			msg = "Enter another Email ID as current one is already registered.";
			show_Alert_dialogue("Alert", msg);
			et_email.setText("");
			et_email.requestFocus();
		} else if (status == 4) {
			String msg;
			msg = "Enter another Phone Number as current one is already registered.";
			show_Alert_dialogue("Alert", msg);
			et_phone.setText("");
			et_phone.requestFocus();
		} else if (status == 5) {
			Toast.makeText(getApplicationContext(), "Failed to register", 1).show();
		} else if (status == 6) {
			Toast.makeText(this, "Please complete your profile first", 0)
					.show();
			// Status 6 opens the profile screen for a result; onActivityResult restarts the upload
			// when it returns.
			Intent startupIntent = new Intent(getApplicationContext(),
					User_Profile_Screen.class);
			startupIntent.putExtra("call_from", "Account");
			startActivityForResult(startupIntent, USER_PROFILE_RESULT);
		}

	}

	/**
	 * Clears the BG, Medicine and HBA1C tables through DataBase_Functions.
	 */
	public void delete_db() {
		DataBase_Functions.deleteTable("BG");
		DataBase_Functions.deleteTable("Medicine");
		DataBase_Functions
				.deleteTable("HBA1C");
	}

	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// The upload reruns only for an OK result with a non-null intent, reusing the fields
		// validated earlier; get_details_to_send reloads the profile.
		if (requestCode == USER_PROFILE_RESULT) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					sign_up = new send_to_cloud();
					sign_up.execute();

				}
			}
		}
	}

	/**
	 * Exit the activity when pressed Backkey.
	 */

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and consumes the key; every other key goes to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Drops one leading '+' and then requires digits only: "+919876543210" is valid and "98-765"
	 * is not. A lone "+" becomes empty and matches, so callers rely on the separate length check.
	 */
	private boolean isValidPhoneNumber(String target) {
		boolean isPhnoValid = false;
		String charac = "^[0-9]*$";
		if (target == null || TextUtils.isEmpty(target)) {
			isPhnoValid = false;
		} else {
			if (target.startsWith("+", 0)) {

				target = target.substring(1, target.length());

			}
			Pattern pattern = Pattern.compile(charac);
			isPhnoValid = pattern.matcher(target).matches();

		}

		return isPhnoValid;
	}

}
