package io.realm;

import com.pelmebex.activities.models.v2.CountryUnit;

import java.util.Date;

/**
 * Declares Realm accessor pairs for a long id, a linked CountryUnit and three Date fields.
 */
public interface GlobalsRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public CountryUnit realmGet$selectedCountryUnit();
    public void realmSet$selectedCountryUnit(CountryUnit value);
    /**
     * The three Date fields are independent of each other, and each has its own getter and setter.
     */
    public Date realmGet$mLastCountryUnitsDownload();
    public void realmSet$mLastCountryUnitsDownload(Date value);
    public Date realmGet$mLastTranslationsDownload();
    public void realmSet$mLastTranslationsDownload(Date value);
    public Date realmGet$mLastFilesDownload();
    public void realmSet$mLastFilesDownload(Date value);
}
