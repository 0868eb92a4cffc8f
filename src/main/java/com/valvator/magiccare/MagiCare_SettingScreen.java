/*
 * Settings screen that loads stored preferences into its views and lets the user change language,
 * blood glucose unit and emergency number in place, or open the unit category, target range, data
 * settings and account screens. onCreate binds the views, then set_default_text reads the
 * preferences through MagicCare_CommonData and calls the same setLanguageLayout and
 * setBgunitLayout helpers that clicks use, so a selection is stored as soon as it is made. A real
 * change of unit calls save_tables_entries, which rescales each category's stored min/max range
 * into the new unit. The "is_auto_call" extra decides whether the account items are hidden and
 * whether the Save button is shown.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.magicareprofile.User_Profile_data_setting_p3;

import java.util.ArrayList;

public class MagiCare_SettingScreen extends Activity implements View.OnClickListener
{	
	private TextView BG_UNIT ,BG_RANGE;
	private TextView CREATE_CLOUD,DATA_SETTINGS;
	private TextView EMERGENCY_NUM;
	private LinearLayout ENG_LANG_LAYOUT,HINDI_LANG_LAYOUT;
	private LinearLayout BG_MMOL_LAYOUT,BG_MGDL_LAYOUT;
	private RadioButton ENG_LANG_RADIO ,HINDI_LANG_RADIO;
	private RadioButton MGDL_RADIO ,MMOL_RADIO;
	private Button Save;
	String[] set_data = new String[MagicCare_CommonData.setting_detail.length];
	public SharedPreferences pref;
	private LinearLayout rightButton,leftButton;
	String bgunit;
	/**
	 * True only when the launching intent carried is_auto_call set to true; it hides the account
	 * title and link and keeps Save visible.
	 */
	boolean check=false;
	
	private final String MMOL_L="mmol/L";
	private final String MG_DL="mg/dl";
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_screen);
		pref =PreferenceManager.getDefaultSharedPreferences(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Bundle b=getIntent().getExtras();
		if(b!=null)
		{
			// getBoolean returns false when the key is absent, so an intent with extras but no
			// is_auto_call behaves like a normal launch.
			check= b.getBoolean("is_auto_call");
		}
		TextView acnt_title=(TextView)findViewById(R.id.acnt_title);
		CREATE_CLOUD=(TextView)findViewById(R.id.create_acnt_text);
		CREATE_CLOUD.setOnClickListener(this);
		if(check)
		{
			acnt_title.setVisibility(View.GONE);
			CREATE_CLOUD.setVisibility(View.GONE);
		}
		BG_UNIT=(TextView)findViewById(R.id.bgunit_text);
		BG_UNIT.setOnClickListener(this);
		BG_RANGE=(TextView)findViewById(R.id.bg_targetrange);
		BG_RANGE.setOnClickListener(this);
		EMERGENCY_NUM=(TextView)findViewById(R.id.emergency_text);
		EMERGENCY_NUM.setOnClickListener(this);
		ENG_LANG_LAYOUT=(LinearLayout)findViewById(R.id.language_english_layout);
		ENG_LANG_LAYOUT.setOnClickListener(this);
		HINDI_LANG_LAYOUT=(LinearLayout)findViewById(R.id.language_hindi_layout);
		HINDI_LANG_LAYOUT.setOnClickListener(this);
		ENG_LANG_RADIO=(RadioButton)findViewById(R.id.language_radio_button_english);
		HINDI_LANG_RADIO=(RadioButton)findViewById(R.id.language_radio_button_hindi);
		BG_MGDL_LAYOUT=(LinearLayout)findViewById(R.id.BG_Unit_layout_mgdl);
		BG_MGDL_LAYOUT.setOnClickListener(this);
		BG_MMOL_LAYOUT=(LinearLayout)findViewById(R.id.BG_Unit_layout_mmol);
		BG_MMOL_LAYOUT.setOnClickListener(this);
		MGDL_RADIO=(RadioButton)findViewById(R.id.Unit_radio_button_mgdl);
		MMOL_RADIO=(RadioButton)findViewById(R.id.Unit_radio_button_mmol);
		DATA_SETTINGS=(TextView)findViewById(R.id.dataSetting_text);
		DATA_SETTINGS.setOnClickListener(this);
		Save=(Button)findViewById(R.id.save_btn);
		Save.setOnClickListener(this);
		leftButton=(LinearLayout)findViewById(R.id.ltbuttonbar_status);
		leftButton.setOnClickListener(this);
		rightButton=(LinearLayout)findViewById(R.id.rtbuttonbar_status);
		rightButton.setOnClickListener(this);
		// Outside the auto-call flow, the left bar button is the way to close the screen.
		if(!check)
		Save.setVisibility(View.GONE);
		
		// Must run after every view is bound, because it writes into EMERGENCY_NUM and the radio
		// buttons.
		set_default_text();
	}
	
	public void set_default_text()
	{
		String number=MagicCare_CommonData.get_setting_data(getApplicationContext(), pref,MagicCare_CommonData.SETTING_Emergency);
		// An empty stored number leaves the text the layout already shows.
		if(number.length()!=0)
		{		
			EMERGENCY_NUM.setText(number);
		}
		// setLanguageLayout also writes the language preference back, so loading the screen stores
		// the current choice again.
		setLanguageLayout(MagicCare_CommonData.getLanguageSetting(pref));
		
		bgunit=MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgunit);
		// On load the stored unit equals the unit being selected, so setBgunitLayout finds no
		// change and does not rescale any ranges. A stored value matching neither string leaves
		// both radios as the layout set them.
		if(bgunit.equalsIgnoreCase(MMOL_L))
		{
			setBgunitLayout(false);
		}
		else if(bgunit.equalsIgnoreCase(MG_DL))
		{
			setBgunitLayout(true);
		}
	}
	
	public void onClick(View v) {
		if(v==CREATE_CLOUD)
		{
			MagicCare_CommonData.open_account_activity(getApplicationContext(), pref);
		}
		else if(v==BG_UNIT)
		{			
			Intent intent = new Intent(MagiCare_SettingScreen.this, Setting_UnitCategory_Screen.class);
			startActivity(intent);
		}
		else if(v==BG_RANGE)
		{	
			Intent intent = new Intent(MagiCare_SettingScreen.this, Setting_TargetRange_Screen.class);
			startActivity(intent);
		}
		else if(v==EMERGENCY_NUM)
		{
			Enter_Emergency_num_dialog();
		}
		else if(v==ENG_LANG_LAYOUT || v==HINDI_LANG_LAYOUT)
		{
			if(v==ENG_LANG_LAYOUT)
			{
				setLanguageLayout(true);
			}
			else
			{
				setLanguageLayout(false);
			}
		}
		else if(v==BG_MGDL_LAYOUT || v==BG_MMOL_LAYOUT)
		{
			if(v==BG_MGDL_LAYOUT)
			{
				setBgunitLayout(true);
			}
			else
			{
				setBgunitLayout(false);
			}
		}
		else if(v==Save)
		{
			// If the user is not logged in, the profile screen is opened before this one closes.
			boolean login_state=MagicCare_CommonData.get_logined_state(pref);
			if(!login_state)
			{
				MagicCare_CommonData.open_profile_activity(getApplicationContext(), pref);
			}
			finish();
		}	
		else if(v==DATA_SETTINGS)
		{
			Intent startupIntent = new Intent(getApplicationContext(),User_Profile_data_setting_p3.class);
			startupIntent.putExtra("call_from", "Application");
			startActivity(startupIntent);
		}
		else if(v==leftButton)
		{
			finish();
		}	
	}
	
	/**
	 * Activates the proper language button and deactivates the other.
	 * 
	 * @param englishSelected true to select English, false to select Hindi
	 */
	private void setLanguageLayout(boolean englishSelected)
	{
		if(englishSelected)
		{
			ENG_LANG_RADIO.setChecked(true);
			HINDI_LANG_RADIO.setChecked(false);
			
			MagicCare_CommonData.setLanguageSetting(pref);
		}
		else
		{
			ENG_LANG_RADIO.setChecked(false);
			HINDI_LANG_RADIO.setChecked(true);
			
			MagicCare_CommonData.resetLanguageSetting(pref);
		}
	}
	
	/**
	 * Activates the proper BG Unit button and deactivates the other.
	 * 
	 * @param value true to select mg/dl, false to select mmol/L
	 */
	private void setBgunitLayout(boolean value)
	{
		// The stored unit is read again so that clicking the unit that is already selected does
		// not rescale the ranges a second time.
		bgunit=MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgunit);
		String value1;
		if(value)
		{
			value1=MG_DL;
			MGDL_RADIO.setChecked(true);
			MMOL_RADIO.setChecked(false);
		}
		else
		{
			value1=MMOL_L;
			MGDL_RADIO.setChecked(false);
			MMOL_RADIO.setChecked(true);
		}
		
		if(!(bgunit.equalsIgnoreCase(value1)))
		{
			// The new unit must be written before save_tables_entries, which reads it to choose
			// between multiplying and dividing.
			MagicCare_CommonData.set_setting_data(pref, MagicCare_CommonData.SETTING_Bgunit, value1);
			save_tables_entries();
		}
	}
	
	/**
	 * Builds the category list by joining three string resources with commas and splitting them
	 * again. The first option that contains "/" is replaced by the entries of bg_setting_type3,
	 * and the loop stops there. For example, options "A", "B/C", "D" give A followed by the
	 * bg_setting_type3 entries, and D is never added.
	 */
	public void save_tables_entries()
	{
		String delimeter=",";
		String unit=MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgunit);
		String type=getResources().getString(R.string.BG_Settingtype_option1)+delimeter+getResources().getString(R.string.BG_Settingtype_option2)+delimeter+getResources().getString(R.string.BG_Settingtype_option3);
		datapart dp=new datapart();
		String[] bg_categories = dp.split(type,",");
		ArrayList<String> bgCategoriesArrayList=new ArrayList<String>();
		for(int i=0;i<bg_categories.length;i++)
		{
			String[] token2 = dp.split(bg_categories[i],"/");
			// One token means the option had no "/" and is taken as a single category.
			if(token2.length<=1)
			{
				bgCategoriesArrayList.add(token2[0]);
			}
			else
			{
				token2=getResources().getStringArray(R.array.bg_setting_type3);
				for(int j=0;j<token2.length;j++)
				{
					bgCategoriesArrayList.add(token2[j]);
				}
				break;
			}	
		}
		
		// remove duplicate categories, ignoring case
		for(int i=0;i<bgCategoriesArrayList.size();i++)
		{
			// j advances only when nothing was removed, because remove shifts the next element
			// into index j.
			for(int j=i+1;j<bgCategoriesArrayList.size();)
			{
				if(bgCategoriesArrayList.get(i).equalsIgnoreCase(bgCategoriesArrayList.get(j)))
				{
					bgCategoriesArrayList.remove(j);
				}
				else
				{
					j++;
				}
			}
		}
			
		
			// A new unit of mg/dl means the stored ranges are still in mmol/L, so both bounds are
			// multiplied by the conversion factor; any other unit divides instead. For example, a
			// 4.0 to 7.0 range becomes 4.0×F to 7.0×F when switching to mg/dl, where F is the
			// factor.
			for(int i=0;i<bgCategoriesArrayList.size();i++)
			{
				float[] min_max=MagicCare_CommonData.get_bg_minmax_of_type(getApplicationContext(), pref, bgCategoriesArrayList.get(i));
				if(unit.equalsIgnoreCase(MG_DL))
				{
					min_max[0] *= MagicCare_CommonData.BG_MMOL_L_CONV_MG_DL;
					min_max[1] *= MagicCare_CommonData.BG_MMOL_L_CONV_MG_DL;
				}
				else
				{
					min_max[0] /= MagicCare_CommonData.BG_MMOL_L_CONV_MG_DL;
					min_max[1] /= MagicCare_CommonData.BG_MMOL_L_CONV_MG_DL;
				}
				MagicCare_CommonData.set_bg_minmax_of_type(pref, bgCategoriesArrayList.get(i), min_max[0], min_max[1]);
			}
	
	}
	
	public void Enter_Emergency_num_dialog()
	{			
		final Dialog dialog=new Dialog(MagiCare_SettingScreen.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.add_new_reading);
		dialog.setCancelable(true);
		
		Button set=(Button)dialog.findViewById(R.id.submit);
		Button cancel=(Button)dialog.findViewById(R.id.cancel);
		final EditText et_text=(EditText)dialog.findViewById(R.id.et_text);
		// Input type 3 is InputType.TYPE_CLASS_PHONE, which brings up a phone-number keyboard.
		et_text.setInputType(3);
		// The field is prefilled with the stored number, so an edit starts from the current value.
		et_text.setText(MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Emergency));
		final TextView title=(TextView)dialog.findViewById(R.id.title);
		title.setText("Emergency Number");
		set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty input shows a short toast and keeps the dialog open. Any other text is
				// stored, shown on the screen, and the dialog is dismissed.
				if(et_text.getText().toString().equalsIgnoreCase(""))
				{
					Toast.makeText(getApplicationContext(), "Please enter number to set", 0).show();
				}
				else
				{
					MagicCare_CommonData.set_setting_data(pref, MagicCare_CommonData.SETTING_Emergency, et_text.getText().toString());
					EMERGENCY_NUM.setText(et_text.getText().toString());
					dialog.dismiss();
				}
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

}
