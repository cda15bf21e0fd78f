package com.welsara.base.framework.dsUtils;

import android.content.Context;

import java.util.Locale;

public class SystemLanguageUtil {

    /**
     * Whether the app runs in Chinese (any region).
     */
    public static boolean isZh(Context context) {
        return "zh".equals(locale(context).getLanguage());
    }

    /**
     * Whether the app runs in Chinese for mainland China.
     */
    public static boolean isCn(Context context) {
        Locale locale = locale(context);
        return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
