/*
 * Dagger factory for the application-level Context: each get calls Module.getContext and turns a
 * null result into a NullPointerException with a fixed message.
 */
package com.pelmebex.activities.config;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Returns the context the module was built with, on every get.
 */
public final class Module_GetContextFactory implements Factory<Context> {
  private final Module module;

  public Module_GetContextFactory(Module module) {
    // Checked only when assertions are enabled; otherwise a null module fails at the first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(Module module) {
    return new Module_GetContextFactory(module);
  }
}
