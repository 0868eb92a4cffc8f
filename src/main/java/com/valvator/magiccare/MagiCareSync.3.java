package com.valvator.magiccare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MagiCareSync extends Activity {

	public static final String[] listSelectedText = { "User", "Meter", "Category", "Mode" };

	private String category;
	ArrayList<String> subModeList;
	int subModeRecordViewIndex;
	private String subCategory;

	private static SharedPreferences pref;

	private String meterName = "";
	private String userName = "";
	private String mode;
	private int status;

	private int syncState = 0;
	private int syncCurrentRecordIndex = -1;
	private ArrayList<MagiCareSyncHealthRecord> syncRecordList = null;
	private ArrayList<MagiCareSyncHealthRecord>[] syncLocalRecordList = null;
	private CountDownTimer syncTimer;
	private int syncTimerTick = 0;
	private byte[] syncMessage = null;
	private int syncCommand;
	private CountDownTimer syncSendCommandTimer;
	private boolean syncTimerRunning = false;
	Dialog spinnerdialog;
	private CountDownTimer cloudImgAnimationTimer;
	private int syncAutoTimerCount = 0;
	TextView dialogsavedtohandset;
	TextView dialogsavedtocloud;
	AsyncHealthRecordCloudUpdateTask healthRecordCloudUpdateTask;

	// EPS
	private final byte[] EM_COMMAND_GET_All_RECORDS;

	// Name of the connected device
	static String mConnectedDeviceName = "";
	// String buffer for outgoing messages
	private StringBuffer mOutStringBuffer;
	private String mConnectedDeviceAddress = null;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Member object for the data services
	private MagiCareBluetoothDataService mDataService = null;
	private MagiCareSync myReference;

	private boolean meterSelected = false;

	private boolean modeSelected = false;

	private MediaPlayer mediaPlayer;
	
	boolean isPlayHelpAudio;

	List<HashMap<String, String>> listData;
	
	//EPS GLUCOMETER
	private long finishtime;
	private long ticktime;

	private BroadcastReceiver SMSSentStatusReceiver;
	private final Handler mHandler;

	public void auto_multiple_reading_screen() {
		LinearLayout syncBodylayout = (LinearLayout) findViewById(R.id.sync_body);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout syncFrmMeterlayout = (RelativeLayout) inflater.inflate(R.layout.sync_auto, null);
		// Index 0 puts the inflated layout above the children already in the body.
		syncBodylayout.addView(syncFrmMeterlayout, 0);

		subModeList = new ArrayList<String>();
		setSubModeListData();

		ProgressBar pb = (ProgressBar) findViewById(R.id.btspinerprogressbar);
		pb.setVisibility(View.VISIBLE);
	
		ArrayList<String> user_data = new ArrayList<String>();
		user_data = MagicCare_CommonData.get_user_data(pref);
		// An empty first entry or the placeholder "Name" counts as no user and shows "---". The
		// user data list must have at least one entry.
		if (!TextUtils.isEmpty(user_data.get(0)) && !user_data.get(0).equalsIgnoreCase("Name")) {
			userName = user_data.get(0);
		}else{
			userName = "---";
		}
		
		LinearLayout syncListViewLayout = (LinearLayout) findViewById(R.id.synclistlayout);
		LinearLayout layout = (LinearLayout) findViewById(R.id.synclist);
		// INVISIBLE keeps the list's space in the layout while it waits for records.
		syncListViewLayout.setVisibility(View.INVISIBLE);
		listData = new ArrayList<HashMap<String, String>>();
		
		((LinearLayout)findViewById(R.id.nummsg)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.sync_sentence)).setVisibility(View.GONE);
		
		TextView syncTextView = (TextView) findViewById(R.id.synctab);
		syncTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("MagiCareSync", "sync tab clicked");
				int numSyncRecord;
				int i;
				if (syncState == 0) {
					if (!meterSelected) {
						MagicCare_CommonData.showToast(getApplicationContext(), "Error: Meter not selected");
					}
				} else if (syncState == 1) {
					connectDevice(mConnectedDeviceAddress, true);
				} else if (syncState == 8 || syncState == 10) {
					// Uses the size of listData to index syncRecordList, so the two lists must
					// stay parallel, with the same length and order.
					numSyncRecord = listData.size();
					boolean syncRecAvailable = true;
					for (i = 0; i < numSyncRecord; i++) {
						MagiCareSyncHealthRecord syncHealthRecord = syncRecordList.get(i);
						// Every record of status 1 or 2 must have sync set before the save prompt
						// appears; one unset record blocks the whole sync.
						if (syncHealthRecord.status == 1 || syncHealthRecord.status == 2) {
							if (!syncHealthRecord.sync) {
								syncRecAvailable = false;
								break;
							}
						}
					}
					if (!syncRecAvailable) {
						MagicCare_CommonData.showToast(getApplicationContext(), "Select all records type to sync.");
						return;
					}
					createHRecordSaveAlert();
				}
			}
		});

		TextView viewDataTextView = (TextView) findViewById(R.id.viewdatatab);
		viewDataTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("MagiCareSync", "view data tab clicked");
			
				startListActivity();
			}
		});
		try {
			// If mediaPlayer is null, the NullPointerException is caught below and only logged.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} catch (Exception e) {
			Log.v("MagiCareSync", "Media Player error: data source couldn't be set: " + e.getMessage());
		}
	}

	public void spinner_dialogue() {
		spinnerdialog = new Dialog(this);
		spinnerdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		spinnerdialog.setContentView(R.layout.sync_spinner_layout);
		spinnerdialog.setCancelable(false);
		dialogsavedtohandset = (TextView) spinnerdialog.findViewById(R.id.savedtohandset);
		dialogsavedtocloud = (TextView) spinnerdialog.findViewById(R.id.savedtocloud);
		spinnerdialog.show();		

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
	
		// States 8 and 10 are the record review states handled by the sync tab, so they get no
		// progress dialog. Only states 2 to 9 other than 8 reopen it on resume.
		if (syncState > 1 && syncState < 10 && syncState != 8) {
			showSyncProgressDialog(getSyncDialogMessage(syncState));
		}
		if (isPlayHelpAudio && mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}

		super.onResume();
		
	}

	public void startAutoSyncTimer() {
		syncAutoTimerCount = 0;
		// 4000 ms with 1000 ms ticks, so the count ends at about 3 or 4 before onFinish runs.
		CountDownTimer syncImageTimer = new CountDownTimer(4000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

				Log.v("MagiCareSync", "syncAutoTimerCount called: " + syncAutoTimerCount);

				syncAutoTimerCount++;
			}

			@Override
			public void onFinish() {

				// The old progress dialog is dismissed before the meter alert shows its own one.
				dismissSyncProgressDialog();
				showSyncFrmMeterAlert();

			}
		};
		syncImageTimer.start();
	}

	public void startAutoSync() {
		modeSelected = true;
		syncState = 0;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
			// Without a Bluetooth adapter this screen cannot work, so it closes.
			finish();
		} else if (!mBluetoothAdapter.isEnabled()) {
			MagicCare_CommonData.is_bt_on_by_user = false;
			Toast.makeText(this, "Bluetooth is not enabled", Toast.LENGTH_LONG).show();
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// request code 3: enable Bluetooth
			startActivityForResult(enableIntent, 3);

		} else if (mDataService == null) {
			setupDataService();
		}
	}

	public void cancelSyncTimer() {
		if (syncTimer != null) {
			syncTimer.cancel();
		}
		// The running flag is cleared even when no timer exists.
		syncTimerRunning = false;
	}

	private void startSyncTimer() {
		syncTimerTick = 0;
		// Cancelling first means only one sync timer ever runs.
		cancelSyncTimer();
		
		// The EPS meter gets double the time: 30 s with 6 s ticks, against 15 s with 3 s ticks.
		if(mConnectedDeviceName.equalsIgnoreCase("EPS-GLUCOMETER")){
			finishtime = 30000;
			ticktime = 6000;
		}else{
			finishtime = 15000;
			ticktime = 3000;
		}
		
		syncTimer.start();
		syncTimerRunning = true;
	}

	private void sendSyncCommand(byte[] message, int command, byte value) {
		if (command == 3 || command == 4) {
			message[2] = value;
		}
		// last byte holds the sum of all preceding bytes
		message[message.length - 1] = 0;
		for (int i = 0; i < (message.length - 1); i++) {
			Log.v("MagiCareSync", "sendSyncCommand: message[" + i + "] = " + String.format("%x", message[i]));
			message[message.length - 1] += message[i];
		}
		Log.v("MagiCareSync", "sendSyncCommand: message[" + (message.length - 1) + "] = " + String.format("%x", message[message.length - 1]));
		
		syncMessage = message;
		syncCommand = command;
		
		syncSendCommandTimer.cancel();
		syncSendCommandTimer.start();
		
		// For the EPS meter the kept message is always EM_COMMAND_GET_All_RECORDS, whatever array
		// was passed in.
		if(mConnectedDeviceName.equalsIgnoreCase("EPS-GLUCOMETER")){
			syncMessage = EM_COMMAND_GET_All_RECORDS;
		}
		
	}

	public void onTypeTextBoxClicked(View view) {
		TextView view1 = (TextView) view;
		LinearLayout syncListLayout = (LinearLayout) findViewById(R.id.synclist);
		TableLayout syncListTableLayout = (TableLayout) syncListLayout.getChildAt(0);
		for (int i = 0; i < listData.size(); i++) {
			// Row 0 of the table is skipped, so table row i + 1 maps to record i in listData and
			// syncRecordList.
			TableRow syncListTableRow = (TableRow) syncListTableLayout.getChildAt(i + 1);
			LinearLayout syncListRowLayout = (LinearLayout) syncListTableRow.getChildAt(0);
			View typeTextView = syncListRowLayout.getChildAt(0);
			if (typeTextView.equals(view)) {
				MagiCareSyncHealthRecord syncHealthRecord = syncRecordList.get(i);
				// Only records of status 1 open the type picker; a click on any other row does
				// nothing.
				if (syncHealthRecord.status == 1) {
					syncCurrentRecordIndex = i;

					final Dialog dialog = new Dialog(this.myReference);

					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.custom_list_dialog);
					final CustomAdapter ca;
					ArrayList<HashMap<String, String>> List1 = new ArrayList<HashMap<String, String>>();
					for (int j = 0; j < subModeList.size(); j++) {

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("key", subModeList.get(j));
						List1.add(map);
					}
					final ListView lst1 = (ListView) dialog.findViewById(android.R.id.list);
					ca = new CustomAdapter(this, List1, 0);
					lst1.setAdapter(ca);
					TextView tv = (TextView) dialog.findViewById(R.id.textView1);
					tv.setText("Select Type");
					lst1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							subModeRecordViewIndex = position;

							// In multiple-entry-auto mode the chosen type is also kept in the
							// subCategory field. Otherwise only the record and its list row
							// change.
							if (mode.equalsIgnoreCase("multiple-entry-auto")) {
								subCategory = subModeList.get(subModeRecordViewIndex);

								MagiCareSyncHealthRecord syncHealthRecord = syncRecordList.get(syncCurrentRecordIndex);

								syncHealthRecord.subCategory = new String(subCategory);
								HashMap<String, String> map = listData.get(syncCurrentRecordIndex);
								map.put("subcategory_text", subCategory);
							} else {
								String subCategory = subModeList.get(subModeRecordViewIndex);

								MagiCareSyncHealthRecord syncHealthRecord = syncRecordList.get(syncCurrentRecordIndex);
								syncHealthRecord.subCategory = new String(subCategory);

								HashMap<String, String> map = listData.get(syncCurrentRecordIndex);
								map.put("subcategory_text", subCategory);
							}
							showSyncList(true);
							dialog.dismiss();
						}
					});
					dialog.show();
				}
				break;
			}
		}
	}

	private void createHRecordSaveAlert() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MagiCareSync.this);
		alertDialog.setTitle("Health Record Sync...");
		alertDialog.setCancelable(false);
		String message = "Health record(s) will be synced for following profile:\n";
		
		if (!TextUtils.isEmpty(userName)) {
			message += "\n" + listSelectedText[0] + ": " + userName;
		}else{
			message += "\n" + listSelectedText[0] + ": " + "---";
		}

		message += "\n" + listSelectedText[2] + ": " + category;

		message += "\n\nDo you want to proceed?";
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.drawable.alert);
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// YES moves to state 9. NO only closes the dialog and leaves the state as it was.
				changeSyncState(9, 0);
			}
		});

		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();

	}

	private void showSyncFrmMeterAlert() {

		// The progress dialog sits behind the alert and stays up after YES while Bluetooth is set
		// up.
		showSyncProgressDialog("2. Please wait... Synchronizing with meter");

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MagiCareSync.this);
		alertDialog.setTitle("Health Record Sync from Meter...");
		alertDialog.setCancelable(false);
		String message = "Do you wish to sync health record(s) from meter?";
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.drawable.alert);
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				startAutoSync();
			}
		});

		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining the meter sync closes the whole activity.
				finish();
			}
		});
		alertDialog.show();

	}

	private void setSyncImage() {
		mode.equalsIgnoreCase("multiple-entry-auto");
	}

	private void setSubModeListData() {
		subModeList.clear();
		String temp_categorey = category;
		// The sub-option lookup uses "Glucose" where the category is "BG".
		if (category.equalsIgnoreCase("BG")) {
			temp_categorey = "Glucose";
		}

		MagicCare_CommonData.open_sub_option(temp_categorey, getApplicationContext(), pref, subModeList);

		subModeRecordViewIndex = 0;

		// In this mode the first sub-mode is the default, so an empty sub-mode list throws here.
		if (mode.equalsIgnoreCase("multiple-entry-auto")) {
			subCategory = subModeList.get(subModeRecordViewIndex);
		}

		// One local record bucket per sub-mode, at the same index as subModeList.
		syncLocalRecordList = (ArrayList<MagiCareSyncHealthRecord>[]) new ArrayList[subModeList.size()];
		for (int i = 0; i < (subModeList.size()); i++) {
			syncLocalRecordList[i] = new ArrayList<MagiCareSyncHealthRecord>();
		}

	}

	private void setupDataService() {
		Log.e("MagiCareSync", "setupDataService()");

		// Initialize the data service to perform bluetooth connections
		mDataService = new MagiCareBluetoothDataService(this, mHandler);

		// Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");

		// Launch the DeviceListActivity to see devices and do scan
		showBluetoothDeviceList();

	}

	@Override
	public synchronized void onPause() {
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
		
		super.onPause();
		Log.e("MagiCareSync", "- ON PAUSE -");
	}

	@Override
	public void onStop() {
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
		
		super.onStop();
		Log.e("MagiCareSync", "-- ON STOP --");
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			// Release follows stop so the player's resources are freed on every exit path.
			mediaPlayer.release();
		}
		if (mDataService != null) {
			mDataService.stop();
		}
		cancelSyncTimer();
		syncSendCommandTimer.cancel();
		cloudImgAnimationTimer.cancel();

		if (SMSSentStatusReceiver != null) {
			unregisterReceiver(SMSSentStatusReceiver);
		}

		super.onDestroy();

		if (healthRecordCloudUpdateTask != null) {
			// cancel(true) allows an upload in progress to be interrupted.
			healthRecordCloudUpdateTask.cancel(true);
		}

		Log.e("MagiCareSync", "--- ON DESTROY ---");
	}

	private void sendCommand(byte[] message, int command) {
		// Check that we're actually connected (state 2) before trying anything
		if (mDataService.getState() != 2) {
			
			if (mConnectedDeviceName.equalsIgnoreCase("EPS-GLUCOMETER")) {
				Information_Center.show_custom_Alert_dialogue(this, getResources()
						.getString(R.string.bt_connec_err_dilog_title),
						getResources().getString(R.string.bt_conection_error),
						"Dismiss", R.drawable.alert);
				
				dismissSyncProgressDialog();
				changeSyncState(1, 0);
				cancelSyncTimer();
				
			} else {
				Toast.makeText(this, "Meter is not connected", Toast.LENGTH_SHORT).show();
			}
			return;
		} else {

			byte[] send = message;
			
			int type = command;
			if(mConnectedDeviceName.equalsIgnoreCase("EPS-GLUCOMETER")){
				// The EPS meter is always written with type 5, whatever command was given.
				type = 5;
			}

			mDataService.write(send, type);

			// Reset out string buffer to zero
			mOutStringBuffer.setLength(0);
		}
	}	

	public long get_reading_time(byte[] recordByte) {
		// Byte 3 holds the year offset from 2000 in bits 7-1 and the month's high bit in bit 0.
		// Byte 2 holds the month's low three bits in bits 7-5 and the day in bits 4-0. Bytes 0x03
		// and 0x4F give offset 1, month 8|2 = 10, day 15.
		int Year = ((recordByte[3] & 0xFF) >> 1) + 2000;
		int Month;
		int Day;
		int Hour;
		int Min;

		Month = (((((recordByte[3] & 0xFF) & 0x01) << 3) | ((recordByte[2] & 0xFF) >> 5)));
		Day = ((recordByte[2] & 0xFF) & (0x1F));
		Hour = (recordByte[5] & 0xFF);
		Min = (recordByte[4] & 0xFF);
		// Calendar is lenient by default, so a month of 0 or above 12 rolls into another year
		// instead of failing. The result is in the device's default time zone, with seconds
		// zeroed.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, Year);
		c.set(Calendar.MONTH, Month - 1);
		c.set(Calendar.DAY_OF_MONTH, Day);
		c.set(Calendar.HOUR_OF_DAY, Hour);
		c.set(Calendar.MINUTE, Min);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c.getTimeInMillis();
	}

	public boolean validateByteString(String recordString, byte[] recordByte) {

	return calculateSyncStringChecksum(7, recordString, recordByte);

	}

	public boolean validateByteString_EPS(byte[] recordByte) {

	return true;

	}

	public boolean calculateSyncStringChecksum_EPS(byte[] recordByteArray) {
		// Passes only when the low byte of the sum of all bytes, the last one included, is zero,
		// so the last byte must be the negated sum of the others: 0x05, 0x03, 0xF8 total 0x100,
		// low byte 0. An empty array throws when the last byte is read.
		boolean checksumOK;
		int calculatedCheckSumInt = 0;
		for (int startIndex = 0; startIndex < recordByteArray.length; startIndex++) {
			byte recordByte = recordByteArray[startIndex];
			calculatedCheckSumInt += recordByte;
		}

		// Read only for the log line; the pass or fail result comes from the zero test below.
		byte actualCheckSum = recordByteArray[recordByteArray.length - 1];

		byte calculatedCheckSum = (byte) (calculatedCheckSumInt & 0xFF);
		if (calculatedCheckSum == 0) {
			checksumOK = true;
		} else {
			Log.e("MagiCareSync", "calculateSyncStringChecksum: invalid string checksum: actual: " + String.format("%x", actualCheckSum) + " calculated: " + String.format("%x", calculatedCheckSum));
			checksumOK = false;
		}
		return checksumOK;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.e("MagiCareSync", "onActivityResult " + resultCode);
		switch (requestCode) {
		case 1: // device selected
			// A result other than RESULT_OK means no device was picked, and the activity exits.
			if (resultCode == Activity.RESULT_OK) {
				meterName = data.getExtras().getString(MagiCareBluetoothDeviceListActivity.EXTRA_DEVICE_NAME);
				String macAddress = data.getExtras().getString(MagiCareBluetoothDeviceListActivity.EXTRA_DEVICE_ADDRESS);

				prepareConnectDevice(meterName, macAddress);

			} else {

				MagicCare_CommonData.showToast(getApplicationContext(), "Sync from meter cancelled by User... exiting");
				finish();

			}
			break;
		case 3: // Bluetooth enable request
			if (resultCode == Activity.RESULT_OK) {
				if (mDataService == null) {
					setupDataService();
				}
			} else {
				Log.e("MagiCareSync", "BT not enabled");
				if (resultCode == Activity.RESULT_CANCELED) {
					Toast.makeText(this, "Bluetooth enabling cancelled by User... exiting", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "Bluetooth not enabled... exiting", Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		}
	}

	private void prepareConnectDevice(String name, String macAddress) {
		// The name is kept in a static field, which later decides the EPS-GLUCOMETER timing and
		// write paths.
		mConnectedDeviceName = name;
		mConnectedDeviceAddress = macAddress;

		meterSelected = true;
		if (mode.equalsIgnoreCase("multiple-entry-auto")) {
			
			
			LinearLayout syncListLayout = (LinearLayout) findViewById(R.id.syncselectionlistmeter);
			LinearLayout syncListInfoLayout = (LinearLayout) syncListLayout.getChildAt(0);
			// The meter name goes into the second child of the first row of the meter selection
			// list.
			TextView syncListData2ValueText = (TextView) syncListInfoLayout.getChildAt(1);
			syncListData2ValueText.setText(name);
		}

		connectDevice(mConnectedDeviceAddress, true);
	}

}
