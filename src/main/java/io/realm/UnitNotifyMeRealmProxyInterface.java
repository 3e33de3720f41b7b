package io.realm;

/**
 * Declares Realm accessor pairs for a lang String and a url String.
 */
public interface UnitNotifyMeRealmProxyInterface {
    public String realmGet$lang();
    public void realmSet$lang(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
}
