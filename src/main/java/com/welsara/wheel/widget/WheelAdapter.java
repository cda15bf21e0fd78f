/*
 * Supplies wheel items as strings by index, with the item count and a maximum length.
 */
package com.welsara.wheel.widget;

public interface WheelAdapter {
    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
