/*
 * The settlements' jobs through the example host, in the first settlement of the Substrate: it is
 * laid with its core, houses and residents and recorded in the registry, which a restart reads back;
 * its protection refuses and counts; its Tuners trade, its Elder deals contracts; its roster brings
 * the dead back and greets visitors.
 */
package com.sc.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sc.dim.SubstrateSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;

import example.ExampleHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs of the settlements. */
public class SettlementJobsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private ExampleHost host;
    private World w;
    private SettlementRegistrySC reg;
    private SettlementRegistrySC.Settlement s;
    private SettlementLayoutSC.Plan plan;

    @After
    public void stop() {
        if (host != null) host.stop();
    }

    /** Starts the host and walks round the first settlement until every resident is there. */
    private void settle() throws Exception {
        host = ExampleHost.start(dir.getRoot());
        long seed = host.server().func_71218_a(SubstrateSC.dimId()).func_72905_C();
        plan = SettlementLayoutSC.plan(seed, SettlementLayoutSC.site(seed, 0, 0));
        int x = plan.coreX, z = plan.coreZ, y = plan.floorY + 1, r = plan.radius - 8;
        host.command("tp " + x + " " + y + " " + (z + 3) + " " + SubstrateSC.dimId());
        for (int[] d : new int[][] {{-r, 0}, {r, 0}, {0, -r}, {0, r}, {0, 3}}) {
            host.command("tp " + (x + d[0]) + " " + y + " " + (z + d[1]));
            host.command("tick 30");
        }
        w = host.player().field_70170_p;
        reg = SettlementRegistrySC.get(w);
        s = reg.atCentre(SubstrateSC.dimId(), x, z);
    }

    private List<Entity> members() {
        List<Entity> out = new ArrayList<Entity>();
        for (Object o : w.field_72996_f)
            if (o instanceof ISettlementMemberSC && ((ISettlementMemberSC) o).settlementId() == s.id) out.add((Entity) o);
        return out;
    }

    private EntityTunerSC tuner(NpcKindSC kind) {
        for (Entity e : members())
            if (e instanceof EntityTunerSC && ((EntityTunerSC) e).kind() == kind) return (EntityTunerSC) e;
        return null;
    }

    @Test
    public void aSettlementIsLaidPeopledRecordedAndReadBack() throws Exception {
        settle();
        assertNotNull(s);
        assertEquals(SettlementBlocksSC.core, w.func_147439_a(plan.coreX, plan.floorY + 1, plan.coreZ));
        TileEntitySettlementCoreSC core = (TileEntitySettlementCoreSC) w.func_147438_o(plan.coreX, plan.floorY + 1, plan.coreZ);
        assertEquals(s.id, core.settlementId());
        // a house with its showcases, the residents in their slots, the guards among them
        int showcases = 0;
        SettlementLayoutSC.Lot lot = plan.lots.get(0);
        for (int x = lot.x0; x <= lot.x1; x++)
            for (int z = lot.z0; z <= lot.z1; z++) {
                net.minecraft.block.Block b = w.func_147439_a(x, plan.floorY + 1, z);
                showcases += b == SettlementBlocksSC.showcase || b == SettlementBlocksSC.showcase2 ? 1 : 0;
            }
        assertTrue(showcases > 0);
        int guards = 0;
        for (Entity e : members()) guards += e instanceof EntityWardenSC ? 1 : 0;
        assertEquals(s.slots.size(), members().size());
        assertTrue(guards >= 3);
        for (SettlementRegistrySC.Slot sl : s.slots) assertEquals(SettlementRegistrySC.ALIVE, sl.state);
        int id = s.id, slots = s.slots.size(), name = s.nameElement;
        host.command("save-all");
        host.stop();

        host = ExampleHost.start(dir.getRoot());
        SettlementRegistrySC back = SettlementRegistrySC.get(host.server().func_71218_a(SubstrateSC.dimId()));
        SettlementRegistrySC.Settlement again = back.byId(id);
        assertNotNull(again);
        assertEquals(slots, again.slots.size());
        assertEquals(name, again.nameElement);
        assertEquals(again, back.atCentre(SubstrateSC.dimId(), plan.coreX, plan.coreZ));
    }

    @Test
    public void protectionRefusesCountsAndProvokesInsideOnly() throws Exception {
        settle();
        boolean aggro = com.sc.dim.SubstrateConfigSC.guardsAggroOnViolations;
        com.sc.dim.SubstrateConfigSC.guardsAggroOnViolations = true;
        try {
            int x = plan.coreX + 12, y = plan.floorY, z = plan.coreZ + 1;
            host.command("tp " + x + " " + (y + 1) + " " + (z + 2));
            SettlementRegistrySC.PlayerRec rec = reg.player(host.player().func_110124_au());
            int rep = rec.reputation;
            // the first break is a warning, the next ones cost reputation; the rock stays
            String first = host.command("break " + x + " " + y + " " + z);
            assertTrue(first, first.contains("Could not break") && first.contains("This is your warning"));
            assertEquals(rep, rec.reputation);
            host.command("tick 30");
            String second = host.command("break " + x + " " + y + " " + z);
            assertTrue(second, second.contains("The guards are watching you"));
            host.command("tick 30");
            String third = host.command("break " + x + " " + y + " " + z);
            assertTrue(third, third.contains("guards, take them"));
            assertEquals(rep + ReputationSC.VIOLATION + ReputationSC.VIOLATION_LAST, rec.reputation);
            assertFalse(w.func_147437_c(x, y, z));
            host.command("tick 10");
            boolean hunted = false;
            for (Entity e : members())
                hunted |= e instanceof EntityWardenSC && ((EntityWardenSC) e).func_70638_az() == host.player();
            assertTrue(hunted);
            // placing is refused as well
            host.command("give stone");
            host.command("tick 30");
            host.command("use " + x + " " + y + " " + z + " 1");
            assertTrue(w.func_147437_c(x, y + 1, z));
        } finally {
            com.sc.dim.SubstrateConfigSC.guardsAggroOnViolations = aggro;
        }
        // outside the settlement nothing is refused
        int ox = plan.coreX + plan.radius + SettlementSC.BELT + 10, oz = plan.coreZ;
        int oy = w.func_72976_f(ox, oz) - 1;
        host.command("tp " + ox + " " + (oy + 1) + " " + (oz + 2));
        String out = host.command("break " + ox + " " + oy + " " + oz);
        assertTrue(out, out.contains("Broke"));
    }

    /** Stands beside the Tuner and right-clicks it. */
    private String talkTo(EntityTunerSC t) {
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
        EntityTunerSC qm = tuner(NpcKindSC.QUARTERMASTER);
        talkTo(qm);
        String screen = host.command("gui");
        assertTrue(screen, screen.contains("Screen GuiTradeSC"));
        assertTrue(host.player().field_71070_bA instanceof com.sc.inventory.ContainerTradeSC);
        // the first row, the transistors, bought with the Trade button: chips out, transistors in
        int before = chips();
        host.command("gui click 300 140");
        host.command("tick 2");
        net.minecraft.item.ItemStack tr = com.sc.init.ModItems.siliconMaterial.stackOf(com.sc.util.SiliconMaterial.TRANSISTOR);
        int got = 0;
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
        assertEquals(com.sc.settle.trade.TradeServerSC.OK,
            com.sc.settle.trade.TradeServerSC.execute(host.player(), qm, "qmBread", 1));
        assertEquals(now + 1, chips());
        // the Metallurgist's niobium is above a stranger's level
        assertEquals(com.sc.settle.trade.TradeServerSC.R_LEVEL, com.sc.settle.trade.TradeServerSC
            .execute(host.player(), tuner(NpcKindSC.METALLURGIST), "metNiobiumBuy", 1));
    }
}
