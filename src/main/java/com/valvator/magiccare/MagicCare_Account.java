/*
 * Account entry activity with two buttons: one opens the register screen and the other opens the
 * login screen, and each closes this activity. The class also builds three dialogs. A confirmation
 * dialog sends the user to registration. A login dialog checks the password and then either a
 * valid email or the phone number held in MagicCare_CommonData.Phonenumber. A register dialog
 * requires an email or phone, a password, and a matching confirmation. Accepted values go into the
 * emailid and password fields, and the login password is also written to the settings store.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MagicCare_Account extends Activity implements View.OnClickListener
{

	private Button CREATE_ACNT,EXIXTING_USER;
	private SharedPreferences pref;
	String emailid;
	String password;
	private int status;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_layout);
		pref =PreferenceManager.getDefaultSharedPreferences(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		CREATE_ACNT=(Button)findViewById(R.id.register);
		CREATE_ACNT.setOnClickListener(this);
		EXIXTING_USER=(Button)findViewById(R.id.login);
		EXIXTING_USER.setOnClickListener(this);
	}
	
	public void onClick(View v) {
	
		if(v==CREATE_ACNT)
		{
			Intent startupIntent = new Intent(getApplicationContext(),MagicCare_RegisterScreen.class);
			startActivity(startupIntent);
			// finish removes this screen from the back stack, so pressing back on the register or
			// login screen does not return here.
			finish();
		}
		else if(v==EXIXTING_USER)
		{
			Intent startupIntent = new Intent(getApplicationContext(),MagicCare_LoginScreen.class);
			startActivity(startupIntent);
			finish();
		}
	}
	
	/**
	 * OK opens registration and closes both the dialog and the activity, while Cancel only
	 * dismisses the dialog.
	 */
	public void confirmation_dialog()
	{
		final Dialog dialog=new Dialog(MagicCare_Account.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.test);
		dialog.setCancelable(true);
		
		Button ok=(Button)dialog.findViewById(R.id.submit);
		Button cancel=(Button)dialog.findViewById(R.id.cancel);
		final TextView text=(TextView)dialog.findViewById(R.id.text);
		text.setText(getResources().getText(R.string.deleteuser));
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent startupIntent = new Intent(getApplicationContext(),MagicCare_RegisterScreen.class);
				startActivity(startupIntent);
				dialog.dismiss();
				finish();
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
	

	public void open_login_dialog()
	{
			final Dialog dialog=new Dialog(MagicCare_Account.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.login_dialog);
			dialog.setCancelable(true);
			
			Button set=(Button)dialog.findViewById(R.id.submit);
			final EditText et_email=(EditText)dialog.findViewById(R.id.et_email);
			final EditText et_password=(EditText)dialog.findViewById(R.id.et_password);
			
			set.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The password is checked first and stored in settings before the email is
					// validated, so it stays saved even if the email check later rejects the
					// input.
					if(et_password.getText().toString().equalsIgnoreCase(""))
					{
						Toast.makeText(getApplicationContext(), "Please enter password to register", 0).show();
					}
					else
					{
						password = et_password.getText().toString();
						MagicCare_CommonData.set_setting_data(pref, MagicCare_CommonData.SETTING_Password, et_password.getText().toString());
						if(!et_email.getText().toString().equalsIgnoreCase(""))
						{	
							boolean isEmailValid=Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString()).matches();
							if(!isEmailValid)
							{
								Toast.makeText(getApplicationContext(), "Please enter valid email address to register", 0).show();
								return;
							}
							else
							{
								emailid=et_email.getText().toString();
							}
						}
						else
						{
							// With no email entered, the phone number becomes the identifier
							// unless it still holds the "Insert SIM" text.
							if(MagicCare_CommonData.Phonenumber.equalsIgnoreCase("Insert SIM"))
							{
								Toast.makeText(getApplicationContext(), "Please enter email id or SIM to register", 0).show();
								return;
							}
							else
							{
								emailid=MagicCare_CommonData.Phonenumber;
							}
						}
						dialog.dismiss();
					}
				}
			});
			dialog.show();
	}
	
	public void open_register_dialog()
	{
		final Dialog dialog=new Dialog(MagicCare_Account.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.register_dialog);
		dialog.setCancelable(true);
		
		Button set=(Button)dialog.findViewById(R.id.submit);
		final EditText et_email=(EditText)dialog.findViewById(R.id.et_email);
		final EditText et_password=(EditText)dialog.findViewById(R.id.et_password);
		final EditText et_cnfmpassword=(EditText)dialog.findViewById(R.id.et_cnfmpassword);
		final EditText et_phone=(EditText)dialog.findViewById(R.id.et_phone);
		// The phone field is prefilled unless Phonenumber still holds the "Enter No." text.
		if(!MagicCare_CommonData.Phonenumber.equalsIgnoreCase("Enter No."))
			et_phone.setText(MagicCare_CommonData.Phonenumber);
		set.setOnClickListener(new View.OnClickListener() {
			// This field belongs to the anonymous listener, so it lasts only as long as this
			// dialog's button.
			String phone;
			@Override
			public void onClick(View v) {
				// At least one of email or phone must be entered before the password is checked.
				if(et_email.getText().toString().equalsIgnoreCase("") && et_phone.getText().toString().equalsIgnoreCase(""))
				{
					Toast.makeText(getApplicationContext(), "Please enter Email or Phonenumber to Register", 0).show();
					return;
				}
				if(et_password.getText().toString().equalsIgnoreCase(""))
				{
					Toast.makeText(getApplicationContext(), "Please enter password to Register", 0).show();
					return;
				}
				// A mismatch shows a long toast and keeps the dialog open. Only a match moves on
				// to the email check and dismissal.
				if(!(et_password.getText().toString().equals(et_cnfmpassword.getText().toString())))
					Toast.makeText(getApplicationContext(), "Passwords  mismatch", 1).show();
				else
				{
					if(!et_email.getText().toString().equalsIgnoreCase(""))
					{	
						boolean isEmailValid=Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString()).matches();
						if(!isEmailValid)
						{
							Toast.makeText(getApplicationContext(), "Please enter valid email address", 0).show();
							return;
						}
						else
							emailid=et_email.getText().toString();
					}
					// An empty phone entry is replaced by MagicCare_CommonData.null_to_server.
					if(et_phone.getText().toString().equalsIgnoreCase(""))
						phone=MagicCare_CommonData.null_to_server;
					dialog.dismiss();
					
				}				
			}
		});
		dialog.show();
	}

}
