/*
 * Shows the title and HTML-formatted text for diabetes type 1 or type 2, chosen by the
 * DIABETES_INFO_TYPE int extra and locked to portrait. The left bar button closes the screen.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Diabetes_info_text_view  extends Activity implements View.OnClickListener{
    private TextView textView1;
    LinearLayout leftButton;
    LinearLayout rightButton;
    
   /**
    * Extra key also used by Diabetes_info_center when it starts this activity.
    */
   public static final String DIABETES_INFO_TYPE   = "diabetes_info_type"; //diabetes type 1 or 2
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_view);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Defaults to type 1 when the intent has no extras at all.
		int diabetes_type		= 1;
		Bundle b = getIntent().getExtras();
		if(b !=  null)
		{
			// Bundle.getInt returns 0 when other extras exist but this key is absent, and 0 then
			// shows type 1 text, because only 2 selects type 2.
			diabetes_type = b.getInt(DIABETES_INFO_TYPE);
		}
	
		//initialize Title
		TextView textViewtitle	= (TextView) findViewById(R.id.titletext);
        textViewtitle.setText((diabetes_type == 2) ?R.string.diabetes_type2  :R.string.diabetes_type1);
		
		
		
        //Initialize contents in the card(paragraph)
        int id = (diabetes_type == 2) ?R.string.diabetes_type_info_type_text2 :R.string.diabetes_type_info_type_text1;
		// The resource writes percent signs doubled, so "%%" is collapsed before the HTML is
		// parsed; for example "50%%" is shown as "50%".
		String textDiabetes = getResources().getString(id).replace("%%", "%");
		textView1				= (TextView) findViewById(R.id.text1);
	    // Html.fromHtml turns the resource's tags into styled text instead of showing them
	    // literally.
	    textView1.setText(Html.fromHtml(textDiabetes));
		textView1.setTextSize(15f);
		textView1.setTextColor(Color.BLACK);
		textView1.setVisibility(View.VISIBLE);
		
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
		//Back to previous activity
	 	if (v==leftButton)
	   	{
	 		finish();
	   	}
	
	}



}
