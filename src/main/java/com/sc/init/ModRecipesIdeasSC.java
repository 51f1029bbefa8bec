/*
 * Registers crafting-grid and machine recipes for relic and mob loot, a zirconium chlorination
 * loop, a chip fabrication chain, generator and storage upgrades, a data port and energy banks.
 * init runs the stage methods in a fixed order. Each stage looks up its items, fluids and blocks
 * in the mod registries and returns early, or skips a single recipe, when one is null, so content
 * that is not there drops recipes instead of failing. The only state passed between stages is the
 * stacks that fabrication builds and hands to cheaper. Machine recipes go to RecipeRegistry, and
 * grid recipes go to GameRegistry or OreRecipes.
 */
package com.sc.init;

import com.sc.block.BlockGeneratorSC;
import com.sc.energy.CableType;
import com.sc.energy.GeneratorType;
import com.sc.energy.Tier;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.MobItemsSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.tileentity.TileEntitySingularStationSC;
import com.sc.util.Material;
import com.sc.util.SCToolType;
import com.sc.util.SiliconMaterial;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.oredict.RecipeSorter;

/**
 * Crafting and machine recipes for the idea content: relic and mob loot, the fabrication
 * chain, generator and storage shortcuts, data ports and energy banks.
 *
 * <p>Procedural recipe classes wired below:
 * <ul>
 *   <li>{@link StorageUpgradeRecipeSC} — storage tier upgrades.</li>
 *   <li>{@link ChargeCarryRecipeSC}    — Singular Station built with a charge carry.</li>
 *   <li>{@link PasteRepairRecipeSC}    — Nanite Paste repair.</li>
 *   <li>{@link ModRecipesCrafting.CarryRecipe} — generator upgrades.</li>
 *   <li>{@link ModRecipesCrafting.EmptyStorageRecipe} — energy bank recipes.</li>
 * </ul>
 */
public final class ModRecipesIdeasSC
{

    // ---- loot recipe tunables ----------------------------------------------------------

    /** Processing time of the loot machine recipes. */
    public static final int LOOT_TICKS = 200;

    /** Chance of a tantalum dust byproduct from crushing singular scrap. */
    public static final float TANTALUM_CHANCE = 0.25f;

    /** Centrifuge: argon (mB) from one plasma condensate. */
    public static final int ARGON = 500;

    // ---- chlorination tunables ---------------------------------------------------------

    /** Chem Reactor: {@code zirconium×4 + chlorine(500)} &rarr; {@code zrcl4(500)}. */
    public static final int ZR_IN = 4;
    /**
     * Worked numbers for one reactor run: 4 zirconium dust and 500 mB chlorine become 500 mB of
     * zrcl4.
     */
    public static final int CL_IN = 500;
    /**
     * Equal to CL_IN, so chlorine and zrcl4 volumes match one for one in the reactor.
     */
    public static final int CHLORIDES = 500;
    /**
     * Ticks for one chlorination run, a quarter of REFINERY_TICKS.
     */
    public static final int REACTOR_TICKS = 300;

    /** Refinery: {@code zrcl4(4000)} &rarr; {@code zirconium×8 + tiny hafnium + chlorine(2000)}. */
    public static final int SPLIT = 4000;
    /**
     * One refinery split uses 4000 mB zrcl4, which is 8 reactor runs (32 zirconium and 4000 mB
     * chlorine in), and returns 8 zirconium, so zirconium is a net cost of 24 per split.
     */
    public static final int ZR_OUT = 8;
    /**
     * Returns half of the 4000 mB chlorine that the 8 reactor runs consumed.
     */
    public static final int CL_OUT = 2000;
    /**
     * Ticks per split, four times the reactor time.
     */
    public static final int REFINERY_TICKS = 1200;

    // ---- fabrication tunables ----------------------------------------------------------

