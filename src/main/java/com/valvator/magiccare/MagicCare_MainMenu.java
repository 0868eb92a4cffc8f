/*
 * Runs the app's home screen. On creation it copies display size, the first e-mail-like account
 * name, telephony identifiers and GSM cell location into static fields of MagicCare_CommonData,
 * stores a default setting, wires the menu tiles to onClick, and opens the shared database. A
 * launch without intent extras goes through show_disclaimer; it continues either at once or from
 * the disclaimer's OK button into start_auto_screen_flow. That method sends a logged-out user to
 * the profile flow, or starts a background cloud sign-up for a logged-in user who has no member
 * ID. The sign-up task writes the status field on its worker thread, and check_status reads it
 * afterwards to show a toast and rebuild the shared user_loc_value list.
 */
package com.valvator.magiccare;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvator.magicareDBManager.MagicareDataDBHelper;
import com.valvator.magicareprofile.User_Profile_name_p1;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;

/**
 * The activity is its own click listener, so onClick finds the tapped tile by comparing the view
 * reference against the fields below.
 */
public class MagicCare_MainMenu extends Activity implements View.OnClickListener
{

    /**
     * Created only by drawScreenLayout; they stay null until it runs, and onClick matches them by
     * reference.
     */
    private ImageView ALARM,SYNC,SETTING,PROFILE,DATA_LIST,DATA_GRAPH;
    /**
     * The lowercase-style fields are bound from the XML layout in onCreate; ADD_RESULT and
     * HOT_CALL are built in code by drawScreenLayout.
     */
    private LinearLayout ADD_RESULT,Add_result,Data_anal,Alarm,Tools,Info,SettingProfile,HOT_CALL;
    private ScrollView listscrollview;

    LinearLayout rlMain;

    boolean error_occured=false;
    /**
     * Result code from send_signup_detail_to_cloud, written in doInBackground and read by
     * check_status in onPostExecute, after the background work has finished. 1 or 9 is success, 2
     * a connection error, 3 already registered, 5 a failed sign-up, 6 an incomplete profile, and 4
     * gets no message.
     */
    private int status;
    
    /**
     * Profile values read from preferences. Index 0 holds the name, which gates adding records and
     * syncing, and get_device_info and check_status copy it into slot 7 of user_loc_value, so the
     * list needs at least one element.
     */
    ArrayList<String> user_data=new ArrayList<String>();
    private cloud_registration_toGet_memberID sign_up;
    private get_phone_no asyn;
    private ProgressDialog MyDialog;
    /**
     * Dialog id used by showDialog, removeDialog and onCreateDialog; onCreateDialog builds the
     * spinner only for this id.
     */
    private static final int DIALOG_PROGRESS = 35;
    public SharedPreferences pref;
	/**
	 * Replaced by mHandlerShared when a query started from queryBGRecord reports that it found
	 * records.
	 */
	private ArrayList<MagicareDataDBHelper.BloodGlucoseRecord> bloodGlucoseRecord = null;
	/**
	 * Created lazily in queryBGRecord and reused, so mHandlerShared can call getDBRecords on the
	 * same helper that ran the query.
	 */
	MagicareDataDBHelper magicare_db_helper = null;

