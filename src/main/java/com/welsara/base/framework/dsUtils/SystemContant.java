/*
 * Holds shared SimpleDateFormat instances as public static fields. Most use the default locale as
 * it was when the class loaded, so weekday names and the AM/PM marker follow the language.
 * timeFormat7 and timeFormat9 use Locale.US, so the strings they write keep ASCII digits and parse
 * back whatever the language. A SimpleDateFormat keeps state while formatting, so sharing one
 * across threads needs outside synchronisation.
 */
package com.welsara.base.framework.dsUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date and time formats shared by the screens, the band service and the preferences.
 */
public class SystemContant {
    /**
     * 24-hour clock, so quarter past two in the afternoon gives 14:15.
     */
    public static SimpleDateFormat timeFormat0 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * 12-hour clock with the locale's AM/PM marker, so the same time gives 02:15 PM in English.
     */
    public static SimpleDateFormat timeFormat0s = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    /**
     * Same pattern as timeFormat7 but in the default locale.
     */
    public static SimpleDateFormat timeFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat timeFormat2a = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    public static SimpleDateFormat timeFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static SimpleDateFormat timeFormat3s = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault());
    public static SimpleDateFormat timeFormat4 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    public static SimpleDateFormat timeFormat6 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /** Sync time kept in the preferences: written and parsed back. */
    public static SimpleDateFormat timeFormat7 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /** Band clock (AT+DT): year, month, day, hour, minute, second, 14 digits. */
    public static SimpleDateFormat timeFormat9 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    public static SimpleDateFormat timeFormat10 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * EEEE writes the full weekday name in the default language.
     */
    public static SimpleDateFormat timeFormat13 = new SimpleDateFormat("MM-dd EEEE", Locale.getDefault());
    public static SimpleDateFormat timeFormat13c = new SimpleDateFormat("MM/dd", Locale.getDefault());
    public static SimpleDateFormat timeFormat15 = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    public static SimpleDateFormat timeFormat16 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    public static SimpleDateFormat timeFormat17 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static SimpleDateFormat timeFormat18 = new SimpleDateFormat("EEEE", Locale.getDefault());
    public static SimpleDateFormat timeFormat19 = new SimpleDateFormat("HH:mm", Locale.getDefault());
}
