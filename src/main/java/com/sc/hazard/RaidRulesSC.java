/*
 * Holds fixed tables and side-effect-free helpers for settlement raids: size-indexed reach,
 * reputation, chip and chest values, night and cooldown gating of the daily roll, a seeded chance
 * roll, and the unit list for each wave. Every size lookup goes through row, which clamps the
 * index to the table's bounds.
 */
package com.sc.hazard;

import com.sc.settle.SettlementSizeSC;

import java.util.Random;

public final class RaidRulesSC {

    public static final int CHANCE_PCT = 10;
    public static final int COOLDOWN_DAYS = 5;
    public static final int WAVES = 3;

    public static final int NIGHT_FROM = 13000;
    public static final int NIGHT_TO = 23000;

    /**
     * Size-indexed tables are read through row, so each one needs at least one entry.
     */
    public static final int[] REACH = {64, 80, 96};

    public static final int SPAWN_OUT_MIN = 24;
    public static final int SPAWN_OUT_MAX = 40;

    public static final int WAVE_TICKS = 2400;
    public static final int RAID_TICKS = 12000;
    public static final int ABANDON_TICKS = 1200;

    public static final int[] REP = {30, 40, 50};

    public static final int[] CHIPS = {6, 9, 12};

    public static final int[] CHEST_ROLLS = {2, 3, 4};

    public static final long CLOSED_TICKS = 24000L;

    public static final float ELITE_WAVE_CHANCE = 0.5F;
    public static final int WAVES_HEAVY = 4;
    private static final long SALT = 0x2A1D5L;

    private RaidRulesSC() {}

    public static int reach(int size) { return REACH[row(size, REACH.length)]; }

    /**
     * Negative sizes take the first row and sizes past the enum take the last. The enum's table
     * index is then clamped to the table length as well.
     */
    static int row(int size, int len) {
        int r = size < 0 ? 0 : size >= SettlementSizeSC.values().length ? len - 1
                : SettlementSizeSC.of(size).tableIndex();
        return Math.max(0, Math.min(len - 1, r));
    }

    public static int waves(int kind) {
        return kind == RaidAlarmSC.KIND_HEAVY ? WAVES_HEAVY : WAVES;
    }

    /**
     * Rounds up after multiplying. The small epsilon stops exact products from rising: 4 * 1.5F
     * gives 6, while 5 * 1.5F gives 8.
     */
    public static int scaled(int v, float m) {
        return (int) Math.ceil((double) v * m - 1e-6);
    }

    public static int chestRolls(int size) { return CHEST_ROLLS[row(size, CHEST_ROLLS.length)]; }

    public static boolean night(long worldTime) {
        // Negative times wrap into 0..23999 before the half-open window is tested. Example: -1000
        // becomes 23000, which is not night.
        long t = ((worldTime % 24000L) + 24000L) % 24000L;
        return t >= NIGHT_FROM && t < NIGHT_TO;
    }

    public static boolean defender(int reputation) {
        return reputation >= 100;
    }

    /**
     * A roll needs the rule, night, a defender nearby, no roll yet today, and either no earlier
     * raid or COOLDOWN_DAYS since the last one. Example: a raid on day 3 allows rolling again from
     * day 8.
     */
    public static boolean mayRoll(boolean rule, boolean night, long today, long lastRollDay,
                                  long lastRaidDay, boolean defenderNear) {
        return rule && night && defenderNear && lastRollDay != today
                && (lastRaidDay < 0L || today - lastRaidDay >= COOLDOWN_DAYS);
    }

    public static boolean rolls(long worldSeed, int settlementId, long today) {
        // Mixes the salted world seed, settlement id and day, then succeeds when the value picked
        // below 100 is under CHANCE_PCT.
        long h = StormRulesSC.mix(worldSeed ^ SALT, settlementId, today);
        return StormRulesSC.pick(h, 100) < CHANCE_PCT;
    }

    /** Returns the wave's units as {type, count} pairs; waves past the last one use the fixed final set. */
    public static int[][] wave(int waveIndex, int size, Random rng) {
        int r = row(size, WAVES);
        if (waveIndex >= WAVES) {
            return new int[][]{{4, 1}, {8, 1}, {5, 1}};
        }
        // Unit counts grow with the size row r.
        if (waveIndex <= 0) {
            return new int[][]{{1, 2 + r}, {0, 2}};
        }
        if (waveIndex == 1) {
            return new int[][]{{4, 1 + r}, {5, 1}};
        }
        // Only the third wave rolls, choosing the elite set with probability ELITE_WAVE_CHANCE.
        return rng.nextFloat() < ELITE_WAVE_CHANCE
                ? new int[][]{{4, 1}, {5, 1}, {1, 1 + r}}
                : new int[][]{{6, 2 + r}, {7, 2}};
    }

    public static boolean eliteWave(int waveIndex, int[][] units) {
        // Recognises the elite third-wave set by its first unit type, which matches the elite
        // branch of wave.
        return waveIndex == 2 && units.length > 0 && units[0][0] == 4;
    }

    public static int rep(int size) { return REP[row(size, REP.length)]; }

    public static int chips(int size) { return CHIPS[row(size, CHIPS.length)]; }
}
