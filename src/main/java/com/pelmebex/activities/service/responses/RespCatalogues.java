package com.pelmebex.activities.service.responses;

import com.pelmebex.activities.models.ModelCatalog;

import java.util.ArrayList;

/**
 * Catalogues response
 */
public class RespCatalogues extends RespBase {

    /**
     * Null unless it is set or filled; callers should check before iterating.
     */
    private ArrayList<ModelCatalog> slide2;

    /**
     * Get slide 2 array list.
     *
     * @return the array list
     */
    public ArrayList<ModelCatalog> getSlide2() {
        return slide2;
    }

    /**
     * Sets slide 2.
     *
     * @param slide2 the slide 2
     */
    public void setSlide2(ArrayList<ModelCatalog> slide2) {
        this.slide2 = slide2;
    }
}
