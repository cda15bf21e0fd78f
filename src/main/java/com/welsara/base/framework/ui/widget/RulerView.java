/*
 * Maps minutes to a horizontal offset: the first tick (rulerDigits minutes) sits at offset 0, and
 * each later tick is tickSpacing further on, so offset = (value - rulerDigits) / rulerDigits *
 * tickSpacing. computeScrollTo and drags both change scrollOffset, and clamp keeps it within the
 * ticks. onDraw places each tick at the view's middle plus its offset minus scrollOffset.
 * currentValue rounds scrollOffset back to the nearest tick, and that value reaches the listener
 * as a string.
 */
package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler of minutes under a fixed middle mark. A tick stands every rulerDigits minutes
 * from one step up to 12 hours, a long labelled tick every hour. Dragging moves the scale; the
 * value under the mark is reported while scrolling and, snapped to a tick, on release.
 */
public class RulerView extends View {

    /**
     * Top of the scale in minutes; the last tick is the largest multiple of rulerDigits not above
     * it.
     */
    private static final int MAX_VALUE = 12 * 60;

    private int rulerDigits = 10;
    private boolean touchAble = true;
    // Distance of the scale from its first tick to the mark, in pixels.
    private float scrollOffset = 0;
    private float lastX;
    /**
     * Pixels between adjacent ticks, set to 10dp.
     */
    private float tickSpacing;
    private OnChooseResulterListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickSpacing = dp(10);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Minutes between two ticks.
     */
    public void setRulerDigits(int rulerDigits) {
        this.rulerDigits = rulerDigits;
        invalidate();
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    public void setOnChooseResulterListener(OnChooseResulterListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the scale so that value (in minutes) stands under the mark.
     */
    public void computeScrollTo(int value) {
        // With rulerDigits 10 and 20px spacing, value 60 gives (60 - 10) / 10 * 20 = 100px; values
        // below rulerDigits clamp to 0.
        scrollOffset = (value - rulerDigits) / (float) rulerDigits * tickSpacing;
        clamp();
        invalidate();
    }

    private void clamp() {
        // The offset of the 720-minute tick; with 10-minute steps and 20px spacing that is 71 * 20
        // = 1420px.
        float max = (MAX_VALUE - rulerDigits) / (float) rulerDigits * tickSpacing;
        scrollOffset = Math.max(0, Math.min(max, scrollOffset));
    }

    private int currentValue() {
        // Inverse of computeScrollTo, rounded to a tick; an offset of 110px with 20px spacing
        // rounds 5.5 to 6 steps, giving 10 + 60 = 70.
        return rulerDigits + Math.round(scrollOffset / tickSpacing) * rulerDigits;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getWidth() / 2f;
        paint.setColor(Color.parseColor("#999999"));
        paint.setStrokeWidth(dp(1));
        for (int value = rulerDigits; value <= MAX_VALUE; value += rulerDigits) {
            // The tick whose offset equals scrollOffset lands on the middle mark; ticks outside
            // the view are skipped.
            float x = middle + (value - rulerDigits) / (float) rulerDigits * tickSpacing - scrollOffset;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Hour ticks are half the view height and labelled, e.g. "2h" for 120; the other ticks
            // are a quarter of the height.
            boolean hour = value % 60 == 0;
            canvas.drawLine(x, 0, x, hour ? getHeight() / 2f : getHeight() / 4f, paint);
            if (hour) {
                canvas.drawText(value / 60 + "h", x, getHeight() * 0.85f, paint);
            }
        }
        paint.setColor(Color.parseColor("#ab81ed"));
        paint.setStrokeWidth(dp(2));
        // The mark is drawn after the ticks so it stays on top of them.
        canvas.drawLine(middle, 0, middle, getHeight() * 0.6f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchAble) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (getParent() != null) {
                    // Stops parents such as scroll views or pagers from taking over the horizontal
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging left brings larger values under the mark.
                scrollOffset += lastX - event.getX();
                lastX = event.getX();
                clamp();
                invalidate();
                if (listener != null) {
                    listener.onScrollResult(String.valueOf(currentValue()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int value = currentValue();
                // Snaps the scale onto the chosen tick before the value is reported.
                computeScrollTo(value);
                if (listener != null) {
                    listener.onEndResult(String.valueOf(value));
                }
                break;
        }
        // Every event is consumed while touch is on, so the view keeps getting the moves of its
        // gesture.
        return true;
    }

    public interface OnChooseResulterListener {
        void onEndResult(String result);

        void onScrollResult(String result);
    }
}
