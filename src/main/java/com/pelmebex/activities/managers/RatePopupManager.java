/*
 * Counts weighted app actions and, once enough weight has built up and any remind-later date has
 * passed, opens a rate prompt. Each public on...Click method first adds that action's weight
 * through the nested RateState. It then calls checkShowPopup, which asks RateState two things:
 * whether the feature is enabled with the threshold reached, and whether the remind date stored by
 * UserManager is in the past. RateState gets its weights and threshold from a RateMe record
 * streamed from Realm, so until the first record arrives clicks add nothing and no prompt shows.
 * The static helpers build the remind-later prompt, compute future dates and open the store
 * listing.
 */
package com.pelmebex.activities.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.R;
import com.pelmebex.activities.activities.ActivityDialog;
import com.pelmebex.activities.managers.persist.PersistentOperationManager;
import com.pelmebex.activities.managers.strings.StringsManager;
import com.pelmebex.activities.models.v2.RateMe;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Calendar;
import java.util.Date;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class RatePopupManager {

    /**
     * Request codes passed to startActivityForResult; the calling activity uses them to tell the
     * answer to the first prompt (320) from the answer to the remind-later prompt (321).
     */
    public static final int REQUEST_DIALOG_RATE = 320;
    public static final int REQUEST_DIALOG_RATE_LATER = 321;
    private final RateState mRateState;
    private final StringsManager mStringsManager;
    /**
     * Must be an Activity, since buildRateMeDialog casts it to one to start the dialog for a
     * result.
     */
    private Context mContext;

    public RatePopupManager(Context context, RateState rateState, StringsManager stringsManager) {
        mContext = context;
        mRateState = rateState;
        mStringsManager = stringsManager;
    }

    public void onCatalogueOrSectionsClick() {
        mRateState.accountSectionClick();
        checkShowPopup(mContext);
    }

    public void onBrandChangeClick() {
        mRateState.accountBrandChange();
        checkShowPopup(mContext);
    }

    public void onShopsClick() {
        mRateState.accountShopsClick();
        checkShowPopup(mContext);
    }

    public void onLoginClick() {
        mRateState.accountLoginClick();
        checkShowPopup(mContext);
    }

    public void onWishListClick() {
        mRateState.accountWhishlistClick();
        checkShowPopup(mContext);
    }

    public void onCountryChangeClick() {
        mRateState.accountCountryChangedClick();
        checkShowPopup(mContext);
    }

    public void onHelpClick() {
        mRateState.accountHelpClick();
        checkShowPopup(mContext);
    }

    public void onSearchClick() {
        mRateState.accountSearchClick();
        checkShowPopup(mContext);
    }

    public void onScannerClick() {
        mRateState.accountScannerClick();
        checkShowPopup(mContext);
    }

    public void onAugmentedRealityClick() {
        mRateState.accountARClick();
        checkShowPopup(mContext);
    }

    /**
     * Both checks must pass. shouldShow is evaluated first, so the preferences lookup only happens
     * once the hit threshold is met.
     */
    private void checkShowPopup(Context context){
        if (mRateState.shouldShow() && mRateState.checkDateRemindDialog(context)) {
            buildRateMeDialog();
        }
    }

    /**
     * Fills the dialog's message and three buttons with StringsManager texts under the extra keys
     * ActivityDialog is started with; a non-Activity context makes the cast throw
     * ClassCastException.
     */
    private void buildRateMeDialog() {
        Activity activity = (Activity) mContext;
        Intent intent = new Intent(mContext, ActivityDialog.class);
        intent.putExtra("extraMessage", mStringsManager.getText(R.id.rate_me_text1));
        intent.putExtra("extraButtonPositive", mStringsManager.getText(R.id.rate_me_button1));
        intent.putExtra("extraButtonNeutral", mStringsManager.getText(R.id.rate_me_button2));
        intent.putExtra("extraButtonNegative", mStringsManager.getText(R.id.rate_me_button3));
        activity.startActivityForResult(intent, REQUEST_DIALOG_RATE);
    }

    /**
     * Same layout as the first prompt but with the second set of texts and request code 321. It
     * takes its StringsManager from the application's MangoSystem, so it can be called without a
     * RatePopupManager instance.
     */
    public static void buildRemindLaterDialog(Context context) {
        StringsManager stringsManager = MangoApplication.mangoSystem(context).stringManager();
        Activity activity = (Activity) context;
        Intent intent = new Intent(context, ActivityDialog.class);
        intent.putExtra("extraMessage", stringsManager.getText(R.id.rate_me_text2));
        intent.putExtra("extraButtonPositive", stringsManager.getText(R.id.rate_me_button4));
        intent.putExtra("extraButtonNeutral", stringsManager.getText(R.id.rate_me_button5));
        intent.putExtra("extraButtonNegative", stringsManager.getText(R.id.rate_me_button6));
        activity.startActivityForResult(intent, REQUEST_DIALOG_RATE_LATER);
    }

    /**
     * Adds whole calendar days to the current moment and keeps the time of day, e.g.
     * todayPlusDays(3) called at 10:00 on day 5 gives 10:00 on day 8; a negative count goes back
     * in time.
     */
    public static Date todayPlusDays(int nDays) {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, nDays);
        return cal.getTime();
    }

    public static void launchGooglePlayIntent(Context context) {
        final String appPackageName = context.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // Only starts the intent when some activity can handle it; with no store app installed the
        // call returns quietly instead of throwing ActivityNotFoundException.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(myAppLinkToMarket, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            context.startActivity(myAppLinkToMarket);
        }
    }

    /**
     * Holds the latest RateMe settings and an in-memory hit total; the total starts at zero for
     * each instance, and nothing here persists or resets it.
     */
    public static class RateState {

        private RateMe mRateMe;
        private int mHits;

        /**
         * Opens its own Realm through a PersistentOperationManager whose lifetime is tied to an
         * inner subscription group registered in the caller's cs. The stream erroring or
         * completing unsubscribes inner, as does unsubscribing cs, and that runs the release
         * action below.
         */
        public RateState(RealmConfiguration config, CompositeSubscription cs) {
            Realm instance = Realm.getInstance(config);
            PersistentOperationManager po = new PersistentOperationManager(instance);
            final CompositeSubscription inner = new CompositeSubscription();
            cs.add(inner);
            // Releases the manager and removes inner from cs so the outer group does not keep a
            // finished group.
            inner.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    po.release();
                    cs.remove(inner);
                }
            }));
            inner.add(po.getRateMeStream().compose(po.<RateMe>unmanaged())
                    .subscribe(
                            new Action1<RateMe>() {
                                @Override
                                public void call(RateMe rateMe) {
                                    Timber.d("Rate Values updated at %s", new Date());
                                    // Each new emission replaces the previous settings; hits
                                    // already counted are kept.
                                    mRateMe = rateMe;
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Timber.e(throwable, "Error getting rate values");
                                    // Ending inner here also releases the Realm-backed manager;
                                    // mRateMe keeps its last value.
                                    inner.unsubscribe();
                                }
                            },
                            new Action0() {
                                @Override
                                public void call() {
                                    inner.unsubscribe();
                                }
                            }
                    ));
        }

        /**
         * getMinhitstoshow dereferences mRateMe without a check, but the && short-circuit only
         * reaches it when getEnabled returned 1, which requires a non-null mRateMe. Example: with
         * minhitstoshow 5 and a search weight of 2, the third search brings mHits to 6 and the
         * check passes.
         */
        private boolean shouldShow() {
            return getEnabled() == 1 && mHits >= getMinhitstoshow();
        }

        /**
         * Each account... method adds the weight RateMe holds for its action, or nothing while no
         * settings have arrived yet.
         */
        private void accountARClick() {
            if (mRateMe != null) {
                addHits(mRateMe.getAr());
            }
        }

        public int getMinhitstoshow() {
            return mRateMe.getMinhitstoshow();
        }

        public int getEnabled() {
            return mRateMe == null ? 0 : mRateMe.getEnabled();
        }

        /**
         * Returns the new running total.
         */
        public int addHits(int hits) {
            mHits += hits;
            return mHits;
        }

        /**
         * With no stored date the preference falls back to 0, the epoch, so this check passes
         * until a remind date is set.
         */
        private boolean checkDateRemindDialog(Context context) {
            Date remindDate = UserManager.getPopupRememberDate(context);
            return System.currentTimeMillis() > remindDate.getTime();
        }

        private void accountBrandChange() {
            if (mRateMe != null) {
                addHits(mRateMe.getBrandchange());
            }
        }

        private void accountSectionClick() {
            if (mRateMe != null) {
                addHits(mRateMe.getCatalogueorsectionitems());
            }
        }

        private void accountShopsClick() {
            if (mRateMe != null) {
                addHits(mRateMe.getShops());
            }
        }

        private void accountLoginClick() {
            if (mRateMe != null) {
                addHits(mRateMe.getLogin());
            }
        }

        private void accountWhishlistClick() {
            if (mRateMe != null) {
                addHits(mRateMe.getWishlist());
            }
        }

        private void accountCountryChangedClick() {
            if (mRateMe != null) {
                addHits(mRateMe.getCountrychange());
            }
        }

        private void accountHelpClick() {
            if (mRateMe != null) {
                addHits(mRateMe.getHelp());
            }
        }

        private void accountSearchClick() {
            if (mRateMe != null) {
                addHits(mRateMe.getSearch());
            }
        }

        private void accountScannerClick() {
            if (mRateMe != null) {
                addHits(mRateMe.getScanner());
            }
        }
    }
}
