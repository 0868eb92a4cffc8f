/*
 * Full-screen alarm that plays and vibrates until the user presses Stop. onCreate takes the title,
 * message and sound URI from the intent extras and fills the custom_dialog layout. It starts a
 * repeating vibration and, when the alarm stream volume is above zero, loops the sound on that
 * stream. The Stop button and onDestroy both halt the player and the vibrator. onKeyDown swallows
 * Back so the alarm cannot be dismissed that way.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

public class MagiCareAlarmDisplay extends Activity {

    /**
     * Created with the activity, given one data source in onCreate and released in onDestroy.
     */
    MediaPlayer mMediaPlayer = new MediaPlayer();
    private Context myReference;
    Vibrator vibrator;
    String alarmCategory = null;
    /**
     * Extra keys read from the starting intent; MagiCareAlarmService fills all four.
     */
    public static final String ALARM_TITLE_KEY = "alarm_title";
    public static final String ALARM_CATEGORY_TYPE_KEY = "alarm_category";
    public static final String ALARM_STRING_KEY = "alarm_message";
    public static final String ALARM_URI_KEY = "alarm_sound";

    private static final long VIBRATE_DURATION = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String alarmTitle = null;
        String alarmMessage = null;
        String alarmSoundUri = null;
        myReference = this;
        setContentView(R.layout.custom_dialog);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            alarmTitle = b.getString(ALARM_TITLE_KEY);
            alarmCategory = b.getString(ALARM_CATEGORY_TYPE_KEY);
            alarmMessage = b.getString(ALARM_STRING_KEY);
            alarmSoundUri = b.getString(ALARM_URI_KEY);
        }
        RelativeLayout bkgd = (RelativeLayout) findViewById(R.id.custom_dialog);
        bkgd.setBackgroundResource(R.color.mainmenubkgd);
        Button set = (Button) findViewById(R.id.submit);
        set.setBackgroundResource(R.drawable.button1);
        set.setText(getResources().getString(R.string.stop_text));
        TextView titletext = (TextView) findViewById(R.id.title);
        // The title and message stay null if the intent has no extras.
        titletext.setText(alarmTitle);
        TextView bodytext = (TextView) findViewById(R.id.body);
        bodytext.setText(alarmMessage);
        ImageView title_icon_image = (ImageView) findViewById(R.id.title_icon);
        title_icon_image.setBackgroundResource(R.drawable.alarmnotify);

        set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMediaPlayer.stop();
                vibrator.cancel();
                finish();
            }
        });

        // Assigned after the Stop listener is attached, which works because the listener can only
        // run after onCreate returns.
        vibrator = (Vibrator) myReference
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern: wait 0 ms, vibrate 100 ms, pause 1000 ms; repeat index 0 loops the whole
        // pattern until cancel() is called.
        vibrator.vibrate(new long[]{0, 100, 1000}, 0);

        // The device's default alarm sound is used unless the extras carry a non-empty URI string.
        Uri alertSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (!TextUtils.isEmpty(alarmSoundUri)) {
            alertSound = Uri.parse(alarmSoundUri);
        }
        try {
            mMediaPlayer.setDataSource(this, alertSound);
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // With the alarm stream muted, the player is never prepared or started, so the alarm
            // only vibrates.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaPlayer.stop();
        mMediaPlayer.release();
        vibrator.cancel();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are consumed so the alarm must be stopped with the button; every other
        // key returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN)
            return true;

        return false; // pass on to be processed
    }

}
