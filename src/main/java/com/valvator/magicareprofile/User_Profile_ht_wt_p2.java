/*
 * Lets the user enter height and weight on one profile step, shows the resulting BMI on a circular
 * seek bar, and saves the values before moving to another profile screen. Stored values from
 * MagicCare_CommonData fill in the two rows. Tapping a row opens a number-picker dialog, and
 * tapping a unit row opens a list dialog that converts the current number between inch and cm or
 * between lbs and Kg. Whenever both fields hold numbers, calculate_bmi turns current_height and
 * current_weight into metres and kilograms, and updateTimeTask animates the seek bar towards the
 * result in 10 ms steps. The text views also carry state: a field still reading "Height" or
 * "Weight" counts as unfilled, and save_profile_data writes the displayed text, unit included,
 * back to preferences.
 */
package com.valvator.magicareprofile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.magicare.cseekbar.CircularSeekBar;
import com.valvator.magiccare.MagicCare_CommonData;
import com.valvator.magiccare.datapart;
import com.valvator.magiccare.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class User_Profile_ht_wt_p2 extends Activity implements OnClickListener {
	/**
	 * Default shared preferences, used both to load the profile and to save it.
	 */
	public SharedPreferences	pref;
	private TextView W_UNIT, H_UNIT;
	private TextView HEIGHT_TEXT, WEIGHT_TEXT, BMI_STATUS_TEXT;
	private LinearLayout HEIGHT, WEIGHT,BMI;
	private RelativeLayout weight_unit_r1,height_unit_r1;
	CircularSeekBar seekbar;
	Button left_arrow_bar, right_arrow_bar, button_nxt;
	private LayoutInflater mLayoutInflater;
	int progress = 0;
	boolean isSavedPlan = false;
	/**
	 * Holds the last BMI from calculate_bmi as text with up to two decimals; it starts as "BMI",
	 * so the emptiness checks in check_all_field_filled and save_profile_data pass even before any
	 * calculation.
	 */
	private String BMI_STRING="BMI";
	
	/**
	 * Items for the unit list dialog; set_list_items clears and refills it before each dialog, and
	 * get_position and the item click handler index into it.
	 */
	ArrayList<String> OptionList = new ArrayList<String>();

	TextView tmptv, tmptv1;

	String check = null;

	/**
	 * Profile values from MagicCare_CommonData.get_user_data; index 3 is read as the height text
	 * and index 4 as the weight text, each either the placeholder word or a number followed by a
	 * space and a unit.
	 */
	private ArrayList<String> user_data = new ArrayList<String>();

	/**
	 * Height in metres and weight in kilograms as set by calculate_bmi; the -1 start values remain
	 * when a unit label matches neither known unit, which updateProgressBar checks before
	 * animating.
	 */
	float height = -1, Weight = -1;

	/**
	 * Posts updateTimeTask on the thread that created the activity.
	 */
	private Handler mHandler1 = new Handler();

	/**
	 * tmptime is the whole part of the BMI and the target for progress, extra its fractional part;
	 * flag picks the step direction for updateTimeTask, 0 counting up and 1 counting down.
	 */
	float extra = 0;
	int tmptime = 0, flag = 0;

	// Runnable code to make the progress bar work properly
	private Runnable updateTimeTask = new Runnable() {
		// Moves progress one step towards tmptime per run and reposts itself every 10 ms until
		// they meet, showing progress plus the fraction on the bar. Counting up stops at 45: for a
		// BMI of 50.2 progress climbs to 45, then the next run takes the second branch and sets
		// the float progress straight to 50.2. When the target is reached the next arrow colour is
		// refreshed.
		public void run() {
			if (tmptime != progress && progress < 45) {
				if (flag == 0) {
					progress++;

				} else if (flag == 1) {
					progress--;

				}
				seekbar.setFloatProgress(progress + extra);
				seekbar.setProgress(progress);
				if (tmptime != progress) {
					mHandler1.postDelayed(this, 10);

				} else {
					set_next_btn_color();
				}
			} else if (tmptime > progress && progress >= 45) {
				seekbar.setFloatProgress(tmptime + extra);
					set_next_btn_color();
				
			} 
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_ht_wt);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// The caller may pass a "call_from" extra, kept in check; without extras check stays null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			check = extras.getString("call_from");
		}
		
		HEIGHT = (LinearLayout) findViewById(R.id.row_1);
		HEIGHT.setOnClickListener(this);
		HEIGHT_TEXT = (TextView) findViewById(R.id.height_spinner);
		
		WEIGHT = (LinearLayout) findViewById(R.id.row_2);
		WEIGHT.setOnClickListener(this);
		WEIGHT_TEXT = (TextView) findViewById(R.id.weight_spinner);
		
		W_UNIT = (TextView) findViewById(R.id.w_unit);
		H_UNIT = (TextView) findViewById(R.id.h_unit);

		// The stored texts may still be the placeholder words, which later checks compare against.
		user_data = MagicCare_CommonData.get_user_data(pref);
		HEIGHT_TEXT.setText(user_data.get(3));
		WEIGHT_TEXT.setText(user_data.get(4));
		
		weight_unit_r1 = (RelativeLayout) findViewById(R.id.weight_unit_r1);
		weight_unit_r1.setOnClickListener(this);
		
		height_unit_r1 = (RelativeLayout) findViewById(R.id.height_unit_r1);
		height_unit_r1.setOnClickListener(this);
		
		left_arrow_bar = (Button) findViewById(R.id.bar_arrow_left);
		left_arrow_bar.setOnClickListener(this);
		
		right_arrow_bar = (Button) findViewById(R.id.bar_arrow_right);
		right_arrow_bar.setOnClickListener(this);
		
		button_nxt = (Button) findViewById(R.id.next_btn);
		button_nxt.setOnClickListener(this);

		BMI_STATUS_TEXT = (TextView) findViewById(R.id.BMI_text);
		BMI_STATUS_TEXT.setText(getResources().getString(R.string.profile_BMI_fill_text));

		seekbar = (CircularSeekBar) findViewById(R.id.circularSeekBar1);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		// Runs last because it reads the unit labels and the BMI text view found above.
		is_data_saved();
		
	}

	/**
	 * When both stored values hold numbers, splits each on its spaces into number and unit, so
	 * "172.5 cm" gives current_height 172.5 and the label cm, then starts the BMI animation. A
	 * value without a space keeps the layout's unit label, and the null checks keep a number that
	 * is already set from being overwritten.
	 */
	private void is_data_saved() {
		if (user_data.get(3).equalsIgnoreCase("Height") || user_data.get(4).equalsIgnoreCase("Weight")) {
			
		} else {
			if(current_height==null)
			{
			current_height = user_data.get(3);
			String[] token = current_height.split(" ");
			current_height=token[0];
			if(token.length>1)
				H_UNIT.setText(token[1]);
			}
			
			if(current_weight==null)
			{
			current_weight = user_data.get(4);
			String[] token = current_weight.split(" ");
			current_weight=token[0];
			if(token.length>1)
				W_UNIT.setText(token[1]);
			}
			
			
			WEIGHT_TEXT.setTextColor(Color.BLACK);
			HEIGHT_TEXT.setTextColor(Color.BLACK);
			
			updateProgressBar();
			
		
		}
	}

	/**
	 * Resets progress to 0 so each run animates from the start, computes the BMI, then splits it:
	 * 22.85 gives tmptime 22 and extra 0.85. A whole part of 0 lets the task stop at once, and a
	 * negative one makes it count down.
	 */
	private void updateProgressBar() {
		progress = 0;
		calculate_bmi();
		if (Weight < 0 || height < 0) {

		} else {
			tmptime = (int) (Weight / (height * height));
			extra = (float) ((Weight / (height * height)) - tmptime);
			if (progress < tmptime) {
				flag = 0;
			} else {
				flag = 1;

			}

			mHandler1.postDelayed(updateTimeTask, 10);

		}

	}

	@Override
	protected void onDestroy() {

		// Removes any pending animation step so it does not touch the seek bar after the activity
		// is destroyed.
		mHandler1.removeCallbacks(updateTimeTask);

		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		// Height and weight rows open the number picker, unit rows open the unit list, the left
		// arrow saves and returns, and both the right arrow and the next button save and advance.
		if (v == HEIGHT) {
			show_height_weight_number_picker("Height");
		} else if (v == WEIGHT) {
			show_height_weight_number_picker("Weight");
		} else if (v == weight_unit_r1) {
			show_option_list("Weight");
		} else if (v == height_unit_r1) {
			show_option_list("Height");		
		} else if (v == left_arrow_bar) {
			save_data_and_goto_previous_page();
		} else if (v == right_arrow_bar) {
			save_data_and_goto_next_page();
		}else if(v==button_nxt)
		{
			save_data_and_goto_next_page();
		}
	}
	
  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is handled: it saves what is valid, showing a toast
		// for a missing field, and closes the screen whether or not anything was saved.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			save_profile_data();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	
	
	/**
	 * Saves without checking the result, so an unfilled field only shows a toast before the name
	 * screen opens.
	 */
	private void save_data_and_goto_previous_page() {
		save_profile_data();
		finish();
		Intent startupIntent = new Intent(getApplicationContext(), User_Profile_name_p1.class);
		startActivity(startupIntent);
		
	}

	/**
	 * Advances only when both fields are filled; profile state 2 is written before the data
	 * settings screen starts.
	 */
	private void save_data_and_goto_next_page() {
		boolean result=save_profile_data();
		if(result)
		{
		finish();
		MagicCare_CommonData.set_profile_state(pref, 2);
		Intent startupIntent = new Intent(getApplicationContext(), User_Profile_data_setting_p3.class);
		startActivity(startupIntent);
		}
		
	}
	
	/**
	 * Turns the right arrow orange once both fields hold values; it runs when the BMI animation
	 * ends.
	 */
	private void set_next_btn_color() {
		if(check_all_field_filled())
		{
			right_arrow_bar.setBackgroundResource(R.drawable.bar_arrow_right_orange);	
		}
		else
		{
			right_arrow_bar.setBackgroundResource(R.drawable.bar_arrow_right);
		}
	}

	/**
	 * Makes the same checks as save_profile_data but with no toasts or writes, so it can run after
	 * every animation.
	 */
	private boolean check_all_field_filled() {
		boolean flag=false;
		String weight = WEIGHT_TEXT.getText().toString().trim();
		String height = HEIGHT_TEXT.getText().toString().trim();
		
		if(TextUtils.isEmpty(height)|| height.equalsIgnoreCase("Height"))
		{	
		}	
		else if(TextUtils.isEmpty(weight) || weight.equalsIgnoreCase("Weight"))
		{	
		}
		else if(TextUtils.isEmpty(BMI_STRING))
		{	
		}
		else
		{
			flag=true;
		}	
		
		return flag;
		
	}

	/**
	 * Checks height first, then weight, showing one toast for the first field that is empty or
	 * still at its placeholder. When both pass, it stores the full displayed texts such as "172.5
	 * cm" and the BMI text under user_detail keys 3, 4 and 5 and returns true.
	 */
	private boolean save_profile_data() {
		boolean flag=false;
		String weight = WEIGHT_TEXT.getText().toString().trim();
		String height = HEIGHT_TEXT.getText().toString().trim();
		
		if(TextUtils.isEmpty(height)|| height.equalsIgnoreCase("Height"))
		{
			Toast.makeText(this, getResources().getString(R.string.profile_height_fill_text), Toast.LENGTH_SHORT).show();	
		}	
		else if(TextUtils.isEmpty(weight) || weight.equalsIgnoreCase("Weight"))
		{
			Toast.makeText(this, getResources().getString(R.string.profile_weight_fill_text), Toast.LENGTH_SHORT).show();	
		}
		else if(TextUtils.isEmpty(BMI_STRING))
		{	
		}
		else
		{
			String bmi=BMI_STRING.trim();
			MagicCare_CommonData.set_user_data_start(pref,MagicCare_CommonData.user_detail[3], height);
			MagicCare_CommonData.set_user_data_start(pref,MagicCare_CommonData.user_detail[4], weight);
			MagicCare_CommonData.set_user_data_start(pref,MagicCare_CommonData.user_detail[5],bmi );
			flag=true;

		}	
		
		return flag;
		
	 }

	/**
	 * Shows a single-choice list of units for "Height" or "Weight" with the current unit checked.
	 * A pick converts the shown number first, reading the old unit from the label, and only then
	 * changes the label, so those calls must stay in this order. While the field still shows its
	 * placeholder, a pick only closes the dialog.
	 */
	public void show_option_list(final String listfor) {
		set_list_items(listfor);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_list_dialog);

		ListView optionListView = (ListView) dialog.findViewById(android.R.id.list);
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.textView1);
		dialogTitle.setText("Please Select");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, OptionList);
		optionListView.setAdapter(adapter);
		optionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// based on selected list item with the String search
		int selector_pos = get_position(listfor);
		optionListView.setItemChecked(selector_pos, true);

		optionListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (listfor.equalsIgnoreCase("Weight")) {
					if (WEIGHT_TEXT.getText().toString().equalsIgnoreCase("Weight")){

					}else{
						change_reading_with_unit(listfor, OptionList.get(position));
						W_UNIT.setText(OptionList.get(position));
						WEIGHT_TEXT.setText(current_weight + " " + W_UNIT.getText().toString());
						WEIGHT_TEXT.setTextColor(Color.BLACK);
					}
				} else if (listfor.equalsIgnoreCase("Height")) {
					if (HEIGHT_TEXT.getText().toString().equalsIgnoreCase("Height")) {

					} else {
						change_reading_with_unit(listfor, OptionList.get(position));
						H_UNIT.setText(OptionList.get(position));
						HEIGHT_TEXT.setText(current_height + " " + H_UNIT.getText().toString());
						HEIGHT_TEXT.setTextColor(Color.BLACK);
					}

				}
				dialog.dismiss();
			}

		});

		dialog.show();
	}
	
	
	/**
	 * Returns the index of the list item that matches the current unit label, ignoring case, or 0
	 * when none matches. listfor must be "Weight" or "Height", since any other value leaves item
	 * null.
	 */
	public int get_position(String listfor) {
		int pos = 0;
		String item = null;

		if (listfor.equalsIgnoreCase("Weight")) {
			item = W_UNIT.getText().toString();
		} else if (listfor.equalsIgnoreCase("Height")) {
			item = H_UNIT.getText().toString();
		}
		
		for (int i = 0; i < OptionList.size(); i++) {
			if (item.equalsIgnoreCase(OptionList.get(i))) {
				pos = i;
				break;
			}
		}

		return pos;
	}
	
	
	/**
	 * Numeric parts of the height and weight as text, without units; calculate_bmi parses them, so
	 * they must be set before it runs.
	 */
	String current_height, current_weight;
	
	/**
	 * Rewrites current_height or current_weight in the target unit, reading the number from the
	 * field text and the old unit from its label. Equal units keep the number as it is. Otherwise
	 * inches become centimetres by multiplying by 2.54 and back by dividing, and pounds become
	 * kilograms by multiplying by 0.454 and back by dividing: 70 inch gives 177.8 cm, and 150 lbs
	 * gives 68.1 Kg. The US symbols keep a point as the decimal separator, which the later splits
	 * on "." and float parsing rely on.
	 */
	public void change_reading_with_unit(String listfor, String unit) {
		DecimalFormat newFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
		newFormat.setMaximumFractionDigits(1);
		String[] token;

		if (listfor.equalsIgnoreCase("Height")) {
			String CURRENT_UNIT;
			current_height = HEIGHT_TEXT.getText().toString();
			token = current_height.split(" ");
			current_height = token[0];
			CURRENT_UNIT = H_UNIT.getText().toString();
			
			
			if ((CURRENT_UNIT != null && CURRENT_UNIT.equalsIgnoreCase(unit))) {

			} else {
				double value = Double.parseDouble(current_height);
				if (unit.equalsIgnoreCase("cm")) {
					value = value * (float) 2.54;
				} else if (unit.equalsIgnoreCase("inch")) {
					value = value / (float) 2.54;
				}
				current_height = newFormat.format(value);
			}
		}

		else if (listfor.equalsIgnoreCase("Weight")) {
			String CURRENT_UNIT;
			current_weight = WEIGHT_TEXT.getText().toString();
			token = current_weight.split(" ");
			current_weight = token[0];
			CURRENT_UNIT = W_UNIT.getText().toString();
			if ((CURRENT_UNIT != null && CURRENT_UNIT.equalsIgnoreCase(unit))) {        

			} else {
				double value = Double.parseDouble(current_weight);

				if (unit.equalsIgnoreCase("Kg")) {
					value = value * (float) 0.454;
				} else if (unit.equalsIgnoreCase("lbs")) {
					value = value / (float) 0.454;
				}
				current_weight = newFormat.format(value);
			}
		}

	}
	
    /**
     * Refills OptionList from the string array for "Gender", "Type", "Weight" or "Height",
     * ignoring case; any other key leaves option null, so only these four may be passed.
     */
    public void  set_list_items(String listfor)
    {
    	String [] option = null;
    	OptionList.clear();
    	
    	if(listfor.equalsIgnoreCase("Gender"))
    	{
    		option = getResources().getStringArray(R.array.gender_suboption_array);
    	}
    	else if(listfor.equalsIgnoreCase("Type"))
    	{
    		option = getResources().getStringArray(R.array.usertype_suboption_array);
    	}
    	else if(listfor.equalsIgnoreCase("Weight"))
    	{
    		option = getResources().getStringArray(R.array.weight_unit_array);
    	}
    	else if(listfor.equalsIgnoreCase("Height"))
    	{
    		option = getResources().getStringArray(R.array.height_unit_array);
    	}
    	
    	for (int i = 0; i < option.length; i++) {
			OptionList.add(option[i]);
		}
    }
	

    /**
     * Whole part and tenths shown when the number picker opens.
     */
    int current_number;
	float current_number_2 = 0;
	/**
	 * Created anew for each picker dialog and used to repeat steps while a button is held.
	 */
	private Handler mHandler;
    
    Button downButton_1, downButton_2, upButton_1, upButton_2;
	EditText editText_1, editText_2;
	
	/**
	 * Ends auto-repeat when the finger lifts or the gesture is cancelled; mRunnable checks mDown
	 * before each step.
	 */
	private void cancelLongpressIfRequired(MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
			cancelLongPress();
		}
	}

	public void cancelLongPress() {
		mDown = false;
	}
	
    /**
     * Opens a dialog with two steppers, a whole part from 1 to 999 and tenths from 0 to 0.9,
     * seeded from the field: "172.5 cm" is split on the space, then on the point, giving 172 and
     * 0.5. A field still at its placeholder starts at 150 for height or 60 for weight. Each up and
     * down button steps on a tap and repeats on a long press, and OK joins both parts into the
     * field and reruns the BMI once both fields hold numbers.
     */
    public void show_height_weight_number_picker(final String option) {
		mHandler = new Handler();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.number_picker_dialog);
		dialog.setCancelable(true);

		String token[], s;
		datapart parts = new datapart();
		newFormat.setMaximumFractionDigits(1);

		if (option.equalsIgnoreCase("Height")) {
			
			      
			if(HEIGHT_TEXT.getText().toString().equalsIgnoreCase("Height"))
			{
			 current_number=150;
			 current_number_2 = 0;
			}else{
				s = HEIGHT_TEXT.getText().toString();
				token = parts.split(s, " ");
				
				token = parts.split(token[0], ".");
					        	
	            current_number=Integer.valueOf(token[0]);
	            
	            if(token.length==1)
	            {
	            	current_number_2=Float.parseFloat("0.0");
	            }else{
	            	// Prefixing "0." turns the digits after the point into a fraction, so "5"
	            	// becomes 0.5.
	            	current_number_2 = Float.parseFloat("0."+token[1]);
	            }
	            
			}
			
			downrange_1 = 1;

		} else { // for Weight

			if(WEIGHT_TEXT.getText().toString().equalsIgnoreCase("Weight"))
			{
			 current_number=60;
			 current_number_2 = 0;
			}else{
				s = WEIGHT_TEXT.getText().toString();
				token = parts.split(s, " ");
				
				token = parts.split(token[0], ".");
					        	
	            current_number=Integer.valueOf(token[0]);
	            
	            if(token.length==1)
	            {
	            	current_number_2=Float.parseFloat("0.0");
	            }else{
	            	current_number_2 = Float.parseFloat("0."+token[1]);
	            }
	            
			}
			downrange_1 = 1;

		}

		Button okButton = (Button) dialog.findViewById(R.id.yesButton);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
		TextView title = (TextView) dialog.findViewById(R.id.title_text);
		title.setText("Set " + option);

		upButton_1 = (Button) dialog.findViewById(R.id.upButton_1);
		downButton_1 = (Button) dialog.findViewById(R.id.downButton_1);
		editText_1 = (EditText) dialog.findViewById(R.id.numberEditText_1);

		upButton_2 = (Button) dialog.findViewById(R.id.upButton_2);
		downButton_2 = (Button) dialog.findViewById(R.id.downButton_2);
		editText_2 = (EditText) dialog.findViewById(R.id.numberEditText_2);

		editText_1.setText(Integer.toString(current_number));
		editText_2.setText(String.valueOf(current_number_2));
		
		// Adds one within range and wraps past the top to the bottom, so 999 becomes 1; an empty
		// field is left as it is.
		upButton_1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText_1.getText().toString().length() == 0) {
					return;
				}
				values_1 = Integer.valueOf(editText_1.getText().toString());
				if (values_1 >= downrange_1 && values_1 <= uprange_1) {
					values_1 = values_1 + 1;
				}
				if (values_1 > uprange_1) {
					values_1 = downrange_1;
				}
				
				editText_1.setText("" + values_1);
			}
		});

		// Returning true consumes the long press, so no tap step follows it; the shared runnable
		// repeats this button's step.
		upButton_1.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				mDown = true;
				seleted_view = upButton_1;
				mHandler.post(mRunnable);
				return true;
			}
		});
		// Returns false so taps and long presses still reach their listeners; it only watches for
		// the release.
		upButton_1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				cancelLongpressIfRequired(event);
				return false;
			}
		});
		// Adds 0.1, rounds through the one-digit format to drop float rounding error, and wraps
		// anything above 0.9 to 0.
		upButton_2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				values_2 = Float.valueOf(editText_2.getText().toString());
				if (values_2 >= downrange_2 && values_2 <= uprange_2) {
					values_2 = values_2 + (float) 0.1;
				}

				values_2 = Float.valueOf(newFormat.format(values_2));

				if (values_2 > uprange_2) {
					values_2 = downrange_2;
				}
				editText_2.setText("" + values_2);
			}
		});

		upButton_2.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				mDown = true;
				seleted_view = upButton_2;
				mHandler.post(mRunnable);
				return true;
			}
		});
		upButton_2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				cancelLongpressIfRequired(event);
				return false;
			}
		});

		// Subtracts one within range, wraps below 1 to 999, and pulls a typed value above 999 down
		// to 999.
		downButton_1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText_1.getText().toString().length() == 0) {
					return;
				}
				values_1 = Integer.valueOf(editText_1.getText().toString());
				if (values_1 >= downrange_1 && values_1 <= uprange_1) {
					values_1 = values_1 - 1;
				}
				if (values_1 < downrange_1) {
					values_1 = uprange_1;
				}
				if (values_1 > uprange_1) {
					values_1 = uprange_1;
				}
				editText_1.setText(values_1 + "");
			}
		});

		downButton_1.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				mDown = true;
				seleted_view = downButton_1;
				mHandler.post(mRunnable);
				return true;
			}
		});
		downButton_1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				cancelLongpressIfRequired(event);
				return false;
			}
		});

		// Subtracts 0.1 and rounds to one digit: 0 becomes -0.1 and wraps to 0.9, and a typed
		// value above 0.9 is clamped to 0.9.
		downButton_2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				values_2 = Float.valueOf(editText_2.getText().toString());
				if (values_2 >= downrange_2 && values_2 <= uprange_2) {
					values_2 = (float) (values_2 - 0.1);
				}
				values_2 = Float.valueOf(newFormat.format(values_2));
				if (values_2 < downrange_2) {
					values_2 = uprange_2;
				}
				if (values_2 > uprange_2) {
					values_2 = uprange_2;
				}

				editText_2.setText(values_2 + "");
			}
		});

		downButton_2.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				mDown = true;
				seleted_view = downButton_2;
				mHandler.post(mRunnable);
				return true;
			}
		});
		downButton_2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				cancelLongpressIfRequired(event);
				return false;
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String s1 = editText_1.getText().toString();
				String s2 = editText_2.getText().toString();
				// Keeps the tenths from the point on so the parts join, e.g. "172" and "0.5"
				// become "172.5". A typed digit with no point, such as "5", is read as ".5", and
				// an empty tenths field adds nothing.
				int dot = s2.indexOf('.');
				if (dot >= 0) {
					s2 = s2.substring(dot);
				} else if (s2.length() > 0) {
					s2 = "." + s2;
				}
				s1 = s1 + s2;

				// This branch is reached only when both parts are empty; the dialog closes and the
				// field is not changed.
				if (s1.equalsIgnoreCase("")) {
					current_number = 1;
					Toast.makeText(getApplicationContext(), "Please Enter some valid number", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}

				else {
					// The new number goes into current_height or current_weight, and the present
					// unit label is appended for display.
					if (option.equalsIgnoreCase("Height")) {
						current_height = s1;
						HEIGHT_TEXT.setText(current_height + " " + H_UNIT.getText().toString());
						HEIGHT_TEXT.setTextColor(Color.BLACK);
					} else if (option.equalsIgnoreCase("Weight")) {
						current_weight = s1;
						WEIGHT_TEXT.setText(current_weight + " " + W_UNIT.getText().toString());
						WEIGHT_TEXT.setTextColor(Color.BLACK);
					}
					
					// The BMI is recalculated only when neither field is at its placeholder.
					if(HEIGHT_TEXT.getText().toString().equalsIgnoreCase("Height") || WEIGHT_TEXT.getText().toString().equalsIgnoreCase("Weight"))
					{
						
					}
					else
					{
					    
					    // A field loaded from storage while the other was unfilled has no number
					    // in current_height or current_weight yet, so it is taken from the text
					    // before the space.
					    if(current_height==null)
					    {
						current_height=HEIGHT_TEXT.getText().toString();
						String[] token = current_height.split(" ");
						current_height=token[0];
					    }
					    
					    if(current_weight==null)
					    {
						 current_weight=WEIGHT_TEXT.getText().toString();
						 String[] token = current_weight.split(" ");
						 current_weight=token[0];
					    }

						updateProgressBar();
						
					}
					
					

					dialog.dismiss();

				}

			}
		});

		dialog.show();
	}

	/**
	 * Shared one-digit formatter with US symbols for the tenths steppers, used both in the tap
	 * handlers and in mRunnable.
	 */
	final DecimalFormat newFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
	
	
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~Helper Code to calculate BMI ~~~~~~~~~~~~~~~~~~
	
	public void calculate_bmi()
	{
		// Converts height to metres (inch times 0.0254, cm times 0.01) and weight to kilograms
		// (lbs times 0.454), then divides the weight by the height squared: 172.5 cm and 68 Kg
		// give 68 / 2.975625, about 22.85. The value goes into BMI_STRING with up to two decimals
		// in the default locale, and the status text is set for below 18.5, 18.5 to under 25, 25
		// to under 30, or 30 and above.
		datapart parts = new datapart();
		DecimalFormat newFormat = new DecimalFormat("#.##");
		newFormat.setMaximumFractionDigits(2);
		
		if (H_UNIT.getText().toString().equalsIgnoreCase("inch")) {
			height = (float) (Float.parseFloat(current_height) * 0.0254);
		}
		else if(H_UNIT.getText().toString().equalsIgnoreCase("cm"))
		{
			height = (float) (Float.parseFloat(current_height) * 0.01);
		}
		
		if(W_UNIT.getText().toString().equalsIgnoreCase("Kg"))
		{
			Weight=Float.parseFloat(current_weight);
		}
		else if(W_UNIT.getText().toString().equalsIgnoreCase("lbs"))
		{
			Weight=(Float.parseFloat(current_weight) * (float)0.454);
		}

		double value = Weight / (height * height);
		BMI_STRING=newFormat.format(value);
		
		if (value < (float) 18.50) {
			BMI_STATUS_TEXT.setText(getResources().getString(R.string.profile_BMI_underweight_text));
		} 
		else if (value >= (float) 18.50 && value < (float) 25) {
			BMI_STATUS_TEXT.setText(getResources().getString(R.string.profile_BMI_normal_text));
		}
		else if (value >= (float) 25 && value < (float) 30) {
			BMI_STATUS_TEXT.setText(getResources().getString(R.string.profile_BMI_overweight_text));
		}
		else if (value >= (float) 30) {
			BMI_STATUS_TEXT.setText(getResources().getString(R.string.profile_BMI_obesity_text));
		}
	}

	// Repeats the selected step button every 200 ms while it is held down
	private final Runnable mRunnable = new Runnable() {
		// Runs the same step as the tap handler of seleted_view, then reposts itself after 200 ms
		// while mDown stays true; an empty whole-number field ends the repeat.
		public void run() {
			if (mDown) {
				if (seleted_view == upButton_1) {
					if (editText_1.getText().toString().length() == 0) {
						return;
					}
					values_1 = Integer.valueOf(editText_1.getText().toString());
					if (values_1 >= downrange_1 && values_1 <= uprange_1) {
						values_1 = values_1 + 1;
					}

					if (values_1 > uprange_1) {
						values_1 = downrange_1;
					}
					editText_1.setText("" + values_1);
				} else if (seleted_view == upButton_2) {
					values_2 = Float.valueOf(editText_2.getText().toString());
					if (values_2 >= downrange_2 && values_2 <= uprange_2) {
						values_2 = values_2 + (float) 0.1;
					}
					values_2 = Float.valueOf(newFormat.format(values_2));
					if (values_2 > uprange_2) {
						values_2 = downrange_2;

					}
					editText_2.setText("" + values_2);
				} else if (seleted_view == downButton_1) {
					if (editText_1.getText().toString().length() == 0) {
						return;
					}
					values_1 = Integer.valueOf(editText_1.getText().toString());
					if (values_1 >= downrange_1 && values_1 <= uprange_1) {
						values_1 = values_1 - 1;
					}
					if (values_1 < downrange_1) {
						values_1 = uprange_1;
					}
					if (values_1 > uprange_1) {
						values_1 = uprange_1;
					}
					editText_1.setText(values_1 + "");
				} else if (seleted_view == downButton_2) {
					values_2 = Float.valueOf(editText_2.getText().toString());
					if (values_2 >= downrange_2 && values_2 <= uprange_2) {
						values_2 = (float) (values_2 - 0.1);
					}
					values_2 = Float.valueOf(newFormat.format(values_2));
					if (values_2 < downrange_2) {
						values_2 = uprange_2;
					}
					if (values_2 > uprange_2) {
						values_2 = uprange_2;
					}
					editText_2.setText(values_2 + "");
				}

				mHandler.postDelayed(this, 200);

			}
		}
	};
	
	

	/**
	 * The button whose step mRunnable repeats, and whether it is still held.
	 */
	View seleted_view;
	boolean mDown = false;
	/**
	 * Wrap limits for the steppers; downrange_1 is set to 1 when the picker opens.
	 */
	private int uprange_1 = 999;
	private float uprange_2 = 0.9f;
	private float downrange_2 = 0;
	private int downrange_1;

	/**
	 * Working values of the whole and tenths steppers, read again from the edit text on each step.
	 */
	private int values_1 = 0;
	private float values_2 = 0;
	
}
