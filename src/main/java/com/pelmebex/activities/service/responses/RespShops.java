package com.pelmebex.activities.service.responses;

import com.google.gson.annotations.SerializedName;
import com.pelmebex.activities.models.ModelShop;

import java.util.ArrayList;

/**
 * Shops response
 */
public class RespShops extends RespBase {

    /**
     * Both keys are capitalised, "Code" and "Shop". Other casing leaves code at 0 and shops null.
     */
    @SerializedName("Code")
    private int code;
    @SerializedName("Shop")
    private ArrayList<ModelShop> shops;

    /**
     * Gets code
     *
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * Sets code
     *
     * @param code the code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Get shops array list
     *
     * @return the array list
     */
    public ArrayList<ModelShop> getShops() {
        return shops;
    }

    /**
     * Sets shops
     *
     * @param modelShops the shops
     */
    public void setShops(ArrayList<ModelShop> modelShops) {
        this.shops = modelShops;
    }
}
