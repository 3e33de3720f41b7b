/*
 * Helpers shared by the app's Robolectric tests: one local HTTP back end per class loader, whose
 * URL goes into a system property, and a way to restart it with edited data. Time passes through
 * waitFor, which advances the main looper, fires alarms and runs the android-job service they
 * start until a condition holds. Activities opened through launch or next are kept in sOpen so
 * leave() can tear them down in reverse order. firstLaunch strings these together into the path
 * from splash through the country choice to the main screen.
 */
package com.pelmebex.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.v14.PlatformAlarmService;
import com.pelmebex.activities.activities.ActivityMain;
import com.pelmebex.activities.activities.ActivitySelectCountry;
import com.pelmebex.activities.activities.ActivitySplash;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.BackendServer;

/**
 * Runs the app as a user would under Robolectric: the back-end stand-in on a free port with the
 * app's setting pointing at it, the Application from the manifest, its scheduled jobs and its
 * screens.
 */
public final class AppRun {

    private static BackendServer sServer;
    /**
     * Controllers in opening order; leave() empties it.
     */
    private static final List<ActivityController<?>> sOpen = new ArrayList<>();

    private AppRun() {
    }

    /** Starts the back-end stand-in once and points the app at it. */
    public static BackendServer backend() throws IOException {
        if (System.getProperty("apprun.log") != null) {
            // Robolectric's log output is printed only when the apprun.log property is set.
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        if (sServer == null) {
            sServer = BackendServer.start(0);
        }
        // Set each time: test classes with other Robolectric settings run in other class loaders,
        // each with its own server.
        System.setProperty("pelmebex.backend", "http://127.0.0.1:" + sServer.port());
        return sServer;
    }

    /**
     * Restarts the back-end stand-in on the same port with its data changed by the given edit, so
     * the app's next calls get the new replies; a null edit restores the shipped data.
     */
    public static void serve(Consumer<JsonObject> edit) throws IOException {
        // The old port is kept so the URL already in the system property stays valid; stopping
        // first frees the port for the new server.
        int port = backend().port();
        sServer.stop();
        // Relative to the working directory, so the tests must run from the directory that holds
        // stubs/backend.
        Path data = Paths.get("stubs/backend/data.json");
        if (edit != null) {
            JsonObject json;
            try (Reader reader = Files.newBufferedReader(data)) {
                json = new JsonParser().parse(reader).getAsJsonObject();
            }
            edit.accept(json);
            // Edited data goes to a temp file, so the shipped file stays unchanged.
            data = Files.createTempFile("data", ".json");
            Files.write(data, json.toString().getBytes(StandardCharsets.UTF_8));
        }
        sServer = BackendServer.start(port, data);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper and the clock run until the condition holds, or fails after 20 s. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                // App time advances 100 ms per round however long the round takes, and the 20 ms
                // real sleep below gives background threads a chance to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                runJobs();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Any exception from the condition or from running jobs becomes an assertion failure
            // that carries the description.
            throw new AssertionError(what, e);
        }
        fail("Timed out waiting for " + what);
    }

    /** Runs the android-job jobs whose alarms are due, as the alarm would. */
    public static void runJobs() throws Exception {
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm;
        // Fires every scheduled alarm whatever its time; the loop ends only once none is left
        // scheduled.
        while ((alarm = alarms.peekNextScheduledAlarm()) != null) {
            alarms.fireAlarm(alarm);
        }
        Intent service;
        // Drains all started services; only PlatformAlarmService, through which the fired alarms
        // run their jobs, is executed, and the rest are discarded.
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            if (PlatformAlarmService.class.getName().equals(service.getComponent().getClassName())) {
                // startCommand(0, 1): no flags and start id 1.
                Robolectric.buildService(PlatformAlarmService.class, service).create().startCommand(0, 1);
            }
        }
    }

    /** The activity that the given one started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Consumes the start record, so a second next() for the same launch fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("Expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // setup() creates, starts, resumes and shows the activity, and the controller is recorded
        // for leave().
        return started(Robolectric.buildActivity(expected, intent).setup()).get();
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> activity) {
        return started(Robolectric.buildActivity(activity).setup());
    }

    private static <T extends Activity> ActivityController<T> started(ActivityController<T> controller) {
        sOpen.add(controller);
        return controller;
    }

    /** The user leaves the app: every screen opened through this class is destroyed. */
    public static void leave() {
        // Newest first, so screens opened later are torn down before the ones that started them.
        for (int i = sOpen.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = sOpen.remove(i);
            // Screens the app has already finished or destroyed are skipped.
            if (!controller.get().isFinishing() && !controller.get().isDestroyed()) {
                try {
                    controller.pause().stop().destroy();
                } catch (IllegalStateException e) {
                    // Robolectric's window clean-up after onDestroy can trip on a paused traversal;
                    // the activity is destroyed by then.
                }
            }
        }
    }

    /**
     * A new user's first launch: the splash, then the country list, where the given row (1 is the
     * first country and language) is chosen, then the main screen once its home tiles are shown.
     * With shots, each screen is written to target/screens.
     */
    public static ActivityMain firstLaunch(int row, boolean shots) throws IOException {
        final Activity splash = launch(ActivitySplash.class).get();
        if (shots) {
            screenshot(splash, "01-splash");
        }
        // peek leaves the intent in place for next() to consume.
        waitFor("country selection", () -> shadowOf(splash).peekNextStartedActivity() != null);
        final ActivitySelectCountry select = next(splash, ActivitySelectCountry.class);
        final ListView list = (ListView) select.findViewById(R.id.select_country_or_province_listView);
        // Waits until the list holds more than row entries, so the clicked position exists; row 1
        // needs at least two entries.
        waitFor("the country list", () -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        if (shots) {
            screenshot(select, "02-countries");
        }
        shadowOf(list).performItemClick(row);
        waitFor("the main screen", () -> shadowOf(select).peekNextStartedActivity() != null);
        ActivityMain main = next(select, ActivityMain.class);
        final ExpandableListView tiles = (ExpandableListView) main.findViewById(R.id.fragment_home_listView);
        waitFor("the home tiles", () -> tiles.getExpandableListAdapter() != null
                && tiles.getExpandableListAdapter().getGroupCount() > 0);
        if (shots) {
            screenshot(main, "03-main");
        }
        // The CMS update that the choice scheduled runs to its end, so the start is complete.
        waitFor("the scheduled jobs", AppRun::jobsDone);
        return main;
    }

    /** No job is scheduled or running. */
    public static boolean jobsDone() {
        // Any job that has not finished makes the answer false; once all have finished, a pending
        // request still counts as not done.
        for (Job job : JobManager.instance().getAllJobs()) {
            if (!job.isFinished()) {
                return false;
            }
        }
        return JobManager.instance().getAllJobRequests().isEmpty();
    }

    /** Writes what the screen shows to target/screens/NAME.png. */
    public static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out yet reports 0, so a fallback size of 480 by 800 is
        // drawn instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
