/*
 * Dagger factory for the OkHttpClient. Each get() reads a Context and an OkHttpClient.Builder from
 * their providers and passes both to Networking.provideClient, which configures and builds the
 * client. This class stores no result.
 */
package com.pelmebex.activities.config;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class Networking_ProvideClientFactory implements Factory<OkHttpClient> {
  private final Networking module;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient.Builder> builderProvider;

  public Networking_ProvideClientFactory(Networking module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient.Builder> builderProvider) {
    // These assert checks only run when assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
  }

  @Override
  public OkHttpClient get() {
    // A null client from the module becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideClient(contextProvider.get(), builderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(Networking module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient.Builder> builderProvider) {
    return new Networking_ProvideClientFactory(module, contextProvider, builderProvider);
  }
}
