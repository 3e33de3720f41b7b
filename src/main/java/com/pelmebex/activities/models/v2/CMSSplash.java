/*
 * Realm-persisted splash screen record keyed by a code, holding one image URL per screen density
 * plus separate phone and tablet URLs. Builders.CMSSplashBuilder fills the URLs from JSON and
 * marks the record updated. The code is not part of that JSON mapping and is assigned through
 * setKey. Every accessor goes through the realmGet$/realmSet$ methods so a Realm-managed proxy can
 * read and write stored values.
 */
package com.pelmebex.activities.models.v2;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pelmebex.activities.utils.Keyable;

import io.realm.CMSSplashRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@JsonDeserialize(builder = Builders.CMSSplashBuilder.class)
public class CMSSplash extends RealmObject implements Keyable<String>, CMSSplashRealmProxyInterface {

    /**
     * Name of the primary key field, matching the code field below, for use wherever the column is
     * named as a string.
     */
    public static final String COLUMN_STORE_TAG = "code";

    @PrimaryKey
    private String code;

	/**
	 * Set to true by the splash builder at construction; false for any record created without it.
	 */
	private boolean mUpdated;
    private String url_mdpi;
    private String url_mdpi_landscape;
    private String url_xhdpi;
    private String url_xxhdpi;
    private String url_xxxhdpi;

    /**
     * Filled from the src_iphone4 and src_ipad3 JSON keys respectively.
     */
    private String url_iphone;
    private String url_tablet;

    public String getUrl_iphone() {
        return realmGet$url_iphone();
    }

    /**
     * Unlike the density setters below, the phone and tablet setters are public, so code outside
     * this package can change them.
     */
    public void setUrl_iphone(String url_iphone) {
        realmSet$url_iphone(url_iphone);
    }

    public String getUrl_tablet() {
        return realmGet$url_tablet();
    }

    public void setUrl_tablet(String url_tablet) {
        realmSet$url_tablet(url_tablet);
    }

    /**
     * The builder does not set code, so this Keyable hook is how a splash record gets its primary
     * key.
     */
    @Override
    public void setKey(String key) {
        realmSet$code(key);
    }

    @Override
    public String getKey() {
        // Delegates to getCode, so the Keyable key and the code field always agree.
        return getCode();
    }

    public String getCode() {
        return realmGet$code();
    }

    public String getUrl_mdpi() {
        return realmGet$url_mdpi();
    }

    public String getUrl_xhdpi() {
        return realmGet$url_xhdpi();
    }

    public String getUrl_xxhdpi() {
        return realmGet$url_xxhdpi();
    }

    public String getUrl_xxxhdpi() {
        return realmGet$url_xxxhdpi();
    }

    public String getUrl_mdpi_landscape() {
        return realmGet$url_mdpi_landscape();
    }

    /**
     * Package-private, so only code in this package, such as the splash builder, writes the
     * density URLs.
     */
    void setUrl_mdpi(String url_mdpi) {
        realmSet$url_mdpi(url_mdpi);
    }

    void setUrl_xhdpi(String url_xhdpi) {
        realmSet$url_xhdpi(url_xhdpi);
    }

    void setUrl_xxhdpi(String url_xxhdpi) {
        realmSet$url_xxhdpi(url_xxhdpi);
    }

    void setUrl_xxxhdpi(String url_xxxhdpi) {
        realmSet$url_xxxhdpi(url_xxxhdpi);
    }

    void setUrl_mdpi_landscape(String url_mdpi_landscape) {
        realmSet$url_mdpi_landscape(url_mdpi_landscape);
    }

    /**
     * Public, so the flag can be cleared or set again after the builder has set it to true.
     */
    public void setUpdated(boolean val) {
        realmSet$mUpdated(val);
    }

    public boolean isUpdated() {
        return realmGet$mUpdated();
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public boolean realmGet$mUpdated() {
        return mUpdated;
    }

    @Override
    public String realmGet$url_iphone() {
        return url_iphone;
    }

    @Override
    public String realmGet$url_mdpi() {
        return url_mdpi;
    }

    @Override
    public String realmGet$url_mdpi_landscape() {
        return url_mdpi_landscape;
    }

    @Override
    public String realmGet$url_tablet() {
        return url_tablet;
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
    public String realmGet$url_xxxhdpi() {
        return url_xxxhdpi;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$mUpdated(boolean mUpdated) {
        this.mUpdated = mUpdated;
    }

    @Override
    public void realmSet$url_iphone(String url_iphone) {
        this.url_iphone = url_iphone;
    }

    @Override
    public void realmSet$url_mdpi(String url_mdpi) {
        this.url_mdpi = url_mdpi;
    }

    @Override
    public void realmSet$url_mdpi_landscape(String url_mdpi_landscape) {
        this.url_mdpi_landscape = url_mdpi_landscape;
    }

    @Override
    public void realmSet$url_tablet(String url_tablet) {
        this.url_tablet = url_tablet;
    }

    @Override
    public void realmSet$url_xhdpi(String url_xhdpi) {
        this.url_xhdpi = url_xhdpi;
    }

    @Override
    public void realmSet$url_xxhdpi(String url_xxhdpi) {
        this.url_xxhdpi = url_xxhdpi;
    }

    @Override
    public void realmSet$url_xxxhdpi(String url_xxxhdpi) {
        this.url_xxxhdpi = url_xxxhdpi;
    }

}
