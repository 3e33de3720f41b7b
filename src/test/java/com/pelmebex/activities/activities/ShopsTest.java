/*
 * Tests the shop finder with and without location permission. Helpers fake the device's GPS
 * position, answer the location permission request, read a row of the shops list as text and reach
 * the maps. The two tests go through the list, its small map, the single-shop map, the all-shops
 * map and the call flow. When permission is denied, a typed place is turned into a position by the
 * app's geocoder, whose answer the test sets before each search. Calls from the list go through a
 * confirmation dialog and depend on the telephony feature.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    /** The device's position, as Android's location service reports it. */
    static void at(double lat, double lon) {
        // Enables the GPS provider and posts a fix stamped with the current time, so the app
        // receives the given coordinates as its position.
        LocationManager lm = (LocationManager) AppRun.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    /** The user answers the system's permission request. */
    static void answerPermission(Activity activity, boolean allow) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the first requested permission is checked, and the answer array always has two
        // entries with the same answer.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (allow) {
            // Granting in the shadow application as well makes later permission checks agree with
            // the answer passed to onRequestPermissionsResult.
            shadowOf(AppRun.app()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
    }

    static GoogleMap map(Activity activity, int container) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(container)).getMap();
    }

    static String text(View view) {
        // Flattens a view to text. A TextView gives its text, and a group gives each child's text
        // followed by |. Any other view gives an empty string, so a row with labels a and b reads
        // a|b|.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(text(((ViewGroup) view).getChildAt(i))).append('|');
        }
        return sb.toString();
    }

    /** The list's row at a flat position, scrolled into view. */
    static View row(final ExpandableListView list, final int position) {
        // Scrolls the row into view and waits until its flat position lies between the first and
        // last visible positions.
        list.setSelection(position);
        AppRun.waitFor("row " + position, () -> position >= list.getFirstVisiblePosition()
                && position <= list.getLastVisiblePosition());
        // The child index is the flat position minus the first visible one; for example, position
        // 3 with first visible 1 is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void click(ExpandableListView list, int position) {
        // Passes the row view, its position and the adapter's id, as a real tap on the row would.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Taps "yes" on the app's confirmation and returns the dialer intent it starts. */
    static Intent confirmCall(Activity from) {
        // Peeked, not taken, so the started dialog is still there for AppRun.next.
        Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
        ActivityDialog dialog = AppRun.next(from, ActivityDialog.class);
        assertEquals("Call the shop?", text(dialog.findViewById(R.id.dialog_layout_textview)));
        dialog.findViewById(R.id.dialog_layout_button_positive).performClick();
        // The dialog's result is delivered to the calling screen by hand; whatever that screen
        // starts next is returned as the dialer intent.
        shadowOf(from).receiveResult(asked, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        return shadowOf(from).getNextStartedActivity();
    }

    private static ActivityShopsList openShops(ActivityMain main) {
        return Drawer.open(main, 7, ActivityShopsList.class);
    }

    @Test
    public void nearestShopsOnListAndMapWithRouteAndCall() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        // The device is given telephony so that the call row leads to the dialer.
        shadowOf(AppRun.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        at(48.8566, 2.3522);
        final ActivityShopsList shops = openShops(main);
        answerPermission(shops, true);
        final ExpandableListView list = (ExpandableListView) shops.findViewById(R.id.shops_listView);
        AppRun.waitFor("the shops", () -> list.getChildCount() > 1);
        // nearest first: address, distance (opened with its map), call
        assertEquals("Paris|Rue de Rivoli 120|", text(row(list, 0)));
        // Group rows 1 to 3 belong to the nearest shop; row 2 holds its small map and is not read
        // as text.
        assertEquals("Directions|1.2 km|", text(row(list, 1)));
        assertEquals("Call|+33 100 000 201|", text(row(list, 3)));
        GoogleMap small = map(shops, R.id.item_shop_map_child_framelayout);
        // The small map is ready once it shows exactly one marker and one route line.
        AppRun.waitFor("the shop on the small map", () -> small.getMarkers().size() == 1 && small.getPolylines().size() == 1);
        assertEquals("Rue de Rivoli 120", small.getMarkers().get(0).getTitle());

        // the small map opens the shop's map, with the route from the user
        row(list, 2).findViewById(R.id.item_shop_map_child_view).performClick();
        ActivityMap one = AppRun.next(shops, ActivityMap.class);
        GoogleMap big = map(one, R.id.map_mapfragment);
        AppRun.waitFor("the shop and the route", () -> big.getMarkers().size() == 1 && big.getPolylines().size() == 1);
        // Point 1 of the route must lie at the latitude passed to at() above, within 1e-6.
        assertEquals(48.8566, big.getPolylines().get(0).getPoints().get(1).latitude, 1e-6);

        // call: confirmed, then the dialer
        click(list, 3);
        assertEquals("tel:+33 100 000 201", confirmCall(shops).getDataString());

        // map mode: a marker per shop; a tapped marker's call icon dials it
        LinearLayout menu = (LinearLayout) shops.findViewById(R.id.toolbar_layout_menu);
        // The last child of the toolbar menu is the map button.
        View mapMode = menu.getChildAt(menu.getChildCount() - 1);
        assertEquals("Map", text(mapMode));
        mapMode.performClick();
        ActivityShopsMap all = AppRun.next(shops, ActivityShopsMap.class);
        GoogleMap allMap = map(all, R.id.map_mapfragment);
        // Each shop takes three groups in the list, so the map must show the group count divided
        // by 3 as markers; for example, 6 groups give 2 markers.
        AppRun.waitFor("the shops on the map", () -> allMap.getMarkers().size() == list.getExpandableListAdapter().getGroupCount() / 3);
        // Marker 1 is the second shop, and its call icon starts the dialer directly, with no
        // confirmation dialog in between.
        allMap.performMarkerClick(allMap.getMarkers().get(1));
        all.findViewById(R.id.map_icon_call).performClick();
        assertEquals("tel:+44 20 0000 0301", shadowOf(all).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutPermissionATypedPlaceIsSearched() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        at(48.8566, 2.3522);
        final ActivityShopsList shops = openShops(main);
        answerPermission(shops, false);
        assertEquals("Location access was not allowed. Search for a shop by city or address.",
                text(shops.findViewById(R.id.shops_empty)));

        android.location.Geocoder geocoder = shops.getMangoSystem().getLocationHelper().getGeocoder();
        EditText search = (EditText) shops.findViewById(R.id.shop_edittext_search);
        // An empty geocoder answer leaves the typed place without a position, which the app
        // reports in a dialog's extraMessage.
        shadowOf(geocoder).setFromLocation(new ArrayList<Address>());
        // Earlier started activities are cleared, so the wait below sees only what this search
        // starts.
        shadowOf(shops).clearNextStartedActivities();
        search.setText("Nowhere");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.waitFor("the message", () -> shadowOf(shops).peekNextStartedActivity() != null);
        assertEquals("No shops were found near you.", shadowOf(shops).getNextStartedActivity().getStringExtra("extraMessage"));

        Address lyon = new Address(Locale.FRANCE);
        lyon.setLatitude(45.764);
        lyon.setLongitude(4.8357);
        shadowOf(geocoder).setFromLocation(Collections.singletonList(lyon));
        search.setText("Lyon");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ExpandableListView list = (ExpandableListView) shops.findViewById(R.id.shops_listView);
        AppRun.waitFor("the shops", () -> list.getChildCount() > 1);
        assertEquals("Lyon|Rue de la R\u00e9publique 50|", text(row(list, 0)));
        assertEquals("Directions|0.8 km|", text(row(list, 1)));
        // no telephony: the call row does nothing
        shadowOf(AppRun.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        click(list, 3);
        assertNull(shadowOf(shops).getNextStartedActivity());
    }
}
