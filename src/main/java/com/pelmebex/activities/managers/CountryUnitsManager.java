/*
 * Reads per-country settings from the country unit currently selected in CMSConfigManager: the
 * help web view URL, the distance unit and the notify-me privacy URL. Each getter logs a warning
 * and returns an empty string when no unit is selected yet. The two URLs are chosen for the user's
 * language at every call, so they follow a language change without rebuilding this object.
 */
package com.pelmebex.activities.managers;

import android.content.Context;

import com.pelmebex.activities.models.v2.CountryUnit;

import timber.log.Timber;

public class CountryUnitsManager {

    private final Context mContext;
    private final CMSConfigManager mConfigManager;

    public CountryUnitsManager(Context appContext, CMSConfigManager configManager) {
        this.mContext = appContext;
        this.mConfigManager = configManager;
    }

    public String getWebViewUrl() {
        final CountryUnit selectedCountryUnit = mConfigManager.getSelectedCountryUnit();

        final String webViewUrl;
        // Callers receive an empty string rather than null when the configuration has not yet
        // supplied a selected unit.
        if (selectedCountryUnit == null) {
            Timber.w("Actually this should never be happening, null selected country unit! getting webViewUrl");
            webViewUrl = "";
        } else {
            // The help entry is chosen by the user's language before its URL is read.
            webViewUrl = selectedCountryUnit.helpForLanguage(UserManager.getUserLanguage(mContext)).getWebviewurl();
        }

        return webViewUrl;
    }

    public String getUnitDistance() {
        final CountryUnit selectedCountryUnit = mConfigManager.getSelectedCountryUnit();

        final String unitDistance;
        if (selectedCountryUnit == null) {
            Timber.w("Actually this should never be happening, null selected country unit! getting unit distance");
            unitDistance = "";
        } else {
            unitDistance = selectedCountryUnit.getDistance();
        }

        return unitDistance;
    }

    public String getPrivacyPolicyNotifyme() {
        final CountryUnit selectedCountryUnit = mConfigManager.getSelectedCountryUnit();

        final String privacyPolicyUrl;
        if (selectedCountryUnit == null) {
            Timber.w("Actually this should never be happening, null selected country unit! getting privacy policy");
            privacyPolicyUrl = "";
        } else {
            // Like the web view URL, the privacy entry is looked up by the user's current language
            // on each call.
            privacyPolicyUrl = selectedCountryUnit.notifyMyForLanguage(UserManager.getUserLanguage(mContext)).getUrl();
        }

        return privacyPolicyUrl;
    }
}
