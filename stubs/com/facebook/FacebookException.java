// Stand-in for the Facebook SDK (com.facebook.FacebookException); the served SDK pulls a newer
// support library than the app's.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
