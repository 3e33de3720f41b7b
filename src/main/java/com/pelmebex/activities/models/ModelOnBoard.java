/*
 * Immutable holder for one tutorial page's title, text and image URL, plus an optional finish
 * button text.
 */
package com.pelmebex.activities.models;

import java.io.Serializable;

/**
 * One tutorial page. Only a page built with a finish button text shows the finish button.
 */
public class ModelOnBoard implements Serializable {

    private String title;
    private String text;
    private String imageUrl;
    private String finishButtonText;

    public ModelOnBoard(String title, String text, String imageUrl) {
        // Passes null, so a page built this way answers false from showFinishButton.
        this(title, text, imageUrl, null);
    }

    public ModelOnBoard(String title, String text, String imageUrl, String finishButtonText) {
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.finishButtonText = finishButtonText;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Checks only for null, so an empty string still counts as a finish button text and returns
     * true.
     */
    public boolean showFinishButton() {
        return finishButtonText != null;
    }

    public String getFinishButtonText() {
        return finishButtonText;
    }
}
