// Stand-in for Realm Java 2.3.1 (in-memory store, written from the app's calls): the live result
// of a query. It reads the stored (managed) objects again after each write to the store.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    final RealmQuery<E> mQuery;
    private volatile boolean mLoaded;
    private List<E> mRows = Collections.emptyList();
    private long mVersion = -1;

    RealmResults(RealmQuery<E> query, boolean loaded) {
        mQuery = query;
        mLoaded = loaded;
        final Realm realm = query.mRealm;
        // On a thread without a Looper, Realm's findAllAsync throws IllegalStateException; this
        // stub instead loads the results at once.
        if (!loaded && realm.mHandler == null) {
            mLoaded = true;
        } else if (!loaded) {
            realm.mHandler.post(() -> {
                mLoaded = true;
                realm.notifyListeners(this, null);
            });
        }
    }

    private List<E> rows() {
        if (!mLoaded) return Collections.emptyList();
        synchronized (mQuery.mRealm.mStore) {
            if (mVersion != mQuery.mRealm.mStore.mVersion) {
                mRows = mQuery.run();
                mVersion = mQuery.mRealm.mStore.mVersion;
            }
            return mRows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(0);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public boolean load() {
        mLoaded = true;
        return true;
    }

    /**
     * Emits these results now, again when an async query has loaded, and after each committed
     * transaction that wrote or read this class, on the looper of the Realm's thread.
     */
    public Observable<RealmResults<E>> asObservable() {
        return Observable.create((Subscriber<? super RealmResults<E>> subscriber) -> {
            Runnable listener = () -> {
                if (!subscriber.isUnsubscribed()) subscriber.onNext(this);
            };
            mQuery.mRealm.addListener(listener, this);
            subscriber.add(Subscriptions.create(() -> mQuery.mRealm.removeListener(listener)));
            subscriber.onNext(this);
        });
    }
}
