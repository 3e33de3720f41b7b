/*
 * Makes the package manager report an activity for viewing this app's store page, so code that
 * looks for a handler before opening it finds one, and checks that an intent targets that page.
 */
package com.pelmebex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/** A store app on the device, which opens this app's page in the store. */
public final class StoreApp {

    private static final Uri PAGE = Uri.parse("market://details?id=com.pelmebex.activities");

    private StoreApp() {
    }

    public static void install() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        // Registered for ACTION_VIEW with exactly this URI.
        shadowOf(AppRun.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, PAGE), store);
    }

    /** The intent opens this app's page in the store. */
    public static void assertOpens(Intent intent) {
        // Only the action and the data are compared; the intent's component and package are not
        // checked.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(PAGE, intent.getData());
    }
}
