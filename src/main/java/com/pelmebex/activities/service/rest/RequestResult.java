package com.pelmebex.activities.service.rest;

/**
 * Librería para conexiones web
 **/
public class RequestResult<T> {
    /**
     * Null on failure; errorMessage then gives the reason, possibly null.
     */
    public T response;
    public String errorMessage;
}
