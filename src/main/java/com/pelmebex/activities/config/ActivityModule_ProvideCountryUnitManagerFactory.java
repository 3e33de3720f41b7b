/*
 * Builds a country units manager on each get by pulling a context and a CMS config manager from
 * their providers and passing both to ActivityModule.provideCountryUnitManager. The module's own
 * context field is not used; the injected one is.
 */
package com.pelmebex.activities.config;

import android.content.Context;

import com.pelmebex.activities.managers.CMSConfigManager;
import com.pelmebex.activities.managers.CountryUnitsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModule_ProvideCountryUnitManagerFactory implements Factory<CountryUnitsManager> {
  private final ActivityModule module;
  private final Provider<Context> contextProvider;
  private final Provider<CMSConfigManager> configManagerProvider;

  /**
   * Null checks on the module and providers run only when assertions are enabled.
   */
  public ActivityModule_ProvideCountryUnitManagerFactory(ActivityModule module, Provider<Context> contextProvider, Provider<CMSConfigManager> configManagerProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configManagerProvider != null;
    this.configManagerProvider = configManagerProvider;
  }

  @Override
  public CountryUnitsManager get() {    
    // Both providers are read fresh on every call. A null result from the module throws
    // NullPointerException with the message.
    return Preconditions.checkNotNull(module.provideCountryUnitManager(contextProvider.get(), configManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CountryUnitsManager> create(ActivityModule module, Provider<Context> contextProvider, Provider<CMSConfigManager> configManagerProvider) {  
    return new ActivityModule_ProvideCountryUnitManagerFactory(module, contextProvider, configManagerProvider);
  }
}