    /** EUV lithograph pass: metallized wafer &rarr; processor wafer. */
    public static final int WAFER_TICKS = 600;
    /** Processor wafer + lead frame + ceramic package &rarr; 1 processor. */
    public static final int PROCESSOR_TICKS = 300;
    /** 4 exo processors + 2 natural wafers &rarr; 1 Singular Matrix. */
    public static final int MATRIX_SUBSTRATE_TICKS = 1200;
    /** 4 exo processors + 4 GaAs wafers &rarr; 1 Singular Matrix. */
    public static final int MATRIX_HOME_TICKS = 2400;
    /** Upgrade station: photomask &rarr; EUV mask. */
    public static final int STATION_TICKS = 1200;
    /** Krypton (mB) per lithograph wafer pass. */
    public static final int KRYPTON = 250;
    /** Singular matter (mB) for the natural-wafer matrix recipe. */
    public static final int MATTER_SUBSTRATE = 100;
    /** Singular matter (mB) for the GaAs-wafer matrix recipe. */
    public static final int MATTER_HOME = 500;
    /** Liquid helium (mB) for the Exo Processor. */
    public static final int HELIUM = 1000;
    /** Defect chance of the wafer lithograph pass. */
    public static final float WAFER_DEFECTS = 0.15f;

    /**
     * The class is never instantiated and only holds static registration code.
     */
    private ModRecipesIdeasSC() {}

    /**
     * Entry point, meant to run once while recipes are being registered. Calling it again would
     * register every recipe a second time.
     */
    public static void init()
    {
        // The stages are independent, so an early return in one does not stop the ones that
        // follow.
        breachProtocols();
        lootRecipes();
        chlorination();
        fabrication();
        dataPort();
        energyBanks();
    }

    // ================================================================== breach protocols

    /** Breach protocol recipes from a relic and the mob loot. */
    private static void breachProtocols()
    {
        // The relic is the shared first ingredient of every breach protocol recipe. If it, the
        // protocol item or the coil item is missing, none of the five recipes is added.
        ItemStack lost = RelicItemsSC.relic(4, 1);
        Item coil = ModItems.component("nb3SnCoil");
        if (lost == null || IdeaItemsSC.breachProtocol == null || coil == null) return;

        // Each loot kind is fetched as a single stack. Any null stops the method before a recipe
        // is added, so either all five recipes exist or none do.
        ItemStack core = loot(ItemCombatLootSC.LootKind.SHIELD_CORE);
        ItemStack plasma = loot(ItemCombatLootSC.LootKind.PLASMA_CONDENSATE);
        ItemStack firmware = loot(ItemCombatLootSC.LootKind.SHELL_FIRMWARE);
        ItemStack scrap = loot(ItemCombatLootSC.LootKind.SINGULAR_SCRAP);
        ItemStack thread = loot(ItemCombatLootSC.LootKind.INDUCTION_THREAD);
        if (core == null || plasma == null || firmware == null || scrap == null || thread == null) return;

        // The protocol variants 0 to 4 each pair the relic with a different loot set. A stack
        // listed twice, such as core, core, takes two separate grid slots.
        shapeless(IdeaItemsSC.breachProtocol(0), lost,
                core, core, new ItemStack(coil), new ItemStack(coil));
        // The block ingredient is passed as a new stack with default count, and shapeless then
        // forces it to 1.
        shapeless(IdeaItemsSC.breachProtocol(1), lost,
                new ItemStack(Blocks.field_150335_W), new ItemStack(Blocks.field_150335_W), plasma, plasma);
        shapeless(IdeaItemsSC.breachProtocol(2), lost,
                firmware, firmware, firmware, firmware);
        shapeless(IdeaItemsSC.breachProtocol(3), lost,
                scrap, scrap, new ItemStack(Items.field_151061_bv));
        shapeless(IdeaItemsSC.breachProtocol(4), lost,
                thread, thread, thread, thread);
    }

    /**
     * Always asks MobItemsSC for one item of the given kind. Callers check for null before they
     * use the result.
     */
    private static ItemStack loot(ItemCombatLootSC.LootKind k) { return MobItemsSC.loot(k, 1); }

