// Stand-in for the Facebook SDK (com.facebook.share.widget.ShareDialog): no Facebook app or login;
// the link goes out through an ACTION_SEND chooser and the result is reported to the callback
// (RESULT_OK is a success, anything else a cancel).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private static final int REQUEST_SHARE = 0xface;

    private final Activity mActivity;
    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        mCallback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_SHARE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Any RESULT_OK is a success with no post id here, while the SDK reads the outcome
                // from the returned data.
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(null));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle())
                .putExtra(Intent.EXTRA_TEXT, content.getContentUrl() == null ? "" : content.getContentUrl().toString());
        try {
            mActivity.startActivityForResult(Intent.createChooser(send, content.getContentTitle()), REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            if (mCallback != null) {
                mCallback.onError(new FacebookException(e.getMessage()));
            }
        }
    }
}
