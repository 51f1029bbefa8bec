/*
 * Builds and caches the settlement trade table, a flat list of TradeOfferSC values that each tie
 * an NPC kind and a key to inputs, an output, a level and a trade limit. Callers go through all(),
 * offers() or byKey(). all() returns the cached list or calls build(), which adds offers inline
 * and through buildF3, buildF5, buildF6 and buildIdeas, then throws the whole table away if any
 * offer names a missing item. The cache is set only after Forge loading reaches AVAILABLE, so
 * earlier calls rebuild each time and may get an empty list. salvagerSale and boughtAndSold query
 * the finished table, while forbiddenOut tests a single stack.
 */
package com.sc.settle.trade;

import com.sc.emp.EmpModule;
import com.sc.emp.ItemEmpGunSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.init.IdeaBlocksSC;
import com.sc.init.IdeaItemsSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.item.ItemBladeSC;
import com.sc.item.ItemWeaponSC;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.MobItemsSC;
import com.sc.mob.TrophyRestoreSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.trade.TradeOfferSC.Ingredient;
import com.sc.util.ArmorSuit;
import com.sc.util.ChipType;
import com.sc.util.Material;
import com.sc.util.SiliconMaterial;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.LoaderState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

/** The settlement trade table: every offer, looked up by NPC kind or by key. */
public final class TradeTableSC {

    // --- offer keys ---
    public static final String TECH_WAFERS = "techWafers";
    /**
     * Keys are compared with equals in byKey and the first match wins, so every key must stay
     * distinct across the whole table, including the generated qm keys of buildF6 and MATERIALS.
     */
    public static final String TECH_TRANSISTORS = "techTransistors";
    public static final String TECH_MEMORY = "techMemoryChips";
    public static final String TECH_GAAS = "techGaAs";
    public static final String TECH_CONTROLLERS = "techControllers";
    public static final String MET_GERMANIUM = "metGermanium";
    public static final String MET_NIOBIUM_BUY = "metNiobiumBuy";
    public static final String MET_TANTALUM = "metTantalum";
    public static final String MET_HAFNIUM = "metHafnium";
    public static final String GAS_PTFE = "gasPtfe";
    public static final String GAS_HELIUM = "gasHelium";
    public static final String GAS_DEUTERIUM = "gasDeuterium";
    public static final String CART_LENSES = "cartLenses";
    public static final String CART_CAPSULE = "cartCapsule";
    public static final String CART_MAP = "cartMap";
    public static final String ELDER_PENANCE = "elderPenance";
    public static final String ELDER_CARGO = "elderCargo";
    public static final String ELDER_CRUMB = "elderCrumb";
    public static final String PE_PARTS = "peParts";
    public static final String PE_CELL = "peCellHV";
    public static final String PE_HE_LOOP = "peHeLoop";
    public static final String PE_CHARGE_NANO = "peChargeNano";
    public static final String PE_CHARGE_QUANTUM = "peChargeQuantum";
    public static final String PE_CHARGE_EXO = "peChargeExo";
    public static final String ARM_DEFENSE = "armDefenseChip";
    public static final String ARM_CAPACITY = "armModCapacity";
    public static final String ARM_COOLING = "armModCooling";
    public static final String ARM_FOCUS = "armModFocus";

    /**
     * The three per-suit arrays in buildF3 pass their index 0..2 as the tier, so the order nano,
     * quantum, exo within each group must be kept.
     */
    public static final String ARM_RESTORE_NANO = "armRestoreNano";
    public static final String ARM_RESTORE_QUANTUM = "armRestoreQuantum";
    public static final String ARM_RESTORE_EXO = "armRestoreExo";
    public static final String ARM_RESTORE_ARMS_NANO = "armRestoreArmsNano";
    public static final String ARM_RESTORE_ARMS_QUANTUM = "armRestoreArmsQuantum";
    public static final String ARM_RESTORE_ARMS_EXO = "armRestoreArmsExo";
    public static final String ARM_RESTORE_PE1 = "armRestorePe1";
    public static final String SAL_FIRMWARE = "salFirmware";
    public static final String SAL_NANO_SCRAP = "salNanoScrap";
    public static final String SAL_QUANTUM_SCRAP = "salQuantumScrap";
    public static final String SAL_EXO_SCRAP = "salExoScrap";
    public static final String SAL_NANITE = "salNaniteDust";
    public static final String SAL_TROPHY = "salNanoTrophy";
    public static final String GAS_BOILED_LOOP = "gasBoiledLoop";

    public static final String TECH_NATURAL_WAFERS = "techNaturalWafer";
    public static final String SAL_SINGULAR_SCRAP = "salSingularScrap";
    public static final String SAL_INDUCTION = "salInductionThread";
    public static final String SAL_PLASMA = "salPlasmaCondensate";

    public static final String CART_FINDER = "cartRuinFinder";
    public static final String CART_ARENA_COORDINATOR = "cartArenaCoordinator";
    public static final String ELDER_LITHO_MODULE = "elderLithoModule";
    public static final String ELDER_TUNER_SCHEME = "elderTunerScheme";
    public static final String ARM_MOD_WIDE = "armModWide";

