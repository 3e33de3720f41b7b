/*
 * Reads and writes the library's persistent settings, identifiers and timestamps in one private
 * SharedPreferences file named by PREFS_NAME. Each getter and setter pair shares a fixed key and
 * hands off to a private helper, which opens the file and either reads with a default or writes
 * and commits at once. Booleans are stored as the ints 1 and 0, and doubles as floats, so a key
 * must always be read through the helper that matches the one that wrote it. Some keys carry a
 * numeric suffix, giving one entry per screen id or per geofence id.
 */
package com.draderen.library.mmm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.UUID;

public class MMMSavedPreferences {

	/**
	 * Name of the preference file shared by every accessor here; changing it makes all stored
	 * values read back as their defaults.
	 */
	public static final String PREFS_NAME = "MMMSavedPreferences";

	static String getLastCheckinJsonString(Context context) {
		return readString(context, PREFS_NAME, "lastCheckinJsonString", "");
	}

	static void setLastCheckinJsonString(Context context, String lastCheckinJsonString) {
		writeString(context, PREFS_NAME, "lastCheckinJsonString", lastCheckinJsonString);
	}

	static long getLastCheckinTimestamp(Context context) {
		return readLong(context, PREFS_NAME, "lastCheckinTimestamp", 0);
	}

	static void setLastCheckinTimestamp(Context context, long lastCheckinTimestamp) {
		writeLong(context, PREFS_NAME, "lastCheckinTimestamp", lastCheckinTimestamp);
	}

	static boolean isLastLocationServicesEnabled(Context context) {
		return readBoolean(context, PREFS_NAME, "lastLocationServicesEnabled", false);
	}

	static void setLastLocationServicesEnabled(Context context, boolean lastLocationServicesEnabled) {
		writeBoolean(context, PREFS_NAME, "lastLocationServicesEnabled", lastLocationServicesEnabled);
	}

	/**
	 * Reads as false until the key holds the int 1, since it goes through readBoolean.
	 */
	static boolean isFakingEnabled(Context context) {
		return readBoolean(context, PREFS_NAME, "fakingEnabled", false);
	}

	static String getFakeApiKey(Context context) {
		// Unlike most string getters here, the fake values default to null, so an unset key is
		// seen as null rather than as an empty string.
		return readString(context, PREFS_NAME, "fakeApiKey", null);
	}

	static String getFakePackageName(Context context) {
		return readString(context, PREFS_NAME, "fakePackageName", null);
	}

	static String getFakeMMMVersion(Context context) {
		return readString(context, PREFS_NAME, "fakeMMMVersion", null);
	}

	static String getFakeOSVersion(Context context) {
		return readString(context, PREFS_NAME, "fakeOSVersion", null);
	}

	static String getFakeAppVersion(Context context) {
		return readString(context, PREFS_NAME, "fakeAppVersion", null);
	}

	/**
	 * Defaults to an empty string, so callers detect an unset key by emptiness, not by null.
	 */
	static String getApiKey(Context context) {
		return readString(context, PREFS_NAME, "apiKey", "");
	}

	static void setApiKey(Context context, String apiKey) {
		writeString(context, PREFS_NAME, "apiKey", apiKey);
	}

	static String getAppName(Context context) {
		return readString(context, PREFS_NAME, "appName", "");
	}

	static void setAppName(Context context, String appName) {
		writeString(context, PREFS_NAME, "appName", appName);
	}

	static String getDefaultActivityToLoad(Context context) {
		return readString(context, PREFS_NAME, "defaultActivityToLoad", null);
	}

	static void setDefaultActivityToLoad(Context context, String defaultActivityToLoad) {
		writeString(context, PREFS_NAME, "defaultActivityToLoad", defaultActivityToLoad);
	}
	
	/**
	 * Defaults to true, so the library counts as enabled until false is stored through
	 * setMMMEnabled.
	 */
	public static boolean isMMMEnabled(Context context) {
		return readBoolean(context, PREFS_NAME, "mmmEnabled", true);
	}

	public static void setMMMEnabled(Context context, boolean mymmmEnabled) {
		writeBoolean(context, PREFS_NAME, "mmmEnabled", mymmmEnabled);
	}

	/**
	 * Lazily creates a persistent identifier. On the first call a random UUID joined with the
	 * package name is hashed through MMM.sha1Hex and stored, and later calls return the stored
	 * value unchanged.
	 */
	public static String getMID(Context context) {

		String mID = readString(context, PREFS_NAME, "m_ID", null);
		if (mID == null) {

			UUID uuid = UUID.randomUUID();

			if (uuid != null) {
				String uuidString = uuid.toString() + context.getPackageName();
				mID = MMM.sha1Hex(uuidString);
				writeString(context, PREFS_NAME, "m_ID", mID);
			}
		}

		return mID;
	}

	static long getLastUpdatedInboxMessageTimestamp(Context context) {
		return readLong(context, PREFS_NAME, "lastUpdatedInboxMessageTimestamp", 0);
	}

