package com.pelmebex.activities.service.listeners;

import com.pelmebex.activities.models.ModelCatalog;

import java.util.ArrayList;

/**
 * Listener interface to receive the catalogues result
 */
public interface CataloguesListener extends BaseListener {

    /**
     * Success
     *
     * @param list list of catalogues
     */
    void onSuccess(ArrayList<ModelCatalog> list);
}
