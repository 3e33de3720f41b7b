package com.pelmebex.activities.service.listeners;

/**
 * Base listener interface
 */
public interface BaseListener {
    /**
     * Error
     */
    void onError(int error, String header);
}
