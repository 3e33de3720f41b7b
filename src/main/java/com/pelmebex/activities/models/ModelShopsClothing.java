/*
 * Holds one store locator reply for a product: a result code and message, the product details as
 * text, and the list of stores. code is an int, so it reads 0 until setCode runs. shops stays null
 * until setShops runs, so callers of getShops must handle null as well as an empty list.
 */
package com.pelmebex.activities.models;

import java.util.ArrayList;

/**
 * The stores that stock one product, read from the store locator's XML reply.
 */
public class ModelShopsClothing {

    private int code;
    private String message;
    private String ref;
    private String image;
    private String pvp;
    private String desc;
    private String online;
    private String stock;
    /**
     * getShops returns this list itself, not a copy.
     */
    private ArrayList<ModelShopClothing> shops;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPvp(String pvp) {
        this.pvp = pvp;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public ArrayList<ModelShopClothing> getShops() {
        return shops;
    }

    public void setShops(ArrayList<ModelShopClothing> shops) {
        this.shops = shops;
    }
}
