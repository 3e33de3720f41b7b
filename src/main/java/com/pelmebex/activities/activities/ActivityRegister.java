/*
 * Shows the signup page in a web view. onCreate checks that a user country is set, finds the web
 * view, configures it and reports a help click to the popup manager. The page address is built
 * from a template: the placeholder is replaced with the user's language, and the analytics client
 * id is appended as a clientID query parameter. The view is then set up with scripting, storage
 * and location support before the address is loaded.
 */
package com.pelmebex.activities.activities;

import android.os.Bundle;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.widgets.ExtendedWebView;
import com.pelmebex.activities.widgets.ExtendedWebViewClient;

public class ActivityRegister extends ActivityBase {

	private static final String TAG = ActivityRegister.class.getSimpleName();

	private ExtendedWebView mWebViewRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		checkForErrors();
		getViews();
		configureWebView();
        // Called on every creation of this screen, including a recreation.
        getLocals().popupManager().onHelpClick();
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
	protected void initActionBar() {
		super.setDisplayHomeAsUpEnabled(true);
		super.setTitle("");
		super.initActionBar();
	}

	private void checkForErrors() {
		if (UserManager.getUserCountry() == null) {
			finish();
		}
	}

	private void getViews() {
		mWebViewRegister = (ExtendedWebView)findViewById(R.id.webview_register);
	}

	private void configureWebView() {
		String url = "https://shop.example/@IDIOMA@/signup?tab=register";
		String language = UserManager.getUserLanguage(this);
		// The placeholder path segment becomes the language code from UserManager, so a code such
		// as "es" becomes the first path segment.
		url = url.replace("@IDIOMA@", language);
		Log.d(TAG, ">>>> URL: " + url);
		if (url != null) {
			String clietdIdAnalytics = GTMManager.getClientId(this);
			if (clietdIdAnalytics == null) {
				// A missing client id becomes empty, so the query ends in "clientID=" rather than
				// the text "null".
				clietdIdAnalytics = "";
			}
			// The template already contains "?tab=register", so the "&" branch runs and the result
			// ends in "tab=register&clientID=<id>".
			if (!url.contains("?")) {
				url += "?";
			}
			else {
				url += "&";
			}
			url += "clientID="+clietdIdAnalytics;
		}
		mWebViewRegister.setWebViewClient(new ExtendedWebViewClient());
		// Turns on JavaScript and the DOM storage, database and app cache features that the signup
		// page's scripts can use.
		mWebViewRegister.getSettings().setJavaScriptEnabled(true);
		mWebViewRegister.getSettings().setDomStorageEnabled(true);
		mWebViewRegister.getSettings().setAllowContentAccess(true);
		mWebViewRegister.getSettings().setAllowFileAccess(true);
		mWebViewRegister.getSettings().setAppCacheEnabled(true);
		mWebViewRegister.getSettings().setAllowContentAccess(true);
		mWebViewRegister.getSettings().setGeolocationEnabled(true);
		mWebViewRegister.getSettings().setDatabaseEnabled(true);
        // Overview mode together with a wide viewport scales the page to fit the screen width.
        mWebViewRegister.getSettings().setLoadWithOverviewMode(true);
        mWebViewRegister.getSettings().setUseWideViewPort(true);
        mWebViewRegister.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location for the requesting origin without retaining it, so each later
                // request is answered again by this callback without asking the user.
                callback.invoke(origin, true, false);
            }
        });
		// The page loads only after all the settings and clients are in place, so the first load
		// already uses them.
		mWebViewRegister.loadUrl(url);
	}

    private void sendScreenTracking() {
    }

}
