/*
 * Holds the app's shared static state and helpers: reading limits and unit factors,
 * SharedPreferences getters and setters for login, profile, settings and per-option lists, and
 * utilities that format dates and times, convert and colour readings, pick meal-time sub types,
 * build JSON and post it to the cloud. Each preference helper builds its key from fixed text plus
 * arguments, so a setter and its getter must build the same key text. Static fields carry state
 * between calls: set_start_and_end_index moves the recordstarttime/recordendtime window, and
 * set_meal_timings fills the MealTimings lists that getMealType reads straight after. Upload
 * helpers return numeric status codes that checkAddResultStatus turns into toasts.
 */
package com.valvator.magiccare;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valvator.magicareprofile.User_Profile_Register_p5;
import com.valvator.magicareprofile.User_Profile_data_setting_p3;
import com.valvator.magicareprofile.User_Profile_doc_no_p6;
import com.valvator.magicareprofile.User_Profile_event_time_p4;
import com.valvator.magicareprofile.User_Profile_ht_wt_p2;
import com.valvator.magicareprofile.User_Profile_name_p1;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.achartengine.GraphicalView;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class MagicCare_CommonData {

	/**
	 * Context stored statically for code that has none of its own; no method in this class assigns
	 * or reads it.
	 */
	public static Context Applicatin_context;
	public static final String TAG = "MagicCare_CommonData";
	public static DataBase_Functions DB_OBJECT;
	public static String Cell_Id;
	public static String Lac_Id;

	// current default week
	public static String SELECTED_WEEK;

	public static boolean is_log_on = false;
	public static final String BT_TAIDOC_GLUCOSE_DEVICE_NAME = "TaiDoc-Device";
	/**
	 * Fallback version string that get_application_version returns when the package manager lookup
	 * throws.
	 */
	public static final String apk_version = "3.0.5";
	public static String is_first_time_entry = "is_first_time_entry";
	public static String url_to_upload_data = "https://login.healthcloud.example/v2.0/dataset.php";
	public static String url_to_upload_user_profile = "https://login.healthcloud.example/v2.0/userprofile.php";
	public static String url_to_uploadsignup_detail = "https://login.healthcloud.example/v2.0/user_registration.php";
	public static String url_to_uploadlogin_detail = "https://login.healthcloud.example/v2.0/user_login.php";
	public static String url_to_get_phonenumber = "http://203.0.113.10/atom/mdn";
	static final String CLOUD_SERVER_NO = "+915550100000";
	public static ArrayList<String> user_profile_buffer = new ArrayList<String>();

	public static String google_play_link = "https://play.google.com/store/apps/details?id=com.valvator.magiccare";
	public static String google_play_yoga_link = "https://play.google.com/store/apps/details?id=com.valvator.yoga.main";

	public static boolean is_ad_mob_test_mode = false;

	public static String play_store_link = "";
	public static String toAddress = "support@healthcloud.example";
	public static String Lattitude = "lattitude";
	public static String Longitude = "longitude";
	/**
	 * Default category order; get_Data_options_list and get_options_order return this same array
	 * object when nothing usable is stored, and its length of seven sets how many "optionsN" keys
	 * set_options_order writes and get_options_order reads.
	 */
	public static String[] defaultoptionsorder = { "Glucose", "BP", "Medicine", "Exercise", "Weight", "Meal", "HBA1C" };

	public static int no_of_option_shown = 4;

	public static final int MAX_RANGE = 999;

	public static final int pulse_cnt_min = 60;
	public static final int pulse_cnt_max = 100;

	public static final int DEFAULT_RANGE_SYS = 135;
	public static final int DEFAULT_RANGE_DIA = 85;
	public static final int DEFAULT_RANGE_RATE = 90;
	public static final int DEFAULT_RANGE_RATE_MIN = 40;
	public static final int DEFAULT_RANGE_RATE_MAX = 200;
	public static final float MAX_RANGE_2 = 0.9f;
	public static final float MIN_RANGE_2 = 0.0f;
	public static final int H_MIN_RANGE = 150;
	public static final int W_MIN_RANGE = 60;

	/**
	 * Pounds-to-kilograms factor; displayReadingValue and saveReadingValueInSelectedUnit convert
	 * weight with WEIGHT_KG_CONV_LBS instead, and 1 / 2.20462 is about 0.4536 rather than 0.454.
	 */
	public static final float WEIGHT_LBS_TO_KG = 0.454f;
	public static final float HEIGHT_INCH_TO_CM = 2.54f;

	public static final int bp_systolic_min = 90;
	public static final int bp_systolic_max = 120;
	public static final int bp_diastolic_min = 60;
	public static final int bp_diastolic_max = 80;

	public static int med_exc_enteries = 20;

	public static final float BMI_RANGE_MAX = 30.0f;
	public static final int BMI_RANGE_MAX_DRAW = 45;
	public static final float BMI_RANGE_MIN = 18.5f;
	public static final float BMI_RANGE_NORMAL = 25.0f;

	public static final int BMI_COLOR_MAXLIMIT = Color.RED;
	public static final int BMI_COLOR_NORMAL = Color.GREEN;
	public static final int BMI_COLOR_MAX = Color.argb(235, 250, 180, 99);
	public static final int BMI_COLOR_MIN = Color.argb(235, 250, 180, 99);

	/**
	 * Chart views kept in static fields so that other screens can reach the current line graph and
	 * pie chart.
	 */
	static GraphicalView graphView = null;
	static GraphicalView pieChartView = null;

	/* Common. */
	static final float BG_MIN_THRES = 1.0f;
	/**
	 * With BG_MIN_THRES this bounds glucose in mg/dl; status 7 in checkAddResultStatus prints both
	 * limits in its toast.
	 */
	static final float BG_MAX_THRES = 499.0f;
	/**
	 * Multiplying mmol/l by 18.1 gives mg/dl, so 5.5 mmol/l is saved as 99.55 mg/dl and a stored
	 * 181 mg/dl is shown as 10 mmol/l.
	 */
	static final float BG_MMOL_L_CONV_MG_DL = 18.1f;
	/**
	 * Upper glucose limits that get_bg_minmax_of_type uses when no value has been saved for a sub
	 * type: 105 for "Before Meal", 110 for "Before Breakfast", 115 for "After Breakfast" and 120
	 * for other "After ..." and any other type.
	 */
	static final int BG_Beforemeal_MAX_DEFAULT = 105;
	static final int BG_AftereB_MAX_DEFAULT = 115;
	static final int BG_BeforeB_MAX_DEFAULT = 110;
	static final int BG_Afteremeal_MAX_DEFAULT = 120;
	static final int BG_MIN_DEFAULT = 70;
	static final float WEIGHT_MIN_THRES = 1.0f;
	static final float WEIGHT_MAX_THRES = 999.0f;
	/**
	 * Kilograms times 2.20462 gives pounds, so 70 kg is shown as 154 after rounding 154.32.
	 */
	static final float WEIGHT_KG_CONV_LBS = 2.20462f;
	static final int MIN_WEIGHT_TO_SELECT_KG = 5;
	static final int MAX_WEIGHT_TO_SELECT_KG = 345;
	static final int MIN_WEIGHT_TO_SELECT_LBS = 11;
	static final int MAX_WEIGHT_TO_SELECT_LBS = 342;
	static final int MIN_HEIGHT_TO_SELECT_CM = 20;
	static final int MAX_HEIGHT_TO_SELECT_CM = 272;
	static final int MIN_HEIGHT_TO_SELECT_INCH = 24;
	static final int MAX_HEIGHT_TO_SELECT_INCH = 107;
	static final float HbA1c_MIN_THRES = 1.0f;
	static final float HbA1c_MAX_THRES = 20.0f;
	static final float HbA1c_MIN_DEFAULT = (float) 5.7;
	static final float HbA1c_MAX_DEFAULT = (float) 6.5;
	static final float PULSE_MIN_THRES = 40.0f;
	static final float PULSE_MAX_THRES = 200.0f;
	static final float SYS_BP_MIN_THRES = 60.0f;
	static final float SYS_BP_MAX_THRES = 240.0f;
	static final float DIA_BP_MIN_THRES = 40.0f;
	static final float DIA_BP_MAX_THRES = 199.0f;
	/**
	 * Multiplying kPa by 7.5 gives mmHg, for example 16 kPa becomes 120 mmHg.
	 */
	static final float BP_K_PA_CONV_MM_HG = 7.5f;
	static final float URIC_ACID_MIN_THRES = (float) (59.5);
	static final float URIC_ACID_MAX_THRES = (float) (2320.5);
	/**
	 * Multiplying mg/dl by 59.5 gives umol/l, so the limits 59.5 and 2320.5 equal 1 and 39 mg/dl.
	 */
	static final float URIC_ACID_MG_DL_CONV_UMOL_L = (float) (59.5);
	static final float CHOLESTEROL_MIN_THRES = 1.0f;
	static final float CHOLESTEROL_MAX_THRES = 799.0f;
	/**
	 * Multiplying mmol/l by 38.67 gives mg/dl for cholesterol.
	 */
	static final float CHOLESTEROL_MMOL_L_CONV_MG_DL = (float) (38.67);
	static final float HEMOGLOBIN_MIN_THRES = 1.0f;
	static final float HEMOGLOBIN_MAX_THRES = 49.0f;
	/**
	 * Multiplying mmol/l by 1.61 gives g/dl for hemoglobin.
	 */
	static final float HEMOGLOBIN_MMOL_L_CONV_G_DL = (float) (1.61);

	static int Added_Medical_Count = 10;

	public static String null_to_server = "12345";
	public static String dataAnalysisOptionSelected = "NA";
	public static String dataAnalysisSubOptionSelected = "NA";
	public static int dataAnalysisOptionDataType = 0;
	public static String default_selected_user = "0";
	public static int NUM_OF_TYPE_SELECTED_IN_OPTION = 0;
	public static String ADDED_VALUE = "NA";
	public static String ADDED_SUBTYPE = "NA";
	public static String SELECTED_OPTION = null;
	public static String SELECTED_SUBOPTION = null;
	public static String MED_SELECTED_SUBOPTION = null;
	/**
	 * One slot per database column except one; the size comes from DataBase_Functions.COLUMNS when
	 * this class loads.
	 */
	public static String[] OPTION_READING = new String[DataBase_Functions.COLUMNS.length - 1];

	/**
	 * Start and end of the chart window in epoch milliseconds; set_start_and_end_index moves both,
	 * and each call with type 1 or 2 builds on the values the previous call left.
	 */
	public static long recordstarttime;
	public static long recordendtime;

	public static long first_enterd_data_time;

	/**
	 * Reset to the current time by every set_start_and_end_index call; get_start_date_for_sixmonth
	 * takes its default from it, so it stays null until set_start_and_end_index has run once.
	 */
	static Calendar Common_currentTimeCalender;
	public static ArrayList<String> RECORDED_DATA = new ArrayList<String>();
	public static ArrayList<String[]> medicineAddOptionList = new ArrayList<String[]>();

	// time duration constant
	public static String WEEK1 = "week1";
	/**
	 * set_start_and_end_index turns these keys into window lengths of 7, 14, 28 and 84 days,
	 * matched without regard to case.
	 */
	public static String WEEK2 = "week2";
	public static String WEEK4 = "week4";
	public static String WEEK12 = "week12";
	public static String TAB_SELECTOR = "tab_selector";

	// time duration constant

	// view type constants
	public static int DATA_AVGGRAPH = 0;
	/**
	 * View type codes compared in get_sub_selection_type_for_view_data to choose which option
	 * array to search.
	 */
	public static int DATA_AVGLIST = 1;
	public static int DATA_LIST = 2;
	public static int DATA_GRAPH = 3;
	public static int DATA_PICHART = 4;

	public static String Data_list_select = "Data_list";
	public static String Data_graph_select = "Data_graph";
	public static String Data_pichart_select = "Data_pichart";
	public static String Data_avglist_select = "Data_AvgList";
	public static String Data_avggraph_select = "Data_AvgGraph";
	public static String Home_select = "Data_Home";
	// view type constants

	public static int display_height;
	public static int display_width;
	public static boolean ignoreSendToCloudFailure = false;
	public static boolean ignoreSyncTimeMismatchFailure = false;
	public static boolean isSocialNetworkApp = true;
	public static boolean isBTDevicePaired = true;
	/**
	 * closeBluetooth turns the adapter off only while this is false, leaving Bluetooth alone when
	 * the user switched it on.
	 */
	public static boolean is_bt_on_by_user = true;
	public static String imsi;

	public static String imei;

	/**
	 * Keys for one reading in the upload JSON; key j takes optionValues[j + 1], which matches
	 * slots 1 to 7 filled by save_reading_for_record (type, subtype, date, time, value, note,
	 * source).
	 */
	public static String[] Entry_key = { "Category", "Subcategory", "Reading_Date", "Reading_Time", "Value", "Note", "DataSource" };
	public static String Phonenumber = "Enter No.";
	public static String Email_Id = "";
	public static String Phonenumber_key = "PhoneNumber";
	public static String user_key = "UserInfo";
	public static String[] login_key = { "Username", "Password", "imsi", "imei" };
	/**
	 * Six sign-up keys paired by index with the signupdetails array built in
	 * generate_signup_data_into_json.
	 */
	public static String[] signup_key = { "Email", "Phone", "Password", "imsi", "imei", "Version" };
	public static String PhoneType = "A";
	public static String socialNetwork_key = "sn_key";
	public static String socialNetwork_value = "sna";
	/**
	 * Values paired by index with user_loc; it must hold at least eleven entries, or
	 * generate_data_into_json throws inside its try and returns null.
	 */
	public static ArrayList<String> user_loc_value = new ArrayList<String>();
	public static String[] user_loc = { "Phonenumber", "Email", "Cell_id", "Lac_id", "Lat", "Long", "imei", "Name", "Version", "PhoneType", "MemberId" };
	/**
	 * Profile fields stored under "User " plus the name; index 4 (Weight) gives the weight unit,
	 * and the last two (Email, Phone) are left out of the sign-up JSON.
	 */
	public static String[] user_detail = { "Name", "Dob", "Gender", "Height", "Weight", "BMI", "Type", "DocNum", "DocEmail", "Email", "Phone" };
	/**
	 * Setting names read and written as "Setting " plus the name, indexed by the SETTING_
	 * constants; positions 5 and 6 (Bg min, Bg max) have no constant here.
	 */
	static String[] setting_detail = { "Email id", "Phone", "Password", "Bg unit", "Bg type", "Bg min", "Bg max", "HBA1C min", "HBA1C max", "Emergency number", "Member Id" };
	/**
	 * Indexes into setting_detail; each must stay equal to the position of its name in that array.
	 */
	public static int SETTING_email = 0;
	public static int SETTING_Phone = 1;
	public static int SETTING_Password = 2;
	static int SETTING_Bgunit = 3;
	static int SETTING_Bgtype = 4;
	static int SETTING_HBA1Cmin = 7;
	static int SETTING_HBA1Cmax = 8;
	public static int SETTING_Emergency = 9;
	public static int SETTING_MemberId = 10;

	/* is disclaimer opened. */
	public static void set_disclaimer_status(SharedPreferences pref, boolean status) {
		// commit writes the flag to storage synchronously, so the value survives even if the
		// process ends right after.
		Editor edit = pref.edit();
		edit.putBoolean("is_disclaimer_opened", status);
		edit.commit();
	}

	public static boolean get_disclaimer_status(SharedPreferences pref) {
		// Returns false until set_disclaimer_status has stored a value.
		boolean status = pref.getBoolean("is_disclaimer_opened", false);
		return status;
	}

	/*
	 * TaiDoc Mac Assress string which is connected with phone user first time
	 * using bluetooth
	 */
	private static final String TaiDocMacAssressKey = "TaiDocMacAssress";

	/**
	 * Stores the paired meter's MAC address; the getter returns an empty string when none was
	 * saved.
	 */
	public static void setTaiDocMacAssressString(SharedPreferences pref, String macAddress) {
		Log.v(TAG, "setTaiDocMacAssressString called");
		Editor edit = pref.edit();
		edit.putString(TaiDocMacAssressKey, macAddress);
		edit.commit();
	}

	public static String getTaiDocMacAssressString(SharedPreferences pref) {
		Log.v(TAG, "getTaiDocMacAssressString called");
		return pref.getString(TaiDocMacAssressKey, "");
	}

	/*
	 * Name of the bluetooth device connected with the phone
	 */
	private static final String DeviceNameAssressKey = "ConnectedDevicenameAssress";

	/**
	 * Stores the connected device name under its own key, kept apart from the MAC address key.
	 */
	public static void setConnectedDeviceNameString(SharedPreferences pref, String devicename) {
		Log.v(TAG, "setTaiDocMacAssressString called");
		Editor edit = pref.edit();
		edit.putString(DeviceNameAssressKey, devicename);
		edit.commit();
	}

	public static String getConnectedDeviceNameString(SharedPreferences pref) {
		Log.v(TAG, "getTaiDocMacAssressString called");
		return pref.getString(DeviceNameAssressKey, "");
	}

	/* Cloud Failure occured or not */
	private static final String CloudFailureKey = "CloudFailure";

	/**
	 * Cloud failure is one boolean: this sets it true, resetCloudFailure sets it false, and
	 * getCloudFailureStatus reads false when neither has run.
	 */
	public static void setCloudFailure(SharedPreferences pref) {
		Log.v(TAG, "setCloudFailureCount called");
		Editor edit = pref.edit();
		edit.putBoolean(CloudFailureKey, true);
		edit.commit();
	}

	public static void resetCloudFailure(SharedPreferences pref) {
		Log.v(TAG, "resetCloudFailure called");
		Editor edit = pref.edit();
		edit.putBoolean(CloudFailureKey, false);
		edit.commit();
	}

	public static boolean getCloudFailureStatus(SharedPreferences pref) {
		Log.v(TAG, "getCloudFailureStatus called");
		return pref.getBoolean(CloudFailureKey, false);
	}

	/*
	 * Mail setting flag
	 */
	private static final String mailSettingKey = "MailSetting";

	/**
	 * Mail option; getMailSetting reads true when nothing has been stored.
	 */
	public static void setMailSetting(SharedPreferences pref, boolean isChecked) {
		Log.v(TAG, "mailSettingKey called");
		Editor edit = pref.edit();
		edit.putBoolean(mailSettingKey, isChecked);
		edit.commit();
	}

	public static boolean getMailSetting(SharedPreferences pref) {
		Log.v(TAG, "mailSettingKey called");
		return pref.getBoolean(mailSettingKey, true);
	}

	/*
	 * Language setting, true when English is selected
	 */
	private static final String LanguageSettingKey = "EnglishSelected";

	/**
	 * Language flag; getLanguageSetting reads true when nothing has been stored, so only
	 * resetLanguageSetting makes it false.
	 */
	public static void setLanguageSetting(SharedPreferences pref) {
		Log.v(TAG, "setLanguageSetting called");
		Editor edit = pref.edit();
		edit.putBoolean(LanguageSettingKey, true);
		edit.commit();
	}

	public static void resetLanguageSetting(SharedPreferences pref) {
		Log.v(TAG, "resetLanguageSetting called");
		Editor edit = pref.edit();
		edit.putBoolean(LanguageSettingKey, false);
		edit.commit();
	}

	public static boolean getLanguageSetting(SharedPreferences pref) {
		Log.v(TAG, "getLanguageSetting called");
		return pref.getBoolean(LanguageSettingKey, true);

	}

	/******* End Setting Related Code ******/

	public static String get_log_folder() {

		// Hidden folder under external storage; mkdirs also makes missing parents, and the path
		// string is returned whether or not creation succeeded.
		String log_folder = Environment.getExternalStorageDirectory().toString() + "/.GluCareLogs";
		File log_folder_obj = new File(log_folder);

		if (!log_folder_obj.exists()) {
			log_folder_obj.mkdirs();
		}
		return log_folder;
	}

	/**
	 * Logged-off flag, kept separate from the logged-in flag below; both read false when unset.
	 */
	public static void set_logedoff_state(SharedPreferences pref, boolean flag) {
		Editor edit = pref.edit();
		edit.putBoolean("is_user_already_logedoff", flag);
		edit.commit();
	}

	public static boolean get_logedoff_state(SharedPreferences pref) {
		boolean status = pref.getBoolean("is_user_already_logedoff", false);
		return status;
	}

	/**
	 * Logged-in flag read by send_data_to_server, checkAddResultStatus, open_account_activity and
	 * open_profile_activity to pick their paths.
	 */
	public static void set_logined_state(SharedPreferences pref, boolean flag) {
		Editor edit = pref.edit();
		edit.putBoolean("is_user_logined", flag);
		edit.commit();
	}

	public static boolean get_logined_state(SharedPreferences pref) {
		boolean status = pref.getBoolean("is_user_logined", false);
		return status;
	}

	/**
	 * Number of the last completed profile page; open_profile_activity starts the page after it,
	 * and 0 (the default) starts page one.
	 */
	public static void set_profile_state(SharedPreferences pref, int pageNo) {
		Editor edit = pref.edit();
		edit.putInt("profle_status", pageNo);
		edit.commit();
	}

	public static int get_profile_state(SharedPreferences pref) {
		int pageStatus = pref.getInt("profle_status", 0);
		return pageStatus;
	}

	/**
	 * Set true by send_signup_detail_to_cloud once the server returns a member id.
	 */
	public static void set_memberId_state(SharedPreferences pref, boolean flag) {
		Editor edit = pref.edit();
		edit.putBoolean("is_memberId_set", flag);
		edit.commit();
	}

	public static boolean get_memberId_state(SharedPreferences pref) {
		boolean status = pref.getBoolean("is_memberId_set", false);
		return status;
	}

	/**
	 * Glucose auto-entry flag, false by default; when true, saveReadingValueInSelectedUnit stores
	 * the glucose reading without unit conversion.
	 */
	public static void set_bg_auto(boolean flag, SharedPreferences pref) {
		Editor edit = pref.edit();
		edit.putBoolean("is_bg_auto_selected", flag);
		edit.commit();

	}

	public static boolean get_bg_auto(SharedPreferences pref) {
		boolean mode = pref.getBoolean("is_bg_auto_selected", false);
		return mode;

	}

	/**
	 * Blood pressure auto-entry flag, which, unlike the glucose one, reads true when unset.
	 */
	public static void set_bp_auto(boolean flag, SharedPreferences pref) {
		Editor edit = pref.edit();
		edit.putBoolean("is_bp_auto_selected", flag);
		edit.commit();

	}

	public static boolean get_bp_auto(SharedPreferences pref) {
		boolean mode = pref.getBoolean("is_bp_auto_selected", true);
		return mode;

	}

	/**
	 * Joins the names with "#" into one string, so [Glucose, BP, Meal] becomes "Glucose#BP#Meal";
	 * an empty list writes nothing and the old stored order stays.
	 */
	public static void set_Data_options_list(SharedPreferences pref, ArrayList<String> option_name) {
		Editor edit = pref.edit();
		int option_size = option_name.size();
		String allDataContent = null;
		if (option_size > 0)
			allDataContent = option_name.get(0);

		for (int i = 1; i < option_size; i++) {

			if (option_size > 1)
				allDataContent = allDataContent + "#" + option_name.get(i);

			else
				allDataContent = option_name.get(i);
		}
		if (option_size > 0) {
			edit.putString("data_options", allDataContent);
			edit.commit();

		}
	}

	/**
	 * Splits the stored string on "#"; an unset or empty value falls back to defaultoptionsorder.
	 */
	public static String[] get_Data_options_list(SharedPreferences pref) {
		String[] options_name = null;
		String allDataContent = pref.getString("data_options", null);
		if (!TextUtils.isEmpty(allDataContent)) {
			options_name = allDataContent.split("#");
		}
		if (options_name == null) {
			options_name = defaultoptionsorder;
		}
		return options_name;
	}

	/**
	 * Writes option_name[0..6] under keys "options0" to "options6"; option_name needs at least
	 * seven entries, and commit runs once per key.
	 */
	public static void set_options_order(SharedPreferences pref, String[] option_name) {
		Editor edit = pref.edit();

		for (int i = 0; i < defaultoptionsorder.length; i++) {
			edit.putString("options" + Integer.toString(i), option_name[i]);
			edit.commit();

		}
	}

	/**
	 * Reads "options0" to "options6"; if any one is missing the whole default order is returned,
	 * never a mix of stored and default names.
	 */
	public static String[] get_options_order(SharedPreferences pref) {
		String[] options_name = new String[defaultoptionsorder.length];
		String empty = null;
		for (int i = 0; i < defaultoptionsorder.length; i++) {
			options_name[i] = pref.getString("options" + Integer.toString(i), empty);

			if (options_name[i] == null) {
				options_name = defaultoptionsorder;
				break;
			}
		}
		return options_name;
	}

	/**
	 * Appends at the index equal to the current count and then bumps the count, so for "Medicine"
	 * with count 2 it writes key "Medicine2" and stores count 3.
	 */
	public static void set_add_newdata_list_for_options(SharedPreferences pref, String optionfor, String add) {
		Editor edit = pref.edit();

		int i = get_max_type_added_for(pref, optionfor);

		edit.putString(optionfor + Integer.toString(i), add);
		edit.commit();
		set_max_type_added_for(pref, optionfor, i + 1);

	}

	/**
	 * Returns every stored entry for the option in insertion order; a first call with count 0
	 * seeds "Add New" at index 0, and a missing slot makes the whole result null.
	 */
	public static String[] get_add_newdata_list_for_options(SharedPreferences pref, String optionfor) {
		String empty = null;
		int MAX_TYPE_DEFINED = get_max_type_added_for(pref, optionfor);
		if (MAX_TYPE_DEFINED == 0) {
			set_add_newdata_list_for_options(pref, optionfor, "Add New");
			MAX_TYPE_DEFINED = get_max_type_added_for(pref, optionfor);
		}
		String[] options_name = new String[MAX_TYPE_DEFINED];
		for (int i = 0; i < MAX_TYPE_DEFINED; i++) {
			options_name[i] = pref.getString(optionfor + Integer.toString(i), empty);
			if (options_name[i] == null) {
				options_name = null;
				break;
			}
		}
		return options_name;
	}

	/**
	 * Count of entries for the option, kept under "max type for " plus the option name and read
	 * back as 0 when unset.
	 */
	public static void set_max_type_added_for(SharedPreferences pref, String optionfor, int i) {
		Editor edit = pref.edit();
		edit.putInt("max type for " + optionfor, i);
		edit.commit();
	}

	public static int get_max_type_added_for(SharedPreferences pref, String optionfor) {
		int mode = pref.getInt("max type for " + optionfor, 0);
		return mode;
	}

	/**
	 * Stores the measure/record state string; the getter reads "" when unset.
	 */
	public static void set_measure_record_state(SharedPreferences pref, String measure_record) {
		Editor edit = pref.edit();
		edit.putString("measure_record_status", measure_record);
		edit.commit();
	}

	public static String get_measure_record_state(SharedPreferences pref) {
		String measure_record = pref.getString("measure_record_status", "");
		return measure_record;
	}

	/**
	 * Fills an array of at least eight slots: slot 0 holds entry and slots 1 to 7 line up with
	 * Entry_key, which generate_data_into_json depends on.
	 */
	public static void save_reading_for_record(String[] destStringArray, String entry, String type, String subtype, String date, String time, String value, String note, String dataSource) {
		destStringArray[0] = entry;
		destStringArray[1] = type;
		destStringArray[2] = subtype;
		destStringArray[3] = date;
		destStringArray[4] = time;
		destStringArray[5] = value;
		destStringArray[6] = note;
		destStringArray[7] = dataSource;

	}

	/******************************
	 * * method to check whether date is valid or not** * /
	 ****************************/
	public static boolean check_date_validation(TimePicker tp, DatePicker dp) {

		// Calendar.getInstance starts at the current moment, so without a time picker only the
		// date changes and the time of day stays the present one.
		Calendar inputcalendar = Calendar.getInstance();
		if (tp == null)
			inputcalendar.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
		else
			inputcalendar.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), tp.getCurrentHour(), tp.getCurrentMinute());
		Calendar currentcalender = Calendar.getInstance();
		boolean result;
		// Negative difference means the chosen moment lies after now, so future dates and times
		// are rejected and any past or present one passes.
		if ((currentcalender.getTimeInMillis() - inputcalendar.getTimeInMillis()) < 0) {
			Log.e("result", "invalid");
			result = false;
		} else {
			Log.e("result", "valid");
			result = true;
		}
		return result;

	}

	/********************************************************************* 
	 * set start and end time index for line graph a graph on date screen **/
	public static void set_start_and_end_index(String selected_week, int type) {
		// Unknown week keys keep the 7-day default.
		int days = 7;

		if (selected_week.equalsIgnoreCase(WEEK1))
			days = 7;
		else if (selected_week.equalsIgnoreCase(WEEK2))
			days = 14;
		else if (selected_week.equalsIgnoreCase(WEEK4))
			days = 28;
		else if (selected_week.equalsIgnoreCase(WEEK12))
			days = 84;

		Common_currentTimeCalender = Calendar.getInstance();
		// Type 1 steps the window back (old start becomes the new end), type 2 steps it forward
		// (old end becomes the new start), and any other type ends it at the current time.
		if (type == 1) {
			recordendtime = recordstarttime;
			// The 24L factor makes the product long; 84 days is 7,257,600,000 ms, which int
			// arithmetic could not hold.
			recordstarttime = recordendtime - (days * 24L * 60L * 60L * 1000L);
		} else if (type == 2) {
			recordstarttime = recordendtime;
			recordendtime = recordstarttime + (days * 24L * 60L * 60L * 1000L);
		} else {

			recordendtime = Common_currentTimeCalender.getTimeInMillis();
			recordstarttime = recordendtime - (days * 24L * 60L * 60L * 1000L);
		}

	}

	public static void set_start_date_for_sixmonth(SharedPreferences pref, long time_ms) {

		Editor edit = pref.edit();
		// The key ends in a space, and the getter must use the same text to read the value back.
		edit.putLong("six_month_from ", time_ms);
		edit.commit();
	}

	public static long get_start_date_for_sixmonth(SharedPreferences pref) {
		// Defaults to the time held in Common_currentTimeCalender when nothing was stored.
		long time_ms = pref.getLong("six_month_from ", Common_currentTimeCalender.getTimeInMillis());
		return time_ms;
	}

	/*************************************************************** 
	 * calculate avg value to show on avg list screen
	 **/
	public static String calculate_avg_value(SharedPreferences pref, ArrayList<Float> values) {
		// Averages only the non-zero values and formats with at most two decimals, so [0, 4, 7]
		// gives 11 / 2 = "5.5"; all zeros or an empty list give "NA".
		DecimalFormat newFormat = new DecimalFormat("#.##");
		newFormat.setMaximumFractionDigits(2);

		float avg = 0;
		int total = 0;
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i) != 0) {
				avg += values.get(i);
				total++;
			}
		}
		String avg_string;
		// A zero sum doubles as the no-data case, so readings that add up to exactly zero also
		// yield "NA".
		if (avg != 0)
			avg_string = newFormat.format(avg / total);
		else
			avg_string = "NA";

		return avg_string;
	}

	/**
	 * Same average as calculate_avg_value but over strings, skipping empty ones; text that is not
	 * a number makes Float.valueOf throw NumberFormatException.
	 */
	public static String calculate_avg_value_for_pichar(SharedPreferences pref, ArrayList<String> values) {
		DecimalFormat newFormat = new DecimalFormat("#.##");
		newFormat.setMaximumFractionDigits(2);

		float avg = 0;
		int total = 0;
		for (int i = 0; i < values.size(); i++) {
			if (!(values.get(i).equalsIgnoreCase(""))) {
				avg += Float.valueOf(values.get(i));
				total++;
			}
		}
		String avg_string;
		if (avg != 0)
			avg_string = newFormat.format(avg / total);
		else
			avg_string = "NA";

		return avg_string;
	}

	/**************************************************************** * * set
	 * date in range for 7, 30, 90 and 180 days to avg. **/
	public static long[] set_start_and_end_time_for_avg(long endDate) {
		// Start times for 7, 30, 90 and 180 days before endDate, in that order; 180 days is
		// 15,552,000,000 ms, so the long factor matters here too.
		int[] days = { 7, 30, 90, 180 };
		long[] starttime = new long[days.length];
		for (int i = 0; i < days.length; i++) {
			starttime[i] = endDate - (days[i] * 24L * 60L * 60L * 1000L);
		}
		return starttime;
	}

	/***************************************************** * * set user data** **/
	public static void set_user_data_start(SharedPreferences pref, String profile_user_detail, String data) {
		// Writes one profile field under "User " plus the field name, the same key form that
		// get_user_data reads.
		Editor edit = pref.edit();

		edit.putString("User " + profile_user_detail, data);
		edit.commit();
	}

	/**
	 * details must hold at least eleven values in user_detail order; commit runs after each field.
	 */
	public static void set_user_data(SharedPreferences pref, ArrayList<String> details) {
		Editor edit = pref.edit();
		for (int i = 0; i < user_detail.length; i++) {
			edit.putString("User " + user_detail[i], details.get(i));
			edit.commit();
		}
	}

	/**
	 * Each missing field comes back as its own name, so an unsaved profile returns "Name" at index
	 * 0, which generate_signup_data_into_json checks for.
	 */
	public static ArrayList<String> get_user_data(SharedPreferences pref) {
		ArrayList<String> deatil = new ArrayList<String>();
		for (int i = 0; i < user_detail.length; i++) {
			deatil.add(pref.getString("User " + user_detail[i], user_detail[i]));
		}
		return deatil;
	}

	/**
	 * Writes under "UserTime" plus the given text, while get_user_type_timimgs reads "UserTime_0",
	 * "UserTime_1" and so on, so a value is read back only when the text has the form "_N".
	 */
	public static void set_user_type_timimgs(SharedPreferences pref, String profile_type_enum, int time_data) {
		Editor edit = pref.edit();

		edit.putInt("UserTime" + profile_type_enum, time_data);
		edit.commit();
	}

	/**
	 * One timing per entry of the event_type_timings array; each default is that entry parsed by
	 * change_time_in_integer, so "08:30 PM" becomes 2030.
	 */
	public static ArrayList<Integer> get_user_type_timimgs(Context ctxt, SharedPreferences pref) {
		String[] time = ctxt.getResources().getStringArray(R.array.event_type_timings);
		ArrayList<Integer> deatil = new ArrayList<Integer>();
		for (int i = 0; i < time.length; i++) {
			deatil.add(pref.getInt("UserTime_" + i, change_time_in_integer(time[i])));
		}
		return deatil;
	}

	// setting

	public static void set_setting_data(SharedPreferences pref, int pos, String value) {
		// pos must be a valid setting_detail index (0 to 10), otherwise the array access throws.
		Editor edit = pref.edit();
		edit.putString("Setting " + setting_detail[pos], value);
		edit.commit();
	}

	/**
	 * Defaults when unset: "mg/dl" for the glucose unit, the BG_Settingtype_option2 string for the
	 * glucose type, and "" for every other setting.
	 */
	public static String get_setting_data(Context context, SharedPreferences pref, int pos) {
		String value;
		if (pos == SETTING_Bgunit) {
			value = pref.getString("Setting " + setting_detail[pos], "mg/dl");

		} else if (pos == SETTING_Bgtype) {
			String defaultOption = context.getResources().getString(R.string.BG_Settingtype_option2);
			value = pref.getString("Setting " + setting_detail[pos], defaultOption);
		} else
			value = pref.getString("Setting " + setting_detail[pos], "");

		return value;
	}

	/**
	 * Keys join "BG ", the sub type and "min" or "max" with no space before the suffix, so "Before
	 * Lunch" uses "BG Before Lunchmin" and "BG Before Lunchmax".
	 */
	public static void set_bg_minmax_of_type(SharedPreferences pref, String type, float min, float max) {
		Editor edit = pref.edit();

		edit.putFloat("BG " + type + "min", min);
		edit.putFloat("BG " + type + "max", max);

		edit.commit();

	}

	/**
	 * The minimum defaults to 70 for every type; the maximum default depends on the type text as
	 * traced below.
	 */
	public static float[] get_bg_minmax_of_type(Context context, SharedPreferences pref, String type) {
		float[] min_max = new float[2];
		datapart dp = new datapart();
		String[] token = dp.split(type, " ");
		min_max[0] = pref.getFloat("BG " + type + "min", (float) BG_MIN_DEFAULT);
		// For a type starting with "After", the second word must exist; "After Breakfast" defaults
		// to 115 and other "After ..." types to 120.
		if (token[0].equalsIgnoreCase("After")) {
			if (token[1].equalsIgnoreCase("Breakfast"))
				min_max[1] = pref.getFloat("BG " + type + "max", (float) BG_AftereB_MAX_DEFAULT);
			else
				min_max[1] = pref.getFloat("BG " + type + "max", (float) BG_Afteremeal_MAX_DEFAULT);
		} else if (type.equalsIgnoreCase("Before Meal")) {
			min_max[1] = pref.getFloat("BG " + type + "max", (float) BG_Beforemeal_MAX_DEFAULT);
		} else if (type.equalsIgnoreCase("Before Breakfast")) {
			min_max[1] = pref.getFloat("BG " + type + "max", (float) BG_BeforeB_MAX_DEFAULT);

		} else {
			min_max[1] = pref.getFloat("BG " + type + "max", (float) BG_Afteremeal_MAX_DEFAULT);
		}

		return min_max;

	}

	/**
	 * Stores the HbA1c range under the fixed keys "HBA1C min" and "HBA1C max" in one commit.
	 */
	public static void set_hba1c_minmax_of_type(SharedPreferences pref, float min, float max) {
		Editor edit = pref.edit();

		edit.putFloat("HBA1C min", min);
		edit.putFloat("HBA1C max", max);

		edit.commit();

	}

	public static float[] get_hba1c_minmax_of_type(SharedPreferences pref) {
		// Defaults of 5.7 and 6.5 apply to each bound separately when unset.
		float[] min_max = { pref.getFloat("HBA1C min", (float) HbA1c_MIN_DEFAULT), pref.getFloat("HBA1C max", (float) HbA1c_MAX_DEFAULT) };
		return min_max;

	}

	/**
	 * One checked flag per medicine type number; an index not stored reads false in the getter.
	 */
	public static void set_checked_added_medicine(SharedPreferences pref, boolean is_checked, int medicine_type) {
		Editor edit = pref.edit();

		edit.putBoolean("is_" + medicine_type + " medicine is checked", is_checked);
		edit.commit();

	}

	/**
	 * Returns total_types flags for indexes 0 to total_types - 1.
	 */
	public static ArrayList<Boolean> get_checked_added_medicine(SharedPreferences pref, int total_types) {
		ArrayList<Boolean> mode = new ArrayList<Boolean>();
		for (int i = 0; i < total_types; i++) {
			mode.add(pref.getBoolean("is_" + i + " medicine is checked", false));
		}
		return mode;

	}

	/**
	 * Quantity is kept as text per medicine type; the getter returns null for a type never stored.
	 */
	public static void set_checked_medicine_qty(SharedPreferences pref, String quantity, int medicine_type) {
		Editor edit = pref.edit();

		edit.putString("checked medicine" + medicine_type + "qty", quantity);
		edit.commit();

	}

	public static ArrayList<String> get_checked_medicine_qty(SharedPreferences pref, int total_types) {
		ArrayList<String> mode = new ArrayList<String>();
		for (int i = 0; i < total_types; i++) {
			mode.add(pref.getString("checked medicine" + i + "qty", null));
		}
		return mode;

	}

	/****************************************************** 
	 * * function to show toast msg** **
	 *****************************************************/
	public static void showToast(Context context, String toastText) {

		// Always uses the long toast duration.
		Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
	}

	/*******************************************************************************
	 * * function to set date on date text view** when set is true** otherwise
	 * date is returned to store in database **
	 ********************************************************************************/
	public static String setDate(TextView dateText, boolean setView, int year, int month, int day) {

		// Pads day and month to two digits and joins them as day-month-year; the month is printed
		// as passed, so day 5 with month 3 gives "05-03-" followed by the year.
		DecimalFormat newFormat = new DecimalFormat("00");
		String monthString = newFormat.format(month),

		dayString = newFormat.format(day);

		String dateString = dayString + "-" + monthString + "-" + year;
		if (setView)
			dateText.setText(dateString);

		return dateString;
	}

	/*****************************************************************************
	 * * function to set time on time text view** when set is true** otherwise
	 * time is returned to store in database **
	 ****************************************************************************/
	public static String setTime(TextView timeText, boolean setView, boolean is24HourFormat, int hourOfDay, int minute) {

		// In 24-hour mode 13:05 stays "13:05"; otherwise hours below 12 keep their value with AM,
		// so 0:30 gives "00:30 AM", 12 stays 12 with PM, and 13:05 gives "01:05 PM".
		DecimalFormat newFormat = new DecimalFormat("00");
		String hourString = newFormat.format(hourOfDay);
		String minuteString = newFormat.format(minute);
		String timeString;
		if (is24HourFormat)
			timeString = hourString + ":" + minuteString;
		else if (hourOfDay < 12)
			timeString = hourString + ":" + minuteString + " " + "AM";
		else if (hourOfDay == 12)
			timeString = hourString + ":" + minuteString + " " + "PM";
		else {
			hourString = newFormat.format(hourOfDay % 12);
			timeString = hourString + ":" + minuteString + " " + "PM";
		}
		if (setView)
			timeText.setText(timeString);

		return timeString;
	}

	/**************************************************************************
	 * * Function to upload data on server directly** store data on server
	 * directly .. doesn't storing
	 ***************************************************************************/
	public static int send_data_to_server(SharedPreferences pref, int currentStatus, String option, String[] optionValues) {
		// Status codes: 3 when not logged in, 6 when the JSON is empty, 4 when the server confirms
		// the save and 5 for any other reply or error; checkAddResultStatus shows a message for
		// each.
		int status;
		boolean login_state = get_logined_state(pref);
		if (login_state == false) {
			status = 3;
		} else {
			HttpURLConnection conn;
			conn = null;

			String JsonData = generate_data_into_json(option, optionValues);
			// generate_data_into_json returns an empty string only if the built JSON is empty,
			// which maps to status 6.
			if (JsonData.length() == 0) {
				status = 6;
			} else {
				try {
					String user_url = url_to_upload_data;

					List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
					String key = "jsonpost";
					nvps.add(new BasicNameValuePair(key, JsonData));
					// Posts the JSON as the single form field "jsonpost" to the upload URL through
					// SendRequest.
					SendRequest sendrequest = new SendRequest(1, nvps, user_url);
					int response = sendrequest.getResponse();
					switch (response) {
					case 200:
						String Status = sendrequest.getStatus();
						// Success requires an HTTP 200 and this exact status text, compared
						// without regard to case; any other text means status 5.
						if (Status.equalsIgnoreCase("Your Data is Saved.")) {
							// Data Stored into Cloud Server
							status = 4;
						} else {
							// Failed to save on server
							status = 5;
						}
						break;
					// Any response other than 200 ends with status 5, either here or in the catch
					// below.
					default:
						status = 5;
						InputStream is = conn.getErrorStream();
						BufferedInputStream bis = new BufferedInputStream(is);
						int total = 0;
						conn.getContentLength();
						ByteArrayBuffer baf = new ByteArrayBuffer(50);
						int current;
						while ((current = bis.read()) != -1) {
							baf.append((byte) current);
							total = total + 1;
						}
						baf.length();
						new String(baf.toByteArray());
						conn.disconnect();
						break;
					}
				} catch (Exception e) {
					status = 5;
				}
			}
		}
		return status;
	}

	/**
	 * Puts the JSON into a "jsonpost" request header; a null value adds nothing.
	 */
	public static void setHeaderFields(String header_fields, HttpURLConnection conn) {
		if (header_fields != null) {
			String key = "jsonpost";
			String value = header_fields;
			conn.setRequestProperty(key, value);
		}

	}

	/**
	 * Builds {"User_detail":[{user fields}], "Enteries":[{reading fields}]}; optionValues needs at
	 * least eight entries, and any failure returns null.
	 */
	public static String generate_data_into_json(String arrayName, String[] optionValues) {
		String ret = null;
		try {

			JSONObject MYOBJ = new JSONObject();
			JSONArray array = new JSONArray();
			JSONArray userarray = new JSONArray();
			JSONObject arrayOBJ = new JSONObject();
			JSONObject userarrayOBJ = new JSONObject();
			for (int j = 0; j < Entry_key.length; j++) {

				// Every field is copied as is except the Glucose Subcategory, which goes through
				// the else branch.
				if (!(arrayName.equalsIgnoreCase("Glucose")) || !(Entry_key[j].equalsIgnoreCase("Subcategory"))) {
					arrayOBJ.put(Entry_key[j], optionValues[j + 1]);
				} else {
					// Spaces become dashes, so "Before Breakfast" is sent as "Before-Breakfast";
					// the caller's optionValues array is changed too, and set_record_value_range
					// undoes this with replace("-", " ").
					optionValues[j + 1] = optionValues[j + 1].replace(" ", "-");
					arrayOBJ.put(Entry_key[j], optionValues[j + 1]);

				}
			}
			array.put(0, arrayOBJ);
			// Pairs each user_loc name with the value at the same index of user_loc_value.
			for (int k = 0; k < user_loc.length; k++) {
				userarrayOBJ.put(user_loc[k], user_loc_value.get(k));

			}
			// The social network marker is added only when isSocialNetworkApp is true.
			if (isSocialNetworkApp)
				userarrayOBJ.put(socialNetwork_key, socialNetwork_value);
			userarray.put(0, userarrayOBJ);
			MYOBJ.put("User_detail", userarray);
			MYOBJ.put("Enteries", array);

			ret = MYOBJ.toString();

		} catch (Exception e) {
		}
		return ret;
	}

	/****************************************************************************************
	 * * method to check the status of add operation to display* the message on
	 * notification bar** * /
	 *********************************************************************************************/
	public static void checkAddResultStatus(Context context, SharedPreferences pref, int status) {

		// Turns the status codes from the add and upload flow into toasts; status 3 text also
		// depends on whether the user is logged in, and codes outside 1 to 12 show nothing.
		if (status == 1) {
			// value is missing
			showToast(context, "Please add the value");

		} else if (status == 2) {
			// please add the type for the selected option
			showToast(context, "Please select the type");
		} else if (status == 3) {
			// data is stored on phone only

			boolean login_state = get_logined_state(pref);

			if (login_state == false) {

				showToast(context, "Your data saved successfully on phone, Please login to upload data on cloud");
			} else {
				showToast(context, "Your data saved successfully on phone, Please click \"Sync\" on main menu to upload data on cloud");
			}
		} else if (status == 4) {
			// data is successfully stored in both server and phone
			showToast(context, "Your data saved successfully on phone and cloud");
		} else if (status == 5) {
			// Failed to save data on server
			showToast(context, "Your data saved successfully on Phone, unable to upload on cloud");
		} else if (status == 6) {
			// Failed to save data on server

			showToast(context, "Failed to save on server");
		} else if (status == 7) {
			// Invalid BG value

			showToast(context, "Invalid Glucose values, allowed range: [" + BG_MIN_THRES + " , " + BG_MAX_THRES + "] mg/dl (Note: 1 mmol/l = " + BG_MMOL_L_CONV_MG_DL + " mg/dl)");
		} else if (status == 8) {
			// Invalid HBA1C

			showToast(context, "Invalid HB1AC values, allowed range: [" + HbA1c_MIN_THRES + " , " + HbA1c_MAX_THRES + "] %");
		} else if (status == 9) {
			// Invalid Systolic Value

			showToast(context, "Invalid Systolic value, allowed range: [" + SYS_BP_MIN_THRES + " , " + SYS_BP_MAX_THRES + "]" + " mmHg");
		} else if (status == 10) {
			// Invalid Diastolic Value

			showToast(context, "Invalid Diastolic value, allowed range: [" + DIA_BP_MIN_THRES + " , " + DIA_BP_MAX_THRES + "]" + " mmHg");
		} else if (status == 11) {
			// Invalid Pulse Count

			showToast(context, "Invalid Pulse count, allowed range: [" + PULSE_MIN_THRES + " , " + PULSE_MAX_THRES + "]" + " mmHg");
		} else if (status == 12) {
			// Invalid Medicine
			showToast(context, "Please add value greater than 0");

		}

	}

	/****************************************************************
	 * 
	 * * function to decide the range and set the color** for textview on basis
	 * of the reading value** range is get through difference constants** and
	 * settings and they will be change during** runtime.
	 * 
	 * Action Zone Used for Reading Color: RED, YELLOW, GREEN
	 * 
	 *****************************************************************/

	public static int set_record_value_range(SharedPreferences pref, Context context, String reading, String userOption, String category, String subCategory, boolean is_pichart) {

		// Background colour for a reading; categories not matched below keep white.
		int color = Color.WHITE;
		// Turns dashes back into spaces so the sub type matches the preference keys written with
		// spaces.
		subCategory = subCategory.replace("-", " ");

		/*
		 * Action zone check for BG and HBA1C - when is_pichart is false the
		 * color is Green when the reading lies within the min/max range and Red
		 * otherwise; when is_pichart is true the color is Yellow below the
		 * minimum, Red above the maximum and Green within the range
		 */

		datapart dp = new datapart();
		// Only the part before the first "/" is read as the value in the glucose and HbA1c
		// branches.
		String[] token = dp.split(reading, "/");
		// Glucose is matched by the option1 string or by the short category name "BG".
		if (userOption.equalsIgnoreCase(context.getResources().getString(R.string.option1)) || category.equalsIgnoreCase(context.getResources().getString(R.string.option1)) || category.equalsIgnoreCase("BG")) {
			double value = Double.valueOf(token[0]);
			String type = get_setting_data(context, pref, SETTING_Bgtype);
			String[] token1 = dp.split(type, ",");

			token1 = dp.split(token1[0], "/");
			float[] min_max;
			// The range comes from the reading's own sub type, so each meal slot can have
			// different limits.
			min_max = get_bg_minmax_of_type(context, pref, subCategory);

			// With min 70 and max 110, a list shows 65 and 120 as red and 90 as green; the pie
			// chart shows 65 as yellow instead of red.
			if (!is_pichart) {
				if (value < min_max[0] || value > min_max[1])
					color = context.getResources().getColor(R.color.red);
				else
					color = context.getResources().getColor(R.color.green);
			} else {
				if (value < min_max[0])
					color = context.getResources().getColor(R.color.yellow);
				else if (value > min_max[1])
					color = context.getResources().getColor(R.color.red);
				else
					color = context.getResources().getColor(R.color.green);

			}

		} else if (userOption.equalsIgnoreCase(context.getResources().getString(R.string.option2)) || category.equalsIgnoreCase(context.getResources().getString(R.string.option2)) || userOption.equalsIgnoreCase(context.getResources().getString(R.string.option3)) || category.equalsIgnoreCase(context.getResources().getString(R.string.option3)) || userOption.equalsIgnoreCase(context.getResources().getString(R.string.option7)) || category.equalsIgnoreCase(context.getResources().getString(R.string.option7)) || userOption.equalsIgnoreCase(context.getResources().getString(R.string.option4)) || category.equalsIgnoreCase(context.getResources().getString(R.string.option4))) {
			// option2, option3, option4 and option7 get no range colour.
			color = Color.WHITE;
		} else if (userOption.equalsIgnoreCase(context.getResources().getString(R.string.option5)) || category.equalsIgnoreCase(context.getResources().getString(R.string.option5))) {
			// HbA1c uses the single stored range, with the same red, yellow and green rules as
			// glucose.
			float value2 = Float.valueOf(token[0]);
			float[] min_max1 = get_hba1c_minmax_of_type(pref);
			if (!is_pichart) {
				if (value2 < min_max1[0] || value2 > min_max1[1])
					color = context.getResources().getColor(R.color.red);
				else
					color = context.getResources().getColor(R.color.green);
			} else {
				if (value2 < min_max1[0])
					color = context.getResources().getColor(R.color.yellow);
				else if (value2 > min_max1[1])
					color = context.getResources().getColor(R.color.red);
				else
					color = context.getResources().getColor(R.color.green);
			}

		} else if (userOption.equalsIgnoreCase(context.getResources().getString(R.string.option6)) || category.equalsIgnoreCase(context.getResources().getString(R.string.option6))) {
			// BP readings are "systolic/diastolic"; both halves are trimmed and ranked by
			// getBPPieChartMaxMinType to index the pie chart colour list.
			String[] BPReadingToken = reading.split("/");
			int measureTypeCode = getBPPieChartMaxMinType(context, BPReadingToken[0].trim(), BPReadingToken[1].trim());

			String[] color_bp_piechart = context.getResources().getStringArray(R.array.colors_bp_piechart);

			// Array entries may hold a plain integer colour; anything Integer.valueOf cannot parse
			// goes to Color.parseColor, which accepts forms such as "#RRGGBB".
			try {
				color = Integer.valueOf(color_bp_piechart[measureTypeCode]);
			} catch (Exception ex) {
				color = Color.parseColor(color_bp_piechart[measureTypeCode]);
			}
		}
		return color;
	}

	/**
	 * Text colour to draw on top of set_record_value_range's background; only BP readings change
	 * it.
	 */
	public static int set_record_value_text_color(SharedPreferences pref, Context context, String reading, String userOption, String category, String subCategory, boolean is_pichart) {
		int textColor = Color.BLACK;
		subCategory = subCategory.replace("-", " ");
		datapart dp = new datapart();
		String[] token = dp.split(reading, "/");
		if (userOption.equalsIgnoreCase(context.getResources().getString(R.string.option6)) || category.equalsIgnoreCase(context.getResources().getString(R.string.option6))) {
			String[] BPReadingToken = reading.split("/");
			int measureTypeCode = getBPPieChartMaxMinType(context, BPReadingToken[0].trim(), BPReadingToken[1].trim());
			// BP blocks 2 and 3 get black text and every other BP block white.
			if (measureTypeCode == 2 || measureTypeCode == 3) {
				textColor = Color.BLACK;
			} else {
				textColor = Color.WHITE;
			}
		}
		return textColor;
	}

	/**
	 * Reads the profile weight (index 4), and when it splits on spaces into at least two parts the
	 * second part is the unit, so "70 lbs" gives "lbs"; otherwise default_type_units[3] is used.
	 */
	public static String getWeightSelectedUnitToDisplay(Context context, SharedPreferences pref) {
		String[] default_unit = context.getResources().getStringArray(R.array.default_type_units);
		ArrayList<String> user_data = new ArrayList<String>();
		user_data = get_user_data(pref);
		datapart dp = new datapart();
		String[] token1 = dp.split(user_data.get(4), " ");
		String unit;
		if (token1.length > 1) {
			unit = token1[1];
		} else {
			unit = default_unit[3];
		}
		return unit;
	}

	/**
	 * The stored glucose unit setting, or default_type_units[0] when it is empty.
	 */
	public static String getBGSelectedUnitToDisplay(Context context, SharedPreferences pref) {
		String[] default_unit = context.getResources().getStringArray(R.array.default_type_units);
		String BG_SETTING_UNIT = get_setting_data(context, pref, SETTING_Bgunit);
		String unit;
		if (BG_SETTING_UNIT.length() != 0) {
			unit = BG_SETTING_UNIT;
		} else {
			unit = default_unit[0];
		}
		return unit;
	}

	/**
	 * Converts a stored reading into the unit the user picked and formats it with at most two
	 * decimals and a "." separator from the US symbols.
	 */
	public static String displayReadingValue(Context context, SharedPreferences pref, String category, String reading) {
		DecimalFormat newFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		newFormat.setMaximumFractionDigits(2);
		String changedReading = new String(reading);
		// BP readings are returned exactly as stored.
		if (!category.equalsIgnoreCase(context.getResources().getString(R.string.option6))) {
			if (category.equalsIgnoreCase(context.getResources().getString(R.string.option1)) || category.equalsIgnoreCase("BG"))// BG
			{
				String[] default_unit = context.getResources().getStringArray(R.array.default_type_units);
				String unit = getBGSelectedUnitToDisplay(context, pref);
				if (!unit.equalsIgnoreCase(default_unit[0])) {
					// A stored mg/dl value is divided by 18.1 when another unit is picked, so 100
					// becomes 5.5248... and is shown as "5.52".
					changedReading = Double.toString(Double.parseDouble(changedReading) / BG_MMOL_L_CONV_MG_DL);
				}
			}
			if (category.equalsIgnoreCase(context.getResources().getString(R.string.option4)))// Weight
			{
				String[] default_unit = context.getResources().getStringArray(R.array.default_type_units);
				String unit = getWeightSelectedUnitToDisplay(context, pref);
				if (!unit.equalsIgnoreCase(default_unit[3])) {
					// Weight is multiplied by 2.20462 and rounded when the unit is not
					// default_type_units[3], so 70 shows as 154.
					changedReading = Long.toString(Math.round(Double.parseDouble(changedReading) * WEIGHT_KG_CONV_LBS));
				}
			}
			// Runs for every non-BP category, so even unconverted readings are reformatted, for
			// example "72.500" becomes "72.5".
			changedReading = newFormat.format(Double.parseDouble(changedReading));
		}
		return changedReading;
	}

	// function for return BG value as a primary unit i.e mg/dl

	public static String saveReadingValueInSelectedUnit(Context context, SharedPreferences pref, String category, String reading) {
		// Reverse of displayReadingValue: turns a value typed in the picked unit into the stored
		// unit, and returns other categories unchanged.
		DecimalFormat newFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		String changedReading = new String(reading);
		if (category.equalsIgnoreCase(context.getResources().getString(R.string.option1))) {
			// Glucose is converted only when the auto flag is false; this check matches option1
			// alone, not the "BG" alias.
			if (!get_bg_auto(pref)) {
				String[] default_unit = context.getResources().getStringArray(R.array.default_type_units);
				String BG_SETTING_UNIT = get_setting_data(context, pref, SETTING_Bgunit);
				String unit;
				if (BG_SETTING_UNIT.length() != 0) {
					unit = BG_SETTING_UNIT;
				} else {
					unit = default_unit[0];
				}
				if (!unit.equalsIgnoreCase(default_unit[0])) {
					// Typed mmol/l values are multiplied by 18.1, so 5.5 is saved as "99.55".
					double readingDoubleValue = Double.parseDouble(changedReading) * BG_MMOL_L_CONV_MG_DL;
					changedReading = newFormat.format(readingDoubleValue);
				}
			}
		}
		if (category.equalsIgnoreCase(context.getResources().getString(R.string.option4))) {
			String[] default_unit = context.getResources().getStringArray(R.array.default_type_units);
			String unit = getWeightSelectedUnitToDisplay(context, pref);
			if (!unit.equalsIgnoreCase(default_unit[3])) {
				// Typed pounds are divided by 2.20462 and rounded, so 154 is saved as 70.
				changedReading = Long.toString(Math.round(Double.parseDouble(changedReading) / WEIGHT_KG_CONV_LBS));
			}
		}
		return changedReading;
	}

	public static String[] get_bg_set_types_in_settings(Context context, SharedPreferences pref) {
		/****************************************************************************
		 * * glucose sub types are taken from the Bg type setting; when its
		 * first entry contains '/', the full bg_setting_type3 list is used
		 ********************************************************************************/
		String[] bgsub;
		String[] tokens;
		// The setting holds comma-separated sub types; "A,B" becomes [A, B].
		String type = get_setting_data(context, pref, SETTING_Bgtype);
		datapart dp = new datapart();
		tokens = dp.split(type, ",");
		String[] token2 = dp.split(tokens[0], "/");
		// Splitting the first entry on "/" and getting more than one part switches to the whole
		// bg_setting_type3 list.
		if (token2.length > 1)
			bgsub = context.getResources().getStringArray(R.array.bg_setting_type3);
		else
			bgsub = tokens;
		return bgsub;
	}

	/*******************************************************************************
	 * * function to fill OptionList with the sub options of the selected
	 * category **
	 *******************************************************************************/

	public static void open_sub_option(String category, Context context, SharedPreferences pref, ArrayList<String> OptionList) {
		// Fills OptionList with the sub options of the category; categories not matched below
		// leave bgsub null.
		String[] bgsub = null;
		// OptionList is cleared first, so its old contents never survive the call.
		OptionList.clear();
		if (category.equalsIgnoreCase(context.getResources().getString(R.string.option1)) || category.equalsIgnoreCase("BG")) {
			bgsub = get_bg_set_types_in_settings(context, pref);

		} else if (category.equalsIgnoreCase(context.getResources().getString(R.string.option6))) {
			bgsub = context.getResources().getStringArray(R.array.bp_suboption_array);

		} else if (category.equalsIgnoreCase(context.getResources().getString(R.string.option7))) {
			bgsub = context.getResources().getStringArray(R.array.food_suboption_array);

		} else if (category.equalsIgnoreCase(context.getResources().getString(R.string.option2))) {
			// option2 and option3 use the user-built lists from get_add_newdata_list_for_options,
			// which always start with "Add New".
			bgsub = get_add_newdata_list_for_options(pref, category);

		} else if (category.equalsIgnoreCase(context.getResources().getString(R.string.option3))) {
			bgsub = get_add_newdata_list_for_options(pref, category);
		}
		// code for fillin array list** for second menu
		if (bgsub == null) {
			// A null source still yields one "Add New" entry, so the list is never left empty.
			OptionList.add("Add New");
		} else {
			for (int i = 0; i < bgsub.length; i++) {
				OptionList.add(bgsub[i]);
			}

		}
	}

	public static void open_account_activity(Context context, SharedPreferences pref) {
		// Logged-out users go to the profile flow; logged-in users go to Logined_Screen.
		boolean login_state = get_logined_state(pref);
		if (login_state == false) {
			open_profile_activity(context, pref);
		} else {
			Intent startupIntent = new Intent(context, Logined_Screen.class);
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
			// Activity.
			startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startupIntent);
		}

	}

	/*******************************************************************************
	 * * function return boolean true if data is enable on mobile** false
	 * otherwise ********************************************************************************
	 */
	public static boolean isDataNetworkAvail(Context context) {

		// True only when an active network exists and reports connected; a missing
		// ConnectivityManager gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected())
				return true;
		}
		return false;

	}

	/*******************************************************************************
	 * * function to close blutooth if it is turned on later not on by user **
	 ********************************************************************************/
	public static void closeBluetooth() {
		// Turns Bluetooth off only if it is on and is_bt_on_by_user is false.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter.isEnabled() == true && is_bt_on_by_user == false) {
			mBluetoothAdapter.disable();
		}
	}

	/*******************************************************************************
	 * * function to get the lowest min and the lowest max of the glucose
	 * ranges set for the given sub category **
	 ********************************************************************************/
	public static float[] get_bg_minmax_range(Context context, SharedPreferences pref, String subCategoreyType) {
		// Lowest minimum and lowest maximum over a group of glucose sub types; both start at 0,
		// and a value of 0 or below counts as unset.
		float[] min_max = new float[2];
		String[] subCategorey;
		if (subCategoreyType.equalsIgnoreCase("All"))
			subCategorey = context.getResources().getStringArray(R.array.bg_setting_type3);
		else {
			// "Before Breakfast" and "After Breakfast" stand for the bg_before_type and
			// bg_after_type groups; any other text is used as a "/"-separated list of sub types.
			subCategorey = subCategoreyType.split("/");
			if (subCategorey[0].equalsIgnoreCase("Before Breakfast"))
				subCategorey = context.getResources().getStringArray(R.array.bg_before_type);
			else if (subCategorey[0].equalsIgnoreCase("After Breakfast"))
				subCategorey = context.getResources().getStringArray(R.array.bg_after_type);

		}
		// With ranges (70,110), (70,105) and (70,120) the first pair fills the unset slots, 105
		// then replaces 110, and 120 is ignored, giving (70,105).
		for (int i = 0; i < subCategorey.length; i++) {
			float[] data_min_max = get_bg_minmax_of_type(context, pref, subCategorey[i]);
			if (data_min_max[0] < min_max[0])
				min_max[0] = data_min_max[0];
			else if (min_max[0] <= 0)
				min_max[0] = data_min_max[0];
			if (data_min_max[1] < min_max[1])
				min_max[1] = data_min_max[1];
			else if (min_max[1] <= 0)
				min_max[1] = data_min_max[1];
		}
		return min_max;
	}

	/****************************************************************** 
	 * * get image id for option based on type** *
	 * *****************************************************************/
	public static int getTypeIconId(Context context, String dataType, boolean isGrayIcon) {

		// Returns -1 for a null or unknown type; otherwise the grey or coloured icon for the seven
		// named categories.
		int imageId = -1;
		if (dataType == null) {
			imageId = -1;
		} else if (isGrayIcon) {
			if (dataType.equalsIgnoreCase("Glucose")) {
				imageId = R.drawable.bg_icon_large_gray;
			} else if (dataType.equalsIgnoreCase("HBA1C")) {
				imageId = R.drawable.hba1c_icon_large_gray;
			} else if (dataType.equalsIgnoreCase("BP")) {
				imageId = R.drawable.bp_icon_large_gray;
			} else if (dataType.equalsIgnoreCase("Medicine")) {
				imageId = R.drawable.medicine_icon_large_gray;
			} else if (dataType.equalsIgnoreCase("Weight")) {
				imageId = R.drawable.weight_icon_large_gray;
			} else if (dataType.equalsIgnoreCase("Exercise")) {
				imageId = R.drawable.exercise_icon_large_gray;
			} else if (dataType.equalsIgnoreCase("Meal")) {
				imageId = R.drawable.meal_icon_large_gray;
			}
		} else {
			if (dataType.equalsIgnoreCase("Glucose")) {
				imageId = R.drawable.bg_icon_large;
			} else if (dataType.equalsIgnoreCase("HBA1C")) {
				imageId = R.drawable.hb1ac_icon_large;
			} else if (dataType.equalsIgnoreCase("BP")) {
				imageId = R.drawable.bp_icon_large;
			} else if (dataType.equalsIgnoreCase("Medicine")) {
				imageId = R.drawable.medicine_icon_large;
			} else if (dataType.equalsIgnoreCase("Weight")) {
				imageId = R.drawable.weight_icon_large;
			} else if (dataType.equalsIgnoreCase("Exercise")) {
				imageId = R.drawable.exercise_icon_large;
			} else if (dataType.equalsIgnoreCase("Meal")) {
				imageId = R.drawable.meal_icon_large;
			}
		}

		return imageId;
	}

	/******************************************************************************** 
	 * get image id for option and mealtype based on type
	 * 
	 ********************************************************************************/
	public static int getMealTypeIconId(Context context, String dataType, String mealTypeStr, boolean isSmallIcon) {

		// Returns -1 when either argument is null or the type or meal text is not matched; both
		// sizes use the same drawables.
		int retType = -1;
		if (dataType == null || mealTypeStr == null) {
			retType = -1;
		} else if (isSmallIcon) {

			// The small-icon branch also accepts "BG" for glucose; the large one below matches
			// option1 alone.
			if (dataType.equalsIgnoreCase(context.getResources().getString(R.string.option1)) || dataType.equalsIgnoreCase("BG")) {
				String[] mealType = context.getResources().getStringArray(R.array.bg_setting_type3);
				if (mealTypeStr.equalsIgnoreCase(mealType[0])) {
					retType = R.drawable.before_breakfast_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[1])) {
					retType = R.drawable.before_lunch_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[2])) {
					retType = R.drawable.before_dinner_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[3])) {
					retType = R.drawable.after_breakfast_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[4])) {
					retType = R.drawable.after_lunch_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[5])) {
					retType = R.drawable.after_dinner_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[6])) {
					retType = R.drawable.before_bed_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[7])) {
					retType = R.drawable.mid_night_60x60;
				}

			} else if (dataType.equalsIgnoreCase(context.getResources().getString(R.string.option6))) {
				String[] mealType = context.getResources().getStringArray(R.array.bp_suboption_array);
				if (mealTypeStr.equalsIgnoreCase(mealType[0])) {
					retType = R.drawable.out_of_bed_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[1])) {
					retType = R.drawable.breakfast_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[2])) {
					retType = R.drawable.lunch_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[3])) {
					retType = R.drawable.dinner_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[4])) {
					retType = R.drawable.before_bed_60x60;
				}
			} else if (dataType.equalsIgnoreCase(context.getResources().getString(R.string.option7))) {
				String[] mealType = context.getResources().getStringArray(R.array.food_suboption_array);
				if (mealTypeStr.equalsIgnoreCase(mealType[0])) {
					retType = R.drawable.breakfast_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[1])) {
					retType = R.drawable.lunch_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[2])) {
					retType = R.drawable.snack_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[3])) {
					retType = R.drawable.dinner_60x60;
				}

			} else {
				retType = -1;
			}
		} else {
			// Same mapping as the small-icon branch, assuming the arrays hold eight, five and four
			// entries for glucose, BP and food.
			if (dataType.equalsIgnoreCase(context.getResources().getString(R.string.option1))) {
				String[] mealType = context.getResources().getStringArray(R.array.bg_setting_type3);
				if (mealTypeStr.equalsIgnoreCase(mealType[0])) {
					retType = R.drawable.before_breakfast_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[1])) {
					retType = R.drawable.before_lunch_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[2])) {
					retType = R.drawable.before_dinner_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[3])) {
					retType = R.drawable.after_breakfast_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[4])) {
					retType = R.drawable.after_lunch_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[5])) {
					retType = R.drawable.after_dinner_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[6])) {
					retType = R.drawable.before_bed_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[7])) {
					retType = R.drawable.mid_night_60x60;
				}
			} else if (dataType.equalsIgnoreCase(context.getResources().getString(R.string.option6))) {
				String[] mealType = context.getResources().getStringArray(R.array.bp_suboption_array);
				if (mealTypeStr.equalsIgnoreCase(mealType[0])) {
					retType = R.drawable.out_of_bed_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[1])) {
					retType = R.drawable.breakfast_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[2])) {
					retType = R.drawable.lunch_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[3])) {
					retType = R.drawable.dinner_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[4])) {
					retType = R.drawable.before_bed_60x60;
				}
			} else if (dataType.equalsIgnoreCase(context.getResources().getString(R.string.option7))) {
				String[] mealType = context.getResources().getStringArray(R.array.food_suboption_array);
				if (mealTypeStr.equalsIgnoreCase(mealType[0])) {
					retType = R.drawable.breakfast_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[1])) {
					retType = R.drawable.lunch_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[2])) {
					retType = R.drawable.snack_60x60;
				} else if (mealTypeStr.equalsIgnoreCase(mealType[3])) {
					retType = R.drawable.dinner_60x60;
				}
			}
		}
		return retType;
	}

	/******************************************************************************** 
	 * get meal type for values added 0-Before breakfast ,1-before
	 * lunch,2-before dinner 3-after breakfast, 4-after lunch ,5-after dinner,
	 * 6-before bed ,7-mid night
	 * 
	 ********************************************************************************/
	public static int getMealType(SharedPreferences pref, Context context, String s) {
		// Picks the sub type index for the current time from the user's event timings; 0 is
		// returned when the timing list and the array sizes differ or the category is not glucose,
		// BP or food.
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		// Time of day as an HHMM number, so 14:35 becomes 1435, the form the timing lists use.
		int current_time1 = hour * 100 + min;
		int retType = 0;

		// Rebuilds the static MealTimings lists first, so the lists read below always belong to
		// this call's category.
		set_meal_timings(pref, context, s);
		// if option selected is glucose
		if (s.equalsIgnoreCase(context.getResources().getString(R.string.option1))) {
			String[] mealType = context.getResources().getStringArray(R.array.bg_setting_type3);
			String mealTypeStr = "Before Breakfast";
			// Boundaries are inclusive on both ends, so a time equal to a boundary goes to the
			// earlier slot; with boundaries [600, 800, 1000, 1300, 1600, 1900, 2000, 2200] the
			// time 0900 falls between 800 and 1000 and gives mealType[3].
			if (MealTimingsGlucose.size() == mealType.length) {
				if (current_time1 >= MealTimingsGlucose.get(0) && current_time1 <= MealTimingsGlucose.get(1)) {
					mealTypeStr = mealType[0];
				} else if (current_time1 >= MealTimingsGlucose.get(1) && current_time1 <= MealTimingsGlucose.get(2)) {
					mealTypeStr = mealType[3];
				} else if (current_time1 >= MealTimingsGlucose.get(2) && current_time1 <= MealTimingsGlucose.get(3)) {
					mealTypeStr = mealType[1];
				} else if (current_time1 >= MealTimingsGlucose.get(3) && current_time1 <= MealTimingsGlucose.get(4)) {
					mealTypeStr = mealType[4];
				} else if (current_time1 >= MealTimingsGlucose.get(4) && current_time1 <= MealTimingsGlucose.get(5)) {
					mealTypeStr = mealType[2];
				} else if (current_time1 >= MealTimingsGlucose.get(5) && current_time1 <= MealTimingsGlucose.get(6)) {
					mealTypeStr = mealType[5];
				} else if (current_time1 >= MealTimingsGlucose.get(6) && current_time1 <= MealTimingsGlucose.get(7)) {
					mealTypeStr = mealType[6];
				} else if ((current_time1 >= MealTimingsGlucose.get(7) && current_time1 <= 2400) || (current_time1 >= (0) && current_time1 <= MealTimingsGlucose.get(0))) {
					mealTypeStr = mealType[7];
				}
				// Turns the chosen text back into its array index; the glucose default "Before
				// Breakfast" maps to 0 only if it matches an entry.
				for (int i = 0; i < mealType.length; i++) {
					if (mealTypeStr.equalsIgnoreCase(mealType[i])) {
						retType = i;
					}
				}

			}
			// if option selected is blood pressure
		} else if (s.equalsIgnoreCase(context.getResources().getString(R.string.option6))) {
			String[] mealType = context.getResources().getStringArray(R.array.bp_suboption_array);
			String mealTypeStr = mealType[0];
			// BP uses five boundaries straight from the user timings, one per sub option, with the
			// last wrapping past midnight.
			if (MealTimingsBP.size() == mealType.length) {
				if (current_time1 >= MealTimingsBP.get(0) && current_time1 <= MealTimingsBP.get(1)) {
					mealTypeStr = mealType[0];
				} else if (current_time1 >= MealTimingsBP.get(1) && current_time1 <= MealTimingsBP.get(2)) {
					mealTypeStr = mealType[1];
				} else if (current_time1 >= MealTimingsBP.get(2) && current_time1 <= MealTimingsBP.get(3)) {
					mealTypeStr = mealType[2];
				} else if (current_time1 >= MealTimingsBP.get(3) && current_time1 <= MealTimingsBP.get(4)) {
					mealTypeStr = mealType[3];
				} else if ((current_time1 >= MealTimingsBP.get(4) && current_time1 <= 2400) || (current_time1 >= (0) && current_time1 <= MealTimingsBP.get(0))) {
					mealTypeStr = mealType[4];
				}
				for (int i = 0; i < mealType.length; i++) {
					if (mealTypeStr.equalsIgnoreCase(mealType[i])) {
						retType = i;
					}
				}
			}
			// if option selected is food
		} else if (s.equalsIgnoreCase(context.getResources().getString(R.string.option7))) {
			String[] mealType = context.getResources().getStringArray(R.array.food_suboption_array);
			String mealTypeStr = mealType[0];
			// Food uses four boundaries built from timings 1 to 3 plus a midpoint, with the last
			// wrapping past midnight.
			if (MealTimingsFood.size() == mealType.length) {
				if (current_time1 >= MealTimingsFood.get(0) && current_time1 <= MealTimingsFood.get(1)) {
					mealTypeStr = mealType[0];
				} else if (current_time1 >= MealTimingsFood.get(1) && current_time1 <= MealTimingsFood.get(2)) {
					mealTypeStr = mealType[1];
				} else if (current_time1 >= MealTimingsFood.get(2) && current_time1 <= MealTimingsFood.get(3)) {
					mealTypeStr = mealType[2];
				} else if ((current_time1 >= MealTimingsFood.get(3) && current_time1 <= 2400) || (current_time1 >= (0) && current_time1 <= MealTimingsFood.get(0))) {
					mealTypeStr = mealType[3];
				}
				for (int i = 0; i < mealType.length; i++) {
					if (mealTypeStr.equalsIgnoreCase(mealType[i])) {
						retType = i;
					}
				}
			}
		}
		return retType;

	}

	// to change the time stored in integer as 202 as 2:02 to display
	public static String change_time_in_String(int time) {
		// Returns null for 0, so midnight cannot be shown; 1430 becomes "02:30 PM", 1205 becomes
		// "12:05 PM" and 30 becomes "00:30 AM".
		String timeStr = null;
		if (time != 0) {
			String hr, mn, AmPm;
			int tempTime = time;
			int hour = tempTime / 100;
			int min = tempTime % 100;
			// Hours from 12 up take PM and 13 to 23 lose 12; hours 0 to 11 keep their value with
			// AM.
			if (hour >= 12) {
				if (hour > 12)
					hour -= 12;
				AmPm = "PM";
			} else
				AmPm = "AM";
			if (hour < 10)
				hr = "0" + hour;
			else
				hr = "" + hour;
			if (min < 10)
				mn = "0" + min;
			else
				mn = "" + min;
			timeStr = hr + ":" + mn + " " + AmPm;
		}
		return timeStr;
	}

	// to change the time string selected to int to store as 202 as 2:02
	public static int change_time_in_integer(String time) {
		// Expects "h:mm AM" or "h:mm PM"; empty text gives 0, unparsable hour or minute parts
		// become 0, and text without a space has no token[1], so that access throws.
		int timeInt = 0;
		if (!TextUtils.isEmpty(time)) {
			String[] token = time.split(" ");
			String[] token1 = token[0].split(":");
			int hour = 0;
			try {
				hour = Integer.parseInt(token1[0]);
			} catch (NumberFormatException e) {
				hour = 0;
			}
			int min = 0;
			try {
				min = Integer.parseInt(token1[1]);
			} catch (NumberFormatException e) {
				min = 0;
			}
			// "02:30 PM" gives 1430, "12:15 AM" gives 15, and "12:15 PM" keeps 1215 because only
			// hours below 12 get 12 added.
			if (token[1].equalsIgnoreCase("PM") && hour < 12) {
				hour += 12;
				timeInt = hour * 100 + min;
			} else if (token[1].equalsIgnoreCase("AM") && hour == 12) {
				timeInt = min;
			} else
				timeInt = hour * 100 + min;
		}
		return timeInt;
	}

	/*******************************************************************************
	 * * Phone Number validation** optional leading + followed by digits **
	 ********************************************************************************/

	public static boolean isValidPhoneNumber(String target) {
		// null or empty counts as valid; otherwise one leading "+" is dropped and the rest must be
		// digits, so "+12345" passes, "12-34" fails, and a lone "+" passes as empty.
		boolean isPhnoValid = true;
		if (target != null && !TextUtils.isEmpty(target)) {
			if (target.startsWith("+", 0)) {
				target = target.substring(1, target.length());

			}

			Pattern pattern = Pattern.compile("^[0-9]*$");
			Matcher matcher = pattern.matcher(target);
			isPhnoValid = matcher.matches();

		}
		return isPhnoValid;
	}

	/*******************************************************************************
	 * * Email Id validation** Valid digital Email Address **
	 ********************************************************************************
	 */
	public static boolean isValidEmailId(String target) {
		boolean isEmailValid = false;
		if (!(target.equalsIgnoreCase(""))) {
			Pattern pattern = Pattern.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+");
			Matcher matcher = pattern.matcher(target);
			isEmailValid = matcher.matches();
		}
		return isEmailValid;
	}

	/*******************************************************************************
	 * * Method to set meal timings based on selected type (glucose, BP or
	 * food) from the user event timings **
	 ********************************************************************************/

	public static ArrayList<Integer> MealTimingsGlucose = new ArrayList<Integer>();
	/**
	 * Boundary lists filled by set_meal_timings and read by getMealType; each call clears all
	 * three and fills only the one for its category.
	 */
	public static ArrayList<Integer> MealTimingsBP = new ArrayList<Integer>();
	public static ArrayList<Integer> MealTimingsFood = new ArrayList<Integer>();

	/**
	 * Builds HHMM boundary lists from the first five user timings; the timing list must hold at
	 * least five entries for glucose and BP and four for food.
	 */
	public static void set_meal_timings(SharedPreferences pref, Context context, String dataType) {
		MealTimingsGlucose.clear();
		MealTimingsBP.clear();
		MealTimingsFood.clear();
		ArrayList<Integer> timings = new ArrayList<Integer>();
		int time_diff;
		timings = get_user_type_timimgs(context, pref);
		if (dataType.equalsIgnoreCase(context.getResources().getString(R.string.option1))) {

			MealTimingsGlucose.add(timings.get(0));
			MealTimingsGlucose.add(timings.get(1));
			time_diff = timings.get(2) - timings.get(1);
			// Adds a midpoint between two meal times, rounded down to whole hours of HHMM: from
			// 800 to 1300 the gap is 500, 500 / 200 = 2, so the midpoint is 800 + 200 = 1000.
			MealTimingsGlucose.add(timings.get(1) + ((time_diff / 200) * 100));
			MealTimingsGlucose.add(timings.get(2));
			time_diff = timings.get(3) - timings.get(2);
			MealTimingsGlucose.add(timings.get(2) + ((time_diff / 200) * 100));
			MealTimingsGlucose.add(timings.get(3));
			time_diff = timings.get(4) - timings.get(3);
			MealTimingsGlucose.add(timings.get(3) + ((time_diff / 200) * 100));
			MealTimingsGlucose.add(timings.get(4));
		} else if (dataType.equalsIgnoreCase(context.getResources().getString(R.string.option6))) {

			// BP boundaries are the first five timings unchanged.
			MealTimingsBP.add(timings.get(0));
			MealTimingsBP.add(timings.get(1));
			MealTimingsBP.add(timings.get(2));
			MealTimingsBP.add(timings.get(3));
			MealTimingsBP.add(timings.get(4));

		} else if (dataType.equalsIgnoreCase(context.getResources().getString(R.string.option7))) {
			// Food skips timing 0 and adds one midpoint between timings 2 and 3.
			MealTimingsFood.add(timings.get(1));
			MealTimingsFood.add(timings.get(2));
			time_diff = timings.get(3) - timings.get(2);
			MealTimingsFood.add(timings.get(2) + ((time_diff / 200) * 100));
			MealTimingsFood.add(timings.get(3));
		}

	}

	/************************************************************* 
	 * find the BP pie chart block for a reading: the higher of the systolic
	 * and diastolic range positions is returned **
	 *************************************************************/
	public static int getBPPieChartMaxMinType(Context context, String readingSys, String readingDia) {
		// Non-numeric text counts as 0 in either half.
		int systolicData;
		try {
			systolicData = Integer.parseInt(readingSys.trim());
		} catch (NumberFormatException e) {
			systolicData = 0;
		}
		int diastolicData;
		try {
			diastolicData = Integer.parseInt(readingDia.trim());
		} catch (NumberFormatException e) {
			diastolicData = 0;
		}
		int sysPos = 0;
		int diaPos = 0;
		int[] systolicRange = context.getResources().getIntArray(R.array.systolicRanges);
		int[] diastolicRange = context.getResources().getIntArray(R.array.diastolicRanges);
		boolean isFound = false;
		// The position is one less than the first threshold above the reading: with {0, 120, 140},
		// systolic 125 first falls below 140 at index 2, giving 1; a reading below every threshold
		// gives -1, and one at or above all of them keeps 0.
		for (int i = 0; i < systolicRange.length && !isFound; i++) {
			if (systolicData < systolicRange[i]) {
				isFound = true;
				sysPos = i - 1;
			}
		}

		isFound = false;

		for (int i = 0; i < diastolicRange.length && !isFound; i++) {
			if (diastolicData < diastolicRange[i]) {
				isFound = true;
				diaPos = i - 1;
			}
		}
		int retType;
		// The worse of the two positions wins, so one high half places the reading in the higher
		// block.
		if (sysPos > diaPos) {
			retType = sysPos;
		} else {
			retType = diaPos;
		}
		return retType;
	}

	/**
	 * Index of the selected text in the option array for the view type; arrays whose first entry
	 * is "All" and texts not found both give 0.
	 */
	public static int get_sub_selection_type_for_view_data(Context context, int optionSelected, String tempSelectedOption) {
		String[] options = null;
		int retType = 0;
		// optionSelected must be DATA_PICHART, DATA_LIST, DATA_GRAPH or DATA_AVGLIST, since any
		// other value leaves options null before it is read.
		if (optionSelected == DATA_PICHART)
			options = context.getResources().getStringArray(R.array.option_arrays);
		else if (optionSelected == DATA_LIST)
			options = context.getResources().getStringArray(R.array.list_option_arrays);
		else if (optionSelected == DATA_GRAPH)
			options = context.getResources().getStringArray(R.array.graph_option_arrays);
		else if (optionSelected == DATA_AVGLIST)
			options = context.getResources().getStringArray(R.array.avg_option_arrays);

		if (!options[0].equalsIgnoreCase("All")) {

			for (int i = 0; i < options.length; i++) {
				// The match here is case-sensitive, unlike the "All" check.
				if (tempSelectedOption.equals(options[i])) {
					retType = i;
					return retType;

				}
			}
		}
		if (options[0].equalsIgnoreCase("All"))
			return retType;

		return retType;
	}

	public static void open_profile_activity(Context context, SharedPreferences pref) {

		// Resumes the profile pages after the last completed one; this starts an activity only for
		// a logged-out user, which is how open_account_activity calls it.
		Intent startupIntent = null;
		boolean login_state = get_logined_state(pref);
		int page_completed = get_profile_state(pref);
		if (!login_state) {

			if (page_completed == 1) {
				startupIntent = new Intent(context, User_Profile_ht_wt_p2.class);
			} else if (page_completed == 2) {
				startupIntent = new Intent(context, User_Profile_data_setting_p3.class);
			} else if (page_completed == 3) {
				startupIntent = new Intent(context, User_Profile_event_time_p4.class);
			} else if (page_completed == 4) {
				startupIntent = new Intent(context, User_Profile_Register_p5.class);
			} else if (page_completed == 5) {
				startupIntent = new Intent(context, User_Profile_doc_no_p6.class);
			} else {
				startupIntent = new Intent(context, User_Profile_name_p1.class);
			}

		}
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
		startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(startupIntent);

	}

	/**
	 * return the version name of the application, apk_version when it cannot
	 * be read
	 */
	public static String get_application_version(Context context) {
		// Returns the installed version name, or apk_version when the lookup throws.
		String version = apk_version;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * Builds {"Sign_Up":[{...}]} from three settings, imsi, imei, the app version and the first
	 * nine profile fields; any failure returns null.
	 */
	public static String generate_signup_data_into_json(Context context, SharedPreferences pref) {

		String ret = null;

		String[] signupdetails = new String[signup_key.length];
		ArrayList<String> user_data = new ArrayList<String>();
		signupdetails[0] = get_setting_data(context, pref, SETTING_email);
		signupdetails[1] = get_setting_data(context, pref, SETTING_Phone);
		signupdetails[2] = get_setting_data(context, pref, SETTING_Password);
		signupdetails[3] = imsi;
		signupdetails[4] = imei;
		signupdetails[5] = get_application_version(context);
		user_data = get_user_data(pref);

		try {

			JSONObject MYOBJ = new JSONObject();
			JSONArray array = new JSONArray();
			JSONObject arrayOBJ = new JSONObject();
			for (int j = 0; j < signup_key.length; j++) {
				arrayOBJ.put(signup_key[j], signupdetails[j]);
			}

			if (isSocialNetworkApp)
				arrayOBJ.put(socialNetwork_key, socialNetwork_value);
			// A profile whose name is still the default "Name" was never saved, so nine
			// placeholder values "54321" are sent instead.
			if (user_data.get(0).equalsIgnoreCase("Name")) {
				user_data.clear();
				for (int j = 0; j < user_detail.length - 2; j++) {
					user_data.add(j, "54321");
				}
			}

			// Only the first nine user_detail fields are sent, leaving out Email and Phone, which
			// come from the settings above.
			for (int j = 0; j < user_detail.length - 2; j++) {
				arrayOBJ.put(user_detail[j], user_data.get(j));
			}

			array.put(0, arrayOBJ);

			MYOBJ.put("Sign_Up", array);

			ret = MYOBJ.toString();

		} catch (Exception e) {
		}
		return ret;
	}

	/*
	 * sending detail to cloud when on signup button click
	 * 
	 * @return values 1-created 2-failed 3-already present with same email id 4-
	 * already present with same phone number 5-failed, failed to save user and
	 * doc 9 -failed ,failed to save doc
	 */
	public static int send_signup_detail_to_cloud(Context context, SharedPreferences pref) {
		// Status codes: 1 created, 3 email exists, 4 phone exists, 5 failed, 9 user created but
		// doctor failed, and 2 for non-200 replies, exceptions or unknown status text.
		int status = 2;
		String user_url = url_to_uploadsignup_detail;
		try {

			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			String JsonData = generate_signup_data_into_json(context, pref);
			String key = "jsonpost";
			nvps.add(new BasicNameValuePair(key, JsonData));
			SendRequest sendrequest = new SendRequest(1, nvps, user_url);
			int response = sendrequest.getResponse();
			if (response == 200) {
				String Status = sendrequest.getStatus();
				datapart dp = new datapart();
				// The reply is "status|memberId"; "User Successfully Created|1234" stores 1234 as
				// the member id, sets the member flag and gives status 1.
				String[] StatusToken = dp.split(Status, "|");
				Status = StatusToken[0];
				// Successful Response Back
				if (StatusToken.length == 2) {
					// A member id is saved whenever the reply has exactly two parts, before the
					// status text is checked.
					String memberId = StatusToken[1];
					set_setting_data(pref, SETTING_MemberId, memberId);
					set_memberId_state(pref, true);
				}
				if (Status.equalsIgnoreCase("Email id already exists.")) {
					status = 3;
				} else if (Status.equalsIgnoreCase("Phone Number already exists.")) {
					status = 4;
				} else if (Status.equalsIgnoreCase("User Successfully Created")) {
					status = 1;
				} else if (Status.equalsIgnoreCase("User created. Doctor failed.")) {
					status = 9;
				} else if (Status.equalsIgnoreCase("Failed.")) {
					status = 5;
				}
			} else {
				status = 2;
			}

		} catch (Exception e) {
			status = 2;
		}

		return status;
	}

	/**
	 * Ten parallel column lists for one set of records; as a non-static inner class it can be
	 * created only through an instance of MagicCare_CommonData.
	 */
	public class HealthRecord {
		public ArrayList<String> db_column0 = new ArrayList<String>();
		public ArrayList<String> db_column1 = new ArrayList<String>();
		public ArrayList<String> db_column2 = new ArrayList<String>();
		public ArrayList<String> db_column3 = new ArrayList<String>();
		public ArrayList<String> db_column4 = new ArrayList<String>();
		public ArrayList<String> db_column5 = new ArrayList<String>();
		public ArrayList<String> db_column6 = new ArrayList<String>();
		public ArrayList<String> db_column7 = new ArrayList<String>();
		public ArrayList<String> db_column8 = new ArrayList<String>();
		public ArrayList<String> db_column9 = new ArrayList<String>();
	}

}
