/*
 * Shows one day's heart-rate records for the logged-in user as a line chart, a resting value, a
 * total active time and three zone times with animated round progress bars. onCreate finds the
 * views first, then initData loads the records into mDataHeartRateList and fills the views.
 * initChart then calls setChartData, which plots at most the first 96 records, sorts every record
 * into a zone and starts the bar animations. The Handler drives each bar up one step per message
 * until it reaches its target percentage, and onDestroy clears any pending steps.
 */
package com.welsara.base.framework.ui.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.ui.widget.BaseTextView;
import com.welsara.base.framework.ui.widget.MyMarkerView_heart;
import com.welsara.base.framework.ui.widget.RoundProgressBar;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeartRateContentActivity extends BaseActivity {
    private static final String TAG = "heart_content";
    private RoundProgressBar progress1;
    private RoundProgressBar progress2;
    private RoundProgressBar progress3;
    /**
     * Target percentages for the three bars, set by initProgress and read by the Handler to decide
     * when a bar's animation stops.
     */
    private int progress_1;
    private int progress_2;
    private int progress_3;
    private BaseTextView resting_heart_rate;
    private BaseTextView tv_summary;
    private BaseTextView tv_start_time;
    private BaseTextView tv_end_time;
    private BaseTextView tv_time;
    private BaseTextView tv_time1;
    private BaseTextView tv_time2;
    private BaseTextView tv_time3;
    private LineChart mChart;
    /**
     * Filled by initData and read by setChartData, so setChartData must run after it; it holds one
     * entry per record, and only the first 96 are plotted.
     */
    private List<DataHeartRate> mDataHeartRateList;
    // 30 ms刷新一次
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The message code is the bar number (1 to 3). Each step reposts the same code through
            // doAnimation, so a bar keeps climbing until its progress equals its target; for
            // example, a target of 33 from zero takes 33 steps of about 30 ms each.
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
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate);
        // initView must come first because initData and initChart write into the views it looks
        // up.
        initView();
        initData();
        setListener();
    }

    private void initData() {
        UserInfo userInfo = IxdeviaUserUtil.loginUser;
        // With no account the method returns early, so the resting value, sync time and chart are
        // left untouched.
        if (userInfo.getUserAccount() == null || userInfo.getUserAccount().equals("")) {
            return;
        }
        HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(this);
        mDataHeartRateList = heartRateDataOperator.getHeartRate(userInfo.getUserAccount(), new Date(), 201, false);
        if (mDataHeartRateList != null && mDataHeartRateList.size() > 0) {
            // With more than 96 records the value at index 95 is shown; otherwise the last
            // record's value is. The end-time label in setChartData uses the same rule.
            if (mDataHeartRateList.size() > 96) {
                resting_heart_rate.setText("" + mDataHeartRateList.get(95).getHeartRateValue());
            } else {
                resting_heart_rate.setText("" + mDataHeartRateList.get(mDataHeartRateList.size() - 1).getHeartRateValue());
            }
        } else {
            resting_heart_rate.setText("--");
        }
        tv_time.setText(StringFormatUtil.getSyncTime(this));
        initChart();
    }

    private void initView() {
        mChart = (LineChart) findViewById(R.id.chart1);
        progress1 = (RoundProgressBar) findViewById(R.id.progress1);
        progress2 = (RoundProgressBar) findViewById(R.id.progress2);
        progress3 = (RoundProgressBar) findViewById(R.id.progress3);
        resting_heart_rate = (BaseTextView) findViewById(R.id.resting_heart_rate);
        tv_summary = (BaseTextView) findViewById(R.id.tv_summary);
        tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
        tv_time1 = (BaseTextView) findViewById(R.id.tv_time1);
        tv_time2 = (BaseTextView) findViewById(R.id.tv_time2);
        tv_time3 = (BaseTextView) findViewById(R.id.tv_time3);
        tv_start_time = (BaseTextView) findViewById(R.id.chart_start_time);
        tv_end_time = (BaseTextView) findViewById(R.id.chart_end_time);
    }

    private void initChart() {
        mChart.setDescription("");
        mChart.setNoDataText(getString(R.string.heart_no_chart_data));
        mChart.setDragEnabled(false); // 是否可以拖拽
        mChart.setScaleEnabled(false); // 是否可以缩放
        mChart.setPinchZoom(false);     // 设置x轴和y轴能否同时缩放
        mChart.setDrawGridBackground(false);
        XAxis x = mChart.getXAxis();
        x.setEnabled(true);
        x.setDrawLabels(false);  //设置x轴让文字不显示
        x.setAvoidFirstLastClipping(true);
        x.setAxisLineColor(ContextCompat.getColor(this, R.color.heart_rate_content_activity_xaxis_line));
        x.setDrawGridLines(false);  //设置x轴让线不显示
        x.setDrawAxisLine(true);  //设置x轴让轴线显示
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis yr = mChart.getAxisRight();
        yr.setEnabled(false);  // 隐藏右边 的坐标轴
        YAxis y = mChart.getAxisLeft();
        y.setGridColor(ContextCompat.getColor(this, R.color.heart_rate_content_activity_yaxis_grid));
        // Forcing four evenly spaced labels on the default 0 to 150 range gives 0, 50, 100 and
        // 150.
        y.setLabelCount(4, true);
        y.setTextColor(Color.WHITE);
        y.setDrawAxisLine(false);
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // setChartData must run before the marker is built below, because the marker reads the
        // entry count of the chart's first data set.
        float yMax = setChartData();
        y.setAxisMinValue(0);
        // The axis top is at least 150. For example, a peak of 163 rounds up to 200 in
        // setChartData and is used as is, while a peak of 120 rounds to 150.
        if (yMax <= 150) {
            y.setAxisMaxValue(150);
        } else {
            y.setAxisMaxValue(yMax);
        }
        y.setDrawTopYLabelEntry(true);
        // 添加自定义的 标记view
        MyMarkerView_heart mv = new MyMarkerView_heart(this, R.layout.heart_rate_marker_view, mChart.getData().getDataSets().get(0).getEntryCount());
        mChart.setMarkerView(mv);
        mChart.getLegend().setEnabled(false);
        mChart.animateY(2000);
    }

    private void setListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private float setChartData() {
        // Tracks the highest plotted value, which is turned into the y-axis ceiling on return.
        float yMax = 0;
        if (mDataHeartRateList.size() > 0) {
            tv_start_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(0).getTime().getStartTime()));
            if (mDataHeartRateList.size() > 96) {
                tv_end_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(95).getTime().getStartTime()));
            } else {
                tv_end_time.setText(SystemContant.timeFormat0.format(mDataHeartRateList.get(mDataHeartRateList.size() - 1).getTime().getStartTime()));
            }
        } else {
            // Labels for a full day are used when there are no records.
            tv_start_time.setText("00:00");
            tv_end_time.setText("23:59");
        }
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        int[] colorArray;
        if (mDataHeartRateList.size() > 96) {
            for (int i = 0; i < 96; i++) {
                xVals.add("" + i);
            }
            for (int i = 0; i < 96; i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > yMax)
                    yMax = mDataHeartRateList.get(i).getHeartRateValue();
                // Each entry carries its source record as data, with the list index as its x
                // position, so the marker view can reach the record.
                vals1.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i)));
            }
            colorArray = new int[96];
            for (int i = 0; i < 96; i++) {
                colorArray[i] = ContextCompat.getColor(this, R.color.heart_rate_content_activity_xaxis_line);
            }
        } else {
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                xVals.add("" + i);
            }
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > yMax)
                    yMax = mDataHeartRateList.get(i).getHeartRateValue();
                vals1.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i)));
            }
            colorArray = new int[mDataHeartRateList.size()];
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                colorArray[i] = ContextCompat.getColor(this, R.color.heart_rate_content_activity_xaxis_line);
            }
        }
        int time_1 = 0;
        int time_2 = 0;
        int time_3 = 0;
        // 每条记录按15分钟计入对应的心率区间
        for (DataHeartRate dataHeartRate : mDataHeartRateList) {
            if (dataHeartRate.getHeartRateValue() >= 185) {
                time_3 += 15;

            } else if (dataHeartRate.getHeartRateValue() >= 153 && dataHeartRate.getHeartRateValue() < 185) {
                time_2 += 15;
            } else if (dataHeartRate.getHeartRateValue() > 110 && dataHeartRate.getHeartRateValue() < 153) {
                time_1 += 15;
            }
        }
        tv_summary.setText(StringFormatUtil.formatTimeToString1(this, time_1 + time_2 + time_3));
        // Shares use double division and are truncated, so 15 of 45 gives 33. When no record falls
        // in any zone the total is zero, 0.0/0 is NaN, and the int cast yields 0, so no bar
        // animates.
        initProgress((int) (100.0 * time_1 / (time_1 + time_2 + time_3)), (int) (100.0 * time_2 / (time_1 + time_2 + time_3)), (int) (100.0 * time_3 / (time_1 + time_2 + time_3)));
        tv_time1.setText(StringFormatUtil.formatTimeToString4(this, time_1));
        tv_time2.setText(StringFormatUtil.formatTimeToString4(this, time_2));
        tv_time3.setText(StringFormatUtil.formatTimeToString4(this, time_3));

        LineDataSet set1;
        set1 = new LineDataSet(vals1, "DataSet 1");
        set1.setDrawCircles(false);
        set1.setDrawCubic(true);    //是否平滑
        set1.setLineWidth(0.9f * 2);
        set1.setColors(colorArray);
        set1.setDrawFilled(true);//是否显示填充区域
        set1.setFillColorArray(ContextCompat.getColor(this, R.color.heart_rate_content_activity_fill_color1), ContextCompat.getColor(this, R.color.heart_rate_content_activity_fill_color2));
        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false);
        mChart.setData(data);
        // Rounds the peak up to the next multiple of 50 above it: 137 gives 150, exactly 150 gives
        // 200, and an empty list gives 50.
        return (((int) (yMax / 50.0f)) + 1) * 50;
    }

    private void initProgress(int p1, int p2, int p3) {
        this.progress_1 = p1;
        this.progress_2 = p2;
        this.progress_3 = p3;
        // A bar animates only when its share is above zero. The first step runs at once, and later
        // steps come from the Handler.
        if (p1 > 0) {
            doAnimation(progress1, 1);
        }
        if (p2 > 0) {
            doAnimation(progress2, 2);
        }
        if (p3 > 0) {
            doAnimation(progress3, 3);
        }
    }

    private void doAnimation(RoundProgressBar p, int i) {
        // Adds one to the bar's current progress, then schedules the next check for the same bar
        // in 30 ms.
        p.setProgress(p.getProgress() + 1);
        mHandler.sendEmptyMessageDelayed(i, 30);
    }

    @Override
    protected void onDestroy() {
        // Dropping every pending message stops the bar animation from touching views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
