/*
 * Names the machines that use a stack and those that make it, read from the machine recipes: a
 * machine counts when one of its recipes takes the stack as an input, or gives it as an output.
 * The names are the machines' block names joined by commas, or "" when there is none.
 */
package com.sc.item;

import com.sc.block.BlockMachineSC;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;

import net.minecraft.item.ItemStack;

/** which machines use and make an item. */
public final class MadeInSC {

    private MadeInSC() {}

    /** The machines with a recipe that takes the stack. */
    public static String worksIn(ItemStack stack) {
        return machines(stack, true);
    }

    /** The machines with a recipe that gives the stack. */
    public static String madeIn(ItemStack stack) {
        return machines(stack, false);
    }

    private static String machines(ItemStack stack, boolean input) {
        StringBuilder b = new StringBuilder();
        for (MachineType t : MachineType.values()) {
            boolean any = false;
            for (MachineRecipe r : RecipeRegistry.recipesFor(t))
                for (ItemStack s : input ? r.inputs : r.outputs)
                    any |= MachineRecipe.isSameIngredient(stack, s);
            if (any) b.append(b.length() == 0 ? "" : ", ").append(BlockMachineSC.stackOf(t, 1).func_82833_r());
        }
        return b.toString();
    }
}
