package com.pelmebex.activities.service.rest;

/**
 * Librería para conexiones web
 **/
public interface StatusCallback {
    /**
     * Paired with endRequest; neither runs when the URL cannot be built.
     */
    void initRequest();
    void endRequest();
}
