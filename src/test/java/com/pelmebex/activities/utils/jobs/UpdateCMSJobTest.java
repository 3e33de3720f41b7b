/*
 * Checks that the CMS sync run on each splash launch keeps a downloaded config only when the
 * server's stamp is newer than its last download. The first launch stores the shipped config with
 * enableHelp 1. A relaunch against a stamp a day ahead carrying enableHelp 2 replaces it, and one
 * against a stamp a day back carrying 0 leaves 2 in place. relaunch leaves the app, starts the
 * splash, follows it to the main screen and waits for the jobs before the config is read.
 */
package com.pelmebex.activities.utils.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.activities.ActivityMain;
import com.pelmebex.activities.activities.ActivitySplash;
import com.pelmebex.activities.managers.CMSConfigManager;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CMS content sync that each launch of the splash runs. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCMSJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @After
    public void shippedData() throws Exception {
        AppRun.serve(null);
    }

    @Test
    public void aNewerConfigIsStoredAndAnOlderOneChangesNothing() throws Exception {
        AppRun.firstLaunch(1, false);
        CMSConfigManager config = MangoApplication.mangoSystem(AppRun.app()).configManager();
        assertEquals(1, config.getCurrentConfig().getFastMenu().getEnableHelp());

        // The job compares the server's stamp with the time of its own last download.
        AppRun.serve(data -> editConfig(data, stamp(1), 2));
        relaunch();
        // A stamp a day ahead is newer than the first download, so the 2 it carries is stored.
        assertEquals(2, config.getCurrentConfig().getFastMenu().getEnableHelp());

        // A stamp a day back is older than the download just made, so the 0 it carries must not
        // replace 2.
        AppRun.serve(data -> editConfig(data, stamp(-1), 0));
        relaunch();
        assertEquals(2, config.getCurrentConfig().getFastMenu().getEnableHelp());
    }

    private static String stamp(int days) {
        // UTC date and time moved by the given days, in yyyy-MM-dd HH:mm:ss form; stamp(1) is this
        // moment tomorrow in UTC.
        return LocalDateTime.now(ZoneOffset.UTC).plusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static void editConfig(JsonObject data, String timestamp, int enableHelp) {
        JsonObject cms = data.getAsJsonObject("cms");
        // The stamp and the value change together, so the sync sees a new stamp along with a
        // visible change to store.
        cms.getAsJsonObject("timestamps").addProperty("config", timestamp);
        cms.getAsJsonObject("config").getAsJsonObject("fastmenuAndroid").addProperty("enableHelp", enableHelp);
    }

    /** A later launch: the splash syncs the CMS and goes on to the main screen. */
    private static void relaunch() {
        AppRun.leave();
        final Activity splash = AppRun.launch(ActivitySplash.class).get();
        // The splash starts the next screen only once its launch work is through, so the wait ends
        // when that start is seen.
        AppRun.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        AppRun.next(splash, ActivityMain.class);
        // The sync can still be running after the main screen opens, so the config is read only
        // once the jobs are done.
        AppRun.waitFor("the sync", AppRun::jobsDone);
    }
}
