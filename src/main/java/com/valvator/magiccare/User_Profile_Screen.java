/*
 * Lets the user view and edit a stored profile (name, birth date, gender, height, weight, BMI,
 * type and doctor contact fields), keeping each value as the text of an on-screen view. onCreate
 * fills the views from shared preferences through MagicCare_CommonData, and option lists, a date
 * dialog and a two-field number picker with hold-to-repeat write straight back into them. Height
 * and weight show as "number unit" text, while their bare numbers in current_height and
 * current_weight feed set_bmi_text. Saving validates the views and stores them as one ordered
 * list. When logged in, it also posts that list from an AsyncTask whose status code picks the
 * outcome.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most profile state lives in the views themselves. Placeholder texts such as "Name", "Birth
 * Date", "Height", "Weight" and "BMI" mark a field that has not been set, and several methods
 * compare stored or shown text against them. Renaming a placeholder in one spot therefore breaks
 * the checks elsewhere.
 */
public class User_Profile_Screen extends Activity implements OnClickListener {

	private EditText ET_NAME ;
	private EditText ET_DOCTORS_NUMBER ;
	private EditText ET_DOCTORS_EMAIL ;
	private TextView EMAIL_TEXT ;
	private TextView ET_MOBILE ;
	private TextView DOB_TEXT ;
	private TextView GENDER_TEXT ;
	private TextView HEIGHT_TEXT ;
	private TextView WEIGHT_TEXT ;
	private TextView TYPE_TEXT ;
	private TextView BMI_TEXT ;
	/**
	 * Show the current weight and height unit. set_bmi_text and change_reading_with_unit compare
	 * these texts, ignoring case, against "Kg"/"lbs" and "cm"/"inch" to pick a conversion.
	 */
	private TextView W_UNIT ;
	private TextView H_UNIT ;
	private TextView acnt_info_title ;
	private RelativeLayout NAME ;
	private RelativeLayout DOB ;
	private RelativeLayout GENDER ;
	private RelativeLayout HEIGHT ;
	private RelativeLayout WEIGHT ;
	private RelativeLayout BMI ;
	private RelativeLayout TYPE ;
	private RelativeLayout EMAIL ;
	private RelativeLayout MOBILE ;
	private RelativeLayout user_email;
	private RelativeLayout DOCTORS_NAME ;
	private RelativeLayout DOCTORS_EMAIL;
	private RelativeLayout user_mobile;
	private RelativeLayout weight_unit_r1 , height_unit_r1;
	
	/**
	 * Progress dialog built in onCreateDialog and shown while send_user_data runs; onPostExecute
	 * dismisses it if it is still on screen.
	 */
	ProgressDialog MyDialog;
	/**
	 * Dialog id passed to showDialog and removeDialog, so the activity's managed-dialog calls
	 * reach the matching case in onCreateDialog.
	 */
	public static final int USER_DIALOG_DOWNLOAD_PROGRESS = 56;
	
	long date_time_in_ms;
	/**
	 * Bare number of the height, such as "172.5", with no unit. The picker's OK button and
	 * change_reading_with_unit write it, and set_bmi_text parses it, so it must hold a number
	 * before BMI is computed.
	 */
	String current_height;
	/**
	 * Bare number of the weight, kept the same way as current_height and also read by
	 * set_bmi_text.
	 */
	String current_weight;
	/**
	 * Whole part shown in the first number picker field; the OK button also sets it to 1 when both
	 * fields are empty.
	 */
	int current_number ;
	LinearLayout rightButton,leftButton;
	boolean login_state;
	/**
	 * Choices of the list dialog currently being built. set_list_items refills it, and
	 * get_position and the item listener in show_option_list index into it, so it must be filled
	 * before the dialog reads it.
	 */
	ArrayList<String> OptionList = new ArrayList<String>();
	/**
	 * Upper limit on the trimmed name length, checked before any other rule in save_user_detail.
	 */
	private static final int MAX_USER_NAME_LENGTH = 12;
	/**
	 * Caller tag taken from the "call_from" intent extra, falling back to "More" when the extra is
	 * absent or empty.
	 */
	private String check = "More";
	RelativeLayout footerBarStatus ;
	/**
	 * Ordered profile list: 0 name, 1 birth date, 2 gender, 3 height, 4 weight, 5 BMI, 6 type, 7
	 * doctor number, 8 doctor email. The save methods append slots 9 and 10, holding either the
	 * account email and phone or null_to_server. generate_data_into_json pairs these entries by
	 * index with MagicCare_CommonData.user_detail.
	 */
	ArrayList<String> user_data = new ArrayList<String>();
	
	/**
	 * Upload task, created anew on each logged-in save.
	 */
	send_user_data data;
	/**
	 * Preview text of show_height_weight_dialog, built as "whole.fraction unit" from reading and
	 * selected_unit.
	 */
	String selected_text=null;
	String selected_unit=null ;
	/**
	 * Whole and fractional digits picked in show_height_weight_dialog. They hold integers even
	 * though the array is float, and are cast back to int whenever the text is built.
	 */
	float[] reading=new float[2];
	/**
	 * Result code of the last upload or sign-up call, written by send_data_to_server and
	 * send_signup_detail_to_cloud1 and read by check_status. Codes set here are 2 for a thrown
	 * sign-up call, 4 for success, 5 for failure, 6 for empty JSON, and 9 when the profile was
	 * saved but the doctor part failed.
	 */
	int status ;
	/**
	 * Button currently held down; mRunnable compares it by identity to choose which step to
	 * repeat.
	 */
	View seleted_view;
	Button upButton_1,downButton_1,upButton_2,downButton_2;
    EditText editText_1,editText_2;
    /**
     * Wrap limits of the first picker field. Each picker dialog sets the lower bound to 1, so
     * values step within 1 to 999.
     */
    private int downrange_1=0,uprange_1=999;
    /**
     * Limits of the second picker field, which steps by 0.1 between 0.0 and 0.9.
     */
    private float uprange_2=0.9f,downrange_2=0.0f;
    /**
     * Scratch values that the step handlers parse from the fields, change and write back.
     */
    private int values_1=0;
    private float values_2=0.00f;
    /**
     * Fractional part shown in the second picker field, e.g. 0.5 for a shown height of 172.5.
     */
    float current_number_2=0.00f;
    /**
     * Rounds picker steps to one fractional digit. It uses US symbols so the output always has a
     * '.' point that Float.valueOf can parse back, whatever the device locale.
     */
    final DecimalFormat newFormat=new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
  
	
	/**
	 * Default shared preferences, passed to each MagicCare_CommonData call that loads or saves
	 * profile and login data.
	 */
	public SharedPreferences pref;
	
	
	
