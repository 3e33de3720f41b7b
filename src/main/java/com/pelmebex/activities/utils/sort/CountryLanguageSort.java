/*
 * Orders ModelCountryLanguage items alphabetically by getCompleteName(), ignoring letter case, so
 * "spain" and "Spain" compare as equal.
 */
package com.pelmebex.activities.utils.sort;

import com.pelmebex.activities.models.ModelCountryLanguage;

import java.util.Comparator;

public class CountryLanguageSort implements Comparator<ModelCountryLanguage>{

    @Override
    public int compare(ModelCountryLanguage m1, ModelCountryLanguage m2) {
        return m1.getCompleteName().compareToIgnoreCase(m2.getCompleteName());
    }
}
