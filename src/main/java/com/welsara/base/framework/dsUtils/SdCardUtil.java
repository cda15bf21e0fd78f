/*
 * Reports the external storage state and free space, and builds a folder path for each purpose
 * under a fixed app folder on external storage.
 */
package com.welsara.base.framework.dsUtils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SdCardUtil {
    public final static int SAVE_PATH_LOG = 0;
    public final static int SAVE_PATH_PICTURE = 1;
    public final static int SAVE_PATH_OTA = 2;

    /**
     * "mounted" is the value of Environment.MEDIA_MOUNTED.
     */
    public static boolean ExistSDCard() {
        if (Environment.getExternalStorageState().equals("mounted"))
            return true;
        else
            return false;
    }

    public static long getSDFreeSize(){
        File path = Environment.getExternalStorageDirectory();
  		/*取得sdcard文件路径*/
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long freeBlocks = sf.getAvailableBlocks();
        // The result is in whole megabytes, truncated: 1000 blocks of 4096 bytes give 4096000 /
        // 1024 / 1024 = 3.
        long freeSpace= freeBlocks*blockSize/1024/1024;
        return freeSpace;
    }

    public static String getSdCardPath(int flag) {
        String appName = "Lenovo";
        String sdCard = null;
        String pathName = "default";
        // Any flag other than the three constants keeps the folder name "default".
        switch (flag) {
            case SAVE_PATH_LOG:
                pathName = "log";
                break;
            case SAVE_PATH_PICTURE:
                pathName = "picture";
                break;
            case SAVE_PATH_OTA:
                pathName = "update";
                break;
            default:
                break;
        }
        // When storage is not mounted, a fixed /sdcard path is still returned; both paths end in a
        // slash so callers can append a file name.
        if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
            sdCard = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + appName + "/" +pathName + "/";
        } else {
            sdCard = "/sdcard/" + appName + "/" + pathName + "/";
        }
        return sdCard;
    }
}