	/**
	 * Binds the rows and fields, routes their clicks to onClick, and then fills the views from
	 * stored data. set_default_user_text must run last because it writes into the views bound
	 * here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Locks the screen to portrait and keeps the keyboard closed until a field is tapped.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		
		
		
		Bundle b= getIntent().getExtras();
		if(b!=null){
		 // getString yields null when the extra is missing; the empty check below covers that case
		 // as well.
		 check=b.getString("call_from");
		}
		if(TextUtils.isEmpty(check)){
			check="More";
		}
		
		NAME = (RelativeLayout) findViewById(R.id.user_name);
		NAME.setOnClickListener(this);
		ET_NAME = (EditText) findViewById(R.id.name_entry);
		
		
		
		DOB = (RelativeLayout) findViewById(R.id.user_dob);
		DOB.setOnClickListener(this);
		DOB_TEXT = (TextView) findViewById(R.id.dob_entry);
		
		
		
		GENDER = (RelativeLayout) findViewById(R.id.user_gender);
		GENDER.setOnClickListener(this);
		GENDER_TEXT = (TextView) findViewById(R.id.gender_spinner);
		
		
		
		HEIGHT = (RelativeLayout) findViewById(R.id.user_height);
		HEIGHT.setOnClickListener(this);
		HEIGHT_TEXT = (TextView) findViewById(R.id.height_spinner);
		
		
		
		
		WEIGHT = (RelativeLayout) findViewById(R.id.user_weight);
		WEIGHT.setOnClickListener(this);
		WEIGHT_TEXT = (TextView) findViewById(R.id.weight_spinner);
		
		
		BMI = (RelativeLayout) findViewById(R.id.user_bmi);
		BMI_TEXT = (TextView) findViewById(R.id.bmi_entry);

		TYPE= (RelativeLayout) findViewById(R.id.user_type);
		TYPE.setOnClickListener(this);
		TYPE_TEXT = (TextView) findViewById(R.id.type_spinner);
		
		DOCTORS_NAME= (RelativeLayout) findViewById(R.id.user_doctor_name);
		DOCTORS_NAME.setOnClickListener(this);
		ET_DOCTORS_NUMBER = (EditText) findViewById(R.id.doctor_name_entry);
	    
		DOCTORS_EMAIL= (RelativeLayout) findViewById(R.id.doctor_email);
		DOCTORS_EMAIL.setOnClickListener(this);
		ET_DOCTORS_EMAIL = (EditText) findViewById(R.id.doc_email_entry);
		
		
		
		
		EMAIL= (RelativeLayout) findViewById(R.id.user_email);
		EMAIL_TEXT= (TextView) findViewById(R.id.email_entry);
		
		MOBILE= (RelativeLayout) findViewById(R.id.user_mobile);
		ET_MOBILE= (TextView) findViewById(R.id.mobile_entry);
		
	
	
		// Tapping a unit row opens the unit list through show_option_list, not the number picker.
		weight_unit_r1 = (RelativeLayout) findViewById(R.id.weight_unit_r1);
		weight_unit_r1.setOnClickListener(this);
		
		height_unit_r1 = (RelativeLayout) findViewById(R.id.height_unit_r1);
		height_unit_r1.setOnClickListener(this);
		
		W_UNIT = (TextView) findViewById(R.id.w_unit);
		H_UNIT = (TextView) findViewById(R.id.h_unit);
		
		
		 // The left bar closes the screen without saving; the right bar runs save_user_detail.
		 leftButton=(LinearLayout) findViewById(R.id.ltbuttonbar_status);
		 leftButton.setOnClickListener(this);
		 rightButton =(LinearLayout) findViewById(R.id.rtbuttonbar_status);
		 rightButton.setOnClickListener(this);
		 footerBarStatus=(RelativeLayout) findViewById(R.id.footerBar_status);
		
		
		
		
		MagicCare_CommonData.get_logined_state(pref);

		user_email= (RelativeLayout) findViewById(R.id.user_email);
		user_mobile= (RelativeLayout) findViewById(R.id.user_mobile);
		
		

		 if(MagicCare_CommonData.get_logined_state(pref) == false)
		 {
			 // email and mobile rows are hidden whether or not the user is logged in
			 user_email.setVisibility(View.GONE);
			user_mobile.setVisibility(View.GONE);
		 }else{
			 user_email.setVisibility(View.GONE);
			 user_mobile.setVisibility(View.GONE);
		 }
		
		
		
		set_default_user_text();
		
		 
		
		
		
	}

	/**
	 * Copies the stored list into the views. If index 0 equals "Name", nothing has been saved yet,
	 * so placeholders and default units are shown instead. Otherwise each view takes its slot and
	 * turns black unless its text is still a placeholder.
	 */
	public void set_default_user_text(){
		user_data = MagicCare_CommonData.get_user_data(pref);
		datapart dp = new datapart();
			if(!user_data.get(0).equalsIgnoreCase("Name")){
			ET_NAME.setText(user_data.get(0).trim());
			ET_NAME.setTextColor(Color.BLACK);
			
			
			DOB_TEXT.setText(user_data.get(1));
			DOB_TEXT.setTextColor(Color.BLACK);
			GENDER_TEXT.setText(user_data.get(2));
			HEIGHT_TEXT.setText(user_data.get(3));
			
			if(!HEIGHT_TEXT.getText().toString().equalsIgnoreCase("Height")){
			    HEIGHT_TEXT.setTextColor(Color.BLACK);
			}
			
			WEIGHT_TEXT.setText(user_data.get(4));
			if(!WEIGHT_TEXT.getText().toString().equalsIgnoreCase("Weight")){
				WEIGHT_TEXT.setTextColor(Color.BLACK);
			}
			BMI_TEXT.setText(user_data.get(5));
			if(!BMI_TEXT.getText().toString().equalsIgnoreCase("BMI")){
				BMI_TEXT.setTextColor(Color.BLACK);
			}
			
			TYPE_TEXT.setText(user_data.get(6));
			
			// The doctor fields keep their hint look when the stored value is empty or is the
			// "DocNum" or "DocEmail" placeholder.
			String doctor_number= user_data.get(7).toString();
			if(!TextUtils.isEmpty(doctor_number) && doctor_number.length() != 0 
					&& !doctor_number.equalsIgnoreCase("DocNum")){
			ET_DOCTORS_NUMBER.setText(user_data.get(7).trim());
			ET_DOCTORS_NUMBER.setTextColor(Color.BLACK);
			}
			String doctor_email =  user_data.get(8).toString().trim();
			if(!TextUtils.isEmpty(doctor_email) &&  doctor_email.length() != 0 && !doctor_email.equalsIgnoreCase("DocEmail")){
				ET_DOCTORS_EMAIL.setText(doctor_email);
			ET_DOCTORS_EMAIL.setTextColor(Color.BLACK);
			}
			// The unit is the second space-separated token of the stored text, e.g. "172.5 cm"
			// gives "cm". A value with no unit, such as the "Height" placeholder, falls back to
			// cm, and weight falls back to Kg in the same way.
			String[] token=dp.split(user_data.get(3), " ");
			if(token.length>1){
			    H_UNIT.setText(token[1]);
			}
			else{
			    H_UNIT.setText("cm");
			}
			
			String[] token1=dp.split(user_data.get(4), " ");
			if(token1.length>1){
			     W_UNIT.setText(token1[1]);
			}
			else{
				 W_UNIT.setText("Kg");
			}
				// This reads the login_state field, not the local variable in save_user_detail.
				// Email and mobile are copied only when their rows are visible.
				if(login_state){
					if(user_email.getVisibility()== View.VISIBLE){
				EMAIL_TEXT.setText(MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_email));
				EMAIL_TEXT.setTextColor(Color.BLACK);
					}
			if(user_mobile.getVisibility()== View.VISIBLE){
			ET_MOBILE.setText(MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Phone));
			ET_MOBILE.setTextColor(Color.BLACK);
					}
				   }
			
			
			
			}
			else{
		    	GENDER_TEXT.setText("Male");
		    	DOB_TEXT.setText("Birth Date");
		    	// Even with no saved profile, the height and weight views are filled from the
		    	// stored list.
		    	HEIGHT_TEXT.setText(user_data.get(3));
		    	WEIGHT_TEXT.setText(user_data.get(4));
		    	BMI_TEXT.setText("BMI   ");
		    	TYPE_TEXT.setText("Type1");
		    	ET_MOBILE.setText(MagicCare_CommonData.Phonenumber);
		    	
		    	W_UNIT.setText("Kg");
		    	H_UNIT.setText("cm");
			}
		
	}
	
	/**
	 * Dispatches by view identity. The height and weight rows open the number picker, while their
	 * unit rows and the gender and type rows open the option list.
	 */
	public void onClick(View v) {
		
		
		if(v == GENDER){
			show_option_list("Gender");
		}
		else if(v == HEIGHT){
			show_height_weight_number_picker("Height");
		}
		else if(v == WEIGHT){
			show_height_weight_number_picker("Weight");
		}
		else if(v == TYPE){
			show_option_list("Type");
		}
		else if(v == DOB){
			open_date_picker();
		}
		else if(v == weight_unit_r1){
			show_option_list("Weight");
		}
		else if(v == height_unit_r1){
			show_option_list("Height");
		}
		else if(v == leftButton){
			 finish();
		}
		else if(v == rightButton){
			 save_user_detail();
		}
		
		
	}
	
	/**
	 * Opens a date dialog preset to the shown birth date, or to a default when the placeholder is
	 * shown. On Set, it writes back "dd-MM-yyyy" if the date passes
	 * MagicCare_CommonData.check_date_validation.
	 */
	public void open_date_picker(){
		
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.date_picker);
		dialog.setCancelable(true);
		
		Button set=(Button) dialog.findViewById(R.id.save);
		Button cancel =(Button) dialog.findViewById(R.id.cancel);
		
		
		
		String set_date= DOB_TEXT.getText().toString();
		final DatePicker dp =(DatePicker) dialog.findViewById(R.id.datePicker);

		Calendar c = Calendar.getInstance();

		if(!set_date.equalsIgnoreCase("Birth Date")){
		datapart dp1 = new datapart();
		// The shown date has the day-month-year form that Set writes, so tokens 0, 1 and 2 are
		// day, month and year. Calendar months start at 0, hence month-1.
		String[] tokens =dp1.split(set_date, "-");
		
		  int day=Integer.valueOf(tokens[0]);
          int month=Integer.valueOf(tokens[1]);
          int year=Integer.valueOf(tokens[2]);
          
          c.set(Calendar.YEAR, year);
          c.set(Calendar.MONTH, month-1);
          c.set(Calendar.DAY_OF_MONTH, day);
		}
		else{
			// The default start is today's day, one month back and 45 years back. In January the
			// month becomes -1, which the lenient Calendar rolls into December of the year before.
			int day = c.get(Calendar.DAY_OF_MONTH);
			int month = c.get(Calendar.MONTH)-1;
			int year = c.get(Calendar.YEAR)-45;

			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, day);
		}
		
		// No change listener is given; the picked date is read only when Set is pressed.
		dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		
		
		 
		     
		set.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// Clearing focus commits any value still being typed into the picker before its
				// fields are read.
				dp.clearFocus();

				Calendar c = Calendar.getInstance();
				c.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
				
				// Day and month are padded to two digits, e.g. 5 March 1980 gives "05-03-1980",
				// the same form the opening parse expects.
				DecimalFormat newFormat =new DecimalFormat("00");
				String day =newFormat.format(dp.getDayOfMonth());
				String month =newFormat.format(dp.getMonth()+1);
				String yr =Integer.toString(dp.getYear());				
				String set_date=day+"-"+month+"-"+yr;
				

			    // If the check fails, the dialog stays open with a toast, so the user can pick
			    // another date.
			    boolean check=MagicCare_CommonData.check_date_validation(null, dp);
			    if(check){
				       DOB_TEXT.setText(set_date);
				       DOB_TEXT.setTextColor(Color.BLACK);
				       dialog.dismiss();
			    }
			    else{
			    	Toast.makeText(getApplicationContext(), "DOB can not be added for the future date", Toast.LENGTH_LONG).show();
			    }
			
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
	}
	
	 /**
	  * Sources for the three columns of show_height_weight_dialog. They hold whole numbers,
	  * fractional entries whose first character is dropped before parsing, and units.
	  */
	 ArrayList<String> LIST_1 = new ArrayList<>();
	 ArrayList<String> LIST_2 = new ArrayList<>();
	 ArrayList<String> LIST_3 = new ArrayList<>();
	
	 /**
	  * Three-column picker for a height or weight: whole value, fractional digit and unit. The
	  * preview starts from the first entry of each list and is rebuilt on every tap. Set writes
	  * the preview into the height or weight view and refreshes BMI.
	  */
	 public void show_height_weight_dialog(final String listfor){
	   set_list_items(listfor);
	   	 final Dialog dialog = new Dialog(this);
	   	 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.setContentView(R.layout.height_weight_dialog);
		 
		 
		 ListView value_list = (ListView) dialog.findViewById(R.id.list1);
		 value_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		 ListView subvalue_list = (ListView) dialog.findViewById(R.id.list2);
		 subvalue_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		 ListView unit_list = (ListView) dialog.findViewById(R.id.list3);
		 unit_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		 
		 // If LIST_1 starts with "170", LIST_2 with ".5" and LIST_3 with "cm", reading becomes
		 // {170, 5} and the preview is "170.5 cm". Each list needs at least one entry here.
		 reading[0] = Integer.valueOf(LIST_1.get(0));
		 reading[1] = Integer.valueOf(LIST_2.get(0).substring(1));
		 selected_unit=LIST_3.get(0);
		 selected_text= Integer.toString((int)reading[0])+"."+Integer.toString((int)reading[1])+" "+selected_unit;
		 final TextView Value = (TextView) dialog.findViewById(R.id.enter_value);
		 Value.setText(selected_text);
		 
		 Button Set = (Button) dialog.findViewById(R.id.set);
		 Set.setOnClickListener(this);
		 Button Cancel = (Button) dialog.findViewById(R.id.cancel);
		 Cancel.setOnClickListener(this);
		 
		 ArrayAdapter<String> value = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,LIST_1);
		 value_list.setAdapter(value);
		 subvalue_list.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,LIST_2));
		 unit_list.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,LIST_3));
		 
		 value.notifyDataSetChanged();
		 value_list.setItemChecked(0, true);
		 subvalue_list.setItemChecked(0, true);
		 unit_list.setItemChecked(0, true);
		 
		 value_list.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
				reading[0] = Integer.valueOf(LIST_1.get(index));    
				selected_text= Integer.toString((int)reading[0])+"."+Integer.toString((int)reading[1])+" "+selected_unit;
				Value.setText(selected_text);
			}
	
		});
		 
		 subvalue_list.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
				reading[1] = Integer.valueOf(LIST_2.get(index).substring(1)); 
				selected_text= Integer.toString((int)reading[0])+"."+Integer.toString((int)reading[1])+" "+selected_unit;
				Value.setText(selected_text);
			}

		});
		 
		 unit_list.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
				// A tap on the unit already selected changes nothing. Any other unit first
				// converts current_height or current_weight through change_reading_with_unit, then
				// becomes the selected unit.
				if(!selected_unit.equalsIgnoreCase(LIST_3.get(index))){
					 change_reading_with_unit(listfor,LIST_3.get(index));
					 selected_unit=LIST_3.get(index);
					 selected_text= Integer.toString((int)reading[0])+"."+Integer.toString((int)reading[1])+" "+selected_unit;
					 Value.setText(selected_text);
				 }
			}
		});
		
		 // These listeners replace the activity listener set on Set and Cancel above, so only the
		 // dialog's own handling runs.
		 Set.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selected_text= Integer.toString((int)reading[0])+"."+Integer.toString((int)reading[1])+" "+selected_unit;
				if(listfor.equalsIgnoreCase("height")){
					HEIGHT_TEXT.setText(selected_text);
					HEIGHT_TEXT.setTextColor(Color.BLACK);
				}
				else if(listfor.equalsIgnoreCase("weight")){
				    WEIGHT_TEXT.setText(selected_text);
				    WEIGHT_TEXT.setTextColor(Color.BLACK);
				}
				set_bmi_text();
				dialog.dismiss();
			}
		});
		 
		 Cancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		 
		dialog.show();
	 }
	 
	 
	 // height / weight number picker
	 private Handler mHandler;
	 /**
	  * True while an arrow is held. ACTION_UP or ACTION_CANCEL clears it, which stops mRunnable
	  * from posting again.
	  */
	 boolean mDown = false;
	  /**
	   * Two-field picker with a whole part from 1 to 999 and a fractional part from 0.0 to 0.9.
	   * Both start from the shown value or a default and step by tap or hold. On OK they are
	   * joined into one number and written back with the current unit.
	   */
	  public void show_height_weight_number_picker(final String option){
		  
		  mHandler = new Handler();
	   	 final Dialog dialog = new Dialog(this);
	   	 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.setContentView(R.layout.number_picker_dialog);
		 dialog.setCancelable(true);
		 
		 datapart dp = new datapart();
		 newFormat.setMaximumFractionDigits(1);

		 if(option.equalsIgnoreCase("Height")){
			 // A set value such as "172.5 cm" is split at the space and then at the point, giving
			 // 172 for the first field and 0.5 for the second. A value without a point gives 0.0.
			 if (!HEIGHT_TEXT.getText().toString()
						.equalsIgnoreCase("Height")) {
				 String s= HEIGHT_TEXT.getText().toString();
				 String[] token=dp.split(s, " ");
			     String[] token1=dp.split(token[0], ".");
                current_number=Integer.valueOf(token1[0]);
                if(token1.length==1){
                	current_number_2=Float.parseFloat("0.0");
                }
                else{
                   current_number_2=Float.parseFloat("0."+token1[1]);
                }
				    	               
			}
			else{
				// No height yet, so the picker starts at 150 with no fraction.
				current_number = 150;
				current_number_2=0.0f;
			}
			 // Both options use 1 as the lowest whole value, so stepping never shows 0.
			 downrange_1=1;
		 }
		 else{
			 if (!WEIGHT_TEXT.getText().toString()
						.equalsIgnoreCase("Weight")) {
				 String s= WEIGHT_TEXT.getText().toString();
				 String[] token=dp.split(s, " ");
			     String[] token1=dp.split(token[0], ".");
			     current_number=Integer.valueOf(token1[0]);
	                if(token1.length==1){
	                	current_number_2=Float.parseFloat("0.0");
	                }
	                else{
	                   current_number_2=Float.parseFloat("0."+token1[1]);
	                }
					    	               
				}
				else{
					// No weight yet, so the picker starts at 60 with no fraction.
					current_number = 60;
					current_number_2=0.0f;
				}
			downrange_1=1;
		  }
		
		Button okbutton1 = (Button) dialog.findViewById(R.id.yesButton);
		Button Cancel = (Button) dialog.findViewById(R.id.cancel);
		TextView title=(TextView)dialog.findViewById(R.id.title_text);
		title.setText("Set "+option);
		
		
		 upButton_1=(Button)dialog.findViewById(R.id.upButton_1);
		 downButton_1=(Button)dialog.findViewById(R.id.downButton_1);
	     editText_1=(EditText)dialog.findViewById(R.id.numberEditText_1);
	     
	     upButton_2=(Button)dialog.findViewById(R.id.upButton_2);
		 downButton_2=(Button)dialog.findViewById(R.id.downButton_2);
	     editText_2=(EditText)dialog.findViewById(R.id.numberEditText_2);
	    
	  
	      
	      
		 editText_1.setText(Integer.toString(current_number));
		 // String.valueOf on a float always shows a point, e.g. 0.0 or 0.5, which the OK handler
		 // uses to cut out the fraction.
		 editText_2.setText(String.valueOf(current_number_2));
	     
	     // Steps up once per tap. Holding the button instead hands the repeat to mRunnable through
	     // the long-click listener below.
	     upButton_1.setOnClickListener(new OnClickListener(){
	    	 
	    	 public void onClick(View v){
	    		 if(editText_1.getText().toString().length()==0){
	    			 return;
	    		 }
	    		 values_1=Integer.valueOf(editText_1.getText().toString());
	    		 // Only an in-range value is stepped. Stepping past 999 wraps to the lower bound
	    		 // of 1, and a value already above 999 is also reset to 1. An empty field is left
	    		 // as it is; a non-numeric field throws NumberFormatException here.
	    		 if(values_1>=downrange_1 && values_1<=uprange_1){
	    			 values_1++;
	    		 }
	    		 if(values_1>uprange_1){
	    			 values_1=downrange_1;
	    		 }
	    		 editText_1.setText(""+values_1);
	    		 
	    	 }
	     });
	     
	     upButton_1.setOnLongClickListener(new OnLongClickListener(){
	    	 
	    	 public boolean onLongClick(View v){
	    		 // Records which button is held and starts the repeat at once. Returning true
	    		 // keeps the normal click from also firing after the hold.
	    		 mDown = true;
	    		 seleted_view=upButton_1;
	    		 mHandler.post(mRunnable);
	    		 return true;
	    	 }
	    	 
	     });
	     // Returns false so the button still gets its click and long-click handling; it only
	     // watches for the finger lifting or the gesture ending.
	     upButton_1.setOnTouchListener(new OnTouchListener(){


			public boolean onTouch(View v, MotionEvent event) {
				cancelLongpressIfRequired(event);
				return false;
			}
	    	 
	     });
	     
	    
	     // Steps the fraction by 0.1 and wraps: 0.9 becomes 1.0, which formats to "1" and, being
	     // above 0.9, resets to 0.0. The text must parse as a float, so an empty field throws
	     // NumberFormatException.
	     upButton_2.setOnClickListener(new OnClickListener(){
	    	 
	    	 public void onClick(View v){
	    		 values_2=Float.valueOf(editText_2.getText().toString());
	    		 if(values_2>=downrange_2 && values_2<=uprange_2){
	    			 values_2=values_2+0.1f;
	    		 }
	    		 // Rounding through the formatter removes float drift, e.g. 0.7f + 0.1f gives
	    		 // 0.8000001, which becomes 0.8.
	    		 values_2=Float.valueOf(newFormat.format(values_2));
	    		 if(values_2>uprange_2){
	    			 values_2=downrange_2;
	    		 }
	    		 editText_2.setText(""+values_2);
	    		 
	    	 }
	     });
	     
	     upButton_2.setOnLongClickListener(new OnLongClickListener(){
	    	 
	    	 public boolean onLongClick(View v){
	    		 mDown = true;
	    		 seleted_view=upButton_2;
	    		 mHandler.post(mRunnable);
	    		 return true;
	    	 }
	    	 
	     });
	     upButton_2.setOnTouchListener(new OnTouchListener(){


			public boolean onTouch(View v, MotionEvent event) {
				cancelLongpressIfRequired(event);
				return false;
			}
	    	 
	     });
	     
	     // Steps down and wraps: 1 drops to 0, which is below the lower bound and becomes 999. A
	     // value above 999 is not stepped and is clamped to 999.
	     downButton_1.setOnClickListener(new OnClickListener(){
	    	 
	    	 public void onClick(View v){
	    		 if(editText_1.getText().toString().length()==0){
	    			 return;
	    		 }
	    		 values_1=Integer.valueOf(editText_1.getText().toString());
	    		 if(values_1>=downrange_1 && values_1<=uprange_1){
	    			 values_1--;
	    		 }
	    		 if(values_1<downrange_1){
	    			 values_1=uprange_1;
	    		 }
    		     if(values_1>uprange_1){
	    			 values_1=uprange_1;
	    		 }
	    		 editText_1.setText(""+values_1);
	    		 
	    	 }
	    	 
	     });
	     
	     downButton_1.setOnLongClickListener(new OnLongClickListener(){
	    	 
	    	 public boolean onLongClick(View v){
	    		 mDown = true;
	    		 seleted_view=downButton_1;
	    		 mHandler.post(mRunnable);
	    		 return true;
	    	 }
	    	 
	     });
	     downButton_1.setOnTouchListener(new OnTouchListener(){


			public boolean onTouch(View v, MotionEvent event) {
				cancelLongpressIfRequired(event);
				return false;
			}
	    	 
	     });
	     
	     // Subtracts 0.1 in double arithmetic and then rounds. From 0.1, the tiny positive
	     // leftover formats to "0" and gives 0.0. From 0.0, the result is -0.1, which wraps up to
	     // 0.9.
	     downButton_2.setOnClickListener(new OnClickListener(){
	    	 
	    	 public void onClick(View v){
	    		 values_2=Float.valueOf(editText_2.getText().toString());
	    		 if(values_2>=downrange_2 && values_2<=uprange_2){
	    			 values_2=(float) (values_2-0.1);
	    		 }
	    		 values_2=Float.valueOf(newFormat.format(values_2));
	    		 if(values_2<downrange_2){
	    			 values_2=uprange_2;
	    		 }
    		     // A value typed above 0.9 is not stepped and is clamped to 0.9.
    		     if(values_2>uprange_2){
	    			 values_2=uprange_2;
	    		 }
	    		 editText_2.setText(""+values_2);
	    		 
	    	 }
	    	 
	     });
	     
	     downButton_2.setOnLongClickListener(new OnLongClickListener(){
	    	 
	    	 public boolean onLongClick(View v){
	    		 mDown = true;
	    		 seleted_view=downButton_2;
	    		 mHandler.post(mRunnable);
	    		 return true;
	    	 }
	    	 
	     });
	     downButton_2.setOnTouchListener(new OnTouchListener(){


			public boolean onTouch(View v, MotionEvent event) {
				cancelLongpressIfRequired(event);
				return false;
			}
	    	 
	     });
	     
		 Cancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		 
		 
		okbutton1.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v){

				// This joins the two pickers into one number: s1 "72" and s2 "0.5" give ".5" from
				// the point onward, so the result is "72.5". A typed digit with no point, such as
				// "5", is read as ".5", and an empty second field adds nothing.
				String s1=editText_1.getText().toString();
				String s2=editText_2.getText().toString();
				int dot=s2.indexOf('.');
				if(dot>=0){
					s2=s2.substring(dot);
				}
				else if(s2.length()>0){
					s2="."+s2;
				}
				// s is empty only when both fields are empty. In that case the dialog closes with
				// a toast and no view changes.
				String s =s1+s2;
				if(s.equalsIgnoreCase("")){
					current_number = 1;
					Toast.makeText(getApplicationContext(), "Please Enter some valid number", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
				else{
					if(option.equalsIgnoreCase("Height")){
						current_height=s;
						
						// The number is stored bare in current_height and shown with whatever unit
						// H_UNIT holds, so picking a number never converts units.
						HEIGHT_TEXT.setText(current_height +" "+H_UNIT.getText().toString());
						HEIGHT_TEXT.setTextColor(Color.BLACK);
						
					}
					else if(option.equalsIgnoreCase("Weight")){
						current_weight = s;
						
						WEIGHT_TEXT.setText(current_weight +" "+W_UNIT.getText().toString());
						WEIGHT_TEXT.setTextColor(Color.BLACK);
					  
					
					}
					
					// BMI is refreshed only when both height and weight are set. A bare number
					// never picked in this session is taken from the first token of its view, e.g.
					// "60 Kg" gives "60".
					if (!HEIGHT_TEXT.getText().toString()
							.equalsIgnoreCase("Height")
							&& !WEIGHT_TEXT.getText().toString()
									.equalsIgnoreCase("Weight")) {
						if(current_height==null){
							current_height = HEIGHT_TEXT.getText().toString();
							String[] token=current_height.split(" ");
							current_height=token[0];
						}
						
						if(current_weight==null){
							current_weight = WEIGHT_TEXT.getText().toString();
							String[] token=current_weight.split(" ");
							current_weight=token[0];
						}
						
						set_bmi_text();
					}
					
					dialog.dismiss();
				}
				
			}
			
			
		});
		 
		dialog.show();
	 }

	  /**
	   * Ends a hold when the finger lifts or the gesture is cancelled.
	   */
	  private void cancelLongpressIfRequired(MotionEvent event) {
			  if((event.getAction()==MotionEvent.ACTION_CANCEL)||(event.getAction()==MotionEvent.ACTION_UP))
			        cancelLongPress();
		    }

		  public void cancelLongPress() {
			        mDown = false;
		    }
		  
		  // repeats the step of the held button every 200 ms while it stays pressed
		  private final Runnable mRunnable = new Runnable(){
		        // Applies the same step and wrap rules as the matching tap handler. An empty first
		        // field returns before posting again, so the repeat stops there even while the
		        // button is held. mDown turning false stops it on the next run.
		        public void run() {
		            if (mDown) {
		            	if(seleted_view==upButton_1){
		            		if(editText_1.getText().toString().length()==0){
		            			return;
		            		}
		            		values_1=Integer.valueOf(editText_1.getText().toString());
				    		 if(values_1>=downrange_1 && values_1<=uprange_1){
				    			 values_1++;
				    		 }
				    		 if(values_1>uprange_1){
				    			 values_1=downrange_1;
				    		 }
				    		 editText_1.setText(""+values_1);
		            	}
		            	else if(seleted_view==upButton_2){
		            		values_2=Float.valueOf(editText_2.getText().toString());
				    		 if(values_2>=downrange_2 && values_2<=uprange_2){
				    			 values_2=values_2+0.1f;
				    		 }
				    		 values_2=Float.valueOf(newFormat.format(values_2));
				    		 if(values_2>uprange_2){
				    			 values_2=downrange_2;
				    		 }
				    		 editText_2.setText(""+values_2);
		            	}
		            	else if(seleted_view==downButton_1){
		            		if(editText_1.getText().toString().length()==0){
		            			return;
		            		}
		            		values_1=Integer.valueOf(editText_1.getText().toString());
				    		 if(values_1>=downrange_1 && values_1<=uprange_1){
				    			 values_1--;
				    		 }
				    		 if(values_1<downrange_1){
				    			 values_1=uprange_1;
				    		 }
			    		     if(values_1>uprange_1){
				    			 values_1=uprange_1;
				    		 }
				    		 editText_1.setText(values_1+"");
		            	}
		            	else if(seleted_view==downButton_2){
		            		values_2=Float.valueOf(editText_2.getText().toString());
				    		 if(values_2>=downrange_2 && values_2<=uprange_2){
				    			 values_2=(float) (values_2-0.1);
				    		 }
				    		 values_2=Float.valueOf(newFormat.format(values_2));
				    		 if(values_2<downrange_2){
				    			 values_2=uprange_2;
				    		 }
			    		     if(values_2>uprange_2){
				    			 values_2=uprange_2;
				    		 }
				    		 editText_2.setText(values_2+"");
		            	}
		                mHandler.postDelayed(this, 200);
		            }
		        }
		    };
		    
	 /**
	  * Computes BMI as weight in kg over the square of height in metres, using current_height,
	  * current_weight and the unit views. For example, 170 cm and 65 Kg give 1.7 m and 65 / 2.89,
	  * shown as "22.49" with at most two decimals. Both bare numbers must parse as floats.
	  */
	 public void set_bmi_text(){

		    datapart dp = new datapart();
			float height=0f;
			float Weight=0;
			
			// This pattern has no explicit locale, so the decimal separator follows the device
			// setting; the result is only displayed.
			DecimalFormat newFormat =new DecimalFormat("#.##");
		     newFormat.setMaximumFractionDigits(2);
		    
		     if(H_UNIT.getText().toString().equalsIgnoreCase("inch")){
		    	 // The inch value is scaled by 0.0254 to get metres, e.g. 70 inch gives 1.778.
		    	 height=(float) (Float.parseFloat(current_height)*(0.0254));
		     }
		     else if(H_UNIT.getText().toString().equalsIgnoreCase("cm")){
		    	 height=(float) (Float.parseFloat(current_height)*(0.01));// cm to m
		     }
		     
		     if(W_UNIT.getText().toString().equalsIgnoreCase("Kg")){
		    	 Weight= Float.parseFloat(current_weight);
		     }
		     else if(W_UNIT.getText().toString().equalsIgnoreCase("lbs")){
		    	 // Pounds are scaled by 0.454, e.g. 150 lbs gives 68.1 kg.
		    	 Weight= (float) 0.454*Float.parseFloat(current_weight);
		     }
		      
		      double value =Weight/(height * height);
		      String bmi=newFormat.format(value);
		      BMI_TEXT.setText(bmi);
		      BMI_TEXT.setTextColor(Color.BLACK);
		      
		      
		    }
	 
	 /**
	  * Converts the shown height or weight number into the given unit and leaves the result bare
	  * in current_height or current_weight. It does not change the unit view, so callers must call
	  * it while H_UNIT or W_UNIT still holds the old unit and update the view afterwards.
	  */
	 public void change_reading_with_unit(String listfor, String unit){
		 DecimalFormat newFormat =new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
	     newFormat.setMaximumFractionDigits(1);
		if(listfor.equalsIgnoreCase("Height")){
			current_height=HEIGHT_TEXT.getText().toString();
			String[] token=current_height.split(" ");
			current_height=token[0];
			String currentUnit=H_UNIT.getText().toString();
			// With the same unit, the number is kept and only stripped of its unit text.
			if(currentUnit != null && currentUnit.equalsIgnoreCase(unit)){
				//do nothing
			}
			else{
				double value=Double.parseDouble(current_height);
				if(unit.equalsIgnoreCase("cm")){
					// Converts inches to centimetres, e.g. 70 becomes 177.8 after one-digit
					// rounding. For "inch" it divides instead, so 177.8 gives 70.
					value=value*2.54f;
				}
				else if(unit.equalsIgnoreCase("inch")){
					value=value/2.54f;
				}
				current_height=newFormat.format(value);
			}
		 }
		 else if(listfor.equalsIgnoreCase("Weight")){
			 current_weight=WEIGHT_TEXT.getText().toString();
			 String[] token=current_weight.split(" ");
			 current_weight=token[0];
			 String currentUnit=W_UNIT.getText().toString();
				if(currentUnit != null && currentUnit.equalsIgnoreCase(unit)){
					//do nothing
				}
				else{
					double value=Double.parseDouble(current_weight);
					if(unit.equalsIgnoreCase("Kg")){
						// Converts pounds to kilograms with the same factor set_bmi_text uses,
						// e.g. 150 becomes 68.1. For "lbs" it divides, so 68.1 gives 150.
						value=value*0.454f;
					}
					else if(unit.equalsIgnoreCase("lbs")){
						value=value/0.454f;
					}
					 current_weight=newFormat.format(value);
				}

		 }
	 }
	 
	 /**
	  * Validates the views, then either stores the profile on the phone only (logged out) or
	  * stores it and starts the upload (logged in). Invalid input stops with one toast and leaves
	  * stored data unchanged. A name longer than twelve characters is rejected before anything
	  * else is checked.
	  */
	 public void save_user_detail(){
		 
		String UserName =ET_NAME.getText().toString().trim();
		if(!TextUtils.isEmpty(UserName)){
			if(UserName.length()>MAX_USER_NAME_LENGTH){
				Toast.makeText(this, "User name can not exceed " + MAX_USER_NAME_LENGTH + " characters", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		boolean isValidEmailID = true, isValidDocNO = true;
	    // The doctor number is judged only by MagicCare_CommonData.isValidPhoneNumber, applied to
	    // the trimmed text.
	    isValidDocNO = MagicCare_CommonData.isValidPhoneNumber(ET_DOCTORS_NUMBER.getText().toString().trim());
	    
	    String Doc_email_id = ET_DOCTORS_EMAIL.getText().toString().trim();
	    
	    // An empty doctor email counts as valid; only a non-empty address can fail.
	    if (!MagicCare_CommonData.isValidEmailId(Doc_email_id) && !TextUtils.isEmpty(Doc_email_id)) {
	    	isValidEmailID = false;
	    }
	    
	    
	    // The login state is read afresh here rather than taken from the login_state field.
	    boolean login_state = MagicCare_CommonData.get_logined_state(pref);
		
        if(login_state == false){
        	// Saving needs valid doctor fields, a name that is not blank once spaces are removed,
        	// a set birth date and a non-empty gender. Height, weight and type are not checked.
        	if (isValidEmailID && isValidDocNO && !ET_NAME.getText().toString().equalsIgnoreCase("") && ET_NAME.getText().toString().replace(" ", "").length()!=0 && !DOB_TEXT.getText().toString()
    				.equalsIgnoreCase("") && !DOB_TEXT.getText().toString().equalsIgnoreCase("Birth Date")
    				 && !GENDER_TEXT.getText().toString().equalsIgnoreCase("")) {
        		
        		// Letters A to Z in either case, digits, space, '_', '.' and '-' pass. An accented
        		// letter or an apostrophe fails.
        		boolean isValid = ET_NAME.getText().toString().trim().matches("[a-zA-Z0-9_ .-]+"); // only English characters are allowed
    			if(isValid == false){
    			
    				Toast.makeText(getApplicationContext(), "Only English Characters are allowed", Toast.LENGTH_SHORT).show();
    				return;
    			}
            	
            	// Rebuilt in the fixed slot order described at the user_data field, with
            	// null_to_server in the two account slots because no account is logged in.
            	user_data.clear();
        		user_data.add(ET_NAME.getText().toString().trim());
        		user_data.add(DOB_TEXT.getText().toString());
        		user_data.add(GENDER_TEXT.getText().toString());
        		user_data.add(HEIGHT_TEXT.getText().toString());
        		user_data.add(WEIGHT_TEXT.getText().toString());
        		user_data.add(BMI_TEXT.getText().toString());
        		user_data.add(TYPE_TEXT.getText().toString());
        		user_data.add(ET_DOCTORS_NUMBER.getText().toString().trim());
        		user_data.add(ET_DOCTORS_EMAIL.getText().toString().trim()); 
        		user_data.add(MagicCare_CommonData.null_to_server);
        		user_data.add(MagicCare_CommonData.null_to_server);
        		
        		
        		MagicCare_CommonData.set_user_data(pref, user_data);
        		// An empty doctor number still saves, but the toast warns about it instead of
        		// confirming.
        		if(TextUtils.isEmpty(ET_DOCTORS_NUMBER.getText().toString().trim())){
        			Toast.makeText(getApplicationContext(), getResources().getString(R.string.doctors_field_empty), Toast.LENGTH_SHORT).show();
        		}
        		else{
        			Toast.makeText(this, "Your Profile has been saved successfully on phone", Toast.LENGTH_SHORT).show();
        		}
    			finish();
    		} else if(!ET_NAME.getText().toString().equalsIgnoreCase("") && ET_NAME.getText().toString().replace(" ", "").length()!=0){
    			if(DOB_TEXT.getText().toString().equalsIgnoreCase("") || DOB_TEXT.getText().toString().equalsIgnoreCase("Birth Date")){
    				Toast.makeText(this, "Please Enter your Date of Birth", Toast.LENGTH_SHORT).show();
    			}
    		   else if(GENDER_TEXT.getText().toString().equalsIgnoreCase("")){
    			Toast.makeText(this, "Please Enter your gender", Toast.LENGTH_SHORT).show();
    		     }
    		   else if(!isValidDocNO){
    		   Toast.makeText(this, getResources().getString(R.string.doctors_field_invalid), Toast.LENGTH_SHORT).show();
    		   }
    		   else if(!isValidEmailID){
    			   Toast.makeText(this, getResources().getString(R.string.doctors_email_field_invalid), Toast.LENGTH_SHORT).show();
    		   }
    		} else{
    			Toast.makeText(this, "Please Enter your Name", Toast.LENGTH_SHORT).show();
    		} 
 
        }else {
        	// Same checks as the logged-out branch. On success, the list takes the account email
        	// and phone from settings, and the screen stays open until the upload result arrives.
        	if (isValidEmailID && isValidDocNO && !ET_NAME.getText().toString().equalsIgnoreCase("") && ET_NAME.getText().toString().replace(" ", "").length()!=0 && !DOB_TEXT.getText().toString().equalsIgnoreCase("") 
    				 && !DOB_TEXT.getText().toString().equalsIgnoreCase("Birth Date") && !GENDER_TEXT.getText().toString().equalsIgnoreCase("")) {
        		
        		// This is only a warning; the save continues.
        		if (TextUtils.isEmpty(ET_DOCTORS_NUMBER.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.doctors_field_empty), Toast.LENGTH_SHORT).show();
				}
    			
        		user_data.clear();
        		user_data.add(ET_NAME.getText().toString().trim());
        		user_data.add(DOB_TEXT.getText().toString());
        		user_data.add(GENDER_TEXT.getText().toString());
        		user_data.add(HEIGHT_TEXT.getText().toString());
        		user_data.add(WEIGHT_TEXT.getText().toString());
        		user_data.add(BMI_TEXT.getText().toString());
        		user_data.add(TYPE_TEXT.getText().toString());
        		
        		user_data.add(ET_DOCTORS_NUMBER.getText().toString().trim());
        		user_data.add(ET_DOCTORS_EMAIL.getText().toString().trim());
        		user_data.add(MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_email));
        		user_data.add(MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Phone));
        		
        		// Stored on the phone before the upload starts, so local data is kept even when
        		// the upload fails. check_status stores it again on success.
        		MagicCare_CommonData.set_user_data(pref, user_data);
        		// An AsyncTask instance can run only once, so each save creates a new one.
        		data = new send_user_data();
    			data.execute();
        	}
        	else if(!ET_NAME.getText().toString().equalsIgnoreCase("") && ET_NAME.getText().toString().replace(" ", "").length()!=0){
    			if(DOB_TEXT.getText().toString().equalsIgnoreCase("") || DOB_TEXT.getText().toString().equalsIgnoreCase("Birth Date")){
    				Toast.makeText(this, "Please Enter your Date of Birth", Toast.LENGTH_SHORT).show();
    			}
    		   else if(GENDER_TEXT.getText().toString().equalsIgnoreCase("")){
    			Toast.makeText(this, "Please Enter your gender", Toast.LENGTH_SHORT).show();
    		     }
    		   
    		   else if(!isValidDocNO){
        		      Toast.makeText(this, getResources().getString(R.string.doctors_field_invalid), Toast.LENGTH_SHORT).show();
        		      }
        		   else if(!isValidEmailID){
        			   Toast.makeText(this, getResources().getString(R.string.doctors_email_field_invalid), Toast.LENGTH_SHORT).show();
        		   }
    		   
    		} else{
    			Toast.makeText(this, "Please Enter your Name", Toast.LENGTH_SHORT).show();
    		}
        	
        }
	 }
	
	 /**
	  * Shows a single-choice list for gender, type or a unit, with the current value checked.
	  * Picking gender or type sets that text. Picking a unit converts the shown number first, but
	  * only when a number is set; otherwise the pick is ignored. The dialog closes after any pick.
	  */
	 public void show_option_list(final String listfor){
		 set_list_items(listfor);
		    final Dialog dialog = new Dialog(this);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    dialog.setContentView(R.layout.custom_list_dialog);
		   
		    ListView  lst1 = (ListView) dialog.findViewById(android.R.id.list);
		    TextView title =(TextView) dialog.findViewById(R.id.textView1);
		    String temp_title="Please Select";
		    title.setText(temp_title);
		   
		    lst1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,OptionList));
		    lst1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		    int selector_pos= get_position(listfor);
		    lst1.setItemChecked(selector_pos, true);
		   
		    lst1.setOnItemClickListener(new OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        	  if(listfor.equalsIgnoreCase("Gender")){
		        		  GENDER_TEXT.setText(OptionList.get(position));
		        		  GENDER_TEXT.setTextColor(Color.BLACK);
		        	  }
		        	  else if(listfor.equalsIgnoreCase("Type")){
		        		  TYPE_TEXT.setText(OptionList.get(position));
		        		  TYPE_TEXT.setTextColor(Color.BLACK);
		        	  }
		        	  else if(listfor.equalsIgnoreCase("Weight")){
		        		  if(!WEIGHT_TEXT.getText().toString().equalsIgnoreCase("Weight")){
		        			  // Conversion must run before W_UNIT changes, since
		        			  // change_reading_with_unit compares against the old unit. For
		        			  // example, "150 lbs" changed to Kg shows "68.1 Kg".
		        			  change_reading_with_unit(listfor,OptionList.get(position));
		        			  W_UNIT.setText(OptionList.get(position));
		        			  WEIGHT_TEXT.setText(current_weight +" "+W_UNIT.getText().toString());
		        			  WEIGHT_TEXT.setTextColor(Color.BLACK);
		        		  }
		        	  }
		        	  else if(listfor.equalsIgnoreCase("Height")){
		        		  if(!HEIGHT_TEXT.getText().toString().equalsIgnoreCase("Height")){
		        			  change_reading_with_unit(listfor,OptionList.get(position));
		        			  H_UNIT.setText(OptionList.get(position));
		        			  HEIGHT_TEXT.setText(current_height +" "+H_UNIT.getText().toString());
		        			  HEIGHT_TEXT.setTextColor(Color.BLACK);
		        		  }
		        	  }
		        	  
		             dialog.dismiss();
		            
		            } 
		        });
		   dialog.show();
	 }
	 
	 /**
	  * Finds the current value in OptionList, ignoring case. It returns 0 when nothing matches, so
	  * the first option is checked. OptionList must already be filled for the same category.
	  */
	 public int get_position(String listfor){
		 int pos=0;
		 String item=null;
		if(listfor.equalsIgnoreCase("Gender")){
			item =GENDER_TEXT.getText().toString();
		}
		else if(listfor.equalsIgnoreCase("Type")){
			item =TYPE_TEXT.getText().toString();
		}
		else if(listfor.equalsIgnoreCase("Weight")){
			item =W_UNIT.getText().toString();
	    }
		else if(listfor.equalsIgnoreCase("Height")){
			item =H_UNIT.getText().toString();
	    }
		for(int i =0; i<OptionList.size();i++ ){
			if(item.equalsIgnoreCase(OptionList.get(i))){
				pos=i;
				break;
				}
		   }
		 return pos;
	 }
	 
	 /**
	  * Replaces OptionList with the string array of the given category, so the list holds only the
	  * last category asked for.
	  */
	 public void set_list_items(String listfor){
		 
		 	String[] option =null; 
		 	OptionList.clear();

			if(listfor.equalsIgnoreCase("Gender")){
				option =getResources().getStringArray(R.array.gender_suboption_array);
			}
			if(listfor.equalsIgnoreCase("Type")){
				option =getResources().getStringArray(R.array.usertype_suboption_array);
			}
			if(listfor.equalsIgnoreCase("Weight")){
				option =getResources().getStringArray(R.array.weight_unit_array);
		   }
			if(listfor.equalsIgnoreCase("Height")){
				option =getResources().getStringArray(R.array.height_unit_array);
		   }
			
			for (int i = 0; i < option.length; i++) {
				OptionList.add(option[i]);
			}
			
	 }
	 
	 /**
	  * Asks for an email and shows it in the email row as typed, without validation. The save
	  * methods read the account email from settings, not from this row.
	  */
	 public void Enter_email_dialog(){
			final Dialog dialog = new Dialog(this);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.add_new_reading);
			dialog.setCancelable(true);
			
			Button set=(Button) dialog.findViewById(R.id.submit);
			Button cancel =(Button) dialog.findViewById(R.id.cancel);
			final EditText et_text =(EditText) dialog.findViewById(R.id.et_text);
			et_text.setHint("Email id");
			final TextView title=(TextView) dialog.findViewById(R.id.title);
			title.setText("Enter Email");
			
			
			set.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					EMAIL_TEXT.setText(et_text.getText().toString());
					EMAIL_TEXT.setTextColor(Color.BLACK);
					dialog.dismiss();
				}
			});
			
			cancel.setOnClickListener(new OnClickListener() {
		
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
			dialog.show();
	 }
	 
	
	 
	
	 /**
	  * Runs when showDialog is called for an id with no dialog built yet. For the save id, it
	  * builds a spinner that the back key can cancel but a touch outside cannot.
	  */
	 @Override
		protected Dialog onCreateDialog(int id) {
			Dialog dialog1 = null;
			switch (id) {
			case USER_DIALOG_DOWNLOAD_PROGRESS: {
				MyDialog = new ProgressDialog(this);
				MyDialog.setMessage("Saving...");
				MyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

				MyDialog.setCanceledOnTouchOutside(false);
				MyDialog.setCancelable(true);
				MyDialog.show();
				dialog1 = MyDialog;
				break;
			}
			default:
				break;
			}
			return dialog1;
		}
		
		
	
		/**
		 * Runs the upload off the main thread. onPreExecute shows the progress dialog, and
		 * doInBackground posts the profile and sets status. onPostExecute runs back on the main
		 * thread, closes the dialog and reacts to status through check_status. AsyncTask makes
		 * fields set in doInBackground visible in onPostExecute.
		 */
		private class send_user_data extends AsyncTask<String, Integer, String> {
			
			protected String doInBackground(String... u) {
				send_data_to_server();
				return null;
				
			}

			protected void onPostExecute(String u) {

				// removeDialog drops the managed dialog so the next save builds a fresh one in
				// onCreateDialog. The direct dismiss covers a dialog still on screen.
				removeDialog(USER_DIALOG_DOWNLOAD_PROGRESS);
				if (MyDialog != null) {
					if (MyDialog.isShowing()) {
						MyDialog.dismiss();
					}
				}
				check_status();
			}

			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}

			protected void onPreExecute() {
				showDialog(USER_DIALOG_DOWNLOAD_PROGRESS);
			}

		}
		
		/**
		 * Status 1, 4 or 9 counts as saved; 9 shows the separate doctor message. All store the list
		 * again and close the screen. Status 2 and 5 only show an error. Any other code shows
		 * nothing and the screen stays open.
		 */
		public void check_status(){
			
			if(status==1 || status==4 || status==9){
				MagicCare_CommonData.set_user_data(pref, user_data);
				
				String displayToast = "Your data saved successfully on phone and cloud";
			    if(status==9){
			    	displayToast = getResources().getString(R.string.profile_saved_success_doctor_fails);
			    }
				
						Toast.makeText(getApplicationContext(), displayToast, Toast.LENGTH_SHORT).show();					
				finish();
			}
			
			else if(status==2){
				Toast.makeText(getApplicationContext(), "Connection error, data unable to save", Toast.LENGTH_SHORT).show();
			}
			else if(status==5){
				Toast.makeText(getApplicationContext(), "Fail to save", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		
		
		/**
		 * Posts user_data as JSON and sets status. It sets 4 or 9 for the two recognised success
		 * replies, 5 for any other reply, HTTP error or exception, and 6 when no JSON was
		 * produced. It runs on the upload task's background thread.
		 */
		public void send_data_to_server() {
			HttpURLConnection conn = null;
			String JsonData = generate_data_into_json();
			// Status 6 matches no case in check_status, so the screen stays open without a
			// message.
			if(JsonData.length()==0){
				status=6;
            }
			else{
			try{
				String urlString = MagicCare_CommonData.url_to_upload_user_profile;
	    		URL url = null;
	    		url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
		        conn.setUseCaches(false);
		        // Connect timeout of 100 seconds; no read timeout is set.
		        conn.setConnectTimeout(100000);
				// The JSON travels in the "jsonpost" request header, not in a body.
				setHeaderFields(JsonData, conn);
				conn.connect();
				String response = conn.getResponseMessage();
				final int responseCode = conn.getResponseCode();
				
				switch (responseCode) {
				case HttpURLConnection.HTTP_OK:
				{
					InputStream is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					/*
					 * Read bytes to the Buffer until there is nothing more to read(-1).
					 */
					int lenghtOfFile = conn.getContentLength();
					// getContentLength returns -1 when the length is unknown. The floor of 0
					// avoids a negative capacity, which ByteArrayBuffer refuses, and the buffer
					// grows as bytes are appended.
					ByteArrayBuffer baf = new ByteArrayBuffer(Math.max(lenghtOfFile, 0));
					int current = 0;
					long total = 0L;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
						total = total + 1;
					}
					
					int totalLength = (int) baf.length();
					// The body is decoded with the platform default charset and compared, ignoring
					// case, with the exact reply texts. A trailing newline or any other text gives
					// 5.
					String responseFromServer = new String(baf.toByteArray());
					if(responseFromServer.equalsIgnoreCase("Profile Updated Successfully.")){
						status =4;
						
						
					}
					else if(responseFromServer.equalsIgnoreCase("User created. Doctor failed.")){
						status=9;
					
					}
					else{
						
						status = 5;
					}
					
					
					conn.disconnect();
				break;
				}
			default:
			{
				// Any non-200 reply is a failure, and the error body is read and discarded. If
				// there is no error stream, reading it throws and the catch below also sets 5.
				status = 5;
				InputStream is = conn.getErrorStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				/*
				 * Read bytes to the Buffer until there is nothing more
				 * to read(-1).
				 */
				int lenghtOfFile = conn.getContentLength();
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				long total = 0L;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
					total = total + 1;
				}
				int totalLength = (int) baf.length();
				String responseFromServer = new String(baf.toByteArray());
				conn.disconnect();
			}
			
			}
			} catch (Exception e) {
				// Any thrown failure, including a malformed URL or a dropped connection, ends with
				// status 5.
				if (conn != null) {
					conn.disconnect();
				}
				status = 5;

			}
		 }
		}
		
		/**
		 * Sets the payload as a request property; a null payload adds nothing. It must run before
		 * connect, because request properties cannot be changed once connected.
		 */
		public static void setHeaderFields(String header_fields,
				HttpURLConnection conn) {
			if (header_fields != null) {
				String KEY = "jsonpost";
				String VALUE = header_fields;
				conn.setRequestProperty(KEY, VALUE);
			}
		}
		
		/**
		 * Builds {"User_Profile":[{key: value, ...}]}, pairing each key of
		 * MagicCare_CommonData.user_detail with the user_data entry at the same index. user_data
		 * must hold at least as many entries, and any exception leaves the result null.
		 */
		public String generate_data_into_json(){
			String response= null;
			try{
				JSONObject MYOBJ = new JSONObject();
				JSONArray array = new JSONArray();
				JSONObject arrayOBJ = new JSONObject();				
					
					for(int j =0;j<MagicCare_CommonData.user_detail.length;j++){
						arrayOBJ.put(MagicCare_CommonData.user_detail[j], user_data.get(j));
					}
					
				array.put(0, arrayOBJ);
				MYOBJ.put("User_Profile", array);
				
				response = MYOBJ.toString();
			}
			catch(Exception e){
				
			}
			return response;
		}
		
	/**
	 * Stores the views as the profile list, slot for slot as save_user_detail does, but with no
	 * validation, toast or upload.
	 */
	public void save_user_detail_buffer(){
		
		
		
		if(MagicCare_CommonData.get_logined_state(pref) == false){
			user_data.clear();
    		user_data.add(ET_NAME.getText().toString().trim());
    		user_data.add(DOB_TEXT.getText().toString());
    		user_data.add(GENDER_TEXT.getText().toString());
    		user_data.add(HEIGHT_TEXT.getText().toString());
    		user_data.add(WEIGHT_TEXT.getText().toString());
    		user_data.add(BMI_TEXT.getText().toString());
    		user_data.add(TYPE_TEXT.getText().toString());
    		
    		user_data.add(ET_DOCTORS_NUMBER.getText().toString().trim());
    		
    		user_data.add(ET_DOCTORS_EMAIL.getText().toString().trim());
    		user_data.add(MagicCare_CommonData.null_to_server);
    		user_data.add(MagicCare_CommonData.null_to_server);
    		
    		
    		MagicCare_CommonData.set_user_data(pref, user_data);
			
		}else{
			user_data.clear();
    		user_data.add(ET_NAME.getText().toString().trim());
    		user_data.add(DOB_TEXT.getText().toString());
    		user_data.add(GENDER_TEXT.getText().toString());
    		user_data.add(HEIGHT_TEXT.getText().toString());
    		user_data.add(WEIGHT_TEXT.getText().toString());
    		user_data.add(BMI_TEXT.getText().toString());
    		user_data.add(TYPE_TEXT.getText().toString());
    		user_data.add(ET_DOCTORS_NUMBER.getText().toString().trim());
    		
    		user_data.add(ET_DOCTORS_EMAIL.getText().toString().trim());
    		// email and phone number come from the stored settings
    		user_data.add(MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_email));
    		user_data.add(MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Phone));
    		
    		MagicCare_CommonData.set_user_data(pref, user_data);
    		
    		
		}
		
		
	}
		
		
	/**
	 * Sign-up values in the order of MagicCare_CommonData.signup_key. get_details_to_send fills
	 * the first six, and generate_data_into_json_registration reads all of them.
	 */
	String[] signupdetails = new String[MagicCare_CommonData.signup_key.length] ;
	/**
	 * Fills the sign-up values from settings and MagicCare_CommonData: email, phone, password,
	 * imsi, imei and application version. It returns false when phone or password is empty, while
	 * an empty email still passes. It must run before the registration JSON is built.
	 */
	public boolean get_details_to_send(){
		
		boolean isDetailsCorrect=true;
		
		
		
		signupdetails[0]=MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_email);
		signupdetails[1]=MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Phone);
		signupdetails[2]=MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Password);
		signupdetails[3]= MagicCare_CommonData.imsi;
		signupdetails[4]=MagicCare_CommonData.imei;
		signupdetails[5]=MagicCare_CommonData.get_application_version(getApplicationContext());
		if(TextUtils.isEmpty(signupdetails[1])|| TextUtils.isEmpty(signupdetails[2])){
			isDetailsCorrect=false;
		}
		return isDetailsCorrect;
	}
		
		/**
		 * Sends the registration JSON through SendRequest as one "jsonpost" pair and maps the
		 * result into status. "User Successfully Created" gives 4, the doctor-failed reply gives
		 * 9, and other replies or a non-200 code give 5. Anything thrown gives 2, which
		 * check_status reports as a connection error.
		 */
		public void send_signup_detail_to_cloud1() {
			String user_url = MagicCare_CommonData.url_to_uploadsignup_detail;
			
			
			
			try {
				 
	    		
	    		List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
	    		String JsonData = generate_data_into_json_registration();
	    		String KEY = "jsonpost";
				
	    		data.add(new BasicNameValuePair(KEY, JsonData));
				SendRequest sendrequest = new SendRequest(1, data, user_url);
				int repsonse_reg=sendrequest.getResponse();
				
				if(repsonse_reg==HttpURLConnection.HTTP_OK){
	    		
							
						String Status = sendrequest.getStatus();
			    if (Status.equalsIgnoreCase("User Successfully Created")){  
			    	 status =4;
			    }
			    else if(Status.equalsIgnoreCase("User created. Doctor failed.")){
			    	status=9;
			    }
			    else {
			    	status = 5;
					}
				}
				else{
					status = 5;
				}
			
			}
			catch(Exception e){
				status =2;
			}
			
		
	}
		
		/**
		 * Builds {"Sign_Up":[{...}]} from the sign-up pairs followed by the profile fields,
		 * leaving out the last two user_detail keys. In lists built by this class those two slots
		 * are the account email and phone, which the sign-up pairs already carry.
		 */
		public String generate_data_into_json_registration(){
			String response= null;
			try{
				JSONObject MYOBJ = new JSONObject();
				JSONArray array = new JSONArray();
				JSONArray arrayOBJ = new JSONArray();
				
				
				JSONObject arrayOBJ1 = new JSONObject();				
					
					for(int i =0; i<MagicCare_CommonData.signup_key.length;i++){
						// org.json drops a key whose value is null, so a sign-up value that
						// get_details_to_send never filled is left out rather than sent empty.
						arrayOBJ1.put(MagicCare_CommonData.signup_key[i], signupdetails[i]);
						
					}
					
				// placeholder profile values when no profile has been entered yet
				if(user_data.get(0).equalsIgnoreCase("Name")){
					// The list is replaced by user_detail.length minus two copies of one constant
					// string, exactly enough for the loop below.
					user_data.clear();
					for(int i =0; i<MagicCare_CommonData.user_detail.length-2;i++){
						user_data.add(i, "54321");
					}
				}
				
				
				for(int j =0;j<MagicCare_CommonData.user_detail.length-2;j++){
					arrayOBJ1.put(MagicCare_CommonData.user_detail[j], user_data.get(j));
				}
				
				array.put(0, arrayOBJ1);
				
				MYOBJ.put("Sign_Up", array);
				
				response = MYOBJ.toString();
			}
			catch(Exception e){
				
			}
			return response;			
		}
		
}
