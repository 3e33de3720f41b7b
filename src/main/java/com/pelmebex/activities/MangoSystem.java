/*
 * Lists what the app-wide graph exposes: singletons such as the event bus, managers, Picasso, the
 * OkHttp client and the CMS service, plus the Realm config and subscriptions, and a factory for
 * per-activity Locals. DaggerMangoSystem implements it, and MangoApplication.mangoSystem(context)
 * returns it.
 */
package com.pelmebex.activities;

import com.inqbarna.iqlocation.LocationHelper;
import com.pelmebex.activities.config.Module;
import com.pelmebex.activities.config.Networking;
import com.pelmebex.activities.managers.CMSConfigManager;
import com.pelmebex.activities.managers.HomeManager;
import com.pelmebex.activities.managers.strings.StringsManager;
import com.pelmebex.activities.service.CmsService;
import com.pelmebex.activities.utils.Environment;
import com.squareup.picasso.Picasso;

import dagger.Component;

import io.realm.RealmConfiguration;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import rx.subscriptions.CompositeSubscription;

/**
 * Application-wide component, built once by MangoApplication.
 */
@Singleton
@Component(modules = {Module.class, Networking.class})
public interface MangoSystem {

    // Each call starts a new Locals builder; every Locals built shares this component's
    // singletons.
    Locals.Builder locals();

    EventBus globalBus();

    StringsManager stringManager();

    CMSConfigManager configManager();

    Environment environment();

    HomeManager homeManager();

    Picasso picasso();

    RealmConfiguration realmConfig();

    CompositeSubscription globalActiveOperations();

    OkHttpClient okHttpClient();

    CmsService cmsService();

    LocationHelper getLocationHelper();
}
