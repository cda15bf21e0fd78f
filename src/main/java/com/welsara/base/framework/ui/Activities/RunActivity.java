/*
 * Screen shown before a run. It plays a pulsing animation, polls whether GPS is on, and starts a
 * run only when GPS is enabled. initData must run before initView, because initView reads the
 * logged-in user to decide whether the settings button is shown. A handler refreshes the GPS line
 * every 1500 ms while the screen is in the foreground. Starting a run stops that polling, calls
 * enableSpecialCampaign when the connection state is 2, and opens RunPreActivity; if GPS is off,
 * NoticeActivity opens instead.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.SystemUtil;

import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

public class RunActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_animation;
    private Button btn_begin_run;
    private TextView history;
    private TextView tv_gps_enable;
    private ImageView iv_gps_enable;
    private ImageButton ib_back;
    private ImageButton ib_set;

    // 扩散动画相关
    final int scaleDuration = 800;
    final int alphaDuration = 1000;

    private UserInfo mUserInfo;

    private BtCommandExecutor mBtCommandExecutor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run);

        initData();
        initView();
        setOnClickListener();
        initAnimation();
    }

    private void setOnClickListener() {
        btn_begin_run.setOnClickListener(this);
        history.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        ib_set.setOnClickListener(this);
    }

    private void initView() {
        iv_animation = findViewById(R.id.iv_animation);
        iv_gps_enable = (ImageView) findViewById(R.id.iv_gps_enable);
        btn_begin_run = findViewById(R.id.btn_begin_run);
        ib_back = findViewById(R.id.ib_back);
        history = findViewById(R.id.history);
        tv_gps_enable = findViewById(R.id.tv_gps_enable);
        ib_set = findViewById(R.id.activity_run_set);

        // The settings button is shown for heart-rate devices other than HX06 and hidden for other
        // devices. For HX06 it keeps its layout default. It is always shown for HW01, because that
        // check runs last.
        BindDevice device = mUserInfo.getBindDevice();
        if (device != null) {
            String deviceName = device.getDeviceName();
            if (Producter.hasHeartRateLenovo(deviceName)) {
                if (!Producter.isHX06(deviceName)) {
                    ib_set.setVisibility(View.VISIBLE);
                }
            } else {
                ib_set.setVisibility(View.GONE);
            }

            if (deviceName.equals("HW01")) {
                ib_set.setVisibility(View.VISIBLE);
            }
        }

        // Sets the GPS line right away, since the handler's first refresh comes only 1500 ms after
        // onResume.
        gpsIsEnable();
    }

    /*
        扩散动画
     */

    private void initAnimation() {
        AnimationSet set = new AnimationSet(false);
        set.setRepeatMode(Animation.RESTART);
        ScaleAnimation sa = new ScaleAnimation(
                1.0f, 1.5f, 1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(1800L);
        sa.setFillAfter(false);
        sa.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setDuration(alphaDuration);
        // In the first cycle the fade waits 800 ms and runs 1000 ms. It ends at 1800 ms, the
        // moment the 1800 ms scale finishes.
        alphaAnimation.setStartOffset(800);
        set.addAnimation(sa);
        set.addAnimation(alphaAnimation);
        iv_animation.startAnimation(set);

    }

    private void initData() {
        mBtCommandExecutor = new BtCommandExecutor(this);
        mUserInfo = IxdeviaUserUtil.loginUser;
        if (mUserInfo == null) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps a single pending message, so returning to the screen does not start
        // a second polling chain.
        mHandler.removeMessages(100);
        mHandler.sendEmptyMessageDelayed(100, 1500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is not in the foreground; onResume restarts it.
        mHandler.removeMessages(100);
    }


    /*
        定时获取GPS状态
     */
    private Handler mHandler = new Handler() {
        // Each message refreshes the GPS line and posts the next one 1500 ms later. Polling
        // continues until message 100 is removed, which only onResume, onPause and beginToRun do.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            gpsIsEnable();
            mHandler.sendEmptyMessageDelayed(100, 1500);
        }
    };

    /**
     * Called at start and on each handler message. It only updates the text and icon and starts
     * nothing.
     */
    private void gpsIsEnable() {
        if (SystemUtil.isGpsEnable(this)) {
            tv_gps_enable.setText(getString(R.string.gps_enable));
            iv_gps_enable.setImageResource(R.drawable.gps_enable);
        } else {
            tv_gps_enable.setText(getString(R.string.gps_disable));
            iv_gps_enable.setImageResource(R.drawable.gps_disable);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.history:
                Intent intent = new Intent(this, HistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_begin_run:
                // checkGPS opens NoticeActivity and returns false when the GPS provider is off, so
                // the run is not started.
                if (checkGPS()) {
                    beginToRun();
                }
                break;
            case R.id.activity_run_set:

                Intent setIntent = new Intent(this, RunHeartRateSetActivity.class);
                startActivity(setIntent);
                break;

        }
    }




    private void beginToRun() {
        // The command is sent only when the connection state reads 2; otherwise the next screen
        // opens without it.
        if (BluetoothLoaderService.getConnectState() == 2) {
            mBtCommandExecutor.enableSpecialCampaign(true);
        }
        // Polling is stopped before leaving. onPause would stop it too, and onResume restarts it
        // on return.
        mHandler.removeMessages(100);
        gotoRunPre();
    }

    private void gotoRunPre() {
        Intent intent = new Intent(this, RunPreActivity.class);
        startActivity(intent);
    }


    /**
     * Reads the GPS provider through LocationManager directly, unlike gpsIsEnable, which asks
     * SystemUtil.
     */
    private Boolean checkGPS() {
        Boolean isGpsAvailable = false;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        isGpsAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGpsAvailable) {
            Intent intent = new Intent(this, NoticeActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }
}
