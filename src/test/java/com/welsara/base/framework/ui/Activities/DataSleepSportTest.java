/*
 * Fills the database with one night of sleep, heart-rate samples and step records for the test
 * account. It then opens the sleep and sport content and history screens and checks what their
 * charts and text views show. The static helpers read a chart's first data set, the stacked values
 * of its final bar, and a text view's string. lastNight seeds the shared sleep data that three
 * tests start from. Each test inserts its rows before starting the screen, so everything checked
 * comes from those rows.
 */
package com.welsara.base.framework.ui.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welsara.base.framework.R;
import com.welsara.base.framework.share.ShareActivity;
import com.welsara.base.framework.ui.DataTestBase;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.SleepContent;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Today's and the year's sleep and steps, as the content and history screens chart them. */
public class DataSleepSportTest extends DataTestBase {

    /**
     * Only data set 0 is read, so each chart checked here must keep its series at index 0. The
     * view is cast to the chart base class, so the id must belong to a bar or line chart.
     */
    static DataSet<?> set(Activity a, int chart) {
        return ((BarLineChartBase<?>) a.findViewById(chart)).getData().getSet(0);
    }

    /**
     * getVals gives the stacked values of a BarEntry, and the entry at count - 1 is the newest
     * one. The history tests rely on this being the last day charted.
     */
    static float[] lastBar(Activity a, int chart) {
        DataSet<?> set = set(a, chart);
        return ((BarEntry) set.getEntryForIndex(set.getEntryCount() - 1)).getVals();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Seeds one sleep record with its stage string and four counts, plus three heart-rate samples.
     * Each sample's start and end are the same instant. The loop steps the third argument of at
     * through 10, 20 and 30, and the rate through 60, 61 and 62.
     */
    private void lastNight() {
        new SleepDataOperator(app).insertSleep(new DataSleep(ACCOUNT, new SleepContent(at(1, 23, 0), "11,12,1,12", at(0, 0, 0)),
                new DataTime(at(1, 23, 0), at(0, 0, 0)), false, 20, 10, 10, 40));
        for (int i = 0; i < 3; i++) {
            new HeartRateDataOperator(app).insertHeartRate(new DataHeartRate(ACCOUNT,
                    new DataTime(at(1, 23, 10 + i * 10), at(1, 23, 10 + i * 10)), 201, 60 + i, false));
        }
    }

    @Test
    public void sleepContentChartsLastNightsStagesAndHeartRate() {
        lastNight();
        Activity a = start(SleepContentActivity.class, null);
        DataSet<?> stages = set(a, R.id.barChart);
        assertEquals(4, stages.getEntryCount());
        assertEquals(4f, stages.getEntryForIndex(2).getVal(), 0f);
        assertEquals(3, set(a, R.id.lineChart).getEntryCount());
        // 61 is the mean of the seeded rates 60, 61 and 62 (183 / 3), and also the middle one.
        assertEquals("61bpm", text(a, R.id.tv_dream));
        // getNextStartedActivity returns the intent Robolectric recorded, so the share screen is
        // checked without being launched.
        a.findViewById(R.id.ib_share).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sleepContentSelectingTheLastOfMoreHeartPointsThanSlotsShowsTheLastSlot() {
        lastNight();
        // i = 3 and 4 add samples at 40 and 50 with rates 63 and 64. That gives five heart points
        // against the four stage entries of the sleep chart.
        for (int i = 3; i < 5; i++) {
            new HeartRateDataOperator(app).insertHeartRate(new DataHeartRate(ACCOUNT,
                    new DataTime(at(1, 23, 10 + i * 10), at(1, 23, 10 + i * 10)), 201, 60 + i, false));
        }
        Activity a = start(SleepContentActivity.class, null);
        DataSet<?> heart = set(a, R.id.lineChart);
        assertEquals(5, heart.getEntryCount());
        // The listener the screen installed is read from the view's mListener field by reflection.
        // The test can then fire a selection without simulating a touch.
        OnChartValueSelectedListener listener = ReflectionHelpers.getField(a.findViewById(R.id.lineChart), "mListener");
        // Index 4 is the last of five points. With more points than stage slots, it must still map
        // to the last slot, whose title here is the deep-sleep label.
        listener.onValueSelected(heart.getEntryForIndex(4), 0, null);
        assertEquals(a.getString(R.string.sleep_day_deep), text(a, R.id.title_type));
    }

    @Test
    public void sleepHistoryEndsWithLastNightsDeepLightAndAwakeMinutes() {
        lastNight();
        Activity a = start(SleepHistoryActivity.class, null);
        // The last stacked bar is read in the order 10, 20, 10. This is not the order of the
        // counts passed to DataSleep (20, 10, 10, 40).
        assertArrayEquals(new float[]{10, 20, 10}, lastBar(a, R.id.chart1), 0f);
    }

    @Test
    public void sportContentShowsTheDayTotalAndStepsPerHour() {
        new SportsHistoryDataOperator(app).insertHistorySports(new DataHistorySports(ACCOUNT, at(0, 0, 0), false,
                0, 0, 4600, 20, 0, 0, 4600, 20));
        // Two ten-minute step records, both inside hour 1 of the same day, with 300 and 1400
        // steps.
        new SportsDataOperator(app).insertSports(new DataSports(ACCOUNT, new DataTime(at(0, 1, 0), at(0, 1, 10)), 300, 1, false));
        new SportsDataOperator(app).insertSports(new DataSports(ACCOUNT, new DataTime(at(0, 1, 10), at(0, 1, 20)), 1400, 2, false));
        Activity a = start(SportContentActivity.class, null);
        assertEquals("4600", text(a, R.id.sports_content_steps));
        // Entry index 1 is hour 1. Its two stacked values must sum to 300 + 1400 = 1700; how they
        // are split between the stacks is not checked.
        float[] hour1 = ((BarEntry) set(a, R.id.chart1).getEntryForIndex(1)).getVals();
        assertEquals(1700f, hour1[0] + hour1[1], 0f);
    }

    @Test
    public void sportHistoryEndsWithTodaysSteps() {
        new SportsHistoryDataOperator(app).insertHistorySports(new DataHistorySports(ACCOUNT, at(0, 0, 0), false,
                1000, 10, 3600, 30, 0, 0, 4600, 40));
        new SportsHistoryDataOperator(app).insertHistorySports(new DataHistorySports(ACCOUNT, at(1, 0, 0), false,
                0, 0, 2000, 20, 0, 0, 2000, 20));
        Activity a = start(SportHistoryActivity.class, null);
        // The record inserted with at(1, 0, 0) is not the final bar. The final bar holds the other
        // record's 3600 and 1000, in that order.
        assertArrayEquals(new float[]{3600, 1000}, lastBar(a, R.id.chart1), 0f);
    }
}
