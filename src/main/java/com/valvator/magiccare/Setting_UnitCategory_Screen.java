/*
 * Lets the user choose the blood-glucose unit (mmol/L or mg/dl) and one of three category types.
 * Both choices are held in unit_to_save and selected_type until SAVE is pressed. save_data then
 * writes the unit and, only when it changed, converts every stored glucose range to the new unit.
 * After that it writes the chosen type. Cancel and Back close the screen without writing anything.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Setting_UnitCategory_Screen extends Activity implements
		View.OnClickListener {

	private TextView BG_TYPE;
	private TextView BG_UNIT;
	private TextView BG_RANGE;
	private TextView HBA1C_RANGE;
	private TextView CREATE_CLOUND;

	private RelativeLayout BG_TYPE_UNIT;
	private RelativeLayout UNIT_SELECT;
	private TextView BG_MMOL;
	private TextView BG_MGDL;

	private RadioButton radio_cat1;
	private RadioButton radio_cat2;
	private RadioButton radio_cat3;

	private Button SAVE;
	private Button CANCEL;

	private Resources res;

	private int status;

	List<String> BGUNITLIST = new ArrayList<String>();
	String set_data[] = new String[MagicCare_CommonData.setting_detail.length];

	private final String MMOL_L = "mmol/L";
	private final String MG_DL = "mg/dl";
	/**
	 * Starts as the saved unit and is replaced by taps on the unit labels. save_data compares it
	 * with the stored unit to decide whether to convert.
	 */
	private String unit_to_save = "";
	/**
	 * 0 means no radio click has been recorded, and then save_data leaves the stored type
	 * unchanged. The radio button checked by set_unit_type_default_data does not set it.
	 */
	int selected_type = 0;
	public SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_unit_category);

		pref = PreferenceManager.getDefaultSharedPreferences(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		res = getResources();

		BG_TYPE_UNIT = (RelativeLayout) findViewById(R.id.bg_unit_type_rel);
		UNIT_SELECT = (RelativeLayout) findViewById(R.id.unit_select);

		BG_MMOL = (TextView) findViewById(R.id.mmol);
		BG_MMOL.setOnClickListener(this);
		BG_MGDL = (TextView) findViewById(R.id.mgdl);
		BG_MGDL.setOnClickListener(this);

		radio_cat1 = (RadioButton) findViewById(R.id.radio_cat1);
		radio_cat2 = (RadioButton) findViewById(R.id.radio_cat2);
		radio_cat3 = (RadioButton) findViewById(R.id.radio_cat3);

		SAVE = (Button) findViewById(R.id.save_btn);
		SAVE.setOnClickListener(this);
		CANCEL = (Button) findViewById(R.id.cancel);
		CANCEL.setOnClickListener(this);
		{
			unit_to_save = MagicCare_CommonData.get_setting_data(
					getApplicationContext(), pref,
					MagicCare_CommonData.SETTING_Bgunit);
		}
		set_unit_type_default_data();
	}

	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
		case R.id.radio_cat1:
			if (checked)
				selected_type = 1;
			break;
		case R.id.radio_cat2:
			if (checked)
				selected_type = 2;
			break;
		case R.id.radio_cat3:
			if (checked)
				selected_type = 3;
			break;

		}
	}

	@Override
	public void onClick(View view) {
		if (view == BG_MMOL) {
			// A tap on the unit that is already selected does nothing, so the background is not
			// redrawn.
			if (!unit_to_save.equalsIgnoreCase(MMOL_L)) {
				unit_to_save = MMOL_L;

				change_unit_bg();
			}
		} else if (view == BG_MGDL) {
			if (!unit_to_save.equalsIgnoreCase(MG_DL)) {
				unit_to_save = MG_DL;
				change_unit_bg();
			}
		} else if (view == SAVE) {

			save_data();
			Toast.makeText(Setting_UnitCategory_Screen.this,
					"Your data Saved Successfully", Toast.LENGTH_SHORT).show();
			finish();
		} else if (view == CANCEL) {
			finish();

		}

	}

	/**
	 * Converts the stored min/max of every known category to the unit that was just saved. It
	 * reads SETTING_Bgunit, so save_data must write the new unit before calling it. The category
	 * list comes from the three option strings. If any option contains "/", the full
	 * bg_setting_type3 array is appended and the scan stops there.
	 */
	public void save_tables_entries() {
		String delimeter = ",";

		String unit = MagicCare_CommonData
				.get_setting_data(getApplicationContext(), pref,
						MagicCare_CommonData.SETTING_Bgunit);

		String type = getResources().getString(R.string.BG_Settingtype_option1)
				+ delimeter
				+ getResources().getString(R.string.BG_Settingtype_option2)
				+ delimeter
				+ getResources().getString(R.string.BG_Settingtype_option3);
		datapart dp = new datapart();
		String bg_categories[] = dp.split(type, ",");
		String token2[];
		ArrayList<String> cList = new ArrayList<String>();

		for (int i = 0; i < bg_categories.length; i++) {
			token2 = dp.split(bg_categories[i], "/");
			if (token2.length > 1) {
				token2 = getResources().getStringArray(
						R.array.bg_setting_type3);

				for (int j = 0; j < token2.length; j++) {
					cList.add(token2[j]);
				}
				break;
			} else {
				cList.add(token2[0]);
			}
		}
		// Remove duplicate categories, ignoring case
		for (int i = 0; i < cList.size(); i++) {
			for (int j = i + 1; j < cList.size();) {
				if (cList.get(i).equalsIgnoreCase(cList.get(j))) {
					cList.remove(j);
				} else {
					j++;
				}
			}
		}

		for (int i = 0; i < cList.size(); i++) {

			float min_max[] = MagicCare_CommonData.get_bg_minmax_of_type(
					getApplicationContext(), pref, cList.get(i));
			// The new unit is mg/dl, so the mmol/L values are multiplied by the conversion factor.
			// For any other unit they are divided.
			if (unit.equalsIgnoreCase(MG_DL)) {

				min_max[0] = min_max[0] * MagicCare_CommonData.BG_MMOL_L_CONV_MG_DL;
				min_max[1] = min_max[1] * MagicCare_CommonData.BG_MMOL_L_CONV_MG_DL;

			} else {

				min_max[0] = min_max[0] / MagicCare_CommonData.BG_MMOL_L_CONV_MG_DL;
				min_max[1] = min_max[1] / MagicCare_CommonData.BG_MMOL_L_CONV_MG_DL;
			}

			MagicCare_CommonData.set_bg_minmax_of_type(pref, cList.get(i),
					min_max[0], min_max[1]);

		}

	}

	public void save_data() {

		String savedUnit = MagicCare_CommonData
				.get_setting_data(getApplicationContext(), pref,
						MagicCare_CommonData.SETTING_Bgunit);

		// Converting only on a real unit change keeps the ranges from being scaled twice when the
		// unit is saved again unchanged.
		if (!savedUnit.equalsIgnoreCase(unit_to_save)) {
			MagicCare_CommonData.set_setting_data(pref,
					MagicCare_CommonData.SETTING_Bgunit, unit_to_save);
			save_tables_entries();
		}
		if (selected_type == 1) {
			MagicCare_CommonData.set_setting_data(pref,
					MagicCare_CommonData.SETTING_Bgtype, getResources()
							.getText(R.string.BG_Settingtype_option1)
							.toString());
		} else if (selected_type == 2) {
			MagicCare_CommonData.set_setting_data(pref,
					MagicCare_CommonData.SETTING_Bgtype, getResources()
							.getText(R.string.BG_Settingtype_option2)
							.toString());
		} else if (selected_type == 3) {
			MagicCare_CommonData.set_setting_data(pref,
					MagicCare_CommonData.SETTING_Bgtype, getResources()
							.getText(R.string.BG_Settingtype_option3)
							.toString());
		}

	}

	/**
	 * Draws the unit background and checks the radio button that matches the saved type. If the
	 * saved type is unknown or empty, it checks the first option.
	 */
	public void set_unit_type_default_data() {

		change_unit_bg();

		String type = MagicCare_CommonData
				.get_setting_data(getApplicationContext(), pref,
						MagicCare_CommonData.SETTING_Bgtype);

		if (type.equalsIgnoreCase(getResources().getText(
				R.string.BG_Settingtype_option1).toString())) {
			radio_cat1.setChecked(true);
		} else if (type.equalsIgnoreCase(getResources().getText(
				R.string.BG_Settingtype_option2).toString())) {
			radio_cat2.setChecked(true);
		} else if (type.equalsIgnoreCase(getResources().getText(
				R.string.BG_Settingtype_option3).toString())) {
			radio_cat3.setChecked(true);
		} else
			radio_cat1.setChecked(true);

	}

	public void change_unit_bg() {
		String unit = unit_to_save;
		// If unit_to_save matches neither unit, for example when none is saved, the background is
		// left as it is.
		if (unit.equalsIgnoreCase(MMOL_L)) {
			UNIT_SELECT.setBackgroundResource(R.drawable.mmol_selected);
		} else if (unit.equalsIgnoreCase(MG_DL)) {
			UNIT_SELECT.setBackgroundResource(R.drawable.mgdl_selected);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = true;
		// Back discards unsaved choices and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else
			status = super.onKeyDown(keyCode, event);
		return status;
	}

}
