package com.pelmebex.activities.service.listeners;

import com.pelmebex.activities.models.ModelClothingDetail;

/**
 * Listener interface to receive the product detail result
 */
public interface DetailProductListener extends BaseListener {

    /**
     * Success
     *
     * @param modelClothingDetail product detail
     */
    void onSuccess(ModelClothingDetail modelClothingDetail);
}
