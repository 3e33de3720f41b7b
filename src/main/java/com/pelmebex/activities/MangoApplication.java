/*
 * Sets up the app's shared services once per process at start (logging, the Sugar ORM, the
 * dependency graph, the job manager, MMM push and the GTM container) and gives any context access
 * to the graph.
 */
package com.pelmebex.activities;

import android.app.Application;
import android.content.Context;

import com.draderen.library.mmm.MMM;
import com.evernote.android.job.JobManager;
import com.orm.SugarContext;
import com.pelmebex.activities.activities.ActivitySplash;
import com.pelmebex.activities.config.Module;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.utils.jobs.Jobs;

import timber.log.Timber;

public class MangoApplication extends Application {

    // Key MMM signs its requests with; the code gives no value, so this is a plain setting.
    private static final String MMM_API_KEY = "local-mmm-key";

    // Container whose bundled default is R.raw.gtm_52hw76.
    private static final String GTM_CONTAINER_ID = "GTM-52HW76";

    private MangoSystem mMangoSystem;

    /**
     * The system component of the application the given context belongs to.
     */
    public static MangoSystem mangoSystem(Context context) {
        // Casts the application context, so it works from any activity or service context of this
        // app; it returns null if called before onCreate has built the component.
        return ((MangoApplication) context.getApplicationContext()).mMangoSystem;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The debug tree is planted in every build, not only debug ones.
        Timber.plant(new Timber.DebugTree());

        // Sugar finds its record classes under the manifest's DOMAIN_PACKAGE_NAME.
        SugarContext.init(this);

        // Built before the job manager, which may run pending jobs that ask for it.
        mMangoSystem = DaggerMangoSystem.builder().module(new Module(this)).build();

        JobManager.create(this).addJobCreator(new Jobs.MangoJobCreator());

        MMM.getInstance().init(this, R.drawable.img_mango, ActivitySplash.class, MMM_API_KEY,
                getString(R.string.app_name));
        // Registers the device and checks in with its token, or unregisters if push was turned off.
        MMM.getInstance().updateMMMRegistrationStatus();

        // Opened last, after the component and MMM are set up.
        GTMManager.openContainer(this, GTM_CONTAINER_ID);
    }
}
