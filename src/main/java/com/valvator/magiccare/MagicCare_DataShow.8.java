package com.valvator.magiccare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import java.util.ArrayList;
import java.util.Calendar;

public class MagicCare_DataShow extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	 ProgressDialog MyDialog;
	 private int optionSelected;
	 public SharedPreferences pref;
	 boolean is_table_empty=true;
	 public String tag = "MagicCare_DataShow";
	
	 String selectedOption;	
	 String selectedSubOption;
	 private ArrayList<String> OptionList = null;
	 
	 String Bg_vs_selection = null;		
	 boolean is_dummy_graph_shown = false;
	 boolean is_user_pressed_cancel = false;
	 boolean isAnyMeasureDataPresentINDB = false;
	 
	 
	 /**
	  * Returns the index in OptionList of the stored measure-record option. It returns 0 when the
	  * stored state is "NA", when the data type already equals optionSelected, or when nothing
	  * matches.
	  */
	 private int getSetListAndSubList(){
		 
		 int retType = 0 ;
		 
		 String tempSelectedOption = MagicCare_CommonData.get_measure_record_state(pref);
		 // This also overwrites the shared static option, so other screens see the stored value.
		 MagicCare_CommonData.dataAnalysisOptionSelected=tempSelectedOption;
		 
		if ((false == MagicCare_CommonData.dataAnalysisOptionSelected.equalsIgnoreCase("NA"))
				&& (MagicCare_CommonData.dataAnalysisOptionDataType!=optionSelected)) {
			if(OptionList.size()>0){
				for (int i=0;i<OptionList.size();i++){
					if(tempSelectedOption.equals(OptionList.get(i))){
						retType = i;
						break;
					}
					
				}
				
				// With no match, retType stays 0 and the first list entry is selected.
				selectedOption =OptionList.get(retType);
				
			}
			else{
				selectedOption ="NA";
				selectedSubOption = "NA";
				
			}
			 
			// Warns when the stored option could not be selected, except for "All". With an empty
			// list, selectedOption is "NA", so any stored option other than "NA" triggers the
			// toast.
			if(false == tempSelectedOption.equalsIgnoreCase(selectedOption) && false == tempSelectedOption.equalsIgnoreCase("All") ){
			MagicCare_CommonData.showToast(getApplicationContext(), tempSelectedOption +" is not found."); 
			}		
		 }
		return retType;
	}	
	 
					
		
	
	@SuppressWarnings("unused")
	private int getSubListOptionWithTime1(Context context,String option) {
		
		// HOUR_OF_DAY runs 0 to 23. Hours matched by no range below (0, 3 and 4 here; 0 to 4 for
		// BP and food) keep index 0.
		Calendar c = Calendar.getInstance();
		c.getTimeInMillis();
		int current_time = c.get(Calendar.HOUR_OF_DAY);
		int retType = 0;
		
		if (option.equalsIgnoreCase(context.getResources().getString(
				R.string.option1))) {
			boolean bFound = false;
			
			String []  selectionMealType = context.getResources().getString(
							R.string.BG_Settingtype_option3).split(",");
			
			String crrentMealType = selectionMealType[0];
			// Pick the meal type that matches the current hour of day
			if ((current_time >= 5 && current_time <= 7)) {
				crrentMealType = selectionMealType[0];
			}
			else if ((current_time >= 8 && current_time <= 10)) {
				crrentMealType = selectionMealType[0];
			}
			else if ((current_time >= 11 && current_time <= 12)) {
				crrentMealType = selectionMealType[0];
			}
			else if ((current_time >= 13 && current_time <= 18)) {
				crrentMealType = selectionMealType[1];
			}
			else if (current_time == 19) {
				crrentMealType = selectionMealType[1];
			}
			else if ((current_time >= 20 && current_time <= 21)) {
				crrentMealType = selectionMealType[1];
			}
			else if ((current_time >= 22 && current_time <= 24)) {
				crrentMealType = selectionMealType[2];
			}
			else if ((current_time >= 1 && current_time <= 2)) {
				crrentMealType = selectionMealType[3];
			}
		
			// bFound keeps the first case-insensitive match. The BP and food loops below have no
			// such guard and keep the last match.
			for (int i = 0; i < selectionMealType.length; i++){
				if (bFound == false && crrentMealType.equalsIgnoreCase(selectionMealType[i])) {
					retType = i;
					bFound = true;
				}
			}
			
			// Set +1 to the selected meal type to adjust the MealType Default
			//Note : For Data graph index calculation, should not have any change ,Only For Other all , the additional 
			// index1 should get added. 
			if((optionSelected!=MagicCare_CommonData.DATA_GRAPH)&&(bFound))
			{
				// Non-graph screens get one extra leading default entry, so the meal index moves
				// up by one. The data graph keeps the raw index.
				retType+=1;
			}
				
		}
		// Sub_option of BP
		else if (option.equalsIgnoreCase(context.getResources().getString(
				R.string.option6))) {
			String []selectionMealType = context.getResources()
					.getStringArray(R.array.bp_suboption_array);
			
			String crrentMealType = selectionMealType[0];

			if ((current_time >= 5 && current_time <= 7)) {
				crrentMealType = selectionMealType[0];
			}
			else if ((current_time >= 8 && current_time <= 12)) {
				crrentMealType = selectionMealType[1];
			}
			else if ((current_time >= 13 && current_time <= 18)) {

				crrentMealType = selectionMealType[2];
			}
			else if ((current_time >= 19 && current_time <= 21)) {

				crrentMealType = selectionMealType[3];
			}
			else if ((current_time >= 22 && current_time <= 24)) {

				crrentMealType = selectionMealType[4];
			}
			
			for (int i = 0; i < selectionMealType.length; i++) {
				if (crrentMealType.equalsIgnoreCase(selectionMealType[i])) {
					retType = i;
				}
			}
			
			

		}
		
		// sub_option of Food
		else if (option.equalsIgnoreCase(context.getResources().getString(
				R.string.option7))) {

			String []selectionMealType = context.getResources().getStringArray(
					R.array.food_suboption_array);
			
			String crrentMealType = selectionMealType[0];

			if ((current_time >= 5 && current_time <= 7)) {
				crrentMealType = selectionMealType[0];
			}
			else if ((current_time >= 8 && current_time <= 12)) {
				crrentMealType = selectionMealType[1];
			}
			else if ((current_time >= 13 && current_time <= 18)) {

				crrentMealType = selectionMealType[2];
			}
			else if ((current_time >= 19 && current_time <= 21)) {

				crrentMealType = selectionMealType[3];
			}
			else if ((current_time >= 22 && current_time <= 24)) {

				crrentMealType = selectionMealType[4];
			}
			
			for (int i = 0; i < selectionMealType.length; i++) {
				if (crrentMealType.equalsIgnoreCase(selectionMealType[i])) {
					retType = i;
				}
			}

		}
		

		return retType;

	}
	
	
	
	
	
	@Override
	public void onResume(){
		super.onResume();
		Log.v("info", " onResume");
		// The layout is rebuilt only when the shared data type differs from this screen's option,
		// which avoids redrawing on every resume.
		if(MagicCare_CommonData.dataAnalysisOptionDataType!=optionSelected)
		set_screen_layout();
		return;
	}
	
	/**
	 * Mutable holder, so a called method can change a value the caller reads afterwards. DOUBLE,
	 * INTEGER and LONG follow the same pattern.
	 */
	private class BOOLEAN {
		private boolean value;

		BOOLEAN(boolean value) {
			this.value = value;
		}

		public boolean getValue() {
			return value;
		}

		public void assignValue(boolean value) {
			this.value = value;
		}
	}
	
	private class DOUBLE {
		private double value;

		DOUBLE(double value) {
			this.value = value;
		}

		public double getValue() {
			return value;
		}

		public void assignValue(double value) {
			this.value = value;
		}
	}
	
	private class INTEGER {
		private int value;

		INTEGER(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void assignValue(int value) {
			this.value = value;
		}
	}

	private class LONG {
		private long value;

		LONG(long value) {
			this.value = value;
		}

		public long getValue() {
			return value;
		}

		public void assignValue(long value) {
			this.value = value;
		}
	}
	
	
	
	
	
	
	/**
	 * The database is read on a worker thread. params[0] names the screen that onPostExecute draws
	 * on the UI thread, so at least one parameter is required.
	 */
	private class Read_data extends AsyncTask<String, Integer, String> {
			@Override
			protected String doInBackground(String... params) {
				if(isCancelled()==false)
				{
					Read_db_data();
				}
				// The name is returned even if the read was skipped. AsyncTask does not call
				// onPostExecute for a cancelled task.
				return params[0];
			}

			@Override
			protected void onPostExecute(String result) {
				Log.v("info", tag+ "onPostExecute " + result);
				
				show_data_with_date_text();
				
				if(result.equalsIgnoreCase("showDataAnalysis"))
				{
					if(selectedOption.equalsIgnoreCase(getResources().getString(R.string.option6)))
					showDataAnalysisBP();
					else
					showDataAnalysis();
						
				}
				else if(result.equalsIgnoreCase("showDataAvgList"))
				{
					if(selectedOption.equalsIgnoreCase(getResources().getString(R.string.option6)))
					showDataAvgBpList();
					else
					showDataAvgList();
				}
				else if(result.equalsIgnoreCase("showDataGraph"))
				{
					String total_no_of_enteries;
					if(selectedOption.equalsIgnoreCase(getResources().getString(R.string.option11))||
							selectedOption.equalsIgnoreCase(getResources().getString(R.string.option12))){
						// Comparison options count rows from a pair of table names, not from one
						// table.
						String[] tablename = { "BG",Bg_vs_selection };
						total_no_of_enteries = DataBase_Functions.total_recordsrow_in_tablevs(tablename);
					}
					
					else if(selectedOption.equalsIgnoreCase(getResources().getString(R.string.option13))){
						String[] tablename = { "BP",Bg_vs_selection };
						total_no_of_enteries = DataBase_Functions.total_recordsrow_in_tablevs(tablename);	
					}
					else{
						total_no_of_enteries = DataBase_Functions.total_recordsrow_in_table(selectedOption);
					}
					// Integer.valueOf throws NumberFormatException if the count string is not
					// numeric.
					if(Integer.valueOf(total_no_of_enteries)<1){
						is_table_empty = true;
					}
					else{is_table_empty=false;}
					
					
					if(selectedOption.equalsIgnoreCase(getResources().getString(R.string.option1)))
					{
						// The sample graph path runs only when this option has no rows and no
						// measure data exists at all. The first pass asks the user. On a later
						// pass, dummy data is recorded unless the user cancelled.
						if(Integer.valueOf(total_no_of_enteries)<1 && isAnyMeasureDataPresentINDB==false)
						{
							if (is_dummy_graph_shown == false) {
								show_dialog_for_sample_graph();
							}
							else 
							{
								if(is_user_pressed_cancel==false){
									record_dummy_data();
									
								}
								showDataGraph();
							
							}
						}
						else 
						{
							showDataGraph();
						}
					}
					else
					{
						showDataGraph();
					}
					
					
				}
				else if(result.equalsIgnoreCase("showDataList"))
				{
					showDataList();
				}
				
				// The progress dialog is dismissed after every result, including names that match
				// no screen.
				if (null!=MyDialog)
				{
					if (MyDialog.isShowing())
					{
						MyDialog.dismiss();
					}	
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPreExecute() {
				Log.v("info", tag + "onPreExecute");
			}

		}
	
	
}
