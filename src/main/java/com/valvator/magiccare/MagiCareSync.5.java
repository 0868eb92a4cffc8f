package com.valvator.magiccare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.valvator.magicarebpview.DrawBPView;
import java.util.ArrayList;

/**
 * Activity that shows the result of a device sync: it renders the first synced record, the handset
 * and cloud save status, and an optional help audio clip. It also shows alerts for cloud send
 * failures and date mismatches.
 */
public class MagiCareSync extends Activity
{
    private static SharedPreferences pref;

    private int syncNumRecords = -1;
    private ArrayList<MagiCareSyncHealthRecord> syncRecordList = null;
    private MediaPlayer mediaPlayer;
    private int mProgressStatus = 0;
    private CountDownTimer cloudImgAnimationTimer;
    private String category;
    private String subCategory;
    private String mode;

    private final byte[] COMMAND_GET_NUM_REC;

    boolean isPlayHelpAudio;
    ImageView audioImageView;

    /* Toggle the help audio and the sound on/off image */
    public void onSoundImageClick(View view)
    {
        Resources res = getResources();
        if(!isPlayHelpAudio)
        {

            // With a null player only the icon and the flag change. start() is skipped when the
            // player is already playing, so playback is not restarted.
            if (mediaPlayer != null && mediaPlayer.isPlaying() == false)
            {
                mediaPlayer.start();
            }
            ((ImageView)view).setImageDrawable(res.getDrawable(R.drawable.soundon));
            isPlayHelpAudio = true;
        }
        else
        {
            // pause() rather than stop() keeps the player prepared, so the next click can resume
            // with start().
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
     * Shows the final cloud status and swaps the audio clip. It runs after prepareSendToCloudUI,
     * which finds the views used here and sets audioImageView.
     */
    private void prepareAfterTransmissionToCloudUI(boolean transmissionSuccess) {
        ProgressBar mProgress = (ProgressBar) findViewById(R.id.spinerprogressbar);
        mProgress.setVisibility(View.INVISIBLE);

        TextView savedtocloud = (TextView) findViewById(R.id.savedtocloud);

        if (transmissionSuccess) {
            savedtocloud.setText("Saved to Cloud: Done");
            cloudImgAnimationTimer.start();
        }
        else {
            savedtocloud.setText("Saved to Cloud: Failed");
        }

        RelativeLayout progressTabLayout = (RelativeLayout) findViewById(R.id.sync_percent_progress);
        progressTabLayout.setVisibility(View.GONE);
        // Marks progress as complete; prepareSendToCloudUI leaves it at 80 before the
        // transmission.
        mProgressStatus = 100;

        try {
            // A null mediaPlayer throws here. The exception is logged and everything below is
            // skipped, including hiding audioImageView.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (transmissionSuccess) {
                // The old player is released before the variable is replaced, so its native
                // resources are freed. It is not used again after this.
                mediaPlayer.release();
                // The language setting picks between two localized clips of the saved-measurement
                // prompt.
                if (MagicCare_CommonData.getLanguageSetting(pref)) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.btsavedmeasure);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.bthindisavedmeasure);
                }
                mediaPlayer.setLooping(false);
                // This inverts the flag, so the following onSoundImageClick takes the branch
                // opposite to the flag's previous value.
                isPlayHelpAudio = !isPlayHelpAudio ? true : false;
                onSoundImageClick(audioImageView);
            } else {
                if (mediaPlayer != null) {
                    // On failure the same player is kept but reset to the idle state, with no data
                    // source.
                    mediaPlayer.reset();
                }
            }

