/*
 * Draws a horizontal bar split into equal coloured segments, with optional boundary values above
 * it, a label under each segment and an icon placed along the bar for a given value. initSize runs
 * from onMeasure and from setInitdata and derives the segment width from the view width and the
 * colour array length. onDraw then lays out three rows from top to bottom. setInitdata swaps the
 * colour, boundary and label arrays, and setDrawableAndValue sets the icon state and the value
 * whose position is interpolated between two boundary values.
 */
package com.welsara.base.framework.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.DrawUtil;

/**
 * 体重指示条的view。
 */
public class ScaleIndicatorView extends View {

    /**
     * 画笔。
     */
    private Paint mLinePaint;
    /**
     * Shared by the boundary-value row and the label row.
     */
    private Paint mTextPaint;
    /**
     * view宽度的值
     */
    private int mWidth;
    /**
     * 每条线的实际宽度
     */
    private int mPerLineWidth;
    /**
     * 线的数量。
     */
    private int mLineCount;
    private final int mLineWidth = 1;
    /**
     * 每条线的高度
     */
    private int mLineHeight = DrawUtil.sp2px(8f);
    private int mStartX;

    public final static int STATE_HAPPY = 0;
    public final static int STATE_UNHAPPY = 1;
    public final static int STATE_CRY = 2;

    private Context context;

    /**
     * Its length sets the segment count, and entry i colours segment i.
     */
    private int[] LineColor = {0xff91BE4D, 0xff4BC355, 0xffF3BA4D, 0xffF57A6B};

    /**
     * Segment i spans LineValue[i] to LineValue[i+1], and the last entry is where the final
     * segment starts.
     */
    private float[] LineValue = {(float) 0.0, (float) 18.5, (float) 24.0, (float) 28.0};

    /**
     * One label per segment, drawn centred under it; the same id may appear twice.
     */
    private int[] strTip = {R.string.scale_weight_lean, R.string.scale_weight_standard, R.string.scale_weight_fat,
            R.string.scale_weight_fat};

    /**
     * The arrays are used as given. mLineCount is read from LineColor in initSize, which is also
     * called here, so a new length takes effect at once.
     */
    public void setInitdata(float[] aLineValue, int[] aLineColor, int[] aTip, boolean isShow, boolean isShowPerfect,
                            boolean isShowKg) {
        LineColor = aLineColor;
        strTip = aTip;
        LineValue = aLineValue;
        bShowValue = isShow;
        bShowPerfect = isShowPerfect;
        bShowKg = isShowKg;
        // Uses the last measured width, which is 0 before the first onMeasure, so segments have
        // zero width until then. aLineColor must not be empty, because initSize divides by its
        // length.
        initSize(mWidth);
        invalidate();
    }

    private int mValue = -1;

    /* 标识是否显示刻度值 */
    private boolean bShowValue = true;
    private boolean bShowPerfect = false;
    private boolean bShowKg = false;
    public ScaleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public ScaleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ScaleIndicatorView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * drawValue -1 means no icon has been set, and onDraw skips the icon while it holds that
     * value.
     */
    private int drawableId = -1;
    private float drawValue = -1f;

    private void init() {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(1);
        mLinePaint.setColor(0xffffda6b);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextSize(DrawUtil.dip2px(12));
        mTextPaint.setColor(0xff666666);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the mode, so under wrap_content the view takes the
        // whole size the parent offers.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        Log.i("onMeasure", "widthSize: " + widthSize + ",heightSize:" + heightSize);
        int width = widthSize;
        int height = heightSize;
        setMeasuredDimension(width, height);
        initSize(widthSize);
    }

    private void initSize(int widthSize) {
        DrawUtil.resetDensity(context);
        mWidth = widthSize;
        mLineCount = LineColor.length;
        // Integer division: a width of 1000 with 4 colours gives 250 px per segment, and any
        // remainder stays blank at the right.
        mPerLineWidth = mWidth / mLineCount;
        mStartX = (mWidth - mPerLineWidth * mLineCount * 4) / 2;
        // Bar height and text size are reset on every measure, overriding the field initialiser
        // and init().
        mLineHeight = DrawUtil.dip2px(4);
         mTextPaint.setTextSize(DrawUtil.dip2px(10));
    }

