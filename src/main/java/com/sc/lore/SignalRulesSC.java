/*
 * The rules of the Signal as pure functions: on which game days a Signal sounds in a dimension
 * (15% of them, times the config's multiplier), at which node, and how many shells guard the cache
 * it opens for the players near it.
 */
package com.sc.lore;

import com.sc.dim.SubstrateConfigSC;
import com.sc.hazard.StormRulesSC;

/** The Signal's rules. */
public final class SignalRulesSC {

    /** Percent of the game days with a Signal, before the multiplier. */
    public static final int SIGNAL_PCT = 15;
    /** Nodes either side of the player's node the Signal may sound at. */
    public static final int REACH = 2;
    /** Shells for one player, one more for each other player, at most PATROL_MAX. */
    public static final int PATROL_BASE = 2, PATROL_MAX = 6;

    private static final long SALT = 0x516AA1L;

    private SignalRulesSC() {}

    /** Whether a Signal sounds on this day of the dimension. */
    public static boolean sounds(long seed, int dim, long day) {
        return StormRulesSC.pick(StormRulesSC.mix(seed ^ SALT, dim, day), 100)
                < Math.min(100, SIGNAL_PCT * SubstrateConfigSC.signalChanceMultiplier);
    }

    /** The node {i, j} the day's Signal sounds at, near node (pi, pj). */
    public static int[] node(long seed, long day, int pi, int pj) {
        long h = StormRulesSC.mix(seed ^ ~SALT, pi * 31 + pj, day);
        return new int[] {pi + StormRulesSC.pick(h, 2 * REACH + 1) - REACH,
                pj + StormRulesSC.pick(h >>> 20, 2 * REACH + 1) - REACH};
    }

    /** The shells of a cache's patrol for this many players near it. */
    public static int patrolSize(int players) {
        return Math.min(PATROL_MAX, PATROL_BASE + Math.max(0, players - 1));
    }
}
