/*
 * Shows a user's stored PAI history as a scrollable stacked bar chart, one bar per day, with a
 * detail panel for the chosen day. onCreate loads the logged-in account and its settings. initData
 * turns stored day records into a continuous run of day slots in mXTime, and initChartData draws
 * one bar per slot at the same index. A chart tap passes the bar's x index to showDetail, which
 * fills the panel through updateUI. updateUI also stores the share_* values that the share button
 * sends, so sharing reflects the day last shown, or zeros and empty strings before any day is
 * shown.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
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
import com.welsara.base.framework.dsUtils.SportsCalculation;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.share.ShareActivity;

import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiTime;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaiHistoryActivity extends BaseActivity implements OnChartValueSelectedListener,View.OnClickListener{

    private ImageButton pai_history_back,pai_detail_share;
    private BarChart pai_history_chart;

    private ProgressBar pai_history_low_prob,pai_history_mid_prob,pai_history_high_prob;
    private TextView pai_history_title,pai_history_low_score,pai_history_mid_score,pai_history_high_score,pai_history_low_time,pai_history_mid_time,pai_history_high_time;
    private TextView pai_history_earn_value,pai_history_earn_img,pai_history_week,pai_history_distance,pai_history_steps,pai_history_value,pai_history_sleep;
    private TextView pai_history_distance_unit,pai_history_calorie;
    /**
     * Used twice: as the fewest day slots initData builds, and as the most bars the chart shows at
     * once.
     */
    private int right_count_day = 9;

    /**
     * One entry per chart bar, in day order; the bar at x index i describes mXTime.get(i), which
     * is how taps are mapped back to days.
     */
    private List<Xvalue> mXTime;
    /**
     * Rebuilt by initChartData with one color per stacked segment, so its length is the total
     * segment count, not the bar count.
     */
    private List<Integer> colors;
    private PaiHistoryDataOperator paiHistoryDataOperator;
    private Handler mHandler;
    private UserInfo info;
    private UserSettings userSettings;
    private List<PaiDayData> paiDayDataList;
    private DecimalFormat df = new DecimalFormat("#.#");
    /**
     * Set by updateUI from the displayed day and read by onClick when sharing.
     */
    private int share_steps = 0;
    private int share_pai = 0;
    private String share_time = "";
    private String share_sleep = "";

    /**
     * Order matters here. Views are bound first, and the activity finishes before any data access
     * if no user is logged in. A new UserSettings for the account is used when none is stored, and
     * the chart is configured before data is loaded and drawn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pai_history);

        initView();
        paiHistoryDataOperator = new PaiHistoryDataOperator(this);
        info = new UserDataOperator(this).getLoginUser();
        if(info == null){
            IxdeviaLog.e("PaiHistoryActivity 无账户信息");
            this.finish();
            return;
        }
        userSettings = new SettingDataOperator(this).getUserSettings(info.getUserAccount());
        if(userSettings == null){
            userSettings = new UserSettings(info.getUserAccount());
        }
        initChart(pai_history_chart);
        initData();
        // The returned bar count is the scroll target used below.
        final int xCountDay = initChartData(pai_history_chart,true);
        mHandler = new Handler();
        // Posted to the main-thread handler so these steps run 10 ms after onCreate returns, with
        // the data already set on the chart. With at most nine bars visible and a scroll to the
        // last x, the newest days come into view. showDetail(size - 1) then fills the panel with
        // the last slot, which is the day before today because initData stops before today. On an
        // empty history the index is -1 and showDetail ignores it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pai_history_chart.setVisibleXRangeMaximum(right_count_day);
                pai_history_chart.moveViewToX(xCountDay);
                pai_history_chart.animateY(2000);
                showDetail(mXTime.size() - 1);
            }
        },10);
    }

    /**
     * The bounds check keeps out-of-range indexes, such as -1 when mXTime is empty, from reaching
     * mXTime.get.
     */
    private void showDetail(int xIndex) {
        if (xIndex >=0 && xIndex < mXTime.size()){
            Xvalue value = mXTime.get(xIndex);
            updateUI(value);
        }
    }

    private void updateUI(Xvalue value) {
        // Fills every panel widget from one slot; all values stay zero when the slot has no
        // record.
        PaiDayData data = value.getData();
        int scoreLow = 0;
        int scoreMid = 0;
        int scoreHigh = 0;
        int lowTime = 0;
        int midTime = 0;
        int highTime = 0;
        int GrandScore = 0;
        int totalScore = 0;
        int steps = 0;
        float distance = 0 ;
        float calorie = 0 ;
        float sleeptime = 0 ;
        // A day without a record shows all zeros, and shares them.
        if(data != null){
            lowTime = data.getScoreLowTime();
            midTime = data.getScoreMidTime();
            highTime = data.getScoreHighTime();
            scoreLow = data.getScoreLow();
            scoreMid = data.getScoreMid();
            scoreHigh = data.getScoreHigh();
            GrandScore = data.getGrandScore();
            steps = data.getSteps();
            distance = data.getDistance();
            calorie = data.getCalorie();
            sleeptime = data.getSleep();
            totalScore = data.getTotalScore();
        }
        // Saved before any formatting, so onClick shares the raw step count and this day's grand
        // score.
        share_steps = steps;
        share_pai = GrandScore;
        String time = SystemContant.timeFormat13c.format(value.getTime());
        share_time = time;
        pai_history_low_prob.setProgress(scoreLow);
        pai_history_mid_prob.setProgress(scoreMid);
        pai_history_high_prob.setProgress(scoreHigh);
        pai_history_title.setText(time);
        pai_history_low_score.setText(scoreLow + " PAI");
        pai_history_mid_score.setText(scoreMid +" PAI");
        pai_history_high_score.setText(scoreHigh +" PAI");
        // Times are split as minutes into hours and remainder, e.g. 135 becomes "2h 15m".
        pai_history_low_time.setText((lowTime / 60) +"h "+ (lowTime % 60) +"m");
        pai_history_mid_time.setText((midTime / 60) +"h "+ (midTime % 60) +"m");
        pai_history_high_time.setText((highTime / 60) +"h "+ (highTime % 60) +"m");
        pai_history_earn_value.setText(GrandScore +"");
        // Uses the same bands as the chart segments: below 30 is orange, 30 to 99 is blue, and 100
        // and up is green, so 45 is blue. The lower bound in the middle check always holds,
        // because the first branch took everything below 30.
        if(GrandScore < 30){
            pai_history_earn_img.setBackground(getResources().getDrawable(R.drawable.pai_detail_total_img_orange));
        }else if(GrandScore >= 30 && GrandScore < 100){
            pai_history_earn_img.setBackground(getResources().getDrawable(R.drawable.pai_detail_total_img_blue));
        }else{
            pai_history_earn_img.setBackground(getResources().getDrawable(R.drawable.pai_detail_total_img_green));
        }
        pai_history_value.setText(totalScore +"");
        pai_history_week.setText(SystemContant.timeFormat18.format(value.getTime()));
        // Kilometres are assumed when no settings exist; any unit value other than 1 converts the
        // distance and switches the label to miles.
        int unit = 1;
        if(userSettings != null){
            unit = userSettings.getDistanceUnit();
        }
        if(unit != 1){
            distance = SportsCalculation.KmToMi(distance);
        }
        String distance_String = "";
        String calorie_string = "";
        String sleep_string = "";
        // df keeps at most one decimal and drops a trailing zero, so 3.46 shows as "3.5" and 5.0
        // as "5".
        distance_String = distance_String + df.format(distance);
        calorie_string = calorie_string + df.format(calorie);
        sleep_string = df.format(sleeptime);
        share_sleep = sleep_string;
        pai_history_distance_unit.setText((unit == 1) ? getString(R.string.km): getString(R.string.mi));
        pai_history_distance.setText(distance_String + "");
        // Steps are shown in thousands: 12345 × 0.001 = 12.345, formatted as "12.3".
        pai_history_steps.setText(df.format(steps * 0.001f));
        pai_history_sleep.setText(sleep_string);
        pai_history_calorie.setText(calorie_string +"");
    }

    /**
     * Binds every widget by id and routes both buttons to onClick.
     */
    private void initView(){
        pai_history_back = (ImageButton) findViewById(R.id.pai_history_back);
        pai_detail_share = (ImageButton) findViewById(R.id.pai_detail_share);
        pai_history_chart = (BarChart) findViewById(R.id.pai_history_chart);
        pai_history_low_prob = (ProgressBar) findViewById(R.id.pai_history_low_prob);
        pai_history_mid_prob = (ProgressBar) findViewById(R.id.pai_history_mid_prob);
        pai_history_high_prob = (ProgressBar) findViewById(R.id.pai_history_high_prob);
        pai_history_title = (TextView) findViewById(R.id.pai_history_title);
        pai_history_low_score = (TextView) findViewById(R.id.pai_history_low_score);
        pai_history_mid_score = (TextView) findViewById(R.id.pai_history_mid_score);
        pai_history_high_score = (TextView) findViewById(R.id.pai_history_high_score);
        pai_history_low_time = (TextView) findViewById(R.id.pai_history_low_time);
        pai_history_mid_time = (TextView) findViewById(R.id.pai_history_mid_time);
        pai_history_high_time = (TextView) findViewById(R.id.pai_history_high_time);
        pai_history_earn_value = (TextView) findViewById(R.id.pai_history_earn_value);
        pai_history_earn_img = (TextView) findViewById(R.id.pai_history_earn_img);
        pai_history_week = (TextView) findViewById(R.id.pai_history_week);
        pai_history_distance = (TextView) findViewById(R.id.pai_history_distance);
        pai_history_steps = (TextView) findViewById(R.id.pai_history_steps);
        pai_history_value = (TextView) findViewById(R.id.pai_history_value);
        pai_history_sleep = (TextView) findViewById(R.id.pai_history_sleep);
        pai_history_distance_unit = (TextView) findViewById(R.id.pai_history_distance_unit);
        pai_history_calorie = (TextView) findViewById(R.id.pai_history_calorie);
        pai_history_back.setOnClickListener(this);
        pai_detail_share.setOnClickListener(this);
    }

    /**
     * Turns off zooming, scaling, both y axes, the grid background and the legend, so only bars
     * and the bottom date labels show. The listener set last sends taps to onValueSelected.
     */
    private void initChart(BarChart mChart){
        mChart.setDescription("");
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawValueAboveBar(false);

        mChart.getAxisLeft().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        XAxis xLabels = mChart.getXAxis();
        // A skip of zero draws a label under every bar.
        xLabels.setLabelsToSkip(0);
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setTextColor(ContextCompat.getColor(this, R.color.sport_history_lable));
        xLabels.setDrawGridLines(false);

        mChart.getLegend().setEnabled(false);
        mChart.setOnChartValueSelectedListener(this);
    }


    /**
     * @return xVals 数据量
     */
    private int initChartData(BarChart mChart, boolean hasColor){
        // Builds one date label and one stacked entry per mXTime slot and replaces colors. It
        // returns the label count, which equals mXTime.size().
        ArrayList<String> xVals =new ArrayList<>();
        colors = new ArrayList<>();
        for(int i = 0; i < mXTime.size(); i ++){
            String time = SystemContant.timeFormat13c.format(mXTime.get(i).getTime());
            xVals.add(time);
        }
        // Logging only.
        for(int i = 0; i < xVals.size(); i ++){
            IxdeviaLog.e("initChartData "+xVals.get(i).toString());
        }
        ArrayList<BarEntry> yVals1 =new ArrayList<>();
        for(int i = 0 ; i < mXTime.size(); i ++){
            PaiDayData tData = mXTime.get(i).getData();
            int score = 0;
            if(tData != null){
                score = tData.getGrandScore();
            }
            // Negative scores are drawn at zero height.
            if(score < 0){
                score = 0;
            }
            // Each bar is split at 30 and 100 so its segments take the band colors: 20 gives {20},
            // 45 gives {30, 15}, and 120 gives {30, 70, 20}. One color is appended per segment, in
            // segment order.
            if(score < 30){
                float val1 = score;
                float[] fs = {val1};
                yVals1.add(new BarEntry(fs, i));
                colors.add(getResources().getColor(R.color.pai_orange));
            }
            else if(score >= 30 && score < 100){
                float val1 = 30;
                float val2 = score - 30;
                float[] fs = {val1,val2};
                yVals1.add(new BarEntry(fs, i));
                colors.add(getResources().getColor(R.color.pai_orange));
                colors.add(getResources().getColor(R.color.pai_blue));
            }
            else{
                float val1 = 30;
                float val2 = 70;
                float val3 = score - 100;
                float[] fs = {val1,val2,val3};
                yVals1.add(new BarEntry(fs, i));
                colors.add(getResources().getColor(R.color.pai_orange));
                colors.add(getResources().getColor(R.color.pai_blue));
                colors.add(getResources().getColor(R.color.pai_green));
            }
        }


        BarDataSet set1;
        // This label never shows, because initChart disables the legend.
        set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");
        set1.setColors(colors);
        set1.setBarSpacePercent(10f);
        set1.setHighlightEnabled(false);
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        IxdeviaLog.e("xVals.size = " + xVals.size());

        // Setting data replaces whatever the chart held, and invalidate requests a redraw.
        BarData data = new BarData(xVals,dataSets);
        mChart.setData(data);
        mChart.invalidate();
        return xVals.size();
    }

    /**
     * Asks for 120 days of records and makes one slot per calendar day, from the day of the last
     * record in the list up to, but not including, today. Days with no record get a null record
     * and draw as zero-height bars. An empty list leaves mXTime empty, so the chart gets no bars.
     */
    private void initData(){
        paiDayDataList = paiHistoryDataOperator.getDayPaiByDays(info.getUserAccount(), 120);
        mXTime = new ArrayList<>();
        if(paiDayDataList.size() > 0){
            long start = paiDayDataList.get(paiDayDataList.size() - 1).getPaiTime().getDay();
            long end = PaiTime.getDayFromDate(new Date());
            // Pads short histories so at least right_count_day slots exist. With start 100 and
            // today 105, start moves to 96 and the loop yields days 96 through 104, nine slots.
            // Longer spans are kept whole, e.g. 50 to 105 gives 55 slots.
            if(end - start < right_count_day){
                start = end - right_count_day;
            }
            IxdeviaLog.e("startDay = "+ start + ",endDay = " + end);
            for(long i = start ; i < end; i ++){
                IxdeviaLog.e("i = "+i);
                Xvalue xvalue = new Xvalue(getPAIDay(i,paiDayDataList), PaiTime.getDateFromDay(i));
                mXTime.add(xvalue);
            }
        }
        IxdeviaLog.e("mXTime.size = "+ mXTime.size());
    }

    /**
     * Scans the whole list for each slot. When a day appears twice, the later match in the list
     * wins, and null means the day has no record.
     */
    private PaiDayData getPAIDay(long day,List<PaiDayData> list){
        PaiDayData data = null;
        for(PaiDayData paiDay : list){
            if(day == paiDay.getPaiTime().getDay()){
                data = paiDay;
            }
        }
        return data;
    }

    private void setColors(int index){

        for(int i = 0; i < mXTime.size(); i ++){
            if(i == index){
                colors.set(i * 2, getResources().getColor(R.color.sport_history_anaerobic_press));
                colors.set(i * 2 + 1, getResources().getColor(R.color.sport_history_aerobic_press));
            }else{
                colors.set(i * 2, getResources().getColor(R.color.sport_history_anaerobic));
                colors.set(i * 2 + 1, getResources().getColor(R.color.sport_history_aerobic));
            }
        }
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Entries were created with x index i matching mXTime position i, so the bar's index picks
        // its slot directly.
        showDetail(e.getXIndex());
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. Share starts ShareActivity with the step count, date label,
        // sleep text and PAI saved by the last updateUI; the other arguments are passed empty or
        // zero.
        switch (v.getId()){
            case R.id.pai_history_back:
                this.finish();
                break;
            case R.id.pai_detail_share:
                Intent intent = ShareActivity.starttoShareActivity(this,"3","",share_steps,share_time,0f,0f,"",share_sleep,"","","","","",share_pai);
                startActivity(intent);
                break;
        }
    }

    /**
     * Pairs one chart day slot with its record, or null when that day had none. The setters are
     * private, so both fields are fixed by the constructor.
     */
    public class Xvalue{

        private PaiDayData data;
        private Date time;
        public Xvalue(PaiDayData data,Date time){
            setDay(data);
            setTime(time);
        }

        private void setDay(PaiDayData data){
            this.data = data;
        }

        private void setTime(Date time){
            this.time = time;
        }

        public PaiDayData getData(){
            return this.data;
        }

        public Date getTime(){
            return this.time;
        }
    }
}
