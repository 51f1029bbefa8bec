/*
 * Holds the machine recipes, one list per MachineType in the order they were registered. findMatch
 * returns the first recipe of a type that the offered items and fluids satisfy, so an earlier
 * recipe wins over a later one that would also fit. init registers the base recipes: the boilers,
 * and the ore line of crusher, washer and centrifuge (the mod's ores, vanilla iron and gold ore and
 * the ingots to crushed ore and dust, coal to carbon); then the process recipes that the machines
 * of the factories run: the light metals, steel and titanium, the chemicals and gases, and the
 * wafer, lead frame and chip steps.
 */
package com.sc.machine;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.util.Material;
import com.sc.util.OreEntry;
import com.sc.util.SCToolType;
import com.sc.util.SiliconMaterial;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

/** the machine recipes by machine type. */
public final class RecipeRegistry {

    /**
     * EnumMap keyed by machine type; a type gets its list only when register first sees a recipe
     * for it, so types with no recipes have no entry at all and recipesFor has to cover that.
     */
    private static final Map<MachineType, List<MachineRecipe>> RECIPES =
            new EnumMap<MachineType, List<MachineRecipe>>(MachineType.class);

    /** Run times of the base recipes, in ticks. */
    public static final int BOIL_TICKS = 100, CRUSH_TICKS = 200, WASH_TICKS = 300, SPIN_TICKS = 400;

    private RecipeRegistry() {}

    /**
     * Wraps one optional item in and out into arrays (null becomes an empty array), with no second
     * fluid on either side and a defect chance of zero, e.g. the boilers pass no items and only
     * water in and steam out.
     */
    private static void add(MachineType t, ItemStack in, FluidStack fluidIn, ItemStack out, FluidStack fluidOut,
            int ticks) {
        register(new MachineRecipe(t, in == null ? new ItemStack[0] : new ItemStack[] { in }, fluidIn, null,
                out == null ? new ItemStack[0] : new ItemStack[] { out }, fluidOut, null, ticks, 0F));
    }

    /**
     * Sets the count on the stack passed in and returns that same stack, not a copy, so it must
     * only be given a stack that nothing else holds.
     */
    private static ItemStack n(ItemStack s, int count) {
        s.field_77994_a = count;
        return s;
    }

    /** Registers the base recipes. */
    public static void init() {
        // A boiler recipe is added only while its steam fluid is registered; otherwise that boiler
        // type simply has no recipes and findMatch returns null for it.
        if (ModFluids.steam != null)
            add(MachineType.BOILER_LV, null, new FluidStack(FluidRegistry.WATER, 1000), null,
                    new FluidStack(ModFluids.steam, 1000), BOIL_TICKS);
        if (ModFluids.superheatedSteam != null)
            add(MachineType.BOILER_HV, null, new FluidStack(FluidRegistry.WATER, 1000), null,
                    new FluidStack(ModFluids.superheatedSteam, 1000), BOIL_TICKS);
        // Up to two crusher recipes per ore, one for each of the two ore blocks, both giving two
        // crushed ore; an unregistered block or an entry without a material is skipped.
        for (OreEntry e : OreEntry.values())
            for (Block b : new Block[] { ModBlocks.oreSC, SubstrateBlocksSC.ore })
                if (b != null && e.material != null) add(MachineType.CRUSHER, new ItemStack(b, 1, e.meta()), null,
                        n(ModItems.crushedOre.stackOf(e.material), 2), null, CRUSH_TICKS);
        // The two vanilla ores follow the same rule as the mod's ores: one block in, two crushed
        // ore of its metal out.
        add(MachineType.CRUSHER, new ItemStack(Blocks.field_150366_p), null,
                n(ModItems.crushedOre.stackOf(Material.IRON), 2), null, CRUSH_TICKS);
        add(MachineType.CRUSHER, new ItemStack(Blocks.field_150352_o), null,
                n(ModItems.crushedOre.stackOf(Material.GOLD), 2), null, CRUSH_TICKS);
        // This item crushes to the carbon dust that the steel and titanium chloride recipes below
        // take.
        add(MachineType.CRUSHER, new ItemStack(Items.field_151044_h), null,
                ModItems.dust.stackOf(Material.CARBON), null, CRUSH_TICKS);
        for (Material m : Material.values()) {
            // Ingot crushing comes before the continue, so a material with an ingot but no crushed
            // ore still gets its ingot-to-dust recipe.
            if (ModItems.ingot.covers(m))
                add(MachineType.CRUSHER, ModItems.ingot.stackOf(m), null, ModItems.dust.stackOf(m), null, CRUSH_TICKS);
            if (!ModItems.crushedOre.covers(m)) continue;
            // Washer and centrifuge give the same dust from crushed ore; the washer needs 1000 mB
            // of water and 300 ticks, the centrifuge no fluid and 400 ticks.
            add(MachineType.ORE_WASHER, ModItems.crushedOre.stackOf(m), new FluidStack(FluidRegistry.WATER, 1000),
                    ModItems.dust.stackOf(m), null, WASH_TICKS);
            add(MachineType.CENTRIFUGE, ModItems.crushedOre.stackOf(m), null, ModItems.dust.stackOf(m), null,
                    SPIN_TICKS);
        }
        // These run after the base recipes, and within one type registration order is the order
        // findMatch tries them in.
        metals();
        chemicals();
        wafers();
    }

