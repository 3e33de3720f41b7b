/*
 * Checks whether the GPS location provider is on, and opens the system location settings screen.
 */
package com.pelmebex.activities.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GpsHelper {

    public static final boolean isEnabled(Context context){
        LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    public static void openSettingsGps(Activity context, int requestcode) {
        if (context != null) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

            // A negative request code opens settings without expecting a result. Zero or above
            // lets the activity receive onActivityResult when the user comes back.
            if (requestcode >= 0) {
                context.startActivityForResult(intent, requestcode);
            } else {
                context.startActivity(intent);
            }
        }
    }

}
