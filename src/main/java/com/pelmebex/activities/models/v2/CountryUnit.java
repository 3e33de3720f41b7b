/*
 * Realm-persisted per-country settings, keyed by country code, holding help texts, notify-me
 * entries and maintenance flags per language. JSON reaches it through CountryUnitBuilder, and the
 * builder's maps are kept for lookup and also copied into RealmLists, because the maps are marked
 * @Ignore and are not stored. When an instance comes back from Realm those maps are null, so each
 * lookup method first rebuilds its map from the stored list, keying every element by its own
 * getKey(). Lookups for an unknown language log an error and return null or false.
 */
package com.pelmebex.activities.models.v2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.pelmebex.activities.utils.Keyable;
import com.pelmebex.activities.utils.WTFCMSMap;

import io.realm.CountryUnitRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

@JsonDeserialize(builder = CountryUnit.CountryUnitBuilder.class)
public class CountryUnit extends RealmObject implements Keyable<String>, CountryUnitRealmProxyInterface {

    /**
     * Name of the primary key field code.
     */
    public static final String COLUMN_CODE = "code";

    @PrimaryKey
    private String code;

    private String distance;
    /**
     * Not set by the builder; only setTwoLetterCode writes it.
     */
    private String twoLetterCode;

    /**
     * Language-keyed lookup maps; each has a stored RealmList counterpart right below it.
     */
    @Ignore
    private WTFCMSMap<String, UnitHelp> help;
    private RealmList<UnitHelp> helpList;

    @Ignore
    private WTFCMSMap<String, UnitNotifyMe> notifyme;
    private RealmList<UnitNotifyMe> notifyList;

    @Ignore
    private WTFCMSMap<String, UnitMaintenance> undermaintenance;
    private RealmList<UnitMaintenance> maintenanceList;

    /**
     * All three maps must be non-null, since values() is called on each, so the JSON needs help,
     * notifyme and undermaintenance objects. The code key is not set here.
     */
    CountryUnit(WTFCMSMap<String, UnitHelp> help, WTFCMSMap<String, UnitNotifyMe> notifyme,
                WTFCMSMap<String, UnitMaintenance> undermaintenance, String distance) {
        this.help = help;
        this.notifyme = notifyme;
        this.undermaintenance = undermaintenance;
        realmSet$distance(distance);

        realmSet$helpList(new RealmList<UnitHelp>());
        realmGet$helpList().addAll(help.values());

        realmSet$maintenanceList(new RealmList<UnitMaintenance>());
        realmGet$maintenanceList().addAll(undermaintenance.values());

        realmSet$notifyList(new RealmList<UnitNotifyMe>());
        realmGet$notifyList().addAll(notifyme.values());
    }

    /**
     * Leaves every map null, so the first lookup builds it from the stored lists.
     */
    public CountryUnit() {
    }


    /**
     * Keys each element by getKey(), and if two elements share a key the later one wins. A null
     * list leaves the map empty.
     */
    private <K, T extends Keyable<K>> void setupTargetMapFromList(@NonNull Map<K, ? super T> outMap,
                                                                  @Nullable List<? extends T> inList) {

        if (inList != null) {
            for (T e : inList)
                outMap.put(e.getKey(), e);
        }
    }

    public String getTwoLetterCode() {
        return realmGet$twoLetterCode();
    }

    public void setTwoLetterCode(String twoLetterCode) {
        realmSet$twoLetterCode(twoLetterCode);
    }

    public String getDistance() {
        return realmGet$distance();
    }

    /**
     * Returns null, after logging an error, when no help exists for lang; callers must handle
     * that.
     */
    public UnitHelp helpForLanguage(String lang) {
        if (help == null) {
            help = new WTFCMSMap<>();
            setupTargetMapFromList(help, realmGet$helpList());
        }

        UnitHelp unitHelp = help.get(lang);
        if (unitHelp == null) {
            Timber.e("Unexpected lang %s requested for CountryCode %s", lang, realmGet$code());
        }
        return unitHelp;
    }