    /** A process recipe: items and fluids in, one stack (or none) and fluids out. */
    private static void process(MachineType t, ItemStack[] in, FluidStack a, FluidStack b, ItemStack out,
            FluidStack outA, FluidStack outB, int ticks, float defect) {
        // Like add, but with any item inputs, up to two fluids each way and a defect chance; a
        // null output stack becomes an empty output array.
        register(new MachineRecipe(t, in, a, b, out == null ? new ItemStack[0] : new ItemStack[] { out },
                outA, outB, ticks, defect));
    }

    private static FluidStack fluid(Fluid f, int mb) {
        return new FluidStack(f, mb);
    }

    private static ItemStack[] items(ItemStack... in) {
        return in;
    }

    private static ItemStack dust(Material m) {
        return ModItems.dust.stackOf(m);
    }

    private static ItemStack crushed(Material m) {
        return ModItems.crushedOre.stackOf(m);
    }

    private static ItemStack ingot(Material m) {
        return ModItems.ingot.stackOf(m);
    }

    /**
     * A silicon material stack with its count set through n, so a recipe can ask for or give
     * several at once.
     */
    private static ItemStack si(SiliconMaterial m, int count) {
        return n(ModItems.siliconMaterial.stackOf(m), count);
    }

    /**
     * A tool stack of one at meta zero; since no recipe here calls consumesTools, matches accepts
     * the offered tool at any wear.
     */
    private static ItemStack tool(SCToolType t) {
        return new ItemStack(ModItems.TOOLS.get(t));
    }

    /** Magnesium and aluminium by electrolysis, steel, and titanium through its chloride. */
    private static void metals() {
        process(MachineType.KILN, items(crushed(Material.MAGNESIUM)), null, null, dust(Material.MAGNESIUM),
                null, null, 150, 0F);
        // The 250 mB of chlorine this gives feeds the titanium chloride reaction below, which
        // needs 1000 mB per run.
        process(MachineType.CHLOR_ALKALI_ELECTROLYZER, items(dust(Material.MAGNESIUM)), null, null,
                ingot(Material.MAGNESIUM), fluid(ModFluids.chlorine, 250), null, 200, 0F);
        process(MachineType.CHLOR_ALKALI_ELECTROLYZER, items(dust(Material.ALUMINIUM)), null, null,
                ingot(Material.ALUMINIUM), null, null, 200, 0F);
        process(MachineType.BLAST_FURNACE, items(new ItemStack(Items.field_151042_j), dust(Material.CARBON)), null,
                null, ingot(Material.STEEL), null, null, 300, 0F);
        // Titanium needs a magnesium ingot from the electrolyzer above plus 500 mB of the titanium
        // chloride made by the chemical reactor recipe after it.
        process(MachineType.BLAST_FURNACE, items(ingot(Material.MAGNESIUM)), fluid(ModFluids.ticl4, 500), null,
                ingot(Material.TITANIUM), null, null, 400, 0F);
        process(MachineType.CHEM_REACTOR, items(dust(Material.TITANIUM), dust(Material.CARBON)),
                fluid(ModFluids.chlorine, 1000), null, null, fluid(ModFluids.ticl4, 1000), null, 300, 0F);
    }