	static void setLastUpdatedInboxMessageTimestamp(Context context, long lastUpdatedInboxMessageTimestamp) {
		writeLong(context, PREFS_NAME, "lastUpdatedInboxMessageTimestamp", lastUpdatedInboxMessageTimestamp);
	}
	
	static long getLastUpdatedGeofencesMessageTimestamp(Context context) {
		return readLong(context, PREFS_NAME, "lastUpdatedGeofencesMessageTimestamp", 0);
	}

	static void setLastUpdatedGeofencesMessageTimestamp(Context context, long lastUpdatedGeofencesMessageTimestamp) {
		writeLong(context, PREFS_NAME, "lastUpdatedGeofencesMessageTimestamp", lastUpdatedGeofencesMessageTimestamp);
	}
	
	/**
	 * The key is suffixed with the screen id, e.g. screenId 3 uses
	 * "lastUpdatedPullMessageTimestamp_3", so each screen keeps its own timestamp; a screen with
	 * nothing stored reads 0.
	 */
	static long getLastUpdatedPullMessageTimestamp(Context context, int screenId) {
		return readLong(context, PREFS_NAME, "lastUpdatedPullMessageTimestamp_" + screenId, 0);
	}

	static void setLastUpdatedPullMessageTimestamp(Context context, int screenId, long lastUpdatedPullMessageTimestamp) {
		writeLong(context, PREFS_NAME, "lastUpdatedPullMessageTimestamp_" + screenId, lastUpdatedPullMessageTimestamp);
	}
	
	/**
	 * Same per-id key scheme, keyed by geofence id; 0 is returned when nothing has been recorded
	 * for that geofence.
	 */
	static long getLastGeofenceTriggeredPushTimestamp(Context context, int geofenceId) {
		return readLong(context, PREFS_NAME, "lastGeofenceTriggeredPushTimestamp_" + geofenceId, 0);
	}

	static void setLastGeofenceTriggeredPushTimestamp(Context context, int geofenceId, long lastGeofenceTriggeredPushTimestamp) {
		writeLong(context, PREFS_NAME, "lastGeofenceTriggeredPushTimestamp_" + geofenceId, lastGeofenceTriggeredPushTimestamp);
	}

	static String getLastCheckIn(Context context) {
		return readString(context, PREFS_NAME, "lastCheckIn", "");
	}

	static void setLastCheckIn(Context context, String checkin) {
		writeString(context, PREFS_NAME, "lastCheckIn", checkin);
	}

	/**
	 * Empty string default, so a missing token is seen as "" rather than null.
	 */
	public static String getToken(Context context) {
		return readString(context, PREFS_NAME, "token", "");
	}

	static void setToken(Context context, String token) {
		writeString(context, PREFS_NAME, "token", token);
	}
	
	public static String getUserId(Context context) {
		return readString(context, PREFS_NAME, "user_ID", "");
	}

	public static void setUserId(Context context, String myUserId) {
		writeString(context, PREFS_NAME, "user_ID", myUserId);
	}

	/**
	 * The default is computed by MMM.getDefaultCountryCode on every call, even when a stored value
	 * exists, and is used only when the key is absent.
	 */
	public static String getCountryCode(Context context) {
		return readString(context, PREFS_NAME, "countryCode", MMM.getDefaultCountryCode());
	}

	public static void setCountryCode(Context context, String myCountryCode) {
		writeString(context, PREFS_NAME, "countryCode", myCountryCode);
	}

	public static String getLanguageCode(Context context) {
		return readString(context, PREFS_NAME, "languageCode", MMM.getDefaultLanguageCode());
	}

	public static void setLanguageCode(Context context, String myLanguageCode) {
		writeString(context, PREFS_NAME, "languageCode", myLanguageCode);
	}

	public static int getTimezoneOffset(Context context) {
		return readInt(context, PREFS_NAME, "timezone", MMM.getDefaultTimezoneOffset());
	}

	public static void setTimezoneOffset(Context context, int myTimezone) {
		writeInt(context, PREFS_NAME, "timezone", myTimezone);
	}

	/**
	 * Goes through readDouble, which stores a float: for a latitude near 48 the float step is
	 * about 0.000004 degrees, so finer precision is lost.
	 */
	public static double getLocationLatitude(Context context) {
		return readDouble(context, PREFS_NAME, "locationLatitude", 0.0);
	}

	public static void setLocationLatitude(Context context, double myLocationLatitude) {
		writeDouble(context, PREFS_NAME, "locationLatitude", myLocationLatitude);
	}

	public static double getLocationLongitude(Context context) {
		return readDouble(context, PREFS_NAME, "locationLongitude", 0.0);
	}

	public static void setLocationLongitude(Context context, double myLocationLongitude) {
		writeDouble(context, PREFS_NAME, "locationLongitude", myLocationLongitude);
	}

	/**
	 * The 0 default is not a valid Android resource id, so it marks that none has been stored.
	 */
	public static int getIconResourceId(Context context) {
		return readInt(context, PREFS_NAME, "iconResourceId", 0);
	}

