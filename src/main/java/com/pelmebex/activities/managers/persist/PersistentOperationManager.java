/*
 * Wraps one Realm instance, exposing its data as RxJava streams and its writes as cold Observables
 * or Completables. Reads go through the Queries built on that Realm, run as async finds, and pass
 * through ResultsFilter to drop unloaded or empty results before being flattened or upcast. Writes
 * take a Transaction from Queries, unwrap the underlying Realm.Transaction and hand it to
 * AsyncTransactionOnSubscribe, which opens its own Realm from the same configuration on the chosen
 * scheduler. Read streams emit managed objects; the unmanaged transformers and toUnmanaged copy
 * them out of Realm.
 */
package com.pelmebex.activities.managers.persist;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.pelmebex.activities.models.v2.CMSConfig;
import com.pelmebex.activities.models.v2.CMSSplash;
import com.pelmebex.activities.models.v2.CMSTutorial;
import com.pelmebex.activities.models.v2.CountryUnit;
import com.pelmebex.activities.models.v2.FastMenu;
import com.pelmebex.activities.models.v2.Globals;
import com.pelmebex.activities.models.v2.RateMe;
import com.pelmebex.activities.models.v2.StringEntry;
import com.pelmebex.activities.utils.ModelUtils;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Observable;
import rx.Scheduler;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * This class PLEASE NEVER REFERENCE A REALM INSTANCE OUTSIDE THIS CLASSES method
 * Please, if we need something, come here and create something unmanaged for us.
 *
 */
@SuppressWarnings("WeakerAccess")
public class PersistentOperationManager {

    //Private variable for the actual Realm instance for this thread.
    private final Realm mRealm;
    /**
     * Bound to mRealm at construction; every query and transaction factory used below comes from
     * it.
     */
    private Queries mQueries;

    public PersistentOperationManager(Realm realm) {
        this.mRealm = realm;
        this.mQueries = queriesForRealm(mRealm);
    }

    @NonNull
    public static Queries queriesForRealm(Realm realm) {
        return new QueriesImpl(realm);
    }

    @VisibleForTesting
    Realm getRealm() {
        return mRealm;
    }

    /**
     * Closes the shared Realm; streams, queries and transformers built on it need it open, so call
     * this last.
     */
    public void release() {
        mRealm.close();
    }

    /**
     * Looks up the unit whose code field equals the argument. Calling removeUnloaded().withTimeout
     * also adds REMOVE_EMPTY, so only the first loaded, non-empty result is taken: its first
     * element is emitted and the Single completes. If no match appears within 50 seconds, the
     * Single fails with a timeout.
     */
    public Single<CountryUnit> countryUnitForCode(String code) {
        return mQueries
                .getCountryUnitRealmQuery(code)
                .findAllAsync()
                .asObservable()
                .compose(
                        ResultsFilter.<CountryUnit>removeUnloaded().withTimeout(50L, TimeUnit.SECONDS)
                )
                .map(new FlattenFromResults<CountryUnit>())
                .first()
                .toSingle();
    }

    public Observable<RateMe> getRateMeStream() {
        return getSingleRecordClassStream(RateMe.class);
    }

    public Observable<CMSConfig> getConfigStream() {
        return getSingleRecordClassStream(CMSConfig.class);
    }

    public Observable<FastMenu> getFastmenuStream() {
        return getSingleRecordClassStream(FastMenu.class);
    }

    public Observable<Globals> getGlobalsStream() {
        return getSingleRecordClassStream(Globals.class);
    }

    /**
     * Emits the first record of the class each time the async results change and are loaded and
     * non-empty; there is no timeout, so with no record the stream stays silent.
     */
    private <T extends RealmModel> Observable<T> getSingleRecordClassStream(Class<T> clazz) {
        return mQueries
                .allItemsQuery(clazz)
                .findAllAsync()
                .asObservable()
                .compose(
                        ResultsFilter.<T>filter(ResultsFilter.REMOVE_UNLOADED | ResultsFilter.REMOVE_EMPTY)
                )
                .map(new FlattenFromResults<T>());
    }

