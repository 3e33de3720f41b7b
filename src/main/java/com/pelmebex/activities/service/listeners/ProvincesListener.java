package com.pelmebex.activities.service.listeners;

import com.pelmebex.activities.models.ModelProvince;

import java.util.ArrayList;

/**
 * Listener interface to receive the provinces result
 */
public interface ProvincesListener extends BaseListener {

    /**
     * Success
     *
     * @param list provinces list
     */
    void onSuccess(ArrayList<ModelProvince> list);
}
