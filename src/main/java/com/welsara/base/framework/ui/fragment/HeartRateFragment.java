/*
 * Shows the latest stored heart rate for the logged-in user and runs an on-demand measurement over
 * Bluetooth. When measure is tapped and the device is connected, checkBle hides the readings,
 * starts a looping waveform chart and a progress wheel, and asks the device to measure. Both loops
 * are driven by delayed handler messages. update later receives the result, marks the measurement
 * finished and redraws the readings from the database. The static measureComplete flag is shared
 * by every instance; it sets the wheel's pace and feeds getMeasureState.
 */
package com.welsara.base.framework.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.IxdeviaTimeUtil;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.ui.Activities.HeartRateContentActivity;
import com.welsara.base.framework.ui.Activities.HeartRateContentNewActivity;
import com.welsara.base.framework.ui.Activities.HeartRateSettingActivity;
import com.welsara.base.framework.ui.MainActivity;
import com.welsara.base.framework.ui.widget.SuperProgressWheel;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeartRateFragment extends MainBaseFragment {


    public static final int SHOW_LAST_DATA = 1000;//显示现有数据
    /**
     * Value that update treats as a failed measurement; any other value counts as success.
     */
    public static final int MEASURE_FAIL = -1;// 测量失败

    private SuperProgressWheel sleep_progress;
    private ImageView iv_heart_setting;

    private TextView tv_sync_time;
    private TextView tv_heartRate;
    private TextView tv_heartRate_bpm;
    private TextView tv_heartRate_tip;

    private TextView tv_measure;
    private LineChart mChart;

    private SettingDataOperator mSettingDataOperator;
    /**
     * Set at the end of initView; showContent does nothing until it is true, so calls made before
     * the views are looked up are ignored.
     */
    private boolean bInit = false;

    private BtCommandExecutor mBtCommandExecutor;

    private HeartRateDataOperator mHeartRateDataOperator;
    private boolean isSuccess;
    /**
     * Centre of the normal heart-rate band used by showContent; onResume replaces it with the
     * stored reminder setting.
     */
    private int remindHeartRate = 75;
    /**
     * Set when the wheel reaches 100 or reports completion; once true, both handler loops stop
     * rescheduling themselves.
     */
    private boolean progressComplete = false;//进度条是否结束
    private static boolean measureComplete = true;//测量结果是否返回

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_top_heartrate, null);
        initView();
        initChart();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops pending chart and progress messages so the self-repeating loops stop touching
        // views after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    /**
     * Returns true while a measurement is still waiting for its result. measureComplete is static,
     * so every instance shares it. It starts out true, so this returns false until a measurement
     * starts.
     */
    public static boolean getMeasureState() {
        return !measureComplete;
    }


    private void initChart() {


        // The chart is only decoration: touch, zoom, grid, axes and legend are all turned off so
        // only the line shows.
        mChart.setDescription("");
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        XAxis x = mChart.getXAxis();
        x.setEnabled(false);
        x.setDrawGridLines(false);
        x.setDrawAxisLine(false);
        YAxis y = mChart.getAxisLeft();
        y.setEnabled(false);
        YAxis yr = mChart.getAxisRight();
        yr.setEnabled(false);


        // set data
        setData();
        mChart.getLegend().setEnabled(false);


    }


    /**
     * Result callback for a measurement. The value itself is not displayed: -1 leads to the
     * failure text with "?", while any other value such as 72 rereads the newest record from the
     * database.
     */
    @Override
    public void update(Context context, int data) {
        if (isAdded()) {
            switch (data) {
                case MEASURE_FAIL://fail
                    isSuccess = false;
                    break;
                default:
                    isSuccess = true;
                    break;
            }

            // Marking the result as returned lets the handler run the wheel past 80 up to 100 at
            // the faster 40 ms step.
            measureComplete = true;
            refresh(isSuccess);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {

            // act must be set before setListener, because the click handlers and
            // gotoHeartRatesetting use it.
            act = (MainActivity) getActivity();
            setListener();
            showContent(true);


            if (iv_heart_setting != null) {
                UserInfo mUerinfo = IxdeviaUserUtil.loginUser;
                if (mUerinfo != null) {

                    if (mHeartRateDataOperator == null) {
                        mHeartRateDataOperator = new HeartRateDataOperator(act);
                    }
                    if (mSettingDataOperator != null) {
                        UserSettings mUserSettings = null;
                        mUserSettings = mSettingDataOperator.getUserSettings(mUerinfo.getUserAccount());
                        if (mUserSettings != null) {
                            remindHeartRate = mUserSettings.getReminder_heartrate();
                            // A stored 0 becomes 75, a stored 50 is raised to 55, and a stored 80
                            // is kept.
                            if (remindHeartRate == 0) {
                                remindHeartRate = 75;
                            }

                            if (remindHeartRate < 55) {
                                remindHeartRate = 55;
                            }
                        }
                    }

                    BindDevice mBind = mUerinfo.getBindDevice();
                    // The settings icon is shown only for a bound device that passes
                    // Producter.hasHeartRateLenovo or is named HW01; gotoHeartRateContent uses the
                    // same test to choose its screen.
                    if (mBind != null
                            && (Producter.hasHeartRateLenovo(mBind.getDeviceName())
                            || mBind.getDeviceName().equals("HW01"))) {
                        iv_heart_setting.setVisibility(View.VISIBLE);
                    } else
                        iv_heart_setting.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Builds a fixed 44-point waveform: zeros at x 0–16, an 18-point spike shape at x 17–34
     * (index_0 ends at 35), then zeros from 35 to 43. bModel scales every amplitude and is 1 here.
     */
    private void setData() {

        ArrayList<String> xVals = new ArrayList<>();

        int n = 0;
        for (; n < 44; n++) {
            xVals.add(n + "");
        }
        int index_0 = 0;

        ArrayList<Entry> vals1 = new ArrayList<>();

        int bModel = 1;
        for (int i = 0; i < 17; i++) {
            vals1.add(new Entry(0 * bModel, index_0++));
        }

        vals1.add(new Entry(-3 * bModel, index_0++));
        vals1.add(new Entry(0 * bModel, index_0++));
        vals1.add(new Entry(3 * bModel, index_0++));
        vals1.add(new Entry(6 * bModel, index_0++));
        vals1.add(new Entry(9 * bModel, index_0++));
        vals1.add(new Entry(7 * bModel, index_0++));
        vals1.add(new Entry(5 * bModel, index_0++));
        vals1.add(new Entry(3 * bModel, index_0++));
        vals1.add(new Entry(1 * bModel, index_0++));
        vals1.add(new Entry(3 * bModel, index_0++));
        vals1.add(new Entry(0 * bModel, index_0++));
        vals1.add(new Entry(-3 * bModel, index_0++));
        vals1.add(new Entry(-6 * bModel, index_0++));
        vals1.add(new Entry(-2 * bModel, index_0++));
        vals1.add(new Entry(2 * bModel, index_0++));
        vals1.add(new Entry(6 * bModel, index_0++));
        vals1.add(new Entry(4 * bModel, index_0++));
        vals1.add(new Entry(2 * bModel, index_0++));


        for (int i = index_0; i < 44; i++) {
            vals1.add(new Entry(0 * bModel, i));
        }


        LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");
        // Cubic smoothing with no circles or value labels draws a plain curved trace.
        set1.setDrawCubic(true);
        set1.setDrawCircles(false);
        set1.setLineWidth(1.8f);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setColor(Color.parseColor("#DF9800"));
        set1.setFillColor(Color.WHITE);

        set1.setDrawHorizontalHighlightIndicator(false);
        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false);
        mChart.setData(data);
    }


    private void initView() {
        sleep_progress = (SuperProgressWheel) rootView.findViewById(R.id.spw);
        iv_heart_setting = (ImageView) rootView.findViewById(R.id.iv_heart_Setting);
        mChart = (LineChart) rootView.findViewById(R.id.chart1);
        tv_sync_time = (TextView) rootView.findViewById(R.id.tv_sync_time);
        tv_heartRate = (TextView) rootView.findViewById(R.id.sleep_time);
        tv_heartRate_bpm = (TextView) rootView.findViewById(R.id.sleep_time_bpm);
        tv_heartRate_tip = (TextView) rootView.findViewById(R.id.tv_deep_sleep);
        tv_measure = (TextView) rootView.findViewById(R.id.measure);

        // Created once per view; measure recreates the executor if it is null, and onResume
        // recreates the heart-rate operator if it is null.
        mBtCommandExecutor = new BtCommandExecutor(getActivity());
        mHeartRateDataOperator = new HeartRateDataOperator(getActivity());

        mSettingDataOperator = new SettingDataOperator(getActivity());
        bInit = true;
    }

    private void setListener() {

        sleep_progress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while the activity reports a data sync, so neither the detail
                // screen nor a measurement starts mid-sync.
                if (!act.isSynData())
                    gotoHeartRateContent();
            }
        });

        tv_measure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!act.isSynData())
                    checkBle();
            }
        });


        iv_heart_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoHeartRatesetting();
            }
        });


        // The wheel's own completion callback also ends the handler loops.
        sleep_progress.setOnProgressListener(new SuperProgressWheel.onProgressListener() {
            @Override
            public void onCompleted(View view) {
                progressComplete = true;
            }
        });
    }

    private void gotoHeartRatesetting() {
        startActivity(new Intent(act, HeartRateSettingActivity.class));
    }

    private void gotoHeartRateContent() {
        BindDevice mBindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
        if (mBindDevice != null
                && (Producter.hasHeartRateLenovo(mBindDevice.getDeviceName())
                || mBindDevice.getDeviceName().equals("HW01"))) {
            Intent intent = new Intent(getActivity(), HeartRateContentNewActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), HeartRateContentActivity.class);
            startActivity(intent);
        }
    }


    private void refresh(boolean isSuccess) {

        showContent(isSuccess);
    }


    /**
     * Hides the chart and shows the text views. On success it asks the operator for the user's
     * heart-rate records for the current date and displays the first one returned. On failure it
     * shows the current time, "?" and a failure tip.
     */
    public void showContent(boolean measure_result) {
        if (bInit && isAdded()) {


            if (mChart != null) {
                mChart.setVisibility(View.GONE);
            }

            tv_sync_time.setVisibility(View.VISIBLE);
            tv_heartRate.setVisibility(View.VISIBLE);
            tv_heartRate_bpm.setVisibility(View.VISIBLE);
            tv_measure.setVisibility(View.VISIBLE);
            tv_heartRate_tip.setVisibility(View.VISIBLE);


            if (measure_result) {
                List<DataHeartRate> mDataHeartRateList = new ArrayList<>();
                if (mHeartRateDataOperator != null) {
                    UserInfo mUerinfo = IxdeviaUserUtil.loginUser;
                    if (mUerinfo != null)
                        mDataHeartRateList = mHeartRateDataOperator.getHeartRate(mUerinfo.getUserAccount(), new Date(), true, 1);
                }
                // An empty result leaves the previous text in place.
                if (mDataHeartRateList.size() > 0) {
                    DataHeartRate mRate = mDataHeartRateList.get(0);
                    if (mRate != null) {
                        Date mDate = mRate.getTime().getStartTime();
                        int rateValue = mRate.getHeartRateValue();
                        if (tv_sync_time != null && mDate != null) {
                            // IxdeviaTimeUtil.isTWhours chooses between the timeFormat0 and
                            // timeFormat0s formats.
                            if (IxdeviaTimeUtil.isTWhours(getActivity()))
                                tv_sync_time.setText(SystemContant.timeFormat0.format(mDate) + " " + getResources().getString(R.string.sync));
                            else
                                tv_sync_time.setText(SystemContant.timeFormat0s.format(mDate) + " " + getResources().getString(R.string.sync));
                        }
                        if (tv_heartRate != null)
                            tv_heartRate.setText(String.valueOf(mRate.getHeartRateValue()));


                        if (tv_heartRate_tip != null) {
                            // The normal band is remindHeartRate ±15. With 75 the bounds are 60
                            // and 90: a reading of 59 shows slow, 60 to 90 shows normal, and 91
                            // shows fast.
                            int normalRate = 15;
                            int mLess = remindHeartRate - normalRate;
                            int mMore = remindHeartRate + normalRate;
                            IxdeviaLog.e("remindHeartRate = " + remindHeartRate);
                            if (rateValue < mLess)
                                tv_heartRate_tip.setText(R.string.slow);
                            else if (rateValue >= mLess && rateValue <= mMore)
                                tv_heartRate_tip.setText(R.string.normal);
                            else
                                tv_heartRate_tip.setText(R.string.fast);


                            // A nonzero blood-oxygen value replaces the band text with the SpO2
                            // percentage.
                            if (mRate.getBlood_oxygen() != 0)
                                tv_heartRate_tip.setText("SpO2:" + mRate.getBlood_oxygen() + "%");
                        }
                    }
                }


            } else {
                // Skipped entirely if any of these views is missing.
                if (tv_sync_time != null && tv_heartRate != null
                        && tv_heartRate_tip != null) {
                    if (IxdeviaTimeUtil.isTWhours(getActivity()))
                        tv_sync_time.setText(SystemContant.timeFormat0.format(new Date()));
                    else
                        tv_sync_time.setText(SystemContant.timeFormat0s.format(new Date()));
                    tv_heartRate.setText("?");
                    tv_heartRate_tip.setText(R.string.heart_faile_tip);
                }
            }
        }
    }

    private void measure() {
        // Cleared before the command is sent, so getMeasureState reports true and the wheel holds
        // near 80 until update arrives.
        measureComplete = false;
        if (mBtCommandExecutor == null)
            mBtCommandExecutor = new BtCommandExecutor(getActivity());
        mBtCommandExecutor.startCheckHeartRate();
    }

    /**
     * Also clears measureComplete so that the wheel loop sees a pending result even before measure
     * runs.
     */
    private void doAnimation() {
        progressComplete = false;
        measureComplete = false;
        //清除数据显示，开启进度条，下方曲折图开始动画
        tv_sync_time.setVisibility(View.GONE);
        tv_heartRate.setVisibility(View.GONE);
        tv_heartRate_bpm.setVisibility(View.GONE);
        tv_measure.setVisibility(View.GONE);
        tv_heartRate_tip.setVisibility(View.GONE);
        mChart.setVisibility(View.VISIBLE);


        // Starts two independent loops: message 0 replays the chart every 2000 ms, and message 1
        // steps the wheel.
        doChartAnimation();
        doProgressAnimation();
    }

    private void doChartAnimation() {
        // Replays the waveform left to right over 2000 ms; message 0 after the same delay repeats
        // it until progressComplete is set.
        mChart.animateX(2000);
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    private void doProgressAnimation() {
        // Each call adds 1 and reaches 100 only if allowed. The next step comes after 100 ms while
        // waiting and after 40 ms once the result is in. Going from 0 to 80 takes about 8 s, and
        // from 80 to 100 about 0.8 s.
        sleep_progress.setProgress(sleep_progress.getProgress() + 1);
        if (sleep_progress.getProgress() == 100) {
            progressComplete = true;
        }
        if (!measureComplete) {
            handler.sendEmptyMessageDelayed(1, 100);
        } else {
            handler.sendEmptyMessageDelayed(1, 40);
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Overriding dispatchMessage handles every message here directly; what 0 is the chart
            // loop and what 1 is the wheel loop.
            switch (msg.what) {
                case 0:
                    if (!progressComplete) {
                        mChart.animateX(2000);
                        doChartAnimation();
                    }
                    break;
                case 1:
                    if (!progressComplete) {
                        if (!measureComplete) {
                            // While waiting, the wheel is held near 80. At 79 the else branch sets
                            // 80 and the step makes it 81. Every later tick resets it to 80 and
                            // steps it back to 81.
                            if (sleep_progress.getProgress() + 1 < 80) {
                                doProgressAnimation();
                            } else {
                                sleep_progress.setProgress(80);
                                doProgressAnimation();
                            }
                        } else {
                            // After the result, the wheel steps up to 100. Reaching 100 sets
                            // progressComplete, so the next message stops the loop.
                            if (sleep_progress.getProgress() + 1 <= 100) {
                                doProgressAnimation();
                            }
                        }
                    }
                    break;
            }
        }
    };


    private void checkBle() {

        // 2 = connected
        if (BluetoothLoaderService.getConnectState() == 2) {
            // Resets the wheel so each measurement animates from 0. If not connected, only a toast
            // is shown.
            sleep_progress.setProgress(0);
            doAnimation();
            measure();
        } else
            ToastUtil.shortShow(act, getString(R.string.device_offline));

    }

}
