/*
 * Runs the splash against a CMS config whose latest Android version and mandatory flag are set per
 * test, and checks the dialog it shows and what follows each answer. With a mandatory update,
 * Update opens the store app and Exit ends the app. With an optional one, Not now or coming back
 * from the store goes on to country selection, and a version that isn't newer shows no dialog.
 * start edits the served data before the launch and keeps the controller so a test can drive the
 * lifecycle; the @After hook serves the shipped data again so no test's version leaks into the
 * next.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.StoreApp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The CMS config names the latest Android version, and the splash offers the update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Controller of the splash launched by start, kept so a test can pause, stop and resume it as
     * the user leaving for the store and coming back.
     */
    private ActivityController<ActivitySplash> mSplash;

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @After
    public void shippedBackend() throws Exception {
        AppRun.serve(null);
    }

    /** The app starts against a CMS whose latest version is the given one; the store app is there. */
    private ActivitySplash start(String version, int mandatory) throws Exception {
        // The edit rewrites cms.config.latestversion.android in the served data before the splash
        // reads it; the tests pass 1 for a forced update and 0 for an optional one.
        AppRun.serve(data -> {
            JsonObject android = data.getAsJsonObject("cms").getAsJsonObject("config")
                    .getAsJsonObject("latestversion").getAsJsonObject("android");
            android.addProperty("appversion", version);
            android.addProperty("mandatoryupdate", mandatory);
        });
        StoreApp.install();
        mSplash = AppRun.launch(ActivitySplash.class);
        ActivitySplash splash = mSplash.get();
        // The CMS check ends either in a dialog or, with nothing to offer, in the next activity
        // being started, so the wait accepts either.
        AppRun.waitFor("the CMS check", () -> ShadowDialog.getLatestDialog() != null
                || shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    private static AlertDialog dialog(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }

    /** The user taps the dialog's button with the given text. */
    private static void tap(AlertDialog dialog, int which, String text) {
        assertEquals(text, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        // Idling the main looper runs what the button click posted, such as finishing the splash
        // or starting the next activity, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mandatoryUpdateOpensTheStoreAndEndsTheApp() throws Exception {
        // 4.3.0 is newer than the app and flagged mandatory, so the dialog offers only Update and
        // Exit.
        ActivitySplash splash = start("4.3.0", 1);
        tap(dialog("A new version is available. Update the app to keep using it."), DialogInterface.BUTTON_POSITIVE, "Update");
        StoreApp.assertOpens(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mandatoryUpdateRefusedEndsTheApp() throws Exception {
        ActivitySplash splash = start("4.3.0", 1);
        tap(dialog("A new version is available. Update the app to keep using it."), DialogInterface.BUTTON_NEGATIVE, "Exit");
        assertTrue(splash.isFinishing());
        // Exit finishes the splash without opening the store or any other screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateNotNowGoesOnToCountrySelection() throws Exception {
        // 4.2.14 is newer by its last part only, which is enough for the optional dialog.
        ActivitySplash splash = start("4.2.14", 0);
        tap(dialog("A new version of the app is available."), DialogInterface.BUTTON_NEGATIVE, "Not now");
        assertFalse(splash.isFinishing());
        AppRun.next(splash, ActivitySelectCountry.class);
    }

    @Test
    public void optionalUpdateGoesOnWhenTheUserComesBackFromTheStore() throws Exception {
        // 4.10 counts as newer even though it sorts below 4.2 as text, because parts compare as
        // numbers (10 above 2).
        ActivitySplash splash = start("4.10", 0);
        tap(dialog("A new version of the app is available."), DialogInterface.BUTTON_POSITIVE, "Update");
        StoreApp.assertOpens(shadowOf(splash).getNextStartedActivity());
        // Nothing else starts while the user is in the store.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Pausing, stopping, restarting and resuming stand for leaving to the store and returning;
        // only after the resume does the splash go on.
        mSplash.pause().stop().restart().resume();
        AppRun.next(splash, ActivitySelectCountry.class);
    }

    @Test
    public void olderVersionOnTheServerShowsNothing() throws Exception {
        // 4.2.9 is not newer than the app, so even the mandatory flag brings no dialog.
        ActivitySplash splash = start("4.2.9", 1);
        assertNull(ShadowDialog.getLatestDialog());
        AppRun.next(splash, ActivitySelectCountry.class);
    }
}
