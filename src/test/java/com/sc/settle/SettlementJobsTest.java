/*
 * The settlements' jobs through the example host, in the first settlement of the Substrate: it is
 * laid with its core, houses and residents and recorded in the registry, which a restart reads back
 * with the residents; its protection refuses and counts; its Tuners trade, its Elder deals
 * contracts; its roster brings the dead back and greets visitors.
 */
package com.sc.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;

import example.ExampleHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.Test;

/** Jobs of the settlements. */
public class SettlementJobsTest extends HostJobsBase {

    /**
     * Refreshed by every settle() call; after a restart settle() must run again so that they point
     * at the new world.
     */
    private SettlementRegistrySC reg;
    /**
     * Null when no record sits at the core; members() and tuner() read its id.
     */
    private SettlementRegistrySC.Settlement s;
    private SettlementLayoutSC.Plan plan;

    /**
     * Stands by the first settlement's core until every resident is there (no wild mob spawns to
     * set upon them: HostJobsBase turns natural spawns off).
     */
    private void settle() throws Exception {
        // The plan is recomputed from the Substrate's seed and region (0, 0), so the core's place
        // is known before anything loads.
        long seed = host.server().func_71218_a(SubstrateSC.dimId()).func_72905_C();
        plan = SettlementLayoutSC.plan(seed, SettlementLayoutSC.site(seed, 0, 0));
        int x = plan.coreX, z = plan.coreZ, y = plan.floorY + 1;
        // Standing three blocks south of the core loads its chunks, and the 160 ticks give the
        // residents time to appear.
        host.command("tp " + x + " " + y + " " + (z + 3) + " " + SubstrateSC.dimId());
        host.command("tick 160");
        w = host.player().field_70170_p;
        reg = SettlementRegistrySC.get(w);
        // The record is looked up by the core's x and z in the Substrate dimension.
        s = reg.atCentre(SubstrateSC.dimId(), x, z);
    }

    private List<Entity> members() {
        // Only entities loaded in w count, matched by settlement id, so residents in unloaded
        // chunks are left out.
        List<Entity> out = new ArrayList<Entity>();
        for (Object o : w.field_72996_f)
            if (o instanceof ISettlementMemberSC && ((ISettlementMemberSC) o).settlementId() == s.id) out.add((Entity) o);
        return out;
    }

    private EntityTunerSC tuner(NpcKindSC kind) {
        // Returns the first loaded Tuner of that kind, or null if none is loaded.
        for (Entity e : members())
            if (e instanceof EntityTunerSC && ((EntityTunerSC) e).kind() == kind) return (EntityTunerSC) e;
        return null;
    }

    @Test
    public void aSettlementIsLaidPeopledRecordedAndReadBack() throws Exception {
        settle();
        assertNotNull(s);
        // The core block is one above the floor at the plan's centre, and its tile entity carries
        // the registry record's id.
        assertEquals(SettlementBlocksSC.core, w.func_147439_a(plan.coreX, plan.floorY + 1, plan.coreZ));
        TileEntitySettlementCoreSC core = (TileEntitySettlementCoreSC) w.func_147438_o(plan.coreX, plan.floorY + 1, plan.coreZ);
        assertEquals(s.id, core.settlementId());
        // a house with its showcases, the residents in their slots, the guards among them
        int showcases = 0;
        SettlementLayoutSC.Lot lot = plan.lots.get(0);
        // The bounds are inclusive, so the whole first lot, edges included, is scanned one block
        // above the floor for either showcase block.
        for (int x = lot.x0; x <= lot.x1; x++)
            for (int z = lot.z0; z <= lot.z1; z++) {
                net.minecraft.block.Block b = w.func_147439_a(x, plan.floorY + 1, z);
                showcases += b == SettlementBlocksSC.showcase || b == SettlementBlocksSC.showcase2 ? 1 : 0;
            }
        assertTrue(showcases > 0);
        int guards = 0;
        for (Entity e : members()) guards += e instanceof EntityWardenSC ? 1 : 0;
        // One loaded member for each roster slot, at least three of them wardens, and every slot
        // alive.
        assertEquals(s.slots.size(), members().size());
        assertTrue(guards >= 3);
        for (SettlementRegistrySC.Slot sl : s.slots) assertEquals(SettlementRegistrySC.ALIVE, sl.state);
        // These are kept as plain values to compare with the record read after the restart.
        int id = s.id, slots = s.slots.size(), name = s.nameElement;
        // saved, then the sentries walk on out of the chunks they were saved in (before the gatherers' hours)
        host.command("save-all");
        host.command("tick 600");
        host.stop();

        // A new host on the same folder reads the saved world.
        host = ExampleHost.start(dir.getRoot());
        SettlementRegistrySC back = SettlementRegistrySC.get(host.server().func_71218_a(SubstrateSC.dimId()));
        SettlementRegistrySC.Settlement again = back.byId(id);
        assertNotNull(again);
        assertEquals(slots, again.slots.size());
        assertEquals(name, again.nameElement);
        // The record read back is found both by its id and by its centre.
        assertEquals(again, back.atCentre(SubstrateSC.dimId(), plan.coreX, plan.coreZ));
        // the residents come back with their chunks, each the one its slot names
        settle();
        assertEquals(slots, members().size());
        // Each loaded resident's UUID must equal the one in the slot it names, so none was
        // duplicated or replaced on reload.
        for (Entity e : members())
            assertEquals(e.func_110124_au(), s.slots.get(((ISettlementMemberSC) e).slot()).uuid());
        for (SettlementRegistrySC.Slot sl : s.slots) assertEquals(SettlementRegistrySC.ALIVE, sl.state);
    }

