package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Animated success mark, the counterpart of DrawErrorView: a circle is drawn, then a tick inside
 * it. The listener is told once, when the tick is complete.
 */
public class DrawHookView extends View {
    private onDrawCompleteListenter listenter;
    // Percent of the circle drawn, then percent of the tick drawn.
    private int progress = 0;
    private int hookProgress = 0;
    private boolean completed = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawHookView(Context context) {
        super(context);
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#4caf50"));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        canvas.drawArc(new RectF(left + 5, top + 5, left + size - 5, top + size - 5), 235, -360 * progress / 100f, false, paint);
        if (progress < 100) {
            progress += 2;
        } else {
            // The tick runs from (0.27, 0.52) down to (0.45, 0.70), then up to (0.75, 0.35) of
            // the size; the first stroke is the first 40 percent.
            float t1 = Math.min(hookProgress, 40) / 40f;
            float t2 = Math.max(hookProgress - 40, 0) / 60f;
            canvas.drawLine(left + size * 0.27f, top + size * 0.52f,
                    left + size * (0.27f + 0.18f * t1), top + size * (0.52f + 0.18f * t1), paint);
            if (t2 > 0) {
                canvas.drawLine(left + size * 0.45f, top + size * 0.70f,
                        left + size * (0.45f + 0.30f * t2), top + size * (0.70f - 0.35f * t2), paint);
            }
            if (hookProgress < 100) {
                hookProgress += 2;
            } else if (!completed) {
                completed = true;
                if (listenter != null) {
                    listenter.onDrawComplete();
                }
            }
        }
        if (!completed) {
            postInvalidateDelayed(5);
        }
    }

    public void setOnDrawCompleteListenter(onDrawCompleteListenter listenter) {
        this.listenter = listenter;
    }

    public interface onDrawCompleteListenter {
        public void onDrawComplete();
    }
}
