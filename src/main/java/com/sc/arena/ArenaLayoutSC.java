/*
 * Where the Breakdown Epicentres (the warden's arenas) stand, from the seed alone: on one node in
 * about twenty-five, never the origin's and never a vault's, a disc of RADIUS blocks round the
 * node's centre.
 */
package com.sc.arena;

import com.sc.dim.SubstrateCellsSC;
import com.sc.ruin.VaultLayoutSC;

/** The layout of the arenas. */
public final class ArenaLayoutSC {

    /** Percent of the nodes with an arena. */
    public static final int ARENA_PCT = 4;
    /** The arena's radius round its node's centre. */
    public static final int RADIUS = 24;
    /** Node spacing (a cell). */
    public static final int GRID = SubstrateCellsSC.CELL;

    private static final int K_ARENA = 0xA4E7A;

    private ArenaLayoutSC() {}

    /** Whether node (i, j) holds an arena. */
    public static boolean isArena(long seed, int i, int j) {
        return (i != 0 || j != 0) && !VaultLayoutSC.hasVault(seed, i, j)
                && SubstrateCellsSC.pick(SubstrateCellsSC.hash(seed, i, j, K_ARENA), 100) < ARENA_PCT;
    }

    /** The arena node {i, j} whose disc comes within r blocks of (x, z), or null. */
    public static int[] arenaNear(long seed, int x, int z, int r) {
        int i = Math.floorDiv(x + GRID / 2, GRID), j = Math.floorDiv(z + GRID / 2, GRID);
        double dx = x - i * GRID, dz = z - j * GRID, reach = RADIUS + r;
        return dx * dx + dz * dz <= reach * reach && isArena(seed, i, j) ? new int[] { i, j } : null;
    }
}
