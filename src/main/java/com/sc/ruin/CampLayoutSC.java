/*
 * Where the Renegades' camps stand, from the seed alone: at most one in a cell, in one free cell
 * of four (see RuinLayoutSC.freeCell) that holds no lithograph, well inside the cell. siteNear
 * answers whether a camp lies within a distance of a block.
 */
package com.sc.ruin;

import com.sc.dim.SubstrateCellsSC;

/** The layout of the camps. */
public final class CampLayoutSC {

    /** Percent of the free cells with a camp. */
    public static final int CAMP_PCT = 25;
    /** A camp stands at least this far inside its cell. */
    public static final int INSET = 48;

    private static final int K_CAMP = 0xCA4B, K_CAMP_AT = 0xCA4C;

    private CampLayoutSC() {}

    /** The camp's block {x, z} in cell (cx, cz), or null when it has none. */
    public static int[] site(long seed, int cx, int cz) {
        if (!RuinLayoutSC.freeCell(seed, cx, cz) || RuinLayoutSC.lithoSite(seed, cx, cz) != null
                || SubstrateCellsSC.pick(SubstrateCellsSC.hash(seed, cx, cz, K_CAMP), 100) >= CAMP_PCT)
            return null;
        long h = SubstrateCellsSC.hash(seed, cx, cz, K_CAMP_AT);
        int span = 256 - 2 * INSET;
        return new int[] {cx * 256 + INSET + SubstrateCellsSC.pick(h, span),
                cz * 256 + INSET + SubstrateCellsSC.pick(h >>> 20, span)};
    }

    /** The camp {x, z} within r blocks of (x, z), or null. */
    public static int[] siteNear(long seed, int x, int z, int r) {
        for (int cx = floorDiv(x - r, 256); cx <= floorDiv(x + r, 256); cx++)
            for (int cz = floorDiv(z - r, 256); cz <= floorDiv(z + r, 256); cz++) {
                int[] s = site(seed, cx, cz);
                if (s != null && (long) (s[0] - x) * (s[0] - x) + (long) (s[1] - z) * (s[1] - z) <= (long) r * r)
                    return s;
            }
        return null;
    }

    /** a / b rounded down. */
    public static int floorDiv(int a, int b) {
        return Math.floorDiv(a, b);
    }
}
