/*
 * Clears the static state that would otherwise carry over from one test's Application to the next,
 * then runs the app's own start-up. It nulls the named private static fields by reflection, drops
 * each JobApi's cached proxy, removes Timber's trees and ends Sugar. All of this must happen
 * before super.onCreate sets them up again.
 */
package com.pelmebex.activities;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.util.JobApi;
import com.orm.SugarContext;
import com.squareup.picasso.Picasso;
import com.pelmebex.activities.fragments.FragmentHome;
import com.pelmebex.activities.managers.UserManager;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * The app's Application as Robolectric runs it (it picks this class by its name): every test gets
 * a new Application, but android-job, Timber, Sugar, Picasso, the home fragment and the user's
 * country are kept in static fields, so they are cleared
 * first and the jobs of each test run with that test's Application.
 */
public class TestMangoApplication extends MangoApplication {

    @Override
    public void onCreate() {
        try {
            clear(JobManager.class, "instance");
            clear(FragmentHome.class, "mInstance");
            clear(UserManager.class, "mModelCountry");
            clear(Picasso.class, "singleton");
            for (JobApi api : JobApi.values()) {
                api.invalidateCachedProxy();
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails every test at start-up instead of silently leaving
            // stale state behind.
            throw new IllegalStateException(e);
        }
        Timber.uprootAll();
        SugarContext.terminate();
        // Called last, so the app starts on cleared singletons.
        super.onCreate();
    }

    /**
     * Works only on static fields, since set(null, null) passes no instance; an unknown name
     * throws NoSuchFieldException.
     */
    private static void clear(Class<?> owner, String field) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
