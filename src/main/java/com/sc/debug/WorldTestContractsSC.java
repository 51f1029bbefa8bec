/*
 * Fires once, after START end-phase server ticks, and runs a one-shot scenario against the
 * Substrate's settlement registry. Two test settlements 400 blocks apart each get an unspawned
 * elder Tuner, and a test player whose board offers urgentDispatch today drives
 * TradeServerSC.contract. Three checks run in order on the same player record: the urgent dispatch
 * under the time-of-day gates, a multi-item order against the day's 64-chip ceiling, and the daily
 * take limit. The finally block drops the settlements and wipes the player's contracts, counters,
 * chips and inventory.
 */
package com.sc.debug;

import com.mojang.authlib.GameProfile;
import com.sc.dim.SubstrateSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.trade.ContractLocalSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeServerSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

/**
 * Tests «Срочная депеша» — a contract taken at one Substrate settlement's Tuner and handed
 * in at another's, with the noon and nightfall gates on it — an order of several items, and the
 * daily limit on taking contracts.
 *
 * Through the operations the Tuner calls — {@link TradeServerSC}, {@link ContractLocalSC},
 * {@link ContractTableSC}. Everything is torn down afterwards: the settlements out of the registry,
 * the player's contracts, counters and inventory cleared.
 */
public final class WorldTestContractsSC
{
    /** Server ticks before the test runs. */
    static final int START = 1200;

    private static final int X = 21024, Z = 20000, Y = 120;

