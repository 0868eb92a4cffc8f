/*
 * Shows the stored reminders as a list and lets the user add, edit, switch on or off and delete
 * them. Database work and alarm scheduling go through inherited helper methods, whose results
 * arrive later in the onQueryResult, onDeleteResult and onUpdateResult callbacks. A query fills
 * two lists: every record, and only the records whose deleteFlag is 0, which back the visible rows
 * by position. Records with a nonzero deleteFlag act as free slots: the first one's id is handed
 * to the detail screen when adding, and when none remain, adding is refused. isSaveScreen switches
 * between a normal mode and a delete mode, which changes what row taps do and how rows are drawn.
 */
package com.valvator.magiccare;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagiCareReminder extends MagiCareDBHelperActivity {

	private static final String TAG = "MagiCareReminder";

	ListView reminderListView = null;
	TextView noReminderDataTextView = null;
	ImageView addReminderImageView = null;
	ImageView deleteReminderImageView = null;
	/**
	 * Every record returned by the last query, including ones with a nonzero deleteFlag;
	 * reminderRecordUpdateIndex indexes into this list, not into the visible rows.
	 */
	ArrayList<ReminderRecord> reminderRecordDBList = null;
	/**
	 * Only the records with deleteFlag 0, in query order, so list row position n maps to element n
	 * here; each item also carries its delete-mode marks.
	 */
	ArrayList<ReminderRecordItem> reminderRecordList = null;
	/**
	 * Index in reminderRecordDBList of the first record with a nonzero deleteFlag, or -1 when
	 * there is none or no query has finished; the add button does nothing while it is -1.
	 */
	int reminderRecordUpdateIndex = -1;
	/**
	 * Row position of the last tapped item; reset to -1 by a clearing refresh.
	 */
	int reminderRecordViewIndex = -1;
	
	/**
	 * One map per visible row, keyed by the adapter's from-names and in the same order as
	 * reminderRecordList.
	 */
	List<HashMap<String,String>> listData = null;
	CustomSimpleAdapter reminderListAdapter = null;
	
	/**
	 * Read once in onCreate, so a change of the system clock format shows only after the activity
	 * is created again.
	 */
	boolean is24HourFormat = false;

	/**
	 * True in normal mode, where taps open the detail screen and the status column switches the
	 * alarm; false in delete mode, where taps mark rows and the bottom bar shows the cancel and
	 * delete tabs.
	 */
	boolean isSaveScreen = true;

	private static final int REMINDER_SELECTION_POPUP = 2;

	public static final String REMINDER_POPUP_KEY = "reminderPopUp";
	public static final String REMINDER_POPUP_VALUE_VIEW = "view";
	public static final String REMINDER_POPUP_VALUE_MAKE_DEFAULT = "makeDefault";

	/**
	 * Set by onQueryResult when every record has deleteFlag 0, meaning no free slot is left for a
	 * new reminder.
	 */
	boolean maxReminderRecordCreated = false;
	
	private ProgressDialog ReminderDialog;
	
	/**
	 * Lets the adapter's getView pass this activity to setReminderSelectedDay.
	 */
	private MagiCareReminder myReference = null;
	
	//Intent Key & VALUE pairs
	private static final int REMINDER_DETAIL_RESULT = 1;
	
	public static final String REMINDER_DETAIL_KEY = "reminderDetail";
	
	public static final String REMINDER_DETAIL_VALUE_SAVE = "save";
	public static final String REMINDER_DETAIL_VALUE_DELETE = "delete";
	public static final String REMINDER_DETAIL_VALUE_CANCEL = "cancel";
	
	private static final boolean D = true;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myReference = this;

		setContentView(R.layout.reminder);
		setBackAttributes();

		
		LinearLayout reminderAddDeleteLeftTab = (LinearLayout) findViewById(R.id.reminderadddeletelefttab);
		// INVISIBLE rather than GONE, so the left tab keeps its space in the layout.
		reminderAddDeleteLeftTab.setVisibility(View.INVISIBLE);
		
		// isSaveScreen starts true, so this shows the home tab and hides the cancel/delete bar.
		showBottomTab();
			
		ReminderDialog = new ProgressDialog(this);

		is24HourFormat = DateFormat.is24HourFormat(this);

		reminderListView = (ListView) findViewById(R.id.reminderlist);
		// The list and the empty-data text both stay hidden until onQueryResult decides which one
		// to show.
		reminderListView.setVisibility(View.GONE);
		reminderListView.setScrollbarFadingEnabled(true);
		noReminderDataTextView = (TextView) findViewById(R.id.noReminderData);
		noReminderDataTextView.setVisibility(View.GONE);
		addReminderImageView = (ImageView) findViewById(R.id.reminderadd);
		deleteReminderImageView = (ImageView) findViewById(R.id.reminderdelete);
		// Both lists must exist before the query starts, because onQueryResult appends to them.
		reminderRecordDBList = new ArrayList<ReminderRecord>();
		reminderRecordList = new ArrayList<ReminderRecordItem>();
		// Starts the asynchronous load; rows are built later in onQueryResult, not here.
		queryReminderRecord();

		
		ImageView addReminderImage = (ImageView) findViewById(R.id.reminderadd);
		addReminderImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Adding needs a free slot; when every record is live, the toast reports the total
				// record count as the limit.
				if (maxReminderRecordCreated == false) {


					// Also does nothing until a query result has found a free slot.
					if (reminderRecordUpdateIndex >= 0)  {
						Intent easyHealthReminderDetailIntent = new Intent(getApplicationContext(),MagiCareReminderDetail.class);
						
						easyHealthReminderDetailIntent.putExtra("reminderDetailType","add");
										
						// The new reminder reuses the id of the first free slot record rather than
						// getting a fresh id.
						easyHealthReminderDetailIntent.putExtra("reminderDetailRecId",reminderRecordDBList.get(reminderRecordUpdateIndex).id);

				        // Joins the names of every record, free slots included, each followed by a
				        // comma; for names A and B the extra is "A,B,".
				        int numReminderRecord = reminderRecordDBList.size();
				        String nameList = "";
				        for (int i=0; i<numReminderRecord; ++i)
				        {
				            ReminderRecord reminderRecord = reminderRecordDBList.get(i);
				            nameList += reminderRecord.name;
				            nameList += ",";
				        }

				        
						easyHealthReminderDetailIntent.putExtra("reminderDetailNameList",nameList);
						
						//Launch the detail screen for adding an alarm
						startActivityForResult(easyHealthReminderDetailIntent,REMINDER_DETAIL_RESULT);
						
					}
					
				} else {
					MagiCareCommonUtils.showToast(getApplicationContext(),
							"Can't create more than "
									+ reminderRecordDBList.size() + " alarms");
				}
			}
		});
		
		ImageView deleteReminderImage = (ImageView) findViewById(R.id.reminderdelete);
		deleteReminderImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Enters delete mode only from normal mode and only when at least one row is
				// visible; this also ensures the adapter exists before clearDeleteIconStatus
				// notifies it.
				if (isSaveScreen == true) {
					if (reminderRecordList.size()>0) {
						isSaveScreen = false;
						clearDeleteIconStatus();
						
						// The add and delete icons stay hidden while rows are being marked; the
						// cancel tab brings them back.
						addReminderImageView.setVisibility(View.INVISIBLE);
						deleteReminderImageView.setVisibility(View.INVISIBLE);
						
						showBottomTab();
					} else {
						MagiCareCommonUtils.showToast(getApplicationContext(),
								"No alarm(s) exist");
					}
				}
			}
		});
		
		
		LinearLayout reminderDeleteTabImage = (LinearLayout) findViewById(R.id.reminderdeletetab);
		reminderDeleteTabImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The first pass only checks that some row is marked, so an empty selection gives
				// a toast and no progress dialog.
				if (reminderRecordList != null) {
					int reminderRecordListItemIndex = 0;
					
					for (; reminderRecordListItemIndex < reminderRecordList.size(); reminderRecordListItemIndex++) {
						if (reminderRecordList.get(reminderRecordListItemIndex).deleteItem == true) {
							break;
						}
					}
					
					if (reminderRecordListItemIndex == reminderRecordList.size()) {
						MagiCareCommonUtils.showToast(getApplicationContext(),
								"No item(s) selected");
						return;
					}

					
					// Starts deleting only the first marked row not yet deleted and then returns;
					// onDeleteResult flags it done and starts the next, so deletes run one at a
					// time in row order.
					for (reminderRecordListItemIndex = 0; reminderRecordListItemIndex < reminderRecordList.size(); reminderRecordListItemIndex++) {
						
						if ((reminderRecordList.get(reminderRecordListItemIndex).deleteItem == true) && 
							(reminderRecordList.get(reminderRecordListItemIndex).recordDeleted == false))
						{
							// Non-cancelable; it stays up until onDeleteResult finishes the chain
							// or reports a failure.
							showReminderProgressDialog("Please wait...");
							deleteReminderAlarm(reminderRecordList.get(reminderRecordListItemIndex).reminderRecord);
							deleteReminderRecord(reminderRecordList.get(reminderRecordListItemIndex).reminderRecord);
							return;
						}
					}
				}
			}
		});

		LinearLayout reminderCancelTabImage = (LinearLayout) findViewById(R.id.remindercanceltab);
		reminderCancelTabImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Leaving delete mode drops every mark, so entering it again starts with no row
				// selected.
				if (isSaveScreen == false) {
					isSaveScreen = true;
					clearDeleteIconStatus();
					addReminderImageView.setVisibility(View.VISIBLE);
					deleteReminderImageView.setVisibility(View.VISIBLE);
					showBottomTab();
				}
			}
		});
		
		LinearLayout reminderHomeLeft = (LinearLayout) findViewById(R.id.reminderhometablayout);
		reminderHomeLeft.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
	}


	/**
	 * Unmarks every row and redraws; reminderListAdapter is assigned only in onQueryResult, and
	 * both callers run only after a non-empty result created it.
	 */
	private void clearDeleteIconStatus() {
		if (reminderRecordList != null) {
			for (int reminderRecordListItemIndex = 0; reminderRecordListItemIndex < reminderRecordList.size(); reminderRecordListItemIndex++) {
				reminderRecordList.get(reminderRecordListItemIndex).deleteItem = false;
			}
			reminderListAdapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * Shows exactly one of the two bottom bars, chosen by isSaveScreen.
	 */
	private void showBottomTab() {
		LinearLayout reminderhometablayout = (LinearLayout) findViewById(R.id.reminderhometablayout);
		RelativeLayout remindercanceldeletetablayout = (RelativeLayout) findViewById(R.id.remindercanceldeletetablayout);

		if (isSaveScreen == true) {
			reminderhometablayout.setVisibility(View.VISIBLE);
			remindercanceldeletetablayout.setVisibility(View.GONE);
		} else {
			reminderhometablayout.setVisibility(View.GONE);
			remindercanceldeletetablayout.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * With clearViews true, resets the slot and view indexes and empties both record lists before
	 * querying again; onQueryResult appends, so querying without clearing would duplicate every
	 * row. Either way, the screen returns to normal mode.
	 */
	private void refreshAppScreen(boolean clearViews)
	{
		if (clearViews == true)
		{
			maxReminderRecordCreated = false;
			reminderRecordUpdateIndex = -1;
			reminderRecordViewIndex = -1;

			reminderListView = (ListView) findViewById(R.id.reminderlist);
			reminderListView.setVisibility(View.GONE);

			noReminderDataTextView = (TextView) findViewById(R.id.noReminderData);
			noReminderDataTextView.setVisibility(View.GONE);			

			addReminderImageView = (ImageView) findViewById(R.id.reminderadd);
			deleteReminderImageView = (ImageView) findViewById(R.id.reminderdelete);

			reminderRecordList.clear();
			reminderRecordDBList.clear();
		}

		isSaveScreen = true;
		
		queryReminderRecord();

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	
	
	
	/**
	 * Cancel the scheduled alarm of a reminder
	 */
	void deleteReminderAlarm(ReminderRecord reminderRecord) {

		Log.v(TAG, "deleteReminderAlarm: deleting alarm for id: " + reminderRecord.id + " token: " + reminderRecord.reminderToken);		
		
		// An id that is null, or the text "null" in any letter case, means there is nothing to
		// cancel.
		if ((reminderRecord.id == null) || ((reminderRecord.id != null) && (reminderRecord.id.equalsIgnoreCase("null") == true)))
		{
			return;
		}

		// A token of 0 is treated as no alarm scheduled; otherwise the token is the request code
		// of the PendingIntent.
		if (reminderRecord.reminderToken != 0) {
			
            AlarmManager am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
            
            //Specify the receiver which was registered for the alarm.
            Intent alarmIntent = new Intent(this,MagiCareBroadcastAlarmReceiver.class);
            alarmIntent.putExtra("reminder_id", reminderRecord.id);
            alarmIntent.putExtra("reminder_token", reminderRecord.reminderToken);

            //If you need to build more than one alarm, you should specify unique code when creating PendingIntent.
            //If you need to cancel any remider below, you need to create PendingIntent with following statement using the same code. 
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this,reminderRecord.reminderToken, alarmIntent, 0);
            // AlarmManager matches pending intents by target component and request code; extras
            // are ignored in that match.
            am.cancel(pendingIntent);
            
		}
		
	}


	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		Log.d(TAG, "onActivityResult " + resultCode);

		switch (requestCode)
		{
			// Only the detail screen's request code is handled; RESULT_OK reloads the list from
			// the database, and any other result leaves the screen unchanged.
			case REMINDER_DETAIL_RESULT: {
				if (resultCode == RESULT_OK)
				{
					//clear data
					refreshAppScreen(true);
				}else if (resultCode == RESULT_CANCELED)
				{
					//do nothing
				}
			}
		}
	}


	/**
	 * Groups records that share a reminderCategory together, in place, ordering the groups by
	 * where each category first appears and keeping the relative order within each group.
	 */
	public void sortRecordList(ArrayList<ReminderRecord> recordList)
	{
		int numReminderRecord = recordList.size();
		int posToMove;

		// i jumps past the group just built; categories A,B,A,C,B become A,A,B,C,B after i=0, then
		// A,A,B,B,C after i=2.
		for (int i=0; i<numReminderRecord; i = posToMove)
		{
			posToMove = i+1;
			ReminderRecord reminderRecordAtIPos = (ReminderRecord)recordList.get(i);
			for (int j=posToMove; j<numReminderRecord; ++j)
			{
				ReminderRecord reminderRecordAtJPos = (ReminderRecord)recordList.get(j);
				if (reminderRecordAtIPos.reminderCategory == reminderRecordAtJPos.reminderCategory)
				{
					// Removing j and inserting at posToMove only rotates the range posToMove..j,
					// so elements after j keep their indexes and the scan of j continues
					// correctly.
					recordList.remove(j);
					recordList.add(posToMove, reminderRecordAtJPos);
					posToMove++;
				}
			}
		}
	}


	/**
	 * Fills both record lists from the query, builds one row map per live record, and sets the
	 * slot state that the add button checks.
	 */
	public void onQueryResult(int token, ArrayList<?> recordList) {
		dismissReminderProgressDialog();


		// With no data, only the empty text is shown; the add and delete icons keep whatever
		// visibility they had.
		if ((recordList == null) || (recordList.isEmpty()))
		{
			noReminderDataTextView.setVisibility(View.VISIBLE);
		}else
		{
			int i=0;
			int numReminderRecord = recordList.size();
			int numReminderExist = 0;
			
	        ReminderRecord reminderRecord = null;

	        ListView reminderListView = (ListView) findViewById(R.id.reminderlist);
			
	        String[] listFrom = { "reminder_time", "reminder_title", "reminder_status","reminder_status_icon" };
	        int[] listTo = { R.id.remindertime, R.id.remindertitle, R.id.reminderstatus, R.id.reminderstatusicon }; // must be in the same order as above
	        
	        HashMap<String, String> map;

			listData = new ArrayList<HashMap<String, String>>();
			
			Calendar c = Calendar.getInstance();
			int Year = 0;
			int Month = 0;
			int Day = 0;
			int Hour = 0;
			int Minute = 0;
			
	        for (; i < numReminderRecord; ++i) {
		        reminderRecord = (ReminderRecord)recordList.get(i);
		        
		        reminderRecordDBList.add(reminderRecord);

		        // Records with deleteFlag 0 become rows; the others are free slots, and only the
		        // first one's index is kept.
		        if (reminderRecord.deleteFlag == 0) {
			        ReminderRecordItem reminderRecordItem = new ReminderRecordItem(reminderRecord);
			        reminderRecordList.add(reminderRecordItem);
		        	
	                map = new HashMap<String, String>();
	                
	                map.put("reminder_status", mapReminderStatusIdWithString(reminderRecord.onOffFlag));
	                if (reminderRecord.onOffFlag == 0) {
	                	// Drawable ids are stored as strings; SimpleAdapter binds a string to an
	                	// ImageView by parsing it as a resource id.
	                	map.put("reminder_status_icon", Integer.toString(R.drawable.reminderoff));
	                }else {
	                	map.put("reminder_status_icon", Integer.toString(R.drawable.reminderon));
	                }
	                
					c.setTimeInMillis(reminderRecord.reminderTime);
					
					Year = c.get(Calendar.YEAR);
					Month = c.get(Calendar.MONTH);
					// Calendar.MONTH is zero-based, so January's 0 becomes 1 before formatting.
					Month += 1;
					Day = c.get(Calendar.DATE);
					
					Hour = c.get(Calendar.HOUR_OF_DAY);
					Minute = c.get(Calendar.MINUTE);
					
					String date = MagicCare_CommonData.setDate(null,false,Year,Month,Day);
					String time = MagicCare_CommonData.setTime(null,false,is24HourFormat,Hour, Minute);
					

					map.put("reminder_time", time);
	                // The title is the category text, a comma and the name; category X with name Y
	                // gives "X, Y".
	                map.put("reminder_title", mapReminderCategoryIdWithString(reminderRecord.reminderCategory) + ", " + reminderRecord.name);
	
	                listData.add(map);
	                
	                numReminderExist += 1;
		        }else {
		        	if (reminderRecordUpdateIndex < 0) {
		        		reminderRecordUpdateIndex = i;
		        	}else {
		        		//ignore the record that is marked as deleted;		        		
		        	}
		        }
	        }

	        // Builds a new adapter on every result; it is the only place reminderListAdapter is
	        // assigned.
	        if (numReminderExist > 0) {
	        	reminderListView.setVisibility(View.VISIBLE);
		        reminderListAdapter = new CustomSimpleAdapter(this, listData, R.layout.reminder_list_item, listFrom, listTo);
		        reminderListView.setAdapter(reminderListAdapter);
		        reminderListView.setOnItemClickListener(reminderListItemClickListner);
	        }else {
				noReminderDataTextView.setVisibility(View.VISIBLE);
	        }

	        // A count below the total means a free slot exists: 5 records with 2 flagged give 3
	        // rows and adding stays allowed, while 5 live out of 5 blocks it.
	        if (numReminderExist < numReminderRecord)
	        {
	        	maxReminderRecordCreated = false;	        	
	        } else {
	        	maxReminderRecordCreated = true;
	        }
	        
	        addReminderImageView.setVisibility(View.VISIBLE);
			deleteReminderImageView.setVisibility(View.VISIBLE);
			
			showBottomTab();
		}
	}
	
	/**
	 * Draws each row through SimpleAdapter, then adjusts the delete icon and the date or weekday
	 * columns according to the mode and the record.
	 */
	private class CustomSimpleAdapter extends SimpleAdapter{

		CustomSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e(TAG, "list: getView called for position: " + position);
			View row=super.getView(position, convertView, parent);

	        // Relies on the row layout's nesting: two child rows, the first holding a
	        // RelativeLayout whose third child is the delete icon, the second holding date and
	        // weekday columns at indexes 1 and 2; any layout change breaks these casts.
	        LinearLayout lvLayout = (LinearLayout) row;
	        
	        LinearLayout row1Layout  = (LinearLayout) lvLayout.getChildAt(0);
	        LinearLayout row2Layout  = (LinearLayout) lvLayout.getChildAt(1);
	        
			RelativeLayout row1col1Layout = (RelativeLayout) row1Layout.getChildAt(0);

	        LinearLayout row2Col2Layout  = (LinearLayout) row2Layout.getChildAt(1);
	        LinearLayout row2Col3Layout  = (LinearLayout) row2Layout.getChildAt(2);

			ImageView deleteIcon = (ImageView) row1col1Layout.getChildAt(2);

			
			// Normal mode hides the delete icon; reminderType 0 shows the single date column, and
			// any other type shows the weekday column instead.
			if (isSaveScreen == true) {
				deleteIcon.setVisibility(View.GONE);
				
				ReminderRecord reminderRecord = (ReminderRecord)reminderRecordList.get(position).reminderRecord;
				if (reminderRecord.reminderType == 0) {
			        row2Col2Layout.setVisibility(View.VISIBLE);
			        row2Col3Layout.setVisibility(View.GONE);
			        
					Calendar c = Calendar.getInstance();
					int Year = 0;
					int Month = 0;
					int Day = 0;
					
					c.setTimeInMillis(reminderRecord.reminderTime);
					
					Year = c.get(Calendar.YEAR);
					Month = c.get(Calendar.MONTH);
					Month += 1;
					Day = c.get(Calendar.DATE);
					
					MagicCare_CommonData.setDate((TextView)row2Col2Layout.getChildAt(0),true,Year,Month,Day);
				}else {
			        row2Col2Layout.setVisibility(View.GONE);
			        row2Col3Layout.setVisibility(View.VISIBLE);

			        // Day indexes 0 to 6 go to the weekday column's children 0 to 6 in the same
			        // order, each with its selected value from the record.
			        int MonSelected = MagiCareCommonUtils.getReminderSelectedDayValue(reminderRecord,0);
					int TuesSelected = MagiCareCommonUtils.getReminderSelectedDayValue(reminderRecord,1);
					int WedSelected = MagiCareCommonUtils.getReminderSelectedDayValue(reminderRecord,2);
					int ThursSelected = MagiCareCommonUtils.getReminderSelectedDayValue(reminderRecord,3);
					int FriSelected = MagiCareCommonUtils.getReminderSelectedDayValue(reminderRecord,4);
					int SatSelected = MagiCareCommonUtils.getReminderSelectedDayValue(reminderRecord,5);
					int SunSelected = MagiCareCommonUtils.getReminderSelectedDayValue(reminderRecord,6);	
					
					setReminderSelectedDay(getApplicationContext(),(TextView)row2Col3Layout.getChildAt(0),myReference,reminderRecord,0,MonSelected);
					setReminderSelectedDay(getApplicationContext(),(TextView)row2Col3Layout.getChildAt(1),myReference,reminderRecord,1,TuesSelected);
					setReminderSelectedDay(getApplicationContext(),(TextView)row2Col3Layout.getChildAt(2),myReference,reminderRecord,2,WedSelected);
					setReminderSelectedDay(getApplicationContext(),(TextView)row2Col3Layout.getChildAt(3),myReference,reminderRecord,3,ThursSelected);
					setReminderSelectedDay(getApplicationContext(),(TextView)row2Col3Layout.getChildAt(4),myReference,reminderRecord,4,FriSelected);
					setReminderSelectedDay(getApplicationContext(),(TextView)row2Col3Layout.getChildAt(5),myReference,reminderRecord,5,SatSelected);
					setReminderSelectedDay(getApplicationContext(),(TextView)row2Col3Layout.getChildAt(6),myReference,reminderRecord,6,SunSelected);
				}        
			} else {
				// Delete mode shows the icon in its selected or unselected form, following the
				// row's deleteItem mark.
				deleteIcon.setVisibility(View.VISIBLE);

				if (reminderRecordList.get(position).deleteItem == true) {
					deleteIcon.setImageDrawable(getResources().getDrawable(R.drawable.reminderitemdeleteselectedicon));
				}else {
					deleteIcon.setImageDrawable(getResources().getDrawable(R.drawable.reminderitemdeleteicon));
				}
			}
			
	        return(row);
		}
	}
	
    /**
     * Handles row taps; onStatusButtonClicked also calls it in delete mode, passing a null view.
     */
    private AdapterView.OnItemClickListener reminderListItemClickListner = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	        reminderRecordViewIndex = position;

	        //Ignore items without a title
            String reminderName = (String) ((HashMap<String, String>) parent.getItemAtPosition(position)).get("reminder_title");
            
            if (reminderName != null)
            {
                // The position indexes reminderRecordList directly, because rows and that list
                // share the same order.
                ReminderRecordItem reminderRecordItem = (ReminderRecordItem)reminderRecordList.get(reminderRecordViewIndex);
                ReminderRecord reminderRecord = (ReminderRecord)reminderRecordItem.reminderRecord;
    			
                if (reminderRecordViewIndex >= 0)  {
    				if (isSaveScreen == true) { 
    					Intent easyHealthReminderDetailIntent = new Intent(getApplicationContext(),MagiCareReminderDetail.class);
    					
    					easyHealthReminderDetailIntent.putExtra("reminderDetailType","edit");
    									
    					easyHealthReminderDetailIntent.putExtra("reminderDetailRecId",reminderRecord.id);
    					
    			        // Joins the names of every other visible reminder, skipping this one by
    			        // id; with rows A, B, C and B tapped, the extra is "A,C,".
    			        int numReminderRecord = reminderRecordList.size();
    			        String nameList = "";
    			        for (int i=0; i<numReminderRecord; ++i)
    			        {
    			            ReminderRecord reminderRec = ((ReminderRecordItem)reminderRecordList.get(i)).reminderRecord;
    			            if (reminderRecordList.get(reminderRecordViewIndex).reminderRecord.id.equals(reminderRec.id) == true) {   
    			            	continue;
    			            }
    			        	
    			            nameList += reminderRec.name;
    			            nameList += ",";
    			        }
    					easyHealthReminderDetailIntent.putExtra("reminderDetailNameList",nameList);
    					
    					
    					startActivityForResult(easyHealthReminderDetailIntent,REMINDER_DETAIL_RESULT);			
    				} else {
    					// Delete mode flips the mark and redraws, so getView shows the new icon
    					// state.
    					if (reminderRecordItem.deleteItem == true) {
    						reminderRecordItem.deleteItem = false;
    					}else {
    						reminderRecordItem.deleteItem = true;
    					}
    					
    					reminderListAdapter.notifyDataSetChanged();
    				}
    			}
            }
        }
    };
	
    /**
     * Not cancelable, so it stays until a result callback dismisses it.
     */
    public void showReminderProgressDialog(String msg) {
    	ReminderDialog.setMessage(msg);
    	ReminderDialog.setCancelable(false);
    	ReminderDialog.show();
    }

    /**
     * The isShowing check makes extra dismiss calls harmless.
     */
    public void dismissReminderProgressDialog() {
    	if (ReminderDialog.isShowing()) {
    		ReminderDialog.dismiss();
    	}
    }

    /**
     * Finds which visible row was tapped by comparing v with the first column of each row's second
     * line, then switches that reminder on or off.
     */
    public void onStatusButtonClicked(View v)
    {
	    ListView reminderlist = (ListView) findViewById(R.id.reminderlist);
        int index=0;
        int maxListItem = reminderlist.getChildCount();
        for (; index<maxListItem; ++index)
        {
            LinearLayout lvLayout = (LinearLayout) reminderlist.getChildAt(index);    
            LinearLayout row2Layout  = (LinearLayout) lvLayout.getChildAt(1);    	        
            LinearLayout row2Col1Layout = (LinearLayout) row2Layout.getChildAt(0);
            if (row2Col1Layout.equals(v) == true)
            {
                break;
            }
        }
	    // The child index counts only on-screen rows, so the first visible position is added to
	    // get the list position.
	    if (index<maxListItem)
	    {
	        ReminderRecord reminderRecord = (ReminderRecord)reminderRecordList.get(reminderlist.getFirstVisiblePosition() + index).reminderRecord;

	        if (isSaveScreen == true)  {
			    // Turning on a single-shot reminder whose time has passed is refused before
			    // anything changes.
			    if (reminderRecord.onOffFlag == 0) {

	    			if (reminderRecord.reminderType == 0) {

	    				Calendar reminderCalender = Calendar.getInstance();
	    				reminderCalender.setTimeInMillis(reminderRecord.reminderTime);	                			
	    				Calendar currentTimeCalender = Calendar.getInstance();
	    				
	    				if ((reminderCalender.getTimeInMillis() - currentTimeCalender.getTimeInMillis()) < 0) {
	    					MagiCareCommonUtils.showToast(getApplicationContext(), "Single-shot alarm can not be added for a past date & time");
	    			        return;
	    				}

	    			}

			    	MagiCareCommonUtils.showToast(getApplicationContext(), "Alarm has been turned ON");
			        reminderRecord.onOffFlag = 1;
			    } else {
			    	MagiCareCommonUtils.showToast(getApplicationContext(), "Alarm has been turned OFF");
			        reminderRecord.onOffFlag = 0;
			    }

	            //disable the current alarm and enable the next alarm
	            deleteReminderAlarm(reminderRecord);

		      //Adjust the alarm to the next await day; a single-shot alarm keeps its own date and time
		      if (reminderRecord.reminderType != 0) {
		        Calendar currentTimeCalender = Calendar.getInstance();
		        Calendar reminderRecordCalender = Calendar.getInstance();
		        reminderRecordCalender.setTimeInMillis(reminderRecord.reminderTime);
		        
		        reminderRecordCalender.set(currentTimeCalender.get(Calendar.YEAR), currentTimeCalender.get(Calendar.MONTH), currentTimeCalender.get(Calendar.DAY_OF_MONTH), reminderRecordCalender.get(Calendar.HOUR_OF_DAY), reminderRecordCalender.get(Calendar.MINUTE));
		        reminderRecordCalender.set(Calendar.SECOND,0);
		        reminderRecordCalender.set(Calendar.MILLISECOND,0);
		
		        if (checkSameDayAlarmSet(reminderRecord, reminderRecordCalender) == false) {
		            // For 07:30 and 2 days: midnight today + 2×86,400,000 + 7×3,600,000 +
		            // 30×60,000 ms.
		            int daysForNextAlarm = reminderRecord.getCalendarDaysForNextAlarm(reminderRecordCalender.get(Calendar.DAY_OF_WEEK));
		
		            int alarmHour = reminderRecordCalender.get(Calendar.HOUR_OF_DAY);
		            int alarmMin = reminderRecordCalender.get(Calendar.MINUTE);
		            reminderRecordCalender.set(Calendar.HOUR_OF_DAY, 0);
		            reminderRecordCalender.set(Calendar.MINUTE, 0);
		            
		            long TwentryFourHourintervalMillis = 24 * 60 * 60 * 1000;        	
		            long alarmIntervalMillis = TwentryFourHourintervalMillis * daysForNextAlarm;
		
		            long alarmTimeInMillis = reminderRecordCalender.getTimeInMillis() + alarmIntervalMillis + (alarmHour * 60 * 60 * 1000) + (alarmMin * 60 * 1000);
		
		            Log.v(TAG, "Setting alarm: alarmTimeInMillis: " + alarmTimeInMillis);
		            reminderRecord.reminderTime = alarmTimeInMillis;
		        } else {
		            reminderRecord.reminderTime = reminderRecordCalender.getTimeInMillis();
		        }
		      }
	            
	            // The inherited showProgressDialog flag is cleared before scheduling, and this
	            // screen's own dialog is shown instead.
	            showProgressDialog = false;
	            showReminderProgressDialog("Please wait...");
	            setReminderAlarm(TAG,reminderRecord);			
				// Completion arrives in onUpdateResult, which reloads the list and clears the
				// dialog through the query result.
				updateReminderRecord(reminderRecord);
	        }else {
	        	if (reminderListItemClickListner != null) {
	            	// In delete mode the status column acts like a row tap, toggling that row's
	            	// mark.
	            	reminderListItemClickListner.onItemClick(reminderlist, null, reminderlist.getFirstVisiblePosition() + index, -1);
	            }
	        }
	    }
    }

    
    /**
     * Continues the one-at-a-time delete chain started by the delete tab, and reloads when the
     * chain ends or a delete fails.
     */
    @Override
    public void onDeleteResult(int token, boolean isResultOK) {
    	
     	if (isResultOK == true) {
            // Only token 2 is handled; a successful result with any other token changes nothing.
            if (token == 2) {
                // The num_reminder preference, default 0, drops by one for each successful delete
                // callback.
                int NumAlarms = MagiCareCommonUtils.shPreferenceGetData(getApplicationContext(),"num_reminder", 0);
                MagiCareCommonUtils.shPreferenceSetData(getApplicationContext(),"num_reminder", --NumAlarms);

            	int reminderRecordListItemIndex = 0; 
            	boolean recordDeletedStatusUpdated = false;
        		// The first marked row not yet flagged is the one just removed, so it is flagged
        		// recordDeleted; the next such row starts its own deletion, and the loop stops.
        		for (; reminderRecordListItemIndex < reminderRecordList.size(); reminderRecordListItemIndex++) {
        			if ((reminderRecordList.get(reminderRecordListItemIndex).deleteItem == true) && 
        				(reminderRecordList.get(reminderRecordListItemIndex).recordDeleted == false))
        			{
        				if (recordDeletedStatusUpdated == true) {
                			deleteReminderAlarm(reminderRecordList.get(reminderRecordListItemIndex).reminderRecord);
                			deleteReminderRecord(reminderRecordList.get(reminderRecordListItemIndex).reminderRecord);
                			break;
        				}else {
        					reminderRecordList.get(reminderRecordListItemIndex).recordDeleted = true;
        					recordDeletedStatusUpdated = true;
        				}
        			}
    			}

        		
        		// Reaching the end means nothing is left to delete; with rows 1 and 3 marked, the
        		// first callback flags row 1 and starts row 3, and the second flags row 3 and ends
        		// here.
        		if (reminderRecordListItemIndex == reminderRecordList.size()) {
    	 			MagiCareCommonUtils.showToast(getApplicationContext(), "Alarm(s) deleted successfully");
    	 			dismissReminderProgressDialog();
    	 			refreshAppScreen(true);
        		}
            }
        }else {
			// A failure stops the chain; rows not yet deleted stay in the database and reappear
			// after the reload.
			MagiCareCommonUtils.showToast(getApplicationContext(), "Alarm deletion failure");
 			dismissReminderProgressDialog();
 			refreshAppScreen(true);
        }
    }

	@Override
	public void onInsertResult(int token, boolean isResultOK) {
	}

	/**
	 * Any update result, success or not, reloads the list from the database.
	 */
	@Override
	public void onUpdateResult(int token, boolean isResultOK) {
		refreshAppScreen(true);		
	}
	
    
	/**
	 * Per-row state: deleteItem is the delete-mode mark, and recordDeleted is set once its delete
	 * succeeds, so the chain skips that row.
	 */
	private class ReminderRecordItem {
		
		public ReminderRecord reminderRecord;	
		public boolean deleteItem;
		public boolean recordDeleted;
		
		ReminderRecordItem(ReminderRecord reminderRecord) {
			this.reminderRecord = reminderRecord;
			this.deleteItem = false;
			this.recordDeleted = false;
		}
	}

}
