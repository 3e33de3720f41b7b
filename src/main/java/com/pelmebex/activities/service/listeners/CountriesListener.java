package com.pelmebex.activities.service.listeners;

import com.pelmebex.activities.models.ModelContinent;

import java.util.ArrayList;

/**
 * Listener interface to receive the countries result
 */
public interface CountriesListener extends BaseListener {

    /**
     * Success
     *
     * @param list continents list
     */
    void onSuccess(ArrayList<ModelContinent> list);
}
