/*
 * Shows a run in progress on a map and drives its per-second counting, working on shared state
 * held in RunDetailActivity's static fields: the sport record, user, heart-rate list, elapsed
 * seconds and flags. A self-rescheduling handler message adds one second, recomputes derived
 * values in the shared record, refreshes the labels and every tenth second sends time and distance
 * to the Bluetooth device. LocationRecordingTools supplies the recorded fixes: the whole track is
 * drawn once when the map is ready, and each new fix adds one segment. Holding the stop button
 * fills a progress ring; when it is full, the finish and continue buttons replace it. Finish
 * stores the run in the local database, calls NetWorkManager, disables the device campaign and
 * closes the screen.
 */
package com.welsara.base.framework.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.welsara.base.framework.R;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.bluetooth.BtCommandExecutor;
import com.welsara.base.framework.dsUtils.IxdeviaTimeUtil;
import com.welsara.base.framework.dsUtils.PermissionUtils;
import com.welsara.base.framework.dsUtils.SportsCalculation;
import com.welsara.base.framework.dsUtils.StringFormatUtil;
import com.welsara.base.framework.dsUtils.SystemUtil;
import com.welsara.base.framework.ui.widget.RoundProgressBar;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.LocationPointsDataOperator;
import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Map screen for a live run. It receives the map, location fixes, press-and-hold touches on the
 * stop button and clicks on the other buttons.
 */
