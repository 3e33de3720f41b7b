/*
 * Supplies the app's Environment as a singleton. It is always an EnvironmentBase, whose URLs
 * honour the pelmebex.backend property.
 */
package com.pelmebex.activities.config;

import com.pelmebex.activities.utils.Environment;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class EnvironmentModule {

    @Provides
    @Singleton
    Environment provideEnvironment() {
        return new EnvironmentBase();
    }

}
