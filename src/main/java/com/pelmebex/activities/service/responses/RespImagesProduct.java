/*
 * Holds a result code and the image list of one product colour. Both have setters, so the reply
 * can be filled by hand as well as by mapping. getImages returns the stored list itself, or null
 * until it is set.
 */
package com.pelmebex.activities.service.responses;

import com.pelmebex.activities.models.ModelImageProduct;

import java.util.ArrayList;

/**
 * Images of one product colour
 */
public class RespImagesProduct extends RespBase {

    private int code;
    private ArrayList<ModelImageProduct> images;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<ModelImageProduct> getImages() {
        return images;
    }

    public void setImages(ArrayList<ModelImageProduct> images) {
        this.images = images;
    }
}
