package com.pelmebex.activities.service.listeners;

/**
 * Listener interface to receive the recover password result
 */
public interface RecoverPasswordListener extends BaseListener {

    /**
     * Success
     *
     * @param message the message
     */
    void onSuccess(String message);
}
