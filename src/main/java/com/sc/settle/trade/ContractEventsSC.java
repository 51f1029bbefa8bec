/*
 * Advances contract progress on the server from world events and from time spent near a ruin node.
 * safeOpened and signalCache go through step, which adds one to every matching open contract.
 * onPlayerTick runs every READINGS_EVERY ticks: it expires urgent contracts and tracks each
 * player's stay at one node in ON_PLAZA. A stay is keyed by player UUID and reset whenever the
 * node changes or the player leaves, so a node is credited only after an unbroken stay, and
 * readingsStep keeps a node from being credited twice on one contract. Progress lives on the
 * registry records, and func_76185_a is called on the registry after each change.
 */
package com.sc.settle.trade;

import com.sc.settle.SettlementRegistrySC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.util.FakePlayer;

/** Contract progress from world events: opening a safe, clearing a signal
 *  cache, and the node-readings step — standing near a sub-grid node (the
 *  plaza) for a while, once per node per contract. */
public final class ContractEventsSC {

    public static final ContractEventsSC INSTANCE = new ContractEventsSC();

    /** Ticks at one plaza needed for a node reading. */
    public static final int READINGS_TICKS = 200;
    /** Plaza check interval in ticks. */
    public static final int READINGS_EVERY = 20;
    /** Horizontal plaza radius around the node centre. */
    public static final int READINGS_REACH = 10;
    /** How often urgent contracts are checked for expiry, in ticks. */
    private static final int URGENT_EVERY = 200;

    /** Per-player plaza session, in memory only: { i, j, ticks on the plaza }. */
    private static final Map<UUID, int[]> ON_PLAZA = new HashMap<UUID, int[]>();

    private ContractEventsSC() {}

    /** Safe opened: steps open SAFE contracts. */
    public static void safeOpened(EntityPlayer p, int x, int y, int z) {
        step(p, ContractTableSC.SAFE);
    }

    /** Signal cache cleared: steps open SIGNAL contracts. */
    public static void signalCache(EntityPlayer p) {
        step(p, ContractTableSC.SIGNAL);
    }

    /** Clears every in-memory plaza session. */
    public static void clearAll() {
        synchronized (ON_PLAZA) { ON_PLAZA.clear(); }
    }

    /**
     * Each open contract with this goal and room left gains one point, so two open SAFE contracts
     * both advance on one opening. func_76185_a is called once at the end, and only if something
     * changed; a player with no registry record is ignored.
     */
    private static void step(EntityPlayer p, int goal) {
        if (!(p instanceof EntityPlayerMP) || p instanceof FakePlayer
                || p.field_70170_p == null || p.field_70170_p.field_72995_K) return;
        SettlementRegistrySC reg = SettlementRegistrySC.get(p.field_70170_p);
        SettlementRegistrySC.PlayerRec rec = reg == null
                ? null : reg.playerIfAny(p.func_110124_au());
        if (rec == null) return;
        boolean changed = false;
        for (SettlementRegistrySC.ContractRec r : rec.open()) {
            ContractTableSC.Contract k = ContractTableSC.byKey(r.key);
            if (k == null || k.goal != goal || r.progress >= r.target) continue;
            r.progress++; changed = true;
            EconomyEventsSC.say(p, k, r);
        }
        if (changed) reg.func_76185_a();
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END
                || !(e.player instanceof EntityPlayerMP)
                || e.player instanceof FakePlayer
                || e.player.field_70170_p == null
                || e.player.field_70170_p.field_72995_K) return;
        // Checks fall only on ticks where field_70173_aa is a multiple of READINGS_EVERY, so each
        // check stands for READINGS_EVERY ticks spent on the plaza.
        if (e.player.field_70173_aa % READINGS_EVERY != 0) return;
        EntityPlayer p = e.player;
        java.util.UUID id = p.func_110124_au();
        // Leaving the substrate, or field_70128_L being true, drops the session, so a later return
        // starts counting from zero.
        if (!com.sc.dim.SubstrateSC.is(p.field_70170_p) || p.field_70128_L) {
            forget(id); return;
        }

        SettlementRegistrySC reg = SettlementRegistrySC.get(p.field_70170_p);
        SettlementRegistrySC.PlayerRec rec = reg == null
                ? null : reg.playerIfAny(id);

        /** Expired urgent contracts are dropped every URGENT_EVERY ticks. */
        if (rec != null && p.field_70173_aa % URGENT_EVERY == 0
                && TradeServerSC.expireUrgent(p, rec, p.field_70170_p.func_72820_D())) {
            // Since URGENT_EVERY is a multiple of READINGS_EVERY, expiry runs on every tenth
            // check; func_76185_a is called only when expireUrgent reports a change.
            reg.func_76185_a();
        }

