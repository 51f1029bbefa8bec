/*
 * The travel capsule through the example host: refused in the Overworld; used in the Substrate by a
 * player with no home embassy, it counts down for ten seconds and lands him at the spawn of the
 * respawn dimension, one capsule fewer, a second stack used meanwhile starting nothing. The
 * countdown ends when its user leaves the Substrate or dies, and carries nobody who picks it up.
 */
package com.sc.settle.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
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
        host.command("give SiliconAge:capsule 2");
        host.command("slot 1");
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
        assertEquals(2, p.field_71071_by.func_70301_a(1).field_77994_a);
    }

    @Test
    public void endsWithItsUserLeavingTheSubstrateOrDying() {
        host.command("give SiliconAge:capsule 3");
        host.command("tp 173 72 165 " + SubstrateSC.dimId());
        host.command("useitem");
        host.command("tp 173 72 165 0");
        assertFalse(host.command("tick 200").contains("landed"));
        assertFalse(p.field_71071_by.func_70301_a(0).func_77942_o());
        host.command("tp 173 71 165 " + SubstrateSC.dimId());
        host.command("useitem");
        host.command("join Mate");
        host.command("as Mate give SiliconAge:blade.singular");
        host.command("as Mate attack " + p.func_145782_y());
        host.command("tick 40");
        EntityPlayerMP mate = host.server().func_71203_ab().func_152612_a("Mate");
        for (Object o : mate.field_70170_p.field_72996_f)
            if (o instanceof EntityItem) ((EntityItem) o).func_70107_b(mate.field_70165_t, mate.field_70163_u, mate.field_70161_v);
        host.command("tick 220");
        assertEquals(SubstrateSC.dimId(), mate.field_71093_bK);
        assertTrue(host.command("as Mate inv").contains(": 3 SiliconAge:capsule meta 0 (Travel Capsule)\n"));
    }
}