    /** The gases, acids, dopants and oils of the chemical plants, from air, water, salt and ores. */
    private static void chemicals() {
        // The first recipe holds this stack itself and later ones take copies, because
        // MachineRecipe keeps the input array and its stacks as passed, so no two recipes share
        // one stack object.
        ItemStack halite = new ItemStack(ModBlocks.oreSC, 1, OreEntry.HALITE.meta());
        // These two FluidStack objects are shared by several recipes below, so changing the amount
        // of one would change every recipe that holds it.
        FluidStack water = fluid(FluidRegistry.WATER, 500), hydrogen = fluid(ModFluids.hydrogen, 500);
        process(MachineType.AIR_SEPARATOR, null, null, null, null, fluid(ModFluids.oxygen, 1000),
                fluid(ModFluids.argon, 500), 200, 0F);
        // Oxygen from the separator is fed back in to draw 100 mB each of liquid helium and
        // krypton.
        process(MachineType.AIR_SEPARATOR, null, fluid(ModFluids.oxygen, 1000), null, null,
                fluid(ModFluids.liquidHelium, 100), fluid(ModFluids.krypton, 100), 400, 0F);
        process(MachineType.CHLOR_ALKALI_ELECTROLYZER, items(halite), water, null, null,
                fluid(ModFluids.chlorine, 1000), fluid(ModFluids.naoh, 500), 200, 0F);
        process(MachineType.CHLOR_ALKALI_ELECTROLYZER, items(halite.func_77946_l()), fluid(FluidRegistry.WATER, 1000),
                null, null, fluid(ModFluids.hydrogen, 1000), fluid(ModFluids.chlorine, 500), 200, 0F);
        process(MachineType.CHLOR_ALKALI_ELECTROLYZER, null, fluid(FluidRegistry.WATER, 1000), null, null,
                fluid(ModFluids.hydrogen, 1000), fluid(ModFluids.oxygen, 500), 300, 0F);
        // The heavy water comes from the chemical reactor recipe that turns 2000 mB of water into
        // 250 mB of it.
        process(MachineType.CHLOR_ALKALI_ELECTROLYZER, null, fluid(ModFluids.heavyWater, 500), null, null,
                fluid(ModFluids.deuterium, 500), fluid(ModFluids.oxygen, 250), 300, 0F);
        // Fluorine from crushed lithium is what the chemical reactor combines with hydrogen into
        // the HF that the etching bath takes.
        process(MachineType.CHLOR_ALKALI_ELECTROLYZER, items(crushed(Material.LITHIUM)), water, null, null,
                fluid(ModFluids.fluorine, 500), null, 300, 0F);
        // The NaOH of the halite electrolysis becomes the developer the etching bath needs beside
        // HF.
        process(MachineType.CHEM_REACTOR, null, fluid(ModFluids.naoh, 500), water, null,
                fluid(ModFluids.developer, 1000), null, 200, 0F);
        process(MachineType.CHEM_REACTOR, null, hydrogen, fluid(ModFluids.fluorine, 500), null,
                fluid(ModFluids.hf, 1000), null, 100, 0F);
        process(MachineType.CHEM_REACTOR, null, hydrogen, fluid(ModFluids.chlorine, 500), null,
                fluid(ModFluids.hcl, 1000), null, 100, 0F);
        // BCl3 is one of the three dopants the ion implanter accepts; PH3 and AsH3 below are the
        // other two.
        process(MachineType.CHEM_REACTOR, items(halite.func_77946_l()), fluid(ModFluids.chlorine, 500), null, null,
                fluid(ModFluids.bcl3, 1000), null, 200, 0F);
        process(MachineType.CHEM_REACTOR, items(new ItemStack(Items.field_151044_h)), hydrogen, null, null,
                fluid(ModFluids.crudeOil, 1000), null, 200, 0F);
        process(MachineType.CHEM_REACTOR, null, fluid(FluidRegistry.WATER, 2000), null, null,
                fluid(ModFluids.heavyWater, 250), null, 400, 0F);
        process(MachineType.CHEM_REACTOR, items(crushed(Material.NEODYMIUM)), hydrogen, null, null,
                fluid(ModFluids.ph3, 500), null, 300, 0F);
        process(MachineType.CHEM_REACTOR, items(dust(Material.ARSENIC)), hydrogen, null, null,
                fluid(ModFluids.ash3, 500), null, 300, 0F);
        // Metallurgical silicon with HCl gives trichlorosilane and a little hydrogen back.
        process(MachineType.CHEM_REACTOR, items(si(SiliconMaterial.METALLURGICAL_SI, 1)), fluid(ModFluids.hcl, 1000),
                null, null, fluid(ModFluids.sihcl3, 500), fluid(ModFluids.hydrogen, 250), 300, 0F);
        process(MachineType.REFINERY, null, fluid(ModFluids.crudeOil, 1000), null, null,
                fluid(ModFluids.diesel, 500), null, 300, 0F);
        process(MachineType.REFINERY, items(dust(Material.CERIUM)), fluid(ModFluids.crudeOil, 1000), null, null,
                fluid(ModFluids.diesel, 1000), null, 300, 0F);
        // The photoresist made here is what the coater takes, and the polymer plate goes into the
        // moulding compound further down.
        process(MachineType.REFINERY, items(dust(Material.PLATINUM)), fluid(ModFluids.crudeOil, 1000), null,
                new ItemStack(ModItems.component("polymerPlate")), fluid(ModFluids.photoresist, 1000), null, 300, 0F);
    }

