/*
 * Shows a login form with email, password and a remember-me checkbox, checks the input locally,
 * then sends it through ServiceManager with a full-screen progress request. onCreate looks up the
 * views, then wires them, then fills them, so listeners and texts always act on bound views. On
 * success the user data is saved through UserManager, the bag is synced with the server, and a
 * confirmation ActivityDialog is started for a result. This screen finishes only when that dialog
 * reports its positive button. Analytics events go to GTMManager on each login tap, on each
 * checkbox change and on every resume.
 */
package com.pelmebex.activities.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.BagManager;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.LoginListener;

/**
 * This Activity is a Dialog in tablet mode and a new Activity in smartphone mode in order to allow the user to log in.
 */

public class ActivityLogin extends ActivityBase {


    private static final String TAG = ActivityLogin.class.getSimpleName();
    /**
     * Request code that lets onActivityResult tell the login-success dialog's result apart from
     * all other results, which are passed on to the superclass.
     */
    private static final int REQUEST_DIALOG = 121;

    private TextView mTextViewTitle;
    private EditText mEditTextEmail;
    private EditText mEditTextPassword;
    private Button mButtonLogin;
    private TextView mButtonForgetPassword;
    private TextView mTextViewRemember;
    private CheckBox mCheckBoxRemember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call onCreate and set content view
        super.onCreate(savedInstanceState);

        // The shared container layout is set first, and activity_login is passed to
        // setAsTabletDialog afterwards; getViews runs after both calls because the ids it looks up
        // belong to activity_login.
        setContentView(R.layout.activity_smartphone_tablet_dialog);

        setAsTabletDialog(R.layout.activity_login, true);

        // Get the views
        getViews();

        // Init click listeners when we press the buttons
        initListeners();

        // Fill the views
        fillView();

        getLocals().popupManager().onLoginClick();
    }

    /***************
     * Base methods
     ***************/

    @Override
    protected void initActionBar() {

        super.initActionBar();
        setDisplayHomeAsUpEnabled(true);
        // An empty title leaves the action bar with only the up arrow, since the heading text is
        // shown in mTextViewTitle instead.
        setTitle("");

    }

    private void getViews() {

        mTextViewTitle = (TextView) findViewById(R.id.login_textview_title);
        mTextViewRemember = (TextView) findViewById(R.id.login_textview_remember);
        mEditTextEmail = (EditText) findViewById(R.id.login_edittext_email);
        mEditTextPassword = (EditText) findViewById(R.id.login_edittext_password);
        mCheckBoxRemember = (CheckBox) findViewById(R.id.login_checkbox_remember);
        mButtonLogin = (Button) findViewById(R.id.login_button_login);
        mButtonForgetPassword = (TextView) findViewById(R.id.login_button_forget_password);

    }

    private void initListeners() {

        // Login
        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        // Navigate to forget password
        mButtonForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgetPassword();
            }
        });

        // Check/Uncheck remember check box
        mCheckBoxRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onRememberCheckStateChanged(isChecked);
            }
        });

    }

    private void fillView() {

        // Title
        mTextViewTitle.setText(getCMSString(R.id.login_login));

        // Edit texts hints
        mEditTextEmail.setHint(getCMSString(R.id.login_placeholderlogin));
        mEditTextPassword.setHint(getCMSString(R.id.login_placeholderpass));

        // Remember text
        mTextViewRemember.setText(getCMSString(R.id.login_rememberme));

        // Buttons
        mButtonLogin.setText(getCMSString(R.id.login_loginbutton));
        mButtonForgetPassword.setText(getCMSString(R.id.login_forgotpass));
        // The underline flag is ORed into the current paint flags, so any flags already set on the
        // view are kept.
        mButtonForgetPassword.setPaintFlags(mButtonForgetPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Set last remember data if any
        String lastEmail = UserManager.getUserEmail(this);

        // Only the stored email is prefilled and the password field is always left empty. When
        // nothing is stored, the email hint stays visible.
        if (lastEmail != null) {
            mEditTextEmail.setText(lastEmail);
        }

    }

    /*********
     * Methods
     *********/

    private void forgetPassword() {
        Intent intent = new Intent(this, ActivityForgetPassword.class);
        startActivity(intent);
    }

    private void onRememberCheckStateChanged(boolean isChecked) {
        // This only tracks the change. The checkbox state itself is read later, in the success
        // callback, where it is passed to saveLoginData.
        if (isChecked) {
            // remember
            GTMManager.sendEvent("login", "recuerdame", "si", null);
        } else {
            // Don't remember
            GTMManager.sendEvent("login", "recuerdame", "no", null);
        }
    }

    private void login() {

        // The event is sent on every tap before validation, so taps with invalid or empty fields
        // are counted too.
        GTMManager.sendEvent("login", "login", null, null);

        if (checkFields()) {

            // Hide keyboard
            hideKeyboard(mEditTextEmail);
            hideKeyboard(mEditTextPassword);

            // Get data
            final String email = mEditTextEmail.getText().toString();
            // Email and password are captured as final locals, so the success callback saves
            // exactly what was sent even if the fields are edited while the request runs. Country
            // and language come from UserManager, not from the form.
            final String password = mEditTextPassword.getText().toString();
            int countryCode = UserManager.getUserCountryCode();
            String languageCode = UserManager.getUserLanguage(this);

            // Init request
            ServiceManager.initRequestWithProgressFullScreen(this)
                    .login(email, password, countryCode, languageCode, new LoginListener() {
                        @Override
                        public void onSuccess(String userId, String userName, String userSurname) {

                            // Save user data.
                            UserManager.saveLoginData(ActivityLogin.this,
                                    userId, email,
                                    userName, userSurname,
                                    password, mCheckBoxRemember.isChecked());

                            // This is called after saveLoginData, so the new login data is already
                            // stored when the bag sync starts.
                            BagManager.syncAndFusionWithServer(getApplicationContext(), null);

                            Intent intent = new Intent(ActivityLogin.this, ActivityDialog.class);
                            intent.putExtra("extraMessage", getCMSString(R.id.login_loginok));
                            intent.putExtra("extraButtonPositive", getCMSString(R.id.login_continueshop));
                            // The extras carry the CMS texts for the message and the positive
                            // button. The result comes back to onActivityResult under
                            // REQUEST_DIALOG.
                            startActivityForResult(intent, REQUEST_DIALOG);

                        }

                        @Override
                        public void onError(int code, String message) {
                            // The error code and server message are ignored, so every failure
                            // shows the same wrong-login text.
                            showMessageDialog(getCMSString(R.id.login_alertwronglogin));
                        }
                    });
        }

    }

    // Return true if all fields are correctly filled in
    private boolean checkFields() {
        if (!mEditTextEmail.getText().toString().equals("") && !mEditTextPassword.getText().toString().equals("")
                && Patterns.EMAIL_ADDRESS.matcher(mEditTextEmail.getText().toString()).matches()) {
            return true;
        }
        else {
            // Empty fields and a malformed email get the same alert text, and login() then sends
            // no request.
            showMessageDialog(getCMSString(R.id.login_alertnoemail));
            return false;
        }
    }

    private void sendScreenTracking() {
        GTMManager.sendScreenView(this, "login", getPageType());
    }

    /*****************
     * Activity Result
     *****************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DIALOG) {
            // Positive button of the dialog
            if (resultCode == ActivityDialog.RESULT_OK_POSITIVE_BUTTON) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected String getPageType() {
        return "login";
    }

    @Override
    protected String getPageName() {
        return "login";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracking runs on every resume, so coming back from the forgot-password screen or the
        // dialog is counted as another screen view.
        sendScreenTracking();
    }

}
