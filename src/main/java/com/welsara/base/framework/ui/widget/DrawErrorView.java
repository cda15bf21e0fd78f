/*
 * Animates an orange ring and then an X. Each onDraw advances progress by one and sweeps the arc
 * counterclockwise from 235 degrees, reaching a full turn at 100. From then on, two diagonal lines
 * grow one pixel per frame, and the second one starts once the first reaches half the width. The
 * view reposts itself every 5 ms without end, and the listener is told when the second line
 * reaches full length.
 */
package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welsara.base.framework.R;

public class DrawErrorView extends View {
    private onDrawCompleteListenter listenter;
    private int progress = 0;
    private int line1_x = 0;
    private int line1_y = 0;
    private int line2_x = 0;
    private int line2_y = 0;

    /**
     * These are the per-frame increments: one percent of the ring and one pixel of line.
     */
    private int CIRLE_STEP = 1;
    private int LINE_STEP = 1;

    public DrawErrorView(Context context) {
        super(context);
    }

    public DrawErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        progress += CIRLE_STEP;
        int center;
        int center1_x, center1_y;
        int radius;
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.arc_orange));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        center = getWidth() / 2;
        // The width is used for both axes, so the ring and the X fit a square view. The 5 px inset
        // keeps the 5 px stroke inside the bounds.
        radius = getWidth() / 2 - 5;
        // Example with width 200: the center is 100, and the first line starts at (50, 50) and
        // ends near (150, 150).
        center1_x = center - getWidth() / 4;
        center1_y = center1_x;

        RectF rectF = new RectF(center - radius - 1, center - radius - 1, center + radius + 1, center + radius + 1);

        canvas.drawArc(rectF, 235, -360 * progress / 100, false, paint);

        if (progress >= 100) {
            if (line1_x < getWidth() / 2) {
                line1_x += LINE_STEP;
                line1_y += LINE_STEP;
            }

            canvas.drawLine(center1_x, center1_y, center1_x + line1_x, center1_y + line1_y, paint);
            // Bumping line1 past width/2 stops its growth and opens the gate for the second line
            // in the same frame.
            if (line1_x == getWidth() / 2) {
                line2_x = 0;
                line2_y = 0;
                line1_x++;
                line1_y++;
            }
            if (line1_x >= getWidth() / 2 && line2_x <= getWidth() / 2) {
                line2_x += LINE_STEP;
                line2_y += LINE_STEP;
            }
            // The second line runs from the top right, at the first line's final x, down and to
            // the left.
            canvas.drawLine(center1_x + line1_x, center1_y, center1_x + line1_x - line2_x, center1_y + line2_y, paint);
            // Redraws continue after completion; line2_x equals width/2 on exactly one frame, so
            // the listener is called once.
            if (line2_x == getWidth() / 2 && listenter != null) {
                listenter.onDrawComplete();
            }
        }
        postInvalidateDelayed(5);
    }

    public void setOnDrawCompleteListenter(onDrawCompleteListenter listenter) {
        this.listenter = listenter;
    }

    public interface onDrawCompleteListenter {
        public void onDrawComplete();
    }
}
