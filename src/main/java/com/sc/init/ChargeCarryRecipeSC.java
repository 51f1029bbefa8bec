/*
 * A shaped recipe whose output takes over the charge (the EnergySC tag) of one named ingredient,
 * at most the output's own capacity.
 */
package com.sc.init;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.oredict.ShapedOreRecipe;

/** a recipe that carries an ingredient's charge into its output. */
public class ChargeCarryRecipeSC extends ShapedOreRecipe {

    public static final String ENERGY = ModRecipesCrafting.ENERGY;

    private final int maxEnergy;
    private Item from;

    public ChargeCarryRecipeSC(ItemStack out, int maxEnergy, Object... pattern) {
        super(out, pattern);
        this.maxEnergy = maxEnergy;
    }

    /** Names the ingredient whose charge goes to the output. */
    public ChargeCarryRecipeSC carryFrom(Item item) {
        from = item;
        return this;
    }

    @Override
    public ItemStack func_77572_b(InventoryCrafting grid) {
        ItemStack out = super.func_77572_b(grid);
        int eu = 0;
        for (int i = 0; i < grid.func_70302_i_(); i++) {
            ItemStack s = grid.func_70301_a(i);
            if (s != null && s.func_77973_b() == from && s.func_77942_o()) eu += s.func_77978_p().func_74762_e(ENERGY);
        }
        eu = Math.min(eu, maxEnergy);
        if (eu > 0) {
            if (!out.func_77942_o()) out.func_77982_d(new NBTTagCompound());
            out.func_77978_p().func_74768_a(ENERGY, eu);
        }
        return out;
    }
}
