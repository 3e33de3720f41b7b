/*
 * Opens the dialer with the number filled in through ACTION_DIAL, so the user places the call.
 */
package com.pelmebex.activities.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class CallHelper {

    private static final String TAG = CallHelper.class.getSimpleName();

    private CallHelper() {
    }

    public static void callPhone(Context context, String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            // This flag is needed when the context is not an activity. Failures such as no dialer
            // app are logged, not thrown.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            Log.e(TAG, "Exception intentando llamar al número: " + phone, e);
        }
    }
}
