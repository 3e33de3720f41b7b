/*
 * Compares the current location-services state with the last saved one. Only when it has changed
 * does it save the new state and push user info to the MMM server, so unchanged broadcasts cause
 * no server call.
 */
package com.draderen.library.mmm;

import android.app.IntentService;
import android.content.Intent;

public class LocationProviderIntentService extends IntentService {
    public LocationProviderIntentService () {
    	super("BootCompleteService");	
    }
    
	/**
     * Runs when an intent is handled.
     */
	@Override
	protected void onHandleIntent(Intent intent) {		
        boolean wasLocationServicesEnabled = MMMSavedPreferences.isLastLocationServicesEnabled(this);
        boolean isLocationServicesEnabled = MMM.isLocationEnabled(this);
        
        if (isLocationServicesEnabled != wasLocationServicesEnabled) {
        	MMMSavedPreferences.setLastLocationServicesEnabled(this, isLocationServicesEnabled);
        	MMM.getInstance().updateUserInfoInMMMServer();
        }
        
		// Releases the wake lock taken by startWakefulService in the receiver, whether or not the
		// state changed.
		LocationProviderBroadcastReceiver.completeWakefulIntent(intent);
	}
}
