/*
 * Drives picking a portrait through activities started for a result. A dialog offers the camera or
 * the system picker; the camera writes into a new file, and an album pick can be copied into the
 * app's photo folder. A crop activity then writes a square result to another new file. Each new
 * file comes from newImageUri, which also records it as currentUri, so getCurrentUri gives the
 * crop output after cropImageUri. From API 24 the files are shared as content URIs from the
 * package's FileProvider, before that as file URIs.
 */
package com.welsara.base.framework.dsUtils.photo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import com.welsara.base.framework.R;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Portrait picking: camera or album, then a square crop. Results arrive in the caller's
 * onActivityResult with the request codes below.
 */
public class ImageUtils {
    /**
     * Request codes the caller tells apart in onActivityResult; REQUEST_PERMISSIONS comes back in
     * onRequestPermissionsResult instead.
     */
    public static final int GET_IMAGE_BY_CAMERA = 5001;
    public static final int GET_IMAGE_FROM_PHONE = 5002;
    public static final int CROP_IMAGE = 5003;
    public static final int REQUEST_PERMISSIONS = 2000;

    /**
     * Set by openCameraImage before the camera starts, so it names the file the shot will be
     * written to.
     */
    public static Uri imageUriFromCamera;
    public static Uri imageUriFromALBUM;
    private static Uri currentUri;

    public static void showImagePickDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(R.array.array_setphoto, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Item 0 of array_setphoto opens the camera; any other item opens the
                        // gallery picker.
                        if (which == 0) {
                            openCameraImage(activity);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE);
                        }
                    }
                }).show();
    }

    public static void requestMultiplePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
    }

    private static void openCameraImage(Activity activity) {
        imageUriFromCamera = newImageUri(activity, "camera");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app save the full image to this URI; the write grant lets
        // it write to a content URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
    }

    /**
     * Copies the picked image into the app's own folder, so it can be cropped there;
     * imageUriFromALBUM is null when that fails.
     */
    public static void copyImageUri(Activity activity, Uri uri) {
        // Cleared first, so a failed copy cannot leave the previous copy's URI in place.
        imageUriFromALBUM = null;
        Uri copy = newImageUri(activity, "album");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            out = activity.getContentResolver().openOutputStream(copy);
            // Copies in 8 KB blocks until read returns no more bytes.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Set only after the whole copy has succeeded.
            imageUriFromALBUM = copy;
        } catch (Exception e) {
            IxdeviaLog.e("copyImageUri " + e);
        } finally {
            close(in);
            close(out);
        }
    }

    public static void cropImageUri(Activity activity, Uri uri, int outputX, int outputY) {
        Uri output = newImageUri(activity, "crop");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // A 1:1 aspect gives a square crop; outputX and outputY set the size of the result in
        // pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // return-data false asks for the result in the output file rather than as a bitmap in the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Putting the output URI in the ClipData lets the grant flags cover it as well, so the
        // crop app may write there.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        activity.startActivityForResult(intent, CROP_IMAGE);
    }

    public static void deleteImageUri(Activity activity, Uri uri) {
        if (uri == null) {
            return;
        }
        // File URIs are deleted straight from disk; any other URI goes through the content
        // resolver.
        if ("file".equals(uri.getScheme())) {
            new File(uri.getPath()).delete();
        } else {
            activity.getContentResolver().delete(uri, null, null);
        }
    }

    /**
     * The image file made last: the camera shot, the album copy or the crop.
     */
    public static Uri getCurrentUri() {
        return currentUri;
    }

    private static Uri newImageUri(Activity activity, String kind) {
        File dir = new File(MyConstant.PhotoDir);
        dir.mkdirs();
        // The kind plus the current time in milliseconds keeps the names of the camera, album and
        // crop files apart.
        File file = new File(dir, kind + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority is the package name plus .provider, which has to match the
            // FileProvider declared for the app.
            currentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } else {
            currentUri = Uri.fromFile(file);
        }
        return currentUri;
    }

    /**
     * A failure on close is ignored, so the second stream still gets closed.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
