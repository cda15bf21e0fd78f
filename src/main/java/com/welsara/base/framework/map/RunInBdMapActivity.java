/*
 * Records a run on a Baidu map. It takes location fixes, an elapsed-seconds counter, heart-rate
 * broadcasts and a hold-to-pause button, and keeps the shared SpecialSports record mSportReal
 * current. Location fixes come in through MyLocationListenner, are filtered by accuracy, added to
 * bdLocations, bdDates and latLngs, and drive the distance, calorie and polyline updates. A
 * self-rescheduling handler tick advances mUseSecond, recomputes pace and speed, refreshes the UI
 * and every ten seconds sends progress to the connected device. Finishing writes the run, its
 * track points and an average heart rate to the database and then closes the screen. Most controls
 * exist twice, and the set in use is picked by whether mDetail is visible.
 */
package com.welsara.base.framework.map;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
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

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The stop buttons are driven through onTouch so that holding them can fill a progress ring. The
 * continue, finish and map-mode buttons go through onClick.
 */
public class RunInBdMapActivity extends Activity implements View.OnTouchListener, View.OnClickListener {

    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Loaded in initView from UserDataOperator. Its account and weight are read when heart rates,
     * calories and track points are built, so it must be set before the first location fix or
     * heart reading arrives.
     */
    static UserInfo user = null;
    private BtCommandExecutor mBtCommandExecutor;
    /**
     * Most controls come in pairs. The plain name is used while mDetail is visible, and the name
     * ending in 2 is used otherwise, for example stop_progress against stop_progress2.
     */
    private TextView tv_stop, tv_continue, tv_finish, tv_time_escape, tv_speed, tv_step_freq, tv_distance, tv_heart_rate, tv_stop2, tv_continue2, tv_finish2, tv_time_escape2, tv_distance2, tv_map_mode, tv_km2, tv_map_mode2;
    /**
     * Hold rings, each running from 0 to 100 in steps of 2. Reaching 100 while the button is held
     * pauses the run.
     */
    private RoundProgressBar stop_progress, stop_progress2;
    private RelativeLayout run_bd_detail_heart_rate_ly;
    private TextView tv_gps_enable;
    private TextView tv_gps_enable2;
    private ImageView iv_gps;
    private ImageView iv_gps_enable;
    private ImageView iv_gps_enable2;
    HeartRateDataOperator heartRateDataOperator;
    /**
     * The live run record. It is created in initView with zero totals, updated by distans and
     * updateData, and passed to saveRunSport on finish. Being static, it stays shared by whatever
     * instance last ran onCreate.
     */
    static SpecialSports mSportReal = null;

    private LinearLayout mDetail;
    private RelativeLayout mRunMap;


    // 定位相关
    LocationClient mLocClient;
    LocalBroadcastManager mLocalBroadcastManager;
    static boolean mFinish = false;
    private UserDataOperator mUserDataOperator;
    /**
     * Static: entries stay for the whole process, and the list is cleared when a run starts.
     */
    static ArrayList<DataHeartRate> heartRateList = new ArrayList<DataHeartRate>();
    Integer runStep = 0;
    /**
     * Counts heart readings received, so that onHeartReaded can keep every tenth one.
     */
    private int count = 0;
    /**
     * Both the start and end times are set to now in initView. saveRunData later replaces the end
     * time.
     */
    private DataTime startRunTime;
    public MyLocationListenner myListener = new MyLocationListenner();
    MapView mMapView;
    BaiduMap mBaiduMap;
    BitmapDescriptor mCurrentMarker;
    /**
     * Holds the accepted fixes only. Each is appended together with a Date in bdDates, so entries
     * at the same index belong together, and saveRunData relies on that.
     */
    private List<BDLocation> bdLocations;
    private List<Date> bdDates;
    /**
     * Total distance in metres, summed from getDistance results between consecutive accepted
     * fixes.
     */
    private float bdDistance;
    private IntentFilter mFilter = new IntentFilter();
    /**
     * latLngs receives every accepted fix. myPoints receives two points per drawn segment and is
     * the list handed to the polyline overlay.
     */
    private List<LatLng> myPoints, latLngs;
    /**
     * Cleared on the first non-null fix, so the map is centred and zoomed only once.
     */
    boolean isFirstLoc = true;// 是否首次定位
    Polyline mBaiPolyline;
    /**
     * Radius in metres, so getDistance returns metres.
     */
    private static final double EARTH_RADIUS = 6378137.0;// 地球平均半径，赤道半径。卫星影象工程中常用

