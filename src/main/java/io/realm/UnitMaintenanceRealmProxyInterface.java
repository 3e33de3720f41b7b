package io.realm;

/**
 * Declares Realm accessor pairs for a lang String and an int status.
 */
public interface UnitMaintenanceRealmProxyInterface {
    public String realmGet$lang();
    public void realmSet$lang(String value);
    public int realmGet$status();
    public void realmSet$status(int value);
}
