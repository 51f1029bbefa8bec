/*
 * Runs one raid against a settlement from start to finish. The constructor fixes the gate and the
 * approach direction, begin announces the raid and spawns the first wave, and step is then called
 * once per tick until it returns true. Each step reads the settlement again, enrols new defenders
 * by UUID, checks the alone and overall time limits, and prunes dead or despawned raiders. It then
 * retries an empty wave, moves to the next wave or ends the raid. Raiders are tracked in two
 * lists, current for the present wave and all for every standing body, and every ending settles
 * the deposit and pending call before releaseAll stands the bodies down.
 */
package com.sc.hazard;

import com.sc.mob.EliteModSC;
import com.sc.mob.EliteSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.EntityHollowShellSC;
import com.sc.mob.EntityRepairDroneSC;
import com.sc.mob.EntityTrooperSC;
import com.sc.mob.MobArmorSC;
import com.sc.mob.SpawnDirectorSC;
import com.sc.ruin.RuinLootSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.ai.NpcNavSC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MathHelper;
import net.minecraft.world.WorldServer;

/**
 * One running raid on a settlement: its waves, its defenders and its ending.
 */
final class RaidRunSC {

    static final int NEXT_DELAY = 200;   // ticks after a cleared wave before the next (10 s)
    static final int EMPTY_TRIES = 5;    // retries if a wave never manages to spawn a single mob
    /**
     * Added to RaidRulesSC.reach(size) in both present and audience, so presence and hearing use
     * the same radius.
     */
    static final int PRESENT_MARGIN = 32;// grace past the reach for "attending" the raid

    static final int SPREAD = 8;          // how far left/right of the approach line a mob may arrive
    static final int TRIES = 6;           // candidate spots tried per mob before giving it up
    static final double DRONE_Y = 2.2;    // height above its shell at which a repair drone spawns
    static final double MARCH = 1.0;      // walkTo speed toward the gate

    /**
     * Settlement id; step and abandon look the settlement up again by it each time rather than
     * holding the Settlement object.
     */
    final int id;
    /**
     * Dimension the raid began in; step calls the raid off if either the settlement or the ticking
     * world no longer matches it.
     */
    final int dim;
    final int size;
    /**
     * Any non-zero kind started by a player carries a deposit, and kind 2 multiplies the win
     * rewards by 1.5.
     */
    final int kind;
    private final long startedAt;
    private final EntityPlayer by;   // the player who started the raid, or null
    private final java.util.UUID buyer; // who is owed the deposit back, or null
    /**
     * Kill counts per player, kept as one-element arrays so killed can bump them in place;
     * insertion order is first-kill order, which settles ties in summary.
     */
    private final Map<java.util.UUID, int[]> kills = new LinkedHashMap<java.util.UUID, int[]>();
    /**
     * Latest name seen for each killer, used by summary.
     */
    private final Map<java.util.UUID, String> names = new HashMap<java.util.UUID, String>();
    /**
     * Defenders by UUID, so a player who leaves and comes back is still counted once; the set only
     * grows during a raid.
     */
    private final Set<java.util.UUID> defenders = new LinkedHashSet<java.util.UUID>();
    /**
     * Raiders of the current wave still standing; nextWave clears it, so bodies from earlier waves
     * remain only in all.
     */
    private final List<EntityLiving> current = new ArrayList<EntityLiving>();
    private final List<EntityLiving> all = new ArrayList<EntityLiving>();
    /**
     * Index of the current wave, -1 until begin runs nextWave; index 3 is the fourth wave, which
     * gets the commander and the extra warning.
     */
    private int wave = -1;
    private int made;          // of the current wave, how many actually arrived
    /**
     * Consecutive spawn retries for a wave that produced nothing; nextWave resets it.
     */
    private int emptyTries;
    private int waveKilled;    // of the current wave, how many died (vs despawned)
    /**
     * Tick the current wave began; after 2400 ticks step may move on even while raiders remain.
     */
    private long waveAt;
    /**
     * Tick at which the wave first counted as cleared, or -1 while fighting; the next wave or the
     * win comes NEXT_DELAY ticks after it.
     */
    private long downSince = -1L;
    private long aloneSince = -1L; // when defenders first all left; settlement forfeit after a grace
    /**
     * Unit vector from the centre toward the gate, or a random heading, used both for where
     * raiders arrive and for where they march.
     */
    private final double dirX;
    private final double dirZ;
    private final int[] gate;   // [x, y, z] at ground, or null

