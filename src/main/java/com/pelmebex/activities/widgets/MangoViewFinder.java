/*
 * A viewfinder that takes an optional mask colour from XML, and always draws with no border stroke
 * and no forced square frame.
 */
package com.pelmebex.activities.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.pelmebex.activities.R;

import me.dm7.barcodescanner.core.ViewFinderView;

public class MangoViewFinder extends ViewFinderView {

    public MangoViewFinder(Context context) {
        this(context, null);
    }

    public MangoViewFinder(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MangoViewFinder);

        int maskColor = ta.getColor(R.styleable.MangoViewFinder_finderMaskColor, -1);
        // -1 is the not-set value, so a colour of -1, which is opaque white as an ARGB int, also
        // keeps the default mask.
        if(-1 != maskColor) {
            setMaskColor(maskColor);
        }

        setBorderStrokeWidth(0);
        setSquareViewFinder(false);

        ta.recycle();
    }
}
