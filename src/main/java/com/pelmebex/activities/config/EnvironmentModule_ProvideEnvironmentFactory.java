/*
 * Hands out the Environment built by EnvironmentModule.provideEnvironment. Any reuse comes from
 * that binding's singleton scope, not from this factory.
 */
package com.pelmebex.activities.config;

import com.pelmebex.activities.utils.Environment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EnvironmentModule_ProvideEnvironmentFactory implements Factory<Environment> {
  private final EnvironmentModule module;

  /**
   * The null check runs only when assertions are enabled.
   */
  public EnvironmentModule_ProvideEnvironmentFactory(EnvironmentModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Environment get() {    
    // A null environment throws NullPointerException with the message.
    return Preconditions.checkNotNull(module.provideEnvironment(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Environment> create(EnvironmentModule module) {  
    return new EnvironmentModule_ProvideEnvironmentFactory(module);
  }
}
