/*
 * Defines the core ids and the pure bitmask arithmetic used to combine them. Core id p maps to bit
 * 1 << p, and every check works on an int mask of the low five bits. allowed combines the core
 * cap, the unknown-bit test, the forbidden pairs and the danger sum. danger adds each core's own
 * score, six for each forbidden pair present and the listed pair extras, while the reward helpers
 * scale linearly with the core count. The arrays are indexed by core id, so COUNT, KEYS and DANGER
 * must stay the same length.
 */
package com.sc.arena;

/**
 * The five Breach Protocol cores and the rules for combining them in one arena.
 *
 * <p>An arena holds at most {@link #MAX} cores; some pairs are forbidden outright and every mask must stay within
 * the {@link #DANGER_MAX} danger budget. More cores mean more crumbs and a larger trophy draw.</p>
 */
public final class BreachProtocolsSC {

    // =========================================================================
    // The five cores — one id, one item meta, one lang key.
    // =========================================================================

    public static final int DEAF_COILS     = 0;
    public static final int SHORT_FUSE     = 1;
    public static final int SWARM          = 2;
    public static final int ECLIPSE_SHADOW = 3;
    public static final int JAMMING        = 4;

    /** Number of cores. */
    public static final int COUNT = 5;

    /** Lang-key suffixes ({@code sc.protocol.<key>}) — index = core id = item meta. */
    public static final String[] KEYS = {"deafCoils", "shortFuse", "swarm", "eclipseShadow", "jamming"};

    // =========================================================================
    // The shape rules
    // =========================================================================

    /** Max cores in one arena. */
    public static final int MAX = 3;

    /** NBT keys on {@code arena.extra}: the compound and the mask inside it. */
    public static final String EXTRA = "P";
    public static final String MASK = "m";

    /** Bonus crumbs per installed core. */
    public static final int CRUMBS_EACH = 2;
    /** Extra trophy draw per core (+25% each). */
    public static final float TROPHY_BONUS_EACH = 0.25f;

    /** Short Fuse: the finale window in ticks. */
    public static final int SHORT_FUSE_TICKS = 700;
    /** Jamming: ticks between blasts. */
    public static final int JAMMING_EVERY = 500;
    /** Swarm: multiplier applied while installed. */
    public static final float SWARM_MUL = 1.5f;
    /** Eclipse Shadow: boss health fraction at which the Shadow spawns. */
    public static final float SHADOW_AT = 0.5f;

    /** Core pairs that can never be installed together. */
    public static final int[][] FORBIDDEN = {
            {DEAF_COILS, JAMMING},
            {SHORT_FUSE, ECLIPSE_SHADOW}
    };

    /** Each core's individual danger score, indexed by core id. */
    public static final int[] DANGER = {3, 2, 2, 3, 3};

    /** Highest danger score a mask may reach. */
    public static final int DANGER_MAX = 9;

    /** Danger added for each forbidden pair present. */
    public static final int FORBIDDEN_DANGER = 6;

    /** Extra danger when both cores of a pair are present: {core, core, score}. */
    public static final int[][] PAIR_DANGER = {
            {DEAF_COILS, SWARM, 1},
            {SHORT_FUSE, SWARM, 1},
            {ECLIPSE_SHADOW, JAMMING, 1}
    };

    private BreachProtocolsSC() {}

    /** Lang-key suffix for a core id (unknown ids fall back to the first key). */
    public static String keyOf(int p) {
        // Negative or too-large ids return "deafCoils" rather than throwing.
        return KEYS[p >= 0 && p < KEYS.length ? p : DEAF_COILS];
    }

    /** The bit for a core id (0 for an unknown id). */
    public static int bit(int p) {
        // Example: Eclipse Shadow (3) is bit 8, while -1 or 5 give 0, which insert treats as not
        // installable.
        return (p < 0 || p >= COUNT) ? 0 : (1 << p);
    }

    /** How many cores are in the mask. */
    public static int count(int mask) {
        // Bits above the five core bits are masked off before counting, so 0b100101 counts 2.
        return Integer.bitCount(mask & ((1 << COUNT) - 1));
    }

    /**
     * Whether the mask is a legal combination: at most {@link #MAX} cores, no unknown bit, no
     * {@link #forbiddenPair}, and a {@link #danger} score within {@link #DANGER_MAX}. An empty mask is allowed.
     */
    public static boolean allowed(int mask) {
        // Unknown high bits are rejected here even though count ignores them, so such a mask fails
        // even when the count looks fine.
        return count(mask) <= MAX && (mask & ~((1 << COUNT) - 1)) == 0 && forbiddenPair(mask) == null && danger(mask) <= DANGER_MAX;
    }

    /** The first {@link #FORBIDDEN} pair present in {@code mask}, or {@code null} when none conflict. */
    public static int[] forbiddenPair(int mask) {
        for (int[] pair : FORBIDDEN) {
            // Pairs are tested in FORBIDDEN order, and the first match returns the array itself
            // rather than a copy.
            if ((mask & bit(pair[0])) != 0 && (mask & bit(pair[1])) != 0) return pair;
        }
        return null;
    }

    /** Danger score for a mask: the cores' own scores plus forbidden-pair and pair penalties. */
    public static int danger(int mask) {
        // Example: Deaf Coils plus Swarm scores 3 + 2 + 1 pair extra = 6. Deaf Coils plus Jamming
        // scores 3 + 3 + 6 = 12, over the limit of 9.
        int score = 0;
        for (int p = 0; p < COUNT; p++) {
            if ((mask & bit(p)) != 0) score += DANGER[p];
        }
        for (int[] pair : FORBIDDEN) {
            if ((mask & bit(pair[0])) != 0 && (mask & bit(pair[1])) != 0) score += FORBIDDEN_DANGER;
        }
        for (int[] pair : PAIR_DANGER) {
            if ((mask & bit(pair[0])) != 0 && (mask & bit(pair[1])) != 0) score += pair[2];
        }
        return score;
    }

    /** Whether this mask carries core {@code p}. */
    public static boolean has(int mask, int p) {
        return (mask & bit(p)) != 0;
    }

    /** Crumbs Breach Protocols add for this many cores. */
    public static int crumbs(int mask) {
        // Example: three cores give 2 × 3 = 6 crumbs.
        return CRUMBS_EACH * count(mask);
    }

    /** Trophy-draw multiplier for this mask. */
    public static float trophyMul(int mask) {
        // Example: three cores give 1 + 0.25 × 3 = 1.75.
        return 1f + TROPHY_BONUS_EACH * count(mask);
    }

    /** Whether the mask is a full scheme (at least {@link #MAX} cores). */
    public static boolean scheme(int mask) {
        // allowed caps masks at MAX, so an allowed full scheme has exactly three cores.
        return count(mask) >= MAX;
    }
}
