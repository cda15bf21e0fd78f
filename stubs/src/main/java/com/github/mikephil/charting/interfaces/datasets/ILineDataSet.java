package com.github.mikephil.charting.interfaces.datasets;

/*
 * Stand-in for MPAndroidChart 2.x (no registry here serves it), written from this app's calls.
 * A data set that a LineChart draws (its one implementation is LineDataSet).
 */
public interface ILineDataSet {
    int getEntryCount();
}
