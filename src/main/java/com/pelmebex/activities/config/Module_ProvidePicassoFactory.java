/*
 * Dagger factory for Picasso: each get reads a context from its provider and passes it to
 * Module.providePicasso, rejecting a null result with NullPointerException.
 */
package com.pelmebex.activities.config;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get builds a Picasso and sets it as the singleton instance, so only a scoped wrapper may
 * call it more than once.
 */
public final class Module_ProvidePicassoFactory implements Factory<Picasso> {
  private final Module module;
  private final Provider<Context> contextProvider;

  public Module_ProvidePicassoFactory(Module module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Picasso get() {
    // The context is fetched on every call, not once at construction; DaggerMangoSystem wraps this
    // factory in DoubleCheck, so it runs once.
    return Preconditions.checkNotNull(module.providePicasso(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(Module module, Provider<Context> contextProvider) {
    return new Module_ProvidePicassoFactory(module, contextProvider);
  }
}
