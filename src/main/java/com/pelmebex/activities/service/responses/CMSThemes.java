/*
 * Exposes the splash and Android tutorial entries of a CMS themes reply as collections of the
 * maps' values, giving an empty list instead of null when either map is missing.
 */
package com.pelmebex.activities.service.responses;

import com.pelmebex.activities.models.v2.CMSSplash;
import com.pelmebex.activities.models.v2.CMSTutorial;
import com.pelmebex.activities.utils.WTFCMSMap;

import java.util.Collection;
import java.util.Collections;

public class CMSThemes {
    private WTFCMSMap<String, CMSSplash> splash;
    private WTFCMSMap<String, CMSTutorial> tutorialandroid;

    public Collection<CMSSplash> getSplashes() {
        return splash == null ? Collections.<CMSSplash>emptyList() : splash.values();
    }

    public Collection<CMSTutorial> getTutorials() {
        return tutorialandroid == null ? Collections.<CMSTutorial>emptyList() : tutorialandroid.values();
    }
}
