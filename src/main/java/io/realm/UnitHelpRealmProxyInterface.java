package io.realm;

/**
 * Declares Realm accessor pairs for two int fields, type and status, and two Strings, lang and
 * webviewurl.
 */
public interface UnitHelpRealmProxyInterface {
    public int realmGet$type();
    public void realmSet$type(int value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public String realmGet$lang();
    public void realmSet$lang(String value);
    public String realmGet$webviewurl();
    public void realmSet$webviewurl(String value);
}
