package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for MPAndroidChart 2.x (no registry here serves it), written from this app's calls.
 * The x labels and the data sets of a chart.
 */
public abstract class ChartData<D> {
    private final List<String> mXVals;
    private final List<D> mDataSets;

    protected ChartData(List<String> xVals, List<D> dataSets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets = dataSets == null ? new ArrayList<D>() : dataSets;
    }

    protected static <D> List<D> listOf(D set) {
        List<D> sets = new ArrayList<D>();
        sets.add(set);
        return sets;
    }

    public List<D> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /** The set at index with its entries (every set the app makes is a DataSet). */
    public DataSet<?> getSet(int index) {
        return (DataSet<?>) mDataSets.get(index);
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public int getYValCount() {
        int count = 0;
        for (int i = 0; i < mDataSets.size(); i++) {
            count += getSet(i).getEntryCount();
        }
        return count;
    }

    public float getYMin() {
        // The minimum is found by scanning every entry on each call, so edits to entries show at
        // once; the library caches the minimum and maximum until notifyDataChanged.
        float min = Float.MAX_VALUE;
        for (int i = 0; i < mDataSets.size(); i++) {
            DataSet<?> set = getSet(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                min = Math.min(min, set.getEntryForIndex(j).getVal());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < mDataSets.size(); i++) {
            DataSet<?> set = getSet(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                max = Math.max(max, set.getEntryForIndex(j).getVal());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public void setDrawValues(boolean enabled) {
        for (int i = 0; i < mDataSets.size(); i++) {
            getSet(i).setDrawValues(enabled);
        }
    }
}
