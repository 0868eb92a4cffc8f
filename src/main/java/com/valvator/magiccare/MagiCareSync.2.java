package com.valvator.magiccare;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import android.widget.TextView;

import com.valvator.magicareDBManager.MagicareDataDBHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MagiCareSync extends Activity {
    private static SharedPreferences pref = null;

    /**
     * The order matches the User, Meter, Category and Mode rows, which read indices 0 to 3.
     */
    public static final String[] listSelectedText = {"User", "Meter",
            "Category", "Mode"};

    // Name of the connected device
    static String mConnectedDeviceName = "";

    private String category;
    private String subCategory;
    private String mode;
    private long manualDateTimeMS;
    private String manualReading;
    MagicareDataDBHelper magicare_db_helper = null;
    private ProgressDialog SyncDialog;
    private String userName = "";
    private String savedNote = "";
    private int status;

    private int syncState = 0;

    // Address of the connected device
    private String mConnectedDeviceAddress = null;

    /**
     * Set to 0 in onCreate; the -1 values are only the defaults before that.
     */
    private int syncCurrentRecordIndex = -1;
    private int syncNumRecords = -1;
    private boolean syncRetryDone = false;

    private ArrayList<String> syncRawDataRecords = null;
    private ArrayList<byte[]> syncRawDataBytesRecords = null;
    private ArrayList<MagiCareSyncHealthRecord> syncRecordList = null;
    private ArrayList<MagiCareSyncHealthRecord>[] syncLocalRecordList = null;

    private int syncTimerTick = 0;
    private byte[] syncMessage = null;
    private int syncCommand;
    private boolean syncTimerRunning = false;

    private CountDownTimer syncTimer ;

    private CountDownTimer syncSendCommandTimer;
    private CountDownTimer cloudImgAnimationTimer;

    private long finishtime;
    private long ticktime;

    private ProgressBar mProgress;
    private int mProgressStatus = 0;
    DecimalFormat newFormat;

    private boolean meterSelected = false;
    private boolean subModeSelected = false;
    ArrayList<String> subModeList;
    int subModeRecordViewIndex;

    private final byte[] COMMAND_READ_DEVICE_CLOCK_TIME;
    private final byte[] COMMAND_GET_REC_PART_1;
    private final byte[] COMMAND_GET_REC_PART_2;

    boolean is24HourFormat;
    private MediaPlayer mediaPlayer;
    AssetFileDescriptor audioFile;
    ImageView audioImageView;
    List<HashMap<String, String>> listData;
    boolean storedInCloudImage1Shown;

    private MagiCareSync myReference;

    /**
     * Carries the record index from which the background task starts processing.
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

        // The time is truncated to the whole minute before it is stored, so readings within the
        // same minute share a timestamp. Example: 10:15:42.500 becomes 10:15:00.000.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date_time_in_ms);
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MILLISECOND,0);
        long current_date_time = c.getTimeInMillis();
        // A null column array stores nothing and returns false. Any other table name also stores
        // nothing but still returns true.
        if (Column_value == null) {
            return false;
        }
        // The helper is created on first use and then reused for later calls.
        if (magicare_db_helper == null) {
            magicare_db_helper = new MagicareDataDBHelper(context, mHandlerShared);
        }

        if (Table.equalsIgnoreCase("BG") || Table.equalsIgnoreCase("Glucose")) {
            magicare_db_helper.getDBRecords();
            // Column_value needs at least 8 entries. Index 1 is skipped and index 7 is passed
            // after the sync status.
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
            Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(MagicCare_CommonData.get_log_folder(), null, "RequestDeviceConfigParams"));
        }

        // The result is preset to cancelled with modifiedStatus 6, so leaving the screen without a
        // later setResult reports that.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("modifiedStatus", 6);
        setResult(RESULT_CANCELED, returnIntent);

        // The extras and the Category and ModeType values are required; a missing one throws when
        // it is compared below.
        Bundle b = getIntent().getExtras();
        category = b.getString("Category");
        mode =b.getString("ModeType");
        // "Glucose" is normalised to "BG" so the rest of the screen only has to compare against
        // one name.
        if (category.equalsIgnoreCase("Glucose")) {
            category = "BG";
        }

        // pref is static and is set once per process from the application context, so it does not
        // hold on to this activity.
        if (pref== null) {
            pref = PreferenceManager.getDefaultSharedPreferences(MagicCare_CommonData.Applicatin_context);
        }

        // Only single-entry-manual reads dateTime, reading and savedNote. single-entry-auto gets
        // its values from the meter.
        if( mode.equalsIgnoreCase("single-entry-manual")||mode.equalsIgnoreCase("single-entry-auto")){
            if( mode.equalsIgnoreCase("single-entry-manual")){
                manualDateTimeMS = b.getLong("dateTime");
                manualReading = b.getString("reading");
                savedNote = b.getString("savedNote");
            }

            // The option2 category has no sub-category; its records come from
            // medicineAddOptionList instead.
            if( category.equalsIgnoreCase(getResources().getString(R.string.option2))){
                subCategory = "";
            } else {
                subCategory = b.getString("SubCategory");
            }

            status = b.getInt("status");
        }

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

        // MediaPlayer.create returns null when the player cannot be created, so looping is only
        // set on a real player.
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

        syncTimer = new CountDownTimer(finishtime, ticktime) {
            @Override
            public void onTick(long millisUntilFinished) {
                syncTimerTick++;
                Log.e("TAG", "syncTimer on tick " +millisUntilFinished + "tickCount: " + syncTimerTick);

                // Retries start from the second tick
                if (syncTimerTick >= 2) {
                    if (mConnectedDeviceName.equalsIgnoreCase("EPS-GLUCOMETER")) {
                        // Retry fetching the first part of the current record
                        if (syncState == 2
                                ) {
                            if (!syncRetryDone) {
                                Log.e("TAG", "syncTimer on tick get record: " + millisUntilFinished + "tickCount: " + syncTimerTick);
                                // The record index is narrowed to a byte, so indices above 127 go
                                // out as negative byte values.
                                sendSyncCommand(COMMAND_GET_REC_PART_1, 3, (byte) syncCurrentRecordIndex);
                                changeSyncState(5, 0);
                                if (syncTimerTick > 4) { // Give up after a few more ticks
                                    syncRetryDone = true;
                                }
                            } else {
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
                                    changeSyncState(7, 0);
                                    populateSyncRecord(0);
                                    cancelSyncTimer();
                                }
                            } else if (syncState == 3
                                    || syncState == 4
                                    ) {

                                if (!syncRetryDone) {

                                    // Only state 3 resends a request. In state 4 ticks are just
                                    // counted toward the give-up limit.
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
                // onFinish can still fire after the timer was marked stopped. This guard keeps a
                // late finish from changing the state or showing errors.
                if (!syncTimerRunning) {
                    Log.e("TAG", "syncTimer finish: called when not running");
                    return;
                }
                if (mConnectedDeviceName.equalsIgnoreCase("EPS-GLUCOMETER")) {
                    if (syncState == 2) {
                        Log.e("MagiCareSync", "syncTimer: onFinish: Unable to connect meter");
                        // In multiple-entry-auto a connect timeout ends the attempt and returns to
                        // state 1. In any other mode it reconnects with the stored address and
                        // does not cancel the timer.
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
                        Log.e("MagiCareSync", "syncTimer: onFinish: Record fetch error: Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                        MagicCare_CommonData.showToast(getApplicationContext(), "Record fetch error (request timeout): Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                        // Remove last record raw data entry since its second part was not fetched
                        if (syncState == 6
                                && syncRawDataRecords.size() > 0) {
                            syncRawDataRecords.remove(syncRawDataRecords.size() - 1);
                        }
                        // Unlike the other failure paths, this one does not cancel the timer.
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

        // Waits 100 ms, then sends whatever syncMessage and syncCommand hold at that moment. Ticks
        // every 50 ms only log.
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

        // Swaps the two cloud images every 200 ms for 30 s, which is about 150 swaps.
        cloudImgAnimationTimer = new CountDownTimer(30000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("TAG", "cloudImgAnimationTimer on tick: " + millisUntilFinished);
                ImageView syncToCloudImage = (ImageView) findViewById(R.id.sync_to_cloud_image);
                // The image is looked up on every tick and skipped when the current layout does
                // not contain it.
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

        // Any mode other than the two auto modes is treated as manual entry. The records are built
        // from the passed-in values and then checked against the local db, starting at record 0.
        if (!mode.equalsIgnoreCase("single-entry-auto")
                && !mode.equalsIgnoreCase("multiple-entry-auto")) {

            // Manual entry: build the sync records from the values passed in
            if (category.equalsIgnoreCase(getResources().getString(R.string.option2))) {
                // One manual record is built per medicine option, using each option's columns 2
                // and 5.
                for (int optionListIndex = 0; optionListIndex < MagicCare_CommonData.medicineAddOptionList.size(); optionListIndex++) {
                    String[] optionValues = MagicCare_CommonData.medicineAddOptionList.get(optionListIndex);
                    syncRecordList.add(getManualSyncRecord(optionValues[2], manualDateTimeMS, optionValues[5]));
                }
            } else {
                syncRecordList.add(getManualSyncRecord(subCategory, manualDateTimeMS, manualReading));
            }
            checkDBforRecord(0);

        } else if (mode.equalsIgnoreCase("single-entry-auto")) {
                LinearLayout syncBodylayout = (LinearLayout) findViewById(R.id.sync_body);
                RelativeLayout syncFrmMeterlayout = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.sync_from_meter, null);
                // The meter instructions are inserted at position 0 so they appear above the rest
                // of the sync body.
                syncBodylayout.addView(syncFrmMeterlayout, 0);

                // Without a paired meter, only the Bluetooth hint is shown; the progress,
                // percentage and sound views are hidden.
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
                    audioFile = getResources().openRawResourceFd(R.raw.btmeasure);

                    // The progress bar starts at 10 rather than empty.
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

            // Auto single entry starts with a fixed sub-mode and no meter chosen, then begins
            // syncing at once.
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
            // An empty user name, or the literal "Name", is shown as "---".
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

            syncListMeterlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("MagiCareSync", "syncList Meter item clicked");
                    // The meter can only be changed in state 0 or 1; after that the synced data is
                    // tied to the chosen meter.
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
            // subModeList must contain at least one entry after setSubModeListData, because its
            // first entry is the default shown.
            syncListValue4Text.setText(subModeList.get(0));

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
                            while (listData.size() > syncRecordList.size()) {
                                listData.remove(index);
                            }

                            // A negative index means there is no local list for this sub-mode, so
                            // only the sync rows are shown.
                            int localDBSyncListIndex = getLocalDBSyncListIndex(subCategory);
                            if ((localDBSyncListIndex >= 0) && (syncLocalRecordList[localDBSyncListIndex].size() > 0)) {
                                for (index = 0; index < syncLocalRecordList[localDBSyncListIndex].size(); index++) {
                                    MagiCareSyncHealthRecord syncHealthRecord = syncLocalRecordList[localDBSyncListIndex].get(index);
                                    listData
                                            .add(getSyncCustomDisplayList(syncHealthRecord, index));
                                }
                            }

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

            // listData is created here, after the mode click listener that uses it is registered.
            // It exists before any click can happen.
            listData = new ArrayList<HashMap<String, String>>();

            LinearLayout nummsg = (LinearLayout) findViewById(R.id.nummsg);
            nummsg.setVisibility(View.GONE);

            TextView sync_sentence = (TextView) findViewById(R.id.sync_sentence);
            sync_sentence.setVisibility(View.GONE);

            TextView syncTextView = (TextView) findViewById(R.id.synctab);
            syncTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.e("MagiCareSync", "sync tab clicked");

                    // In state 0 the sync tab does nothing but report a missing meter. State 1
                    // connects, and states 8 and 10 save.
                    if (syncState == 0) {
                        if (!meterSelected) {
                            // error Meter not selected to do sync
                            MagicCare_CommonData.showToast(getApplicationContext(), "Error: Meter not selected");
                        }
                    } else if (syncState == 1) {
                        connectDevice(mConnectedDeviceAddress, true);
                    } else if ((syncState == 8)
                            || (syncState == 10)) {

                        int numSyncRecord = listData.size();

						/* every new or newer record must be selected before saving */
                        boolean syncRecAvailable = true;
                        MagiCareSyncHealthRecord syncHealthRecord;
                        // The loop count comes from listData but reads from syncRecordList, by
                        // position.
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

}
