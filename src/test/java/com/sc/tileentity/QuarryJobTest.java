/*
 * The quarry through the example host: fitted with a drill head and the chunk loader at its block
 * and started there, it digs its square and holds its own chunks while it runs; with chunk loading
 * switched off it holds none.
 */
package com.sc.tileentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.init.ModItems;
import com.sc.item.ItemDrillHeadSC;
import com.sc.item.ItemQuarryModuleSC;
import com.sc.util.ConfigSC;

import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.Test;

/** The quarry digs and holds its chunks. */
public class QuarryJobTest extends HostJobsBase {

    @Test
    public void theQuarryDigsAndHoldsItsChunksWhileRunning() throws Exception {
        host.command("setblock 0 64 0 SiliconAge:quarrySC 2");
        TileEntityQuarrySC q = (TileEntityQuarrySC) w.func_147438_o(0, 64, 0);
        host.command("give SiliconAge:drillHeadTungsten");
        host.command("use 0 64 0");
        host.command("give SiliconAge:quarryModule 1 " + ItemQuarryModuleSC.Kind.CHUNK_LOADER.ordinal());
        host.command("use 0 64 0");
        assertEquals(ModItems.DRILL_HEADS.get(ItemDrillHeadSC.Kind.TUNGSTEN.ordinal()),
                q.func_70301_a(TileEntityQuarrySC.HEAD).func_77973_b());
        q.setEnergyStoredClient(q.getMaxEnergyStored());
        assertTrue(host.command("use 0 64 0").contains("running 1"));
        host.command("tick 40");

        assertTrue(q.isRunning());
        // an HV square of 16 around 0, 0 lies on four chunks
        int held = q.getChunksHeld();
        assertTrue("held " + held, held >= 2 && held <= 4 + ConfigSC.quarryChunkWindow);
        // the first blocks of the top layer, the grass under the square's corner, are dug
        assertEquals(Blocks.field_150350_a, w.func_147439_a(-8, 63, -8));
        assertEquals(Item.func_150898_a(Blocks.field_150346_d), q.func_70301_a(0).func_77973_b());
        assertTrue(q.func_70301_a(TileEntityQuarrySC.HEAD).func_77960_j() > 0);

        q.action(null, TileEntityQuarrySC.ACT_FLAG, 28);
        host.command("tick 1");
        assertEquals(0, q.getFlags() & TileEntityQuarrySC.FLAG_CHUNKS);
        assertEquals(0, q.getChunksHeld());
        assertTrue(q.isRunning());

        // the trash module voids plain stone and the Substrate's plain rock, nothing of worth
        assertTrue(TileEntityQuarrySC.trash(new ItemStack(Blocks.field_150377_bs)));
        assertFalse(TileEntityQuarrySC.trash(new ItemStack(Blocks.field_150482_ag)));
        assertFalse(TileEntityQuarrySC.trash(null));
        for (int m = 0; m < 10; m++)
            assertEquals(m <= SubstrateBlocksSC.SCALE, TileEntityQuarrySC.trash(new ItemStack(SubstrateBlocksSC.rock, 1, m)));
    }
}
