/*
 * Checks whether external storage is currently mounted, so files can be read and written there.
 */
package com.welsara.base.framework.DownLoadFiles;

import android.os.Environment;

public class Util {

    public static boolean isSDCardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
