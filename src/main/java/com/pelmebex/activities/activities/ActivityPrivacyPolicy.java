/*
 * Web view screen that loads the privacy policy address from the country unit manager and reports
 * a fixed page type and name.
 */
package com.pelmebex.activities.activities;

public class ActivityPrivacyPolicy extends ActivityWebView {
	
	@Override
	public String getUrl() {
		return getLocals().countryUnitManager().getPrivacyPolicyNotifyme();
	}

    @Override
    protected String getPageType() {
        return "ficha";
    }

    @Override
    protected String getPageName() {
        return "privacy policy";
    }

}
