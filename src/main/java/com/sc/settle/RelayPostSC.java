/*
 * Decides whether a relay block may be placed at a ruin crossing, then runs a timed raid defence
 * around it and turns a won defence into a relay settlement. refusalWhy holds every placement
 * rule, and onPlace, resume and placeNow all go through it before begin registers a Defence in the
 * shared DEFENCES map. onWorldTick advances each Defence every STEP_TICKS through step, which
 * spawns waves, steers raiders and ends in build or lose. Cooldowns, destroyed ids and pending
 * ruin work are kept in the registry's "Y" compound, which refusalWhy reads and pause, destroy and
 * sweep write.
 */
package com.sc.settle;

import com.sc.arena.ArenaLayoutSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.hazard.RaidRulesSC;
import com.sc.init.IdeaBlocksSC;
import com.sc.mob.SpawnDirectorSC;
import com.sc.ruin.RuinBlocksSC;
import com.sc.ruin.RuinLayoutSC;
import com.sc.ruin.VaultLayoutSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.npc.ai.NpcNavSC;
import com.sc.tileentity.TileEntityRelaySC;
import com.sc.tileentity.TileEntitySettlementCoreSC;
import com.sc.util.PlayerMsgSC;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.ReflectionHelper;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.BlockEvent;

/**
 * Building a fortified relay on a ruin crossing.
 *
 * The top of this file (refusal, clearWay, onPlace, begin) decides
 * whether a relay may go down. Everything below it is the raid defence
 * that follows a placement and the settlement it leaves behind.
 */
public final class RelayPostSC {

    public static final RelayPostSC INSTANCE = new RelayPostSC();

    /** Relay's HP in the raid sequence. */
    public static final int RELAY_HP = 100;
    /** Damage each raider in reach deals to the relay per step. */
    public static final int STRIKE = 5;
    /** Ticks between waves. */
    public static final int WAVE_GAP = 2000;
    /** Where a wave spawns, from the relay. */
    public static final int SPAWN_MIN = 24, SPAWN_MAX = 40;
    /** One AI tick - everything here runs every 20 ticks. */
    public static final int STEP_TICKS = 20;
    /** Ticks between countdown messages. */
    public static final int SAY_TICKS = 1200;
    /** Distance from the relay to the dock centre. */
    public static final int DOCK_OUT = 17;
    /** Allowed floor height offset, and height of the clearance scan. */
    public static final int FLOOR_TOL = 2, SCAN_UP = 8;
    /**
     * Half width of the dock pad, so the pad is 7 by 7 blocks, centred DOCK_OUT blocks from the
     * relay.
     */
    public static final int DOCK_HALF = 3;

    /**
     * Entity-data key on each raider that holds key(i, j) of its defence, so onJoin can find the
     * defence again after the raider is reloaded.
     */
    public static final String RAIDER_NBT = "scRelayRaid";
    /**
     * Registry int-array key listing the settlement ids of destroyed relays; destroy appends to it
     * and gone reads it.
     */
    public static final String GONE = "gone";
    /** WorldExtra list of relay remains that still have to be turned
     * into ruin once their chunks are loaded. */
    public static final String PEND = "pend";
    /** WorldExtra map of crossing -> tick-when-it-reopens. */
    public static final String COOL = "cool";
    /** PlayerRec key: tick until which the player may not start another relay. */
    public static final String LOST = "lost";
    /**
     * A multiple of STEP_TICKS, so the sweep test in onWorldTick, which only runs on step ticks,
     * fires every fifth step.
     */
    public static final int SWEEP_TICKS = 100;

    /**
     * The order is significant: clearWay returns the index of the first free side in this order
     * (+x, -x, +z, -z), and build reads the dock and gate direction back from the same index.
     */
    private static final int[][] DIRS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    // ------------------------------------------------------------- //
    //  placement rules
    // ------------------------------------------------------------- //

    /** The reason to refuse this placement, or null to allow it. */
    public static String refusal(World w, EntityPlayer p, int x, int y, int z) {
        // Only the message key is passed on; the settlement code and dock direction in the other
        // slots are dropped.
        return refusalWhy(w, p, x, y, z)[0];
    }

    /** [0] message key or null, [1] settlement name code, [2] dock
     * direction when allowed, optional [3] a preformatted argument. */
    private static String[] refusalWhy(World w, EntityPlayer p, int x, int y, int z) {
        // Every refusal returns at least three slots, so callers may read [1] and [2] without a
        // length check; only argOf looks for a fourth.
        if (!SubstrateConfigSC.relayPosts) return new String[]{"sc.relay.refuse.off", null, null};
        // Besides the null checks, fake players and worlds other than the Substrate dimension are
        // refused with the generic placement key.
        if (w == null || w.field_72995_K || p == null || p instanceof FakePlayer
                || !SubstrateSC.is(w)) return new String[]{"sc.relay.refuse.place", null, null};

        // The relay must sit within 10 blocks of a crossing centre, and its floor (y - 1) must be
        // within FLOOR_TOL of the terrain floor there; for example, with a node floor of 64, y =
        // 65 passes and y = 68 is off by 3 and refused.
        int[] n = RuinLayoutSC.nodeNear(x, z);
        long seed = w.func_72905_C();
        if (n == null || !onPlaza(n, x, z)
                || Math.abs(y - 1 - SubstrateTerrainSC.nodeFloorY(seed, n[0], n[1])) > FLOOR_TOL
                || ArenaLayoutSC.isArena(seed, n[0], n[1]))
            return new String[]{"sc.relay.refuse.place", null, null};
        // Vault crossings get their own message, checked only after the plaza and floor tests have
        // passed.
        if (VaultLayoutSC.hasVault(seed, n[0], n[1]))
            return new String[]{"sc.relay.refuse.vault", null, null};

        // A running defence blocks both its own crossing and every crossing with the same region
        // key; the busy-region refusal passes the other relay's x and z as a preformatted
        // argument.
        synchronized (DEFENCES) {
            for (Defence d : DEFENCES.values()) {
                if (d.i == n[0] && d.j == n[1])
                    return new String[]{"sc.relay.refuse.busy", null, null};
                // Only one defence at a time per region.
                if (RelayRulesSC.regionKey(d.i, d.j) == RelayRulesSC.regionKey(n[0], n[1]))
                    return new String[]{"sc.relay.refuse.busyRegion",
                            null, null, d.x + ", " + d.z};
            }
        }

        // The cooldown is checked first for the crossing, then for the player; both read a stored
        // "until" tick that pauseLeft turns into remaining ticks, and minutes rounds that up for
        // the message.
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        long now = w.func_82737_E();
        long left;
        if ((left = pauseLeft(crossingPause(r, n[0], n[1]), now)) > 0)
            return new String[]{"sc.relay.refuse.cooldown", null, null, String.valueOf(minutes(left))};
        // A player who recently lost a relay is paused as well.
        SettlementRegistrySC.PlayerRec me = r == null ? null : r.playerIfAny(p.func_110124_au());
        // A missing PlayerRec or missing LOST entry reads as 0, which pauseLeft turns into no
        // pause.
        if ((left = pauseLeft(me == null ? 0 : me.extra.func_74775_l("Y").func_74763_f(LOST), now)) > 0)
            return new String[]{"sc.relay.refuse.cooldownMe", null, null, String.valueOf(minutes(left))};

        // Without a registry the settlement rules are skipped and only the clearance check
        // remains.
        if (r != null) {
            long region = RelayRulesSC.regionKey(n[0], n[1]);
            // Settlements in other dimensions are ignored. A relay settlement in the same region
            // refuses by name; any other settlement within 512 blocks (262144 = 512 squared)
            // refuses as too near.
            for (SettlementRegistrySC.Settlement s : r.all()) {
                if (s.dim != w.field_73011_w.field_76574_g) continue;
                NBTTagCompound ry = s.extra.func_74775_l("Y");
                if (SettlementSC.isRelay(s) && ry.func_74764_b("i")
                        && RelayRulesSC.regionKey(ry.func_74762_e("i"), ry.func_74762_e("j")) == region)
                    return new String[]{"sc.relay.refuse.region",
                            String.valueOf(NpcNamesSC.code(s.nameElement, s.nameNumber)), null};
                if (!SettlementSC.isRelay(s) && s.distSq(x + 0.5, z + 0.5) < 262144.0)
                    return new String[]{"sc.relay.refuse.near",
                            String.valueOf(NpcNamesSC.code(s.nameElement, s.nameNumber)), null};
            }
        }

        // The clearance scan runs last because it reads many blocks; its side index is returned as
        // a string in slot [2] for begin.
        int dir = clearWay(w, x, y, z);
        if (dir < 0) return new String[]{"sc.relay.refuse.built", null, null};
        return new String[]{null, null, String.valueOf(dir)};
    }

