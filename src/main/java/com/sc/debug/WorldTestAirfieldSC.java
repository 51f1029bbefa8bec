/*
 * Runs a one-shot, tick-driven check of the embassy airfield in the Overworld once the embassy
 * tests, and any flying test, are done, printing one PASS, FAIL or SKIP line per point. The server
 * tick handler waits, then begin() snapshots the earlier embassy records and queues named steps
 * with tick offsets. The steps then run in queue order, each after its offset has passed.
 * Generation builds one fresh embassy with a FULL field and keeps its site, plan, record and field
 * in instance fields. Every later step reads those fields and skips when none was made, and
 * finish() puts the airfield mode back and releases the chunk tickets.
 */
package com.sc.debug;

import com.mojang.authlib.GameProfile;
import com.sc.SCMod;
import com.sc.block.BlockAirfieldSC;
import com.sc.block.BlockShowcase2SC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.embassy.CommandEmbassySC;
import com.sc.embassy.EmbassyAirRulesSC;
import com.sc.embassy.EmbassyAirServerSC;
import com.sc.embassy.EmbassyAirServiceSC;
import com.sc.embassy.EmbassyAirSiteSC;
import com.sc.embassy.EmbassyAirfieldSC;
import com.sc.embassy.EmbassyBlocksSC;
import com.sc.embassy.EmbassyLayoutSC;
import com.sc.embassy.EmbassyPiecesSC;
import com.sc.embassy.EmbassyQuartersSC;
import com.sc.embassy.EmbassyRepairSC;
import com.sc.embassy.EmbassySC;
import com.sc.embassy.EmbassySiteSC;
import com.sc.embassy.MapGenEmbassySC;
import com.sc.embassy.StructureEmbassyStartSC;
import com.sc.embassy.api.AirfieldInfoSC;
import com.sc.embassy.api.EmbassyAirApiSC;
import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.RosterSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SquadSC;
import com.sc.settle.ViolationRulesSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.npc.ai.NpcLinkSC;
import com.sc.util.ArmorGasSC;
import com.sc.util.ArmorSuit;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;

/**
 * Checks the embassy airfield in the loaded Overworld, step by step, once the
 * embassy tests are done:
 *   - registration (§2.2): the block and the airfield's seven structure pieces;
 *   - the records made before this test: no "X" in AUTO without the add-on;
 *   - generation (ЛП-1, ЛП-2, ЛП-5): with embassy.airfield set to 1 for the
 *     moment, a fresh site with a FULL field is built from a FakePlayer at the
 *     future runway, loading nothing past the asked chunks (no cascade);
 *   - the built field (package P, ЛП-3..ЛП-5), its posts, approach funnels
 *     and the field Sentries' duty;
 *   - the protection (package R, ЛП-6), the registry (§0.1), the API (§5);
 *   - the services (ЛП-10..ЛП-12, ЛП-16) and the air defence (ЛП-13..ЛП-15);
 *   - the column with two players at once (ЛП-11), the Dispatcher's tab
 *     (ЛП-17) and the /scembassy command (§4.6);
 *   - the repair pass over the field (ЛП-7), and the older records left
 *     untouched (ЛП-19).
 * Restores the mode, releases its chunk tickets and prints PASS / FAIL / SKIP per point.
 */
public final class WorldTestAirfieldSC {

    /** Set once this test is done. */
    static volatile boolean finished;

    /** Ticks after the server start before anything is tried. */
    static final int START = 9000;
    /**
     * Longest wait, in ticks after START, for ready(); past START + WAIT_MAX the test begins
     * anyway and says so.
     */
    private static final int WAIT_MAX = 180000;
    /**
     * How long after the embassy tests are first seen done the flying test's FakePlayer may stay
     * unseen before ready() stops waiting for it.
     */
    private static final int FLY_SEEN = 3600;
    /** Step offsets, in ticks from the start. */
    private static final int T_CHECKS = 2;
    /**
     * Step offsets used together: p1's second column click is queued at T_CLICK + 2 and p2's at 2
     * * T_CLICK + 2, i.e. ticks 12 and 22 after the start.
     */
    private static final int T_CLICK = 10;
    private static final int T_REPAIR = 40;
    /**
     * The final step runs at this offset, and that step calls finish() itself.
     */
    private static final int T_END = 80;
    /**
     * Ticks after the start before the handler gives up on queued steps and finishes with a FAIL
     * naming the first step not yet run.
     */
    private static final int TIMEOUT = 6000;

    /** Rings round the spawn region asked for a site. */
    private static final int RINGS = 14;
    /** Fresh sites collected at most. */
    private static final int SITES = 8;

    /** Test-record marker. */
    static final String TEST_MARK = "SCTestAirfield";

    /**
     * Per approach funnel, whether its land was already on disk before the start was generated;
     * built() does not count vanilla trees in such a funnel.
     */
    private final boolean[] funnelOnDisk = new boolean[2];

    /**
     * Fallback id of the flying test's FakePlayer, used when flyerId() cannot read that test's own
     * FLYER profile.
     */
    private static final UUID FLYER = UUID.fromString("5c0e7a1e-a77a-4000-8000-00000000f0f1");
    /**
     * Profile of the FakePlayer used for generation, the protection events and the API checks that
     * must refuse a FakePlayer.
     */
    private static final GameProfile FAKE = new GameProfile(
        UUID.fromString("5c0e7a1e-a1f1-4000-8000-0000000000a1"), "[SCTestAirfield]");

    /**
     * Counts END-phase server ticks since registration; every other tick value here is measured
     * against it.
     */
    private int ticks;
    /**
     * The tick at which begin() ran; step offsets are compared with ticks - startAt.
     */
    private int startAt;
    /**
     * Index of the next queued step; steps run strictly in list order, so a due step waits behind
     * an earlier one that is not due yet.
     */
    private int next;
    /** The tick the embassy tests were seen done - -1 until then. */
    private int embassyDoneAt = -1;
    /**
     * Stops the tick handler for good once finish() has run; the static finished flag is what
     * other tests read.
     */
    private boolean done;
    private boolean started;
    /**
     * Sticky: once the flyer has been in the world, ready() waits for it to leave rather than for
     * the FLY_SEEN timeout.
     */
    private boolean flyerSeen;

    /**
     * World and generation state set by begin() and generate(); rec and field stay null when no
     * FULL site was found, which none() turns into SKIPs.
     */
    private WorldServer w;
    private long seed;
    private SettlementRegistrySC reg;
    private EmbassySiteSC.Site site;
    private EmbassyLayoutSC.Plan plan;
    private int[] decided;
    private SettlementRegistrySC.Settlement rec;
    private EmbassyAirfieldSC.Field field;
    private FakePlayer fake;

    /** Ids of the embassy records that existed before this test. */
    private final List<Integer> before = new ArrayList<>();
    /** Which of them already carried an "X". */
    private final Set<Integer> beforeHadX = new HashSet<>();
    /**
     * The airfield mode saved while generation has it forced to 1; -1 means no change is pending,
     * so finish() restores nothing.
     */
    private int modeWas = -1;
    /**
     * Each entry is {Integer offset, String name, Runnable}, in the order begin() queued them.
     */
    private final List<Object[]> steps = new ArrayList<>();
    /**
     * Chunk-loading tickets taken by force(); finish() releases every one of them.
     */
    private final List<ForgeChunkManager.Ticket> tickets = new ArrayList<>();
    private final Set<String> notes = new TreeSet<>();

    /**
     * Column state carried across three steps ticks apart: the players, their quote line counts,
     * p1's fill and payment, and whether nothing was filled after the first clicks or after p1's
     * second click.
     */
    private WorldTestArmourerSC.StationPlayer gas1, gas2;
    private int quoted1, quoted2, filled1, paid1;
    private boolean waiting, other;

    /**
     * Drives the whole test from the server tick: it waits for START and for ready(), starts the
     * queue, runs due steps and ends on completion, timeout or an uncaught exception.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only END phases makes ticks one per server tick; after done nothing runs again.
        if (event.phase != TickEvent.Phase.END || done) return;
        ticks++;
        if (ticks < START) return;
        try {
            if (!started) {
                // Waits until ready() holds, or until WAIT_MAX ticks past START have passed,
                // whichever comes first.
                if (!ready() && ticks < START + WAIT_MAX) return;
                started = true;
                startAt = ticks;
                if (!ready()) System.out.println("[SC-WORLDTEST] INFO airfield: the embassy tests never finished - beginning anyway");
                begin();
            }
            // Several steps can run in one tick. The offsets queued are
            // 0,0,2,...,2,12,22,2,2,40,80, so both 0 steps run in begin's own tick, the seven
            // 2-steps at +2, and "tab" and "command" wait for the step at +22 and then run in that
            // same tick.
            while (!done && next < steps.size()
                   && ticks - startAt >= (Integer) steps.get(next)[0]) {
                Object[] s = steps.get(next++);
                // A throwing step prints FAIL with its name and the queue moves on, so one broken
                // check does not stop the later ones.
                try { ((Runnable) s[2]).run(); }
                catch (Throwable t) { print(false, s[1] + " - exception " + t); t.printStackTrace(); }
            }
            // Ends once every step has run, or after TIMEOUT ticks with steps left; finish()
            // ignores repeat calls, so a step that already finished causes no second DONE.
            if (!done && (next >= steps.size() || ticks - startAt > TIMEOUT)) {
                if (next < steps.size()) print(false, "timed out before " + steps.get(next)[1]);
                finish();
            }
        } catch (Throwable t) {
            print(false, "exception " + t);
            t.printStackTrace();
            finish();
        }
    }

    /** The embassy tests done - and the flyer gone. */
    private boolean ready() {
        // The embassy tests must be done first; when the flying test is not registered, nothing
        // else is waited for.
        if (!WorldTestEmbassySC.finished) return false;
        if (!WorldTestEmbassyFlySC.registered) return true;
        // A readable finished flag from the flying test decides alone; only when reflection yields
        // null does the code watch for its FakePlayer.
        Boolean own = flyFinished();
        if (own != null) return own;
        if (embassyDoneAt < 0) embassyDoneAt = ticks;
        WorldServer ow = MinecraftServer.func_71276_C().func_71218_a(0);
        boolean flying = false;
        UUID flyer = flyerId();
        // Scans the Overworld's player list for a FakePlayer carrying the flyer's id; a missing
        // world counts as no flyer.
        for (Object o : ow == null ? Collections.emptyList() : ow.field_73010_i) {
            flying |= o instanceof FakePlayer && flyer.equals(((FakePlayer) o).func_110124_au());
        }
        flyerSeen |= flying;
        // Example: the embassy tests are first seen done at tick 9500 and the flyer never appears,
        // so ready() turns true at tick 13101. If the flyer was seen, it turns true on the first
        // tick it is gone.
        return flyerSeen ? !flying : ticks - embassyDoneAt > FLY_SEEN;
    }

