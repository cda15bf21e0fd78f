/*
 * Walks the way into a run under Robolectric: RunActivity's start button, the GPS notice, the
 * RunPreActivity countdown, the heart-rate alert settings, and the history with a stored run's
 * record and map. Each step reads the next started intent from the previous screen's shadow and
 * builds the following screen from it, so the test chains screens by hand rather than launching
 * them. Band traffic is checked through RunTestBase.bandCommands, which drains the started-service
 * queue. Stored data is written through the database operators for the RunTestBase account. Locale
 * qualifiers pick which map screen the countdown ends on.
 */
package com.welsara.base.framework.ui.Activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.welsara.base.framework.R;
import com.welsara.base.framework.map.RunDetailActivity;
import com.welsara.base.framework.map.RunInBdMapActivity;
import com.welsara.base.framework.ui.widget.MyWheelView;
import com.welsara.base.framework.ui.widget.XListView;

import ixdevia.databaselib.dataOperator.LocationPointsDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** The way into a run (start screen, no-GPS notice, countdown, heart-rate alert) and the run history. */
@RunWith(RobolectricTestRunner.class)
public class RunScreensTest extends RunTestBase {

    /**
     * A null intent is passed where the test gives the screen no extras.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns the class name of the next activity started from this screen, or null when none was
     * started; each call consumes one entry.
     */
    private static String next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The run start screen, its endless pulse stopped before a frame is drawn (the looper could not idle past it). */
    private static RunActivity openRun() {
        // Stopping at create() gives the view tree with no frame drawn yet, so the animation can
        // be cleared; start through visible follow once it is gone.
        ActivityController<RunActivity> run = Robolectric.buildActivity(RunActivity.class).create();
        run.get().findViewById(R.id.iv_animation).clearAnimation();
        return run.start().postCreate(null).resume().visible().get();
    }

    /**
     * Opens the countdown with no intent, lets its timer run on the main looper, and returns the
     * screen it handed over to.
     */
    private String countdownTarget() {
        RunPreActivity countdown = start(RunPreActivity.class, null);
        // The finishing check below needs the countdown to be done within these 4000 ms of looper
        // time.
        idle(4000);
        assertTrue(countdown.isFinishing());
        return next(countdown);
    }

    @Test
    public void startingARunTurnsOnTheBandsRunModeAndCountsDownToTheRunScreen() {
        RunActivity run = openRun();
        // GPS is on from RunTestBase, so the status line shows the gps_enable string.
        assertEquals(run.getString(R.string.gps_enable), ((TextView) run.findViewById(R.id.tv_gps_enable)).getText().toString());
        run.findViewById(R.id.btn_begin_run).performClick();
        // The click sends exactly one band command, code 222 with int 1. The notice test below
        // shows that a disconnected band gets none.
        assertEquals(asList("222:1"), bandCommands());
        assertEquals(RunPreActivity.class.getName(), next(run));
        // In the default locale the countdown ends on RunDetailActivity.
        assertEquals(RunDetailActivity.class.getName(), countdownTarget());
    }

    @Test
    @Config(qualifiers = "zh")
    public void inChineseTheCountdownOpensTheBaiduMapRun() {
        // The zh qualifier alone changes the countdown's target; no run screen is opened first.
        assertEquals(RunInBdMapActivity.class.getName(), countdownTarget());
    }

    @Test
    public void withGpsOffTheRunWaitsForTheNotice() {
        // GPS is turned off before the screen is created, so the screen sees it off from the
        // start.
        gps(false);
        RunActivity run = openRun();
        run.findViewById(R.id.btn_begin_run).performClick();
        // No band command is sent yet, because the start waits on the notice.
        assertEquals(asList(), bandCommands());
        assertEquals(NoticeActivity.class.getName(), next(run));

        // A fresh notice is opened directly; cancel finishes it and starts nothing.
        NoticeActivity cancelled = start(NoticeActivity.class, null);
        cancelled.findViewById(R.id.btn_cancle).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(null, next(cancelled));

        // With the band disconnected, continue still reaches the countdown but sends no band
        // command.
        bandConnected(false);
        NoticeActivity notice = start(NoticeActivity.class, null);
        notice.findViewById(R.id.btn_continue).performClick();
        assertEquals("no band, no run mode", asList(), bandCommands());
        assertEquals(RunPreActivity.class.getName(), next(notice));
    }

