/*
 * Tests the settings screens against the default SharedPreferences: each test writes starting
 * values, builds a screen under Robolectric, clicks it through AppRun.click and reads the stored
 * keys back. Glucose target ranges are floats under keys "BG " + category + "min" or "max", which
 * min and max read with -1 when absent. Changing the unit between mg/dl and mmol/L converts each
 * stored range, and the expected values show a factor of 18.1. Other tests cover the emergency
 * number, language, account and data-setting navigation, target-range validation and the data-list
 * checkboxes saved on pause.
 */
package com.valvator.magiccare;

import static com.valvator.magiccare.AppRun.click;
import static com.valvator.magiccare.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvator.magicareprofile.User_Profile_data_setting_p3;
import com.valvator.magicareprofile.User_Profile_name_p1;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Default preferences of the test Application, the same store the screens write to.
	 */
	private SharedPreferences pref;
	/**
	 * Option labels read from the app's resources, so the expected type values follow the string
	 * resources.
	 */
	private String option1, option3;

	@Before
	public void setUp() {
		pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		option1 = RuntimeEnvironment.getApplication().getString(R.string.BG_Settingtype_option1);
		option3 = RuntimeEnvironment.getApplication().getString(R.string.BG_Settingtype_option3);
	}

	private float min(String cat) {
		// The key has no space before the suffix, for example "BG After Lunchmin". The -1 default
		// marks a key that was never stored.
		return pref.getFloat("BG " + cat + "min", -1);
	}

	private float max(String cat) {
		return pref.getFloat("BG " + cat + "max", -1);
	}

	@Test
	public void emergencyNumberIsSavedAndEmptyIsRefused() {
		MagiCare_SettingScreen a = Robolectric.buildActivity(MagiCare_SettingScreen.class).setup().get();
		click(a, R.id.emergency_text);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText et = (EditText) d.findViewById(R.id.et_text);
		// Submitting the empty field only toasts; the dialog stays open and no key is written.
		d.findViewById(R.id.submit).performClick();
		assertEquals("Please enter number to set", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertFalse(pref.contains("Setting Emergency number"));

		et.setText("5550100");
		d.findViewById(R.id.submit).performClick();
		// The number is stored and shown in the settings row, and the dialog closes.
		assertEquals("5550100", pref.getString("Setting Emergency number", null));
		assertEquals("5550100", ((TextView) a.findViewById(R.id.emergency_text)).getText().toString());
		assertFalse(d.isShowing());
	}

	@Test
	public void languageIsSaved() {
		MagiCare_SettingScreen a = Robolectric.buildActivity(MagiCare_SettingScreen.class).setup().get();
		click(a, R.id.language_hindi_layout);
		// The read defaults to true, so only a stored false passes; the English row then stores
		// true.
		assertFalse(pref.getBoolean("EnglishSelected", true));
		click(a, R.id.language_english_layout);
		assertTrue(pref.getBoolean("EnglishSelected", false));
	}

	@Test
	public void unitSwitchConvertsEveryStoredRange() {
		// A mg/dl range of 90.5 to 181 is stored for After Lunch before the screen opens.
		MagicCare_CommonData.set_bg_minmax_of_type(pref, "After Lunch", 90.5f, 181f);
		MagiCare_SettingScreen a = Robolectric.buildActivity(MagiCare_SettingScreen.class).setup().get();
		assertEquals(-1f, min("Before Meal"), 0f); // same unit at start: nothing converted

		// Switching to mmol/L divides each stored value by 18.1: 90.5 becomes 5 and 181 becomes
		// 10. Categories without a stored range get their defaults converted, e.g. min 70 becomes
		// about 3.867 and maxes 105, 110 and 115 become about 5.80, 6.08 and 6.35.
		click(a, R.id.BG_Unit_layout_mmol);
		assertEquals("mmol/L", pref.getString("Setting Bg unit", null));
		assertEquals(5f, min("After Lunch"), 0.001f);
		assertEquals(10f, max("After Lunch"), 0.001f);
		// each category of the three types gets its default range converted
		for (String cat : new String[] { "Before Meal", "After Meal", "After Breakfast", "After Dinner",
				"Before Breakfast", "Before Lunch", "Before Dinner", "Before Bed", "Middle of Night" })
			assertEquals(cat, 70f / 18.1f, min(cat), 0.001f);
		assertEquals(105f / 18.1f, max("Before Meal"), 0.001f);
		assertEquals(110f / 18.1f, max("Before Breakfast"), 0.001f);
		assertEquals(115f / 18.1f, max("After Breakfast"), 0.001f);

		click(a, R.id.BG_Unit_layout_mmol); // same unit again: no second conversion
		assertEquals(5f, min("After Lunch"), 0.001f);

		// Back to mg/dl multiplies by 18.1: 5 returns to 90.5, and the converted default max 120
		// returns to 120 within the 0.01 tolerance left by float rounding.
		click(a, R.id.BG_Unit_layout_mgdl);
		assertEquals("mg/dl", pref.getString("Setting Bg unit", null));
		assertEquals(90.5f, min("After Lunch"), 0.01f);
		assertEquals(120f, max("Middle of Night"), 0.01f);
	}

	@Test
	public void createAccountOpensWizardOrLoginedScreen() {
		MagiCare_SettingScreen a = Robolectric.buildActivity(MagiCare_SettingScreen.class).setup().get();
		// Without a login, create account opens the first wizard page. Once set_logined_state
		// stores true, the same row opens Logined_Screen.
		click(a, R.id.create_acnt_text);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(User_Profile_name_p1.class.getName(), i.getComponent().getClassName());

		MagicCare_CommonData.set_logined_state(pref, true);
		click(a, R.id.create_acnt_text);
		i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Logined_Screen.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void dataSettingOpensProfileDataPage() {
		MagiCare_SettingScreen a = Robolectric.buildActivity(MagiCare_SettingScreen.class).setup().get();
		click(a, R.id.dataSetting_text);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(User_Profile_data_setting_p3.class.getName(), i.getComponent().getClassName());
		// The data page is told it was opened from the settings, as "call_from" = "Application".
		assertEquals("Application", i.getStringExtra("call_from"));
	}

	@Test
	public void unitAndCategoryAreSavedAndRangesConverted() {
		// Starting from type option3 with a mg/dl Before Meal range of 90.5 to 181. Picking mmol/L
		// and category 1 and saving stores the unit, replaces the type with option1, converts the
		// range to 5 and 10, toasts and finishes.
		pref.edit().putString("Setting Bg type", option3).commit();
		MagicCare_CommonData.set_bg_minmax_of_type(pref, "Before Meal", 90.5f, 181f);
		Setting_UnitCategory_Screen a = Robolectric.buildActivity(Setting_UnitCategory_Screen.class).setup().get();
		click(a, R.id.mmol);
		click(a, R.id.radio_cat1);
		click(a, R.id.save_btn);
		assertEquals("mmol/L", pref.getString("Setting Bg unit", null));
		assertEquals(option1, pref.getString("Setting Bg type", null));
		assertEquals(5f, min("Before Meal"), 0.001f);
		assertEquals(10f, max("Before Meal"), 0.001f);
		assertEquals("Your data Saved Successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		// the next start of the app keeps the type: two target-range rows
		AppRun.install();
		Robolectric.buildActivity(MagicCare_MainMenu.class).setup();
		assertEquals(option1, pref.getString("Setting Bg type", null));
		assertEquals(View.GONE, startTargetRange().findViewById(R.id.bg_row3).getVisibility());
	}

	@Test
	public void unitCategorySaveWithoutChangesKeepsTypeAndRanges() {
		// Saving with mg/dl picked and no unit stored changes nothing: the type stays option3, the
		// unit key stays absent and the range is not converted.
		pref.edit().putString("Setting Bg type", option3).commit();
		MagicCare_CommonData.set_bg_minmax_of_type(pref, "Before Meal", 90f, 180f);
		Setting_UnitCategory_Screen a = Robolectric.buildActivity(Setting_UnitCategory_Screen.class).setup().get();
		click(a, R.id.mgdl);
		click(a, R.id.save_btn);
		assertEquals(option3, pref.getString("Setting Bg type", null));
		assertNull(pref.getString("Setting Bg unit", null));
		assertEquals(90f, min("Before Meal"), 0f);
	}

	private Setting_TargetRange_Screen startTargetRange() {
		ActivityController<Setting_TargetRange_Screen> c = Robolectric.buildActivity(Setting_TargetRange_Screen.class).setup();
		// Advances the main looper clock by 300 ms so tasks scheduled within that delay run before
		// the fields are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return c.get();
	}

	@Test
	public void targetRangeShowsRowsWithDefaultsAndSaves() {
		pref.edit().putString("Setting Bg type", option3).commit();
		Setting_TargetRange_Screen a = startTargetRange();
		// Type option3 lists the eight categories of bg_setting_type3, one per row, each with a
		// default min of 70.
		String[] cats = a.getResources().getStringArray(R.array.bg_setting_type3);
		int[] types = { R.id.bg_type1, R.id.bg_type2, R.id.bg_type3, R.id.bg_type4, R.id.bg_type5, R.id.bg_type6, R.id.bg_type7, R.id.bg_type8 };
		int[] mins = { R.id.bg_row1min, R.id.bg_row2min, R.id.bg_row3min, R.id.bg_row4min, R.id.bg_row5min, R.id.bg_row6min, R.id.bg_row7min, R.id.bg_row8min };
		int[] maxs = { R.id.bg_row1max, R.id.bg_row2max, R.id.bg_row3max, R.id.bg_row4max, R.id.bg_row5max, R.id.bg_row6max, R.id.bg_row7max, R.id.bg_row8max };
		assertEquals(8, cats.length);
		String[] defMax = new String[8];
		for (int i = 0; i < 8; i++) {
			assertEquals(cats[i], text(a, types[i]));
			assertEquals("70", text(a, mins[i]));
			defMax[i] = text(a, maxs[i]);
		}
		// Default maxes per row in array order, with HbA1c defaulting to 5.7 and 6.5 and the unit
		// label showing mg/dl.
		assertEquals(Arrays.asList("110", "120", "120", "115", "120", "120", "120", "120"), Arrays.asList(defMax));
		assertEquals("5.7", text(a, R.id.hba1c_min));
		assertEquals("6.5", text(a, R.id.hba1c_max));
		assertEquals("Unit : mg/dl", text(a, R.id.bg_table_unit));

		// Fills mins 80 to 87 and maxes 150 to 157, then sets only the HbA1c max to 7.
		for (int i = 0; i < 8; i++) {
			((EditText) a.findViewById(mins[i])).setText("" + (80 + i));
			((EditText) a.findViewById(maxs[i])).setText("" + (150 + i));
		}
		((EditText) a.findViewById(R.id.hba1c_max)).setText("7");
		click(a, R.id.rtbuttonbar_status);
		for (int i = 0; i < 8; i++) {
			// Each row is saved as floats under its category's keys. The untouched HbA1c min keeps
			// its shown 5.7.
			assertEquals(80f + i, min(cats[i]), 0f);
			assertEquals(150f + i, max(cats[i]), 0f);
		}
		assertEquals(7f, pref.getFloat("HBA1C max", 0), 0f);
		assertEquals(5.7f, pref.getFloat("HBA1C min", 0), 0f);
		assertEquals("Your Target Range Saved Successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void targetRangeRefusesBadRows() {
		// Type option1 shows only two rows, Before Meal with max 105 and After Meal, and hides row
		// 3.
		pref.edit().putString("Setting Bg type", option1).commit();
		Setting_TargetRange_Screen a = startTargetRange();
		assertEquals("Before Meal", text(a, R.id.bg_type1));
		assertEquals("105", text(a, R.id.bg_row1max));
		assertEquals("After Meal", text(a, R.id.bg_type2));
		assertEquals(View.GONE, a.findViewById(R.id.bg_row3).getVisibility());

		EditText min2 = (EditText) a.findViewById(R.id.bg_row2min);
		// A min of 120 is refused as not below After Meal's max, and no key for that category is
		// written.
		min2.setText("120");
		click(a, R.id.rtbuttonbar_status);
		assertEquals("After Meal Max. value should be greater than min. value", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertFalse(pref.contains("BG After Mealmin"));

		// Text that is not a number is refused with its own message.
		min2.setText("abc");
		click(a, R.id.rtbuttonbar_status);
		assertEquals("After Meal Min. value should be valid", ShadowToast.getTextOfLatestToast());

		min2.setText("70");
		((EditText) a.findViewById(R.id.hba1c_min)).setText("6.5");
		click(a, R.id.rtbuttonbar_status);
		assertEquals("HBA1C Max. value should be greater than min. value", ShadowToast.getTextOfLatestToast());
		assertFalse(pref.contains("HBA1C min"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void dataListSavesTickedTypes() {
		// The options are stored as names joined by "#". Glucose and Meal start ticked.
		pref.edit().putString("data_options", "Glucose#Meal").commit();
		ActivityController<DataListSettingScreen> c = Robolectric.buildActivity(DataListSettingScreen.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.dataSettingList);
		// Makes the ListView create its child views so getChildAt can reach the seven checkboxes.
		shadowOf(list).populateItems();
		assertEquals(7, list.getChildCount());
		CheckBox glucose = (CheckBox) list.getChildAt(0).findViewById(R.id.listCheckBoxDataOption);
		assertTrue(glucose.isChecked());
		// Unticks Glucose and ticks rows 1 and 6. On pause, the saved string lists the ticked
		// options as BP, Meal and HBA1C.
		glucose.performClick();
		((CheckBox) list.getChildAt(1).findViewById(R.id.listCheckBoxDataOption)).performClick();
		((CheckBox) list.getChildAt(6).findViewById(R.id.listCheckBoxDataOption)).performClick();
		c.pause();
		assertEquals("BP#Meal#HBA1C", pref.getString("data_options", null));

		c.resume();
		// Unticks every box. The pause that follows toasts and keeps the previous stored value.
		for (int i = 0; i < 7; i++) {
			CheckBox box = (CheckBox) list.getChildAt(i).findViewById(R.id.listCheckBoxDataOption);
			if (box.isChecked())
				box.performClick();
		}
		c.pause();
		assertEquals("Please select at least one item", ShadowToast.getTextOfLatestToast());
		assertEquals("BP#Meal#HBA1C", pref.getString("data_options", null));
	}
}
