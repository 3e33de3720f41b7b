/*
 * Reads and writes small values in one private SharedPreferences file named by PREFS_NAME. Country
 * and language choices are stored per environment, version and reference site, all three folded
 * into the key. File timestamps are keyed by file name alone. Every write commits before
 * returning.
 */
package com.draderen.library.lottusse;

import android.content.Context;
import android.content.SharedPreferences;

public class LottusseSavedPreferences {
	
	public static final String PREFS_NAME = "LottusseSavedPreferences";

	static String getCountry(Context context, String environment, String version, String refSite) {
		// Key example: environment "DEV", version "2" and refSite "X" give
		// "lottussePrefsCountry_DEV_2_X". The result is null when nothing was saved for that
		// combination.
		return getString(context, PREFS_NAME, "lottussePrefsCountry" + "_" + environment + "_" + version + "_" + refSite, null);
	}
	
	static void setCountry(Context context, String environment, String version, String refSite, String countryCode) {
		putString(context, PREFS_NAME, "lottussePrefsCountry" + "_" + environment + "_" + version + "_" + refSite, countryCode);
	}
	
	static String getLanguage(Context context, String environment, String version, String refSite) {
		// Built the same way as the country key but with its own prefix, so the two values never
		// collide.
		return getString(context, PREFS_NAME, "lottussePrefsLanguage" + "_" + environment + "_" + version + "_" + refSite, null);
	}
	
	static void setLanguage(Context context, String environment, String version, String refSite, String languageCode) {
		putString(context, PREFS_NAME, "lottussePrefsLanguage" + "_" + environment + "_" + version + "_" + refSite, languageCode);
	}

	public static long getFileTimestamp(Context context, String fileName) {
		// The file name is appended with no separator; for example "a.json" gives
		// "lottussePrefsTimestampa.json". A value of 0 means no timestamp was recorded.
		return getLong(context, PREFS_NAME, "lottussePrefsTimestamp" + fileName, 0L);
	}
	
	public static void setFileTimestamp(Context context, String fileName, long timestamp) {
		putLong(context, PREFS_NAME, "lottussePrefsTimestamp" + fileName, timestamp);
	}
	
	private static String getString(Context context, String preference, String key, String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	private static long getLong(Context context, String preference, String key, long defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
		return settings.getLong(key, defaultValue);
	}

	private static void putString(Context context, String preference, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes to storage before returning, so the next read sees the new value.
		editor.commit();
	}

	private static void putLong(Context context, String preference, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		// Same commit-before-return write as putString, used for the long timestamps.
		editor.commit();
	}

	
}
