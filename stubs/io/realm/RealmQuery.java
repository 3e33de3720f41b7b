// Stand-in for Realm Java 2.3.1 (in-memory store, written from the app's calls): equality
// conditions on the stored objects of one class.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {
    final Realm mRealm;
    final Class<E> mClass;
    private final List<String[]> mEqualTo = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // Realm checks the field name and type here and throws IllegalArgumentException if they
        // don't match the class; this stub only records the pair.
        mEqualTo.add(new String[]{fieldName, value});
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, true);
    }

    /**
     * The results load on the looper of this Realm's thread; until then they are empty and not
     * loaded.
     */
    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(this, false);
    }

    /**
     * The stored objects that match, in insertion order. Callers hold the store's lock.
     */
    @SuppressWarnings("unchecked")
    List<E> run() {
        Realm.Store store = mRealm.mStore;
        if (store.mInTransaction) {
            // Objects read in a transaction may be changed through their setters.
            store.mTouched.add(mClass);
        }
        List<E> result = new ArrayList<>();
        try {
            Field[] fields = new Field[mEqualTo.size()];
            for (Field f : Realm.fields(mClass)) {
                for (int i = 0; i < fields.length; i++) {
                    if (f.getName().equals(mEqualTo.get(i)[0])) fields[i] = f;
                }
            }
            rows:
            for (Object row : store.table(mClass)) {
                for (int i = 0; i < fields.length; i++) {
                    if (!Objects.equals(fields[i].get(row), mEqualTo.get(i)[1])) continue rows;
                }
                result.add((E) row);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
