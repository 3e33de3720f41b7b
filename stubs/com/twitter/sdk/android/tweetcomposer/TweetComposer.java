// Stand-in for the Twitter Kit tweet composer (com.twitter.sdk.android.tweetcomposer.TweetComposer),
// which can't be had here: the tweet goes out as a plain ACTION_SEND share.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    public static class Builder {

        private final Context mContext;
        private String mText;
        private URL mUrl;
        private Uri mImageUri;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            mImageUri = imageUri;
            return this;
        }

        /** The text and the URL (space separated) as EXTRA_TEXT, the image as EXTRA_STREAM. */
        public Intent createIntent() {
            String text = mText == null ? "" : mText;
            if (mUrl != null) {
                text = text.isEmpty() ? mUrl.toString() : text + " " + mUrl;
            }
            Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text);
            if (mImageUri != null) {
                intent.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, mImageUri);
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }
    }
}