    /** Quartermaster staples. */
    public static final String QM_BREAD = "qmBread";
    public static final String QM_LOGS = "qmLogs";
    public static final String QM_COAL = "qmCoal";
    public static final String QM_IRON = "qmIron";

    public static final String ELDER_ALARM = "elderAlarm";
    public static final String ELDER_HEAVY_NIGHT = "elderHeavyNight";
    public static final String CART_WANTED = "cartWanted";

    // field restore paid with wanted tokens
    public static final String ARM_RESTORE_TOKENS_NANO = "armRestoreTokensNano";
    /**
     * Used by restoreTokens in buildIdeas, in the same group and tier layout as the chip-paid
     * restore keys above.
     */
    public static final String ARM_RESTORE_TOKENS_QUANTUM = "armRestoreTokensQuantum";
    public static final String ARM_RESTORE_TOKENS_EXO = "armRestoreTokensExo";
    public static final String ARM_RESTORE_TOKENS_ARMS_NANO = "armRestoreTokensArmsNano";
    public static final String ARM_RESTORE_TOKENS_ARMS_QUANTUM = "armRestoreTokensArmsQuantum";
    public static final String ARM_RESTORE_TOKENS_ARMS_EXO = "armRestoreTokensArmsExo";
    public static final String ARM_RESTORE_TOKENS_PE1 = "armRestoreTokensPe1";
    public static final String ELDER_RELAY = "elderRelay";

    public static final String QM_TRANSISTORS = "qmTransistors";

    public static final String QM_CONTROLLERS = "qmControllers";
    public static final String QM_MEMORY = "qmMemoryChips";

    /**
     * Ore-dictionary materials the Quartermaster sells when some mod registers them —
     * {@code offer key, ore name, count per offer, chip price}.
     */
    private static final Object[][] MATERIALS = {
            {"qmIngotCopper", "ingotCopper", 16, 1},
            {"qmIngotTin", "ingotTin", 16, 1},
            {"qmIngotLead", "ingotLead", 16, 1},
            {"qmIngotSilver", "ingotSilver", 6, 2},
            {"qmIngotBronze", "ingotBronze", 12, 1},
            {"qmIngotNickel", "ingotNickel", 8, 2},
            { "qmIngotInvar", "ingotInvar", 6, 2 }, { "qmIngotElectrum", "ingotElectrum", 4, 2 },
            { "qmIngotSignalum", "ingotSignalum", 2, 2 }, { "qmIngotLumium", "ingotLumium", 2, 2 },
            { "qmIngotEnderium", "ingotEnderium", 1, 2 }, { "qmIngotElectricalSteel", "ingotElectricalSteel", 4, 2 },
            { "qmIngotEnergeticAlloy", "ingotEnergeticAlloy", 2, 2 }, { "qmIngotPhasedGold", "ingotPhasedGold", 1, 2 },
            { "qmIngotMeteoricIron", "ingotMeteoricIron", 4, 2 }, { "qmIngotDesh", "ingotDesh", 2, 2 },
            { "qmIngotCobalt", "ingotCobalt", 4, 2 }, { "qmIngotYellorium", "ingotYellorium", 4, 2 },
            { "qmIngotCyanite", "ingotCyanite", 4, 2 }, { "qmIngotThaumium", "ingotThaumium", 4, 2 },
            { "qmIngotVoid", "ingotVoid", 1, 2 },
            {"qmIngotDraconium", "ingotDraconium", 2, 3},
            { "qmIngotIronwood", "ingotIronwood", 4, 2 }, { "qmIngotSteeleaf", "ingotSteeleaf", 4, 2 },
            { "qmIngotKnightmetal", "ingotKnightmetal", 2, 2 }, { "qmIngotFiery", "ingotFiery", 1, 2 },
            { "qmIngotOsmium", "ingotOsmium", 8, 2 }, { "qmIngotArdite", "ingotArdite", 4, 2 },
            {"qmIngotManyullyn", "ingotManyullyn", 2, 3},
            {"qmIngotManasteel", "ingotManasteel", 4, 2},
            {"qmIngotTerrasteel", "ingotTerrasteel", 1, 3},
            {"qmCrystalCertusQuartz", "crystalCertusQuartz", 8, 1},
            {"qmCrystalFluix", "crystalFluix", 4, 1}, {"qmCircuitBasic", "circuitBasic", 4, 2},
            { "qmCircuitAdvanced", "circuitAdvanced", 2, 3 }, { "qmGemApatite", "gemApatite", 16, 1 },
            {"qmGemAmber", "gemAmber", 4, 1}, {"qmGemRuby", "gemRuby", 2, 1},
            {"qmGemSapphire", "gemSapphire", 2, 1},
    };

    /** trade limit of each {@link #MATERIALS} offer. */
    private static final int MATERIALS_LIMIT = 3;

    public static final int WANTED_HINT_CHIPS = 4;
    public static final int WANTED_HINT_LIMIT = 2;

    /** shared limit counter of the Power Engineer's charge offers. */
    public static final String PE_CHARGE_COUNTER = "peCharge";
    /** chip price of the charge offers, by suit: nano, quantum, exo. */
    public static final int[] CHARGE_CHIPS = { 2, 4, 8 };