    @Test
    public void protectionRefusesCountsAndProvokesInsideOnly() throws Exception {
        settle();
        // The config switch is static, so its old value is kept and put back in the finally block
        // even when an assertion fails.
        boolean aggro = com.sc.dim.SubstrateConfigSC.guardsAggroOnViolations;
        com.sc.dim.SubstrateConfigSC.guardsAggroOnViolations = true;
        try {
            // A rock block 12 east of the core at floor height, inside the settlement; the player
            // stands two blocks south of it.
            int x = plan.coreX + 12, y = plan.floorY, z = plan.coreZ + 1;
            host.command("tp " + x + " " + (y + 1) + " " + (z + 2));
            SettlementRegistrySC.PlayerRec rec = reg.player(host.player().func_110124_au());
            int rep = rec.reputation;
            // the first break is a warning, the next ones cost reputation; the rock stays
            String first = host.command("break " + x + " " + y + " " + z);
            assertTrue(first, first.contains("Could not break") && first.contains("This is your warning"));
            assertEquals(rep, rec.reputation);
            // The 30-tick gaps keep each break apart from the one before, so the stages climb from
            // the warning to the call for the guards.
            host.command("tick 30");
            String second = host.command("break " + x + " " + y + " " + z);
            assertTrue(second, second.contains("The guards are watching you"));
            host.command("tick 30");
            String third = host.command("break " + x + " " + y + " " + z);
            assertTrue(third, third.contains("guards, take them"));
            // The first break is free, the second costs VIOLATION and the third VIOLATION_LAST.
            assertEquals(rep + ReputationSC.VIOLATION + ReputationSC.VIOLATION_LAST, rec.reputation);
            assertFalse(w.func_147437_c(x, y, z));
            // Ten ticks give a warden time to take the player as its target.
            host.command("tick 10");
            boolean hunted = false;
            for (Entity e : members())
                hunted |= e instanceof EntityWardenSC && ((EntityWardenSC) e).func_70638_az() == host.player();
            assertTrue(hunted);
            // placing is refused as well
            host.command("give stone");
            host.command("tick 30");
            // Face 1 places on top of the rock; when placing is refused, the space above stays
            // air.
            host.command("use " + x + " " + y + " " + z + " 1");
            assertTrue(w.func_147437_c(x, y + 1, z));
        } finally {
            com.sc.dim.SubstrateConfigSC.guardsAggroOnViolations = aggro;
        }
        // outside the settlement nothing is refused
        int ox = plan.coreX + plan.radius + SettlementSC.BELT + 10, oz = plan.coreZ;
        // The height map minus one is the top solid block, which is the one broken.
        int oy = w.func_72976_f(ox, oz) - 1;
        host.command("tp " + ox + " " + (oy + 1) + " " + (oz + 2));
        String out = host.command("break " + ox + " " + oy + " " + oz);
        assertTrue(out, out.contains("Broke"));
    }

    /** Stands beside the Tuner and right-clicks it. */
    private String talkTo(EntityTunerSC t) {
        // The player stands 1.5 blocks south of the Tuner to interact, and the two ticks after let
        // the screen open.
        host.command("tp " + t.field_70165_t + " " + t.field_70163_u + " " + (t.field_70161_v + 1.5));
        String said = host.command("interact " + t.func_145782_y());
        host.command("tick 2");
        return said;
    }

    private int chips() {
        return com.sc.settle.trade.TradeServerSC.chipsHeld(host.player());
    }

