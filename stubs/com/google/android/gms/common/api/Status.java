// Stand-in for Google Play services (com.google.android.gms.common.api.Status).
package com.google.android.gms.common.api;

/**
 * Carries no resolution intent, unlike Play services' Status.
 */
public class Status implements Result {

    public static final Status SUCCESS = new Status(0, null);

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