    /** Shapeless recipe over copies of the input stacks, each normalized to count 1. */
    private static void shapeless(ItemStack out, ItemStack... in)
    {
        // Skips the recipe when there is no output. Inputs are not checked, so every element of in
        // must be non-null, and the callers ensure that.
        if (out == null) return;
        Object[] o = new Object[in.length];
        // Every input is rebuilt through func_77946_l with field_77994_a set to 1. Each argument
        // then stands for one grid slot whatever count the caller's stack had, and the caller's
        // stacks are not edited in place.
        for (int i = 0; i < in.length; i++) { ItemStack s = in[i].func_77946_l(); s.field_77994_a = 1; o[i] = s; }
        GameRegistry.addShapelessRecipe(out, o);
    }

    // ================================================================== loot recipes

    private static void lootRecipes()
    {
        // Same loot lookups as breachProtocols, but each recipe below checks only the stacks it uses, so one
        // missing loot kind removes one recipe and not the whole stage.
        ItemStack scrap = loot(ItemCombatLootSC.LootKind.SINGULAR_SCRAP);
        ItemStack thread = loot(ItemCombatLootSC.LootKind.INDUCTION_THREAD);
        ItemStack loop = loot(ItemCombatLootSC.LootKind.BOILED_LOOP);
        ItemStack plasma = loot(ItemCombatLootSC.LootKind.PLASMA_CONDENSATE);
        ItemStack wafer = loot(ItemCombatLootSC.LootKind.NATURAL_WAFER);
        ItemStack nanite = loot(ItemCombatLootSC.LootKind.NANITE_DUST);

        // — Crusher: singular_scrap → hafnium, with a tantalum-dust chance byproduct.
        if (scrap != null && ModItems.dust != null)
            RecipeRegistry.register(new MachineRecipe(MachineType.CRUSHER,
                    new ItemStack[]{scrap}, null, null,
                    new ItemStack[]{ModItems.dust.stackOf(Material.HAFNIUM)}, null, null,
                    LOOT_TICKS, 0.0f,
                    new ItemStack[]{ModItems.dust.stackOf(Material.TANTALUM)},
                    new float[]{TANTALUM_CHANCE}));

        // — Rolling Machine: induction thread ×4 + coil mold → nb3Sn coil.
        Item coil = ModItems.component("nb3SnCoil");
        // n(thread, 4) makes the rolling machine take four threads in one input slot, next to the
        // coil mold.
        if (thread != null && coil != null)
            RecipeRegistry.register(new MachineRecipe(MachineType.ROLLING_MACHINE,
                    new ItemStack[]{n(thread, 4),
                            new ItemStack(ModItems.TOOLS.get(SCToolType.MOLD_COIL))},
                    null, null,
                    new ItemStack[]{new ItemStack(coil)}, null, null, LOOT_TICKS, 0.0f));
        // — Boiled loop + liquid helium cell + superconductor cable → He loop module.
        Item heLoop = ModItems.component("heLoopModule");
        // Also needs the helium cell item and the cable block. The cable stack uses
        // CableType.SUPERCONDUCTOR.ordinal() as its damage value.
        if (loop != null && heLoop != null && ModItems.liquidHeCell != null && ModBlocks.cableSC != null)
            shapeless(new ItemStack(heLoop), loop, new ItemStack(ModItems.liquidHeCell),
                    new ItemStack(ModBlocks.cableSC, 1, CableType.SUPERCONDUCTOR.ordinal()));

        // — Centrifuge: plasma condensate → argon.
        if (plasma != null && ModFluids.argon != null)
            RecipeRegistry.register(new MachineRecipe(MachineType.CENTRIFUGE,
                    new ItemStack[]{plasma}, null, null,
                    new ItemStack[0], new FluidStack(ModFluids.argon, ARGON), null,
                    LOOT_TICKS, 0.0f));

        // — Natural Wafer ×2 + electronic-grade silicon → a Seed Crystal.
        if (wafer != null && ModItems.siliconMaterial != null && ModItems.TOOLS.get(SCToolType.SEED_CRYSTAL) != null)
            shapeless(new ItemStack(ModItems.TOOLS.get(SCToolType.SEED_CRYSTAL)), wafer, wafer,
                    ModItems.siliconMaterial.stackOf(SiliconMaterial.ELECTRONIC_GRADE_SI));

        // — Chem Reactor: nanite_dust ×4 + slime ball → 1 nanite paste.
        if (nanite != null && IdeaItemsSC.nanitePaste != null)
            RecipeRegistry.register(new MachineRecipe(MachineType.CHEM_REACTOR,
                    new ItemStack[]{n(nanite, 4), new ItemStack(Items.field_151123_aH)}, null, null,
                    new ItemStack[]{IdeaItemsSC.nanitePaste(1)}, null, null, LOOT_TICKS, 0.0f));

        // — Nanite paste repair recipe.
        RecipeSorter.register("siliconage:pasteRepair", PasteRepairRecipeSC.class,
                RecipeSorter.Category.SHAPELESS, "after:minecraft:shapeless");
        // The class is registered with RecipeSorter, ordered after the vanilla shapeless recipes,
        // before the repair recipe is added. This pair runs even when every loot lookup above was
        // null.
        GameRegistry.addRecipe(new PasteRepairRecipeSC());
    }

