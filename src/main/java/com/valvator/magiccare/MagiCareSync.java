package com.valvator.magiccare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.magicareDBManager.MagicareDataDBHelper;
import com.valvator.magicarebpview.DrawBPView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Callers pass the Category and ModeType extras. The single-entry modes also read status, and they
 * read SubCategory unless the category equals the option2 string; single-entry-manual also reads
 * dateTime, reading and savedNote. The activity result starts as RESULT_CANCELED with
 * modifiedStatus 6 and becomes RESULT_OK, carrying the last upload status, once the cloud task
 * finishes its background work.
 */
public class MagiCareSync extends Activity {

	// SharedPreference variable
	private static SharedPreferences pref;

	/**
	 * Time in ms of the newest auto reading already stored for this user and meter. It is read
	 * when the meter clock reply arrives, and each fetched record is compared with it so that the
	 * fetch stops at the first record older than it.
	 */
	long lastautoreadingdatetime;

	/**
	 * Set only in single-entry-auto. onCreate sets it to 10 when a meter is already paired, and
	 * the connected message sets it to 50; mProgressStatus later takes the values 80 and 100
	 * without being pushed to a bar.
	 */
	private ProgressBar mProgress;
	private int mProgressStatus = 0;

	/**
	 * onCreate turns "Glucose" into "BG", and most checks accept either "BG" or the option1
	 * resource string. The value also names the table passed to the DataBase_Functions calls.
	 */
	private String category;
	/**
	 * "single-entry-auto" and "multiple-entry-auto" run the Bluetooth flow. Any other value,
	 * including "single-entry-manual", builds the records from the extras and goes straight to the
	 * database check.
	 */
	private String mode;
	/**
	 * Starts as the status extra and is then overwritten by every send_data_to_server result. In
	 * the upload loops a value of 4 marks a record as stored in the cloud, and a value of 3 stops
	 * the loop.
	 */
	private int status;

	// sync state
	// Sync states: 0 done, 1 failed, 2 connecting, 3 device time, 4 record count,
	// 5/6 record data (retry), 7 records received, 8 populate records, 9 DB updates, 10 show sync list
	private int syncState = 0;
	/**
	 * Passed with syncState to changeSyncState, which acts only when either value differs. Every
	 * assignment in this class sets it to 0 or keeps its value, so in practice syncState alone
	 * decides.
	 */
	private int syncSubState = 0;

	/**
	 * Holds -1 after connectDevice, 0 after syncFetchNumRecord, then the count from the meter
	 * reply. The record loop asks for another record while syncCurrentRecordIndex is below it.
	 */
	private int syncNumRecords = -1;
	/**
	 * Set to 0 in onCreate; the -1 value is only the default before that.
	 */
	private int syncCurrentRecordIndex = -1;
	/**
	 * Cleared by connectDevice and by every valid reply. The timer sets it once the tick count
	 * passes 4, and the following tick then gives up instead of sending the command again.
	 */
	private boolean syncRetryDone = false;
	/**
	 * One raw entry per record, kept in step with syncRawDataBytesRecords by index. In the
	 * two-part flow, part 1 is appended in state 5 and the last entry is replaced by part 1 plus
	 * part 2 in state 6; populateSyncRecord later reads both lists with the same index.
	 */
	private ArrayList<String> syncRawDataRecords = null;
	private ArrayList<byte[]> syncRawDataBytesRecords = null;
	/**
	 * Parsed records in display order. Status 1 means not in the database, 2 saved locally but not
	 * in the cloud, and 3 saved in the cloud; AsyncHealthRecordQueryTask sets these, and the save
	 * and upload tasks advance them.
	 */
	private ArrayList<MagiCareSyncHealthRecord> syncRecordList = null;

	// Address of the connected device
	private String mConnectedDeviceAddress = null;

	// Name of the connected device
	static String mConnectedDeviceName = "";
	// Member object for the data services
	private MagiCareBluetoothDataService mDataService = null;
	/**
	 * Set by startAutoSync. If a connection arrives while this is still false, the handler
	 * finishes the activity instead of sending commands.
	 */
	private boolean modeSelected = false;

	// Help Button String
	private final String SYNC_FROM_METER_HELP_STRING = "1. Plug the strip into meter.\n\n2. Take blood sample on strip.\n\n3. Take off strip (power auto-off) after the reading has been taken on meter.\n\n4. Switch ON Bluetooth key from left side and then data will be sent automatically (Blinking blue light indicates bluetooth is ON).\n\n5. After data has been sent, meter Bluetooth will auto-off after few minutes.";
	/**
	 * The same texts are also written out inline at the alert call sites.
	 * createSendingCloudFailureAlert picks its title and buttons by comparing the given text with
	 * inline copies of the SMS and not-logged-in texts, so a change of wording has to be made in
	 * every copy.
	 */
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
	/**
	 * Command codes sit in byte 1 of the frames below. The handler also checks byte 1 of the clock
	 * reply against COMMAND_READ_DEVICE_CLOCK_TIME_CODE to tell an ACK from a NACK.
	 */
	private final byte COMMAND_GET_NUM_REC_CODE = 0x2B;
	private final byte COMMAND_GET_REC_PART_1_CODE = 0x25;
	private final byte COMMAND_GET_REC_PART_2_CODE = 0x26;
	private final byte COMMAND_SWITCH_OFF_DEVICE_CODE = (byte) 0x50;

	// EPS-glucometer mode
	private final byte[] EM_COMMAND_GET_All_RECORDS = { (byte) 0x45 };
	/**
	 * One-byte commands. When the single-frame meter is connected, sendSyncCommand replaces
	 * whatever frame it was given with EM_COMMAND_GET_All_RECORDS, so that meter is always sent
	 * this one.
	 */
	private final byte[] EM_COMMAND_GET_CURRENT_RECORD = { (byte) 0x55 };

	// command frames
	private final byte[] COMMAND_READ_DEVICE_CLOCK_TIME = { (byte) 0x51,
			COMMAND_READ_DEVICE_CLOCK_TIME_CODE, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0xA3, (byte) 0x00 };
	/**
	 * Each frame is 8 bytes with the command code in byte 1. sendSyncCommand writes the record
	 * index into byte 2 for the two record-part commands and the checksum into the last byte,
	 * directly into these shared arrays, so each array holds the values of its last send.
	 */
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

	/**
	 * Read once in onCreate from the system clock setting.
	 */
	boolean is24HourFormat = false;

	/**
	 * Looping help prompt, chosen by getLanguageSetting between two raw resources. After a
	 * successful upload, prepareAfterTransmissionToCloudUI swaps it for a non-looping
	 * saved-reading prompt, and onDestroy releases it.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * True while the user has the help audio on. onPause and onStop only pause playback without
	 * clearing it, so onResume can start it again.
	 */
	boolean isPlayHelpAudio = false;
	AssetFileDescriptor audioFile = null;
	ImageView audioImageView = null;

	/**
	 * Rows of the sync table, one map per row with the keys subcategory_text, data_text, date_text
	 * and time_text. The first rows follow syncRecordList index by index; in multiple-entry-auto
	 * the Mode picker appends local-database rows after them.
	 */
	List<HashMap<String, String>> listData = null;

	/**
	 * Flipped on each tick of cloudImgAnimationTimer so the two cloud images alternate.
	 */
	boolean storedInCloudImage1Shown = true;

	/**
	 * Set when the meter date differs from the phone date; the sync goes on either way.
	 */
	private boolean timeMismatch = false;

	/**
	 * Initial lengths used when syncTimerSteps is built. startSyncTimer overwrites both for each
	 * run: 30 s and 6 s for the single-frame meter, 15 s and 3 s otherwise.
	 */
	private long finishtime = 15000;
	private long ticktime = 3000;

	/**
	 * Registered by the first sendSMS call and reused for later messages; onDestroy unregisters
	 * it.
	 */
	private BroadcastReceiver SMSSentStatusReceiver = null;

	/**
	 * Toggles the sync flag of a tapped row and swaps its checkbox image. Taps on rows whose
	 * record status is not 1 are ignored.
	 */
	private AdapterView.OnItemClickListener syncListItemClickListner = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
			RelativeLayout lvItemLayout = (RelativeLayout) view;

			// toggle the sync status of the record item and update checkbox
			// image accordingly
			MagiCareSyncHealthRecord syncHealthRecord = syncRecordList
					.get(position);

