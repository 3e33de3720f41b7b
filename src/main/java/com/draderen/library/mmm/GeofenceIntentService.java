/*
 * Turns each geofencing intent into a GeofencingEvent on the IntentService worker thread. Events
 * with an error are logged and dropped, and of the rest only enter transitions reach MMM, as the
 * list of triggering geofences.
 */
package com.draderen.library.mmm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Receives the geofence transitions of the PendingIntent registered by MMM.addGeofences and hands
 * the entered zones to MMM.
 */
public class GeofenceIntentService extends IntentService {
    /**
     * The name passed to super names the worker thread that runs onHandleIntent.
     */
    public GeofenceIntentService () {
    	super("GeofenceIntentService");
    }

	/**
     * Runs when an intent is handled.
     */
	@Override
	protected void onHandleIntent(Intent intent) {
		GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
		if (geofencingEvent.hasError()) {
			Log.e("MMM_LIBRARY", "Geofence event with error");
			return;
		}
		// Geofences are registered for enter transitions only.
		if (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
			MMM.getInstance().onGeofencesEntered(geofencingEvent.getTriggeringGeofences());
		}
	}
}
