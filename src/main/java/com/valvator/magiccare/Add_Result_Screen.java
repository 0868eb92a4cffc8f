package com.valvator.magiccare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * One activity handles its own clicks, spinner selection, focus, checkbox and touch events. Most
 * handlers compare the event's view against the fields below to pick a branch, so those fields
 * must point at the views of the screen that is shown now.
 */
@SuppressLint("NewApi")
public class Add_Result_Screen extends Activity implements OnClickListener,	OnItemSelectedListener, OnFocusChangeListener, OnCheckedChangeListener, OnTouchListener {

	/**
	 * Request code for the system's enable-Bluetooth prompt; onActivityResult continues the
	 * auto-mode save under this code.
	 */
	private static final int REQUEST_ENABLE_BT = 3;
	
	public String tag = "Add_Result_Screen";
	/**
	 * Request code for MagiCareSync; its result carries the final status under the extra
	 * "modifiedStatus".
	 */
	public static final int SYNC_RESULT = 1;
	public final int DELETE_MED_CONFIRMATION = 22;
	
	/**
	 * Pattern with at most one fractional digit; show_bp_number_picker also sets the maximum
	 * fraction digits to 1 on it.
	 */
	final DecimalFormat newFormat = new DecimalFormat ("#.#");
	/**
	 * Exactly one of the three flags is true after a blood-pressure field is touched; addText and
	 * isBack use them to choose which field the keypad edits.
	 */
	boolean bool_editText_1 = false;
	boolean bool_editText_2 = false;
	boolean bool_editText_3 = false;
	/**
	 * Pixel sizes derived from dp in set_textsizes.
	 */
	int buttonheight,buttonwidth,topmargin,textsize;
	/**
	 * One tab per position of MagicCare_CommonData.defaultoptionsorder; the index here is the
	 * value stored in current_selected_option.
	 */
	private RelativeLayout[] OPTION_layout;
	RelativeLayout sub_rel;
	private RelativeLayout mLayout,mKLayout,automanual;
	LinearLayout leftButton,rightButton;
	LinearLayout leftNoteButton,rightNoteButton;
	private TextView[] text ;
	RelativeLayout Value;
	public SharedPreferences pref;
	LinearLayout sub_l1;
	EditText Value_entry;
	CheckBox[] checkbox;
	EditText[] enter;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 21;
	ProgressDialog MyDialog;
	private ImageView Arrow, data_title, note_title;
	private TextView title, manual, auto;
	private RelativeLayout Screen_layout;
	private RelativeLayout r_main,datalog,data_note,note,footerBarStatus,footerBarNoteStatus;
	RelativeLayout med_rel, datetime_rel,type_entry;
	private ImageView[] delete;
	private Button downButton_1,downButton_2,downButton_3,upButton_1,upButton_2,upButton_3;
	/**
	 * Last value worked out by the step buttons or the repeat runnable for each blood-pressure
	 * field.
	 */
	private int values_1=0,values_2=0,values_3=0;
	/**
	 * Start values used when a blood-pressure field is empty; set_bp_ranges resets them each time
	 * the pickers are built.
	 */
	int current_number=135;
	int current_number_2=90;
	int current_number_3=85;
	private EditText editText_1, editText_2, editText_3;
	/**
	 * Inclusive range of each blood-pressure field; stepping past either end wraps to the other
	 * end.
	 */
	private int uprange_1=240, downrange_1=60;
	private int uprange_2=199, downrange_2=40;
	private int uprange_3=200, downrange_3=40;
	View seleted_view;
	private NumberPicker sys_number_picker, dia_number_picker, pulse_number_picker;
	TextView datetime,type_text,Value_unit;
	private ImageView typeImgView;
	
	private Resources res;
	String selected_option;
	/**
	 * Display date at index 0 and display time at index 1, kept in step with date_time_in_ms.
	 */
	String[] current_date_time;
	float px;
	/**
	 * Status code handed to checkAddResultStatus and to MagiCareSync. This class sets 1 for an
	 * empty value, 2 for a missing subtype or no checked medicine, 7 to 11 for out-of-range
	 * readings and 12 for zero, negative or unparsable values; 3 to 6 come back from the sync and
	 * clear the inputs.
	 */
	private int status = 0;
	RelativeLayout optionscreen_main,Value2;
	ScrollView scroll;
	RelativeLayout rel_main;
	ArrayAdapter<String> type_spinner_adapter = null;
	/**
	 * Note text kept across tab switches; it is restored into note_text and sent with a manual
	 * save.
	 */
	String saved_note;
	/**
	 * Screen width in pixels cached by setKeys and the key width last worked out by setrow.
	 */
	private int mWindowWidth,w;
	private EditText note_text = null;
	private Button mBack,mDone;
	/**
	 * Eleven keypad keys; each carries its character as its view tag, which addText appends.
	 */
	private Button[] mB = new Button[11]; 
	/**
	 * True once the main value field was touched or its row clicked; it routes keypad input to
	 * Value_entry.
	 */
	private boolean isEdit = false;
	
	
	String[] default_unit;
	/**
	 * Timestamp of the reading in milliseconds; sent as "dateTime" and used to start the date/time
	 * picker.
	 */
	private long date_time_in_ms;
	/**
	 * Entered values cached while the note tab is shown; any option tab click resets them to
	 * empty.
	 */
	String save_entered_value = null;
	String save_entered_value2 = null;
	String save_entered_value3 = null;
	/**
	 * Value under validation; computeAddedValue sets it, and the medicine loops in saveDataAction
	 * and selectedMMedList overwrite it.
	 */
	String save_entered_type,addedvalue;
	/**
	 * Index of the chosen option tab, also used to read the option's name from get_options_order.
	 * It is -1 only while set_default_option_screen searches.
	 */
	int current_selected_option = 0;
	
	private ProgressDialog showScreenDialog = null;
	private CountDownTimer screenShowTimer = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Subtypes of the current option, filled by MagicCare_CommonData.open_sub_option and read by
	 * index in show_selected_option_screen_data.
	 */
	ArrayList<String> OptionList = new ArrayList<String>();
	/**
	 * Set by check_for_dublicacy_in_medicine when the name typed was found hidden and has been
	 * made visible again.
	 */
	boolean is_exist_in_db = false;
	private Spinner type_spinner;
	LinearLayout in_med_rel;
	/**
	 * Marks which medicine quantity field is active; isEditMedindex holds the same index for
	 * direct access.
	 */
	boolean[] isEditMed;
	int isEditMedindex;
	ArrayAdapter<String> optionAdapter = null;
	
	String[] med_sub = new String[4];
	ArrayList<String> store_med_data = new ArrayList<String>();
	/**
	 * Number of visible medicine rows in the last rebuild; the add button compares it with
	 * Added_Medical_Count.
	 */
	int total_med_shown = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_result_main_layout);
        // The screen is locked to portrait, so the layout sizes worked out below hold for the
        // activity's lifetime.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The system keyboard starts hidden because values are typed on the in-layout keypad.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        res = getResources();
        // The array must exist before get_curent_date_time writes into both of its slots.
        current_date_time = new String[2];
        get_curent_date_time();
        OPTION_layout = new RelativeLayout[7];
        text = new TextView[7];
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        data_note = (RelativeLayout) findViewById(R.id.data_note);
        r_main = (RelativeLayout)findViewById(R.id.rel_main);
        datalog = (RelativeLayout) findViewById(R.id.data);
        datalog.setOnClickListener(this);
        note = (RelativeLayout) findViewById(R.id.note);
        note.setOnClickListener(this);
        automanual = (RelativeLayout) findViewById(R.id.auto_manual);
        // Auto/manual switch stays hidden until the data tab is built, which makes it visible.
        automanual.setVisibility(View.INVISIBLE);
        automanual.setOnClickListener(this);
        data_title = (ImageView) findViewById(R.id.data_title);
        note_title = (ImageView) findViewById(R.id.note_title);
        title = (TextView) findViewById(R.id.title);
        auto = (TextView) findViewById(R.id.auto);
        auto.setOnClickListener(this);
        manual = (TextView) findViewById(R.id.manual);
        manual.setOnClickListener(this);

        // Starts as the placeholder view from the activity layout; set_datalognote_screen checks
        // its id so that the placeholder is not removed.
        Screen_layout = (RelativeLayout)findViewById(R.id.scrrenshow);
        // Sizes are computed once here and only stored in fields.
        set_textsizes();
        // The first screen is the data tab.
        set_datalognote_screen(datalog);
	}
    
	
	
	/**
	 * Replaces the current tab content with a newly inflated screen. For the data tab the order
	 * matters: setKeys binds the keys and reads the width that setrow then divides, and mKLayout
	 * must be bound before any touch can show the keypad. The note tab restores saved_note into
	 * its text field.
	 */
	public void set_datalognote_screen(View selected_tab){
	// Only an inflated screen is removed; the layout's own placeholder keeps its id and stays.
	if(Screen_layout != null && Screen_layout.getId() != R.id.scrrenshow)
		r_main.removeView(Screen_layout);
	if(selected_tab == datalog){
		automanual.setVisibility(View.VISIBLE);
		title.setText(getResources().getText(R.string.AddResult_datalog_title));
		change_automanual_bg();
		Screen_layout = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.bg_entry_screen, null);
		setKeys(Screen_layout);
		setrow();
		mKLayout = (RelativeLayout)Screen_layout.findViewById(R.id.xKeyBoard);
		set_default_option_screen(Screen_layout);
	}
	else{
		automanual.setVisibility(View.GONE);
		title.setText("     Notes    ");
		Screen_layout = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.note_screen, null);
		note_text = (EditText)Screen_layout.findViewById(R.id.note_text);
		note_text.setText(saved_note);
		leftNoteButton = (LinearLayout)Screen_layout.findViewById(R.id.ltbuttonbar_note_status);
		leftNoteButton.setOnClickListener(this);
		rightNoteButton = (LinearLayout)Screen_layout.findViewById(R.id.rtbuttonbar_note_status);
		rightNoteButton.setOnClickListener(this);
		footerBarStatus = (RelativeLayout)Screen_layout.findViewById(R.id.footerBar_note_status);
	}
	// The new screen fills the space under the tab bar identified by data_note.
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	params.addRule(RelativeLayout.BELOW, data_note.getId());
	Screen_layout.setLayoutParams(params);
	r_main.addView(Screen_layout);
	 }

/**
 * Binds the keypad of a newly inflated data screen. All keys, Back and Done report to onClick,
 * which dispatches them by identity.
 */
private void setKeys(View layout)
{
	mWindowWidth = getWindowManager().getDefaultDisplay().getWidth();
	mB[0] = (Button)layout.findViewById(R.id.xQ);
	mB[1] = (Button)layout.findViewById(R.id.xW);
	mB[2] = (Button)layout.findViewById(R.id.xE);
	mB[3] = (Button)layout.findViewById(R.id.xR);
	mB[4] = (Button)layout.findViewById(R.id.xT);
	mB[5] = (Button)layout.findViewById(R.id.xY);
	mB[6] = (Button)layout.findViewById(R.id.xU);
	mB[7] = (Button)layout.findViewById(R.id.xI);
	mB[8] = (Button)layout.findViewById(R.id.xO);
	mB[9] = (Button)layout.findViewById(R.id.xP);
	mB[10] = (Button)layout.findViewById(R.id.xD);
	mBack = (Button)layout.findViewById(R.id.xBack);
	mBack.setOnClickListener(this);
	mDone = (Button)layout.findViewById(R.id.xDone);
	mDone.setOnClickListener(this);
	for(int i=0;i < mB.length; i++)
		mB[i].setOnClickListener(this);	
	
}

/**
 * Splits the width across two rows: the first six keys get a sixth of it each, the remaining keys
 * plus Back and Done a seventh. On a 720 px wide screen that is 120 px and 102 px, by integer
 * division.
 */
private  void setrow()
{
	w = mWindowWidth / 6;
	mB[0].setWidth(w);
	mB[1].setWidth(w);
	mB[2].setWidth(w);
	mB[3].setWidth(w);
	mB[4].setWidth(w);
	mB[5].setWidth(w);
	
	w = mWindowWidth / 7;
	mB[6].setWidth(w);
	mB[7].setWidth(w);
	mB[8].setWidth(w);
	mB[9].setWidth(w);
	mB[10].setWidth(w);
	mBack.setWidth(w);
	mDone.setWidth(w);
}


