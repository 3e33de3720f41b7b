/*
 * Static store for the user's setup and session. Most values live in the default SharedPreferences
 * under fixed keys: country code and language, optional province, last selected shop, login fields
 * and the rate-popup remind date. The chosen country is also saved as the only ModelCountry row
 * and cached in a static field, which the no-argument getters read, so the preference-based and
 * model-based country code accessors can disagree if only one side changes.
 * setInitialConfiguration writes both and, through setupNewModel, asks persistence to select the
 * matching country unit.
 */
package com.pelmebex.activities.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.MangoSystem;
import com.pelmebex.activities.activities.ActivitySplash;
import com.pelmebex.activities.managers.persist.PersistentOperationManager;
import com.pelmebex.activities.models.ModelCountry;
import com.pelmebex.activities.models.ModelProvince;
import com.pelmebex.activities.utils.ModelUtils;

import io.realm.Realm;

import java.util.Date;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class UserManager {

    private final static String TAG = UserManager.class.getSimpleName();
    /**
     * Process-wide cache, filled by setInitialConfiguration or lazily from the first ModelCountry
     * row; null while no country is stored.
     */
    private static ModelCountry mModelCountry;

    // USER INFO - PERSISTENT FILE

    public static boolean initialConfigurationIsDone(Context context) {
        // False until setInitialConfiguration has run with a non-null country.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("userInitialConfiguration", false);
    }

    /**
     * A null country makes the whole call a no-op, so the configured flag stays false. Otherwise
     * the database steps run first and a SQLiteException there is only logged; the preference
     * values and the configured flag are still written.
     */
    public static void setInitialConfiguration(Context context, ModelCountry modelCountry, String userLanguage, ModelProvince modelProvince) {

        if (modelCountry != null) {

            try {
                // Clears earlier rows so the table holds just this country, which getModelCountry
                // relies on when it reads the first row.
                ModelCountry.deleteAll(ModelCountry.class);
                modelCountry.save();
                setModelCountry(modelCountry);
                setupNewModel(context, modelCountry);
            } catch (SQLiteException e) {
                Timber.tag(TAG).e(e, "SQLiteException en setInitialConfiguration!");
            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
            prefsEditor.putInt("userCountry", modelCountry.getCode());
            prefsEditor.putString("userLanguage", userLanguage);

            // Without a province the old province keys are left as they were.
            if (modelProvince != null) {
                prefsEditor.putInt("userProvinceCode", modelProvince.getCode());
                prefsEditor.putString("userProvinceName", modelProvince.getDescription());
            }

            prefsEditor.putBoolean("userInitialConfiguration", true);
            // apply writes to disk asynchronously, while readers see the new values right away.
            prefsEditor.apply();
        }
    }

    /**
     * Uses the same release pattern as RatePopupManager.RateState. inner is registered in the
     * app-wide operation group, and unsubscribing it releases the Realm-backed manager and removes
     * inner again. Completion or error of the country-unit selection both end inner, so the
     * manager is not kept open.
     */
    private static void setupNewModel(Context context, ModelCountry modelCountry) {
        final MangoSystem mangoSystem = MangoApplication.mangoSystem(context);
        Realm instance = Realm.getInstance(mangoSystem.realmConfig());
        final PersistentOperationManager manager = new PersistentOperationManager(instance);
        final CompositeSubscription outerControl = mangoSystem.globalActiveOperations();
        final CompositeSubscription inner = new CompositeSubscription();
        outerControl.add(inner);
        inner.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                manager.release();
                outerControl.remove(inner);
            }
        }));
        // The numeric country code is turned into a string and formatted by ModelUtils before it
        // is passed to selecCountryUnit.
        final String countryCode = ModelUtils.getCountryCodeWithThreeDigits(Integer.toString(modelCountry.getCode()));
        inner.add(manager.selecCountryUnit(countryCode).subscribe(
                new Action0() {
                    @Override
                    public void call() {
                        inner.unsubscribe();
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Error selecting CountryUnit for code %s", countryCode);
                        inner.unsubscribe();
                    }
                }));
    }

    /**
     * Reads the preference copy; -1 means no configuration yet.
     */
    public static int getUserCountryCode(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("userCountry", -1);
    }

    public static String getUserLanguage(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("userLanguage", null);
    }

    public static int getUserProvinceCode(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("userProvinceCode", -1);
    }

    public static String getUserProvinceName(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Empty string rather than null when no province was saved.
        return sharedPreferences.getString("userProvinceName", "");
    }


    // MODEL COUNTRY

    public static ModelCountry getUserCountry() {
        return getModelCountry();
    }

    private static void setModelCountry(ModelCountry modelCountry) {
        mModelCountry = modelCountry;
    }

    /**
     * Lazy load: while the cache is null each call queries the table again, so an empty table
     * costs a query on every call and returns null.
     */
    private static ModelCountry getModelCountry() {
        if (mModelCountry == null) {
            try {
                // findAll runs twice, once to test for a row and once to fetch it.
                if (ModelCountry.findAll(ModelCountry.class).hasNext())
                    setModelCountry(ModelCountry.findAll(ModelCountry.class).next());
            } catch (SQLiteException e) {
                Timber.tag(TAG).e(e, "SQLiteException in getUserCountry!");
            }
        }
        return mModelCountry;
    }

    /**
     * Reads the cached model, not preferences, and gives -1 when no country is stored.
     */
    public static int getUserCountryCode() {
        ModelCountry modelCountry = getUserCountry();
        return modelCountry != null ? modelCountry.getCode() : -1;
    }

    public static String getCountryCurrency() {
        String ret = null;
        ModelCountry modelCountry = getUserCountry();
        if (modelCountry != null) {
            String strRet = modelCountry.getCurrency();
            // Removes every "%@ " placeholder from the stored format, e.g. "%@ EUR" becomes "EUR";
            // the method returns null when no country is stored.
            ret = strRet.replace("%@ ", "");
        }
        return ret;
    }

    public static boolean showBuyButton() {
        ModelCountry modelCountry = UserManager.getUserCountry();
        // Defaults to showing the button when no country is known.
        return modelCountry != null ? modelCountry.getThereIsShopOnline() : true;
    }

    public static int getLastShopSelected(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Shop id 1 is used until one is saved.
        return sharedPreferences.getInt("lastShopSelected", 1);
    }

    public static void setLastShopSelected(Context context, int lastShopSelected) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt("lastShopSelected", lastShopSelected).apply();
    }

    @SuppressLint("CommitPrefEdits")
    public static void saveLoginData(Context context, String userId, String userEmail, String userName, String userSurname, String userControl, boolean rememberMe) {
        Log.i(TAG, ">> saveLoginData <<");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString("userId", userId);
        prefsEditor.putString("userName", userName);
        prefsEditor.putString("userSurname", userSurname);
        prefsEditor.putBoolean("userRemember", rememberMe);
        prefsEditor.putString("userControl", userControl);
        prefsEditor.putString("userEmail", userEmail);
        prefsEditor.commit();
    }

    @SuppressLint("CommitPrefEdits")
    public static void logout(Context context) {
        Log.i(TAG, ">> logout <<");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString("userId", null);
        prefsEditor.putString("userName", null);
        prefsEditor.putString("userSurname", null);
        prefsEditor.putBoolean("userRemember", false);
        prefsEditor.putString("userControl", null);
        prefsEditor.commit();
    }

    public static boolean isUserLogged(Context context) {
        // Login state is solely the presence of userId.
        return getUserId(context) != null;
    }

    public static String getUserId(Context context) {
        String ret = null;
        // A null context yields null, i.e. not logged in, instead of an exception.
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            ret = sharedPreferences.getString("userId", null);
        }
        return ret;
    }

    public static String getUserControl(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("userControl", null);
    }

    public static String getUserEmail(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("userEmail", null);
    }


    public static String getUserName(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("userName", null);
    }

    public static String getUserSurname(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("userSurname", null);
    }

    public static boolean getUserRemember(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("userRemember", false);
    }

    /**
     * Stored as epoch milliseconds; for example setPopupRememberDate(ctx,
     * RatePopupManager.todayPlusDays(7)) holds the rate prompt back for a week.
     */
    public static void setPopupRememberDate(Context context, Date date){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putLong("datePopupRateApp", date.getTime()).apply();
    }

    public static Date getPopupRememberDate(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Default 0 gives the epoch, which lies in the past, so an unset date never blocks the
        // prompt.
        return new Date(sharedPreferences.getLong("datePopupRateApp", 0));
    }

    @Deprecated
    public static String getStoredBaseEndpoint(Context context) {
        // Takes the URL from the app environment held by MangoSystem.
        return MangoApplication.mangoSystem(context).environment().getMangoBaseUrl();
    }

    @Deprecated
    public static String getStoredLoginEndpoint(Context context) {
        return MangoApplication.mangoSystem(context).environment().getLoginBaseUrl();
    }

    @Deprecated
    public static void storeBaseEndpoint(ActivitySplash context, String baseEndpoint) {
        Timber.tag(TAG).i("Storing baseEndpoint: " + baseEndpoint + "...");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("testBaseEndpoint", baseEndpoint).apply();
    }

    @Deprecated
    public static void storeLoginEndpoint(ActivitySplash context, String loginEndpoint) {
        Timber.tag(TAG).i("Storing loginEndpoint: " + loginEndpoint + "...");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("testLoginEndpoint", loginEndpoint).apply();
    }
}
