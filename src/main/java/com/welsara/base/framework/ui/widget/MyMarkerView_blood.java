/*
 * Chart marker for blood-pressure points that shows a reading's time and its systolic/diastolic
 * values above the tapped point. The reading is found by the entry's x index in the list given to
 * the constructor, so that list must be in the same order as the chart's entries. The x offset
 * centres the marker on the point, and the y offset lifts it fully above.
 */
package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SystemContant;

import ixdevia.desaypatterns.patterns.DataBlood;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Custom implementation of the MarkerView.
 */
public class MyMarkerView_blood extends MarkerView {
	private List<DataBlood> mDataBloodList;
	private Context context;

	private BaseTextView tv_time;
	private BaseTextView tv_blood;
	private LinearLayout ll_bg;
	private int currentBar;
	private int pointCount;

    public MyMarkerView_blood(Context context, int layoutResource,List<DataBlood> mDataBloodList) {
        super(context, layoutResource);
		this.context=context;
		tv_time=(BaseTextView)findViewById(R.id.tv_time_length);
		tv_blood=(BaseTextView)findViewById(R.id.tv_blood);
		ll_bg=(LinearLayout)findViewById(R.id.ll_bg);
		this.mDataBloodList=mDataBloodList;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
		currentBar=e.getXIndex();
		// A null element skips the update and leaves the previous point's text on screen.
		DataBlood hBlood = mDataBloodList.get(currentBar);
		SystemContant systemContant = new SystemContant();
		SimpleDateFormat timeFormat0 = systemContant.timeFormat0;
		if (hBlood!=null) {
			tv_time.setText(timeFormat0.format(hBlood.getTime().getStartTime()));
			tv_blood.setText(hBlood.getBlood_sbp_value() + "/"+ hBlood.getBlood_dbp_value());
		}
    }

    @Override
    public int getXOffset(float xpos) {
            // Shifting left by half the width centres the marker on the point.
            return -getWidth() / 2;
    }

    /**
     * Places the marker's bottom edge 10 px above the point.
     */
    @Override
    public int getYOffset(float ypos) {
        // 将标记显示在图表顶部
        return -getHeight()-10;
    }
    
}
