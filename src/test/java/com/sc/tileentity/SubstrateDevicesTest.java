/*
 * The Substrate's devices in the example host: pigs dropped beside the grav stabiliser sink while
 * others fall; the bridge vortex takes the player from the overworld into the Substrate and back;
 * a light held in hand lights the spot at the player's head and goes out when put away.
 */
package com.sc.tileentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.init.ModBlocks;

import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;

import org.junit.Test;

/** Tests of the grav stabiliser, the bridge vortex and the carried light. */
public class SubstrateDevicesTest extends HostJobsBase {

    @Test
    public void theStabiliserHoldsFallsTheVortexCrossesAndTheLightFollows() throws Exception {

        host.command("setblock 10 64 10 SiliconAge:gravStabiliser");
        host.command("summon Pig 10.5 80 10.5");
        host.command("summon Pig 40.5 80 40.5");
        host.command("tick 20");
        double near = 0, far = 0;
        for (Object o : w.field_72996_f) {
            Entity e = (Entity) o;
            if (e.field_70165_t == 10.5) near = e.field_70163_u;
            if (e.field_70165_t == 40.5) far = e.field_70163_u;
        }
        assertTrue(near > 77.5 && far < 70);

        host.command("setblock 300 70 300 SiliconAge:bridgeVortex");
        assertTrue(host.command("tp 300.5 70 300.5").contains("in dimension " + SubstrateSC.dimId()));
        World sub = p.field_70170_p;
        assertTrue(SubstrateSC.is(sub) && sub.func_147439_a(300, (int) p.field_70163_u - 1, 300) != Blocks.field_150350_a
            && sub.func_147437_c(300, (int) p.field_70163_u, 300));
        host.command("setblock 300 120 300 SiliconAge:bridgeVortex");
        assertTrue(host.command("tp 300.5 120 300.5").contains("300.5 64.0 300.5 in dimension " + SubstrateConfigSC.respawnDimension));

        host.command("give SiliconAge:crystalDruse 1");
        host.command("slot 0");
        host.command("tp 0.5 64 0.5");
        host.command("tick 6");
        assertEquals(ModBlocks.light, w.func_147439_a(0, 65, 0));
        host.command("slot 1");
        host.command("tick 30");
        assertEquals(Blocks.field_150350_a, w.func_147439_a(0, 65, 0));
    }
}
