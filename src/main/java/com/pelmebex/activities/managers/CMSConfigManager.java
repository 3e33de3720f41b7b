/*
 * Keeps the latest CMS configuration and globals read from a Realm-backed persistent store, and
 * posts a sticky maintenance event each time they change. The constructor joins both store streams
 * with combineLatest, so updateDelegates first runs once each stream has emitted at least once,
 * then again on every later emission from either. The two values sit in atomic references that the
 * public getters read, and those getters return defaults or null until the first combined
 * emission. Every subscription hangs off an inner composite that is added to the caller's global
 * composite, so unsubscribing either one tears everything down.
 */
package com.pelmebex.activities.managers;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.pelmebex.activities.events.ServerUnderMaintenanceEvent;
import com.pelmebex.activities.managers.persist.PersistentOperationManager;
import com.pelmebex.activities.models.v2.CMSConfig;
import com.pelmebex.activities.models.v2.CountryUnit;
import com.pelmebex.activities.models.v2.Globals;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class CMSConfigManager {

    /**
     * Application context, used here only to read the user's language during the maintenance
     * check.
     */
    private final Context mAppContext;
    private final EventBus mGlobalBus;
    /**
     * Both references hold null until the first combined emission, so every reader must handle
     * null.
     */
    private AtomicReference<CMSConfig> mConfig;
    private AtomicReference<Globals> mGlobals;

    public CMSConfigManager(final Context appContext,
                            final CompositeSubscription globalRealmSubscriptions,
                            final RealmConfiguration configuration,
                            final EventBus globalBus) {

        this.mAppContext = appContext;
        this.mGlobalBus = globalBus;

        this.mConfig = new AtomicReference<>(null);
        this.mGlobals = new AtomicReference<>(null);

        // Groups the store-release action and the stream subscription so that they end together.
        final CompositeSubscription inner = new CompositeSubscription();
        final PersistentOperationManager po = new PersistentOperationManager(Realm.getInstance(configuration));

        globalRealmSubscriptions.add(inner);
        // Added before the stream subscription so that any teardown of inner releases the
        // persistent store and removes inner from the global composite, leaving no stale entry
        // there. Teardown can come from a stream error, completion or an outer unsubscribe.
        inner.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                po.release();
                globalRealmSubscriptions.remove(inner);
            }
        }));

        Observable<CMSConfig> configStream = po.getConfigStream();
        Observable<Globals> globalsStream = po.getGlobalsStream();

        // combineLatest pairs the newest value of each stream. For example, if the config emits
        // twice before globals emits once, only the second config is paired with that first
        // globals.
        final Subscription subscription =
                Observable.combineLatest(configStream, globalsStream,
                new Func2<CMSConfig, Globals, Pair<CMSConfig, Globals>>() {
                    @Override
                    public Pair<CMSConfig, Globals> call(CMSConfig cmsConfig, Globals globals) {
                        return Pair.create(cmsConfig, globals);
                    }})
                .subscribe(new Action1<Pair<CMSConfig, Globals>>() {
                    @Override
                    public void call(Pair<CMSConfig, Globals> cmsConfigGlobalsPair) {
                        CMSConfigManager.this.updateDelegates(cmsConfigGlobalsPair.first, cmsConfigGlobalsPair.second);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Error getting CMSConfiguration!");
                        inner.unsubscribe();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        inner.unsubscribe();
                    }
                });
        inner.add(subscription);
    }

    private void updateDelegates(CMSConfig config, Globals globals) {
        this.mGlobals.set(globals);
        this.mConfig.set(config);
        this.onConfigUpdated();
    }

    /**
     * The values are read back from the references, and the null check skips the maintenance check
     * when either stream delivered null.
     */
    private void onConfigUpdated() {
        Timber.d("CMS Configuration updated: %s", new Date());

        final CMSConfig cmsConfig = this.mConfig.get();
        final Globals globals = this.mGlobals.get();
        if (cmsConfig != null && globals != null) {
            this.checkForMaintenance(cmsConfig, globals);
        }
    }

    /**
     * Returns (false, false) when there is no config yet, when the server version is absent, or
     * when it cannot be parsed. The mandatory flag is copied from the config only after a
     * successful parse, so a bad version string never produces a mandatory update.
     */
    public UpdateInfo getUpdateInfo() {
        final CMSConfig cmsConfig = this.mConfig.get();

        UpdateInfo ret;
        if (cmsConfig == null) {
            Timber.w("Wanted to get update info, but there's no config yet!");
            ret = new UpdateInfo(false, false);
        } else {
            final String appversion = cmsConfig.getAppversion();
            if (appversion == null) {
                Timber.e("App version is not informed in Downloaded CMS data");
                ret = new UpdateInfo(false, false);
            } else {
                // The app's own version is hard-coded here, and requiresUpdate is true only when
                // Version.isLower judges it below the server's version.
                final Version mine = new Version("4.2.13");
                final Version requiredByServer;
                try {
                    requiredByServer = new Version(appversion);
                    ret = new UpdateInfo(mine.isLower(requiredByServer), cmsConfig.getMandatoryUpdate());
                } catch (NumberFormatException nfe) {
                    Timber.e(nfe, "Server version is not correctly formed: %s", appversion);
                    ret = new UpdateInfo(false, false);
                }
            }
        }

        return ret;
    }

    @Nullable
    public CMSConfig getCurrentConfig() {
        return this.mConfig.get();
    }

    /**
     * postSticky keeps the last event on the bus, so subscribers that register later still receive
     * the current maintenance state.
     */
    private void dispatchMaintenanceState(boolean state) {
        this.mGlobalBus.postSticky(new ServerUnderMaintenanceEvent(state));
    }

    /**
     * The selected country unit's flag for the user's language is checked first; if it is false,
     * any non-zero config status also counts as maintenance. For example, a language flag of false
     * with status 2 gives true. A missing country unit or language posts false instead of posting
     * nothing, which replaces an earlier sticky true.
     */
    private void checkForMaintenance(CMSConfig cmsConfig, Globals globals) {
        CountryUnit countryUnit = globals.getSelectedCountryUnit();
        if (countryUnit == null) {
            Timber.w("Country unit is not yet selected, will check for maintenance in later update");
            dispatchMaintenanceState(false);
        } else {
            final String userLanguage = UserManager.getUserLanguage(this.mAppContext);
            if (userLanguage == null) {
                Timber.w("Cannot check maintenance state, because there's no language selected!");
                dispatchMaintenanceState(false);
            } else {
                boolean underMaintenance = countryUnit.isUnderMaintenance(userLanguage);
                if (!underMaintenance) {
                    underMaintenance = cmsConfig.getStatus() != 0;
                }

                dispatchMaintenanceState(underMaintenance);
            }
        }
    }

    /**
     * Null until globals has been received, or while no country unit is selected.
     */
    @Nullable
    public CountryUnit getSelectedCountryUnit() {
        final Globals container = this.mGlobals.get();
        return container == null ? null : container.getSelectedCountryUnit();
    }

    public static class UpdateInfo {
        public final boolean requiresUpdate;
        public final boolean mandatory;



        public UpdateInfo(boolean requiresUpdate, boolean mandatory) {
            this.requiresUpdate = requiresUpdate;
            this.mandatory = mandatory;
        }
    }
}
