/*
 * Checks the checkout path through the app's own screens, against the backend AppRun starts once
 * for the class. buy opens the bag, taps buy, takes the started ActivityCheckout, tells its web
 * view client that a page started at a given address without loading anything, then presses back.
 * The first test checks that the checkout URL carries the bag's items and that a payment page
 * keeps the bag while a confirmation page empties it; the second checks that a logged-in shopper's
 * e-mail and password reach the URL encoded.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "buy" opens the checkout page with the bag's items; an order done empties the bag. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for all tests in the class; each test then launches the app anew through
        // firstLaunch.
        AppRun.backend();
    }

    /** Taps "buy" in the bag, lets the checkout page reach the given address and goes back. */
    static ActivityCheckout buy(ActivityMain main, String reached) {
        ActivityBag bag = BagTest.openBag(main);
        bag.findViewById(R.id.bag_button_buy).performClick();
        ActivityCheckout checkout = AppRun.next(bag, ActivityCheckout.class);
        WebView page = (WebView) checkout.findViewById(R.id.activity_webview_webview);
        // Calling onPageStarted directly lets the checkout react to the address as if the page had
        // navigated there.
        shadowOf(page).getWebViewClient().onPageStarted(page, reached, null);
        checkout.onBackPressed();
        return checkout;
    }

    @Test
    public void orderDoneEmptiesTheBag() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        Shopper.add(main, 0, R.id.clothing_detail_button_add, 1);
        Shopper.add(main, 1, R.id.clothing_detail_button_add, 0);

        ActivityCheckout checkout = buy(main, "https://shop.example/secureIphone.faces?accion=pago");
        WebView page = (WebView) checkout.findViewById(R.id.activity_webview_webview);
        // Each bag entry appears as in Shopper.bag, entries joined by "-"; id_usuario and control
        // are empty because nobody is logged in.
        assertEquals("https://shop.example/secureIphone.faces?v=3&accion=compra&tienda=she&pais=002&idioma=IN&dispositivo=iphone"
                + "&id_usuario=&control=&referencias=11001|99|20-11003|10|20&os=android&device=smartphone", shadowOf(page).getLastLoadedUrl());
        // Reaching the payment page and going back finishes the checkout with the logout extra set
        // and leaves both items in the bag.
        assertTrue(checkout.getIntent().getBooleanExtra("extraLogoutWebView", false));
        assertTrue(checkout.isFinishing());
        assertEquals("11001|99|20 11003|10|20", Shopper.bag());

        // A confirmation address clears the bag before the checkout closes.
        checkout = buy(main, "https://shop.example/secureIphone/confirmacion.faces?pedido=1");
        assertEquals("", Shopper.bag());
        // the bag screen behind it is brought back to the top, and goes back as well
        ActivityBag bag = AppRun.next(checkout, ActivityBag.class);
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that flag alone, whatever other flags the
        // intent has.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, bag.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(bag.isFinishing());
    }

    @Test
    public void aLoggedInShopperBuysWithTheMailAndPasswordAsTyped() throws Exception {
        // Changes the served user's credentials; the finally block restores the default data so
        // other tests are unaffected.
        AppRun.serve(json -> {
            JsonObject ana = json.getAsJsonArray("users").get(0).getAsJsonObject();
            ana.addProperty("email", "ana+shop@example.com");
            ana.addProperty("password", "ana$1234");
        });
        try {
            ActivityMain main = AppRun.firstLaunch(1, false);
            Shopper.welcome(main, Shopper.logIn(main, "ana+shop@example.com", "ana$1234"));
            Shopper.add(main, 0, R.id.clothing_detail_button_add, 1);
            ActivityCheckout checkout = buy(main, "https://shop.example/secureIphone.faces?accion=pago");
            WebView page = (WebView) checkout.findViewById(R.id.activity_webview_webview);
            // "+", "@" and "$" arrive percent-encoded as %2B, %40 and %24, so the server gets the
            // values as typed.
            assertTrue(shadowOf(page).getLastLoadedUrl().contains("&id_usuario=ana%2Bshop%40example.com&control=ana%241234&referencias=11001|99|20&"));
        } finally {
            AppRun.serve(null);
        }
    }
}
