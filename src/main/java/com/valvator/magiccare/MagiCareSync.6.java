package com.valvator.magiccare;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

public class MagiCareSync  extends Activity{

    private static final String TAG = "MagiCareSync";
    private static final String SERVER_NUMBER = "+10000000000";
    private static final int SYNC_STATE_COMPLETE = 10;
    private ArrayList<MagiCareSyncHealthRecord> syncLocalRecordList[] = null;
    private ArrayList<MagiCareSyncHealthRecord> syncRecordList = null;
    private int status = 0;
    private String category;
    private String subCategory;
    private String mode;
    ArrayList<String> subModeList;
    private static SharedPreferences pref;
    /**
     * Stays -1 until a BG stop records where the batch ended.
     */
    private int syncCurrentRecordIndex = -1;
    private BroadcastReceiver SMSSentStatusReceiver;
    protected class HealthRecordQueryParams{
        public int syncRecordIndex;
        public HealthRecordQueryParams(int index)
        {
            this.syncRecordIndex = index;
        }
    }

    /**
     * Sets the shared cloud-failure flag if any BG, HbA1c, BP or medicine row of the default user
     * still has local-only status. Otherwise it clears the flag.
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


    private final class AsyncHealthRecordCloudUpdateTask extends AsyncTask<HealthRecordQueryParams, Integer, Long> {
        protected void onPreExecute() {
            if(!mode.equalsIgnoreCase("multiple-entry-auto"))
                prepareSendToCloudUI();

        }
        protected Long doInBackground(HealthRecordQueryParams... syncParams) {
            int syncRecordCount = syncParams.length;
            Long syncResult = null;
            // Only a single parameter is handled. Any other count returns null, which
            // onPostExecute treats as the no-result case.
            if (syncRecordCount == 1) {
                HealthRecordQueryParams hrqp = syncParams[0];
                MagiCareSyncHealthRecord syncHealthRecord;
                int i = 0;
                // s starts at 4, so if every selected record is sent, or none is selected, the
                // auto-mode result is 4. Otherwise it ends as the last non-4 status.
                int s = 4;
                if(mode.equalsIgnoreCase("multiple-entry-auto"))
                {
                    for (i = 0; i < syncRecordList.size(); i++) {
                        syncHealthRecord = syncRecordList.get(i);
                        // In auto mode, only records with status 2 and the sync flag set are sent.
                        if (mode.equalsIgnoreCase("multiple-entry-auto") && (syncHealthRecord.status != 2 || syncHealthRecord.sync != true))
                            continue;
                        // status is both passed in and replaced by each call. It is a field so
                        // onPostExecute and the result intent can read it.
                        status = MagicCare_CommonData.send_data_to_server(pref, status, category, syncHealthRecord.syncRecord.optioValues);
                        /* Status 4 means the record reached the cloud */
                        if (status == 4) {
                            DataBase_Functions.updatetable_Column(category, DataBase_Functions.Sync_status_pos,
                                    DataBase_Functions.syncStatusCloudDBUpdated, syncHealthRecord.syncRecord.optioValues[0]);
                            syncHealthRecord.status = 3;
                        } else if ((!mode.equalsIgnoreCase("multiple-entry-auto") && category.equalsIgnoreCase(getResources().getString(R.string.option1))) || category.equalsIgnoreCase("BG"))
                        /* BG entries stop here and report whether a data network is available */ {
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
                    subModeList = new ArrayList<String>();
                    setSubModeListData();
                    // syncRecordList must hold at least one record here, since i is 0.
                    syncHealthRecord = syncRecordList.get(i);
                    // This scans seven tables, but updateCloudFailueStatus checks only four.
                    // Pending weight, exercise or food rows never set the failure flag.
                    String tablename[] = {DataBase_Functions.tbBG, DataBase_Functions.tbHBA1C, DataBase_Functions.tbBP, DataBase_Functions.tbMedicine,
                            DataBase_Functions.tbWeight, DataBase_Functions.tbExcersise, DataBase_Functions.tbFood};
                    String syncStatusCol = DataBase_Functions.COLUMNS[DataBase_Functions.Sync_status_pos];
                    String where = syncStatusCol+" = '"+DataBase_Functions.syncStatusLocalDBUpdated+"'";
                    ArrayList<String> recordDataString = DataBase_Functions.getentry_data(tablename, MagicCare_CommonData.default_selected_user,"All","All",0L,0L,where,true);
                    if(recordDataString.size()!=0){
                        datapart dp = new datapart();
                        for(int l=0;l<recordDataString.size();l++){
                            // Each row needs at least ten "#"-separated fields, and field 5 must
                            // parse as a long or the task throws.
                            String data[] = dp.split(recordDataString.get(l),"#");
                            MagiCareSyncHealthRecord temp;
                            temp = getLocalSyncRecord(Long.parseLong(data[5]),data[7],data[4],data[0],data[1],data[2],data[3],data[8],data[9]);
                            // Rows with an empty first field are parsed but not queued.
                            if(!TextUtils.isEmpty(data[0]))
                                syncLocalRecordList[0].add(temp);
                        }
                    }
                    // syncLocalRecordList[0] must already be allocated before this point.
                    if(syncLocalRecordList[0].size()>0)
                    {
                        for(i=0;i<syncLocalRecordList[0].size();i++)
                        {
                            syncHealthRecord = syncLocalRecordList[0].get(i);
                            // Each record is sent under its own table name, taken from
                            // optioValues[1], not under the activity's category.
                            status = MagicCare_CommonData.send_data_to_server(pref, status, syncHealthRecord.syncRecord.optioValues[1], syncHealthRecord.syncRecord.optioValues);
                            /* Status 4 means the record reached the cloud */
                            if (status == 4) {
                                DataBase_Functions.updatetable_Column(syncHealthRecord.syncRecord.optioValues[1], DataBase_Functions.Sync_status_pos,
                                        DataBase_Functions.syncStatusCloudDBUpdated, syncHealthRecord.syncRecord.optioValues[0]);
                                syncHealthRecord.status = 3;
                            } else if (status == 3) {
                                break;
                            }
                        }
                        // Only the status of the last attempted record is tested here. Earlier
                        // failures followed by a success do not reach this branch.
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
                        // The early return above skips this clear, so those records stay queued.
                        syncLocalRecordList[0].clear();
                    }
                }
                updateCloudFailueStatus();
                Intent intent = new Intent();
                // The caller receives the last server status under "modifiedStatus".
                intent.putExtra("modifiedStatus", status);
                setResult(RESULT_OK, intent);

