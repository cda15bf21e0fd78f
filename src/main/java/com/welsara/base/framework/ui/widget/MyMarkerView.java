/*
 * Chart marker that shows the time and heart rate of the tapped point, both taken from the
 * DataHeartRate stored as the entry's data. refreshContent also records the entry's x index.
 * getXOffset uses that index to draw the marker to the right of points in the first half of the
 * chart and to the left of the rest, matching the background chosen in refreshContent.
 */
package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SystemContant;

import ixdevia.desaypatterns.patterns.DataHeartRate;

import dolphin.tools.util.LogUtil;

/**
 * 自定义View继承自MarkerView，用于显示LineChart数据的一些信息
 */
public class MyMarkerView extends MarkerView {
    private BaseTextView tv_time;
    private BaseTextView tv_heartRate;
    private LinearLayout ll_bg;
    private Context context;
    private int currentBar=0;
    private int pointCount=0;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    /**
     * Only this constructor looks up the child views and sets pointCount, which refreshContent and
     * getXOffset rely on.
     */
    public MyMarkerView(Context context, int layoutResource,int pointCount) {
        super(context, layoutResource);
        this.context=context;
        this.pointCount=pointCount;
        tv_time=(BaseTextView)findViewById(R.id.tv_time_length);
        tv_heartRate=(BaseTextView)findViewById(R.id.tv_heartRate);
        ll_bg=(LinearLayout)findViewById(R.id.ll_bg);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        DataHeartRate dataHeartRate=(DataHeartRate)e.getData();
        currentBar=e.getXIndex();
        // With pointCount 96, indices 0 to 48 get sleep_pop_left and offset 0, while 49 and above
        // get sleep_pop_right and are shifted left by the marker's own width.
        if(currentBar<=pointCount/2){
            ll_bg.setBackgroundResource(R.drawable.sleep_pop_left);
        }else{
            ll_bg.setBackgroundResource(R.drawable.sleep_pop_right);
        }
        LogUtil.i("点击的item为"+e.getXIndex());
        tv_time.setText(SystemContant.timeFormat0.format(dataHeartRate.getTime().getStartTime()));
        tv_heartRate.setText(dataHeartRate.getHeartRateValue() + "bpm");
    }

    @Override
    public int getXOffset(float xpos) {
        if(currentBar<=pointCount/2){
            return 0;
        }else{
            return -getWidth();
        }
    }

    @Override
    public int getYOffset(float ypos) {
        // Centres the marker vertically on the point.
        return -getHeight() / 2;
    }

}
