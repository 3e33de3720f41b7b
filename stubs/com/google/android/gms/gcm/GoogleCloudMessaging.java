// Stand-in for Google Play services (com.google.android.gms.gcm.GoogleCloudMessaging): no push
// server; the registration token is made from the sender ids and the app's package.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging sInstance;

    private final Context mContext;
    private String mToken;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging(context);
        }
        return sInstance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        String key = mContext.getPackageName() + "/" + TextUtils.join(",", senderIds);
        // Here the same package and senders always give the same token and nothing is thrown; the
        // real call asks the server and may throw IOException.
        mToken = UUID.nameUUIDFromBytes(key.getBytes("UTF-8")).toString();
        return mToken;
    }

    public synchronized void unregister() throws IOException {
        mToken = null;
    }

    /** After close, getInstance gives a new instance. */
    public void close() {
        synchronized (GoogleCloudMessaging.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
