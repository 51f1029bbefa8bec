/*
 * Where the ruins of the Substrate stand, from the seed alone. Every crossing of two canyons is a
 * node with its plaza; nodeNear tells which node a block is near. A lithograph ruin stands in one
 * cell of about eight: never round the origin, in the Rift or in a settlement's cell, at a spot
 * well inside the cell.
 */
package com.sc.ruin;

import com.sc.dim.SubstrateCellsSC;
import com.sc.settle.gen.SettlementLayoutSC;

/** The layout of the nodes and the lithograph ruins. */
public final class RuinLayoutSC {

    /** Blocks from a node's centre within which a point is near that node. */
    public static final int NODE_NEAR = 32;
    /** Percent of the free cells holding a lithograph. */
    public static final int LITHO_PCT = 12;
    /** A lithograph stands at least this far inside its cell. */
    public static final int LITHO_INSET = 64;

    private static final int K_LITHO = 0x11780, K_LITHO_AT = 0x11781;

    private RuinLayoutSC() {}

    /** The node {i, j} whose centre (i * 256, j * 256) lies within NODE_NEAR of (x, z), or null. */
    public static int[] nodeNear(int x, int z) {
        int i = Math.floorDiv(x + 128, 256), j = Math.floorDiv(z + 128, 256);
        int dx = x - i * 256, dz = z - j * 256;
        return dx * dx + dz * dz <= NODE_NEAR * NODE_NEAR ? new int[] {i, j} : null;
    }

    /** The lithograph's block {x, z} in cell (cx, cz), or null when the cell holds none. */
    public static int[] lithoSite(long seed, int cx, int cz) {
        if (!freeCell(seed, cx, cz)
                || SubstrateCellsSC.pick(SubstrateCellsSC.hash(seed, cx, cz, K_LITHO), 100) >= LITHO_PCT)
            return null;
        long h = SubstrateCellsSC.hash(seed, cx, cz, K_LITHO_AT);
        int span = 256 - 2 * LITHO_INSET;
        return new int[] {cx * 256 + LITHO_INSET + SubstrateCellsSC.pick(h, span),
                cz * 256 + LITHO_INSET + SubstrateCellsSC.pick(h >>> 20, span)};
    }

    /** A cell a ruin of a cell may take: not round the origin, not the Rift, no settlement in it. */
    static boolean freeCell(long seed, int cx, int cz) {
        if (Math.abs(cx) <= 1 && Math.abs(cz) <= 1) return false;
        if (SubstrateCellsSC.pureKind(seed, cx, cz) == SubstrateCellsSC.RIFT) return false;
        SettlementLayoutSC.Site s = SettlementLayoutSC.site(seed, cx >> 1, cz >> 1);
        return s == null || s.x >> 8 != cx || s.z >> 8 != cz;
    }
}
