package io.realm;

import com.pelmebex.activities.models.v2.UnitHelp;
import com.pelmebex.activities.models.v2.UnitMaintenance;
import com.pelmebex.activities.models.v2.UnitNotifyMe;

/**
 * Declares Realm accessor pairs for three String fields and three RealmList relations that hold
 * UnitHelp, UnitMaintenance and UnitNotifyMe entries.
 */
public interface CountryUnitRealmProxyInterface {
    public String realmGet$distance();
    public void realmSet$distance(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$twoLetterCode();
    public void realmSet$twoLetterCode(String value);
    /**
     * Each list accessor passes a RealmList as a whole, so a setter replaces the entire list
     * rather than adding to it.
     */
    public RealmList<UnitHelp> realmGet$helpList();
    public void realmSet$helpList(RealmList<UnitHelp> value);
    public RealmList<UnitMaintenance> realmGet$maintenanceList();
    public void realmSet$maintenanceList(RealmList<UnitMaintenance> value);
    public RealmList<UnitNotifyMe> realmGet$notifyList();
    public void realmSet$notifyList(RealmList<UnitNotifyMe> value);
}
