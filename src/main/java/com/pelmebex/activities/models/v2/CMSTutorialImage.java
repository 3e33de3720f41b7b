/*
 * Realm-persisted tutorial image with one URL per screen density. Builders.CMSTutorialImageBuilder
 * maps the JSON keys src_mdpi, src_hdpi, src_xhdpi and src_xxhdpi onto these fields. The rest of
 * the app reads them through getters that go via the realmGet$ accessors.
 */
package com.pelmebex.activities.models.v2;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.realm.CMSTutorialImageRealmProxyInterface;
import io.realm.RealmObject;

@JsonDeserialize(builder = Builders.CMSTutorialImageBuilder.class)
public class CMSTutorialImage extends RealmObject implements CMSTutorialImageRealmProxyInterface {

    /**
     * Each URL stays null when its JSON key was absent.
     */
    private String url_hdpi;
    private String url_mdpi;
    private String url_xhdpi;
    private String url_xxhdpi;

    public String getUrl_mdpi() {
        return realmGet$url_mdpi();
    }

    public String getUrl_hdpi() {
        return realmGet$url_hdpi();
    }

    public String getUrl_xhdpi() {
        return realmGet$url_xhdpi();
    }

    public String getUrl_xxhdpi() {
        return realmGet$url_xxhdpi();
    }

    /**
     * Package-private so writes come only from code in this package, such as the image builder;
     * the call goes through realmSet$ so a Realm-managed proxy stores the value.
     */
    void setUrl_mdpi(String url_mdpi) {
        realmSet$url_mdpi(url_mdpi);
    }

    void setUrl_hdpi(String url_hdpi) {
        realmSet$url_hdpi(url_hdpi);
    }

    void setUrl_xhdpi(String url_xhdpi) {
        realmSet$url_xhdpi(url_xhdpi);
    }

    void setUrl_xxhdpi(String url_xxhdpi) {
        realmSet$url_xxhdpi(url_xxhdpi);
    }

    @Override
    public String realmGet$url_hdpi() {
        return url_hdpi;
    }

    @Override
    public String realmGet$url_mdpi() {
        return url_mdpi;
    }

    @Override
    public String realmGet$url_xhdpi() {
        return url_xhdpi;
    }

    @Override
    public String realmGet$url_xxhdpi() {
        return url_xxhdpi;
    }

    @Override
    public void realmSet$url_hdpi(String url_hdpi) {
        this.url_hdpi = url_hdpi;
    }

    @Override
    public void realmSet$url_mdpi(String url_mdpi) {
        this.url_mdpi = url_mdpi;
    }

    @Override
    public void realmSet$url_xhdpi(String url_xhdpi) {
        this.url_xhdpi = url_xhdpi;
    }

    @Override
    public void realmSet$url_xxhdpi(String url_xxhdpi) {
        this.url_xxhdpi = url_xxhdpi;
    }
}
