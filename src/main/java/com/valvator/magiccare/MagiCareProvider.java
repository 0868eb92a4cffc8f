package com.valvator.magiccare;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * Content provider for one table, health_reminder_record, whose rows are created only when the
 * database is first built. Clients cannot insert; delete does not remove a row but resets it to
 * defaults with deleteFlag 1, and update rewrites a row with deleteFlag 0.
 */
public class MagiCareProvider extends ContentProvider {
    // For logging and debugging
    private static final String TAG = "MagiCareProvider";

    private static final String DATABASE_NAME = "magicare_reminder.db";		// Reminder database name
    /**
     * onUpgrade throws whenever the stored version is lower, so raising this number makes opening
     * an existing database file fail instead of migrating it.
     */
    private static final int DATABASE_VERSION = 2;         					// Reminder database version
    
    private static final int H_REMINDER_RECORD = 1;       					// H Reminder Record code
    private static final int H_REMINDER_RECORD_ID = 2;       				// H Reminder Record ID code
    private static final int H_SHOPPING_RECORD = 3;       					// H Reminder Shopping code
    private static final int H_SHOPPING_RECORD_ID = 4;       				// H Shopping Record ID code
    
    private static final int TABLE_H_REMINDER_RECORD = 1;       			// H Reminder Record table type code
    
    /**
     * Each index is the position of its column in READ_H_REMINDER_RECORD_PROJECTION below, with
     * _id at 0, so reorder both together.
     */
    private static final int READ_H_REMINDER_RECORD_REMINDER_INDEX = 1;
    private static final int READ_H_REMINDER_RECORD_REMINDER_NAME_INDEX = 2;
    private static final int READ_H_REMINDER_RECORD_DELETE_FLAG_INDEX = 3;
    private static final int READ_H_REMINDER_RECORD_ONOFF_FLAG_INDEX = 4;
    private static final int READ_H_REMINDER_RECORD_REMINDER_CATEGORY_INDEX = 5;
    private static final int READ_H_REMINDER_RECORD_REMINDER_TYPE_INDEX = 6;
    private static final int READ_H_REMINDER_RECORD_REMINDER_SHOPPING_ID_INDEX = 7;
    private static final int READ_H_REMINDER_RECORD_REMINDER_TOKEN_INDEX = 8;
    private static final int READ_H_REMINDER_RECORD_REMINDER_TIME_INDEX = 9;
    private static final int READ_H_REMINDER_RECORD_REMINDER_DAY_INDEX = 10;
    private static final int READ_H_REMINDER_RECORD_REMINDER_URI_INDEX = 11;
    private static final int READ_H_REMINDER_RECORD_CREATE_DATE_INDEX = 12;
    private static final int READ_H_REMINDER_RECORD_MODIFICATION_DATE_INDEX = 13;
    
    // Table Projection Map
    private static final String[] READ_H_REMINDER_RECORD_PROJECTION = new String[] {
        "_id",
        "reminder",
        "name",
        "deleteFlag",
        "onOffFlag",
        "category",
        "type",
        "shoppingId",
        "token",
        "time",
        "day",
        "uri",
        "created",
        "modified"
    };
    
    private DatabaseHelper mOpenHelper;
    
    // A UriMatcher instance
    private static final UriMatcher sUriMatcher;

    // Maps tables for H Reminder Record
    private static HashMap<String, String> sMagiCareReminderRecordProjectionMap;

