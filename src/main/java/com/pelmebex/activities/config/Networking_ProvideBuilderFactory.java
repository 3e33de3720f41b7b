/*
 * Dagger factory for Retrofit.Builder. On each get() it takes the OkHttpClient and the
 * ObjectMapper from their providers, passes them to Networking.provideBuilder and returns the
 * result without caching it, so every call yields a new builder.
 */
package com.pelmebex.activities.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class Networking_ProvideBuilderFactory implements Factory<Retrofit.Builder> {
  private final Networking module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<ObjectMapper> jacksonMapperProvider;

  public Networking_ProvideBuilderFactory(Networking module,
      Provider<OkHttpClient> clientProvider,
      Provider<ObjectMapper> jacksonMapperProvider) {
    // Assertions run only when they are enabled at runtime; without them null arguments are
    // accepted here.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert jacksonMapperProvider != null;
    this.jacksonMapperProvider = jacksonMapperProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // The module's result is checked for null, and a NullPointerException with this message is
    // thrown if it is null.
    return Preconditions.checkNotNull(
        module.provideBuilder(clientProvider.get(), jacksonMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit.Builder> create(Networking module,
      Provider<OkHttpClient> clientProvider,
      Provider<ObjectMapper> jacksonMapperProvider) {
    return new Networking_ProvideBuilderFactory(module, clientProvider, jacksonMapperProvider);
  }
}
