/*
 * Hands out the module's global subscription set by delegating to
 * Module.provideGlobalRealmSubscriptions.
 */
package com.pelmebex.activities.config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.subscriptions.CompositeSubscription;

public final class Module_ProvideGlobalRealmSubscriptionsFactory implements Factory<CompositeSubscription> {
  private final Module module;

  /**
   * The null check runs only when assertions are enabled.
   */
  public Module_ProvideGlobalRealmSubscriptionsFactory(Module module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public CompositeSubscription get() {    
    // After Module.release the module returns null, so this throws NullPointerException with the
    // message.
    return Preconditions.checkNotNull(module.provideGlobalRealmSubscriptions(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompositeSubscription> create(Module module) {  
    return new Module_ProvideGlobalRealmSubscriptionsFactory(module);
  }
}