    /** A silicon crystal through its wafers to dies; lead frames, compound, packages and chips. */
    private static void wafers() {
        // One silicon ingot, a diamond wire that is worn rather than used up and 1000 mB of water
        // give eight wafers, with a 2% chance of a defective run.
        process(MachineType.WIRE_SAW, items(si(SiliconMaterial.SI_INGOT, 1), tool(SCToolType.DIAMOND_WIRE)),
                fluid(FluidRegistry.WATER, 1000), null, si(SiliconMaterial.SI_WAFER, 8), null, null, 400, 0.02F);
        process(MachineType.OXIDATION_FURNACE, items(si(SiliconMaterial.SI_WAFER, 1)), fluid(ModFluids.oxygen, 20),
                null, si(SiliconMaterial.OXIDIZED_WAFER, 1), null, null, 100, 0.02F);
        process(MachineType.PHOTORESIST_COATER, items(si(SiliconMaterial.OXIDIZED_WAFER, 1)),
                fluid(ModFluids.photoresist, 100), null, si(SiliconMaterial.COATED_WAFER, 1), null, null, 80, 0F);
        // Both steppers share one recipe; the EV stepper does it in 50 ticks instead of 100.
        for (MachineType t : new MachineType[] { MachineType.STEPPER, MachineType.STEPPER_EV })
            process(t, items(si(SiliconMaterial.COATED_WAFER, 1), tool(SCToolType.PHOTOMASK)), null, null,
                    si(SiliconMaterial.EXPOSED_WAFER, 1), null, null, t == MachineType.STEPPER ? 100 : 50, 0.04F);
        process(MachineType.ETCHING_BATH, items(si(SiliconMaterial.EXPOSED_WAFER, 1)), fluid(ModFluids.developer, 40),
                fluid(ModFluids.hf, 50), si(SiliconMaterial.ETCHED_WAFER, 1), null, null, 100, 0F);
        // One implanter recipe per dopant, so any of the three fluids turns an etched wafer into a
        // doped one.
        for (Fluid dopant : new Fluid[] { ModFluids.ph3, ModFluids.bcl3, ModFluids.ash3 })
            process(MachineType.ION_IMPLANTER, items(si(SiliconMaterial.ETCHED_WAFER, 1)), fluid(dopant, 200), null,
                    si(SiliconMaterial.DOPED_WAFER, 1), null, null, 120, 0.04F);
        process(MachineType.OXIDATION_FURNACE, items(si(SiliconMaterial.DOPED_WAFER, 1)), fluid(ModFluids.argon, 80),
                null, si(SiliconMaterial.ANNEALED_WAFER, 1), null, null, 100, 0F);
        // One sputterer recipe per target tool; all three give the same metallized wafer.
        for (SCToolType target : new SCToolType[] { SCToolType.SPUTTER_TARGET_COPPER,
                SCToolType.SPUTTER_TARGET_ALUMINIUM, SCToolType.SPUTTER_TARGET_TUNGSTEN })
            process(MachineType.SPUTTERER, items(si(SiliconMaterial.ANNEALED_WAFER, 1), tool(target)),
                    fluid(ModFluids.argon, 80), null, si(SiliconMaterial.METALLIZED_WAFER, 1), null, null, 100, 0F);
        // The dicing saw cuts one metallized wafer into eight dies.
        process(MachineType.DICING_SAW, items(si(SiliconMaterial.METALLIZED_WAFER, 1), tool(SCToolType.DIAMOND_BLADE)),
                fluid(FluidRegistry.WATER, 1000), null, si(SiliconMaterial.DIE, 8), null, null, 200, 0.02F);
        // Each row pairs a mould tool with the lead frame item it rolls; the casts below rely on
        // column 0 holding the tool type and column 1 the item.
        Object[][] frames = { { SCToolType.MOLD_LEAD_FRAME_3, ModItems.leadFrame3 },
                { SCToolType.MOLD_LEAD_FRAME_16, ModItems.leadFrame16 }, { SCToolType.MOLD_LEAD_FRAME_40, ModItems.leadFrame40 } };
        // Row f takes f + 1 copper ingots, so the 3-, 16- and 40-lead frames cost 1, 2 and 3
        // ingots.
        for (int f = 0; f < frames.length; f++)
            process(MachineType.ROLLING_MACHINE, items(n(ingot(Material.COPPER), f + 1), tool((SCToolType) frames[f][0])),
                    null, null, new ItemStack((Item) frames[f][1]), null, null, 100, 0F);
        process(MachineType.CHEM_REACTOR, items(new ItemStack(ModItems.component("polymerPlate")), dust(Material.ALUMINIUM)),
                null, null, new ItemStack(ModItems.compound), null, null, 200, 0F);
        // Chip c uses lead frame row c and 1 << c dies: a transistor takes 1 die with the 3-lead
        // frame, a memory chip 2 with the 16-lead frame, a controller 4 with the 40-lead frame, so
        // this array and the frames rows must keep the same order.
        SiliconMaterial[] chips = { SiliconMaterial.TRANSISTOR, SiliconMaterial.MEMORY_CHIP, SiliconMaterial.CONTROLLER };
        for (int c = 0; c < chips.length; c++)
            process(MachineType.PACKAGER, items(si(SiliconMaterial.DIE, 1 << c), new ItemStack((Item) frames[c][1]),
                    new ItemStack(ModItems.compound)), null, null, si(chips[c], 1), null, null, 150, 0F);
        process(MachineType.OXIDATION_FURNACE, items(si(SiliconMaterial.DIE, 1), dust(Material.HAFNIUM)),
                fluid(ModFluids.oxygen, 100), null, new ItemStack(ModItems.component("hfo2Die")), null, null, 200, 0F);
        process(MachineType.KILN, items(dust(Material.ALUMINIUM)), null, null,
                new ItemStack(ModItems.component("ceramicPackage")), null, null, 200, 0F);
    }

