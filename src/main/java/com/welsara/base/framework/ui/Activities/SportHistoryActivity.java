/*
 * Shows the user's step history as a stacked bar chart at one of three granularities (day, week or
 * month), with a detail panel for the chosen bar and a share action. onCreate loads the logged-in
 * user and settings. initData2 then merges the stored daily records with a calendar walked
 * backward over about a year, filling three lists (labels, per-bar figures, share tips) ordered
 * oldest first. initChartData turns those lists into bars. The minus and plus buttons change the
 * mode field and rebuild the lists for the matching chart; because initData2 branches on that
 * field, it has to be set before each rebuild. Selecting a bar or changing mode refreshes the text
 * views through showDetail and updateUI.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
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
import com.welsara.base.framework.dsUtils.LocaleUtil;
import com.welsara.base.framework.dsUtils.SportsCalculation;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.share.ShareActivity;
import com.welsara.base.framework.ui.widget.BaseTextView;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own bar-selection listener: initChart registers it on each of the three
 * charts, so onValueSelected serves all of them.
 */
public class SportHistoryActivity extends BaseActivity implements OnChartValueSelectedListener {
    /**
     * One entry per bar, oldest at index 0 and newest at the end. It is read with the same index
     * as mXTime and mListAimShareTip, and initData2 prepends to all three.
     */
    private List<HistorySportData> historySportDataList;
    private BarChart mDayChart;
    private BarChart mWeekChart;
    private BarChart mMonthChart;
    /**
     * Bar labels. Day mode uses formatted dates; week mode uses the this-week and last-week
     * strings, then start-end date ranges; month mode uses this-month, last-month, then month
     * names.
     */
    private List<String> mXTime;
    /**
     * Index of the tapped bar, or -1 when none. While it is -1 the share handler uses the newest
     * bar, and every mode switch resets it to -1.
     */
    private int selectIndex = -1;
    /**
     * Mode values compared with stat_data_unit: day is 0, week is 1 and month is 2.
     */
    private static int stat_data_unit_day = 0;
    private static int stat_data_unit_week = 1;
    private static int stat_data_unit_month = 2;
    /**
     * Current mode, starting at day. initData2, getColors and resetText all branch on it.
     */
    private int stat_data_unit = stat_data_unit_day;
    /**
     * Most bars visible at once per chart. The value is applied with setVisibleXRangeMaximum only
     * on each chart's first display.
     */
    private int right_count_day = 9;
    private int right_count_week = 5;
    private int right_count_month = 5;
    /**
     * True until the week or month chart is first shown. Only that first showing caps the visible
     * range and scrolls to the newest bar.
     */
    private boolean isFirstShowWeek = true;
    private boolean isFirstShowMonth = true;
    /**
     * Tracks whether the three period-total panels are visible. showTitle makes them visible only
     * once, and going back to day mode hides them and clears the flag.
     */
    private boolean titleIsShowing = false;
    /**
     * Two colors per bar, one per stacked segment, so bar i uses positions 2i and 2i+1. The list
     * is built by getColors and rewritten in place by setColors.
     */
    private List<Integer> colors;
    private UserInfo info;
    private UserSettings userSettings;
    private TextView tv_dis;
    private TextView tv_step;
    private TextView tv_heat;
    private TextView tv_rest_dis;
    private TextView tv_sport_walk_dis;
    private TextView tv_sport_run_dis;
    private TextView tv_sport_o2_dis;
    private TextView tv_sport_walk_min;
    private TextView tv_sport_run_min;
    private TextView tv_sport_o2_min;
    private TextView tv_sport_rest_min;
    private TextView tv_sport_walk_heat;
    private TextView tv_sport_run_heat;
    private TextView tv_sport_o2_heat;
    private TextView tv_rest_heat;
    private TextView tv_title_title_dis;
    private TextView tv_title_title_step;
    private TextView tv_title_title_heat;
    private TextView text_item_walk;
    private TextView text_item_run;
    private TextView text_item_o2;
    private TextView text_item_rest;
    private ImageButton btn_minus;
    private ImageButton btn_plus;
    private LinearLayout ll_total_title;
    private LinearLayout ll_total_burnt;
    private LinearLayout ll_total_data;
    private TextView tv_sport_dis;
    private TextView tv_sport_step;
    private TextView tv_sport_kacl;
    private TextView tv_time;
    private Handler mHandler;
    private TextView sports_history_steps;
    private TextView sports_history_distance;
    private TextView sports_history_calorie;
    private TextView sports_history_duration;
    private TextView sports_history_distance_unit;

    /**
     * Share tip per bar, filled by initData2 and read by the share handler with the bar's index.
     */
    private List<String> mListAimShareTip;
    /**
     * Payload handed to the share screen, filled from the chosen bar when the share button is
     * pressed.
     */
    private float mShareDis;
    private float mShareCal;
    private int mShareStep;
    private String mShareDate;
    /**
     * Best single day of the week or month being built, and its step count. initData2 replaces
     * them whenever a day with more total steps turns up.
     */
    private String mShareOptimalDate;
    private float mShareOptimalStep;
    /**
     * Working tip text. initData2 overwrites it for each bar before storing it in
     * mListAimShareTip, and the share handler later reloads it from that list.
     */
    private String mAimShareTip;

    /**
     * Month names read with Calendar.MONTH as the index, which runs from 0 for January to 11 for
     * December.
     */
    private String[] MONTH;

    DecimalFormat df = new DecimalFormat("0.00");

    private static final String TAG = "sport_history";

