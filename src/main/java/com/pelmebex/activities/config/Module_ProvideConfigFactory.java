/*
 * Supplies the Realm configuration by pulling an asset manager and an object mapper from their
 * providers and passing them to Module.provideConfig. That method caches the first configuration
 * it builds.
 */
package com.pelmebex.activities.config;

import android.content.res.AssetManager;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

public final class Module_ProvideConfigFactory implements Factory<RealmConfiguration> {
  private final Module module;
  private final Provider<AssetManager> assetManagerProvider;
  private final Provider<ObjectMapper> mapperProvider;

  /**
   * Null checks on the module and both providers run only when assertions are enabled.
   */
  public Module_ProvideConfigFactory(Module module, Provider<AssetManager> assetManagerProvider, Provider<ObjectMapper> mapperProvider) {  
    assert module != null;
    this.module = module;
    assert assetManagerProvider != null;
    this.assetManagerProvider = assetManagerProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public RealmConfiguration get() {    
    // Both providers are read on every call, even though the module uses them only on its first
    // build. A null configuration throws NullPointerException with the message.
    return Preconditions.checkNotNull(module.provideConfig(assetManagerProvider.get(), mapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RealmConfiguration> create(Module module, Provider<AssetManager> assetManagerProvider, Provider<ObjectMapper> mapperProvider) {  
    return new Module_ProvideConfigFactory(module, assetManagerProvider, mapperProvider);
  }
}
