/*
 * Singleton that runs push messages, an inbox, pull messages and location-triggered campaigns,
 * keeping its state in MMMSavedPreferences and a local SQLite database. onMessage drops any repeat
 * seen within 24 hours by SHA-1 hash, then shows a notification, runs a silent command or saves a
 * geofence campaign. Groups and zones come from pushes, the inbox-and-geofences endpoint or
 * Lottusse content. refreshGeofenceData prunes them, checks in and calls startMonitoringRegions,
 * which registers up to 20 zones closest to the saved location with Play Services or the beacon
 * manager. Network work runs on a thread pool and listener callbacks are posted to the main
 * looper; init must run first, as most methods read the context it stores.
 */
package com.draderen.library.mmm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.draderen.library.lottusse.Lottusse;
import com.draderen.library.lottusse.LottusseListener;
import com.draderen.library.lottusse.LottusseStructuredContent;
import com.draderen.library.lottusse.LottusseUpdateResult;
import com.draderen.library.lottusse.LottusseUpdateStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MMM is the main mobile messaging library class.
 * <p/>
 * You should never create an instance of this class directly, instead you should call getInstance().
 * <p/>
 * Once you get your instance you should call setStagingEnabled() if you need to use the staging environment.
 * <p/>
 * You should now call init() to initialize the library with your settings.
 * <p/>
 * You can add MMMListener(s) or MMMPullMessagesListener(s) now.
 * <p/>
 * If you want to use Geofences or Beacons you should now call enableGeofencesWithLottusseInstance() or enableGeofencesWithoutLottusse().
 * <p/>
 * To start using the push service on the background you should call updateMMMRegistrationStatus().
 * Make sure you have the MMMListener added before calling this method so you can get all the callbacks.
 * <p/>
 * To manually register for push notifications call registerForPushNotifications().
 * <p/>
 * To manually unregister from push notifications call unregisterForPushNotifications().
 * <p/>
 * Other methods are available to control the library.
 */

