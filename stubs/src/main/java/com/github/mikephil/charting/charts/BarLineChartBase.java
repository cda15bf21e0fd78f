/*
 * Draws neither the legend nor the right y axis and offers no double-tap zoom, though
 * MPAndroidChart shows both by default and zooms on a double tap unless told not to.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/*
 * Stand-in for MPAndroidChart 2.x (no registry here serves it), written from this app's calls.
 * A View that keeps the data, axes and settings it is given and draws them plainly: grid, y labels
 * of the left axis, x labels, the series (drawn by LineChart and BarChart), the highlights and the
 * marker. The visible x range follows fitScreen, zoom, setVisibleXRangeMaximum, moveViewToX and
 * drags; a tap selects the nearest entry and tells the listener.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends View {
    private T mData;
    /**
     * Starts empty, so nothing is drawn until a description is set, where MPAndroidChart 2.x
     * starts with the text "Description".
     */
    private String mDescription = "";
    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground = true;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private MarkerView mMarkerView;
    private OnChartValueSelectedListener mListener;
    private Highlight[] mHighlights;
    private float mZoomX = 1f;
    private float mLowX;
    private float mMaxVisibleRange = Float.MAX_VALUE;
    private float mYMin;
    private float mYMax = 1f;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    protected final float mDensity;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mContent = new RectF();

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Kept; this stand-in has no pinch zoom. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** Kept; this stand-in has no pinch zoom. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setData(T data) {
        mData = data;
        mHighlights = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public int getXValCount() {
        return mData == null ? 0 : mData.getXValCount();
    }

    public Highlight[] getHighlighted() {
        return mHighlights;
    }

    /** Marks entries as selected without telling the listener; null clears. */
    public void highlightValues(Highlight[] highlights) {
        mHighlights = highlights == null || highlights.length == 0 ? null : highlights;
        invalidate();
    }

    public void animateX(int durationMillis) {
        animatePhase(true, durationMillis);
    }

    public void animateY(int durationMillis) {
        animatePhase(false, durationMillis);
    }

    private void animatePhase(final boolean x, int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (x) {
                    mPhaseX = phase;
                } else {
                    mPhaseY = phase;
                }
                invalidate();
            }
        });
        animator.start();
    }

    /** Shows the whole x range again (still within setVisibleXRangeMaximum). */
    public void fitScreen() {
        mZoomX = 1f;
        mLowX = 0f;
        invalidate();
    }

    /** Zooms x by scaleX, keeping the value under pixel x in place; y is not zoomed. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        float width = mContent.width() > 0 ? mContent.width() : getWidth();
        float frac = width > 0 ? Math.max(0f, Math.min(1f, (x - mContent.left) / width)) : 0f;
        float value = mLowX + frac * visibleRange();
        mZoomX = Math.max(1f, mZoomX * scaleX);
        mLowX = value - frac * visibleRange();
        clampLowX();
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mMaxVisibleRange = Math.max(1f, maxXRange);
        clampLowX();
        invalidate();
    }

    /** Scrolls so that x value xIndex is at the left edge. */
    public void moveViewToX(float xIndex) {
        mLowX = xIndex;
        clampLowX();
        invalidate();
    }

    /** 0 for points on the x values (lines), 0.5 for slots around them (bars). */
    protected abstract float xShift();

    protected abstract void drawData(Canvas c);

    protected abstract void drawHighlight(Canvas c, Highlight h, Entry e);

    private float fullRange() {
        return Math.max(1f, getXValCount() - 1 + 2 * xShift());
    }

    protected float visibleRange() {
        return Math.min(fullRange() / mZoomX, mMaxVisibleRange);
    }

    private void clampLowX() {
        mLowX = Math.max(0f, Math.min(mLowX, fullRange() - visibleRange()));
    }

    /** Pixel x of x index x. */
    protected float px(float x) {
        return mContent.left + (x + xShift() - mLowX) / visibleRange() * mContent.width();
    }

    /** Pixel y of value y, scaled by the animation phase. */
    protected float py(float y) {
        return mContent.bottom - (y * mPhaseY - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /** Pixel width of one x slot. */
    protected float slotWidth() {
        return mContent.width() / visibleRange();
    }

    /**
     * Prints whole numbers without decimals and others with one (2.0 gives "2", 2.5 gives "2.5"),
     * without the axis value formatter MPAndroidChart would apply.
     */
    private static String label(float v) {
        return Math.abs(v - Math.round(v)) < 0.01f ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        Paint p = mPaint;
        if (mData == null || mData.getYValCount() == 0) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.rgb(247, 189, 51));
            p.setTextSize(12f * mDensity);
            p.setTextAlign(Paint.Align.CENTER);
            c.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, p);
            p.setTextAlign(Paint.Align.LEFT);
            return;
        }
        float dataMin = mData.getYMin();
        float dataMax = mData.getYMax();
        mYMin = mAxisLeft.getMin(dataMin, dataMax);
        mYMax = mAxisLeft.getMax(dataMin, dataMax);
        int labels = mAxisLeft.getLabelCount();

        mAxisLeft.applyText(p, mDensity);
        // Only the top value's label is measured for the label column, where MPAndroidChart sizes
        // it by the longest label.
        float yLabelWidth = mAxisLeft.drawsLabels() ? p.measureText(label(mYMax)) + 6 * mDensity : 0f;
        mXAxis.applyText(p, mDensity);
        float textHeight = p.getTextSize() * 1.5f;
        // Any position other than BOTTOM is drawn as TOP here, so MPAndroidChart's BOTH_SIDED and
        // inside positions are not reproduced.
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xLabelHeight = mXAxis.drawsLabels() ? textHeight : 0f;
        mContent.set(getPaddingLeft() + yLabelWidth, getPaddingTop() + (xBottom ? textHeight / 2 : xLabelHeight),
                getWidth() - getPaddingRight() - 2 * mDensity,
                getHeight() - getPaddingBottom() - (xBottom ? xLabelHeight : 0f));
        clampLowX();

        if (mDrawGridBackground) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.rgb(240, 240, 240));
            c.drawRect(mContent, p);
        }
        for (int i = 0; i < labels; i++) {
            // The range from min to max is split evenly (0 to 10 with 3 labels gives 0, 5, 10),
            // while MPAndroidChart rounds the step to a round number unless the label count is
            // forced.
            float v = mYMin + i * (mYMax - mYMin) / (labels - 1);
            float y = mContent.bottom - (v - mYMin) / (mYMax - mYMin) * mContent.height();
            if (mAxisLeft.drawsGridLines()) {
                mAxisLeft.applyGrid(p);
                c.drawLine(mContent.left, y, mContent.right, y, p);
            }
            if (mAxisLeft.drawsLabels() && (i < labels - 1 || mAxisLeft.isDrawTopYLabelEntryEnabled())) {
                mAxisLeft.applyText(p, mDensity);
                p.setTextAlign(Paint.Align.RIGHT);
                c.drawText(label(v), mContent.left - 3 * mDensity, y + p.getTextSize() / 3, p);
                p.setTextAlign(Paint.Align.LEFT);
            }
        }
        if (mAxisLeft.drawsAxisLine()) {
            mAxisLeft.applyAxisLine(p);
            c.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, p);
        }
        drawXAxis(c, p, xBottom);

        int save = c.save();
        c.clipRect(mContent);
        drawData(c);
        if (mHighlights != null) {
            for (Highlight h : mHighlights) {
                Entry e = entryFor(h);
                if (e != null && mData.getSet(h.getDataSetIndex()).isHighlightEnabled()) {
                    drawHighlight(c, h, e);
                }
            }
        }
        c.restoreToCount(save);
        if (mMarkerView != null && mHighlights != null) {
            for (Highlight h : mHighlights) {
                Entry e = entryFor(h);
                if (e != null) {
                    mMarkerView.refreshContent(e, h);
                    mMarkerView.draw(c, px(e.getXIndex()), py(e.getVal()));
                }
            }
        }
        if (mDescription != null && mDescription.length() > 0) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.BLACK);
            p.setTextAlign(Paint.Align.RIGHT);
            c.drawText(mDescription, mContent.right, mContent.bottom - 4 * mDensity, p);
            p.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void drawXAxis(Canvas c, Paint p, boolean bottom) {
        float axisY = bottom ? mContent.bottom : mContent.top;
        if (mXAxis.drawsAxisLine()) {
            mXAxis.applyAxisLine(p);
            c.drawLine(mContent.left, axisY, mContent.right, axisY, p);
        }
        mXAxis.applyText(p, mDensity);
        int skip = mXAxis.getLabelsToSkip();
        if (skip < 0) {
            float widest = 1f;
            for (String s : mData.getXVals()) {
                widest = Math.max(widest, p.measureText(s == null ? "" : s));
            }
            skip = (int) Math.ceil(widest * 1.2f / Math.max(1f, slotWidth())) - 1;
        }
        p.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < getXValCount(); i += skip + 1) {
            float x = px(i);
            if (x < mContent.left - 1 || x > mContent.right + 1) {
                continue;
            }
            if (mXAxis.drawsGridLines()) {
                mXAxis.applyGrid(p);
                c.drawLine(x, mContent.top, x, mContent.bottom, p);
                mXAxis.applyText(p, mDensity);
            }
            if (mXAxis.drawsLabels()) {
                String s = mData.getXVals().get(i);
                s = s == null ? "" : s;
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = p.measureText(s) / 2;
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                c.drawText(s, x, bottom ? axisY + p.getTextSize() * 1.2f : axisY - p.getTextSize() / 2, p);
            }
        }
        p.setTextAlign(Paint.Align.LEFT);
    }

    /** The entry a highlight points at, or null. */
    protected Entry entryFor(Highlight h) {
        if (mData == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mData.getDataSetCount()) {
            return null;
        }
        DataSet<?> set = mData.getSet(h.getDataSetIndex());
        for (int j = 0; j < set.getEntryCount(); j++) {
            if (set.getEntryForIndex(j).getXIndex() == h.getXIndex()) {
                return set.getEntryForIndex(j);
            }
        }
        return null;
    }

    /** The entry nearest to pixel (x, y): nearest in x, then in y; null when there is none. */
    private Highlight nearest(float x, float y) {
        float value = mLowX + (x - mContent.left) / mContent.width() * visibleRange() - xShift();
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<?> set = mData.getSet(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float dx = Math.abs(e.getXIndex() - value);
                float dy = Math.abs(py(e.getVal()) - y);
                if (dx < bestDx - 0.001f || (Math.abs(dx - bestDx) <= 0.001f && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getXIndex(), i);
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || mContent.width() <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mLastX = mDownX;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                if (mDragging && mDragEnabled) {
                    mLowX -= (event.getX() - mLastX) / mContent.width() * visibleRange();
                    clampLowX();
                    invalidate();
                }
                mLastX = event.getX();
                break;
            // A tap is any release that never crossed the touch slop, and no second tap is
            // awaited, so a double tap selects an entry and then clears it rather than zooming as
            // MPAndroidChart does.
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    select(nearest(event.getX(), event.getY()));
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** A tap on the selected entry, or on no entry, clears the selection. */
    private void select(Highlight h) {
        Highlight current = mHighlights == null ? null : mHighlights[0];
        if (h == null || h.equalTo(current)) {
            mHighlights = null;
            if (mListener != null) {
                mListener.onNothingSelected();
            }
        } else {
            mHighlights = new Highlight[]{h};
            if (mListener != null) {
                mListener.onValueSelected(entryFor(h), h.getDataSetIndex(), h);
            }
        }
        invalidate();
    }
}
