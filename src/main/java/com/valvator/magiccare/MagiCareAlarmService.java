/*
 * Handles a fired reminder alarm. onStartCommand reads the reminder id and token from the intent
 * and starts an asynchronous query for that row through QueryHandler, whose callbacks lead into
 * onQueryResult and onDeleteComplete. If exactly one live record comes back and its stored token
 * equals the intent's token, MagiCareAlarmDisplay is launched. A one-shot reminder is then deleted
 * and the service stops once the delete completes. A repeating reminder is rescheduled through
 * AlarmManager and the service stops at once. Any other result just stops the service.
 */
package com.valvator.magiccare;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class MagiCareAlarmService extends Service {

    /**
     * Tag used by every Log call in this class.
     */
    String className = "MagiCareAlarmService";
    int myID = 1234;
    Notification notice;
    private Intent intent;

    /**
     * Set on each start and read by onQueryResult, so a later start replaces the id and token that
     * the result is checked against.
     */
    String reminderId = null;
    int reminderToken = 0;
    private QueryHandler mQueryHandler;

    /**
     * START_REDELIVER_INTENT makes the system restart the service with the same intent if its
     * process is killed before stopSelf runs.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(className, "onStartCommand ------- S");
        super.onCreate();

        reminderId = intent.getStringExtra("reminder_id");
        reminderToken = intent.getIntExtra("reminder_token", 0);
        // A new handler is made on each start; AsyncQueryHandler delivers its callbacks on the
        // thread that created it, here the service's main thread.
        mQueryHandler = new QueryHandler(this);

        Log.v(className, "reminder_id: " + reminderId);
        Log.v(className, "reminder_token: " + reminderToken);

        // The query returns at once; the work continues in QueryHandler.onQueryComplete.
        queryReminderRecord(reminderId);
        Log.v(className, "onStartCommand ------- E");
        return START_REDELIVER_INTENT;
    }

    public void stopService() {

        Log.v(className, "stopService ------- S");

        Log.v(className, "stopService ------- E");

    }

    /**
     * Binding is not offered: null is returned after the binding intent is kept in a field.
     */
    public IBinder onBind(Intent arg0) {
        intent = arg0;
        return null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    protected boolean queryReminderRecord(String reminderRecId) {
        // The id string is parsed as an int and widened to long, so for example "42" gives
        // CONTENT_URI with /42 appended.
        long id = Integer.parseInt(reminderRecId);
        Uri uri = ContentUris.withAppendedId(MagiCareContract.MagiCareReminderRecord.CONTENT_URI, id);
        // Token 1 marks a reminder query, and onQueryComplete switches on it. No selection is
        // passed, so the URI alone picks the row.
        mQueryHandler.startQuery(1, null, uri, null, null, null, null);
        return true;
    }

    protected boolean deleteReminderRecord(ReminderRecord reminderRecord) {
        long id = Integer.parseInt(reminderRecord.id);
        Uri uri = ContentUris.withAppendedId(MagiCareContract.MagiCareReminderRecord.CONTENT_URI, id);
        // Token 2 marks the delete; its completion arrives in QueryHandler.onDeleteComplete.
        mQueryHandler.startDelete(2, null, uri, null, null);
        return true;
    }

    private void onQueryResult(int token, ArrayList<?> recordList) {

        Log.v(className, "onQueryResult ------- S");
        // Stays true on every path except a one-shot delete, where stopping waits for the delete
        // callback.
        boolean stopSelf = true;
        // A null list, or any count other than one, skips straight to stopping.
        if ((recordList != null) &&
                (recordList.size() == 1)) {
            Log.v(className, "onQueryResult: found record ");
            ReminderRecord reminderRecord = (ReminderRecord)recordList.get(0);
            // A deleteFlag of 0 means the record is live; any other value ends here.
            if (reminderRecord.deleteFlag == 0) {
                Log.v(className, "onQueryResult: record exists");
                // Only an alarm carrying the record's current token is shown; an alarm with any
                // other token is ignored.
                if (reminderToken == reminderRecord.reminderToken) {
                    Log.v(className, "reminder token matches: show notification");
                    String appName = getResources().getText(R.string.app_name).toString();
                    // The text reads "Alarm for ", then the category string mapped by
                    // MagiCareDBHelperActivity, then " : " and the reminder name.
                    String notificationText = "Alarm for " +
                            MagiCareDBHelperActivity.mapReminderCategoryIdWithString(reminderRecord.reminderCategory) +
                            " : " +
                            reminderRecord.name;
                    String notificationTitle = appName + " alarm expiry";
                    Intent magiCareAlarmIntent = new Intent(getApplicationContext(), MagiCareAlarmDisplay.class);
                    magiCareAlarmIntent.putExtra(MagiCareAlarmDisplay.ALARM_TITLE_KEY, notificationTitle);
                    magiCareAlarmIntent.putExtra(MagiCareAlarmDisplay.ALARM_CATEGORY_TYPE_KEY, "single");
                    magiCareAlarmIntent.putExtra(MagiCareAlarmDisplay.ALARM_STRING_KEY, notificationText);
                    magiCareAlarmIntent.putExtra(MagiCareAlarmDisplay.ALARM_URI_KEY, reminderRecord.reminderUri);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                    // context. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                    // instance in its task.
                    magiCareAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getApplicationContext().startActivity(magiCareAlarmIntent);
                    // Delete the record from the DB if it is a one shot reminder
                    if (reminderRecord.reminderType == 0) {
                        deleteReminderRecord(reminderRecord);
                        stopSelf = false;
                    }
                    // Reset the alarm for a repeating reminder
                    else {
                        // The next alarm keeps the stored time of day but is counted from today's
                        // date.
                        Calendar currentTimeCalender = Calendar.getInstance();
                        Calendar reminderRecordCalender = Calendar.getInstance();
                        reminderRecordCalender.setTimeInMillis(reminderRecord.reminderTime);
                        // set(year, month, day) replaces only the date, so the stored hour,
                        // minute, second and millisecond stay.
                        reminderRecordCalender.set(currentTimeCalender.get(Calendar.YEAR),
                                currentTimeCalender.get(Calendar.MONTH),
                                currentTimeCalender.get(Calendar.DAY_OF_MONTH));
                        // The record supplies the number of days to the next alarm, given today's
                        // day of the week.
                        int calendarDaysForNextAlarm = reminderRecord.getCalendarDaysForNextAlarm(
                                reminderRecordCalender.get(Calendar.DAY_OF_WEEK));
                        int alarmHour = reminderRecordCalender.get(Calendar.HOUR_OF_DAY);
                        int alarmMin = reminderRecordCalender.get(Calendar.MINUTE);
                        // Hour and minute are zeroed here and added back below; the seconds and
                        // milliseconds of the stored time are kept.
                        reminderRecordCalender.set(Calendar.HOUR_OF_DAY, 0);
                        reminderRecordCalender.set(Calendar.MINUTE, 0);

                        // 86,400,000 ms; the product is computed in int before widening, and it
                        // fits.
                        long TwentryFourHourintervalMillis = 60 * 60 * 24 * 1000;
                        long alarmIntervalMillis = (TwentryFourHourintervalMillis * calendarDaysForNextAlarm);
                        // Example: with a stored time of 07:30 and a day count of 2, today's
                        // midnight plus 172,800,000 plus 25,200,000 plus 1,800,000 gives 07:30 two
                        // days later.
                        long alarmTimeInMillis = reminderRecordCalender.getTimeInMillis() +
                                alarmIntervalMillis +
                                (alarmHour * 60 * 60 * 1000) +
                                (alarmMin * 60 * 1000);
                        Log.v(className, "Setting alarm: alarmTimeInMillis: " + alarmTimeInMillis);
                        setReminderAlarm(reminderRecord, alarmTimeInMillis);
                    }
                }
                else {
                    Log.v(className, "reminder token doesn't match: exit");
                }
            }
            else {
                Log.v(className, "onQueryResult: record deleted: exit");
            }
        }
        // Every path that is not waiting on a delete stops the service here.
        if (stopSelf == true) {
            stopSelf();
        }
        Log.v(className, "onQueryResult ------- E");
    }

    /**
     * Reached through the handler when the one-shot delete ends; the deleted row count is not
     * checked.
     */
    protected void onDeleteComplete(int token, Object cookie, int result) {
        Log.v(className, "onDeleteComplete ------- S");
        stopSelf();
        Log.v(className, "onDeleteComplete ------- E");
    }

    /**
     * Turns cursor results into ReminderRecord objects for the enclosing service. It is an inner
     * class so it can call the service's methods.
     */
    private final class QueryHandler extends AsyncQueryHandler {

        public QueryHandler(Context context) {
            super(context.getContentResolver());
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

            // A null or empty cursor reaches onQueryResult as a null list, so the service stops.
            if ((cursor != null) &&
                    (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                switch (token) {
                    case 1:
                        ArrayList<ReminderRecord> reminderRecordList = new ArrayList<ReminderRecord>();
                        // Reads at most getCount rows, stopping early when moveToNext fails; each
                        // column is looked up by name.
                        for (int numReminderRecords = cursor.getCount(); numReminderRecords > 0; numReminderRecords--) {
                            ReminderRecord reminderRecord = new ReminderRecord(
                                    cursor.getString(cursor.getColumnIndex("_id")),
                                    cursor.getInt(cursor.getColumnIndex("reminder")),
                                    cursor.getString(cursor.getColumnIndex("name")),
                                    cursor.getInt(cursor.getColumnIndex("deleteFlag")),
                                    cursor.getInt(cursor.getColumnIndex("onOffFlag")),
                                    cursor.getInt(cursor.getColumnIndex("category")),
                                    cursor.getInt(cursor.getColumnIndex("type")),
                                    cursor.getString(cursor.getColumnIndex("shoppingId")),
                                    cursor.getInt(cursor.getColumnIndex("token")),
                                    cursor.getLong(cursor.getColumnIndex("time")),
                                    cursor.getInt(cursor.getColumnIndex("day")),
                                    cursor.getString(cursor.getColumnIndex("uri")),
                                    cursor.getLong(cursor.getColumnIndex("created")),
                                    cursor.getLong(cursor.getColumnIndex("modified")));

                            reminderRecordList.add(reminderRecord);
                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                        // Reported with token 1; any other token with rows falls through without
                        // calling onQueryResult.
                        onQueryResult(1, reminderRecordList);
                        break;
                    default:
                        break;
                }

            } else {
                onQueryResult(token, null);
            }

            // Closed after the records are built, since every value has already been copied out of
            // the cursor.
            if (cursor != null) {
                cursor.close();
            }
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            // Stop the service once a one shot reminder has been deleted
            MagiCareAlarmService.this.onDeleteComplete(token, cookie, result);
        }
    }

    /**
     * Only reminders whose onOffFlag is 1 get a new alarm; otherwise nothing is scheduled.
     */
    private void setReminderAlarm(ReminderRecord reminderRecord, long reminderTime) {
        if (reminderRecord.onOffFlag == 1) {
            Log.v(className,
                    "setReminderAlarm: setting alarm for id: " + reminderRecord.id +
                            " token: " + reminderRecord.reminderToken);
            Intent alarmIntent = new Intent(this, MagiCareBroadcastAlarmReceiver.class);
            alarmIntent.putExtra("reminder_id", reminderRecord.id);
            alarmIntent.putExtra("reminder_token", reminderRecord.reminderToken);
            // The request code is the reminder token, so each token gets its own PendingIntent;
            // the extras use the same names onStartCommand reads.
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(this, reminderRecord.reminderToken, alarmIntent, 0);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Log.v(className, "setReminderAlarm: setting alarm: reminderTime: " + reminderTime);
            // RTC_WAKEUP uses wall-clock time and wakes the device. Setting an equal PendingIntent
            // replaces the alarm already scheduled for it.
            am.set(AlarmManager.RTC_WAKEUP, reminderTime, pendingIntent);
        }
    }

    /**
     * Builds a status bar notification that opens MagiCareReminder when tapped.
     */
    private void generateNotification(Context context, ReminderRecord reminderRecord, String title, String message) {
        Log.v(className, "generateNotification ------- S");

        long when = System.currentTimeMillis(); // notification time
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.glucare_icon, message, when);
        Intent notificationIntent = new Intent(context, MagiCareReminder.class);
        Log.v(className, "generateNotification record id: " +
                reminderRecord.id +
                " shopping id: " +
                reminderRecord.shoppingItemId);
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, title, message, intent);
        // AUTO_CANCEL removes the notification on tap; INSISTENT repeats the sound until it is
        // cancelled or opened.
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        // Vibrate, and play the reminder's sound or the default one
        notification.defaults = Notification.DEFAULT_VIBRATE;
        if (!TextUtils.isEmpty(reminderRecord.reminderUri)) {
            notification.sound = Uri.parse(reminderRecord.reminderUri);
        } else {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        // The reminder token is the notification id, so a later notice for the same token replaces
        // this one.
        notificationManager.notify(reminderRecord.reminderToken, notification);

        Log.v(className, "generateNotification ------- E");
    }


}
