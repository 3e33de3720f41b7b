// Stand-in for Realm Java 2.3.1 (in-memory store, written from the app's calls).
package io.realm;

public interface RealmModel {
}