    @Test
    public void aTunerTradesThroughItsScreenAndRefusesWithItsReason() throws Exception {
        settle();
        // The Quartermaster must be loaded, or talkTo fails on null.
        EntityTunerSC qm = tuner(NpcKindSC.QUARTERMASTER);
        talkTo(qm);
        String screen = host.command("gui");
        assertTrue(screen, screen.contains("Screen GuiTradeSC"));
        assertTrue(host.player().field_71070_bA instanceof com.sc.inventory.ContainerTradeSC);
        // the first row, the transistors, bought with the Trade button: chips out, transistors in
        int before = chips();
        // Screen coordinates of the first row's Trade button in the host's screen, so moving that
        // button breaks this click.
        host.command("gui click 300 140");
        host.command("tick 2");
        net.minecraft.item.ItemStack tr = com.sc.init.ModItems.siliconMaterial.stackOf(com.sc.util.SiliconMaterial.TRANSISTOR);
        int got = 0;
        // Transistors are summed over every main inventory slot, since the purchase may land in
        // more than one stack.
        for (net.minecraft.item.ItemStack st : host.player().field_71071_by.field_70462_a)
            if (st != null && st.func_77969_a(tr)) got += st.field_77994_a;
        assertEquals(8, got);
        assertTrue(chips() < before);
        // too few chips left for another, the reason given
        assertEquals(com.sc.settle.trade.TradeServerSC.R_MISSING,
            com.sc.settle.trade.TradeServerSC.execute(host.player(), qm, "qmTransistors", 1));
        // selling bread pays a chip
        int now = chips();
        host.command("give bread 16");
        // Selling needs the bread in the inventory, and one sale must pay exactly one chip.
        assertEquals(com.sc.settle.trade.TradeServerSC.OK,
            com.sc.settle.trade.TradeServerSC.execute(host.player(), qm, "qmBread", 1));
        assertEquals(now + 1, chips());
        // the Metallurgist's niobium is above a stranger's level
        assertEquals(com.sc.settle.trade.TradeServerSC.R_LEVEL, com.sc.settle.trade.TradeServerSC
            .execute(host.player(), tuner(NpcKindSC.METALLURGIST), "metNiobiumBuy", 1));
    }

    @Test
    public void theRosterGreetsVisitorsAndBringsTheDeadBackAfterTheirTime() throws Exception {
        settle();
        // The record must already show the first pass, and the settlement's dock as known.
        SettlementRegistrySC.PlayerRec rec = reg.playerIfAny(host.player().func_110124_au());
        assertTrue(rec.firstPass && rec.knownDocks.contains(s.id));
        // Right after settle() the player holds 8 chips, before any trade.
        assertEquals(8, chips());
        EntityTunerSC t = tuner(NpcKindSC.GAS_TECH);
        int slot = t.slot();
        java.util.UUID was = t.func_110124_au();
        // 1000 damage from a zombie source kills the Gas Tech outright, and 40 ticks later its
        // slot reads DEAD.
        t.func_70097_a(net.minecraft.util.DamageSource.func_76358_a(new net.minecraft.entity.monster.EntityZombie(w)), 1000F);
        host.command("tick 40");
        assertEquals(SettlementRegistrySC.DEAD, s.slots.get(slot).state);
        // not while a player stands by, nor before the kind's time is out
        host.command("tp " + plan.coreX + " " + (plan.floorY + 1) + " " + (plan.coreZ + plan.radius + 30));
        host.command("tick 20");
        assertEquals(SettlementRegistrySC.DEAD, s.slots.get(slot).state);
        // Moving the death time back by the kind's respawn delay makes the return due at once,
        // with no wait.
        s.slots.get(slot).diedAt -= NpcKindSC.GAS_TECH.respawnTicks();
        host.command("tick 5");
        assertEquals(SettlementRegistrySC.ALIVE, s.slots.get(slot).state);
        // The returned resident is a new entity with a new UUID.
        assertFalse(was.equals(s.slots.get(slot).uuid()));
        int[] clone = s.point(SettlementRegistrySC.P_CLONE);
        // A squared distance under 9 puts it within 3 blocks of the clone point.
        assertTrue(tuner(NpcKindSC.GAS_TECH).func_70092_e(clone[0] + 0.5, clone[1], clone[2] + 0.5) < 9);
    }

