/*
 * Declares the bindings of one activity-level scope, whose instances DaggerMangoSystem.LocalsImpl
 * builds from an ActivityModule; callers set the module through Builder, then call create().
 */
package com.pelmebex.activities;

import android.content.Context;

import com.pelmebex.activities.config.ActivityModule;
import com.pelmebex.activities.managers.CountryUnitsManager;
import com.pelmebex.activities.managers.RatePopupManager;
import com.pelmebex.activities.managers.persist.PersistentOperationManager;

import dagger.Subcomponent;

/**
 * Per activity, fragment or job bindings, built from MangoSystem.locals() with its own
 * ActivityModule.
 */
@Subcomponent(modules = ActivityModule.class)
public interface Locals {

    RatePopupManager popupManager();

    CountryUnitsManager countryUnitManager();

    /**
     * Built on the app-wide Realm configuration.
     */
    PersistentOperationManager persistenceOperationManager();

    /**
     * The context the ActivityModule was built with.
     */
    Context getContext();

    @Subcomponent.Builder
    interface Builder {

        /**
         * Must be called before create(), which fails otherwise.
         */
        Builder withActivityModule(ActivityModule module);

        Locals create();
    }
}
