package io.fotoapparat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import io.fotoapparat.parameter.LensPosition;

/*
 * Stand-in for fotoapparat 1.x (no registry here serves it), written from this app's calls.
 * The camera is a device, so the preview is plain: black while stopped, a solid colour per lens
 * with the lens named while a camera runs.
 */
public class CameraView extends View {
    private LensPosition mPreviewLens;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The lens being previewed, or null when no camera runs. */
    public void setPreviewLens(LensPosition lens) {
        mPreviewLens = lens;
        postInvalidate();
    }

    public static int colorOf(LensPosition lens) {
        return lens == LensPosition.FRONT ? Color.rgb(70, 90, 120) : Color.rgb(90, 110, 80);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        c.drawColor(mPreviewLens == null ? Color.BLACK : colorOf(mPreviewLens));
        if (mPreviewLens != null) {
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
            mPaint.setTextAlign(Paint.Align.CENTER);
            c.drawText(mPreviewLens.name(), getWidth() / 2f, getHeight() / 2f, mPaint);
        }
    }
}
