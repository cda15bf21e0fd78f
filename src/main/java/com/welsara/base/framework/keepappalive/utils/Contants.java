/*
 * Holds a debug flag and the app package name as constants.
 */
package com.welsara.base.framework.keepappalive.utils;

public class Contants {

    public static final boolean DEBUG = true;

    public static final String PACKAGE_NAME = "com.welsara.base.framework";
}
