/*
 * Dagger factory that calls Networking.provideJacksonMapper on each get(), with no inputs and no
 * caching here.
 */
package com.pelmebex.activities.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Networking_ProvideJacksonMapperFactory implements Factory<ObjectMapper> {
  private final Networking module;

  public Networking_ProvideJacksonMapperFactory(Networking module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ObjectMapper get() {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideJacksonMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectMapper> create(Networking module) {
    return new Networking_ProvideJacksonMapperFactory(module);
  }
}