    static {
    	
        // match() returns NO_MATCH (-1) for any URI not added here, and getTableType lets -1
        // through, so each method's own inner match must reject it.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // The seeded URIs are built from
        // MagiCareContract.MagiCareReminderRecord.CONTENT_ID_URI_BASE and must match the
        // "hReminderRecord/#" pattern below, or insertHReminderRecord throws and database creation
        // fails.
        sUriMatcher.addURI("com.valvator.provider.MagiCare", "hReminderRecord", H_REMINDER_RECORD); 				        //Should return 1
        // "#" matches only a numeric segment, so for this code getPathSegments().get(1) is the id,
        // e.g. "hReminderRecord/7" gives "7".
        sUriMatcher.addURI("com.valvator.provider.MagiCare", "hReminderRecord/#", H_REMINDER_RECORD_ID); 				        //Should return 2
  
        // Creates projection map for H Reminder Record
        sMagiCareReminderRecordProjectionMap = new HashMap<String, String>();
        
        // Keys are the column names clients ask for and values are the SQL the builder emits; with
        // a null projection the query returns every column listed here.
        sMagiCareReminderRecordProjectionMap.put("_id", "_id");
        sMagiCareReminderRecordProjectionMap.put("reminder", "reminder");
        sMagiCareReminderRecordProjectionMap.put("name", "name");
        sMagiCareReminderRecordProjectionMap.put("deleteFlag", "deleteFlag");
        sMagiCareReminderRecordProjectionMap.put("onOffFlag", "onOffFlag");
        sMagiCareReminderRecordProjectionMap.put("category", "category");
        sMagiCareReminderRecordProjectionMap.put("type", "type");
        sMagiCareReminderRecordProjectionMap.put("shoppingId", "shoppingId");
        sMagiCareReminderRecordProjectionMap.put("token", "token");
        sMagiCareReminderRecordProjectionMap.put("time", "time");
        sMagiCareReminderRecordProjectionMap.put("day", "day");
        sMagiCareReminderRecordProjectionMap.put("uri", "uri");
        sMagiCareReminderRecordProjectionMap.put("created", "created");
        sMagiCareReminderRecordProjectionMap.put("modified", "modified");
    }
	
    public MagiCareProvider() {
    }
    
    /**
     * Inner, not static, so onCreate can reach getContext() and the provider's
     * insertHReminderRecord.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        // Instantiates an open helper for the provider's SQLite data repository
        DatabaseHelper(Context context) {
        	// calls the super constructor, requesting the default cursor factory.
        	super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /*
     	 * Creates the reminder record table and seeds it with ten reminder records.
     	 */
        @Override
        public void onCreate(SQLiteDatabase db) {
        	// SQLiteOpenHelper runs this on the first getReadableDatabase or getWritableDatabase
        	// call when no database file exists, not when the provider starts. It runs inside a
        	// transaction, so an exception from any seed insert rolls back the whole table
        	// creation.
        	Uri hReminderRecordUri;
        	
        	Log.d(TAG, "onCreate ---------------------- S ");
        	
        	Log.d(TAG,"DB path: " + db.getPath());
        	Log.d(TAG,"DB version: " + db.getVersion());
        	
        	MagicCare_CommonData.showToast(getContext(), "Alarm DB");
       
        	// Reminder Record table
        	db.execSQL("CREATE TABLE health_reminder_record ("
                 + "_id INTEGER PRIMARY KEY,"
                 + "reminder INTEGER,"
                 + "name TEXT,"
                 + "deleteFlag INTEGER,"
                 + "onOffFlag INTEGER,"
                 + "category INTEGER,"
                 + "type INTEGER,"
                 + "shoppingId TEXT,"
                 + "token INTEGER,"
                 + "time INTEGER,"
                 + "day INTEGER,"
                 + "uri TEXT,"
                 + "created INTEGER,"
                 + "modified INTEGER"
                 + ");");
        	
           // Create a URI
        	hReminderRecordUri = ContentUris.withAppendedId(MagiCareContract.MagiCareReminderRecord.CONTENT_ID_URI_BASE, 1L);
           // Seed reminder record
           insertHReminderRecord(db, hReminderRecordUri, null);
           
           // Create a URI
        	hReminderRecordUri = ContentUris.withAppendedId(MagiCareContract.MagiCareReminderRecord.CONTENT_ID_URI_BASE, 2L);
           // Seed reminder record
           insertHReminderRecord(db, hReminderRecordUri, null);
                  
           // Create a URI
        	hReminderRecordUri = ContentUris.withAppendedId(MagiCareContract.MagiCareReminderRecord.CONTENT_ID_URI_BASE, 3L);
           // Seed reminder record
           insertHReminderRecord(db, hReminderRecordUri, null);
          
           // On an empty table the INTEGER PRIMARY KEY takes rowids 1, 2, 3 in insert order, so
           // seed n gets _id n and reminder n.
           hReminderRecordUri = ContentUris.withAppendedId(MagiCareContract.MagiCareReminderRecord.CONTENT_ID_URI_BASE, 4L);
           // Seed reminder record
           insertHReminderRecord(db, hReminderRecordUri, null);
           
           hReminderRecordUri = ContentUris.withAppendedId(MagiCareContract.MagiCareReminderRecord.CONTENT_ID_URI_BASE, 5L);
           // Seed reminder record
           insertHReminderRecord(db, hReminderRecordUri, null);
           
           hReminderRecordUri = ContentUris.withAppendedId(MagiCareContract.MagiCareReminderRecord.CONTENT_ID_URI_BASE, 6L);
           // Seed reminder record
           insertHReminderRecord(db, hReminderRecordUri, null);
           
           hReminderRecordUri = ContentUris.withAppendedId(MagiCareContract.MagiCareReminderRecord.CONTENT_ID_URI_BASE, 7L);
           // Seed reminder record
           insertHReminderRecord(db, hReminderRecordUri, null);
           
           hReminderRecordUri = ContentUris.withAppendedId(MagiCareContract.MagiCareReminderRecord.CONTENT_ID_URI_BASE, 8L);
           // Seed reminder record
           insertHReminderRecord(db, hReminderRecordUri, null);
           
           hReminderRecordUri = ContentUris.withAppendedId(MagiCareContract.MagiCareReminderRecord.CONTENT_ID_URI_BASE, 9L);
           // Seed reminder record
           insertHReminderRecord(db, hReminderRecordUri, null);
           
           hReminderRecordUri = ContentUris.withAppendedId(MagiCareContract.MagiCareReminderRecord.CONTENT_ID_URI_BASE, 10L);
           // Seed reminder record
           insertHReminderRecord(db, hReminderRecordUri, null);
           
        	Log.d(TAG, "onCreate ---------------------- E ");
      }

        
        /**
         * SQLiteOpenHelper calls this only when the stored version is below DATABASE_VERSION, so
         * the check is always true here and the open always fails.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will throw an exception");
            
            if (oldVersion != newVersion) {
            	throw new RuntimeException("Invalid DB Upgrade: Current ver: " + oldVersion + "New Ver: " + newVersion);
            }
        }
    }
	
	/**
     * Initializes the content provider when it is created.
     */
    @Override
    public boolean onCreate() {
        Log.d(TAG, "onCreate  ----------------- S");
        
    	// The database is not opened here; that happens on the first query, update or delete.
    	mOpenHelper = new DatabaseHelper(getContext());
        
        Log.d(TAG, "onCreate  ----------------- E");
        return true;
    }

