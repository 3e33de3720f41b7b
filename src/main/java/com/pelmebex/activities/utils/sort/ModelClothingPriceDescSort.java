/*
 * Orders clothing by getPvpFinal() from highest to lowest, the reverse of the ascending
 * comparator; for example, 25 against 10 gives -1, and equal values give 0.
 */
package com.pelmebex.activities.utils.sort;

import com.pelmebex.activities.models.ModelClothing;

import java.util.Comparator;

public class ModelClothingPriceDescSort implements Comparator<ModelClothing> {

    @Override
    public int compare(ModelClothing m1, ModelClothing m2) {

        return m1.getPvpFinal() > m2.getPvpFinal() ? -1 : m1.getPvpFinal() < m2.getPvpFinal() ? 1 : 0;
    }
}
