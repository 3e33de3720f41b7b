/*
 * Runs the MMM messaging library against a local BackendServer while Robolectric emulates
 * notifications, location, Bluetooth and started services. setUp empties MMM's static instance by
 * reflection, so every test initialises a new library, and registers one dynamic proxy that
 * implements both listener interfaces and records the name of every callback in events. Tests wait
 * on those names through await and until, which advance the main looper in 10 ms steps for up to
 * ten seconds, and handleStarted runs an intent service the library started. The cases are
 * check-in signing and tags, inbox and pull messages, the settings dialog's push toggle, push
 * deduplication, and notifications on geofence and beacon entry.
 */
package com.draderen.library.mmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.pelmebex.activities.R;

import org.altbeacon.beacon.BeaconIntentProcessor;
import org.altbeacon.beacon.BeaconManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** MMM from a caller's side: the back-end stand-in answers, Robolectric plays the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MMMTest {

    /**
     * Started per test and stopped in tearDown.
     */
    private backend.BackendServer server;
    private Application app;
    private MMM mmm;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;
    /**
     * Method names of every listener callback, in arrival order; await counts repeats of a name.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = backend.BackendServer.start(0);
        System.setProperty("pelmebex.backend", "http://127.0.0.1:" + server.port());
        // With the field null, MMM.getInstance below builds a new object instead of returning the
        // one configured by an earlier test.
        Field instance = MMM.class.getDeclaredField("instance");  // a fresh library per test
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
        mmm = MMM.getInstance();
        mmm.init(app, R.drawable.img_mango, Activity.class, "local-mmm-key", "Pelmebex");
        // The handler records the method name and returns null, so any callback of either
        // interface is logged without a hand-written listener.
        Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MMMListener.class, MMMPullMessagesListener.class}, (p, m, a) -> {
                    events.add(m.getName());
                    return null;
                });
        mmm.addMMMListener((MMMListener) recorder);
        mmm.addMMMPullMessagesListener((MMMPullMessagesListener) recorder);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("pelmebex.backend");
        // Only the beacon test sets this property; clearing it keeps real service binding out of
        // the other tests.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void checksInFetchesInboxPullsAndTogglesPush() throws Exception {
        mmm.configureZone("es", "es", 60);
        mmm.setCustomTag("gender", "female");
        mmm.registerForPushNotifications();
        // configureZone, setCustomTag and registerForPushNotifications lead to a single check-in,
        // seen here once.
        await("mmmCheckinSuccess", 1);
        JsonObject checkin = server.checkins().get(0);
        String token = MMMSavedPreferences.getToken(app);
        // The key is the lowercase SHA-1 hex of the endpoint path and query, with the key given to
        // init appended; lat and long are 0.0 because no location is known yet.
        assertEquals(sha1("v1/endpoints/checkin&app=" + app.getPackageName() + "&mid=" + MMMSavedPreferences.getMID(app)
                + "&token=" + token + "&lat=0.0&long=0.0&os=android&local-mmm-key"), checkin.get("key").getAsString());
        assertEquals("female", checkin.getAsJsonObject("tags").get("gender").getAsString());

        mmm.appDidEnterForeground();
        await("mmmUpdateInboxAndGeofencesSuccess", 1);
        assertEquals(1, server.checkins().size());  // unchanged within seven days: not sent again
        // Two campaigns come back from the inbox, and campaign 501's short message is the Spanish
        // text set up by configureZone.
        assertEquals(2, MMMCampaign.getAllCampaigns().size());
        assertEquals("Descubre lo nuevo de la temporada", MMMCampaign.getCampaignForId(501).shortMessage);
        assertEquals("groupzone1", MMMGeofenceCampaign.getAllCampaigns().get(0).geofenceGroup.name);

        // Pull messages are fetched for screen id 1, the same id that is queried afterwards.
        mmm.updatePullMessages(1);
        await("mmmUpdatePullMessagesSuccess", 1);
        assertEquals("Rebajas", MMMPullMessage.getPullMessagesCurrentlyActiveForScreenId(1).get(0).title);

        // The widgets are found by fixed ids: 10001 is the push toggle, 10003 shows the MID, 10005
        // the token and 10007 the text "OK".
        Dialog dialog = MMMView.showAsDialog(Robolectric.buildActivity(Activity.class).setup().get(), null, null);
        ToggleButton push = dialog.findViewById(10001);
        assertTrue(push.isChecked());
        assertEquals(MMMSavedPreferences.getMID(app), ((TextView) dialog.findViewById(10003)).getText().toString());
        assertEquals(token, ((TextView) dialog.findViewById(10005)).getText().toString());
        assertEquals("OK", ((TextView) dialog.findViewById(10007)).getText().toString());
        // Turning push off sends a second check-in whose token is empty, and the toggle ends
        // enabled but unchecked.
        push.performClick();
        await("mmmCheckinSuccess", 2);
        assertEquals("", server.checkins().get(1).get("token").getAsString());
        assertTrue(push.isEnabled() && !push.isChecked());

        // once dismissed, the settings view is no longer one of MMM's listeners
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // listeners is private, so reflection is the only way to see that the dismissed dialog's
        // view removed itself.
        Field listeners = MMM.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertTrue(((List<?>) listeners.get(mmm)).stream().noneMatch(listener -> listener instanceof MMMView));
    }

    @Test
    public void pushShowsOnceADayAndSilentPushShowsNothing() throws Exception {
        // "sm" becomes the notification's text, "ci" the campaign id 77, and "thumb" points at an
        // image on the local server that becomes the large icon.
        Intent push = new Intent().putExtra("sm", "Rebajas").putExtra("si", "2").putExtra("sd", "x").putExtra("ci", "77")
                .putExtra("thumb", "http://127.0.0.1:" + server.port() + "/img/70.png");
        mmm.onMessage(app, push);
        // The first notification is posted with id 1, which the next line reads.
        until("the notification", () -> notifications.size() == 1);
        Notification shown = notifications.getNotification(1);
        assertEquals("Rebajas", shadowOf(shown).getContentText());
        assertNotNull(shown.getLargeIcon());
        // The notification's content intent carries extras that checkPushInIntentExtras
        // recognises, and campaign 77 is stored as read.
        assertTrue(mmm.checkPushInIntentExtras(shadowOf(shown.contentIntent).getSavedIntent().getExtras()));
        assertTrue(MMMCampaign.getCampaignForId(77).isRead);

        // After cancelAll, the same push again raises mmmDuplicatedPushMessageReceived and posts
        // nothing; the intent with "ca" and "sd" set to 77 then leaves campaign 77 no longer
        // stored and shows nothing either.
        manager.cancelAll();
        mmm.onMessage(app, push);
        mmm.onMessage(app, new Intent().putExtra("ca", "1").putExtra("si", "1002").putExtra("sd", "77").putExtra("ci", "78"));
        await("mmmDuplicatedPushMessageReceived", 1);
        assertEquals(0, notifications.size());
        assertNull(MMMCampaign.getCampaignForId(77));
    }

    @Test
    public void geofenceEntryShowsItsCampaignOncePerWait() throws Exception {
        // Geofencing needs fine location; turning off significant-location tracking keeps only the
        // zone monitoring in play.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MMMSavedPreferences.setTrackSignificantLocationUpdates(app, false);
        mmm.enableGeofencesWithoutLottusse();
        long now = System.currentTimeMillis();
        // The campaign id is 42, its name "Gran Via shop" becomes the short message, and the two
        // times lie one hour on either side of now.
        mmm.simulateGeofenceReceived("Gran Via shop", 5, "tiendas", 42, true, now - 3600000, now + 3600000, false, "", 40.4203, -3.7058, 200, "");
        until("the geofence", () -> MMMGeofenceZone.getAllZonesBeingMonitored().size() == 1);
        // A fix roughly 14 m from the zone's coordinates; the library reacts by starting
        // GeofenceIntentService, which handleStarted then runs.
        moveTo(40.4204, -3.7057);
        handleStarted(GeofenceIntentService.class);
        assertEquals("Gran Via shop", shadowOf(notifications.getNotification(1)).getContentText());
        assertEquals("Gran Via shop", MMMCampaign.getCampaignForId(42).shortMessage);

        manager.cancelAll();
        // Moving far away and back produces a second entry, which must not post a notification.
        moveTo(41.0, -3.0);
        moveTo(40.4204, -3.7057);
        handleStarted(GeofenceIntentService.class);
        assertEquals(0, notifications.size());  // shown again only after five minutes
    }

    @Test
    public void beaconRegionEntryShowsItsCampaign() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // BLE scanning needs the feature declared, the adapter enabled and fine location granted.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BeaconManager.setDistanceModelUpdateUrl(null);  // no download of distance models
        System.setProperty("robolectric.bindRealServices", "true");  // AltBeacon's own BeaconService runs
        mmm.enableGeofencesWithoutLottusse();
        long now = System.currentTimeMillis();
        // The last argument names the beacon region the campaign is tied to; the radius here is 10
        // instead of 200.
        mmm.simulateGeofenceReceived("Beacon offer", 5, "tiendas", 43, true, now - 3600000, now + 3600000, false, "", 40.4203, -3.7058, 10,
                "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6/1/2");
        // Entering the foreground starts beacon scanning, so the test waits until a scan callback
        // is registered before feeding it a result.
        mmm.appDidEnterForeground();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        until("a BLE scan", () -> !shadowOf(scanner).getScanCallbacks().isEmpty());
        byte[] iBeacon = new BigInteger("0201061AFF4C0002152F234454CF6D4A0FADF2F4911BA9FFA600010002C5", 16).toByteArray();
        // The parsed advertisement goes to the first registered callback as a match from a made-up
        // device with RSSI -60.
        shadowOf(scanner).getScanCallbacks().iterator().next().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(adapter.getRemoteDevice("00:11:22:33:AA:BB"), ScanRecord.parseFromBytes(iBeacon), -60, 0));
        // AltBeacon hands the detection to its intent processor, which is run like the geofence
        // service.
        handleStarted(BeaconIntentProcessor.class);
        assertEquals("Beacon offer", shadowOf(notifications.getNotification(1)).getContentText());
    }

    private void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the intent service the library started, as the system would. */
    private <T extends IntentService> void handleStarted(Class<T> type) throws InterruptedException {
        // getNextStartedService removes each intent it returns, so intents for other services are
        // dropped; the first match is handled synchronously and its posted work drained, and ten
        // seconds without one fails the test.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (next.getComponent().getClassName().equals(type.getName())) {
                    Robolectric.buildIntentService(type, next).handleIntent();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        fail(type.getSimpleName() + " not started");
    }

    private void await(String event, int times) throws InterruptedException {
        // Counts every occurrence, so await("mmmCheckinSuccess", 2) waits for a second check-in
        // rather than passing on the first.
        until(event, () -> events.stream().filter(event::equals).count() >= times);
    }

    private void until(String what, BooleanSupplier done) throws InterruptedException {
        // idleFor moves the looper clock 10 ms per pass, so tasks posted with delays also come
        // due, while the ten-second limit is wall-clock time; the failure message lists the
        // callbacks seen so far.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("no " + what + "; callbacks " + events, System.currentTimeMillis() < end);
        }
    }

    private static String sha1(String s) throws Exception {
        // Signum 1 reads the digest as a positive number, and %040x restores leading zeros so the
        // result is always 40 hex digits.
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))));
    }
}
