/*
 * Provides a new, unconfigured OkHttpClient.Builder each time one is requested.
 */
package com.pelmebex.activities.config;

import dagger.Provides;

import okhttp3.OkHttpClient;

@dagger.Module
public class OkModule {

  @Provides
  OkHttpClient.Builder provideOkHttpBuilder() {
    return new OkHttpClient.Builder();
  }

}
