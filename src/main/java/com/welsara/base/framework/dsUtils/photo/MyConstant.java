/*
 * Holds the photo folder path, fixed once at class load: the external storage root plus a
 * subfolder when media is mounted, otherwise a fixed /sdcard path.
 */
package com.welsara.base.framework.dsUtils.photo;

import android.os.Environment;


public class MyConstant {
    public static String PhotoDir = Environment.getExternalStorageState()
            .equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/Lenovo/picture/" : "/sdcard/Lenovo/picture/";

}
