/*
 * Extends the progress-hiding image callback so that a failed load also shows the empty-state text
 * view, filled with a localized "no image" string from the application's string manager; a
 * successful load only hides the progress bar.
 */
package com.pelmebex.activities.utils;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.R;

public class ImageItemPicassoProgressCallback extends PicassoProgressCallback {

    private TextView mTextViewEmpty;
    private Context mContext;

    public ImageItemPicassoProgressCallback(ProgressBar progressBar, TextView textViewEmpty, Context context) {
        super(progressBar);
        this.mTextViewEmpty = textViewEmpty;
        this.mContext = context;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
    }

    @Override
    public void onError() {
        super.onError();
        // Unlike the progress bar, the text view is not null-checked, so it must be supplied.
        mTextViewEmpty.setVisibility(View.VISIBLE);
        mTextViewEmpty.setText(MangoApplication.mangoSystem(mContext).stringManager().getText(R.id.common_alertnoimage));
    }
}
