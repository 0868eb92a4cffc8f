/*
 * Runs blood-glucose reads and writes against MagicareBloodGlucoseRecord.CONTENT_URI on a
 * background thread through an AsyncQueryHandler, and reports each outcome to the caller's
 * Handler. The public query, insert, delete and update methods build a selection or ContentValues,
 * and the write methods also set the shared static dirty flag. Each then starts an asynchronous
 * operation tagged with a token. The inner handler's completion callbacks turn the cursor or row
 * count into record objects or a success flag, and post a message whose what is 1, with a boolean
 * under "db_helper_result_value". Query rows are kept in recordList for getDBRecords, and the
 * record held for a delete is checked again when the delete removes no rows.
 */
package com.valvator.magicareDBManager;

import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valvator.magicareDBManager.MagicareDataContract.MagicareBloodGlucoseRecord;

import java.util.ArrayList;

public class MagicareDataDBHelper {

    /**
     * Tokens tag each async operation so the shared completion callbacks can tell which request
     * finished; two delete tokens exist because they act differently when no rows are removed.
     */
    public static final int TOKEN_DB_QUERY_BG_RECORD = 0;
    public static final int TOKEN_DB_INSERT_BG_RECORD = 3;
    public static final int TOKEN_DB_DELETE_BG_RECORD = 6;
    public static final int TOKEN_DB_DELETE_BG_RECORD_BEF_INSERT = 7;
    public static final int TOKEN_DB_UPDATE_BG_RECORD = 11;

    /**
     * Values callers pass as searchType to queryBloodGlucoseRecord.
     */
    public static final int BG_RECORD_SEARCH_TYPE_ALL_RECORDS = 1;
    public static final int BG_RECORD_SEARCH_TYPE_COMMON_PARENT = 2;
    public static final int BG_RECORD_SEARCH_TYPE_BY_CONTENT_IDENTIFIER = 3;
    public static final int BG_RECORD_SEARCH_TYPE_BY_ID = 4;
    public static final int BG_RECORD_SEARCH_TYPE_BY_POSITION = 5;

    /**
     * Of these delete types only ALL_RECORDS changes behaviour: it empties the held record list,
     * so a delete that removes zero rows still reports success.
     */
    public static final int BG_RECORD_DELETE_TYPE_ALL_RECORDS = 1;
    public static final int BG_RECORD_DELETE_TYPE_BY_CONTENT_IDENTIFIER = 2;
    public static final int BG_RECORD_DELETE_TYPE_BY_ID = 3;
    public static final int BG_RECORD_DELETE_TYPE_BY_POSITION = 4;

    /**
     * Keys used both to build ContentValues and to read cursor columns, so each must match a
     * column name the provider exposes.
     */
    public static final String COLUMN_NAME_USER_ID = "UserId";
    public static final String COLUMN_NAME_ENTERY = "Entry";
    public static final String COLUMN_NAME_TYPE = "Type";
    public static final String COLUMN_NAME_DTAE = "Date";
    public static final String COLUMN_NAME_TIME = "Time";
    public static final String COLUMN_NAME_VALUE = "Value";
    public static final String COLUMN_NAME_DATE_TIME_IN_MS = "Date_Time_ms";
    public static final String COLUMN_NAME_NOTE = "Note";
    public static final String COLUMN_NAME_SYNC_STATUS = "SyncStatus";
    public static final String COLUMN_NAME_DATA_SOURCE = "DataSource";
    public static final String COLUMN_NAME_METER_ADDRESS = "Meteraddress";

    public static final String TAG = "MagicareDataDBHelper";
    private QueryHandler mQueryHandler;
    /**
     * Receives the message for every result; all of them use what 1, so the receiver tells success
     * from failure only by the boolean in the Bundle.
     */
    Handler mHandler;
    private ProgressDialog Dialog;
    /**
     * Set to true when an operation starts and cleared in the completion callbacks.
     */
    private boolean dataLoadInProgress = false;
    protected boolean showProgressDialog = true;
    private Context context;
    /**
     * Last query result, or null when the query returned no cursor or no rows; replaced on each
     * completed query.
     */
    private ArrayList<?> recordList;
    /**
     * Static, so it is shared by every helper instance: insert, delete and update set it, queries
     * leave it alone, and only resetDirtyBitStatus clears it.
     */
    private static boolean dirtyBitOn = false;