    // ================================================================== chlorination

    /** Zirconium chlorination and the refinery split back into zirconium, hafnium and chlorine. */
    private static void chlorination()
    {
        // All four registries are needed by both recipes, so the method registers both or neither.
        if (ModFluids.zrcl4 == null || ModFluids.chlorine == null || ModItems.dust == null || ModItems.dustTiny == null)
            return;

        // — Chem Reactor: zirconium ×4 + chlorine (500 mB) → 500 mB ZrCl4.
        RecipeRegistry.register(new MachineRecipe(MachineType.CHEM_REACTOR,
                new ItemStack[]{n(ModItems.dust.stackOf(Material.ZIRCONIUM), ZR_IN)},
                new FluidStack(ModFluids.chlorine, CL_IN), null,
                new ItemStack[0], new FluidStack(ModFluids.zrcl4, CHLORIDES), null,
                REACTOR_TICKS, 0.0f));

        // — Refinery: ZrCl4 (4000 mB) → zirconium ×8 + tiny hafnium + chlorine (2000 mB).
        RecipeRegistry.register(new MachineRecipe(MachineType.REFINERY,
                new ItemStack[0], new FluidStack(ModFluids.zrcl4, SPLIT), null,
                new ItemStack[]{n(ModItems.dust.stackOf(Material.ZIRCONIUM), ZR_OUT), ModItems.dustTiny.stackOf(Material.HAFNIUM)},
                new FluidStack(ModFluids.chlorine, CL_OUT), null,
                REFINERY_TICKS, 0.0f));
    }

    /** Chlorination yields per pile: zirconium count and chlorine in mB. */
    public static int zirconiumPerPile() { return 24; }
    /**
     * Both values are literals. The 2000 matches CL_OUT but is not read from it, so editing
     * the chlorination tunables leaves these return values unchanged.
     */
    public static int chlorinePerPile()  { return 2000; }

    // ===== helpers =====

    private static ItemStack n(ItemStack s, int count)
    {
        // Used for multi-item slots. For example, n(zirconium dust, 4) gives the four-dust input
        // of the chlorination recipe, built from func_77946_l so the source stack is left as it
        // was.
        ItemStack c = s.func_77946_l(); c.field_77994_a = count; return c;
    }

    // ================================================================== fabrication

