/*
 * Screen shown while a run is in progress. A handler tick every second advances the elapsed time,
 * recomputes pace and speed from the distance that LocationRecordingTools accumulates, and
 * refreshes the views; every 10 counted seconds it sends time and distance to a connected band.
 * Heart-rate values arrive as local broadcasts, go through the handler to the display, and every
 * tenth one is stored. Holding the stop button fills a round progress bar, and reaching 100 pauses
 * the run and offers finish or continue. Finish saves the summary, location points and average
 * heart rate, then turns off the band's special mode.
 */
package com.welsara.base.framework.map;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welsara.base.framework.R;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.IxdeviaTimeUtil;
import com.welsara.base.framework.dsUtils.SportsCalculation;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.dsUtils.SystemUtil;
import com.welsara.base.framework.ui.widget.RoundProgressBar;
import com.welsara.base.framework.keepappalive.service.PlayerMusicService;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.LocationPointsDataOperator;
import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunDetailActivity extends Activity implements
        View.OnClickListener, View.OnTouchListener, LocationListener {
    static UserInfo user = null;
    /**
     * Checked in onResume; when true, recording stops and the screen closes. onCreate resets it to
     * false.
     */
    static boolean mFinish = false;

    static SpecialSports mSportReal = null;
    static ArrayList<DataHeartRate> heartRateList = null;
    /**
     * Counted seconds of running, which do not advance while paused; onDestroy resets it because
     * the field is static and outlives the activity.
     */
    public static int mUseSecond = 0;
    /**
     * Last total from LocationRecordingTools, truncated to whole meters.
     */
    static int distance = 0;
    public static DataTime startRunTime;
    /**
     * While true, the timer tick keeps rescheduling itself but does not count time or refresh the
     * data.
     */
    public static boolean bPause = false;
    Integer runStep = 0;
    private TextView tv_stop, tv_continue;
    private TextView tv_finish;
    private TextView tv_time_escape;
    private TextView tv_mapMode;
    private TextView tv_pace;
    private TextView tv_heartRate;
    private TextView tv_speed;
    private TextView tv_step_freq;
    private RoundProgressBar stop_progress;
    private IntentFilter mFilter = new IntentFilter();
    LocalBroadcastManager mLocalBroadcastManager;
    private RelativeLayout run_detail_heart_rate_ly;
    HeartRateDataOperator heartRateDataOperator;
    private BtCommandExecutor mBtCommandExecutor;
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the BLE event action is handled here; the connect-state action that is also
            // registered falls through with no effect.
            if (intent.getAction().equals("ixdevia_ble_event")) {
                // Missing extras read as -1, and a data value of -1 is not forwarded.
                int key = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                int data = intent.getIntExtra("ixdevia_broad_cast_event2", -1);
                switch (key) {
                    // heart rate value from the device
                    case 1034:
                        // The value is boxed into msg.obj and unboxed in the HEART_VALUE case.
                        if (data != -1)
                            mHandler.obtainMessage(HEART_VALUE, data).sendToTarget();
                        break;
                }
            }
        }
    };

    private boolean isdown = false;
    /**
     * Message codes for the handler below: progress countdown, progress fill, the one-second tick
     * and a heart-rate value.
     */
    private final int PROGRESS_DOWN = 0;
    private final int PROGRESS_UP = 1;
    private final int TIMER_1000 = 2;
    private final int HEART_VALUE = 3;
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // After the finger lifts, the bar drops by 2 every 8 ms until it reaches 0 and is
                // hidden; released at 40, it hides after about 20 steps (roughly 160 ms).
                case PROGRESS_DOWN:
                    int p = stop_progress.getProgress();
                    if ((p > 0) && (p < 100)) {
                        stop_progress.setProgress(p - 2);
                        doOnActionUp();
                    } else if (p == 0) {
                        stop_progress.setVisibility(View.GONE);
                    } else if (p == 100)
                        stop_progress.setProgress(0);
                    break;
                // While the finger is held, the bar grows by 2 every 8 ms, so from 0 it reaches
                // 100 after 50 steps (about 400 ms) and then opens the finish/continue choice.
                case PROGRESS_UP:
                    int progress = stop_progress.getProgress();
                    if (progress < 100) {
                        stop_progress.setProgress(progress + 2);
                        doOnActionDown();
                    } else if (progress == 100) {
                        gotoChoose();
                    }
                    break;
                // The tick always reschedules itself, even when paused, so the loop runs until
                // onDestroy removes it.
                case TIMER_1000:
                    if (!bPause) {
                        mUseSecond++;
                        updateData();
                        updataUI();
                        // Pushes time and distance to the band on counted seconds 10, 20, 30 and
                        // so on.
                        if (mUseSecond % 10 == 0) {
                            setRunInfo();
                        }
                    }
                    mHandler.sendEmptyMessageDelayed(TIMER_1000, 1000);
                    break;
                case HEART_VALUE:
                    onHeartRate((Integer) msg.obj);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_detail);
        mFinish = false;
        initView();
        initUnit();
        setListener();
        // startRecord clears the listener list, so this activity is added as a listener only
        // afterwards.
        LocationRecordingTools.getInstance(this).startRecord();
        LocationRecordingTools.getInstance(this).addListener(this);
        startPlayMusicService();
    }

    private void initView() {
        mBtCommandExecutor = new BtCommandExecutor(this);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mFilter.addAction("ixdevia_ble_event");
        mFilter.addAction("ixdevia_connect_state");
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mFilter);

        heartRateDataOperator = new HeartRateDataOperator(this);
        // The logged-in user supplies the account for every record and the weight used for
        // calories.
        user = new UserDataOperator(this).getLoginUser();
        stop_progress = (RoundProgressBar) findViewById(R.id.stop_progress);
        run_detail_heart_rate_ly = (RelativeLayout) findViewById(R.id.run_detail_heart_rate_ly);
        tv_stop = (TextView) findViewById(R.id.tv_stop);
        tv_continue = (TextView) findViewById(R.id.tv_continue);
        tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_mapMode = (TextView) findViewById(R.id.tv_mapMode);
        tv_pace = (TextView) findViewById(R.id.tv_pace);
        tv_heartRate = (TextView) findViewById(R.id.tv_heartRate);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_step_freq = (TextView) findViewById(R.id.tv_step_freq);
        TextView tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);
        ImageView iv_gps_enable = (ImageView) findViewById(R.id.iv_gps_enable);
        if (SystemUtil.isGpsEnable(this)) {
            tv_gps_enable.setText(getString(R.string.gps_enable));
            iv_gps_enable.setImageResource(R.drawable.gps_enable);
        } else {
            tv_gps_enable.setText(getString(R.string.gps_disable));
            iv_gps_enable.setImageResource(R.drawable.gps_disable);
        }
        // A bound device that Producter reports as HX06 hides the heart-rate panel.
        if (IxdeviaUserUtil.loginUser != null) {
            BindDevice device = IxdeviaUserUtil.loginUser.getBindDevice();
            if (device != null) {
                if (Producter.isHX06(device.getDeviceName())) {
                    run_detail_heart_rate_ly.setVisibility(View.GONE);
                }
            }
        }

        // Start and end are both set to now; saveRunData replaces the end time.
        startRunTime = new DataTime(new Date(),
                new Date());

        // The run summary starts with all totals at zero and is filled in by the tick and by
        // location updates.
        mSportReal = new SpecialSports(user.getUserAccount(), startRunTime,
                0, 0, 0, 0, 0, 0, false);
        heartRateList = new ArrayList<>();
        // The first tick runs immediately, so mUseSecond becomes 1 before a full second has
        // passed.
        mHandler.sendEmptyMessage(TIMER_1000);
    }

    private void initUnit() {
        // When units are not metric, the labels switch to their imperial texts.
        if (!UnitUtil.unit_length_Metric) {
            TextView tv_km = (TextView) findViewById(R.id.tv_km);
            TextView tv_dis = (TextView) findViewById(R.id.distance);
            tv_km.setText(getString(R.string.share_pace_eng));
            tv_dis.setText(getString(R.string.total_dis_eng));
        }
    }

    private void setListener() {
        tv_continue.setOnClickListener(this);
        // The stop button uses touch instead of click so that press and release can drive the
        // hold-to-stop bar.
        tv_stop.setOnTouchListener(this);
        tv_finish.setOnClickListener(this);
        tv_mapMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_mapMode:
                // The map screen opens only when Google Play services report SUCCESS; otherwise a
                // toast is shown.
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                    Intent intent = new Intent(this, RunInMapActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.longShow(this, getResources().getString(R.string.google_play_tip));
                }
                break;
            case R.id.tv_continue:
                doContinue();
                break;
            case R.id.tv_finish:
                // Save runs before stopRun. saveRunData also stops location recording.
                saveRunData();
                stopRun();
                finish();
                break;
            default:
                break;
        }
    }

    private void saveRunData() {
        // Runs under 10 distance units are not saved. A toast is shown and recording stops.
        if (mSportReal.getSportsDistance() < 10) {
            ToastUtil.shortShow(this, getString(R.string.dis_too_short));
            LocationRecordingTools.getInstance(this).stopRecord();
        } else {
            // This is the live list from LocationRecordingTools, so it is copied into
            // LocationPoint objects before stopRecord clears it.
            List<Location> locations = LocationRecordingTools.getInstance(this).getRecords();
            ArrayList<LocationPoint> location1s = new ArrayList<>();
            IxdeviaLog.e("location1s.size = " + location1s);
            for (Location location : locations) {
                LocationPoint loc = new LocationPoint();
                loc.setPointTime(new Date(location.getTime()));
                // Longitude is stored as x and latitude as y, both narrowed to float.
                loc.setPoint_x((float) location.getLongitude());
                loc.setPoint_y((float) location.getLatitude());
                loc.setPointSpeed(location.getSpeed());
                loc.setPointDirect(location.getBearing());
                loc.setUserAccount(user.getUserAccount());
                location1s.add(loc);
            }
            for (int i = 0; i < location1s.size(); i++) {
                IxdeviaLog.e("account = " + location1s.get(i).getUserAccount() + ",time = " + location1s.get(i).getPointTime() +
                        ",x = " + location1s.get(i).getPoint_x() + ",y = " + location1s.get(i).getPoint_y() + ",speed = " + location1s.get(i).getPointSpeed() + ",direct = " +
                        location1s.get(i).getPointDirect());
            }
            // Averages only the stored readings (every tenth) with integer division: 150, 155 and
            // 152 give 457 / 3 = 152.
            if (heartRateList.size() > 0) {
                int avg_heart = 0;
                for (DataHeartRate mHeartRate : heartRateList) {
                    avg_heart += mHeartRate.getHeartRateValue();
                }
                avg_heart /= heartRateList.size();
                mSportReal.setHeartRateAvg(avg_heart);
            }
            startRunTime.setEndTime(new Date());
            mSportReal.setmDataTime(startRunTime);
            saveRunSport(mSportReal, location1s);
            // Must stay after the conversion loop above, because stopRecord empties the list that
            // loop reads.
            LocationRecordingTools.getInstance(this).stopRecord();
        }
    }

    /**
     * Inserts the summary first, then each location point, then calls
     * NetWorkManager.commitRealSport.
     */
    private void saveRunSport(SpecialSports mSportReal, ArrayList<LocationPoint> location1s) {
        SpecialSportsOperator specialSportsOperator = new SpecialSportsOperator(this);
        if (mSportReal != null) {
            specialSportsOperator.insertSpecialSports(mSportReal);
        }
        LocationPointsDataOperator locationPointsDataOperator = new LocationPointsDataOperator(this);
        if (location1s != null && location1s.size() > 0) {
            for (LocationPoint locationPoint : location1s) {
                boolean insert = locationPointsDataOperator.insertLocationPoint(locationPoint);
                IxdeviaLog.d("insert = " + insert);
            }
        }
        IxdeviaLog.d("Google运动数据保存...");
        new NetWorkManager(this).commitRealSport();
    }

    private void stopRun() {
        // The band's special mode is switched off only when Bluetooth reports connected.
        if (BluetoothLoaderService.getConnectState() == BluetoothProfile.STATE_CONNECTED) {
            mBtCommandExecutor.enableSpecialCampaign(false);
        }
    }

    private void setRunInfo() {
        // Pads to at least five digits: 75 seconds becomes 00075 and a distance of 1234 becomes
        // 01234; values above 99999 keep all their digits.
        String strTime = String.format("%05d", mUseSecond);
        int distance = (int) mSportReal.getSportsDistance();
        String strDistance = String.format("%05d", distance);
        if (BluetoothLoaderService.getConnectState() == BluetoothProfile.STATE_CONNECTED) {
            mBtCommandExecutor.setSpecialCampaignInfo(strTime, strDistance);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFinish) {
            LocationRecordingTools.getInstance(this).stopRecord();
            finish();
        }
    }

    private void gotoChoose() {
        // Pauses counting; finish slides in from one view width to the right and continue from one
        // width to the left over 500 ms.
        bPause = true;
        TranslateAnimation taleft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        TranslateAnimation taright = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        taleft.setDuration(500);
        taright.setDuration(500);
        tv_finish.setVisibility(View.VISIBLE);
        tv_continue.setVisibility(View.VISIBLE);
        tv_stop.setVisibility(View.GONE);
        stop_progress.setVisibility(View.GONE);
        tv_finish.startAnimation(taleft);
        tv_continue.startAnimation(taright);
    }

    private void doContinue() {
        // Resumes counting while both buttons slide outward and fade out over 500 ms.
        bPause = false;
        AnimationSet setLeft = new AnimationSet(false);
        AnimationSet setRight = new AnimationSet(false);
        TranslateAnimation taleft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        TranslateAnimation taright = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.0f);
        taleft.setDuration(500);
        taright.setDuration(500);
        aa.setDuration(500);
        aa1.setDuration(500);
        setLeft.addAnimation(taleft);
        setLeft.addAnimation(aa);
        setRight.addAnimation(taright);
        setRight.addAnimation(aa1);
        tv_finish.startAnimation(setLeft);
        tv_continue.startAnimation(setRight);
        // The end listener on the left slide hides both choice buttons and brings back the stop
        // button.
        taleft.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                tv_finish.setVisibility(View.GONE);
                tv_continue.setVisibility(View.GONE);
                tv_stop.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * PROGRESS_DOWN calls this again while the bar is between 0 and 100, which keeps the countdown
     * going in 8 ms steps.
     */
    private void doOnActionUp() {
        mHandler.sendEmptyMessageDelayed(PROGRESS_DOWN, 8);
    }

    private void doOnActionDown() {
        // Rescheduling only while the finger is down means releasing the button stops the fill at
        // its current value.
        if (isdown) {
            mHandler.sendEmptyMessageDelayed(PROGRESS_UP, 8);
        }
    }

    /**
     * Counts every heart-rate reading received, whether it is stored or not.
     */
    private int count = 0;

    public void onHeartRate(int value) {
        count++;
        // Only the 10th, 20th, 30th… reading is saved to the database and to heartRateList; every
        // reading is shown.
        if (count % 10 == 0) {
            DataTime dataTime = new DataTime(new Date(),
                    new Date());
            DataHeartRate heartRate = new DataHeartRate(user.getUserAccount(), dataTime, 203, value, false);
            if (heartRateDataOperator != null) {
                heartRateDataOperator.insertHeartRate(heartRate);
            }
            heartRateList.add(heartRate);
        }
        IxdeviaLog.e("runDetailActivity onHeartReadedtime = " + new Date() + "  value = " + value);
        tv_heartRate.setText("" + value);
    }

    private void updateData() {
        mSportReal.setSportsSteps(runStep);
        // Converts seconds to minutes for the pace call: 90 s gives 90000 / 1000 / 60.0 = 1.5.
        long timeEscape = mUseSecond * 1000;
        double pace = SportsCalculation.getPace(
                timeEscape / 1000 / 60.0,
                (int) mSportReal.getSportsDistance());
        // Pace is stored multiplied by 100; updataUI divides it back before formatting.
        mSportReal.setSportsPace((float) (pace * 100));
        // mUseSecond is at least 1 here because the tick increments it first. Distance over
        // seconds gives m/s, times 3.6 gives km/h, times 10 is stored: 500 m in 100 s is 5 m/s, 18
        // km/h, stored as 180.
        mSportReal.setSportsSpeed((float) ((mSportReal.getSportsDistance() / mUseSecond) * 3.6 * 10));
    }

    private void updataUI() {
        tv_time_escape.setText(IxdeviaTimeUtil.formatTimeString1(mUseSecond));
        // tv_speed shows the pace, tv_pace shows the distance and tv_step_freq shows the calories.
        tv_speed.setText(StringFormatUtil.formatPaceToString(this, mSportReal.getSportsPace() / 100.0));
        tv_pace.setText(StringFormatUtil.formatDistanceToString(mSportReal.getSportsDistance()));
        tv_step_freq.setText(StringFormatUtil.formatCalorieToString(mSportReal.getSportsCalorie()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the run can only be left through finish or by setting
        // mFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pending fill and countdown messages are cleared so that only one loop drives the
                // bar.
                isdown = true;
                mHandler.removeMessages(PROGRESS_DOWN);
                mHandler.removeMessages(PROGRESS_UP);
                stop_progress.setVisibility(View.VISIBLE);
                doOnActionDown();
                break;
            case MotionEvent.ACTION_UP:
                isdown = false;
                doOnActionUp();
                break;
        }
        // Returning true on ACTION_DOWN is what makes the view receive the later ACTION_UP.
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Called by LocationRecordingTools after it has added the new fix to its total.
        distance = (int) LocationRecordingTools.getInstance(this).getDistance();
        // Calorie uses the distance including this fix, because the new distance is written first.
        mSportReal.setSportsDistance(distance);
        mSportReal.setSportsCalorie(SportsCalculation.getCalorie(Float.valueOf(user.getUserWeight()), mSportReal.getSportsDistance()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    protected void onDestroy() {
        // Stops the tick loop and resets the static counters, which would otherwise carry over to
        // the next run screen.
        mHandler.removeMessages(TIMER_1000);
        mUseSecond = 0;
        bPause = false;
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        stopPlayMusicService();
        super.onDestroy();
    }

    private void stopPlayMusicService() {
        Intent intent = new Intent(this, PlayerMusicService.class);
        stopService(intent);
    }

    /**
     * The music service is started in onCreate and stopped in onDestroy.
     */
    private void startPlayMusicService() {
        Intent intent = new Intent(this, PlayerMusicService.class);
        startService(intent);
    }
}
