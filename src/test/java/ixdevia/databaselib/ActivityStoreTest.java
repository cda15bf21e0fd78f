/*
 * Checks the sleep and sports operators on the shared test store. Chip rows are read back by the
 * day they belong to, day records keep one row per day, and each operator lists rows not yet
 * uploaded until onCommitSuccess marks them. Reads take any time within the day, e.g. noon or
 * 20:00.
 */
package ixdevia.databaselib;

import org.junit.Test;

import java.util.Date;
import java.util.List;

import ixdevia.databaselib.dataOperator.SleepChipsOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsChipsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.SleepChipsTime;
import ixdevia.desaypatterns.patterns.SleepContent;

import static org.junit.Assert.*;

public class ActivityStoreTest extends StoreTestBase {

    /**
     * Builds a sleep record for ACCOUNT from start to end with the given deep-sleep minutes; the
     * tests tell nights apart by that value.
     */
    private static DataSleep night(Date start, Date end, int deepMinutes) {
        return new DataSleep(ACCOUNT, new SleepContent(start, "11,12", end), new DataTime(start, end), false,
                120, deepMinutes, 10, 120 + deepMinutes);
    }

    @Test
    public void sleepChipsGroupByNightAndSleepRecordsKeepOneRowPerDay() {
        // The chips at 23:00 on 1 Jan and at 03:00 and 19:00 on 2 Jan all read back for 2 Jan in
        // time order, so the 23:00 chip comes first.
        SleepChipsOperator chips = new SleepChipsOperator(ctx);
        // A chip from 20:00 on belongs to the next day.
        assertTrue(chips.insertSleepChips(new DataSleepChip(ACCOUNT, new SleepChipsTime(at(2021, 1, 1, 23, 0)), 11)));
        assertTrue(chips.insertSleepChips(new DataSleepChip(ACCOUNT, new SleepChipsTime(at(2021, 1, 2, 3, 0)), 12)));
        assertTrue(chips.insertSleepChips(new DataSleepChip(ACCOUNT, new SleepChipsTime(at(2021, 1, 2, 19, 0)), 1)));
        List<DataSleepChip> night = chips.getSleepChip(ACCOUNT, at(2021, 1, 2, 12, 0));
        assertEquals(3, night.size());
        assertEquals(11, night.get(0).getSleepChipsType());
        assertEquals(12, night.get(1).getSleepChipsType());

        SleepDataOperator sleeps = new SleepDataOperator(ctx);
        // Nights ending on 31 Dec of a leap year and on 1 Jan are different days.
        assertTrue(sleeps.insertSleep(night(at(2020, 12, 30, 23, 0), at(2020, 12, 31, 7, 0), 60)));
        assertTrue(sleeps.insertSleep(night(at(2020, 12, 31, 23, 0), at(2021, 1, 1, 7, 0), 90)));
        // A second night ending on 1 Jan replaces the earlier one instead of adding a row: the
        // read for 1 Jan returns its deep sleep of 100, its detail and its 07:30 end.
        assertTrue(sleeps.insertSleep(night(at(2020, 12, 31, 22, 0), at(2021, 1, 1, 7, 30), 100)));
        assertEquals(60, sleeps.getSleep(ACCOUNT, at(2020, 12, 31, 12, 0)).getDeepSleepLong());
        DataSleep newYear = sleeps.getSleep(ACCOUNT, at(2021, 1, 1, 12, 0));
        assertEquals(100, newYear.getDeepSleepLong());
        assertEquals("11,12", newYear.getSleepContent().getSleepDetail());
        assertEquals(at(2021, 1, 1, 7, 30), newYear.getSleepContent().getEndTime());

        // Only two rows are unsynced, not three, which fits one row per day.
        assertEquals(2, sleeps.getUnSyncSleep(ACCOUNT).size());
        // Marks every unsynced sleep row of the account as synced.
        sleeps.onCommitSuccess(ACCOUNT);
        assertTrue(sleeps.getUnSyncSleep(ACCOUNT).isEmpty());
        assertTrue(sleeps.getSleep(ACCOUNT, at(2021, 1, 1, 12, 0)).getIsSleepSyncServer());
    }