    @Test
    public void theElderDealsContractsThatPayExpireAndStepOnEvents() throws Exception {
        settle();
        EntityTunerSC elder = tuner(NpcKindSC.ELDER);
        net.minecraft.entity.player.EntityPlayerMP p = host.player();
        SettlementRegistrySC.PlayerRec rec = reg.player(p.func_110124_au());
        // Reputation is set to 150 before the board is drawn.
        rec.reputation = 150;
        // a second Elder's settlement within reach gives the urgent dispatch a destination
        SettlementRegistrySC.Settlement far = new SettlementRegistrySC.Settlement();
        // 400 blocks east, a record with one Elder slot and no entity behind it.
        far.dim = s.dim; far.x = s.x + 400; far.y = s.y; far.z = s.z; far.floorY = s.floorY; far.radius = 40;
        far.size = SettlementSizeSC.SETTLEMENT.ordinal();
        SettlementRegistrySC.Slot el = new SettlementRegistrySC.Slot();
        el.kind = NpcKindSC.ELDER.ordinal();
        far.slots.add(el);
        reg.add(far);
        // The board is built for this player, this day and the settlement's tags.
        long day = SettlementSC.day(w);
        List<String> board = com.sc.settle.trade.ContractTableSC.substrateBoard(p.func_110124_au(), day,
            com.sc.settle.trade.ContractLocalSC.tags(w, s), true, true);
        String order = null;
        // If the board holds several orders, the last one wins.
        for (String k : board)
            if (com.sc.settle.trade.ContractTableSC.byKey(k).group == com.sc.settle.trade.ContractTableSC.G_ORDER) order = k;
        assertNotNull(board.toString(), order);
        // an order: taken, its goods brought, handed in - chips and reputation paid
        com.sc.settle.trade.ContractTableSC.Contract k = com.sc.settle.trade.ContractTableSC.byKey(order);
        // The order is taken first and handed in by the second call, once the goods are in the
        // inventory.
        assertEquals(com.sc.settle.trade.TradeServerSC.OK, com.sc.settle.trade.TradeServerSC.contract(p, elder, 2, order));
        // A copy of the contract's item, sized to its target, so the hand-in has exactly enough.
        net.minecraft.item.ItemStack goods = k.item.func_77946_l();
        goods.field_77994_a = k.target;
        p.field_71071_by.func_70441_a(goods);
        int chips = chips(), rep = rec.reputation;
        assertEquals(com.sc.settle.trade.TradeServerSC.OK, com.sc.settle.trade.TradeServerSC.contract(p, elder, 3, order));
        assertEquals(chips + k.chips, chips());
        // Both the contract's chips and its reputation are paid.
        assertEquals(rep + k.reputation + 0, rec.reputation);
        // an urgent dispatch taken in the morning, late after sunset
        w.func_72877_b(day * 24000L + 1000L);
        String urgent = com.sc.settle.trade.ContractTableSC.URGENT_DISPATCH;
        SettlementRegistrySC.ContractRec u = new SettlementRegistrySC.ContractRec();
        // The urgent contract is written straight into the record, bound for the far settlement,
        // with urgentBy(day) as its deadline.
        u.key = urgent; u.target = 1; u.takenDay = day;
        u.extra.func_74768_a("to", far.id);
        u.extra.func_74772_a("by", com.sc.settle.trade.ContractTableSC.urgentBy(day));
        rec.contracts.add(u);
        // The clock jumps to 13000 ticks into the day; the 200 ticks let the deadline check report
        // "Too late" and drop the contract.
        w.func_72877_b(day * 24000L + 13000L);
        String late = host.command("tick 200");
        assertTrue(late, late.contains("Too late"));
        assertFalse(rec.contracts.contains(u));
        // a safe opened and a signal cache found step their contracts
        SettlementRegistrySC.ContractRec safe = new SettlementRegistrySC.ContractRec();
        safe.key = com.sc.settle.trade.ContractTableSC.CRACK_SAFE; safe.target = 1; safe.takenDay = day;
        rec.contracts.add(safe);
        // Opening a safe at any spot advances the CRACK_SAFE contract by one.
        com.sc.settle.trade.ContractEventsSC.safeOpened(p, 0, 0, 0);
        assertEquals(1, safe.progress);
    }

