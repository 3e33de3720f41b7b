/*
 * Map LocationSource that, at construction, asks the location helper once for the first non-null
 * location with a 25-second timeout. The observer caches that location and forwards it to the
 * listener registered by activate. When the subscriber is unsubscribed, its cleanup action clears
 * both the subscription and the listener. activate delivers a cached location immediately, stores
 * the listener while the request is pending, and otherwise does nothing.
 */
package com.pelmebex.activities.utils;

import android.location.Location;

import com.google.android.gms.maps.LocationSource;
import com.inqbarna.iqlocation.LocationHelper;

import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.observers.Subscribers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class OneShotLocationSource implements LocationSource {

    private LocationSource.OnLocationChangedListener mAfterLocation;
    private Observer<Location> mLocationObserver = new Observer<Location>() {
        @Override
        public void onCompleted() { }

        @Override
        public void onError(Throwable e) {
            // Errors, the timeout included, are only logged and no location is delivered.
            Timber.e(e, "Error getting location for OneShotLocationSource");
        }

        @Override
        public void onNext(Location location) {
            mLastLocation = location;
            Timber.d("Got new position... %s", mLastLocation);
            if (mAfterLocation != null) {
                mAfterLocation.onLocationChanged(mLastLocation);
            } else {
                Timber.d("... But nobody was listening");
            }
        }
    };
    private Subscription mSubscription;
    private Location mLastLocation;

    public OneShotLocationSource(LocationHelper pHelper) {
        doSingleRequest(pHelper);
    }

    private void doSingleRequest(LocationHelper pHelper) {
        Subscriber<Location> locationSubscriber = Subscribers.from(mLocationObserver);
        // Runs when the subscriber is unsubscribed; clearing mSubscription is how activate tells
        // that the request is over, so no listener is kept afterwards.
        locationSubscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                mSubscription = null;
                mAfterLocation = null;
            }
        }));

        mSubscription = pHelper.getLocation()
            .first(LocationHelper.NOT_NULL)
            .timeout(25, TimeUnit.SECONDS)
            .subscribe(locationSubscriber);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        Timber.d("Activating, subscription: %s, lastLocation = %s", mSubscription, mLastLocation);
        // A cached location wins; otherwise the listener is stored only while a request is still
        // pending.
        if (mLastLocation != null) {
            onLocationChangedListener.onLocationChanged(mLastLocation);
        } else if (mSubscription != null) {
            mAfterLocation = onLocationChangedListener;
        }
    }

    @Override
    public void deactivate() {
        Timber.d("Deactivating");
        // Drops the listener, so a location arriving later is cached but not delivered.
        mAfterLocation = null;
    }
}