        // Only the first open readings contract with room left is tracked. With none, node stays
        // null and the session is dropped just below.
        SettlementRegistrySC.ContractRec open = rec == null ? null : openReadings(rec);
        int x = net.minecraft.util.MathHelper.func_76128_c(p.field_70165_t),
            z = net.minecraft.util.MathHelper.func_76128_c(p.field_70161_v);
        // plaza gets the floored block coordinates for the node lookup and the cover test, but
        // measures distance from the exact position.
        int[] node = open == null ? null : plaza(p, x, z);
        if (node == null) { forget(id); return; }

        int[] t;
        synchronized (ON_PLAZA) {
            t = ON_PLAZA.get(id);
            // A missing session or a different node starts a fresh count at zero; staying at the
            // same node keeps adding to the old count.
            if (t == null || t[0] != node[0] || t[1] != node[1]) {
                t = new int[] { node[0], node[1], 0 };
                ON_PLAZA.put(id, t);
            }
            t[2] += READINGS_EVERY;
        }

        /** Credits the node once, on the check where the session reaches
         *  READINGS_TICKS. */
        if (t[2] < READINGS_TICKS || t[2] - READINGS_EVERY >= READINGS_TICKS) return;
        // Counts go 20, 40, and so on, so the test above passes only at exactly 200, which is ten
        // checks. Staying longer adds nothing; only another node or leaving resets the count, and
        // readingsStep still refuses a node already recorded.
        if (readingsStep(open, node[0], node[1])) {
            reg.func_76185_a();
            ContractTableSC.Contract k = ContractTableSC.byKey(open.key);
            // The message shows the node's i and j times 256, the same scale plaza uses for the
            // node centre.
            p.func_146105_b(new net.minecraft.util.ChatComponentTranslation(
                "sc.contract.readings.step", String.valueOf(node[0] * 256),
                String.valueOf(node[1] * 256)).func_150255_a(new net.minecraft.util.ChatStyle()
                .func_150238_a(net.minecraft.util.EnumChatFormatting.DARK_AQUA)));
            if (k != null) EconomyEventsSC.say(p, k, open);
        }
    }

    /** The first open, unfinished readings contract, or null. */
    private static SettlementRegistrySC.ContractRec openReadings(SettlementRegistrySC.PlayerRec rec) {
        // A readings contract that has reached its target is skipped, so a later unfinished one
        // can be picked instead.
        for (SettlementRegistrySC.ContractRec r : rec.open()) {
            ContractTableSC.Contract k = ContractTableSC.byKey(r.key);
            if (k != null && k.goal == ContractTableSC.READINGS
                    && r.progress < r.target) return r;
        }
        return null;
    }

    /** The ruin node near (x, z) when the player stands within READINGS_REACH
     *  of its centre horizontally, off the arena and inside the generator's
     *  node cover; else null. */
    static int[] plaza(EntityPlayer p, int x, int z) {
        int[] n = com.sc.ruin.RuinLayoutSC.nodeNear(x, z);
        if (n == null) return null;
        // Distance is squared against 100. Example: node (1, 2) has its centre at (256.5, 512.5);
        // standing at (262.5, 520.5) gives 36 + 64 = 100, which is not above 100, so the player is
        // accepted, while one more block out fails.
        double dx = p.field_70165_t - (n[0] * 256 + 0.5);
        double dz = p.field_70161_v - (n[1] * 256 + 0.5);
        if (dx * dx + dz * dz > (double) READINGS_REACH * READINGS_REACH) return null;
        if (com.sc.arena.ArenaLayoutSC.isArena(
                p.field_70170_p.func_72905_C(), n[0], n[1])) return null;
        /** Inside the node cover, no margin. */
        com.sc.dim.ChunkProviderSubstrateSC gen =
            com.sc.dim.ChunkProviderSubstrateSC.of(p.field_70170_p);
        // A null generator gives null, the same as a point outside the cover.
        return gen != null && gen.nodes().covers(x, z, 0) ? n : null;
    }

    /** Records node (i, j) on a readings contract. Returns true when a new
     *  node is credited; false when the contract is null or full, or the node
     *  was already read. */
    public static boolean readingsStep(SettlementRegistrySC.ContractRec r, int i, int j) {
        if (r == null || r.progress >= r.target) return false;
        // The list is scanned in pairs, and k + 1 < length ignores a trailing odd entry. Example:
        // with done {3, -1}, node (3, -1) returns false, while (4, 0) is stored as {3, -1, 4, 0}
        // and progress rises by one.
        int[] done = r.extra.func_74759_k(ContractTableSC.X_NODES);
        for (int k = 0; k + 1 < done.length; k += 2)
            if (done[k] == i && done[k + 1] == j) return false;
        // The array is replaced rather than edited and is written back with func_74783_a before
        // progress rises, so the stored list and the count move together.
        int[] more = new int[done.length + 2];
        System.arraycopy(done, 0, more, 0, done.length);
        more[done.length] = i; more[done.length + 1] = j;
        r.extra.func_74783_a(ContractTableSC.X_NODES, more);
        r.progress++;
        return true;
    }

    private static void forget(java.util.UUID id) {
        synchronized (ON_PLAZA) { ON_PLAZA.remove(id); }
    }
}
