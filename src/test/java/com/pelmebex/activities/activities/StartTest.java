package com.pelmebex.activities.activities;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelmebex.activities.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @Test
    public void firstLaunchGoesToCountrySelection() throws Exception {
        android.util.Log.e("TEST", "starting");
        timber.log.Timber.e("timber works %d", timber.log.Timber.treeCount());
        final Activity splash = AppRun.launch(ActivitySplash.class).get();
        for (int i = 0; i < 30; i++) { AppRun.runJobs(); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); Thread.sleep(200);
          System.out.println("JOBS " + com.evernote.android.job.JobManager.instance().getAllJobRequests()); }
        AppRun.screenshot(splash, "01-splash");
        final Intent[] next = new Intent[1];
        AppRun.waitFor("country selection", () -> (next[0] = shadowOf(splash).peekNextStartedActivity()) != null);
        assertNotNull(next[0]);
        System.out.println("NEXT " + next[0]);
    }
}
