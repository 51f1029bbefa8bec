/*
 * Holds the items that mobs drop: the combat loot (registered here) and the trophies. The stack
 * helpers return null while their item is not registered, and callers skip what needs it.
 */
package com.sc.mob;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** the mob drop items. */
public final class MobItemsSC {

    public static ItemCombatLootSC combatLoot;
    public static Item trophy;

    private MobItemsSC() {}

    public static void init() {
        combatLoot = new ItemCombatLootSC();
        GameRegistry.registerItem(combatLoot, "combatLoot");
    }

    /** count of the loot kind, or null before the loot item is registered. */
    public static ItemStack loot(ItemCombatLootSC.LootKind kind, int count) {
        return combatLoot == null ? null : new ItemStack(combatLoot, count, kind.ordinal());
    }

    /** one trophy of the meta, or null while there is no trophy item. */
    public static ItemStack trophyStack(int meta) {
        return trophy == null ? null : new ItemStack(trophy, 1, meta);
    }
}