    /**
     * Holds only static members, so it is never instantiated.
     */
    private TradeTableSC() {}

    /** every offer of the given NPC kind. */
    public static List<TradeOfferSC> offers(NpcKindSC kind) {
        // Filters the whole table on every call; the result keeps the order in which build added
        // the offers.
        List<TradeOfferSC> out = new ArrayList<TradeOfferSC>();
        for (TradeOfferSC o : all()) if (o.kind == kind) out.add(o);
        return out;
    }

    /**
     * The volatile field is read once into a local, so the null check and the return see the same
     * value. Until the cache is set, every call runs build again.
     */
    public static List<TradeOfferSC> all() {
        List<TradeOfferSC> l = all;
        if (l == null) l = build();
        return l;
    }

    /** an offer by its key, or {@code null}. */
    public static TradeOfferSC byKey(String key) {
        // Linear scan over the table; an unknown key, or an empty table before loading finishes,
        // gives null.
        for (TradeOfferSC o : all()) if (o.key.equals(key)) return o;
        return null;
    }

    /**
     * Null until a complete table is built after loading; volatile so the unsynchronized read in
     * all() sees a list published inside the synchronized build.
     */
    private static volatile List<TradeOfferSC> all;

    /** builds the table; it is cached only once loading is done and every offer is complete. */
    private static synchronized List<TradeOfferSC> build() {
        // Another thread may have cached the table while this one waited for the lock.
        if (all != null) return all;
        // Later steps call siliconMaterial and ingot without a null check, so the build stops here
        // with an empty, uncached list while any of these items is missing.
        if (SettlementItemsSC.creditChip == null || ModItems.siliconMaterial == null
                || ModItems.ingot == null) return Collections.emptyList();
        List<TradeOfferSC> l = new ArrayList<TradeOfferSC>();
        // Level values handed to the offers; full + 3 gives 6, the same literal level used in
        // buildF5.
        final int now = 1, may = 2, full = 3, eld = 4, apex = 5;

        // --- the Technologist ---
        NpcKindSC k = NpcKindSC.TECHNOLOGIST;
        // sale puts the goods in as the only input and the chips as the output: here 16 wafers for
        // 3 chips at level now, at most 8 trades.
        l.add(sale(TECH_WAFERS, k, item(silicon(SiliconMaterial.SI_WAFER), 16), 3, now, 8));
        l.add(sale(TECH_TRANSISTORS, k, item(silicon(SiliconMaterial.TRANSISTOR), 8), 2, now, 8));
        l.add(sale(TECH_NATURAL_WAFERS, k, item(MobItemsSC.loot(ItemCombatLootSC.LootKind.NATURAL_WAFER, 1), 4), 2,
                now, 8));
        l.add(sale(TECH_MEMORY, k, item(silicon(SiliconMaterial.MEMORY_CHIP), 3), 3, full, 6));
        // Two inputs, 6 chips plus one silicon wafer, for one GaAs wafer at level full with a
        // limit of 4.
        l.add(purchase(TECH_GAAS, k, new Ingredient[] { Ingredient.chips(6),
                item(silicon(SiliconMaterial.SI_WAFER), 1) },
                item(silicon(SiliconMaterial.GAAS_WAFER), 1), full, 4));
        l.add(purchase(TECH_CONTROLLERS, k, chipsIn(12), item(silicon(SiliconMaterial.CONTROLLER), 2),
                eld, 2));

        // --- the Metallurgist ---
        k = NpcKindSC.METALLURGIST;
        // An ore-name ingredient passes complete() by having a non-null ore name, whether or not
        // any mod registered ingotGermanium; only the MATERIALS rows are gated on registration.
        l.add(sale(MET_GERMANIUM, k, Ingredient.ore("ingotGermanium", 6), 2, now, 6));
        // ModItems.ingot was checked for null in the early return above.
        l.add(purchase(MET_NIOBIUM_BUY, k, chipsIn(4), item(ModItems.ingot.stackOf(Material.NIOBIUM), 2), full, 6));
        l.add(purchase(MET_TANTALUM, k, chipsIn(6), item(ModItems.ingot.stackOf(Material.TANTALUM), 3), eld, 6));
        l.add(purchase(MET_HAFNIUM, k, chipsIn(10), item(ModItems.ingot.stackOf(Material.HAFNIUM), 2), apex, 4));

        // --- the Gas Tech ---
        k = NpcKindSC.GAS_TECH;
        l.add(sale(GAS_BOILED_LOOP, k, item(MobItemsSC.loot(ItemCombatLootSC.LootKind.BOILED_LOOP, 1), 1), 3, now,
                6));
        l.add(sale(GAS_PTFE, k, item(component("ptfeSheet"), 6), 2, now, 6));
        l.add(purchase(GAS_HELIUM, k, chipsIn(8), item(stack(ModItems.liquidHeCell)), full, 4));
        l.add(purchase(GAS_DEUTERIUM, k, chipsIn(14), item(stack(ModItems.deuteriumCell)), eld, 2));

        // --- the Cartographer ---
        k = NpcKindSC.CARTOGRAPHER;
        l.add(sale(CART_LENSES, k, item(component("lens"), 6), 1, now, 6));
        l.add(purchase(CART_CAPSULE, k, chipsIn(8), item(SettlementItemsSC.capsules(1)), may, 2));
        // The output is null, so this offer passes complete() only because its outKind is nonzero.
        l.add(new TradeOfferSC(CART_MAP, k, chipsIn(3), null, 2, 0, full, 4, false, 1)); // service
        l.add(purchase(CART_FINDER, k, new Ingredient[] { Ingredient.chips(10),
                item(component("focusLens"), 1) }, item(stack(RelicItemsSC.ruinFinder)), eld, 1));

        // --- the Elder ---
        k = NpcKindSC.ELDER;
        // Another offer with a null output; it takes 16 chips and relies on a nonzero outKind to
        // count as complete.
        l.add(new TradeOfferSC(ELDER_PENANCE, k, chipsIn(16), null, 1, 50, 1, 1,
                true, 1)); // service
        // Takes one stolen-cargo loot item and hands out no item.
        l.add(new TradeOfferSC(ELDER_CARGO, k, new Ingredient[] { item(
                MobItemsSC.loot(ItemCombatLootSC.LootKind.STOLEN_CARGO, 1))}, null, 1, 15, 1, 8, false, 1));
        // 64 chips for one singular crumb at level full + 3, that is 6.
        l.add(new TradeOfferSC(ELDER_CRUMB, k, chipsIn(64),
                item(stack(ModItems.singularCrumb)), 0, 0, full + 3, 1, true, 7));

        // The helpers append to the same list, so their order sets the order that offers() returns
        // and which duplicate key byKey would find first.
        buildF3(l, now, full, eld, apex);
        buildF5(l, full, apex);
        buildF6(l, now, may);
        buildIdeas(l, full, apex);
        // A single offer whose item is missing, for example a null armorChip or relay, empties the
        // whole table; nothing is cached, so the next all() call tries again.
        for (TradeOfferSC o : l) if (!complete(o)) return Collections.emptyList();
        // Wrapped so callers cannot change the list that is shared once cached.
        l = Collections.unmodifiableList(l);
        // Before AVAILABLE the list is returned but not kept, so MATERIALS offers that depend on
        // later ore registrations can still appear.
        if (Loader.instance().hasReachedState(LoaderState.AVAILABLE)) all = l;
        return l;
    }

