/*
 * An Android profile screen that collects the doctor's email, the doctor's phone number, an
 * emergency number and an English or Hindi language choice, prefilled from shared preferences. The
 * left arrow saves the fields and reopens the previous profile page. The right arrow or the next
 * button validates and saves, then runs an AsyncTask that shows a progress dialog and calls the
 * shared sign-up upload in the background. The integer field status carries that upload's result
 * code to check_status, which shows a toast or dialog and, on success, marks the user logged in
 * and rebuilds the shared location value list.
 */
package com.valvator.magicareprofile;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.magiccare.DataBase_Functions;
import com.valvator.magiccare.MagicCare_CommonData;
import com.valvator.magiccare.MagicCare_MainMenu;
import com.valvator.magiccare.R;
import com.valvator.magiccare.SendRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen activity that is also the click listener for every clickable view it binds, so onClick
 * tells the views apart by identity.
 */
public class User_Profile_doc_no_p6 extends Activity implements View.OnClickListener{
	 private LinearLayout ENG_LANG_LAYOUT;
	 private LinearLayout HINDI_LANG_LAYOUT;
	  private RadioButton ENG_LANG_RADIO;
	 private RadioButton HINDI_LANG_RADIO;
		private LinearLayout  DOC_EMAIL;
		private LinearLayout  DOC_NO;
		private LinearLayout  EMERGENCY_NO;
		private LinearLayout  AUDIO;
		private EditText  ET_DOC_EMAIL;
		private EditText  ET_DOC_NO;
		private EditText  ET_EMERGENCY_NO;
		
		
	    Button left_arrow_bar;
		Button right_arrow_bar;
		Button button_nxt;
		public SharedPreferences pref;
		private ArrayList<String> user_data = new ArrayList<String>();
		/**
		 * Sized to match MagicCare_CommonData.signup_key so generate_data_into_json can pair each
		 * key with the value at the same index; get_details_to_send fills slots 0 to 5.
		 */
		private String[]signupdetails = new String[MagicCare_CommonData.signup_key.length];
		/**
		 * Same value as the request code handled in onActivityResult.
		 */
		public static final int USER_PROFILE_RESULT = 13;
		/**
		 * Upload result code: 1 created, 2 connection failure, 3 email taken, 4 phone taken, 9
		 * user created but doctor failed; check_status also handles 5 and 6. It is written on the
		 * background thread and read on the UI thread in onPostExecute.
		 */
		private int status;
		/**
		 * Set in onCreateDialog so onPostExecute can dismiss the spinner if it is still showing.
		 */
		private ProgressDialog MyDialog;
		private static final int DIALOG_PROGRESS = 34;
		
		@Override
		protected void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			setContentView(R.layout.user_profile_doc_no);
			pref = PreferenceManager.getDefaultSharedPreferences(this);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			// Loads the stored profile list; set_default_text reads the doctor number at index 7
			// and the doctor email at index 8.
			user_data = MagicCare_CommonData.get_user_data(pref);
			String subTitleStr = "<b>"
					+ getResources().getString(
							R.string.profile_share_doctor_data_title)
					+ "</b>";
			TextView subTitle = (TextView) findViewById(R.id.sub_title);
			subTitle.setText(Html.fromHtml(subTitleStr));
			
			
			String emergencyStr = "<b>"
					+ getResources().getString(
							R.string.profile_page_6_doc_text)
					+ "</b>";
			TextView emergencyText = (TextView) findViewById(R.id.emerg_call_text);
			emergencyText.setText(Html.fromHtml(emergencyStr));
			
			String audioStr = "<b>"
					+ getResources().getString(
							R.string.profile_page_6_audio_text)
					+ "</b>";
			TextView audioText = (TextView) findViewById(R.id.profile_page_6_audio_text_view);
			audioText.setText(Html.fromHtml(audioStr));
			
