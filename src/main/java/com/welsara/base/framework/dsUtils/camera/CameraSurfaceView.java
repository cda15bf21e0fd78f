/*
 * Ties a Camera to the lifetime of this view's surface: the camera opens when the surface is
 * created and is released when it is destroyed. switchCameraById releases the current camera and
 * opens the one with the new id. tackPicture captures a JPEG, writes it to a new file and restarts
 * the preview, which stops after a capture. Failures to open or save are logged, and a failed open
 * leaves camera null, so later picture requests do nothing.
 */
package com.welsara.base.framework.dsUtils.camera;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welsara.base.framework.dsUtils.SdCardUtil;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Camera preview that takes a picture when told to (the band's shutter) and saves it to the
 * picture folder.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private int cameraId;

    public CameraSurfaceView(Context context, int cameraId) {
        super(context);
        this.cameraId = cameraId;
        getHolder().addCallback(this);
    }

    public void switchCameraById(int id) {
        cameraId = id;
        closeCamera();
        openCamera();
    }

    public void tackPicture() {
        // camera is null after the surface is destroyed or a failed open; the request is then
        // dropped.
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                savePicture(data);
                cam.startPreview();
            }
        });
    }

    private void savePicture(byte[] data) {
        try {
            File dir = new File(SdCardUtil.getSdCardPath(1));
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // The media-scan broadcast makes the new file show up in the gallery.
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            IxdeviaLog.e("savePicture " + e);
        }
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            // Turns the preview 90 degrees for portrait; the saved JPEG data is not rotated by
            // this call.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            IxdeviaLog.e("openCamera " + e);
            // Releases a partly opened camera, so it is not held after the failure.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here frees the camera for other apps once the surface goes away.
        closeCamera();
    }
}
