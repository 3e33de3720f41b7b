package com.pelmebex.activities.service.listeners;

import com.pelmebex.activities.models.ModelListClothing;

/**
 * Listener interface to receive the clothing list result
 */
public interface ListClothingListener extends BaseListener {

    /**
     * Success
     *
     * @param modelListClothing clothing list
     */
    void onSuccess(ModelListClothing modelListClothing);
}