    /**
     * The QueryHandler is created here, so the constructor must run on a thread with a Looper; the
     * completion callbacks are then delivered on that thread.
     */
    public MagicareDataDBHelper(Context context, Handler mHandler) {
        this.context = context;
        this.mQueryHandler = new QueryHandler(context);
        Dialog = new ProgressDialog(context);
        this.mHandler = mHandler;
        recordList = null;
    }

    public boolean queryBloodGlucoseRecord(boolean showProgress, int searchType,
                             int startPosition, String contentIdentifier, String selection,
                             String sortOrder) {

        // Resets the held-record index so any later lookup of the current record starts from the
        // first held entry.
        mQueryHandler.resetCurrentBloodGlucoseRecordIndex();

        dataLoadInProgress = true;
        if (showProgress) {
            showProgressDialog();
        }

        String queryString = selection;

        if (selection != null) {
            queryString = queryString + " AND " + selection;
        }

        // A null projection asks for all columns; the method returns true as soon as the query is
        // queued, and the rows arrive later in onQueryComplete under TOKEN_DB_QUERY_BG_RECORD.
        mQueryHandler.startQuery(TOKEN_DB_QUERY_BG_RECORD, null,
                MagicareBloodGlucoseRecord.CONTENT_URI, null, queryString, null, sortOrder);
        return true;
    }

    public boolean insertBloodGlucoseRecord(boolean showProgress, BloodGlucoseRecord BloodGlucoseRecord) {

        dataLoadInProgress = true;
        // The flag is set before the write is even queued, so it stays set even if the write later
        // fails.
        setDirtyBitStatus();
        if (showProgress) {
            showProgressDialog();
        }

        insertCurrentBloodGlucoseRecord(BloodGlucoseRecord);
        return true;
    }

    protected boolean insertCurrentBloodGlucoseRecord(final BloodGlucoseRecord BloodGlucoseRecord) {

        // Every field is stored as a string under its column key; a null field is put as a SQL
        // NULL.
        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_USER_ID, BloodGlucoseRecord.UserId);
        values.put(COLUMN_NAME_ENTERY, BloodGlucoseRecord.Entry);
        values.put(COLUMN_NAME_TYPE, BloodGlucoseRecord.Type);
        values.put(COLUMN_NAME_DTAE, BloodGlucoseRecord.Date);
        values.put(COLUMN_NAME_TIME, BloodGlucoseRecord.Time);
        values.put(COLUMN_NAME_VALUE, BloodGlucoseRecord.Value);
        values.put(COLUMN_NAME_DATE_TIME_IN_MS, BloodGlucoseRecord.Date_Time_ms);
        values.put(COLUMN_NAME_NOTE, BloodGlucoseRecord.Note);
        values.put(COLUMN_NAME_SYNC_STATUS, BloodGlucoseRecord.SyncStatus);
        values.put(COLUMN_NAME_DATA_SOURCE, BloodGlucoseRecord.DataSource);
        values.put(COLUMN_NAME_METER_ADDRESS, BloodGlucoseRecord.Meteraddress);

