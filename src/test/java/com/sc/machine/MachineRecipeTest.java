/*
 * The rules machine recipes rest on: counts are summed over the offered stacks, a wildcard takes
 * any meta, a larger stack still matches, fluids must be there in full, tools match at any wear
 * unless the recipe uses them up, the first registered recipe wins; and an insert into an
 * inventory leaves the stack alone and returns what did not fit.
 */
package com.sc.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sc.init.ModItems;
import com.sc.util.InvUtilSC;
import com.sc.util.SCToolType;

import example.ExampleHost;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.oredict.OreDictionary;

import org.junit.BeforeClass;
import org.junit.Test;

/** MachineRecipe, RecipeRegistry and InvUtilSC. */
public class MachineRecipeTest {

    @BeforeClass
    public static void start() throws Exception {
        // The example host is started once for the whole class, so ModItems, the fluid registry
        // and the ore dictionary are in place before any test builds stacks from them.
        ExampleHost.start();
    }

    private static MachineRecipe recipe(ItemStack[] in, FluidStack fluid) {
        // Only the item inputs and the fluid vary; the kiln type, the single output and the other
        // arguments stay fixed, so each test exercises matching alone.
        return new MachineRecipe(MachineType.KILN, in, fluid, null,
                new ItemStack[] { new ItemStack(Items.field_151045_i) }, null, null, 10, 0F);
    }

    @Test
    public void countsWildcardsFluidsAndTools() {
        MachineRecipe sand = recipe(new ItemStack[] { new ItemStack(Blocks.field_150354_m, 3, OreDictionary.WILDCARD_VALUE) }, null);
        // 2 sand of meta 1 and 1 of meta 0 sum to the 3 asked for; the wildcard accepts both
        // metas, and the null slot is passed over.
        assertTrue(sand.matches(new ItemStack[] { new ItemStack(Blocks.field_150354_m, 2, 1), null,
                new ItemStack(Blocks.field_150354_m, 1, 0) }, null, null));
        // Two sand fall short of the three required.
        assertFalse(sand.matches(new ItemStack[] { new ItemStack(Blocks.field_150354_m, 2) }, null, null));
        // A stack of 64 still matches, since only the minimum count is checked.
        assertTrue(sand.matches(new ItemStack[] { new ItemStack(Blocks.field_150354_m, 64, 1) }, null, null));

        MachineRecipe wet = recipe(new ItemStack[0], new FluidStack(FluidRegistry.WATER, 1000));
        // 999 mB of water is short of 1000, and lava in the second argument is the wrong fluid;
        // the third argument's full 1000 mB of water is then enough even with lava in the second.
        assertFalse(wet.matches(new ItemStack[0], new FluidStack(FluidRegistry.WATER, 999), null));
        assertFalse(wet.matches(new ItemStack[0], new FluidStack(FluidRegistry.LAVA, 5000), null));
        assertTrue(wet.matches(new ItemStack[0], new FluidStack(FluidRegistry.LAVA, 5000),
                new FluidStack(FluidRegistry.WATER, 1000)));

        ItemStack mask = new ItemStack(ModItems.TOOLS.get(SCToolType.PHOTOMASK));
        ItemStack worn = mask.func_77946_l();
        worn.func_77964_b(7);
        MachineRecipe wears = recipe(new ItemStack[] { mask }, null);
        // consumesTools returns the recipe itself, so it chains onto the builder; that recipe then
        // rejects the mask worn to damage 7 and accepts a fresh copy, while the plain recipe takes
        // the worn one.
        MachineRecipe usesUp = recipe(new ItemStack[] { mask }, null).consumesTools();
        assertTrue(wears.matches(new ItemStack[] { worn }, null, null));
        assertFalse(usesUp.matches(new ItemStack[] { worn }, null, null));
        assertTrue(usesUp.matches(new ItemStack[] { mask.func_77946_l() }, null, null));
        assertTrue(usesUp.needsFreshTools() && !wears.needsFreshTools());
    }

    @Test
    public void theFirstRegisteredRecipeWins() {
        // Both registered recipes can use the 4 slimeballs offered, and findMatch returns the one
        // registered first; a single slimeball satisfies neither, and WATER_PUMP has no recipes at
        // all.
        ItemStack[] slime = { new ItemStack(Items.field_151123_aH, 4) };
        MachineRecipe first = recipe(new ItemStack[] { new ItemStack(Items.field_151123_aH, 2) }, null);
        MachineRecipe second = recipe(new ItemStack[] { new ItemStack(Items.field_151123_aH, 4) }, null);
        RecipeRegistry.register(first);
        RecipeRegistry.register(second);
        assertSame(first, RecipeRegistry.findMatch(MachineType.KILN, slime, null, null));
        assertNull(RecipeRegistry.findMatch(MachineType.KILN, new ItemStack[] { new ItemStack(Items.field_151123_aH) }, null, null));
        assertTrue(RecipeRegistry.recipesFor(MachineType.WATER_PUMP).isEmpty());
    }

    @Test
    public void insertLeavesTheStackAloneAndReturnsTheRest() {
        TileEntityChest chest = new TileEntityChest();
        // Every slot but 0 is filled with 64 stone, and slot 0 holds 60 sand, leaving room for
        // exactly 4 more.
        for (int i = 1; i < chest.func_70302_i_(); i++) chest.func_70299_a(i, new ItemStack(Blocks.field_150348_b, 64));
        chest.func_70299_a(0, new ItemStack(Blocks.field_150354_m, 60));
        ItemStack sand = new ItemStack(Blocks.field_150354_m, 10);
        // Of the 10 sand, 4 fit and 6 come back; the sand stack passed in still counts 10, and
        // slot 0 reaches 64. A second insert finds no room and returns all 10.
        assertEquals(6, InvUtilSC.insert(chest, ForgeDirection.UP, sand));
        assertEquals(10, sand.field_77994_a);
        assertEquals(64, chest.func_70301_a(0).field_77994_a);
        assertEquals(10, InvUtilSC.insert(chest, ForgeDirection.UP, sand));
    }
}