                if(mode.equalsIgnoreCase("multiple-entry-auto"))
                {
                    syncResult = Long.valueOf(s);
                }
                else
                {
                    // Code 7 means no data network. onPostExecute shows the failure alert for it.
                    if(MagicCare_CommonData.isDataNetworkAvail(getApplicationContext())) {
                        syncResult = Long.valueOf(status);
                    }else {
                        syncResult = Long.valueOf(7);
                    }
                }
            }
            return syncResult;
        }
        protected void onPostExecute(Long result) {
            boolean bTransmitIndicator;
            if (result != null)
            {
                long stat = result;
                if(!mode.equalsIgnoreCase("multiple-entry-auto")){
                    if(stat == -1 && ((category.equalsIgnoreCase(getResources().getString(R.string.option1))) || (category.equalsIgnoreCase("BG"))))
                    {
                        // stat is -1 here, so the indicator is always false.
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
                // Codes 5 and 7 show the same alert, in auto mode too.
                if(stat == 5) {
                    createSendingCloudFailureAlert("1. Your data has been successfully saved in phone.\n\n2. But Data transmission from phone to cloud has failed. Please ensure a working Wi-Fi or GPRS connection.\n\n3. Magicare will automatically sync whenever you upload new data. Alternatively, the \"synchronization\" function in the \"Tools\" tile will synch the app to the cloud at any time.");
                }
                else if(stat == 7){
                    createSendingCloudFailureAlert("1. Your data has been successfully saved in phone.\n\n2. But Data transmission from phone to cloud has failed. Please ensure a working Wi-Fi or GPRS connection.\n\n3. Magicare will automatically sync whenever you upload new data. Alternatively, the \"synchronization\" function in the \"Tools\" tile will synch the app to the cloud at any time.");
                }
            }
            else
            {
                // A null result only comes from a parameter count other than one.
                if(status==3 && !mode.equalsIgnoreCase("multiple-entry-auto"))
                    prepareAfterTransmissionToCloudUI(false);
            }
            // Sync is marked complete whatever the outcome.
            changeSyncState(SYNC_STATE_COMPLETE, 0);
        }
    }
    /**
     * Builds "*A:<field 7>:1.0:<device id>:<user field 0>:1:<meal code>:0:<rounded reading>:<time
     * stamp>#" and sends it by SMS.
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
            // Any meal slot not listed above is sent as 9.
            msgToCloud = msgToCloud + ":" +"9";
        }
        msgToCloud = msgToCloud + ":" +"0";
        //rounded reading value
        double value = Double.parseDouble(syncHealthRecord.syncRecord.optioValues[5]);
        // Math.round rounds half up, so 120.5 is sent as 121.
        long valueLong = (long)Math.round(value);
        msgToCloud = msgToCloud + ":" + String.valueOf(valueLong);
        //dateTime
        NumberFormat newDateTimeFormat = NumberFormat.getInstance();
        newDateTimeFormat.setMinimumIntegerDigits(2);
        newDateTimeFormat.setMaximumIntegerDigits(2);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(syncHealthRecord.syncRecord.dateTimeInMS);
        int Year = c.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1.
        int Month = (c.get(Calendar.MONTH) + 1);
        int Day = c.get(Calendar.DAY_OF_MONTH);
        int Hour = c.get(Calendar.HOUR_OF_DAY);
        int Minute = c.get(Calendar.MINUTE);
        msgToCloud = msgToCloud + ":" + newDateTimeFormat.format(Hour);
        msgToCloud = msgToCloud + newDateTimeFormat.format(Minute);
        msgToCloud = msgToCloud + newDateTimeFormat.format(Day);
        msgToCloud = msgToCloud + newDateTimeFormat.format(Month);
        // Each part is forced to two digits, so a four-digit year keeps only its last two digits,
        // and 9:05 gives "0905". The stamp reads hour, minute, day, month, year with no
        // separators.
        msgToCloud = msgToCloud + newDateTimeFormat.format(Year);

        msgToCloud = msgToCloud + "#";

        sendSMS(msgToCloud);
    }

    private void sendSMS(String message)
    {
        Log.v(TAG,"sendsms ----- S");

        PendingIntent sentPI;
        String SENT = "SMS_SENT";

        // The request code 0 and the fixed action give every send the same PendingIntent, so only
        // the one receiver below hears the result.
        sentPI = PendingIntent.getBroadcast(this, 0,
                new Intent(SENT), 0);

        //---when the SMS has been sent---
        if(SMSSentStatusReceiver == null){
            Log.v(TAG, "sendsms: registering receiver");
            this.SMSSentStatusReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    // This receiver is registered once and reused for every later send. It reads
                    // syncCurrentRecordIndex only when the result arrives, so the index must still
                    // point at the sent record until then.
                    int result = getResultCode();
                    switch(result)
                    {
                        case Activity.RESULT_OK:
                            Log.v(TAG, "sendsms: sms sent successfully");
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
        try{
            SmsManager sms = SmsManager.getDefault();
            // No delivery intent is given, so only the sent result is tracked.
            sms.sendTextMessage(SERVER_NUMBER, null, message, sentPI, null);
        }catch(Exception e){
            // No sent broadcast follows a thrown send, so this repeats the receiver's failure
            // handling here.
            Log.v(TAG, "sendsms: Exception encounted while sending SMS");
            prepareAfterTransmissionToCloudUI(false);
            createSendingCloudFailureAlert("1. Please check sim availability OR balance of sim.\n\n2. But your data has been successfully saved in phone memory.\n\n3. You can send it again any time by clicking \"Sync\" on main menu.");
            updateCloudFailueStatus();
        }

        Log.v(TAG,"sendsms ----- E");
    }

    public static boolean isPairedDevicesSaved(Context ctx){
        boolean isDeviceFound = false;
        // pref is static and set lazily, so this static check works before any activity instance
        // has set it.
        if(pref == null)
            pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        String deviceName = MagicCare_CommonData.getConnectedDeviceNameString(pref);
        String deviceAddress = MagicCare_CommonData.getTaiDocMacAssressString(pref);
        // Both the saved name and the saved address must match one bonded device. If either is
        // empty while the other is set, no device matches and both are cleared.
        if(!TextUtils.isEmpty(deviceName) || !TextUtils.isEmpty(deviceAddress)){
            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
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


}