/**
 * Registered on Value_entry by show_option_screen. Returning true consumes the touch so the
 * EditText's own handling, and with it the system keyboard, does not run; the keypad is shown
 * instead and isEdit routes the keys to this field.
 */
public boolean onTouch(View v,MotionEvent event)
{
	v.requestFocus();
	if(v == Value_entry){
		hideDefaultKeyboard();
		enableKeyboard();
		isEdit = true;
		}
	return true;
}

/**
 * Only changes the window's soft-input mode; hideKeyBoard is the method that asks the input
 * manager to close a keyboard that is open.
 */
private void hideDefaultKeyboard() {
	this.getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
}

/**
 * mKLayout belongs to the current data screen, so these two methods act on the keypad of the
 * screen that is shown now.
 */
private void enableKeyboard() {
	mKLayout.setVisibility(View.VISIBLE);
}

private void disableKeyboard() {
	mKLayout.setVisibility(View.GONE);
}


/**
 * Appends the clicked key's tag to the active fields. The three checks are separate ifs, so a key
 * reaches every target whose flag is set; among the blood-pressure fields only the first flagged
 * one is used. For example, tag "7" with editText_2 active turns "12" into "127"; a view without a
 * tag adds nothing.
 */
private void addText(View v)
{
	if(isEdit)
	{	
		String b = (String) v.getTag();
		if( b != null)
			Value_entry.append(b);
	}
	// isEditMed is created by get_added_type_for_medicine, so this check depends on the medicine
	// list having been built for option index 2.
	if(current_selected_option ==2 && isEditMed[isEditMedindex])
	{
		
		String b = (String) v.getTag();
		if( b != null)
			enter[isEditMedindex].append(b);
	}
	if(current_selected_option ==1)
	{
		if(bool_editText_1)
		{
		String b = (String) v.getTag();
		if( b != null)
			editText_1.append(b);
		}
		else if(bool_editText_2)
		{
		String b = (String) v.getTag();
		if( b != null)
			editText_2.append(b);
		}
		else if (bool_editText_3)
		{
			String b = (String) v.getTag();
			if( b != null)
				editText_3.append(b);
		}		
	}	
}

@Override
public void onFocusChange(View v,boolean hasFocus)
{
	
}

/**
 * Deletes the last character of each active field, following the same routing as addText. The text
 * is cleared and the shorter prefix appended back, so the cursor ends at the end: "120" becomes
 * "12", and an empty field stays empty.
 */
private void isBack(View v)
{
	if(isEdit)
	{
		CharSequence cc = Value_entry.getText();
		
		if (cc != null )
		{
			if (cc.length() > 0)
			{
				Value_entry.setText("");
				Value_entry.append(cc.subSequence(0, cc.length() - 1));
			}
		}
	}
	if(current_selected_option ==2 && isEditMed[isEditMedindex])
	{
		
		CharSequence cc = enter[isEditMedindex].getText();
		
		if (cc != null )
		{
			if (cc.length() > 0)
			{
				enter[isEditMedindex].setText("");
				enter[isEditMedindex].append(cc.subSequence(0, cc.length() - 1));
			}
		}
	}
	if(current_selected_option ==1)
	{
		if(bool_editText_1)
		{
			CharSequence cc = editText_1.getText();
			
			if (cc != null )
			{
				if (cc.length() > 0)
				{
					editText_1.setText("");
					editText_1.append(cc.subSequence(0, cc.length() - 1));
				}
			}	
		}
		else if(bool_editText_2)
		{
			CharSequence cc = editText_2.getText();
			
			if (cc != null )
			{
				if (cc.length() > 0)
				{
					editText_2.setText("");
					editText_2.append(cc.subSequence(0, cc.length() - 1));
				}
			}	
		}
		else if (bool_editText_3)
		{
			CharSequence cc = editText_3.getText();
			
			if (cc != null )
			{
				if (cc.length() > 0)
				{
					editText_3.setText("");
					editText_3.append(cc.subSequence(0, cc.length() - 1));
				}
			}	
		}
	}		
}

/**
 * Shows only the tabs whose default-order name appears in the enabled options list from
 * preferences and picks the starting tab. The stored measure-record name wins if its tab is
 * visible; otherwise the tab matching the first enabled option is used. Labels then come from the
 * separately stored option order, and the chosen tab is highlighted and its form built.
 */
public void set_default_option_screen(View Screen_layout)
{
	OPTION_layout[0] = (RelativeLayout)Screen_layout.findViewById(R.id.r1_option);
	OPTION_layout[0].setOnClickListener(this);
	OPTION_layout[1] = (RelativeLayout)Screen_layout.findViewById(R.id.r2_option);
	OPTION_layout[1].setOnClickListener(this);
	OPTION_layout[2] = (RelativeLayout)Screen_layout.findViewById(R.id.r3_option);
	OPTION_layout[2].setOnClickListener(this);
	OPTION_layout[3] = (RelativeLayout)Screen_layout.findViewById(R.id.r4_option);
	OPTION_layout[3].setOnClickListener(this);
	OPTION_layout[4] = (RelativeLayout)Screen_layout.findViewById(R.id.r5_option);
	OPTION_layout[4].setOnClickListener(this);
	OPTION_layout[5] = (RelativeLayout)Screen_layout.findViewById(R.id.r6_option);
	OPTION_layout[5].setOnClickListener(this);
	OPTION_layout[6] = (RelativeLayout)Screen_layout.findViewById(R.id.r7_option);
	OPTION_layout[6].setOnClickListener(this);
	
	current_selected_option = -1;
	String[] optionList = MagicCare_CommonData.get_Data_options_list(pref);
	String getMeasureRecordItem = MagicCare_CommonData.get_measure_record_state(pref);
	int i = 0;
	boolean isFound = false;
	// OPTION_layout has seven slots, so defaultoptionsorder is indexed here as having at most
	// seven entries.
	for(i = 0; i < MagicCare_CommonData.defaultoptionsorder.length; i ++)
	{
		isFound = false;
		// Each tab starts hidden and is shown only when its name matches an enabled option,
		// compared without regard to case.
		OPTION_layout[i].setVisibility(View.GONE);
		for(int j = 0; j < optionList.length && !isFound; j ++)
		{
			if(MagicCare_CommonData.defaultoptionsorder[i].equalsIgnoreCase(optionList[j]))
			{
				OPTION_layout[i].setVisibility(View.VISIBLE);
				isFound = true;
			}
		}
		
		if(isFound)
		{
			// A match counts only for visible tabs, so a stored choice that was disabled later is
			// ignored.
			if(MagicCare_CommonData.defaultoptionsorder[i].equalsIgnoreCase(getMeasureRecordItem))
				current_selected_option = i;
		}
	}
	// Fallback: with enabled list [X, Y] and no visible stored choice, the tab whose default name
	// equals X is selected.
	if(current_selected_option == -1)
	{
		for(i = 0; i < MagicCare_CommonData.defaultoptionsorder.length; i ++)
		{
			if(MagicCare_CommonData.defaultoptionsorder[i].equalsIgnoreCase(optionList[0]))
				current_selected_option = i;
		}
			
	}
	
	text[0] = (TextView)Screen_layout.findViewById(R.id.text1);
	text[1] = (TextView)Screen_layout.findViewById(R.id.text2);
	text[2] = (TextView)Screen_layout.findViewById(R.id.text3);
	text[3] = (TextView)Screen_layout.findViewById(R.id.text4);
	text[4] = (TextView)Screen_layout.findViewById(R.id.text5);
	text[5] = (TextView)Screen_layout.findViewById(R.id.text6);
	text[6] = (TextView)Screen_layout.findViewById(R.id.text7);
	// The labels follow the user's reordered option order, which shift_seleted_item_to_top may
	// have changed, while visibility above follows the default order.
	String[] option_layout_text = MagicCare_CommonData.get_options_order(pref);
	for(i =0; i < text.length;i++)
    	text[i].setText(option_layout_text[i]);
    // The same label is passed as both arguments, so it is the one highlighted and every other
    // label is reset.
    set_bg(text[current_selected_option],text[current_selected_option]);
	show_option_screen(OPTION_layout[current_selected_option]);	
}

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public void set_textsizes(){
	Configuration config = getResources().getConfiguration();
	DisplayMetrics dm = getResources().getDisplayMetrics();
    boolean isTablet = false;
    if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.HONEYCOMB_MR2)
    {
    	if (config.smallestScreenWidthDp > 600)
    	{
    		isTablet = true;
    	}			
    }
