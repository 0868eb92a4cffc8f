/*
 * Base activity that runs reminder-table reads, updates and deletes off the UI thread through an
 * AsyncQueryHandler on the content provider, and hands the results to subclasses through abstract
 * callbacks. Each request sets a shared in-progress flag, and queries and updates also show a
 * modal progress dialog. Each completion clears the flag, dismisses the dialog and calls
 * onQueryResult, onUpdateResult or onDeleteResult. onPause and onResume hide and restore the
 * dialog while a request is pending. The class also converts reminder type, category and status
 * between ids and display strings, edits the weekday bit mask, and schedules a wake-up alarm for a
 * reminder.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.valvator.magiccare.MagiCareContract.MagiCareReminderRecord;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class MagiCareDBHelperActivity extends Activity {

   // Helper for query operations on the underlying data.
    private QueryHandler mQueryHandler;
    /**
     * Shared between the request methods and the QueryHandler callbacks. It is true from issuing a
     * request until its completion callback runs, which lets onResume re-show the dialog.
     */
    private boolean dataLoadInProgress = false;
    private ProgressDialog Dialog;
    /**
     * Tokens are passed with each async request and come back in the completion callbacks and
     * subclass result methods, where they identify the operation.
     */
    public static final int TOKEN_DB_QUERY_REMINDER_RECORD = 1;
    public static final int TOKEN_DB_DELETE_REMINDER_RECORD = 2;
    public static final int TOKEN_DB_UPDATE_REMINDER_RECORD = 3;
    /**
     * Subclasses may clear this to run requests without the modal dialog. The completion callbacks
     * still call dismiss.
     */
    protected boolean showProgressDialog = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler and the dialog are created here, so any request or dialog call made before
        // onCreate would hit null fields.
        mQueryHandler = new QueryHandler(this);
        Dialog = new ProgressDialog(this);
        // requestWindowFeature must run before any content is set, so subclasses have to call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);  
    }

    @Override
    protected void onPause() {

        // The dialog is hidden while paused but dataLoadInProgress is kept, so onResume shows it
        // again if the request has not completed yet.
        dismissProgressDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {

        if (dataLoadInProgress) {
            showProgressDialog();
        }

        super.onResume();
    }
    
    /**
     * Query a single Reminder record
     * 
     * @param id reminder record id
     * @return
     */
    protected boolean queryReminderRecord(String id) {
        dataLoadInProgress = true;
        showProgressDialog();
       
        // id must be a decimal number within int range. Anything else throws NumberFormatException
        // here.
        long rawId = Integer.parseInt(id);
        
        // Builds CONTENT_URI followed by the id, e.g. id "7" ends the path in /hReminderRecord/7,
        // so the provider is asked for one row. No projection, selection or sort is passed.
        Uri url = ContentUris.withAppendedId(MagiCareReminderRecord.CONTENT_URI, rawId);

        //content resolver to perform query        
        mQueryHandler.startQuery(TOKEN_DB_QUERY_REMINDER_RECORD, null, url, null, null, null, null);
        
        return true;
    }

    
    /**
     * Query Reminder records
     * 
     * @return
     */
    protected boolean queryReminderRecord() {
        // Default for listing reminders is all of them, sorted by time
        dataLoadInProgress = true;
        showProgressDialog();
        // The explicit ascending order on the time column replaces the table's default sort on the
        // reminder column.
        String ORDERBY = "time ASC";
        mQueryHandler.startQuery(TOKEN_DB_QUERY_REMINDER_RECORD, null, MagiCareReminderRecord.CONTENT_URI, null, null, null,ORDERBY);
        return true;
    }

    /**
     * update Reminder record
     * 
     * @param rec reminder record
     * @return
     */
    protected boolean updateReminderRecord(ReminderRecord rec) {
        dataLoadInProgress = true;
        showProgressDialog();
        // The same id rule as in queryReminderRecord(String) applies: a non-numeric id throws
        // before any request is sent.
        long rawId = Integer.parseInt(rec.id);
        
        Uri url = ContentUris.withAppendedId(MagiCareReminderRecord.CONTENT_URI, rawId);
        
        // Every column is written from rec, so a field left unset on rec overwrites the stored
        // value. deleteFlag is always reset to 0.
        ContentValues initialValues = new ContentValues();
        initialValues.put(MagiCareReminderRecord.COLUMN_NAME_REMINDER, rec.reminder);
        initialValues.put(MagiCareReminderRecord.COLUMN_NAME_REMINDER_NAME, rec.name);
        initialValues.put(MagiCareReminderRecord.COLUMN_NAME_DELETE_FLAG, 0);
        initialValues.put(MagiCareReminderRecord.COLUMN_NAME_ONOFF_FLAG, rec.onOffFlag);
        initialValues.put(MagiCareReminderRecord.COLUMN_NAME_REMINDER_CATEGORY,rec.reminderCategory);
        initialValues.put(MagiCareReminderRecord.COLUMN_NAME_REMINDER_TYPE,rec.reminderType);
        initialValues.put(MagiCareReminderRecord.COLUMN_NAME_REMINDER_SHOPPING_ID,rec.shoppingItemId);
        initialValues.put(MagiCareReminderRecord.COLUMN_NAME_REMINDER_TOKEN, rec.reminderToken);
        initialValues.put(MagiCareReminderRecord.COLUMN_NAME_REMINDER_TIME, rec.reminderTime);
        initialValues.put(MagiCareReminderRecord.COLUMN_NAME_REMINDER_DAY, rec.reminderDay);
        initialValues.put(MagiCareReminderRecord.COLUMN_NAME_REMINDER_URI, rec.reminderUri);
        initialValues.put(MagiCareReminderRecord.COLUMN_NAME_CREATE_DATE, rec.creationDate);
        initialValues.put(MagiCareReminderRecord.COLUMN_NAME_MODIFICATION_DATE, rec.modificationDate);
        // Completion arrives in onUpdateComplete, which reports success only when at least one row
        // changed.
        mQueryHandler.startUpdate(TOKEN_DB_UPDATE_REMINDER_RECORD, null, url, initialValues, null, null);
        return true;
    }

    protected boolean deleteReminderRecord(ReminderRecord rec) {
        // Deletes show no dialog, though onDeleteComplete still clears the flag and dismisses any
        // dialog already open.
        dataLoadInProgress = true;
        
        long rawId = Integer.parseInt(rec.id);
        
        Uri url = ContentUris.withAppendedId(MagiCareReminderRecord.CONTENT_URI, rawId);
        
        mQueryHandler.startDelete(TOKEN_DB_DELETE_REMINDER_RECORD, null, url, null, null);
        return true;
    }  
    // A QueryHandler that asynchronously queries the reminder record db.
    private final class QueryHandler extends AsyncQueryHandler {

        /**
         * Callbacks run on the thread that created the handler, here the UI thread in onCreate, so
         * they can touch the dialog and views directly.
         */
        public QueryHandler(Context context) {
            super(context.getContentResolver());
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

            // The flag and dialog are reset before the result is examined, so they are cleared
            // even for a null or empty cursor.
            dataLoadInProgress = false;

            dismissProgressDialog();

            // A null or empty cursor, for any token, reaches onQueryResult with a null list rather
            // than an empty one.
            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();
                // Only the query token builds a list. A non-empty cursor arriving with any other
                // token produces no callback.
                switch (token) {

                    case TOKEN_DB_QUERY_REMINDER_RECORD:
                        ArrayList<ReminderRecord> list = new ArrayList<ReminderRecord>();
                        // Walks at most getCount rows from the first, converting each one to a
                        // ReminderRecord in cursor order, and the break stops early if moveToNext
                        // runs out. Columns are looked up by name, and a missing column gives
                        // index -1, so the getter for it fails.
                        for (int i = cursor.getCount(); i > 0; i--) {
                            final ReminderRecord appt
                                = new ReminderRecord(

                                    cursor.getString(cursor.getColumnIndex(MagiCareReminderRecord._ID)),
                                    cursor.getInt(cursor.getColumnIndex(MagiCareReminderRecord.COLUMN_NAME_REMINDER)),
                                    cursor.getString(cursor.getColumnIndex(MagiCareReminderRecord.COLUMN_NAME_REMINDER_NAME)), 
                                    cursor.getInt(cursor.getColumnIndex(MagiCareReminderRecord.COLUMN_NAME_DELETE_FLAG)),
                                    cursor.getInt(cursor.getColumnIndex(MagiCareReminderRecord.COLUMN_NAME_ONOFF_FLAG)), 
                                    cursor.getInt(cursor.getColumnIndex(MagiCareReminderRecord.COLUMN_NAME_REMINDER_CATEGORY)),
                                    cursor.getInt(cursor.getColumnIndex(MagiCareReminderRecord.COLUMN_NAME_REMINDER_TYPE)),
                                    cursor.getString(cursor.getColumnIndex(MagiCareReminderRecord.COLUMN_NAME_REMINDER_SHOPPING_ID)),
                                    cursor.getInt(cursor.getColumnIndex(MagiCareReminderRecord.COLUMN_NAME_REMINDER_TOKEN)),
                                    cursor.getLong(cursor.getColumnIndex(MagiCareReminderRecord.COLUMN_NAME_REMINDER_TIME)),
                                    cursor.getInt(cursor.getColumnIndex(MagiCareReminderRecord.COLUMN_NAME_REMINDER_DAY)),
                                    cursor.getString(cursor.getColumnIndex(MagiCareReminderRecord.COLUMN_NAME_REMINDER_URI)), 
                                    cursor.getLong(cursor.getColumnIndex(MagiCareReminderRecord.COLUMN_NAME_CREATE_DATE)), 
                                    cursor.getLong(cursor.getColumnIndex(MagiCareReminderRecord.COLUMN_NAME_MODIFICATION_DATE))
                                    );
                            list.add(appt);
                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                        onQueryResult(TOKEN_DB_QUERY_REMINDER_RECORD, list);
                        break;
                }
            } else {
                onQueryResult(token, null);
            }

            // The cursor is closed only after the subclass callback returns. The list the subclass
            // received holds values read from the rows.
            if (cursor != null) {
                cursor.close();
            }
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            dataLoadInProgress = false;

            dismissProgressDialog();

            // Any non-negative count is taken as success, so deleting zero rows still reports
            // true.
            if (result >= 0)
                onDeleteResult(token, true);
            else
                onDeleteResult(token, false);
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            dataLoadInProgress = false;

            dismissProgressDialog();

            // An update that changed zero rows, e.g. for an id no longer present, reports false.
            if (result > 0)
                onUpdateResult(token, true);
            else
                onUpdateResult(token, false);
        }
    }
    
    /**
     * Implemented by subclasses and invoked on the UI thread from QueryHandler. The list is null
     * when a query found no rows; otherwise it holds ReminderRecord items.
     */
    public abstract void onQueryResult(int token, ArrayList<?> list);
    public abstract void onDeleteResult(int token, boolean success);
    public abstract void onUpdateResult(int token, boolean success);
    public abstract void onInsertResult(int token, boolean success);
    void setBackAttributes() { }
    /*
     * Progress dialog management
     */
    public void showProgressDialog() {

        // Does nothing when showProgressDialog is false. Otherwise the dialog cannot be cancelled
        // by the user and stays until a completion callback or onPause dismisses it.
        if (showProgressDialog) {
            Dialog.setMessage("Please wait... DB query in progress");
            Dialog.setCancelable(false);
            Dialog.show();
        }
    }

    public void dismissProgressDialog() {

        // Checks isShowing first, so repeated calls, e.g. from onPause after a completion, do
        // nothing.
        if (Dialog.isShowing()) {
            Dialog.dismiss();
        }
    }
    
    public int mapReminderTypeStringWithId(String reminderTypeStr) {
        // Unknown strings yield -1 and a null string throws NullPointerException. The inverse
        // mapper below returns an empty string for unknown ids.
        int reminderTypeId = -1;
        if(reminderTypeStr.equals(MagiCareReminderRecord.REMINDER_TYPE_ONCE_STR)) {
            reminderTypeId = MagiCareReminderRecord.REMINDER_TYPE_ONCE;
        } else if(reminderTypeStr.equals(MagiCareReminderRecord.REMINDER_TYPE_REPEAT_STR)) {
            reminderTypeId = MagiCareReminderRecord.REMINDER_TYPE_REPEAT;
        }
        
        return reminderTypeId;
    }
    
    public String mapReminderTypeIdWithString(int reminderTypeId) {
        String reminderTypeStr = "";
        if(reminderTypeId == MagiCareReminderRecord.REMINDER_TYPE_ONCE) {
            reminderTypeStr = MagiCareReminderRecord.REMINDER_TYPE_ONCE_STR;
        } else if(reminderTypeId == MagiCareReminderRecord.REMINDER_TYPE_REPEAT) {
            reminderTypeStr = MagiCareReminderRecord.REMINDER_TYPE_REPEAT_STR;
        }
        
        return reminderTypeStr;
    } 
    
    public int mapReminderCategoryStringWithId(String reminderCategoryStr) {
        // Matches exact display strings such as "Medicine Intake" to category ids 0 to 4. Anything
        // else yields -1, and matching is case-sensitive.
        int reminderCategoryId = -1;
        if(reminderCategoryStr.equals(MagiCareReminderRecord.REMINDER_CATEGORY_APPOINTMENT_STR)) {
            reminderCategoryId = MagiCareReminderRecord.REMINDER_CATEGORY_APPOINTMENT;
        } else if(reminderCategoryStr.equals(MagiCareReminderRecord.REMINDER_CATEGORY_MEASURE_STR)) {
            reminderCategoryId = MagiCareReminderRecord.REMINDER_CATEGORY_MEASURE;
        } else if(reminderCategoryStr.equals(MagiCareReminderRecord.REMINDER_CATEGORY_STRIP_EXPIRATION_STR)) {
            reminderCategoryId = MagiCareReminderRecord.REMINDER_CATEGORY_STRIP_EXPIRATION;
        } else if(reminderCategoryStr.equals(MagiCareReminderRecord.REMINDER_CATEGORY_TAKE_MEDICINE_STR)) {
            reminderCategoryId = MagiCareReminderRecord.REMINDER_CATEGORY_TAKE_MEDICINE;
        } else if(reminderCategoryStr.equals(MagiCareReminderRecord.REMINDER_CATEGORY_OTHER_STR)) {
            reminderCategoryId = MagiCareReminderRecord.REMINDER_CATEGORY_OTHER;
        }
        
        return reminderCategoryId;
    }
    
    public static String mapReminderCategoryIdWithString(int reminderCategoryId) {
        // Static, so it can be called without an instance. Ids outside 0 to 4 give an empty
        // string.
        String reminderCategoryStr = "";
        if(reminderCategoryId == MagiCareReminderRecord.REMINDER_CATEGORY_APPOINTMENT) {
            reminderCategoryStr = MagiCareReminderRecord.REMINDER_CATEGORY_APPOINTMENT_STR;
        } else if(reminderCategoryId == MagiCareReminderRecord.REMINDER_CATEGORY_MEASURE) {
            reminderCategoryStr = MagiCareReminderRecord.REMINDER_CATEGORY_MEASURE_STR;
        } else if(reminderCategoryId == MagiCareReminderRecord.REMINDER_CATEGORY_STRIP_EXPIRATION) {
            reminderCategoryStr = MagiCareReminderRecord.REMINDER_CATEGORY_STRIP_EXPIRATION_STR;
        } else if(reminderCategoryId == MagiCareReminderRecord.REMINDER_CATEGORY_TAKE_MEDICINE) {
            reminderCategoryStr = MagiCareReminderRecord.REMINDER_CATEGORY_TAKE_MEDICINE_STR;
        } else if(reminderCategoryId == MagiCareReminderRecord.REMINDER_CATEGORY_OTHER) {
            reminderCategoryStr = MagiCareReminderRecord.REMINDER_CATEGORY_OTHER_STR;
        }
        
        return reminderCategoryStr;
    } 
    
    public int mapStatusStringWithId(String statusStr) {
        // Maps "OFF" to 0 and "ON" to 1. Matching is case-sensitive, so "on" gives -1.
        int statusId = -1;
        if(statusStr.equals(MagiCareReminderRecord.REMINDER_STATUS_OFF_STR)) {
            statusId = MagiCareReminderRecord.REMINDER_STATUS_OFF;
        } else if(statusStr.equals(MagiCareReminderRecord.REMINDER_STATUS_ON_STR)) {
            statusId = MagiCareReminderRecord.REMINDER_STATUS_ON;
        }
        
        return statusId;
    }
    
    public String mapReminderStatusIdWithString(int statusId) {
        String statusStr = "";
        if(statusId == MagiCareReminderRecord.REMINDER_STATUS_OFF) {
            statusStr = MagiCareReminderRecord.REMINDER_STATUS_OFF_STR;
        } else if(statusId == MagiCareReminderRecord.REMINDER_STATUS_ON) {
            statusStr = MagiCareReminderRecord.REMINDER_STATUS_ON_STR;
        }
        
        return statusStr;
    }
    
    public int getReminderNumDaysSet(ReminderRecord reminderRec) {
        int i=0,selectedDay,reminderDaySelected=0;
        // Counts the set bits among the low eight bits of reminderDay. Example: reminderDay 0x15
        // (binary 10101) has bits 0, 2 and 4 set, giving 3. Higher bits are ignored.
        for(i=0;i<8;i++) {
            selectedDay = (reminderRec.reminderDay&0xFF) & ((1 << (i))&0xFF);
            if(selectedDay != 0) { // bit is set
                reminderDaySelected++;
            }
        }
        return reminderDaySelected;
    }
    
    public void setReminderSelectedDayValue(ReminderRecord reminderRec,int bitposition,int selectedDay) {
        int bitposcount,selectedDayBitValue=0;
        // Rebuilds the low byte bit by bit, copying every position except bitposition and placing
        // selectedDay there, while bits above 7 are dropped. Example: reminderDay 5 (101) with
        // bitposition 1 and selectedDay 1 gives 7; bitposition 0 with selectedDay 0 gives 4.
        // selectedDay is expected to be 0 or 1.
        for(bitposcount=0;bitposcount<8;bitposcount++) {
            // if not the bit to be set back current reminder day value
            if(bitposcount != bitposition) {
                selectedDayBitValue |= (reminderRec.reminderDay&0xFF) & ((1 << (bitposcount))&0xFF);
            } else {
                selectedDayBitValue |= (selectedDay<<bitposition)&0xFF;
            }
        }
        reminderRec.reminderDay = selectedDayBitValue;
    }
    
    public void setReminderSelectedDay(Context context,TextView viewday,Activity activity,ReminderRecord reminderRec,int bitPosition,int selectedDay) {
        // When no view is given, it is looked up by weekday position (Monday 0 through Sunday 6)
        // in the activity's layout. Other positions leave it null.
        if(viewday==null) {
            switch(bitPosition) {
              case MagiCareReminderRecord.REMINDER_DAY_MONDAY:
                  viewday = (TextView) activity.findViewById(R.id.reminderdaymonday);
                  break;
              case MagiCareReminderRecord.REMINDER_DAY_TUESDAY:
                  viewday = (TextView) activity.findViewById(R.id.reminderdaytuesday);
                  break;
              case MagiCareReminderRecord.REMINDER_DAY_WEDNESDAY:
                  viewday = (TextView) activity.findViewById(R.id.reminderdaywednesday);
                  break;
              case MagiCareReminderRecord.REMINDER_DAY_THURSDAY:
                  viewday = (TextView) activity.findViewById(R.id.reminderdaythrusday);
                  break;
              case MagiCareReminderRecord.REMINDER_DAY_FRIDAY:
                  viewday = (TextView) activity.findViewById(R.id.reminderdayfriday);
                  break;
              case MagiCareReminderRecord.REMINDER_DAY_SATURDAY:
                  viewday = (TextView) activity.findViewById(R.id.reminderdaysaturday);
                  break;
              case MagiCareReminderRecord.REMINDER_DAY_SUNDAY:
                  viewday = (TextView) activity.findViewById(R.id.reminderdaysunday);
                  break;
        }
      }
      // Styling is skipped if no view was found, but the bit below is still updated.
      if(viewday != null) {
          if(selectedDay == 0) {
              viewday.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.reminderdayunselect));
              viewday.setTextColor(Color.parseColor("#000000"));
          } else {
              viewday.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.reminderdayselect));
              viewday.setTextColor(Color.parseColor("#000000"));
          }
      }
      setReminderSelectedDayValue(reminderRec,bitPosition, selectedDay);
    }
    
    protected boolean checkSameDayAlarmSet(ReminderRecord reminderRec,Calendar rc) {
        Calendar calendarDate = Calendar.getInstance();
        boolean sameDay = false;
        int currentActiveAlarmDay,calendarIndex;
        
        // only if future date
        if((rc.getTimeInMillis() - calendarDate.getTimeInMillis())>0 ) {
            // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7). A match therefore needs
            // getCalendarWeekDaysSet to return values in that numbering, not the 0-based Monday
            // positions used in the mask.
            currentActiveAlarmDay = rc.get(Calendar.DAY_OF_WEEK);
            ArrayList<Integer> rcdaySet = reminderRec.getCalendarWeekDaysSet(); 
            for(calendarIndex =0; calendarIndex <rcdaySet.size();calendarIndex++) {
                if(rcdaySet.get(calendarIndex) == currentActiveAlarmDay) {
                    sameDay = true;
                }
            }
        }
        return sameDay;
    }
    
    protected void setReminderAlarm(String MODULE,ReminderRecord reminderRec) {
        // Alarms are scheduled only for reminders whose flag is ON. For OFF, nothing is scheduled
        // or cancelled here.
        if(reminderRec.onOffFlag == MagiCareReminderRecord.REMINDER_STATUS_ON) {   
            Log.v(MODULE,"setReminderAlarm: setting alarm for id: " + reminderRec.id + " token: " + reminderRec.reminderToken);

            Intent myIntent = new Intent(this, MagiCareBroadcastAlarmReceiver.class);

            myIntent.putExtra("reminder_id", reminderRec.id);
            myIntent.putExtra("reminder_token", reminderRec.reminderToken);
            // reminderToken is the request code, so each token gets its own PendingIntent. With
            // flags 0, an existing one with the same token and an equal Intent, extras aside, is
            // reused with its old extras.
            PendingIntent pi = PendingIntent.getBroadcast(this, reminderRec.reminderToken, myIntent, 0);

            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

            Log.v(MODULE,"setReminderAlarm: setting alarm: reminderTime: " + reminderRec.reminderTime);
            // RTC_WAKEUP treats reminderTime as wall-clock epoch milliseconds and wakes the
            // device. Setting again with an equal PendingIntent replaces the earlier alarm for
            // that token.
            am.set(AlarmManager.RTC_WAKEUP, reminderRec.reminderTime, pi);
        }
    }
    
    // We need to retain a 8-bit alpha buffer for this activity.
    @Override
    public void onAttachedToWindow() {
        // Applied once the window is attached, replacing the window's default pixel format.
        super.onAttachedToWindow();
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }
}
