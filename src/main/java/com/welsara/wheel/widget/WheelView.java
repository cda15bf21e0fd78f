package com.welsara.wheel.widget;

import android.content.Context;
import android.view.View;

/**
 * The wheel that the wheel listeners receive.
 */
public class WheelView extends View {
    public WheelView(Context context) {
        super(context);
    }
}
