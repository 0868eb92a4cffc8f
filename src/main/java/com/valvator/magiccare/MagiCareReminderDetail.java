/*
 * Lets the user create or edit one reminder alarm and then schedules it. onCreate reads the
 * extras: add or edit mode, a record id and a comma-separated list of existing reminder names. In
 * edit mode the screen is built only after onQueryResult delivers the stored record; in add mode
 * it is built at once around a new ReminderRecord. setClickListeners fills the rows and wires
 * every control, and the user's choices collect in fields such as categoryId, nameEditText,
 * soundUriText, frequencyId and Year to Minute. The save button checks those fields, copies them
 * into reminderRecord, works out the alarm time and passes the record to setReminderAlarm and then
 * updateReminderRecord. onUpdateResult then sets the result and closes the screen.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MagiCareReminderDetail extends MagiCareDBHelperActivity 
{
	private static final String TAG = "MagiCareReminderDetail";
	/**
	 * When true, every if (D) guarded verbose log in this class runs.
	 */
	private static final boolean D = true;

	/**
	 * Extra key whose value is compared with the edit and add values below to pick the screen's
	 * mode.
	 */
	public static final String REMINDER_DETAIL_TYPE_KEY = "reminderDetailType";

	//values that will be used in intent data
	public static final String REMINDER_DETAIL_TYPE_VALUE_EDIT = "edit";
	public static final String REMINDER_DETAIL_TYPE_VALUE_ADD = "add";

	public static final String REMINDER_DETAIL_RECORD_ID_KEY = "reminderDetailRecId";
	public static final String REMINDER_DETAIL_RECORD_KEY = "reminderDetailRecord";
	/**
	 * The names arrive as one comma-separated string, which onCreate splits into reminderNameList.
	 */
	public static final String REMINDER_DETAIL_NAMELIST_KEY = "reminderDetailNameList";
	
	/**
	 * Mode string from the extras, checked again in onCreate, setClickListeners and the save
	 * handler to choose the edit or add branch.
	 */
	String reminderDetailIntentValue = null;
	
	/**
	 * Required id of the record; onCreate calls finish() when it is missing, and save copies it
	 * into reminderRecord.id.
	 */
	private String reminderRecordUpdateId = null;  //record id, used for edit
	
	/**
	 * Record being edited: new in add mode, or the query result in edit mode. Its reminderDay
	 * holds the weekday selection, so it must be set before setClickListeners runs.
	 */
	private ReminderRecord reminderRecord = null;
	/**
	 * Names of existing reminders; save rejects a purpose equal to any of them, ignoring case.
	 */
	private String[] reminderNameList = null;
	
	/**
	 * Row labels in on-screen order; the same indexes build the validation toasts, for example
	 * "Alarm Purpose can not be empty".
	 */
	public static final String[] listSelectedText = {"Type","Purpose","Sound","Timing"};

	private final int TRANSACTION_TYPE_NONE = 1;
	private final int TRANSACTION_TYPE_SAVE = 2;
	private final int TRANSACTION_TYPE_CANCEL = 3;
	private final int TRANSACTION_TYPE_DELETE = 4;
	
	/**
	 * Records which button the user last pressed; onDeleteResult reads it to choose between
	 * deleting the record and updating it.
	 */
	private int transactionType = TRANSACTION_TYPE_NONE;
	
	/**
	 * Holds this activity so the anonymous listeners can pass it on; inside them, this refers to
	 * the listener.
	 */
	private MagiCareReminderDetail myReference;
	
	/**
	 * Read once from the system setting and used by onCreateDialog to pick the time picker's mode.
	 */
	boolean is24HourFormat = false;
	/**
	 * Timing being edited. Month is kept as 1 to 12, so every Calendar or DatePickerDialog call
	 * subtracts one again.
	 */
	int Year,Month,Day,Hour,Minute;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private final int DATE_DIALOG_ID = 1;
	private final int TIME_DIALOG_ID = 2;
	private DatePickerDialog.OnDateSetListener dateSetListener;
	private TimePickerDialog.OnTimeSetListener timeSetListener;
	
	ArrayAdapter<String> categorySpinnerAdapter = null;
	ArrayAdapter<String> frequencySpinnerAdapter = null;
	ArrayAdapter<String> statusSpinnerAdapter = null;
	ArrayAdapter<String> addShoppingSpinnerAdapter = null;
	ArrayAdapter<String> shoppingListAdapter = null;
	ArrayAdapter<String> shoppingItemEditAdapter = null;
	/**
	 * -1 means no type chosen yet, and save refuses in that case.
	 */
	int categoryId = -1;
	/**
	 * 0 shows the single-date layout and uses the chosen date; 1 shows the weekday layout and uses
	 * the weekday rules.
	 */
	int frequencyId = 0;  //repeat or single alarm
 	/**
 	 * Taken from the record's onOffFlag in edit mode and set to 1 for a new reminder.
 	 */
 	int status = 0;
 	boolean addShopping = false; //default no shopping list item for that reminder
 	/**
 	 * Purpose text; it stays null until showDialogForPurpose sets it or edit mode loads it.
 	 */
 	String nameEditText = null;
 	String categoryText = "";
 	/**
 	 * An empty string makes the sound row show "Default"; otherwise it holds a ringtone Uri as
 	 * text.
 	 */
 	String soundUriText = "";
 	List<String> categoryTypeList = null;
 	List<String> frequencyTypeList = null;
 	List<String> statusTypeList = null;
 	
 	/**
 	 * Mirrors whether reminderRecord.reminderDay equals everyDaySelectedValue and picks the
 	 * everyday icon.
 	 */
 	boolean selectedEveryday = true;
 	//all seven week days selected
 	final int everyDaySelectedValue = 127;
	/**
	 * Builds the option lists, reads the extras and either starts the record query (edit) or
	 * builds the screen at once (add).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

	    myReference = this;
	    
	    is24HourFormat = DateFormat.is24HourFormat(this);
	    
		categoryTypeList = new ArrayList<String>();
		frequencyTypeList = new ArrayList<String>();
		statusTypeList = new ArrayList<String>();
		
		// Dialog rows are turned into ids with mapReminderCategoryStringWithId from their text,
		// not from their index, so this order only sets the display order.
		categoryTypeList.add("Add Record");
		categoryTypeList.add("Medicine Intake");
		categoryTypeList.add("Appointment");
		categoryTypeList.add("Strip Expiration");
		categoryTypeList.add("Other");
		
		// Index 0 is Single and index 1 is Repeat, the same values frequencyId uses.
		frequencyTypeList.add("Single");
		frequencyTypeList.add("Repeat");
		
		statusTypeList.add("OFF");
		statusTypeList.add("ON");
		
		
		categorySpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item , categoryTypeList);
		frequencySpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, frequencyTypeList);
		statusSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, statusTypeList);
		
	    // Android needs window features requested before setContentView, or it throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // Any finish before a successful callback therefore reports RESULT_CANCELED to the caller;
	    // only the DB callbacks switch it to RESULT_OK.
	    setResult(Activity.RESULT_CANCELED);
	    setContentView(R.layout.add_reminder);

	    getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    
	    // Precondition: the launching intent carries extras that include the name list; with no
	    // extras, b is null and the next call throws.
	    Bundle b = getIntent().getExtras();
	    
		reminderDetailIntentValue = b.getString(REMINDER_DETAIL_TYPE_KEY);

		String listNames = b.getString(REMINDER_DETAIL_NAMELIST_KEY);
		// "Walk,Pills" gives ["Walk","Pills"]; an empty string gives a one-element array holding
		// "".
		reminderNameList = listNames.split(",");
		
		
		if (REMINDER_DETAIL_TYPE_VALUE_EDIT.equals(reminderDetailIntentValue))
		{
			if (D) Log.v(TAG, "reminder record EDIT trigger");
		} 
		else
		{
			if (D) Log.v(TAG, "reminder record ADD trigger");
		}

		reminderRecordUpdateId = b.getString(REMINDER_DETAIL_RECORD_ID_KEY);

		// finish() does not return from onCreate, so the branch below still runs after it.
		if (reminderRecordUpdateId == null )
		{
			finish();
		}

		// Edit mode builds nothing yet, because setClickListeners needs reminderRecord, which
		// onQueryResult provides.
		if (reminderDetailIntentValue != null && REMINDER_DETAIL_TYPE_VALUE_EDIT.equals(reminderDetailIntentValue))
		{
			queryReminderRecord(reminderRecordUpdateId);
		}
		else
		{
			reminderRecord = new ReminderRecord();
			
			//this will populate dialog initially
			setClickListeners();
			
		}
	}
	
	/**
	 * Inserts an info item at index 0 of each row (child 0 is the label, child 1 the value), sets
	 * the starting values from reminderRecord in edit mode and attaches every listener. Later code
	 * finds value views by getChildAt(0).getChildAt(1), so it depends on this insert position.
	 */
	private void setClickListeners()
	{
		boolean newReminder = true; //default value
		
		if (reminderDetailIntentValue != null && REMINDER_DETAIL_TYPE_VALUE_EDIT.equals(reminderDetailIntentValue))
		{
			newReminder = false;
			if (D) Log.v(TAG,"new reminder = " + newReminder);
			
		}
		else
		{
			if (D) Log.v(TAG,"new reminder = "  + newReminder);
			
		}
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout reminderselectionlisttypelayout = (LinearLayout) findViewById(R.id.reminderselectionlisttype);
		LinearLayout reminderselectionlisttypeInfoLayout = (LinearLayout) inflater.inflate(R.layout.sync_list_info_item, null);
		reminderselectionlisttypelayout.addView(reminderselectionlisttypeInfoLayout,0);

		TextView reminderselectionlist1Text = (TextView) reminderselectionlisttypeInfoLayout.getChildAt(0);
		reminderselectionlist1Text.setText(MagiCareReminderDetail.listSelectedText[0]);
		TextView reminderselectionlistValue1Text = (TextView) reminderselectionlisttypeInfoLayout.getChildAt(1);
	    // Edit mode shows the stored category's text, or "---" when the id maps to an empty
	    // string.
	    if (!newReminder)
	    {
	    	categoryId = reminderRecord.reminderCategory;
	    	categoryText = mapReminderCategoryIdWithString(reminderRecord.reminderCategory);
	    	if ( ! TextUtils.isEmpty(categoryText))
	    		reminderselectionlistValue1Text.setText(categoryText);
	    	else
	    		reminderselectionlistValue1Text.setText("---");
	    }
	    else
	    {
	    	reminderselectionlistValue1Text.setText("---");
	    }
		
		reminderselectionlisttypelayout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) 
			{
				Log.e(TAG, "reminder type item clicked");
				// A fresh dialog is built on each click; picking a row stores its mapped id and
				// dismisses the dialog.
				final Dialog dialog = new Dialog(myReference);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_list_dialog);
				
				ListView lst1 = (ListView)dialog.findViewById(android.R.id.list);
				lst1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				lst1.setAdapter(new ArrayAdapter<String>(myReference,android.R.layout.simple_spinner_dropdown_item, categoryTypeList));
				
				lst1.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						int category = mapReminderCategoryStringWithId(categoryTypeList.get(position));
						categoryId = category;
						// The row is looked up again because this callback runs later; child 0 is
						// the info item inserted earlier.
						LinearLayout reminderselectionlisttypelayout = (LinearLayout) findViewById(R.id.reminderselectionlisttype);
						LinearLayout reminderselectionlisttypeInfoLayout = (LinearLayout) reminderselectionlisttypelayout.getChildAt(0);
						TextView reminderselectionlistValue1Text = (TextView) reminderselectionlisttypeInfoLayout.getChildAt(1);
						reminderselectionlistValue1Text.setText(categoryTypeList.get(position));
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
		});	
		
		LinearLayout reminderselectionlistpurposelayout = (LinearLayout) findViewById(R.id.reminderselectionlistpurpose);
		LinearLayout reminderselectionlistpurposeInfoLayout = (LinearLayout) inflater.inflate(R.layout.sync_list_info_item, null);
		reminderselectionlistpurposelayout.addView(reminderselectionlistpurposeInfoLayout,0);
		TextView reminderselectionlist2Text = (TextView) reminderselectionlistpurposeInfoLayout.getChildAt(0);
		reminderselectionlist2Text.setText(MagiCareReminderDetail.listSelectedText[1]);
		TextView reminderselectionlistValue2Text = (TextView) reminderselectionlistpurposeInfoLayout.getChildAt(1);
		// Edit mode seeds nameEditText from the record, so saving without opening the purpose
		// dialog keeps the old name.
		if (!newReminder)
		{
			nameEditText = reminderRecord.name;
			reminderselectionlistValue2Text.setText(nameEditText);
		}
		else
		{
			reminderselectionlistValue2Text.setText("---");
		}
		    	
		
		reminderselectionlistpurposelayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Log.e(TAG, "reminder purpose item clicked");
				showDialogForPurpose();
			}
		});	

		LinearLayout reminderselectionlistsoundlayout = (LinearLayout) findViewById(R.id.reminderselectionlistsound);
		LinearLayout reminderselectionlistsoundInfoLayout = (LinearLayout) inflater.inflate(R.layout.sync_list_info_item, null);
		reminderselectionlistsoundlayout.addView(reminderselectionlistsoundInfoLayout,0);
		TextView reminderselectionlist3Text = (TextView) reminderselectionlistsoundInfoLayout.getChildAt(0);
		reminderselectionlist3Text.setText(MagiCareReminderDetail.listSelectedText[2]);
		// Edit mode takes the stored sound; setSoundLayoutText then turns soundUriText into the
		// row's text.
		if (!newReminder)
		{
			soundUriText = reminderRecord.reminderUri;
		}
		setSoundLayoutText();
		
		reminderselectionlistsoundlayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Opens the system ringtone picker for notification sounds, without default or
				// silent entries; onActivityResult receives the choice under
				// RINGTONE_PICKER_RESULT.
				Intent ringtonePickerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        		ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select alarm sound");
        		ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        		ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        		ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        		startActivityForResult(ringtonePickerIntent, RINGTONE_PICKER_RESULT);  

			}
		});	
		
		LinearLayout reminderselectionlisttiminglayout = (LinearLayout) findViewById(R.id.reminderselectionlisttiming);
		LinearLayout reminderselectionlisttimingInfoLayout = (LinearLayout) inflater.inflate(R.layout.sync_list_info_item, null);
		reminderselectionlisttiminglayout.addView(reminderselectionlisttimingInfoLayout,0);
		TextView reminderselectionlist4Text = (TextView) reminderselectionlisttimingInfoLayout.getChildAt(0);
		reminderselectionlist4Text.setText(MagiCareReminderDetail.listSelectedText[3]);
		TextView reminderselectionlistValue4Text = (TextView) reminderselectionlisttimingInfoLayout.getChildAt(1);
	    // Add mode starts from the current time; edit mode loads the stored alarm time in
	    // milliseconds.
	    final Calendar c = Calendar.getInstance();
		if (!newReminder)
		{
			//reminderTime in milliseconds, convert to Calender obj
			c.setTimeInMillis(reminderRecord.reminderTime);
		}
		Year = c.get(Calendar.YEAR);
		Month = c.get(Calendar.MONTH) + 1;  //Jan =0, Dec =11
		Day = c.get(Calendar.DAY_OF_MONTH);
		Hour = c.get(Calendar.HOUR_OF_DAY); 
		Minute = c.get(Calendar.MINUTE);    
		// Shows the time in the device's 12 or 24 hour style.
		MagicCare_CommonData.setTime(reminderselectionlistValue4Text, true, is24HourFormat, Hour, Minute);
    	
		
		reminderselectionlisttiminglayout.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				// onCreateDialog builds the picker from the current Hour and Minute.
				showDialog(TIME_DIALOG_ID);
			}
		});	
	    
		// Assigned here, before any click can open the picker, because onCreateDialog passes this
		// listener to the dialog.
		timeSetListener =  new TimePickerDialog.OnTimeSetListener() 
		{
	            @Override
	            public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
	            {
	            	Hour = hourOfDay;
        			Minute = minute;
        			LinearLayout reminderselectionlisttiminglayout = (LinearLayout) findViewById(R.id.reminderselectionlisttiming);
    				LinearLayout reminderselectionlisttimingInfoLayout = (LinearLayout) reminderselectionlisttiminglayout.getChildAt(0);
    				TextView reminderselectionlistValue4Text = (TextView) reminderselectionlisttimingInfoLayout.getChildAt(1);
    				// Formats with the picker's own 24-hour flag, which onCreateDialog set from
    				// is24HourFormat.
    				MagicCare_CommonData.setTime(reminderselectionlistValue4Text, true, view.is24HourView(), Hour, Minute);
	            }
	        };
	        
	        
	    if (!newReminder)
		{
	    	status = reminderRecord.onOffFlag;
		}
	    else
	    	status = 1;
	    
	    // A new reminder starts as Single.
	    if (!newReminder)
		{
	    	frequencyId = reminderRecord.reminderType;
		}
	    else
	    	frequencyId = 0;
	    
	    // Shows the weekday or date sub-layout to match frequencyId.
	    setFrequencyLayoutContent();
		
		TextView reminderrepeatlayout = (TextView) findViewById(R.id.reminderrepeattext);
		TextView remindersinglelayout = (TextView) findViewById(R.id.remindersingletext);
		
		// Tapping Repeat or Single only changes frequencyId and the visible layout; the time is
		// worked out at save.
		reminderrepeatlayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Log.e(TAG, "reminder repeat item clicked");
				frequencyId = 1;
				setFrequencyLayoutContent();
			}
		});	
		
		remindersinglelayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Log.e(TAG, "reminder repeat item clicked");
				frequencyId = 0;
				setFrequencyLayoutContent();
			}
		});	
		
		LinearLayout remindersingledateselectlayout = (LinearLayout)findViewById(R.id.remindersingledateselectlayout);
		TextView remindersingledateselecttext = (TextView)findViewById(R.id.remindersingledateselecttext);
		// Month is already 1-based here.
		MagicCare_CommonData.setDate(remindersingledateselecttext, true, Year, Month, Day);
    	remindersingledateselectlayout.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				Log.e(TAG, "reminder Date selection layout clicked");
				showDialog(DATE_DIALOG_ID);
			}
		});	
		
		// DatePicker months run 0 to 11, so 0 (January) is stored as 1.
		dateSetListener = new DatePickerDialog.OnDateSetListener() 
		{
            public void onDateSet(DatePicker view, int year, int month, int day) 
            {
    			Year = year;
    			Month = month + 1;	//month+1 as Jan=0, Dec=11
    			Day = day;
    			TextView remindersingledateselecttext = (TextView)findViewById(R.id.remindersingledateselecttext);
    			MagicCare_CommonData.setDate(remindersingledateselecttext, true, Year, Month, Day);
            }
        };
    	
        // Draws the weekday buttons from reminderRecord.reminderDay and attaches their toggle
        // listeners.
        setSelectedDayLayout(getApplicationContext(),reminderRecord);
            
		LinearLayout everydayselectionlayout = (LinearLayout) findViewById(R.id.everydayselectionlayout);
		// The everyday icon starts selected only when all seven days are set, so reminderDay
		// equals 127.
		selectedEveryday = (reminderRecord.reminderDay == this.everyDaySelectedValue) ? true : false;
		changeEveryDayStatusIcon();
		
		everydayselectionlayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Log.e(TAG, "everyday icon clicked");
				changeEveryDayStatus();
			}
		});	
		
    	// Save handler: it validates, cancels the old alarm when editing, fills reminderRecord,
    	// works out reminderTime, assigns a token for a new reminder, then schedules and stores
    	// the record.
    	LinearLayout saveImage = (LinearLayout) findViewById(R.id.rtbuttonbar_status);
    	saveImage.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				transactionType = TRANSACTION_TYPE_SAVE;
				
				// Checks run in order and stop at the first failure: type, empty purpose, longer
				// than 64 characters, leading space, then duplicate name. For example " walk"
				// fails the space check, and "Walk" fails the duplicate check when the list holds
				// "walk".
				if (categoryId == -1)
				{
					MagiCareCommonUtils.showToast(getApplicationContext(), "Alarm " + listSelectedText[0] + " can not be empty");
					return;
				}
				else if(TextUtils.isEmpty(nameEditText))
				{
					MagiCareCommonUtils.showToast(getApplicationContext(), "Alarm " + listSelectedText[1] + " can not be empty");
					return;
				}
				else if(nameEditText.length() > 64)
				{
					MagiCareCommonUtils.showToast(getApplicationContext(), "Alarm " + listSelectedText[1] + " can not exceed 64 characters");
					return;
				} 
				else if(nameEditText.charAt(0) == ' ')
				{
					MagiCareCommonUtils.showToast(getApplicationContext(), "Alarm " + listSelectedText[1] + " can not begin with space");
					return;
				}

				if (reminderNameList != null) {
					int reminderListSize = reminderNameList.length;
					for (int reminderIndex = 0; reminderIndex < reminderListSize; reminderIndex++)
					{
						if (reminderNameList[reminderIndex].equalsIgnoreCase(nameEditText))
						{
							MagiCareCommonUtils.showToast(getApplicationContext(), "Alarm already exists");
							return;
						}
					}
				}

				if (reminderDetailIntentValue != null && REMINDER_DETAIL_TYPE_VALUE_EDIT.equals(reminderDetailIntentValue))
				{
					if (!nameEditText.equals(reminderRecord.name))
					{
					}
				}

				//frequency 0 is Single-shot
				if (frequencyId == 0)
				{
					//lesser than 180 days
					Calendar reminderCalender = Calendar.getInstance();
					//Calendar month is zero based
					reminderCalender.set(Year, Month -1, Day, Hour, Minute);
					// Seconds and milliseconds are zeroed, so a time in the current minute is
					// already past. At 10:30:20, choosing 10:30 gives diff = -20000 and is
					// rejected.
					reminderCalender.set(Calendar.SECOND, 0);
					reminderCalender.set(Calendar.MILLISECOND, 0);
	
					Calendar currentTimeCalender = Calendar.getInstance();      //January=0 Calendar.JANUARY
					
					long diffInTime = reminderCalender.getTimeInMillis() - currentTimeCalender.getTimeInMillis();
					// 180 days in ms: 180 * 86400000 = 15552000000. A date 181 days ahead exceeds
					// it and is rejected.
					long maxReminderRecordTimeInMS = 15552000000L;
					if (diffInTime < 0)
					{
						MagiCareCommonUtils.showToast(getApplicationContext(), "Single-shot alarm can not be added for a past date & time");
						return;
					}
					else if (diffInTime > maxReminderRecordTimeInMS)
					{
						MagiCareCommonUtils.showToast(getApplicationContext(), "Single-shot alarm can not be added 180 days in advance");
						return;
					}
				}
				else   //Repeat
				{
					// A repeat alarm needs at least one weekday in reminderRecord.reminderDay.
					int numDaysSet = getReminderNumDaysSet(reminderRecord);
					if (numDaysSet== 0)
					{
						//no week day is selected for repeat alarm
						MagiCareCommonUtils.showToast(getApplicationContext(), "No week day(s) selected for repeat alarm");
						return;
					}
				}
				
				// In edit mode the alarm already scheduled for this record is cancelled before a
				// new one is set, so the old time stops firing.
				boolean reminderStatusChange = false;
				if (reminderDetailIntentValue != null && REMINDER_DETAIL_TYPE_VALUE_EDIT.equals(reminderDetailIntentValue))
				{
						//existing record update case
						reminderStatusChange = true;
				}
				
				/* delete the previous alarms set */
				if (reminderStatusChange)
				{
					deleteReminderAlarm(reminderRecord);
				}
				
				// Copies the screen state into the record; onOffFlag is always set to 1 on save.
				reminderRecord.id = reminderRecordUpdateId;
				reminderRecord.reminderCategory = categoryId;
				reminderRecord.reminderType = frequencyId;
				reminderRecord.onOffFlag = 1;  /* on flag by default */
				reminderRecord.name = nameEditText;
				reminderRecord.reminderUri = soundUriText;

				//set the alarm time since user can always change single shot alarm time
				Calendar currentTimeCalender = Calendar.getInstance();      //January=0 Calendar.JANUARY
				// A repeat alarm is built on today's date at the chosen time; a single alarm uses
				// the chosen date.
				Calendar reminderRecordCalender = Calendar.getInstance();   
				if ( reminderRecord.reminderType == 0)
				{
					//Calendar month is zero based
					reminderRecordCalender.set(Year, Month -1, Day, Hour, Minute);
				} 
				else 
				{
					reminderRecordCalender.set(currentTimeCalender.get(Calendar.YEAR), currentTimeCalender.get(Calendar.MONTH), 
							currentTimeCalender.get(Calendar.DAY_OF_MONTH), Hour, Minute);
				}
				reminderRecordCalender.set(Calendar.SECOND, 0);
				reminderRecordCalender.set(Calendar.MILLISECOND, 0);
			        
				// A repeat alarm that checkSameDayAlarmSet does not allow for today moves to a
				// later day: today's midnight + days * 24h + hour and minute. For example 2 days
				// at 07:30 gives midnight + 172800000 + 25200000 + 1800000 = midnight + 199800000
				// ms.
				if ((reminderRecord.reminderType != 0) &&
							!checkSameDayAlarmSet(reminderRecord,reminderRecordCalender))
				{
					// Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday).
					int calendarDaysForNextAlarm = reminderRecord.getCalendarDaysForNextAlarm(reminderRecordCalender.get(Calendar.DAY_OF_WEEK));
					int alarmHour = reminderRecordCalender.get(Calendar.HOUR_OF_DAY);
					int alarmMin = reminderRecordCalender.get(Calendar.MINUTE);
					
					// Seconds and milliseconds were zeroed above, so the calendar now sits at
					// today's midnight.
					reminderRecordCalender.set(Calendar.HOUR_OF_DAY, 0);
					reminderRecordCalender.set(Calendar.MINUTE, 0);
					
					//86400000 = 24 * 60 * 60 * 1000;
					final long TwentryFourHourintervalMillis = 86400000;
					// The long constant makes the product long; the hour part is int math, but 23
					// * 3600000 = 82800000 fits in an int.
					long alarmIntervalMillis = (TwentryFourHourintervalMillis * calendarDaysForNextAlarm) + 
			                (alarmHour * 60 * 60 * 1000) + (alarmMin * 60 * 1000);
					long alarmTimeInMillis = reminderRecordCalender.getTimeInMillis() + alarmIntervalMillis;
					
			        if (D) Log.v(TAG,"Setting alarm: alarmTimeInMillis: " + alarmTimeInMillis);
					
					reminderRecord.reminderTime = alarmTimeInMillis;
				}
				else
				{
					// A single alarm, or a repeat alarm allowed today, keeps the built calendar
					// time as is.
					reminderRecord.reminderTime = reminderRecordCalender.getTimeInMillis();
				}
				
				reminderRecord.shoppingItemId = "-1";
				
				// A new reminder takes the stored counter plus one as its token, skipping 0
				// because deleteReminderAlarm treats 0 as no alarm. A stored 4 gives token 5 and
				// stores 5; a stored -1 gives 0, then 1. Edit mode keeps the token loaded with the
				// record.
				if (reminderDetailIntentValue != null && REMINDER_DETAIL_TYPE_VALUE_ADD.equals(reminderDetailIntentValue))
				{
					//add token value if adding new reminder alarm
					int reminderToken = MagiCareCommonUtils.shPreferenceGetData(getApplicationContext(), "reminder_token", 0);
					reminderRecord.reminderToken = ++reminderToken;
					//token value 0 is skipped
					if (reminderRecord.reminderToken == 0)
						reminderRecord.reminderToken = ++reminderToken;
					MagiCareCommonUtils.shPreferenceSetData(getApplicationContext(), "reminder_token", reminderToken);
				}
				
				// The alarm is set before the record update, so reminderRecord already carries its
				// final time and token.
				setReminderAlarm("MagiCareReminderDetail", reminderRecord);
				
				updateReminderRecord(reminderRecord);
			}
    	});	
		
		// Cancel finishes with the RESULT_CANCELED set in onCreate.
		LinearLayout remindercanceltab = (LinearLayout) findViewById(R.id.ltbuttonbar_status);
		remindercanceltab.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				transactionType = TRANSACTION_TYPE_CANCEL;
				finish();
			}
		});	
		
	}
	
	/**
	 * Shows the selected icon when selectedEveryday is true, and the plain icon otherwise.
	 */
	private void changeEveryDayStatusIcon()
	{
		ImageView everydayicon =(ImageView)findViewById(R.id.everydayicon);
		if (selectedEveryday == false)		
		{
			everydayicon.setImageDrawable(this.getResources().getDrawable(R.drawable.reminderevdayitemdeleteicon ));
		}
		else
		{
			everydayicon.setImageDrawable(this.getResources().getDrawable(R.drawable.reminderevdayitemdeleteselectedicon ));
		}
	}
	
	/**
	 * Flips everyday and writes the same value to all seven days, so turning it off clears every
	 * day rather than restoring an earlier selection.
	 */
	private void changeEveryDayStatus()
	{
		if (selectedEveryday == false)
		{
			selectedEveryday = true;
		} 
		else 
		{
			selectedEveryday = false;
		}
		
		int daySelected = (selectedEveryday == true) ? 1 : 0;
		setReminderSelectedDay(getApplicationContext(),null,myReference,reminderRecord,0,daySelected);
		setReminderSelectedDay(getApplicationContext(),null,myReference,reminderRecord,1,daySelected);
		setReminderSelectedDay(getApplicationContext(),null,myReference,reminderRecord,2,daySelected);
		setReminderSelectedDay(getApplicationContext(),null,myReference,reminderRecord,3,daySelected);
		setReminderSelectedDay(getApplicationContext(),null,myReference,reminderRecord,4,daySelected);
		setReminderSelectedDay(getApplicationContext(),null,myReference,reminderRecord,5,daySelected);
		setReminderSelectedDay(getApplicationContext(),null,myReference,reminderRecord,6,daySelected);

		changeEveryDayStatusIcon();
	}
	
	/**
	 * Rebuilds the broadcast PendingIntent with the record's token as request code and cancels it
	 * in AlarmManager. AlarmManager.cancel matches by request code and intent target, not by
	 * extras, so the token must equal the one used when the alarm was set. It returns early for a
	 * null id, the text "null" or token 0.
	 */
	void deleteReminderAlarm(ReminderRecord reminderRecord)
	{
		if (D) Log.v(TAG, "deleteReminderAlarm: deleting alarm for id: " + reminderRecord.id + " token: " + reminderRecord.reminderToken);
		
        if ((reminderRecord.id != null) && !(reminderRecord.id.equalsIgnoreCase("null")))
        {
        	if (reminderRecord.reminderToken == 0)
                return;
        	AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            Intent alarmIntent = new Intent(this, MagiCareBroadcastAlarmReceiver.class);
            alarmIntent.putExtra("reminder_id", reminderRecord.id);
            //add token element also which will be used as request code for pending intent
            alarmIntent.putExtra("reminder_token", reminderRecord.reminderToken);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, reminderRecord.reminderToken, alarmIntent, 0);
            am.cancel(pendingIntent);
        }
	}
	
	/**
	 * Reads each day 0 to 6 (Monday first, going by the local names) from the record, reapplies it
	 * through setReminderSelectedDay, then wires one toggle listener per day button.
	 */
	private void setSelectedDayLayout(Context context,ReminderRecord reminderRecord)
	{
		
		int MonSelected = MagiCareCommonUtils.getReminderSelectedDayValue(reminderRecord,0);
		int TuesSelected = MagiCareCommonUtils.getReminderSelectedDayValue(reminderRecord,1);
		int WedSelected = MagiCareCommonUtils.getReminderSelectedDayValue(reminderRecord,2);
		int ThursSelected = MagiCareCommonUtils.getReminderSelectedDayValue(reminderRecord,3);
		int FriSelected = MagiCareCommonUtils.getReminderSelectedDayValue(reminderRecord,4);
		int SatSelected = MagiCareCommonUtils.getReminderSelectedDayValue(reminderRecord,5);
		int SunSelected = MagiCareCommonUtils.getReminderSelectedDayValue(reminderRecord,6);
		
		setReminderSelectedDay(getApplicationContext(),null,myReference,reminderRecord,0,MonSelected);
		setReminderSelectedDay(getApplicationContext(),null,myReference,reminderRecord,1,TuesSelected);
		setReminderSelectedDay(getApplicationContext(),null,myReference,reminderRecord,2,WedSelected);
		setReminderSelectedDay(getApplicationContext(),null,myReference,reminderRecord,3,ThursSelected);
		setReminderSelectedDay(getApplicationContext(),null,myReference,reminderRecord,4,FriSelected);
		setReminderSelectedDay(getApplicationContext(),null,myReference,reminderRecord,5,SatSelected);
		setReminderSelectedDay(getApplicationContext(),null,myReference,reminderRecord,6,SunSelected);
		
        TextView mondaytextView =(TextView)findViewById(R.id.reminderdaymonday);
        mondaytextView.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// The listeners read myReference.reminderRecord rather than the parameter, so they
				// act on whatever record the field holds when clicked.
				int daySelected = MagiCareCommonUtils.getReminderSelectedDayValue(myReference.reminderRecord,0);
				// Toggles between 1 and 0.
				daySelected = (daySelected == 0) ? 1 : 0;
				setReminderSelectedDay(getApplicationContext(),null,myReference,myReference.reminderRecord,0,daySelected);
				// Recomputes everyday after every single-day change, so selecting the last missing
				// day lights the everyday icon.
				selectedEveryday = (myReference.reminderRecord.reminderDay == everyDaySelectedValue) ? true : false;
				changeEveryDayStatusIcon();
			}
		});	
        
        TextView tuesdaytextView =(TextView)findViewById(R.id.reminderdaytuesday);
        tuesdaytextView.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				int daySelected = MagiCareCommonUtils.getReminderSelectedDayValue(myReference.reminderRecord,1);
				daySelected = (daySelected == 0) ? 1 : 0;
				setReminderSelectedDay(getApplicationContext(),null,myReference,myReference.reminderRecord,1,daySelected);
				selectedEveryday = (myReference.reminderRecord.reminderDay == everyDaySelectedValue) ? true : false;
				changeEveryDayStatusIcon();
			}
		});	
        
        TextView wednesdaytextView =(TextView)findViewById(R.id.reminderdaywednesday);
        wednesdaytextView.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				int daySelected = MagiCareCommonUtils.getReminderSelectedDayValue(myReference.reminderRecord,2);
				daySelected = (daySelected == 0) ? 1 : 0;
				setReminderSelectedDay(getApplicationContext(),null,myReference,myReference.reminderRecord,2,daySelected);
				selectedEveryday = (myReference.reminderRecord.reminderDay == everyDaySelectedValue) ? true : false;
				changeEveryDayStatusIcon();
			}
		});	
        
        TextView thrusdaytextView =(TextView)findViewById(R.id.reminderdaythrusday);
        thrusdaytextView.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				int daySelected = MagiCareCommonUtils.getReminderSelectedDayValue(myReference.reminderRecord,3);
				daySelected = (daySelected == 0) ? 1 : 0;
				setReminderSelectedDay(getApplicationContext(),null,myReference,myReference.reminderRecord,3,daySelected);
				selectedEveryday = (myReference.reminderRecord.reminderDay == everyDaySelectedValue) ? true : false;
				changeEveryDayStatusIcon();
			}
		});	
        
        TextView fridaytextView =(TextView)findViewById(R.id.reminderdayfriday);
        fridaytextView.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				int daySelected = MagiCareCommonUtils.getReminderSelectedDayValue(myReference.reminderRecord,4);
				daySelected = (daySelected == 0) ? 1 : 0;
				setReminderSelectedDay(getApplicationContext(),null,myReference,myReference.reminderRecord,4,daySelected);
				selectedEveryday = (myReference.reminderRecord.reminderDay == everyDaySelectedValue) ? true : false;
				changeEveryDayStatusIcon();
			}
		});	

        TextView saturdaytextView =(TextView)findViewById(R.id.reminderdaysaturday);
        saturdaytextView.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				int daySelected = MagiCareCommonUtils.getReminderSelectedDayValue(myReference.reminderRecord,5);
				daySelected = (daySelected == 0) ? 1 : 0;
				setReminderSelectedDay(getApplicationContext(),null,myReference,myReference.reminderRecord,5,daySelected);
				selectedEveryday = (myReference.reminderRecord.reminderDay == everyDaySelectedValue) ? true : false;
				changeEveryDayStatusIcon();
			}
		});	
        
        TextView sundaytextView =(TextView)findViewById(R.id.reminderdaysunday);
        sundaytextView.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				int daySelected = MagiCareCommonUtils.getReminderSelectedDayValue(myReference.reminderRecord,6);
				daySelected = (daySelected == 0) ? 1 : 0;
				setReminderSelectedDay(getApplicationContext(),null,myReference,myReference.reminderRecord,6,daySelected);
				selectedEveryday = (myReference.reminderRecord.reminderDay == everyDaySelectedValue) ? true : false;
				changeEveryDayStatusIcon();
			}
		});	
	}
	
	/**
	 * frequencyId 1 highlights Repeat and shows the weekday picker; any other value shows the
	 * single-date picker.
	 */
	private void setFrequencyLayoutContent()
	{
		LinearLayout reminderrepeatlayout = (LinearLayout) findViewById(R.id.reminderrepeatlayout);
		LinearLayout reminderrepeatdayselectlayout = (LinearLayout)findViewById(R.id.reminderrepeatdayselectlayout);
		LinearLayout remindersingledayselectlayout = (LinearLayout)findViewById(R.id.remindersingledateselectlayout);
		if (frequencyId == 1)
		{
			reminderrepeatlayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.reminderhg1));
			reminderrepeatdayselectlayout.setVisibility(View.VISIBLE);
			remindersingledayselectlayout.setVisibility(View.GONE);
			
		}
		else
		{
			reminderrepeatlayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.reminderhg2));
			reminderrepeatdayselectlayout.setVisibility(View.GONE);
			remindersingledayselectlayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * An empty Uri shows "Default", a Uri RingtoneManager cannot resolve shows "---", and any
	 * other shows the ringtone title.
	 */
	private void setSoundLayoutText()
	{
		LinearLayout reminderselectionlistsoundlayout = (LinearLayout) findViewById(R.id.reminderselectionlistsound);
		LinearLayout reminderselectionlistsoundInfoLayout = (LinearLayout) reminderselectionlistsoundlayout.getChildAt(0);
		TextView reminderselectionlistValue3Text = (TextView) reminderselectionlistsoundInfoLayout.getChildAt(1);
	    if ( ! TextUtils.isEmpty(soundUriText))
		{
			Uri soundUri = Uri.parse(soundUriText);
	    	Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
    		if (ringtone != null)
				reminderselectionlistValue3Text.setText(ringtone.getTitle(getApplicationContext()));
    		else
    			reminderselectionlistValue3Text.setText("---");
		}
		else
		{
			reminderselectionlistValue3Text.setText("Default");
		}
		
	}
	
	/**
	 * Opens a text dialog prefilled with the current purpose; nameEditText and the row text change
	 * only when Set is pressed with non-empty text.
	 */
	public void showDialogForPurpose()
	{
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.add_new_reading);
		dialog.setCancelable(true);
		
		final InputMethodManager inputMgr =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		Button set = (Button) dialog.findViewById(R.id.submit);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);

		TextView titleStatic = (TextView) dialog.findViewById(R.id.title);
		titleStatic.setText("Enter alarm purpose");
		
		final EditText editText = (EditText)dialog.findViewById(R.id.et_text);
		if (!TextUtils.isEmpty(nameEditText))
		{
			editText.setText(nameEditText);
		}
		
		editText.setHint("Enter purpose");
		
		set.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Only an exactly empty string is refused here; " " passes, and save later rejects
				// it for the leading space.
				if (editText.getText().toString().equalsIgnoreCase(""))
				{
					Toast.makeText(getApplicationContext(),"Please enter reminder purpose, otherwise press cancel", Toast.LENGTH_SHORT).show();
				}
				else
				{
					hideKeyBoard();
					LinearLayout reminderselectionlistpurposelayout = (LinearLayout) findViewById(R.id.reminderselectionlistpurpose);
					LinearLayout reminderselectionlistpurposeInfoLayout = (LinearLayout) reminderselectionlistpurposelayout.getChildAt(0);
					TextView reminderselectionlistValue2Text = (TextView) reminderselectionlistpurposeInfoLayout.getChildAt(1);
					nameEditText = editText.getText().toString();
					reminderselectionlistValue2Text.setText(nameEditText);

					dialog.dismiss();
				}
			}
		});
		
		cancel.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View v) 
			{
				inputMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				dialog.dismiss();
			}
		});
		
		dialog.show();
	} 
	
	
	/**
	 * DatePickerDialog and TimePickerDialog both extend AlertDialog, so one variable serves both
	 * branches.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		AlertDialog dialog = null;
		
		switch (id) 
		{
			// create a new DatePickerDialog with values you want to show
			case DATE_DIALOG_ID:
				// Month - 1 turns the stored 1 to 12 value back into the picker's 0 to 11.
				dialog = new DatePickerDialog(this, dateSetListener, Year, Month-1, Day);
				break;
			case TIME_DIALOG_ID:
				if (is24HourFormat)
					dialog = new TimePickerDialog(this, timeSetListener, Hour, Minute, true);
				else
					dialog = new TimePickerDialog(this, timeSetListener, Hour, Minute, false);
				break;
			default:
				dialog = null;
				break;
		}
		return dialog;
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Request code for the ringtone picker, matched in onActivityResult.
	 */
	final int RINGTONE_PICKER_RESULT = 1;
	/**
	 * Only an OK result from the ringtone picker changes soundUriText and refreshes the sound row.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.d(TAG, "onActivityResult " + resultCode);
		
		switch (requestCode) 
		{
		case RINGTONE_PICKER_RESULT:
			if (resultCode == RESULT_OK) 
			{
				Uri ringToneUri = (Uri)data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				soundUriText = ringToneUri.toString();
				setSoundLayoutText();
			}
			break;
		}
	}
	
	/**
	 * Any exception, such as no focused view making getCurrentFocus return null, is swallowed, so
	 * the purpose dialog still closes.
	 */
	public void hideKeyBoard()
	{
		try
		{
		    InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e)
		{
		        
	    }
	}

	/**
	 * Token 1 answers the edit-mode query; exactly one non-null record builds the screen, and any
	 * other result closes it.
	 */
	@Override
	public void onQueryResult(int token, ArrayList<?> recordList) 
	{
		if (token == 1) 
		{
			if ((recordList != null) && (recordList.size() == 1))
			{
				reminderRecord = (ReminderRecord) recordList.get(0);
				
				if (reminderRecord == null)
				{
					finish();
				}
				else
				{
					if (D) Log.d(TAG,"onQueryResult: category: " + reminderRecord.reminderCategory);
					setClickListeners();
				}
			}
			else
			{
				finish();
			}
		}
	}

	
	/**
	 * Closes the screen after an insert, reporting RESULT_OK only on success.
	 */
	@Override
	public void onInsertResult(int token, boolean isResultOK) 
	{
		if (isResultOK) 
		{
			setResult(Activity.RESULT_OK);
	    }
		finish();
	}


	/**
	 * On success, token 2 is a deleted record: it shows a toast, lowers num_reminder by one and
	 * finishes with RESULT_OK. Other tokens continue by deleting or updating the record, as
	 * transactionType says. A failure shows a toast and finishes.
	 */
	@Override
	public void onDeleteResult(int token, boolean isResultOK) 
	{
		if (isResultOK)
		{
			if (token == 2)
			{
				MagiCareCommonUtils.showToast(getApplicationContext(), "Alarm deleted successfully");
				
				int NumReminder = MagiCareCommonUtils.shPreferenceGetData(getApplicationContext(), "num_reminder", 0);
				MagiCareCommonUtils.shPreferenceSetData(getApplicationContext(), "num_reminder", --NumReminder);
				
				setResult(Activity.RESULT_OK);
				finish();
			}
			else
			{
				if (D) Log.v(TAG, "onDeleteResult: token: " + token);
				
				if (transactionType == TRANSACTION_TYPE_DELETE)
				{
					deleteReminderRecord(reminderRecord);
				} 
				else //update record
				{
					reminderRecord.name = nameEditText;
					updateReminderRecord(reminderRecord);
				}
			}
		}
		else
		{
			MagiCareCommonUtils.showToast(getApplicationContext(), "Alarm deletion failure");
			finish();
		}
	}

	/**
	 * Shows a toast, sets RESULT_OK on success and closes the screen whether or not the update
	 * worked.
	 */
	@Override
	public void onUpdateResult(int token, boolean isResultOK) 
	{
		if (isResultOK)
		{
			MagiCareCommonUtils.showToast(getApplicationContext(), "Alarm has been turned ON");
			
			// Each successful add adds one to the stored reminder count, which onDeleteResult
			// lowers by one.
			if (REMINDER_DETAIL_TYPE_VALUE_ADD.equals(reminderDetailIntentValue))
			{
				int NumReminder = MagiCareCommonUtils.shPreferenceGetData(getApplicationContext(), "num_reminder", 0);
				MagiCareCommonUtils.shPreferenceSetData(getApplicationContext(), "num_reminder", ++NumReminder);
			}
			
			setResult(Activity.RESULT_OK);
		}
		else
		{
			MagiCareCommonUtils.showToast(getApplicationContext(), "Alarm details update failed");
		}
		finish();
	}
}
