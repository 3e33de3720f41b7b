/*
 * Read-only province entry. code is a primitive int, so it reads 0, not null, when never filled.
 */
package com.pelmebex.activities.models;

import java.io.Serializable;

/**
 * One province, mapped with Gson from {"code":int,"description":..}.
 */
public class ModelProvince implements Serializable {

    private int code;
    private String description;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
