/*
 * Levels an embassy's ground in a new chunk's raw block arrays, before anything else is placed in
 * them. Every column on the level ground is brought to the floor; every column of the blend band
 * beyond it to a height eased between the floor and its natural height. A column is cut or raised
 * by moving its surface (the top four blocks of ground) to the new height: what was above goes to
 * air, and a gap below the moved surface is filled with stone. The band's heights are remembered
 * per chunk, so the ground piece can fill the band's hollows to the same height when it is built.
 */
package com.sc.embassy;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;

/** The raw levelling of an embassy's ground, and its remembered blend band. */
public final class EmbassyTerrainSC {

    private EmbassyTerrainSC() {}

    /** Blocks of ground that make a column's surface and move with it. */
    public static final int SURFACE = 4;

    /** The band's heights by chunk: 256 bytes, z * 16 + x, 0 where none. */
    private static final Map<Long, byte[]> BAND = new HashMap<Long, byte[]>();

    /**
     * Levels the chunk's columns toward the floor (x * 4096 | z * 256 | y indexing); writes the
     * band's heights to bandOut (z * 16 + x, 0 for none). Returns the band columns it set.
     */
    public static int levelChunk(Block[] blocks, byte[] metas, int cx, int cz, int coreX, int coreZ,
            int levelRadius, int floorY, EmbassyAirfieldSC.Field f, byte[] bandOut) {
        int band = 0;
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++) {
                int wx = (cx << 4) + x, wz = (cz << 4) + z;
                double past = f == null ? EmbassyLayoutSC.levelPast(wx - coreX, wz - coreZ, levelRadius)
                        : f.levelPast(wx, wz);
                if (past >= EmbassyLayoutSC.BLEND) continue;
                int base = x << 12 | z << 8;
                int top = top(blocks, base);
                if (top < 1) continue;
                int target = Math.max(1, Math.min(250, EmbassyLayoutSC.targetY(top, floorY, past)));
                move(blocks, metas, base, top, target);
                if (past > 0) {
                    bandOut[z << 4 | x] = (byte) target;
                    band++;
                }
            }
        return band;
    }

    /** The highest solid block of a column: not air and not liquid. */
    private static int top(Block[] blocks, int base) {
        for (int y = 255; y > 0; y--) {
            Block b = blocks[base | y];
            if (b != null && b.func_149688_o() != Material.field_151579_a && !b.func_149688_o().func_76224_d()) return y;
        }
        return 0;
    }

    /** Moves the column's surface from top to target. */
    private static void move(Block[] blocks, byte[] metas, int base, int top, int target) {
        if (top == target) return;
        Block[] sb = new Block[SURFACE];
        byte[] sm = new byte[SURFACE];
        for (int i = 0; i < SURFACE; i++) {
            int y = top - i;
            sb[i] = y > 0 ? blocks[base | y] : Blocks.field_150348_b;
            sm[i] = y > 0 ? metas[base | y] : 0;
        }
        // clear everything above the lower of the two surfaces' bottoms, up to the old top
        for (int y = Math.max(1, Math.min(top, target) - SURFACE + 1); y <= Math.max(top, target); y++) {
            blocks[base | y] = y <= target - SURFACE ? Blocks.field_150348_b : null;
            metas[base | y] = 0;
        }
        // stone up to the moved surface, then the surface
        for (int y = Math.max(1, top - SURFACE + 1); y <= target - SURFACE; y++) {
            blocks[base | y] = Blocks.field_150348_b;
            metas[base | y] = 0;
        }
        for (int i = 0; i < SURFACE; i++) {
            int y = target - i;
            if (y < 1) break;
            blocks[base | y] = sb[i] == null ? Blocks.field_150348_b : sb[i];
            metas[base | y] = sm[i];
        }
    }

    /** Remembers a chunk's band heights. */
    public static synchronized void rememberBand(int cx, int cz, byte[] band) {
        BAND.put(key(cx, cz), band.clone());
    }

    /** The remembered band height of a column, or -1. */
    public static synchronized int bandTarget(int x, int z) {
        byte[] b = BAND.get(key(x >> 4, z >> 4));
        int t = b == null ? 0 : b[(z & 15) << 4 | (x & 15)] & 255;
        return t == 0 ? -1 : t;
    }

    /** Forgets every remembered band. */
    public static synchronized void clearBand() {
        BAND.clear();
    }

    private static long key(int cx, int cz) {
        return ((long) cx << 32) ^ (cz & 0xffffffffL);
    }
}
