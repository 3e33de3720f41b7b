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
import com.pelmebex.activities.service.listeners.RecoverPasswordListener;

/**
 * Shown as a tablet dialog. It sends a password-recovery request for the typed email and closes
 * after the confirmation dialog returns result 50.
 */
public class ActivityForgetPassword extends ActivityBase {


    private static final String TAG = ActivityForgetPassword.class.getSimpleName();

    /* Views */
    private TextView mTextViewTitle;
    private EditText mEditTextEmail;
    private Button mButtonRecoverPassword;

    /* Constantes */
    private static final int REQUEST_DIALOG = 122;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smartphone_tablet_dialog);
        setAsTabletDialog(R.layout.activity_forget_password, true);

        // findViewById only finds views already in the hierarchy, so this must follow both layout
        // calls.
        getViews();
        initListeners();
        fillView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setDisplayHomeAsUpEnabled(true);
        setTitle("");
    }

    private void getViews() {
        mTextViewTitle = (TextView)findViewById(R.id.forget_password_textview_title);
        mEditTextEmail = (EditText) findViewById(R.id.forget_password_edittext_email);
        mButtonRecoverPassword = (Button)findViewById(R.id.forget_password_button_recover_password);
    }

    private void initListeners() {
        mButtonRecoverPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recoverPassword();
            }
        });
    }

    private void fillView() {
        mTextViewTitle.setText(getCMSString(R.id.forgotpass_info));
        mEditTextEmail.setHint(getCMSString(R.id.forgotpass_placeholder));
        mButtonRecoverPassword.setText(getCMSString(R.id.forgotpass_rememberbutton));
    }

    private void recoverPassword() {
        // Comprobamos que se ha rellenado email
        if (checkFields()) {
            // Recuperamos la password
            ServiceManager.initRequestWithProgressFullScreen(this).recoverPassword(mEditTextEmail.getText().toString(), UserManager.getUserCountryCode(), UserManager.getUserLanguage(this), new RecoverPasswordListener() {
                @Override
                public void onSuccess(String message) {
                    // Mostramos la confirmación y volvemos atrás
                    showDialogPasswordRecovered();
                }

                // Every error code shows the same wrong-email message, whatever the server
                // returned.
                @Override
                public void onError(int code, String message) {
                    // Mostramos mensaje indicando que no existe el correo
                    showMessageDialog(getCMSString(R.id.forgotpass_alertwrongmail));
                }
            });
        }
    }

    /**
     * Comprueba que se han rellenado todos los campos y son correctos.
     *
     * @return {@code true} si los campos son correctos, {@code false} en caso contrario
     */
    private boolean checkFields() {
        boolean isOK = false;

        // Mail rellenado y con formato correcto
        if (mEditTextEmail.getText().toString().equals("") || !Patterns.EMAIL_ADDRESS.matcher(mEditTextEmail.getText().toString()).matches()) {
            // Mostramos un mensaje
            showMessageDialog(getCMSString(R.id.forgotpass_alertnoemail));
        } else {
            isOK = true;
        }

        return isOK;
    }

    /**
     * Muestra una ventana modal indicando que la contraseña ha sido enviada por correo. El click en el botón ok cierra la activity.
     */
    private void showDialogPasswordRecovered() {
        Intent intent = new Intent(ActivityForgetPassword.this, ActivityDialog.class);
        intent.putExtra("extraMessage", getCMSString(R.id.forgotpass_alertrememberok));
        intent.putExtra("extraButtonPositive", getCMSString(R.id.common_ok));
        // The result of this dialog is handled in onActivityResult under REQUEST_DIALOG.
        startActivityForResult(intent, REQUEST_DIALOG);
    }
    /**
     * Envia el tracking de pantalla.
     */
    private void sendScreenTracking() {
        GTMManager.sendScreenView(this, "login.recuperar contrase\u00f1a", getPageType());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DIALOG) {
            // Only the positive button closes this screen; any other result leaves the form open.
            // Other request codes go to the base class.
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
        return "login.recuperar contrase\u00f1a";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, including the return from the confirmation dialog.
        sendScreenTracking();
    }

}
