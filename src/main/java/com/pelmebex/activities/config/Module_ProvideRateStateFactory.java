/*
 * Builds the rate state by pulling the shared Realm configuration and the global subscription set
 * from their providers and passing both to Module.provideRateState.
 */
package com.pelmebex.activities.config;

import com.pelmebex.activities.managers.RatePopupManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

import rx.subscriptions.CompositeSubscription;

public final class Module_ProvideRateStateFactory implements Factory<RatePopupManager.RateState> {
  private final Module module;
  private final Provider<RealmConfiguration> configProvider;
  private final Provider<CompositeSubscription> csProvider;

  /**
   * Null checks on the module and both providers run only when assertions are enabled.
   */
  public Module_ProvideRateStateFactory(Module module, Provider<RealmConfiguration> configProvider, Provider<CompositeSubscription> csProvider) {  
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert csProvider != null;
    this.csProvider = csProvider;
  }

  @Override
  public RatePopupManager.RateState get() {    
    // Both providers are read on every call. After Module.release the subscription provider throws
    // before any state is built, and a null state throws NullPointerException with the message.
    return Preconditions.checkNotNull(module.provideRateState(configProvider.get(), csProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RatePopupManager.RateState> create(Module module, Provider<RealmConfiguration> configProvider, Provider<CompositeSubscription> csProvider) {  
    return new Module_ProvideRateStateFactory(module, configProvider, csProvider);
  }
}
