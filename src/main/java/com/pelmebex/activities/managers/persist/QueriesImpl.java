/*
 * Implements Queries over the Realm given at construction. Queries are built on that instance,
 * while each transaction wraps an anonymous Realm.Transaction in an AutoTransaction. The body
 * writes to whichever Realm executes it; on the async path that is a separate instance opened from
 * the same configuration.
 */
package com.pelmebex.activities.managers.persist;

import android.support.annotation.NonNull;

import com.pelmebex.activities.models.v2.CMSConfig;
import com.pelmebex.activities.models.v2.CMSSplash;
import com.pelmebex.activities.models.v2.CMSTutorial;
import com.pelmebex.activities.models.v2.CountryUnit;
import com.pelmebex.activities.models.v2.Globals;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Collection;

import timber.log.Timber;

class QueriesImpl implements Queries {

    /**
     * Realm instances are confined to the thread that opened them, so queries built here must be
     * run on that thread.
     */
    private Realm mRealm;

    public QueriesImpl(Realm realm) {
        this.mRealm = realm;
    }

    @Override
    @NonNull
    public <T extends RealmModel> RealmQuery<T> allItemsQuery(Class<T> of) {
        return mRealm
                .where(of);
    }

    @Override
    @NonNull
    public RealmQuery<CountryUnit> getCountryUnitRealmQuery(String code) {
        return mRealm.where(CountryUnit.class).equalTo("code", code);
    }

    @Override
    @NonNull
    public Transaction createStoreValuesTransaction(final Collection<CountryUnit> values) {
        // The collection is captured by reference, so its contents at the time the transaction
        // runs are what gets stored.
        return new AutoTransaction(this.mRealm, new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(values);
            }
        });
    }

    @Override
    @NonNull
    public Transaction createStoreConfigTransaction(final CMSConfig config) {
        return new AutoTransaction(this.mRealm, new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(config);
            }
        });
    }

    @Override
    @NonNull
    public <T extends RealmModel> Transaction createStoreOrUpdateTransactionFor(final Collection<T> items) {
        return new AutoTransaction(this.mRealm, new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(items);
            }
        });
    }

    /**
     * Links the Globals singleton to the unit with the given code. With no matching unit only a
     * warning is logged, and with zero or several Globals rows only an error is logged; in both
     * cases nothing is written. Otherwise the first match becomes the selected unit.
     */
    @Override
    public Transaction selectCountryTransaction(final String countryCode) {
        return new AutoTransaction(this.mRealm, new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                //Select the country for globals entry on DB
                RealmResults<CountryUnit> units = realm
                        .where(CountryUnit.class)
                        .equalTo("code", countryCode)
                        .findAll();
                if (units.size() == 0) {
                    Timber.w("Error selecting country unit for code %s, none found! Should be impossible", countryCode);
                } else {
                    RealmResults<Globals> globalResults = realm.where(Globals.class).findAll();
                    if (globalResults.size() != 1) {
                        Timber.e("Invalid Global registry count, should only exist 1, but there are: %d", globalResults.size());
                    } else {
                        Globals globals = globalResults.get(0);
                        // Runs inside the write transaction, so the managed Globals can be
                        // modified directly.
                        globals.setSelectedCountryUnit(units.get(0));
                    }
                }
            }
        });
    }

    @Override
    public RealmQuery<CMSSplash> splashForShop(String shopTag) {
        return mRealm.where(CMSSplash.class).equalTo("code", shopTag);
    }

    @Override
    public RealmQuery<CMSTutorial> tutorialForShop(String shopTag) {
        // Tutorials are matched on key, unlike splashes, which match on code.
        return mRealm.where(CMSTutorial.class).equalTo("key", shopTag);
    }
}
