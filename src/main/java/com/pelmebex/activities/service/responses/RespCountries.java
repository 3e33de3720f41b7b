package com.pelmebex.activities.service.responses;

import com.google.gson.annotations.SerializedName;
import com.pelmebex.activities.models.ModelContinent;

import java.util.ArrayList;

/**
 * Countries response
 */
public class RespCountries extends RespBase {

    /**
     * Read from the capitalised "Code" key. A key with other casing leaves it at 0.
     */
    @SerializedName("Code")
    private int code;
    /**
     * Null when the response has no continents key.
     */
    private ArrayList<ModelContinent> continents;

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
     * Get continents array list
     *
     * @return the array list
     */
    public ArrayList<ModelContinent> getContinents() {
        return continents;
    }

    /**
     * Sets continents
     *
     * @param modelContinents the model continents
     */
    public void setContinents(ArrayList<ModelContinent> modelContinents) {
        this.continents = modelContinents;
    }
}
