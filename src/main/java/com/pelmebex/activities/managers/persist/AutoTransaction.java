/*
 * Pairs a Realm.Transaction with a Realm: execute runs it synchronously on that Realm, while
 * getRealmTransaction exposes the bare transaction so it can run asynchronously elsewhere.
 */
package com.pelmebex.activities.managers.persist;

import io.realm.Realm;

class AutoTransaction implements Transaction {

    private Realm.Transaction mTransaction;
    private Realm mRealm;

    AutoTransaction(Realm realm, Realm.Transaction transaction) {
        this.mTransaction = transaction;
        this.mRealm = realm;
    }

    @Override
    public void execute() {
        mRealm.executeTransaction(mTransaction);
    }

    Realm.Transaction getRealmTransaction() {
        return mTransaction;
    }
}
