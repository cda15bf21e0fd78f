/*
 * Value labels skip the set's formatting, and highlights skip stack segments, unlike
 * MPAndroidChart.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/*
 * Stand-in for MPAndroidChart 2.x (no registry here serves it), written from this app's calls.
 * Draws each entry as a bar in its x slot (series side by side), a stacked entry as one segment per
 * value; segments take the series' colours in order.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawHighlightArrow;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setDrawHighlightArrow(boolean enabled) {
        mDrawHighlightArrow = enabled;
    }

    @Override
    protected float xShift() {
        return 0.5f;
    }

    /** The bar of entry e of series s, from value bottom to value top. */
    private RectF bar(int s, BarDataSet set, Entry e, float bottom, float top) {
        float groupWidth = slotWidth() / getData().getDataSetCount();
        float width = groupWidth * (1f - set.getBarSpacePercent() / 100f);
        float center = px(e.getXIndex()) - slotWidth() / 2 + groupWidth * (s + 0.5f);
        return new RectF(center - width / 2, py(top), center + width / 2, py(bottom));
    }

    @Override
    protected void drawData(Canvas c) {
        Paint p = mPaint;
        p.setPathEffect(null);
        for (int s = 0; s < getData().getDataSetCount(); s++) {
            BarDataSet set = (BarDataSet) getData().getDataSets().get(s);
            int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            int segment = 0;
            for (int j = 0; j < count; j++) {
                BarEntry e = set.getEntryForIndex(j);
                RectF whole = bar(s, set, e, 0f, e.getVal());
                p.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    p.setColor(Color.rgb(215, 215, 215));
                    c.drawRect(whole.left, mContent.top, whole.right, mContent.bottom, p);
                }
                float[] vals = e.getVals() != null ? e.getVals() : new float[]{e.getVal()};
                float base = 0f;
                for (float v : vals) {
                    p.setColor(set.getColor(segment++));
                    c.drawRect(bar(s, set, e, base, base + v), p);
                    base += v;
                }
                if (set.isDrawValuesEnabled()) {
                    p.setColor(Color.BLACK);
                    p.setTextSize(9f * mDensity);
                    p.setTextAlign(Paint.Align.CENTER);
                    float y = mDrawValueAboveBar ? whole.top - 3 * mDensity : whole.top + 12 * mDensity;
                    // Float.toString gives "12.0" for a value of 12, drawn in black at 9 dp, while
                    // MPAndroidChart formats the value with the set's value formatter in the set's
                    // own text colour and size.
                    c.drawText(String.valueOf(e.getVal()), whole.centerX(), y, p);
                    p.setTextAlign(Paint.Align.LEFT);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas c, Highlight h, Entry e) {
        BarDataSet set = (BarDataSet) getData().getDataSets().get(h.getDataSetIndex());
        Paint p = mPaint;
        p.setStyle(Paint.Style.FILL);
        p.setColor(set.getHighLightColor());
        p.setAlpha(120);
        // Covers the whole bar of a stacked entry, whereas MPAndroidChart 2.x shades only the
        // segment that the highlight's stack index names.
        RectF whole = bar(h.getDataSetIndex(), set, e, 0f, e.getVal());
        c.drawRect(whole, p);
        if (mDrawHighlightArrow) {
            float size = whole.width() / 2;
            Path arrow = new Path();
            arrow.moveTo(whole.centerX(), whole.top - size);
            arrow.lineTo(whole.centerX() - size / 2, whole.top - 2 * size);
            arrow.lineTo(whole.centerX() + size / 2, whole.top - 2 * size);
            arrow.close();
            p.setAlpha(255);
            c.drawPath(arrow, p);
        }
    }
}
