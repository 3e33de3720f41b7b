/*
 * Holds one product image URL and its first-image flag. getContent returns the URL as stored,
 * while getContentCorrectDensity works out the URL to load for the given Context through
 * ModelUtils.
 */
package com.pelmebex.activities.models;

import android.content.Context;

import com.pelmebex.activities.utils.ModelUtils;

import java.io.Serializable;

/**
 * One product image, mapped with Gson from {"content":url,"first":"S"|..}. "S" marks the first one.
 */
public class ModelImageProduct implements Serializable {

    private String content;
    private String first;

    public String getContent() {
        return content;
    }

    public String getContentCorrectDensity(Context context) {
        return ModelUtils.imageUrlCorrectDensity(content, context);
    }

    public String getFirst() {
        return first;
    }
}
