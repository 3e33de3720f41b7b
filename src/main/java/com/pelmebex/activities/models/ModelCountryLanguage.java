/*
 * A plain Serializable value holding a country name, a numeric code and two language strings;
 * getCompleteName builds a display label from the name and languageRealCode.
 */
package com.pelmebex.activities.models;

import java.io.Serializable;
import java.util.Locale;

public class ModelCountryLanguage implements Serializable {

    private String name;
    private int code;
    private String language;
    private String languageRealCode;

    public ModelCountryLanguage(String name, int code, String language, String languageRealCode) {
        this.name = name;
        this.code = code;
        this.language = language;
        this.languageRealCode = languageRealCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageRealCode() {
        return languageRealCode;
    }

    public void setLanguageRealCode(String languageRealCode) {
        this.languageRealCode = languageRealCode;
    }

    /**
     * Joins the upper-cased name, " - " and the language's name written in that language itself,
     * also upper-cased. For name "spain" and code "es" the result is "SPAIN - ESPAÑOL". The
     * separator is always added, so two nulls give " - ".
     */
    public String getCompleteName() {
        String completeName = "";
        if (name != null) {
            completeName += name.toUpperCase();
        }
        completeName += " - ";
        if (languageRealCode != null) {
            Locale locale =  new Locale(languageRealCode);
            completeName += locale.getDisplayLanguage(locale).toUpperCase();
        }
        return completeName;
    }
}
