/*
 * A shaped recipe that upgrades an energy storage block to the next tier: the storage put in
 * hands its tag (its charge and upgrade cards) on to the one that comes out.
 */
package com.sc.init;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.oredict.ShapedOreRecipe;

/** the storage tier upgrade that keeps the storage's contents. */
public class StorageUpgradeRecipeSC extends ShapedOreRecipe {

    public StorageUpgradeRecipeSC(ItemStack out, Object... pattern) {
        super(out, pattern);
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting grid) {
        ItemStack out = super.func_77572_b(grid);
        Item storage = ModBlocks.energyStorageSC == null ? null : Item.func_150898_a(ModBlocks.energyStorageSC);
        for (int i = 0; i < grid.func_70302_i_(); i++) {
            ItemStack s = grid.func_70301_a(i);
            if (s != null && storage != null && s.func_77973_b() == storage && s.func_77942_o())
                out.func_77982_d((NBTTagCompound) s.func_77978_p().func_74737_b());
        }
        return out;
    }
}
