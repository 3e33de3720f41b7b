/*
 * A TextView that applies a custom font through FontManager at construction. All three
 * constructors call init after super, passing the layout attributes, or null when the view is
 * created in code.
 */
package com.pelmebex.activities.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelmebex.activities.managers.FontManager;

public class FontedTextView extends TextView {

    public FontedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public FontedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FontedTextView(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        FontManager.setCustomFont(this, getContext(), attrs);
    }

}
