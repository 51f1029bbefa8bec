/*
 * Sends settlement gatherers out to a daily spot in the wilds, watches them there, and turns
 * ambushes and player help into rescue rewards. Every CHECK_TICKS on the server, onWorldTick first
 * runs watch over the live outings and then, inside work hours, calls send for each settlement
 * that is short of gatherers. All live trips sit in OUTINGS, keyed by a random id the gatherer
 * also carries; lists and counters inside a record change only while that map's lock is held. The
 * attack, hurt and death handlers add attackers, helpers and kills to the record, and rescueWatch
 * reads them on the next check. A rescue ends in saved, which pays out and puts the gatherer back
 * to work.
 */
package com.sc.settle;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.init.ModItems;
import com.sc.mob.SpawnDirectorSC;
import com.sc.ruin.ItemRuinFinderSC;
import com.sc.settle.npc.EntityGathererSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.util.PlayerMsgSC;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Gatherers: during work hours, while a player is near a settlement, it sends gatherers out of its
 * gate to a spot in the wilds (druse or an idle vent). Out there they may be ambushed; an attacked
 * gatherer calls nearby players with a direction and a distance. Players who help drive off the
 * attackers get reputation and a gift, once a day per settlement.
 *
 * Server-side and driven from the world tick.
 */
public final class GathererSC {

    /**
     * The event handlers below are instance methods, so they need an instance; the private
     * constructor keeps this the only one.
     */
    public static final GathererSC INSTANCE = new GathererSC();

    /** Per-settlement extra tag. */
    public static final String EXTRA = "F";
    /**
     * Keys inside the EXTRA compound: SPOT holds the x, y, z int array, SPOT_DAY the day it was
     * rolled, and RESCUE_DAY the last day a rescue reward was paid.
     */
    public static final String SPOT = "spot";
    public static final String SPOT_DAY = "sd";
    public static final String RESCUE_DAY = "rd";

    /** A player must be within this many blocks for gatherers to go out or stay out. */
    public static final int NEAR = 96;
    /** Farthest a spot lies from the settlement's rim. */
    public static final int REACH = 64;
    /** Evaluation interval in world ticks (10 s). */
    public static final int CHECK_TICKS = 200;
    /** Gatherers a settlement keeps out, by size tier. */
    public static final int[] PER_SIZE = { 0, 1, 2 };
    /** Work window, world time of day. */
    public static final int WORK_FROM = 1000;
    /**
     * The end is exclusive: at time of day 10000 the work window is already closed.
     */
    public static final int WORK_UNTIL = 10000;
    public static final int GATHER_TICKS = 600;
    /** Reputation per rescue payout. */
    public static final int RESCUE_REP = 10;
    /** Spot tries per daily roll. */
    public static final int SPOT_TRIES = 200;
    /** Nearest a spot lies to the settlement's rim. */
    public static final int SPOT_FROM = 8;
    /** Blocks below the surface probed for a spot. */
    public static final int SPOT_DEPTH = 3;
    /** With no player near this long, the gatherer goes home. */
    public static final int ALONE_TICKS = 400;
    /** Minimum ticks between two calls of one outing. */
    public static final int CALL_TICKS = 200;
    /** Ticks without attackers before a rescue pays out. */
    public static final int SAFE_TICKS = 100;
    public static final int DANGER = 12;
    public static final int MOB_REACH = 20;
    /** Chance of an ambush, rolled once when gathering starts. */
    public static final int AMBUSH_PCT = 25;
    /** Ambush distance from the spot. */
    public static final int AMBUSH_FROM = 10;
    /**
     * Exclusive upper bound, so an ambusher's distance falls in [10, 14) blocks.
     */
    public static final int AMBUSH_TO = 14;

    private GathererSC() {}

    /** Gatherers out for a settlement of the size tier. */
    public static int perSize(int size) {
        // Out-of-range tiers, negative ones included, give 0, so such settlements never send
        // anyone: size 2 gives 2, size 3 gives 0.
        return size >= 0 && size < PER_SIZE.length ? PER_SIZE[size] : 0;
    }

