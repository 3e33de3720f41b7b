/*
 * Caches typefaces by asset path in one static map shared by the whole process. get is
 * synchronized, so concurrent callers can neither load the same font twice nor corrupt the
 * HashMap.
 */
package com.pelmebex.activities.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each typeface read from the assets, so every font file is loaded only once.
 */
public class FontCache {

    /**
     * Entries are never removed, so a loaded typeface stays for the life of the process.
     */
    private static final Map<String, Typeface> sFontCache = new HashMap<String, Typeface>();

    /**
     * Returns null when the asset can't be read; a failed path is tried again on the next call.
     */
    public static synchronized Typeface get(String assetPath, Context context) {
        Typeface typeface = sFontCache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (Exception e) {
                return null;
            }
            sFontCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