else
{
	isTablet = false;
	if (((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)||
			((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE))
	{
		isTablet = true;
	}    	    	
    }

     if(isTablet == false)
	{
		textsize = (int) ((18.0) * dm.density + 0.5);
		buttonheight = (int) ((50.0) * dm.density + 0.5);
		buttonwidth = (int) ((200.0) * dm.density + 0.5);
		topmargin = (int) (dm.density * (30.0) + 0.5);
	}
	else
	{
		textsize = (int) ((22.0) * dm.density + 0.5);
		buttonheight = (int) ((80.0) * dm.density + 0.5);
		buttonwidth = (int) ((300.0) * dm.density + 0.5);
		topmargin = (int) (dm.density * (30.0) + 0.5);
		
	}
}

/**
 * Paints the switch from the stored auto flag and returns that flag so callers can branch on the
 * same value.
 */
public boolean change_automanual_bg()
{
	boolean flag = MagicCare_CommonData.get_bg_auto(pref);
		
	if(flag)
		automanual.setBackgroundResource(R.drawable.auto_selected);
	else
		automanual.setBackgroundResource(R.drawable.manual_selected);
	return flag;
}

public void set_default_manual_mode()
{
	Resources res = getResources();
	manual.setBackgroundColor(res.getColor(R.color.listdatashow));
	auto.setBackgroundColor(res.getColor(R.color.transparent));
}

/**
 * Shows the dialog only if a caller has already created it; the tab clicks in onClick create a new
 * one each time first.
 */
public void showScreenShowProgressDialog()
{	
	if(showScreenDialog != null)
	{
		showScreenDialog.setMessage("Please wait...");
		showScreenDialog.setCancelable(false);
		showScreenDialog.show();
	}
}

/**
 * Called from the one-shot global layout listeners once the medicine list or the blood-pressure
 * pickers have been laid out.
 */
public void dismissScreenShowProgressDialog()
{
	if (showScreenDialog != null && showScreenDialog.isShowing()) 
    	showScreenDialog.dismiss();
}

/**
 * Stores the current option's name so set_default_option_screen selects it again next time.
 */
private void setMeasureRecordType()
{
	String[] option_order = MagicCare_CommonData.get_options_order(pref);
	MagicCare_CommonData.set_measure_record_state(pref, option_order[current_selected_option]);
}
/**
 * Central click dispatcher. Keypad keys, tabs, option tabs, form rows and footer buttons are all
 * matched by identity against the current fields, and any view that matches none of them is
 * treated as a keypad key.
 */
@Override
public void onClick(View v) {
	// The system keyboard is closed before any click is handled.
	hideKeyBoard();
	if(v == datalog)
	{
		change_datalognote_bg(v, data_title);
		set_datalognote_screen(v);
	}
	else if(v == note){
		// Leaving for the note tab throws away the data screen, so the typed value, the medicine
		// quantities and the chosen subtype are saved first; show_selected_option_screen_data
		// restores them when the data tab is rebuilt.
		save_entered_value = Value_entry.getText().toString();
		if(current_selected_option == 2)
			save_medicine_data();
		save_entered_type = MagicCare_CommonData.ADDED_SUBTYPE;
		change_datalognote_bg(v, note_title);
		set_datalognote_screen(v);
	}
	else if(v == auto)
	{
		disableKeyboard();
		// Auto mode is offered only when it is off, the selected tab's option equals option1, and
		// option1 is the first enabled option; the change waits for the confirmation dialog.
		boolean flag = MagicCare_CommonData.get_bg_auto(pref);
		boolean isBGFlag = false;
		String[] temp_option_order = MagicCare_CommonData.get_Data_options_list(pref);
		if(temp_option_order[0].equalsIgnoreCase(getResources().getString(R.string.option1)))
			isBGFlag = true;
		String[] option_order = MagicCare_CommonData.get_options_order(pref);		
		String s = option_order[current_selected_option];
		if(flag == false && s.equalsIgnoreCase(getResources().getString(R.string.option1)) && isBGFlag)
			SwitchToAutoModeCnfAlertBox();
	}
	else if(v == manual)
	{
		disableKeyboard();
		// Going back to manual needs no confirmation and redraws the form at once under the same
		// three conditions, with the flag reversed.
		boolean flag = MagicCare_CommonData.get_bg_auto(pref);
		boolean isBGFlag = false;
		String[] temp_option_order = MagicCare_CommonData.get_Data_options_list(pref);
		if(temp_option_order[0].equalsIgnoreCase(getResources().getString(R.string.option1)))
			isBGFlag = true;
		String[] option_order = MagicCare_CommonData.get_options_order(pref);		
		String s = option_order[current_selected_option];
		if(flag && s.equalsIgnoreCase(getResources().getString(R.string.option1)) && isBGFlag)
		{
			MagicCare_CommonData.set_bg_auto(false, pref);
			change_automanual_bg();
			show_selected_option_screen_data(OPTION_layout[current_selected_option]);
		}			
	}
	else if(v == OPTION_layout[0])
	{
		disableKeyboard();
		current_selected_option = 0;
		save_entered_value = "";
		save_entered_value2 = "";
		save_entered_value3 = "";
		save_entered_type = null;
		saved_note = "";
		set_bg(text[0],text[current_selected_option]);
		show_selected_option_screen_data(v);
	}
	else if(v == OPTION_layout[1])
	{
		disableKeyboard();
		current_selected_option = 1;
		save_entered_value = "";
		save_entered_value2 = "";
		save_entered_value3 = "";
		save_entered_type = null;
		saved_note = "";
		set_bg(text[1],text[current_selected_option]);
		// For tabs 1 and 2 a progress dialog is shown and the form is built 100 ms later through
		// the timer. The layout listeners that dismiss it exist only in set_medicine_layout and
		// show_bp_number_picker, so it closes only when one of those runs.
		showScreenDialog = new ProgressDialog(Add_Result_Screen.this);
		showScreenShowProgressDialog();
		screenShowTimer = new CountDownTimer(100, 50) {
		    public void onTick(long millisUntilFinished) {
		       // do nothing
		    }
			public void onFinish() {
				show_selected_option_screen_data(v);					
			}
		}.start();		
	}
	else if(v == OPTION_layout[2])
	{
		disableKeyboard();
		current_selected_option = 2;
		save_entered_value = "";
		save_entered_value2 = "";
		save_entered_value3 = "";
		save_entered_type = null;
		saved_note = "";
		set_bg(text[2],text[current_selected_option]);
		showScreenDialog = new ProgressDialog(Add_Result_Screen.this);
		showScreenShowProgressDialog();
		screenShowTimer = new CountDownTimer(100, 50) {
		    public void onTick(long millisUntilFinished) {
		       // do nothing
		    }
			public void onFinish() {
				show_selected_option_screen_data(v);					
			}
		}.start();		
	}
	else if(v == OPTION_layout[3])
	{
		disableKeyboard();
		current_selected_option = 3;
		save_entered_value = "";
		save_entered_value2 = "";
		save_entered_value3 = "";
		save_entered_type = null;
		saved_note = "";
		set_bg(text[3],text[current_selected_option]);
		show_selected_option_screen_data(v);
	}
	else if(v == OPTION_layout[4])
	{
		disableKeyboard();
		current_selected_option = 4;
		save_entered_value = "";
		save_entered_value2 = "";
		save_entered_value3 = "";
		save_entered_type = null;
		saved_note = "";
		set_bg(text[4],text[current_selected_option]);
		show_selected_option_screen_data(v);
	}
	else if(v == OPTION_layout[5])
	{
		disableKeyboard();
		current_selected_option = 5;
		save_entered_value = "";
		save_entered_value2 = "";
		save_entered_value3 = "";
		save_entered_type = null;
		saved_note = "";
		set_bg(text[5],text[current_selected_option]);
		show_selected_option_screen_data(v);
	}
	else if(v == OPTION_layout[6])
	{
		disableKeyboard();
		current_selected_option = 6;
		save_entered_value = "";
		save_entered_value2 = "";
		save_entered_value3 = "";
		save_entered_type = null;
		saved_note = "";
		set_bg(text[6],text[current_selected_option]);
		show_selected_option_screen_data(v);
	}
	else if(v == Arrow){
		open_option_list();
	}
	else if(v == datetime){
		open_date_time_picker();
	}
	else if(v == type_entry){
		show_sub_option_list();
	}	
	else if(v == Value){
		hideDefaultKeyboard();
		enableKeyboard();
		isEdit = true;
    }
	else if(v == leftButton){
		leftFooterButtonAction();
	}
	else if(v == rightButton){
		rightFooterButtonAction();
	}
	else if(v == leftNoteButton){
		leftFooterNoteButtonAction();
	}
	else if(v == rightNoteButton){
		rightFooterNoteButtonAction();
	}
	else if(v == mBack){
		isBack(v);
	}
	else if(v == mDone){
		disableKeyboard();
	}
	else if(v != mBack)
	{	
		addText(v);
	}
}

/**
 * Stores the quantity typed for each visible medicine under its list index so it can be restored
 * after the screen is rebuilt. The loop starts at index 1, and enter[i] exists only for rows that
 * get_added_type_for_medicine built.
 */
public void save_medicine_data(){
	
	String[] med_sub = MagicCare_CommonData.get_add_newdata_list_for_options(pref, "Medicine");
	for(int i = 1;i < med_sub.length; i++){
		if(!pref.getBoolean(med_sub[i]+"_isHidden", false)){
			addedvalue = enter[i].getText().toString();
			if(addedvalue != null)
				MagicCare_CommonData.set_checked_medicine_qty(pref, addedvalue, i);	
		}
		
	}
			
	}


/**
 * Asks before switching the first option to auto mode. Only the positive button stores the flag
 * and redraws the form; the negative button just closes the dialog.
 */
public void SwitchToAutoModeCnfAlertBox()
{	
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	alertDialog.setCancelable(false);
	
	// Setting Dialog Title
	alertDialog.setTitle(getResources().getString(R.string.auto_mode_dilog_title));
	
	// Setting Dialog Message
	alertDialog.setMessage(getResources().getString(R.string.auto_mode_dilog_body_text));
	
	// Setting Icon to Dialog
	alertDialog.setIcon(R.drawable.alert);
	
	// Setting OK Button
	alertDialog.setPositiveButton(getResources().getString(R.string.auto_mode_dilog_left_button_text), new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {
		MagicCare_CommonData.set_bg_auto(true, pref);
		change_automanual_bg();
		show_selected_option_screen_data(OPTION_layout[current_selected_option]);
	}
	});	
	// Setting Cancel Button
	alertDialog.setNegativeButton(getResources().getString(R.string.auto_mode_dilog_right_button_text), new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {
		}
	});
	
	// Showing Alert Message
	alertDialog.show();
}

/**
 * Offered when Bluetooth is on but no paired device is saved. Proceed starts MagiCareSync in
 * "single-entry-auto" mode for the current option; Cancel only closes the dialog.
 */
public void ShowBluetoothPairingAlertBox()
{
	 final Dialog dialog = new Dialog(Add_Result_Screen.this);							
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_dialog_two_buttons);
     dialog.setCancelable(true);
     Button lButton = (Button) dialog.findViewById(R.id.submit);
     Button rButton = (Button) dialog.findViewById(R.id.cancel);
     TextView text = (TextView) dialog.findViewById(R.id.title);
     text.setText("Bluetooth Pairing");
     TextView bodytext = (TextView) dialog.findViewById(R.id.body);
     bodytext.setText(getResources().getString(R.string.bt_pairing_text));
     ImageView image = (ImageView) dialog.findViewById(R.id.title_icon);
     image.setBackgroundResource(R.drawable.bluetooth);
     lButton.setText("Proceed");
     rButton.setText("Cancel");
       lButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             dialog.dismiss();             
             String[] option_order = MagicCare_CommonData.get_options_order(pref);       
             String type = option_order[current_selected_option];            
             Intent magiCareSyncIntent = new Intent(getApplicationContext(), MagiCareSync.class);
             magiCareSyncIntent.putExtra("Category",type);
             magiCareSyncIntent.putExtra("SubCategory",MagicCare_CommonData.ADDED_SUBTYPE);
             magiCareSyncIntent.putExtra("ModeType","single-entry-auto");
             magiCareSyncIntent.putExtra("status",status);
             startActivityForResult(magiCareSyncIntent, SYNC_RESULT);
         }
     });
     rButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
        	 dialog.dismiss();
         }
     });
     dialog.show();	
}

/**
 * Validates and submits the reading. Six option types share one path: option1 in auto mode goes to
 * Bluetooth sync, otherwise the value is range-checked and sent as "single-entry-manual". The
 * option2 type saves every checked medicine row as its own record. On any failure a status code is
 * set, checkAddResultStatus is called and the method returns without starting the sync.
 */
