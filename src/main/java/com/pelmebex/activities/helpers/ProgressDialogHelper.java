/*
 * Keeps one process-wide ProgressDialog behind a lazily created instance. Every public show method
 * builds a new dialog and passes it to show, which first dismisses the dialog on screen, then
 * stores, configures and shows the new one. hideProgressDialog, getProgressDialog and
 * setProgressDialogCancelable all act on that stored dialog. Because the helper is static, the
 * stored dialog stays referenced after the screen whose Context built it is gone, until the next
 * show replaces it.
 */
package com.pelmebex.activities.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Owns the single progress dialog of the app. Showing a new one first dismisses the previous one.
 */
public class ProgressDialogHelper {

    private static ProgressDialogHelper sInstance;

    private ProgressDialog mProgressDialog;

    private ProgressDialogHelper() {
    }

    /**
     * Synchronized so that two threads arriving first can't each create an instance and end up
     * holding different dialogs.
     */
    public static synchronized ProgressDialogHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ProgressDialogHelper();
        }
        return sInstance;
    }

    public void showProgressDialog(Context context, boolean cancelable) {
        showProgressDialog(context, cancelable, null);
    }

    public void showProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        show(new ProgressDialog(context), cancelable, onCancelListener);
    }

    /**
     * The dialog shown while the app loads its first data covers the whole screen.
     */
    public void showProgressDialogInit(Context context, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        show(new ProgressDialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen),
                cancelable, onCancelListener);
    }

    /**
     * Hiding comes first because replacing mProgressDialog would otherwise drop the only reference
     * to a dialog that is still showing.
     */
    private void show(ProgressDialog progressDialog, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        hideProgressDialog();
        mProgressDialog = progressDialog;
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setOnCancelListener(onCancelListener);
        mProgressDialog.show();
    }

    /**
     * The dialog stays referenced after it is hidden, so getProgressDialog keeps returning it.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    public void setProgressDialogCancelable(boolean cancelable) {
        if (mProgressDialog != null) {
            mProgressDialog.setCancelable(cancelable);
        }
    }
}
