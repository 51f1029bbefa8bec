/*
 * One machine recipe: the item stacks and up to two fluids it takes, the stacks and up to two
 * fluids it gives, its time in ticks, the chance a run comes out defective and optional
 * byproducts with their own chances. An input stack's size is how many it takes; a wildcard
 * damage takes any meta. Tool inputs (ItemToolSC) are worn, not used up, and match at any wear,
 * unless the recipe consumes its tools: then it takes them whole and only fresh.
 */
package com.sc.machine;

import com.sc.item.ItemToolSC;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.oredict.OreDictionary;

/** a recipe of one machine type. */
public class MachineRecipe {

    public final MachineType type;
    public final ItemStack[] inputs;
    public final FluidStack fluidInputA, fluidInputB;
    public final ItemStack[] outputs;
    public final FluidStack fluidOutputA, fluidOutputB;
    /** run time in ticks, before upgrades. */
    public final int ticks;
    /** chance that a run gives nothing but scrap. */
    public final float defectChance;
    /** extra stacks, each given with its chance in byproductChances; never null. */
    public final ItemStack[] byproducts;
    public final float[] byproductChances;
    private boolean consumesTools;

    public MachineRecipe(MachineType type, ItemStack[] inputs, FluidStack fluidInputA, FluidStack fluidInputB,
            ItemStack[] outputs, FluidStack fluidOutputA, FluidStack fluidOutputB, int ticks, float defectChance) {
        this(type, inputs, fluidInputA, fluidInputB, outputs, fluidOutputA, fluidOutputB, ticks, defectChance,
                new ItemStack[0], new float[0]);
    }

    public MachineRecipe(MachineType type, ItemStack[] inputs, FluidStack fluidInputA, FluidStack fluidInputB,
            ItemStack[] outputs, FluidStack fluidOutputA, FluidStack fluidOutputB, int ticks, float defectChance,
            ItemStack[] byproducts, float[] byproductChances) {
        this.type = type;
        this.inputs = inputs == null ? new ItemStack[0] : inputs;
        this.fluidInputA = fluidInputA;
        this.fluidInputB = fluidInputB;
        this.outputs = outputs == null ? new ItemStack[0] : outputs;
        this.fluidOutputA = fluidOutputA;
        this.fluidOutputB = fluidOutputB;
        this.ticks = ticks;
        this.defectChance = defectChance;
        this.byproducts = byproducts;
        this.byproductChances = byproductChances;
    }

    /** Marks the recipe as one that uses its tools up, which takes them only fresh. */
    public MachineRecipe consumesTools() {
        consumesTools = true;
        return this;
    }

    public boolean needsFreshTools() {
        return consumesTools;
    }

    public static boolean isTool(ItemStack s) {
        return s != null && s.func_77973_b() instanceof ItemToolSC;
    }

    /**
     * Same item and meta, a wildcard meta on either side counting as any; tools match at any
     * wear.
     */
    public static boolean isSameIngredient(ItemStack have, ItemStack want) {
        if (have == null || want == null || have.func_77973_b() != want.func_77973_b()) return false;
        return have.func_77960_j() == want.func_77960_j() || isTool(want)
                || want.func_77960_j() == OreDictionary.WILDCARD_VALUE
                || have.func_77960_j() == OreDictionary.WILDCARD_VALUE;
    }

    /**
     * Whether the items and fluids offered hold everything this recipe takes: each input in
     * enough count over all the offered stacks that fit it, each input fluid in enough amount.
     * Extra items or fluids do not matter.
     */
    public boolean matches(ItemStack[] items, FluidStack fluidA, FluidStack fluidB) {
        for (ItemStack in : inputs) {
            if (in == null) continue;
            int have = 0;
            if (items != null)
                for (ItemStack s : items)
                    if (isSameIngredient(s, in) && (!consumesTools || !isTool(in) || s.func_77960_j() == 0))
                        have += s.field_77994_a;
            if (have < in.field_77994_a) return false;
        }
        return hasFluid(fluidInputA, fluidA, fluidB) && hasFluid(fluidInputB, fluidA, fluidB);
    }

    private static boolean hasFluid(FluidStack want, FluidStack a, FluidStack b) {
        if (want == null) return true;
        return a != null && a.isFluidEqual(want) && a.amount >= want.amount
                || b != null && b.isFluidEqual(want) && b.amount >= want.amount;
    }
}