			// Each row layout gets the listener, but onClick has no branch for these rows, so
			// tapping them does nothing.
			DOC_EMAIL = (LinearLayout) findViewById(R.id.row_1);
			DOC_EMAIL.setOnClickListener(this);
			ET_DOC_EMAIL = (EditText) findViewById(R.id.doc_email_entry);
			
			DOC_NO = (LinearLayout) findViewById(R.id.row_2);
			DOC_NO.setOnClickListener(this);
			ET_DOC_NO = (EditText) findViewById(R.id.doc_no_entry);
						
			EMERGENCY_NO = (LinearLayout) findViewById(R.id.row_4);
			EMERGENCY_NO.setOnClickListener(this);
			ET_EMERGENCY_NO = (EditText) findViewById(R.id.emergency_no_entry);
			
            ENG_LANG_LAYOUT = (LinearLayout) findViewById(R.id.language_english_layout);
			ENG_LANG_LAYOUT.setOnClickListener(this);
			HINDI_LANG_LAYOUT = (LinearLayout) findViewById(R.id.language_hindi_layout);
			HINDI_LANG_LAYOUT.setOnClickListener(this);
			
			 ENG_LANG_RADIO= (RadioButton) findViewById(R.id.language_radio_button_english);
			 HINDI_LANG_RADIO= (RadioButton) findViewById(R.id.language_radio_button_hindi);
			
