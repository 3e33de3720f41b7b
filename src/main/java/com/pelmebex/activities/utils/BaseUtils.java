/*
 * Android UI and device helpers. Instance methods use the Context given at construction and keep
 * two pieces of state: a progress helper fetched lazily from a shared instance, and the message
 * dialog currently tracked. Each show method hides the previous dialog first, so only one of each
 * is tracked at a time. Static helpers build permission dialogs whose buttons are localized
 * through StringsManager, read the tablet flag and connectivity, and test numeric strings.
 */
package com.pelmebex.activities.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.R;
import com.pelmebex.activities.helpers.ProgressDialogHelper;
import com.pelmebex.activities.managers.strings.StringsManager;
import com.pelmebex.activities.widgets.AlertDialogCustom;

public class BaseUtils {

    private static final String TAG = BaseUtils.class.getSimpleName();
	private Context mContext;

	/**
	 * Stays null until a show call or getMessageDialog fetches it, which is why hideProgressDialog
	 * checks for null.
	 */
	private ProgressDialogHelper mProgressDialogHelper;
	private Dialog messageDialog;

	public BaseUtils(Context context) {
		mContext = context;
	}

    public static boolean isTabletEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    public static AlertDialog.Builder defaultLocationPermissionsBuilder(
            Context context, DialogInterface.OnClickListener accept, DialogInterface.OnClickListener deny) {

        StringsManager stringsManager = MangoApplication.mangoSystem(context).stringManager();
        return new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.shops_location_required_title))
                .setMessage(context.getString(R.string.shops_location_required_msg))
                .setPositiveButton(stringsManager.getText(R.id.common_ok), accept)
                .setNegativeButton(stringsManager.getText(R.id.common_cancel), deny);
    }

    public static AlertDialog.Builder defaultCameraPermissionBuilder(
            Context context, DialogInterface.OnClickListener accept, DialogInterface.OnClickListener deny) {

        StringsManager stringsManager = MangoApplication.mangoSystem(context).stringManager();
        return new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.ar_permission_camera_android))
                .setPositiveButton(stringsManager.getText(R.id.common_ok), accept)
                .setNegativeButton(stringsManager.getText(R.id.common_cancel), deny);
    }

    public void showProgressDialog(boolean cancelable) {
        showProgressDialog(cancelable, null);
    }

    public void showProgressDialog(boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        initProgressDialogHelper();
		// Hiding first means a repeated call replaces the progress dialog instead of stacking a
		// second one.
		mProgressDialogHelper.hideProgressDialog();
        mProgressDialogHelper.showProgressDialog(mContext, cancelable, onCancelListener);
	}

    private void initProgressDialogHelper() {
        if (mProgressDialogHelper == null) {
            mProgressDialogHelper = ProgressDialogHelper.getInstance();
        }
    }

    /**
     * Same hide-then-show order as showProgressDialog, but uses the helper's init variant and is
     * never cancelable.
     */
    public void showProgressDialogInit(DialogInterface.OnCancelListener onCancelListener) {
        initProgressDialogHelper();
        mProgressDialogHelper.hideProgressDialog();
        mProgressDialogHelper.showProgressDialogInit(mContext, false, onCancelListener);
    }

	public void hideProgressDialog() {
		if(mProgressDialogHelper != null){
			mProgressDialogHelper.hideProgressDialog();
		}
	}

	public void showMessageDialog(String message, boolean isCancelable) {
		// Dismisses any dialog still showing so that a visible dialog is never orphaned when the
		// field is overwritten.
		hideMessageDialog();
		messageDialog = new AlertDialogCustom(mContext, message);
		messageDialog.setCancelable(isCancelable);
		messageDialog.show();
	}

	public void hideMessageDialog() {
        try {
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.dismiss();
                // Cleared only when the dialog was showing; a dialog dismissed by other means
                // keeps its reference until the next show overwrites it.
                messageDialog = null;
            }
        } catch (Exception exception) {
            Log.e(TAG, "Exception in BaseUtils hideMessageDialog!", exception);
        }
	}

	public void hideKeyboard(EditText iEditText) {
		// A null EditText makes this a no-op; the window token of the given field is what the
		// input method uses to close the keyboard.
		if (iEditText != null) {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(iEditText.getWindowToken(), 0);
		}
	}

    public static boolean isNetworkAvailable(Context iContext) {
        boolean resultCheck = false;
        ConnectivityManager connManager = null;
        NetworkInfo dataInfo = null;

        connManager = (ConnectivityManager) iContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the result is
        // false then, and also when a network exists but is not connected.
        dataInfo = connManager.getActiveNetworkInfo();

        if (dataInfo != null && dataInfo.isConnected()) {
            resultCheck = true;
        }
        return resultCheck;
    }

    public static boolean isNotification(int idScreenNotification) {
        boolean isNotification = true;
        // Only 0 means no notification; any other id, negatives included, counts as one.
        if (idScreenNotification == 0) {
            isNotification = false;
        }
        return isNotification;
    }

    /**
     * True when every character is a valid digit in the radix, with one leading minus allowed; ""
     * and "-" give false. Example: "-12" radix 10 is true, "1-2" is false because '-' after index
     * 0 has digit -1, and "ff" radix 16 is true. Length is not checked, so a string too long for
     * an int still passes, and a null string throws.
     */
    public static boolean isInteger(String str, int radix) {
        boolean isInteger = false;
        if (!str.isEmpty()) {
            for (int i = 0; i < str.length(); i++) {
                // If there is a minus before also is integer
                if (i == 0 && str.charAt(i) == '-') {
                    if (str.length() == 1) {
                        return false;
                    } else {
                        continue;
                    }
                }
                if (Character.digit(str.charAt(i), radix) < 0) {
                    return isInteger;
                }
            }
            isInteger = true;
        }
        return isInteger;
    }

	/**
	 * Returns the helper's ProgressDialog, not messageDialog; the helper is fetched first so the
	 * call itself never hits a null helper.
	 */
	public ProgressDialog getMessageDialog() {
        initProgressDialogHelper();
		return mProgressDialogHelper.getProgressDialog();
	}

}
