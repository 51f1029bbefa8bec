/*
 * Checks squads on the Substrate dimension once, after START server ticks. It makes three bot
 * players and a marauder, resets their squad and contract records in the settlement registry, and
 * joins two of the bots. It then checks the mate queries and replays three marauder deaths with
 * set damage shares. Each kill writes a damage log through MobEventsSC, asks SquadSC whom it
 * credits, fires the economy death handler and compares each bot's killMarauders progress with
 * what it expects. The bots are on the server's player list only during the kills, and a finally
 * block undoes the squad, contracts, list and log.
 */
package com.sc.debug;

import com.mojang.authlib.GameProfile;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.mob.BornInSubstrateSC;
import com.sc.mob.EntityMarauderSC;
import com.sc.mob.MobEventsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SquadSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.EconomyEventsSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * In-world test of squads (PD-2) with three bots: two of them join a squad, the
 * third stays a stranger. A marauder's death with different damage shares is
 * checked for who SquadSC credits and whose kill-marauders contract moves.
 */
public final class WorldTestSquadSC {

    /** Server tick at which the test runs. */
    static final int START = 1260;
    /**
     * The bots stand at X, X+2 and X+4 in one row, and the marauder stands 6 blocks along Z from
     * them.
     */
    private static final int X = 22048, Z = 20000, Y = 120;

