/*
 * Exercises the run screens RunDetailActivity, RunInMapActivity and RunInBdMapActivity through
 * RunTestBase's helpers: fix and gpsFix feed locations, heartRate broadcasts readings, idle
 * advances time, and bandCommands returns what was sent to the band since its last call. The tests
 * check which fixes are kept, the summed distance, the heart-rate average, what the data operators
 * store and what reaches CloudServer, and that finishing sends one final band command.
 * RunDetailActivity's static seconds and pause flag are shared by all the screens, so every test
 * zeroes them first.
 */
package com.welsara.base.framework.map;

import static java.util.Arrays.asList;
import static hosts.GattStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.welsara.base.framework.StartApp;
import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BluetoothLoaderService;
import com.welsara.base.framework.dsUtils.PrivacyUtils;
import com.welsara.base.framework.dsUtils.SportsCalculation;
import com.welsara.base.framework.ui.Activities.RunTestBase;

import hosts.CloudServer;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.LocationPointsDataOperator;
import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.dsnetwork.IxdeviaNetWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.List;
import java.util.Map;

/** A run as the run screens record it: location fixes and heart rate in, the run and its track saved. */
@RunWith(RobolectricTestRunner.class)
public class RunRecordingTest extends RunTestBase {

    /**
     * Distance along the meridian at longitude 121.47, which every fix here uses; a step of 0.0002
     * degrees of latitude is about 22 m.
     */
    private static float metres(double lat1, double lat2) {
        float[] d = new float[1];
        Location.distanceBetween(lat1, 121.47, lat2, 121.47, d);
        return d[0];
    }

    /** Holds the stop button until the pause choice shows, then finishes the run. */
    private static void holdStopThenFinish(View stop, View finish) {
        // Only ACTION_DOWN is sent and 600 ms pass, so the press is held; by then the finish
        // choice must be visible.
        stop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(600);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
    }

