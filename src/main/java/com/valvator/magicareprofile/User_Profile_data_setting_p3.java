/*
 * Shows the measurement types as a grid of selectable items, pre-selected from the stored option
 * list, and stores the selection again before each navigation. The "call_from" extra with value
 * "Application" switches the screen to footer-bar mode and changes where the forward step leads.
 * Every navigation path goes through getListOfSelectedData. It rebuilds the selected names from
 * dataSettingList, refuses with a toast when nothing is selected, and otherwise writes them to
 * preferences. Going forward leads to the event-time screen when Glucose, BP or Meal is stored,
 * and otherwise to the register screen, or in Application mode simply closes.
 */
package com.valvator.magicareprofile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvator.magiccare.DataListSettingModel;
import com.valvator.magiccare.MagicCare_CommonData;
import com.valvator.magiccare.R;

import java.util.ArrayList;
import java.util.List;

public class User_Profile_data_setting_p3 extends Activity implements View.OnClickListener {
	GridView grid;
	LinearLayout statusbar;
	private RelativeLayout footerBarStatus;
	private LinearLayout leftButton,rightButton;
	private String check = null;
	
	Button left_arrow_bar,right_arrow_bar;
	private static final int MAX_USER_NAME_LENGTH = 12;
	public SharedPreferences pref;	
	/**
	 * Static, so all instances share it; each onCreate replaces it with a new adapter.
	 */
	private static ExpandableCustomAdapter_gridView mAdapter;
	ArrayList<String> allSelectedData = new ArrayList<String>();
	/**
	 * Null until onCreate builds it through getDataListSettingModelModel; getListOfSelectedData
	 * scans this list.
	 */
	List<DataListSettingModel> dataSettingList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.user_profile_data_setting);
			
			pref = PreferenceManager.getDefaultSharedPreferences(User_Profile_data_setting_p3.this);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
			Bundle b = getIntent().getExtras();
			if(b!=null)
			{
				// With no extras, check stays null; later tests use TextUtils.isEmpty, so null is
				// treated as not-Application mode.
				check = b.getString("call_from");
			}
			
			grid = (GridView)findViewById(R.id.grid);
			
			left_arrow_bar = (Button)findViewById(R.id.bar_arrow_left);
			left_arrow_bar.setOnClickListener(this);
			right_arrow_bar = (Button)findViewById(R.id.bar_arrow_right);
			right_arrow_bar.setOnClickListener(this);
			
			footerBarStatus =(RelativeLayout)findViewById(R.id.footerBar_status);
			// Hidden by default and shown again only in Application mode below.
			footerBarStatus.setVisibility(View.GONE);	
			
			leftButton = (LinearLayout)findViewById(R.id.lt_buttonbar_status);
			leftButton.setOnClickListener(this);
			rightButton = (LinearLayout)findViewById(R.id.rt_buttonbar_status);
			rightButton.setOnClickListener(this);
			
			String subTitleStr = "<b>"+getResources().getString(R.string.profile_set_measure_title)+"</b>";
			TextView subTitle = (TextView)findViewById(R.id.sub_title);
			subTitle.setText(Html.fromHtml(subTitleStr));
			
			
			if(!TextUtils.isEmpty(check))
			{
				if(check.equalsIgnoreCase("Application"))
				{
					statusbar = (LinearLayout)findViewById(R.id.titlebar_status);
					statusbar.setVisibility(View.GONE);	
					footerBarStatus.setVisibility(View.VISIBLE);	
					
					RelativeLayout subtitleLyt = (RelativeLayout)findViewById(R.id.profile_sub_title);
					subtitleLyt.setVisibility(View.GONE);
					TextView title = (TextView)findViewById(R.id.title);
					title.setText(getResources().getString(R.string.profile_set_measure_title));
				}	
			}
			
			// The list passed here is the same object stored in dataSettingList.
			mAdapter = new ExpandableCustomAdapter_gridView(getApplicationContext(), getDataListSettingModelModel(), null,false);
			grid.setAdapter(mAdapter);
			
		}
	
	@Override
	protected void onResume() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onResume();
		// Goes through getListOfSelectedData, so resuming also stores the current selection, or
		// shows the "select at least one" toast when none is selected.
		check_all_field_filled();

	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	
	private boolean check_all_field_filled(){
		if(getListOfSelectedData()){
			right_arrow_bar.setBackgroundResource(R.drawable.bar_arrow_right_orange);
		}else{
			right_arrow_bar.setBackgroundResource(R.drawable.bar_arrow_right);
		}
		return false;
	}
	
	

	private void save_data_and_goto_previous_page(){

		if(getListOfSelectedData()){
			
			finish();
			Intent startupIntent = new Intent(getApplicationContext(), User_Profile_ht_wt_p2.class);
		      startActivity(startupIntent);
		}
	}
	
	private void save_data_and_goto_next_page(){

		if(getListOfSelectedData()){
			
			// Reads options back from preferences, which getListOfSelectedData has just written,
			// so it reflects the current grid selection.
			if(isProfileEventTimeActive()){
				MagicCare_CommonData.set_profile_state(pref, 3);	
				Intent startupIntent = new Intent(getApplicationContext(), User_Profile_event_time_p4.class);
				if(!TextUtils.isEmpty(check))
				{
					if(check.equalsIgnoreCase("Application"))
					{
						// Passes Application mode on so the next screen opens in the same mode.
						startupIntent.putExtra("call_from", "Application");
		      			
					}
				}
				startActivity(startupIntent);
      			
			}else{
				
				if(!TextUtils.isEmpty(check))
				{
					if(check.equalsIgnoreCase("Application"))
					{
						// In Application mode with no event-time measure selected, the screen just
						// closes without recording profile state 3.
						finish();
						return;
      			
					}
				}
				
				MagicCare_CommonData.set_profile_state(pref, 3);	
				Intent startupIntent = new Intent(getApplicationContext(), User_Profile_Register_p5.class);
		      	startActivity(startupIntent);
			}
			
			// Closes this screen after the next one has started, in both branches that reach here.
			finish();

		
		}
	}
	
	
	@Override
	public void onClick(View v) {
		if(v == left_arrow_bar ){
			save_data_and_goto_previous_page();
			
		}else if(v == right_arrow_bar){
			save_data_and_goto_next_page();
			
		}else if(v == leftButton){
			// The footer's left button closes without saving, unlike the left arrow.
			finish();
		}else if(v == rightButton){
			save_data_and_goto_next_page();
		}
		
	}
	
	public void show_option_list(String listfor){
		
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_list_dialog);
		ListView view = (ListView) dialog.findViewById(android.R.id.list);
		
		TextView title = (TextView)dialog.findViewById(R.id.textView1);
		title.setText("Please Select");
		
		dialog.show();
		
	}
	
	/*Function to return the DataListSettingModelModel List of the Data Type*/
	private List<DataListSettingModel> getDataListSettingModelModel() {
		String[] optionList = MagicCare_CommonData.get_Data_options_list(pref);
		
		dataSettingList = new ArrayList<DataListSettingModel>();
		// Builds one model per defaultoptionsorder entry, in that order. An entry is selected if
		// any stored option matches it ignoring case, so a stored "bp" selects "BP".
		for(int i = 0;i<MagicCare_CommonData.defaultoptionsorder.length;i++){
			
			dataSettingList.add(get(MagicCare_CommonData.defaultoptionsorder[i]));
			
			// Indexing with i works because each add appends exactly one item at position i.
			dataSettingList.get(i).setSelected(false);
			
			for(int j = 0;j< optionList.length;j++){
				
				if(MagicCare_CommonData.defaultoptionsorder[i].equalsIgnoreCase(optionList[j])){
					dataSettingList.get(i).setSelected(true);
				}
				
			}
			
		}
		return dataSettingList;
	}
	
	private DataListSettingModel get(String s) {
		return new DataListSettingModel(s);
	}
	
	/*Function to return the list of the selected Data*/
	private boolean getListOfSelectedData() {
		allSelectedData.clear();
		for(int i = 0;i<dataSettingList.size();i++){
			if(dataSettingList.get(i).isSelected()){
				allSelectedData.add(dataSettingList.get(i).getName());
			}
		}
		// An empty selection is never stored, so preferences keep the previous list.
		if(allSelectedData.size()==0)
	    {
	        MagicCare_CommonData.showToast(User_Profile_data_setting_p3.this,"Plesae select at least one item");
	        return false;
	    }
		
		
		MagicCare_CommonData.set_Data_options_list(pref, allSelectedData);
		
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
       
		 // Only the first Back event is handled: the screen closes if at least one item is
		 // selected. The event is consumed either way, so with nothing selected the screen stays
		 // open and shows a toast.
		 if ((keyCode == KeyEvent.KEYCODE_BACK)
	            && event.getRepeatCount() == 0) {
			if(getListOfSelectedData()){
				finish();
			}
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private boolean isProfileEventTimeActive(){
		boolean retType = false;
		// Matching ignores case, and both loops stop at the first hit through the !retType
		// conditions.
		String[] DefaultEventTimeMeasure = {"Glucose","BP","Meal"};
		
		String[] optionList = MagicCare_CommonData.get_Data_options_list(pref);
		
		for(int i = 0;i<DefaultEventTimeMeasure.length && !retType ;i++){
			
			
			for(int j = 0;j< optionList.length && !retType ;j++){
				
				if(DefaultEventTimeMeasure[i].equalsIgnoreCase(optionList[j])){
					retType = true;
				}
				
			}
		}
		
		
		return retType;
	}
	
	
	
}
