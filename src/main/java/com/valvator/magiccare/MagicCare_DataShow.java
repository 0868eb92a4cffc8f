package com.valvator.magiccare;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valvator.magicarebpview.DrawBPView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Screen that shows recorded measures for the tab passed in through the intent. The period is
 * chosen from a week bar and arrows, and the record type from option and sub-option pickers. Most
 * state lives in static fields of MagicCare_CommonData, so changes here are seen by other screens.
 */
public class MagicCare_DataShow extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

	public static final int FULL_SCREEN_GRAPH_VIEW_OPTION_RESULT = 2;
	public static final int OPTION_SUBOPTION_FROM_SPINNER = 3;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 22;
	String TAG = "MagicCare_DataShow";
	public String tag = "MagicCare_DataShow";

	public Read_data down;

	ProgressDialog MyDialog;

	private int optionSelected;
	
	DecimalFormat newFormat;
	
	// This is Option spinner Text
	TextView option_spinner;
	// This is SubOption spinner Text
	TextView suboption_spinner;
	TextView med_subspinner;

	private ImageView left_arrow, right_arrow;

	// This is week bar
	private LinearLayout week_row;
	LinearLayout BPlinearLayout;

	// This is RelativeLayout which displays six month data
	private RelativeLayout avg_list_date;


	// This is TextView to display six month last date
	private TextView six_month_end; 

	// This is Button to display six month first date
	private Button six_month_start;

	boolean is_table_empty = true;

	// This is WeekBar TextView
	private TextView week_1, week_2, week_4, week_12; 


	// This is RelativeLayout of WeekBar_1
	private RelativeLayout week_1_rl; 


	// This is RelativeLayout of WeekBar_2
	private RelativeLayout week_2_rl; 


	// This is RelativeLayout of WeekBar_4
	private RelativeLayout week_4_rl; 


	// This is RelativeLayout of WeekBar_12
	private RelativeLayout week_12_rl; 


	// This is RelativeLayout which displays Text data
	private RelativeLayout text_data; 

	// This is RelativeLayout which displays date and no of measures data
	private RelativeLayout bottom_Bar;



	// This is TextView which displays no of measures done for selected period
	private TextView num_measure; 



	// This is TextView which displays from_to date info
	private TextView from_to_date; 


	LinearLayout dataShowlayout;
	RelativeLayout dataShowlayout1, dataShowlayout2, dataShowlayout3;

	// This is Resource file object used to get color data
	private Resources res; 



	public SharedPreferences pref;

	DrawBPView drawView;

	int legendheight,topMargin,rightMargin,bottomMargin,leftMargin,lineWidth,axisTitleTextSize,pointTextSize;
	int chartTitleTextSize,labelsTextSize,chartValueTextSize,pichart_labelsTextSize,legendTextSize;
	int chartValueSpacing,displayChartvalueDistance;


	/************************************************************/
	MagicCare_CommonData obj = new MagicCare_CommonData();
	MagicCare_CommonData.HealthRecord healthrecord = obj.new HealthRecord();
	private TextView recordtempty;
	private TextView graphHelp;
	private View averageLineView;
	private ImageView piechartInfoIcon;
	private ImageView datalistNotesInfoIcon;
	/************************************************************/

	String selectedOption;
	String selectedSubOption;
	String selected_option;

	private ArrayList<String> OptionList = null;
	private ArrayList<String> SubOptionList = null;
	private ArrayList<String> Med_SubOptionList = null;
	private ArrayList<String> Add_SubOptionList = new ArrayList<String>();
	ArrayAdapter<String> optionListSpinnerAdapter = null;
	ArrayAdapter<String> subOptionListSpinnerAdapter = null;
	ArrayAdapter<String> med_subOptionListSpinnerAdapter = null;
	ArrayList<String> PICHART_COLOR = new ArrayList<String>();
	ArrayList<String> GRAPH_COLOR = new ArrayList<String>();
	private boolean graphViewShown = false;
	private boolean pieChartViewShown = false;
	int first_spinner = 0;
	int first_spinner_counter = 0;
	String Bg_vs_selection = null;
	boolean is_dummy_graph_shown = false;
	boolean is_user_pressed_cancel = false;
	boolean isAnyMeasureDataPresentINDB = false;

	/**
	 * OnCreate function to handle all activity initializations
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_analysis);
		// Keeps at most two decimals and drops trailing zeros, e.g. 3.14159 gives "3.14" and 2.0
		// gives "2".
		newFormat = new DecimalFormat("#.##");
		newFormat.setMaximumFractionDigits(2);

		res = getResources();
		
		 pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
		
        Bundle b = this.getIntent().getExtras();
        // The TAB_SELECTOR extra picks the tab (average list, data list, graph or pie chart).
        // get_tab_name maps it to a display word.
        optionSelected = b.getInt(MagicCare_CommonData.TAB_SELECTOR);
        
	}


	/**
	 * This function will assign Id to each UI element and used to initialize
	 * the GUI
	 */
	public void set_screen_layout() {
		get_option_list_data();
		// retType is used as an index into OptionList, and only when that list is not empty.
		int retType = getSetListAndSubList();
		first_spinner = 2;

		option_spinner = (TextView) findViewById(R.id.selectoptionspinner);
		option_spinner.setOnClickListener(this);

		suboption_spinner = (TextView) findViewById(R.id.selectsuboptionspinner);
		suboption_spinner.setOnClickListener(this);
		med_subspinner = (TextView) findViewById(R.id.selectsuboptionspinner_med);
		med_subspinner.setOnClickListener(this);

		week_row = (LinearLayout) findViewById(R.id.week_row); // Week_Bar
		avg_list_date = (RelativeLayout) findViewById(R.id.avg_list_date);

		six_month_end = (TextView) findViewById(R.id.six_month_before);
		six_month_start = (Button) findViewById(R.id.current_date);
		six_month_start.setOnClickListener(this);
		left_arrow = (ImageView) findViewById(R.id.left_arrow);
		left_arrow.setOnClickListener(this);
		right_arrow = (ImageView) findViewById(R.id.right_arrow);
		right_arrow.setOnClickListener(this);

		week_1_rl = (RelativeLayout) findViewById(R.id.r1_option);
		week_1_rl.setOnClickListener(this);
		week_2_rl = (RelativeLayout) findViewById(R.id.r2_option);
		week_2_rl.setOnClickListener(this);
		week_4_rl = (RelativeLayout) findViewById(R.id.r3_option);
		week_4_rl.setOnClickListener(this);
		week_12_rl = (RelativeLayout) findViewById(R.id.r5_option);
		week_12_rl.setOnClickListener(this);

		week_1 = (TextView) findViewById(R.id.week_text1);
		week_2 = (TextView) findViewById(R.id.week_text2);
		week_4 = (TextView) findViewById(R.id.week_text3);
		week_12 = (TextView) findViewById(R.id.week_text5);
		text_data = (RelativeLayout) findViewById(R.id.text_info); // Avg_Text_Data
		bottom_Bar = (RelativeLayout) findViewById(R.id.bottomBar);

		num_measure = (TextView) findViewById(R.id.num_measure);
		from_to_date = (TextView) findViewById(R.id.from_to_date);
		
		dataShowlayout = (LinearLayout) findViewById(R.id.datashow);
		BPlinearLayout = (LinearLayout) findViewById(R.id.datalinearLayout);
		
		dataShowlayout1 = (RelativeLayout) findViewById(R.id.piechart1);
		dataShowlayout2 = (RelativeLayout) findViewById(R.id.piechart2);
		dataShowlayout3 = (RelativeLayout) findViewById(R.id.piechart3);
		
		piechartInfoIcon = (ImageView)findViewById(R.id.piechart_info_icon);
		datalistNotesInfoIcon = (ImageView)findViewById(R.id.datalist_notes_info_icon);
		datalistNotesInfoIcon.setVisibility(View.GONE);
		recordtempty = (TextView) findViewById(R.id.recordtempty);
		graphHelp = (TextView) findViewById(R.id.graphhelp);
		averageLineView = findViewById(R.id.average_line);
		averageLineView.setVisibility(View.GONE);
		
		
		// With no options, both pickers show the placeholder "NA". onClick will not open the
		// option or sub-option list while it holds "NA".
		if(OptionList.size() > 0){
			setSubOptionListData(OptionList.get(retType));
			display_current_spinner_option();
			default_week_1_selected();
			showSelectedTabScreen();
		}else{
			selectedOption = "NA";
			selectedSubOption = "NA";
			display_current_spinner_option();
			text_data.setVisibility(View.INVISIBLE);
			bottom_Bar.setVisibility(View.GONE);
			recordtempty.setVisibility(View.VISIBLE);
			recordtempty.setText("The Record Types you enabled don\u2019t have the function of " + get_tab_name(optionSelected));
		}

	}
