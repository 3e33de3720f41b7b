/*
 * Maps a Realm result set to the element at a fixed index, which defaults to 0; when the index is
 * past the end, as with index 0 of empty results, it yields null.
 */
package com.pelmebex.activities.managers.persist;

import io.realm.RealmModel;
import io.realm.RealmResults;

import rx.functions.Func1;

class FlattenFromResults<T extends RealmModel> implements Func1<RealmResults<T>, T> {
    private final int mLocation;

    FlattenFromResults() {
        this(0);
    }

    FlattenFromResults(int idx) {
        mLocation = idx;
    }

    @Override
    public T call(RealmResults<T> ts) {
        return mLocation >= ts.size() ? null : ts.get(mLocation);
    }
}
