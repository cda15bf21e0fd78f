package com.github.mikephil.charting.interfaces.datasets;

/*
 * Stand-in for MPAndroidChart 2.x (no registry here serves it), written from this app's calls.
 * A data set that a BarChart draws (its one implementation is BarDataSet).
 */
public interface IBarDataSet {
    int getEntryCount();
}
