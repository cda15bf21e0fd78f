/*
 * Draws a horizontal scale of four colored segments made of short rounded bars, with numeric
 * labels above and below it, and marks a dbp and an sbp value with taller bars. The constructors
 * call init to build the paints. onMeasure takes the spec sizes and calls initSize, which fixes
 * how many bars fit in each segment and the left offset. onDraw maps each label and value to a
 * segment and a bar index, and setBloodValue stores new values and requests a redraw.
 */
package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.welsara.base.framework.dsUtils.DrawUtil;

public class BloodScaleView extends View {


    private Paint mLinePaint;           //画水位背景线的画笔
    private Paint mTipPaint;
    private Paint mValuePaint;
    private int mStartX;

    private Context context;
    /**
     * Both values start at -1, which lies outside every range in LineValue, so onDraw draws no
     * markers until setBloodValue runs.
     */
    private int dbpValue = -1;
    private int sbpValue = -1;

    //水位背景线的数量
    private int mPerLineCount;
    //每条线间的间距
    private final int mlineSpace = 13;
    //第一行水位线段的长度
    private int mLineHeight;
    //水位背景中每条线的宽度
    private final int mLineWidth = 9;
    //屏幕宽度
    private int mWidth;
    //每管线的像素
    private int mPerLineWidth;
    //水位背景线的颜色
    private int []LineColor = {0xFF4192E6,0xFF4192E6,0xFF4192E6,0xFFF2B32F};
    //每个颜色的值
    private int []LineValue = {0,60,110,160,260};

    //提示的上文本数组
    private int []tipUpValue = {60,90};
    //提示的下文本数组
    private int []tipDownValue = {140,160};


    public BloodScaleView(Context context) {
        super(context);
        this.context= context;
        init();
    }