			left_arrow_bar = (Button) findViewById(R.id.bar_arrow_left);
			left_arrow_bar.setOnClickListener(this);
			right_arrow_bar = (Button) findViewById(R.id.bar_arrow_right);
			right_arrow_bar.setOnClickListener(this);
			right_arrow_bar.setBackgroundResource(R.drawable.bar_arrow_right_orange);
			button_nxt = (Button)findViewById(R.id.next_btn);
			button_nxt.setOnClickListener(this);
			// Must run after every view above is bound, because it writes into the edit texts and
			// the radio buttons.
			set_default_text();
		}
			@Override
			protected void onResume(){
				super.onResume();
			}
			
			@Override
			protected void onStop(){
				super.onStop();
			}
			
			@Override
			protected void onPause(){
				super.onPause();
			}
			/**
			 * Prefills the fields from storage, skipping empty values and the placeholders
			 * "DocNum" and "DocEmail", then restores the language radio buttons.
			 */
			public void set_default_text() {
				String emer_number = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref,
						MagicCare_CommonData.SETTING_Emergency);
				if (emer_number.length() != 0)
					ET_EMERGENCY_NO.setText(emer_number);
				String doctor_number = user_data.get(7).toString();
				// A stored "DocNum" placeholder is cleared in preferences, but the local copy
				// still holds it, so the next check must exclude it as well.
				if (doctor_number.equalsIgnoreCase("DocNum")) 
					MagicCare_CommonData.set_user_data_start(pref,MagicCare_CommonData.user_detail[7], "");
				if (!TextUtils.isEmpty(doctor_number) && doctor_number.length() != 0
						&& !doctor_number.equalsIgnoreCase("DocNum"))
					ET_DOC_NO.setText(doctor_number);
				String doctor_email = user_data.get(8).toString();
				
				if (!TextUtils.isEmpty(doctor_email) && doctor_email.length() != 0
						&& !doctor_email.equalsIgnoreCase("DocEmail"))
					ET_DOC_EMAIL.setText(doctor_email);
				
				boolean lang = MagicCare_CommonData.getLanguageSetting(pref);
				// setLanguageLayout also writes the choice back to preferences, so restoring the
				// saved value rewrites it unchanged.
				setLanguageLayout(lang);
			}

			
		/**
		 * Finishes this screen and opens page 5 whether or not save_profile_data passed
		 * validation; a failed save only leaves a toast.
		 */
		private void save_data_and_goto_previous_page(){
			save_profile_data();
				finish();
				Intent startupIntent = new Intent(getApplicationContext(), User_Profile_Register_p5.class);
				startActivity(startupIntent);
		
	}

	private void save_data_and_goto_next_page() {
		
		// The upload starts only when validation passed. A new task object is created for each run
		// because an AsyncTask instance can be executed only once.
		boolean data_saved = save_profile_data();
		if(data_saved){
			sign_up = new send_to_cloud();
		    sign_up.execute();
		}
		
	}
	
	
	/**
	 * Validates the three fields in order and writes them only if all pass. An empty email or
	 * empty emergency number is allowed; an invalid one shows a toast and returns false. Example:
	 * all three fields empty gives the doctors_field_empty toast, then saves three empty values
	 * and returns true.
	 */
	private boolean save_profile_data(){
		boolean saved = false;
		String Doctors_email = ET_DOC_EMAIL.getText().toString().trim();
		boolean isValidEmailId = MagicCare_CommonData
				.isValidEmailId(Doctors_email);
		if (!TextUtils.isEmpty(Doctors_email) && !isValidEmailId) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.doctors_email_field_invalid),
					Toast.LENGTH_SHORT).show();
		} else {
			String Doctors_no = ET_DOC_NO.getText().toString().trim();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			boolean isValidDocNO = MagicCare_CommonData.isValidPhoneNumber(Doctors_no);
			// An empty doctor number only warns; an invalid one stops the save
			if (TextUtils.isEmpty(Doctors_no)) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.doctors_field_empty),
						Toast.LENGTH_SHORT).show();
			}  else if (!isValidDocNO) {
				Toast.makeText(this,getResources().getString(R.string.doctors_field_invalid),Toast.LENGTH_SHORT).show();
				return saved;
			}
			String emergency_no = ET_EMERGENCY_NO.getText().toString().trim();
			boolean isValidEmerNo= MagicCare_CommonData.isValidPhoneNumber(emergency_no);
			if (!TextUtils.isEmpty(emergency_no) && !isValidEmerNo) {
				Toast.makeText(this, getResources().getString(R.string.phone_field_invalid), Toast.LENGTH_SHORT).show();
			} else {
				// The emergency number goes to settings, while the doctor number and email go into
				// the profile list at the keys for indices 7 and 8.
				MagicCare_CommonData.set_setting_data(pref,MagicCare_CommonData.SETTING_Emergency, emergency_no);
				MagicCare_CommonData.set_user_data_start(pref,MagicCare_CommonData.user_detail[7], Doctors_no);
				MagicCare_CommonData.set_user_data_start(pref,MagicCare_CommonData.user_detail[8], Doctors_email);
				saved = true;
			}
		}
		return saved;
	}
	
	
	@Override
	public void onClick(View v){
		if(v == ENG_LANG_LAYOUT || v == HINDI_LANG_LAYOUT){
				if(v == ENG_LANG_LAYOUT)
					setLanguageLayout(true);
				else 
					setLanguageLayout(false);
		}else {
			if(v == left_arrow_bar)
				save_data_and_goto_previous_page();
			else if(v == right_arrow_bar || v == button_nxt)
				save_data_and_goto_next_page();	
		}
	}
	
	/**
	 * Shows a title-less dialog using the custom list layout, setting only its header text; no
	 * list items are supplied here.
	 */
	public void show_option_list(String listfor){
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_list_dialog);
		TextView textview = (TextView) dialog.findViewById(R.id.textView1);
		textview.setText("Please Select");
		dialog.show();
		
	}
	
	/**
	 * true selects English and calls setLanguageSetting; false selects Hindi and calls
	 * resetLanguageSetting, so the stored setting follows every radio change.
	 */
	private void setLanguageLayout(boolean lang){
		if(lang){
			ENG_LANG_RADIO.setChecked(true);
			HINDI_LANG_RADIO.setChecked(false);
			MagicCare_CommonData.setLanguageSetting(pref);
		}else{
			ENG_LANG_RADIO.setChecked(false);
			HINDI_LANG_RADIO.setChecked(true);
			MagicCare_CommonData.resetLanguageSetting(pref);
		}
		
	}
	
	/**
	 * Fills the first six sign-up slots from settings and device values, which requires signup_key
	 * to have at least six entries, and reloads user_data so the JSON is built from the latest
	 * stored profile.
	 */
	public void get_details_to_send() {
		signupdetails[0] = MagicCare_CommonData.get_setting_data(
				getApplicationContext(), pref,
				MagicCare_CommonData.SETTING_email);
		signupdetails[1] = MagicCare_CommonData.get_setting_data(
				getApplicationContext(), pref,
				MagicCare_CommonData.SETTING_Phone);
		signupdetails[2] = MagicCare_CommonData.get_setting_data(
				getApplicationContext(), pref,
				MagicCare_CommonData.SETTING_Password);
		signupdetails[3] = MagicCare_CommonData.imsi;
		signupdetails[4] = MagicCare_CommonData.imei;
		signupdetails[5] = MagicCare_CommonData
				.get_application_version(getApplicationContext());
		user_data = MagicCare_CommonData.get_user_data(pref);
	}
	
	
	/**
	 * Scans every profile key except the last two for "DocNum" and warns if its stored value is
	 * empty. It stops at the first match only when the profile list has more than one entry;
	 * otherwise it keeps scanning.
	 */
	private void checkDoctorsField() {
		for (int j = 0; j < MagicCare_CommonData.user_detail.length-2; j++) {
			if (MagicCare_CommonData.user_detail[j].equalsIgnoreCase("DocNum")) {
				if (user_data.size() > 1) {
					if (TextUtils.isEmpty(user_data.get(j).toString())) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.doctors_field_empty),
								Toast.LENGTH_SHORT).show();
					} 
					break;
				}

			}

		}

	}

	public static void setHeaderFields(String header_fields,
			HttpURLConnection conn) {
		// A null header leaves the connection unchanged; any other value is sent as the "jsonpost"
		// request property.
		if (header_fields == null) {

		} else {
			conn.setRequestProperty("jsonpost", header_fields);// Json data
		}
	}
	
	
	/**
	 * Builds {"Sign_Up":[{...}]}, whose single object maps every sign-up key to signupdetails and
	 * every profile key except the last two to user_data. Any exception, such as user_data holding
	 * fewer entries than those keys, makes it return null. Example: eleven profile keys send keys
	 * 0 to 8.
	 */
	public String generate_data_into_json() {
		String user_data_json_obj = null;
		try {
			JSONObject MYOBJ = new JSONObject();
			JSONArray array = new JSONArray();
			JSONObject arrayOBJ = new JSONObject();
			for (int j = 0; j < MagicCare_CommonData.signup_key.length; j++) {
				arrayOBJ.put(MagicCare_CommonData.signup_key[j], signupdetails[j]);

			}
			// Profile still holds the placeholder values, so send dummy data instead
			if (user_data.get(0).equalsIgnoreCase("Name")) {
				// Clears the user_data field itself, so later reads in this activity see the dummy
				// values until it is reloaded.
				user_data.clear();
				for (int j = 0; j < MagicCare_CommonData.user_detail.length-2; j++) {
					user_data.add(j, "54321");

				}
			}
			for (int j = 0; j < MagicCare_CommonData.user_detail.length-2; j++) {
				arrayOBJ.put(MagicCare_CommonData.user_detail[j], user_data.get(j));
			}
			array.put(0, arrayOBJ);
			MYOBJ.put("Sign_Up", array);
			user_data_json_obj = MYOBJ.toString();
		} catch (Exception e) {
		}
		return user_data_json_obj;
	}

	
	/**
	 * Posts the JSON as the form field "jsonpost". On HTTP 200 the reply is split on "|": the
	 * first token picks the code, and a second token is stored as SETTING_Phone and marks the
	 * member id as set. Example: "User Successfully Created|42" gives status 1 and stores "42". An
	 * unmatched message leaves status unchanged; a non-200 reply or any exception gives 2.
	 */
	public void send_signup_detail_to_cloud1() {
		String user_url = MagicCare_CommonData.url_to_uploadsignup_detail;
		try{
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			String JsonData = generate_data_into_json();
			nvps.add(new BasicNameValuePair("jsonpost", JsonData));
			SendRequest sendrequest = new SendRequest(1, nvps, user_url);
			if (sendrequest.getResponse() == 200) {
				String Status = sendrequest.getStatus();
				String[] StatusToken = Status.split("\\|");
				Status = StatusToken[0];
				if(StatusToken.length == 2){
					String memberId = StatusToken[1];
					MagicCare_CommonData.set_setting_data(pref,
							MagicCare_CommonData.SETTING_Phone,memberId);
					MagicCare_CommonData.set_memberId_state(pref,true);
				}
			   if (Status.equalsIgnoreCase("Email id already exists.")) {
				 status = 3;
				} else if (Status.equalsIgnoreCase("Phone Number already exists.")) {
			     status = 4;
				} else if (Status.equalsIgnoreCase("User Successfully Created")) {
				 status = 1;
				}else if (Status.equalsIgnoreCase("User created. Doctor failed.")) {
					 status = 9;
					}           
			} else {
				status = 2;
			}
		} catch (Exception e) {
			status = 2;
		}
		
	}
	
	
	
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
			break;
		}
		return dialog;

	}
	
	/**
	 * The title picks the icon, and "Alert" also relabels the button "Dismiss". The titles are
	 * compared with literals case-insensitively, so titles taken from string resources get an icon
	 * only if their text matches.
	 */
	private void show_Alert_dialogue(final String title, String msg) {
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
	     if(title.equalsIgnoreCase("Alert")){
	    	 icon.setBackgroundResource(R.drawable.alert);
	    	 set.setText("Dismiss");
	     }else if(title.equalsIgnoreCase("Congratulations!!")){
	    	 icon.setBackgroundResource(R.drawable.congratulations);
	    	 
	     }
	    
	    
		// on success go to the main menu, otherwise close this page
		set.setOnClickListener(new View.OnClickListener() {
			// "Congratulations!!" or status 9 opens the main menu with FLAG_ACTIVITY_CLEAR_TOP;
			// every other case closes this screen, such as the taken email or phone alerts.
			public void onClick(View v) {
				if(title.equalsIgnoreCase("Congratulations!!")){
				dialog.dismiss();
				Intent startupIntent = new Intent(getApplicationContext(), MagicCare_MainMenu.class);
				startupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startupIntent);
				}else if(status == 9){
				dialog.dismiss();
				Intent startupIntent = new Intent(getApplicationContext(), MagicCare_MainMenu.class);
				startupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startupIntent);
				}
				else {
				dialog.dismiss();
				finish();
				}
			}
		});
		dialog.show();
	}
	
	
	/**
	 * Holds the most recently started upload task.
	 */
	private send_to_cloud sign_up;

	/**
	 * Upload flow: onPreExecute shows the spinner on the UI thread, doInBackground runs the shared
	 * sign-up upload and stores its code in status, and onPostExecute closes the spinner and hands
	 * the code to check_status.
	 */
	private class send_to_cloud extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... u) {
			status =MagicCare_CommonData.send_signup_detail_to_cloud(getApplicationContext(), pref);
			return null;
			 
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String u) {
			// Removes the managed dialog and then also dismisses MyDialog if it is still showing,
			// so the spinner is closed either way.
			removeDialog(DIALOG_PROGRESS);
			if (MyDialog != null)
				if (MyDialog.isShowing())
					MyDialog.dismiss();
			check_status();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}
	}

	
	/**
	 * Codes 1 and 9 both count as success: each shows a dialog, sets the logged-in state and
	 * rebuilds user_loc_value, and 9 uses the alert title instead of congratulations. Codes 2 to 6
	 * show a toast or dialog; any other value shows nothing.
	 */
	public void check_status(){
		if (status == 1 || status == 9) {
			if (status == 9) {
				String alert = getResources().getString(R.string.profile_saved_success_doctor_fails);
				show_Alert_dialogue(getResources().getString(R.string.alert),alert);
			                         }else{
				String alert = getResources().getString(R.string.profile_saved_success);
				show_Alert_dialogue(getResources().getString(R.string.congratulations),alert);
			}
		
			
			MagicCare_CommonData.set_logined_state(pref, true);
			// The list is emptied first, and add(index, value) inserts, so slots 0 to 10 must be
			// added in this order.
			MagicCare_CommonData.user_loc_value.clear();
			MagicCare_CommonData.user_loc_value.add(0, MagicCare_CommonData.get_setting_data(getApplicationContext(), pref,MagicCare_CommonData.SETTING_Phone));
			MagicCare_CommonData.user_loc_value.add(1, MagicCare_CommonData.get_setting_data(getApplicationContext(), pref,MagicCare_CommonData.SETTING_email));
			MagicCare_CommonData.user_loc_value.add(2, MagicCare_CommonData.Cell_Id);
			MagicCare_CommonData.user_loc_value.add(3, MagicCare_CommonData.Lac_Id);
			MagicCare_CommonData.user_loc_value.add(4, MagicCare_CommonData.Lattitude);
			MagicCare_CommonData.user_loc_value.add(5, MagicCare_CommonData.Longitude);
			MagicCare_CommonData.user_loc_value.add(6, MagicCare_CommonData.imei);
			// Slot 7 takes the first profile entry from user_data as it was last loaded in this
			// activity.
			MagicCare_CommonData.user_loc_value.add(7, user_data.get(0));
			
			
			MagicCare_CommonData.user_loc_value.add(8, MagicCare_CommonData.get_application_version(getApplicationContext()));
			MagicCare_CommonData.user_loc_value.add(9, MagicCare_CommonData.PhoneType);
			MagicCare_CommonData.user_loc_value.add(10,MagicCare_CommonData.get_setting_data(getApplicationContext(), pref,MagicCare_CommonData.SETTING_MemberId));

		} else if (status == 2) {
			Toast.makeText(getApplicationContext(),"Connection error, please try again later", Toast.LENGTH_LONG).show();
		} else if (status == 3) {
			String alert_msg = "Enter another Email ID as current one is already registered."; 
			show_Alert_dialogue("Alert",alert_msg);	
		} else if (status == 4) {
			String alert_msg = "Enter another Phone Number as current one is already registered.";
			show_Alert_dialogue("Alert",alert_msg);	
		} else if (status == 5) {
			Toast.makeText(getApplicationContext(), "Failed to register",Toast.LENGTH_LONG).show();
		} else if (status == 6) {
			Toast.makeText(this,"Please complete your profile first",Toast.LENGTH_SHORT)
			.show();
		}
	}
	
	/**
	 * Clears the Glucose, Medicine and HBA1C tables through DataBase_Functions.
	 */
	public void delete_db(){
		DataBase_Functions.deleteTable("Glucose");
		DataBase_Functions.deleteTable("Medicine");
		DataBase_Functions.deleteTable("HBA1C");
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		 switch (requestCode)
		   	{
		        case (13) :
		        {
		            if (resultCode == Activity.RESULT_OK)
		            {
		            	if(data != null){ 
		            	sign_up = new send_to_cloud();
		   		        sign_up.execute();
		            	
		            	}
		            }
		            return;
		            
		        }
		    }
				
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// executed on tap of hardware back button
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike the left arrow, back closes the screen without saving the fields or opening
			// page 5.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
		
	}

	
}
