/*
 * Diabetes information menu, locked to portrait. Tapping the type 1 or type 2 row opens
 * Diabetes_info_text_view with the DIABETES_INFO_TYPE extra set to 1 or 2, and the left bar button
 * closes this screen.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Diabetes_info_center extends Activity implements View.OnClickListener
{

	private RelativeLayout diabetes_typeI;
	private RelativeLayout diabetes_typeII;
	LinearLayout leftButton;
    LinearLayout rightButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diabetes_info);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//initialise diabetes type 1
	    diabetes_typeI		= (RelativeLayout) findViewById(R.id.diabetes_type1);	
	  	diabetes_typeI.setOnClickListener(this);
	  	
	    //initialise diabetes type 2
        diabetes_typeII		= (RelativeLayout) findViewById(R.id.diabetes_type2);	
	    diabetes_typeII.setOnClickListener(this);
		
	    //initialise ltbuttonbar_status
	    leftButton			= (LinearLayout)findViewById(R.id.ltbuttonbar_status);
	    leftButton.setOnClickListener(this);
        
	    //initialise rtbuttonbar_status
	    rightButton			= (LinearLayout)findViewById(R.id.rtbuttonbar_status);
	    rightButton.setOnClickListener(this);
	  


	}
	
	
	@Override
	public void onClick(View v)
	{
		//show diabetes type 1 info
		if (v == diabetes_typeI)
		{
			Intent startupIntent = new Intent(getApplicationContext(),Diabetes_info_text_view.class);
			// The receiving screen shows type 2 text only for the value 2, so any other value
			// falls back to the type 1 content.
			startupIntent.putExtra(Diabetes_info_text_view.DIABETES_INFO_TYPE,1);
			startActivity(startupIntent);
		} 
		//show diabetes type 2 info
		if (v == diabetes_typeII)
		{
			Intent startupIntent = new Intent(getApplicationContext(),Diabetes_info_text_view.class);
			startupIntent.putExtra(Diabetes_info_text_view.DIABETES_INFO_TYPE,2);
			startActivity(startupIntent);
		} 
		 //Back to previous activity
		else if (v==leftButton)
		{
			finish();
		}
	 		
}
}
