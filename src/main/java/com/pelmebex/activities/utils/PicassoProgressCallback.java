/*
 * Picasso load callback that hides the given progress bar, if there is one, whether the image
 * loaded or failed. Subclasses add their own success or error handling on top.
 */
package com.pelmebex.activities.utils;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

public class PicassoProgressCallback implements Callback {

    private ProgressBar progressBar;

    public PicassoProgressCallback(ProgressBar progressBar){
        this.progressBar = progressBar;
    }

    @Override
    public void onSuccess() {
        hideProgress();
    }

    @Override
    public void onError() {
        hideProgress();
    }

    private void hideProgress(){
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
