package com.welsara.base.framework.ui.Activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.map.RunDetailActivity;
import com.welsara.base.framework.map.RunInBdMapActivity;
import com.welsara.base.framework.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The way into a run: the start screen, the no-GPS notice, the countdown and the heart-rate alert. */
@RunWith(RobolectricTestRunner.class)
public class RunScreensTest extends RunTestBase {

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The run start screen, its endless pulse stopped before a frame is drawn (the looper could not idle past it). */
    private static RunActivity openRun() {
        ActivityController<RunActivity> run = Robolectric.buildActivity(RunActivity.class).create();
        run.get().findViewById(R.id.iv_animation).clearAnimation();
        return run.start().postCreate(null).resume().visible().get();
    }

    private String countdownTarget() {
        RunPreActivity countdown = start(RunPreActivity.class, null);
        idle(4000);
        assertTrue(countdown.isFinishing());
        return next(countdown);
    }

    @Test
    public void startingARunTurnsOnTheBandsRunModeAndCountsDownToTheRunScreen() {
        RunActivity run = openRun();
        assertEquals(run.getString(R.string.gps_enable), ((TextView) run.findViewById(R.id.tv_gps_enable)).getText().toString());
        run.findViewById(R.id.btn_begin_run).performClick();
        assertEquals(asList("222:1"), bandCommands());
        assertEquals(RunPreActivity.class.getName(), next(run));
        assertEquals(RunDetailActivity.class.getName(), countdownTarget());
    }

    @Test
    @Config(qualifiers = "zh")
    public void inChineseTheCountdownOpensTheBaiduMapRun() {
        assertEquals(RunInBdMapActivity.class.getName(), countdownTarget());
    }

    @Test
    public void withGpsOffTheRunWaitsForTheNotice() {
        gps(false);
        RunActivity run = openRun();
        run.findViewById(R.id.btn_begin_run).performClick();
        assertEquals(asList(), bandCommands());
        assertEquals(NoticeActivity.class.getName(), next(run));

        NoticeActivity cancelled = start(NoticeActivity.class, null);
        cancelled.findViewById(R.id.btn_cancle).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(null, next(cancelled));

        bandConnected(false);
        NoticeActivity notice = start(NoticeActivity.class, null);
        notice.findViewById(R.id.btn_continue).performClick();
        assertEquals("no band, no run mode", asList(), bandCommands());
        assertEquals(RunPreActivity.class.getName(), next(notice));
    }

    @Test
    public void runHeartRateAlertIsStoredAndSentToTheBand() {
        SettingDataOperator settings = new SettingDataOperator(app);
        settings.insertSettings(new UserSettings(ACCOUNT));
        RunActivity run = openRun();
        run.findViewById(R.id.activity_run_set).performClick();
        RunHeartRateSetActivity alert = start(RunHeartRateSetActivity.class, shadowOf(run).getNextStartedActivity());
        CheckBox on = alert.findViewById(R.id.checkbox1);
        assertTrue(on.isChecked());

        on.performClick();
        assertFalse(settings.getUserSettings(ACCOUNT).isSport_heartrate_state());
        on.performClick();
        alert.findViewById(R.id.run_heart_rate_set_value_btn).performClick();
        AlertDialog wheel = (AlertDialog) ShadowDialog.getLatestDialog();
        MyWheelView values = wheel.findViewById(R.id.wheel_view_wv);
        values.setSeletion(8);
        wheel.findViewById(R.id.btn_ok).performClick();

        assertEquals(asList("227:0", "227:130", "227:150"), bandCommands());
        assertEquals(150, settings.getUserSettings(ACCOUNT).getSport_max_heartrate());
        assertTrue(settings.getUserSettings(ACCOUNT).isSport_heartrate_state());
        assertEquals("150", ((TextView) alert.findViewById(R.id.run_heart_rate_set_value)).getText().toString());
    }
}
