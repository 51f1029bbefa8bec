/*
 * When caravans run and what they grant, as pure functions: a caravan sets out on every other
 * day, in the morning window, and is ambushed on two days in five (drawn from the world
 * seed and the day). An escort's deal stays open until its expiry day and only until it is used.
 */
package com.sc.settle.caravan;

import com.sc.dim.SubstrateCellsSC;

/** The caravan schedule and the escort's deal. */
public final class CaravanRulesSC {

    /** Caravans set out on days divisible by this. */
    public static final int EVERY_DAYS = 2;
    /** The time-of-day window of the start. */
    public static final int WINDOW_FROM = 1000, WINDOW_TO = 6000;
    /** Percent of caravan days with an ambush. */
    public static final int AMBUSH_PCT = 40;

    private CaravanRulesSC() {}

    /** Whether a deal expiring on day expiry, used or not, is open on day. */
    public static boolean dealOpen(long expiry, boolean used, long day) {
        return !used && day < expiry;
    }

    /** Whether caravans run on the day. */
    public static boolean caravanDay(long day) {
        return day % EVERY_DAYS == 0;
    }

    /** Whether the world time lies in the start window of the day. */
    public static boolean inWindow(long time) {
        long t = Math.max(0L, time) % 24000L;
        return t >= WINDOW_FROM && t < WINDOW_TO;
    }

    /** Whether the day's caravan meets an ambush. */
    public static boolean ambushRoll(long seed, long day) {
        return SubstrateCellsSC.pick(SubstrateCellsSC.hash(seed, (int) day, (int) (day >> 32), 0xCA7A), 100)
                < AMBUSH_PCT;
    }
}
