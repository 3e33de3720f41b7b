package io.realm;

import com.pelmebex.activities.models.v2.CMSTutorialImage;

/**
 * Declares Realm accessors for a String key and a RealmList holding CMSTutorialImage entries.
 */
public interface CMSTutorialRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public RealmList<CMSTutorialImage> realmGet$images();
    public void realmSet$images(RealmList<CMSTutorialImage> value);
}
