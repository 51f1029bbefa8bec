/*
 * The Substrate through the example host: the dimension is registered at the start, the host
 * makes its world, the player goes there, and its chunks hold the rock, the ores, the canyon
 * floors and the node plazas at the heights that SubstrateTerrainSC gives; a player dying there
 * wakes up in the respawn dimension.
 */
package com.sc.dim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraftforge.common.DimensionManager;

import org.junit.Test;

/** Tests of the Substrate dimension. */
public class SubstrateSCTest extends HostJobsBase {

    @Test
    public void theHostMakesTheSubstrateWorldFromItsTerrain() throws Exception {
        assertTrue(SubstrateSC.active());
        assertNull(SubstrateSC.offReason());
        int dim = SubstrateSC.dimId();
        assertTrue(DimensionManager.getWorld(dim) != null);
        assertTrue(host.command("tp 300.5 100 40.5 " + dim).contains("in dimension " + dim));
        w = host.player().field_70170_p;
        assertTrue(SubstrateSC.is(w));
        long seed = w.func_72905_C();
        host.command("tick 2");

        // the node (1, 0): its plaza at the node's floor, open above (flora may grow on it), a trace at its centre
        int floor = SubstrateTerrainSC.nodeFloorY(seed, 1, 0);
        assertEquals(SubstrateBlocksSC.rock, w.func_147439_a(256, floor, 0));
        assertTrue(w.func_72805_g(256, floor, 0) >= SubstrateBlocksSC.TRACE);
        Block plaza = w.func_147439_a(256 + 8, floor + 1, 3);
        assertTrue(plaza == Blocks.field_150350_a || plaza == SubstrateWildBlocksSC.flora);
        // the canyon along x = 256 slopes from that node's floor to the next one's
        int mid = SubstrateTerrainSC.canyonFloorY(seed, 258, 128);
        assertTrue(mid >= 40 && mid <= 48 && w.func_147439_a(258, mid, 128) == SubstrateBlocksSC.rock
            && !w.func_147439_a(258, mid + 1, 128).func_149688_o().func_76220_a());
        // inside the cell: the surface of its kind, bedrock below, ores in the rock
        int top = SubstrateTerrainSC.surfaceY(seed, 300, 40);
        Block above = w.func_147439_a(300, top + 1, 40);
        assertTrue(top > 60 && w.func_147439_a(300, top, 40) != Blocks.field_150350_a
            && (above == Blocks.field_150350_a || above == SubstrateWildBlocksSC.flora));
        assertEquals(Blocks.field_150357_h, w.func_147439_a(300, 0, 40));
        int ores = 0;
        for (int x = 288; x < 304; x++)
            for (int z = 32; z < 48; z++)
                for (int y = 1; y < 60; y++) ores += w.func_147439_a(x, y, z) == SubstrateBlocksSC.ore ? 1 : 0;
        assertTrue(ores > 0);
        assertEquals(BiomeGenSubstrateSC.at(seed, 300, 40), w.func_72807_a(300, 40));
        // dying there, the player wakes up in the config's respawn dimension
        host.player().func_70606_j(0.0F);
        host.command("tick 25");
        assertEquals(SubstrateConfigSC.respawnDimension, host.player().field_71093_bK);
    }
}
