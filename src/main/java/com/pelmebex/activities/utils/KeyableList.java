/*
 * ArrayList that also carries a key, which stays null until setKey is called.
 */
package com.pelmebex.activities.utils;

import java.util.ArrayList;

/**
 * A list with a key.
 */
public class KeyableList<K, T> extends ArrayList<T> implements Keyable<K> {

    private K mKey;

    @Override
    public void setKey(K key) {
        mKey = key;
    }

    @Override
    public K getKey() {
        return mKey;
    }
}