    /** Fabrication chain: EUV mask &rarr; processor wafer &rarr; processor &rarr; exo processor &rarr; matrix. */
    private static void fabrication()
    {
        // si and the mask and photomask stacks all depend on these lookups. Any null ends the
        // stage, and cheaper is then never called.
        if (ModItems.siliconMaterial == null || ModItems.TOOLS.get(SCToolType.EUV_MASK) == null
                || ModItems.TOOLS.get(SCToolType.PHOTOMASK) == null) return;
        // The mask stack is the output of the station recipe and, through func_77946_l, an input
        // of the lithograph recipe. This is how one step feeds the next.
        ItemStack mask = new ItemStack(ModItems.TOOLS.get(SCToolType.EUV_MASK));
        // Each of these stacks is likewise the output of one recipe and the input of a later one,
        // through func_77946_l, n or cheaper.
        ItemStack wafer = si(SiliconMaterial.PROCESSOR_WAFER, 1);
        ItemStack processor = si(SiliconMaterial.PROCESSOR, 1);
        ItemStack exo = si(SiliconMaterial.EXO_PROCESSOR, 1);
        ItemStack matrix = si(SiliconMaterial.SINGULAR_MATRIX, 1);

        // The component lookups may return null. Each recipe below tests only the component it
        // needs.
        Item chamber = ModItems.component("quartzChamber");
        Item ceramic = ModItems.component("ceramicPackage");
        Item die = ModItems.component("hfo2Die");

        // — Upgrade station: photomask + tungsten ×4 + quartz chamber ×2 → EUV mask (tools consumed).
        if (chamber != null)
            RecipeRegistry.register(new MachineRecipe(MachineType.UPGRADE_STATION_EV,
                    new ItemStack[]{new ItemStack(ModItems.TOOLS.get(SCToolType.PHOTOMASK)),
                            n(ModItems.ingot.stackOf(Material.TUNGSTEN), 4), new ItemStack(chamber, 2)},
                    null, null,
                    new ItemStack[]{mask}, null, null, STATION_TICKS, 0.0f)
                    .consumesTools());

        // — EUV Lithograph: Metallized Wafer + EUV mask + krypton → Processor Wafer, with a defect chance.
        if (ModFluids.krypton != null)
            RecipeRegistry.register(new MachineRecipe(MachineType.EUV_LITHOGRAPH,
                    new ItemStack[]{si(SiliconMaterial.METALLIZED_WAFER, 1), mask.func_77946_l()},
                    new FluidStack(ModFluids.krypton, KRYPTON), null,
                    new ItemStack[]{wafer}, null, null, WAFER_TICKS, WAFER_DEFECTS));

        // — Packager: Processor Wafer + Lead Frame + Ceramic Package → Processor.
        if (ModItems.leadFrame40 != null && ceramic != null)
            RecipeRegistry.register(new MachineRecipe(MachineType.PACKAGER,
                    new ItemStack[]{wafer.func_77946_l(), new ItemStack(ModItems.leadFrame40), new ItemStack(ceramic)},
                    null, null, new ItemStack[]{processor}, null, null, PROCESSOR_TICKS, 0.0f));

        // — Upgrade station: 4 processors + 2 hafnium + HfO₂ die + liquid helium → Exo Processor.
        if (die != null && ModFluids.liquidHelium != null)
            RecipeRegistry.register(new MachineRecipe(MachineType.UPGRADE_STATION_EV,
                    new ItemStack[]{n(processor, 4), n(ModItems.ingot.stackOf(Material.HAFNIUM), 2), new ItemStack(die)},
                    new FluidStack(ModFluids.liquidHelium, HELIUM), null,
                    new ItemStack[]{exo}, null, null, 1200, 0.0f));

        // — EUV Lithograph: 4 exo processors + 2 natural wafers + singular matter → Singular Matrix.
        ItemStack natural = loot(ItemCombatLootSC.LootKind.NATURAL_WAFER);
        // The natural-wafer route needs 100 mB of singular matter and 1200 ticks. The GaAs route
        // below needs 500 mB and 2400 ticks, and the two give the same matrix.
        if (ModFluids.singularMatter != null && natural != null)
            RecipeRegistry.register(new MachineRecipe(MachineType.EUV_LITHOGRAPH,
                    new ItemStack[]{n(exo, 4), n(natural, 2)},
                    new FluidStack(ModFluids.singularMatter, MATTER_SUBSTRATE), null,
                    new ItemStack[]{matrix}, null, null, MATRIX_SUBSTRATE_TICKS, 0.0f));

        // — EUV Lithograph: 4 exo processors + 4 GaAs wafers + singular matter → Singular Matrix.
        if (ModFluids.singularMatter != null)
            RecipeRegistry.register(new MachineRecipe(MachineType.EUV_LITHOGRAPH,
                    new ItemStack[]{n(exo, 4), si(SiliconMaterial.GAAS_WAFER, 4)},
                    new FluidStack(ModFluids.singularMatter, MATTER_HOME), null,
                    new ItemStack[]{matrix.func_77946_l()}, null, null, MATRIX_HOME_TICKS, 0.0f));

        // Called only after fabrication's guard has passed, with the same processor, exo and matrix
        // stacks. cheaper's grid recipes therefore depend on the silicon material and mask items
        // being present.
        cheaper(processor, exo, matrix);
    }

