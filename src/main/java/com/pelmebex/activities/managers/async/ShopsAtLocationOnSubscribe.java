/*
 * Wraps the service request for shops near a location into an Observable of a shop list. call
 * saves the subscriber and sends the request with this object as the listener. The success or
 * error callback later ends the stream.
 */
package com.pelmebex.activities.managers.async;

import android.content.Context;
import android.location.Location;

import com.pelmebex.activities.models.ModelShop;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.ShopsListener;
import com.pelmebex.activities.utils.ApiError;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class ShopsAtLocationOnSubscribe
        implements Observable.OnSubscribe<List<ModelShop>>, ShopsListener {

    private Location mLocation;
    private int mShopId;
    private Context mContext;
    private Subscriber<? super List<ModelShop>> mSubscriber;


    public ShopsAtLocationOnSubscribe(Context context, Location location, int shopId) {
        mContext = context;
        mShopId = shopId;
        mLocation = location;
    }

    @Override
    public void onSuccess(ArrayList<ModelShop> shops) {
        // A result that arrives after unsubscription is dropped; otherwise exactly one list is
        // emitted and then the stream completes.
        if(!mSubscriber.isUnsubscribed()) {
            mSubscriber.onNext(shops);
            mSubscriber.onCompleted();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if(!mSubscriber.isUnsubscribed()){
            mSubscriber.onError(new ApiError(errorMessage, errorCode));
        }
    }

    @Override
    public void call(Subscriber<? super List<ModelShop>> subscriber) {
        mSubscriber = subscriber;
        // Latitude and longitude are read at subscription time from the Location given to the
        // constructor, so that Location must not be null.
        ServiceManager.initRequest(mContext).getShopsByLocation(mLocation.getLatitude(), mLocation.getLongitude(), mShopId, this);
    }
}