    /**
     * The map only upcasts the results to List; the emitted list is the live, managed
     * RealmResults.
     */
    public Observable<List<StringEntry>> getStringEntriesStream() {
        return mQueries
                .allItemsQuery(StringEntry.class)
                .findAllAsync()
                .asObservable()
                .compose(
                        ResultsFilter.<StringEntry>filter(ResultsFilter.REMOVE_UNLOADED | ResultsFilter.REMOVE_EMPTY)
                )
                .map(new Func1<RealmResults<StringEntry>, List<StringEntry>>() {
                    @Override
                    public List<StringEntry> call(RealmResults<StringEntry> stringEntries) {
                        return stringEntries;
                    }
                });
    }

    public Observable<List<CMSSplash>> getSplashItemsStream() {
        return mQueries
                .allItemsQuery(CMSSplash.class)
                .findAllAsync()
                .asObservable()
                .compose(
                        ResultsFilter.<CMSSplash>filter(ResultsFilter.REMOVE_UNLOADED | ResultsFilter.REMOVE_EMPTY)
                )
                .map(new Func1<RealmResults<CMSSplash>, List<CMSSplash>>() {
                    @Override
                    public List<CMSSplash> call(RealmResults<CMSSplash> cmsSplashes) {
                        return cmsSplashes;
                    }
                });
    }

    /**
     * The shop id is turned into a tag and matched against the splash code field; with no timeout,
     * the Single waits until such a splash exists.
     */
    public Single<CMSSplash> getSplash(int shop) {
        return mQueries.splashForShop(ModelUtils.convertShopIdToShopTag(shop))
            .findAllAsync()
            .asObservable()
            .compose(
                ResultsFilter.<CMSSplash>filter(ResultsFilter.REMOVE_UNLOADED | ResultsFilter.REMOVE_EMPTY)
            )
            .map(
                new FlattenFromResults<CMSSplash>()
            ).first()
            .toSingle();
    }

    /**
     * Same flow as getSplash, matching the tag against the tutorial key field.
     */
    public Single<CMSTutorial> getTutorial(int shopId) {
        return mQueries.tutorialForShop(ModelUtils.convertShopIdToShopTag(shopId))
                .findAllAsync()
                .asObservable()
                .compose(
                        ResultsFilter.<CMSTutorial>filter(ResultsFilter.REMOVE_UNLOADED | ResultsFilter.REMOVE_EMPTY)
                )
                .map(
                        new FlattenFromResults<CMSTutorial>()
                ).first()
                .toSingle();
    }

    public void resetUpdatedFromSplash(CMSSplash splash) {
        resetUpdatedFromSplash(splash, defaultScheduler());
    }

    /**
     * The flag is set directly on the argument, outside a write transaction, which Realm permits
     * only on unmanaged objects; the object is then stored with copyToRealmOrUpdate. The write is
     * subscribed and forgotten, so callers get no completion or error signal.
     */
    public void resetUpdatedFromSplash(CMSSplash splash, Scheduler scheduler) {
        splash.setUpdated(false);
        Realm.Transaction transaction = fromTransaction(mQueries.createStoreOrUpdateTransactionFor(Collections.singleton(splash)));
        Observable.create(
                new AsyncTransactionOnSubscribe(mRealm.getConfiguration(), transaction)
        )
        .subscribeOn(scheduler)
        .subscribe();
    }

    /**
     * Copies each emitted managed object out of mRealm with copyFromRealm, so downstream code no
     * longer depends on that Realm.
     */
    public <T extends RealmModel> Observable.Transformer<T, T> unmanaged() {
        return new SingleToUnmanagedTransformer(mRealm);
    }

    public <T extends RealmModel> Observable.Transformer<Iterable<T>, List<? extends T>> unmanagedList() {
        return new MultiToUnmanagedTransformer(mRealm);
    }

    /**
     * Objects that are already unmanaged are returned as they are; managed ones are copied out.
     */
    public <T extends RealmModel> T toUnmanaged(T data) {
        return RealmObject.isManaged(data) ? mRealm.copyFromRealm(data) : data;
    }

    public <T extends RealmModel> List<? extends T> toUnmanaged(Iterable<? extends T> input) {
        return mRealm.copyFromRealm(input);
    }

    public Observable<Boolean> storeCountryUnits(Collection<CountryUnit> values) {
        return storeCountryUnits(values, defaultScheduler());
    }

