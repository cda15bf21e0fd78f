/*
 * Checks the PAI screens against records put in the store, and the commands the settings screen
 * sends on leaving. The detail and history tests read labels and stacked bars through the
 * DataSleepSportTest helpers. The settings test drains the command queue before leaving, so only
 * the commands sent on leaving are compared. It then reopens the screen to show that leaving
 * unchanged sends nothing.
 */
package com.welsara.base.framework.ui.Activities;

import static com.welsara.base.framework.ui.Activities.DataSleepSportTest.lastBar;
import static com.welsara.base.framework.ui.Activities.DataSleepSportTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.welsara.base.framework.R;
import com.welsara.base.framework.ui.DataTestBase;
import com.welsara.base.framework.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.PaiTime;
import ixdevia.desaypatterns.patterns.UserSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** PAI detail, history and settings, and the PAI description pages. */
public class DataPaiTest extends DataTestBase {

    @Test
    public void paiDetailSplitsTodaysScoresByIntensity() {
        // Two of today's records make up the three intensity totals expected below: 3 low, 0 mid
        // and 5 high.
        new PaiDataOperator(app).insertPai(new PaiData(ACCOUNT, new PaiTime(at(0, 0, 10)), 3, 0, 10, false));
        new PaiDataOperator(app).insertPai(new PaiData(ACCOUNT, new PaiTime(at(0, 0, 20)), 5, 2, 20, false));
        Activity a = start(PaiDetailActivity.class, null);
        assertEquals("3PAI", text(a, R.id.pai_detail_low_score));
        assertEquals("0PAI", text(a, R.id.pai_detail_mid_score));
        assertEquals("5PAI", text(a, R.id.pai_detail_high_score));
    }

    @Test
    public void paiHistoryStacksEachDaysScoreInItsBands() {
        // One day, yesterday at noon, holds a grand score of 130 and 5000 steps.
        PaiDayData day = new PaiDayData(ACCOUNT);
        day.setPaiTime(new PaiTime(at(1, 12, 0)));
        day.setTotalScore(20);
        day.setGrandScore(130);
        day.setSteps(5000);
        new PaiHistoryDataOperator(app).insertPaiHistory(day);
        PaiHistoryActivity a = start(PaiHistoryActivity.class, null);
        // The last bar's stacked bands are 30, 70 and 30; they add up to the day's grand score of
        // 130.
        assertArrayEquals(new float[]{30, 70, 30}, lastBar(a, R.id.pai_history_chart), 0f);

        // A day without a record is shared as it shows: no steps, no PAI.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Entry 0 is a day with no stored record, so its share intent carries zeros rather than
        // yesterday's steps or score.
        a.onValueSelected(DataSleepSportTest.set(a, R.id.pai_history_chart).getEntryForIndex(0), 0, null);
        a.findViewById(R.id.pai_detail_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(0, share.getIntExtra("total_steps", -1));
        assertEquals(0, share.getIntExtra("paiValue", -1));
    }

    @Test
    public void paiSettingsStoresTheChoiceAndSendsOnlyWhatChanged() {
        // Stored mode 0 and automatic heart rate off set up a case where switching PAI on must
        // also switch automatic heart rate on.
        PaiSettings stored = new PaiSettings(ACCOUNT);
        stored.setPaiMode(0);
        new PaiSettingDataOperator(app).insertPaiSettings(stored);
        UserSettings settings = new SettingDataOperator(app).getUserSettings(ACCOUNT);
        settings.setAutoHeartRateTest(false);
        new SettingDataOperator(app).updateSettings(111, settings);
        Activity a = start(PaiSettingsActivity.class, null);
        // The checkbox flips the stored mode 0 to 1.
        a.findViewById(R.id.pai_mode_cb).performClick();
        a.findViewById(R.id.pai_resting_heart_rate).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((MyWheelView) wheel.findViewById(R.id.wheel_view_wv)).setSeletion(25);
        wheel.findViewById(R.id.btn_ok).performClick();
        // The result is discarded, so the next call holds only what the back key sends.
        commands();
        // The back key saves the settings and sends the changed commands; without it nothing is
        // written or sent.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PaiSettings saved = new PaiSettingDataOperator(app).getPaiSetting(ACCOUNT);
        assertEquals(1, saved.getPaiMode());
        assertEquals(55, saved.getRestingHeartRate());
        // The maximum rate was not edited here, yet it is saved as 180.
        assertEquals(180, saved.getMaxHeartRate());
        // PAI mode needs automatic heart rate, which is switched on too.
        assertEquals(Arrays.asList(225, 235, 234), commands());
        assertTrue(new SettingDataOperator(app).getUserSettings(ACCOUNT).getAutoHeartRateTest());

        // Nothing changed: nothing is sent.
        a = start(PaiSettingsActivity.class, null);
        // The reopened screen loads the saved settings, so leaving at once finds no change to
        // send.
        a.findViewById(R.id.pai_setting_back).performClick();
        assertEquals(Arrays.asList(), commands());
    }

    @Test
    public void paiDescriptionMenuOpensTheExplanationPages() {
        Activity menu = start(PaiDescribeSelectActivity.class, null);
        menu.findViewById(R.id.pai_describe_select_pai_work).performClick();
        Intent pages = shadowOf(menu).getNextStartedActivity();
        // The menu item passes description type 1, and the pager built for that type has 4 pages.
        assertEquals(1, pages.getIntExtra("pai_describe_type", 0));
        Activity describe = start(PaiDescribeActivity.class, pages);
        assertEquals(4, ((android.support.v4.view.ViewPager) describe.findViewById(R.id.pai_descri_viewpager)).getAdapter().getCount());
        // The screen only has to start without throwing.
        start(WhatIsPaiActivity.class, null);
    }
}