    RaidRunSC(WorldServer w, SettlementRegistrySC.Settlement s, EntityPlayer by, int kind) {
        this.id = s.id;
        this.dim = w.field_73011_w.field_76574_g;
        this.size = s.size;
        this.kind = kind;
        this.startedAt = w.func_82737_E();
        this.by = by;
        // Only a raid of a non-zero kind started by a player owes a deposit back.
        this.buyer = kind != 0 && by != null ? by.func_110124_au() : null;

        // The starter is a defender from the first tick, before step's scan would add them.
        if (by != null) defenders.add(by.func_110124_au());

        // the way in, as a direction out from the centre.
        int[] g = s.point("gate");
        // A gate counts only with three coordinates and a y above zero; otherwise gate stays null
        // and steer aims at the hull edge instead.
        this.gate = g != null && g.length == 3 && g[1] > 0 ? g : null;
        double dx = gate == null ? 0 : gate[0] - s.x;
        double dz = gate == null ? 0 : gate[2] - s.z;
        // Example: a gate 30 along x and 40 along z from the centre gives dx 30, dz 40 and len 50,
        // so the direction becomes (0.6, 0.8).
        double len = Math.sqrt(dx * dx + dz * dz);
        // A gate less than one block from the centre gives no usable direction, so it is handled
        // like no gate.
        if (len < 1.0) {
            // no usable gate: a random heading so the waves still come from somewhere.
            double a = w.field_73012_v.nextDouble() * Math.PI * 2.0;
            dx = Math.cos(a); dz = Math.sin(a); len = 1.0;
        }
        // Normalising here lets spawnOne and steer scale the direction by plain block distances.
        this.dirX = dx / len;
        this.dirZ = dz / len;
    }

    /** The opening line, then the first wave. */
    void begin(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s) {
        // The start line goes out before nextWave, so players see it ahead of the first wave line.
        for (EntityPlayer p : audience(w, s)) {
            EmpStormSC.tell(p, EnumChatFormatting.RED, "sc.raid.start", SettlementSC.displayName(s));
        }
        nextWave(w, r, s);
    }

    int wave() { return wave; }

    int waves() { return RaidRulesSC.waves(kind); }

    // --- kills, for the summary ---------------------------------------------------------------

    void killed(java.util.UUID player, String name) {
        // The first kill creates the counter at 1; later kills increment it in place without
        // writing the map again.
        int[] n = kills.get(player);
        if (n == null) kills.put(player, new int[]{1});
        else n[0]++;
        names.put(player, name);
    }

    int kills(java.util.UUID player) { int[] n = kills.get(player); return n == null ? 0 : n[0]; }

    /** How many bots this raid has spawned that still stand ({@link #killed}). */
    int left() {
        // Counts over all, not just the current wave, so standing raiders left from earlier waves
        // are included.
        int n = 0;
        for (EntityLiving e : all) if (!killed(e)) n++;
        return n;
    }

    /**
     * Take a raider into the ledger, replacing any tracked body with the same UUID; it joins the
     * current wave if the body it replaces was in it, or if it was not known at all.
     */
    boolean adopt(EntityLiving e) {
        java.util.UUID u = e.func_110124_au();
        boolean known = false;
        boolean ofWave = false;
        // Removes every other tracked body with e's UUID and notes whether any of them was in the
        // current wave; e itself is skipped by identity.
        Iterator<EntityLiving> it = all.iterator();
        while (it.hasNext()) {
            EntityLiving o = it.next();
            if (o == e || !u.equals(o.func_110124_au())) continue;
            known = true;
            ofWave |= current.remove(o);
            it.remove();
        }
        if (!all.contains(e)) all.add(e);
        // Example: a stale copy that was in current makes e join both lists; a copy known only
        // from an earlier wave makes e join all only; an unknown UUID joins both.
        if ((ofWave || !known) && !current.contains(e)) current.add(e);
        return true;
    }

