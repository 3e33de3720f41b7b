/*
 * Checks that the sign-up screen, reached through ActivityMain's menu handler, loads a web page
 * whose query carries the tracking client id. The expected URL is built at assert time from
 * GTMManager for the register activity, so it follows whatever id that call returns.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.models.ItemNavigationMenu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-up page. The drawer builds no item 14, so the test hands one to ActivityMain's own menu handler. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @Test
    public void signUpPageInTheCountrysLanguageWithTheClientId() throws Exception {
        ActivityMain main = AppRun.firstLaunch(2, false);
        // The title is left empty; only the number 14 is used to pick the screen.
        main.onItemNavigationMenuClick(new ItemNavigationMenu(14, ""));
        ActivityRegister register = AppRun.next(main, ActivityRegister.class);
        WebView page = (WebView) register.findViewById(R.id.webview_register);
        // Robolectric's shadow records only the last URL passed to the web view, so a later load
        // would replace the one compared here.
        assertEquals("https://shop.example/ES/signup?tab=register&clientID=" + GTMManager.getClientId(register),
                shadowOf(page).getLastLoadedUrl());
    }
}