    /**
     * Returns the exact size, or else 400 capped by an AT_MOST limit; for example AT_MOST 300
     * gives 300.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            result = 400;
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Same rule as measureWidth, with a default of 100.
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            result = 100;
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        String[] ss = new String[]{context.getString(R.string.less), context.getString(R.string.light),
                context.getString(R.string.medium), context.getString(R.string.heavy)};

        // 画texts
        int nStartY = DrawUtil.dip2px(15);

        if (LineValue != null && LineValue.length > 0 && bShowValue) {

            // Values start at index 1 and are centred on the segment borders at mPerLineWidth * n,
            // so the first value at the left edge is not drawn. With 250 px segments, 18.5 is
            // centred at x 250, with % or kg appended when those flags are set.
            for (int n = 1; n < LineValue.length; ++n) {
                String strValue = LineValue[n] + (bShowPerfect ? "%" : "");
                strValue += bShowKg ? "kg" : "";
                float nTextWidth = mTextPaint.measureText(strValue);
                canvas.drawText(strValue, mPerLineWidth * n - (int) nTextWidth / 2, nStartY,
                        mTextPaint);
            }

        }

        // The bars start 15 dp below the value baseline.
        nStartY += DrawUtil.dip2px(15);
        // 画色条
        for (int i = 0; i < mLineCount; i++) {
            RectF r1 = new RectF();
            r1.left = mPerLineWidth * i;
            r1.top = nStartY;
            r1.right = mPerLineWidth * i + mPerLineWidth;
            r1.bottom = mLineHeight + nStartY;
            mLinePaint.setColor(LineColor[i]);
            canvas.drawRoundRect(r1, 2, 2, mLinePaint);
        }

        // drawableId: STATE_HAPPY, STATE_UNHAPPY 或 STATE_CRY
        if (drawValue != -1f) {
            int imageId = R.drawable.scale_happy;
            // Any drawableId other than 1 or 2 falls back to the happy icon.
            if (drawableId == 2) {
                imageId = R.drawable.scale_cry;
            } else if (drawableId == 1) {
                imageId = R.drawable.scale_unhappy;
            }
            float xpos = 0, ypos = 0;
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            /* 表示图片的宽和高均会缩小1/sampleSize。比如有一张分辨率为150*250的图片，那么采样率为2时输出图片的大小为75*125 */
            /* 采样大小 */
            bmpFactoryOptions.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageId,
                    bmpFactoryOptions);
            // Finds the segment where LineValue[i] < drawValue <= LineValue[i+1] and interpolates
            // inside it. For values 0, 18.5, 24, 28 with 250 px segments, 21 gives 250 +
            // 250/5.5*2.5 ≈ 363.6. The last index extrapolates from its start using the previous
            // span, so 30 gives 750 + 250/4*2 = 875. A value at or below the first boundary also
            // ends there, giving a negative x.
            for (int i = 0; i < LineValue.length; ++i) {
                xpos = (float) (mPerLineWidth * i);
                if (i == LineValue.length - 1) {
                    xpos += mPerLineWidth / (LineValue[i] - LineValue[i - 1]) * (drawValue - LineValue[i]) - bitmap
                            .getWidth() / 2;
                    break;

                } else if (drawValue > LineValue[i] && drawValue <= LineValue[i + 1]) {
                    xpos += mPerLineWidth / (LineValue[i + 1] - LineValue[i]) * (drawValue - LineValue[i]) - bitmap
                            .getWidth() / 2;
                    break;
                }
            }

            // Centres the icon vertically on the bar: a 40 px bitmap over a 4 px bar starts 18 px
            // above the bar's top.
            ypos = nStartY - (bitmap.getHeight() - mLineHeight) / 2;
            // Only the left edge is clamped, which catches the negative x from values at or below
            // the first boundary.
            if (xpos < 0) xpos = 0;

            canvas.drawBitmap(bitmap, xpos, ypos, null);

        }
        // The labels sit 20 dp below the bottom of the bar.
        nStartY += DrawUtil.dip2px(20) + mLineHeight;
        for (int n = 0; n < strTip.length; ++n) {
            float nTextWidth = mTextPaint.measureText(context.getString(strTip[n]));
            // Centres each label in its segment: with a 250 px segment and 50 px of text, label n
            // starts at 250*n + 100.
            int nStartPos = mPerLineWidth * n + (mPerLineWidth - (int) nTextWidth) / 2;
            canvas.drawText(context.getString(strTip[n]), nStartPos, nStartY, mTextPaint);
        }
    }

    /**
     * 设置表情图标和数值。
     * <p/>
     * drawableId: STATE_HAPPY, STATE_UNHAPPY 或 STATE_CRY
     */
    public void setDrawableAndValue(int drawableId, float drawValue) {
        // Passing -1 as drawValue hides the icon again on the next draw.
        this.drawableId = drawableId;
        this.drawValue = drawValue;
        invalidate();
    }
}
