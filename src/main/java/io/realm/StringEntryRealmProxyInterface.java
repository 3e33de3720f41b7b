package io.realm;

/**
 * Declares Realm accessor pairs for three Strings: stringName, lang and value.
 */
public interface StringEntryRealmProxyInterface {
    public String realmGet$stringName();
    public void realmSet$stringName(String value);
    public String realmGet$lang();
    public void realmSet$lang(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
}
