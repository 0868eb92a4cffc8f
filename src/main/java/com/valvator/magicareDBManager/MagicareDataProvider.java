/*
 * Serves three record tables (BGSh, Medicine and Exercise, all with the same twelve columns)
 * through Android's ContentProvider interface. Each request URI is matched by sUriMatcher to a
 * code, and getTableType turns that code into a table. query, insert, update and delete then run
 * the table's SQL and notify the content resolver of the change. A URI ending in a numeric segment
 * narrows the operation to the row with that _id. The inner DatabaseHelper owns the schema: it
 * creates the tables on first open and drops and recreates them on a version change.
 */
package com.valvator.magicareDBManager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;

public class MagicareDataProvider extends ContentProvider {
	/**
	 * Log tag for the lifecycle and upgrade messages below.
	 */
	private static final String TAG = "magicareDataProvider";

	/**
	 * SQLiteOpenHelper opens this file in the app's database directory; changing the name starts a
	 * new, empty database rather than carrying rows over.
	 */
	private static final String DATABASE_NAME = "GluCareDbSh.db";
	/**
	 * Raising this above the version stored in an existing database file makes
	 * DatabaseHelper.onUpgrade run, which drops all three tables and their rows.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Match codes returned by sUriMatcher: each odd code is a whole-table URI and the next even
	 * code is the single-row form of the same table. getTableType depends on these pairs staying
	 * contiguous from 1 to 6 in this order.
	 */
	private static final int MAGICARE_BG_RECORD = 1;
	private static final int MAGICARE_BG_RECORD_ID = 2;

	private static final int MAGICARE_MEDICINE_RECORD = 3;
	private static final int MAGICARE_MEDICINE_RECORD_ID = 4;

	private static final int MAGICARE_EXERCISE_RECORD = 5;
	private static final int MAGICARE_EXERCISE_RECORD_ID = 6;

	/**
	 * Table kinds returned by getTableType, which produces only the first three; query, insert,
	 * update and delete compare against them.
	 */
	private static final int TABLE_BG_RECORD = 1;
	private static final int TABLE_MEDICINE_RECORD = 2;
	private static final int TABLE_EXERCISE_RECORD = 3;
	private static final int TABLE_WEIGHT_RECORD = 4;
	private static final int TABLE_HBA1C_RECORD = 5;
	private static final int TABLE_BP_RECORD = 6;
	private static final int TABLE_MEAL_RECORD = 7;

	/**
	 * Projection maps handed to SQLiteQueryBuilder, each mapping a requested column name to the
	 * SQL used for it. Only the first three are filled, in the second static block below.
	 */
	private static HashMap<String, String> sMagicareBGRecordProjectionMap;
	private static HashMap<String, String> sMagicareMedicineRecordProjectionMap;
	private static HashMap<String, String> sMagicareExerciseRecordProjectionMap;
	private static HashMap<String, String> sMagicareWeightRecordProjectionMap;
	private static HashMap<String, String> sMagicareBPRecordProjectionMap;
	private static HashMap<String, String> sMagicareHba1cRecordProjectionMap;
	private static HashMap<String, String> sMagicareMealRecordProjectionMap;

	/**
	 * Column lists of the three tables, in the same order as the CREATE TABLE statements in
	 * DatabaseHelper.
	 */
	private static final String[] READ_BLOOD_GLUCOSE_RECORD_PROJECTION = new String[] {
			"_id", "UserId",
			"Entry",
			"Type",
			"Date",
			"Time",
			"Value",
			"Date_Time_ms",
			"Note",
			"SyncStatus",
			"DataSource",
			"Meteraddress" };

