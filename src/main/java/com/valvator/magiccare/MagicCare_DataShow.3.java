package com.valvator.magiccare;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MagicCare_DataShow extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
        public SharedPreferences pref;
	String selectedOption;
	DecimalFormat newFormat;
	private int optionSelected;
	private ImageView datalistNotesInfoIcon;
	LinearLayout dataShowlayout;
	private TextView num_measure;
	private TextView from_to_date;
	private Resources res;
	private Button six_month_start;
	private TextView six_month_end;
	private TextView graphHelp;
	private TextView recordtempty;
	private View averageLineView;
		
	/**
	 * Set once the graph activity has been launched from a configuration change.
	 */
	private boolean graphViewShown = false;
	
	boolean is_dummy_graph_shown = false;
	boolean is_user_pressed_cancel = false;
	
	//Define health record object
	MagicCare_CommonData.HealthRecord healthrecord = obj.new HealthRecord();

		
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Only on the first configuration change while option 3 is selected. The flag stops later
		// rotations from launching the graph activity again. The first child is the table that was
		// added at index 0.
		if(graphViewShown == false && optionSelected == 3){				
			if(dataShowlayout != null && dataShowlayout.getChildCount() > 0)
				dataShowlayout.removeViewAt(0);
			Intent easyHealthGraphViewIntent = new Intent(getApplicationContext(),MagicCare_GraphView.class);
			easyHealthGraphViewIntent.putExtra("chartType", "graph");
			easyHealthGraphViewIntent.putExtra("optionselected", selectedOption);
			startActivityForResult(easyHealthGraphViewIntent, 2);
			graphViewShown = true;
		}
	}

	private void showDataAvgList() {
		//Set start and end date of six month to display on top
		set_current_six_month_date();
		//---remove all existing views if present---
				dataShowlayout.removeAllViews();
				if(MagicCare_CommonData.RECORDED_DATA.size() != 0){
					//---remove no record found message---
					recordtempty.setVisibility(View.GONE);
					averageLineView.setVisibility(View.VISIBLE);
					dataShowlayout.setVisibility(View.VISIBLE);
					graphHelp.setVisibility(View.VISIBLE); 
					graphHelp.setText("Average");
					graphHelp.setTextColor(Color.BLACK);
					graphHelp.setTextSize(18);
					
					LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
					LinearLayout avgListTablelayout = (LinearLayout)inflater.inflate(R.layout.data_avg_list, null); 
										
					TextView day_7_value = (TextView) avgListTablelayout.findViewById(R.id.row1_value);
					TextView day_30_value = (TextView) avgListTablelayout.findViewById(R.id.row2_value);
					TextView month_3_value = (TextView) avgListTablelayout.findViewById(R.id.row3_value);
					TextView month_6_value = (TextView) avgListTablelayout.findViewById(R.id.row4_value);
					
					// Java can't create a generic array, so a raw array is filled with one list
					// per window: 7 days, 30 days, 3 months and 6 months.
					ArrayList<Float>[] values = new ArrayList[4];
					for(int i = 0; i < 4; i++){
						values[i] = new ArrayList<Float>();
					}
					
					//set starttime and end time
					long end_time = MagicCare_CommonData.get_start_date_for_sixmonth(pref);
					long start_time[] = MagicCare_CommonData.set_start_and_end_time_for_avg(end_time);
					
					//traverse record data and put record in different arraylists
					String avg_values[] = new String[4];
					// healthrecord's column lists are indexed by the RECORDED_DATA position, so
					// all of them must have at least RECORDED_DATA.size() entries. A timestamp or
					// reading that isn't numeric throws NumberFormatException here.
					for(int j = 0; j< MagicCare_CommonData.RECORDED_DATA.size(); j++){
						long current = Long.valueOf(healthrecord.db_column7.get(j));
						for( int i = 0; i < 4; i ++){
							if(current >= start_time[i] && current <= end_time )
							{
								String reading = MagicCare_CommonData.displayReadingValue(this.getApplicationContext(),pref, healthrecord.db_column6
										.get(j), healthrecord.db_column5.get(j));
								// The windows are nested, so a reading inside window i also counts
								// toward every wider window k > i. Adding it to all of them and
								// then breaking keeps each reading from being added twice. This
								// relies on start_time being ordered from the narrowest window to
								// the widest.
								for (int k = i; k < 4; k++){
									ArrayList<Float> currrentArray = values[k]; 
									currrentArray.add(Float.valueOf(reading));
								}								
								break;
							}
						}
					}
					for(int i = 0; i < 4; i++){
						avg_values[i] = MagicCare_CommonData.calculate_avg_value(pref, values[i]);
					}
					day_7_value.setText(avg_values[0]);
					day_30_value.setText(avg_values[1]);
					month_3_value.setText(avg_values[2]);
					month_6_value.setText(avg_values[3]);
					
					// Readings are spread over the 180-day window. For example, 90 readings give
					// 0.5 and show "< 1", and 360 give 2. Only values above 1 are formatted, so
					// 180 readings, exactly 1 per day, also show "< 1".
					float avg_per_day = (float)values[3].size()/180f;
					num_measure.setText("Total Number of Measure: "+ values[3].size());
					from_to_date.setText("Average measure per day: "+ (avg_per_day > 1? newFormat.format(avg_per_day):"< 1"));
					
					
					dataShowlayout.addView(avgListTablelayout,0);
					
				}
				//No reading records found 
				else {
					//---show no record found message---
					recordtempty.setText("No reading record found");
					recordtempty.setVisibility(View.VISIBLE);
					dataShowlayout.setVisibility(View.GONE);
					averageLineView.setVisibility(View.GONE);
					num_measure.setText("Total Number of Measure: "+0);
					from_to_date.setText("Average measure per day: NA");
					
				}
		
	}

	/**
	 * Despite the names, start_time_ms is the newest bound and end_time_ms is the one 180 days
	 * earlier; they are stored swapped so that recordstarttime is the older time and recordendtime
	 * the newer.
	 */
	private void set_current_six_month_date() {
		//---get current time---
		long start_time_ms = MagicCare_CommonData.get_start_date_for_sixmonth(pref);
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy"); 
		String start_date = formatter.format(new Date(start_time_ms));
		//---get 6 monthes starting date in ms---
		long end_time_ms = start_time_ms - 180*1000L*60*60*24; //convert days to ms
		String end_date = formatter.format(new Date(end_time_ms));
		// These shared fields are read back by set_data_avg_tab_start_end_date.
		MagicCare_CommonData.recordstarttime = end_time_ms;
		MagicCare_CommonData.recordendtime   = start_time_ms;
		six_month_start.setText(start_date);
		six_month_end.setText("6 Months: "+end_date + " ~");
	}

	private void set_data_avg_tab_start_end_date() {
		
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy"); 
		// 86,400,000 ms still fits in an int. Adding one day makes the shown range start the day
		// after the 180-day boundary.
		long ONEDAYS = 1000 * 60 * 60 * 24;
		String start_date = formatter.format(new Date(MagicCare_CommonData.recordstarttime+ONEDAYS)); 
		String end_date = formatter.format(new Date(MagicCare_CommonData.recordendtime)); 
		from_to_date.setText(start_date+" ~ "+end_date);
				
	}
	
	private float convertDpToPixel(float dp){
	    Resources resources = this.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // px = dp × densityDpi / 160. For example, 40 dp at 480 dpi gives 120 px, and 5 dp at 240
	    // dpi gives 7.5, which the callers truncate to 7.
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
	
	private void showDataList() {
		//---remove all existing views if present---
		dataShowlayout.removeAllViews();
		//---set scroll to top---
		    ScrollView listScrollView = (ScrollView)findViewById(R.id.listscrollview);
		    listScrollView.fullScroll(ScrollView.FOCUS_UP); 
		//---end---
		// Create TableRow for each record
		if(MagicCare_CommonData.RECORDED_DATA.size() != 0){
			//---remove no record found message---
			recordtempty.setVisibility(View.GONE);
			dataShowlayout.setVisibility(View.VISIBLE);
			datalistNotesInfoIcon.setVisibility(View.VISIBLE);

			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			TableLayout dataListTablelayout = (TableLayout)inflater.inflate(R.layout.data_list, null); 
			
			int count = 0;
			long startRecordIndex = 0;
			long endRecordIndex = MagicCare_CommonData.RECORDED_DATA.size() - 1;
			int total_coloumns = 5;
			// There is one row slot per record. Slots are filled from the highest index down.
			final TableRow tr[] = new TableRow[(int) (endRecordIndex+1)];
		      // Rows are built from the last record down to index 0, so the newest-appended record
		      // ends up at the top of the table.
		      for(; startRecordIndex <= endRecordIndex ; endRecordIndex--){
		        // A final copy of the loop index is needed, because endRecordIndex keeps changing
		        // after the listener is created.
		        final int index = (int) endRecordIndex;
				  tr[(int) endRecordIndex] = new TableRow(this);
			        //added long click listener on each raw of record list.
		         tr[(int) endRecordIndex].setOnLongClickListener(new View.OnLongClickListener(){
					public boolean onLongClick(View arg0) {
						note_dialog(index);
						// Returning false reports the long press as not consumed.
						return false;
					}
		        });
				tr[(int) endRecordIndex].setLayoutParams(new TableLayout.LayoutParams(
										TableLayout.LayoutParams.WRAP_CONTENT,
										150));
				TextView col[] = new TextView[total_coloumns];
				ImageView col_img = new ImageView(this);
				ImageView col_img2 = new ImageView(this);
				View col_view = new View(this);
				TextView colData = new TextView(this);
				LinearLayout lin[] = new LinearLayout[total_coloumns];
				Drawable drawable = null;
				  //---set each row for each record---
				String reading = MagicCare_CommonData.displayReadingValue(this.getApplicationContext(),pref, healthrecord.db_column6
							.get((int) endRecordIndex), healthrecord.db_column5.get((int) endRecordIndex));
				//set color based on measure
				int measureColorCode = MagicCare_CommonData.set_record_value_range(pref, getApplicationContext(),reading,selectedOption,healthrecord.db_column6.get((int)endRecordIndex),healthrecord.db_column2.get((int)endRecordIndex), false);
				
				int measureTextColorCode = MagicCare_CommonData.set_record_value_text_color(pref,getApplicationContext(),reading,selectedOption,healthrecord.db_column6.get((int)endRecordIndex),healthrecord.db_column2.get((int)endRecordIndex), false);
				//set image based on measure type
				String dataType = healthrecord.db_column6.get((int) endRecordIndex);
				if(healthrecord.db_column6.get((int) endRecordIndex).equalsIgnoreCase(getResources().getString(R.string.option1)) ||
						healthrecord.db_column6.get((int) endRecordIndex).equalsIgnoreCase("BG")){
					drawable = this.getResources().getDrawable(R.drawable.bg_icon);
				}
				else if(healthrecord.db_column6.get((int) endRecordIndex).equalsIgnoreCase(getResources().getString(R.string.option2))){
					drawable = this.getResources().getDrawable(R.drawable.medicine_icon);
				}else if(healthrecord.db_column6.get((int) endRecordIndex).equalsIgnoreCase(getResources().getString(R.string.option5))){
					drawable = this.getResources().getDrawable(R.drawable.hb1ac_icon);
				}else if(healthrecord.db_column6.get((int) endRecordIndex).equalsIgnoreCase(getResources().getString(R.string.option6))){
					drawable = this.getResources().getDrawable(R.drawable.bp_icon);
				}else if(healthrecord.db_column6.get((int) endRecordIndex).equalsIgnoreCase(getResources().getString(R.string.option3))){
					drawable = this.getResources().getDrawable(R.drawable.exercise_icon);
				}else if(healthrecord.db_column6.get((int) endRecordIndex).equalsIgnoreCase(getResources().getString(R.string.option4))){
					drawable = this.getResources().getDrawable(R.drawable.weight_icon);
				}else if(healthrecord.db_column6.get((int) endRecordIndex).equalsIgnoreCase(getResources().getString(R.string.option7))){
					drawable = this.getResources().getDrawable(R.drawable.meal_icon);
				}
		
				for (int i = 0; i < total_coloumns; i++){
					lin[i] = new LinearLayout(this);
					TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
										TableRow.LayoutParams.MATCH_PARENT);
					lin[i].setLayoutParams(params);
					params.setMargins(1,1,0,1);
					lin[i].setGravity(Gravity.CENTER);
					lin[i].setPadding(2, 2, 2, 2);
					if(i == 0) {
						col_img.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.MATCH_PARENT));
						col_img.setImageDrawable(drawable); 
						col_img.setPadding(2, 2, 2, 2);
						lin[i].addView(col_img);
					}
					
					else if (i == 2) {
						//add relative layout to second column and make background of this relative layout as default table layout color
				    	RelativeLayout rldataParent = new RelativeLayout(this);
				    	RelativeLayout.LayoutParams param =  new RelativeLayout.LayoutParams(
				                RelativeLayout.LayoutParams.WRAP_CONTENT,
				                (int)convertDpToPixel(40));
				    	rldataParent.setLayoutParams(param);
				    	lin[i].addView(rldataParent);
				    	
				    	//Add data column text to rldataParent relativelayout
				    	RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						param1.addRule(RelativeLayout.CENTER_IN_PARENT);
						param1.addRule(RelativeLayout.CENTER_VERTICAL);
						colData.setLayoutParams(param1);
						colData.setGravity(Gravity.CENTER);
						colData.setText(reading);
						colData.setTextSize(15);
						colData.setPadding(2, 2, 2, 2);
						colData.setTextColor(measureTextColorCode);
						rldataParent.addView(colData);
						//Add note indicator if present for this reading
						//checking for notes and show the notes indicator in list.
					        String notes = healthrecord.db_column8.get((int) endRecordIndex).toString();
						    // A stored note may be the literal text "null". Both that and an empty
						    // note mean there is no note, so no dot is shown.
						    if(!TextUtils.isEmpty(notes) && !notes.equalsIgnoreCase("null")){
						    	RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
										(int)convertDpToPixel(5),
										(int)convertDpToPixel(5));
						    	param3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						    	param3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						    	col_view.setLayoutParams(param3);
						    	col_view.setBackgroundResource(R.drawable.data_list_show_note_circle);
								rldataParent.addView(col_view);
						    }
					}
					else if(i == 3) {
						String type = healthrecord.db_column2.get((int) endRecordIndex).replace("-", " ");
						
						// A positive id means there is an icon for this measure type. Otherwise
						// the type text is shown, with hyphens turned into spaces.
						int mealTypeIconID = MagicCare_CommonData.getMealTypeIconId(this.getApplicationContext(),dataType,type,true);
						if(mealTypeIconID > 0){
							col_img2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.MATCH_PARENT));
							col_img2.setImageResource(mealTypeIconID);
							col_img2.setPadding(2, 2, 2, 2);
							lin[i].addView(col_img2);
						}
						else{
							col[i] = new TextView(this);
							col[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
										TableRow.LayoutParams.MATCH_PARENT));
							col[i].setGravity(Gravity.CENTER);
							col[i].setTextColor(Color.BLACK);
							col[i].setTextSize(15);
							col[i].setText(type);
							col[i].setPadding(2, 2, 2, 2);
							lin[i].addView(col[i]);
						}
					}
					else{
						col[i] = new TextView(this);
						col[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
										TableRow.LayoutParams.MATCH_PARENT));
						col[i].setGravity(Gravity.CENTER);
						col[i].setTextColor(Color.BLACK);
						col[i].setTextSize(15);
						col[i].setPadding(2, 2, 2, 2);
						lin[i].addView(col[i]);
					}
					
					// A "1" in column 9 gives the whole row the menu background. Any other value
					// gives white.
					if(healthrecord.db_column9.get((int) endRecordIndex).equalsIgnoreCase("1")){
						lin[i].setBackgroundColor(res.getColor(R.color.mainmenubkgd));
					}else{
						lin[i].setBackgroundColor(Color.WHITE);
					}
					// The data column's measure color is set after the row background so that it
					// overrides it. The order of these two steps matters.
					if (i == 2){
						lin[i].setBackgroundColor(measureColorCode);
					}
					
					tr[(int) endRecordIndex].addView(lin[i]);
				}
						
				
				String date = healthrecord.db_column3.get((int) endRecordIndex).replace("-", "/");
					// This drops "20" after every slash, so 15-07-2013 becomes 15/07/13. Every
					// "/20" is replaced, not only the one before the year.
					date = date.replace("/20","/");
				// col[1] and col[4] are only created by the final else branch, so columns 1 and 4
				// must stay out of the special cases above. col[0], col[2] and col[3] may be null
				// here.
				col[1].setText(date);
				col[4].setText(healthrecord.db_column4.get((int) endRecordIndex));
		
				dataListTablelayout.addView(tr[(int) endRecordIndex], new TableLayout.LayoutParams(
										TableLayout.LayoutParams.MATCH_PARENT,
										TableLayout.LayoutParams.WRAP_CONTENT));
		
				count++;
				
			
	      }
			// Add TableLayout to the data layout
			dataShowlayout.addView(dataListTablelayout, 0);
			
			datalistNotesInfoIcon.setFocusableInTouchMode(true);
			// Each call replaces the previous click listener, so repeated list refreshes don't
			// stack listeners.
			datalistNotesInfoIcon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					MagicCare_DataShow.this.note_dot_dialog();
			
				}
			});
			
		}
		else {
			//---show no record found message---
			recordtempty.setText("No reading record found");
			recordtempty.setVisibility(View.VISIBLE);
			dataShowlayout.setVisibility(View.GONE);
			datalistNotesInfoIcon.setVisibility(View.GONE);
		}
  
}
    public void note_dot_dialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_notes_dot_long_press);
		dialog.setCancelable(true);
		
		Button set = (Button) dialog.findViewById(R.id.submit);
		set.setVisibility(View.VISIBLE);
		set.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
    
    /**
     * endRecordIndex is the same healthrecord index the long-pressed row was built from.
     */
    public void note_dialog(int endRecordIndex){
  	    final Dialog dialog = new Dialog(this);
  	    
  	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  	    dialog.setContentView(R.layout.note_dialog);
  	    dialog.setCancelable(true);
  	    
  	    Button set = (Button) dialog.findViewById(R.id.submit);
  	    set.setVisibility(View.VISIBLE);
  	  
  	    TextView et_text = (TextView) dialog.findViewById(R.id.note_text);
  	    
  	    // Only the literal "null" selects the placeholder text. An empty note is shown as empty
  	    // text.
  	    if(!healthrecord.db_column8.get(endRecordIndex).equalsIgnoreCase("null")){
  	    	et_text.setText(healthrecord.db_column8.get(endRecordIndex));
  	    }else{
  	    	et_text.setText("No note added for this reading.");
  	    }
  	    TextView title = (TextView)dialog.findViewById(R.id.note_title);
  	    title.setVisibility(View.VISIBLE);
  	
  	    set.setOnClickListener(new View.OnClickListener() { 
  	         
  	        public void onClick(View v) {
  	            dialog.dismiss();
  	        }
  	    });
  	    dialog.show();
  }
    
    /**
     * This fills the record lists with 80 blood glucose readings for the sample graph.
     */
    public void record_dummy_data(){
    Calendar currentcalender 		= Calendar.getInstance();
    
   long time = currentcalender.getTimeInMillis();

   String dummy_data[] = {"135", "60", "72", "90", "80", "55", "120", "81", "60", "88","60", "100", "72", "80", "55", "135", "90", "68", "88", "40", "75", "100", "80", 
	    "55", "60", "135", "39", "85", "43", "21", "135","75", "55", "80", "60", "100", "21", "5", "66", "22",
	    "135", "60", "72", "90", "80", "55", "120", "81", "60", "88","60", "100", "72", "80", "55", "135", "90", "68", "88", "40", "75", "100", "80", 
	    "55", "60", "135", "39", "85", "43", "21", "135","75", "55", "80", "60", "100", "21", "5", "66", "22"};
   String timer[] = {"1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000",
		    "1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000",
		    "1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000",
		    "1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000",
		    "1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000",
		    "1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000",
		    "1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000",
		    "1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000"
		    };
    String measure_type[] = {"Before-Dinner","Before-Dinner","Before-Dinner","Before-Dinner","Before-Dinner","Before-Dinner","Before-Dinner","Before-Dinner","Before-Dinner","Before-Dinner",
    		"Before-Lunch","Before-Lunch","Before-Lunch","Before-Lunch","Before-Lunch","Before-Lunch","Before-Lunch","Before-Lunch","Before-Lunch","Before-Lunch",
    		"Before-Breakfast","Before-Breakfast","Before-Breakfast","Before-Breakfast","Before-Breakfast","Before-Breakfast","Before-Breakfast","Before-Breakfast","Before-Breakfast","Before-Breakfast",
    		"After-Dinner","After-Dinner","After-Dinner","After-Dinner","After-Dinner","After-Dinner","After-Dinner","After-Dinner","After-Dinner","After-Dinner",
    		"After-Lunch","After-Lunch","After-Lunch","After-Lunch","After-Lunch","After-Lunch","After-Lunch","After-Lunch","After-Lunch","After-Lunch",
    		"After-Breakfast","After-Breakfast","After-Breakfast","After-Breakfast","After-Breakfast","After-Breakfast","After-Breakfast","After-Breakfast","After-Breakfast","After-Breakfast",
    		"Before-Bed","Before-Bed","Before-Bed","Before-Bed","Before-Bed","Before-Bed","Before-Bed","Before-Bed","Before-Bed","Before-Bed",
    		"Middle-of-Night","Middle-of-Night","Middle-of-Night","Middle-of-Night","Middle-of-Night","Middle-of-Night","Middle-of-Night","Middle-of-Night","Middle-of-Night","Middle-of-Night"
    		};
    
   
   int count = 0;
   long ref_time = time;
   // step one day back per reading, restarting from the current time after each run
  		for(int i=0;i< dummy_data.length; i++){
  			// Every timer entry is overwritten before it is stored, so only the array's length
  			// takes part. dummy_data, timer and measure_type must all hold at least
  			// dummy_data.length (80) entries.
  			timer[i] = Long.toString(ref_time);
  			healthrecord.db_column2.add(measure_type[i]);
  		   
  			healthrecord.db_column5.add(dummy_data[i]);
  			healthrecord.db_column6.add("BG");
  		   
  		   healthrecord.db_column7.add(timer[i]);
  		   // RECORDED_DATA grows by one per reading so that its size matches the healthrecord
  		   // columns that the list and average screens index by it. Each call appends another 80
  		   // readings.
  		   MagicCare_CommonData.RECORDED_DATA.add(measure_type[i]);
 		   // Ten steps back and then a reset make each run 11 readings long, from 0 to 10 days
 		   // back. For example, reading 10 is stamped at time minus 10 days and reading 11 at
 		   // time. These runs therefore don't line up with the 10-entry measure_type blocks.
 		   if(count <10){
 			   ref_time -=86400000; 

 			   count++;
 		   }else{
 			  count = 0;
 			  ref_time = time;
 		   }
    }
  		
    }
    
    
   /*
    * Description: This function hold basic alert dialog with custom message and title.
    */
   public void show_dialog_for_sample_graph( ){
		
		// The disclaimer is marked as seen as soon as the dialog opens. Because the dialog can't
		// be cancelled, one of the two buttons always runs.
		MagicCare_CommonData.set_disclaimer_status(pref, true);
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MagicCare_DataShow.this);
		alertDialog.setCancelable(false);
		alertDialog.setTitle("Note");
		alertDialog.setMessage("This is the Sample Graph with Blood Glucose dummy data.");
		

		// Setting Positive "OK" Button
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					is_dummy_graph_shown = true;
			    	record_dummy_data();
			    	showDataGraph();				
				}
		});

		// Setting Negative "Cancel" Button
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				// Cancel still shows the graph, but without loading the dummy readings.
				public void onClick(DialogInterface dialog, int which) {
					is_dummy_graph_shown = true;
			    	is_user_pressed_cancel = true;
			    	showDataGraph();
				}

		});

		// Showing Alert Dialog
		alertDialog.show();
}
   
}
