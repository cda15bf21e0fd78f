/*
 * Shows the score and time of a highlighted chart entry in a marker whose colours depend on the
 * score. refreshContent reads the entry's PaiDetailData payload and x index. getXOffset then uses
 * that saved index and the point count given at construction: the marker goes right of the point
 * in the chart's left half and left of it in the right half. getYOffset centres it vertically.
 */
package com.welsara.base.framework.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SystemContant;

import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.PaiDetailData;

/**
 * Custom implementation of the MarkerView.
 *
 */
@SuppressLint("ViewConstructor")
public class MyMarkerView_pai extends MarkerView {

	private BaseTextView pai_value;
	private LinearLayout pai_lay_bg;
	private BaseTextView pai_time;
	/**
	 * X index of the entry last passed to refreshContent; getXOffset reads it, so the horizontal
	 * side follows the most recent refresh.
	 */
	private int currentBar;
	private Context context;
	private int pointCount;

	public MyMarkerView_pai(Context context, int layoutResource, int pointCount) {
		super(context, layoutResource);
		this.context = context;
		this.pointCount = pointCount;
		pai_value = (BaseTextView) findViewById(R.id.pai_value);
		pai_time = (BaseTextView) findViewById(R.id.pai_time);
		pai_lay_bg = (LinearLayout) findViewById(R.id.pai_lay_bg);
	}

	// runs every time the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		PaiDetailData detailData = (PaiDetailData) e.getData();
		currentBar = e.getXIndex();
		// With no payload the texts and colours keep what the previous entry set, and only
		// currentBar changes.
		if (detailData != null) {
			// Three score bands pick matching background and text colours: for example 29 gives
			// orange, 30 and 99 give blue, and 100 or more give green.
			if (detailData.getTotalScore() < 30) {
				pai_lay_bg.setBackgroundResource(R.drawable.pai_mark_orange);
				pai_value.setTextColor(getResources().getColor(R.color.pai_orange));
				pai_time.setTextColor(getResources().getColor(R.color.pai_orange));
			} else if (detailData.getTotalScore() >= 30
					&& detailData.getTotalScore() < 100) {
				pai_lay_bg.setBackgroundResource(R.drawable.pai_mark_blue);
				pai_value.setTextColor(getResources().getColor(R.color.pai_blue));
				pai_time.setTextColor(getResources().getColor(R.color.pai_blue));
			} else {
				pai_lay_bg.setBackgroundResource(R.drawable.pai_mark_green);
				pai_value.setTextColor(getResources().getColor(R.color.pai_green));
				pai_time.setTextColor(getResources().getColor(R.color.pai_green));
			}
			IxdeviaLog.e("data.getTotalScore() = " + detailData.getTotalScore());
			pai_value.setText(detailData.getTotalScore() + "pai");
			pai_time.setText(SystemContant.timeFormat0.format(detailData.getPaiTime().getDate()));
		}
	}

	/**
	 * Integer halving: with pointCount 24 the split is 12, so index 12 gets offset 0 and index 13
	 * gets minus the marker width.
	 */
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
