/*
 * Shows a message over an optional blurred capture of another view and closes itself after a delay
 * read from resources. onCreate reads the message and fills the view with the button row and
 * divider hidden. It then starts a one-shot CountDownTimer whose onFinish closes the activity.
 * Back presses are ignored, so the timer is what closes it.
 */
package com.pelmebex.activities.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.activities.R;

import jp.wasabeef.blurry.Blurry;

/**
 * Dialog just with a message, closed automatically after a configured time
 */

public class ActivityDialogAutomatic extends ActivityBase {
    private static final String TAG = ActivityDialogAutomatic.class.getSimpleName();

    /**
     * Defaults to 2000 ms. It is static and overwritten from the
     * activity_dialog_automatic_time_to_close resource on every onCreate, so the resource value is
     * the one the timer uses.
     */
    private static int TIME_TO_CLOSE = 2000;        // ms

    private String mMessage;

    private TextView mTextViewMessage;
    private LinearLayout mLayoutButtons;

    private ImageView mImageBackgroundBlur;
    /**
     * Static source view for the blur; it is only read here, and nothing is blurred while it is
     * null.
     */
    protected static View mViewBackgroundBlur;

    private View mViewLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_automatic);

        Log.d(TAG, ">> onCreate <<");

        TIME_TO_CLOSE = getResources().getInteger(R.integer.activity_dialog_automatic_time_to_close);

        // Obtain things to show
        if (getIntent() != null && getIntent().getExtras() != null) {
            mMessage = getIntent().getExtras().getString("extraMessage");
        }

        // Message
        if (mMessage == null || mMessage.equals("")) {
            // finish() does not stop onCreate; the views are still filled and the timer is still
            // started.
            finish();
        }

        getViews();
        fillView();
        startCountDown();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Inherited methos
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected String getPageType() {
        return null;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Init View / Fill view
    ///////////////////////////////////////////////////////////////////////////

    private void getViews() {
        mTextViewMessage = (TextView) findViewById(R.id.dialog_layout_textview);
        mLayoutButtons = (LinearLayout) findViewById(R.id.dialog_layout_buttons);
        mViewLine = findViewById(R.id.dialog_line);
        mImageBackgroundBlur = (ImageView) findViewById(R.id.dialog_automatic_image);
    }

    private void fillView() {
        Log.d(TAG, ">> fillView <<");
        showMessage();

        // Buttons
        mLayoutButtons.setVisibility(View.GONE);
        // The button row and its divider are hidden because this dialog closes on its timer.
        mViewLine.setVisibility(View.GONE);

        // Blurry Background
        if (mViewBackgroundBlur != null && mImageBackgroundBlur != null) {
            // Blurry captures the current look of mViewBackgroundBlur, blurs it with the given
            // radius and sampling, tints it, and animates the result into the image over the
            // blur_duration resource.
            Blurry.with(this)
                    .animate(getResources().getInteger(R.integer.blur_duration))
                    .radius(25)
                    .sampling(5)
                    .color(Color.argb(23, 23, 23, 23))
                    .capture(mViewBackgroundBlur)
                    .into(mImageBackgroundBlur);
        }
    }

    private void showMessage() {
        if (mMessage != null) {
            mTextViewMessage.setText(mMessage);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Count down hide dialog
    ///////////////////////////////////////////////////////////////////////////

    private void startCountDown() {
        Log.d(TAG, ">> startCountDown <<");
        // The interval equals the total time, so onTick does nothing and only onFinish matters; it
        // closes the activity TIME_TO_CLOSE ms after start.
        CountDownTimer timer = new CountDownTimer(TIME_TO_CLOSE, TIME_TO_CLOSE) {

            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                finish();
            }
        };
        timer.start();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Disable back button
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onBackPressed() {
        // Disabled
    }

}
