/*
 * The bore of the singular tools (the drill's hole, the saw's vortex): the sizes on offer, which
 * of them a level allows, stepping between them, and the gas, EU and heat a bore costs by the
 * volume it covers or the blocks it removed.
 */
package com.sc.util;

/** bore sizes and their costs. */
public final class DrillZoneSC {

    private DrillZoneSC() {}

    /** The bore sizes, off first. */
    public static final int[] HOLE_SIZES = { 0, 5, 9, 12 };
    /** The least level for each size. */
    private static final int[] HOLE_LEVEL = { 0, 1, 3, 5 };

    /** The largest index of HOLE_SIZES this level allows. */
    private static int maxIndex(int level) {
        int i = 0;
        while (i + 1 < HOLE_SIZES.length && level >= HOLE_LEVEL[i + 1]) i++;
        return i;
    }

    private static int indexOf(int size) {
        for (int i = HOLE_SIZES.length - 1; i > 0; i--) if (size >= HOLE_SIZES[i]) return i;
        return 0;
    }

    /** The size actually bored: the stored size, cut down to the largest the level allows. */
    public static int effectiveHole(int stored, int level) {
        return stored <= 0 ? 0 : HOLE_SIZES[Math.min(indexOf(stored), maxIndex(level))];
    }

    /** One step up (delta > 0) or down from the current size, within what the level allows. */
    public static int nextHole(int current, int delta, int level) {
        int i = Math.min(indexOf(current), maxIndex(level)) + Integer.signum(delta);
        return HOLE_SIZES[Math.max(0, Math.min(maxIndex(level), i))];
    }

    /** Blocks in a box of min x, y, z and max x, y, z. */
    public static int volume(int[] box) {
        return Math.max(0, box[3] - box[0] + 1) * Math.max(0, box[4] - box[1] + 1) * Math.max(0, box[5] - box[2] + 1);
    }

    /** mB a bore of this volume must find in the suit: one per blocksPerMb blocks, rounded up. */
    public static int holeGasNeed(int volume, int blocksPerMb) {
        return (volume + blocksPerMb - 1) / blocksPerMb;
    }

    /** mB the removed blocks cost, in fractions. */
    public static float holeGas(int removed, int blocksPerMb) {
        return removed / (float) blocksPerMb;
    }

    /** EU per bored block: the tool's per-block price times mul, at least 1. */
    public static int holeEu(int euPerBlock, float mul) {
        return Math.max(1, Math.round(euPerBlock * mul));
    }

    public static int holeHeat(int removed, float perBlock) {
        return Math.round(removed * perBlock);
    }
}