    /** Crafting-grid routes that use the fabricated parts for generators, storage and the station. */
    private static void cheaper(ItemStack processor, ItemStack exo, ItemStack matrix)
    {
        // A single hafnium stack used as a template. Every use takes a func_77946_l result from
        // it, so no recipe shares the stack object itself.
        ItemStack hf = ModItems.ingot.stackOf(Material.HAFNIUM);
        // 3 Nano Solars + 2 He loop modules + 2 Quantum Cables + 1 Processor → Quantum Solar.
        OreRecipes.shapeless(gen(GeneratorType.SOLAR_QUANTUM),
                gen(GeneratorType.SOLAR_NANO), gen(GeneratorType.SOLAR_NANO), gen(GeneratorType.SOLAR_NANO),
                comp("heLoopModule"), comp("heLoopModule"), cab(CableType.QUANTUM), cab(CableType.QUANTUM),
                processor.func_77946_l());
        // 3 Quantum Solars + 2 Hafnium + 2 Exo Cables + 1 Exo Processor → Exo Solar.
        OreRecipes.shapeless(gen(GeneratorType.SOLAR_EXO),
                gen(GeneratorType.SOLAR_QUANTUM), gen(GeneratorType.SOLAR_QUANTUM), gen(GeneratorType.SOLAR_QUANTUM),
                hf.func_77946_l(), hf.func_77946_l(), cab(CableType.EXO), cab(CableType.EXO), exo.func_77946_l());
        // Fusion Reactor → Tokamak → Exo Reactor, each built around the previous generator.
        GameRegistry.addRecipe(new ModRecipesCrafting.CarryRecipe(gen(GeneratorType.TOKAMAK), 2, BlockGeneratorSC.class, GeneratorType.TOKAMAK,
                "NCN", "PF ", "NC ", 'N', comp("nb3SnCoil"), 'C', cab(CableType.QUANTUM), 'P', processor.func_77946_l(), 'F', gen(GeneratorType.FUSION_REACTOR)));
        // The Exo Reactor takes the Tokamak, which is itself the output of the previous recipe
        // built from a Fusion Reactor, so the two recipes form one upgrade chain.
        GameRegistry.addRecipe(new ModRecipesCrafting.CarryRecipe(gen(GeneratorType.EXO_REACTOR), 2, BlockGeneratorSC.class, GeneratorType.EXO_REACTOR,
                "HCH", "ET ", "HF ", 'H', hf.func_77946_l(), 'C', cab(CableType.EXO), 'E', exo.func_77946_l(), 'T', gen(GeneratorType.TOKAMAK), 'F', comp("fusionCore")));

        // ---- Storage upgrade chain: IV → QV → XV, and XV → SV once that tier is ready.
        ItemStack iv = new ItemStack(ModBlocks.energyStorageSC, 1, 4);
        // Damage values 4, 5 and 6 are the IV, QV and XV storage blocks used in the upgrade chain.
        ItemStack qv = new ItemStack(ModBlocks.energyStorageSC, 1, 5);
        // xv is the input of the optional SV recipe below, which exists only when
        // Tier.SV.isContentReady() returns true.
        ItemStack xv = new ItemStack(ModBlocks.energyStorageSC, 1, 6);
        // Each upgrade takes the previous tier as its X ingredient. IV plus platinum, quantum
        // cables and a processor give QV, and QV plus hafnium, exo cables and an exo processor
        // give XV.
        GameRegistry.addRecipe(new StorageUpgradeRecipeSC(qv.func_77946_l(), "KCK", "PX ", "KC ",
                'K', ModItems.ingot.stackOf(Material.PLATINUM), 'C', cab(CableType.QUANTUM), 'X', iv, 'P', processor.func_77946_l()));
        // The same pattern as the QV recipe, one tier higher, with qv as the carried block.
        GameRegistry.addRecipe(new StorageUpgradeRecipeSC(xv.func_77946_l(), "KCK", "PX ", "KC ",
                'K', hf.func_77946_l(), 'C', cab(CableType.EXO), 'X', qv, 'P', exo.func_77946_l()));
        // Without this check the SV storage recipe is never added, while the rest of cheaper still
        // runs.
        if (Tier.SV.isContentReady())
        {
            // Unlike the literal 4, 5 and 6 above, the SV damage value comes from
            // Tier.SV.ordinal().
            ItemStack sv = new ItemStack(ModBlocks.energyStorageSC, 1, Tier.SV.ordinal());
            GameRegistry.addRecipe(new StorageUpgradeRecipeSC(sv, "CFC", "MX ", "HCH",
                    'C', cab(CableType.EXO), 'F', comp("fusionCore"), 'M', matrix.func_77946_l(), 'X', xv, 'H', hf.func_77946_l()));
        }

        // ---- Singular Station: gravity coils + singular battery + singular cables + armor station
        //      + matrix, carried over from the armor station.
        if (ModBlocks.singularStation != null && ModBlocks.gravityCoil != null && ModBlocks.armorStation != null)
        {
            // A temporary tile entity is built only to read its maximum energy. The recipe then
            // gets the same capacity the station tile itself reports, with no second copy of that
            // number.
            int stationMax = new TileEntitySingularStationSC().getMaxEnergyStored();
            // carryFrom names the armor station item, the A ingredient, as the one whose charge
            // the recipe takes over.
            GameRegistry.addRecipe(new ChargeCarryRecipeSC(new ItemStack(ModBlocks.singularStation), stationMax,
                    "GXG", "CAC", " M ", 'G', new ItemStack(ModBlocks.gravityCoil), 'X', new ItemStack(ModItems.battery, 1, 5),
                    'C', cab(CableType.SINGULAR), 'A', new ItemStack(ModBlocks.armorStation), 'M', matrix.func_77946_l())
                    .carryFrom(Item.func_150898_a(ModBlocks.armorStation)));
        }

    }

