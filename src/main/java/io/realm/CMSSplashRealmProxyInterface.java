/*
 * Declares Realm read and write accessor pairs for nine fields. Seven of them are String image
 * URLs for different screen densities and device kinds, plus a code String and an mUpdated flag.
 */
package io.realm;

public interface CMSSplashRealmProxyInterface {
    public String realmGet$url_xhdpi();
    public void realmSet$url_xhdpi(String value);
    public String realmGet$url_mdpi();
    public void realmSet$url_mdpi(String value);
    public String realmGet$url_mdpi_landscape();
    public void realmSet$url_mdpi_landscape(String value);
    public String realmGet$url_tablet();
    public void realmSet$url_tablet(String value);
    public String realmGet$url_iphone();
    public void realmSet$url_iphone(String value);
    public String realmGet$url_xxhdpi();
    public void realmSet$url_xxhdpi(String value);
    public String realmGet$url_xxxhdpi();
    public void realmSet$url_xxxhdpi(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public boolean realmGet$mUpdated();
    public void realmSet$mUpdated(boolean value);
}