    /** Daylight work hours, by any world clock. */
    public static boolean workTime(long worldTime) {
        // Adding 24000 before the second modulo maps negative clocks into [0, 24000): -500 becomes
        // 23500 (outside work hours), and 25000 becomes 1000 (inside).
        long t = ((worldTime % 24000L) + 24000L) % 24000L;
        return t >= WORK_FROM && t < WORK_UNTIL;
    }

    /** Random gift for a rescue; null if the item is not available. */
    public static ItemStack gift(java.util.Random r) {
        // Each of the four branches has a 1 in 4 chance; the first three give null when their item
        // field is unset.
        switch (r.nextInt(4)) {
            case 0:
                return ModItems.ingot == null ? null : copy(ModItems.ingot.stackOf(com.sc.util.Material.COPPER), 4);
            case 1:
                return ModItems.dust == null ? null : copy(ModItems.dust.stackOf(com.sc.util.Material.TANTALUM), 2);
            case 2:
                return ModItems.liquidHeCell == null ? null : new ItemStack(ModItems.liquidHeCell);
            default:
                return com.sc.mob.MobItemsSC.loot(com.sc.mob.ItemCombatLootSC.LootKind.NATURAL_WAFER, 1);
        }
    }

    private static ItemStack copy(ItemStack s, int n) {
        if (s == null) {
            return null;
        }
        ItemStack c = s.func_77946_l();
        // Sets the count on the stack that func_77946_l returns, leaving s itself unchanged.
        c.field_77994_a = n;
        return c;
    }

    /** A live gatherer's trip: where it left from, where it works, who set upon it, and who
     *  helped. Kept in memory only. */
    public static final class Outing {

        public final long id;
        public final int settlement;
        public final int dim;
        public final int[] spot;
        public final int[] gate;
        /** The spot is a druse block. */
        public final boolean druse;

        /**
         * Null until send succeeds or claim binds a gatherer; find cannot locate anyone while it
         * is null.
         */
        UUID gatherer;
        /**
         * Tick when the gatherer was first missing or found with no player near; -1 means the
         * clock is not running.
         */
        long aloneSince = -1L;
        /**
         * Starts 1000 ticks in the past, so the first call of an outing is never held back by
         * CALL_TICKS.
         */
        long lastCall = -1000L;
        /**
         * Tick when the last attacker was cleared after a qualifying fight; -1 means no countdown
         * is running.
         */
        long safeSince = -1L;
        /**
         * Entity ids, which only mean something within this outing's world.
         */
        final List<Integer> attackers = new ArrayList<Integer>();
        /**
         * Set once gathering has started, so the ambush is rolled at most once per outing.
         */
        boolean ambushRolled;
        /** An attacker vanished without dying since the last reset. */
        boolean escaped;
        /**
         * Attackers that died, counted either by onDeath or by rescueWatch when it finds one at
         * zero health.
         */
        int killed;
        /** Players who hurt an attacker: the rescue pays them. */
        final List<UUID> helpers = new ArrayList<UUID>();

        Outing(long id, int settlement, int dim, int[] spot, int[] gate, boolean druse) {
            this.id = id;
            this.settlement = settlement;
            this.dim = dim;
            this.spot = spot;
            this.gate = gate;
            this.druse = druse;
        }
    }

    private static final java.util.Random RAND = new java.util.Random();
    /**
     * Memory only: every outing is lost when the server stops. Synchronizing on this map also
     * guards each Outing's lists and counters.
     */
    private static final java.util.Map<Long, Outing> OUTINGS = new java.util.HashMap<Long, Outing>();

    /** Binds the outing record to the gatherer. Null if the record is gone or belongs to
     *  another gatherer. */
    public static Outing claim(EntityGathererSC g, long id) {
        // A record that is still free takes this gatherer's UUID. The same gatherer can claim it
        // again, but any other gatherer is refused.
        synchronized (OUTINGS) {
            Outing o = OUTINGS.get(id);
            if (o == null || o.gatherer != null && !o.gatherer.equals(g.func_110124_au())) {
                return null;
            }
            o.gatherer = g.func_110124_au();
            return o;
        }
    }

