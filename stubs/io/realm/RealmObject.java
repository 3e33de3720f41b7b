// Stand-in for Realm Java 2.3.1 (in-memory store, written from the app's calls).
package io.realm;

public abstract class RealmObject implements RealmModel {

    /**
     * The store holding this object, or null while it is unmanaged.
     */
    transient Realm.Store mStore;

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObject && ((RealmObject) object).mStore != null;
    }
}
