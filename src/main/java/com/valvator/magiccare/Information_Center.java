/*
 * Information menu, locked to portrait. The tutorial row opens MagicCare_Tutorial, the diabetes
 * info row opens Diabetes_info_center, the About row shows a dialog, and the left bar button
 * closes the screen. The About dialog is built by the static show_custom_Alert_dialogue, which
 * inflates custom_dialog and fills in its title, body, icon and button text. email_feedback_to_us
 * builds the same mailto intent as Hot_Call's email method.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Information_Center extends Activity implements View.OnClickListener
{

	private RelativeLayout About;
	private RelativeLayout DiacetesGuru;
	private RelativeLayout Tutorial;
	LinearLayout leftButton;
    LinearLayout rightButton;
    /**
     * Preferences are loaded in onCreate.
     */
    public SharedPreferences pref;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_center);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//initialize Tutorial
	    Tutorial			= (RelativeLayout) findViewById(R.id.tutorial);	
	    Tutorial.setOnClickListener(this);
	    
        //initialize Diabetes Info
        DiacetesGuru		= (RelativeLayout) findViewById(R.id.diabetes_info);	
 	    DiacetesGuru.setOnClickListener(this);
	    
		
        //initialize About
        About				= (RelativeLayout) findViewById(R.id.about);	
   	    About.setOnClickListener(this);
	    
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
		if (v == DiacetesGuru)
		{
			Intent startupIntent = new Intent(getApplicationContext(),Diabetes_info_center.class);
			startActivity(startupIntent);
		} 

		 				     
	    else if (v == About)
		{
	    	show_About_dialogue();
		}
	    else if (v==leftButton)
		{
			finish();
		}
	    else if (v == Tutorial)
		{
			startActivity(new Intent(this, MagicCare_Tutorial.class));
		}
	 		
	}
  public void show_About_dialogue()
    {
	    String version = MagicCare_CommonData.get_application_version(getApplicationContext());
	    // The message is the about string, a space, then the app version; for example an about
	    // text "GluCare" and version "2.1" give "GluCare 2.1".
	    show_custom_Alert_dialogue(this,"About Us", getResources().getString(R.string.about).toString()+" "+version,"OK",R.drawable.about);
    }
    /**
     * Static, so any screen can show this dialog by passing its own context. The context should be
     * an Activity, because a Dialog needs a window to attach to.
     */
    public static void show_custom_Alert_dialogue(Context context, String title, String msg ,String Button1,int icon_id)
	{ 
        final Dialog dialog = new Dialog(context);
	    // Must be called before setContentView, since Android rejects window feature requests once
	    // content has been set.
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        // Cancelable, so the back key also closes the dialog.
        dialog.setCancelable(true);
       	Button set 		= (Button) dialog.findViewById(R.id.submit);
	    
	    TextView titletext = (TextView) dialog.findViewById(R.id.title);
	    titletext.setText(title);
        
        TextView bodytext = (TextView) dialog.findViewById(R.id.body);
        bodytext.setText(msg);
        
        ImageView icon = (ImageView) dialog.findViewById(R.id.title_icon);
        // The icon is drawn as the view's background, so it stretches to the ImageView's bounds.
        icon.setBackgroundResource(icon_id);
        if(title.equalsIgnoreCase(title))
        {
        	icon.setVisibility(View.VISIBLE);
        	set.setText(Button1);
        }
	    
        // The button's only job is to close the dialog; it returns no choice to the caller.
        set.setOnClickListener(new View.OnClickListener()
	    {
		     @Override
		     public void onClick(View v) 
		     {
			 	 dialog.dismiss();
		     }
		});
	
	    dialog.show();				
	}
    
   /**
    * Sends the store link as the mail body to MagicCare_CommonData.toAddress, using the same
    * subject as Hot_Call.
    */
   public void email_feedback_to_us()
  {
	 String MessageBody = MagicCare_CommonData.play_store_link;

	 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"+MagicCare_CommonData.toAddress));
	 intent.putExtra(Intent.EXTRA_SUBJECT, "GluCare Feedback");
	 intent.putExtra(Intent.EXTRA_TEXT, MessageBody);
	 startActivity(intent);
   }

}
