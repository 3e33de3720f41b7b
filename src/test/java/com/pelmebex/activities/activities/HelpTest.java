/*
 * Starts with country choice 7 and opens Help (drawer id 13) and Messages (drawer id 11) through
 * Drawer.open. Help must load the backend's page for the user's language, ES, with a clientID
 * query whose value is not checked, and Messages must show its empty text.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help and messages from the drawer of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @Test
    public void helpShowsTheCountrysPageInTheUsersLanguageAndMessagesItsText() throws Exception {
        ActivityMain main = AppRun.firstLaunch(7, false); // United States - Español
        ActivityHelp help = Drawer.open(main, 13, ActivityHelp.class);
        String page = shadowOf((WebView) help.findViewById(R.id.webview_help)).getLastLoadedUrl();
        // The URL is passed as the failure message, so a mismatch shows the loaded address.
        assertTrue(page, page.startsWith(System.getProperty("pelmebex.backend") + "/help/ES.html?clientID="));

        ActivityMessages messages = Drawer.open(main, 11, ActivityMessages.class);
        assertEquals("You have no messages.", ((TextView) messages.findViewById(R.id.messages_textview_empty)).getText().toString());
    }
}
