/*
 * Dagger factory for the CmsService: it keeps the Networking module and two providers, and on each
 * get reads a Retrofit builder and the Environment and passes both to
 * Networking.provideCmsService. DaggerMangoSystem wraps it in DoubleCheck, so one service is
 * built, on first use.
 */
package com.pelmebex.activities.config;

import com.pelmebex.activities.service.CmsService;
import com.pelmebex.activities.utils.Environment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds a CmsService through module.provideCmsService, using a builder and an environment fetched
 * on each get().
 */
public final class Networking_ProvideCmsServiceFactory implements Factory<CmsService> {
  private final Networking module;

  private final Provider<Retrofit.Builder> builderProvider;

  private final Provider<Environment> environmentProvider;

  public Networking_ProvideCmsServiceFactory(Networking module,
      Provider<Retrofit.Builder> builderProvider,
      Provider<Environment> environmentProvider) {
    // Asserts run only with assertions enabled. Otherwise a null provider fails later, at get().
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
    assert environmentProvider != null;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public CmsService get() {
    // A null result from provideCmsService throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideCmsService(builderProvider.get(), environmentProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creator that DaggerMangoSystem calls.
   */
  public static Factory<CmsService> create(Networking module,
      Provider<Retrofit.Builder> builderProvider,
      Provider<Environment> environmentProvider) {
    return new Networking_ProvideCmsServiceFactory(module, builderProvider, environmentProvider);
  }
}