    @Test
    public void aCreditChipInvitesAndTheSquadCommandAnswers() throws Exception {
        // No settle() here, since squads need only players.
        host.command("join Mate");
        host.command("join Other");
        EntityPlayerMP mate = host.server().func_71203_ab().func_152612_a("Mate");
        int other = host.server().func_71203_ab().func_152612_a("Other").func_145782_y();
        // The host's player gets the credit chip, and his right-click on Mate sends the
        // invitation.
        host.command("give SiliconAge:creditChip");
        String sent = host.command("interact " + mate.func_145782_y());
        assertTrue(sent, sent.contains("[chat to Mate] Player invites you to a squad") && sent.contains("Invitation sent to Mate"));
        String joined = host.command("as Mate scsquad accept Player");
        assertTrue(joined, joined.contains("Mate joined the squad"));
        assertTrue(SquadSC.mates(host.player(), mate));
        String list = host.command("as Mate scsquad list");
        // Mate's listing shows two members, with the inviter one block away.
        assertTrue(list, list.contains("[chat to Mate] Your squad (2)") && list.contains("Player - 1 blocks"));
        String usage = host.command("scsquad frobnicate");
        // An unknown subcommand answers with the usage line.
        assertTrue(usage, usage.contains("[chat] Usage: /scsquad accept [name] | decline [name] | list"));
        // another declines; an invitation from a player who logged out is gone, and he shows offline
        host.command("interact " + other);
        // decline with no name answers the only open invitation.
        String no = host.command("as Other scsquad decline");
        assertTrue(no, no.contains("[chat] Other declined"));
        host.command("as Mate give SiliconAge:creditChip");
        host.command("as Mate interact " + other);
        // Mate leaves after inviting Other, and his invitation goes with him.
        host.command("leave Mate");
        String gone = host.command("as Other scsquad accept");
        assertTrue(gone, gone.contains("No open invitation"));
        assertFalse(SquadSC.mates(host.player(), host.server().func_71203_ab().func_152612_a("Other")));
        list = host.command("scsquad list");
        // Mate stays in the squad after logging out and is listed as offline.
        assertTrue(list, list.contains("Your squad (2)") && list.contains("Mate - offline"));
    }

    /** A record of another settlement with an Elder and a dock, this far east of the first. */
    private SettlementRegistrySC.Settlement another(int east) {
        SettlementRegistrySC.Settlement far = new SettlementRegistrySC.Settlement();
        // An outpost of radius 24 with its dock at its centre, at floor height.
        far.dim = s.dim; far.x = s.x + east; far.y = s.y; far.z = s.z; far.floorY = s.floorY; far.radius = 24;
        far.size = SettlementSizeSC.OUTPOST.ordinal();
        far.hasDock = true; far.dockX = far.x; far.dockY = far.floorY; far.dockZ = far.z;
        SettlementRegistrySC.Slot el = new SettlementRegistrySC.Slot();
        el.kind = NpcKindSC.ELDER.ordinal();
        far.slots.add(el);
        // add returns the stored record, whose id the callers use.
        return reg.add(far);
    }

    @Test
    public void aCaravanComesFromTheNextSettlementAndCanBeAmbushed() throws Exception {
        settle();
        // 300 blocks east: the caravan comes from that side.
        another(300);
        net.minecraft.world.WorldServer ws = (net.minecraft.world.WorldServer) w;
        // The caravan starts at once for this player, with a master and two guards.
        assertTrue(com.sc.settle.caravan.CaravanSC.startNow(ws, s, host.player(), true));
        com.sc.settle.caravan.EntityCaravanMasterSC m = com.sc.settle.caravan.CaravanSC.master();
        assertEquals(2, com.sc.settle.caravan.CaravanSC.guards().size());
        // it comes into sight on the road from the east, outside the settlement, and walks in
        double out = s.distSq(m.field_70165_t, m.field_70161_v);
        // The master starts east of the centre and outside the radius, compared as squared
        // distances.
        assertTrue(m.field_70165_t > s.x && out > s.radius * s.radius);
        host.command("tick 60");
        // Over 60 ticks the master closes in by more than 16 on the squared distance.
        assertTrue(s.distSq(m.field_70165_t, m.field_70161_v) < out - 16);
        // ambushNow returns how many ambushers came, and each must carry the tag.
        assertTrue(com.sc.settle.caravan.CaravanSC.ambushNow(ws) > 0);
        for (net.minecraft.entity.EntityLiving e : com.sc.settle.caravan.CaravanSC.ambushers())
            assertTrue(e.getEntityData().func_74764_b("scCaravanAmbush"));
        // the master arrives with the player beside him: the escort is paid and gets the deal
        m.func_70634_a(s.x + 0.5, s.floorY + 1, s.z + 0.5);
        host.command("tp " + (s.x + 2) + " " + (s.floorY + 1) + " " + s.z);
        com.sc.settle.caravan.CaravanSC.stepNow(ws);
        assertFalse(com.sc.settle.caravan.CaravanSC.running());
        // End code 1 and one player rewarded, after which the escort's deal stays open.
        assertEquals(1, com.sc.settle.caravan.CaravanSC.lastEnd());
        assertEquals(1, com.sc.settle.caravan.CaravanSC.lastRewarded());
        assertTrue(com.sc.settle.caravan.CaravanSC.dealOpen(host.player()));
        // a caravan whose master falls ends so
        assertTrue(com.sc.settle.caravan.CaravanSC.startNow(ws, s, host.player(), false));
        // Killing the master ends the run at once, with end code 2 instead of 1.
        com.sc.settle.caravan.CaravanSC.master().func_70097_a(net.minecraft.util.DamageSource.func_76358_a(
            new net.minecraft.entity.monster.EntityZombie(w)), 1000F);
        assertFalse(com.sc.settle.caravan.CaravanSC.running());
        assertEquals(2, com.sc.settle.caravan.CaravanSC.lastEnd());
    }