    @Test
    public void runHeartRateAlertIsStoredAndSentToTheBand() {
        // A default settings row for the account is inserted before the screen opens; the alert
        // screen reads it and writes to it.
        SettingDataOperator settings = new SettingDataOperator(app);
        settings.insertSettings(new UserSettings(ACCOUNT));
        RunActivity run = openRun();
        run.findViewById(R.id.activity_run_set).performClick();
        // The alert screen is built from the intent that the settings button started.
        RunHeartRateSetActivity alert = start(RunHeartRateSetActivity.class, shadowOf(run).getNextStartedActivity());
        CheckBox on = alert.findViewById(R.id.checkbox1);
        assertTrue(on.isChecked());

        // Unchecking writes the off state to the stored settings at once; the second click checks
        // the box again.
        on.performClick();
        assertFalse(settings.getUserSettings(ACCOUNT).isSport_heartrate_state());
        on.performClick();
        alert.findViewById(R.id.run_heart_rate_set_value_btn).performClick();
        AlertDialog wheel = (AlertDialog) ShadowDialog.getLatestDialog();
        MyWheelView values = wheel.findViewById(R.id.wheel_view_wv);
        // Wheel index 8 holds the 150 entry; OK applies it.
        values.setSeletion(8);
        wheel.findViewById(R.id.btn_ok).performClick();

        // The three changes each send code 227: 0 when switched off, 130 when switched back on,
        // then the picked 150.
        assertEquals(asList("227:0", "227:130", "227:150"), bandCommands());
        assertEquals(150, settings.getUserSettings(ACCOUNT).getSport_max_heartrate());
        assertTrue(settings.getUserSettings(ACCOUNT).isSport_heartrate_state());
        assertEquals("150", ((TextView) alert.findViewById(R.id.run_heart_rate_set_value)).getText().toString());
    }
    @Test
    public void runHistoryTotalsTheRunsAndShowsOneOnItsMap() {
        // The runs are placed an hour back, so the later one, 30 minutes long, ended 30 minutes
        // before now.
        long start = System.currentTimeMillis() - 3_600_000L;
        SpecialSportsOperator runs = new SpecialSportsOperator(app);
        // The earlier run starts a day before and lasts 86,400,000 − 84,600,000 = 1,800,000 ms,
        // with distance 3000 and calorie 200.
        runs.insertSpecialSports(new SpecialSports(ACCOUNT, new DataTime(new Date(start - 86_400_000L), new Date(start - 84_600_000L)), 0, 3000f, 200f, 0, 0, 0, false));
        // The later run is also 1,800,000 ms long, with distance 5000, calorie 300 and heart rate
        // 140.
        runs.insertSpecialSports(new SpecialSports(ACCOUNT, new DataTime(new Date(start), new Date(start + 1_800_000L)), 0, 5000f, 300f, 0, 0, 140, false));
        LocationPointsDataOperator track = new LocationPointsDataOperator(app);
        // Three track points at 1, 2 and 3 minutes into the later run, with the second coordinate
        // stepping by 0.001.
        for (int i = 0; i < 3; i++) {
            track.insertLocationPoint(new LocationPoint(ACCOUNT, new Date(start + 60_000L * (i + 1)), 121.47f, 31.23f + i * 0.001f, 3f, 0f, 0, false));
        }
        RunActivity run = openRun();
        run.findViewById(R.id.history).performClick();
        HistoryActivity history = start(HistoryActivity.class, shadowOf(run).getNextStartedActivity());
        // The totals are 2 runs, 3000 + 5000 = 8000 shown as 8.00, and 200 + 300 shown as 500.0.
        assertEquals("2", ((TextView) history.findViewById(R.id.tv_sport_num)).getText().toString());
        assertEquals("8.00", ((TextView) history.findViewById(R.id.tv_total_dis)).getText().toString());
        assertEquals("500.0", ((TextView) history.findViewById(R.id.tv_calorie)).getText().toString());

        XListView list = history.findViewById(R.id.mylist);
        // Item 0 is the later run, as the heart value 140 checked below shows.
        list.performItemClick(null, 0, 0);
        SportRecordActivity record = start(SportRecordActivity.class, shadowOf(history).getNextStartedActivity());
        // The pace 6.00 is 30 minutes over a distance of 5.00; the 1,800,000 ms length shows as
        // 30.
        assertEquals("6.00", ((TextView) record.findViewById(R.id.tv_pace)).getText().toString());
        assertEquals("30", ((TextView) record.findViewById(R.id.tv_time_length)).getText().toString());
        assertEquals("140", ((TextView) record.findViewById(R.id.tv_heart)).getText().toString());
        // A one-element array lets the anonymous callback hand the map out.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) record.findViewById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap m) { map[0] = m; }
        });
        // 1500 ms of looper time lets the map become ready and the record draw its track on it.
        idle(1500);
        // The first polyline holds all three stored points.
        assertEquals(3, map[0].getPolylines().get(0).getPoints().size());
        // A further 4500 ms of looper time, 6000 ms in all, passes before the share bar is
        // checked.
        idle(4500);
        assertEquals("the share bar follows the picture", View.VISIBLE, record.findViewById(R.id.ll_share).getVisibility());
    }
}
