/*
 * Orders filter values by name, ignoring case, so "blue" sorts before "Red", and names that differ
 * only in case compare as equal.
 */
package com.pelmebex.activities.utils.sort;

import com.pelmebex.activities.models.ModelListClothing;

import java.util.Comparator;

public class FilterValuesSort implements Comparator<ModelListClothing.Level.Filter.FilterValues> {

    @Override
    public int compare(ModelListClothing.Level.Filter.FilterValues m1, ModelListClothing.Level.Filter.FilterValues m2) {
        return m1.getName().compareToIgnoreCase(m2.getName());
    }
}
