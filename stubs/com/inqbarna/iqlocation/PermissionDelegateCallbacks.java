// Stand-in for InQBarna iqlocation (com.inqbarna.iqlocation.PermissionDelegateCallbacks), which
// can't be had here.
package com.inqbarna.iqlocation;

import android.content.DialogInterface;

public interface PermissionDelegateCallbacks {

    /** Explains why the permissions are needed; accept asks for them, deny gives up. */
    void showRequestPermissionsDialog(DialogInterface.OnClickListener accept, DialogInterface.OnClickListener deny);

    void onPermissionGranted();

    void onPermissionDenied();
}
