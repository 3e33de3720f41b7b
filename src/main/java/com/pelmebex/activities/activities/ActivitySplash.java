/*
 * Runs the launch flow: it clears stale sessions, resets the stored endpoints and waits for a CMS
 * config update. Then it checks whether an app update is required and whether the environment
 * still needs setup. After that it downloads home data and syncs the bag, and opens either the
 * main screen or country selection. Each asynchronous step is kept in a child
 * CompositeSubscription inside mSubscription, so onDestroy cancels whatever is still running. Push
 * notification details come in through the MMM listener callbacks, are kept in pushNotification,
 * and are added as extras when openNextView builds the intent for the main screen.
 */
package com.pelmebex.activities.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.CMSConfigManager;
import com.pelmebex.activities.managers.RatePopupManager;
import com.pelmebex.activities.managers.SplashBackgroundManager;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.async.AsyncAdapters;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.models.ModelPushData;
import com.pelmebex.activities.models.ModelPushNotification;
import com.pelmebex.activities.service.ParserManagerPushNotifications;
import com.pelmebex.activities.utils.BaseUtils;
import com.pelmebex.activities.utils.Environment;
import com.pelmebex.activities.utils.jobs.Jobs;
import com.pelmebex.activities.utils.jobs.UpdateCMSJob;
import com.draderen.library.mmm.MMM;
import com.draderen.library.mmm.MMMListener;

import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

/**
 * Most MMMListener callbacks are left empty; only push clicks and GCM registration success are
 * acted on.
 */
public class ActivitySplash extends ActivityBase implements MMMListener {

    public static final String TAG = ActivitySplash.class.getSimpleName();

    /**
     * Request code for the country selection screen; any result returned for it makes the splash
     * finish.
     */
    private static final int REQUEST_COUNTRY = 230;

    private ImageView mImageBackground;
    private SplashBackgroundManager mBackgroundManager;

    /**
     * Parent of every in-flight subscription. Each child CompositeSubscription added to it removes
     * itself again once it is unsubscribed, so finished work does not pile up here.
     */
    private CompositeSubscription mSubscription;
    private Environment mEnvironment;
    /**
     * One-shot action that onStart runs and then clears; it is set when the user leaves for the
     * store on an optional update.
     */
    private Runnable doOnStart;

    /**
     * Replaced wholesale when a pushed notification is clicked; openNextView reads its screen id
     * to decide which extras to send.
     */
    private ModelPushNotification pushNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSubscription = new CompositeSubscription();
        mBackgroundManager = new SplashBackgroundManager(getLocals());
        // getViews must run before fillData, because fillData reads pushNotification and getViews
        // is what creates it.
        getViews();
        fillData();
        checkLogout();
        // Assigned before the CMS callback can fire (that callback is delayed on the main thread),
        // so onVersionChecked always finds it set.
        mEnvironment = getMangoSystem().environment();

        resetStoredEndpoints();

