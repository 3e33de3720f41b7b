package com.pelmebex.activities.service.listeners;

import com.pelmebex.activities.models.ModelShopsClothing;

/**
 * Listener interface to receive the shops clothing result
 */
public interface ShopsClothingListener extends BaseListener {

    /**
     * Success
     *
     * @param modelShopsClothing model shops clothing
     */
    void onSuccess(ModelShopsClothing modelShopsClothing);
}