    TextView copyRightTextView;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
	    // When logging is on, CustomExceptionHandler becomes the process-wide default handler for
	    // uncaught exceptions and is given the log folder.
	    if (MagicCare_CommonData.is_log_on)
	    {
		    Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(MagicCare_CommonData.get_log_folder(), null, "RequestDeviceConfigParams"));
	    }

        // Must be assigned before get_device_info and show_disclaimer run, because both read
        // preferences through it.
        pref= PreferenceManager.getDefaultSharedPreferences(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Runs before any tile can be tapped, so the static device and user fields are filled
        // before other screens read them.
        get_device_info();

		// Option 3 is the default type, written only when no type is stored yet.
		if (!pref.contains("Setting " + MagicCare_CommonData.setting_detail[MagicCare_CommonData.SETTING_Bgtype]))
			MagicCare_CommonData.set_setting_data(pref, MagicCare_CommonData.SETTING_Bgtype, getResources().getText(R.string.BG_Settingtype_option3).toString());

	    // Each tile from the XML layout shares this activity as its listener, and onClick tells
	    // them apart by reference.
	    Add_result=(LinearLayout)findViewById(R.id.addresult);
	    Add_result.setOnClickListener(this);
	    Data_anal=(LinearLayout)findViewById(R.id.dataanalysis);
	    Data_anal.setOnClickListener(this);

	    Alarm=(LinearLayout)findViewById(R.id.alarm);
	    Alarm.setOnClickListener(this);

	    Tools=(LinearLayout)findViewById(R.id.tool);
	    Tools.setOnClickListener(this);

	    Info=(LinearLayout)findViewById(R.id.info);
	    Info.setOnClickListener(this);

	    SettingProfile=(LinearLayout)findViewById(R.id.settingprofile);
	    SettingProfile.setOnClickListener(this);

	    copyRightTextView = (TextView) findViewById(R.id.mainmenucopyrighttextview);

        MagicCare_CommonData.dataAnalysisOptionSelected = "NA";//not selected
        MagicCare_CommonData.dataAnalysisSubOptionSelected = "NA";//not selected
        // Clears the data-analysis choice so the analysis screens start with nothing selected.
        MagicCare_CommonData.dataAnalysisOptionDataType = 0;

        TextView view =(TextView)findViewById(R.id.addresut_text);
        Bundle b = getIntent().getExtras();
        // The disclaimer and sign-up flow runs only when the intent has no extras; an intent with
        // any extra skips it.
        if (b == null)
        {
            show_disclaimer();
        }
        checkNetworkStatus();

	    // Stores the database object statically before createdb, so other screens can reach the
	    // same instance through MagicCare_CommonData.
	    MagicCare_CommonData.DB_OBJECT = new DataBase_Functions();
	    DataBase_Functions.createdb();

	    String copyRightText = getResources().getText(R.string.magicare_copyright).toString();
	    String version = MagicCare_CommonData.get_application_version(getApplicationContext());
	    copyRightText = "Version " + version + " " + copyRightText;
	    copyRightTextView.setText(copyRightText);

    }

    /**
     * Decides whether the auto flow starts now or waits for the disclaimer's OK button.
     */
    public void show_disclaimer()
    {
        //disclaimer is shown only until its flag has been set, i.e. on the very first launch
        boolean status = MagicCare_CommonData.get_disclaimer_status(pref);
        if(!status)
        {
            show_disclaimer_dialogue();

        }
        else
        {
            //call following function to continue further else it gets continued from Ok button of disclaimer dialogue
            start_auto_screen_flow();
        }
    }

    /**
     * Reached once per launch, either directly from show_disclaimer or from the disclaimer's OK
     * button. A logged-in user who already has a member ID gets no action, and the menu stays as
     * it is.
     */
    public void start_auto_screen_flow()
    {
        //check if done all things for application signup then give user screen so that he can enter data, else keep on moving to next screen until we get signup data
        boolean login_state = MagicCare_CommonData.get_logined_state(pref);
        if(login_state == false)
        {
            MagicCare_CommonData.open_profile_activity(getApplicationContext(),pref);
        }
        else
        {
            String member_id = MagicCare_CommonData.get_setting_data(getApplicationContext(),pref,MagicCare_CommonData.SETTING_MemberId);

            // TextUtils.isEmpty treats both null and "" as having no member ID, so either one
            // starts registration.
            if(TextUtils.isEmpty(member_id))
            {
                // A new task object is made on every call because an AsyncTask instance can run
                // only once.
                sign_up=new cloud_registration_toGet_memberID();
                sign_up.execute();
            }
        }
    }

    public void show_disclaimer_dialogue()
    {
        // The flag is saved before the dialog appears. If the user leaves without pressing OK, the
        // auto flow does not run from here on this launch, but on the next launch show_disclaimer
        // calls it directly.
        MagicCare_CommonData.set_disclaimer_status(pref, true);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("WELCOME");

        // Setting Dialog Message
        alertDialog.setMessage(R.string.disclaimer);

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.dislciamer_icon);

        // Setting Positive "OK" Button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                start_auto_screen_flow();
            }
        });
        alertDialog.show();
    }
    /**
     * Builds a code-defined menu and installs it with setContentView, sizing every view as a
     * fraction of the screen's pixel size. On a 1080x1920 screen the header is 1920/10 = 192 px
     * tall, and the Add Record tile is 1080-180 = 900 px wide and 1920/6.5 = 295 px tall, with a
     * 160 px top margin.
     */
    public void drawScreenLayout()
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int screenheight = displaymetrics.heightPixels;
        int screenwidth = displaymetrics.widthPixels;
        int viewHeight;
        int viewWidth;

        rlMain = new LinearLayout(this);
        LinearLayout.LayoutParams rlMainParam = new LinearLayout.LayoutParams(screenwidth, screenheight);
        rlMain.setLayoutParams(rlMainParam);

        rlMain.setBackgroundResource(R.color.mainmenubkgd);
        rlMain.setOrientation(LinearLayout.VERTICAL);
        // This replaces the whole content view, so the views bound from XML in onCreate, such as
        // Add_result, are no longer on screen.
        setContentView(rlMain);

        viewWidth = screenwidth;
        viewHeight = screenheight/10;
        TextView selectmember = new TextView(this);
        LinearLayout.LayoutParams selectmemberparams = new LinearLayout.LayoutParams(viewWidth,viewHeight);
        selectmember.setGravity(Gravity.CENTER);
        selectmember.setLayoutParams(selectmemberparams);
        selectmember.setTextColor(Color.WHITE);
        selectmember.setTextSize(TypedValue.COMPLEX_UNIT_DIP,23);
        selectmember.setText("Magicare");
        selectmember.setBackgroundResource(R.color.mainmenuitembkgd);
        rlMain.addView(selectmember);

        //Layout:ADD_RESULT
        viewWidth = screenwidth -  (int) (screenwidth/6);
        viewHeight = (int) (screenheight/6.5);
        ADD_RESULT = new LinearLayout(this);
        LinearLayout.LayoutParams ADD_RESULTparams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
        ADD_RESULTparams.gravity = Gravity.CENTER_HORIZONTAL;
        ADD_RESULTparams.topMargin = (int) (screenheight/12);
        ADD_RESULT.setLayoutParams(ADD_RESULTparams);

        ADD_RESULT.setOrientation(LinearLayout.HORIZONTAL);
        ADD_RESULT.setBackgroundResource(R.color.mainmenuitembkgd);

        rlMain.addView(ADD_RESULT);

        // The text and the icon holder each take half the tile width, and rlIcon reuses the same
        // params object as the text.
        viewWidth = viewWidth/2;
        TextView addResultText = new TextView(this);
        LinearLayout.LayoutParams ADDRESULTTEXTparams = new LinearLayout.LayoutParams(viewWidth,viewHeight);
        addResultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
        addResultText.setText("Add Record");
        addResultText.setTextColor(Color.WHITE);
        addResultText.setGravity(Gravity.CENTER);
        addResultText.setLayoutParams(ADDRESULTTEXTparams);
        ADD_RESULT.addView(addResultText);

        RelativeLayout rlIcon = new RelativeLayout(this);
        rlIcon.setLayoutParams(ADDRESULTTEXTparams);
        rlIcon.setGravity(Gravity.CENTER);

        ADD_RESULT.addView(rlIcon);

        viewWidth = screenwidth/3;
        viewHeight = (int) (screenheight/8.7);
        ImageView addResultIcon = new ImageView(this);
        RelativeLayout.LayoutParams ADD_RESULTICONparams = new RelativeLayout.LayoutParams(viewWidth,viewHeight);
        addResultIcon.setImageResource(R.drawable.addresult);
        addResultIcon.setLayoutParams(ADD_RESULTICONparams);
        // -1 is RelativeLayout.TRUE, which centres the icon inside rlIcon.
        ADD_RESULTICONparams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        addResultIcon.setBackgroundResource(R.color.mainmenutilesbg);//mainmenutilesbg
        int padding = (int) convertDpToPixel(2);
        addResultIcon.setPadding(padding,3*padding,padding,3*padding);
        rlIcon.addView(addResultIcon);

        LinearLayout lin1 = new LinearLayout(this);
        lin1.setOrientation(LinearLayout.HORIZONTAL);
        viewWidth = screenwidth -  (int) (screenwidth/6);
        // lin1 is the horizontal row holding the left column of small icon tiles (lin2) and the
        // right column (lin3).
        viewHeight = (int) (screenheight/1.95);
        LinearLayout.LayoutParams rlLin1 = new LinearLayout.LayoutParams(viewWidth, viewHeight);
        rlLin1.gravity = Gravity.CENTER_HORIZONTAL;
        rlLin1.topMargin = (int) (screenheight/20);
        lin1.setLayoutParams(rlLin1);

        rlMain.addView(lin1);

        LinearLayout lin2 = new LinearLayout(this);
        lin2.setOrientation(LinearLayout.VERTICAL);
        viewWidth = (int) (screenwidth/3.8);
        viewHeight = (int) (screenheight/1.95);
        LinearLayout.LayoutParams rlLin2 = new LinearLayout.LayoutParams(viewWidth, viewHeight);
        lin2.setLayoutParams(rlLin2);
        lin1.addView(lin2);
        int dataTilesVerticalGap = (int) (screenheight/48);
        int internalPadding = (int) convertDpToPixel(1);

        LinearLayout rlAlarm = new LinearLayout(this);

        viewWidth = (int) (screenwidth/3.8);
        // Four tiles and three gaps share the column height. For a 1920 px screen the column is
        // 984 px (from 984.6), the gap is 40 px, and each tile is (984-120)/4 = 216 px.
        viewHeight = (int) (viewHeight-(dataTilesVerticalGap*3))/4;
        LinearLayout.LayoutParams ALARMparams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
        rlAlarm.setLayoutParams(ALARMparams);
        rlAlarm.setBackgroundResource(R.drawable.main_menu_list_icon_back);
        rlAlarm.setPadding(internalPadding, internalPadding, internalPadding, internalPadding);

        lin2.addView(rlAlarm);
        ALARM = new ImageView(this);
        ALARM.setImageResource(R.drawable.alarm);
        // The image is shrunk by the padding on both sides so it fits inside the padded tile.
        viewWidth = viewWidth - (internalPadding *2);
        viewHeight = viewHeight - (internalPadding *2);
        ALARM.setPadding(internalPadding, 5*internalPadding, internalPadding, 5*internalPadding);
        LinearLayout.LayoutParams alarmImageParams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
        ALARM.setLayoutParams(alarmImageParams);
        rlAlarm.addView(ALARM);

        LinearLayout rlSync = new LinearLayout(this);
        // Adding the padding back gives the sync tile the same outer size as the alarm tile, plus
        // a top gap.
        LinearLayout.LayoutParams rlSyncParam = new LinearLayout.LayoutParams(viewWidth + (internalPadding *2) ,viewHeight + (internalPadding *2));
        rlSyncParam.topMargin = (int) dataTilesVerticalGap;
        rlSync.setLayoutParams(rlSyncParam);

        rlSync.setBackgroundResource(R.drawable.main_menu_list_icon_back);
        rlSync.setPadding(internalPadding, internalPadding, internalPadding, internalPadding);

        lin2.addView(rlSync);
        SYNC = new ImageView(this);
        SYNC.setImageResource(R.drawable.syncicon_1);
        SYNC.setLayoutParams(alarmImageParams);

        rlSync.addView(SYNC);

        LinearLayout rlSetting = new LinearLayout(this);
        // rlSyncParam is shared, so the setting and profile tiles get the same size and the same
        // top gap as the sync tile.
        rlSetting.setLayoutParams(rlSyncParam);
        rlSetting.setBackgroundResource(R.drawable.main_menu_list_icon_back);
        rlSetting.setPadding(internalPadding, internalPadding, internalPadding, internalPadding);
        lin2.addView(rlSetting);
        SETTING = new ImageView(this);
        SETTING.setImageResource(R.drawable.setting);
        SETTING.setLayoutParams(alarmImageParams);
        rlSetting.addView(SETTING);

        LinearLayout rlProfile = new LinearLayout(this);
        rlProfile.setLayoutParams(rlSyncParam);
        rlProfile.setBackgroundResource(R.drawable.main_menu_list_icon_back);
        rlProfile.setPadding(internalPadding, internalPadding, internalPadding, internalPadding);
        lin2.addView(rlProfile);
        PROFILE = new ImageView(this);
        PROFILE.setImageResource(R.drawable.profileicon);
        PROFILE.setLayoutParams(alarmImageParams);
        PROFILE.setPadding(internalPadding, 5*internalPadding, internalPadding, 5*internalPadding);
        rlProfile.addView(PROFILE);




        int dataTilesHorizontalGap = (int) (screenwidth/44.2);
        LinearLayout lin3 = new LinearLayout(this);
        lin3.setOrientation(LinearLayout.VERTICAL);
        // The right column takes the width left after the side margins, the left column and the
        // gap. On a 1080 px screen that is 1080-180-284-24 = 592 px.
        viewWidth = screenwidth -  (int) (screenwidth/6) - (int) (screenwidth/3.8) - dataTilesHorizontalGap;
        viewHeight = (int) (screenheight/1.95);
        LinearLayout.LayoutParams rlLin3 = new LinearLayout.LayoutParams(viewWidth, viewHeight);
        rlLin3.leftMargin = dataTilesHorizontalGap;
        lin3.setLayoutParams(rlLin3);
        lin1.addView(lin3);

        LinearLayout lin4 = new LinearLayout(this);
        lin4.setOrientation(LinearLayout.VERTICAL);
        viewHeight = (int) (screenheight/3.3);
        LinearLayout.LayoutParams rlLin4 = new LinearLayout.LayoutParams(viewWidth, viewHeight);
        lin4.setLayoutParams(rlLin4);
        lin4.setBackgroundResource(R.color.mainmenuitembkgd);
        lin3.addView(lin4);

        viewHeight = (int) (screenheight/8);
        TextView dataText = new TextView(this);
        LinearLayout.LayoutParams dataTextParams = new LinearLayout.LayoutParams(viewWidth,viewHeight);

        dataText.setLayoutParams(dataTextParams);
        dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
        dataText.setText("Records");
        dataText.setTextColor(Color.WHITE);
        dataText.setGravity(Gravity.CENTER);
        lin4.addView(dataText);

        LinearLayout lin5 = new LinearLayout(this);
        lin5.setOrientation(LinearLayout.HORIZONTAL);
        viewHeight = ((int) (screenheight/3.3)) - viewHeight;

        LinearLayout.LayoutParams rlLin5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        rlLin5.gravity = Gravity.CENTER_HORIZONTAL;
        lin5.setLayoutParams(rlLin5);
        lin4.addView(lin5);



        DATA_LIST = new ImageView(this);
        viewHeight = (int) (screenheight/6.8);
        viewWidth = (int) (screenwidth/4.4);
        LinearLayout.LayoutParams rlDataListImageParam = new LinearLayout.LayoutParams(viewWidth,viewHeight);
        DATA_LIST.setBackgroundResource(R.color.mainmenutilesbg);//mainmenutilesbg
        DATA_LIST.setLayoutParams(rlDataListImageParam);
        lin5.addView(DATA_LIST);

        DATA_GRAPH = new ImageView(this);
        LinearLayout.LayoutParams rlDataGraphImageParam = new LinearLayout.LayoutParams(viewWidth,viewHeight);
        // DATA_GRAPH is spaced from DATA_LIST by the vertical-gap value, not the horizontal one.
        rlDataGraphImageParam.leftMargin = dataTilesVerticalGap;
        DATA_GRAPH.setBackgroundResource(R.color.mainmenutilesbg);//mainmenutilesbg
        DATA_GRAPH.setLayoutParams(rlDataGraphImageParam);
        lin5.addView(DATA_GRAPH);



        HOT_CALL = new LinearLayout(this);
        HOT_CALL.setOrientation(LinearLayout.HORIZONTAL);
        // Hot Call height is the Records block height minus its title height. For 1920 px that is
        // 581-240 = 341 px.
        viewHeight = (int) (screenheight/3.3) - (screenheight/8);
        viewWidth = screenwidth -  (int) (screenwidth/6) - (int) (screenwidth/3.8) - dataTilesHorizontalGap;
        LinearLayout.LayoutParams rlHotCallLinParam = new LinearLayout.LayoutParams(viewWidth,viewHeight);
        rlHotCallLinParam.topMargin = (int) (screenheight/32);
        HOT_CALL.setLayoutParams(rlHotCallLinParam);
        HOT_CALL.setGravity(Gravity.CENTER);
        HOT_CALL.setBackgroundResource(R.color.mainmenuitembkgd);
        lin3.addView(HOT_CALL);

        TextView hotCallText = new TextView(this);
        LinearLayout.LayoutParams HotCallTEXTparams = new LinearLayout.LayoutParams(viewWidth/2,viewHeight);
        hotCallText.setLayoutParams(HotCallTEXTparams);
        hotCallText.setText("Hot Call");
        hotCallText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
        hotCallText.setTextColor(Color.WHITE);
        hotCallText.setGravity(Gravity.CENTER);
        HOT_CALL.addView(hotCallText);

        RelativeLayout rlIcon2 = new RelativeLayout(this);
        LinearLayout.LayoutParams hotcallRelLayParams = new LinearLayout.LayoutParams(viewWidth/2,viewHeight);
        rlIcon2.setLayoutParams(hotcallRelLayParams);
        rlIcon2.setGravity(Gravity.CENTER);
        rlIcon2.setPadding(0,0,dataTilesVerticalGap,0);
        HOT_CALL.addView(rlIcon2);
        ImageView hotCallIcon = new ImageView(this);

        viewWidth = (int) (screenwidth/3.7);
        viewHeight = (int) (screenheight/8.4);
        RelativeLayout.LayoutParams hotCallIconParams = new RelativeLayout.LayoutParams(viewWidth,viewHeight);
        hotCallIcon.setImageResource(R.drawable.hotcall);
        hotCallIcon.setLayoutParams(hotCallIconParams);
        hotCallIcon.setPadding(padding, 3*padding, padding, 3*padding);
        hotCallIcon.setBackgroundResource(R.color.mainmenutilesbg);
        rlIcon2.addView(hotCallIcon);

	    copyRightTextView = new TextView(this);
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
	    copyRightTextView.setLayoutParams(layoutParams);
	    // The params object is changed after setLayoutParams, but the view holds that same object,
	    // so the margin still applies when layout happens.
	    layoutParams.topMargin = (int)convertDpToPixel(2);
	    rlMain.addView(copyRightTextView);
    }

    /**
     * Converts dp to pixels as dp × densityDpi / 160. At 480 dpi, 2 dp gives 6 px, and at 160 dpi
     * the value is unchanged.
     */
    public float convertDpToPixel(float dp)
    {
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

	/**
	 * Shows syncicon when the stored cloud-failure flag is true, and syncicon_1 otherwise.
	 */
	public void setSyncIcon(ImageView syncIcon)
	{
		if (MagicCare_CommonData.getCloudFailureStatus(pref) == true)
		{
			syncIcon.setImageDrawable(getResources().getDrawable(R.drawable.syncicon));
		}
		else
		{
			syncIcon.setImageDrawable(getResources().getDrawable(R.drawable.syncicon_1));
		}
	}


    /**
     * Counts down 2 seconds with 1-second ticks that do nothing, then scrolls listscrollview to
     * its bottom. listscrollview must be assigned before the timer finishes.
     */
    public void startTimer()
    {
        CountDownTimer cdt = new CountDownTimer(2000, 1000) {
            public void onFinish() {
                listscrollview.fullScroll(ScrollView.FOCUS_DOWN);
            }

            public void onTick(long millisUntilFinished) {

            }
        }.start();
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which closes this activity.
     */
    private void showFinalAlert(CharSequence message)
    {
        new AlertDialog.Builder(this).setTitle(getResources().getText(R.string.alert_title_failure)).setMessage(message)
                .setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        finish();
                    }
                }).setCancelable(false).show();
    }
    /**
     * Fills the static fields in MagicCare_CommonData from the display, the accounts, telephony
     * and preferences, then rebuilds user_loc_value from them.
     */
    public void get_device_info()
    {

	    @SuppressWarnings("deprecation")
        Display display =  getWindowManager().getDefaultDisplay();
	    MagicCare_CommonData.display_width =  display.getWidth();
	    MagicCare_CommonData.display_height = display.getHeight();
        getPrimaryEmailId();

	    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

	    // IMEI and IMSI come from TelephonyManager and are stored as returned, so either may be
	    // null.
	    MagicCare_CommonData.imei= tm.getDeviceId();

	    TelephonyManager mTelephonyMgr;
	    mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    String subscriberID = mTelephonyMgr.getSubscriberId();
	    MagicCare_CommonData.imsi= subscriberID;
        MagicCare_CommonData.Applicatin_context=getApplicationContext();

        // The cast throws ClassCastException when the phone reports a non-GSM location. The catch
        // leaves location null, and Lac_Id and Cell_Id then keep their earlier values.
        GsmCellLocation location = null;
	    try {
		    location = (GsmCellLocation)tm.getCellLocation();
	    }catch (Exception e)
	    {
		    e.printStackTrace();
	    }
        if(location!=null)
        {
            MagicCare_CommonData.Lac_Id=Integer.toString(location.getLac());
            MagicCare_CommonData.Cell_Id= Integer.toString(location.getCid());
        }

        user_data=MagicCare_CommonData.get_user_data(pref);
        // Cleared and then filled by index in a fixed order: phone, email, cell, LAC, latitude,
        // longitude, IMEI, name, version, phone type and member ID. check_status repeats the same
        // order, and readers depend on these positions.
        MagicCare_CommonData.user_loc_value.clear();
        MagicCare_CommonData.user_loc_value.add(0, MagicCare_CommonData.get_setting_data(getApplicationContext(),pref,MagicCare_CommonData.SETTING_Phone));
        MagicCare_CommonData.user_loc_value.add(1, MagicCare_CommonData.get_setting_data(getApplicationContext(),pref,MagicCare_CommonData.SETTING_email));
        MagicCare_CommonData.user_loc_value.add(2, MagicCare_CommonData.Cell_Id);
        MagicCare_CommonData.user_loc_value.add(3, MagicCare_CommonData.Lac_Id);
        MagicCare_CommonData.user_loc_value.add(4, MagicCare_CommonData.Lattitude);
        MagicCare_CommonData.user_loc_value.add(5, MagicCare_CommonData.Longitude);
        MagicCare_CommonData.user_loc_value.add(6, MagicCare_CommonData.imei);
        MagicCare_CommonData.user_loc_value.add(7,user_data.get(0));
        MagicCare_CommonData.user_loc_value.add(8, MagicCare_CommonData.get_application_version(getApplicationContext()));
        MagicCare_CommonData.user_loc_value.add(9, MagicCare_CommonData.PhoneType);
        MagicCare_CommonData.user_loc_value.add(10, MagicCare_CommonData.get_setting_data(getApplicationContext(),pref,MagicCare_CommonData.SETTING_MemberId));

    }


    /**
     * Takes the first account whose name passes checkEmail and stops there. If no account matches,
     * Email_Id keeps whatever value it already had.
     */
    public void getPrimaryEmailId() {
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (checkEmail(account.name)) {
                String possibleEmail = account.name;
                // A name that matched the pattern is never empty, so this check always passes once
                // a match is found.
                if (possibleEmail.length() != 0) {
                    MagicCare_CommonData.Email_Id=possibleEmail;
                }
                break;
            }
        }
    }
    boolean checkEmail(String inputMail) {
        Pattern pattern = Pattern
                .compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+");
        Matcher matcher = pattern.matcher(inputMail);

        return matcher.matches();

    }

    /**
     * Returns true only when Wi-Fi is missing or unavailable and mobile data exists and is
     * available. When Wi-Fi is available the result is false, even if mobile data is available
     * too.
     */
    public boolean checkNetworkStatus()
    {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo_wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfo_mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if((networkInfo_wifi == null || !(networkInfo_wifi.isAvailable())) && networkInfo_mobile != null && networkInfo_mobile.isAvailable() )
        {
            return true;
        }

        return false;

    }
    /**
     * Blocking network call, so it must run off the main thread, as get_phone_no does. It reads
     * the whole response, Base64-decodes it as text and stores it as the phone number, using the
     * placeholder "Enter No." for failures.
     */
    public void get_mobile_no()
    {
        HttpURLConnection ucon = null;
        try {
            URL url = new URL(MagicCare_CommonData.url_to_get_phonenumber);

            ucon = (HttpURLConnection) url.openConnection();
            ucon.connect();

            InputStream is = ucon.getInputStream();

            BufferedInputStream bis = new BufferedInputStream(is);
            // 50 bytes is only the starting capacity; the buffer grows as bytes are appended one
            // by one.
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();
            // The body is decoded with Base64.DEFAULT, and the result becomes a String using the
            // platform's default charset.
            byte[] data1 = Base64.decode(new String(baf.toByteArray()), Base64.DEFAULT);
            MagicCare_CommonData.Phonenumber=new String(data1);


            // A decoded value longer than 15 characters is replaced by the placeholder instead of
            // being kept.
            if(MagicCare_CommonData.Phonenumber.length()>15)
            {
	            MagicCare_CommonData.Phonenumber = "Enter No.";
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any error, including a bad URL, an I/O failure or invalid Base64, leaves the
            // placeholder so the phone field still has text.
            MagicCare_CommonData.Phonenumber="Enter No.";
        }
        finally
        {
            // The connection is closed whether reading succeeded or not; ucon is null only when
            // the failure came before the connection was opened.
            if (ucon != null)
            {
                ucon.disconnect();
            }
        }
    }

	@Override
	protected void onResume() {

		Log.v("main menu", "resume() called");
		super.onResume();

	}

	/**
	 * Asks for blood-glucose records, newest date first. The result does not come back from this
	 * call; it arrives later as message 1 on mHandlerShared.
	 */
	private void queryBGRecord()
	{

		String ORDERBY = "Date DESC";

		if (magicare_db_helper == null) {

			magicare_db_helper = new MagicareDataDBHelper(getApplicationContext(), mHandlerShared);
		}

		if (magicare_db_helper != null) {
			magicare_db_helper.queryBloodGlucoseRecord(true, 1, 0, null, null, ORDERBY);
		}
	}

	/**
	 * Created while the activity is built, so it is tied to that thread's looper and its messages
	 * are handled there.
	 */
	private final Handler mHandlerShared = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1:

					// When the helper reports no records, the earlier list stays as it was.
					boolean RecordsFound = msg.getData().getBoolean("db_helper_result_value");
					if (RecordsFound) {
						if (bloodGlucoseRecord != null)
							bloodGlucoseRecord.clear();

						// The previous list is cleared first, then replaced by the helper's
						// records from the query it just finished.
						bloodGlucoseRecord = (ArrayList<MagicareDataDBHelper.BloodGlucoseRecord>) magicare_db_helper.getDBRecords();

					}
					break;
			}
		}

	};

	@Override

	public void onClick(View v)
	{
		// Each branch starts one screen. Add Record, Sync and Profile first check that the profile
		// is filled in.
		String lackofinformation="Please fill user profile first";
		if (v == Add_result)
		{
			// Reloaded from preferences so a name entered on the profile screens is seen on the
			// next tap.
			user_data=MagicCare_CommonData.get_user_data(pref);
			// An empty name, or the placeholder "Name" in any letter case, sends the user to
			// profile entry marked as coming from Home.
			if(TextUtils.isEmpty(user_data.get(0))|| user_data.get(0).equalsIgnoreCase("Name")) {
				Custom_Toast(lackofinformation);
				Intent startupIntent = new Intent(getApplicationContext(), User_Profile_name_p1.class);
				startupIntent.putExtra("call_from", "Home");
				startActivity(startupIntent);
			}
			else
			{
				Intent startupIntent = new Intent(getApplicationContext(),Add_Result_Screen.class);
				startActivity(startupIntent);

			}
		}

		else if (v == Data_anal)
		{
			// Clears any earlier analysis choice before opening the tab view on the graph tab, the
			// same target as DATA_GRAPH.
			MagicCare_CommonData.dataAnalysisOptionSelected = "NA";//not selected
			Intent startupIntent = new Intent(getApplicationContext(), MagicCare_BottomTabView.class);
			startupIntent.putExtra(MagicCare_CommonData.TAB_SELECTOR, MagicCare_CommonData.Data_graph_select);
			startActivity(startupIntent);
		}

		else if (v == Alarm)
		{
			Intent startupIntent = new Intent(getApplicationContext(),malls_and_shopping.class);
			startActivity(startupIntent);
		}

		else if (v == Tools)
		{
			Intent startupIntent = new Intent(getApplicationContext(),Tools_And_Emergency.class);
			startActivity(startupIntent);
		}

		else if (v == Info)
		{
			Intent startupIntent = new Intent(getApplicationContext(),Information_Center.class);
			startActivity(startupIntent);
		}

		else if (v== SettingProfile)
		{
			Intent startupIntent = new Intent(getApplicationContext(),More_Screen.class);
			startActivity(startupIntent);
		}
		else if (v == ALARM) {
			Intent startupIntent = new Intent(getApplicationContext(), MagiCareReminder.class);
			startActivity(startupIntent);
		}
		else if (v == SYNC)
		{
			// Uses user_data as it was last loaded, from get_device_info or from an Add Record
			// tap, because it is not reloaded here.
			if(TextUtils.isEmpty(user_data.get(0))|| user_data.get(0).equalsIgnoreCase("Name"))
			{
				MagicCare_CommonData.showToast(getApplicationContext(), lackofinformation);
				return;

			}
			else {
				Intent startupIntent = new Intent(getApplicationContext(), com.valvator.magiccare.MagiCareSync.class);
				startupIntent.putExtra("Category", getResources().getString(R.string.option1));

				// Opens sync with the option1 category in multiple-entry-auto mode.
				startupIntent.putExtra("ModeType", "multiple-entry-auto");
				startActivity(startupIntent);
			}
		}

		else if (v == SETTING)
		{
			Intent startupIntent = new Intent(getApplicationContext(), MagiCare_SettingScreen.class);
			startActivity(startupIntent);
		}

		else if (v == PROFILE)
		{
			boolean login_state= MagicCare_CommonData.get_logined_state(pref);
			// A user who is not logged in gets a toast and is sent into the profile flow instead
			// of the profile screen.
			if(login_state ==false) {
				Custom_Toast(lackofinformation);
				MagicCare_CommonData.open_profile_activity(getApplicationContext(),pref);
			}
			else
			{
				Intent startupIntent = new Intent(getApplicationContext(), User_Profile_Screen.class);
				startActivity(startupIntent);
			}
		}
		else if (v == DATA_LIST)
		{
			Intent startupIntent = new Intent(getApplicationContext(), MagicCare_BottomTabView.class);
			startupIntent.putExtra(MagicCare_CommonData.TAB_SELECTOR, MagicCare_CommonData.Data_list_select);
			startActivity(startupIntent);

		}

		else if (v == DATA_GRAPH)
		{
			Intent startupIntent = new Intent(getApplicationContext(), MagicCare_BottomTabView.class);
			startupIntent.putExtra(MagicCare_CommonData.TAB_SELECTOR, MagicCare_CommonData.Data_graph_select);
			startActivity(startupIntent);
		}
		else if (v == HOT_CALL)
		{
			Intent startupIntent = new Intent(getApplicationContext(), Hot_Call.class);
			startActivity(startupIntent);
		}
	}

	/**
	 * Raises the toast text to 17 sp by casting the default toast view to a LinearLayout whose
	 * first child is a TextView, so it depends on that default layout.
	 */
	public void Custom_Toast(String s)
	{
		Toast toast = Toast.makeText(MagicCare_MainMenu.this, s, Toast.LENGTH_SHORT);
		LinearLayout linearLayout = (LinearLayout) toast.getView();
		View child = linearLayout.getChildAt(0);
		TextView messageTextView = (TextView) child;
		messageTextView.setTextSize(17);
		toast.show();

	}

	@Override
	protected void onDestroy()
	{
		Log.v("main menu", "onDestroy() called");
		super.onDestroy();
		// Closing Bluetooth here ties the shared Bluetooth state to the life of the main menu.
		MagicCare_CommonData.closeBluetooth();
	}

	@Override

	protected Dialog onCreateDialog(int id)
	{

		// found out which one should be shown

		Dialog dialog;

		switch (id)
		{

			case DIALOG_PROGRESS:

				MyDialog= new ProgressDialog(this);
				MyDialog.setMessage("Please wait..");
				MyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Back can cancel the spinner, but a touch outside it cannot.
				MyDialog.setCanceledOnTouchOutside(false);
				MyDialog.setCancelable( true);
				MyDialog.show();

				dialog=MyDialog;

				break;

			default:

				dialog = null;

				break;

		}

		// return the Dialog

		return dialog;

	}

	/**
	 * Turns the status left by the sign-up task into feedback. On success (1 or 9) it also
	 * rebuilds user_loc_value so slot 10 picks up the member ID that was just stored.
	 */
	public void check_status()
	{
		if ((status == 1)||(status==9))
		{
			String c=getResources().getString(R.string.profile_update_success);
			Toast.makeText(this, c, Toast.LENGTH_SHORT).show();

			MagicCare_CommonData.user_loc_value.clear();
			MagicCare_CommonData.user_loc_value.add(0, MagicCare_CommonData.get_setting_data(getApplicationContext(),pref,MagicCare_CommonData.SETTING_Phone));
			MagicCare_CommonData.user_loc_value.add(1, MagicCare_CommonData.get_setting_data(getApplicationContext(),pref,MagicCare_CommonData.SETTING_email));
			MagicCare_CommonData.user_loc_value.add(2, MagicCare_CommonData.Cell_Id);
			MagicCare_CommonData.user_loc_value.add(3, MagicCare_CommonData.Lac_Id);
			MagicCare_CommonData.user_loc_value.add(4, MagicCare_CommonData.Lattitude);
			MagicCare_CommonData.user_loc_value.add(5, MagicCare_CommonData.Longitude);
			MagicCare_CommonData.user_loc_value.add(6, MagicCare_CommonData.imei);
			MagicCare_CommonData.user_loc_value.add(7,user_data.get(0));
			MagicCare_CommonData.user_loc_value.add(8, MagicCare_CommonData.get_application_version(getApplicationContext()));
			MagicCare_CommonData.user_loc_value.add(9, MagicCare_CommonData.PhoneType);
			MagicCare_CommonData.user_loc_value.add(10, MagicCare_CommonData.get_setting_data(getApplicationContext(),pref,MagicCare_CommonData.SETTING_MemberId));


		}

		else if (status == 2)
		{
			//Internet connectivity error
			Toast.makeText(getApplicationContext(), "Connection error, please try again later", Toast.LENGTH_LONG).show();
		}

		else if (status == 3)
		{
			//Already registered
			String c= "Enter another Email ID as current one is already registered.";
			Toast.makeText(this,c , Toast.LENGTH_SHORT).show();
		}

		else if (status == 4)
		{
			//no message for this status
		}

		else if (status == 5)
		{
			//Sign Up fail
			Toast.makeText(getApplicationContext(), "Failed to register", Toast.LENGTH_LONG).show();
		}

		else if (status == 6)
		{
			//Profile not completed
			String c="Please complete your profile first";

			Toast.makeText(this,c, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Runs get_mobile_no on a worker thread; its other callbacks do nothing, and the result goes
	 * only to MagicCare_CommonData.Phonenumber.
	 */
	private class get_phone_no extends AsyncTask<String, Integer, String>
	{

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... u) {
			get_mobile_no();

			return null;
		}

		@Override
		protected void onPostExecute(String u) {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);
		}
	}

/**
 * Sign-up runs in three steps: show the spinner on the UI thread, call the cloud on a worker
 * thread and store its code in status, then hide the spinner and report through check_status on
 * the UI thread.
 */
private class cloud_registration_toGet_memberID extends AsyncTask<String, Integer, String>
{
	@Override
	protected void onPreExecute()
	{
		showDialog(DIALOG_PROGRESS);
	}
	@Override
	protected String doInBackground(String... u)
	{
		status = MagicCare_CommonData.send_signup_detail_to_cloud(getApplicationContext(),pref);
		return null;
	}

	@Override
	protected void onPostExecute(String u)
	{
		removeDialog(DIALOG_PROGRESS);
		// removeDialog already dismisses the managed dialog; this checks MyDialog again before
		// dismissing it.
		if ((MyDialog != null) && MyDialog.isShowing())
		{
			MyDialog.dismiss();
		}
		// Called after the dialog is gone, so any toast from check_status shows without the
		// spinner over it.
		check_status();
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{

		super.onProgressUpdate(values);
	}

	}


}
