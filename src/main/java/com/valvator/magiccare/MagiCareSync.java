package com.valvator.magiccare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MagiCareSync extends Activity {

	// SharedPreference variable
	private static SharedPreferences pref;

	/**
	 * Time of the last stored auto reading. Meter records older than this are not fetched.
	 */
	long lastautoreadingdatetime;

	private ProgressBar mProgress;
	private int mProgressStatus = 0;

	private String category;
	private String mode;
	private int status;

	// sync state
	private int syncState = 0;
	private int syncSubState = 0;

	/**
	 * Stays -1 until a record count has been received.
	 */
	private int syncNumRecords = -1;
	private int syncCurrentRecordIndex = -1;
	private boolean syncRetryDone = false;
	private ArrayList<String> syncRawDataRecords = null;
	private ArrayList<byte[]> syncRawDataBytesRecords = null;
	private ArrayList<MagiCareSyncHealthRecord> syncRecordList = null;

	private String mConnectedDeviceAddress = null;

	static String mConnectedDeviceName = "";
	private MagiCareBluetoothDataService mDataService = null;
	private boolean modeSelected = false;

	// Help Button String
	private final String SYNC_FROM_METER_HELP_STRING = "1. Plug the strip into meter.\n\n2. Take blood sample on strip.\n\n3. Take off strip (power auto-off) after the reading has been taken on meter.\n\n4. Switch ON Bluetooth key from left side and then data will be sent automatically (Blinking blue light indicates bluetooth is ON).\n\n5. After data has been sent, meter Bluetooth will auto-off after few minutes.";
	private final String SYNC_TO_CLOUD_FAIL_HELP_STRING = "1. Your data has been successfully saved in phone.\n\n2. But Data transmission from phone to cloud has failed. Please ensure a working Wi-Fi or GPRS connection.\n\n3. Magicare will automatically sync whenever you upload new data. Alternatively, the \"synchronization\" function in the \"Tools\" tile will synch the app to the cloud at any time.";
	private final String SYNC_TO_CLOUD_SMS_FAIL_HELP_STRING = "1. Please check sim availability OR balance of sim.\n\n2. But your data has been successfully saved in phone memory.\n\n3. You can send it again any time by clicking \"Sync\" on main menu.";
	private final String SYNC_TO_CLOUD_FAILED_NOT_LOGGED_IN_HELP_STRING = "1. Please login to save data on cloud.\n\n2. But your data has been successfully saved in phone memory.\n\n3. You can send it again any time by clicking \"Sync\" on main menu.";
	private final String SYNC_DATE_TIME_NOT_ACCURATE_STRING = "Please check and set Phone and Medical Device Date for correct reading!!!";

	// SubMode Class Specific Variables
	ArrayList<String> subModeList = null;
	int subModeRecordViewIndex = -1;
	ArrayAdapter<String> subModeListAdapter = null;
	private final int SUB_MODE_DIALOG_ID = 1;

	// Parameters for Bluetooth communication

	// glucose mode
	private final byte COMMAND_READ_DEVICE_CLOCK_TIME_CODE = 0x23;
	private final byte COMMAND_GET_NUM_REC_CODE = 0x2B;
	private final byte COMMAND_GET_REC_PART_1_CODE = 0x25;
	private final byte COMMAND_GET_REC_PART_2_CODE = 0x26;
	private final byte COMMAND_SWITCH_OFF_DEVICE_CODE = (byte) 0x50;

	// EPS-glucometer mode
	private final byte[] EM_COMMAND_GET_All_RECORDS = { (byte) 0x45 };
	private final byte[] EM_COMMAND_GET_CURRENT_RECORD = { (byte) 0x55 };

	// command frames
	private final byte[] COMMAND_READ_DEVICE_CLOCK_TIME = { (byte) 0x51,
			COMMAND_READ_DEVICE_CLOCK_TIME_CODE, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0xA3, (byte) 0x00 };
	private final byte[] COMMAND_GET_NUM_REC = { (byte) 0x51,
			COMMAND_GET_NUM_REC_CODE, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0xA3, (byte) 0x00 };
	private final byte[] COMMAND_GET_REC_PART_1 = { (byte) 0x51,
			COMMAND_GET_REC_PART_1_CODE, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0xA3, (byte) 0x00 };
	private final byte[] COMMAND_GET_REC_PART_2 = { (byte) 0x51,
			COMMAND_GET_REC_PART_2_CODE, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0xA3, (byte) 0x00 };
	private final byte[] COMMAND_SWITCH_OFF_DEVICE = { (byte) 0x51,
			COMMAND_SWITCH_OFF_DEVICE_CODE, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0xA3, (byte) 0x00 };

	boolean is24HourFormat = false;

	private MediaPlayer mediaPlayer = null;
	boolean isPlayHelpAudio = false;
	AssetFileDescriptor audioFile = null;
	ImageView audioImageView = null;

	List<HashMap<String, String>> listData = null;

	boolean storedInCloudImage1Shown = true;

	private boolean timeMismatch = false;

	private long finishtime = 15000;
	private long ticktime = 3000;

	private BroadcastReceiver SMSSentStatusReceiver = null;

	private AdapterView.OnItemClickListener syncListItemClickListner = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
			// The row layout's first child is the checkbox image.
			RelativeLayout lvItemLayout = (RelativeLayout) view;

			// toggle the sync status of the record item and update checkbox
			// image accordingly
			MagiCareSyncHealthRecord syncHealthRecord = syncRecordList
					.get(position);

			/*
			 * Only items with status 1 can be toggled
			 */
			if (syncHealthRecord != null && syncHealthRecord.status == 1) {
				ImageView chBoxView = (ImageView) lvItemLayout.getChildAt(0);
				Resources res = getResources();

				if (syncHealthRecord.sync == true) {

					Drawable drawable = res.getDrawable(R.drawable.checkbox_up);
					chBoxView.setImageDrawable(drawable);
					syncHealthRecord.sync = false;
				} else {

					Drawable drawable = res
							.getDrawable(R.drawable.checkbox_down);
					chBoxView.setImageDrawable(drawable);
					syncHealthRecord.sync = true;
				}
			}

		}

	};

	/**
	 * msg.what is 1 for a state change (arg1 is 0 none, 1 connecting, 2 connected), 2 for a read,
	 * 3 for a write and 4 for a device name.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Log.e("MagiCareSync", "MESSAGE_STATE_CHANGE: " + msg.arg1);
			switch (msg.what) {
			case 1: // state change

				Log.e("MagiCareSync", "MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				case 2: // connected

					Log.e("MagiCareSync", "Device got connected");

					cancelSyncTimer();

					// Only single-entry-auto mode shows progress, set to half on connect.
					if (mode.equalsIgnoreCase("single-entry-auto"))
					{
						mProgressStatus = 50;
						mProgress.setProgress(mProgressStatus);	
					}


					// The address and name are saved only on the first successful pairing. Later
					// connects rely on the stored values.
					if (!MagicCare_CommonData.isBTDevicePaired) {

						// CONNECTED ON FIRST TIME, HENCE SHOW MESSAGE
						MagicCare_CommonData.showToast(getApplicationContext(),
								getResources().getString(
										R.string.paired_sucessfully));

						MagicCare_CommonData
								.setTaiDocMacAssressString(pref,
										mConnectedDeviceAddress);

						MagicCare_CommonData.setConnectedDeviceNameString(pref,
								mConnectedDeviceName);

					}

					// A connect is honoured only while the attempt state (2) is active.
					// EPS-GLUCOMETER skips the clock read and goes straight to record fetching
					// (5). Other meters start at the clock read (3).
					if (syncState == 2) {

						/* Start afresh only if mode has been selected */
						if (modeSelected) {

							Resources res = getResources();

							if (category
									.equalsIgnoreCase(res
											.getString(R.string.option1))
									|| category
											.equalsIgnoreCase("BG")) {
								// The clock command is sent before the state change, so the reply
								// is read in state 3.
								Log.e("MagiCareSync", "Fetching Glucose mode clock time");
								sendSyncCommand(
										COMMAND_READ_DEVICE_CLOCK_TIME,
										1,
										(byte) 0);
							}

							if (mConnectedDeviceName
									.equalsIgnoreCase("EPS-GLUCOMETER")) {

								changeSyncState(
										5,
										0);
							} else {
								changeSyncState(
										3,
										0);
							}

						} else {
							Log.e("MagiCareSync", "mode not known");
							// mode not known
							finish();
						}
					} else {

						/*
						 * Connected outside of a connect attempt: release the
						 * connection and leave
						 */

						// HERE ONLY DISCONNECT and RELEASE Bluetooth
						// Resource
						if (mDataService != null)
							mDataService.stop();

						Log.e("MagiCareSync", "Invalid device state... sync aborted");
						MagicCare_CommonData.showToast(
								getApplicationContext(),
								"Invalid device state... sync aborted");
						finish();

					}
					break;

				case 1: // connecting
					Log.e("MagiCareSync", "Device connecting: Starting the synctime");
					// Connecting starts the timer and connecting succeeds by cancelling it, so a
					// stalled connect times out.
					startSyncTimer();

					break;
				case 0: // none

					Log.e("MagiCareSync", "Device state none: Stopping the sync timer");
					cancelSyncTimer();

					// Losing the link while fetching records (5 or 6) still shows whatever was
					// collected. In any other state the sync falls back to state 1.
					if (syncState == 2) {

						Log.e("MagiCareSync",
								"Changing state to SYNC_STATE_MANDATORY_PARAM_DONE");

						changeSyncState(1, 0);
					} else if (syncState != 5 && syncState != 6) {

						Log.e("MagiCareSync",
								"Changing state to SYNC_STATE_MANDATORY_PARAM_DONE");

						changeSyncState(1, 0);

					} else {

						Log.e("MagiCareSync",
								"Changing state to SYNC_STATE_BUILDING_SYNC_LIST & populating records");

						changeSyncState(7, 0);
						populateSyncRecord(0);

					}
					break;

				default:
					break;
				}
				break;
			case 3: // write

				byte[] writeBuf = (byte[]) msg.obj;
				String writeMessage = new String(writeBuf);
				// construct a string from the buffer
				Log.e("MagiCareSync", "BT msg written: " + writeMessage);

				Log.e("MagiCareSync", "Starting Sync timer");
				// Every write restarts the sync timer, and each accepted reply cancels it. The
				// timer therefore covers the wait for one reply.
				startSyncTimer();

				break;
			case 2: // read
				byte[] readBuf = (byte[]) msg.obj;
				int readBufferSize = msg.arg1;
				boolean abortSync = false;

				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, readBufferSize);

				// The device name is checked before syncState, so an EPS-GLUCOMETER reply is
				// handled this way in any state. The whole record set arrives in one frame.
				if (mConnectedDeviceName
						.equalsIgnoreCase("EPS-GLUCOMETER")) {
					Log.e("MagiCareSync",
							"BT msg read: state: SYNC_STATE_FRM_METER_CONNECTED_READ_DEVICE_CLOCK_TIME: Stopping Sync timer");
					cancelSyncTimer();

					syncRetryDone = false;
					int numRecord = 0;
					// Byte 1 is the record count. Because it is read as a signed byte, values of
					// 128 and above become negative and take the no-record branch.
					numRecord = readBuf[1];

					if (numRecord > 0) {

						// Frame layout is a 5-byte header followed by numRecord records of 8
						// bytes. For example, 3 records need 5 + 24 = 29 bytes. The length check
						// keeps the copy loop inside readBuf.
						if (validateByteString_EPS(readBuf)
								&& 5 + numRecord * 8 <= readBuf.length) {


							// WE HAVE CONNECTED WITH THE DEVICE SO SAVE IT --
							// FOR FUTURE CONNECTION ...
							MagicCare_CommonData
									.setTaiDocMacAssressString(pref,
											mConnectedDeviceAddress);

							MagicCare_CommonData
									.setConnectedDeviceNameString(pref,
											mConnectedDeviceName);

							// All records are still copied below. Outside multiple-entry-auto
							// mode, only the count is limited to one.
							if (mode.equalsIgnoreCase("multiple-entry-auto")) {
								syncNumRecords = numRecord;

							} else {

								syncNumRecords = 1;

							}
							syncCurrentRecordIndex = 0;
							syncRawDataRecords.clear();
							syncRawDataBytesRecords.clear();
							syncRecordList.clear();
							int offset = 5;

							byte[][] reading_array = null;
							reading_array = new byte[numRecord][8];
							for (int i = 0; i < numRecord; i++) {
								for (int j = 0; j < 8; j++) {
									reading_array[i][j] = readBuf[offset];
									offset++;
								}
							}

							for (int i = 0; i < numRecord; i++) {

								readMessage = new String(reading_array[i], 0,
										reading_array[i].length);

								syncRawDataRecords.add(readMessage);
								syncRawDataBytesRecords.add(reading_array[i]);
								// This ends equal to numRecord.
								syncCurrentRecordIndex++;
							}

							changeSyncState(
									7,
									0);
							populateSyncRecord(0);
						} else {

							Log.e("MagiCareSync",
									"SYNC_STATE_FRM_METER_CONNECTED_READ_DEVICE_CLOCK_TIME: msg length invalid: abort sync");

							abortSync = true;

						}

					} else {
						Log.e("MagiCareSync", "No record(s) found");
						MagicCare_CommonData.showToast(
								getApplicationContext(), "No record(s) found");
						finish();
					}

					if (abortSync) {
						if (mDataService != null)
							mDataService.stop();
						Log.e("MagiCareSync",
								"Sync Error: Device time could not be fetched from meter... Sync Aborted");
						MagicCare_CommonData
								.showToast(
										getApplicationContext(),
										"Sync Error: Device time could not be fetched from meter... Sync Aborted");
						changeSyncState(1, 0);
					}

				} else if (syncState == 3) {

					Log.e("MagiCareSync",
							"BT msg read: state: SYNC_STATE_FRM_METER_CONNECTED_READ_DEVICE_CLOCK_TIME: Stopping Sync timer");
					cancelSyncTimer();

					syncRetryDone = false;

					if (validateByteString(readMessage, readBuf)) {

						// This must run before the address is overwritten below. It looks up the
						// last stored auto reading under the previously saved device address.
						lastautoreadingdatetime = DataBase_Functions
								.get_last_auto_reading_datetime(
										MagicCare_CommonData.default_selected_user,
										MagicCare_CommonData
												.getTaiDocMacAssressString(pref));
						// Reset on every clock reply. It turns true only once a further record has
						// been requested after a newer-than-stored one.
						flagstatus = false;

						// WE HAVE CONNECTED WITH THE DEVICE SO SAVE IT --
						// FOR FUTURE CONNECTION ...
						MagicCare_CommonData
								.setTaiDocMacAssressString(pref,
										mConnectedDeviceAddress);

						MagicCare_CommonData
								.setConnectedDeviceNameString(pref,
										mConnectedDeviceName);

						// Byte 1 of a clock-time reply must echo the command code that was sent.
						// Any other value is treated as a NACK and aborts the sync.
						if (readBuf[1] == COMMAND_READ_DEVICE_CLOCK_TIME_CODE) // ACK

						{
							// READ MEDICAL DEVICE TIME HERE...
							int Year = 2000
									+ (((readBuf[3] & 0xFF) >> 1) & 0x7F);
							// The date is bit-packed. Byte 3 holds the year offset from 2000 in
							// its upper 7 bits and the month's high bit in its lowest bit. Byte 2
							// holds the month's low 3 bits on top and the day in its low 5 bits.
							// For example, a byte 3 low bit of 1 and byte 2 top bits 010 give
							// month 8 | 2 = 10.
							int Month = (((readBuf[3] & 0xFF) & 0x01) << 3)
									| ((readBuf[2] & 0xFF) >> 5);
							int Day = ((readBuf[2] & 0xFF) & 0x1F);
							int Hour = (readBuf[5] & 0xFF);
							int Min = (readBuf[4] & 0xFF);

							Calendar c = Calendar.getInstance();
							c.set(Calendar.YEAR, Year);
							// Calendar months are zero-based, so the meter's 1-based month is
							// shifted down by one.
							c.set(Calendar.MONTH, Month - 1);
							c.set(Calendar.DAY_OF_MONTH, Day);
							c.set(Calendar.HOUR_OF_DAY, Hour);
							c.set(Calendar.MINUTE, Min);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);

							Calendar currentCalendar = Calendar.getInstance();
							// Only year, month and day are compared; hour and minute are decoded
							// but ignored here. A mismatch only sets timeMismatch, and the record
							// count is still requested.
							if (currentCalendar
									.get(Calendar.YEAR) == c.get(Calendar.YEAR)
									&& currentCalendar.get(Calendar.MONTH) == c
											.get(Calendar.MONTH)
									&& currentCalendar
											.get(Calendar.DAY_OF_MONTH) == c
											.get(Calendar.DAY_OF_MONTH)

							)

							{
								// date is same hence skip to next
								// call [getnumrec]
								syncFetchNumRecord();
							} else {
								// date is different hence flag the
								// mismatch and continue with
								// call [getnumrec]
								timeMismatch = true;
								sendSyncCommand(
										COMMAND_GET_NUM_REC,
										2,
										(byte) 0);
								changeSyncState(
										4,
										0);
							}

						} else {
							Log.e("MagiCareSync",
									"SYNC_STATE_FRM_METER_CONNECTED_READ_DEVICE_CLOCK_TIME: NACK received: abort sync");
							abortSync = true;

						}

					} else {
						Log.e("MagiCareSync",
								"SYNC_STATE_FRM_METER_CONNECTED_READ_DEVICE_CLOCK_TIME: msg length invalid: abort sync");
						abortSync = true;

					}

					if (abortSync) {

						if (mDataService != null)
							mDataService.stop();
						Log.e("MagiCareSync",
								"Sync Error: Device time could not be fetched from meter... Sync Aborted");
						MagicCare_CommonData
								.showToast(
										getApplicationContext(),
										"Sync Error: Device time could not be fetched from meter... Sync Aborted");
						changeSyncState(1, 0);
					}

				} else if (syncState == 4) {

					Log.e("MagiCareSync",
							"BT msg read: state: SYNC_STATE_CONNECTED_GET_NUM_REC: Stopping Sync timer");
					cancelSyncTimer();

					syncRetryDone = false;

					if (validateByteString(readMessage, readBuf)) {

						// Record count is taken from bytes 2 and 3. A result of zero or less ends
						// the activity with a toast.
						int numRecord = readBuf[3] + readBuf[2];

						if (numRecord > 0) {

							// number of records is valid
							// get the first record

							syncNumRecords = numRecord;
							syncCurrentRecordIndex = 0;

							syncRawDataRecords.clear();
							syncRawDataBytesRecords.clear();

							syncRecordList.clear();
							Log.e("MagiCareSync", "getting record: "
									+ syncCurrentRecordIndex);

							sendSyncCommand(
									COMMAND_GET_REC_PART_1,
									3,
									(byte) syncCurrentRecordIndex);

							changeSyncState(
									5,
									0);

						} else {
							Log.e("MagiCareSync", "No record(s) found");
							MagicCare_CommonData.showToast(
									getApplicationContext(),
									"No record(s) found");
							finish();
						}

					} else {
						Log.e("MagiCareSync",
								"SYNC_STATE_CONNECTED_GET_NUM_REC: msg length invalid: abort sync");
						abortSync = true;
					}

					if (abortSync) {

						if (mDataService != null)
							mDataService.stop();
						Log.e("MagiCareSync",
								"Number of records could not be found... sync aborted");
						MagicCare_CommonData.showToast(
								getApplicationContext(),
								"Number of records could not be found... sync aborted");

						changeSyncState(1, 0);

					}

				} else if (syncState == 5
						|| syncState == 6) {

					// An invalid record reply is only logged. The sync timer is not cancelled, so
					// the pending timeout still applies.
					if (validateByteString(readMessage, readBuf)) {

						Log.e("MagiCareSync",
								"BT msg read: state: SYNC_STATE_CONNECTED_GET_REC: Stopping Sync timer");
						cancelSyncTimer();

						syncRetryDone = false;

						/*
						 * We have to tweak the way we read data here: in EPS
						 * glucometer, we can read the whole record in one go.
						 * In Meters like Fora, we have to read two parts of
						 * the records
						 */
						if (syncState == 5) {
							// Part 1 opens a new last entry. The part-2 reply is appended to that
							// same last entry, so the last entry is always the record being
							// assembled.
							syncRawDataRecords.add(readMessage);
							syncRawDataBytesRecords.add(readBuf);

							Log.e("MagiCareSync", "getting 2nd part of  record");

							sendSyncCommand(
									COMMAND_GET_REC_PART_2,
									4,
									(byte) syncCurrentRecordIndex);

							changeSyncState(
									6, syncSubState);

						} else {

							String RawDataRecord = syncRawDataRecords
									.get(syncRawDataRecords.size() - 1);
							RawDataRecord = RawDataRecord.concat(readMessage);
							syncRawDataRecords
									.remove(syncRawDataRecords.size() - 1);
							syncRawDataRecords.add(RawDataRecord);

							byte[] rawDataBytesRecord = syncRawDataBytesRecords
									.get(syncRawDataBytesRecords.size() - 1);

							// concat bytes version
							byte[] newRawDataBytesRecord = new byte[rawDataBytesRecord.length
									+ readBuf.length];
							int recIndex = 0;
							for (recIndex = 0; recIndex < rawDataBytesRecord.length; recIndex++) {
								newRawDataBytesRecord[recIndex] = rawDataBytesRecord[recIndex];
							}

							for (int recIndex2 = 0; recIndex2 < readBuf.length; recIndex2++) {
								newRawDataBytesRecord[rawDataBytesRecord.length
										+ recIndex2] = readBuf[recIndex2];
							}

							syncRawDataBytesRecords
									.remove(syncRawDataBytesRecords.size() - 1);
							syncRawDataBytesRecords
									.add(newRawDataBytesRecord);
							// Advanced only after both parts have arrived. The new value is the
							// record number sent with the next part-1 command.
							syncCurrentRecordIndex++;
							
							//based on this datatime it will be decided whether to fetch the records or not
							
							long recordtime = get_reading_time(newRawDataBytesRecord);
							long lastautoreadingdatetime2 = lastautoreadingdatetime;
							long currenttime = recordtime;
							if (currenttime >= lastautoreadingdatetime2) {
								
								if (syncCurrentRecordIndex < syncNumRecords) {
									Log.e("MagiCareSync", "getting next record");
									flagstatus = true;

									sendSyncCommand(
											COMMAND_GET_REC_PART_1,
											3,
											(byte) syncCurrentRecordIndex);

									changeSyncState(
											5, syncSubState);
								} else {
									changeSyncState(
											7,
											0);

									populateSyncRecord(0);
								}
							}  else  {
								if ((flagstatus)) {
									changeSyncState(
											7,
											0);
									populateSyncRecord(0);
								} else {
									Log.e("MagiCareSync", "No record(s) found");
									MagiCareCommonUtils.showToast(
											getApplicationContext(),
											"All the records on meter are already synced");
									finish();
								}
							}
						}

					} else {
						Log.e("MagiCareSync", "sync record not valid");
					}

				}

				else {
					Log.e("MagiCareSync", "Msg Read: Invalid device state..." + syncState);

					Log.e("MagiCareSync", "Msg Read: " + readMessage);

					Log.e("MagiCareSync",
							"BT msg read: state: invalid: Stopping Sync timer");
					cancelSyncTimer();
				}

				break;

			case 4: // device name
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString("device_name");
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Set false on each clock reply and true when another record is requested. It decides between
	 * showing the list and reporting that all records are already synced.
	 */
	boolean flagstatus = false;
}
