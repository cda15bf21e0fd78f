/*
 * Keeps progress unclamped and clamps it to 0..100 only for the arc, so getProgress can return 140
 * while the ring shows full. setProgress calls onCompleted only when progress crosses from below
 * 100 to 100 or more. The colour setters redraw straight away.
 */
package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Large progress wheel of the dashboard pages: a ring in the round colour with an arc in the
 * progress colour. The progress is a percentage and may exceed 100 (steps over the goal); the
 * arc is full from 100 on, and the listener hears when the progress reaches 100.
 */
public class SuperProgressWheel extends View {

    private int progress = 0;
    private int roundColor = Color.parseColor("#e5e5e5");
    private int roundProgressColor = Color.parseColor("#29b6f6");
    private onProgressListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public SuperProgressWheel(Context context) {
        super(context);
    }

    public SuperProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // 95 to 110 fires and 80 to 100 fires, but 110 to 120 does not; it can fire again only
        // after progress drops below 100.
        boolean completed = this.progress < 100 && progress >= 100;
        this.progress = progress;
        invalidate();
        // The listener runs after invalidate, on the thread that called setProgress.
        if (completed && listener != null) {
            listener.onCompleted(this);
        }
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
        invalidate();
    }

    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
        invalidate();
    }

    public void setOnProgressListener(onProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Round caps make the arc's ends stick out by half a stroke past its angles.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(roundColor);
        canvas.drawOval(oval, paint);
        paint.setColor(roundProgressColor);
        canvas.drawArc(oval, -90, 360f * Math.max(0, Math.min(100, progress)) / 100, false, paint);
    }

    public interface onProgressListener {
        void onCompleted(View view);
    }
}