    /**
     * Adds the Power Engineer, Armourer and Salvager offers; the level arguments are build's
     * values.
     */
    private static void buildF3(List<TradeOfferSC> l, int now, int full, int eld, int apex) {
        NpcKindSC k;
        // --- the Power Engineer ---
        k = NpcKindSC.POWER_ENGINEER;
        // The inputs are 4 capacitors and 2 resistors, paid with 1 chip at level now, limit 8.
        l.add(new TradeOfferSC(PE_PARTS, k, new Ingredient[] { item(component("capacitor"), 4),
                item(component("resistor"), 2) }, Ingredient.chips(1), 0, 0, now, 8, false, 1));
        l.add(purchase(PE_CELL, k, chipsIn(9), item(component("energyCellHV"), 1), eld, 3));
        // 20 chips and one Nb3Sn coil for one He loop module at level apex, limit 1.
        l.add(new TradeOfferSC(PE_HE_LOOP, k, new Ingredient[] {
                Ingredient.chips(20),
                item(component("nb3SnCoil"), 1) }, item(component("heLoopModule"), 1), 0, 0, apex, 1, true, 7));

        // charging a suit piece, one offer per suit, all counted on one shared limit
        String[] charges = { PE_CHARGE_NANO, PE_CHARGE_QUANTUM, PE_CHARGE_EXO };
        ArmorSuit[] suits = { ArmorSuit.NANO, ArmorSuit.QUANTUM, ArmorSuit.EXO };
        // charges, suits and CHARGE_CHIPS are read at the same index up to charges.length, so all
        // three arrays must keep the same length and order. Index 1, for example, gives a quantum
        // piece plus 4 chips. The extra PE_CHARGE_COUNTER argument is what makes the three offers
        // count on one shared limit.
        for (int i = 0; i < charges.length; i++)
            l.add(new TradeOfferSC(charges[i], k,
                    new Ingredient[] { Ingredient.piece(suits[i]), Ingredient.chips(CHARGE_CHIPS[i]) },
                    null, 3, 0, full, 4, false, 1, PE_CHARGE_COUNTER));

        // --- the Armourer ---
        k = NpcKindSC.ARMOURER;
        // A null armorChip turns into a null-stack output, which makes the offer incomplete and so
        // empties the whole table.
        l.add(new TradeOfferSC(ARM_DEFENSE, k, new Ingredient[] {
                Ingredient.chips(12),
                item(silicon(SiliconMaterial.CONTROLLER), 2) }, item(
                ModItems.armorChip == null ? null : ModItems.armorChip.stackOf(ChipType.DEFENSE, 1), 1), 0, 0, eld, 1, true, 1));
        // module() gives null when empModule is missing, which again fails complete().
        l.add(new TradeOfferSC(ARM_CAPACITY, k, new Ingredient[] { Ingredient.chips(16), item(
                component("tantalumCapacitor"), 4) }, item(module(EmpModule.CAPACITY), 1), 0, 0, eld, 1,
                true, 1));
        l.add(new TradeOfferSC(ARM_COOLING, k, new Ingredient[] { Ingredient.chips(16), item(
                silicon(SiliconMaterial.TRANSISTOR), 2) }, item(module(EmpModule.COOLING), 1), 0, 0, eld, 1,
                true, 1));
        l.add(new TradeOfferSC(ARM_FOCUS, k, new Ingredient[] { Ingredient.chips(24), item(
                component("focusLens"), 2) }, item(module(EmpModule.FOCUS), 1), 0, 0, apex, 1,
                true, 7));
        // field restore: group 0 pieces, group 1 arms, group 2 PE-1; tier is the suit ordinal
        String[] pieces = { ARM_RESTORE_NANO, ARM_RESTORE_QUANTUM, ARM_RESTORE_EXO };
        String[] arms = { ARM_RESTORE_ARMS_NANO, ARM_RESTORE_ARMS_QUANTUM, ARM_RESTORE_ARMS_EXO };
        // Group 0 with tiers 0, 1 and 2, paired with the nano, quantum and exo keys.
        for (int t = 0; t < 3; t++) l.add(restore(pieces[t], 0, t));
        for (int t = 0; t < 3; t++) l.add(restore(arms[t], 1, t));
        // The PE-1 restore is group 2, with the exo suit's ordinal as its tier.
        l.add(restore(ARM_RESTORE_PE1, 2, ArmorSuit.EXO.ordinal()));

        // --- the Salvager: buys combat loot for chips ---
        k = NpcKindSC.SALVAGER;
        // Each Salvager row takes a count of one loot kind and pays chips: 3 shell firmware for 1
        // chip, with the largest limit here at 16.
        l.add(sale(SAL_FIRMWARE, k, item(MobItemsSC.loot(ItemCombatLootSC.LootKind.SHELL_FIRMWARE, 1), 3), 1, now,
                16));
        l.add(sale(SAL_NANO_SCRAP, k, item(MobItemsSC.loot(ItemCombatLootSC.LootKind.NANO_SCRAP, 1), 8), 2, now,
                8));
        l.add(sale(SAL_QUANTUM_SCRAP, k, item(MobItemsSC.loot(ItemCombatLootSC.LootKind.QUANTUM_SCRAP, 1), 6), 3,
                now, 8));
        l.add(sale(SAL_EXO_SCRAP, k, item(MobItemsSC.loot(ItemCombatLootSC.LootKind.EXO_SCRAP, 1), 4), 5, now, 8));
        l.add(sale(SAL_SINGULAR_SCRAP, k, item(MobItemsSC.loot(ItemCombatLootSC.LootKind.SINGULAR_SCRAP, 1), 2),
                8, now, 8));
        l.add(sale(SAL_NANITE, k, item(MobItemsSC.loot(ItemCombatLootSC.LootKind.NANITE_DUST, 1), 16), 1, now, 8));
        // Takes the trophies that TrophyRestoreSC.metas gives for group 0 at the nano suit's
        // ordinal, paying 6 chips, limit 4.
        l.add(sale(SAL_TROPHY, k, Ingredient.trophies(TrophyRestoreSC.metas(0, ArmorSuit.NANO.ordinal())), 6,
                now, 4));
        l.add(sale(SAL_INDUCTION, k, item(MobItemsSC.loot(ItemCombatLootSC.LootKind.INDUCTION_THREAD, 1), 4), 2,
                now, 8));
        l.add(sale(SAL_PLASMA, k, item(MobItemsSC.loot(ItemCombatLootSC.LootKind.PLASMA_CONDENSATE, 1), 2),
                3, now, 8));
    }

