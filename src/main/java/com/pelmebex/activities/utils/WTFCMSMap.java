package com.pelmebex.activities.utils;

import java.util.HashMap;

/**
 * Map that keeps each value's key equal to the key it is stored under
 */
public class WTFCMSMap<K, V extends Keyable<K>> extends HashMap<K, V> {

    @Override
    public V put(K key, V value) {
        if (!key.equals(value.getKey())) {
            value.setKey(key);
        }

        return super.put(key, value);
    }
}
