/*
 * Shows the sleep section of the shared activity_share layout and lets the user share an image of
 * it. onCreate binds the views and stamps the day tip with the app name and the current time. init
 * then hides the share_activity section and shows sleep_activity. Half a second later ll_current
 * is captured to an image path through ShareUtils, and tapping ll_share passes that path to
 * ShareUtils.shareMsg.
 */
package com.welsara.base.framework.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.ShareUtils;
import com.welsara.base.framework.dsUtils.SystemContant;

import java.util.Calendar;

public class SleepShareActivity extends Activity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView tv_username;
	private ImageView sleep_ib_photo;
	private LinearLayout share_activity, sleep_activity;

	private TextView sleep_tv_time_length, tv_light, tv_deep, tv_sleep_time,
			tv_start, tv_end;
	private String iconPathString;
	private TextView avg, avg_sleep;
	private LinearLayout ll_current;
	private LinearLayout ll_share;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
		init();
		setListener();
		// The delay lets the sleep section be drawn before it is captured; until then
		// iconPathString is still null.
		ShareUtils.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getCutScreen();
			}
		}, 500);
	}

	private void getCutScreen() {
		iconPathString = ShareUtils.getBitmappath(ll_current);
	}

	/**
	 * Both sections live in the same layout, so one must be hidden for only the sleep section to
	 * appear in the capture.
	 */
	private void init() {
		share_activity.setVisibility(View.GONE);
		sleep_activity.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		ll_share.setOnClickListener(this);
	}

	private void initView() {
		share_activity = (LinearLayout) findViewById(R.id.share_activity);
		sleep_activity = (LinearLayout) findViewById(R.id.sleep_activity);
		avg_sleep = (TextView) findViewById(R.id.avg_sleep);
		sleep_tv_time_length = (TextView) findViewById(R.id.sleep_tv_time_length);
		tv_sleep_time = (TextView) findViewById(R.id.tv_sleep_time);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_deep = (TextView) findViewById(R.id.tv_deep);
		tv_light = (TextView) findViewById(R.id.tv_light);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		sleep_ib_photo = (ImageView) findViewById(R.id.sleep_ib_photo);
		avg = (TextView) findViewById(R.id.avg);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_current = (LinearLayout) findViewById(R.id.ll_current);

		// The current time, formatted by SystemContant.timeFormat10, is appended after the app
		// name and a space.
		Calendar c = Calendar.getInstance();
		((TextView) findViewById(R.id.tv_day_tip)).setText(getString(R.string.app_name)+" "+
				SystemContant.timeFormat10.format(c.getTime()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_share:
			// The first three arguments are empty strings; only the captured image path carries
			// content.
			ShareUtils.shareMsg("", "", "", iconPathString, SleepShareActivity.this);
			break;
		}
	}
}
