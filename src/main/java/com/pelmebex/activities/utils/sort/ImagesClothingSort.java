/*
 * Moves images whose getFirst() value is "S" to the front and treats all other pairs as equal.
 */
package com.pelmebex.activities.utils.sort;

import com.pelmebex.activities.models.ModelImageProduct;

import java.util.Comparator;

public class ImagesClothingSort implements Comparator<ModelImageProduct> {

    @Override
    public int compare(ModelImageProduct m1, ModelImageProduct m2) {

        int result = 0;
        // m1 is checked first: if both are "S" the result is -1, with m1 "X" and m2 "S" it is 1,
        // and with neither it is 0; a null value counts as not "S".
        if (m1.getFirst() != null && m1.getFirst().equals("S")) {
            result = -1;
        } else if (m2.getFirst() != null && m2.getFirst().equals("S")) {
            result = 1;
        }
        return result;
    }
}
