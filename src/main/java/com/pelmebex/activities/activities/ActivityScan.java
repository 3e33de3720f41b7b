/*
 * Shows a live camera preview in the layout's frame, starting it on resume and releasing it on
 * pause, so the camera is held only while the screen is in front.
 */
package com.pelmebex.activities.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.pelmebex.activities.R;
import com.pelmebex.activities.widgets.CameraPreview;

/**
 * Scan screen opened after the scan tutorial: shows the camera preview full screen.
 */
public class ActivityScan extends ActivityBase {

    private CameraPreview mCameraPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        // The preview view is built in code, not from the layout, and added to the frame; onResume
        // later starts it.
        mCameraPreview = new CameraPreview(this, null);
        ((FrameLayout) findViewById(R.id.activity_scan_preview)).addView(mCameraPreview);
    }

    @Override
    protected void initActionBar() {
        setDisplayHomeAsUpEnabled(true);
        super.initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraPreview.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera for other apps and for the barcode scanner.
        mCameraPreview.releaseCamera();
    }

    /**
     * Page type and name returned through ActivityBase's overridable hooks.
     */
    @Override
    protected String getPageType() {
        return "otros";
    }

    @Override
    protected String getPageName() {
        return "Scan&Shop";
    }
}
