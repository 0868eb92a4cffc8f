package com.valvator.magiccare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a reminder's alarm and starts MagiCareAlarmService with the same reminder_id and
 * reminder_token.
 */
public class MagiCareBroadcastAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, MagiCareAlarmService.class);
		service.putExtra("reminder_id", intent.getStringExtra("reminder_id"));
		service.putExtra("reminder_token", intent.getIntExtra("reminder_token", 0));
		context.startService(service);
	}
}
