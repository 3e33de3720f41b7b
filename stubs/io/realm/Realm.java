// Stand-in for Realm Java 2.3.1 (in-memory store, written from the app's calls): Realm's core is
// native and can't load here. Each configuration's objects live in a process-wide map of stores,
// one list per class; managed objects are the stored instances themselves.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;

public final class Realm {

    static File sFilesDir;
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "RealmAsyncTransaction");
        thread.setDaemon(true);
        return thread;
    });

    private final RealmConfiguration mConfiguration;
    final Store mStore;
    /**
     * Posts change notifications and async callbacks to the looper of the thread that opened this
     * Realm; null on a thread without a looper.
     */
    final Handler mHandler;
    private final Map<Runnable, RealmResults<?>> mListeners = new LinkedHashMap<>();
    private volatile boolean mClosed;

    private Realm(RealmConfiguration configuration, Store store) {
        mConfiguration = configuration;
        mStore = store;
        Looper looper = Looper.myLooper();
        mHandler = looper == null ? null : new Handler(looper);
        synchronized (store) {
            store.mRealms.add(this);
        }
    }

    /**
     * Only records the files directory; Realm.init also loads the native library and sets up the
     * default configuration.
     */
    public static void init(Context context) {
        sFilesDir = context.getFilesDir();
    }

    /**
     * A new store runs the configuration's initial data; one kept for another schema version is
     * dropped when the configuration deletes on migration.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Store store = STORES.get(configuration.mPath);
        boolean created = store == null || store.mSchemaVersion != configuration.mSchemaVersion
                && configuration.mDeleteRealmIfMigrationNeeded;
        if (created) {
            store = new Store(configuration.mSchemaVersion);
            STORES.put(configuration.mPath, store);
        }
        // Each call makes a new Realm here; Realm caches one reference-counted instance per thread
        // and configuration.
        Realm realm = new Realm(configuration, store);
        if (created && configuration.mInitialData != null) {
            realm.executeTransaction(configuration.mInitialData);
        }
        return realm;
    }

    public RealmConfiguration getConfiguration() {
        return mConfiguration;
    }

    public boolean isClosed() {
        return mClosed;
    }

    public void close() {
        mClosed = true;
        synchronized (mStore) {
            mStore.mRealms.remove(this);
        }
        synchronized (mListeners) {
            mListeners.clear();
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Stores a copy of the object and of the objects it links to. A stored object with the same
     * primary key is overwritten in place; objects without a primary key are added.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // This stub requires neither a write transaction nor a primary key, though Realm throws
        // IllegalStateException outside a transaction and IllegalArgumentException for a class
        // without a primary key. The stored instance itself is returned, so later setter calls
        // change the store directly.
        synchronized (mStore) {
            return (E) copyIn(object, new IdentityHashMap<>());
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        synchronized (mStore) {
            Map<Object, Object> copies = new IdentityHashMap<>();
            for (E object : objects) result.add((E) copyIn(object, copies));
        }
        return result;
    }

    /**
     * Returns a detached deep copy, which later writes to the store don't change.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        // Any object is copied here, managed or not; Realm accepts only valid managed objects and
        // otherwise throws IllegalArgumentException.
        synchronized (mStore) {
            return (E) copyOut(realmObject, new IdentityHashMap<>());
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> result = new ArrayList<>();
        synchronized (mStore) {
            Map<Object, Object> copies = new IdentityHashMap<>();
            for (E object : realmObjects) result.add((E) copyOut(object, copies));
        }
        return result;
    }

    /**
     * Runs the transaction holding the store's lock, then tells every open Realm of the store
     * about the classes it wrote or read. A transaction that throws is not undone.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (mStore) {
            mStore.mTouched.clear();
            mStore.mInTransaction = true;
            try {
                // Here an exception propagates with its writes kept; Realm cancels the transaction
                // before rethrowing.
                transaction.execute(this);
            } finally {
                mStore.mInTransaction = false;
            }
            mStore.mVersion++;
            final Set<Class<?>> touched = new HashSet<>(mStore.mTouched);
            for (final Realm realm : mStore.mRealms) {
                if (realm.mHandler != null) realm.mHandler.post(() -> realm.notifyListeners(null, touched));
            }
        }
    }

    /**
     * Runs the transaction on a background thread with its own Realm, then calls back on this
     * Realm's looper.
     */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction,
                                                 final Transaction.OnSuccess onSuccess,
                                                 final Transaction.OnError onError) {
        final RealmAsyncTask task = new RealmAsyncTask();
        task.mFuture = ASYNC.submit(() -> {
            Throwable error = null;
            Realm realm = getInstance(mConfiguration);
            try {
                realm.executeTransaction(transaction);
            } catch (Throwable e) {
                error = e;
            } finally {
                realm.close();
            }
            final Throwable failure = error;
            Runnable callback = () -> {
                if (task.mCancelled) return;
                if (failure == null) {
                    onSuccess.onSuccess();
                } else {
                    onError.onError(failure);
                }
            };
            // With no looper, the callbacks run on the background thread here; Realm rejects async
            // transaction callbacks from a thread without a looper.
            if (mHandler != null) {
                mHandler.post(callback);
            } else {
                callback.run();
            }
        });
        return task;
    }

    void addListener(Runnable listener, RealmResults<?> results) {
        synchronized (mListeners) {
            mListeners.put(listener, results);
        }
    }

    void removeListener(Runnable listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Calls the listeners of the given results, and of loaded results over a touched class.
     */
    void notifyListeners(RealmResults<?> results, Set<Class<?>> touched) {
        List<Map.Entry<Runnable, RealmResults<?>>> entries;
        synchronized (mListeners) {
            entries = new ArrayList<>(mListeners.entrySet());
        }
        for (Map.Entry<Runnable, RealmResults<?>> entry : entries) {
            RealmResults<?> r = entry.getValue();
            if (r == results || touched != null && r.isLoaded() && touched.contains(r.mQuery.mClass)) {
                entry.getKey().run();
            }
        }
    }

    private Object copyIn(Object object, Map<Object, Object> copies) {
        if (object instanceof RealmObject && ((RealmObject) object).mStore == mStore) return object;
        Object stored = copies.get(object);
        if (stored != null) return stored;
        Class<?> clazz = object.getClass();
        List<Object> table = mStore.table(clazz);
        try {
            for (Field field : fields(clazz)) {
                if (!field.isAnnotationPresent(PrimaryKey.class)) continue;
                for (Object row : table) {
                    if (Objects.equals(field.get(row), field.get(object))) stored = row;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (stored == null) {
            stored = newInstance(clazz);
            if (stored instanceof RealmObject) ((RealmObject) stored).mStore = mStore;
            table.add(stored);
        } else {
            // Realm hands out a new object on each read, so what a reader kept in an @Ignore
            // field (a lookup built from the lists) does not outlive an update of the row.
            resetIgnored(stored);
        }
        copies.put(object, stored);
        mStore.mTouched.add(clazz);
        mStore.mVersion++;
        copyFields(object, stored, value -> copyIn(value, copies));
        return stored;
    }

    private static void resetIgnored(Object row) {
        Object fresh = newInstance(row.getClass());
        try {
            for (Class<?> c = row.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Ignore.class) && (field.getModifiers() & Modifier.STATIC) == 0) {
                        field.setAccessible(true);
                        field.set(row, field.get(fresh));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object copyOut(Object object, Map<Object, Object> copies) {
        Object copy = copies.get(object);
        if (copy == null) {
            copy = newInstance(object.getClass());
            copies.put(object, copy);
            copyFields(object, copy, value -> copyOut(value, copies));
        }
        return copy;
    }

    /**
     * Linked objects, also inside RealmLists, go through copyModel; dates are copied by value.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void copyFields(Object from, Object to, UnaryOperator<Object> copyModel) {
        try {
            for (Field field : fields(from.getClass())) {
                Object value = field.get(from);
                if (value instanceof RealmModel) {
                    value = copyModel.apply(value);
                } else if (value instanceof RealmList) {
                    RealmList list = new RealmList();
                    for (Object element : (RealmList<?>) value) list.add(copyModel.apply(element));
                    value = list;
                } else if (value instanceof Date) {
                    value = new Date(((Date) value).getTime());
                }
                field.set(to, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The persisted fields of a model class and its superclasses below RealmObject.
     */
    static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0
                        && !field.isSynthetic() && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    result.add(field);
                }
            }
        }
        return result;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /**
     * The objects of one configuration. Transactions and reads hold its lock.
     */
    static final class Store {
        final long mSchemaVersion;
        final Map<Class<?>, List<Object>> mTables = new HashMap<>();
        final List<Realm> mRealms = new ArrayList<>();
        /**
         * The classes the running transaction wrote or queried.
         */
        final Set<Class<?>> mTouched = new HashSet<>();
        long mVersion;
        boolean mInTransaction;

        Store(long schemaVersion) {
            mSchemaVersion = schemaVersion;
        }

        List<Object> table(Class<?> clazz) {
            return mTables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }
    }
}
