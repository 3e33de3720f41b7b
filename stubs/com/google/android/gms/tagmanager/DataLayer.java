// Stand-in for Google Play services (com.google.android.gms.tagmanager.DataLayer): pushes are
// merged into one map (nested maps merge, OBJECT_NOT_PRESENT removes a key); no tag fires, but each
// push that carries an "event" keeps the data layer as that event's tags would read it.
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {

    public static final Object OBJECT_NOT_PRESENT = new Object();

    private final Map<String, Object> mData = new HashMap<>();
    private final List<Map<String, Object>> mEvents = new ArrayList<>();

    DataLayer() {
    }

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // An odd trailing argument is dropped here, while Tag Manager's mapOf throws
        // IllegalArgumentException for an odd count or for a key that is not a String.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static List<Object> listOf(Object... objects) {
        return new ArrayList<>(Arrays.asList(objects));
    }

    public synchronized void push(Map<String, Object> update) {
        merge(mData, update);
        if (update.get("event") instanceof String) {
            Map<String, Object> seen = new HashMap<>();
            merge(seen, mData);
            mEvents.add(seen);
        }
    }

    /** The data layer as each pushed event found it, oldest first. */
    public synchronized List<Map<String, Object>> getEvents() {
        return new ArrayList<>(mEvents);
    }

    /** The value now held under a top-level key, or null. */
    public synchronized Object get(String key) {
        // Dotted keys are not followed here, whereas Tag Manager's get reads the nested value for
        // a key such as a.b.
        return mData.get(key);
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> target, Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            Object value = entry.getValue();
            Object current = target.get(entry.getKey());
            if (value == OBJECT_NOT_PRESENT) {
                target.remove(entry.getKey());
            } else if (value instanceof Map && current instanceof Map) {
                merge((Map<String, Object>) current, (Map<String, Object>) value);
            } else if (value instanceof Map) {
                Map<String, Object> copy = new HashMap<>();
                merge(copy, (Map<String, Object>) value);
                target.put(entry.getKey(), copy);
            } else {
                target.put(entry.getKey(), value);
            }
        }
    }
}
