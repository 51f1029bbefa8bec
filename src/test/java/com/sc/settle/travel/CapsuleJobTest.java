/*
 * The travel capsule through the example host: refused in the Overworld; used in the Substrate by a
 * player with no home embassy, it counts down for ten seconds and lands him at the spawn of the
 * respawn dimension, one capsule fewer.
 */
package com.sc.settle.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;

import net.minecraft.util.ChunkCoordinates;

import org.junit.Test;

/** The travel capsule's job. */
public class CapsuleJobTest extends HostJobsBase {

    @Test
    public void carriesHomeFromTheSubstrateOnly() {
        host.command("give SiliconAge:capsule 3");
        assertTrue(host.command("useitem").contains("The capsule works only in the Substrate."));
        host.command("tp 173 72 165 " + SubstrateSC.dimId());
        host.command("useitem");
        String out = host.command("tick 199");
        assertTrue(out, out.contains("The capsule takes off in 10 s.") && out.contains("The capsule takes off in 2 s."));
        assertEquals(SubstrateSC.dimId(), p.field_71093_bK);
        assertTrue(host.command("tick 1").contains("Travel Capsule: you have landed."));
        assertEquals(SubstrateConfigSC.respawnDimension, p.field_71093_bK);
        ChunkCoordinates spawn = p.field_70170_p.func_72861_E();
        assertEquals(spawn.field_71574_a + 0.5D, p.field_70165_t, 0.0D);
        assertEquals(spawn.field_71573_c + 0.5D, p.field_70161_v, 0.0D);
        assertEquals(2, p.field_71071_by.func_70301_a(0).field_77994_a);
    }
}