        // Queued with the insert token; the outcome is seen by onInsertComplete.
        mQueryHandler.startInsert(TOKEN_DB_INSERT_BG_RECORD, null,
                MagicareBloodGlucoseRecord.CONTENT_URI, values);
        return true;
    }

    public boolean deleteBloodGlucoseRecord(boolean showProgress, boolean deleteBeforeInsert,
                              int deleteType, BloodGlucoseRecord BloodGlucoseRecord,
                              String selection, String[] selectionArgs) {

        dataLoadInProgress = true;
        setDirtyBitStatus();
        if (showProgress) {
            showProgressDialog();
        }

        // The held list is replaced by just this record, so the delete callback's current-record
        // lookup refers to it; a null record is stored too and reads back as null.
        mQueryHandler.clearBloodGlucoseRecord();
        mQueryHandler.addBloodGlucoseRecord(BloodGlucoseRecord);

        String queryString = selection;

        switch (deleteType) {

            // Empties the held list again, so in the callback getCurrentBloodGlucoseRecord returns
            // null, which a zero-row plain delete treats as success.
            case BG_RECORD_DELETE_TYPE_ALL_RECORDS:
                mQueryHandler.clearBloodGlucoseRecord();
                break;
            case BG_RECORD_DELETE_TYPE_BY_CONTENT_IDENTIFIER:
                break;
            case BG_RECORD_DELETE_TYPE_BY_ID:
                break;
            case BG_RECORD_DELETE_TYPE_BY_POSITION:
                break;
        }

        if (selection != null) {
            queryString = selection;
        }

        // Both tokens report success when rows were removed; with zero rows, only the plain token
        // posts a result.
        if (deleteBeforeInsert) {
            mQueryHandler.startDelete(TOKEN_DB_DELETE_BG_RECORD_BEF_INSERT, null,
                    MagicareBloodGlucoseRecord.CONTENT_URI, queryString, selectionArgs);
        } else {
            mQueryHandler.startDelete(TOKEN_DB_DELETE_BG_RECORD, null,
                    MagicareBloodGlucoseRecord.CONTENT_URI, queryString, selectionArgs);
        }

        return true;
    }

    public boolean updateBloodGlucoseRecord(boolean showProgress, BloodGlucoseRecord BloodGlucoseRecord) {

        dataLoadInProgress = true;
        setDirtyBitStatus();
        if (showProgress) {
            showProgressDialog();
        }

        // Holds the record being updated in the same list the delete path uses.
        mQueryHandler.clearBloodGlucoseRecord();
        mQueryHandler.addBloodGlucoseRecord(BloodGlucoseRecord);

        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_USER_ID, BloodGlucoseRecord.UserId);
        values.put(COLUMN_NAME_ENTERY, BloodGlucoseRecord.Entry);
        values.put(COLUMN_NAME_TYPE, BloodGlucoseRecord.Type);
        values.put(COLUMN_NAME_DTAE, BloodGlucoseRecord.Date);
        values.put(COLUMN_NAME_TIME, BloodGlucoseRecord.Time);
        values.put(COLUMN_NAME_VALUE, BloodGlucoseRecord.Value);
        values.put(COLUMN_NAME_DATE_TIME_IN_MS, BloodGlucoseRecord.Date_Time_ms);
        values.put(COLUMN_NAME_NOTE, BloodGlucoseRecord.Note);
        values.put(COLUMN_NAME_SYNC_STATUS, BloodGlucoseRecord.SyncStatus);
        values.put(COLUMN_NAME_DATA_SOURCE, BloodGlucoseRecord.DataSource);
        values.put(COLUMN_NAME_METER_ADDRESS, BloodGlucoseRecord.Meteraddress);

        // The row id is taken from the user id; a non-numeric id falls back to 0
        long id = 0L;
        try {
            // Integer.parseInt also throws for values beyond int range, so "3000000000" gives id 0
            // just as "abc" does.
            id = Integer.parseInt(BloodGlucoseRecord.UserId);
        } catch (NumberFormatException nfe) {

        }

        // For example, UserId "42" targets CONTENT_URI/42; the row is chosen by the path id, not
        // by a selection.
        Uri uri = ContentUris.withAppendedId(MagicareBloodGlucoseRecord.CONTENT_URI, id);

        // No selection or arguments are passed, so the provider relies on the id in the URI alone.
        mQueryHandler.startUpdate(TOKEN_DB_UPDATE_BG_RECORD, null, uri, values,
                null, null);

        return true;
    }

    public void ResumeProgressDialog()
    {
    }
    /**
     * Delegates to dismissProgressDialog.
     */
    public void DissmissProgressDialog()
    {
        dismissProgressDialog();
    }
    public void showProgressDialog() {
    }

    public void dismissProgressDialog() {
    }

    /**
     * Runs provider calls off the calling thread and delivers completions back on it; it also
     * keeps the list of records tied to the current delete or update.
     */
    private final class QueryHandler extends AsyncQueryHandler {

        private int currentOperatorIndex;
        /**
         * Position in the held list that getCurrentBloodGlucoseRecord reads; it is reset to 0
         * whenever the list is cleared.
         */
        private int currentBloodGlucoseRecordIndex;
        private BloodGlucoseRecord currentBloodGlucoseRecord;
        private ArrayList<BloodGlucoseRecord> BloodGlucoseRecordList = new ArrayList<BloodGlucoseRecord>();

        public QueryHandler(Context context) {
            super(context.getContentResolver());
        }

        public void addBloodGlucoseRecord(final BloodGlucoseRecord BloodGlucoseRecord) {
            BloodGlucoseRecordList.add(BloodGlucoseRecord);
        }

        public void clearBloodGlucoseRecord() {
            resetCurrentBloodGlucoseRecordIndex();
            BloodGlucoseRecordList.clear();
        }

        public BloodGlucoseRecord getCurrentBloodGlucoseRecord() {
            return getBloodGlucoseRecord(currentBloodGlucoseRecordIndex);
        }

        /**
         * Returns null for any position outside the list; with an empty list, position 0 gives
         * null.
         */
        public BloodGlucoseRecord getBloodGlucoseRecord(int position) {
            BloodGlucoseRecord BloodGlucoseRecord = null;

            if (position >= 0 && position < BloodGlucoseRecordList.size()) {
                BloodGlucoseRecord = BloodGlucoseRecordList.get(position);
            }

            return BloodGlucoseRecord;
        }

        /**
         * Moves the current index forward one; a later read past the end returns null rather than
         * throwing.
         */
        public void incrementCurrentBloodGlucoseRecordIndex() {
            currentBloodGlucoseRecordIndex++;
        }

        public int getCurrentBloodGlucoseRecordIndex() {
            return currentBloodGlucoseRecordIndex;
        }

        public void resetCurrentBloodGlucoseRecordIndex() {
            currentBloodGlucoseRecordIndex = 0;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

            // The busy flag is cleared before the cursor is inspected, so it is cleared even when
            // nothing is found.
            dataLoadInProgress = false;
            dismissProgressDialog();

            if (cursor != null && cursor.getCount() > 0) {

                // A new cursor sits before the first row, so it must be moved to row 0 before any
                // getString call.
                cursor.moveToFirst();

                // Only the query token builds records; a non-empty cursor under any other token
                // gets no result posted, though it is still closed below.
                switch (token) {
                    case TOKEN_DB_QUERY_BG_RECORD: {
                        // A local list is built here; the handler's held record list is not
                        // touched by queries.
                        ArrayList<BloodGlucoseRecord> BloodGlucoseRecordList = new ArrayList<BloodGlucoseRecord>();

                        // Column positions are looked up once, outside the loop, and reused for
                        // every row.
                        int indexUserId = cursor
                                .getColumnIndex(COLUMN_NAME_USER_ID);
                        int indexEnteryId = cursor
                                .getColumnIndex(COLUMN_NAME_ENTERY);
                        int indexType = cursor.getColumnIndex(COLUMN_NAME_TYPE);
                        int indexDate = cursor.getColumnIndex(COLUMN_NAME_DTAE);
                        int indexTime = cursor.getColumnIndex(COLUMN_NAME_TIME);
                        int indexValue = cursor.getColumnIndex(COLUMN_NAME_VALUE);
                        int indexDate_Time_ms = cursor
                                .getColumnIndex(COLUMN_NAME_DATE_TIME_IN_MS);
                        int indexNote = cursor.getColumnIndex(COLUMN_NAME_NOTE);
                        int indexSyncStatus = cursor.getColumnIndex(COLUMN_NAME_SYNC_STATUS);
                        int indexDatasource = cursor.getColumnIndex(COLUMN_NAME_DATA_SOURCE);
                        int indexMeteraddress = cursor.getColumnIndex(COLUMN_NAME_METER_ADDRESS);


                        int numBloodGlucoseRecords = cursor.getCount();

                        // The loop is bounded by the row count, and the moveToNext check stops it
                        // early if the cursor runs out first.
                        for (int BloodGlucoseRecordIndex = 0; BloodGlucoseRecordIndex < numBloodGlucoseRecords; BloodGlucoseRecordIndex++) {

                            String UserId = cursor.getString(indexUserId);
                            String Entry = cursor.getString(indexEnteryId);
                            String Type = cursor.getString(indexType);
                            String Date = cursor.getString(indexDate);
                            String Time = cursor.getString(indexTime);
                            String Value = cursor.getString(indexValue);
                            String DateTimeMs = cursor.getString(indexDate_Time_ms);
                            String Note = cursor.getString(indexNote);
                            String SyncStatus = cursor.getString(indexSyncStatus);
                            String DataSource = cursor.getString(indexDatasource);
                            String Meteraddress = cursor.getString(indexMeteraddress);


                            // Arguments are passed in the same order as the constructor's
                            // parameters: UserId, Entry, Type, Date, Time, Value, Date_Time_ms,
                            // Note, SyncStatus, DataSource, Meteraddress.
                            BloodGlucoseRecord bloodGlucoseRecord = new BloodGlucoseRecord(UserId,
                                    Entry,
                                    Type,
                                    Date,
                                    Time,
                                    Value,
                                    DateTimeMs,
                                    Note,
                                    SyncStatus,
                                    DataSource,
                                    Meteraddress);

                            BloodGlucoseRecordList.add(bloodGlucoseRecord);

                            // next record
                            boolean moveToNext = cursor.moveToNext();
                            if(!moveToNext)
                                break;
                        }

                        onQueryResult(TOKEN_DB_QUERY_BG_RECORD, BloodGlucoseRecordList);
                    }
                    break;
                }
            } else {
                // A null cursor or zero rows passes null, which onQueryResult turns into a false
                // result for the query token.
                onQueryResult(token, null);
            }

            // The cursor is closed here in every case, after its rows have been copied into
            // records.
            if (cursor != null) {
                cursor.close();
            }
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {

            if (token == TOKEN_DB_INSERT_BG_RECORD) {


            } else {
                dataLoadInProgress = false;
                dismissProgressDialog();
            }
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {

            // Both delete tokens share this branch.
            if (token == TOKEN_DB_DELETE_BG_RECORD
                    || token == TOKEN_DB_DELETE_BG_RECORD_BEF_INSERT) {

                // When rows were removed, either delete token posts success and clears the held
                // record.
                if (result > 0) {

                    BloodGlucoseRecord bloodGlucoseRecord = getCurrentBloodGlucoseRecord();

                    if (bloodGlucoseRecord != null) {
                        String BloodGlucoseRecordEntry = COLUMN_NAME_USER_ID
                                + "=" + bloodGlucoseRecord.UserId;
                    }
                    // On success the busy flag and dialog are handled before onDeleteResult posts
                    // true and empties the held list.
                    dataLoadInProgress = false;
                    dismissProgressDialog();
                    onDeleteResult(token, true);
                } else {

                    // With zero rows removed, a plain delete posts true only when no record is
                    // held, for example after ALL_RECORDS; a held record gives false. A zero-row
                    // delete under the before-insert token posts nothing and leaves the busy flag
                    // set.
                    if (token == TOKEN_DB_DELETE_BG_RECORD) {

                        if (getCurrentBloodGlucoseRecord() == null) {
                            onDeleteResult(token, true);
                        } else {
                            onDeleteResult(token, false);
                        }
                    }
                }
            } else {
                // Any other token posts success exactly when the row count is positive.
                dataLoadInProgress = false;
                dismissProgressDialog();

                if (result > 0) {

                    onDeleteResult(token, true);
                } else {

                    onDeleteResult(token, false);
                }
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
        }

    }

    /**
     * Only the query token is handled; for it, a null list posts false and any non-null list posts
     * true.
     */
    private void onQueryResult(int token, ArrayList<?> records) {

        if (token == MagicareDataDBHelper.TOKEN_DB_QUERY_BG_RECORD) {
            // Stored before the message is sent, so a receiver can call getDBRecords as soon as
            // the message arrives.
            recordList = records;
            // obtainMessage reuses a pooled Message targeted at mHandler with what set to 1.
            Message message = mHandler
                    .obtainMessage(1);

            Bundle b = new Bundle();
            if (recordList == null) {
                b.putBoolean("db_helper_result_value",
                        false);
            } else {
                b.putBoolean("db_helper_result_value",
                        true);
            }

            message.setData(b);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Empties the held list, then posts the given success flag in the same message shape as the
     * other results.
     */
    private void onInsertResult(int token, boolean success) {

        mQueryHandler.clearBloodGlucoseRecord();

        Message message = mHandler
                .obtainMessage(1);
        Bundle b = new Bundle();
        b.putBoolean("db_helper_result_value",
                success);
        message.setData(b);
        mHandler.sendMessage(message);
    }

    private void onDeleteResult(int token, boolean success) {

        // Empties the held list so the next delete or update starts from a fresh list.
        mQueryHandler.clearBloodGlucoseRecord();

        Message message = mHandler
                .obtainMessage(1);
        Bundle b = new Bundle();
        b.putBoolean("db_helper_result_value",
                success);
        message.setData(b);
        mHandler.sendMessage(message);
    }

    /**
     * Empties the held list and posts the success flag in the shared message format.
     */
    private void onUpdateResult(int token, boolean success) {

        mQueryHandler.clearBloodGlucoseRecord();

        Message message = mHandler
                .obtainMessage(1);
        Bundle b = new Bundle();
        b.putBoolean("db_helper_result_value",
                success);
        message.setData(b);
        mHandler.sendMessage(message);
    }

    /**
     * Returns the list from the last completed query, or null before any query has completed or
     * when the last one found nothing.
     */
    public ArrayList<?> getDBRecords() {
        return recordList;
    }

    /**
     * Lets callers see whether any helper has started a write since the last reset.
     */
    public static boolean getDirtyBitStatus() {
        return dirtyBitOn;
    }
    public static void resetDirtyBitStatus() {
        dirtyBitOn = false;
    }
    public static void setDirtyBitStatus() {
        dirtyBitOn = true;
    }

    /**
     * An inner class, not static, so creating one needs a helper instance; all fields are strings
     * because every column is read with getString.
     */
    public class BloodGlucoseRecord {

        public String UserId;
        public String Entry;
        public String Type;
        public String Date;
        public String Time;
        public String Value;
        public String Date_Time_ms;
        public String Note;
        public String SyncStatus;
        public String DataSource;
        public String Meteraddress;



        public boolean isServiceAvailableOnOperator(int operatorId) {
            boolean serviceAvailable = false;

            switch (operatorId) {

                case 0: {

                }
                break;
                case 1: {

                }
                break;
                case 2: {

                }
                break;
            }

            return serviceAvailable;
        }

        /**
         * Stores each argument as is, with no checks, so null fields are allowed.
         */
        public BloodGlucoseRecord(String userId, String entry, String type, String date,
                                  String time, String value, String date_time_ms, String note,
                                  String syncStatus, String datasource, String meteraddress) {
            UserId = userId;
            Entry = entry;
            Type = type;
            Date = date;
            Time = time;
            Value = value;
            Date_Time_ms = date_time_ms;
            Note = note;
            SyncStatus = syncStatus;
            DataSource = datasource;
            Meteraddress = meteraddress;
        }
        /**
         * Copies each field reference; since strings are immutable, later changes to the source's
         * fields do not affect the copy.
         */
        public BloodGlucoseRecord(BloodGlucoseRecord bloodGlucoseRecord) {
            UserId = bloodGlucoseRecord.UserId;
            Entry = bloodGlucoseRecord.Entry;
            Type = bloodGlucoseRecord.Type;
            Date = bloodGlucoseRecord.Date;
            Time = bloodGlucoseRecord.Time;
            Value = bloodGlucoseRecord.Value;
            Date_Time_ms = bloodGlucoseRecord.Date_Time_ms;
            Note = bloodGlucoseRecord.Note;
            SyncStatus = bloodGlucoseRecord.SyncStatus;
            DataSource = bloodGlucoseRecord.DataSource;
            Meteraddress = bloodGlucoseRecord.Meteraddress;
        }
    }
}
