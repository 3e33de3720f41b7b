package com.pelmebex.activities;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.util.JobApi;
import com.pelmebex.activities.fragments.FragmentHome;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * The app's Application as Robolectric runs it (it picks this class by its name): every test gets
 * a new Application, but android-job, Timber and the home fragment are kept in static fields, so they are cleared
 * first and the jobs of each test run with that test's Application.
 */
public class TestMangoApplication extends MangoApplication {

    @Override
    public void onCreate() {
        try {
            Field instance = JobManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field home = FragmentHome.class.getDeclaredField("mInstance");
            home.setAccessible(true);
            home.set(null, null);
            for (JobApi api : JobApi.values()) {
                api.invalidateCachedProxy();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Timber.uprootAll();
        super.onCreate();
    }
}
