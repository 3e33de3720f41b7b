/*
 * Contract for an environment that may need setup through an Activity, consumes that activity's
 * result, and supplies four non-null service base URLs.
 */
package com.pelmebex.activities.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

public interface Environment {

    boolean requiresSetup();
    void startConfiguration(Activity context);
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    @NonNull
    String getMangoBaseUrl();

    @NonNull
    String getCmsBaseUrl();

    @NonNull
    String getLoginBaseUrl();

    @NonNull
    String getSysBaseUrl();
}
