/*
 * Callback given a WheelView and the index of the clicked item.
 */
package com.welsara.wheel.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheelView, int itemIndex);
}
