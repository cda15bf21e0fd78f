/*
 * Lets the user enter a blood-pressure reading by hand and saves it for the logged-in user.
 * onCreate builds the fixed choice lists for the wheel pickers before any dialog can open. The
 * date dialog writes the chosen time as text into tv_date. The pressure dialog stores its values
 * in nSbp and nDbp and mirrors them in tv_value. saveBlood parses tv_date back and takes nSbp and
 * nDbp to build the stored record, and nothing is written until Done is tapped.
 */
package com.welsara.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 手动输入血压数据界面
 * tv_date,显示日期，时间
 * rl_measure_date,点击提供 时间日期选择空间
 * rl_measure_value,点击提供 血压值选择空间
 */
public class BloodInputDataActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_done, tv_date, tv_value;
    private ImageButton ib_back;
    private RelativeLayout rl_measure_date, rl_measure_value;
    /**
     * Choice lists for the wheel pickers, filled once by initList. Month, day, hour and minute
     * items are zero-padded so that indexOf finds values formatted the same way.
     */
    private List<String> YEAR_LIST;
    private List<String> MONTH_LIST;
    private List<String> DAY_LIST;
    private String[] mouth_array = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    /**
     * Always 31 entries, whatever month is chosen on the month wheel.
     */
    private String[] days_array = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    private List<String> HOUR_LIST;
    private List<String> MIN_LIST;
    private List<String> SBP_LIST;
    private List<String> DBP_LIST;
    /**
     * The currently chosen pressures, defaulting to 120/60; both lie inside SBP_LIST and DBP_LIST,
     * so the pressure wheels can preselect them.
     */
    private int nSbp = 120, nDbp = 60;
    private UserInfo loginUserInfo;
    private BloodDataOperator mBloodDataOperator;
    /**
     * Activity reference used as the Context inside dialog and click listeners.
     */
    private BloodInputDataActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mBloodDataOperator = new BloodDataOperator(this);
        loginUserInfo = IxdeviaUserUtil.loginUser;
        setContentView(R.layout.activity_blood_user_input);
        // initList must come before any dialog opens, and initView fills tv_value and tv_date,
        // which saveBlood later reads.
        initList();
        initData();
        initView();
        setListener();

    }

    private void initList() {
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
        int year = Integer.parseInt(formatYear.format(new Date(System.currentTimeMillis())));
        YEAR_LIST = new ArrayList<String>();
        // Ninety-nine years ending at the current one: for a current year Y the list runs from
        // Y-98 up to Y, oldest first, so the current year is the last item.
        for (int i = 98; i >= 0; i--) {
            YEAR_LIST.add((year - i) + "");
        }
        MONTH_LIST = Arrays.asList(mouth_array);
        DAY_LIST = Arrays.asList(days_array);
        HOUR_LIST = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) HOUR_LIST.add("0" + i);
            else HOUR_LIST.add(i + "");
        }
        MIN_LIST = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) MIN_LIST.add("0" + i);
            else MIN_LIST.add(i + "");
        }
        SBP_LIST = new ArrayList<String>();
        // 51 systolic choices, 90 to 140 inclusive.
        for (int i = 90; i <= 140; i++) {
            SBP_LIST.add(i + "");
        }
        DBP_LIST = new ArrayList<String>();
        // 51 diastolic choices, 50 to 100 inclusive.
        for (int i = 50; i <= 100; i++) {
            DBP_LIST.add(i + "");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {

    }

    private void initView() {
        tv_done = (TextView) findViewById(R.id.done);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_value = (TextView) findViewById(R.id.tv_value);
        rl_measure_date = (RelativeLayout) findViewById(R.id.rl_measure_date);
        rl_measure_value = (RelativeLayout) findViewById(R.id.rl_measure_value);
        // The screen starts with the default pressures and the current time, and saveBlood uses
        // these if neither dialog is ever confirmed.
        tv_value.setText(nSbp + "/" + nDbp);
        Calendar now = Calendar.getInstance();
        tv_date.setText(SystemContant.timeFormat17.format(now.getTime()));
    }

    private void setListener() {
        tv_done.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        rl_measure_date.setOnClickListener(this);
        rl_measure_value.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the four views registered in setListener, dispatching on view id.
        switch (v.getId()) {
            case R.id.done:
                saveBlood();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_measure_date:
                showTimeSettingDlg();
                break;
            case R.id.rl_measure_value:
                showBloodPressureDlg();
                break;
        }
    }

    private void saveBlood() {
        String account = loginUserInfo.getUserAccount();
        Date saveDate = new Date();
        // The stored time is taken from the displayed text, so its precision is whatever
        // timeFormat17 keeps. If parsing fails, the current time set just above is used instead.
        try {
            saveDate = SystemContant.timeFormat17.parse(tv_date.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A manual reading is stored as a single instant, with the same Date as start and end.
        DataTime mDataTime = new DataTime(saveDate, saveDate);
        // This constructor takes diastolic before systolic.
        DataBlood mDataBlood = new DataBlood(account, mDataTime, 0xCB, nDbp, nSbp, false);
        boolean result = mBloodDataOperator.insertBlood(mDataBlood);
        // The values are written to default preferences only after a successful insert, as strings
        // under input_sbp and input_dbp; each commit writes synchronously.
        if (result) {
            ToastUtil.shortShow(mContext, getString(R.string.date_is_store));
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            prefs.edit().putString("input_sbp", nSbp + "").commit();
            prefs.edit().putString("input_dbp", nDbp + "").commit();
        } else {
            ToastUtil.shortShow(mContext, getString(R.string.date_save_fail));
        }
    }

    private void showTimeSettingDlg() {
        final AlertDialog ad = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        // Touches outside do not close it; the OK button is what applies a time.
        ad.setCanceledOnTouchOutside(false);
        if (ad.isShowing()) return;
        // The dialog is shown before its window content is replaced, so the custom layout set next
        // takes the place of the AlertDialog's own content. The window size is then set in dp
        // converted to pixels.
        ad.show();
        View layout = LayoutInflater.from(this).inflate(R.layout.blood_time_wheel_view, null);
        ad.getWindow().setContentView(layout);
        ad.getWindow().setLayout(DensityUtil.dip2px(mContext, 360), DensityUtil.dip2px(mContext, 400));

        final MyWheelView wvY = (MyWheelView) layout.findViewById(R.id.wheel_view_wv1);
        final MyWheelView wvM = (MyWheelView) layout.findViewById(R.id.wheel_view_wv2);
        final MyWheelView wvD = (MyWheelView) layout.findViewById(R.id.wheel_view_wv3);
        final MyWheelView wvH = (MyWheelView) layout.findViewById(R.id.wheel_view_wv4);
        final MyWheelView wvMin = (MyWheelView) layout.findViewById(R.id.wheel_view_wv5);

        // All five wheels start at the current time, not at the time already shown in tv_date, and
        // each gets the same offset of 2.
        Calendar now = Calendar.getInstance();
        wvY.setOffset(2);
        wvY.setItems(YEAR_LIST);
        wvY.setSeletion(YEAR_LIST.indexOf(now.get(Calendar.YEAR) + ""));
        // The selection listeners only log; the wheels are read only when OK is tapped.
        wvY.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                IxdeviaLog.e("year selectedIndex = " + selectedIndex + "," + "item = " + item);
            }
        });
        wvM.setOffset(2);
        wvM.setItems(MONTH_LIST);
        // Calendar months count from 0, so one is added before padding to match MONTH_LIST: March
        // gives index 2, then month 3, then item 03.
        int month = now.get(Calendar.MONTH) + 1;
        String strMonth = month + "";
        if (month < 10) strMonth = "0" + month;
        wvM.setSeletion(MONTH_LIST.indexOf(strMonth));
        wvM.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                IxdeviaLog.e("month selectedIndex = " + selectedIndex + "," + "item = " + item);
            }
        });
        wvD.setOffset(2);
        wvD.setItems(DAY_LIST);
        int day = now.get(Calendar.DAY_OF_MONTH);
        String strDay = day + "";
        if (day < 10) strDay = "0" + day;
        wvD.setSeletion(DAY_LIST.indexOf(strDay));
        wvD.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                IxdeviaLog.e("day selectedIndex = " + selectedIndex + "," + "item = " + item);
            }
        });
        wvH.setOffset(2);
        wvH.setItems(HOUR_LIST);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        String strHour = hour + "";
        if (hour < 10) strHour = "0" + hour;
        wvH.setSeletion(HOUR_LIST.indexOf(strHour));
        wvH.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                IxdeviaLog.e("hour selectedIndex = " + selectedIndex + "," + "item = " + item);
            }
        });
        wvMin.setOffset(2);
        wvMin.setItems(MIN_LIST);
        int minute = now.get(Calendar.MINUTE);
        String strMinute = minute + "";
        if (minute < 10) strMinute = "0" + minute;
        wvMin.setSeletion(MIN_LIST.indexOf(strMinute));
        wvMin.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                IxdeviaLog.e("min selectedIndex = " + selectedIndex + "," + "item = " + item);
            }
        });
        Button ok = (Button) layout.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String year = wvY.getSeletedItem();
                String month = wvM.getSeletedItem();
                String day = wvD.getSeletedItem();
                String hour = wvH.getSeletedItem();
                String min = wvMin.getSeletedItem();
                // Starts from the current time, so seconds and milliseconds keep their current
                // values.
                Date date = new Date();
                // The day is set to 1 before the year and month change, so the current day cannot
                // push the date into another month meanwhile, as it would on the 31st when picking
                // month 02.
                date.setDate(1);
                // java.util.Date counts years from 1900 and months from 0, hence the offsets.
                date.setYear(Integer.parseInt(year) - 1900);
                date.setMonth(Integer.parseInt(month) - 1);
                date.setDate(Integer.parseInt(day));
                date.setHours(Integer.parseInt(hour));
                date.setMinutes(Integer.parseInt(min));
                IxdeviaLog.e("date = " + date);
                // This text is the only carrier of the chosen time; saveBlood parses it back.
                tv_date.setText(SystemContant.timeFormat17.format(date));
                ad.dismiss();
            }
        });
    }

    private void showBloodPressureDlg() {
        // Same create, show and replace-content order as the time dialog, with a narrower window.
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(false);
        if (ad.isShowing()) return;
        ad.show();
        View layout = LayoutInflater.from(this).inflate(R.layout.blood_pressure_wheel_view, null);
        ad.getWindow().setContentView(layout);
        ad.getWindow().setLayout(DensityUtil.dip2px(mContext, 310), DensityUtil.dip2px(mContext, 400));

        final MyWheelView wvSbp = (MyWheelView) layout.findViewById(R.id.wheel_view_wv1);
        final MyWheelView wvDbp = (MyWheelView) layout.findViewById(R.id.wheel_view_wv2);

        wvSbp.setOffset(2);
        wvSbp.setItems(SBP_LIST);
        // Preselects the last confirmed values, so reopening the dialog shows the previous choice.
        wvSbp.setSeletion(SBP_LIST.indexOf(nSbp + ""));
        wvSbp.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                IxdeviaLog.e("year selectedIndex = " + selectedIndex + "," + "item = " + item);
            }
        });
        wvDbp.setOffset(2);
        wvDbp.setItems(DBP_LIST);
        wvDbp.setSeletion(DBP_LIST.indexOf(nDbp + ""));
        wvDbp.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                IxdeviaLog.e("month selectedIndex = " + selectedIndex + "," + "item = " + item);
            }
        });
        Button ok = (Button) layout.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sbp = wvSbp.getSeletedItem();
                String dbp = wvDbp.getSeletedItem();
                // The values are committed to the fields only on OK. tv_value mirrors them, but
                // saveBlood reads the fields, not the text.
                nSbp = Integer.parseInt(sbp);
                nDbp = Integer.parseInt(dbp);
                IxdeviaLog.e("blood pressure = " + nSbp + "/" + nDbp);
                tv_value.setText(nSbp + "/" + nDbp);
                ad.dismiss();
            }
        });
    }


}
