/*
 * Merges time-ordered step chips into sport records, one per unbroken stretch of the same kind.
 * Each chip with steps is classed as walk or run by its cadence. It joins the open record when the
 * kind matches and it starts at most a minute after the previous chip's end; otherwise the open
 * record is emitted and a new one starts.
 */
package com.welsara.base.framework.dsUtils.DataBuiler;

import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Turns a day's step chips (in time order) into walks and runs.
 */
public class SportsBuilder {
    /** Steps per minute from which a chip counts as running. */
    private static final int RUN_CADENCE = 130;
    /** Chips closer than this join into one record. */
    private static final long JOIN_GAP = 60 * 1000L;

    public static List<DataSports> buildSportsData(List<DataSportsChips> chips) {
        List<DataSports> sports = new ArrayList<>();
        String account = null;
        long start = 0, end = 0;
        int steps = 0, attri = 0;
        for (DataSportsChips chip : chips) {
            // Chips without steps neither close a record nor move end, so the gap to the next chip
            // is measured from the last chip that had steps.
            if (chip.getSportsChipSteps() <= 0) {
                continue;
            }
            long chipStart = chip.getTime().getStartTime().getTime();
            long chipEnd = chip.getTime().getEndTime().getTime();
            // The duration is at least 1 ms, so the division never divides by zero; 300 steps over
            // 2 minutes is 150 per minute, which counts as a run.
            double minutes = Math.max(1, chipEnd - chipStart) / 60000.0;
            int chipAttri = chip.getSportsChipSteps() / minutes >= RUN_CADENCE ? DataSports.SPORTS_TYPE_RUN : DataSports.SPORTS_TYPE_WALK;
            if (steps > 0 && (chipAttri != attri || chipStart - end > JOIN_GAP)) {
                sports.add(new DataSports(account, new DataTime(new Date(start), new Date(end)), steps, attri, false));
                steps = 0;
            }
            // steps is 0 when no record is open, at the beginning or just after one was emitted;
            // account, start and kind then come from this chip.
            if (steps == 0) {
                account = chip.getUserAccount();
                start = chipStart;
                attri = chipAttri;
            }
            end = chipEnd;
            steps += chip.getSportsChipSteps();
        }
        // Emits the record still open after the last chip.
        if (steps > 0) {
            sports.add(new DataSports(account, new DataTime(new Date(start), new Date(end)), steps, attri, false));
        }
        return sports;
    }
}