    @Test
    public void sportChipsAddUpStepsAndSportRecordsSync() {
        SportsChipsOperator chips = new SportsChipsOperator(ctx);
        DataTime slot = new DataTime(at(2021, 3, 1, 9, 0), at(2021, 3, 1, 9, 10));
        // Two chips for the same ten-minute slot are merged into one row with summed steps, 120 +
        // 30 = 150.
        assertTrue(chips.insertSportsChips(new DataSportsChips(ACCOUNT, slot, 120)));
        assertTrue(chips.insertSportsChips(new DataSportsChips(ACCOUNT, slot, 30)));
        List<DataSportsChips> day = chips.getSportsChip(ACCOUNT, at(2021, 3, 1, 20, 0));
        assertEquals(1, day.size());
        assertEquals(150, day.get(0).getSportsChipSteps());

        SportsDataOperator sports = new SportsDataOperator(ctx);
        assertTrue(sports.insertSports(new DataSports(ACCOUNT, slot, 150, 2, false)));
        // A record from the cloud does not overwrite the local one.
        sports.netWorkInsertSports(new DataSports(ACCOUNT, slot, 999, 2, true));
        List<DataSports> records = sports.getSports(ACCOUNT, at(2021, 3, 1, 20, 0));
        assertEquals(1, records.size());
        assertEquals(150, records.get(0).getSteps());
        List<DataSports> sent = sports.getUnSyncSports(ACCOUNT);
        assertEquals(1, sent.size());
        // Recorded while the upload runs: still to send after it succeeds.
        sports.insertSports(new DataSports(ACCOUNT, new DataTime(at(2021, 3, 1, 10, 0), at(2021, 3, 1, 10, 10)), 80, 1, false));
        // Passing the list fetched before the upload limits the sync mark to those rows.
        sports.onCommitSuccess(ACCOUNT, sent);
        assertEquals(80, sports.getUnSyncSports(ACCOUNT).get(0).getSteps());
        assertEquals(1, sports.getUnSyncSports(ACCOUNT).size());
    }

    @Test
    public void dailySportHistoryIsUpsertedPerDay() {
        SportsHistoryDataOperator history = new SportsHistoryDataOperator(ctx);
        Date day = at(2021, 3, 1, 0, 0);
        // A second insert for the same day at 18:00 replaces the first. The later network insert
        // for that day does not change it, so the total stays 1000 and run steps stay 200.
        assertTrue(history.insertHistorySports(new DataHistorySports(ACCOUNT, day, false, 0, 0, 500, 300, 0, 0, 500, 300)));
        assertTrue(history.insertHistorySports(new DataHistorySports(ACCOUNT, at(2021, 3, 1, 18, 0), false, 0, 0, 800, 500, 200, 60, 1000, 560)));
        history.networkInsertHistorySports(new DataHistorySports(ACCOUNT, day, true, 0, 0, 1, 1, 1, 1, 2, 2));
        assertEquals(1000, history.getHistorySportsByDay(ACCOUNT, day).getTotalSportsSteps());
        // The day can be given either as the day start from DataTime.getDayFromDate or as any time
        // within it.
        assertEquals(200, history.getHistorySportsByDay(ACCOUNT, DataTime.getDayFromDate(day)).getRunSportsSteps());
        // A network insert for a new day is accepted, but it is not counted as unsynced: two rows
        // in total, one of them unsynced.
        assertTrue(history.networkInsertHistorySports(new DataHistorySports(ACCOUNT, at(2021, 3, 2, 0, 0), true, 0, 0, 1, 1, 1, 1, 2, 2)));
        assertEquals(2, history.getAllHistorySports(ACCOUNT).size());
        assertEquals(1, history.getUnSyncHistorySports(ACCOUNT).size());
    }
}
