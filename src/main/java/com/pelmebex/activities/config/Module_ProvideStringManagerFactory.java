/*
 * Supplies a StringsManager to Dagger by passing an application Context, a RealmConfiguration and
 * a CompositeSubscription, each read from its own provider, to Module.provideStringManager.
 * Nothing is cached here, so every get() asks each provider again and calls the module method
 * anew.
 */
package com.pelmebex.activities.config;

import android.content.Context;

import com.pelmebex.activities.managers.strings.StringsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

import rx.subscriptions.CompositeSubscription;

public final class Module_ProvideStringManagerFactory implements Factory<StringsManager> {
  private final Module module;

  private final Provider<Context> appContextProvider;

  private final Provider<RealmConfiguration> configProvider;

  private final Provider<CompositeSubscription> globalRealmWatchProvider;

  public Module_ProvideStringManagerFactory(Module module,
      Provider<Context> appContextProvider,
      Provider<RealmConfiguration> configProvider,
      Provider<CompositeSubscription> globalRealmWatchProvider) {
    // These assert checks only run when Java assertions are enabled at runtime. Without them a
    // null argument is stored as is and only surfaces on the first get().
    assert module != null;
    this.module = module;
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert globalRealmWatchProvider != null;
    this.globalRealmWatchProvider = globalRealmWatchProvider;
  }

  @Override
  public StringsManager get() {
    // A null from the module method becomes a NullPointerException carrying this message, so
    // callers never receive null.
    return Preconditions.checkNotNull(
        module.provideStringManager(appContextProvider.get(), configProvider.get(), globalRealmWatchProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that builds the same factory as the constructor, typed as the Factory
   * interface.
   */
  public static Factory<StringsManager> create(Module module,
      Provider<Context> appContextProvider,
      Provider<RealmConfiguration> configProvider,
      Provider<CompositeSubscription> globalRealmWatchProvider) {
    return new Module_ProvideStringManagerFactory(module, appContextProvider, configProvider, globalRealmWatchProvider);
  }
}
