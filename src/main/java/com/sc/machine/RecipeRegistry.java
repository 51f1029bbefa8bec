/*
 * Holds the machine recipes, one list per MachineType in the order they were registered. findMatch
 * returns the first recipe of a type that the offered items and fluids satisfy, so an earlier
 * recipe wins over a later one that would also fit. init registers the base recipes: the boilers,
 * and the ore line of crusher, washer and centrifuge (the mod's ores, vanilla iron and gold ore and
 * the ingots to crushed ore and dust, coal to carbon).
 */
package com.sc.machine;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.util.Material;
import com.sc.util.OreEntry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

/** the machine recipes by machine type. */
public final class RecipeRegistry {

    private static final Map<MachineType, List<MachineRecipe>> RECIPES =
            new EnumMap<MachineType, List<MachineRecipe>>(MachineType.class);

    /** Run times of the base recipes, in ticks. */
    public static final int BOIL_TICKS = 100, CRUSH_TICKS = 200, WASH_TICKS = 300, SPIN_TICKS = 400;

    private RecipeRegistry() {}

    private static void add(MachineType t, ItemStack in, FluidStack fluidIn, ItemStack out, FluidStack fluidOut,
            int ticks) {
        register(new MachineRecipe(t, in == null ? new ItemStack[0] : new ItemStack[] { in }, fluidIn, null,
                out == null ? new ItemStack[0] : new ItemStack[] { out }, fluidOut, null, ticks, 0F));
    }

    private static ItemStack n(ItemStack s, int count) {
        s.field_77994_a = count;
        return s;
    }

    /** Registers the base recipes. */
    public static void init() {
        if (ModFluids.steam != null)
            add(MachineType.BOILER_LV, null, new FluidStack(FluidRegistry.WATER, 1000), null,
                    new FluidStack(ModFluids.steam, 1000), BOIL_TICKS);
        if (ModFluids.superheatedSteam != null)
            add(MachineType.BOILER_HV, null, new FluidStack(FluidRegistry.WATER, 1000), null,
                    new FluidStack(ModFluids.superheatedSteam, 1000), BOIL_TICKS);
        for (OreEntry e : OreEntry.values())
            for (Block b : new Block[] { ModBlocks.oreSC, SubstrateBlocksSC.ore })
                if (b != null && e.material != null) add(MachineType.CRUSHER, new ItemStack(b, 1, e.meta()), null,
                        n(ModItems.crushedOre.stackOf(e.material), 2), null, CRUSH_TICKS);
        add(MachineType.CRUSHER, new ItemStack(Blocks.field_150366_p), null,
                n(ModItems.crushedOre.stackOf(Material.IRON), 2), null, CRUSH_TICKS);
        add(MachineType.CRUSHER, new ItemStack(Blocks.field_150352_o), null,
                n(ModItems.crushedOre.stackOf(Material.GOLD), 2), null, CRUSH_TICKS);
        add(MachineType.CRUSHER, new ItemStack(Items.field_151044_h), null,
                ModItems.dust.stackOf(Material.CARBON), null, CRUSH_TICKS);
        for (Material m : Material.values()) {
            if (ModItems.ingot.covers(m))
                add(MachineType.CRUSHER, ModItems.ingot.stackOf(m), null, ModItems.dust.stackOf(m), null, CRUSH_TICKS);
            if (!ModItems.crushedOre.covers(m)) continue;
            add(MachineType.ORE_WASHER, ModItems.crushedOre.stackOf(m), new FluidStack(FluidRegistry.WATER, 1000),
                    ModItems.dust.stackOf(m), null, WASH_TICKS);
            add(MachineType.CENTRIFUGE, ModItems.crushedOre.stackOf(m), null, ModItems.dust.stackOf(m), null,
                    SPIN_TICKS);
        }
    }

    public static void register(MachineRecipe r) {
        List<MachineRecipe> l = RECIPES.get(r.type);
        if (l == null) RECIPES.put(r.type, l = new ArrayList<MachineRecipe>());
        l.add(r);
    }

    /** The recipes of a type in registration order; empty, never null. */
    public static List<MachineRecipe> recipesFor(MachineType type) {
        List<MachineRecipe> l = RECIPES.get(type);
        return l == null ? new ArrayList<MachineRecipe>() : l;
    }

    /** The first recipe of the type that the items and fluids satisfy, or null. */
    public static MachineRecipe findMatch(MachineType type, ItemStack[] items, FluidStack fluidA, FluidStack fluidB) {
        for (MachineRecipe r : recipesFor(type))
            if (r.matches(items, fluidA, fluidB)) return r;
        return null;
    }

    /** Whether some recipe of the type takes this fluid. */
    public static boolean isValidFluidInput(MachineType type, Fluid f) {
        if (f == null) return false;
        for (MachineRecipe r : recipesFor(type))
            if (r.fluidInputA != null && r.fluidInputA.getFluid() == f
                    || r.fluidInputB != null && r.fluidInputB.getFluid() == f) return true;
        return false;
    }
}
