/*
 * Holds a catalog's components and images, both null until their setters are called. isTypeVideo
 * decides the catalog's kind from the first component alone.
 */
package com.pelmebex.activities.models;

import java.util.ArrayList;

public class ModelCatalog {
    private ArrayList<ModelCatalogComponent> components;
    private ArrayList<ModelCatalogImage> images;

    public ArrayList<ModelCatalogComponent> getComponents() {
        return components;
    }

    public void setComponents(ArrayList<ModelCatalogComponent> components) {
        this.components = components;
    }

    public ArrayList<ModelCatalogImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<ModelCatalogImage> images) {
        this.images = images;
    }

    /**
     * True only when the first component's target contains "video" anywhere, with case mattering,
     * so "VIDEO" gives false. Later components are never looked at, and a null or empty list gives
     * false.
     */
    public boolean isTypeVideo() {
        boolean isVideo = false;
        if (getComponents() != null && getComponents().size() > 0) {
            ModelCatalogComponent component = getComponents().get(0);
            if (component.getTarget() != null && component.getTarget().contains("video")) {
                isVideo = true;
            }
        }
        return isVideo;
    }

}
