/*
 * Maps a shop id to the lowercase label GTMManager sends as product brand and list prefix: ids 1
 * to 4 give fixed labels, and any other id logs a warning and returns "".
 */
package com.pelmebex.activities.managers.gtm;

import android.util.Log;

public class GTMUtils {

    private static final String TAG = GTMUtils.class.getSimpleName();

    public static String getStringFromShopId(int idShop) {

        String result;
        switch (idShop) {
            case 1:
                result = "mujer";
                break;
            case 2:
                result = "hombre";
                break;
            case 3:
                result = "niños";
                break;
            case 4:
                result = "violeta";
                break;
            default:
                Log.w(TAG, "Error while trying to send GA Tracking. Wrong shop id! (id: " + idShop + ")");
                result = "";
                break;
        }

        return result;
    }
}