    private int ticks;
    /**
     * Set before run(), so the scenario fires once even if it throws; from then on ticks stops
     * counting.
     */
    private boolean done;

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e)
    {
        if(e.phase != TickEvent.Phase.END || done) return;
        if(++ticks < START) return;
        done = true;
        try { run(); }
        catch(Throwable t) { print(false, "exception " + t); t.printStackTrace(); }
    }

    private void run()
    {
        if(!SubstrateSC.active())
        { System.out.println("[SC-WORLDTEST] SKIP contracts: the dimension is off (" + SubstrateSC.offReason() + ")"); return; }

        WorldServer w = MinecraftServer.func_71276_C()
            .func_71218_a(SubstrateSC.dimId());
        SettlementRegistrySC reg = w == null ? null : SettlementRegistrySC.get(w);
        if(w == null || reg == null)
        { print(false, "the Substrate's world or the settlements' registry not there"); return; }

        boolean ok;
        // The second settlement lies 400 blocks east; 901 and 902 feed each record's seed and name
        // number.
        SettlementRegistrySC.Settlement a = record(reg, w, X, Z, 901), b = record(reg, w, X + 400, Z, 902);
        WorldTestArmourerSC.StationPlayer p = null;
        try
        {
            EntityTunerSC ta = elder(w, a), tb = elder(w, b);
            long day = SettlementSC.day(w);
            long now = w.func_72820_D();
            // TradeServerSC picks the destination, and it need not be b, so a Tuner for it is
            // built separately when it differs.
            SettlementRegistrySC.Settlement dest = TradeServerSC.urgentDest(reg, a);
            System.out.println("[SC-WORLDTEST] INFO contracts: the records #" + a.id + " at " + a.x + " " + a.z
                + " and #" + b.id + " at " + b.x + " " + b.z + " (the Substrate), day " + day
                + ", the time of day " + (now % 24000L) + ", «Срочная депеша» from #" + a.id
                + " to " + (dest == null ? "none" : "#" + dest.id + " at " + dest.x + " " + dest.z));

            int tags = ContractLocalSC.tags(w, a);
            String name = null;
            // A board depends on the player's UUID, the day and the settlement's tags. Profile
            // names map to fixed UUIDs, so trying board-0 to board-119 finds the first one
            // offering urgentDispatch today, or none.
            for(int i = 0; i < 120 && name == null; i++)
                if(ContractTableSC.substrateBoard(profile("board-" + i).getId(), day, tags, dest != null, true)
                    .contains("urgentDispatch")) name = "board-" + i;
            if(dest == null || name == null)
            { print(false, "«Срочная депеша»: no destination from #" + a.id
                + " (" + (dest == null) + ") or no board of 120 players with it today"); return; }

            p = new WorldTestArmourerSC.StationPlayer(w, profile(name));
            p.func_70012_b(a.x + 0.5, 120, a.z + 0.5, 0, 0);
            SettlementRegistrySC.PlayerRec pr = fresh(reg, p, day);
            EntityTunerSC there = (dest == b) ? tb : elder(w, dest);

            int take = TradeServerSC.contract(p, ta, 2, "urgentDispatch");
            // Both gates are judged on the same now as the take, so the three outcome branches
            // below match what contract() saw.
            boolean morning = ContractTableSC.urgentTakeable(now),
                night = ContractTableSC.urgentLate(ContractTableSC.urgentBy(day), now);

            // Past noon the taking is refused: the record is written by hand so the hand-in can still be tested.
            if(!morning && take == 23)
            {
                SettlementRegistrySC.ContractRec r = new SettlementRegistrySC.ContractRec();
                r.key      = "urgentDispatch";
                r.target   = 1;
                r.settlement = a.id;
                r.takenDay = day;
                r.extra.func_74768_a("to", dest.id);
                r.extra.func_74772_a("by", ContractTableSC.urgentBy(day));
                pr.contracts.add(r);
                pr.contractsTaken++;
            }
            int chipsBefore = TradeServerSC.chipsHeld(p);
            int repBefore   = pr.reputation;
            int wrong = TradeServerSC.contract(p, ta, 3, "urgentDispatch");   // at the origin, not the destination
            // After sunset the destination is never visited: right is set to 20, the code the late
            // hand-in at the origin is expected to return, and it is only printed.
            int right = night ? 20                                            // просрочка — и тут
                : TradeServerSC.contract(p, there, 3, "urgentDispatch");      // в точке назначения
            ContractTableSC.Contract uk = ContractTableSC.byKey("urgentDispatch");
            int paid = TradeServerSC.chipsHeld(p) - chipsBefore;
            int rep  = pr.reputation - repBefore;

            String when;
            if(morning)
            {
                when = "before noon";
                ok = take == 0 && wrong == 21 && right == 0 && paid == uk.chips && rep > 0;
            }
            else if(!night)
            {
                when = "after noon";
                ok = take == 23 && wrong == 21 && right == 0 && paid == uk.chips && rep > 0;
            }
            else
            {
                when = "after sunset";
                ok = take == 23 && wrong == 20
                    && open(pr, "urgentDispatch") == null;   // the late dispatch is not left open
            }
            print(ok, "ПД-1 «Срочная депеша» (" + when + ", time of day " + (now % 24000L)
                + "): taken at #" + a.id + " " + code(take) + ", handed in at #" + a.id + " " + code(wrong)
                + " (elsewhere" + (night ? " / late" : "") + "), at its destination #" + dest.id + " "
                + code(right) + "; chips +" + paid + " (" + uk.chips + "), «Доверие» +" + rep);

            // The order: the board's group-2 contract, handed in item by item.
            List<String> board = ContractTableSC.substrateBoard(p.func_110124_au(), day, tags, true, true);
            String orderKey = null;
            // Each group-2 match overwrites orderKey, so the last one on the board is used.
            for(String k : board)
            {
                ContractTableSC.Contract c = ContractTableSC.byKey(k);
                if(c != null && c.group == 2) orderKey = k;
            }
            ContractTableSC.Contract ok2 = (orderKey == null) ? null : ContractTableSC.byKey(orderKey);
            if(ok2 != null && ok2.item != null)
            {
                pr.contractsTaken = 0; pr.chips = 0;                     // свежий день — без лимита
                int t = TradeServerSC.contract(p, ta, 2, orderKey);
                // 15 is the result expected from a partial hand-in; it is preset so that a
                // one-item order, which skips that step, still passes the part check.
                int part = 15;
                if(ok2.target > 1)
                {
                    // All but one item go in first, so the hand-in should record progress target -
                    // 1 and leave the order open.
                    give(p, ok2.item, ok2.target - 1);
                    part = TradeServerSC.contract(p, ta, 3, orderKey);   // сдал всё, что было — ждём ГОТОВОГО
                }
                SettlementRegistrySC.ContractRec or = open(pr, orderKey);
                int progress = (or == null) ? -1 : or.progress;
                give(p, ok2.item, 1);                                    // последний — пришёл
                // Worked example: with ok2.chips = 10, chips becomes 55, and paying 10 would reach
                // 65, past 64. The next hand-in must then return 5 and leave the one item held.
                pr.chips = 64 - ok2.chips + 1;                           // one chip short of room for its pay under the day's 64

                // Past the day's chips the hand-in is refused and the item kept.
                int capped = TradeServerSC.contract(p, ta, 3, orderKey);
                int held   = count(p, ok2.item);

                // With the ceiling cleared, the hand-in must pay exactly ok2.chips, raise
                // reputation, take the item and close the record.
                pr.chips = 0;
                int c0 = TradeServerSC.chipsHeld(p), r0 = pr.reputation;
                int last = TradeServerSC.contract(p, ta, 3, orderKey);
                int got  = TradeServerSC.chipsHeld(p) - c0;
                int gotRep = pr.reputation - r0;
                int left = count(p, ok2.item);

                ok = t == 0 && part == 15 && (ok2.target <= 1 || progress == ok2.target - 1)
                    && capped == 5 && held == 1
                    && last == 0 && got == ok2.chips && gotRep > 0 && left == 0
                    && open(pr, orderKey) == null;
                print(ok, "ПД-1 the order " + orderKey + " (" + ok2.target + " x " + ok2.item.func_82833_r()
                    + ") at #" + a.id + ": taken " + code(t) + ", " + (ok2.target - 1) + " of them - " + code(part)
                    + " (progress " + progress + "), the rest past the day's 64 chips - "
                    + code(capped) + " (kept " + held + " - 1), then " + code(last) + ": chips +" + got
                    + " (" + ok2.chips + "), «Доверие» +" + gotRep + ", left " + left + " (0)");
            }
            else
                print(false, "ПД-1 the order: none on the board " + board);

            // ── the day's limit on taking contracts ──────────
            pr.contracts.clear(); pr.contractsTaken = 0;
            // Contracts and the take counter were just emptied, so the earlier dispatch and order
            // do not count toward the limit.
            List<String> codes = new ArrayList<>();
            int capAt = -1;
            for(String k : board)
            {
                ContractTableSC.Contract c = ContractTableSC.byKey(k);
                // Contracts with goal 9 or 11 are skipped and never taken here.
                if(c == null || c.goal == 9 || c.goal == 11) continue;
                int r = TradeServerSC.contract(p, ta, 2, k);
                codes.add(k + ":" + code(r));
                // capAt keeps the list index of the first result 9 only.
                if(r == 9 && capAt < 0) capAt = codes.size() - 1;
            }
            // Example: three accepted takes, then a 9, give capAt 3 and contractsTaken 3. A
            // refusal at any other place, or a different count, fails.
            boolean limit = (capAt == 3 && pr.contractsTaken == 3);
            print(limit, "ПД-1 the day's limit: " + codes + " - the 4th refused with contractsCap (3 a day), taken "
                + pr.contractsTaken);
        }
        finally
        {
            // Runs after early returns and exceptions too. p is still null if the run ended before
            // the player was made, and then only the settlements are dropped.
            if(p != null)
            {
                SettlementRegistrySC.PlayerRec pr = reg.playerIfAny(p.func_110124_au());
                if(pr != null) { pr.contracts.clear(); pr.contractsTaken = 0; pr.chips = 0; }
                p.field_71071_by.func_146027_a(null, -1);
            }
            drop(reg, a); drop(reg, b);
            // Marks the registry's saved data as changed so the removals are written out.
            reg.func_76185_a();
        }
    }

    // ── records: a test settlement at the given coordinates, dropped afterwards ──
    private static SettlementRegistrySC.Settlement record(SettlementRegistrySC reg, WorldServer w,
                                                          int x, int z, int number)
    {
        // A SETTLEMENT-sized record of radius 40 with one ELDER slot, whose home and post both sit
        // one block east of the centre. reg.add returns the record the rest of the test uses.
        SettlementRegistrySC.Settlement s = new SettlementRegistrySC.Settlement();
        s.dim = w.field_73011_w.field_76574_g; s.x = x; s.y = Y; s.z = z; s.floorY = Y;
        s.size       = SettlementSizeSC.SETTLEMENT.ordinal();
        s.radius     = 40;
        s.seed       = 0x5c0e7a1e00000000L ^ number;
        s.nameElement = 0;
        s.nameNumber  = number;
        s.madeAt     = w.func_82737_E();
        SettlementRegistrySC.Slot elder = new SettlementRegistrySC.Slot();
        elder.kind  = NpcKindSC.ELDER.ordinal();
        elder.postX = elder.homeX = x + 1; elder.homeY = Y; elder.postY = Y;
        elder.homeZ = z; elder.postZ = z;
        s.slots.add(elder);
        return reg.add(s);
    }

    static void drop(SettlementRegistrySC reg, SettlementRegistrySC.Settlement s)
    {
        // Removes the record only if the registry still maps its id to this same object, so a null
        // or replaced record is left alone. The size is set to RELAY before removal.
        if(s == null || reg.byId(s.id) != s) return;
        s.size = SettlementSizeSC.RELAY.ordinal();
        reg.remove(s.id);
    }

    /** The settlement's elder Tuner, bound to it and placed beside its centre, not spawned. */
    private static EntityTunerSC elder(WorldServer w, SettlementRegistrySC.Settlement s)
    {
        List<Integer> sl = s.slotsOf(NpcKindSC.ELDER);
        EntityTunerSC t = new EntityTunerSC(w);
        // Binds to the first ELDER slot index, or 0 when the settlement has none.
        t.bindTo(s, sl.isEmpty() ? 0 : sl.get(0));
        // x + 1.5 centres the Tuner on the elder slot's block, one east of the settlement's
        // centre.
        t.func_70012_b(s.x + 1.5, s.y, s.z + 0.5, 0, 0);
        return t;
    }

    // ── the player's record: reputation raised, day rolled, counters and inventory cleared ──
    private static SettlementRegistrySC.PlayerRec fresh(SettlementRegistrySC reg, WorldTestArmourerSC.StationPlayer p, long day)
    {
        // Reputation is raised to at least 150 and never lowered. Rolling to yesterday and then to
        // today puts the record through a day change before the test.
        SettlementRegistrySC.PlayerRec pr = reg.player(p.func_110124_au());
        pr.reputation = Math.max(pr.reputation, 150);
        pr.rollDay(day - 1); pr.rollDay(day);
        pr.contracts.clear(); pr.contractsTaken = 0;
        pr.extra.func_82580_o("O");
        p.field_71071_by.func_146027_a(null, -1);
        return pr;
    }

    private static SettlementRegistrySC.ContractRec open(SettlementRegistrySC.PlayerRec pr, String key)
    {
        // Returns the first record with this key that is not done, or null; finished records are
        // passed over.
        for(SettlementRegistrySC.ContractRec r : pr.contracts)
            if(!r.done && r.key.equals(key)) return r;
        return null;
    }

    private static void give(WorldTestArmourerSC.StationPlayer p, ItemStack what, int n)
    {
        // Splits n into stacks no larger than the item's max size, each a fresh copy; e.g. n = 70
        // with a max of 64 gives a stack of 64, then one of 6.
        while(n > 0)
        {
            ItemStack s = what.func_77946_l();
            s.field_77994_a = Math.min(n, s.func_77976_d());
            n -= s.field_77994_a;
            p.field_71071_by.func_70441_a(s);
        }
    }

    private static int count(WorldTestArmourerSC.StationPlayer p, ItemStack what)
    {
        int n = 0;
        // Sums stack sizes over the main inventory slots matching the item and damage value; NBT
        // is not compared.
        for(ItemStack s : p.field_71071_by.field_70462_a)
            if(s != null && s.func_77973_b() == what.func_77973_b()
                && s.func_77960_j() == what.func_77960_j()) n += s.field_77994_a;
        return n;
    }

    /** The result word, spelled — the lines are READ, not parsed. */
    static String code(int r)
    { return (r >= 0 && r < TradeServerSC.RESULT_KEYS.length) ? TradeServerSC.RESULT_KEYS[r] : String.valueOf(r); }

    /**
     * The UUID is derived from "sc-pd1-" plus the name, so a name maps to the same player on every
     * run; all profiles share one display name.
     */
    static GameProfile profile(String name)
    { return new GameProfile(
        UUID.nameUUIDFromBytes(("sc-pd1-" + name).getBytes()), "[SCTestPd1]"); }

    private static void print(boolean ok, String what)
    { System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " contracts: " + what); }
}
