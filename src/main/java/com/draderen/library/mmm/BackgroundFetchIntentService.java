/*
 * Runs on the IntentService worker thread when the alarm receiver starts it, and asks the shared
 * MMM instance to refresh its data.
 */
package com.draderen.library.mmm;

import android.app.IntentService;
import android.content.Intent;

public class BackgroundFetchIntentService extends IntentService {
    public BackgroundFetchIntentService () {
    	super("BootCompleteService");	
    }
    
	/**
     * Runs when an intent is handled.
     */
	@Override
	protected void onHandleIntent(Intent intent) {		
    	MMM.getInstance().updatePendingAfterCheckin = true;
    	MMM.getInstance().updateLottusseAndRegions(false);
	}
	

}
