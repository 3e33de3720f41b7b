/*
 * Builds a rate popup manager on each get by pulling the rate state and strings manager from their
 * providers and passing them to ActivityModule.providePopupManager. That method pairs them with
 * the module's own context.
 */
package com.pelmebex.activities.config;

import com.pelmebex.activities.managers.RatePopupManager;
import com.pelmebex.activities.managers.strings.StringsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModule_ProvidePopupManagerFactory implements Factory<RatePopupManager> {
  private final ActivityModule module;
  private final Provider<RatePopupManager.RateState> stateProvider;
  private final Provider<StringsManager> stringsManagerProvider;

  /**
   * Null checks on the module and both providers run only when assertions are enabled.
   */
  public ActivityModule_ProvidePopupManagerFactory(ActivityModule module, Provider<RatePopupManager.RateState> stateProvider, Provider<StringsManager> stringsManagerProvider) {  
    assert module != null;
    this.module = module;
    assert stateProvider != null;
    this.stateProvider = stateProvider;
    assert stringsManagerProvider != null;
    this.stringsManagerProvider = stringsManagerProvider;
  }

  @Override
  public RatePopupManager get() {    
    // Both providers are read on every call, so the state and strings manager come from whatever
    // scope their bindings have. A null result throws NullPointerException with the message.
    return Preconditions.checkNotNull(module.providePopupManager(stateProvider.get(), stringsManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RatePopupManager> create(ActivityModule module, Provider<RatePopupManager.RateState> stateProvider, Provider<StringsManager> stringsManagerProvider) {  
    return new ActivityModule_ProvidePopupManagerFactory(module, stateProvider, stringsManagerProvider);
  }
}
