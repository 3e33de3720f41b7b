// Stand-in for InQBarna iqlocation (com.inqbarna.iqlocation.LocationPermissionRequestDelegate):
// the location permission, then Android's location settings for the requests to be satisfied.
package com.inqbarna.iqlocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.location.LocationRequest;

import java.util.Collections;
import java.util.List;

public class LocationPermissionRequestDelegate extends PermissionRequestDelegate {

    protected static final int REQUEST_LOCATION_SETTINGS = 0x1a2;

    private final Options mOptions;
    private boolean mStarted;
    private boolean mSettingsShown;
    /** An answer that came while stopped, given at the next onStart. */
    private Boolean mUndelivered;

    public LocationPermissionRequestDelegate(Activity activity, PermissionDelegateCallbacks callbacks, Options options,
                                             Bundle savedState) {
        super(activity, callbacks, savedState);
        mOptions = options;
    }

    /** Unless disableCheckAllways was set, the permission is checked on every start. */
    public void onStart() {
        mStarted = true;
        if (mUndelivered != null) {
            deliver(mUndelivered);
        } else if (mOptions.mCheckAlways) {
            checkLocationPermission();
        }
    }

    public void onStop() {
        mStarted = false;
    }

    public void checkLocationPermission() {
        checkPermissionsAll(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    /** Fine or coarse location is enough. */
    @Override
    protected boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPermissionsGranted() {
        if (settingsSatisfied()) {
            deliver(true);
        } else if (!mSettingsShown) {
            mSettingsShown = true;
            mActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
        }
    }

    @Override
    protected void onPermissionsDenied() {
        deliver(false);
    }

    /** Returns whether the result came from the location settings this delegate opened. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOCATION_SETTINGS) {
            return false;
        }
        mSettingsShown = false;
        deliver(settingsSatisfied());
        return true;
    }

    /** High accuracy needs GPS; other requests, except no-power ones, need GPS or network. */
    private boolean settingsSatisfied() {
        LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        for (LocationRequest request : mOptions.mRequests) {
            int priority = request.getPriority();
            if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? !gps
                    : priority != LocationRequest.PRIORITY_NO_POWER && !gps && !network) {
                return false;
            }
        }
        return true;
    }

    private void deliver(boolean granted) {
        if (!mStarted) {
            mUndelivered = granted;
            return;
        }
        mUndelivered = null;
        if (granted) {
            mCallbacks.onPermissionGranted();
        } else {
            mCallbacks.onPermissionDenied();
        }
    }

    public static class Options {

        final List<LocationRequest> mRequests;
        final boolean mCheckAlways;

        Options(List<LocationRequest> requests, boolean checkAlways) {
            mRequests = requests;
            mCheckAlways = checkAlways;
        }

        public static class Builder {

            private List<LocationRequest> mRequests = Collections.emptyList();
            private boolean mCheckAlways = true;

            public Builder satisfyRequests(List<LocationRequest> requests) {
                mRequests = requests;
                return this;
            }

            public Builder disableCheckAllways() {
                mCheckAlways = false;
                return this;
            }

            public Options build() {
                return new Options(mRequests, mCheckAlways);
            }
        }
    }
}
