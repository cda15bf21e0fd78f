package com.welsara.base.framework.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SystemContant;

import ixdevia.desaypatterns.patterns.DataHeartRate;

import java.text.SimpleDateFormat;

/**
 * Custom implementation of the MarkerView.
 *
 */
@SuppressLint("ViewConstructor")
public class MyMarkerView_heart extends MarkerView {
	private BaseTextView tv_heartRate;
	private BaseTextView tv_time;
	private LinearLayout ll_bg;
	private Context context;

	private int currentBar;
	private int pointCount;

	/**
	 * pointCount is the number of chart points, and half of it splits the chart into a left and a
	 * right side for the marker.
	 */
	public MyMarkerView_heart(Context context, int layoutResource, int pointCount) {
		super(context, layoutResource);
		this.context = context;
		this.pointCount = pointCount;
		tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
		tv_heartRate = (BaseTextView) findViewById(R.id.tv_heartRate);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
	}

	// runs every time the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		DataHeartRate hRate = (DataHeartRate) e.getData();
		// currentBar is kept so that getXOffset uses the same side test as the background chosen
		// below.
		currentBar = e.getXIndex();
		// Both this test and getXOffset must stay the same, or the arrow art and the position will
		// disagree. For example, with pointCount 24, bars 0 to 12 use the left style and bars 13
		// and up use the right one.
		if (currentBar <= pointCount / 2) {
			ll_bg.setBackgroundResource(R.drawable.mark_view_bg);
		} else {
			ll_bg.setBackgroundResource(R.drawable.mark_view_bg_right);
		}
		SystemContant systemContant = new SystemContant();
		SimpleDateFormat timeFormat0 = systemContant.timeFormat0;
		// With no data attached, the background still changes but both texts keep the previous
		// point's values.
		if (hRate != null) {
			tv_time.setText(timeFormat0.format(hRate.getTime().getStartTime()));
			tv_heartRate.setText(hRate.getHeartRateValue() + "bpm");
		}
	}

	@Override
	public int getXOffset(float xpos) {
		// left half of the chart: marker to the right of the point, right half: to the left
		return currentBar <= pointCount / 2 ? 0 : -getWidth();
	}

	@Override
	public int getYOffset(float ypos) {
		// center the marker vertically on the selected value
		return -(getHeight() / 2);
	}
}
