/*
 * Runs one wanted mob per in-game week in the substrate dimension and keeps its whole life in the
 * extra tag of the rare registry's "wanted" record. Every 200 ticks, tick() either posts a new
 * record from a city chosen by seed and week, moves the unspawned record around that city, spawns
 * the mob and its escort when a real player comes near, or follows the living mob. The static weak
 * reference `loaded` is shared by the tick loop, the entity callbacks and the death handler, and
 * is looked up again by UUID whenever it is stale. The event handlers keep escort members
 * consistent with the record's string list of UUIDs, and the death handler pays out the
 * participants.
 */
package com.sc.mob;

import com.sc.arena.ArenaLayoutSC;
import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.init.IdeaItemsSC;
import com.sc.mob.RareRegistrySC.Rec;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.npc.ai.NpcNavSC;
import com.sc.util.ArmorSuit;
import com.sc.util.PlayerMsgSC;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.ReflectionHelper;
import cpw.mods.fml.relauncher.Side;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * Server loop for the weekly wanted mob. One "wanted" record in the rare registry holds the current week's posting: it is posted near a
 * city, roams while unspawned, spawns with an escort when a real player comes near, is followed while alive and goes back to the record
 * when nobody is around. Its death pays out the participants.
 */
public final class WantedSC {

    /**
     * The single instance whose subscribed methods receive the tick, join and death events; all
     * state is static.
     */
    public static final WantedSC INSTANCE = new WantedSC();
    private WantedSC() {}

    /**
     * The loop runs only on world times divisible by this value, so it acts once every 200 ticks.
     */
    public static final int TICK_EVERY = 200;
    public static final String ESCORT_NBT = "scWantedEsc";
    /**
     * Keys inside the record's extra tag: W holds the posting week and ID a random non-zero id
     * that the entity and escort tags must match.
     */
    public static final String W = "w", ID = "id", CITY = "city", X = "x", Z = "z";
    /**
     * SX, SZ and SD are the last-seen position and time that hints report, while X and Z are where
     * he currently is.
     */
    public static final String SX = "sx", SZ = "sz", SD = "sd", LOOK = "look", M1 = "m1", M2 = "m2";
    /**
     * ALONE and MISSED hold tick times for the 600-tick timeouts in follow(), ESC_LEFT holds the
     * escort count carried across spawns, and DEFER holds the time of the first posting deferral.
     */
    public static final String SUIT = "suit", ESC = "esc", ROAMED = "ra", ALONE = "al", MISSED = "ms", ESC_LEFT = "el", DEFER = "dw";

    /**
     * FIGHT_REACH is in blocks and is squared before use; FIGHT_GRACE is in ticks, counted from
     * the first deferral.
     */
    public static final int FIGHT_REACH = 32, FIGHT_GRACE = 12000;
    private static final Random RAND = new Random();

    /** The last known loaded instance; checked for death and world before use, otherwise looked up again by UUID. */
    private static WeakReference<EntityWantedSC> loaded = new WeakReference<EntityWantedSC>(null);

    /**
     * Active means wanted mode is enabled, the record carries this week's number in W, and its
     * state is not 2; a stale week counts as inactive even before the next posting.
     */
    public static boolean active(World w) {
        Rec r = rec(w);
        return r != null && SubstrateConfigSC.wanted && r.extra.func_74764_b(W)
                && r.extra.func_74763_f(W) == SettlementSC.week(w) && r.state != 2;
    }

    /** Tells the player who is wanted and roughly where he was last seen, within 64 blocks. */
    public static boolean hint(EntityPlayer p) {
        // Only server-side calls get an answer, because the record is read from the server world's
        // registry.
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return false;
        World dim = substrate(p.field_70170_p);
        Rec r = rec(dim);
        if (r == null || !active(dim)) {
            PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.wanted.none");
            return false;
        }
        int radius = 64;
        // Each axis is shifted by a uniform offset in -64..64, so a last-seen SX of 100 is
        // reported as some value from 36 to 164.
        int nudge = r.extra.func_74762_e(SX) + RAND.nextInt(radius * 2 + 1) - radius;
        int nudgeZ = r.extra.func_74762_e(SZ) + RAND.nextInt(radius * 2 + 1) - radius;
        PlayerMsgSC.tell(p, EnumChatFormatting.GOLD, "sc.wanted.hint", fullName(r),
                String.valueOf(nudge), String.valueOf(nudgeZ), String.valueOf(radius),
                String.valueOf(WantedRulesSC.minutesAgo(r.extra.func_74763_f(SD), dim.func_82737_E())));
        return true;
    }

