/*
 * Checks whether a string looks like an email address.
 */
package com.welsara.base.framework.dsUtils;

import java.util.regex.Pattern;

public class CommonData {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String text) {
        // Null gives false; surrounding spaces are trimmed before matching.
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
