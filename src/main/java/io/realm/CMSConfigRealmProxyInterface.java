/*
 * Declares a Realm accessor pair for each of eight fields: realmGet$ reads a field and realmSet$
 * writes it.
 */
package io.realm;

import com.pelmebex.activities.models.v2.FastMenu;
import com.pelmebex.activities.models.v2.RateMe;

public interface CMSConfigRealmProxyInterface {
    public int realmGet$mUsasglobal();
    public void realmSet$mUsasglobal(int value);
    public int realmGet$mStatus();
    public void realmSet$mStatus(int value);
    public boolean realmGet$mMandatoryUpdate();
    public void realmSet$mMandatoryUpdate(boolean value);
    public String realmGet$mAppversion();
    public void realmSet$mAppversion(String value);
    /**
     * RateMe and FastMenu are read and written as whole linked objects rather than ids.
     * binarySubcategories is stored as a raw byte array.
     */
    public RateMe realmGet$mRateMe();
    public void realmSet$mRateMe(RateMe value);
    public FastMenu realmGet$mFastMenu();
    public void realmSet$mFastMenu(FastMenu value);
    public long realmGet$id();
    public void realmSet$id(long value);
    public byte[] realmGet$binarySubcategories();
    public void realmSet$binarySubcategories(byte[] value);
}