/**
 * Any tab value not listed falls back to "Record".
 */
private String get_tab_name(int optionSelectedTab){
	String retType = "Record";
	if(MagicCare_CommonData.DATA_AVGLIST == optionSelectedTab){
		retType = "Average";
	}else if(MagicCare_CommonData.DATA_LIST == optionSelectedTab){
		retType = "Data list";
	}else if(MagicCare_CommonData.DATA_GRAPH == optionSelectedTab){
		retType = "Graph";
	}else if(MagicCare_CommonData.DATA_PICHART == optionSelectedTab){
		retType = "Pie chart";
	}
	return retType;
}
	/**
	 * Shows the selected option and sub-option texts; the medicine sub-option
	 * is only visible for option12 and option13
	 */
	public void display_current_spinner_option(){
		option_spinner.setText(selectedOption);
		suboption_spinner.setText(selectedSubOption);
		if(selectedOption.equalsIgnoreCase(getResources().getString(R.string.option12)) || selectedOption.equalsIgnoreCase(getResources().getString(R.string.option13))){
			med_subspinner.setVisibility(View.VISIBLE);
			med_subspinner.setText(MagicCare_CommonData.MED_SELECTED_SUBOPTION);
		}else{
			med_subspinner.setVisibility(View.GONE);
		}
		
		
	}
	/**
	 * Matches case-insensitively and returns the first match. Returns 0 when nothing matches or
	 * the list is empty, so the first row is then marked as current.
	 */
	public int get_position(String currenttext, ArrayList<String> option){
		int pos = 0;
		for(int i =0;i<option.size();i++){
			if(currenttext.equalsIgnoreCase(option.get(i))){
				pos=i;
				break;
			}
		}
		return pos;
	}
	/**
	 * select must be "option", "sub_option" or "med_suboption". Any other value gives an empty
	 * list. The entries are copied into a new list, so the dialog keeps the values it opened with.
	 */
	public void open_category_list(final String select) {
		int selector = 0;
		final ArrayList<String> option = new ArrayList<String>();
		if(select.equalsIgnoreCase("option")){
			selector = get_position(selectedOption,OptionList);
			option.addAll(OptionList);
		}else if(select.equalsIgnoreCase("sub_option")){
			selector = get_position(selectedSubOption,SubOptionList);
			option.addAll(SubOptionList);
		}else if(select.equalsIgnoreCase("med_suboption")){
			selector = get_position(MagicCare_CommonData.MED_SELECTED_SUBOPTION,Med_SubOptionList);
			option.addAll(Med_SubOptionList);
		}
		final Dialog dialog = new Dialog(this);
		// A window feature must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.option_list_layout);
		ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < option.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("key", option.get(i));
			List.add(map);
		}
		ListView lst1 = (ListView) dialog.findViewById(android.R.id.list);
		
		// selector is the row index of the value currently chosen.
		lst1.setAdapter(new CustomAdapter(this, List,selector));

		lst1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String spinnerText = option.get(position);
				
					if(select.equalsIgnoreCase("option")){
						selected_option = spinnerText;
						if(spinnerText.equalsIgnoreCase(getResources().getString(R.string.option12)) || spinnerText.equalsIgnoreCase(getResources().getString(R.string.option13))){
							med_subspinner.setVisibility(View.VISIBLE);
						}else{
							med_subspinner.setVisibility(View.GONE);
						}
						// The sub-option list is rebuilt from the picked text before
						// selectedOption is overwritten. The choice is then stored both in the
						// shared statics and in preferences.
						setSubOptionListData(selected_option);
						selectedOption = selected_option;
						MagicCare_CommonData.dataAnalysisOptionSelected = selectedOption;
						MagicCare_CommonData.set_measure_record_state(pref, selectedOption);
						
						
					}else if(select.equalsIgnoreCase("sub_option")){
						
						// Choosing "None" stores the "NA" placeholder. While it stays "NA",
						// onClick will not reopen the sub-option list.
						if (spinnerText.equalsIgnoreCase("None"))
							selectedSubOption = "NA";
						else
							selectedSubOption = spinnerText;
						MagicCare_CommonData.dataAnalysisSubOptionSelected = selectedSubOption;
					}else if(select.equalsIgnoreCase("med_suboption")){
						MagicCare_CommonData.MED_SELECTED_SUBOPTION = spinnerText;
					}
				// Labels are refreshed and the data redrawn only after the shared selection fields
				// are updated, and before the dialog closes.
				display_current_spinner_option();
				redraw_data_on_spinnerselection();
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	/**
	 * Resets the period to one week, highlights only week_1, and recomputes the range with mode 0.
	 * Mode 0 is the value passed whenever a period is picked.
	 */
	public void default_week_1_selected(){
		/********************** set selected Week info ********************/
		int sel_id  = R.color.option_bg;
		int unsel_id = R.color.week_bar_color  ;
		MagicCare_CommonData.SELECTED_WEEK = MagicCare_CommonData.WEEK1;
		week_1.setBackgroundResource(sel_id);
		
		week_2.setBackgroundResource(unsel_id);
		week_4.setBackgroundResource(unsel_id);
		week_12.setBackgroundResource(unsel_id);
		MagicCare_CommonData.set_start_and_end_index(MagicCare_CommonData.SELECTED_WEEK,0);
	}

	@Override
	public void onClick(View v) {

		
		/*
		 * <Get selected week and set default start and end index>
		 */

		
		int sel_id  = R.color.option_bg;
		int unsel_id = R.color.week_bar_color  ;
		// Each week button highlights itself, clears the other three, and recomputes the range
		// with mode 0. Execution then falls through to the redraw at the end.
		if (v == week_1_rl) {
			
			if (week_1.getBackground().equals(res.getColor(R.color.option_bg))) {
				return;
			}
			week_1.setBackgroundResource(sel_id);
			week_2.setBackgroundResource(unsel_id);
			week_4.setBackgroundResource(unsel_id);
			week_12.setBackgroundResource(unsel_id);
			MagicCare_CommonData.SELECTED_WEEK = MagicCare_CommonData.WEEK1;
			MagicCare_CommonData.set_start_and_end_index(MagicCare_CommonData.SELECTED_WEEK,0);
			
		} else if (v == week_2_rl) {
			
			if (week_2.getBackground().equals(res.getColor(R.color.option_bg))) {
				return;
			}
			week_2.setBackgroundResource(sel_id);
			week_1.setBackgroundResource(unsel_id);
			week_4.setBackgroundResource(unsel_id);
			week_12.setBackgroundResource(unsel_id);
			 MagicCare_CommonData.SELECTED_WEEK = MagicCare_CommonData.WEEK2;
			 MagicCare_CommonData.set_start_and_end_index(MagicCare_CommonData.SELECTED_WEEK,0);
			
		} else if (v == week_4_rl) {
			
			if (week_4.getBackground().equals(res.getColor(R.color.option_bg))) {
				return;
			}
			week_4.setBackgroundResource(sel_id);
			week_1.setBackgroundResource(unsel_id);
			week_2.setBackgroundResource(unsel_id);
			week_12.setBackgroundResource(unsel_id);
			 MagicCare_CommonData.SELECTED_WEEK = MagicCare_CommonData.WEEK4;
			 MagicCare_CommonData.set_start_and_end_index(MagicCare_CommonData.SELECTED_WEEK,0);
			
		} else if (v == week_12_rl) {
			
			if (week_12.getBackground().equals(res.getColor(R.color.option_bg))) {
				return;
			}
			week_12.setBackgroundResource(sel_id);
			week_1.setBackgroundResource(unsel_id);
			week_2.setBackgroundResource(unsel_id);
			week_4.setBackgroundResource(unsel_id);
			 MagicCare_CommonData.SELECTED_WEEK = MagicCare_CommonData.WEEK12;
			 MagicCare_CommonData.set_start_and_end_index(MagicCare_CommonData.SELECTED_WEEK,0);
			
		} else if (v == six_month_start) {
			open_date_picker();
			return;
			
		}else if (v == right_arrow) {
			
			// This also resets the shared current-time calendar to now.
			MagicCare_CommonData.Common_currentTimeCalender = Calendar.getInstance();
			int no_of_days_to_add = 7;
			if(MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK1))
				no_of_days_to_add = 7;
			else if(MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK2))
				no_of_days_to_add = 14;
			else if(MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK4))
				no_of_days_to_add = 28;
			else if(MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK12))
				no_of_days_to_add = 84;
			
	    	// Shifts the shown end by one whole period in milliseconds. Long literals are needed
	    	// here: 84 days is 84*86,400,000 = 7,257,600,000 ms, which overflows int. 7 days is
	    	// 604,800,000 ms.
	    	long tmp_end_dt = MagicCare_CommonData.recordendtime + (no_of_days_to_add * 24L * 60L * 60L * 1000L);
			 
	    	// The window is not moved if its new end would pass the current time.
	    	if(tmp_end_dt > MagicCare_CommonData.Common_currentTimeCalender.getTimeInMillis()){
	    		Toast.makeText(this,"NO data for future date is found",Toast.LENGTH_SHORT).show();
	    		return;
	    	}
			// Mode 2 is used for a forward move and mode 1 for a backward move.
			MagicCare_CommonData.set_start_and_end_index(MagicCare_CommonData.SELECTED_WEEK, 2);
			
		}else if (v == left_arrow) {
			
			// The window is not moved back once its start is already before the first entered
			// measure.
			if(MagicCare_CommonData.recordstarttime < MagicCare_CommonData.first_enterd_data_time ){
				Toast.makeText(this,"NO more previous data is found",Toast.LENGTH_SHORT).show();
	    		return;
	    	}
			MagicCare_CommonData.set_start_and_end_index(MagicCare_CommonData.SELECTED_WEEK, 1);
			
		} else if (v == option_spinner) {
			// The pickers and the date picker return early. They redraw from their own dialog
			// callbacks after a choice is made.
			if(!selectedOption.equalsIgnoreCase("NA"))
			open_category_list("option");
			
			return;
		} else if (v == suboption_spinner) {
			if(!selectedSubOption.equalsIgnoreCase("NA"))
			open_category_list("sub_option");
			return;
		}else if (v == med_subspinner) {
			open_category_list("med_suboption");
			return;
		}
		// Reached only after a week or arrow change.
		redraw_data_on_spinnerselection();

	}

	/**
	 * this function opens the date picker screen for the further selection
	 */
	public void open_date_picker() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.date_picker);
		// Back or an outside touch closes the dialog without changing the date.
		dialog.setCancelable(true);
		Button set = (Button) dialog.findViewById(R.id.save);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		final TimePicker tp = (TimePicker) dialog.findViewById(R.id.timepicker);
		final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker);
		// for date picker
		long sixMonthEndDate = MagicCare_CommonData.get_start_date_for_sixmonth(pref);
		Calendar c = Calendar.getInstance();
	    c.setTimeInMillis(sixMonthEndDate);	     
		// No change listener is set; the picked value is read only when Set is pressed.
		dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DATE), null);

		SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy");

		set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dp.clearFocus();
				Calendar c = Calendar.getInstance();
			      // Only the date fields are replaced, so the stored millis keep the current time
			      // of day.
			      c.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
			      DecimalFormat newFormat = new DecimalFormat("00");
			      String day = newFormat.format(dp.getDayOfMonth());
			      // DatePicker months start at 0, hence +1. "00" pads to two digits, e.g. day 5
			      // and month index 2 give "05-03-" followed by the year.
			      String month = newFormat.format(dp.getMonth() + 1);
			      String yr  = Integer.toString(dp.getYear());
			      String set_date = day + "-" + month + "-" + yr ;
				// If validation fails, the dialog stays open and only a toast is shown. The 0
				// duration equals Toast.LENGTH_SHORT.
				boolean check = MagicCare_CommonData.check_date_validation(tp, dp);
				if (check) {
					six_month_start.setText(set_date);
					// The new start is saved to preferences before the redraw, so the redraw uses
					// it.
					MagicCare_CommonData.set_start_date_for_sixmonth(pref,c.getTimeInMillis());
					redraw_data_on_spinnerselection();
					dialog.dismiss();
				} else {
					Toast.makeText(getApplicationContext(),
							"Result can not be checked for the future date", 0).show();
				}

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}


}
