package com.valvator.magiccare;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class MagicCare_DataShow extends Activity implements  View.OnClickListener, AdapterView.OnItemSelectedListener {
	private ArrayList<String> OptionList = null;
	private ArrayList<String> SubOptionList=null ;
	private ArrayList<String> Med_SubOptionList=null ;
	private ArrayList<String> Add_SubOptionList=new ArrayList<String>();
	private int optionSelected;
	LinearLayout dataShowlayout;
    public SharedPreferences pref;
    DecimalFormat newFormat;
    int first_spinner = 0;
    int first_spinner_counter = 0;
    MagicCare_CommonData.HealthRecord healthrecord = obj.new HealthRecord();
    private TextView graphHelp;
    private TextView recordtempty;
    private ImageView left_arrow;
    private ImageView right_arrow;
    private RelativeLayout text_data;
    private RelativeLayout avg_list_date;
    private LinearLayout week_row;
    /**
     * Rebuilds the option and sub-option lists for the current tab and selects the first entry of
     * each. It expects SubOptionList to be non-empty whenever OptionList is.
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
    		bgsub = get_set_types_in_settings(true);
    	} else if (optionSelected == MagicCare_CommonData.DATA_GRAPH){
    		s = getResources().getStringArray(R.array.graph_option_arrays);
    		bgsub = get_set_types_in_settings(false);
    		// In graph mode, types with no "/" in the first token fall back to the list form with
    		// "All" in front.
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
		// The first entry is kept without checking the enabled options, but only in the list tab
		// or when it reads "All".
		if (optionSelected == MagicCare_CommonData.DATA_LIST || s[0].equalsIgnoreCase("All"))
			OptionList.add(s[0]);
    	for(int i=0;i<s.length;i++)
    	{
    		isFound = false;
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
    				// A "vs" entry is kept only if its first word and its last word each contain
    				// some enabled option. The last word is checked only after the first one
    				// matches.
    				if(s[i].contains("vs")) {
	    				splitedStr = s[i].split(" ");
	    				int count = splitedStr.length;
	    				
	    				for(int p=0;p<m.length && !isFound1;p++) {
	    					if(splitedStr[0].contains(m[p]))
	    						isFound1 = true;
	    				}
	    				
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
    	for(int i=bgsub.length-1;i>=0;i--){
    		SubOptionList.add(bgsub[i]);
    	}
    	bgsub= MagicCare_CommonData.get_add_newdata_list_for_options(pref,getResources().getString(R.string.option2));
    	// Walks back from the end and stops at "Add New", so only entries after it are kept. They
    	// stay in reverse order, because this list is never reversed back.
    	for(int i=bgsub.length-1;i>=0;i--){
    		if(bgsub[i].equalsIgnoreCase("Add New"))
    			break;
    		Med_SubOptionList.add(bgsub[i]);
    	}
    	// The reverse-order add above plus this reverse keep the settings order. For example,
    	// ["All","A","B"] is added as B,A,All and comes back as All,A,B.
    	Collections.reverse(SubOptionList);
		if(OptionList.size()> 0)
		{
			selectedOption=OptionList.get(0);
			selectedSubOption=SubOptionList.get(0);
		}
    }
    public String[] get_set_types_in_settings_for_graph(){
    	String type = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgtype);
		datapart dp = new datapart();
		String[] tokens = dp.split(type,",");
		// A "/" in the first configured type swaps the whole result for the bg_setting_type3
		// array.
		String[] token2 = dp.split(tokens[0],"/");
		if(token2.length >1)
			tokens = getResources().getStringArray(R.array.bg_setting_type3);
		return tokens;
    }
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
			// "None" is a display placeholder. The stored value uses the "NA" marker instead.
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
		// The first first_spinner callbacks only advance the counter and do not reload. With the
		// initial value 0, every selection reloads.
		if(first_spinner_counter < first_spinner)
			first_spinner_counter++;
		else
			redraw_data_on_spinnerselection();
	}
	public void onNothingSelected(AdapterView<?> arg0) {}
	TextView suboption_spinner;
	TextView med_subspinner;
	String selectedOption;
	String selectedSubOption;
	String selected_option;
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
	String Bg_vs_selection = null;
	/**
	 * Rebuilds SubOptionList for the chosen option and resets the clickable state of both
	 * sub-spinners before choosing a default.
	 */
	private void setSubOptionListData(String selected_option) {
		String[] bgsub = null;
    	datapart dp = new datapart();
		SubOptionList.clear();
		suboption_spinner.setClickable(true);
		med_subspinner.setClickable(true);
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
			bgsub = MagicCare_CommonData.get_add_newdata_list_for_options(pref,selected_option);
		}
		else if(selected_option.equalsIgnoreCase(getResources().getString(R.string.option3))){
			bgsub = null;
		}
		else if(selected_option.equalsIgnoreCase(getResources().getString(R.string.option11))){	//Bg VS
			bgsub = get_set_types_in_settings_for_graph();
			Bg_vs_selection = getResources().getString(R.string.option5);
			MagicCare_CommonData.MED_SELECTED_SUBOPTION ="NA";
		}
		else if(selected_option.equalsIgnoreCase(getResources().getString(R.string.option12))){	//Med vs
			bgsub = get_set_types_in_settings_for_graph();
			Bg_vs_selection = getResources().getString(R.string.option2);
			// With no medicine entries, "None" is added and the medicine spinner is disabled so
			// the placeholder cannot be picked.
			if(Med_SubOptionList != null && Med_SubOptionList.size() > 0)
				MagicCare_CommonData.MED_SELECTED_SUBOPTION = Med_SubOptionList.get(0);
			else {
				med_subspinner.setClickable(false);
				Med_SubOptionList.add("None");				
				MagicCare_CommonData.MED_SELECTED_SUBOPTION = "NA";
			}
		}
		else if(selected_option.equalsIgnoreCase(getResources().getString(R.string.option13))){	//BP vs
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
		// A null list, whether from option3 or an unmatched option, gives a disabled "None"
		// sub-option stored as "NA".
		if(bgsub == null)
		{
			SubOptionList.add("None");
			suboption_spinner.setClickable(false);
			selectedSubOption="NA";
		}
		else
		{
			if(!selected_option.equalsIgnoreCase(getResources().getString(R.string.option2)) && !selected_option.equalsIgnoreCase(getResources().getString(R.string.option3)))
			{
				for(int i=bgsub.length-1;i>=0;i--){
		    		SubOptionList.add(bgsub[i]);
		    	}
			}
			else
			{
				// A single entry would be only the skipped first one, so a disabled "None" stands
				// in.
				if (bgsub.length==1) {
					suboption_spinner.setClickable(false);
					SubOptionList.add("None");
				} else if (optionSelected == MagicCare_CommonData.DATA_GRAPH) { 
					// Index 0 of the medicine list is never offered as a sub-option.
					for(int i=bgsub.length-1;i>0;i--){ //first entry skipped
			    		SubOptionList.add(bgsub[i]);
			    	}
				} else if (optionSelected == MagicCare_CommonData.DATA_LIST) {
					for(int i=bgsub.length-1;i>0;i--){//first entry skipped
			    		SubOptionList.add(bgsub[i]);
			    	}
					SubOptionList.add("All");
				} else {
			    	SubOptionList.add("All");
					for(int i=bgsub.length-1;i>0;i--){//first entry skipped
						Add_SubOptionList.add(bgsub[i]);
			    	}
				}
			}
			// Undoes the reverse-order adds. In the list tab "All" was appended last, so it ends
			// up first. For example, bgsub [h,X,Y] becomes All,X,Y.
			Collections.reverse(SubOptionList);
			
			// "NA" means no stored analysis sub-option, so the default is taken from the meal type
			// index.
			if(MagicCare_CommonData.dataAnalysisSubOptionSelected.equals("NA")) {
				int mealType = MagicCare_CommonData.getMealType(pref,getApplicationContext(),selected_option); 
				if (optionSelected == MagicCare_CommonData.DATA_GRAPH) {
					String subOption;
					String[] mealType1 = getResources().getStringArray(R.array.bg_setting_type3);
					bgsub = get_set_types_in_settings(false);
					// For indexes below the last two, only the label's first word is matched
					// against the graph types. The last two labels must match whole.
					if(mealType < mealType1.length-2) {
						subOption = (mealType1[mealType].split(" "))[0];
					}
					else {
						subOption = mealType1[mealType];
					}
						
					// Turns the meal type index into the position of the first graph type
					// containing that label. If none matches, the index is used unchanged.
					for(int i=0;i<bgsub.length;i++){
						if (bgsub[i].contains(subOption)) {
			    			mealType = i;
			    			break;
			    		}
			    	}
				}
				// Falls back to the first entry when the index is past the end of the list.
				if(SubOptionList.size()>mealType)
					selectedSubOption=SubOptionList.get(mealType);
				else
					selectedSubOption=SubOptionList.get(0);
			} else {
				// The stored sub-option is used only if the list holds it (ignoring case).
				// Otherwise the first entry stays selected.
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
	 * Splits the BG type setting on commas and can put "All" in front. For example, "A,B" gives
	 * ["All","A","B"], or ["A","B"] when is_all_selected is false.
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
	private View averageLineView;
	
	/**
	 * Sets view visibility for the current tab and then loads its data. The average graph tab does
	 * nothing here.
	 */
	private void showSelectedTabScreen(){
		if (optionSelected == MagicCare_CommonData.DATA_AVGGRAPH) {
			
		} else if (optionSelected == MagicCare_CommonData.DATA_AVGLIST) {
			week_row.setVisibility(View.GONE);
			text_data.setVisibility(View.VISIBLE);
			// In the average list, text_data is pinned to the bottom of its parent with a 3 px
			// margin.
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
			text_data.setVisibility(View.GONE);
			week_row.setVisibility(View.VISIBLE);
			avg_list_date.setVisibility(View.GONE);
			
			right_arrow.setVisibility(View.VISIBLE);
            left_arrow.setVisibility(View.VISIBLE);
            loading_data_from_db("showDataGraph");
		} else if (optionSelected == MagicCare_CommonData.DATA_PICHART) {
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
	 * Empties datashow_rel and lays it out below the spinner row, with margins, stretched to the
	 * parent's bottom.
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
	private TextView from_to_date;
	private TextView num_measure;
	/**
	 * Averages the three blood pressure values over four windows (7 days, 30 days, 3 months, 6
	 * months) and shows the six-month count.
	 */
	private void showDataAvgBpList(){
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
			// Iterates by RECORDED_DATA's size but reads healthrecord's columns, so both must hold
			// the same number of rows in the same order.
			for(int j=0;j< MagicCare_CommonData.RECORDED_DATA.size();j++)
			{
				current = Long.valueOf(healthrecord.db_column7.get(j)).longValue();
				// Assumes start_time[0..3] runs from the latest start to the earliest. Then the
				// first window that holds the reading is the shortest one, and the break stops it
				// from being counted again.
				for(int i=0;i<4;i++)
				{
					// Readings later than end_time are left out of every window.
					if(current >= start_time[i] && current <= end_time)
					{
						reading = MagicCare_CommonData.displayReadingValue(getApplicationContext(),pref, 
								healthrecord.db_column6.get(j), healthrecord.db_column5.get(j));
						// Each reading must format as three slash-separated numbers. With fewer
						// parts the indexing below throws, and a non-numeric part makes
						// Float.valueOf throw.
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
						break;
					}
				}
			}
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
			
			// Divides the six-month count by 180 days. For example, 90 readings give 0.5 and show
			// "< 1", and 360 readings give 2.
			float avg_per_day = valuesbp3[3].size() / 180f;
			int total_no_reading = valuesbp3[3].size();
			
			num_measure.setText("Total Number of Measure: "+total_no_reading);
			from_to_date.setText("Average measure per day: "+ (avg_per_day >1 ? newFormat.format(avg_per_day) : "< 1"));
			dataShowlayout.addView(avgListTablelayout, 0);
		} else {
			// With no records, the table is hidden and the summary shows placeholder values.
			recordtempty.setText("No reading record found");
			recordtempty.setVisibility(View.VISIBLE);
			dataShowlayout.setVisibility(View.GONE);
			averageLineView.setVisibility(View.GONE);
			num_measure.setText("Total Number of Measure: 0");
			from_to_date.setText("Average measure per day: NA");
		}
	}
}
