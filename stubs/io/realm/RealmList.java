// Stand-in for Realm Java 2.3.1 (in-memory store, written from the app's calls): a to-many link,
// copied element by element when its owner is stored or copied out.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmModel> extends ArrayList<E> {
}