    /**
     * This is called when a client calls
     * {@link android.content.ContentResolver#query(Uri, String[], String, String[], String)}.
     * Queries the database and returns a cursor containing the results.
     *
     * @return A cursor containing the results of the query. The cursor exists but is empty if
     * the query returns no results.
     * @throws IllegalArgumentException if the incoming URI pattern is invalid.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderBy;
        int table_type;
        int uriMatchCode;
        
        /*
         * Choose the projection and adjust the "where"
         * clause based on URI pattern-matching
         */
       
        table_type = getTableType(uri);

        // getTableType returns only TABLE_H_REMINDER_RECORD or throws, so only the inner match
        // decides whether the URI is accepted.
        switch(table_type) {
        case TABLE_H_REMINDER_RECORD: 
        		qb.setTables("health_reminder_record");
        		uriMatchCode = sUriMatcher.match(uri);

        		switch(uriMatchCode) {
        			case H_REMINDER_RECORD:
        				qb.setProjectionMap(sMagiCareReminderRecordProjectionMap);
        				break;
 
        			case H_REMINDER_RECORD_ID:
        				// The builder ANDs this with the caller's selection, e.g.
        				// "hReminderRecord/4" gives WHERE _id=4 plus any selection.
        				qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
        				qb.setProjectionMap(sMagiCareReminderRecordProjectionMap);
        				
        				break;
         			default:
        				// If the URI doesn't match any of the known patterns, throw an exception.
        				throw new IllegalArgumentException("Unknown URI " + uri);
        				
        		}
        		break;
        default:
        		// If the URI doesn't match any of the known patterns, throw an exception.
        		throw new IllegalArgumentException("Unknown URI " + uri);          	
      }
       
        // Defaults to reminder DESC. The reminder column has INTEGER affinity, so the stored "10"
        // sorts numerically: 10, 9, ..., 1.
        if (TextUtils.isEmpty(sortOrder)) {
        	if(getTableType(uri) == TABLE_H_REMINDER_RECORD) {
        		orderBy = "reminder DESC";
        	} else {
        		orderBy = sortOrder; 
        	}
        } else {
            orderBy = sortOrder;
        }
        
        
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        Cursor c = qb.query(
            db,            // The database to query
            projection,    // The columns to return from the query
            selection,     // The columns for the where clause
            selectionArgs, // The values for the where clause
            null,          // don't group the rows
            null,          // don't filter by row groups
            orderBy       // The sort order
        );
        
