/*
 * Dagger factory for SysService. Each get() takes a Retrofit.Builder and the Environment from
 * their providers and calls Networking.provideSysService, which points the builder at the URL from
 * getSysBaseUrl and creates the service. No instance is kept here.
 */
package com.pelmebex.activities.config;

import com.pelmebex.activities.service.SysService;
import com.pelmebex.activities.utils.Environment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class Networking_ProvideSysServiceFactory implements Factory<SysService> {
  private final Networking module;

  private final Provider<Retrofit.Builder> builderProvider;

  private final Provider<Environment> environmentProvider;

  public Networking_ProvideSysServiceFactory(Networking module,
      Provider<Retrofit.Builder> builderProvider,
      Provider<Environment> environmentProvider) {
    // These null checks use assert, so they run only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
    assert environmentProvider != null;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public SysService get() {
    // A null service is reported as a NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.provideSysService(builderProvider.get(), environmentProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SysService> create(Networking module,
      Provider<Retrofit.Builder> builderProvider,
      Provider<Environment> environmentProvider) {
    return new Networking_ProvideSysServiceFactory(module, builderProvider, environmentProvider);
  }
}