public void saveDataAction(String value)
{
	String[] option_order = MagicCare_CommonData.get_options_order(pref);       
	String type = option_order[current_selected_option];
	String subtypefor = MagicCare_CommonData.ADDED_SUBTYPE;
	if (type.equalsIgnoreCase(getResources().getString(R.string.option1)) ||
		type.equalsIgnoreCase(getResources().getString(R.string.option5)) || 
		type.equalsIgnoreCase(getResources().getString(R.string.option6)) ||
		type.equalsIgnoreCase(getResources().getString(R.string.option3)) ||
		type.equalsIgnoreCase(getResources().getString(R.string.option4)) ||
		type.equalsIgnoreCase(getResources().getString(R.string.option7)))
	{
		subtypefor = MagicCare_CommonData.ADDED_SUBTYPE;
		Intent magiCareSyncIntent = new Intent(getApplicationContext(), MagiCareSync.class);
		magiCareSyncIntent.putExtra("Category",type);
		magiCareSyncIntent.putExtra("SubCategory",MagicCare_CommonData.ADDED_SUBTYPE);
		if (type.equalsIgnoreCase(getResources().getString(R.string.option1))
				&& MagicCare_CommonData.get_bg_auto(pref)) 
		{
			// Bluetooth is off: the system is asked to turn it on and the save continues in
			// onActivityResult under REQUEST_ENABLE_BT.
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (!mBluetoothAdapter.isEnabled()) {
				MagicCare_CommonData.is_bt_on_by_user = false;
				Toast.makeText(this, "Bluetooth is not enabled",Toast.LENGTH_LONG).show();
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent,REQUEST_ENABLE_BT);
				return;
			} else {
				MagicCare_CommonData.is_bt_on_by_user = true;
				// Without a saved paired device the pairing dialog is shown instead, and its
				// Proceed button starts the sync.
				if (!MagiCareSync.isPairedDevicesSaved(this)) {
					MagicCare_CommonData.isBTDevicePaired = false;
					ShowBluetoothPairingAlertBox();
					return;
				} else {
					MagicCare_CommonData.isBTDevicePaired = true;
					magiCareSyncIntent.putExtra("ModeType",
							"single-entry-auto");
				}
			}
		}				
		else
		{
			// A manual save needs a real subtype and a non-empty value: an empty value gives
			// status 1, a subtype still set to "Add New" gives status 2.
			if(!subtypefor.equalsIgnoreCase("Add New") && !addedvalue.equalsIgnoreCase(""))
			{
				try {
				if (type.equalsIgnoreCase(getResources().getString(R.string.option1))) 
				{			
					// The option1 reading is converted to the selected unit only to compare it
					// with the BG thresholds; the unconverted value is what is sent as "reading".
					String reading = MagicCare_CommonData.saveReadingValueInSelectedUnit(getApplicationContext(), pref, type, addedvalue);				
					double readingValue = Double.parseDouble(reading);
					if(readingValue < MagicCare_CommonData.BG_MIN_THRES || readingValue > MagicCare_CommonData.BG_MAX_THRES)
					{
						status = 7;
						MagicCare_CommonData.checkAddResultStatus(getApplicationContext(), pref, status);
						return;
					}
				}
				else if (type.equalsIgnoreCase(getResources().getString(R.string.option5))) 
				{
					double readingValue = Double.parseDouble(addedvalue);
					if(readingValue < MagicCare_CommonData.HbA1c_MIN_THRES || readingValue > MagicCare_CommonData.HbA1c_MAX_THRES)
					{
						status = 8;
						MagicCare_CommonData.checkAddResultStatus(getApplicationContext(), pref, status);
						return;
					}						
				}						
				else if (type.equalsIgnoreCase(getResources().getString(R.string.option6))) 
				{
					String[] token;
					double readingValue[];
					// computeAddedValue joins the three fields as "120/ 80/ 72", which splits into
					// "120", " 80" and " 72"; Double.parseDouble trims the spaces, giving 120, 80
					// and 72 for the three range checks in order.
					token = addedvalue.split("/");
					readingValue = new double[token.length];
					for(int i = 0; i< token.length;i++){
						readingValue[i] = Double.parseDouble(token[i]);
					}
					if(readingValue[0] < MagicCare_CommonData.SYS_BP_MIN_THRES || readingValue[0] > MagicCare_CommonData.SYS_BP_MAX_THRES)
					{
						status = 9;
						MagicCare_CommonData.checkAddResultStatus(getApplicationContext(), pref, status);
						return;
					}
					else if(readingValue[1] < MagicCare_CommonData.DIA_BP_MIN_THRES || readingValue[1] > MagicCare_CommonData.DIA_BP_MAX_THRES)
					{
						status = 10;
						MagicCare_CommonData.checkAddResultStatus(getApplicationContext(), pref, status);
						return;
					}
					else if(readingValue[2] < MagicCare_CommonData.PULSE_MIN_THRES || readingValue[2] > MagicCare_CommonData.PULSE_MAX_THRES)
					{
						status = 11;
						MagicCare_CommonData.checkAddResultStatus(getApplicationContext(), pref, status);
						return;
					}
				}
				else if (type.equalsIgnoreCase(getResources().getString(R.string.option3))) 
				{
					
					// This type and the two below accept any value above zero; zero or a negative
					// value gives status 12.
					if(Double.parseDouble(addedvalue) <= 0)
					{
						status = 12;
						MagicCare_CommonData.checkAddResultStatus(getApplicationContext(), pref, status);
						return;
					}
				}
				else if (type.equalsIgnoreCase(getResources().getString(R.string.option4))) 
				{
					if(Double.parseDouble(addedvalue) <= 0)
					{
						status = 12;
						MagicCare_CommonData.checkAddResultStatus(getApplicationContext(), pref, status);
						return;
					}
				}
				else if (type.equalsIgnoreCase(getResources().getString(R.string.option7))) 
				{
					if(Double.parseDouble(addedvalue) <= 0)
					{
						status = 12;
						MagicCare_CommonData.checkAddResultStatus(getApplicationContext(), pref, status);
						return;
					}
				}
				else
				{
					Double.parseDouble(addedvalue);	
				}
					
				} catch (NumberFormatException e) {
					status = 12;
					MagicCare_CommonData.checkAddResultStatus(getApplicationContext(), pref, status);
					return;
				}
				// Only the manual path adds the timestamp, the reading and the note; the auto path
				// leaves them to the sync activity.
				magiCareSyncIntent.putExtra("ModeType","single-entry-manual");
				magiCareSyncIntent.putExtra("dateTime",date_time_in_ms);
				magiCareSyncIntent.putExtra("reading", value);
				magiCareSyncIntent.putExtra("savedNote",saved_note);
			}
			else
			{
				if(addedvalue.equalsIgnoreCase(""))
				{
					status = 1;
				}
				else
				{
					status = 2;
				}
				MagicCare_CommonData.checkAddResultStatus(getApplicationContext(), pref, status);
				return;					
			}					
		}
		// The current status goes along with either mode.
		magiCareSyncIntent.putExtra("status",status);
		startActivityForResult(magiCareSyncIntent, SYNC_RESULT);
	}
	else if (type.equalsIgnoreCase(getResources().getString(R.string.option2))) {
		String[] med_sub = MagicCare_CommonData.get_add_newdata_list_for_options(pref, "Medicine");
		ArrayList<Boolean> is_checked = MagicCare_CommonData.get_checked_added_medicine(pref, med_sub.length);
		ArrayList<String[]> optionList = new ArrayList<String[]>();
		String[] optionReading;
		
		for(int i = 0;i < med_sub.length; i++)
		{
			if(!pref.getBoolean(med_sub[i]+"_isHidden", false) && is_checked.get(i))
			{
				subtypefor = med_sub[i];
				addedvalue = enter[i].getText().toString();
				
				int addedvalueInt = 0;
				try
				{
					addedvalueInt = Integer.valueOf(addedvalue);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				if(addedvalue.equalsIgnoreCase("")){
					status = 1;
					MagicCare_CommonData.checkAddResultStatus(getApplicationContext(), pref, status);
					return;
				}
				else if (addedvalueInt == 0)
				{
					status = 12;
					MagicCare_CommonData.checkAddResultStatus(getApplicationContext(), pref, status);
					return;
				}
				else
				{
					MagicCare_CommonData.set_checked_medicine_qty(pref, addedvalue, i);
					// Each record array is one slot shorter than DataBase_Functions.COLUMNS and is
					// filled by save_reading_for_record.
					optionReading = new String[DataBase_Functions.COLUMNS.length - 1];
					MagicCare_CommonData.save_reading_for_record(optionReading,"-1",MagicCare_CommonData.SELECTED_OPTION,subtypefor,
							current_date_time[0],current_date_time[1],addedvalue,saved_note,DataBase_Functions.dataSourceManual);
					optionList.add(optionReading);
				}
			}
		}
		if(optionList.size() > 0) 
		{
			// The records go through a static field, not the intent, so MagiCareSync reads them
			// from MagicCare_CommonData.
			MagicCare_CommonData.medicineAddOptionList = optionList;				      	
			Intent magiCareSyncIntent = new Intent(getApplicationContext(), MagiCareSync.class);
			magiCareSyncIntent.putExtra("Category",type);
			magiCareSyncIntent.putExtra("SubCategory",MagicCare_CommonData.ADDED_SUBTYPE);
			magiCareSyncIntent.putExtra("ModeType","single-entry-manual");
			magiCareSyncIntent.putExtra("dateTime",date_time_in_ms);
			magiCareSyncIntent.putExtra("savedNote",saved_note);
			magiCareSyncIntent.putExtra("status",status);
			startActivityForResult(magiCareSyncIntent, SYNC_RESULT);	
			
		}
		else{
			// No checked visible medicine means nothing to save, reported as status 2.
			status = 2;
			MagicCare_CommonData.checkAddResultStatus(getApplicationContext(), pref, 2);
		}				
	}
}

/**
 * Continues the two flows started by startActivityForResult. For SYNC_RESULT the returned status
 * decides whether the cached inputs are cleared, and the value field is emptied either way. For
 * REQUEST_ENABLE_BT success repeats the pairing check from saveDataAction, and any other result
 * closes the activity.
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	switch(requestCode) 
    {
	case SYNC_RESULT:
		if(resultCode == Activity.RESULT_OK)
		{
			// With RESULT_OK the sync's "modifiedStatus" replaces status; otherwise status keeps
			// its earlier value and that value decides the clearing below.
			Bundle resultBundle = data.getExtras();
			status =  resultBundle.getInt("modifiedStatus");	
			MagicCare_CommonData.checkAddResultStatus(getApplicationContext(), pref, status);
		}
		// Status 3 to 6 drop the cached values, subtype and note, so the next entry starts empty.
		if(status == 3 || status == 4 || status == 5 || status == 6)
		{
			save_entered_value = "";
			save_entered_value2 = "";
			save_entered_value3 = "";
			save_entered_type = null;
			saved_note = "";
			if(note_text !=null)
				note_text.setText("");
		}
		clean_the_screen();
		break;
	case REQUEST_ENABLE_BT:
		if (resultCode == Activity.RESULT_OK) 
        {
         	String[] option_order = MagicCare_CommonData.get_options_order(pref);
         	String type = option_order[current_selected_option];
         	if (!MagiCareSync.isPairedDevicesSaved(this)) {
				MagicCare_CommonData.isBTDevicePaired = false;
				ShowBluetoothPairingAlertBox();
				return;
			} else {
				MagicCare_CommonData.isBTDevicePaired = true;
				Intent magiCareSyncIntent = new Intent(getApplicationContext(), MagiCareSync.class);
				magiCareSyncIntent.putExtra("Category",type);
				magiCareSyncIntent.putExtra("SubCategory",MagicCare_CommonData.ADDED_SUBTYPE);
				magiCareSyncIntent.putExtra("ModeType","single-entry-auto");
				magiCareSyncIntent.putExtra("status",status);
				startActivityForResult(magiCareSyncIntent, SYNC_RESULT);
			} 
        }
		else if(resultCode == Activity.RESULT_CANCELED)
		{
			Toast.makeText(this, "Bluetooth enabling cancelled by User... exiting", Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			Toast.makeText(this, "Bluetooth not enabled... exiting", Toast.LENGTH_SHORT).show();
			finish();
		}
		break;
	default:
		break;
    }
}

/**
 * Empties the value field and resets the shown date and time to now, except for option1 in auto
 * mode, where the date row is hidden.
 */
public void clean_the_screen(){
	Value_entry.setText("");
	
		String[] option_order = MagicCare_CommonData.get_options_order(pref);
		String s = option_order[current_selected_option];
		if(!s.equalsIgnoreCase(getResources().getString(R.string.option1))|| MagicCare_CommonData.get_bg_auto(pref) == false)
		{
			
			get_curent_date_time();
			set_date_time(current_date_time);
		}
		
	}

/**
 * Builds the string that saveDataAction validates and also stores it in addedvalue. When
 * ADDED_VALUE is "NA" that is used as is. For "BP" the three fields are joined as "a/ b/ c", and
 * the result is empty if any field is empty; every other option uses Value_entry's text.
 */
@SuppressLint("NewApi")
public String computeAddedValue()
{
	if(MagicCare_CommonData.ADDED_VALUE.equalsIgnoreCase("NA"))
		addedvalue = MagicCare_CommonData.ADDED_VALUE;
		else
		{
			if(MagicCare_CommonData.SELECTED_OPTION.equalsIgnoreCase("BP"))
			{
				addedvalue = editText_1.getText().toString()+"/ "+editText_2.getText().toString()+"/ "+editText_3.getText().toString();
				
				if(editText_1.getText().toString().equalsIgnoreCase("") || editText_2.getText().toString().equalsIgnoreCase("")
						|| editText_3.getText().toString().equalsIgnoreCase(""))
				{
					addedvalue = "";
				}
			}
				
			else
				addedvalue = Value_entry.getText().toString();
		}
	return addedvalue;
}

/**
 * Reloads the subtypes of the current option and shows them in a list dialog with the current one
 * marked. "Add New" opens the add dialog; any other item updates the icon, the label and
 * ADDED_SUBTYPE.
 */
public void show_sub_option_list()
{
	
	openSubOptionSetUnit();
	final Dialog dialog = new Dialog(Add_Result_Screen.this);							
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.option_list_layout);
    // CustomAdapter gets each subtype wrapped in a map under the key "key".
    ArrayList<HashMap<String,String>> List = new ArrayList<HashMap<String,String>>();
    for(int i = 0; i < OptionList.size(); i++) 
    {
    	HashMap<String,String> map = new HashMap<String,String>();
        map.put("key",OptionList.get(i));
        List.add(map);
    }
    
    int pos = get_position();
    ListView lst1 = (ListView)dialog.findViewById(android.R.id.list);
    lst1.setAdapter(new CustomAdapter(Add_Result_Screen.this,List,pos));
    TextView text = (TextView)dialog.findViewById(R.id.textView1);
    text.setText("Select Type");
    lst1.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
      {
    	if(OptionList.get(position).equalsIgnoreCase("Add New"))
    	{
    		show_add_new_dialog_for(MagicCare_CommonData.SELECTED_OPTION);
    	} 
    	else
    	{
    		int mealTypeID = MagicCare_CommonData.getMealTypeIconId(getApplicationContext(), MagicCare_CommonData.SELECTED_OPTION, OptionList.get(position), false);
	    	typeImgView.setImageResource(mealTypeID);
	    	type_text.setText(OptionList.get(position));
	    	MagicCare_CommonData.ADDED_SUBTYPE = OptionList.get(position);
    	}
    	dialog.dismiss();
      }
    });
    dialog.show();
}

/**
 * Finds the subtype label's position in OptionList, using the part before the first ":" and
 * ignoring case; it returns 0 when nothing matches.
 */
