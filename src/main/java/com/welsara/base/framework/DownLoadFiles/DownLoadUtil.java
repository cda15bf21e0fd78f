/*
 * Downloads a file from a URL into a local directory on a new background thread and reports the
 * result through a callback. The same DeviceVer the caller supplied is passed back unchanged. Both
 * entry points only start the worker thread and return at once. The worker saves the response body
 * under the last segment of the URL path inside the given directory. getDataPath chooses that
 * directory: external storage when it is ready, otherwise an upgrade folder under the app's
 * internal files directory.
 */
package com.welsara.base.framework.DownLoadFiles;

import android.content.Context;
import android.os.Environment;

import com.welsara.base.framework.dsUtils.SdCardUtil;

import ixdevia.dsnetwork.response.DeviceVer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class DownLoadUtil {

    public static void downloadFile(URL url,String localPath,DownloadCallback callback, DeviceVer deviceVer){
        doDownload(url,localPath,callback,deviceVer);
    }

    public static void doDownload(URL urlPath,String localPath,DownloadCallback callback,DeviceVer deviceVer) {

        // Each call starts a separate thread, and the callback later runs on that thread rather
        // than the caller's, so any UI work inside the callback has to be posted to the main
        // thread.
        new ApkSelfUpdateThread(urlPath,localPath,callback,deviceVer).start();
    }

    private static class ApkSelfUpdateThread extends Thread {
        private URL url;
        private String localPath;
        private DownloadCallback callback;
        private DeviceVer deviceVer;
        public ApkSelfUpdateThread(URL url, String localPath,DownloadCallback callback,DeviceVer deviceVer) {
            this.url = url;
            this.localPath = localPath;
            this.callback = callback;
            this.deviceVer=deviceVer;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream output = null;

            try {
                Thread.sleep(200);
                String path =  localPath;
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();//连接会话
                int contentLength = conn.getContentLength();//获取文件大小
                is = conn.getInputStream();//输入流
                // mkdir creates only the last directory level; if a parent is missing it returns
                // false, opening the output stream below then throws, and the run ends in
                // onFailed.
                File download_door = new File(path);//创建文件路径

                if (!download_door.exists())//判断文件目录是否存在
                    download_door.mkdir();//创建一个新的目录
                //根据URL的path生成一个同名的文件
                String targetPath = url.getPath();
                // Takes the text after the last slash, e.g. a URL path of /fw/band_v2.bin gives
                // band_v2.bin.
                String filename = targetPath.substring(targetPath.lastIndexOf('/') + 1, targetPath.length());
                File saveFile = new File(path, filename);


                // forceDeleteOnExit only schedules deletion for when the VM exits, so the file
                // still exists afterwards, the creation branch below is skipped, and the
                // FileOutputStream overwrites it from the start.
                if (saveFile.exists()) {

                    FileUtils.forceDeleteOnExit(saveFile);
                }
                if (!saveFile.exists()) {//判断文件是否存在
                    try {
                        saveFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                output = new FileOutputStream(saveFile);//写入到文件中
                int readCount = 0;
                int file_size = 0;
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // readCount bytes that were actually filled.
                while ((readCount = is.read(buffer)) > 0) {
                    file_size += readCount;
                    int progress = (int) (((float) file_size / (float) contentLength) * 100);

                    output.write(buffer, 0, readCount);//写入到文件
                }

                // Reached only after every byte has been copied without an exception.
                if (null != callback)
                    callback.onSuccess(deviceVer);

            } catch (Exception e) {
                // Any failure, whether from the connection, the I/O or the interrupted sleep,
                // lands here and reports onFailed with the same DeviceVer.
                e.printStackTrace();
                if (null != callback)
                    callback.onFailed(deviceVer);
            } finally {//关闭输入/出流
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }


    public interface DownloadCallback {//下载回调接口

        void onSuccess(DeviceVer deviceVer);//下载成功
        void onFailed(DeviceVer deviceVer);//下载失败
    }

    /**
     * When Util reports the card ready, uses the path SdCardUtil returns for argument 2; otherwise
     * uses the app-private files directory plus /upgrade/, a path that ends with a slash.
     */
    public static String getDataPath(Context context)
    {
        String path = null;
        if (Util.isSDCardReady())
            path = SdCardUtil.getSdCardPath(2);
        else
            path = context.getFilesDir().getAbsolutePath() + "/upgrade/";
        return path;
    }

}
