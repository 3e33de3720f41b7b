package io.realm;

/**
 * Declares Realm accessor pairs for four String URLs, one for each screen density bucket.
 */
public interface CMSTutorialImageRealmProxyInterface {
    public String realmGet$url_xhdpi();
    public void realmSet$url_xhdpi(String value);
    public String realmGet$url_hdpi();
    public void realmSet$url_hdpi(String value);
    public String realmGet$url_mdpi();
    public void realmSet$url_mdpi(String value);
    public String realmGet$url_xxhdpi();
    public void realmSet$url_xxhdpi(String value);
}
