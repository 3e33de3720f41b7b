package com.pelmebex.activities.service.listeners;

import com.pelmebex.activities.models.ModelTile;

import java.util.ArrayList;

/**
 * Listener interface to receive the home result
 */
public interface HomeListener extends BaseListener {

    /**
     * Success
     *
     * @param list list of tiles
     */
    void onSuccess(ArrayList<ModelTile> list);
}
