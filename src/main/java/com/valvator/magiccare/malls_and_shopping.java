/*
 * Shows two promotional rows and a bottom bar. One row opens a store link for a yoga app, the
 * other only shows a "Coming Soon" toast, and the left bar button closes the screen. onCreate sets
 * this activity as click listener for the rows and bar buttons, and onClick picks the action by
 * comparing the tapped view with those fields.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class malls_and_shopping extends Activity implements OnClickListener {
	LinearLayout leftButton;
	LinearLayout rightButton;
	private RelativeLayout yoga_app;
	private RelativeLayout magicare_deal;

	private String customerCare = "+15555550100";
	public SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_shopping);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		yoga_app = (RelativeLayout) findViewById(R.id.yoga_app);
		yoga_app.setOnClickListener(this);

		magicare_deal = (RelativeLayout) findViewById(R.id.magicare_deals);
		magicare_deal.setOnClickListener(this);

		leftButton = (LinearLayout) findViewById(R.id.ltbuttonbar_status);
		leftButton.setOnClickListener(this);

		rightButton = (LinearLayout) findViewById(R.id.rtbuttonbar_status);
		rightButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Identity comparison; the right bar button and any other view fall through with no
		// action.
		if (v == yoga_app) {
			String url = MagicCare_CommonData.google_play_yoga_link;
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} else if (v == magicare_deal) {
			MagicCare_CommonData.showToast(getApplicationContext(),
					"Coming Soon");
		} else if (v == leftButton) {
			this.finish();
		}
	}

}