        // Scheduled and not awaited; only the config job below gates the flow.
        Jobs.createUpdateJob(UpdateCMSJob.UPDATE_COUNTRY_UNITS).schedule();
        final CompositeSubscription cs = new CompositeSubscription();
        mSubscription.add(cs);
        // This action runs when cs is unsubscribed and detaches cs from mSubscription, which keeps
        // the parent from growing with each finished job.
        cs.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                mSubscription.remove(cs);
            }
        }));
        // Delivered on the main thread because onCMSUpdated shows a dialog and starts activities.
        // On error this logs and still calls onCMSUpdated, so the flow goes on with the stored config.
        cs.add(Jobs.startUpdateJob(this, UpdateCMSJob.UPDATE_CONFIG).delay(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action0() {
                    @Override
                    public void call() {
                        onCMSUpdated();
                        // Unsubscribing cs here triggers the removal action registered above.
                        cs.unsubscribe();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Error getting CMS update job finished");
                        onCMSUpdated();
                        cs.unsubscribe();
                    }
                }));

        // A tapped notification starts a new splash, as the splash always finishes itself, so its
        // push extras are checked here too. MMM answers through mmmUserClickedPushNotificationFromMMM.
        MMM.getInstance().addMMMListener(this);
        // The listener is registered first so that a push found in these extras can be reported
        // back to this activity.
        MMM.getInstance().checkPushInIntentExtras(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        // Deregistering before the subscriptions are cancelled stops push callbacks from reaching
        // a destroyed activity.
        MMM.getInstance().removeMMMListener(this);
        endSubscription();
        super.onDestroy();
    }

    /**
     * The composite is replaced after unsubscribing because an unsubscribed RxJava
     * CompositeSubscription would immediately unsubscribe anything added to it later.
     */
    private void endSubscription() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = new CompositeSubscription();
        }
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart, so the deferred flow resumes as soon as the user returns from
        // the store.
        if (doOnStart != null) {
            doOnStart.run();
            doOnStart = null;
        }
        super.onStart();
    }

    /**
     * Reads the update info stored by the config job. A mandatory update finishes the splash
     * whichever button is pressed; the update button also opens the store first. An optional
     * update continues the flow at once on cancel, or on the next onStart after the store is
     * opened.
     */
    private void onCMSUpdated() {
        final CMSConfigManager.UpdateInfo updateInfo = getMangoSystem().configManager().getUpdateInfo();
        if (updateInfo.requiresUpdate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            DialogInterface.OnClickListener updateListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    RatePopupManager.launchGooglePlayIntent(ActivitySplash.this);
                    if (updateInfo.mandatory) {
                        finish();
                    } else {
                        // Continue once the user comes back from the store
                        doOnStart = new Runnable() {
                            @Override
                            public void run() {
                                onVersionChecked();
                            }
                        };
                    }
                }
            };
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (updateInfo.mandatory) {
                        finish();
                    } else {
                        onVersionChecked();
                    }
                }
            };
            if (updateInfo.mandatory) {
                builder.setTitle(getCMSString(R.id.update_mandatorytitle))
                        .setMessage(getCMSString(R.id.update_mandatorydesc))
                        .setPositiveButton(getCMSString(R.id.update_updateok), updateListener)
                        .setNegativeButton(getCMSString(R.id.update_mandatorycancel), cancelListener);
            } else {
                builder.setTitle(getCMSString(R.id.update_optionaltitle))
                        .setMessage(getCMSString(R.id.update_optionaldesc))
                        .setPositiveButton(getCMSString(R.id.update_updateok), updateListener)
                        .setNegativeButton(getCMSString(R.id.update_optionalcancel), cancelListener);
            }
            // Not cancelable, so back or an outside tap cannot dismiss the dialog without
            // choosing, which would leave the splash stuck.
            builder.setCancelable(false).show();
        } else {
            onVersionChecked();
        }
    }

    private void onVersionChecked() {
        // When setup is required, the configuration result comes back through onActivityResult,
        // which calls init once the environment has handled it.
        if (mEnvironment.requiresSetup()) {
            mEnvironment.startConfiguration(this);
        } else {
            Timber.tag(TAG).w("PRODUCTION VERSION");
            sendGTMScreenView();
            init();
        }
    }

    /**
     * Overwrites both stored endpoints with fixed values on every launch.
     */
    private void resetStoredEndpoints() {
        storeEndpoints("https://www.shop.example/web/app/iphone.php", "https://secure.shop.example/secureIphone.faces");
    }

    private void storeEndpoints(String endpointMango, String endpointLogin) {
        UserManager.storeBaseEndpoint(this, endpointMango);
        UserManager.storeLoginEndpoint(this, endpointLogin);
    }

    private void init() {
        // Without the initial configuration, the data download is skipped, because openNextView
        // will route to country selection anyway.
        if (UserManager.initialConfigurationIsDone(this)) {
            downloadDataForHome();
        } else {
            openNextView();
        }
    }

    /**
     * mergeDelayError completes only when all three sources finish, so the splash stays for at
     * least the 2-second timer. A failure is held back until the other sources end; for example,
     * if home data fails at 0.5 s, the error path runs at 2 s and still opens the next view.
     */
    private void downloadDataForHome() {
        final Completable homeData = AsyncAdapters.downloadHomeData(getMangoSystem().homeManager());
        final Completable syncBag = AsyncAdapters.syncBag(this, true);
        final Completable timer = Completable.timer(2, TimeUnit.SECONDS);
        final CompositeSubscription cs = new CompositeSubscription();
        mSubscription.add(cs);
        cs.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                mSubscription.remove(cs);
            }
        }));
        Subscription subscription = Completable.mergeDelayError(homeData, syncBag, timer)
                .subscribe(new Action0() {
                    @Override
                    public void call() {
                        Timber.d("Home Data updated and bag synchronized");
                        openNextView();
                        cs.unsubscribe();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Got data downloaded with some errors");
                        openNextView();
                        cs.unsubscribe();
                    }
                });
        // Kept in cs so that onDestroy cancels the downloads.
        cs.add(subscription);
    }

    private void checkLogout() {
        // A logged-in user who did not choose to be remembered is logged out on each launch.
        if (UserManager.isUserLogged(this) && !UserManager.getUserRemember(this))
            UserManager.logout(this);
    }

    private void sendGTMScreenView() {
        GTMManager.sendScreenView(this, getPageName(), getPageType());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Pushes delivered to an already running splash are checked against the new intent's
        // extras.
        MMM.getInstance().checkPushInIntentExtras(intent.getExtras());
    }

    private void fillData() {
        // The splash background is loaded only while the current notification carries no push
        // data. The subscription is kept in mSubscription so it is cancelled with the activity.
        if (pushNotification.getModelPushData() == null) {
            final Subscription splashSubscription = mBackgroundManager.getSplash().subscribe(new Action1<Uri>() {
                @Override
                public void call(Uri uri) {
                    getMangoSystem().picasso().load(uri).into(mImageBackground);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.e(throwable, "Error getting splash!");
                }
            });
            mSubscription.add(splashSubscription);
        }
    }

    private void getViews() {
        mImageBackground = ((ImageView) findViewById(R.id.splash_background));
        // Created here so that pushNotification is never null before a push arrives.
        pushNotification = new ModelPushNotification();
    }

    /**
     * Builds push data from the screen id. Ids 1 to 4 parse the brand from the screen data JSON; 5
     * parses a fast menu; 6 reuses the last selected shop; 7 to 10 use fixed values 1 to 4. For
     * example, id 9 builds ModelPushData(null, null, 3), then setShopSelected stores the brand it
     * reports. Other ids leave the push data unchanged.
     */
    private void configurePush() {
        switch (pushNotification.getScreenId()) {
            case 1:
                pushNotification.setModelPushData(ParserManagerPushNotifications.PushBrandFromJson(pushNotification.getScreenData()));
                setShopSelected();
                break;
            case 2:
                pushNotification.setModelPushData(ParserManagerPushNotifications.PushBrandFromJson(pushNotification.getScreenData()));
                setShopSelected();
                break;
            case 3:
                pushNotification.setModelPushData(ParserManagerPushNotifications.PushBrandFromJson(pushNotification.getScreenData()));
                setShopSelected();
                break;
            case 4:
                pushNotification.setModelPushData(ParserManagerPushNotifications.PushBrandFromJson(pushNotification.getScreenData()));
                setShopSelected();
                break;
            case 5:
                pushNotification.setModelPushData(new ModelPushData(null, null, ParserManagerPushNotifications.PushFastMenu(pushNotification.getScreenData())));
                break;
            case 6:
                // Only reads the last shop and does not change it, so setShopSelected is not
                // called.
                pushNotification.setModelPushData(new ModelPushData(null, null, UserManager.getLastShopSelected(this)));
                break;
            case 7:
                pushNotification.setModelPushData(new ModelPushData(null, null, 1));
                setShopSelected();
                break;
            case 8:
                pushNotification.setModelPushData(new ModelPushData(null, null, 2));
                setShopSelected();
                break;
            case 9:
                pushNotification.setModelPushData(new ModelPushData(null, null, 3));
                setShopSelected();
                break;
            case 10:
                pushNotification.setModelPushData(new ModelPushData(null, null, 4));
                setShopSelected();
                break;
            default:
                break;
        }
    }

    /**
     * Expects push data to have just been set by configurePush. Only brands 1 to 4 are stored as
     * the last shop; any other value keeps the previous one. fillData then runs again with the new
     * push data.
     */
    private void setShopSelected() {
        switch (pushNotification.getModelPushData().getBrand()) {
            case 1:
                UserManager.setLastShopSelected(this, 1);
                break;
            case 2:
                UserManager.setLastShopSelected(this, 2);
                break;
            case 3:
                UserManager.setLastShopSelected(this, 3);
                break;
            case 4:
                UserManager.setLastShopSelected(this, 4);
                break;
            default:
                break;
        }
        fillData();
    }

    private void openNextView() {
        if (UserManager.initialConfigurationIsDone(this)) {
            Intent intent = new Intent(this, ActivityMain.class);
            // Push extras are attached only when BaseUtils accepts the screen id as a
            // notification; otherwise the main screen opens plainly.
            if (BaseUtils.isNotification(pushNotification.getScreenId())) {
                configurePush();
                intent.putExtra("mmm.screenid", pushNotification.getScreenId());
                intent.putExtra("extraPushData", pushNotification.getModelPushData());
            }
            startActivity(intent);
            finish();
        } else {
            // The splash stays open underneath; onActivityResult finishes it when country
            // selection returns.
            Intent intent = new Intent(this, ActivitySelectCountry.class);
            startActivityForResult(intent, REQUEST_COUNTRY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are ignored; returning from country selection always ends the
        // splash.
        if (requestCode == REQUEST_COUNTRY) {
            finish();
        } else if (mEnvironment.onActivityResult(requestCode, resultCode, data)) {
            init();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void mmmCheckinSuccess() {
    }

    @Override
    public void mmmCheckinError(int i) {
    }

    @Override
    public void gcmRegistrationSuccess(String s) {
        Timber.d("registration success" + s);
    }

    @Override
    public void gcmUnregistrationSuccess(String s) {
    }

    @Override
    public void gcmError(String s) {
    }

    @Override
    public void mmmDuplicatedPushMessageReceived(String shortMessage, int screenId, String screenData, int campaignId) {
    }

    @Override
    public void mmmUserClickedPushNotificationFromMMM(String shortMessage, int screenId, String screenData, int campaignId) {
        // A clicked push replaces any earlier notification and opens the next view straight away,
        // without waiting for the CMS and download steps.
        pushNotification = new ModelPushNotification(shortMessage, screenId, screenData, campaignId, ParserManagerPushNotifications.PushBrandFromJson(screenData));
        openNextView();
    }

    @Override
    public void mmmAppReceivedSilentPushNotificationFromMMM(int screenId, String screenData, int campaignId) {
    }

    @Override
    public void mmmDidReceiveGeofenceFromMMM(String mmmZoneGLOBALTAG, int mmmZoneGLOBALID, String mmmZoneName, int mmmZoneRadio, long mmmZoneLatitude, long mmmZoneLastUpdate,
                                             boolean mmmZoneActive, String mmmZoneUrl, double mmmZoneGLOBALLatitude, double mmmZoneGLOBALLongitude, int mmmZoneGLOBALRadio, String mmmZoneGLOBALName) {
    }

    @Override
    public void mmmGeofenceTriggered(String mmmZoneGLOBALTAG, int mmmZoneGLOBALID, String mmmZoneName, int mmmZoneRadio, long mmmZoneLatitude, long mmmZoneLastUpdate,
                                     boolean mmmZoneActive, String mmmZoneUrl, double mmmZoneGLOBALLatitude, double mmmZoneGLOBALLongitude, int mmmZoneGLOBALRadio, String mmmZoneGLOBALName) {
    }

    @Override
    public void mmmUpdateInboxAndGeofencesSuccess() {
    }

    @Override
    public void mmmUpdateInboxAndGeofencesError(int i) {
    }

    /**
     * Used by sendGTMScreenView as the page type and name of the screen view.
     */
    @Override
    protected String getPageType() {
        return "home";
    }

    @Override
    protected String getPageName() {
        return "splash";
    }
}
