/*
 * Builds a Forge achievement page for the mod and grants its nodes to real server-side players.
 * init creates every node through add/addPlayer, which append to ALL and to two parallel list
 * pairs: item predicates in ITEM_A/ITEM_T and player predicates in PLAYER_A/PLAYER_T. The instance
 * is then registered on both event buses. A staggered per-player tick scan, plus craft, smelt,
 * pickup, dimension and death events, feed stacks or players into those predicates. grant climbs
 * the parent chain first, so earning a deep node also awards every unmet ancestor.
 */
package com.sc.achievement;

import com.sc.block.BlockMachineSC;
import com.sc.dim.SubstrateSC;
import com.sc.energy.GeneratorType;
import com.sc.energy.Tier;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.item.ItemDrillHeadSC;
import com.sc.item.ItemLeadSuitSC;
import com.sc.machine.MachineType;
import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.IArmoredMobSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.DrillType;
import com.sc.util.SawType;
import com.sc.util.SiliconMaterial;
import com.sc.util.SingularLevel;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.Achievement;
import net.minecraftforge.common.AchievementPage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * Silicon Age achievement book. Registers Forge achievements and grants them on the server through a
 * periodic per-player scan (main inventory, armor and player-state nodes), plus crafted/smelted/pickup,
 * dimension-change and death events.
 *
 * Each node has an id (lang keys {@code siliconage.<id>}) and a predicate; {@link #earns} exposes the
 * item predicates directly.
 *
 * Branch "start": start(manual) — pureSi→crystal→wafer→transistor→controller→processor→exoProcessor→singularMatrix.
 * Branch "sustain": spark(generator) — tierMV→HV→EV→IV→QV→XV→SV→bridge.
 * Branch "energy": fusion→tokamak→tokamakXV→singularReactor.
 * Branch "industry": dosimeter→leadSuit; ironHead(independent)→quarryLV→quarry; field, wireless→translator.
 * Branch "suit": nano→fullSet; nano→quantum→armorStation; quantum→exo→singularSuit→singularMax, singularTool.
 * Branch "deep": credit(independent); substrate→fragment→breachKey→warden(special); armoredKill(independent).
 */
public final class AchievementsSC {

    /**
     * Singleton whose instance methods are the event handlers; init registers this object on both
     * buses.
     */
    public static final AchievementsSC INSTANCE = new AchievementsSC();
    private AchievementsSC() {}

    // Item predicate, checked against single stacks.
    @FunctionalInterface private interface Test { boolean has(ItemStack s); }
    /**
     * Predicate over the whole player, for nodes that depend on worn sets or the current dimension
     * rather than one stack.
     */
    @FunctionalInterface private interface PlayerTest { boolean has(EntityPlayer p); }

    /**
     * Every node in registration order; it becomes the page contents, is searched by byId, and
     * limits which parents grant will chain into.
     */
    private static final List<Achievement> ALL = new ArrayList<Achievement>();
    // Inventory-based nodes (id → predicate). Player-state nodes use PLAYER_T by index.
    private static final List<Achievement> ITEM_A = new ArrayList<Achievement>();
    /**
     * Kept index-aligned with ITEM_A, because add always appends to both together, so
     * ITEM_T.get(i) is the test for ITEM_A.get(i).
     */
    private static final List<Test> ITEM_T = new ArrayList<Test>();
    /**
     * Player-state nodes, index-aligned with PLAYER_T; a node appears here or in ITEM_A, never
     * both, since addPlayer passes a null item test.
     */
    private static final List<Achievement> PLAYER_A = new ArrayList<Achievement>();
    private static final List<PlayerTest> PLAYER_T = new ArrayList<PlayerTest>();

    // Nodes also granted by live events.
    public static Achievement substrate, armoredKill, warden;

    /**
     * Set before any node is built, so a second init call returns at once instead of appending
     * duplicate nodes and registering the handlers twice.
     */
    private static boolean done;

    /** Build + register the book. Idempotent. */
    public static void init() {
        if (done) return;
        done = true;

        // ---- Branch: start ----
        Achievement start = add("start", 0, 0, new ItemStack(ModItems.manual), null, false,
                new Test() { public boolean has(ItemStack s) {
                    // The root is met by the manual or by any stack of the silicon material item,
                    // whatever its metadata.
                    return s.func_77973_b() == ModItems.manual || s.func_77973_b() == ModItems.siliconMaterial; } });

        // Material nodes match only the exact metadata equal to the material's ordinal, so each
        // step of the chain needs its own stack.
        Achievement pureSi = material("pureSi", 2, 0, SiliconMaterial.ELECTRONIC_GRADE_SI, start, false);
        Achievement crystal = material("crystal", 4, 0, SiliconMaterial.SI_INGOT, pureSi, false);
        Achievement wafer = material("wafer", 6, 0, SiliconMaterial.SI_WAFER, crystal, false);
        Achievement transistor = material("transistor", 8, 0, SiliconMaterial.TRANSISTOR, wafer, false);
        Achievement controller = material("controller", 10, 0, SiliconMaterial.CONTROLLER, transistor, false);
        Achievement processor = material("processor", 12, 0, SiliconMaterial.PROCESSOR, controller, false);
        Achievement exo = material("exoProcessor", 12, 2, SiliconMaterial.EXO_PROCESSOR, processor, false);
        material("singularMatrix", 12, 4, SiliconMaterial.SINGULAR_MATRIX, exo, true);

        // ---- Branch: sustain ----
        Achievement spark = add("spark", 0, 2,
                ModBlocks.generatorStack(GeneratorType.SOLID_FUEL, 1), start, false,
                new Test() { public boolean has(ItemStack s) {
                    // Any generator type except CREATIVE counts; generatorTypeOf returning null
                    // rejects non-generator stacks.
                    GeneratorType g = ModBlocks.generatorTypeOf(s); return g != null && g != GeneratorType.CREATIVE; } });
        // Tier nodes accept any stack whose tier ordinal is at least the node's. For example, a
        // stack that tierOf maps to EV also passes tierMV and tierHV, so holding one EV machine
        // earns spark, tierMV, tierHV and tierEV in a single check.
        Achievement mv = tier("tierMV", 2, 2, Tier.MV, spark, false);
        Achievement hv = tier("tierHV", 4, 2, Tier.HV, mv, false);
        Achievement ev = tier("tierEV", 6, 2, Tier.EV, hv, false);
        Achievement iv = tier("tierIV", 8, 2, Tier.IV, ev, false);
        Achievement qv = tier("tierQV", 10, 2, Tier.QV, iv, false);
        Achievement xv = tier("tierXV", 10, 4, Tier.XV, qv, false);
        Achievement sv = tier("tierSV", 10, 6, Tier.SV, xv, true);
        // Matched through block(), so a bridge stack of any metadata counts, not only the
        // metadata-0 icon.
        add("bridge", 8, 6, new ItemStack(ModBlocks.bridge, 1, 0), sv, false, block(ModBlocks.bridge));

        // ---- Branch: energy ----
        Achievement fusion = generator("fusion", 6, 4, GeneratorType.FUSION_REACTOR, ev, false);
        Achievement tokamak = generator("tokamak", 4, 4, GeneratorType.TOKAMAK, fusion, false);
        Achievement tokamakXV = generator("tokamakXV", 2, 4, GeneratorType.TOKAMAK_XV, tokamak, false);
        generator("singularReactor", 0, 4, GeneratorType.SINGULAR_REACTOR, tokamakXV, true);

        // ---- Branch: industry ----
        Achievement dosimeter = add("dosimeter", -2, 2,
                new ItemStack(ModItems.dosimeter), spark, false,
                item(ModItems.dosimeter));
        // Met only when all four slots of field_70460_b hold an ItemLeadSuitSC item; one empty
        // slot fails the test.
        addPlayer("leadSuit", -2, 4, new ItemStack(ModItems.leadSuit[1]) /* chest */, dosimeter, false,
                new PlayerTest() { public boolean has(EntityPlayer p) {
                    for (int i = 0; i < 4; i++) { ItemStack w = p.field_71071_by.field_70460_b[i];
                        if (w == null || !(w.func_77973_b() instanceof ItemLeadSuitSC)) return false; }
                    return true; } });

        // The iron head is picked from DRILL_HEADS by the ordinal of Kind.IRON, so that list must
        // follow the enum order.
        Item ironHead = ModItems.DRILL_HEADS.get(ItemDrillHeadSC.Kind.IRON.ordinal());
        Achievement head = add("ironHead", 8, -4, new ItemStack(ironHead), null, false, item(ironHead));
        Achievement quarryLV = add("quarryLV", 10, -4, new ItemStack(ModBlocks.quarrySC, 1, 0), head, false,
                block(ModBlocks.quarrySC));
        // The quarry's item form is computed once here and captured by the test below.
        Item quarryItem = Item.func_150898_a(ModBlocks.quarrySC);
        add("quarry", 10, -2, new ItemStack(ModBlocks.quarrySC, 1, 2), quarryLV, false,
                new Test() { public boolean has(ItemStack s) {
                    // Metadata 2 or higher counts. Because quarryLV matches the quarry item at any
                    // metadata, one metadata-2 quarry grants both quarryLV and quarry.
                    return s.func_77973_b() == quarryItem && s.func_77960_j() >= 2; } });
        // Both field and wireless hang off controller from the start branch rather than from
        // another industry node.
        add("field", 8, -2, new ItemStack(ModBlocks.fieldGeneratorSC), controller, false,
                block(ModBlocks.fieldGeneratorSC));
        Achievement wireless = add("wireless", 6, -2, new ItemStack(ModBlocks.wirelessTx), controller, false,
                block(ModBlocks.wirelessTx));
        add("translator", 4, -2, new ItemStack(ModBlocks.quantumTranslator), wireless, false,
                block(ModBlocks.quantumTranslator));

        // ---- Branch: suit ----
        Achievement nano = suit("nano", -2, 0, ArmorSuit.NANO, start, false);
        // Needs four ItemArmorSC pieces that all report the same suit, of any kind. For example,
        // four QUANTUM pieces pass, but three NANO plus one QUANTUM fail at the first mismatch.
        addPlayer("fullSet", -4, 0, new ItemStack(ModItems.ARMOR.get(ArmorSuit.NANO)[0]) /* helm */, nano, false,
                new PlayerTest() { public boolean has(EntityPlayer p) {
                    ArmorSuit first = null;
                    for (int i = 0; i < 4; i++) { ItemStack w = p.field_71071_by.field_70460_b[i];
                        if (w == null || !(w.func_77973_b() instanceof ItemArmorSC)) return false;
                        ArmorSuit s = ((ItemArmorSC) w.func_77973_b()).getSuit();
                        if (first == null) first = s; else if (first != s) return false; }
                    return true; } });
        // Each suit node is met by any single piece of that suit held or worn; a full set is not
        // required.
        Achievement quantum = suit("quantum", -2, -2, ArmorSuit.QUANTUM, nano, false);
        add("armorStation", -4, -2, new ItemStack(ModBlocks.armorStation), quantum, false,
                block(ModBlocks.armorStation));
        Achievement exoSuit = suit("exo", -2, -4, ArmorSuit.EXO, quantum, false);
        Achievement singular = suit("singularSuit", 0, -4, ArmorSuit.SINGULAR, exoSuit, false);
        // Special node, met by a SINGULAR armor piece whose SingularLevel.levelOf value is 5 or
        // more.
        add("singularMax", 2, -4, new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[0]) /* helm */,
                singular, true,
                new Test() { public boolean has(ItemStack s) {
                    return s.func_77973_b() instanceof ItemArmorSC
                            && ((ItemArmorSC) s.func_77973_b()).getSuit() == ArmorSuit.SINGULAR
                            && SingularLevel.levelOf(s) >= 5; } });

        // These three items are captured by the singularTool test, so any one of blade, drill or
        // saw earns it.
        Item sBlade = ModItems.BLADES.get(BladeType.SINGULAR);
        Item sDrill = ModItems.DRILLS.get(DrillType.SINGULAR);
        Item sSaw = ModItems.SAWS.get(SawType.SINGULAR);
        add("singularTool", 0, -2, new ItemStack(sBlade), singular, false,
                new Test() { public boolean has(ItemStack s) {
                    return s.func_77973_b() == sBlade || s.func_77973_b() == sDrill || s.func_77973_b() == sSaw; } });

        // ---- Branch: deep ----
        add("credit", -6, 6, new ItemStack(SettlementItemsSC.creditChip), null, false,
                item(SettlementItemsSC.creditChip));
        // Stored in a field so onDimension can grant it at once; the tick scan still catches
        // players who are already inside the dimension.
        substrate = addPlayer("substrate", -4, 6, new ItemStack(ModBlocks.bridge, 1, 0), null, false,
                new PlayerTest() { public boolean has(EntityPlayer p) {
                    return p.field_71093_bK == SubstrateSC.dimId(); } });
        // A null test keeps this node out of both predicate lists, so only onDeath can grant it
        // and earns always returns false for it.
        armoredKill = add("armoredKill", -2, 6, new ItemStack(ModItems.empGun), null, false, null);
        Achievement fragment = add("fragment", -4, 8, RelicItemsSC.relic(1, 1), substrate, false,
                relic(1));
        // The relic chain is keyed by relic metadata 1, 3 and 4, each a separate exact match.
        Achievement breachKey = add("breachKey", -2, 8, RelicItemsSC.relic(3, 1), fragment, false,
                relic(3));
        warden = add("warden", 0, 8, RelicItemsSC.relic(4, 1), breachKey, true,
                relic(4));

        // The page lists nodes in ALL order, after every node has been built and registered.
        AchievementPage.registerAchievementPage(new AchievementPage("Silicon Age", ALL.toArray(new Achievement[ALL.size()])));

        // Two buses are needed: LivingDeathEvent is posted on the Forge bus, while the tick and
        // PlayerEvent events are posted on the FML bus.
        MinecraftForge.EVENT_BUS.register(INSTANCE);
        FMLCommonHandler.instance().bus().register(INSTANCE);
    }

    // ----- builders -----
    private static Achievement add(String id, int col, int row, ItemStack icon, Achievement parent,
                                   boolean special, Test t) {
        // The first key is the form byId searches for; the second is used as the description key.
        Achievement a = new Achievement("achievement.siliconage." + id, "siliconage." + id, col, row, icon, parent);
        if (parent == null) a.func_75966_h(); // root achievement
        if (special) a.func_75987_b();
        a.func_75971_g(); // registerStat
        ALL.add(a);
        // Only nodes with a test enter the item lists, which keeps ITEM_A and ITEM_T the same
        // length.
        if (t != null) { ITEM_A.add(a); ITEM_T.add(t); }
        return a;
    }

    private static Achievement addPlayer(String id, int col, int row, ItemStack icon, Achievement parent,
                                         boolean special, PlayerTest t) {
        // Passes a null item test so the node is registered and paged but not scanned per stack.
        Achievement a = add(id, col, row, icon, parent, special, null);
        PLAYER_A.add(a); PLAYER_T.add(t);
        return a;
    }

    private static Achievement material(String id, int col, int row, SiliconMaterial m, Achievement parent,
                                        boolean special) {
        return add(id, col, row, ModItems.siliconMaterial.stackOf(m), parent, special,
                new Test() { public boolean has(ItemStack s) {
                    // The metadata must equal the material's ordinal, which is the same ordinal
                    // the icon is built from through stackOf.
                    return s.func_77973_b() == ModItems.siliconMaterial && s.func_77960_j() == m.ordinal(); } });
    }

    private static Achievement generator(String id, int col, int row, GeneratorType g, Achievement parent,
                                         boolean special) {
        // Matches by generator type identity, so only that exact type counts, unlike the tier
        // nodes' at-least rule.
        return add(id, col, row, ModBlocks.generatorStack(g, 1), parent, special,
                new Test() { public boolean has(ItemStack s) { return ModBlocks.generatorTypeOf(s) == g; } });
    }

    private static Achievement tier(String id, int col, int row, Tier t, Achievement parent, boolean special) {
        // The icon uses the tier ordinal as energy storage metadata, the same encoding that tierOf
        // decodes.
        return add(id, col, row, new ItemStack(ModBlocks.energyStorageSC, 1, t.ordinal()), parent, special,
                new Test() { public boolean has(ItemStack s) {
                    Tier at = tierOf(s); return at != null && at.ordinal() >= t.ordinal(); } });
    }

    private static Achievement suit(String id, int col, int row, ArmorSuit suit, Achievement parent, boolean special) {
        return add(id, col, row, new ItemStack(ModItems.ARMOR.get(suit)[1]) /* chest */, parent, special,
                new Test() { public boolean has(ItemStack s) {
                    return s.func_77973_b() instanceof ItemArmorSC
                            && ((ItemArmorSC) s.func_77973_b()).getSuit() == suit; } });
    }

    private static Test item(final Item it) {
        // A null item never matches, so a node whose item or block is null simply cannot be earned
        // through its test.
        return new Test() { public boolean has(ItemStack s) { return it != null && s.func_77973_b() == it; } };
    }
    /**
     * A null block is passed on as a null item, which yields the never-matching test.
     */
    private static Test block(Block b) { return item(b == null ? null : Item.func_150898_a(b)); }
    private static Test relic(final int meta) {
        return new Test() { public boolean has(ItemStack s) {
            // Also checks that the relic item is non-null, then requires the exact metadata.
            return RelicItemsSC.relic != null && s.func_77973_b() == RelicItemsSC.relic && s.func_77960_j() == meta; } };
    }

    // ----- tier lookup for storage, generator and machine stacks -----
    static Tier tierOf(ItemStack s) {
        // Items with no block form return null here, so plain items never have a tier.
        Block b = Block.func_149634_a(s.func_77973_b());
        if (b == null) return null;
        if (b == ModBlocks.energyStorageSC) {
            int m = s.func_77960_j();
            // Metadata outside the Tier range returns null rather than throwing.
            return (m >= 0 && m < Tier.values().length) ? Tier.values()[m] : null;
        }
        GeneratorType g = ModBlocks.generatorTypeOf(s);
        // Generators report their type's tier, except CREATIVE, which is excluded like in the
        // spark test.
        if (g != null) return g == GeneratorType.CREATIVE ? null : g.tier;
        // Machines share three blocks, so the type is found by scanning MachineType for a matching
        // block and metadata pair.
        if (b == ModBlocks.machineSC || b == ModBlocks.machineSC2 || b == ModBlocks.machineSC3) {
            for (MachineType mt : MachineType.values()) {
                if (BlockMachineSC.blockFor(mt) == b && BlockMachineSC.metaFor(mt) == s.func_77960_j())
                    return mt.tier;
            }
        }
        return null;
    }

    /** Pure predicate view: does {@code s} earn {@code a}? (no world/Forge calls). */
    public static boolean earns(Achievement a, ItemStack s) {
        // Returns false for player-state nodes and test-less nodes, since they are absent from
        // ITEM_A, and for null or item-less stacks.
        int i = ITEM_A.indexOf(a);
        return i >= 0 && s != null && s.func_77973_b() != null && ITEM_T.get(i).has(s);
    }

    /** Lookup by id suffix (e.g. "warden"). */
    public static Achievement byId(String id) {
        for (Achievement a : ALL) if (a.field_75975_e.equals("achievement.siliconage." + id)) return a;
        return null;
    }

    /** All registered nodes. */
    public static List<Achievement> all() { return Collections.unmodifiableList(ALL); }

    /** Null-safe tier lookup (returns null for empty stacks). */
    public static Tier tierOfStack(ItemStack s) { return s == null || s.func_77973_b() == null ? null : tierOf(s); }

    // ----- granting -----

    /** Grant with auto-parent chaining (stock requires the parent be met first). Real server players only. */
    public static void grant(EntityPlayer player, Achievement a) {
        // Non-server players and fake players are ignored, so automation acting as a player never
        // earns nodes.
        if (a == null || !(player instanceof EntityPlayerMP) || player instanceof FakePlayer) return;
        EntityPlayerMP p = (EntityPlayerMP) player;
        // The early return also stops the parent recursion at the first ancestor already earned.
        if (p.func_147099_x().func_77443_a(a)) return;          // already done
        // Ancestors are granted first, root downward. For example, granting tierHV to a new player
        // awards start, spark, tierMV, then tierHV. Parents outside ALL are not chained.
        if (a.field_75992_c != null && ALL.contains(a.field_75992_c)) grant(p, a.field_75992_c);
        p.func_71029_a(a);
    }

    /**
     * Same lookup as grant's early check, used so that predicates are evaluated only for unearned
     * nodes.
     */
    private static boolean has(EntityPlayerMP p, Achievement a) { return p.func_147099_x().func_77443_a(a); }

    private static void check(EntityPlayerMP p, ItemStack s) {
        // Empty slots and item-less stacks are skipped before any predicate sees them, so tests
        // may dereference the item.
        if (s == null || s.func_77973_b() == null) return;
        for (int i = 0; i < ITEM_A.size(); i++) {
            Achievement a = ITEM_A.get(i);
            // Each stack is tested against every unearned item node, so one stack can grant
            // several nodes in one pass.
            if (!has(p, a) && ITEM_T.get(i).has(s)) grant(p, a);
        }
    }

    /**
     * Scan interval in ticks; onTick offsets it per player so that not all players scan on the
     * same tick.
     */
    private static final int SCAN_TICKS = 40; // player state checked every 40 ticks per online player

    /** Full scan: main inventory + armor + player-state nodes (throttled call site). */
    static void scan(EntityPlayerMP p) {
        // Walks field_70462_a then field_70460_b; only these two arrays are scanned.
        for (ItemStack s : p.field_71071_by.field_70462_a) check(p, s);
        for (ItemStack s : p.field_71071_by.field_70460_b) check(p, s);
        // Player-state tests run after the stack checks on every scan.
        for (int i = 0; i < PLAYER_A.size(); i++) {
            Achievement a = PLAYER_A.get(i);
            if (!has(p, a) && PLAYER_T.get(i).has(p)) grant(p, a);
        }
    }

    /**
     * Same filter as grant's guard, returning null for client or fake players so handlers can skip
     * them.
     */
    private static EntityPlayerMP real(EntityPlayer p) {
        return (p instanceof EntityPlayerMP && !(p instanceof FakePlayer)) ? (EntityPlayerMP) p : null;
    }

    @SubscribeEvent
    public void onTick(TickEvent.PlayerTickEvent e) {
        // Runs once per tick at END and returns when the world's field_72995_K flag is set.
        if (e.phase != TickEvent.Phase.END || e.player.field_70170_p.field_72995_K) return;
        EntityPlayerMP p = real(e.player);
        // Adding the func_145782_y value staggers players. For example, field_70173_aa 38 plus 2
        // gives 40, which is 0 mod 40, so that player scans now while one with 3 scans a tick
        // later.
        if (p != null && (p.field_70173_aa + p.func_145782_y()) % SCAN_TICKS == 0) scan(p);
    }

    @SubscribeEvent public void onCrafted(PlayerEvent.ItemCraftedEvent e) {
        // Crafted and smelted outputs are checked at once instead of waiting for the next scan.
        EntityPlayerMP p = real(e.player); if (p != null) check(p, e.crafting); }
    @SubscribeEvent public void onSmelted(PlayerEvent.ItemSmeltedEvent e) {
        EntityPlayerMP p = real(e.player); if (p != null) check(p, e.smelting); }
    @SubscribeEvent public void onPickup(PlayerEvent.ItemPickupEvent e) {
        // The picked-up entity can be null, so it is checked before its stack is read.
        EntityPlayerMP p = real(e.player); if (p != null && e.pickedUp != null) check(p, e.pickedUp.func_92059_d()); }

    @SubscribeEvent public void onDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        // Grants on arrival without waiting for a scan; grant filters out non-server and fake
        // players.
        if (e.toDim == SubstrateSC.dimId()) grant(e.player, substrate);
    }

    @SubscribeEvent public void onDeath(LivingDeathEvent e) {
        // Only armored mobs count, and only on worlds whose field_72995_K flag is unset.
        if (e.entityLiving.field_70170_p.field_72995_K || !(e.entityLiving instanceof IArmoredMobSC)) return;
        Entity src = e.source == null ? null : e.source.func_76346_g();
        // The entity behind the damage must be a player; projectiles or mobs credited as the
        // source do not earn the node.
        if (src instanceof EntityPlayer) grant((EntityPlayer) src, armoredKill);
        if (e.entityLiving instanceof EntityBreakdownWardenSC) {
            // Any player within range of the warden also counts.
            for (Object o : e.entityLiving.field_70170_p.field_73010_i) {
                // Every entry of the world's field_73010_i list is cast to EntityPlayer.
                EntityPlayer pl = (EntityPlayer) o;
                // The distance value is compared with WARDEN_RANGE squared (4096), so players
                // within 64 blocks count; the killer always counts.
                if (pl == src || pl.func_70068_e(e.entityLiving) <= WARDEN_RANGE * WARDEN_RANGE) {
                    // Granting warden chains through breachKey, fragment and substrate, so a
                    // nearby player gets the whole deep branch at once.
                    grant(pl, armoredKill); grant(pl, warden);
                }
            }
        }
    }

    /**
     * Radius in blocks for shared warden credit; onDeath squares it before comparing.
     */
    private static final double WARDEN_RANGE = 64.0;
}
