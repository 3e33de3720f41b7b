/*
 * Sets the CMS rate-me weights so that opening help adds 1 and opening the wishlist adds 2, with
 * the prompt shown at 3, then opens screens from the drawer and answers the rate dialog. Help (1)
 * followed by the wishlist (3) brings the prompt on the wishlist. Remind me later with In a week
 * stores a date a week ahead, and help then opens with no prompt until that date is moved into the
 * past. Rate now opens the store, and No, thanks stops later prompts. answer hands the finished
 * dialog's result code back to the screen that opened it.
 */
package com.pelmebex.activities.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.StoreApp;
import com.pelmebex.activities.R;
import com.pelmebex.activities.activities.ActivityDialog;
import com.pelmebex.activities.activities.ActivityHelp;
import com.pelmebex.activities.activities.ActivityMain;
import com.pelmebex.activities.activities.ActivityWishlist;
import com.pelmebex.activities.activities.Drawer;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tracked actions add their CMS weights, and at the threshold the app asks to be rated. */
@RunWith(RobolectricTestRunner.class)
public class RatePopupTest {

    /**
     * Main screen of the first launch; open reaches every drawer item from it.
     */
    private ActivityMain mMain;

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    /** The CMS weighs only help (1) and the wishlist (2), and asks at 3. */
    @Before
    public void start() throws Exception {
        AppRun.serve(data -> {
            JsonObject rateme = data.getAsJsonObject("cms").getAsJsonObject("config").getAsJsonObject("rateme");
            // Every weight in the shipped config is zeroed first, so only the three set below
            // count.
            for (Map.Entry<String, JsonElement> e : rateme.entrySet()) {
                e.setValue(new JsonPrimitive(0));
            }
            rateme.addProperty("enabled", 1);
            rateme.addProperty("help", 1);
            rateme.addProperty("wishlist", 2);
            rateme.addProperty("minhitstoshow", 3);
        });
        StoreApp.install();
        mMain = AppRun.firstLaunch(1, false);
    }

    @After
    public void shippedBackend() throws Exception {
        AppRun.serve(null);
    }

    private <T extends Activity> T open(int item, Class<T> screen) {
        return Drawer.open(mMain, item, screen);
    }

    /** The dialog the screen opened shows the message; the user taps a button, and the screen gets the answer. */
    private static void answer(Activity screen, String message, String button) {
        ActivityDialog dialog = AppRun.next(screen, ActivityDialog.class);
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_layout_textview)).getText().toString());
        // The button is found by its text among the three, so the test needn't know which slot
        // holds it.
        for (int id : new int[] {R.id.dialog_layout_button_positive, R.id.dialog_layout_button_neutral, R.id.dialog_layout_button_negative}) {
            if (button.equals(((TextView) dialog.findViewById(id)).getText().toString())) {
                dialog.findViewById(id).performClick();
            }
        }
        assertTrue(dialog.isFinishing());
        // The finished dialog's result is handed to the opening screen by hand through
        // receiveResult, with the dialog's own intent and result code.
        shadowOf(screen).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), null);
    }

    private static void assertNoPrompt(Activity screen) {
        // No activity started from the screen means no rate dialog was opened.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void laterAsksAgainAfterTheChosenDaysAndRateOpensTheStoreOnce() throws Exception {
        // Help adds 1, below the threshold of 3, so there is no prompt.
        assertNoPrompt(open(13, ActivityHelp.class));
        // The wishlist adds 2, reaching 3, so it opens the prompt.
        ActivityWishlist wishlist = open(10, ActivityWishlist.class);
        answer(wishlist, "Do you like the app? Rate it in the store.", "Remind me later");
        answer(wishlist, "When should we remind you?", "In a week");
        long inAWeek = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7);
        // The stored date must be a week from now within one minute, which allows for the time the
        // test takes.
        assertEquals(inAWeek, UserManager.getPopupRememberDate(mMain).getTime(), TimeUnit.MINUTES.toMillis(1));
        // Before the reminder date, help brings no prompt.
        assertNoPrompt(open(13, ActivityHelp.class));

        // A week later.
        UserManager.setPopupRememberDate(mMain, new Date(System.currentTimeMillis() - 1));
        // The date now lies a millisecond in the past, standing for the week gone by.
        ActivityHelp help = open(13, ActivityHelp.class);
        answer(help, "Do you like the app? Rate it in the store.", "Rate now");
        StoreApp.assertOpens(shadowOf(help).getNextStartedActivity());
        // After Rate now, no screen prompts again.
        assertNoPrompt(open(10, ActivityWishlist.class));
    }

    @Test
    public void noThanksNeverAsksAgain() throws Exception {
        // Help (1) and then the wishlist (2) reach 3 again in this test's own run.
        open(13, ActivityHelp.class);
        ActivityWishlist wishlist = open(10, ActivityWishlist.class);
        answer(wishlist, "Do you like the app? Rate it in the store.", "No, thanks");
        // No, thanks starts nothing further from the wishlist, and reopening it doesn't prompt
        // either.
        assertNoPrompt(wishlist);
        assertNoPrompt(open(10, ActivityWishlist.class));
    }
}
