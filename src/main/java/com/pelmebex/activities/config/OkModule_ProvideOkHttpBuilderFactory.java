/*
 * Dagger factory for OkHttpClient.Builder: each get calls OkModule.provideOkHttpBuilder and throws
 * NullPointerException if it returns null. It is unscoped, and DaggerMangoSystem reads it only
 * through the singleton client factory.
 */
package com.pelmebex.activities.config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Each get returns a fresh builder.
 */
public final class OkModule_ProvideOkHttpBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final OkModule module;

  public OkModule_ProvideOkHttpBuilderFactory(OkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient.Builder get() {
    return Preconditions.checkNotNull(module.provideOkHttpBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient.Builder> create(OkModule module) {
    return new OkModule_ProvideOkHttpBuilderFactory(module);
  }
}
