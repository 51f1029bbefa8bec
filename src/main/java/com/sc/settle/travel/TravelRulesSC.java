package com.sc.settle.travel;

/**
 * The numeric rules of travel: arrival scatter, the capsule countdown, proximity checks,
 * arrival and map-point classes, and the settlement map's limits. Constants and static
 * predicates only, with no Minecraft types.
 */
public final class TravelRulesSC {

    /**
     * Holds only constants and static rules, so it is never instantiated.
     */
    private TravelRulesSC() { }

    // ---------------- arrival scatter ----------------

    public static final int DOCK_SNAP = 8;

    /** Smallest scatter radius when arriving at a death mark. */
    public static final int DEATH_SCATTER = 30;

    public static final int MARK_SNAP = 8;

    public static final int DEATH_CLEAR = 32;

    /**
     * The radius of the arrival scatter.
     *
     * @param configured the configured scatter radius
     * @param atDock     arriving at a dock
     * @param atOwnDeath arriving at a death mark
     */
    public static int scatter(int configured, boolean atDock, boolean atOwnDeath) {
        // Examples: a dock arrival is always exact (0); configured 10 at one's own death mark
        // gives max(10, 30) = 30; configured 50 stays 50; other arrivals use the configured value
        // unchanged.
        if (atDock) return 0; // no scatter at a dock
        return atOwnDeath ? Math.max(configured, TravelRulesSC.DEATH_SCATTER) : configured;
    }

    // ---------------- the capsule countdown ----------------

    /** 200 ticks = 10s: the capsule countdown length. */
    public static final int CAPSULE_TICKS = 200;

    /** Ticks between countdown announcements. */
    public static final int CAPSULE_SAY = 40;

    /**
     * Whole seconds left, rounded up: {@code 200} left reads {@code 10}, {@code 195} reads
     * {@code 10}, {@code 180} reads {@code 9}.
     */
    public static int capsuleSecondsLeft(int sinceTakeoffTicks) {
        // Adding 19 before the integer division rounds up: 5 ticks in gives (195 + 19) / 20 = 10;
        // 20 in gives 199 / 20 = 9; 250 in gives -31 / 20 = -1, which max clamps to 0.
        return Math.max(0, (CAPSULE_TICKS - sinceTakeoffTicks + 19) / 20);
    }

    /**
     * True when the next countdown announcement is due: before the countdown ends, once
     * {@code alreadySaid} announcements' worth of {@link #CAPSULE_SAY} ticks have passed.
     */
    public static boolean capsuleSayDue(int sinceTakeoffTicks, int alreadySaid) {
        // The caller must count its announcements; with alreadySaid 0 one is due at tick 0, with 2
        // one is due from tick 80, and none are due from tick 200 on.
        return sinceTakeoffTicks < CAPSULE_TICKS && sinceTakeoffTicks >= alreadySaid * CAPSULE_SAY;
    }

    // ---------------- proximity rules ----------------

    public static final int DEATH_CHECK = 40;

    /** Within 8 blocks horizontally of a dock. */
    public static boolean atDock(long dx, long dz) { return dx * dx + dz * dz <= 64L; }

    /** Within 8 blocks horizontally of a mark. */
    public static boolean atMark(long dx, long dz) { return dx * dx + dz * dz <= 64L; }

    /** Inside a sphere of radius 32 around a mark. */
    public static boolean markReached(double dx, double dy, double dz) {
        // Squared distances are compared so no square root is needed; the bound is strict, so a
        // point exactly 32 blocks away is not reached.
        return dx * dx + dy * dy + dz * dz < 32.0D * 32.0D;
    }

    // ---------------- arrival classification ----------------

    /** The ways a body can arrive somewhere. */
    public static final int T_FIRST = 0, T_DOCK = 1, T_DEATH = 2, T_MATE_DEATH = 3;

    /** Where a point on the map sits. */
    public static final int AT_NONE = 0, AT_DOCK = 1, AT_MARK = 2;

    // ---------------- the settlement map ----------------

    /** How many docks one map lists. */
    public static final int MAP_DOCKS = 3;

    /** The map's rate limit. */
    public static final int MAP_COOLDOWN = 40;

    public static final int LIST_DOCKS = 12;
}
