/*
 * Checks the heart-rate and blood-pressure screens against readings written straight into the
 * local store. The heartRates helper lays readings ten minutes apart on a chosen day. The chart
 * and label helpers from DataSleepSportTest then read what each screen shows. One test walks the
 * blood-pressure input dialog and checks the stored reading and the remembered systolic value.
 */
package com.welsara.base.framework.ui.Activities;

import static com.welsara.base.framework.ui.Activities.DataSleepSportTest.set;
import static com.welsara.base.framework.ui.Activities.DataSleepSportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.welsara.base.framework.R;
import com.welsara.base.framework.ui.DataTestBase;
import com.welsara.base.framework.ui.widget.MyWheelView;

import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Heart-rate and blood-pressure screens: what they chart from the store, and manual entry. */
public class DataHeartBloodTest extends DataTestBase {

    /**
     * Reading i lands at minute 10 + 10·i after midnight of the given day, so values 70, 72 and
     * 120 fall at 0:10, 0:20 and 0:30; 201 is passed through as given.
     */
    private void heartRates(int daysBack, int... values) {
        for (int i = 0; i < values.length; i++) {
            Date t = at(daysBack, 0, 10 + i * 10);
            new HeartRateDataOperator(app).insertHeartRate(new DataHeartRate(ACCOUNT, new DataTime(t, t), 201, values[i], false));
        }
    }

    @Test
    public void heartRateContentChartsTodaysReadings() {
        // All three of today's readings become chart entries, and the label shows 120, the last
        // and highest of them.
        heartRates(0, 70, 72, 120);
        Activity a = start(HeartRateContentActivity.class, null);
        assertEquals(3, set(a, R.id.chart1).getEntryCount());
        assertEquals("120", text(a, R.id.resting_heart_rate));
    }

    @Test
    public void heartRateContentNewAveragesRestingAndExerciseReadings() {
        heartRates(0, 70, 72, 120);
        Activity a = start(HeartRateContentNewActivity.class, null);
        assertEquals(3, set(a, R.id.chart1).getEntryCount());
        // 70 and 72 are averaged, (70 + 72) / 2 = 71, for the resting value, and 120 shows as the
        // exercise value.
        assertEquals("71", text(a, R.id.heart_naromal_value));
        assertEquals("120", text(a, R.id.heart_sport_value));
    }

    /** Entry counts of the charts on the pages the pager has built, and its page count and position. */
    private List<Integer> pages(Activity a) {
        // The result is laid out as [page count, current page, then one entry count per built
        // page]; a page whose chart has no data counts as 0.
        ViewPager pager = a.findViewById(R.id.viewpager);
        List<Integer> shown = new ArrayList<>();
        // Only pages the pager has made into children are measured, not all of its pages.
        shown.add(pager.getAdapter().getCount());
        shown.add(pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            LineChart chart = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.chart1);
            shown.add(chart.getData() == null ? 0 : chart.getData().getSet(0).getEntryCount());
        }
        return shown;
    }

    @Test
    public void heartRateHistoriesPageBackFromTodayByDay() {
        heartRates(0, 70, 72, 120);
        heartRates(1, 65);
        heartRates(20, 80); // weeks back, past a gap: still reachable
        // Both history screens are started in turn and held to the same expectations.
        List<Integer> old = pages(start(HeartRateHistoryActivity.class, null));
        List<Integer> fresh = pages(start(HeartRateHistoryNewActivity.class, null));
        for (List<Integer> shown : new List[]{old, fresh}) {
            // Days 0 to 20 make 21 pages, and the current item 20 is the last page, today. Among
            // the built pages are today's 3 entries and yesterday's 1 entry.
            assertEquals(21, (int) shown.get(0));
            assertEquals(20, (int) shown.get(1));
            assertTrue(shown.toString(), shown.subList(2, shown.size()).containsAll(java.util.Arrays.asList(1, 3)));
        }
    }

    @Test
    public void bloodContentShowsTheMonthsRangeAndTheTrend() {
        // Two readings today, 118/80 and then 130/85, give the month's minimum and maximum;
        // systolic rising from 118 to 130 is what the trend tip reports as rising.
        new BloodDataOperator(app).insertBlood(new DataBlood(ACCOUNT, new DataTime(at(0, 0, 1), at(0, 0, 1)), 0xCB, 80, 118, false));
        new BloodDataOperator(app).insertBlood(new DataBlood(ACCOUNT, new DataTime(at(0, 0, 2), at(0, 0, 2)), 0xCB, 85, 130, false));
        // Noon on the previous month's last day: charted, but outside this month's range.
        Date lastMonth = at(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), 12, 0);
        new BloodDataOperator(app).insertBlood(new DataBlood(ACCOUNT, new DataTime(lastMonth, lastMonth), 0xCB, 95, 150, false));
        Activity a = start(BloodContentActivity.class, null);
        assertEquals("130/85", text(a, R.id.max));
        assertEquals("118/80", text(a, R.id.min));
        assertEquals(a.getString(R.string.blood_rises), text(a, R.id.blood_tip));
        assertEquals(3, ((LineChart) a.findViewById(R.id.chart1)).getData().getDataSetCount());
    }

    @Test
    public void bloodInputStoresTheChosenReadingSystolicFirst() {
        Activity a = start(BloodInputDataActivity.class, null);
        a.findViewById(R.id.rl_measure_value).performClick();
        // The wheel dialog is the latest one shown after tapping the measure row.
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((MyWheelView) wheels.findViewById(R.id.wheel_view_wv1)).setSeletion(40);
        ((MyWheelView) wheels.findViewById(R.id.wheel_view_wv2)).setSeletion(35);
        // Both wheels must be confirmed before done; only done writes the reading to the store.
        wheels.findViewById(R.id.btn_ok).performClick();
        a.findViewById(R.id.done).performClick();
        List<DataBlood> stored = new BloodDataOperator(app).getBlood(ACCOUNT);
        assertEquals(1, stored.size());
        // Index 40 on the first wheel must come out as systolic 130, and index 35 on the second as
        // diastolic 85.
        assertEquals(130, stored.get(0).getBlood_sbp_value());
        assertEquals(85, stored.get(0).getBlood_dbp_value());
        // The systolic value is also kept as a string under "input_sbp" in the default
        // preferences.
        assertEquals("130", PreferenceManager.getDefaultSharedPreferences(app).getString("input_sbp", null));
    }
}
