/*
 * Realm-persisted tutorial made of a keyed list of images. Jackson builds it through
 * ListToCMSTutorialConverter, and the image list is created lazily the first time an image is
 * added.
 */
package com.pelmebex.activities.models.v2;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pelmebex.activities.utils.Keyable;

import io.realm.CMSTutorialRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

@JsonDeserialize(converter = ListToCMSTutorialConverter.class)
public class CMSTutorial extends RealmObject implements Keyable<String>, CMSTutorialRealmProxyInterface {
    private RealmList<CMSTutorialImage> images;

    @PrimaryKey
    private String key;

    /**
     * Name of the primary key field key.
     */
    public static final String COLUMN_SHOP_TAG = "key";

    @Override
    public String getKey() {
        return realmGet$key();
    }

    @Override
    public void setKey(String key) {
        realmSet$key(key);
    }

    /**
     * Returns an empty list when no image was ever added, and otherwise a read-only view of the
     * stored list; adding must go through addImage or addImages.
     */
    public List<CMSTutorialImage> getImages() {
        return realmGet$images() == null ? Collections.<CMSTutorialImage>emptyList()
                : Collections.<CMSTutorialImage>unmodifiableList(realmGet$images());
    }

    /**
     * Creates the backing RealmList on first use; both add methods repeat this check so either one
     * can be called first.
     */
    void addImage(CMSTutorialImage image) {
        if (realmGet$images() == null)
            realmSet$images(new RealmList<CMSTutorialImage>());

        realmGet$images().add(image);
    }

    void addImages(Collection<? extends CMSTutorialImage> inImages) {
        if (realmGet$images() == null)
            realmSet$images(new RealmList<CMSTutorialImage>());

        realmGet$images().addAll(inImages);
    }

    @Override
    public RealmList<CMSTutorialImage> realmGet$images() {
        return images;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public void realmSet$images(RealmList<CMSTutorialImage> images) {
        this.images = images;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }
}
