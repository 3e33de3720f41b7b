/*
 * Builds the app-wide object graph once: the constructor wires every factory to the providers it
 * depends on, so each binding is created lazily when first asked for. Scoped providers return one
 * instance for the component's life, while the context, Realm config and subscriptions go back to
 * Module on each request. locals() hands out builders whose LocalsImpl adds per-activity bindings
 * on top of these shared providers.
 */
package com.pelmebex.activities;

import android.content.Context;
import android.content.res.AssetManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.inqbarna.iqlocation.LocationHelper;
import com.pelmebex.activities.config.ActivityModule;
import com.pelmebex.activities.config.ActivityModule_GetOperationManagerFactory;
import com.pelmebex.activities.config.ActivityModule_ProvideContextFactory;
import com.pelmebex.activities.config.ActivityModule_ProvideCountryUnitManagerFactory;
import com.pelmebex.activities.config.ActivityModule_ProvidePopupManagerFactory;
import com.pelmebex.activities.config.EnvironmentModule;
import com.pelmebex.activities.config.EnvironmentModule_ProvideEnvironmentFactory;
import com.pelmebex.activities.config.Module;
import com.pelmebex.activities.config.Module_GetContextFactory;
import com.pelmebex.activities.config.Module_ProvideAssetManagerFactory;
import com.pelmebex.activities.config.Module_ProvideCMSConfigManagerFactory;
import com.pelmebex.activities.config.Module_ProvideConfigFactory;
import com.pelmebex.activities.config.Module_ProvideGlobalBusFactory;
import com.pelmebex.activities.config.Module_ProvideGlobalRealmSubscriptionsFactory;
import com.pelmebex.activities.config.Module_ProvideHomeManagerFactory;
import com.pelmebex.activities.config.Module_ProvidePicassoFactory;
import com.pelmebex.activities.config.Module_ProvideRateStateFactory;
import com.pelmebex.activities.config.Module_ProvideStringManagerFactory;
import com.pelmebex.activities.config.Networking;
import com.pelmebex.activities.config.Networking_ProvideCmsServiceFactory;
import com.pelmebex.activities.config.Networking_ProvideBuilderFactory;
import com.pelmebex.activities.config.Networking_ProvideClientFactory;
import com.pelmebex.activities.config.Networking_ProvideJacksonMapperFactory;
import com.pelmebex.activities.config.OkModule;
import com.pelmebex.activities.config.OkModule_ProvideOkHttpBuilderFactory;
import com.pelmebex.activities.managers.CMSConfigManager;
import com.pelmebex.activities.managers.CountryUnitsManager;
import com.pelmebex.activities.managers.HomeManager;
import com.pelmebex.activities.managers.RatePopupManager;
import com.pelmebex.activities.managers.persist.PersistentOperationManager;
import com.pelmebex.activities.managers.strings.StringsManager;
import com.pelmebex.activities.service.CmsService;
import com.pelmebex.activities.utils.Environment;
import com.squareup.picasso.Picasso;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import rx.subscriptions.CompositeSubscription;

import retrofit2.Retrofit;

/**
 * Written by hand in the shape Dagger generates for MangoSystem, since no annotation processor
 * runs: the graph is built on the factories in config/, and each @Singleton binding is held once
 * through DoubleCheck. Inside Locals, Context is the ActivityModule's; the app-level bindings and
 * CountryUnitsManager (which takes an app context) get the Module's.
 */
public final class DaggerMangoSystem implements MangoSystem {

    /**
     * Unscoped: every get asks the Module for its context again; all app-level factories and
     * LocalsImpl's CountryUnitsManager read it.
     */
    private final Provider<Context> getContextProvider;
    /**
     * Unscoped, so each globalActiveOperations() call and each factory that takes it runs Module's
     * provider again; whether that yields one shared CompositeSubscription rests on Module.
     */
    private final Provider<CompositeSubscription> provideGlobalRealmSubscriptionsProvider;
    private final Provider<ObjectMapper> provideJacksonMapperProvider;
    /**
     * Unscoped: each realmConfig() call, and each get of a factory that takes it (including every
     * new PersistentOperationManager in LocalsImpl), calls the Module factory again with the asset
     * manager and the one ObjectMapper.
     */
    private final Provider<RealmConfiguration> provideConfigProvider;
    private final Provider<EventBus> provideGlobalBusProvider;
    private final Provider<CMSConfigManager> provideCMSConfigManagerProvider;
    private final Provider<StringsManager> provideStringManagerProvider;
    private final Provider<HomeManager> provideHomeManagerProvider;
    private final Provider<Picasso> providePicassoProvider;
    private final Provider<RatePopupManager.RateState> provideRateStateProvider;
    private final Provider<Environment> provideEnvironmentProvider;
    private final Provider<OkHttpClient> provideClientProvider;
    private final Provider<CmsService> provideCmsServiceProvider;
    private final Provider<LocationHelper> locationHelperProvider;

