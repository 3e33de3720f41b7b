/*
 * Checks logging in and out from the drawer against the shared backend, with the bag kept on the
 * phone and the account's bag merged on login. The first test goes through a malformed e-mail, a
 * wrong password, a correct login that merges bags, logging out, and logging in again with a new
 * item; the second serves a password containing "&" and checks it still logs in.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in from the drawer, the bag merged with the account's, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @Test
    public void logInMergesTheBagsAndLogOutEmptiesIt() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        // One item is added before login so the merge with the account's bag can be seen.
        Shopper.add(main, 0, R.id.clothing_detail_button_add, 1);

        // a malformed e-mail is refused before any call; a wrong password gets the wrong-login message
        ActivityLogin login = Shopper.logIn(main, "ana@example", "ana12345");
        assertEquals("Enter your e-mail address.", Shopper.answer(login, true));
        Shopper.send(login, "ana@example.com", "wrong");
        // The wrong-password answer arrives asynchronously as a started dialog, hence the wait.
        AppRun.waitFor("the answer", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("The e-mail or the password is wrong.", Shopper.answer(login, true));
        assertFalse(UserManager.isUserLogged(main));

        Shopper.send(login, "ana@example.com", "ana12345");
        Shopper.welcome(main, login);
        assertTrue(login.isFinishing());
        // Id, e-mail and name are stored from the login response.
        assertEquals("10000001 ana@example.com Ana", UserManager.getUserId(main) + " " + UserManager.getUserEmail(main) + " " + UserManager.getUserName(main));
        assertTrue(Shopper.menu(main).contains("Log out"));
        assertEquals("11001|99|20", Shopper.bag());

        Shopper.tapMenu(main, "Log out");
        // Logging out asks for confirmation, then clears the user id and empties the bag on the
        // phone.
        assertEquals("Do you want to log out?", Shopper.answer(main, true));
        assertNull(UserManager.getUserId(main));
        assertEquals("", Shopper.bag());
        assertTrue(Shopper.menu(main).contains("Log in"));

        // logged out the bag stays on the phone; logging in again sends it and brings back the account's
        Shopper.add(main, 1, R.id.clothing_detail_button_add, 0);
        Shopper.welcome(main, Shopper.logIn(main, "ana@example.com", "ana12345"));
        // The item added while logged out comes first, followed by the account's item.
        assertEquals("11003|10|20 11001|99|20", Shopper.bag());
    }

    @Test
    public void aPasswordWithAnAmpersandLogsIn() throws Exception {
        // An "&" in the password must survive the login request without splitting a parameter; the
        // finally block restores the default data.
        AppRun.serve(json -> json.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("password", "ana&1234"));
        try {
            ActivityMain main = AppRun.firstLaunch(1, false);
            Shopper.welcome(main, Shopper.logIn(main, "ana@example.com", "ana&1234"));
            assertEquals("10000001", UserManager.getUserId(main));
        } finally {
            AppRun.serve(null);
        }
    }
}
