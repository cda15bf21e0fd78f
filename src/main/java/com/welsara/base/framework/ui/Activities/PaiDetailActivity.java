/*
 * Builds a screen with the signed-in user's score breakdown for today, a cumulative line chart and
 * the day's steps, distance, calories and sleep, and lets the user share them or leave. onCreate
 * binds the views first and then loads data, because every loader writes straight into those
 * views. initGrandPai fills todayPaiDetailDataList, which initProgress and setChartData then read.
 * initChart needs setChartData to install the chart data before it builds the marker. Values met
 * along the way are kept in the share_ fields for the share intent.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.dsUtils.SportsCalculation;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.share.ShareActivity;
import com.welsara.base.framework.ui.widget.MyMarkerView_pai;

import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.ChartRange;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiDetailData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen reached after the views are bound in initView; nothing is loaded when no user is signed
 * in, so every view keeps its layout defaults and the share fields keep their initial values.
 */
public class PaiDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView pai_detail_title;
    private TextView pai_detail_low_score;
    private TextView pai_detail_low_time;
    private TextView pai_detail_mid_score;
    private TextView pai_detail_mid_time;
    private TextView pai_detail_high_score;
    private TextView pai_detail_high_time;
    private TextView pai_detail_gran_value;
    private TextView pai_earn_value;
    private TextView pai_detail_gran_img;
    private TextView pai_detail_week;
    private TextView pai_detail_distance;
    private TextView pai_detail_distance_unit;
    private TextView pai_detail_steps;
    private TextView pai_detail_sleep;
    private TextView pai_chart_start_time;
    private TextView pai_chart_end_time;
    private TextView pai_detail_calorie;
    private ImageButton pai_detail_back;
    private ImageButton pai_detail_share;
    private LineChart pai_detail_chart;
    private ProgressBar pai_detail_low_prob;
    private ProgressBar pai_detail_mid_prob;
    private ProgressBar pai_detail_high_prob;

    private PaiDataOperator mPaiDataOperator;
    private PaiHistoryDataOperator mPaiHistoryDataOperator;
    private SportsHistoryDataOperator mSportsHistoryDataOperator;
    private SleepDataOperator mSleepDataOperator;
    private SettingDataOperator mSettingDataOperator;
    /**
     * Per-hour buckets built by initGrandPai; setChartData later overwrites each bucket's total
     * score with a running sum.
     */
    private List<PaiDetailData> todayPaiDetailDataList;
    /**
     * The four share_ fields hold values captured while loading, so a share tap sends what is on
     * screen without querying again.
     */
    private int share_steps = 0;
    private int share_pai = 0;
    private String share_time = "";
    private String share_sleep = "";
    /**
     * Keeps at most one decimal place and drops trailing zeros, so 3.46 shows as "3.5" and 2.0 as
     * "2".
     */
    private DecimalFormat df = new DecimalFormat("#.#");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pai_detail);
        // initView must run first: every init method below calls setText or setProgress on these
        // fields and would meet null views otherwise.
        initView();
        initData();
    }

    private void initView() {
        pai_detail_back = (ImageButton) findViewById(R.id.pai_detail_back);
        pai_detail_share = (ImageButton) findViewById(R.id.pai_detail_share);
        pai_detail_chart = (LineChart) findViewById(R.id.pai_detail_chart);
        pai_detail_low_prob = (ProgressBar) findViewById(R.id.pai_detail_low_prob);
        pai_detail_mid_prob = (ProgressBar) findViewById(R.id.pai_detail_mid_prob);
        pai_detail_high_prob = (ProgressBar) findViewById(R.id.pai_detail_high_prob);
        pai_detail_title = (TextView) findViewById(R.id.pai_detail_title);
        pai_detail_low_score = (TextView) findViewById(R.id.pai_detail_low_score);
        pai_detail_mid_score = (TextView) findViewById(R.id.pai_detail_mid_score);
        pai_detail_high_score = (TextView) findViewById(R.id.pai_detail_high_score);
        pai_detail_gran_img = (TextView) findViewById(R.id.pai_detail_gran_img);
        pai_detail_gran_value = (TextView) findViewById(R.id.pai_detail_gran_value);
        pai_detail_week = (TextView) findViewById(R.id.pai_detail_week);
        pai_detail_distance = (TextView) findViewById(R.id.pai_detail_distance);
        pai_detail_steps = (TextView) findViewById(R.id.pai_detail_steps);
        pai_detail_sleep = (TextView) findViewById(R.id.pai_detail_sleep);
        pai_chart_start_time = (TextView) findViewById(R.id.pai_chart_start_time);
        pai_chart_end_time = (TextView) findViewById(R.id.pai_chart_end_time);
        pai_detail_calorie = (TextView) findViewById(R.id.pai_detail_calorie);
        pai_earn_value = (TextView) findViewById(R.id.pai_earn_value);
        pai_detail_distance_unit = (TextView) findViewById(R.id.pai_detail_distance_unit);
        pai_detail_low_time = (TextView) findViewById(R.id.pai_detail_low_time);
        pai_detail_mid_time = (TextView) findViewById(R.id.pai_detail_mid_time);
        pai_detail_high_time = (TextView) findViewById(R.id.pai_detail_high_time);

        pai_detail_back.setOnClickListener(this);
        pai_detail_share.setOnClickListener(this);
    }

    /**
     * Loads nothing unless IxdeviaUserUtil.loginUser is set, and the operators are only created in
     * that case.
     */
    private void initData() {
        mSettingDataOperator = new SettingDataOperator(this);
        UserInfo u = IxdeviaUserUtil.loginUser;
        int mGrandPai;
        if (u != null) {
            mPaiDataOperator = new PaiDataOperator(this);
            mPaiHistoryDataOperator = new PaiHistoryDataOperator(this);
            mSportsHistoryDataOperator = new SportsHistoryDataOperator(this);
            mSleepDataOperator = new SleepDataOperator(this);
            // initGrandPai must run before initProgress and initChart, because it creates and
            // fills todayPaiDetailDataList, which both of them loop over.
            mGrandPai = initGrandPai(u.getUserAccount());
            initProgress();
            initChart(mGrandPai);
            initOtherData(u);
        }
    }

    /**
     * Fills the steps, distance, calorie and sleep views and records steps and sleep for sharing.
     */
    private void initOtherData(UserInfo u) {
        DataHistorySports sports = mSportsHistoryDataOperator.getHistorySportsByDay(u.getUserAccount(), new Date());
        int steps = 0;
        IxdeviaLog.e("sports = " + sports);
        if (sports != null) {
            steps = sports.getTotalSportsSteps();
        }
        // A nonzero live count from the band replaces the stored daily total, so the stored value
        // shows only when the band reports zero steps.
        if (BluetoothLoaderService.getCurrentSteps() != 0) {
            steps = BluetoothLoaderService.getCurrentSteps();
        }
        float distance = SportsCalculation.getDistanceByStep(steps, u.getUserHeight());
        // Calories are worked out from the distance before the unit conversion below, so they do
        // not depend on the user's distance setting.
        float calorie = SportsCalculation.getCalorie(u.getUserWeight(), distance);
        int unit = mSettingDataOperator.getUserSettings(u.getUserAccount()).getDistanceUnit();
        // 1 means kilometres
        if (unit != 1) {
            distance = SportsCalculation.KmToMi(distance);
        }
        IxdeviaLog.e("steps = " + steps + "distance = " + distance + "unit = " + unit + "calorie = " + calorie);
        float sleeptime = 0;
        DataSleep sleepData = mSleepDataOperator.getSleep(u.getUserAccount(), new Date());
        if (sleepData != null) {
            // The stored sleep length is divided by 60 and shown with one decimal, so a stored 450
            // shows as "7.5".
            sleeptime = sleepData.getSleepLong() / 60f;
        }
        // The distance is scaled by 0.001 before formatting; the steps view below uses the same
        // scale, so 8,450 steps show as "8.5".
        String distance_String = df.format(distance * 0.001f);
        String calorie_string = df.format(calorie);
        String sleep_string = df.format(sleeptime);
        share_steps = steps;
        share_sleep = sleep_string;
        pai_detail_distance_unit.setText(unit == 1 ? getString(R.string.km) : getString(R.string.mi));
        pai_detail_distance.setText(distance_String);
        pai_detail_steps.setText(df.format(steps * 0.001f));
        pai_detail_sleep.setText(sleep_string);
        pai_detail_calorie.setText(calorie_string);
    }

    /**
     * Groups today's stored score records into hourly buckets, shows the band's current score with
     * a colour badge, and returns the total passed to the chart.
     */
    private int initGrandPai(String account) {
        todayPaiDetailDataList = new ArrayList<>();
        // When the band reports a current score of zero, the loop is skipped and the list stays
        // empty, so the progress bars read 0 and the chart gets no points.
        int bandScore = BluetoothLoaderService.getCurrentPai();
        if (bandScore != 0) {
            int todayEarn = 0;
            List<PaiData> todayPaiList = mPaiDataOperator.getPaiDay(account, new Date());
            // Records are merged only with the last bucket, so they must come in time order; two
            // same-hour records split by another hour form separate buckets.
            for (PaiData data : todayPaiList) {
                IxdeviaLog.e("PaiData time = " + data.getPaiTime().getDate() + ",score = " + data.getScore() + ",type = " + data.getScoreType() + ",scoreTime = " + data.getScoreTime());
                PaiDetailData dataLast = null;
                if (todayPaiDetailDataList.size() > 0)
                    dataLast = todayPaiDetailDataList.get(todayPaiDetailDataList.size() - 1);
                // Same hour as the last bucket: the record's score and minutes are added to the
                // matching band of that bucket, for example 9:10 low 2 then 9:40 mid 3 leaves one
                // 9 o'clock bucket with low 2 and mid 3.
                if (dataLast != null && dataLast.getPaiTime().getHour() == data.getPaiTime().getHour()) {
                    // Score type 0 is the low band, 1 mid and 2 high; any other type adds nothing
                    // to the bucket.
                    switch (data.getScoreType()) {
                        case 0:
                            int lowScore = data.getScore() + dataLast.getLowScore();
                            int lowScoreTime = data.getScoreTime() + dataLast.getLowScoreTime();
                            dataLast.setLowScore(lowScore);
                            dataLast.setLowScoreTime(lowScoreTime);
                            break;
                        case 1:
                            int midScore = data.getScore() + dataLast.getMidScore();
                            int midScoreTime = data.getScoreTime() + dataLast.getMidScoreTime();
                            dataLast.setMidScore(midScore);
                            dataLast.setMidScoreTime(midScoreTime);
                            break;
                        case 2:
                            int highScore = data.getScore() + dataLast.getHighScore();
                            int highScoreTime = data.getScoreTime() + dataLast.getHighScoreTime();
                            dataLast.setHighScore(highScore);
                            dataLast.setHighScoreTime(highScoreTime);
                            break;
                    }
                    todayPaiDetailDataList.set(todayPaiDetailDataList.size() - 1, dataLast);
                } else {
                    PaiDetailData detailData = new PaiDetailData();
                    detailData.setPaiTime(data.getPaiTime());
                    switch (data.getScoreType()) {
                        case 0:
                            detailData.setLowScore(data.getScore());
                            detailData.setLowScoreTime(data.getScoreTime());
                            detailData.setPaiTime(data.getPaiTime());
                            break;
                        case 1:
                            detailData.setMidScore(data.getScore());
                            detailData.setMidScoreTime(data.getScoreTime());
                            detailData.setPaiTime(data.getPaiTime());
                            break;
                        case 2:
                            detailData.setHighScore(data.getScore());
                            detailData.setHighScoreTime(data.getScoreTime());
                            detailData.setPaiTime(data.getPaiTime());
                            break;
                    }
                    todayPaiDetailDataList.add(detailData);
                }
                todayEarn += data.getScore();
            }
        }
        // fall back to the stored weekly history when the band reports none
        int mGrandPai = BluetoothLoaderService.getCurrentPaiFrom();
        if (mGrandPai == 0) {
            List<PaiDayData> dayList = mPaiHistoryDataOperator.getDayPaiByWeek(account);
            for (PaiDayData paiDay : dayList) {
                mGrandPai += paiDay.getTotalScore();
            }
        }
        share_pai = bandScore;
        pai_detail_gran_value.setText(bandScore + "");
        // Badge colour from the band score: under 30 is orange, 30 to 99 blue and 100 or more
        // green, so 45 gets the blue image.
        if (bandScore < 30) {
            pai_detail_gran_img.setBackground(getResources().getDrawable(R.drawable.pai_detail_total_img_orange));
        } else if (bandScore >= 30 && bandScore < 100) {
            pai_detail_gran_img.setBackground(getResources().getDrawable(R.drawable.pai_detail_total_img_blue));
        } else {
            pai_detail_gran_img.setBackground(getResources().getDrawable(R.drawable.pai_detail_total_img_green));
        }
        // Both texts are formatted from the current time when the screen loads, not from the time
        // of the records.
        share_time = SystemContant.timeFormat13c.format(new Date());
        pai_detail_week.setText(SystemContant.timeFormat18.format(new Date()));
        return mGrandPai;
    }

    /**
     * Adds up every hourly bucket into one total per band for the three bars, their labels and the
     * earned sum.
     */
    private void initProgress() {
        int lowScore = 0;
        int midScore = 0;
        int highScore = 0;
        int lowTime = 0;
        int midTime = 0;
        int highTime = 0;
        for (PaiDetailData data : todayPaiDetailDataList) {
            highScore += data.getHighScore();
            highTime += data.getHighScoreTime();
            midScore += data.getMidScore();
            midTime += data.getMidScoreTime();
            lowScore += data.getLowScore();
            lowTime += data.getLowScoreTime();
        }
        // Each bar is given the raw score total; the layout's own maximum decides how full it
        // looks.
        pai_detail_low_prob.setProgress(lowScore);
        pai_detail_mid_prob.setProgress(midScore);
        pai_detail_high_prob.setProgress(highScore);
        pai_detail_low_score.setText(lowScore + "PAI");
        pai_detail_mid_score.setText(midScore + "PAI");
        pai_detail_high_score.setText(highScore + "PAI");
        pai_earn_value.setText(lowScore + midScore + highScore + "");
        // Times are split as minutes into hours and minutes, so 135 shows as "2h 15m".
        pai_detail_low_time.setText(lowTime / 60 + "h " + lowTime % 60 + "m");
        pai_detail_mid_time.setText(midTime / 60 + "h " + midTime % 60 + "m");
        pai_detail_high_time.setText(highTime / 60 + "h " + highTime % 60 + "m");
    }

    /**
     * Sets up a fixed, non-zoomable chart with one left axis, loads its data through setChartData
     * and sizes the axis from the range it returns.
     */
    private void initChart(int grandScore) {
        pai_detail_chart.setDescription("");
        pai_detail_chart.setNoDataText(getString(R.string.heart_no_chart_data));
        pai_detail_chart.setDragEnabled(false);
        pai_detail_chart.setScaleEnabled(false);
        pai_detail_chart.setPinchZoom(false);
        pai_detail_chart.setDrawGridBackground(false);
        XAxis x = pai_detail_chart.getXAxis();
        x.setEnabled(true);
        x.setDrawLabels(false);
        x.setAvoidFirstLastClipping(true);

        // The axis line uses the same colour steps as the badge, but here on the value passed in
        // rather than on the band score.
        if (grandScore < 30) {
            x.setAxisLineColor(ContextCompat.getColor(this, R.color.pai_orange));
        } else if (grandScore >= 30 && grandScore < 100) {
            x.setAxisLineColor(ContextCompat.getColor(this, R.color.pai_blue));
        } else {
            x.setAxisLineColor(ContextCompat.getColor(this, R.color.pai_green));
        }
        x.setDrawGridLines(false);
        x.setDrawAxisLine(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yr = pai_detail_chart.getAxisRight();
        yr.setEnabled(false);
        YAxis y = pai_detail_chart.getAxisLeft();
        y.setGridColor(ContextCompat.getColor(this, R.color.heart_rate_content_activity_yaxis_grid));
        y.setLabelCount(4, true);
        y.setTextColor(getResources().getColor(R.color.alarm_time));
        y.setDrawAxisLine(false);
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        y.setDrawTopYLabelEntry(true);
        // setChartData has to run before the marker is built below, because the marker reads the
        // entry count of the first data set that this call installs.
        ChartRange rage = setChartData(grandScore);
        IxdeviaLog.e("initChart min = " + rage.getMin() + ",max = " + rage.getMax());
        // Replaces the range with 0 to 150 only when both ends are at or below zero.
        if (rage.getMax() <= 0 && rage.getMin() <= 0) {
            rage = new ChartRange(0, 150);
        }
        y.setStartAtZero(false);
        // The lower end is clamped to 0, so a range starting at -3 draws from 0.
        y.setAxisMinValue(rage.getMin() > 0 ? rage.getMin() : 0);
        y.setAxisMaxValue(rage.getMax());
        y.setDrawTopYLabelEntry(true);
        // The marker gets the number of plotted points; with an empty bucket list this is 0.
        MyMarkerView_pai mv = new MyMarkerView_pai(this, R.layout.pai_marker_view,
                ((ILineDataSet) ((LineData) pai_detail_chart.getData()).getDataSets().get(0)).getEntryCount());
        pai_detail_chart.setMarkerView(mv);
        pai_detail_chart.getLegend().setEnabled(false);
        pai_detail_chart.animateY(2000);
    }

    /**
     * Plots up to 24 hourly buckets as a running total that starts at grandScore, and returns the
     * y-range to show.
     */
    private ChartRange setChartData(int grandScore) {
        float max = 0 + grandScore;
        // -1 marks that no bucket minimum has been seen yet; the first bucket always replaces it.
        float min = -1;
        int xLength;
        // Times from the first and last plotted bucket are shown only with two or more buckets;
        // with one or none the labels read 00:00 to 23:59.
        if (todayPaiDetailDataList.size() > 1) {
            pai_chart_start_time.setText(SystemContant.timeFormat0.format(todayPaiDetailDataList.get(0).getPaiTime().getDate()));
            if (todayPaiDetailDataList.size() > 24) {
                // With more than 24 buckets only the first 24 are plotted, so the end label comes
                // from index 23 to match the last point.
                pai_chart_end_time.setText(SystemContant.timeFormat0.format(todayPaiDetailDataList.get(23).getPaiTime().getDate()));
            } else {
                pai_chart_end_time.setText(SystemContant.timeFormat0.format(todayPaiDetailDataList.get(todayPaiDetailDataList.size() - 1).getPaiTime().getDate()));
            }
        } else {
            pai_chart_start_time.setText("00:00");
            pai_chart_end_time.setText("23:59");
        }
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        IxdeviaLog.e("todayPaiDetailDataList.size = " + todayPaiDetailDataList.size());
        int[] colorArray;
        if (todayPaiDetailDataList.size() > 24) {
            xLength = 24;
            for (int i = 0; i < xLength; i++) {
                xVals.add(i + "");
            }
            PaiDetailData detailData;
            for (int i = 0; i < xLength; i++) {
                detailData = todayPaiDetailDataList.get(i);
                // max becomes the running total, and the bucket's total score is overwritten with
                // it so the marker sees the cumulative value. Running this again on the same list
                // would add the sums twice.
                max += detailData.getTotalScore();
                // min is the smallest per-bucket score, read before that bucket is overwritten.
                if (min < 0 || min > detailData.getTotalScore()) {
                    min = detailData.getTotalScore();
                }
                IxdeviaLog.e(" data.setScore max = " + (int) max);
                detailData.setTotalScore((int) max);
                Entry entry = new Entry(max, i, detailData);
                vals1.add(entry);
            }
            // Every segment gets the same colour, one entry per plotted point.
            colorArray = new int[24];
            for (int i = 0; i < xLength; i++) {
                colorArray[i] = ContextCompat.getColor(this, R.color.heart_rate_content_activity_xaxis_line);
            }
        } else {
            // Same steps as above for 24 or fewer buckets, plotting all of them.
            xLength = todayPaiDetailDataList.size();
            for (int i = 0; i < xLength; i++) {
                xVals.add(i + "");
            }
            PaiDetailData detailData;
            for (int i = 0; i < xLength; i++) {
                detailData = todayPaiDetailDataList.get(i);
                max += detailData.getTotalScore();
                if (min < 0 || min > detailData.getTotalScore()) {
                    min = detailData.getTotalScore();
                }
                IxdeviaLog.e(" data.setScore max = " + (int) max);
                detailData.setTotalScore((int) max);
                Entry entry = new Entry(max, i, detailData);
                vals1.add(entry);
            }
            colorArray = new int[todayPaiDetailDataList.size()];
            for (int i = 0; i < xLength; i++) {
                colorArray[i] = ContextCompat.getColor(this, R.color.heart_rate_content_activity_xaxis_line);
            }
        }

        LineDataSet set1;
        set1 = new LineDataSet(vals1, "DataSet 1");
        set1.setDrawCircles(true);
        set1.setDrawCubic(false);
        set1.setLineWidth(1.8f);
        set1.setColors(colorArray);
        set1.setDrawFilled(true);
        set1.setFillColorArray(ContextCompat.getColor(this, R.color.pai_content_activity_fill_color1),
                ContextCompat.getColor(this, R.color.pai_content_activity_fill_color2));
        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false);
        pai_detail_chart.setData(data);
        // Range from grandScore plus the smallest bucket minus 2 up to the final total plus 5:
        // with grandScore 20 and buckets of 3 and 5 the points are 23 and 28 and the range is 21
        // to 33; with no buckets it is grandScore-3 to grandScore+5.
        ChartRange range = new ChartRange(grandScore + min - 2, ((int) max + 5) * 1f);
        return range;
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; share opens ShareActivity with type "3" and the steps, time,
        // sleep and band score captured while loading, filling the other slots with empty strings
        // and zeros.
        switch (v.getId()) {
            case R.id.pai_detail_back:
                finish();
                break;
            case R.id.pai_detail_share:
                Intent intent = ShareActivity.starttoShareActivity(this, "3", "", share_steps, share_time, 0, 0, "",
                        share_sleep, "", "", "",
                        "",
                        "",
                        share_pai
                );
                startActivity(intent);
                break;
        }
    }
}
