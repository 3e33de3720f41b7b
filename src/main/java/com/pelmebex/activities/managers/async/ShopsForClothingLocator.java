/*
 * Wraps the request that locates shops stocking a given clothing item into a single-value
 * Observable. call saves the subscriber and sends the request with this object as the listener.
 * The listener callbacks then deliver either the result or an ApiError.
 */
package com.pelmebex.activities.managers.async;

import android.content.Context;
import android.location.Location;

import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.models.ModelShopsClothing;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.ShopsClothingListener;
import com.pelmebex.activities.utils.ApiError;

import rx.Observable;
import rx.Subscriber;

class ShopsForClothingLocator implements Observable.OnSubscribe<ModelShopsClothing>,
        ShopsClothingListener {

    private final Location mUserLocation;
    private final int mShopId;
    private final int mClothId;
    private final Context mContext;

    private Subscriber<? super ModelShopsClothing> mSubscriber;


    public ShopsForClothingLocator(Context context, int shopId, int clothId, Location userLocation) {
        mContext = context;
        mShopId = shopId;
        mClothId = clothId;
        mUserLocation = userLocation;
    }

    @Override
    public void onSuccess(ModelShopsClothing modelShopsClothing) {
        // Nothing is emitted once the subscriber has unsubscribed, so a late response is ignored;
        // otherwise one value is emitted and the stream completes.
        if(!mSubscriber.isUnsubscribed()){
            mSubscriber.onNext(modelShopsClothing);
            mSubscriber.onCompleted();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if(!mSubscriber.isUnsubscribed()){
            // The service's error code and message are carried into ApiError, with the message
            // first.
            mSubscriber.onError(new ApiError(errorMessage, errorCode));
        }
    }

    @Override
    public void call(Subscriber<? super ModelShopsClothing> subscriber) {
        mSubscriber = subscriber;
        // Country code and language are read from UserManager at subscription time, so each
        // resubscription picks up any change made since construction.
        ServiceManager.initRequest(mContext)
                .locateShopsForClothing(mShopId,
                        mClothId,
                        mUserLocation.getLatitude(),
                        mUserLocation.getLongitude(),
                        UserManager.getUserCountryCode(),
                        UserManager.getUserLanguage(mContext),
                        this);
    }

}
