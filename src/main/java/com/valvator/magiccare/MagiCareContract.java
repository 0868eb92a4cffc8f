package com.valvator.magiccare;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * MagiCare database table and associated column definitions
 */
public final class MagiCareContract {
    /**
     * This class holds constants only, and the private constructor blocks instantiation.
     */
    private MagiCareContract() {}
 // Primary authority for the provider
    public static final String AUTHORITY = "com.valvator.provider.MagiCare";
    

    /**
     * Table T1 Reminder - list of reminders (alarm's/notifications) set by user -stripExpiration, doctor appointment, vaccination...
     */
    public static final class MagiCareReminderRecord implements BaseColumns {

        /*
         * Since this class can't be instantiated, make the constructor private.
         */
        private MagiCareReminderRecord() {
        }

        /**
         * The table name
         */
        public static final String TABLE_NAME = "health_reminder_record";

        /**
         * The scheme part for this provider's URI
         */
        private static final String SCHEME = "content://";

        /**
         * Path parts for the URIs
         */
        private static final String PATH_H_REMINDER = "/hReminderRecord";
        private static final String PATH_H_REMINDER_ID = "/hReminderRecord/";

        /**
         * 0-relative position of a reminder ID segment in the path part of a reminder ID URI
         */
        public static final int H_REMINDER_ID_PATH_POSITION = 1;

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI =  Uri.parse(SCHEME + AUTHORITY + PATH_H_REMINDER);

        /**
         * The content URI base for a single reminder. Callers must
         * append a numeric reminder id to this Uri to retrieve a reminder
         */
        public static final Uri CONTENT_ID_URI_BASE
            = Uri.parse(SCHEME + AUTHORITY + PATH_H_REMINDER_ID);

        /**
         * The content URI match pattern for a single reminder, specified by its ID. Use this to match
         * incoming URIs or to construct an Intent.
         */
        public static final Uri CONTENT_ID_URI_PATTERN
            = Uri.parse(SCHEME + AUTHORITY + PATH_H_REMINDER_ID + "/#");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of reminders.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.bioptic.hReminderRecord";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single reminder.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.bioptic.hReminderRecord";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "reminder DESC";

        /**
         * This is the same text as the CONTENT_URI path segment, without its slash.
         */
        public static final String HEALTH_REMINDER = "hReminderRecord";
        /*
         * Column definitions
         */
        /**
         * Column name for the timeInMillis that the reminder is created.
         * <P>Type: INTEGER (long-epoch time from 1970)</P>
         */
        public static final String COLUMN_NAME_CREATE_DATE = "created";

        /**
         * Column name for the timeInMillis that the reminder is modified.
         * <P>Type: INTEGER (long-epoch time from 1970)</P>
         */
        public static final String COLUMN_NAME_MODIFICATION_DATE = "modified";

        /**
         * Column name for the reminder value - Reminder sort order
         * <P>Type: INTEGER</P>
         */
        public static final String COLUMN_NAME_REMINDER = "reminder";

        /**
         * Column name for the reminderType - One time, repeat...
         * <P>Type: INTEGER</P>
         */
        public static final String COLUMN_NAME_REMINDER_TYPE = "type";

        /**
         * These ints are what the type column stores. The _STR labels are matched exactly and
         * case-sensitively by mapReminderTypeStringWithId, so renaming a label changes which input
         * parses. An unmatched string maps to -1.
         */
        public static final int REMINDER_TYPE_ONCE = 0;
        public static final int REMINDER_TYPE_REPEAT = 1;
        public static final String REMINDER_TYPE_ONCE_STR = "Single";
        public static final String REMINDER_TYPE_REPEAT_STR = "Repeat";

        /**
         * Column name for the reminder category - Strip expiration, take medicine
         * <P>Type: INTEGER</P>
         */
        public static final String COLUMN_NAME_REMINDER_CATEGORY = "category";

        /**
         * These ints, 0 to 4, are what the category column stores. Their _STR labels are matched
         * exactly by the category mapping methods; an unknown id maps to an empty string.
         */
        public static final int REMINDER_CATEGORY_MEASURE = 0;
        public static final int REMINDER_CATEGORY_TAKE_MEDICINE = 1;
        public static final int REMINDER_CATEGORY_APPOINTMENT = 2;
        public static final int REMINDER_CATEGORY_STRIP_EXPIRATION = 3;
        public static final int REMINDER_CATEGORY_OTHER = 4;
        public static final String REMINDER_CATEGORY_MEASURE_STR = "Add Record";
        public static final String REMINDER_CATEGORY_TAKE_MEDICINE_STR = "Medicine Intake";
        public static final String REMINDER_CATEGORY_APPOINTMENT_STR = "Appointment";
        public static final String REMINDER_CATEGORY_STRIP_EXPIRATION_STR = "Strip Expiration";
        public static final String REMINDER_CATEGORY_OTHER_STR = "Other";

        /**
         * Column name for the reminder name
         * <P>Type: TEXT</P>
         */
        public static final String COLUMN_NAME_REMINDER_NAME = "name";

        /**
         * Column name for the shopping item id of the reminder
         * <P>Type: TEXT</P>
         */
        public static final String COLUMN_NAME_REMINDER_SHOPPING_ID = "shoppingId";

        /**
         * Column name for the reminder time
         * <P>Type: INTEGER</P>
         */
        public static final String COLUMN_NAME_REMINDER_TIME = "time";

        /**
         * Column name for the reminder day
         * <P>Type: INTEGER</P>
         */
        public static final String COLUMN_NAME_REMINDER_DAY = "day";

        /**
         * Column name for the reminder on/off status
         * <P>Type: INTEGER</P>
         */
        public static final String COLUMN_NAME_ONOFF_FLAG = "onOffFlag";
        /**
         * These are the values of the onOffFlag column. setReminderAlarm schedules an alarm only
         * for REMINDER_STATUS_ON (1).
         */
        public static final int REMINDER_STATUS_OFF = 0;
        public static final int REMINDER_STATUS_ON = 1;
        public static final String REMINDER_STATUS_OFF_STR = "OFF";
        public static final String REMINDER_STATUS_ON_STR = "ON";

        /*
        * Day Of Week Start From Monday
        */
        public static final int REMINDER_DAY_MONDAY = 0;
        /**
         * Like MONDAY, each day constant is a bit position in the day column, not a
         * Calendar.DAY_OF_WEEK value. Example: day 0x41 has bits 0 and 6 set, meaning Monday and
         * Sunday.
         */
        public static final int REMINDER_DAY_TUESDAY = 1;
        public static final int REMINDER_DAY_WEDNESDAY = 2;
        public static final int REMINDER_DAY_THURSDAY = 3;
        public static final int REMINDER_DAY_FRIDAY = 4;
        public static final int REMINDER_DAY_SATURDAY = 5;
        public static final int REMINDER_DAY_SUNDAY = 6;


        /**
         * Column name for the reminder delete status
         * <P>Type: INTEGER</P>
         */
        public static final String COLUMN_NAME_DELETE_FLAG = "deleteFlag";

        /**
         * Column name for the token associated with the Reminder record on success of DB completion. Token will be used to identify the record during DB op completion
         * It will be used for updating or deleting the alarm
         * Type: INTEGER
         */
        public static final String COLUMN_NAME_REMINDER_TOKEN = "token";

        /**
         * Column name for the uri of the reminder record.
         * <P>Type: TEXT</P>
         */
        public static final String COLUMN_NAME_REMINDER_URI = "uri";

    }
}
