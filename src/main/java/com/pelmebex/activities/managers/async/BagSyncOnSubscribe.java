/*
 * Adapts a BagManager sync, which reports through a listener, to a Completable. call stores the
 * subscriber and starts the sync, and onBagSyncFinish later completes or fails that subscriber.
 */
package com.pelmebex.activities.managers.async;

import android.content.Context;

import com.pelmebex.activities.managers.BagManager;

import rx.Completable;
import rx.CompletableSubscriber;

class BagSyncOnSubscribe implements Completable.OnSubscribe,BagManager.OnBagSyncListener {
    private final Context mContext;
    private final boolean mReplace;
    private CompletableSubscriber mSubscriber;

    public BagSyncOnSubscribe(Context context, boolean replace) {
        // Only the application context is held, so the running sync keeps no reference to the
        // shorter-lived context that was passed in.
        mContext = context.getApplicationContext();
        mReplace = replace;
    }

    @Override
    public void onBagSyncFinish(boolean error) {
        if(error) {
            // The listener reports only a boolean, so a failure is signalled with a generic
            // exception that has no cause.
            mSubscriber.onError(new RuntimeException("Bag Sync failed, Listener doesn't provide cause!"));
        } else {
            mSubscriber.onCompleted();
        }
    }

    @Override
    public void call(CompletableSubscriber completableSubscriber) {
        mSubscriber = completableSubscriber;
        if(mReplace) {
            BagManager.syncAndReplaceWithServer(mContext, this);
        } else {
            BagManager.syncAndFusionWithServer(mContext, this);
        }
    }
}
