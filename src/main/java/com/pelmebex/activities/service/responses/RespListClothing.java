package com.pelmebex.activities.service.responses;

import com.google.gson.annotations.SerializedName;
import com.pelmebex.activities.models.ModelListClothing;

import org.json.JSONArray;

/**
 * List clothing response
 */
public class RespListClothing extends RespBase {

    private int code;
    /**
     * Gson maps the Spanish keys nombre, nivel and filtros onto these fields.
     */
    @SerializedName("nombre")
    private String name;
    @SerializedName("nivel")
    private ModelListClothing.Level level;
    @SerializedName("filtros")
    private ModelListClothing.Filter filters;
    /**
     * Null until completeParser runs. getListClothing returns it as is.
     */
    private ModelListClothing mResult;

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
     * Gets name
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get level
     *
     * @return the level
     */
    public ModelListClothing.Level getLevel() {
        return level;
    }

    /**
     * Sets level
     *
     * @param level the level
     */
    public void setLevel(ModelListClothing.Level level) {
        this.level = level;
    }

    /**
     * Get filters
     *
     * @return the filters
     */
    public ModelListClothing.Filter getFilters() {
        return filters;
    }

    /**
     * Sets filters
     *
     * @param filters the filters
     */
    public void setFilters(ModelListClothing.Filter filters) {
        this.filters = filters;
    }

    /**
     * Builds the clothing list from the parsed fields and the items array.
     *
     * @param jsonArrayItems the json array items
     */
    public void completeParser(JSONArray jsonArrayItems) {
        // Each call replaces the previous result. Call it after the Gson fields are populated,
        // because name, level and filters are read at call time. The items array is supplied
        // separately rather than parsed into a field.
        this.mResult = new ModelListClothing();
        this.mResult.setName(this.name);
        this.mResult.setLevel(this.level);
        this.mResult.setFilters(this.filters);
        this.mResult.setClothsArray(jsonArrayItems);
    }


    /**
     * Gets list clothing
     *
     * @return the list clothing
     */
    public ModelListClothing getListClothing() {
        return mResult;
    }

}