    private int ticks;
    /**
     * done is set before run, so a skip, a failure or an exception still means the test runs only
     * once.
     */
    private boolean done;

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        if(e.phase != TickEvent.Phase.END || done) return;
        // With the pre-increment, run happens on the tick where ticks reaches START.
        if(++ticks < START) return;
        done = true;
        try { run(); } catch(Throwable t) {
            print(false, "exception " + t);
            t.printStackTrace();
        }
    }

    private void run() {
        // A dimension that is off, or squads turned off, prints SKIP rather than FAIL, since there
        // is nothing to test.
        if(!SubstrateSC.active()) {
            System.out.println("[SC-WORLDTEST] SKIP squad: the dimension is off (" + SubstrateSC.offReason() + ")");
            return;
        }
        if(!SubstrateConfigSC.squads) {
            System.out.println("[SC-WORLDTEST] SKIP squad: the rule dimension.squads is off");
            return;
        }
        MinecraftServer srv = MinecraftServer.func_71276_C();
        WorldServer w = srv.func_71218_a(SubstrateSC.dimId());
        // The registry is asked for only when the world exists; all three missing cases are
        // reported as a single FAIL.
        SettlementRegistrySC reg = w == null ? null : SettlementRegistrySC.get(w);
        if(w == null || reg == null || srv.func_71203_ab() == null) {
            print(false, "the Substrate's world, the registry or the player list not there");
            return;
        }

        WorldTestArmourerSC.StationPlayer a = bot(w, "lead", 0);
        WorldTestArmourerSC.StationPlayer b = bot(w, "mate", 2);
        WorldTestArmourerSC.StationPlayer c = bot(w, "stranger", 4);
        List<Object> list = srv.func_71203_ab().field_72404_b;
        EntityMarauderSC mob = new EntityMarauderSC(w);
        mob.func_70012_b(X + 0.5, Y, Z + 6.5, 0.0F, 0.0F);          // a few blocks off the bots
        BornInSubstrateSC.mark(mob);

        // The day is read once and used both for the reset and for any new contract.
        long day = SettlementSC.day(w);
        try {
            // ---- a clean state: no squad, no contracts, a fresh day ----
            for(WorldTestArmourerSC.StationPlayer p : new WorldTestArmourerSC.StationPlayer[] { a, b, c }) {
                // Each bot leaves any squad and its contracts are cleared. rollDay is then called
                // with the day before and then today, so the record sees a day change now, as the
                // "fresh day" heading requires.
                SettlementRegistrySC.PlayerRec pr = reg.player(p.func_110124_au());
                SquadSC.leave(reg, p.func_110124_au(), p.func_70005_c_());
                pr.contracts.clear();
                pr.rollDay(day - 1);
                pr.rollDay(day);
            }

            // ---- the joining ----
            boolean joined = SquadSC.join(reg, a.func_110124_au(), a.func_70005_c_(),
                    b.func_110124_au(), b.func_70005_c_(), w.func_82737_E());
            // Membership is checked both ways and through both queries, the stranger must be left
            // out, and the lead's squad id must not be 0.
            boolean mates = joined
                    && SquadSC.mates(a, b) && SquadSC.mates(b, a)
                    && !SquadSC.mates(a, c)
                    && SquadSC.matesOf(a.func_110124_au()).contains(b.func_110124_au())
                    && !SquadSC.matesOf(a.func_110124_au()).contains(c.func_110124_au())
                    && SquadSC.squadOf(reg.playerIfAny(a.func_110124_au())) != 0;
            print(mates, "ПД-2 the squad of two bots: join " + joined
                    + ", mates both ways, the stranger not, matesOf, the squad's id " + mates);

            // ---- the share of the damage under a real death ----
            // Damage of lead / mate / stranger and who should be credited.
            list.add(a); list.add(b); list.add(c);   // the bots join the server's player list
            // Each kill's shares add up to 100, so they read as percents, and a deals the killing
            // blow. With 80/15/5 the mate has 15%, over the 10% line, so a and b are credited.
            // With 91/9/0 the mate has only 9%, so only a is credited. With 60/0/40 the stranger
            // has 40% but is not a mate, so again only a is credited.
            String one = kill(reg, mob, a, b, c, 80f, 15f,  5f,   true,  true,  false);
            String two = kill(reg, mob, a, b, c, 91f,  9f,  0f,   true,  false, false);
            String three = kill(reg, mob, a, b, c, 60f,  0f, 40f, true,  false, false);
            boolean ok = one.startsWith("ok") && two.startsWith("ok") && three.startsWith("ok");
            print(ok, "ПД-2 the share of the damage (10% for a mate, killer 25%+): 80 / 15 / 5 " + one
                    + "; 91 / 9 / 0 " + two + "; 60 / 0 / 40 " + three);
        } finally {
            // The bots come off the player list, the mob's log is dropped and the squad and
            // contracts are undone, even when a check has thrown.
            list.remove(a); list.remove(b); list.remove(c);
            MobEventsSC.forget(mob);
            for(WorldTestArmourerSC.StationPlayer p : new WorldTestArmourerSC.StationPlayer[] { a, b, c }) {
                SquadSC.leave(reg, p.func_110124_au(), p.func_70005_c_());
                SettlementRegistrySC.PlayerRec pr = reg.playerIfAny(p.func_110124_au());
                if(pr != null) pr.contracts.clear();
                p.field_71071_by.func_146027_a(null, -1);
            }
            reg.func_76185_a();
        }
    }


    /**
     * One kill: a damage log by the three bots, the players SquadSC credits,
     * and the contract progress after EconomyEventsSC.onDeath.
     */
    private static String kill(SettlementRegistrySC reg, EntityMarauderSC mob, EntityPlayerMP a,
                               EntityPlayerMP b, EntityPlayerMP c, float da, float db, float dc,
                               boolean wantA, boolean wantB, boolean wantC) {
        Map<UUID, Float> log = new HashMap<UUID, Float>();
        // The killer's share is always put in; the others go in only above zero, so a 0 share
        // means no entry at all rather than an entry of 0.
        log.put(a.func_110124_au(), da);
        if(db > 0f) log.put(b.func_110124_au(), db);
        if(dc > 0f) log.put(c.func_110124_au(), dc);
        MobEventsSC.restoreLog(mob, log, da + db + dc);
        int[] before = new int[3];
        EntityPlayerMP[] ps = { a, b, c };
        // contract adds a fresh killMarauders contract when a bot has none, so progress before and
        // after is always read from the same record.
        for(int i = 0; i < 3; i++) before[i] = contract(reg, ps[i]).progress;

        // Who SquadSC credits for the kill.
        List<String> credited = new ArrayList<String>();
        boolean[] got = new boolean[3];
        for(EntityPlayerMP p : SquadSC.contractCredits(mob, MobEventsSC.killerOf(mob))) {
            credited.add(p.func_70005_c_());
            // Bots are matched by identity with the credited players, so got[i] is true only for
            // the exact bot objects.
            for(int i = 0; i < 3; i++) got[i] |= p == ps[i];
        }

        // The death handler: each credited bot's contract should move by one.
        EconomyEventsSC.INSTANCE.onDeath(new LivingDeathEvent(mob, DamageSource.func_76365_a(a)));
        int[] moved = new int[3];
        for(int i = 0; i < 3; i++) moved[i] = contract(reg, ps[i]).progress - before[i];

        boolean[] want = { wantA, wantB, wantC };
        boolean ok = true;
        // A bot passes only when its credit matches what is wanted and its contract moved by
        // exactly 1 when credited, or by 0 when not.
        for(int i = 0; i < 3; i++) ok &= got[i] == want[i] && moved[i] == (want[i] ? 1 : 0);
        // Forgetting the mob clears its damage log, so the next kill starts empty.
        MobEventsSC.forget(mob);
        return (ok ? "ok" : "BAD") + " (credited " + credited + ", the contracts moved "
                + moved[0] + "/" + moved[1] + "/" + moved[2] + ")";
    }

    /** The bot's open killMarauders contract, added if it has none. */
    private static SettlementRegistrySC.ContractRec contract(SettlementRegistrySC reg, EntityPlayerMP p) {
        SettlementRegistrySC.PlayerRec pr = reg.player(p.func_110124_au());
        for(SettlementRegistrySC.ContractRec r : pr.contracts) {
            // Returns the first killMarauders contract that is not done, so repeated calls give
            // the same record.
            if(!r.done && "killMarauders".equals(r.key)) return r;
        }
        SettlementRegistrySC.ContractRec r = new SettlementRegistrySC.ContractRec();
        r.key = "killMarauders";
        ContractTableSC.Contract k = ContractTableSC.byKey(r.key);
        // When the table has no such key, the target falls back to 10.
        r.target = k == null ? 10 : k.target;
        r.takenDay = SettlementSC.day(p.field_70170_p);
        pr.contracts.add(r);
        return r;
    }

    private static WorldTestArmourerSC.StationPlayer bot(WorldServer w, String name, int dx) {
        // UUID.nameUUIDFromBytes of "sc-pd2-" plus the name gives the same id every run, so
        // registry records are reused and reset at the start. "lead" is shown as
        // "[SCTestSquadLead]".
        WorldTestArmourerSC.StationPlayer p = new WorldTestArmourerSC.StationPlayer(w,
                new GameProfile(UUID.nameUUIDFromBytes(("sc-pd2-" + name).getBytes()),
                        "[SCTestSquad" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "]"));
        p.func_70012_b(X + dx + 0.5, Y, Z + 0.5, 0, 0);
        return p;
    }

    /**
     * Only prints a PASS or FAIL line, with the word "squad" in front of the message.
     */
    private static void print(boolean ok, String what) {
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " squad: " + what);
    }

}