    // --- the wave machine ---------------------------------------------------------------------

    /**
     * Advance one tick of the raid. Returns true once the raid has ended.
     */
    boolean step(WorldServer w) {
        // Registry and settlement are fetched fresh each tick, so a settlement removed mid-raid
        // shows up here as null.
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement s = r == null ? null : r.byId(id);
        // gone, moved, or peace fell mid-raid: the raid is called off.
        if (s == null || s.dim != dim || w.field_73011_w.field_76574_g != dim || RaidSC.peaceful(w)) {
            // calledOff accepts a null registry and still releases the raiders.
            calledOff(r);
            return true;
        }
        long t = w.func_82737_E();

        // defenders: anyone who defends the settlement now joins, by UUID.
        int reach = RaidRulesSC.reach(size);
        // Only players in this world are scanned; RaidSC.defends decides who joins, and a player
        // once added is never removed.
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (defenders.contains(p.func_110124_au())) continue;
            if (RaidSC.defends(w, r, s, p, reach)) defenders.add(p.func_110124_au());
        }

        // nobody home: after a minute alone the settlement is lost.
        List<EntityPlayer> here = present(w, s);
        // The alone timer starts on the first empty tick and resets whenever anyone is present;
        // 1200 empty ticks in a row lose the raid.
        if (here.isEmpty()) {
            if (aloneSince < 0) aloneSince = t;
            else if (t - aloneSince >= 1200L) { lose(w, r, s); return true; }
        } else aloneSince = -1;
        // hard time limit on the whole raid
        if (t - startedAt >= 12000L) { lose(w, r, s); return true; }

