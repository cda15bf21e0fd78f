/*
 * Shows a year of sleep records as scrollable stacked bar charts with one bar per day, per week or
 * per month, plus a detail panel for one bar. initData reads sleep and heart-rate records for the
 * logged-in account and fills two parallel lists: labels in x_list and SleepEntity values in
 * sleep_data_list. Both lists run oldest first, so the last index is always the current period.
 * initChartData turns the lists into three-part bars, and setTable copies one entry into the text
 * fields. The minus and plus buttons change stat_data_unit, rebuild the lists and redraw the
 * matching chart; touching a bar sets selectIndex, which also decides what the share button sends.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.IxdeviaTimeUtil;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.share.ShareActivity;
import com.welsara.base.framework.ui.widget.BaseTextView;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registered in initChart as the value-selected listener of all three charts, so one
 * onValueSelected handles touches on whichever chart is visible.
 */
public class SleepHistoryActivity extends BaseActivity implements OnChartValueSelectedListener {

    private final static String TAG = "sleep_history";
    private BarChart mDayChart;
    private BarChart mWeekChart;
    private BarChart mMonthChart;
    private List<String> x_list;
    private String DEEP = "12";// 深度睡眠
    private String SHALLOW = "11";// 浅睡眠
    private String WAKE = "1";// 清醒
    private Handler mHandler;
    /**
     * Granularity codes kept in stat_data_unit; initData, getColors and resetText branch on them,
     * and the value must be set before initData runs because it picks how the lists are built.
     */
    private final static int stat_data_unit_day = 0;// 天
    private final static int stat_data_unit_week = 1;// 周
    private final static int stat_data_unit_month = 2;// 月
    private int stat_data_unit = stat_data_unit_day;
    private int mWidth;
    private List<Integer> colors;
    /**
     * Index of the touched bar in the shown chart, or -1 for none; every mode switch resets it to
     * -1 so sharing and the panel fall back to the newest entry.
     */
    private int selectIndex = -1;
    /**
     * Maximum bars visible at once per chart, applied with setVisibleXRangeMaximum; older bars are
     * reached by scrolling left.
     */
    private int right_count_day = 9;
    private int right_count_week = 5;
    private int right_count_month = 5;
    private BaseTextView title_type;
    private BaseTextView title_start;
    private BaseTextView title_end;
    /**
     * Sleep type handed to the share screen: "0" while the day view is shown, "1" once the week or
     * month view has been opened.
     */
    private String mSleepType = "0";
    /**
     * Make the delayed first-draw path in showWeekChart and showMonthChart, the one that sets the
     * visible range and scroll position, run only once per chart.
     */
    private boolean isFirstShowWeek = true;
    private boolean isFirstShowMonth = true;

    private BaseTextView tv_sleep_dur_title;
    private BaseTextView tv_sleep_dur;
    private BaseTextView tv_deep_sleep;
    private BaseTextView tv_light_sleep;
    private BaseTextView tv_sober;
    private BaseTextView tv_dream;
    private BaseTextView tv_sober_tip;
    private BaseTextView tv_light_sleep_tip;
    private BaseTextView tv_deep_sleep_tip;
    private BaseTextView tv_dream_tip;
    private ImageButton btn_minus;
    private ImageButton btn_plus;
    private BaseTextView tv_time;
    private float sCountDay;
    private float sCountWeek;
    private float sCountMonth;

    /**
     * Entry i holds the values for label i of x_list. Both lists are replaced together by initData
     * and must stay the same length, since initChartData and getColors loop over x_list's size
     * while indexing this list.
     */
    private List<SleepEntity> sleep_data_list;
    /**
     * Month names indexed by Calendar.MONTH (0 to 11), used to label month bars older than last
     * month.
     */
    private String[] MONTH;

    /**
     * Values sent to the share screen; all six are rebuilt on every share tap.
     */
    private String mShareDate;
    private String mShareSleepTotal;
    private String mShareDeepTotal;
    private String mShareShallowTotal;
    private String mShareFellTime;
    private String mShareWakeTime;


