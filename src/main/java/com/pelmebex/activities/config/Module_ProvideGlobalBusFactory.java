/*
 * Hands out the event bus from Module.provideGlobalBus, which is singleton-scoped in the
 * component.
 */
package com.pelmebex.activities.config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

public final class Module_ProvideGlobalBusFactory implements Factory<EventBus> {
  private final Module module;

  /**
   * The null check runs only when assertions are enabled.
   */
  public Module_ProvideGlobalBusFactory(Module module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public EventBus get() {    
    // A null bus throws NullPointerException with the message.
    return Preconditions.checkNotNull(module.provideGlobalBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventBus> create(Module module) {  
    return new Module_ProvideGlobalBusFactory(module);
  }
}
