package io.realm;

import java.util.Date;

/**
 * Declares Realm accessor pairs for a template String, an mLastUpdate Date and an isConfig flag.
 */
public interface CMSVersionRealmProxyInterface {
    public String realmGet$template();
    public void realmSet$template(String value);
    public Date realmGet$mLastUpdate();
    public void realmSet$mLastUpdate(Date value);
    public boolean realmGet$isConfig();
    public void realmSet$isConfig(boolean value);
}
