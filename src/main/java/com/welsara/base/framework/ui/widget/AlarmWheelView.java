package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wheel picker of the time calibration dialog (hours and minutes); it works like MyWheelView.
 */
public class AlarmWheelView extends MyWheelView {

    public AlarmWheelView(Context context) {
        super(context);
    }

    public AlarmWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
