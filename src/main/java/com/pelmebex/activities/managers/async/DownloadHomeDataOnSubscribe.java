/*
 * Adapts HomeManager's download listener to a Completable. Subscribing starts downloadData with
 * this object as the listener, and onDownloadFinish completes the stored subscriber.
 */
package com.pelmebex.activities.managers.async;

import com.pelmebex.activities.managers.HomeManager;

import rx.Completable;
import rx.CompletableSubscriber;

class DownloadHomeDataOnSubscribe implements Completable.OnSubscribe, HomeManager.OnDownloadListener {

    private final HomeManager mManager;
    private CompletableSubscriber mSubscriber;

    public DownloadHomeDataOnSubscribe(HomeManager homeManager) {
        mManager = homeManager;
    }

    @Override
    public void onDownloadFinish() {
        // The listener has no failure callback, so this class never signals an error to the
        // Completable.
        mSubscriber.onCompleted();
    }

    @Override
    public void call(CompletableSubscriber completableSubscriber) {
        mSubscriber = completableSubscriber;
        mManager.downloadData(this);
    }


}