    public Observable<Boolean> storeCmsConfig(CMSConfig config) {
        return storeCmsConfig(config, defaultScheduler());
    }

    /**
     * Cold: the config is written only when the returned Observable is subscribed, and it then
     * emits true and completes, or emits the transaction error.
     */
    public Observable<Boolean> storeCmsConfig(CMSConfig config, Scheduler scheduler) {
        Realm.Transaction transaction = fromTransaction(mQueries.createStoreConfigTransaction(config));
        return Observable.create(
                new AsyncTransactionOnSubscribe(mRealm.getConfiguration(), transaction)
        ).subscribeOn(scheduler);
    }

    /**
     * Uses the calling thread's Looper when that thread is a background Looper thread, and the
     * main thread otherwise. From a HandlerThread the work stays there; from the main thread or a
     * thread without a Looper it goes to main. Async Realm transactions deliver their callbacks
     * through a Looper, so the subscribing thread needs one.
     */
    private static Scheduler defaultScheduler() {
        Looper myLooper = Looper.myLooper();
        Scheduler result = null;
        if(myLooper != null && myLooper != Looper.getMainLooper()) {
            result = AndroidSchedulers.from(myLooper);
        }
        if(result == null) {
            result = AndroidSchedulers.mainThread();
        }
        return result;
    }

    /**
     * Unwraps an AutoTransaction; any other Transaction yields null, which
     * AsyncTransactionOnSubscribe rejects with IllegalArgumentException when the store method
     * builds it.
     */
    private static Realm.Transaction fromTransaction(Transaction transaction) {
        return transaction instanceof AutoTransaction ? ((AutoTransaction)transaction).getRealmTransaction() : null;
    }

    public Observable<Boolean> storeCountryUnits(final Collection<CountryUnit> values, Scheduler scheduler) {
        Realm.Transaction transaction = fromTransaction(mQueries.createStoreValuesTransaction(values));
        return Observable.create(
                new AsyncTransactionOnSubscribe(mRealm.getConfiguration(), transaction)

        ).subscribeOn(scheduler);
    }

    private static class SingleToUnmanagedTransformer<T extends RealmModel> implements Observable.Transformer<T, T> {

        private Realm mRealm;

        public SingleToUnmanagedTransformer(Realm realm) {
            this.mRealm = realm;
        }

        @Override
        public Observable<T> call(Observable<T> tObservable) {
            return tObservable.map(new Func1<T, T>() {
                @Override
                public T call(T t) {
                    return mRealm.copyFromRealm(t);
                }
            });
        }
    }

    /**
     * Works like the single-object transformer but copies a whole iterable into a new unmanaged
     * list.
     */
    private static class MultiToUnmanagedTransformer<T extends RealmModel, C extends Iterable<T>> implements Observable.Transformer<C, List<? extends T>> {
        private Realm mRealm;

        public MultiToUnmanagedTransformer(Realm realm) {
            this.mRealm = realm;
        }

        @Override
        public Observable<List<? extends T>> call(Observable<C> observable) {
            return observable.map(new Func1<C, List<? extends T>>() {
                @Override
                public List<? extends T> call(C ts) {
                    return mRealm.copyFromRealm(ts);
                }
            });
        }
    }

    public Queries getQueries() {
        return mQueries;
    }

    public Completable selecCountryUnit(String countryCode) {
        return selecCountryUnit(countryCode, defaultScheduler());
    }

    /**
     * The transaction is subscribed only after countryUnitForCode emits, so it waits until a unit
     * with that code is loaded. Without one, it fails with the lookup's timeout after 50 seconds.
     * toCompletable drops the emitted true.
     */
    public Completable selecCountryUnit(final String countryCode, Scheduler scheduler) {
        Realm.Transaction transaction = fromTransaction(mQueries.selectCountryTransaction(countryCode));
        return Observable.create(
            new AsyncTransactionOnSubscribe(mRealm.getConfiguration(), transaction)
        ).subscribeOn(scheduler)
        .delaySubscription(new Func0<Observable<CountryUnit>>() {
            @Override
            public Observable<CountryUnit> call() {
                return countryUnitForCode(countryCode).toObservable();
            }
        }).toCompletable();
    }
}
