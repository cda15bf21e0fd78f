/*
 * Shows the logged-in user's sleep record for the current date as a bar chart of sleep stages.
 * When heart-rate samples exist for the same interval, it also shows a heart-rate line chart and
 * summary texts. onCreate loads the record and the heart-rate list into fields; initView then
 * binds views, initData builds the bar chart before the line chart, and setListener wires the
 * back, sport and share buttons. The stage codes in mSleepState and the matching colors list are
 * shared by chart building, highlighting and the title texts. Selecting a point on either chart
 * maps it to a bar index, then refreshes that bar's highlight and the start/end title for its
 * segment.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.share.ShareActivity;
import com.welsara.base.framework.ui.widget.BaseTextView;
import com.welsara.base.framework.ui.widget.MyMarkerView;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the bar chart's own value-selection listener. The line chart gets a separate anonymous
 * listener that converts its index before joining the same refreshBarChart path.
 */
public class SleepContentActivity extends BaseActivity implements OnChartValueSelectedListener {

    private static final String TAG = "sleep_content";
    /**
     * Stage codes compared with each element of mSleepState. Any other code draws a zero-height
     * bar and leaves the title type text unchanged.
     */
    private String DEEP = "12";
    private String SHALLOW = "11";
    private String WAKE = "1";
    private BarChart mBarChart;
    private LineChart mLineChart;
    private int deepTotal = 0;
    private int shallowTotal = 0;
    /**
     * One code per bar, split from the comma-separated sleep detail. Index i covers minutes i*10
     * to i*10+10 after the sleep start, as refreshTitle computes.
     */
    private String[] mSleepState;
    private BaseTextView tv_sync_time, tv_title_type, tv_title_start, tv_title_end, tv_sleep_time, tv_heart_avg, tv_deep_sleep, tv_light_sleep, tv_sober, tv_dream, tv_sleep_start, tv_sleep_end;
    private LinearLayout ll_title;
    private DataSleep mDataSleep;
    private List<DataHeartRate> mDataHeartRateList;
    /**
     * Filled only when the share button is pressed, right before the share intent is built.
     */
    private String mShareSleepTotal, mShareDeepTotal, mShareShallowTotal, mShareDate, mShareFellTime, mShareWakeTime;
    private int wakeTotal = 0;
    private int totalSleep = 0;
    /**
     * Heart-rate values are summed into this field in setChartDatas and then divided, so the
     * result depends on it starting at zero.
     */
    private int avgHeart;
    /**
     * Bar colors in the same order as the bar entries, so index i colors bar i; sethilight
     * overwrites entries by index.
     */
    private ArrayList<Integer> colors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_content);
        UserInfo usrInfo = IxdeviaUserUtil.loginUser;
        // Without a logged-in user there is no account to query, so the activity closes before any
        // view or chart is set up.
        if (usrInfo == null) {
            IxdeviaLog.e("scaleHistory info == null");
            finish();
            return;
        }
        //获取数据
        SleepDataOperator mSleepOperator = new SleepDataOperator(this);
        // Looks up the record by account and today's date. A null result makes initData show the
        // no-data text instead of charts.
        mDataSleep = mSleepOperator.getSleep(usrInfo.getUserAccount(), new Date());
        if (mDataSleep != null) {
            mSleepState = mDataSleep.getSleepContent().getSleepDetail().split(",");
            wakeTotal = mDataSleep.getWakeUpLong();
            deepTotal = mDataSleep.getDeepSleepLong();
            shallowTotal = mDataSleep.getLightSleepLong();
            // The displayed total includes awake time, e.g. 30 awake + 120 deep + 200 light gives
            // 350.
            totalSleep = wakeTotal + deepTotal + shallowTotal;
            IxdeviaLog.e("totalSleep = " + totalSleep + ",deepTotal = " + deepTotal + "shallowTotal = " + shallowTotal);
            HeartRateDataOperator mHeartOperater = new HeartRateDataOperator(this);
            // Heart-rate samples are requested only for the span between the recorded sleep start
            // and end times.
            TimeInterval mTimeInterval = new TimeInterval(mDataSleep.getSleepContent().getStartTime().getTime(), mDataSleep.getSleepContent().getEndTime().getTime());
            mDataHeartRateList = mHeartOperater.getHeartRate(usrInfo.getUserAccount(), mTimeInterval, 201, false);
            // For a bound device accepted by Producter.isHX06, the list is emptied. setChartDatas
            // then hides the line chart and initViewData skips the average.
            if (IxdeviaUserUtil.loginUser != null && IxdeviaUserUtil.loginUser.getBindDevice() != null) {
                if (Producter.isHX06(IxdeviaUserUtil.loginUser.getBindDevice().getDeviceName())) {
                    mDataHeartRateList.clear();
                }
            }
        }
        // Views must be bound before initData writes to them; listeners are attached last.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mBarChart = (BarChart) findViewById(R.id.barChart);
        mLineChart = (LineChart) findViewById(R.id.lineChart);
        tv_sync_time = (BaseTextView) findViewById(R.id.tv_sync_time);
        tv_title_type = (BaseTextView) findViewById(R.id.title_type);
        tv_title_start = (BaseTextView) findViewById(R.id.title_start);
        tv_title_end = (BaseTextView) findViewById(R.id.title_end);
        tv_sleep_time = (BaseTextView) findViewById(R.id.sleep_time);
        tv_heart_avg = (BaseTextView) findViewById(R.id.sport_today_heat);
        tv_deep_sleep = (BaseTextView) findViewById(R.id.tv_deep_sleep);
        tv_light_sleep = (BaseTextView) findViewById(R.id.tv_light_sleep);
        tv_sober = (BaseTextView) findViewById(R.id.tv_sober);
        tv_dream = (BaseTextView) findViewById(R.id.tv_dream);
        tv_sleep_start = (BaseTextView) findViewById(R.id.tv_sleep_start);
        tv_sleep_end = (BaseTextView) findViewById(R.id.tv_sleep_end);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
    }

    private void initData() {
        // The bar chart must be built first, because initLineChart reads the bar data set's entry
        // count for the marker view.
        if (mDataSleep != null) {

            //刷新柱状图
            initBarChart();
            //刷新折线图,line chart should init after bar chart
            initLineChart();
        } else {
            mBarChart.setNoDataText(getString(R.string.sleep_no_chart_data_content));
            mLineChart.setVisibility(View.GONE);
        }
    }

    private void initLineChart() {
        mLineChart.setDescription("");
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setPinchZoom(false);
        mLineChart.setDrawGridBackground(false);
        //不显示X轴
        XAxis x = mLineChart.getXAxis();
        x.setEnabled(false);
        //不显示右边Y轴
        YAxis yRight = mLineChart.getAxisRight();
        yRight.setEnabled(false);
        //左边Y轴
        YAxis y = mLineChart.getAxisLeft();
        // Fills the line data and returns the rounded-up peak heart rate, or 0 when there are no
        // samples.
        float chartMax = setChartDatas();
        y.setAxisMinValue(0);
        // The axis top is at least 150. For example, a peak of 87 rounds to 100 and gives 150,
        // while a peak of 163 rounds to 200 and is used as is.
        if (chartMax <= 150) {
            y.setAxisMaxValue(150);
        } else {
            y.setAxisMaxValue(chartMax);
        }
        y.setDrawAxisLine(false);
        y.setEnabled(false);
        // Reads dataset 0 of the bar chart, so it depends on initChartData having already called
        // setData.
        MyMarkerView mv = new MyMarkerView(this, R.layout.sleep_marker_view, ((IBarDataSet) ((BarData) this.mBarChart.getData()).getDataSets().get(0)).getEntryCount());
        mLineChart.setMarkerView(mv);
        mLineChart.getLegend().setEnabled(false);
        mLineChart.animateY(2000);

        mLineChart.setTouchEnabled(true);
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                mBarChart.invalidate();
                // Scales a line index to a bar index. For example, with 48 bars and 96 points the
                // scale is 0.5: point 37 becomes ceil(18.5) = 19, and point 95 becomes ceil(47.5)
                // = 48, which is clamped to 47.
                double sportScale = (double) mBarChart.getXValCount() / mLineChart.getXValCount();
                int sportCur = (int) Math.ceil(e.getXIndex() * sportScale);
                sportCur = Math.min(sportCur, mBarChart.getXValCount() - 1);
                refreshBarChart(sportCur);
            }

            @Override
            public void onNothingSelected() {
            }
        });

        // initViewData is only reached from here, so the sync time and summary texts are filled
        // only when a sleep record exists.
        initViewData();
    }

    private float setChartDatas() {
        float sleepChartMax = 0;

        // With no samples, the chart is hidden and avgHeart stays untouched.
        if (mDataHeartRateList == null || mDataHeartRateList.size() == 0) {
            mLineChart.setVisibility(View.GONE);
        } else {
            mLineChart.setVisibility(View.VISIBLE);

            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Entry> vals1 = new ArrayList<Entry>();

            //心率点最多取96个
            if (mDataHeartRateList.size() > 96) {
                for (int i = 0; i < 96; i++) {
                    xVals.add(i + "");
                }
                for (int i = 0; i < 96; i++) {
                    if (mDataHeartRateList.get(i).getHeartRateValue() > sleepChartMax) {
                        sleepChartMax = mDataHeartRateList.get(i).getHeartRateValue();
                    }
                    // Each entry keeps its DataHeartRate object as data, with the sample's
                    // position as the x index.
                    vals1.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i)));
                    avgHeart += mDataHeartRateList.get(i).getHeartRateValue();
                }
                avgHeart = avgHeart / 96;
            } else {
                for (int i = 0; i < mDataHeartRateList.size(); i++) {
                    xVals.add(i + "");
                }
                for (int i = 0; i < mDataHeartRateList.size(); i++) {
                    if (mDataHeartRateList.get(i).getHeartRateValue() > sleepChartMax) {
                        sleepChartMax = mDataHeartRateList.get(i).getHeartRateValue();
                    }
                    vals1.add(new Entry(mDataHeartRateList.get(i).getHeartRateValue(), i, mDataHeartRateList.get(i)));
                    avgHeart += mDataHeartRateList.get(i).getHeartRateValue();
                }
                // Integer division: values 60, 62 and 65 sum to 187, and 187 / 3 gives 62.
                avgHeart = avgHeart / mDataHeartRateList.size();
            }
            LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");
            // 绘制平滑曲线
            set1.setDrawCubic(true);
            // 不显示数据点圆圈
            set1.setDrawCircles(false);
            set1.setLineWidth(1.8f);
            set1.setColor(ContextCompat.getColor(this, R.color.sleep_content_activity_line));
            // The x labels are just index strings, because the x axis is disabled.
            LineData data = new LineData(xVals, set1);
            data.setDrawValues(false);
            mLineChart.setData(data);
            // Rounds up to the next multiple of 50, even when the peak is already a multiple. For
            // example, 87 gives (1+1)*50 = 100 and 150 gives (3+1)*50 = 200.
            sleepChartMax = (float) ((((int) (sleepChartMax / 50)) + 1) * 50);
        }
        return sleepChartMax;
    }

    private void initBarChart() {
        mBarChart.setDescription("");
        mBarChart.setNoDataText(getString(R.string.sleep_no_chart_data_content));

        // scaling can now only be done on x- and y-axis separately
        mBarChart.setPinchZoom(false);

        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setScaleEnabled(false);

        mBarChart.setDrawValueAboveBar(false);

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setEnabled(false);

        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xLabels = mBarChart.getXAxis();
        xLabels.setEnabled(false);
        xLabels.setDrawGridLines(false);

        Legend l = mBarChart.getLegend();
        l.setEnabled(false);

        // Bar taps go straight to onValueSelected below, which uses the entry's x index unchanged.
        mBarChart.setOnChartValueSelectedListener(this);

        initChartData();
    }

    private void initViewData() {
        //同步时间，睡眠开始时间和结束时间
        tv_sync_time.setText(StringFormatUtil.getSyncTime(this));

        if (mDataSleep != null) {
            tv_sleep_start.setText(SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getStartTime()));
            tv_sleep_end.setText(SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getEndTime()));
            IxdeviaLog.e("totalSleep = " + totalSleep + ",deepTotal = " + deepTotal + "shallowTotal = " + shallowTotal);
            //睡眠总时长
            tv_sleep_time.setText(StringFormatUtil.formatTimeToString3(this, totalSleep));
            //深睡时间
            tv_deep_sleep.setText(StringFormatUtil.formatTimeToString3(this, deepTotal));
            //浅睡时间
            tv_light_sleep.setText(StringFormatUtil.formatTimeToString3(this, shallowTotal));
            //清醒时间
            tv_sober.setText(StringFormatUtil.formatTimeToString3(this, wakeTotal));
            //没有心率数据则不显示
            if (!(mDataHeartRateList == null || mDataHeartRateList.size() == 0)) {
                tv_dream.setText(avgHeart + "bpm");
            }
        }
    }

    private void initChartData() {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        colors = new ArrayList<>();
        int i;

        // Builds one bar and one color per stage code, keeping xVals, yVals1 and colors
        // index-aligned.
        for (i = 0; i < mSleepState.length; i++) {
            xVals.add(i + "");
            if (DEEP.equals(mSleepState[i])) {
                // Every known stage gets the same height of 4, so only the color tells deep, light
                // and awake segments apart.
                yVals1.add(new BarEntry(4, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_deep));
            } else if (WAKE.equals(mSleepState[i])) {
                yVals1.add(new BarEntry(4, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_wake));
            } else if (SHALLOW.equals(mSleepState[i])) {
                yVals1.add(new BarEntry(4, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_light));
            } else {
                // An unrecognized code gets a zero-height bar but still takes a slot, so later
                // indexes stay aligned with their time segments.
                yVals1.add(new BarEntry(0, i));
                colors.add(ContextCompat.getColor(this, R.color.sleep_content_activity_wake));
            }
        }
        BarDataSet set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");
        // A bar spacing of zero makes adjacent segments join into a continuous strip.
        set1.setBarSpacePercent(0f);
        set1.setHighLightColor(ContextCompat.getColor(this, R.color.sleep_content_activity_hightlight));
        set1.setColors(colors);
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        mBarChart.setData(data);
        mBarChart.invalidate();
        mBarChart.animateY(1500);
    }

    private void setListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ib_toSport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the sport view and closes this one, so back does not return here.
                Intent newintent = new Intent(SleepContentActivity.this, SportContentActivity.class);
                startActivity(newintent);
                finish();
            }
        });
        findViewById(R.id.ib_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The totals come only from mDataSleep, so a positive sum means the record exists
                // and its start and end times can be read.
                if ((deepTotal + shallowTotal + wakeTotal) > 0) {

                    mShareSleepTotal = StringFormatUtil.formatTimeToString3(SleepContentActivity.this, deepTotal + shallowTotal + wakeTotal);
                    mShareDeepTotal = StringFormatUtil.formatTimeToString3(SleepContentActivity.this, deepTotal);
                    mShareShallowTotal = StringFormatUtil.formatTimeToString3(SleepContentActivity.this, shallowTotal);
                    mShareDate = SystemContant.timeFormat13c.format(new Date());
                    mShareFellTime = SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getStartTime());
                    mShareWakeTime = SystemContant.timeFormat0.format(mDataSleep.getSleepContent().getEndTime());

                } else {
                    mShareSleepTotal = "";
                    mShareDeepTotal = "";
                    mShareShallowTotal = "";
                    // The date is filled in both branches; only the sleep figures are blank when
                    // there is no sleep.
                    mShareDate = SystemContant.timeFormat13c.format(new Date());
                    mShareFellTime = "";
                    mShareWakeTime = "";
                }
                Intent intent = ShareActivity.starttoShareActivity(SleepContentActivity.this, "2", "0", 0, "", 0, 0, "",
                        mShareSleepTotal, mShareDeepTotal, mShareShallowTotal, mShareFellTime, mShareWakeTime, mShareDate, 0);//睡眠
                startActivity(intent);
            }
        });

    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // A bar entry's x index is already a segment index, so no scaling is needed, unlike the
        // line chart path.
        int i = e.getXIndex();
        refreshBarChart(i);
    }

    @Override
    public void onNothingSelected() {

    }

    private void refreshBarChart(int i) {

        // The title row is revealed on the first selection and then stays visible.
        if (ll_title.getVisibility() == View.GONE) {
            ll_title.setVisibility(View.VISIBLE);
        }

        sethilight(i);
        refreshTitle(i);
    }

    private void sethilight(int hilightIndex) {
        // Resets every known-stage color to its base color so the previous highlight is cleared,
        // then marks one bar.
        for (int i = 0; i < mSleepState.length; i++) {
            if (DEEP.equals(mSleepState[i])) {
                colors.set(i, ContextCompat.getColor(SleepContentActivity.this, R.color.sleep_content_activity_deep));
            } else if (WAKE.equals(mSleepState[i])) {
                colors.set(i, ContextCompat.getColor(SleepContentActivity.this, R.color.sleep_content_activity_wake));
            } else if (SHALLOW.equals(mSleepState[i])) {
                colors.set(i, ContextCompat.getColor(SleepContentActivity.this, R.color.sleep_content_activity_light));
            }
        }
        // hilightIndex must be below mSleepState.length, because colors has exactly one entry per
        // code.
        colors.set(hilightIndex, ContextCompat.getColor(SleepContentActivity.this, R.color.sleep_content_activity_hightlight));
    }

    private void refreshTitle(int i) {
        // An unrecognized code leaves the type text from the previous selection in place.
        if (DEEP.equals(mSleepState[i])) {
            tv_title_type.setText(R.string.sleep_day_deep);
        } else if (WAKE.equals(mSleepState[i])) {
            tv_title_type.setText(R.string.sleep_day_sober);
        } else if (SHALLOW.equals(mSleepState[i])) {
            tv_title_type.setText(R.string.sleep_day_light);
        }
        // For i = 3, the segment runs from 30 to 40 minutes after the sleep start time.
        tv_title_start.setText(getString(R.string.sleep_title_start_time) + SystemContant.timeFormat0.format(new Date(mDataSleep.getSleepContent().getStartTime().getTime() + i * 10 * 60 * 1000)));
        tv_title_end.setText(getString(R.string.sleep_title_end_time) + SystemContant.timeFormat0.format(new Date(mDataSleep.getSleepContent().getStartTime().getTime() + (i * 10 + 10) * 60 * 1000)));
    }
}
