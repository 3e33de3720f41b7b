// Stand-in for InQBarna iqlocation (com.inqbarna.iqlocation.LocationHelper): the device location
// from Android's LocationManager and addresses from Android's Geocoder.
package com.inqbarna.iqlocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LocationHelper {

    public static final Func1<Location, Boolean> NOT_NULL = new Func1<Location, Boolean>() {
        @Override
        public Boolean call(Location location) {
            return location != null;
        }
    };

    /** The location can't be had: no permission, location off or nothing found. */
    public static class LocationHelperError extends Exception {
        public LocationHelperError(String message) {
            super(message);
        }
    }

    private final Context mContext;
    private final android.location.Geocoder mGeocoder;
    private final LocationRequest mLocationRequest =
            LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

    public LocationHelper(Context context) {
        mContext = context.getApplicationContext();
        mGeocoder = new android.location.Geocoder(mContext, Locale.getDefault());
    }

    /**
     * @return 1 if no location permission is granted, 2 if location is off (GPS and network
     * providers disabled), 0 otherwise
     */
    public static int checkForLocationAvailability(Context context, boolean checkPermission, boolean checkEnabled) {
        if (checkPermission
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (checkEnabled && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return 2;
        }
        return 0;
    }

    public LocationRequest getLocationRequest() {
        return mLocationRequest;
    }

    /** Emits the newest last known location (null if there is none), or fails with LocationHelperError. */
    public Observable<Location> getLocation() {
        return Observable.fromCallable(new Callable<Location>() {
            @Override
            public Location call() throws Exception {
                int state = checkForLocationAvailability(mContext, true, true);
                if (state != 0) {
                    throw new LocationHelperError(state == 1 ? "Location permission not granted" : "Location is disabled");
                }
                LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                Location best = null;
                for (String provider : lm.getProviders(true)) {
                    Location location = lm.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
                return best;
            }
        });
    }

    /** Up to maxResults addresses at the device location, looked up off the main thread. */
    public Observable<List<Address>> getAddressesAtMyLocation(final int maxResults) {
        return getLocation()
                .first(NOT_NULL)
                .observeOn(Schedulers.io())
                .map(new Func1<Location, List<Address>>() {
                    @Override
                    public List<Address> call(Location location) {
                        try {
                            return mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), maxResults);
                        } catch (IOException e) {
                            throw Exceptions.propagate(e);
                        }
                    }
                });
    }

    /** The place a text names, looked up off the main thread; LocationHelperError if none. */
    public Observable<Geocoder.LocationInfo> getReverseLocationInfo(final String text) {
        return Observable.create(new Observable.OnSubscribe<List<Address>>() {
            @Override
            public void call(final Subscriber<? super List<Address>> subscriber) {
                mGeocoder.getFromLocationName(text, 1, new android.location.Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        subscriber.onNext(addresses);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        subscriber.onError(new IOException(errorMessage));
                    }
                });
            }
        }).map(new Func1<List<Address>, Geocoder.LocationInfo>() {
            @Override
            public Geocoder.LocationInfo call(List<Address> addresses) {
                if (addresses.isEmpty()) {
                    throw Exceptions.propagate(new LocationHelperError("No place found for " + text));
                }
                return new Geocoder.LocationInfo(addresses.get(0));
            }
        }).subscribeOn(Schedulers.io());
    }

    /** The Android Geocoder all look-ups go through (a run can set its answers with ShadowGeocoder). */
    public android.location.Geocoder getGeocoder() {
        return mGeocoder;
    }
}
