/*
 * Checks MainActivity's dashboard against rows stored directly through the database operators for
 * the DataTestBase account: sports, sleep, heart rate, PAI and a scale reading. open sets a
 * preference, starts the activity and advances the looper one second, so the pager and the first
 * pull exist. text then reads a view from one of the activity's fragments, found by its private
 * field name. Band traffic is read with DataTestBase.commands, which empties the started-service
 * queue on each call, so an early call clears older traffic before a click's own commands are
 * counted.
 */
package com.welsara.base.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.ui.Activities.HeartRateContentNewActivity;
import com.welsara.base.framework.ui.Activities.PaiHistoryActivity;
import com.welsara.base.framework.ui.Activities.ScaleDetailActivity;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataStandard;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiTime;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The dashboard: its pages show what is stored, a pull syncs the band, the page buttons act. */
public class DataDashboardTest extends DataTestBase {

    private MainActivity open() {
        // The main-intent preference is set to 2012 before the activity starts and reads it.
        SharePreferencesUtil.getSharedPreferences(app).setMainIntent(2012);
        MainActivity main = start(MainActivity.class, null);
        // The pager is built and the first refresh pulled one second after the first resume.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return main;
    }

    private String text(MainActivity main, String page, int id) {
        // Fragments are read from private fields by name, so renaming one of those fields in
        // MainActivity breaks these tests.
        Fragment fragment = ReflectionHelpers.getField(main, page);
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void pagesShowTheStoredDataAndTheFirstPullSyncsTheConnectedBand() {
        // Two step rows for today, 1200 and 3400, which the sport page adds up to 4600.
        new SportsDataOperator(app).insertSports(new DataSports(ACCOUNT, new DataTime(at(0, 0, 10), at(0, 0, 20)), 1200, 1, false));
        new SportsDataOperator(app).insertSports(new DataSports(ACCOUNT, new DataTime(at(0, 0, 20), at(0, 0, 30)), 3400, 1, false));
        // The sleep runs from yesterday 23:00 to today 00:05.
        new SleepDataOperator(app).insertSleep(new DataSleep(ACCOUNT, new SleepContent(at(1, 23, 0), "11,12", at(0, 0, 5)),
                new DataTime(at(1, 23, 0), at(0, 0, 5)), false, 200, 120, 30, 350));
        new HeartRateDataOperator(app).insertHeartRate(new DataHeartRate(ACCOUNT, new DataTime(at(0, 0, 5), at(0, 0, 5)), 201, 95, false));
        PaiDayData day = new PaiDayData(ACCOUNT);
        // The PAI day is two days back at noon, with a total of 42.
        day.setPaiTime(new PaiTime(at(2, 12, 0)));
        day.setTotalScore(42);
        new PaiHistoryDataOperator(app).insertPaiHistory(day);
        // The body reading is for the main weight user, yesterday at 08:00, with weight 55.5; the
        // scale page shows it once that page settles.
        new BodyDataOperator(app).insertBodyData(new BodyData(ACCOUNT, IxdeviaUserUtil.MAIN_WEIGHT_USER, new BodyDataTime(at(1, 8, 0)), 55.5f, 500, 20.4f,
                25f, 40f, 55f, 2.5f, 6, 1300, 17f, 20f, 45f, 30f, 2, 15f, 30, 80, new BodyDataStandard(), false));
        // The band is connected before open, so the first pull syncs it.
        connected(true);

        MainActivity main = open();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // There are five pages, and the scale page is at index 4.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("42", text(main, "paiFragment", R.id.main_pai_value));
        assertEquals("4600", text(main, "sportFragment", R.id.tv_day_step));
        assertTrue(text(main, "sleepFragment", R.id.sleep_time).contains("5"));
        assertEquals("95", text(main, "heartFragment", R.id.sleep_time));
        assertEquals(main.getString(R.string.fast), text(main, "heartFragment", R.id.tv_deep_sleep));
        // A swipe to the scale page; when it settles the page loads its list and reading.
        pager.setCurrentItem(4, false);
        // The settle is reported to the activity directly instead of waiting for the pager to
        // report it.
        main.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals("55.5", text(main, "scaleFragment", R.id.tv_weight));
        assertEquals(main.getString(R.string.scale_standard_normal), text(main, "scaleFragment", R.id.bmi_state));
        // Code 238 is among the commands the first pull sent to the connected band.
        assertTrue(commands().contains(238));
    }

    @Test
    public void withBluetoothOffThePullAsksToEnableItAndMeasureWaitsForTheBand() {
        // Bluetooth is off from DataTestBase, so the first pull asks for it to be enabled.
        MainActivity main = open();
        boolean asked = false;
        // Every activity the pull started is drained; only one of them needs to be the enable
        // request.
        for (Intent it; (it = shadowOf(main).getNextStartedActivity()) != null; ) {
            asked |= BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(it.getAction());
        }
        assertTrue(asked);
        Fragment heart = ReflectionHelpers.getField(main, "heartFragment");
        // This drains the commands sent so far, so the next assert sees only those from the
        // measure click.
        commands();
        heart.getView().findViewById(R.id.measure).performClick();
        // With the band off the click sends nothing; once connected, the same click sends code
        // 215.
        assertEquals(Arrays.asList(), commands());
        connected(true);
        heart.getView().findViewById(R.id.measure).performClick();
        assertEquals(Arrays.asList(215), commands());
    }

    @Test
    public void pageButtonsOpenTheScreensOfTheirPage() {
        MainActivity main = open();
        // Each button's screen is read from the activity's shadow, so starts made through the
        // fragments' activity show up there.
        main.findViewById(R.id.ib_main_detail).performClick();
        assertEquals(PaiHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Fragment heart = ReflectionHelpers.getField(main, "heartFragment");
        heart.getView().findViewById(R.id.spw).performClick();
        assertEquals(HeartRateContentNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Fragment scale = ReflectionHelpers.getField(main, "scaleFragment");
        scale.getView().findViewById(R.id.spw1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ScaleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The scale detail opens with index extra 1; the default of -1 would show the extra is
        // missing.
        assertEquals(1, detail.getIntExtra("index", -1));
    }
}
