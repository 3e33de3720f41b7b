package com.pelmebex.activities.service.listeners;

import com.pelmebex.activities.models.ModelImageProduct;

import java.util.ArrayList;

/**
 * Listener interface to receive the product images result
 */
public interface ImagesProductListener extends BaseListener {

    /**
     * Success
     *
     * @param list images list
     */
    void onSuccess(ArrayList<ModelImageProduct> list);
}
