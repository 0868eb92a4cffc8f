/*
 * Shows the signed-in account's stored details and offers a confirmation dialog for deleting the
 * account. onCreate reads the email, phone and password through
 * MagicCare_CommonData.get_setting_data from the default shared preferences. It treats
 * MagicCare_CommonData.null_to_server as "no value" and hides the matching rows. The dialog built
 * by confirmation_dialog shares the deleteUserChBoxSelected flag with onCheckboxClicked. Only when
 * that flag is set does its OK button flip the login state flags, reset the stored profile through
 * delete_profile, clear three tables through delete_db and then close the screen.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Logined_Screen extends Activity implements View.OnClickListener {

    private LinearLayout leftButton;
    private LinearLayout rightButton;
    private TextView email, phone, set_password, email_title, phone_tile;
    private RelativeLayout email_rel, phone_rel;

    private SharedPreferences pref;

    private String TAG = Logined_Screen.class.getSimpleName();
    /**
     * Flipped by every checkbox click rather than read from the checkbox. It lives on the
     * activity, so it keeps its value if the dialog is dismissed and opened again.
     */
    private boolean deleteUserChBoxSelected = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_off);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        email = (TextView) findViewById(R.id.entered_email);
        phone = (TextView) findViewById(R.id.entered_phone);
        set_password = (TextView) findViewById(R.id.entered_password);
        email_rel = (RelativeLayout) findViewById(R.id.r1);
        phone_rel = (RelativeLayout) findViewById(R.id.r2);
        email_title = (TextView) findViewById(R.id.Email_id);
        phone_tile = (TextView) findViewById(R.id.phone);
        leftButton = (LinearLayout) findViewById(R.id.ltbuttonbar_status);
        leftButton.setOnClickListener(this);

        rightButton = (LinearLayout) findViewById(R.id.rtbuttonbar_status);
        rightButton.setOnClickListener(this);
        // Stays false when the extras bundle or the key is missing, which gives the full
        // email-and-phone layout.
        boolean check = false;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            check = b.getBoolean("is_from_login_screen");
        }
        MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_MemberId);
        // When opened from the login screen, a single row titled Username shows the email, or the
        // phone when the email is the null_to_server marker. If both are the marker, the field
        // keeps its layout text. The phone row is hidden either way.
        if (check == true) {
            email_title.setText("Username");
            if (!MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_email)
                    .equalsIgnoreCase(MagicCare_CommonData.null_to_server)) {
                email.setText(MagicCare_CommonData.get_setting_data(getApplicationContext(), pref,
                        MagicCare_CommonData.SETTING_email));
            } else if (!MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Phone)
                    .equalsIgnoreCase(MagicCare_CommonData.null_to_server)) {
                email.setText(MagicCare_CommonData.get_setting_data(getApplicationContext(), pref,
                        MagicCare_CommonData.SETTING_Phone));
            }
            phone_tile.setVisibility(View.GONE);
            phone.setVisibility(View.GONE);
            phone_rel.setVisibility(View.GONE);

        } else {
            // Here each row is shown only when it has a value. The email is checked only against
            // the marker, while the phone is also hidden when empty; for example, a stored phone
            // of "" hides the phone title, text and layout.
            if (MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_email)
                    .equalsIgnoreCase(MagicCare_CommonData.null_to_server)) {
                email_title.setVisibility(View.GONE);
                email.setVisibility(View.GONE);
                email_rel.setVisibility(View.GONE);
            } else {
                email.setText(MagicCare_CommonData.get_setting_data(getApplicationContext(), pref,
                        MagicCare_CommonData.SETTING_email));
            }
            String phoneNumber = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref,
                    MagicCare_CommonData.SETTING_Phone);
            if ((phoneNumber.equalsIgnoreCase(MagicCare_CommonData.null_to_server)) ||
                            (TextUtils.isEmpty(phoneNumber))) {
                phone_tile.setVisibility(View.GONE);
                phone.setVisibility(View.GONE);
                phone_rel.setVisibility(View.GONE);
            } else {
                phone.setText(MagicCare_CommonData.get_setting_data(getApplicationContext(), pref,
                        MagicCare_CommonData.SETTING_Phone));
            }
        }

        // The password field is filled on both paths.
        set_password.setText(MagicCare_CommonData.get_setting_data(getApplicationContext(), pref,
                MagicCare_CommonData.SETTING_Password));
    }

    @Override
    public void onClick(View v) {
        // Only the left bar closes the screen; clicks on the right bar also reach this method but
        // change nothing.
        if (v == leftButton) {
            finish();
        }
    }

    public void confirmation_dialog() {
        final Dialog dialog = new Dialog(Logined_Screen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.deleteuserdialog);
        // Because the dialog is cancelable, Back or an outside touch dismisses it without changing
        // anything, the same as Cancel.
        dialog.setCancelable(true);
        // set the custom dialog components - text, checkbox and buttons
        Button ok = (Button) dialog.findViewById(R.id.submit);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        CheckBox ckBox = (CheckBox) dialog.findViewById(R.id.chbox);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(getResources().getText(R.string.deleteuser));
        // The checkbox's own checked state is never read; each click flips deleteUserChBoxSelected
        // through onCheckboxClicked.
        ckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckboxClicked(v);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * Checks for checkbox selection
                 */
                if (deleteUserChBoxSelected) {
                    // The logged-in and logged-off flags are written before the profile and tables
                    // are cleared. The dialog is dismissed before finish() so its window closes
                    // while the activity still exists.
                    MagicCare_CommonData.set_logined_state(pref, false);
                    MagicCare_CommonData.set_logedoff_state(pref, true);
                    delete_profile();
                    delete_db();
                    dialog.dismiss();
                    finish();
                } else {
                    // Without the confirmation tick nothing is deleted and the dialog stays open.
                    Toast.makeText(getApplicationContext(),
                            "Please select the checkbox to confirm",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void onCheckboxClicked(View view) {
        // Update tracker based on selection
        deleteUserChBoxSelected = !deleteUserChBoxSelected;
        Log.v(TAG, "deleteUserChBoxSelected: " + deleteUserChBoxSelected);
    }

    public void delete_profile() {
        // The list is sized to user_detail and each entry is copied in order, so set_user_data
        // stores those values in place of the current profile.
        ArrayList<String> user_data = new ArrayList<String>(
                MagicCare_CommonData.user_detail.length);
        for (String deta : MagicCare_CommonData.user_detail) {
            user_data.add(deta);
        }
        MagicCare_CommonData.set_user_data(pref, user_data);


    }

    public void delete_db() {
        // Clears the three named tables through DataBase_Functions.deleteTable, one call each.
        DataBase_Functions.deleteTable("Glucose");
        DataBase_Functions.deleteTable("Medicine");
        DataBase_Functions.deleteTable("HBA1C");
    }

}