    /**
     * The crossing centre is node * 256 + 0.5 on each axis, and 100.0 is a 10-block radius
     * squared; for node {1, 0}, x = 262, z = 3 gives dx = 6, dz = 3, 45 <= 100, so the spot is on
     * the plaza.
     */
    static boolean onPlaza(int[] n, int x, int z) {
        double dx = x + 0.5 - (n[0] * 256 + 0.5);
        double dz = z + 0.5 - (n[1] * 256 + 0.5);
        return dx * dx + dz * dz <= 100.0;
    }

    /** Index into DIRS of the first side the dock can face, or -1 when
     * the settlement area or every dock site is built up. */
    private static int clearWay(World w, int x, int y, int z) {
        // First pass: every column of the settlement disc, from y up to y + SCAN_UP - 1, must hold
        // no player-built block; the relay's own cell is skipped.
        int r = SettlementSizeSC.RELAY.radiusMax;
        int floor = y - 1;
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz > r * r) continue;
                for (int yy = floor + 1; yy <= floor + SCAN_UP; yy++)
                    if (!(dx == 0 && dz == 0 && yy == y) && !natural(w, x + dx, yy, z + dz))
                        return -1;
            }
        // Second pass: for each side in DIRS order, the 7 by 7 pad must have no player block on
        // the floor layer and nothing player-built in the three layers above it; any hit moves on
        // to the next side through the labelled continue.
        left:
        for (int k = 0; k < DIRS.length; k++) {
            int bx = x + DIRS[k][0] * DOCK_OUT, bz = z + DIRS[k][1] * DOCK_OUT;
            for (int a = -DOCK_HALF; a <= DOCK_HALF; a++)
                for (int b = -DOCK_HALF; b <= DOCK_HALF; b++)
                    for (int yy = floor; yy <= floor + 3; yy++)
                        if (yy == floor ? playerBlock(w, bx + a, yy, bz + b)
                                : !natural(w, bx + a, yy, bz + b))
                            continue left;
            // The first clear side wins, so +x is preferred whenever it is free.
            return k;
        }
        // Reached only when all four dock sites are blocked.
        return -1;
    }

    /** Unloaded, air, or anything a player did not place. */
    private static boolean natural(World w, int x, int y, int z) {
        // Unloaded positions count as natural, so an unloaded dock site never blocks placement.
        if (!w.func_72899_e(x, y, z)) return true;
        Block b = w.func_147439_a(x, y, z);
        return b == null || b.isAir(w, x, y, z) || !playerBlock(w, x, y, z);
    }

    /** Could a player have put this here? */
    private static boolean playerBlock(World w, int x, int y, int z) {
        // Unloaded and air positions return false, which keeps this method the opposite of
        // natural.
        if (!w.func_72899_e(x, y, z)) return false;
        Block b = w.func_147439_a(x, y, z);
        if (b == null || b.isAir(w, x, y, z)) return false;
        // Terrain, ruins and the relay itself.
        if (b == SubstrateBlocksSC.rock || b == SubstrateBlocksSC.ore
                || b == SubstrateBlocksSC.druse
                || b == RuinBlocksSC.ruin || b == SubstrateWildBlocksSC.flora
                || b == SubstrateWildBlocksSC.vent || b == SubstrateWildBlocksSC.glass
                || b == IdeaBlocksSC.relay) return false;
        // Loot chests inside ruins.
        if (b == Blocks.field_150486_ae && ruinChest(w, x, y, z)) return false;
        // Water blocks are treated like terrain, so flooded ground does not block a relay or a
        // dock.
        if (b == Blocks.field_150355_j || b == Blocks.field_150358_i) return false;
        return true;
    }

    /** Any adjacent RuinBlocksSC block reads as a loot chest, not a chest
     * somebody built. */
    private static boolean ruinChest(World w, int x, int y, int z) {
        // Only the four horizontal neighbours at the chest's own height are checked.
        for (int k = 0; k < DIRS.length; k++) {
            int bx = x + DIRS[k][0], bz = z + DIRS[k][1];
            if (w.func_72899_e(bx, y, bz) && w.func_147439_a(bx, y, bz) == RuinBlocksSC.ruin) return true;
        }
        return false;
    }

    /** Whether a relay settlement already holds this crossing. */
    public static boolean claimed(World w, int i, int j) {
        // Client worlds and a missing registry always answer false.
        SettlementRegistrySC r = w == null || w.field_72995_K ? null : SettlementRegistrySC.get(w);
        if (r == null) return false;
        for (SettlementRegistrySC.Settlement s : r.all()) {
            if (!SettlementSC.isRelay(s) || s.dim != w.field_73011_w.field_76574_g) continue;
            NBTTagCompound ry = s.extra.func_74775_l("Y");
            // The crossing is matched through the "i" and "j" that build stores in the
            // settlement's "Y" compound; relays without them never match.
            if (ry.func_74764_b("i") && ry.func_74762_e("i") == i && ry.func_74762_e("j") == j) return true;
        }
        return false;
    }

    /**
     * Returns the remaining ticks, never a negative; 0 means no pause, and an "until" of 0 always
     * gives 0.
     */
    public static long pauseLeft(long until, long now) {
        return until > now ? until - now : 0;
    }

    /**
     * Rounds up to whole minutes of 1200 ticks, with at least 1; for example 1201 ticks gives
     * (1201 + 1199) / 1200 = 2, and 0 ticks still gives 1.
     */
    public static long minutes(long ticks) {
        return Math.max(1, (ticks + 1199) / 1200);
    }

    /**
     * Map key for the COOL compound; node {-2, 5} becomes "-2,5".
     */
    static String crossingKey(int i, int j) {
        return i + "," + j;
    }

    /** Tick until which the crossing stays paused, or 0. */
    static long crossingPause(SettlementRegistrySC r, int i, int j) {
        // Tag type 10 is a compound, so a "Y" key of another type counts as no pause.
        if (r == null || !r.extra.func_150297_b("Y", 10)) return 0;
        return r.extra.func_74775_l("Y").func_74775_l(COOL).func_74763_f(crossingKey(i, j));
    }

    /** Whether this settlement id belongs to a destroyed relay. */
    public static boolean gone(SettlementRegistrySC r, int id) {
        // Ids of 0 or below are never treated as gone.
        if (r == null || id <= 0 || !r.extra.func_150297_b("Y", 10)) return false;
        for (int g : r.extra.func_74775_l("Y").func_74759_k(GONE))
            if (g == id) return true;
        return false;
    }

    /**
     * Writing the compound back makes sure a newly created "Y" is actually stored in the registry,
     * so later edits to it persist.
     */
    private static NBTTagCompound worldExtra(SettlementRegistrySC r) {
        NBTTagCompound y = r.extra.func_74775_l("Y");
        r.extra.func_74782_a("Y", y);
        return y;
    }

    /** Message argument: a preformatted value, a settlement name, or the
     * separation distance. */
    private static Object argOf(String[] why) {
        // Fallback to "512" matches the separation radius used in the near-settlement rule.
        if (why.length > 3 && why[3] != null) return why[3];
        return why[1] == null ? String.valueOf(512)
                : NpcNamesSC.name(Integer.parseInt(why[1]));
    }

    /**
     * Only relays placed with metadata 0 are handled; build places its post with metadata 1, so
     * that post never starts a defence.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onPlace(BlockEvent.PlaceEvent e) {
        if (e.world == null || e.world.field_72995_K || IdeaBlocksSC.relay == null
                || e.placedBlock != IdeaBlocksSC.relay
                || e.world.func_72805_g(e.x, e.y, e.z) != 0) return;

        // On refusal the placement is cancelled and a real player is told why; the second
        // argument, 512, is always passed as well.
        String[] why = refusalWhy(e.world, e.player, e.x, e.y, e.z);
        if (why[0] != null) {
            e.setCanceled(true);
            if (e.player != null && !(e.player instanceof FakePlayer))
                PlayerMsgSC.tell(e.player, EnumChatFormatting.RED, why[0], argOf(why),
                        String.valueOf(512));
            return;
        }

        // Slot [2] is always set when [0] is null, so the parse does not fail here.
        begin((WorldServer) e.world, e.player, e.x, e.y, e.z, Integer.parseInt(why[2]), false);
    }

    /** Starts or resumes a defence at an existing relay; true when the
     * call was handled on the server. */
    public static boolean resume(World w, EntityPlayer p, int x, int y, int z) {
        // Refusals still return true, because the call was handled on the server even though
        // nothing started.
        if (w == null || w.field_72995_K || !(w instanceof WorldServer)) return false;
        String[] why = refusalWhy(w, p, x, y, z);
        if (why[0] != null) {
            if (p != null && !(p instanceof FakePlayer))
                PlayerMsgSC.tell(p, EnumChatFormatting.RED, why[0], argOf(why),
                        String.valueOf(512));
            return true;
        }
        // Passing true lets begin restore wave, held time and HP from the relay tile.
        begin((WorldServer) w, p, x, y, z, Integer.parseInt(why[2]), true);
        return true;
    }

    /** Drops every running defence. */
    public static void clearAll() {
        // Running raiders are not released here; they keep their RAIDER_NBT tag, and onJoin
        // releases them when they next join the world with no matching defence.
        synchronized (DEFENCES) {
            DEFENCES.clear();
        }
    }

    /** Completes the defence at this relay immediately; null if none is
     * running or the build is refused. */
    public static SettlementRegistrySC.Settlement finishNow(WorldServer w, int x, int y, int z) {
        // The defence is looked up by relay position and removed under the lock, then built
        // outside it; no refusal check is made, but build can still refuse because of the region
        // rule.
        Defence d = null;
        synchronized (DEFENCES) {
            for (Defence e : DEFENCES.values())
                if (e.x == x && e.y == y && e.z == z) d = e;
            if (d != null) DEFENCES.remove(key(d.i, d.j));
        }
        return d == null ? null : build(w, d);
    }

    /** Starts a defence without messaging the player; returns the
     * refusal key, or null when the defence started. */
    public static String placeNow(WorldServer w, EntityPlayer p, int x, int y, int z) {
        // Same checks as onPlace without any message; the caller gets the refusal key or null.
        String[] why = refusalWhy(w, p, x, y, z);
        if (why[0] == null) begin(w, p, x, y, z, Integer.parseInt(why[2]), false);
        return why[0];
    }

    // ------------------------------------------------------------- //
    //  raid defence
    // ------------------------------------------------------------- //

    static final class Defence {
        /**
         * i and j are the crossing node, x, y and z the relay block, and dir is the DIRS index of
         * the dock side.
         */
        final int i, j, x, y, z, dir;
        /**
         * The placing player; begin also adds this player to defenders, so a lost defence always
         * pauses them.
         */
        final UUID by;
        /**
         * Not final: stopClock and step push it forward so that time while the relay is unloaded
         * or between delayed steps is not counted.
         */
        long startedAt;
        /**
         * -1 means no wave has spawned yet, which makes the first step call nextWave at once.
         */
        int wave = -1;
        /**
         * Lowered by STRIKE per raider strike in steer; the defence is lost at 0 or below.
         */
        int hp = RELAY_HP;
        /**
         * aloneSince is -1 while the clock is not running; it is set when no defender is near or
         * the relay chunk is unloaded.
         */
        long waveAt, aloneSince = -1, lastSay, steppedAt;
        /**
         * Live handles to spawned raiders, pruned of dead ones each step and refreshed by onJoin
         * when a raider is reloaded.
         */
        final List<EntityLiving> raiders = new ArrayList<EntityLiving>();
        /**
         * UUIDs of everyone who stood within range at any step; they share the reward or the
         * cooldown.
         */
        final List<UUID> defenders = new ArrayList<UUID>();
        Defence(int i, int j, int x, int y, int z, int dir, UUID by, long now) {
            this.i = i;
            this.j = j;
            this.x = x;
            this.y = y;
            this.z = z;
            this.dir = dir;
            this.by = by;
            this.startedAt = now;
            this.lastSay = now;
            this.steppedAt = now;
        }
    }

    /**
     * One defence per crossing, keyed by key(i, j); every access goes through a synchronized block
     * on this map.
     */
    private static final Map<Long, Defence> DEFENCES = new HashMap<Long, Defence>();
    private static final Random RAND = new Random();

    /**
     * Packs the two node ints into a long, with j masked to 32 bits; for example i = 1, j = -1
     * gives 0x1_FFFFFFFF.
     */
    private static Long key(int i, int j) {
        return ((long) i << 32) ^ (j & 0xFFFFFFFFL);
    }

    /**
     * Callers pass a position already accepted by refusalWhy, so the node lookup is non-null, the
     * player is non-null and dir is valid.
     */
    private static Defence begin(WorldServer w, EntityPlayer p, int x, int y, int z,
                                 int dir, boolean resume) {
        int[] n = RuinLayoutSC.nodeNear(x, z);
        long now = w.func_82737_E();
        Defence d = new Defence(n[0], n[1], x, y, z, dir, p.func_110124_au(), now);
        d.defenders.add(p.func_110124_au());

        TileEntity te = w.func_147438_o(x, y, z);
        TileEntityRelaySC relay = te instanceof TileEntityRelaySC ? (TileEntityRelaySC) te : null;

        // Resume from the state stored in the tile, unless the relay was
        // lost after that state was written.
        SettlementRegistrySC pr = SettlementRegistrySC.get(w);
        // pause stores the loss tick plus 24000, so subtracting 24000 gives the loss tick; with no
        // pause this is -24000, earlier than any saved state.
        long lostAt = crossingPause(pr, n[0], n[1]) - 24000L;
        // State is restored only when the tile recorded a wave, is not flagged lost, and was
        // written after the last loss at this crossing.
        if (resume && relay != null && relay.wave() >= 0 && !relay.lost()
                && lostAt < relay.at()) {
            // The wave is capped at 2, the last one.
            d.wave = Math.min(relay.wave(), 2);

            // Held time is clamped to the length of the defence.
            d.startedAt = now - Math.max(0, Math.min(relay.held(), 6000L));
            // waveAt is set to the restored start, and the saved held time is clamped to 0..6000.
            d.waveAt = d.startedAt;
            // A stored HP of 0 or less restores full HP instead of an immediately lost defence.
            d.hp = relay.hp() > 0 ? Math.min(relay.hp(), RELAY_HP) : RELAY_HP;
        } else {
            // A fresh start records the placer and the start tick in the tile.
            if (relay != null) relay.setUp(p.func_110124_au().toString(), now);
        }

        synchronized (DEFENCES) {
            // Replaces any defence already keyed to the same crossing.
            DEFENCES.put(key(n[0], n[1]), d);
        }

        // The whole defence lasts 6000 ticks; a resumed defence reports only what is left, for
        // example 4000 held ticks leave 2000, shown as 2 minutes.
        long left = Math.max(0, 6000L
                - (w.func_82737_E() - d.startedAt));
        tellNear(w, d, EnumChatFormatting.GOLD, "sc.relay.start",
                String.valueOf(minutes(left)));
        return d;
    }

    /** Whether a defence is running at this relay. */
    public static boolean defending(int x, int y, int z) {
        // Matches on the relay position, not the crossing.
        synchronized (DEFENCES) {
            for (Defence d : DEFENCES.values())
                if (d.x == x && d.y == y && d.z == z) return true;
            return false;
        }
    }

    @SubscribeEvent
    public void onBreak(BlockEvent.BreakEvent e) {
        // Only an original relay (metadata 0) with a running defence is protected; the post and
        // idle relays can be broken.
        if (e.world == null || e.world.field_72995_K || e.block != IdeaBlocksSC.relay
                || e.blockMetadata != 0 || !defending(e.x, e.y, e.z)) return;
        e.setCanceled(true);
        if (e.getPlayer() != null && !(e.getPlayer() instanceof FakePlayer))
            PlayerMsgSC.tell(e.getPlayer(), EnumChatFormatting.YELLOW, "sc.relay.refuse.busy");
    }

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent e) {
        // Runs once per server world tick at the END phase, in Substrate worlds only.
        if (e.phase != TickEvent.Phase.END || e.side != Side.SERVER
                || !(e.world instanceof WorldServer) || !SubstrateSC.is(e.world)) return;
        // All defence work happens every STEP_TICKS ticks of world time.
        if (e.world.func_82737_E() % STEP_TICKS != 0) return;
        if (e.world.func_82737_E() % SWEEP_TICKS == 0) sweep((WorldServer) e.world);
        List<Defence> l;
        synchronized (DEFENCES) {
            if (DEFENCES.isEmpty()) return;
            // The values are copied under the lock so that step can run without holding it, and
            // begin or onJoin can still use the map meanwhile.
            l = new ArrayList<Defence>(DEFENCES.values());
        }
        // A defence is removed only when step reports it resolved; it is removed by crossing key.
        for (Defence d : l) if (step((WorldServer) e.world, d))
            synchronized (DEFENCES) {
                DEFENCES.remove(key(d.i, d.j));
            }
    }

    /**
     * Shifts every running timer by the same amount so that elapsed time, wave timing and the
     * alone countdown all ignore the skipped ticks.
     */
    private static void stopClock(Defence d, long ticks) {
        d.startedAt += ticks;
        d.waveAt += ticks;
        if (d.aloneSince >= 0) d.aloneSince += ticks;
    }

    /** @return true when the defence has resolved and should be dropped. */
    static boolean step(WorldServer w, Defence d) {
        // gap is the world time since the last step; it is never negative.
        long now = w.func_82737_E();
        long gap = Math.max(0, now - d.steppedAt);
        d.steppedAt = now;

        // Relay chunk unloaded: hold the clock, give up after a minute.
        if (!w.func_72899_e(d.x, d.y, d.z)) {
            // While unloaded, the whole gap is frozen, and aloneSince acts as the give-up timer:
            // after 1200 ticks the raiders are released, the crossing and defenders are paused,
            // and the tile is flagged lost.
            d.startedAt += gap;
            d.waveAt += gap;
            if (d.aloneSince < 0) d.aloneSince = now;
            else if (now - d.aloneSince >= 1200L) {
                release(d);
                pause(w, d);
                markLost(w, d);
                return true;
            }
            return false;
        }
        // Time beyond one step between two steps does not count.
        if (gap > STEP_TICKS) stopClock(d, gap - STEP_TICKS);
        long t = now - d.startedAt;

        // A missing relay block means the defence is lost without dropping an item, since there is
        // nothing left to drop.
        if (w.func_147439_a(d.x, d.y, d.z) != IdeaBlocksSC.relay) {
            lose(w, d, false);
            return true;
        }

        // The alone timer runs while no defender is within 48 blocks and is reset as soon as one
        // returns; 1200 ticks alone loses the relay and drops it as an item.
        List<EntityPlayer> near = defenders(w, d);
        if (near.isEmpty()) {
            if (d.aloneSince < 0) d.aloneSince = now;
            else if (now - d.aloneSince >= 1200L) {
                lose(w, d, true);
                return true;
            }
        } else {
            d.aloneSince = -1;
            for (EntityPlayer p : near)
                if (!d.defenders.contains(p.func_110124_au())) d.defenders.add(p.func_110124_au());
        }

        // Dead or zero-health raiders are pruned before the wave and win checks, so an empty list
        // means the wave was cleared.
        for (Iterator<EntityLiving> it = d.raiders.iterator(); it.hasNext(); ) {
            EntityLiving r = it.next();
            if (r.field_70128_L || r.func_110143_aJ() <= 0) it.remove();
        }

        // Winning needs both the full 6000 ticks and the last wave to have spawned.
        if (t >= 6000L && d.wave >= 2) {
            build(w, d);
            return true;
        }
        // A new wave starts on the first step, when the current wave is cleared, or at the wave's
        // deadline; for example, wave 0 is followed by wave 1 at t = 2000 at the latest and wave 2
        // at t = 4000, and no wave follows wave 2.
        if (d.wave < 2 && (d.wave < 0 || d.raiders.isEmpty() || t >= (d.wave + 1) * (long) WAVE_GAP))
            nextWave(w, d);

        steer(w, d, near);

        // HP is checked after steer so that strikes made in this step count at once.
        if (d.hp <= 0) {
            lose(w, d, true);
            return true;
        }

        // Unlike minutes, this rounding has no floor of 1, so the last message can show 0.
        if (now - d.lastSay >= SAY_TICKS) {
            d.lastSay = now;
            long left = Math.max(0, 6000L
                    - (w.func_82737_E() - d.startedAt));
            tellNear(w, d, EnumChatFormatting.YELLOW, "sc.relay.left",
                    String.valueOf((left + 1199) / 1200));
        }

        // The tile keeps wave, held time and HP so that resume can restore them.
        TileEntity te = w.func_147438_o(d.x, d.y, d.z);
        if (te instanceof TileEntityRelaySC)
            ((TileEntityRelaySC) te).progress(d.wave, t, d.hp);
        return false;
    }

    private static List<EntityPlayer> defenders(WorldServer w, Defence d) {
        List<EntityPlayer> out = new ArrayList<EntityPlayer>();
        // Defenders are players within 48 blocks of the relay, excluding fake players and those
        // that fail the liveness or capabilities check.
        double r = 48.0;
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (!(p instanceof EntityPlayerMP) || p instanceof FakePlayer) continue;
            if (!p.func_70089_S() || p.field_71075_bZ.field_75098_d) continue;
            if (p.func_70092_e(d.x + 0.5, d.y, d.z + 0.5) <= r * r) out.add(p);
        }
        return out;
    }

    private static void nextWave(WorldServer w, Defence d) {
        // waveAt records the spawn tick; the wave number passed to RaidRulesSC is capped at 2.
        d.wave++;
        d.waveAt = w.func_82737_E();
        int[][] comp = RaidRulesSC.wave(Math.min(d.wave, 2),
                SettlementSizeSC.OUTPOST.ordinal(), w.field_73012_v);
        // Each entry is a kind and a count; kind 7 is skipped, and failed spawns are left out
        // without a retry.
        for (int[] pair : comp) {
            if (pair[0] == 7) continue;
            for (int k = 0; k < pair[1]; k++) {
                EntityLiving e = spawnOne(w, d, pair[0]);
                if (e == null) continue;
                // Each raider is tagged with its defence key and made persistent so that it
                // survives chunk saves; release undoes both.
                e.getEntityData().func_74772_a(RAIDER_NBT, key(d.i, d.j));
                e.func_110163_bv();
                d.raiders.add(e);
            }
        }
        tellNear(w, d, EnumChatFormatting.GOLD, "sc.relay.wave",
                String.valueOf(d.wave + 1), String.valueOf(3));
    }

    private static EntityLiving spawnOne(WorldServer w, Defence d, int kind) {
        // Up to six tries: a random cardinal direction, 24 to 40 blocks out, shifted -3..3
        // sideways; for example direction {1, 0}, out 30, side -2 gives (x + 30, z - 2).
        for (int t = 0; t < 6; t++) {
            int[] dir = DIRS[RAND.nextInt(DIRS.length)];
            int out = SPAWN_MIN + RAND.nextInt(SPAWN_MAX - SPAWN_MIN + 1);
            int side = RAND.nextInt(7) - 3;
            int bx = d.x + dir[0] * out + dir[1] * side;
            int bz = d.z + dir[1] * out + dir[0] * side;
            int y = NpcNavSC.groundY(w, bx, bz);
            // A ground height of 0 or below counts as no usable ground and that try is spent.
            if (y <= 0) continue;
            EntityLiving e = SpawnDirectorSC.spawnAt(w, kind, bx + 0.5, y, bz + 0.5, true, false);
            if (e != null) return e;
        }
        return null;
    }

    private static void steer(WorldServer w, Defence d, List<EntityPlayer> near) {
        for (EntityLiving e : d.raiders) {
            // Only creatures still live in this world.
            if (!(e instanceof EntityCreature)
                    || e.field_70170_p != w || w.func_73045_a(e.func_145782_y()) != e) continue;
            EntityCreature c = (EntityCreature) e;

            // The follow-range attribute bounds both keeping a target and picking a new one.
            double follow = c.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
            EntityLivingBase tgt = c.func_70638_az();
            // Keep a live target that is still within follow range.
            if (tgt != null && tgt.func_70089_S() && !(c.func_70068_e(tgt) > follow * follow)) continue;
            // The nearest defender within follow range becomes the target; ties go to the later
            // player in the list because the comparison uses <=.
            EntityPlayer best = null;
            double bestD = follow * follow;
            for (EntityPlayer p : near) {
                double dd = c.func_70068_e(p);
                if (dd <= bestD) {
                    bestD = dd;
                    best = p;
                }
            }
            if (best != null) {
                c.func_70624_b(best);
                continue;
            }

            // With no player to chase, a raider within 2.5 blocks of the relay centre strikes it
            // for STRIKE; at 100 HP, one raider alone needs 20 strikes, one per step, which is 400
            // ticks.
            double dd = c.func_70092_e(d.x + 0.5, d.y, d.z + 0.5);
            if (dd <= 2.5 * 2.5) {
                d.hp -= STRIKE;
                c.func_71038_i();
                w.func_72908_a(d.x + 0.5, d.y + 0.5, d.z + 0.5,
                        "random.anvil_land", 0.3F, 1.8F);
            } else if (c.func_70661_as().func_75500_f()) {
                NpcNavSC.walkTo(c, d.x + 0.5, d.y, d.z + 0.5, 1.0);
            }
        }
    }

    // ------------------------------------------------------------------ //
    //  resolution
    // ------------------------------------------------------------------ //

    private static void lose(WorldServer w, Defence d, boolean drop) {
        // drop is false only when the relay block is already gone.
        if (drop) dropRelay(w, d);
        release(d);
        pause(w, d);
        tellNear(w, d, EnumChatFormatting.RED, "sc.relay.lost");
    }

    /** Flags the relay tile as lost, loading its chunk for the call if
     * it is not loaded. */
    private static void markLost(WorldServer w, Defence d) {
        // A chunk loaded only for this call is unloaded again in the finally block, even when an
        // exception is swallowed.
        int cx = d.x >> 4, cz = d.z >> 4;
        boolean was = w.field_73059_b.func_73149_a(cx, cz);
        try {
            if (!was) w.field_73059_b.func_73158_c(cx, cz);
            // The block is checked before the tile so that a block replaced in the meantime is
            // left alone.
            if (w.func_147439_a(d.x, d.y, d.z) == IdeaBlocksSC.relay) {
                TileEntity te = w.func_147438_o(d.x, d.y, d.z);
                if (te instanceof TileEntityRelaySC) ((TileEntityRelaySC) te).markLost();
            }
        } catch (RuntimeException ex) {
            return;
        } finally {
            if (!was) w.field_73059_b.func_73241_b(cx, cz);
        }
    }

    private static void dropRelay(WorldServer w, Defence d) {
        // Only the relay block is removed, and one relay item is spawned in its place with a short
        // pickup delay.
        if (w.func_147439_a(d.x, d.y, d.z) != IdeaBlocksSC.relay) return;
        w.func_147468_f(d.x, d.y, d.z);
        EntityItem it = new EntityItem(w, d.x + 0.5, d.y + 0.5, d.z + 0.5,
                IdeaBlocksSC.relay(1));
        it.field_145804_b = 10;
        w.func_72838_d(it);
    }

    /** Pauses the crossing and every defender for a day. */
    private static void pause(WorldServer w, Defence d) {
        // Without a registry nothing is paused.
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        if (r == null) return;
        long now = w.func_82737_E();
        // Both pauses last 24000 ticks from now.
        long until = now + 24000L;
        NBTTagCompound y = worldExtra(r);
        NBTTagCompound c = y.func_74775_l(COOL);
        // Expired crossing pauses are dropped.
        for (Object k : new ArrayList<Object>(c.func_150296_c()))
            if (c.func_74763_f((String) k) <= now) c.func_82580_o((String) k);
        // The crossing key is written after pruning, so the new entry is never dropped by that
        // pass.
        c.func_74772_a(crossingKey(d.i, d.j), until);
        y.func_74782_a(COOL, c);

        for (UUID u : d.defenders) {
            // Every defender gets a PlayerRec if none existed, and their LOST is overwritten with
            // the new end tick.
            SettlementRegistrySC.PlayerRec rec = r.player(u);
            NBTTagCompound m = rec.extra.func_74775_l("Y");
            m.func_74772_a(LOST, until);
            rec.extra.func_74782_a("Y", m);
        }
        // Marks the registry for saving after both edits.
        r.func_76185_a();
    }

    private static void release(Defence d) {
        // Each raider is freed and the list is cleared, so a later onJoin or steer no longer sees
        // them.
        for (EntityLiving e : d.raiders) release(e);
        d.raiders.clear();
    }

    private static void release(EntityLiving e) {
        // Removing the tag means onJoin ignores this entity from now on.
        e.getEntityData().func_82580_o(RAIDER_NBT);
        try {
            ReflectionHelper.setPrivateValue(EntityLiving.class, e, Boolean.FALSE,
                    "persistenceRequired", "field_82179_bU");
        } catch (RuntimeException ex) { /* the raider simply stays persistent */ }
    }

    // ---------------- re-binding raiders that rejoin the world -------------- //

    @SubscribeEvent
    public void onJoin(EntityJoinWorldEvent e) {
        // Only server-side living entities carrying RAIDER_NBT are handled.
        if (e.world == null || e.world.field_72995_K || !(e.entity instanceof EntityLiving)
                || !e.entity.getEntityData().func_74764_b(RAIDER_NBT)) return;
        EntityLiving n = (EntityLiving) e.entity;
        Defence d;
        synchronized (DEFENCES) {
            d = DEFENCES.get(n.getEntityData().func_74763_f(RAIDER_NBT));
        }
        // Raiders whose defence has ended are freed when they come back.
        if (d == null) {
            release(n);
            return;
        }

        // Replace any older handle to the same raider.
        UUID u = n.func_110124_au();
        // A reloaded raider is a new object with the same UUID, so the old handle is dropped in
        // favour of the new one.
        for (Iterator<EntityLiving> it = d.raiders.iterator(); it.hasNext(); ) {
            EntityLiving o = it.next();
            if (o != n && u.equals(o.func_110124_au())) it.remove();
        }
        if (!d.raiders.contains(n)) d.raiders.add(n);
    }

    private static SettlementRegistrySC.Settlement build(WorldServer w, Defence d) {
        // A missing registry counts as a loss, with the relay dropped as an item.
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        if (r == null) {
            lose(w, d, true);
            return null;
        }

        // The region is checked again because another relay in the region may have been built
        // since placement, for example through finishNow; the relay is then dropped and the
        // players near it are told which settlement holds the region.
        long region = RelayRulesSC.regionKey(d.i, d.j);
        for (SettlementRegistrySC.Settlement o : r.all()) {
            NBTTagCompound oy = o.extra.func_74775_l("Y");
            if (o.dim != w.field_73011_w.field_76574_g || !SettlementSC.isRelay(o) || !oy.func_74764_b("i")) continue;
            if (RelayRulesSC.regionKey(oy.func_74762_e("i"), oy.func_74762_e("j")) != region) continue;
            dropRelay(w, d);
            release(d);
            tellNear(w, d, EnumChatFormatting.YELLOW, "sc.relay.refuse.region",
                    NpcNamesSC.name(NpcNamesSC.code(o.nameElement, o.nameNumber)));
            return null;
        }
        // Raiders are released before any blocks change, so the won defence leaves no persistent
        // mobs behind.
        release(d);

        int floor = d.y - 1;
        int dx = DIRS[d.dir][0], dz = DIRS[d.dir][1];
        // The seed depends only on the world seed and the crossing, so the same crossing always
        // gets the same name and sentry names.
        long seed = mix(w.func_72905_C() ^ 0x5E1A7L, d.i, d.j);

        SettlementRegistrySC.Settlement s = new SettlementRegistrySC.Settlement();
        s.dim = w.field_73011_w.field_76574_g;
        s.x = d.x;
        s.y = d.y;
        s.z = d.z;
        s.floorY = floor;
        s.size = SettlementSizeSC.RELAY.ordinal();
        s.radius = SettlementSizeSC.RELAY.radiusMax;
        s.seed = seed;
        Random rand = new Random(seed);
        int code = NpcNamesSC.random(rand);
        s.nameElement = NpcNamesSC.element(code);
        s.nameNumber = NpcNamesSC.number(code);
        s.hasDock = true;
        // The dock centre is DOCK_OUT blocks along the side chosen by clearWay, at floor height.
        s.dockX = d.x + dx * DOCK_OUT;
        s.dockY = floor;
        s.dockZ = d.z + dz * DOCK_OUT;
        s.dockZone = 5;
        s.madeAt = w.func_82737_E();
        s.version = 2;

        s.points.put("plaza", new int[]{d.x, floor + 1, d.z});
        s.points.put("square", new int[]{d.x, floor + 1, d.z});
        // The gate sits one block inside the settlement edge on the dock side.
        s.points.put("gate", new int[]{
                d.x + dx * (s.radius - 1), floor + 1, d.z + dz * (s.radius - 1)});

        // Sentries stand 4 blocks to either side, across the dock direction; for dock direction
        // {1, 0}, dx = 1 and dz = 0, so k = 0 stands at (x, z + 4) and the others at (x, z - 4).
        for (int k = 0; k < SettlementSizeSC.RELAY.sentries; k++) {
            SettlementRegistrySC.Slot sl = new SettlementRegistrySC.Slot();
            sl.kind = NpcKindSC.SENTRY.ordinal();
            int c = NpcNamesSC.random(rand);
            sl.nameElement = NpcNamesSC.element(c);
            sl.nameNumber = NpcNamesSC.number(c);
            int side = k == 0 ? 1 : -1;
            sl.postX = sl.homeX = d.x + dz * 4 * side;
            sl.postY = sl.homeY = floor + 1;
            sl.postZ = sl.homeZ = d.z + dx * 4 * side;
            sl.state = 0;
            s.slots.add(sl);
        }

        // "i", "j" and "at" link the settlement to its crossing; refusalWhy, claimed and the
        // region check above all read them.
        NBTTagCompound yx = new NBTTagCompound();
        yx.func_74768_a("i", d.i);
        yx.func_74768_a("j", d.j);
        yx.func_74772_a("at", w.func_82737_E());
        s.extra.func_74782_a("Y", yx);

        // The settlement is added first so that s.id is available to the core, the post and
        // knownDocks.
        r.add(s);

        // The relay block itself becomes the settlement core.
        w.func_147465_d(d.x, d.y, d.z, SettlementBlocksSC.core, 0, 3);
        TileEntity te = w.func_147438_o(d.x, d.y, d.z);
        if (te instanceof TileEntitySettlementCoreSC)
            ((TileEntitySettlementCoreSC) te).setup(s.id, s.radius, floor);

        // The relay post on top of the core, linked to the new settlement.
        if (w.func_147437_c(d.x, d.y + 1, d.z)) {
            // The post uses metadata 1, which onPlace and onBreak ignore.
            w.func_147465_d(d.x, d.y + 1, d.z, IdeaBlocksSC.relay, 1, 3);
            TileEntity m = w.func_147438_o(d.x, d.y + 1, d.z);
            if (m instanceof TileEntityRelaySC)
                ((TileEntityRelaySC) m).setPost(s.id);
        }

        // Lays the 7 by 7 dock pad with metadata 1 at the centre, and clears three blocks of
        // headroom above every cell.
        for (int a = -DOCK_HALF; a <= DOCK_HALF; a++)
            for (int b = -DOCK_HALF; b <= DOCK_HALF; b++) {
                w.func_147465_d(s.dockX + a, floor, s.dockZ + b, SettlementBlocksSC.dock,
                        a == 0 && b == 0 ? 1 : 0, 3);
                for (int yy = floor + 1; yy <= floor + 3; yy++)
                    if (!w.func_147437_c(s.dockX + a, yy, s.dockZ + b))
                        w.func_147468_f(s.dockX + a, yy, s.dockZ + b);
            }

        // Four lights around the plaza, where there is room.
        int lr = s.radius - 2;
        // Each light is 0.7 of radius - 2 out on both axes; for example, a radius of 12 gives lr =
        // 10 and an offset of round(7.0) = 7. A light is placed only where both of its cells are
        // air.
        for (int[] q : new int[][]{{lr, lr}, {-lr, lr}, {lr, -lr}, {-lr, -lr}}) {
            int lx = d.x + (int) Math.round(q[0] * 0.7);
            int lz = d.z + (int) Math.round(q[1] * 0.7);
            if (w.func_147437_c(lx, floor + 1, lz) && w.func_147437_c(lx, floor + 2, lz)) {
                w.func_147465_d(lx, floor + 1, lz, SettlementBlocksSC.decor, 1, 3);
                w.func_147465_d(lx, floor + 2, lz, Blocks.field_150426_aN, 0, 3);
            }
        }

        // Reward every defender and reveal the dock to them.
        long day = SettlementSC.day(w);
        // Every defender is rewarded and learns the dock, even when offline; only online players
        // with a non-negative result get the message.
        for (UUID u : d.defenders) {
            EntityPlayer p = w.func_152378_a(u);
            SettlementRegistrySC.PlayerRec rec = r.player(u);
            int got = ReputationSC.give(rec, 40, 13, day);
            rec.knownDocks.add(s.id);
            if (p != null && got >= 0)
                PlayerMsgSC.tell(p, EnumChatFormatting.GREEN, "sc.relay.built",
                        NpcNamesSC.name(code), String.valueOf(d.x), String.valueOf(d.z));
        }

        r.func_76185_a();
        return s;
    }

    // ------------------------------------------------------------------ //
    //  destruction
    // ------------------------------------------------------------------ //

    /**
     * Ruins a relay settlement, removes its members and the registry
     * entry, and records what could not be ruined yet so that sweep()
     * finishes it once the chunks are loaded.
     */
    public static void destroy(World w, SettlementRegistrySC.Settlement s) {
        // Only server-side relay settlements are handled.
        if (w == null || w.field_72995_K || s == null || !SettlementSC.isRelay(s)) return;

        // Both return false when some position is unloaded; a settlement without a dock counts as
        // a done dock.
        boolean core = ruinCore(w, s.x, s.y, s.z);
        boolean dock = !s.hasDock || ruinDock(w, s.dockX, s.dockY, s.dockZ);

        // The entity list is copied before members are killed, since killing them can change the
        // world's entity list.
        for (Object o : new ArrayList<Object>(w.field_72996_f))
            if (o instanceof ISettlementMemberSC && o instanceof Entity
                    && ((ISettlementMemberSC) o).settlementId() == s.id) ((Entity) o).func_70106_y();

        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        if (r != null) {
            NBTTagCompound y = worldExtra(r);
            // A missing GONE array reads as empty, so the first destroyed id makes a one-element
            // array.
            int[] had = y.func_74759_k(GONE);
            int[] g = Arrays.copyOf(had, had.length + 1);
            g[had.length] = s.id;
            y.func_74783_a(GONE, g);

            // Only unfinished parts are queued; "c" and "d" mark whether the core and the dock
            // still have to be ruined.
            if (!core || !dock) {
                NBTTagCompound p = new NBTTagCompound();
                p.func_74768_a("dim", s.dim);
                p.func_74768_a("x", s.x);
                p.func_74768_a("y", s.y);
                p.func_74768_a("z", s.z);
                p.func_74757_a("c", !core);
                p.func_74768_a("dx", s.dockX);
                p.func_74768_a("dy", s.dockY);
                p.func_74768_a("dz", s.dockZ);
                p.func_74757_a("d", !dock);
                NBTTagList l = y.func_150295_c(PEND, 10);
                l.func_74742_a(p);
                y.func_74782_a(PEND, l);
            }
            // The registry entry goes away even when ruin work is still pending, so sweep works
            // only from the stored coordinates.
            r.remove(s.id);
            r.func_76185_a();
        }

        // Every real player in this world is told, not just those nearby.
        for (Object o : w.field_73010_i)
            if (o instanceof EntityPlayerMP && !(o instanceof FakePlayer))
                PlayerMsgSC.tell((EntityPlayer) o, EnumChatFormatting.RED, "sc.relay.destroyed",
                        NpcNamesSC.name(NpcNamesSC.code(s.nameElement, s.nameNumber)));
    }

    /** Turns the core and the post above it into ruin; false if the
     * position is not loaded. */
    private static boolean ruinCore(World w, int x, int y, int z) {
        // The tile entity is removed before the core block is swapped for ruin.
        if (!w.func_72899_e(x, y, z)) return false;
        if (w.func_147439_a(x, y, z) == SettlementBlocksSC.core) {
            w.func_147475_p(x, y, z);
            w.func_147465_d(x, y, z, RuinBlocksSC.ruin, 0, 3);
        }
        // The y + 1 < 256 test keeps the post lookup inside world height.
        if (y + 1 < 256 && w.func_147439_a(x, y + 1, z) == IdeaBlocksSC.relay)
            w.func_147465_d(x, y + 1, z, RuinBlocksSC.ruin, 0, 3);
        return true;
    }

    /**
     * Ruins every loaded dock cell and reports false if any cell was unloaded; a repeat call only
     * touches cells that are still dock, so sweep can retry the whole pad safely.
     */
    private static boolean ruinDock(World w, int x, int y, int z) {
        boolean all = true;
        for (int a = -DOCK_HALF; a <= DOCK_HALF; a++)
            for (int b = -DOCK_HALF; b <= DOCK_HALF; b++) {
                if (!w.func_72899_e(x + a, y, z + b)) {
                    all = false;
                    continue;
                }
                if (w.func_147439_a(x + a, y, z + b) == SettlementBlocksSC.dock)
                    w.func_147465_d(x + a, y, z + b, RuinBlocksSC.ruin, 0, 3);
            }
        return all;
    }

    /** Retries ruining the pending relay remains of this dimension. */
    private static void sweep(WorldServer w) {
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        // Tag type 9 is a list; without a pending list there is nothing to do.
        if (r == null || !r.extra.func_150297_b("Y", 10)) return;
        NBTTagCompound y = r.extra.func_74775_l("Y");
        if (!y.func_150297_b(PEND, 9)) return;

        NBTTagList l = y.func_150295_c(PEND, 10);
        NBTTagList keep = new NBTTagList();
        boolean changed = false;

        for (int i = 0; i < l.func_74745_c(); i++) {
            NBTTagCompound p = l.func_150305_b(i);
            // Entries of other dimensions are kept untouched, so each dimension's sweep handles
            // only its own.
            if (p.func_74762_e("dim") == w.field_73011_w.field_76574_g) {
                if (p.func_74767_n("c") && ruinCore(w, p.func_74762_e("x"), p.func_74762_e("y"), p.func_74762_e("z"))) {
                    p.func_74757_a("c", false);
                    changed = true;
                }
                if (p.func_74767_n("d") && ruinDock(w, p.func_74762_e("dx"), p.func_74762_e("dy"), p.func_74762_e("dz"))) {
                    p.func_74757_a("d", false);
                    changed = true;
                }
            }
            // An entry is dropped once both flags are cleared.
            if (p.func_74767_n("c") || p.func_74767_n("d")) keep.func_74742_a(p);
        }

        // The registry is rewritten and marked for saving only when some part was ruined, and the
        // empty list is removed altogether.
        if (changed) {
            if (keep.func_74745_c() == 0) y.func_82580_o(PEND);
            else y.func_74782_a(PEND, keep);
            r.func_76185_a();
        }
    }

    /**
     * Mixes the seed with both node coordinates through two multiplies, then three rounds of
     * xor-shift and multiply, so neighbouring crossings give unrelated seeds.
     */
    private static long mix(long seed, long a, long b) {
        long h = seed ^ a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return h;
    }

    private static void tellNear(WorldServer w, Defence d, EnumChatFormatting c, String key, Object... args) {
        // Messages reach every player within 80 blocks of the relay, a wider ring than the
        // 48-block defender range.
        double r = 80.0;
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (p.func_70092_e(d.x + 0.5, d.y, d.z + 0.5) <= r * r)
                PlayerMsgSC.tell(p, c, key, args);
        }
    }
}
