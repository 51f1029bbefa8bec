/*
 * Holds the relics found in ruins (damage: 1 fragment, 2 crumb, 3 breach key, 4 the warden's
 * loot; 0 is a camp safe's key) and the ruin finder, once init has registered them; relic(...)
 * returns null before that.
 */
package com.sc.ruin;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** the ruin items. */
public final class RelicItemsSC {

    public static Item relic;
    public static Item ruinFinder;

    private RelicItemsSC() {}

    /** Registers the relic and the ruin finder. */
    public static void init() {
        relic = new ItemRelicSC();
        GameRegistry.registerItem(relic, "relic");
        ruinFinder = new ItemRuinFinderSC();
        GameRegistry.registerItem(ruinFinder, "ruinFinder");
    }

    /** count relics of the meta, or null while the relic item is not registered. */
    public static ItemStack relic(int meta, int count) {
        return relic == null ? null : new ItemStack(relic, count, meta);
    }
}
