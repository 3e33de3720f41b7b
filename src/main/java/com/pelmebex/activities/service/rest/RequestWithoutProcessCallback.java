package com.pelmebex.activities.service.rest;

/**
 * Librería para conexiones web
 **/
public interface RequestWithoutProcessCallback {
    void onSuccess(String response);
    /**
     * Called with an empty string when no message is available.
     */
    void onError(String error);
}
