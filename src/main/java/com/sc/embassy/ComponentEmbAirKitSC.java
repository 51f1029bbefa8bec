/*
 * Stateless helpers shared by the embassy air components. They clip a component box to the
 * generation window, draw digit strings as pixel grids, build long keys for coordinate maps, map
 * every light cell of a field to its light metadata, pick stair metadata, find posts, and test for
 * growth blocks.
 */
package com.sc.embassy;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * Shared helpers for the air components: box clipping, digit glyphs,
 * coordinate keys, light maps, stair metadata and growth tests.
 */
final class ComponentEmbAirKitSC {

    private ComponentEmbAirKitSC() {
    }

    /**
     * The intersection of the window and the component's box, or null
     * when they do not overlap.
     */
    static StructureBoundingBox inside(StructureBoundingBox window, StructureBoundingBox box) {
        // Bounds are inclusive on both ends, so boxes that meet in a single block still give a
        // one-block overlap.
        int x0 = Math.max(window.field_78897_a, box.field_78897_a);
        int y0 = Math.max(window.field_78895_b, box.field_78895_b);
        int z0 = Math.max(window.field_78896_c, box.field_78896_c);
        int x1 = Math.min(window.field_78893_d, box.field_78893_d);
        int y1 = Math.min(window.field_78894_e, box.field_78894_e);
        int z1 = Math.min(window.field_78892_f, box.field_78892_f);
        return x0 > x1 || y0 > y1 || z0 > z1 ? null
                : new StructureBoundingBox(x0, y0, z0, x1, y1, z1);
    }

    // ---- 3x5 digit glyphs, row by row -----------------------------------------
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111",
            "111100111101111", "111001001001001", "111101111101111",
            "111101111001111" };
    static final int GLYPH_W = 3, GLYPH_H = 5;

    static boolean pixel(String glyph, int col, int row) {
        if (glyph == null || col < 0 || row < 0 || row >= GLYPH_H) return false;
        // Each digit takes four columns, three of glyph and one of gap: column 5 is digit 1,
        // column 1, while column 3 falls in a gap and reads false.
        int digit = col / (GLYPH_W + 1);
        int c = col % (GLYPH_W + 1);
        if (digit >= glyph.length() || c >= GLYPH_W) return false;
        // Characters other than 0-9 read as unlit.
        int d = glyph.charAt(digit) - '0';
        return d >= 0 && d <= 9 && DIGITS[d].charAt(row * GLYPH_W + c) == '1';
    }

    /** Advance width of a glyph string (3 wide + 1 gap per digit). */
    static int width(String glyph) {
        // Drops the gap after the last digit: "12" is 2 * 4 - 1 = 7 wide.
        return glyph == null || glyph.length() == 0 ? 0 : glyph.length() * (GLYPH_W + 1) - 1;
    }

    // ---- keys ----------------------------------------------------------------

    /** Injective long key from two coordinates. */
    static long key(int x, int z) {
        // z is masked to 32 bits so a negative z cannot spread its sign into x's half; key(1, -1)
        // is 0x00000001FFFFFFFF.
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Key -> light metadata over every light cell of the field.
     */
    static Map<Long, Integer> lights(EmbassyAirfieldSC.Field f) {
        Map<Long, Integer> m = new HashMap<>();
        // The metas are written in the order 5, 8, 6, 7, so a cell that appears in more than one
        // list keeps the later meta.
        for (int meta : new int[] { 5, 8, 6, 7 })
            for (int[] c : f.lights(meta)) m.put(key(c[0], c[1]), meta);
        return m;
    }

    // ---- stairs: meta per direction 0..3 -----------------------------------------
    private static final int[] STAIR_META = { 3, 0, 2, 1 };

    static int stair(int dir) {
        // Any direction outside 0..3 uses the entry for 0.
        return STAIR_META[dir >= 0 && dir < 4 ? dir : 0];
    }

    /**
     * Is (a, q) one of the field's posts?
     */
    static boolean post(EmbassyAirfieldSC.Field f, int a, int q) {
        // Linear scan over the post list; a field without posts never matches.
        if (f.posts == null) return false;
        for (int[] p : f.posts)
            if (p[0] == a && p[1] == q) return true;
        return false;
    }

    // ---- growth ----------------------------------------------------------------

    /**
     * Is this block growth: logs, huge mushroom blocks, any wood or
     * leaves, or a block of one of a few growing materials.
     */
    static boolean growth(World w, Block b, int ax, int y, int aq) {
        return b == Blocks.field_150364_r || b == Blocks.field_150363_s
                || b == Blocks.field_150420_aW || b == Blocks.field_150419_aX
                || b.isWood(w, ax, y, aq) || b.isLeaves(w, ax, y, aq)
                || b.func_149688_o() == Material.field_151584_j
                || b.func_149688_o() == Material.field_151582_l
                || b.func_149688_o() == Material.field_151570_A;
    }

    /** The sign pointing from {@code a} to {@code b} (-1/0/1). */
    static int toward(int a, int b) {
        // toward(3, 7) is 1, toward(7, 3) is -1, and equal values give 0.
        return b > a ? 1 : b < a ? -1 : 0;
    }

}