public int get_position()
{
	int pos = 0;
	datapart dp = new datapart();
	String item = type_text.getText().toString();
	String[] token = dp.split(item,":");
	token[0] = token[0].substring(0);
	for(int i =0; i < OptionList.size(); i++)
	{
		if(token[0].equalsIgnoreCase(OptionList.get(i)))
		{
			pos = i;
			break;
		}
	}
	return pos;
}



/**
 * Edits the reading's timestamp, starting from date_time_in_ms. Set builds the new time with
 * seconds at zero and keeps it only if check_date_validation accepts it; otherwise a toast
 * explains and the dialog stays open.
 */
public void open_date_time_picker()
{
	 final Dialog dialog = new Dialog(Add_Result_Screen.this);							
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.date_time_picker_dialog);
     dialog.setCancelable(true);
     Button set = (Button) dialog.findViewById(R.id.save);
     Button cancel = (Button) dialog.findViewById(R.id.cancel);
     final TimePicker tp = (TimePicker)dialog.findViewById(R.id.timepicker);
     final DatePicker dp = (DatePicker)dialog.findViewById(R.id.datePicker);
     
     Calendar c = Calendar.getInstance();
     c.setTimeInMillis(date_time_in_ms);
     
     dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
     tp.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
     tp.setCurrentMinute(c.get(Calendar.MINUTE));

      set.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         	tp.clearFocus();
         	dp.clearFocus();
         	boolean check;
            Calendar c = Calendar.getInstance();
            c.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), tp.getCurrentHour(), tp.getCurrentMinute(), 0);
            check = MagicCare_CommonData.check_date_validation(tp,dp);
            if(check){
                date_time_in_ms = c.getTimeInMillis();
                // Calendar months start at 0, so one is added for the display date, as
                // get_curent_date_time does.
                current_date_time[0] =  MagicCare_CommonData.setDate(null, false, dp.getYear(), dp.getMonth()+ 1, dp.getDayOfMonth()); 
                current_date_time[1] = MagicCare_CommonData.setTime(null, false, false, tp.getCurrentHour(), tp.getCurrentMinute());
                	set_date_time(current_date_time);
                	dialog.dismiss();
                }
                else {
                	Toast.makeText(getApplicationContext(), "Result can not be added for the future date" , Toast.LENGTH_LONG).show();
                }
                
             }
      });
      cancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
        	 dialog.dismiss();
         }
      });
      dialog.show();
	}

/**
 * Shows the date row, which some option screens hide, with the text "date, time".
 */
public void set_date_time(String[] date_time){
		if(datetime_rel.getVisibility()!=View.VISIBLE)
			datetime_rel.setVisibility(View.VISIBLE);
		datetime.setText(date_time[0]+", "+date_time[1]);
	}

/**
 * Adds a subtype for the given option from free text. Empty text only shows a toast, and a visible
 * duplicate only shows a message. Otherwise the name becomes the current subtype, its hidden flag
 * is cleared, and for the option2 type the medicine list is rebuilt.
 */
public void show_add_new_dialog_for(final String optionfor)
{
	final Dialog dialog = new Dialog(Add_Result_Screen.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.add_new_reading);
    dialog.setCancelable(true);
    final InputMethodManager inputMgr = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
    Button set = (Button) dialog.findViewById(R.id.submit);
    Button cancel = (Button) dialog.findViewById(R.id.cancel);
    final EditText et_text = (EditText)dialog.findViewById(R.id.et_text);
    TextView title =    (TextView) dialog.findViewById(R.id.title);
    title.setText("New "+optionfor+" type");
    
     set.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
        	 if(et_text.getText().toString().equalsIgnoreCase(""))
        	 {
        		 Toast.makeText(getApplicationContext(), "Please enter new entry, otherwise press cancel", Toast.LENGTH_SHORT).show();
        	 }
        	 else
        	 {
        		 hideKeyBoard();
        		 boolean status = check_for_dublicacy_in_medicine(optionfor,et_text.getText().toString());	 
        		 if(status == false){
        			 // A name that was only hidden is unhidden, not added a second time. A new
        			 // name is appended, and a medicine is checked at the last index, get_max_type_added_for
        			 // minus one.
        			 if(is_exist_in_db == false){
	        			 MagicCare_CommonData.set_add_newdata_list_for_options(pref, optionfor, et_text.getText().toString());
	        			 if(optionfor.equalsIgnoreCase(getResources().getString(R.string.option2)))
	        				 MagicCare_CommonData.set_checked_added_medicine(pref, true, MagicCare_CommonData.get_max_type_added_for(pref, optionfor)-1);
        			 }
         		   
         		   // This label carries a "Type: " prefix, which get_position cuts off at the ":".
         		   type_text.setText("Type: " +et_text.getText().toString());
         		   MagicCare_CommonData.ADDED_SUBTYPE = et_text.getText().toString();
         		   inputMgr.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
         		   dialog.dismiss();
         		   // Clearing the hidden flag makes a new name appear in
         		   // get_added_type_for_medicine's rows.
         		   pref.edit().putBoolean(et_text.getText().toString()+"_isHidden", false).commit();
         		   if(optionfor.equalsIgnoreCase(getResources().getString(R.string.option2)))
         			   set_medicine_layout();
         		  
         	   }else{
         		   inputMgr.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
         		   Toast.makeText(getApplicationContext(), "Your added medicine already exist", Toast.LENGTH_SHORT).show();
         	   }
        	 }	 
             }   
      });
      cancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
        	 inputMgr.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
        	 dialog.dismiss();
         }
      });
      dialog.show();
}

/**
 * Matches the name against the stored list without regard to case. It returns true only for a
 * visible match; a hidden match is made visible in preferences at once, marked in is_exist_in_db,
 * and returns false. With [A, B], B hidden, and input "b", B is unhidden and nothing is appended.
 */
public boolean check_for_dublicacy_in_medicine(String optionfor, String new_type){
	String[] prev_added = MagicCare_CommonData.get_add_newdata_list_for_options(pref, optionfor);
	boolean check = false;
	is_exist_in_db = false;
	for(int i = 0;i < prev_added.length; i++)
	{
		if(new_type.equalsIgnoreCase(prev_added[i]))
		{
			if(pref.getBoolean(prev_added[i]+"_isHidden", false) == false) 
				{
					check = true;
					break;
				}
			else{
				check = false;
				is_exist_in_db = true;
				pref.edit().putBoolean(prev_added[i]+"_isHidden", false).commit();
				break;
			}
		}
	}
	return check;
}

/**
 * Only the view with id drp1 is tracked, by storing the selected text.
 */
@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
	String spinnerText = parent.getItemAtPosition(position).toString();
	switch (parent.getId()) {
		case R.id.drp1:
			selected_option = spinnerText;
			break;
	}
}
@Override
public void onNothingSelected(AdapterView<?> parent) {	
}

/**
 * Lists the option names from position 4 of the stored order onward; picking one moves it to the
 * front through shift_seleted_item_to_top.
 */
public void open_option_list(){
	
	final String[] option_order = MagicCare_CommonData.get_options_order(pref);
	final ArrayList<String> option = new ArrayList<String>();
	for(int i =4; i< MagicCare_CommonData.defaultoptionsorder.length;i++)
			option.add( option_order[i]);
	final Dialog dialog = new Dialog(Add_Result_Screen.this);							
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(R.layout.custom_list_dialog);
     ListView lst1 = (ListView)dialog.findViewById(android.R.id.list);
     lst1.setAdapter(new ArrayAdapter<String>(this,R.layout.category_list_adapter1,R.id.row_Title,option));
     lst1.setOnItemClickListener(new OnItemClickListener() {
       @Override
       public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
       {
      	 String s = option.get(position);
      	 shift_seleted_item_to_top(position, s,option_order);
      	 dialog.dismiss();
       }
     });
     dialog.show();	
}

/**
 * Moves the chosen option to position 0 and pushes the first no_of_option_shown - 1 entries back
 * by one. The entry that falls off the shown range takes the chosen one's old slot. With
 * [A,B,C,D,E,F,G], 4 shown and F chosen, the result is [F,A,B,C,E,D,G]. Any exception is logged
 * and the order is saved regardless, then the labels and the form are refreshed.
 */
public void shift_seleted_item_to_top(int pos, String selected, String[] option_order){
	 int g =MagicCare_CommonData.no_of_option_shown;
	 try{
		 for(int j=0;j <=MagicCare_CommonData.defaultoptionsorder.length; j++){
			 if(option_order[j].equalsIgnoreCase(selected)){
				 option_order[j] = null;
				 break;
			 }
		 }
		 
		 String str = option_order[g-1];
		 for(int i =1; i <= g -1; i++){
			 option_order[g - i] = option_order[g - (i + 1)]; 
		 }
		 option_order[0] = selected;
		 for(int j=0;j <=MagicCare_CommonData.defaultoptionsorder.length; j++){
			 if( option_order[j] == null){
				 option_order[j] = str;
				 break;
			 }
		 }
		 
}catch(Exception e){
	Log.e("Magicare",e.getMessage());
}
		MagicCare_CommonData.set_options_order(pref, option_order);
		String[] option_layout_text =MagicCare_CommonData.get_options_order(pref);

       for(int i =0; i < option_layout_text.length;i++){
      	 text[i].setText(option_layout_text[i]);
       }
       show_selected_option_screen_data(OPTION_layout[current_selected_option]);
		
		 
	}


/**
 * Highlights the chosen tab and swaps both tab icons to match; the other tab gets the normal
 * background.
 */
public void change_datalognote_bg(View selected,ImageView img_view)
{
	
	selected.setBackgroundResource(R.drawable.datatab_gradient_bg_hover);
	if(selected == datalog)
	{
		note.setBackgroundResource(R.drawable.datatab_selector_gradient);
		note_title.setImageResource(R.drawable.notes_white);
		data_title.setImageResource(R.drawable.create_record);
	
	}
	else if(selected == note)
	{
		datalog.setBackgroundResource(R.drawable.datatab_selector_gradient);
		note_title.setImageResource(R.drawable.notes);
		data_title.setImageResource(R.drawable.create_record_white);
	}
}


/**
 * Highlights the given view and turns every other label white on the unselected background;
 * callers pass the same label twice.
 */
public void set_bg(View selected,TextView text_view)
{
	selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.data_log_option_select)); 
	text_view.setTextColor(Color.BLACK);
	for(int i =0; i < OPTION_layout.length;i++)
	{
		if(selected != text[i] && text[i] != null)
		{
		text[i].setTextColor(Color.WHITE);
		text[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.reminderdayunselect)); 
		}
	}
	
}

/**
 * Fills OptionList for the current option and records its name in SELECTED_OPTION, which
 * computeAddedValue and the add dialog read.
 */
public void openSubOptionSetUnit()
{    
	String[] option_order = MagicCare_CommonData.get_options_order(pref);       
	String s = option_order[current_selected_option];
	MagicCare_CommonData.open_sub_option(s,getApplicationContext(),pref,OptionList);
    MagicCare_CommonData.SELECTED_OPTION = s;
    default_unit = res.getStringArray(R.array.default_type_units);
}

/**
 * Shapes the data form for the current option. Order matters: the date is shown and the record
 * type stored, the subtypes are loaded before OptionList is indexed, and the shared rows are reset
 * before one branch per option type shows its own rows, units and subtype.
 */
@SuppressLint("NewApi")
public void show_selected_option_screen_data(View selected){
	set_date_time(current_date_time);
	setMeasureRecordType();
	openSubOptionSetUnit();	
	String BG_SETTING_UNIT = MagicCare_CommonData.get_setting_data(getApplicationContext(),pref, MagicCare_CommonData.SETTING_Bgunit);
	String[] option_order = MagicCare_CommonData.get_options_order(pref);       
	String s = option_order[current_selected_option];
	default_unit = res.getStringArray(R.array.default_type_units);
	
	// getMealType gives an index into the OptionList just loaded.
	int mealType = MagicCare_CommonData.getMealType(pref, getApplicationContext(),s);
	MagicCare_CommonData.ADDED_SUBTYPE = OptionList.get(mealType);
	MagicCare_CommonData.ADDED_VALUE = "";
	int mealTypeID = MagicCare_CommonData.getMealTypeIconId(getApplicationContext(), s, OptionList.get(mealType), false);
	
	// A subtype saved before switching to the note tab wins over the default; only the default
	// branch updates the icon.
	if(save_entered_type == null){
		save_entered_type = OptionList.get(mealType);
		typeImgView.setImageResource(mealTypeID);
	}
	else
		MagicCare_CommonData.ADDED_SUBTYPE = save_entered_type;
	type_text.setText(save_entered_type);
	Value_entry.setText(save_entered_value);
Value_unit.setText(s);
// Both extra rows start hidden so that only the branch below decides what shows.
Value2.setVisibility(View.GONE);
datetime_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_top)); 
if(med_rel!=null && med_rel.getVisibility() == View.VISIBLE)
	med_rel.setVisibility(View.GONE);
