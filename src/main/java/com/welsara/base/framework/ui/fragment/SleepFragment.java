/*
 * Shows today's sleep summary for the logged-in user. On create and on every resume, update loads
 * that day's DataSleep through SleepDataOperator, formats total and deep sleep, and sets the
 * progress wheel. Colours depend on whether the user has a bound device. The no-sleep icon appears
 * only for some device names and looks active or gray depending on the Bluetooth connect state.
 * Taps on the wheel or the icon open detail screens, but only while the activity reports that no
 * data sync is running.
 */
package com.welsara.base.framework.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.dsUtils.LocaleUtil;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.ui.Activities.NoSleepActivity;
import com.welsara.base.framework.ui.Activities.SleepContentActivity;
import com.welsara.base.framework.ui.MainActivity;
import com.welsara.base.framework.ui.widget.SuperProgressWheel;

import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import dolphin.tools.util.ToastUtil;

import java.util.Date;

public class SleepFragment extends MainBaseFragment {

	SuperProgressWheel sleep_progress;

	private TextView tv_sleep_time, tv_sleep_deep;

	private SleepDataOperator mSleepDataOperator;
	public int sleep_id;
	private ImageView iv_noSleep;
	private UserInfo info;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_main_top_sleep, null);
		act = (MainActivity) getActivity();
		initView();
		
		// The user is read once, at creation. Later updates reuse this reference, so a device
		// bound afterwards is not seen until the view is created again.
		info = IxdeviaUserUtil.loginUser;
		// With no logged-in user or no bound device, the wheel and the deep-sleep text start out
		// in the dimmed colours.
		if (info == null || info.getBindDevice()==null) {
			int color = Color.parseColor("#515151");
			sleep_progress.setRoundColor(getResources().getColor(R.color.sleep_round));
			tv_sleep_deep.setTextColor(color);
		}
		setListener();

		
		update(act, 0);

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		update(act, 0);
	}
	
	/**
	 * Does nothing unless both a bound device and a root view exist. The icon is shown, active or
	 * gray by connect state, only for names that pass isLenovoDevice and fail isHX06; any other
	 * device name hides it.
	 */
	public void changeNosleepType() {
		BindDevice device = null;
		if (info!=null) {
			device = info.getBindDevice();
		}
		if (device!=null && rootView != null) {
			
			// The view is looked up again in case initView has not set it yet.
			if (iv_noSleep == null) {
				iv_noSleep = (ImageView) rootView.findViewById(R.id.no_sleep);
			}
			String deviceName = device.getDeviceName();
			if (deviceName!=null && Producter.isLenovoDevice(deviceName) && !Producter.isHX06(deviceName)) {
				int connectState = BluetoothLoaderService.getConnectState();
				// 2: connected
				if (connectState == 2) {
					if (iv_noSleep != null) {
						iv_noSleep.setVisibility(View.VISIBLE);
						iv_noSleep.setBackgroundResource(R.drawable.sleep_alarm_nor);
					}
					
				}else {
					if (iv_noSleep != null) {
						iv_noSleep.setVisibility(View.VISIBLE);
						iv_noSleep.setBackgroundResource(R.drawable.sleep_alarm_gray);
					}
				}
			} else {
				if (iv_noSleep != null) {
					iv_noSleep.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void initView() {

		sleep_progress = (SuperProgressWheel) rootView.findViewById(R.id.spw);
		tv_sleep_time = (TextView) rootView.findViewById(R.id.sleep_time);
		tv_sleep_deep = (TextView) rootView
				.findViewById(R.id.tv_deep_sleep);
		mSleepDataOperator = new SleepDataOperator(getActivity());
		iv_noSleep = (ImageView) rootView.findViewById(R.id.no_sleep);

	}

	private void setListener() {
		sleep_progress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!act.isSynData()) {
					gotoSleepContent();
				}

			}
		});

		iv_noSleep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!act.isSynData()) {
					gotoNoSleepAc();
				}

			}
		});

	}

	@Override
	public void update(Context context, int update) {

		Date today = new Date();
		DataSleep sleep = null;
		// sleep stays null when there is no operator or no user. In that case only the icon is
		// refreshed, and the labels and wheel keep their earlier state.
		if (mSleepDataOperator!=null && info!=null) {
			sleep = mSleepDataOperator
					.getSleep(info.getUserAccount(), today);
		}
		// getString needs the fragment to be attached to an activity, so all UI work is skipped
		// until isAdded is true.
		if (isAdded()) {
			changeNosleepType();
			if(sleep!= null) {

				int deep = sleep.getDeepSleepLong();
				int light = sleep.getLightSleepLong();
				int cloudai_wake = sleep.getWakeUpLong();
				int cloudai_sleep = sleep.getSleepLong();

				// The total is deep plus light plus awake time, and getSleepLong is not part of
				// it. For example, 120 + 240 + 30 gives 390, which is passed to the formatter.
				int time = deep + light + cloudai_wake;
				String deepStr = "";
				// In Chinese the deep-sleep label comes before the time; in other languages the
				// time comes first, followed by a space and the label.
				if (LocaleUtil.isChinese(act)) {
					deepStr = getString(R.string.sleep_day_deep)
							+ StringFormatUtil.formatTimeToString1(context, deep);
				} else {
					deepStr = StringFormatUtil.formatTimeToString1(context, deep) + " "
							+ getString(R.string.sleep_day_deep);
				}
				setData(StringFormatUtil.formatTimeToString1(context, time), deepStr);

				// The wheel is binary: full whenever getSleepLong is positive, empty otherwise.
				sleep_progress.setProgress(cloudai_sleep > 0 ? 100 : 0);
			}

		}
	}

	/**
	 * A null user counts the same as having no bound device. In that case only the colours change,
	 * and both text views keep what they held before.
	 */
	public void setData(String sleep_time, String deep_sleep) {
		boolean hasBandDevice = false;
		if (info!=null) {
			if (info.getBindDevice()!=null) {
				hasBandDevice = true;
			}else{
				hasBandDevice = false;
			}
		}
		if (!hasBandDevice) {
			int color = act.getResources().getColor(R.color.sleep_fragment_progress);
			sleep_progress.setRoundColor(color);
			tv_sleep_deep.setTextColor(color);
		}else {
			int color = Color.parseColor("#C4C4C4");
			tv_sleep_deep.setTextColor(color);
			sleep_progress.setRoundColor(act.getResources().getColor(R.color.sleep_fragment_progress));
			tv_sleep_deep.setText(deep_sleep);
			tv_sleep_time.setText(sleep_time);
			int languageType = LocaleUtil.getLanguageType(act);
			// text size depends on the language type reported by LocaleUtil
			switch (languageType) {
			case 1:
				tv_sleep_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				break;
			case 2:
				tv_sleep_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				break;
			case 3:
				tv_sleep_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
				break;

			default:
				break;
			}
		}
	}

	private void gotoSleepContent() {
		Intent intent = new Intent(act, SleepContentActivity.class);
		startActivity(intent);

	}

	/**
	 * Opens the no-sleep screen only when the Bluetooth state is 2; in any other state it shows a
	 * "not connected" toast.
	 */
	private void gotoNoSleepAc() {
		int connectState = BluetoothLoaderService.getConnectState();
		// 2: connected
		if (connectState == 2) {
			startActivity(new Intent(act, NoSleepActivity.class));
		}else {
			ToastUtil.shortShow(act, act.getString(R.string.toast_not_connected));
		}

	}

}
