/*
 * Edits one alarm held in the hosting NewAlarmActivity's shared alarms list, picked by ALARM_ID.
 * onCreateView inflates the layout and binds the widgets, and each onResume loads that alarm into
 * the time picker and the repeat checkboxes. Save or confirm encodes the time as a four-digit HHMM
 * string and the repeat as a seven-character day mask, then writes both back into the same list
 * entry before returning through the activity. The custom, daily and workday modes are kept
 * mutually exclusive by onCheckedChanged, and the day boxes are clickable only in custom mode.
 */
package com.welsara.base.framework.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.LocaleUtil;
import com.welsara.base.framework.dsUtils.TextUtil;
import com.welsara.base.framework.ui.Activities.NewAlarmActivity;
import com.welsara.base.framework.ui.widget.BaseTextView;

import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.ArrayList;
import java.util.List;

public class AlarmFragment2 extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private View rootView;
	/**
	 * Index into the activity's alarms list, read by both initData and updateAlarmString. It
	 * defaults to 0, so it must be set before onResume for this fragment to show and save another
	 * alarm.
	 */
	public int ALARM_ID = 0;

	private TimePicker alarm_time_picker;
	private CheckBox alarm_cb_sun;
	private CheckBox alarm_cb_mon;
	private CheckBox alarm_cb_sat;
	private CheckBox alarm_cb_fri;
	private CheckBox alarm_cb_thu;
	private CheckBox alarm_cb_wen;
	private CheckBox alarm_cb_tue;

	private LinearLayout alarm_ly_sun;
	private LinearLayout alarm_ly_mon;
	private LinearLayout alarm_ly_sat;
	private LinearLayout alarm_ly_fri;
	private LinearLayout alarm_ly_thu;
	private LinearLayout alarm_ly_wen;
	private LinearLayout alarm_ly_tue;

	private CheckBox alarm_edit_cb_custom;
	private CheckBox alarm_edit_cb_work;
	private CheckBox alarm_edit_cb_daily;

	private BaseTextView alarm_edit_save;
	private ImageButton alarm_edit_back;

	private NewAlarmActivity act;
	private boolean init = false;

	/**
	 * Filled in initView with two-digit labels, "00" to "23" for hours and "00" to "59" for
	 * minutes.
	 */
	private List<String> HOUR_LIST;
	private List<String> MIN_LIST;
	
	/**
	 * Two-digit hour and minute text. These defaults (08:00) reach the picker when the stored time
	 * is not four characters long, and updateAlarmString overwrites them from the picker.
	 */
	private String AlarmHour = "08";
	private String AlarmMin = "00";
	
	private ImageView alarm_cancel;
	private ImageView alarm_confirm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be a NewAlarmActivity, and act is later used for back().
		act = (NewAlarmActivity) getActivity();
		init = false;
		rootView = inflater.inflate(R.layout.activity_alarm_2, null);
		initView();
		return rootView;
	}

	private void initView() {
		IxdeviaLog.e("AlarmFragment2 initView");
		alarm_time_picker = (TimePicker) rootView
				.findViewById(R.id.alarm_time_picker);
		// The 12/24-hour mode follows the locale and is applied once per created view.
		if (!init) {
			alarm_time_picker.setIs24HourView(LocaleUtil
					.isTWhours(getActivity()));
			init = true;
		}
		alarm_cb_sun = (CheckBox) rootView.findViewById(R.id.alarm_cb_sun);
		alarm_cb_mon = (CheckBox) rootView.findViewById(R.id.alarm_cb_mon);
		alarm_cb_thu = (CheckBox) rootView.findViewById(R.id.alarm_cb_thu);
		alarm_cb_tue = (CheckBox) rootView.findViewById(R.id.alarm_cb_tue);
		alarm_cb_fri = (CheckBox) rootView.findViewById(R.id.alarm_cb_fri);
		alarm_cb_wen = (CheckBox) rootView.findViewById(R.id.alarm_cb_wen);
		alarm_cb_sat = (CheckBox) rootView.findViewById(R.id.alarm_cb_sat);

		alarm_ly_sun = (LinearLayout) rootView.findViewById(R.id.alarm_ly_sun);
		alarm_ly_mon = (LinearLayout) rootView.findViewById(R.id.alarm_ly_mon);
		alarm_ly_tue = (LinearLayout) rootView.findViewById(R.id.alarm_ly_tue);
		alarm_ly_wen = (LinearLayout) rootView.findViewById(R.id.alarm_ly_wen);
		alarm_ly_thu = (LinearLayout) rootView.findViewById(R.id.alarm_ly_thu);
		alarm_ly_fri = (LinearLayout) rootView.findViewById(R.id.alarm_ly_fri);
		alarm_ly_sat = (LinearLayout) rootView.findViewById(R.id.alarm_ly_sat);

		alarm_edit_cb_custom = (CheckBox) rootView
				.findViewById(R.id.alarm_edit_cb_custom);
		alarm_edit_cb_work = (CheckBox) rootView
				.findViewById(R.id.alarm_edit_cb_work);
		alarm_edit_cb_daily = (CheckBox) rootView
				.findViewById(R.id.alarm_edit_cb_daily);
		alarm_edit_save = (BaseTextView) rootView
				.findViewById(R.id.alarm_edit_save);
		alarm_edit_back = (ImageButton) rootView
				.findViewById(R.id.alarm_edit_back);
		alarm_cancel = (ImageView) rootView.findViewById(R.id.alarm_cancel);
		alarm_confirm = (ImageView) rootView.findViewById(R.id.alarm_confirm);

		alarm_edit_back.setOnClickListener(this);
		alarm_edit_save.setOnClickListener(this);
		alarm_cancel.setOnClickListener(this);
		alarm_confirm.setOnClickListener(this);

		alarm_edit_cb_custom.setOnCheckedChangeListener(this);
		alarm_edit_cb_work.setOnCheckedChangeListener(this);
		alarm_edit_cb_daily.setOnCheckedChangeListener(this);

		HOUR_LIST = new ArrayList<String>();
		MIN_LIST = new ArrayList<String>();

		// Pads single digits with a leading zero, e.g. i = 7 gives "07" and i = 15 gives "15".
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				HOUR_LIST.add("0" + i);
			} else {
				HOUR_LIST.add("" + i);
			}
		}

		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				MIN_LIST.add("0" + i);
			} else {
				MIN_LIST.add("" + i);
			}
		}
	}

	private void initData() {
		IxdeviaLog.e("AlarmFragment2 initData");
		// The list belongs to the activity, and this fragment reads and changes its entries in
		// place.
		List<IxdeviaAlarm> alarms = ((NewAlarmActivity) getActivity()).alarms;

		// A null slot falls back to a disabled daily 08:00 alarm for display only; it is not
		// stored into the list here.
		IxdeviaAlarm operateAlarm = alarms.get(ALARM_ID);
		if (operateAlarm == null) {
			operateAlarm = new IxdeviaAlarm(false, "1111111", "0800");
		}

		IxdeviaLog.e("operateAlarm = " + operateAlarm.getEnable() + ","
				+ operateAlarm.getAlarmTime() + ","
				+ operateAlarm.getCycleTime());

		if (operateAlarm != null) {

			// cycle string: one char per day, Sunday first
			String cycleTime = operateAlarm.getCycleTime();
			// "0111110" is Monday to Friday, and "1111111" is every day.
			if (cycleTime.equals("0111110")) {
				alarm_edit_cb_work.setChecked(true);
			} else if (cycleTime.equals("1111111")) {
				alarm_edit_cb_daily.setChecked(true);
			} else {
				// Checking custom first enables the day boxes. They are cleared and the stored days
				// are then ticked.
				alarm_edit_cb_custom.setChecked(true);
				alarm_cb_sun.setChecked(false);
				alarm_cb_mon.setChecked(false);
				alarm_cb_tue.setChecked(false);
				alarm_cb_wen.setChecked(false);
				alarm_cb_thu.setChecked(false);
				alarm_cb_fri.setChecked(false);
				alarm_cb_sat.setChecked(false);
				char[] arry = cycleTime.toCharArray();
				// A mask of any other length leaves custom checked with every day unticked.
				if (arry.length == 7) {
					if (arry[0] == '1') {
						alarm_cb_sun.setChecked(true);
					}
					if (arry[1] == '1') {
						alarm_cb_mon.setChecked(true);
					}
					if (arry[2] == '1') {
						alarm_cb_tue.setChecked(true);
					}
					if (arry[3] == '1') {
						alarm_cb_wen.setChecked(true);
					}
					if (arry[4] == '1') {
						alarm_cb_thu.setChecked(true);
					}
					if (arry[5] == '1') {
						alarm_cb_fri.setChecked(true);
					}
					if (arry[6] == '1') {
						alarm_cb_sat.setChecked(true);
					}
				}
			}
			
			String alarmTime = operateAlarm.getAlarmTime();
			// E.g. "0730" gives hour "07" and minute "30"; any other length keeps the previous
			// AlarmHour and AlarmMin.
			if(alarmTime.length() == 4){
				AlarmHour = alarmTime.substring(0, 2);
				AlarmMin = alarmTime.substring(2, 4);
			}
		}
		
		// Integer.valueOf strips the padding, so "08" becomes 8.
		alarm_time_picker.setCurrentHour(Integer.valueOf(AlarmHour));
		alarm_time_picker.setCurrentMinute(Integer.valueOf(AlarmMin));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the picker and repeat boxes are reloaded from the list each
		// time the fragment comes back.
		initData();
	}

	@Override
	public void onClick(View v) {
		// Back and cancel share one path, and save and confirm share the other.
		switch (v.getId()) {
		case R.id.alarm_edit_back:
		case R.id.alarm_cancel:
			act.back();
			break;
		case R.id.alarm_edit_save:
		case R.id.alarm_confirm:
			// The screen stays open with a toast when no repeat mode is checked, or when custom is
			// checked with no day ticked.
			if (updateAlarmString()) {
				act.back();
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.alarm_repeated_invalid),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when the chosen repeat mode yields at least one day, and only then sets
	 * the list entry to enabled with the new time and cycle. On false the list is left untouched.
	 */
	private boolean updateAlarmString() {
		boolean update = false;

		int hour = alarm_time_picker.getCurrentHour();
		int min = alarm_time_picker.getCurrentMinute();

		AlarmHour = hour + "";
		AlarmMin = min + "";

		// Pads to two digits, e.g. hour 7 and minute 5 give "0705".
		if (hour < 10) {
			AlarmHour = "0" + hour;
		}
		if (min < 10) {
			AlarmMin = "0" + min;
		}

		// Stays all zeros if no mode is checked, and then update stays false.
		String cycleTime = "0000000";
		if (alarm_edit_cb_custom.isChecked()) {
			// Built Sunday to Saturday, the same order initData reads. E.g. Monday and Wednesday
			// ticked give "0101000".
			cycleTime = (alarm_cb_sun.isChecked() ? "1" : "0")
					+ (alarm_cb_mon.isChecked() ? "1" : "0")
					+ (alarm_cb_tue.isChecked() ? "1" : "0")
					+ (alarm_cb_wen.isChecked() ? "1" : "0")
					+ (alarm_cb_thu.isChecked() ? "1" : "0")
					+ (alarm_cb_fri.isChecked() ? "1" : "0")
					+ (alarm_cb_sat.isChecked() ? "1" : "0");
			if (!cycleTime.equals("0000000")) {
				update = true;
			}
		} else if (alarm_edit_cb_daily.isChecked()) {
			cycleTime = "1111111";
			update = true;
		} else if (alarm_edit_cb_work.isChecked()) {
			cycleTime = "0111110";
			update = true;
		}
		IxdeviaLog
				.e("save alarm ,time = " + AlarmHour + AlarmMin + ",cycle = "
						+ cycleTime);

		if (update) {
			// A null slot is given a new alarm first, so the three setters below have an object to
			// change.
			if (((NewAlarmActivity) getActivity()).alarms.get(ALARM_ID) == null) {
				((NewAlarmActivity) getActivity()).alarms.set(ALARM_ID,
						new IxdeviaAlarm(false, "1111111", "0800"));
			}
			((NewAlarmActivity) getActivity()).alarms.get(ALARM_ID).setEnable(
					true);
			((NewAlarmActivity) getActivity()).alarms.get(ALARM_ID).setAlarmTime(
					AlarmHour + AlarmMin);
			((NewAlarmActivity) getActivity()).alarms.get(ALARM_ID).setCycleTime(
					cycleTime);
		}

		return update;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// setChecked(false) on another mode box fires this listener again with isChecked false.
		// Unchecking custom that way runs enableCustomView(false), which clears every day tick. In
		// the custom case the other modes are unchecked before the days are enabled.
		switch (buttonView.getId()) {
		case R.id.alarm_edit_cb_custom:
			if (isChecked) {
				alarm_edit_cb_daily.setChecked(false);
				alarm_edit_cb_work.setChecked(false);
			}
			enableCustomView(isChecked);
			break;
		case R.id.alarm_edit_cb_daily:
			if (isChecked) {
				alarm_edit_cb_custom.setChecked(false);
				alarm_edit_cb_work.setChecked(false);
				enableCustomView(false);
			}
			break;
		case R.id.alarm_edit_cb_work:
			if (isChecked) {
				alarm_edit_cb_daily.setChecked(false);
				alarm_edit_cb_custom.setChecked(false);
				enableCustomView(false);
			}
			break;
		}
	}

	/**
	 * Enabling only makes the day boxes clickable and keeps their ticks. Disabling also clears
	 * every tick, so daily or workday mode leaves no stale days for a later custom save.
	 */
	private void enableCustomView(boolean enable) {
		if (enable) {
			alarm_cb_sun.setClickable(true);
			alarm_cb_mon.setClickable(true);
			alarm_cb_wen.setClickable(true);
			alarm_cb_thu.setClickable(true);
			alarm_cb_fri.setClickable(true);
			alarm_cb_sat.setClickable(true);
			alarm_cb_tue.setClickable(true);
		} else {
			alarm_cb_sun.setChecked(false);
			alarm_cb_mon.setChecked(false);
			alarm_cb_wen.setChecked(false);
			alarm_cb_thu.setChecked(false);
			alarm_cb_fri.setChecked(false);
			alarm_cb_sat.setChecked(false);
			alarm_cb_tue.setChecked(false);

			alarm_cb_sun.setClickable(false);
			alarm_cb_mon.setClickable(false);
			alarm_cb_wen.setClickable(false);
			alarm_cb_thu.setClickable(false);
			alarm_cb_fri.setClickable(false);
			alarm_cb_sat.setClickable(false);
			alarm_cb_tue.setClickable(false);

		}

		// The seven day rows get the same flag in both branches.
		TextUtil.setTextEnableStyle(alarm_ly_sun, enable);
		TextUtil.setTextEnableStyle(alarm_ly_sat, enable);
		TextUtil.setTextEnableStyle(alarm_ly_mon, enable);
		TextUtil.setTextEnableStyle(alarm_ly_tue, enable);
		TextUtil.setTextEnableStyle(alarm_ly_wen, enable);
		TextUtil.setTextEnableStyle(alarm_ly_thu, enable);
		TextUtil.setTextEnableStyle(alarm_ly_fri, enable);

	}
}
