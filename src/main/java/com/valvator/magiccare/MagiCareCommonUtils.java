/*
 * Wraps one private SharedPreferences file with typed setter and getter overloads for boolean, int
 * and String values, and holds the keys and defaults used with them. It also offers a short toast
 * helper, a method that opens a web address in an external viewer, and a test of one weekday bit
 * in a reminder's day mask.
 */
package com.valvator.magiccare;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

public  class MagiCareCommonUtils {
    static final String TAG = "MagiCareCommonUtils";

	/**
	 * Every getter and setter opens this same preferences file, so all keys share one namespace.
	 */
	private static final String sharedPrefName = "MagiCarePreference";
/*
 * Preference Item Keys
 */
    static final String shNumReminderKey = "num_reminder";
    static final String shSoundOnKey = "sound_on";
    static final String shReminderTokenKey = "reminder_token";
    static final int notificationIcon = R.drawable.glucare_icon;
    /*
     * Default shared preference data
     */
    static final boolean shDefaultSoundOnVal = true;
    static final int shDefaultNumReminderVal = 0;
    static final int shDeafaultReminderTokenVal = 0;
    
    /** Global Font Size Dynamic Changes  */  
    public static float fontsize1 = 25;
    public static float fontsize2 = 25;
    public static float fontsize3 = 25;
    
    /**
     * Writes one value synchronously with commit(), blocking until it is stored, and ignores the
     * returned success flag. The int and String overloads follow the same steps.
     */
    static void shPreferenceSetData( Context context, String key, boolean val ) {
        SharedPreferences shPreference = context.getSharedPreferences( sharedPrefName, Context.MODE_PRIVATE ); 
        Editor shEditor = shPreference.edit();
        shEditor.putBoolean( key, val );
        shEditor.commit();
    }
    static void shPreferenceSetData( Context context, String key, int val ) {
        SharedPreferences shPreference = context.getSharedPreferences( sharedPrefName, Context.MODE_PRIVATE ); 
        Editor shEditor = shPreference.edit();
        shEditor.putInt( key, val );
        shEditor.commit();
    }
    
    static void shPreferenceSetData( Context context, String key, String val ) {
        SharedPreferences shPreference = context.getSharedPreferences( sharedPrefName, Context.MODE_PRIVATE ); 
        Editor shEditor = shPreference.edit();
        shEditor.putString( key, val );
        shEditor.commit();
    }
    
    /**
     * Returns defVal when the key is absent, as do the int and String overloads. Reading a key
     * that was stored under another type throws ClassCastException.
     */
    static boolean shPreferenceGetData( Context context, String key, boolean defVal ) {
        SharedPreferences shPreference = context.getSharedPreferences( sharedPrefName, Context.MODE_PRIVATE ); 
        boolean val = shPreference.getBoolean( key, defVal );
        return val;
    }
    static int shPreferenceGetData( Context context, String key, int defVal ) {
        SharedPreferences shPreference = context.getSharedPreferences( sharedPrefName, Context.MODE_PRIVATE ); 
        int val = shPreference.getInt( key, defVal );
        return val;
    }
    
    static String shPreferenceGetData( Context context, String key, String defVal ) {
        SharedPreferences shPreference = context.getSharedPreferences( sharedPrefName, Context.MODE_PRIVATE ); 
        String val = shPreference.getString( key, defVal );
        return val;
    }
    
    static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    public static void OpenWebsite(Context context, String URL)
    {
        Log.v(TAG,"OpenWebsite ----- S");
       Log.v(TAG,"Opening Browser with URL: "+URL);
       try
       {
           if (!URL.startsWith("http://") && !URL.startsWith("https://"))
                URL = "http://" + URL;
           Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
           // NEW_TASK lets the start succeed when the context is not an Activity, such as the
           // application context.
           browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           context.startActivity(browserIntent);
       }
       catch(Exception e)
       {
           // Any failure, such as no app being able to handle the URI, is only logged and shown as
           // a toast, and the caller gets no signal.
           Log.v(TAG,"openBrowser exception: "+e.getMessage());
           showToast(context,"Website couldn't be opened... Retry later");
       }
       Log.v(TAG,"OpenWebsite ----- E");
    }  

    public static int getReminderSelectedDayValue(ReminderRecord reminderRec,int bitposition) {
        int selectedDay;
        // Masks the low byte of the day field with the single bit at bitposition. Example:
        // reminderDay 5 (binary 101) with bitposition 2 gives 5 & 4 = 4, so 1 is returned, while
        // bitposition 1 gives 0. Positions 8 to 31 mask to zero and yield 0.
        selectedDay = (reminderRec.reminderDay&0xFF) & ((1 << (bitposition))&0xFF);
        if(selectedDay == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
