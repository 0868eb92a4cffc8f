/*
 * Lets the user review and change five daily event times. The times are held as display strings in
 * set_type_time, which starts from the resource defaults and takes any nonzero stored time in
 * place of a default. Tapping a row opens a time-picker dialog that writes its result into both
 * the row's text and the matching array slot. save_profile_data later turns each slot into an
 * integer and stores it under keys "_0" to "_4". When the "call_from" extra is "Application", the
 * title bar is hidden, the footer bar is shown, and going forward only closes the screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valvator.magiccare.MagicCare_CommonData;
import com.valvator.magiccare.R;

import java.util.ArrayList;
import java.util.Calendar;

public class User_Profile_event_time_p4 extends Activity implements View.OnClickListener {
	public SharedPreferences pref;
	private LinearLayout WAKEUP_TYM,BRKFAST_TYM,LUNCH_TYM,DINNER_TYM,BED_TYM;
	private LinearLayout DOB;

	private TextView WAKEUP_TYM_TXT,BRKFAST_TYM_TXT,LUNCH_TYM_TXT,DINNER_TYM_TXT,BED_TYM_TXT;
	/**
	 * Starts at 0 and is assigned only by the picker's Set button.
	 */
	private long date_time_in_ms;
	/**
	 * Stays null when the intent has no extras; every use guards it with TextUtils.isEmpty before
	 * comparing it case-insensitively with "Application".
	 */
	private String check = null;
	
	private RelativeLayout footerBarStatus;
	private LinearLayout leftButton,rightButton;

	Button left_arrow_bar,
		   right_arrow_bar;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_type_set);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	    Bundle extras = getIntent().getExtras();
	    
	    if(extras != null)
	    {
	    	check = extras.getString("call_from");
	    }
	    
	    // Must run after pref is assigned, because it reads the stored times through pref.
	    setDefaultTimings();

		// The forward arrow must be bound here in onCreate, because onResume recolours it through
		// check_all_field_filled.
		left_arrow_bar = (Button) findViewById(R.id.bar_arrow_left);
		left_arrow_bar.setOnClickListener(this);
		right_arrow_bar = (Button) findViewById(R.id.bar_arrow_right);
		right_arrow_bar.setOnClickListener(this);
    	
		footerBarStatus = (RelativeLayout) findViewById(R.id.footerBar_status);
		// Hidden by default and shown again only in "Application" mode below.
		footerBarStatus.setVisibility(View.GONE);
	    
		leftButton = (LinearLayout) findViewById(R.id.lt_buttonbar_status);
	    leftButton.setOnClickListener(this);
	    rightButton = (LinearLayout) findViewById(R.id.rt_buttonbar_status);
	    rightButton.setOnClickListener(this);
	    
	    if((!TextUtils.isEmpty(check)) && check.equalsIgnoreCase("Application"))
	    {
	    	LinearLayout statusbar = (LinearLayout) findViewById(R.id.titlebar_status);
	    	statusbar.setVisibility(View.GONE);
	    	
	    	footerBarStatus.setVisibility(View.VISIBLE);
	    	
	    	TextView title = (TextView) findViewById(R.id.title);
	    	title.setText(getResources().getString(R.string.profile_event_time_title));
	    }
	}

	  private void setDefaultTimings(){
		  
			// Index order 0 to 4 is the row order used here, in onClick and in the save keys, so
			// resource entries, rows and stored slots must stay aligned.
			set_type_time=getResources().getStringArray(R.array.event_type_timings);
		  
	  		ArrayList<Integer> get_user_type_timings=new ArrayList<Integer>();
			get_user_type_timings =  MagicCare_CommonData.get_user_type_timimgs(getApplicationContext(),pref);
			
			// A stored 0 keeps the resource default for that slot, so only times the user has set
			// replace the defaults; more than five stored values would overrun the array.
			for(int i=0;i<get_user_type_timings.size();i++){
				if(get_user_type_timings.get(i)!=0)
					set_type_time[i]=MagicCare_CommonData.change_time_in_String(get_user_type_timings.get(i));
				
			}
			
			 WAKEUP_TYM = (LinearLayout) findViewById(R.id.row_1);
			 WAKEUP_TYM.setOnClickListener(this);
			 WAKEUP_TYM_TXT = (TextView) findViewById(R.id.wakeup_entry);
			 WAKEUP_TYM_TXT.setText(set_type_time[0]);
			 
			 BRKFAST_TYM = (LinearLayout) findViewById(R.id.row_2);
			 BRKFAST_TYM.setOnClickListener(this);
			 BRKFAST_TYM_TXT = (TextView) findViewById(R.id.breakfast_entry);
			 BRKFAST_TYM_TXT.setText(set_type_time[1]);
			 
			 LUNCH_TYM = (LinearLayout) findViewById(R.id.row_3);
			 LUNCH_TYM.setOnClickListener(this);
			 LUNCH_TYM_TXT = (TextView) findViewById(R.id.lunch_entry);
			 LUNCH_TYM_TXT.setText(set_type_time[2]);
			 
			 DINNER_TYM = (LinearLayout) findViewById(R.id.row_4);
			 DINNER_TYM.setOnClickListener(this);
			 DINNER_TYM_TXT = (TextView) findViewById(R.id.dinner_entry);
			 DINNER_TYM_TXT.setText(set_type_time[3]);

			 BED_TYM = (LinearLayout) findViewById(R.id.row_5);
			 BED_TYM.setOnClickListener(this);
			 BED_TYM_TXT = (TextView) findViewById(R.id.gotobed_entry);
			 BED_TYM_TXT.setText(set_type_time[4]);
	  }
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; only the colour change matters, since the returned flag is not
		// used.
		check_all_field_filled();
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		

		// Views are matched by identity, and each row passes its own text view and slot index to
		// the picker.
		if(v == WAKEUP_TYM){
			open_time_picker(WAKEUP_TYM_TXT,0);
		}else if(v == BRKFAST_TYM){
			open_time_picker(BRKFAST_TYM_TXT,1);
		}else if(v == LUNCH_TYM){
			open_time_picker(LUNCH_TYM_TXT,2);
		}else if(v == DINNER_TYM){
			open_time_picker(DINNER_TYM_TXT,3);
		}else if(v == BED_TYM){
			open_time_picker(BED_TYM_TXT,4);
		}
		else if (v == left_arrow_bar) {
			save_data_and_goto_previous_page();
		} else if (v == right_arrow_bar) {
			save_data_and_goto_next_page();
		} else if( v == leftButton) {
			// The footer's left button closes the screen without saving, unlike the back key and
			// the arrows.
			finish();
		} else if( v == rightButton) {
			save_data_and_goto_next_page();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // A repeat count of 0 means a held back key saves and finishes only once.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	save_profile_data();
	        finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Paints the forward arrow orange on every call, whatever the slots contain.
	 */
	private boolean check_all_field_filled() 
	{
		boolean dataValid = false;

		right_arrow_bar.setBackgroundResource(R.drawable.bar_arrow_right_orange);
		
		return dataValid;
	}

	/**
	 * finish() only marks this screen to close, so startActivity still opens the p3 screen in its
	 * place.
	 */
	private void save_data_and_goto_previous_page() 
	{
		save_profile_data();
		finish();
		Intent startupIntent = new Intent(getApplicationContext(), User_Profile_data_setting_p3.class);
		startActivity(startupIntent);
	}

	/**
	 * In "Application" mode the screen just closes after saving; otherwise profile state 4 is
	 * recorded and the register step is started.
	 */
	private void save_data_and_goto_next_page() 
	{
		save_profile_data();
		finish();
		if( (TextUtils.isEmpty(check)) || (!(check.equalsIgnoreCase("Application")))	){
			MagicCare_CommonData.set_profile_state(pref, 4);
			Intent startupIntent = new Intent(getApplicationContext(), User_Profile_Register_p5.class);
			startActivity(startupIntent);
		}
	}

	/**
	 * A non-empty slot is converted from its shown string, and an empty one falls back to the
	 * resource default; slot 2, for example, is written under key "_2".
	 */
	private void save_profile_data() {
		
		String[] temp_set_type_time = new String[5];
		int time_to_save;
		temp_set_type_time=getResources().getStringArray(R.array.event_type_timings);
		
		// The bound comes from set_type_time (five entries), so the resource array must hold at
		// least five entries too.
		for(int i=0;i<set_type_time.length;i++){
			if(!TextUtils.isEmpty(set_type_time[i]))
				time_to_save = MagicCare_CommonData.change_time_in_integer(set_type_time[i]);
			else
				time_to_save = MagicCare_CommonData.change_time_in_integer(temp_set_type_time[i]);
		
			MagicCare_CommonData.set_user_type_timimgs(pref, "_"+i, time_to_save);
		}
		
	}

	/**
	 * type is the slot index from 0 to 4 and selects both the stored value and the array slot that
	 * the Set button overwrites.
	 */
	public void open_time_picker(final TextView tp_text_view,final int type) {
		 final Dialog dialog = new Dialog(this);
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.setContentView(R.layout.time_picker);
		 dialog.setCancelable(true);
		 final Button set = (Button) dialog.findViewById(R.id.save);
		 Button cancel = (Button) dialog.findViewById(R.id.cancel);
		 final TimePicker tp = (TimePicker) dialog.findViewById(R.id.timepicker);
		 Calendar c = Calendar.getInstance();
		 
		 c.setTimeInMillis(date_time_in_ms);
		 
		 ArrayList<Integer> filled_time_data = new ArrayList<Integer>();
		 
		 filled_time_data = MagicCare_CommonData.get_user_type_timimgs(getApplicationContext(), pref);
		 // The stored list must have more than type entries, or this throws.
		 int eventTime = filled_time_data.get(type);
		 // The time shown on screen, which may not be saved yet, takes precedence.
		 if(!TextUtils.isEmpty(set_type_time[type]))
			 eventTime = MagicCare_CommonData.change_time_in_integer(set_type_time[type]);
		 
		 // stored times are encoded as HHMM
		 tp.setCurrentHour(eventTime/100);
		 // For a time of 1945 the picker opens at 19:45. An unset slot (0) with no shown time opens it at 00:00.
		 tp.setCurrentMinute(eventTime%100);
		 
		 set.setOnClickListener(new View.OnClickListener() {

		 @Override
		 public void onClick(View v) {
			// Clearing focus commits a value typed into the picker's fields before the hour and
			// minute are read.
			tp.clearFocus();
			
			final  Calendar c = Calendar.getInstance();
			// The date fields are filler; only the hour and minute carry meaning in
			// date_time_in_ms.
			c.set(0,0,0,tp.getCurrentHour(), tp.getCurrentMinute(),0);
			date_time_in_ms = c.getTimeInMillis();
			 
			String set_current_time =MagicCare_CommonData.setTime(null,false,false, tp.getCurrentHour(), tp.getCurrentMinute());
				
			tp_text_view.setText(set_current_time);
			tp_text_view.setTextColor(Color.BLACK);
			// Writing the slot makes the choice visible to save_profile_data and to the next
			// opening of this picker, which prefers the shown string over the stored value.
			set_type_time[type]=set_current_time;
			
			dialog.dismiss();

		 }
		 });

		 // Cancel leaves both the row text and the slot unchanged.
		 cancel.setOnClickListener(new View.OnClickListener() {

		 @Override
		 public void onClick(View v) {
			 dialog.dismiss();

		 }
		 });


		 dialog.show();

		 }


	
	/**
	 * Initialized when the object is constructed, before onCreate; setDefaultTimings then replaces
	 * it with the resource array.
	 */
	private String[] set_type_time=new String[5];
}
