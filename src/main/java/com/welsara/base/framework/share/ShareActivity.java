/*
 * Shows a summary card for the logged-in user and lets the user share an image of it. onCreate
 * binds the views, then init reads the intent's type to pick one of the four children of fl_share.
 * A null type shows today's totals loaded from the sports and sleep databases; "1" is a workout,
 * "2" is sleep and "3" is PAI, and these three are filled mostly from extras set by
 * starttoShareActivity. Half a second later ll_current is turned into an image path kept in
 * iconPathString. The bottom popup, opened on the first resume or by a tap on the card, passes
 * that path to ShareUtils.shareMsg.
 */
package com.welsara.base.framework.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.BitmapUtil;
import com.welsara.base.framework.dsUtils.ShareUtils;
import com.welsara.base.framework.dsUtils.SportsCalculation;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.ui.widget.BaseTextView;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * Handles its own clicks: the back button and the card layout both route to onClick.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

	private ImageView btn_back;
	private ImageView ib_photo;
	private ImageView share_user_photo;
	private TextView username, sport_username, tv_username;
	private TextView share_step, share_over_user;
	private TextView share_day_dis, share_today_heat, share_sleep_time;
	private TextView tv_sport_step, tv_time_length, tv_tip2, tv_tip3, tv_tip4,
			tv_day_tip, avg;
	private TextView avg_sleep;
	private RelativeLayout share_content_ly;

	private ImageView pai_share_user_photo, pai_gran_img;
	private BaseTextView pai_share_username, pai_share_value, pai_share_time,
			pai_share_distance, pai_share_calorie, pai_share_sleep,
			pai_share_steps, pai_share_distance_unit;

	private DecimalFormat df = new DecimalFormat("#.#");
	private FrameLayout fl_share;
	private LinearLayout ll_share, ll_current;
	/**
	 * Extra keys written by starttoShareActivity and read back in init; both ends use these
	 * constants, so a changed value stays consistent.
	 */
	private static final String TOTAL_STEPS = "total_steps";
	private static final String TIME = "time";
	private static final String DISTANCE = "distance";
	private static final String TODAY_CA_BU = "todat_ca_bu";
	private static final String SPORT_DESC = "sport_desc";

	private static final String SLEEP_TIME = "sleep_time";
	private static final String SLEEP_DATE = "sleep_date";
	private static final String DEEP_SLEEP = "deep_sleep";
	private static final String LIGHT_SLEEP = "light_sleep";
	private static final String FELL_SLEEP = "fell_sleep";
	private static final String WOKEUP_SLEEP = "wokeup_sleep";

	private static final String SLEEP_TYPE = "sleepType";

	private static final String PAI_VALUE = "paiValue";

	private TextView tv_start, tv_end;
	private TextView sleep_tv_time_length, tv_light, tv_deep, tv_sleep_time;
	private ImageView sleep_ib_photo;
	/**
	 * Path of the captured card image; it is null until getCutScreen runs 500 ms after onCreate,
	 * and the popup's share handler reads it at click time.
	 */
	private String iconPathString;

	/**
	 * Settings of the logged-in account, loaded in init; it stays null when there is no user,
	 * which skips the unit-dependent text.
	 */
	private UserSettings settings;

	private BaseTextView tv3;
	/**
	 * Logged-in user, taken in initView; init and setHeadImg both read it, so initView must run
	 * before them.
	 */
	private UserInfo mUserInfo;

	private PopupWindow mPopupWindow;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
		init();
		setListener();
		// Captures the card after a 500 ms delay, so the layout can first be drawn with the values
		// init set.
		ShareUtils.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getCutScreen();
			}
		}, 500);
	}

	/**
	 * Splits a minute count into hours and minutes, each padded to two digits: 135 gives "02:15",
	 * and 5 gives "00:05".
	 */
	public String formatTimeString(int timeMins) {
		DecimalFormat decimalFormat2 = new DecimalFormat("00");
		int timeH = timeMins / 60;
		int timeM = timeMins % 60;
		return decimalFormat2.format(timeH) + ":"
				+ decimalFormat2.format(timeM);
	}

	private void init() {
		Intent intent = getIntent();
		String type = intent.getType();
		// This local one-decimal format shadows the field df for the rest of init, so "0.0" is
		// used rather than "#.#": 3.0f shows as "3.0".
		DecimalFormat df = new DecimalFormat("0.0");
		SettingDataOperator mSettingDataOperator = new SettingDataOperator(
				ShareActivity.this);
		settings = mUserInfo != null ? mSettingDataOperator.getUserSettings(mUserInfo
				.getUserAccount()) : null;
		// A null type means no type was set on the intent, so today's totals are built from stored
		// data rather than from extras.
		if (type == null) {
			fl_share.getChildAt(0).setVisibility(View.VISIBLE);
			fl_share.getChildAt(1).setVisibility(View.GONE);
			fl_share.getChildAt(2).setVisibility(View.GONE);
			fl_share.getChildAt(3).setVisibility(View.GONE);

			setHeadImg(share_user_photo, username);

			// Sum of every sports record stored for today; with none, the step text keeps its
			// layout value and 0 feeds the distance and calorie maths.
			int todayStep = 0;
			if (mUserInfo != null && mUserInfo.getUserAccount() != null) {
				SportsDataOperator mSportsDataOperator = new SportsDataOperator(
						ShareActivity.this);
				List<DataSports> tempList = mSportsDataOperator.getSports(
						mUserInfo.getUserAccount(), new Date());
				if (tempList != null && tempList.size() > 0) {
					for (DataSports dataSports : tempList) {
						todayStep += dataSports.getSteps();
					}
					share_step.setText(todayStep + "");
				}
			}

			if (mUserInfo != null && mUserInfo.getUserAccount() != null) {
				if (settings != null) {
					int weightUnit = settings.getWeightUnit();
					int heightUnit = settings.getDistanceUnit();
					int userHeight = mUserInfo.getUserHeight();
					int userWeight = mUserInfo.getUserWeight();
					// Distance is derived from steps and height, and calorie from weight and that
					// distance; the calorie text is forced to "0" whenever distance is 0, without
					// reading the calorie value.
					float distance = SportsCalculation.getDistanceByStep(
							todayStep, userHeight);
					float calorie = SportsCalculation.getCalorie(userWeight,
							distance);
					// Distance unit 1 selects the share_day_dis label; any other value selects
					// share_day_disft.
					tv3.setText(heightUnit == 1 ? getString(R.string.share_day_dis)
							: getString(R.string.share_day_disft));

					if (distance == 0) {
						share_day_dis.setText("0");
					} else {
						share_day_dis.setText(""
								+ UnitUtil.formatmiAndMDistanceToString(distance));
					}

					if (distance == 0) {
						share_today_heat.setText("0");
					} else {
						share_today_heat.setText(StringFormatUtil
								.formatCalorieToString(calorie));
					}
				}

				Date today = new Date();
				DataSleep sleep = null;
				SleepDataOperator mSleepDataOperator = new SleepDataOperator(
						ShareActivity.this);
				if (mSleepDataOperator != null)
					sleep = mSleepDataOperator.getSleep(
							mUserInfo.getUserAccount(), today);
				if (sleep != null) {
					SleepContent sleepContent = sleep.getSleepContent();
					// Sleep length is end time minus start time in milliseconds, divided down to
					// whole minutes: a 7.5 hour record gives 450 minutes and "07:30".
					String totalTime = formatTimeString((int) ((sleepContent
							.getEndTime().getTime() - sleepContent
							.getStartTime().getTime()) / 1000 / 60));
					share_sleep_time.setText(totalTime);
				} else
					share_sleep_time.setText("0");
			}
		} else if ("1".equals(type)) {
			fl_share.getChildAt(0).setVisibility(View.GONE);
			fl_share.getChildAt(1).setVisibility(View.VISIBLE);
			fl_share.getChildAt(2).setVisibility(View.GONE);
			fl_share.getChildAt(3).setVisibility(View.GONE);

			int total_steps = intent.getIntExtra(TOTAL_STEPS, 0);
			String time = intent.getStringExtra(TIME);
			float distance = intent.getFloatExtra(DISTANCE, 0f);
			float todaycabu = intent.getFloatExtra(TODAY_CA_BU, 0f);
			String tv_tip = intent.getStringExtra(SPORT_DESC);
			tv_time_length.setText(time);
			if (total_steps != 0) {
				tv_sport_step.setText(total_steps + "");
				// Only the distance line depends on settings; the calorie and description lines
				// below are set even when settings is null.
				if (settings != null)
				tv_tip2.setText(getString(R.string.sport_share_activited)
						+ UnitUtil.formatmiAndMDistanceToString(distance)
						+ (settings.getDistanceUnit() == 1 ? getString(R.string.km)
								: getString(R.string.mi)));
				// Calories use the one-decimal local format, so 12.34f becomes "12.3".
				tv_tip3.setText(getString(R.string.sprot_share_burned)
						+ df.format(todaycabu) + getString(R.string.kk));
				tv_tip4.setText(tv_tip);

			} else {
				tv_sport_step.setText("0");
			}

			setHeadImg(ib_photo, sport_username);

		} else if ("2".equals(type)) {
			fl_share.getChildAt(0).setVisibility(View.GONE);
			fl_share.getChildAt(1).setVisibility(View.GONE);
			fl_share.getChildAt(2).setVisibility(View.VISIBLE);
			fl_share.getChildAt(3).setVisibility(View.GONE);
			String sleeptime = intent.getStringExtra(SLEEP_TIME);

			String deepsleep = intent.getStringExtra(DEEP_SLEEP);
			String lightsleep = intent.getStringExtra(LIGHT_SLEEP);
			String fellsleep = intent.getStringExtra(FELL_SLEEP);
			String wokeupsleep = intent.getStringExtra(WOKEUP_SLEEP);
			String sleepdate = intent.getStringExtra(SLEEP_DATE);
			String sleetype = intent.getStringExtra(SLEEP_TYPE);
			if ("0".equals(sleetype)) {
				tv_start.setText(fellsleep + " - ");
				tv_end.setText(wokeupsleep);
			} else if ("1".equals(sleetype)) {
				avg.setVisibility(View.VISIBLE);
				avg_sleep.setText(R.string.avg_sleep);
				findViewById(R.id.line2).setVisibility(View.GONE);
			}
			tv_sleep_time.setText(sleeptime);
			sleep_tv_time_length.setText(sleepdate);
			tv_deep.setText(getString(R.string.sleep_day_deep) + ":" + deepsleep);
			tv_light.setText(getString(R.string.sleep_day_light) + ":"
					+ lightsleep);
			setHeadImg(sleep_ib_photo, tv_username);

		} else if (type.equals("3")) {
			fl_share.getChildAt(0).setVisibility(View.GONE);
			fl_share.getChildAt(1).setVisibility(View.GONE);
			fl_share.getChildAt(2).setVisibility(View.GONE);
			fl_share.getChildAt(3).setVisibility(View.VISIBLE);

			// Without a user, an account or settings, the PAI figures stay as laid out; only the
			// head image below is still set.
			if (mUserInfo != null && mUserInfo.getUserAccount() != null
					&& settings != null) {
				int heightUnit = settings.getDistanceUnit();
				int userHeight = mUserInfo.getUserHeight();
				int userWeight = mUserInfo.getUserWeight();
				String sleeptime = intent.getStringExtra(SLEEP_TIME);
				String time = intent.getStringExtra(TIME);
				int totalSteps = intent.getIntExtra(TOTAL_STEPS, 0);
				// The PAI value defaults to 0 when the extra is missing, which falls in the lowest
				// colour band.
				int pai = intent.getIntExtra(PAI_VALUE, 0);

				float distance = SportsCalculation.getDistanceByStep(totalSteps,
						userHeight);
				float calorie = SportsCalculation
						.getCalorie(userWeight, distance);

				// When the distance unit is anything other than 1, KmToMi converts the computed
				// distance before it is shown.
				if (heightUnit != 1) {
					distance = SportsCalculation.KmToMi(distance);
				}

				pai_share_distance_unit
						.setText(heightUnit == 1 ? getString(R.string.share_day_dis)
								: getString(R.string.share_day_disft));

				pai_share_time.setText(time);
				pai_share_value.setText(pai + "");
				// PAI colour bands: below 30 is orange, 30 to 99 is blue, and 100 or more is green.
				if (pai < 30) {
					pai_gran_img.setBackground(getResources().getDrawable(
							R.drawable.main_pai_circle_orange));
					pai_share_value.setTextColor(getResources().getColor(
							R.color.pai_orange));
				} else if (pai >= 30 && pai < 100) {
					pai_gran_img.setBackground(getResources().getDrawable(
							R.drawable.main_pai_circle_blue));
					pai_share_value.setTextColor(getResources().getColor(
							R.color.pai_blue));
				} else {
					pai_gran_img.setBackground(getResources().getDrawable(
							R.drawable.main_pai_circle_green));
					pai_share_value.setTextColor(getResources().getColor(
							R.color.pai_green));
				}

				// Steps and distance are shown scaled by 0.001 with one decimal: 12345 steps gives
				// "12.3".
				pai_share_steps.setText(df.format(totalSteps * 0.001f));
				pai_share_distance.setText(df.format(distance * 0.001f));
				pai_share_calorie.setText(df.format(calorie));
				pai_share_sleep.setText(sleeptime);
			}

			setHeadImg(pai_share_user_photo, pai_share_username);

		}

	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		share_content_ly.setOnClickListener(this);
	}

	/**
	 * Builds the intent that init reads. The type string goes into the intent's type field through
	 * setType, not into an extra, and it picks the panel. Every other argument is stored under its
	 * key whether or not that panel uses it.
	 */
	public static Intent starttoShareActivity(Context mContext, String type,
			String sleepType, int totalSteps, String time, float distance,
			float todaycabu, String sportdesc, String sleeptime, String deep,
			String light, String fell, String wokeup, String sleepdate, int pai) {
		Intent intent = new Intent(mContext, ShareActivity.class);
		intent.putExtra(TOTAL_STEPS, totalSteps);
		intent.putExtra(TIME, time);
		intent.putExtra(DISTANCE, distance);
		intent.putExtra(TODAY_CA_BU, todaycabu);
		intent.putExtra(SPORT_DESC, sportdesc);

		intent.putExtra(SLEEP_TIME, sleeptime);
		intent.putExtra(SLEEP_DATE, sleepdate);
		intent.putExtra(DEEP_SLEEP, deep);
		intent.putExtra(LIGHT_SLEEP, light);
		intent.putExtra(FELL_SLEEP, fell);
		intent.putExtra(WOKEUP_SLEEP, wokeup);

		intent.putExtra(SLEEP_TYPE, sleepType);

		intent.putExtra(PAI_VALUE, pai);

		intent.setType(type);
		return intent;
	}

	private void initView() {

		// finish only schedules closing; the rest of initView and then init, setListener and the
		// delayed capture still run, with mUserInfo null.
		mUserInfo = IxdeviaUserUtil.loginUser;
		if (mUserInfo == null) {
			finish();
		}
		username = (TextView) findViewById(R.id.username);
		sport_username = (TextView) findViewById(R.id.sport_username);
		tv_username = (TextView) findViewById(R.id.tv_username);
		share_step = (TextView) findViewById(R.id.share_step);
		share_over_user = (TextView) findViewById(R.id.share_over_user);
		share_day_dis = (TextView) findViewById(R.id.share_day_dis);
		share_today_heat = (TextView) findViewById(R.id.share_today_heat);
		share_sleep_time = (TextView) findViewById(R.id.share_sleep_time);
		share_content_ly = (RelativeLayout) findViewById(R.id.share_content_ly);

		pai_share_value = (BaseTextView) findViewById(R.id.pai_share_value);
		pai_share_steps = (BaseTextView) findViewById(R.id.pai_share_steps);
		pai_share_distance = (BaseTextView) findViewById(R.id.pai_share_distance);
		pai_share_calorie = (BaseTextView) findViewById(R.id.pai_share_calorie);
		pai_share_sleep = (BaseTextView) findViewById(R.id.pai_share_sleep);
		pai_share_distance_unit = (BaseTextView) findViewById(R.id.pai_share_distance_unit);
		pai_share_time = (BaseTextView) findViewById(R.id.pai_share_time);
		pai_share_username = (BaseTextView) findViewById(R.id.pai_share_username);
		pai_share_user_photo = (ImageView) findViewById(R.id.pai_share_user_photo);

		pai_gran_img = (ImageView) findViewById(R.id.pai_gran_img);

		tv_day_tip = (TextView) findViewById(R.id.tv_day_tip);
		tv_tip4 = (TextView) findViewById(R.id.tv_tip4);
		tv_sport_step = (TextView) findViewById(R.id.tv_sport_step);
		tv_time_length = (TextView) findViewById(R.id.tv_time_length);
		tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
		tv_tip3 = (TextView) findViewById(R.id.tv_tip3);
		tv_sleep_time = (TextView) findViewById(R.id.tv_sleep_time);
		sleep_tv_time_length = (TextView) findViewById(R.id.sleep_tv_time_length);
		tv_deep = (TextView) findViewById(R.id.tv_deep);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_light = (TextView) findViewById(R.id.tv_light);

		tv_start = (TextView) findViewById(R.id.tv_start);
		avg_sleep = (TextView) findViewById(R.id.avg_sleep);
		avg = (TextView) findViewById(R.id.avg);

		share_user_photo = (ImageView) findViewById(R.id.share_user_photo);
		sleep_ib_photo = (ImageView) findViewById(R.id.sleep_ib_photo);

		ib_photo = (ImageView) findViewById(R.id.ib_photo);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		fl_share = (FrameLayout) findViewById(R.id.fl_share);

		ll_current = (LinearLayout) findViewById(R.id.ll_current);

		tv3 = (BaseTextView) findViewById(R.id.tv3);
	}

	/**
	 * Sets the name to the user's first name and, if a portrait path is stored, decodes that file
	 * and shows it as a round bitmap; an unreadable file or a missing user leaves the image as
	 * laid out.
	 */
	public void setHeadImg(ImageView view, TextView name) {
		String userPortraitUrl = null;
		if (mUserInfo != null) {
			name.setText(mUserInfo.getUserFirstName());
			userPortraitUrl = mUserInfo.getUserPortraitUrl();
		}
		if (userPortraitUrl != null && !userPortraitUrl.isEmpty()) {
			Bitmap mBitmap = BitmapFactory.decodeFile(userPortraitUrl);
			if (mBitmap != null)
				view.setImageBitmap(BitmapUtil.toRoundBitmap(mBitmap));
		}
	}

	protected void onResume() {
		super.onResume();
		// The flag makes only the first resume open the share popup, 200 ms later; later resumes
		// do not reopen it.
		if (!init) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initPopView();

				}
			}, 200);
			init = true;
		}
	}

	private Handler mHandler = new Handler();

	private boolean init = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.share_content_ly:
			initPopView();
			break;
		}
	}

	/**
	 * Renders ll_current through ShareUtils and keeps the returned path for sharing.
	 */
	private void getCutScreen() {
		iconPathString = ShareUtils.getBitmappath(ll_current);
	}

	private void initPopView() {
		View popupView = getLayoutInflater().inflate(R.layout.pop_share_ly,
				null);
		ll_share = (LinearLayout) popupView.findViewById(R.id.ll_share);
		// The listener reads iconPathString when it is clicked, so it shares whatever capture
		// exists at that moment.
		ll_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareUtils.shareMsg("", "", "", iconPathString,
						ShareActivity.this);
			}
		});
		// A focusable popup that spans the full width and is sized to its content; each call
		// builds a new one and replaces the reference held in mPopupWindow.
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// An empty background is set alongside outside touch so that taps outside the popup
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true); // 点击外部关闭
		mPopupWindow.setAnimationStyle(R.style.anim_bottom_bar);

		View rootview = this.getLayoutInflater().inflate(
				R.layout.activity_share, null);

		// Placed at the bottom, centred horizontally, with no offset.
		mPopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
