/*
 * Displays a chart view built elsewhere and held in the static MagicCare_CommonData.graphView,
 * together with a help line naming the unit of the selected measurement. onCreate reads the option
 * from the intent extras and moves the shared view out of any earlier parent into the datashow
 * layout. It then picks the help text by comparing the option with string resources. With no chart
 * prepared, the screen closes at once.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This class is responsible for showing charts
 * 
 */
public class MagicCare_GraphView extends Activity {
	/**
	 * Constant for the key chart type
	 */
	public static final String CHART_TYPE_KEY = "chartType";

	/**
	 * Constant for the value graph
	 */
	public static final String CHART_TYPE_VALUE_GRAPH = "graph";
	/**
	 * Constant for the value pie chart
	 */
	public static final String CHART_TYPE_VALUE_PIE_CHART = "pieChart";

	/**
	 * Represent logCat
	 */
	private static final String TAG = "EasyHealthGraphView";
	/**
	 * debuggable related to logCat
	 */
	private static final boolean D = true;

	/**
	 * Extra key for the measurement option; its value is matched case-insensitively against the
	 * option string resources.
	 */
	public static final String OPTION_SELECTED = "optionselected";

	public SharedPreferences pref;

	String selectedOption;

	/**
	 * This method will be called only once for the Activity. It is used to do
	 * one time operations
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.graphview);
		pref = PreferenceManager.getDefaultSharedPreferences(this);

		// Extras must be present, and when a chart exists OPTION_SELECTED must be non-null, since
		// equalsIgnoreCase is called on it.
		Bundle b = getIntent().getExtras();
		String chartType = b.getString(CHART_TYPE_KEY);
		selectedOption = b.getString(OPTION_SELECTED);

		if (MagicCare_CommonData.graphView != null) {
			LinearLayout graphViewLayout = (LinearLayout) findViewById(R.id.datashow);
			// Clears whatever sits first in the target layout so the chart can take index 0.
			if (graphViewLayout.getChildCount() > 0) {
				graphViewLayout.removeViewAt(0);
			}
			// A view can have only one parent, and addView throws IllegalStateException otherwise,
			// so the chart is first detached from its earlier layout. This relies on the chart
			// being that parent's first child, as this method places it, and on the parent being a
			// LinearLayout.
			LinearLayout parent = (LinearLayout) MagicCare_CommonData.graphView.getParent();
			if (parent != null&& parent.getChildCount() > 0) {
				parent.removeViewAt(0);
			}
			
			graphViewLayout.addView(MagicCare_CommonData.graphView, 0);
			TextView txt_disply_data = (TextView) findViewById(R.id.graphhelp);
			// The unit stays empty when the option matches none of the unit branches, so the help
			// text then begins with "Unit = " and a blank.
			String unit="";
			if(selectedOption.equalsIgnoreCase(getResources().getString(R.string.option2))){
				txt_disply_data.setText("Use Pinch to Zoom-in/out and Back key to go to original mode");	
			}else if(selectedOption.equalsIgnoreCase(getResources().getString(R.string.option11))){
				// Glucose options take their unit from the user's settings; option11 also notes
				// HbA1c in percent.
				unit = MagicCare_CommonData.get_setting_data(
						getApplicationContext(), pref,
						MagicCare_CommonData.SETTING_Bgunit);			
				txt_disply_data.setText("Glucose Unit = " + unit + "  HBA1C Unit = %\nUse Pinch to Zoom-in/out and Back key to go to original mode");					
			}else if(selectedOption.equalsIgnoreCase(getResources().getString(R.string.option12))){
				unit = MagicCare_CommonData.get_setting_data(
						getApplicationContext(), pref,
						MagicCare_CommonData.SETTING_Bgunit);			
				txt_disply_data.setText("Glucose Unit = " + unit + "\nUse Pinch to Zoom-in/out and Back key to go to original mode");	
			}else{
				// The remaining options get fixed units; for example, option6 gives "Unit = mmHg"
				// above the zoom hint.
				if (selectedOption
						.equalsIgnoreCase(getResources().getString(R.string.option1))) {
					unit = MagicCare_CommonData.get_setting_data(
							getApplicationContext(), pref,
							MagicCare_CommonData.SETTING_Bgunit);
				} else if (selectedOption
						.equalsIgnoreCase(getResources().getString(R.string.option5))) {
					unit = "%";
				} else if (selectedOption
						.equalsIgnoreCase(getResources().getString(R.string.option6))) {
					unit = "mmHg";
				} else if (selectedOption
						.equalsIgnoreCase(getResources().getString(R.string.option3))) {
					unit = "min.";
				} else if (selectedOption
						.equalsIgnoreCase(getResources().getString(R.string.option4))) {
					unit = "Kg";
				}else if (selectedOption
						.equalsIgnoreCase(getResources().getString(R.string.option7))) {
					unit = "cal.";
				}
				txt_disply_data.setText("Unit = " + unit + "\nUse Pinch to Zoom-in/out and Back key to go to original mode");	
				
			}			

		} else {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
