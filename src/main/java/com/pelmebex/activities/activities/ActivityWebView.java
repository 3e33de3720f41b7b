/*
 * Base for screens that show one web page: onCreate inflates the web view, optionally clears
 * cookies, installs the client, enables JavaScript, DOM storage and a wide viewport, then loads
 * getUrl() once. Subclasses give the URL and may swap the client.
 */
package com.pelmebex.activities.activities;

import android.os.Bundle;
import android.webkit.CookieManager;

import com.pelmebex.activities.R;
import com.pelmebex.activities.widgets.ExtendedWebView;
import com.pelmebex.activities.widgets.ExtendedWebViewClient;

/**
 * Shows the page of getUrl() in a web view. With "extraLogoutWebView" the web session cookies are
 * dropped first, so no earlier user stays logged in on the page.
 */
public abstract class ActivityWebView extends ActivityBase {

    protected ExtendedWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mWebView = (ExtendedWebView) findViewById(R.id.activity_webview_webview);

        // The extra defaults to false, so cookies are kept unless the caller asks otherwise.
        if (getIntent() != null && getIntent().getBooleanExtra("extraLogoutWebView", false)) {
            CookieManager.getInstance().removeAllCookies(null);
        }

        // The client and settings are applied before loadUrl, so the first load already uses them.
        setWebViewClient();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.loadUrl(getUrl());
    }

    @Override
    protected void initActionBar() {
        setDisplayHomeAsUpEnabled(true);
        setTitle("");
        super.initActionBar();
    }

    /**
     * Hook for subclasses to install their own client; onCreate calls it before the page loads.
     */
    protected void setWebViewClient() {
        mWebView.setWebViewClient(new ExtendedWebViewClient());
    }

    public abstract String getUrl();
}
