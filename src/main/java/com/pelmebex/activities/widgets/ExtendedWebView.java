/*
 * Adds nothing to WebView but its two constructors; the one taking an AttributeSet is the one
 * layout inflation calls.
 */
package com.pelmebex.activities.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the help and register screens, inflated from their layouts.
 */
public class ExtendedWebView extends WebView {

    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