    /**
     * Order matters here: initData must fill both lists before the day chart is fed and the panel
     * filled, and mHandler must exist before any later view switch posts to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_history);
        MONTH = getResources().getStringArray(R.array.array_month);
        initView();
        initData();
        setListener();
        initChart(mDayChart);
        initChart(mWeekChart);
        initChart(mMonthChart);
        // The returned bar count becomes the scroll target, so the day chart opens at its right
        // end on the newest day.
        final int xCountDay = initChartData(mDayChart, true);
        // Fills the panel with the newest day; with an empty list this passes -1, which setTable
        // ignores because it checks for an empty list first.
        setTable(x_list.size() - 1);
        mHandler = new Handler();
        // The viewport work runs 10 ms later instead of inline. It stores the chart width, caps
        // the view at nine bars, scrolls to the last bar and animates the bars in.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWidth = mDayChart.getWidth();
                mDayChart.setVisibleXRangeMaximum(right_count_day);
                mDayChart.moveViewToX(xCountDay);
                mDayChart.animateY(2000);
            }
        }, 10);
    }

    private void initView() {
        mDayChart = (BarChart) findViewById(R.id.chart1);
        mWeekChart = (BarChart) findViewById(R.id.chart2);
        mMonthChart = (BarChart) findViewById(R.id.chart3);
        tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
        title_type = (BaseTextView) findViewById(R.id.title_type);
        title_start = (BaseTextView) findViewById(R.id.title_start);
        title_end = (BaseTextView) findViewById(R.id.title_end);
        tv_sleep_dur_title = (BaseTextView) findViewById(R.id.tv_sleep_dur_title);
        tv_sleep_dur = (BaseTextView) findViewById(R.id.tv_sleep_dur);
        tv_deep_sleep = (BaseTextView) findViewById(R.id.tv_deep_sleep);
        tv_light_sleep = (BaseTextView) findViewById(R.id.tv_light_sleep);
        tv_sober = (BaseTextView) findViewById(R.id.tv_sober);
        tv_dream = (BaseTextView) findViewById(R.id.tv_dream);
        tv_sober_tip = (BaseTextView) findViewById(R.id.tv_sober_tip);
        tv_light_sleep_tip = (BaseTextView) findViewById(R.id.tv_light_sleep_tip);
        tv_deep_sleep_tip = (BaseTextView) findViewById(R.id.tv_deep_sleep_tip);
        tv_dream_tip = (BaseTextView) findViewById(R.id.tv_dream_tip);
        btn_minus = (ImageButton) findViewById(R.id.btn_minus);
        btn_plus = (ImageButton) findViewById(R.id.btn_plus);
    }

    /**
     * Rebuilds both lists for the current stat_data_unit. It walks back one day at a time from the
     * present until one year before now, and prepends each bar so the newest ends up last.
     */
    private void initData() {
        x_list = new ArrayList<>();
        sleep_data_list = new ArrayList<>();
        UserInfo userInfo = IxdeviaUserUtil.loginUser;
        // With a null or empty account, both lists stay empty, and the chart and panel methods
        // then see zero entries.
        if (userInfo.getUserAccount() != null && !userInfo.getUserAccount().equals("")) {
            SleepDataOperator sleepDataOperator = new SleepDataOperator(this);
            HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(this);
            Calendar clStart = Calendar.getInstance();
            Calendar clEnd = Calendar.getInstance();
            // Lower bound of the walk. It is tested only before each new bar starts, so a week or
            // month bar that crosses it still reads all of its days.
            clStart.add(Calendar.YEAR, -1);
            if (stat_data_unit == stat_data_unit_day) {
                // Day mode gives one bar per calendar date, about 366 bars: the one-year span plus
                // the starting day.
                clEnd.setTime(new Date());
                while (clStart.before(clEnd)) {
                    SleepEntity item = new SleepEntity();
                    item.total = 0;
                    item.wake = 0;
                    item.shallow = 0;
                    item.deep = 0;
                    item.heartValue = 0;
                    // Defaults for a date with no record: zero durations, and both times set to
                    // that date so sharing still has a valid timestamp.
                    item.startTime = clEnd.getTime().getTime();
                    item.endTime = clEnd.getTime().getTime();
                    // The label is taken before clEnd steps back, so it names the same date that
                    // getSleep reads just below.
                    x_list.add(0, SystemContant.timeFormat13c.format(clEnd.getTime().getTime()));
                    DataSleep dataSleep = sleepDataOperator.getSleep(userInfo.getUserAccount(),
                            clEnd.getTime());
                    // Steps back one day only after getSleep has read the current one, so every
                    // date from today back is read exactly once.
                    clEnd.add(Calendar.DAY_OF_YEAR, -1);
                    if (dataSleep != null) {
                        item.startTime = dataSleep.getSleepContent().getStartTime().getTime();
                        item.endTime = dataSleep.getSleepContent().getEndTime().getTime();
                        item.deep = dataSleep.getDeepSleepLong();
                        item.shallow = dataSleep.getLightSleepLong();
                        item.wake = dataSleep.getWakeUpLong();
                        // Day mode keeps the stored total, whereas week and month modes rebuild
                        // the total from the three averaged parts.
                        item.total = dataSleep.getSleepLong();
                        TimeInterval timeInterval = new TimeInterval(
                                dataSleep.getSleepContent().getStartTime().getTime(),
                                dataSleep.getSleepContent().getEndTime().getTime());
                        List<DataHeartRate> dataHeartRateList = heartRateDataOperator
                                .getHeartRate(userInfo.getUserAccount(), timeInterval,
                                        201, false);
                        // The heart value is the integer mean of all samples between the night's
                        // start and end; for example 58, 61 and 65 sum to 184, and 184/3 gives 61.
                        // With no samples it stays 0, which setTable shows as dashes.
                        int value = 0;
                        if (dataHeartRateList != null && dataHeartRateList.size() > 0) {
                            for (int j = 0; j < dataHeartRateList.size(); j++) {
                                value += dataHeartRateList.get(j).getHeartRateValue();
                            }
                            item.heartValue = value / dataHeartRateList.size();
                        }
                    }
                    sleep_data_list.add(0, item);
                }
            } else if (stat_data_unit == stat_data_unit_week) {
                // Week mode starts from the second date getWeekDateRange gives for today and uses
                // seven consecutive days per bar, walking backward.
                clEnd.setTime(IxdeviaTimeUtil.getWeekDateRange(new Date())[1]);
                String end = "";
                // Counts finished weeks: the first bar is labelled this week, the second last
                // week, and older ones by their date span.
                int w = 0;
                while (clStart.before(clEnd)) {
                    int sleepDayCount = 0;
                    int heartDayCount = 0;
                    SleepEntity item = new SleepEntity();
                    item.total = 0;
                    item.wake = 0;
                    item.shallow = 0;
                    item.deep = 0;
                    item.heartValue = 0;
                    item.startTime = clEnd.getTime().getTime();
                    item.endTime = clEnd.getTime().getTime();
                    for (int i = 0; i < 7; i++) {
                        if (i == 0) {
                            // i == 0 is the newest day of the bar and i == 6 the oldest, so the
                            // label reads oldest date, a dash, then newest date.
                            end = SystemContant.timeFormat13c.format(clEnd.getTime());
                        }
                        if (i == 6) {
                            String start = SystemContant.timeFormat13c
                                    .format(clEnd.getTime());
                            if (w == 0) {
                                x_list.add(0, getString(R.string.toweek));
                            } else if (w == 1) {
                                x_list.add(0, getString(R.string.lastweek));
                            } else {
                                x_list.add(0, start + "-" + end);
                            }
                        }
                        Log.i(TAG, "clEnd: " + clEnd.getTime());
                        DataSleep dataSleep = sleepDataOperator.getSleep(userInfo.getUserAccount(),
                                clEnd.getTime());
                        clEnd.add(Calendar.DAY_OF_YEAR, -1);
                        if (dataSleep != null) {
                            // sleepDayCount counts days with a record and is the divisor for the
                            // averages; heartDayCount counts only those nights that also had heart
                            // samples.
                            sleepDayCount++;
                            // The times are overwritten by each night found, and days run
                            // backward, so the bar keeps the times of the earliest night in its
                            // span that has a record.
                            item.startTime = dataSleep.getSleepContent().getStartTime().getTime();
                            item.endTime = dataSleep.getSleepContent().getEndTime().getTime();
                            item.deep += dataSleep.getDeepSleepLong();
                            item.shallow += dataSleep.getLightSleepLong();
                            item.wake += dataSleep.getWakeUpLong();
                            item.total += dataSleep.getSleepLong();
                            TimeInterval timeInterval = new TimeInterval(
                                    dataSleep.getSleepContent().getStartTime().getTime(),
                                    dataSleep.getSleepContent().getEndTime().getTime());
                            List<DataHeartRate> dataHeartRateList = heartRateDataOperator
                                    .getHeartRate(userInfo.getUserAccount(), timeInterval,
                                            201, false);
                            int value = 0;
                            if (dataHeartRateList != null && dataHeartRateList.size() > 0) {
                                for (int k = 0; k < dataHeartRateList.size(); k++) {
                                    value += dataHeartRateList.get(k).getHeartRateValue();
                                }
                                item.heartValue += value / dataHeartRateList.size();
                                heartDayCount++;
                            }
                        }
                    }
                    w++;
                    // Averages are taken over the days that have data, not over all seven; for
                    // example deep values of 120, 90 and 100 give 310/3 = 103 with integer
                    // division. The total is then the sum of the averaged parts, so it can differ
                    // slightly from an average of stored totals. A week with no records keeps all
                    // zeros.
                    if (sleepDayCount > 0) {
                        item.deep = item.deep / sleepDayCount;
                        item.shallow = item.shallow / sleepDayCount;
                        item.wake = item.wake / sleepDayCount;
                        item.total = item.deep + item.shallow + item.wake;
                    }
                    // The bar's heart value becomes the mean of the nightly means, counting only
                    // nights that had samples.
                    if (heartDayCount > 0) {
                        item.heartValue = item.heartValue / heartDayCount;
                    }
                    sleep_data_list.add(0, item);
                }
            } else if (stat_data_unit == stat_data_unit_month) {
                // Month mode starts from the second date getMonthDateRange gives for today.
                clEnd.setTime(IxdeviaTimeUtil.getMonthDateRange(new Date())[1]);
                Calendar clNum = Calendar.getInstance();
                int m = 0;
                while (clStart.before(clEnd)) {
                    // The label is chosen before the days are consumed, so the MONTH index uses
                    // the month clEnd sits in at the top of this bar.
                    if (m == 0) {
                        x_list.add(0, getString(R.string.tomonth));
                    } else if (m == 1) {
                        x_list.add(0, getString(R.string.lastmonth));
                    } else {
                        x_list.add(0, MONTH[clEnd.get(Calendar.MONTH)]);
                    }
                    m++;
                    int sleepDayCount = 0;
                    int heartDayCount = 0;

                    SleepEntity item = new SleepEntity();
                    item.total = 0;
                    item.wake = 0;
                    item.shallow = 0;
                    item.deep = 0;
                    item.heartValue = 0;
                    item.startTime = clEnd.getTime().getTime();
                    item.endTime = clEnd.getTime().getTime();

                    // clNum is a copy made before the loop, so the day count in the condition
                    // stays fixed while clEnd moves. For example, clEnd on the 30th gives 30
                    // passes, reading the 30th down to the 1st and leaving clEnd on the last day
                    // of the previous month for the next bar.
                    clNum.setTime(clEnd.getTime());
                    for (int i = 0; i < clNum.get(Calendar.DAY_OF_MONTH); i++) {
                        DataSleep dataSleep = sleepDataOperator.getSleep(userInfo.getUserAccount(),
                                clEnd.getTime());
                        clEnd.add(Calendar.DAY_OF_YEAR, -1);
                        if (dataSleep != null) {
                            sleepDayCount++;
                            item.startTime = dataSleep.getSleepContent().getStartTime().getTime();
                            item.endTime = dataSleep.getSleepContent().getEndTime().getTime();
                            item.deep += dataSleep.getDeepSleepLong();
                            item.shallow += dataSleep.getLightSleepLong();
                            item.wake += dataSleep.getWakeUpLong();
                            item.total += dataSleep.getSleepLong();
                            TimeInterval timeInterval = new TimeInterval(
                                    dataSleep.getSleepContent().getStartTime().getTime(),
                                    dataSleep.getSleepContent().getEndTime().getTime());
                            List<DataHeartRate> dataHeartRateList = heartRateDataOperator
                                    .getHeartRate(userInfo.getUserAccount(), timeInterval,
                                            201, false);
                            int value = 0;
                            if (dataHeartRateList != null && dataHeartRateList.size() > 0) {
                                for (int k = 0; k < dataHeartRateList.size(); k++) {
                                    value += dataHeartRateList.get(k).getHeartRateValue();
                                }
                                item.heartValue += value / dataHeartRateList.size();
                                heartDayCount++;
                            }
                        }
                    }
                    // Same rule as the week branch: divide by days with records, rebuild the total
                    // from the parts, and leave all zeros when nothing was found.
                    if (sleepDayCount > 0) {
                        item.deep = item.deep / sleepDayCount;
                        item.shallow = item.shallow / sleepDayCount;
                        item.wake = item.wake / sleepDayCount;
                        item.total = item.deep + item.shallow + item.wake;
                    }
                    if (heartDayCount > 0) {
                        item.heartValue = item.heartValue / heartDayCount;
                    }
                    sleep_data_list.add(0, item);
                }
            }
        }
    }