			/*
			 * Only items with status 1 can be toggled
			 */
			if (syncHealthRecord != null && syncHealthRecord.status == 1) {
				// The checkbox image is expected as child 0 of the row layout.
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
	 * Receives the data service messages on the main thread: what 1 is a connection state change
	 * with the state in arg1, 2 a read with the byte count in arg1, 3 a write, and 4 the device
	 * name. The read branch is chosen by the connected device name and by syncState, so each reply
	 * is interpreted according to the request last sent.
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

					// The connection is up, so the connect timeout started by the connecting
					// message is no longer wanted.
					cancelSyncTimer();

					if (mode.equalsIgnoreCase("single-entry-auto"))
					{
						mProgressStatus = 50;
						mProgress.setProgress(mProgressStatus);	
					}


					// On a first pairing, the meter address and name are stored in preferences,
					// which lets showBluetoothDeviceList connect straight to this meter next time.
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

					// Only a connection made while in the connecting state starts the command
					// sequence; a connection seen in any other state is dropped and the activity
					// ends.
					if (syncState == 2) {

						/* Start afresh only if mode has been selected */
						if (modeSelected) {

							Resources res = getResources();

							// The clock request is sent only for the option1 or BG categories. For
							// other categories state 3 is entered with no request sent, and the
							// state 3 timer retry sends the clock request from its second tick.
							if (category
									.equalsIgnoreCase(res
											.getString(R.string.option1))
									|| category
											.equalsIgnoreCase("BG")) {
								Log.e("MagiCareSync", "Fetching Glucose mode clock time");
								sendSyncCommand(
										COMMAND_READ_DEVICE_CLOCK_TIME,
										1,
										(byte) 0);
							}

							// The single-frame meter skips the clock and count steps and waits in
							// state 5 for the reply to the all-records command that
							// sendSyncCommand substituted.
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

				// The timer started here times out the connection attempt: its finish in state 2
				// reports the error in multiple-entry-auto and reconnects in the other modes.
				case 1: // connecting
					Log.e("MagiCareSync", "Device connecting: Starting the synctime");
					startSyncTimer();

					break;
				// The connection is lost or closed. Losing it while fetching records (states 5 and
				// 6) keeps whatever was already received and goes on to parse it; losing it in any
				// other state marks the sync failed.
				case 0: // none

					Log.e("MagiCareSync", "Device state none: Stopping the sync timer");
					cancelSyncTimer();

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
			// Each written command restarts the sync timer, which also zeroes syncTimerTick, so
			// retry and timeout periods are measured from the latest write.
			case 3: // write

				byte[] writeBuf = (byte[]) msg.obj;
				String writeMessage = new String(writeBuf);
				// construct a string from the buffer
				Log.e("MagiCareSync", "BT msg written: " + writeMessage);

				Log.e("MagiCareSync", "Starting Sync timer");
				startSyncTimer();

				break;
			// readMessage holds only the arg1 valid bytes, while the checks below use readBuf as a
			// whole array.
			case 2: // read
				byte[] readBuf = (byte[]) msg.obj;
				int readBufferSize = msg.arg1;
				boolean abortSync = false;

				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, readBufferSize);

				// Single-frame reply: byte 1 is the record count and records start at byte 5,
				// eight bytes each. Three records need at least 5 + 3 * 8 = 29 bytes and sit at
				// offsets 5 to 12, 13 to 20 and 21 to 28.
				if (mConnectedDeviceName
						.equalsIgnoreCase("EPS-GLUCOMETER")) {
					Log.e("MagiCareSync",
							"BT msg read: state: SYNC_STATE_FRM_METER_CONNECTED_READ_DEVICE_CLOCK_TIME: Stopping Sync timer");
					cancelSyncTimer();

					syncRetryDone = false;
					int numRecord = 0;
					// Byte 1 is a signed byte, so a value above 127 reads as negative and is
					// handled like zero records.
					numRecord = readBuf[1];

					if (numRecord > 0) {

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

							// Only multiple-entry-auto keeps the full count; the other auto mode
							// sets 1, but every record in the reply is still copied below.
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

							// The string form is kept next to the bytes because parseSyncString
							// logs the string and stores both with the record.
							for (int i = 0; i < numRecord; i++) {

								readMessage = new String(reading_array[i], 0,
										reading_array[i].length);

								syncRawDataRecords.add(readMessage);
								syncRawDataBytesRecords.add(reading_array[i]);
								syncCurrentRecordIndex++;
							}

							// The whole set arrived in one reply, so parsing starts at once
							// without per-record requests.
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

					// The service is stopped before state 1 so no further replies arrive; state 1
					// also dismisses the progress dialog.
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

					// Reply to the clock request. A reply shorter than 7 bytes aborts the sync,
					// while a checksum mismatch is only logged.
					Log.e("MagiCareSync",
							"BT msg read: state: SYNC_STATE_FRM_METER_CONNECTED_READ_DEVICE_CLOCK_TIME: Stopping Sync timer");
					cancelSyncTimer();

					syncRetryDone = false;

					if (validateByteString(readMessage, readBuf)) {

						// Read before the meter address is saved again below; for a known meter it
						// returns the time of the newest auto reading stored for this user and
						// meter, and records older than it end the fetch.
						lastautoreadingdatetime = DataBase_Functions
								.get_last_auto_reading_datetime(
										MagicCare_CommonData.default_selected_user,
										MagicCare_CommonData
												.getTaiDocMacAssressString(pref));
						// flagstatus tells whether any record has been accepted in this run; each
						// clock reply resets it to false.
						flagstatus = false;

						// WE HAVE CONNECTED WITH THE DEVICE SO SAVE IT --
						// FOR FUTURE CONNECTION ...
						MagicCare_CommonData
								.setTaiDocMacAssressString(pref,
										mConnectedDeviceAddress);

						MagicCare_CommonData
								.setConnectedDeviceNameString(pref,
										mConnectedDeviceName);

						// Byte 1 echoing the clock command code marks an ACK; any other value
						// aborts the sync.
						if (readBuf[1] == COMMAND_READ_DEVICE_CLOCK_TIME_CODE) // ACK

						{
							// READ MEDICAL DEVICE TIME HERE...
							int Year = 2000
									+ (((readBuf[3] & 0xFF) >> 1) & 0x7F);
							// The date is packed into bytes 2 and 3: byte 3 shifted right by one
							// is the year after 2000, its lowest bit is the high bit of the month,
							// and byte 2 holds the three low month bits above a five-bit day. With
							// byte 3 = 0x31 and byte 2 = 0x2F this gives year offset 24, month (1
							// << 3) | 1 = 9 and day 15. Byte 5 is the hour and byte 4 the minute.
							int Month = (((readBuf[3] & 0xFF) & 0x01) << 3)
									| ((readBuf[2] & 0xFF) >> 5);
							int Day = ((readBuf[2] & 0xFF) & 0x1F);
							int Hour = (readBuf[5] & 0xFF);
							int Min = (readBuf[4] & 0xFF);

							Calendar c = Calendar.getInstance();
							c.set(Calendar.YEAR, Year);
							c.set(Calendar.MONTH, Month - 1);
							c.set(Calendar.DAY_OF_MONTH, Day);
							c.set(Calendar.HOUR_OF_DAY, Hour);
							c.set(Calendar.MINUTE, Min);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);

							Calendar currentCalendar = Calendar.getInstance();
							// Only the calendar day is compared, not the time of day, so a meter
							// clock that is hours off on the same day still passes.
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
								// A different day only sets timeMismatch; the count request is
								// then sent just as syncFetchNumRecord would send it, except that
								// syncNumRecords keeps its value.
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

					// Reply to the count request.
					Log.e("MagiCareSync",
							"BT msg read: state: SYNC_STATE_CONNECTED_GET_NUM_REC: Stopping Sync timer");
					cancelSyncTimer();

					syncRetryDone = false;

					if (validateByteString(readMessage, readBuf)) {

						// Record count is taken from bytes 2 (low) and 3 (high), unsigned. A result
						// of zero ends the activity with a toast.
						int numRecord = (readBuf[2] & 0xFF) | ((readBuf[3] & 0xFF) << 8);

						// Example: bytes 2 and 3 of 0x2C and 0x01 give 44 + (1 << 8) = 300
						// records.
						if (numRecord > 0) {

							// number of records is valid
							// get the first record

							syncNumRecords = numRecord;
							// Index 0 is the first record asked for; the raw and parsed lists are
							// emptied so this run starts from nothing.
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

					// A reply shorter than 7 bytes is ignored here; the timer keeps running, and
					// its tick handler resends the same part request.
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
							// Part 1 of record syncCurrentRecordIndex is stored and part 2 of the
							// same index is requested; the index does not advance until part 2
							// arrives.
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

							// Part 2 is joined to the last entry of both the string and byte
							// lists, so each finished entry holds part 1 followed by part 2, and
							// the date bytes 2 to 5 read by get_reading_time still come from part
							// 1.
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
							// Advanced only once both parts are held, so it counts complete
							// records.
							syncCurrentRecordIndex++;
							
							//based on this datatime it will be decided whether to fetch the records or not
							
							long recordtime = get_reading_time(newRawDataBytesRecord);
							// With the newest stored auto reading at time T, records are accepted
							// while their time is T or later, and the first record earlier than T
							// stops the fetch. That stopping record stays in the raw lists and is
							// parsed along with the rest.
							long lastautoreadingdatetime2 = lastautoreadingdatetime;
							long currenttime = recordtime;
							if (currenttime >= lastautoreadingdatetime2) {
								
								// More records remain: flagstatus notes that at least one record
								// has been accepted, and part 1 of the next index is requested.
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
								// An older record after at least one accepted record ends the
								// fetch normally, while an older first record ends the activity.
								// Example: with 5 records where record 0 is new and record 1 is
								// older, record 0 sets flagstatus, record 1 ends the fetch, and
								// both raw entries go to populateSyncRecord.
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
					// A read in any other state is only logged, and the timer is stopped.
					Log.e("MagiCareSync", "Msg Read: Invalid device state..." + syncState);

					Log.e("MagiCareSync", "Msg Read: " + readMessage);

					Log.e("MagiCareSync",
							"BT msg read: state: invalid: Stopping Sync timer");
					cancelSyncTimer();
				}

				break;

			// The stored name selects between the single-frame and two-part paths everywhere else
			// in the class.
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
	 * Set when a record has been accepted and another is requested; read when an older record ends
	 * the fetch.
	 */
	boolean flagstatus = false;

    /**
     * Titles of the four info rows in multiple-entry-auto, also used in the save confirmation
     * text.
     */
    public static final String[] listSelectedText = {"User", "Meter",
            "Category", "Mode"};
    /**
     * Type applied to new records: the SubCategory extra in the single-entry modes and the first
     * sub-mode in multiple-entry-auto, later replaced by the user's choice in the Mode row or a
     * row's type picker.
     */
    private String subCategory;
    /**
     * Set from the dateTime extra in single-entry-manual; savedNote, read alongside it, is also
     * put into meter records by parseSyncString.
     */
    private long manualDateTimeMS;
    private String manualReading;
    /**
     * Created on first use by updateSharedMagicareDb, with mHandlerShared as its handler.
     */
    MagicareDataDBHelper magicare_db_helper = null;
    /**
     * showSyncProgressDialog shows this dialog only in multiple-entry-auto, while changeSyncState
     * sets its message in any mode.
     */
    private ProgressDialog SyncDialog;
    private String userName = "";
    private String savedNote = "";
    /**
     * One list per sub-mode, rebuilt by setSubModeListData; only index 0 is filled and read,
     * because getLocalDBSyncListIndex returns 0.
     */
    private ArrayList<MagiCareSyncHealthRecord>[] syncLocalRecordList = null;

    /**
     * Ticks since the current syncTimer started; startSyncTimer zeroes it.
     */
    private int syncTimerTick = 0;
    /**
     * Frame and command number held for syncSendCommandTimer, which writes them when it finishes.
     */
    private byte[] syncMessage = null;
    private int syncCommand;
    /**
     * Lets the shared finish callback ignore calls made after cancelSyncTimer.
     */
    private boolean syncTimerRunning = false;

    /**
     * Rebuilt by every startSyncTimer call with the connected meter's lengths; its callbacks
     * forward to syncTimerSteps.
     */
    private CountDownTimer syncTimer ;
    /**
     * Holds the tick and finish logic that each syncTimer run forwards to.
     */
    private CountDownTimer syncTimerSteps;

    /**
     * Delays each command by 100 ms; restarting it drops a pending command in favour of the newest
     * one.
     */
    private CountDownTimer syncSendCommandTimer;
    /**
     * Alternates the cloud image every 200 ms for 30 s after a successful upload.
     */
    private CountDownTimer cloudImgAnimationTimer;
    DecimalFormat newFormat;

    /**
     * Set once a meter is chosen; while it is false, the sync tab in state 0 reports an error.
     */
    private boolean meterSelected = false;
    private boolean subModeSelected = false;

    /**
     * The activity itself, used where an inner listener needs a Context.
     */
    private MagiCareSync myReference;

    /**
     * Start index into syncRecordList given to the async tasks; each task walks from it to the end
     * of the list and returns it.
     */
    protected class HealthRecordQueryParams {
        public int syncRecordIndex;

        public HealthRecordQueryParams(int syncRecordIndex) {
            this.syncRecordIndex = syncRecordIndex;
        }
    }

    /**
     * Stores a blood glucose reading in the local db, with its time truncated to the minute.
     * @return false if no column values are given
     */
    public boolean updateSharedMagicareDb(Context context, String userid, String Table, String[] Column_value, long date_time_in_ms,String meteraddress) {

        // The time is cut to the minute before storing, so 10:15:42.500 becomes 10:15:00.000.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date_time_in_ms);
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MILLISECOND,0);
        long current_date_time = c.getTimeInMillis();
        if (Column_value == null) {
            return false;
        }
        if (magicare_db_helper == null) {
            magicare_db_helper = new MagicareDataDBHelper(context, mHandlerShared);
        }

        // Only the "BG" and "Glucose" tables are written here; for any other table the method
        // still returns true without storing anything.
        if (Table.equalsIgnoreCase("BG") || Table.equalsIgnoreCase("Glucose")) {
            magicare_db_helper.getDBRecords();
            // Column_value index 1 is not passed. Indexes 0 and 2 to 7 fill the record, with the
            // truncated time placed between indexes 5 and 6 in the argument order.
            MagicareDataDBHelper.BloodGlucoseRecord bloodGlucoseRecord = magicare_db_helper.new BloodGlucoseRecord(
                    userid,
                    Column_value[0],
                    Column_value[2],
                    Column_value[3],
                    Column_value[4],
                    Column_value[5],
                    String.valueOf(current_date_time),
                    Column_value[6],
                    DataBase_Functions.syncStatusLocalDBUpdated,
                    Column_value[7],
                    meteraddress);
            magicare_db_helper.insertBloodGlucoseRecord(false, bloodGlucoseRecord);
        }

        return true;
    }

    // No messages are handled
    private final Handler mHandlerShared = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("MagiCareSync", "+++ ON CREATE +++");

        myReference = this;
        // Set up the window layout
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Start handling uncaught exception
        if( MagicCare_CommonData.is_log_on) {
            // Installs a process-wide handler for uncaught exceptions when logging is on.
            Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(MagicCare_CommonData.get_log_folder(), null, "RequestDeviceConfigParams"));
        }

        // Default result for any exit before the cloud step.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("modifiedStatus", 6);
        setResult(RESULT_CANCELED, returnIntent);

        Bundle b = getIntent().getExtras();
        category = b.getString("Category");
        mode =b.getString("ModeType");
        // Normalises the category so later checks can test for "BG".
        if (category.equalsIgnoreCase("Glucose")) {
            category = "BG";
        }

        // pref is static, so it is loaded once and shared with isPairedDevicesSaved.
        if (pref== null) {
            pref = PreferenceManager.getDefaultSharedPreferences(MagicCare_CommonData.Applicatin_context);
        }

        if( mode.equalsIgnoreCase("single-entry-manual")||mode.equalsIgnoreCase("single-entry-auto")){
            if( mode.equalsIgnoreCase("single-entry-manual")){
                manualDateTimeMS = b.getLong("dateTime");
                manualReading = b.getString("reading");
                savedNote = b.getString("savedNote");
            }

            // option2 readings carry their type per entry in medicineAddOptionList, so no
            // SubCategory is read for them.
            if( category.equalsIgnoreCase(getResources().getString(R.string.option2))){
                subCategory = "";
            } else {
                subCategory = b.getString("SubCategory");
            }

            status = b.getInt("status");
        }

        // The two single-entry modes use the one-reading layout; every other mode uses the table
        // layout.
        if( mode.equalsIgnoreCase("single-entry-auto")||mode.equalsIgnoreCase("single-entry-manual")) {
            setContentView(R.layout.sync);
        } else {
            setContentView(R.layout.multisync);
        }

        // Instantiate Media Player for the audio prompt
        if (MagicCare_CommonData.getLanguageSetting(pref)) {
            mediaPlayer = MediaPlayer.create(this, R.raw.btmeasure);
        } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.bthindimeasure);
        }

        // The prompt loops until it is paused or stopped.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
        }

        is24HourFormat = DateFormat.is24HourFormat(this);
        newFormat = new DecimalFormat("#.##");

        syncRawDataRecords = new ArrayList<String>();
        syncRawDataBytesRecords = new ArrayList<byte[]>();
        syncRecordList = new ArrayList<MagiCareSyncHealthRecord>();

        syncCurrentRecordIndex = 0;

        SyncDialog = new ProgressDialog(this);

        // ------------ Timers ---------------//

        // startSyncTimer runs these steps inside a timer built with the connected meter's times
        syncTimerSteps = new CountDownTimer(finishtime, ticktime) {
            // Tick handler shared by every syncTimer run. From the second tick on it resends the
            // request of the current state; once the tick count passes 4 it sets syncRetryDone,
            // and the next tick gives up.
            @Override
            public void onTick(long millisUntilFinished) {
                syncTimerTick++;
                Log.e("TAG", "syncTimer on tick " +millisUntilFinished + "tickCount: " + syncTimerTick);

                // Retries start from the second tick
                if (syncTimerTick >= 2) {
                    // The single-frame meter retries only while still in the connecting state, and
                    // its retry goes through sendSyncCommand, which sends the all-records command.
                    if (mConnectedDeviceName.equalsIgnoreCase("EPS-GLUCOMETER")) {
                        // Retry fetching the first part of the current record
                        if (syncState == 2
                                ) {
                            if (!syncRetryDone) {
                                Log.e("TAG", "syncTimer on tick get record: " + millisUntilFinished + "tickCount: " + syncTimerTick);
                                sendSyncCommand(COMMAND_GET_REC_PART_1, 3, (byte) syncCurrentRecordIndex);
                                changeSyncState(5, 0);
                                if (syncTimerTick > 4) { // Give up after a few more ticks
                                    syncRetryDone = true;
                                }
                            } else {
                                // On giving up, state 1 stops the service, and then whatever raw
                                // records already exist are parsed.
                                Log.e("MagiCareSync", "syncTimer: onTick: Record fetch error: Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                                MagicCare_CommonData.showToast(getApplicationContext(), "Record fetch error (request timeout): Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                                changeSyncState(1, 0);
                                populateSyncRecord(0);
                                cancelSyncTimer();
                            }
                        }
                    } else {
                            // Retry fetching the first part of the current record
                            if (syncState == 5
                                    ) {
                                Log.e("MagiCareSync", "syncTimer: onTick: SYNC_STATE_CONNECTED_GET_REC_1");
                                if (!syncRetryDone) {
                                    Log.e("TAG", "syncTimer on tick get record: " + millisUntilFinished + "tickCount: " + syncTimerTick);

                                    sendSyncCommand(COMMAND_GET_REC_PART_1, 3, (byte) syncCurrentRecordIndex);
                                    if (syncTimerTick > 4) { // Give up after a few more ticks
                                        syncRetryDone = true;
                                    }
                                } else {
                                    Log.e("MagiCareSync", "syncTimer: onTick: Record fetch error: Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                                    MagicCare_CommonData.showToast(getApplicationContext(), "Record fetch error (request timeout): Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                                    // Part 1 never came, so only the complete earlier records are
                                    // parsed.
                                    changeSyncState(7, 0);
                                    populateSyncRecord(0);
                                    cancelSyncTimer();
                                }
                            } else if (syncState == 6) {
                                Log.e("MagiCareSync", "syncTimer: onTick: SYNC_STATE_CONNECTED_GET_REC_2");
                                // Retry fetching the second part of the current record
                                if (!syncRetryDone) {
                                    Log.e("TAG", "syncTimer on tick get record: " + millisUntilFinished + "tickCount: " + syncTimerTick);
                                    sendSyncCommand(COMMAND_GET_REC_PART_2, 4, (byte) syncCurrentRecordIndex);
                                    if (syncTimerTick > 4) { // Give up after a few more ticks
                                        syncRetryDone = true;
                                    }
                                } else {
                                    Log.e("MagiCareSync", "syncTimer: onTick: Record fetch error: Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                                    MagicCare_CommonData.showToast(getApplicationContext(), "Record fetch error (request timeout): Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                                    // Remove last record raw data entry since its second part was not fetched
                                    if (syncRawDataRecords.size() > 0)
                                    syncRawDataRecords.remove(syncRawDataRecords.size() - 1);
                                    // Only the string list drops the half record;
                                    // populateSyncRecord walks the string list, so the extra
                                    // part-1 entry left at the end of the byte list is never
                                    // parsed.
                                    changeSyncState(7, 0);
                                    populateSyncRecord(0);
                                    cancelSyncTimer();
                                }
                            } else if (syncState == 3
                                    || syncState == 4
                                    ) {

                                // In state 3 the clock request is resent; in state 4 the handler
                                // only counts ticks until it gives up.
                                if (!syncRetryDone) {

                                    if (syncState == 3) {
                                        // Retry request device time
                                        sendSyncCommand(COMMAND_READ_DEVICE_CLOCK_TIME, 1, (byte) 0);
                                    }

                                    Log.e("TAG", "syncTimer on tick get mode/get num record: " + millisUntilFinished + "tickCount: " + syncTimerTick);
                                    if (syncTimerTick > 4) { // Give up after a few more ticks
                                        syncRetryDone = true;
                                    }
                                } else {
                                    Log.e("MagiCareSync", "syncTimer: onFinish: Sync Error: state: " + syncState);
                                    if (syncState == 3) {
                                        MagicCare_CommonData.showToast(getApplicationContext(), "Sync Error: Device time could not be fetched from meter... Sync Aborted");
                                    } else {
                                        MagicCare_CommonData.showToast(getApplicationContext(), "Sync Error: Number of records could not be fetched from meter... Sync Aborted");
                                    }
                                    changeSyncState(1, 0);
                                    cancelSyncTimer();
                                }
                            }
                    }
                }
            }

            @Override
            public void onFinish() {
                Log.e("TAG", "syncTimer finish: ");
                // A finish delivered after cancelSyncTimer is ignored.
                if (!syncTimerRunning) {
                    Log.e("TAG", "syncTimer finish: called when not running");
                    return;
                }
                if (mConnectedDeviceName.equalsIgnoreCase("EPS-GLUCOMETER")) {
                    if (syncState == 2) {
                        Log.e("MagiCareSync", "syncTimer: onFinish: Unable to connect meter");
                        // Connection timeout: multiple-entry-auto shows an error and fails, while
                        // the other modes call connectDevice again to restart the attempt.
                        if( mode.equalsIgnoreCase("multiple-entry-auto")){
                            Information_Center.show_custom_Alert_dialogue(MagiCareSync.this, getResources()
                                            .getString(R.string.bt_connec_err_dilog_title),
                                    getResources().getString(R.string.bt_conection_error), "Dismiss",
                                    R.drawable.alert);
                            dismissSyncProgressDialog();
                            changeSyncState(1, 0);
                            cancelSyncTimer();
                        }else {
                            connectDevice(mConnectedDeviceAddress, true);
                        }
                    } else if (syncState == 3
                           ) {
                        Log.e("MagiCareSync", "syncTimer: onFinish: Sync Error: state: " + syncState);
                        MagicCare_CommonData.showToast(getApplicationContext(), "Sync Error: Device time could not be fetched from meter... Sync Aborted");
                        changeSyncState(1, 0);
                        cancelSyncTimer();
                    } else if (syncState == 5
                             ) {
                        // Timeout while waiting for the all-records reply: if any raw record
                        // exists, the last one is dropped and the rest are parsed; otherwise the
                        // sync fails.
                        Log.e("MagiCareSync", "syncTimer: onFinish: Record fetch error: Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                        MagicCare_CommonData.showToast(getApplicationContext(), "Sync Error: Device time could not be fetched from meter... Sync Aborted");
                        // Remove last record raw data entry since it was not fully fetched
                        if (syncRawDataRecords.size() > 0) {
                            syncRawDataRecords.remove(syncRawDataRecords.size() - 1);
                            changeSyncState(7, 0);
                            populateSyncRecord(0);
                        } else {
                            changeSyncState(1, 0);
                        }
                        cancelSyncTimer();
                    } else {
                        // Any other state fails through state 1, which leaves the sync tab able to
                        // reconnect.
                        Log.e("MagiCareSync", "syncTimer: onFinish: Sync Error: state: " + syncState);
                        MagicCare_CommonData.showToast(getApplicationContext(), "Sync Error: Number of records could not be fetched from meter");
                        changeSyncState(1, 0);
                        // This will allow next attempt to sync
                    }
                } else {
                    if (syncState == 2) {
                        Log.e("MagiCareSync", "syncTimer: onFinish: Unable to connect meter");
                        if( mode.equalsIgnoreCase("multiple-entry-auto")){
                            Information_Center.show_custom_Alert_dialogue(MagiCareSync.this, getResources()
                                            .getString(R.string.bt_connec_err_dilog_title),
                                    getResources().getString(R.string.bt_conection_error), "Dismiss",
                                    R.drawable.alert);
                            dismissSyncProgressDialog();
                            changeSyncState(1, 0);
                            cancelSyncTimer();
                        }else {
                            connectDevice(mConnectedDeviceAddress, true);
                        }
                    } else if (syncState == 3
                            || syncState == 4
                            ) {
                        Log.e("MagiCareSync", "syncTimer: onFinish: Sync Error: state: " + syncState);
                        if (syncState == 3) {
                            MagicCare_CommonData.showToast(getApplicationContext(), "Sync Error: Device time could not be fetched from meter... Sync Aborted");
                        } else {
                            MagicCare_CommonData.showToast(getApplicationContext(), "Sync Error: Number of records could not be fetched from meter... Sync Aborted");
                        }
                        changeSyncState(1, 0);
                        cancelSyncTimer();
                    } else if (syncState == 5
                            || syncState == 6
                            ) {
                        // Two-part meter: a timeout during a record fetch keeps every complete
                        // record; in state 6 the half-fetched string entry is dropped first.
                        Log.e("MagiCareSync", "syncTimer: onFinish: Record fetch error: Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                        MagicCare_CommonData.showToast(getApplicationContext(), "Record fetch error (request timeout): Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                        // Remove last record raw data entry since its second part was not fetched
                        if (syncState == 6
                                && syncRawDataRecords.size() > 0) {
                            syncRawDataRecords.remove(syncRawDataRecords.size() - 1);
                        }
                        changeSyncState(7, 0);
                        populateSyncRecord(0);
                    } else {
                        Log.e("MagiCareSync", "syncTimer: onFinish: Sync Error: state: " + syncState);
                        MagicCare_CommonData.showToast(getApplicationContext(), "Sync Error: Number of records could not be fetched from meter");
                        changeSyncState(1, 0);
                        // This will allow next attempt to sync
                    }
                }
            }
        };

        // Only onFinish does work. Since sendSyncCommand restarts this timer on every call, a
        // burst of calls leads to only the last frame being written.
        syncSendCommandTimer = new CountDownTimer(100, 50) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("TAG", "syncSendCommandTimer on tick: " + millisUntilFinished);
            }

            public void onFinish() {
                Log.e("TAG", "syncSendCommandTimer finish: sending command");
                sendCommand(syncMessage, syncCommand);
            }
        };

        // Each 200 ms tick flips the cloud image if the cloud layout is on screen.
        cloudImgAnimationTimer = new CountDownTimer(30000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("TAG", "cloudImgAnimationTimer on tick: " + millisUntilFinished);
                ImageView syncToCloudImage = (ImageView) findViewById(R.id.sync_to_cloud_image);
                if (syncToCloudImage != null) {
                    if (storedInCloudImage1Shown) {
                        syncToCloudImage.setImageDrawable(getResources().getDrawable(R.drawable.stored_in_cloud_2));
                        storedInCloudImage1Shown = false;
                    } else {
                        syncToCloudImage.setImageDrawable(getResources().getDrawable(R.drawable.stored_in_cloud));
                        storedInCloudImage1Shown = true;
                    }
                }
            }

            public void onFinish() {
                Log.e("TAG", "cloudImgAnimationTimer finish");
            }
        };

        // Manual flow: records are built from the extras and checked against the database at once,
        // with no Bluetooth involved.
        if (!mode.equalsIgnoreCase("single-entry-auto")
                && !mode.equalsIgnoreCase("multiple-entry-auto")) {

            // Manual entry: build the sync records from the values passed in
            if (category.equalsIgnoreCase(getResources().getString(R.string.option2))) {
                // option2 records come from medicineAddOptionList, one per entry with its type at
                // index 2 and its value at index 5; all of them share the same manual time.
                for (int optionListIndex = 0; optionListIndex < MagicCare_CommonData.medicineAddOptionList.size(); optionListIndex++) {
                    String[] optionValues = MagicCare_CommonData.medicineAddOptionList.get(optionListIndex);
                    syncRecordList.add(getManualSyncRecord(optionValues[2], manualDateTimeMS, optionValues[5]));
                }
            } else {
                syncRecordList.add(getManualSyncRecord(subCategory, manualDateTimeMS, manualReading));
            }
            // The database check starts at record 0, and its result chain saves and uploads.
            checkDBforRecord(0);

        } else if (mode.equalsIgnoreCase("single-entry-auto")) {
                // The meter instructions are inserted at the top of the sync body.
                LinearLayout syncBodylayout = (LinearLayout) findViewById(R.id.sync_body);
                RelativeLayout syncFrmMeterlayout = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.sync_from_meter, null);
                syncBodylayout.addView(syncFrmMeterlayout, 0);

                // With a meter already paired, the instructions and audio button are shown;
                // without one, the Bluetooth text is shown and the progress views are hidden.
                if(MagicCare_CommonData.isBTDevicePaired) {
                    RelativeLayout progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
                    progress_layout.setVisibility(View.GONE);

                    TextView syncFrmMeterText = (TextView) findViewById(R.id.sync_frm_meter_text);

                    syncFrmMeterText
                            .setText("1. Plug the strip into meter.\n\n" +
                                    "2. Take blood sample on strip.\n\n" +
                                    "3. Take off strip (power auto-off) after the reading has been taken on meter.\n\n" +
                                    "4. Switch ON Bluetooth key from left side and then data will be sent automatically (Blinking blue light indicates bluetooth is ON).\n\n" +
                                    "5. After data has been sent, meter Bluetooth will auto-off after few minutes.");

                    audioImageView = (ImageView) findViewById(R.id.sound_on_off_image);
                    audioImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSoundImageClick(v);
                        }
                    });

                    mProgress = (ProgressBar) findViewById(R.id.progressbar);
                    // The raw audio descriptor is opened and closed right away; playback itself
                    // goes through mediaPlayer.
                    audioFile = getResources().openRawResourceFd(R.raw.btmeasure);

                    mProgressStatus = 10;
                    mProgress.setProgress(mProgressStatus);

                    // Read and release the raw audio resource descriptor
                    try {
                        audioFile.getFileDescriptor();
                        audioFile.close();
                    } catch (Exception e) {
                        Log.v("MagiCareSync", "Media Player error: data source couldn't be set: " + e.getMessage());
                    }
                } else {
                    TextView syncFrmMeterText = (TextView) findViewById(R.id.bt_text);
                    syncFrmMeterText.setVisibility(View.VISIBLE);

                    RelativeLayout progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
                    progress_layout.setVisibility(View.GONE);

                    audioImageView = (ImageView) findViewById(R.id.sound_on_off_image);
                    audioImageView.setVisibility(View.GONE);

                    mProgress = (ProgressBar) findViewById(R.id.progressbar);

                    mProgress.setVisibility(View.INVISIBLE);

                    TextView sync_percent_start = (TextView) findViewById(R.id.sync_percent_start);
                    sync_percent_start.setVisibility(View.GONE);

                    TextView sync_percent_end = (TextView) findViewById(R.id.sync_percent_end);
                    sync_percent_end.setVisibility(View.GONE);
                }

            // The single reading's type is already known from SubCategory, so only the meter still
            // has to be chosen.
            meterSelected = false;
            subModeSelected = true;

            startAutoSync();

        } else {
            meterSelected = false;
            subModeSelected = false;

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            LinearLayout syncListUserlayout = (LinearLayout) findViewById(R.id.syncselectionlistuser);
            LinearLayout syncListInfo1Layout = (LinearLayout) inflater.inflate(R.layout.sync_list_info_item, null);
            syncListUserlayout.addView(syncListInfo1Layout, 0);
            TextView syncListTitle1Text = (TextView) syncListInfo1Layout.getChildAt(0);
            syncListTitle1Text.setText(listSelectedText[0]);
            TextView syncListValue1Text = (TextView) syncListInfo1Layout.getChildAt(1);
            // Get UserConfig
            ArrayList<String> user_data = new ArrayList<String>();
            user_data = MagicCare_CommonData.get_user_data(pref);
            // An empty stored name, or one equal to "Name", is shown as "---".
            if( !TextUtils.isEmpty(user_data.get(0)) && !user_data.get(0).equalsIgnoreCase("Name"))
                userName = user_data.get(0);
            else
                userName = "---";

            syncListValue1Text.setText(userName);

            LinearLayout syncListMeterlayout = (LinearLayout) findViewById(R.id.syncselectionlistmeter);
            LinearLayout syncListInfo2Layout = (LinearLayout) inflater.inflate(R.layout.sync_list_info_item, null);
            syncListMeterlayout.addView(syncListInfo2Layout, 0);
            TextView syncListTitle2Text = (TextView) syncListInfo2Layout.getChildAt(0);
            syncListTitle2Text.setText(listSelectedText[1]);
            TextView syncListValue2Text = (TextView) syncListInfo2Layout.getChildAt(1);
            syncListValue2Text.setText("---");

            // The meter can be changed only before a sync has started or after one has failed.
            syncListMeterlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("MagiCareSync", "syncList Meter item clicked");
                    if( syncState == 0 || syncState == 1) {
                        showBluetoothDeviceList();
                    } else {
                        MagicCare_CommonData.showToast(getApplicationContext(), "Meter & Category can not be changed once synced from meter");
                    }
                }
            });

            LinearLayout syncListCategorylayout = (LinearLayout) findViewById(R.id.syncselectionlistcategory);
            LinearLayout syncListInfo3Layout = (LinearLayout) inflater.inflate(R.layout.sync_list_info_item, null);
            syncListCategorylayout.addView(syncListInfo3Layout, 0);
            TextView syncListTitle3Text = (TextView) syncListInfo3Layout.getChildAt(0);
            syncListTitle3Text.setText(listSelectedText[2]);
            TextView syncListValue3Text = (TextView) syncListInfo3Layout.getChildAt(1);
            syncListValue3Text.setText(category);


            subModeList = new ArrayList<String>();
            setSubModeListData();

            LinearLayout syncListModelayout = (LinearLayout) findViewById(R.id.syncselectionlistmode);
            LinearLayout syncListInfo4Layout = (LinearLayout) inflater.inflate(R.layout.sync_list_info_item, null);
            syncListModelayout.addView(syncListInfo4Layout, 0);
            TextView syncListTitle4Text = (TextView) syncListInfo4Layout.getChildAt(0);
            syncListTitle4Text.setText(listSelectedText[3]);
            TextView syncListValue4Text = (TextView) syncListInfo4Layout.getChildAt(1);
            syncListValue4Text.setText(subModeList.get(0));

            // Picking a mode applies it to every new record and then shows the locally saved
            // records after the meter rows.
            syncListModelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("MagiCareSync", "syncList Mode item clicked");

                    Dialog dialog = new Dialog(myReference);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_list_dialog);

                    ListView lst1 = (ListView) dialog.findViewById(android.R.id.list);
                    lst1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    lst1.setAdapter(new ArrayAdapter<String>(myReference, android.R.layout.simple_spinner_dropdown_item,
                            subModeList));
                    lst1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            subModeRecordViewIndex = position;

                            subCategory = subModeList.get(subModeRecordViewIndex);
                            LinearLayout syncListInfo4Layout = (LinearLayout) ((LinearLayout) findViewById(R.id.syncselectionlistmode)).getChildAt(0);
                            TextView syncListValue4Text = (TextView) syncListInfo4Layout.getChildAt(1);
                            syncListValue4Text.setText(subModeList.get(subModeRecordViewIndex));

                            // Remove list before repopulating
                            int index = syncRecordList.size();
                            // Removes the row at index syncRecordList.size() until listData is no
                            // longer than syncRecordList; with 3 meter rows and 2 local rows,
                            // index 3 is removed twice.
                            while (listData.size() > syncRecordList.size()) {
                                listData.remove(index);
                            }
                            // The chosen mode becomes the type of every meter record still to be synced
                            for (index = 0; index < syncRecordList.size(); index++) {
                                if (syncRecordList.get(index).status == 1) {
                                    syncRecordList.get(index).subCategory = subCategory;
                                    listData.get(index).put("subcategory_text", subCategory);
                                }
                            }

                            // getLocalDBSyncListIndex returns 0, so the same local list is
                            // appended whichever mode is picked.
                            int localDBSyncListIndex = getLocalDBSyncListIndex(subCategory);
                            if ((localDBSyncListIndex >= 0) && (syncLocalRecordList[localDBSyncListIndex].size() > 0)) {
                                for (index = 0; index < syncLocalRecordList[localDBSyncListIndex].size(); index++) {
                                    MagiCareSyncHealthRecord syncHealthRecord = syncLocalRecordList[localDBSyncListIndex].get(index);
                                    listData
                                            .add(getSyncCustomDisplayList(syncHealthRecord, index));
                                }
                            }

                            // Passing true clears every sync flag first; showSyncList then sets
                            // the flags from each record's status and type.
                            showSyncList(true);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            LinearLayout syncselectionlistitem2 = (LinearLayout) findViewById(R.id.syncselectionlistitem2);
            syncselectionlistitem2.setVisibility(View.GONE);

            LinearLayout syncselectionlistitem1 = (LinearLayout) findViewById(R.id.syncselectionlistitem1);
            syncselectionlistitem1.setVisibility(View.GONE);

            LinearLayout syncListViewLayout = (LinearLayout) findViewById(R.id.synclistlayout);
            LinearLayout layout = (LinearLayout) findViewById(R.id.synclist);

            syncListViewLayout.setVisibility(View.INVISIBLE);

            // listData starts empty; state 8 fills it from syncRecordList.
            listData = new ArrayList<HashMap<String, String>>();

            LinearLayout nummsg = (LinearLayout) findViewById(R.id.nummsg);
            nummsg.setVisibility(View.GONE);

            TextView sync_sentence = (TextView) findViewById(R.id.sync_sentence);
            sync_sentence.setVisibility(View.GONE);

            TextView syncTextView = (TextView) findViewById(R.id.synctab);
            syncTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.e("MagiCareSync", "sync tab clicked");

                    // State 0 means no sync has run, state 1 retries with the stored meter, and
                    // states 8 and 10 save the shown records after a check.
                    if (syncState == 0) {
                        if (!meterSelected) {
                            // error Meter not selected to do sync
                            MagicCare_CommonData.showToast(getApplicationContext(), "Error: Meter not selected");
                        }
                    } else if (syncState == 1) {
                        connectDevice(mConnectedDeviceAddress, true);
                    } else if ((syncState == 8)
                            || (syncState == 10)) {

                        // Every new or locally saved row must have its sync flag set before the
                        // save prompt appears.
                        int numSyncRecord = listData.size();

						/* every new or newer record must be selected before saving */
                        boolean syncRecAvailable = true;
                        MagiCareSyncHealthRecord syncHealthRecord;
                        for (int syncRecordIndex = 0; syncRecordIndex < numSyncRecord; syncRecordIndex++) {
                            syncHealthRecord = syncRecordList
                                    .get(syncRecordIndex);
                            if (((syncHealthRecord.status == 1)
                                    || (syncHealthRecord.status == 2))
                                    && !syncHealthRecord.sync) {
                                syncRecAvailable = false;
                                break;
                            }
                        }
                        if (syncRecAvailable) {
                            createHRecordSaveAlert();
                        } else {
                            MagicCare_CommonData.showToast(getApplicationContext(), "Select all records type to sync.");
                        }
                    }
                }

            });

            TextView viewDataTextView = (TextView) findViewById(R.id.viewdatatab);
            viewDataTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.e("MagiCareSync", "view data tab clicked");
                    // go to ListActivity
                    startListActivity();

                }
            });

            setSyncImage();

            // Process the local health records in the background
            new AsyncLocalHealthRecordProcessTask().execute(new HealthRecordQueryParams(0));
        }
    }

	/**
	 * Name returned by the device picker and passed to prepareConnectDevice.
	 */
	private String meterName = "";
	/**
	 * Save and upload dialog of multiple-entry-auto; spinner_dialogue creates it and state 10
	 * dismisses it.
	 */
	Dialog spinnerdialog;
	/**
	 * Counts ticks of startAutoSyncTimer for logging only.
	 */
	private int syncAutoTimerCount = 0;
	TextView dialogsavedtohandset;
	TextView dialogsavedtocloud;
	/**
	 * Kept so that onDestroy can cancel it.
	 */
	AsyncHealthRecordCloudUpdateTask healthRecordCloudUpdateTask;
	// String buffer for outgoing messages
	private StringBuffer mOutStringBuffer;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * Builds the table screen used when single-entry-auto receives more than one reading; its sync
	 * and view tabs behave as in multiple-entry-auto, and the looping help prompt is stopped.
	 */
	public void auto_multiple_reading_screen() {
		LinearLayout syncBodylayout = (LinearLayout) findViewById(R.id.sync_body);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout syncFrmMeterlayout = (RelativeLayout) inflater.inflate(R.layout.sync_auto, null);
		syncBodylayout.addView(syncFrmMeterlayout, 0);

		subModeList = new ArrayList<String>();
		setSubModeListData();

		ProgressBar pb = (ProgressBar) findViewById(R.id.btspinerprogressbar);
		pb.setVisibility(View.VISIBLE);
	
		ArrayList<String> user_data = new ArrayList<String>();
		user_data = MagicCare_CommonData.get_user_data(pref);
		if (!TextUtils.isEmpty(user_data.get(0)) && !user_data.get(0).equalsIgnoreCase("Name")) {
			userName = user_data.get(0);
		}else{
			userName = "---";
		}
		
		LinearLayout syncListViewLayout = (LinearLayout) findViewById(R.id.synclistlayout);
		LinearLayout layout = (LinearLayout) findViewById(R.id.synclist);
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
					numSyncRecord = listData.size();
					boolean syncRecAvailable = true;
					for (i = 0; i < numSyncRecord; i++) {
						MagiCareSyncHealthRecord syncHealthRecord = syncRecordList.get(i);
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
		// A null or failing player lands in the catch and is only logged.
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} catch (Exception e) {
			Log.v("MagiCareSync", "Media Player error: data source couldn't be set: " + e.getMessage());
		}
	}

	/**
	 * The dialog cannot be cancelled; its two text views are updated as the handset save and the
	 * cloud upload finish.
	 */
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
	
		// States 2 to 9, except 8, are in progress, so the progress dialog comes back when the
		// activity resumes.
		if (syncState > 1 && syncState < 10 && syncState != 8) {
			showSyncProgressDialog(getSyncDialogMessage(syncState));
		}
		if (isPlayHelpAudio && mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}

		super.onResume();
		
	}

	/**
	 * After 4 s the progress dialog is dismissed and the user is asked whether to sync from the
	 * meter; AsyncLocalHealthRecordProcessTask calls this once the phone records have been
	 * uploaded.
	 */
	public void startAutoSyncTimer() {
		syncAutoTimerCount = 0;
		CountDownTimer syncImageTimer = new CountDownTimer(4000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

				Log.v("MagiCareSync", "syncAutoTimerCount called: " + syncAutoTimerCount);

				syncAutoTimerCount++;
			}

			@Override
			public void onFinish() {

				dismissSyncProgressDialog();
				showSyncFrmMeterAlert();

			}
		};
		syncImageTimer.start();
	}

	/**
	 * Checks run in order: adapter present, Bluetooth enabled, then service setup. The enable
	 * request returns through onActivityResult with request code 3, which sets up the service; if
	 * a service already exists, nothing more happens here.
	 */
	public void startAutoSync() {
		modeSelected = true;
		syncState = 0;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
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

	/**
	 * Works when no timer has been built yet, and always clears syncTimerRunning so that a late
	 * finish is ignored.
	 */
	public void cancelSyncTimer() {
		if (syncTimer != null) {
			syncTimer.cancel();
		}
		syncTimerRunning = false;
	}

	/**
	 * A new timer is built on each call instead of restarting the old one, so its lengths follow
	 * the current device name.
	 */
	private void startSyncTimer() {
		syncTimerTick = 0;
		cancelSyncTimer();
		
		if(mConnectedDeviceName.equalsIgnoreCase("EPS-GLUCOMETER")){
			finishtime = 30000;
			ticktime = 6000;
		}else{
			finishtime = 15000;
			ticktime = 3000;
		}
		syncTimer = new CountDownTimer(finishtime, ticktime) {
			@Override
			public void onTick(long millisUntilFinished) {
				syncTimerSteps.onTick(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				syncTimerSteps.onFinish();
			}
		};
		
		syncTimer.start();
		syncTimerRunning = true;
	}

	/**
	 * Frames a command and hands it to syncSendCommandTimer. Command numbers 1 to 4 are clock,
	 * count, part 1 and part 2; value goes into byte 2 only for 3 and 4, as the low 8 bits of the
	 * record index, so index 300 is sent as 44.
	 */
	private void sendSyncCommand(byte[] message, int command, byte value) {
		if (command == 3 || command == 4) {
			message[2] = value;
		}
		// last byte holds the sum of all preceding bytes
		message[message.length - 1] = 0;
		// Example for COMMAND_GET_NUM_REC: 0x51 + 0x2B + 0xA3 = 287, which wraps in byte addition
		// to 287 - 256 = 0x1F.
		for (int i = 0; i < (message.length - 1); i++) {
			Log.v("MagiCareSync", "sendSyncCommand: message[" + i + "] = " + String.format("%x", message[i]));
			message[message.length - 1] += message[i];
		}
		Log.v("MagiCareSync", "sendSyncCommand: message[" + (message.length - 1) + "] = " + String.format("%x", message[message.length - 1]));
		
		// The send timer reads these two fields only when it finishes.
		syncMessage = message;
		syncCommand = command;
		
		// cancel followed by start restarts the 100 ms delay, dropping any command still pending.
		syncSendCommandTimer.cancel();
		syncSendCommandTimer.start();
		
		// Assigned after the timer starts but before it finishes, so for the single-frame meter
		// the all-records command is the one written.
		if(mConnectedDeviceName.equalsIgnoreCase("EPS-GLUCOMETER")){
			syncMessage = EM_COMMAND_GET_All_RECORDS;
		}
		
	}

	/**
	 * Finds the row of the clicked type cell by comparing the view with the first cell of each
	 * row, skipping row 0, the header, and opens a type picker if that row's record is new.
	 */
	public void onTypeTextBoxClicked(View view) {
		LinearLayout syncListLayout = (LinearLayout) findViewById(R.id.synclist);
		TableLayout syncListTableLayout = (TableLayout) syncListLayout.getChildAt(0);
		for (int i = 0; i < listData.size(); i++) {
			TableRow syncListTableRow = (TableRow) syncListTableLayout.getChildAt(i + 1);
			LinearLayout syncListRowLayout = (LinearLayout) syncListTableRow.getChildAt(0);
			View typeTextView = syncListRowLayout.getChildAt(0);
			if (typeTextView.equals(view)) {
				MagiCareSyncHealthRecord syncHealthRecord = syncRecordList.get(i);
				if (syncHealthRecord.status == 1) {
					// The row index is kept in syncCurrentRecordIndex for use by the picker
					// listener.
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

							// Only multiple-entry-auto also updates the activity-wide subCategory;
							// the other branch changes just this record and row.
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

	/**
	 * Confirms the save for the shown user and category; YES moves to state 9, which starts the
	 * database save task.
	 */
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

	/**
	 * showSyncProgressDialog shows nothing outside multiple-entry-auto. YES starts the Bluetooth
	 * flow, and NO ends the activity.
	 */
	private void showSyncFrmMeterAlert() {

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
				finish();
			}
		});
		alertDialog.show();

	}

	private void setSyncImage() {
		mode.equalsIgnoreCase("multiple-entry-auto");
	}

	/**
	 * Loads the types for the category into subModeList, using "Glucose" for "BG" in the lookup,
	 * and resets the selection to the first type.
	 */
	private void setSubModeListData() {
		subModeList.clear();
		String temp_categorey = category;
		if (category.equalsIgnoreCase("BG")) {
			temp_categorey = "Glucose";
		}

		MagicCare_CommonData.open_sub_option(temp_categorey, getApplicationContext(), pref, subModeList);

		subModeRecordViewIndex = 0;

		if (mode.equalsIgnoreCase("multiple-entry-auto")) {
			subCategory = subModeList.get(subModeRecordViewIndex);
		}

		// Allocates one empty list per type, discarding any local records collected before.
		syncLocalRecordList = (ArrayList<MagiCareSyncHealthRecord>[]) new ArrayList[subModeList.size()];
		for (int i = 0; i < (subModeList.size()); i++) {
			syncLocalRecordList[i] = new ArrayList<MagiCareSyncHealthRecord>();
		}

	}

	/**
	 * The service reports to mHandler, so all connection and read events arrive there; the meter
	 * list is shown right away.
	 */
	private void setupDataService() {
		Log.e("MagiCareSync", "setupDataService()");

		// Initialize the data service to perform bluetooth connections
		mDataService = new MagiCareBluetoothDataService(this, mHandler);

		// Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");

		// Launch the DeviceListActivity to see devices and do scan
		showBluetoothDeviceList();

	}

	/**
	 * Pauses without clearing isPlayHelpAudio, so onResume can start the prompt again.
	 */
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

	/**
	 * Releases the player, stops the service and all three timers, and unregisters the SMS
	 * receiver. The cloud task is cancelled after super.onDestroy, and a cancelled AsyncTask runs
	 * onCancelled instead of onPostExecute.
	 */
	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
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
			healthRecordCloudUpdateTask.cancel(true);
		}

		Log.e("MagiCareSync", "--- ON DESTROY ---");
	}

	/**
	 * Writes a frame only when the service reports state 2. Otherwise the single-frame meter fails
	 * the sync with an alert, while other meters only show a toast and the timer keeps running.
	 */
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
			
			// The single-frame meter is always written with type 5 instead of the command number.
			int type = command;
			if(mConnectedDeviceName.equalsIgnoreCase("EPS-GLUCOMETER")){
				type = 5;
			}

			mDataService.write(send, type);

			// Reset out string buffer to zero
			mOutStringBuffer.setLength(0);
		}
	}	

	/**
	 * Uses the same packing as the clock reply: byte 3 holds the year after 2000 and the high
	 * month bit, byte 2 the low month bits and the day, byte 5 the hour and byte 4 the minute. The
	 * result is in the phone's time zone, truncated to the minute.
	 */
	public long get_reading_time(byte[] recordByte) {
		int Year = ((recordByte[3] & 0xFF) >> 1) + 2000;
		int Month;
		int Day;
		int Hour;
		int Min;

		Month = (((((recordByte[3] & 0xFF) & 0x01) << 3) | ((recordByte[2] & 0xFF) >> 5)));
		Day = ((recordByte[2] & 0xFF) & (0x1F));
		Hour = (recordByte[5] & 0xFF);
		Min = (recordByte[4] & 0xFF);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, Year);
		// Calendar is lenient by default, so a month field of 0 gives month -1, which rolls back
		// to December of the year before.
		c.set(Calendar.MONTH, Month - 1);
		c.set(Calendar.DAY_OF_MONTH, Day);
		c.set(Calendar.HOUR_OF_DAY, Hour);
		c.set(Calendar.MINUTE, Min);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c.getTimeInMillis();
	}

	/**
	 * Fails only when there are fewer than 7 bytes; a checksum mismatch still passes.
	 */
	public boolean validateByteString(String recordString, byte[] recordByte) {

	return calculateSyncStringChecksum(7, recordString, recordByte);

	}

	public boolean validateByteString_EPS(byte[] recordByte) {

	return true;

	}

	/**
	 * Passes when the low byte of the sum of every byte, the last one included, is zero; bytes
	 * 0x10, 0x20 and 0xD0 sum to 0x100, so they pass.
	 */
	public boolean calculateSyncStringChecksum_EPS(byte[] recordByteArray) {
		boolean checksumOK;
		int calculatedCheckSumInt = 0;
		for (int startIndex = 0; startIndex < recordByteArray.length; startIndex++) {
			byte recordByte = recordByteArray[startIndex];
			calculatedCheckSumInt += recordByte;
		}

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

	/**
	 * Request 1 returns the chosen meter, and cancelling it ends the activity. Request 3 returns
	 * from the Bluetooth enable prompt, and any result other than RESULT_OK ends the activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.e("MagiCareSync", "onActivityResult " + resultCode);
		switch (requestCode) {
		case 1: // device selected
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

	/**
	 * Stores the meter as current, shows its name in the Meter row in multiple-entry-auto, and
	 * starts the connection.
	 */
	private void prepareConnectDevice(String name, String macAddress) {
		mConnectedDeviceName = name;
		mConnectedDeviceAddress = macAddress;

		meterSelected = true;
		if (mode.equalsIgnoreCase("multiple-entry-auto")) {
			
			
			LinearLayout syncListLayout = (LinearLayout) findViewById(R.id.syncselectionlistmeter);
			LinearLayout syncListInfoLayout = (LinearLayout) syncListLayout.getChildAt(0);
			TextView syncListData2ValueText = (TextView) syncListInfoLayout.getChildAt(1);
			syncListData2ValueText.setText(name);
		}

		connectDevice(mConnectedDeviceAddress, true);
	}
	/**
	 * Static counters shared by every instance; connectDevice and showSyncList reset them.
	 */
	private static int totalMsg = 0;
	private static int newMsg = 0;
	private static int syncedCloudMsg = 0;
	private static int syncedLocalMsg = 0;
    
    /**
     * Any earlier connection is stopped first, then the connect is requested, then the per-run
     * fields are reset, and state 2 shows the connecting dialog.
     */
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
		syncRawDataRecords.clear();
		syncRawDataBytesRecords.clear();
		syncRecordList.clear();
		totalMsg = 0;
		newMsg = 0;
		syncedCloudMsg = 0;
		syncedLocalMsg = 0;
		// When already in state 2, as on a reconnect after a timeout, this call changes nothing
		// because the state is the same.
		changeSyncState(2, 0);
	}
    
	/**
	 * If preferences hold both a meter address and a name, that meter is connected at once;
	 * otherwise the device list opens with request code 1. Always returns true.
	 */
	public boolean showBluetoothDeviceList() {
		String device_name;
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
	
	/**
	 * Runs the entry action of a state only when the state or sub-state changes, so repeated calls
	 * with the same values are ignored.
	 */
	public void changeSyncState(int state, int subState) {
		if (syncState != state || syncSubState != subState) {
			syncState = state;
			syncSubState = subState;
			switch (syncState) {
			case 0: // done
			case 1: // failed
				// States 0 and 1 both stop the service and dismiss the dialog.
				mDataService.stop();
				dismissSyncProgressDialog();
				break;
			case 2: // connecting
				showSyncProgressDialog(getSyncDialogMessage(syncState));
				break;
			case 3: // getting device time
			case 4: // getting record count
				// States 3 to 6 only update the dialog message.
				SyncDialog.setMessage(getSyncDialogMessage(syncState));
				break;
			case 5: // getting record data
			case 6: // getting record data, retry
				SyncDialog.setMessage(getSyncDialogMessage(syncState));
				break;
			case 7: // all records received
				// All records have been received, so the connection is closed before parsing.
				mDataService.stop();
				break;
			case 8: // populate records
				mDataService.stop();
				// Parsing is done: the record index is reset for the later UI steps, and Bluetooth
				// is closed.
				syncCurrentRecordIndex = 0;
				MagicCare_CommonData.closeBluetooth();
				if(mode.equalsIgnoreCase("multiple-entry-auto") || mode.equalsIgnoreCase("single-entry-auto"))
				{
					if(mode.equalsIgnoreCase("single-entry-auto"))
					{
						TextView syncFrmMeterText = (TextView)findViewById(R.id.bt_text);
						if(syncFrmMeterText != null)
							syncFrmMeterText.setVisibility(View.GONE);
						
						// A single reading from single-entry-auto goes straight to the database
						// check with no table; two or more switch to the table screen first.
						if(syncRecordList.size() == 1) {
							// A single reading goes straight to the database check
							checkDBforRecord(0);
							return;
						} else {
							auto_multiple_reading_screen();
						}
					}
					// Records without a syncRecord are dropped while rows are built, and the index
					// advances only when a row is added, so list and rows stay aligned.
					if(syncRecordList.size() > 0)
					{
						int syncRecIndex = 0;
						newMsg = 0;
						syncedCloudMsg = 0;
						syncedLocalMsg = 0;
						listData.clear();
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
						// With nothing left to show, the activity ends.
						MagiCareCommonUtils.showToast(
								this.getApplicationContext(),
								"All the records on meter are already synced");
						finish();
					}
				} else {
					// Manual modes skip the table and go straight to the database check.
					checkDBforRecord(0);
				}
				break;
			case 9: // start DB updates
				// State 9 saves new records on a background thread, and its post step starts the
				// cloud upload.
				new AsyncHealthRecordDBUpdateTask()
				.execute(new HealthRecordQueryParams(0));
				break;
			case 10: // show sync list
				// Only multiple-entry-auto redraws the table and closes the save dialog.
				if(mode.equalsIgnoreCase("multiple-entry-auto")) {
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
	
	/**
	 * Builds one table row. New and locally saved records show their chosen type, except that row
	 * 0 in single-entry-auto shows the activity's subCategory; cloud-saved records show their own
	 * type. The value text is filled only for the option1 or BG categories, through
	 * displayReadingValue.
	 */
	private HashMap<String, String> getSyncCustomDisplayList(
			MagiCareSyncHealthRecord curSyncRecord, int syncRecIndex) {
		HashMap<String, String> item = new HashMap<String, String>();
		if(curSyncRecord.status == 1 || curSyncRecord.status == 2) {
			if(mode.equalsIgnoreCase("single-entry-auto") && syncRecIndex == 0) {
				item.put("subcategory_text", subCategory);
			} else {
				if(!TextUtils.isEmpty(curSyncRecord.subCategory)) {
					item.put("subcategory_text", curSyncRecord.subCategory);
				} else {
					item.put("subcategory_text", "");
				}
			}
		} else {
			item.put("subcategory_text", curSyncRecord.subCategory);
		}
		String dataText = "";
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

	/**
	 * Multiple-entry-auto shows the progress dialog and always starts the query; the other modes
	 * read the record at recordIndex first.
	 */
	void checkDBforRecord(int recordIndex) {
			MagiCareSyncHealthRecord syncRecord = null;
			if (mode.equalsIgnoreCase("multiple-entry-auto")) {
				showSyncProgressDialog("Please wait... fetching record(s) from Database");
			} else {
				syncRecord = syncRecordList.get(recordIndex);
			}
			if (mode.equalsIgnoreCase("multiple-entry-auto")
					|| syncRecord != null) {
				new AsyncHealthRecordQueryTask()
						.execute(new HealthRecordQueryParams(recordIndex));
			}
		}
	
    /**
     * States without their own text, such as 8, fall back to "Please wait...".
     */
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
	
	/**
	 * Shown only in multiple-entry-auto, and the user cannot cancel it.
	 */
	public void showSyncProgressDialog(String message) {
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
		
	/**
	 * Parses every raw entry from recIndex on into syncRecordList, then moves to state 8. A null
	 * parse result only shows a toast, so syncRecordList can end up shorter than the raw lists.
	 */
	public void populateSyncRecord(int recIndex) {
		int unparsedRecordIndex = recIndex;
		syncCurrentRecordIndex = recIndex;
		int syncRecSize = syncRawDataRecords.size();
		int itemAdded = 0;
		String recordString;
		byte[] recordByte;
		MagiCareSyncHealthRecord curMagicareHealthRecord = null;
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
	
	/**
	 * Recounts the rows and sets each record's sync flag. With clear true every flag is cleared
	 * first; with clear false, single-entry-auto gives row 0 the activity subCategory and empties
	 * the others. New records are selected only when they have a type, locally saved records
	 * always, cloud records never.
	 */
	public void showSyncList(boolean clear) {
		int numSyncRecord = listData.size();
		totalMsg = numSyncRecord;
		newMsg = 0;
		syncedCloudMsg = 0;
		syncedLocalMsg = 0;
		MagiCareSyncHealthRecord curSyncRecord = null;
		for(int i = 0; i < numSyncRecord; ++i) {
			// Rows past syncRecordList come from local list entry i minus syncRecordList.size().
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
				if(curSyncRecord.status == 1) {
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
		// The counters are written, but the panel holding them stays hidden.
		nummsgpannel.setVisibility(View.GONE);
		TextView syncTab = (TextView) findViewById(R.id.synctab);
		syncTab.setVisibility((View.VISIBLE));
		LinearLayout syncListLayout = (LinearLayout) findViewById(R.id.synclistlayout);
		// An empty list hides the table and shows "No data to sync".
		if(numSyncRecord > 0) {
			syncListLayout.setVisibility((View.VISIBLE));
			showSyncListTableLayout();
		} else {
			MagicCare_CommonData.showToast(getApplicationContext(), "No data to sync");
			syncListLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The first call inflates the table and appends one row per listData entry; later calls reuse
	 * the existing rows, with row 0 as the header, and expect a row to exist for each entry.
	 */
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
			MagiCareSyncHealthRecord curSyncRecord = syncRecordList.get(l);
			// Row colours follow record status: orange for new, dark green for saved locally,
			// light green for saved in the cloud; the type cell of a new record is drawn as a
			// button.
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
			// An empty type shows the "Select Type" prompt in light text.
			if(TextUtils.isEmpty(tempsubCat)) {
				subcategoryText.setTextColor(Color.parseColor("#f8fafd"));
				subcategoryText.setText("Select Type");
			} else {
				subcategoryText.setTextColor(Color.parseColor("#000000"));
				subcategoryText.setText(tempsubCat);
			}
			
			// Dashes become slashes and "/20" becomes "/", turning "DD-MM-20YY" into "DD/MM/YY".
			String foo = eachListItem.get("date_text");
			String bar = foo.replace("-", "/");
			foo = bar.replace("/20", "/");
			dataText.setText(eachListItem.get("data_text"));
			dateText.setText(foo + "\n" + eachListItem.get("time_text"));
		
		}
	}

	/**
	 * Sums bytes 1 up to the first argument minus 1, skipping byte 0, and compares the low byte of
	 * the sum with the last byte; bytes 1 to 6 of 0x2B, 0x2C, 0x01, 0x00, 0x00 and 0xA5 sum to
	 * 253, so 0xFD is expected. The result is false only when the array is shorter than the first
	 * argument, and a mismatch is logged but still passes.
	 */
	public boolean calculateSyncStringChecksum(int  optioLibrary_maxreading, String recordString, byte[] recordByteArray) {
		boolean retval = true;
		int calculatedCheckSum = 0;
		byte actualCheckSum;
		if(recordByteArray.length < optioLibrary_maxreading) {
			retval = false;
			Log.e("MagiCareSync", "calculateSyncStringChecksum: invalid string: actual: " + recordByteArray.length
					+ " expected: " + optioLibrary_maxreading);
		} else {
			for(int i = 1; i < optioLibrary_maxreading && i<recordByteArray.length; ++i) {
				calculatedCheckSum += recordByteArray[i];
			}
			actualCheckSum = recordByteArray[recordByteArray.length-1];
			calculatedCheckSum &= 0xFF;
			byte calculatedCheckSumByte = (byte) calculatedCheckSum;
			// A checksum mismatch is only logged
			if(calculatedCheckSumByte != actualCheckSum) {
				Log.e("MagiCareSync", "calculateSyncStringChecksum: invalid string checksum: actual: " + String.format("%x", actualCheckSum)
						+ " expected: " + String.format("%x", calculatedCheckSumByte));
			}
		}
		return retval;
	}
	/**
	 * Every type maps to local list 0.
	 */
	private int getLocalDBSyncListIndex(String subCategory) {
		return 0;
	}
	/**
	 * Builds a new record (status 1) for a manual reading, with the time cut to the minute and the
	 * date and time text made by setDate and setTime. Its entry number stays "-1" until the
	 * database save assigns one.
	 */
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

		MagiCareSyncHealthRecord manualSyncRecord = new MagiCareSyncHealthRecord(null, null,
				subCategory, 1, dateTimeCalendar.getTimeInMillis());
		manualSyncRecord.syncRecord.populateRecord("-1", this.category, subCategory,
				dateString, timeString, String.valueOf(reading), savedNote,
				DataBase_Functions.dataSourceManual);
		return manualSyncRecord;
	}
	
	/**
	 * Builds a record with status 2 from a stored database row; the caller decides which split
	 * field goes to which argument.
	 */
	public MagiCareSyncHealthRecord getLocalSyncRecord(long dateTimeMS, String entry, String category,
			String subCategory, String date, String time,
			String reading, String sharing, String note) {
		Calendar dateTimeCalendar = Calendar.getInstance();
		dateTimeCalendar.setTimeInMillis(dateTimeMS);
		dateTimeCalendar.set(Calendar.SECOND, 0);
		dateTimeCalendar.set(Calendar.MILLISECOND, 0);
		MagiCareSyncHealthRecord manualSyncRecord = new MagiCareSyncHealthRecord(null, null,
				subCategory, 2, dateTimeCalendar.getTimeInMillis());
		manualSyncRecord.syncRecord.populateRecord(entry, category, subCategory,
				date, time, reading, 
				note, sharing);
		return manualSyncRecord;
	}
	
	/**
	 * Turns one raw entry into a record with status 1 and an empty type. The single-frame meter
	 * stores each field as two decimal digits per byte, read through the hex text, so byte 0x12
	 * reads as 12; other meters use the packed date in bytes 2 to 5 and a 16-bit little-endian
	 * value in bytes 10 and 11.
	 */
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
              // Byte 0 counts the hundreds only when its hex text is all digits: 0x01 and 0x25
              // give 1 * 100 + 25 = 125; otherwise byte 1 alone is the value.
              if(hexValues[0].matches(reg)){
                  data=((Integer.valueOf(hexValues[0])*100)+Integer.valueOf(hexValues[1]));
              }else{
            	  data= (Integer.valueOf(hexValues[1]));
              }

		}
		else
		{
		
		year8bits = recordByte[3] & 0xff;
		day8bits = recordByte[2] & 0xff;
		hour8bits = recordByte[5] & 0xff;
		min8bits = recordByte[4] & 0xff;
		year = ((year8bits >> 1) + 2000);
		month = (((year8bits & 1) << 3) | (day8bits >> 5));
		day = (day8bits & 0x1f);
		hour = hour8bits;
		min = min8bits;
		
		// Example: byte 10 = 0x78 and byte 11 = 0x00 give (0 << 8) | 120 = 120.
		int data0 = recordByte[10] & 0xff;
		int data1 = recordByte[11] & 0xff;
		data = ((data1 << 8) | data0);
		}
		Calendar dateTimeCalendar = Calendar.getInstance();
		dateTimeCalendar.set(Calendar.YEAR, year);
		dateTimeCalendar.set(Calendar.MONTH, month-1);
		dateTimeCalendar.set(Calendar.DAY_OF_MONTH, day);
		dateTimeCalendar.set(Calendar.HOUR_OF_DAY, hour);
		dateTimeCalendar.set(Calendar.MINUTE, min);
    	dateTimeCalendar.set(Calendar.SECOND, 0);
    	dateTimeCalendar.set(Calendar.MILLISECOND, 0);
    	// The value is stored as its decimal text, together with the activity's savedNote and the
    	// meter data source.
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

    /* Toggle the help audio and the sound on/off image */
    public void onSoundImageClick(View view)
    {
        Resources res = getResources();
        if(!isPlayHelpAudio)
        {

            if (mediaPlayer != null && mediaPlayer.isPlaying() == false)
            {
                mediaPlayer.start();
            }
            ((ImageView)view).setImageDrawable(res.getDrawable(R.drawable.soundon));
            isPlayHelpAudio = true;
        }
        else
        {
            if (mediaPlayer != null && mediaPlayer.isPlaying() == true)
            {
                mediaPlayer.pause();
            }
            ((ImageView)view).setImageDrawable(res.getDrawable(R.drawable.soundoff));
            isPlayHelpAudio = false;
        }
    }
    DrawBPView drawView;

    /**
     * On success, the saved-reading prompt replaces the help prompt, and the flip below followed
     * by onSoundImageClick makes it play only if help audio was on. With isPlayHelpAudio false,
     * the flip makes it true, the click takes the off branch and nothing plays; with true, it
     * flips to false and the click starts the prompt. The audio button is then hidden.
     */
    private void prepareAfterTransmissionToCloudUI(boolean transmissionSuccess) {
        ProgressBar mProgress = (ProgressBar) findViewById(R.id.spinerprogressbar);
        mProgress.setVisibility(View.INVISIBLE);

        TextView savedtocloud = (TextView) findViewById(R.id.savedtocloud);

        if (transmissionSuccess) {
            savedtocloud.setText("Saved to Cloud: Done");
            // The cloud image blinks for 30 s only after a successful upload.
            cloudImgAnimationTimer.start();
        }
        else {
            savedtocloud.setText("Saved to Cloud: Failed");
        }

        RelativeLayout progressTabLayout = (RelativeLayout) findViewById(R.id.sync_percent_progress);
        progressTabLayout.setVisibility(View.GONE);
        mProgressStatus = 100;

        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (transmissionSuccess) {
                mediaPlayer.release();
                if (MagicCare_CommonData.getLanguageSetting(pref)) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.btsavedmeasure);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.bthindisavedmeasure);
                }
                mediaPlayer.setLooping(false);
                isPlayHelpAudio = !isPlayHelpAudio ? true : false;
                onSoundImageClick(audioImageView);
            } else {
                if (mediaPlayer != null) {
                    // On failure the player is reset and left idle.
                    mediaPlayer.reset();
                }
            }

            isPlayHelpAudio = false;
            audioImageView.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.v("MagiCareSync", "Media Player error: data source couldn't be set: " + e.getMessage());
        }
    }

    /* Build the display view */
    private void prepareSendToCloudUI()
    {
        /* Remove the previous views */
		LinearLayout syncBodylayout = (LinearLayout)findViewById(R.id.sync_body);
        // Replaces the meter instructions with the cloud status layout, which shows record 0 of
        // syncRecordList.
        syncBodylayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout syncToCloudlayout = (RelativeLayout) inflater.inflate(R.layout.sync_to_cloud, null);
        syncBodylayout.addView(syncToCloudlayout, 0);

        LinearLayout syncDataTexlayout = (LinearLayout) findViewById(R.id.sync_to_cloud_data_text_layout);

        String[] default_unit = getResources().getStringArray(R.array.default_type_units);

        MagiCareSyncHealthRecord syncHealthRecord = syncRecordList.get(0);

        TextView subCategoryText = (TextView) findViewById(R.id.sync_to_cloud_sub_text);
        ImageView categoryImage = (ImageView) findViewById(R.id.category_image);
        TextView dataText = (TextView) findViewById(R.id.sync_to_cloud_data_text);
        TextView dataUnitText = (TextView) findViewById(R.id.sync_to_cloud_data_unit_text);
        RelativeLayout instruction = (RelativeLayout) findViewById(R.id.inst_layout);
        TextView instruction_text = (TextView) findViewById(R.id.inst_layout_text);
        ImageView instruction_img = (ImageView)findViewById(R.id.inst_layout_img);

        String temp_category = category;
        if (temp_category.equalsIgnoreCase("BG")) temp_category="Glucose";
        // Shared selection fields are set to this category and type, with data type 0, for later
        // screens.
        MagicCare_CommonData.dataAnalysisOptionSelected = temp_category;
        MagicCare_CommonData.dataAnalysisSubOptionSelected = subCategory;
        MagicCare_CommonData.dataAnalysisOptionDataType= 0;

        RelativeLayout drawViewLayout = (RelativeLayout) findViewById(R.id.inst_bp_layout);
        drawViewLayout.setVisibility(View.GONE);
        instruction.setVisibility(View.VISIBLE);
        LinearLayout cloudDataTextLayout = (LinearLayout) findViewById(R.id.sync_to_cloud_data_text_layout);
        LinearLayout cloudDataTextBPLayout = (LinearLayout) findViewById(R.id.sync_to_cloud_data_text_BP_layout);
        cloudDataTextLayout.setVisibility(View.VISIBLE);
        cloudDataTextBPLayout.setVisibility(View.GONE);

        // The reading as displayed; it is used both for the text and for the colour lookups.
        String readingValue = new String (MagicCare_CommonData.displayReadingValue(getApplicationContext(), pref, temp_category, syncHealthRecord.syncRecord.optioValues[5]));
        int measureColorCode = MagicCare_CommonData.set_record_value_text_color(pref, getApplicationContext(), readingValue, temp_category, temp_category, subCategory, false);
        int measureBackColorCode = MagicCare_CommonData.set_record_value_range(pref, getApplicationContext(), readingValue, temp_category, temp_category, subCategory, false);
        syncDataTexlayout.setBackgroundColor(measureBackColorCode);


        String username = pref.getString("User "+MagicCare_CommonData.user_detail[0], "" );
        // A red background from set_record_value_range selects the abnormal greeting and image;
        // any other colour selects the normal ones.
        if (measureBackColorCode == getResources().getColor(R.color.red))
        {
            instruction_text.setText("Hi "+username+" ,\n"+getResources().getString(R.string.reading_abnormal));
            instruction_img.setImageDrawable(getResources().getDrawable(R.drawable.abnormal_data));
        } else {
            instruction_text.setText("Hi "+username+" ,\n"+getResources().getString(R.string.reading_normal));
            instruction_img.setImageDrawable(getResources().getDrawable(R.drawable.normal_data));
        }

        TextView dateText = (TextView) findViewById(R.id.sync_to_cloud_date_text);
        dateText.setText(syncHealthRecord.syncRecord.optioValues[3]);
        TextView TimeText = (TextView) findViewById(R.id.sync_to_cloud_time_text);
        TimeText.setText(syncHealthRecord.syncRecord.optioValues[4]);

        if (temp_category.equalsIgnoreCase(getResources().getString(R.string.option1)))
        {
            // Several readings from single-entry-auto show a plain "Glucose" label in black, no
            // date or time, and an all-readings message instead of a single value.
            if (mode.equalsIgnoreCase("single-entry-auto")&&syncRecordList.size()>1) {
                subCategoryText.setVisibility(View.INVISIBLE);
                readingValue = "Glucose";
                measureColorCode = Color.BLACK;
                categoryImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_icon_1));
                String dataTextString = "<font color='"+measureColorCode+"'><b>" + readingValue + "</b></font>";
                String dataUnitTextString = "<font color='#000000'><b>" + MagicCare_CommonData.getBGSelectedUnitToDisplay(getApplicationContext(), pref) + "</b></font>";
                dataText.setText(Html.fromHtml(dataTextString));
                dataUnitText.setText(Html.fromHtml(dataUnitTextString));

                dateText.setVisibility(View.GONE);
                TimeText.setVisibility(View.GONE);
                instruction_text.setText(getResources().getString(R.string.ALlreading_Auto));
                instruction_img.setImageDrawable(getResources().getDrawable(R.drawable.normal_data));

            }
            else {
                subCategoryText.setText((temp_category +" [" + subCategory + "]"));
                categoryImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_icon_1));
                String dataTextString = "<font color='"+measureColorCode+"'><b>" + readingValue + "</b></font>";
                String dataUnitTextString = "<font color='#000000'><b>" + MagicCare_CommonData.getBGSelectedUnitToDisplay(getApplicationContext(), pref) + "</b></font>";
                dataText.setText(Html.fromHtml(dataTextString));
                dataUnitText.setText(Html.fromHtml(dataUnitTextString));
            }
        }
        else if (temp_category.equalsIgnoreCase(getResources().getString(R.string.option2)))
        {
            instruction.setVisibility(View.GONE);
            subCategoryText.setText((temp_category));
            String ReadingString = "";
            int syncRecordIndex=0; MagiCareSyncHealthRecord syncMedicineHealthRecord;
            // option2 lists each record as "type : value": two records give "[A : 5, B : 10]", and
            // one gives "A : 5" without brackets.
            if (syncRecordList.size()>1)
                ReadingString+=("[");
            while (syncRecordIndex<syncRecordList.size()) {
                syncMedicineHealthRecord = syncRecordList.get(syncRecordIndex);
                if (syncRecordIndex>0) ReadingString+=(", ");
                ReadingString+=(syncMedicineHealthRecord.syncRecord.optioValues[2]);
                ReadingString+=(" : " + syncMedicineHealthRecord.syncRecord.optioValues[5]);
                syncRecordIndex++;
            }
            if (syncRecordList.size()>1)
                ReadingString+=("]");

            categoryImage.setImageDrawable(getResources().getDrawable(R.drawable.medicine_icon_1));
            String dataTextString = "<font color='#000000'><b>" + ReadingString + "</b></font>";
            String dataUnitTextString = "<font color='#000000'><b>" + "mg" + "</b></font>";
            dataText.setTextSize((float) 35.0);
            dataUnitText.setTextSize((float) 18.0);
            dataText.setText(Html.fromHtml(dataTextString));
            dataUnitText.setText(Html.fromHtml(dataUnitTextString));
        }
        else if (temp_category.equalsIgnoreCase(getResources().getString(R.string.option6)))
        {
            cloudDataTextLayout.setVisibility(View.GONE);
            cloudDataTextBPLayout.setVisibility(View.VISIBLE);

            subCategoryText.setText((temp_category + " [" + subCategory + "]"));
            categoryImage.setImageDrawable(getResources().getDrawable(R.drawable.bp_icon_1));
            // The display text is expected to hold three parts separated by "/", shown as
            // systolic, diastolic and rate; a part that is not a number leaves its chart value at
            // -1.
            String[] token = readingValue.split("/");
            /* Pick Measured values from the display string */
            int systolicData = -1;
            try {
                systolicData = Integer.parseInt(token[0].trim());
            } catch (NumberFormatException nfe) {
            }

            int diastolicData = -1;
            try {
                diastolicData = Integer.parseInt(token[1].trim());
            } catch (NumberFormatException nfe) {
            }

            TextView sysReadingText = (TextView) findViewById(R.id.sync_to_cloud_data_bp_sys_text);
            TextView sysUnitText = (TextView) findViewById(R.id.sync_to_cloud_data_unit_bp_sys_text);

            TextView diaReadingText = (TextView) findViewById(R.id.sync_to_cloud_data_bp_dia_text);
            TextView diaUnitText = (TextView) findViewById(R.id.sync_to_cloud_data_unit_bp_dia_text);

            TextView rateReadingText = (TextView) findViewById(R.id.sync_to_cloud_data_bp_rate_text);
            TextView rateUnitText = (TextView) findViewById(R.id.sync_to_cloud_data_unit_bp_rate_text);

            TextView bpBractekUnitText = (TextView) findViewById(R.id.sync_to_cloud_data_bp_bracket_text);

            int colorType = MagicCare_CommonData.getBPPieChartMaxMinType(getApplicationContext(), token[0].trim(), token[1].trim());
            cloudDataTextBPLayout.setBackgroundColor(measureBackColorCode);
            String TextColor = "#ffffff";
            // Chart types 2 and 3 get black text; all others get white text.
            if((colorType == 2) || (colorType == 3))
                TextColor = "#000000";

            /* Display text with Units and TextColor*/
            String dataTextString = "<font color='" + TextColor + "'><b>" + token[0] + "</b></font>";
            String dataUnitTextString = "<font color='#000000'><b>" + default_unit[2] + "</b></font>";
            sysReadingText.setText(Html.fromHtml(dataTextString));
            sysUnitText.setText(Html.fromHtml(dataUnitTextString));

            bpBractekUnitText.setText(Html.fromHtml("<font color='"+TextColor+"'><b>/</b></font>"));

            dataTextString = "<font color='" + TextColor + "'><b>" + token[1] + "</b></font>";
            dataUnitTextString = "<font color='#000000'><b>" + default_unit[2] + "</b></font>";
            diaReadingText.setText(Html.fromHtml(dataTextString));
            diaUnitText.setText(Html.fromHtml(dataUnitTextString));

            dataTextString = "<font color='" + TextColor + "'><b>" + token[2] + "</b></font>";
            dataUnitTextString = "<font color='#000000'><b>" + "Beats/Min" + "</b></font>";
            rateReadingText.setText(Html.fromHtml(dataTextString));
            rateUnitText.setText(Html.fromHtml(dataUnitTextString));

            drawView = (DrawBPView) findViewById(R.id.DrawBpView);
            // The chart takes the diastolic value as x and the systolic value as y.
            drawView.setXYPos(diastolicData, systolicData);
            drawViewLayout.setVisibility(View.VISIBLE);
            instruction.setVisibility(View.GONE);

        }
        else if (temp_category.equalsIgnoreCase(getResources().getString(R.string.option5)))
        {
            subCategoryText.setText((temp_category));
            categoryImage.setImageDrawable(getResources().getDrawable(R.drawable.hb1ac_icon_1));
            /* Display text with Units and Color*/
            String dataTextString = "<font color='"+measureColorCode+"'><b>" + readingValue + "</b></font>";
            String dataUnitTextString = "<font color='#000000'><b>" + default_unit[1] + "</b></font>";
            dataText.setText(Html.fromHtml(dataTextString));
            dataUnitText.setText(Html.fromHtml(dataUnitTextString));
        }
        else if (temp_category.equalsIgnoreCase(getResources().getString(R.string.option3)))
        {
            instruction.setVisibility(View.GONE);
            measureColorCode = Color.BLACK;
            subCategoryText.setText((temp_category));
            categoryImage.setImageDrawable(getResources().getDrawable(R.drawable.exercise_icon_1));
            /* Display text with Units and Color*/
            String dataTextString = "<font color='"+measureColorCode+"'><b>" + readingValue + "</b></font>";
            String dataUnitTextString = "<font color='#000000'><b>" + default_unit[4] + "</b></font>";
            dataText.setText(Html.fromHtml(dataTextString));
            dataUnitText.setText(Html.fromHtml(dataUnitTextString));
        }
        else if (temp_category.equalsIgnoreCase(getResources().getString(R.string.option4)))
        {
            instruction.setVisibility(View.GONE);
            measureColorCode = Color.BLACK;
            subCategoryText.setText((temp_category));
            categoryImage.setImageDrawable(getResources().getDrawable(R.drawable.weight_icon_1));
            /* Display text with Units and Color*/
            String dataTextString = "<font color='"+measureColorCode+"'><b>" + readingValue + "</b></font>";
            String dataUnitTextString = "<font color='#000000'><b>" + default_unit[3] + "</b></font>";
            dataText.setText(Html.fromHtml(dataTextString));
            dataUnitText.setText(Html.fromHtml(dataUnitTextString));
        }
        else if (temp_category.equalsIgnoreCase(getResources().getString(R.string.option7)))
        {
            instruction.setVisibility(View.GONE);
            measureColorCode = Color.BLACK;
            subCategoryText.setText((temp_category + " [" + subCategory + "]"));
            categoryImage.setImageDrawable(getResources().getDrawable(R.drawable.meal_icon_1));
            /* Display text with Units and Color*/
            String dataTextString = "<font color='"+measureColorCode+"'><b>" + readingValue + "</b></font>";
            String dataUnitTextString = "<font color='#000000'><b>" + default_unit[5] + "</b></font>";
            dataText.setText(Html.fromHtml(dataTextString));
            dataUnitText.setText(Html.fromHtml(dataUnitTextString));
        }
        // The transmitting image is set but kept hidden, and the progress layout is shown.
        ImageView syncToCloudImage = (ImageView) findViewById(R.id.sync_to_cloud_image);
        syncToCloudImage.setImageDrawable(getResources().getDrawable(R.drawable.transmitting_cloud));
        syncToCloudImage.setVisibility(View.GONE);
        RelativeLayout progress_layout = (RelativeLayout)findViewById(R.id.progress_layout);
        progress_layout.setVisibility(View.VISIBLE);

        TextView savedtohandset = (TextView) findViewById(R.id.savedtohandset);
        savedtohandset.setText("Saved to Handset: Done");

        LinearLayout ltbuttonbarStatus = (LinearLayout) findViewById(R.id.ltbuttonbar_status);
        // The left button closes the activity; the right one opens the data list.
        ltbuttonbarStatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MagiCareSync.this.finish();

            }
        });

        LinearLayout rtbuttonbarStatus = (LinearLayout) findViewById(R.id.rtbuttonbar_status);
        rtbuttonbarStatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MagiCareSync.this.startListActivity();
            }
        });

        audioImageView = (ImageView)findViewById(R.id.sound_on_off_image);
        audioImageView.setVisibility(View.GONE);
        audioImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSoundImageClick(v);
            }
        });

        TextView sync_percent_start = (TextView) findViewById(R.id.sync_percent_start);
        sync_percent_start.setVisibility(View.GONE);

        TextView sync_percent_end = (TextView) findViewById(R.id.sync_percent_end);
        sync_percent_end.setVisibility(View.GONE);

        final ProgressBar mProgress1 = (ProgressBar) findViewById(R.id.progressbar);
        mProgress1.setVisibility(View.GONE);

        mProgressStatus = 80;

        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
        catch(Exception e) {
            Log.v("MagiCareSync", "Media Player error: data source couldn't be set: " + e.getMessage());
       }

    }

    /**
     * Opens the data list tab of MagicCare_BottomTabView and closes this activity.
     */
    private void startListActivity()
    {
        Intent startupIntent = new Intent(getApplicationContext(), MagicCare_BottomTabView.class);
        startupIntent.putExtra(MagicCare_CommonData.TAB_SELECTOR, MagicCare_CommonData.Data_list_select);
        startActivity(startupIntent);
        finish();
    }

    private void syncFetchNumRecord()
    {
        /* Change SyncNumRecord to 0 */
        syncNumRecords = 0;
        Log.e("MagiCareSync", "getting number of records");
        sendSyncCommand(COMMAND_GET_NUM_REC, 0x02, (byte) 0x00);
        // State 4 is entered after the count request is queued, so the reply is read by the count
        // branch.
        changeSyncState(4, 0);
    }

    /**
     * The title names an SMS problem, a login problem, or by default a network problem. Only the
     * login case gets a Login button, which opens the account screen and closes this activity.
     */
    private void createSendingCloudFailureAlert(String helpText)
    {
        if(this != null)
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            if("1. Please check sim availability OR balance of sim.\n\n2. But your data has been successfully saved in phone memory.\n\n3. You can send it again any time by clicking \"Sync\" on main menu.".equalsIgnoreCase(helpText))
                alertDialog.setTitle("SMS delivery issue\nSending to cloud failure...");
            else if("1. Please login to save data on cloud.\n\n2. But your data has been successfully saved in phone memory.\n\n3. You can send it again any time by clicking \"Sync\" on main menu.".equalsIgnoreCase(helpText))
                alertDialog.setTitle("Login issue\nSending to cloud failure...");
            else
                alertDialog.setTitle("Network issue\nSending to cloud failure...");

            alertDialog.setMessage(helpText);
            alertDialog.setIcon(R.drawable.alert);
            if("1. Please login to save data on cloud.\n\n2. But your data has been successfully saved in phone memory.\n\n3. You can send it again any time by clicking \"Sync\" on main menu.".equalsIgnoreCase(helpText))
            {
                alertDialog.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MagicCare_CommonData.open_account_activity(getApplicationContext(), pref);
                        finish();
                    }
                });

                alertDialog.setNegativeButton("Return", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
            }
            else
            {
                alertDialog.setNeutralButton("Return", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
            alertDialog.show();
        }
    }

    private boolean createSyncTimeMismatchAlert()
    {
        boolean result;
        // Returns true at once if the user already chose to ignore mismatches; otherwise it shows
        // the alert and returns false before the user answers.
        if (MagicCare_CommonData.ignoreSyncTimeMismatchFailure)
            return true;

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Date & Time not accurate...");
            alertDialog.setMessage("Please check and set Phone and Medical Device Date for correct reading!!!");
            alertDialog.setIcon(R.drawable.alert);
            // Ignore stores the choice for the app and continues with the count request.
            alertDialog.setPositiveButton("Ignore", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MagicCare_CommonData.ignoreSyncTimeMismatchFailure = true;
                    MagicCare_CommonData.showToast(getApplicationContext(), "Your phone and meter dates do not match!!!\nMay be recorded readings are wrong!");
                    syncFetchNumRecord();
                }
            });

            alertDialog.setNegativeButton("Return", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.show();
            result =  false;

        return result;
    }

    private static final String TAG = "MagiCareSync";
    /**
     * Destination number used by sendSMS.
     */
    private static final String SERVER_NUMBER = "+10000000000";
    /**
     * Final state, entered after the cloud task.
     */
    private static final int SYNC_STATE_COMPLETE = 10;

    /**
     * Sets the cloud failure flag in preferences when any record in the tbBG, tbHBA1C, tbBP or
     * tbMedicine tables is still marked as saved locally only, and clears the flag otherwise.
     */
    private void updateCloudFailueStatus()
    {
        String tablename[] = {DataBase_Functions.tbBG, DataBase_Functions.tbHBA1C, DataBase_Functions.tbBP, DataBase_Functions.tbMedicine};
        String syncStatusCol = DataBase_Functions.COLUMNS[DataBase_Functions.Sync_status_pos];
        String where = syncStatusCol+" = '"+DataBase_Functions.syncStatusLocalDBUpdated+"'";
        ArrayList<String> recordDataString = DataBase_Functions.getentry_data(tablename, MagicCare_CommonData.default_selected_user,"All","All",0L,0L,where,true);
        if(recordDataString.size()>0){
            MagicCare_CommonData.setCloudFailure(pref);
        }else{
            MagicCare_CommonData.resetCloudFailure(pref);
        }

    }


    /**
     * Uploads records on a background thread and returns a code that onPostExecute turns into UI:
     * 4 for success, 3 or -1 when a BG upload fails with or without a data network, 7 when there
     * is no network, otherwise the last status.
     */
    private final class AsyncHealthRecordCloudUpdateTask extends AsyncTask<HealthRecordQueryParams, Integer, Long> {
        /**
         * The single-entry cloud screen is built before the upload starts.
         */
        protected void onPreExecute() {
            if(!mode.equalsIgnoreCase("multiple-entry-auto"))
                prepareSendToCloudUI();

        }
        protected Long doInBackground(HealthRecordQueryParams... syncParams) {
            int syncRecordCount = syncParams.length;
            Long syncResult = null;
            if (syncRecordCount == 1) {
                MagiCareSyncHealthRecord syncHealthRecord;
                int i = 0;
                // s becomes the multiple-entry-auto result; it stays 4 when every upload succeeds
                // or nothing is sent.
                int s = 4;
                if(mode.equalsIgnoreCase("multiple-entry-auto"))
                {
                    for (i = 0; i < syncRecordList.size(); i++) {
                        syncHealthRecord = syncRecordList.get(i);
                        // Multiple-entry-auto uploads only the records just saved (status 2) that
                        // are selected.
                        if (mode.equalsIgnoreCase("multiple-entry-auto") && (syncHealthRecord.status != 2 || syncHealthRecord.sync != true))
                            continue;
                        status = MagicCare_CommonData.send_data_to_server(pref, status, category, syncHealthRecord.syncRecord.optioValues);
                        /* Status 4 means the record reached the cloud */
                        if (status == 4) {
                            DataBase_Functions.updatetable_Column(category, DataBase_Functions.Sync_status_pos,
                                    DataBase_Functions.syncStatusCloudDBUpdated, syncHealthRecord.syncRecord.optioValues[0]);
                            syncHealthRecord.status = 3;
                        } else if ((!mode.equalsIgnoreCase("multiple-entry-auto") && category.equalsIgnoreCase(getResources().getString(R.string.option1))) || category.equalsIgnoreCase("BG"))
                        /* BG entries stop here and report whether a data network is available */ {
                            // For "BG", the first failed upload ends the task, and the failed
                            // index is kept.
                            syncCurrentRecordIndex = i;
                            updateCloudFailueStatus();
                            return (MagicCare_CommonData.isDataNetworkAvail(getApplicationContext())) ? Long.valueOf(3) : Long.valueOf(-1);

                        } else {
                            s = status;
                        }
                    }
                }
                else
                {
                    // The other modes reload the types, which empties syncLocalRecordList, then
                    // upload every record in the seven tables that is still marked local-only, not
                    // just the one just saved.
                    subModeList = new ArrayList<String>();
                    setSubModeListData();
                    syncHealthRecord = syncRecordList.get(i);
                    String tablename[] = {DataBase_Functions.tbBG, DataBase_Functions.tbHBA1C, DataBase_Functions.tbBP, DataBase_Functions.tbMedicine,
                            DataBase_Functions.tbWeight, DataBase_Functions.tbExcersise, DataBase_Functions.tbFood};
                    String syncStatusCol = DataBase_Functions.COLUMNS[DataBase_Functions.Sync_status_pos];
                    String where = syncStatusCol+" = '"+DataBase_Functions.syncStatusLocalDBUpdated+"'";
                    ArrayList<String> recordDataString = DataBase_Functions.getentry_data(tablename, MagicCare_CommonData.default_selected_user,"All","All",0L,0L,where,true);
                    if(recordDataString.size()!=0){
                        datapart dp = new datapart();
                        for(int l=0;l<recordDataString.size();l++){
                            String data[] = dp.split(recordDataString.get(l),"#");
                            MagiCareSyncHealthRecord temp;
                            // Split fields 5, 7, 4, 0, 1, 2, 3, 8 and 9 go to the time, entry,
                            // category, type, date, time text, reading, sharing and note
                            // arguments; rows with an empty field 0 are skipped.
                            temp = getLocalSyncRecord(Long.parseLong(data[5]),data[7],data[4],data[0],data[1],data[2],data[3],data[8],data[9]);
                            if(!TextUtils.isEmpty(data[0]))
                                syncLocalRecordList[0].add(temp);
                        }
                    }
                    if(syncLocalRecordList[0].size()>0)
                    {
                        for(i=0;i<syncLocalRecordList[0].size();i++)
                        {
                            syncHealthRecord = syncLocalRecordList[0].get(i);
                            status = MagicCare_CommonData.send_data_to_server(pref, status, syncHealthRecord.syncRecord.optioValues[1], syncHealthRecord.syncRecord.optioValues);
                            /* Status 4 means the record reached the cloud */
                            if (status == 4) {
                                DataBase_Functions.updatetable_Column(syncHealthRecord.syncRecord.optioValues[1], DataBase_Functions.Sync_status_pos,
                                        DataBase_Functions.syncStatusCloudDBUpdated, syncHealthRecord.syncRecord.optioValues[0]);
                                syncHealthRecord.status = 3;
                            } else if (status == 3) {
                                // A status of 3 stops the loop at that record.
                                break;
                            }
                        }
                        // After the loop, a last status other than 4 on the option1 or BG
                        // categories ends the task with 3 or -1, as above.
                        if(status!=4)
                        {
                            if ((!mode.equalsIgnoreCase("multiple-entry-auto") && category.equalsIgnoreCase(getResources().getString(R.string.option1))) || category.equalsIgnoreCase("BG"))
                            /* BG entries stop here and report whether a data network is available */ {
                                syncCurrentRecordIndex = i;
                                updateCloudFailueStatus();

                                return (MagicCare_CommonData.isDataNetworkAvail(getApplicationContext())) ? Long.valueOf(3) : Long.valueOf(-1);

                            }else{
                                s = status;
                            }
                        }
                        syncLocalRecordList[0].clear();
                    }
                }
                // The failure flag is refreshed, and RESULT_OK carries the last status so the
                // caller sees the upload outcome.
                updateCloudFailueStatus();
                Intent intent = new Intent();
                intent.putExtra("modifiedStatus", status);
                setResult(RESULT_OK, intent);

                // Multiple-entry-auto reports s; the other modes report the last status, or 7 when
                // there is no data network.
                if(mode.equalsIgnoreCase("multiple-entry-auto"))
                {
                    syncResult = Long.valueOf(s);
                }
                else
                {
                    if(MagicCare_CommonData.isDataNetworkAvail(getApplicationContext())) {
                        syncResult = Long.valueOf(status);
                    }else {
                        syncResult = Long.valueOf(7);
                    }
                }
            }
            return syncResult;
        }
        /**
         * Runs on the main thread. The non-multiple modes update the cloud screen, showing success
         * only for 4 and adding the network alert for -1 on the option1 or BG categories; 5 and 7
         * show the same alert in any mode. Every path ends in state 10.
         */
        protected void onPostExecute(Long result) {
            boolean bTransmitIndicator;
            if (result != null)
            {
                long stat = result;
                if(!mode.equalsIgnoreCase("multiple-entry-auto")){
                    if(stat == -1 && ((category.equalsIgnoreCase(getResources().getString(R.string.option1))) || (category.equalsIgnoreCase("BG"))))
                    {
                        bTransmitIndicator = (stat != 4) ? false : true;
                        prepareAfterTransmissionToCloudUI(bTransmitIndicator);
                        createSendingCloudFailureAlert("1. Your data has been successfully saved in phone.\n\n2. But Data transmission from phone to cloud has failed. Please ensure a working Wi-Fi or GPRS connection.\n\n3. Magicare will automatically sync whenever you upload new data. Alternatively, the \"synchronization\" function in the \"Tools\" tile will synch the app to the cloud at any time.");
                    }
                    else
                    {
                        bTransmitIndicator = (stat != 4) ? false : true;
                        prepareAfterTransmissionToCloudUI(bTransmitIndicator);
                    }
                }
                if(stat == 5) {
                    createSendingCloudFailureAlert("1. Your data has been successfully saved in phone.\n\n2. But Data transmission from phone to cloud has failed. Please ensure a working Wi-Fi or GPRS connection.\n\n3. Magicare will automatically sync whenever you upload new data. Alternatively, the \"synchronization\" function in the \"Tools\" tile will synch the app to the cloud at any time.");
                }
                else if(stat == 7){
                    createSendingCloudFailureAlert("1. Your data has been successfully saved in phone.\n\n2. But Data transmission from phone to cloud has failed. Please ensure a working Wi-Fi or GPRS connection.\n\n3. Magicare will automatically sync whenever you upload new data. Alternatively, the \"synchronization\" function in the \"Tools\" tile will synch the app to the cloud at any time.");
                }
            }
            else
            {
                // A null result means no upload ran; a status of 3 still marks the cloud step
                // failed on the single-reading screen.
                if(status==3 && !mode.equalsIgnoreCase("multiple-entry-auto"))
                    prepareAfterTransmissionToCloudUI(false);
            }
            changeSyncState(SYNC_STATE_COMPLETE, 0);
        }
    }
    /**
     * Builds a ':'-separated text for one record and sends it with sendSMS: after "*A" come
     * optioValues[7], "1.0", the phone device id, the user name, "1", a type code, "0", the
     * rounded value and the packed time, ending with "#".
     */
    private void populateSendSMS(int syncRecordIndex){
        MagiCareSyncHealthRecord syncHealthRecord = syncRecordList.get(syncRecordIndex);
        String msgToCloud = "";
        msgToCloud = "*A";
        TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();

        msgToCloud = msgToCloud + ":" + syncHealthRecord.syncRecord.optioValues[7];
        msgToCloud = msgToCloud + ":" + "1.0";
        //imei
        msgToCloud = msgToCloud + ":" + imei;
        ArrayList<String> user_data = new ArrayList<String>();
        user_data = MagicCare_CommonData.get_user_data(pref);
        msgToCloud = msgToCloud + ":" + user_data.get(0);

        msgToCloud = msgToCloud + ":" + "1";
        //meal slot code
        if(subCategory.equalsIgnoreCase("Before Meal")){
            // Codes 1 to 8 follow the order of the type names checked here; any other type, an
            // empty one included, gets 9.
            msgToCloud = msgToCloud + ":" + "1";
        }
        else if(subCategory.equalsIgnoreCase("After Breakfast")){
            msgToCloud = msgToCloud + ":" + "2";
        }
        else if(subCategory.equalsIgnoreCase("After Lunch")){
            msgToCloud = msgToCloud + ":" + "3";
        }
        else if(subCategory.equalsIgnoreCase("After Dinner")){
            msgToCloud = msgToCloud + ":" + "4";
        }
        else if(subCategory.equalsIgnoreCase("After Meal")){
            msgToCloud = msgToCloud + ":" + "5";
        }
        else if(subCategory.equalsIgnoreCase("Before Breakfast")){
            msgToCloud = msgToCloud + ":" + "6";
        }
        else if(subCategory.equalsIgnoreCase("Before Lunch")){
            msgToCloud = msgToCloud + ":" + "7";
        }
        else if(subCategory.equalsIgnoreCase("Before Dinner")){
            msgToCloud = msgToCloud + ":" + "8";
        }
        else {
            msgToCloud = msgToCloud + ":" +"9";
        }
        msgToCloud = msgToCloud + ":" +"0";
        //rounded reading value
        double value = Double.parseDouble(syncHealthRecord.syncRecord.optioValues[5]);
        // Math.round rounds halves up, so 120.5 becomes 121 and 120.4 becomes 120; a value that is
        // not a number makes parseDouble throw.
        long valueLong = (long)Math.round(value);
        msgToCloud = msgToCloud + ":" + String.valueOf(valueLong);
        //dateTime
        NumberFormat newDateTimeFormat = NumberFormat.getInstance();
        // setMaximumIntegerDigits(2) keeps only the last two digits, so the year comes out as two
        // digits; hour 7, minute 5, day 3 and month 9 give "07050309", followed by the two-digit
        // year.
        newDateTimeFormat.setMinimumIntegerDigits(2);
        newDateTimeFormat.setMaximumIntegerDigits(2);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(syncHealthRecord.syncRecord.dateTimeInMS);
        int Year = c.get(Calendar.YEAR);
        int Month = (c.get(Calendar.MONTH) + 1);
        int Day = c.get(Calendar.DAY_OF_MONTH);
        int Hour = c.get(Calendar.HOUR_OF_DAY);
        int Minute = c.get(Calendar.MINUTE);
        msgToCloud = msgToCloud + ":" + newDateTimeFormat.format(Hour);
        msgToCloud = msgToCloud + newDateTimeFormat.format(Minute);
        msgToCloud = msgToCloud + newDateTimeFormat.format(Day);
        msgToCloud = msgToCloud + newDateTimeFormat.format(Month);
        msgToCloud = msgToCloud + newDateTimeFormat.format(Year);

        msgToCloud = msgToCloud + "#";

        sendSMS(msgToCloud);
    }

    /**
     * Sends through SmsManager with an "SMS_SENT" broadcast as the sent report. The receiver is
     * registered once and serves every later message; success marks the record at
     * syncCurrentRecordIndex as cloud-saved, and failure shows the SIM alert.
     */
    private void sendSMS(String message)
    {
        Log.v(TAG,"sendsms ----- S");

        PendingIntent sentPI;
        String SENT = "SMS_SENT";

        sentPI = PendingIntent.getBroadcast(this, 0,
                new Intent(SENT), 0);

        //---when the SMS has been sent---
        if(SMSSentStatusReceiver == null){
            Log.v(TAG, "sendsms: registering receiver");
            this.SMSSentStatusReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    int result = getResultCode();
                    switch(result)
                    {
                        case Activity.RESULT_OK:
                            Log.v(TAG, "sendsms: sms sent successfully");
                            // The index is read when the report arrives, so it has to still point
                            // at the sent record then.
                            MagiCareSyncHealthRecord syncHealthRecord = syncRecordList.get(syncCurrentRecordIndex);
                            DataBase_Functions.updatetable_Column(category, DataBase_Functions.Sync_status_pos,
                                    DataBase_Functions.syncStatusCloudDBUpdated, syncHealthRecord.syncRecord.optioValues[0]);
                            syncHealthRecord.status = 3;
                            prepareAfterTransmissionToCloudUI(true);
                            break;
                        default:
                            Log.v(TAG, "sendsms: sms send failure");
                            prepareAfterTransmissionToCloudUI(false);
                            createSendingCloudFailureAlert("1. Please check sim availability OR balance of sim.\n\n2. But your data has been successfully saved in phone memory.\n\n3. You can send it again any time by clicking \"Sync\" on main menu.");
                            break;
                    }
                    updateCloudFailueStatus();
                }};
            registerReceiver(SMSSentStatusReceiver, new IntentFilter(SENT));
        }

        //---sends an SMS message to the server number---
        Log.v(TAG, "sendsms: message is : " + message);
        Log.v(TAG, "sendsms: server number is : " + SERVER_NUMBER);
        // A send that throws is handled the same way as a failed report.
        try{
            SmsManager sms = SmsManager.getDefault();
            sms.sendTextMessage(SERVER_NUMBER, null, message, sentPI, null);
        }catch(Exception e){
            Log.v(TAG, "sendsms: Exception encounted while sending SMS");
            prepareAfterTransmissionToCloudUI(false);
            createSendingCloudFailureAlert("1. Please check sim availability OR balance of sim.\n\n2. But your data has been successfully saved in phone memory.\n\n3. You can send it again any time by clicking \"Sync\" on main menu.");
            updateCloudFailueStatus();
        }

        Log.v(TAG,"sendsms ----- E");
    }

    /**
     * Checks that the saved meter name and address match one bonded device; when either is saved
     * but no device matches, both are cleared. It loads pref from ctx if no instance has loaded it
     * yet.
     */
    public static boolean isPairedDevicesSaved(Context ctx){
        boolean isDeviceFound = false;
        if(pref == null)
            pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        String deviceName = MagicCare_CommonData.getConnectedDeviceNameString(pref);
        String deviceAddress = MagicCare_CommonData.getTaiDocMacAssressString(pref);
        if(!TextUtils.isEmpty(deviceName) || !TextUtils.isEmpty(deviceAddress)){
            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // Name and address must both match the same bonded device, ignoring case.
                    if(deviceName.equalsIgnoreCase(device.getName()) && deviceAddress.equalsIgnoreCase(device.getAddress())){
                        isDeviceFound = true;
                        break;
                    }
                }
            }
            if(!isDeviceFound){
                MagicCare_CommonData.setTaiDocMacAssressString(pref,"");
                MagicCare_CommonData.setConnectedDeviceNameString(pref,"");
            }
        }
        return isDeviceFound;
    }

	/**
	 * Saves new records to the database on a background thread, then in its post step starts the
	 * cloud upload and writes each saved record again through updateSharedMagicareDb.
	 */
	private final class AsyncHealthRecordDBUpdateTask extends AsyncTask<HealthRecordQueryParams, Integer, Long> {
		/**
		 * Times and values of the saved records, in save order, kept for the post step.
		 */
		ArrayList<Long> date_time_in_ms = new ArrayList<Long>();
		ArrayList<String[]> Column_value = new ArrayList<String[]>();
		protected void onPreExecute() {
			if (mode.equalsIgnoreCase("multiple-entry-auto")) {
				spinner_dialogue();
			}
		}

		protected Long doInBackground(HealthRecordQueryParams... params) {
			if (params.length == 1) {
				HealthRecordQueryParams recordParams = params[0];
				// Walks from the given index; only records with status 1 are saved.
				for (int index = recordParams.syncRecordIndex; index < syncRecordList.size(); index++) {
					MagiCareSyncHealthRecord syncRecord = syncRecordList.get(index);
					if (syncRecord.status != 1) {
						continue;
					}
					// In multiple-entry mode only the records selected for sync are saved
					if (mode.equalsIgnoreCase("multiple-entry-auto") && !syncRecord.sync) {
						continue;
					}

					// The entry number comes from the current row count of the category table,
					// taken before the insert.
					String entryNoStr = DataBase_Functions.total_recordsrow_in_table(category);
					syncRecord.syncRecord.optioValues[0] = entryNoStr;

					// Categories other than option2 take the type from the activity for a lone
					// single-entry-auto reading and from the record otherwise; option2 keeps its
					// own type.
					if (!category.equalsIgnoreCase(getResources().getString(R.string.option2))) {
						if (mode.equalsIgnoreCase("single-entry-auto") && syncRecordList.size() == 1) {
							syncRecord.syncRecord.optioValues[2] = subCategory;
						} else {
							syncRecord.syncRecord.optioValues[2] = syncRecord.subCategory;
						}
					}

					DataBase_Functions.add_Table_Data(getApplicationContext(), MagicCare_CommonData.default_selected_user,
							category, syncRecord.syncRecord.optioValues, syncRecord.syncRecord.dateTimeInMS,
							MagicCare_CommonData.getTaiDocMacAssressString(pref));
					
					// These keep each saved record's values, which onPostExecute passes
					// to updateSharedMagicareDb.
					Column_value.add(syncRecord.syncRecord.optioValues);
		    		date_time_in_ms.add(syncRecord.syncRecord.dateTimeInMS);

					// Setting status 2 keeps a later run from saving the record twice.
					syncRecord.status = 2;

					// The table screens refresh the row so that it shows the saved state.
					if (mode.equalsIgnoreCase("multiple-entry-auto")
							|| (mode.equalsIgnoreCase("single-entry-auto") && syncRecordList.size() > 1)) {
						listData.remove(index);
						listData.add(index, getSyncCustomDisplayList(syncRecord, index));
					}
				}
				// The start index is returned for the cloud task.
				return (long) (recordParams.syncRecordIndex);
			}
			return null;
		}

		/**
		 * The cloud task starts before the shared database copies are written; both use the values
		 * kept above.
		 */
		protected void onPostExecute(Long result) {
			if (result != null) {
				if (mode.equalsIgnoreCase("multiple-entry-auto"))
					 dialogsavedtohandset.setText("Saved to Handset: Done");
				int index = result.intValue();
				healthRecordCloudUpdateTask = new AsyncHealthRecordCloudUpdateTask();
				healthRecordCloudUpdateTask.execute(new HealthRecordQueryParams(index));
				for (int saved = 0; saved < Column_value.size(); saved++) {
					updateSharedMagicareDb(getApplicationContext(), MagicCare_CommonData.default_selected_user,
							category,  Column_value.get(saved), date_time_in_ms.get(saved),
							MagicCare_CommonData.getTaiDocMacAssressString(pref));
				}
			}
		}
	}

	/**
	 * Looks up each record from the given index in the category table by its minute time and
	 * value, plus its type for option2, and sets its status. The table screens then drop every
	 * record that is not new from syncRecordList and listData together.
	 */
	private final class AsyncHealthRecordQueryTask extends AsyncTask<HealthRecordQueryParams, Integer, Long> {

		protected void onPreExecute() {
		}

		protected Long doInBackground(HealthRecordQueryParams... params) {
			if (params.length == 1) {
				HealthRecordQueryParams recordParams = params[0];
				int index = recordParams.syncRecordIndex;
				ArrayList<String> recordDataString;
				String tbName[] = { category };
				for (; index < syncRecordList.size(); index++) {
					MagiCareSyncHealthRecord syncRecord = syncRecordList.get(index);

					String dateColumn = DataBase_Functions.COLUMNS[DataBase_Functions.Date_time_ms];
					String ValuePos = DataBase_Functions.COLUMNS[DataBase_Functions.Value_Pos];
					String Type_Pos = DataBase_Functions.COLUMNS[DataBase_Functions.Type_Pos];
					// The time is quoted, and the value and type are escaped with sqlEscapeString.
					String where = null;
					if (!category.equalsIgnoreCase(getResources().getString(R.string.option2)))
						where = dateColumn + " = '" + syncRecord.syncRecord.dateTimeInMS + "'" + " AND " + ValuePos
								+ " = " + DatabaseUtils.sqlEscapeString(String.valueOf(syncRecord.syncRecord.optioValues[5]));
					else
						where = dateColumn + " = '" + syncRecord.syncRecord.dateTimeInMS + "'" + " AND " + ValuePos
								+ " = " + DatabaseUtils.sqlEscapeString(String.valueOf(syncRecord.syncRecord.optioValues[5]))
								+ " AND " + Type_Pos + " = "
								+ DatabaseUtils.sqlEscapeString(String.valueOf(syncRecord.syncRecord.optioValues[2]));

					recordDataString = DataBase_Functions.getentry_data(tbName, MagicCare_CommonData.default_selected_user,
							"All", "All", syncRecord.syncRecord.dateTimeInMS, syncRecord.syncRecord.dateTimeInMS, where,
							true);
					// No match means new (1); a match whose sync field 6 equals the cloud status
					// means 3; any other match means 2.
					if (recordDataString == null || recordDataString.size() == 0)
						syncRecord.status = 1;
					else {
						datapart dt = new datapart();
						String[] column_value = dt.split(recordDataString.get(0), "#");
						String syncStatus = column_value[6];
						if (syncStatus.equalsIgnoreCase(DataBase_Functions.syncStatusCloudDBUpdated)) {
							syncRecord.status = 3;
						} else
							syncRecord.status = 2;
					}
				}

				// On a removal the index stays on the next record; it advances only past records
				// that are kept.
				if (mode.equalsIgnoreCase("multiple-entry-auto")
						|| (mode.equalsIgnoreCase("single-entry-auto") && syncRecordList.size() > 1)) {
					for (index = recordParams.syncRecordIndex; index < syncRecordList.size();) {

						MagiCareSyncHealthRecord syncRecord = syncRecordList.get(index);
						if (syncRecord.status != 1) {
							syncRecordList.remove(index);
							listData.remove(index);
						} else {
							index++;
						}
					}
					// If no new record is left, null is returned, which ends the activity.
					if (syncRecordList.size() == 0) {
						return null;
					}
				}
				return (long) (recordParams.syncRecordIndex);
			}
			return null;
		}

		/**
		 * multiple-entry-auto shows the table; single-entry-auto saves a lone reading at once and
		 * shows the table for several; the manual modes save at once.
		 */
		protected void onPostExecute(Long result) {

			if (result != null) {
				if (mode.equalsIgnoreCase("multiple-entry-auto")) {

					showSyncList(false);
					dismissSyncProgressDialog();
				} else if (mode.equalsIgnoreCase("single-entry-auto")) {
					if (syncRecordList.size() == 1) {
						int index = result.intValue();
						new AsyncHealthRecordDBUpdateTask().execute(new HealthRecordQueryParams(index));
					} else {
						showSyncList(false);
					}
				} else {
					int index = result.intValue();
					new AsyncHealthRecordDBUpdateTask().execute(new HealthRecordQueryParams(index));
				}
			} else {
				MagiCareCommonUtils.showToast(getApplicationContext(), "All the records on meter are already synced");
				 finish();
			}
		}
	}

	/**
	 * Uploads the phone records still marked local-only in the four tables before any meter sync,
	 * then starts the timed prompt that asks whether to sync from the meter.
	 */
	private final class AsyncLocalHealthRecordProcessTask extends AsyncTask<HealthRecordQueryParams, Integer, Void> {

		protected void onPreExecute() {
			showSyncProgressDialog("Please wait... updating cloud with Phone Records");
		}

		protected Void doInBackground(HealthRecordQueryParams... params) {
			String tbName[] = { DataBase_Functions.tbBG, DataBase_Functions.tbHBA1C, DataBase_Functions.tbBP,
					DataBase_Functions.tbMedicine };
			String syncStatusPos = DataBase_Functions.COLUMNS[DataBase_Functions.Sync_status_pos];
			String where = syncStatusPos + " = '" + DataBase_Functions.syncStatusLocalDBUpdated + "'";
			ArrayList<String> recordDataString = DataBase_Functions.getentry_data(tbName,
					MagicCare_CommonData.default_selected_user, "All", "All", 0L, 0L, where, true);
			// Rows with an empty field 0 are skipped; fields map to arguments in the same order as
			// in the cloud task.
			if (recordDataString.size() != 0) {
				datapart dt = new datapart();
				for (int i = 0; i < recordDataString.size(); i++) {
					String str[] = dt.split(recordDataString.get(i), "#");
					// Records saved on the handset but not yet sent to the cloud
					MagiCareSyncHealthRecord syncRecord = getLocalSyncRecord(
							Long.parseLong(str[5]),
							str[7], str[4],
							str[0], str[1],
							str[2], str[3],
							str[8], str[9]);
					
					if (!TextUtils.isEmpty(str[0]))
						syncLocalRecordList[0].add(syncRecord);
				}
			}
			// Status 4 marks the row as cloud-saved, and status 3 stops the uploads.
			if (syncLocalRecordList[0].size() > 0) {
				for (int i = 0; i < syncLocalRecordList[0].size(); i++) {
					MagiCareSyncHealthRecord syncRecord = syncLocalRecordList[0].get(i);
					status = MagicCare_CommonData.send_data_to_server(pref, status, syncRecord.syncRecord.optioValues[1],
							syncRecord.syncRecord.optioValues);
					if (status == 4) {
						DataBase_Functions.updatetable_Column(syncRecord.syncRecord.optioValues[1], DataBase_Functions.Sync_status_pos,
								DataBase_Functions.syncStatusCloudDBUpdated, syncRecord.syncRecord.optioValues[0]);
						syncRecord.status = 3;
					} else if (status == 3) {
						// The cloud refused the upload; stop until the user logs in again
						break;
					}
				}
			}
			// The list is emptied so the table flow starts without these records.
			syncLocalRecordList[0].clear();

			updateCloudFailueStatus();

			return null;
		}

		/**
		 * A final status of 3 asks the user to log in; the meter prompt timer starts in every
		 * case.
		 */
		protected void onPostExecute(Void result) {
			if (status == 3) {
				Toast.makeText(getApplicationContext(), "Syncing the phone records with cloud failed. Please login.",
						Toast.LENGTH_SHORT).show();
			}
			startAutoSyncTimer();
		}

	}
}
