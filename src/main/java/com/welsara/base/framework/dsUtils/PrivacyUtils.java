/*
 * Holds one process-wide flag that starts false and is not saved here.
 */
package com.welsara.base.framework.dsUtils;

public class PrivacyUtils {
    public static boolean privacyGranted = false; //隐私政策或权限管理状态
}
