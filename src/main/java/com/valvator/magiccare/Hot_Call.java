/*
 * Quick-action screen with four buttons. Buy_strip and measure both dial the fixed customerCare
 * number, Call dials the emergency number from settings, and refer opens a mail composer. The
 * emergency number is read once in onCreate, so a change made in settings shows up only after the
 * activity is recreated. Every dial goes through make_a_emergency_call.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class Hot_Call extends Activity implements View.OnClickListener
{
	private Button Buy_strip;
	private Button Call;
	private Button refer;
	private Button measure;
	/**
	 * Fixed number dialed by both the Buy_strip and measure buttons.
	 */
	private String customerCare	= "+15550100000";
	private String number;
	public SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_call);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//initialize Buy_strip
		Buy_strip			= (Button) findViewById(R.id.buy_strip);
		Buy_strip.setOnClickListener(this);
		//initialize Call
		Call				= (Button) findViewById(R.id.call);
		Call.setOnClickListener(this);
		//initialize refer
		refer				= (Button) findViewById(R.id.refer);
		refer.setOnClickListener(this);	
		//initialize measure
		measure				= (Button) findViewById(R.id.measure);
		measure.setOnClickListener(this);	
		
		number		= MagicCare_CommonData.get_setting_data(getApplicationContext(),
				pref, MagicCare_CommonData.SETTING_Emergency);
	
	}

	@Override
	public void onClick(View v)
	{
	    //buy diabetes strips
		if (v == Buy_strip)
		{
			make_a_emergency_call(customerCare);
		} 
		//Make a call to the emergency number
		else if (v == Call)
		{
			// An empty stored number means no emergency contact is set, so the user is asked to
			// set one instead of dialing.
			if (number.equalsIgnoreCase(""))
			{
				Toast.makeText(
						getApplicationContext(),
						"Please Set Emergency Number in Setting first",Toast.LENGTH_SHORT).show();
			} 
			else
			{
				make_a_emergency_call(number);
			}
		}
		//Tell friends about gluCare
		else if (v == refer)
		{
			email_to_friends();
		}
		
		//Call customer care
		else if (v == measure)
		{
			make_a_emergency_call(customerCare);
		}
		
	 		
	}
	/**
	 * Builds a mailto intent to MagicCare_CommonData.toAddress with a fixed subject, and uses the
	 * store link as the body.
	 */
	public void email_to_friends()
	  {
		 String MessageBody = MagicCare_CommonData.play_store_link;

		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"+MagicCare_CommonData.toAddress));
		 intent.putExtra(Intent.EXTRA_SUBJECT, "GluCare Feedback");
		 intent.putExtra(Intent.EXTRA_TEXT, MessageBody);
		 startActivity(intent);
	   }
	
	public void make_a_emergency_call(String numberToCall)
	{
		TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    // The call is attempted only when the SIM reports SIM_STATE_READY; otherwise only a toast
	    // is shown.
	    if (telMgr.getSimState() != TelephonyManager.SIM_STATE_READY)
	    {
            Toast.makeText(getApplicationContext(),"Please check your SIM.", Toast.LENGTH_LONG).show();
	    }
	    else
	    {
            	// Uri.encode escapes characters that would break the tel: URI; for example "+1
            	// 555" becomes "%2B1%20555".
            	String number 				= Uri.encode(numberToCall);
            	// Uri.encode returns null only for null input, so this skips dialing when no
            	// number was passed.
            	if (number != null) 
            	{
            		// ACTION_CALL dials directly and needs the CALL_PHONE permission; a
            		// SecurityException or any other start failure becomes a toast.
            		try 
            		{
					      Intent callIntent = new Intent(Intent.ACTION_CALL);
					      callIntent.setData(Uri.parse("tel:" + number));
					      startActivity(callIntent);
					} 
            		catch (Exception e)
            		{
            			Toast.makeText(getApplicationContext(),"Error in your phone call", Toast.LENGTH_SHORT).show();
            		}
            	}
		}	

	}
}