    private final static int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Only the ixdevia_ble_event action with event1 1034 and an event2 other than -1 is acted on.
     * Its value is posted to the handler, so onHeartReaded runs on the handler's thread rather
     * than inside the receiver.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ixdevia_ble_event")) {
                int event1 = intent.getIntExtra("ixdevia_broad_cast_event1", -1);
                int event2 = intent.getIntExtra("ixdevia_broad_cast_event2", -1);
                switch (event1) {
                    case 1034:
                        if (event2 != -1) {
                            handler.obtainMessage(HEART_VALUE, Integer.valueOf(event2)).sendToTarget();
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    };
    /**
     * Records which panel was visible when doContinue began, so the animation-end callback hides
     * the same button set even if the panel is toggled during the 500 ms animation.
     */
    private boolean isVist;
    /**
     * True between ACTION_DOWN and ACTION_UP on a stop button. doOnActionDown only keeps the fill
     * going while it is set.
     */
    private boolean isdown;
    /**
     * While true, the tick stops counting seconds and distans stops adding distance. Location
     * fixes are still recorded.
     */
    private boolean isPause;
    /**
     * Seconds of un-paused running. It feeds the time display, pace, speed and the device
     * messages.
     */
    private int mUseSecond = 0;

    /**
     * Message codes handled by the handler below. PROGRESS_DOWN and PROGRESS_UP drive the hold
     * ring, TIMER_1000 is the one-second tick, and HEART_VALUE carries a heart reading.
     */
    private final int PROGRESS_DOWN = 0;
    private final int PROGRESS_UP = 1;
    private final int TIMER_1000 = 2;
    private final int HEART_VALUE = 3;
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Decides which of the two progress rings each message works on, and is re-read on
            // every message.
            boolean isVisi = mDetail.getVisibility() == View.VISIBLE ? true : false;
            switch (msg.what) {
                // After release, the ring drains by 2 every 8 ms until it reaches 0 and is hidden.
                // For example, releasing at 40 takes 20 steps, about 160 ms.
                case PROGRESS_DOWN:
                    if (isVisi) {
                        int progress = stop_progress.getProgress();
                        if (progress > 0 && progress < 100) {
                            stop_progress.setProgress(progress - 2);
                            doOnActionUp();
                        } else if (progress == 0) {
                            stop_progress.setVisibility(View.GONE);
                        } else if (progress == 100) {
                            stop_progress.setProgress(0);
                        }
                    } else {
                        int progress = stop_progress2.getProgress();
                        if (progress > 0 && progress < 100) {
                            stop_progress2.setProgress(progress - 2);
                            doOnActionUp();
                        } else if (progress == 0) {
                            stop_progress2.setVisibility(View.GONE);
                        } else if (progress == 100) {
                            stop_progress2.setProgress(0);
                        }
                    }
                    break;
                // While held, the ring grows by 2 every 8 ms, so from 0 it reaches 100 after 50
                // steps, about 400 ms. At 100 it calls gotoChoose and stops rescheduling.
                case PROGRESS_UP:
                    if (isVisi) {
                        int progress = stop_progress.getProgress();
                        if (progress < 100) {
                            stop_progress.setProgress(progress + 2);
                            doOnActionDown();
                        } else if (progress == 100) {
                            gotoChoose();
                        }
                    } else {
                        int progress = stop_progress2.getProgress();
                        if (progress < 100) {
                            stop_progress2.setProgress(progress + 2);
                            doOnActionDown();
                        } else if (progress == 100) {
                            gotoChoose();
                        }
                    }
                    break;
                // The tick always reschedules itself, even while paused, so the GPS status keeps
                // refreshing. Pausing only freezes the counters. onDestroy removes the pending
                // tick to end the loop.
                case TIMER_1000:
                    if (!isPause) {
                        mUseSecond++;
                        updateData();
                        updataUI();
                        // Runs at 10, 20, 30 seconds and so on of un-paused time, so the device
                        // gets time and distance every ten seconds.
                        if (mUseSecond % 10 == 0) {
                            setRunInfo();
                        }
                    }
                    gpsIsEnable();
                    handler.sendEmptyMessageDelayed(TIMER_1000, 1000);
                    break;
                case HEART_VALUE:
                    onHeartReaded((Integer) msg.obj);
                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView, which inflates the layout holding the Baidu MapView.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_detail_bd);
        mFinish = false;
        heartRateList.clear();
        mUserDataOperator = new UserDataOperator(this);
        heartRateDataOperator = new HeartRateDataOperator(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mFilter.addAction("ixdevia_ble_event");
        mFilter.addAction("ixdevia_connect_state");
        // The receiver is registered here and unregistered first thing in onDestroy.
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mFilter);
        startPlayMusicService();
        // Must run before initBaiDuMap. It assigns mMapView and creates mSportReal and user, all
        // of which the location listener reads once fixes start arriving.
        initView();
        initUnit();
        checkGps();
        setListener();
        initBaiDuMap();
    }

