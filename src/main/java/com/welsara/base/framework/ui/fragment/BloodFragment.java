/*
 * Shows the latest blood-pressure reading, compares it with the previous one, and runs a
 * measurement sequence against the connected band. A tap on the measure text may first show a tip
 * dialog. checkBle then either toasts that the device is offline, or resets the wheel, starts the
 * animations and sends the measure command with the user's padded input values. Two handler-driven
 * loops, a chart sweep and a wheel step, run while progressComplete is false. update() reports the
 * result: it sets measureComplete, which speeds the wheel to 100, and redraws the reading through
 * showContent.
 */
package com.welsara.base.framework.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.welsara.base.framework.ui.Activities.BloodContentActivity;
import com.welsara.base.framework.ui.Activities.BloodInputDataActivity;
import com.welsara.base.framework.ui.MainActivity;
import com.welsara.base.framework.ui.widget.SuperProgressWheel;

import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BloodFragment extends MainBaseFragment {
    private SuperProgressWheel sleep_progress;
    private LineChart mChart;
    private TextView tv_sync_time;  //最后一次同步时间
    private TextView tv_blood; //上次血压
    private TextView tv_blood_tip; //血压波动提示
    private TextView tv_measure; //量测
    private ImageView input;
    private BtCommandExecutor mBtCommandExecutor;
    /**
     * Set only by initView; showContent and refresh do nothing until the views have been looked
     * up, so calls made before onCreateView are ignored.
     */
    private boolean bInit = false;
    private BloodDataOperator mBloodDataOperator;
    private boolean isSuccess;
    public static final int MEASURE_SUCCESS = 1;
    public static final int MEASURE_FAIL = -1;

    /**
     * Zero-padded strings read from preferences in onResume and passed to the measure command;
     * they stay empty when the user has entered nothing.
     */
    private String strSbp = "";
    private String strDbp = "";

    /**
     * Shared by the click flow and the handler. progressComplete stops both animation loops, and
     * measureComplete switches the wheel from a slow crawl held near 80 to a fast run up to 100.
     */
    private boolean progressComplete = false;
    private boolean measureComplete = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_top_blood, null);
        initView();
        initChart();
        return rootView;
    }

    /**
     * Touch, axes, grid and legend are all turned off, so the chart only serves as a pulse trace
     * that animates during a measurement.
     */
    private void initChart() {
        mChart.setDescription("");
        mChart.setTouchEnabled(false); //禁用触屏
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);//禁用缩放
        mChart.setPinchZoom(false);//禁用放大/缩小
        mChart.setDrawGridBackground(false);//不绘制网格背景
        XAxis x = mChart.getXAxis(); //得到 图表的 x轴
        x.setEnabled(false);//禁用轴
        x.setDrawGridLines(false);// 不绘制网格线
        x.setDrawAxisLine(false); //不绘制轴线
        YAxis y = mChart.getAxisLeft();//得到左侧 y 轴
        y.setEnabled(false);//禁用左侧轴
        YAxis yr = mChart.getAxisRight();//得到右侧 y 轴
        yr.setEnabled(false); //禁用右侧轴
        setData(); //填充数据
        mChart.getLegend().setEnabled(false);
    }

    @Override
    public void update(Context context, int blood) {
        // Any value other than -1 counts as a successful measurement. measureComplete is set
        // before refresh, so the next wheel step uses the 40 ms rate.
        if (blood == -1) {
            isSuccess = false;
        } else {
            isSuccess = true;
        }
        measureComplete = true;
        refresh(isSuccess);
    }

    @Override
    public void onResume() {
        super.onResume();
        // act is refreshed on every resume because the click listeners and preference reads below
        // rely on it.
        act = (MainActivity) getActivity();
        setListener();
        // Reloads the stored readings each time the fragment is shown again, for example after
        // returning from the manual input screen.
        showContent(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
        strSbp = prefs.getString("input_sbp", "");
        strDbp = prefs.getString("input_dbp", "");
        strSbp = autoGenericCode(strSbp, 3); // 补零操作
        strDbp = autoGenericCode(strDbp, 3); // 补零操作
    }

    @Override
    public void onDestroyView() {
        // Drops pending 0 and 1 messages so neither animation loop keeps touching views after they
        // are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Left-pads a decimal string with zeros to num digits. "95" with 3 gives "095", "120" stays
     * "120", and "" is returned unchanged. Non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    private String autoGenericCode(String code, int num) {
        String result = "";
        if (!"".equals(code)) {// 若为空字符串，则不作操作。
            result = String.format("%0" + num + "d", Integer.parseInt(code));
        }
        return result;
    }

    /**
     * Builds a fixed 44-point line: x labels "0" to "43", zeros at indexes 0–16, an 18-point beat
     * shape at 17–34, and zeros again at 35–43, so every x label has exactly one entry.
     */
    private void setData() {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        int index = 0;
        for (index = 0; index < 44; index++) {
            xVals.add(index + "");
        }
        for (index = 0; index < 17; index++) {
            vals1.add(new Entry(0, index));
        }
        // Each call uses index++, so the shape continues from 17 and leaves index at 35 for the
        // trailing flat run.
        vals1.add(new Entry(-3, index++));
        vals1.add(new Entry(0, index++));
        vals1.add(new Entry(3, index++));
        vals1.add(new Entry(6, index++));
        vals1.add(new Entry(9, index++));
        vals1.add(new Entry(7, index++));
        vals1.add(new Entry(5, index++));
        vals1.add(new Entry(3, index++));
        vals1.add(new Entry(1, index++));
        vals1.add(new Entry(3, index++));
        vals1.add(new Entry(0, index++));
        vals1.add(new Entry(-3, index++));
        vals1.add(new Entry(-6, index++));
        vals1.add(new Entry(-2, index++));
        vals1.add(new Entry(2, index++));
        vals1.add(new Entry(6, index++));
        vals1.add(new Entry(4, index++));
        vals1.add(new Entry(2, index++));
        for (; index < 44; index++)
            vals1.add(new Entry(0, index));
        LineDataSet set1;
        set1 = new LineDataSet(vals1, "DataSet 1");
        set1.setDrawCubic(true);
        set1.setDrawCircles(false);
        set1.setLineWidth(1.8f);//设置线的宽度
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setColor(Color.parseColor("#DF9800"));
        set1.setFillColor(Color.WHITE); //填充颜色
        set1.setDrawHorizontalHighlightIndicator(false);
        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false);// 不显示数值
        mChart.setData(data); //数据填充
    }

    private void initView() {
        sleep_progress = (SuperProgressWheel) rootView.findViewById(R.id.spw);
        mChart = (LineChart) rootView.findViewById(R.id.chart1);
        tv_sync_time = (TextView) rootView.findViewById(R.id.tv_sync_time);
        tv_blood = (TextView) rootView.findViewById(R.id.sleep_time);
        tv_blood_tip = (TextView) rootView.findViewById(R.id.tv_deep_sleep);
        tv_measure = (TextView) rootView.findViewById(R.id.measure);
        input = (ImageView) rootView.findViewById(R.id.input);
        // Both helpers are built from the host activity here; measure() recreates the command
        // executor if it is null.
        mBtCommandExecutor = new BtCommandExecutor(getActivity());
        mBloodDataOperator = new BloodDataOperator(getActivity());
        bInit = true;
    }

    private void setListener() {
        sleep_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the activity reports a sync in progress, taps on the wheel and on the
                // measure text are ignored.
                if (!act.isSynData()) { // 数据正在同步，不处理用户点击动作
                    gotoBloodPressureContent();
                }
            }
        });
        tv_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!act.isSynData()) {
                    startMeasureBlood();
                }
            }
        });
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, BloodInputDataActivity.class);
                startActivity(intent);
            }
        });
        // The wheel's own completion callback also ends the loops, in addition to
        // doProgressAnimation reaching 100.
        sleep_progress.setOnProgressListener(new SuperProgressWheel.onProgressListener() {
            @Override
            public void onCompleted(View view) {
                progressComplete = true;
            }
        });
    }

    private void gotoBloodPressureContent() {
        Intent intent = new Intent(act, BloodContentActivity.class);
        startActivity(intent);
    }


    private void refresh(boolean result) {
        if (bInit) {
            showContent(result);
        }
    }

    /**
     * 填充数据
     */
    public void showContent(boolean measure_result) {
        // Hiding the chart and showing the text views ends the measuring look that doAnimation set
        // up.
        if (bInit) {
            if (mChart != null) {
                mChart.setVisibility(View.GONE);
            }
            tv_sync_time.setVisibility(View.VISIBLE);
            tv_blood.setVisibility(View.VISIBLE);
            tv_measure.setVisibility(View.VISIBLE);

            if (measure_result) {

                List<DataBlood> mDataBloodList = new ArrayList<DataBlood>();

                if (mBloodDataOperator != null) {
                    UserInfo mUerinfo = IxdeviaUserUtil.loginUser;
                    if (mUerinfo != null) {
                        // The result is sorted newest first by start time, so index 0 is the
                        // latest reading and index 1 the one before it.
                        mDataBloodList = mBloodDataOperator.getBlood(mUerinfo.getUserAccount(), new Date(), 202);
                        if (mDataBloodList != null) {
                            Collections.sort(mDataBloodList, new Comparator<DataBlood>() {
                                public int compare(DataBlood arg0, DataBlood arg1) {
                                    return arg1.getTime().getStartTime().compareTo(arg0.getTime().getStartTime());
                                }
                            });

                        }

                    }
                }
                // With no stored reading, the texts keep whatever they showed before.
                if (mDataBloodList.size() > 0) {
                    DataBlood mDataBlood = mDataBloodList.get(0);
                    Date startTime = mDataBlood.getTime().getStartTime();
                    int dbp = mDataBlood.getBlood_dbp_value();
                    int sbp = mDataBlood.getBlood_sbp_value();

                    if (IxdeviaTimeUtil.isTWhours(getActivity())) {
                        tv_sync_time.setText(SystemContant.timeFormat0.format(startTime) + " " + act.getResources().getString(R.string.sync));
                    } else {
                        tv_sync_time.setText(SystemContant.timeFormat0s.format(startTime) + " " + act.getResources().getString(R.string.sync));
                    }
                    tv_blood.setText(sbp + "/" + dbp);
                    // The tip only changes when a second reading exists; with one reading, its
                    // visibility is left as doAnimation or the layout set it.
                    if (mDataBloodList.size() > 1) {
                        tv_blood_tip.setVisibility(View.VISIBLE);
                        //判断和前一次血压对比
                        DataBlood mDataBlood0 = mDataBloodList.get(1);
                        // The trend needs both values to move the same way. Previous 130/85 and
                        // latest 120/80 gives "fall", and 110/75 then 120/80 gives "rises". A
                        // mixed case such as 130/78 then 120/80 gives "fluctuates", and so do
                        // equal values.
                        if (mDataBlood0.getBlood_sbp_value() > mDataBlood.getBlood_sbp_value() && mDataBlood0.getBlood_dbp_value() > mDataBlood.getBlood_dbp_value()) {
                            tv_blood_tip.setText(R.string.blood_fall);
                        } else if (mDataBlood0.getBlood_sbp_value() < mDataBlood.getBlood_sbp_value() && mDataBlood0.getBlood_dbp_value() < mDataBlood.getBlood_dbp_value()) {
                            tv_blood_tip.setText(R.string.blood_rises);
                        } else {
                            tv_blood_tip.setText(R.string.blood_fluctuates);
                        }
                    }
                }
            } else {
                // On failure the current time is shown in the 12- or 24-hour format the setting
                // picks.
                if (IxdeviaTimeUtil.isTWhours(getActivity()))
                    tv_sync_time.setText(SystemContant.timeFormat0.format(new Date()));
                else
                    tv_sync_time.setText(SystemContant.timeFormat0s.format(new Date()));
                tv_blood.setText("?");
                tv_blood_tip.setText(R.string.heart_faile_tip);
            }
        }
    }

    private void measure() {
        // The diastolic string goes first in the call and the systolic string second.
        measureComplete = false;
        if (mBtCommandExecutor == null) {
            mBtCommandExecutor = new BtCommandExecutor(getActivity());
        }
        mBtCommandExecutor.startCheckBlood(strDbp, strSbp);

    }

    /**
     * Both flags are reset before the loops start; otherwise a true progressComplete left from the
     * last run would make the handler stop at once.
     */
    private void doAnimation() {
        progressComplete = false;
        measureComplete = false;
        tv_sync_time.setVisibility(View.GONE);
        tv_blood.setVisibility(View.GONE);
        tv_measure.setVisibility(View.GONE);
        tv_blood_tip.setVisibility(View.GONE);
        mChart.setVisibility(View.VISIBLE);
        doChartAnimation();
        doProgressAnimation();
    }

    private void doChartAnimation() {
        mChart.animateX(2000);
        // Message 0 arrives when the 2-second sweep ends and restarts it until progressComplete is
        // set.
        handler.sendEmptyMessageDelayed(0, 2000); // 消息队列中的消息
    }

    private void doProgressAnimation() {
        // Each call advances the wheel by one and schedules the next step; reaching exactly 100
        // ends both loops.
        sleep_progress.setProgress(sleep_progress.getProgress() + 1);
        if (sleep_progress.getProgress() == 100) {
            progressComplete = true;
        }

        if (!measureComplete) {
            handler.sendEmptyMessageDelayed(1, 100); // 10 * 100 = 1S
        } else {
            handler.sendEmptyMessageDelayed(1, 40); // 10 * 40 = 0.4S
        }

    }

    private void checkBle() {
        // 查看手环是否已经连接
        if (BluetoothLoaderService.getConnectState() != 2) {
            ToastUtil.shortShow(act, getString(R.string.device_offline));
        } else {
            // The wheel restarts from 0 for each measurement, and the animation starts before the
            // command is sent.
            sleep_progress.setProgress(0);
            doAnimation();
            measure();
        }
    }

    private void startMeasureBlood() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
        // The tip dialog appears by default until the user picks the "no more" button.
        Boolean bShowBloodTip = prefs.getBoolean("showBloodTip", true);
        if (bShowBloodTip) {
            showMeasureTipDlg();
        } else {
            checkBle();
        }
    }

    private void showMeasureTipDlg() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(act).inflate(R.layout.layout_dialog_blood_tip, null);
        final AlertDialog dlgTip = new AlertDialog.Builder(act, R.style.BaseDialog).create();
        dlgTip.show();
        // The custom layout is set on the window after show(), so it replaces the default content
        // the dialog builds when it is first shown.
        dlgTip.getWindow().setContentView(layout);
        dlgTip.setCanceledOnTouchOutside(false);

        RelativeLayout btnOK = (RelativeLayout) layout.findViewById(R.id.dlg_enter);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgTip.dismiss();
                checkBle();
            }
        });

        RelativeLayout btnNomore = (RelativeLayout) layout.findViewById(R.id.dlg_nomore);
        btnNomore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
                // commit() writes the flag synchronously, so the next tap in startMeasureBlood
                // already skips the dialog.
                prefs.edit().putBoolean("showBloodTip", false).commit();
                dlgTip.dismiss();
                checkBle();
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; its two message codes drive
     * the chart loop (0) and the wheel loop (1).
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!progressComplete) {
                        // 动画 完成的回调
                        mChart.animateX(2000);
                        doChartAnimation();
                    }
                    break;
                case 1:
                    if (!progressComplete) {
                        if (!measureComplete) {
                            // While waiting for the result, the wheel climbs one step per 100 ms
                            // and then stalls. At 79 the next step gives 80; after that it is
                            // reset to 80 and stepped to 81 each time, so it holds at 81 until
                            // update arrives.
                            if (sleep_progress.getProgress() + 1 < 80) {
                                doProgressAnimation();
                            } else {
                                sleep_progress.setProgress(80);
                                doProgressAnimation();
                            }
                        } else {
                            // After the result, the wheel steps every 40 ms. From 81 it reaches
                            // 100 in 19 steps, where doProgressAnimation sets progressComplete and
                            // the next message does nothing.
                            if (sleep_progress.getProgress() + 1 <= 100) {
                                doProgressAnimation();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
