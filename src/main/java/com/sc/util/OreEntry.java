/*
 * The ores of the oreSC block: each one's metadata, texture and ore dictionary name, the pickaxe
 * it needs, the size of a vein and the material its crushed ore is (null for halite, which is used
 * whole). byMeta maps any metadata back to an entry, falling back to the first.
 */
package com.sc.util;

import java.util.Locale;

/** the ores of the oreSC block. */
public enum OreEntry {

    ILMENITE(Tool.IRON, 8, Material.TITANIUM),
    MAGNESITE(Tool.STONE, 8, Material.MAGNESIUM),
    BAUXITE(Tool.STONE, 10, Material.ALUMINIUM),
    CHALCOPYRITE(Tool.STONE, 8, Material.COPPER),
    HALITE(Tool.WOOD, 12, null),
    TANTALITE(Tool.DIAMOND, 4, Material.TANTALUM);

    /** the pickaxe an ore needs, by its harvest level. */
    public enum Tool {
        WOOD(0), STONE(1), IRON(2), DIAMOND(3);

        public final int level;

        Tool(int level) {
            this.level = level;
        }
    }

    /** lower-case name used in texture names, e.g. "ilmenite". */
    public final String oreName;
    public final Tool tool;
    /** blocks in one vein. */
    public final int defaultVeinSize;
    /** what the ore crushes to, or null. */
    public final Material material;

    OreEntry(Tool tool, int defaultVeinSize, Material material) {
        this.oreName = name().toLowerCase(Locale.ROOT);
        this.tool = tool;
        this.defaultVeinSize = defaultVeinSize;
        this.material = material;
    }

    /** metadata of this ore on the ore blocks. */
    public int meta() {
        return ordinal();
    }

    public static OreEntry byMeta(int meta) {
        OreEntry[] all = values();
        return meta >= 0 && meta < all.length ? all[meta] : all[0];
    }
}
