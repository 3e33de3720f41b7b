/*
 * Holds app-wide wiring: it initialises Realm with the context and builds one shared Realm
 * configuration on its first request. That configuration, a global subscription set and a
 * singleton event bus go to the managers that read and watch the database. The CMS config, rate
 * state, home, strings and image-loading objects are singleton-scoped. Context, asset manager,
 * configuration and subscription-set bindings return the module's fields or cached state. After
 * release the subscription set is gone and requests for it get null.
 */
package com.pelmebex.activities.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelmebex.activities.Locals;
import com.pelmebex.activities.managers.CMSConfigManager;
import com.pelmebex.activities.managers.HomeManager;
import com.pelmebex.activities.managers.RatePopupManager;
import com.pelmebex.activities.managers.persist.InitialDBSetup;
import com.pelmebex.activities.managers.strings.StringsManager;
import com.squareup.picasso.Picasso;

import dagger.Provides;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;

import rx.subscriptions.CompositeSubscription;

@dagger.Module(subcomponents = {Locals.class})
public class Module {

    private static final String DB_NAME = "mg.realm";

    private static final long DB_VERSION = 3;

    private final Context mContext;

    // Shared by the database-watching managers; release sets it to null.
    private CompositeSubscription mGlobalRealmSubscriptions;

    // Volatile so the unlocked read in provideConfig sees a fully built configuration or null,
    // never a partial one.
    private volatile RealmConfiguration mConfig;

    public Module(Context context) {
        mContext = context;
        // Realm must be initialised before any RealmConfiguration.Builder is created, so this runs
        // ahead of every provideConfig call.
        Realm.init(context);
        mGlobalRealmSubscriptions = new CompositeSubscription();
    }

    // Returns the same set each time until release. After that it returns null, and the factory's
    // null check throws.
    @Provides
    CompositeSubscription provideGlobalRealmSubscriptions() {
        return mGlobalRealmSubscriptions;
    }

    // Synchronized and null-guarded, so a second call does nothing.
    public synchronized void release() {
        if (mGlobalRealmSubscriptions != null) {
            mGlobalRealmSubscriptions.unsubscribe();
            mGlobalRealmSubscriptions = null;
        }
    }

    @Provides
    Context getContext() {
        return mContext;
    }

    /**
     * Lazily builds the shared realm configuration, once.
     */
    @Provides
    RealmConfiguration provideConfig(AssetManager assetMgr,
                                     ObjectMapper mapper){
        // Only the first caller's asset manager and mapper are used. Later callers get the cached
        // configuration and their arguments are ignored. The second read under the lock keeps two
        // threads from both building one.
        RealmConfiguration conf = mConfig;
        if(conf==null) {
            synchronized (this) {
                conf = mConfig;
                if (conf == null) {
                    conf = buildConfiguration(assetMgr, mapper, true);
                    mConfig = conf;
                }
            }
        }
        return conf;
    }

    // provideConfig always passes true. With false, no seeding transaction is attached.
    protected RealmConfiguration buildConfiguration(AssetManager assetMgr,
                                                    ObjectMapper mapper,
                                                    boolean initialData) {
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        // A stored file whose schema differs from DB_VERSION is deleted and recreated rather than
        // migrated, so all local data is lost on a version change.
        builder.schemaVersion(DB_VERSION).deleteRealmIfMigrationNeeded().name(DB_NAME);

        // Realm runs the initial-data transaction when it creates the file, which includes a file
        // recreated after a migration-triggered delete.
        if (initialData) builder.initialData(new InitialDBSetup(assetMgr, mapper));

        return builder.build();
    }

    // Singleton-scoped, so within the component one CMS manager shares the global subscription set
    // and the singleton bus.
    @Provides @Singleton
    CMSConfigManager provideCMSConfigManager(Context appContext,
                                             RealmConfiguration config,
                                             EventBus bus,
                                             CompositeSubscription realmWatch) {
        return new CMSConfigManager(appContext, realmWatch,
                config, bus);
    }

    @Singleton
    @Provides
    EventBus provideGlobalBus() {
        return new EventBus();
    }

    @Provides
    AssetManager provideAssetManager() {
        return mContext.getAssets();
    }

    // Singleton-scoped, so every request in the component, including each popup manager
    // ActivityModule builds, gets the same state object.
    @Provides @Singleton
    RatePopupManager.RateState provideRateState(RealmConfiguration config, CompositeSubscription cs) {
        return new RatePopupManager.RateState(config, cs);
    }

    @Singleton
    @Provides
    HomeManager provideHomeManager(Context mContext,
                                   CMSConfigManager cmsConfigManager,
                                   StringsManager stringsManager) {
        return new HomeManager(mContext, cmsConfigManager, stringsManager);
    }

    @Singleton
    @Provides
    StringsManager provideStringManager(Context appContext,
                                        RealmConfiguration realmConfiguration,
                                        CompositeSubscription globalRealmWatch) {
        return new StringsManager(appContext, realmConfiguration,
                globalRealmWatch);
    }

    @Singleton
    @Provides
    Picasso providePicasso(Context context) {
        // Picasso.setSingletonInstance throws IllegalStateException if a global instance already
        // exists. This must therefore run before anything else sets or creates that instance, and
        // the singleton scope keeps it to one call per component.
        Picasso p = new Picasso.Builder(context).build();
        Picasso.setSingletonInstance(p);
        return p;
    }

}
