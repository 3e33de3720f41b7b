/*
 * Shows a maintenance screen with a CMS subtitle and answers the base class's maintenance hooks.
 * Entering maintenance does nothing here, while leaving it restarts the app from ActivitySplash in
 * a cleared task. Back navigation goes to ActivitySelectCountry instead of the previous screen.
 */
package com.pelmebex.activities.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelmebex.activities.R;

import timber.log.Timber;

public class ActivityMaintenance extends ActivityBase {

    private static final String TAG = ActivityMaintenance.class.getSimpleName();

    /**
     * Views
     */
    private TextView mSubtitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        getViews();
        fillViews();
    }

    @Override
    protected void enterMaintenanceMode() {
        //No need.
    }

    @Override
    protected void exitMaintenanceMode() {
        Intent intent = new Intent(this, ActivitySplash.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
        // so ActivitySplash starts a fresh stack without a finish() call here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void getViews() {
        mSubtitleTextView = (TextView) findViewById(R.id.maintenance_text_view_subtitle);
    }

    private void fillViews() {
        mSubtitleTextView.setText(getCMSString(R.id.undermaintenance_title0));
    }

    @Override
    protected String getPageType() {
        return "otros";
    }

    @Override
    protected String getPageName() {
        return "maintenance";
    }

    @Override
    public void onBackPressed() {

        Timber.tag(TAG).d("onBackPressed");

        // Bring back to ActivitySelectCountry.
        Intent intent = new Intent(this, ActivitySelectCountry.class);
        // CLEAR_TOP removes the activities above an existing ActivitySelectCountry in the stack.
        // finish() closes this screen in case it was not among them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
