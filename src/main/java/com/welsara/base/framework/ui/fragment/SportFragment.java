/*
 * Shows today's step count, distance and calories around a progress wheel scaled to the user's
 * step goal, and opens the run or sport-detail screens on tap. onCreateView binds the views, reads
 * the logged-in user and goal, then sets isInit so the view-writing setData may run. Step counts
 * arrive through update or onResume and pass to setData(int), which turns steps into distance and
 * calories from height, weight and unit settings. It then hands strings to setData(String, String,
 * String), which styles the screen by whether a device is bound. refreshSportAim and refreshUnit
 * reapply the goal or units to the last stored steps.
 */
package com.welsara.base.framework.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.dsUtils.SportsCalculation;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.ui.Activities.RunActivity;
import com.welsara.base.framework.ui.Activities.SportContentActivity;
import com.welsara.base.framework.ui.MainActivity;
import com.welsara.base.framework.ui.widget.SuperProgressWheel;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

public class SportFragment extends MainBaseFragment {

    SuperProgressWheel sport_progress;
    private ImageView iv_goto_run;
    private TextView tv_calorie;
    private TextView tv_distance;
    private TextView tv_sport_tip;
    private TextView tv_day_step;
    private LinearLayout llSportInfo;
    private ImageView ivQuestion;
    private View view;

    /**
     * Stays false until onCreateView has bound every view, so the string-based setData skips all
     * view work before that.
     */
    private boolean isInit = false;

    private SettingDataOperator mSettingDataOperator;

    private UserInfo mUserInfo;

