package com.valvator.magiccare;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MagiCareSync extends Activity {

	private static SharedPreferences pref = null;
	static String mConnectedDeviceName = "";
    
    private String subCategory ;
    private String savedNote = "";
    // Sync states: 0 done, 1 failed, 2 connecting, 3 device time, 4 record count,
    // 5/6 record data (retry), 7 records received, 8 populate records, 9 DB updates, 10 show sync list
    private int syncState = 0;
    private int syncSubState = 0;
    private int syncNumRecords = -1;
    private int syncCurrentRecordIndex = -1;
    private boolean syncRetryDone = false;
    private ArrayList<String> syncRawDataRecords = null;
    private ArrayList<byte[]> syncRawDataBytesRecords = null;
    private ArrayList<MagiCareSyncHealthRecord> syncRecordList = null;
    private ArrayList<MagiCareSyncHealthRecord>[] syncLocalRecordList = null;
    private String category ;
    private String mode ;
	private static int totalMsg = 0;
	private static int newMsg = 0;
	private static int syncedCloudMsg = 0;
	private static int syncedLocalMsg = 0;
    private BluetoothAdapter mBluetoothAdapter = null;
	private MagiCareBluetoothDataService mDataService = null;
	List<HashMap<String,String>> listData;
	Dialog spinnerdialog;
    
    private void connectDevice(String address, boolean secure) {
		if (mDataService != null) {
			mDataService.stop();
		}
		// Get the BluetoothDevice object
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// Attempt to connect to the device 
		mDataService.connect(device, secure);
		syncSubState = 0;
		syncRetryDone = false;
		syncNumRecords = -1;
		syncCurrentRecordIndex = -1;
		// Earlier results are cleared so a new sync never mixes with the previous one. These lists
		// must already exist, or clear throws.
		syncRawDataRecords.clear();
		syncRawDataBytesRecords.clear();
		syncRecordList.clear();
		totalMsg = 0;
		newMsg = 0;
		syncedCloudMsg = 0;
		syncedLocalMsg = 0;
		changeSyncState(2, 0);
	}
    
	public boolean showBluetoothDeviceList() {
		String device_name;
		// A direct reconnect needs both the stored MAC address and the device name. If either is
		// empty, the user picks a meter through request code 1.
		if (!TextUtils.isEmpty(MagicCare_CommonData
				.getTaiDocMacAssressString(pref))
				&& !TextUtils
						.isEmpty(MagicCare_CommonData
								.getConnectedDeviceNameString(pref))) {
			device_name = MagicCare_CommonData
					.getConnectedDeviceNameString(pref);
			prepareConnectDevice(device_name, MagicCare_CommonData.getTaiDocMacAssressString(pref));
		} else {
			MagiCareCommonUtils.showToast(this.getApplicationContext(),
					"Select meter to start sync...");
			Intent BluetoothDeviceListActivity = new Intent(this,
					MagiCareBluetoothDeviceListActivity.class);
			startActivityForResult(BluetoothDeviceListActivity, 1);
		}
		return true;
	}
	
	public void changeSyncState(int state, int subState) {
		// Calling again with the current state and sub-state does nothing, not even setSyncImage.
		// connectDevice only resets the sub-state, so calling it while already in state 2 does not
		// reshow the dialog.
		if (syncState != state || syncSubState != subState) {
			syncState = state;
			syncSubState = subState;
			switch (syncState) {
			case 0: // done
			case 1: // failed
				// Both done and failed stop the data service and dismiss the progress dialog.
				mDataService.stop();
				dismissSyncProgressDialog();
				break;
			case 2: // connecting
				showSyncProgressDialog(getSyncDialogMessage(syncState));
				break;
			case 3: // getting device time
			case 4: // getting record count
				SyncDialog.setMessage(getSyncDialogMessage(syncState));
				break;
			case 5: // getting record data
			case 6: // getting record data, retry
				SyncDialog.setMessage(getSyncDialogMessage(syncState));
				break;
			case 7: // all records received
				mDataService.stop();
				break;
			case 8: // populate records
				mDataService.stop();
				syncCurrentRecordIndex = 0;
				// Bluetooth is closed before any database work starts on the received records.
				MagicCare_CommonData.closeBluetooth();
				if(mode.equalsIgnoreCase("multiple-entry-auto") || mode.equalsIgnoreCase("single-entry-auto"))
				{
					if(mode.equalsIgnoreCase("single-entry-auto"))
					{
						TextView syncFrmMeterText = (TextView)findViewById(R.id.bt_text);
						if(syncFrmMeterText != null)
							syncFrmMeterText.setVisibility(View.GONE);
						
						// With exactly one reading, the early return also skips setSyncImage at
						// the end of this method.
						if(syncRecordList.size() == 1) {
							// A single reading goes straight to the database check
							checkDBforRecord(0);
							return;
						} else {
							auto_multiple_reading_screen();
						}
					}
					if(syncRecordList.size() > 0)
					{
						int syncRecIndex = 0;
						int maxSyncList = syncRecordList.size();
						newMsg = 0;
						syncedCloudMsg = 0;
						syncedLocalMsg = 0;
						listData.clear();
						// The index only advances when a record is kept, because remove shifts the
						// next record into the same slot. This keeps syncRecordList and listData
						// index-aligned, which showSyncListTableLayout relies on.
						while(syncRecIndex < syncRecordList.size()) {
							MagiCareSyncHealthRecord curSyncRecord = syncRecordList
									.get(syncRecIndex);
							if (curSyncRecord.syncRecord != null) {
								listData.add(getSyncCustomDisplayList(
										curSyncRecord, syncRecIndex));
								++syncRecIndex;
							} else {
								syncRecordList.remove(syncRecIndex);
							}
						}
						totalMsg = listData.size();
						checkDBforRecord(0);
					} else {
						MagiCareCommonUtils.showToast(
								this.getApplicationContext(),
								"All the records on meter are already synced");
						finish();
					}
				} else {
					checkDBforRecord(0);
				}
				break;
			case 9: // start DB updates
				new AsyncHealthRecordDBUpdateTask()
				.execute(new HealthRecordQueryParams(0));
				break;
			case 10: // show sync list
				if(mode.equalsIgnoreCase("multiple-entry-auto")) {
					// The sync list and its spinner are only handled in multiple-entry-auto. In
					// that mode spinnerdialog must be non-null.
					showSyncList(true);
					spinnerdialog.dismiss();
					Log.e("MagiCareSync", "Record(s) saved in Database & Cloud");
				}
				break;
			default:
				break;
			}
			this.setSyncImage();
		}
	}
	
	private HashMap<String, String> getSyncCustomDisplayList(
			MagiCareSyncHealthRecord curSyncRecord, int syncRecIndex) {
		HashMap<String, String> item = new HashMap<String, String>();
		if(curSyncRecord.status == 1 || curSyncRecord.status == 2) {
			// In single-entry-auto, the first row takes the activity's own subcategory.
			if(mode.equalsIgnoreCase("single-entry-auto") && syncRecIndex == 0) {
				item.put("subcategory_text", subCategory);
			} else {
				if(!TextUtils.isEmpty(curSyncRecord.subCategory)) {
					item.put("subcategory_text", curSyncRecord.subCategory);
				} else {
					// An empty subcategory makes the table show "Select Type".
					item.put("subcategory_text", "");
				}
			}
		} else {
			item.put("subcategory_text", curSyncRecord.subCategory);
		}
		String dataText = "";
		// A reading text is only filled in for option1 or BG categories. For the rest, data_text
		// stays empty.
		if (category.equalsIgnoreCase(getResources().getString(R.string.option1))
				|| category.equalsIgnoreCase("BG")) {
			String value=new String(curSyncRecord.syncRecord.optioValues[5]);
			dataText = dataText + MagicCare_CommonData.displayReadingValue(getApplicationContext(),pref,category, value);    
		}
		item.put("data_text", dataText);
		item.put("date_text",curSyncRecord.syncRecord.optioValues[3]);
		item.put("time_text", curSyncRecord.syncRecord.optioValues[4]);
		return item;
	}

	void checkDBforRecord(int recordIndex) {
			MagiCareSyncHealthRecord syncRecord = null;
			if (mode.equalsIgnoreCase("multiple-entry-auto")) {
				showSyncProgressDialog("Please wait... fetching record(s) from Database");
			} else {
				// Outside multiple-entry-auto, recordIndex must be a valid index into
				// syncRecordList. In multiple-entry-auto the query starts from recordIndex without
				// reading the list.
				syncRecord = syncRecordList.get(recordIndex);
			}
			if (mode.equalsIgnoreCase("multiple-entry-auto")
					|| syncRecord != null) {
				new AsyncHealthRecordQueryTask()
						.execute(new HealthRecordQueryParams(recordIndex));
			}
		}
	
    public String getSyncDialogMessage(int syncState) {
		String message = "Please wait...";
		switch (syncState) {
		case 2:
			message = "Please wait... Connecting with meter";
			break;
		case 3:
			message = "Please wait... Getting Device Time";
			break;
		case 4:
			message = "Please wait... Getting number of record(s)";
			break;
		case 5:
		case 6:
			message = "Please wait... Syncing record(s) from meter";
			break;
		case 7:
			message = "Please wait... building sync record(s) list";
			break;
		case 9:
			message = "Please wait... Data sync in progress";
			break;
		case 10:
			message = "Sync Done";
			break;
		default:
			message = "Please wait...";
			break;
		}
		return message;
	}

	/** Index of the sync record a health record task starts from. */
	protected class HealthRecordQueryParams {

		public int syncRecordIndex;

		public HealthRecordQueryParams(int syncRecordIndex) {
			this.syncRecordIndex = syncRecordIndex;
		}
	}
	
	public void showSyncProgressDialog(String message) {
		// The dialog is only shown in multiple-entry-auto. Other modes still call setMessage on it
		// in states 3-6.
		if (mode.equalsIgnoreCase("multiple-entry-auto")) {
			SyncDialog.setMessage(message);
			SyncDialog.setCancelable(false);
			SyncDialog.show();
		}
	}
	
	public void dismissSyncProgressDialog() {
			if (SyncDialog.isShowing()) {
			SyncDialog.dismiss();
		}
	}
	
	private ProgressDialog SyncDialog ;
		
	public void populateSyncRecord(int recIndex) {
		int unparsedRecordIndex = recIndex;
		syncCurrentRecordIndex = recIndex;
		int syncRecSize = syncRawDataRecords.size();
		int itemAdded = 0;
		String recordString;
		byte[] recordByte;
		MagiCareSyncHealthRecord curMagicareHealthRecord = null;
		// The string and byte lists are read at the same index, so they must stay the same length.
		// Records that fail to parse are skipped, and state 8 is always entered afterwards.
		while (unparsedRecordIndex < syncRecSize) {
			recordString = syncRawDataRecords.get(syncCurrentRecordIndex);
			recordByte = syncRawDataBytesRecords.get(syncCurrentRecordIndex);
			curMagicareHealthRecord = parseSyncString(recordString, recordByte);
			if(curMagicareHealthRecord != null) {
				syncRecordList.add(curMagicareHealthRecord);
				itemAdded++;
			} else {
				MagicCare_CommonData.showToast(this.getApplicationContext(), 
						"Parsing failed for record num: " + syncCurrentRecordIndex);
			}
			++unparsedRecordIndex;
			++syncCurrentRecordIndex;
		}
		changeSyncState(8, 0);
	}
	
	public void showSyncList(boolean clear) {
		int numSyncRecord = listData.size();
		totalMsg = numSyncRecord;
		newMsg = 0;
		syncedCloudMsg = 0;
		syncedLocalMsg = 0;
		MagiCareSyncHealthRecord curSyncRecord = null;
		for(int i = 0; i < numSyncRecord; ++i) {
			// Rows past the meter records come from the local list. getLocalDBSyncListIndex always
			// returns 0 here, so they are always taken from syncLocalRecordList[0].
			if(i < syncRecordList.size()) {
				curSyncRecord = syncRecordList.get(i);
			} else {
				int localDBRecordIndex = i - syncRecordList.size();
				int localDBSyncListIndex = getLocalDBSyncListIndex(subCategory);
				if(localDBSyncListIndex >= 0 && localDBRecordIndex < syncLocalRecordList[localDBSyncListIndex].size()) {
					curSyncRecord = syncLocalRecordList[localDBSyncListIndex].get(localDBRecordIndex);
				}
			}
			if(curSyncRecord != null) {
				if(clear) {
					curSyncRecord.sync = false;
				}
				// Status 1 counts as to be synced, but is only selected once it has a subcategory.
				// Status 2 counts as synced locally, and any other status counts as synced to the
				// cloud.
				if(curSyncRecord.status == 1) {
					// When the list is first built (clear false) in single-entry-auto, only the
					// first record keeps the activity subcategory. The others must be chosen
					// again.
					if(mode.equalsIgnoreCase("single-entry-auto") && !clear) {
						if(i == 0) {
							curSyncRecord.subCategory = subCategory;
						} else {
							curSyncRecord.subCategory = "";
						}
					}
					if(!TextUtils.isEmpty(curSyncRecord.subCategory)) {
						curSyncRecord.sync = true;
					} else {
						curSyncRecord.sync = false;
					}
					++newMsg;
				} else if(curSyncRecord.status == 2) {
					curSyncRecord.sync = true;
					++syncedLocalMsg;
				} else {
					curSyncRecord.sync = false;
					++syncedCloudMsg;
				}
			}
		}
		TextView syncSentence = (TextView) findViewById(R.id.sync_sentence);
		syncSentence.setVisibility(View.VISIBLE);
		LinearLayout nummsgpannel = (LinearLayout) findViewById(R.id.nummsg);
		TextView totalText = (TextView) findViewById(R.id.totalmsg);
		totalText.setText("Total: " + Integer.toString(this.totalMsg));
		TextView newText = (TextView) findViewById(R.id.tobesyncedmsg);
		newText.setBackgroundColor(Color.parseColor("#ffa500"));
		newText.setText("To be Synced: " + Integer.toString(this.newMsg));
		TextView dupText = (TextView) findViewById(R.id.localmsg);
		dupText.setBackgroundColor(Color.parseColor("#006400"));
		dupText.setText("Synced (local): " + Integer.toString(this.syncedLocalMsg));
        TextView syncedText = (TextView) findViewById(R.id.syncedmsg);
        syncedText.setBackgroundColor(Color.parseColor("#6fd609"));
        syncedText.setText("Synced (cloud): " + Integer.toString(this.syncedCloudMsg));
		nummsgpannel.setVisibility(View.GONE);
		TextView syncTab = (TextView) findViewById(R.id.synctab);
		syncTab.setVisibility((View.VISIBLE));
		LinearLayout syncListLayout = (LinearLayout) findViewById(R.id.synclistlayout);
		if(numSyncRecord > 0) {
			syncListLayout.setVisibility((View.VISIBLE));
			showSyncListTableLayout();
		} else {
			MagicCare_CommonData.showToast(getApplicationContext(), "No data to sync");
			syncListLayout.setVisibility(View.GONE);
		}
	}
	
	void showSyncListTableLayout() {
		View childListLayout = null;
		TableRow nextRow = null;
		boolean useInflater = false;
		LinearLayout synclist = (LinearLayout) findViewById(R.id.synclist);
		// Build the table on first use, otherwise reuse the existing rows.
		LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		if (synclist.getChildAt(0) == null) {
			childListLayout = inflater.inflate(R.layout.sync_list, null);
			synclist.addView(childListLayout, 0);
			useInflater = true;
		} else {
			childListLayout = synclist.getChildAt(0);
		}
		int maxListItem = listData.size();
		for(int l=0;l<maxListItem;l++){
			if(useInflater) {
				nextRow = (TableRow) inflater.inflate(R.layout.sync_list_item, null);
				((TableLayout)childListLayout).addView(nextRow);
			} else {
				// Row 0 is the table header
				nextRow = (TableRow) ((TableLayout)childListLayout).getChildAt(l+1);
			}
			
			LinearLayout ll1 = (LinearLayout) nextRow.getChildAt(0);
			TextView subcategoryText = (TextView) ll1.getChildAt(0);
			
			LinearLayout ll2 = (LinearLayout) nextRow.getChildAt(1);
			TextView dataText=(TextView)ll2.getChildAt(0);
			
			LinearLayout ll3 = (LinearLayout) nextRow.getChildAt(2);
			TextView dateText = (TextView) ll3.getChildAt(0);
			// Row colour follows syncRecordList at the same index as listData.
			MagiCareSyncHealthRecord curSyncRecord = syncRecordList.get(l);
			if(curSyncRecord.status == 1) {
				ll1.setBackgroundColor(Color.parseColor("#ffa500"));
				ll2.setBackgroundColor(Color.parseColor("#ffa500"));
				ll3.setBackgroundColor(Color.parseColor("#ffa500"));
				subcategoryText.setBackgroundDrawable(getResources().getDrawable(R.drawable.button2));
			} else if(curSyncRecord.status == 2) {
				ll1.setBackgroundColor(Color.parseColor("#006400"));
				ll2.setBackgroundColor(Color.parseColor("#006400"));
				ll3.setBackgroundColor(Color.parseColor("#006400"));
				subcategoryText.setBackgroundColor(Color.parseColor("#006400"));
			} else {
				ll1.setBackgroundColor(Color.parseColor("#6fd609"));
				ll2.setBackgroundColor(Color.parseColor("#6fd609"));
				ll3.setBackgroundColor(Color.parseColor("#6fd609"));
				subcategoryText.setBackgroundColor(Color.parseColor("#6fd609"));
			}
			HashMap<String,String> eachListItem = new HashMap<String,String>();
			eachListItem = listData.get(l);
			String tempsubCat = eachListItem.get("subcategory_text");
			if(TextUtils.isEmpty(tempsubCat)) {
				subcategoryText.setTextColor(Color.parseColor("#f8fafd"));
				subcategoryText.setText("Select Type");
			} else {
				subcategoryText.setTextColor(Color.parseColor("#000000"));
				subcategoryText.setText(tempsubCat);
			}
			
			String foo = eachListItem.get("date_text");
			String bar = foo.replace("-", "/");
			// Every "/20" is removed, so the year is shortened only when the date has the matching
			// layout. For example, 15-09-2024 becomes 15/09/24.
			foo = bar.replace("/20", "/");
			dataText.setText(eachListItem.get("data_text"));
			dateText.setText(foo + "\n" + eachListItem.get("time_text"));
		
		}
	}

	public boolean calculateSyncStringChecksum(int  optioLibrary_maxreading, String recordString, byte[] recordByteArray) {
		boolean retval = true;
		int calculatedCheckSum = 0;
		byte actualCheckSum;
		if(recordByteArray.length < optioLibrary_maxreading) {
			retval = false;
			Log.e("MagiCareSync", "calculateSyncStringChecksum: invalid string: actual: " + recordByteArray.length
					+ " expected: " + optioLibrary_maxreading);
		} else {
			// The sum starts at index 1, so byte 0 is left out. Bytes are signed, but masking to
			// 0xFF afterwards still leaves the correct low byte.
			for(int i = 1; i < optioLibrary_maxreading && i<recordByteArray.length; ++i) {
				calculatedCheckSum += recordByteArray[i];
			}
			// The expected checksum is always the last byte, whatever the length.
			actualCheckSum = recordByteArray[recordByteArray.length-1];
			calculatedCheckSum &= 0xFF;
			byte calculatedCheckSumByte = (byte) calculatedCheckSum;
			// A checksum mismatch is only logged
			if(calculatedCheckSumByte != actualCheckSum) {
				Log.e("MagiCareSync", "calculateSyncStringChecksum: invalid string checksum: actual: " + String.format("%x", actualCheckSum)
						+ " expected: " + String.format("%x", calculatedCheckSumByte));
			}
		}
		// Only a too-short array makes this false. A checksum mismatch still returns true.
		return retval;
	}
	private int getLocalDBSyncListIndex(String subCategory) {
		// There is always a single local list, index 0.
		return 0;
	}
	public MagiCareSyncHealthRecord getManualSyncRecord(String subCategory, long dateTimeMS, String reading) {
		Calendar dateTimeCalendar = Calendar.getInstance();
		dateTimeCalendar.setTimeInMillis(dateTimeMS);
		dateTimeCalendar.set(Calendar.SECOND, 0);
		dateTimeCalendar.set(Calendar.MILLISECOND, 0);
    	String dateString = MagicCare_CommonData.setDate(null, false,
				dateTimeCalendar.get(Calendar.YEAR),
				(dateTimeCalendar.get(Calendar.MONTH)+1),
				dateTimeCalendar.get(Calendar.DAY_OF_MONTH));
    	String timeString = MagicCare_CommonData.setTime(null, false, false,
    			dateTimeCalendar.get(Calendar.HOUR_OF_DAY),
    			dateTimeCalendar.get(Calendar.MINUTE));

		// Manual entries use status 1, the same as meter records, so they count as to be synced.
		MagiCareSyncHealthRecord manualSyncRecord = new MagiCareSyncHealthRecord(null, null,
				subCategory, 1, dateTimeCalendar.getTimeInMillis());
		manualSyncRecord.syncRecord.populateRecord("-1", this.category, subCategory,
				dateString, timeString, String.valueOf(reading), savedNote,
				DataBase_Functions.dataSourceManual);
		return manualSyncRecord;
	}
	
	public MagiCareSyncHealthRecord getLocalSyncRecord(long dateTimeMS, String entry, String category,
			String subCategory, String date, String time,
			String reading, String sharing, String note) {
		Calendar dateTimeCalendar = Calendar.getInstance();
		dateTimeCalendar.setTimeInMillis(dateTimeMS);
		dateTimeCalendar.set(Calendar.SECOND, 0);
		dateTimeCalendar.set(Calendar.MILLISECOND, 0);
		// Status 2 marks a record already in the local database.
		MagiCareSyncHealthRecord manualSyncRecord = new MagiCareSyncHealthRecord(null, null,
				subCategory, 2, dateTimeCalendar.getTimeInMillis());
		manualSyncRecord.syncRecord.populateRecord(entry, category, subCategory,
				date, time, reading, 
				note, sharing);
		return manualSyncRecord;
	}
	
	public MagiCareSyncHealthRecord parseSyncString(String recordString, byte[] recordByte) {
		Log.e("MagiCareSync", "parseSyncString: " + recordString);
		int year8bits, day8bits, hour8bits, min8bits;
		int year, month, day, hour, min;
		int data;
		if(mConnectedDeviceName.equalsIgnoreCase("EPS-GLUCOMETER"))
		{
			// Each byte holds two decimal digits, read through its hex form
			StringBuffer buffer=new StringBuffer();
            String []hexValues=new String[recordByte.length];
            int i=0;
            for(byte b: recordByte)
            {
            // The hex text is later parsed as decimal, so this only works while every nibble is
            // 0-9. For example, 0x24 becomes "24" and then 24. A nibble of A-F makes
            // Integer.valueOf throw NumberFormatException.
            hexValues[i]= String.format("%02X", b);
            buffer.append(String.format("%02X ", b));
            buffer.append(" ");
            i+=1;
            }

            String d=buffer.toString();
            String reg="[0-9]+";
              Log.e("MagiCareSync", "Hex Values = " +d);
              year =Integer.valueOf(hexValues[2])+2000;
              month=Integer.valueOf(hexValues[3]);
              day=Integer.valueOf(hexValues[4]);
              hour=Integer.valueOf(hexValues[5]);
              min=Integer.valueOf(hexValues[6]);
              // If byte 0 holds only digits, it gives the hundreds: 0x01 and 0x25 give
              // 1*100+25=125. Otherwise the reading is byte 1 alone.
              if(hexValues[0].matches(reg)){
                  data=((Integer.valueOf(hexValues[0])*100)+Integer.valueOf(hexValues[1]));
              }else{
            	  data= (Integer.valueOf(hexValues[1]));
              }

		}
		else
		{
		
		// Non-EPS meters pack the date into two bytes. The year is the top 7 bits of byte 3 plus
		// 2000. The month is the low bit of byte 3 (as bit 3) joined with the top 3 bits of byte
		// 2. The day is the low 5 bits of byte 2. Example: byte3 0x31 and byte2 0x2F give year
		// 24+2000=2024, month (1<<3)|1=9 and day 15.
		year8bits = recordByte[3] & 0xff;
		day8bits = recordByte[2] & 0xff;
		hour8bits = recordByte[5] & 0xff;
		min8bits = recordByte[4] & 0xff;
		year = ((year8bits >> 1) + 2000);
		month = (((year8bits & 1) << 3) | (day8bits >> 5));
		day = (day8bits & 0x1f);
		hour = hour8bits;
		min = min8bits;
		
		int data0 = recordByte[10] & 0xff;
		int data1 = recordByte[11] & 0xff;
		// The reading is a little-endian 16-bit value; byte10 0x78 with byte11 0x00 gives 120.
		data = ((data1 << 8) | data0);
		}
		Calendar dateTimeCalendar = Calendar.getInstance();
		dateTimeCalendar.set(Calendar.YEAR, year);
		// Calendar months are zero-based, while setDate below takes the 1-based month.
		dateTimeCalendar.set(Calendar.MONTH, month-1);
		dateTimeCalendar.set(Calendar.DAY_OF_MONTH, day);
		dateTimeCalendar.set(Calendar.HOUR_OF_DAY, hour);
		dateTimeCalendar.set(Calendar.MINUTE, min);
    	// Seconds and milliseconds are zeroed so the same meter reading always maps to the same
    	// millisecond value.
    	dateTimeCalendar.set(Calendar.SECOND, 0);
    	dateTimeCalendar.set(Calendar.MILLISECOND, 0);
    	String dateString = MagicCare_CommonData.setDate(null, false, year, month, day);
    	String timeString = MagicCare_CommonData.setTime(null, false, false, hour, min);
		MagiCareSyncHealthRecord magicareSyncRecord = new MagiCareSyncHealthRecord(recordString, recordByte,
				"", 1, dateTimeCalendar.getTimeInMillis());
		magicareSyncRecord.syncRecord.populateRecord("-1", 
				this.category, "", dateString, timeString,
				String.valueOf(data), savedNote, 
				DataBase_Functions.dataSourceMeter);
		return magicareSyncRecord;
	}
}
