/*
 * Splits the Substrate into cells of 256 blocks, one per die of the great wafer, and gives each
 * cell its kind from the world seed alone: plateaus, canyon land, ridges, oxide fields or the
 * Rift. pureKind is the seed's own answer; the world's cellKind keeps the 3x3 cells round the
 * origin plateaus, where the crossing of the first node lies. hash and pick are the seeded mix
 * that the terrain and the ruin layouts share, so every answer is a pure function of its inputs.
 */
package com.sc.dim;

import net.minecraft.world.World;

/** The Substrate's cells and their kinds. */
public final class SubstrateCellsSC {

    /** Cell size in blocks; canyons run along every cell border. */
    public static final int CELL = 256;
    /** Cell kinds, in the order of the biome ids in SubstrateConfigSC. */
    public static final int PLATEAUS = 0, CANYONS = 1, RIDGES = 2, OXIDE = 3, RIFT = 4;
    /** Weight of each kind in the seed's roll, in kind order. */
    private static final int[] WEIGHTS = {35, 20, 20, 15, 10};

    private static final int KIND_KEY = 0x51CE11;

    private SubstrateCellsSC() {}

    /** The cell of a block coordinate (floor division by CELL). */
    public static int cellOf(int coord) {
        return coord >> 8;
    }

    /** The kind the seed gives a cell. */
    public static int pureKind(long seed, int cx, int cz) {
        int roll = pick(hash(seed, cx, cz, KIND_KEY), 100);
        int k = 0;
        while (roll >= WEIGHTS[k]) roll -= WEIGHTS[k++];
        return k;
    }

    /** The kind of a cell of this seed's world: plateaus round the origin, else the pure kind. */
    public static int kind(long seed, int cx, int cz) {
        return Math.abs(cx) <= 1 && Math.abs(cz) <= 1 ? PLATEAUS : pureKind(seed, cx, cz);
    }

    /** The kind of a cell of the world. */
    public static int cellKind(World w, int cx, int cz) {
        return kind(w.func_72905_C(), cx, cz);
    }

    /** Seeded 64-bit mix of two coordinates and a key. */
    public static long hash(long seed, int a, int b, int key) {
        long h = seed ^ a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL ^ ((long) key << 40);
        h ^= h >>> 33; h *= 0xFF51AFD7ED558CCDL; h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L; h ^= h >>> 33;
        return h;
    }

    /** 0..n-1 from a hash. */
    public static int pick(long h, int n) {
        return (int) ((h & Long.MAX_VALUE) % n);
    }
}
