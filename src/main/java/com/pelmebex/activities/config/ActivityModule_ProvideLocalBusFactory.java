/*
 * Delegates to ActivityModule.provideLocalBus. Because that method builds a new EventBus on every
 * call, each get returns a distinct bus.
 */
package com.pelmebex.activities.config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

public final class ActivityModule_ProvideLocalBusFactory implements Factory<EventBus> {
  private final ActivityModule module;

  public ActivityModule_ProvideLocalBusFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public EventBus get() {    
    // Throws NullPointerException with the message if the module returns null.
    return Preconditions.checkNotNull(module.provideLocalBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventBus> create(ActivityModule module) {  
    return new ActivityModule_ProvideLocalBusFactory(module);
  }
}
