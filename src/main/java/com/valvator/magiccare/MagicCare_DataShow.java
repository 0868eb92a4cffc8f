/*
 * Shows the user's stored health records for one tab, chosen by the TAB_SELECTOR extra, as a data
 * list, an average table, a time graph or a pie chart. onResume calls set_screen_layout, which
 * looks up the views, builds the option and sub-option lists from resource arrays filtered by the
 * enabled record types, and draws the first screen; every later choice of option, period, arrow or
 * date ends in redraw_data_on_spinnerselection. That method hands a key string to
 * loading_data_from_db, which cancels any running Read_data task, shows the progress dialog and
 * queries the database off the UI thread into the static MagicCare_CommonData.RECORDED_DATA list.
 * Read_data.onPostExecute then splits each '#'-joined record into the parallel healthrecord
 * columns and calls the drawing method the key names. The time window, selected period, chosen
 * sub-options and current chart view live in static MagicCare_CommonData fields shared with other
 * screens, so the order of these calls matters.
 */
package com.valvator.magiccare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valvator.magicarebpview.DrawBPView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Clicks on the option texts, week bars, arrows and date button all reach onClick, while
 * onItemSelected serves AdapterView spinners; both paths end by reloading data for the current
 * tab. Only one Read_data load is kept alive at a time, held in down.
 */
