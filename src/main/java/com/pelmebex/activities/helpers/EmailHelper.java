/*
 * Builds an email through chained setters on a fresh instance from newEmail. send then turns the
 * stored fields into an ACTION_SEND intent typed text/html and shows it through a chooser, so the
 * user picks the mail app. Fields left null are not added as extras.
 */
package com.pelmebex.activities.helpers;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

public class EmailHelper {

    private static final String CHOOSER_NAME_DEFAULT = "Select application to send email";

    private String[] mRecipients;
    private String mSubject;
    private String mBodyHtml;
    private String mBody;

    public static EmailHelper newEmail() {
        return new EmailHelper();
    }

    public EmailHelper setSubject(String subject) {
        this.mSubject = subject;
        return this;
    }

    /**
     * Format: <b>HTML</b>
     */
    public EmailHelper setBodyHtmlFormat(String body) {
        this.mBodyHtml = body;
        return this;
    }

    public void send(Context context) {
        sendEmail(context, CHOOSER_NAME_DEFAULT);
    }

    private void sendEmail(Context context, String nameChooserDialog) {
        // A null context sends nothing and raises no error.
        if (context != null) {
            // Send Email
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/html");

            if (mRecipients != null) {
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, mRecipients);
            }
            if (mSubject != null) {
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mSubject);
            }
            // An HTML body takes precedence over a plain one. It is converted with Html.fromHtml,
            // so the extra carries styled text rather than raw tags.
            if (mBodyHtml != null) {
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mBodyHtml));
            } else if (mBody != null) {
                emailIntent.putExtra(Intent.EXTRA_TEXT, mBody);
            }

            context.startActivity(Intent.createChooser(emailIntent, nameChooserDialog));
        }
    }
}
