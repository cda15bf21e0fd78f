/*
 * Shows a finished workout: summary text comes from the launching Intent's extras, and the route
 * comes from location points stored for the logged-in user between start_time and end_time. With a
 * Chinese-language locale the route is drawn on a Baidu map; otherwise it is drawn on a Google
 * map. In either case, once the map has loaded, a snapshot bitmap replaces the live map in
 * snapshotHolder. Four seconds later getCutScreen captures the share layout to an image path and
 * slides the share bar into view. The activity's lifecycle callbacks are forwarded to the map
 * views, and the two Baidu marker icons are released in onDestroy.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.ShareUtils;
import com.welsara.base.framework.dsUtils.SystemContant;

import ixdevia.databaselib.dataOperator.LocationPointsDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SportRecordActivity extends BaseActivity implements OnMapReadyCallback {

    private Intent intent;
    private TextView tv_time;
    private TextView run_record_total_unit;
    private TextView tv_time_length;
    private TextView tv_pace;
    private TextView tv_distance;
    /**
     * Pace text taken as-is from the "pace" extra and shown in tv_pace.
     */
    private String paceHis;
    private int typeHis;
    private TextView tv_avg_heart_rate;
    private LocationPointsDataOperator locationPointsDataOperator;
    /**
     * Loaded once in onCreate and read by both the Baidu and the Google drawing paths.
     */
    private List<LocationPoint> locations;
    private UserDataOperator userDataOperator;
    private LinearLayout rl_vift_logo;

    private LinearLayout ll_share;
    private LinearLayout rl_share;


    /**
     * Path returned by ShareUtils.getBitmappath when getCutScreen captures rl_share.
     */
    private String iconPathString;

    /**
     * Receives the map snapshot bitmap, which takes the place of whichever live map was shown.
     */
    private ImageView snapshotHolder;

    /**
     * Null until onMapReady runs; while it is null, takeSnapshot does nothing and the share bar
     * never appears on the Google path.
     */
    private GoogleMap mMap;
    private com.google.android.gms.maps.MapView mMapView;



    //百度地图的
    /**
     * MapView 是地图主控件
     */
    private MapView bdView;

    private BaiduMap mBdMap;
    Polyline mBaiPolyline;

    /**
     * Start and end marker icons for the Baidu route, recycled in onDestroy after the map view is
     * destroyed.
     */
    private BitmapDescriptor bdst;
    private BitmapDescriptor bden;
    /**
     * Assigned at the end of onCreate; both snapshot callbacks post the delayed getCutScreen
     * through it.
     */
    private Handler handler;
    private TextView tv_day_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Baidu SDK must be initialized before setContentView inflates a layout that contains
        // its MapView.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_record);
        intent = getIntent();
        paceHis = intent.getStringExtra("pace");
        // Defaults to -1 when the extra is absent.
        typeHis = intent.getIntExtra("type", -1);
        locationPointsDataOperator = new LocationPointsDataOperator(this);
        userDataOperator = new UserDataOperator(this);
        UserInfo userInfo = userDataOperator.getLoginUser();
        // Requires a logged-in user, because userInfo is dereferenced directly; missing time
        // extras default to 0.
        locations = locationPointsDataOperator.getPoints(userInfo.getUserAccount(),
                new TimeInterval(intent.getLongExtra("start_time", 0), intent.getLongExtra("end_time", 0)));

        snapshotHolder = (ImageView) findViewById(R.id.snapshot_holder);
        mMapView = (com.google.android.gms.maps.MapView) findViewById(R.id.map);
        // The Google MapView needs onCreate forwarded with the saved state before it can render.
        mMapView.onCreate(savedInstanceState);
        bdView = (MapView) findViewById(R.id.baiduMap);
        mBdMap = bdView.getMap();
        bdst = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_st);
        bden = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_en);
        // The locale decides which map draws the route; the unused map view is hidden.
        if (isZh()) {
            baiduPoint();

        } else {
            mMapView.getMapAsync(this);
            // The live Google map stays invisible; the user only ever sees its snapshot in
            // snapshotHolder.
            mMapView.setVisibility(View.INVISIBLE);
            bdView.setVisibility(View.GONE);
        }
        initView();
        initUnit();
        initData();
        initProgress();

        initListener();
        handler = new Handler();

    }

    /**
     * 百度的坐标画线
     */
    private void baiduPoint() {
        // Drawing runs on a background thread, which then sleeps 2.5 s and registers the Baidu
        // snapshot callback, whether or not a route was drawn.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("locations", locations.size() + "");
                // With two or fewer points there is no route: the Baidu view is hidden and its
                // location layer turned off.
                if (locations == null || locations.size() <= 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bdView.setVisibility(View.INVISIBLE);
                        }
                    });
                    bdView.getMap().setMyLocationEnabled(false);
                } else {
                    // The middle point centers the camera and location marker; for example, with 7
                    // points index 7/2 = 3 is used, at zoom 17.
                    LocationPoint locationZx = locations.get(locations.size() / 2);
                    Log.i("locationZx", locationZx.getPoint_y() + "========" + locationZx.getPoint_x());
                    // point_y is used as latitude and point_x as longitude, the same mapping the
                    // Google path uses.
                    MyLocationData locData = new MyLocationData.Builder()
                            .direction(100)
                            .latitude(locationZx.getPoint_y())
                            .longitude(locationZx.getPoint_x())
                            .build();
                    mBdMap.setMyLocationData(locData);
                    mBdMap.setMyLocationEnabled(true);
                    // 开启定位图层
                    LatLng lls = new LatLng(locationZx.getPoint_y(), locationZx.getPoint_x());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(lls).zoom(17.0f);
                    mBdMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                            .build()));

                    List<LatLng> myPoints = new ArrayList<LatLng>();
                    for (int i = 0; i < locations.size(); i++) {
                        LocationPoint lastPoint = locations.get(i);
                        myPoints.add(new LatLng(lastPoint.getPoint_y(),
                                lastPoint.getPoint_x()));
                    }
                    OverlayOptions ooPolyline = new PolylineOptions().width(10)
                            .color(0xAAFF0000).points(myPoints);
                    // The start marker goes on the first point and the end marker on the last;
                    // both are drawn above the route at zIndex 9.
                    MarkerOptions oost = new MarkerOptions().position(myPoints.get(0))
                            .icon(bdst).zIndex(9).draggable(true);
                    oost.animateType(MarkerOptions.MarkerAnimateType.drop);
                    Marker marker = (Marker) mBdMap.addOverlay(oost);
                    MarkerOptions ooed = new MarkerOptions().position(myPoints.get(myPoints.size() - 1))
                            .icon(bden).zIndex(9).draggable(true);
                    ooed.animateType(MarkerOptions.MarkerAnimateType.drop);
                    Marker marker1 = (Marker) mBdMap.addOverlay(ooed);
                    mBaiPolyline = (Polyline) bdView.getMap().addOverlay(ooPolyline);
                }
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                takeSnapshot2();
            }
        }).start();
    }

    /**
     * 百度地图截屏
     */
    private void takeSnapshot2() {
        // The snapshot is requested only after Baidu reports the map loaded. The callback swaps
        // the live view for the bitmap and, 4 s later, runs getCutScreen.
        if (bdView.getMap() != null) {
            final BaiduMap.SnapshotReadyCallback callback2 = new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    snapshotHolder.setImageBitmap(bitmap);
                    snapshotHolder.setVisibility(View.VISIBLE);
                    bdView.setVisibility(View.GONE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCutScreen();
                        }
                    }, 4000);
                }
            };
            bdView.getMap().setOnMapLoadedCallback(
                    new BaiduMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            bdView.getMap().snapshot(callback2);
                        }
                    });
        }
    }

    /**
     * google地图截屏
     */
    private void takeSnapshot() {
        // Mirrors takeSnapshot2 for Google Maps: snapshot on map load, replace the live view, then
        // capture the share layout after 4 s.
        if (mMap != null) {
            final GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    snapshotHolder.setImageBitmap(snapshot);
                    snapshotHolder.setVisibility(View.VISIBLE);
                    mMapView.setVisibility(View.GONE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCutScreen();
                        }
                    }, 4000);
                }
            };
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mMap.snapshot(callback);
                }
            });
        }
    }


    private void getCutScreen() {
        // The capture happens before the logo is hidden and the share bar is shown, so the saved
        // image reflects the layout as it was before those two changes.
        iconPathString = ShareUtils.getBitmappath(rl_share);
        rl_vift_logo.setVisibility(View.GONE);
        ll_share.setVisibility(View.VISIBLE);
        // Slides the share bar up from 80 dp below its final position to 0 over one second;
        // fillAfter keeps it in its end position.
        TranslateAnimation ta = new TranslateAnimation(0f,
                0f, DensityUtil.dip2px(SportRecordActivity.this, 80f),
                0f);
        ta.setDuration(1000);
        ta.setFillAfter(true);
        ll_share.startAnimation(ta);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both map views need the activity's resume forwarded to them.
        mMapView.onResume();
        bdView.onResume();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        // Panning is disabled so the user cannot move the map away from the fitted route before it
        // is captured.
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        // Drawing starts one second after the map is ready, on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // At least two points are needed for a route; with fewer, nothing is drawn, but a
                // snapshot is still taken below.
                if (locations != null && locations.size() > 1) {
                    List<com.google.android.gms.maps.model.LatLng> points = new ArrayList<com.google.android.gms.maps.model.LatLng>();
                    for (int i = 0; i < locations.size(); i++) {
                        LocationPoint lastPoint = locations.get(i);
                        points.add(new com.google.android.gms.maps.model.LatLng(lastPoint.getPoint_y(),
                                lastPoint.getPoint_x()));
                    }

                    com.google.android.gms.maps.model.LatLng point1 = null;
                    com.google.android.gms.maps.model.LatLng point4 = null;

                    // These stay null until the first point sets them. For example, points (22.5,
                    // 113.9) and (22.6, 113.8) give a southwest corner of (22.5, 113.8) and a
                    // northeast corner of (22.6, 113.9).
                    Double maxLat = null;
                    Double minLat = null;
                    Double minLng = null;
                    Double maxLng = null;
                    for (int i = 0; i < points.size(); i++) {
                        com.google.android.gms.maps.model.LatLng loopItem = points.get(i);
                        if (maxLat == null || loopItem.latitude > maxLat) {
                            maxLat = loopItem.latitude;
                        }

                        if (minLat == null || loopItem.latitude < minLat) {
                            minLat = loopItem.latitude;
                        }

                        if (minLng == null || loopItem.longitude < minLng) {
                            minLng = loopItem.longitude;
                        }

                        if (maxLng == null || loopItem.longitude > maxLng) {
                            maxLng = loopItem.longitude;
                        }
                    }
                    point1 = new com.google.android.gms.maps.model.LatLng(minLat, minLng);
                    point4 = new com.google.android.gms.maps.model.LatLng(maxLat, maxLng);

                    // LatLngBounds takes the southwest corner first and the northeast corner
                    // second.
                    LatLngBounds latLngBounds = new LatLngBounds(point1, point4);
                    try {
                        // newLatLngBounds throws if the map has no size yet; in that case the
                        // exception is swallowed, the camera stays where it was, and the polyline
                        // is still added.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 40));
                    } catch (Exception e) {

                    }

                    com.google.android.gms.maps.model.PolylineOptions rectOptions = new com.google.android.gms.maps.model.PolylineOptions();
                    rectOptions.color(Color.parseColor("#3BCA30"));
                    rectOptions.width(8);
                    for (int i = 0; i < locations.size(); i++) {
                        LocationPoint lastPoint = locations.get(i);
                        rectOptions.add(new com.google.android.gms.maps.model.LatLng(lastPoint.getPoint_y(),
                                lastPoint.getPoint_x()));
                    }
                    mMap.addPolyline(rectOptions);
                }
                // Runs whether or not a route was drawn, so the share flow always starts once mMap
                // exists.
                takeSnapshot();
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        // Pause is forwarded to the maps before the activity's own onPause.
        mMapView.onPause();
        bdView.onPause();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        bdView.onDestroy();
        // The icons are recycled only after bdView is destroyed, so no live marker still uses
        // them.
        bdst.recycle();
        bden.recycle();
        super.onDestroy();

    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the Google MapView keep its own state across recreation.
        mMapView.onSaveInstanceState(outState);
    }

    private void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        run_record_total_unit = (TextView) findViewById(R.id.run_record_total_unit);
        tv_time_length = (TextView) findViewById(R.id.tv_time_length);
        tv_pace = (TextView) findViewById(R.id.tv_pace);
        tv_distance = (TextView) findViewById(R.id.tv_dis);
        tv_avg_heart_rate = (TextView) findViewById(R.id.tv_heart);
        rl_vift_logo = (LinearLayout) findViewById(R.id.rl_vift_logo);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        rl_share = (LinearLayout) findViewById(R.id.rl_share);
        tv_day_tip = (TextView) findViewById(R.id.tv_day_tip);

    }

    private void initUnit() {
        // Metric leaves the layout's default labels; otherwise the pace and total labels switch to
        // mile units. The numbers themselves arrive already formatted in the extras.
        if (!UnitUtil.unit_length_Metric) {
            TextView tv_km = (TextView) findViewById(R.id.tv_km);
            tv_km.setText(getString(R.string.share_pace_eng));
            run_record_total_unit.setText(getString(R.string.mi));

        }
    }

    private void initData() {
        tv_distance.setText(intent.getStringExtra("distance"));
        // Duration in whole minutes using integer division. For example, 1,950,000 ms becomes 1950
        // s, then 32 min, with the remaining half minute dropped.
        tv_time_length.setText(Math.abs(intent.getLongExtra("end_time", 0) - intent.getLongExtra("start_time", 0)) / 1000 / 60 + "");
        tv_pace.setText(paceHis);
        // Shows "--" when no average heart rate was passed.
        if (intent.getStringExtra("avg") != null) {
            tv_avg_heart_rate.setText(intent.getStringExtra("avg"));
        } else {
            tv_avg_heart_rate.setText("--");

        }
        String sdate = (SystemContant.timeFormat10.format(new Date(intent.getLongExtra("start_time", 0))));
        String endtime = (SystemContant.timeFormat0.format(intent.getLongExtra("end_time", 0)));
        // Shows the start date, then the start and end clock times joined by "-", using the shared
        // SystemContant formats.
        tv_time.setText(SystemContant.timeFormat10.format(new Date(intent.getLongExtra("start_time", 0))) +
                " " + SystemContant.timeFormat0.format(intent.getLongExtra("start_time", 0)) + "-" + SystemContant.timeFormat0.format(intent.getLongExtra("end_time", 0)));
        tv_day_tip.setText(SystemContant.timeFormat13.format(intent.getLongExtra("start_time", 0)));
    }

    private void initProgress() {

    }

    private void initListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showShare() {
    }


    // 判断当前的语言环境
    public boolean isZh() {
        // Only the language code is checked, so any locale whose language is "zh", such as zh_CN
        // or zh_TW, selects the Baidu map.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

}