    @Test
    public void aGathererGoesOutWhileThePlayerStandsAtTheCore() throws Exception {
        settle();
        // The morning of the current day, when gatherers go out.
        w.func_72877_b(SettlementSC.day(w) * 24000L + 1000L);
        // round the player at the core the gatherers' ring is loaded: a band of druses 56 to 58
        // blocks out in it, and the day's spot is the nearest druse or vent that they find there
        for (int a = 0; a < 720; a++)
            for (int d = s.radius + 16; d < s.radius + 19; d++) {
                // 720 half-degree steps go round the whole circle; floor() turns each point into a
                // block.
                int x = net.minecraft.util.MathHelper.func_76128_c(s.x + 0.5 + Math.cos(a * Math.PI / 360) * d);
                int z = net.minecraft.util.MathHelper.func_76128_c(s.z + 0.5 + Math.sin(a * Math.PI / 360) * d);
                // blockExists at y 64 proves the ring's chunk is loaded before a druse is set on
                // its top block with flag 2.
                assertTrue(w.func_72899_e(x, 64, z));
                w.func_147465_d(x, w.func_72976_f(x, z), z, com.sc.dim.SubstrateBlocksSC.druse, 0, 2);
            }
        com.sc.settle.npc.EntityGathererSC g = null;
        // Up to three 200-tick waits for a gatherer entity to appear.
        for (int i = 0; i < 3 && g == null; i++) {
            host.command("tick 200");
            for (Object o : w.field_72996_f) if (o instanceof com.sc.settle.npc.EntityGathererSC) g = (com.sc.settle.npc.EntityGathererSC) o;
        }
        assertNotNull(g);
        int[] spot = GathererSC.outing(g).spot;
        double d = Math.sqrt(s.distSq(spot[0] + 0.5, spot[2] + 0.5));
        // The spot must lie from SPOT_FROM less one up to 19 blocks past the radius, covering the
        // band of druses set above.
        assertTrue(d + " out", d >= s.radius + GathererSC.SPOT_FROM - 1 && d <= s.radius + 19);
    }

    @Test
    public void aGathererGoesOutIsSavedAndComesHome() throws Exception {
        settle();
        long day = SettlementSC.day(w);
        w.func_72877_b(day * 24000L + 1000L);
        // today's spot: a druse far out past the rim, on the plateau
        int dx = s.x, dz = s.z - s.radius - 56, dy = w.func_72976_f(dx, dz);
        w.func_147465_d(dx, dy, dz, com.sc.dim.SubstrateBlocksSC.druse, 0, 3);
        // Today's spot is written into the settlement's extra data under GathererSC's keys, so the
        // gatherer heads for this druse and does not search for one.
        net.minecraft.nbt.NBTTagCompound f = new net.minecraft.nbt.NBTTagCompound();
        f.func_74772_a(GathererSC.SPOT_DAY, day);
        f.func_74783_a(GathererSC.SPOT, new int[] {dx, dy, dz});
        s.extra.func_74782_a(GathererSC.EXTRA, f);
        com.sc.settle.npc.EntityGathererSC g = null;
        for (int i = 0; i < 3 && g == null; i++) {
            host.command("tick 200");
            for (Object o : w.field_72996_f) if (o instanceof com.sc.settle.npc.EntityGathererSC) g = (com.sc.settle.npc.EntityGathererSC) o;
        }
        assertNotNull(g);
        // at work by the druse (carried there), set upon by a zombie, which the player kills
        g.func_70634_a(dx + 0.5, dy + 1, dz + 1.5);
        host.command("tp " + dx + " " + (dy + 1) + " " + (dz + 3));
        host.command("tick 5");
        assertEquals(com.sc.settle.npc.EntityGathererSC.GATHERING, g.gatherState());
        // Runs the clock to 2 ticks before the next multiple of 200.
        host.command("tick " + (198 - w.func_82737_E() % 200));
        net.minecraft.entity.monster.EntityZombie z = new net.minecraft.entity.monster.EntityZombie(w);
        z.func_70012_b(g.field_70165_t + 1, g.field_70163_u, g.field_70161_v, 0F, 0F);
        w.func_72838_d(z);
        // One point of damage from the zombie puts the gatherer in ATTACKED.
        g.func_70097_a(net.minecraft.util.DamageSource.func_76358_a(z), 1F);
        assertEquals(com.sc.settle.npc.EntityGathererSC.ATTACKED, g.gatherState());
        SettlementRegistrySC.PlayerRec rec = reg.player(host.player().func_110124_au());
        int rep = rec.reputation;
        // The player kills the attacker; 205 ticks later come the thanks and RESCUE_REP.
        z.func_70097_a(net.minecraft.util.DamageSource.func_76365_a(host.player()), 1000F);
        String thanks = host.command("tick 205");
        assertTrue(thanks, thanks.contains("thanks you"));
        assertEquals(rep + GathererSC.RESCUE_REP, rec.reputation);
        // it walks home, and inside the settlement the outing ends
        host.command("tick 600");
        // The gatherer is removed on reaching home, and no outing is left.
        assertTrue(g.field_70128_L);
        assertEquals(null, GathererSC.outing(g));
    }

