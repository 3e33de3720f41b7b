/*
 * Shop record extended with a shop number and a list of colors, each color holding its available
 * sizes; both lists start empty rather than null.
 */
package com.pelmebex.activities.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelShopClothing extends ModelShop implements Serializable {

    /**
     * Non-static inner class, so each color entry keeps a reference to the enclosing shop.
     */
    public class ModelShopClothingColor implements Serializable {
        public String color;
        public ArrayList<String> sizes = new ArrayList<>();
    }

    private int numShop;
    private ArrayList<ModelShopClothingColor> colors = new ArrayList<>();

    public int getNumShop() {
        return numShop;
    }

    public void setNumShop(int numShop) {
        this.numShop = numShop;
    }

    public ArrayList<ModelShopClothingColor> getColors() {
        return colors;
    }

    public void setColors(ArrayList<ModelShopClothingColor> colors) {
        this.colors = colors;
    }
}