    /**
     * The permission request is asynchronous, and the location client below is started whatever
     * the answer is. Fixes simply arrive once location access is available.
     */
    private void initBaiDuMap() {
        // Fine location is requested whenever it is not granted, including after an earlier
        // denial.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // There is no permission. Let's add a rationale.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                LogUtil.i("location permission was denied before, asking again");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,},110);
        }

        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_geo);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // Enables the my-location layer that the listener later fills with MyLocationData.
        if (mMapView != null) {
            mBaiduMap = mMapView.getMap();
            mBaiduMap.setMyLocationEnabled(true);
        }

// 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(2000);
        option.setEnableSimulateGps(true); // 是否需要过滤gps仿真结果，默认需要
        mLocClient.setLocOption(option);
        // The lists are created before mLocClient.start so that the first callback never finds
        // them null.
        myPoints = new ArrayList<LatLng>();
        latLngs = new ArrayList<>();
        bdLocations = new ArrayList<>();
        bdDates = new ArrayList<>();
        // 开始定位
        mLocClient.start();
    }

    /**
     * Both sets of buttons map to the same actions. Finish saves first, then tells the device to
     * stop, then closes. A run shorter than 10 m is not saved but still closes.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue:
            case R.id.tv_continue2:
                doContinue();
                break;
            case R.id.tv_finish:
            case R.id.tv_finish2:
                saveRunData();
                stopRun();
                finish();
                break;
            case R.id.tv_mapMode:
            case R.id.tv_mapMode2:
                gotoMapMode();
                break;
        }
        tv_continue.setOnClickListener(this);
        tv_continue2.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_finish2.setOnClickListener(this);
        tv_map_mode.setOnClickListener(this);
        tv_map_mode2.setOnClickListener(this);
    }

    /**
     * For each fix: centre the map on the first one, drop fixes at 0,0 or with poor accuracy, and
     * then append the rest to the track, update the distance and extend the drawn line.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            } else if (mMapView != null) {
                // map view 销毁后不在处理新接收的位置
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    Log.i("location.getLatitude()", location.getLatitude() + "经纬" + location.getLongitude());
                    mMapView.setVisibility(View.VISIBLE);
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                                    // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(100)
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);
                    mBaiduMap.setMyLocationEnabled(true);

                }


                double latitude = location.getLatitude();    //获取纬度信息
                double longitude = location.getLongitude();    //获取经度信息

                // A fix within 0.000001 degrees of latitude 0 and longitude 0 is treated as having
                // no position and is not recorded.
                if ((Math.abs(latitude - 0.0) < 0.000001) && (Math.abs(longitude - 0.0) < 0.000001)) {
                    LogUtil.i("当前查询无轨迹点");
                } else {

                    int gpsStrength = location.getSatelliteNumber();

                    float gpsAccuracy = location.getRadius();
                    LogUtil.i("gpsAccuracy gpsAccuracy=" + gpsAccuracy);
                    // A GPS fix needs at least 5 satellites and a radius of 10 m or less. A
                    // network fix, whether Wi-Fi (wf) or otherwise, needs a radius of 10 m or
                    // less. Other location types pass unfiltered. For example, a GPS fix with 6
                    // satellites and a radius of 12 m is dropped.
                    if (location.getLocType() == BDLocation.TypeGpsLocation) {
                        if (gpsStrength < 5 || gpsAccuracy > 10.0f) {
                            LogUtil.i("gpsStrength low ,return");
                            return;
                        }
                    } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        if (location.getNetworkLocationType().equalsIgnoreCase("wf")) {
                            if (gpsAccuracy > 10.0f) {
                                LogUtil.i("wifi radius to big ,return！ gpsAccuracy=" + gpsAccuracy);
                                return;
                            }
                        } else {
                            if (gpsAccuracy > 10.0f) {
                                LogUtil.i("jizhan radius to big ,return！ gpsAccuracy=" + gpsAccuracy);
                                return;
                            }
                        }
                    }

                    // The map follows the runner only once some distance has been counted. Before
                    // that, only the first-fix centring applies.
                    if (mSportReal.getSportsDistance()>0) {
                        // 1.这个accuracy:（相信大家已经看见了）精准度用一个圈来表示，说明当前点就在这个范围之内的位置
                        // 2.这个 .direction(100):的意思是，因为坐标点有方向的控制，里面写任意数字都可以。
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(location.getRadius())
                                .direction(100)
                                .latitude(location.getLatitude())
                                .longitude(location.getLongitude()).build();
                        mBaiduMap.setMyLocationData(locData);

                        LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
                        //定义地图状态
                        MapStatus mMapStatus = new MapStatus.Builder()
                                .target(cenpt)
                                .zoom(18)
                                .build();
                        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        //改变地图状态
                        mBaiduMap.setMapStatus(mMapStatusUpdate);
                    }
                    // Added before distans runs, so distans sees this fix as the last entry and
                    // the previous accepted fix as the one before it.
                    bdLocations.add(location);
                    // Distance counting starts at the third accepted fix. With three entries it
                    // measures index 1 to index 2, so the step from the first fix to the second is
                    // never added.
                    if (bdLocations.size()>2) {
                        distans();
                    }
                    // Added after distans but on every accepted fix, which keeps bdDates
                    // index-aligned with bdLocations.
                    bdDates.add(new Date());
                    latLngs.add(new LatLng(location.getLatitude(), location.getLongitude()));
                    addLines();

                }
            }
        }
    }

    /**
     * Measures the great-circle distance between the two newest accepted fixes and adds it to the
     * total. Calories are then recomputed from the user's weight and the new total distance.
     */
    private void distans() {
        BDLocation currentLocation = bdLocations.get(bdLocations.size() - 1);
        BDLocation lastLocation = bdLocations.get(bdLocations.size() - 2);
        double distance = getDistance(currentLocation.getLongitude(), currentLocation.getLatitude(), lastLocation.getLongitude(), lastLocation.getLatitude());
        // bdDistance only grows while not paused, so distance covered during a pause is not
        // counted.
        if (!isPause) {
            bdDistance += distance;
        }
        Log.i("bdDistance =", bdDistance + "m " + "或者" + StringFormatUtil.formatDistanceToStringForShare(bdDistance));
        if (!isPause) {
            mSportReal.setSportsDistance(bdDistance);
            mSportReal.setSportsCalorie(SportsCalculation.getCalorie(Float.valueOf(user.getUserWeight()), mSportReal.getSportsDistance()));
        }
    }

    /**
     * Draws nothing until latLngs holds more than 4 points, which is the fifth accepted fix. From
     * then on, each call appends the last segment's two endpoints to myPoints and adds a new
     * polyline overlay over the whole list, 10 px wide and green.
     */
    private void addLines() {
        //一旦Polyline类实例成功加入在地图里，就可以设置宽度、颜色、大小等参数
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) && latLngs.size() > 4) {
            LatLng priviousPoint = latLngs.get(latLngs.size() - 2);
            LatLng currentPoint = latLngs.get(latLngs.size() - 1);
            Log.i("onReceivePoi", "inginginginging");
            myPoints.add(priviousPoint);
            myPoints.add(currentPoint);
            Log.i("myPoints.size()", myPoints.size() + "");
            OverlayOptions ooPolyline = new PolylineOptions().width(10)
                    .color(Color.parseColor("#3BCA30")).points(myPoints);
            mBaiPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        }
    }

    /**
     * Forwards the lifecycle call to the MapView before the superclass.
     */
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView. onResume()
        mMapView.onResume();
        super.onResume();

    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity暂停时需调用MapView. onPause()
        mMapView.onPause();
        super.onPause();
    }

    /**
     * Warns with a long toast when the GPS provider is off, but only on API 23 and later.
     */
    private void checkGps() {
        LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        if (!gps && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ToastUtil.longShow(this, getString(R.string.gps_hint));
        }
    }

    /**
     * Loads the user and binds the views, and hides the heart-rate block when Producter.isHX06 is
     * true for the bound device name. It then creates the run record and sends the first tick at
     * once, so the first second is counted right away.
     */
    private void initView() {
        user = new UserDataOperator(this).getLoginUser();
        mBtCommandExecutor = new BtCommandExecutor(this);
        tv_stop = (TextView) findViewById(R.id.tv_stop);
        tv_stop2 = (TextView) findViewById(R.id.tv_stop2);
        stop_progress = (RoundProgressBar) findViewById(R.id.stop_progress);
        stop_progress2 = (RoundProgressBar) findViewById(R.id.stop_progress2);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish2 = (TextView) findViewById(R.id.tv_finish2);
        tv_continue = (TextView) findViewById(R.id.tv_continue);
        tv_continue2 = (TextView) findViewById(R.id.tv_continue2);
        tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);
        tv_time_escape2 = (TextView) findViewById(R.id.tv_time_escape2);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_step_freq = (TextView) findViewById(R.id.tv_step_freq);
        tv_distance = (TextView) findViewById(R.id.tv_pace);
        tv_distance2 = (TextView) findViewById(R.id.tv_pace2);
        tv_heart_rate = (TextView) findViewById(R.id.tv_heartRate);
        iv_gps = (ImageView) findViewById(R.id.iv_gps_enable);
        tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);
        tv_gps_enable2 = (TextView) findViewById(R.id.tv_gps_enable2);
        tv_map_mode = (TextView) findViewById(R.id.tv_mapMode);
        tv_map_mode2 = (TextView) findViewById(R.id.tv_mapMode2);
        tv_km2 = (TextView) findViewById(R.id.tv_km2);
        iv_gps_enable = (ImageView) findViewById(R.id.iv_gps_enable);
        iv_gps_enable2 = (ImageView) findViewById(R.id.iv_gps_enable2);
        run_bd_detail_heart_rate_ly= (RelativeLayout) findViewById(R.id.run_bd_detail_heart_rate_ly);
        if (IxdeviaUserUtil.loginUser != null) {
            BindDevice device = IxdeviaUserUtil.loginUser.getBindDevice();
            if (device != null) {
                if (Producter.isHX06(device.getDeviceName())) {
                    run_bd_detail_heart_rate_ly.setVisibility(View.GONE);
                }
            }
        }
        mMapView = (MapView) findViewById(R.id.bmapView2);
        mDetail = (LinearLayout) findViewById(R.id.detail);
        mRunMap = (RelativeLayout) findViewById(R.id.runmap_detail);
        gpsIsEnable();
        startRunTime = new DataTime(new Date(), new Date());
        mSportReal = new SpecialSports(user.getUserAccount(), startRunTime, 0L, 0f, 0f, 0f, 0f, 0, false);
        handler.sendEmptyMessage(TIMER_1000);
    }

    /**
     * Sets both label-and-icon sets from SystemUtil.isGpsEnable. It is called here and on every
     * tick.
     */
    private void gpsIsEnable() {
        if (SystemUtil.isGpsEnable(this)) {
            tv_gps_enable.setText(getString(R.string.gps_enable));
            tv_gps_enable2.setText(getString(R.string.gps_enable));
            iv_gps_enable.setImageResource(R.drawable.gps_enable);
            iv_gps_enable2.setImageResource(R.drawable.gps_enable);
        } else {
            tv_gps_enable.setText(getString(R.string.gps_disable));
            tv_gps_enable2.setText(getString(R.string.gps_disable));
            iv_gps_enable.setImageResource(R.drawable.gps_disable);
            iv_gps_enable2.setImageResource(R.drawable.gps_disable);
        }
    }

    /**
     * When the length unit is not metric, only the labels are switched to the mile texts. The
     * numbers are formatted by StringFormatUtil.
     */
    private void initUnit() {
        if (!UnitUtil.unit_length_Metric) {
            TextView tv_km = (TextView) findViewById(R.id.tv_km);
            TextView tv_dis = (TextView) findViewById(R.id.distance);
            tv_km.setText(getString(R.string.share_pace_eng));
            tv_dis.setText(getString(R.string.total_dis_eng));
            tv_km2.setText(getString(R.string.mi));
        }
    }


    /**
     * Every reading updates the display, but only every tenth is saved to the database and added
     * to heartRateList. For example, 25 readings store the 10th and the 20th. The stored list is
     * what saveRunData averages.
     */
    public void onHeartReaded(int value) {
        count++;
        if (count % 10 == 0) {
            DataTime time = new DataTime(new Date(), new Date());
            DataHeartRate heartRate = new DataHeartRate(user.getUserAccount(), time, 203, value, false);
            if (heartRateDataOperator != null) {
                heartRateDataOperator.insertHeartRate(heartRate);
            }
            heartRateList.add(heartRate);
        }
        IxdeviaLog.e("RunInBDMap onHeartReadedtime = " + new Date() + "  value = " + value);
        tv_heart_rate.setText(value + "");
    }


    /**
     * Pace is computed from elapsed minutes and whole metres and stored multiplied by 100.
     * updataUI divides it back by 100 for display.
     */
    private void updateData() {
        mSportReal.setSportsSteps(runStep);
        // Milliseconds, converted back to minutes on the next line. For example, 300 s gives
        // 300000 and then 5.0 minutes.
        long second = mUseSecond * 1000;
        double sportsPace = SportsCalculation.getPace((second / (double) 1000 / 60), (int) mSportReal.getSportsDistance());
        mSportReal.setSportsPace((float) (sportsPace * 100));
        // Metres per second times 36: km/h stored times 10. For example, 1000 m in 300 s (12 km/h)
        // gives 1000 / 300 * 36 = 120. mUseSecond is at least 1 here, so it is never zero.
        mSportReal.setSportsSpeed((float) ((mSportReal.getSportsDistance() / mUseSecond) * 3.6 * 10));
    }

    /**
     * Refreshes both time labels and both distance labels. tv_speed shows the pace and
     * tv_step_freq shows the calorie value.
     */
    private void updataUI() {
        tv_time_escape.setText(IxdeviaTimeUtil.formatTimeString1(mUseSecond));
        tv_time_escape2.setText(IxdeviaTimeUtil.formatTimeString1(mUseSecond));
        tv_speed.setText(StringFormatUtil.formatPaceToString(this, mSportReal.getSportsPace() / 100.0));
        tv_distance.setText(StringFormatUtil.formatDistanceToStringForShare(mSportReal.getSportsDistance()));
        tv_distance2.setText(StringFormatUtil.formatDistanceToStringForShare(mSportReal.getSportsDistance()));
        tv_step_freq.setText(StringFormatUtil.formatCalorieToString(mSportReal.getSportsCalorie()));
    }

    /**
     * The stop buttons get touch handling so they can be held, and the rest get click handling.
     */
    private void setListener() {
        tv_stop.setOnTouchListener(this);
        tv_stop2.setOnTouchListener(this);
        tv_continue.setOnClickListener(this);
        tv_continue2.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_finish2.setOnClickListener(this);
        tv_map_mode.setOnClickListener(this);
        tv_map_mode2.setOnClickListener(this);
    }


    /**
     * The tick and the receiver are stopped before the map is torn down. mMapView is then set to
     * null, so any fix still delivered is ignored by the listener's null check.
     */
    @Override
    protected void onDestroy() {
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        handler.removeMessages(TIMER_1000);
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        LocationRecordingTools.getInstance(this).stopRecord();
        stopPlayMusicService();
        super.onDestroy();
    }

    /**
     * Swaps the detail panel and the map panel. Whichever is visible decides which set of controls
     * every other method uses.
     */
    private void gotoMapMode() {
        if (mDetail.getVisibility() == View.INVISIBLE) {
            mDetail.setVisibility(View.VISIBLE);
            mRunMap.setVisibility(View.INVISIBLE);
        } else {
            mDetail.setVisibility(View.INVISIBLE);
            mRunMap.setVisibility(View.VISIBLE);
        }
    }

    //是否有网络
    private boolean isNetwork() {
        ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        TelephonyManager mTelephony = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        return info == null ? false : mConnectivity.getBackgroundDataSetting();
    }

    /**
     * Runs shorter than 10 m are rejected with a toast and nothing is written.
     */
    private void saveRunData() {
        if (mSportReal.getSportsDistance() < 10) {
            ToastUtil.shortShow(this, getString(R.string.dis_too_short));
        } else {
            LocationRecordingTools.getInstance(this).getRecords();
            ArrayList<LocationPoint> location1s = new ArrayList<>();
            // Track points are taken only when there are more than 3 fixes, and they start from
            // index 2. With 4 fixes, only indices 2 and 3 are saved. Coordinates are narrowed to
            // float.
            if (bdLocations.size()>3) {

                for (int i=2;i<bdLocations.size();i++){
                    Log.i("bdLocationszb", bdLocations.get(i).getLongitude() + "====" + bdLocations.get(i).getLatitude());
                    LocationPoint loc = new LocationPoint();
                    loc.setPointTime(bdDates.get(i));
                    loc.setPoint_x((float) bdLocations.get(i).getLongitude());
                    loc.setPoint_y((float) bdLocations.get(i).getLatitude());
                    loc.setPointSpeed(bdLocations.get(i).getSpeed());
                    loc.setPointDirect(bdLocations.get(i).getDirection());
                    loc.setUserAccount(user.getUserAccount());
                    location1s.add(loc);
                }

            }
            // Integer mean of the stored readings. For example, 72, 75 and 80 sum to 227, and 227
            // / 3 gives 75.
            if (heartRateList.size()>0) {
                int avg_heart = 0;
                for (DataHeartRate mHeartRate : heartRateList) {
                    avg_heart += mHeartRate.getHeartRateValue();
                }
                avg_heart = avg_heart / heartRateList.size();
                mSportReal.setHeartRateAvg(avg_heart);
            }
            // The end time is stamped just before saving, so the record covers wall-clock time,
            // including any pauses.
            startRunTime.setEndTime(new Date());
            mSportReal.setmDataTime(startRunTime);
            saveRunSport(mSportReal, location1s);
            LocationRecordingTools.getInstance(this).stopRecord();
        }
    }

    //    保存运动记录
    private void saveRunSport(SpecialSports mSportReal, ArrayList<LocationPoint> location1s) {
        SpecialSportsOperator specialSportsOperator = new SpecialSportsOperator(this);
        if (mSportReal != null) {
            specialSportsOperator.insertSpecialSports(mSportReal);
        }
        LocationPointsDataOperator locationPointsDataOperator = new LocationPointsDataOperator(this);
        if (location1s != null && location1s.size() > 0) {
            for (LocationPoint locationPoint:location1s){
                locationPointsDataOperator.insertLocationPoint(locationPoint);
            }
        }
        new NetWorkManager(this).commitRealSport();
    }

    /**
     * Sends the stop command only when BluetoothLoaderService.getConnectState returns 2.
     */
    private void stopRun() {
        if (BluetoothLoaderService.getConnectState() == 2) {
            mBtCommandExecutor.enableSpecialCampaign(false);
        }
    }

    /**
     * Resumes at once by clearing isPause. It then slides finish to the right and continue to the
     * left while fading both over 500 ms, and when the animation ends it hides them and shows the
     * stop button of the same set.
     */
    private void doContinue() {
        isPause = false;
        AnimationSet setLeft = new AnimationSet(false);
        AnimationSet setRight = new AnimationSet(false);
        TranslateAnimation taleft =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 1,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0
                );

        TranslateAnimation taright =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, -1,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0
                );

        AlphaAnimation aa = new AlphaAnimation(1, 0);
        AlphaAnimation aa1 = new AlphaAnimation(1, 0);
        taleft.setDuration(500);
        taright.setDuration(500);

        aa.setDuration(500);
        aa1.setDuration(500);
        setLeft.addAnimation(taleft);
        setLeft.addAnimation(aa);
        setRight.addAnimation(taright);
        setRight.addAnimation(aa1);
        isVist = mDetail.getVisibility() == View.VISIBLE ? true : false;
        if (isVist) {
            tv_finish.startAnimation(setLeft);
            tv_continue.startAnimation(setRight);
        } else {
            tv_finish2.startAnimation(setLeft);
            tv_continue2.startAnimation(setRight);
        }
        taleft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isVist) {
                    tv_finish.setVisibility(View.GONE);
                    tv_continue.setVisibility(View.GONE);
                    tv_stop.setVisibility(View.VISIBLE);
                } else {
                    tv_finish2.setVisibility(View.GONE);
                    tv_continue2.setVisibility(View.GONE);
                    tv_stop2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * The reverse of doContinue. It pauses, notifies the device, hides the stop button and its
     * ring, and slides finish in from the right and continue in from the left.
     */
    private void gotoChoose() {
        isPause = true;
        pauseToRun();
        TranslateAnimation taleft =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0
                );

        TranslateAnimation taright =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0
                );
        taleft.setDuration(500);
        taright.setDuration(500);
        if (mDetail.getVisibility() == View.VISIBLE) {
            tv_finish.setVisibility(View.VISIBLE);
            tv_continue.setVisibility(View.VISIBLE);
            tv_stop.setVisibility(View.INVISIBLE);
            stop_progress.setVisibility(View.INVISIBLE);
            tv_finish.startAnimation(taleft);
            tv_continue.startAnimation(taright);
        } else {
            tv_finish2.setVisibility(View.VISIBLE);
            tv_continue2.setVisibility(View.VISIBLE);
            tv_stop2.setVisibility(View.INVISIBLE);
            stop_progress2.setVisibility(View.INVISIBLE);
            tv_finish2.startAnimation(taleft);
            tv_continue2.startAnimation(taright);
        }
    }

    private void pauseToRun() {
        if (BluetoothLoaderService.getConnectState() == 2) {
            // Elapsed seconds padded to at least five digits, for example 83 becomes 00083.
            String s_time = String.format("%05d", mUseSecond);
            mBtCommandExecutor.pauseSpecialCampaign(s_time);
        }
    }

    /**
     * Sends elapsed seconds and truncated whole metres, each padded to five digits. For example,
     * 1234.7 m becomes 01234. Nothing is sent unless the connect state is 2.
     */
    private void setRunInfo() {
        String s_time = String.format("%05d", mUseSecond);
        int int_distance = (int) mSportReal.getSportsDistance();
        String s_distance = String.format("%05d", int_distance);
        if (BluetoothLoaderService.getConnectState() == 2) {
            mBtCommandExecutor.setSpecialCampaignInfo(s_time, s_distance);
        }
    }

    /**
     * The 8 ms delay sets the pace of the draining animation.
     */
    private void doOnActionUp() {
        handler.sendEmptyMessageDelayed(PROGRESS_DOWN, 8);
    }

    /**
     * Stops rescheduling as soon as the finger lifts, which hands control to the PROGRESS_DOWN
     * chain.
     */
    private void doOnActionDown() {
        if (isdown) {
            handler.sendEmptyMessageDelayed(PROGRESS_UP, 8);
        }
    }

    /**
     * On press, any pending fill or drain messages are removed first, so only one 8 ms chain runs
     * at a time. Returning true consumes every event on these views.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.tv_stop || view.getId() == R.id.tv_stop2) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isdown = true;
                    handler.removeMessages(PROGRESS_DOWN);
                    handler.removeMessages(PROGRESS_UP);
                    if (mDetail.getVisibility() == View.VISIBLE) {
                        stop_progress.setVisibility(View.VISIBLE);
                    } else {
                        stop_progress2.setVisibility(View.VISIBLE);
                    }
                    doOnActionDown();
                    break;
                case MotionEvent.ACTION_UP:
                    isdown = false;
                    doOnActionUp();
                    break;
            }
        }
        return true;
    }

    /**
     * Swallows the back key, so the screen closes only through the finish button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 平滑优化
     */
    public List<LatLng> optimizePoints(List<LatLng> inPoint) {
        int nCount = inPoint.size();
        if (nCount >= 5) {
            double ddLat = 0;
            double ddLng = 0;
            ddLat = (3 * inPoint.get(0).latitude + 2 * inPoint.get(1).latitude + inPoint.get(2).latitude - inPoint.get(4).latitude) / 5;
            ddLng = (3 * inPoint.get(0).longitude + 2 * inPoint.get(1).longitude + inPoint.get(2).longitude - inPoint.get(4).longitude) / 5;
            LatLng ll = new LatLng(ddLat, ddLng);
            inPoint.set(0, ll);

            ddLat = (4 * inPoint.get(0).latitude + 3 * inPoint.get(1).latitude + 2 * inPoint.get(2).latitude + inPoint.get(3).latitude) / 10;
            ddLng = (4 * inPoint.get(0).longitude + 3 * inPoint.get(1).longitude + 2 * inPoint.get(2).longitude + inPoint.get(3).longitude) / 10;
            ll = new LatLng(ddLat, ddLng);
            inPoint.set(1, ll);

            ddLat = (4 * inPoint.get(nCount - 1).latitude + 3 * inPoint.get(nCount - 2).latitude + 2 * inPoint.get(nCount - 3).latitude + inPoint.get(nCount - 4).latitude) / 10;
            ddLng = (4 * inPoint.get(nCount - 1).longitude + 3 * inPoint.get(nCount - 2).longitude + 2 * inPoint.get(nCount - 3).longitude + inPoint.get(nCount - 4).longitude) / 10;
            ll = new LatLng(ddLat, ddLng);
            inPoint.set(nCount - 2, ll);


            ddLat = (3 * inPoint.get(nCount - 1).latitude + 2 * inPoint.get(nCount - 2).latitude + inPoint.get(nCount - 3).latitude - inPoint.get(nCount - 5).latitude) / 5;
            ddLng = (3 * inPoint.get(nCount - 1).longitude + 2 * inPoint.get(nCount - 2).longitude + inPoint.get(nCount - 3).longitude - inPoint.get(nCount - 5).longitude) / 5;
            ll = new LatLng(ddLat, ddLng);
            inPoint.set(nCount - 1, ll);
        }
        return inPoint;
    }

    /**
     * 直线距离计算
     */
    public double getDistance(double lng1, double lat1, double lng2,
                              double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2))) * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * Degrees to radians, so 180 gives pi.
     */
    private double rad(double d) {
        return d * Math.PI / 180.0;
    }


    /**
     * 停止服务
     */
    private void stopPlayMusicService() {
        // Paired with startPlayMusicService, which runs in onCreate. This stop runs in onDestroy.
        Intent intent = new Intent(RunInBdMapActivity.this, PlayerMusicService.class);
        stopService(intent);
    }

    /**
     * 开启服务
     */
    private void startPlayMusicService() {
        // Started in onCreate and stopped in onDestroy, so the service runs only while this screen
        // exists.
        Intent intent = new Intent(RunInBdMapActivity.this, PlayerMusicService.class);
        startService(intent);
    }

}