    @Test
    public void aGathererGoesRoundAWallToASpotBeyondItsRange() throws Exception {
        settle();
        // The morning of the current day, set through the time command.
        host.command("time set " + (SettlementSC.day(w) * 24000L + 1000L));
        // the spot 35 blocks out from the gate, a wall 4 high across the straight way
        int[] gate = s.point("gate");
        // 35 blocks west of the gate; the druse replaces the top block there.
        int dx = gate[0] - 35, dz = gate[2], dy = w.func_72976_f(dx, dz) - 1;
        w.func_147465_d(dx, dy, dz, com.sc.dim.SubstrateBlocksSC.druse, 0, 3);
        // A 21-block stone wall at x gate-9, from 10 north to 10 south of the gate's z, rising 4
        // blocks from the surface.
        for (int z = dz - 10, x = gate[0] - 9; z <= dz + 10; z++)
            for (int y = w.func_72976_f(x, z), top = y + 4; y < top; y++) host.command("setblock " + x + " " + y + " " + z + " stone");
        net.minecraft.nbt.NBTTagCompound f = new net.minecraft.nbt.NBTTagCompound();
        f.func_74772_a(GathererSC.SPOT_DAY, SettlementSC.day(w));
        f.func_74783_a(GathererSC.SPOT, new int[] {dx, dy, dz});
        s.extra.func_74782_a(GathererSC.EXTRA, f);
        com.sc.settle.npc.EntityGathererSC g = null;
        // Up to 1000 ticks in 20-tick steps, until a gatherer is GATHERING; ambushRolled is set at
        // every step so no ambush interrupts it.
        for (int t = 0; t < 1000 && (g == null || g.gatherState() != com.sc.settle.npc.EntityGathererSC.GATHERING); t += 20) {
            host.command("tick 20");
            for (Object o : w.field_72996_f) if (o instanceof com.sc.settle.npc.EntityGathererSC) g = (com.sc.settle.npc.EntityGathererSC) o;
            if (g != null) GathererSC.outing(g).ambushRolled = true;   // no ambush at the spot
        }
        assertEquals(com.sc.settle.npc.EntityGathererSC.GATHERING, g.gatherState());
        // It stands more than 30 blocks west of the gate, so it got round the wall.
        assertTrue(g.field_70165_t < gate[0] - 30);
        // and home round it from the edge of a rise at the wall's foot, its middle over the ground below
        host.command("setblock " + (gate[0] - 10) + " " + gate[1] + " " + gate[2] + " stone");
        // Placed on the stone at gate-10, near the wall, then turned homeward.
        g.func_70012_b(gate[0] - 9.4D, gate[1] + 1, gate[2] - 0.2D, 0.0F, 0.0F);
        g.setGatherState(com.sc.settle.npc.EntityGathererSC.HOME);
        // Up to 400 ticks to reach home and be removed; its last position must lie two blocks
        // inside the radius.
        for (int t = 0; t < 400 && !g.field_70128_L; t += 20) host.command("tick 20");
        assertTrue(g.field_70128_L);
        assertTrue(s.distSq(g.field_70165_t, g.field_70161_v) <= (s.radius - 2) * (s.radius - 2));
    }

