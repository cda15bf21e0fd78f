/*
 * Answers questions about the device's configured locale and clock format, read from a Context's
 * resources. isChinese and getLanguageType compare against fixed Locale constants, so the country
 * matters, while isZh and isEn look only at the language code.
 */
package com.welsara.base.framework.dsUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;

import java.util.Locale;

public class LocaleUtil {
    /**
     * @title 手机语言
     */
    public static final int LANGUAGE_TYPE_SIMPLIFIED_CN = 1;
    public static final int LANGUAGE_TYPE_TRADITIONAL_CN = 2;
    public static final int LANGUAGE_TYPE_EN = 3;

    // 判断是否支持中文
    public static boolean isChinese(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        // Locale.equals compares language, country and variant, so zh_CN, zh_TW and bare zh match,
        // but zh_HK does not.
        return Locale.CHINA.equals(locale)
                || Locale.CHINESE.equals(locale)
                || Locale.SIMPLIFIED_CHINESE.equals(locale)
                || Locale.TRADITIONAL_CHINESE.equals(locale)
                || Locale.PRC.equals(locale) || Locale.TAIWAN.equals(locale);
    }

    // 获取手机语言设置
    public static int getLanguageType(Context context) {
        // Anything not matched below, including bare zh and zh_HK, reports English.
        int languageType = LANGUAGE_TYPE_EN;
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        if (Locale.TRADITIONAL_CHINESE.equals(locale) || Locale.TAIWAN.equals(locale)) {
            languageType = LANGUAGE_TYPE_TRADITIONAL_CN;
        } else if (Locale.PRC.equals(locale) || Locale.SIMPLIFIED_CHINESE.equals(locale)) {
            languageType = LANGUAGE_TYPE_SIMPLIFIED_CN;
        }
        return languageType;
    }

    /**
     * 返回 true 表示 中文
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Any Chinese region passes here; zh_HK gives the language "zh" and returns true, unlike
        // isChinese.
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }


    /**
     * 返回 true 表示 英文
     */
    public static boolean isEn(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Matches every English region, such as en_US and en_GB.
        if (language.endsWith("en"))
            return true;
        else
            return false;
    }


    /**
     * 是否为24小时制：
     */
    public static boolean isTWhours(Context context){
        // Follows the user's 24-hour preference and falls back to the locale default when that is
        // unset.
        return DateFormat.is24HourFormat(context);
    }
}
