/*
 * Where the Tuners' settlements of the Substrate stand, from the seed alone: one site in a region
 * of 2x2 cells at most, well inside one of its cells and never in the Rift. The region (0, 0)
 * always holds the first settlement, a Settlement with a dock. Each site carries its own seed,
 * from which its size class rolls its radius.
 */
package com.sc.settle.gen;

import com.sc.dim.SubstrateCellsSC;
import com.sc.settle.SettlementSizeSC;

/** The layout of the settlements. */
public final class SettlementLayoutSC {

    /** Region size in blocks: two cells a side. */
    public static final int REGION = 512;
    /** Percent of the regions holding a settlement. */
    public static final int SITE_PCT = 60;
    /** Size classes' weights, in the order of the land classes of SettlementSizeSC. */
    private static final int[] SIZE_WEIGHTS = {45, 35, 20};
    /** A site stands at least this far inside its cell. */
    private static final int INSET = 72;

    private static final int K_SITE = 0x5E771E, K_AT = 0x5E771F;

    private SettlementLayoutSC() {}

    /** A settlement's place: centre, size class, radius, whether it is the first, its seed. */
    public static class Site {
        public final int x, z;
        public final SettlementSizeSC size;
        public final int radius;
        public final boolean first;
        public final long seed;

        public Site(int x, int z, SettlementSizeSC size, int radius, boolean first, long seed) {
            this.x = x;
            this.z = z;
            this.size = size;
            this.radius = radius;
            this.first = first;
            this.seed = seed;
        }
    }

    /** The region of a block coordinate. */
    public static int regionOf(int coord) {
        return Math.floorDiv(coord, REGION);
    }

    /** The settlement of region (rx, rz), or null when it has none. */
    public static Site site(long worldSeed, int rx, int rz) {
        boolean first = rx == 0 && rz == 0;
        long h = SubstrateCellsSC.hash(worldSeed, rx, rz, K_SITE);
        if (!first && SubstrateCellsSC.pick(h, 100) >= SITE_PCT) return null;
        long at = SubstrateCellsSC.hash(worldSeed, rx, rz, K_AT);
        int start = SubstrateCellsSC.pick(at, 4);
        for (int k = 0; k < 4; k++) {
            int c = (start + k) % 4, cx = rx * 2 + (c & 1), cz = rz * 2 + (c >> 1);
            if (SubstrateCellsSC.kind(worldSeed, cx, cz) == SubstrateCellsSC.RIFT) continue;
            int span = 256 - 2 * INSET;
            int x = cx * 256 + INSET + SubstrateCellsSC.pick(at >>> 8, span);
            int z = cz * 256 + INSET + SubstrateCellsSC.pick(at >>> 28, span);
            SettlementSizeSC size = first ? SettlementSizeSC.SETTLEMENT : size(h >>> 12);
            return new Site(x, z, size, size.radius(h), first, h);
        }
        return null;
    }

    private static SettlementSizeSC size(long h) {
        int roll = SubstrateCellsSC.pick(h, 100), k = 0;
        while (roll >= SIZE_WEIGHTS[k]) roll -= SIZE_WEIGHTS[k++];
        return SettlementSizeSC.values()[k];
    }
}
