package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/*
 * Stand-in for MPAndroidChart 2.x (no registry here serves it), written from this app's calls.
 * Draws each series as a line (smoothed when cubic), with its fill, circles and values; a series
 * with several colours gives segment j the colour j.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xShift() {
        return 0f;
    }

    private float x(LineDataSet set, int j) {
        return px(set.getEntryForIndex(j).getXIndex());
    }

    private float y(LineDataSet set, int j) {
        return py(set.getEntryForIndex(j).getVal());
    }

    /** Continues path from entry j - 1 to entry j, smoothed through the neighbours when cubic. */
    private void segment(Path path, LineDataSet set, int j, int count) {
        if (set.isDrawCubicEnabled()) {
            int prev = Math.max(j - 2, 0);
            int next = Math.min(j + 1, count - 1);
            // Control points use a fixed factor of one sixth, whereas the library scales them by
            // the series' cubic intensity.
            path.cubicTo(x(set, j - 1) + (x(set, j) - x(set, prev)) / 6, y(set, j - 1) + (y(set, j) - y(set, prev)) / 6,
                    x(set, j) - (x(set, next) - x(set, j - 1)) / 6, y(set, j) - (y(set, next) - y(set, j - 1)) / 6,
                    x(set, j), y(set, j));
        } else {
            path.lineTo(x(set, j), y(set, j));
        }
    }

    @Override
    protected void drawData(Canvas c) {
        Paint p = mPaint;
        for (int s = 0; s < getData().getDataSetCount(); s++) {
            LineDataSet set = (LineDataSet) getData().getDataSets().get(s);
            int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            if (count == 0) {
                continue;
            }
            Path line = new Path();
            line.moveTo(x(set, 0), y(set, 0));
            for (int j = 1; j < count; j++) {
                segment(line, set, j, count);
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(x(set, count - 1), mContent.bottom);
                fill.lineTo(x(set, 0), mContent.bottom);
                fill.close();
                p.setStyle(Paint.Style.FILL);
                p.setPathEffect(null);
                int[] gradient = set.getFillColorArray();
                if (gradient != null) {
                    p.setShader(new LinearGradient(0, mContent.top, 0, mContent.bottom,
                            gradient[0], gradient[1], Shader.TileMode.CLAMP));
                    c.drawPath(fill, p);
                    p.setShader(null);
                } else {
                    p.setColor(set.getFillColor());
                    // Fill alpha is fixed at 85 here and cannot be changed, while the library
                    // takes it from the series' fill alpha setting.
                    p.setAlpha(85);
                    c.drawPath(fill, p);
                }
            }
            p.setStyle(Paint.Style.STROKE);
            p.setPathEffect(null);
            p.setStrokeWidth(set.getLineWidth() * mDensity);
            if (set.getColorCount() > 1) {
                for (int j = 1; j < count; j++) {
                    Path one = new Path();
                    one.moveTo(x(set, j - 1), y(set, j - 1));
                    segment(one, set, j, count);
                    p.setColor(set.getColor(j - 1));
                    c.drawPath(one, p);
                }
            } else {
                p.setColor(set.getColor(0));
                c.drawPath(line, p);
            }
            p.setStyle(Paint.Style.FILL);
            for (int j = 0; j < count; j++) {
                Entry e = set.getEntryForIndex(j);
                float x = px(e.getXIndex());
                float y = py(e.getVal());
                if (set.isDrawCirclesEnabled()) {
                    p.setColor(set.getCircleColor());
                    c.drawCircle(x, y, set.getCircleSize() * mDensity, p);
                    if (set.isDrawCircleHoleEnabled()) {
                        p.setColor(Color.WHITE);
                        c.drawCircle(x, y, set.getCircleSize() * mDensity / 2, p);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    // Values are always black at 9 dp and printed with String.valueOf, whereas the
                    // library uses the series' value formatter, text colour and text size.
                    p.setColor(Color.BLACK);
                    p.setTextSize(9f * mDensity);
                    p.setTextAlign(Paint.Align.CENTER);
                    c.drawText(String.valueOf(e.getVal()), x, y - 5 * mDensity, p);
                    p.setTextAlign(Paint.Align.LEFT);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas c, Highlight h, Entry e) {
        LineDataSet set = (LineDataSet) getData().getDataSets().get(h.getDataSetIndex());
        Paint p = mPaint;
        p.setStyle(Paint.Style.STROKE);
        p.setPathEffect(null);
        // The highlight line is fixed at 1 dp here, whereas the library draws it at the series'
        // highlight line width.
        p.setStrokeWidth(mDensity);
        p.setColor(set.getHighLightColor());
        float x = px(e.getXIndex());
        float y = py(e.getVal());
        if (set.isVerticalHighlightIndicatorEnabled()) {
            c.drawLine(x, mContent.top, x, mContent.bottom, p);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            c.drawLine(mContent.left, y, mContent.right, y, p);
        }
    }
}
