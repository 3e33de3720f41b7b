/*
 * Tracks whether the scan onboarding has been shown and builds its three onboarding pages from a
 * CMS tutorial stored in Realm. Only ID_ONBOARD_SCAN is handled: other ids read as not shown, are
 * never marked, and produce an empty list. getOnBoard wraps OnBoardModelGenerator in a Single. On
 * subscription it queries the tutorial for the last selected shop and turns the tutorial it
 * receives into three pages with localized titles and density-matched image URLs. If the stream
 * completes without one, the Single succeeds with an empty list.
 */
package com.pelmebex.activities.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.persist.PersistentOperationManager;
import com.pelmebex.activities.managers.strings.StringsManager;
import com.pelmebex.activities.models.ModelOnBoard;
import com.pelmebex.activities.models.v2.CMSTutorial;
import com.pelmebex.activities.models.v2.CMSTutorialImage;

import io.realm.Realm;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.functions.Action0;
import rx.observers.Subscribers;
import rx.subscriptions.Subscriptions;

public class OnBoardManager {

    public static final int ID_ONBOARD_SCAN = 1;

    public static boolean isOnboardShowed(int onboard_id, Context context) {
        if(onboard_id == ID_ONBOARD_SCAN) {
            return isOnboardScanShowed(context);
        } else {
            return false;
        }
    }

    public static void setOnboardShowed(int onboard_id, Context context) {
        if(onboard_id == ID_ONBOARD_SCAN) {
            setOnboardScanShowed(context);
        }
    }

    public static Single<List<ModelOnBoard>> getOnBoard(Context context, int onboard_id) {
        if(ID_ONBOARD_SCAN != onboard_id) {
            return Single.just(Collections.<ModelOnBoard>emptyList());
        }

        return Single.create(new OnBoardModelGenerator(context));
    }

    private static boolean isOnboardScanShowed(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag is stored in the default shared preferences under a fixed key and defaults to
        // false, so the onboarding counts as not shown until it is marked.
        return settings.getBoolean("onboardScanShowed", false);
    }

    private static void setOnboardScanShowed(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes to disk asynchronously, but reads from the same preferences in this process
        // see the new value at once.
        settings.edit().putBoolean("onboardScanShowed", true).apply();
    }

    /**
     * Source for the Single. It stores the subscriber in a field so the tutorial observer can
     * reach it, and uses emited to record whether a result or an error was sent, so completion
     * does not emit a second result.
     */
    private static class OnBoardModelGenerator implements Single.OnSubscribe<List<ModelOnBoard>> {

        private PersistentOperationManager mOperationManager;
        private Context mContext;
        private SingleSubscriber<? super List<ModelOnBoard>> mSingleSubscriber;
        private boolean emited;

        public OnBoardModelGenerator(Context context) {
            mContext = context;
            emited = false;
        }

        private void emitError(Throwable error) {
            // Reports the error only while the subscriber is still subscribed; emited is set only
            // in that case.
            if(!mSingleSubscriber.isUnsubscribed()) {
                emited = true;
                mSingleSubscriber.onError(error);
            }
        }


        private void generateNextList(CMSTutorial tutorial) {
            List<CMSTutorialImage> tutorialImages = tutorial.getImages();
            // Needs at least three images; with fewer it fails the Single with an
            // IllegalArgumentException naming the tutorial key. Otherwise images 0, 1 and 2 become
            // pages 1 to 3, only the third page gets button text, and any images beyond the third
            // are ignored.
            if(tutorialImages.size() < 3) {
                emitError(new IllegalArgumentException("The given tutorial for store " + tutorial.getKey() + " has less than required images defined"));
            } else {
                StringsManager sm = MangoApplication.mangoSystem(mContext).stringManager();
                String title1 = sm.getText(R.id.ar_tutoand1title);
                String text1 = sm.getText(R.id.ar_tutoand1desc);
                String imageName1 = getImageName(mContext, tutorialImages.get(0));
                String title2 = sm.getText(R.id.ar_tutoand2title);
                String text2 = sm.getText(R.id.ar_tutoand2desc);
                String imageName2 = getImageName(mContext, tutorialImages.get(1));
                String title3 = sm.getText(R.id.ar_tutoand3title);
                String text3 = sm.getText(R.id.ar_tutoand3desc);
                String imageName3 = getImageName(mContext, tutorialImages.get(2));
                String buttonText3 = sm.getText(R.id.ar_tutoand3button);

                ModelOnBoard model1 = new ModelOnBoard(title1, text1, imageName1);
                ModelOnBoard model2 = new ModelOnBoard(title2, text2, imageName2);
                ModelOnBoard model3 = new ModelOnBoard(title3, text3, imageName3, buttonText3);

                emited = true;
                if(!mSingleSubscriber.isUnsubscribed()) {
                    mSingleSubscriber.onSuccess(Arrays.asList(model1,  model2, model3));
                }
            }
        }

        @Override
        public void call(SingleSubscriber<? super List<ModelOnBoard>> singleSubscriber) {
            mSingleSubscriber = singleSubscriber;

            // Each subscription opens its own Realm-backed operation manager. Its release and the
            // tutorial subscriber are both attached to the Single's subscription, so unsubscribing
            // the Single stops the query and releases the manager.
            Realm realm = Realm.getInstance(MangoApplication.mangoSystem(mContext).realmConfig());
            mOperationManager = new PersistentOperationManager(realm);
            Subscriber<CMSTutorial> subscriber = Subscribers.from(mTutorialObserver);
            singleSubscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    mOperationManager.release();
                }
            }));
            singleSubscriber.add(subscriber);
            mOperationManager.getTutorial(UserManager.getLastShopSelected(mContext))
                    .subscribe(subscriber);
        }

        /**
         * Bridges the tutorial stream to the Single: each item builds pages, errors pass straight
         * through, and completion without a prior emission yields an empty list.
         */
        private Observer<CMSTutorial> mTutorialObserver = new Observer<CMSTutorial>() {
            @Override
            public void onCompleted() {
                if(!emited) {
                    emited = true;
                    if(!mSingleSubscriber.isUnsubscribed()) {
                        mSingleSubscriber.onSuccess(Collections.<ModelOnBoard>emptyList());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                emitError(e);
            }

            @Override
            public void onNext(CMSTutorial cmsTutorial) {
                generateNextList(cmsTutorial);
            }
        };
    }

    private static String getImageName(Context context, CMSTutorialImage image) {
        // Chooses the URL by screen densityDpi: below 160 gives mdpi, up to 240 gives hdpi, up to
        // 320 gives xhdpi, and anything higher gives xxhdpi. Example: a 213 dpi screen gets the
        // hdpi URL, and a 480 dpi screen gets the xxhdpi one.
        float density = context.getResources().getDisplayMetrics().densityDpi;
        // MDPI: 160dpi
        // HDPI: 240dpi
        if(density < DisplayMetrics.DENSITY_MEDIUM){
            // Sub MDPI resolution
            return image.getUrl_mdpi();
        } else if(density <= DisplayMetrics.DENSITY_HIGH){
            // Sub HDPI resolution
            return image.getUrl_hdpi();
        } else if(density <= DisplayMetrics.DENSITY_XHIGH){
            // Sub XHDPI resolution
            return image.getUrl_xhdpi();
        } else {
            // Sub XXHDPI resolution
            return image.getUrl_xxhdpi();
        }

    }
}
