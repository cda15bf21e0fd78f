/*
 * Lays a centre-cropped ImageView under a white square outline whose side is four fifths of the
 * shorter dimension. dispatchDraw paints the outline over the children. clip renders the ImageView
 * into a bitmap of the full size and cuts out the same square. Both use frameSide and the same
 * centring, so the cut matches the outline.
 */
package com.welsara.base.framework.dsUtils.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows a picture under a square frame; clip() returns the part inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {
    private final ImageView imageView;
    private final Paint framePaint = new Paint();

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        setWillNotDraw(false);
    }

    public void setPic(Uri uri) {
        imageView.setImageURI(uri);
    }

    public Bitmap clip() {
        // Needs a laid-out view: with zero width or height, createBitmap throws.
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        imageView.draw(new Canvas(whole));
        int side = frameSide();
        return Bitmap.createBitmap(whole, (getWidth() - side) / 2, (getHeight() - side) / 2, side, side);
    }

    private int frameSide() {
        // A 1000x800 view gives side 640, so the square starts at left 180 and top 80.
        return Math.min(getWidth(), getHeight()) * 4 / 5;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int side = frameSide();
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, framePaint);
    }
}
