package com.draderen.library.mmm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Alarm target; each firing starts BackgroundFetchIntentService, which runs the fetch off the main
 * thread.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {
    // Triggered by the alarm (starts the service to run the background fetch)
    @Override
    public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, BackgroundFetchIntentService.class));
	}
}