    @Test
    public void timeAddedMovesTheBoardToTheNextDay() throws Exception {
        settle();
        another(300);
        reg.player(host.player().func_110124_au()).reputation = 150;
        // the host's player finds the urgent dispatch on the board on day 5, not on day 6
        String set = host.command("time set 121000");
        assertTrue(set, set.contains("Set the time to 121000"));
        EntityTunerSC elder = tuner(NpcKindSC.ELDER);
        String urgent = com.sc.settle.trade.ContractTableSC.URGENT_DISPATCH;
        assertEquals(com.sc.settle.trade.TradeServerSC.OK, com.sc.settle.trade.TradeServerSC.contract(p, elder, 2, urgent));
        String added = host.command("time add 24000");
        assertTrue(added, added.contains("Added 24000 to the time"));
        assertEquals(6L, SettlementSC.day(w));
        // On day 6 the same key is no longer on the board.
        assertEquals(com.sc.settle.trade.TradeServerSC.R_NOT_ON_BOARD,
            com.sc.settle.trade.TradeServerSC.contract(p, elder, 2, urgent));
    }

    @Test
    public void aRelayHeldBecomesARelaySettlementAndIsRuinedWhenLost() throws Exception {
        settle();
        long seed = w.func_72905_C();
        int x = 0, y = 0, z = 0;
        // Node plazas 256 apart are searched over -3..3 on each axis, skipping those within 700 of
        // the settlement, until one accepts a relay; y stays 0 until then.
        for (int i = -3; i <= 3 && y == 0; i++)
            for (int j = -3; j <= 3 && y == 0; j++) {
                int cx = i * 256, cz = j * 256, cy = com.sc.dim.SubstrateTerrainSC.nodeFloorY(seed, i, j) + 1;
                if (s.distSq(cx, cz) < 700 * 700) continue;
                host.command("tp " + cx + " " + cy + " " + (cz + 2));
                // refusal returns null where a relay may stand.
                if (RelayPostSC.refusal(w, host.player(), cx, cy, cz) == null) { x = cx; y = cy; z = cz; }
            }
        assertTrue(y > 0);
        host.command("give SiliconAge:relay");
        host.command("slot 1");
        // 20 blocks east is off the plaza, so the placement is refused with its reason.
        String off = host.command("use " + (x + 20) + " " + (w.func_72976_f(x + 20, z) - 1) + " " + z + " 1");
        assertTrue(off, off.contains("A relay stands only on a node's plaza"));
        // The relay is placed on top (face 1) of the block just below the node's floor-plus-one
        // height.
        String on = host.command("use " + x + " " + (y - 1) + " " + z + " 1");
        assertTrue(on, on.contains("The relay calls the settlements"));
        assertTrue(RelayPostSC.defending(x, y, z));
        // finishNow ends the defence at once and returns the new relay settlement.
        SettlementRegistrySC.Settlement relay = RelayPostSC.finishNow((net.minecraft.world.WorldServer) w, x, y, z);
        assertTrue(SettlementSC.isRelay(relay));
        assertEquals(SettlementBlocksSC.core, w.func_147439_a(x, y, z));
        // The core stands at the relay's spot, with the relay block above it.
        assertEquals(com.sc.init.IdeaBlocksSC.relay, w.func_147439_a(x, y + 1, z));
        // Destroying the relay leaves a ruin block and removes the record.
        RelayPostSC.destroy(w, relay);
        assertEquals(com.sc.ruin.RuinBlocksSC.ruin, w.func_147439_a(x, y, z));
        assertEquals(null, reg.byId(relay.id));
    }

    @Test
    public void theCartographersMapShowsTheDocksAround() throws Exception {
        settle();
        // 600 blocks east, a second dock besides the first settlement's own.
        SettlementRegistrySC.Settlement far = another(600);
        reg.player(host.player().func_110124_au()).reputation = 150;
        EntityTunerSC cart = tuner(NpcKindSC.CARTOGRAPHER);
        talkTo(cart);
        assertEquals(com.sc.settle.trade.TradeServerSC.OK,
            com.sc.settle.trade.TradeServerSC.execute(host.player(), cart, "cartMap", 1));
        int slot = -1;
        // Hotbar slots 0 to 8 are searched for the map just bought; the last match wins.
        for (int i = 0; i < 9; i++) {
            net.minecraft.item.ItemStack st = host.player().field_71071_by.field_70462_a[i];
            if (st != null && st.func_77973_b() == SettlementItemsSC.settlementMap) slot = i;
        }
        // The trade screen is closed before the map is used.
        host.command("gui key esc");
        host.command("slot " + slot);
        String read = host.command("useitem");
        // Two docks: the first settlement's and the one added.
        assertTrue(read, read.contains("Docks on the map: 2") && read.contains("You know these docks now"));
        assertTrue(reg.player(host.player().func_110124_au()).knownDocks.contains(far.id));
    }
}
