// Stand-in for Google Play services (com.google.android.gms.analytics.Tracker): holds its
// parameters ("&tid" tracking id, "&cid" client id).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> mParams = new HashMap<>();

    Tracker(String trackingId, String clientId) {
        mParams.put("&tid", trackingId);
        mParams.put("&cid", clientId);
    }

    public String get(String key) {
        return mParams.get(key);
    }
}
