/*
 * Carries a complete look reply and turns it into a ModelCompleteLook. getModelCompleteLook copies
 * the outfit id, colour id, total and image into a new model and passes on the items list itself,
 * so the reply and the model share that list.
 */
package com.pelmebex.activities.service.responses;

import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelCompleteLook;

import java.util.ArrayList;

/**
 * Complete look / total look response, mapped with Gson from the object inside "Response":
 * {code, idOutfit, idColor, total, image, references}. The items are built from "references" by
 * the parser and set afterwards.
 */
public class RespCompleteLook extends RespBase {

    private int code;
    private String idOutfit;
    private String idColor;
    private String total;
    private String image;
    private ArrayList<ModelClothing> items;

    public int getCode() {
        return code;
    }

    public void setItems(ArrayList<ModelClothing> items) {
        this.items = items;
    }

    /**
     * Call this after setItems, because before that the model gets null items. Each call returns a
     * new ModelCompleteLook.
     */
    public ModelCompleteLook getModelCompleteLook() {
        ModelCompleteLook modelCompleteLook = new ModelCompleteLook();
        modelCompleteLook.setIdOutfit(idOutfit);
        modelCompleteLook.setIdColor(idColor);
        modelCompleteLook.setTotal(total);
        modelCompleteLook.setImage(image);
        modelCompleteLook.setItems(items);
        return modelCompleteLook;
    }
}
