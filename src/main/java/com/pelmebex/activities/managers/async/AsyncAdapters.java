/*
 * Turns callback-based manager and service calls into RxJava Completable and Observable values.
 * Each factory builds one OnSubscribe object, and the wrapped work starts only when something
 * subscribes.
 */
package com.pelmebex.activities.managers.async;

import android.content.Context;
import android.location.Location;

import com.pelmebex.activities.managers.HomeManager;
import com.pelmebex.activities.models.ModelShop;
import com.pelmebex.activities.models.ModelShopsClothing;

import java.util.List;

import rx.Completable;
import rx.Observable;

public class AsyncAdapters {

    public static Completable downloadHomeData(HomeManager homeManager){
        return Completable.create(new DownloadHomeDataOnSubscribe(homeManager));
    }

    /**
     * When replace is true the bag runs syncAndReplaceWithServer; when it is false it runs
     * syncAndFusionWithServer.
     */
    public static Completable syncBag(Context context, boolean replace){
        return Completable.create(new BagSyncOnSubscribe(context,replace));
    }
    /**
     * Subscribing twice to the returned Observable reuses one locator object, whose stored
     * subscriber is then the latest one.
     */
    public static Observable<ModelShopsClothing> shopsLocator(Context context, int shopId, int clothId, Location location) {
        return Observable
                .create(new ShopsForClothingLocator(context, shopId, clothId, location));
    }
    public static Observable<List<ModelShop>> shopsAtLocation(Context context, Location location, int shopId) {
        return Observable.create(new ShopsAtLocationOnSubscribe(context, location, shopId));
    }
}
