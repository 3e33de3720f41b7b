/*
 * A WebView client that logs page lifecycle events. It shows a shared progress dialog while store
 * pages load and hides it once content becomes visible or loading ends. An optional listener
 * receives every page-start URL, whatever its host.
 */
package com.pelmebex.activities.widgets;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmebex.activities.helpers.ProgressDialogHelper;

import timber.log.Timber;

public class ExtendedWebViewClient extends WebViewClient {

    private static final String TAG = ExtendedWebViewClient.class.getSimpleName();

    /**
     * Null until setOnLoadResourceListener is called; onPageStarted skips the callback while it is
     * null.
     */
    private OnLoadResourceListener onLoadResourceListener;

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        Timber.tag(TAG).i("onPageStarted - url: " + url);

        // Show progress dialog only for pages of our own site
        if (url != null && url.contains("store.example/")) {
            // The match is a plain substring test, so any URL that contains the text anywhere,
            // including in its query, shows the dialog.
            showProgressDialog(view);
        }

        if (onLoadResourceListener != null) {
            onLoadResourceListener.checkUrl(url);
        }

    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);

        Timber.tag(TAG).i("onPageCommitVisible - url: " + url);

        // Hiding here removes the dialog as soon as the first content is drawn. onPageFinished
        // then calls hide again when loading completes.
        hideProgressDialog();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        Timber.tag(TAG).i("onPageFinished - url: " + url);

        hideProgressDialog();
    }

    private void showProgressDialog(WebView webview) {
        Timber.tag(TAG).i("showProgressDialog");
        // The dialog is created with the WebView's context.
        ProgressDialogHelper.getInstance().showProgressDialog(webview.getContext(), true);
    }

    private void hideProgressDialog() {
        Timber.tag(TAG).i("hideProgressDialog");
        ProgressDialogHelper.getInstance().hideProgressDialog();
    }

    public void setOnLoadResourceListener(OnLoadResourceListener onLoadResourceListener) {
        this.onLoadResourceListener = onLoadResourceListener;
    }

    public interface OnLoadResourceListener {
        void checkUrl(String url);
    }
}
