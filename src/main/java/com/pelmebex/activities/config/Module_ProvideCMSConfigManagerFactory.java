/*
 * Builds the CMS config manager by pulling a context, the shared Realm configuration, an event bus
 * and the global subscription set from their providers. It passes them, in that order, to
 * Module.provideCMSConfigManager. Reuse of the result depends on the singleton scope of that
 * binding, not on this factory.
 */
package com.pelmebex.activities.config;

import android.content.Context;

import com.pelmebex.activities.managers.CMSConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import rx.subscriptions.CompositeSubscription;

public final class Module_ProvideCMSConfigManagerFactory implements Factory<CMSConfigManager> {
  private final Module module;
  private final Provider<Context> appContextProvider;
  private final Provider<RealmConfiguration> configProvider;
  private final Provider<EventBus> busProvider;
  private final Provider<CompositeSubscription> realmWatchProvider;

  /**
   * Null checks on the module and the four providers run only when assertions are enabled.
   */
  public Module_ProvideCMSConfigManagerFactory(Module module, Provider<Context> appContextProvider, Provider<RealmConfiguration> configProvider, Provider<EventBus> busProvider, Provider<CompositeSubscription> realmWatchProvider) {  
    assert module != null;
    this.module = module;
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert realmWatchProvider != null;
    this.realmWatchProvider = realmWatchProvider;
  }

  @Override
  public CMSConfigManager get() {    
    // All four providers are read on every call. If the module's subscription set has been
    // released, the subscription provider throws before the manager is built. A null manager
    // throws NullPointerException with the message.
    return Preconditions.checkNotNull(module.provideCMSConfigManager(appContextProvider.get(), configProvider.get(), busProvider.get(), realmWatchProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CMSConfigManager> create(Module module, Provider<Context> appContextProvider, Provider<RealmConfiguration> configProvider, Provider<EventBus> busProvider, Provider<CompositeSubscription> realmWatchProvider) {  
    return new Module_ProvideCMSConfigManagerFactory(module, appContextProvider, configProvider, busProvider, realmWatchProvider);
  }
}
