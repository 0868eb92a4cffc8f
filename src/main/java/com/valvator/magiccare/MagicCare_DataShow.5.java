package com.valvator.magiccare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MagicCare_DataShow extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	String Bg_vs_selection = null;
	private TextView num_measure;
	private TextView from_to_date;
	private RelativeLayout text_data;
	private int optionSelected;
	String selectedOption;
	String selectedSubOption;
	private ImageView piechartInfoIcon;
	boolean isAnyMeasureDataPresentINDB = false;

	MagicCare_CommonData.HealthRecord healthrecord = obj.new HealthRecord();


	// CONFIGURE THE SIZES FOR SCREEN RELATED
	int bottomMargin,topMargin,leftMargin,rightMargin;
	int pointTextSize;
	int axisTitleTextSize;
	int labelsTextSize;
	int legendTextSize;
	int legendheight;
	int pichart_labelsTextSize;
	int chartTitleTextSize;
	int chartValueTextSize;
	int chartValueSpacing;
	int displayChartvalueDistance;


	int lineWidth;
	ProgressDialog MyDialog;

	public Read_data down;
	public SharedPreferences pref;

	@SuppressLint("NewApi")
	public void set_textsizes() {
		// Tablet and phone get separate size sets below. Every size is a dp value turned into
		// pixels by scaling with the screen density and adding 0.5 before the int cast, so it
		// rounds to the nearest pixel. For example, 10 dp at density 1.5 gives 15.5, which
		// truncates to 15, and at density 2.0 it gives 20.5, which becomes 20.
		Configuration configuration = getResources().getConfiguration();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		boolean isTablet = false;
		// smallestScreenWidthDp exists only from API 13 on. Older devices fall back to the
		// large/xlarge screen-size bucket instead.
		if (Build.VERSION.SDK_INT >= 13) {

			int widthDps = configuration.smallestScreenWidthDp;
			// The test is strictly greater than 600, so a device whose smallest width is exactly
			// 600 dp gets the phone sizes.
			if (widthDps > 600) {
				isTablet = true;
			}
		} else {
			isTablet = (((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) || ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE));
		}
		if (!isTablet) {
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
		// Any load still running is cancelled first, so only one task fills the shared
		// RECORDED_DATA list at a time.
		if (down != null) {
			if (down.getStatus() != AsyncTask.Status.FINISHED) {
				down.cancel(true);
			}
		}
		// A dialog left open by the earlier load is dismissed before the new one is shown, so two
		// progress dialogs never stack.
		if (MyDialog != null) {
			if (MyDialog.isShowing()) {
				MyDialog.dismiss();
			}
		}
		showDialog(22);
		down = new Read_data();
		down.execute(string_type);

	}

	// READ DATA FROM DATABASE ON BASIS OF SELECTED OPTION AND SUB OPTION FROM
	// SETTING SCREEN.
	private void Read_db_data() {
		// Slot 1 is filled only in the option11/option12/option13 branch. All other queries
		// receive it as null.
		String[] table_name = new String[2];
		// option1 is stored in the "BG" table, and every other option name is used as the table
		// name unchanged.
		if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option1))) {
			table_name[0] = "BG";
		} else {
			table_name[0] = selectedOption;

		}
		datapart data_part_obj = new datapart();
		// The shared result list and all record columns are emptied before any query.
		// show_data_with_date_text only appends, so without this, old rows would add to the new
		// ones.
		MagicCare_CommonData.RECORDED_DATA.clear();
		healthrecord.db_column2.clear();
		healthrecord.db_column3.clear();
		healthrecord.db_column4.clear();
		healthrecord.db_column5.clear();
		healthrecord.db_column6.clear();
		healthrecord.db_column7.clear();
		healthrecord.db_column8.clear();
		healthrecord.db_column9.clear();

		// The list view is checked first, so option2 and option3 reach the medicine/exercise pie
		// query only when the list view is not selected.
		if (optionSelected == MagicCare_CommonData.DATA_LIST) {

			//if "All" is selected, entries of all tables are listed.
			if (table_name[0].equalsIgnoreCase("All")) {
                String[] BG_SELECTED_SUBOPTION;
                // When the first configured BG type holds a "/", the full bg_setting_type3 array
                // is queried instead of the configured types.
                BG_SELECTED_SUBOPTION = get_set_types_in_settings(false);
				String[] BP_SELECTED_SUBOPTION = getResources().getStringArray(
						R.array.bp_suboption_array);
				String[] temp1 = data_part_obj.split(
						BG_SELECTED_SUBOPTION[0], "/");
				if (temp1.length > 1)
					BG_SELECTED_SUBOPTION = getResources().getStringArray(
							R.array.bg_setting_type3);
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
				// selectedSubOption and selectedOption must be non-null here, since
				// equalsIgnoreCase is called on them.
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
					// A sub option holding a "/" stands for a group. A "Before Breakfast" first
					// part selects the whole bg_before_type set, and any other first part selects
					// bg_after_type.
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
				// Pie and graph run the same query and differ only in the last flag, which is true
				// for the pie and false for the graph.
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
			// The flag is reset and then set by a separate count over all tables, so it reflects
			// whether any measurement exists, not just rows in the selected range.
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

			// The average list reads from milliseconds[3] up to the six-month start date, instead
			// of using the record start and end times.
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

		if (MagicCare_CommonData.RECORDED_DATA.size() != 0) {
			datapart obj111 = new datapart();
			// Each record must split on "#" into at least 8 fields. A shorter record throws an
			// index-out-of-range error here.
			for (int i = 0; i < MagicCare_CommonData.RECORDED_DATA.size(); i++) {
				String[] s = obj111.split(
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

			if (text_data.getVisibility() == View.VISIBLE) {
                num_measure.setText("Total Number of Measure: "
                        + MagicCare_CommonData.RECORDED_DATA.size());
				from_to_date.setVisibility(View.VISIBLE);
				// The list range shows the first and last entries of column 3. This matches the
				// oldest and newest dates only if the query returns rows in date order.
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
                // With no data, the count shows 0 and the date range is hidden.
                num_measure.setText("Total Number of Measure: "
                        + MagicCare_CommonData.RECORDED_DATA.size());
			from_to_date.setVisibility(View.GONE);
		}
		// The pie chart info icon is hidden after every load, whether or not data was found.
		piechartInfoIcon.setVisibility(View.GONE);
	}

	public String get_curent_date_time() {
		Time mytime = new Time(Time.getCurrentTimezone());
		mytime.setToNow();

		String date, year, cur_date;

		// The "00" pattern pads fields to two digits, so day 5 becomes "05". The result has the
		// form day-month-year.
		DecimalFormat mFormat = new DecimalFormat("00");

		date = mFormat.format(mytime.monthDay);
		String month1 = mFormat.format(mytime.month);
		year = Integer.toString(mytime.year);
		cur_date = date + "-" + month1 + "-" + year;
		return cur_date;
	}
}
