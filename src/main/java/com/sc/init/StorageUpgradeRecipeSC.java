/*
 * A shaped recipe that upgrades an energy storage block to the next tier: the storage put in
 * hands its tag (its charge and upgrade cards) on to the one that comes out, as a CarryRecipe of
 * its whole state.
 */
package com.sc.init;

import com.sc.block.BlockEnergyStorageSC;

import net.minecraft.item.ItemStack;

/** the storage tier upgrade that keeps the storage's contents. */
public class StorageUpgradeRecipeSC extends ModRecipesCrafting.CarryRecipe {

    public StorageUpgradeRecipeSC(ItemStack out, Object... pattern) {
        super(out, STATE, BlockEnergyStorageSC.class, null, pattern);
    }
}
