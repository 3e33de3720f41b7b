/*
 * Runs a Realm write transaction asynchronously when an Observable is subscribed, emitting true
 * and then completing on success, or emitting the error on failure. On subscribe it opens a Realm
 * from the stored configuration and passes itself as the transaction and as both callbacks;
 * execute only delegates to the wrapped transaction. The callbacks and the unsubscribe action
 * share one AtomicBoolean, and whichever runs first wins. A finished task is therefore not
 * cancelled, and a cancelled task emits nothing.
 */
package com.pelmebex.activities.managers.persist;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmConfiguration;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

class AsyncTransactionOnSubscribe implements Realm.Transaction, Observable.OnSubscribe<Boolean>, Realm.Transaction.OnSuccess, Realm.Transaction.OnError {
    private final RealmConfiguration mConfiguration;
    private RealmAsyncTask mAsyncTask;
    private Realm.Transaction actualTransaction;
    /**
     * Set to true once, by the first of success, error or unsubscribe, and never reset, so an
     * instance serves a single subscription.
     */
    private AtomicBoolean mTaskFinished;
    private Subscriber<? super Boolean> mSubscriber;
    private Realm mRealm;

    @Override
    public void execute(Realm realm) {
        actualTransaction.execute(realm);
    }

    public AsyncTransactionOnSubscribe(RealmConfiguration configuration, final Realm.Transaction actualTransaction) {
        mConfiguration = configuration;
        if(actualTransaction != null) {
            this.actualTransaction = actualTransaction;
        } else {
            throw new IllegalArgumentException("Actual transaction cannot be null");
        }
        mTaskFinished = new AtomicBoolean(false);
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        mSubscriber = subscriber;
        // Opened on the subscribing thread and closed only by the unsubscribe action below.
        mRealm = Realm.getInstance(mConfiguration);
        mAsyncTask = mRealm.executeTransactionAsync(this, this, this);
        mSubscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                if(mTaskFinished.compareAndSet(false, true)) {
                    mAsyncTask.cancel();
                }
                if(!mRealm.isClosed()) {
                    mRealm.close();
                }
            }
        }));
    }

    @Override
    public void onSuccess() {
        if (mTaskFinished.compareAndSet(false, true)) {
            if (!mSubscriber.isUnsubscribed()) {
                mSubscriber.onNext(true);
                mSubscriber.onCompleted();
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        if(mTaskFinished.compareAndSet(false, true)) {
            if (!mSubscriber.isUnsubscribed()) {
                mSubscriber.onError(error);
            }
        }
    }
};
