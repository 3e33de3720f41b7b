/*
 * Reaches the forgotten-password screen through the drawer's "Log in" row and the log-in screen,
 * then submits an unknown and a known address to the test backend. Each answer comes as a started
 * dialog whose text Shopper.answer returns. The screen stays open after the unknown address and
 * finishes after the known one, so the same field is reused for the second try.
 */
package com.pelmebex.activities.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.pelmebex.activities.AppRun;
import com.pelmebex.activities.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forgotten password, asked for from the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppRun.backend();
    }

    @Test
    public void knownEmailGetsTheConfirmationUnknownOneTheError() throws Exception {
        ActivityMain main = AppRun.firstLaunch(1, false);
        Shopper.tapMenu(main, "Log in");
        ActivityLogin login = AppRun.next(main, ActivityLogin.class);
        assertEquals("Forgot your password?", Shopper.text(login.findViewById(R.id.login_button_forget_password)));
        login.findViewById(R.id.login_button_forget_password).performClick();
        ActivityForgetPassword forget = AppRun.next(login, ActivityForgetPassword.class);

        EditText email = (EditText) forget.findViewById(R.id.forget_password_edittext_email);
        email.setText("nobody@example.com");
        forget.findViewById(R.id.forget_password_button_recover_password).performClick();
        // The dialog is started only after the backend answers, so its start is awaited before it
        // is read.
        AppRun.waitFor("the error", () -> shadowOf(forget).peekNextStartedActivity() != null);
        assertEquals("This e-mail address is not registered.", Shopper.answer(forget, true));
        assertFalse(forget.isFinishing());

        email.setText("john@example.com");
        forget.findViewById(R.id.forget_password_button_recover_password).performClick();
        AppRun.waitFor("the confirmation", () -> shadowOf(forget).peekNextStartedActivity() != null);
        assertEquals("We have sent you an e-mail to reset your password.", Shopper.answer(forget, true));
        assertTrue(forget.isFinishing());
    }
}