	private static final String[] READ_MEDICINE_RECORD_PROJECTION = new String[] {
			"_id", "UserId",
			"Entry", "Type",
			"Date", "Time",
			"Value",
			"Date_Time_ms", "Note",
			"SyncStatus",
			"DataSource",
			"Meteraddress" };
	private static final String[] READ_EXERCISE_RECORD_PROJECTION = new String[] {
			"_id", "UserId",
			"Entry", "Type",
			"Date", "Time",
			"Value", "Date_Time_ms",
			"Note", "SyncStatus",
			"DataSource",
			"Meteraddress" };

	
	/**
	 * Resolves incoming URIs to the match codes above; a URI whose authority or path is not
	 * registered yields UriMatcher.NO_MATCH (-1), which getTableType rejects.
	 */
	private static final UriMatcher sUriMatcher;
	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The authority here must equal the one in request URIs; the '#' in the id patterns
		// matches only a numeric segment, so 'hBloodGlucoseRecord/abc' matches nothing.
		sUriMatcher.addURI("com.valvator.magicareDBManager.MagicareDataProvider",
				"hBloodGlucoseRecord",
				MAGICARE_BG_RECORD);
		sUriMatcher.addURI("com.valvator.magicareDBManager.MagicareDataProvider",
				"hBloodGlucoseRecord/#",
				MAGICARE_BG_RECORD_ID);
		sUriMatcher.addURI("com.valvator.magicareDBManager.MagicareDataProvider",
				"hMedicineRecord",
				MAGICARE_MEDICINE_RECORD);
		sUriMatcher.addURI("com.valvator.magicareDBManager.MagicareDataProvider",
				"hMedicineRecord/#",
				MAGICARE_MEDICINE_RECORD_ID);
		// Clients reach the Exercise table only through the path 'hExreciseRecord', exactly as
		// written here.
		sUriMatcher.addURI("com.valvator.magicareDBManager.MagicareDataProvider",
				"hExreciseRecord",
				MAGICARE_EXERCISE_RECORD);
		sUriMatcher.addURI("com.valvator.magicareDBManager.MagicareDataProvider",
				"hExreciseRecord/#",
				MAGICARE_EXERCISE_RECORD_ID);
	}

	static {
		// Identity maps: with a projection map set, SQLiteQueryBuilder rejects requested columns
		// that are absent from the map, and for a null projection it selects every column in the
		// map.
		sMagicareBGRecordProjectionMap = new HashMap<String, String>();
		sMagicareBGRecordProjectionMap.put("_id",
				"_id");
		sMagicareBGRecordProjectionMap.put("UserId",
				"UserId");
		sMagicareBGRecordProjectionMap.put("Entry",
				"Entry");
		sMagicareBGRecordProjectionMap.put("Type",
				"Type");
		sMagicareBGRecordProjectionMap.put("Date",
				"Date");
		sMagicareBGRecordProjectionMap.put("Time",
				"Time");
		sMagicareBGRecordProjectionMap.put("Value",
				"Value");
		sMagicareBGRecordProjectionMap.put(
				"Date_Time_ms",
				"Date_Time_ms");
		sMagicareBGRecordProjectionMap.put("Note",
				"Note");
		sMagicareBGRecordProjectionMap.put(
				"SyncStatus",
				"SyncStatus");
		sMagicareBGRecordProjectionMap.put(
				"DataSource",
				"DataSource");
		sMagicareBGRecordProjectionMap.put(
				"Meteraddress",
				"Meteraddress");

		sMagicareMedicineRecordProjectionMap = new HashMap<String, String>();
		sMagicareMedicineRecordProjectionMap.put("_id",
				"_id");
		sMagicareMedicineRecordProjectionMap.put(
				"UserId",
				"UserId");
		sMagicareMedicineRecordProjectionMap.put("Entry",
				"Entry");
		sMagicareMedicineRecordProjectionMap.put("Type",
				"Type");
		sMagicareMedicineRecordProjectionMap.put("Date",
				"Date");
		sMagicareMedicineRecordProjectionMap.put("Time",
				"Time");
		sMagicareMedicineRecordProjectionMap.put("Value",
				"Value");
		sMagicareMedicineRecordProjectionMap.put(
				"Date_Time_ms",
				"Date_Time_ms");
		sMagicareMedicineRecordProjectionMap.put("Note",
				"Note");
		sMagicareMedicineRecordProjectionMap.put(
				"SyncStatus",
				"SyncStatus");
		sMagicareMedicineRecordProjectionMap.put(
				"DataSource",
				"DataSource");
		sMagicareMedicineRecordProjectionMap.put(
				"Meteraddress",
				"Meteraddress");

		sMagicareExerciseRecordProjectionMap = new HashMap<String, String>();
		sMagicareExerciseRecordProjectionMap.put("_id",
				"_id");
		sMagicareExerciseRecordProjectionMap.put(
				"UserId", "UserId");
		sMagicareExerciseRecordProjectionMap.put("Entry",
				"Entry");
		sMagicareExerciseRecordProjectionMap.put("Type",
				"Type");
		sMagicareExerciseRecordProjectionMap.put("Date",
				"Date");
		sMagicareExerciseRecordProjectionMap.put("Time",
				"Time");
		sMagicareExerciseRecordProjectionMap.put("Value",
				"Value");
		sMagicareExerciseRecordProjectionMap.put(
				"Date_Time_ms",
				"Date_Time_ms");
		sMagicareExerciseRecordProjectionMap.put("Note",
				"Note");
		sMagicareExerciseRecordProjectionMap.put(
				"SyncStatus",
				"SyncStatus");
		sMagicareExerciseRecordProjectionMap.put(
				"DataSource",
				"DataSource");
		sMagicareExerciseRecordProjectionMap.put(
				"Meteraddress",
				"Meteraddress");

	}

	/**
	 * Created in onCreate and shared by every operation; the database file is opened lazily on the
	 * first getReadableDatabase or getWritableDatabase call, which is when the helper's onCreate
	 * or onUpgrade runs.
	 */
	private DatabaseHelper mOpenHelper;

	/**
	 * Only builds the helper, leaving disk work to the first request; returning true tells the
	 * system the provider loaded.
	 */
	@Override
	public boolean onCreate() {
		Log.d(TAG, "onCreate  ----------------- S");
		mOpenHelper = new DatabaseHelper(getContext());
		Log.d(TAG, "onCreate  ----------------- E");
		return true;
	}

	/**
	 * Builds a SELECT over the table named by the URI, limited to one row for id URIs, and returns
	 * a cursor that watches the URI for change notifications. An unknown URI throws
	 * IllegalArgumentException before any database access.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		if (getTableType(uri) == TABLE_BG_RECORD) {
			qb.setTables("BGSh");
		} else if (getTableType(uri) == TABLE_MEDICINE_RECORD) {
			qb.setTables("Medicine");
		} else if (getTableType(uri) == TABLE_EXERCISE_RECORD) {
			qb.setTables("Exercise");
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// A second match picks the projection map, because getTableType names the table but not
		// whether the URI is the list form or the id form.
		switch (sUriMatcher.match(uri)) {
		case MAGICARE_BG_RECORD:
			qb.setProjectionMap(sMagicareBGRecordProjectionMap);
			break;
		case MAGICARE_BG_RECORD_ID:
			qb.setProjectionMap(sMagicareBGRecordProjectionMap);
			break;
		case MAGICARE_MEDICINE_RECORD:
		case MAGICARE_MEDICINE_RECORD_ID:
			qb.setProjectionMap(sMagicareMedicineRecordProjectionMap);
			break;
		case MAGICARE_EXERCISE_RECORD:
		case MAGICARE_EXERCISE_RECORD_ID:
			qb.setProjectionMap(sMagicareExerciseRecordProjectionMap);
			break;
		
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// An id URI reads only the record with that _id
		if (uri.getPathSegments().size() > 1) {
			// Example: selection 'UserId = ?' with args {'u1'} on '.../hMedicineRecord/7' becomes
			// '(UserId = ?) AND (_id = ?)' with args {'u1','7'}. The id is bound as an argument,
			// and a null selection yields just '_id = ?'.
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getPathSegments().get(1) });
		}

		// If no sort order is specified use the default
		String orderBy;
		// The default order applies only when sortOrder is null or empty: BGSh and Medicine sort
		// by UserId ascending, Exercise by UserId descending.
		if (TextUtils.isEmpty(sortOrder)) {
			if (getTableType(uri) == TABLE_BG_RECORD) {
				orderBy = "UserId ASC";
			} else if (getTableType(uri) == TABLE_MEDICINE_RECORD) {
				orderBy = "UserId ASC";
			} else if (getTableType(uri) == TABLE_EXERCISE_RECORD) {
				orderBy = "UserId DESC";
			} else {
				orderBy = sortOrder;
			}
		} else {
			orderBy = sortOrder;
		}

		// Get the database and run the query
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// No GROUP BY or HAVING is used; the cursor is returned open and the caller must close it.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// Register the URI for change notifications on the cursor
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Dispatches to the table's insert helper, which either returns a row URI or throws, so a
	 * matched URI never gets null back. Id URIs are also accepted here; the id in them is ignored
	 * and a new row is added.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Uri retUri = null;

		if (getTableType(uri) == TABLE_BG_RECORD) {
			retUri = insertBloodGlucoseRecord(mOpenHelper.getWritableDatabase(),
					uri, initialValues);
		} else if (getTableType(uri) == TABLE_MEDICINE_RECORD) {
			retUri = insertOperatorRecord(mOpenHelper.getWritableDatabase(),
					uri, initialValues);
		} else if (getTableType(uri) == TABLE_EXERCISE_RECORD) {
			retUri = insertInboxRecord(mOpenHelper.getWritableDatabase(), uri,
					initialValues);
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return retUri;
	}

	/**
	 * Insert blood glucose record into database and broadcast to observers
	 */
	private Uri insertBloodGlucoseRecord(SQLiteDatabase db, Uri uri,
			ContentValues initialValues) {
		ContentValues values;
		if (initialValues != null) {
			// The helper works on a copy of the caller's values; a null argument becomes an empty
			// set of values.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		Long now = getSystemTime();

		long rowId = db.insert("BGSh",
				null, values);
		// SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails, and any
		// non-positive id is raised as an SQLException. On success the notification goes to the
		// contract's id URI for the new row, not to the request URI.
		if (rowId > 0) {
			Uri serviceRecordUri = ContentUris
					.withAppendedId(MagicareDataContract.MagicareBloodGlucoseRecord.CONTENT_ID_URI_BASE,
							rowId);
			getContext().getContentResolver().notifyChange(serviceRecordUri,
					null);
			return serviceRecordUri;
		}

		throw new SQLException("Failed to insert row for Service Record table");
	}

	/**
	 * Insert medicine record into database and broadcast to observers
	 */
	private Uri insertOperatorRecord(SQLiteDatabase db, Uri uri,
			ContentValues initialValues) {
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		Long now = getSystemTime();

		long rowId = db.insert("Medicine",
				null, values);
		if (rowId > 0) {
			Uri operatorRecordUri = ContentUris.withAppendedId(
					MagicareDataContract.MagicareMedicineRecord.CONTENT_ID_URI_BASE, rowId);
			getContext().getContentResolver().notifyChange(operatorRecordUri,
					null);

			return operatorRecordUri;
		}

		throw new SQLException(
				"Failed to insert row for Operator Record table");

	}

	/**
	 * Insert exercise record into database and broadcast to observers
	 */
	private Uri insertInboxRecord(SQLiteDatabase db, Uri uri,
			ContentValues initialValues) {
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		Long now = getSystemTime();

		long rowId = db.insert("Exercise", null,
				values);
		if (rowId > 0) {
			Uri inobxRecordUri = ContentUris.withAppendedId(
					MagicareDataContract.MagicareExerciseRecord.CONTENT_ID_URI_BASE, rowId);
			getContext().getContentResolver().notifyChange(inobxRecordUri, null);
			return inobxRecordUri;
		}

		throw new SQLException("Failed to insert row for Inbox Record table");
	}

	/**
	 * Returns the number of rows removed; a whole-table URI with a null where clause deletes every
	 * row of that table.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		int recordsDeleted = -1;
		if (getTableType(uri) == TABLE_BG_RECORD) {
			recordsDeleted = deleteServiceRecord(uri, where, whereArgs);
		} else if (getTableType(uri) == TABLE_MEDICINE_RECORD) {
			recordsDeleted = deleteOperatorRecord(uri, where, whereArgs);
		} else if (getTableType(uri) == TABLE_EXERCISE_RECORD) {
			recordsDeleted = deleteInboxRecord(uri, where, whereArgs);
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return recordsDeleted;
	}

	/**
	 * Delete one or more blood glucose record entries
	 */
	private int deleteServiceRecord(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count;
		switch (sUriMatcher.match(uri)) {
		case MAGICARE_BG_RECORD:
			count = db.delete("BGSh", where,
					whereArgs);
			break;

		case MAGICARE_BG_RECORD_ID:
			// The id form joins the path id to the caller's clause: '.../hBloodGlucoseRecord/7'
			// with where 'Note = ?' runs '_id = 7 AND Note = ?', and whereArgs fill only the
			// placeholders in where.
			String serviceRecordId = uri.getPathSegments().get(1);
			count = db.delete(
					"BGSh",
					"_id"
							+ " = "
							+ serviceRecordId
							+ (where != null ? " AND " + where : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers of the request URI are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Delete one or more medicine record entries
	 */
	private int deleteOperatorRecord(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count;
		switch (sUriMatcher.match(uri)) {
		case MAGICARE_MEDICINE_RECORD:
			count = db.delete("Medicine", where, whereArgs);
			break;
		case MAGICARE_MEDICINE_RECORD_ID:
			String operatorId = uri.getPathSegments().get(1);
			count = db.delete(
					"Medicine",
					"_id"
							+ " = "
							+ operatorId
							+ (where != null ? " AND " + where : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Delete one or more exercise record entries
	 */
	private int deleteInboxRecord(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count;
		switch (sUriMatcher.match(uri)) {
		case MAGICARE_EXERCISE_RECORD:
			count = db.delete("Exercise", where, whereArgs);
			break;
		case MAGICARE_EXERCISE_RECORD_ID:
			String inboxId = uri.getPathSegments().get(1);
			count = db.delete(
					"Exercise",
					"_id"
							+ " = "
							+ inboxId
							+ (where != null ? " AND " + where : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Routes like delete and returns the count of changed rows; values must hold at least one
	 * column, because SQLiteDatabase.update throws IllegalArgumentException for a null or empty
	 * set.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int recordsUpdated = -1;
		if (getTableType(uri) == TABLE_BG_RECORD) {

			recordsUpdated = updateBloodGlucoseRecord(uri, values, where,
					whereArgs);
		} else if (getTableType(uri) == TABLE_MEDICINE_RECORD) {

			recordsUpdated = updateOperatorRecord(uri, values, where, whereArgs);
		} else if (getTableType(uri) == TABLE_EXERCISE_RECORD) {

			recordsUpdated = updateInboxRecord(uri, values, where, whereArgs);
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return recordsUpdated;
	}

	/**
	 * Update one or more blood glucose record entries
	 */
	private int updateBloodGlucoseRecord(Uri uri, ContentValues values,
			String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		Long now = getSystemTime();

		int count;

		switch (sUriMatcher.match(uri)) {
		case MAGICARE_BG_RECORD:
			count = db.update("BGSh", values, where,
					whereArgs);
			break;
		case MAGICARE_BG_RECORD_ID:
			// '.../hBloodGlucoseRecord/7' with a null where updates only row 7; with a where
			// clause, both the id test and the clause must hold for a row to change.
			String serviceRecordId = uri.getPathSegments().get(1);
			count = db.update(
					"BGSh",
					values,
					("_id"
							+ " = "
							+ serviceRecordId
							+ (where != null ? " AND " + where : "")), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// The notification goes to the request URI, so cursors from query on that same URI see the
		// change.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;

	}

	/**
	 * Update one or more medicine record entries
	 */
	private int updateOperatorRecord(Uri uri, ContentValues values,
			String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		Long now = getSystemTime();
		
		int count;
		switch (sUriMatcher.match(uri)) {
		case MAGICARE_MEDICINE_RECORD:
			count = db.update("Medicine", values, where,
					whereArgs);
			break;
		case MAGICARE_MEDICINE_RECORD_ID:
			String operatorId = uri.getPathSegments().get(1);
			count = db.update(
					"Medicine",
					values,
					("_id" + " = " + operatorId + (where != null ? " AND "
							+ where : "")),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Update one or more exercise record entries
	 */
	private int updateInboxRecord(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count;
		switch (sUriMatcher.match(uri)) {
		case MAGICARE_EXERCISE_RECORD:
			count = db.update("Exercise", values, where,
					whereArgs);
			break;

		case MAGICARE_EXERCISE_RECORD_ID:
			String inboxId = uri.getPathSegments().get(1);
			count = db.update(
					"Exercise",
					values,
					("_id" + " = " + inboxId + (where != null ? " AND "
							+ where : "")),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * 'dir' types mark whole-table URIs and 'item' types mark single-row URIs. Clients that
	 * compare MIME types must use these exact strings, including the 'momagic' segment in the
	 * exercise types.
	 */
	@Override
	public String getType(Uri uri) {
		/*
		 * Choose the MIME type based on the incoming URI pattern
		 */
		switch (sUriMatcher.match(uri)) {
		case MAGICARE_BG_RECORD:

			return "vnd.android.cursor.dir/vnd.mmt.magicare.hBloodGlucoseRecord";

		case MAGICARE_BG_RECORD_ID:

			return "vnd.android.cursor.item/vnd.mmt.magicare.hBloodGlucoseRecord";

		case MAGICARE_MEDICINE_RECORD:

			return "vnd.android.cursor.dir/vnd.mmt.magicare.hMedicineRecord";

		case MAGICARE_MEDICINE_RECORD_ID:

			return "vnd.android.cursor.item/vnd.mmt.magicare.hMedicineRecord";

		case MAGICARE_EXERCISE_RECORD:

			return "vnd.android.cursor.dir/vnd.mmt.momagic.hExerciseRecord";

		case MAGICARE_EXERCISE_RECORD_ID:

			return "vnd.android.cursor.item/vnd.mmt.momagic.hExerciseRecord";

		

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** @hide */
	private int getTableType(Uri uri) {
		// Maps a match code to its table by range: 1-2 give BGSh, 3-4 Medicine, 5-6 Exercise.
		// Example: code 4 (a medicine id URI) is above 2 but not above 4, so it yields
		// TABLE_MEDICINE_RECORD; NO_MATCH (-1) is below 1 and throws.
		int type = sUriMatcher.match(uri);
		if (type < MAGICARE_BG_RECORD || type > MAGICARE_EXERCISE_RECORD_ID) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (type > MAGICARE_BG_RECORD_ID) {
			if (type > MAGICARE_MEDICINE_RECORD_ID) {
				return TABLE_EXERCISE_RECORD;
			}
			return TABLE_MEDICINE_RECORD;
		}
		return TABLE_BG_RECORD;
	}

	/**
	 * This class helps open, create, and upgrade the database file.
	 */
	/** @hide */
	class DatabaseHelper extends SQLiteOpenHelper {
		/** @hide */
		DatabaseHelper(Context context) {
			// Passes the shared name and version so SQLiteOpenHelper can choose between onCreate
			// and onUpgrade; the null factory gives default cursors.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file does not exist yet. _id is INTEGER PRIMARY KEY, so it
		 * is the rowid that insert returns and that id URIs address. Every other column, values
		 * and timestamps included, is stored as TEXT.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG, "onCreate MagicareDataProvider ---------------------- S ");
			Log.d(TAG, "DB path: " + db.getPath());
			Log.d(TAG, "DB version: " + db.getVersion());
			/* BG Table */
			db.execSQL("CREATE TABLE BGSh (_id INTEGER PRIMARY KEY,UserId TEXT,Entry TEXT,Type TEXT,Date TEXT,Time TEXT,Value TEXT,Date_Time_ms TEXT,Note TEXT,SyncStatus TEXT,DataSource TEXT,Meteraddress TEXT);");

			/* Medicine Table */
			db.execSQL("CREATE TABLE Medicine (_id INTEGER PRIMARY KEY,UserId TEXT,Entry TEXT,Type TEXT,Date TEXT,Time TEXT,Value TEXT,Date_Time_ms TEXT,Note TEXT,SyncStatus TEXT,DataSource TEXT,Meteraddress TEXT);");

			/* Exercise Table */
			db.execSQL("CREATE TABLE Exercise (_id INTEGER PRIMARY KEY,UserId TEXT,Entry TEXT,Type TEXT,Date TEXT,Time TEXT,Value TEXT,Date_Time_ms TEXT,Note TEXT,SyncStatus TEXT,DataSource TEXT,Meteraddress TEXT);");
			Log.d(TAG, "onCreate ---------------------- E ");
		}

		/**
		 * Any upward version change discards every stored record: the three tables are dropped,
		 * with IF EXISTS so a missing table does not fail the step, and onCreate rebuilds them
		 * empty.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");

			db.execSQL("DROP TABLE IF EXISTS BGSh");
			db.execSQL("DROP TABLE IF EXISTS Medicine");
			db.execSQL("DROP TABLE IF EXISTS Exercise");
			onCreate(db);
		}
	}

	/**
	 * Returns the current wall-clock time as milliseconds since the epoch, read from a Calendar
	 * set to now.
	 */
	private long getSystemTime() {
		/** Get date time ms **/
		Calendar date = Calendar.getInstance();
		long t = date.getTimeInMillis();
		return t;
	}
}