@SuppressWarnings("WeakerAccess")
public class MMM implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        LottusseListener,
        BeaconConsumer,
        MonitorNotifier {

    /**
     * Sent as the mmm_version tag through String.valueOf, which turns this float into "1.5";
     * getMMMVersion uses the string constant below instead.
     */
    public static final float SERVER_VERSION = (float) 1.5;

    /**
     * getMMMVersion returns this, with " Staging" appended while the staging flag is on.
     */
    public static final String MMM_VERSION = "1.5";

    /**
     * sendCheckin returns the server's response_status as its own result, so a server status of 0
     * lands on R_OK and any other server status passes through unchanged next to these codes.
     */
    public static final int R_OK = 0; //NO ERROR. EVERYTHING OK
    public static final int R_ERROR_INVALID_ENTRY = -1; //INVALID INPUT VALUES
    public static final int R_ERROR_INVALID_KEY = -2; //REQUEST API KEY=SHA1 DOES NOT MATCH
    public static final int R_ERROR_HTTP_REQUEST = -3; //SERVER RESPONSE IS NOT 200, INTERNET CONNECTIVITY PROBLEM
    public static final int R_ERROR_PARSING = -4; //JSON RESPONSE COULD NOT BE PARSED
    public static final int R_ERROR_TIMEOUT = -5; //CONNECTION TIMEOUT
    public static final int R_ERROR_CONNECTIVITY = -6; //CONNECTIVITY ERROR
    public static final int R_ERROR_EXCEPTION = -7; //SOME EXCEPTION HAS HAPPENED
    /**
     * sendCheckin returns this when the built JSON equals the last accepted one and less than
     * seven days have passed; checkinInBackground treats it as neither success nor error and tells
     * no listener.
     */
    public static final int R_DUPLICATED_CHECKIN = -101; //DUPLICATED CHECKIN

    /**
     * showNotification writes these extras into the launch intent and checkPushInIntentExtras
     * reads them back; a bundle only counts as a push when the campaign id extra is non-zero.
     */
    public static final String INTENT_EXTRA_SHORTMESSAGE = "mmm.shortmessage";
    public static final String INTENT_EXTRA_SCREENID = "mmm.screenid";
    public static final String INTENT_EXTRA_SCREENDATA = "mmm.screendata";
    public static final String INTENT_EXTRA_CAMPAIGNID = "mmm.campaignid";

    /**
     * Reserved screen ids that setScreenToLauchForID refuses. 1001 makes showNotification open the
     * screen data as a web address; 1002 to 1004 are handled by handleSilentPush as commands.
     */
    public static final int SCREENID_SPECIAL_OPENURL = 1001;
    public static final int SCREENID_SPECIAL_DELETECAMPAIGN = 1002;
    public static final int SCREENID_SPECIAL_DELETEGEOFENCECAMPAIGN = 1003;
    public static final int SCREENID_SPECIAL_UPDATELOTTUSSE = 1004;

    /**
     * Created by the first getInstance call and kept for the life of the process; nothing in this
     * class resets it.
     */
    private static MMM instance = null;

    /**
     * Set by init; database helpers, preference reads, the Play Services client and the beacon
     * manager all use it, so init must run before any of them.
     */
    private Context context;

    /**
     * Null unless enableGeofencesWithLottusseInstance got an instance. While null, zones are only
     * saved from campaigns without a group name, and updateLottusseAndRegions refreshes directly
     * without waiting for Lottusse.
     */
    private Lottusse lottusse;
    /**
     * Both listener lists are walked on the main looper by every posted callback; the add methods
     * keep each listener at most once by equals.
     */
    private List<MMMListener> listeners = new ArrayList<>();
    private List<MMMPullMessagesListener> pullMessageListeners = new ArrayList<>();

    /**
     * Maps a screen id from a push to the Activity class to launch; created lazily by
     * getScreenClasses, so a lookup before any mapping returns null.
     */
    private SparseArray<Class<?>> screenClasses;

    /**
     * In-memory copy of the MMMCustomTags preferences file, loaded by init and kept in step by
     * setCustomTag; sent with each check-in under tags.
     */
    private Map<String, String> customTags = new HashMap<>();

    private boolean stagingEnabled = false;
    /**
     * Set by either enable method; onConnected, onBeaconServiceConnect and onLocationChanged skip
     * their geofence work until it is true.
     */
    private boolean geofencingEnabled = false;
    /**
     * True while a Lottusse refresh started by updateLottusseAndRegions(true) is awaited;
     * lottusseUpdateFinished passes it on as the success flag and saveLottusseGeofenceGroups sets
     * it back to false.
     */
    private boolean lottusseUpdatePending = false;
    /**
     * Wall-clock milliseconds of the last location change that caused a refresh; starting at 0
     * lets the first onLocationChanged through.
     */
    private long lastLocationUpdate = 0;

    /**
     * Checked and set by checkinInBackground, so a check-in that starts while another is marked
     * running is skipped rather than queued.
     */
    private boolean checkinInProgress = false;
    /**
     * Same guard for fetchInboxAndGeofencesAsync.
     */
    private boolean inboxUpdateInProgress = false;

    /**
     * Set by appDidEnterForeground; the next checkinInBackground task clears it and starts
     * fetchInboxAndGeofencesAsync, whether or not its own check-in ran.
     */
    boolean updatePendingAfterCheckin = false;
    /**
     * Sent as active "1" or "0" in each check-in; init and appDidEnterForeground set it,
     * appWillEnterBackground and onTerminate clear it.
     */
    private boolean appInForeground = false;

    /**
     * Rebuilt on each startMonitoringRegions run: geofences holds the Play Services fences and
     * beaconRegions the beacon regions picked from the closest zones.
     */
    private ArrayList<Geofence> geofences;
    private ArrayList<Region> beaconRegions;
    /**
     * Stays null unless geofencing is enabled on a device with Bluetooth LE, which is why each
     * beacon path checks it first.
     */
    private BeaconManager beaconManager = null;

    /**
     * Built lazily by getGoogleApiClient with this object as connection listener, so each
     * successful connect ends in onConnected, which resumes any pending geofence step.
     */
    private GoogleApiClient googleApiClient;

    //Special GMS related things
    private PendingIntent geofencePendingIntent;
    /**
     * Request ids (the old ri numbers of non-beacon zones) collected by startMonitoringRegions so
     * removeGeofences can unregister them before the renumbered set is added.
     */
    private ArrayList<String> geofenceIdsToRemove;
    private LocationRequest locationRequest;

    /**
     * Both flags are raised together at the start of startMonitoringRegions and lowered separately
     * by clearGeofenceRequest and clearBeaconRequest; a new run starts only when both are down.
     */
    private boolean geofenceRequestInProgress = false;
    private boolean beaconRequestInProgress = false;

    /**
     * Records which step of the current geofence request is still to come, so onConnected or
     * onGeofenceRemoveDone can continue it after an asynchronous connect or removal.
     */
    private GEOFENCE_REQUEST_TYPE geofenceRequestType = GEOFENCE_REQUEST_TYPE.NONE;
    /**
     * Same role for beacons: onBeaconServiceConnect and onBeaconRequestDone read it to choose the
     * next step.
     */
    private BEACON_REQUEST_TYPE beaconRequestType = BEACON_REQUEST_TYPE.NONE;

    SparseArray<Class<?>> getScreenClasses() {
        if (screenClasses == null) {
            screenClasses = new SparseArray<>();
        }
        return screenClasses;
    }

    /**
     * Returns null for an unmapped id, which makes showNotification fall back to the default
     * activity stored by init.
     */
    Class<?> getScreenClass(int screenId) {
        return getScreenClasses().get(screenId);
    }

    /**
     * Gets the singleton instance of the library.
     *
     * @return The singleton instance.
     */
    public static MMM getInstance() {
        // Lazy creation: the first call builds the instance, which stays unconfigured until init
        // is called on it.
        if (instance == null) {
            instance = new MMM();
        }
        return instance;
    }

    private MMM() {

    }

    Context getContext() {
        return context;
    }

    /**
     * Defines whether to use the staging environment or no.
     *
     * @param enabled Set to true if you want to use the staging environment
     */
    public void setStagingEnabled(boolean enabled) {
        stagingEnabled = enabled;
    }

    /**
     * Gets the current use of staging state.
     *
     * @return True if the library is configured to use the staging environment
     */
    public boolean isStagingEnabled() {
        return stagingEnabled;
    }

    /**
     * Gets the current version of the MMM library used.
     *
     * @return The current MMM library's version
     */
    public String getMMMVersion() {
        return stagingEnabled ? MMM_VERSION + " Staging" : MMM_VERSION;
    }

    /**
     * Initialize the library. Call this method from your application's onCreate().
     *
     * @param context                            Your Application context.
     * @param iconResourceId            The id of the resource of your icon to be used in the push notifications.
     * @param defaultActivityToLoad Your default initial activity to load if push notification contains no screen id or an invalid one.
     * @param apiKey                             Your secret key to use the MMM platform.
     * @param appNameToShowInNotifications       The name of your application that will be show in the "from" value in the push notifications.
     */
    public void init(Context context, int iconResourceId, Class<?> defaultActivityToLoad, String apiKey, String appNameToShowInNotifications) {

        this.context = context;

        // showNotification reads the icon, app name and default activity back from these
        // preferences, so they must be stored here before any push arrives.
        MMMSavedPreferences.setApiKey(context, apiKey);
        MMMSavedPreferences.setAppName(context, appNameToShowInNotifications);
        // Only the class name is stored; showNotification turns it back into a class with
        // Class.forName and logs the error if the class cannot be found.
        MMMSavedPreferences.setDefaultActivityToLoad(context, defaultActivityToLoad.getName());
        MMMSavedPreferences.setIconResourceId(context, iconResourceId);

        MMMSavedPreferences.getMID(context);

        // Loads every saved custom tag into memory; the unchecked cast relies on each stored value
        // being a String, which holds for the values setCustomTag writes.
        SharedPreferences customTagsPreferences = context.getSharedPreferences("MMMCustomTags", Context.MODE_PRIVATE);
        Map<String, String> allEntries = (Map<String, String>) customTagsPreferences.getAll();
        customTags.putAll(allEntries);

        // Starts in the foreground state, so a check-in sent straight after init reports active as
        // "1".
        appInForeground = true;
    }

    /**
     * Add a MMMListener to the list of listeners of the library.
     *
     * @param listener Your MMMListener to add.
     */
    public void addMMMListener(MMMListener listener) {
        // A listener already present by equals is ignored, so each one receives each callback
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Remove a MMMListener to the list of listeners of the library.
     *
     * @param listener Your MMMListener to remove.
     */
    public void removeMMMListener(MMMListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Removes all listeners from the library.
     */
    public void removeAllMMMListener() {
        listeners.clear();
    }

    /**
     * Add a MMMPullMessagesListener to the list of listeners of the library.
     *
     * @param listener The MMMPullMessagesListener to add.
     */
    public void addMMMPullMessagesListener(MMMPullMessagesListener listener) {
        if (!pullMessageListeners.contains(listener)) {
            pullMessageListeners.add(listener);
        }
    }

    /**
     * Removes a MMMPullMessagesListener from the list of listeners of the library.
     *
     * @param listener The MMMPullMessagesListener to remove.
     */
    public void removeMMMPullMessagesListener(MMMPullMessagesListener listener) {
        if (pullMessageListeners.contains(listener)) {
            pullMessageListeners.remove(listener);
        }
    }

    /**
     * Removes all pull messages listeners from the library.
     */
    public void removeAllMMMPullMessagesListener() {
        pullMessageListeners.clear();
    }

    /**
     * Enables the geofence/beacon services if you don't want to use Lottusse to get your geofences/beacons from.
     */
    public void enableGeofencesWithoutLottusse() {
        // Takes the same path as the Lottusse variant with a null instance: zones then come only
        // from campaigns without a group name, and refreshes skip the Lottusse round trip.
        enableGeofencesWithLottusseInstance(null);
    }

    /**
     * Enables the geofence/beacon services if you want to use Lottusse to get your geofences/beacons from.
     *
     * @param lottusseInstance Your Lottusse instance you use in the project. Make sure you initialized this correctly, since this library
     *                         will use this instance to fetch geofence data.
     */
    public void enableGeofencesWithLottusseInstance(Lottusse lottusseInstance) {

        // Set first so callbacks from the beacon bind or the client connect below already see
        // geofencing as on.
        geofencingEnabled = true;

        // Beacon monitoring needs API 18 and Bluetooth LE; without them beaconManager stays null
        // and only Play Services geofences are used.
        if (isBeaconSupported()) {

            beaconManager = BeaconManager.getInstanceForApplication(context);
            // Registers a parser for the given layout string; the beacon manager only recognizes
            // beacons matching a registered layout.
            beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
            // Together with the next line this gives background scans of 10 seconds once a minute.
            beaconManager.setBackgroundBetweenScanPeriod(60 * 1000); //Set to 1 minute
            beaconManager.setBackgroundScanPeriod(10 * 1000); // 10 seconds
            // Binding is asynchronous; onBeaconServiceConnect runs once the service is ready and
            // applies whatever beacon request is pending by then.
            beaconManager.bind(this);

        }

        lottusse = lottusseInstance;
        if (lottusse != null) {
            // Registers for lottusseUpdateFinished so refreshed group contents get written into
            // the zone table.
            lottusse.addLottusseListener(this);
        }
        // Runs applyLottusseUpdate with no result and success true: saves current Lottusse content
        // for every known group, then prunes data, checks in and starts region monitoring.
        updateLottusse();

        // The connect leads to onConnected, which starts location updates and resumes any geofence
        // request queued by the refresh above.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            if (!getGoogleApiClient().isConnected()) {
                getGoogleApiClient().connect();
            }
        }

    }


    public BeaconManager getBeaconManager() {
        return beaconManager;
    }

    /**
     * One client for the process, with only LocationServices added; callers check isConnected and
     * call connect, and requests issued before the connection completes are resumed from
     * onConnected.
     */
    GoogleApiClient getGoogleApiClient() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
        }
        return googleApiClient;
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so all
     * fences added and removed later deliver to GeofenceIntentService.
     */
    PendingIntent getGeofencePendingIntent() {
        if (geofencePendingIntent == null) {
            Intent intent = new Intent(context, GeofenceIntentService.class);
            geofencePendingIntent = PendingIntent.getService(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return geofencePendingIntent;
    }

    /**
     * Passive updates: PRIORITY_NO_POWER only delivers fixes that other apps request, further
     * filtered to moves of at least 500 metres.
     */
    LocationRequest getLocationRequest() {
        if (locationRequest == null) {
            locationRequest = LocationRequest.create();

            locationRequest.setPriority(LocationRequest.PRIORITY_NO_POWER).setSmallestDisplacement(500);
            // A little under five minutes
            locationRequest.setFastestInterval(295000);
        }
        return locationRequest;
    }

    /**
     * Checks the extras of an intent for the right extras of MMM push notification and calls the corresponding callback.
     *
     * @param intent The extras of an Intent, usually the extras of the intent your activity was called with (getIntent().getExtras()).
     *               This value can be null.
     * @return True if an intent containing a push message was found. False otherwise.
     */
    public boolean checkPushInIntentExtras(Bundle intent) {

        // Returns false for a null bundle or one whose campaign id extra is missing or 0; screen
        // id and data are passed on as found, 0 or null when absent.
        boolean foundMMMPush = false;

        if (intent != null) {

            String shortMessage = intent.getString(INTENT_EXTRA_SHORTMESSAGE);
            int screenId = intent.getInt(INTENT_EXTRA_SCREENID, 0);
            String screenData = intent.getString(INTENT_EXTRA_SCREENDATA);
            int campaignId = intent.getInt(INTENT_EXTRA_CAMPAIGNID, 0);

            if (campaignId != 0) {

                foundMMMPush = true;

                MMMCampaign.markCampaignAsRead(campaignId);

                for (MMMListener delegate : listeners) {
                    delegate.mmmUserClickedPushNotificationFromMMM(shortMessage, screenId, screenData, campaignId);
                }

            }
        }

        return foundMMMPush;
    }

    /**
     * Configures the notifications active state.
     *
     * @param sound    Defines if notifications should make a sound or not.
     * @param vibrate  Defines if notifications should vibrate or not.
     * @param light    Defines if notifications should light the LED or not.
     * @param ledColor LED Color
     */
    public void configureNotifications(boolean sound, boolean vibrate, boolean light, int ledColor) {
        // Stored rather than applied; showNotification reads these flags and the LED color on
        // every push.
        MMMSavedPreferences.setSoundEnabled(context, sound);
        MMMSavedPreferences.setVibrationEnabled(context, vibrate);
        MMMSavedPreferences.setLightEnabled(context, light);
        MMMSavedPreferences.setLedColor(context, ledColor);
    }

    /**
     * Configures the default country, language and timezone offset of this device.
     *
     * @param countryCode  Lowercase ISO 3166-1 alpha-2 country code of the country the user is currently in. E.g. "us" used for United States, "it" used for Italy
     * @param languageCode Lowercase ISO 639-1 language code of the language the user is most comfortable with. E.g. "en" used for English, "es" used for Spanish
     * @param timezone     The timezone offset the user is currently affected by. E.g. 180 used for UTC+3, -120 used for UTC-2
     */
    public void configureZone(String countryCode, String languageCode, int timezone) {
        // Sent as country, language and timezone in the next check-in; nothing is sent here, but a
        // change makes the check-in JSON differ so it is not skipped as a duplicate.
        MMMSavedPreferences.setCountryCode(context, countryCode);
        MMMSavedPreferences.setLanguageCode(context, languageCode);
        MMMSavedPreferences.setTimezoneOffset(context, timezone);
    }

    /**
     * Generates the URL parameters of a campaign to be used with Google Analytics.
     *
     * @param campaignId The ID of the campaign
     * @return The complete and correct URL parameters
     */
    public static String generateCampaignUrlFromCampaignId(String campaignId) {
        // For campaign id "7" this gives "utm_campaign=7&utm_source=MMM&utm_medium=Android"; the
        // id is not URL-encoded.
        return "utm_campaign=" + campaignId + "&utm_source=MMM&utm_medium=Android";
    }

    /**
     * Gets the device's default country code.
     *
     * @return The country code
     */
    public static String getDefaultCountryCode() {
        // Locale.getCountry gives the upper-case form, for example "US".
        return Locale.getDefault().getCountry();
    }

    /**
     * Gets the device's default language code.
     *
     * @return The language code
     */
    public static String getDefaultLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Gets the device's default timezone offset.
     *
     * @return The timezone offset value
     */
    public static int getDefaultTimezoneOffset() {
        // Offset in minutes at the current instant, so daylight saving is included: UTC+3 gives
        // 10,800,000 ms / 60000 = 180, UTC-2 gives -120.
        return (int) (TimeZone.getDefault().getOffset(new Date().getTime()) / (double) 60000);
    }

    /**
     * Use this method to configure which screen should be launched given a screen ID received on a push message.
     *
     * @param screenId         the screen ID you want to map
     * @param activityToLaunch the Activity to launch for the given valid screen ID
     */
    public void setScreenToLauchForID(int screenId, Class<?> activityToLaunch) {
        // Rejects the four reserved ids so no mapping can take over the special handling in
        // showNotification and handleSilentPush.
        if (screenId == SCREENID_SPECIAL_OPENURL || screenId == SCREENID_SPECIAL_DELETECAMPAIGN || screenId == SCREENID_SPECIAL_DELETEGEOFENCECAMPAIGN || screenId == SCREENID_SPECIAL_UPDATELOTTUSSE) {
            throw new IllegalArgumentException("Can't use reserved screen ID");
        }
        getScreenClasses().put(screenId, activityToLaunch);
    }


    /**
     * Gets all custom tag values and built-in values set to this device as a Map.
     * You can use this method to know the current configuration.
     *
     * @return A Map containing all custom tag values
     */
    public Map<String, String> getCustomTagsAsMap() {
        // Custom tags are copied first, then the four built-ins are written through getCustomTag.
        // That method returns a stored custom tag of the same name before computing a built-in, so
        // a custom app_version replaces the real one; app_version maps to null if the package
        // lookup fails.
        Map<String, String> finalCustomTagMap = new HashMap<>();
        finalCustomTagMap.putAll(customTags);
        finalCustomTagMap.put("app_version", getCustomTag("app_version"));
        finalCustomTagMap.put("mmm_version", getCustomTag("mmm_version"));
        finalCustomTagMap.put("os_version", getCustomTag("os_version"));
        finalCustomTagMap.put("loc_enabled", getCustomTag("loc_enabled"));
        return finalCustomTagMap;
    }

    /**
     * @param tagName the name of the tag to return
     * @return The value of the tag or null if tag not found
     */
    public String getCustomTag(String tagName) {
        if (tagName == null) {
            throw new IllegalArgumentException("Custom tag key must be a String");
        }
        String tagValue = customTags.get(tagName);

        if (tagValue == null) {
            // Each built-in can be replaced by a fake value from MMMSavedPreferences, used only
            // when faking is enabled and the fake is non-null.
            if (tagName.equals("app_version")) {
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    tagValue = MMMSavedPreferences.getFakeAppVersion(context);
                    if (!MMMSavedPreferences.isFakingEnabled(context) || tagValue == null) {
                        tagValue = pInfo.versionName;
                    }
                } catch (Exception e) {
                    tagValue = null;
                }
            } else if (tagName.equals("mmm_version")) {
                tagValue = MMMSavedPreferences.getFakeMMMVersion(context);
                if (!MMMSavedPreferences.isFakingEnabled(context) || tagValue == null) {
                    tagValue = String.valueOf(SERVER_VERSION);
                }
            } else if (tagName.equals("os_version")) {
                tagValue = MMMSavedPreferences.getFakeOSVersion(context);
                if (!MMMSavedPreferences.isFakingEnabled(context) || tagValue == null) {
                    // The OS release string prefixed, so a release of "9" gives "android_9".
                    tagValue = "android_" + Build.VERSION.RELEASE;
                }
            } else if (tagName.equals("loc_enabled")) {
                // Computed on every call, so each check-in reflects the current system location
                // setting.
                if (isLocationEnabled(context)) {
                    tagValue = "yes";
                } else {
                    tagValue = "no";
                }
            } else {
                tagValue = null;
            }
        }

        return tagValue;
    }


    /**
     * Adds or modifies a custom tag key/value pair to be sent in the checkin operation.
     * After adding this tag, it will NOT be sent to the MMM servers immediately. You must call updateUserInfoInMMMServer() to be done.
     * You should use this method when you need to add/modify one single tag
     *
     * @param key   Key of your custom tag. E.g. gender
     * @param value Value for your custom tag. E.g. female
     */
    public void setCustomTag(String key, String value) {

        if (key == null) {
            throw new IllegalArgumentException("Custom tag key must be a String");
        }

        // A null value deletes the tag from memory and storage; commit writes synchronously, so
        // the change is on disk when this returns.
        if (value == null) {
            customTags.remove(key);
            SharedPreferences customTagsPreferences = context.getSharedPreferences("MMMCustomTags", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = customTagsPreferences.edit();
            editor.remove(key);
            editor.commit();
        } else {
            customTags.put(key, value);
            SharedPreferences customTagsPreferences = context.getSharedPreferences("MMMCustomTags", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = customTagsPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }

    }


    /**
     * Updates the library services according to the MMMEnabled state.
     * If enabled is true, it will register with MMM's servers. Otherwise it will unregister from those servers
     */
    public void updateMMMRegistrationStatus() {
        // Replays the stored enabled flag: true re-registers with GCM and checks in with the new
        // token, false unregisters and checks in with an empty token.
        if (MMMSavedPreferences.isMMMEnabled(context)) {
            registerForPushNotifications();
        } else {
            unregisterForPushNotifications();
        }
    }


    /**
     * Enables the library to register to the MMM server and receive push notifications with it.
     * This will update the library services according to the setting having that value now.
     * After having that flag enabled, the library will always try to receive push notifications from MMM
     */
    public void registerForPushNotifications() {
        // The flag is saved before the background registration starts, so a later
        // updateMMMRegistrationStatus retries registration even if this attempt fails.
        MMMSavedPreferences.setMMMEnabled(context, true);
        MMMSavedPreferences.getMID(context);
        registerGcm();
    }


    /**
     * Makes the library to unregister from MMM's servers.
     * After this the library is not able to receive push notifications from the servers.
     */
    public void unregisterForPushNotifications() {
        // Saved before the background unregister, so updateMMMRegistrationStatus keeps the device
        // unregistered from now on.
        MMMSavedPreferences.setMMMEnabled(context, false);
        unregisterGcm();
    }


    /**
     * Updates the user's information in the MMM server.
     */
    public void updateUserInfoInMMMServer() {
        // Enabled with no saved token sends nothing, because the token is only saved after a
        // successful check-in from registerGcm; in that case updatePendingAfterCheckin also stays
        // set. Disabled always sends a check-in with an empty token.
        String token = MMMSavedPreferences.getToken(context);
        boolean enabled = MMMSavedPreferences.isMMMEnabled(context);
        if (enabled) {
            if (token != null && token.length() > 0) {
                checkinInBackground(token, enabled);
            }
        } else {
            checkinInBackground("", false);
        }
    }

    /**
     * Asynchronously updates the inbox with messages coming from pull campaigns with the given screen ID
     *
     * @param screenId the screen ID of the campaigns that should be updated
     */
    public void updatePullMessages(final int screenId) {

        // pullMessages runs on a pool thread; its result code is delivered to every pull listener
        // on the main looper together with the screen id, so listeners can tell requests for
        // different screens apart.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                final int error = pullMessages(screenId);

                if (error == R_OK) {

                    Log.d("MMM_LIBRARY", "Update pull succeded");

                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            for (MMMPullMessagesListener listenerInArray : pullMessageListeners) {
                                listenerInArray.mmmUpdatePullMessagesSuccess(screenId);
                            }
                        }
                    };

                    mainHandler.post(myRunnable);

                } else {

                    Log.d("MMM_LIBRARY", "Update pull failed with error code: " + error);

                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            for (MMMPullMessagesListener listenerInArray : pullMessageListeners) {
                                listenerInArray.mmmUpdatePullMessagesError(error, screenId);
                            }
                        }
                    };

                    mainHandler.post(myRunnable);

                }

            }
        });
    }


    /**
     * Clears the sanitycheck database enteries.
     * You can use this if you want to simulate receiving campaign after you have already received them.
     *
     * @return True if operation succeeded. False otherwise.
     */
    public boolean clearSanityCheckDatabase() {
        // With every hash removed, onMessage shows a push again even if identical content arrived
        // within the last 24 hours.
        return clearDuplicatesTable();
    }

    /**
     * Builds request&k1=v1&k2=v2&...&apiKey in the given key order and returns its SHA-1 hex; for
     * request "r", keys a and b with values "1" and "2" and key "k", the input is "r&a=1&b=2&k". A
     * key missing from json makes getString throw JSONException.
     */
    public String generateRequestHash(String request, JSONObject json, List<String> objectKeyOrder, String apiKey) throws JSONException {

        StringBuilder result = new StringBuilder(request);

        result.append("&");

        int count = objectKeyOrder.size();
        for (int i = 0; i < count; i++) {
            result.append(objectKeyOrder.get(i));
            result.append("=");
            result.append(json.getString(objectKeyOrder.get(i)));
            result.append("&");
        }

        result.append(apiKey);

        return sha1Hex(result.toString());

    }


    /**
     * Returns null for null input, and also if SHA-1 is unavailable, since the exception is
     * swallowed; the string is turned into bytes with the platform default charset.
     */
    static String sha1Hex(String source) {

        String strDigest = null;

        if (source != null) {

            byte[] bytes = source.getBytes();

            try {

                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                messageDigest.reset();
                messageDigest.update(bytes);

                byte[] messageDigestBytes = messageDigest.digest();

                StringBuilder hexString = new StringBuilder();

                for (int i = 0; i < messageDigestBytes.length; i++) {
                    // Pads bytes below 0x10: for 0x0a the high nibble gives "0", so "0" then "a"
                    // makes "0a"; for 0xab it gives "a0", nothing is added and "ab" follows. Every
                    // byte yields two digits, so a SHA-1 digest gives 40 characters.
                    if (Integer.toHexString((0xF0 & messageDigestBytes[i])).equals("0")) {
                        hexString.append("0");
                    }
                    hexString.append(Integer.toHexString((0xFF & messageDigestBytes[i])));
                }

                strDigest = hexString.toString();

            } catch (Exception e) {
                //Nothing should happen here
            }

        }

        return strDigest;
    }


    // ######### Auxiliar methods only for internal usage ###########

    static void closeQuietly(Closeable stream) {
        // Null-tolerant closes that swallow errors, used in finally blocks so a close failure
        // cannot replace the method's result.
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                //Never should happen
            }
        }
    }

    static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                //Never should happen
            }
        }
    }

    static void disconnectQuietly(HttpURLConnection conn) {
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
                //Never should happen
            }
        }
    }


    /**
     * Copies in 4 KB chunks until read returns -1; neither stream is closed here, so callers close
     * both.
     */
    static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4 * 1024];
        int numBytesRead;
        while (true) {
            numBytesRead = in.read(buffer);
            if (-1 == numBytesRead) {
                break;
            }
            out.write(buffer, 0, numBytesRead);
        }
    }


    /**
     * Runs the blocking GCM register call on a pool thread. On success listeners get the token
     * first and then a check-in sends it; the token is saved only after that check-in returns
     * R_OK. A null token or an exception reaches listeners as gcmError.
     */
    void registerGcm() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                    String regid = gcm.register("YOUR_GCM_SENDER_ID");
                    if (regid != null) {

                        Log.d("MMM_LIBRARY", "Registration to GCM done");

                        final String token = regid;

                        Handler mainHandler = new Handler(Looper.getMainLooper());

                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                for (MMMListener listenerInArray : listeners) {
                                    listenerInArray.gcmRegistrationSuccess(token);
                                }
                            }
                        };

                        mainHandler.post(myRunnable);

                        // Although this already runs on a pool thread, the check-in is queued as
                        // another task so it goes through the checkinInProgress guard like any
                        // other.
                        checkinInBackground(regid, true);

                    } else {

                        Log.e("MMM_LIBRARY", "Could not get token. Received token is null");

                        Handler mainHandler = new Handler(Looper.getMainLooper());

                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                for (MMMListener listenerInArray : listeners) {
                                    listenerInArray.gcmError("Could not get token. Received token is null");
                                }
                            }
                        };

                        mainHandler.post(myRunnable);

                    }


                } catch (Exception e) {

                    Log.e("MMM_LIBRARY", "Could not get token", e);

                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            for (MMMListener listenerInArray : listeners) {
                                listenerInArray.gcmError("Could not get token");
                            }
                        }
                    };

                    mainHandler.post(myRunnable);

                }
            }
        });
    }


    /**
     * Unregisters from GCM on a pool thread and then always sends a check-in with an empty token,
     * whether unregistering worked or threw.
     */
    void unregisterGcm() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                    gcm.unregister();

                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            for (MMMListener listenerInArray : listeners) {
                                listenerInArray.gcmUnregistrationSuccess(MMMSavedPreferences.getToken(context));
                            }
                        }
                    };

                    mainHandler.post(myRunnable);

                } catch (Exception e) {

                    Log.e("MMM_LIBRARY", "Could not unregister from GCM", e);

                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            for (MMMListener listenerInArray : listeners) {
                                listenerInArray.gcmError("Could not unregister from GCM");
                            }
                        }
                    };

                    mainHandler.post(myRunnable);

                }


                checkinInBackground("", false);
            }
        });
    }


    /**
     * Called on a pool thread from onMessage. Downloads the image, center-crops it to 114x114 and
     * shows the notification; on a non-200 reply or an image that fails before cropping, the
     * notification still appears without a large icon.
     */
    void downloadThumbnailAndNotify(String thumbUrl, final String shortMessage, final int screenId, final String screenData, final int campaignId) {

        Bitmap originalImage = null;
        Bitmap finalImage = null;

        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        HttpURLConnection urlConnection = null;

        try {

            URL url = new URL(thumbUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");

            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                inputStream = urlConnection.getInputStream();

                outputStream = new ByteArrayOutputStream();
                copyStream(inputStream, outputStream);

                byte[] data = outputStream.toByteArray();
                originalImage = BitmapFactory.decodeByteArray(data, 0, data.length);
                finalImage = cropToCenter(originalImage, 114, 114);

            }

        } catch (Exception e) {

            Log.e("MMM_LIBRARY", "downloadThumbnail", e);

            // Fall back to the uncropped image, if any
            finalImage = originalImage;

        } finally {

            closeQuietly(inputStream);
            closeQuietly(outputStream);
            disconnectQuietly(urlConnection);

        }

        // Reached in every outcome, so a failed download only loses the thumbnail, never the
        // notification.
        showNotification(shortMessage, screenId, screenData, campaignId, finalImage);

    }


    /**
     * Blocking; returns one of the R_ codes. Asks for messages of this screen id newer than the
     * stored max reception time, parses every entry, then writes them to pullcampaignsinbox in one
     * transaction.
     */
    int pullMessages(int screenId) {

        HttpURLConnection urlConnection = null;

        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {

            // The staging flag picks the base URL. last_timestamp goes in whole seconds: a stored
            // 1,500,000,000,999 ms divided by 1000.0 and truncated gives 1500000000.
            String strUrl = "" + com.pelmebex.activities.config.EnvironmentBase.host(stagingEnabled ? "http://staging.example/v1/endpoints/pullmessage" : "https://api.example/v1/endpoints/pullmessage") + "?mid=" + MMMSavedPreferences.getMID(context)
                    + "&screen_id=" + screenId
                    + "&last_timestamp=" + (long) (MMMPullMessage.getMaxReceptionTimestampForScreenId(screenId) / 1000.0);

            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");

            urlConnection.connect();

            String jsonString = "";

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                inputStream = urlConnection.getInputStream();

                outputStream = new ByteArrayOutputStream();
                copyStream(inputStream, outputStream);
                // The response body is decoded with the platform default charset.
                jsonString = new String(outputStream.toByteArray());

            } else {

                return R_ERROR_HTTP_REQUEST;

            }

            // Any failure from here on is reported as a parsing error
            try {

                // All entries are parsed before any write, so one bad entry returns
                // R_ERROR_PARSING with nothing stored.
                JSONArray messagesArray = new JSONArray(jsonString);
                int length = messagesArray.length();
                List<MMMPullMessage> pullMessageArray = new ArrayList<>();
                for (int i = 0; i < length; i++) {

                    JSONObject campaignJSON = messagesArray.getJSONObject(i);
                    MMMPullMessage pullMessage = new MMMPullMessage();

                    if (campaignJSON.has("id")) {
                        // id and screen_id are read as strings and parsed as int, so a non-numeric
                        // value throws and fails the whole batch.
                        pullMessage.messageId = Integer.parseInt(campaignJSON.getString("id"));
                    }

                    if (campaignJSON.has("title")) {
                        pullMessage.title = campaignJSON.getString("title");
                    }

                    if (campaignJSON.has("text_content")) {
                        pullMessage.body = campaignJSON.getString("text_content");
                    }

                    if (campaignJSON.has("image_url")) {
                        pullMessage.imageUrl = campaignJSON.getString("image_url");
                    }

                    if (campaignJSON.has("coupon")) {
                        pullMessage.coupon = campaignJSON.getString("coupon");
                    }

                    if (campaignJSON.has("screen_id")) {
                        pullMessage.screenId = Integer.parseInt(campaignJSON.getString("screen_id"));
                    }

                    if (campaignJSON.has("timestamp")) {
                        // Seconds from the server become milliseconds: "1500000000.5" gives
                        // 1500000000500.
                        pullMessage.sentTimestamp = (long) (Double.parseDouble(campaignJSON.getString("timestamp")) * 1000.0);
                    }

                    if (campaignJSON.has("start_date")) {
                        pullMessage.startDateTimestamp = (long) (Double.parseDouble(campaignJSON.getString("start_date")) * 1000.0);
                    }

                    if (campaignJSON.has("validity_date")) {
                        pullMessage.validityDateTimestamp = (long) (Double.parseDouble(campaignJSON.getString("validity_date")) * 1000.0);
                    }

                    // optString gives "" for a missing key, so these fields are never null even
                    // when the key is absent.
                    pullMessage.idYoutubeVideo = campaignJSON.optString("youtube_video");
                    pullMessage.phoneNumber = campaignJSON.optString("call_number");
                    pullMessage.shareEmail = campaignJSON.optString("share_email");
                    pullMessage.thumbnailSD = campaignJSON.optString("thumbnail_sd");
                    pullMessage.thumbnailHD = campaignJSON.optString("thumbnail_hd");
                    pullMessage.mainImageSD = campaignJSON.optString("mainimage_sd");
                    pullMessage.mainImageHD = campaignJSON.optString("mainimage_hd");
                    pullMessage.promotionsTileSD = campaignJSON.optString("promotions_tile_sd");
                    pullMessage.promotionsTileHD = campaignJSON.optString("promotions_tile_hd");

                    pullMessageArray.add(pullMessage);

                }


                DatabaseHelper dbHelper = null;
                SQLiteDatabase db = null;
                try {

                    dbHelper = new DatabaseHelper(context);
                    db = dbHelper.getWritableDatabase();

                    // One transaction for the batch: an exception before setTransactionSuccessful
                    // rolls back every row of it, and is only logged, so the method still returns
                    // R_OK.
                    db.beginTransaction();

                    for (MMMPullMessage campaign : pullMessageArray) {

                        ContentValues values = new ContentValues();
                        values.put("p_id", campaign.messageId);
                        // Times go back into seconds. In this table sd is the start date, not
                        // screen data as in the two campaign inbox tables.
                        values.put("ts", (long) (campaign.sentTimestamp / 1000.0));
                        values.put("sd", (long) (campaign.startDateTimestamp / 1000.0));
                        values.put("vd", (long) (campaign.validityDateTimestamp / 1000.0));
                        values.put("iu", campaign.imageUrl == null ? "" : campaign.imageUrl);
                        values.put("tit", campaign.title == null ? "" : campaign.title);
                        values.put("txt", campaign.body == null ? "" : campaign.body);
                        values.put("si", campaign.screenId);
                        values.put("yv", campaign.idYoutubeVideo == null ? "" : campaign.idYoutubeVideo);
                        values.put("cn", campaign.phoneNumber == null ? "" : campaign.phoneNumber);
                        values.put("se", campaign.shareEmail == null ? "" : campaign.shareEmail);
                        values.put("tsd", campaign.thumbnailSD == null ? "" : campaign.thumbnailSD);
                        values.put("thd", campaign.thumbnailHD == null ? "" : campaign.thumbnailHD);
                        values.put("msd", campaign.mainImageSD == null ? "" : campaign.mainImageSD);
                        values.put("mhd", campaign.mainImageHD == null ? "" : campaign.mainImageHD);
                        values.put("psd", campaign.promotionsTileSD == null ? "" : campaign.promotionsTileSD);
                        values.put("phd", campaign.promotionsTileHD == null ? "" : campaign.promotionsTileHD);
                        values.put("co", campaign.coupon == null ? "" : campaign.coupon);

                        final boolean inserted = db.insertWithOnConflict("pullcampaignsinbox", null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0;

                        if (!inserted) {
                            Log.e("MMM_LIBRARY", "Error inserting campaign");
                        }

                    }


                    db.setTransactionSuccessful();

                } catch (Exception e) {
                    Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
                } finally {

                    if (db != null) {
                        try {
                            db.endTransaction();
                        } catch (Exception e) {
                            //do nothing
                        }
                    }

                    if (dbHelper != null) {
                        try {
                            dbHelper.close();
                        } catch (Exception e) {
                            //do nothing
                        }
                    }

                }

                MMMPullMessage.saveMaxReceptionTimestampForScreenId(MMMPullMessage.getMaxReceptionTimestampForScreenId(screenId), screenId);

            } catch (Exception e) {
                return R_ERROR_PARSING;
            }

            return R_OK;

        } catch (SocketTimeoutException ste) {
            // A timeout gets its own code; unknown-host and socket errors below become
            // R_ERROR_CONNECTIVITY, anything else is logged and becomes R_ERROR_EXCEPTION.
            return R_ERROR_TIMEOUT;
        } catch (UnknownHostException uhe) {
            return R_ERROR_CONNECTIVITY;
        } catch (SocketException se) {
            return R_ERROR_CONNECTIVITY;
        } catch (Exception e) {

            Log.e("MMM_LIBRARY", "updatePullMessages", e);

            return R_ERROR_EXCEPTION;

        } finally {

            closeQuietly(inputStream);
            closeQuietly(outputStream);
            disconnectQuietly(urlConnection);

        }
    }

    /**
     * Blocking check-in that returns an R_ code or the server's response_status. Builds the
     * request JSON, skips the network when it equals the last accepted JSON and is under seven
     * days old, otherwise POSTs it and reads the status.
     */
    int sendCheckin(String token, boolean enabled) {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream2 = null;
        HttpURLConnection urlConnection = null;
        ByteArrayInputStream inputStream2 = null;


        try {

            List<String> keyOrder = new ArrayList<>();
            JSONObject json = new JSONObject();

            // The package name is replaced by a fake only when faking is enabled and a fake is
            // set; the API key below follows the same rule.
            String appName = MMMSavedPreferences.getFakePackageName(context);
            if (!MMMSavedPreferences.isFakingEnabled(context) || appName == null) {
                appName = context.getPackageName();
            }

            // keyOrder records the six fields covered by the request hash, in the order
            // generateRequestHash joins them; fields put after the key is computed are sent but
            // not hashed.
            keyOrder.add("app");
            json.put("app", appName);

            keyOrder.add("mid");
            json.put("mid", MMMSavedPreferences.getMID(context));

            keyOrder.add("token");
            // A disabled device sends an empty token whatever token was passed in.
            json.put("token", enabled ? token : "");

            keyOrder.add("lat");
            json.put("lat", String.valueOf(MMMSavedPreferences.getLocationLatitude(context)));

            keyOrder.add("long");
            json.put("long", String.valueOf(MMMSavedPreferences.getLocationLongitude(context)));

            keyOrder.add("os");
            json.put("os", "android");

            String appKey = MMMSavedPreferences.getFakeApiKey(context);
            if (!MMMSavedPreferences.isFakingEnabled(context) || appKey == null) {
                appKey = MMMSavedPreferences.getApiKey(context);
            }

            // The hash input is
            // v1/endpoints/checkin&app=..&mid=..&token=..&lat=..&long=..&os=android& followed by
            // the API key, so this line must come after those six puts and before the rest.
            json.put("key", generateRequestHash("v1/endpoints/checkin", json, keyOrder, appKey));

            json.put("timezone", String.valueOf(MMMSavedPreferences.getTimezoneOffset(context)));
            json.put("country", MMMSavedPreferences.getCountryCode(context));
            json.put("language", MMMSavedPreferences.getLanguageCode(context));
            json.put("user_id", MMMSavedPreferences.getUserId(context));
            json.put("service", "gcm");
            // Read at send time, so a change of foreground state alone makes the JSON differ and
            // forces a new check-in.
            json.put("active", appInForeground ? "1" : "0");

            // tags is attached before it is filled; JSONObject keeps the reference, so the entries
            // added below appear in the serialized output.
            JSONObject tags = new JSONObject();
            json.put("tags", tags);

            Map<String, String> jsonTags = getCustomTagsAsMap();
            Set<String> tagKeys = jsonTags.keySet();
            for (String key : tagKeys) {
                tags.put(key, jsonTags.get(key));
            }

            // The whole string is compared, so any change in location, zone settings, user id,
            // foreground state or a tag forces a send.
            String jsonString = json.toString();
            String savedJsonString = MMMSavedPreferences.getLastCheckinJsonString(context);

            long lastCheckinTimestamp = MMMSavedPreferences.getLastCheckinTimestamp(context);
            long currentTimestamp = System.currentTimeMillis();

            // 7*24*60*60*1000 = 604,800,000 ms, which fits in an int. With an unchanged JSON a
            // check-in is still resent once that much time has passed since the last accepted one.
            if (savedJsonString == null || !savedJsonString.equals(jsonString) || ((currentTimestamp - lastCheckinTimestamp) >= 7 * 24 * 60 * 60 * 1000)) {

                URL url = new URL(com.pelmebex.activities.config.EnvironmentBase.host(stagingEnabled ? "http://staging.example/v1/endpoints/checkin" : "https://api.example/v1/endpoints/checkin"));

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setInstanceFollowRedirects(true);
                urlConnection.setConnectTimeout(30 * 1000);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");
                urlConnection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");

                // The body is the exact string that was compared and, on success, saved, so the
                // stored copy matches what the server accepted.
                inputStream2 = new ByteArrayInputStream(jsonString.getBytes());

                outputStream = urlConnection.getOutputStream();

                copyStream(inputStream2, outputStream);
                outputStream.flush();

                // getOutputStream above has already opened the connection, so this connect call
                // has no further effect.
                urlConnection.connect();

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    inputStream = urlConnection.getInputStream();

                    outputStream2 = new ByteArrayOutputStream();
                    copyStream(inputStream, outputStream2);

                    int response;
                    try {
                        String jsonResponse = new String(outputStream2.toByteArray());
                        JSONObject responseJSON = new JSONObject(jsonResponse);

                        response = responseJSON.getInt("response_status");

                        // Only status 0 saves the JSON and timestamp; any other status is returned
                        // unchanged and leaves the next identical check-in free to send.
                        if (response == 0) {
                            MMMSavedPreferences.setLastCheckinJsonString(context, jsonString);
                            MMMSavedPreferences.setLastCheckinTimestamp(context, currentTimestamp);
                        }
                    } catch (Exception e) {
                        // A missing response_status or invalid JSON both give R_ERROR_PARSING.
                        return R_ERROR_PARSING;
                    }

                    return response;
                } else {

                    return R_ERROR_HTTP_REQUEST;

                }

            } else {

                return R_DUPLICATED_CHECKIN;

            }

        } catch (SocketTimeoutException ste) {
            return R_ERROR_TIMEOUT;
        } catch (UnknownHostException uhe) {
            return R_ERROR_CONNECTIVITY;
        } catch (SocketException se) {
            return R_ERROR_CONNECTIVITY;
        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "mmmCheckin", e);
            return R_ERROR_EXCEPTION;
        } finally {
            closeQuietly(inputStream2);
            closeQuietly(outputStream);
            closeQuietly(inputStream);
            closeQuietly(outputStream2);
            disconnectQuietly(urlConnection);
        }


    }


    /**
     * Blocking; returns an R_ code. Fetches push-inbox campaigns and geofence campaigns newer than
     * their stored max reception times in one GET; inbox rows are written first, then each
     * geofence campaign goes through saveGeofenceCampaign.
     */
    int fetchInboxAndGeofences() {

        HttpURLConnection urlConnection = null;

        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {

            // Both last timestamps are sent in whole seconds, truncated from the stored
            // milliseconds.
            String strUrl = "" + com.pelmebex.activities.config.EnvironmentBase.host(stagingEnabled ? "http://staging.example/v1/endpoints/inboxandgeofences" : "https://api.example/v1/endpoints/inboxandgeofences") + "?mid=" + MMMSavedPreferences.getMID(context)
                    + "&last_inbox_timestamp=" + (long) (MMMCampaign.getMaxReceptionTimestamp() / 1000.0)
                    + "&last_geofences_timestamp=" + (long) (MMMGeofenceCampaign.getMaxReceptionTimestamp() / 1000.0);

            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");

            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                inputStream = urlConnection.getInputStream();
                outputStream = new ByteArrayOutputStream();
                copyStream(inputStream, outputStream);
                String jsonString = new String(outputStream.toByteArray());

                // Any failure from here on is reported as a parsing error
                try {

                    JSONObject responseObject = new JSONObject(jsonString);

                    // optJSONArray yields null when the key is absent; the length call then throws
                    // inside this try and returns R_ERROR_PARSING. The same holds for geofences
                    // below, after the inbox rows are already saved.
                    JSONArray messagesArray = responseObject.optJSONArray("inbox");
                    int length = messagesArray.length();
                    List<MMMPullMessage> campaigns = new ArrayList<>();
                    for (int i = 0; i < length; i++) {

                        JSONObject campaignJSON = messagesArray.getJSONObject(i);
                        MMMPullMessage pullMessage = new MMMPullMessage();

                        if (campaignJSON.has("id")) {
                            pullMessage.messageId = Integer.parseInt(campaignJSON.getString("id"));
                        }

                        if (campaignJSON.has("title")) {
                            pullMessage.title = campaignJSON.getString("title");
                        }

                        if (campaignJSON.has("text_content")) {
                            pullMessage.body = campaignJSON.getString("text_content");
                        }

                        if (campaignJSON.has("image_url")) {
                            pullMessage.imageUrl = campaignJSON.getString("image_url");
                        }

                        if (campaignJSON.has("coupon")) {
                            pullMessage.coupon = campaignJSON.getString("coupon");
                        }

                        if (campaignJSON.has("screen_id")) {
                            pullMessage.screenId = Integer.parseInt(campaignJSON.getString("screen_id"));
                        }

                        if (campaignJSON.has("screen_data")) {
                            pullMessage.screenData = campaignJSON.getString("screen_data");
                        }

                        if (campaignJSON.has("timestamp")) {
                            pullMessage.sentTimestamp = (long) (Double.parseDouble(campaignJSON.getString("timestamp")) * 1000.0);
                        }

                        if (campaignJSON.has("start_date")) {
                            pullMessage.startDateTimestamp = (long) (Double.parseDouble(campaignJSON.getString("start_date")) * 1000.0);
                        }

                        if (campaignJSON.has("validity_date")) {
                            pullMessage.validityDateTimestamp = (long) (Double.parseDouble(campaignJSON.getString("validity_date")) * 1000.0);
                        }

                        campaigns.add(pullMessage);

                    }


                    DatabaseHelper dbHelper = null;
                    SQLiteDatabase db = null;
                    try {

                        dbHelper = new DatabaseHelper(context);
                        db = dbHelper.getWritableDatabase();

                        db.beginTransaction();


                        for (MMMPullMessage campaign : campaigns) {

                            ContentValues values = new ContentValues();
                            // Same columns showNotification writes through saveCampaignToInbox:
                            // body as sm, seconds in rd and vd. c_id is the key, so a campaign
                            // received again replaces its row.
                            values.put("c_id", campaign.messageId);
                            values.put("sm", campaign.body == null ? "" : campaign.body);
                            values.put("si", campaign.screenId);
                            values.put("sd", campaign.screenData == null ? "" : campaign.screenData);
                            values.put("rd", (long) (campaign.sentTimestamp / 1000.0));
                            values.put("vd", (long) (campaign.validityDateTimestamp / 1000.0));

                            final boolean inserted = db.insertWithOnConflict("pushcampaignsinbox", null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0;

                            if (!inserted) {
                                Log.e("MMM_LIBRARY", "Error inserting campaign");
                            }

                        }


                        db.setTransactionSuccessful();

                    } catch (Exception e) {
                        Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
                    } finally {

                        if (db != null) {
                            try {
                                db.endTransaction();
                            } catch (Exception e) {
                                //do nothing
                            }
                        }

                        if (dbHelper != null) {
                            try {
                                dbHelper.close();
                            } catch (Exception e) {
                                //do nothing
                            }
                        }

                    }


                    MMMCampaign.saveMaxReceptionTimestamp(MMMCampaign.getMaxReceptionTimestamp());


                    // Unlike the inbox entries, each geofence field is parsed in its own try and
                    // falls back to 0, "" or false, so one bad field does not abort the batch; ts,
                    // gf and gt must be whole seconds, as a fraction fails Long.parseLong and
                    // leaves 0.
                    JSONArray geofencesArray = responseObject.optJSONArray("geofences");
                    length = geofencesArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject campaignJSON = geofencesArray.getJSONObject(i);

                        String shortMessage = "";
                        if (campaignJSON.has("sm")) {
                            shortMessage = campaignJSON.getString("sm");
                        }

                        int screenId = 0;
                        try {
                            screenId = Integer.parseInt(campaignJSON.getString("si"));
                        } catch (Exception ignored) {
                        }

                        String screenData = "";
                        if (campaignJSON.has("sd")) {
                            screenData = campaignJSON.getString("sd");
                        }

                        int campaignId = 0;
                        try {
                            campaignId = Integer.parseInt(campaignJSON.getString("ci"));
                        } catch (Exception ignored) {
                        }

                        int geofenceVersion = 0;
                        try {
                            geofenceVersion = Integer.parseInt(campaignJSON.getString("gv"));
                        } catch (Exception ignored) {
                        }

                        // A campaign counts as geofenced only when gv is positive; gv 0 or
                        // unparsable stores it as not geofenced.
                        boolean isGeofenced = geofenceVersion > 0;
                        long receivedDate = 0;
                        try {
                            receivedDate = Long.parseLong(campaignJSON.getString("ts")) * 1000;
                        } catch (Exception ignored) {
                        }
                        long geofenceFromDate = 0;
                        try {
                            geofenceFromDate = Long.parseLong(campaignJSON.getString("gf")) * 1000;
                        } catch (Exception ignored) {
                        }
                        long geofenceToDate = 0;
                        try {
                            geofenceToDate = Long.parseLong(campaignJSON.getString("gt")) * 1000;
                        } catch (Exception ignored) {
                        }
                        boolean geofenceTriggerOnce = false;
                        try {
                            geofenceTriggerOnce = Integer.parseInt(campaignJSON.getString("go")) == 1;
                        } catch (Exception ignored) {
                        }

                        String geofenceGroupName = "";
                        if (campaignJSON.has("gg")) {
                            geofenceGroupName = campaignJSON.getString("gg");
                        }

                        double singleGeofenceLatitude = 0.0;
                        try {
                            singleGeofenceLatitude = Double.parseDouble(campaignJSON.getString("glat"));
                        } catch (Exception ignored) {
                        }

                        double singleGeofenceLongitude = 0.0;
                        try {
                            singleGeofenceLongitude = Double.parseDouble(campaignJSON.getString("glng"));
                        } catch (Exception ignored) {
                        }

                        int singleGeofenceRadius = 0;
                        try {
                            singleGeofenceRadius = Integer.parseInt(campaignJSON.getString("grad"));
                        } catch (Exception ignored) {
                        }

                        String iBeaconUUID = "";
                        if (campaignJSON.has("ib")) {
                            iBeaconUUID = campaignJSON.getString("ib");
                        }

                        // Each call notifies listeners and commits its own transaction, so
                        // campaigns saved before a later parse error stay saved.
                        saveGeofenceCampaign(receivedDate, shortMessage, screenId, screenData, campaignId, isGeofenced, geofenceVersion, geofenceFromDate, geofenceToDate, geofenceTriggerOnce, geofenceGroupName, singleGeofenceLatitude, singleGeofenceLongitude, singleGeofenceRadius, iBeaconUUID);
                    }


                    MMMGeofenceCampaign.saveMaxReceptionTimestamp(MMMGeofenceCampaign.getMaxReceptionTimestamp());

                } catch (Exception e) {
                    return R_ERROR_PARSING;
                }

                return R_OK;

            } else {

                return R_ERROR_HTTP_REQUEST;

            }

        } catch (SocketTimeoutException ste) {
            return R_ERROR_TIMEOUT;
        } catch (UnknownHostException uhe) {
            return R_ERROR_CONNECTIVITY;
        } catch (SocketException se) {
            return R_ERROR_CONNECTIVITY;
        } catch (Exception e) {

            Log.e("MMM_LIBRARY", "updatePullMessages", e);

            return R_ERROR_EXCEPTION;

        } finally {

            closeQuietly(inputStream);
            closeQuietly(outputStream);
            disconnectQuietly(urlConnection);

        }
    }


    /**
     * Entry point for a received push bundle. Every field is parsed leniently, with bad numbers
     * becoming 0 or false; a repeat seen within 24 hours only reaches duplicate listeners. Visible
     * pushes become notifications, silent pushes with gv > 0 become stored geofence campaigns, and
     * other silent pushes go to handleSilentPush.
     */
    public void onMessage(Context context, Intent intent) {

        Bundle extras = intent.getExtras();

        if (extras != null) {

            String shortMessage = extras.getString("sm");

            int screenId = 0;
            try {
                screenId = Integer.parseInt(extras.getString("si"));
            } catch (Exception ignored) {
            }

            String screenData = "";

            // A screen id of 0 or below is clamped to 0 and its screen data ignored, so screen
            // data only travels with a positive screen id.
            if (screenId > 0) {
                screenData = extras.getString("sd");
                if (screenData == null) {
                    screenData = "";
                }
            } else
                screenId = 0;

            String thumbnail = extras.getString("thumb");

            int campaignId = 0;
            try {
                campaignId = Integer.parseInt(extras.getString("ci"));
            } catch (Exception ignored) {
            }

            boolean isSilentPush = false;
            try {
                // ca equal to 1 marks a silent push; a missing or non-numeric value means a
                // visible one.
                isSilentPush = (Integer.parseInt(extras.getString("ca")) == 1);
            } catch (Exception ignored) {
            }

            int geofenceVersion = 0;
            try {
                geofenceVersion = Integer.parseInt(extras.getString("gv"));
            } catch (Exception ignored) {
            }
            boolean isGeofenced = geofenceVersion > 0;

            long receivedDate = 0;
            try {
                // Timestamps arrive in whole seconds and become milliseconds; a missing or
                // fractional ts stays 0, which saveGeofenceCampaign later replaces with the
                // current time.
                receivedDate = Long.parseLong(extras.getString("ts")) * 1000;
            } catch (Exception ignored) {
            }
            long geofenceFromDate = 0;
            try {
                geofenceFromDate = Long.parseLong(extras.getString("gf")) * 1000;
            } catch (Exception ignored) {
            }
            long geofenceToDate = 0;
            try {
                geofenceToDate = Long.parseLong(extras.getString("gt")) * 1000;
            } catch (Exception ignored) {
            }
            boolean geofenceTriggerOnce = false;
            try {
                geofenceTriggerOnce = Integer.parseInt(extras.getString("go")) == 1;
            } catch (Exception ignored) {
            }
            final String geofenceGroupName = extras.getString("gg") == null ? "" : extras.getString("gg");

            double singleGeofenceLatitude = 0.0;
            try {
                singleGeofenceLatitude = Double.parseDouble(extras.getString("glat"));
            } catch (Exception ignored) {
            }

            double singleGeofenceLongitude = 0.0;
            try {
                singleGeofenceLongitude = Double.parseDouble(extras.getString("glng"));
            } catch (Exception ignored) {
            }

            int singleGeofenceRadius = 0;
            try {
                singleGeofenceRadius = Integer.parseInt(extras.getString("grad"));
            } catch (Exception ignored) {
            }

            String iBeaconUUID = extras.getString("ib") == null ? "" : extras.getString("ib");

            Log.d("MMM_LIBRARY", "MMM SHORTMESSAGE: " + shortMessage);
            Log.d("MMM_LIBRARY", "MMM SCREEN ID: " + screenId);
            Log.d("MMM_LIBRARY", "MMM SCREEN DATA: " + screenData);
            Log.d("MMM_LIBRARY", "MMM THUMBNAIL: " + thumbnail);
            Log.d("MMM_LIBRARY", "MMM CAMPAIGN ID: " + campaignId);
            Log.d("MMM_LIBRARY", "MMM IS SILENT: " + isSilentPush);
            Log.d("MMM_LIBRARY", "MMM IS GEOFENCED: " + isGeofenced);
            Log.d("MMM_LIBRARY", "MMM GEOFENCING VERSION:  " + geofenceVersion);
            Log.d("MMM_LIBRARY", "MMM GEOFENCE FROM DATE:  " + geofenceFromDate);
            Log.d("MMM_LIBRARY", "MMM GEOFENCE TO DATE:  " + geofenceToDate);
            Log.d("MMM_LIBRARY", "MMM GEOFENCE TRIGGER ONCE:  " + geofenceTriggerOnce);
            Log.d("MMM_LIBRARY", "MMM GEOFENCE GROUP:  " + geofenceGroupName);
            Log.d("MMM_LIBRARY", "MMM SINGLE GEOFENCE LAT:  " + singleGeofenceLatitude);
            Log.d("MMM_LIBRARY", "MMM SINGLE GEOFENCE LNG:  " + singleGeofenceLongitude);
            Log.d("MMM_LIBRARY", "MMM SINGLE GEOFENCE RAD:  " + singleGeofenceRadius);
            Log.d("MMM_LIBRARY", "MMM SINGLE GEOFENCE BEACON:  " + iBeaconUUID);


            // Hashes older than 24 hours are purged first, so an old copy of this push does not
            // block it.
            deleteOldDuplicates();


            // The key covers the displayed and geofence fields but not the thumbnail, silent flag,
            // gv or received time, so pushes differing only in those count as duplicates. Message
            // "Hi", campaign 7 and every other field empty or zero give
            // "#Hi#0##7#false#0#0#false##0.0#0.0#0#".
            String stringToSaveForDuplicatesCheck = "#" + shortMessage + "#" + screenId + "#" + screenData + "#" + campaignId + "#" + isGeofenced + "#" + geofenceFromDate + "#" + geofenceToDate + "#" + geofenceTriggerOnce + "#" + geofenceGroupName + "#" + singleGeofenceLatitude + "#" + singleGeofenceLongitude + "#" + singleGeofenceRadius + "#" + iBeaconUUID;
            String duplicateCheckHash = sha1Hex(stringToSaveForDuplicatesCheck);
            // Whole seconds, matching pushTime and the 86,400-second window below.
            long timestamp = (long) (System.currentTimeMillis() / 1000.0);
            long savedTimestamp = getDuplicateTimestamp(duplicateCheckHash);

            // A first sighting records the hash and continues; a hash saved less than 86,400
            // seconds ago only notifies duplicate listeners and returns; an older saved hash lets
            // the push through without refreshing its time.
            if (savedTimestamp == 0) {
                saveDuplicateHash(duplicateCheckHash, timestamp);
            } else if (savedTimestamp > (timestamp - 24 * 60 * 60)) {

                final String shortMessageCopy = shortMessage;
                final int screenIdCopy = screenId;
                final String screenDataCopy = screenData;
                final int campaignIdCopy = campaignId;

                Handler mainHandler = new Handler(Looper.getMainLooper());

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        for (MMMListener listenerInArray : listeners) {
                            listenerInArray.mmmDuplicatedPushMessageReceived(shortMessageCopy, screenIdCopy, screenDataCopy, campaignIdCopy);
                        }
                    }
                };

                mainHandler.post(myRunnable);

                return;
            }


            // A visible push with a thumbnail URL is downloaded on a pool thread, which then shows
            // the notification; without one the notification is built right here.
            if (!isSilentPush) {

                if (thumbnail != null) {

                    final int screenIdCopy = screenId;
                    final String screenDataCopy = screenData;
                    final int campaignIdCopy = campaignId;

                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            downloadThumbnailAndNotify(thumbnail, shortMessage, screenIdCopy, screenDataCopy, campaignIdCopy);
                        }
                    });
                } else {

                    showNotification(shortMessage, screenId, screenData, campaignId, null);

                }


            } else {

                // A silent push with gv > 0 is stored as a geofence campaign and triggers a
                // Lottusse and region refresh; any other silent push is a command or a silent
                // callback.
                if (isGeofenced) {

                    handleGeofenceCampaign(receivedDate, shortMessage, screenId, screenData, campaignId, isGeofenced, geofenceVersion, geofenceFromDate, geofenceToDate, geofenceTriggerOnce, geofenceGroupName, singleGeofenceLatitude, singleGeofenceLongitude, singleGeofenceRadius, iBeaconUUID);

                } else {

                    handleSilentPush(screenId, screenData, campaignId);

                }

            }

        }

    }


    /**
     * Writes one row with received time now and validity now plus
     * MMMCampaign.getMaxValidityOffset, both in seconds: an offset of 86,400,000 ms at
     * 1,000,000,000,000 ms gives rd 1000000000 and vd 1000086400. isPull picks campaignsinbox,
     * used for silent pushes, over pushcampaignsinbox, used for notifications.
     */
    void saveCampaignToInbox(String shortMessage, int screenId, String screenData, int campaignId, boolean isPull) {

        long timestamp = System.currentTimeMillis();
        long validityOffset = MMMCampaign.getMaxValidityOffset();

        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {

            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("c_id", campaignId);
            values.put("sm", shortMessage == null ? "" : shortMessage);
            values.put("si", screenId);
            values.put("sd", screenData == null ? "" : screenData);
            values.put("rd", (long) (timestamp / 1000.0));
            values.put("vd", (long) ((timestamp + validityOffset) / 1000.0));

            // c_id is the key, so the same campaign arriving again replaces its row and refreshes
            // both dates.
            final boolean inserted = db.insertWithOnConflict(isPull ? "campaignsinbox" : "pushcampaignsinbox", null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0;

            if (!inserted) {
                Log.e("MMM_LIBRARY", "Error inserting read campaign");
            }

        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    //do nothing
                }
            }


        }

    }


    /**
     * Every silent push is first recorded in campaignsinbox with an empty message. Screen id 1002
     * or 1003 reads the campaign to delete from screenData, so "15" deletes campaign 15 and a
     * non-numeric or non-positive value does nothing; 1004 asks Lottusse for new contents; any
     * other id goes to listeners.
     */
    void handleSilentPush(final int screenId, final String screenData, final int campaignId) {

        saveCampaignToInbox("", screenId, screenData, campaignId, true);

        if (screenId == SCREENID_SPECIAL_DELETECAMPAIGN) {

            int realCampaignId = 0;
            try {
                realCampaignId = Integer.parseInt(screenData);
            } catch (Exception ignored) {
            }
            if (realCampaignId > 0) {
                MMMCampaign.deleteCampaign(realCampaignId);
            }

        } else if (screenId == SCREENID_SPECIAL_DELETEGEOFENCECAMPAIGN) {

            int realCampaignId = 0;
            try {
                realCampaignId = Integer.parseInt(screenData);
            } catch (Exception ignored) {
            }
            if (realCampaignId > 0) {
                MMMGeofenceCampaign.deleteCampaign(realCampaignId);
            }

        } else if (screenId == SCREENID_SPECIAL_UPDATELOTTUSSE) {

            if (lottusse != null) {
                try {
                    // Errors from Lottusse are ignored here; this path leaves
                    // lottusseUpdatePending as it was, and the finish arrives through
                    // lottusseUpdateFinished.
                    lottusse.updateLottusseContents();
                } catch (Exception ignored) {
                }
            }

        } else {

            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    for (MMMListener listenerInArray : listeners) {
                        listenerInArray.mmmAppReceivedSilentPushNotificationFromMMM(screenId, screenData, campaignId);
                    }
                }
            };

            mainHandler.post(myRunnable);

        }
    }


    /**
     * Scales so the image covers newWidth x newHeight, then crops the middle. For 200x100 into
     * 114x114 the factors are 0.57 and 1.14, so it scales to 228x114 and crops from x 57. The
     * input bitmap is recycled, so callers must not use it afterwards.
     */
    Bitmap cropToCenter(Bitmap bitmap, int newWidth, int newHeight) {

        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();

        float heightPercentageToZoom = (float) newHeight / (float) oldHeight;
        float widthPercentageToZoom = (float) newWidth / (float) oldWidth;


        int marginX = 0;
        int marginY = 0;

        float newDimensionX;
        float newDimensionY;

        // The larger factor wins so both dimensions reach at least the target; the overflow on the
        // long side is split evenly into the margin.
        if (widthPercentageToZoom > heightPercentageToZoom) {
            newDimensionX = newWidth;
            newDimensionY = oldHeight * widthPercentageToZoom;
            marginY = (int) ((newDimensionY - newHeight) / 2.0f);
        } else {
            newDimensionY = newHeight;
            newDimensionX = oldWidth * heightPercentageToZoom;
            marginX = (int) ((newDimensionX - newWidth) / (2.0f));
        }

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) newDimensionX, (int) newDimensionY, true);

        bitmap.recycle();

        Bitmap crop = Bitmap.createBitmap(resizedBitmap, marginX, marginY, newWidth, newHeight);

        resizedBitmap.recycle();

        return crop;

    }


    /**
     * Saves the push to pushcampaignsinbox, picks the activity (screen mapping, else the default
     * class from init, else none) and posts the notification. When no activity resolves nothing is
     * shown, even for the URL screen id, but the campaign is already saved.
     */
    void showNotification(String shortMessage, int screenId, String screenData, int campaignId, Bitmap largeIcon) {

        // This must be done always!
        saveCampaignToInbox(shortMessage, screenId, screenData, campaignId, false);

        PendingIntent pIntent;
        Class<?> activityToLaunch = null;

        long timestamp = System.currentTimeMillis();
        String appName = MMMSavedPreferences.getAppName(context);

        String defaultActivityToLoad = MMMSavedPreferences.getDefaultActivityToLoad(context);

        if (screenId != 0) {
            activityToLaunch = getScreenClass(screenId);
        }

        if (activityToLaunch == null && defaultActivityToLoad != null) {
            try {
                activityToLaunch = Class.forName(defaultActivityToLoad);
            } catch (ClassNotFoundException e) {
                Log.e("MMM_LIBRARY", "Unable to find class " + defaultActivityToLoad + " to launch for push message", e);
            }
        }


        if (activityToLaunch == null) {
            Log.w("MMM_LIBRARY", "Push received but no Activity was configured to be launched with it");
        } else {

            Intent intent;

            if (screenId == SCREENID_SPECIAL_OPENURL && screenData != null && screenData.length() > 0) {

                String nUrlToOpen = screenData;
                if (!screenData.contains("://")) {
                    nUrlToOpen = "http://" + screenData;
                }

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nUrlToOpen));

            } else {
                intent = new Intent(context, activityToLaunch);

                intent.putExtra(INTENT_EXTRA_SHORTMESSAGE, shortMessage);
                intent.putExtra(INTENT_EXTRA_SCREENID, screenId);
                intent.putExtra(INTENT_EXTRA_SCREENDATA, screenData);
                intent.putExtra(INTENT_EXTRA_CAMPAIGNID, campaignId);

                // CLEAR_TOP brings back an existing instance of the target activity by finishing
                // the activities above it, instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // Request code 0 with FLAG_UPDATE_CURRENT makes all notifications share one
            // PendingIntent whose extras are replaced by the newest push.
            pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            int defaults = 0;
            if (MMMSavedPreferences.isSoundEnabled(context)) {
                defaults = defaults | Notification.DEFAULT_SOUND;
            }
            if (MMMSavedPreferences.isVibrationEnabled(context)) {
                defaults = defaults | Notification.DEFAULT_VIBRATE;
            }

            // Lights blink 1000 ms on and 4000 ms off, but only show when the light setting adds
            // FLAG_SHOW_LIGHTS below.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(MMMSavedPreferences.getIconResourceId(context))
                    .setContentTitle(appName)
                    .setContentText(shortMessage)
                    .setTicker(shortMessage)
                    .setDefaults(defaults)
                    .setLights(MMMSavedPreferences.getLedColor(context), 1000, 4000)
                    .setWhen(timestamp)
                    .setContentIntent(pIntent);

            if (largeIcon != null) {
                mBuilder.setLargeIcon(largeIcon);
            }

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(mBuilder);
            bigTextStyle.bigText(shortMessage);

            Notification notification = bigTextStyle.build();
            notification.flags |= MMMSavedPreferences.isLightEnabled(context) ? Notification.FLAG_SHOW_LIGHTS : 0;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Fixed id 1, so each new push replaces the previous notification rather than adding
            // another.
            mNotificationManager.notify(1, notification);
        }
    }


    /**
     * Test entry that feeds a geofence campaign straight into handleGeofenceCampaign with gv 1 and
     * received date 0, which saveGeofenceCampaign turns into now.
     */
    public void simulateGeofenceReceived(String shortMessage, int screenId, String screenData, int campaignId, boolean isGeofenced, long geofenceFromDate, long geofenceToDate, boolean geofenceTriggerOnce, String geofenceGroupName, double singleGeofenceLatitude, double singleGeofenceLongitude, int singleGeofenceRadius, String iBeaconUUID) {
        int gv = 1;
        handleGeofenceCampaign(0, shortMessage, screenId, screenData, campaignId, isGeofenced, gv, geofenceFromDate, geofenceToDate, geofenceTriggerOnce, geofenceGroupName, singleGeofenceLatitude, singleGeofenceLongitude, singleGeofenceRadius, iBeaconUUID);
    }


    /**
     * Stores the campaign, then refreshes Lottusse contents with the pending flag set and
     * re-registers regions, so zones of the new campaign get monitored.
     */
    void handleGeofenceCampaign(long receivedDate, String shortMessage, int screenId, String screenData, int campaignId, boolean isGeofenced, int gv, long geofenceFromDate, long geofenceToDate, boolean geofenceTriggerOnce, String geofenceGroupName, double singleGeofenceLatitude, double singleGeofenceLongitude, int singleGeofenceRadius, String iBeaconUUID) {

        saveGeofenceCampaign(receivedDate, shortMessage, screenId, screenData, campaignId, isGeofenced, gv, geofenceFromDate, geofenceToDate, geofenceTriggerOnce, geofenceGroupName, singleGeofenceLatitude, singleGeofenceLongitude, singleGeofenceRadius, iBeaconUUID);

        updateLottusseAndRegions(true);

    }


    /**
     * Applies whatever Lottusse holds right now: with no result and success true, every group's
     * content counts as updated.
     */
    void updateLottusse() {
        applyLottusseUpdate(null, true);
    }


    /**
     * Shared tail of both Lottusse paths; zone rows must be saved before refreshGeofenceData
     * prunes groups and picks regions.
     */
    void applyLottusseUpdate(LottusseUpdateResult lurs, boolean success) {
        saveLottusseGeofenceGroups(lurs, success);
        refreshGeofenceData();
    }


    /**
     * Reads every non-empty group name, then for each fetches its Lottusse content under
     * getGeofenceGroupName and rewrites that group's zones, all in one transaction; without a
     * Lottusse instance only the flag is reset.
     */
    void saveLottusseGeofenceGroups(LottusseUpdateResult lurs, boolean success) {

        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {

            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();

            List<String> geofenceGroupsNamesToUpdate = new ArrayList<>();

            Cursor cursor = db.query("geofencegroups", new String[]{"gg"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String geofenceGroupName = cursor.getString(0);
                if (geofenceGroupName != null && geofenceGroupName.length() > 0) {
                    geofenceGroupsNamesToUpdate.add(geofenceGroupName);
                }
            }
            // The cursor is closed before the zone writes that follow in the same database.
            closeCursor(cursor);

            if (lottusse != null) {

                for (String geofenceGroupName : geofenceGroupsNamesToUpdate) {

                    LottusseUpdateStatus result = LottusseUpdateStatus.UPDATED;
                    if (lurs != null) {
                        result = lurs.globalContentUpdateResult(getGeofenceGroupName(geofenceGroupName));
                    }

                    // Groups as (success and result not UNKNOWN_CONTENT_NAME_ERROR) or result
                    // UPDATED: with no result every group is rewritten; after an unrequested
                    // refresh only groups reported UPDATED are.
                    if (success && result != LottusseUpdateStatus.UNKNOWN_CONTENT_NAME_ERROR || result == LottusseUpdateStatus.UPDATED) {
                        LottusseStructuredContent lc = lottusse.getGlobalStructuredContent(getGeofenceGroupName(geofenceGroupName));
                        if (lc != null) {
                            JSONObject jsonContents = lc.getContent();
                            saveGeofenceZones(geofenceGroupName, jsonContents.optJSONArray("geofences"), db);
                        }
                    }
                }

            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {

            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    //do nothing
                }
            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    //do nothing
                }
            }

        }

        // Reset even when the transaction failed, so a later lottusseUpdateFinished without a new
        // request counts as unrequested.
        lottusseUpdatePending = false;
    }

    /**
     * Replaces all zones of an existing group with the array's entries; a null array or unknown
     * group leaves the table untouched. Coordinates are stored in integer microdegrees and the
     * radius truncated, so lat 40.5 becomes 40500000 and rad 150.9 becomes 150.
     */
    void saveGeofenceZones(String geofenceGroupName, JSONArray geofenceZonesArray, SQLiteDatabase db) throws JSONException {
        if (geofenceZonesArray != null) {

            Cursor cursor = db.query("geofencegroups", new String[]{"gg_id"}, "gg = ?", new String[]{geofenceGroupName}, null, null, null);
            if (cursor.moveToFirst()) {
                long geofenceGroupId = cursor.getLong(0);

                // Delete then insert run inside the caller's transaction, so a JSON error rolls
                // back to the old zones instead of leaving the group empty.
                db.delete("geofencezones", "gg_id = ?", new String[]{String.valueOf(geofenceGroupId)});

                for (int i = 0; i < geofenceZonesArray.length(); i++) {

                    JSONObject geofenceZoneJSON = geofenceZonesArray.getJSONObject(i);

                    ContentValues values = new ContentValues();
                    values.put("lat", toMicroDegrees(geofenceZoneJSON.optDouble("lat", 0)));
                    values.put("lng", toMicroDegrees(geofenceZoneJSON.optDouble("lng", 0)));
                    values.put("rad", (int) geofenceZoneJSON.optDouble("rad", 0));
                    values.put("gg_id", geofenceGroupId);
                    values.put("n", geofenceZoneJSON.optString("n") == null ? "" : geofenceZoneJSON.optString("n"));
                    values.put("ib", geofenceZoneJSON.optString("ib") == null ? "" : geofenceZoneJSON.optString("ib"));

                    // The table is UNIQUE on lat, lng, rad and gg_id, so identical zones in one
                    // array collapse into one row.
                    final boolean inserted = db.insertWithOnConflict("geofencezones", null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0;

                    if (!inserted) {
                        Log.e("MMM_LIBRARY", "Error inserting geofence");
                    }

                }
            }
            closeCursor(cursor);
        }
    }


    /**
     * With a Lottusse instance the refresh finishes asynchronously in lottusseUpdateFinished,
     * which uses withLottusseUpdate as its success flag; without one the data refresh runs at
     * once.
     */
    void updateLottusseAndRegions(boolean withLottusseUpdate) {

        Log.d("MMM_LIBRARY", "Updating Lottusse and Regions");

        if (lottusse != null) {
            lottusseUpdatePending = withLottusseUpdate;
            lottusse.updateLottusseContents();
        } else {
            lottusseUpdatePending = false;
            refreshGeofenceData();
        }

    }


    /**
     * Deletes campaigns whose end time gt has passed, then groups left without a campaign along
     * with their zones, then checks in and re-registers monitored regions. Times are compared in
     * seconds.
     */
    void refreshGeofenceData() {

        long timestamp = (long) (System.currentTimeMillis() / 1000.0);

        // Delete old campaigns
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {

            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            db.delete("geofencecampaigns", "gt < ?", new String[]{String.valueOf(timestamp)});

            // LEFT JOIN keeps groups without campaigns so their count comes out 0.
            final Cursor cursor = db.rawQuery("SELECT g.`gg_id` as gg_id, count(c.`c_id`) as camp_count FROM geofencegroups as g left join geofencecampaigns as c on (c.`gg_id` = g.`gg_id`) group by g.`gg_id`", null);

            while (cursor.moveToNext()) {
                final int geofenceGroupId = cursor.getInt(cursor.getColumnIndex("gg_id"));
                final int campaignCount = cursor.getInt(cursor.getColumnIndex("camp_count"));
                if (campaignCount == 0) {
                    db.delete("geofencezones", "gg_id = ?", new String[]{String.valueOf(geofenceGroupId)});
                    db.delete("geofencegroups", "gg_id = ?", new String[]{String.valueOf(geofenceGroupId)});
                }
            }
            closeCursor(cursor);

        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    //do nothing
                }
            }

        }

        // sendCheckin skips this when its JSON is unchanged and recent, so a refresh without
        // changes costs no request.
        updateUserInfoInMMMServer();
        startMonitoringRegions();
    }


    /**
     * Handles a Play Services entry event: for each fence the saved location may move to its zone
     * and its campaigns fire; one refresh then follows with false, so the Lottusse finish only
     * saves groups reported UPDATED.
     */
    void onGeofencesEntered(List<Geofence> geofencingEvent) {
        for (Geofence geofence : geofencingEvent) {
            Log.d("MMM_LIBRARY", "Did enter in geofence with id: " + geofence.getRequestId());
            updateLocationFromGeofence(geofence);
            triggerGeofenceCampaigns(geofence, null);
        }
        updateLottusseAndRegions(false);
    }


    /**
     * A beacon region's unique id is its ri number, so beacon entries reuse the geofence campaign
     * lookup; the saved location is not changed here.
     */
    @Override
    public void didEnterRegion(Region region) {
        triggerGeofenceCampaigns(null, region);
        updateLottusseAndRegions(false);
    }

    /**
     * Only entries are used; exits and state changes are ignored.
     */
    @Override
    public void didExitRegion(Region region) {

    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {

    }

    /**
     * Looks up the zone by ri, the request id given at registration, and saves its center as the
     * device location only when the old saved point lies outside the zone radius; radius 200 and a
     * saved point 150 m away leave it unchanged.
     */
    void updateLocationFromGeofence(Geofence geofence) {

        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {

            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            // A non-numeric request id throws and is logged by the catch below.
            int ri = Integer.parseInt(geofence.getRequestId());

            final Cursor cursor = db.query("geofencezones", new String[]{"lat", "lng", "rad"}, "ri = ?", new String[]{String.valueOf(ri)}, null, null, null);

            if (cursor.moveToFirst()) {

                double latitude = fromMicroDegrees(cursor.getInt(cursor.getColumnIndex("lat")));
                double longitude = fromMicroDegrees(cursor.getInt(cursor.getColumnIndex("lng")));
                int radius = cursor.getInt(cursor.getColumnIndex("rad"));

                Location geofenceLocation = new Location("");
                geofenceLocation.setLatitude(latitude);
                geofenceLocation.setLongitude(longitude);

                Location previousLocation = new Location("");
                previousLocation.setLatitude(MMMSavedPreferences.getLocationLatitude(context));
                previousLocation.setLongitude(MMMSavedPreferences.getLocationLongitude(context));

                // Only update the location if it´s relatively far from the previously saved one.
                if (geofenceLocation.distanceTo(previousLocation) > radius) {
                    MMMSavedPreferences.setLocationLatitude(context, latitude);
                    MMMSavedPreferences.setLocationLongitude(context, longitude);
                }

            }

            closeCursor(cursor);

        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    //do nothing
                }
            }

        }
    }


    /**
     * Finds campaigns linked to the zone whose ri matches the fence or region id and whose window
     * has gf < now < gt in seconds, earliest end first. For each, listeners are told, then it
     * shows a throttled notification or runs as a silent push, and trigger-once campaigns are
     * deleted.
     */
    void triggerGeofenceCampaigns(Geofence geofence, Region region) {

        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;

        try {

            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            int possibleRegionId = 0;
            if (geofence != null) {
                possibleRegionId = Integer.parseInt(geofence.getRequestId());
            }
            // If both are given the region id replaces the fence id.
            if (region != null) {
                possibleRegionId = Integer.parseInt(region.getUniqueId());
            }

            long timestamp = (long) (System.currentTimeMillis() / 1000.0);

            final Cursor cursor = db.rawQuery("SELECT c.`c_id` as ci, c.`sm` as sm, c.`si` as si, c.`sd` as sd, c.`gv` as gv, g.`gg` as gg, c.`gf` as gf, c.`gt` as gt, c.`go` as go, f.`lat` as lat, f.`lng` as lng, f.`rad` as rad, f.`ib` as ib FROM geofencecampaigns as c, geofencegroups as g, geofencezones as f WHERE c.`gg_id` = g.`gg_id` AND c.`gg_id` = f.`gg_id` AND f.`ri` = ? AND c.`gf` < ? AND c.`gt` > ? ORDER BY c.`gt` ASC", new String[]{String.valueOf(possibleRegionId), String.valueOf(timestamp), String.valueOf(timestamp)});

            while (cursor.moveToNext()) {

                final int campaignId = cursor.getInt(cursor.getColumnIndex("ci"));
                final String shortMessage = cursor.getString(cursor.getColumnIndex("sm"));
                // An empty or null message marks a silent geofence campaign.
                final boolean silentPush = shortMessage == null || shortMessage.length() == 0;
                final int screenId = cursor.getInt(cursor.getColumnIndex("si"));
                final String screenData = cursor.getString(cursor.getColumnIndex("sd"));
                final boolean geofenceTriggerOnce = cursor.getInt(cursor.getColumnIndex("go")) == 1;
                final String geofenceGroupName = cursor.getString(cursor.getColumnIndex("gg"));
                // Stored in seconds, passed to listeners in milliseconds.
                final long geofenceFromDate = cursor.getLong(cursor.getColumnIndex("gf")) * 1000;
                final long geofenceToDate = cursor.getLong(cursor.getColumnIndex("gt")) * 1000;
                final double singleGeofenceLatitude = fromMicroDegrees(cursor.getInt(cursor.getColumnIndex("lat")));
                final double singleGeofenceLongitude = fromMicroDegrees(cursor.getInt(cursor.getColumnIndex("lng")));
                final int singleGeofenceRadius = cursor.getInt(cursor.getColumnIndex("rad"));
                final String iBeaconUUID = cursor.getString(cursor.getColumnIndex("ib"));

                Handler mainHandler = new Handler(Looper.getMainLooper());

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {

                        for (MMMListener listenerInArray : listeners) {
                            listenerInArray.mmmGeofenceTriggered(shortMessage, screenId, screenData, campaignId, geofenceFromDate, geofenceToDate, geofenceTriggerOnce, geofenceGroupName, singleGeofenceLatitude, singleGeofenceLongitude, singleGeofenceRadius, iBeaconUUID);
                        }

                    }
                };

                mainHandler.post(myRunnable);

                if (!silentPush) {

                    // A visible campaign notifies again only after the configured wait since its
                    // last trigger: a wait of 3,600,000 ms with the last trigger 1,800,000 ms ago
                    // shows nothing. Math.abs also lets it through when the clock has moved back
                    // by more than the wait.
                    final long timeThisCampHasBeenTriggered = MMMSavedPreferences.getLastGeofenceTriggeredPushTimestamp(getContext(), campaignId);
                    final long timeWeWaitToRetriggerGeofenceCampaign = MMMSavedPreferences.getGeofenceWaitingTimeToRepeatCampaign(getContext());

                    if (Math.abs(System.currentTimeMillis() - timeThisCampHasBeenTriggered) > timeWeWaitToRetriggerGeofenceCampaign) {

                        MMMSavedPreferences.setLastGeofenceTriggeredPushTimestamp(getContext(), campaignId, System.currentTimeMillis());

                        showNotification(shortMessage, screenId, screenData, campaignId, null);
                    }

                } else {
                    handleSilentPush(screenId, screenData, campaignId);
                }

                // Trigger-once campaigns are deleted after firing.
                if (geofenceTriggerOnce) {
                    // The cursor has already read this row's values, so deleting it here does not
                    // affect the current pass.
                    db.delete("geofencecampaigns", "c_id = ?", new String[]{String.valueOf(campaignId)});
                }

            }

            closeCursor(cursor);

        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    //do nothing
                }
            }

        }
    }


    /**
     * Re-picks the monitored set in two database passes and starts the asynchronous Play Services
     * and beacon requests. Runs only when neither request is in progress; otherwise the call is
     * dropped, not queued. Each side ends through its clear method, directly or from a callback.
     */
    void startMonitoringRegions() {

        if (!geofenceRequestInProgress && !beaconRequestInProgress) {

            geofenceRequestInProgress = true;
            beaconRequestInProgress = true;

            geofenceIdsToRemove = new ArrayList<>();
            DatabaseHelper dbHelper = null;
            SQLiteDatabase db = null;
            try {

                dbHelper = new DatabaseHelper(context);
                db = dbHelper.getWritableDatabase();

                // Every non-beacon zone with ri > 0 is a live Play Services fence under that
                // number, so its id is queued for removal before numbers are reassigned.
                Cursor cursor = db.query("geofencezones", new String[]{"ri", "ib"}, "ri > 0", null, null, null, null);

                while (cursor.moveToNext()) {

                    String ib = cursor.getString(1);
                    if (ib == null || ib.length() == 0) { //It is a normal geofence
                        int ri = cursor.getInt(0);
                        geofenceIdsToRemove.add(String.valueOf(ri));
                    }
                }

                closeCursor(cursor);

                ContentValues values = new ContentValues();
                values.put("ri", 0);
                // All zones drop to 0, so only the zones picked below carry a live number.
                db.update("geofencezones", values, null, null);

            } catch (Exception e) {
                Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
            } finally {

                if (dbHelper != null) {
                    try {
                        dbHelper.close();
                    } catch (Exception e) {
                        //do nothing
                    }
                }

            }

            beaconRegions = new ArrayList<>();
            geofences = new ArrayList<>();
            dbHelper = null;
            db = null;
            try {

                dbHelper = new DatabaseHelper(context);
                db = dbHelper.getWritableDatabase();

                db.beginTransaction();

                int lat = toMicroDegrees(MMMSavedPreferences.getLocationLatitude(context));
                int lng = toMicroDegrees(MMMSavedPreferences.getLocationLongitude(context));

                // Picks at most 20 zones of groups that still have campaigns, ordered by the sum
                // of latitude and longitude differences in microdegrees from the saved location; a
                // zone 0.01 degrees north and 0.02 degrees east scores 10000 + 20000 = 30000.
                final Cursor cursor = db.rawQuery("SELECT f.`g_id` as g_id, f.`lat` as lat, f.`lng` as lng, f.`rad` as rad, f.`n` as n, f.`ib` as ib FROM geofencezones as f WHERE f.`gg_id` IN (SELECT c.`gg_id` FROM geofencecampaigns as c) ORDER BY (ABS(lat - ?) + ABS(lng - ?)) LIMIT 20", new String[]{String.valueOf(lat), String.valueOf(lng)});

                // Zones are numbered from 1 in that order; the numbers become fence request ids
                // and region unique ids, and triggerGeofenceCampaigns maps events back through
                // them.
                int rationalIdCount = 1;
                while (cursor.moveToNext()) {

                    int realId = cursor.getInt(cursor.getColumnIndex("g_id"));
                    final double latitude = fromMicroDegrees(cursor.getInt(cursor.getColumnIndex("lat")));
                    final double longitude = fromMicroDegrees(cursor.getInt(cursor.getColumnIndex("lng")));
                    final float radius = cursor.getInt(cursor.getColumnIndex("rad"));
                    final String iBeaconUUID = cursor.getString(cursor.getColumnIndex("ib"));

                    if (rationalIdCount <= 20) {

                        ContentValues values = new ContentValues();
                        values.put("ri", rationalIdCount);
                        db.update("geofencezones", values, "g_id = ?", new String[]{String.valueOf(realId)});

                        // A zone with an ib value becomes a beacon region, every other zone a Play
                        // Services fence.
                        if (iBeaconUUID != null && iBeaconUUID.length() != 0) {

                            Identifier uuidId = null;
                            Identifier majorId = null;
                            Identifier minorId = null;

                            // ib is split on "/": two tokens give identifier and major, three add
                            // minor, one or more than three use only the first. An ib of only
                            // slashes has no tokens, so nextToken throws and this pass is rolled
                            // back.
                            StringTokenizer tokenizer = new StringTokenizer(iBeaconUUID, "/");
                            switch (tokenizer.countTokens()) {
                                case 2:
                                    uuidId = Identifier.parse(tokenizer.nextToken());
                                    majorId = Identifier.parse(tokenizer.nextToken());
                                    break;
                                case 3:
                                    uuidId = Identifier.parse(tokenizer.nextToken());
                                    majorId = Identifier.parse(tokenizer.nextToken());
                                    minorId = Identifier.parse(tokenizer.nextToken());
                                    break;
                                default:
                                    uuidId = Identifier.parse(tokenizer.nextToken());
                                    break;
                            }

                            Region nRegion = new Region(String.valueOf(rationalIdCount), uuidId, majorId, minorId);
                            beaconRegions.add(nRegion);

                        } else {

                            // Enter-only fence with no expiry, so it stays until removeGeofences
                            // drops its id on a later run.
                            Geofence region = new Geofence.Builder()
                                    .setRequestId(String.valueOf(rationalIdCount))
                                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                                    .setCircularRegion(
                                            latitude,
                                            longitude,
                                            radius
                                    )
                                    .setExpirationDuration(-1)
                                    .build();

                            geofences.add(region);

                        }

                    }

                    rationalIdCount++;
                }

                closeCursor(cursor);


                db.setTransactionSuccessful();

            } catch (Exception e) {
                Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
            } finally {

                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        //do nothing
                    }
                }

                if (dbHelper != null) {
                    try {
                        dbHelper.close();
                    } catch (Exception e) {
                        //do nothing
                    }
                }

            }


            // Beacon side: remove if anything is monitored (then add if there are new regions),
            // else add, else finish at once. When the manager is not bound it binds and
            // onBeaconServiceConnect continues with the recorded request type.
            if (beaconManager != null && isBeaconSupported()) {

                final boolean isBeaconsPendingToBeRemoved = !beaconManager.getMonitoredRegions().isEmpty();
                final boolean isBeaconsPendingToBeAdded = !beaconRegions.isEmpty();

                if (!isBeaconsPendingToBeRemoved && !isBeaconsPendingToBeAdded) {
                    clearBeaconRequest();
                } else if (isBeaconsPendingToBeRemoved) {

                    beaconRequestType = isBeaconsPendingToBeAdded ? BEACON_REQUEST_TYPE.REMOVE_THEN_ADD : BEACON_REQUEST_TYPE.REMOVE;

                    if (!beaconManager.isBound(this)) {
                        beaconManager.bind(this);
                    } else {
                        stopBeaconMonitoring();
                    }

                } else {
                    beaconRequestType = BEACON_REQUEST_TYPE.ADD;

                    if (!beaconManager.isBound(this)) {
                        beaconManager.bind(this);
                    } else {
                        startBeaconMonitoring();
                    }

                }

            } else {
                clearBeaconRequest();
            }

            // Geofence side follows the same pattern; when the client is not connected it connects
            // and onConnected continues.
            final boolean isGeofencesPendingToBeRemoved = !geofenceIdsToRemove.isEmpty();
            final boolean isGeofencesPendingToBeAdded = !geofences.isEmpty();

            if (!isGeofencesPendingToBeAdded && !isGeofencesPendingToBeRemoved) {
                clearGeofenceRequest();
            } else if (isGeofencesPendingToBeRemoved) {

                geofenceRequestType = isGeofencesPendingToBeAdded ? GEOFENCE_REQUEST_TYPE.REMOVE_THEN_ADD : GEOFENCE_REQUEST_TYPE.REMOVE;

                if (!getGoogleApiClient().isConnected()) {
                    getGoogleApiClient().connect();
                } else {
                    removeGeofences();
                }

            } else {

                geofenceRequestType = GEOFENCE_REQUEST_TYPE.ADD;

                if (!getGoogleApiClient().isConnected()) {
                    getGoogleApiClient().connect();
                } else {
                    addGeofences();
                }

            }

        }

    }


    /**
     * Ends a geofence request; startMonitoringRegions can run again only after both this and
     * clearBeaconRequest have been called.
     */
    void clearGeofenceRequest() {
        geofenceRequestType = GEOFENCE_REQUEST_TYPE.NONE;
        geofenceRequestInProgress = false;
    }


    void clearBeaconRequest() {
        beaconRequestType = BEACON_REQUEST_TYPE.NONE;
        beaconRequestInProgress = false;
    }


    // method for checking the location provider
    static boolean isLocationEnabled(Context context) {
        // From API 19 the LOCATION_MODE setting is read, where 0 means off; a missing setting also
        // counts as off. Older versions check for a non-empty list of allowed providers.
        int locationMode = 0;
        String locationProviders;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                return locationMode != 0;
            } else {
                locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                return !TextUtils.isEmpty(locationProviders);
            }

    }


    /**
     * Without location permission nothing is sent and the request ends, so a later call can start
     * again.
     */
    void addGeofences() {
        if (hasLocationPermission()) {
            // An empty list means nothing to add, which ends the request.
            if (!geofences.isEmpty()) {

                GeofencingRequest.Builder nB = new GeofencingRequest.Builder();
                // No initial trigger
                nB.setInitialTrigger(0);
                nB.addGeofences(geofences);

                // The result arrives in geofenceAddCallback, which ends the request whether adding
                // succeeded or not.
                LocationServices.GeofencingApi.addGeofences(
                        getGoogleApiClient(),
                        nB.build(),
                        getGeofencePendingIntent()
                ).setResultCallback(geofenceAddCallback);
            } else {
                clearGeofenceRequest();
            }
        } else {
            clearGeofenceRequest();
        }
    }


    /**
     * Starts monitoring each new region and ends the request. A RemoteException re-binds and
     * leaves the request open, so onBeaconServiceConnect retries with the type still ADD.
     */
    void startBeaconMonitoring() {
        if (!beaconRegions.isEmpty()) {

            try {

                for (Region region : beaconRegions) {
                    beaconManager.startMonitoringBeaconsInRegion(region);
                }

                clearBeaconRequest();

            } catch (RemoteException e) {
                beaconManager.bind(this);
            }

        } else {
            clearBeaconRequest();
        }
    }


    /**
     * Called once removal is done. REMOVE_THEN_ADD turns into ADD and adds now or after
     * connecting; a plain REMOVE ends the request.
     */
    void onGeofenceRemoveDone() {

        if (geofenceRequestType == GEOFENCE_REQUEST_TYPE.REMOVE_THEN_ADD) {
            geofenceRequestType = GEOFENCE_REQUEST_TYPE.ADD;

            if (!getGoogleApiClient().isConnected()) {
                getGoogleApiClient().connect();
            } else {
                addGeofences();
            }
        } else {
            clearGeofenceRequest();
        }
    }


    /**
     * Beacon counterpart: REMOVE_THEN_ADD turns into ADD and starts monitoring now or after
     * binding; any other type ends the request.
     */
    void onBeaconRequestDone() {

        if (beaconRequestType == BEACON_REQUEST_TYPE.REMOVE_THEN_ADD) {
            beaconRequestType = BEACON_REQUEST_TYPE.ADD;

            if (!beaconManager.isBound(this)) {
                beaconManager.bind(this);
            } else {
                startBeaconMonitoring();
            }
        } else {
            clearBeaconRequest();
        }
    }


    /**
     * With nothing to remove, it moves straight on to the next step. Without location permission
     * the request ends, as in addGeofences.
     */
    void removeGeofences() {
        if (hasLocationPermission()) {
            if (!geofenceIdsToRemove.isEmpty()) {
                // The result reaches geofenceRemoveCallback, which moves on through
                // onGeofenceRemoveDone even when removal failed.
                LocationServices.GeofencingApi.removeGeofences(
                        getGoogleApiClient(),
                        geofenceIdsToRemove
                ).setResultCallback(geofenceRemoveCallback);
            } else {
                onGeofenceRemoveDone();
            }
        } else {
            clearGeofenceRequest();
        }
    }


    /**
     * Stops every region the manager monitors, not only ones started here, then moves on; a
     * RemoteException re-binds and the pending REMOVE type makes onBeaconServiceConnect try again.
     */
    void stopBeaconMonitoring() {

        if (!beaconManager.getMonitoredRegions().isEmpty()) {

            try {

                for (Region nReg : beaconManager.getMonitoredRegions()) {
                    beaconManager.stopMonitoringBeaconsInRegion(nReg);
                }

                onBeaconRequestDone();

            } catch (RemoteException e) {
                beaconManager.bind(this);
            }

        } else {
            onBeaconRequestDone();
        }
    }


    /**
     * Notifies listeners, then in one transaction finds or creates the group, builds a one-zone
     * group when no group name is given, and stores the campaign keyed by c_id. All dates are
     * stored in seconds.
     */
    void saveGeofenceCampaign(long receivedDate, String shortMessage, int screenId, String screenData, int campaignId, boolean isGeofenced, int gv, long geofenceFromDate, long geofenceToDate, boolean geofenceTriggerOnce, String geofenceGroupName_L, double singleGeofenceLatitude, double singleGeofenceLongitude, int singleGeofenceRadius, String iBeaconUUID) {

        // A received date of 0 means unknown and becomes now.
        if (receivedDate == 0) {
            receivedDate = System.currentTimeMillis();
        }

        final String shortMessageCopy = shortMessage;
        final int screenIdCopy = screenId;
        final String screenDataCopy = screenData;
        final int campaignIdCopy = campaignId;
        final String geofenceGroupNameCopy = geofenceGroupName_L;
        final String iBeaconUUIDCopy = iBeaconUUID;

        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                for (MMMListener listenerInArray : listeners) {
                    listenerInArray.mmmDidReceiveGeofenceFromMMM(shortMessageCopy, screenIdCopy, screenDataCopy, campaignIdCopy, geofenceFromDate, geofenceToDate, geofenceTriggerOnce, geofenceGroupNameCopy, singleGeofenceLatitude, singleGeofenceLongitude, singleGeofenceRadius, iBeaconUUIDCopy);
                }

            }
        };

        mainHandler.post(myRunnable);


        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {

            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();

            final boolean tempGroup = (geofenceGroupName_L == null || geofenceGroupName_L.length() == 0);

            String geofenceGroupName = geofenceGroupName_L;
            if (tempGroup) {
                // A campaign without a group gets its own group named from its id, so campaign 42
                // uses "sgf_42", holding only its single zone.
                geofenceGroupName = "sgf_" + campaignId;
            }

            long geofenceGroupId = 0;

            // gg is not unique in the schema, so the first row found for the name is used.
            Cursor cursor = db.query("geofencegroups", new String[]{"gg_id"}, "gg = ?", new String[]{geofenceGroupName}, null, null, null);
            if (cursor.moveToFirst()) {
                geofenceGroupId = cursor.getLong(0);
            }
            closeCursor(cursor);

            if (geofenceGroupId == 0) {
                ContentValues values = new ContentValues(1);
                values.put("gg", geofenceGroupName);

                // insert returns the new row id or -1 on failure; the > 0 check below keeps -1
                // from being stored as a group id.
                geofenceGroupId = db.insert("geofencegroups", null, values);
                if (geofenceGroupId == 0) {
                    Log.e("MMM_LIBRARY", "Error inserting geofencegroup");
                }
            }

            if (tempGroup) {

                JSONObject geofenceZoneJSON = new JSONObject();
                geofenceZoneJSON.put("lat", singleGeofenceLatitude);
                geofenceZoneJSON.put("lng", singleGeofenceLongitude);
                geofenceZoneJSON.put("rad", singleGeofenceRadius);
                geofenceZoneJSON.put("n", "");
                geofenceZoneJSON.put("ib", iBeaconUUID == null ? "" : iBeaconUUID);

                JSONArray json = new JSONArray();
                json.put(geofenceZoneJSON);

                // Runs after the group row exists, because saveGeofenceZones looks the group up by
                // name and does nothing when it is absent.
                saveGeofenceZones(geofenceGroupName, json, db);
            }

            if (geofenceGroupId > 0) {
                ContentValues values = new ContentValues();
                values.put("c_id", campaignId);
                values.put("sm", shortMessage == null ? "" : shortMessage);
                values.put("si", screenId);
                values.put("sd", screenData == null ? "" : screenData);
                values.put("gv", gv);
                values.put("gg_id", geofenceGroupId);
                values.put("gf", (long) (geofenceFromDate / 1000.0));
                values.put("gt", (long) (geofenceToDate / 1000.0));
                values.put("go", geofenceTriggerOnce ? 1 : 0);
                values.put("rd", (long) (receivedDate / 1000.0));

                // c_id is the key, so a campaign received again replaces its row, including its
                // group and time window.
                final boolean inserted = db.insertWithOnConflict("geofencecampaigns", null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0;

                if (!inserted) {
                    Log.e("MMM_LIBRARY", "Error inserting geofence campaign");
                }
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {

            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    //do nothing
                }
            }

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    //do nothing
                }
            }

        }

    }

    /**
     * Bluetooth LE scanning needs API 18, so older devices get false without asking the package
     * manager.
     */
    boolean isBeaconSupported() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final PackageManager packageManager = context.getPackageManager();
            return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        }

        return false;

    }

    /**
     * Maps a group name to its Lottusse content name: spaces become underscores, the result is
     * lowercased with the default locale and prefixed, so "Big Mall" gives "gf_big_mall".
     */
    String getGeofenceGroupName(String otherGeofenceName) {
        return "gf_" + otherGeofenceName.replace(' ', '_').toLowerCase(Locale.getDefault());
    }

    /**
     * Truncates toward zero: 40.4167758 gives 40416775 and -3.7037902 gives -3703790; the int
     * range holds any longitude, since 180,000,000 is below 2,147,483,647.
     */
    static int toMicroDegrees(double coordinate) {
        return (int) (coordinate * 1000000);
    }

    /**
     * Inverse of toMicroDegrees, limited to the precision kept by the truncation.
     */
    static double fromMicroDegrees(int coordinate) {
        return coordinate / 1000000.0;
    }


    /**
     * Runs a check-in on a pool thread unless one is marked running. R_OK saves the token (empty
     * when disabled) and reports success; R_DUPLICATED_CHECKIN is silent; other codes are saved as
     * "ERROR <code>" and reported. A pending foreground update then starts even if this check-in
     * was skipped.
     */
    void checkinInBackground(final String token, final boolean enabled) {

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                if (!checkinInProgress) {

                    checkinInProgress = true;
                    final int result = sendCheckin(token, enabled);

                    if (result == R_OK) {

                        Log.d("MMM_LIBRARY", "Checkin to MMM succeded");

                        MMMSavedPreferences.setLastCheckIn(context, "OK");
                        MMMSavedPreferences.setToken(context, enabled ? token : "");

                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                for (MMMListener listenerInArray : listeners) {
                                    listenerInArray.mmmCheckinSuccess();
                                }
                            }
                        };
                        mainHandler.post(myRunnable);

                    } else if (result != R_DUPLICATED_CHECKIN) {

                        Log.d("MMM_LIBRARY", "Checkin to MMM failed with error code: " + result);

                        MMMSavedPreferences.setLastCheckIn(context, "ERROR " + result);

                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                for (MMMListener listenerInArray : listeners) {
                                    listenerInArray.mmmCheckinError(result);
                                }
                            }
                        };
                        mainHandler.post(myRunnable);

                    }

                    checkinInProgress = false;
                }
                if (updatePendingAfterCheckin) {
                    updatePendingAfterCheckin = false;
                    fetchInboxAndGeofencesAsync();
                }
            }
        });
    }


    /**
     * Runs fetchInboxAndGeofences on a pool thread unless one is already marked running, and
     * reports its result code to listeners on the main looper.
     */
    void fetchInboxAndGeofencesAsync() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                if (!inboxUpdateInProgress) {

                    inboxUpdateInProgress = true;
                    final int error = fetchInboxAndGeofences();

                    if (error == R_OK) {

                        Log.d("MMM_LIBRARY", "UpdateInboxAndGeofences succeded");

                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                for (MMMListener listenerInArray : listeners) {
                                    listenerInArray.mmmUpdateInboxAndGeofencesSuccess();
                                }
                            }
                        };
                        mainHandler.post(myRunnable);

                    } else {

                        Log.d("MMM_LIBRARY", "UpdateInboxAndGeofences failed with error code: " + error);

                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                for (MMMListener listenerInArray : listeners) {
                                    listenerInArray.mmmUpdateInboxAndGeofencesError(error);
                                }
                            }
                        };
                        mainHandler.post(myRunnable);

                    }

                    inboxUpdateInProgress = false;
                }

            }
        });
    }

    /**
     * Call this method from EVERY SINGLE ACTIVITY onResume you have in your project. This method is used to send App status to MMM servers.
     */
    public void appDidEnterForeground() {

        // Set before the check-in so it is sent as active "1", which also changes the JSON and
        // prevents a duplicate skip.
        appInForeground = true;

        if (geofencingEnabled && GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            if (!getGoogleApiClient().isConnected()) {
                getGoogleApiClient().connect();
            }
        }

        // Asks the check-in task to fetch inbox and geofences when it finishes; if
        // updateUserInfoInMMMServer sends nothing because the token is empty, the flag waits for
        // the next check-in.
        updatePendingAfterCheckin = true;
        updateUserInfoInMMMServer();

        if (beaconManager != null && isBeaconSupported()) {
            // Foreground mode makes the beacon manager leave the slower background scan period set
            // when geofencing was enabled.
            beaconManager.setBackgroundMode(false);
        }

    }

    /**
     * Call this method from EVERY SINGLE ACTIVITY onStop you have in your project. This method is used to send App status to MMM servers.
     */
    public void appWillEnterBackground() {

        // No check-in is sent here; the inactive state goes out with the next check-in.
        appInForeground = false;

        if (beaconManager != null && isBeaconSupported()) {
            beaconManager.setBackgroundMode(true);
        }

    }

    /**
     * Call this method when your application is finished. It closes the Google Cloud Messaging connection and
     * disconnects the Google API client. After calling this method, make sure you recreate your GoogleCloudMessaging
     * instance if you still use it anywhere else.
     */
    public void onTerminate() {

        // Closing GCM and disconnecting the client are done one after the other; a close error is
        // ignored and does not stop the disconnect.
        appInForeground = false;

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        try {
            gcm.close();
        } catch (Exception ignored) {
        }

        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }

    }


    /**
     * Runs once the beacon service is bound. Installs this object as monitor notifier, chooses
     * background mode if no mode was set yet, and continues the recorded beacon request; with
     * geofencing off it does nothing.
     */
    @Override
    public void onBeaconServiceConnect() {
        if (geofencingEnabled) {

            beaconManager.setMonitorNotifier(this);

            if (beaconManager.isBackgroundModeUninitialized()) {
                beaconManager.setBackgroundMode(true);
            }

            if (beaconRequestType == BEACON_REQUEST_TYPE.REMOVE || beaconRequestType == BEACON_REQUEST_TYPE.REMOVE_THEN_ADD) {
                stopBeaconMonitoring();
            } else if (beaconRequestType == BEACON_REQUEST_TYPE.ADD) {
                startBeaconMonitoring();
            }

        }
    }


    /**
     * These three methods let the beacon manager bind and unbind its service through the
     * application context of the context given to init.
     */
    @Override
    public boolean bindService(Intent intent, ServiceConnection conn, int arg2) {
        return getApplicationContext().bindService(intent, conn, arg2);
    }

    @Override
    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        getApplicationContext().unbindService(conn);
    }


    /**
     * True if either coarse or fine location is granted; geofence add, remove and location updates
     * each check it first.
     */
    private boolean hasLocationPermission() {
        int permissionState = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionState2 = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
        return (permissionState == PackageManager.PERMISSION_GRANTED || permissionState2 == PackageManager.PERMISSION_GRANTED);
    }

    // ############ INTERFACES IMPLEMENTATIONS ############

    @Override
    public void onConnected(Bundle bundle) {
        // Runs after each successful client connect. With geofencing on it starts passive location
        // updates when tracking is configured and permitted, then continues the pending geofence
        // step: REMOVE or REMOVE_THEN_ADD removes first, ADD adds.
        if (geofencingEnabled) {

            if (MMMSavedPreferences.getTrackSignificantLocationUpdates(context) && hasLocationPermission()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(getGoogleApiClient(), getLocationRequest(), this);
            }

            if (geofenceRequestType == GEOFENCE_REQUEST_TYPE.REMOVE || geofenceRequestType == GEOFENCE_REQUEST_TYPE.REMOVE_THEN_ADD) {
                removeGeofences();
            } else if (geofenceRequestType == GEOFENCE_REQUEST_TYPE.ADD) {
                addGeofences();
            }

        }
    }

    /**
     * Asks for both location permissions; the answer goes to the activity's own callback with
     * requestCode, and nothing here re-registers fences after a grant, which waits for the next
     * startMonitoringRegions.
     */
    public void requestLocationPermissions(final Activity activity, final int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[] {
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION }, requestCode);
    }

    /**
     * Nothing is done on suspension or failure, so a pending geofence request stays open until a
     * later connect reaches onConnected.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Saves every fix as the device location, but refreshes at most once per 295,000 ms (4 min 55
     * s): with geofencing on the full refresh, else only a check-in. Fixes at 0 s and 200 s
     * refresh once; another at 300 s refreshes again.
     */
    @Override
    public void onLocationChanged(Location newLocation) {

        MMMSavedPreferences.setLocationLatitude(context, newLocation.getLatitude());
        MMMSavedPreferences.setLocationLongitude(context, newLocation.getLongitude());
        final long timestamp = System.currentTimeMillis();

        if ((timestamp - lastLocationUpdate) >= 295000) {
            if (geofencingEnabled) {
                refreshGeofenceData();
            } else {
                updateUserInfoInMMMServer();
            }
            lastLocationUpdate = timestamp;
        }

    }

    /**
     * Applies a finished Lottusse refresh with lottusseUpdatePending as the success flag, so a
     * refresh started by updateLottusseAndRegions(true) rewrites every group not reported unknown.
     */
    @Override
    public void lottusseUpdateFinished(LottusseUpdateResult lurs) {
        applyLottusseUpdate(lurs, lottusseUpdatePending);
    }

    /**
     * Per-content results are not used; groups are judged from the result passed to
     * lottusseUpdateFinished.
     */
    @Override
    public void lottusseSiteContentUpdateResult(LottusseUpdateStatus lus, String contentName) {
    }

    @Override
    public void lottusseGlobalUpdateResult(LottusseUpdateStatus lus) {
    }

    @Override
    public void lottusseGlobalContentUpdateResult(LottusseUpdateStatus lus, String contentName) {
    }


    // ############ DATABASE CALLS ############

    boolean clearDuplicatesTable() {

        // Returns true once the delete ran, however many rows it removed; false only when opening
        // the database or deleting threw.
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {

            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            db.delete("duplicates", null, null);

            return true;

        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    //do nothing
                }
            }

        }

        return false;

    }

    void deleteOldDuplicates() {

        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {

            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            // Cutoff in seconds: at 1,000,086,400 every hash with pushTime below 1,000,000,000 is
            // deleted.
            long twentyFourHoursAgo = ((long) (System.currentTimeMillis() / 1000.0)) - (24 * 60 * 60);

            db.delete("duplicates", "pushTime < " + twentyFourHoursAgo, null);

        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    //do nothing
                }
            }

        }

    }

    /**
     * pushHash is the primary key and plain insert does not replace, so inserting a known hash
     * fails and keeps the first time; onMessage only inserts when no row was found.
     */
    void saveDuplicateHash(String hash, long time) {

        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {

            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("pushHash", hash);
            values.put("pushTime", time);

            db.insert("duplicates", null, values);


        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    //do nothing
                }
            }

        }

    }

    /**
     * Returns the stored seconds for the hash, or 0 when it is absent or the lookup threw.
     */
    long getDuplicateTimestamp(String hash) {

        long result = 0;

        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {

            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();

            Cursor cursor = db.query("duplicates", new String[]{"pushTime"}, "pushHash = ?", new String[]{hash}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    result = cursor.getLong(0);

                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {

            if (dbHelper != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    //do nothing
                }
            }

        }

        return result;

    }


    // ############ ENUMS ############

    @SuppressWarnings("unused")
    public enum GEOFENCE_REQUEST_TYPE {
        /**
         * NONE means idle; REMOVE_THEN_ADD becomes ADD once removal finishes, while REMOVE and ADD
         * each end the request when done.
         */
        NONE,
        ADD,
        REMOVE,
        REMOVE_THEN_ADD
    }

    /**
     * Same steps for beacon regions, driven by onBeaconServiceConnect and onBeaconRequestDone.
     */
    @SuppressWarnings("unused")
    public enum BEACON_REQUEST_TYPE {
        NONE,
        ADD,
        REMOVE,
        REMOVE_THEN_ADD
    }

    // ############ INNER CLASSES ############

    /**
     * Use this class for DB related methods
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Kept for onUpgrade, which reads the inbox validity offset from preferences.
         */
        private Context context;

        /**
         * Schema version 3 of "mmmdb.sqlite": a new file runs onCreate, an older one runs
         * onUpgrade from its stored version.
         */
        public DatabaseHelper(Context context) {
            super(context, "mmmdb.sqlite", null, 3);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // pushHash holds the 40-character SHA-1 hex from sha1Hex and pushTime the first
            // sighting in seconds.
            db.execSQL("CREATE TABLE IF NOT EXISTS duplicates (pushHash VARCHAR(40) PRIMARY KEY,pushTime INTEGER);");


            // Groups are found by name gg; the AUTOINCREMENT gg_id is what campaigns and zones
            // reference.
            db.execSQL("CREATE TABLE geofencegroups (\n" +
                    "gg_id INTEGER  PRIMARY KEY AUTOINCREMENT DEFAULT NULL,\n" +
                    "gg TEXT DEFAULT NULL);");


            // One row per campaign keyed by its server id; gf, gt and rd are seconds, and go is 1
            // for trigger-once.
            db.execSQL("CREATE TABLE geofencecampaigns (\n" +
                    " c_id INTEGER  PRIMARY KEY,\n" +
                    " si INTEGER default 0,\n" +
                    " sd TEXT default null,\n" +
                    " sm TEXT default null,\n" +
                    " gv INTEGER default NULL,\n" +
                    " gg_id INTEGER,\n" +
                    " gf INTEGER default 0,\n" +
                    " gt INTEGER default 0,\n" +
                    " go INTEGER default 0,\n" +
                    " rd INTEGER default 0,\n" +
                    " foreign key (gg_id) references geofencegroups(gg_id));");


            // Coordinates are in microdegrees; ri is the number given by startMonitoringRegions, 0
            // when not monitored, and ib holds the beacon identifier string split on "/".
            db.execSQL("CREATE TABLE geofencezones (\n" +
                    " g_id INTEGER  PRIMARY KEY AUTOINCREMENT,\n" +
                    " lat INTEGER,\n" +
                    " lng INTEGER,\n" +
                    " rad INTEGER,\n" +
                    " gg_id INTEGER,\n" +
                    " ri INTEGER DEFAULT 0,\n" +
                    " ib TEXT default null,\n" +
                    " n TEXT default null,\n" +
                    " foreign key (gg_id) references geofencegroups(gg_id),\n" +
                    " UNIQUE (lat,\n" +
                    " lng,\n" +
                    " rad,\n" +
                    " gg_id));");


            // campaignsinbox receives silent pushes, pushcampaignsinbox visible pushes and server
            // inbox entries; both hold seconds in rd and vd.
            db.execSQL("CREATE TABLE campaignsinbox (\n" +
                    " c_id INTEGER  PRIMARY KEY,\n" +
                    " si INTEGER default 0,\n" +
                    " sd TEXT default null,\n" +
                    " sm TEXT default null,\n" +
                    " rd INTEGER default 0,\n" +
                    " vd INTEGER default 0);");


            db.execSQL("CREATE TABLE pushcampaignsinbox (\n" +
                    " c_id INTEGER  PRIMARY KEY,\n" +
                    " si INTEGER default 0,\n" +
                    " sd TEXT default null,\n" +
                    " sm TEXT default null,\n" +
                    " rd INTEGER default 0,\n" +
                    " vd INTEGER default 0);");

            // sd here is the start date in seconds, not screen data as in the tables above.
            db.execSQL("CREATE TABLE pullcampaignsinbox (\n" +
                    " p_id INTEGER PRIMARY KEY,\n" +
                    " ts INTEGER default 0,\n" +
                    " sd INTEGER default 0,\n" +
                    " vd INTEGER default 0,\n" +
                    " iu TEXT default null,\n" +
                    " tit TEXT default null,\n" +
                    " txt TEXT default null,\n" +
                    " si INTEGER default 0,\n" +
                    " yv TEXT default null,\n" +
                    " cn TEXT default null,\n" +
                    " se TEXT default null,\n" +
                    " tsd TEXT default null,\n" +
                    " thd TEXT default null,\n" +
                    " msd TEXT default null,\n" +
                    " mhd TEXT default null,\n" +
                    " psd TEXT default null,\n" +
                    " phd TEXT default null,\n" +
                    " co TEXT default null);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Each case falls through to the next, applying every later upgrade step.
            switch (oldVersion) {
                // From version 1: zones gain the beacon and name columns, then the version 2 steps
                // follow.
                case 1: {

                    // STUFF FOR VERSION 2
                    db.execSQL("ALTER TABLE geofencezones ADD COLUMN ib TEXT DEFAULT NULL;");
                    db.execSQL("ALTER TABLE geofencezones ADD COLUMN n TEXT DEFAULT NULL;");

                }
                // From version 2: campaignsinbox gains vd, filled as rd plus the stored validity
                // offset, so rd 1000000000 with an offset of 86400 gives 1000086400.
                case 2: {

                    db.execSQL("ALTER TABLE campaignsinbox ADD COLUMN vd INTEGER DEFAULT 0;");
                    // rawQuery only executes the statement when the cursor is moved, hence
                    // moveToFirst before close.
                    Cursor cursor = db.rawQuery("UPDATE campaignsinbox SET vd = (rd + " + MMMSavedPreferences.getInboxPushValidityTimeOffset(context) + ");", null);
                    cursor.moveToFirst();
                    cursor.close();

                    db.execSQL("ALTER TABLE geofencecampaigns ADD COLUMN rd INTEGER DEFAULT 0;");

                    // IF NOT EXISTS lets these statements run even when the tables are already
                    // present.
                    db.execSQL("CREATE TABLE IF NOT EXISTS pushcampaignsinbox (\n" +
                            " c_id INTEGER  PRIMARY KEY,\n" +
                            " si INTEGER default 0,\n" +
                            " sd TEXT default null,\n" +
                            " sm TEXT default null,\n" +
                            " rd INTEGER default 0,\n" +
                            " vd INTEGER default 0);");

                    db.execSQL("CREATE TABLE IF NOT EXISTS pullcampaignsinbox (\n" +
                            " p_id INTEGER PRIMARY KEY,\n" +
                            " ts INTEGER default 0,\n" +
                            " sd INTEGER default 0,\n" +
                            " vd INTEGER default 0,\n" +
                            " iu TEXT default null,\n" +
                            " tit TEXT default null,\n" +
                            " txt TEXT default null,\n" +
                            " si INTEGER default 0,\n" +
                            " yv TEXT default null,\n" +
                            " cn TEXT default null,\n" +
                            " se TEXT default null,\n" +
                            " tsd TEXT default null,\n" +
                            " thd TEXT default null,\n" +
                            " msd TEXT default null,\n" +
                            " mhd TEXT default null,\n" +
                            " psd TEXT default null,\n" +
                            " phd TEXT default null,\n" +
                            " co TEXT default null);");
                }
                default:
                    break;
            }


        }

    }

    /**
     * Use this class for Background thread executions
     */
    static class BackgroundExecutor {

        /**
         * Cached pool: each task takes an idle or new thread, so tasks can run in parallel rather
         * than in submit order.
         */
        private static Executor executor = Executors.newCachedThreadPool();

        public static void execute(Runnable runnable) {
            executor.execute(runnable);
        }

    }

    /**
     * Ends the geofence request whether adding succeeded or failed; a failure is only logged.
     */
    private ResultCallback<Status> geofenceAddCallback = new ResultCallback<Status>() {
        @Override
        public void onResult(Status status) {
            if (status.isSuccess()) {
                Log.d("MMM_LIBRARY", "Started monitoring regions");
            } else {
                Log.w("MMM_LIBRARY", "Monitoring regions failed: " + status.getStatusMessage());
            }
            clearGeofenceRequest();
        }
    };


    /**
     * Moves on to the next step even when removal failed, so a REMOVE_THEN_ADD request still adds.
     */
    private ResultCallback<Status> geofenceRemoveCallback = new ResultCallback<Status>() {
        @Override
        public void onResult(Status status) {
            if (status.isSuccess()) {
                Log.d("MMM_LIBRARY", "Stopped monitoring regions");
            } else {
                Log.w("MMM_LIBRARY", "Removing regions failed: " + status.getStatusMessage());
            }
            onGeofenceRemoveDone();
        }
    };

}
