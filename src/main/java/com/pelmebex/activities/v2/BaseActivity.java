/*
 * Base activity that lazily builds and caches the MangoSystem, this activity's Locals and the
 * strings manager, and reacts to server maintenance events. getLocals and getCMSString both go
 * through getMangoSystem, so the system is resolved once and then reused. Between onStart and
 * onStop a GlobalEventActions instance is registered on the global bus. Each maintenance event
 * either launches ActivityMaintenance or calls exitMaintenanceMode, which subclasses can override.
 */
package com.pelmebex.activities.v2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.pelmebex.activities.Locals;
import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.MangoSystem;
import com.pelmebex.activities.activities.ActivityMaintenance;
import com.pelmebex.activities.config.ActivityModule;
import com.pelmebex.activities.events.ServerUnderMaintenanceEvent;
import com.pelmebex.activities.managers.CMSConfigManager;
import com.pelmebex.activities.managers.strings.StringsManager;

import org.greenrobot.eventbus.Subscribe;

/**
 * Suppresses the lint check that flags activity classes not declared in the manifest.
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements ComponentsProvider {

    /**
     * These fields are volatile so that a reader outside the lock sees either null or a fully
     * built object, which the double-checked locking below depends on.
     */
    private volatile Locals mLocals;
    private volatile MangoSystem mMangoSystem;
    /**
     * Created only inside getLocals under the lock; it stays null if getLocals is never called,
     * which onDestroy checks before releasing it.
     */
    private ActivityModule mActivityModule;
    private GlobalEventActions mGlobalEvents = new GlobalEventActions();
    private volatile StringsManager mStringsManager;

    private CMSConfigManager mCMSConfigManager;
    protected void exitMaintenanceMode() {
        //Method used by sub-classes
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if ActivityMaintenance is already in the task, the activities
     * above it are cleared instead of more screens piling up.
     */
    protected void enterMaintenanceMode() {
        Intent intent = new Intent(this, ActivityMaintenance.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public Locals getLocals() {
        // Basic double checked locking for safe lazy initialization of heavy components
        Locals locals = mLocals;

        if(locals == null) {
            synchronized (this) {
                locals = mLocals;

                if(locals == null) {
                    // The module is built with this activity and handed to the Locals builder, and
                    // onDestroy later releases this same module.
                    mActivityModule = new ActivityModule( this );

                    locals = getMangoSystem().locals().withActivityModule( mActivityModule ).create();

                    // Published only after create() returns, so another thread never sees a
                    // half-built Locals.
                    mLocals = locals;
                }
            }
        }

        return locals;
    }

    @Override
    public MangoSystem getMangoSystem() {
        // Basic double checked locking for safe lazy initialization of heavy components
        MangoSystem mangoSystem = mMangoSystem;
        if(mangoSystem == null) {
            synchronized (this){
                mangoSystem = mMangoSystem;
                if(mangoSystem == null) {
                    mangoSystem = MangoApplication.mangoSystem( this );
                    mMangoSystem = mangoSystem;
                }
            }
        }
        return mangoSystem;
    }

    /**
     * Returns the CMS text for the given string id.
     */
    protected String getCMSString( int idString ) {
        // Basic double checked locking for safe lazy initialization of heavy components
        StringsManager stringsManager = mStringsManager;
        if(stringsManager == null) {
            synchronized (this) {
                stringsManager = mStringsManager;
                if (stringsManager == null) {
                    stringsManager = getMangoSystem().stringManager();
                    mStringsManager = stringsManager;
                }
            }
        }

        // The manager is cached, but the text itself is looked up on every call.
        return stringsManager.getText( idString );
    }

    @Override
    protected void onStart() {

        super.onStart();

        // Fetched only on the first start; later onStart calls reuse the same manager.
        if (mCMSConfigManager == null){
            mCMSConfigManager = getMangoSystem().configManager();
        }

        // Paired with the unregister in onStop; EventBus rejects registering the same subscriber
        // twice, so the two calls must stay balanced.
        getMangoSystem().globalBus().register( mGlobalEvents );

    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop so that a stopped activity no longer reacts to
        // maintenance events.
        getMangoSystem().globalBus().unregister( mGlobalEvents );
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mActivityModule != null){
            mActivityModule.release();
        }

        super.onDestroy();
    }

    // Public: EventBus calls the subscriber by reflection, which a JVM refuses on a non-public class.
    public class GlobalEventActions {

        /**
         * Because the subscription is sticky, registering in onStart also delivers the latest
         * sticky ServerUnderMaintenanceEvent at once, so an activity that starts during
         * maintenance reacts without waiting for a new post.
         */
        @Subscribe( sticky = true )
        public void onServerUnderMaintenanceEvent( ServerUnderMaintenanceEvent e ) {
            if (e.isUnderMaintenance) {
                enterMaintenanceMode();
            } else {
                exitMaintenanceMode();
            }
        }
    }
}
