/*
 * Contract for building queries and write transactions against one Realm: the query methods return
 * unexecuted RealmQuery objects for callers to run, and the transaction methods return Transaction
 * objects.
 */
package com.pelmebex.activities.managers.persist;

import android.support.annotation.NonNull;

import com.pelmebex.activities.models.v2.CMSConfig;
import com.pelmebex.activities.models.v2.CMSSplash;
import com.pelmebex.activities.models.v2.CMSTutorial;
import com.pelmebex.activities.models.v2.CountryUnit;

import io.realm.RealmModel;
import io.realm.RealmQuery;

import java.util.Collection;

public interface Queries {

    @NonNull
    <T extends RealmModel> RealmQuery<T> allItemsQuery(Class<T> of);

    @NonNull
    RealmQuery<CountryUnit> getCountryUnitRealmQuery(String code);

    /**
     * PersistentOperationManager can run these asynchronously only when the returned Transaction
     * is an AutoTransaction.
     */
    @NonNull
    Transaction createStoreValuesTransaction(Collection<CountryUnit> values);

    @NonNull
    Transaction createStoreConfigTransaction(CMSConfig config);

    @NonNull
    <T extends RealmModel> Transaction createStoreOrUpdateTransactionFor(Collection<T> values);

    Transaction selectCountryTransaction(String countryCode);

    RealmQuery<CMSSplash> splashForShop(String shopTag);

    RealmQuery<CMSTutorial> tutorialForShop(String shopTag);
}
