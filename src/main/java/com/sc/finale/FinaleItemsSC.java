/*
 * Holds the finale's items: the journal pages (JournalSC), the paint schemes (one kind a meta),
 * the arena coordinator and the litho module, which the warden's loot and the Tuners' trades hand
 * out. The stack helpers return null while their item is not registered, and callers skip what
 * needs it.
 */
package com.sc.finale;

import com.sc.item.ItemSimpleSC;
import com.sc.lore.JournalSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** The finale's items. */
public final class FinaleItemsSC {

    public static Item journal, paintScheme, arenaCoordinator, lithoModule;

    private FinaleItemsSC() {}

    /** Registers the journal pages, the paint schemes, the arena coordinator and the litho module. */
    public static void init() {
        journal = new JournalSC();
        GameRegistry.registerItem(journal, "journal");
        paintScheme = new ItemSimpleSC("paintScheme", "paintScheme").func_77627_a(true);
        GameRegistry.registerItem(paintScheme, "paintScheme");
        arenaCoordinator = new ItemSimpleSC("arenaCoordinator", "arenaCoordinator");
        GameRegistry.registerItem(arenaCoordinator, "arenaCoordinator");
        lithoModule = new ItemSimpleSC("lithoModule", "lithoModule");
        GameRegistry.registerItem(lithoModule, "lithoModule");
    }

    /** Journal page `page` (1..JournalSC.PAGES), or null for no page or no item. */
    public static ItemStack journal(int page) {
        return journal == null || page <= 0 ? null : new ItemStack(journal, 1, page);
    }

    /** count paint schemes of kind `scheme`, or null while there is no item. */
    public static ItemStack paintScheme(int scheme, int count) {
        return paintScheme == null ? null : new ItemStack(paintScheme, count, scheme);
    }

    public static ItemStack arenaCoordinator(int count) {
        return arenaCoordinator == null ? null : new ItemStack(arenaCoordinator, count);
    }

    public static ItemStack lithoModule(int count) {
        return lithoModule == null ? null : new ItemStack(lithoModule, count);
    }
}
