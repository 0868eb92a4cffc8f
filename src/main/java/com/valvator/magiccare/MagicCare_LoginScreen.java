/*
 * Signs a user in by validating the typed username and password and sending them with device
 * identifiers as JSON to the login URL on a background thread. On success it stores the returned
 * profile and settings and opens Logined_Screen. Login_account starts send_to_cloud: its
 * onPreExecute shows a progress dialog, doInBackground fills logindetails and runs
 * send_login_detail_to_cloud, and onPostExecute closes the dialog and calls check_status. The
 * network step reports only through the status field: 1 is success, 2 a connection, server or
 * reply-format error, 3 wrong credentials, and 5 a request that could not be built.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class contains layout for login for the user.
 */
@SuppressWarnings("deprecation")
public class MagicCare_LoginScreen extends Activity implements
		View.OnClickListener {

	private Button LOGIN;
	private String username, password;
	/**
	 * Written on the background thread and read by check_status from onPostExecute, which runs on
	 * the main thread after doInBackground returns.
	 */
	private int status;
	private send_to_cloud login;
	private EditText et_email, et_password;
	/**
	 * Sized by signup_key but read through its first login_key.length - 2 entries, so login_key
	 * may be at most two longer than signup_key. doInBackground fills indices 0 to 3.
	 */
	private String[] logindetails = new String[MagicCare_CommonData.signup_key.length];
	private ProgressDialog MyDialog;
	private final static int DIALOG_PROGRESS = 34;
	static ArrayList<String> user_data_from_server = new ArrayList<String>();
	/**
	 * Static so that the static generate_data_from_json can read stored user data; it is set in
	 * onCreate, before any login can run.
	 */
	private static SharedPreferences pref;

	/**
	 * This will initially draw screen and set appropriate value on it
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_dialog);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		LOGIN = (Button) findViewById(R.id.submit);
		LOGIN.setOnClickListener(this);

		et_email = (EditText) findViewById(R.id.et_email);
		et_password = (EditText) findViewById(R.id.et_password);

	}

	/**
	 * Starts the login when the submit button is pressed
	 */
	@Override
	public void onClick(View v) {

		if (v == LOGIN) {
			Login_account();
		}
	}

	public void Login_account() {

		// equalsIgnoreCase("") only catches a fully empty field, so a field of spaces passes.
		if (et_email.getText().toString().equalsIgnoreCase(""))
			Toast.makeText(getApplicationContext(),
					"Please enter username to register",
					Toast.LENGTH_SHORT).show();
		else if (et_password.getText().toString().equalsIgnoreCase(""))
			Toast.makeText(getApplicationContext(),
					"Please enter password to register",
					Toast.LENGTH_SHORT).show();
		else {
			username = et_email.getText().toString();
			password = et_password.getText().toString();
			// A fresh task is built for each attempt, because an AsyncTask instance can be
			// executed only once.
			login = new send_to_cloud();
			login.execute();

		}

	}

	/**
	 * Runs on the background thread and reports only by setting status, never by returning a
	 * value.
	 */
	public void send_login_detail_to_cloud() {
		HttpURLConnection urlConnection = null;
		String Jsondata = generate_data_into_json();
		if (Jsondata.length() == 0)
			status = 5;
		else {
			try {
				String urlString = MagicCare_CommonData.url_to_uploadlogin_detail;
				URL url = new URL(urlString);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);

				urlConnection.setUseCaches(false);
				// The limit is 100000 ms, so the connect attempt may wait up to 100 seconds; no
				// read timeout is set.
				urlConnection.setConnectTimeout(100000);
				// The JSON travels in a request header named jsonpost, not in the POST body.
				setHeaderFields(Jsondata, urlConnection);

				urlConnection.connect();
				urlConnection.getResponseMessage();
				int statuscode = urlConnection.getResponseCode();

				if (statuscode == 200) {

					InputStream inputStream = urlConnection.getInputStream();
					BufferedInputStream bufferinstream = new BufferedInputStream(
							inputStream);
					// getContentLength returns -1 when the length is unknown, so Math.max keeps
					// the initial capacity at 0 or more. The buffer grows as bytes are appended.
					int lenghtofserversend = urlConnection.getContentLength();
					ByteArrayBuffer baf = new ByteArrayBuffer(
							Math.max(lenghtofserversend, 0));

					long total = 0;

					int current;
					while ((current = bufferinstream.read()) != -1) {
						baf.append((byte) current);
						total++;
					}
					String responseFromServer = new String(baf.toByteArray());

					// This exact reply, ignoring case, is the only rejection the code recognises;
					// any other 200 reply is parsed as profile JSON.
					if (responseFromServer
							.equalsIgnoreCase("Wrong Username or Password."))
						status = 3;
					else {
						boolean data_format_is_correct = generate_data_from_json(responseFromServer);
						if (data_format_is_correct)
							status = 1;
						else
							status = 2;
					}
					bufferinstream.close();
					urlConnection.disconnect();
				} else {
					urlConnection.disconnect();
					status = 2;
				}

			} catch (Exception e) {

				// Any failure lands here as status 2, including a bad URL, a timeout, or a
				// non-JSON exception raised while parsing.
				if (urlConnection != null)
					urlConnection.disconnect();
				status = 2;
			}
		}

	}

	/**
	 * Expects an object with a User_Profile array and keeps only its last element. An empty array
	 * leaves an empty object, so getString("Name") throws and false is returned. Nine fields fill
	 * slots 0 to 8, then stored entries 7 and 8 are inserted at 7, shifting Email and Mobile to 9
	 * and 10. For example, stored [.., d7, d8, ..] gives [Name, DOB, Gender, Height, Weight, Bmi,
	 * Type, d7, d8, Email, Mobile]. A stored list shorter than nine throws
	 * IndexOutOfBoundsException, which escapes this catch.
	 */
	public static boolean generate_data_from_json(String responseFromServer) {

		try {

			JSONObject jsonResponse = new JSONObject(responseFromServer);
			JSONArray profile = jsonResponse.getJSONArray("User_Profile");
			JSONObject user_data = new JSONObject();
			for (int j = 0; j < profile.length(); j++) {
				user_data = profile.getJSONObject(j);
			}
			// The list is static and reused, so it is cleared before the indexed adds, since add
			// at an index needs that index to be no larger than the size.
			user_data_from_server.clear();
			user_data_from_server.add(0, user_data.getString("Name"));
			user_data_from_server.add(1, user_data.getString("DOB"));
			user_data_from_server.add(2, user_data.getString("Gender"));
			user_data_from_server.add(3, user_data.getString("Height"));
			user_data_from_server.add(4, user_data.getString("Weight"));
			user_data_from_server.add(5, user_data.getString("Bmi"));
			user_data_from_server.add(6, user_data.getString("Type"));
			user_data_from_server.add(7, user_data.getString("Email"));
			user_data_from_server.add(8, user_data.getString("Mobile"));
			user_data_from_server.addAll(7, MagicCare_CommonData.get_user_data(pref).subList(7, 9)); // DocNum, DocEmail keep their stored values
			MagicCare_CommonData.set_user_data(pref, user_data_from_server);

		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	/**
	 * A null payload leaves the connection without the header.
	 */
	public static void setHeaderFields(String keyValuePairs,
			HttpURLConnection urlConnection) {
		String key;
		if (keyValuePairs != null) {
			key = "jsonpost";
			String value = keyValuePairs;
			urlConnection.setRequestProperty(key, value);

		}

	}

	/**
	 * Produces {"Sign_In":[{key: value, ...}]} by pairing login_key[i] with logindetails[i].
	 * JSONObject.put with a null value removes the key, so an unset imsi or imei is simply left
	 * out. Returns null if building fails.
	 */
	public String generate_data_into_json() {

		String return_json;
		try {

			JSONObject MYOBJ = new JSONObject();

			JSONArray jsainner = new JSONArray();
			JSONArray data;

			data = new JSONArray();
			JSONObject obj_data = new JSONObject();

			for (int i = 0; i < MagicCare_CommonData.login_key.length - 2; i++) {
				obj_data.put(MagicCare_CommonData.login_key[i], logindetails[i]);
			}

			jsainner.put(0, obj_data);
			MYOBJ.put("Sign_In", jsainner);

			return_json = MYOBJ.toString();
			return return_json;

		} catch (Exception e) {
			return_json = null;
		}
		return return_json;

	}

	/**
	 * Creates the progress dialog shown while connecting
	 */
	protected Dialog onCreateDialog(int id) {
		// MyDialog is kept so that onPostExecute can dismiss it. Because the dialog is cancelable,
		// the back key can close it while the task keeps running, and check_status still runs
		// afterwards.
		Dialog dialog;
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

	private class send_to_cloud extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... value) {
			logindetails[0] = username;
			logindetails[1] = password;
			logindetails[2] = MagicCare_CommonData.imsi;
			logindetails[3] = MagicCare_CommonData.imei;
			send_login_detail_to_cloud();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// removeDialog drops the managed dialog, so the next showDialog builds a fresh one
			// through onCreateDialog.
			removeDialog(DIALOG_PROGRESS);
			if (MyDialog != null && MyDialog.isShowing())
				MyDialog.dismiss();
			check_status();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);

		}

	}

	/**
	 * Result will display after processing
	 */
	public void check_status() {
		// On success, checkEmail decides whether the username is stored as email or phone, and the
		// other setting gets the null_to_server marker. The logged-in flag is then set and
		// Logined_Screen starts. user_loc_value is rebuilt with eleven entries: phone, email, cell
		// id, LAC id, latitude, longitude, imei, profile name, app version, phone type and member
		// id.
		if (status == 1) // success
		{
			MagicCare_CommonData.set_setting_data(pref,
					MagicCare_CommonData.SETTING_Password, password);

			boolean is_email = checkEmail(username);
			if (is_email) {
				MagicCare_CommonData.set_setting_data(pref,
						MagicCare_CommonData.SETTING_email, username);
				MagicCare_CommonData.set_setting_data(pref,
						MagicCare_CommonData.SETTING_Phone,
						MagicCare_CommonData.null_to_server);
			} else {
				MagicCare_CommonData.set_setting_data(pref,
						MagicCare_CommonData.SETTING_Phone, username);
				MagicCare_CommonData.set_setting_data(pref,
						MagicCare_CommonData.SETTING_email,
						MagicCare_CommonData.null_to_server);
			}
			MagicCare_CommonData.set_logined_state(pref, true);
			Intent startupIntent = new Intent(getApplicationContext(),
					Logined_Screen.class);

			startupIntent.putExtra("is_from_login_screen",
					true);
			startActivity(startupIntent);

			// Cleared first because the adds below use explicit indices 0 to 10, which need the
			// list to grow one slot at a time.
			MagicCare_CommonData.user_loc_value.clear();
			MagicCare_CommonData.user_loc_value.add(
					0,
					MagicCare_CommonData.get_setting_data(
							getApplicationContext(), pref,
							MagicCare_CommonData.SETTING_Phone));
			MagicCare_CommonData.user_loc_value.add(
					1,
					MagicCare_CommonData.get_setting_data(
							getApplicationContext(), pref,
							MagicCare_CommonData.SETTING_email));
			MagicCare_CommonData.user_loc_value.add(
					2,
					MagicCare_CommonData.Cell_Id);
			MagicCare_CommonData.user_loc_value.add(
					3,
					MagicCare_CommonData.Lac_Id);
			MagicCare_CommonData.user_loc_value.add(
					4,
					MagicCare_CommonData.Lattitude);
			MagicCare_CommonData.user_loc_value.add(
					5,
					MagicCare_CommonData.Longitude);
			MagicCare_CommonData.user_loc_value.add(
					6,
					MagicCare_CommonData.imei);
			MagicCare_CommonData.user_loc_value.add(
					7,
					user_data_from_server.get(0));
			MagicCare_CommonData.user_loc_value.add(
					8,
					MagicCare_CommonData
							.get_application_version(getApplicationContext()));
			MagicCare_CommonData.user_loc_value.add(
					9,
					MagicCare_CommonData.PhoneType);
			MagicCare_CommonData.user_loc_value.add(
					10,
					MagicCare_CommonData.get_setting_data(
							getApplicationContext(), pref,
							MagicCare_CommonData.SETTING_MemberId));

			this.finish();

		} else if (status == 2) // fail because of connection or server error
		{
			Toast.makeText(getApplicationContext(),
					"Connection error, please try again later",
					Toast.LENGTH_LONG).show();
		} else if (status == 3) // wrong user name or password
		{
			Toast.makeText(getApplicationContext(),
					"Wrong Username or Password.", Toast.LENGTH_LONG).show();
		} else if (status == 5) // request data could not be built
		{
			Toast.makeText(getApplicationContext(), "Failed to register",
					Toast.LENGTH_LONG).show();
		}
	}

	boolean checkEmail(String inputstring) {
		String EMAIL_PATTERN = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(inputstring);
		return matcher.matches();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens MagicCare_Account and closes this screen, returning true to consume the key;
		// other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent startupIntent = new Intent(getApplicationContext(),
					MagicCare_Account.class);
			startActivity(startupIntent);
			this.finish();

		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
}
