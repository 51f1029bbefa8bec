/*
 * The death mark and the rescue ride through the example host, in a default-type world with its
 * guaranteed embassy: a death in the Substrate's lava is recorded and one in the Overworld leaves it;
 * the Dispatcher sells the rescue, the Ring's vortex lands the player round the place of death and
 * the ride is closed after it; a new death opens it again until the player walks back to the mark.
 */
package com.sc.settle.travel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateSC;
import com.sc.embassy.EmbassyLayoutSC;
import com.sc.embassy.EmbassySiteSC;
import com.sc.embassy.FlightServerSC;
import com.sc.embassy.FlightTargetsSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.client.TradeClientSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.tileentity.TileEntityEmbassyRingSC;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rescue ride's job. */
public class RescueJobTest extends HostJobsBase {

    @BeforeClass
    public static void defaultWorld() {
        System.setProperty("sc.levelType", "default");
    }

    @AfterClass
    public static void flatWorld() {
        System.clearProperty("sc.levelType");
    }

    @Test
    public void aDeathInTheSubstrateIsFlownToUntilItIsReached() {
        World over = w;
        int sub = SubstrateSC.dimId();
        SettlementRegistrySC reg = SettlementRegistrySC.get(over);
        SettlementRegistrySC.PlayerRec rec = reg.player(p.func_110124_au());
        die("300.5 71 40.5 " + sub, "300 71 40");
        assertTrue(rec.hasDeath);
        assertArrayEquals(new int[] {sub, 300, 71, 40}, new int[] {rec.deathDim, rec.deathX, rec.deathY, rec.deathZ});
        long at = rec.deathAt;
        die("5.5 64 5.5 0", "5 64 5");
        assertTrue(rec.hasDeath);
        assertEquals(at, rec.deathAt);
        // the rescue bought at the embassy's Dispatcher and flown through the Ring
        NBTTagCompound rescue = new NBTTagCompound();
        rescue.func_74768_a("ride", 3);
        rescue.func_74768_a("target", -3);
        rescue.func_74757_a("confirm", true);
        dispatcher();
        fly(rescue);
        assertEquals(sub, p.field_71093_bK);
        assertTrue(Math.abs(p.field_70165_t - 300.5) <= 30 && Math.abs(p.field_70161_v - 40.5) <= 30);
        assertFalse(FlightTargetsSC.rescueOpen(rec, p.field_70170_p.func_82737_E()));
        // a new death opens it again; walking back to the mark clears it
        die("300.5 71 40.5 " + sub, "300 71 40");
        assertTrue(FlightTargetsSC.rescueOpen(rec, p.field_70170_p.func_82737_E()));
        host.command("tp 320.5 71 40.5 " + sub);
        host.command("tick " + TravelRulesSC.DEATH_CHECK);
        assertFalse(rec.hasDeath);
    }

    @Test
    public void aSquadMatesDeathIsBoughtAndFlownToByThePlayer() {
        host.command("join Mate");
        host.command("give SiliconAge:creditChip");
        host.command("interact " + MinecraftServer.func_71276_C().func_71203_ab().func_152612_a("Mate").func_145782_y());
        host.command("as Mate scsquad accept Player");
        mateRescue();
    }

    @Test
    public void aTeammatesDeathIsBoughtAndFlownToWithNoSquad() {
        host.command("join Mate");
        host.command("scoreboard teams add red");
        assertTrue(host.command("scoreboard teams join red Player Mate").contains("Added 2 player(s) to team red"));
        mateRescue();
    }

    /** Mate (joined and made the player's mate) dies in the Substrate, and the player buys his row and flies to it. */
    private void mateRescue() {
        EntityPlayerMP mate = MinecraftServer.func_71276_C().func_71203_ab().func_152612_a("Mate");
        host.command("as Mate tp 300.5 71 40.5 " + SubstrateSC.dimId());
        host.command("as Mate setblock 300 71 40 lava");
        host.command("tick 100");
        assertEquals(0, mate.field_71093_bK);
        EntityTunerSC d = dispatcher();
        // the mate's row, with no death of the player's own, is the one his purchase gets
        NBTTagCompound row = FlightServerSC.state(p, d).func_150295_c("rescueMates", 10).func_150305_b(0);
        assertEquals(mate.func_110124_au().toString(), row.func_74779_i("u"));
        assertEquals(0, row.func_74771_c("c"));
        NBTTagCompound rescue = new NBTTagCompound();
        rescue.func_74768_a("ride", 3);
        rescue.func_74768_a("target", -3);
        rescue.func_74778_a("mate", row.func_74779_i("u"));
        rescue.func_74757_a("confirm", true);
        fly(rescue);
        assertTrue(Math.abs(p.field_70165_t - 300.5) <= 30 && Math.abs(p.field_70161_v - 40.5) <= 30);
    }

    /** The guaranteed embassy built, the player beside its Dispatcher with its screen open. */
    private EntityTunerSC dispatcher() {
        EmbassySiteSC.Site g = EmbassySiteSC.guaranteed(w);
        host.command("tp " + g.x + " " + (g.floorY + 1) + " " + g.z);
        host.command("scembassy repair");
        host.command("tick 40");
        EntityTunerSC d = null;
        for (Object o : w.field_72996_f)
            if (o instanceof EntityTunerSC && ((EntityTunerSC) o).kind() == NpcKindSC.DISPATCHER) d = (EntityTunerSC) o;
        host.command("tp " + d.field_70165_t + " " + d.field_70163_u + " " + (d.field_70161_v + 1));
        TradeServerSC.open(p, d);
        return d;
    }

    /** The rescue bought with chips at the Dispatcher, and flown through the Ring's vortex. */
    private void fly(NBTTagCompound rescue) {
        EmbassySiteSC.Site g = EmbassySiteSC.guaranteed(w);
        SettlementRegistrySC.Settlement s = SettlementRegistrySC.get(w).atCentre(0, g.x, g.z);
        p.field_71071_by.func_70441_a(SettlementItemsSC.chips(64));
        FlightServerSC.onMessage(p, 6, rescue);
        assertEquals(0, TradeClientSC.flightResult().func_74762_e("code"));
        NBTTagCompound go = new NBTTagCompound();
        go.func_74757_a("go", true);
        FlightServerSC.onMessage(p, 6, go);
        host.command("tick " + (TileEntityEmbassyRingSC.length(1) + 1));
        int[] ring = s.point(EmbassyLayoutSC.P_RING);
        host.command("tp " + (ring[0] + 0.5) + " " + (ring[1] - 1) + " " + (ring[2] + 0.5));
        assertTrue(host.command("tick 2").contains("Rescue flight: you have landed."));
    }

    /** The player stands at a point, lava is set in his block, and he dies and respawns in the Overworld. */
    private void die(String at, String block) {
        host.command("tp " + at);
        host.command("setblock " + block + " lava");
        host.command("tick 100");
        assertEquals(0, p.field_71093_bK);
    }
}