    private void heartRate(int value) {
        // LocalBroadcastManager delivers on the main looper, so idle(0) runs the screen's receiver
        // before the reading is checked.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ixdevia_ble_event")
                .putExtra("ixdevia_broad_cast_event1", 1034).putExtra("ixdevia_broad_cast_event2", value));
        idle(0);
    }

    private List<SpecialSports> runs() {
        // get(0) is the most recent run, which aSecondBaiduRunAveragesOnlyItsOwnHeartRate relies
        // on.
        return new SpecialSportsOperator(app).getLatestSports(ACCOUNT);
    }

    private List<LocationPoint> track() {
        return new LocationPointsDataOperator(app).getPoints(ACCOUNT, new TimeInterval(0, Long.MAX_VALUE));
    }

    @Before
    public void noRunYet() {
        // These statics outlive the activity and the test; zeroing them keeps a previous run's
        // seconds or pause from carrying over.
        RunDetailActivity.mUseSecond = 0;
        RunDetailActivity.bPause = false;
    }

    @Test
    public void aRunKeepsItsAccurateFixesAndHeartRateAndIsSavedWhenFinished() throws Exception {
        CloudServer server = CloudServer.start();
        ReflectionHelpers.<Map<String, CloudServer.Account>>getField(server, "accounts").put(ACCOUNT, new CloudServer.Account());
        // A new IxdeviaNetWork for this application is put into BluetoothLoaderService's static
        // field so the run's upload can go out through it; it is cleared again before the server
        // stops.
        ReflectionHelpers.setStaticField(IxdeviaNetWork.class, "Instance", null);
        ReflectionHelpers.setStaticField(BluetoothLoaderService.class, "mIxdeviaNetWork", IxdeviaNetWork.getInstance(app, null));
        StartApp.handOver();
        RunDetailActivity run = Robolectric.buildActivity(RunDetailActivity.class).setup().get();
        fix(31.2300, 121.47, 5);
        fix(31.2310, 121.47, 30); // too coarse: dropped
        fix(31.2302, 121.47, 5);
        // Accuracy 16 is still kept, so the cut-off lies between 16 and 30.
        fix(31.2304, 121.47, 16);
        // Only the kept fixes count: 31.2300 to 31.2302 to 31.2304 is about 44 m, cut to an int as
        // the band command and the upload carry it.
        int metres = (int) (metres(31.2300, 31.2302) + metres(31.2302, 31.2304));
        // Ten readings, 70 to 79; the screen shows the last one, 79.
        for (int value = 70; value < 80; value++) heartRate(value);
        assertEquals("79", ((TextView) run.findViewById(R.id.tv_heartRate)).getText().toString());
        idle(10_000);
        List<String> commands = bandCommands();
        // After 10 s the band gets seconds and metres, each zero-padded to five digits, for
        // example 00010 and 00044.
        assertTrue(commands.toString(), commands.contains(String.format("224:0:%05d,%05d", 10, metres)));

        holdStopThenFinish(run.findViewById(R.id.tv_stop), run.findViewById(R.id.tv_finish));
        assertTrue(run.isFinishing());
        // bandCommands returned the earlier commands already, so finishing must add exactly one,
        // 222:0.
        assertEquals(asList("222:0"), bandCommands());
        SpecialSports saved = runs().get(0);
        assertEquals(metres, saved.getSportsDistance(), 0.01f);
        // 79 and not 74.5, because only the tenth of the ten readings is kept.
        assertEquals(79, saved.getHeartRateAvg());
        assertEquals("calorie of the whole distance", SportsCalculation.getCalorie(user.getUserWeight(), saved.getSportsDistance()),
                saved.getSportsCalorie(), 0.01f);
        // Three points, because the coarse fix never entered the track; point_y holds the
        // latitude.
        assertEquals(3, track().size());
        assertEquals(31.2304f, track().get(2).getPoint_y(), 1e-4f);
        assertEquals(79, new HeartRateDataOperator(app).getHeartRate(ACCOUNT, new Date(), 203, false).get(0).getHeartRateValue());

        Map<String, JSONArray> uploads = server.account(ACCOUNT).others;
        // The upload is asynchronous, so the test waits for its path before it detaches the
        // network client and stops the server.
        waitFor(() -> uploads.containsKey("/sportsDatas/uploadRTSport"));
        PrivacyUtils.privacyGranted = false;
        ReflectionHelpers.setStaticField(BluetoothLoaderService.class, "mIxdeviaNetWork", null);
        server.stop();
        // The upload nests the run under rtsportdata and then detail; its distance and points must
        // match the saved run.
        JSONObject sent = uploads.get("/sportsDatas/uploadRTSport").getJSONObject(0)
                .getJSONArray("rtsportdata").getJSONObject(0).getJSONArray("detail").getJSONObject(0);
        assertEquals(metres, sent.getIntValue("distance"));
        assertEquals(3, sent.getJSONArray("location").size());
    }

    @Test
    public void aRunShorterThanTenMetresIsNotSaved() {
        // The two fixes are about 5.6 m apart, under the 10 m a run needs.
        RunDetailActivity run = Robolectric.buildActivity(RunDetailActivity.class).setup().get();
        fix(31.2300, 121.47, 5);
        fix(31.23005, 121.47, 5);
        holdStopThenFinish(run.findViewById(R.id.tv_stop), run.findViewById(R.id.tv_finish));
        assertEquals(run.getString(R.string.dis_too_short), ShadowToast.getTextOfLatestToast());
        assertTrue(runs() == null || runs().isEmpty());
        assertTrue(track().isEmpty());
        assertTrue(bandCommands().contains("222:0"));
        // Even when nothing is saved, finishing stops the location updates and sets
        // LocationRecordingTools' distance back to zero.
        assertTrue("recording stopped", shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        assertEquals(0f, LocationRecordingTools.getInstance(app).getDistance(), 0f);
    }

    @Test
    public void theMapViewDrawsTheTrackAndItsFinishEndsTheRun() {
        ActivityController<RunDetailActivity> detail = Robolectric.buildActivity(RunDetailActivity.class).setup();
        fix(31.2300, 121.47, 5);
        fix(31.2302, 121.47, 5);
        for (int i = 0; i < 20; i++) heartRate(i < 10 ? 109 : 129); // every tenth reading is kept
        detail.get().findViewById(R.id.tv_mapMode).performClick();
        // The map-mode button starts RunInMapActivity; Robolectric only records the intent, which
        // is then used to build the map screen.
        Intent toMap = shadowOf(detail.get()).getNextStartedActivity();
        // The detail screen is paused and stopped, as it would be behind the map.
        detail.pause().stop();
        RunInMapActivity map = Robolectric.buildActivity(RunInMapActivity.class, toMap).setup().get();
        final GoogleMap[] google = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap m) { google[0] = m; }
        });
        // idle(0) runs the getMapAsync callback, so google[0] is set before it is read.
        idle(0);
        assertEquals("the track so far", 2, google[0].getPolylines().get(0).getPoints().size());
        fix(31.2304, 121.47, 5);
        // A new fix adds a second polyline for the newest step instead of extending the first one.
        assertEquals("and the newest step", 2, google[0].getPolylines().size());
        int before = RunDetailActivity.mUseSecond;
        // 10.5 s must add exactly 10 seconds; a second clock running on the hidden detail screen
        // would add 20.
        idle(10_500);
        assertEquals("one clock while the map shows", before + 10, RunDetailActivity.mUseSecond);

        bandCommands();
        holdStopThenFinish(map.findViewById(R.id.tv_stop), map.findViewById(R.id.tv_finish));
        assertEquals(asList("222:0"), bandCommands());
        assertEquals(3, track().size());
        assertEquals(1, runs().size());
        // Of the twenty readings, only the tenth (109) and the twentieth (129) are kept, and (109
        // + 129) / 2 = 119.
        assertEquals(119, runs().get(0).getHeartRateAvg());
        // Back on the detail screen after the run ended on the map, it has to finish as soon as it
        // resumes.
        detail.restart().resume();
        assertTrue(detail.get().isFinishing());
        detail.destroy();
    }

    @Test
    public void backFromTheMapTheDetailScreenCountsTheSecondsAgain() {
        Robolectric.buildActivity(RunDetailActivity.class).setup();
        ActivityController<RunInMapActivity> map = Robolectric.buildActivity(RunInMapActivity.class).setup();
        final GoogleMap[] google = new GoogleMap[1];
        ((SupportMapFragment) map.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap m) { google[0] = m; }
        });
        idle(0);
        // The text-mode button closes the map, and the detail screen underneath has to start
        // counting seconds again.
        map.get().findViewById(R.id.tv_textMode).performClick();
        assertTrue(map.get().isFinishing());
        map.pause().stop().destroy();
        int before = RunDetailActivity.mUseSecond;
        idle(10_500);
        assertEquals(before + 10, RunDetailActivity.mUseSecond);
        fix(31.2300, 121.47, 5);
        fix(31.2302, 121.47, 5);
        assertEquals("the closed map gets no more fixes", 0, google[0].getPolylines().size());
    }

    /** A GPS fix as the Baidu location client reports it, with its satellite count. */
    private void gpsFix(double lat, int satellites, float accuracy) {
        // Each fix is delivered through the shadow LocationManager with a satellites extra;
        // idle(2000) then processes it and keeps consecutive fixes 2 s apart.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(121.47);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", satellites);
        location.setExtras(extras);
        shadowOf(locationManager()).simulateLocation(location);
        idle(2000);
    }

    @Test
    public void theBaiduRunKeepsGoodFixesSumsTheirDistanceAndSavesTheTrack() {
        RunInBdMapActivity run = Robolectric.buildActivity(RunInBdMapActivity.class).setup().get();
        gpsFix(31.2300, 8, 5);
        gpsFix(31.2302, 8, 5);
        gpsFix(31.2310, 4, 5); // too few satellites
        gpsFix(31.2310, 8, 12); // too coarse
        gpsFix(31.2304, 8, 5);
        gpsFix(31.2306, 8, 5);
        // Accuracy 10 is kept, while 12 was dropped above.
        gpsFix(31.2308, 8, 10);
        List<?> overlays = ((MapView) run.findViewById(R.id.bmapView2)).getMap().getOverlays();
        // The last overlay is the newest step, drawn with its two end points.
        assertEquals(2, ((Polyline) overlays.get(overlays.size() - 1)).getPoints().size());

        View stop = run.findViewById(R.id.tv_stop);
        stop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(600);
        List<String> commands = bandCommands();
        // The held press alone sends a 223:0: command starting with zeros before finish is chosen.
        assertTrue(commands.toString(), commands.get(commands.size() - 1).startsWith("223:0:000"));
        run.findViewById(R.id.tv_finish).performClick();
        // Three steps counted: the first one, between the first two fixes, never is.
        assertEquals(3 * 22.264f, runs().get(0).getSportsDistance(), 0.05f);
        assertEquals(3, track().size());
        assertEquals(asList("222:0"), bandCommands());
    }

    @Test
    public void aSecondBaiduRunAveragesOnlyItsOwnHeartRate() {
        // Two runs in a row, with readings of 150 and then 90; the newer run must average only its
        // own 90.
        for (int value : new int[] {150, 90}) {
            ActivityController<RunInBdMapActivity> run = Robolectric.buildActivity(RunInBdMapActivity.class).setup();
            gpsFix(31.2300, 8, 5);
            gpsFix(31.2302, 8, 5);
            gpsFix(31.2304, 8, 5);
            for (int i = 0; i < 10; i++) heartRate(value); // every tenth reading is kept
            holdStopThenFinish(run.get().findViewById(R.id.tv_stop), run.get().findViewById(R.id.tv_finish));
            // Each run's screen is destroyed before the next one is built.
            run.pause().stop().destroy();
        }
        assertEquals(2, runs().size());
        assertEquals("the second run's own reading", 90, runs().get(0).getHeartRateAvg());
    }
}
