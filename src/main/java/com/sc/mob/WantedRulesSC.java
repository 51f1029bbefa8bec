/*
 * Derives a weekly wanted-target setup from a seed and a week number, and holds the tuning
 * constants it is measured against. Every choice (city, quantum flag, mod pair and order, name,
 * alias, spawn spot) comes from hash with its own small integer key, so a given seed and week
 * always give the same result without any stored state. Look values pack three 8-bit indices into
 * one int. Distance checks use a ring around a centre bounded by RANGE_MIN and RANGE_MAX.
 */
package com.sc.mob;

public final class WantedRulesSC {
    public static final int RANGE_MIN = 600;
    public static final int RANGE_MAX = 1500;
    public static final int ROAM_STEP = 48;
    public static final int ROAM_EVERY = 1200;
    public static final int SPAWN_NEAR = 96;
    public static final int ESCORT = 3;
    public static final int QUANTUM_PCT = 60;
    /**
     * Every unordered pair of the four ordinals 0 to 3, each listed once with the smaller first.
     */
    public static final int[][] PAIRS = {{0, 1}, {0, 2}, {0, 3}, {1, 2}, {1, 3}, {2, 3}};
    public static final float REWARD_SHARE = 0.1F;
    public static final int REWARD_CHIPS = 12;
    public static final int REWARD_REP = 40;
    public static final int TOKENS_PER_RESTORE = 3;
    public static final int HINT_CHIPS = 4;
    public static final int HINT_SPREAD = 64;
    public static final int NAMES = 12;
    public static final int ALIASES = 12;
    public static final int LEAVE_REACH = 128;
    public static final int LEAVE_TICKS = 600;
    public static final int SPOT_TRIES = 16;
    private static final long SALT = 195911405L;

    private WantedRulesSC() {
    }

    /**
     * Each field keeps only its low 8 bits, so 256 packs as 0; e.g. packLook(3, 5, 1) = 3 + 1280 +
     * 65536 = 66819, and nameOf of that gives back 3.
     */
    public static int packLook(int name, int alias, int mod2) {
        return (name & 255) | ((alias & 255) << 8) | ((mod2 & 255) << 16);
    }

    public static int nameOf(int look) {
        return look & 255;
    }

    public static int aliasOf(int look) {
        return (look >> 8) & 255;
    }

    public static int mod2Of(int look) {
        return (look >> 16) & 255;
    }

    /**
     * Xor-shift and multiply rounds mix seed, week and key k; the final mask clears the sign bit
     * so callers can take % n and get a value in 0 to n-1.
     */
    public static long hash(long seed, long week, int k) {
        long h = seed ^ 195911405L ^ (week * -7046029254386353131L) ^ ((long) k * -4417276706812531889L);
        h ^= h >>> 33;
        h *= -49064778989728563L;
        h ^= h >>> 33;
        h *= -4265267296055464877L;
        h ^= h >>> 33;
        return h & Long.MAX_VALUE;
    }

    public static int city(long seed, long week, int cities) {
        // Returns -1 when there are no cities rather than dividing by zero.
        return cities <= 0 ? -1 : (int) (hash(seed, week, 1) % (long) cities);
    }

    public static boolean quantum(long seed, long week) {
        // The 60 here matches QUANTUM_PCT: remainders 0 to 59 out of 100 are true.
        return hash(seed, week, 2) % 100L < 60L;
    }

    public static int[] pair(long seed, long week) {
        int[] p = PAIRS[(int) (hash(seed, week, 3) % (long) PAIRS.length)];
        // Key 3 picks one of the six pairs and key 4 picks its order, so both orders of every pair
        // can come out.
        return hash(seed, week, 4) % 2L == 0L ? new int[]{p[0], p[1]} : new int[]{p[1], p[0]};
    }

    public static int name(long seed, long week) {
        return (int) (hash(seed, week, 5) % 12L);
    }

    public static int alias(long seed, long week) {
        return (int) (hash(seed, week, 6) % 12L);
    }

    /**
     * Each attempt uses its own two keys (100 and 101 for attempt 0, 102 and 103 for attempt 1),
     * so retries give fresh spots that stay clear of keys 1 to 6.
     */
    public static int[] spot(long seed, long week, int cx, int cz, int attempt) {
        double a = (double) (hash(seed, week, 100 + attempt * 2) % 3600L) / 3600.0 * 3.141592653589793 * 2.0;
        // Distance is 601 to 1499, always strictly inside the band that inRing accepts.
        int d = 601 + (int) (hash(seed, week, 101 + attempt * 2) % 899L);
        return new int[]{cx + (int) Math.round(Math.cos(a) * (double) d), cz + (int) Math.round(Math.sin(a) * (double) d)};
    }

    public static boolean inRing(int x, int z, int cx, int cz) {
        double dx = (double) (x - cx);
        double dz = (double) (z - cz);
        double d2 = dx * dx + dz * dz;
        // The bounds are RANGE_MIN squared (600 * 600) and RANGE_MAX squared (1500 * 600 * 2.5),
        // compared against the squared distance so no square root is needed.
        return d2 >= 360000.0 && d2 <= 2250000.0;
    }

    public static int minutesAgo(long seenAt, long now) {
        // A timestamp in the future gives 0 rather than a negative; e.g. seenAt 0 and now 3000
        // gives 2.
        return (int) Math.max(0L, (now - seenAt) / 1200L);
    }

    /**
     * Because PAIRS holds every pair of 0 to 3, this is true for any two different mods with
     * ordinals in that range, and false for null, for the same mod twice, or for an ordinal above
     * 3.
     */
    public static boolean allowedPair(EliteModSC a, EliteModSC b) {
        if (a != null && b != null && a != b) {
            for (int[] p : PAIRS) {
                if (p[0] == a.ordinal() && p[1] == b.ordinal() || p[1] == a.ordinal() && p[0] == b.ordinal()) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
