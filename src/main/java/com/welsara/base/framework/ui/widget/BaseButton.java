/*
 * Each of the three constructors calls BaseTextView.applyFont after super has built the button.
 * Buttons therefore share the text views' once-loaded Typeface and keep their bold or italic
 * style.
 */
package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button in the app font, like BaseTextView.
 */
public class BaseButton extends Button {

    public BaseButton(Context context) {
        super(context);
        BaseTextView.applyFont(this);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        BaseTextView.applyFont(this);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BaseTextView.applyFont(this);
    }
}
