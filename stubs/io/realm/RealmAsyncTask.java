// Stand-in for Realm Java 2.3.1 (in-memory store, written from the app's calls): handle of an
// executeTransactionAsync.
package io.realm;

import java.util.concurrent.Future;

public final class RealmAsyncTask {
    Future<?> mFuture;
    volatile boolean mCancelled;

    /**
     * A transaction not yet started is dropped; one already running finishes, but its callbacks
     * are not called.
     */
    public void cancel() {
        mCancelled = true;
        mFuture.cancel(false);
    }
}
