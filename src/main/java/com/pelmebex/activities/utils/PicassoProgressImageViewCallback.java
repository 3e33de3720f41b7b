/*
 * Picasso load callback that hides an optional progress bar on both outcomes and makes the image
 * view visible only on success, so a failed load leaves the view's visibility as it was.
 */
package com.pelmebex.activities.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

public class PicassoProgressImageViewCallback implements Callback {

    private ProgressBar progressBar;
    /**
     * Required: showImageView uses it without a null check.
     */
    private final ImageView imageView;

    public PicassoProgressImageViewCallback(ProgressBar progressBar, ImageView imageView){
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        hideProgress();
        showImageView();
    }

    @Override
    public void onError() {
        hideProgress();
    }

    private void showImageView(){
        this.imageView.setVisibility(View.VISIBLE);
    }

    private void hideProgress(){
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
