/*
 * Drives country choice through Robolectric against the backend that AppRun provides. The first
 * test fakes a GPS fix and a geocoder answer, so the splash screen leads to the country list with
 * a row already marked. It then checks that a failed province call keeps the user on the list and
 * that a successful one leads on to the main screen. The second test picks rows from the main
 * screen's drawer and checks what a change of country or language does to the bag and the
 * wishlist. Each step peeks at the intent the current activity started, opens it with AppRun.next,
 * and hands results back by hand with receiveResult.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.BagManager;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.WishlistManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelClothingDetail;
import com.pelmebex.activities.models.ModelCountryLanguage;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

/** A new user chooses country, language and province. */
@RunWith(RobolectricTestRunner.class)
public class SelectCountryTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @Test
    public void theLocatedCountryIsPreselectedAndItsProvinceIsAskedFor() throws Exception {
        // The permission and the enabled GPS provider must be in place before the splash screen
        // launches, or the app's location request cannot receive the simulated fix.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = AppRun.app().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location madrid = new Location(LocationManager.GPS_PROVIDER);
        madrid.setLatitude(40.4168);
        madrid.setLongitude(-3.7038);
        madrid.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(madrid);
        Address spain = new Address(Locale.US);
        spain.setCountryCode("ES");
        // The geocoder held by the app's location helper gets the Spanish address, so Madrid's
        // coordinates resolve to country code ES without a real lookup.
        shadowOf(MangoApplication.mangoSystem(AppRun.app()).getLocationHelper().getGeocoder())
                .setFromLocation(Collections.singletonList(spain));

        final Activity splash = AppRun.launch(ActivitySplash.class).get();
        AppRun.waitFor("country selection", () -> shadowOf(splash).peekNextStartedActivity() != null);
        final ActivitySelectCountry select = AppRun.next(splash, ActivitySelectCountry.class);
        // The wait below checks that count > 4 before getView(4), so position 4 is only read once
        // the list has filled that far.
        final ListView list = (ListView) select.findViewById(R.id.select_country_or_province_listView);
        // Rows: header, France, Mexico, Spain - English, Spain - Español, ...
        AppRun.waitFor("Spain preselected", () -> list.getAdapter() != null && list.getAdapter().getCount() > 4
                && list.getAdapter().getView(4, null, list).isActivated());

        // with the server down the province list fails: a message, and the user stays on the list
        AppRun.backend().stop();
        // Position 4 is the Spain - Español row, clicked while the backend is stopped.
        shadowOf(list).performItemClick(4);
        AppRun.waitFor("the message", () -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(select).peekNextStartedActivity());
        // The second click is expected to open the provinces, so this call has to make the backend
        // answer again.
        AppRun.serve(null);
        shadowOf(list).performItemClick(4);
        AppRun.waitFor("the provinces", () -> shadowOf(select).peekNextStartedActivity() != null);
        // The intent is kept before next consumes it, because receiveResult needs the intent that
        // started the province screen to route its result back to select.
        Intent toProvinces = shadowOf(select).peekNextStartedActivity();
        ActivitySelectProvince provinces = AppRun.next(select, ActivitySelectProvince.class);
        ListView provinceList = (ListView) provinces.findViewById(R.id.select_country_or_province_listView);
        shadowOf(provinceList).performItemClick(1);
        // The province screen's result code and intent are copied into select as the activity
        // stack would deliver them.
        shadowOf(select).receiveResult(toProvinces,
                shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
        AppRun.waitFor("the main screen", () -> shadowOf(select).peekNextStartedActivity() != null);
        AppRun.next(select, ActivityMain.class);

        // These values are read back from UserManager, so they show what the selection saved
        // rather than what the screens displayed.
        assertEquals(1, UserManager.getUserCountryCode());
        assertEquals("ES", UserManager.getUserLanguage(AppRun.app()));
        assertTrue(UserManager.getUserProvinceCode(AppRun.app()) > 0);
    }

    @Test
    public void changingCountryClearsTheBagAndChangingLanguageTooTheWishlist() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false); // France - English
        BagManager.insertNewClothing(main, clothing(), false);
        WishlistManager.saveClothing(clothing());

        // Another country in the same language: the main screen drops the bag, the wishlist stays.
        chooseFromTheDrawer(main, "UNITED STATES - ENGLISH");
        // chooseFromTheDrawer returns right after main has received select's result, so the bag
        // has to be emptied while that result is handled.
        assertEquals(0, BagManager.getSizeBag());
        assertEquals(1, WishlistManager.getWishlistList().size());

        // Mexico - Español changes both the country and the language, and the wishlist is expected
        // to be emptied as well.
        chooseFromTheDrawer(main, "MEXICO - ESPAÑOL");
        assertEquals(0, WishlistManager.getWishlistList().size());
    }

    /**
     * Each call builds a new object, so the bag and the wishlist each receive their own instance.
     */
    private static ModelClothing clothing() {
        ModelClothingDetail detail = new ModelClothingDetail();
        detail.setModelClothingDetailId(11001);
        detail.setPvpFinal(29.99);
        ModelClothing clothing = new ModelClothing();
        clothing.setModelClothingDetail(detail);
        return clothing;
    }

    private static void chooseFromTheDrawer(ActivityMain main, String row) {
        // Entry 12 is expected to start ActivitySelectCountry; the intent peeked next is kept for
        // receiveResult.
        Drawer.tap(main, 12);
        Intent toCountries = shadowOf(main).peekNextStartedActivity();
        final ActivitySelectCountry select = AppRun.next(main, ActivitySelectCountry.class);
        final ListView list = (ListView) select.findViewById(R.id.select_country_or_province_listView);
        AppRun.waitFor("the country list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // The search starts at 1 to skip the header row at 0. It has no upper bound, so a name
        // that is missing runs past the adapter's last row.
        int position = 1;
        // The comparison is exact, case included, so callers pass the names in the upper case the
        // rows use.
        while (!row.equals(((ModelCountryLanguage) list.getAdapter().getItem(position)).getCompleteName())) {
            position++;
        }
        shadowOf(list).performItemClick(position);
        AppRun.waitFor("the main screen", () -> shadowOf(select).peekNextStartedActivity() != null);
        shadowOf(main).receiveResult(toCountries, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }
}
