/*
 * Shows one day of heart-rate history: inflates a layout into this RelativeLayout and fills its
 * text, trend arrows, line chart and three progress bars from readings loaded through
 * HeartRateDataOperator. The constructor only binds views, and nothing is shown until initData
 * runs. initData averages the chosen day's and the previous day's readings in two bands split at
 * 100, sets the tip and arrows, then calls initChart. initChart calls setChartDatas, which plots
 * at most the first 96 readings, counts minutes per intensity band and hands percentages to
 * initProgress, whose bars climb one step per Handler message toward targets kept in progress_1 to
 * progress_3. dayTime is read by every query, so a new date from setDayTime shows only after the
 * next initData.
 */
package com.welsara.base.framework.ui.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.ui.Activities.HeartRateHistoryNewActivity;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HeartRateNewView extends RelativeLayout {
    /**
     * Layout returned by inflate with this view as the root; every view lookup goes through it.
     */
    private final View rootView;

    /**
     * Activity used as the Context for the data operators, strings, colors and the marker view.
     */
    private HeartRateHistoryNewActivity act;
    private ProgressBar progress1;
    private ProgressBar progress2;
    private ProgressBar progress3;
    /**
     * Target percentages for the three bars; the Handler compares each bar's progress with these
     * to decide whether to post another step.
     */
    private int progress_1;
    private int progress_2;
    private int progress_3;
    private BaseTextView resting_heart_rate;
    private BaseTextView tv_summary;
    private BaseTextView tv_time1;
    private BaseTextView tv_time2;
    private BaseTextView tv_time3;

    private LineChart mChart;
    private BaseTextView chart_start_time;
    private BaseTextView chart_end_time;

    /**
     * Readings of the shown day loaded by initData; its first entry also feeds the resting value.
     */
    private List<DataHeartRate> mDataHeartRateList;


    /**
     * Date whose readings are loaded; the previous day for the trend arrows is derived from it.
     */
    Date dayTime;
    private ImageView heart_naromal_arrow;
    private ImageView heart_sport_arrow;
    private BaseTextView heart_naromal_value;
    private BaseTextView heart_sport_value;
    private BaseTextView heart_tip;
    private BaseTextView heart_fat_burning_time;
    private BaseTextView heart_cardio_time;
    private BaseTextView heart_peak_exercise_time;
    /**
     * Account used by setChartDatas; initData reads the account of IxdeviaUserUtil.loginUser
     * instead.
     */
    private String mUserAccount;


    /**
     * Only constructor; it binds views but loads no data, so callers must call initData
     * afterwards.
     */
    public HeartRateNewView(HeartRateHistoryNewActivity act, Date dayTime, String useAccount) {
        super(act);
        this.act = act;
        this.dayTime = dayTime;
        this.mUserAccount = useAccount;
        rootView = act.getLayoutInflater().inflate(R.layout.view_heart_rate_history_new, this);
        initView();


    }

    /**
     * Looks up each child once; a missing id leaves its field null and the later setText or
     * setProgress call on it would throw.
     */
    private void initView() {
        mChart = (LineChart) rootView.findViewById(R.id.chart1);
        progress1 = (ProgressBar) rootView.findViewById(R.id.heart_fat_progress);
        progress2 = (ProgressBar) rootView.findViewById(R.id.heart_cardio_progress);
        progress3 = (ProgressBar) rootView.findViewById(R.id.heart_peak_progress);

        resting_heart_rate = (BaseTextView) rootView.findViewById(R.id.resting_heart_rate);
        tv_summary = (BaseTextView) rootView.findViewById(R.id.tv_summary);
        tv_time1 = (BaseTextView) rootView.findViewById(R.id.tv_time1);
        tv_time2 = (BaseTextView) rootView.findViewById(R.id.tv_time2);
        tv_time3 = (BaseTextView) rootView.findViewById(R.id.tv_time3);
        chart_end_time = (BaseTextView) rootView.findViewById(R.id.chart_end_time);
        chart_start_time = (BaseTextView) rootView.findViewById(R.id.chart_start_time);
        heart_naromal_value = (BaseTextView) rootView.findViewById(R.id.heart_naromal_value);
        heart_sport_value = (BaseTextView) rootView.findViewById(R.id.heart_sport_value);
        heart_tip = (BaseTextView) rootView.findViewById(R.id.heart_tip);
        heart_naromal_arrow = (ImageView) rootView.findViewById(R.id.heart_naromal_arrow);
        heart_sport_arrow = (ImageView) rootView.findViewById(R.id.heart_sport_arrow);
        heart_fat_burning_time = (BaseTextView) rootView.findViewById(R.id.heart_fat_burning_time);
        heart_cardio_time = (BaseTextView) rootView.findViewById(R.id.heart_cardio_time);
        heart_peak_exercise_time = (BaseTextView) rootView.findViewById(R.id.heart_peak_exercise_time);


    }

    public void setDayTime(Date dayTime) {
        this.dayTime = dayTime;
    }

    /**
     * The argument is not read; all data comes from the stored readings for dayTime.
     */
    public void initData(Object object) {
        // With no logged-in account nothing is touched, so every view keeps whatever it showed
        // before.
        if(IxdeviaUserUtil.loginUser.getUserAccount()==null||IxdeviaUserUtil.loginUser.getUserAccount().isEmpty()){

        }else {
            HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(act);
            // Today's readings; 201 and false are passed through unchanged to the data operator,
            // the same as in the other two queries.
            mDataHeartRateList = heartRateDataOperator.getHeartRate(IxdeviaUserUtil.loginUser.getUserAccount(), dayTime, 201, false);
            //计算平均心率
            int todayNormalAvgHeart = 0;
            int yesterdayNormalAvgHeart = 0;
            int totalNormalTodayValue = 0;
            int totalNormalYesterValue = 0;

            int todaySportAvgHeart = 0;
            int yesterdaySportAvgHeart = 0;
            int totalSportTodayValue = 0;
            int totalSportYesterValue = 0;

            // Yesterday is dayTime minus one calendar day, so a dayTime on the 1st of March
            // queries the last day of February.
            Calendar cl = Calendar.getInstance();
            cl.setTime(dayTime);
            cl.add(Calendar.DATE, -1);
            List<DataHeartRate> yesterdayRates = heartRateDataOperator.getHeartRate(IxdeviaUserUtil.loginUser.getUserAccount(), cl.getTime(), 201, false);


            // Placeholders are reset first so a day without readings does not keep the previous
            // day's averages or tip.
            heart_naromal_value.setText("--");
            heart_sport_value.setText("--");
            heart_tip.setText("");
            if (mDataHeartRateList != null && mDataHeartRateList.size() > 0) {

                int normalNum = 0;
                int sportNum = 0;

                // Readings under 100 count toward the normal average, all others toward the sport
                // average. E.g. 72, 80 and 120 give a normal total of 152 over 2 readings and a
                // sport total of 120 over 1.
                for (int i = 0; i < mDataHeartRateList.size(); i++) {

                    //小于100时
                    if (mDataHeartRateList.get(i).getHeartRateValue() < 100) {
                        totalNormalTodayValue = totalNormalTodayValue + mDataHeartRateList.get(i).getHeartRateValue();
                        normalNum++;
                    } else {
                        totalSportTodayValue = totalSportTodayValue + mDataHeartRateList.get(i).getHeartRateValue();
                        sportNum++;
                    }
                }

                if (normalNum > 0) {
                    // Integer division truncates: 152 / 2 gives 76, 151 / 2 gives 75. With no
                    // readings in a band its average stays 0 and its text stays "--".
                    todayNormalAvgHeart = totalNormalTodayValue / normalNum;

                    heart_naromal_value.setText(todayNormalAvgHeart + "");
                }
                if (sportNum > 0) {
                    todaySportAvgHeart = totalSportTodayValue / sportNum;

                    Log.i("todaySportAvgHeart", "todaySportAvgHeart: " + todaySportAvgHeart);
                    heart_sport_value.setText(todaySportAvgHeart+"");
                }

                // The threshold for the first tip comes from the settings of the account returned
                // by UserDataOperator, looked up again on each call.
                UserInfo loginUser = new UserDataOperator(act).getLoginUser();
                SettingDataOperator settingDataOperator = new SettingDataOperator(act);
                UserSettings settings = settingDataOperator.getUserSettings(loginUser.getUserAccount());
                // Reminder value from the settings; a normal average of 0, left when no reading is
                // under 100, still reaches the first tip when this value is 0 or less.
                int normal = settings.getReminder_heartrate();

                Log.i("heartrateactivity", "normal: " + normal);

                // Order matters here. The normal-average check wins first. A sport average from
                // 110 to 130, both included, takes the moderate tip.
                // With no sport readings the sport average stays 0, which takes the under-110 tip.
                if (todayNormalAvgHeart >= normal) {
                    heart_tip.setText(act.getString(R.string.heartdatatypeone));
                } else if (todaySportAvgHeart < 110) {
                    heart_tip.setText(act.getString(R.string.heartdatatypetwo));
                } else if (110 <= todaySportAvgHeart && todaySportAvgHeart <= 130) {
                    heart_tip.setText(act.getString(R.string.heartdatatypethr));
                } else if (todaySportAvgHeart > 130) {
                    heart_tip.setText(act.getString(R.string.heartdatatypefo));
                } else {
                    heart_tip.setText(act.getString(R.string.heartdatatypesix));
                }
            }
            // Same split as for today, but yesterday's averages are kept only for the arrows and
            // never shown as text.
            if (yesterdayRates != null && yesterdayRates.size() > 0) {

                int normalNum = 0;
                int sportNum = 0;
                for (int i = 0; i < yesterdayRates.size(); i++) {
                    //小于100时
                    if (yesterdayRates.get(i).getHeartRateValue() < 100) {
                        totalNormalYesterValue = totalNormalYesterValue + yesterdayRates.get(i).getHeartRateValue();
                        normalNum++;
                    } else {
                        totalSportYesterValue = totalSportYesterValue + yesterdayRates.get(i).getHeartRateValue();
                        sportNum++;
                    }
                }

                if (normalNum > 0) {
                    yesterdayNormalAvgHeart = totalNormalYesterValue / normalNum;
                }
                if (sportNum > 0) {
                    yesterdaySportAvgHeart = totalSportYesterValue / sportNum;
                    Log.i("todaySportAvgHeart", "yesterdaySportAvgHeart: " + yesterdaySportAvgHeart);

                }
            }
            // An arrow is shown only when both days have a positive average in that band. A rise
            // shows the red arrow; an equal or lower value shows the green one, e.g. 76 against 78
            // is green.
            if (todayNormalAvgHeart > 0 && yesterdayNormalAvgHeart > 0) {
                heart_naromal_arrow.setVisibility(VISIBLE);
                if (todayNormalAvgHeart > yesterdayNormalAvgHeart) {
                    heart_naromal_arrow.setImageResource(R.drawable.icon_red_arrow);
                } else {
                    heart_naromal_arrow.setImageResource((R.drawable.icon_green_arrow));
                }
            } else {
                heart_naromal_arrow.setVisibility(INVISIBLE);
            }
            // The sport band follows the same rule as the normal band above.
            if (todaySportAvgHeart > 0 && yesterdaySportAvgHeart > 0) {
                heart_sport_arrow.setVisibility(VISIBLE);
                if (todaySportAvgHeart > yesterdaySportAvgHeart) {
                    heart_sport_arrow.setImageResource(R.drawable.icon_red_arrow);
                } else {
                    heart_sport_arrow.setImageResource((R.drawable.icon_green_arrow));
                }
            } else {
                heart_sport_arrow.setVisibility(INVISIBLE);
            }
            if (mDataHeartRateList!=null&&mDataHeartRateList.size()>0){
                // The resting value is simply the first reading in the list as the operator
                // returns it, not a minimum or an average.
                resting_heart_rate.setText(""+mDataHeartRateList.get(0).getHeartRateValue());
            }else {
                resting_heart_rate.setText("--");
            }
            // The chart is rebuilt on every initData with a logged-in account, which also reruns
            // setChartDatas and restarts the bar animations.
            initChart();
        }
    }

    /**
     * 创建图形
     */
    private void initChart() {
        // no description text
        mChart.setDescription("");
        // Text the chart draws when setChartDatas has not given it any data.
        mChart.setNoDataText(act.getString(R.string.heart_no_chart_data));

        //设置可以拖拽
        mChart.setDragEnabled(false);

        //设置缩放
        mChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);
        // Only the bottom axis line is drawn; x labels are off, since xVals hold plain indices.
        XAxis x = mChart.getXAxis();
        x.setEnabled(true);//启用/禁用轴标签（x轴文字）
        x.setDrawLabels(false);
        x.setAvoidFirstLastClipping(true);//避免切割
        x.setAxisLineColor(Color.parseColor("#D9D9D9"));//轴颜色
        x.setDrawGridLines(false);//网格线
        x.setDrawAxisLine(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yr = mChart.getAxisRight();
        yr.setEnabled(false);

        YAxis y = mChart.getAxisLeft();
        y.setGridColor(Color.parseColor("#D9D9D9"));
        // A forced count of 4 spreads the labels evenly from 0 to the maximum set below.
        y.setLabelCount(4, true); // 就是Y轴显示的标签个数，设置选择绘制效果时，这个就不要限制最大值个数了。
        y.setTextColor(getResources().getColor(R.color.white));
        y.setDrawAxisLine(false);
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // setChartDatas must run before the axis limits are set, because it returns the largest
        // plotted value rounded up.
        float max = setChartDatas();
        Log.i("initChartheartmax", "max = " + max);
        y.setAxisMinValue(0f);
        // The axis never tops out below 150; above that it gets 6 units of headroom. E.g. a
        // returned 200 gives 206, and a returned 150 gives 156, since the check is strictly less
        // than.
        if (max < 150) {
            y.setAxisMaxValue(150);
        } else {
            y.setAxisMaxValue(1f * (max) + 6);
        }
        y.setDrawTopYLabelEntry(true);

        // The marker takes its entry count from the first data set, so it is only set when
        // setChartDatas has called setData. That only happens when mUserAccount is non-empty.
        if (mChart.getData() != null) {
            MyMarkerView_heart mv = new MyMarkerView_heart(act, R.layout.heart_rate_marker_view, ((ILineDataSet) ((LineData) mChart.getData()).getDataSets().get(0)).getEntryCount());
            // set the marker to the chart
            mChart.setMarkerView(mv);
        }
        mChart.getLegend().setEnabled(false);

        // Data animates in along Y over 2000 ms each time the chart is built.
        mChart.animateY(2000);


    }

    /**
     * 计算折线图的数据
     */
    private float setChartDatas() {
        // Stays 0 when there are no readings, which the rounding below turns into 50.
        float max = 0;
        HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(act);
        // With an empty account the chart gets no data and the method returns 150, so the axis
        // maximum becomes 156.
        if (mUserAccount!=null&&!mUserAccount.isEmpty()){
            List<DataHeartRate> dataHeartRateList = heartRateDataOperator.getHeartRate(mUserAccount, dayTime, 201, false);
            if(dataHeartRateList.size()>0){
                // The time labels use the first reading's start time and the start time of the
                // last plotted reading, which is index 95 when more than 96 exist.
                chart_start_time.setText(SystemContant.timeFormat0.format(dataHeartRateList.get(0).getTime().getStartTime()));
                if(dataHeartRateList.size()>96){
                    chart_end_time.setText(SystemContant.timeFormat0.format(dataHeartRateList.get(95).getTime().getStartTime()));
                }else {
                    chart_end_time.setText(SystemContant.timeFormat0.format(dataHeartRateList.get(dataHeartRateList.size()-1).getTime().getStartTime()));
                }
            }else {
                // With an empty list the labels span the whole day.
                chart_start_time.setText("00:00");
                chart_end_time.setText("23:59");
            }
            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Entry> vals1 = new ArrayList<Entry>();
            int[] colorArray;


            // The chart plots at most 96 readings; any past index 95 are left off the line but
            // still counted in the zone minutes below.
            if (dataHeartRateList.size() > 96) {
                for (int i = 0; i < 96; i++) {
                    xVals.add("" + (i));
                }

                for (int i = 0; i < 96; i++) {
                    float val1 = (float) (dataHeartRateList.get((i)).getHeartRateValue());
                    if (dataHeartRateList.get((i)).getHeartRateValue() > max)
                        max = dataHeartRateList.get(i).getHeartRateValue();
                    // Each entry carries its DataHeartRate as data and uses the list index as its
                    // x position, matching the xVals labels "0", "1" and so on.
                    vals1.add(new Entry(val1, i, dataHeartRateList.get((i))));
                }

                /*折线设置颜色*/
                colorArray = new int[96];
                // Every segment gets the same color, one array slot per entry.
                for (int i = 0; i < 96; i++) {
                    colorArray[i] = ContextCompat.getColor(act, R.color.heart_rate_content_activity_xaxis_line);
                }
            } else {
                for (int i = 0; i < dataHeartRateList.size(); i++) {
                    xVals.add("" + (i));
                }

                for (int i = 0; i < dataHeartRateList.size(); i++) {
                    float val1 = (float) (dataHeartRateList.get((i)).getHeartRateValue());
                    if (dataHeartRateList.get((i)).getHeartRateValue() > max)
                        max = dataHeartRateList.get(i).getHeartRateValue();
                    vals1.add(new Entry(val1, i, dataHeartRateList.get((i))));
                }

                /*折线设置颜色*/
                colorArray = new int[dataHeartRateList.size()];
                for (int i = 0; i < dataHeartRateList.size(); i++) {
                    colorArray[i] = ContextCompat.getColor(act, R.color.heart_rate_content_activity_xaxis_line);
                }
            }
            int time1 = 0;
            int time2 = 0;
            int time3 = 0;
            // Each reading counts as 15 minutes. Values from 111 to 152 go to fat burning, 153 to
            // 184 to cardio, 185 and up to peak; 110 and below are not counted. E.g. 120, 160, 190
            // and 90 give 15, 15 and 15 minutes.
            for (DataHeartRate dataHeartRate : dataHeartRateList) {
                if (dataHeartRate.getHeartRateValue() >= 185) {
                    time3 += 15;//分钟
                } else if (dataHeartRate.getHeartRateValue() >= 153 && dataHeartRate.getHeartRateValue() < 185) {
                    time2 += 15;
                } else if (dataHeartRate.getHeartRateValue() > 110 && dataHeartRate.getHeartRateValue() < 153) {
                    time1 += 15;
                }
            }
            // Percentages are truncated, so 15, 15 and 15 minutes give 33 each, and the three bars
            // can sum to less than 100.
            int totalTime = time1 + time2 + time3;
            // The summary shows the counted zone total, 45 minutes in the example above.
            tv_summary.setText(StringFormatUtil.formatTimeToString1(act, totalTime));
            // 浮点除法：总时长为0时结果为0而不抛异常
            initProgress((int) (100.0 * time1 / (time1 + time2 + time3)), (int) (100.0 * time2 / (time1 + time2 + time3)), (int) (100.0 * time3 / (time1 + time2 + time3)));


            tv_time1.setText(StringFormatUtil.formatTimeToString4(act, time1));
            tv_time2.setText(StringFormatUtil.formatTimeToString4(act, time2));
            tv_time3.setText(StringFormatUtil.formatTimeToString4(act, time3));
            // The same minutes in raw form with a "min" suffix, beside the formatted values above.
            heart_fat_burning_time.setText(time1 + "min");
            heart_cardio_time.setText(time2 + "min");
            heart_peak_exercise_time.setText(time3 + "min");
            LineDataSet dataSet1;

            dataSet1 = new LineDataSet(vals1, "haha");
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSet1.setLineWidth(1.8f);
            dataSet1.setColors(colorArray);
            dataSet1.setDrawFilled(false);//设置包含的范围区域填充颜色
            dataSet1.setDrawCircles(false);// 译注：小圆圈
            dataSet1.setDrawCubic(true);// 設置成曲線(原本是直線)
            dataSet1.setFillColorArray(Color.parseColor("#05FF726B"), Color.parseColor("#FF726B"));

            dataSets.add(dataSet1); // add the datasets

            // create a data object with the datasets
            LineData lineData = new LineData(xVals, dataSets);
            lineData.setDrawValues(false);

            // set data
            mChart.setData(lineData);
            // Rounds the peak up to the next multiple of 50, always adding a step even on an exact
            // multiple: 163 becomes 200, 100 becomes 150, 0 becomes 50.
            max = ((int) (max / 50f) + 1) * 50;
        } else {
            max = 150;
        }
        return max;
    }

    /**
     * 设置三个进度条的目标值并启动动画
     */
    private void initProgress(int progressValue_1, int progressValue_2, int progressValue_3) {
        // Targets are stored before animating because the Handler reads them on each message.
        progress_1 = progressValue_1;
        progress_2 = progressValue_2;
        progress_3 = progressValue_3;
        // Bars restart from 0 so that each rebuild replays the animation.
        progress1.setProgress(0);
        progress2.setProgress(0);
        progress3.setProgress(0);

        // A zero target starts no message chain and leaves its bar empty.
        if (progressValue_1 > 0)
            doAnimation(progress1, 1);
        if (progressValue_2 > 0)
            doAnimation(progress2, 2);
        if (progressValue_3 > 0)
            doAnimation(progress3, 3);

    }

    private void doAnimation(ProgressBar progressBar, int what) {
        // One step per call; the delayed message with the same what value brings control back
        // through the Handler for the next step.
        progressBar.setProgress(progressBar.getProgress() + 1);
        // The what value 1, 2 or 3 names the bar; at 30 ms per step a 33 percent target takes
        // about a second.
        mHandler.sendEmptyMessageDelayed(what, 30);
    }

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * constructs the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            // Each case continues its chain only while its bar is below its target, so the chain
            // stops at the first message that finds it reached; other what values are ignored.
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

}
