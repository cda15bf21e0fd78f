package com.github.mikephil.charting.components;

/*
 * Stand-in for MPAndroidChart 2.x (no registry here serves it), written from this app's calls.
 * The y axis: its range (fixed, or from the data) and its labels.
 */
public class YAxis extends AxisBase {
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private boolean mCustomMin;
    private boolean mCustomMax;
    private float mAxisMin;
    private float mAxisMax;
    private boolean mStartAtZero = true;
    private int mLabelCount = 6;
    private boolean mDrawTopYLabelEntry = true;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;

    public void setAxisMinValue(float min) {
        mCustomMin = true;
        mAxisMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = true;
        mAxisMax = max;
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    /** Number of labels; this stand-in always spaces them evenly from bottom to top. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    /** The bottom of the axis for data from dataMin to dataMax. */
    public float getMin(float dataMin, float dataMax) {
        if (mCustomMin) {
            return mAxisMin;
        }
        return mStartAtZero ? Math.min(0f, dataMin) : dataMin - (dataMax - dataMin) * 0.1f;
    }

    /** The top of the axis for data from dataMin to dataMax. */
    public float getMax(float dataMin, float dataMax) {
        float min = getMin(dataMin, dataMax);
        float max = mCustomMax ? mAxisMax : dataMax + (dataMax - min) * 0.1f;
        return max > min ? max : min + 1f;
    }
}
