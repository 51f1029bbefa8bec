/*
 * The names of the trophy metas, by the order ItemTrophySC.realStack reads them: the four suits'
 * pieces (helmet first), the four blades, the three guns and the EMP gun with the PE-1M.
 */
package com.sc.mob;

/** the trophy metas' names. */
public final class TrophyTableSC {

    private static final String[] SUITS = { "nano", "quantum", "exo", "singular" };
    private static final String[] PIECES = { "Helmet", "Chestplate", "Leggings", "Boots" };
    private static final String[] OTHERS = { "bladeNano", "bladeQuantum", "bladeExo", "bladeSingular",
            "ionCutter", "plasmaRifle", "railgun", "empGun", "pe1m" };

    /** The metas the creative tab lists: all of them. */
    public static final int[] SHOWN = new int[16 + OTHERS.length];
    static {
        for (int i = 0; i < SHOWN.length; i++) SHOWN[i] = i;
    }

    private TrophyTableSC() {}

    /** The name of a meta (its item name is item.siliconage.trophy.<key>). */
    public static String key(int meta) {
        if (meta < 0 || meta >= SHOWN.length) return "unknown";
        return meta < 16 ? SUITS[meta / 4] + PIECES[meta % 4] : OTHERS[meta - 16];
    }
}
