/*
 * Loot helpers for the caches and wrecks that a signal opens: a stack that may be missing (an item
 * not registered) is skipped, and the stacks are scattered into random free slots of a chest.
 */
package com.sc.lore;

import com.sc.init.ModItems;
import com.sc.util.SiliconMaterial;

import java.util.List;
import java.util.Random;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/** Loot of the wrecks and caches. */
public final class WreckLootSC {

    private WreckLootSC() {}

    /** Adds the stack unless it is null. */
    public static void add(List<ItemStack> out, ItemStack s) {
        if (s != null) out.add(s);
    }

    /** count of the silicon material, or null while the silicon item is not registered. */
    public static ItemStack silicon(SiliconMaterial m, int count) {
        if (ModItems.siliconMaterial == null) return null;
        ItemStack s = ModItems.siliconMaterial.stackOf(m);
        s.field_77994_a = count;
        return s;
    }

    /** Puts each stack into a random free slot, trying twice the slot count; a stack finding none is lost. */
    public static void fill(IInventory inv, List<ItemStack> stacks, Random rand) {
        int size = inv.func_70302_i_();
        for (ItemStack s : stacks)
            for (int t = 0; t < 2 * size; t++) {
                int slot = rand.nextInt(size);
                if (inv.func_70301_a(slot) == null) {
                    inv.func_70299_a(slot, s);
                    break;
                }
            }
    }
}
