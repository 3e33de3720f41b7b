package com.pelmebex.activities.managers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.utils.FontCache;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages the fonts used in the project.
 * <p/>
 * We need to add the new fonts with a new relation ID-FONT in the following.
 */
public class FontManager {

    /**
     * Used when no attribute set is given or the FontFamily attribute is absent.
     */
    private static final int DEFAULT_FONT = FONTS_ID.GOTHAM_LIGHT;

    private class FONTS_NAME {
        public static final String GOTHAM_LIGHT = "fonts/Gotham_Light.ttf";
        public static final String GOTHAM_MEDIUM = "fonts/Gotham_Medium.ttf";
        public static final String GOTHAM_BOOK = "fonts/Gotham_Book.otf";
    }

    public class FONTS_ID {
        public static final int GOTHAM_LIGHT = 1;
        public static final int GOTHAM_MEDIUM = 2;
        public static final int GOTHAM_BOOK = 3;
    }

    /**
     * An ID missing from this map gives a null font name to FontCache.get, so each new FONTS_ID
     * entry needs a matching put here.
     */
    private static final Map<Integer, String> mMapFonts = new HashMap<Integer, String>() {
        {
            put(FONTS_ID.GOTHAM_LIGHT, FONTS_NAME.GOTHAM_LIGHT);
            put(FONTS_ID.GOTHAM_MEDIUM, FONTS_NAME.GOTHAM_MEDIUM);
            put(FONTS_ID.GOTHAM_BOOK, FONTS_NAME.GOTHAM_BOOK);
        }
    };

    /**
     * Method that sets the custom font to the text view
     *
     * @param view
     * @param context
     * @param attrs
     */
    public static void setCustomFont(TextView view, Context context, AttributeSet attrs) {
        if(view != null && context != null) {
            int font_id = DEFAULT_FONT;

            if (attrs != null) {
                // The TypedArray must be recycled after reading, as the next line does.
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontFamily);
                font_id = a.getInteger(R.styleable.FontFamily_fontId, DEFAULT_FONT);
                a.recycle();
            }

            setCustomFont(view, context, font_id);
        }
    }

    /**
     * Method that sets the custom font to the text view
     *
     * @param view
     * @param context
     * @param font_id
     */
    public static void setCustomFont(TextView view, Context context, int font_id) {
        if (view != null && context != null) {
            String font_name = mMapFonts.get(font_id);
            Typeface tf = FontCache.get(font_name, context);
            // When the cache has no typeface the view keeps its current one.
            if (tf != null) {
                view.setTypeface(tf);
            }
        }
    }

    /**
     * Returns null when the context is null or FontCache finds no typeface for the ID.
     */
    public static Typeface getTypeface(Context context, int font_id) {
        Typeface typeface = null;
        if (context != null) {
            String font_name = mMapFonts.get(font_id);
            typeface = FontCache.get(font_name, context);
        }
        return typeface;
    }

}
