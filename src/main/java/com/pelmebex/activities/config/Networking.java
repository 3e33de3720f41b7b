/*
 * Builds the HTTP stack as Dagger bindings: an OkHttpClient with a 40-second read timeout and full
 * body logging, a Jackson ObjectMapper that maps fields directly, and a Retrofit builder combining
 * both. SysService and CmsService are created from that builder against the base URLs of the
 * injected Environment. The OkHttpClient.Builder comes from the included OkModule. Rx calls made
 * through either service run on one shared cached thread pool.
 */
package com.pelmebex.activities.config;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.pelmebex.activities.service.SysService;
import com.pelmebex.activities.service.responses.CMSStringResponse;
import com.pelmebex.activities.utils.Environment;

import dagger.Provides;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.schedulers.Schedulers;

import timber.log.Timber;

@dagger.Module(includes = {EnvironmentModule.class, OkModule.class})
public class Networking {

  // Shared by every Retrofit builder this module makes. A cached pool creates threads on demand
  // and reuses idle ones, so concurrent requests do not queue behind each other.
  private static final Executor NETWORKING_SERVICE = Executors.newCachedThreadPool();
  private static final String TAG = "Retrofit";
  // Passed to readTimeout in seconds, so a response that stalls for more than 40 seconds between
  // reads fails the call.
  private static final long READ_TO_SECS = 40;
  // Routes OkHttp log lines to Timber at debug level under the "Retrofit" tag.
  private static final HttpLoggingInterceptor.Logger httpLogger = new HttpLoggingInterceptor.Logger() {
    @Override
    public void log(String message) {
      Timber.tag(TAG).d(message);
    }
  };

  @Provides @Singleton
  OkHttpClient provideClient(Context context, OkHttpClient.Builder builder) {
    builder.readTimeout(READ_TO_SECS, TimeUnit.SECONDS);

    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(httpLogger);
    // BODY logs request and response lines, headers and full bodies for every call.
    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

    builder.addInterceptor(loggingInterceptor);

    return builder.build();
  }

  @Provides @Singleton
  ObjectMapper provideJacksonMapper() {
    ObjectMapper mapper = new ObjectMapper();
    // Getter and setter detection is turned off and fields of any visibility are used, so JSON
    // maps straight onto fields. NON_EMPTY leaves null and empty values out of serialized output,
    // and unknown JSON properties are ignored instead of failing deserialization.
    mapper.disable(
        MapperFeature.AUTO_DETECT_GETTERS,
        MapperFeature.AUTO_DETECT_IS_GETTERS,
        MapperFeature.AUTO_DETECT_SETTERS
    ).setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
        .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
        .setSerializationInclusion(JsonInclude.Include.NON_EMPTY)
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    final SimpleModule simpleModule = new SimpleModule("simple-json-module");
    // CMSStringResponse is read by its own deserializer instead of by field mapping.
    simpleModule.addDeserializer(CMSStringResponse.class, new CMSStringResponse.StringEntriesDeserializer());
    mapper.registerModule(simpleModule);

    return mapper;
  }

  // This binding is not scoped, so each injection gets a fresh builder and the baseUrl set for one
  // service does not carry over to the other. Observables returned by the services subscribe on
  // NETWORKING_SERVICE.
  @Provides
  Retrofit.Builder provideBuilder(OkHttpClient client, ObjectMapper jacksonMapper) {
    return new Retrofit.Builder()
        .addConverterFactory(JacksonConverterFactory.create(jacksonMapper))
        .addCallAdapterFactory(RxJavaCallAdapterFactory
            .createWithScheduler(Schedulers.from(NETWORKING_SERVICE)))
        .client(client);
  }

  // The base URL comes from getSysBaseUrl, and Retrofit creates the SysService implementation from
  // the interface.
  @Provides @Singleton
  SysService provideSysService(Retrofit.Builder builder, Environment environment) {
    return builder
        .baseUrl(environment.getSysBaseUrl())
        .build()
        .create(SysService.class);
  }

  // Follows the same path as provideSysService, but uses the URL from getCmsBaseUrl.
  @Provides @Singleton
  com.pelmebex.activities.service.CmsService provideCmsService(Retrofit.Builder builder,
      Environment environment) {
    return builder
        .baseUrl(environment.getCmsBaseUrl())
        .build()
        .create(com.pelmebex.activities.service.CmsService.class);
  }
}
