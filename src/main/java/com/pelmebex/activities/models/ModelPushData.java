/*
 * Holds the screen that a push notification targets, as a name, a section code and a brand number.
 * The empty constructor leaves name and code null and brand at 0, which is outside the listed
 * brands, until the setters run.
 */
package com.pelmebex.activities.models;

import java.io.Serializable;

/**
 * Screen data of a push: brand (1 she, 2 he, 3 kids, 4 violeta), name and section code.
 */
public class ModelPushData implements Serializable {

    private String name;
    private String code;
    private int brand;

    public ModelPushData() {
    }

    public ModelPushData(String name, String code, int brand) {
        this.name = name;
        this.code = code;
        this.brand = brand;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }
}
