/*
 * Builds the home manager by pulling a context, the CMS config manager and the strings manager
 * from their providers and passing them to Module.provideHomeManager. Both managers themselves
 * depend on the shared Realm configuration, so asking for one may trigger the first configuration
 * build.
 */
package com.pelmebex.activities.config;

import android.content.Context;

import com.pelmebex.activities.managers.CMSConfigManager;
import com.pelmebex.activities.managers.HomeManager;
import com.pelmebex.activities.managers.strings.StringsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class Module_ProvideHomeManagerFactory implements Factory<HomeManager> {
  private final Module module;
  private final Provider<Context> contextProvider;
  private final Provider<CMSConfigManager> configManagerProvider;
  private final Provider<StringsManager> stringsManagerProvider;

  /**
   * Null checks on the module and the three providers run only when assertions are enabled.
   */
  public Module_ProvideHomeManagerFactory(Module module, Provider<Context> contextProvider, Provider<CMSConfigManager> configManagerProvider, Provider<StringsManager> stringsManagerProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configManagerProvider != null;
    this.configManagerProvider = configManagerProvider;
    assert stringsManagerProvider != null;
    this.stringsManagerProvider = stringsManagerProvider;
  }

  @Override
  public HomeManager get() {    
    // All three providers are read on every call. A null result throws NullPointerException with
    // the message.
    return Preconditions.checkNotNull(module.provideHomeManager(contextProvider.get(), configManagerProvider.get(), stringsManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HomeManager> create(Module module, Provider<Context> contextProvider, Provider<CMSConfigManager> configManagerProvider, Provider<StringsManager> stringsManagerProvider) {  
    return new Module_ProvideHomeManagerFactory(module, contextProvider, configManagerProvider, stringsManagerProvider);
  }
}
