/*
 * Shows up to five alarms from the hosting NewAlarmActivity's shared alarms list as rows of time
 * text, day text and an on/off checkbox. onCreateView inflates the layout, reads the two text
 * colours, and wires views and listeners; then every onResume runs initData, which fills one row
 * per alarm in list order through initAlarmUI and setTextCheck. Toggling a checkbox writes the new
 * state straight into the matching alarm object in the activity's list and recolours that row.
 * Tapping a row hands its zero-based index to the activity's goStep2, and the back button finishes
 * the activity.
 */
package com.welsara.base.framework.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.LocaleUtil;
import com.welsara.base.framework.ui.Activities.NewAlarmActivity;
import com.welsara.base.framework.ui.widget.BaseTextView;

import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.List;

public class AlarmFragment1 extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Inflated layout root; every view lookup in initView and setListener goes through it, so it
     * must be set before either runs.
     */
    private View rootView;
    private BaseTextView tv_time1, tv_time2, tv_time3, tv_time4, tv_time5;
    private BaseTextView tv_day1, tv_day2, tv_day3, tv_day4, tv_day5;
    private CheckBox checkbox_clockSw1, checkbox_clockSw2, checkbox_clockSw3, checkbox_clockSw4, checkbox_clockSw5;
    private RelativeLayout alarm3Layout1, alarm4Layout1, alarm5Layout1, alarm2Layout1, alarm1Layout1;
    /**
     * Row numbers used both as setTextCheck's row argument and as the list sizes matched by the
     * switch in initData, so a size of 3 fills rows one to three.
     */
    private static final int CheckRowOne = 1;
    private static final int CheckRowTwo = 2;
    private static final int CheckRowThree = 3;
    private static final int CheckRowFour = 4;
    private static final int CheckRowFive = 5;
    /**
     * Host activity cached once in onCreateView; it owns the alarms list and the goStep2 and
     * finish calls used by the click handlers.
     */
    private NewAlarmActivity act;
    /**
     * Enabled rows use open_color and disabled rows close_color, for both the time and the day
     * text.
     */
    private int open_color, close_color;
    /**
     * Weekday labels indexed by position in an alarm's cycle string; loaded in initView, which
     * must run before initAlarmUI uses it.
     */
    private String[] array_week;

    public AlarmFragment1() {
        // Required empty public constructor
    }

    /**
     * Inflating with a null root means the layout's own root layout_ attributes are not applied
     * against a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_alarm_1, null);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        act = (NewAlarmActivity) getActivity();
        close_color = act.getResources().getColor(R.color.alarm_time);
        open_color = act.getResources().getColor(R.color.alarm_item_textf1);
        // initView must run first because it looks up the views and loads array_week; the rows
        // themselves are filled later, in onResume.
        initView();
        setListener();
        return rootView;
    }

    /**
     * initData runs on every resume, not only the first, so changes made to the alarm objects
     * while another screen was showing appear when this fragment comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Looks up the views for all five rows, hides the unused rows, and registers this fragment as
     * the checkbox and row-click listener. Rows 1 and 2 stay visible whatever the list size.
     */
    private void initView() {
        tv_time1 = (BaseTextView) rootView.findViewById(R.id.tv_time1);
        tv_time2 = (BaseTextView) rootView.findViewById(R.id.tv_time2);
        tv_time3 = (BaseTextView) rootView.findViewById(R.id.tv_time3);
        tv_time4 = (BaseTextView) rootView.findViewById(R.id.tv_time4);
        tv_time5 = (BaseTextView) rootView.findViewById(R.id.tv_time5);

        tv_day1 = (BaseTextView) rootView.findViewById(R.id.tv_day1);
        tv_day2 = (BaseTextView) rootView.findViewById(R.id.tv_day2);
        tv_day3 = (BaseTextView) rootView.findViewById(R.id.tv_day3);
        tv_day4 = (BaseTextView) rootView.findViewById(R.id.tv_day4);
        tv_day5 = (BaseTextView) rootView.findViewById(R.id.tv_day5);

        checkbox_clockSw1 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw1);
        checkbox_clockSw2 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw2);
        checkbox_clockSw3 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw3);
        checkbox_clockSw4 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw4);
        checkbox_clockSw5 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw5);

        alarm3Layout1 = (RelativeLayout) rootView.findViewById(R.id.alarm3Layout1);
        alarm4Layout1 = (RelativeLayout) rootView.findViewById(R.id.alarm4Layout1);
        alarm5Layout1 = (RelativeLayout) rootView.findViewById(R.id.alarm5Layout1);
        alarm2Layout1 = (RelativeLayout) rootView.findViewById(R.id.alarm2Layout1);
        alarm1Layout1 = (RelativeLayout) rootView.findViewById(R.id.alarm1Layout1);

        // Each of rows 3 to 5 is hidden when the list holds fewer alarms than its row number.
        // INVISIBLE keeps their space in the layout, and invisible
        // rows get no clicks. Visibility is set only here, so it is not updated on resume.
        if (((NewAlarmActivity) getActivity()).alarms.size() < 3) {
            alarm3Layout1.setVisibility(View.INVISIBLE);
        }
        if (((NewAlarmActivity) getActivity()).alarms.size() < 4) {
            alarm4Layout1.setVisibility(View.INVISIBLE);
        }
        if (((NewAlarmActivity) getActivity()).alarms.size() < 5) {
            alarm5Layout1.setVisibility(View.INVISIBLE);
        }

        // The listeners are in place before initData calls setChecked, so those programmatic
        // checks also reach onCheckedChanged when they change a box's state.
        checkbox_clockSw1.setOnCheckedChangeListener(this);
        checkbox_clockSw2.setOnCheckedChangeListener(this);
        checkbox_clockSw3.setOnCheckedChangeListener(this);
        checkbox_clockSw4.setOnCheckedChangeListener(this);
        checkbox_clockSw5.setOnCheckedChangeListener(this);
        // Each character position of a cycle string selects the entry at the same index here.
        array_week = getResources().getStringArray(R.array.array_week);
        alarm1Layout1.setOnClickListener(this);
        alarm2Layout1.setOnClickListener(this);
        alarm3Layout1.setOnClickListener(this);
        alarm4Layout1.setOnClickListener(this);
        alarm5Layout1.setOnClickListener(this);
    }

    /**
     * Maps the checkbox id to a list index (row 1 is index 0), sets that alarm's enable flag to
     * the new state b, and recolours the row. The change lives only in the shared alarm object;
     * nothing here saves it.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.checkbox_clockSw1:
                ((NewAlarmActivity) getActivity()).alarms.get(0).setEnable(b);
                tv_time1.setTextColor(b ? open_color : close_color);
                tv_day1.setTextColor(b ? open_color : close_color);
                break;
            case R.id.checkbox_clockSw2:
                ((NewAlarmActivity) getActivity()).alarms.get(1).setEnable(b);
                tv_time2.setTextColor(b ? open_color : close_color);
                tv_day2.setTextColor(b ? open_color : close_color);
                break;
            case R.id.checkbox_clockSw3:
                // Rows 3 to 5 check the list size before indexing, so a toggle on a row with no
                // alarm behind it does nothing.
                if (((NewAlarmActivity) getActivity()).alarms.size() >= 3) {
                    ((NewAlarmActivity) getActivity()).alarms.get(2).setEnable(b);
                    tv_time3.setTextColor(b ? open_color : close_color);
                    tv_day3.setTextColor(b ? open_color : close_color);
                }
                break;
            case R.id.checkbox_clockSw4:
                if (((NewAlarmActivity) getActivity()).alarms.size() >= 4) {
                    ((NewAlarmActivity) getActivity()).alarms.get(3).setEnable(b);
                    tv_time4.setTextColor(b ? open_color : close_color);
                    tv_day4.setTextColor(b ? open_color : close_color);
                }
                break;
            case R.id.checkbox_clockSw5:
                if (((NewAlarmActivity) getActivity()).alarms.size() >= 5) {
                    ((NewAlarmActivity) getActivity()).alarms.get(4).setEnable(b);
                    tv_time5.setTextColor(b ? open_color : close_color);
                    tv_day5.setTextColor(b ? open_color : close_color);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Fills each row that has an alarm with its time, days, checkbox state and colours, always
     * from index 0 upward. Each case repeats the row-one block and adds one more row, so case four
     * fills rows one to four.
     */
    private void initData() {
        List<IxdeviaAlarm> alarms = ((NewAlarmActivity) getActivity()).alarms;
        // A null or empty list leaves every row as inflated.
        if (null == alarms || alarms.size() <= 0) return;
        IxdeviaLog.e("AlarmFragment1 init alarms.size= " + alarms.size());
        for (IxdeviaAlarm alarm : alarms) {
            IxdeviaLog.e("alarm.time= " + alarm.getAlarmTime() + ",alarm.cycle=" + alarm.getCycleTime());
        }
        // A list of more than five alarms matches no case and hits default, so no row is filled at
        // all.
        switch (alarms.size()) {
            case CheckRowOne:
                IxdeviaAlarm alarm1 = alarms.get(0);
                initAlarmUI(alarm1, tv_time1, tv_day1);
                // setChecked fires onCheckedChanged only when the box's state changes; it then
                // writes the same enable value back and recolours, and the following setTextCheck
                // sets the same colours again.
                if (alarm1.getEnable()) {
                    checkbox_clockSw1.setChecked(true);
                    setTextCheck(CheckRowOne, true);
                } else {
                    checkbox_clockSw1.setChecked(false);
                    setTextCheck(CheckRowOne, false);
                }
                break;
            case CheckRowTwo:
                alarm1 = alarms.get(0);
                IxdeviaLog.e("alarm1 enable = " + alarm1.getEnable() + ",cycleTime = " + alarm1.getCycleTime() + ",alarm_time = " + alarm1.getAlarmTime());
                this.initAlarmUI(alarm1, tv_time1, tv_day1);
                if (alarm1.getEnable()) {
                    checkbox_clockSw1.setChecked(true);
                    setTextCheck(CheckRowOne, true);
                } else {
                    checkbox_clockSw1.setChecked(false);
                    setTextCheck(CheckRowOne, false);
                }

                IxdeviaAlarm alarm2 = alarms.get(1);
                IxdeviaLog.e("alarm2 enable = " + alarm2.getEnable() + ",cycleTime = " + alarm2.getCycleTime() + ",alarm_time = " + alarm2.getAlarmTime());
                this.initAlarmUI(alarm2, tv_time2, tv_day2);
                if (alarm2.getEnable()) {
                    checkbox_clockSw2.setChecked(true);
                    setTextCheck(CheckRowTwo, true);
                } else {
                    checkbox_clockSw2.setChecked(false);
                    setTextCheck(CheckRowTwo, false);
                }
                break;
            case CheckRowThree:

                alarm1 = alarms.get(0);
                IxdeviaLog.e("alarm1 enable = " + alarm1.getEnable() + ",cycleTime = " + alarm1.getCycleTime() + ",alarm_time = " + alarm1.getAlarmTime());
                this.initAlarmUI(alarm1, tv_time1, tv_day1);
                if (alarm1.getEnable()) {
                    checkbox_clockSw1.setChecked(true);
                    setTextCheck(CheckRowOne, true);
                } else {
                    checkbox_clockSw1.setChecked(false);
                    setTextCheck(CheckRowOne, false);
                }

                alarm2 = alarms.get(1);
                IxdeviaLog.e("alarm2 enable = " + alarm2.getEnable() + ",cycleTime = " + alarm2.getCycleTime() + ",alarm_time = " + alarm2.getAlarmTime());
                this.initAlarmUI(alarm2, tv_time2, tv_day2);
                if (alarm2.getEnable()) {
                    checkbox_clockSw2.setChecked(true);
                    setTextCheck(CheckRowTwo, true);
                } else {
                    checkbox_clockSw2.setChecked(false);
                    setTextCheck(CheckRowTwo, false);
                }

                IxdeviaAlarm alarm3 = alarms.get(2);
                IxdeviaLog.e("alarm3 enable = " + alarm3.getEnable() + ",cycleTime = " + alarm3.getCycleTime() + ",alarm_time = " + alarm3.getAlarmTime());
                this.initAlarmUI(alarm3, tv_time3, tv_day3);
                if (alarm3.getEnable()) {
                    checkbox_clockSw3.setChecked(true);
                    setTextCheck(CheckRowThree, true);
                } else {
                    checkbox_clockSw3.setChecked(false);
                    setTextCheck(CheckRowThree, false);
                }
                break;
            case CheckRowFour:
                alarm1 = alarms.get(0);
                IxdeviaLog.e("alarm1 enable = " + alarm1.getEnable() + ",cycleTime = " + alarm1.getCycleTime() + ",alarm_time = " + alarm1.getAlarmTime());
                this.initAlarmUI(alarm1, tv_time1, tv_day1);
                if (alarm1.getEnable()) {
                    checkbox_clockSw1.setChecked(true);
                    setTextCheck(CheckRowOne, true);
                } else {
                    checkbox_clockSw1.setChecked(false);
                    setTextCheck(CheckRowOne, false);
                }

                alarm2 = alarms.get(1);
                IxdeviaLog.e("alarm2 enable = " + alarm2.getEnable() + ",cycleTime = " + alarm2.getCycleTime() + ",alarm_time = " + alarm2.getAlarmTime());
                this.initAlarmUI(alarm2, tv_time2, tv_day2);
                if (alarm2.getEnable()) {
                    checkbox_clockSw2.setChecked(true);
                    setTextCheck(CheckRowTwo, true);
                } else {
                    checkbox_clockSw2.setChecked(false);
                    setTextCheck(CheckRowTwo, false);
                }

                alarm3 = alarms.get(2);
                IxdeviaLog.e("alarm3 enable = " + alarm3.getEnable() + ",cycleTime = " + alarm3.getCycleTime() + ",alarm_time = " + alarm3.getAlarmTime());
                this.initAlarmUI(alarm3, tv_time3, tv_day3);
                if (alarm3.getEnable()) {
                    checkbox_clockSw3.setChecked(true);
                    setTextCheck(CheckRowThree, true);
                } else {
                    checkbox_clockSw3.setChecked(false);
                    setTextCheck(CheckRowThree, false);
                }

                IxdeviaAlarm alarm4 = alarms.get(3);
                IxdeviaLog.e("alarm4 enable = " + alarm4.getEnable() + ",cycleTime = " + alarm4.getCycleTime() + ",alarm_time = " + alarm4.getAlarmTime());
                this.initAlarmUI(alarm4, tv_time4, tv_day4);

                if (alarm4.getEnable()) {
                    checkbox_clockSw4.setChecked(true);
                    setTextCheck(CheckRowFour, true);
                } else {
                    checkbox_clockSw4.setChecked(false);
                    setTextCheck(CheckRowFour, false);
                }
                break;
            case CheckRowFive:
                alarm1 = alarms.get(0);
                IxdeviaLog.e("alarm1 enable = " + alarm1.getEnable() + ",cycleTime = " + alarm1.getCycleTime() + ",alarm_time = " + alarm1.getAlarmTime());
                this.initAlarmUI(alarm1, tv_time1, tv_day1);
                if (alarm1.getEnable()) {
                    checkbox_clockSw1.setChecked(true);
                    setTextCheck(CheckRowOne, true);
                } else {
                    checkbox_clockSw1.setChecked(false);
                    setTextCheck(CheckRowOne, false);
                }

                alarm2 = alarms.get(1);
                IxdeviaLog.e("alarm2 enable = " + alarm2.getEnable() + ",cycleTime = " + alarm2.getCycleTime() + ",alarm_time = " + alarm2.getAlarmTime());
                this.initAlarmUI(alarm2, tv_time2, tv_day2);
                if (alarm2.getEnable()) {
                    checkbox_clockSw2.setChecked(true);
                    setTextCheck(CheckRowTwo, true);
                } else {
                    checkbox_clockSw2.setChecked(false);
                    setTextCheck(CheckRowTwo, false);
                }

                alarm3 = alarms.get(2);
                IxdeviaLog.e("alarm3 enable = " + alarm3.getEnable() + ",cycleTime = " + alarm3.getCycleTime() + ",alarm_time = " + alarm3.getAlarmTime());
                this.initAlarmUI(alarm3, tv_time3, tv_day3);
                if (alarm3.getEnable()) {
                    checkbox_clockSw3.setChecked(true);
                    setTextCheck(CheckRowThree, true);
                } else {
                    checkbox_clockSw3.setChecked(false);
                    setTextCheck(CheckRowThree, false);
                }

                alarm4 = alarms.get(3);
                IxdeviaLog.e("alarm4 enable = " + alarm4.getEnable() + ",cycleTime = " + alarm4.getCycleTime() + ",alarm_time = " + alarm4.getAlarmTime());
                this.initAlarmUI(alarm4, tv_time4, tv_day4);

                if (alarm4.getEnable()) {
                    checkbox_clockSw4.setChecked(true);
                    setTextCheck(CheckRowFour, true);
                } else {
                    checkbox_clockSw4.setChecked(false);
                    setTextCheck(CheckRowFour, false);
                }
                IxdeviaAlarm alarm5 = alarms.get(4);
                IxdeviaLog.e("alarm5 enable = " + alarm5.getEnable() + ",cycleTime = " + alarm5.getCycleTime() + ",alarm_time = " + alarm5.getAlarmTime());
                this.initAlarmUI(alarm5, tv_time5, tv_day5);
                if (alarm5.getEnable()) {
                    checkbox_clockSw5.setChecked(true);
                    setTextCheck(CheckRowFive, true);
                } else {
                    checkbox_clockSw5.setChecked(false);
                    setTextCheck(CheckRowFive, false);
                }
                break;

            default:
                break;

        }
    }

    /**
     * Sets the time and day text colour of one row from its check state; a row number outside 1 to
     * 5 does nothing.
     */
    private void setTextCheck(int row, boolean check) {
        switch (row) {
            case CheckRowOne:
                tv_time1.setTextColor(check ? open_color : close_color);
                tv_day1.setTextColor(check ? open_color : close_color);
                break;
            case CheckRowTwo:
                tv_time2.setTextColor(check ? open_color : close_color);
                tv_day2.setTextColor(check ? open_color : close_color);
                break;
            case CheckRowThree:
                tv_time3.setTextColor(check ? open_color : close_color);
                tv_day3.setTextColor(check ? open_color : close_color);
                break;
            case CheckRowFour:
                tv_time4.setTextColor(check ? open_color : close_color);
                tv_day4.setTextColor(check ? open_color : close_color);
                break;
            case CheckRowFive:
                tv_time5.setTextColor(check ? open_color : close_color);
                tv_day5.setTextColor(check ? open_color : close_color);
                break;
            default:
                break;
        }
    }


    /**
     * Formats one alarm into two text views: the time into tv1 and the repeat days into tv2. The
     * time string must hold at least four characters with the hour as two digits first and the
     * minute as the next two, for example "0730".
     */
    private void initAlarmUI(IxdeviaAlarm mIxdeviaAlarm, TextView tv1, TextView tv2) {
        // For "1905" this gives hour "19" and minute "05".
        String alarmHour = mIxdeviaAlarm.getAlarmTime().substring(0, 2);
        String alarmMinute = mIxdeviaAlarm.getAlarmTime().substring(2, 4);
        // When isTWhours returns false the hour is rewritten with an am or pm prefix; otherwise
        // the two-digit hour is shown unchanged, as in "19:05".
        if (!LocaleUtil.isTWhours(getActivity())) {
            // Integer.valueOf throws NumberFormatException if the first two characters are not
            // digits.
            int intHour = Integer.valueOf(alarmHour);
            // Hours 12 to 23 get "pm", with 13 to 23 reduced by 12: "1905" becomes "pm 07:05" and
            // "1230" stays at 12 as "pm 12:30". Hours 0 to 11 get "am", so "0015" shows as "am
            // 00:15".
            if (intHour > 11) {
                if (intHour > 12) {
                    intHour = intHour - 12;
                }
                if (intHour < 10) {
                    alarmHour = "pm 0" + intHour;
                } else {
                    alarmHour = "pm " + intHour;
                }
            } else {
                if (intHour < 10) {
                    alarmHour = "am 0" + intHour;
                } else {
                    alarmHour = "am " + intHour;
                }
            }
        }

        // The minute part is never changed, so the 12-hour and 24-hour forms differ only in the
        // hour text.
        tv1.setText(alarmHour + ":" + alarmMinute);
        char[] weeks = mIxdeviaAlarm.getCycleTime().toCharArray();
        StringBuilder sb = new StringBuilder();
        // Two cycle patterns get a single label in larger 16dip text: "0111110" uses the
        // alarm_work string and "1111111" the alarm_daily string. The appended dot is removed
        // again below, so the label shows without it.
        if (mIxdeviaAlarm.getCycleTime().equals("0111110")) {
            sb.append(getString(R.string.alarm_work));
            sb.append(".");
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else if (mIxdeviaAlarm.getCycleTime().equals("1111111")) {
            sb.append(getString(R.string.alarm_daily));
            sb.append(".");
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            // Any other pattern lists the label of every position holding '1', each followed by a
            // dot, in smaller 12dip text. For "1000001" this builds array_week[0] + "." +
            // array_week[6] + ".". array_week needs at least as many entries as the cycle string
            // has characters.
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i] == '1') {
                    sb.append(array_week[i] + ".");
                }
            }
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        // Drops the trailing dot so dots appear only between day labels. A cycle with no '1'
        // leaves the builder empty, so nothing is removed and the day text becomes empty.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        tv2.setText(sb.toString());
    }

    /**
     * Only the back button is wired here; the row and checkbox listeners are registered in
     * initView.
     */
    private void setListener() {
        // 返回按钮
        rootView.findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
    }

    /**
     * Passes the tapped row's zero-based list index to the activity's goStep2; clicks from any
     * other view id are ignored.
     */
    @Override
    public void onClick(View v) {
        // A row hidden in initView gets no clicks, so only rows with an alarm behind them reach
        // these cases.
        switch (v.getId()) {
            case R.id.alarm1Layout1:
                act.goStep2(0);
                break;

            case R.id.alarm2Layout1:
                act.goStep2(1);
                break;

            case R.id.alarm3Layout1:
                act.goStep2(2);
                break;

            case R.id.alarm4Layout1:
                act.goStep2(3);
                break;

            case R.id.alarm5Layout1:
                act.goStep2(4);
                break;
        }
    }


}
