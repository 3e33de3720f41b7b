/*
 * Shows a help web page whose URL comes from the country unit manager, with the analytics client
 * id appended as a query parameter. The WebView has JavaScript, DOM storage, database and
 * geolocation enabled. onCreate checks the user country, finds the view and loads the page, and
 * each onResume sends a help screen view. A geolocation prompt is granted, without being retained,
 * only when the requesting origin matches the help page's scheme, host and port.
 */
package com.pelmebex.activities.activities;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.widgets.ExtendedWebView;
import com.pelmebex.activities.widgets.ExtendedWebViewClient;

public class ActivityHelp extends ActivityBase {

    private final static String TAG = ActivityHelp.class.getSimpleName();

    //Views
    private ExtendedWebView mWebViewHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // finish() only schedules closing, so the remaining setup in onCreate still runs when
        // there is no user country.
        checkForErrors();
        getViews();
        configureWebView();

        getLocals().popupManager().onHelpClick();
    }

    @Override
    protected void initActionBar() {
        setDisplayHomeAsUpEnabled(true);
        setTitle("");
        super.initActionBar();
    }

    private void checkForErrors() {
        if (UserManager.getUserCountry() == null) {
            finish();
        }
    }

    private void getViews() {
        mWebViewHelp = (ExtendedWebView) findViewById(R.id.webview_help);
    }

    private void configureWebView() {

        String url = getLocals().countryUnitManager().getWebViewUrl();
        if (url != null) {
            String clietdIdAnalytics = GTMManager.getClientId(this);
            // A null client id is sent as an empty value.
            if (clietdIdAnalytics == null) {
                clietdIdAnalytics = "";
            }

            if (!url.contains("?")) {
                url += "?";
            } else {
                url += "&";
            }
            url += "clientID=" + clietdIdAnalytics;

            Log.d(TAG, "URL: " + url);
        }

        WebViewClient webViewClient = new ExtendedWebViewClient();
        mWebViewHelp.setWebViewClient(webViewClient);
        mWebViewHelp.getSettings().setJavaScriptEnabled(true);
        mWebViewHelp.getSettings().setDomStorageEnabled(true);
        mWebViewHelp.getSettings().setAllowContentAccess(true);
        mWebViewHelp.getSettings().setAllowFileAccess(true);
        mWebViewHelp.getSettings().setAppCacheEnabled(true);
        mWebViewHelp.getSettings().setAllowContentAccess(true);
        mWebViewHelp.getSettings().setGeolocationEnabled(true);
        mWebViewHelp.getSettings().setDatabaseEnabled(true);
        mWebViewHelp.getSettings().setLoadWithOverviewMode(true);
        mWebViewHelp.getSettings().setUseWideViewPort(true);

        // A final copy of the URL, so the anonymous WebChromeClient can capture it.
        final String helpUrl = url;
        mWebViewHelp.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Passing false for retain means the decision is not remembered, so the next
                // request prompts again.
                callback.invoke(origin, isSameOrigin(origin, helpUrl), false);
            }
        });

        mWebViewHelp.loadUrl(url);
    }

    private static boolean isSameOrigin(String origin, String url) {
        if (origin == null || url == null) {
            return false;
        }
        Uri originUri = Uri.parse(origin);
        Uri pageUri = Uri.parse(url);
        return originUri.getScheme() != null && originUri.getScheme().equalsIgnoreCase(pageUri.getScheme())
                && originUri.getHost() != null && originUri.getHost().equalsIgnoreCase(pageUri.getHost())
                && originUri.getPort() == pageUri.getPort();
    }

    private void sendScreenTracking() {
        GTMManager.sendScreenView(this, "help", getPageType());
    }

    @Override
    protected String getPageType() {
        return "ayuda";
    }

    @Override
    protected String getPageName() {
        return "help";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen sends another screen view.
        sendScreenTracking();
    }
}
