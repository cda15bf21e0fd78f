/*
 * Turns a View into a PNG file and shares text, optionally with an image, through the system
 * chooser. getBitmappath renders the view with shot, saves it with savePic under external storage
 * in a cache folder named after the app, and returns the path or an empty string. That path can
 * then be passed to shareMsg as iconPathString. shareMsg attaches the image as a content Uri from
 * MediaStore on Android 7.0 and later, and as a file Uri before that. A Handler bound to the main
 * looper is also exposed for posting work to the UI thread.
 */
package com.welsara.base.framework.dsUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import dolphin.tools.util.AppUtil;
import dolphin.tools.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ShareUtils {
    /**
     * A fixed name, so each capture overwrites the previous share.png.
     */
    private static String savename = "share.png";
    /**
     * Created when the class loads; anything posted to it runs on the UI thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static String getBitmappath(View v) {
        String appName = AppUtil.getAppName(v.getContext());
        String rangkPath = Environment.getExternalStorageDirectory().getPath()
                + "/" + appName + "/cache/";
        String savepath = "";
        // 获得图片
        Bitmap BP = shot(v);
        if (null != BP) {
            File f = null;
            try {
                f = new File(rangkPath);
            } catch (Exception e) {
                e.printStackTrace();
                IxdeviaLog.e("getBitmappath e = " + e.toString());
            } finally {
                if (!f.exists()) {
                    f.mkdirs();
                }
            }

            // If the app name is MyApp, this gives <external storage>/MyApp/cache/share.png.
            savepath = rangkPath + savename;
            LogUtil.e(">>>>>>>>>>>>>>" + savepath);
            if (!savePic(BP, savepath)) {
                // An empty string tells callers that the file was not written.
                savepath = "";
            }
        }
        return savepath;
    }

    // 截取View 实现
    public static Bitmap shot(View v) {
        // getDrawingCache needs the cache enabled, and the bitmap is taken from it before
        // disabling, which releases the cache.
        v.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bmp;
    }

    // 将生成的图片保存到文件中
    private static boolean savePic(Bitmap b, String strFileName) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strFileName);
            if (null != fos) {
                // PNG is lossless, so the quality argument 88 has no effect.
                if (!b.compress(Bitmap.CompressFormat.PNG, 88, fos)) {
                    return false;
                }
                fos.flush();
                // The finally block closes the stream again; a second close on a FileOutputStream
                // does nothing.
                fos.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            IxdeviaLog.e("savePic e = " + e.toString());
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 分享
     */
    public static void shareMsg(String activityTitle, String msgTitle,
                                String msgText, String iconPathString, Context context) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        // A null or empty path means a text-only share.
        if (iconPathString == null || iconPathString.equals("")) {
            intent.setType("text/plain");// 纯文本
        } else {
            File outputFile = new File(iconPathString);
        if (outputFile != null && outputFile.exists() && outputFile.isFile()) {
            intent.setType("image/*,text/plain");
            Uri uri = null;
            //Android7.0之后，需要共享文件需要通过Uri方式提供给第三方
            //第三方自行读取Uri路径的文件
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                try {
                    // Copies the file into the media store and returns a content URI string, or
                    // null, which leaves uri null and the stream extra empty.
                    String insertedUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), outputFile.getAbsolutePath(), "share.jpg", null);
                    if (insertedUri != null) {
                        uri = Uri.parse(insertedUri);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }else{
                uri = Uri.fromFile(outputFile);
            }
            IxdeviaLog.e("contentUri = " + uri);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser intent titled activityTitle is what gets started, wrapping the send intent
        // built above.
        context.startActivity(Intent.createChooser(intent, activityTitle));
    }

    public static Handler getHandler() {
        return sHandler;
    }

}
