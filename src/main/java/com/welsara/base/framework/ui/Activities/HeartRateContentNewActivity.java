/*
 * Shows one day of the logged-in user's heart-rate readings. It shows averages for readings under
 * 100 and at or above 100, arrows comparing those averages with the day before, a tip chosen
 * against the user's reminder setting, a line chart, and the time spent in three heart-rate zones.
 * onCreate finds the views, then initData loads today's and yesterday's readings and, for a
 * non-empty account, calls initChart, which calls setChartDatas. setChartDatas fills the chart and
 * the zone texts, then passes zone percentages to initProgress, which stores them in progress_1 to
 * progress_3 and starts the bars stepping through mHandler.
 */
package com.welsara.base.framework.ui.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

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
import com.welsara.base.framework.ui.widget.BaseTextView;
import com.welsara.base.framework.ui.widget.MyMarkerView_heart;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HeartRateContentNewActivity extends BaseActivity {

    private static final String TAG="heart_content";
    private LineChart mChart;
    private BaseTextView tv_summary;//活动总时长
    private BaseTextView tv_time;//同步时间
    private BaseTextView resting_heart_rate;//静息心率


    private ProgressBar progress1;//燃脂
    private ProgressBar progress2;//心肺
    private ProgressBar progress3;//极限

    private BaseTextView tv_time1;//三个时间
    private BaseTextView tv_time2;
    private BaseTextView tv_time3;

    private BaseTextView chart_start_time;//时间轴
    private BaseTextView chart_end_time;


    private BaseTextView heart_naromal_value;//安静时心率
    private BaseTextView heart_sport_value;//运动时心率

    private ImageView heart_naromal_arrow;//上下的箭头
    private ImageView heart_sport_arrow;
    private BaseTextView heart_tip;

    /**
     * Target percentages for the three bars, set in initProgress; the handler keeps stepping a bar
     * only while it is below its target.
     */
    private int   progress_1;
    private int   progress_2;
    private int   progress_3;

    /**
     * Today's readings as loaded in initData; setChartDatas and the resting-value text read this
     * list afterwards.
     */
    private List<DataHeartRate> mDataHeartRateList;

    private BaseTextView heart_fat_burning_time;
    private BaseTextView heart_cardio_time;
    private BaseTextView heart_peak_exercise_time;


    /**
     * 百分比动画效果显示
     *
     */
    private Handler mHandler = new Handler(){
        // Message what 1, 2 or 3 picks the bar. Each message moves its bar one step only if it is
        // still below its target, and doAnimation then posts the next message, so the chain stops
        // once the target is reached. Example: a target of 40 takes 40 steps, about 1.2 s at 30 ms
        // each.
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
                    break;
                default:
                    break;
            }
        }
    };


    /**
     *动画效果
     */
    private void doAnimation(ProgressBar p ,int i) {
        // Raises the bar by one and posts the same what 30 ms later; the handler decides whether
        // to go on.
        p.setProgress(p.getProgress() + 1);
        mHandler.sendEmptyMessageDelayed(i, 30);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_new);

        // initView must run before initData, which writes into the views it finds.
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Drops pending animation steps so no bar is updated after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }




    private void initData() {

        UserInfo userInfo = IxdeviaUserUtil.loginUser;
        // When the account is null or empty nothing is loaded, no text is set and the chart is
        // never set up.
        if(userInfo.getUserAccount()!=null&&!userInfo.getUserAccount().isEmpty()){
            HeartRateDataOperator heartRateDataOperator=new HeartRateDataOperator(this);
            // 201 and false are passed as they stand for both today and yesterday, so the two
            // lists are fetched the same way and differ only in the date.
            mDataHeartRateList =heartRateDataOperator.getHeartRate(userInfo.getUserAccount(),new Date(), 201,
                    false);
            //获取前一天的数据
            Calendar cl = Calendar.getInstance();
            cl.setTime(new Date());
            //把前一天的日期赋值给calendar（数字变小）
            cl.add( Calendar.DAY_OF_YEAR,-1 );
            List<DataHeartRate> YesterdayList =heartRateDataOperator.getHeartRate(userInfo.getUserAccount(),cl.getTime(),201,
                    false);
            // An average stays 0 when a day has no readings on that side of the split, and the
            // arrow checks below treat 0 as no value.
            int todayNormalAvgHeart=0; //这一天安静时的平均心率
            int YesterdayNormalAvgHeart=0;
            int totalNormalTodayValue=0; //今天安静时的总数
            int totalNormalYesterValue=0;

            int todaySportAvgHeart=0;   //这一天在运动时的平均心率
            int YesterdaySportAvgHeart=0;
            int totalSportTodayValue=0;
            int totalSportYesterValue=0;
            if(mDataHeartRateList!=null&&mDataHeartRateList.size()>0){
                int normalNum=0;
                int sportNum=0;

                for (int i=0;i<mDataHeartRateList.size();i++) {

                        // Readings below 100 count as resting and all others as sport. Example:
                        // 70, 80 and 120 give a resting average of 75 and a sport average of 120;
                        // integer division drops any fraction.
                        if(mDataHeartRateList.get(i).getHeartRateValue() < 100){
                            totalNormalTodayValue+=mDataHeartRateList.get(i).getHeartRateValue();
                            normalNum++;
                        }else {
                            totalSportTodayValue+=mDataHeartRateList.get(i).getHeartRateValue();
                            sportNum++;
                        }
                }
                // The counts guard the divisions; with no readings on a side, its text view keeps
                // whatever the layout had.
                if(normalNum>0){
                    todayNormalAvgHeart=totalNormalTodayValue/normalNum;
                    heart_naromal_value.setText(todayNormalAvgHeart+"");
                }

                if(sportNum>0){
                    todaySportAvgHeart=totalSportTodayValue/sportNum;
                    Log.i("todaySportAvgHeart","todaySportAvgHeart: "+todaySportAvgHeart);
                    heart_sport_value.setText(todaySportAvgHeart + "");
                }
                UserDataOperator userDataOperator=new UserDataOperator(this);
                UserInfo loginUser=userDataOperator.getLoginUser();
                SettingDataOperator mSettingDO =new SettingDataOperator(this);
                // The user's reminder heart-rate setting is the threshold for the first tip.
                int normal= mSettingDO.getUserSettings(loginUser.getUserAccount()).getReminder_heartrate();
                Log.i("heartrateactivity","normal: "+normal);
                // The first matching case wins: a resting average at or above the threshold,
                // otherwise a sport average below 110 (which includes 0 when today had no sport
                // readings), from 110 to 130, or above 130. Example: threshold 100, resting 72 and
                // sport 118 pick the third tip.
                if (todayNormalAvgHeart>=normal){
                    heart_tip.setText(getString(R.string.heartdatatypeone));
                }else if (todaySportAvgHeart<110){
                    heart_tip.setText(getString(R.string.heartdatatypetwo));
                }else if (110<=todaySportAvgHeart&&todaySportAvgHeart<=130){
                    heart_tip.setText(getString(R.string.heartdatatypethr));
                }else if (todaySportAvgHeart>130){
                    heart_tip.setText(getString(R.string.heartdatatypefo));
                }else {
                    heart_tip.setText(getString(R.string.heartdatatypesix));
                }

            }
        //--------对前一天的计算-----------------
            if (YesterdayList!=null&&YesterdayList.size()>0){
                int normalNum=0;
                int sportNum=0;
                for (int i=0;i<YesterdayList.size();i++) {

                    if(YesterdayList.get(i).getHeartRateValue() < 100){
                        totalNormalYesterValue+=YesterdayList.get(i).getHeartRateValue();
                        normalNum++;
                    }else {
                        totalSportYesterValue+=YesterdayList.get(i).getHeartRateValue();
                        sportNum++;
                    }
                }





                if(normalNum>0){
                    YesterdayNormalAvgHeart=totalNormalYesterValue/normalNum;

                }

                if(sportNum>0){
                    YesterdaySportAvgHeart=totalSportYesterValue/sportNum;
                    Log.i("todaySportAvgHeart","yesterdaySportAvgHeart: "+YesterdaySportAvgHeart);

                }
            }


            //初始化箭头图标
            if (todayNormalAvgHeart>0&&YesterdayNormalAvgHeart>0){
                if (todayNormalAvgHeart>YesterdayNormalAvgHeart){
                    heart_naromal_arrow.setImageResource(R.drawable.icon_red_arrow);
                }else {
                    heart_naromal_arrow.setImageResource(R.drawable.icon_green_arrow);
                }

            }else {
                heart_naromal_arrow.setVisibility(View.INVISIBLE);
            }

            if (todaySportAvgHeart>0&&YesterdaySportAvgHeart>0){
                if (todaySportAvgHeart>YesterdaySportAvgHeart){
                    heart_sport_arrow.setImageResource(R.drawable.icon_red_arrow);
                }else {
                    heart_sport_arrow.setImageResource(R.drawable.icon_green_arrow);
                }
            }else {
                heart_sport_arrow.setVisibility(View.INVISIBLE);
            }

            if(mDataHeartRateList!=null&&mDataHeartRateList.size()>0){
                // The resting figure is the value of the first reading in today's list, not an
                // average.
                resting_heart_rate.setText(""+mDataHeartRateList.get(0).getHeartRateValue());
            }else  {
                resting_heart_rate.setText("--");
            }
            tv_time.setText(StringFormatUtil.getSyncTime(this));
            // initChart is reached only with a non-empty account, after today's list has been
            // loaded.
            initChart();

        }

    }

    /**
     * 初始化view
     */
    private void initView() {
        mChart=(LineChart)findViewById(R.id.chart1);
        progress1=(ProgressBar)findViewById(R.id.heart_fat_progress);
        progress2=(ProgressBar)findViewById(R.id.heart_cardio_progress);
        progress3=(ProgressBar)findViewById(R.id.heart_peak_progress);
        resting_heart_rate=(BaseTextView)findViewById(R.id.resting_heart_rate);
        tv_summary=(BaseTextView)findViewById(R.id.tv_summary);

        tv_time=(BaseTextView)findViewById(R.id.tv_time_length);
        tv_time1=(BaseTextView)findViewById(R.id.tv_time1);
        tv_time2=(BaseTextView)findViewById(R.id.tv_time2);
        tv_time3=(BaseTextView)findViewById(R.id.tv_time3);
        chart_end_time=(BaseTextView)findViewById(R.id.chart_end_time);
        chart_start_time=(BaseTextView)findViewById(R.id.chart_start_time);
        heart_naromal_value=(BaseTextView)findViewById(R.id.heart_naromal_value);
        heart_sport_value=(BaseTextView)findViewById(R.id.heart_sport_value);
        heart_tip=(BaseTextView)findViewById(R.id.heart_tip);
        heart_naromal_arrow=(ImageView)findViewById(R.id.heart_naromal_arrow);
        heart_sport_arrow=(ImageView)findViewById(R.id.heart_sport_arrow);
        heart_fat_burning_time=(BaseTextView)findViewById(R.id.heart_fat_burning_time);
        heart_cardio_time=(BaseTextView)findViewById(R.id.heart_cardio_time);
        heart_peak_exercise_time=(BaseTextView)findViewById(R.id.heart_peak_exercise_time);

    }



    /**
     * 初始化折线图配置
     */
    private void initChart() {
        mChart.setDescription("");// 表描述
        mChart.setNoDataText(getString(R.string.heart_no_chart_data));
        mChart.setDragEnabled(false); // 启用或禁用图表上的触摸和拖动
        mChart.setScaleEnabled(false);// 启用或禁用两个轴上的缩放
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);// 启用或禁用绘制图表背景（颜色填充矩形）。
        XAxis x = mChart.getXAxis();//获取x轴
        x.setEnabled(true);//设置是否显示这个x轴（是否显示极值处的值和刻度）
        x.setDrawLabels(false);// 在图表印刷（x轴文字是否显示）
        x.setAvoidFirstLastClipping(true);// 使第一个和最后一个标记条目不会被图表边缘裁剪掉。
        x.setAxisLineColor(Color.parseColor("#D9D9D9"));//设置轴的行颜色（轴线，就是x轴画的横线）。
        x.setDrawGridLines(false);// 启用或禁用（在x轴)中画网格线（线是在图表里面的竖线）
        x.setDrawAxisLine(true);// 启用或禁用绘制沿轴（横线）。
        x.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴图例的位置 top还是bottom


        //右边的y轴设置
        YAxis yr = mChart.getAxisRight();
        yr.setEnabled(false);

        // y轴设置
        YAxis y = mChart.getAxisLeft(); // 获取左边y轴线
        y.setGridColor(Color.parseColor("#D9D9D9"));// 设置y轴线中每个坐标的 坐标点连线的颜色，
        y.setLabelCount(4, true);// 坐标轴上共有几个坐标，true表示均匀分布
        y.setTextColor(getResources().getColor(R.color.white));// y轴刻度颜色
        y.setDrawAxisLine(false);//启用或禁用绘制y轴线轴
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//在图外展示y轴标签值
        // setChartDatas must run here because it sets the chart data that the marker view below
        // reads. It returns the rounded maximum, which is at least 50, so the axis top is 150 for
        // any return under 150 and the return plus 6 otherwise. A peak reading of 160 returns 200
        // and the axis ends at 206.
        float max=setChartDatas();
        Log.i("initChartheartmax","max = "+max);
        y.setAxisMinValue(0);// 设置起点坐标,y轴端点最小值

        if(max<150f){

            y.setAxisMaxValue(150f); //y轴端点最大值
        }else {
            y.setAxisMaxValue(max+6);
        }
        y.setDrawTopYLabelEntry(true);

        //设置手势点击显示view
          MyMarkerView_heart mv = new MyMarkerView_heart(this, R.layout.heart_rate_marker_view, mChart.getData().getDataSets().get(0).getEntryCount());
        // 设置显示的view为一个自定义view
        mChart.setMarkerView(mv);

        mChart.getLegend().setEnabled(false);//右下多余的标签 off
        // animate calls invalidate()...
        mChart.animateY(2000);// 立即执行的动画,y轴
    }

    /**
     * 为折线图设置数据
     */
    private float setChartDatas() {

        float max = 0;
        // The time labels show the start time of the first reading and of the last plotted one. At
        // most 96 readings are plotted, so with more than 96 the end label uses index 95.
        if (mDataHeartRateList.size() > 0) {
            chart_start_time
                    .setText(SystemContant.timeFormat0.format(mDataHeartRateList
                            .get(0).getTime().getStartTime()));
            if (mDataHeartRateList.size() > 96) {
                chart_end_time
                        .setText(SystemContant.timeFormat0.format(mDataHeartRateList
                                .get(95).getTime().getStartTime()));
            } else {
                chart_end_time
                        .setText(SystemContant.timeFormat0.format(mDataHeartRateList
                                .get(mDataHeartRateList.size() - 1).getTime()
                                .getStartTime()));
            }

        } else {//没有数据的时候的默认值
            chart_start_time.setText("00:00");
            chart_end_time.setText("23:59");

        }
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> vals1 = new ArrayList<Entry>();// 折线1
        int colorArray[];

        if (mDataHeartRateList.size() > 96) {  //一天最多15分钟来算  所以0-96
            // Only the first 96 readings are plotted and checked for the maximum; the x labels are
            // just the indices, which the axis is set not to draw.
            for (int i = 0; i < 96; i++) {
                xVals.add("" + i);

            }
            for (int i = 0; i < 96; i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > max) {
                    max = mDataHeartRateList.get(i).getHeartRateValue();


                }

                // Each entry takes the reading's value, its list index as x, and the DataHeartRate
                // itself as the entry's data object.
                vals1.add(new Entry(mDataHeartRateList.get(i)
                        .getHeartRateValue(), i, mDataHeartRateList.get(i)));

            }
            // One color per point, all the same resource color, handed to the data set below.
            colorArray = new int[96];
            for (int i = 0; i < 96; i++) {
                colorArray[i] = ContextCompat.getColor(this, R.color.heart_rate_content_activity_xaxis_line);
            }
        } else {
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                xVals.add("" + i);

            }
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                if (mDataHeartRateList.get(i).getHeartRateValue() > max) {
                    max = (float) mDataHeartRateList.get(i).getHeartRateValue();
                }
                vals1.add(new Entry(mDataHeartRateList.get(i)
                        .getHeartRateValue(), i, mDataHeartRateList.get(i)));

            }
            colorArray = new int[mDataHeartRateList.size()];
            for (int i = 0; i < mDataHeartRateList.size(); i++) {
                colorArray[i] = ContextCompat.getColor(this, R.color.heart_rate_content_activity_xaxis_line);
            }

        }

        int time1=0;
        int time2=0;
        int time3=0;
        // Zones count every reading in the list, including any beyond the 96 plotted, and each
        // reading adds 15 minutes. Above 110 and below 153 is fat burning, 153 to 184 is cardio,
        // 185 and up is peak, and 110 or less counts nowhere. Example: 120, 160 and 190 give 15
        // minutes in each zone.
        for (DataHeartRate item:mDataHeartRateList){
            if (item.getHeartRateValue()>=185){
               time3=time3+15;

            }else if (item.getHeartRateValue()>=153&&item.getHeartRateValue()<185){
               time2=time2+15;

            }else if (item.getHeartRateValue()>110&&item.getHeartRateValue()<153){
               time1=time1+15;


            }
        }
        tv_summary.setText(StringFormatUtil.formatTimeToString1(this, time1+time2+time3));
        // Each share is a truncated percentage of the zoned minutes, so the three can sum to less
        // than 100; with 15, 15 and 15 each is 33. When no reading falls in a zone the division is
        // 0.0 by 0, which gives NaN in double arithmetic and 0 after the int cast, so no bar
        // animates.
        initProgress((int) (100.0*time1/(time1+time2+time3)),
                (int) (100.0*time2/(time1+time2+time3)),
                (int) (100.0*time3/(time1+time2+time3)));
        tv_time1.setText(StringFormatUtil.formatTimeToString4(this, time1));
        tv_time2.setText(StringFormatUtil.formatTimeToString4(this, time2));
        tv_time3.setText(StringFormatUtil.formatTimeToString4(this, time3));
        heart_fat_burning_time.setText(time1+"min");
        heart_cardio_time.setText(time2+"min");
        heart_peak_exercise_time.setText(time3+"min");


        LineDataSet dataSet1 = new LineDataSet(vals1, "haha");

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSet1.setLineWidth(1.8f);// 设置线宽
        dataSet1.setColors(colorArray);
        dataSet1.setDrawCubic(true);
        dataSet1.setDrawFilled(false);// 设置图表的背景是否进行填充（代表图表背景的显示）
        dataSet1.setDrawCircles(false);//曲线上没有圆点
        dataSet1.setDrawCubic(true);
        dataSets.add(dataSet1); // add the dataset
        LineData lineData = new LineData(xVals, dataSets);
        lineData.setDrawValues(false);
        mChart.setData(lineData);
        // Rounds the maximum up to the next multiple of 50, always strictly above it: 0 gives 50,
        // 123 gives 150 and 150 gives 200.
        return ((int)(max/50f)+1)*50f;
    }

    /**
     * 初始化图 运动时间占比
     *
     * @param p1
     * @param p2
     * @param p3
     */
    private void initProgress(int p1, int p2, int p3) {
        // The targets are stored before any bar starts, since the handler compares each bar
        // against them.
        progress_1=p1;
        progress_2=p2;
        progress_3=p3;

        // A bar whose share is 0 is never started and keeps its current progress.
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



    private void setListener() {

        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