    /**
     * Providers are built in dependency order, because each factory takes the already assigned
     * providers it needs as arguments; moving a line above one of its inputs would hand that
     * factory a null field. The DoubleCheck wrappers build their binding lazily on the first get
     * and return that same instance afterwards.
     */
    private DaggerMangoSystem(Module module, Networking networking,
                              EnvironmentModule environmentModule, OkModule okModule) {
        getContextProvider = Module_GetContextFactory.create(module);
        provideGlobalRealmSubscriptionsProvider = Module_ProvideGlobalRealmSubscriptionsFactory.create(module);
        // Kept local: nothing but the Realm config factory needs the asset manager.
        Provider<AssetManager> assetManagerProvider = Module_ProvideAssetManagerFactory.create(module);
        // One ObjectMapper, shared by the Realm config and the Retrofit builder.
        provideJacksonMapperProvider = DoubleCheck.provider(Networking_ProvideJacksonMapperFactory.create(networking));
        provideConfigProvider = Module_ProvideConfigFactory.create(module, assetManagerProvider, provideJacksonMapperProvider);
        provideGlobalBusProvider = DoubleCheck.provider(Module_ProvideGlobalBusFactory.create(module));
        // The CMS config manager, strings manager and rate state all read the same unscoped Realm
        // config and subscriptions providers, but each is itself built only once.
        provideCMSConfigManagerProvider = DoubleCheck.provider(Module_ProvideCMSConfigManagerFactory.create(module,
                getContextProvider, provideConfigProvider, provideGlobalBusProvider, provideGlobalRealmSubscriptionsProvider));
        provideStringManagerProvider = DoubleCheck.provider(Module_ProvideStringManagerFactory.create(module,
                getContextProvider, provideConfigProvider, provideGlobalRealmSubscriptionsProvider));
        // HomeManager gets the scoped providers, so it sees the same CMSConfigManager and
        // StringsManager instances the component hands out.
        provideHomeManagerProvider = DoubleCheck.provider(Module_ProvideHomeManagerFactory.create(module,
                getContextProvider, provideCMSConfigManagerProvider, provideStringManagerProvider));
        providePicassoProvider = DoubleCheck.provider(Module_ProvidePicassoFactory.create(module, getContextProvider));
        provideRateStateProvider = DoubleCheck.provider(Module_ProvideRateStateFactory.create(module,
                provideConfigProvider, provideGlobalRealmSubscriptionsProvider));
        provideEnvironmentProvider = DoubleCheck.provider(EnvironmentModule_ProvideEnvironmentFactory.create(environmentModule));
        // The OkHttp builder factory is unscoped, but only the client singleton reads it, when
        // first built, so a single builder is used.
        provideClientProvider = DoubleCheck.provider(Networking_ProvideClientFactory.create(networking,
                getContextProvider, OkModule_ProvideOkHttpBuilderFactory.create(okModule)));
        // Unscoped and kept local: only the CmsService singleton reads it, once.
        Provider<Retrofit.Builder> builderProvider = Networking_ProvideBuilderFactory.create(networking,
                provideClientProvider, provideJacksonMapperProvider);
        provideCmsServiceProvider = DoubleCheck.provider(Networking_ProvideCmsServiceFactory.create(networking,
                builderProvider, provideEnvironmentProvider));
        // No module binds a LocationHelper: one is made from the app context.
        locationHelperProvider = DoubleCheck.provider(new Provider<LocationHelper>() {
            @Override
            public LocationHelper get() {
                return new LocationHelper(getContextProvider.get());
            }
        });
    }