    /**
     * Divisor for the wheel's percentage; refreshSportAim replaces it with the saved goal but
     * never lets it fall below 1000, so it is never zero.
     */
    private int sportAim = 10000;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_top_sport, null);

        act = (MainActivity) getActivity();

        initView();

        // Without a logged-in user or a bound device the wheel, texts and day-step count start
        // grey (#787878); with one, the layout's own colours stay until setData restyles them.
        if (mUserInfo != null && mUserInfo.getBindDevice() != null) {

        } else {
            int color = Color.parseColor("#787878");
            sport_progress.setRoundProgressColor(color);
            tv_calorie.setTextColor(color);
            tv_distance.setTextColor(color);
            tv_sport_tip.setTextColor(color);

            iv_goto_run.setImageResource(R.drawable.run_man_band);
            tv_day_step.setTextColor(color);
        }
        isInit = true;

        setListener();

        return rootView;
    }

    private void initView() {
        sport_progress = (SuperProgressWheel) rootView.findViewById(R.id.spw);
        iv_goto_run = (ImageView) rootView.findViewById(R.id.iv_goto_run);
        tv_calorie = (TextView) rootView.findViewById(R.id.tv_calorie);
        tv_distance = (TextView) rootView.findViewById(R.id.tv_pace);
        tv_sport_tip = (TextView) rootView.findViewById(R.id.tv_sport_tip);

        tv_day_step = (TextView) rootView.findViewById(R.id.tv_day_step);

        llSportInfo = (LinearLayout) rootView.findViewById(R.id.sport_info);

        ivQuestion = (ImageView) rootView.findViewById(R.id.question);

        view = rootView.findViewById(R.id.view);

        // The settings operator must exist before refreshSportAim reads the goal, and
        // sport_progress must already be found because refreshSportAim sets its progress.
        mSettingDataOperator = new SettingDataOperator(getActivity());

        mUserInfo = IxdeviaUserUtil.loginUser;

        refreshSportAim();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the last stored step count so goal or unit changes made while away show up on
        // return.
        if (isAdded()) {
            setData(steps);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setListener() {
        sport_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the activity reports a data sync in progress.
                if (!act.isSynData()) {
                    gotoSportContent();
                }
            }
        });

        iv_goto_run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (act.isSynData()) {
                } else {
                    // The run screen opens only while the Bluetooth service reports a connection;
                    // otherwise a long toast explains why.
                    if (BluetoothLoaderService.isConnected()) {
                        gotoSportRun();
                    } else {
                        Toast.makeText(getActivity(),getString(R.string.toast_not_connected), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    private void gotoSportRun() {
        // RunActivity starts only when the user has a bound device.
        if (mUserInfo.getBindDevice() != null) {
            Intent intent = new Intent(act, RunActivity.class);
            startActivity(intent);
        }
    }

    private void gotoSportContent() {
        Intent intent = new Intent(act, SportContentActivity.class);
        startActivity(intent);
    }

    /**
     * Last count given to setData(int), reused by onResume, refreshSportAim and refreshUnit to
     * redraw without a new reading.
     */
    private int steps = 0;

    /**
     * If there is no user, no stored settings, or the fragment is not added, distance and calorie
     * stay empty strings and only the step count reaches the views.
     */
    public void setData(int step) {
        this.steps = step;
        int weightUnit;
        int distanceUnit;
        int userHeight;
        int userWeight;
        String strDis = "";
        String strCalorie = "";
        String strStep = String.valueOf(step);
        float distance = 0;
        float calorie = 0;

        if (mUserInfo != null) {
            UserSettings settings = mSettingDataOperator.getUserSettings(mUserInfo.getUserAccount());

            if (settings != null) {
                if (isAdded()) {
                    weightUnit = settings.getWeightUnit();
                    distanceUnit = settings.getDistanceUnit();

                    userHeight = mUserInfo.getUserHeight();
                    userWeight = mUserInfo.getUserWeight();

                    // Distance comes from steps and height, and calories from weight and that
                    // distance, so calories depend on the height-based distance.
                    distance = SportsCalculation.getDistanceByStep(step, userHeight);
                    calorie = SportsCalculation.getCalorie(userWeight, distance);


                    // A distanceUnit of 1 appends the km label; any other value appends the mi
                    // label.
                    strDis = UnitUtil.formatmiAndMDistanceToString(distance)
                            + (distanceUnit == 1 ? getString(R.string.km) : getString(R.string.mi));

                    strCalorie = StringFormatUtil.formatCalorieToString(calorie)
                            + getString(R.string.kk);

                    //更新运动界面从换
                    if (mUserInfo != null) {
                        BindDevice mBindDevice = mUserInfo.getBindDevice();
                        String deviceName = "";
                        if (mBindDevice != null) {
                            deviceName = mBindDevice.getDeviceName();
                        }
                        // The run icon shows only for devices Producter reports as having heart
                        // rate or as HX06; without a bound device the empty name is tested.
                        if (Producter.hasHeartRate(deviceName) || Producter.isHX06(deviceName)) {
                            iv_goto_run.setVisibility(View.VISIBLE);
                        } else {
                            iv_goto_run.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
        // Runs on every path, so the step string is pushed even when the user or settings are
        // missing.
        setData(strCalorie,
                strDis,
                strStep
        );
    }

    @Override
    public void update(Context context, int steps) {
        // Logs the added state at error level on every update.
        IxdeviaLog.e("sportsFragment isAdd = " + isAdded());
        if (isAdded()) {
            setData(steps);
        }
    }

    private void setData(String calorie, String distance, String day_step) {

        // Also returns quietly when called before onCreateView, which is why the stored steps are
        // replayed on resume.
        if (isInit) {
            boolean band = false;
            // Falls back to the current login user if the field was never filled; band is true
            // only when that user has a bound device.
            if (mUserInfo == null) {
                mUserInfo = IxdeviaUserUtil.loginUser;
            }
            if (mUserInfo != null) {
                if (mUserInfo.getBindDevice() != null) {
                    band = true;
                } else {
                    band = false;
                }
            }
            // Without a device, the wheel ring and texts are dimmed, the run icon uses the unbound
            // image, the info row, step count and tip are hidden, and the question icon is shown.
            if (!band) {    // if has no band

                int color = getResources().getColor(R.color.info_item_rig);

                sport_progress.setRoundColor(getResources().getColor(R.color.no_band_color));
                tv_calorie.setTextColor(color);
                tv_distance.setTextColor(color);
                tv_sport_tip.setTextColor(color);
                view.setBackgroundColor(getResources().getColor(R.color.white_10));

                tv_day_step.setTextColor(color);

                iv_goto_run.setImageResource(R.drawable.run_man_unband);
                tv_calorie.setText(calorie);

                tv_day_step.setText(day_step);

                // Integer percentage of the goal; for example 2500 steps with a goal of 10000
                // gives 2500 * 100 / 10000 = 25, and 99 steps gives 0.
                sport_progress.setProgress((int) steps * 100 / sportAim);
                tv_distance.setText(distance);
                llSportInfo.setVisibility(View.INVISIBLE);

                tv_day_step.setVisibility(View.INVISIBLE);
                tv_sport_tip.setVisibility(View.INVISIBLE);
                ivQuestion.setVisibility(View.VISIBLE);

            } else {
                //取 theme color
                int c = act.getResources().getColor(R.color.sport_fragment_tv_sync_band);

                // With a bound device the colours switch to the sync-band and progress colours and
                // the info row, count and tip become visible while the question icon is hidden.
                sport_progress.setRoundProgressColor(getResources().getColor(R.color.progress_color));

                tv_calorie.setTextColor(c);
                tv_distance.setTextColor(c);
                tv_sport_tip.setTextColor(c);
                view.setBackgroundColor(getResources().getColor(R.color.white_20));

                iv_goto_run.setImageResource(R.drawable.run_man_band);
                tv_day_step.setTextColor(getResources().getColor(R.color.progress_color));
                tv_calorie.setText(calorie);

                tv_day_step.setText(day_step);

                sport_progress.setProgress((int) steps * 100 / sportAim);
                tv_distance.setText(distance);
                llSportInfo.setVisibility(View.VISIBLE);

                tv_day_step.setVisibility(View.VISIBLE);
                tv_sport_tip.setVisibility(View.VISIBLE);
                ivQuestion.setVisibility(View.INVISIBLE);

            }

        }

    }

    public void refreshSportAim() {
        // Rereads the login user and its saved goal; a goal below 1000, such as 500, is raised to
        // 1000.
        mUserInfo = IxdeviaUserUtil.loginUser;
        if (mUserInfo != null) {
            if (mSettingDataOperator != null) {
                UserSettings settings = mSettingDataOperator.getUserSettings(mUserInfo.getUserAccount());
                if (settings != null) {
                    sportAim = settings.getGoalNumber();
                }
            }
        }

        if (sportAim < 1000) {
            sportAim = 1000;
        }

        // Redraws the wheel at once with the stored steps, so this must run only after
        // sport_progress has been found.
        sport_progress.setProgress((int) steps * 100 / sportAim);
    }

    public void refreshUnit() {
        // Recomputes distance and calorie strings from the stored steps so a changed unit setting
        // takes effect.
        setData(steps);
    }
}