    // --- F5: finale items and the wide module ---
    private static void buildF5(List<TradeOfferSC> l, int full, int apex) {
        // Level 6 is passed as a literal, the same value as full + 3 in build.
        l.add(purchase(CART_ARENA_COORDINATOR, NpcKindSC.CARTOGRAPHER,
                new Ingredient[] { Ingredient.chips(16), item(stack(ModItems.singularCrumb), 1) },
                item(FinaleItemsSC.arenaCoordinator(1)), 6, 1));
        // 48 chips plus one relic for the litho module at level apex.
        l.add(new TradeOfferSC(ELDER_LITHO_MODULE, NpcKindSC.ELDER,
                new Ingredient[] { item(RelicItemsSC.relic(4, 1), 1), Ingredient.chips(48) },
                item(FinaleItemsSC.lithoModule(1)), 0, 0, apex, 1000000, false, 1));
        l.add(purchase(ELDER_TUNER_SCHEME, NpcKindSC.ELDER,
                new Ingredient[] { item(stack(ModItems.singularCrumb), 3), Ingredient.chips(32) },
                item(FinaleItemsSC.paintScheme(1, 1)), 6, 1));
        // 24 chips and 2 controllers for the wide module at level full, limit 1.
        l.add(purchase(ARM_MOD_WIDE, NpcKindSC.ARMOURER,
                new Ingredient[] { Ingredient.chips(24), item(silicon(SiliconMaterial.CONTROLLER), 2) },
                item(module(EmpModule.WIDE), 1), full, 1));
    }

