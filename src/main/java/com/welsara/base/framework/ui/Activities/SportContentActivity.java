/*
 * Shows one day of the logged-in user's step activity. It fills a summary of steps, distance,
 * calories and duration, totals for walk, run, aerobic and all activity, and a stacked bar chart
 * with 25 bars, one per hour label. onCreate loads the user and settings, reads the intent extras,
 * then calls initView, initUnit, initData, initChart and setListener in that order. initData fills
 * the hourly bucket list and the label list, and the chart, colour and detail methods later index
 * both by hour. When the intent gives a time window instead of the whole day, totals and bar
 * colours cover only the hours from the start hour to the end hour inclusive, and the chart
 * ignores touch.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.LocaleUtil;
import com.welsara.base.framework.dsUtils.SportsCalculation;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.share.ShareActivity;
import com.welsara.base.framework.ui.widget.BaseTextView;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the chart selection listener so a tapped bar reports back through onValueSelected,
 * which is registered only in whole-day mode.
 */
public class SportContentActivity extends BaseActivity implements
        OnChartValueSelectedListener {
    private static final String TAG = "sport_content";
    /**
     * The boolean extra defaults to true when the caller omits it, so the whole day is shown
     * unless the caller explicitly asks for a window.
     */
    public static final String KEY_IS_ALL_DAY_SPORT = "KEY_IS_ALL_DAY_SPORT";
    /**
     * The start and end extras are read as serialized Date objects; when either is missing, the
     * window logic falls back to the whole day.
     */
    public static final String KEY_SUMMART_START = "KEY_SUMMART_START";
    public static final String KEY_SUMMART_END = "KEY_SUMMART_END";
    private boolean isAllDaySport;

    private Date startTime, endTime;
    /**
     * Holds 25 labels for chart slots 0 to 24; Calendar.HOUR_OF_DAY only yields 0 to 23, so slot
     * 24 never receives data and always draws as zero.
     */
    private String[] HOURS = new String[]{"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
            "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24",};
    /**
     * Per-hour bucket. The plain fields sum records that isAerobic rejects and the _o2 fields sum
     * records it accepts, giving the two stacks of one bar.
     */
    class Hour {
        public long step;
        public long step_o2;
        public long dur;
        public long dur_o2;
        public long dis;
        public long dis_o2;
    }

    /**
     * Totals over the records whose start hour falls inside the window. Categories overlap: one
     * record can count as aerobic and also as run or walk, and the all fields count every record
     * in the window.
     */
    class ConetentSprotData {
        private int allSteps;
        private int walkSteps;
        private int runSteps;
        private int aerobicsSteps;
        /* time：s */
        private float allTime;
        private float walkTime;
        private float runTime;
        private float aerobicsTime;
        /* m */
        private float allDis;
        private float runDis;
        private float walkDis;
        private float aerobicsDis;
        /* cal */
        private float allCal;
        private float walkCal;
        private float runCal;
        private float aerobicsCal;

    }

    private BarChart mChart;

    /**
     * Chart x labels, built with the same size as sport_data_list so index i in one matches hour i
     * in the other.
     */
    private List<String> mHours;
    private List<Hour> sport_data_list;
    private ConetentSprotData allDaySport;

    private TextView tv_step, tv_rest_heat, tv_rest_dis, tv_sport_rest_min, tv_sync_time,
            tv_sport_o2_heat, tv_sport_o2_min, tv_sport_o2_dis, tv_sport_run_heat, tv_sport_run_min,
            tv_sport_run_dis, tv_sport_walk_heat, tv_sport_walk_dis, tv_sport_walk_min;
    private TextView tv_sport_aerobic_step, tv_sport_aerobic_dis, tv_sport_aerobic_time, dis_co, tv_sport_step, tv_sport_time,
            tv_sport_dis;

    private TextView sports_content_steps, sports_content_distance, sports_content_duration, sports_content_calorie,
            sports_content_distance_unit;

    /**
     * Two colours per bar, in stack order: index i*2 is the non-aerobic part and i*2+1 the aerobic
     * part of bar i, which setColors relies on.
     */
    private List<Integer> colors;

    /**
     * A value of 1 means metric display (km, m); any other value switches labels and summary
     * distance to mi and ft. Replaced from the user settings in onCreate.
     */
    private int sportsUnit = 1;

    /**
     * Two-decimal formatter used for the summary distance and calorie text in both initData and
     * showDetail.
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    private UserInfo info;
    private UserSettings userSettings;

    private SettingDataOperator mSettingDataOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_content);
        // Without a logged-in user the activity closes before any view or data setup, so the later
        // steps can assume info is non-null.
        info = new UserDataOperator(this).getLoginUser();
        mSettingDataOperator = new SettingDataOperator(this);
        if (info == null) {
            this.finish();
            return;
        }
        // Falls back to fresh settings for the account when none are stored, so userSettings is
        // never null afterwards.
        userSettings = (mSettingDataOperator.getUserSettings(info.getUserAccount()));
        if (userSettings == null) {
            userSettings = new UserSettings(info.getUserAccount());
        }
        sportsUnit = userSettings.getDistanceUnit();
        isAllDaySport = getIntent().getBooleanExtra(KEY_IS_ALL_DAY_SPORT, true);
        startTime = (Date) getIntent().getSerializableExtra(KEY_SUMMART_START);
        endTime = (Date) getIntent().getSerializableExtra(KEY_SUMMART_END);
        // Order matters: initView must bind the views before initUnit and initData write to them,
        // and initData must fill mHours and sport_data_list before initChart reads them.
        initView();
        initUnit();
        initData();
        initChart();
        setListener();
    }

    private void initData() {
        // Starts with the below-goal tip; initData replaces it only when window steps exceed the
        // step goal.
        mAimShareTip = getString(R.string.sport_share_below_aim_tip);
        allDaySport = new ConetentSprotData();
        sport_data_list = new ArrayList<Hour>();
        mHours = new ArrayList<String>();
        SportsDataOperator sportsDataOperator = new SportsDataOperator(this);
        SportsHistoryDataOperator mSportsHistoryDataOperator = new SportsHistoryDataOperator(this);
        // Both queries use the current date, not startTime, so the screen always reflects today's
        // records even in window mode.
        List<DataSports> sportsList = sportsDataOperator.getSports(info.getUserAccount(), new Date());
        DataHistorySports sports = mSportsHistoryDataOperator.getHistorySportsByDay(info.getUserAccount(), new Date());

        int day_steps = 0;
        float day_distance = 0;
        float day_calorie = 0;
        int day_duration = 0;
        // The top summary comes from the daily history record. Calories are computed from the
        // metric distance before the unit conversion, so switching units changes the distance text
        // but not the calories.
        if (sports != null) {
            day_steps = sports.getTotalSportsSteps();
            day_duration = sports.getTotalSportsLong();
            day_distance = SportsCalculation.getDistanceByStep(day_steps, info.getUserHeight());
            day_calorie = SportsCalculation.getCalorie(info.getUserWeight(), day_distance);
            if (sportsUnit != 1) {
                day_distance = SportsCalculation.KmToMi(day_distance);
            }
        }
        sports_content_distance_unit.setText(sportsUnit == 1 ? getString(R.string.km) : getString(R.string.mi));
        // The distance is scaled by 0.001 for display, e.g. 5230 becomes "5.23"; with no history
        // record all four summary fields show zero.
        String distance_String = df.format(0.001f * day_distance);
        String calorie_String = df.format(day_calorie);
        sports_content_steps.setText(day_steps + "");
        sports_content_distance.setText(distance_String);
        sports_content_calorie.setText(calorie_String);
        sports_content_duration.setText(day_duration + "");

        // Both branches build the same 25 zeroed buckets, but with no records the category totals,
        // sync text and goal tip are not set and those views keep their layout defaults.
        if (sportsList == null || sportsList.size() == 0) {
            for (int i = 0; i <= 24; i++) {
                Hour hour = new Hour();
                hour.step = 0;
                hour.step_o2 = 0;
                hour.dur = 0;
                hour.dur_o2 = 0;
                hour.dis = 0;
                hour.dis_o2 = 0;
                sport_data_list.add(hour);
                mHours.add(HOURS[i]);
            }

        } else {
            for (int i = 0; i <= 24; i++) {
                Hour hour = new Hour();
                hour.step = 0;
                hour.step_o2 = 0;
                hour.dur = 0;
                hour.dur_o2 = 0;
                hour.dis = 0;
                hour.dis_o2 = 0;
                sport_data_list.add(hour);
                mHours.add(HOURS[i]);
            }
            Calendar cl = Calendar.getInstance();
            // Each record is added whole to the bucket of its start hour, so a record that runs
            // past the hour boundary counts only in the hour where it began.
            for (DataSports sp : sportsList) {
                cl.setTime(sp.getTime().getStartTime());
                if (SportsCalculation.isAerobic(sp.getSteps(), sp.getTime().getDataLong() / 1000)) {

                    sport_data_list.get(cl.get(Calendar.HOUR_OF_DAY)).step_o2 += sp.getSteps();
                    // Duration goes through formatTimeToString and back through parseFloat, so
                    // that formatter must return plain numeric text here or parseFloat throws
                    // NumberFormatException.
                    sport_data_list.get(cl.get(Calendar.HOUR_OF_DAY)).dur_o2 += Float
                            .parseFloat(StringFormatUtil.formatTimeToString((int) (sp.getTime().getDataLong() / 1000)));
                    // dis is a long, so the compound assignment narrows the float distance and
                    // drops any fraction of each record before adding it.
                    sport_data_list.get(cl.get(Calendar.HOUR_OF_DAY)).dis_o2 += SportsCalculation.getDistanceByStep(sp.getSteps(), info.getUserHeight());
                } else {
                    sport_data_list.get(cl.get(Calendar.HOUR_OF_DAY)).step += sp.getSteps();
                    sport_data_list.get(cl.get(Calendar.HOUR_OF_DAY)).dur += Float
                            .parseFloat(StringFormatUtil.formatTimeToString((int) (sp.getTime().getDataLong() / 1000)));
                    sport_data_list.get(cl.get(Calendar.HOUR_OF_DAY)).dis += SportsCalculation.getDistanceByStep(sp.getSteps(), info.getUserHeight());
                }
            }

            // The default 0 to 24 range includes every possible start hour, giving whole-day
            // totals.
            int startHour = 0, endHour = 24;
            // Only the hour of each bound is used and minutes are ignored: a 09:40 to 11:05 window
            // counts records starting anywhere from 09:00 to 11:59. If the end hour is earlier
            // than the start hour, as in a window across midnight, no record passes the test
            // below.
            if (!isAllDaySport && startTime != null && endTime != null) {
                Log.i(TAG, "startTime: " + startTime + ",endTime:" + endTime);
                Calendar clStart = Calendar.getInstance();
                Calendar clend = Calendar.getInstance();
                clStart.setTime(startTime);
                clend.setTime(endTime);
                startHour = clStart.get(Calendar.HOUR_OF_DAY);
                endHour = clend.get(Calendar.HOUR_OF_DAY);
            }
            Calendar clMiddle = Calendar.getInstance();
            if (sportsList != null && sportsList.size() > 0) {
                for (DataSports spItem : sportsList) {
                    clMiddle.setTime(spItem.getTime().getStartTime());
                    int mHour = clMiddle.get(Calendar.HOUR_OF_DAY);
                    // Records outside the window are skipped entirely; the empty branch is the
                    // skip.
                    if (mHour < startHour || mHour > endHour) {
                    } else {
                        // The aerobic test is independent of the record's attribute; attribute 2
                        // feeds the run totals and attribute 1 the walk totals, and any other
                        // attribute only reaches the all totals.
                        if (SportsCalculation.isAerobic(spItem.getSteps(), spItem.getTime().getDataLong() / 1000)) {
                            allDaySport.aerobicsSteps += spItem.getSteps();
                            allDaySport.aerobicsTime += spItem.getTime().getDataLong() / 1000;
                        }
                        if (spItem.getSportAttri() == 2) {
                            allDaySport.runSteps += spItem.getSteps();
                            allDaySport.runTime += spItem.getTime().getDataLong() / 1000;
                        }
                        if (spItem.getSportAttri() == 1) {
                            allDaySport.walkSteps += spItem.getSteps();
                            allDaySport.walkTime += spItem.getTime().getDataLong() / 1000;
                        }
                        allDaySport.allSteps += spItem.getSteps();
                        allDaySport.allTime += spItem.getTime().getDataLong() / 1000;
                    }
                }
                // Distances are recomputed from each category's summed steps with the user's
                // height, and calories come from weight and that distance, rather than summing
                // per-record values.
                allDaySport.allDis = SportsCalculation.getDistanceByStep((int) allDaySport.allSteps, info.getUserHeight());
                allDaySport.runDis = SportsCalculation.getDistanceByStep((int) allDaySport.runSteps, info.getUserHeight());
                allDaySport.walkDis = SportsCalculation.getDistanceByStep((int) allDaySport.walkSteps, info.getUserHeight());
                allDaySport.aerobicsDis = SportsCalculation.getDistanceByStep((int) allDaySport.aerobicsSteps, info.getUserHeight());
                allDaySport.allCal = SportsCalculation.getCalorie(info.getUserWeight(), allDaySport.allDis);
                allDaySport.runCal = SportsCalculation.getCalorie(info.getUserWeight(), allDaySport.runDis);
                allDaySport.walkCal = SportsCalculation.getCalorie(info.getUserWeight(), allDaySport.walkDis);
                allDaySport.aerobicsCal = SportsCalculation.getCalorie(info.getUserWeight(), allDaySport.aerobicsDis);
            }

            tv_step.setText(String.valueOf(allDaySport.allSteps));
            tv_sport_walk_dis.setText(UnitUtil.formatmiAndMDistanceToString(allDaySport.walkDis));
            tv_sport_walk_min.setText(StringFormatUtil.formatTimeToString((int) allDaySport.walkTime));
            tv_sport_walk_heat.setText(StringFormatUtil.formatCalorieToString(allDaySport.walkCal));
            tv_sport_run_dis.setText(UnitUtil.formatmiAndMDistanceToString(allDaySport.runDis));
            tv_sport_run_min.setText(StringFormatUtil.formatTimeToString((int) allDaySport.runTime));
            tv_sport_run_heat.setText(StringFormatUtil.formatCalorieToString(allDaySport.runCal));
            tv_sport_o2_dis.setText(UnitUtil.formatmiAndMDistanceToString(allDaySport.aerobicsDis));
            tv_sport_o2_min.setText(StringFormatUtil.formatTimeToString((int) allDaySport.aerobicsTime));
            tv_sport_o2_heat.setText(StringFormatUtil.formatCalorieToString(allDaySport.aerobicsCal));
            tv_sport_rest_min.setText(StringFormatUtil.formatTimeToString((int) allDaySport.allTime));
            tv_rest_dis.setText(UnitUtil.formatmiAndMDistanceToString(allDaySport.allDis));
            tv_rest_heat.setText(StringFormatUtil.formatCalorieToString(allDaySport.allCal));

            tv_sync_time.setText(StringFormatUtil.getSyncTime(this));

            // A result equal to the not_sync string is shown as is; any other result gets a
            // Chinese suffix or an English "Synced at" prefix depending on locale.
            String sync_time = StringFormatUtil.getSyncTime(this);
            if (sync_time.equals(getString(R.string.not_sync))) {
                tv_sync_time.setText(getString(R.string.not_sync));
            } else {
                if (LocaleUtil.isChinese(this)) {
                    tv_sync_time.setText(sync_time + " 同步");
                } else {
                    tv_sync_time.setText("Synced" + " at " + sync_time);
                }
            }
            // The comparison is strict: with a goal of 8000, exactly 8000 steps keeps the
            // below-goal tip.
            if (allDaySport.allSteps > userSettings.getGoalNumber()) {
                mAimShareTip = getString(R.string.sport_share_above_aim_tip);
            }
        }

    }

    private float mShareDis;
    private int mShareStep;
    private float mShareCal;
    private String mShareDate;
    /**
     * Tip text chosen in initData by comparing window steps with the user's step goal.
     */
    private String mAimShareTip;

    private void initView() {
        mChart = (BarChart) findViewById(R.id.chart1);

        tv_step = (TextView) findViewById(R.id.sport_today_step);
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

        tv_sync_time = (TextView) findViewById(R.id.tv_sync_time);

        sports_content_steps = (TextView) findViewById(R.id.sports_content_steps);
        sports_content_distance = (TextView) findViewById(R.id.sports_content_distance);
        sports_content_calorie = (TextView) findViewById(R.id.sports_content_calorie);
        sports_content_duration = (TextView) findViewById(R.id.sports_content_duration);

        sports_content_distance_unit = (TextView) findViewById(R.id.sports_content_distance_unit);

        // The hourly detail views and the sleep button are bound only in whole-day mode;
        // showDetail is reachable only then, because the chart listener is registered only in that
        // mode.
        if (isAllDaySport) {
            tv_sport_aerobic_step = (TextView) findViewById(R.id.tv_sport_aerobic_step);
            tv_sport_aerobic_time = (TextView) findViewById(R.id.tv_sport_aerobic_time);
            tv_sport_aerobic_dis = (TextView) findViewById(R.id.tv_sport_aerobic_dis);
            dis_co = (TextView) findViewById(R.id.distance_co);
            tv_sport_step = (TextView) findViewById(R.id.tv_sport_step);
            tv_sport_time = (TextView) findViewById(R.id.tv_sport_time);
            tv_sport_dis = (TextView) findViewById(R.id.tv_sport_dis);
            ImageButton ib_toSleep = (ImageButton) findViewById(R.id.ib_toSleep);
            String deviceAddress = null;
            // The user is loaded again just to read the bound device. The sleep button is made
            // visible only when the device address is non-empty; otherwise its visibility comes
            // from the layout.
            UserInfo mUserInfo = new UserDataOperator(this).getLoginUser();
            if (mUserInfo != null) {
                BindDevice mBindDevice = mUserInfo.getBindDevice();
                if (mBindDevice != null) {
                    deviceAddress = mBindDevice.getDeviceAddress();
                }
            }
            if (deviceAddress != null && deviceAddress.length() != 0) {
                ib_toSleep.setVisibility(View.VISIBLE);
            }
            ib_toSleep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SportContentActivity.this, SleepContentActivity.class);
                    startActivity(intent);
                    // Finishing here makes the sleep screen replace this one instead of stacking
                    // on top of it.
                    finish();
                }
            });
        }
    }

    /**
     * 设置长度单位的设置
     */
    private void initUnit() {
        // In a Chinese locale the sport_aerobic_null view is hidden.
        if (LocaleUtil.isChinese(SportContentActivity.this)) {
            findViewById(R.id.sport_aerobic_null).setVisibility(View.GONE);
        }
        // For a non-metric unit, five unit labels switch from metres to feet; the summary km or mi
        // label is set separately in initData.
        if (userSettings.getDistanceUnit() != 1) {
            BaseTextView tv_m1 = (BaseTextView) findViewById(R.id.tv_m1);
            BaseTextView tv_m2 = (BaseTextView) findViewById(R.id.tv_m2);
            BaseTextView tv_m3 = (BaseTextView) findViewById(R.id.tv_m3);
            BaseTextView tv_m4 = (BaseTextView) findViewById(R.id.tv_m4);
            BaseTextView m = (BaseTextView) findViewById(R.id.m);
            tv_m1.setText(getString(R.string.ft));
            tv_m2.setText(getString(R.string.ft));
            tv_m3.setText(getString(R.string.ft));
            tv_m4.setText(getString(R.string.ft));

            m.setText(getString(R.string.ft));
        }
        // In window mode the title shows the step heading and, when both bounds exist, the start
        // and end times formatted with timeFormat0.
        if (!isAllDaySport) {
            TextView title_time = (TextView) findViewById(R.id.tv);
            TextView title_step = (TextView) findViewById(R.id.title_step);
            title_step.setText(R.string.sport_content_step);
            if (startTime != null && endTime != null) {
                title_time.setText(SystemContant.timeFormat0.format(startTime)
                        + getString(R.string.to)
                        + SystemContant.timeFormat0.format(endTime));
            }
        }
    }

    private void initChart() {

        mChart.setDescription("");
        mChart.setNoDataText(getString(R.string.sport_no_chart_data));

        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setScaleEnabled(false);

        mChart.setDrawValueAboveBar(false);

        // Both y axes are hidden, so bar heights carry no scale and only the hour labels are
        // drawn.
        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.setEnabled(false);
        YAxis axisRight = mChart.getAxisRight();
        axisRight.setEnabled(false);

        mChart.setDrawHighlightArrow(true);

        XAxis xLabels = mChart.getXAxis();

        // The font is loaded from the app assets; Typeface.createFromAsset throws if that asset is
        // missing.
        Typeface mTf = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setTypeface(mTf);
        xLabels.setTextColor(getResources().getColor(R.color.sport_content_activity_xlable));
        xLabels.setDrawGridLines(false);

        Legend status = mChart.getLegend();
        status.setEnabled(false);

        // Window mode disables touch, so no bar can be selected; whole-day mode routes taps to
        // onValueSelected.
        if (!isAllDaySport) {
            mChart.setTouchEnabled(false);
        } else {
            mChart.setOnChartValueSelectedListener(this);
        }


        initChartData();
    }

    private void initChartData() {

        // Copies the hour labels into a fresh list for the chart's x values.
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < mHours.size(); i++) {
            xVals.add(mHours.get(i));
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // Each bar is a stacked entry, non-aerobic steps first and aerobic steps on top, placed at
        // x index i to match the bucket index.
        for (int i = 0; i < mHours.size(); i++) {
            float val1 = (sport_data_list.get(i).step);
            float val2 = (sport_data_list.get(i).step_o2);
            yVals1.add(new BarEntry(new float[]{val1, val2}, i));
        }

        // The label text has no visible effect because initChart disables the legend.
        BarDataSet set1 = new BarDataSet(yVals1, "Statistics Vienna 2017");

        // One colour per stack segment, two per bar; the window colouring is decided in getColors.
        colors = getColors(isAllDaySport);
        set1.setColors(colors);

        // Library highlighting is turned off; a selected bar is marked instead by swapping its
        // colours in setColors.
        set1.setHighlightEnabled(false);
        set1.setDrawValues(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);

        mChart.setData(data);
        mChart.invalidate();

        // 设置柱子自动向上长起的动画
        mChart.animateY(1500);
    }

    /**
     * Builds the colour list in stack order, two entries per bar. In window mode, bars whose hour
     * lies between the start and end hours inclusive get the pressed colours: a 9 to 11 window
     * presses bars 9, 10 and 11. When the end hour is before the start hour, every bar gets the
     * normal colours.
     */
    private List<Integer> getColors(boolean isAllDaySport) {
        List<Integer> list;
        if (isAllDaySport || startTime == null || endTime == null) {
            list = new ArrayList<>();
            for (int i = 0; i < mHours.size(); i++) {
                list.add(ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic));
                list.add(ContextCompat.getColor(this, R.color.sport_content_activity_aerobic));
            }
        } else {
            list = new ArrayList<>();
            Calendar cl = Calendar.getInstance();
            cl.setTime(startTime);
            int s = cl.get(Calendar.HOUR_OF_DAY);
            cl.setTime(endTime);
            int e = cl.get(Calendar.HOUR_OF_DAY);
            for (int i = 0; i < mHours.size(); i++) {
                if (i < s || i > e) {
                    list.add(ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic));
                    list.add(ContextCompat.getColor(this, R.color.sport_content_activity_aerobic));
                } else {
                    list.add(ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic_press));
                    list.add(ContextCompat.getColor(this, R.color.sport_content_activity_aerobic_press));
                }
            }
        }
        return list;
    }

    /**
     * Back closes the screen; share opens ShareActivity with a plain intent that carries no
     * extras.
     */
    private void setListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SportContentActivity.this.finish();
            }
        });
        findViewById(R.id.ib_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SportContentActivity.this, ShareActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

        BarEntry entry = (BarEntry) e;
        if (entry.getVals() != null) {
            int index = entry.getXIndex();
            Hour hour = sport_data_list.get(index);
            // Hours with no steps in either stack are ignored, so tapping an empty bar keeps the
            // previous highlight and summary.
            if (((int) hour.step) == 0 && ((int) hour.step_o2) == 0) {
                return;
            }
            setColors(entry.getXIndex());
            showDetail(entry.getXIndex());
        }

    }

    /**
     * Resets every bar to the normal colours and gives only the tapped bar the pressed pair, so at
     * most one bar is marked at a time.
     */
    private void setColors(int index) {
        for (int i = 0; i < mHours.size(); i++) {
            if (i == index) {
                colors.set(i * 2, ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic_press));
                colors.set(i * 2 + 1, ContextCompat.getColor(this, R.color.sport_content_activity_aerobic_press));
            } else {
                colors.set(i * 2, ContextCompat.getColor(this, R.color.sport_content_activity_anaerobic));
                colors.set(i * 2 + 1, ContextCompat.getColor(this, R.color.sport_content_activity_aerobic));
            }

        }
    }

    /**
     * Fills the detail and summary views from one hour's bucket on the UI thread; the zero-steps
     * check is repeated inside the runnable.
     */
    private void showDetail(int xIndex) {
        final Hour hour = sport_data_list.get(xIndex);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (((int) hour.step) == 0 && ((int) hour.step_o2) == 0) {
                    return;
                }
                // Aerobic fields take the _o2 values and the plain fields take the non-aerobic
                // values; durations are shown as the summed parsed numbers without reformatting.
                tv_sport_aerobic_step.setText(hour.step_o2 + "");
                tv_sport_aerobic_dis.setText(UnitUtil.formatmiAndMDistanceToString(hour.dis_o2));
                dis_co.setText(userSettings.getDistanceUnit() == 1 ? getString(R.string.m) : getString(R.string.ft));
                tv_sport_aerobic_time.setText(hour.dur_o2 + "");
                tv_sport_step.setText(hour.step + "");
                tv_sport_dis.setText(UnitUtil.formatmiAndMDistanceToString(hour.dis));
                tv_sport_time.setText(hour.dur + "");

                // The summary combines both stacks of the hour: 300 plain and 200 aerobic steps
                // show as 500. Distance is recomputed from the combined steps with the same
                // formula as initData, and the mi conversion comes after the calorie calculation.
                int day_steps = (int) (hour.step + hour.step_o2);
                int day_duration = (int)(hour.dur + hour.dur_o2);
                float day_distance = SportsCalculation.getDistanceByStep(day_steps, info.getUserHeight());
                float day_calorie = SportsCalculation.getCalorie(info.getUserWeight(), day_distance);
                if (sportsUnit != 1) {
                    day_distance = SportsCalculation.KmToMi(day_distance);
                }
                String distance_String = df.format(0.001f * day_distance);
                String calorie_String = df.format(day_calorie);
                sports_content_distance_unit.setText(sportsUnit == 1 ? getString(R.string.km) : getString(R.string.mi));
                sports_content_steps.setText(day_steps + "");
                sports_content_distance.setText(distance_String);
                sports_content_calorie.setText(calorie_String);
                sports_content_duration.setText(day_duration + "");

            }
        });
    }

    @Override
    public void onNothingSelected() {

    }

}