if(s.equalsIgnoreCase(getResources().getString(R.string.option1))) {
	TextView rtButtonTxt = (TextView)Screen_layout.findViewById(R.id.text_next);
	boolean flag = change_automanual_bg();
	type_entry.setVisibility(View.VISIBLE);	
	if(flag){
		type_entry.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_round));
	}else
		type_entry.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_mid));
	if (BG_SETTING_UNIT.length() != 0)
		Value_unit.setText("("+BG_SETTING_UNIT+")");
	else{
		Value_unit.setText("("+default_unit[0]+")");
	}
	// In auto mode the reading comes from the device, so the date and value rows are hidden and
	// the right footer button shows the auto-save text.
	if(MagicCare_CommonData.get_bg_auto(pref)){
		datetime_rel.setVisibility(View.GONE);
		Value.setVisibility(View.GONE);
		rtButtonTxt.setText(getResources().getText(R.string.AddResult_autosavebutton));
	} 
	else {
		Value.setVisibility(View.VISIBLE);
		Value.setBackgroundResource(R.drawable.button_bottom);
		rtButtonTxt.setText(getResources().getText(R.string.save));
	}
}
		

else if(s.equalsIgnoreCase(getResources().getString(R.string.option2))){

	automanual.setBackgroundResource(R.drawable.manual_selected);
	automanual.setClickable(false);
	datetime_rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_round)); 
	type_entry.setVisibility(View.GONE);	
	Value.setVisibility(View.GONE);
	set_medicine_layout();		
}
else if(s.equalsIgnoreCase(getResources().getString(R.string.option3))){
	automanual.setBackgroundResource(R.drawable.manual_selected);
	automanual.setClickable(false);
	type_entry.setVisibility(View.GONE);
	Value_unit.setText("("+default_unit[4]+")");
	Value.setBackgroundResource(R.drawable.button_bottom);
	Value.setVisibility(View.VISIBLE);
	// Options without subtypes store "NA" as their subtype.
	MagicCare_CommonData.ADDED_SUBTYPE = "NA";
}
else if(s.equalsIgnoreCase(getResources().getString(R.string.option4))){
	automanual.setBackgroundResource(R.drawable.manual_selected);
	automanual.setClickable(false);
	type_entry.setVisibility(View.GONE);
	String unit =MagicCare_CommonData.getWeightSelectedUnitToDisplay(getApplicationContext(), pref);
	if(!unit.equalsIgnoreCase(default_unit[3]))
		Value_unit.setText("("+unit +")");
	else
		Value_unit.setText("("+default_unit[3] +")");
	MagicCare_CommonData.ADDED_SUBTYPE = "NA";
	Value.setBackgroundResource(R.drawable.button_bottom);	
	Value.setVisibility(View.VISIBLE);

}		
else if(s.equalsIgnoreCase(getResources().getString(R.string.option5))){
	automanual.setBackgroundResource(R.drawable.manual_selected);
	automanual.setClickable(false);
	Value_unit.setText("("+default_unit[1]+")");
	type_entry.setVisibility(View.GONE);
	MagicCare_CommonData.ADDED_SUBTYPE = "NA";
	Value.setBackgroundResource(R.drawable.button_bottom);
	Value.setVisibility(View.VISIBLE);
}
else if(s.equalsIgnoreCase(getResources().getString(R.string.option6))){
	automanual.setBackgroundResource(R.drawable.manual_selected);
	automanual.setClickable(false);
	type_entry.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bottom));
	type_entry.setVisibility(View.VISIBLE);
	Value.setVisibility(View.GONE);
	// A fresh picker view is inflated and added to Value2 each time this option is shown.
	RelativeLayout childValue2 = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.blood_press_number_pickers, null);
	RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
	params1.bottomMargin =(int) convertDpToPixel(20);
	childValue2.setLayoutParams(params1);
	Value2.setGravity(Gravity.CENTER_HORIZONTAL);
	Value2.addView(childValue2);
	Value2.setVisibility(View.VISIBLE);
	show_bp_number_picker(childValue2);
}
else if(s.equalsIgnoreCase(getResources().getString(R.string.option7))){
	automanual.setBackgroundResource(R.drawable.manual_selected);
	automanual.setClickable(false);
	type_entry.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_mid));
	type_entry.setVisibility(View.VISIBLE);
	// Entry for this option is limited to five characters.
	Value_entry.setMaxEms(5);
	Value_entry.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
	Value.setBackgroundResource(R.drawable.button_bottom);
	Value_unit.setText("("+default_unit[5]+")");
	Value.setVisibility(View.VISIBLE);
}

}

/**
 * Binds the form views of the newly inflated data screen and hooks them to this activity's
 * listeners; it must run before show_selected_option_screen_data, which uses all of them.
 */
public void show_option_screen(View selected)
{
	rel_main = (RelativeLayout)Screen_layout.findViewById(R.id.rel_main);        
	sub_l1 = (LinearLayout)Screen_layout.findViewById(R.id.l1);
	optionscreen_main = (RelativeLayout)Screen_layout.findViewById(R.id.inflate_layout);
	scroll = (ScrollView)Screen_layout.findViewById(R.id.listscrollview);
	sub_rel = (RelativeLayout)Screen_layout.findViewById(R.id.sub_rel);
	leftButton = (LinearLayout)Screen_layout.findViewById(R.id.ltbuttonbar_status);
	leftButton.setOnClickListener(this);
	rightButton = (LinearLayout)Screen_layout.findViewById(R.id.rtbuttonbar_status);
	rightButton.setOnClickListener(this);
	footerBarStatus = (RelativeLayout)Screen_layout.findViewById(R.id.footerBar_status);
	datetime_rel = (RelativeLayout)Screen_layout.findViewById(R.id.datetime_rel);
	datetime = (TextView)Screen_layout.findViewById(R.id.datetime_btn);
	datetime.setOnClickListener(this);
	datetime.setTextSize(18);
	type_entry = (RelativeLayout)Screen_layout.findViewById(R.id.type_entry);
	type_entry.setOnClickListener(this);
	type_text = (TextView)Screen_layout.findViewById(R.id.drp1);
	type_text.setTextSize(18);
	Value = (RelativeLayout)Screen_layout.findViewById(R.id.value_btn);
	Value.setOnClickListener(this);
	Value2 = (RelativeLayout)Screen_layout.findViewById(R.id.value_btn2);
	Value2.setVisibility(View.GONE);
	Value2.setOnClickListener(this);
	Value_unit = (TextView)Screen_layout.findViewById(R.id.value_unit);
	Value_unit.setTextSize(18);
	Value_entry = (EditText)Screen_layout.findViewById(R.id.value_entry);
	Value_entry.setOnTouchListener(this);
	Value_entry.setOnFocusChangeListener(this);
	typeImgView = (ImageView)Screen_layout.findViewById(R.id.type_icon);											
	show_selected_option_screen_data(selected);
	
}

/**
 * Builds the medicine block: a header with delete and add buttons above a column of medicine rows.
 * A new block is created on each call and an earlier visible one is hidden. The fixed ids 949,
 * 950, 956 and 21 let the relative rules place the views inside it.
 */
public void set_medicine_layout(){
	 px = convertDpToPixel(245);
	 float buttonWidth = convertDpToPixel(35);
	 float buttonHieght = convertDpToPixel(35);
	 
	 if(med_rel!=null && med_rel.getVisibility() == View.VISIBLE)
			med_rel.setVisibility(View.GONE);
	
	med_rel = new RelativeLayout(Add_Result_Screen.this);
	RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	med_rel.setLayoutParams(params1);
	
	optionscreen_main.addView(med_rel);
	params1.addRule(RelativeLayout.BELOW, datetime_rel.getId());
	params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
	params1.topMargin = 10;
	params1.addRule(RelativeLayout.ABOVE, footerBarStatus.getId());
	params1.bottomMargin = 10;
	
	
	RelativeLayout rlButtonParent = new RelativeLayout(this);
	RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,(int) convertDpToPixel(50));
	rlButtonParent.setId(949);
	param2.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
	rlButtonParent.setBackgroundResource(R.drawable.button_top_2);
	rlButtonParent.setLayoutParams(param2);
	med_rel.addView(rlButtonParent);
	
	TextView medicineText=new TextView(this);
	// The title's width is the 245 dp block minus two 35 dp buttons, that is 175 dp, or 350 px at
	// 320 dpi.
	RelativeLayout.LayoutParams param21 = new RelativeLayout.LayoutParams((int)(px-2.0f*buttonWidth),(int) convertDpToPixel(50));
	medicineText.setLayoutParams(param21);
	medicineText.setText("Medicine List");
	medicineText.setId(950);
	medicineText.setTextSize(18);
	medicineText.setGravity(Gravity.CENTER_VERTICAL);
	param21.leftMargin = (int) convertDpToPixel(15);
	param21.addRule(RelativeLayout.CENTER_VERTICAL);
	medicineText.setTextColor(Color.BLACK);
	rlButtonParent.addView(medicineText);
	
	Button deleteMed = new Button(this);
	RelativeLayout.LayoutParams param22 = new RelativeLayout.LayoutParams((int)buttonWidth,(int)buttonHieght);
	deleteMed.setLayoutParams(param22);
	deleteMed.setId(956);
	deleteMed.setBackgroundResource(R.drawable.med_delete);
	deleteMed.setTypeface(null,Typeface.BOLD);
	deleteMed.setTextColor(Color.BLACK);
	param22.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	param22.rightMargin = (int) convertDpToPixel(10);
	param22.addRule(RelativeLayout.CENTER_VERTICAL);
	rlButtonParent.addView(deleteMed);
	
	deleteMed.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
     	   ArrayList<String> medToDelete = selectedMMedList();
     	   if(medToDelete != null && medToDelete.size() > 0)
     	   {
     		   show_delete_dialog_for(medToDelete);
     	   }
     	   else
     	   {
     		   Toast.makeText(getApplicationContext(), "Select Medicines to delete.", Toast.LENGTH_LONG).show();
     	   }
        	   
        }
     });
	
	Button add = new Button(this);
	RelativeLayout.LayoutParams param23 = new RelativeLayout.LayoutParams((int)buttonWidth,(int)buttonHieght);
	add.setLayoutParams(param23);
	add.setBackgroundResource(R.drawable.med_add);
	param23.addRule(RelativeLayout.CENTER_VERTICAL);
	add.setTextColor(Color.BLACK);
	param23.rightMargin = (int) convertDpToPixel(10);
	param23.addRule(RelativeLayout.LEFT_OF,deleteMed.getId());
	rlButtonParent.addView(add);
	
	add.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
     	   // Quantities are saved before the add dialog because adding a medicine rebuilds the
     	   // list from preferences.
     	   if(total_med_shown < MagicCare_CommonData.Added_Medical_Count){
     		   save_medicine_data();
     		   show_add_new_dialog_for(MagicCare_CommonData.SELECTED_OPTION);
     	   }
        	 
     	   else
     		   Toast.makeText(getApplicationContext(), "You can't add more than 10 medicines", Toast.LENGTH_LONG).show();

        }
     });
	
	in_med_rel = new LinearLayout(Add_Result_Screen.this);
	in_med_rel.setOrientation(LinearLayout.VERTICAL);
	in_med_rel.setBackgroundResource(R.drawable.button_bottom);
	RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	in_med_rel.setId(21);
	med_rel.addView(in_med_rel);
	params5.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
	params5.addRule(RelativeLayout.BELOW, rlButtonParent.getId());
	in_med_rel.setLayoutParams(params5);
	
	get_added_type_for_medicine();
	// One-shot listener: once the block is laid out it closes the progress dialog and removes
	// itself.
	ViewTreeObserver textViewTreeObserver = med_rel.getViewTreeObserver();
	textViewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener()
	{@Override
	    public void onGlobalLayout()
		{
	        dismissScreenShowProgressDialog();
	        med_rel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	    }
	});
	
}

