package com.pelmebex.activities.activities;

import android.content.Intent;

import com.pelmebex.activities.Constants;
import com.pelmebex.activities.managers.BagManager;
import com.pelmebex.activities.widgets.ExtendedWebViewClient;

import timber.log.Timber;

public class ActivityCheckout extends ActivityWebView {

    private static final String TAG = ActivityCheckout.class.getSimpleName();

    /**
     * Flag que se pone a true en "ExtendedWebViewClient"
     * Si se detectan las url "done" se pone a true el booleano. Luego en el "onBackPressed" ó
     * "onHomeUpClick" se vacía la bolsa local.
     */
    private boolean cleanBagOnBack = false;

    @Override
    protected void setWebViewClient() {

        Timber.tag(TAG).i("setWebViewClient");

        ExtendedWebViewClient checkoutWebViewClient = new ExtendedWebViewClient();

        checkoutWebViewClient.setOnLoadResourceListener(new ExtendedWebViewClient.OnLoadResourceListener() {
            @Override
            public void checkUrl(String url) {

                Timber.tag(TAG).v("Checking url: " + url);

                // Miro a ver si la url es del dominio de la tienda y está en la lista de "url OK"
                if (url != null && url.contains("shop.example/")) {

                    Timber.tag(TAG).w("Url is Shop Domain: " + url);

                    for(String urlToCheck : Constants.CHECKOUT_URLS_OK) {

                        Timber.tag(TAG).v("-> urlToCheck: " + urlToCheck);

                        if(url.contains(urlToCheck)) {

                            Timber.tag(TAG).d("!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            Timber.tag(TAG).d("-> url.contains(urlToCheck)");
                            Timber.tag(TAG).w("url: " + url + "\n contains \n" + urlToCheck);
                            Timber.tag(TAG).d("!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                            // The flag only ever goes from false to true, so a later page cannot
                            // undo a completed checkout.
                            if (!cleanBagOnBack) {
                                cleanBagOnBack = true;
                            }
                            break;
                        }
                    }

                }

                Timber.tag(TAG).i("Clean bag on back: " + cleanBagOnBack);


            }
        });

        mWebView.setWebViewClient(checkoutWebViewClient);

        Timber.tag(TAG).i("END OF setWebViewClient");
    }

    @Override
    public String getUrl() {

        // Returns an empty string when there are no extras or no "extraUrl".
        if(getIntent() != null && getIntent().getExtras() != null) {
            return getIntent().getExtras().getString("extraUrl", "");
        }


        return "";
    }

    @Override
    protected String getPageType() {
        return "checkout";
    }

    @Override
    protected String getPageName() {
        return "checkout";
    }

    /**
     * The back key and home-up both go through checkBackBag, so the bag is cleared however the
     * user leaves.
     */
    @Override
    public void onBackPressed() {
        Timber.tag(TAG).i("onBackPressed");
        checkBackBag();
    }

    @Override
    protected void onHomeUpClick() {
        Timber.tag(TAG).i("onHomeUpClick");
        checkBackBag();
    }

    private void checkBackBag() {

        Timber.tag(TAG).i("checkBackBag");

        // Only the local bag is emptied, before super.onBackPressed closes the screen.
        // The bag screen behind is brought back with extraShowBag, so it goes back too.
        if(cleanBagOnBack) {
            Timber.tag(TAG).d("cleanBagOnBack!");
            Timber.tag(TAG).d("Deleting bag local...");
            BagManager.deleteAllLocal();

            Timber.tag(TAG).d("Adding EXTRA_GO_HOME to intent...");
            startActivity(new Intent(this, ActivityBag.class).putExtra("extraShowBag", true)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

        super.onBackPressed();

        Timber.tag(TAG).i("END OF checkBackBag");
    }
}
