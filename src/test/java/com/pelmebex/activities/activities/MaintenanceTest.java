/*
 * Checks that a maintenance flag in the CMS data served by the backend sends the app to the
 * maintenance screen on its next start, both for the whole service and for one country unit. Each
 * test launches once, edits the served JSON through AppRun.serve and bumps the matching timestamp.
 * It then relaunches from the splash, and await polls until the expected screen is queued and
 * takes it.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** While the CMS says the service is under maintenance, every screen gives way to the maintenance screen. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @After
    public void shippedBackend() throws Exception {
        // Runs after each test, even a failed one, and hands serve null so one test's maintenance
        // flags are not served to the next.
        AppRun.serve(null);
    }

    /** The activity that the given one starts next, once it has started it. */
    private static <T extends Activity> T await(Activity from, Class<T> expected) {
        // Peeking leaves the intent queued for AppRun.next to take. The class-name check keeps the
        // wait going while a different screen is at the head of the queue.
        AppRun.waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null
                && expected.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
        return AppRun.next(from, expected);
    }

    private static String stamp(int daysFromNow) {
        // Formats as yyyy-MM-dd HH:mm:ss in UTC. stamp(2) is always later than stamp(1), which
        // keeps the second edit's timestamp ahead of the first.
        return LocalDateTime.now(ZoneOffset.UTC).plusDays(daysFromNow).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static void configStatus(JsonObject data, int status, int day) {
        data.getAsJsonObject("cms").getAsJsonObject("config").getAsJsonObject("undermaintenance").addProperty("status", status);
        // The status and the config timestamp change together, and the newer timestamp is what
        // lets the next start pick up the changed config.
        data.getAsJsonObject("cms").getAsJsonObject("timestamps").addProperty("config", stamp(day));
    }

    /** The user opens the app again, and the splash gives way to the maintenance screen. */
    private static ActivityMaintenance relaunch() {
        // Leaves the app before the new launch, as a user would between two starts.
        AppRun.leave();
        return await(AppRun.launch(ActivitySplash.class).get(), ActivityMaintenance.class);
    }

    @Test
    public void maintenanceScreenStaysUntilTheCmsClearsIt() throws Exception {
        AppRun.firstLaunch(1, false);
        AppRun.serve(data -> configStatus(data, 1, 1));
        ActivityMaintenance maintenance = relaunch();
        assertEquals("We are improving the app. Please come back in a while.",
                ((TextView) maintenance.findViewById(R.id.maintenance_text_view_subtitle)).getText().toString());

        // Back leaves for the country list, which stays usable.
        maintenance.onBackPressed();
        assertTrue(maintenance.isFinishing());
        Intent countries = shadowOf(maintenance).getNextStartedActivity();
        assertEquals(ActivitySelectCountry.class.getName(), countries.getComponent().getClassName());
        // Masks the flags so only CLEAR_TOP is checked, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, countries.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The service is back: the next start syncs the CMS, and the maintenance screen restarts the app.
        AppRun.serve(data -> configStatus(data, 0, 2));
        // The relaunch still lands on the maintenance screen, and that screen then starts the
        // splash once the synced config has status 0.
        Intent restart = await(relaunch(), ActivitySplash.class).getIntent();
        // Both NEW_TASK and CLEAR_TASK must be set, so the restart replaces the whole task instead
        // of stacking a splash on top of it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void countryUnitUnderMaintenanceForTheUsersLanguage() throws Exception {
        AppRun.firstLaunch(1, false);
        AppRun.serve(data -> {
            JsonObject cms = data.getAsJsonObject("cms");
            cms.getAsJsonObject("countryUnits").getAsJsonObject("002").getAsJsonObject("undermaintenance")
                    .getAsJsonObject("IN").addProperty("status", 1);
            cms.getAsJsonObject("timestamps").addProperty("countryUnits", stamp(1));
        });
        // The only check is the wait inside relaunch for the maintenance screen. The config is
        // left untouched, so the country unit's flag alone has to lead there.
        relaunch();
    }
}