    /**
     * Entry point: set the Module, then call build().
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each call gives a fresh builder, and so a fresh Locals, which shares this component's
     * singletons.
     */
    @Override
    public Locals.Builder locals() {
        return new LocalsBuilder();
    }

    /**
     * The accessors below only read their providers, so scoped bindings return one instance for
     * the component's life and the unscoped ones (realmConfig, globalActiveOperations) call
     * through to Module each time.
     */
    @Override
    public EventBus globalBus() {
        return provideGlobalBusProvider.get();
    }

    @Override
    public StringsManager stringManager() {
        return provideStringManagerProvider.get();
    }

    @Override
    public CMSConfigManager configManager() {
        return provideCMSConfigManagerProvider.get();
    }

    @Override
    public Environment environment() {
        return provideEnvironmentProvider.get();
    }

    @Override
    public HomeManager homeManager() {
        return provideHomeManagerProvider.get();
    }

    @Override
    public Picasso picasso() {
        return providePicassoProvider.get();
    }

    @Override
    public RealmConfiguration realmConfig() {
        return provideConfigProvider.get();
    }

    @Override
    public CompositeSubscription globalActiveOperations() {
        return provideGlobalRealmSubscriptionsProvider.get();
    }

    @Override
    public OkHttpClient okHttpClient() {
        return provideClientProvider.get();
    }

    @Override
    public CmsService cmsService() {
        return provideCmsServiceProvider.get();
    }

    @Override
    public LocationHelper getLocationHelper() {
        return locationHelperProvider.get();
    }

    /**
     * Only the Module is supplied by the caller; Networking, EnvironmentModule and OkModule are
     * always made with their no-argument constructors in build().
     */
    public static final class Builder {
        private Module module;

        private Builder() {
        }

        public Builder module(Module module) {
            // A null module throws NullPointerException here rather than at build().
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public MangoSystem build() {
            // Throws if module() was never called, before any provider is made.
            Preconditions.checkBuilderRequirement(module, Module.class);
            return new DaggerMangoSystem(module, new Networking(), new EnvironmentModule(), new OkModule());
        }
    }

    /**
     * An inner class, so the LocalsImpl it creates can reach the outer component's providers.
     */
    private final class LocalsBuilder implements Locals.Builder {
        private ActivityModule activityModule;

        @Override
        public Locals.Builder withActivityModule(ActivityModule module) {
            this.activityModule = Preconditions.checkNotNull(module);
            return this;
        }

        @Override
        public Locals create() {
            // create() without a prior withActivityModule call fails here.
            Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
            return new LocalsImpl(activityModule);
        }
    }

    /**
     * None of its providers is scoped: each accessor call runs its factory again. It builds on the
     * outer RateState, StringsManager and CMSConfigManager singletons and on the unscoped Realm
     * config.
     */
    private final class LocalsImpl implements Locals {
        private final Provider<RatePopupManager> providePopupManagerProvider;
        private final Provider<CountryUnitsManager> provideCountryUnitManagerProvider;
        private final Provider<PersistentOperationManager> getOperationManagerProvider;
        private final Provider<Context> provideContextProvider;

        private LocalsImpl(ActivityModule activityModule) {
            providePopupManagerProvider = ActivityModule_ProvidePopupManagerFactory.create(activityModule,
                    provideRateStateProvider, provideStringManagerProvider);
            provideCountryUnitManagerProvider = ActivityModule_ProvideCountryUnitManagerFactory.create(activityModule,
                    getContextProvider, provideCMSConfigManagerProvider);
            getOperationManagerProvider = ActivityModule_GetOperationManagerFactory.create(activityModule,
                    provideConfigProvider);
            provideContextProvider = ActivityModule_ProvideContextFactory.create(activityModule);
        }

        /**
         * Each call runs the factory's get again; callers that need one instance should keep the
         * result.
         */
        @Override
        public RatePopupManager popupManager() {
            return providePopupManagerProvider.get();
        }

        @Override
        public CountryUnitsManager countryUnitManager() {
            return provideCountryUnitManagerProvider.get();
        }

        @Override
        public PersistentOperationManager persistenceOperationManager() {
            return getOperationManagerProvider.get();
        }

        @Override
        public Context getContext() {
            return provideContextProvider.get();
        }
    }
}
