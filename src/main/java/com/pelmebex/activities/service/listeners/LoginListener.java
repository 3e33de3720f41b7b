package com.pelmebex.activities.service.listeners;

/**
 * Listener interface to receive the login result
 */
public interface LoginListener extends BaseListener {

    /**
     * Success
     *
     * @param firstName      first name of user
     * @param lastName       last names of user
     * @param continentCodes continents codes
     */
    void onSuccess(String firstName, String lastName, String continentCodes);
}