        // Tells the Cursor what URI to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }
	
    
    /**
     * This is called when a client calls {@link android.content.ContentResolver#insert(Uri, ContentValues)}.
     * Inserting through the resolver is not supported; reminder records are created
     * together with the database.
     *
     * @throws IllegalArgumentException always.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {

    	int table_type;
        
    	// Get Table Type
        table_type = getTableType(uri);
        
        switch(table_type) {
        case TABLE_H_REMINDER_RECORD: 
        		// Insert is not allowed for the record tables
        		throw new IllegalArgumentException("Insert API must not be used for user OR reminder OR shopping records");
        default:
        		// If the URI doesn't match any of the known patterns, throw an exception.
        		throw new IllegalArgumentException("Unknown URI " + uri);
         }
    }
    
   
	/* 
     * To extract Initial Values from URI and current time, and populate the values that does not have default values
     */
    private ContentValues insertHReminderRecordValues(Uri uri, ContentValues initialValues, boolean deleteFlag) {
        // The URI must have at least two path segments, or get(1) throws
        // IndexOutOfBoundsException. Caller values win for every column except reminder and
        // deleteFlag, which are always overwritten. Missing columns get defaults, so a partial
        // update resets the omitted columns rather than keeping their stored values.
        ContentValues values;
        String reminderIndex = uri.getPathSegments().get(1);
        
        // Check for initial values or create one
        if (initialValues != null) {
            // Make a local copy of initial values
            values = new ContentValues(initialValues);    
        } else {
            // Create a new HashMap of values, using the "setter" to reserve storage for each item
            values = new ContentValues();
        }
        
        // Stored as a String, e.g. "3"; the INTEGER column affinity converts it to the integer 3.
        values.put("reminder", reminderIndex);
        
        // Set default values for the fields that are not set in the initialValues
        if (values.containsKey("name") != true) {       	
        	values.put("name", "");
        }

        if(deleteFlag == true) {
        	values.put("deleteFlag", 1);
        } else {
        	values.put("deleteFlag", 0);
        }
        
        if (values.containsKey("onOffFlag") != true) {
        	values.put("onOffFlag", 0);
        }
        
        if (values.containsKey("category") != true) {
        	values.put("category", 0);
        }
        
        if (values.containsKey("type") != true) {
        	values.put("type", 0);
        }
         
        // In case of delete, initialValues will be null
        if(deleteFlag == true || values.containsKey("shoppingId") != true) {
        	values.put("shoppingId", "-1");
        }
        
        // In case of delete, initialValues will be null
        if(deleteFlag == true || values.containsKey("token") != true) {
        	values.put("token", 0);
        }
        
        // One timestamp for time, created and modified, so defaulted fields are equal within a
        // call.
        Long currentTime = System.currentTimeMillis();
        
        if (values.containsKey("time") != true) {
        	//Current time default value
        	values.put("time", currentTime);
        }
        
        if (values.containsKey("day") != true) {
        	values.put("day", 0);
        }
        
        if (values.containsKey("uri") != true) {       	
        	values.put("uri", "");
        }
        
        if (values.containsKey("created") != true) {
        	//Current time default value
        	values.put("created", currentTime);
        }
        
        if (values.containsKey("modified") != true) {
        	//Current time default value
        	values.put("modified", currentTime);
        }
        
        return values;
    }
    
