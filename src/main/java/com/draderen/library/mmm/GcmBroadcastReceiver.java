/*
 * Passes each broadcast it receives, together with its context, straight to the MMM singleton; the
 * receiver itself reads nothing from the intent.
 */
package com.draderen.library.mmm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the GCM push messages (com.google.android.c2dm.intent.RECEIVE) and hands their data to
 * MMM, which shows, drops or handles them silently.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MMM.getInstance().onMessage(context, intent);
    }
}