    public static void done(long id) {
        // Removing an id that is not present does nothing, so several exit paths can call this
        // safely.
        synchronized (OUTINGS) {
            OUTINGS.remove(id);
        }
    }

    /** Drops all outings. */
    public static void clearAll() {
        synchronized (OUTINGS) {
            OUTINGS.clear();
        }
    }

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent e) {
        // Runs only in the END phase on the server in the substrate world, and only when total
        // world time is a multiple of 200: 400 passes, 401 returns.
        if (e.phase != TickEvent.Phase.END || e.side != Side.SERVER || !(e.world instanceof WorldServer)
            || !SubstrateSC.is(e.world) || e.world.func_82737_E() % CHECK_TICKS != 0) {
            return;
        }
        WorldServer w = (WorldServer) e.world;
        // Runs before the config, difficulty, work-time and player checks, so outings are still
        // sent home and resolved at night, in peaceful, and with gatherers turned off.
        watch(w);
        if (!SubstrateConfigSC.gatherers || w.field_73013_u == net.minecraft.world.EnumDifficulty.PEACEFUL
            || !workTime(w.func_72820_D()) || w.field_73010_i.isEmpty()) {
            return;
        }
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        if (r == null) {
            return;
        }
        // Loops over a copy, so the registry's own collection is not iterated while send works.
        for (SettlementRegistrySC.Settlement s : new ArrayList<SettlementRegistrySC.Settlement>(r.all())) {
            if (s.dim != w.field_73011_w.field_76574_g || perSize(s.size) <= 0 || SettlementSC.isEmbassy(s) || SettlementSC.isRelay(s)) {
                continue;
            }
            // A settlement is skipped if its centre block is not loaded, if no non-enemy player is
            // within NEAR of its centre, or if its quota is full. Each check sends at most one
            // gatherer, so a size-2 settlement has two out after two checks (400 ticks).
            if (!w.func_72899_e(s.x, s.y, s.z) || !playerNear(w, s, s.x + 0.5, s.z + 0.5, NEAR) || out(s.id) >= perSize(s.size)) {
                continue;
            }
            send(w, r, s);
        }
    }

    /** Live gatherers a settlement has out. */
    private static int out(int id) {
        // Counts every registered record, including ones whose gatherer has vanished but which
        // watch has not dropped yet, so these still fill the quota.
        int n = 0;
        synchronized (OUTINGS) {
            for (Outing o : OUTINGS.values()) {
                n += o.settlement == id ? 1 : 0;
            }
        }
        return n;
    }

    private static boolean playerNear(World w, SettlementRegistrySC.Settlement s, double x, double z, double reach) {
        long now = w.func_82737_E();
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (!PlayerMsgSC.isReal(p) || p.field_71075_bZ.field_75098_d || !p.func_70089_S()) {
                continue;
            }
            // Enemies of the settlement do not count.
            SettlementRegistrySC.LocalRec l = s == null ? null : s.localIfAny(p.func_110124_au());
            if (l != null && l.enemy(now)) {
                continue;
            }
            // Only horizontal distance counts, compared as squares; height is ignored.
            double dx = p.field_70165_t - x;
            double dz = p.field_70161_v - z;
            if (dx * dx + dz * dz <= reach * reach) {
                return true;
            }
        }
        return false;
    }

    /** Register an outing and spawn its gatherer at the gate; null if no gate or no spot. */
    private static EntityGathererSC send(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s) {
        // This may roll and store today's spot as a side effect, even when the gate check below
        // then fails.
        int[] spot = daySpot(w, r, s);
        int[] gate = s.point("gate");
        if (spot == null || gate == null || gate.length != 3 || !w.func_72899_e(gate[0], gate[1], gate[2])) {
            return null;
        }
        long id;
        // Zero is never used as an id.
        do {
            id = RAND.nextLong();
        } while (id == 0L);
        // Decided once here from the block present at send time.
        boolean druse = w.func_147439_a(spot[0], spot[1], spot[2]) == com.sc.dim.SubstrateBlocksSC.druse;
        Outing o = new Outing(id, s.id, s.dim, spot, gate, druse);
        EntityGathererSC g = new EntityGathererSC(w);
        g.join(s, id);
        g.func_70012_b(gate[0] + 0.5, gate[1], gate[2] + 0.5, RAND.nextFloat() * 360f, 0f);
        // The record is registered before the entity enters the world, so a lookup by the id
        // passed to join succeeds from the gatherer's first tick.
        synchronized (OUTINGS) {
            OUTINGS.put(id, o);
        }
        // If the entity is not added to the world, the record is removed so that it does not fill
        // the quota.
        if (!w.func_72838_d(g)) {
            done(id);
            return null;
        }
        o.gatherer = g.func_110124_au();
        return g;
    }

    /** Today's spot for a settlement: cached in its extra for the day, otherwise rolled in a
     *  ring around the rim, the closest hit winning. Null if none is found. */
    static int[] daySpot(World w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s) {
        long day = SettlementSC.day(w);
        NBTTagCompound f = s.extra.func_74775_l(EXTRA);
        // The cached spot is reused only on the day it was rolled. If that roll found nothing,
        // SPOT is absent and the length check fails, so null comes back with no reroll until the
        // next day. A spot whose block has changed also gives null.
        if (f.func_74764_b(SPOT_DAY) && f.func_74763_f(SPOT_DAY) == day) {
            int[] p = f.func_74759_k(SPOT);
            return p.length == 3 && w.func_72899_e(p[0], p[1], p[2]) && spotBlock(w, p[0], p[1], p[2]) ? p : null;
        }
        int[] best = null;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < SPOT_TRIES; i++) {
            double a = RAND.nextDouble() * Math.PI * 2;
            // The distance from the centre lies in [radius + 8, radius + 64): with radius 20, d
            // falls between 28 and 84.
            double d = s.radius + SPOT_FROM + RAND.nextDouble() * (REACH - SPOT_FROM);
            int x = MathHelper.func_76128_c(s.x + 0.5 + Math.cos(a) * d);
            int z = MathHelper.func_76128_c(s.z + 0.5 + Math.sin(a) * d);
            // Each column is checked for loading only at height 64.
            if (!w.func_72899_e(x, 64, z)) {
                continue;
            }
            int top = w.func_72825_h(x, z);
            // Probes the top block and the three below it, stopping above y 0: a top of 70 tries
            // 70, 69, 68 and 67. The highest match in a column is taken.
            for (int y = top; y >= top - SPOT_DEPTH && y > 0; y--) {
                if (spotBlock(w, x, y, z)) {
                    // The winner is the candidate closest to the settlement by s.distSq, not the
                    // first one found.
                    double dd = s.distSq(x + 0.5, z + 0.5);
                    if (dd < bestD) {
                        bestD = dd;
                        best = new int[] { x, y, z };
                    }
                    break;
                }
            }
        }
        // The day is written even when nothing was found, so a failed roll is not repeated that
        // day; the registry is then flagged so the tag is saved.
        f.func_74772_a(SPOT_DAY, day);
        if (best != null) {
            f.func_74783_a(SPOT, best);
        } else {
            f.func_82580_o(SPOT);
        }
        s.extra.func_74782_a(EXTRA, f);
        r.func_76185_a();
        return best;
    }

    /** Blocks gatherers work: druse, or a vent with metadata 0. */
    static boolean spotBlock(World w, int x, int y, int z) {
        net.minecraft.block.Block b = w.func_147439_a(x, y, z);
        if (b == null) {
            return false;
        }
        // Because && binds tighter than ||, the metadata test applies only to vents.
        return b == com.sc.dim.SubstrateBlocksSC.druse
            || b == com.sc.dim.SubstrateWildBlocksSC.vent && w.func_72805_g(x, y, z) == 0;
    }

    /** Periodic watch over a dimension's live outings: send home when alone, roll the ambush,
     *  resolve attacks. */
    private static void watch(WorldServer w) {
        java.util.List<Outing> l;
        synchronized (OUTINGS) {
            // A snapshot taken under the lock, so that done inside the loop cannot disturb the
            // iteration.
            l = new ArrayList<Outing>(OUTINGS.values());
        }
        if (l.isEmpty()) {
            return;
        }
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        long now = w.func_82737_E();
        for (Outing o : l) {
            if (o.dim != w.field_73011_w.field_76574_g) {
                continue;
            }
            EntityGathererSC g = find(w, o);
            SettlementRegistrySC.Settlement s = r == null ? null : r.byId(o.settlement);
            // A gatherer that cannot be found (unloaded, dead or unclaimed) starts the alone
            // clock, and the record is dropped after ALONE_TICKS. Checks come every 200 ticks, so
            // a gatherer first missing at 1000 is dropped at 1400. If the gatherer is found but
            // its settlement is gone, the record is left untouched.
            if (g == null || s == null) {
                if (g == null) {
                    long l1 = o.aloneSince < 0 ? (o.aloneSince = now) : o.aloneSince;
                    if (l1 <= now - ALONE_TICKS) {
                        done(o.id);
                    }
                }
                continue;
            }
            // The same alone clock also measures time with no player near. The gatherer is sent
            // home and its record dropped; the clock resets whenever a player comes back.
            if (!playerNear(w, s, g.field_70165_t, g.field_70161_v, NEAR)) {
                if (o.aloneSince < 0) {
                    o.aloneSince = now;
                } else if (now - o.aloneSince >= ALONE_TICKS) {
                    g.leave();
                    done(o.id);
                    continue;
                }
            } else {
                o.aloneSince = -1L;
            }
            // State 1: gathering at the spot.
            if (!o.ambushRolled && g.gatherState() == 1) {
                // The flag is set before rolling, so the 25% chance is taken once per outing, even
                // when the ambush spawns nothing.
                o.ambushRolled = true;
                // Difficulty is checked here as well, because watch runs even in peaceful.
                if (w.field_73013_u != net.minecraft.world.EnumDifficulty.PEACEFUL && RAND.nextInt(100) < AMBUSH_PCT) {
                    ambush(w, s, o, g);
                }
            }
            rescueWatch(w, r, s, o, g, now);
        }
    }

    private static void ambush(WorldServer w, SettlementRegistrySC.Settlement s, Outing o, EntityGathererSC g) {
        // One or two mobs, with at most 12 placement tries; failed tries leave the ambush smaller.
        int n = 1 + RAND.nextInt(2);
        // The angle points from the settlement centre through the spot. Spawns fall within ±0.35π
        // (about ±63°) of it, so attackers come from beyond the spot.
        double away = Math.atan2(o.spot[2] + 0.5 - (s.z + 0.5), o.spot[0] + 0.5 - (s.x + 0.5));
        // Spawns within radius + 4 of the centre are rejected, which keeps ambushers out of the
        // settlement.
        double keep = s.radius + 4;
        for (int tries = 0; n > 0 && tries < 12; tries++) {
            double a = away + (RAND.nextDouble() - 0.5) * Math.PI * 0.7;
            double d = AMBUSH_FROM + RAND.nextDouble() * (AMBUSH_TO - AMBUSH_FROM);
            int x = MathHelper.func_76128_c(o.spot[0] + 0.5 + Math.cos(a) * d);
            int z = MathHelper.func_76128_c(o.spot[2] + 0.5 + Math.sin(a) * d);
            if (!w.func_72899_e(x, 64, z) || s.distSq(x + 0.5, z + 0.5) <= keep * keep) {
                continue;
            }
            int y = w.func_72825_h(x, z);
            if (y <= 0) {
                continue;
            }
            // The kind, 0 or 1, is passed to SpawnDirectorSC as it is.
            int kind = RAND.nextBoolean() ? 0 : 1;
            EntityLiving e = SpawnDirectorSC.spawnAt(w, kind, x + 0.5, y, z + 0.5, true, false);
            if (e != null) {
                e.func_70624_b(g);
                // Raise the call right away.
                attacked(g, o, e);
                n--;
            }
        }
    }

    private static EntityGathererSC find(WorldServer w, Outing o) {
        if (o.gatherer == null) {
            return null;
        }
        // A linear scan of the world's loaded entities that skips any marked dead.
        for (Object e : w.field_72996_f) {
            if ((e instanceof EntityGathererSC) && !((net.minecraft.entity.Entity) e).field_70128_L && o.gatherer.equals(((net.minecraft.entity.Entity) e).func_110124_au())) {
                return (EntityGathererSC) e;
            }
        }
        return null;
    }

    /** A mob struck a gatherer: turn the call out. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onAttack(LivingAttackEvent e) {
        // Acts only on the server and only for gatherers; a missing damage source is ignored.
        if (!(e.entityLiving instanceof EntityGathererSC) || e.entityLiving.field_70170_p.field_72995_K || e.source == null) {
            return;
        }
        Entity by = e.source.func_76346_g();
        // Only hostile mobs that are living entities count, so players hitting a gatherer raise no
        // call.
        if (!(by instanceof net.minecraft.entity.monster.IMob) || !(by instanceof EntityLivingBase)) {
            return;
        }
        EntityGathererSC g = (EntityGathererSC) e.entityLiving;
        Outing o = outing(g);
        if (o == null) {
            return;
        }
        attacked(g, o, (EntityLivingBase) by);
    }

    /** An outing under attack: switch to defending, remember the attacker and call nearby players
     *  (rate limited per outing). */
    public static void attacked(EntityGathererSC g, Outing o, EntityLivingBase by) {
        // State 3: under attack.
        g.setGatherState(3);
        // Each attacker id is stored once, however many hits it lands.
        synchronized (OUTINGS) {
            if (!o.attackers.contains(by.func_145782_y())) {
                o.attackers.add(by.func_145782_y());
            }
        }
        // A fresh attack cancels any running safe countdown.
        o.safeSince = -1L;
        long now = g.field_70170_p.func_82737_E();
        // Attackers are always recorded, but a call goes out at most once per 200 ticks: with
        // lastCall at 1000, a hit at 1150 is silent and one at 1200 calls.
        if (now - o.lastCall < CALL_TICKS) {
            return;
        }
        o.lastCall = now;
        IChatComponent name = NpcNamesSC.name(g.nameCode());
        for (Object p : g.field_70170_p.field_73010_i) {
            EntityPlayer pl = (EntityPlayer) p;
            // The offset runs from the player to the gatherer, so the direction tells the player
            // where to go. It is truncated to int for ItemRuinFinderSC.direction, and the distance
            // is rounded.
            double dx = g.field_70165_t - pl.field_70165_t, dz = g.field_70161_v - pl.field_70161_v;
            if (!PlayerMsgSC.isReal(pl) || dx * dx + dz * dz > 96 * 96) {
                continue;
            }
            PlayerMsgSC.tell(pl, EnumChatFormatting.RED, "sc.gatherer.call", name,
                new ChatComponentTranslation("sc.finder.dir." + ItemRuinFinderSC.DIRS[ItemRuinFinderSC.direction((int) dx, (int) dz)]),
                String.valueOf((int) Math.round(Math.sqrt(dx * dx + dz * dz))));
        }
    }

    /** While under attack: drop dead and vanished attackers. Once none are left, a fight where
     *  attackers were killed and none got away pays a rescue after SAFE_TICKS; otherwise the
     *  gatherer simply goes back to work. */
    private static void rescueWatch(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s,
        Outing o, EntityGathererSC g, long now) {
        // Acts only while the gatherer is in state 3.
        if (g.gatherState() != 3) {
            return;
        }
        boolean left;
        synchronized (OUTINGS) {
            for (java.util.Iterator<Integer> it = o.attackers.iterator(); it.hasNext();) {
                Entity a = w.func_73045_a(it.next());
                // A loaded living attacker with no health left counts as killed, even before
                // onDeath removes it. One that is missing, marked dead without that, or not living
                // counts as escaped.
                if (a instanceof EntityLivingBase && !a.field_70128_L && ((EntityLivingBase) a).func_110143_aJ() <= 0) {
                    it.remove();
                    o.killed++;
                } else if (a == null || a.field_70128_L || !(a instanceof EntityLivingBase)) {
                    // Gone without dying: it got away.
                    it.remove();
                    o.escaped = true;
                }
            }
            left = !o.attackers.isEmpty();
        }
        // While any attacker remains, the safe countdown stays off.
        if (left) {
            o.safeSince = -1L;
            return;
        }
        // A fight with no kill, or one where any attacker got away, pays nothing. For example, if
        // one of two attackers is killed and the other despawns, there is no payout; the record is
        // reset and the gatherer goes back to state 2.
        if (o.escaped || o.killed <= 0) {
            synchronized (OUTINGS) {
                o.escaped = false;
                o.killed = 0;
                o.helpers.clear();
            }
            o.safeSince = -1L;
            g.setGatherState(2);
            return;
        }
        // The first clear check starts the countdown. Since checks are 200 ticks apart, the payout
        // comes on the next one: started at 2000, paid at 2200.
        if (o.safeSince < 0) {
            o.safeSince = now;
            return;
        }
        if (now - o.safeSince < SAFE_TICKS) {
            return;
        }
        saved(w, r, s, o, g);
    }

    /** The gatherer was rescued: thank the helpers who are not enemies of the settlement. The
     *  reward (reputation and a gift) is paid once a day per settlement. */
    static void saved(World w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s, Outing o, EntityGathererSC g) {
        long day = SettlementSC.day(w);
        long now = w.func_82737_E();
        NBTTagCompound f = s.extra.func_74775_l(EXTRA);
        // A missing RESCUE_DAY is read as -1, which makes the reward due.
        boolean due = rescueDue(f.func_74764_b(RESCUE_DAY) ? f.func_74763_f(RESCUE_DAY) : -1, day);
        IChatComponent name = NpcNamesSC.name(g.nameCode());
        boolean anyone = false;
        java.util.List<UUID> helpers;
        synchronized (OUTINGS) {
            // Helpers are copied under the lock and then matched only against players in this
            // world; helpers who are elsewhere get nothing.
            helpers = new java.util.ArrayList<UUID>(o.helpers);
        }
        for (Object p : w.field_73010_i) {
            EntityPlayer pl = (EntityPlayer) p;
            if (!PlayerMsgSC.isReal(pl) || pl.field_71075_bZ.field_75098_d || !helpers.contains(pl.func_110124_au())) {
                continue;
            }
            // Enemies of the settlement get nothing.
            SettlementRegistrySC.LocalRec l = s.localIfAny(pl.func_110124_au());
            if (l != null && l.enemy(now)) {
                continue;
            }
            anyone = true;
            // If the reward is not due, eligible helpers are only told that today's reward is
            // already paid.
            if (!due) {
                PlayerMsgSC.tell(pl, EnumChatFormatting.GRAY, "sc.gatherer.savedToday", name);
                continue;
            }
            // The 11 is passed through as it is; the returned amount is what the message shows.
            int got = ReputationSC.give(r.player(pl.func_110124_au()), RESCUE_REP, 11, day);
            ItemStack gift = gift(RAND);
            // The text is built before the insert, so it shows the full count. Whatever the insert
            // leaves in the stack is then dropped at the player.
            IChatComponent what = new ChatComponentText(gift == null ? "-" : gift.field_77994_a + " x " + gift.func_82833_r());
            if (gift != null) {
                pl.field_71071_by.func_70441_a(gift);
                if (gift.field_77994_a > 0) {
                    pl.func_71019_a(gift, false);
                }
            }
            PlayerMsgSC.tell(pl, EnumChatFormatting.GREEN, "sc.gatherer.saved", name, ReputationSC.signed(got), what);
        }
        // The day is marked only when some eligible helper was actually paid, so a rescue with no
        // eligible helper leaves the reward open.
        if (due && anyone) {
            f.func_74772_a(RESCUE_DAY, day);
            s.extra.func_74782_a(EXTRA, f);
            r.func_76185_a();
        }
        // The record is reset even when nothing was paid, so the next fight starts from zero.
        synchronized (OUTINGS) {
            o.attackers.clear();
            o.helpers.clear();
            o.killed = 0;
            o.escaped = false;
        }
        o.safeSince = -1L;
        g.setGatherState(2);
    }

    /** Whether today's rescue reward has not been paid yet. */
    public static boolean rescueDue(long rescueDay, long day) {
        return rescueDay != day;
    }

    /** A gatherer died: tell nearby players and end its outing. An attacker died: count the kill
     *  and credit its killer as a helper. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onDeath(LivingDeathEvent e) {
        // Deaths on the client are ignored.
        if (e.entityLiving == null || e.entityLiving.field_70170_p.field_72995_K) {
            return;
        }
        if (!(e.entityLiving instanceof EntityGathererSC)) {
            Outing o = attackedBy(e.entityLiving);
            if (o != null) {
                synchronized (OUTINGS) {
                    // The cast selects List.remove(Object), which removes the id; a plain int
                    // would remove by index.
                    o.attackers.remove((Integer) e.entityLiving.func_145782_y());
                    o.killed++;
                    // The killer is credited as a helper only if it is a real player.
                    helper(o, e.source == null ? null : e.source.func_76346_g());
                }
            }
            return;
        }
        EntityGathererSC g = (EntityGathererSC) e.entityLiving;
        IChatComponent name = NpcNamesSC.name(g.nameCode());
        for (Object p : g.field_70170_p.field_73010_i) {
            EntityPlayer pl = (EntityPlayer) p;
            // The test uses the squared distance to the gatherer, up to 96 blocks.
            if (PlayerMsgSC.isReal(pl) && pl.func_70068_e(g) <= 96 * 96) {
                PlayerMsgSC.tell(pl, EnumChatFormatting.DARK_RED, "sc.gatherer.died", name);
            }
        }
        // The record is found through the id the dead gatherer carries.
        done(g.outingId());
    }

    /** A player struck an attacker: that counts toward the rescue. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onHurt(LivingHurtEvent e) {
        // Canceled hits, hits on gatherers, and damage from anything but a real player are
        // ignored. Any hit counts, even one that does not kill.
        if (e.isCanceled() || e.entityLiving == null || e.entityLiving.field_70170_p.field_72995_K
            || e.entityLiving instanceof EntityGathererSC || e.source == null || !PlayerMsgSC.isReal(e.source.func_76346_g())) {
            return;
        }
        Outing o = attackedBy(e.entityLiving);
        if (o == null) {
            return;
        }
        synchronized (OUTINGS) {
            helper(o, e.source.func_76346_g());
        }
    }

    /** The live outing an entity is currently attacking, if any. */
    private static Outing attackedBy(EntityLivingBase e) {
        // Entity ids are unique only within one world, so the dimension must match too. The first
        // matching outing is returned.
        Integer id = e.func_145782_y();
        int dim = e.field_70170_p.field_73011_w.field_76574_g;
        synchronized (OUTINGS) {
            for (Outing o : OUTINGS.values()) {
                if (o.dim == dim && o.attackers.contains(id)) {
                    return o;
                }
            }
        }
        return null;
    }

    private static void helper(Outing o, Entity by) {
        // Each player is added once; callers hold the OUTINGS lock.
        if (PlayerMsgSC.isReal(by) && !o.helpers.contains(by.func_110124_au())) {
            o.helpers.add(by.func_110124_au());
        }
    }

    /** The gatherer's outing, if it is still registered. */
    public static Outing outing(EntityGathererSC g) {
        synchronized (OUTINGS) {
            // Null once done has removed the gatherer's record.
            return OUTINGS.get(g.outingId());
        }
    }

    /** Is any outing registered in a dimension? */
    public static boolean anyOuting(int dim) {
        synchronized (OUTINGS) {
            for (Outing o : OUTINGS.values()) {
                if (o.dim == dim) {
                    return true;
                }
            }
        }
        return false;
    }
}
