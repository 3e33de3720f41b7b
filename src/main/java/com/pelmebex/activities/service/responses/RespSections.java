package com.pelmebex.activities.service.responses;

import com.google.gson.annotations.SerializedName;
import com.pelmebex.activities.models.ModelSection;

import java.util.ArrayList;

/**
 * Sections response
 */
public class RespSections extends RespBase {

    /**
     * Read from a lowercase "code" key and stays 0 when it is missing.
     */
    private int code;
    /**
     * Filled from the "seccion" key; null if that key is absent.
     */
    @SerializedName("seccion")
    private ArrayList<ModelSection> sections;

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
     * Get sections array list
     *
     * @return the array list
     */
    public ArrayList<ModelSection> getSections() {
        return sections;
    }

    /**
     * Sets sections
     *
     * @param modelSections the sections
     */
    public void setSections(ArrayList<ModelSection> modelSections) {
        this.sections = modelSections;
    }
}
