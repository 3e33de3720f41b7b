/*
 * Supplies per-activity objects to the injector: the context passed to the constructor, a new
 * event bus and rate popup manager on each request, a country units manager, and one persistent
 * operation manager wrapping a Realm opened from the injected configuration. The manager is built
 * on the first request and reused after that. The owner calls release when finished, which drops
 * the collected subscriptions and releases that manager.
 */
package com.pelmebex.activities.config;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;

import com.pelmebex.activities.managers.CMSConfigManager;
import com.pelmebex.activities.managers.CountryUnitsManager;
import com.pelmebex.activities.managers.RatePopupManager;
import com.pelmebex.activities.managers.persist.PersistentOperationManager;
import com.pelmebex.activities.managers.strings.StringsManager;

import dagger.Provides;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.greenrobot.eventbus.EventBus;

import rx.subscriptions.CompositeSubscription;

/**
 * Provides activity-level dependencies
 */
@dagger.Module
public class ActivityModule {

    private final Context mContext;
    /**
     * Collects the module's Realm subscriptions so that release can unsubscribe them all at once.
     */
    private CompositeSubscription mRealmSubscriptionsManager;

    /*Realm instances are not thread-safe. they are not created at construction time*/
    private volatile PersistentOperationManager mPersistentOperationManager;

    public ActivityModule(Context ctx) {
        mContext = ctx;
        mRealmSubscriptionsManager = new CompositeSubscription();
    }

    @Provides
    Context provideContext() {
        return mContext;
    }

    /**
     * Double-checked locking on the volatile field. The first caller opens a Realm from dbConfig
     * and wraps it, and every later caller gets that same manager, with its dbConfig ignored. The
     * second read inside the lock stops two racing threads from each opening a Realm.
     */
    @Provides
    PersistentOperationManager getOperationManager(RealmConfiguration dbConfig) {
        PersistentOperationManager manager = mPersistentOperationManager;
        if (manager == null) {
            synchronized (this) {
                manager = mPersistentOperationManager;
                if (manager == null) {
                    manager = new PersistentOperationManager(constructRealm(dbConfig));
                    mPersistentOperationManager = manager;
                }
            }
        }
        return manager;
    }

    /**
     * Realm.getInstance hands back an instance confined to the calling thread, so the manager
     * belongs to whichever thread first asked for it.
     */
    @UiThread
    private Realm constructRealm(RealmConfiguration dbConfig) {
        return Realm.getInstance(dbConfig);
    }

    /**
     * Unsubscribes everything collected so far, then installs an empty set so later subscriptions
     * can still be gathered. The manager is released only if one was built or set for tests.
     */
    public void release() {
        mRealmSubscriptionsManager.unsubscribe();
        mRealmSubscriptionsManager = new CompositeSubscription();
        if (mPersistentOperationManager != null) mPersistentOperationManager.release();
    }

    @Provides
    EventBus provideLocalBus() {
        return new EventBus();
    }

    @Provides
    RatePopupManager providePopupManager(RatePopupManager.RateState state, StringsManager stringsMan) {
        return new RatePopupManager(mContext, state, stringsMan);
    }

    /**
     * Lets tests install a manager directly. Once a non-null manager is set, getOperationManager
     * returns it without opening a Realm.
     */
    @VisibleForTesting
    void replacePersistentOperationManager(PersistentOperationManager po) {
        mPersistentOperationManager = po;
    }

    /**
     * Uses the injected Context parameter, which shadows the field of the same name.
     */
    @Provides
    CountryUnitsManager provideCountryUnitManager(Context mContext,
                                                  CMSConfigManager cmsManager) {
        return new CountryUnitsManager(mContext,cmsManager);
    }
}
