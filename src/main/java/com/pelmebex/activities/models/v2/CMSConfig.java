/*
 * Realm-persisted application configuration, filled from JSON by Builders.CMSConfigBuilder through
 * package-private setters and read by the rest of the app through public getters. Every getter and
 * setter goes through the realmGet$/realmSet$ accessors, so a Realm-managed proxy can serve stored
 * values instead of the plain fields. The subcategory list is stored as a byte array and decoded
 * lazily into a non-persisted cache on first read.
 */
package com.pelmebex.activities.models.v2;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pelmebex.activities.utils.ModelUtils;

import io.realm.CMSConfigRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Collections;
import java.util.List;

@JsonDeserialize(builder = Builders.CMSConfigBuilder.class)
public class CMSConfig extends RealmObject implements CMSConfigRealmProxyInterface {

    private FastMenu mFastMenu;

    @PrimaryKey
    private long id;

    /**
     * Persisted form of the subcategory list, produced by ModelUtils.toByteArray.
     */
    private byte[] binarySubcategories;

    /**
     * Decoded cache that Realm does not store; on an instance read back from the database it is
     * null until getAllowedSubcategories() fills it.
     */
    @Ignore
    private List<String> allowedSubcategories;

    private int mStatus;
    private int mUsasglobal;
    private String mAppversion;
    private boolean mMandatoryUpdate;
    private RateMe mRateMe;

    public CMSConfig() {
        // single config row, always stored under the same key
        realmSet$id(1L);
    }

    void setFastMenu(FastMenu fastMenu) {
        realmSet$mFastMenu(fastMenu);
    }

    public FastMenu getFastMenu() {
        return realmGet$mFastMenu();
    }

    /**
     * Sets both the cache and the stored bytes, so the two match right after deserialization.
     */
    void setAllowedSubcategories(List<String> allowedSubcategories) {
        this.allowedSubcategories = allowedSubcategories;
        realmSet$binarySubcategories(ModelUtils.toByteArray(allowedSubcategories));
    }

    /**
     * Callers get a read-only view; changes must go through setAllowedSubcategories.
     */
    public List<String> getAllowedSubcategories() {
        ensureSubcategories();
        return Collections.unmodifiableList(allowedSubcategories);
    }

    private void ensureSubcategories() {
        if (allowedSubcategories == null) {
            allowedSubcategories = ModelUtils.toStringList(realmGet$binarySubcategories());
        }
    }

    /**
     * Replaces only the stored bytes: a list already cached on this instance is not reset and is
     * still what getAllowedSubcategories returns.
     */
    public void setBinarySubcategories(byte[] binarySubcategories) {
        realmSet$binarySubcategories(binarySubcategories);
    }

    public byte[] getBinarySubcategories() {
        return realmGet$binarySubcategories();
    }

    /**
     * Both values come straight from the undermaintenance JSON object, and absent keys arrive here
     * as 0.
     */
    void setMaintenanceState(int status, int usasglobal) {
        realmSet$mStatus(status);
        realmSet$mUsasglobal(usasglobal);
    }

    public int getStatus() {
        return realmGet$mStatus();
    }

    public int getUsasglobal() {
        return realmGet$mUsasglobal();
    }

    public String getAppversion() {
        return realmGet$mAppversion();
    }

    /**
     * True only when the JSON's android.mandatoryupdate was nonzero; false if versioning info was
     * never set.
     */
    public boolean getMandatoryUpdate() {
        return realmGet$mMandatoryUpdate();
    }

    void setRateMe(RateMe rateMe) {
        realmSet$mRateMe(rateMe);
    }

    public RateMe getRateMe() {
        return realmGet$mRateMe();
    }

    /**
     * appversion is null when the JSON held no string value for it.
     */
    void setVersioningInfo(String appversion, boolean mandatoryUpdate) {
        realmSet$mAppversion(appversion);
        realmSet$mMandatoryUpdate(mandatoryUpdate);
    }

    @Override
    public byte[] realmGet$binarySubcategories() {
        return binarySubcategories;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$mAppversion() {
        return mAppversion;
    }

    @Override
    public FastMenu realmGet$mFastMenu() {
        return mFastMenu;
    }

    @Override
    public boolean realmGet$mMandatoryUpdate() {
        return mMandatoryUpdate;
    }

    @Override
    public RateMe realmGet$mRateMe() {
        return mRateMe;
    }

    @Override
    public int realmGet$mStatus() {
        return mStatus;
    }

    @Override
    public int realmGet$mUsasglobal() {
        return mUsasglobal;
    }

    @Override
    public void realmSet$binarySubcategories(byte[] binarySubcategories) {
        this.binarySubcategories = binarySubcategories;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$mAppversion(String mAppversion) {
        this.mAppversion = mAppversion;
    }

    @Override
    public void realmSet$mFastMenu(FastMenu mFastMenu) {
        this.mFastMenu = mFastMenu;
    }

    @Override
    public void realmSet$mMandatoryUpdate(boolean mMandatoryUpdate) {
        this.mMandatoryUpdate = mMandatoryUpdate;
    }

    @Override
    public void realmSet$mRateMe(RateMe mRateMe) {
        this.mRateMe = mRateMe;
    }

    @Override
    public void realmSet$mStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    @Override
    public void realmSet$mUsasglobal(int mUsasglobal) {
        this.mUsasglobal = mUsasglobal;
    }
}