        // all is pruned first so left(), steer and releaseAll see only standing bodies.
        prune(all);
        // pruneWave also adds this tick's deaths to waveKilled, which the checks below depend on.
        int left = pruneWave();
        // made is zero only if no spawn in this wave has succeeded, so spawnWave is retried at the
        // same wave index. Example: emptyTries goes 1 to 5 with a retry each, and the sixth empty
        // tick calls the raid off.
        if (left == 0 && made == 0) {
            // the wave never spawned a mob. Retry a few times, then call the raid off.
            if (++emptyTries > EMPTY_TRIES) { calledOff(r); return true; }
            spawnWave(w, r, s);
            return false;
        }
        // Reached only with made above zero, so the wave did spawn but every body despawned
        // without a single death.
        if (left == 0 && waveKilled == 0) {
            // the whole wave vanished without a single death: call the raid off.
            calledOff(r);
            return true;
        }
        // Still fighting while raiders remain and any of these holds: none has died yet, the wave
        // is under 2400 ticks old, or a remaining body is loaded. A wave with a death, over 2400
        // ticks old and with only unloaded bodies left therefore counts as cleared.
        if (left != 0 && (waveKilled <= 0 || t - waveAt < 2400L || loadedIn(current) != 0)) {
            downSince = -1;    // still fighting
            // An overdue wave does not hold back the next: after 2400 ticks the next wave spawns
            // on top of it, except on the last wave, which must be cleared.
            if (wave < waves() - 1 && t - waveAt >= 2400L) nextWave(w, r, s);
        } else {
            // wave cleared (or only unloaded bodies left): after a short delay, win or go on.
            if (downSince < 0) downSince = t;
            // Example: cleared at tick 5000, the next wave or the win comes at tick 5200.
            if (t - downSince >= NEXT_DELAY) {
                // The win needs the last index, waves() - 1, to be the wave that was cleared.
                if (wave >= waves() - 1) { win(w, r, s); return true; }
                nextWave(w, r, s);
            }
        }
        // Steering runs only on ticks where the raid goes on.
        steer(w, s);
        return false;
    }

    /**
     * Every per-wave counter is reset before spawning, so made, waveKilled and emptyTries describe
     * only the new wave; raiders of the previous wave stay in all.
     */
    private void nextWave(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s) {
        wave++;
        waveAt = w.func_82737_E();
        downSince = -1;
        emptyTries = 0;
        made = 0;
        waveKilled = 0;
        current.clear();
        spawnWave(w, r, s);
        for (EntityPlayer p : audience(w, s)) {
            EmpStormSC.tell(p, EnumChatFormatting.GOLD, "sc.raid.wave",
                    String.valueOf(wave + 1), String.valueOf(waves()));
            // The extra warning goes with index 3, the same wave in which spawnWave makes a
            // commander.
            if (wave == 3) {
                EmpStormSC.tell(p, EnumChatFormatting.RED, "sc.raid.wave4");
            }
        }
        EmpStormSC.siren(w, s);
    }

    private void spawnWave(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s) {
        // Each entry of comp is a pair {mob kind, count}, spawned in array order.
        int[][] comp = RaidRulesSC.wave(wave, size, w.field_73012_v);
        boolean elite = RaidRulesSC.eliteWave(wave, comp);
        boolean commander = wave == 3; // the fourth wave gets one commander trooper
        List<EntityHollowShellSC> shells = new ArrayList<EntityHollowShellSC>();
        for (int[] pair : comp) {
            for (int k = 0; k < pair[1]; k++) {
                EntityLiving e;
                // Kind 7 entries are placed on shells already spawned in this wave, so they depend
                // on shells coming earlier in comp; break drops only the rest of this entry.
                if (pair[0] == 7) {
                    // repair drones spawn above a shell of this wave and bind to it; none without shells.
                    if (shells.isEmpty()) break;
                    // Round-robin over the shells: three drones on two shells go to shells 0, 1
                    // and 0.
                    EntityHollowShellSC sh = shells.get(k % shells.size());
                    e = SpawnDirectorSC.spawnAt(w, pair[0],
                            sh.field_70165_t + w.field_73012_v.nextDouble() - 0.5,
                            sh.field_70163_u + DRONE_Y,
                            sh.field_70161_v + w.field_73012_v.nextDouble() - 0.5,
                            false, false);
                    if (e instanceof EntityRepairDroneSC) ((EntityRepairDroneSC) e).bind(sh);
                } else {
                    e = spawnOne(w, r, s, pair[0]);
                }
                if (e != null) {
                    // Each spawned raider is enlisted under this settlement id and counted in
                    // made, which step uses to tell an empty wave from a despawned one.
                    RaidSC.enlist(e, id);
                    current.add(e);
                    all.add(e);
                    made++;
                    if (e instanceof EntityHollowShellSC) shells.add((EntityHollowShellSC) e);

                    // Only the first trooper becomes commander; because of else-if, that trooper
                    // does not also use up the elite slot.
                    if (commander && e instanceof EntityTrooperSC) {
                        EliteSC.apply((EntityArmoredMobSC) e, EliteModSC.COMMANDER);
                        commander = false;
                    } else if (elite && e instanceof EntityArmoredMobSC) {
                        MobArmorSC a = ((EntityArmoredMobSC) e).mobArmor();
                        // The elite mod is picked from the mob's own armour state, its screen and
                        // helium flag.
                        EliteSC.apply((EntityArmoredMobSC) e, EliteModSC.pick(
                                w.field_73012_v, a.screen, a.heliumOn()));
                        elite = false; // one elite per wave
                    }
                }
            }
        }
    }

    // --- spawn ground -------------------------------------------------------------------------

    /**
     * One mob's arrival, out past the settlement along the gate's direction, at the first candidate
     * spot outside every settlement belt that has ground under it. Returns {@code null} if none of
     * the tries spawns a mob.
     */
    private EntityLiving spawnOne(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s, int kind) {
        // Each try picks a fresh random spot; a spot inside a belt or without ground uses up the
        // try, and the loop stops at the first successful spawn.
        for (int i = 0; i < TRIES; i++) {
            // Distance out from the centre: the radius plus 24 to 40 blocks.
            double out = s.radius + 24 + w.field_73012_v.nextInt(17);
            double side = (w.field_73012_v.nextDouble() * 2.0 - 1.0) * SPREAD; // spread left/right of the gate
            // The spot is centre + direction * out + (-dirZ, dirX) * side. Example: centre (0, 0),
            // direction (0.6, 0.8), out 70 and side 5 give x = floor(0.5 + 42 - 4) = 38 and z =
            // floor(0.5 + 56 + 3) = 59.
            int bx = MathHelper.func_76128_c(s.x + 0.5 + dirX * out - dirZ * side);
            int bz = MathHelper.func_76128_c(s.z + 0.5 + dirZ * out + dirX * side);

            // never seed a bot inside a settlement's belt.
            if (r.inBelt(dim, bx + 0.5, bz + 0.5) != null) continue;

            int y = NpcNavSC.groundY(w, bx, bz);
            // A ground height of zero or less counts as no ground.
            if (y <= 0) continue;

            EntityLiving e = SpawnDirectorSC.spawnAt(w, kind, bx + 0.5, y, bz + 0.5, true, false);
            if (e != null) return e;
        }
        return null;
    }

    // --- steering -----------------------------------------------------------------------------

    /**
     * Point the wave at a target: a mob already on a live target in range keeps it; otherwise it
     * takes the nearest present, non-creative real defender within its follow range; failing that,
     * an idle mob walks toward the gate (or the hull's edge along the approach).
     */
    private void steer(WorldServer w, SettlementRegistrySC.Settlement s) {
        // The march point is the middle of the gate block or, without a gate, the point on the
        // radius along the approach, one above floor level.
        double gx = gate != null ? gate[0] + 0.5 : s.x + 0.5 + dirX * s.radius;
        double gy = gate != null ? gate[1] : s.floorY + 1;
        double gz = gate != null ? gate[2] + 0.5 : s.z + 0.5 + dirZ * s.radius;
        // Present players are gathered once per tick and shared by every raider.
        List<EntityPlayer> near = present(w, s);
        for (EntityLiving e : all) {
            // Drones, non-creatures and unloaded bodies are left alone; raiders from earlier waves
            // are still steered because the loop runs over all.
            if (!(e instanceof EntityCreature) || e instanceof EntityRepairDroneSC || !loaded(e)) continue;
            EntityCreature c = (EntityCreature) e;
            // range from the creature's own follow-range attribute
            double follow = c.func_110148_a(
                    net.minecraft.entity.SharedMonsterAttributes.field_111265_b).func_111126_e();
            // already on a live target in reach: leave it on it.
            EntityLivingBase tgt = c.func_70638_az();
            // Squared distances throughout, so follow is squared once rather than taking a root
            // per mob.
            if (tgt != null && tgt.func_70089_S() && c.func_70068_e(tgt) <= follow * follow) continue;
            EntityPlayer best = null;
            double bestD = follow * follow;
            for (EntityPlayer p : near) {
                double d = c.func_70068_e(p);
                // Starting bestD at follow squared limits targets to the follow range; with <=,
                // the later player in the list wins an exact tie.
                if (RaidSC.real(p) && !p.field_71075_bZ.field_75098_d && d <= bestD) { best = p; bestD = d; }
            }
            if (best != null) {
                c.func_70624_b(best);
            } else if (c.func_70661_as().func_75500_f()) {
                NpcNavSC.walkTo(c, gx, gy, gz, MARCH);
            }
        }
    }

    // --- endings ------------------------------------------------------------------------------

    /** End the raid from outside: a loss if the settlement still exists, else called off. */
    void abandon(WorldServer w) {
        // Reads the settlement fresh by id, as step does; a settlement still registered counts as
        // lost, not called off.
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement s = r == null ? null : r.byId(id);
        if (s == null) calledOff(r);
        else lose(w, r, s);
    }

    private void win(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s) {
        long day = SettlementSC.day(w);
        // kind 2 pays half again as much.
        float mul = kind == 2 ? 1.5f : 1f;
        // Reputation, chips and chest rolls are all passed through RaidRulesSC.scaled with the
        // same mul, 1.5 for kind 2.
        int rep = RaidRulesSC.scaled(RaidRulesSC.rep(size), mul);
        int chips = RaidRulesSC.scaled(RaidRulesSC.chips(size), mul);
        int rolls = RaidRulesSC.scaled(RaidRulesSC.chestRolls(size), mul);
        // Deposit and pending call are settled before any rewards, with reason 0 for a win.
        depositBack(r, 0);
        endCall(r);
        // Only defenders present at the moment of victory are rewarded.
        for (EntityPlayer p : present(w, s)) {
            int got = ReputationSC.give(r.player(p.func_110124_au()), rep, 9, day);
            give(p, SettlementItemsSC.chips(chips));
            // Each roll adds one whole nodeChest draw, so rolls multiplies the loot.
            for (int i = 0; i < rolls; i++) {
                for (net.minecraft.item.ItemStack st : RuinLootSC.nodeChest(w.field_73012_v)) give(p, st);
            }
            // push the new items to the client
            if (HazardNetSC.reachable(p)) ((EntityPlayerMP) p).field_71069_bz.func_75142_b();
            EmpStormSC.tell(p, EnumChatFormatting.GREEN, "sc.raid.won",
                    SettlementSC.displayName(s), ReputationSC.signed(got), String.valueOf(chips));
        }
        r.func_76185_a();    // save the standings just written
        // A win reports every wave as passed.
        summary(w, s, waves());
        // Any remaining raiders are stood down last.
        releaseAll();
    }

    /** A raid ends without a winner: hand back the deposit, clear the call and stand the
     *  leftover bots down. */
    private void calledOff(SettlementRegistrySC r) {
        // With no registry there is nothing to refund or clear, but the raiders are still
        // released.
        if (r != null) { depositBack(r, 1); endCall(r); r.func_76185_a(); }
        releaseAll();
    }

    /** Pay the buyer's deposit back (reason 0 = won, 1 = called off). */
    private void depositBack(SettlementRegistrySC r, int why) {
        // A raid without a buyer, kind 0 or started by no player, owes nothing.
        if (buyer == null) return;
        // A starter who is not a real player, is the buyer and is alive gets 8 chips directly;
        // every other case goes to RaidAlarmSC by UUID with the reason code.
        if (by != null && !RaidSC.real(by) && buyer.equals(by.func_110124_au()) && by.func_70089_S()) {
            give(by, SettlementItemsSC.chips(8));
        } else {
            RaidAlarmSC.returnDeposit(r, buyer, why);
        }
    }

    /** Clear this settlement's pending call, if it is the buyer's. */
    private void endCall(SettlementRegistrySC r) {
        // s stays null without a buyer or a registry, which skips the check below.
        SettlementRegistrySC.Settlement s = buyer == null || r == null ? null : r.byId(id);
        // A pending call is cleared only when it belongs to this raid's buyer, leaving any other
        // player's call in place.
        if (s != null && buyer.equals(RaidAlarmSC.pendingBy(s))) {
            RaidAlarmSC.clear(s);
            r.func_76185_a();
        }
    }

    private void lose(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s) {
        // a relay gets no loss line; it is destroyed below.
        boolean relay = SettlementSC.isRelay(s);
        boolean called = buyer != null;
        // The audience is taken once, and the same list gets both the loss line and the deposit
        // line.
        java.util.List<EntityPlayer> told = audience(w, s);
        for (EntityPlayer p : told) {
            if (!relay) {
                EmpStormSC.tell(p, EnumChatFormatting.RED, called ? "sc.raid.lost.called" : "sc.raid.lost",
                        SettlementSC.displayName(s));
            }
            if (buyer != null && buyer.equals(p.func_110124_au())) {
                // the buyer's deposit is gone
                EmpStormSC.tell(p, EnumChatFormatting.RED, "sc.raid.deposit.lost");
            }
        }
        // A loss reports the current index as waves passed: a loss during index 2, the third wave,
        // reports 2; a loss before any wave, index -1, reports 0.
        summary(w, s, Math.max(0, wave));
        // The call is cleared before branching, so all three paths leave no pending call.
        endCall(r);
        if (relay) {
            releaseAll();
            com.sc.settle.RelayPostSC.destroy(w, s);
            return;
        }
        // A bought raid ends in a cooldown on the buyer instead of closing the settlement, and no
        // deposit is returned on this path.
        if (called) {
            RaidAlarmSC.lostCooldown(r, buyer, kind, SettlementSC.day(w));
            releaseAll();
            return;
        }
        // mark the settlement closed for a day
        NBTTagCompound x = s.extra.func_74775_l("R");
        // The R tag is read, given a closed time 24000 ticks past w.func_72820_D(), and written
        // back, so other keys in it are kept.
        x.func_74772_a("closed", w.func_72820_D() + 24000L);
        s.extra.func_74782_a("R", x);
        r.func_76185_a();
        releaseAll();
    }

    /** Waves passed, time taken and kills per defender, told to the audience. */
    private void summary(WorldServer w, SettlementRegistrySC.Settlement s, int passed) {
        // Elapsed ticks over 20 give seconds; e.g. 2500 ticks is 125 s, shown as 2 min 5 s through
        // secs / 60 and secs % 60.
        long secs = Math.max(0, (w.func_82737_E() - startedAt) / 20L);
        List<Map.Entry<java.util.UUID, int[]>> l = new ArrayList<Map.Entry<java.util.UUID, int[]>>(kills.entrySet());
        // Highest kills first; the sort is stable, so equal counts keep first-kill order from the
        // LinkedHashMap.
        Collections.sort(l, new Comparator<Map.Entry<java.util.UUID, int[]>>() {
            @Override
            public int compare(Map.Entry<java.util.UUID, int[]> a, Map.Entry<java.util.UUID, int[]> b) {
                return b.getValue()[0] - a.getValue()[0];
            }
        });
        // list stays null when nobody scored a kill, which selects the none line below.
        IChatComponent list = null;
        for (Map.Entry<java.util.UUID, int[]> e : l) {
            String n = names.get(e.getKey());
            IChatComponent one = new ChatComponentTranslation("sc.raid.summary.kill",
                    new Object[]{n == null ? "?" : n, String.valueOf(e.getValue()[0])});
            // The first entry starts an empty text root; later entries are joined with a comma and
            // a space.
            if (list == null) { list = new ChatComponentText(""); list.func_150257_a(one); }
            else { list.func_150258_a(", "); list.func_150257_a(one); }
        }
        for (EntityPlayer p : audience(w, s)) {
            EmpStormSC.tell(p, EnumChatFormatting.YELLOW, "sc.raid.summary", SettlementSC.displayName(s),
                    String.valueOf(passed), String.valueOf(waves()), String.valueOf(secs / 60), String.valueOf(secs % 60));
            if (list == null) {
                EmpStormSC.tell(p, EnumChatFormatting.GRAY, "sc.raid.summary.none");
            } else {
                EmpStormSC.tell(p, EnumChatFormatting.GRAY, "sc.raid.summary.kills", list);
            }
        }
    }

    // --- housekeeping -------------------------------------------------------------------------

    /** Release every loaded bot and forget them all. */
    private void releaseAll() {
        // Unloaded bodies are not released, only dropped from both lists.
        for (EntityLiving e : all) if (loaded(e)) RaidSC.release(e);
        all.clear();
        current.clear();
    }

    /** Living defenders within reach of the settlement, plus the starter if it is not a real
     *  player and stands in range in this world. */
    private List<EntityPlayer> present(WorldServer w, SettlementRegistrySC.Settlement s) {
        List<EntityPlayer> out = new ArrayList<EntityPlayer>();
        // Presence is measured on x and z only, against reach plus PRESENT_MARGIN.
        double r = RaidRulesSC.reach(size) + PRESENT_MARGIN;
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            // Only living known defenders count; a nearby player who never became a defender is
            // not present.
            if (defenders.contains(p.func_110124_au()) && p.func_70089_S()
                    && s.distSq(p.field_70165_t, p.field_70161_v) <= r * r) out.add(p);
        }

        // A non-real starter is added only when alive, in this world and in range, and never
        // twice.
        if (by != null && !RaidSC.real(by) && by.func_70089_S() && by.field_70170_p == w
                && s.distSq(by.field_70165_t, by.field_70161_v) <= r * r && !out.contains(by)) out.add(by);
        return out;
    }

    /** Who a raid talks to: reachable players nearby, plus reachable defenders anywhere on the
     *  server. */
    private List<EntityPlayer> audience(WorldServer w, SettlementRegistrySC.Settlement s) {
        List<EntityPlayer> out = new ArrayList<EntityPlayer>();
        double r = RaidRulesSC.reach(size) + PRESENT_MARGIN;
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            // Players that HazardNetSC.reachable rejects hear nothing, defenders included.
            if (!HazardNetSC.reachable(p)) continue;
            // Nearby listeners need not be defenders.
            if (s.distSq(p.field_70165_t, p.field_70161_v) <= r * r) out.add(p);
        }
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv != null && srv.func_71203_ab() != null) {
            // Defenders are found on the whole server player list, whatever world they are in; the
            // contains check keeps nearby ones from being told twice.
            for (Object o : srv.func_71203_ab().field_72404_b) {
                EntityPlayer p = (EntityPlayer) o;
                if (defenders.contains(p.func_110124_au()) && HazardNetSC.reachable(p) && !out.contains(p)) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    // killed: dead or despawned; died: health gone; loaded: alive and still the entity its world
    // knows under its id.
    private static boolean killed(EntityLiving e) { return e.field_70128_L || e.func_110143_aJ() <= 0.0f; }
    /**
     * died tells a death from a despawn, which pruneWave needs for waveKilled.
     */
    private static boolean died(EntityLiving e) { return e.func_110143_aJ() <= 0.0f; }
    private static boolean loaded(EntityLiving e) {
        // A body counts as loaded only if its world still returns this same object for its entity
        // id, so an object the world has replaced or dropped fails.
        return !killed(e) && e.field_70170_p != null && e.field_70170_p.func_73045_a(e.func_145782_y()) == e;
    }

    // Drops dead or despawned bodies from the current wave, counting the deaths, and returns
    // how many are left.
    private int pruneWave() {
        Iterator<EntityLiving> it = current.iterator();
        while (it.hasNext()) {
            EntityLiving e = it.next();
            if (killed(e)) {
                // Only bodies with no health left count toward waveKilled; despawned ones leave
                // without counting.
                if (died(e)) waveKilled++;
                it.remove();
            }
        }
        // The count returned is what step calls left.
        return current.size();
    }

    private static int loadedIn(List<EntityLiving> l) {
        int n = 0;
        for (EntityLiving e : l) if (loaded(e)) n++;
        return n;
    }

    /**
     * Removes killed bodies in place and returns how many remain.
     */
    private static int prune(List<EntityLiving> l) {
        Iterator<EntityLiving> it = l.iterator();
        while (it.hasNext()) if (killed(it.next())) it.remove();
        return l.size();
    }

    private static void give(EntityPlayer p, net.minecraft.item.ItemStack s) {
        // Null or empty stacks are skipped.
        if (s == null || s.field_77994_a <= 0) return;
        p.field_71071_by.func_70441_a(s);
        // Whatever the inventory could not take, shown by a size still above zero, is dropped at
        // the player.
        if (s.field_77994_a > 0) p.func_71019_a(s, false);
    }
}