    /**
     * Without a logged-in user the activity just finishes. Otherwise missing settings fall back to
     * a new UserSettings for the account. initView must run before initUnit, setListener and the
     * chart setup, which all use the view fields, and the lists must be built before initChartData
     * reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_history);
        info = new UserDataOperator(this).getLoginUser();
        if(info == null){
            finish();
        }else{
            userSettings = new SettingDataOperator(this).getUserSettings(info.getUserAccount());
            if (userSettings == null) {
                userSettings = new UserSettings(info.getUserAccount());
            }
            initView();
            initUnit();
            MONTH = getResources().getStringArray(R.array.array_month);
            initData2();
            setListener();

            initChart(mDayChart);
            initChart(mWeekChart);
            initChart(mMonthChart);

            // Builds the day chart and keeps its bar count, which the delayed task uses as the
            // scroll target so the newest day comes into view.
            final int xCountDay = initChartData(mDayChart, true);
            // This handler also posts the first-display tasks of the week and month charts, so it
            // has to exist before any mode switch.
            mHandler = new Handler();
            // The range cap, scroll, animation and detail refresh run 10 ms later. The detail
            // shown is the newest day, index mXTime.size() - 1, which becomes -1 and is ignored by
            // showDetail when there are no bars.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDayChart.setVisibleXRangeMaximum(right_count_day);
                    mDayChart.moveViewToX(xCountDay);
                    mDayChart.animateY(2000);
                    showDetail(mXTime.size() - 1);
                }
            }, 10);
        }
    }

    /**
     * Rebuilds the three lists for the current mode by walking a calendar backward from today, the
     * end of this week or the end of this month until it passes one year ago. Each step compares
     * the walk day with the record at num. A later walk day has no record, so the walk steps back;
     * an earlier walk day means the record is passed over with num++. On equal days the record is
     * used and both advance, which pairs records correctly only if they come newest day first.
     */
    private void initData2() {
        //初始化分享信息参数
        mAimShareTip = getString(R.string.sport_share_below_aim_tip);

        // New lists are made on every call, so nothing from the previous mode survives a rebuild.
        mXTime = new ArrayList<>();
        historySportDataList = new ArrayList<>();
        mListAimShareTip = new ArrayList<String>();
        SportsHistoryDataOperator sportsHistoryDataOperator = new SportsHistoryDataOperator(this);
        if(info != null){
            // All stored daily records for the account. The walk below reads them one by one
            // through num.
            List<DataHistorySports> dataHistorySportsList = sportsHistoryDataOperator.getAllHistorySports(info.getUserAccount());
            // startDay is one year before now and day starts at now. Each mode loops while
            // startDay is still before day, which covers about a year of history.
            Calendar startDay = Calendar.getInstance();
            startDay.add(Calendar.YEAR, -1);
            Calendar day = Calendar.getInstance();

            int num = 0;
            // Day mode: one bar per calendar day, including days without a record.
            if (stat_data_unit == stat_data_unit_day) {
                while (startDay.before(day)) {
                    //如果序列数据超出,就用一个空的补充
                    if (num >= dataHistorySportsList.size()) {
                        HistorySportData historySportData = new HistorySportData();
                        historySportDataList.add(0, historySportData);
                        //分享文字
                        mAimShareTip = "";
                        mListAimShareTip.add(0, mAimShareTip);

                        // The label comes from the walk day before it is stepped back, so the
                        // entry and its label refer to the same date.
                        mXTime.add(0, SystemContant.timeFormat13c.format(day.getTime()));
                        day.add(Calendar.DATE, -1);
                    } else {
                        DataHistorySports dataHistorySports = dataHistorySportsList.get(num);
                        //如果日期小于序列数据的时间
                        if (DataTime.getDayFromDate(day.getTime()) > dataHistorySports.getSportsDay()) {
                            HistorySportData historySportData = new HistorySportData();
                            historySportDataList.add(0, historySportData);
                            //分享文字
                            mAimShareTip = "";
                            mListAimShareTip.add(0, mAimShareTip);

                            mXTime.add(0, SystemContant.timeFormat13c.format(day.getTime()));
                            day.add(Calendar.DATE, -1);
                        } else if (DataTime.getDayFromDate(day.getTime()) < dataHistorySports.getSportsDay()) {
                            num++;
                        } else if (DataTime.getDayFromDate(day.getTime()) == dataHistorySports.getSportsDay()) {
                            HistorySportData historySportData = new HistorySportData();

                            //有氧运动
                            historySportData.aerobicsSteps = dataHistorySports.getAerobicSportsSteps();
                            historySportData.aerobicsTime = dataHistorySports.getAerobicSportsLong();
                            //步行运动
                            historySportData.walkSteps = dataHistorySports.getWalkSportsSteps();
                            historySportData.walkTime = dataHistorySports.getWalkSportsLong();
                            //跑步运动
                            historySportData.runSteps = dataHistorySports.getRunSportsSteps();
                            historySportData.runTime = dataHistorySports.getRunSportsLong();
                            //全部运动
                            historySportData.allSteps = dataHistorySports.getTotalSportsSteps();
                            historySportData.allTime = dataHistorySports.getTotalSportsLong();

                            historySportData.aerobicsDis = SportsCalculation.getDistanceByStep((long) historySportData.aerobicsSteps, info.getUserHeight());
                            historySportData.aerobicsCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.aerobicsDis);

                            historySportData.runDis = SportsCalculation.getDistanceByStep((long) historySportData.runSteps, info.getUserHeight());
                            historySportData.runCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.runDis);

                            historySportData.walkDis = SportsCalculation.getDistanceByStep((long) historySportData.walkSteps, info.getUserHeight());
                            historySportData.walkCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.walkDis);

                            historySportData.allDis = SportsCalculation.getDistanceByStep((long) historySportData.allSteps, info.getUserHeight());
                            historySportData.allCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.allDis);

                            // In day mode the total fields equal the all fields, so showTitle and
                            // the share check see this day's own values.
                            historySportData.totalDis = historySportData.allDis;
                            historySportData.totalCal = historySportData.allCal;
                            historySportData.totalSteps = historySportData.allSteps;

                            historySportDataList.add(0, historySportData);
                            //分享文字
                            if (historySportData.allSteps > userSettings.getGoalNumber()) {
                                mAimShareTip = getString(R.string.sport_share_above_aim_tip);
                            } else {
                                mAimShareTip = getString(R.string.sport_share_below_aim_tip);
                            }
                            mListAimShareTip.add(0, mAimShareTip);
                            mXTime.add(0, SystemContant.timeFormat13c.format(day.getTime()));
                            // The record is consumed, so the walk day and the record index both
                            // advance.
                            day.add(Calendar.DATE, -1);
                            num++;
                        }
                    }
                }
            } else if (stat_data_unit == stat_data_unit_week) {

                // tempdate_end and tempdate_start hold the formatted last and first day of the
                // week being walked. j counts weeks back from the current one, which is 0.
                String tempdate_start = "";
                String tempdate_end = "";
                int j = 0;
                //reset step data
                mShareOptimalStep = 0;
                //move day to the end of the current week
                day.setTime(IxdeviaTimeUtil.getWeekDateRange(day.getTime())[1]);

                // Each outer pass builds one week's entry. The tip and best step count are reset
                // so the best day is judged within that week alone.
                while (startDay.before(day)) {
                    HistorySportData historySportData = new HistorySportData();
                    //分享文字
                    mAimShareTip = "";
                    mShareOptimalStep = 0;

                    // Seven inner steps per week. When step 0 moves the walk day, that date
                    // becomes the range end; when step 6 does, it becomes the range start and the
                    // week's label is prepended.
                    for (int i = 0; i < 7; i++) {
                        if (num >= dataHistorySportsList.size()) {
                            //如果序列数据超出,就用一个空的补充
                            if (i == 0) {
                                tempdate_end = SystemContant.timeFormat13c.format(day.getTime());
                            }

                            if (i == 6) {
                                tempdate_start = SystemContant.timeFormat13c.format(day.getTime());
                                // The newest week is labelled this week and the one before it last
                                // week. Older weeks get "start-end" joined from the two formatted
                                // dates.
                                if (j == 0) {

                                    mXTime.add(0, getString(R.string.toweek));
                                } else if (j == 1) {

                                    mXTime.add(0, getString(R.string.lastweek));
                                } else {
                                    mXTime.add(0, tempdate_start + "-" + tempdate_end);
                                }
                            }
                            day.add(Calendar.DATE, -1);
                        } else {
                            DataHistorySports dataHistorySports = dataHistorySportsList.get(num);
                            // No record for this walk day: only the label bookkeeping runs before
                            // the walk steps back one day.
                            if (DataTime.getDayFromDate(day.getTime()) > dataHistorySports.getSportsDay()) {
                                //如果日期小于序列数据的时间
                                if (i == 0) {
                                    tempdate_end = SystemContant.timeFormat13c.format(day.getTime());
                                }

                                if (i == 6) {
                                    tempdate_start = SystemContant.timeFormat13c.format(day.getTime());
                                    if (j == 0) {

                                        mXTime.add(0, getString(R.string.toweek));
                                    } else if (j == 1) {

                                        mXTime.add(0, getString(R.string.lastweek));
                                    } else {
                                        mXTime.add(0, tempdate_start + "-" + tempdate_end);
                                    }
                                }
                                day.add(Calendar.DATE, -1);
                            } else if (DataTime.getDayFromDate(day.getTime()) < dataHistorySports.getSportsDay()) {
                                // This record is newer than the walk day, so it is passed over
                                // without moving day.
                                num++;
                            } else if (DataTime.getDayFromDate(day.getTime()) == dataHistorySports.getSportsDay()) {

                                //疯跑
                                historySportData.aerobicsSteps = historySportData.aerobicsSteps + dataHistorySports.getAerobicSportsSteps();
                                historySportData.aerobicsTime = historySportData.aerobicsTime + dataHistorySports.getAerobicSportsLong();
                                // A day counts toward a type's active-day count only when that
                                // type has steps above zero. The averages later divide by days
                                // with activity, not by seven.
                                if (dataHistorySports.getAerobicSportsSteps() > 0) {
                                    historySportData.aerobicsCount += 1;
                                }

                                historySportData.runSteps = historySportData.runSteps + dataHistorySports.getRunSportsSteps();
                                historySportData.runTime = historySportData.runTime + dataHistorySports.getRunSportsLong();
                                if (dataHistorySports.getRunSportsSteps() > 0) {
                                    historySportData.runCount += 1;
                                }

                                historySportData.walkSteps = historySportData.walkSteps + dataHistorySports.getWalkSportsSteps();
                                historySportData.walkTime = historySportData.walkTime + dataHistorySports.getWalkSportsLong();
                                if (dataHistorySports.getWalkSportsSteps() > 0) {
                                    historySportData.walkCount += 1;
                                }

                                historySportData.allSteps = historySportData.allSteps + dataHistorySports.getTotalSportsSteps();
                                historySportData.allTime = historySportData.allTime + dataHistorySports.getTotalSportsLong();
                                if (dataHistorySports.getTotalSportsSteps() > 0) {
                                    historySportData.allCount += 1;
                                }

                                // Despite its name, dayAverage is just this day's total steps.
                                // Only a strictly higher value replaces the best; because the walk
                                // runs backward, a tie keeps the later calendar day.
                                float dayAverage = dataHistorySports.getTotalSportsSteps();
                                if (dayAverage > mShareOptimalStep) {

                                    //reset optimal step
                                    mShareOptimalStep = dayAverage;

                                    //set optimal date
                                    switch (day.get(Calendar.DAY_OF_WEEK)) {
                                        // The best day is named by picking a weekday string
                                        // resource from Calendar.DAY_OF_WEEK.
                                        case Calendar.SATURDAY:
                                            mShareOptimalDate = getString(R.string.RemaindSat);
                                            break;
                                        case Calendar.MONDAY:
                                            mShareOptimalDate = getString(R.string.RemaindMon);
                                            break;
                                        case Calendar.TUESDAY:
                                            mShareOptimalDate = getString(R.string.RemaindTue);
                                            break;
                                        case Calendar.WEDNESDAY:
                                            mShareOptimalDate = getString(R.string.RemaindWen);
                                            break;
                                        case Calendar.THURSDAY:
                                            mShareOptimalDate = getString(R.string.RemaindThu);
                                            break;
                                        case Calendar.FRIDAY:
                                            mShareOptimalDate = getString(R.string.RemaindFri);
                                            break;
                                        case Calendar.SUNDAY:
                                            mShareOptimalDate = getString(R.string.RemaindSun);
                                            break;
                                    }

                                    // The tip joins the best-records text, the weekday, the
                                    // best-step text, the step count and the step unit. The count
                                    // is a float, so concatenation prints a decimal part: 8000
                                    // steps appear as 8000.0.
                                    mAimShareTip = getString(R.string.sport_week_tip_best_records)
                                            + mShareOptimalDate + "," + getString(R.string.sprot_week_tip_best_step)
                                            + mShareOptimalStep + getString(R.string.step);
                                }

                                if (i == 0) {
                                    tempdate_end = SystemContant.timeFormat13c.format(day.getTime());
                                }


                                if (i == 6) {
                                    tempdate_start = SystemContant.timeFormat13c.format(day.getTime());
                                    if (j == 0) {

                                        mXTime.add(0, getString(R.string.toweek));
                                    } else if (j == 1) {

                                        mXTime.add(0, getString(R.string.lastweek));
                                    } else {
                                        mXTime.add(0, tempdate_start + "-" + tempdate_end);
                                    }
                                }
                                day.add(Calendar.DATE, -1);
                                // The record is consumed, so the walk day and the record index
                                // both advance.
                                num++;
                            }
                        }
                    }
                    // j moves to the next older week, and this week's final tip is prepended
                    // alongside the entry added below.
                    j++;
                    mListAimShareTip.add(0, mAimShareTip);

                    // Totals are taken from the summed steps before any averaging, so totalSteps,
                    // totalDis and totalCal are whole-week figures.
                    historySportData.totalSteps = historySportData.allSteps;
                    historySportData.totalDis = SportsCalculation.getDistanceByStep((long) historySportData.totalSteps, info.getUserHeight());
                    historySportData.totalCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.totalDis);

                    //calculate daily average
                    if (historySportData.aerobicsCount > 0) {
                        // Each type's sums are divided by that type's own active-day count. For
                        // example, 4000, 6000 and 5000 total steps over three days give allSteps
                        // 15000, then 5000. A type with no active day keeps its sums, which avoids
                        // dividing by zero.
                        historySportData.aerobicsTime = historySportData.aerobicsTime / historySportData.aerobicsCount;
                        historySportData.aerobicsSteps = historySportData.aerobicsSteps / historySportData.aerobicsCount;
                    }
                    if (historySportData.runCount > 0) {
                        historySportData.runTime = historySportData.runTime / historySportData.runCount;
                        historySportData.runSteps = historySportData.runSteps / historySportData.runCount;
                    }
                    if (historySportData.walkCount > 0) {
                        historySportData.walkTime = historySportData.walkTime / historySportData.walkCount;
                        historySportData.walkSteps = historySportData.walkSteps / historySportData.walkCount;
                    }
                    if (historySportData.allCount > 0) {
                        historySportData.allSteps = historySportData.allSteps / historySportData.allCount;
                        historySportData.allTime = historySportData.allTime / historySportData.allCount;
                    }

                    // Per-type distance and calories are recomputed from the averaged steps, so
                    // they are per-active-day values while the total fields stay weekly.
                    historySportData.aerobicsDis = SportsCalculation.getDistanceByStep((long) historySportData.aerobicsSteps, info.getUserHeight());
                    historySportData.aerobicsCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.aerobicsDis);
                    historySportData.runDis = SportsCalculation.getDistanceByStep((long) historySportData.runSteps, info.getUserHeight());
                    historySportData.runCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.runDis);
                    historySportData.walkDis = SportsCalculation.getDistanceByStep((long) historySportData.walkSteps, info.getUserHeight());
                    historySportData.walkCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.walkDis);
                    historySportData.allDis = SportsCalculation.getDistanceByStep((long) historySportData.allSteps, info.getUserHeight());
                    historySportData.allCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.allDis);
                    // Prepending keeps the newest week at the end of the list.
                    historySportDataList.add(0, historySportData);
                }
            } else if (stat_data_unit == stat_data_unit_month) {

                // Scratch calendar used only to read the walk day's day of month.
                Calendar clDayNum = Calendar.getInstance();
                // The walk starts at index 1 of getMonthDateRange for now, the end of the current
                // month. j counts months back from the current one.
                day.setTime(IxdeviaTimeUtil.getMonthDateRange(new Date())[1]);
                int j = 0;

                // Each pass builds one month's entry, resetting the tip and best step count as
                // week mode does.
                while (startDay.before(day)) {
                    HistorySportData historySportData = new HistorySportData();
                    mAimShareTip = "";
                    mShareOptimalStep = 0;

                    // Month labels are prepended before the month is walked: this month, last
                    // month, then the name from MONTH for older months.
                    if (j == 0) {
                        mXTime.add(0, getString(R.string.tomonth));
                    } else if (j == 1) {
                        mXTime.add(0, getString(R.string.lastmonth));
                    } else {
                        mXTime.add(0, MONTH[day.get(Calendar.MONTH)]);
                    }

                    j++;

                    // maxDay is the walk day's day of month. When the walk sits on a month's last
                    // day it equals the month's length; for example, 31 March gives 31 steps back
                    // to the end of February.
                    clDayNum.setTime(day.getTime());
                    int maxDay = clDayNum.get(Calendar.DAY_OF_MONTH);
                    for (int i = 0; i < maxDay; i++) {
                        //如果序列数据超出,就用一个空的补充
                        if (num >= dataHistorySportsList.size()) {
                            // After the last record, steps only move the walk back and add
                            // nothing.
                            day.add(Calendar.DATE, -1);
                        } else {
                            DataHistorySports dataHistorySports = dataHistorySportsList.get(num);
                            //如果日期小于序列数据的时间
                            if (DataTime.getDayFromDate(day.getTime()) > dataHistorySports.getSportsDay()) {
                                // No record for this walk day, so the walk just steps back.
                                day.add(Calendar.DATE, -1);
                            } else if (DataTime.getDayFromDate(day.getTime()) < dataHistorySports.getSportsDay()) {
                                // This record is newer than the walk day and is passed over
                                // without moving day.
                                num++;
                            } else if (DataTime.getDayFromDate(day.getTime()) == dataHistorySports.getSportsDay()) {
                                //疯跑
                                historySportData.aerobicsSteps = historySportData.aerobicsSteps + dataHistorySports.getAerobicSportsSteps();
                                historySportData.aerobicsTime = historySportData.aerobicsTime + dataHistorySports.getAerobicSportsLong();
                                // As in week mode, sums grow on every matching day, but a type's
                                // count grows only when it had steps.
                                if (dataHistorySports.getAerobicSportsSteps() > 0) {
                                    historySportData.aerobicsCount += 1;
                                }

                                historySportData.runSteps = historySportData.runSteps + dataHistorySports.getRunSportsSteps();
                                historySportData.runTime = historySportData.runTime + dataHistorySports.getRunSportsLong();
                                if (dataHistorySports.getRunSportsSteps() > 0) {
                                    historySportData.runCount += 1;
                                }

                                historySportData.walkSteps = historySportData.walkSteps + dataHistorySports.getWalkSportsSteps();
                                historySportData.walkTime = historySportData.walkTime + dataHistorySports.getWalkSportsLong();
                                if (dataHistorySports.getWalkSportsSteps() > 0) {
                                    historySportData.walkCount += 1;
                                }

                                historySportData.allSteps = historySportData.allSteps + dataHistorySports.getTotalSportsSteps();
                                historySportData.allTime = historySportData.allTime + dataHistorySports.getTotalSportsLong();
                                if (dataHistorySports.getTotalSportsSteps() > 0) {
                                    historySportData.allCount += 1;
                                }

                                // Best day within the month, replaced only by a strictly higher
                                // total. Here the date is formatted with timeFormat4 instead of a
                                // weekday name.
                                float dayAverage = dataHistorySports.getTotalSportsSteps();
                                if (dayAverage > mShareOptimalStep) {

                                    //reset optimal step
                                    mShareOptimalStep = dayAverage;

                                    //set optimal date
                                    mShareOptimalDate = SystemContant.timeFormat4.format(day.getTime());

                                    mAimShareTip = getString(R.string.sport_week_tip_best_records)
                                            + mShareOptimalDate + "," + getString(R.string.sprot_week_tip_best_step)
                                            + mShareOptimalStep + getString(R.string.step);
                                }

                                day.add(Calendar.DATE, -1);
                                num++;
                            }
                        }
                    }
                    // Tip, totals and averages follow the week rules. The total fields keep the
                    // month sums, while the all fields and per-type fields become averages per
                    // active day.
                    mListAimShareTip.add(0, mAimShareTip);
                    historySportData.totalSteps = historySportData.allSteps;
                    historySportData.totalDis = SportsCalculation.getDistanceByStep((long) historySportData.totalSteps, info.getUserHeight());
                    historySportData.totalCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.totalDis);

                    //calculate daily average
                    if (historySportData.aerobicsCount > 0) {
                        historySportData.aerobicsTime = historySportData.aerobicsTime / historySportData.aerobicsCount;
                        historySportData.aerobicsSteps = historySportData.aerobicsSteps / historySportData.aerobicsCount;
                    }
                    if (historySportData.runCount > 0) {
                        historySportData.runTime = historySportData.runTime / historySportData.runCount;
                        historySportData.runSteps = historySportData.runSteps / historySportData.runCount;
                    }
                    if (historySportData.walkCount > 0) {
                        historySportData.walkTime = historySportData.walkTime / historySportData.walkCount;
                        historySportData.walkSteps = historySportData.walkSteps / historySportData.walkCount;
                    }
                    if (historySportData.allCount > 0) {
                        historySportData.allSteps = historySportData.allSteps / historySportData.allCount;
                        historySportData.allTime = historySportData.allTime / historySportData.allCount;
                    }


                    // Distances and calories come from the averaged steps, as in week mode.
                    historySportData.aerobicsDis = SportsCalculation.getDistanceByStep((long) historySportData.aerobicsSteps, info.getUserHeight());
                    historySportData.aerobicsCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.aerobicsDis);
                    historySportData.runDis = SportsCalculation.getDistanceByStep((long) historySportData.runSteps, info.getUserHeight());
                    historySportData.runCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.runDis);
                    historySportData.walkDis = SportsCalculation.getDistanceByStep((long) historySportData.walkSteps, info.getUserHeight());
                    historySportData.walkCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.walkDis);
                    historySportData.allDis = SportsCalculation.getDistanceByStep((long) historySportData.allSteps, info.getUserHeight());
                    historySportData.allCal = SportsCalculation.getCalorie(info.getUserWeight(), historySportData.allDis);
                    // Prepended so the current month ends up last.
                    historySportDataList.add(0, historySportData);
                }
            }
        }

    }

    /**
     * Binds every view field from the layout. It must run before initUnit, setListener and any
     * text update, since those use these fields.
     */
    private void initView() {
        mDayChart = (BarChart) findViewById(R.id.chart1);
        mWeekChart = (BarChart) findViewById(R.id.chart2);
        mMonthChart = (BarChart) findViewById(R.id.chart3);
        tv_time = (TextView) findViewById(R.id.tv_time_length);
        tv_step = (TextView) findViewById(R.id.sport_today_step);
        tv_dis = (TextView) findViewById(R.id.sport_today_dis);
        tv_heat = (TextView) findViewById(R.id.sport_today_heat);
        tv_sport_walk_dis = (TextView) findViewById(R.id.tv_sport_walk_dis);
        tv_sport_walk_min = (TextView) findViewById(R.id.tv_sport_walk_min);
        tv_sport_walk_heat = (TextView) findViewById(R.id.tv_sport_walk_heat);
        tv_sport_run_dis = (TextView) findViewById(R.id.tv_sport_run_dis);
        tv_sport_run_min = (TextView) findViewById(R.id.tv_sport_run_min);
        tv_sport_run_heat = (TextView) findViewById(R.id.tv_sport_run_heat);
        tv_sport_o2_dis = (TextView) findViewById(R.id.tv_sport_o2_dis);
        tv_sport_o2_min = (TextView) findViewById(R.id.tv_sport_o2_min);
        tv_sport_o2_heat = (TextView) findViewById(R.id.tv_sport_o2_heat);
        tv_rest_dis = (TextView) findViewById(R.id.tv_rest_dis);
        tv_sport_rest_min = (TextView) findViewById(R.id.tv_sport_rest_min);
        tv_rest_heat = (TextView) findViewById(R.id.tv_rest_heat);
        tv_title_title_dis = (TextView) findViewById(R.id.tv_title_title_dis);
        tv_title_title_step = (TextView) findViewById(R.id.tv_title_title_step);
        tv_title_title_heat = (TextView) findViewById(R.id.tv_title_title_heat);
        text_item_walk = (TextView) findViewById(R.id.text_item_walk);
        text_item_run = (TextView) findViewById(R.id.text_item_run);
        text_item_o2 = (TextView) findViewById(R.id.text_item_o2);
        text_item_rest = (TextView) findViewById(R.id.text_item_rest);
        btn_minus = (ImageButton) findViewById(R.id.btn_minus);
        btn_plus = (ImageButton) findViewById(R.id.btn_plus);
        ll_total_title = (LinearLayout) findViewById(R.id.ll_total_title);
        ll_total_burnt = (LinearLayout) findViewById(R.id.ll_total_burnt);
        ll_total_data = (LinearLayout) findViewById(R.id.ll_total_data);
        tv_sport_dis = (TextView) findViewById(R.id.tv_sport_dis);
        tv_sport_step = (TextView) findViewById(R.id.tv_sport_step);
        tv_sport_kacl = (TextView) findViewById(R.id.tv_sport_kacl);

        sports_history_steps = (TextView) findViewById(R.id.sports_history_steps);
        sports_history_distance = (TextView) findViewById(R.id.sports_history_distance);
        sports_history_calorie = (TextView) findViewById(R.id.sports_history_calorie);
        sports_history_duration = (TextView) findViewById(R.id.sports_history_duration);
        sports_history_distance_unit = (TextView) findViewById(R.id.sports_history_distance_unit);
    }

    /**
     * Any distance unit setting other than 1 switches the fixed unit labels to the mile and foot
     * strings; with 1 the layout's labels stay. Only labels change here, and values are formatted
     * later through UnitUtil.
     */
    private void initUnit() {
        if(userSettings.getDistanceUnit() != 1){
            BaseTextView tv_km1 = (BaseTextView) findViewById(R.id.tv_km1);
            BaseTextView tv_m1 = (BaseTextView) findViewById(R.id.tv_m1);
            BaseTextView tv_m2 = (BaseTextView) findViewById(R.id.tv_m2);
            BaseTextView tv_m3 = (BaseTextView) findViewById(R.id.tv_m3);
            TextView tv_m4 = (TextView) findViewById(R.id.tv_m4);
            BaseTextView km = (BaseTextView) findViewById(R.id.km);
            tv_km1.setText(getString(R.string.mi));
            tv_m1.setText(getString(R.string.ft));
            tv_m2.setText(getString(R.string.ft));
            tv_m3.setText(getString(R.string.ft));
            tv_m4.setText(getString(R.string.ft));
            km.setText(getString(R.string.mi));
            sports_history_distance_unit.setText(getString(R.string.mi));
        }

        // Under a Chinese locale the sport_title_null view is set to GONE and takes no layout
        // space.
        if (LocaleUtil.isChinese(this)) {
            findViewById(R.id.sport_title_null).setVisibility(View.GONE);
        }
    }

    /**
     * Gives each chart the same fixed setup: no zoom or scaling, no left or right axis, no grid or
     * legend, bottom x labels, and this activity as the selection listener.
     */
    private void initChart(BarChart mChart) {
        mChart.setDescription("");

        //disable pinch zoom
        mChart.setPinchZoom(false);

        //no grid background
        mChart.setDrawGridBackground(false);

        //no bar shadow
        mChart.setDrawBarShadow(false);

        //x can't scale
        mChart.setScaleEnabled(false);

        //draw values inside the bars
        mChart.setDrawValueAboveBar(false);

        //invisible the left and right axis
        mChart.getAxisLeft().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        XAxis xLabels = mChart.getXAxis();

        // A skip count of 0 asks the x axis for a label under every bar.
        xLabels.setLabelsToSkip(0);
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setTextColor(ContextCompat.getColor(this, R.color.sport_history_lable));
        xLabels.setDrawGridLines(false);
        mChart.getLegend().setEnabled(false);

        mChart.setOnChartValueSelectedListener(this);
    }

    /**
     * Builds one stacked bar per mXTime entry from historySportDataList and sets it on the given
     * chart. It returns the bar count, which callers use as the scroll target.
     * historySportDataList is read with mXTime's index, so it must be at least as long.
     */
    private int initChartData(BarChart mChart, boolean hasColor) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < mXTime.size(); i++) {
            xVals.add(mXTime.get(i));
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        for (int i = 0; i < mXTime.size(); i++) {
            //non-aerobic steps stacked under aerobic steps
            float val1;
            // The lower segment is non-aerobic steps and the upper one aerobic steps. In week and
            // month modes both are averages over different day counts, so the difference can go
            // negative. For example, allSteps 3000 over four days minus aerobicsSteps 5000 from
            // one day gives -2000, which is clamped to 0.
            val1 = historySportDataList.get(i).allSteps - historySportDataList.get(i).aerobicsSteps;
            if (val1 < 0) {
                val1 = 0;
            }
            float val2 = historySportDataList.get(i).aerobicsSteps;
            yVals1.add(new BarEntry(new float[]{val1, val2}, i));
        }

        BarDataSet set1;
        // The label string is not displayed, since initChart disables the legend.
        set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");
        // The list is kept in the colors field so setColors can recolor it after a selection.
        colors = getColors(hasColor);
        set1.setColors(colors);
        // Ten percent of each bar slot is left as gap. Highlighting and value text are off for
        // this set.
        set1.setBarSpacePercent(10f);
        set1.setHighlightEnabled(false);
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        // BarData pairs x labels and bar entries by index.
        BarData data = new BarData(xVals, dataSets);

        mChart.setData(data);
        mChart.invalidate();
        return xVals.size();
    }

    /**
     * Returns two colors per bar, so bar i owns positions 2i and 2i+1. With hasData, the newest
     * bar gets the pressed color (it is the last index in every mode) and all others the normal
     * color; without it every entry is 0. Adding at i*2 and i*2+1 works because the list grows in
     * order, so each index equals the list size at that moment.
     */
    private List<Integer> getColors(boolean hasData) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < mXTime.size(); i++) {
            if (hasData) {

                int index = 0;
                if (stat_data_unit == stat_data_unit_day) {
                    index = mXTime.size() - 1;
                } else if (stat_data_unit == stat_data_unit_week) {
                    index = mXTime.size() - 1;
                } else if (stat_data_unit == stat_data_unit_month) {
                    index = mXTime.size() - 1;
                }
                if (i == index) {
                    list.add(i * 2, Integer.valueOf(getResources().getColor(R.color.sport_history_aerobic_press)));
                    list.add(i * 2 + 1, Integer.valueOf(getResources().getColor(R.color.sport_history_aerobic_press)));
                } else {
                    list.add(i * 2, Integer.valueOf(getResources().getColor(R.color.sport_history_aerobic)));
                    list.add(i * 2 + 1, Integer.valueOf(getResources().getColor(R.color.sport_history_aerobic)));
                }
            } else {
                list.add(i * 2, Integer.valueOf(0));
                list.add(i * 2 + 1, Integer.valueOf(0));
            }

        }
        return list;
    }

    /**
     * Wires the navigation, mode and share buttons. The share handler reads whatever lists the
     * latest initData2 built.
     */
    private void setListener() {

        // Opening sleep history finishes this activity, so it is removed from the back stack.
        findViewById(R.id.ib_toSleep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SportHistoryActivity.this, SleepHistoryActivity.class);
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

        findViewById(R.id.ib_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                // With no bars at all, the share screen gets zeros and no date.
                if (mXTime.size() > 0) {
                    // With no selection the newest bar is shared, and it counts as empty unless
                    // its totalCal is above zero. A selected bar is judged by totalSteps instead.
                    if (selectIndex == -1) {
                        //if the latest entry has data
                        if (historySportDataList.get(mXTime.size() - 1).totalCal > 0) {
                            // The shared steps, distance and calories come from the all fields. In
                            // week and month modes these are per-active-day averages, not period
                            // totals.
                            mShareStep = (int) historySportDataList.get(mXTime.size() - 1).allSteps;
                            mShareDate = mXTime.get(mXTime.size() - 1);
                            mShareDis = historySportDataList.get(mXTime.size() - 1).allDis;
                            mShareCal = historySportDataList.get(mXTime.size() - 1).allCal;
                            mAimShareTip = mListAimShareTip.get(mXTime.size() - 1);

                        } else {
                            mShareStep = 0;
                            mShareDate = mXTime.get(mXTime.size() - 1);
                            mShareDis = 0;
                            mShareCal = 0;
                            mAimShareTip = "";
                        }
                    } else {
                        if (historySportDataList.get(selectIndex).totalSteps > 0) {

                            mShareStep = (int) historySportDataList.get(selectIndex).allSteps;
                            mShareDate = mXTime.get(selectIndex);
                            mShareDis = historySportDataList.get(selectIndex).allDis;
                            mShareCal = historySportDataList.get(selectIndex).allCal;
                            mAimShareTip = mListAimShareTip.get(selectIndex);
                        } else {
                            mShareStep = 0;
                            mShareDate = mXTime.get(selectIndex);
                            mShareDis = 0;
                            mShareCal = 0;
                            mAimShareTip = "";
                        }
                    }
                } else {
                    mShareStep = 0;
                    mShareDate = "";
                    mShareDis = 0;
                    mShareCal = 0;
                    mAimShareTip = "";
                }
                // Only steps, date, distance, calories and tip vary here; every other argument is
                // a fixed literal.
                intent = ShareActivity.starttoShareActivity(SportHistoryActivity.this,
                        "1", "", mShareStep, mShareDate,
                        mShareDis, mShareCal, mAimShareTip, "", "", "",
                        "", "", "", 0);

                startActivity(intent);
            }
        });
    }

    /**
     * left click
     */
    private void onMinusClick() {
        // Moves one mode coarser: day to week, or week to month, and does nothing in month mode.
        // The day-to-week path leaves setting stat_data_unit to showWeekChart, which sets it
        // before rebuilding. Reaching month mode greys the minus icon, and leaving day mode
        // restores the plus icon.
        if (stat_data_unit != stat_data_unit_month) {
            if (stat_data_unit == stat_data_unit_day) {
                selectIndex = -1;
                btn_plus.setImageResource(R.drawable.plus);
                mWeekChart.setVisibility(View.VISIBLE);
                mDayChart.setVisibility(View.GONE);
                showWeekChart();
            } else if (stat_data_unit == stat_data_unit_week) {
                selectIndex = -1;
                btn_minus.setImageResource(R.drawable.unclickable_minus);
                mMonthChart.setVisibility(View.VISIBLE);
                mWeekChart.setVisibility(View.GONE);
                showMonthChart();
            }
            // After the rebuild, refreshes the headings and shows the newest bar of the new mode.
            resetText();
        }
    }

    /**
     * right click
     */
    private void onPlusClick() {
        // Moves one mode finer: week to day, or month to week, and does nothing in day mode.
        if (stat_data_unit != stat_data_unit_day) {
            if (stat_data_unit == stat_data_unit_week) {
                selectIndex = -1;
                // The mode is set directly here, before initData2, because no show method exists
                // for day mode. The total panels are hidden since showDetail never calls showTitle
                // in day mode.
                stat_data_unit = stat_data_unit_day;
                if (titleIsShowing) {
                    ll_total_data.setVisibility(View.INVISIBLE);
                    ll_total_title.setVisibility(View.INVISIBLE);
                    ll_total_burnt.setVisibility(View.INVISIBLE);
                    titleIsShowing = false;
                }
                btn_plus.setImageResource(R.drawable.unclickable_plus);
                mDayChart.setVisibility(View.VISIBLE);
                mWeekChart.setVisibility(View.GONE);
                // Rebuilds and animates the day chart. Unlike its first display, no range cap or
                // scroll is applied here.
                initData2();
                initChartData(mDayChart, true);
                mDayChart.animateY(2000);
            } else if (stat_data_unit == stat_data_unit_month) {
                selectIndex = -1;
                btn_minus.setImageResource(R.drawable.minus);
                mWeekChart.setVisibility(View.VISIBLE);
                mMonthChart.setVisibility(View.GONE);
                showWeekChart();
            }
            resetText();
        }
    }

    /**
     * Day mode sets all three headings to the today strings. Other modes change only the step
     * heading, and the distance and heat headings keep their current text.
     */
    private void resetText() {

        if (stat_data_unit == stat_data_unit_day) {
            tv_title_title_dis.setText(getString(R.string.today_total_dis));
            tv_title_title_step.setText(getString(R.string.today_total_step));
            tv_title_title_heat.setText(getString(R.string.today_total_heat));
        } else {
            tv_title_title_step.setText(getString(R.string.week_total_step));
        }

        // Every mode shows its newest bar, index mXTime.size() - 1, along with the matching period
        // name in tv_time.
        int index = 0;
        if (stat_data_unit == stat_data_unit_day) {
            index = mXTime.size() - 1;
            tv_time.setText(R.string.today);
        } else if (stat_data_unit == stat_data_unit_week) {
            index = mXTime.size() - 1;
            tv_time.setText(R.string.toweek);
        } else if (stat_data_unit == stat_data_unit_month) {
            index = mXTime.size() - 1;
            tv_time.setText(R.string.tomonth);
        }
        showDetail(index);
    }

    /**
     * Sets the mode before initData2 so the rebuild takes the week branch. On the first display
     * the view is also capped to right_count_week bars and scrolled to the end after 100 ms; later
     * displays only rebuild and animate.
     */
    private void showWeekChart() {
        stat_data_unit = stat_data_unit_week;
        if (isFirstShowWeek) {
            isFirstShowWeek = false;

            initData2();

            final int xCount = initChartData(mWeekChart, true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWeekChart.setVisibleXRangeMaximum(right_count_week);
                    mWeekChart.moveViewToX(xCount);
                    mWeekChart.animateY(2000);
                }
            }, 100);
        } else {
            initData2();

            initChartData(mWeekChart, true);

            mWeekChart.animateY(2000);
        }
    }

    /**
     * Same flow as showWeekChart for months, except the first scroll targets two positions past
     * the bar count.
     */
    private void showMonthChart() {
        stat_data_unit = stat_data_unit_month;
        if (isFirstShowMonth) {
            isFirstShowMonth = false;
            initData2();

            final int xCount = initChartData(mMonthChart, true) + 2;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMonthChart.setVisibleXRangeMaximum(right_count_month);
                    mMonthChart.moveViewToX(xCount);
                    mMonthChart.animateY(2000);
                }
            }, 100);
        } else {

            initData2();

            initChartData(mMonthChart, true);
            mMonthChart.animateY(2000);
        }
    }

    /**
     * The tapped bar's x index drives everything: the recolor, the period label in tv_time, the
     * selection kept for sharing, and the detail panel.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        setColors(e.getXIndex());
        tv_time.setText(mXTime.get(e.getXIndex()));

        selectIndex = e.getXIndex();
        showDetail(e.getXIndex());

    }

    /**
     * Rewrites the colors list in place with getColors' two-entries-per-bar layout, pressed color
     * for the tapped bar. It relies on the list having been built for the current mXTime length.
     */
    private void setColors(int index) {
        for (int i = 0; i < mXTime.size(); i++) {
            if (i == index) {
                colors.set(i * 2, getResources().getColor(R.color.sport_history_aerobic_press));
                colors.set(i * 2 + 1, getResources().getColor(R.color.sport_history_aerobic_press));
            } else {
                colors.set(i * 2, getResources().getColor(R.color.sport_history_aerobic));
                colors.set(i * 2 + 1, getResources().getColor(R.color.sport_history_aerobic));
            }
        }
    }

    /**
     * A negative index means there are no bars, and it is ignored. Outside day mode the
     * period-total panel is filled as well.
     */
    private void showDetail(int xIndex) {
        if (xIndex >= 0) {
            updateUI(historySportDataList.get(xIndex));
            if (stat_data_unit != stat_data_unit_day) {
                showTitle(historySportDataList.get(xIndex));
            }
        }
    }

    /**
     * Shows the total fields, which are whole-period sums in week and month modes. The panels
     * become visible the first time a period with steps is shown; a zero-step period writes zeros
     * and leaves visibility unchanged.
     */
    private void showTitle(HistorySportData tag) {
        if (tag.totalSteps != 0) {
            if (!titleIsShowing) {
                ll_total_title.setVisibility(View.VISIBLE);
                ll_total_data.setVisibility(View.VISIBLE);
                ll_total_burnt.setVisibility(View.VISIBLE);
                titleIsShowing = true;
            }
            tv_sport_dis.setText(UnitUtil.formatmiAndMDistanceToString(tag.totalDis));
            tv_sport_step.setText("" + (int) tag.totalSteps);
            tv_sport_kacl.setText(StringFormatUtil.formatCalorieToString(tag.totalCal));
        } else {
            tv_sport_dis.setText("0");
            tv_sport_step.setText("0");
            tv_sport_kacl.setText("0");
        }
    }


    @Override
    public void onNothingSelected() {

    }

    /**
     * Fills the detail views from one entry. The headline and report views take the all fields,
     * each type row takes its own fields, and the rest row repeats the all values. Durations also
     * go through formatCalorieToString, while tv_heat takes the raw float through String.valueOf.
     */
    private void updateUI(HistorySportData ss) {
        if (ss != null) {
            //update the history data
            sports_history_steps.setText("" + (int) ss.allSteps);
            sports_history_distance.setText(UnitUtil.formatmiAndMDistanceToString(ss.allDis));
            sports_history_calorie.setText(StringFormatUtil.formatCalorieToString(ss.allCal));
            sports_history_duration.setText(String.valueOf(StringFormatUtil.formatCalorieToString(ss.allTime)));
            //sport report step
            tv_step.setText("" + (int) ss.allSteps);
            tv_dis.setText(UnitUtil.formatmiAndMDistanceToString(ss.allDis));
            tv_heat.setText(String.valueOf(ss.allCal));
            //walk value
            tv_sport_walk_dis.setText(UnitUtil.formatmiAndMDistanceToString(ss.walkDis));
            tv_sport_walk_min.setText(String.valueOf(StringFormatUtil.formatCalorieToString(ss.walkTime)));
            tv_sport_walk_heat.setText(StringFormatUtil.formatCalorieToString(ss.walkCal));
            //run value
            tv_sport_run_dis.setText(UnitUtil.formatmiAndMDistanceToString(ss.runDis));
            tv_sport_run_min.setText(String.valueOf(StringFormatUtil.formatCalorieToString(ss.runTime)));
            tv_sport_run_heat.setText(StringFormatUtil.formatCalorieToString(ss.runCal));
            //Aerobics  value
            tv_sport_o2_dis.setText(UnitUtil.formatmiAndMDistanceToString(ss.aerobicsDis));
            tv_sport_o2_min.setText(String.valueOf(StringFormatUtil.formatCalorieToString(ss.aerobicsTime)));
            tv_sport_o2_heat.setText(StringFormatUtil.formatCalorieToString(ss.aerobicsCal));
            //remaind  value
            tv_sport_rest_min.setText(String.valueOf(StringFormatUtil.formatCalorieToString(ss.allTime)));
            tv_rest_dis.setText(UnitUtil.formatmiAndMDistanceToString(ss.allDis));
            tv_rest_heat.setText(StringFormatUtil.formatCalorieToString(ss.allCal));
            Log.i(TAG, "allTime: " + ss.allTime);
        } else {
            // A null entry zeroes the report and per-type rows. The sports_history views and the
            // rest row keep their previous text.
            tv_step.setText("0");
            tv_dis.setText("0");
            tv_heat.setText("0");

            tv_sport_walk_dis.setText("0");
            tv_sport_walk_min.setText("0");
            tv_sport_walk_heat.setText("0");

            tv_sport_run_dis.setText("0");
            tv_sport_run_min.setText("0");
            tv_sport_run_heat.setText("0");

            tv_sport_o2_dis.setText("0");
            tv_sport_o2_min.setText("0");
            tv_sport_o2_heat.setText("0");

        }
    }


    /**
     * Figures for one bar. In day mode the all fields equal the total fields and come straight
     * from one record. In week and month modes the total fields hold period sums, while the all
     * fields and per-type steps, times, distances and calories are averages per active day.
     */
    class HistorySportData {

        private float allSteps;//所有运动步数
        private float aerobicsSteps;//有氧运动步数
        private float runSteps;//跑步运动步数
        private float walkSteps;//步行运动步数
        private float totalSteps;//总的运动步数

        /**
         * Durations copied from the records' sport-long values; in week and month modes they are
         * summed, then averaged per active day like steps.
         */
        private float allTime;
        private float aerobicsTime;
        private float runTime;
        private float walkTime;

        /**
         * Distances, derived with SportsCalculation from the step field of the same type and the
         * user's height.
         */
        private float allDis;
        private float aerobicsDis;
        private float runDis;
        private float walkDis;
        private float totalDis;

        /**
         * Calories, derived with SportsCalculation from the distance of the same type and the
         * user's weight.
         */
        private float allCal;
        private float aerobicsCal;
        private float runCal;
        private float walkCal;
        private float totalCal;

        private Date start;

        /**
         * Number of days in the period whose steps of that type were above zero. These stay 0 in
         * day mode, and they are the divisors for the averages.
         */
        private float allCount;
        private float aerobicsCount;
        private float runCount;
        private float walkCount;
    }

}