    // --- F6: the Quartermaster's electronics, staples and ore-dictionary materials ---
    private static void buildF6(List<TradeOfferSC> l, int now, int may) {
        // Three chip-priced electronics purchases come first, then fixed staples, the supplies
        // rows and the registered MATERIALS.
        NpcKindSC k = NpcKindSC.QUARTERMASTER;
        l.add(purchase(QM_TRANSISTORS, k, chipsIn(4),
                item(silicon(SiliconMaterial.TRANSISTOR), 8), may, 4));
        l.add(purchase(QM_CONTROLLERS, k, chipsIn(8),
                item(silicon(SiliconMaterial.CONTROLLER), 1), may, 4));
        l.add(purchase(QM_MEMORY, k, chipsIn(6),
                item(silicon(SiliconMaterial.MEMORY_CHIP), 2), may, 4));
        // The count is set by item(), which resets the copied stack's size to 1 and keeps 16 as
        // the ingredient count.
        l.add(sale(QM_BREAD, k, item(new ItemStack(Items.field_151025_P), 16), 1, now, 4));
        l.add(sale(QM_LOGS, k, Ingredient.ore("logWood", 32), 1, now, 4));
        l.add(sale(QM_COAL, k, item(new ItemStack(Items.field_151044_h, 1, 0), 16), 1, now, 4));
        // Iron goes by ore name, with a lower limit of 3.
        l.add(sale(QM_IRON, k, Ingredient.ore("ingotIron", 8), 2, now, 3));
        // vanilla goods: {key, item, block or ore name, count, chips, limit}
        Object[][] supplies = {
                {"qmBeef", Items.field_151083_be, 8, 1, 4},
                {"qmPotato", Items.field_151168_bH, 16, 1, 4},
                {"qmLeather", Items.field_151116_aA, 8, 1, 4},
                {"qmString", Items.field_151007_F, 16, 1, 4},
                {"qmBook", Items.field_151122_aG, 8, 1, 4},
                {"qmBrick", Items.field_151118_aC, 32, 1, 4},
                {"qmGlass", Blocks.field_150359_w, 32, 1, 4},
                {"qmObsidian", Blocks.field_150343_Z, 8, 1, 4},
                {"qmGunpowder", Items.field_151016_H, 8, 1, 4},
                {"qmSlime", Items.field_151123_aH, 8, 1, 4},
                {"qmRedstone", "dustRedstone", 24, 1, 4},
                {"qmGlowstone", "dustGlowstone", 16, 1, 4},
                {"qmLapis", "gemLapis", 16, 1, 4},
                {"qmQuartz", "gemQuartz", 16, 1, 4},
                {"qmGold", "ingotGold", 4, 2, 3},
                {"qmBlaze", Items.field_151072_bj, 4, 2, 3},
                {"qmPearl", Items.field_151079_bi, 4, 2, 3},
                {"qmEmerald", "gemEmerald", 2, 3, 3}, {"qmDiamond", "gemDiamond", 1, 2, 3},
        };
        for (Object[] s : supplies) {
            // Rows are read by position, so each row must keep the layout key, goods, count,
            // chips, limit.
            int n = (Integer) s[2];
            // A String becomes an ore-name ingredient, a Block is wrapped through the Block
            // constructor, and anything else is cast to Item, so a row holding another type throws
            // ClassCastException. For example, qmGlass holds a Block and gives 32 of it for 1
            // chip, limit 4.
            Ingredient out = (s[1] instanceof String) ? Ingredient.ore((String) s[1], n)
                    : item(s[1] instanceof Block ? new ItemStack((Block) s[1])
                            : new ItemStack((Item) s[1]), n);
            l.add(sale((String) s[0], k, out, ((Integer) s[3]).intValue(), now,
                    ((Integer) s[4]).intValue()));
        }
        // Each row gives the ore name, the count per offer and the chip price; every offer made
        // here has the limit MATERIALS_LIMIT, 3.
        for (Object[] m : MATERIALS) {
            String ore = (String) m[1];
            // only ore names some mod actually registered get an offer
            if (OreDictionary.doesOreNameExist(ore)
                    && !OreDictionary.getOres(ore).isEmpty())
                l.add(sale((String) m[0], k, Ingredient.ore(ore, ((Integer) m[2]).intValue()),
                        ((Integer) m[3]).intValue(), now, MATERIALS_LIMIT));
        }
    }