    /** One line naming the current wanted, or a quiet line if there is none. */
    public static IChatComponent captainLine(World any) {
        World dim = substrate(any);
        Rec r = rec(dim);
        if (r == null || !active(dim)) return new ChatComponentTranslation("sc.wanted.quiet");
        return new ChatComponentTranslation("sc.wanted.captain", fullName(r));
    }

    /** Name and alias of the record's look as one chat component. */
    public static IChatComponent fullName(Rec r) {
        int look = r.extra.func_74762_e(LOOK);
        return fullName(WantedRulesSC.nameOf(look), WantedRulesSC.aliasOf(look));
    }

    /** Name and alias as one chat component. */
    public static IChatComponent fullName(int name, int alias) {
        return new ChatComponentTranslation("sc.wanted.fullName",
                new ChatComponentTranslation("sc.wanted.name." + name),
                new ChatComponentTranslation("sc.wanted.alias." + alias));
    }

    // ---------- called by the entity ----------

    /** True if this entity is the living wanted of the current record; it then takes the record's look and is remembered as loaded. */
    static boolean current(EntityWantedSC e) {
        // Every check must pass: wanted mode on, the record in state 1, a non-zero id equal to the
        // record's, and this entity's UUID equal to the one stored on the record.
        Rec r = rec(e.field_70170_p);
        if (!SubstrateConfigSC.wanted || r == null || r.state != 1 || e.wantedId() == 0
                || r.extra.func_74763_f(ID) != e.wantedId() || !e.func_110124_au().equals(r.uuid())) return false;
        // The look is copied from the record so a reloaded entity shows the current name and
        // alias.
        e.setLook(r.extra.func_74762_e(LOOK));
        loaded = new WeakReference<EntityWantedSC>(e);
        return true;
    }

    /** Removes the entity with sparks; the record itself is left as it is. */
    static void leave(EntityWantedSC e) {
        // The cache is cleared only if it points at this entity, so removing a stray copy does not
        // drop the tracked one.
        if (loaded.get() == e) loaded = new WeakReference<EntityWantedSC>(null);
        sparks(e);
        e.func_70106_y();
    }

    /**
     * Forgets the cached entity; the next lookup scans the world by UUID.
     */
    public static void clearAll() { loaded = new WeakReference<EntityWantedSC>(null); }

