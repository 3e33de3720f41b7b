// Stand-in for Google Play services (com.google.android.gms.location.LocationServices): fused
// location and geofencing done over Android's LocationManager (under Robolectric, set locations
// with ShadowLocationManager).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocationServices {

    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocation();
    public static final GeofencingApi GeofencingApi = new Geofencing();

    static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest location any provider has. */
    static Location lastKnownLocation(LocationManager lm) {
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Delivers the last known location, then the updates of the provider that fits the priority:
     * GPS for high accuracy, the passive provider for no power, the network one otherwise.
     */
    private static class FusedLocation implements FusedLocationProviderApi {

        private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

        @Override
        public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                                         final LocationListener listener) {
            LocationManager lm = locationManager(client);
            android.location.LocationListener previous = mListeners.remove(listener);
            if (previous != null) {
                lm.removeUpdates(previous);
            }
            final Location last = lastKnownLocation(lm);
            if (last != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocationChanged(last);
                    }
                });
            }
            String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER
                    : request.getPriority() == LocationRequest.PRIORITY_NO_POWER ? LocationManager.PASSIVE_PROVIDER
                    : LocationManager.NETWORK_PROVIDER;
            // Play services fuses several sources, but here one LocationManager provider is used;
            // if it is absent, the listener gets only the last known fix and never any updates.
            if (lm.getAllProviders().contains(provider)) {
                android.location.LocationListener forward = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }
                };
                lm.requestLocationUpdates(provider, request.getFastestInterval(), request.getSmallestDisplacement(),
                        forward, Looper.getMainLooper());
                mListeners.put(listener, forward);
            }
            return new PendingResult<>(Status.SUCCESS);
        }
    }

    /**
     * Keeps the geofences and watches the locations the device gets (passive provider). When one
     * falls inside a geofence it was outside of, the PendingIntent is sent with the transition.
     */
    private static class Geofencing implements GeofencingApi {

        private final Map<String, Geofence.CircularGeofence> mGeofences = new LinkedHashMap<>();
        private final Set<String> mInside = new HashSet<>();
        private Context mContext;
        private PendingIntent mPendingIntent;
        private LocationManager mLocationManager;
        private final android.location.LocationListener mListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                check(location, true);
            }
        };

        @Override
        public synchronized PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request,
                                                               PendingIntent pendingIntent) {
            mContext = client.getContext();
            // Only the latest PendingIntent is kept, and every geofence reports through it,
            // whereas Play services sends each geofence's events to the intent it was added with.
            mPendingIntent = pendingIntent;
            for (Geofence geofence : request.getGeofences()) {
                mGeofences.put(geofence.getRequestId(), (Geofence.CircularGeofence) geofence);
                mInside.remove(geofence.getRequestId());
            }
            LocationManager lm = locationManager(client);
            Location last = lastKnownLocation(lm);
            if (last != null) {
                // Geofences the device is already in only report it with an initial enter trigger
                check(last, (request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0);
            }
            if (mLocationManager == null) {
                mLocationManager = lm;
                lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, mListener, Looper.getMainLooper());
            }
            return new PendingResult<>(Status.SUCCESS);
        }

        @Override
        public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds) {
            for (String id : geofenceRequestIds) {
                mGeofences.remove(id);
                mInside.remove(id);
            }
            if (mGeofences.isEmpty() && mLocationManager != null) {
                mLocationManager.removeUpdates(mListener);
                mLocationManager = null;
            }
            return new PendingResult<>(Status.SUCCESS);
        }

        synchronized void check(Location location, boolean notify) {
            ArrayList<String> entered = new ArrayList<>();
            float[] distance = new float[1];
            for (Geofence.CircularGeofence geofence : mGeofences.values()) {
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        geofence.latitude, geofence.longitude, distance);
                if (distance[0] > geofence.radius || System.currentTimeMillis() > geofence.expirationTime) {
                    // Leaving or expiring only clears the inside flag, and only enter events are
                    // ever sent here, whereas Play services also reports GEOFENCE_TRANSITION_EXIT
                    // and GEOFENCE_TRANSITION_DWELL to geofences that ask for them.
                    mInside.remove(geofence.requestId);
                } else if (mInside.add(geofence.requestId) && notify
                        && (geofence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                    entered.add(geofence.requestId);
                }
            }
            if (!entered.isEmpty()) {
                try {
                    mPendingIntent.send(mContext, 0, GeofencingEvent.toIntent(Geofence.GEOFENCE_TRANSITION_ENTER, entered));
                } catch (PendingIntent.CanceledException e) {
                    Log.w("GeofencingApi", "Geofence PendingIntent cancelled", e);
                }
            }
        }
    }
}