    // --- services, token restores and the relay ---
    private static void buildIdeas(List<TradeOfferSC> l, int full, int apex) {
        final int may = 2;
        // Service offers with a null output, at the literal levels 3 and 5.
        l.add(new TradeOfferSC(ELDER_ALARM, NpcKindSC.ELDER, chipsIn(8), null, 5, 0, 3, 1000000, false,
                1));
        l.add(new TradeOfferSC(ELDER_HEAVY_NIGHT, NpcKindSC.ELDER, chipsIn(8), null, 5, 0, 5, 1000000,
                false, 1));
        // 4 chips at level may, limit 2, with a null output.
        l.add(new TradeOfferSC(CART_WANTED, NpcKindSC.CARTOGRAPHER, chipsIn(4), null, 6, 0, may, 2, false, 1));
        String[] pieces = { ARM_RESTORE_TOKENS_NANO, ARM_RESTORE_TOKENS_QUANTUM, ARM_RESTORE_TOKENS_EXO };
        String[] arms = { ARM_RESTORE_TOKENS_ARMS_NANO, ARM_RESTORE_TOKENS_ARMS_QUANTUM, ARM_RESTORE_TOKENS_ARMS_EXO };
        // Same group and tier layout as restore() in buildF3, paid with wanted tokens instead of
        // chips.
        for (int t = 0; t < 3; t++) l.add(restoreTokens(pieces[t], 0, t));
        for (int t = 0; t < 3; t++) l.add(restoreTokens(arms[t], 1, t));
        l.add(restoreTokens(ARM_RESTORE_TOKENS_PE1, 2, ArmorSuit.EXO.ordinal()));
        // A null relay block becomes a null-stack output and fails complete().
        l.add(purchase(ELDER_RELAY, NpcKindSC.ELDER, chipsIn(24),
                item(IdeaBlocksSC.relay == null ? null : IdeaBlocksSC.relay(1)), 5, 1));
    }

    /** the Armourer's field-restore offer paid with trophies, three wanted tokens and the restore parts.
     *  Without parts a null ingredient is put in, which makes the offer incomplete. */
    private static TradeOfferSC restoreTokens(String key, int group, int tier) {
        // Uses the token variant of the parts list, not TrophyRestoreSC.parts.
        Ingredient[] parts = TrophyRestoreSC.tokenParts(group, tier);
        if (parts == null) parts = new Ingredient[] { Ingredient.of(null, 1) };
        // The layout is trophies at index 0, three wanted tokens at 1 and the parts from 2 on; two
        // parts give an array of 4.
        Ingredient[] in = new Ingredient[2 + parts.length];
        in[0] = Ingredient.trophies(TrophyRestoreSC.metas(group, tier));
        // A missing token item leaves a null stack, which complete() rejects.
        in[1] = item(IdeaItemsSC.wantedToken == null ? null : IdeaItemsSC.wantedToken(1), 3);
        System.arraycopy(parts, 0, in, 2, parts.length);
        return new TradeOfferSC(key, NpcKindSC.ARMOURER, in, null, 4, 0,
                TrophyRestoreSC.armourerLevel(group, tier), 1000000, false, 1);
    }

    /** the Armourer's field-restore offer paid with trophies, chips and the restore parts.
     *  Without parts a null ingredient is put in, which makes the offer incomplete. */
    private static TradeOfferSC restore(String key, int group, int tier) {
        Ingredient[] parts = TrophyRestoreSC.parts(group, tier);
        if (parts == null) parts = new Ingredient[] { Ingredient.of(null, 1) };
        // Same layout as restoreTokens, with chips at index 1.
        Ingredient[] in = new Ingredient[2 + parts.length];
        in[0] = Ingredient.trophies(TrophyRestoreSC.metas(group, tier));
        // at least one chip
        in[1] = Ingredient.chips(Math.max(1, TrophyRestoreSC.armourerChips(group, tier)));
        System.arraycopy(parts, 0, in, 2, parts.length);
        return new TradeOfferSC(key, NpcKindSC.ARMOURER, in, null, 4, 0,
                TrophyRestoreSC.armourerLevel(group, tier), 1000000, false, 1);
    }

    /** whether every ingredient names a real item or ore (or has choices, for "any" ingredients),
     *  and an item output exists. */
    private static boolean complete(TradeOfferSC o) {
        // Every input must pass: a null entry, a plain entry with neither stack nor ore name, or a
        // stack without an item fails the offer.
        for (Ingredient i : o.in) {
            // An "any" ingredient is judged only on its choices list; an empty list fails.
            if (i != null && i.any()) {
                if (i.choices().isEmpty()) return false;
            } else if (i == null || (i.stack == null && i.ore == null) || (i.stack != null && i.stack.func_77973_b() == null)) return false;
        }
        // An offer with a nonzero outKind needs no output item; otherwise the output stack must
        // exist and carry an item.
        return o.outKind != 0 || (o.out != null && o.out.stack != null && o.out.stack.func_77973_b() != null);
    }

    /** the NPC takes the goods and pays chips. */
    private static TradeOfferSC sale(String key, NpcKindSC kind, Ingredient goods, int chips, int level,
            int limit) {
        // The level and limit are passed through unchanged; the other fixed arguments match those
        // of purchase.
        return new TradeOfferSC(key, kind, new Ingredient[] { goods }, Ingredient.chips(chips), 0, 0,
                level, limit, false, 1);
    }

    /** the NPC takes the inputs and hands out the output. */
    private static TradeOfferSC purchase(String key, NpcKindSC kind, Ingredient[] in, Ingredient out,
            int level, int limit) {
        // The output may be null here, and complete() then fails the offer unless its outKind is
        // nonzero.
        return new TradeOfferSC(key, kind, in, out, 0, 0, level, limit, false, 1);
    }

    /**
     * A single-element input array holding only the chip price.
     */
    private static Ingredient[] chipsIn(int n) {
        return new Ingredient[] { Ingredient.chips(n) };
    }