    /*
     * Performs the work of inserting a new Reminder Record
     */
    private Uri insertHReminderRecord(SQLiteDatabase db, Uri uri, ContentValues initialValues) {
    	// Takes the db argument instead of calling mOpenHelper, because it runs from
    	// DatabaseHelper.onCreate while the database is still being opened. Seeds arrive with null
    	// initial values and deleteFlag true, so each starts marked deleted.
    	int uriMatchCode;
    	ContentValues values;
    	long rowId;

    	// Get URI Matcher code
        uriMatchCode = sUriMatcher.match(uri); 
        
        // For insert the delete flag is always set
        values = insertHReminderRecordValues(uri, initialValues, true);

        // Performing this insert operation to the database
        rowId = db.insert("health_reminder_record", null, values);
        
        // If the insert succeeded, the rowId exists, and returns a URI to the record
        if (rowId > 0) {
            // Creates a URI with the record ID pattern and the new row ID appended to it.
            Uri hReminderRecordUri = ContentUris.withAppendedId(MagiCareContract.MagiCareReminderRecord.CONTENT_ID_URI_BASE, rowId);
            
            // Notifies observers registered against this provider that the data changed.
            switch(uriMatchCode) {
            case H_REMINDER_RECORD_ID:
            	// Notify the resolver that the content URI for insert has changed
            	getContext().getContentResolver().notifyChange(hReminderRecordUri, null);
         		break;
 
            // Throws after the row is already inserted. From onCreate this aborts the creation
            // transaction, so nothing persists and creation is retried on the next open.
            default:
    			// If the URI doesn't match any of the known patterns, throw an exception.
    			throw new IllegalArgumentException("H User Record insert error: matched uri (" + uriMatchCode +") invalid"); 
            }
            
            return hReminderRecordUri;
        }

        // If the insert didn't succeed, then the rowID is <= 0. Throws an exception.
        throw new SQLException("Failed to insert row for H Reminder Record table");
    }
    
    
    /**
     * This is called when a client calls {@link android.content.ContentResolver#delete(Uri, String, String[])}.
     * The record addressed by the ID URI is not removed; it is marked as deleted and its values
     * are reset to the defaults. The record must also match the input selection criteria specified by
     * where and whereArgs.
     * <p/>
     * If the record was changed, then listeners are notified of the change.
     *
     * @return The number of rows affected.
     * @throws IllegalArgumentException if the incoming URI pattern is invalid.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {

    	int table_type; 	
    	int count = 0;
    	
        // Get table type
       table_type = getTableType(uri);
        
       switch(table_type) {
       	// Only the ID URI is accepted downstream; the count is the number of rows reset, not
       	// removed.
       	case TABLE_H_REMINDER_RECORD: 
       			count = deleteHReminderRecord(uri, where, whereArgs); 
       			break;
       	default:
       			// If the URI doesn't match any of the known patterns, throw an exception.
       			throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return count;
    }
    

    /* 
     * To populate/delete specified reminder record 
     */
    private int deleteHReminderRecord(Uri uri, String where, String[] whereArgs) {
        int count; // Number of records to be deleted
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String finalWhere;
        Cursor mCursor;
        ContentValues values;
        
         
        // An ID URI must address exactly one existing row. Any other count, e.g. id 11 on a fresh
        // table, throws IllegalStateException instead of returning 0.
        switch(sUriMatcher.match(uri)) {
        	case H_REMINDER_RECORD_ID:
        		/*
        		 *  Starts creating the final WHERE clause by restricting it to the record ID page.
        		 */
        		finalWhere =
        			"_id" +                              // ID column name
        			" = " +                              // test for equality                         
        			uri.getPathSegments().                          // the incoming record ID                     
        			get(1)
        			;
        		
        		// Appended with AND, e.g. "_id = 4 AND onOffFlag=1". The existence check below
        		// ignores where, so the count can be 0 while the row exists.
        		if (where != null) {
        			finalWhere = finalWhere + " AND " + where;
        		}
        		
        		// check the existence of record
        		mCursor = query(uri, null, null, null, null);
        		int numRec;
        		try {
        			numRec = mCursor.getCount();
        		} finally {
        			mCursor.close();
        		}
        	
        		if(numRec != 1) {
        			throw new IllegalStateException("Invalid Reminder Record table state, Num_rec: " + numRec + "uri(): " + uri);
        		}
        		
        		// Null initial values with deleteFlag true reset every column to its default: name
        		// "", shoppingId "-1", token 0, and time, created and modified set to now.
        		values = insertHReminderRecordValues(uri, null, true);

        		count = db.update("health_reminder_record", values, finalWhere, whereArgs);
        		
        		// Notify observers that the record changed
        		getContext().getContentResolver().notifyChange(uri, null);
        		break;
        	default:
        		// If the URI doesn't match any of the known patterns, throw an exception.
        		throw new IllegalArgumentException("Unknown URI " + uri);          	
        }
    
        return count;
    }

    
    /**
     * This is called when a client calls
     * {@link android.content.ContentResolver#update(Uri, ContentValues, String, String[])}
     * Updates the record addressed by the ID URI. The column names specified by the keys in the values Map
     * are updated with new data specified by the values in the Map. The record must match
     * the input selection criteria specified by where and whereArgs. If the record was updated, then
     * listeners are notified of the change.
     *
     * @param uri The URI pattern to match and update.
     * @param values A Map of column names and new values. The values null is a
     * valid value that will be translated to NULL.
     * @param where An optional WHERE clause that further restricts the record to update.
     * You can include SQL WHERE placeholders ('?') which will be replaced by values from selectionArgs.
     * @param whereArgs  An array of selection criteria. If the "where" param
     * contains value placeholders ('?'), then each placeholder is replaced by the corresponding
     * element in selectionArgs.
     *
     * @return int  The number of records updated
     * @throws IllegalArgumentException if the incoming URI pattern is invalid.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // Declares a variable to store the returned count of updated records
        int table_type;
        int count;
        
        // Get table type
        table_type = getTableType(uri);
        
        switch(table_type) {
        case TABLE_H_REMINDER_RECORD: 
        		count = updateHReminderRecord(uri, values, where, whereArgs);
        		break;
        default:
        		// If the URI doesn't match any of the known patterns, throw an exception.
        		throw new IllegalArgumentException("Unknown URI " + uri);          	
        }

        // Returns the number of updated records
        return count;
    }
    
    /* 
     * To populate/update specified reminder record 
     */
    private int updateHReminderRecord(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count; // Number of records to be updated
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String finalWhere;
        
        switch(sUriMatcher.match(uri)) {
        	// Only single-record updates are allowed; the table URI falls to the default and
        	// throws.
        	case H_REMINDER_RECORD_ID:
        		/*
        		 *  Creates the final WHERE clause by restricting it to the record ID page.
        		 */
        		finalWhere =
        			"_id" +                              // ID column name
        			" = " +                              // test for equality                         
        			uri.getPathSegments().                          // the incoming record ID                     
        			get(1)
        			;
        		
        		// Appended with AND, as in deleteHReminderRecord.
        		if (where != null) {
        			finalWhere = finalWhere + " AND " + where;
        		}
        		
        		// deleteFlag false sets deleteFlag to 0, so any update marks the record active
        		// again. A null values argument is accepted and resets the row to defaults.
        		values = insertHReminderRecordValues(uri, values, false);

        		count = db.update("health_reminder_record", values, finalWhere, whereArgs);
        		
        		// Notify observers that the record changed
        		getContext().getContentResolver().notifyChange(uri, null);
        		break;
        	default:
        		// If the URI doesn't match any of the known patterns, throw an exception.
        		throw new IllegalArgumentException("Unknown URI " + uri);          	
        }
    
        return count;
    }
    