    /**
     * Needs ModItems.siliconMaterial to be non-null. Every caller has checked it before, and the
     * count is set on the stack that stackOf returns.
     */
    private static ItemStack si(SiliconMaterial m, int count) { ItemStack s = ModItems.siliconMaterial.stackOf(m); s.field_77994_a = count; return s; }
    /**
     * Always a single generator, built by ModBlocks.generatorStack.
     */
    private static ItemStack gen(GeneratorType t) { return ModBlocks.generatorStack(t, 1); }
    /**
     * The cable damage value is the CableType ordinal, so reordering that enum changes which cable
     * every recipe here refers to.
     */
    private static ItemStack cab(CableType t) { return new ItemStack(ModBlocks.cableSC, 1, t.ordinal()); }
    /**
     * Has no null check of its own. Most uses are guarded elsewhere by a non-null check on
     * ModItems.component for the same name.
     */
    private static ItemStack comp(String name) { return new ItemStack(ModItems.component(name)); }

    // ================================================================== data port

    /** Data Port recipe. */
    private static void dataPort()
    {
        // Variant 1 of the data port. A null, like the other missing parts checked below, skips
        // the only recipe of this stage.
        ItemStack port1 = com.sc.init.IdeaBlocksSC.dataPort(1);
        if (port1 == null || ModBlocks.leadBlock == null
                || ModItems.siliconMaterial == null || ModItems.component("tiPlate") == null) return;
        // A two-row shaped recipe: redstone-style items on the top row, and the controller, lead
        // block and titanium plate on the bottom row.
        OreRecipes.shaped(port1, "RKR", "CLP", 'R', Items.field_151137_ax, 'K', Items.field_151132_bS,
                'C', si(SiliconMaterial.CONTROLLER, 1), 'L', new ItemStack(ModBlocks.leadBlock), 'P', comp("tiPlate"));
    }

    // ================================================================== energy banks