	public static void setIconResourceId(Context context, int myIconResourceId) {
		writeInt(context, PREFS_NAME, "iconResourceId", myIconResourceId);
	}

	public static boolean isSoundEnabled(Context context) {
		return readBoolean(context, PREFS_NAME, "soundEnabled", true);
	}

	public static void setSoundEnabled(Context context, boolean mySoundEnabled) {
		writeBoolean(context, PREFS_NAME, "soundEnabled", mySoundEnabled);
	}

	public static boolean isVibrationEnabled(Context context) {
		return readBoolean(context, PREFS_NAME, "vibrationEnabled", true);
	}

	public static void setVibrationEnabled(Context context, boolean myVibrationEnabled) {
		writeBoolean(context, PREFS_NAME, "vibrationEnabled", myVibrationEnabled);
	}
	
	/**
	 * The default is computed in int arithmetic, 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which
	 * fits in an int before widening to long.
	 */
	public static long getInboxPushValidityTimeOffset(Context context) {
		return readLong(context, PREFS_NAME, "inboxPushValidityTimeOffset", 7 * 24 * 60 * 60 * 1000);	// Default value: push lasts in inbox for 7 days
	}

	public static void setInboxPushValidityTimeOffset(Context context, long offsetInMilliseconds) {
		writeLong(context, PREFS_NAME, "inboxPushValidityTimeOffset", offsetInMilliseconds);
	}
	
	public static boolean getTrackSignificantLocationUpdates(Context context) {
		return readBoolean(context, PREFS_NAME, "trackSignificantLocationUpdates", true);
	}

	public static void setTrackSignificantLocationUpdates(Context context, boolean myTrackSignificantLocationUpdates) {
		writeBoolean(context, PREFS_NAME, "trackSignificantLocationUpdates", myTrackSignificantLocationUpdates);
	}

	/**
	 * Default is 5 * 60 * 1000 = 300,000 ms.
	 */
	public static long getGeofenceWaitingTimeToRepeatCampaign(Context context) {
		return readLong(context, PREFS_NAME, "geofenceWaitingTimeToRepeatCampaign", 5 * 60 * 1000);	// Default value: campaign can repeat every 5 minutes
	}

	public static void setGeofenceWaitingTimeToRepeatCampaign(Context context, long offsetInMilliseconds) {
		writeLong(context, PREFS_NAME, "geofenceWaitingTimeToRepeatCampaign", offsetInMilliseconds);
	}
	
	/**
	 * Stored as a packed ARGB int; the default Color.WHITE is opaque white.
	 */
	public static int getLedColor(Context context) {
		return readInt(context, PREFS_NAME, "ledARGB", Color.WHITE);
	}
	
	public static void setLedColor(Context context, int myLedARGB) {
		writeInt(context, PREFS_NAME, "ledARGB", myLedARGB);
	}

	public static boolean isLightEnabled(Context context) {
		return readBoolean(context, PREFS_NAME, "lightEnabled", true);
	}

	public static void setLightEnabled(Context context, boolean myLightEnabled) {
		writeBoolean(context, PREFS_NAME, "lightEnabled", myLightEnabled);
	}
	

	// Shared Preferences Helper functions
	
	private static String readString(Context context, String fileName, String key, String defaultValue) {

		// getSharedPreferences returns the process-wide instance for a given name, so reopening
		// the file on every call does not re-read it each time.
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	private static boolean readBoolean(Context context, String fileName, String key, boolean defaultValue) {

		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Booleans live on disk as ints: only a stored 1 reads true and any other int reads false,
		// and the default is first mapped to 1 or 0.
		return (settings.getInt(key, defaultValue ? 1 : 0) == 1);
	}

	private static double readDouble(Context context, String fileName, String key, double defaultValue) {

		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// The float widens to double on return, so a value written as 0.1 reads back as
		// 0.10000000149011612.
		return settings.getFloat(key, (float) defaultValue);
	}

	private static int readInt(Context context, String fileName, String key, int defaultValue) {

		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
	}

	private static long readLong(Context context, String fileName, String key, long defaultValue) {

		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getLong(key, defaultValue);
	}

	private static void writeString(Context context, String fileName, String key, String data) {

		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, data);
		// commit writes to disk before returning, so the value is persisted once the setter
		// returns; its boolean result is not checked.
		editor.commit();
	}

	private static void writeBoolean(Context context, String fileName, String key, boolean data) {

		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Written as 1 or 0 to match readBoolean.
		editor.putInt(key, data ? 1 : 0);
		editor.commit();
	}

	private static void writeDouble(Context context, String fileName, String key, double data) {

		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Narrowed to float before storing, matching readDouble.
		editor.putFloat(key, (float) data);
		editor.commit();
	}

	private static void writeInt(Context context, String fileName, String key, int data) {

		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, data);
		editor.commit();
	}

	private static void writeLong(Context context, String fileName, String key, long data) {

		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Same synchronous commit as the other writers.
		editor.putLong(key, data);
		editor.commit();
	}
}