    /**
     * This is called when a client calls {@link android.content.ContentResolver#getType(Uri)}.
     * Determines the kind of data associated with a content URI:
     *
     *     <ul>
     *           <li>If it's the reminder record table, return the directory MIME type.</li>
     *           <li>If it's a single reminder record, return the item MIME type.</li>
     *     </ul>
     * <p>
     * Applications can use this to determine how to handle something receiving the MIME type.
     *
     * @param uri the incoming content URI
     * @return a MIME-type string.
     * @throws IllegalArgumentException if the URI pattern doesn't match any available patterns.
     */

    @Override
    public String getType(Uri uri) {
        String returnType = null;
        
        // Choose the MIME type based on URI pattern-matching
		switch (sUriMatcher.match(uri)) {
		case H_REMINDER_RECORD:
			returnType = "vnd.android.cursor.dir/vnd.bioptic.hReminderRecord";
			break;

		case H_REMINDER_RECORD_ID:
			returnType = "vnd.android.cursor.item/vnd.bioptic.hReminderRecord";
			break;

		default:
			// If the URI doesn't match any of the known patterns, throw an exception.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
        
        return returnType;
    }
    
	/*
	 * Get current record table type
	 */
	private int getTableType(Uri uri) {
		// match() gives -1, 1 or 2 for the registered patterns. Only codes above 2 are rejected
		// here, so unmatched URIs return the reminder table type and are rejected by each caller's
		// inner match.
		int table_type = TABLE_H_REMINDER_RECORD; // Default table
		
		// Codes beyond the reminder record codes are not served
		if (sUriMatcher.match(uri) > H_REMINDER_RECORD_ID) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		return table_type;
	}
    

}