public class MagicCare_DataShow extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

	/**
	 * Request code for opening the graph full screen; the literal 2 passed to
	 * startActivityForResult and the case 2 branch of onActivityResult carry the same value.
	 */
	public static final int FULL_SCREEN_GRAPH_VIEW_OPTION_RESULT = 2;
	/**
	 * Matches the case 3 branch of onActivityResult, which only logs whether the result was
	 * RESULT_OK.
	 */
	public static final int OPTION_SUBOPTION_FROM_SPINNER = 3;
	/**
	 * Id of the loading spinner; loading_data_from_db calls showDialog(22) and onCreateDialog
	 * builds the dialog for case 22, so all three must stay equal.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 22;
	/**
	 * Log tag for the error lines written when a record has no usable reading or time while the
	 * graph is built.
	 */
	String TAG = "MagicCare_DataShow";
	/**
	 * Prefix for the verbose log lines written by Read_data and onActivityResult.
	 */
	public String tag = "MagicCare_DataShow";

	/**
	 * The load in progress, if any; loading_data_from_db cancels it before starting a new one so a
	 * stale result does not reach onPostExecute.
	 */
	public Read_data down;

	/**
	 * Progress dialog created by onCreateDialog; it is dismissed before each new load and again at
	 * the end of onPostExecute.
	 */
	ProgressDialog MyDialog;

	/**
	 * Tab id read from the intent in onCreate and compared with the MagicCare_CommonData DATA_
	 * constants to choose the option array, layout, query and drawing method.
	 */
	private int optionSelected;
	
	/**
	 * Formats the average-per-day figure with at most two fraction digits, e.g. 1.456 becomes 1.46
	 * and 2.0 becomes 2.
	 */
	DecimalFormat newFormat;
	
	// This is Option spinner Text
	TextView option_spinner;
	// This is SubOption spinner Text
	TextView suboption_spinner;
	/**
	 * Medicine sub-option text, visible only while option12 or option13 is chosen; its value lives
	 * in MagicCare_CommonData.MED_SELECTED_SUBOPTION.
	 */
	TextView med_subspinner;

	private ImageView left_arrow, right_arrow;

	// This is week bar
	private LinearLayout week_row;
	/**
	 * Holds the three BP pie charts of getPichartDataForBP; the other chart methods hide it.
	 */
	LinearLayout BPlinearLayout;

	// This is RelativeLayout which displays six month data
	private RelativeLayout avg_list_date;


	// This is TextView to display six month last date
	private TextView six_month_end; 

	// This is Button to display six month first date
	private Button six_month_start;

	/**
	 * Set by Read_data for the graph tab from the table's total row count; when true and the
	 * window holds no records, showDataGraph shows only the empty-record message instead of an
	 * empty chart.
	 */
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


	// layout used to show bg piechart and graph, hba1c graph data
	LinearLayout dataShowlayout;
	/**
	 * Containers for the three BP part charts, filled in order 0, 1 and 2 by getPichartDataForBP.
	 */
	RelativeLayout dataShowlayout1, dataShowlayout2, dataShowlayout3;

	// This is Resource file object used to get color data
	private Resources res; 



	/**
	 * Default shared preferences, passed to the MagicCare_CommonData helpers that read settings
	 * and store the chosen option, window date and disclaimer state.
	 */
	public SharedPreferences pref;

	/**
	 * Set each time the BP range dialog opens; it is the drawing view inside that dialog.
	 */
	DrawBPView drawView;

	/**
	 * Pixel sizes and margins for the charts; set_textsizes fills them from the screen density and
	 * must run before a chart renderer reads them.
	 */
	int legendheight,topMargin,rightMargin,bottomMargin,leftMargin,lineWidth,axisTitleTextSize,pointTextSize;
	int chartTitleTextSize,labelsTextSize,chartValueTextSize,pichart_labelsTextSize,legendTextSize;
	int chartValueSpacing,displayChartvalueDistance;


	/************************************************************/
	MagicCare_CommonData obj = new MagicCare_CommonData();
	/**
	 * Parallel lists: index i of db_column2 to db_column9 describes record i of RECORDED_DATA.
	 * show_data_with_date_text refills them after each load, and every drawing method indexes them
	 * with positions in RECORDED_DATA.
	 */
	MagicCare_CommonData.HealthRecord healthrecord = obj.new HealthRecord();
	/**
	 * Message shown in place of the data when a load returns nothing or the tab has no enabled
	 * option.
	 */
	private TextView recordtempty;
	/**
	 * Help line under the chart; each drawing method sets its text, color and visibility for its
	 * own case.
	 */
	private TextView graphHelp;
	/**
	 * Separator shown above the average tables only while they have data.
	 */
	private View averageLineView;
	/**
	 * Opens the range legend for the pie chart; show_data_with_date_text hides it and the pie
	 * methods show it again when there is data.
	 */
	private ImageView piechartInfoIcon;
	/**
	 * Opens the note-dot legend; visible only while the data list has rows.
	 */
	private ImageView datalistNotesInfoIcon;
	/************************************************************/

	String selectedOption;
	/**
	 * Text of the chosen sub-option; "NA" stands for none, and picking "None" in the dialog also
	 * stores "NA".
	 */
	String selectedSubOption;
	/**
	 * Scratch copy of the option just picked in the dialog or spinner, set before
	 * setSubOptionListData rebuilds the sub-options.
	 */
	String selected_option;

	/**
	 * Options for this tab, rebuilt by get_option_list_data; the index returned by
	 * getSetListAndSubList points into it.
	 */
	private ArrayList<String> OptionList = null;
	/**
	 * Sub-options of the current option, rebuilt by setSubOptionListData whenever the option
	 * changes.
	 */
	private ArrayList<String> SubOptionList = null;
	/**
	 * Medicine names for the med sub-option dialog, taken from the entries after the last "Add
	 * New" of the medicine list.
	 */
	private ArrayList<String> Med_SubOptionList = null;
	/**
	 * Categories of the option2 and option3 pie charts; showDataAnalysis counts records whose
	 * db_column2 equals one of them, and set_random_color makes one color per entry.
	 */
	private ArrayList<String> Add_SubOptionList = new ArrayList<String>();
	ArrayAdapter<String> optionListSpinnerAdapter = null;
	ArrayAdapter<String> subOptionListSpinnerAdapter = null;
	ArrayAdapter<String> med_subOptionListSpinnerAdapter = null;
	/**
	 * Random slice colors, made on the first option2 or option3 pie chart and reused afterwards so
	 * a category keeps its color between redraws.
	 */
	ArrayList<String> PICHART_COLOR = new ArrayList<String>();
	/**
	 * Stored by set_random_color when it is asked for "Graph" colors.
	 */
	ArrayList<String> GRAPH_COLOR = new ArrayList<String>();
	/**
	 * Set once the full-screen chart is opened; while true a long press does nothing.
	 * Set once the graph activity has been launched from a configuration change.
	 */
	private boolean graphViewShown = false;
	/**
	 * Cleared when the full-screen activity returns for a tab other than the graph.
	 */
	private boolean pieChartViewShown = false;
	/**
	 * Number of initial onItemSelected callbacks to ignore; set_screen_layout sets it to 2.
	 */
	int first_spinner = 0;
	/**
	 * Counts the callbacks ignored so far; once it reaches first_spinner, each later selection
	 * reloads the data.
	 */
	int first_spinner_counter = 0;
	/**
	 * Second table of a "vs" option, set by setSubOptionListData; Read_db_data puts it in
	 * table_name[1] and Read_data uses it for the row count.
	 */
	String Bg_vs_selection = null;
	/**
	 * Set when either button of the sample-graph dialog is pressed; after that Read_data no longer
	 * offers the dialog.
	 */
	boolean is_dummy_graph_shown = false;
	/**
	 * Set by the dialog's Cancel; later empty BG graph loads then draw without dummy readings.
	 */
	boolean is_user_pressed_cancel = false;
	/**
	 * Set by Read_db_data on the graph and pie paths when the all-tables query returns any row;
	 * Read_data offers the sample graph only while it is false.
	 */
	boolean isAnyMeasureDataPresentINDB = false;

	/**
	 * OnCreate function to handle all activity initializations
	 */
	public void onCreate(Bundle savedInstanceState) {
		// Only the layout, formats, resources and tab id are set up here; views are looked up and
		// the first load starts in set_screen_layout, which onResume calls.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_analysis);
		newFormat = new DecimalFormat("#.##");
		newFormat.setMaximumFractionDigits(2);

		res = getResources();
		
		 pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Configuration.ORIENTATION_PORTRAIT has the value 1, the same as
		// ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so the screen is locked to portrait.
		setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
		
        // The launching intent must carry extras, since getExtras returns null otherwise and the
        // next line fails; a missing key reads as 0.
        Bundle b = this.getIntent().getExtras();
        optionSelected = b.getInt(MagicCare_CommonData.TAB_SELECTOR);
        
	}


	/**
	 * This function will assign Id to each UI element and used to initialize
	 * the GUI
	 */
	public void set_screen_layout() {
		// get_option_list_data must run first, because getSetListAndSubList searches the
		// OptionList it builds and returns the index of the stored option in it.
		get_option_list_data();
		int retType = getSetListAndSubList();
		// The first two onItemSelected callbacks after layout only record the selection without
		// reloading.
		first_spinner = 2;

		// Option and sub-option are plain TextViews acting as spinners; a click goes through
		// onClick and opens a list dialog.
		option_spinner = (TextView) findViewById(R.id.selectoptionspinner);
		option_spinner.setOnClickListener(this);

		// The sub-option and med texts open their own list dialogs through onClick as well.
		suboption_spinner = (TextView) findViewById(R.id.selectsuboptionspinner);
		suboption_spinner.setOnClickListener(this);
		med_subspinner = (TextView) findViewById(R.id.selectsuboptionspinner_med);
		med_subspinner.setOnClickListener(this);

		// Period bar, shown on the graph and pie tabs.
		week_row = (LinearLayout) findViewById(R.id.week_row); // Week_Bar
		avg_list_date = (RelativeLayout) findViewById(R.id.avg_list_date);

		// The date button shows the end of the six-month window and opens the date picker; the
		// text beside it shows the window start.
		six_month_end = (TextView) findViewById(R.id.six_month_before);
		six_month_start = (Button) findViewById(R.id.current_date);
		six_month_start.setOnClickListener(this);
		left_arrow = (ImageView) findViewById(R.id.left_arrow);
		left_arrow.setOnClickListener(this);
		right_arrow = (ImageView) findViewById(R.id.right_arrow);
		right_arrow.setOnClickListener(this);

		// The four period bars are clickable containers; the TextViews inside them carry the
		// highlight color.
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
		
		// Charts and tables are added to this layout, mostly at index 0, by the drawing methods.
		dataShowlayout = (LinearLayout) findViewById(R.id.datashow);
		BPlinearLayout = (LinearLayout) findViewById(R.id.datalinearLayout);
		
		dataShowlayout1 = (RelativeLayout) findViewById(R.id.piechart1);
		dataShowlayout2 = (RelativeLayout) findViewById(R.id.piechart2);
		dataShowlayout3 = (RelativeLayout) findViewById(R.id.piechart3);
		
		piechartInfoIcon = (ImageView)findViewById(R.id.piechart_info_icon);
		datalistNotesInfoIcon = (ImageView)findViewById(R.id.datalist_notes_info_icon);
		// The note legend icon stays hidden until showDataList has rows to show.
		datalistNotesInfoIcon.setVisibility(View.GONE);
		recordtempty = (TextView) findViewById(R.id.recordtempty);
		graphHelp = (TextView) findViewById(R.id.graphhelp);
		averageLineView = findViewById(R.id.average_line);
		averageLineView.setVisibility(View.GONE);
		
		
		// With at least one option, the stored option is preselected, its sub-options built, the
		// period reset to one week and the first load started.
		if(OptionList.size() > 0){
			setSubOptionListData(OptionList.get(retType));
			display_current_spinner_option();
			default_week_1_selected();
			// Starts the first background load for this tab.
			showSelectedTabScreen();
		}else{
			// No option of this tab is enabled: the texts show "NA", the data bars are hidden and
			// the message names the tab through get_tab_name.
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
 * Returns the label of a tab id for the empty-tab message; any id not matched here, such as
 * DATA_AVGGRAPH, gives "Record".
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
		// MED_SELECTED_SUBOPTION is static, so the med text shows the medicine chosen last, even
		// if it was chosen on another screen.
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
	 * Returns the index of the first entry equal to currenttext ignoring case, or 0 when none
	 * matches or the list is empty. E.g. "bp" in [All, BG, BP] gives 2, while "XYZ" gives 0 and so
	 * highlights the first row.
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
	 * Shows a titleless list dialog for select = "option", "sub_option" or "med_suboption"; any
	 * other key gives an empty list. A tap stores the chosen text, refreshes the labels and
	 * reloads the data before the dialog closes.
	 */
	public void open_category_list(final String select) {
		int selector = 0;
		// The dialog works on a copy taken now, so a tapped position maps to the entries that were
		// shown even if setSubOptionListData rebuilds the member lists meanwhile.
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
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.option_list_layout);
		// Each row is a one-entry map under "key", the form CustomAdapter receives together with
		// the index to highlight.
		ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < option.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("key", option.get(i));
			List.add(map);
		}
		ListView lst1 = (ListView) dialog.findViewById(android.R.id.list);
		
		lst1.setAdapter(new CustomAdapter(this, List,selector));

		lst1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String spinnerText = option.get(position);
				
					if(select.equalsIgnoreCase("option")){
						selected_option = spinnerText;
						// The med text appears only for option12 and option13, the same rule
						// display_current_spinner_option applies.
						if(spinnerText.equalsIgnoreCase(getResources().getString(R.string.option12)) || spinnerText.equalsIgnoreCase(getResources().getString(R.string.option13))){
							med_subspinner.setVisibility(View.VISIBLE);
						}else{
							med_subspinner.setVisibility(View.GONE);
						}
						// Sub-options are rebuilt for the new option before it becomes
						// selectedOption; the choice is then stored both in the static field and
						// in preferences, from which getSetListAndSubList restores it on the next
						// layout.
						setSubOptionListData(selected_option);
						selectedOption = selected_option;
						MagicCare_CommonData.dataAnalysisOptionSelected = selectedOption;
						MagicCare_CommonData.set_measure_record_state(pref, selectedOption);
						
						
					}else if(select.equalsIgnoreCase("sub_option")){
						
						// A "None" pick stores "NA", the marker the rest of the class tests for no
						// sub-option.
						if (spinnerText.equalsIgnoreCase("None"))
							selectedSubOption = "NA";
						else
							selectedSubOption = spinnerText;
						MagicCare_CommonData.dataAnalysisSubOptionSelected = selectedSubOption;
					}else if(select.equalsIgnoreCase("med_suboption")){
						// The medicine choice goes straight into the shared static field that
						// Read_db_data passes to the vs query.
						MagicCare_CommonData.MED_SELECTED_SUBOPTION = spinnerText;
					}
				// Labels are refreshed before the reload so they already show the new choice while
				// the progress dialog is up.
				display_current_spinner_option();
				redraw_data_on_spinnerselection();
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	/**
	 * Marks the one-week bar, stores WEEK1 and resets the window with mode 0; onClick uses mode 1
	 * for the left arrow and 2 for the right arrow with the same helper.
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

	/**
	 * Week bars store the period and reset the window, the arrows move it, and these then reach
	 * the reload at the end. The date button and the option texts open dialogs and return early,
	 * since those dialogs reload on their own when a choice is made.
	 */
	@Override
	public void onClick(View v) {

		
		/*
		 * <Get selected week and set default start and end index>
		 */

		
		int sel_id  = R.color.option_bg;
		int unsel_id = R.color.week_bar_color  ;
		// Each week-bar branch highlights its own bar, clears the other three, stores its period
		// and resets the window with mode 0.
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
			
			// The clock is read again at each press so the future-date test compares against the
			// present moment.
			MagicCare_CommonData.Common_currentTimeCalender = Calendar.getInstance();
			// Days in the selected period: 7, 14, 28 or 84 for WEEK1, WEEK2, WEEK4 and WEEK12; any
			// other value keeps 7.
			int no_of_days_to_add = 7;
			if(MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK1))
				no_of_days_to_add = 7;
			else if(MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK2))
				no_of_days_to_add = 14;
			else if(MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK4))
				no_of_days_to_add = 28;
			else if(MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK12))
				no_of_days_to_add = 84;
			
	    	// The L suffixes keep the product in long: 84 days is 7,257,600,000 ms, more than an
	    	// int can hold (2,147,483,647).
	    	long tmp_end_dt = MagicCare_CommonData.recordendtime + (no_of_days_to_add * 24L * 60L * 60L * 1000L);
			 
	    	// A move whose new end would pass the present is refused; e.g. with the window ending
	    	// three days ago and a one-week period, the new end would lie four days ahead, so a
	    	// toast shows and nothing reloads.
	    	if(tmp_end_dt > MagicCare_CommonData.Common_currentTimeCalender.getTimeInMillis()){
	    		Toast.makeText(this,"NO data for future date is found",Toast.LENGTH_SHORT).show();
	    		return;
	    	}
			MagicCare_CommonData.set_start_and_end_index(MagicCare_CommonData.SELECTED_WEEK, 2);
			
		}else if (v == left_arrow) {
			
			// The left arrow stops once the window already starts before the time of the first
			// entered record.
			if(MagicCare_CommonData.recordstarttime < MagicCare_CommonData.first_enterd_data_time ){
				Toast.makeText(this,"NO more previous data is found",Toast.LENGTH_SHORT).show();
	    		return;
	    	}
			MagicCare_CommonData.set_start_and_end_index(MagicCare_CommonData.SELECTED_WEEK, 1);
			
		} else if (v == option_spinner) {
			// No dialog opens while the option is "NA", that is, when the tab has no enabled
			// option.
			if(!selectedOption.equalsIgnoreCase("NA"))
			open_category_list("option");
			
			return;
		} else if (v == suboption_spinner) {
			// Likewise the sub-option dialog stays closed while there is no sub-option.
			if(!selectedSubOption.equalsIgnoreCase("NA"))
			open_category_list("sub_option");
			return;
		}else if (v == med_subspinner) {
			// The med dialog opens without the "NA" check the other two texts have.
			open_category_list("med_suboption");
			return;
		}
		// Reached only by the week bars and the arrows; every other branch returns earlier.
		redraw_data_on_spinnerselection();

	}

	/**
	 * this function opens the date picker screen for the further selection
	 */
	public void open_date_picker() {

		// Asks for the end date of the six-month window; Save stores it and reloads, Cancel only
		// closes the dialog.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.date_picker);
		dialog.setCancelable(true);
		Button set = (Button) dialog.findViewById(R.id.save);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		final TimePicker tp = (TimePicker) dialog.findViewById(R.id.timepicker);
		final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker);
		// for date picker
		long sixMonthEndDate = MagicCare_CommonData.get_start_date_for_sixmonth(pref);
		// The picker starts at the date stored in preferences by an earlier save.
		Calendar c = Calendar.getInstance();
	    c.setTimeInMillis(sixMonthEndDate);	     
		// No change listener is given; Save reads the picker's values directly.
		dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DATE), null);


		set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dp.clearFocus();
				// Calendar.set(year, month, day) leaves the current time of day in place, so the
				// stored millis carry the clock time of the save.
				Calendar c = Calendar.getInstance();
			      c.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
			      // "00" pads to two digits and the month gets 1 added because DatePicker months
			      // start at 0; day 5 of month index 2 gives "05-03-" followed by the year, the
			      // same pattern get_curent_date_time builds.
			      DecimalFormat newFormat = new DecimalFormat("00");
			      String day = newFormat.format(dp.getDayOfMonth());
			      String month = newFormat.format(dp.getMonth() + 1);
			      String yr  = Integer.toString(dp.getYear());
			      String set_date = day + "-" + month + "-" + yr ;
				// When the helper rejects the date, a toast reports it and the dialog stays open
				// for another choice.
				boolean check = MagicCare_CommonData.check_date_validation(tp, dp);
				if (check) {
					six_month_start.setText(set_date);
					// The saved date becomes the end of the six-month window that
					// set_current_six_month_date reads during the reload.
					MagicCare_CommonData.set_start_date_for_sixmonth(pref,c.getTimeInMillis());
					redraw_data_on_spinnerselection();
					dialog.dismiss();
				} else {
					// Duration 0 is Toast.LENGTH_SHORT.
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


    /**
     * Fills OptionList with the tab's resource options that appear in the enabled options list,
     * SubOptionList with the BG types from settings and Med_SubOptionList with medicine names,
     * then preselects the first option and sub-option.
     */
    public void get_option_list_data(){
    	OptionList = new ArrayList<String>();
    	SubOptionList = new ArrayList<String>();
    	Med_SubOptionList = new ArrayList<String>();
    	datapart dp = new datapart();
    	String[] s;
    	String[] bgsub ;
    	if (optionSelected == MagicCare_CommonData.DATA_LIST) {
    		s = getResources().getStringArray(R.array.list_option_arrays);
    		// For the list tab the BG types get "All" at the head.
    		bgsub = get_set_types_in_settings(true);
    	} else if (optionSelected == MagicCare_CommonData.DATA_GRAPH){
    		s = getResources().getStringArray(R.array.graph_option_arrays);
    		bgsub = get_set_types_in_settings(false);
    		// On the graph tab "All" is added only when the first BG type holds no '/' part;
    		// combined types are listed without it.
    		String[] token2 = dp.split(bgsub[0],"/");
			if(token2.length == 1)
				bgsub = get_set_types_in_settings(true);
    	} else if (optionSelected == MagicCare_CommonData.DATA_AVGLIST){
    		s=getResources().getStringArray(R.array.avg_option_arrays);
	    	bgsub = get_set_types_in_settings(true);
    	}
    	else{
    		s=getResources().getStringArray(R.array.option_arrays);
	    	bgsub = get_set_types_in_settings(true);
    	}
		String[] m=MagicCare_CommonData.get_Data_options_list(pref);
		boolean isFound ;
		// The list tab always offers the first array entry first, and other tabs do so when that
		// entry is "All".
		if (optionSelected == MagicCare_CommonData.DATA_LIST || s[0].equalsIgnoreCase("All"))
			OptionList.add(s[0]);
    	for(int i=0;i<s.length;i++)
    	{
    		isFound = false;
    		// The inner loop ends at the first enabled type that matches, so this loop adds each
    		// array entry at most once.
    		for(int j=0;j<m.length&&!isFound;j++)
    		{
    			if(s[i].equalsIgnoreCase(m[j]))
    			{
    				OptionList.add(s[i]);
    				isFound = true;
    			}
    			else {
    				boolean isFound1 = false;
    				boolean isFound2 = false;
    				String[] splitedStr;
    				// An entry containing "vs" is split on spaces; it counts as enabled when its
    				// first word contains an enabled type and its last word does too, so "A vs B"
    				// needs both A and B enabled.
    				if(s[i].contains("vs")) {
	    				splitedStr = s[i].split(" ");
	    				int count = splitedStr.length;
	    				
	    				for(int p=0;p<m.length && !isFound1;p++) {
	    					if(splitedStr[0].contains(m[p]))
	    						isFound1 = true;
	    				}
	    				
	    				// The second search runs only when the first word matched.
	    				for(int p=0;p<m.length && !isFound2 && isFound1;p++) {
	    					if(splitedStr[count-1].contains(m[p]))
	    						isFound2 = true;
	    				}
	    				
	    				if (isFound2 && isFound1) {
		    				OptionList.add(s[i]);
		    				isFound = true;
	    				}
    				}
    			}    			
    		}
    	}
    	// Adding backwards and reversing at the end leaves SubOptionList in the order of the
    	// settings list.
    	for(int i=bgsub.length-1;i>=0;i--){
    		SubOptionList.add(bgsub[i]);
    	}
    	// Medicine names are read from the end back to the last "Add New", so [X, Add New, A, B]
    	// gives [B, A]; unlike SubOptionList this list is not reversed again.
    	bgsub= MagicCare_CommonData.get_add_newdata_list_for_options(pref,getResources().getString(R.string.option2));
    	for(int i=bgsub.length-1;i>=0;i--){
    		if(bgsub[i].equalsIgnoreCase("Add New"))
    			break;
    		Med_SubOptionList.add(bgsub[i]);
    	}
    	Collections.reverse(SubOptionList);
		// The first option and sub-option become the defaults; getSetListAndSubList may then
		// replace the option with the stored one.
		if(OptionList.size()> 0)
		{
			selectedOption=OptionList.get(0);
			selectedSubOption=SubOptionList.get(0);
		}
    }
    /**
     * Returns the BG types from settings, split on commas, for the vs graphs; when the first type
     * holds a '/' part, the whole bg_setting_type3 array is returned instead.
     */
    public String[] get_set_types_in_settings_for_graph(){
    	String type = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgtype);
		datapart dp = new datapart();
		String[] tokens = dp.split(type,",");
		String[] token2 = dp.split(tokens[0],"/");
		if(token2.length >1)
			tokens = getResources().getStringArray(R.array.bg_setting_type3);
		return tokens;
    }
	/**
	 * Handles AdapterView spinners with the same rules as the list dialog, keyed by view id; here
	 * only option12 shows the med text.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String spinnerText = parent.getItemAtPosition(position).toString();
		switch(parent.getId())
		{
		case R.id.selectoptionspinner: 
			selected_option = spinnerText;
			if(spinnerText.equalsIgnoreCase(getResources().getString(R.string.option12))) {	//MED_vs
				med_subspinner.setVisibility(View.VISIBLE);
			} else {
				med_subspinner.setVisibility(View.GONE);
			}
			setSubOptionListData(selected_option);
			selectedOption=selected_option;
			break;
			
		case R.id.selectsuboptionspinner:
			if(spinnerText.equalsIgnoreCase("None"))
				selectedSubOption="NA";
			else
				selectedSubOption=spinnerText;
			break;
			
		case R.id.selectsuboptionspinner_med:
			MagicCare_CommonData.MED_SELECTED_SUBOPTION =spinnerText;
			break;
		default:
			break;
		}
		// The first first_spinner callbacks are only counted, so selections made while views are
		// being set up do not start loads.
		if(first_spinner_counter < first_spinner)
			first_spinner_counter++;
		else
			redraw_data_on_spinnerselection();
	}
	public void onNothingSelected(AdapterView<?> arg0) {}
	/**
	 * Maps the tab to the key string that Read_data.onPostExecute matches to pick its drawing
	 * method; DATA_AVGGRAPH starts no load.
	 */
	public void redraw_data_on_spinnerselection(){
		if (optionSelected == MagicCare_CommonData.DATA_AVGGRAPH) {
			
		} else if (optionSelected == MagicCare_CommonData.DATA_AVGLIST) {
			loading_data_from_db("showDataAvgList");
		} else if (optionSelected == MagicCare_CommonData.DATA_LIST) {
			loading_data_from_db("showDataList");
		} else if (optionSelected == MagicCare_CommonData.DATA_GRAPH) {
			loading_data_from_db("showDataGraph");
		} else if (optionSelected == MagicCare_CommonData.DATA_PICHART) {
			loading_data_from_db("showDataAnalysis");
		}
	}
	/**
	 * Rebuilds SubOptionList for the given option and chooses selectedSubOption. Both sub-option
	 * texts are made clickable first and locked again where only "None" is left. Options not named
	 * here end with the list [None] and "NA" selected.
	 */
	private void setSubOptionListData(String selected_option) {
		String[] bgsub = null;
    	datapart dp = new datapart();
		SubOptionList.clear();
		suboption_spinner.setClickable(true);
		med_subspinner.setClickable(true);
		// BG on the graph tab follows the same rule as get_option_list_data: "All" is added only
		// when the first type has no '/' part.
		if(selected_option.equalsIgnoreCase(getResources().getString(R.string.option1))){	//Blood Glucose
			if(optionSelected == MagicCare_CommonData.DATA_LIST || optionSelected == MagicCare_CommonData.DATA_AVGLIST)
				bgsub = get_set_types_in_settings(true);
			else if (optionSelected == MagicCare_CommonData.DATA_GRAPH){
				bgsub = get_set_types_in_settings(false);
				String[] token2 = dp.split(bgsub[0],"/");
	    		if(token2.length == 1)
					bgsub = get_set_types_in_settings(true);
			} else
				bgsub = get_set_types_in_settings(true);
		}
		else if(selected_option.equalsIgnoreCase(getResources().getString(R.string.option6))){	//BP
			bgsub = getResources().getStringArray(R.array.bp_suboption_array);
		}
		else if(selected_option.equalsIgnoreCase(getResources().getString(R.string.option7))){	//Food
			bgsub = getResources().getStringArray(R.array.food_suboption_array);
		}
		else if(selected_option.equalsIgnoreCase(getResources().getString(R.string.option2))){	//Medicine
			// The raw medicine list; every branch below that copies it leaves out its first entry.
			bgsub = MagicCare_CommonData.get_add_newdata_list_for_options(pref,selected_option);
		}
		else if(selected_option.equalsIgnoreCase(getResources().getString(R.string.option3))){
			bgsub = null;
		}
		else if(selected_option.equalsIgnoreCase(getResources().getString(R.string.option11))){	//Bg VS
			// BG against option5: BG types on one scale, option5 records from the second table,
			// and no medicine sub-option.
			bgsub = get_set_types_in_settings_for_graph();
			Bg_vs_selection = getResources().getString(R.string.option5);
			MagicCare_CommonData.MED_SELECTED_SUBOPTION ="NA";
		}
		else if(selected_option.equalsIgnoreCase(getResources().getString(R.string.option12))){	//Med vs
			// BG against medicine: the first medicine name becomes the med choice; with no names
			// the med text is locked, shows "None" and "NA" is stored.
			bgsub = get_set_types_in_settings_for_graph();
			Bg_vs_selection = getResources().getString(R.string.option2);
			if(Med_SubOptionList != null && Med_SubOptionList.size() > 0)
				MagicCare_CommonData.MED_SELECTED_SUBOPTION = Med_SubOptionList.get(0);
			else {
				med_subspinner.setClickable(false);
				Med_SubOptionList.add("None");				
				MagicCare_CommonData.MED_SELECTED_SUBOPTION = "NA";
			}
		}
		else if(selected_option.equalsIgnoreCase(getResources().getString(R.string.option13))){	//BP vs
			// BP against medicine uses the BP sub-options with the same medicine handling.
			bgsub = getResources().getStringArray(R.array.bp_suboption_array);
			Bg_vs_selection = getResources().getString(R.string.option2);
			if(Med_SubOptionList != null && Med_SubOptionList.size() > 0)
				MagicCare_CommonData.MED_SELECTED_SUBOPTION = Med_SubOptionList.get(0);
			else {
				med_subspinner.setClickable(false);
				Med_SubOptionList.add("None");				
				MagicCare_CommonData.MED_SELECTED_SUBOPTION = "NA";
			}
		}
		// No sub-option list: a single "None" entry, a locked text and "NA" as the choice.
		if(bgsub == null)
		{
			SubOptionList.add("None");
			suboption_spinner.setClickable(false);
			selectedSubOption="NA";
		}
		else
		{
			// Options other than option2 and option3 copy the list backwards; the reverse after
			// the branches restores its order.
			if(!selected_option.equalsIgnoreCase(getResources().getString(R.string.option2)) && !selected_option.equalsIgnoreCase(getResources().getString(R.string.option3)))
			{
				for(int i=bgsub.length-1;i>=0;i--){
		    		SubOptionList.add(bgsub[i]);
		    	}
			}
			else
			{
				// A list with one entry has nothing after its first entry, so only "None" is
				// offered and the text is locked.
				if (bgsub.length==1) {
					suboption_spinner.setClickable(false);
					SubOptionList.add("None");
				} else if (optionSelected == MagicCare_CommonData.DATA_GRAPH) { 
					// The graph tab offers entries 1 onward, back in their own order once
					// reversed.
					for(int i=bgsub.length-1;i>0;i--){ //first entry skipped
			    		SubOptionList.add(bgsub[i]);
			    	}
				} else if (optionSelected == MagicCare_CommonData.DATA_LIST) {
					// The list tab offers "All" followed by entries 1 onward: [X, A, B] is added
					// as B, A, All and reversed to All, A, B.
					for(int i=bgsub.length-1;i>0;i--){//first entry skipped
			    		SubOptionList.add(bgsub[i]);
			    	}
					SubOptionList.add("All");
				} else {
			    	// Other tabs offer only "All" as sub-option, while entries 1 onward, in
			    	// reverse order, become the pie chart categories in Add_SubOptionList: [X, A,
			    	// B] gives [B, A].
			    	SubOptionList.add("All");
					Add_SubOptionList.clear();
					for(int i=bgsub.length-1;i>0;i--){//first entry skipped
						Add_SubOptionList.add(bgsub[i]);
			    	}
				}
			}
			Collections.reverse(SubOptionList);
			
			// With no stored sub-option, the index from getMealType picks the default; on the
			// graph tab that index is first translated to the matching graph type.
			if(MagicCare_CommonData.dataAnalysisSubOptionSelected.equals("NA")) {
				int mealType = MagicCare_CommonData.getMealType(pref,getApplicationContext(),selected_option); 
				if (optionSelected == MagicCare_CommonData.DATA_GRAPH) {
					String subOption;
					String[] mealType1 = getResources().getStringArray(R.array.bg_setting_type3);
					bgsub = get_set_types_in_settings(false);
					// The first word of the meal-type entry is used except for the last two
					// entries, which are matched whole; if the entry were "Before Breakfast", the
					// first graph type containing "Before" would be chosen.
					if(mealType < mealType1.length-2) {
						subOption = (mealType1[mealType].split(" "))[0];
					}
					else {
						subOption = mealType1[mealType];
					}
						
					for(int i=0;i<bgsub.length;i++){
						if (bgsub[i].contains(subOption)) {
			    			mealType = i;
			    			break;
			    		}
			    	}
				}
				// An index past the end falls back to the first sub-option.
				if(SubOptionList.size()>mealType)
					selectedSubOption=SubOptionList.get(mealType);
				else
					selectedSubOption=SubOptionList.get(0);
			} else {
				// A stored sub-option is kept only while the new list contains it, ignoring case;
				// otherwise the first entry is used.
				String tempSubOption = MagicCare_CommonData.dataAnalysisSubOptionSelected;
				selectedSubOption=SubOptionList.get(0);
				for (int i=0; i< SubOptionList.size(); i++) {
					if (tempSubOption.equalsIgnoreCase(SubOptionList.get(i)))
						selectedSubOption=tempSubOption;
				}
			}
		}
	}
	/**
	 * Splits the BG types setting on commas; with is_all_selected true, "All" is put first, so
	 * tokens [A, B] become [All, A, B].
	 */
	public String[] get_set_types_in_settings(boolean is_all_selected){
		
		String type = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgtype);
		datapart dp = new datapart();
		String[] tokens = dp.split(type,",");
		if(is_all_selected){
			String[] ss=new String[tokens.length+1];
			for(int i=0;i<=tokens.length;i++){
				if(i==0)
					ss[i]="All";
				else
					ss[i]=tokens[i-1];
			}
			return ss;
		}
		else
			return tokens;
	}
	
	/**
	 * Sets which bars show for the tab and starts its first load with the same key
	 * redraw_data_on_spinnerselection would use.
	 */
	private void showSelectedTabScreen(){
		if (optionSelected == MagicCare_CommonData.DATA_AVGGRAPH) {
			
		} else if (optionSelected == MagicCare_CommonData.DATA_AVGLIST) {
			week_row.setVisibility(View.GONE);
			text_data.setVisibility(View.VISIBLE);
			// On the average tab the text bar is pinned to the bottom with a 3 px margin;
			// FILL_PARENT is the older name of MATCH_PARENT.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.bottomMargin = 3; 
            text_data.setLayoutParams(params);
            avg_list_date.setVisibility(View.VISIBLE);
            from_to_date.setVisibility(View.VISIBLE);
            
            right_arrow.setVisibility(View.GONE);
            left_arrow.setVisibility(View.GONE);
            graphHelp.setVisibility(View.GONE);
            loading_data_from_db("showDataAvgList");
		} else if (optionSelected == MagicCare_CommonData.DATA_LIST) {
			week_row.setVisibility(View.GONE);
			text_data.setVisibility(View.VISIBLE);
			avg_list_date.setVisibility(View.GONE);
			
			right_arrow.setVisibility(View.GONE);
            left_arrow.setVisibility(View.GONE);
            graphHelp.setVisibility(View.GONE);
            loading_data_from_db("showDataList");
		} else if (optionSelected == MagicCare_CommonData.DATA_GRAPH) {
			// The graph tab shows the week bar and arrows and hides the text bar.
			text_data.setVisibility(View.GONE);
			week_row.setVisibility(View.VISIBLE);
			avg_list_date.setVisibility(View.GONE);
			
			right_arrow.setVisibility(View.VISIBLE);
            left_arrow.setVisibility(View.VISIBLE);
            loading_data_from_db("showDataGraph");
		} else if (optionSelected == MagicCare_CommonData.DATA_PICHART) {
			// The pie tab shows both the week bar with arrows and the text bar with count and date
			// range.
			week_row.setVisibility(View.VISIBLE);
			text_data.setVisibility(View.VISIBLE);
			avg_list_date.setVisibility(View.GONE);
			from_to_date.setVisibility(View.VISIBLE);
            right_arrow.setVisibility(View.VISIBLE);
            left_arrow.setVisibility(View.VISIBLE);
            loading_data_from_db("showDataAnalysis");
		}
	}
	/**
	 * Empties the datashow_rel container and places it below the option row with fixed margins.
	 * The params object is changed after setLayoutParams; the view keeps that same object, so the
	 * rules and margins apply at its next layout pass.
	 */
	public void set_datalist_screen_layout(){
		LinearLayout spinerlayout = (LinearLayout)findViewById(R.id.selectionspinner);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.main);
		RelativeLayout datashow_rel = (RelativeLayout)findViewById(R.id.datashow_rel);
		datashow_rel.removeAllViews();
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		datashow_rel.setLayoutParams(params1);
		params1.addRule(RelativeLayout.BELOW, spinerlayout.getId());
		params1.leftMargin = 10;
		params1.rightMargin = 10;
		params1.topMargin = 20;
		params1.bottomMargin = 20;
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}
	/**
	 * Builds the BP average table: each reading is split into its three parts, and each part is
	 * averaged over the four periods ending at the stored six-month date.
	 */
	private void showDataAvgBpList(){
		// Refreshes the shared window start and end and the date texts first.
		set_current_six_month_date();
		dataShowlayout.removeAllViews();
		if(MagicCare_CommonData.RECORDED_DATA.size()!=0){
			recordtempty.setVisibility(View.GONE);
			dataShowlayout.setVisibility(View.VISIBLE);
			graphHelp.setVisibility(View.VISIBLE);
            averageLineView.setVisibility(View.VISIBLE);
            graphHelp.setText("Average");
            graphHelp.setTextColor(Color.BLACK);
            graphHelp.setTextSize(18);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout avgListTablelayout = (RelativeLayout) inflater.inflate(R.layout.data_avg_bp_list, null);
			TextView day_7_value_bp1 = (TextView)avgListTablelayout.findViewById(R.id.row1_bp_type1);
			TextView day_7_value_bp2 = (TextView)avgListTablelayout.findViewById(R.id.row1_bp_type2);
			TextView day_7_value_bp3 = (TextView)avgListTablelayout.findViewById(R.id.row1_bp_type3);
			
			TextView day_30_value_bp1 = (TextView)avgListTablelayout.findViewById(R.id.row2_bp_type1);
			TextView day_30_value_bp2 = (TextView)avgListTablelayout.findViewById(R.id.row2_bp_type2);
			TextView day_30_value_bp3 = (TextView)avgListTablelayout.findViewById(R.id.row2_bp_type3);
			
			TextView month_3_value_bp1 = (TextView)avgListTablelayout.findViewById(R.id.row3_bp_type1);
			TextView month_3_value_bp2 = (TextView)avgListTablelayout.findViewById(R.id.row3_bp_type2);
			TextView month_3_value_bp3 = (TextView)avgListTablelayout.findViewById(R.id.row3_bp_type3);
			
			TextView month_6_value_bp1 = (TextView)avgListTablelayout.findViewById(R.id.row4_bp_type1);
			TextView month_6_value_bp2 = (TextView)avgListTablelayout.findViewById(R.id.row4_bp_type2);
			TextView month_6_value_bp3 = (TextView)avgListTablelayout.findViewById(R.id.row4_bp_type3);
			
			// end_time is the stored date; set_start_and_end_time_for_avg returns the four period
			// starts, and the loop below takes the first start a record reaches as its shortest
			// period.
			long end_time = MagicCare_CommonData.get_start_date_for_sixmonth(pref);
			long[] start_time = MagicCare_CommonData.set_start_and_end_time_for_avg(end_time);
			String[] avg_valuesbp1 = new String[4];
			String[] avg_valuesbp2 = new String[4];
			String[] avg_valuesbp3 = new String[4];
			
			String reading;
			String[] bpReading;
			ArrayList<Float>[] valuesbp1 = new ArrayList[4];
			ArrayList<Float>[] valuesbp2 = new ArrayList[4];
			ArrayList<Float>[] valuesbp3 = new ArrayList[4];
			for(int i =0;i<4;i++)
			{
				valuesbp1[i] = new ArrayList<Float>();
				valuesbp2[i] = new ArrayList<Float>();
				valuesbp3[i] = new ArrayList<Float>();
			}
	    	long current;
			for(int j=0;j< MagicCare_CommonData.RECORDED_DATA.size();j++)
			{
				// db_column7 holds the record time in ms; a record before every period start, or
				// after end_time, is skipped.
				current = Long.valueOf(healthrecord.db_column7.get(j)).longValue();
				for(int i=0;i<4;i++)
				{
					if(current >= start_time[i] && current <= end_time)
					{
						reading = MagicCare_CommonData.displayReadingValue(getApplicationContext(),pref, 
								healthrecord.db_column6.get(j), healthrecord.db_column5.get(j));
						// The displayed reading must have three parts separated by '/', taken in
						// order for the three columns.
						bpReading = reading.split("/");
						// a reading in a shorter period also counts for every longer one
						for(int k=i;k<4;k++)
						{
							ArrayList<Float> currrentArraybp1 = valuesbp1[k];
							currrentArraybp1.add(Float.valueOf(bpReading[0]));
							ArrayList<Float> currrentArraybp2 = valuesbp2[k];
							currrentArraybp2.add(Float.valueOf(bpReading[1]));
							ArrayList<Float> currrentArraybp3 = valuesbp3[k];
							currrentArraybp3.add(Float.valueOf(bpReading[2]));
						}
						// Only the first matching period is used; the inner loop has already added
						// the reading to that period and every longer one.
						break;
					}
				}
			}
			// calculate_avg_value turns each list into the text shown in its table cell.
			for (int i=0; i< 4; i++){
			    	avg_valuesbp1[i] = MagicCare_CommonData.calculate_avg_value(pref,valuesbp1[i]);
			    	avg_valuesbp2[i] = MagicCare_CommonData.calculate_avg_value(pref,valuesbp2[i]);
			    	avg_valuesbp3[i] = MagicCare_CommonData.calculate_avg_value(pref,valuesbp3[i]);
			}
			day_7_value_bp1.setText(avg_valuesbp1[0]);
			day_7_value_bp2.setText(avg_valuesbp2[0]);
			day_7_value_bp3.setText(avg_valuesbp3[0]);
			
			day_30_value_bp1.setText(avg_valuesbp1[1]);
			day_30_value_bp2.setText(avg_valuesbp2[1]);
			day_30_value_bp3.setText(avg_valuesbp3[1]);
			
			month_3_value_bp1.setText(avg_valuesbp1[2]);
			month_3_value_bp2.setText(avg_valuesbp2[2]);
			month_3_value_bp3.setText(avg_valuesbp3[2]);
			
			month_6_value_bp1.setText(avg_valuesbp1[3]);
			month_6_value_bp2.setText(avg_valuesbp2[3]);
			month_6_value_bp3.setText(avg_valuesbp3[3]);
			
			// Readings per day over 180 days: 90 readings give 0.5 and show "< 1"; 180 give
			// exactly 1, which also shows "< 1"; 360 give 2.
			float avg_per_day = valuesbp3[3].size() / 180f;
			int total_no_reading = valuesbp3[3].size();
			
			num_measure.setText("Total Number of Measure: "+total_no_reading);
			from_to_date.setText("Average measure per day: "+ (avg_per_day >1 ? newFormat.format(avg_per_day) : "< 1"));
			// Index 0 puts the table at the top of the cleared layout.
			dataShowlayout.addView(avgListTablelayout, 0);
		} else {
			// With no records the message replaces the table and the count and per-day texts show
			// 0 and NA.
			recordtempty.setText("No reading record found");
			recordtempty.setVisibility(View.VISIBLE);
			dataShowlayout.setVisibility(View.GONE);
			averageLineView.setVisibility(View.GONE);
			num_measure.setText("Total Number of Measure: 0");
			from_to_date.setText("Average measure per day: NA");
		}
	}

		
    /**
     * While no full-screen chart is open and optionSelected equals 3, a configuration change moves
     * the current chart out of the layout and opens MagicCare_GraphView with request code 2, just
     * as a long press on the graph does.
     */
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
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

	/**
	 * Same period logic as showDataAvgBpList for single-value readings: each record adds to the
	 * first period it falls in and to every longer one.
	 */
	private void showDataAvgList() {
		//Set start and end date of six month to display on top
		set_current_six_month_date();
		//---remove all existing views if present---
				dataShowlayout.removeAllViews();
				// With records, the average table is inflated and filled; without, the message
				// replaces it and the count shows 0.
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
					
					ArrayList<Float>[] values = new ArrayList[4];
					for(int i = 0; i < 4; i++){
						values[i] = new ArrayList<Float>();
					}
					
					//set starttime and end time
					long end_time = MagicCare_CommonData.get_start_date_for_sixmonth(pref);
					long start_time[] = MagicCare_CommonData.set_start_and_end_time_for_avg(end_time);
					
					//traverse record data and put record in different arraylists
					String avg_values[] = new String[4];
					for(int j = 0; j< MagicCare_CommonData.RECORDED_DATA.size(); j++){
						long current = Long.valueOf(healthrecord.db_column7.get(j));
						for( int i = 0; i < 4; i ++){
							if(current >= start_time[i] && current <= end_time )
							{
								String reading = MagicCare_CommonData.displayReadingValue(this.getApplicationContext(),pref, healthrecord.db_column6
										.get(j), healthrecord.db_column5.get(j));
								for (int k = i; k < 4; k++){
									ArrayList<Float> currrentArray = values[k]; 
									// The displayed reading must parse as a float.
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
					
					// The cast comes before the division so the result keeps its fraction.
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
	 * The stored date is the window end and its start lies 180 days earlier (15,552,000,000 ms,
	 * kept in long by 1000L); both go into the shared record times that the queries and arrows
	 * read.
	 */
	private void set_current_six_month_date() {
		//---get current time---
		long start_time_ms = MagicCare_CommonData.get_start_date_for_sixmonth(pref);
		// Formats with the device's default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy"); 
		String start_date = formatter.format(new Date(start_time_ms));
		//---get 6 monthes starting date in ms---
		long end_time_ms = start_time_ms - 180*1000L*60*60*24; //convert days to ms
		String end_date = formatter.format(new Date(end_time_ms));
		MagicCare_CommonData.recordstarttime = end_time_ms;
		MagicCare_CommonData.recordendtime   = start_time_ms;
		six_month_start.setText(start_date);
		six_month_end.setText("6 Months: "+end_date + " ~");
	}

	/**
	 * Prints the shared window as dd/MM/yyyy; the start is shown one day later, so a start exactly
	 * seven days before the end appears as six days before it, and the two texts span seven dates.
	 */
	private void set_data_avg_tab_start_end_date() {
		
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy"); 
		// 86,400,000 fits in an int.
		long ONEDAYS = 1000 * 60 * 60 * 24;
		String start_date = formatter.format(new Date(MagicCare_CommonData.recordstarttime+ONEDAYS)); 
		String end_date = formatter.format(new Date(MagicCare_CommonData.recordendtime)); 
		from_to_date.setText(start_date+" ~ "+end_date);
				
	}
	
	/**
	 * px = dp × densityDpi / 160, e.g. 40 dp at 320 dpi gives 80 px.
	 */
	private float convertDpToPixel(float dp){
	    Resources resources = this.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
	
	/**
	 * Builds one table row per record, from the last index to the first, with five cells: type
	 * icon, date, reading on its range color with a note dot, meal icon or meal text, and
	 * db_column4 text. A long press on a row opens its note.
	 */
	private void showDataList() {
		//---remove all existing views if present---
		dataShowlayout.removeAllViews();
		//---set scroll to top---
		    ScrollView listScrollView = (ScrollView)findViewById(R.id.listscrollview);
		    // Scrolls back to the top so a new list does not open at the old scroll position.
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
			// One row slot per record, indexed like the record columns.
			final TableRow tr[] = new TableRow[(int) (endRecordIndex+1)];
		      for(; startRecordIndex <= endRecordIndex ; endRecordIndex--){
		        // A final copy of the index for the listener, since the loop variable keeps
		        // changing.
		        final int index = (int) endRecordIndex;
				  tr[(int) endRecordIndex] = new TableRow(this);
			        //added long click listener on each raw of record list.
		         tr[(int) endRecordIndex].setOnLongClickListener(new View.OnLongClickListener(){
					public boolean onLongClick(View arg0) {
						note_dialog(index);
						// Returning false leaves the long press unconsumed.
						return false;
					}
		        });
				// Each row gets a fixed height of 150 px.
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
				// Type icon by db_column6, where the literal "BG" counts like option1; a type not
				// listed leaves the cell without an image.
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
					// Column 0 holds only the type icon.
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
				    	// Column 2 wraps the reading in a 40 dp high RelativeLayout so the note
				    	// dot can sit in its bottom right corner.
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
						    // A note counts only when it is non-empty and not the text "null";
						    // then a 5 dp dot is added.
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
						// Column 3 shows the record's meal type with '-' turned into spaces, e.g.
						// "Before-Dinner" becomes "Before Dinner"; an icon id above 0 replaces the
						// text.
						String type = healthrecord.db_column2.get((int) endRecordIndex).replace("-", " ");
						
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
						// Columns 1 and 4 start empty; their text is set after the loop, so both
						// must be created here.
						col[i] = new TextView(this);
						col[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
										TableRow.LayoutParams.MATCH_PARENT));
						col[i].setGravity(Gravity.CENTER);
						col[i].setTextColor(Color.BLACK);
						col[i].setTextSize(15);
						col[i].setPadding(2, 2, 2, 2);
						lin[i].addView(col[i]);
					}
					
					// Records whose db_column9 is "1" get the menu background, others white.
					if(healthrecord.db_column9.get((int) endRecordIndex).equalsIgnoreCase("1")){
						lin[i].setBackgroundColor(res.getColor(R.color.mainmenubkgd));
					}else{
						lin[i].setBackgroundColor(Color.WHITE);
					}
					// Set after the shading above so column 2 keeps the range color.
					if (i == 2){
						lin[i].setBackgroundColor(measureColorCode);
					}
					
					tr[(int) endRecordIndex].addView(lin[i]);
				}
						
				
				// Dashes become slashes and "/20" becomes "/", so a date written dd-MM-20yy shows
				// as dd/MM/yy.
				String date = healthrecord.db_column3.get((int) endRecordIndex).replace("-", "/");
					date = date.replace("/20","/");
				col[1].setText(date);
				col[4].setText(healthrecord.db_column4.get((int) endRecordIndex));
		
				dataListTablelayout.addView(tr[(int) endRecordIndex], new TableLayout.LayoutParams(
										TableLayout.LayoutParams.MATCH_PARENT,
										TableLayout.LayoutParams.WRAP_CONTENT));
		
				count++;
				
			
	      }
			// Add TableLayout to the data layout
			dataShowlayout.addView(dataListTablelayout, 0);
			
			// The note legend opens from the info icon once the list has rows.
			datalistNotesInfoIcon.setFocusableInTouchMode(true);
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
    /**
     * Shows the note-dot legend; its submit button only closes it.
     */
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
     * Shows the note of record endRecordIndex, or a placeholder, in a dialog closed by its submit
     * button.
     */
    public void note_dialog(int endRecordIndex){
  	    final Dialog dialog = new Dialog(this);
  	    
  	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  	    dialog.setContentView(R.layout.note_dialog);
  	    dialog.setCancelable(true);
  	    
  	    Button set = (Button) dialog.findViewById(R.id.submit);
  	    set.setVisibility(View.VISIBLE);
  	  
  	    TextView et_text = (TextView) dialog.findViewById(R.id.note_text);
  	    
  	    // An empty note or the literal "null" selects the placeholder text, as for the note dot.
  	    if(!TextUtils.isEmpty(healthrecord.db_column8.get(endRecordIndex)) && !healthrecord.db_column8.get(endRecordIndex).equalsIgnoreCase("null")){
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
     * Appends generated BG readings for the sample graph: each of the 80 entries gets its reading,
     * meal type, type and a computed time in the columns showDataGraph reads (2, 5, 6 and 7), and
     * its meal type in RECORDED_DATA so the record count matches.
     */
    public void record_dummy_data(){
    Calendar currentcalender 		= Calendar.getInstance();
    
   long time = currentcalender.getTimeInMillis();

   String dummy_data[] = {"135", "60", "72", "90", "80", "55", "120", "81", "60", "88","60", "100", "72", "80", "55", "135", "90", "68", "88", "40", "75", "100", "80", 
	    "55", "60", "135", "39", "85", "43", "21", "135","75", "55", "80", "60", "100", "21", "5", "66", "22",
	    "135", "60", "72", "90", "80", "55", "120", "81", "60", "88","60", "100", "72", "80", "55", "135", "90", "68", "88", "40", "75", "100", "80", 
	    "55", "60", "135", "39", "85", "43", "21", "135","75", "55", "80", "60", "100", "21", "5", "66", "22"};
   // The times listed here are overwritten in the loop with times computed from the current time.
   String timer[] = {"1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000",
		    "1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000",
		    "1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000",
		    "1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000",
		    "1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000",
		    "1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000",
		    "1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000",
		    "1373967660000", "1373881260000", "1373794860000","1373708460000", "1373622060000", "1373449260000", "1373293247000","1373206847000", "1373120447000", "1373034047000"
		    };
    // Meal types use hyphens, the form showDataGraph compares against after turning spaces in its
    // sub-types into hyphens.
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
  			timer[i] = Long.toString(ref_time);
  			healthrecord.db_column2.add(measure_type[i]);
  		   
  			healthrecord.db_column5.add(dummy_data[i]);
  			// Every entry is stored under the type "BG".
  			healthrecord.db_column6.add("BG");
  		   
  		   healthrecord.db_column7.add(timer[i]);
  		   MagicCare_CommonData.RECORDED_DATA.add(measure_type[i]);
 		   // Times step back one day per reading, and after ten steps the next reading keeps the
 		   // last time and resets to now: readings 0 to 10 get now, now − 1 day, …, now − 10 days,
 		   // and reading 11 starts again at now.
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
		
		// Records in preferences that the disclaimer was shown.
		MagicCare_CommonData.set_disclaimer_status(pref, true);
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MagicCare_DataShow.this);
		// Only OK or Cancel can close the dialog.
		alertDialog.setCancelable(false);
		alertDialog.setTitle("Note");
		alertDialog.setMessage("This is the Sample Graph with Blood Glucose dummy data.");
		

		// Setting Positive "OK" Button
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// OK adds the dummy readings before drawing.
					is_dummy_graph_shown = true;
			    	record_dummy_data();
			    	showDataGraph();				
				}
		});

		// Setting Negative "Cancel" Button
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Cancel draws what was loaded, and later loads skip the dummy data as well.
					is_dummy_graph_shown = true;
			    	is_user_pressed_cancel = true;
			    	showDataGraph();
				}

		});

		// Showing Alert Dialog
		alertDialog.show();
}


    /**
     * Mutable int holder; showDataGraph keeps one per series in arrays and updates them in place
     * with assignValue. DOUBLE, LONG and BOOLEAN below do the same for their types.
     */
    private class INTEGER {
        private int i;

        INTEGER(int value) {
            this.i = value;
        }

        public int getValue() {
            return i;
        }

        public void assignValue(int value) {
            this.i = value;
        }
    }

    private class DOUBLE {
        private double i;

        DOUBLE(double value) {
            this.i = value;
        }

        public double getValue() {
            return i;
        }

        public void assignValue(double value) {
            this.i = value;
        }
    }

    private class LONG {
        private long i;

        LONG(long value) {
            this.i = value;
        }

        public long getValue() {
            return i;
        }

        public void assignValue(long value) {
            this.i = value;
        }
    }

    private class BOOLEAN {
        private boolean i;

        BOOLEAN(boolean value) {
            this.i = value;
        }

        public boolean getValue() {
            return i;
        }

        public void assignValue(boolean value) {
            this.i = value;
        }
    }


    /**
     * Draws the loaded records as a time chart: readings of one series on the same day are
     * averaged into one point, with one series per sub-type, BP part or table and a second Y scale
     * for the vs options. A long press moves the chart to MagicCare_GraphView.
     */
    private void showDataGraph() {
        // The old chart is removed first, so each call leaves a single chart in the layout.
        dataShowlayout.removeAllViews();
        ScrollView sv = (ScrollView) findViewById(R.id.listscrollview);
        sv.fullScroll(ScrollView.FOCUS_UP);

        // With no records in the window: if the table has none at all, only the message shows and
        // nothing is drawn; otherwise an empty chart is drawn under a hint.
        if (MagicCare_CommonData.RECORDED_DATA.size() < 1) {
            if (is_table_empty) {
                recordtempty.setText("No reading record found");
                recordtempty.setVisibility(View.VISIBLE);
                dataShowlayout.setVisibility(View.GONE);
                graphHelp.setVisibility(View.GONE);
                return;
            } else {
                recordtempty.setVisibility(View.GONE);
                dataShowlayout.setVisibility(View.VISIBLE);
                graphHelp.setVisibility(View.VISIBLE);
                // The hint says that the window, not the whole table, is empty.
                graphHelp.setText("No reading record found for selected category in these dates.");
            }
        } else {
            recordtempty.setVisibility(View.GONE);
            dataShowlayout.setVisibility(View.VISIBLE);
            graphHelp.setVisibility(View.VISIBLE);
            // Unit text for the help line by option; options not listed leave it empty.
            String unit = "";
            // Medicine graphs show only the full-screen hint.
            if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option2))) {
                graphHelp.setText("Long Press on Graph to see it in Full screen mode");
            } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option11))) {
                unit = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgunit);
                graphHelp.setText("Glucose Unit = " + unit + "  HBA1C Unit = %\n" + "Long Press on Graph to see it in Full screen mode");
            } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option12))) {
                unit = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgunit);
                graphHelp.setText("Glucose Unit = " + unit + "\n" + "Long Press on Graph to see it in Full screen mode");
            } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option13))) {
                graphHelp.setText("BP Unit = mmHg" + "\n" + "Long Press on Graph to see it in Full screen mode");
            } else {
                if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option1))) {
                    unit = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgunit);
                } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option5))) {
                    unit = "%";
                } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option6))) {
                    unit = "mmHg";
                } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option3))) {
                    unit = "min.";
                } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option4))) {
                    unit = "Kg";
                } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option7))) {
                    unit = "cal.";
                }
                graphHelp.setText("Unit = " + unit + "\n" + "Long Press on Graph to see it in Full screen mode");

            }
        }

        // Locale.US keeps '.' as decimal separator, because the formatted text is parsed back with
        // Double.valueOf; a ',' from another locale would not parse.
        DecimalFormat newFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        newFormat.setMaximumFractionDigits(2);
        // n walks from the last record index down to i, which stays 0; an empty list starts n at
        // 0.
        long i = 0;
        long n = MagicCare_CommonData.RECORDED_DATA.size() - 1;
        if (n == -1)
            n = 0;
        int no_of_graphs;
        XYMultipleSeriesDataset dataset;
        TimeSeries graphViewData[];
        INTEGER Year[];
        INTEGER Month[];
        INTEGER Day[];
        INTEGER hour[];
        INTEGER min[];
        Calendar c[];
        DOUBLE data[];
        DOUBLE minData[];
        DOUBLE maxData[];
        BOOLEAN showData[];
        LONG numDataTraversed[];
        INTEGER numSameDayData[];
        XYMultipleSeriesRenderer multipleSeriesRenderer;
        ArrayList<String> legend_name = new ArrayList<String>();

        // True for the three vs options, which draw two tables on two Y scales.
        boolean showDataType = (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option11)) || selectedOption.
                equalsIgnoreCase(getResources().getString(R.string.option12))
                || selectedOption.equalsIgnoreCase(getResources().getString(R.string.option13)));
        String[] multigraph_subtype = new String[6];
        // Pixel sizes must be ready before the renderer is set up.
        set_textsizes();
        String[] colors = getResources().getStringArray(R.array.colors);

        if (!showDataType) {
            String suboption = selectedSubOption;
            datapart dp = new datapart();
            // A sub-option with '/' parts stands for a group: one starting with "Before Breakfast"
            // uses bg_before_type, any other bg_after_type, with one series per entry.
            multigraph_subtype = dp.split(suboption,"/");
            if (multigraph_subtype.length > 1) {
                if (multigraph_subtype[0].equalsIgnoreCase("Before Breakfast"))
                    multigraph_subtype = getResources().getStringArray(R.array.bg_before_type);
                else
                    multigraph_subtype = getResources().getStringArray(R.array.bg_after_type);
                legend_name.add(0, multigraph_subtype[0]);
                legend_name.add(1, multigraph_subtype[1]);
                legend_name.add(2, multigraph_subtype[2]);
                no_of_graphs = multigraph_subtype.length;
            } else if (multigraph_subtype[0].equalsIgnoreCase("All")) {
                multigraph_subtype = get_set_types_in_settings_for_graph();
                no_of_graphs = multigraph_subtype.length;
                for (int j = 0; j < multigraph_subtype.length; j++)
                    legend_name.add(j, multigraph_subtype[j]);
            } else {
                // option6 draws one series per bp_type_array entry, one for each part of the
                // reading.
                if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option6))) {
                    no_of_graphs = getResources().getStringArray(R.array.bp_type_array).length;
                    for (int j = 0; j < no_of_graphs; j++)
                        legend_name.add(j, getResources().getStringArray(R.array.bp_type_array)[j]);
                } else {
                    // Any other single sub-option draws one series; its legend uses the option
                    // name when the sub-option list is only "None".
                    no_of_graphs = 1;
                    if (SubOptionList.get(0).equalsIgnoreCase("None"))
                        legend_name.add(0, selectedOption);
                    else legend_name.add(0, selectedSubOption);

                }
            }
            graphViewData = new TimeSeries[no_of_graphs];
            for (int j = 0; j < no_of_graphs; j++)
                graphViewData[j] = new TimeSeries("");
            multipleSeriesRenderer = new XYMultipleSeriesRenderer();

        } else {
            // The series indexes 0 to 3 written here match no_of_graphs only when bp_type_array
            // has three entries.
            if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option13))) {// BP types on the first scale, medicine on its own scale
                no_of_graphs = getResources().getStringArray(R.array.bp_type_array).length + 1;
                graphViewData = new TimeSeries[no_of_graphs];
                multipleSeriesRenderer = new XYMultipleSeriesRenderer(no_of_graphs);
                graphViewData[0] = new TimeSeries("", 0);
                graphViewData[1] = new TimeSeries("", 0);
                graphViewData[2] = new TimeSeries("", 0);
                graphViewData[3] = new TimeSeries("", no_of_graphs - 1);
                for (int j = 0; j < no_of_graphs - 1; j++)
                    legend_name.add(j, getResources().getStringArray(R.array.bp_type_array)[j]);
                legend_name.add(no_of_graphs - 1, "Medicine");
                multipleSeriesRenderer.setYTitle("BP", 0);
                multipleSeriesRenderer.setYTitle("Medicine", no_of_graphs - 1);
            } else {
                // option11 and option12 draw two series on scales 0 and 1, with the titles used
                // for both legend and Y axis.
                no_of_graphs = 2;
                graphViewData = new TimeSeries[no_of_graphs];
                graphViewData[0] = new TimeSeries("", 0);
                graphViewData[1] = new TimeSeries("", 1);
                multipleSeriesRenderer = new XYMultipleSeriesRenderer(no_of_graphs);
                String title1 = null;
                String title2 = null;
                if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option11))) {
                    title1 = "Glucose";
                    title2 = "HBA1C";
                } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option12))) {
                    title1 = "Glucose";
                    title2 = "Medicine";
                }
                legend_name.add(0, title1);
                legend_name.add(1, title2);
                multipleSeriesRenderer.setYTitle(title1, 0);
                multipleSeriesRenderer.setYTitle(title2, 1);
            }
        }
        // Per-series state of the day being summed: its date, running sum, count of readings,
        // lowest and highest plotted values, how many records reached the series, and whether the
        // day has ended.
        Year = new INTEGER[no_of_graphs];
        Month = new INTEGER[no_of_graphs];
        Day = new INTEGER[no_of_graphs];
        hour = new INTEGER[no_of_graphs];
        min = new INTEGER[no_of_graphs];
        c = new Calendar[no_of_graphs];
        data = new DOUBLE[no_of_graphs];
        minData = new DOUBLE[no_of_graphs];
        maxData = new DOUBLE[no_of_graphs];
        showData = new BOOLEAN[no_of_graphs];
        numDataTraversed = new LONG[no_of_graphs];
        numSameDayData = new INTEGER[no_of_graphs];
        for (int j = 0; j < no_of_graphs; j++) {
            Year[j] = new INTEGER(0);
            Month[j] = new INTEGER(0);
            Day[j] = new INTEGER(0);
            hour[j] = new INTEGER(0);
            min[j] = new INTEGER(0);
            c[j] = Calendar.getInstance();
            data[j] = new DOUBLE(0);
            minData[j] = new DOUBLE(-1);// -1 marks that no value has been recorded yet
            maxData[j] = new DOUBLE(-1);
            showData[j] = new BOOLEAN(false);
            numDataTraversed[j] = new LONG(0);
            numSameDayData[j] = new INTEGER(1);
        }

        // Both bounds start at the present and only widen, so the pan range always includes today.
        double minDate = c[0].getTimeInMillis();
        double maxDate = c[0].getTimeInMillis();

        if (!showDataType) {

            // Options other than option6 and the vs options put each record into the series whose
            // sub-type, with spaces turned into hyphens, equals the record's db_column2 ignoring
            // case; a record without a matching series is skipped.
            if (!selectedOption.equalsIgnoreCase(getResources().getString(R.string.option6))) {
                for (; i <= n; n--) {
                    String y_data = "";
                    String c_data = "";
                    try {
                        y_data = MagicCare_CommonData.displayReadingValue(getApplicationContext(), pref,
                                healthrecord.db_column6.get((int) n), healthrecord.db_column5.get((int) n));
                        c_data = healthrecord.db_column7.get((int) n);
                    } catch (Exception e) {
                        y_data = "";
                        c_data = Long.toString(MagicCare_CommonData.recordstarttime);
                    }

                    if (y_data == null || c_data == null) {
                        Log.e(TAG, "invalid date string: " + c_data + " for record index: " + n);
                    } else {
                        // find the series whose sub type matches the record's type
                        boolean found = false;
                        int k = 0;
                        for (int j = 0; !found && j < multigraph_subtype.length; j++) {
                            String rec_type = "Before Breakfast";
                            try {rec_type = healthrecord.db_column2.get((int) n); } catch (Exception e) { }
                            multigraph_subtype[j] = multigraph_subtype[j].replace(" ", "-");
                            if (rec_type.equalsIgnoreCase(multigraph_subtype[j])) {
                                found = true;
                                k = j;
                            }
                        }
                        if (found) {
                            c[k].setTimeInMillis(Long.parseLong(c_data));
                            // The reading is added to the series' current day when it falls on
                            // that day or is the series' first record; otherwise the day is marked
                            // as ended.
                            if ((c[k].get(Calendar.YEAR) == Year[k].getValue()) && ((c[k].get(Calendar.MONTH) + 1) == Month[k].getValue()) && (c[k].get(Calendar.DAY_OF_MONTH) == Day[k].getValue()) || numDataTraversed[k].getValue() == 0) {
                                Year[k].assignValue(c[k].get(Calendar.YEAR));
                                Month[k].assignValue(c[k].get(Calendar.MONTH) + 1);
                                Day[k].assignValue(c[k].get(Calendar.DAY_OF_MONTH));
                                if (numDataTraversed[k].getValue() != 0)
                                    numSameDayData[k].assignValue(numSameDayData[k].getValue() + 1);
                                data[k].assignValue(data[k].getValue() + Double.valueOf(newFormat.format(Double.valueOf(y_data))));
                                showData[k].assignValue(false);
                            } else showData[k].assignValue(true);
                            // The day is flushed when it ended, at the last record, or when the
                            // next record has another type or meal type. Because i == n is tested
                            // before them, the n - 1 lookups run only while n > 0.
                            if (showData[k].getValue() || i == n || !healthrecord.db_column6.get((int) n).equalsIgnoreCase(healthrecord.db_column6.get((int) (n - 1))) || !healthrecord.db_column2.get((int) n).equalsIgnoreCase(healthrecord.db_column2.get((int) (n - 1)))) {
                                Date d = new Date(Year[k].getValue(), Month[k].getValue() - 1, Day[k].getValue());
                                // Flush: the day's sum over its count, rounded to two decimals, is
                                // plotted, so readings 100 and 120 on one day give one point at
                                // 110. The current record then starts the next day with its own
                                // value and a count of 1.
                                data[k].assignValue(Double.valueOf(newFormat.format(Double.valueOf(data[k].getValue() / numSameDayData[k].getValue()))));
                                graphViewData[k].add(d, data[k].getValue());
                                if (minData[k].getValue() == -1 || data[k].getValue() < minData[k].getValue())
                                    minData[k].assignValue(data[k].getValue());
                                if (maxData[k].getValue() == -1 || data[k].getValue() > maxData[k].getValue())
                                    maxData[k].assignValue(data[k].getValue());
                                if (d.getTime() < minDate) minDate = d.getTime();
                                if (d.getTime() > maxDate) maxDate = d.getTime();
                                numSameDayData[k].assignValue(1);
                                data[k].assignValue(Double.valueOf(newFormat.format(Double.valueOf(y_data))));
                                Year[k].assignValue(c[k].get(Calendar.YEAR));
                                Month[k].assignValue(c[k].get(Calendar.MONTH) + 1);
                                Day[k].assignValue(c[k].get(Calendar.DAY_OF_MONTH));
                                // When the day ended on the last record of a run, the new day
                                // holds just this reading and is plotted at once as a second
                                // point, e.g. a single 90 on the following day.
                                if (numDataTraversed[k].getValue() > 0 && showData[k].getValue() && (i == n || !healthrecord.db_column6.get((int) n).equalsIgnoreCase(healthrecord.db_column6.get((int) (n - 1))) || !healthrecord.db_column2.get((int) n).equalsIgnoreCase(healthrecord.db_column2.get((int) (n - 1))))) {
                                    Date d2 = new Date(Year[k].getValue(), Month[k].getValue() - 1, Day[k].getValue());
                                    graphViewData[k].add(d2, data[k].getValue());
                                    if (minData[k].getValue() == -1 || data[k].getValue() < minData[k].getValue())
                                        minData[k].assignValue(data[k].getValue());
                                    if (maxData[k].getValue() == -1 || data[k].getValue() > maxData[k].getValue())
                                        maxData[k].assignValue(data[k].getValue());
                                    if (d.getTime() < minDate) minDate = d.getTime();
                                    if (d.getTime() > maxDate) maxDate = d.getTime();
                                }
                            }
                            // Counts records per series; a count of 0 marks the first one.
                            numDataTraversed[k].assignValue(numDataTraversed[k].getValue() + 1);
                        }
                    }
                }
            } else {
                // option6: each reading is split on '/' and part j goes to series j, so a reading
                // may have no more parts than there are series.
                for (; i <= n; n--) {
                    String y_data = "";
                    String c_data = "";
                    try {
                        y_data = MagicCare_CommonData.displayReadingValue(getApplicationContext(), pref,
                                healthrecord.db_column6.get((int) n), healthrecord.db_column5.get((int) n));
                        c_data = healthrecord.db_column7.get((int) n);
                    } catch (Exception e) {
                        y_data = "";
                        c_data = Long.toString(MagicCare_CommonData.recordstarttime);
                    }
                    datapart dp = new datapart();
                    multigraph_subtype = dp.split(y_data, "/");
                    String[] Bp_reading = multigraph_subtype;
                    // Empty readings are logged and skipped.
                    if (y_data == null || c_data == null || y_data.isEmpty()) {
                        Log.e(TAG, "invalid date string: " + c_data + " for record index: " + n);
                    } else {
                        for (int j = 0; j < Bp_reading.length; j++) {
                            y_data = Bp_reading[j];

                            // Each part keeps its own Calendar, date and sum.
                            c[j].setTimeInMillis(Long.parseLong(c_data));
                            if ((c[j].get(Calendar.YEAR) == Year[j].getValue() && c[j].get(Calendar.MONTH) + 1 == Month[j].getValue() && c[j].get(Calendar.DAY_OF_MONTH) == Day[j].getValue()) || numDataTraversed[j].getValue() == 0) {
                                Year[j].assignValue(c[j].get(Calendar.YEAR));
                                Month[j].assignValue(c[j].get(Calendar.MONTH) + 1);
                                Day[j].assignValue(c[j].get(Calendar.DAY_OF_MONTH));
                                if (numDataTraversed[j].getValue() != 0)
                                    numSameDayData[j].assignValue(numSameDayData[j].getValue() + 1);
                                data[j].assignValue(data[j].getValue() + Double.valueOf(newFormat.format(Double.valueOf(y_data))));
                                showData[j].assignValue(false);
                            } else showData[j].assignValue(true);
                            if (showData[j].getValue() || i == n || !healthrecord.db_column6.get((int) n).equalsIgnoreCase(healthrecord.db_column6.get((int) (n - 1))) || !healthrecord.db_column2.get((int) n).equalsIgnoreCase(healthrecord.db_column2.get((int) (n - 1)))) {
                                Date d = new Date(Year[j].getValue(), Month[j].getValue() - 1, Day[j].getValue());
                                data[j].assignValue(Double.valueOf(newFormat.format(Double.valueOf(data[j].getValue() / numSameDayData[j].getValue()))));
                                graphViewData[j].add(d, data[j].getValue());
                                if (minData[j].getValue() == -1 || data[j].getValue() < minData[j].getValue())
                                    minData[j].assignValue(data[j].getValue());
                                if (maxData[j].getValue() == -1 || data[j].getValue() > maxData[j].getValue())
                                    maxData[j].assignValue(data[j].getValue());
                                if (d.getTime() < minDate) minDate = d.getTime();
                                if (d.getTime() > maxDate) maxDate = d.getTime();
                                numSameDayData[j].assignValue(1);
                                data[j].assignValue(Double.valueOf(newFormat.format(Double.valueOf(y_data))));
                                Year[j].assignValue(c[j].get(Calendar.YEAR));
                                Month[j].assignValue(c[j].get(Calendar.MONTH) + 1);
                                Day[j].assignValue(c[j].get(Calendar.DAY_OF_MONTH));
                                if (numDataTraversed[j].getValue() > 0 && showData[j].getValue() && (i == n || !healthrecord.db_column6.get((int) n).equalsIgnoreCase(healthrecord.db_column6.get((int) (n - 1))) || !healthrecord.db_column2.get((int) n).equalsIgnoreCase(healthrecord.db_column2.get((int) (n - 1))))) {
                                    Date d2 = new Date(Year[j].getValue(), Month[j].getValue() - 1, Day[j].getValue());
                                    graphViewData[j].add(d2, data[j].getValue());
                                    if (minData[j].getValue() == -1 || data[j].getValue() < minData[j].getValue())
                                        minData[j].assignValue(data[j].getValue());
                                    if (maxData[j].getValue() == -1 || data[j].getValue() > maxData[j].getValue())
                                        maxData[j].assignValue(data[j].getValue());
                                    if (d.getTime() < minDate) minDate = d.getTime();
                                    if (d.getTime() > maxDate) maxDate = d.getTime();
                                }
                            }
                            numDataTraversed[j].assignValue(numDataTraversed[j].getValue() + 1);
                        }
                    }
                }
            }
        } else {

            // vs options: BG and BP records go to the first data set and everything else to the
            // second. For option13 each BP part j goes to series j and the other table to series
            // 3; for option11 and option12 the whole reading goes to series 0 or 1.
            for (; i <= n; n--) {
                String BP_data = "";
                String c_data = "";
                try {
                    BP_data = MagicCare_CommonData.displayReadingValue(getApplicationContext(), pref,
                            healthrecord.db_column6.get((int) n), healthrecord.db_column5.get((int) n));
                    c_data = healthrecord.db_column7.get((int) n);
                } catch (Exception e) {
                    // A record that cannot be read counts as 0 at the window start.
                    BP_data = "0";
                    c_data = Long.toString(MagicCare_CommonData.recordstarttime);
                }

                datapart dp = new datapart();
                multigraph_subtype = dp.split(BP_data, "/");
                String[] Bp_reading = multigraph_subtype;
                if (BP_data == null || c_data == null) {
                    Log.e(TAG, "invalid date string: " + c_data + " for record index: " + n);
                } else {
                    // BG and BP readings go to the first data set, the others to the second one
                    boolean useFirstDataSet = false;
                    if (showDataType) {
                        try {
                            if (healthrecord.db_column6.get((int) n).equalsIgnoreCase("BG")
                                    || healthrecord.db_column6.get((int) n).equalsIgnoreCase("BP"))
                                useFirstDataSet = true;
                        } catch (Exception e) { }
                    }
                    for (int j = 0; j < Bp_reading.length; j++) {
                        int k;
                        if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option13))) {
                            BP_data = Bp_reading[j];
                            k = useFirstDataSet ? j : 3;
                        } else {
                            k = useFirstDataSet ? 0 : 1;
                        }

                        c[k].setTimeInMillis(Long.parseLong(c_data));
                        if ((c[k].get(Calendar.YEAR) == Year[k].getValue() && c[k].get(Calendar.MONTH) + 1 == Month[k].getValue() && c[k].get(Calendar.DAY_OF_MONTH) == Day[k].getValue()) || numDataTraversed[k].getValue() == 0) {
                            Year[k].assignValue(c[k].get(Calendar.YEAR));
                            Month[k].assignValue(c[k].get(Calendar.MONTH) + 1);
                            Day[k].assignValue(c[k].get(Calendar.DAY_OF_MONTH));
                            if (numDataTraversed[k].getValue() != 0)
                                numSameDayData[k].assignValue(numSameDayData[k].getValue() + 1);
                            data[k].assignValue(data[k].getValue() + Double.valueOf(newFormat.format(Double.valueOf(BP_data))));
                            showData[k].assignValue(false);
                        } else showData[k].assignValue(true);
                        if (showData[k].getValue() || i == n || !healthrecord.db_column6.get((int) n).equalsIgnoreCase(healthrecord.db_column6.get((int) (n - 1))) || !healthrecord.db_column2.get((int) n).equalsIgnoreCase(healthrecord.db_column2.get((int) (n - 1)))) {
                            Date d = new Date(Year[k].getValue(), Month[k].getValue() - 1, Day[k].getValue());
                            data[k].assignValue(Double.valueOf(newFormat.format(Double.valueOf(data[k].getValue() / numSameDayData[k].getValue()))));
                            graphViewData[k].add(d, data[k].getValue());
                            if (minData[k].getValue() == -1 || data[k].getValue() < minData[k].getValue())
                                minData[k].assignValue(data[k].getValue());
                            if (maxData[k].getValue() == -1 || data[k].getValue() > maxData[k].getValue())
                                maxData[k].assignValue(data[k].getValue());
                            if (d.getTime() < minDate) minDate = d.getTime();
                            if (d.getTime() > maxDate) maxDate = d.getTime();
                            numSameDayData[k].assignValue(1);
                            data[k].assignValue(Double.valueOf(newFormat.format(Double.valueOf(BP_data))));
                            Year[k].assignValue(c[k].get(Calendar.YEAR));
                            Month[k].assignValue(c[k].get(Calendar.MONTH) + 1);
                            Day[k].assignValue(c[k].get(Calendar.DAY_OF_MONTH));
                            if (numDataTraversed[k].getValue() > 0 && showData[k].getValue() && (i == n || !healthrecord.db_column6.get((int) n).equalsIgnoreCase(healthrecord.db_column6.get((int) (n - 1))))) {
                                Date d2 = new Date(Year[k].getValue(), Month[k].getValue() - 1, Day[k].getValue());
                                graphViewData[k].add(d2, data[k].getValue());
                                if (minData[k].getValue() == -1 || data[k].getValue() < minData[k].getValue())
                                    minData[k].assignValue(data[k].getValue());
                                if (maxData[k].getValue() == -1 || data[k].getValue() > maxData[k].getValue())
                                    maxData[k].assignValue(data[k].getValue());
                                if (d.getTime() < minDate) minDate = d.getTime();
                                if (d.getTime() > maxDate) maxDate = d.getTime();
                            }
                        }
                        numDataTraversed[k].assignValue(numDataTraversed[k].getValue() + 1);
                    }
                }

            }

        }

        // Index of the second Y scale: the last series, but at least 1; it is 3 for option13 and 1
        // for option11 and option12.
        int ytype = no_of_graphs - 1;
        if (ytype < 1) ytype = 1;


        dataset = new XYMultipleSeriesDataset();
        // The chart sits inside a scroll view and can be zoomed on both axes.
        multipleSeriesRenderer.setInScroll(true);
        multipleSeriesRenderer.setZoomEnabled(true, true);
        multipleSeriesRenderer.setZoomRate(5);
        // Grid lines only for single-scale charts.
        if (!showDataType) {
            multipleSeriesRenderer.setShowGrid(true);
            multipleSeriesRenderer.setGridColor(Color.parseColor("#d3d3d3"));
        }
        multipleSeriesRenderer.setMarginsColor(res.getColor(R.color.mainmenubkgd));
        multipleSeriesRenderer.setXLabelsColor(Color.BLACK);
        multipleSeriesRenderer.setYLabelsColor(0, Color.BLACK);
        if (showDataType) multipleSeriesRenderer.setYLabelsColor(ytype, Color.BLACK);
        multipleSeriesRenderer.setAxesColor(Color.GRAY);
        multipleSeriesRenderer.setApplyBackgroundColor(true);
        multipleSeriesRenderer.setBackgroundColor(res.getColor(R.color.mainmenubkgd));
        multipleSeriesRenderer.setShowLabels(true);
        multipleSeriesRenderer.setLabelsColor(Color.BLACK);
        multipleSeriesRenderer.setLabelsTextSize(labelsTextSize);
        multipleSeriesRenderer.setLegendTextSize(legendTextSize);
        multipleSeriesRenderer.setAxisTitleTextSize(axisTitleTextSize);
        // achartengine takes margins in top, left, bottom, right order.
        multipleSeriesRenderer.setMargins(new int[]{topMargin, leftMargin, bottomMargin, rightMargin});
        multipleSeriesRenderer.setPointSize(pointTextSize);
        multipleSeriesRenderer.setShowLegend(true);
        multipleSeriesRenderer.setFitLegend(true);
        multipleSeriesRenderer.setClickEnabled(true);
        // Scale 0 sits on the left with right-aligned labels; the second scale of the vs charts
        // sits on the right with left-aligned labels.
        multipleSeriesRenderer.setYAxisAlign(Paint.Align.LEFT, 0);
        multipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
        if (showDataType) {
            multipleSeriesRenderer.setYAxisAlign(Paint.Align.RIGHT, ytype);
            multipleSeriesRenderer.setYLabelsAlign(Paint.Align.LEFT, ytype);
        }


        // Panning is allowed up to 600 days (10 × 60) before the first and after the last plotted
        // day.
        final double ONEDAYS = 86400000;
        double min_x = minDate - 10 * 60 * ONEDAYS;
        double max_x = maxDate + 10 * 60 * ONEDAYS;
        double min_y, max_y;

        // Folds the lowest and highest values of all series into index 0. A series with no points
        // keeps -1, which wins the minimum and so drives min_y to 0.
        for (int j = 0; j < no_of_graphs - 1; j++) {
            minData[0].assignValue(minData[j + 1].getValue() < minData[0].getValue() ? minData[j + 1].getValue() : minData[0].getValue());
            maxData[0].assignValue(maxData[j + 1].getValue() > maxData[0].getValue() ? maxData[j + 1].getValue() : maxData[0].getValue());
        }
        // Y starts 50 below the lowest value but not below 0: 80 gives 30, 40 gives 0.
        min_y = (minData[0].getValue() - 50 < 0) ? 0 : minData[0].getValue() - 50;
        String unit_to_save = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgunit);
        // BG in a unit other than mg/dl only gets 10 above the maximum. Otherwise 50 is added and
        // a top under 200 is raised to the next of 50, 100, 150 or 200: a maximum of 120 gives 170
        // and then 200, 60 gives 110 and then 150, and 180 gives 230, which stays.
        if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option1)) && !unit_to_save.equalsIgnoreCase("mg/dl"))
            max_y = maxData[0].getValue() + 10;
        else {
            max_y = maxData[0].getValue() + 50;
            if(max_y < 200) {
                if(max_y > 150) max_y = 200;
                else if(max_y > 100) max_y = 150;
                else if(max_y > 50) max_y = 100;
                else max_y = 50;
            }
        }
        // The pan limits use the widened date range and the same Y bounds.
        multipleSeriesRenderer.setXPanLimits(new double[]{min_x, max_x});
        multipleSeriesRenderer.setYPanLimits(new double[]{min_y, max_y});


        // The visible X range runs from the day after the window start to the day of the window
        // end, each built from year, month and day only.
        c[0].setTimeInMillis((long) (MagicCare_CommonData.recordstarttime + ONEDAYS));
        Year[0].assignValue(c[0].get(Calendar.YEAR));
        Month[0].assignValue(c[0].get(Calendar.MONTH) + 1);
        Day[0].assignValue(c[0].get(Calendar.DAY_OF_MONTH));
        Date d = new Date(Year[0].getValue(), Month[0].getValue() - 1, Day[0].getValue());
        c[0].setTimeInMillis(MagicCare_CommonData.recordendtime);
        Year[0].assignValue(c[0].get(Calendar.YEAR));
        Month[0].assignValue(c[0].get(Calendar.MONTH) + 1);
        Day[0].assignValue(c[0].get(Calendar.DAY_OF_MONTH));
        Date d2 = new Date(Year[0].getValue(), Month[0].getValue() - 1, Day[0].getValue());
        // Both scales show the same day range.
        multipleSeriesRenderer.setXAxisMin(d.getTime(), 0);
        multipleSeriesRenderer.setXAxisMax(d2.getTime(), 0);
        multipleSeriesRenderer.setYAxisMin(min_y, 0);
        multipleSeriesRenderer.setYAxisMax(max_y, 0);
        // The second scale runs from 0 to 20 above its own series' maximum, e.g. a medicine
        // maximum of 3 gives 23; the fold above changed only index 0.
        if (showDataType) {
            multipleSeriesRenderer.setXAxisMin(d.getTime(), ytype);
            multipleSeriesRenderer.setXAxisMax(d2.getTime(), ytype);
            multipleSeriesRenderer.setYAxisMin(0, ytype);
            multipleSeriesRenderer.setYAxisMax(maxData[ytype].getValue() + 20, ytype);
        }

        // About one X label per day plus two: 9, 16, 30 and 86 for one, two, four and twelve
        // weeks.
        if (MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK1))
            multipleSeriesRenderer.setXLabels(9);
        else if (MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK2))
            multipleSeriesRenderer.setXLabels(16);
        else if (MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK4))
            multipleSeriesRenderer.setXLabels(30);
        else if (MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK12))
            multipleSeriesRenderer.setXLabels(86);


        // Adds the colored Y bands for the selected BG type or HBA1C.
        dataGraphAddColorCodeItem(multipleSeriesRenderer);

        XYSeriesRenderer renderer;
        // One renderer per series, colored from the colors array by index, so that array needs at
        // least no_of_graphs entries.
        for (int j = 0; j < no_of_graphs; j++) {
            renderer = new XYSeriesRenderer();
            renderer.setColor(Color.BLACK);
            renderer.setPointStyle(PointStyle.CIRCLE);
            renderer.setFillPoints(true);
            renderer.setDisplayChartValues(false);
            renderer.setChartValuesSpacing(chartValueSpacing);
            renderer.setChartValuesTextAlign(Paint.Align.CENTER);
            renderer.setChartValuesTextSize(chartValueTextSize);
            renderer.setLineWidth(lineWidth);
            renderer.setDisplayChartValuesDistance(displayChartvalueDistance);
            renderer.setDisplayBoundingPoints(true);

            // An entry may be a decimal color int or a "#rrggbb" text; Integer.valueOf rejects the
            // latter, which then goes to Color.parseColor.
            try {
                renderer.setColor(Integer.valueOf(colors[j]));
            } catch (Exception e) {
                renderer.setColor(Color.parseColor(colors[j]));
            }

            // Series and renderer are added together, keeping the i-th renderer tied to the i-th
            // series.
            if (graphViewData[j] != null) {
                graphViewData[j].setTitle(legend_name.get(j));
                dataset.addSeries(graphViewData[j]);
                multipleSeriesRenderer.addSeriesRenderer(renderer);
            }
        }

        String[] types = new String[]{"Time", "Bar"};
        // X labels show day and month as dd/MM.
        final GraphicalView graphView = ChartFactory.getTimeChartView(this, dataset, multipleSeriesRenderer, "dd/MM");

        // A view can have only one parent, so any earlier parent's first child is removed before
        // adding.
        LinearLayout layout = (LinearLayout) graphView.getParent();
        if (layout != null && layout.getChildCount() > 0)
            layout.removeViewAt(0);
        dataShowlayout.addView(graphView);

        // Kept in the shared field so MagicCare_GraphView and onActivityResult work with this same
        // view.
        MagicCare_CommonData.graphView = graphView;


        // A long press moves the chart out of this layout and opens it full screen with request
        // code 2; graphViewShown blocks further launches until onActivityResult puts the chart
        // back. The press is consumed only when the launch happens.
        graphView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean show = false;
                if (!graphViewShown) {
                    if (dataShowlayout != null) {
                        if (dataShowlayout.getChildCount() > 0)
                            dataShowlayout.removeViewAt(0);
                    }
                    MagicCare_CommonData.graphView = graphView;
                    Intent easyHealthGraphViewIntent = new Intent(getApplicationContext(), MagicCare_GraphView.class);
                    easyHealthGraphViewIntent.putExtra("chartType", "graph");
                    easyHealthGraphViewIntent.putExtra("optionselected", selectedOption);
                    startActivityForResult(easyHealthGraphViewIntent, 2);
                    graphViewShown = true;
                    show = true;
                }
                return show;
            }
        });

    }

	/**
	 * Fills the chart pixel sizes from density-independent values, larger ones for tablets. A
	 * tablet is a smallest width above 600 dp on API 13 and later, or a large or xlarge screen
	 * before that.
	 */
	@SuppressLint("NewApi")
	public void set_textsizes() {
		Configuration configuration = getResources().getConfiguration();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		boolean isTablet = false;
		if (Build.VERSION.SDK_INT >= 13) {

			int widthDps = configuration.smallestScreenWidthDp;
			if (widthDps > 600) {
				isTablet = true;
			}
		} else {
			isTablet = (((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) || ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE));
		}
		if (!isTablet) {
			// Each size is dp × density + 0.5, truncated, which rounds it: 15 dp at density 1.5
			// gives 22.5 + 0.5 = 23 px.
			chartTitleTextSize = (int) ((10.0 * metrics.density) + 0.5);
			pichart_labelsTextSize = (int) ((15.0 * metrics.density) + 0.5);
			labelsTextSize = (int) ((12.0 * metrics.density) + 0.5);
			legendTextSize = (int) ((12.0 * metrics.density) + 0.5);
			axisTitleTextSize = (int) ((8.0 * metrics.density) + 0.5);

			pointTextSize = (int) ((3.0 * metrics.density) + 0.5);
			chartValueSpacing = (int) ((5.0 * metrics.density) + 0.5);
			chartValueTextSize = (int) ((7.0 * metrics.density) + 0.5);

			lineWidth = (int) ((1.0 * metrics.density) + 0.5);
			displayChartvalueDistance = (int) ((30.0 * metrics.density) + 0.5);
			topMargin=(int) ((15.0 * metrics.density) + 0.5);
			leftMargin=(int) ((30.0 * metrics.density) + 0.5);
			bottomMargin=(int) ((5.0 * metrics.density) + 0.5);
			rightMargin=(int) ((30.0 * metrics.density) + 0.5);
			legendheight=(int) ((60.0 * metrics.density) + 0.5);
		} else {
			// tablet version.
			chartTitleTextSize = (int) ((20.0 * metrics.density) + 0.5);
			pichart_labelsTextSize = (int) ((18.0 * metrics.density) + 0.5);
			labelsTextSize = (int) ((12.0 * metrics.density) + 0.5);
			legendTextSize = (int) ((15.0 * metrics.density) + 0.5);
			axisTitleTextSize = (int) ((12.0 * metrics.density) + 0.5);


			pointTextSize = (int) ((5.0 * metrics.density) + 0.5);
			chartValueSpacing = (int) ((7.0 * metrics.density) + 0.5);
			chartValueTextSize = (int) ((9.0 * metrics.density) + 0.5);

			lineWidth = (int) ((2.0 * metrics.density) + 0.5);
			displayChartvalueDistance = (int) ((30.0 * metrics.density) + 0.5);
			topMargin=(int) ((30.0 * metrics.density) + 0.5);
			leftMargin=(int) ((50.0 * metrics.density) + 0.5);
			bottomMargin=(int) ((10.0 * metrics.density) + 0.5);
			rightMargin=(int) ((50.0 * metrics.density) + 0.5);
			legendheight=(int) ((80.0 * metrics.density) + 0.5);
		}

	}

	public void graph_for_all_medicine() {

	}


	// RELOADS THE DATA FROM THE DATABASE IN THE BACKGROUND, CANCELLING A RUNNING LOAD.

	public void loading_data_from_db(String string_type) {
		// A load still running is cancelled; AsyncTask then calls onCancelled instead of
		// onPostExecute, so its result is not drawn.
		if (down != null) {
			if (down.getStatus() != AsyncTask.Status.FINISHED) {
				down.cancel(true);
			}
		}
		// Any progress dialog still showing is closed before it is shown again.
		if (MyDialog != null) {
			if (MyDialog.isShowing()) {
				MyDialog.dismiss();
			}
		}
		// showDialog creates the dialog through onCreateDialog the first time and reuses it
		// afterwards.
		showDialog(22);
		// An AsyncTask runs only once, so every load gets a new one; the key string comes back as
		// its result.
		down = new Read_data();
		down.execute(string_type);

	}

	// READ DATA FROM DATABASE ON BASIS OF SELECTED OPTION AND SUB OPTION FROM
	// SETTING SCREEN.
	private void Read_db_data() {
		// Runs on the worker thread and replaces RECORDED_DATA with the records for the tab,
		// option, sub-option and shared window. table_name[0] is "BG" for option1 and the option
		// text otherwise; table_name[1] is filled only for vs options.
		String[] table_name = new String[2];
		if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option1))) {
			table_name[0] = "BG";
		} else {
			table_name[0] = selectedOption;

		}
		datapart data_part_obj = new datapart();
		// The shared result list is replaced with an empty one before any query. The record
		// columns are emptied on the UI thread in show_data_with_date_text.
		MagicCare_CommonData.RECORDED_DATA = new ArrayList<String>();

		if (optionSelected == MagicCare_CommonData.DATA_LIST) {

			//if "All" is selected, entries of all tables are listed.
			if (table_name[0].equalsIgnoreCase("All")) {
                String[] BG_SELECTED_SUBOPTION;
                BG_SELECTED_SUBOPTION = get_set_types_in_settings(false);
				String[] BP_SELECTED_SUBOPTION = getResources().getStringArray(
						R.array.bp_suboption_array);
				// A first BG type with '/' parts is replaced by the full bg_setting_type3 list, as
				// in the other branches.
				String[] temp1 = data_part_obj.split(
						BG_SELECTED_SUBOPTION[0], "/");
				if (temp1.length > 1)
					BG_SELECTED_SUBOPTION = getResources().getStringArray(
							R.array.bg_setting_type3);
				// The all-tables query also gets the number of entries in option_arrays and the BP
				// sub-options.
				MagicCare_CommonData.RECORDED_DATA = DataBase_Functions
						.get_all_tables_entry_for_list(
								MagicCare_CommonData.default_selected_user,
								getResources().getStringArray(R.array.option_arrays).length,
								table_name[0], BG_SELECTED_SUBOPTION,
								BP_SELECTED_SUBOPTION);
			}

			//if BG is selected, the list depends on its suboption.
			else if (table_name[0].equalsIgnoreCase("BG")) {
                String[] BG_SELECTED_SUBOPTION;
                BG_SELECTED_SUBOPTION = get_set_types_in_settings(false);
				// "All" lists every BG type; a '/' group lists the before or after types; a single
				// sub-option is queried alone.
				if (selectedSubOption.equalsIgnoreCase("All")) {
					String[] temp1 = data_part_obj.split(
							BG_SELECTED_SUBOPTION[0], "/");
					if (temp1.length > 1)
						BG_SELECTED_SUBOPTION = getResources().getStringArray(
								R.array.bg_setting_type3);
					MagicCare_CommonData.RECORDED_DATA = DataBase_Functions
							.getentry_data_for_bg_all_list(table_name[0],
									MagicCare_CommonData.default_selected_user,
									BG_SELECTED_SUBOPTION);
				} else {
					String[] temp2 = data_part_obj.split(selectedSubOption, "/");
					if (temp2.length > 1) {
						if (temp2[0].equalsIgnoreCase("Before Breakfast")) {
							temp2 = getResources().getStringArray(
									R.array.bg_before_type);
						} else {
							temp2 = getResources().getStringArray(
									R.array.bg_after_type);
						}
						MagicCare_CommonData.RECORDED_DATA = DataBase_Functions
								.getentry_data_for_bg_all_list(table_name[0],
										MagicCare_CommonData.default_selected_user,
										temp2);
					} else
						MagicCare_CommonData.RECORDED_DATA = DataBase_Functions
								.getentry_data_for_list(table_name[0],
										MagicCare_CommonData.default_selected_user,
										selectedSubOption);
				}
			}

			//any other option uses its selected suboption directly.
			else {
				MagicCare_CommonData.RECORDED_DATA = DataBase_Functions
						.getentry_data_for_list(table_name[0],
								MagicCare_CommonData.default_selected_user,
								selectedSubOption);
			}
		}
		//pie chart for option2 or option3 reads medicine/exercise data.
		else if ((table_name[0]
				.equalsIgnoreCase(getResources().getString(R.string.option2)) || table_name[0]
				.equalsIgnoreCase(getResources().getString(
								R.string.option3)))
				&& optionSelected == MagicCare_CommonData.DATA_PICHART) {
			// option2 and option3 on the pie tab are read for the window only, without sub-option.
			MagicCare_CommonData.RECORDED_DATA = DataBase_Functions
					.getentry_data_medicine_exercise(table_name[0],
							MagicCare_CommonData.default_selected_user,
							MagicCare_CommonData.recordstarttime,
							MagicCare_CommonData.recordendtime);
		}
		else if (selectedOption.equalsIgnoreCase(getResources().getString(
				R.string.option11))
				|| selectedOption.equalsIgnoreCase(getResources().getString(
						R.string.option12))
				|| selectedOption.equalsIgnoreCase(getResources().getString(
						R.string.option13))) {
			// vs options query two tables, BP for option13 and BG for the others, against
			// Bg_vs_selection, passing both the sub-option and the medicine choice.
			if (selectedOption.equalsIgnoreCase(getResources().getString(
					R.string.option13)))
				table_name[0] = "BP";
			else
                table_name[0] = "BG";
			table_name[1] = Bg_vs_selection;
			MagicCare_CommonData.RECORDED_DATA = DataBase_Functions
					.getentry_data(table_name,
							MagicCare_CommonData.default_selected_user,
							selectedSubOption,
							MagicCare_CommonData.MED_SELECTED_SUBOPTION,
							MagicCare_CommonData.recordstarttime,
							MagicCare_CommonData.recordendtime, null, false);
		}
		else if (optionSelected == MagicCare_CommonData.DATA_PICHART
				|| optionSelected == MagicCare_CommonData.DATA_GRAPH) {

            String[] BG_SELECTED_SUBOPTION;

			BG_SELECTED_SUBOPTION = get_set_types_in_settings(false);

			// The graph and pie paths read the window for "All" or for the chosen type or group;
			// the final flag is true for the pie tab and false for the graph tab.
			if (selectedSubOption.equalsIgnoreCase("All")) {
				String[] temp1 = data_part_obj.split(
						BG_SELECTED_SUBOPTION[0], "/");
				if (temp1.length > 1)
					BG_SELECTED_SUBOPTION = getResources().getStringArray(
							R.array.bg_setting_type3);

				MagicCare_CommonData.RECORDED_DATA = DataBase_Functions
						.getentry_data_wo_vs(table_name,
								MagicCare_CommonData.default_selected_user,
								BG_SELECTED_SUBOPTION,
								MagicCare_CommonData.recordstarttime,
								MagicCare_CommonData.recordendtime, null, true);
			} else {
				String[] temp2 = data_part_obj.split(selectedSubOption, "/");
				if (temp2.length > 1) {
					// 0 for base selection and 1 for the second part
					if (temp2[0].equalsIgnoreCase("Before Breakfast")) {
						temp2 = getResources().getStringArray(
								R.array.bg_before_type);
					} else {
						temp2 = getResources().getStringArray(
								R.array.bg_after_type);
					}
				}
				if (optionSelected == MagicCare_CommonData.DATA_PICHART) {
					MagicCare_CommonData.RECORDED_DATA = DataBase_Functions
							.getentry_data_wo_vs(table_name,
									MagicCare_CommonData.default_selected_user,
									temp2,
									MagicCare_CommonData.recordstarttime,
									MagicCare_CommonData.recordendtime, null,
									true);
				} else {
					MagicCare_CommonData.RECORDED_DATA = DataBase_Functions
							.getentry_data_wo_vs(table_name,
									MagicCare_CommonData.default_selected_user,
									temp2,
									MagicCare_CommonData.recordstarttime,
									MagicCare_CommonData.recordendtime, null,
									false);
				}
			}
			// Reset first, then set when the all-tables query finds any record regardless of the
			// window; Read_data uses it to decide on the sample graph.
			isAnyMeasureDataPresentINDB = false;
			String[] BP_SELECTED_SUBOPTION;
			BP_SELECTED_SUBOPTION = getResources().getStringArray(
					R.array.bp_suboption_array);


			String[] temp1 = data_part_obj.split(
					BG_SELECTED_SUBOPTION[0], "/");
			if (temp1.length > 1)
				BG_SELECTED_SUBOPTION = getResources().getStringArray(
						R.array.bg_setting_type3);

			ArrayList<String> temp_arr_check_data = new ArrayList<String>();
			temp_arr_check_data = DataBase_Functions
					.get_all_tables_entry_for_list(
							MagicCare_CommonData.default_selected_user,
							getResources().getStringArray(R.array.option_arrays).length,
							table_name[0], BG_SELECTED_SUBOPTION,
							BP_SELECTED_SUBOPTION);
			if (temp_arr_check_data.size() > 0) {
				isAnyMeasureDataPresentINDB = true;
			}
		} else if (optionSelected == MagicCare_CommonData.DATA_AVGLIST) {

			// Average tab: the query spans from milliseconds[3] to the stored six-month date, the
			// range of the longest average period.
			long time = MagicCare_CommonData
					.get_start_date_for_sixmonth(pref);
			long[] milliseconds;
			milliseconds = MagicCare_CommonData
					.set_start_and_end_time_for_avg(time);

            String[] BG_SELECTED_SUBOPTION;

			BG_SELECTED_SUBOPTION = get_set_types_in_settings(false);
			if (selectedSubOption.equalsIgnoreCase("All")) {
				String[] temp1 = data_part_obj.split(
						BG_SELECTED_SUBOPTION[0], "/");
				if (temp1.length > 1)
					BG_SELECTED_SUBOPTION = getResources().getStringArray(
							R.array.bg_setting_type3);
				MagicCare_CommonData.RECORDED_DATA = DataBase_Functions
						.getentry_data_wo_vs(table_name,
								MagicCare_CommonData.default_selected_user,
								BG_SELECTED_SUBOPTION, milliseconds[3], time,
								null, true);
			} else {
				String[] temp1 = data_part_obj.split(
						selectedSubOption, "/");
				if (temp1.length > 1) {
					// 0 for base selection and 1 for the second part
					if (temp1[0].equalsIgnoreCase("Before Breakfast")) {
						temp1 = getResources().getStringArray(
								R.array.bg_before_type);
					} else {
						temp1 = getResources().getStringArray(
								R.array.bg_after_type);
					}
				}
				MagicCare_CommonData.RECORDED_DATA = DataBase_Functions
						.getentry_data_wo_vs(table_name,
								MagicCare_CommonData.default_selected_user,
								temp1, milliseconds[3], time, null, true);
			}
		}
	}

	// FILLS THE RECORD COLUMNS FROM THE LOADED DATA AND SHOWS COUNT AND DATE RANGE.
	public void show_data_with_date_text() {

		// The columns are emptied here, because the code below only appends.
		healthrecord.db_column2.clear();
		healthrecord.db_column3.clear();
		healthrecord.db_column4.clear();
		healthrecord.db_column5.clear();
		healthrecord.db_column6.clear();
		healthrecord.db_column7.clear();
		healthrecord.db_column8.clear();
		healthrecord.db_column9.clear();

		// Each record is '#'-joined with at least eight fields; field 0 goes to db_column2 and so
		// on up to field 7 in db_column9. The drawing methods run after this, since they read
		// these columns.
		if (MagicCare_CommonData.RECORDED_DATA.size() != 0) {
			datapart data_part_obj = new datapart();
			for (int i = 0; i < MagicCare_CommonData.RECORDED_DATA.size(); i++) {
				String[] s = data_part_obj.split(
						MagicCare_CommonData.RECORDED_DATA.get(i), "#");
				healthrecord.db_column2.add(s[0]);
				healthrecord.db_column3.add(s[1]);
				healthrecord.db_column4.add(s[2]);
				healthrecord.db_column5.add(s[3]);
				healthrecord.db_column6.add(s[4]);
				healthrecord.db_column7.add(s[5]);
				healthrecord.db_column8.add(s[6]);
				healthrecord.db_column9.add(s[7]);
			}

			// Count and date range change only while the text bar shows; the list tab takes the
			// first and last record dates, the other tabs the shared window.
			if (text_data.getVisibility() == View.VISIBLE) {
                num_measure.setText("Total Number of Measure: "
                        + MagicCare_CommonData.RECORDED_DATA.size());
				from_to_date.setVisibility(View.VISIBLE);
				if(optionSelected==MagicCare_CommonData.DATA_LIST){
					from_to_date.setText(healthrecord.db_column3.get(0)
							+ " ~ "
							+ healthrecord.db_column3
							.get(MagicCare_CommonData.RECORDED_DATA.size() - 1));
				}
				else{
					set_data_avg_tab_start_end_date();
				}
				
			}

		} else {
                // With no records the count shows 0 and the date range is hidden.
                num_measure.setText("Total Number of Measure: "
                        + MagicCare_CommonData.RECORDED_DATA.size());
			from_to_date.setVisibility(View.GONE);
		}
		// The pie methods make the info icon visible again when they have data.
		piechartInfoIcon.setVisibility(View.GONE);
	}

	/**
	 * Today as dd-MM-yyyy; the month gets 1 added because Time months start at 0.
	 */
	public String get_curent_date_time() {
		Time mytime = new Time(Time.getCurrentTimezone());
		mytime.setToNow();

		String date, year, cur_date;

		DecimalFormat mFormat = new DecimalFormat("00");

		date = mFormat.format(mytime.monthDay);
		String month1 = mFormat.format(mytime.month + 1);
		year = Integer.toString(mytime.year);
		cur_date = date + "-" + month1 + "-" + year;
		return cur_date;
	}

	/**
	 * Draws the pie chart for every option but option6. option2 and option3 get one slice per
	 * category in Add_SubOptionList, counted by db_column2; the others get Low, Normal, Risk and
	 * High slices from each reading's range color.
	 */
	private void showDataAnalysis() {

        DecimalFormat df2 = new DecimalFormat("#.##");
        df2.setMaximumFractionDigits(2);

        set_textsizes();
        dataShowlayout.removeAllViews();

        ScrollView scrollView = (ScrollView) findViewById(R.id.listscrollview);
        scrollView.fullScroll(ScrollView.FOCUS_UP);

        //Analysis Tab
        if (MagicCare_CommonData.RECORDED_DATA.size() == 0) {
            recordtempty.setText("No reading record found.");
            recordtempty.setVisibility(View.VISIBLE);
            dataShowlayout.setVisibility(View.GONE);
            //for BP
            BPlinearLayout.setVisibility(View.GONE);

            piechartInfoIcon.setVisibility(View.GONE);
            num_measure.setText("Total Number of Measure: 0");

            graphHelp.setVisibility(View.GONE);
            from_to_date.setVisibility(View.VISIBLE);
            // The empty window still shows its date range.
            set_data_avg_tab_start_end_date();
        } else {
            recordtempty.setVisibility(View.GONE);
            dataShowlayout.setVisibility(View.VISIBLE);
            piechartInfoIcon.setVisibility(View.VISIBLE);
            //for BP
            BPlinearLayout.setVisibility(View.GONE);

            graphHelp.setVisibility(View.VISIBLE);
            graphHelp.setTextColor(Color.BLACK);
            graphHelp.setTextSize(18);

            long iStart = 0, iEnd = MagicCare_CommonData.RECORDED_DATA.size()
                    - 1;

            CategorySeries objPieSeries = new CategorySeries("");
            DefaultRenderer renderer = new DefaultRenderer();
            // Zoom on, pan off and no legend: the slice labels carry the names.
            renderer.setInScroll(true);
            renderer.setZoomEnabled(true);
            renderer.setPanEnabled(false);
            renderer.setShowLegend(false);
            renderer.setLegendTextSize(legendTextSize);
            renderer.setZoomRate(5.0f);
            renderer.setApplyBackgroundColor(true);
            renderer.setBackgroundColor(res.getColor(R.color.mainmenubkgd));

            renderer.setLabelsColor(Color.BLACK);
            renderer.setShowLabels(true);
            renderer.setLabelsTextSize(pichart_labelsTextSize);
            renderer.setClickEnabled(true);
            renderer.setStartAngle(90);
            renderer.setMargins(new int[] { topMargin, leftMargin,
                    bottomMargin, rightMargin });// t l b r

            ArrayList<String> reading_store = new ArrayList<String>();

            int YellowCounter = 0;
            int GreenCounter = 0;
            int OrangeCounter = 0;
            int RedCounter = 0;

            if (selectedOption.equalsIgnoreCase(getResources().getString(
                    R.string.option2))
                    || selectedOption.equalsIgnoreCase(getResources()
                            .getString(R.string.option3))) {

                // The same list object as Add_SubOptionList; records whose type is not in it are
                // not counted.
                ArrayList<String> added_type = Add_SubOptionList;

                ArrayList<String> Color_list = new ArrayList<String>();
                // Colors are made on the first chart only and then reused from PICHART_COLOR.
                if (PICHART_COLOR.size() == 0) {

                    Color_list = set_random_color("Pichart");
                } else {

                    Color_list = PICHART_COLOR;
                }
                int[] each_type_color_count = new int[added_type.size()];

                // iEnd counts down from the last record to iStart
                for (long iLoop = iStart; iLoop <= iEnd;) {

                    for (int subtype = 0; subtype < added_type.size(); subtype++) {

                        String get_type = healthrecord.db_column2
                                .get((int) iEnd);
                        // The record counts under the first category with the same name, ignoring
                        // case.
                        if (get_type.equalsIgnoreCase(added_type.get(subtype))) {
                            each_type_color_count[subtype]++;
                            break;
                        }
                    }
                    --iEnd;
                }
                int total_counter = 0;
                for (int count_loop = 0; count_loop < added_type.size(); count_loop++) {
                    total_counter = total_counter
                            + each_type_color_count[count_loop];
                }
                // A slice and its renderer are added only for categories with records, in the same
                // order, so each renderer colors its own slice.
                for (int iLoop = 0; iLoop < added_type.size(); iLoop++) {
                    if (each_type_color_count[iLoop] != 0) {
                        SimpleSeriesRenderer renderers = new SimpleSeriesRenderer();

                        renderers.setColor(Integer.valueOf(Color_list
                                .get(iLoop)));

                        objPieSeries.add(added_type.get(iLoop),
                                each_type_color_count[iLoop]);
                        renderer.addSeriesRenderer(renderers);
                    }
                }
            }
            else{
        		
            // iEnd counts down from the last record to iStart
            for (long iLoop = iStart; iLoop <= iEnd;) {
                String sRecordValue = MagicCare_CommonData.displayReadingValue(
                        getApplicationContext(), pref,
                        healthrecord.db_column6.get((int) iEnd),
                        healthrecord.db_column5.get((int) iEnd));
                reading_store.add(sRecordValue);

                // The reading's range color decides its slice; colors other than the four compared
                // below are not counted.
                int intColor_value = MagicCare_CommonData.set_record_value_range(pref,
                        getApplicationContext(), sRecordValue, selectedOption,
                        healthrecord.db_column6.get((int) iEnd),
                        healthrecord.db_column2.get((int) iEnd), true);

                if (intColor_value == res.getColor(R.color.yellow)) {
                    YellowCounter++;
                } else if (intColor_value == res.getColor(R.color.green)) {
                    GreenCounter++;
                } else if (intColor_value == res.getColor(R.color.orange_color)) {
                    OrangeCounter++;
                } else if (intColor_value == res.getColor(R.color.red)) {
                    RedCounter++;
                }
                --iEnd;
            }

            int total_counter = YellowCounter + GreenCounter + OrangeCounter
                    + RedCounter;

            // Slices follow the fixed order Low, Normal, Risk, High and skip empty ones: counts 0,
            // 5, 0, 2 give two slices, Normal 5 and High 2.
            for (int iLoop = 0; iLoop < 4 && total_counter > 0; iLoop++) {
                if (iLoop == 0 && YellowCounter == 0)
                    continue;
                if (iLoop == 1 && GreenCounter == 0)
                    continue;
                if (iLoop == 2 && OrangeCounter == 0)
                    continue;
                if (iLoop == 3 && RedCounter == 0)
                    continue;

                SimpleSeriesRenderer renderers = new SimpleSeriesRenderer();
                if (iLoop == 0) {
                    renderers.setColor(res.getColor(R.color.yellow));
                    objPieSeries.add(getResources().getString(R.string.low_text), YellowCounter);
                } else if (iLoop == 1) {
                    renderers.setColor(res.getColor(R.color.green));
                    objPieSeries.add(getResources().getString(R.string.normal_text),GreenCounter);
                } else if (iLoop == 2) {
                    renderers.setColor(res.getColor(R.color.orange_color));
                    objPieSeries.add(getResources().getString(R.string.risk_text),OrangeCounter);
                } else {
                    renderers.setColor(res.getColor(R.color.red));
                    objPieSeries.add(getResources().getString(R.string.high_text),RedCounter);
                }

                renderer.addSeriesRenderer(renderers);
            }
        	}

            // The help line shows the average of the readings gathered above; for option2 and
            // option3 that list stays empty.
            set_average_for_pichart(reading_store);

            GraphicalView objGraphicalView = ChartFactory.getPieChartView(
                    MagicCare_DataShow.this, objPieSeries, renderer);

            dataShowlayout.addView(objGraphicalView, 0);

            piechartInfoIcon.setFocusableInTouchMode(true);

            // The info icon opens the range legend for the current option.
            piechartInfoIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    show_custom_piechart_Range_dialogue(this,
                            selectedOption);
                }
            });
            // Long presses on the pie are consumed and do nothing.
            objGraphicalView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    return true;
                }
            });
        }

    }

	private void getmaxMin() {}

	/**
	 * Draws three pies, one per part of the BP reading, into the three BP containers, and wires
	 * the second info icon to the range legend.
	 */
	private void getPichartDataForBP() {

		/*
		 * for BP Type Systolic=BPReading[0] Diastolic=BPReading[1] Pulse Rate
		 * BPReading[2]
		 */
		// store the reading in this array
		ArrayList<String> reading_store = new ArrayList<String>();

		long iStart=0, iEnd = MagicCare_CommonData.RECORDED_DATA.size()-1;

		((ScrollView)findViewById(R.id.listscrollview)).fullScroll(ScrollView.FOCUS_UP);
		if (MagicCare_CommonData.RECORDED_DATA.size() != 0) {// check if any data is
									// stored

			// Analysis Tab
			recordtempty.setVisibility(View.GONE);
			dataShowlayout.setVisibility(View.GONE);
			BPlinearLayout.setVisibility(View.VISIBLE);
			piechartInfoIcon.setVisibility(View.GONE);

			graphHelp.setVisibility(View.VISIBLE);
			graphHelp.setTextColor(Color.BLACK);
			graphHelp.setTextSize(15);

			// systolic, diastolic and pulse rate
			for (int bpIndex = 0; bpIndex < 3; bpIndex++) {

			// The reading list is rebuilt for each part from the last record to the first.
			iEnd = MagicCare_CommonData.RECORDED_DATA.size()-1;
			reading_store.clear();

				// iEnd counts down from the last record to iStart
				for (long iLoop = iStart; iLoop <= iEnd;) {
					String sBPvalueWhole = MagicCare_CommonData.displayReadingValue(
							getApplicationContext(), pref,
							healthrecord.db_column6.get((int) iEnd),
							healthrecord.db_column5.get((int) iEnd));
					// Each reading must have at least three parts separated by '/'.
					String[] BPReading = sBPvalueWhole.split("/");

					reading_store.add(BPReading[bpIndex]);

					--iEnd;
				}
			
				switch (bpIndex) {
				case 0:
					
					dataShowlayout1.removeAllViews();
					showDataPieChartBP(dataShowlayout1, reading_store, bpIndex);
					break;
				case 1:
					
					dataShowlayout2.removeAllViews();
					showDataPieChartBP(dataShowlayout2, reading_store, bpIndex);
					break;
				case 2:
					
					dataShowlayout3.removeAllViews();
					showDataPieChartBP(dataShowlayout3, reading_store, bpIndex);
					break;

				default:
					break;
				}
			}
			// This local icon is a different view from the field of the same name.
			ImageView piechartInfoIcon = (ImageView) findViewById(R.id.piechart_info_icon1);
			piechartInfoIcon.setFocusableInTouchMode(true);

			piechartInfoIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					show_custom_piechart_Range_dialogue(this, selectedOption);
				}
			});


		} else {

			// Analysis Tab
			recordtempty.setText("No reading record found.");
			recordtempty.setVisibility(View.VISIBLE);
			dataShowlayout.setVisibility(View.GONE);
			piechartInfoIcon.setVisibility(View.GONE);
			// for BP
			BPlinearLayout.setVisibility(View.GONE);

			num_measure.setText("Total Number of Measure: 0");

			graphHelp.setVisibility(View.GONE);
			from_to_date.setVisibility(View.VISIBLE);
			set_data_avg_tab_start_end_date();
		}
	}

	// Draws the pie chart of one BP reading type into the given layout
	private void showDataPieChartBP(RelativeLayout dataShowlayout,
			ArrayList<String> reading_store, int iBPType) {

		DecimalFormat df2 = new DecimalFormat("#.##");
		df2.setMaximumFractionDigits(2);

		set_textsizes();
		CategorySeries objPieSeries = new CategorySeries("");
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setInScroll(true);
		renderer.setZoomEnabled(true);
		renderer.setPanEnabled(false);
		renderer.setShowLegend(false);
		renderer.setLegendTextSize(legendTextSize);
		renderer.setZoomRate(5.0f);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(res.getColor(R.color.mainmenubkgd));

		renderer.setLabelsColor(Color.BLACK);
		renderer.setShowLabels(true);
		renderer.setLabelsTextSize(pichart_labelsTextSize);
		renderer.setClickEnabled(true);
		renderer.setStartAngle(90);
		renderer.setMargins(new int[] { topMargin, leftMargin, bottomMargin,
				rightMargin });

		int YellowCounter = 0;
		int GreenCounter = 0;
		int OrangeCounter = 0;
		int RedCounter = 0;
		int color_value = 0;

		for (int i = 0; i < reading_store.size(); i++) {

			String range_check = reading_store.get(i);

			// Each value is classed by getBPPieChartColor for part iBPType; that method gives red,
			// green or yellow, so no Risk slice appears here.
			color_value = getBPPieChartColor(getApplicationContext(), range_check, iBPType);

			if (color_value == res.getColor(R.color.yellow)) {
				YellowCounter++;
			} else if (color_value == res.getColor(R.color.green)) {
				GreenCounter++;
			} else if (color_value == res.getColor(R.color.orange_color)) {
				OrangeCounter++;
			} else if (color_value == res.getColor(R.color.red)) {
				RedCounter++;
			}
		}

		int total_counter = YellowCounter + GreenCounter + OrangeCounter
				+ RedCounter;

		// Low, Normal, Risk and High in fixed order, skipping empty counts.
		for (int iLoop = 0; iLoop < 4 && total_counter > 0; iLoop++) {
			if (iLoop == 0 && YellowCounter == 0)
				continue;
			if (iLoop == 1 && GreenCounter == 0)
				continue;
			if (iLoop == 2 && OrangeCounter == 0)
				continue;
			if (iLoop == 3 && RedCounter == 0)
				continue;

			SimpleSeriesRenderer renderers = new SimpleSeriesRenderer();
			if (iLoop == 0) {
				renderers.setColor(res.getColor(R.color.yellow));
				objPieSeries.add("Low", YellowCounter);
			} else if (iLoop == 1) {
				renderers.setColor(res.getColor(R.color.green));
				objPieSeries.add("Normal", GreenCounter);
			} else if (iLoop == 2) {
				renderers.setColor(res.getColor(R.color.orange_color));
				objPieSeries.add("Risk", OrangeCounter);
			} else {
				renderers.setColor(res.getColor(R.color.red));
				objPieSeries.add("High", RedCounter);
			}

			renderer.addSeriesRenderer(renderers);
		}

		set_average_for_pichart(reading_store);

		renderer.setShowLabels(true);

		GraphicalView objGraphicalView = ChartFactory.getPieChartView(
				MagicCare_DataShow.this, objPieSeries, renderer);

		// dataShowlayout here is the parameter, so the chart goes into the given BP container
		// rather than the main layout.
		dataShowlayout.addView(objGraphicalView, 0);
		
		objGraphicalView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				return true;
			}
		});
		
	}

    /**
     * Draws one pie for option6 with six classes from the systolic and diastolic parts of each
     * reading.
     */
    private void showDataAnalysisBP() {

        long startIndex, endIndex;
        int i;

        DecimalFormat newFormat = new DecimalFormat("#.##");
        newFormat.setMaximumFractionDigits(2);

        ArrayList<String> reading_store_sys;
        ArrayList<String> reading_store_dia;

        set_textsizes();
        dataShowlayout.removeAllViews();

        ScrollView listScrollView = (ScrollView) this
                .findViewById(R.id.listscrollview);
        listScrollView.fullScroll(ScrollView.FOCUS_UP);

        // Slice colors for the six classes, read by index.
        String[] color_bp_piechart = getResources().getStringArray(R.array.colors_bp_piechart);

        if (MagicCare_CommonData.RECORDED_DATA.size() != 0) {

            recordtempty.setVisibility(View.GONE);
            dataShowlayout.setVisibility(View.VISIBLE);
            piechartInfoIcon.setVisibility(View.VISIBLE);

            BPlinearLayout.setVisibility(View.GONE);

            graphHelp.setVisibility(View.VISIBLE);
            graphHelp.setTextColor(Color.BLACK);
            graphHelp.setTextSize(18);

            endIndex = MagicCare_CommonData.RECORDED_DATA.size() - 1;
            startIndex = 0;

            CategorySeries seriesSet = new CategorySeries("");
            DefaultRenderer pie_renderer = new DefaultRenderer();
            pie_renderer.setInScroll(true);
            pie_renderer.setZoomEnabled(true);
            pie_renderer.setPanEnabled(false);
            pie_renderer.setShowLegend(false);
            pie_renderer.setLegendTextSize(legendTextSize);
            pie_renderer.setZoomRate((float) 5);
            pie_renderer.setApplyBackgroundColor(true);
            pie_renderer.setBackgroundColor(res.getColor(R.color.mainmenubkgd));
            pie_renderer.setLabelsColor(Color.BLACK);
            pie_renderer.setShowLabels(true);
            pie_renderer.setLabelsTextSize(pichart_labelsTextSize);
            pie_renderer.setClickEnabled(true);
            pie_renderer.setStartAngle(90);

            // here update the top, left, bottom and right margin
            pie_renderer.setMargins(new int[]{topMargin, leftMargin, bottomMargin, rightMargin});

            // low,normal,high normal,mild,moderate,severe
            int bp_pichart_count[] = {0, 0, 0, 0, 0, 0};

            // Slice labels for the six classes, in the same order as the counts.
            String[] pichart_label = getResources().getStringArray(R.array.bp_type_text);

            reading_store_sys = new ArrayList<String>();
            reading_store_dia = new ArrayList<String>();

            endIndex = MagicCare_CommonData.RECORDED_DATA.size() - 1;
            startIndex = 0;

            reading_store_sys.clear();
            reading_store_dia.clear();

            String readings;

            // Readings are taken from the last record to the first; parts 0 and 1 are trimmed and
            // kept as systolic and diastolic.
            for (i = 0; startIndex <= endIndex; endIndex--, i++) {
                readings = MagicCare_CommonData.displayReadingValue(getApplicationContext(), pref, healthrecord.db_column6
                        .get((int) endIndex), healthrecord.db_column5
                        .get((int) endIndex));

                String[] token = readings.split("/");

                reading_store_sys.add(token[0].trim());
                reading_store_dia.add(token[1].trim());

            }

            int numBPLow = 0;
            int numBPNormal = 0;
            int numBPHighNormal = 0;
            int numBPMild = 0;
            int numBPModerate = 0;
            int numBPSevere = 0;

            int measure_type_code;
            String reading_sys, reading_dia;

            for (i = 0; i < reading_store_sys.size(); i++) {

                reading_sys = (String) reading_store_sys.get(i);
                reading_dia = (String) reading_store_dia.get(i);

                // getBPPieChartMaxMinType gives a class code; codes 0 to 5 are counted and any
                // other is ignored.
                measure_type_code = MagicCare_CommonData.getBPPieChartMaxMinType(getApplicationContext(), reading_sys,reading_dia);

                if (measure_type_code ==  0) {
                    numBPLow++;
                }
                else if (measure_type_code ==  1) {
                    numBPNormal++;
                }
                else if (measure_type_code ==  2) {
                    numBPHighNormal++;
                }
                else if (measure_type_code ==  3) {
                    numBPMild++;
                }
                else if (measure_type_code ==  4) {
                    numBPModerate++;
                }
                else if (measure_type_code ==  5) {
                    numBPSevere++;
                }

            }


            SimpleSeriesRenderer renderer;
            bp_pichart_count[0] = numBPLow;
            bp_pichart_count[1] = numBPNormal;
            bp_pichart_count[2] = numBPHighNormal;
            bp_pichart_count[3] = numBPMild;
            bp_pichart_count[4] = numBPModerate;
            bp_pichart_count[5] = numBPSevere;

            int item_total;
            item_total = numBPLow + numBPNormal + numBPHighNormal + numBPMild
                    + numBPModerate + numBPSevere;

            // Empty classes are skipped and nothing is added when all are empty; labels from
            // bp_type_text and colors from colors_bp_piechart are taken by the same index, so both
            // arrays need six entries.
            for (i = 0; i < 6; i++) {

                if (item_total <= 0)
                    break;

                if (i == 0 && numBPLow == 0)
                    continue;
                else if (i == 1 && numBPNormal == 0)
                    continue;
                else if (i == 2 && numBPHighNormal == 0)
                    continue;
                else if (i == 3 && numBPMild == 0)
                    continue;
                else if (i == 4 && numBPModerate == 0)
                    continue;
                else if (i == 5 && numBPSevere == 0)
                    continue;

                renderer = new SimpleSeriesRenderer();

                if (i == 0) {
                    // A color entry may be a decimal int or a "#rrggbb" text, handled as for the
                    // graph.
                    try {
                        renderer.setColor(Integer
                                .valueOf(color_bp_piechart[i]));
                    } catch (Exception e) {
                        renderer.setColor(Color.parseColor(color_bp_piechart[i]));
                    }
                    seriesSet.add(pichart_label[i], (bp_pichart_count[0]));
                } else if (i == 1) {
                    try {
                        renderer.setColor(Integer
                                .valueOf(color_bp_piechart[i]));
                    } catch (Exception e) {
                        renderer.setColor(Color.parseColor(color_bp_piechart[i]));
                    }
                    seriesSet.add(pichart_label[i], (bp_pichart_count[1]));
                } else if (i == 2) {
                    try {
                        renderer.setColor(Integer
                                .valueOf(color_bp_piechart[i]));
                    } catch (Exception e) {
                        renderer.setColor(Color.parseColor(color_bp_piechart[i]));
                    }
                    seriesSet.add(pichart_label[i], (bp_pichart_count[2]));
                } else if (i == 3) {
                    try {
                        renderer.setColor(Integer
                                .valueOf(color_bp_piechart[i]));
                    } catch (Exception e) {
                        renderer.setColor(Color.parseColor(color_bp_piechart[i]));
                    }
                    seriesSet.add(pichart_label[i], (bp_pichart_count[3]));
                } else if (i == 4) {
                    try {
                        renderer.setColor(Integer
                                .valueOf(color_bp_piechart[i]));
                    } catch (Exception e) {
                        renderer.setColor(Color.parseColor(color_bp_piechart[i]));
                    }
                    seriesSet.add(pichart_label[i], (bp_pichart_count[4]));
                } else {
                    try {
                        renderer.setColor(Integer
                                .valueOf(color_bp_piechart[i]));
                    } catch (Exception e) {
                        renderer.setColor(Color.parseColor(color_bp_piechart[i]));
                    }
                    seriesSet.add(pichart_label[i], (bp_pichart_count[5]));
                }

                pie_renderer.addSeriesRenderer(renderer);
            }


            // The average line uses systolic values only; set_average_for_pichart hides the help
            // line for option6.
            set_average_for_pichart(reading_store_sys);

            GraphicalView chart = ChartFactory.getPieChartView(this, seriesSet,
                    pie_renderer);
            dataShowlayout.addView(chart, 0);

            piechartInfoIcon.setFocusableInTouchMode(true);
            piechartInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show_custom_piechart_Range_dialogue(this, selectedOption);
                }
            });


            chart.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    return true;
                }
            });


        } else {

            recordtempty.setText("No reading record found.");
            recordtempty.setVisibility(View.VISIBLE);

            dataShowlayout.setVisibility(View.GONE);

            BPlinearLayout.setVisibility(View.GONE);

            piechartInfoIcon.setVisibility(View.GONE);


            num_measure.setText("Total Number of Measure: 0");

            graphHelp.setVisibility(View.GONE);

            from_to_date.setVisibility(View.VISIBLE);
            set_data_avg_tab_start_end_date();
        }

    }

	
	/**
	 * Classes one value of a BP part: above the normal maximum is red, within the inclusive range
	 * green, below it yellow. Systolic uses 90 to 120, diastolic 60 to 80 and pulse 60 to 100, so
	 * systolic 125 is red, 90 green and 85 yellow. Any other sdpType returns -1.
	 */
	private int getBPPieChartColor(Context c, String sysBP, int sdpType) {
        int color = -1;

        float bp_systolic_normal_min = 90.0f;
        float bp_systolic_normal_max = 120.0f;
        float bp_diastolic_normal_min = 60.0f;
        float bp_diastolic_normal_max = 80.0f;
        float bp_pulse_normal_min = 60.0f;
        float bp_pulse_normal_max = 100.0f;

        // Float.valueOf throws when the text is not a number.
        float sysValue = Float.valueOf(sysBP);

        switch (sdpType) {
            case 0:

                if (sysValue > bp_systolic_normal_max) {
                    color = c.getResources().getColor(R.color.red);
                } else if (sysValue >= bp_systolic_normal_min
                        && sysValue <= bp_systolic_normal_max) {
                    color = c.getResources().getColor(R.color.green);
                } else if (sysValue < bp_systolic_normal_min) {
                    color = c.getResources().getColor(R.color.yellow);
                }

                break;

            case 1:
                if (sysValue > bp_diastolic_normal_max) {
                    color = c.getResources().getColor(R.color.red);
                } else if (sysValue >= bp_diastolic_normal_min
                        && sysValue <= bp_diastolic_normal_max) {
                    color = c.getResources().getColor(R.color.green);
                } else if (sysValue < bp_diastolic_normal_min) {
                    color = c.getResources().getColor(R.color.yellow);
                }
                break;

            case 2:
                if (sysValue > bp_pulse_normal_max) {
                    color = c.getResources().getColor(R.color.red);
                } else if (sysValue >= bp_pulse_normal_min
                        && sysValue <= bp_pulse_normal_max) {
                    color = c.getResources().getColor(R.color.green);
                } else if (sysValue < bp_pulse_normal_min) {
                    color = c.getResources().getColor(R.color.yellow);
                }
                break;

            default:
                break;
        }
        return color;
    }


	
	/**
	 * Sets the help line to "Average: " with the calculated average and, for option1, the BG unit
	 * from settings. For option2 and option6 the text is set but the line is hidden.
	 */
	public void set_average_for_pichart(ArrayList<String> reading){
		
		String avg = "";
		
		avg = MagicCare_CommonData.calculate_avg_value_for_pichar(pref, reading);
		
		String unit = "";
		
		if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option1))) { // BG
			unit = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgunit);				
		} else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option2))) {
			unit = "";
			graphHelp.setVisibility(View.GONE);
		} else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option6))) {
			unit = "";
			graphHelp.setVisibility(View.GONE);
		}

		graphHelp.setText("Average: " + avg + unit);
			
	}
	
	/**
	 * Makes one opaque random color per entry of Add_SubOptionList and stores the list in
	 * GRAPH_COLOR for "Graph" or PICHART_COLOR otherwise. Colors are kept as decimal strings,
	 * which showDataAnalysis reads back with Integer.valueOf.
	 */
	public ArrayList<String> set_random_color(String optionfor){
		 
		int max_type = Add_SubOptionList.size();
		int i = 0;
		Random rnd = new Random();
		
		ArrayList<String> color = new ArrayList<String>();
		
		for (i = 0; i < max_type; i++) {
			int rnd_color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
					
			// From the second color on, a candidate equal to an earlier color, to green_color or
			// to Color.RED is drawn again, since i-- repeats this index.
			if (i != 0) {
				for (int j = 0; j < color.size(); j++) {
					if (rnd_color == Integer.valueOf(color.get(j))
							|| rnd_color == res.getColor(R.color.green_color) || rnd_color == Color.RED) { // already used or reserved color
						i--; // retry this index
						break;
					}

					// A candidate is kept only after it has been compared with every stored color.
					if (j == color.size() - 1) { // complete traversing and no same is found
						color.add(Integer.toString(rnd_color));
						break;
					}
				}
			} else {
				color.add(Integer.toString(rnd_color));
			}
		}
		
		if (optionfor.equalsIgnoreCase("Graph")) {
			GRAPH_COLOR = color;
		} else {
			PICHART_COLOR = color;
		}
		
		return color;
	}
	
	/**
	 * Adds Y color bands to the graph renderer: for BG the type's minimum with color 0 and its
	 * maximum with green, for HBA1C its minimum with green, then a closing item of -1. "All" and
	 * options other than option1 and option5 return without bands.
	 */
	private void dataGraphAddColorCodeItem(XYMultipleSeriesRenderer multipleSeriesRenderer) {

        double thres1, thres2, thres3, lastThres;
        int thres1ColorCode, thres2ColorCode, thres3ColorCode, lastThresColorCode;

        thres1 = -1;
        thres2 = -1;
        thres3 = -1;

        thres1ColorCode = 0;
        thres2ColorCode = 0;
        thres3ColorCode = 0;


		
		if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option1))) { // BG

            float[] min_max;

            if (selectedSubOption.equalsIgnoreCase("All")) // THEN USE DEFAULT SETTINGS
			{
				return;
			} else // MORE THAN A TYPE
			{
				datapart dp = new datapart();
				String[] token2 = dp.split(selectedSubOption, "/");

				// A '/' group gets bands only while the dummy graph is shown and was not
				// cancelled.
				if (token2.length > 1) {
					// before meal bg and after meal bg is selected
					if (is_dummy_graph_shown && !is_user_pressed_cancel) { // user did not press cancel
						if (selectedSubOption.equalsIgnoreCase("Before Breakfast") || selectedSubOption.equalsIgnoreCase("Before Lunch")
								|| selectedSubOption.equalsIgnoreCase("Before Dinner")) {

							min_max = MagicCare_CommonData.get_bg_minmax_of_type(getApplicationContext(), pref, token2[0]);
						} else if (selectedSubOption.equalsIgnoreCase("After Breakfast") || selectedSubOption.equalsIgnoreCase("After Lunch")
								|| selectedSubOption.equalsIgnoreCase("After Dinner")) {
							min_max = MagicCare_CommonData.get_bg_minmax_of_type(getApplicationContext(), pref, token2[1]);
						} else {
							min_max = MagicCare_CommonData.get_bg_minmax_of_type(getApplicationContext(), pref, token2[2]);
						}
					} else {
						return;
					}
				} else {
					// A single BG type takes its own minimum and maximum from settings.
					min_max = MagicCare_CommonData.get_bg_minmax_of_type(getApplicationContext(), pref, selectedSubOption);
				}
			}

            thres1 = min_max[0];
            thres1ColorCode = 0;

            thres3 = min_max[1];
            thres3ColorCode = res.getColor(R.color.green);
			
			
		} else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option2))) { // Systolic BP
			return;
			
		} else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option3))) { // Diastolic BP
			return;
			
		} else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option4))) { // Pulse
			return;
			
		} else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option5))) { // HBA1C
			float[] min_max;
			min_max = MagicCare_CommonData.get_hba1c_minmax_of_type(pref);

			thres1 = min_max[0];
            thres1ColorCode = res.getColor(R.color.green);

		} else {
			return;
		}

        if (thres1 != -1) {
            Pair<Double, Integer> Item1 = new Pair<Double, Integer>(thres1, thres1ColorCode);
            multipleSeriesRenderer.addYColorCodeRangeItem(Item1);
        }

        if (thres2 != -1) {
            Pair<Double, Integer> Item2 = new Pair<Double, Integer>(thres2, thres2ColorCode);
            multipleSeriesRenderer.addYColorCodeRangeItem(Item2);
        }

        if (thres3 != -1) {
            Pair<Double, Integer> Item3 = new Pair<Double, Integer>(thres3, thres3ColorCode);
            multipleSeriesRenderer.addYColorCodeRangeItem(Item3);
        }

        // closing item of the color code range
        lastThres = -1;
        lastThresColorCode = 0;

        // The closing item (-1, 0) is added in every case that gets this far.
        Pair<Double, Integer> lastItem = new Pair<Double, Integer>(lastThres, lastThresColorCode);
        multipleSeriesRenderer.addYColorCodeRangeLastItem(lastItem);

    }
	
	/**
	 * Builds the progress dialog for id 22 and keeps it in MyDialog; the back key can close it, a
	 * touch outside cannot. Other ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
		case 22:
			 // MyDialog is shown here as well as by showDialog.
			 MyDialog = new ProgressDialog(this);
			 MyDialog.setMessage("Loading, Please Wait...");
			 MyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			 MyDialog.setCanceledOnTouchOutside(false);
			 MyDialog.setCancelable(true);
			 MyDialog.show();
             dialog = MyDialog;
			 break;
		default:
			break;
		}

		return dialog;
	}
	
	
	/**
	 * Request 2 returns from the full-screen chart: the shared chart view is put back into this
	 * layout and the long press works again. Request 3 only logs the result.
	 */
	@Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {

	    switch(requestCode) { 
	    	case 2: {
				if (optionSelected == MagicCare_CommonData.DATA_GRAPH) {
					GraphicalView graphView = MagicCare_CommonData.graphView;
	
					// The view must leave its old parent, which the cast expects to be a
					// LinearLayout or none, before it can be added back here.
					if (dataShowlayout.getChildCount() > 0) {
						// Remove view
						dataShowlayout.removeViewAt(0);
					}
					
					LinearLayout graphViewParent = ((LinearLayout) graphView.getParent());
					if (graphViewParent != null && graphViewParent.getChildCount() > 0) {
						// Remove view
					    graphViewParent.removeViewAt(0);
					}
	
					dataShowlayout.addView(graphView);
					graphViewShown = false;
	
				} else {
					// Other tabs restore the shared pie chart view the same way.
					GraphicalView pieChartView = MagicCare_CommonData.pieChartView;
					
					if (dataShowlayout.getChildCount() > 0) {
						// Remove view
						dataShowlayout.removeViewAt(0);
					}
					
					LinearLayout pieChartViewParent = ((LinearLayout) pieChartView.getParent());
					if (pieChartViewParent != null && pieChartViewParent.getChildCount() > 0) {
						// Remove view
					    pieChartViewParent.removeViewAt(0);
					}
	
					dataShowlayout.addView(pieChartView);
					pieChartViewShown = false;
				}
	    	}
	    	break;
	    	
	    	case 3: {
	    		if(resultCode == Activity.RESULT_OK) { 
	    			Log.v("info", tag+" Result ok");
	    		} else {
	    			Log.v("info", tag+" Result cancel"); 
	    		}
	    	}
	    	break;
	    } 
	  }
	

	/**
	 * Shows the range legend: a BP drawing for option6, otherwise the low, normal and high limits
	 * for option1 or option5. The dialog is sized to the display width, less one eighth from 640
	 * px up.
	 */
	@SuppressLint("NewApi")
	private void show_custom_piechart_Range_dialogue(View.OnClickListener onClickListener, String selectedOption) {

		final Dialog dialog = new Dialog(this);
			
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option6))) {
			dialog.setContentView(R.layout.range_graph_bp_list);
		} else {
			dialog.setContentView(R.layout.range_data_list);
		}
		
		dialog.setCancelable(true);


        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = 0;
        int height = 0;
        
        // If the size lookup throws, width and height stay 0.
        try{
	        if (Build.VERSION.SDK_INT >= 13) {
	        	Point size = new Point();
	        	display.getSize(size);
	        	// we get the numbers
	        	width = size.x;
	        	height = size.y;
	        } else {
	        	width = display.getWidth();
	        	height = display.getHeight();
	        }
        } catch(Exception e){
        	// do nothing
        }
        
        // E.g. a width of 720 px gives 720 − 90 = 630.
        if (width >= 640) {
        	int value = width/8;
        	width = width - value;
        }
        
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        

        TextView titletext = (TextView) dialog.findViewById(R.id.title);

        String option = selectedOption +" "+ getResources().getString(R.string.range_text);
        
        titletext.setText(option);
		
		ImageView icon = (ImageView) dialog.findViewById(R.id.title_icon);
		int resourceId = getIconId(selectedOption);
		
		icon.setBackgroundResource(resourceId);
		
		
		if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option6))) {
			
			// The BP dialog also loses one fifth of a height from 640 px up, e.g. 1280 becomes
			// 1024.
			if (height >= 640) {
	        	int value = height/5;
	        	height = height - value;
	        	dialog.getWindow().setLayout(width, height);
	        }
			
			drawView = (DrawBPView) dialog.findViewById(R.id.DrawBpView);
			
			drawView.setXYPos(-1, -1);
        		
			
		} else {

			// Options other than option1 and option5 keep [0, 0], so all three rows show 0.0.
			float[] min_max = new float [2];

			if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option1))) { // BG
				min_max = MagicCare_CommonData.get_bg_minmax_range(getApplicationContext(), pref, selectedSubOption);
			} else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option5))) { // HBA1C
				min_max = MagicCare_CommonData.get_hba1c_minmax_of_type(pref);
			}

		    // for below value
		    TextView textLow = (TextView) dialog.findViewById(R.id.row1_value);
		    String low = getResources().getString(R.string.below_text);
		    // Float values print with a fraction, e.g. 70 shows as "70.0".
		    textLow.setText(low + " " + min_max[0]);

		    // for normal value
		    TextView textNormal = (TextView) dialog.findViewById(R.id.row2_value);
		    textNormal.setText(min_max[0] + " ~ " + min_max[1]);

		    // for above value
		    TextView textHigh = (TextView) dialog.findViewById(R.id.row3_value);
		    String high = getResources().getString(R.string.above_text);
		    textHigh.setText(high + " " + min_max[1]);
		
		}

		dialog.show();
		
	}
	
	/**
	 * Title icon by option: BP, BG or HBA1C icons, and the about icon for any other option.
	 */
	private int getIconId(String selectedOptionOfRange){
		
		int iconId = R.drawable.about;
		
		if (selectedOptionOfRange.equalsIgnoreCase(getResources().getString(R.string.option6))) { // BP
			iconId = R.drawable.bp_icon;
		} else if (selectedOptionOfRange.equalsIgnoreCase(getResources().getString(R.string.option1))) { // BG
			iconId = R.drawable.bg_icon;
		} else if (selectedOptionOfRange.equalsIgnoreCase(getResources().getString(R.string.option5))) { // HBA1C
			iconId = R.drawable.hb1ac_icon;
		}
		
		return iconId;
		
	}	
	 
	 
	 /**
	  * Restores the option stored in preferences and returns its index in OptionList, or 0 when it
	  * is absent. This runs only when a stored option exists and dataAnalysisOptionDataType
	  * differs from this tab; otherwise 0 is returned and the first option stays selected.
	  */
	 private int getSetListAndSubList(){
		 
		 int retType = 0 ;
		 
		 String tempSelectedOption = MagicCare_CommonData.get_measure_record_state(pref);
		 MagicCare_CommonData.dataAnalysisOptionSelected=tempSelectedOption;
		 
		if ((false == MagicCare_CommonData.dataAnalysisOptionSelected.equalsIgnoreCase("NA"))
				&& (MagicCare_CommonData.dataAnalysisOptionDataType!=optionSelected)) {
			// With no options both selections become "NA".
			if(OptionList.size()>0){
				for (int i=0;i<OptionList.size();i++){
					// Matching here is exact and case sensitive, unlike the dialog lookups.
					if(tempSelectedOption.equals(OptionList.get(i))){
						retType = i;
						break;
					}
					
				}
				
				selectedOption =OptionList.get(retType);
				
			}
			else{
				selectedOption ="NA";
				selectedSubOption = "NA";
				
			}
			 
			// A stored option missing from this tab is reported by toast, except "All".
			if(false == tempSelectedOption.equalsIgnoreCase(selectedOption) && false == tempSelectedOption.equalsIgnoreCase("All") ){
			MagicCare_CommonData.showToast(getApplicationContext(), tempSelectedOption +" is not found."); 
			}		
		 }
		return retType;
	}	
	 
					
		
	
	/**
	 * Picks a default sub-option index from the current hour for BG, BP or food; any other option
	 * gives 0.
	 */
	@SuppressWarnings("unused")
	private int getSubListOptionWithTime1(Context context,String option) {
		
		Calendar c = Calendar.getInstance();
		c.getTimeInMillis();
		// HOUR_OF_DAY runs from 0 to 23.
		int current_time = c.get(Calendar.HOUR_OF_DAY);
		int retType = 0;
		
		if (option.equalsIgnoreCase(context.getResources().getString(
				R.string.option1))) {
			boolean bFound = false;
			
			// BG meal types come from a comma-separated string resource.
			String []  selectionMealType = context.getResources().getString(
							R.string.BG_Settingtype_option3).split(",");
			
			// Hours 5 to 12 pick entry 0, 13 to 21 entry 1, 22 and 23 entry 2, 1 and 2 entry 3;
			// hours 0, 3 and 4 keep entry 0.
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
		
			// The first entry equal to the chosen type gives the index.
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
				retType+=1;
			}
				
		}
		// Sub_option of BP
		else if (option.equalsIgnoreCase(context.getResources().getString(
				R.string.option6))) {
			String []selectionMealType = context.getResources()
					.getStringArray(R.array.bp_suboption_array);
			
			String crrentMealType = selectionMealType[0];

			// BP: hours 5 to 7 pick entry 0, 8 to 12 entry 1, 13 to 18 entry 2, 19 to 21 entry 3,
			// 22 and 23 entry 4; other hours keep entry 0. Without a break, the last equal entry
			// gives the index.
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

			// Food uses the same hour ranges over its own sub-option array.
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
	
	
	
	
	
	/**
	 * The screen is rebuilt and reloaded on every resume, including the return from the
	 * full-screen chart, unless dataAnalysisOptionDataType equals this tab.
	 */
	@Override
	public void onResume(){
		super.onResume();
		Log.v("info", " onResume");
		if(MagicCare_CommonData.dataAnalysisOptionDataType!=optionSelected)
		set_screen_layout();
		return;
	}
	
	
	
	
	
	
	/**
	 * Runs Read_db_data off the UI thread and passes the load key through to onPostExecute, which
	 * draws on the UI thread.
	 */
	private class Read_data extends AsyncTask<String, Integer, String> {
			@Override
			protected String doInBackground(String... params) {
				// A task cancelled before it starts skips the query but still returns its key.
				if(isCancelled()==false)
				{
					Read_db_data();
				}
				return params[0];
			}

			@Override
			protected void onPostExecute(String result) {
				Log.v("info", tag+ "onPostExecute " + result);
				
				// Fills the record columns first; every drawing method below reads them.
				show_data_with_date_text();
				
				if(result.equalsIgnoreCase("showDataAnalysis"))
				{
					// option6 uses the BP versions of the pie and average views.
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
					// The graph tab counts all rows of the table, or of both tables for vs
					// options, to tell an empty table from an empty window.
					String total_no_of_enteries;
					if(selectedOption.equalsIgnoreCase(getResources().getString(R.string.option11))||
							selectedOption.equalsIgnoreCase(getResources().getString(R.string.option12))){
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
					// The count text must parse as an integer.
					if(Integer.valueOf(total_no_of_enteries)<1){
						is_table_empty = true;
					}
					else{is_table_empty=false;}
					
					
					// BG with no rows in its table and no record anywhere offers the sample graph
					// until a button of that dialog is pressed, and the buttons then draw. Later
					// loads add the dummy readings again unless Cancel was pressed.
					if(selectedOption.equalsIgnoreCase(getResources().getString(R.string.option1)))
					{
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
				
				// The progress dialog closes once drawing is done.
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