public class RunInMapActivity extends FragmentActivity implements OnMapReadyCallback, LocationListener,
        View.OnTouchListener, View.OnClickListener {


    /**
     * tv_distance is bound to the view with id tv_pace but is filled with the formatted distance.
     */
    private TextView tv_stop, tv_continue, tv_finish, tv_time_escape, tv_distance, tv_text_mode;
    /**
     * Written into the sport record as its step count on every counted tick.
     */
    Integer runStep = 0;
    UserInfo user = null;


    /**
     * Holds the same object as RunDetailActivity.mSportReal, so every value written here is seen
     * through that field as well.
     */
    SpecialSports mSportReal = null;
    ArrayList<DataHeartRate> heartRateList = null;

    /**
     * While true, timer ticks still reschedule but add no seconds. gotoChoose sets it and
     * doContinue clears it.
     */
    private boolean isPause = false;
    /**
     * Copy of the shared second count, taken in updateData and shown by updataUI.
     */
    private int useTime = 0;

    private RoundProgressBar stop_progress;

    private BtCommandExecutor mBtCommandExecutor;

    /**
     * Message codes for the handler: the ring winding back, the ring filling, and the one-second
     * tick.
     */
    private final int PROGRESS_DOWN = 0;
    private final int PROGRESS_UP = 1;
    private final int TIMER_1000 = 2;

    //停止按钮是否被按住
    private boolean isdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_run_map);
        // Shares references rather than values: the record, user and heart-rate list are the
        // objects RunDetailActivity holds.
        mSportReal = RunDetailActivity.mSportReal;
        // The detail screen's timer stays idle while this one counts the shared seconds.
        RunDetailActivity.bPause = true;
        user = RunDetailActivity.user;
        heartRateList = RunDetailActivity.heartRateList;
        mBtCommandExecutor = new BtCommandExecutor(this);
        // initView only enqueues the first tick, and the main looper runs it after onCreate
        // returns. By then every field used by updateData is set.
        initView();
        initUnit();
        setListener();
        checkGps();

        // Registers for fixes from the singleton whose recorded list feeds both the map drawing
        // and saveRunData. onDestroy removes the registration.
        LocationRecordingTools.getInstance(this).addListener(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }

    /**
     * Warns only when the GPS provider is off and the SDK level is 23 (M) or higher. Older systems
     * get no toast.
     */
    private void checkGps() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean flag = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!flag && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ToastUtil.longShow(this, getString(R.string.gps_hint));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept so that location callbacks, which can arrive before the map is ready, know whether
        // drawing is possible yet.
        mMap = googleMap;
        // With neither fine nor coarse permission granted, nothing is drawn and the My Location
        // layer is not requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            Location location = LocationRecordingTools.getInstance(this).getLastKnownLocation();
            if (location != null) {
                if (mMap != null) {
                    // Zoom level 15, animated over 500 ms.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                            location.getLongitude()), 15), 500, null);
                }
            }

            List<Location> records = LocationRecordingTools.getInstance(this).getRecords();
            if (records.size() > 0) {
                Location lastPoint = records.get(records.size() - 1);
                // Issued after the last-known-location move, so the camera ends on the newest
                // recorded point when one exists.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastPoint.getLatitude(),
                        lastPoint.getLongitude()), 15), 500, null);

                // The full recorded track becomes one polyline, 8 px wide, with every record added
                // in list order.
                PolylineOptions rectOptions = new PolylineOptions();
                rectOptions.color(Color.parseColor("#3BCA30"));
                rectOptions.width(8);
                for (int i = 0; i < records.size(); i++) {
                    Location location1 = records.get(i);
                    LatLng latLng = new LatLng(location1.getLatitude(), location1.getLongitude());
                    rectOptions.add(latLng);
                }
                mMap.addPolyline(rectOptions);
            }


            enableMyLocation();

        }
    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // A missing fine permission triggers a request whose answer comes back through
        // onRequestPermissionsResult, which calls this method again on success.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        }
        // Top padding of 400 px is applied on both branches and moves the map's controls and
        // camera centre down.
        mMap.setPadding(0, 400, 0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        // A DialogFragment is shown from onResumeFragments rather than here, where a fragment
        // transaction is allowed.
        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // Display the missing permission error dialog when the fragments resume.
            mPermissionDenied = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            // Clearing the flag shows the dialog once per denial.
            mPermissionDenied = false;
        }
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix recentres the camera at zoom 15 before the track is extended.
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                    location.getLongitude()), 15), 500, null);

            List<Location> records = LocationRecordingTools.getInstance(this).getRecords();
            // Draw only the newest segment of the track
            if (records.size() > 1) {
                PolylineOptions rectOptions = new PolylineOptions();
                rectOptions.color(Color.parseColor("#3BCA30"));
                rectOptions.width(8);
                Location lastPoint = records.get(records.size() - 2);
                Location lastPoint1 = records.get(records.size() - 1);
                rectOptions.add(new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude()));
                rectOptions.add(new LatLng(lastPoint1.getLatitude(), lastPoint1.getLongitude()));
                mMap.addPolyline(rectOptions);
            }
        }
    }


    private void initView() {

        tv_stop = (TextView) findViewById(R.id.tv_stop);
        stop_progress = (RoundProgressBar) findViewById(R.id.stop_progress);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_continue = (TextView) findViewById(R.id.tv_continue);
        tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);

        tv_distance = (TextView) findViewById(R.id.tv_pace);
        tv_text_mode = (TextView) findViewById(R.id.tv_textMode);
        TextView tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);
        ImageView iv_gps_enable = (ImageView) findViewById(R.id.iv_gps_enable);

        // The label reflects GPS state only once, at creation.
        if (SystemUtil.isGpsEnable(this)) {
            tv_gps_enable.setText("GPS:Available ");
            iv_gps_enable.setImageResource(R.drawable.gps_enable);

        } else {
            tv_gps_enable.setText("GPS:Not available");
            iv_gps_enable.setImageResource(R.drawable.gps_disable);
        }

        // Starts the tick loop. TIMER_1000 re-posts itself every 1000 ms until onDestroy removes
        // it.
        handler.sendEmptyMessage(TIMER_1000);
    }

    private void initUnit() {
        // Only the unit label changes to miles. StringFormatUtil formats the distance value
        // itself.
        if (!UnitUtil.unit_length_Metric) {
            ((TextView) findViewById(R.id.tv_km)).setText(" mi");
        }
    }

    /**
     * Derives steps, calories, pace and speed into the shared record from its distance and the
     * shared second count. It is skipped entirely when there is no record.
     */
    private void updateData() {

        if (mSportReal != null) {

            mSportReal.setSportsSteps(runStep);
            // Calories depend only on the user's weight and the distance, so user must be non-null
            // here.
            mSportReal.setSportsCalorie(SportsCalculation.getCalorie(user.getUserWeight(), mSportReal.getSportsDistance()));

            long timeEscape = RunDetailActivity.mUseSecond * 1000;

            useTime = RunDetailActivity.mUseSecond;

            // timeEscape / 1000 gives back whole seconds, and / 60.0 makes them fractional
            // minutes. For example 90 s becomes 1.5. The distance is truncated to int, and the
            // pace is stored multiplied by 100.
            double pace = SportsCalculation.getPace(timeEscape / 1000 / 60.0, (int) mSportReal.getSportsDistance());
            mSportReal.setSportsPace((float) (pace * 100));

            // Speed is stored in km/h scaled by 10, from distance over elapsed seconds.
            mSportReal.setSportsSpeed((float) (mSportReal.getSportsDistance() / RunDetailActivity.mUseSecond * 3.6 * 10));
        }
    }

    /**
     * Reads mSportReal directly, so a record must exist once the timer runs.
     */
    private void updataUI() {

        tv_time_escape.setText(IxdeviaTimeUtil.formatTimeString1(useTime));

        tv_distance.setText(StringFormatUtil.formatDistanceToString(mSportReal.getSportsDistance()));
    }


    private void setListener() {
        // The stop button uses raw touches so a press can be held. The other buttons react to
        // clicks.
        tv_stop.setOnTouchListener(this);
        tv_continue.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_text_mode.setOnClickListener(this);
    }


    private void jumpOut() {
        // Raises the shared mFinish flag before closing.
        RunDetailActivity.mFinish = true;

        finish();
    }

    private void saveRunData() {
        // A distance under 10 only shows a toast and nothing is stored. The finish click still
        // stops the device and leaves the screen.
        if (mSportReal.getSportsDistance() < 10) {
            ToastUtil.shortShow(this, this.getString(R.string.dis_too_short));
        } else {


            // Each fix becomes a point with x = longitude, y = latitude, its own timestamp, speed
            // and bearing, tagged with the user's account.
            List<Location> locations = LocationRecordingTools.getInstance(this).getRecords();
            ArrayList<LocationPoint> location1s = new ArrayList<>();
            for (Location location : locations) {
                LocationPoint loc = new LocationPoint();
                loc.setPointTime(new Date(location.getTime()));
                loc.setPoint_x((float) location.getLongitude());
                loc.setPoint_y((float) location.getLatitude());
                loc.setPointSpeed(location.getSpeed());
                loc.setPointDirect(location.getBearing());
                loc.setUserAccount(user.getUserAccount());
                location1s.add(loc);

            }

            for (int i = 0; i < location1s.size(); i++) {
                IxdeviaLog.e("account = " + location1s.get(i).getUserAccount() + ",time = " + location1s.get(i).
                        getPointTime() + ",x = " + location1s.get(i).getPoint_x() + ",y = " + location1s.get(i).getPoint_y()
                        + ",speed = " + location1s.get(i).getPointSpeed() + ",direct = " + location1s.get(i).getPointDirect());

            }

            // Integer average: 70, 71 and 73 sum to 214, giving 71. With no samples the record's
            // average is left untouched.
            if (heartRateList != null && heartRateList.size() > 0) {
                int avg_heart = 0;
                for (DataHeartRate mHeartRate : heartRateList) {
                    avg_heart += mHeartRate.getHeartRateValue();
                }
                mSportReal.setHeartRateAvg(avg_heart / heartRateList.size());
            }
            // Stamps the shared start-time object with the current end time and attaches it to the
            // record.
            DataTime locatime = RunDetailActivity.startRunTime;

            locatime.setEndTime(new Date());

            mSportReal.setmDataTime(locatime);

            saveRunSport(mSportReal, heartRateList, location1s);

            // Recording stops only after the fixes have been copied into points.
            LocationRecordingTools.getInstance(this).stopRecord();

        }
    }

    /**
     * Inserts the record, then each heart-rate sample, then each point, logging every point's
     * insert result, and finally calls commitRealSport. Null or empty lists are skipped.
     */
    private void saveRunSport(SpecialSports mSportReal, ArrayList<DataHeartRate> heartRateList
            , ArrayList<LocationPoint> location1s) {

        SpecialSportsOperator specialSportsOperator = new SpecialSportsOperator(this);

        if (mSportReal != null) {
            specialSportsOperator.insertSpecialSports(mSportReal);
        }

        HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(this);

        if (heartRateList != null && heartRateList.size() > 0) {
            for (DataHeartRate dataHeartRate : heartRateList) {
                heartRateDataOperator.insertHeartRate(dataHeartRate);
            }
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
        // Sent without the connection-state check that pauseToRun and setRunInfo use.
        mBtCommandExecutor.enableSpecialCampaign(false);
    }

    /**
     * Resumes counting at once and slides finish right and continue left while both fade out over
     * 500 ms.
     */
    private void doContinue() {
        isPause = false;


        AnimationSet setLeft = new AnimationSet(false);
        AnimationSet setRight = new AnimationSet(false);
        TranslateAnimation taleft = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        TranslateAnimation taright = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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


        // Only the left animation has a listener. Both last 500 ms, so its end swaps the buttons
        // back to the stop button. The progress ring stays hidden from gotoChoose.
        taleft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //为了使点击无效

                tv_finish.setVisibility(View.GONE);
                tv_continue.setVisibility(View.GONE);
                tv_stop.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void pauseToRun() {

        // Sends only when the connection state equals 2. The seconds are zero-padded to five
        // digits, so 125 becomes "00125".
        if (BluetoothLoaderService.getConnectState() == 2) {
            String strTime = String.format("%05d", RunDetailActivity.mUseSecond);
            mBtCommandExecutor.pauseSpecialCampaign(strTime);
        }
    }


    private void setRunInfo() {

        String strTime = String.format("%05d", RunDetailActivity.mUseSecond);

        // Distance is truncated and padded like time, so 1234.7 becomes "01234".
        int distance = (int) mSportReal.getSportsDistance();

        String strDistance = String.format("%05d", distance);

        if (BluetoothLoaderService.getConnectState() == 2) {
            mBtCommandExecutor.setSpecialCampaignInfo(strTime, strDistance);
        }
    }

    /**
     * Reached when the ring is full. It pauses counting, hides the stop button and ring, and
     * slides finish and continue in from opposite sides over 500 ms.
     */
    private void gotoChoose() {
        isPause = true;

        TranslateAnimation taleft = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        TranslateAnimation taright = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        taleft.setDuration(500);
        taright.setDuration(500);

        tv_finish.setVisibility(View.VISIBLE);
        tv_continue.setVisibility(View.VISIBLE);
        tv_stop.setVisibility(View.GONE);
        stop_progress.setVisibility(View.GONE);
        tv_finish.startAnimation(taleft);
        tv_continue.startAnimation(taright);

    }


    @Override
    protected void onDestroy() {
        // Removes the pending tick so the loop does not outlive the screen, then unregisters from
        // location updates.
        handler.removeMessages(TIMER_1000);
        LocationRecordingTools.getInstance(this).deleteListener(this);
        super.onDestroy();
    }

    /**
     * Overrides dispatchMessage, so every message on this handler goes straight through the
     * switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                // finger released: progress winds back
                case PROGRESS_DOWN:
                    // Values from 1 to 99 step back by 2 and schedule another step. At 0 the ring
                    // hides and the loop ends. At 100, reached after gotoChoose, it resets to 0 so
                    // the next press starts empty.
                    int p = stop_progress.getProgress();
                    if (p > 0 && p < 100) {
                        stop_progress.setProgress(p - 2);
                        doOnActionUp();
                    } else if (p == 0) {
                        stop_progress.setVisibility(View.GONE);
                    } else if (p == 100) {
                        stop_progress.setProgress(0);
                    }
                    break;
                case PROGRESS_UP:
                    // Starting at 0, steps of 2 land exactly on 100 after 50 steps, about 400 ms
                    // at 8 ms apart, where gotoChoose runs and the loop ends without rescheduling.
                    int progress = stop_progress.getProgress();
                    if (progress < 100) {
                        stop_progress.setProgress(progress + 2);
                        doOnActionDown();
                    } else if (progress == 100) {
                        gotoChoose();

                    }
                    break;
                case TIMER_1000:
                    // Paused ticks skip counting but still reach the reschedule below, so the loop
                    // never stops while the screen lives.
                    if (!isPause) {
                        RunDetailActivity.mUseSecond++;
                        updateData();
                        updataUI();

                        // Every tenth counted second, for example 10, 20 and 30, pushes time and
                        // distance to the device.
                        if (RunDetailActivity.mUseSecond % 10 == 0) {

                            setRunInfo();

                        }
                    }
                    this.sendEmptyMessageDelayed(TIMER_1000, 1000);
                    break;


            }
        }

    };

    private void doOnActionUp() {
        // One down step every 8 ms. The PROGRESS_DOWN case continues the chain until the ring
        // reaches 0 or 100.
        handler.sendEmptyMessageDelayed(PROGRESS_DOWN, 8);
    }

    private void doOnActionDown() {
        // The filling chain continues only while the finger is down. After release one pending
        // step may still run, but it schedules no more.
        if (isdown) {
            handler.sendEmptyMessageDelayed(PROGRESS_UP, 8);
        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every event, so the stop button never also produces a click.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // isdown must be set before doOnActionDown, which checks it. Removing both message
                // types keeps only one loop running. The ring is not reset, so a press after
                // release to 30 resumes filling from 30.
                isdown = true;
                handler.removeMessages(PROGRESS_DOWN);
                handler.removeMessages(PROGRESS_UP);
                stop_progress.setVisibility(View.VISIBLE);
                doOnActionDown();

                break;
            case MotionEvent.ACTION_UP:
                isdown = false;
                doOnActionUp();
                break;
        }
        return true;
    }

    /**
     * Consumes the back key; every other key is handled as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This screen calls finish() only from the finish and text-mode buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * These LocationListener callbacks are required by the interface and do nothing.
     */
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
    public void onClick(View v) {

        tv_stop.setOnTouchListener(this);
        tv_continue.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_text_mode.setOnClickListener(this);
        switch (v.getId()) {

            case R.id.tv_continue:
                doContinue();
                break;

            // Order matters: saving reads the recorded fixes and stops recording, then the device
            // campaign is disabled, then the flag is set and the screen closes.
            case R.id.tv_finish:
                saveRunData();
                stopRun();
                jumpOut();
                break;

            // Leaves this screen without saving, stopping the device or setting mFinish; the detail
            // screen's timer counts again.
            case R.id.tv_textMode:

                // stopRecord is not called here, so location recording keeps running after this
                // screen closes.
                RunDetailActivity.bPause = false;
                finish();

                break;
        }

    }

    /**
     * Null until onMapReady runs.
     */
    private GoogleMap mMap;

    private boolean mPermissionDenied = false;
    /**
     * Matched in onRequestPermissionsResult to pick out this screen's location request.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
}
