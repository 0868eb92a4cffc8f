/*
 * Loads demo rows into a SQLite table from ehealth/data.xls on external storage, read with the jxl
 * library. updateTableFromXls picks a sheet by table name and reads each row's cells left to
 * right. It passes them to updateTableForValues, which inserts value i into column
 * DataBase_Functions.COLUMNS[i]. The last two methods keep a preference flag,
 * "isDbUpdatedFromFile" (false by default), that callers can use to note the import was done.
 */
package com.valvator.magiccare;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

class DemoData
{

	public static boolean	isDemoDataOn	= true;
	
	public static void updateTableFromXls(String dbName, SQLiteDatabase database)
	{
		String TAG = "DemoData updateTableFromXls";
		try
		{
			String SDFolder = Environment.getExternalStorageDirectory()
					.toString() + "/ehealth/data.xls";
			File indexFile = new File(SDFolder);
			if (indexFile.exists())
			{
				Workbook workBook = Workbook.getWorkbook(indexFile);
				try
				{
				Sheet sheetData = null;
				// tbBG reads "Sheet0" and tbHBA1C reads "Sheet1". Any other table name keeps -1
				// and asks for "Sheet-1".
				int index = -1;
				if (dbName.equalsIgnoreCase(DataBase_Functions.tbBG))
				{
					index = 0;
				} else if (dbName.equalsIgnoreCase(DataBase_Functions.tbHBA1C))
				{
					index = 1;
				}

				sheetData = workBook.getSheet("Sheet" + index);

				if (sheetData != null)
				{
					int rowNum = sheetData.getRows();

					// Starts at row 1, so the first sheet row is treated as a header and never
					// inserted.
					for (int row = 1; row < rowNum; row++)
					{
						ArrayList<String> alNewModelValue = new ArrayList<String>();
						int colNum = sheetData.getColumns();

						for (int column = 0; column < colNum; column++)
						{
							Cell cell = sheetData.getCell(column, row);
							String value = cell.getContents();
							if (value != null
									&& !value.equalsIgnoreCase(""))
							{
								alNewModelValue.add(value);
							} else
							{
								// Reading a row stops at its first empty cell, so the cells after
								// a gap are ignored.
								break;
							}
						}
						if (alNewModelValue.size() > 0)
						{
							updateTableForValues(alNewModelValue, dbName, database);
						} else
						{
							// A row whose first cell is empty ends the whole import, even if later
							// rows hold data.
							break;
						}
					}
				}
				} finally
				{
					// Closed in finally so the workbook is released even when an insert throws.
					workBook.close();
				}
			}
		} catch (Exception e)
		{
			// Every failure, such as a missing sheet column mapping or an unreadable file, is only
			// logged, and the method returns normally.
			Log.e(TAG, TAG + "getCategoryTitle Exception e" + e);
		}
	}

	public static void updateTableForValues(ArrayList<String> alNewModelValue, String dbName, SQLiteDatabase database)
	{
		String TAG = "updateTableForValues";
		ContentValues cv = new ContentValues();
		for (int i = 0; i < alNewModelValue.size(); i++)
		{
			// Values map to columns by position. A row with more cells than COLUMNS has entries
			// throws ArrayIndexOutOfBoundsException, which the caller's catch logs.
			cv.put(DataBase_Functions.COLUMNS[i], alNewModelValue.get(i));
		}
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value is only
		// logged.
		long val = database.insert(dbName, null, cv);
		Log.i(TAG, TAG + "val = " + val);
	}

	public static boolean isDbUpdatedFromFile(SharedPreferences pref) 
	 	{
		return pref.getBoolean("isDbUpdatedFromFile", false);
	}
	 	public static void setisDbUpdatedFromFile(boolean val,SharedPreferences pref) 
	 	{
		SharedPreferences.Editor edit=pref.edit();
		edit.putBoolean("isDbUpdatedFromFile", val);
		// commit writes synchronously, so the flag is stored before this method returns.
		edit.commit();
	}
}
