/*
 * Shows the highlighted chart value with a unit chosen by matching that value against fields of
 * the entry's BodyData payload. Weight and bone are converted to pounds before the match when
 * UnitUtil's metric flag is false. The marker is centred horizontally and sits a fixed gap above
 * the point.
 */
package com.welsara.base.framework.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.welsara.base.framework.R;

import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

/**
 * Custom implementation of the MarkerView.
 *
 */
@SuppressLint("ViewConstructor")
public class MyMarkerView_scale extends MarkerView {
    private BaseTextView tv_time;
    private BaseTextView tv_value;
    private LinearLayout ll_bg;
    private Context context;
    private int currentBar;

    public MyMarkerView_scale(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        tv_value = (BaseTextView) findViewById(R.id.tv_value);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The background is set on every refresh, but the text changes only when the entry carries
        // a payload.
        BodyData bodyData = (BodyData) e.getData();
        currentBar = e.getXIndex();
        ll_bg.setBackgroundResource(R.drawable.mark_view_bg_blood);
        if (bodyData != null) {
            float weight = bodyData.getWeight();
            float muscle = bodyData.getMuscleWeight();
            float htBone = bodyData.getHtBone();
            if (UnitUtil.unit_weight_Metric == false) {

                weight = UnitUtil.kgToLBForFatScale(weight);
                htBone = UnitUtil.kgToLBForFatScale(htBone);

            }

            String strTip = "";
            // Exact float equality picks the unit: a match on weight or bone gives kg, or lb when
            // metric is off. A match on fat percent, raw muscle or water percent below then
            // overrides it with %.
            if (weight == e.getVal() || htBone == e.getVal()) {
                strTip = "kg";
                if (!UnitUtil.unit_weight_Metric) strTip = "lb";

            }

            if (bodyData.getBodyFatPercent() == e.getVal() || muscle == e.getVal() || bodyData.getWaterPercent() == e.getVal()) {
                strTip = "%";
            }
            // A zero value shows no unit even if some field matched, for example an unset weight
            // of 0.
            if (e.getVal() == 0f) strTip = "";
            // Prints the chart value itself, not the converted field: 72.5 matching weight in
            // metric mode becomes "72.5 kg".
            tv_value.setText(e.getVal() + " " + strTip);
        }
    }

    @Override
    public int getXOffset(float xpos) {
        // With a 200 px wide marker the offset is -100, which centres it on the point.
        return -getWidth() / 2;
    }

    /**
     * The extra 10 px leaves a gap between the marker's bottom edge and the point.
     */
    @Override
    public int getYOffset(float ypos) {
        // place the marker above the selected value
        return -(getHeight() + 10);
    }
}
