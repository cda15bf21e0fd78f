/*
 * Loads the logged-in user's stored blood-pressure readings, fills a summary for the current month
 * and a trend tip, and draws every reading on a line chart. onCreate binds the views first.
 * initData then reads the database and finds the all-time highest and lowest systolic positions,
 * storing them in mMaxIndex and mMinIndex. It then calls initChart, which calls setChartData, and
 * the chart colouring depends on those two indices already being set. The summary labels come from
 * a second query limited to the current month, while the trend tip and the chart use the full
 * list.
 */
package com.welsara.base.framework.ui.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.ui.widget.MyMarkerView_blood;

import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BloodContentActivity extends BaseActivity {

    private static final String TAG = "blood_content";
    /**
     * Summary labels for the month's highest, lowest and average reading, plus the trend tip,
     * which stays invisible until at least two readings exist.
     */
    private TextView tvMax, tvMin, tvAve, tvTip;
    private LineChart mChart;
    /**
     * Every reading for the user, in the order the operator returns them; a reading's list
     * position is also its x index on the chart and the index the marker view is given.
     */
    private List<DataBlood> mDataBloodList;
    /**
     * Position in mDataBloodList of the highest systolic reading; with equal values the later one
     * wins because the test uses <=. Stays -1 for an empty list.
     */
    private int mMaxIndex = -1;
    /**
     * Position of the lowest systolic reading; with equal values the first one is kept because the
     * test is strict. Stays -1 for an empty list.
     */
    private int mMinIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure);
        // initView must run before initData, which writes into the text views and the chart it
        // binds.
        initView();
        initData();
        setListener();
    }

    private void initData() {
        UserInfo userInfo = IxdeviaUserUtil.loginUser;
        // Without an account nothing is queried, so the labels keep their layout text and the
        // chart is never configured.
        if (null == userInfo.getUserAccount() || userInfo.getUserAccount().equals("")) return;
        BloodDataOperator bloodDataOperator = new BloodDataOperator(this);
        mDataBloodList = bloodDataOperator.getBlood(userInfo.getUserAccount());
        int maxValue = -1, minValue = -1;
        // Example: systolic values 130, 118, 130 give mMaxIndex 2 and mMinIndex 1. A minValue of
        // -1 means nothing has been seen yet, so the first reading always seeds the minimum.
        for (int i = 0; i < mDataBloodList.size(); i++) {
            DataBlood data = mDataBloodList.get(i);
            if ((maxValue <= data.getBlood_sbp_value())) {
                maxValue = data.getBlood_sbp_value();
                mMaxIndex = i;
            }
            if (minValue > data.getBlood_sbp_value() || minValue == -1) {
                minValue = data.getBlood_sbp_value();
                mMinIndex = i;
            }
        }
        Calendar now = Calendar.getInstance();
        Calendar before = Calendar.getInstance();
        // The window starts at midnight on the first day of the current month and ends now.
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.set(Calendar.HOUR_OF_DAY, 0);
        before.set(Calendar.MINUTE, 0);
        before.set(Calendar.SECOND, 0);
        // TimeInterval takes epoch milliseconds, start first, then end.
        TimeInterval timeInterval = new TimeInterval(before.getTime().getTime(), now.getTime().getTime());

        List<DataBlood> mMonDataBloodList = bloodDataOperator.getBlood(userInfo.getUserAccount(), timeInterval);
        int maxSbpIndex = -1, minSbpIndex = -1;
        maxValue = -1;
        minValue = -1;
        int aveSbpValue = 0, aveDbpValue = 0;
        // Same max and min scan as above, limited to this month, while also summing both pressures
        // for the average.
        for (int i = 0; i < mMonDataBloodList.size(); i++) {
            DataBlood data = mMonDataBloodList.get(i);
            aveSbpValue += data.getBlood_sbp_value();
            aveDbpValue += data.getBlood_dbp_value();
            if ((maxValue <= data.getBlood_sbp_value())) {
                maxValue = data.getBlood_sbp_value();
                maxSbpIndex = i;
            }
            if (minValue > data.getBlood_sbp_value() || minValue == -1) {
                minValue = data.getBlood_sbp_value();
                minSbpIndex = i;
            }
        }
        if (mMonDataBloodList.size() > 0) {
            // Integer division truncates: systolic values 121 and 124 sum to 245 and average to
            // 122.
            int aveSbp = aveSbpValue / (mMonDataBloodList.size());
            int aveDbp = aveDbpValue / (mMonDataBloodList.size());
            tvAve.setText(aveSbp + "/" + aveDbp);
        }
        // Max and min show both pressures of the reading chosen by its systolic value, so the
        // diastolic shown need not be the month's highest or lowest.
        if (maxSbpIndex != -1) {
            DataBlood data = mMonDataBloodList.get(maxSbpIndex);
            tvMax.setText(data.getBlood_sbp_value() + "/" + data.getBlood_dbp_value());
        }
        if (minSbpIndex != -1) {
            DataBlood data = mMonDataBloodList.get(minSbpIndex);
            tvMin.setText(data.getBlood_sbp_value() + "/" + data.getBlood_dbp_value());
        }
        // The trend compares the last two readings of the full list. 120/80 followed by 130/85 is
        // a rise and 110/75 is a fall. 130/75, with one value up and one down, or any equal value
        // counts as fluctuating.
        if (mDataBloodList.size() > 1) {
            tvTip.setVisibility(View.VISIBLE);
            DataBlood Curblood = mDataBloodList.get(mDataBloodList.size() - 1);
            DataBlood Lastblood = mDataBloodList.get(mDataBloodList.size() - 2);
            if (Curblood.getBlood_sbp_value() > Lastblood.getBlood_sbp_value() &&
                    Curblood.getBlood_dbp_value() > Lastblood.getBlood_dbp_value()) {
                tvTip.setText(R.string.blood_rises);
            } else if (Curblood.getBlood_sbp_value() < Lastblood.getBlood_sbp_value() &&
                    Curblood.getBlood_dbp_value() < Lastblood.getBlood_dbp_value()) {
                tvTip.setText(R.string.blood_fall);
            } else tvTip.setText(R.string.blood_fluctuates);
        }
        // Chart setup runs after the scan because setChartData colours each line by mMaxIndex and
        // mMinIndex.
        initChart();
    }

    private void initView() {
        mChart = (LineChart) findViewById(R.id.chart1);
        tvMax = (TextView) findViewById(R.id.max);
        tvMin = (TextView) findViewById(R.id.min);
        tvAve = (TextView) findViewById(R.id.ave);
        tvTip = (TextView) findViewById(R.id.blood_tip);
        // Made invisible rather than gone, so the layout keeps its space until initData decides to
        // show a tip.
        tvTip.setVisibility(View.INVISIBLE);
    }

    private void initChart() {
        mChart.setDescription("");
        mChart.setNoDataText(getString(R.string.has_no_blood_data));
        mChart.setDragEnabled(true);
        // Dragging stays on but user scaling is off; the only zoom is the one applied in code in
        // setChartData.
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);

        XAxis x = mChart.getXAxis();
        x.setEnabled(true);
        x.setDrawLabels(true);
        //如果设置为true,图表将避免第一个和最后一个标签条目被裁减在图表或屏幕的边缘
        x.setAvoidFirstLastClipping(true);
        x.setTextColor(0xFFFFFFFF);
        x.setTextSize(10f);
        x.setAxisLineColor(ContextCompat.getColor(this, R.color.boold_content_activity_xaxis_line));
        x.setDrawGridLines(false);
        x.setDrawAxisLine(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A skip of zero draws a label at every x index.
        x.setLabelsToSkip(0);

        YAxis yr = mChart.getAxisRight();
        yr.setEnabled(false);

        YAxis y = mChart.getAxisLeft();
        y.setGridColor(ContextCompat.getColor(this, R.color.boold_content_activity_yaxis_line));
        // With a forced count of four on the fixed 40 to 190 range, labels fall every 50: 40, 90,
        // 140 and 190.
        y.setLabelCount(4, true);
        y.setTextColor(0xFFFFFFFF);
        y.setDrawAxisLine(false);
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //　设置图表坐标轴的最大值。
        y.setAxisMaxValue(190f);
        y.setAxisMinValue(40f);
        y.setStartAtZero(false);

        setChartData();
        y.setDrawTopYLabelEntry(true);

        // The marker gets the same list, so the x index of a highlighted entry matches a position
        // in mDataBloodList.
        MyMarkerView_blood mv = new MyMarkerView_blood(this, R.layout.blood_marker_view, mDataBloodList);
        mChart.setMarkerView(mv);
        mChart.getLegend().setEnabled(false);
    }

    private void setChartData() {
        // One time label per reading, plus a blank label that adds an empty slot after the last
        // reading.
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < mDataBloodList.size(); i++) {
            xVals.add(SystemContant.timeFormat13c.format(mDataBloodList.get(i).getTime().getStartTime()));
        }
        xVals.add(" ");
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.clear();
        // Each reading becomes its own two-point data set at x index i, one point systolic and one
        // diastolic. This draws a vertical bar between the two pressures instead of a line joining
        // readings.
        for (int i = 0; i < mDataBloodList.size(); i++) {
            ArrayList<Entry> yVals1 = new ArrayList<Entry>();
            yVals1.add(new Entry(mDataBloodList.get(i).getBlood_sbp_value(), i));
            yVals1.add(new Entry(mDataBloodList.get(i).getBlood_dbp_value(), i));
            IxdeviaLog.d("blood index = " + (i + 1) + " sbp = " + mDataBloodList.get(i).getBlood_sbp_value() + " dbp = " + mDataBloodList.get(i).getBlood_dbp_value());
            LineDataSet set1 = new LineDataSet(yVals1, "DataSet 1");
            // Max is tested first, so with a single reading, where both indices are 0, that
            // reading gets the highest-reading colour.
            if (i == mMaxIndex) {
                set1.setColor(Color.parseColor("#F6A800"));
                set1.setCircleColor(Color.parseColor("#F6A800"));
            } else if (i == mMinIndex) {
                set1.setColor(Color.parseColor("#22B78F"));
                set1.setCircleColor(Color.parseColor("#22B78F"));
            } else {
                set1.setColor(Color.parseColor("#3F8EE6"));
                set1.setCircleColor(Color.parseColor("#3F8EE6"));
            }

            set1.setDrawCircles(true);
            set1.setLineWidth(2f);
            set1.setDrawFilled(false);
            set1.setCircleSize(4f);
            set1.setDrawCircleHole(false);
            set1.setDrawHighlightIndicators(false); //去掉highlight line
            set1.setHighLightColor(Color.TRANSPARENT);
            set1.setDrawValues(false);
            dataSets.add(set1);
        }
        LineData data = new LineData(xVals, dataSets);
        Handler mHandler = new Handler();
        // Includes the blank label, so n readings give a size of n + 1.
        final int size = xVals.size();
        // Posted to the main thread's queue, so it runs only after setData and invalidate below
        // have finished in this pass. Up to seven labels are fitted to the screen. Beyond that the
        // x scale is size/7, so 14 labels give 2.0, zoomed about the right edge (x = chart width)
        // to keep the last readings in the list in view.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (size <= 7) {
                    mChart.fitScreen();
                    LogUtil.i("zoom fitScreen ");
                } else {
                    int mWidth = mChart.getWidth();
                    float XScale = (float) size / (float) 7;
                    mChart.fitScreen();
                    mChart.zoom(XScale, 1, mWidth, 0);
                    LogUtil.i("zoom  XScale = " + XScale);
                }
            }
        }, 10);


        mChart.setData(data);
        mChart.invalidate();
    }

    private void setListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