/**
 * Fills the medicine column with one row per visible name, indexed by the name's list position so
 * checkbox and quantity indexes match the stored ones. At least three rows are shown: if fewer
 * names are visible, dummy rows named "Medicine 1" and up fill the gap. For example, one visible
 * name adds "Medicine 1" and "Medicine 2".
 */
public void get_added_type_for_medicine()
{
	
	String[] med_sub_default = {"Medicine 1","Medicine 2","Medicine 3"};
	String[] option_order = MagicCare_CommonData.get_options_order(pref);       
	String s = option_order[current_selected_option];
	total_med_shown = 0;
	int count = 100;
	med_sub = MagicCare_CommonData.get_add_newdata_list_for_options(pref, s);
	ArrayList<Boolean> is_checked = MagicCare_CommonData.get_checked_added_medicine(pref, med_sub.length);
	ArrayList<String> quantity = MagicCare_CommonData.get_checked_medicine_qty(pref, med_sub.length);
	int size;
	// Arrays are sized to the larger of three and the list length, so a dummy row's slot always
	// exists.
	if(med_sub.length < med_sub_default.length + 1)
		size = med_sub_default.length;
	else
		size = med_sub.length;
	RelativeLayout[] sub_rel = new RelativeLayout[size];
	checkbox = new CheckBox[size];
	enter = new EditText[size];
	isEditMed = new boolean[size];
	delete = new ImageView[size];

	for(int i = 0;i < med_sub.length; i++){
		if(!med_sub[i].equalsIgnoreCase("Add New")){
			String med_name = med_sub[i];
			if(!pref.getBoolean(med_name+"_isHidden", false)){
		
			total_med_shown ++;
		
			sub_rel[i] = new RelativeLayout(Add_Result_Screen.this);
			// The last row uses the rounded bottom background only when it is the list's last name
			// and at least three rows are visible.
			if(i == med_sub.length - 1 && total_med_shown > med_sub_default.length - 1)
				sub_rel[i].setBackgroundResource(R.drawable.button_bottom);
			else
				sub_rel[i].setBackgroundResource(R.drawable.button_mid);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) convertDpToPixel(50));
			sub_rel[i].setId(count);
			sub_rel[i].setLayoutParams(params3);
			in_med_rel.addView(sub_rel[i]);
			
			RelativeLayout view = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.data_log_one_med_layout, null);
			RelativeLayout.LayoutParams params1= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) convertDpToPixel(50));
			view.setLayoutParams(params1);
			params1.leftMargin = (int) convertDpToPixel(15);
			params1.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			params1.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		
			view.setId(200);
			checkbox[i] = (CheckBox)view.findViewById(R.id.accept);
			// The listener is set before setChecked, so restoring a checked state writes the same
			// value back through onCheckedChanged.
			checkbox[i].setOnCheckedChangeListener(this);
			checkbox[i].setChecked(is_checked.get(i));
			TextView medicineName = (TextView)view.findViewById(R.id.medName);
			medicineName.setText(med_sub[i]);
			sub_rel[i].addView(view);
			
			enter[i] = (EditText)view.findViewById(R.id.et_text);
			// Touching a quantity field shows the keypad and marks only that index as active for
			// addText and isBack.
			enter[i].setOnTouchListener(new View.OnTouchListener() {
				@Override
			    public boolean onTouch(View v, MotionEvent event) {
			        v.requestFocus();
			        hideDefaultKeyboard();
					enableKeyboard();
			        for(int i = 0; i < enter.length; i ++)
			    	{
			    		if(v == enter[i])
			    		{
			    			isEditMed[i] = true;
			    			isEditMedindex = i;
			    		}			    		
			    		else
			    			isEditMed[i] = false;
			    	}
			       return true;
			    }
			});
			enter[i].setInputType(InputType.TYPE_CLASS_NUMBER);
			TextView medUnit = (TextView)view.findViewById(R.id.medUnit);
			medUnit.setTextColor(getResources().getColor(R.color.user_profile_textcolor));
			if(quantity.get(i)!=null)
				enter[i].setText(quantity.get(i));
			else
			{
				enter[i].setHint("");
			}
			count++;
			}
		}
	}
	// Dummy rows reuse array slots from 0; only the local references change, since their views are
	// already in the column.
	if(total_med_shown < med_sub_default.length){
		EditText[] temp_enter = new EditText[3];
		for(int j = 0;j < (med_sub_default.length- total_med_shown); j++)
		{
			sub_rel[j] = new RelativeLayout(Add_Result_Screen.this);
			if(j == (med_sub_default.length- total_med_shown) -1)
				sub_rel[j].setBackgroundResource(R.drawable.button_bottom);
			else
				sub_rel[j].setBackgroundResource(R.drawable.button_mid);
			
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) convertDpToPixel(50));
			sub_rel[j].setId(count);
			sub_rel[j].setLayoutParams(params3);
			in_med_rel.addView(sub_rel[j]);
			
			RelativeLayout view = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.data_log_one_med_dummy_layout, null);
			RelativeLayout.LayoutParams params1= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) convertDpToPixel(50));
			view.setLayoutParams(params1);
			params1.leftMargin = (int) convertDpToPixel(15);
			params1.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			params1.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		
			view.setId(200);
			CheckBox placeholder_checkbox = (CheckBox)view.findViewById(R.id.accept);
			placeholder_checkbox.setChecked(false);
			placeholder_checkbox.setClickable(false);
			TextView medicineName = (TextView)view.findViewById(R.id.medName);
			medicineName.setText(med_sub_default[j]);
			sub_rel[j].addView(view);
			count++;
			
			temp_enter[j] = (EditText)view.findViewById(R.id.et_text);
			
			// Placeholder rows swallow touches so they cannot be edited
			temp_enter[j].setOnTouchListener(new View.OnTouchListener() {
				@Override
			    public boolean onTouch(View v, MotionEvent event) {						 
			        return true;
			    }
			});
		}
		}	
}

@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
}

/**
 * Medicines are hidden through their "_isHidden" preference flag, not removed from the stored
 * list, and the list is then rebuilt; the add dialog can make them visible again.
 */
public void deleteMedicine(ArrayList<String> medToDelete)
{
	for(int i = 0; i< medToDelete.size(); i++)
	{
		String med_name = medToDelete.get(i);
		pref.edit().putBoolean(med_name+"_isHidden", true).commit();
	}
	set_medicine_layout();
}
/**
 * Scales by densityDpi / 160, so 20 dp is 60 px at 480 dpi.
 */
public float convertDpToPixel(float dp){
    Resources resources = getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    float px = dp * (metrics.densityDpi / 160f);
    return px;
}
/**
 * Stores a checkbox's new state under that box's index in the checkbox array, which matches the
 * medicine's list position.
 */
@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
{
	if(buttonView.isChecked()){
	}
	ViewGroup parent = (ViewGroup) buttonView.getParent();
	View view = null;
	 for(int i = 0; i < parent.getChildCount(); i++)
		 view = parent.getChildAt(i);
	
	 for(int i =0;i < checkbox.length; i++){
		 if(buttonView == checkbox[i]){
			 MagicCare_CommonData.set_checked_added_medicine(pref, buttonView.isChecked(), i);
			}
	 }
}

  /**
   * Legacy managed dialog: the saving spinner is shown as soon as it is created.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
	  Dialog dialog = null;
	  switch (id) {
	  case DIALOG_DOWNLOAD_PROGRESS:
		  MyDialog = new ProgressDialog(this);
		  MyDialog.setMessage("Saving...");
		  MyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		  MyDialog.setCanceledOnTouchOutside(false);
		  MyDialog.setCancelable(true);
		  MyDialog.show();
		  dialog = MyDialog;
		  break;
	  default:
		  dialog = null;
		  break;
	  }
	  return dialog;
  }
  
  /**
   * Sets the reading time to now and formats the display date and time.
   */
  public void get_curent_date_time()
  {
	  Calendar c = Calendar.getInstance();
		 date_time_in_ms = c.getTimeInMillis(); 
		 current_date_time[0] =  MagicCare_CommonData.setDate(null, false, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,c.get(Calendar.DAY_OF_MONTH));
		 current_date_time[1] = MagicCare_CommonData.setTime(null, false, false, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
  }
  

  /**
   * Asks the input manager to close the system keyboard; any exception, such as when nothing has
   * focus, is ignored.
   */
  public void hideKeyBoard(){
		try
		{
		InputMethodManager inputManager = (InputMethodManager)
	            getApplicationContext().getSystemService(INPUT_METHOD_SERVICE); 
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		}
		catch(Exception ex){}
	  }
  
  /**
   * Returns the names of the visible, checked medicines in list order; as a side effect addedvalue
   * ends up holding the last such row's quantity.
   */
  public ArrayList<String> selectedMMedList()
  {
	  ArrayList<String> medNames = new ArrayList<String>();
	  String[] med_sub = MagicCare_CommonData.get_add_newdata_list_for_options(pref, "Medicine");
	  ArrayList<Boolean> is_checked = MagicCare_CommonData.get_checked_added_medicine(pref, med_sub.length);
	  for(int i = 0;i < med_sub.length; i++)
	  {
		  if(!pref.getBoolean(med_sub[i]+"_isHidden", false) && is_checked.get(i))
		  {
			  String subtypefor = med_sub[i];
			  addedvalue = enter[i].getText().toString();
			  medNames.add(subtypefor);
		  }
	  }
	return medNames;
  }
  
  /**
   * Lists the chosen names as "\n 1. A\n 2. B" and calls deleteMedicine only on confirmation.
   */
  public void show_delete_dialog_for(final ArrayList<String> selectedMedList)
  {
		final Dialog dialog = new Dialog(Add_Result_Screen.this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.delete_med_popup);
	    dialog.setCancelable(true);
	    Button set = (Button) dialog.findViewById(R.id.submit);
	    Button cancel = (Button) dialog.findViewById(R.id.cancel);
	    TextView et_text = (TextView)dialog.findViewById(R.id.et_text);
	    String medList = "";
	    for(int i = 0; i < selectedMedList.size(); i++)
	    {
	    	medList += "\n "+(i+1)+". "+selectedMedList.get(i);
	    }
	    et_text.setText(medList);
	    TextView title =    (TextView) dialog.findViewById(R.id.title);
	    title.setText("Are you sure you want to delete following medicines.");

	     set.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 deleteMedicine(selectedMedList);
	        	 dialog.dismiss();
	             }   
	      });
	      cancel.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 dialog.dismiss();
	         }
	      });
	      dialog.show();
	      
  }
  

  
  /**
   * Releasing or cancelling a touch clears mDown, which stops the repeat runnable at its next run;
   * the touch listeners return false so clicks and long clicks still work.
   */
  private void cancelLongpressIfRequired(MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_CANCEL)|| (event.getAction() == MotionEvent.ACTION_UP)) {
			cancelLongPress();
		}
	}
  public void cancelLongPress() {
		mDown = false;
}
  /**
   * Handler of the most recent picker build; the repeat runnable posts itself on it.
   */
  private Handler mHandler;
  /**
   * True while a step button is held after a long click.
   */
  boolean mDown = false;
  private void set_bp_ranges(){
	  current_number=135;
	  current_number_2=85;
	  current_number_3=90;
	  uprange_1=240; downrange_1=60;
	  uprange_2=199; downrange_2=40;
	  uprange_3=200; downrange_3=40;
          		   
  }
  
/**
 * An empty field counts as the given start value, so the first step starts there.
 */
private int bpFieldValue(EditText field, int start_value) {
	String s = field.getText().toString();
	if(s.length() == 0)
		return start_value;
	return Integer.valueOf(s);
}

/**
 * Binds the three blood-pressure fields and their step buttons. A click steps by one and wraps at
 * the range ends. A long click starts mRunnable, which repeats the step until the touch ends.
 * Touching a field makes it the keypad target through the bool_editText flags.
 */
