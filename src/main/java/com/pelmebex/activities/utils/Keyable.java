/*
 * Contract for objects that carry a settable key of type K.
 */
package com.pelmebex.activities.utils;

public interface Keyable<K> {

    void setKey(K key);
    K getKey();

}
