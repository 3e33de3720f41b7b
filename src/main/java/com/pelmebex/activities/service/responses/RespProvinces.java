package com.pelmebex.activities.service.responses;

import com.google.gson.annotations.SerializedName;
import com.pelmebex.activities.models.ModelProvince;

import java.util.ArrayList;

/**
 * Provinces response
 */
public class RespProvinces extends RespBase {

    /**
     * All data comes from the nested "pais" object. When it is absent, all three getters return
     * null instead of throwing.
     */
    @SerializedName("pais")
    private Country country;

    /**
     * Gets name
     *
     * @return the name
     */
    public String getName() {
        return country != null ? country.getName() : null;
    }

    /**
     * Gets code
     *
     * @return the code
     */
    public String getCode() {
        return country != null ? country.getCode() : null;
    }

    /**
     * Get provinces array list
     *
     * @return the array list
     */
    public ArrayList<ModelProvince> getProvinces() {
        return country != null ? country.getProvinces() : null;
    }

    /**
     * Info about country
     */
    private class Country {

        private String name;
        private String code;

        /**
         * Provinces come from the "provincia" key, while name and code use their field names as
         * keys.
         */
        @SerializedName("provincia")
        private ArrayList<ModelProvince> provinces;

        /**
         * Gets name
         *
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * Gets code
         *
         * @return the code
         */
        public String getCode() {
            return code;
        }

        /**
         * Gets provinces
         *
         * @return the provinces
         */
        public ArrayList<ModelProvince> getProvinces() {
            return provinces;
        }
    }
}