public void show_bp_number_picker(View BpNumberPickerView)
{
	mHandler = new Handler(); 
	// One-shot listener that closes the progress dialog once the pickers are laid out.
	ViewTreeObserver textViewTreeObserver = Value2.getViewTreeObserver();
	textViewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener()
	{@Override
	    public void onGlobalLayout()
		{
	        dismissScreenShowProgressDialog();
	        Value2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	    }
	});
	
	
	newFormat.setMaximumFractionDigits(1);
	set_bp_ranges();
	bool_editText_1 = false;
	bool_editText_2 = false;
	bool_editText_3 = false;
	upButton_1 = (Button)BpNumberPickerView.findViewById(R.id.upButton_1);
	downButton_1 = (Button)BpNumberPickerView.findViewById(R.id.downButton_1);
	editText_1 = (EditText)BpNumberPickerView.findViewById(R.id.numberEditText_1);
	upButton_2 = (Button)BpNumberPickerView.findViewById(R.id.upButton_2);
	downButton_2 = (Button)BpNumberPickerView.findViewById(R.id.downButton_2);
	editText_2 = (EditText)BpNumberPickerView.findViewById(R.id.numberEditText_2);
	upButton_3 = (Button)BpNumberPickerView.findViewById(R.id.upButton_3);
	downButton_3 = (Button)BpNumberPickerView.findViewById(R.id.downButton_3);
	editText_3 = (EditText)BpNumberPickerView.findViewById(R.id.numberEditText_3);
	
	editText_1.setText(Integer.toString(current_number));
	editText_2.setText(String.valueOf(current_number_2));
	editText_3.setText(String.valueOf(current_number_3));
	editText_1.setOnTouchListener(new OnTouchListener(){

		   @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        v.requestFocus();
		        hideDefaultKeyboard();
				enableKeyboard();
				editText_1.setSelection(editText_1.getText().length());
				bool_editText_1 = true;
				bool_editText_2 = false;
				bool_editText_3 = false;
		        return true;
		    }
		});
	editText_2.setOnTouchListener(new OnTouchListener(){

		   @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        v.requestFocus();
		        hideDefaultKeyboard();
				enableKeyboard();
				editText_2.setSelection(editText_2.getText().length());
				bool_editText_1 = false;
				bool_editText_2 = true;
				bool_editText_3 = false;
		        return true;
		    }
		});

	editText_3.setOnTouchListener(new OnTouchListener(){

		   @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        v.requestFocus();
		        hideDefaultKeyboard();
				enableKeyboard();
				editText_3.setSelection(editText_3.getText().length());
				bool_editText_1 = false;
				bool_editText_2 = false;
				bool_editText_3 = true;
		        return true;
		    }
		});

	// Up step: 239 becomes 240, and 240 becomes 241, which is past the top and wraps to 60. A
	// value outside the range is not stepped unless it is above the top, so 50 stays 50.
	upButton_1.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			values_1 = bpFieldValue(editText_1, current_number);
			if(values_1>=downrange_1 && values_1<=uprange_1){
			values_1 = values_1 + 1;
			}
			if(values_1>uprange_1){
				values_1 = downrange_1;
				}
			editText_1.setText(""+values_1);
			editText_1.setSelection(editText_1.getText().length());
		}
	});
	upButton_1.setOnLongClickListener(new View.OnLongClickListener() {
		  @Override
		  public boolean onLongClick(View v) {
		  	mDown = true;
		  	seleted_view = upButton_1;	    	
		  	mHandler.post(mRunnable);	    	
		  	return true;
		  }
		  });
	upButton_1.setOnTouchListener(new Button.OnTouchListener() {
		  @Override
		  public boolean onTouch(View v, MotionEvent event) {
		  	cancelLongpressIfRequired(event);
		  	return false;
		  }
		  });
	upButton_2.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			values_2 = bpFieldValue(editText_2, current_number_2);
			if(values_2>=downrange_2 && values_2<=uprange_2){
			values_2 = values_2 + 1;
			}
			if(values_2>uprange_2){
				values_2 = downrange_2;
				}
			editText_2.setText(""+values_2);
			editText_2.setSelection(editText_2.getText().length());
		}
	});
	upButton_2.setOnLongClickListener(new View.OnLongClickListener() {
		  @Override
		  public boolean onLongClick(View v) {
		  	mDown = true;
		  	seleted_view = upButton_2;	    	
		  	mHandler.post(mRunnable);	    	
		  	return true;
		  }
		  });
	upButton_2.setOnTouchListener(new Button.OnTouchListener() {
		  @Override
		  public boolean onTouch(View v, MotionEvent event) {
		  	cancelLongpressIfRequired(event);
		  	return false;
		  }
		  });
	upButton_3.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			values_3 = bpFieldValue(editText_3, current_number_3);
			if(values_3>=downrange_3 && values_3<=uprange_3){
				values_3 = values_3 + 1;
			}
			if(values_3>uprange_3){
				values_3 = downrange_3;
				}
			editText_3.setText(""+values_3);
			editText_3.setSelection(editText_3.getText().length());
		}
	});
	upButton_3.setOnLongClickListener(new View.OnLongClickListener() {
		  @Override
		  public boolean onLongClick(View v) {
		  	mDown = true;
		  	seleted_view = upButton_3;	    	
		  	mHandler.post(mRunnable);	    	
		  	return true;
		  }
		  });
	upButton_3.setOnTouchListener(new Button.OnTouchListener() {
		  @Override
		  public boolean onTouch(View v, MotionEvent event) {
		  	cancelLongpressIfRequired(event);
		  	return false;
		  }
		  });
	
	// Down step: 61 becomes 60, and 60 becomes 59, which wraps to 240. A value above the range is
	// clamped to 240 and one below it becomes 240.
	downButton_1.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			values_1 = bpFieldValue(editText_1, current_number);
			if(values_1>=downrange_1 && values_1<=uprange_1){
			values_1 = values_1 - 1;
			}
			if(values_1<downrange_1){
				values_1 = uprange_1;
				}
			if(values_1>uprange_1){
				values_1 = uprange_1;
				}
			
			editText_1.setText(""+values_1);
			editText_1.setSelection(editText_1.getText().length());
		}
	});
	downButton_1.setOnLongClickListener(new View.OnLongClickListener() {
		  @Override
		  public boolean onLongClick(View v) {
		  	mDown = true;
		  	seleted_view = downButton_1;	    	
		  	mHandler.post(mRunnable);	    	
		  	return true;
		  }
		  });
	downButton_1.setOnTouchListener(new Button.OnTouchListener() {
		  @Override
		  public boolean onTouch(View v, MotionEvent event) {
		  	cancelLongpressIfRequired(event);
		  	return false;
		  }
		  });
	downButton_2.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			values_2 = bpFieldValue(editText_2, current_number_2);
			if(values_2>=downrange_2 && values_2<=uprange_2){
			values_2 = values_2 - 1;
			}
			if(values_2<downrange_2){
				values_2 = uprange_2;
				}
			if(values_2>uprange_2){
				values_2 = uprange_2;
				}
			
			editText_2.setText(""+values_2);
			editText_2.setSelection(editText_2.getText().length());
		}
	});
	downButton_2.setOnLongClickListener(new View.OnLongClickListener() {
		  @Override
		  public boolean onLongClick(View v) {
		  	mDown = true;
		  	seleted_view = downButton_2;	    	
		  	mHandler.post(mRunnable);	    	
		  	return true;
		  }
		  });
	downButton_2.setOnTouchListener(new Button.OnTouchListener() {
		  @Override
		  public boolean onTouch(View v, MotionEvent event) {
		  	cancelLongpressIfRequired(event);
		  	return false;
		  }
		  });
	downButton_3.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			values_3 = bpFieldValue(editText_3, current_number_3);
			if(values_3>=downrange_3 && values_3<=uprange_3){
			    values_3 = values_3 - 1;
			}
			if(values_3<downrange_3){
				values_3 = uprange_3;
				}
			if(values_3>uprange_3){
				values_3 = uprange_3;
				}
			
			editText_3.setText(""+values_3);
			editText_3.setSelection(editText_3.getText().length());
		}
	});
	downButton_3.setOnLongClickListener(new View.OnLongClickListener() {
		  @Override
		  public boolean onLongClick(View v) {
		  	mDown = true;
		  	seleted_view = downButton_3;	    	
		  	mHandler.post(mRunnable);	    	
		  	return true;
		  }
		  });
	downButton_3.setOnTouchListener(new Button.OnTouchListener() {
		  @Override
		  public boolean onTouch(View v, MotionEvent event) {
		  	cancelLongpressIfRequired(event);
		  	return false;
		  }
		  });
	
}

@Override
public void onWindowFocusChanged(boolean hasFocus) {
	super.onWindowFocusChanged(hasFocus);
}

/**
 * Left button closes the screen without saving.
 */
private void leftFooterButtonAction() {
	finish();
}

/**
 * computeAddedValue must run before saveDataAction, which validates the addedvalue it stores.
 */
private void rightFooterButtonAction() {
	disableKeyboard();
	String value = computeAddedValue();
	saveDataAction(value);
}

/**
 * Going back from the note tab this way keeps the old saved_note and drops the text typed since.
 */
private void leftFooterNoteButtonAction() {
	onClick(datalog);
}

private void rightFooterNoteButtonAction() {
	// The note is kept only if it is not empty; the data tab is then rebuilt and the value
	// recomputed from the restored fields.
	saved_note = note_text.getText().toString();
	if(saved_note.equalsIgnoreCase(""))
		Toast.makeText(this, "Your have not write any note to save", Toast.LENGTH_SHORT).show();
	else
	{
		onClick(datalog);
		computeAddedValue();
	}
}

// Repeats the selected up/down step every 200 ms while a button is held
private final Runnable mRunnable = new Runnable() {
	  public void run() {
		  if (mDown == true) {
		    // Same step and wrap rules as the click handlers, but the cursor position is not
		    // updated.
		    if (seleted_view == upButton_1) {
		    	 values_1 = bpFieldValue(editText_1, current_number);
		    	 final int min_value_1 = downrange_1;
		    	 if(values_1>=downrange_1 && values_1<=uprange_1){
		    		 values_1 = values_1 + 1;}
		    	 if(values_1>uprange_1){
								values_1 = min_value_1;
								}
		    	 editText_1.setText(""+values_1);
		    	}		    		      
		    	else if (seleted_view == upButton_2) {
		    	 values_2 = bpFieldValue(editText_2, current_number_2);
		    	 final int min_value_2 = downrange_2;
		    	 if(values_2>=downrange_2 && values_2<=uprange_2){
		    		 values_2 = values_2 + 1;}
		    	 if(values_2>uprange_2){
								values_2 = min_value_2;
								}
		    	 editText_2.setText(""+values_2);
		    	}	
		    	else if (seleted_view == upButton_3) {
		    	 values_3 = bpFieldValue(editText_3, current_number_3);
		    	 final int min_value_3 = downrange_3;
		    	 if(values_3>=downrange_3 && values_3<=uprange_3){
		    		 values_3 = values_3 + 1;}
		    	 if(values_3>uprange_3){
								values_3 = min_value_3;
								}
		    	 editText_3.setText(""+values_3);
		    	}	
		    	else if (seleted_view == downButton_1) {
		    	 values_1 = bpFieldValue(editText_1, current_number);
		    	 final int max_value_1 = uprange_1;
		    	 if(values_1>=downrange_1 && values_1<=uprange_1){
		    		 values_1 = values_1 - 1;}
		    	 if(values_1<downrange_1){
								values_1 = max_value_1;
								}
		    	 if(values_1>uprange_1){
								values_1 = max_value_1;
								}
							editText_1.setText(""+values_1);
		    	}
		    	else if (seleted_view == downButton_2) {
		    	 values_2 = bpFieldValue(editText_2, current_number_2);
		    	 final int max_value_2 = uprange_2;
		    	 if(values_2>=downrange_2 && values_2<=uprange_2){
		    		 values_2 = values_2 - 1;}
		    	 if(values_2<downrange_2){
								values_2 = max_value_2;
								}
		    	 if(values_2>uprange_2){
								values_2 = max_value_2;
								}
							editText_2.setText(""+values_2);
		    	}
		    	else if (seleted_view == downButton_3) {
		    	 values_3 = bpFieldValue(editText_3, current_number_3);
		    	 final int max_value_3 = uprange_3;
		    	 if(values_3>=downrange_3 && values_3<=uprange_3){
		    		 values_3 = values_3 - 1;}
		    	 if(values_3<downrange_3){
								values_3 = max_value_3;
								}
		    	 if(values_3>uprange_3){
								values_3 = max_value_3;
								}
						editText_3.setText(""+values_3);
		    	}
		    // Reposts itself every 200 ms while mDown stays true; once it is cleared the chain
		    // stops at the next run.
		    mHandler.postDelayed(this, 200);
		  }		    	
		  }
};

}
