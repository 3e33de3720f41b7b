/*
 * A Sugar ORM record for an outfit: its id, colour id, total and image, all held as strings, plus
 * a list of ModelClothing items. It has only getters and setters, so anything that fills or uses
 * these values does so from outside the class.
 */
package com.pelmebex.activities.models;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelCompleteLook extends SugarRecord implements Serializable {

    private String idOutfit;
    private String idColor;
    private String total;
    private String image;
    private ArrayList<ModelClothing> items;

    public String getIdOutfit() {
        return idOutfit;
    }

    public void setIdOutfit(String idOutfit) {
        this.idOutfit = idOutfit;
    }

    public String getIdColor() {
        return idColor;
    }

    public void setIdColor(String idColor) {
        this.idColor = idColor;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<ModelClothing> getItems() {
        return items;
    }

    public void setItems(ArrayList<ModelClothing> items) {
        this.items = items;
    }
}
