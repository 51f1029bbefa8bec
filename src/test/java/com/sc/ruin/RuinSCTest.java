/*
 * The Substrate's ruins through the example host: where their layouts put them, the chunks hold
 * a tunnel junction, a lithograph hall, a vault and a dead node, each with loot in its chests;
 * after a restart their starts are read back by name.
 */
package com.sc.ruin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.ChunkProviderSubstrateSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;

import example.ExampleHost;

import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.MapGenStructureData;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureStart;

import org.junit.Test;

/** Tests of the ruins. */
public class RuinSCTest extends HostJobsBase {

    private World go(int x, int y, int z) {
        host.command("tp " + x + ".5 " + y + " " + z + ".5 " + SubstrateSC.dimId());
        host.command("tick 2");
        return host.player().field_70170_p;
    }

    private static int stacks(World w, int x, int y, int z) {
        IInventory inv = (IInventory) w.func_147438_o(x, y, z);
        int n = 0;
        for (int i = 0; i < inv.func_70302_i_(); i++) n += inv.func_70301_a(i) != null ? 1 : 0;
        return n;
    }

    @Test
    public void theRuinsStandWhereTheirLayoutsSayAndAreReadBack() throws Exception {
        long seed = host.server().func_71218_a(SubstrateSC.dimId()).func_72905_C();
        int[] tunnel = null, litho = null, vault = null;
        for (int cx = -4; cx <= 4; cx++)
            for (int cz = -4; cz <= 4; cz++) {
                if (tunnel == null && TunnelLayoutSC.junction(seed, cx, cz) != null) tunnel = new int[] {cx, cz};
                if (litho == null) litho = RuinLayoutSC.lithoSite(seed, cx, cz);
                if (vault == null && VaultLayoutSC.hasVault(seed, cx, cz)) vault = new int[] {cx * 256, cz * 256};
            }

        // the junction of a tunnel cell: busbar floor, the pillar, a chest of loot in its corner
        int[] j = TunnelLayoutSC.junction(seed, tunnel[0], tunnel[1]);
        int f = TunnelLayoutSC.floorY(seed, tunnel[0], tunnel[1]);
        World w = go(j[0] + 3, f + 2, j[1]);
        assertEquals(RuinBlocksSC.ruin, w.func_147439_a(j[0] + 2, f, j[1] + 2));
        assertEquals(SubstrateBlocksSC.TRACE_LIT, w.func_72805_g(j[0], f + 1, j[1]));
        assertTrue(w.func_147437_c(j[0] + 2, f + 1, j[1] + 2));
        assertTrue(stacks(w, j[0] + 4, f + 1, j[1] + 4) > 0);

        // the lithograph: its hall floor, the lit lithograph, loot in a corner
        int ly = SubstrateTerrainSC.surfaceY(seed, litho[0], litho[1]);
        w = go(litho[0], ly + 2, litho[1] + 3);
        assertEquals(RuinBlocksSC.ruin, w.func_147439_a(litho[0] + 3, ly, litho[1]));
        assertEquals(SubstrateBlocksSC.TRACE_LIT, w.func_72805_g(litho[0], ly + 4, litho[1]));
        assertTrue(stacks(w, litho[0] + 5, ly + 1, litho[1] + 5) > 0);

        // the vault: the hatch in the plaza, the room below it, loot in a chest
        int vf = SubstrateTerrainSC.nodeFloorY(seed, vault[0] >> 8, vault[1] >> 8);
        w = go(vault[0] + 3, vf + 1, vault[1]);
        assertEquals(RuinBlocksSC.CRACKED, w.func_72805_g(vault[0], vf, vault[1]));
        assertTrue(w.func_147437_c(vault[0], vf - 5, vault[1]));
        assertEquals(Blocks.field_150486_ae, w.func_147439_a(vault[0] + 4, vf - 7, vault[1] + 4));
        assertTrue(stacks(w, vault[0] + 4, vf - 7, vault[1] + 4) > 0);

        // the dead node on the plaza of node (1, 0), then saved
        w = go(256 + 3, SubstrateTerrainSC.nodeFloorY(seed, 1, 0) + 1, 0);
        assertTrue(ChunkProviderSubstrateSC.of(w).nodes().covers(256, 0, 0));
        host.command("save-all");
        host.stop();

        // read back after a restart: the saved starts come back by their names as their own classes
        host = ExampleHost.start(dir.getRoot());
        w = host.server().func_71218_a(SubstrateSC.dimId());
        boolean tunnelBack = false, nodeBack = false;
        for (String name : new String[] {MapGenTunnelSC.START_NAME, MapGenDeadNodeSC.START_NAME}) {
            NBTTagCompound all = ((MapGenStructureData) w.perWorldStorage.func_75742_a(MapGenStructureData.class, name)).func_143041_a();
            for (Object k : all.func_150296_c()) {
                StructureStart s = MapGenStructureIO.func_143035_a(all.func_74775_l((String) k), w);
                if (s instanceof MapGenTunnelSC.StructureTunnelStartSC) {
                    MapGenTunnelSC.StructureTunnelStartSC t = (MapGenTunnelSC.StructureTunnelStartSC) s;
                    tunnelBack |= t.cellX == tunnel[0] && t.cellZ == tunnel[1]
                        && t.func_75073_b().getLast() instanceof ComponentTunnelJunctionSC;
                }
                nodeBack |= s instanceof MapGenDeadNodeSC.Start && s.func_143019_e() == 16
                    && s.func_75073_b().getFirst() instanceof MapGenDeadNodeSC.Piece;
            }
        }
        assertTrue(tunnelBack && nodeBack);
        w = go(256 + 3, SubstrateTerrainSC.nodeFloorY(seed, 1, 0) + 1, 0);
        assertTrue(ChunkProviderSubstrateSC.of(w).nodes().covers(256 + 11, 0, 0));
    }
}
