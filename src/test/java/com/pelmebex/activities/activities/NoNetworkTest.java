/*
 * Checks that pressing log-in while the device reports no active network starts the no-network
 * screen, with its title and subtitle.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server call made without a network opens the no-network screen. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @After
    public void leave() {
        // Closes the app after each test, so the screens this test opened are not left behind.
        AppRun.leave();
    }

    @Test
    public void loginWithoutNetworkShowsTheNoNetworkScreen() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        // A null active network info is how the shadow ConnectivityManager reports no connection.
        // It is set after the launch, so only what happens from here on sees it.
        shadowOf(AppRun.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The form is filled and sent by hand here, without the Shopper log-in helper.
        ActivityLogin login = Drawer.open(main, 8, ActivityLogin.class);
        ((EditText) login.findViewById(R.id.login_edittext_email)).setText("ana@example.com");
        ((EditText) login.findViewById(R.id.login_edittext_password)).setText("ana12345");
        login.findViewById(R.id.login_button_login).performClick();

        // Taken with no wait, so the no-network screen must already be queued when the click
        // returns.
        ActivityNoNetworkConnection screen = AppRun.next(login, ActivityNoNetworkConnection.class);
        assertEquals("NO INTERNET CONNECTION", ((TextView) screen.findViewById(R.id.no_connection_tv_title)).getText().toString());
        assertEquals("Check your connection and try again.",
                ((TextView) screen.findViewById(R.id.no_connection_tv_subtitle)).getText().toString());
    }
}