    // ---------- the loop ----------

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent e) {
        // Acts only at the end of a server tick in the substrate world.
        if (e.phase != TickEvent.Phase.END || e.side != Side.SERVER || !(e.world instanceof WorldServer) || !SubstrateSC.is(e.world)) return;
        if (e.world.func_82737_E() % TICK_EVERY != 0L) return;
        tick((WorldServer) e.world);
    }

    private static void tick(WorldServer w) {
        RareRegistrySC reg = RareRegistrySC.get(w);
        if (reg == null || !SubstrateConfigSC.wanted) return;
        // The week, the record and the time are read once, so every branch below sees the same
        // values.
        final long week = SettlementSC.week(w);
        final Rec r = reg.recIfAny("wanted");
        final long now = w.func_82737_E();

        // No record for this week: let a running fight finish first, then post this week's wanted.
        if (r == null || !r.extra.func_74764_b(W) || r.extra.func_74763_f(W) != week) {
            // An outdated record whose old mob is still fighting returns early and is checked
            // again 200 ticks later; otherwise the new week is posted at once.
            if (r != null && r.extra.func_74764_b(W) && lastFight(w, reg, r, now)) return;
            post(w, reg, week);
            return;
        }
        // State 0 means not spawned: he roams first, and spawning is tried at the updated spot.
        if (r.state == 0) {
            roam(w, reg, r, now);
            // Spawn only when a real player is near his spot.
            if (bringer(w, r.extra.func_74762_e(X), r.extra.func_74762_e(Z)) != null) spawn(w, reg, r, now);
            return;
        }
        // A record in any other state than 0 or 1 is left untouched until the next week's posting.
        if (r.state == 1) follow(w, reg, r, now);
    }

    /**
     * The week is over, but while the old wanted is alive and fighting (he has a live target or a real player is within reach) the new
     * posting waits. After a grace period from the first deferral it posts anyway.
     */
    private static boolean lastFight(WorldServer w, RareRegistrySC reg, Rec r, long now) {
        // Only a spawned record can defer the posting; a dead or unspawned one lets post() run at
        // once.
        if (r.state != 1) return false;
        EntityWantedSC e = loaded.get();
        if (e == null || e.field_70128_L || e.field_70170_p != w) e = findInWorld(w, r);
        if (e == null || e.func_110143_aJ() <= 0f) return false;

        // The mob counts as fighting if it has a living attack target, or otherwise if a real,
        // living, non-creative player is within 32 blocks.
        boolean shot = e.func_70638_az() != null && e.func_70638_az().func_70089_S();
        double r2 = (double) FIGHT_REACH * FIGHT_REACH;
        for (Object o : w.field_73010_i) {
            if (shot) break;
            EntityPlayer p = (EntityPlayer) o;
            if (PlayerMsgSC.isReal(p) && !p.field_71075_bZ.field_75098_d && p.func_70089_S() && p.func_70068_e(e) <= r2) shot = true;
        }
        if (!shot) return false;

        // The deferral time is written only once, so FIGHT_GRACE counts from the first deferred
        // tick; once 12000 ticks have passed the posting goes ahead even mid-fight.
        if (!r.extra.func_74764_b(DEFER)) { r.extra.func_74772_a(DEFER, now); reg.func_76185_a(); }
        else if (now - r.extra.func_74763_f(DEFER) >= FIGHT_GRACE) return false;
        // Follow still runs during the deferral, so if it sends him back to the record because
        // nobody is near, the result becomes false and posting proceeds.
        follow(w, reg, r, now);
        return r.state == 1;
    }

    // ---------- posting ----------

    private static boolean post(WorldServer w, RareRegistrySC reg, long week) {
        SettlementRegistrySC sr = SettlementRegistrySC.get(w);
        List<SettlementRegistrySC.Settlement> cities = new ArrayList<SettlementRegistrySC.Settlement>();
        if (sr != null) {
            for (SettlementRegistrySC.Settlement s : sr.all()) {
                // Only city-sized settlements in this world's dimension can host the posting.
                if (s.dim == w.field_73011_w.field_76574_g && s.size == SettlementSizeSC.CITY.ordinal()) cities.add(s);
            }
        }
        // When there is no city the week stays unposted and tick() tries again 200 ticks later.
        if (cities.isEmpty()) return false;     // no city in this dimension to post from
        // Sorting by id makes the seeded index pick the same city whatever order the registry
        // returns.
        Collections.sort(cities, new Comparator<SettlementRegistrySC.Settlement>() {
            @Override public int compare(SettlementRegistrySC.Settlement a, SettlementRegistrySC.Settlement b) { return a.id - b.id; }
        });

        final long seed = w.func_72905_C();
        SettlementRegistrySC.Settlement city = cities.get(WantedRulesSC.city(seed, week, cities.size()));
        int[] at = null;
        // Up to 16 seeded candidate spots around the city are tried, and the first allowed one is
        // used.
        for (int k = 0; k < 16 && at == null; k++) {
            int[] s = WantedRulesSC.spot(seed, week, city.x, city.z, k);
            if (allowed(w, sr, s[0], s[1])) at = s;
        }
        // If none is allowed, the first candidate is used anyway, so a posting always gets a spot.
        if (at == null) at = WantedRulesSC.spot(seed, week, city.x, city.z, 0);

        // The previous wanted, if still loaded, leaves when the new one is posted.
        EntityWantedSC old = loaded.get();
        // A still-loaded mob from the previous week is removed with sparks; its escort is not
        // touched here and is dealt with when it next joins a world.
        if (old != null && !old.field_70128_L) leave(old);

        Rec r = reg.rec("wanted");
        r.state = 0;
        // Zero UUID halves mean no entity is attached yet.
        r.uuidLeast = 0L; r.uuidMost = 0L;
        NBTTagCompound tag = new NBTTagCompound();
        long id;
        // The id is redrawn while it is zero, because current() treats 0 as "not a wanted".
        do { id = RAND.nextLong() ^ week; } while (id == 0L);
        int[] pair = WantedRulesSC.pair(seed, week);
        int name = WantedRulesSC.name(seed, week);
        int margin = WantedRulesSC.alias(seed, week);
        tag.func_74772_a(W, week);
        tag.func_74772_a(ID, id);
        tag.func_74768_a(CITY, city.id);
        tag.func_74768_a(X, at[0]);
        tag.func_74768_a(Z, at[1]);
        tag.func_74768_a(SX, at[0]);
        tag.func_74768_a(SZ, at[1]);
        // Start position and last-seen point are the same spot, seen now.
        tag.func_74772_a(SD, w.func_82737_E());
        tag.func_74768_a(M1, EliteModSC.values()[pair[0]].code());
        tag.func_74768_a(M2, EliteModSC.values()[pair[1]].code());
        // The look packs name, alias and the second modifier's code into one int; fullName() reads
        // the name and alias back through WantedRulesSC.
        tag.func_74768_a(LOOK, WantedRulesSC.packLook(name, margin, EliteModSC.values()[pair[1]].code()));
        tag.func_74768_a(SUIT, (WantedRulesSC.quantum(seed, week) ? ArmorSuit.QUANTUM : ArmorSuit.EXO).ordinal());
        tag.func_74772_a(ROAMED, w.func_82737_E());
        // The old extra tag is replaced whole, so ESC, ESC_LEFT, DEFER, ALONE and MISSED are
        // cleared and next week's escort starts again at three.
        r.extra = tag;
        reg.func_76185_a();

        // The distance from the city to the spot's block centre, rounded to whole blocks for the
        // announcement.
        int far = (int) Math.round(Math.sqrt(city.distSq(at[0] + 0.5, at[1] + 0.5)));
        for (Object o : w.field_73010_i) {
            if (!PlayerMsgSC.isReal(o)) continue;
            PlayerMsgSC.tell((EntityPlayer) o, EnumChatFormatting.GOLD, "sc.wanted.posted",
                    captainName(city), fullName(r), String.valueOf(far),
                    NpcNamesSC.name(NpcNamesSC.code(city.nameElement, city.nameNumber)));
        }
        return true;
    }

    /** The name of the city's first captain, or "?" if it has none. */
    private static IChatComponent captainName(SettlementRegistrySC.Settlement s) {
        // Returns inside the loop on the first captain slot; if the city has no captain, the loop
        // body never runs.
        for (int i : s.slotsOf(NpcKindSC.CAPTAIN)) return NpcNamesSC.name(s.slots.get(i).nameCode());
        return new ChatComponentText("?");
    }

    /** Where he may stand: not within 24 blocks of a settlement, not in a cell of kind 4, not within 16 blocks of an arena. */
    static boolean allowed(World w, SettlementRegistrySC sr, int x, int z) {
        // The checks run in this order: settlements, then the cell kind from the world seed, then
        // nearby arenas.
        if (sr != null && sr.within(w.field_73011_w.field_76574_g, x + 0.5, z + 0.5, 24) != null) return false;
        if (SubstrateCellsSC.pureKind(w.func_72905_C(), SubstrateCellsSC.cellOf(x), SubstrateCellsSC.cellOf(z)) == 4) return false;
        return ArenaLayoutSC.arenaNear(w.func_72905_C(), x, z, 16) == null;
    }

    // ---------- roaming / spawning ----------

    private static void roam(WorldServer w, RareRegistrySC reg, Rec r, long now) {
        // 1200 ticks is one minute, and roam() is only reached on 200-tick boundaries, so moves
        // happen at most once a minute.
        if (now - r.extra.func_74763_f(ROAMED) < 1200L) return;      // at most once a minute
        SettlementRegistrySC sr = SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement city = sr == null ? null : sr.byId(r.extra.func_74762_e(CITY));
        int x = r.extra.func_74762_e(X), z = r.extra.func_74762_e(Z);
        // Eight random directions at 48 blocks are tried; if none is allowed, or the city is gone,
        // he keeps his spot but is still recorded as seen there.
        for (int k = 0; k < 8 && city != null; k++) {
            double a = RAND.nextDouble() * Math.PI * 2;
            int nx = x + (int) Math.round(Math.cos(a) * 48.0);
            int nz = z + (int) Math.round(Math.sin(a) * 48.0);
            // Only steps that stay in the ring around his city and on allowed ground.
            if (WantedRulesSC.inRing(nx, nz, city.x, city.z) && allowed(w, sr, nx, nz)) { x = nx; z = nz; break; }
        }
        r.extra.func_74768_a(X, x);
        r.extra.func_74768_a(Z, z);
        seen(r, x, z, now);
        r.extra.func_74772_a(ROAMED, now);
        reg.func_76185_a();
    }

    /**
     * Updates the last-seen point and time that hint() reports from.
     */
    private static void seen(Rec r, int x, int z, long now) {
        r.extra.func_74768_a(SX, x);
        r.extra.func_74768_a(SZ, z);
        r.extra.func_74772_a(SD, now);
    }

    /** A real, living, non-creative player within 96 blocks of the spot, if the spot is loaded. */
    private static EntityPlayer bringer(WorldServer w, int x, int z) {
        // An unloaded spot never brings a spawn; loading is tested at height 64 only.
        if (!w.func_72899_e(x, 64, z)) return null;
        double r2 = 96.0 * 96.0;
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            // The distance is horizontal only, so height makes no difference within 96 blocks.
            double dx = p.field_70165_t - x, dz = p.field_70161_v - z;
            if (PlayerMsgSC.isReal(p) && !p.field_71075_bZ.field_75098_d && p.func_70089_S() && dx * dx + dz * dz <= r2) return p;
        }
        return null;
    }

    private static EntityWantedSC spawn(WorldServer w, RareRegistrySC reg, Rec r, long now) {
        int x = r.extra.func_74762_e(X), z = r.extra.func_74762_e(Z);
        int y = NpcNavSC.groundY(w, x, z);
        // No ground found means no spawn this time; the record stays in state 0 and is tried again
        // next tick.
        if (y <= 0) return null;

        EntityWantedSC e = new EntityWantedSC(w);
        e.func_70012_b(x + 0.5, y, z + 0.5, RAND.nextFloat() * 360f, 0f);
        // Spawning is skipped if his box collides with anything or touches liquid.
        if (!w.func_72945_a(e, e.field_70121_D).isEmpty() || w.func_72953_d(e.field_70121_D)) return null;

        e.func_110161_a(null);
        ArmorSuit[] suits = ArmorSuit.values();
        int si = r.extra.func_74762_e(SUIT);
        // A stored suit index outside the enum's range falls back to QUANTUM.
        e.dress(si >= 0 && si < suits.length ? suits[si] : ArmorSuit.QUANTUM, w.field_73012_v);
        e.setWantedId(r.extra.func_74763_f(ID));
        e.setLook(r.extra.func_74762_e(LOOK));
        EliteSC.apply(e, EliteModSC.of(r.extra.func_74762_e(M1)));
        EliteSC.applySecond(e, EliteModSC.of(r.extra.func_74762_e(M2)));
        // Set before joining the world so the wanted mob does not despawn.
        e.func_110163_bv();
        BornInSubstrateSC.mark(e);
        // If the world refuses the entity, nothing is recorded and the record stays unspawned.
        if (!w.func_72838_d(e)) return null;
        // The record now names this entity; current() accepts it only while the record is in state
        // 1 with this UUID.
        reg.alive("wanted", e, now);
        loaded = new WeakReference<EntityWantedSC>(e);

        // The escort: up to three mobs in a circle around him, as many as are left.
        NBTTagList esc = new NBTTagList();
        int left = escortLeft(r);
        for (int i = 0; i < left; i++) {
            // Members stand 120 degrees apart at radius 3; for x = 10 the first is at floor(10.5 +
            // 3) = 13, with z unchanged.
            double a = Math.PI * 2 * i / 3.0;
            int ex = MathHelper.func_76128_c(x + 0.5 + Math.cos(a) * 3.0);
            int ez = MathHelper.func_76128_c(z + 0.5 + Math.sin(a) * 3.0);
            int ey = NpcNavSC.groundY(w, ex, ez);
            // A member whose ground or spawn fails is skipped and is not retried, so fewer than
            // left may appear.
            EntityLiving t = ey <= 0 ? null : SpawnDirectorSC.spawnAt(w, 4, ex + 0.5, ey, ez + 0.5, false, false);
            if (t == null) continue;
            // The wanted id on each member lets onJoin and onEscortDeath tell which posting it
            // belongs to.
            t.getEntityData().func_74772_a(ESCORT_NBT, r.extra.func_74763_f(ID));
            t.func_110163_bv();             // keep the escort from despawning
            esc.func_74742_a(new NBTTagString(t.func_110124_au().toString()));
        }
        // Only the members spawned this time are listed; this list decides which entities count as
        // live escort.
        r.extra.func_74782_a(ESC, esc);
        // Both timeouts start from the spawn time.
        r.extra.func_74772_a(ALONE, now);
        r.extra.func_74772_a(MISSED, now);
        seen(r, x, z, now);
        reg.func_76185_a();
        return e;
    }

    private static void follow(WorldServer w, RareRegistrySC reg, Rec r, long now) {
        EntityWantedSC e = loaded.get();
        // A dead, unloaded or wrong-world cached entity is replaced by a UUID scan of the loaded
        // entities.
        if (e == null || e.field_70128_L || e.field_70170_p != w) e = findInWorld(w, r);
        if (e == null) {
            // Not found: only after a while without him does the record go back to unspawned.
            if (now - r.extra.func_74763_f(MISSED) >= 600L) { escortLeaves(w, r); backToRecord(reg, r); }
            return;
        }
        r.extra.func_74772_a(MISSED, now);
        // His floored block position becomes both his current and his last-seen spot.
        int x = MathHelper.func_76128_c(e.field_70165_t), z = MathHelper.func_76128_c(e.field_70161_v);
        r.extra.func_74768_a(X, x);
        r.extra.func_74768_a(Z, z);
        seen(r, x, z, now);
        reg.seen("wanted", e, now);

        // Too far from his city and not fighting: walk back toward it.
        SettlementRegistrySC sr = SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement city = sr == null ? null : sr.byId(r.extra.func_74762_e(CITY));
        // 2.25E06 is 1500 squared, so this applies beyond 1500 blocks from the city and only while
        // he has no attack target.
        if (city != null && city.distSq(e.field_70165_t, e.field_70161_v) > 2.25E06 && e.func_70638_az() == null) {
            double dx = city.x - e.field_70165_t, dz = city.z - e.field_70161_v;
            // Each step aims 24 blocks toward the city; the max with 1 keeps the division defined.
            double len = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
            NpcNavSC.walkTo(e, e.field_70165_t + dx / len * 24.0, e.field_70163_u, e.field_70161_v + dz / len * 24.0, 1.0D);
        }

        boolean someone = false;
        double r2 = 128.0 * 128.0;
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            // Any real player within 128 blocks resets the alone timer, creative players included.
            if (PlayerMsgSC.isReal(p) && p.func_70068_e(e) <= r2) { someone = true; break; }
        }
        if (someone) r.extra.func_74772_a(ALONE, now);
        else if (now - r.extra.func_74763_f(ALONE) >= 600L) {
            leaveWithEscort(w, e, r);
            backToRecord(reg, r);
            return;
        }
        reg.func_76185_a();
    }

    /**
     * A successful scan also refreshes the cached reference.
     */
    private static EntityWantedSC findInWorld(WorldServer w, Rec r) {
        UUID u = r.uuid();
        for (Object o : w.field_72996_f) {
            if (o instanceof EntityWantedSC && !((Entity) o).field_70128_L && ((Entity) o).func_110124_au().equals(u)) {
                loaded = new WeakReference<EntityWantedSC>((EntityWantedSC) o);
                return (EntityWantedSC) o;
            }
        }
        return null;
    }

    private static void backToRecord(RareRegistrySC reg, Rec r) {
        // X, Z and ESC_LEFT are kept, so he respawns where he was last seen with the escort count
        // left this week.
        r.state = 0;
        r.uuidLeast = 0L; r.uuidMost = 0L;
        // Dropping the list makes any old escort member that loads again get removed in onJoin.
        r.extra.func_82580_o(ESC);
        reg.func_76185_a();
    }

    private static void leaveWithEscort(WorldServer w, EntityWantedSC e, Rec r) {
        escortLeaves(w, r);
        leave(e);
    }

    /** Removes the loaded escort with sparks; escort members loaded later are dealt with in onJoin. */
    private static void escortLeaves(WorldServer w, Rec r) {
        // Only loaded entities can be matched; the world list is copied before entities are marked
        // dead.
        List<String> esc = escort(r);
        if (esc.isEmpty()) return;
        for (Object o : new ArrayList<Object>(w.field_72996_f)) {
            if (o instanceof EntityLiving && esc.contains(((Entity) o).func_110124_au().toString())) { sparks((Entity) o); ((Entity) o).func_70106_y(); }
        }
    }

    /** How many escort members are spawned with him: the stored count clamped to 0..3, or 3 if none is stored. */
    static int escortLeft(Rec r) {
        // A missing value means no member has died since the posting; for example a stored 5
        // becomes 3 and -1 becomes 0.
        return r == null || !r.extra.func_74764_b(ESC_LEFT) ? 3 : Math.max(0, Math.min(3, r.extra.func_74762_e(ESC_LEFT)));
    }

    private static List<String> escort(Rec r) {
        List<String> out = new ArrayList<String>();
        // Type 8 is the NBT string tag, so the list holds UUID strings; a missing list yields an
        // empty result.
        NBTTagList l = r.extra.func_150295_c(ESC, 8);
        for (int i = 0; i < l.func_74745_c(); i++) out.add(l.func_150307_f(i));
        return out;
    }

    // ---------- escort ----------

    @SubscribeEvent
    public void onJoin(EntityJoinWorldEvent e) {
        // Only server-side living entities carrying the escort tag are handled.
        if (e.world.field_72995_K || !(e.entity instanceof EntityLiving) || !e.entity.getEntityData().func_74764_b(ESCORT_NBT)) return;
        Rec r = rec(e.world);
        long id = e.entity.getEntityData().func_74763_f(ESCORT_NBT);
        boolean mine = r != null && r.extra.func_74763_f(ID) == id;
        // A listed member of the live, spawned wanted is kept as it is.
        if (mine && SubstrateConfigSC.wanted && r.state == 1 && escort(r).contains(e.entity.func_110124_au().toString())) return;
        // Escort of the current record that is not part of the live escort: remove it. Any other escort becomes an ordinary mob.
        if (mine && r.state != 2) { e.entity.func_70106_y(); return; }
        // An escort from an older posting, or any escort once the record is in state 2, becomes a
        // plain mob again.
        release((EntityLiving) e.entity);
    }

    /** Each escort death lowers the number of escort members spawned with him next time. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onEscortDeath(LivingDeathEvent e) {
        // Runs at the lowest priority, after other handlers of this death event.
        if (!(e.entityLiving instanceof EntityLiving) || e.entityLiving.field_70170_p == null || e.entityLiving.field_70170_p.field_72995_K
                || !e.entityLiving.getEntityData().func_74764_b(ESCORT_NBT)) return;
        RareRegistrySC reg = RareRegistrySC.get(e.entityLiving.field_70170_p);
        Rec r = reg == null ? null : reg.recIfAny("wanted");
        // Only a listed member of the current posting counts, so stray copies do not lower the
        // count.
        if (r == null || r.extra.func_74763_f(ID) != e.entityLiving.getEntityData().func_74763_f(ESCORT_NBT)
                || !escort(r).contains(e.entityLiving.func_110124_au().toString())) return;
        // The first death stores 2, because an absent value counts as 3; the count never goes
        // below 0.
        r.extra.func_74768_a(ESC_LEFT, Math.max(0, escortLeft(r) - 1));
        reg.func_76185_a();
    }

    /** Drops the escort tag and lets the entity despawn like any other again. */
    static void release(EntityLiving e) {
        // Without this tag, onJoin ignores the entity from now on.
        e.getEntityData().func_82580_o(ESCORT_NBT);
        // Failure of the reflective write is ignored, so the entity may stay persistent but still
        // loses its escort tag.
        try { ReflectionHelper.setPrivateValue(EntityLiving.class, e, Boolean.FALSE, "persistenceRequired", "field_82179_bU"); }
        catch (RuntimeException ignored) {}
    }

    // ---------- death ----------

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onDeath(LivingDeathEvent e) {
        // Only server-side deaths of a wanted entity are handled, at the lowest priority.
        if (!(e.entityLiving instanceof EntityWantedSC) || e.entityLiving.field_70170_p.field_72995_K) return;
        EntityWantedSC mob = (EntityWantedSC) e.entityLiving;
        World w = mob.field_70170_p;
        RareRegistrySC reg = RareRegistrySC.get(w);
        Rec r = reg == null ? null : reg.recIfAny("wanted");
        // A copy whose id does not match the record's, from another week, pays nothing.
        if (r == null || r.extra.func_74763_f(ID) != mob.wantedId() || !SubstrateConfigSC.wanted) return;

        SettlementRegistrySC sr = SettlementRegistrySC.get(w);
        long day = SettlementSC.day(w);
        List<String> names = new ArrayList<String>();
        // Each qualifying participant gets reputation, 12 chips and one wanted token; none of
        // these is given without a settlement registry.
        for (EntityPlayerMP p : MobEventsSC.participants(mob, 0.1F)) {
            if (!MobDropsSC.qualifies(mob, p) || sr == null) continue;
            int got = ReputationSC.give(sr.player(p.func_110124_au()), 40, 12, day);
            PlayerMsgSC.giveOrDrop(p, SettlementItemsSC.chips(12));
            PlayerMsgSC.giveOrDrop(p, IdeaItemsSC.wantedToken(1));
            // The inventory change is sent to the player at once.
            p.field_71069_bz.func_75142_b();
            PlayerMsgSC.tell(p, EnumChatFormatting.GREEN, "sc.wanted.reward", fullName(r),
                    String.valueOf(12), ReputationSC.signed(got));
            names.add(p.func_70005_c_());
        }
        if (sr != null) sr.func_76185_a();

        // The record is marked dead at this tick; after that, onJoin turns any returning escort
        // into an ordinary mob.
        reg.died("wanted", w.func_82737_E());
        List<String> esc = escort(r);
        for (Object o : w.field_72996_f) {
            // Loaded escort members are released as plain mobs rather than removed.
            if (o instanceof EntityLiving && esc.contains(((Entity) o).func_110124_au().toString())) release((EntityLiving) o);
        }
        r.extra.func_82580_o(ESC);
        reg.func_76185_a();
        // The dead entity is no longer cached.
        loaded = new WeakReference<EntityWantedSC>(null);

        StringBuilder who = new StringBuilder();
        // Names are joined with ", "; with no qualifying participants the message shows "-".
        for (String n : names) who.append(who.length() == 0 ? "" : ", ").append(n);
        for (Object o : w.field_73010_i) {
            if (!PlayerMsgSC.isReal(o)) continue;
            PlayerMsgSC.tell((EntityPlayer) o, EnumChatFormatting.GOLD, "sc.wanted.down", fullName(r),
                    who.length() == 0 ? "-" : who.toString());
        }
    }

    // ---------- plumbing ----------

    private static Rec rec(World w) {
        // Client worlds and a missing registry both give no record.
        RareRegistrySC reg = w == null || w.field_72995_K ? null : RareRegistrySC.get(w);
        return reg == null ? null : reg.recIfAny("wanted");
    }

    /** The substrate dimension's world when it is active and loaded, otherwise the given world. */
    private static World substrate(World w) {
        // A world that is already the substrate is returned as it is; this lets commands used
        // elsewhere read the substrate record.
        if (w == null || SubstrateSC.is(w)) return w;
        MinecraftServer srv = MinecraftServer.func_71276_C();
        World d = srv != null && SubstrateSC.active() ? srv.func_71218_a(SubstrateSC.dimId()) : null;
        return d != null ? d : w;
    }

    private static void sparks(Entity e) {
        // Particles are sent only from server worlds: 16 sparks centred at half the entity's
        // height.
        if (e.field_70170_p instanceof WorldServer) {
            ((WorldServer) e.field_70170_p).func_147487_a("fireworksSpark",
                    e.field_70165_t, e.field_70163_u + e.field_70131_O * 0.5, e.field_70161_v, 16, 0.3, 0.5, 0.3, 0.06);
        }
    }
}
