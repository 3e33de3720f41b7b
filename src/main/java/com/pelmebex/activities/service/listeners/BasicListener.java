package com.pelmebex.activities.service.listeners;

/**
 * Basic listener interfaz
 */
public interface BasicListener extends BaseListener {
    /**
     * Success
     */
    void onSuccess();
}