    /** an ingredient of the stack's item, counted by the stack size. */
    private static Ingredient item(ItemStack s) {
        // A null stack is counted as 1 and ends up as a null-stack ingredient that complete()
        // rejects.
        return item(s, s == null ? 1 : s.field_77994_a);
    }

    /** an ingredient of {@code count} of the stack's item. */
    private static Ingredient item(ItemStack s, int count) {
        // The stack is copied and set to size 1, so the count lives only in the Ingredient and the
        // caller's stack is left alone.
        ItemStack one = s == null ? null : s.func_77946_l();
        if (one != null) one.field_77994_a = 1;
        return Ingredient.of(one, count);
    }

    /**
     * Has no null guard of its own; it relies on build having returned early when siliconMaterial
     * is null.
     */
    private static ItemStack silicon(SiliconMaterial m) {
        return ModItems.siliconMaterial.stackOf(m);
    }

    /**
     * A name that ModItems.component cannot resolve gives null, which flows into an incomplete
     * offer.
     */
    private static ItemStack component(String name) {
        Item i = ModItems.component(name);
        return i == null ? null : new ItemStack(i);
    }

    /** a stack of one of the item, or {@code null} if the item is missing. */
    private static ItemStack stack(Item i) {
        // Unlike item(), this does not check the item's own state; the null is passed on for
        // complete() to reject.
        return i == null ? null : new ItemStack(i);
    }

    private static ItemStack module(EmpModule m) {
        // Null when empModule is missing; complete() then fails the offer.
        return ModItems.empModule == null ? null : ModItems.empModule.stackOf(m);
    }

    /**
     * The Salvager's sell offer whose single ingredient matches the given stack, or {@code null}.
     */
    public static TradeOfferSC salvagerSale(ItemStack s) {
        // A null stack or a stack without an item matches nothing.
        if (s == null || s.func_77973_b() == null) return null;
        for (TradeOfferSC o : offers(NpcKindSC.SALVAGER))
            if (o.sell() && o.in.length == 1 && o.in[0] != null && o.in[0].matches(s)) return o;
        return null;
    }

    /**
     * Display names of goods that one offer takes in and another hands out, unless buying
     * them costs at least twice what selling them brings.
     */
    public static List<String> boughtAndSold() {
        // The outer loop takes each non-service, non-buy offer as b. The inner loop takes each
        // offer o with a real item output. A name is added when one of b's non-chip input choices
        // matches o's output either way round, so the same name can be added more than once.
        List<String> both = new ArrayList<String>();
        for (TradeOfferSC b : all()) {
            if (b.service() || b.buy()) continue;
            for (TradeOfferSC o : all()) {
                // Chip outputs, nonzero outKind and missing outputs are skipped, so only offers
                // that hand out an item are compared.
                if (o.service() || o.outKind != 0 || o.out == null || o.out.isChips()) continue;
                // Pairs where buying is at least twice as dear as selling are not reported.
                if (dearer(o, b)) continue;
                ItemStack os = o.out.display();
                for (Ingredient i : b.in)
                    for (ItemStack bs : i != null && !i.isChips() ? i.choices() : Collections.<ItemStack>emptyList())
                        if (bs != null && os != null && (i.matches(os) || o.out.matches(bs)))
                            both.add(bs.func_82833_r());
            }
        }
        return both;
    }

    /** whether buying through {@code o} costs at least twice per unit what selling through
     *  {@code b} pays; only single-ingredient, chip-priced offers are compared. */
    private static boolean dearer(TradeOfferSC o, TradeOfferSC b) {
        // Cross-multiplied to avoid division. With QM_TRANSISTORS as o (4 chips for 8) and
        // TECH_TRANSISTORS as b (8 transistors for 2 chips), 4 * 8 = 32 and 2 * 2 * 8 = 32, so 32
        // >= 32 holds and the pair counts as dearer. Offers with several inputs or a non-chip
        // price are never dearer.
        return o.in.length == 1 && o.in[0].isChips() && b.sell()
                && b.in.length == 1
                && o.in[0].count * b.in[0].count >= 2 * b.out.count * o.out.count;
    }

    /** whether the stack is gear or a machine that no offer may hand out. */
    public static boolean forbiddenOut(ItemStack s) {
        // A null stack or a stack without an item is never forbidden.
        if (s == null || s.func_77973_b() == null) return false;
        Item i = s.func_77973_b();
        // Armor and the mod's blade, weapon and EMP-gun classes are caught by type, then a few
        // single items by identity. If component("fusionCore") returns null, that comparison
        // cannot match, since i is non-null here.
        if (i instanceof ItemArmor || i instanceof ItemBladeSC
                || i instanceof ItemWeaponSC
                || i instanceof ItemEmpGunSC || i == ModItems.singularClot
                || i == ModItems.bridgeRemote || i == ModItems.coordinator || i == ModItems.bridgeLinkModule
                || i == ModItems.component("fusionCore")) return true;
        // Block-items are also checked through the block they place, against the listed machine
        // blocks.
        Block b = Block.func_149634_a(i);
        return b != null && (b == ModBlocks.bridge || b == ModBlocks.generatorSC || b == ModBlocks.generatorSC2
                || b == ModBlocks.tokamakCoil || b == ModBlocks.gravityCoil || b == ModBlocks.gravStabiliser);
    }
}
