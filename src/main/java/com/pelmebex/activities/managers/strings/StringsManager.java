/*
 * Keeps a map from resource id to CMS text, rebuilt from the stored StringEntry rows. The
 * constructor opens a PersistentOperationManager on its own Realm and fills the map once from all
 * stored rows. It then subscribes to the entries stream, so every new list replaces the map. The
 * subscription and the manager's release sit in one inner CompositeSubscription that is also added
 * to the caller's global set. Unsubscribing either set ends the watch, and so does a stream error.
 * getText only reads the current map.
 */
package com.pelmebex.activities.managers.strings;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;

import com.pelmebex.activities.managers.persist.PersistentOperationManager;
import com.pelmebex.activities.models.v2.StringEntry;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

/**
 * Serves the CMS texts by R.id: a stored StringEntry answers for the id that has its name. The
 * texts are rebuilt whenever the stored translation changes.
 */
public class StringsManager {

    private final Context mAppContext;
    /**
     * Held in an AtomicReference so updateTexts can swap in a whole new map while getText on
     * another thread sees either the old map or the new one, never a half-built one.
     */
    private final AtomicReference<SparseArrayCompat<String>> mTexts;

    public StringsManager(final Context appContext,
                          final RealmConfiguration configuration,
                          final CompositeSubscription globalRealmWatch) {

        this.mAppContext = appContext;
        this.mTexts = new AtomicReference<>(new SparseArrayCompat<String>());

        // Same ownership as CMSConfigManager: unsubscribing inner releases the persistent
        // operation manager and detaches inner from the global set.
        final CompositeSubscription inner = new CompositeSubscription();
        final PersistentOperationManager po = new PersistentOperationManager(Realm.getInstance(configuration));

        globalRealmWatch.add(inner);
        inner.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                po.release();
                globalRealmWatch.remove(inner);
            }
        }));

        // The stored texts are read at once, so the first screen that asks already gets them.
        updateTexts(po.getQueries().allItemsQuery(StringEntry.class).findAll());
        final Subscription subscription = po.getStringEntriesStream()
                .subscribe(new Action1<List<StringEntry>>() {
                    @Override
                    public void call(List<StringEntry> stringEntries) {
                        StringsManager.this.updateTexts(stringEntries);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Error getting CMS strings!");
                        // Unsubscribing inner also runs the release action added above. The texts
                        // read before the error stay in mTexts.
                        inner.unsubscribe();
                    }
                });
        inner.add(subscription);
    }

    /**
     * The values are copied out of the Realm rows, so getText works on any thread.
     */
    private void updateTexts(List<StringEntry> stringEntries) {
        final SparseArrayCompat<StringEntry> lookup = StringEntry.fastLookup(mAppContext, stringEntries);
        // A fresh map is built on each update, so a reader already using the current one is not
        // affected by the change.
        final SparseArrayCompat<String> texts = new SparseArrayCompat<>(lookup.size());
        for (int i = 0; i < lookup.size(); i++) {
            texts.put(lookup.keyAt(i), lookup.valueAt(i).getValue());
        }
        this.mTexts.set(texts);
    }

    /**
     * Returns the CMS text for the R.id of its key, or "" while there is none.
     */
    public String getText(int id) {
        final String text = this.mTexts.get().get(id);
        return text != null ? text : "";
    }
}
