/*
 * Holds a continent name and its countries. Being Serializable, a continent with countries can
 * only be written if ModelCountry is serializable too.
 */
package com.pelmebex.activities.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelContinent implements Serializable {

    private String name;
    private ArrayList<ModelCountry> countries;

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ModelCountry> getCountries() {
        return countries;
    }

    public void setCountries(ArrayList<ModelCountry> countries) {
        this.countries = countries;
    }
}
