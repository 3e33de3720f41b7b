/*
 * Lets the user leave an email address to be notified when a product in a given size and colour
 * becomes available. The product title, id, colour and size come from intent extras and are read
 * before the layout is built. The email field is pre-filled from UserManager. clickReceiveNotice
 * validates the text and sends the request through ServiceManager. On success a message dialog is
 * started for result, and its return closes this screen.
 */
package com.pelmebex.activities.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.BasicListener;

/**
 * Activity to set the notice about product available size
 * <p/>
 */
public class ActivityAvailabilityNotice extends ActivityBase {

    private static final String TAG = ActivityAvailabilityNotice.class.getSimpleName();
    /**
     * Request code for the success dialog. Its return finishes this activity whatever the result
     * code.
     */
    private static final int REQUEST_DIALOG = 567;
    private TextView mTextViewTitle;
    private TextView mTextViewLegalTitle;
    private TextView mTextViewLegalLink;
    private EditText mEditTextEmail;
    private Button mButtonNotice;

    /**
     * The product fields stay null when their extras are missing, and they are passed as they are
     * to the request and the analytics label.
     */
    private String mProductTitle;
    private String mProductId;
    private String mProductColor;
    private String mProductSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read first so the product fields are set before the views are filled.
        obtainExtras();
        setContentView(R.layout.activity_smartphone_tablet_dialog);
        setAsTabletDialog(R.layout.activity_availability_notice, true);
        getViews();
        fillViews();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setDisplayHomeAsUpEnabled(true);

        // Without the title extra, the title set by the base class stays.
        if (this.mProductTitle != null) {
            setTitle(this.mProductTitle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the success dialog closes the notice screen, so the user goes straight
        // back to the product.
        if (requestCode == REQUEST_DIALOG) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected String getPageType() {
        return "ficha";
    }

    @Override
    protected String getPageName() {
        return "recordar disponibilidad";
    }

    /**
     * Obtain the extras from the intent
     */
    private void obtainExtras() {
        Bundle extras = getIntent().getExtras();

        // With no bundle, all four product fields remain null.
        if (extras != null) {
            // Title
            if (extras.containsKey("extraClothingTitle")) {
                this.mProductTitle = extras.getString("extraClothingTitle");
            }

            // Product id
            if (extras.containsKey("extraClothingId")) {
                this.mProductId = extras.getString("extraClothingId");
            }

            // Color
            if (extras.containsKey("extraClothingColor")) {
                this.mProductColor = extras.getString("extraClothingColor");
            }

            // Size
            if (extras.containsKey("extraClothingSize")) {
                this.mProductSize = extras.getString("extraClothingSize");
            }
        }
    }

    /**
     * Assign layout elements to local references
     */
    private void getViews() {
        mTextViewTitle = (TextView) findViewById(R.id.availability_notice_textview_title);
        mEditTextEmail = (EditText) findViewById(R.id.availability_notice_edittext_email);
        mButtonNotice = (Button) findViewById(R.id.availability_notice_button_notice);
        mTextViewTitle = (TextView) findViewById(R.id.availability_notice_textview_title);
        mTextViewLegalTitle = (TextView) findViewById(R.id.availability_notice_textview_legal_title);
        mTextViewLegalLink = (TextView) findViewById(R.id.availability_notice_textview_legal_link);
    }

    /**
     * Fill views with the appropriate info
     */
    private void fillViews() {
        mTextViewTitle.setText(getCMSString(R.id.wear_notifymetitle2));

        mEditTextEmail.setHint(getCMSString(R.id.wear_notifymeplaceholder));
        String mailUser = UserManager.getUserEmail(this);
        // Only a stored, non-empty email is pre-filled. Otherwise the field keeps just the CMS
        // hint.
        if (mailUser != null && !mailUser.isEmpty()) {
            mEditTextEmail.setText(mailUser);
        }

        mButtonNotice.setText(getCMSString(R.id.wear_notifymebutton));
        mTextViewLegalTitle.setText(getCMSString(R.id.wear_notifymeadvice));
        mTextViewLegalLink.setText(getCMSString(R.id.wear_notifymeprivacypolicy));
    }

    /**
     * Validates the entered mail and requests the availability notice
     */
    public void clickReceiveNotice(View v) {

        // The empty check comes first so blank input gets the "no email" message, not the format
        // error. Text is not trimmed, so a single space fails the pattern check instead.
        if (mEditTextEmail.getText().toString().equals("")) {
            showMessageNoMail();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mEditTextEmail.getText().toString()).matches()) {
            showMessageMailFormat();
        } else {
            requestNotifyMe();
        }
    }


    /**
     * Request the service to notify me about product
     */
    private void requestNotifyMe() {

        // Success shows the confirmation and records the event. Errors show the service message
        // only when one is given.
        BasicListener listener = new BasicListener() {
            @Override
            public void onSuccess() {

                showSuccessMessage();

                // The label joins id, size and colour with hyphens, for example "123-M-05". Java
                // string concatenation turns a null part into "null".
                GTMManager.sendEvent("ficha", "recibir aviso disponibilidad", mProductId + "-" + mProductSize + "-" + mProductColor, null);
            }

            @Override
            public void onError(int code, String message) {
                // An error with a null message is silently ignored, and the user stays on the
                // form.
                if (message != null) {
                    showMessageDialog(message);
                }
            }
        };

        // The email is read from the field at send time, and shop, country code and language come
        // from the stored user settings.
        ServiceManager.initRequest(this).sendNotifyMeForItem(mProductId, mProductColor, mProductSize, mEditTextEmail.getText().toString(), UserManager.getLastShopSelected(this), UserManager.getUserCountryCode(this), UserManager.getUserLanguage(this), listener);

    }

    private void showSuccessMessage() {
        String message = getCMSString(R.id.wear_notifymesuccess);

        Intent myIntent = new Intent(this, ActivityDialog.class);
        myIntent.putExtra("extraMessage", message);
        myIntent.putExtra("extraButtonPositive", getCMSString(R.id.common_ok));
        // Started for result so that onActivityResult can close this screen once the dialog
        // returns.
        this.startActivityForResult(myIntent, REQUEST_DIALOG);
    }

    /**
     * Shows alert message dialog when the mail format is invalid.
     */
    private void showMessageMailFormat() {
        showMessageDialog(getCMSString(R.id.common_alertemailformat));
    }

    /**
     * Shows alert message dialog when enter no mail.
     */
    private void showMessageNoMail() {
        showMessageDialog(getCMSString(R.id.wear_notifymenoemail));
    }

    /**
     * Opens the privacy policy
     */
    public void clickLegal(View view) {

        // Opens the privacy policy screen on top of this one, and the notice screen stays open
        // underneath.
        Intent myIntent = new Intent(this, ActivityPrivacyPolicy.class);
        this.startActivity(myIntent);
    }

}
