/*
 * Builds one day's heart-rate history page. The constructor inflates the layout and binds its
 * widgets, and initData then configures the line chart and fills it through setData. setData loads
 * the stored user's readings for dayTime and plots at most the first 96. It also labels the
 * chart's start and end times, sums the time spent in three heart-rate zones and passes the zone
 * percentages to initProgress. The three round bars then fill one step at a time through
 * doAnimation and mHandler, which keep re-posting until each bar reaches its target in progress_1
 * to progress_3.
 */
package com.welsara.base.framework.ui.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.ui.Activities.HeartRateHistoryActivity;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeartRateView extends RelativeLayout {
	private HeartRateHistoryActivity act;
	private final View rootView;
	private LineChart mChart;
	/**
	 * Day whose readings setData loads; changing it shows nothing until initData runs again.
	 */
	Date dayTime;

	private RoundProgressBar progress1;
	private RoundProgressBar progress2;
	private RoundProgressBar progress3;
	private BaseTextView resting_heart_rate;
	private BaseTextView tv_summary;
	private BaseTextView tv_time1;
	private BaseTextView tv_time2;
	private BaseTextView tv_time3;
	
	private BaseTextView chart_start_time;
	private BaseTextView chart_end_time;

	/**
	 * Target percentages for the three zone bars, set by initProgress and read by mHandler to stop
	 * each animation.
	 */
	private int progress_1;
	private int progress_2;
	private int progress_3;
	private String mUserAccount;

	public HeartRateView(HeartRateHistoryActivity activity, Date curTime, String userId) {
		super(activity);
		this.act = activity;
		this.dayTime = curTime;

		this.mUserAccount = userId;
		// Inflating with this as root attaches the layout to this view and returns it, so rootView
		// is this view itself.
		this.rootView = activity.getLayoutInflater().inflate(
				R.layout.view_heart_rate_history, this);
		initView();
		
	}

	private void initView() {
		mChart = (LineChart) rootView.findViewById(R.id.chart1);
		progress1 = (RoundProgressBar) rootView.findViewById(R.id.progress1);
		progress2 = (RoundProgressBar) rootView.findViewById(R.id.progress2);
		progress3 = (RoundProgressBar) rootView.findViewById(R.id.progress3);
		resting_heart_rate = (BaseTextView) rootView
				.findViewById(R.id.resting_heart_rate);
		tv_summary = (BaseTextView) rootView.findViewById(R.id.tv_summary);
		tv_time1 = (BaseTextView) rootView.findViewById(R.id.tv_time1);
		tv_time2 = (BaseTextView) rootView.findViewById(R.id.tv_time2);
		tv_time3 = (BaseTextView) rootView.findViewById(R.id.tv_time3);
		chart_end_time=(BaseTextView) rootView.findViewById(R.id.chart_end_time);
		chart_start_time=(BaseTextView) rootView.findViewById(R.id.chart_start_time);
	}

	/**
	 * Only stores the date; the chart and zone figures are rebuilt only by a later initData call.
	 */
	public void setDayTime(Date curTime) {
		dayTime = curTime;
	}

	/**
	 * The argument is not read; each call rebuilds the chart from dayTime and mUserAccount.
	 */
	public void initData(Object object) {
		initChart();
	}

	private void initChart() {
		mChart.setDescription("");
		mChart.setNoDataText(act.getString(R.string.heart_no_chart_data));
		mChart.setDragEnabled(false);
		mChart.setScaleEnabled(false);
		mChart.setPinchZoom(false);
		mChart.setDrawGridBackground(false);

		XAxis x = mChart.getXAxis();
		x.setEnabled(true);
		x.setDrawLabels(false);
		x.setAvoidFirstLastClipping(true);
		x.setAxisLineColor(ContextCompat.getColor(act, R.color.heart_rate_view_x_y_axis));// 设置x轴颜色
		x.setDrawGridLines(false); // 不绘制格网线
		x.setDrawAxisLine(true);
		x.setPosition(XAxis.XAxisPosition.BOTTOM);

		YAxis yr = mChart.getAxisRight();
		yr.setEnabled(false);

		YAxis y = mChart.getAxisLeft();
		y.setAxisMinValue(0);
		y.setGridColor(ContextCompat.getColor(act, R.color.heart_rate_view_x_y_axis));// 设置y轴线颜色
		y.setLabelCount(4, true);// 设置标签的数量
		y.setTextColor(Color.WHITE);// 设置数值字体颜色
		y.setDrawAxisLine(false);// 不绘制y轴线
		y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);// 设置y轴字体位置

		// setData must run first, since it puts data into the chart and returns the rounded peak
		// that the axis maximum and the marker check below depend on.
		float max = setData();
		// The axis never tops out below 150: a returned 100 gives 150, while a peak reading of 160
		// rounds to 200 and the axis goes to 200.
		if (max <= 150) {
			y.setAxisMaxValue(150);
		} else {
			y.setAxisMaxValue(max);
		}
		// The marker is attached only when the chart holds data, and it is told how many points
		// the first data set has.
		if (mChart.getData() != null) {
			MyMarkerView_heart mv = new MyMarkerView_heart(act,
					R.layout.heart_rate_marker_view, mChart.getData()
							.getDataSets().get(0).getEntryCount());
			mChart.setMarkerView(mv);
		}
		mChart.getLegend().setEnabled(false);// 不显示设置（图示），将不会绘制图示（这是颜色标签）

		mChart.animateY(2000);
	}

	private float setData() {


		float max = 0;
		HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(
				act);
		List<DataHeartRate> dataHeartRateList;
		
		// Without a user account nothing is loaded, the labels and zone bars are left as they are,
		// and 150 is returned before any data is set.
		if (mUserAccount != null && !mUserAccount.equals("")) {
			dataHeartRateList = heartRateDataOperator.getHeartRate(mUserAccount,
					dayTime, 201, false);
			if(dataHeartRateList.size()>0){
				chart_start_time.setText(SystemContant.timeFormat0.format(dataHeartRateList.get(0).getTime().getStartTime()));
				// The end label matches the last plotted point, which is index 95 when more than
				// 96 readings exist; an empty day shows 00:00 to 23:59.
				if(dataHeartRateList.size()>96){
					chart_end_time.setText(SystemContant.timeFormat0.format(dataHeartRateList.get(95).getTime().getStartTime()));
				}else{
					chart_end_time.setText(SystemContant.timeFormat0.format(dataHeartRateList.get(dataHeartRateList.size()-1).getTime().getStartTime()));
				}
			}else{
				chart_start_time.setText("00:00");
				chart_end_time.setText("23:59");
			}
		} else {
			return 150;
		}

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> vals1 = new ArrayList<Entry>();
		ArrayList<Integer> colorList = new ArrayList<Integer>();
		int[] colorArray;
		// Only the first 96 readings are plotted, with x indices 0 to 95 and the same line colour
		// for every point.
		if (dataHeartRateList.size() > 96) {
			for (int i = 0; i < 96; i++) {
				xVals.add(i + "");
			}
			for (int i = 0; i < 96; i++) {
				if (dataHeartRateList.get(i).getHeartRateValue() > max) {
					max = dataHeartRateList.get(i).getHeartRateValue();
				}
				// Each entry carries its DataHeartRate as data so the chart marker can read that
				// reading's time and value.
				vals1.add(new Entry(dataHeartRateList.get(i).getHeartRateValue(), i, dataHeartRateList.get(i)));
			}
			colorArray = new int[96];
			for (int i = 0; i < 96; i++) {
				colorArray[i] = ContextCompat.getColor(act,
						R.color.heart_rate_content_activity_xaxis_line);
			}
		} else {
			for (int i = 0; i < dataHeartRateList.size(); i++) {
				xVals.add(i + "");
			}
			for (int i = 0; i < dataHeartRateList.size(); i++) {
				if (dataHeartRateList.get(i).getHeartRateValue() > max) {
					max = dataHeartRateList.get(i).getHeartRateValue();
				}
				vals1.add(new Entry(dataHeartRateList.get(i).getHeartRateValue(), i, dataHeartRateList.get(i)));
			}
			colorArray = new int[dataHeartRateList.size()];
			for (int i = 0; i < dataHeartRateList.size(); i++) {
				colorArray[i] = ContextCompat.getColor(act,
						R.color.heart_rate_content_activity_xaxis_line);
			}
		}
		int time1 = 0;
		int time2 = 0;
		int time3 = 0;
		// Zone totals use every loaded reading, not just the plotted ones, adding 15 per reading:
		// 111 to 152 goes to time1, 153 to 184 to time2, 185 and above to time3, and 110 or less
		// to none.
		for (DataHeartRate rate : dataHeartRateList) {
			if (rate.getHeartRateValue() >= 185) {
				time3 += 15;
			} else if ((rate.getHeartRateValue() >= 153) && (rate.getHeartRateValue() < 185)) {
				time2 += 15;
			} else if ((rate.getHeartRateValue() > 110) && (rate.getHeartRateValue() < 153)) {
				time1 += 15;
			}
		}
		int time=time1+time2+time3;
		tv_summary.setText(StringFormatUtil.formatTimeToString1(act, time));
		// Percentages are truncated, so 2, 1 and 0 readings give 66, 33 and 0; when no reading is
		// in any zone each division is 0.0/0, the NaN casts to 0 and all bars stay empty.
		initProgress((int) (100.0 * time1 / (time1 + time2 + time3)), (int) (100.0 * time2 / (time1 + time2 + time3)), (int) (100.0 * time3 / (time1 + time2 + time3)));
		tv_time1.setText(StringFormatUtil.formatTimeToString4(act, time1));
		tv_time2.setText(StringFormatUtil.formatTimeToString4(act, time2));
		tv_time3.setText(StringFormatUtil.formatTimeToString4(act, time3));

		LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");
		set1.setDrawCircles(false);
		set1.setDrawCubic(true);
		set1.setLineWidth(1.8f);
		set1.setColors(colorArray);
		set1.setDrawFilled(true);
		set1.setFillColorArray(
				ContextCompat
						.getColor(act,
								R.color.heart_rate_view_line_fill_color_array1),
				ContextCompat.getColor(act,
						R.color.heart_rate_view_line_fill_color_array2));

		// create a data object with the datasets
		LineData data = new LineData(xVals, set1);

		data.setDrawValues(false);
		// set data
		mChart.setData(data);
		// Rounds the peak up to the next multiple of 50 strictly above it: 128 gives 150, exactly
		// 150 gives 200, and an empty day gives 50.
		return ((int) (max / 50) + 1) * 50;
	}

	/**
	 * Bars are reset to zero, and only bars with a target above zero are animated, because
	 * doAnimation adds one before any target check and a zero-target bar would otherwise show 1.
	 */
	private void initProgress(int progressMin, int progressLow,
			int progressGeneral) {
		progress_1 = progressMin;
		progress_2 = progressLow;
		progress_3 = progressGeneral;
		progress1.setProgress(0);
		progress2.setProgress(0);
		progress3.setProgress(0);
		if (progressMin > 0) {
			doAnimation(progress1, 1);
		}
		if(progressLow>0){
			doAnimation(progress2, 2);
		}
		if(progressGeneral>0){
			doAnimation(progress3, 3);
		}

	}

	/**
	 * Adds one to the bar and posts message i after 30 ms; mHandler maps i back to the bar, so a
	 * 40% target takes 40 steps, about 1.2 s.
	 */
	private void doAnimation(RoundProgressBar p, int i) {
		p.setProgress(p.getProgress() + 1);
		mHandler.sendEmptyMessageDelayed(i, 30);

	}

	/**
	 * Bound to the looper of the thread that creates this view; it keeps calling doAnimation for
	 * the bar named by msg.what until that bar reaches its stored target.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (progress1.getProgress() < progress_1) {
					doAnimation(progress1, 1);
				}
				break;
			case 2:
				if (progress2.getProgress() < progress_2) {
					doAnimation(progress2, 2);
				}
				break;
			case 3:
				if (progress3.getProgress() < progress_3) {
					doAnimation(progress3, 3);
				}

			default:
				break;
			}
		}
	};
}
