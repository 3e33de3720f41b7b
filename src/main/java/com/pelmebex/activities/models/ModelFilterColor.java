/*
 * Read-only holder: with no setters and no constructor arguments, id and url stay null unless
 * filled by reflection, as Gson does.
 */
package com.pelmebex.activities.models;

import java.io.Serializable;

/**
 * One entry of the list's "colores" filter, mapped with Gson from {"id":..,"url":..}.
 */
public class ModelFilterColor implements Serializable {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
