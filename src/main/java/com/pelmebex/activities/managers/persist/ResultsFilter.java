/*
 * RxJava transformer that drops Realm result emissions according to bit flags and can add a
 * timeout. REMOVE_UNLOADED skips results whose async query has not finished, and REMOVE_EMPTY
 * skips empty ones; the flags combine with |.
 */
package com.pelmebex.activities.managers.persist;

import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

class ResultsFilter<T extends RealmModel> implements Observable.Transformer<RealmResults<T>, RealmResults<T>> {

    static final int REMOVE_UNLOADED = 1;
    static final int REMOVE_EMPTY = 2;

    static <T extends RealmModel> ResultsFilter<T> removeUnloaded() {
        return ResultsFilter.<T>filter(REMOVE_UNLOADED);
    }

    static <T extends RealmModel> ResultsFilter<T> filter(@Filter int conditions) {
        return new ResultsFilter<T>(conditions);
    }

    @Filter
    private int filterConditions;

    private long mTime;
    private TimeUnit mUnit;

    /**
     * Passes results only if no set flag rejects them: with both flags set, giving 3, loaded but
     * empty results return false, and so do unloaded ones.
     */
    private Func1<RealmResults<T>, Boolean> mFilter = new Func1<RealmResults<T>, Boolean>() {
        @Override
        public Boolean call(RealmResults<T> results) {
            return (filterConditions & REMOVE_UNLOADED) != 0 && !results.isLoaded() ? false
                    : (filterConditions & REMOVE_EMPTY) != 0 && results.size() == 0 ? false
                    : true;
        }
    };

    /**
     * Mutates and returns this instance. Forcing REMOVE_EMPTY means the timeout fires when no
     * non-empty result arrives in time, since filtered emissions never reach it.
     */
    ResultsFilter<T> withTimeout(long time, TimeUnit unit) {
        this.filterConditions |= REMOVE_EMPTY;
        this.mTime = time;
        this.mUnit = unit;
        return this;
    }

    private ResultsFilter(int filterConditions) {
        this.filterConditions = filterConditions;
        this.mTime = 0L;
        this.mUnit = null;
    }

    @Override
    public Observable<RealmResults<T>> call(Observable<RealmResults<T>> realmResultsObservable) {
        Observable<RealmResults<T>> retVal = realmResultsObservable.filter(mFilter);
        if(mUnit != null) {
            retVal = retVal.timeout(mTime, mUnit);
        }
        return retVal;
    }

    public @interface Filter {

    }
}
