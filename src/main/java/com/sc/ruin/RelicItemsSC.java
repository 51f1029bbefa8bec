/*
 * Holds the relics found in ruins (damage: 1 fragment, 2 crumb, 3 breach key, 4 the warden's
 * loot) and the ruin finder, once they are registered; relic(...) returns null before that.
 */
package com.sc.ruin;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** the ruin items. */
public final class RelicItemsSC {

    public static Item relic;
    public static Item ruinFinder;

    private RelicItemsSC() {}

    /** count relics of the meta, or null while the relic item is not registered. */
    public static ItemStack relic(int meta, int count) {
        return relic == null ? null : new ItemStack(relic, count, meta);
    }
}