    /** Energy bank recipes: casings, the SV-based variants and one variant per cable tier. */
    private static void energyBanks()
    {
        // Variant 0, the casing, is the common ingredient of every later energy bank recipe.
        // Without it the stage does nothing.
        ItemStack casing = com.sc.init.IdeaBlocksSC.energyBank(0, 1);
        // ModBlocks.energyStorageSC must exist because the SV storage stack below is built from
        // it.
        if (casing == null || ModItems.siliconMaterial == null || ModBlocks.energyStorageSC == null) return;
        // SV storage is used here as an ingredient without checking Tier.SV.isContentReady(),
        // unlike in cheaper.
        ItemStack sv = new ItemStack(ModBlocks.energyStorageSC, 1, Tier.SV.ordinal());
        // One matrix template, copied through func_77946_l at each use.
        ItemStack matrix = si(SiliconMaterial.SINGULAR_MATRIX, 1);

        // — Casing: W-Ti plates + hafnium + Ti casing → 4 casings.
        if (ModItems.component("wTiPlate") != null && ModItems.component("tiCasing") != null)
            OreRecipes.shaped(com.sc.init.IdeaBlocksSC.energyBank(0, 4), "WHW", "HTH", "WHW",
                    'W', comp("wTiPlate"), 'H', ModItems.ingot.stackOf(Material.HAFNIUM), 'T', comp("tiCasing"));

        // — Lead glass around a casing → 4 of variant 1.
        if ( ModBlocks.leadGlass != null)
            OreRecipes.shaped(com.sc.init.IdeaBlocksSC.energyBank(1, 4), " G ", "GCG", " G ",
                    'G', new ItemStack(ModBlocks.leadGlass), 'C', casing.func_77946_l());

        // — Variant 2: exo processors + matrix + casing + SV storage.
        GameRegistry.addRecipe(new ModRecipesCrafting.EmptyStorageRecipe(com.sc.init.IdeaBlocksSC.energyBank(2, 1), "EME", " C ", " S ",
                'E', si(SiliconMaterial.EXO_PROCESSOR, 1), 'M', matrix.func_77946_l(), 'C', casing.func_77946_l(), 'S', sv.func_77946_l()));

        // — Variant 3: SV storages + casing + processors.
        ItemStack small = com.sc.init.IdeaBlocksSC.energyBank(3, 1);
        // Both this recipe and variant 2 are EmptyStorageRecipe instances, which the class notes
        // list as the energy bank recipes.
        GameRegistry.addRecipe(
                new ModRecipesCrafting.EmptyStorageRecipe(small, "SCS", "P P", 'S', sv.func_77946_l(), 'C', casing.func_77946_l(), 'P', si(SiliconMaterial.PROCESSOR, 1)));

        // — Variant 4: four of variant 3 around a matrix.
        OreRecipes.shaped(com.sc.init.IdeaBlocksSC.energyBank(4, 1), " X ", "XMX", " X ", 'X', small.func_77946_l(), 'M', matrix.func_77946_l());

        // — One variant per tier that has a cable: casing + cable + controller.
        for (Tier t : Tier.values())
        {
            // Tiers with no cable type get no recipe, which leaves their variant number unused.
            ItemStack cable = bankCable(t);
            // The variant number is 5 plus the tier ordinal. For example, a tier with ordinal 2
            // maps to energy bank variant 7.
            if (cable != null) OreRecipes.shapeless(com.sc.init.IdeaBlocksSC.energyBank(5 + t.ordinal(), 1), casing.func_77946_l(), cable, si(SiliconMaterial.CONTROLLER, 1));
        }
    }

    /**
     * Returns one cable stack for tier t, or null when no CableType has that tier.
     */
    private static ItemStack bankCable(Tier t)
    {
        // prefer the insulated variant; fall back to the first cable of the tier.
        CableType any = null;
        // Walks CableType in declaration order. The first insulated cable of the tier wins at
        // once; otherwise the first non-insulated match is kept.
        for (CableType c : CableType.values())
        {
            if (c.tier != t) continue;
            if (c.insulated) return cab(c);
            // Only the first matching cable is stored, and later matches of the same tier never
            // replace it.
            any = (any == null) ? c : any;
        }
        // Example: if a tier has one bare cable followed by an insulated one, the loop returns the
        // insulated one. If it has only bare cables, the first of them is returned here.
        return (any == null) ? null : cab(any);
    }
}
