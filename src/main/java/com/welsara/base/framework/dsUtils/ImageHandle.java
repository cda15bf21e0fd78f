/*
 * Downloads an image over HTTP, decodes it to a Bitmap and writes it as a JPEG into the picture
 * folder given by SdCardUtil, then returns the saved file's path. getStreamFromURL supplies the
 * stream, and the public method closes that stream once decoding is done.
 */
package com.welsara.base.framework.dsUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageHandle {

    public static String getAndStoreImageFromUrl(String url, Context context) {
        // Null when the URL or the connection fails.
        InputStream bitmapIs = getStreamFromURL(url);
        Bitmap bitmap = BitmapFactory.decodeStream(bitmapIs);
        if (bitmapIs != null) {
            try {
                bitmapIs.close();
            } catch (IOException e) {
                IxdeviaLog.e("IOException = "+e.toString());
            }
        }
        File dir = new File(SdCardUtil.getSdCardPath(SdCardUtil.SAVE_PATH_PICTURE));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        IxdeviaLog.e("dir = "+dir.toString());
        File bitmapFile = new File(dir.getPath(), url.substring(url.lastIndexOf("/") + 1));
        IxdeviaLog.e("bitmapFile = "+bitmapFile.toString());
        if (!bitmapFile.exists()) {
            try {
                bitmapFile.createNewFile();
            } catch (IOException e) {
                IxdeviaLog.e("IOException = "+e.toString());
            }
        }
        try {
            // Opening the stream truncates an existing file, so a repeated download overwrites it.
            FileOutputStream fos = new FileOutputStream(bitmapFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            IxdeviaLog.e("FileNotFoundException = "+e.toString());
        }catch (IOException e) {
            IxdeviaLog.e("FileNotFoundException = "+e.toString());
        }

        // Returned in every case that reaches here, whether or not the JPEG was written.
        return bitmapFile.toString();
    }

    /**
     * Opens a default GET connection and returns its input stream; any exception is logged and
     * yields null.
     */
    private static InputStream getStreamFromURL(String imageURL) {
        InputStream in = null;
        try {
            URL url = new URL(imageURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            in = connection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            IxdeviaLog.e("getStreamFromURL e = "+e.toString());
        }
        return in;
    }
}
