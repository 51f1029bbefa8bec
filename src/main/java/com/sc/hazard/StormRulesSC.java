/*
 * The rules of the Substrate's EMP storms as pure functions: a seeded mix of the world, a number
 * and the day, which day brings a storm (20% of the days, times the config's multiplier), when in
 * that day it begins and how long it lasts (3 to 5 minutes), and how long one pulse suppresses a
 * piece of armour. The raids roll their nights through the same mix.
 */
package com.sc.hazard;

import com.sc.dim.SubstrateConfigSC;

import java.util.Random;

/** The EMP storm's rules. */
public final class StormRulesSC {

    /** Percent of the game days with a storm, before the multiplier. */
    public static final int STORM_PCT = 20;
    /** A storm's length, ticks: 3 to 5 minutes. */
    public static final int LENGTH_MIN = 3600, LENGTH_MAX = 6000;
    /** The warning before a storm, ticks. */
    public static final int WARNING = 1200;
    /** How long a pulse suppresses a piece of armour, ticks. */
    public static final int SUPPRESS_MIN = 100, SUPPRESS_MAX = 200;

    private static final long SALT = 0x5701E4L;

    private StormRulesSC() {}

    /** Seeded 64-bit mix of a seed, a number and a day. */
    public static long mix(long seed, int n, long day) {
        long h = seed ^ n * 0x9E3779B97F4A7C15L ^ day * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 33; h *= 0xFF51AFD7ED558CCDL; h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L; h ^= h >>> 33;
        return h;
    }

    /** 0..n-1 from a mix. */
    public static int pick(long h, int n) {
        return (int) ((h & Long.MAX_VALUE) % n);
    }

    /** Ticks a pulse suppresses a piece of armour. */
    public static int suppressTicks(Random rand) {
        return SUPPRESS_MIN + rand.nextInt(SUPPRESS_MAX - SUPPRESS_MIN + 1);
    }

    /** The storm of this day of the dimension as {start, length} in ticks of the day, or null. */
    public static int[] storm(long seed, int dim, long day) {
        long h = mix(seed ^ SALT, dim, day);
        if (pick(h, 100) >= Math.min(100, STORM_PCT * SubstrateConfigSC.stormChanceMultiplier)) return null;
        int length = LENGTH_MIN + pick(h >>> 12, LENGTH_MAX - LENGTH_MIN + 1);
        return new int[] {WARNING + pick(h >>> 28, 24000 - WARNING - length), length};
    }
}
