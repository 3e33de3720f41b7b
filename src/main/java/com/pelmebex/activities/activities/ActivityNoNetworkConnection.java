/*
 * Shows a no-connection screen with a CMS title in upper case and a CMS subtitle. The static
 * sIsShowing flag is set on create and on resume and cleared in onDestroy, and a new instance
 * finishes itself when the flag is already set. This keeps at most one such screen open at a time.
 */
package com.pelmebex.activities.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.pelmebex.activities.R;

public class ActivityNoNetworkConnection extends ActivityBase {

    /**
     * Static, so it is shared by all instances for the life of the process rather than kept per
     * screen.
     */
    private static boolean sIsShowing = false;

    private TextView mTextViewTitle;
    private TextView mTextViewSubTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_network_connection);

        // finish() does not return from onCreate, so a closing duplicate still sets the flag and
        // binds and fills its views.
        if (sIsShowing) {
            finish();
        }
        sIsShowing = true;
        // Get views
        getViews();

        // Fill views
        fillViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        sIsShowing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sIsShowing = false;
    }

    private void getViews() {
        mTextViewTitle = (TextView) findViewById(R.id.no_connection_tv_title);
        mTextViewSubTitle = (TextView) findViewById(R.id.no_connection_tv_subtitle);
    }

    private void fillViews() {

        mTextViewTitle.setText(getCMSString(R.id.common_alerterrornoconnectionviewline1).toUpperCase());
        mTextViewSubTitle.setText(getCMSString(R.id.common_alerterrornoconnectionviewline2));

    }

    /**
     * Activity Base Methods
     */

    @Override
    protected void initActionBar() {
        // Unlike the other screens, this one sets the up arrow and the empty title before calling
        // super.initActionBar.
        setDisplayHomeAsUpEnabled(true);
        setTitle("");
        super.initActionBar();
    }

    @Override
    protected String getPageType() {
        return "otros";
    }

    @Override
    protected String getPageName() {
        return "no network";
    }
}
