/*
 * Callback given a WheelView together with an old and a new int value.
 */
package com.welsara.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheelView, int oldValue, int newValue);
}
