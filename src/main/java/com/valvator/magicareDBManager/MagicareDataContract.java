/*
 * Defines the shared constants through which a content provider and its clients agree on addresses
 * and schema: one authority, and per-table URIs, MIME types, table names, column names and default
 * sort orders. Each of the three nested classes describes one table (medicine, blood glucose,
 * exercise) and builds its URIs by joining the same scheme, the shared AUTHORITY and a
 * table-specific path. All three inherit _ID from BaseColumns and declare identical column
 * strings. The first two classes also carry integer code sequences, most built by chaining +1 from
 * a starting value. There is no mutable state; the Uri fields are created once by Uri.parse when
 * each nested class is initialized.
 */
package com.valvator.magicareDBManager;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MagicareDataContract {

    /**
     * Every URI below embeds this string. Android delivers a content URI only to the provider
     * registered under the same authority, so both sides must use this exact value.
     */
    public static final String AUTHORITY = "com.valvator.magicareDBManager.MagicareDataProvider";

    /**
     * Implementing BaseColumns brings in _ID and _COUNT, so callers can use those names next to
     * the columns declared here.
     */
    public static final class MagicareMedicineRecord implements BaseColumns {

        /**
         * The private constructor leaves the class as a pure constant holder that nothing can
         * instantiate.
         */
        private MagicareMedicineRecord() {
        }

        private static final String SCHEME = "content://";

        /*-----------------------------------Path definations------------------------------------------------------*/

        private static final String PATH_MEDICINE_RECORD = "/hMedicineRecord";

        /**
         * The trailing slash lets a row id be joined as plain text: "/hMedicineRecord/" plus 5
         * gives "/hMedicineRecord/5".
         */
        private static final String PATH_MEDICINE_RECORD_ID = "/hMedicineRecord/";

        /**
         * This is an index into Uri.getPathSegments(). For ".../hMedicineRecord/5" the segments
         * are "hMedicineRecord" and "5", and the authority is not one of them, so index 1 holds
         * the row id.
         */
        public static final int MAGICARE_MEDICINE_RECORD_ID_PATH_POSITION = 1;

        /*------------------------------------URIs----------------------------------------------------------------*/

        public static final Uri CONTENT_URI = Uri
                .parse(SCHEME + AUTHORITY + PATH_MEDICINE_RECORD);

        /**
         * These Uri values are not compile-time constants. They are parsed once at class
         * initialization and shared by every caller.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri
                .parse(SCHEME + AUTHORITY + PATH_MEDICINE_RECORD_ID);

        /**
         * In UriMatcher notation the trailing '#' is a wildcard for one numeric path segment.
         */
        public static final Uri CONTENT_ID_URI_PATTERN = Uri
                .parse(SCHEME + AUTHORITY + PATH_MEDICINE_RECORD_ID + "/#");


        /*---------------------------------- MIME types---------------------------------------------------------------*/
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mmt.magicare.hMedicineRecord";

        /**
         * Android convention: a vnd.android.cursor.dir type describes a multi-row result, as in
         * CONTENT_TYPE, and a vnd.android.cursor.item type describes a single row.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mmt.magicare.hMedicineRecord";

        /**
         * The table name differs from the URI path segment, so code has to map each path to its
         * table and cannot reuse the segment as the table name.
         */
        public static final String TABLE_NAME = "Medicine";

        /**
         * The three classes define identical column strings. A key built from one class's constant
         * therefore names the same column in another class's table.
         */
        public static final String COLUMN_NAME_DTAE = "Date";

        public static final String COLUMN_NAME_TIME = "Time";

        public static final String COLUMN_NAME_DATE_TIME_IN_MS = "Date_Time_ms";

        public static final String COLUMN_NAME_TYPE = "Type";

        /**
         * Same text as PATH_MEDICINE_RECORD without the leading slash.
         */
        public static final String MEDICINE_RECORD = "hMedicineRecord";

        public static final String COLUMN_NAME_USER_ID = "UserId";

        public static final String COLUMN_NAME_VALUE = "Value";

        public static final String COLUMN_NAME_NOTE = "Note";

        public static final String COLUMN_NAME_ENTERY = "Entry";

        public static final String COLUMN_NAME_METER_ADDRESS = "Meteraddress";

        public static final String COLUMN_NAME_SYNC_STATUS = "SyncStatus";

        public static final String COLUMN_NAME_DATA_SOURCE = "DataSource";

        /**
         * This is an SQL ORDER BY fragment, "UserId ASC". Rows that share a UserId come back in no
         * defined order relative to each other.
         */
        public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_USER_ID + " ASC";

        /**
         * The operator codes run 0 through 9, each one defined as the previous plus 1. Inserting a
         * constant in the middle shifts every later value, which changes the meaning of codes
         * already stored.
         */
        public static final int SERVICE_OPERATOR_AIRTEL = 0;

        public static final int SERVICE_OPERATOR_VODAPHONE = SERVICE_OPERATOR_AIRTEL + 1;

        public static final int SERVICE_OPERATOR_IDEA = SERVICE_OPERATOR_VODAPHONE + 1;

        public static final int SERVICE_OPERATOR_CELLONE = SERVICE_OPERATOR_IDEA + 1;

        public static final int SERVICE_OPERATOR_UNINOR = SERVICE_OPERATOR_CELLONE + 1;

        public static final int SERVICE_OPERATOR_INDICOM = SERVICE_OPERATOR_UNINOR + 1;

        public static final int SERVICE_OPERATOR_DOLPHIN = SERVICE_OPERATOR_INDICOM + 1;

        public static final int SERVICE_OPERATOR_RELIANCE = SERVICE_OPERATOR_DOLPHIN + 1;

        public static final int SERVICE_OPERATOR_AIRCEL = SERVICE_OPERATOR_RELIANCE + 1;

        public static final int SERVICE_OPERATOR_ONMOBILE = SERVICE_OPERATOR_AIRCEL + 1;

        /**
         * Ten, one past ONMOBILE (9). It can serve as a count or an exclusive upper bound.
         */
        public static final int SERVICE_OPERATOR_MAX = SERVICE_OPERATOR_ONMOBILE + 1;

        /**
         * These codes are set by hand and do not follow declaration order: DAY 1, WEEK 2, MONTH 3,
         * SMS 4, YEAR 5, MINUTE 6. The chained ones continue from MINUTE as SECOND 7, HOUR 8 and
         * TONE 9, so no two share a value.
         */
        public static final int SERVICE_CONTENT_TYPE_YEAR = 5;

        public static final int SERVICE_CONTENT_TYPE_MONTH = 3;

        public static final int SERVICE_CONTENT_TYPE_WEEK = 2;

        public static final int SERVICE_CONTENT_TYPE_DAY = 1;

        public static final int SERVICE_CONTENT_TYPE_SMS = 4;

        public static final int SERVICE_CONTENT_TYPE_MINUTE = 6;

        public static final int SERVICE_CONTENT_TYPE_SECOND = SERVICE_CONTENT_TYPE_MINUTE + 1;

        public static final int SERVICE_CONTENT_TYPE_HOUR = SERVICE_CONTENT_TYPE_SECOND + 1;

        public static final int SERVICE_CONTENT_TYPE_TONE = SERVICE_CONTENT_TYPE_HOUR + 1;

        /**
         * Language codes start at 1: ONLY_ENGLISH is 1 and HINDI_ENGLISH is 2.
         */
        public static final int SERVICE_CONTENT_LANGUAGE_ONLY_ENGLISH = 1;

        public static final int SERVICE_CONTENT_LANGUAGE_HINDI_ENGLISH = SERVICE_CONTENT_LANGUAGE_ONLY_ENGLISH + 1;
    }

    /**
     * Same layout as the medicine class, but for the "BGSh" table and the hBloodGlucoseRecord
     * path, plus its own code sequences.
     */
    public static final class MagicareBloodGlucoseRecord implements BaseColumns {

        private MagicareBloodGlucoseRecord() {
        }

        private static final String SCHEME = "content://";

        /*-----------------------------------Path defination----------------------------------*/

        private static final String PATH_BG_RECORD = "/hBloodGlucoseRecord";

        private static final String PATH_BG_RECORD_ID = "/hBloodGlucoseRecord/";

        /**
         * For ".../hBloodGlucoseRecord/7", path segment 1 is "7".
         */
        public static final int MAGICARE_BG_RECORD_ID_PATH_POSITION = 1;

        /*--------------------------------URIs---------------------------------------------*/

        public static final Uri CONTENT_URI = Uri
                .parse(SCHEME + AUTHORITY + PATH_BG_RECORD);

        public static final Uri CONTENT_ID_URI_BASE = Uri
                .parse(SCHEME + AUTHORITY + PATH_BG_RECORD_ID);

        public static final Uri CONTENT_ID_URI_PATTERN = Uri
                .parse(SCHEME + AUTHORITY + PATH_BG_RECORD_ID + "/#");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mmt.magicare.hBloodGlucoseRecord";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mmt.magicare.hBloodGlucoseRecord";

        /*-----------------------------------Table----------------------------------*/
        public static final String TABLE_NAME = "BGSh";

        public static final String COLUMN_NAME_DTAE = "Date";

        public static final String COLUMN_NAME_TIME = "Time";

        public static final String COLUMN_NAME_DATE_TIME_IN_MS = "Date_Time_ms";

        public static final String COLUMN_NAME_TYPE = "Type";

        public static final String BG_RECORD = "hBloodGlucoseRecord";

        public static final String COLUMN_NAME_USER_ID = "UserId";

        public static final String COLUMN_NAME_VALUE = "Value";

        public static final String COLUMN_NAME_NOTE = "Note";

        public static final String COLUMN_NAME_ENTERY = "Entry";

        public static final String COLUMN_NAME_METER_ADDRESS = "Meteraddress";

        public static final String COLUMN_NAME_SYNC_STATUS = "SyncStatus";

        public static final String COLUMN_NAME_DATA_SOURCE = "DataSource";

        public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_USER_ID + " ASC";

        /**
         * Positions run from 0 (RESERVE1) to 11 (ASTRO). MAIN_MENU_END is 12, one past the last
         * main-menu entry.
         */
        public static final int SERVICE_POS_RESERVE1 = 0;

        public static final int SERVICE_POS_CALLER_RINGTONE = SERVICE_POS_RESERVE1 + 1;

        public static final int SERVICE_POS_CRICKET = SERVICE_POS_CALLER_RINGTONE + 1;

        public static final int SERVICE_POS_WIN_PRIZE = SERVICE_POS_CRICKET + 1;

        public static final int SERVICE_POS_RADIO = SERVICE_POS_WIN_PRIZE + 1;

        public static final int SERVICE_POS_RESERVE2 = SERVICE_POS_RADIO + 1;

        public static final int SERVICE_POS_JOKES = SERVICE_POS_RESERVE2 + 1;

        public static final int SERVICE_POS_LOVE = SERVICE_POS_JOKES + 1;

        public static final int SERVICE_POS_DEVOTION = SERVICE_POS_LOVE + 1;

        public static final int SERVICE_POS_CINEMA = SERVICE_POS_DEVOTION + 1;

        public static final int SERVICE_POS_NEWS = SERVICE_POS_CINEMA + 1;

        public static final int SERVICE_POS_ASTRO = SERVICE_POS_NEWS + 1;

        public static final int SERVICE_POS_MAIN_MENU_END = SERVICE_POS_ASTRO + 1;

        /**
         * The devotion sub-positions start at MAIN_MENU_END, not past it, so HINDUISM is also 12.
         * A comparison against MAIN_MENU_END therefore cannot tell it apart from HINDUISM. The
         * chain continues ISLAM 13, SIKHISM 14, CHRISTIANITY 15, JANISM 16.
         */
        public static final int SERVICE_POS_DEVOTION_HINDUISM = SERVICE_POS_MAIN_MENU_END;

        public static final int SERVICE_POS_DEVOTION_ISLAM = SERVICE_POS_DEVOTION_HINDUISM + 1;

        public static final int SERVICE_POS_DEVOTION_SIKHISM = SERVICE_POS_DEVOTION_ISLAM + 1;

        public static final int SERVICE_POS_DEVOTION_CHRISTIANITY = SERVICE_POS_DEVOTION_SIKHISM + 1;

        public static final int SERVICE_POS_DEVOTION_JANISM = SERVICE_POS_DEVOTION_CHRISTIANITY + 1;

        /**
         * Seventeen, one past JANISM (16).
         */
        public static final int SERVICE_POS_MAX = SERVICE_POS_DEVOTION_JANISM + 1;

        /**
         * At -1 this lies below every position from 0 to 17, so it never equals any of them.
         */
        public static final int BG_DEFAULT_PARENT = -1;

        /*--------------------------------------------SERVICE TYPE----------------------------*/

        public static final int SERVICE_TYPE_SMS = 1;

        /**
         * Service types are set by hand from 1 (SMS) to 9 (WAP), with no gaps.
         */
        public static final int SERVICE_TYPE_IVR = 2;

        public static final int SERVICE_TYPE_IVR_RADIO = 3;

        public static final int SERVICE_TYPE_RING_TONE = 4;

        public static final int SERVICE_TYPE_ASTRO = 5;

        public static final int SERVICE_TYPE_DEVOTION = 6;

        public static final int SERVICE_TYPE_CONTEST = 7;

        public static final int SERVICE_TYPE_PNR = 8;

        public static final int SERVICE_TYPE_WAP = 9;

        /**
         * Unlike the other MAX constants, this one equals the last valid value (WAP, 9). It is an
         * inclusive bound, so a loop over the types must use <=.
         */
        public static final int SERVICE_TYPE_MAX = SERVICE_TYPE_WAP;

        /**
         * This sequence is independent of SERVICE_TYPE. SMS_SERVICE_TYPE_SUBSCRIPTION and
         * SERVICE_TYPE_SMS are both 1, so a code is meaningful only together with the field it
         * came from.
         */
        public static final int SMS_SERVICE_TYPE_SUBSCRIPTION = 1;

        public static final int SMS_SERVICE_TYPE_ONE_TIME = 2;

        public static final int SMS_SERVICE_TYPE_PULL = 3;

    }

    /**
     * The URI path uses the segment hExreciseRecord exactly as written, and the MIME types use the
     * vnd.mmt.momagic prefix rather than vnd.mmt.magicare. Any matching must use these strings
     * unchanged.
     */
    public static final class MagicareExerciseRecord implements BaseColumns {

        private MagicareExerciseRecord() {
        }

        private static final String SCHEME = "content://";

        /*-----------------------------------Path defination----------------------------------*/

        private static final String PATH_EXERCISE_RECORD = "/hExreciseRecord";

        private static final String PATH_EXERCISE_RECORD_ID = "/hExreciseRecord/";

        /**
         * For ".../hExreciseRecord/3", path segment 1 is "3".
         */
        public static final int MAGICARE_EXERCISE_RECORD_ID_PATH_POSITION = 1;

        /*--------------------------------URIs---------------------------------------------*/

        public static final Uri CONTENT_URI = Uri
                .parse(SCHEME + AUTHORITY + PATH_EXERCISE_RECORD);

        public static final Uri CONTENT_ID_URI_BASE = Uri
                .parse(SCHEME + AUTHORITY + PATH_EXERCISE_RECORD_ID);

        public static final Uri CONTENT_ID_URI_PATTERN = Uri
                .parse(SCHEME + AUTHORITY + PATH_EXERCISE_RECORD_ID + "/#");

        /**
         * The dir type labels multi-row results from CONTENT_URI, and the item type labels single
         * rows addressed by id.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mmt.momagic.hExerciseRecord";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mmt.momagic.hExerciseRecord";

        /*-----------------------------------Table----------------------------------*/
        public static final String TABLE_NAME = "Exercise";

        /**
         * These are the same column strings as the other two classes, applied here to the
         * "Exercise" table.
         */
        public static final String COLUMN_NAME_DTAE = "Date";

        public static final String COLUMN_NAME_TIME = "Time";

        public static final String COLUMN_NAME_DATE_TIME_IN_MS = "Date_Time_ms";

        public static final String COLUMN_NAME_TYPE = "Type";

        public static final String EXERCISE_RECORD = "hExreciseRecord";

        public static final String COLUMN_NAME_USER_ID = "UserId";

        public static final String COLUMN_NAME_VALUE = "Value";

        public static final String COLUMN_NAME_NOTE = "Note";

        public static final String COLUMN_NAME_ENTERY = "Entry";

        public static final String COLUMN_NAME_METER_ADDRESS = "Meteraddress";

        public static final String COLUMN_NAME_SYNC_STATUS = "SyncStatus";

        public static final String COLUMN_NAME_DATA_SOURCE = "DataSource";

        /**
         * Sorts by UserId descending, the reverse of the ascending defaults in the other two
         * classes.
         */
        public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_USER_ID + " DESC";

    }

}
