package io.fotoapparat;

import android.content.Context;
import android.graphics.Bitmap;

import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.FocusMode;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.parameter.Size;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.view.CameraView;

import java.util.Arrays;
import java.util.List;

/*
 * Stand-in for fotoapparat 1.x (no registry here serves it), written from this app's calls.
 * The camera is a device and is not rebuilt. This stand-in camera offers both lenses, every focus
 * and flash mode, and sizes 640x480 and 1280x720; the selectors pick from those. While started it
 * previews into its CameraView, and a picture is a plain image of the picked size in the lens's
 * preview colour.
 */
public class Fotoapparat {
    private static final List<Size> SIZES = Arrays.asList(new Size(640, 480), new Size(1280, 720));

    private final CameraView mView;
    private final LensPosition mLens;
    private final Size mPhotoSize;
    private final FocusMode mFocusMode;
    private final Flash mFlash;
    private boolean mStarted;

    Fotoapparat(FotoapparatBuilder b) {
        mView = b.view;
        mLens = b.lensPosition == null ? LensPosition.BACK : b.lensPosition.select(Arrays.asList(LensPosition.values()));
        Size size = b.photoSize == null ? null : b.photoSize.select(SIZES);
        mPhotoSize = size == null ? SIZES.get(0) : size;
        mFocusMode = b.focusMode == null ? null : b.focusMode.select(Arrays.asList(FocusMode.values()));
        mFlash = b.flash == null ? null : b.flash.select(Arrays.asList(Flash.values()));
    }

    public static FotoapparatBuilder with(Context context) {
        return new FotoapparatBuilder(context);
    }

    public void start() {
        if (mStarted) {
            throw new IllegalStateException("Camera has already started");
        }
        mStarted = true;
        if (mView != null) {
            mView.setPreviewLens(mLens);
        }
    }

    public void stop() {
        if (!mStarted) {
            throw new IllegalStateException("Camera is not started");
        }
        mStarted = false;
        if (mView != null) {
            mView.setPreviewLens(null);
        }
    }

    public PhotoResult takePicture() {
        Bitmap bitmap = Bitmap.createBitmap(mPhotoSize.width, mPhotoSize.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(CameraView.colorOf(mLens));
        return new PhotoResult(bitmap);
    }
}
