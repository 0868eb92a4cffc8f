/*
 * Collects the first profile step: a name, a birth date and a gender, prefilled from stored user
 * data unless the stored values are the placeholders "Name" and "Dob". check_all_field_filled
 * decides whether the forward arrow turns orange. It runs again on resume, on Enter in the name
 * field, on a gender tap and after a date is set. The forward actions call
 * save_data_and_goto_next_page, which repeats the same checks with a toast per failure, stores the
 * three values, records profile state 1 and opens User_Profile_ht_wt_p2. The birth date is kept as
 * dd-MM-yyyy text, which the date dialog parses back when reopened.
 */
package com.valvator.magicareprofile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.magicarebpview.DrawBPView;
import com.valvator.magiccare.MagicCare_CommonData;
import com.valvator.magiccare.datapart;
import com.valvator.magiccare.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class User_Profile_name_p1 extends Activity implements View.OnClickListener {
	public SharedPreferences pref;
	
	/**
	 * Applied to the trimmed name, so a 13-character name is rejected by both the colour check and
	 * the save step.
	 */
	private static final int MAX_USER_NAME_LENGTH = 12;

	private LinearLayout NAME;
	private LinearLayout DOB;
	private LinearLayout GENDER;

	private EditText ET_NAME;

	private TextView DOB_TEXT;
	
	/**
	 * Null until a stored gender is loaded or a gender icon is tapped; while it is null the
	 * forward step cannot pass.
	 */
	String gender_text =null;

	ImageView button_male,
			  button_female;
	
	String check = null;
	
	Button left_arrow_bar,
		   right_arrow_bar,
		   button_nxt;
    DrawBPView drawView;
    
	/**
	 * Index 0 holds the name, 1 the birth date and 2 the gender, as read in set_default_data.
	 */
	private ArrayList<String> user_data=new ArrayList<String>();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_profile_name);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    
	    // Loaded before set_default_data runs at the end of onCreate, which reads indices 0 to 2.
	    user_data = MagicCare_CommonData.get_user_data(pref);
	    
	    Bundle extras = getIntent().getExtras(); 
	    
	    if(extras != null){
	    	check = extras.getString("call_from");
	    }  
	    
	    NAME = (LinearLayout) findViewById(R.id.row_1);
		NAME.setOnClickListener(this);
		ET_NAME = (EditText) findViewById(R.id.name_entry);
		ET_NAME.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_DOWN recolours once per press; Enter is consumed by
				// returning true, while other keys return false so typing works normally.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						set_next_btn_color();
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});

		
		DOB = (LinearLayout) findViewById(R.id.row_2);
		DOB.setOnClickListener(this);
		DOB_TEXT = (TextView) findViewById(R.id.dob_entry);
		// "Birth Date" is the placeholder that the validity checks and the date dialog test for to
		// mean that no date is chosen.
		DOB_TEXT.setText("Birth Date");

		
		left_arrow_bar = (Button) findViewById(R.id.bar_arrow_left);
		left_arrow_bar.setVisibility(View.INVISIBLE);
		left_arrow_bar.setOnClickListener(this);
		
		right_arrow_bar = (Button) findViewById(R.id.bar_arrow_right);
		right_arrow_bar.setOnClickListener(this);
		
		button_nxt = (Button) findViewById(R.id.next_btn);
		button_nxt.setOnClickListener(this);

		button_male = (ImageView) findViewById(R.id.buttonmale);
		button_male.setOnClickListener(this);
		

		button_female = (ImageView) findViewById(R.id.buttonfemale);
		button_female.setOnClickListener(this);
		
		// Called last because it writes into the views bound above.
		set_default_data();

	}
	
	/**
	 * The list must have at least three entries; a gender other than "Male" or "Female" leaves
	 * gender_text null and both icons as laid out.
	 */
	public void set_default_data(){
		if(!user_data.get(0).equalsIgnoreCase("Name")){
			ET_NAME.setText(user_data.get(0).toString());
			ET_NAME.setTextColor(Color.BLACK);
		}
		
		if(!user_data.get(1).equalsIgnoreCase("Dob")){
			DOB_TEXT.setText(user_data.get(1).toString());
			DOB_TEXT.setTextColor(Color.BLACK);
		}
				
		if(user_data.get(2).equalsIgnoreCase("Male")){
			gender_text = "Male";
			button_male.setBackgroundResource(R.drawable.male_icon);
			button_female.setBackgroundResource(R.drawable.female_icon_gray);
		}else if(user_data.get(2).equalsIgnoreCase("Female")){
			gender_text = "Female";
			button_male.setBackgroundResource(R.drawable.male_icon_gray);
			button_female.setBackgroundResource(R.drawable.female_icon);
		}
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		set_next_btn_color();
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void set_next_btn_color(){
		
		if(check_all_field_filled()){
			right_arrow_bar.setBackgroundResource(R.drawable.bar_arrow_right_orange);
		}else{
			right_arrow_bar.setBackgroundResource(R.drawable.bar_arrow_right);
		}
	}

	/**
	 * A trimmed name must be 1 to 12 characters. The date must differ from the placeholder, a
	 * gender must be chosen, and the trimmed name must match letters, digits, underscore, space,
	 * dot or hyphen. "Anna-Marie" passes, while "José" fails on the accented letter. Every other
	 * path leaves the result false.
	 */
	private boolean check_all_field_filled(){
		
		boolean status=false;
		
		String UserName = ET_NAME.getText().toString().trim();
		if(TextUtils.isEmpty(UserName))
		{
			status = false;
		}
		else if(!TextUtils.isEmpty(UserName) && UserName.length()>MAX_USER_NAME_LENGTH)
		{
			status = false;
		}
		else {
			
			if(!(ET_NAME.getText().toString().equalsIgnoreCase(""))&&
					!(ET_NAME.getText().toString().replace(" ", "").length() == 0) &&
					!(DOB_TEXT.getText().toString().equalsIgnoreCase("")) &&
					!(DOB_TEXT.getText().toString().equalsIgnoreCase("Birth Date"))&&
					!(TextUtils.isEmpty(gender_text)) ){
				status = true;
				
				boolean name_validator = ET_NAME.getText().toString().trim().matches("[a-zA-Z0-9_ .-]+");
				if(!name_validator){
					
					status =  false;;
				}else{
					status = true;
				}
			}else if(!(DOB_TEXT.getText().toString().equalsIgnoreCase("")) &&
					!(DOB_TEXT.getText().toString().equalsIgnoreCase("Birth Date"))){
				
				if (TextUtils.isEmpty(gender_text)) {
					status = false;
				}
			}else{
				status = false;
			}
		}
		
		return status;
	}
	
	/**
	 * Follows the same order of checks as check_all_field_filled and shows a toast for each
	 * failure, so the toast names the first unmet rule.
	 */
	private void save_data_and_goto_next_page() 
	{		
		String UserName = ET_NAME.getText().toString().trim();
		if(TextUtils.isEmpty(UserName))
		{
			Toast.makeText(getApplicationContext(), "Please enter your name", Toast.LENGTH_SHORT).show();
		}		
		else if(!TextUtils.isEmpty(UserName) && UserName.length()>MAX_USER_NAME_LENGTH)
		{
			Toast.makeText(this, "User name can not exceed "+ MAX_USER_NAME_LENGTH + " characters", Toast.LENGTH_SHORT).show();
		}
		else {
			if(!(ET_NAME.getText().toString().equalsIgnoreCase(""))&&
					!(ET_NAME.getText().toString().replace(" ", "").length() == 0) &&
					!(DOB_TEXT.getText().toString().equalsIgnoreCase("")) &&
					!(DOB_TEXT.getText().toString().equalsIgnoreCase("Birth Date"))&&
					!(TextUtils.isEmpty(gender_text)) ){
				
				boolean name_validator = ET_NAME.getText().toString().trim().matches("[a-zA-Z0-9_ .-]+");
				if(!name_validator){
					
					Toast.makeText(getApplicationContext(), "Only English Characters are allowed", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Save name, DOB and gender to settings
				MagicCare_CommonData.set_user_data_start(pref, MagicCare_CommonData.user_detail[0],UserName);
				// The date is saved as the dd-MM-yyyy text shown on screen, the same form
				// open_date_picker parses.
				MagicCare_CommonData.set_user_data_start(pref, MagicCare_CommonData.user_detail[1], DOB_TEXT.getText().toString());
				MagicCare_CommonData.set_user_data_start(pref, MagicCare_CommonData.user_detail[2], gender_text);
				
				// State 1 is recorded before this screen closes and the next step starts.
				MagicCare_CommonData.set_profile_state(pref, 1);

				finish();
				Intent startupIntent = new Intent(getApplicationContext(), User_Profile_ht_wt_p2.class);
				startActivity(startupIntent);
				return;
				
			}else if(!(DOB_TEXT.getText().toString().equalsIgnoreCase("")) &&
					!(DOB_TEXT.getText().toString().equalsIgnoreCase("Birth Date"))){
				
				if (TextUtils.isEmpty(gender_text)) {
					Toast.makeText(getApplicationContext(), "Please select your gender", Toast.LENGTH_SHORT).show();
					
					return;
				}
				
			}else{
				Toast.makeText(this, "Please Enter your Date of Birth", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}

	@Override
	public void onClick(View v)
	{

		if (v == DOB) {
			open_date_picker();
		}
		else if (v == left_arrow_bar) {
			// The left arrow is invisible on this first step, yet it still answers a tap with a
			// toast.
			Toast.makeText(this, "This is first Page", Toast.LENGTH_SHORT).show();
		} 
		else if (v == right_arrow_bar) {
			save_data_and_goto_next_page();
		}
		else if (v == button_nxt) {
			save_data_and_goto_next_page();
		}		
		else if(v == button_male){
			gender_text = "Male";
			button_male.setBackgroundResource(R.drawable.male_icon);
			button_female.setBackgroundResource(R.drawable.female_icon_gray);
			
			set_next_btn_color();
		}else if(v == button_female){
			gender_text = "Female";
			button_male.setBackgroundResource(R.drawable.male_icon_gray);
			button_female.setBackgroundResource(R.drawable.female_icon);
			
			set_next_btn_color();
		}

	}
	

	public void show_option_list(String listfor) {

		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_list_dialog);
		
		TextView tv_title = (TextView) dialog.findViewById(R.id.textView1);
		tv_title.setText("Please Select");
	
		dialog.show();

	}
	
	/**
	 * Seeds the picker from the shown date, or from a default when the placeholder is shown, and
	 * writes the result back only if it passes validation.
	 */
	public void open_date_picker(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.date_picker);
		dialog.setCancelable(true);
		final Button set = (Button) dialog.findViewById(R.id.save);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		
		final String set_date = DOB_TEXT.getText().toString();
		
		final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker);
		Calendar c = Calendar.getInstance();

		// The text must be in the dd-MM-yyyy form written by the Set button; "07-03-1980" gives
		// day 7, month index 2 and year 1980.
		if(! set_date.equalsIgnoreCase("Birth Date")){
			datapart obj = new datapart();
			String[] tok = obj.split(set_date,"-");
			
			int day = Integer.valueOf(tok[0]);
			int month = Integer.valueOf(tok[1]);
			int year = Integer.valueOf(tok[2]);
			
			c.set(Calendar.YEAR,year);
			c.set(Calendar.MONTH,month-1);
			c.set(Calendar.DATE,day);
		}else{
			
			// The default is 45 years back and one month earlier, so month index 5 becomes 4. In
			// January the index becomes -1, and the lenient Calendar rolls it to December of the
			// year before.
			int day = c.get(Calendar.DATE);
			int month = c.get(Calendar.MONTH)-1;
			int year = c.get(Calendar.YEAR)-45;
			c.set(Calendar.YEAR,year);
			c.set(Calendar.MONTH,month);
			c.set(Calendar.DATE,day);
	
		}
		// No change listener is set; the values are read only when Set is pressed.
		dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), null);
		new SimpleDateFormat("dd/MM/yyyy");

		set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dp.clearFocus();
				final Calendar c = Calendar.getInstance();
				c.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());

				// Pads the day and month to two digits so the text keeps the dd-MM-yyyy form
				// parsed above; the picker's month is zero-based, hence the +1.
				DecimalFormat newFormat = new DecimalFormat("00");
				
				String day = newFormat.format(dp.getDayOfMonth());
				String month = newFormat.format(dp.getMonth() + 1);
				String yr = Integer.toString(dp.getYear());
				
				
				String set_date = day + "-" + month + "-" + yr;

				boolean date_valid_status = true;
				date_valid_status =MagicCare_CommonData.check_date_validation(null, dp);
		

				// On failure the dialog stays open with a toast, so the user can pick another
				// date.
				if (date_valid_status) {
					DOB_TEXT.setText(set_date);
					DOB_TEXT.setTextColor(Color.BLACK);
					dialog.dismiss();
					set_next_btn_color();
				} else {
					Toast.makeText(getApplicationContext(), "DOB can not be added for the future date",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		// Cancel keeps the previous date text unchanged.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();

	}
	
	

}
