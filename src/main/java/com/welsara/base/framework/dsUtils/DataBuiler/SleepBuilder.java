package com.welsara.base.framework.dsUtils.DataBuiler;

import ixdevia.desaypatterns.patterns.DataSleepChip;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a night's sleep chips (in time order) into sleep records.
 */
public class SleepBuilder {
    private static final long SLOT = 10 * 60 * 1000L;
    /** A longer silence between two chips ends the sleep. */
    private static final long MAX_GAP = 2 * 60 * 60 * 1000L;

    /**
     * Each record is "startMillis,code,...,code,endMillis": one code per 10 minutes, 12 deep,
     * 11 light, 1 awake. A sleep starts at a light or deep chip, lasts until the band reports walking,
     * running, not worn or nothing for two hours, and does not end on awake time. A chip's state holds
     * until the next chip.
     */
    public static List<String> buildSleepData(List<DataSleepChip> chips) {
        List<String> sleeps = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        long start = 0;
        for (int i = 0; i < chips.size(); i++) {
            DataSleepChip chip = chips.get(i);
            int type = chip.getSleepChipsType();
            long time = chip.getTime().getStartTime().getTime();
            boolean asleep = type == DataSleepChip.SLEEP_TYPE_LIGHT_SLEEP || type == DataSleepChip.SLEEP_TYPE_DEEP_SLEEP;
            if (codes.isEmpty()) {
                if (!asleep) {
                    continue;
                }
                start = time;
            } else if (type != DataSleepChip.SLEEP_TYPE_SLEEP_BREAK && !asleep) {
                close(sleeps, start, codes);
                continue;
            }
            int slots = 1;
            if (i + 1 < chips.size()) {
                long gap = chips.get(i + 1).getTime().getStartTime().getTime() - time;
                if (gap > MAX_GAP) {
                    codes.add(type);
                    close(sleeps, start, codes);
                    continue;
                }
                slots = (int) Math.max(1, Math.round(gap * 1.0 / SLOT));
            }
            for (int s = 0; s < slots; s++) {
                codes.add(type);
            }
        }
        close(sleeps, start, codes);
        return sleeps;
    }

    private static void close(List<String> sleeps, long start, List<Integer> codes) {
        while (!codes.isEmpty() && codes.get(codes.size() - 1) == DataSleepChip.SLEEP_TYPE_SLEEP_BREAK) {
            codes.remove(codes.size() - 1);
        }
        if (!codes.isEmpty()) {
            StringBuilder sb = new StringBuilder().append(start);
            for (int code : codes) {
                sb.append(',').append(code);
            }
            sleeps.add(sb.append(',').append(start + codes.size() * SLOT).toString());
        }
        codes.clear();
    }
}
