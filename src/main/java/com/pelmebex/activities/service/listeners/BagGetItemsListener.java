package com.pelmebex.activities.service.listeners;

import com.pelmebex.activities.models.ModelClothing;

import java.util.ArrayList;

/**
 * Listener interface to receive the bag items result
 */
public interface BagGetItemsListener extends BaseListener {

    /**
     * Success
     *
     * @param bagList list of products
     */
    void onSuccess(ArrayList<ModelClothing> bagList);

}
