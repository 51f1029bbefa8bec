/*
 * The breach arena in the example host: the Substrate builds it at an arena node with its console
 * bound to it; the Breach Key goes in (the console's client side shows it), cores go in or are
 * refused as BreachProtocolsSC rules, a second click counts down to the fight; the warden is
 * shielded until its coils break and its death wins; a fight whose finale runs out, or that the
 * players leave, is lost and the warden goes. Each fight spends the cores.
 */
package com.sc.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.EntityContainmentCoilSC;
import com.sc.tileentity.TileEntityBreakdownConsoleSC;

import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

import org.junit.Test;

/** Tests of the breach arena. */
public class ArenaJobTest extends HostJobsBase {

    @Test
    public void theKeyCoresCountdownFightWinAndLoss() throws Exception {
        WorldServer sw = (WorldServer) DimensionManager.getWorld(SubstrateSC.dimId());
        long seed = sw.func_72905_C();
        int i = 1, j = 0;
        while (!ArenaLayoutSC.isArena(seed, i, j)) i++;
        int x = i * 256, z = j * 256, fy = SubstrateTerrainSC.nodeFloorY(seed, i, j);
        host.command("tp " + (x + 12) + " " + (fy + 1) + " " + (z - 19) + " " + SubstrateSC.dimId());
        for (int cx = -2; cx <= 2; cx++) for (int cz = -2; cz <= 2; cz++) sw.func_72964_e((x >> 4) + cx, (z >> 4) + cz);
        ArenaDataSC.Arena a = ArenaDataSC.get(sw).arena(i, j);
        String console = (x + 12) + " " + (fy + 1) + " " + (z - 21);
        TileEntityBreakdownConsoleSC te = (TileEntityBreakdownConsoleSC) sw.func_147438_o(x + 12, fy + 1, z - 21);
        assertEquals(i, te.ri());

        assertTrue(host.command("use " + console).contains("wants the Breach Key"));
        host.command("give SiliconAge:relic 1 3");
        host.command("give SiliconAge:breachProtocol 1 2");
        host.command("give SiliconAge:breachProtocol 1 4");
        host.command("give SiliconAge:breachProtocol 1 0");
        host.command("slot 0");
        assertTrue(host.command("use " + console).contains("Breach Key is in"));
        host.command("tick 20");
        assertTrue(te.clientKey);
        host.command("slot 1");
        assertTrue(host.command("use " + console).contains("(1 of 3)"));
        host.command("slot 2");
        host.command("use " + console);
        host.command("slot 3");
        assertTrue(host.command("use " + console).contains("cannot run with"));
        assertEquals(20, BreachFightSC.mask(a));
        host.command("slot 4");
        assertTrue(host.command("use " + console).contains("opens in 5 seconds"));
        host.command("tick 101");
        assertEquals(ArenaDataSC.FIGHT, a.state);
        EntityBreakdownWardenSC w = ArenaWorldSC.warden(sw, a);
        assertEquals(EntityBreakdownWardenSC.SHIELDED, w.phase());
        assertFalse(w.func_70097_a(DamageSource.func_76365_a(p), 10.0F));

        for (Object o : sw.field_72996_f)
            if (o instanceof EntityContainmentCoilSC)
                ((EntityContainmentCoilSC) o).func_70097_a(DamageSource.func_76365_a(p), 100.0F);
        host.command("tick 10");
        assertEquals(EntityBreakdownWardenSC.OPEN, w.phase());
        for (int k = 0; k < 200 && w.func_70089_S(); k++) {
            w.field_70172_ad = 0;
            w.func_70097_a(DamageSource.func_76365_a(p), 60.0F);
        }
        assertEquals(ArenaDataSC.COOLING, a.state);
        assertEquals(0, BreachFightSC.mask(a));

        // a finale that runs out loses the fight
        w = again(sw, a, console);
        p.field_71075_bZ.field_75102_a = true;
        w.func_70606_j(w.func_110138_aP() * 0.2F);
        assertTrue(host.command("tick " + (BreachFightSC.finishTicks(a) + 2)).contains("core has reset"));
        assertEquals(ArenaDataSC.COOLING, a.state);
        assertTrue(w.field_70128_L);

        // the player leaves the arena (within sight, lest its chunks unload with the warden in them)
        w = again(sw, a, console);
        host.command("tp " + (x + 100) + " " + (fy + 1) + " " + z);
        host.command("tick " + ArenaWorldSC.ABANDON);
        assertEquals(ArenaDataSC.COOLING, a.state);
        assertTrue(w.field_70128_L);
        assertNull(ArenaWorldSC.warden(sw, a));
    }

    /** The cooled arena reset, the key put in again and the fight begun: its warden. */
    private EntityBreakdownWardenSC again(WorldServer sw, ArenaDataSC.Arena a, String console) {
        a.resetAt = sw.func_82737_E();
        host.command("tick 1");
        assertEquals(ArenaDataSC.IDLE, a.state);
        p.field_71071_by.func_146027_a(null, -1);
        host.command("give SiliconAge:relic 1 3");
        host.command("slot 0");
        host.command("use " + console);
        host.command("slot 4");
        host.command("use " + console);
        host.command("tick 101");
        EntityBreakdownWardenSC w = ArenaWorldSC.warden(sw, a);
        assertNotNull(w);
        return w;
    }
}