    /**
     * Appends with no duplicate check, creating the type's list on first use; the call order is
     * the priority order findMatch uses.
     */
    public static void register(MachineRecipe r) {
        List<MachineRecipe> l = RECIPES.get(r.type);
        if (l == null) RECIPES.put(r.type, l = new ArrayList<MachineRecipe>());
        l.add(r);
    }

    /** The recipes of a type in registration order; empty, never null. */
    public static List<MachineRecipe> recipesFor(MachineType type) {
        // Returns the registry's own list when there is one, so changes to it change the registry;
        // otherwise a new empty list that nothing else sees.
        List<MachineRecipe> l = RECIPES.get(type);
        return l == null ? new ArrayList<MachineRecipe>() : l;
    }

    /** The first recipe of the type that the items and fluids satisfy, or null. */
    public static MachineRecipe findMatch(MachineType type, ItemStack[] items, FluidStack fluidA, FluidStack fluidB) {
        // Recipes are tried in registration order and the first that matches is returned, even if
        // a later one would also fit.
        for (MachineRecipe r : recipesFor(type))
            if (r.matches(items, fluidA, fluidB)) return r;
        return null;
    }

    /** Whether some recipe of the type takes this fluid. */
    public static boolean isValidFluidInput(MachineType type, Fluid f) {
        // Only the fluid's identity is compared, not its amount, so any quantity of a fluid some
        // recipe takes counts as valid.
        if (f == null) return false;
        for (MachineRecipe r : recipesFor(type))
            if (r.fluidInputA != null && r.fluidInputA.getFluid() == f
                    || r.fluidInputB != null && r.fluidInputB.getFluid() == f) return true;
        return false;
    }
}