            // Whatever branch ran above, the flag ends false and the sound toggle is hidden.
            isPlayHelpAudio = false;
            audioImageView.setVisibility(View.GONE);
        } catch (Exception e) {
            // Any media error is only logged, so the status text set above still stands.
            Log.v("MagiCareSync", "Media Player error: data source couldn't be set: " + e.getMessage());
        }
    }

    /* Build the display view */
    private void prepareSendToCloudUI()
    {
        /* Remove the previous views */
		LinearLayout syncBodylayout = (LinearLayout)findViewById(R.id.sync_body);
        // The previous views are cleared first so the sync_to_cloud layout is the only child.
        // Every findViewById below resolves inside it.
        syncBodylayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout syncToCloudlayout = (RelativeLayout) inflater.inflate(R.layout.sync_to_cloud, null);
        syncBodylayout.addView(syncToCloudlayout, 0);

        LinearLayout syncDataTexlayout = (LinearLayout) findViewById(R.id.sync_to_cloud_data_text_layout);

        String[] default_unit = getResources().getStringArray(R.array.default_type_units);

        // The list must hold at least one record; on an empty list get(0) throws before anything
        // is shown.
        MagiCareSyncHealthRecord syncHealthRecord = syncRecordList.get(0);

        TextView subCategoryText = (TextView) findViewById(R.id.sync_to_cloud_sub_text);
        ImageView categoryImage = (ImageView) findViewById(R.id.category_image);
        TextView dataText = (TextView) findViewById(R.id.sync_to_cloud_data_text);
        TextView dataUnitText = (TextView) findViewById(R.id.sync_to_cloud_data_unit_text);
        RelativeLayout instruction = (RelativeLayout) findViewById(R.id.inst_layout);
        TextView instruction_text = (TextView) findViewById(R.id.inst_layout_text);
        ImageView instruction_img = (ImageView)findViewById(R.id.inst_layout_img);

        String temp_category = category;
        // "BG" is renamed before the branches below compare against the option strings. The
        // renamed value is also published as the analysis selection.
        if (temp_category.equalsIgnoreCase("BG")) temp_category="Glucose";
        MagicCare_CommonData.dataAnalysisOptionSelected = temp_category;
        MagicCare_CommonData.dataAnalysisSubOptionSelected = subCategory;
        // These static fields are shared state read by other screens through MagicCare_CommonData.
        MagicCare_CommonData.dataAnalysisOptionDataType= 0;

        RelativeLayout drawViewLayout = (RelativeLayout) findViewById(R.id.inst_bp_layout);
        drawViewLayout.setVisibility(View.GONE);
        instruction.setVisibility(View.VISIBLE);
        LinearLayout cloudDataTextLayout = (LinearLayout) findViewById(R.id.sync_to_cloud_data_text_layout);
        LinearLayout cloudDataTextBPLayout = (LinearLayout) findViewById(R.id.sync_to_cloud_data_text_BP_layout);
        cloudDataTextLayout.setVisibility(View.VISIBLE);
        cloudDataTextBPLayout.setVisibility(View.GONE);

        // Field 5 of the record holds the reading; fields 3 and 4 hold the date and time shown
        // below.
        String readingValue = new String (MagicCare_CommonData.displayReadingValue(getApplicationContext(), pref, temp_category, syncHealthRecord.syncRecord.optioValues[5]));
        int measureColorCode = MagicCare_CommonData.set_record_value_text_color(pref, getApplicationContext(), readingValue, temp_category, temp_category, subCategory, false);
        int measureBackColorCode = MagicCare_CommonData.set_record_value_range(pref, getApplicationContext(), readingValue, temp_category, temp_category, subCategory, false);
        syncDataTexlayout.setBackgroundColor(measureBackColorCode);


        // The name key is "User " plus user_detail[0]. When it is missing, the greeting reads "Hi
        // ,".
        String username = pref.getString("User "+MagicCare_CommonData.user_detail[0], "" );
        // A reading counts as abnormal only when its background colour equals the red resource
        // exactly.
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
            // In single-entry-auto mode with more than one record, a generic "Glucose" label
            // replaces the first record's value. The date, time and sub-category are hidden.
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
            // Brackets appear only for multiple records. Two records give "[a : 5, b : 10]"; one
            // gives "a : 5".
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
            // Fixed sizes apply to the medicine case only; other categories keep the layout's
            // sizes.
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
            // The BP reading must split on "/" into at least three parts (systolic, diastolic,
            // rate), for example "120/80/72". Fewer parts throw at token[1] or token[2].
            String[] token = readingValue.split("/");
            /* Pick Measured values from the display string */
            int systolicData = -1;
            try {
                // A non-numeric part leaves -1, which is still passed to the chart.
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

            // Colour types 2 and 3 get black text; every other type keeps white.
            int colorType = MagicCare_CommonData.getBPPieChartMaxMinType(getApplicationContext(), token[0].trim(), token[1].trim());
            cloudDataTextBPLayout.setBackgroundColor(measureBackColorCode);
            String TextColor = "#ffffff";
            if((colorType == 2) || (colorType == 3))
                TextColor = "#000000";

            /* Display text with Units and TextColor*/
            String dataTextString = "<font color='" + TextColor + "'><b>" + token[0] + "</b></font>";
            // Systolic and diastolic share default_unit[2].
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
            // Diastolic is passed first, then systolic.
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
            // Exercise, weight and meal readings are always drawn in black, so the range colour is
            // not used for them.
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
        ImageView syncToCloudImage = (ImageView) findViewById(R.id.sync_to_cloud_image);
        syncToCloudImage.setImageDrawable(getResources().getDrawable(R.drawable.transmitting_cloud));
        // The cloud image stays hidden until prepareAfterTransmissionToCloudUI reports the
        // outcome.
        syncToCloudImage.setVisibility(View.GONE);
        RelativeLayout progress_layout = (RelativeLayout)findViewById(R.id.progress_layout);
        progress_layout.setVisibility(View.VISIBLE);

        TextView savedtohandset = (TextView) findViewById(R.id.savedtohandset);
        savedtohandset.setText("Saved to Handset: Done");

        LinearLayout ltbuttonbarStatus = (LinearLayout) findViewById(R.id.ltbuttonbar_status);
        // The left button only closes this screen; the right one opens the data list.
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

        // Progress is left at 80 until the cloud result arrives.
        mProgressStatus = 80;

        // Any clip still playing is stopped when the result screen is built. A failure is only
        // logged.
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
     * Opens the bottom tab view on the data list tab. This activity finishes so Back does not
     * return to the sync screen.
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
        changeSyncState(4, 0);
    }

    /**
     * Shows a cloud send failure alert. The title and buttons depend on an exact, case-insensitive
     * match of helpText against the two fixed messages below. Any other text gets the network
     * title and a single Return button, so changing a message's wording in one place breaks the
     * match.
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
            // Only the login message offers Login, which opens the account screen and finishes
            // this activity. Return just dismisses the dialog.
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

    /**
     * Returns true at once if the mismatch was already ignored. Otherwise it shows the dialog and
     * returns false without waiting. The sync then continues only from the Ignore handler.
     */
    private boolean createSyncTimeMismatchAlert()
    {
        boolean result;
        if (MagicCare_CommonData.ignoreSyncTimeMismatchFailure)
            return true;

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Date & Time not accurate...");
            alertDialog.setMessage("Please check and set Phone and Medical Device Date for correct reading!!!");
            alertDialog.setIcon(R.drawable.alert);
            alertDialog.setPositiveButton("Ignore", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is set before fetching, so later checks skip this dialog for as
                    // long as the static field holds.
                    MagicCare_CommonData.ignoreSyncTimeMismatchFailure = true;
                    MagicCare_CommonData.showToast(getApplicationContext(), "Your phone and meter dates do not match!!!\nMay be recorded readings are wrong!");
                    syncFetchNumRecord();
                }
            });

            alertDialog.setNegativeButton("Return", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Return abandons the sync by closing the activity.
                    finish();
                }
            });
            alertDialog.show();
            result =  false;

        return result;
    }
}
