package com.pelmebex.activities.service.listeners;

import com.pelmebex.activities.models.ModelShop;

import java.util.ArrayList;

/**
 * Listener interface to receive the shops result
 */
public interface ShopsListener extends BaseListener {

    /**
     * Success
     *
     * @param shopsList shops list
     */
    void onSuccess(ArrayList<ModelShop> shopsList);
}
