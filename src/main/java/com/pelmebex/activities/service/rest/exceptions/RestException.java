/*
 * Checked exception, so callers must catch or declare it. The two-argument constructor keeps the
 * underlying cause.
 */
package com.pelmebex.activities.service.rest.exceptions;

/**
 * Base of the request helper's checked exceptions.
 */
public class RestException extends Exception {

    public RestException(String message) {
        super(message);
    }

    public RestException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
