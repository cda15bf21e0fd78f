/*
 * Callback pair for when scrolling starts and finishes on a WheelView.
 */
package com.welsara.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingFinished(WheelView wheelView);

    void onScrollingStarted(WheelView wheelView);
}
