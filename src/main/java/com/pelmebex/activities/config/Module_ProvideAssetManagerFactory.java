/*
 * Hands out the module's context asset manager by delegating to Module.provideAssetManager on each
 * get.
 */
package com.pelmebex.activities.config;

import android.content.res.AssetManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class Module_ProvideAssetManagerFactory implements Factory<AssetManager> {
  private final Module module;

  /**
   * The null check runs only when assertions are enabled.
   */
  public Module_ProvideAssetManagerFactory(Module module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public AssetManager get() {    
    // A null asset manager throws NullPointerException with the message.
    return Preconditions.checkNotNull(module.provideAssetManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AssetManager> create(Module module) {  
    return new Module_ProvideAssetManagerFactory(module);
  }
}
