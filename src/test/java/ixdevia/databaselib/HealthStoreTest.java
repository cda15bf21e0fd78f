/*
 * Exercises the local health store on a fresh database per test: heart rate, blood pressure, PAI
 * points, daily PAI history and PAI settings are written through their operators and read back.
 * Repeat inserts for the same time or day are refused for heart rate, PAI points and history.
 * Records are queried by day or interval. For heart rate and PAI points the test checks which
 * records remain to upload before and after onCommitSuccess.
 */
package ixdevia.databaselib;

import org.junit.Test;

import java.util.Date;
import java.util.List;

import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiHistoryDataOperator;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiDayData;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.PaiTime;
import ixdevia.desaypatterns.patterns.TimeInterval;

import static org.junit.Assert.*;

public class HealthStoreTest extends StoreTestBase {

    /**
     * Builds a DataTime whose start and end are the same instant, for single readings.
     */
    private static DataTime point(Date t) {
        return new DataTime(t, t);
    }

    @Test
    public void heartRateWithOxygenIsStoredOnceAndRunRatesAreNotUploaded() {
        HeartRateDataOperator rates = new HeartRateDataOperator(ctx);
        Date t = at(2021, 5, 3, 8, 0);
        assertTrue(rates.insertHeartRate(new DataHeartRate(ACCOUNT, point(t), 201, 72, false, 97)));
        // Same account, time and type as the insert above, so this one returns false and the
        // stored 72/97 values are kept, as the query below shows.
        assertFalse(rates.insertHeartRate(new DataHeartRate(ACCOUNT, point(t), 201, 80, false, 95)));
        // Type 203 uses the constructor without an oxygen value; it is stored, but the unsynced
        // check below never returns it.
        assertTrue(rates.insertHeartRate(new DataHeartRate(ACCOUNT, point(at(2021, 5, 3, 9, 0)), 203, 150, false)));

        List<DataHeartRate> auto = rates.getHeartRate(ACCOUNT, t, 201, false);
        assertEquals(1, auto.size());
        assertEquals(72, auto.get(0).getHeartRateValue());
        assertEquals(97, auto.get(0).getBlood_oxygen());
        // Two records on 3 May give one entry here.
        assertEquals(1, rates.getUserHeartRateDayCount(ACCOUNT).size());

        // Only the type-201 reading is returned; the 203 one is left out.
        List<DataHeartRate> unsynced = rates.getUnSyncHeartRate(ACCOUNT);
        assertEquals(1, unsynced.size());
        assertEquals(201, unsynced.get(0).getHeartRateType());
        // Measured while the upload runs: still to send after it succeeds.
        assertTrue(rates.insertHeartRate(new DataHeartRate(ACCOUNT, point(at(2021, 5, 3, 8, 30)), 201, 75, false)));
        // Marks only the records in the passed list, so the 8:30 reading added after the fetch
        // stays unsynced.
        rates.onCommitSuccess(ACCOUNT, unsynced);
        assertEquals(75, rates.getUnSyncHeartRate(ACCOUNT).get(0).getHeartRateValue());
        assertEquals(1, rates.getUnSyncHeartRate(ACCOUNT).size());
    }

    @Test
    public void bloodPressureKeepsBothValuesByDayAndInterval() {
        BloodDataOperator blood = new BloodDataOperator(ctx);
        Date t = at(2021, 5, 3, 8, 0);
        assertTrue(blood.insertBlood(new DataBlood(ACCOUNT, point(t), 0xCB, 80, 120, false)));
        assertTrue(blood.insertBlood(new DataBlood(ACCOUNT, point(at(2021, 5, 4, 8, 0)), 0xCB, 85, 130, false)));

        List<DataBlood> day = blood.getBlood(ACCOUNT, t);
        assertEquals(1, day.size());
        assertEquals(80, day.get(0).getBlood_dbp_value());
        assertEquals(120, day.get(0).getBlood_sbp_value());
        TimeInterval both = new TimeInterval(at(2021, 5, 1, 0, 0).getTime(), at(2021, 5, 5, 0, 0).getTime());
        assertEquals(2, blood.getBlood(ACCOUNT, both).size());
        assertEquals(2, blood.getUnSyncBlood(ACCOUNT).size());
    }

    @Test
    public void paiPointsDailyHistoryAndSettings() {
        PaiDataOperator points = new PaiDataOperator(ctx);
        Date t = at(2021, 5, 3, 8, 0);
        assertTrue(points.insertPai(new PaiData(ACCOUNT, new PaiTime(t), 5, 2, 20, false)));
        // An identical point at the same PaiTime is refused.
        assertFalse(points.insertPai(new PaiData(ACCOUNT, new PaiTime(t), 5, 2, 20, false)));
        assertTrue(points.insertPai(new PaiData(ACCOUNT, new PaiTime(at(2021, 5, 3, 18, 0)), 3, 1, 15, false)));
        // Both points fall on 3 May (08:00 and 18:00), so the day query returns 2.
        assertEquals(2, points.getPaiDay(ACCOUNT, t).size());
        assertEquals(2, points.getUnSynPai(ACCOUNT).size());
        // Unlike the heart-rate version this takes no list, and afterwards no unsynced PAI point
        // of the account is left.
        points.onCommitSuccess(ACCOUNT);
        assertTrue(points.getUnSynPai(ACCOUNT).isEmpty());

        PaiHistoryDataOperator history = new PaiHistoryDataOperator(ctx);
        PaiDayData day = new PaiDayData(ACCOUNT);
        day.setPaiTime(new PaiTime(t));
        day.setTotalScore(8);
        day.setGrandScore(40);
        assertTrue(history.insertPaiHistory(day));
        day.setTotalScore(99);
        // Changing the score does not make the same day insertable again: history is kept by day,
        // and a second insert returns false rather than updating.
        assertFalse(history.insertPaiHistory(day));
        assertTrue(history.isHistoryPaiExist(ACCOUNT, PaiTime.getDayFromDate(t)));
        // The week before a day holds the six days ending the day before it.
        assertEquals(8, history.getDayPaiByDay(ACCOUNT, PaiTime.getDayFromDate(t) + 1).get(0).getTotalScore());
        // For the day itself the six-day range ends the day before, which holds nothing.
        assertTrue(history.getDayPaiByDay(ACCOUNT, PaiTime.getDayFromDate(t)).isEmpty());

        PaiSettingDataOperator settings = new PaiSettingDataOperator(ctx);
        PaiSettings mine = new PaiSettings(ACCOUNT);
        mine.setRestingHeartRate(60);
        mine.setMaxHeartRate(180);
        assertTrue(settings.insertPaiSettings(mine));
        mine.setRestingHeartRate(55);
        // Settings, unlike history, accept a second insert for the same account and replace the
        // stored values: resting rate reads back as 55 and the unchanged maximum as 180.
        assertTrue(settings.insertPaiSettings(mine));
        assertEquals(55, settings.getPaiSetting(ACCOUNT).getRestingHeartRate());
        assertEquals(180, settings.getPaiSetting(ACCOUNT).getMaxHeartRate());
    }
}
