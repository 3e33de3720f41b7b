// Stand-in for InQBarna iqlocation (com.inqbarna.iqlocation.PermissionRequestDelegate): asks for
// runtime permissions through ActivityCompat and reports the answer to the callbacks.
package com.inqbarna.iqlocation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

public class PermissionRequestDelegate {

    protected static final int REQUEST_PERMISSIONS = 0x1a1;
    private static final String STATE_PENDING = "iqlocation.pendingPermissions";

    protected final Activity mActivity;
    protected final PermissionDelegateCallbacks mCallbacks;
    /** Permissions asked for whose answer has not come yet (kept across recreation). */
    private String[] mPending;

    public PermissionRequestDelegate(Activity activity, PermissionDelegateCallbacks callbacks, Bundle savedState) {
        mActivity = activity;
        mCallbacks = callbacks;
        if (savedState != null) {
            mPending = savedState.getStringArray(STATE_PENDING);
        }
    }

    public void onSaveState(Bundle outState) {
        outState.putStringArray(STATE_PENDING, mPending);
    }

    public void checkPermissionsAll(final String[] permissions) {
        if (isGranted(permissions)) {
            onPermissionsGranted();
            return;
        }
        if (mPending != null) {
            return;
        }
        boolean explain = false;
        for (String permission : permissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
        }
        if (explain) {
            mCallbacks.showRequestPermissionsDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    request(permissions);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPermissionsDenied();
                }
            });
        } else {
            request(permissions);
        }
    }

    private void request(String[] permissions) {
        mPending = permissions;
        ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_PERMISSIONS);
    }

    /** Returns whether the result answered this delegate's request. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return false;
        }
        mPending = null;
        if (isGranted(permissions)) {
            onPermissionsGranted();
        } else {
            onPermissionsDenied();
        }
        return true;
    }

    /** All of them, by default. */
    protected boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return permissions.length > 0;
    }

    protected void onPermissionsGranted() {
        mCallbacks.onPermissionGranted();
    }

    protected void onPermissionsDenied() {
        mCallbacks.onPermissionDenied();
    }
}
