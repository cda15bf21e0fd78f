package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app font, fonts/Arial.ttf from the assets. Without that asset the system font
 * stays.
 */
public class BaseTextView extends TextView {

    private static Typeface appFont;
    private static boolean fontLoaded;

    public BaseTextView(Context context) {
        super(context);
        applyFont(this);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this);
    }

    /**
     * Loads the font once per process and keeps the view's bold or italic style.
     */
    static void applyFont(TextView view) {
        if (!fontLoaded) {
            fontLoaded = true;
            try {
                appFont = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Arial.ttf");
            } catch (RuntimeException e) {
                appFont = null;
            }
        }
        if (appFont != null) {
            Typeface current = view.getTypeface();
            view.setTypeface(appFont, current != null ? current.getStyle() : Typeface.NORMAL);
        }
    }
}
