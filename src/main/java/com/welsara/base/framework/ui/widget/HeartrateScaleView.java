/*
 * Draws a horizontal heart-rate scale of four coloured segments, each a row of small rounded bars,
 * with boundary values above and zone names below. A taller marker bar with a dot shows the value
 * passed to setHearRateValue. onMeasure takes the sizes offered by the parent and calls initSize,
 * which derives the bar count per segment, the bar pitch and the left margin that onDraw reads.
 * setHearRateValue stores the value and invalidates, so onDraw repaints the marker in its new
 * place.
 */
package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.DrawUtil;

public class HeartrateScaleView extends View {
    private Context context;
    private Paint mLinePaint;
    private int mStartX;
    private int mWidth;
    private int mPerLineCount;
    private int mPerLineWidth;

    /**
     * Gap and bar width in px; together they give the 22 px pitch that initSize divides the width
     * by.
     */
    private final int mlineSpace = 13;
    private final int mLineWidth = 9;
    private int mLineHeight = DrawUtil.sp2px(50);
    /**
     * LineColor[n] colours segment n, which covers values from LineValue[n] up to but not
     * including LineValue[n+1], so LineValue needs one more entry than LineColor.
     */
    private int[] LineColor = new int[]{0xffffda6b, 0xffffb05b, 0xffff815f, 0xffff5858};
    private int[] LineValue = new int[]{0, 97, 135, 164, 255};
    private Paint mValuePaint;
    private Paint mTipPaint;

    public HeartrateScaleView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    public HeartrateScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HeartrateScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        //设置空心或实心
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStyle(Paint.Style.FILL);
        //设置宽度
        mLinePaint.setStrokeWidth(9);
        mLinePaint.setColor(0xffffda6b);

        mValuePaint = new Paint();
        mValuePaint.setAntiAlias(true);
        //设置空心或实心
        mValuePaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setTextSize(DrawUtil.dip2px(30));
        mValuePaint.setColor(0xffc4c4c4);

        mTipPaint = new Paint();
        mTipPaint.setAntiAlias(true);
        //设置空心或实心
        mTipPaint.setStyle(Paint.Style.STROKE);
        mTipPaint.setTextSize(DrawUtil.dip2px(30));
        mTipPaint.setColor(0xff666666);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpeMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.i("onMeasure", "widthSize: " + widthSize + ",heightSize:" + heightSize);
        // The offered sizes are used as they are in every measure mode, so under wrap_content the
        // view takes the full size the parent offers.
        setMeasuredDimension(widthSize, heightSize);
        initSize(widthSize);
    }

    private void initSize(int widtSize) {
        // Runs before the dip2px conversions below, which replace the bar height and text sizes
        // set in init.
        DrawUtil.resetDensity(context);
        mWidth = widtSize;
        // At 1080 px wide: 1080/4/22 = 12 bars per segment, and 12*22*4 = 1056 px of bars, so
        // mStartX = 12 centres them; widths under 88 px give zero bars per segment.
        mPerLineCount = mWidth / 4 / 22;
        mPerLineWidth = mlineSpace + mLineWidth;
        mStartX = (mWidth - mPerLineWidth * mPerLineCount * 4) / 2;
        mLineHeight = DrawUtil.dip2px(30);
        mValuePaint.setTextSize(DrawUtil.dip2px(10));
        mTipPaint.setTextSize(DrawUtil.dip2px(10));
    }

    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = 400;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            result = 100;
            if (specMode == MeasureSpec.AT_MOST) {
                // Take the minimum of the two sizes
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zone names are read from resources on every draw.
        String[] LineTip = new String[]{context.getString(R.string.less), context.getString(R.string.light),context.getString(R.string.medium), context.getString(R.string.heavy)};

        int nStartX = mStartX;
        int nStartY = DrawUtil.dip2px(10);
        int nStartPos = 0;

        //draw values
        for(int n = 1; n < 4; n++) {
            // Labels for 97, 135 and 164 start at the segment boundaries measured from x = 0,
            // without the mStartX margin that the bars use.
            nStartPos = mPerLineCount * mPerLineWidth * n;
            canvas.drawText("" + LineValue[n], nStartPos, nStartY, mValuePaint);
        }

        nStartY += DrawUtil.dip2px(10);

        //draw empty lines
        for(int n = 0; n < 4; n++) {
            nStartPos = mStartX + mPerLineCount * mPerLineWidth * n;
            mLinePaint.setColor(LineColor[n]);

            for(int i = 0; i < mPerLineCount; i++) {
                RectF rect = new RectF();
                rect.left = nStartPos + i*mPerLineWidth;
                rect.top = nStartY;
                rect.right = nStartPos + i*mPerLineWidth + 9;
                rect.bottom = nStartY + mLineHeight;
                canvas.drawRoundRect(rect, 5, 5, mLinePaint);
            }
        }

        // Zone names sit 10 dp above the bottom edge; the last is right-aligned 20 dp inside the
        // right edge, and the others start 10 dp into their segment.
        nStartY = getHeight() - DrawUtil.dip2px(10);

        //draw tips
        for(int n = 0; n < 4; n++) {
            nStartPos = mPerLineCount * mPerLineWidth * n;
            if(n == 3) {
                float nTextWidth = mTipPaint.measureText(LineTip[n]);
                canvas.drawText("" + LineTip[n], getWidth() - nTextWidth - DrawUtil.dip2px(20), nStartY, mTipPaint);
            }
            else {
                canvas.drawText("" + LineTip[n], nStartPos+DrawUtil.dip2px(10), nStartY, mTipPaint);
            }
        }

        //draw value
        for(int n = 0; n < 4; n++) {
            // The default -1, and any value of 255 or more, matches no segment, so no marker is
            // drawn.
            if(mValue >= LineValue[n] && mValue < LineValue[n+1]) {
                mLinePaint.setColor(LineColor[n]);

                // perValue is the ceiling of the segment's range over its bar count, and mPerCount
                // is the ceiling of the value's offset over perValue, capped at the last bar: with
                // 12 bars, 120 lies in 97 to 135, so perValue = 49/12 = 4 and mPerCount = 26/4 =
                // 6.
                int perValue = (LineValue[n+1]-LineValue[n]+mPerLineCount-1)/mPerLineCount;
                int mPerCount = Math.min((mValue - LineValue[n] + perValue - 1)/perValue, mPerLineCount - 1);

                nStartPos = mStartX + mPerLineCount * mPerLineWidth * n;
                // The plain bars run from 20 dp to 20 dp plus mLineHeight; the marker runs from 15
                // dp to 25 dp plus mLineHeight, so it sticks out 5 dp at each end, with a 5 dp dot
                // centred on its bottom edge.
                nStartY = DrawUtil.dip2px(15);

                RectF rect = new RectF();
                rect.left = nStartPos + mPerLineWidth*mPerCount;
                rect.top = nStartY;
                rect.right = nStartPos + mPerLineWidth*mPerCount + 9;
                rect.bottom = nStartY + mLineHeight + DrawUtil.dip2px(10);

                canvas.drawRoundRect(rect, 5, 5, mLinePaint);
                canvas.drawCircle(nStartPos + mPerLineWidth*mPerCount+4, nStartY + mLineHeight + DrawUtil.dip2px(10), DrawUtil.dip2px(5), mLinePaint);
                break;
            }
        }
    }

    private int mValue = -1;
    /**
     * Any int is accepted; invalidate schedules the redraw that moves the marker.
     */
    public void setHearRateValue(int value) {
        mValue = value;
        invalidate();
    }
}
