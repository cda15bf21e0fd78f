/*
 * Enables or disables a tree of views and dims its text views while they are disabled.
 */
package com.welsara.base.framework.dsUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextUtil {

    /**
     * Enables or disables a settings row and greys out its texts while it is disabled.
     */
    public static void setTextEnableStyle(ViewGroup group, boolean enable) {
        group.setEnabled(enable);
        // Recurses into nested groups; only TextViews, Buttons included since they extend
        // TextView, get alpha 0.4, while the groups themselves are enabled or disabled but not
        // dimmed.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setTextEnableStyle((ViewGroup) child, enable);
            } else if (child instanceof TextView) {
                child.setEnabled(enable);
                child.setAlpha(enable ? 1f : 0.4f);
            }
        }
    }

    /**
     * Same as the two-argument form; the context is not used.
     */
    public static void setTextEnableStyle(ViewGroup group, boolean enable, Context context) {
        setTextEnableStyle(group, enable);
    }
}
