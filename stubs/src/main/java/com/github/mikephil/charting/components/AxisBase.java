package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;

/*
 * Stand-in for MPAndroidChart 2.x (no registry here serves it), written from this app's calls.
 * What an axis draws (line, grid, labels) and how; the chart reads it through the apply methods.
 */
public abstract class AxisBase {
    private boolean mEnabled = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private int mAxisLineColor = Color.GRAY;
    private int mGridColor = Color.GRAY;
    private int mTextColor = Color.BLACK;
    private float mTextSize = 10f;
    private Typeface mTypeface;
    private DashPathEffect mGridDash;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    /** Label text size in dp. */
    public void setTextSize(float sizeDp) {
        // The size is stored as given and only scaled by density in applyText, with no limits; the
        // library clamps it to between 6 and 24 dp when it is set.
        mTextSize = sizeDp;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public boolean drawsLabels() {
        return mEnabled && mDrawLabels;
    }

    public boolean drawsGridLines() {
        return mEnabled && mDrawGridLines;
    }

    public boolean drawsAxisLine() {
        return mEnabled && mDrawAxisLine;
    }

    public void applyText(Paint p, float density) {
        p.setStyle(Paint.Style.FILL);
        p.setColor(mTextColor);
        p.setTextSize(mTextSize * density);
        p.setTypeface(mTypeface);
    }

    public void applyGrid(Paint p) {
        p.setStyle(Paint.Style.STROKE);
        // Grid and axis lines are fixed at one pixel wide; this stub has no setter for either
        // width, unlike the library.
        p.setStrokeWidth(1f);
        p.setColor(mGridColor);
        p.setPathEffect(mGridDash);
    }

    public void applyAxisLine(Paint p) {
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1f);
        p.setColor(mAxisLineColor);
        p.setPathEffect(null);
    }
}