    /**
     * Same lazy rebuild and null-on-miss rule as helpForLanguage, applied to the notify list.
     */
    public UnitNotifyMe notifyMyForLanguage(String lang) {

        if (notifyme == null) {
            notifyme = new WTFCMSMap<>();
            setupTargetMapFromList(notifyme, realmGet$notifyList());
        }

        UnitNotifyMe unitNotifyMe = notifyme.get(lang);
        if (unitNotifyMe == null) {
            Timber.e("Unexpected lang %s requesting notify unit from countryUnit: %s", lang, realmGet$code());
        }
        return unitNotifyMe;
    }

    /**
     * True only when the entry for lang has status 1. Example: entries en with status 1 and fr
     * with status 0 give true for en and false for fr. For de, which has no entry, the result is
     * false and an error is logged.
     */
    public boolean isUnderMaintenance(String lang) {

        if (undermaintenance == null) {
            undermaintenance = new WTFCMSMap<>();
            setupTargetMapFromList(undermaintenance, realmGet$maintenanceList());
        }

        UnitMaintenance maintenance = undermaintenance.get(lang);

        boolean underMaintenance = false;

        // The cast picks Timber's Throwable overload, so the message is logged with no exception
        // attached.
        if (maintenance == null)
            Timber.tag("Mango").e((Throwable) null, "Unexpected lang requested in CountryUnit " + realmGet$code() + ": " + lang);
        else
            underMaintenance = maintenance.getStatus() == 1;

        return underMaintenance;
    }

    @Override
    public void setKey(String key) {
        realmSet$code(key);
    }

    @Override
    public String getKey() {
        return getCode();
    }

    public String getCode() {
        return realmGet$code();
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public String realmGet$distance() {
        return distance;
    }

    @Override
    public RealmList<UnitHelp> realmGet$helpList() {
        return helpList;
    }

    @Override
    public RealmList<UnitMaintenance> realmGet$maintenanceList() {
        return maintenanceList;
    }

    @Override
    public RealmList<UnitNotifyMe> realmGet$notifyList() {
        return notifyList;
    }

    @Override
    public String realmGet$twoLetterCode() {
        return twoLetterCode;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$distance(String distance) {
        this.distance = distance;
    }

    @Override
    public void realmSet$helpList(RealmList<UnitHelp> helpList) {
        this.helpList = helpList;
    }

    @Override
    public void realmSet$maintenanceList(RealmList<UnitMaintenance> maintenanceList) {
        this.maintenanceList = maintenanceList;
    }

    @Override
    public void realmSet$notifyList(RealmList<UnitNotifyMe> notifyList) {
        this.notifyList = notifyList;
    }

    @Override
    public void realmSet$twoLetterCode(String twoLetterCode) {
        this.twoLetterCode = twoLetterCode;
    }

    /**
     * Uses Jackson's default builder naming: the with-prefixed methods take the JSON keys
     * notifyme, help, distance and undermaintenance, and build() makes the object.
     */
    @JsonAutoDetect(setterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
    @JsonPOJOBuilder
    public static class CountryUnitBuilder {

        private WTFCMSMap<String, UnitHelp> mHelp;
        private WTFCMSMap<String, UnitNotifyMe> mNotifyme;
        private String mDistance;
        private WTFCMSMap<String, UnitMaintenance> mUndermaintenance;

        public CountryUnitBuilder withNotifyme(WTFCMSMap<String, UnitNotifyMe> notifyme) {
            mNotifyme = notifyme;
            return this;
        }

        public CountryUnitBuilder withHelp(WTFCMSMap<String, UnitHelp> help) {
            mHelp = help;
            return this;
        }

        public CountryUnitBuilder withDistance(String distance) {
            mDistance = distance;
            return this;
        }

        public CountryUnitBuilder withUndermaintenance(WTFCMSMap<String, UnitMaintenance> undermaintenance) {
            mUndermaintenance = undermaintenance;
            return this;
        }

        /**
         * A key missing from the JSON leaves its field null, and a null map makes the constructor
         * throw.
         */
        public CountryUnit build() {
            return new CountryUnit(mHelp, mNotifyme, mUndermaintenance, mDistance);
        }
    }
}
