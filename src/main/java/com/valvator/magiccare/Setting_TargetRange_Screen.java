/*
 * Shows an editable table of blood-glucose target ranges, one row per category, plus an HbA1c
 * range, and saves them when the right bar button is pressed. onCreate shows a progress dialog and
 * starts a short timer. When the timer ends, populateScreenBody inflates the table, binds its
 * fields and calls set_tables_data, which fills the rows from the saved settings.
 * save_tables_entries reads the fields back, checks that each minimum is below its maximum, and
 * writes the values through MagicCare_CommonData. The rows come from the category setting, so
 * bg_categories must be filled by set_tables_data before anything is saved.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Setting_TargetRange_Screen extends Activity implements
		View.OnClickListener {

	private LinearLayout leftButton;
	private LinearLayout rightButton;
	/**
	 * Holds the dialog that populateScreenBody, the timer and onDestroy all dismiss. Dismissing is
	 * guarded, so more than one call does no harm.
	 */
	private ProgressDialog showScreenDialog = null;
	/**
	 * Kept so that onDestroy can cancel it, which stops populateScreenBody from running on a
	 * closed screen.
	 */
	private CountDownTimer screenShowTimer = null;

	private TableLayout BG_table;
	private EditText bg_rowmin[];
	private EditText bg_rowmax[];
	private TextView BG_RANGE;
	private RelativeLayout Target_Tables;
	Activity myReference;
	/**
	 * Stays null until set_tables_data runs. The save loop walks it, so it fixes how many rows are
	 * read back.
	 */
	String bg_categories[] = null;
	/**
	 * Size of the row arrays, taken from the full bg_setting_type3 category list.
	 */
	int length;

	TextView BG_table_unit;
	private TextView HBA1C_RANGE;

	private EditText hba1c_min, hba1c_max;

	public SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_target_range);
		myReference = this;
		pref = PreferenceManager.getDefaultSharedPreferences(this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		showScreenDialog = new ProgressDialog(Setting_TargetRange_Screen.this);
		showScreenShowProgressDialog();
		// Builds the screen body shortly after the progress dialog is shown
		screenShowTimer = new CountDownTimer(200, 50) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				populateScreenBody();
				Setting_TargetRange_Screen.this.dismissScreenShowProgressDialog();

			}
		}.start();
		// onFinish runs on the UI thread only after onCreate returns, so these arrays exist before
		// populateScreenBody fills them.
		length = getResources().getStringArray(R.array.bg_setting_type3).length;
		bg_rowmin = new EditText[length];
		bg_rowmax = new EditText[length];

	}

	public void populateScreenBody(){
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
		scrollView.fullScroll(ScrollView.FOCUS_LEFT);
		RelativeLayout body = (RelativeLayout) findViewById(R.id.scrollviewbody);
		// The range body is inflated with no parent and added at index 0 of the scroll body. After
		// that, the findViewById calls below can reach its views through the activity's content
		// hierarchy.
		RelativeLayout range = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.setting_targetrange_screen_body, null);
		body.addView(range, 0);

		BG_table = (TableLayout) findViewById(R.id.bg_table);
		// Eight min/max pairs are bound here, one for each row in the layout.
		bg_rowmin[0] = (EditText) findViewById(R.id.bg_row1min);
		bg_rowmax[0] = (EditText) findViewById(R.id.bg_row1max);

		bg_rowmin[1] = (EditText) findViewById(R.id.bg_row2min);
		bg_rowmax[1] = (EditText) findViewById(R.id.bg_row2max);

		bg_rowmin[2] = (EditText) findViewById(R.id.bg_row3min);
		bg_rowmax[2] = (EditText) findViewById(R.id.bg_row3max);

		bg_rowmin[3] = (EditText) findViewById(R.id.bg_row4min);
		bg_rowmax[3] = (EditText) findViewById(R.id.bg_row4max);

		bg_rowmin[4] = (EditText) findViewById(R.id.bg_row5min);
		bg_rowmax[4] = (EditText) findViewById(R.id.bg_row5max);

		bg_rowmin[5] = (EditText) findViewById(R.id.bg_row6min);
		bg_rowmax[5] = (EditText) findViewById(R.id.bg_row6max);

		bg_rowmin[6] = (EditText) findViewById(R.id.bg_row7min);
		bg_rowmax[6] = (EditText) findViewById(R.id.bg_row7max);

		bg_rowmin[7] = (EditText) findViewById(R.id.bg_row8min);
		bg_rowmax[7] = (EditText) findViewById(R.id.bg_row8max);

		hba1c_min = (EditText) findViewById(R.id.hba1c_min);
		hba1c_max = (EditText) findViewById(R.id.hba1c_max);

		leftButton = (LinearLayout) findViewById(R.id.ltbuttonbar_status);
		leftButton.setOnClickListener(this);
		rightButton = (LinearLayout) findViewById(R.id.rtbuttonbar_status);
		rightButton.setOnClickListener(this);

		// Must come after every field is bound, because it writes text into them.
		set_tables_data();

		dismissScreenShowProgressDialog();
	}

	@Override
	public void onClick(View view) {
		if (view == leftButton) {
			finish();
		} else if (view == rightButton) {
			// On failure, save_tables_entries has already shown a toast, so the screen stays open
			// for the user to correct the value.
			boolean status = save_tables_entries();
			if (status) {
				Toast.makeText(Setting_TargetRange_Screen.this,
						"Your Target Range Saved Successfully",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * Checks and stores each category row in order, then the HbA1c pair. It returns true only when
	 * all of them parse and have min < max. Each valid row is written as soon as it passes, so the
	 * rows before a failing row are already stored. For example, if row 0 is 70/140 and row 1 is
	 * 150/100, row 0 is saved, then a toast is shown and false is returned.
	 */
	public boolean save_tables_entries() {
		boolean status = false;
		// Loops over bg_categories, not length, so only the visible rows are read.
		for (int i = 0; i < bg_categories.length; i++) {

			float min = 0, max = 0;
			try {
				// An empty or non-numeric field throws NumberFormatException. It is caught here,
				// and a toast names the category.
				min = Float.valueOf(bg_rowmin[i].getText().toString());
			} catch (Exception e) {
				Toast.makeText(Setting_TargetRange_Screen.this,
						bg_categories[i] + " Min. value should be valid",
						Toast.LENGTH_SHORT).show();
				return status;

			}
			try {
				max = Float.valueOf(bg_rowmax[i].getText().toString());

			} catch (Exception e) {
				Toast.makeText(Setting_TargetRange_Screen.this,
						bg_categories[i] + " Max. value should be valid",
						Toast.LENGTH_SHORT).show();
				return status;
			}
			// Equal values fail too, since the check is strict.
			if (min < max) {
				MagicCare_CommonData.set_bg_minmax_of_type(pref,
						bg_categories[i], min, max);
			} else {
				status = false;
				Toast.makeText(
						Setting_TargetRange_Screen.this,
						bg_categories[i]
								+ " Max. value should be greater than min. value",
						Toast.LENGTH_SHORT).show();
				return status;
			}
		}

		float hba1c_minmax[] = new float[2];

		try {
			hba1c_minmax[0] = Float.parseFloat((hba1c_min.getText().toString()));
		} catch (Exception e) {
			Toast.makeText(Setting_TargetRange_Screen.this,
					"HBA1C Min. value should be valid", Toast.LENGTH_SHORT)
					.show();
			return status;

		}
		try {
			hba1c_minmax[1] = Float.parseFloat((hba1c_max.getText().toString()));
		} catch (Exception e) {

			Toast.makeText(Setting_TargetRange_Screen.this,
					"HBA1Cs Max. value should be valid", Toast.LENGTH_SHORT)
					.show();
			return status;
		}

		// status becomes true only here, once the last check has passed.
		if (hba1c_minmax[0] < hba1c_minmax[1]) {
			status = true;
			MagicCare_CommonData.set_hba1c_minmax_of_type(pref,
					hba1c_minmax[0], hba1c_minmax[1]);
		} else {
			status = false;
			Toast.makeText(Setting_TargetRange_Screen.this,
					"HBA1C Max. value should be greater than min. value",
					Toast.LENGTH_SHORT).show();
		}

		return status;
	}

	/**
	 * Reads the saved category setting and splits it on ",". If the first token also splits on "/"
	 * into more than one part, the full bg_setting_type3 list is used instead. For example,
	 * "A/B,C" gives the first token "A/B", which has two parts, so the whole resource array is
	 * returned.
	 */
	public String[] get_set_types_in_settings() {
		String type = MagicCare_CommonData
				.get_setting_data(getApplicationContext(), pref,
						MagicCare_CommonData.SETTING_Bgtype);
		datapart dp = new datapart();
		String[] tokens = dp.split(type, ",");
		String token2[] = dp.split(tokens[0], "/");
		if (token2.length > 1) {
			tokens = getResources().getStringArray(R.array.bg_setting_type3);
		}
		return tokens;
	}

	/**
	 * Shows the unit and makes visible one row per category with its saved range. Every row is
	 * hidden first, then only the first bg_categories.length rows are shown again. An empty saved
	 * unit is shown as mg/dl.
	 */
	public void set_tables_data() {
		String unit = MagicCare_CommonData
				.get_setting_data(getApplicationContext(), pref,
						MagicCare_CommonData.SETTING_Bgunit);
		BG_table_unit = (TextView) findViewById(R.id.bg_table_unit);
		if (unit.length() != 0) {
			BG_table_unit.setText("Unit : " + unit);
		} else
			BG_table_unit.setText("Unit : mg/dl");
		bg_categories = get_set_types_in_settings();
		TableRow[] bg_tr;
		TextView[] bg_type;
		bg_tr = new TableRow[length];
		bg_type = new TextView[length];
		bg_type[0] = (TextView) findViewById(R.id.bg_type1);
		bg_type[1] = (TextView) findViewById(R.id.bg_type2);
		bg_type[2] = (TextView) findViewById(R.id.bg_type3);
		bg_type[3] = (TextView) findViewById(R.id.bg_type4);
		bg_type[4] = (TextView) findViewById(R.id.bg_type5);
		bg_type[5] = (TextView) findViewById(R.id.bg_type6);
		bg_type[6] = (TextView) findViewById(R.id.bg_type7);
		bg_type[7] = (TextView) findViewById(R.id.bg_type8);

		bg_tr[0] = (TableRow) findViewById(R.id.bg_row1);
		bg_tr[0].setVisibility(View.GONE);
		bg_tr[1] = (TableRow) findViewById(R.id.bg_row2);
		bg_tr[1].setVisibility(View.GONE);
		bg_tr[2] = (TableRow) findViewById(R.id.bg_row3);
		bg_tr[2].setVisibility(View.GONE);
		bg_tr[3] = (TableRow) findViewById(R.id.bg_row4);
		bg_tr[3].setVisibility(View.GONE);
		bg_tr[4] = (TableRow) findViewById(R.id.bg_row5);
		bg_tr[4].setVisibility(View.GONE);
		bg_tr[5] = (TableRow) findViewById(R.id.bg_row6);
		bg_tr[5].setVisibility(View.GONE);
		bg_tr[6] = (TableRow) findViewById(R.id.bg_row7);
		bg_tr[6].setVisibility(View.GONE);
		bg_tr[7] = (TableRow) findViewById(R.id.bg_row8);
		bg_tr[7].setVisibility(View.GONE);

		for (int i = 0; i < bg_categories.length; i++) {

			bg_tr[i].setVisibility(View.VISIBLE);
			bg_type[i].setText(bg_categories[i]);
			float min_max[] = MagicCare_CommonData.get_bg_minmax_of_type(
					getApplicationContext(), pref, bg_categories[i]);
			// The format uses Locale.US so the decimal separator is always '.', which
			// Float.valueOf can read back on save. "#.#" gives at most one decimal and drops a
			// zero fraction, so 7.0 shows as "7" and 6.5 as "6.5".
			DecimalFormat newFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
			newFormat.setMaximumFractionDigits(1);
			bg_rowmin[i].setText(newFormat.format(min_max[0]));
			bg_rowmax[i].setText(newFormat.format(min_max[1]));
		}
		float value[] = MagicCare_CommonData.get_hba1c_minmax_of_type(pref);
		// Concatenating a float uses Float.toString, so 7 shows as "7.0", unlike the glucose
		// fields.
		hba1c_min.setText((value[0] + ""));
		hba1c_max.setText((value[1] + ""));
	}

	/**
	 * Builds table rows in code rather than from the layout. Each category gets four cells, with
	 * "Glucose" only in the first row's first cell and the category name in the second cell. A
	 * final three-cell row is labelled HBA1C. Rows are added to BG_table, which must already be
	 * bound.
	 */
	public void set_tables_rows() {
		String type = MagicCare_CommonData
				.get_setting_data(getApplicationContext(), pref,
						MagicCare_CommonData.SETTING_Bgtype);
		datapart dp = new datapart();
		String[] tokens = dp.split(type, ",");
		TableRow[] bg_tr = new TableRow[tokens.length];
		int total_coloumns = 4;
		for (int i = 0; i < tokens.length; i++) {

			bg_tr[i] = new TableRow(this);
			bg_tr[i].setLayoutParams(new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 150));

			TextView col[] = new TextView[total_coloumns];
			LinearLayout lin[] = new LinearLayout[total_coloumns];
			for (int j = 0; j < total_coloumns; j++) {
				lin[j] = new LinearLayout(this);

				TableRow.LayoutParams lparams = new TableRow.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.MATCH_PARENT);
				lin[j].setLayoutParams(lparams);
				// The margins are set after the params are attached, which still works because the
				// view holds this same object.
				lparams.setMargins(1, 1, 0, 1);
				lin[j].setGravity(Gravity.CENTER);
				lin[j].setPadding(2, 2, 2, 2);

				col[j] = new TextView(this);

				TableRow.LayoutParams lparams1 = new TableRow.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.MATCH_PARENT);
				col[j].setLayoutParams(lparams1);
				col[j].setGravity(Gravity.CENTER);
				col[j].setTextColor(Color.BLACK);
				col[j].setTextSize(15);
				col[j].setPadding(2, 2, 2, 2);
				lin[j].addView(col[j]);
				bg_tr[i].addView(lin[j]);
			}

			if (i == 0) {
				col[0].setText("Glucose");
			}

			col[1].setText(tokens[i]);

			BG_table.addView(bg_tr[i], new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		}

		TableRow hba1c_tr = new TableRow(Setting_TargetRange_Screen.this);
		total_coloumns = 3;
		hba1c_tr.setLayoutParams(new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 150));

		TextView col[] = new TextView[total_coloumns];
		LinearLayout lin[] = new LinearLayout[total_coloumns];
		for (int j = 0; j < total_coloumns; j++) {
			lin[j] = new LinearLayout(this);

			TableRow.LayoutParams lparams = new TableRow.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.MATCH_PARENT);
			lin[j].setLayoutParams(lparams);
			lparams.setMargins(1, 1, 0, 1);
			lin[j].setGravity(Gravity.CENTER);
			lin[j].setPadding(2, 2, 2, 2);

			col[j] = new TextView(this);

			TableRow.LayoutParams lparams1 = new TableRow.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.MATCH_PARENT);
			col[j].setLayoutParams(lparams1);
			col[j].setGravity(Gravity.CENTER);
			col[j].setTextColor(Color.BLACK);
			col[j].setTextSize(15);
			col[j].setPadding(2, 2, 2, 2);
			lin[j].addView(col[j]);
			hba1c_tr.addView(lin[j]);

		}
		col[0].setText("HBA1C");
		BG_table.addView(hba1c_tr, new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = true;
		// Back closes the screen without saving and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else
			status = super.onKeyDown(keyCode, event);
		return status;
	}

	// Show ProgressDialog
	public void showScreenShowProgressDialog() {
		if (showScreenDialog != null) {
			showScreenDialog.setMessage("Please wait... getting threshold");
			showScreenDialog.setCancelable(false);
			showScreenDialog.show();
		}
	}

	// Hide ProgressDialog
	public void dismissScreenShowProgressDialog() {
		if (showScreenDialog != null && showScreenDialog.isShowing())
			showScreenDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the dialog from outliving its window, and cancelling the timer
		// stops a pending populateScreenBody call.
		dismissScreenShowProgressDialog();
		if (screenShowTimer != null)
			screenShowTimer.cancel();
	}

}