    /** The flying test's finished flag when it is there - null otherwise. */
    private static Boolean flyFinished() {
        try {
            // Reads the flying test's finished field by reflection and gives null, not false, when
            // the field is missing, not static, not a boolean or not readable.
            Field f = WorldTestEmbassyFlySC.class.getDeclaredField("finished");
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != boolean.class) return null;
            f.setAccessible(true);
            return f.getBoolean(null);
        } catch (Throwable e) { return null; }
    }

    private static UUID flyerId() {
        try {
            // Reads the flying test's FLYER profile id by reflection; any failure falls back to
            // this class's own FLYER.
            Field f = WorldTestEmbassyFlySC.class.getDeclaredField("FLYER");
            f.setAccessible(true);
            return ((GameProfile) f.get(null)).getId();
        } catch (Throwable t) { return FLYER; }
    }

    /** The old records, then the generation, then the checks - one order. */
    private void begin() {
        // Dimension 0 is taken as the Overworld; registration is checked even when generation is
        // skipped below.
        w = MinecraftServer.func_71276_C().func_71218_a(0);
        try { registration(); } catch (Throwable t) { print(false, "registration - exception " + t); }
        // With no world, embassy generation off, or a world that does not fit, the whole test ends
        // here with one SKIP line and no steps queued.
        if (w == null || !SettlementSC.embassiesGenerate() || !EmbassySiteSC.worldFits(w)) {
            System.out.println("[SC-WORLDTEST] SKIP airfield: the embassies don't generate here (embassies "
                + SubstrateConfigSC.embassies + ", the Overworld fits "
                + (w != null && EmbassySiteSC.worldFits(w)) + ")");
            finish();
            return;
        }
        seed = w.func_72905_C();
        reg = SettlementRegistrySC.get(w);
        fake = FakePlayerFactory.get(w, FAKE);
        // Snapshots the embassies that exist before generation, and which carry a decision ("X"),
        // so later steps can tell them from the test's own record.
        for (SettlementRegistrySC.Settlement s : reg.embassies()) {
            before.add(s.id);
            if (EmbassyAirfieldSC.decisionOf(s) != null) beforeHadX.add(s.id);
        }
        // Old records run before generation in the same tick, so the new record is not counted
        // among the earlier ones.
        step(0, "old records", new Runnable() { public void run() { oldRecords(); } });
        step(0, "generation", new Runnable() { public void run() { generation(); } });
        step(T_CHECKS, "built", new Runnable() { public void run() { built(); } });
        step(T_CHECKS, "protection", new Runnable() { public void run() { protection(); } });
        step(T_CHECKS, "registry", new Runnable() { public void run() { registry(); } });
        step(T_CHECKS, "API", new Runnable() { public void run() { api(); } });
        step(T_CHECKS, "services", new Runnable() { public void run() { services(); } });
        step(T_CHECKS, "air defence", new Runnable() { public void run() { airDefence(); } });
        // The three column steps share the players built in columnQuote; a later offset gives them
        // a gap of T_CLICK ticks between clicks.
        step(T_CHECKS, "column (first clicks)", new Runnable() { public void run() { columnQuote(); } });
        step(T_CLICK + 2, "column (p1's second click)", new Runnable() { public void run() { columnFirstPays(); } });
        step(2 * T_CLICK + 2, "column (p2's second click)", new Runnable() { public void run() { columnSecondPays(); } });
        // Though queued at offset 2, tab and command only run after the column step at +22,
        // because the queue never skips ahead.
        step(T_CHECKS, "tab", new Runnable() { public void run() { tab(); } });
        step(T_CHECKS, "command", new Runnable() { public void run() { command(); } });
        step(T_REPAIR, "repair", new Runnable() { public void run() { repair(); } });
        step(T_END, "untouched", new Runnable() { public void run() { untouched(); } });
    }

    /**
     * Offsets are relative to startAt and must be read with the list order in mind, not sorted.
     */
    private void step(int at, String name, Runnable r) {
        steps.add(new Object[]{at, name, r});
    }

    /** Restores the mode, releases the chunk tickets and prints DONE. */
    private void finish() {
        // Guarded so timeout, an exception and the last step can all call it while DONE prints
        // once.
        if (done) return;
        done = true;
        // Only a change still outstanding is undone; generation() normally restores the mode
        // itself and resets modeWas to -1.
        if (modeWas >= 0) SubstrateConfigSC.setEmbassyAirfield(modeWas);
        for (ForgeChunkManager.Ticket t : tickets) ForgeChunkManager.releaseTicket(t);
        tickets.clear();
        if (!notes.isEmpty()) System.out.println("[SC-WORLDTEST] INFO airfield: " + notes);
        w = null;
        System.out.println("[SC-WORLDTEST] DONE airfield");
        // Set last, after the tickets are released and DONE is printed, so tests that wait on
        // finished start after this cleanup.
        finished = true;
    }

    // ---------------------------------------------------------------- registration

    /** §2.2: the block and the airfield's seven pieces are registered. */
    private void registration() {
        // Collects every problem into bad, and one PASS or FAIL line reports them all.
        StringBuilder bad = new StringBuilder();
        Object b = Block.field_149771_c.func_82594_a("SiliconAge:embassyAirfieldSC");
        // The name must resolve to the very block object EmbassyBlocksSC.airfield; a null, the
        // Blocks.field_150350_a constant or any other block fails.
        if (b == null || b == Blocks.field_150350_a || b != EmbassyBlocksSC.airfield) {
            bad.append(" block embassyAirfieldSC");
        }
        Set<String> names = new TreeSet<>();
        // Finds MapGenStructureIO's registration maps by reflection, taking every static Map
        // field, since their names are not fixed here.
        for (Field f : MapGenStructureIO.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())
                || !Map.class.isAssignableFrom(f.getType())) continue;
            try {
                f.setAccessible(true);
                for (Map.Entry<Object, Object> e : ((Map<Object, Object>) f.get(null)).entrySet()) {
                    // Both keys and values are searched, so a name is found whichever side of a
                    // map holds the strings.
                    for (Object o : new Object[]{e.getKey(), e.getValue()}) {
                        if (o instanceof String && ((String) o).startsWith("SCOwEmb")) names.add((String) o);
                    }
                }
            } catch (Exception ex) { bad.append(" MapGenStructureIO ").append(f.getName()); }
        }
        int air = 0;
        // The airfield's pieces are taken as the last seven of EmbassyPiecesSC.NAMES; with 20
        // names, indexes 13 to 19 must each be registered as "SCOwEmb" + name.
        for (int i = EmbassyPiecesSC.NAMES.length - 7; i < EmbassyPiecesSC.NAMES.length; i++) {
            if (names.contains("SCOwEmb" + EmbassyPiecesSC.NAMES[i])) air++;
            else bad.append(" piece ").append(EmbassyPiecesSC.NAMES[i]);
        }
        // The showcase meta count only appears in the message; it is not part of the PASS
        // condition.
        print(bad.length() == 0, "registration (§2.2): SiliconAge:embassyAirfieldSC, the airfield's "
            + air + " pieces (7) of " + EmbassyPiecesSC.NAMES.length + " in MapGenStructureIO, the showcase "
            + "metas up to " + (BlockShowcase2SC.NAMES.length - 1) + (bad.length() == 0 ? "" : " - BAD:" + bad));
    }

    /** ЛП-1: in AUTO without the add-on, the records made before this test carry no "X". */
    private void oldRecords() {
        // Mode 0 is what the messages call AUTO; the add-on's presence is read from the mod
        // loader.
        int mode = SubstrateConfigSC.embassyAirfield();
        boolean addon = Loader.isModLoaded("SiliconAgeVehicles");
        int withX = 0, ours = 0;
        StringBuilder which = new StringBuilder();
        for (SettlementRegistrySC.Settlement s : reg.embassies()) {
            // Records marked TEST_MARK came from an earlier run of this test, are counted apart
            // and never count as an "X".
            if (s.extra.func_74767_n(TEST_MARK)) { ours++; continue; }
            if (EmbassyAirfieldSC.decisionOf(s) != null) { withX++; which.append(' ').append(s.id); }
        }
        // Only AUTO without the add-on has a rule to check; any other combination prints an INFO
        // line and no verdict.
        if (mode == 0 && !addon) {
            print(withX == 0, "AUTO without the add-on (ЛП-1): the " + before.size()
                + " embassies made before this test have no \"X\" (no field) - " + withX + " with one" + which
                + " (an earlier run's own test embassies left out: " + ours + ")");
        } else {
            System.out.println("[SC-WORLDTEST] INFO airfield: embassy.airfield " + mode
                + ", the add-on " + (addon ? "loaded" : "absent") + " - " + withX + " of the "
                + before.size() + " earlier embassies have an \"X\"" + which);
        }
    }

    // ---------------------------------------------------------------- generation

    /** ЛП-1, ЛП-2, ЛП-5: a FULL site, built with the mode set to 1 for the moment. */
    private void generation() {
        // Forces mode 1 only for the generation call and puts the old mode back in finally, even
        // if generate() throws.
        modeWas = SubstrateConfigSC.embassyAirfield();
        SubstrateConfigSC.setEmbassyAirfield(1);
        try { generate(); } finally {
            SubstrateConfigSC.setEmbassyAirfield(modeWas);
            // Reads the mode back to confirm the restore really took effect before clearing
            // modeWas.
            boolean back = SubstrateConfigSC.embassyAirfield() == modeWas;
            // Clearing modeWas here tells finish() nothing is left to restore.
            modeWas = -1;
            if (!back) print(false, "the mode embassy.airfield not set back");
        }
    }

    private void generate() {
        // Searches fresh sites outward from the world spawn point for one whose decision is FULL
        // (kind 3), then generates it while watching chunk loads.
        int sx = w.func_72912_H().func_76079_c(), sz = w.func_72912_H().func_76074_e();
        int fresh = 0;
        String kinds = "";
        for (EmbassySiteSC.Site s : freshSites(sx, sz)) {
            fresh++;
            // decideFor is asked with mode 1 in force; the first site whose decision has kind 3 is
            // taken and the search stops.
            int[] d = EmbassyAirfieldSC.decideFor(w, s);
            kinds += (kinds.isEmpty() ? "" : " ")
                + (d == null ? "null" : EmbassyAirfieldSC.KIND_KEYS[Math.max(0, Math.min(3, d[0]))]);
            if (d == null || d[0] != 3) continue;
            site = s;
            decided = d;
            EmbassyAirfieldSC.Field ff = EmbassyAirSiteSC.fullField(s, d[1]);
            // Funnel land presence is sampled before anything is generated, since generation would
            // make every funnel's chunks exist.
            for (int e = 0; e < funnelOnDisk.length; e++)
                funnelOnDisk[e] = EmbassyAirSiteSC.funnelOnDisk(w, ff, e);
            break;
        }
        // No FULL site leaves rec and field null; every later check then SKIPs through none().
        if (site == null) {
            System.out.println("[SC-WORLDTEST] SKIP airfield: no fresh embassy site with a FULL field within "
                + RINGS + " rings of regions round the spawn (" + fresh + " fresh sites: " + kinds + ")");
            return;
        }
        // The layout is planned from the world seed and the site's floor height with the recorded
        // decision, and the plan's field gives the real geometry checked later.
        plan = EmbassyLayoutSC.plan(seed, site, site.floorY, decided);
        EmbassyAirfieldSC.Field f = plan.field;
        // The chunk box spans the footprint, the protected zone and both funnels; its shape is
        // {minX, minZ, maxX, maxZ} in chunks.
        int[] box = chunksOf(f, EmbassyLayoutSC.footprintChunks(plan));
        // The watch counts chunk loads while it is registered, separating those past the box
        // caused by this mod's code from those caused by other code.
        WorldTestEmbassySC.Watch watch = new WorldTestEmbassySC.Watch(w, box);
        int mx = f.x(0, f.axis);
        int mz = f.z(0, f.axis);
        // The FakePlayer stands on the runway's middle, the along-axis coordinate 0 on the centre
        // line, as the message describes.
        fake.func_70012_b(mx + 0.5, site.floorY + 1, mz + 0.5, 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.register(watch);
        StructureEmbassyStartSC first;
        try {
            // Asks first for the chunk holding the runway's middle, so the start is made from
            // there before the rest of the box.
            w.func_72938_d(mx, mz);
            MapGenEmbassySC gen = EmbassySC.mapGen(w);
            first = gen == null ? null : gen.startAt(w, site.chunkX(), site.chunkZ());
            // Touches every chunk of the box plus a one-chunk margin; the margin lets the box
            // itself get populated, and all of it stays inside the watch.
            for (int x = box[0] - 1; x <= box[2] + 1; x++)
                for (int z = box[1] - 1; z <= box[3] + 1; z++)
                    w.func_72964_e(x, z);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(watch);
        }
        // Counted after the watch is off: every chunk in the box, margin excluded, must be
        // populated.
        int unpopulated = 0;
        for (int x = box[0]; x <= box[2]; x++)
            for (int z = box[1]; z <= box[3]; z++)
                unpopulated += w.func_72964_e(x, z).field_76646_k ? 0 : 1;
        // Force-loads the box so the later steps, ticks apart, still find the field's chunks in
        // memory.
        force(box);
        // The new record is looked up by its centre; the mark lets a later run's oldRecords()
        // leave it out.
        rec = reg.atCentre(0, site.x, site.z);
        if (rec != null) {
            rec.extra.func_74757_a(TEST_MARK, true);
            reg.func_76185_a();
        }
        field = EmbassyAirfieldSC.fieldOf(rec);
        int[] got = EmbassyAirfieldSC.decisionOf(rec);
        int[] start = rec == null ? null
            : EmbassyAirfieldSC.decisionOfStart(w, rec.x, rec.z);
        // The start must exist, pass func_75069_d and point at the same settlement id as the
        // record found at the centre.
        boolean made = first != null && first.func_75069_d()
            && rec != null && first.settlementId() == rec.id;
        // The decision must match in three places: in the record, in the start's ground piece, and
        // in the field rebuilt from the record, which must be FULL.
        boolean x = Arrays.equals(got, decided) && field != null
            && field.kind == 3
            && Arrays.equals(start, decided);
        // The chunks asked include the margin: a box from chunk 10 to 14 in X and 20 to 22 in Z
        // gives (14-10+3)*(22-20+3) = 7*5 = 35.
        print(made && x && unpopulated == 0 && watch.ours == 0,
            "generation (ЛП-1, ЛП-2, ЛП-5) at " + site + " (" + fresh + " fresh sites asked: " + kinds + "): a FakePlayer at the "
            + "middle of the future runway " + mx + " " + mz + " - its chunk made first, the start made with it, "
            + "not empty, the record's " + made + " (" + (first == null ? 0 : first.func_75073_b().size()) + " pieces); "
            + "the record's \"X\" and the ground piece's \"Air\" " + Arrays.toString(got)
            + " / " + Arrays.toString(start) + " = the decision " + Arrays.toString(decided)
            + " " + x + "; " + (box[2] - box[0] + 3) * (box[3] - box[1] + 3) + " chunks asked, "
            + watch.loaded.size() + " loaded, " + watch.ours + " past them by this mod's code "
            + "(0 - no cascade), " + watch.foreign + " by another mod's or vanilla's; not populated "
            + unpopulated + " (0)" + (watch.past.length() == 0 ? "" : "; loaded past them:" + watch.past));
    }

    /** The footprint's chunk box widened to the zone and the funnels. */
    private static int[] chunksOf(EmbassyAirfieldSC.Field f, int[] footprint) {
        // Widens a copy of the footprint box, so the caller's array is left as it was.
        int[] b = footprint.clone();
        List<int[]> boxes = new ArrayList<>();
        boxes.add(f.zoneBox());
        for (int[] q : f.funnels) boxes.add(f.world(q));
        for (int[] w : boxes) {
            // Block coordinates become chunk coordinates by >> 4, which rounds toward negative
            // infinity: block -17 falls in chunk -2, block 31 in chunk 1.
            b[0] = Math.min(b[0], w[0] >> 4); b[1] = Math.min(b[1], w[1] >> 4);
            b[2] = Math.max(b[2], w[2] >> 4); b[3] = Math.max(b[3], w[3] >> 4);
        }
        return b;
    }

    /** The sites round the spawn with no embassy made or recorded yet, nearest first. */
    private List<EmbassySiteSC.Site> freshSites(int sx, int sz) {
        // Regions are counted on EmbassySiteSC's grid around the spawn's region; each region
        // yields at most one site.
        int g = EmbassySiteSC.grid();
        int rx0 = EmbassySiteSC.region(sx, g), rz0 = EmbassySiteSC.region(sz, g);
        List<EmbassySiteSC.Site> out = new ArrayList<>();
        MapGenEmbassySC gen = EmbassySC.mapGen(w);
        // The size limit is tested only at the start of a ring, so the last ring is scanned whole:
        // 7 sites after ring 1 could grow to 23 after ring 2.
        for (int r = 0; r <= RINGS && out.size() < SITES; r++) {
            for (int i = -r; i <= r; i++)
                for (int j = -r; j <= r; j++) {
                    // Keeps only cells on the ring's square edge (Chebyshev distance r): one cell
                    // at r = 0, then 8r cells per ring.
                    if (Math.max(Math.abs(i), Math.abs(j)) != r) continue;
                    EmbassySiteSC.Site s = EmbassySiteSC.site(w, rx0 + i, rz0 + j);
                    if (s == null || s.made) continue;
                    // Drops sites already made, already holding a structure start, recorded in the
                    // registry, explored, or with a zone near, so generation creates something
                    // new.
                    if (gen != null && gen.startAt(w, s.chunkX(), s.chunkZ()) != null) continue;
                    if (reg.atCentre(0, s.x, s.z) != null) continue;
                    if (EmbassySiteSC.explored(w, s) || EmbassySiteSC.zoneNear(w, s)) continue;
                    out.add(s);
                }
        }
        // Ring order is only roughly by distance, so the list is sorted by squared distance to the
        // spawn point.
        Collections.sort(out, new Comparator<EmbassySiteSC.Site>() {
            public int compare(EmbassySiteSC.Site a, EmbassySiteSC.Site b) {
                return Double.compare(a.distSq(sx, sz), b.distSq(sx, sz));
            }
        });
        return out;
    }

    /** Force-loads the box's chunks for the later steps. */
    private void force(int[] box) {
        // Takes a new ticket whenever the current one holds its maximum number of chunks, so large
        // boxes are spread over several tickets.
        ForgeChunkManager.Ticket t = null;
        for (int x = box[0]; x <= box[2]; x++) {
            for (int z = box[1]; z <= box[3]; z++) {
                if (t == null || t.getChunkList().size() >= t.getChunkListDepth()) {
                    t = ForgeChunkManager.requestTicket(SCMod.instance, w, ForgeChunkManager.Type.NORMAL);
                    // With no ticket granted the rest of the box is left unforced and the method
                    // returns quietly.
                    if (t == null) return;
                    t.getModData().func_74778_a("Kind", "worldtest");
                    tickets.add(t);
                }
                ForgeChunkManager.forceChunk(t, new ChunkCoordIntPair(x, z));
            }
        }
    }

    /** True with a note when no FULL field exists to check (a SKIP). */
    private boolean none(String what) {
        // Both the record and its field are needed; either missing prints a SKIP naming the check.
        if (rec != null && field != null) return false;
        System.out.println("[SC-WORLDTEST] SKIP airfield: " + what + " - no airfield embassy made");
        return true;
    }

    // ------------------------------------------------------------------ built

    /** Package P: paved cells and metas, the lights, the parts, no wood; the posts, funnels and Sentries. */
    private void built() {
        // Compares the world's blocks with the field's own geometry; f.x(a, q) and f.z(a, q) turn
        // along-axis a and cross-axis q into world X and Z.
        if (none("the built field")) return;
        EmbassyAirfieldSC.Field f = field;
        Block af = EmbassyBlocksSC.airfield, show = SettlementBlocksSC.showcase2;
        int y = f.floorY;
        int runway = 0, runwayBad = 0, paved = 0, pavedBad = 0;
        /* the runway's strip - the runway with its own metas, the shoulders paved */
        for (int a = f.runway[0]; a <= f.runway[2]; a++) {
            for (int q = f.strip[1]; q <= f.strip[3]; q++) {
                // Every cell of the strip is tested: inside f.runway the airfield block needs a
                // runway meta, the shoulders only need the airfield block.
                int x = f.x(a, q), z = f.z(a, q);
                Block b = w.func_147439_a(x, y, z);
                boolean on = b == af;
                if (EmbassyAirfieldSC.in(f.runway, a, q)) {
                    runway++;
                    runwayBad += on && BlockAirfieldSC.runway(w.func_72805_g(x, y, z)) ? 0 : 1;
                } else {
                    paved++;
                    pavedBad += on ? 0 : 1;
                }
            }
        }
        /* pads, taxiway, apron, helipad - the field's block, the monument left out */
        for (int[] r : new int[][]{f.padLow, f.padHigh, f.taxi, f.apron, f.helipad}) {
            // Rectangles are {aMin, qMin, aMax, qMax}; cells under the monument are skipped rather
            // than counted as bad.
            for (int a = r[0]; a <= r[2]; a++)
                for (int q = r[1]; q <= r[3]; q++)
                    if (EmbassyAirfieldSC.in(f.monument, a, q)) continue;
                    else { paved++; pavedBad += w.func_147439_a(f.x(a, q), y, f.z(a, q)) == af ? 0 : 1; }
        }
        /* lights - metas 5..8 at the Field.lights cells */
        int lights = 0, lightsBad = 0;
        // Light metas 5 to 8 are the light kinds; each listed cell must hold the airfield block
        // with exactly that meta.
        for (int meta : new int[]{5, 6, 7, 8}) {
            for (int[] c : f.lights(meta)) {
                lights++;
                int x = f.x(c[0], c[1]), z = f.z(c[0], c[1]);
                lightsBad += w.func_147439_a(x, y, z) == af && w.func_72805_g(x, y, z) == meta ? 0 : 1;
            }
        }
        /* columns, guns, desk, beacon - their showcase metas at their Field cells */
        int fixed = 0, fixedBad = 0;
        StringBuilder bad = new StringBuilder();
        List<int[]> blocks = new ArrayList<>();
        // Each entry becomes {x, y, z, meta}: columns expect showcase meta 11, guns 13, the desk
        // 10, the beacon 12.
        for (int i = 0; i < f.columns.length; i++) blocks.add(with(f.columnBlock(i), 11));
        for (int i = 0; i < f.aaPosts.length; i++) blocks.add(with(f.aaBlock(i), 13));
        blocks.add(with(f.towerDesk(), 10));
        blocks.add(with(f.beaconBlock(), 12));
        for (int[] b : blocks) {
            fixed++;
            if (w.func_147439_a(b[0], b[1], b[2]) != show || w.func_72805_g(b[0], b[1], b[2]) != b[3]) {
                fixedBad++;
                // The list of bad blocks stops growing once it passes 300 characters; the counts
                // stay exact.
                if (bad.length() < 300) bad.append(' ')
                    .append(BlockShowcase2SC.nameOf(b[3])).append('@').append(b[0]).append(',')
                    .append(b[1]).append(',').append(b[2]);
            }
        }
        /* no logs, planks or wooden slabs in the buildings */
        int wood = 0;
        for (int[] r : new int[][]{f.terminal, f.tower, f.hangar, f.monument}) {
            for (int a = r[0]; a <= r[2]; a++)
                for (int q = r[1]; q <= r[3]; q++)
                    for (int dy = 0; dy <= 21; dy++) {
                        // Scans the terminal, tower, hangar and monument cells from the floor up
                        // 21 blocks for the five log, plank and slab constants.
                        Block b = w.func_147439_a(f.x(a, q), y + dy, f.z(a, q));
                        wood += (b == Blocks.field_150364_r || b == Blocks.field_150363_s || b == Blocks.field_150344_f
                            || b == Blocks.field_150376_bx || b == Blocks.field_150373_bw) ? 1 : 0;
                    }
        }
        /* snow - no layer may settle on the runway */
        int snowy = 0, cold = 0;
        // Seven samples along the centre line at a = -90, -60, ..., 90.
        for (int a = -90; a <= 90; a += 30) {
            int x = f.x(a, f.axis), z = f.z(a, f.axis);
            // A sample counts as snowy when the snow layer block could be placed one above the
            // runway; cold only goes into the message.
            snowy += Blocks.field_150431_aC.func_149742_c(w, x, y + 1, z) ? 1 : 0;
            cold += w.func_147478_e(x, y + 1, z, false) ? 1 : 0;
        }
        print(runwayBad == 0 && pavedBad == 0 && lightsBad == 0 && fixedBad == 0
            && wood == 0 && snowy == 0,
            "built field (package P, ЛП-3..ЛП-5): the runway's " + runway + " cells paved with its runway metas - "
            + runwayBad + " not; the shoulders, pads, taxiway, apron and helipad " + paved + " - " + pavedBad
            + " not; the lights at Field.lights " + lights + " - " + lightsBad + " not; the columns, guns, "
            + "desk and beacon " + fixed + " - " + fixedBad + " not" + bad + "; logs / planks in the buildings "
            + wood + " (0); a snow layer could settle on " + snowy + " of 7 runway cells (0; the biome would snow on " + cold + ")");
        /* the posts on the field - two Sentries, then Gas Engineers */
        int posted = 0;
        StringBuilder off = new StringBuilder();
        // Posts 0 and 1 must be Sentry slots, the rest Gas Engineer slots; a slot matches by kind
        // ordinal and its post's X and Z.
        for (int i = 0; f.posts != null && i < f.posts.length; i++) {
            int px = f.x(f.posts[i][0], f.posts[i][1]), pz = f.z(f.posts[i][0], f.posts[i][1]);
            NpcKindSC want = i < 2 ? NpcKindSC.SENTRY : NpcKindSC.GAS_TECH;
            boolean found = false;
            for (SettlementRegistrySC.Slot sl : rec.slots)
                found |= sl.kind == want.ordinal() && sl.postX == px && sl.postZ == pz;
            posted += found ? 1 : 0;
            if (!found) off.append(' ').append(want.key).append('@').append(px).append(',').append(pz);
        }
        print(f.posts != null && posted == f.posts.length,
            "posts on the field (package G, ЛП-18): " + posted + " of " + (f.posts == null ? 0 : f.posts.length)
            + " (two Sentries, the second Gas Engineer) on Field.posts" + off);
        /* the approach funnels - nothing grows over the 1:20 plane, no vanilla trees */
        int over = 0, vanilla = 0, cols = 0;
        int[] vanillaOf = new int[f.funnels.length];
        // funnels[0] lies before thresholdLow and funnels[1] after thresholdHigh, so the distance
        // from the threshold is measured in opposite directions.
        for (int v = 0; v < f.funnels.length; v++) {
            int[] r = f.funnels[v];
            for (int a = r[0]; a <= r[2]; a++) {
                int dist = v == 0 ? f.thresholdLow - a : a - f.thresholdHigh;
                // The plane rises one block per 20: at 100 blocks from the threshold it starts at
                // floor + 6, and on or inside the threshold at floor + 1.
                int y0 = y + Math.max(0, dist) / 20 + 1;
                for (int q = r[1]; q <= r[3]; q++) {
                    int x = f.x(a, q), z = f.z(a, q);
                    cols++;
                    // Each column is read from 8 below the floor to 64 above; only blocks at or
                    // over the plane count as growth.
                    for (int yy = y - 8; yy <= y + 64; yy++) {
                        Block b = w.func_147439_a(x, yy, z);
                        boolean tree = b == Blocks.field_150364_r || b == Blocks.field_150363_s
                            || b == Blocks.field_150362_t || b == Blocks.field_150361_u;
                        vanillaOf[v] += tree ? 1 : 0;
                        // Vanilla trees count only in a funnel whose land was not on disk before
                        // the start; a funnel index with no flag counts too.
                        vanilla += tree && (v >= funnelOnDisk.length || !funnelOnDisk[v]) ? 1 : 0;
                        over += yy >= y0 && (tree || b.isWood(w, x, yy, z) || b.isLeaves(w, x, yy, z)
                            || b == Blocks.field_150395_bd || b == Blocks.field_150420_aW
                            || b == Blocks.field_150419_aX) ? 1 : 0;
                    }
                }
            }
        }
        print(f.funnels.length == 2 && over == 0 && vanilla == 0,
            "approach funnels (ЛП-3, §4.4): " + f.funnels.length + " funnels, " + cols
            + " columns - growth over the 1:20 plane " + over
            + " (0), vanilla logs / leaves in the funnels made with the start " + vanilla
            + " (0: covers() - the start's pieces - bans Decorate's trees in the funnels: 150 without an ILS, "
            + "300 past the threshold with one, 380 along the street at most); by funnel "
            + Arrays.toString(vanillaOf) + ", on disk before the start " + Arrays.toString(funnelOnDisk)
            + " (their land as it was), the ILS bits " + f.ils);
        /* the field's Sentries keep their posts; other guards and older records keep the belt's leash and reach */
        int sentries = 0, onDuty = 0, leashShort = 0, othersChanged = 0, reachShort = 0;
        // The belt's leash is the one every ordinary guard must keep; belt is the census reach
        // floor, radius + 24.
        int beltLeash = ViolationRulesSC.leash(rec.radius);
        int belt = rec.radius + 24;
        int widest = belt;
        double far = 0;
        for (int i = 0; i < rec.slots.size(); i++) {
            SettlementRegistrySC.Slot sl = rec.slots.get(i);
            double d = Math.sqrt(rec.distSq(sl.postX + 0.5, sl.postZ + 0.5));
            int reach = RosterSC.reach(rec, i);
            int leash = NpcLinkSC.leash(rec, i);
            boolean guard = sl.kindOf().guard;
            // A non-guard posted within 2 blocks of the radius or beyond it is an outpost and
            // needs 8 more reach past its post.
            boolean out = !guard && d > rec.radius - 2;
            // Each slot needs reach of at least the belt and at least its leash (guards) or post
            // distance (+8 for outposts). Radius 40: belt 64; a worker at distance 50 needs reach
            // of at least 64 and 58.
            reachShort += reach >= belt && !(reach < (guard ? leash : d + (out ? 8 : 0))) ? 0 : 1;
            widest = Math.max(widest, reach);
            // Only slots NpcLinkSC names as field Sentries may differ from the belt's leash; any
            // other guard with a different leash is counted.
            if (!NpcLinkSC.fieldSentry(rec, i)) {
                othersChanged += guard && leash != beltLeash ? 1 : 0;
            } else {
                sentries++;
                int[] p = EntityWardenSC.dutyPoint(rec, i, 2);
                onDuty += EntityWardenSC.role(rec, i, false) == 2 && EntityWardenSC.role(rec, i, true) == 2
                    && p != null && p[0] == sl.postX && p[2] == sl.postZ ? 1 : 0;
                // A field Sentry's leash must be at least its post distance + 7, i.e. not below
                // post + 8 - 1.
                leashShort += leash < d + 8 - 1 ? 1 : 0;
                far = Math.max(far, d);
            }
        }
        // Earlier records without a field must be unchanged: belt leash and reach, and the
        // Sentries that would hold field posts still patrolling (role 1).
        int oldSentries = 0, oldPatrol = 0, oldChanged = 0;
        for (Integer id : before) {
            SettlementRegistrySC.Settlement s = reg.byId(id);
            if (s == null || EmbassyAirfieldSC.fieldOf(s) != null) continue;
            for (int i = 0; i < s.slots.size(); i++) {
                // Reads as (guard with a leash not the belt's) or (reach not radius + 24), since
                // && binds tighter than ||.
                oldChanged += s.slots.get(i).kindOf().guard
                    && NpcLinkSC.leash(s, i) != ViolationRulesSC.leash(s.radius)
                    || RosterSC.reach(s, i) != s.radius + 24 ? 1 : 0;
                if (s.slots.get(i).kind == NpcKindSC.SENTRY.ordinal()
                    && EmbassyQuartersSC.fieldPost(NpcKindSC.SENTRY, EntityWardenSC.rankIndex(s, i)) >= 0) {
                    oldSentries++;
                    oldPatrol += EntityWardenSC.role(s, i, false) == 1 ? 1 : 0;
                }
            }
        }
        print(sentries == 2 && onDuty == 2 && leashShort == 0 && othersChanged == 0 && reachShort == 0
            && oldPatrol == oldSentries && oldChanged == 0,
            "the field's Sentries' duty (ЛП-18): " + onDuty + " of " + sentries
            + " (2) at their posts day and night (ROLE_POST, the duty point their post), their own leash short of the post + 8 "
            + leashShort + " (0; the farthest post " + Math.round(far) + "), the other guards' leash not the belt's "
            + beltLeash + " - " + othersChanged + " (0); the census's reach short of a slot's post / leash / outpost home "
            + reachShort + " (0; the widest " + widest + ", the belt " + belt
            + "); the earlier records without a field: Sentries #5 / #6 patrolling " + oldPatrol + " of " + oldSentries
            + ", a leash or reach not the belt's " + oldChanged + " (0)");
    }

    /** The block with the meta it should carry; a missing one lies out of the world. */
    private static int[] with(int[] b, int meta) {
        // A missing block gets y = -1, which never holds the showcase block, so it is counted as
        // bad instead of throwing.
        return b == null ? new int[]{0, -1, 0, meta} : new int[]{b[0], b[1], b[2], meta};
    }

    // ------------------------------------------------------------------ protection

    /** Package R: breaking, placing, blasts, spawns and bridge ends refused on the field; the column's click passes. */
    private void protection() {
        // Uses a runway cell 40 along the axis and the apron's centre, and posts real Forge events
        // with the FakePlayer as actor.
        if (none("the protection")) return;
        EmbassyAirfieldSC.Field f = field;
        int y = f.floorY;
        int rx = f.x(40, f.axis);
        int rz = f.z(40, f.axis);
        int[] apron = f.apron;
        int ax = f.x((apron[0] + apron[2]) / 2, (apron[1] + apron[3]) / 2);
        int az = f.z((apron[0] + apron[2]) / 2, (apron[1] + apron[3]) / 2);
        fake.func_70012_b(rx + 0.5, y + 1, rz + 0.5, 0.0F, 0.0F);
        // The zone must protect at floor level yet give null seven blocks below it.
        boolean protect = SettlementSC.airfieldProtecting(w, rx + 0.5, y, rz + 0.5) == rec
            && SettlementSC.airfieldProtecting(w, rx + 0.5, y - 7, rz + 0.5) == null;
        // Forge's post returns true when a listener cancelled the event, so true here means
        // breaking was refused.
        boolean breakOff = MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(
            rx, y, rz, w, w.func_147439_a(rx, y, rz), w.func_72805_g(rx, y, rz), fake));
        boolean placeOff = MinecraftForge.EVENT_BUS.post(new BlockEvent.PlaceEvent(
            BlockSnapshot.getBlockSnapshot(w, ax, y + 1, az), w.func_147439_a(ax, y, az), fake));
        /* a blast next to a stone on the apron leaves it standing */
        Block was = w.func_147439_a(ax, y + 1, az);
        int wasMeta = w.func_72805_g(ax, y + 1, az);
        // Sets a stone above the apron centre, explodes with power 3.0F one block beside it, then
        // checks the stone survived and puts the old block and meta back.
        w.func_147465_d(ax, y + 1, az, Blocks.field_150348_b, 0, 2);
        w.func_72885_a(null, ax + 1.5, y + 1.5, az + 0.5, 3.0F, false, true);
        boolean blast = w.func_147439_a(ax, y + 1, az) == Blocks.field_150348_b;
        w.func_147465_d(ax, y + 1, az, was, wasMeta, 2);
        /* no mobs spawn on the runway (a zombie's check) */
        EntityZombie zombie = new EntityZombie(w);
        // The zombie is only used to build the CheckSpawn event; it is never added to the world.
        zombie.func_70012_b(rx + 0.5, y + 1, rz + 0.5, 0.0F, 0.0F);
        LivingSpawnEvent.CheckSpawn spawn = new LivingSpawnEvent.CheckSpawn(zombie, w,
            rx + 0.5F, y + 1, rz + 0.5F);
        MinecraftForge.EVENT_BUS.post(spawn);
        // A listener must explicitly DENY; a DEFAULT result fails.
        boolean denied = spawn.getResult() == Event.Result.DENY;
        /* no bridge end on the field */
        boolean bridge = SettlementSC.refusesBridgeEnd(w, rx, y + 1, rz);
        /* the column's right click is not refused */
        int[] c = f.columnBlock(0);
        // The first column's right click must come through neither cancelled nor with useBlock
        // denied, so the service stays usable inside the protection.
        PlayerInteractEvent click = new PlayerInteractEvent(fake,
            PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, c[0], c[1], c[2], 1, w);
        MinecraftForge.EVENT_BUS.post(click);
        boolean column = !click.isCanceled() && click.useBlock != Event.Result.DENY;
        print(protect && breakOff && placeOff && blast && denied && bridge && column,
            "protection (package R, ЛП-6): the zone protects from FOUNDATION under the floor " + protect + "; "
            + "breaking the runway refused " + breakOff + ", placing on the apron refused " + placeOff + ", "
            + "a blast leaves the apron's blocks " + blast + ", a zombie's CheckSpawn on the runway DENY "
            + denied + ", a bridge end refused there " + bridge + "; the column's right click passes " + column);
    }

    // ------------------------------------------------------------------ registry

    /** §0.1: reach() covers the whole zone, and the runway is the embassy's. */
    private void registry() {
        // The record's reach box must hold the whole zone box; both are {minX, minZ, maxX, maxZ}.
        if (none("the registry")) return;
        EmbassyAirfieldSC.Field f = field;
        int[] reach = rec.reach(), zone = f.zoneBox();
        boolean covers = reach[0] <= zone[0] && reach[1] <= zone[1]
            && reach[2] >= zone[2] && reach[3] >= zone[3];
        // The runway point is 60 along the axis; the probe 40 past endHigh must belong to no
        // field.
        int rx = f.x(60, f.axis), rz = f.z(60, f.axis);
        /* past the far end of the runway */
        int px = f.x(f.endHigh + 40, f.axis), pz = f.z(f.endHigh + 40, f.axis);
        boolean at = SettlementSC.airfieldAt(w, rx + 0.5, rz + 0.5) == rec
            && SettlementSC.airfieldAt(w, px + 0.5, pz + 0.5) == null
            && SettlementSC.embassyGroundAt(w, rx + 0.5, rz + 0.5) == rec
            && rec.inBelt(rx + 0.5, rz + 0.5);
        // A 9 by 9 box, ten blocks tall, around the runway point must overlap this embassy and no
        // other.
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(rx - 4, f.floorY, rz - 4, rx + 5, f.floorY + 10, rz + 5);
        boolean overlap = reg.overlapping(0, box) == rec;
        print(covers && at && overlap, "registry (§0.1): reach() covers the zone " + Arrays.toString(zone)
            + " " + covers + "; airfieldAt / embassyGroundAt / inBelt on the runway, none past the far end "
            + at + "; a player's field box over the runway overlaps the embassy " + overlap);
    }

    // ------------------------------------------------------------------ API

    /** §5: the descriptors tell the truth about this field. */
    private void api() {
        // Checks the public API against the field's own geometry and the record, and that a
        // FakePlayer gets no service.
        if (none("the API")) return;
        EmbassyAirfieldSC.Field f = field;
        boolean listed = false;
        // The field must be listed with this record's id and kind 3.
        for (AirfieldInfoSC i : EmbassyAirApiSC.airfields(w)) {
            listed |= i.id == rec.id && i.kind == 3;
        }
        AirfieldInfoSC info = EmbassyAirApiSC.airfield(w, rec.id);
        int rx = f.x(60, f.axis), rz = f.z(60, f.axis);
        AirfieldInfoSC at = EmbassyAirApiSC.airfieldAt(w, rx, rz);
        // Among other checks, the dome is found at the centre and not at the runway point, neutral
        // air 200 up over the runway but not 5000 away, and only the paved block counts as runway
        // surface.
        boolean where = info != null && at != null && at.id == rec.id
            && Arrays.equals(info.runwayBox(), f.world(f.runway))
            && EmbassyAirApiSC.domeAt(w, rec.x + 0.5, rec.z + 0.5) == rec.id
            && EmbassyAirApiSC.domeAt(w, rx + 0.5, rz + 0.5) == -1
            && EmbassyAirApiSC.neutralAt(w, rx + 0.5, 200.0, rz + 0.5)
            && !EmbassyAirApiSC.neutralAt(w, rec.x + 5000.5, 90.0, rec.z + 0.5)
            && EmbassyAirApiSC.adZoneAt(w, rec.x + 100.5, rec.z + 0.5) == rec.id
            && EmbassyAirApiSC.revision(w) > 0
            && EmbassyAirApiSC.isRunwaySurface(w.func_147439_a(rx, f.floorY, rz),
                w.func_72805_g(rx, f.floorY, rz))
            && !EmbassyAirApiSC.isRunwaySurface(w.func_147439_a(rx, f.floorY + 1, rz),
                w.func_72805_g(rx, f.floorY + 1, rz));
        String icao = info == null ? "-" : info.icao + " " + info.numberLow + "/" + info.numberHigh;
        /* the ring 200 from the centre: warned on all four sides, out of fire on at least one */
        int ringWarn = 0, ringQuiet = 0;
        StringBuilder ringAt = new StringBuilder();
        // Four probes 200 blocks from the centre on each axis: all four must be in the warning
        // zone, at least one outside the fire zone.
        for (int[] d : new int[][]{{200, 0}, {-200, 0}, {0, 200}, {0, -200}}) {
            double qx = rec.x + d[0] + 0.5, qz = rec.z + d[1] + 0.5;
            int warnId = EmbassyAirApiSC.adWarnZoneAt(w, qx, qz);
            int fireId = EmbassyAirApiSC.adZoneAt(w, qx, qz);
            ringWarn += warnId == rec.id ? 1 : 0;
            ringQuiet += fireId == -1 ? 1 : 0;
            ringAt.append(' ').append(d[0]).append('/').append(d[1])
                .append(":warn ").append(warnId).append(",fire ").append(fireId);
        }
        boolean ring = ringWarn == 4 && ringQuiet >= 1;
        where &= ring;
        icao += "; the ring at 200 (fireHalf " + f.fireHalf() + "):" + ringAt
            + " - warned 4/4, quiet >= 1 " + ring;
        /* a FakePlayer is never served */
        boolean fakeOff = EmbassyAirApiSC.quote(fake, rec.id, "charge", 1L, false) == -5
            && EmbassyAirApiSC.pay(fake, rec.id, "charge", 1L, false) == 5
            && !EmbassyAirApiSC.firstLanding(fake, rec.id)
            && EmbassyAirApiSC.requestPass(fake, rec.id) == 3
            && !EmbassyAirApiSC.admitted(fake, rec.id);
        // The FakePlayer must get quote -5, pay 5, no landing, pass code 3 and no admission.
        print(listed && where && fakeOff,
            "API (§5): airfields() lists it FULL " + listed + "; airfield / airfieldAt / domeAt / neutralAt "
            + "(at 200 over the runway; not far away) / adZoneAt / revision / isRunwaySurface of the runway's "
            + "block (not of the air over it) " + where + " (" + icao + "); a FakePlayer is never served - "
            + "no quote, no pay, no logbook, no pass, no clearance " + fakeOff);
    }

    // ------------------------------------------------------------------ services

    /** ЛП-10..ЛП-12, ЛП-16: the answer codes of quote / pay, and the logbook. */
    private void services() {
        // A fixed station player is reset by dealer() with Trust 0, so each code below comes from
        // a known state.
        if (none("the services")) return;
        WorldTestArmourerSC.StationPlayer p = station("pilot", field.columnBlock(0));
        SettlementRegistrySC.PlayerRec pr = dealer(p, 0);
        int id = rec.id;
        /* «Чужак» and an unknown service */
        int stranger = EmbassyAirApiSC.quote(p, id, "charge", 2000000L, false);
        // An unknown service name must give -6 even while the player is still at the lowest level.
        int unknown = EmbassyAirApiSC.quote(p, id, "nope", 1L, false);
        /* «Знакомый» with no chips */
        pr.reputation = 150;
        // With Trust raised to 150 but no chips, charging must answer -4.
        int poor = EmbassyAirApiSC.quote(p, id, "charge", 2000000L, false);
        /* «Знакомый» with 64 chips - a charge of 2 000 000 EU */
        chips(p, 64);
        // With 64 chips the quote is the chip price; pay must answer 0, take exactly that many
        // chips and count the 2 000 000 EU on the player's local record.
        int price = EmbassyAirApiSC.quote(p, id, "charge", 2000000L, false);
        int paid = EmbassyAirApiSC.pay(p, id, "charge", 2000000L, false);
        int left = held(p);
        SettlementRegistrySC.LocalRec lr = rec.localIfAny(p.func_110124_au());
        int counted = lr == null ? 0 : lr.count("air.charge");
        /* past the service's cap */
        int over = EmbassyAirApiSC.pay(p, id, "charge",
            1 + EmbassyAirRulesSC.PER_SERVICE[2], false);
        /* the free chart */
        int free = EmbassyAirApiSC.quote(p, id, "chart", 1L, true);
        /* «Враг» is refused */
        rec.local(p.func_110124_au()).enemyUntil = w.func_82737_E() + 1000L;
        // A future enemyUntil makes the player «Враг» for this call only; it is reset to 0 right
        // after.
        int enemy = EmbassyAirApiSC.quote(p, id, "chart", 1L, false);
        rec.local(p.func_110124_au()).enemyUntil = 0;
        boolean codes = stranger == -2
            && unknown == -6
            && poor == -4
            && price > 0 && paid == 0 && left == 64 - price
            && counted == 2000000 && over == 3 && free == 0 && enemy == -1;
        /* the logbook - the first landing credited once */
        clear(p);
        // The inventory is cleared and Trust set back to 150 so the logbook's credit can be read
        // exactly.
        pr.reputation = 150;
        int chipsBefore = pr.chips;
        boolean once = EmbassyAirApiSC.firstLanding(p, id);
        int got = held(p);
        int rep = pr.reputation;
        boolean twice = EmbassyAirApiSC.firstLanding(p, id);
        // The first landing must pay 2 chips, add 5 Trust (150 to 155) and mark the landing; a
        // second call must give nothing.
        boolean book = once && !twice && got == 2
            && rep == 155
            && pr.chips == chipsBefore + 2
            && EmbassyAirServiceSC.landed(pr, id);
        clear(p);
        print(codes && book,
            "services (package R, ЛП-10..ЛП-12, ЛП-16): quote / pay - «Чужак» charging " + stranger
            + " (-LEVEL), an unknown service " + unknown + ", no chips " + poor + " (-CHIPS), at «Знакомый» "
            + "2 000 000 EU " + price + " chips, paid " + paid + ", " + left + " of 64 left, "
            + counted + " EU counted today, over the service's cap " + over + " (LIMIT), the free chart "
            + free + ", «Враг» " + enemy + " " + codes + "; the logbook once (" + once + ", again " + twice
            + "): +" + got + " chips, Trust " + rep + " (155), landed " + book + " - said " + p.said);
    }

    // ------------------------------------------------------------------ air defence

    /** ЛП-13..ЛП-15: admission, a squad mate's cover, the 7700 pass, the daily warning. */
    private void airDefence() {
        // Player a (Trust 150) must be admitted and b (Trust 20) not, with b at level 2; a short
        // enemy flag must revoke a's admission.
        if (none("the air defence")) return;
        int id = rec.id;
        int[] c = field.columnBlock(0);
        WorldTestArmourerSC.StationPlayer a = station("ad-admitted", c);
        WorldTestArmourerSC.StationPlayer b = station("ad-stranger", c);
        SettlementRegistrySC.PlayerRec ar = dealer(a, 150);
        SettlementRegistrySC.PlayerRec br = dealer(b, 20);
        boolean admit = EmbassyAirApiSC.admitted(a, id)
            && !EmbassyAirApiSC.admitted(b, id)
            && EmbassyAirApiSC.levelOf(b, id) == 2;
        rec.local(a.func_110124_au()).enemyUntil = w.func_82737_E() + 1000L;
        admit &= !EmbassyAirApiSC.admitted(a, id);
        rec.local(a.func_110124_au()).enemyUntil = 0;
        /* the cover of an admitted squad mate - near, far, out of the squad */
        String escort = "skipped (squads off)";
        boolean cover = true;
        // Squad cover is only checked with squads on; otherwise cover counts as passed.
        if (SubstrateConfigSC.squads) {
            // Both station players are added to the world's player list for the squad checks and
            // removed again in finally.
            List<Object> players = w.field_73010_i;
            players.add(a); players.add(b);
            try {
                SquadSC.join(reg, a.func_110124_au(), a.func_70005_c_(),
                    b.func_110124_au(), b.func_70005_c_(), w.func_82737_E());
                boolean near = EmbassyAirApiSC.escortOf(b, id) == a
                    && EmbassyAirApiSC.holdFire(b, id);
                // Moves b 74 blocks along X, ten past 64, where the squad mate's cover must lapse;
                // b is then put back beside the column.
                b.func_70012_b(b.field_70165_t + 64.0 + 10.0, b.field_70163_u, b.field_70161_v, 0.0F, 0.0F);
                boolean far = EmbassyAirApiSC.escortOf(b, id) == null;
                b.func_70012_b(c[0] + 0.5, c[1], c[2] + 0.5, 0.0F, 0.0F);
                SquadSC.leave(reg, b.func_110124_au(), b.func_70005_c_());
                boolean alone = EmbassyAirApiSC.escortOf(b, id) == null
                    && !EmbassyAirApiSC.holdFire(b, id);
                cover = near && far && alone;
                escort = "near " + near + ", 74 away " + far + ", out of the squad " + alone;
            } finally {
                players.remove(a); players.remove(b);
            }
        }
        /* the 7700 pass - granted, running, used up, granted again the next day */
        long now = w.func_82737_E();
        // Every call in this step runs within one tick, so now stays the world time the codes are
        // compared with.
        long today = SettlementSC.day(w);
        int granted = EmbassyAirApiSC.requestPass(b, id);
        int running = EmbassyAirApiSC.requestPass(b, id);
        // The first pass request answers 0, the second 1 while running, and the pass must last
        // exactly 1200 ticks and hold fire.
        boolean holding = EmbassyAirApiSC.passUntil(b, id) == now + 1200L
            && EmbassyAirApiSC.holdFire(b, id);
        NBTTagCompound x = rec.local(b.func_110124_au()).extra.func_74775_l("X");
        // Setting "u" in b's "X" data to just before now ends the pass, so the next request
        // answers 2 (used up).
        x.func_74772_a("u", now - 1);
        int used = EmbassyAirApiSC.requestPass(b, id);
        // Setting "d" to yesterday makes the day's pass available again (0); "u" is then cleared
        // and admitted player a answers 4.
        x.func_74772_a("d", today - 1);
        int again = EmbassyAirApiSC.requestPass(b, id);
        x.func_74772_a("u", 0);
        int admitted = EmbassyAirApiSC.requestPass(a, id);
        /* an Overworld embassy without a field grants no pass */
        int noField = -1;
        // Takes the first Overworld embassy without a field, which must answer 3; with none,
        // noField stays -1 and is accepted.
        for (SettlementRegistrySC.Settlement s : reg.embassies()) {
            if (EmbassyAirfieldSC.fieldOf(s) == null && s.dim == 0) {
                noField = EmbassyAirApiSC.requestPass(b, s.id);
                break;
            }
        }
        boolean pass = granted == 0
            && running == 1
            && holding && used == 2
            && again == 0
            && admitted == 4
            && (noField == -1 || noField == 3);
        /* the warning on the dome entry: at most once a day, fresh again on the next day */
        long ws = 200L;
        // The warning lasts 200 ticks from now; asking again the same day returns the same end,
        // not a new one.
        long w1 = EmbassyAirApiSC.requestWarn(b, id);
        long w2 = EmbassyAirApiSC.requestWarn(b, id);
        long wu = EmbassyAirApiSC.warnUntil(b, id);
        NBTTagCompound wx = rec.local(b.func_110124_au()).extra.func_74775_l("X");
        // Dating "w" back to yesterday makes the next request issue a fresh warning ending now +
        // 200.
        wx.func_74772_a("w", today - 1);
        long w3 = EmbassyAirApiSC.requestWarn(b, id);
        boolean warned = w1 == now + ws && w2 == w1 && wu == w1
            && w3 == now + ws
            /* the admitted and a FakePlayer get no warning */
            && EmbassyAirApiSC.requestWarn(a, id) == 0
            && EmbassyAirApiSC.requestWarn(fake, id) == 0
            && EmbassyAirApiSC.warnUntil(a, id) == 0
            && wx.func_74763_f("d") == today;
        /* the logbook refuses «Враг» */
        rec.local(b.func_110124_au()).enemyUntil = w.func_82737_E() + 1000L;
        boolean enemyBook = !EmbassyAirApiSC.firstLanding(b, id)
            && !EmbassyAirServiceSC.landed(br, id);
        rec.local(b.func_110124_au()).enemyUntil = 0;
        /* the warning line is translated and carries the callsign and the 10 */
        String warn = EmbassyAirApiSC.adLine(w, id, 0, "SC-77").func_150260_c();
        // The warning line for callsign SC-77 must be translated, carrying the callsign and the
        // number 10.
        boolean lines = warn.contains("SC-77")
            && warn.contains(String.valueOf(10))
            && !warn.contains("sc.airfield");
        print(admit && cover && pass && warned && enemyBook && lines,
            "air defence (ЛП-13..ЛП-15): admitted at «Знакомый», not «Чужак», "
            + "not the «Враг» " + admit + "; the cover of an admitted squad mate: " + escort
            + "; 7700 - granted " + granted + ", running " + running + " (holds fire " + holding
            + "), used " + used + ", next day " + again + ", the admitted " + admitted
            + ", an embassy with no field " + noField
            + "; the warning once a day ("
            + w1 + " / " + w2 + " / next day " + w3 + ", now " + now + ") " + warned
            + "; the logbook refuses the «Враг» " + enemyBook + "; the warning \"" + warn + "\" " + lines);
        // Clears the two players' inventories and sets their Trust back to 0 so their records do
        // not carry into later steps.
        clear(a);
        clear(b);
        br.reputation = 0;
        ar.reputation = 0;
    }

    // ------------------------------------------------------------------ the column

    /** ЛП-11 - two players clicking at once: the first clicks only quote. */
    private void columnQuote() {
        // Both players get Trust 150, an emptied Quantum suit and 64 chips, and crouch, before
        // each clicks the first column once.
        if (none("the column")) return;
        int[] c = field.columnBlock(0);
        gas1 = station("gas-1", c);
        gas2 = station("gas-2", c);
        for (WorldTestArmourerSC.StationPlayer p : new WorldTestArmourerSC.StationPlayer[]{gas1, gas2}) {
            dealer(p, 150);
            suit(p);
            chips(p, 64);
            p.func_70095_a(true);
        }
        /* the first clicks - only quotes now */
        EmbassyAirServiceSC.useColumn(w, c[0], c[1], c[2], gas1);
        // Both first clicks happen in the same tick; only quote lines may result, with no hydrogen
        // and all 64 chips left.
        EmbassyAirServiceSC.useColumn(w, c[0], c[1], c[2], gas2);
        quoted1 = gas1.said.size();
        quoted2 = gas2.said.size();
        waiting = ArmorGasSC.suitAmount(gas1, ArmorGasSC.Gas.HYDROGEN) == 0
            && ArmorGasSC.suitAmount(gas2, ArmorGasSC.Gas.HYDROGEN) == 0
            && held(gas1) == 64 && held(gas2) == 64;
    }

    /** p1's second click, T_CLICK ticks on - it fills his suit for his chips. */
    private void columnFirstPays() {
        // gas1 stays null when columnQuote skipped, and the later column steps then do nothing.
        if (gas1 == null) return;
        int[] c = field.columnBlock(0);
        EmbassyAirServiceSC.useColumn(w, c[0], c[1], c[2], gas1);
        filled1 = ArmorGasSC.suitAmount(gas1, ArmorGasSC.Gas.HYDROGEN);
        // The chips paid are 64 minus what is left; p2, untouched since the first click, must
        // still have nothing filled and all chips.
        paid1 = 64 - held(gas1);
        /* the other's quote is still only a quote (ЛП-11) */
        other = ArmorGasSC.suitAmount(gas2, ArmorGasSC.Gas.HYDROGEN) == 0 && held(gas2) == 64;
    }

    /** p2's second click - his quote then pays too: the fill never waited for a partner. */
    private void columnSecondPays() {
        if (gas1 == null) return;
        int[] c = field.columnBlock(0);
        ArmorGasSC.Gas h2 = ArmorGasSC.Gas.HYDROGEN;
        EmbassyAirServiceSC.useColumn(w, c[0], c[1], c[2], gas2);
        int filled2 = ArmorGasSC.suitAmount(gas2, h2);
        int cap = ArmorGasSC.suitCapacity(gas1, h2);
        SettlementRegistrySC.LocalRec l1 = rec.localIfAny(gas1.func_110124_au());
        // p1's day count for service 4 must be at least what p1's second click filled and within
        // that service's daily cap.
        int counted = l1 == null ? 0 : l1.count("air." + EmbassyAirRulesSC.SERVICE_KEYS[4]);
        /* counted within the day's cap of that service */
        boolean ok = cap > 0 && quoted1 > 0 && quoted2 > 0 && waiting && filled1 > 0 && paid1 > 0
            && other && filled2 > 0 && counted >= filled1
            && counted <= EmbassyAirRulesSC.PER_DAY[4];
        print(ok, "column (package R, ЛП-11): two crouching players at «Знакомый» in Quantum armour ("
            + cap + " mB of hydrogen to fill) at once: the first clicks quote (" + quoted1 + " / "
            + quoted2 + " lines, nothing filled " + waiting + "), p1's second " + T_CLICK
            + " ticks on fills " + filled1 + " mB for " + paid1 + " chips while p2's quote waits "
            + other + ", p2's second fills " + filled2 + "; " + counted + " mB counted today "
            + "(<= 16 000) - said " + gas1.said);
        // Clears both players' inventories and armour and tells the column service to forget them,
        // so a later run starts without a pending quote.
        for (WorldTestArmourerSC.StationPlayer p : new WorldTestArmourerSC.StationPlayer[]{gas1, gas2}) {
            clear(p);
            for (int i = 0; i < 4; i++) p.field_71071_by.field_70460_b[i] = null;
            EmbassyAirServiceSC.forget(p.func_110124_au());
        }
        gas1 = gas2 = null;
    }

    /** A full Quantum suit with every gas emptied. */
    private static void suit(WorldTestArmourerSC.StationPlayer p) {
        // Piece t goes to armour slot 3 - t, so the list's first piece lands in slot 3; a missing
        // suit leaves the slots empty.
        ItemArmorSC[] pieces = ModItems.ARMOR.get(ArmorSuit.QUANTUM);
        for (int t = 0; pieces != null && t < 4; t++) {
            ItemStack s = new ItemStack(pieces[t]);
            for (ArmorGasSC.Gas g : ArmorGasSC.Gas.values()) ArmorGasSC.setAmount(s, g, 0);
            p.field_71071_by.field_70460_b[3 - t] = s;
        }
    }

    // ------------------------------------------------------------------ the tab

    /** ЛП-17: the Dispatcher's AIR_STATE - and only at an airfield embassy. */
    private void tab() {
        // Builds a Dispatcher entity bound to the record's first Dispatcher slot and asks the
        // server for the state it would send.
        if (none("the Dispatcher's tab")) return;
        List<Integer> slots = rec.slotsOf(NpcKindSC.DISPATCHER);
        if (slots.isEmpty()) {
            print(false, "tab (ЛП-17): the record has no Dispatcher's slot");
            return;
        }
        SettlementRegistrySC.Slot sl = rec.slots.get(slots.get(0));
        EntityTunerSC t = new EntityTunerSC(w);
        t.bindTo(rec, slots.get(0));
        t.func_70012_b(sl.postX + 0.5, sl.postY, sl.postZ + 0.5, 0.0F, 0.0F);
        WorldTestArmourerSC.StationPlayer p = station("tab", new int[]{sl.postX + 1, sl.postY, sl.postZ});
        dealer(p, 150);
        NBTTagCompound s = EmbassyAirServerSC.state(p, t);
        // Expected lore is 1 only when an API hook is registered.
        boolean addon = EmbassyAirApiSC.hook() != null;
        String want = EmbassyAirfieldSC.icaoShown(reg, rec);
        // The state must carry this id, kind 3, the shown ICAO, admission at level 3, no pass, and
        // the "rl", "rh" and "gas" entries.
        boolean ok = s != null && s.func_74762_e("id") == rec.id
            && s.func_74762_e("k") == 3
            && want.equals(s.func_74779_i("icao"))
            && s.func_74762_e("lore") == (addon ? 1 : 0)
            && s.func_74767_n("adm") && s.func_74762_e("lvl") == 3
            && s.func_74762_e("pass") == 0
            && s.func_74764_b("rl") && s.func_74764_b("rh") && s.func_74764_b("gas");
        /* the Dispatcher of an embassy without a field gives no state */
        boolean noTab = true;
        // Asks the first embassy without a field that has a Dispatcher; it must give no state, and
        // with no such embassy noTab stays true.
        for (SettlementRegistrySC.Settlement o : reg.embassies()) {
            List<Integer> os = EmbassyAirfieldSC.fieldOf(o) == null
                ? o.slotsOf(NpcKindSC.DISPATCHER) : null;
            if (os == null || os.isEmpty()) continue;
            EntityTunerSC d = new EntityTunerSC(w);
            d.bindTo(o, os.get(0));
            noTab = EmbassyAirServerSC.state(p, d) == null;
            break;
        }
        print(ok && noTab,
            "tab (package T, ЛП-17): AIR_STATE at the Dispatcher of an airfield embassy - "
            + (s == null ? "none" : s.toString().length() > 300 ? s.toString().substring(0, 300) + "..."
                : s.toString())
            + " (id, FULL, " + want + ", lore " + (addon ? 1 : 0) + " - the hook " + (addon ? "registered" : "none")
            + ", admitted, «Знакомый», no pass, the numbers, the gases) " + ok
            + "; none at an embassy without a field " + noTab);
        clear(p);
    }

    // ------------------------------------------------------------------ repair

    private void repair() {
        // Damages the field on purpose: snow on the runway 10 along the axis, a log over the
        // apron's centre and the first edge light (meta 5) removed.
        if (none("the «Достройка»")) return;
        EmbassyAirfieldSC.Field f = field;
        int y = f.floorY;
        /* a snow layer on the runway, a log on the apron */
        int sx = f.x(10, f.axis), sz = f.z(10, f.axis);
        int[] ap = f.apron;
        int gx = f.x((ap[0] + ap[2]) / 2, (ap[1] + ap[3]) / 2);
        int gz = f.z((ap[0] + ap[2]) / 2, (ap[1] + ap[3]) / 2);
        /* an edge light taken off */
        int[] l = f.lights(5).get(0);
        int lx = f.x(l[0], l[1]), lz = f.z(l[0], l[1]);
        int[] col = f.columnBlock(0);
        Block snowWas = w.func_147439_a(sx, y + 1, sz);
        Block logWas = w.func_147439_a(gx, y + 1, gz);
        w.func_147465_d(sx, y + 1, sz, Blocks.field_150431_aC, 0, 2);
        w.func_147465_d(gx, y + 1, gz, Blocks.field_150364_r, 0, 2);
        w.func_147468_f(lx, y, lz);
        // Runs the repair with force on; the number returned is only shown in the message.
        int windows = EmbassyRepairSC.repair(w, rec, true);
        boolean snow = w.func_147439_a(sx, y + 1, sz) != Blocks.field_150431_aC;
        boolean log = w.func_147439_a(gx, y + 1, gz) != Blocks.field_150364_r;
        boolean light = w.func_147439_a(lx, y, lz) == EmbassyBlocksSC.airfield
            && w.func_72805_g(lx, y, lz) == 5;
        /* the column is left alone */
        boolean kept = w.func_147439_a(col[0], col[1], col[2]) == SettlementBlocksSC.showcase2
            && w.func_72805_g(col[0], col[1], col[2]) == 11;
        /* put back what the repair left */
        if (!snow) w.func_147465_d(sx, y + 1, sz, snowWas == Blocks.field_150431_aC ? Blocks.field_150350_a : snowWas, 0, 2);
        // When the repair left a placed block, the block seen before is put back, or
        // Blocks.field_150350_a if it was the placed kind.
        if (!log) w.func_147465_d(gx, y + 1, gz, logWas == Blocks.field_150364_r ? Blocks.field_150350_a : logWas, 0, 2);
        // An edge light the repair did not restore is set back to the airfield block with meta 5,
        // so later checks find the field whole.
        if (!light) w.func_147465_d(lx, y, lz, EmbassyBlocksSC.airfield, 5, 2);
        print(snow && log && light && kept, "«Достройка» over the field (package G, ЛП-7): repair(force) ("
            + windows + " windows) - the snow on the runway gone " + snow + ", the log on the apron gone "
            + log + ", the edge light taken off put back " + light + ", the column kept " + kept);
    }

    // ------------------------------------------------------------------ the command

    /** §4.6: /scembassy list and /scembassy airfield. */
    private void command() {
        if (none("the command")) return;
        // Runs the command as a station player at the embassy's centre and collects what it was
        // told; exceptions go into err and fail the check.
        WorldTestArmourerSC.StationPlayer p = station("cmd", new int[]{rec.x, rec.floorY, rec.z});
        CommandEmbassySC cmd = new CommandEmbassySC();
        StringBuilder err = new StringBuilder();
        List<String> list = said(p, cmd, err, "list", "2000");
        List<String> report = said(p, cmd, err, "airfield", String.valueOf(rec.id));
        /* an earlier record without "X" gets a one-line report */
        SettlementRegistrySC.Settlement old = null;
        // Takes the first earlier record that still has no "X"; its airfield report must be one
        // line.
        for (Integer id : before) {
            SettlementRegistrySC.Settlement s = reg.byId(id);
            if (s != null && EmbassyAirfieldSC.decisionOf(s) == null) { old = s; break; }
        }
        List<String> oldSaid = old == null ? new ArrayList<>()
            : said(p, cmd, err, "airfield", String.valueOf(old.id));
        String icao = EmbassyAirfieldSC.icaoShown(reg, rec);
        int airLines = 0, raw = 0;
        boolean share = false;
        List<String> all = new ArrayList<>(list);
        all.addAll(report);
        all.addAll(oldSaid);
        /* no untranslated keys in any line */
        for (String l : all) raw += l.contains("sc.cmd.") || l.contains("sc.airfield.") ? 1 : 0;
        // Lines with "• " are counted as airfield variants, and the share line is recognised by
        // its English or Russian heading.
        for (String l : list) {
            airLines += l.contains("• ") ? 1 : 0;
            /* the share line, in English or Russian */
            share |= l.startsWith("Airfields (")
                || l.startsWith("Лётные поля (");
        }
        // The field's report must be exactly five lines, the first carrying the ICAO shown for it.
        boolean reportOk = report.size() == 5 && report.get(0).contains(icao);
        boolean oldOk = old == null ? true
            : oldSaid.size() == 1 && EmbassyAirfieldSC.decisionOf(old) == null
                && EmbassyAirfieldSC.fieldOf(old) == null;
        print(err.length() == 0 && raw == 0 && airLines >= 1 && share && reportOk && oldOk,
            "command (package G, §4.6): /scembassy list 2000 - " + list.size() + " lines, "
            + airLines + " with an airfield variant, the share line " + share
            + "; /scembassy airfield " + rec.id + " - " + report.size() + " lines (5), " + icao
            + " first " + reportOk + "; an earlier record without \"X\" (" + (old == null ? "none" : old.id)
            + ") - " + oldSaid + " " + oldOk + "; raw keys " + raw + " (0)" + err + " - "
            + (report.isEmpty() ? "" : report.get(0)) + (list.size() > 1 ? " / " + list.get(1) : "")
            + (list.isEmpty() ? "" : " / " + list.get(list.size() - 1)));
    }

    /** One command's lines as the player was told them; an exception goes to err. */
    private static List<String> said(WorldTestArmourerSC.StationPlayer p, CommandEmbassySC cmd,
                                     StringBuilder err, String... args) {
        // Clears said before and after so each call's lines are only its own; the copy returned is
        // not affected.
        p.said.clear();
        try {
            cmd.func_71515_b(p, args);
        } catch (Throwable t) {
            err.append(' ').append(Arrays.toString(args)).append(": ").append(t);
        }
        List<String> out = new ArrayList<>(p.said);
        p.said.clear();
        return out;
    }

    // ------------------------------------------------------------------ untouched

    /** ЛП-19: the records made before this test keep their "X" or its lack, none got a field. */
    private void untouched() {
        // Every record from the snapshot still present must keep its "X" or lack of one, and none
        // without an "X" may have a field, a field box or an API entry.
        StringBuilder bad = new StringBuilder();
        int old = 0;
        for (Integer id : before) {
            SettlementRegistrySC.Settlement s = reg.byId(id);
            if (s == null) continue;
            old++;
            boolean x = EmbassyAirfieldSC.decisionOf(s) != null;
            if (x && !beforeHadX.contains(id))
                bad.append(' ').append(id).append(" got an \"X\"");
            if (!x && (EmbassyAirfieldSC.fieldOf(s) != null || s.airfieldBox() != null
                    || EmbassyAirApiSC.airfield(w, s.id) != null))
                bad.append(' ').append(id).append(" has a field without \"X\"");
        }
        /* the AUTO rule on this world - only asked in AUTO without the add-on */
        String auto = "the add-on loaded or the mode not AUTO - not asked";
        boolean autoOk = true;
        // In AUTO without the add-on the found site must now decide null and buildsNow must be
        // false; under any other setup the check is passed with a note.
        if (SubstrateConfigSC.embassyAirfield() == 0 && !Loader.isModLoaded("SiliconAgeVehicles")) {
            int[] d = site == null ? null : EmbassyAirfieldSC.decideFor(w, site);
            autoOk = d == null && !EmbassyAirfieldSC.buildsNow();
            auto = "decideFor " + (d == null ? "null" : Arrays.toString(d))
                + ", buildsNow " + EmbassyAirfieldSC.buildsNow();
        }
        print(bad.length() == 0 && autoOk,
            "old records untouched (ЛП-19): " + old + " embassies made before this test keep their \"X\" or its "
            + "lack, none got a field" + bad + "; AUTO without the add-on: " + auto + " " + autoOk);
        // The last step ends the test itself instead of waiting for the timeout.
        finish();
    }

    // ------------------------------------------------------------------ helpers

    private WorldTestArmourerSC.StationPlayer station(String name, int[] at) {
        // The UUID comes from the name, so each role gets the same id on every run and dealer()
        // resets its older records.
        WorldTestArmourerSC.StationPlayer p = new WorldTestArmourerSC.StationPlayer(w, new GameProfile(
            UUID.nameUUIDFromBytes(("sc-airfield-" + name).getBytes()), "[SCTestAir]"));
        new WorldTestEmbassyFlySC.Mute(p);
        // Stands the player on top of the given block, centred in X and Z.
        p.func_70012_b(at[0] + 0.5, at[1] + 1, at[2] + 0.5, 0.0F, 0.0F);
        return p;
    }

    /** Sets the player's Trust, rolls his day counters over, clears his "X" and his inventory. */
    private SettlementRegistrySC.PlayerRec dealer(WorldTestArmourerSC.StationPlayer p, int reputation) {
        // Sets Trust and clears the enemy flag, the "X" entries and the inventory, giving every
        // check the same starting point.
        SettlementRegistrySC.PlayerRec pr = reg.player(p.func_110124_au());
        long today = SettlementSC.day(w);
        pr.reputation = reputation;
        // Calling rollDay with yesterday and then today means today's call always follows a
        // different day, on the player record and the local record alike.
        pr.rollDay(today - 1);
        pr.rollDay(today);
        SettlementRegistrySC.LocalRec lr = rec.local(p.func_110124_au());
        lr.enemyUntil = 0;
        lr.rollDay(today - 1);
        lr.rollDay(today);
        lr.extra.func_82580_o("X");
        pr.extra.func_82580_o("X");
        clear(p);
        return pr;
    }

    /**
     * Adds a stack of n chips to the inventory; nothing is added when chips() returns null.
     */
    private static void chips(WorldTestArmourerSC.StationPlayer p, int n) {
        ItemStack c = SettlementItemsSC.chips(n);
        if (c != null) p.field_71071_by.func_70441_a(c);
    }

    /**
     * Sums main-inventory stacks matching the chip item and damage value; armour slots are not
     * counted.
     */
    private static int held(WorldTestArmourerSC.StationPlayer p) {
        ItemStack want = SettlementItemsSC.chips(1);
        int n = 0;
        for (ItemStack s : p.field_71071_by.field_70462_a) {
            n += s != null && want != null && s.func_77973_b() == want.func_77973_b()
                && s.func_77960_j() == want.func_77960_j() ? s.field_77994_a : 0;
        }
        return n;
    }

    /**
     * Empties only the main inventory; armour is left to the callers that set it.
     */
    private static void clear(WorldTestArmourerSC.StationPlayer p) {
        for (int i = 0; i < p.field_71071_by.field_70462_a.length; i++) p.field_71071_by.field_70462_a[i] = null;
    }

    /**
     * Every verdict line shares the "[SC-WORLDTEST]" prefix and the "airfield" tag, so results can
     * be picked out of the server log.
     */
    private static void print(boolean ok, String what) {
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " airfield: " + what);
    }
}
