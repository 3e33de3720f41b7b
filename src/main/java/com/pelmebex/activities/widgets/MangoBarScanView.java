/*
 * A ZBar scanner view that can swap in a custom viewfinder. A layout resource given through the
 * viewFinderLayout attribute is inflated in place of the default finder.
 */
package com.pelmebex.activities.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.pelmebex.activities.R;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class MangoBarScanView extends ZBarScannerView {

    private int mResourceId;

    public MangoBarScanView(Context context) {
        this(context, null);
    }

    public MangoBarScanView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray ta = context.obtainStyledAttributes(attributeSet,
                R.styleable.MangoBarScanView);
        // 0 means none was given.
        mResourceId = ta.getResourceId(R.styleable.MangoBarScanView_viewFinderLayout, 0);
        ta.recycle();
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        if (mResourceId != 0) {
            // The layout's root must implement IViewFinder, or the cast throws ClassCastException.
            // It takes layout params from this view but is not attached here.
            return (IViewFinder) LayoutInflater.from(context).inflate(mResourceId, this, false);
        }
        return super.createViewFinderView(context);
    }
}
