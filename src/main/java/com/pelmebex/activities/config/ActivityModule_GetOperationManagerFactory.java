/*
 * Supplies the persistent operation manager by pulling the current Realm configuration from its
 * provider and passing it to ActivityModule.getOperationManager. The module, not this factory,
 * holds the single instance.
 */
package com.pelmebex.activities.config;

import com.pelmebex.activities.managers.persist.PersistentOperationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

public final class ActivityModule_GetOperationManagerFactory implements Factory<PersistentOperationManager> {
  private final ActivityModule module;
  private final Provider<RealmConfiguration> configProvider;

  /**
   * These null checks run only when the JVM has assertions enabled.
   */
  public ActivityModule_GetOperationManagerFactory(ActivityModule module, Provider<RealmConfiguration> configProvider) {  
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  /**
   * Throws NullPointerException with this message if the module returns null.
   */
  @Override
  public PersistentOperationManager get() {    
    return Preconditions.checkNotNull(module.getOperationManager(configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PersistentOperationManager> create(ActivityModule module, Provider<RealmConfiguration> configProvider) {  
    return new ActivityModule_GetOperationManagerFactory(module, configProvider);
  }
}
