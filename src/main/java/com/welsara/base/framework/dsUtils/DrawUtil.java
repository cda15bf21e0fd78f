/*
 * Converts dp and sp to pixels using display metrics that start as the system's and can be
 * replaced from a context.
 */
package com.welsara.base.framework.dsUtils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DrawUtil {
    private static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    /**
     * Takes the display metrics of the given context for the later conversions.
     */
    public static void resetDensity(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static int dip2px(float dip) {
        // Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.75 gives 28.
        return (int) (dip * metrics.density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }
}
