/*
 * Runs launch scenarios with Robolectric's native graphics against the backend from AppRun. They
 * cover a first launch and its push check-in, and a later launch that must open the home of a
 * stored shop. They also cover a launch whose content update fails and one without a network, both
 * of which must still reach ActivityMain. Each later-launch test runs firstLaunch and then
 * AppRun.leave before starting the splash screen again.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ExpandableListView;

import com.draderen.library.mmm.MMMSavedPreferences;
import com.google.gson.JsonObject;
import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.HomeManager;
import com.pelmebex.activities.managers.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start as a new user sees it; run alone it writes each screen to target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @Test
    public void firstLaunchChoosesACountryAndShowsTheMainScreen() throws Exception {
        AppRun.firstLaunch(1, true);
        // the start registers for push: the MMM server gets this device's check-in with its token
        String mid = MMMSavedPreferences.getMID(AppRun.app());
        AppRun.waitFor("the check-in", () -> AppRun.backend().checkins().stream()
                .anyMatch(c -> c.get("mid").getAsString().equals(mid) && !c.get("token").getAsString().isEmpty()));
    }

    @Test
    public void aLaterLaunchOpensTheHomeOfTheLastShop() throws Exception {
        AppRun.firstLaunch(1, false);
        // Shop 2 is stored before leaving, so the next launch should open that shop's home rather
        // than the default one.
        UserManager.setLastShopSelected(AppRun.app(), 2);
        AppRun.leave();
        final Activity splash = AppRun.launch(ActivitySplash.class).get();
        AppRun.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityMain main = AppRun.next(splash, ActivityMain.class);
        final ExpandableListView tiles = (ExpandableListView) main.findViewById(R.id.fragment_home_listView);
        AppRun.waitFor("the home tiles", () -> tiles.getExpandableListAdapter() != null
                && tiles.getExpandableListAdapter().getGroupCount() > 0);
        HomeManager homes = MangoApplication.mangoSystem(main).homeManager();
        // Tiles for all four shops, 1 to 4, must have been loaded, not just those of the shop
        // shown.
        for (int shop = 1; shop <= 4; shop++) {
            assertFalse(homes.getListTiles(shop).isEmpty());
        }
        // The first group shown equals shop 2's first tile, which shows that the stored shop was
        // opened.
        assertEquals(homes.getListTiles(2).get(0), tiles.getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void aLaunchWhoseContentUpdateFailsGoesOnWithTheStoredContent() throws Exception {
        AppRun.firstLaunch(1, false);
        AppRun.leave();
        // The timestamps in the served cms data are replaced by an empty object, so
        // BackendServer.cms finds no entry for any getConfigTimestamp template and answers
        // NOT_FOUND.
        AppRun.serve(json -> json.getAsJsonObject("cms").add("timestamps", new JsonObject()));
        try {
            final Activity splash = AppRun.launch(ActivitySplash.class).get();
            AppRun.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
            AppRun.next(splash, ActivityMain.class);
        } finally {
            // This runs in finally so the following tests get the full data even if this launch
            // fails.
            AppRun.serve(null);
        }
    }

    @Test
    public void aLaunchWithoutNetworkGoesOnWithTheStoredContent() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        Shopper.welcome(main, Shopper.logIn(main, "ana@example.com", "ana12345"));
        AppRun.leave();
        // Null active network info makes the ConnectivityManager shadow report no connection to
        // the app.
        shadowOf(AppRun.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        final Activity splash = AppRun.launch(ActivitySplash.class).get();
        // the calls that find no network open the no-network screen; the main screen opens after them
        AppRun.waitFor("the main screen", () -> {
            Intent next = shadowOf(splash).peekNextStartedActivity();
            // Each no-network intent is taken with getNextStartedActivity so the next peek sees
            // the one after it; otherwise the wait would keep finding the same intent.
            if (next != null && next.getComponent().getClassName().equals(ActivityNoNetworkConnection.class.getName())) {
                shadowOf(splash).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        AppRun.next(splash, ActivityMain.class);
    }
}
