/*
 * Keeps one shared SQLite database of health readings in static state. createdb opens the database
 * file through the application context held in MagicCare_CommonData and makes or widens seven
 * tables that share the eleven-column layout built from COLUMNS. Writers (add_Table_Data,
 * updatetable_Column, deleteData, deleteTable) and readers all go through the static database
 * field, so createdb must have run first. Readers filter by user id and optional Type, sort by the
 * stored millisecond timestamp, and flatten each row into a '#'-joined string whose field order
 * differs between methods. Three readers also record an earliest timestamp in
 * MagicCare_CommonData.first_enterd_data_time.
 */
package com.valvator.magiccare;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class DataBase_Functions { 
	
	/**
	 * Set only by createdb; the query and write methods read it with no null check, so createdb
	 * must run before any of them.
	 */
	static SQLiteDatabase database;

	// tables
	static String tbBG = "BG";
	/**
	 * These are the SQL table names, but get_all_tables_entry_for_list writes BG, BP, HBA1C,
	 * Medicine, Weight, Exercise and Meal as literals in its query text, so renaming one here also
	 * needs that query changed.
	 */
	static String tbMedicine = "Medicine";
	static String tbExcersise = "Exercise";
	static String tbWeight = "Weight";
	static String tbHBA1C = "HBA1C";
	static String tbBP = "BP";
	static String tbFood = "Meal";
	static String tbCholestrol = "Cholestrol";
	static String tbUricAcid = "UricAcid";
	static String tbHemoglobin = "Hemoglobin";
	
	// columns
	static String[] COLUMNS = new String[] { "UserId", "Entry", "Type", "Date", "Time",
		"Value" , "Date_Time_ms" , "Note" , "SyncStatus" , "DataSource", "Meteraddress"  };
	/**
	 * Each _Pos value is an index into COLUMNS and is used as COLUMNS[x_Pos], so these must stay
	 * in step with the array order, e.g. Value_Pos 5 gives "Value".
	 */
	static int UserId_Pos = 0;
	static int Entry_Pos = 1;
	static int Type_Pos = 2;
	static int Date_Pos = 3;
	static int Time_Pos = 4;
	static int Value_Pos = 5;
	/**
	 * Despite its name this holds an index (6), not a time; COLUMNS[Date_time_ms] is the
	 * "Date_Time_ms" column that every reader sorts on.
	 */
	static int Date_time_ms = 6;
	static int Note_pos = 7;
	static int Sync_status_pos = 8;
	static int Data_source_pos = 9;
	/**
	 * Also an index (10), naming the "Meteraddress" column.
	 */
	static int Meteraddress = 10;
	
	/**
	 * Equal to the number of entries in COLUMNS.
	 */
	static int max_pos = 11;
	
	/**
	 * Values of the SyncStatus column: add_Table_Data stores "0" on every insert, and
	 * updatetable_Column can change it later through Sync_status_pos.
	 */
	static String syncStatusLocalDBUpdated = "0";
	static String syncStatusCloudDBUpdated = "1";
	
	/**
	 * DataSource values: "1" marks a meter reading and "2" a manual one; the schema defaults
	 * DataSource to the manual value, and only BG rows marked "1" get a meter address.
	 */
	static String dataSourceMeter = "1";
	static String dataSourceManual = "2";
	
	static String userProfileInfo = "userProfileInfo";
	
	static String tag = "E-Health: DataBase_Function ";
	
	/**
	 * Starts with a space so it can be appended straight after a WHERE clause; the ascending order
	 * puts the oldest row first, which the readers rely on when they look at cursor position 0.
	 */
	static String defaultSortOrder = " ORDER BY "+ COLUMNS[Date_time_ms]+" ASC ";
	/**
	 * Opens or creates the private GluCareDb.db file, stores the handle in database, then calls
	 * createTable once per table with the same column definitions. Because createTable only
	 * appends missing columns to an existing table, running this on every start brings an older
	 * table up to the current layout while keeping its rows. Returns the same handle it stored.
	 */
	public static SQLiteDatabase createdb() {
		database = MagicCare_CommonData.Applicatin_context.openOrCreateDatabase("GluCareDb.db",
				Context.MODE_PRIVATE, null);		
		  // Definitions are comma-separated in COLUMNS order; createTable matches the i-th
		  // definition to the i-th existing column, so a new column can only be added at the end.
		  createTable(tbBG, COLUMNS[UserId_Pos] + " TEXT DEFAULT 0," + COLUMNS[Entry_Pos] + " TEXT PRIMARY KEY,"
					+ COLUMNS[Type_Pos] + " TEXT NOT NULL," + COLUMNS[Date_Pos] + " TEXT NOT NULL,"
					+ COLUMNS[Time_Pos] + " TEXT NOT NULL," + COLUMNS[Value_Pos] + " TEXT DEFAULT 0,"
					+ COLUMNS[Date_time_ms] + " TEXT NOT NULL," + COLUMNS[Note_pos] + " TEXT DEFAULT 0," 
					+ COLUMNS[Sync_status_pos] + " TEXT DEFAULT 0," + COLUMNS[Data_source_pos] + " TEXT DEFAULT " + dataSourceManual + "," 
					+ COLUMNS[Meteraddress] + " TEXT DEFAULT 0", database);
		  createTable(tbMedicine, COLUMNS[UserId_Pos] + " TEXT DEFAULT 0," + COLUMNS[Entry_Pos] + " TEXT PRIMARY KEY,"
					+ COLUMNS[Type_Pos] + " TEXT NOT NULL," + COLUMNS[Date_Pos] + " TEXT NOT NULL,"
					+ COLUMNS[Time_Pos] + " TEXT NOT NULL," + COLUMNS[Value_Pos] + " TEXT DEFAULT 0,"
					+ COLUMNS[Date_time_ms] + " TEXT NOT NULL," + COLUMNS[Note_pos] + " TEXT DEFAULT 0," 
					+ COLUMNS[Sync_status_pos] + " TEXT DEFAULT 0," + COLUMNS[Data_source_pos] + " TEXT DEFAULT " + dataSourceManual + "," 
					+ COLUMNS[Meteraddress] + " TEXT DEFAULT 0", database);
		  createTable(tbExcersise, COLUMNS[UserId_Pos] + " TEXT DEFAULT 0," + COLUMNS[Entry_Pos] + " TEXT PRIMARY KEY,"
					+ COLUMNS[Type_Pos] + " TEXT NOT NULL," + COLUMNS[Date_Pos] + " TEXT NOT NULL,"
					+ COLUMNS[Time_Pos] + " TEXT NOT NULL," + COLUMNS[Value_Pos] + " TEXT DEFAULT 0,"
					+ COLUMNS[Date_time_ms] + " TEXT NOT NULL," + COLUMNS[Note_pos] + " TEXT DEFAULT 0," 
					+ COLUMNS[Sync_status_pos] + " TEXT DEFAULT 0," + COLUMNS[Data_source_pos] + " TEXT DEFAULT " + dataSourceManual + "," 
					+ COLUMNS[Meteraddress] + " TEXT DEFAULT 0", database);
		  createTable(tbWeight, COLUMNS[UserId_Pos] + " TEXT DEFAULT 0," + COLUMNS[Entry_Pos] + " TEXT PRIMARY KEY,"
					+ COLUMNS[Type_Pos] + " TEXT NOT NULL," + COLUMNS[Date_Pos] + " TEXT NOT NULL,"
					+ COLUMNS[Time_Pos] + " TEXT NOT NULL," + COLUMNS[Value_Pos] + " TEXT DEFAULT 0,"
					+ COLUMNS[Date_time_ms] + " TEXT NOT NULL," + COLUMNS[Note_pos] + " TEXT DEFAULT 0," 
					+ COLUMNS[Sync_status_pos] + " TEXT DEFAULT 0," + COLUMNS[Data_source_pos] + " TEXT DEFAULT " + dataSourceManual + "," 
					+ COLUMNS[Meteraddress] + " TEXT DEFAULT 0", database);
		  createTable(tbHBA1C, COLUMNS[UserId_Pos] + " TEXT DEFAULT 0," + COLUMNS[Entry_Pos] + " TEXT PRIMARY KEY,"
					+ COLUMNS[Type_Pos] + " TEXT NOT NULL," + COLUMNS[Date_Pos] + " TEXT NOT NULL,"
					+ COLUMNS[Time_Pos] + " TEXT NOT NULL," + COLUMNS[Value_Pos] + " TEXT DEFAULT 0,"
					+ COLUMNS[Date_time_ms] + " TEXT NOT NULL," + COLUMNS[Note_pos] + " TEXT DEFAULT 0," 
					+ COLUMNS[Sync_status_pos] + " TEXT DEFAULT 0," + COLUMNS[Data_source_pos] + " TEXT DEFAULT " + dataSourceManual + "," 
					+ COLUMNS[Meteraddress] + " TEXT DEFAULT 0", database);
		  createTable(tbBP, COLUMNS[UserId_Pos] + " TEXT DEFAULT 0," + COLUMNS[Entry_Pos] + " TEXT PRIMARY KEY,"
					+ COLUMNS[Type_Pos] + " TEXT NOT NULL," + COLUMNS[Date_Pos] + " TEXT NOT NULL,"
					+ COLUMNS[Time_Pos] + " TEXT NOT NULL," + COLUMNS[Value_Pos] + " TEXT DEFAULT 0,"
					+ COLUMNS[Date_time_ms] + " TEXT NOT NULL," + COLUMNS[Note_pos] + " TEXT DEFAULT 0," 
					+ COLUMNS[Sync_status_pos] + " TEXT DEFAULT 0," + COLUMNS[Data_source_pos] + " TEXT DEFAULT " + dataSourceManual + "," 
					+ COLUMNS[Meteraddress] + " TEXT DEFAULT 0", database);
		  createTable(tbFood, COLUMNS[UserId_Pos] + " TEXT DEFAULT 0," + COLUMNS[Entry_Pos] + " TEXT PRIMARY KEY,"
					+ COLUMNS[Type_Pos] + " TEXT NOT NULL," + COLUMNS[Date_Pos] + " TEXT NOT NULL,"
					+ COLUMNS[Time_Pos] + " TEXT NOT NULL," + COLUMNS[Value_Pos] + " TEXT DEFAULT 0,"
					+ COLUMNS[Date_time_ms] + " TEXT NOT NULL," + COLUMNS[Note_pos] + " TEXT DEFAULT 0," 
					+ COLUMNS[Sync_status_pos] + " TEXT DEFAULT 0," + COLUMNS[Data_source_pos] + " TEXT DEFAULT " + dataSourceManual + "," 
					+ COLUMNS[Meteraddress] + " TEXT DEFAULT 0", database);
		 
		  
		return database;
	}

	/**
	 * Returns true when the table already existed (after adding any missing columns) and false
	 * when it had to be created or a step failed and was logged. Existence is tested by selecting
	 * from the table: if that query throws, the inner catch creates the table from
	 * tableProperties.
	 */
	public static boolean createTable(String tableName, String tableProperties, SQLiteDatabase db) {
		   String TAG = " crateTable ";
		   Log.i(DataBase_Functions.tag, DataBase_Functions.tag + TAG + "tableName " + tableName + ", tableProperties " + tableProperties);
		   try {		   
		    try {
		     // This SELECT throws when the table does not exist, which sends control to the inner
		     // catch that creates it.
		     String qu = "select *  from "+tableName ;
		     Cursor cursor = db.rawQuery(qu, null);
		     
		     String str = tableProperties;
		      // Each entry of arr is taken as one column definition and compared with the existing
		      // columns by position.
		      datapart StringPart = new datapart();		     
		      String[] arr = StringPart.split(str, ",");		     
		      // table exists: add the columns it is missing
		      if(arr.length>cursor.getColumnCount())
		      {
		      // Existing columns are taken to be the first getColumnCount() definitions; e.g. a
		      // table with 9 columns against 11 definitions gets ADD COLUMN for arr[9]
		      // (DataSource) and arr[10] (Meteraddress).
		      for (int i=cursor.getColumnCount();i<arr.length;i++)
		      {
		    	  db.execSQL(" ALTER TABLE " + tableName + " ADD COLUMN " + arr[i] + ";");		    	  
		      }
		      cursor.close();
		      return true;
		      }
		      else
		      {
		    	  cursor.close();
		    	  return true;		    	  
		      }
		    } catch (Exception e) {
		        // Reached when the probing SELECT or an ALTER threw; creates the table with every
		        // definition at once, and any failure here falls to the outer catch.
		        db.execSQL(" CREATE TABLE " + tableName + " (" + tableProperties + ");");
		    }
		   } catch (Exception e) {
		    Log.e(DataBase_Functions.tag, DataBase_Functions.tag + TAG + " Exception "+e);
		   }
		   // Returned both after a create and after a logged error, so the result does not tell
		   // these apart.
		   return false;
		  }
	
	/**
	 * Inserts one reading into Table. Column_value is read by position: [0] Entry (primary key),
	 * [2] Type, [3] Date, [4] Time, [5] Value, [6] Note, [7] DataSource; [1] is only overwritten
	 * for glucose and not stored. The array is changed in place, and the steps before the try run
	 * outside it, so a null Type or DataSource throws to the caller.
	 */
	public static void add_Table_Data(Context context, String userid, String Table, String[] Column_value, long date_time_in_ms, String meteraddress){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		  String TAG = "addUserInfo";
		  // "Glucose" is accepted as another name for the BG table, as in
		  // total_recordsrow_in_table.
		  if (Table.equalsIgnoreCase("Glucose"))
		  {
			  Table = "BG";
			  Column_value[1] = "BG";
		  }
		  // Types are stored with dashes instead of spaces, and the readers apply the same
		  // replacement to the sub-types they filter on, so "After Breakfast" is stored and found
		  // as "After-Breakfast".
		  Column_value[2] = Column_value[2].replace(" ", "-");
		  // A manual BG reading is in the user's unit: it is converted as "Glucose" to mg/dl.
		  String newReadingValue = MagicCare_CommonData.saveReadingValueInSelectedUnit(context, pref,
				  Table.equalsIgnoreCase(tbBG) && Column_value[7].equalsIgnoreCase(dataSourceManual) ? "Glucose" : Table, Column_value[5]);
		  // The caller's array now holds the converted value that is stored, not the value it
		  // passed in.
		  Column_value[5] = newReadingValue;
		   
		   try {
			   // Seconds and milliseconds are cleared so the stored time is a whole minute, e.g.
			   // 10:15:42.503 becomes 10:15:00.000.
			   Calendar c = Calendar.getInstance();
			   c.setTimeInMillis(date_time_in_ms);
		   c.set(Calendar.SECOND, 0);
		   c.set(Calendar.MILLISECOND, 0);
		   		   
		   ContentValues cv = new ContentValues();
		   cv.put(COLUMNS[UserId_Pos], userid);
		   cv.put(COLUMNS[Entry_Pos], Column_value[0]);
		   cv.put(COLUMNS[Type_Pos], Column_value[2]);
		   cv.put(COLUMNS[Date_Pos], Column_value[3]);
		   cv.put(COLUMNS[Time_Pos], Column_value[4]);
		   cv.put(COLUMNS[Value_Pos], Column_value[5]);
		   cv.put(COLUMNS[Note_pos], Column_value[6]);
		   cv.put(COLUMNS[Sync_status_pos], syncStatusLocalDBUpdated);
		   cv.put(COLUMNS[Date_time_ms], c.getTimeInMillis());
		   cv.put(COLUMNS[Data_source_pos], Column_value[7]);
		   // Other rows keep the column default of 0; get_last_auto_reading_datetime later matches
		   // meter rows on this address.
		   if(Table.equalsIgnoreCase(tbBG) && Column_value[7].equalsIgnoreCase(dataSourceMeter)){
			   // for bg only, and data source is meter only entry 
			   cv.put(COLUMNS[Meteraddress], meteraddress);
		   }
		   // insert returns the new row id, or -1 when the insert fails, e.g. on a duplicate
		   // Entry; the result is only logged, so the caller is not told.
		   Long value = database.insert(Table, null, cv);
		   Log.e(DataBase_Functions.tag, DataBase_Functions.tag + TAG + " Value " + value);
		  } catch (Exception e)
		   {
			  Log.e(DataBase_Functions.tag, DataBase_Functions.tag + TAG + " Exception " + e);
		  }
	}
	
	/**
	 * Deletes every row (null where clause) and returns how many went; the table itself stays.
	 * Exceptions are not caught here.
	 */
	public static int deleteTable(String tablename) {
		return database.delete(tablename, null, null);
	}
	
	/**
	 * Deletes the rows whose pkey column matches pKeyVal; failures are logged and nothing is
	 * returned, so callers cannot learn whether a row went.
	 */
	public static void deleteData(String tableName, String pkey, String pKeyVal) {
	   String TAG = " deleteData ";
	   Log.i(DataBase_Functions.tag, DataBase_Functions.tag + TAG + " tableName " + tableName + " pkey " + pkey + " pKeyVal " + pKeyVal);
	   try {
		   database.delete(tableName, pkey + "=" + pKeyVal, null);
		  } catch (Exception e) {
		  Log.e(DataBase_Functions.tag, DataBase_Functions.tag + TAG + " Exception " + e);
		}
		}
	
	
	
	/**
	 * Sets one column, chosen by its index into COLUMNS, on the row whose Entry equals entryid,
	 * passed as a bound argument. Returns the rows changed: 1 for an existing entry, and 0 when
	 * none matches or an exception was logged. An index outside 0..10 throws from the log line,
	 * which runs before the try, so it reaches the caller.
	 */
	public static int updatetable_Column(String tableName, int column_pos, String value, String entryid) {		
		int numRecordUpdated = 0; 
		String TAG = " updatetable ";
		Log.i(DataBase_Functions.tag, DataBase_Functions.tag + " tableName: " + tableName + " columnName: " + COLUMNS[column_pos] + "value: " + value
				+ " pkey: " + COLUMNS[Entry_Pos]+ " pKeyVal: " + entryid);		   
	     try {
		    ContentValues cv = new ContentValues();
		    cv.put(COLUMNS[column_pos], value); 
		    numRecordUpdated = database.update(tableName, cv, COLUMNS[Entry_Pos] + " = ?", new String[] { entryid });
		    Log.i(DataBase_Functions.tag,"tableName: " + tableName + "Num rows updated: " +numRecordUpdated);	
	     } catch (Exception e)
		   {
			  Log.e(DataBase_Functions.tag, DataBase_Functions.tag + TAG + " Exception " + e);
		  }
	     
	     return numRecordUpdated;
	}
	/**
	 * Returns true when the select finds at least one row and false otherwise; the update runs
	 * only in the true case.
	 */
	public static boolean updatetable_row(String table,String entry, String id) {
		boolean doesExist = false;
		String qu = "select * from " + table +" where " + entry + " = " + id;
		Cursor cur = database.rawQuery(qu, null);
		   if(cur.moveToFirst()) {
		    doesExist = true;
		    ContentValues cv = new ContentValues();
		    cv.put(COLUMNS[UserId_Pos], id); 
		    cv.put(COLUMNS[Entry_Pos], "newAfter Breakfast"); 
		    cv.put(COLUMNS[Type_Pos], "new23-03-2013");
		    cv.put(COLUMNS[Date_Pos], "new5:45 pm");	
		    cv.put(COLUMNS[4], 34);	
		    cv.put(COLUMNS[5], 34);	
		     database.update(table, cv, entry + " = " + id, null);
		   }
		   if ((cur != null) && !cur.isClosed())
		  cur.close();
		   return doesExist;
		  }
	
	/**
	 * Counts the rows of one table by selecting all of them and reading the cursor count, and
	 * returns the count as a decimal string; a missing table makes rawQuery throw to the caller.
	 */
	public static String total_recordsrow_in_table(String tablename) {
		String S_tablemane;
		if (tablename.equalsIgnoreCase("Glucose"))
	     {
	    	 S_tablemane = "BG";
	     }
	     else
	     {
	    	 S_tablemane = tablename;
	     }
		 Cursor c = database.rawQuery("select * from " + S_tablemane , null);
		 Log.i("Number of Records",   " :: " + c.getCount());		 
		 int total = c.getCount();
		 c.close();
		 return Integer.toString(total);
	}
	
	/**
	 * Sums the row counts of every named table, e.g. tables holding 3 and 5 rows give "8"; each
	 * cursor is closed before the next query and the last one after the loop.
	 */
	public static String total_recordsrow_in_tablevs(String [] tablename) {
		Cursor c = null;
		int count=0;
		for(int i =0;i<tablename.length;i++){
			if (c != null) c.close();
			c = database.rawQuery("select * from " + tablename[i] , null);			
			count= count+c.getCount();
		}
		 Log.i("Number of Records",   " :: " + c.getCount());		 
		 c.close();
		 return Integer.toString(count);
	}	
	
	/**
	 * Runs one query per table and category pair and adds up the rows whose Type equals the
	 * category, e.g. 2 tables and 3 categories run 6 queries. Categories are compared exactly as
	 * given, so callers must pass the dashed form that add_Table_Data stores.
	 */
	public static String total_recordsrow_in_tablecategory(String [] tablename, String[] category) {
		String col_type = COLUMNS[Type_Pos];
		Cursor c = null;
		int count=0;
		for(int i =0;i<tablename.length;i++){
			for (int j=0;j<category.length;j++)
	     {
			if (c != null) c.close();
			String qu = "select * from " + tablename[i] +" where " + col_type + " = ?";
			c = database.rawQuery(qu , new String[] { category[j] });			
			count= count+c.getCount();
	     }
		}
		 Log.i("Number of Records",   " :: " + c.getCount());		 
		 c.close();
		 return Integer.toString(count);
	}	
	
	/**
	 * Reads rows for up to two tables: table[0] is filtered by sub_type and table[1] by vs_type,
	 * and "All" drops the Type filter. Each row becomes ten '#'-joined fields: type, date, time,
	 * value, table, timems, syncStatus, entry, dataSource, note. where is appended after AND as
	 * raw SQL, so it must be a complete condition over these columns. On an exception the rows
	 * gathered so far are returned after logging.
	 */
	public static ArrayList<String> getentry_data(String[] table, String userid, String sub_type,
			String vs_type, long starttime_ms, long endtime, String where, boolean is_time_filter)  {
		
		String TAG = " poputaleProfileInfo ";
		String user_id = COLUMNS[UserId_Pos];
		String col_type = COLUMNS[Type_Pos];
		 Cursor cur = null;
		ArrayList<String> data = new ArrayList<String>();
		// The oldest first row of this load's queries, so the left arrow reaches every sub-type.
		long oldest = Long.MAX_VALUE;
		// subtype is indexed by the table position j, so the sub-type for a table depends on its
		// place in the table array.
		String[] subtype = new String[2];
		subtype[0] = sub_type;
		subtype[1] = vs_type;
	try{ 
		 for (int j=0;j<table.length;j++){
			 if(table[j] != null) {
				
				 String colTypeValue;
				 try{
				  // A null sub-type, or any table past the second (subtype[2] is out of bounds),
				  // throws here and the catch treats it as "All", so such tables are read without
				  // a Type filter.
				  colTypeValue = subtype[j].replace(" ", "-");
				  subtype[j] = colTypeValue;
				 }catch (Exception e) {
					 colTypeValue = "All";
				}
				 
				 String finalWhere;
				 String[] args;
				 if(colTypeValue.equalsIgnoreCase("All"))
				 {
					  finalWhere = " where " + user_id + " = ?" ;
					  args = new String[] { userid };
				 }
				 else
				 {
					  finalWhere =" where " + user_id + " = ? AND " + col_type + " = ?";
					  args = new String[] { userid, colTypeValue };
					  
				 }
				 if(!TextUtils.isEmpty(where)){
					  finalWhere = finalWhere + " AND " + where;
				 }
				 
				String qu = "select * from " + table[j] + finalWhere+defaultSortOrder;
				
				  if ((cur != null) && !cur.isClosed()){
				      cur.close();
				  }
				  // The earlier cursor is closed first, so at most one cursor is open and finally
				  // only has to close the last one.
				  cur = database.rawQuery(qu, args);				
				  if(cur.moveToFirst())
				   do {
					   long timems = cur.getLong(cur.getColumnIndex(COLUMNS[Date_time_ms]));
					   cur.getPosition();
					   if(cur.getPosition() == 0)
					   {
						   // Position 0 is the oldest row of this query because of the ascending
						   // sort; keeping the minimum across tables leaves the earliest, e.g.
						   // first rows at 1000 and 800 leave 800. The global is set even when the
						   // time filter then drops that row.
						   MagicCare_CommonData.first_enterd_data_time = oldest = Math.min(oldest, timems);
					   }
					   if(is_time_filter){
					   // A zero start or end disables the range, so every row passes; otherwise
					   // both bounds are inclusive, e.g. start 100 and end 200 keep rows at 100
					   // and at 200.
					   if (starttime_ms == 0 || endtime == 0 ||  (timems >= starttime_ms && timems <= endtime))
					   {
					   String type = cur.getString(cur.getColumnIndex(COLUMNS[Type_Pos]));
					   String date = cur.getString(cur.getColumnIndex(COLUMNS[Date_Pos]));
					   String time = cur.getString(cur.getColumnIndex(COLUMNS[Time_Pos]));
					   String value =  cur.getString(cur.getColumnIndex(COLUMNS[Value_Pos]));
					   String syncStatus = cur.getString(cur.getColumnIndex(COLUMNS[Sync_status_pos]));
					   String entry = cur.getString(cur.getColumnIndex(COLUMNS[Entry_Pos]));
					   String dataSource = cur.getString(cur.getColumnIndex(COLUMNS[Data_source_pos]));
					   String note = cur.getString(cur.getColumnIndex(COLUMNS[Note_pos]));
					   // This ten-field order, with note last, differs from the eight-field rows
					   // of the other readers, so a parser must know which method produced the
					   // string.
					   data.add(type+"#"+date+"#"+time+"#"+value+"#"+table[j]+"#"+timems+"#"+syncStatus+"#"+entry+"#"+dataSource+"#"+note);
					   }
					   }
					   else
					   {
						   String type = cur.getString(cur.getColumnIndex(COLUMNS[Type_Pos]));
						   String date = cur.getString(cur.getColumnIndex(COLUMNS[Date_Pos]));
						   String time = cur.getString(cur.getColumnIndex(COLUMNS[Time_Pos]));
						   String value =  cur.getString(cur.getColumnIndex(COLUMNS[Value_Pos]));
						   String syncStatus = cur.getString(cur.getColumnIndex(COLUMNS[Sync_status_pos]));
						   String entry = cur.getString(cur.getColumnIndex(COLUMNS[Entry_Pos]));
						   String dataSource = cur.getString(cur.getColumnIndex(COLUMNS[Data_source_pos]));
						   String note = cur.getString(cur.getColumnIndex(COLUMNS[Note_pos]));
						   data.add(type+"#"+date+"#"+time+"#"+value+"#"+table[j]+"#"+timems+"#"+syncStatus+"#"+entry+"#"+dataSource+"#"+note);
					   }
					   }while (cur.moveToNext());
				  
			 }
		 }
		return data;
		 } catch (Exception e) {
			 Log .e(DataBase_Functions.tag, DataBase_Functions.tag + TAG + " Exception "+e);
			}
		finally{
		      if ((cur != null) && !cur.isClosed()){
		          cur.close();
		        }
		}
		 return data;
	}	
	
	/**
	 * Like getentry_data, but each table is queried once per sub-type, e.g. 2 tables and 3
	 * sub-types run 6 queries. A row that matches two queries, such as a sub-type listed twice or
	 * "All" beside another sub-type, is added once per match. Rows have eight fields: type, date,
	 * time, value, table, timems, note, dataSource.
	 */
	public static ArrayList<String> getentry_data_wo_vs(String[] table, String userid, String[] sub_type,
			long starttime_ms, long endtime, String where, boolean is_time_filter)  {
		
		String TAG = " poputaleProfileInfo ";
		String user_id = COLUMNS[UserId_Pos];
		String col_type = COLUMNS[Type_Pos];
		 Cursor cur = null;
		ArrayList<String> data = new ArrayList<String>();
		// The oldest first row of this load's queries, so the left arrow reaches every sub-type.
		long oldest = Long.MAX_VALUE;
		 
	try{ 
		 for (int j=0;j<table.length;j++){
			if(table[j] != null) {
			 for (int i=0;i<sub_type.length;i++)
		     {
				 // Entries are rewritten in place, so the caller's array changes; a null entry
				 // throws, the catch logs it, and the rows gathered so far are returned.
				 sub_type[i] = sub_type[i].replace(" ", "-");
				 String finalWhere;
				 String[] args;
				 if(sub_type[i].equalsIgnoreCase("All"))
				 {
					  finalWhere = " where " + user_id + " = ?" ;
					  args = new String[] { userid };
				 }
				 else
				 {
					  finalWhere =" where " + user_id + " = ? AND " + col_type + " = ?";
					  args = new String[] { userid, sub_type[i] };
					  
				 }
				 if(!TextUtils.isEmpty(where)){
					  finalWhere = finalWhere + " AND " + where;
				 }
				String qu = "select * from " + table[j] + finalWhere+defaultSortOrder;
				  if ((cur != null) && !cur.isClosed()){
				      cur.close();
				  }
				  cur = database.rawQuery(qu, args);
				  if(cur.moveToFirst())
				   do {
					   long timems = cur.getLong(cur.getColumnIndex(COLUMNS[Date_time_ms]));
					   cur.getPosition();
					   if(cur.getPosition() == 0)
					   {
						   MagicCare_CommonData.first_enterd_data_time = oldest = Math.min(oldest, timems);
					   }
					   if(is_time_filter){
					   // Both bounds are inclusive, and unlike getentry_data a zero bound is not
					   // treated as no limit.
					   if (timems >= starttime_ms && timems <= endtime)
					   {
					   String type = cur.getString(cur.getColumnIndex(COLUMNS[Type_Pos]));
					   String date = cur.getString(cur.getColumnIndex(COLUMNS[Date_Pos]));
					   String time = cur.getString(cur.getColumnIndex(COLUMNS[Time_Pos]));
					   String value =  cur.getString(cur.getColumnIndex(COLUMNS[Value_Pos]));
					   String note = cur.getString(cur.getColumnIndex(COLUMNS[Note_pos]));
					   String dataSource = cur.getString(cur.getColumnIndex(COLUMNS[Data_source_pos]));
					   data.add(type+"#"+date+"#"+time+"#"+value+"#"+table[j]+"#"+timems+"#"+note+"#"+dataSource);
					   }
					   }
					   else
					   {
						   String type = cur.getString(cur.getColumnIndex(COLUMNS[Type_Pos]));
						   String date = cur.getString(cur.getColumnIndex(COLUMNS[Date_Pos]));
						   String time = cur.getString(cur.getColumnIndex(COLUMNS[Time_Pos]));
						   String value =  cur.getString(cur.getColumnIndex(COLUMNS[Value_Pos]));
						   String note = cur.getString(cur.getColumnIndex(COLUMNS[Note_pos]));
						   String dataSource = cur.getString(cur.getColumnIndex(COLUMNS[Data_source_pos]));
						   data.add(type+"#"+date+"#"+time+"#"+value+"#"+table[j]+"#"+timems+"#"+note+"#"+dataSource);
					   }
					   }while (cur.moveToNext());
				  
		     }
		 }
		}
		return data;
		 } 
		catch (Exception e) {
			 Log .e(DataBase_Functions.tag, DataBase_Functions.tag + TAG + " Exception "+e);
			}
		finally{
		      if ((cur != null) && !cur.isClosed()){
		          cur.close();
		        }
		}
		 return data;
	}	
	
	/**
	 * Builds one UNION query over BG limited to bg_sub_type, BP limited to bp_sub_type, and every
	 * user row of HBA1C, Medicine, Weight, Exercise and Meal. Each select adds a literal Tablename
	 * column, and an outer select sorts the merged rows by Date_Time_ms. Rows come back as eight
	 * '#'-joined fields with the table name fifth.
	 */
	public static ArrayList<String> get_all_tables_entry_for_list(String userid, int total_tables, String tablename, String[] bg_sub_type, 
			String[] bp_sub_type)  {
		
		String TAG = " poputaleProfileInfo ";
		String user_id = COLUMNS[UserId_Pos];
		String col_type = COLUMNS[Type_Pos];
		 Cursor cur = null;
		ArrayList<String> data = new ArrayList<String>();
		String new_qu = " ";
	try{
		 // Bind arguments are collected in placeholder order: user id, each BG sub-type, user id,
		 // each BP sub-type, then five user ids; reordering the query text requires reordering
		 // args the same way.
		 String qu = "select * , 'BG' AS Tablename from BG where " + user_id + " = ? AND(";		 
		 ArrayList<String> args = new ArrayList<String>();
		 args.add(userid);
		 for(int i=0; i<bg_sub_type.length ; i++){
			 bg_sub_type[i] = bg_sub_type[i].replace(" ", "-");
			 new_qu= new_qu + "OR " + col_type + " = ?";			
			 args.add(bg_sub_type[i]);
		 }
		 // substring(3) strips the first separator, e.g. with one sub-type " OR Type = ?" becomes
		 // " Type = ?". An empty sub-type array leaves a string shorter than 3 characters, so
		 // substring throws, the catch logs it, and an empty list is returned.
		 new_qu = new_qu.substring(3);
		 qu = qu + " " + new_qu + ")";
		 
		 
		 qu = qu + " UNION select * , 'BP' AS Tablename from BP where " + user_id + " = ? AND(";
		 args.add(userid);
		 
		  new_qu = "";
		 for(int i=0; i<bp_sub_type.length ; i++){
			 bp_sub_type[i] = bp_sub_type[i].replace(" ", "-");
			 new_qu= new_qu + "OR " + col_type + " = ?";			
			 args.add(bp_sub_type[i]);
		 }
		 // The BP string starts empty instead of with a space, and substring(3) on "OR Type = ?"
		 // leaves "Type = ?", which is just as valid.
		 new_qu = new_qu.substring(3);
		 qu = qu + " " + new_qu + ")"; 
		 // Wrapping the unions in an outer select lets defaultSortOrder apply to the merged rows;
		 // the UNION lines up because every table has the same eleven columns.
		 qu = "select * from (" + qu + " UNION select * , 'HBA1C' AS Tablename from HBA1C where " + user_id + " = ? UNION "+
		 "select * , 'Medicine' AS Tablename from Medicine where " + user_id + " = ? UNION "+ 
		 "select * , 'Weight' AS Tablename from Weight where " + user_id + " = ? UNION "+ 
		 "select * , 'Exercise' AS Tablename from Exercise where " + user_id + " = ? UNION "+ 
		 "select * , 'Meal' AS Tablename from Meal where " + user_id + " = ?) newtable " + defaultSortOrder;
		 // These five user ids fill the HBA1C, Medicine, Weight, Exercise and Meal placeholders,
		 // which come after all the sub-type arguments.
		 for(int i=0; i<5 ; i++){
			 args.add(userid);
		 }
		 cur = database.rawQuery(qu, args.toArray(new String[args.size()]));							
		  if(cur.moveToFirst())
		   do {
		   String type = cur.getString(cur.getColumnIndex(COLUMNS[Type_Pos]));
		   String date = cur.getString(cur.getColumnIndex(COLUMNS[Date_Pos]));
		   String time = cur.getString(cur.getColumnIndex(COLUMNS[Time_Pos]));
		   String value =  cur.getString(cur.getColumnIndex(COLUMNS[Value_Pos]));
		   String note = cur.getString(cur.getColumnIndex(COLUMNS[Note_pos]));
		   long timems = cur.getLong(cur.getColumnIndex(COLUMNS[Date_time_ms]));
		   String dataSource = cur.getString(cur.getColumnIndex(COLUMNS[Data_source_pos]));
		   // Tablename is the literal added by each select, so every row reports which table it
		   // came from.
		   String table = cur.getString(cur.getColumnIndex("Tablename"));
		  data.add(type+"#"+date+"#"+time+"#"+value+"#"+table+"#"+timems+"#"+note+"#"+dataSource);
		   
	     } while (cur.moveToNext());
				  
		return data;
		 } 
		catch (Exception e) {
			 Log .e(DataBase_Functions.tag, DataBase_Functions.tag + TAG + " Exception "+e);
			}
		finally{
		      if ((cur != null) && !cur.isClosed()){
		          cur.close();
		        }
		}
		 return data;
	}	
	
	/**
	 * Returns one table's user rows whose Type equals any entry of sub_type, oldest first, as
	 * eight-field '#' strings. The array is rewritten in place with dashes, and an empty array
	 * makes substring throw, which is logged and gives an empty list.
	 */
	public static ArrayList<String> getentry_data_for_bg_all_list(String table, String userid, String[] sub_type)  {
		
		String TAG = " poputaleProfileInfo ";
		String user_id = COLUMNS[UserId_Pos];
		String col_type = COLUMNS[Type_Pos];
		 Cursor cur = null;
		ArrayList<String> data = new ArrayList<String>();
		String new_qu = " ";
	try{
		 String qu = "select * from " + table + " where " + user_id + " = ? AND(";		 
		 ArrayList<String> args = new ArrayList<String>();
		 args.add(userid);
		 for(int i=0; i<sub_type.length ; i++){
			 sub_type[i] = sub_type[i].replace(" ", "-");
			 new_qu= new_qu + "OR " + col_type + " = ?";			
			 args.add(sub_type[i]);
		 }
		 new_qu = new_qu.substring(3);
		 qu = qu + " " + new_qu + ")" + defaultSortOrder;
		 cur = database.rawQuery(qu, args.toArray(new String[args.size()]));							
		  if(cur.moveToFirst())
		   do {
		   String type = cur.getString(cur.getColumnIndex(COLUMNS[Type_Pos]));
		   String date = cur.getString(cur.getColumnIndex(COLUMNS[Date_Pos]));
		   String time = cur.getString(cur.getColumnIndex(COLUMNS[Time_Pos]));
		   String value =  cur.getString(cur.getColumnIndex(COLUMNS[Value_Pos]));
		   String note = cur.getString(cur.getColumnIndex(COLUMNS[Note_pos]));
		   long timems = cur.getLong(cur.getColumnIndex(COLUMNS[Date_time_ms]));
		   String dataSource = cur.getString(cur.getColumnIndex(COLUMNS[Data_source_pos]));
		   
		  data.add(type+"#"+date+"#"+time+"#"+value+"#"+table+"#"+timems+"#"+note+"#"+dataSource);
		   
	     } while (cur.moveToNext());
				  
		return data;
		 } 
		catch (Exception e) {
			 Log .e(DataBase_Functions.tag, DataBase_Functions.tag + TAG + " Exception "+e);
			}
		finally{
		      if ((cur != null) && !cur.isClosed()){
		          cur.close();
		        }
		}
		 return data;
	}
	
	/**
	 * Single-table reader: "All" in any case drops the Type filter; otherwise Type must equal
	 * sub_type after its spaces become dashes. The replacement runs before the try, so a null
	 * sub_type throws to the caller.
	 */
	public static ArrayList<String> getentry_data_for_list(String table, String userid, String sub_type)  {
		
		String TAG = " poputaleProfileInfo ";
		String user_id = COLUMNS[UserId_Pos];
		String col_type = COLUMNS[Type_Pos];
		 Cursor cur = null;
		ArrayList<String> data = new ArrayList<String>();
		 sub_type = sub_type.replace(" ", "-");
	try{
		String qu;
		String[] args;
		if(sub_type.equalsIgnoreCase("All"))
		{
			qu = "select * from " + table + " where " + user_id + " = ?" + defaultSortOrder ;
			args = new String[] { userid };
		}
		else
		{
		    qu = "select * from " + table + " where " + user_id + " = ? AND " + col_type + " = ?" + defaultSortOrder  ;
		    args = new String[] { userid, sub_type };
		}
		
		 cur = database.rawQuery(qu, args);							
		  if(cur.moveToFirst())
		   do {
		   String type = cur.getString(cur.getColumnIndex(COLUMNS[Type_Pos]));
		   String date = cur.getString(cur.getColumnIndex(COLUMNS[Date_Pos]));
		   String time = cur.getString(cur.getColumnIndex(COLUMNS[Time_Pos]));
		   String value =  cur.getString(cur.getColumnIndex(COLUMNS[Value_Pos]));
		   String note = cur.getString(cur.getColumnIndex(COLUMNS[Note_pos]));
		   long timems = cur.getLong(cur.getColumnIndex(COLUMNS[Date_time_ms]));
		   String dataSource = cur.getString(cur.getColumnIndex(COLUMNS[Data_source_pos]));
		   
		  data.add(type+"#"+date+"#"+time+"#"+value+"#"+table+"#"+timems+"#"+note+"#"+dataSource);
		   
	     } while (cur.moveToNext());
				  
		return data;
		 } 
		catch (Exception e) {
			 Log .e(DataBase_Functions.tag, DataBase_Functions.tag + TAG + " Exception "+e);
			}
		finally{
		      if ((cur != null) && !cur.isClosed()){
		          cur.close();
		        }
		}
		 return data;
	}	
	
	/**
	 * Returns the Date_Time_ms of the newest BG row for this user that came from a meter with the
	 * given address, or 0 when BG is empty, nothing matches, or an error was logged. The
	 * descending sort puts the latest row first.
	 */
	public static long get_last_auto_reading_datetime(String userid, String macaddress){
		long datetime = 0;
		String user_id = COLUMNS[UserId_Pos];
		Cursor cur = null;
		String col_type = COLUMNS[Data_source_pos];
		String meteradd = COLUMNS[Meteraddress];
		try{
			String qu;
			 cur = database.rawQuery("select * from " + tbBG, null);
			if(cur.getCount() != 0){
			qu = "select * from " + tbBG + " where " + user_id + " = ? AND " + col_type + " = ? AND "+ meteradd + " = ? ORDER BY "+ COLUMNS[Date_time_ms] + " DESC " ;
			
			 // The counting cursor is closed before cur is reassigned, leaving only the second
			 // cursor for finally to close.
			 cur.close();
			 cur = database.rawQuery(qu, new String[] { userid, dataSourceMeter, macaddress });
			 if(cur.moveToFirst()){
				 if(cur.getPosition() == 0){
					 datetime = cur.getLong(cur.getColumnIndex(COLUMNS[Date_time_ms]));
				 }
			 }
			}
		}catch (Exception e) {
			 Log.e(DataBase_Functions.tag, DataBase_Functions.tag  + " Exception "+e);
			}
		finally{
		      if ((cur != null) && !cur.isClosed()){
		          cur.close();
		        }
		}
		
		return datetime;
	}
	
	/**
	 * Returns the user's rows from one table that lie in the inclusive range [starttime_ms,
	 * endtime], as eight-field strings. Unlike getentry_data, it overwrites first_enterd_data_time
	 * with this table's oldest timestamp instead of keeping a minimum across tables, and sets it
	 * even when no row falls in range. The single return after finally serves both the normal and
	 * the failing path.
	 */
	public static ArrayList<String> getentry_data_medicine_exercise(String table, String userid,
			long starttime_ms, long endtime)  {
		
		String TAG = " poputaleProfileInfo ";
		String user_id = COLUMNS[UserId_Pos];
		String col_type = COLUMNS[Type_Pos];
		 Cursor cur = null;
		ArrayList<String> data = new ArrayList<String>();
		
	try{
		String qu ;
		
		 qu = "select * from " + table + " where " + user_id + " = ?" + defaultSortOrder;
				
		  cur = database.rawQuery(qu, new String[] { userid });
		  if(cur.moveToFirst())
		   do {
			   long timems = cur.getLong(cur.getColumnIndex(COLUMNS[Date_time_ms]));
			   if(cur.getPosition() == 0)
			   {
				   MagicCare_CommonData.first_enterd_data_time = timems;
			   }
			   if (timems >= starttime_ms && timems <= endtime)
			   {
			   String type = cur.getString(cur.getColumnIndex(COLUMNS[Type_Pos]));
			   String date = cur.getString(cur.getColumnIndex(COLUMNS[Date_Pos]));
			   String time = cur.getString(cur.getColumnIndex(COLUMNS[Time_Pos]));
			   String value =  cur.getString(cur.getColumnIndex(COLUMNS[Value_Pos]));
			   String note = cur.getString(cur.getColumnIndex(COLUMNS[Note_pos]));
			   String dataSource = cur.getString(cur.getColumnIndex(COLUMNS[Data_source_pos]));
			   
			   data.add(type+"#"+date+"#"+time+"#"+value+"#"+table+"#"+timems+"#"+note+"#"+dataSource);
			   }
			   }while (cur.moveToNext());
				  
		 } catch (Exception e) {
			 Log .e(DataBase_Functions.tag, DataBase_Functions.tag + TAG + " Exception "+e);
			}
		finally{
		      if ((cur != null) && !cur.isClosed()){
		          cur.close();
		        }
		}
		 return data;
	}
}