    public BloodScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context= context;
        init();
    }

    public BloodScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context= context;
        init();
    }

    private void init(){
        // initSize replaces this height after measurement, and it also replaces the 30dp text
        // sizes set below.
        this.mLineHeight = DrawUtil.sp2px(50);   //进度的高度

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);//抗锯齿
        mLinePaint.setStyle(Paint.Style.STROKE);
        // The FILL call replaces the STROKE style set just above, so bars, marker rects and dots
        // are drawn filled.
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setColor(0xffffda6b);

        mValuePaint = new Paint();
        mValuePaint.setAntiAlias(true);
        mValuePaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setTextSize(DrawUtil.dip2px(30));
        mValuePaint.setColor(0xff666666);


        mTipPaint = new Paint();
        mTipPaint.setAntiAlias(true);
        mTipPaint.setStyle(Paint.Style.STROKE);
        mTipPaint.setTextSize(DrawUtil.dip2px(30));
        mTipPaint.setColor(0xff666666);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec modes are ignored: the view takes whatever sizes the specs carry, so an AT_MOST
        // limit is used as the full size.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.i("onMeasure", "widthSize: " + widthSize  + ",heightSize:" + heightSize);
        int width = widthSize;
        int height = heightSize;
        setMeasuredDimension(width, height);
        // This has to run before the first onDraw, since drawing divides by mPerLineCount.
        initSize(widthSize);
    }

    /**
     * Splits the width into four equal segments of 22 px bars (a 9 px bar plus a 13 px gap) and
     * centers them. Example: width 1080 gives 1080/4 = 270 and 270/22 = 12 bars per segment, so
     * mStartX = (1080 - 22*12*4)/2 = 12. onDraw needs at least one bar per segment, which takes a
     * width of 88 px or more.
     */
    private void initSize(int widthSize){
        DrawUtil.resetDensity(context);
        mWidth = widthSize;
        mPerLineCount = ((mWidth)/4)/(mLineWidth + mlineSpace);
        mPerLineWidth = mLineWidth+mlineSpace;

        mStartX = (mWidth - mPerLineWidth*mPerLineCount*4)/2;

        mLineHeight = DrawUtil.dip2px(30);
        mValuePaint.setTextSize(DrawUtil.dip2px(10));
        mTipPaint.setTextSize(DrawUtil.dip2px(10));
    }

    /**
     * Returns the exact size under EXACTLY; otherwise it returns a 400 px default, capped by the
     * limit under AT_MOST.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            result = widthSize;
        } else {
            result = 400;
            if (widthMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, widthSize);
            }
        }
        return result;

    }

    /**
     * Uses the same rule as measureWidth, with a 100 px default.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = 100;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * 画刻度提示文本、背景刻度线以及血压值标记
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // nStartPos and nStartY carry over between labels, so a label whose value lies outside
        // every segment is drawn at the previous label's position.
        int nStartPos = mStartX;
        int nStartY = DrawUtil.dip2px(10);
        //提示的上文本
        int perValue,mPerCount;
        for(int i=0;i<tipUpValue.length;i++){
            int tipValue = tipUpValue[i];
            for(int j=0;j<4;j++){
                if(tipValue>=LineValue[j]&&tipValue<LineValue[j+1]){
                    // perValue is the value span of one bar, rounded up, and mPerCount is the bar
                    // index, also rounded up. Example with 12 bars: 90 lies in segment 1 (60 to
                    // 110), so perValue = (50+11)/12 = 5 and mPerCount = (30+4)/5 = 6, which puts
                    // x at 12 + 12*22*1 + 22*6 = 408.
                    perValue = (LineValue[j+1]-LineValue[j]+mPerLineCount-1)/mPerLineCount;
                    mPerCount = (tipValue-LineValue[j]+perValue-1)/perValue;
                    nStartPos = mStartX+mPerLineCount*mPerLineWidth*j+mPerLineWidth*mPerCount;
                    nStartY = DrawUtil.dip2px(15);
                    break;
                }
            }
            canvas.drawText(""+tipValue,nStartPos,nStartY,mValuePaint);
        }

        //提示的下文本
        for(int i=0;i<tipDownValue.length;i++){
            int tipValue = tipDownValue[i];
            for(int j=0;j<4;j++){
                if(tipValue>=LineValue[j]&&tipValue<LineValue[j+1]){
                    perValue = (LineValue[j+1]-LineValue[j]+mPerLineCount-1)/mPerLineCount;
                    mPerCount = (tipValue-LineValue[j]+perValue-1)/perValue;
                    nStartPos = mStartX+mPerLineCount*mPerLineWidth*j+mPerLineWidth*mPerCount;
                    // Lower labels sit 10dp above the bottom edge, while upper labels sit 15dp
                    // from the top.
                    nStartY = getHeight() - DrawUtil.dip2px(10);
                    break;
                }
            }
            canvas.drawText(""+tipValue,nStartPos,nStartY,mValuePaint);
        }

        //画背景
        nStartY = DrawUtil.dip2px(25);

        // Background bars start 25dp down and are mLineHeight tall. Segment n begins mPerLineCount
        // bars after segment n-1 and is drawn in LineColor[n].
        for(int n=0;n<4;n++){
            nStartPos = mStartX+mPerLineCount*mPerLineWidth*n;
            mLinePaint.setColor(LineColor[n]);
            for (int i = 0; i < mPerLineCount; i++) {
                RectF r1 = new RectF();
                r1.left =  nStartPos + i*mPerLineWidth ;
                r1.top = nStartY;
                r1.right = nStartPos+ i * mPerLineWidth+mLineWidth;
                r1.bottom = mLineHeight + nStartY;
                canvas.drawRoundRect(r1,5,5, mLinePaint);
            }
        }
        //画进度

        int i1 = getHeight() - DrawUtil.dip2px(10);
        // Each marker bar runs from 20dp to mLineHeight + 30dp, so it sticks out 5dp above and
        // below the background bars. The dbp marker gets a 3dp dot at its bottom end and the sbp
        // marker gets one at its top. A value of 260 or more matches no segment and draws nothing.
        for(int n=0;n<4;n++){
            if(dbpValue>=LineValue[n]&&dbpValue<LineValue[n+1]){
                mLinePaint.setColor(LineColor[n]);
                perValue = (LineValue[n+1]-LineValue[n]+mPerLineCount-1)/mPerLineCount;
                // Rounding up can reach mPerLineCount, so the index is clamped to the segment's
                // last bar. For example, 59 with 12 bars gives (59+4)/5 = 12, which is clamped to
                // 11.
                mPerCount = Math.min((dbpValue-LineValue[n]+perValue-1)/perValue, mPerLineCount-1);
                nStartPos = mStartX+mPerLineCount*mPerLineWidth*n;
                nStartY = DrawUtil.dip2px(20);
                RectF r1 = new RectF();
                r1.left =  nStartPos + mPerCount*mPerLineWidth ;
                r1.top = nStartY;
                r1.right = nStartPos+ mPerCount * mPerLineWidth+mLineWidth;
                r1.bottom = mLineHeight + nStartY + DrawUtil.dip2px(10);
                canvas.drawRoundRect(r1,5,5, mLinePaint);
                canvas.drawCircle(nStartPos+ mPerCount * mPerLineWidth+mLineWidth/2, mLineHeight + nStartY + DrawUtil.dip2px(10), DrawUtil.dip2px(3),mLinePaint);
            }

            if(sbpValue>=LineValue[n]&&sbpValue<LineValue[n+1]){
                mLinePaint.setColor(LineColor[n]);
                perValue = (LineValue[n+1]-LineValue[n]+mPerLineCount-1)/mPerLineCount;
                mPerCount = Math.min((sbpValue-LineValue[n]+perValue-1)/perValue, mPerLineCount-1);
                nStartPos = mStartX+mPerLineCount*mPerLineWidth*n;
                nStartY = DrawUtil.dip2px(20);
                RectF r1 = new RectF();
                r1.left =  nStartPos + mPerCount*mPerLineWidth ;
                r1.top = nStartY;
                r1.right = nStartPos+ mPerCount * mPerLineWidth+mLineWidth;
                r1.bottom = mLineHeight + nStartY + DrawUtil.dip2px(10);
                canvas.drawRoundRect(r1,5,5, mLinePaint);
                canvas.drawCircle(nStartPos+ mPerCount * mPerLineWidth+mLineWidth/2, nStartY, DrawUtil.dip2px(3),mLinePaint);
            }
        }

    }

    /**
     * Both values are placed on the 0 to 260 scale of LineValue, and invalidate schedules onDraw
     * to show the new markers.
     */
    public void setBloodValue(int dbpValue, int sbpValue){
        this.dbpValue = dbpValue;
        this.sbpValue = sbpValue;
        invalidate();
    }
}
