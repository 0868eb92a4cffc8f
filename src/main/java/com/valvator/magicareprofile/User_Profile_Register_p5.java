/*
 * Collects an email address and a password with confirmation for registration, pre-filling the
 * fields from stored settings and saving them back through MagicCare_CommonData. onCreate wires
 * the views and fills the fields. onResume and the Enter key in either password field recolour the
 * right arrow to show whether all three fields hold text. Each navigation click runs
 * save_profile_data first. Moving forward happens only when it returns true, and then profile
 * state 5 is recorded; moving back leaves the screen whatever the save result.
 */
package com.valvator.magicareprofile;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.magiccare.MagicCare_CommonData;
import com.valvator.magiccare.R;

import java.util.regex.Pattern;

public class User_Profile_Register_p5 extends Activity implements View.OnClickListener {
	
	
	
	
	Button left_arrow_bar,right_arrow_bar;
	private TextView textView2;
	Button button_nxt;
	private EditText et_email,et_password,et_cnfmpassword;
	private SharedPreferences pref;
	private String emailid, phone, password;
	/**
	 * Sized from signup_key, but indices 0 to 4 are written directly as email, phone, password,
	 * imsi and imei, so signup_key needs at least five entries.
	 */
	private String[]  signupdetails = new String[MagicCare_CommonData.signup_key.length];
	private boolean checBoxISON = true;
	protected CheckBox checkboxMailOption;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_register_screen);
		
		// Must be set before set_default_options and save_profile_data, which both read or write
		// settings through pref.
		pref = PreferenceManager.getDefaultSharedPreferences(User_Profile_Register_p5.this);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		String subTitleStr = "<b>"+getResources().getString(R.string.profile_create_cloud_title)+"</b>";
		TextView subTitle = (TextView)findViewById(R.id.sub_title);
		subTitle.setText(Html.fromHtml(subTitleStr));
		
		textView2 = (TextView)findViewById(R.id.inst2);
		textView2.setText(Html.fromHtml(getResources().getString(R.string.register_int2)));
		
		left_arrow_bar = (Button)findViewById(R.id.bar_arrow_left);
		left_arrow_bar.setOnClickListener(this);
		right_arrow_bar = (Button)findViewById(R.id.bar_arrow_right);
		right_arrow_bar.setOnClickListener(this);
		
		button_nxt = (Button)findViewById(R.id.next_btn);
		button_nxt.setOnClickListener(this);
		
		et_email = (EditText)findViewById(R.id.et_email);
		et_password = (EditText)findViewById(R.id.et_password);
		// Enter only refreshes the arrow colour; returning true consumes the key-down, so focus
		// does not move and no other action fires.
		et_password.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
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
		
		et_cnfmpassword = (EditText)findViewById(R.id.et_cnfmpassword);
		et_cnfmpassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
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
		
		// Runs after every EditText is looked up, because it writes stored values into them.
		set_default_options();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate, so the arrow already reflects the pre-filled values when the screen
		// first appears.
		set_next_btn_color();
		
	}
	
	private void set_default_options(){
		
		// The phone value is never shown here; it is kept only so save_profile_data can write it
		// back unchanged.
		signupdetails[0] = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_email);
		signupdetails[1] = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Phone);
		signupdetails[2] = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Password);
		signupdetails[3] = MagicCare_CommonData.imsi;
		signupdetails[4] = MagicCare_CommonData.imei;
		
		// A stored value equal to "Email" in any case is treated as a placeholder and skipped; the
		// shared Email_Id is then used unless it is also "Email".
		if(!TextUtils.isEmpty(signupdetails[0])
			&&	(!signupdetails[0].equalsIgnoreCase("Email"))
		){
			et_email.setText(signupdetails[0]);
			
		}else if(!MagicCare_CommonData.Email_Id.equalsIgnoreCase("Email")){
			et_email.setText(MagicCare_CommonData.Email_Id);
		}
				
		if(!TextUtils.isEmpty(signupdetails[2])
			&&	(!signupdetails[2].equalsIgnoreCase("password"))
		){
			// The stored password goes into both fields so the confirmation check passes without
			// retyping.
			et_password.setText(signupdetails[2]);
			et_cnfmpassword.setText(signupdetails[2]);
		}
		
	}
	
	

	@Override
	public void onClick(View v) {
		getApplicationContext();
		// Hides the keyboard for every click, before any navigation happens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
		if(v == left_arrow_bar ){
			save_data_and_goto_previous_page();
			
		}else if(v == right_arrow_bar){
			save_data_and_goto_next_page();
			
		}else if(v == button_nxt) {
			save_data_and_goto_next_page();
			
		}
	}
	
	/**
	 * Orange means only that all three fields are non-empty; format, length and match are checked
	 * later in save_profile_data.
	 */
	private void set_next_btn_color(){
		if(check_all_field_filled()){
			right_arrow_bar.setBackgroundResource(R.drawable.bar_arrow_right_orange);
		}else{
			right_arrow_bar.setBackgroundResource(R.drawable.bar_arrow_right);
		}
	}
	
	private boolean check_all_field_filled(){
		// Any text counts, including spaces, so "  " makes a field look filled.
		return (et_password.getText().toString().equalsIgnoreCase("")	
				|| et_cnfmpassword.getText().toString().equalsIgnoreCase("")
				|| et_email.getText().toString().equalsIgnoreCase("")
				)?false:true;
		
	}
	
	
	private void save_data_and_goto_previous_page(){
		save_profile_data();
		finish();
		Intent startupIntent = new Intent(getApplicationContext(), User_Profile_event_time_p4.class);
	      startActivity(startupIntent);
	}

	public void save_data_and_goto_next_page(){
		if(save_profile_data()){
			
			MagicCare_CommonData.set_profile_state(pref, 5);
			finish();
			Intent startupIntent = new Intent(getApplicationContext(), User_Profile_doc_no_p6.class);
		      startActivity(startupIntent);
		}
	}
	
	
	/**
	 * Checks run in a fixed order: empty password, fewer than 4 characters, mismatch with the
	 * confirmation, empty email, then email format. The first failure shows one toast and returns
	 * false without saving. For example, password "abc" stops at the length check even when the
	 * email is empty.
	 */
	public boolean save_profile_data(){
		boolean setSucess = false;
		
		if(et_password.getText().toString().equalsIgnoreCase("")){
			Toast.makeText(getApplicationContext(), "Please enter password to Register", Toast.LENGTH_SHORT).show();
		
		}else if(et_password.getText().toString().length()<4){
			Toast.makeText(getApplicationContext(), "Please enter password of minimum 4 characters", Toast.LENGTH_SHORT).show();
			
		}else if(!et_password.getText().toString().equals(et_cnfmpassword.getText().toString())){
			Toast.makeText(getApplicationContext(), "Passwords  mismatch", Toast.LENGTH_SHORT).show();
			
		}else if(!et_email.getText().toString().equalsIgnoreCase(""))
		{
				
				Pattern emailPattern = Pattern.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+");
				boolean valid = emailPattern.matcher(et_email.getText().toString()).matches();

				if(valid){
					emailid = et_email.getText().toString();
					password = et_password.getText().toString();
					phone = signupdetails[1];
					
					signupdetails[0] = emailid;
					signupdetails[1] = phone;
					signupdetails[2] = password;
					// imsi and imei are refreshed in the array, but only the first three entries
					// are written to settings.
					signupdetails[3] = MagicCare_CommonData.imsi;
					signupdetails[4] = MagicCare_CommonData.imei;
					
					MagicCare_CommonData.set_setting_data(pref, MagicCare_CommonData.SETTING_email,signupdetails[0]);
					MagicCare_CommonData.set_setting_data(pref, MagicCare_CommonData.SETTING_Phone,signupdetails[1]);
					MagicCare_CommonData.set_setting_data(pref, MagicCare_CommonData.SETTING_Password,signupdetails[2]);

					setSucess = true;
				}else{
					Toast.makeText(getApplicationContext(), "Please enter valid email address", Toast.LENGTH_SHORT).show();
					setSucess = false;
				}
				
		   }else{
			   Toast.makeText(getApplicationContext(), "Please enter email address to Register", Toast.LENGTH_SHORT).show();
			   setSucess = false;
		   }
		return setSucess;
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean retType = false;
		// Back closes the screen without saving, unlike the left arrow, which saves first.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			retType = true;
		}else{
			retType = super.onKeyDown(keyCode, event);
		}
		return retType;
	}
	
	/*validating the phone in the Registration*/
	private boolean isValidPhoneNumber(String target) 
	{
		// A null or empty target returns false. One leading "+" is dropped and the rest must be
		// digits only: "+4412" gives true and "12-3" gives false.
		boolean needed = false;
		String modifiedNumber = null;
		boolean isPhnoValid = false;
		if(target != null && !TextUtils.isEmpty(target))
		{	
			//checking if the numer is starting with '+'.. then needed is set to true;
			needed = target.startsWith( "+", 0);
			
			//checking if needed 
			if(needed)
			{
				//if yes then the first character is removed 
				modifiedNumber = target.substring(1, target.length());
			}
			else
			{
				modifiedNumber = target;
			}
		    
			// The * allows zero digits, so a lone "+" becomes "" and is accepted.
			Pattern phoneNumPattern = Pattern.compile("^[0-9]*$");
			isPhnoValid = phoneNumPattern.matcher(modifiedNumber).matches();
		}
		
		return isPhnoValid;	
	}
	
	
	

}
