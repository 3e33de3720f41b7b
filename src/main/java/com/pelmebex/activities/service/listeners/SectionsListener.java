package com.pelmebex.activities.service.listeners;

import com.pelmebex.activities.models.ModelSection;

import java.util.ArrayList;

/**
 * Listener interface to receive the sections result
 */
public interface SectionsListener extends BaseListener {

    /**
     * Success
     *
     * @param list sections list
     */
    void onSuccess(ArrayList<ModelSection> list);
}
