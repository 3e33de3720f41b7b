package com.pelmebex.activities.service.rest;

/**
 * Librería para conexiones web
 **/
public interface ParserImplementation<T> {
    /**
     * Gets the body as JSON text, even for XML responses; returning null counts as failure.
     */
    T parse(String response);
}
