/*
 * Forwards the received broadcast, retargeted to LocationProviderIntentService in the same
 * package. It holds a wake lock until that service calls completeWakefulIntent.
 */
package com.draderen.library.mmm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class LocationProviderBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), LocationProviderIntentService.class.getName());       
        startWakefulService(context, (intent.setComponent(comp)));
    }
}
