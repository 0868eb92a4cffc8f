/*
 * Writes a spreadsheet to external storage and imports it into the database through
 * DemoData.updateTableFromXls. The spreadsheet has one blood-glucose sheet and one HbA1c sheet,
 * each with a header row taken from DataBase_Functions.COLUMNS. The test reads the imported rows
 * back through getentry_data. The main menu activity is set up before anything else, and the
 * import and the queries then run against DataBase_Functions.database.
 */
package com.valvator.magiccare;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

@RunWith(RobolectricTestRunner.class)
public class DemoDataTest {
	/**
	 * Puts cells[c] into column c of row r, so a row given fewer cells leaves its later columns
	 * empty.
	 */
	private static void row(WritableSheet sheet, int r, String... cells) throws Exception {
		for (int c = 0; c < cells.length; c++)
			sheet.addCell(new Label(c, r, cells[c]));
	}

	@Test
	public void importsBgAndHba1cSheetsFromDataXls() throws Exception {
		Robolectric.buildActivity(MagicCare_MainMenu.class).setup();
		// The file goes to ehealth/data.xls under external storage, and its parent directory is
		// created first so the workbook can be written there.
		File xls = new File(Environment.getExternalStorageDirectory(), "ehealth/data.xls");
		xls.getParentFile().mkdirs();
		WritableWorkbook book = Workbook.createWorkbook(xls);
		// Sheet index 0 holds blood-glucose rows and sheet index 1 holds HbA1c rows; each import
		// call is given its table name.
		WritableSheet bg = book.createSheet("Sheet0", 0);
		row(bg, 0, DataBase_Functions.COLUMNS);
		// The first data row fills ten columns, while the rows below fill only seven, and row 3 is
		// never written.
		row(bg, 1, "0", "100", "Before-Breakfast", "01-09-2024", "07:30 AM", "98", "1725175800000", "fasting", "0", "2");
		row(bg, 2, "0", "101", "After-Lunch", "01-09-2024", "02:00 PM", "150", "1725199200000");
		row(bg, 4, "0", "102", "Before-Bed", "01-09-2024", "10:00 PM", "120", "1725228000000");
		WritableSheet hb = book.createSheet("Sheet1", 1);
		row(hb, 0, DataBase_Functions.COLUMNS);
		row(hb, 1, "0", "200", "NA", "01-08-2024", "09:00 AM", "6.1", "1722502800000", "lab", "0", "2");
		book.write();
		book.close();

		// The blood-glucose table is imported first, then the HbA1c table.
		DemoData.updateTableFromXls(DataBase_Functions.tbBG, DataBase_Functions.database);
		DemoData.updateTableFromXls(DataBase_Functions.tbHBA1C, DataBase_Functions.database);

		// Row 3 is empty, so the import stops before row 4.
		ArrayList<String> bgRows = DataBase_Functions.getentry_data(new String[] { "BG" }, "0", "All", "All", 0L, 0L, null, true);
		assertEquals(2, bgRows.size());
		// From the first row, the expected string reads: type, date, time, value, the table name
		// BG, the timestamp, and then the remaining fields. Index 3 of a '#'-split row is
		// therefore the value, which the checks below rely on.
		assertEquals("Before-Breakfast#01-09-2024#07:30 AM#98#BG#1725175800000#0#100#2#fasting", bgRows.get(0));
		// The seven-cell After-Lunch row is still imported, and its value is 150.
		assertEquals("150", bgRows.get(1).split("#")[3]);
		ArrayList<String> hbRows = DataBase_Functions.getentry_data(new String[] { "HBA1C" }, "0", "All", "All", 0L, 0L, null, true);
		assertEquals(1, hbRows.size());
		assertEquals("6.1", hbRows.get(0).split("#")[3]);
	}
}