    /**
     * Shared setup for all three charts: no description, legend, side axes, zoom or highlight
     * bars. Every x label is drawn along the bottom, and touches are routed to onValueSelected.
     */
    private void initChart(BarChart mChart) {
        mChart.setDescription("");
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawValueAboveBar(false);
        mChart.getAxisLeft().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);

        XAxis xLabels = mChart.getXAxis();
        xLabels.setLabelsToSkip(0);
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setTextColor(ContextCompat.getColor(this, R.color.sleep_history_lable));
        xLabels.setDrawGridLines(false);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        mChart.setOnChartValueSelectedListener(this);
    }

    /**
     * 给柱状图赋值
     *
     * @param mChart
     * @param hasColor
     */
    private int initChartData(BarChart mChart, boolean hasColor) {
        // Builds one stacked entry per label in the order deep, shallow, wake; getColors and
        // setColor use the same order. Returns the bar count, which callers use as a scroll
        // target.
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < x_list.size(); i++) {
            float val1 = (float) sleep_data_list.get(i).deep;
            float val2 = (float) sleep_data_list.get(i).shallow;
            float val3 = (float) sleep_data_list.get(i).wake;
            yVals1.add(new BarEntry(new float[]{val1, val2, val3}, i));
        }
        BarDataSet set1 = new BarDataSet(yVals1, " ");
        // Passing false gives every segment color 0; the first-draw paths use this before
        // redrawing in color.
        colors = getColors(hasColor);
        set1.setColors(colors);
        set1.setDrawValues(false);
        set1.setBarSpacePercent(10);
        set1.setHighlightEnabled(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        // Labels come from x_list, so bar index i, label i and sleep_data_list entry i all refer
        // to the same period.
        BarData data = new BarData(x_list, dataSets);
        mChart.setData(data);
        mChart.invalidate();
        return x_list.size();
    }

    /**
     * Holds three colors per bar at positions 3i, 3i+1 and 3i+2 for deep, light and wake. The
     * newest bar (last index) gets the pressed shades. With hasData false every slot is 0, which
     * as an Android ARGB color is fully transparent.
     */
    private List<Integer> getColors(boolean hasData) {
        List<Integer> list = new ArrayList<Integer>();
        int index = 0;
        for (int i = 0; i < x_list.size(); i++) {
            if (hasData) {
                // All three units choose the same last index, so the newest bar is the highlighted
                // one in every view.
                if (stat_data_unit == stat_data_unit_day) {
                    index = x_list.size() - 1;
                } else if (stat_data_unit == stat_data_unit_week) {
                    index = x_list.size() - 1;
                } else if (stat_data_unit == stat_data_unit_month) {
                    index = x_list.size() - 1;
                }
                Log.i(TAG, "index: " + index + ",i:" + i + ",x:" + sleep_data_list.size());
                if (i == index) {
                    list.add(i * 3, ContextCompat.getColor(this, R.color.sleep_history_deep_press));
                    list.add(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_history_light_press));
                    list.add(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_history_sober_press));
                } else {
                    list.add(i * 3, ContextCompat.getColor(this, R.color.sleep_history_deep));
                    list.add(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_history_light));
                    list.add(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_history_sober));
                }
            } else {
                list.add(i * 3, 0);
                list.add(i * 3 + 1, 0);
                list.add(i * 3 + 2, 0);
            }
        }
        return list;
    }


    /**
     * Rewrites the colors list in place so the bar at index takes the pressed shades and all
     * others the normal ones. The list must be the one built by the latest initChartData, three
     * slots per bar. An index of -1 leaves every bar in normal shades.
     */
    private void setColor(int index) {
        for (int i = 0; i < x_list.size(); i++) {
            if (i == index) {
                colors.set(i * 3, ContextCompat.getColor(this, R.color.sleep_history_deep_press));
                colors.set(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_history_light_press));
                colors.set(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_history_sober_press));
            } else {
                colors.set(i * 3, ContextCompat.getColor(this, R.color.sleep_history_deep));
                colors.set(i * 3 + 1, ContextCompat.getColor(this, R.color.sleep_history_light));
                colors.set(i * 3 + 2, ContextCompat.getColor(this, R.color.sleep_history_sober));
            }
        }
    }

    /**
     * Wires the header buttons. The sport button opens the sport history screen and finishes this
     * one, so going back skips it.
     */
    private void setListener() {
        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMinusClick();
            }
        });
        btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlusClick();
            }
        });
        findViewById(R.id.ib_toSport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SleepHistoryActivity.this, SportHistoryActivity.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.ib_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares the touched bar, or the newest bar when none was touched. A bar with a
                // total of 0 sends its label but empty durations and times, and with no bars at
                // all every value is empty.
                if (x_list.size() > 0) {
                    if (selectIndex == -1) {
                        if (sleep_data_list.get(x_list.size() - 1).total > 0) {
                            mShareSleepTotal = StringFormatUtil.formatTimeToString3(SleepHistoryActivity.this, sleep_data_list.get(x_list.size() - 1).total);
                            mShareDeepTotal = StringFormatUtil.formatTimeToString3(SleepHistoryActivity.this, sleep_data_list.get(x_list.size() - 1).deep);
                            mShareShallowTotal = StringFormatUtil.formatTimeToString3(SleepHistoryActivity.this, sleep_data_list.get(x_list.size() - 1).shallow);
                            mShareDate = x_list.get(x_list.size() - 1);
                            // The fall-asleep and wake-up times are formatted from the stored
                            // start and end values, read as epoch milliseconds.
                            mShareFellTime = SystemContant.timeFormat0.format(new Date(sleep_data_list.get(x_list.size() - 1).startTime));
                            mShareWakeTime = SystemContant.timeFormat0.format(new Date(sleep_data_list.get(x_list.size() - 1).endTime));
                        } else {
                            mShareSleepTotal = "";
                            mShareDeepTotal = "";
                            mShareShallowTotal = "";
                            mShareDate = x_list.get(x_list.size() - 1);
                            mShareFellTime = "";
                            mShareWakeTime = "";
                        }
                    } else {
                        if (sleep_data_list.get(selectIndex).total > 0) {
                            mShareSleepTotal = StringFormatUtil.formatTimeToString3(SleepHistoryActivity.this, sleep_data_list.get(selectIndex).total);
                            mShareDeepTotal = StringFormatUtil.formatTimeToString3(SleepHistoryActivity.this, sleep_data_list.get(selectIndex).deep);
                            mShareShallowTotal = StringFormatUtil.formatTimeToString3(SleepHistoryActivity.this, sleep_data_list.get(selectIndex).shallow);
                            mShareDate = x_list.get(selectIndex);
                            mShareFellTime = SystemContant.timeFormat0.format(new Date(sleep_data_list.get(selectIndex).startTime));
                            mShareWakeTime = SystemContant.timeFormat0.format(new Date(sleep_data_list.get(selectIndex).endTime));
                        } else {
                            mShareSleepTotal = "";
                            mShareDeepTotal = "";
                            mShareShallowTotal = "";
                            mShareDate = x_list.get(selectIndex);
                            mShareFellTime = "";
                            mShareWakeTime = "";
                        }
                    }
                } else {
                    mShareSleepTotal = "";
                    mShareDeepTotal = "";
                    mShareShallowTotal = "";
                    mShareDate = "";
                    mShareFellTime = "";
                    mShareWakeTime = "";
                }

                // Sends the six share strings and mSleepType; the other arguments are fixed values
                // passed as they stand.
                Intent intent = ShareActivity.starttoShareActivity(SleepHistoryActivity.this, "2", mSleepType, 0, "", 0, 0, "", mShareSleepTotal, mShareDeepTotal, mShareShallowTotal, mShareFellTime, mShareWakeTime, mShareDate, 0);
                startActivity(intent);
            }
        });
    }

    /**
     * - 按钮点击事件
     */
    private void onMinusClick() {
        // Zooms out from day to week, or from week to month; in month view the body is skipped.
        // The plus icon becomes active on leaving the day view, and the minus icon turns inactive
        // on reaching month.
        selectIndex = -1;
        mSleepType = "1";
        if (stat_data_unit != stat_data_unit_month) {
            if (stat_data_unit == stat_data_unit_day) {
                btn_plus.setImageResource(R.drawable.plus);
                mWeekChart.setVisibility(View.VISIBLE);
                mDayChart.setVisibility(View.GONE);
                showWeekChart();
            } else if (stat_data_unit == stat_data_unit_week) {
                btn_minus.setImageResource(R.drawable.unclickable_minus);
                mMonthChart.setVisibility(View.VISIBLE);
                mWeekChart.setVisibility(View.GONE);
                showMonthChart();
            }
            // Runs after showWeekChart or showMonthChart has changed stat_data_unit, so it picks
            // the texts and index for the new view.
            resetText();
        }
    }

    /**
     * + 按钮点击事件
     */
    private void onPlusClick() {
        // Zooms in: week to day rebuilds the day data and redraws inline, and month to week goes
        // through showWeekChart. In day view the body is skipped.
        selectIndex = -1;
        if (stat_data_unit != stat_data_unit_day) {
            if (stat_data_unit == stat_data_unit_week) {
                mSleepType = "0";
                stat_data_unit = stat_data_unit_day;
                btn_plus.setImageResource(R.drawable.unclickable_plus);
                mDayChart.setVisibility(View.VISIBLE);
                mWeekChart.setVisibility(View.GONE);
                // stat_data_unit is set above before this call, because initData uses it to choose
                // the day branch.
                initData();
                initChartData(mDayChart, true);
                mDayChart.animateY(2000);
            } else if (stat_data_unit == stat_data_unit_month) {
                btn_minus.setImageResource(R.drawable.minus);
                mWeekChart.setVisibility(View.VISIBLE);
                mMonthChart.setVisibility(View.GONE);
                showWeekChart();
            }
            resetText();
        }
    }

    /**
     * Switches the panel captions between day and week wording (month view uses the week strings),
     * sets tv_time to the current-period text, and fills the panel with the newest entry.
     */
    private void resetText() {
        if (stat_data_unit == stat_data_unit_day) {
            tv_sleep_dur_title.setText(getString(R.string.sleep_day));
            tv_deep_sleep_tip.setText(getString(R.string.sleep_day_deep));
            tv_light_sleep_tip.setText(getString(R.string.sleep_day_light));
            tv_dream_tip.setText(getString(R.string.sleep_day_dream));
            tv_sober_tip.setText(getString(R.string.sleep_day_sober));
        } else {
            tv_sleep_dur_title.setText(getString(R.string.sleep_week));
            tv_deep_sleep_tip.setText(getString(R.string.sleep_week_deep));
            tv_light_sleep_tip.setText(getString(R.string.sleep_week_light));
            tv_dream_tip.setText(getString(R.string.sleep_week_dream));
            tv_sober_tip.setText(getString(R.string.sleep_week_sober));
        }
        int index = 0;
        if (stat_data_unit == stat_data_unit_day) {
            index = x_list.size() - 1;
            tv_time.setText(getString(R.string.today));
        } else if (stat_data_unit == stat_data_unit_week) {
            index = x_list.size() - 1;
            tv_time.setText(getString(R.string.toweek));
        } else if (stat_data_unit == stat_data_unit_month) {
            index = x_list.size() - 1;
            tv_time.setText(getString(R.string.tomonth));
        }
        setTable(index);
    }

    /**
     * The first call draws the week chart with transparent bars. 100 ms later it redraws in color,
     * caps the view at five bars and scrolls to the newest. Later calls only rebuild and animate.
     * stat_data_unit is set first because initData and getColors read it.
     */
    private void showWeekChart() {
        stat_data_unit = stat_data_unit_week;
        if (isFirstShowWeek) {
            isFirstShowWeek = false;
            initData();
            final int xCount = initChartData(mWeekChart, false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initChartData(mWeekChart, true);
                    mWeekChart.setVisibleXRangeMaximum(right_count_week);
                    mWeekChart.moveViewToX(xCount);
                    mWeekChart.animateY(2000);
                }
            }, 100);
        } else {
            initData();
            initChartData(mWeekChart, true);
            mWeekChart.animateY(2000);
        }
    }

    private void showMonthChart() {
        stat_data_unit = stat_data_unit_month;
        if (isFirstShowMonth) {
            isFirstShowMonth = false;
            initData();
            // The scroll target is two past the bar count, unlike the day and week charts, which
            // scroll to the count itself.
            final int xCount = initChartData(mMonthChart, false) + 2;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initChartData(mMonthChart, true);
                    mMonthChart.setVisibleXRangeMaximum(right_count_month);
                    mMonthChart.moveViewToX(xCount);
                    mMonthChart.animateY(2000);
                }
            }, 100);
        } else {
            initData();
            initChartData(mMonthChart, true);
            mMonthChart.animateY(2000);
        }
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // The entry's x index addresses x_list and sleep_data_list directly, since the chart was
        // built from them in the same order.
        selectIndex = e.getXIndex();
        setColor(selectIndex);
        tv_time.setText(x_list.get(e.getXIndex()));
        setTable(selectIndex);
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Copies entry index into the panel, with durations formatted by formatTimeToString3. An empty
     * list changes nothing, so callers may pass size - 1 even when it is -1. A total that casts to
     * 0 shows dashes in every field.
     */
    private void setTable(int index) {
        Log.i(TAG, "setTable: " + index);
        if (sleep_data_list.size() != 0) {
            int total = (int) sleep_data_list.get(index).total;
            if (total > 0) {
                tv_sleep_dur.setText(StringFormatUtil.formatTimeToString3(this, sleep_data_list.get(index).total));
                tv_deep_sleep.setText("" + StringFormatUtil.formatTimeToString3(this, sleep_data_list.get(index).deep));
                tv_light_sleep.setText("" + StringFormatUtil.formatTimeToString3(this, sleep_data_list.get(index).shallow));
                tv_sober.setText("" + StringFormatUtil.formatTimeToString3(this, sleep_data_list.get(index).wake));
                // Heart text shows the mean when one exists. With a nonzero total and a zero
                // heart value, the field shows dashes.
                if (sleep_data_list.get(index).heartValue > 0) {
                    tv_dream.setText(sleep_data_list.get(index).heartValue + "bpm");
                } else {
                    tv_dream.setText("-- bpm");
                }
            } else {
                tv_sleep_dur.setText("--");
                tv_deep_sleep.setText("--");
                tv_light_sleep.setText("--");
                tv_sober.setText("--");
                tv_dream.setText("-- bpm");
            }
        }
    }

    /**
     * Values for one bar: the deep, shallow, wake and total durations as the sleep getters return
     * them, the integer heart-rate mean, and the start and end times in epoch milliseconds.
     * initData fills these; in week and month mode they hold averages.
     */
    class SleepEntity {
        public int wake;
        public int total;
        public int shallow;
        public int deep;
        public int heartValue;
        public long startTime;
        public long endTime;
    }


}
