/*
 * The quarry through the example host: fitted with a drill head and the chunk loader at its block
 * and started there, it digs its square and holds its own chunks while it runs; with chunk loading
 * switched off at its block (a sneak-use) it holds none, and switched on again it holds them. The
 * rig in the Substrate fills its buffer from the Substrate ore table, holding its chunks there too,
 * loaded when no player is left there. A running quarry with its chunk loading on digs after a
 * restart with no player near; one with it switched off (the line at its block says which) waits
 * for a player.
 */
package com.sc.tileentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateSC;
import com.sc.init.ModItems;
import com.sc.item.ItemDrillHeadSC;
import com.sc.item.ItemQuarryModuleSC;
import com.sc.machine.ExoOreTableSC;
import com.sc.util.ConfigSC;

import example.ExampleHost;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.ChunkProviderServer;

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

        host.command("sneak");
        assertTrue(host.command("use 0 64 0").contains("running 1, 0 chunks held"));
        host.command("tick 1");
        assertEquals(0, q.getFlags() & TileEntityQuarrySC.FLAG_CHUNKS);
        assertEquals(0, q.getChunksHeld());
        assertTrue(q.isRunning());
        assertTrue(host.command("use 0 64 0").contains("running 1, " + held + " chunks held"));

        // the trash module voids plain stone and the Substrate's plain rock, nothing of worth
        assertTrue(TileEntityQuarrySC.trash(new ItemStack(Blocks.field_150377_bs)));
        assertFalse(TileEntityQuarrySC.trash(new ItemStack(Blocks.field_150482_ag)));
        assertFalse(TileEntityQuarrySC.trash(null));
        for (int m = 0; m < 10; m++)
            assertEquals(m <= SubstrateBlocksSC.SCALE, TileEntityQuarrySC.trash(new ItemStack(SubstrateBlocksSC.rock, 1, m)));
    }

    @Test
    public void aRunningQuarryDigsAfterARestartWithNoPlayerNearWhileItsChunkLoadingIsOn() {
        host.command("tp 400.5 65 396.5");
        for (int x : new int[] { 400, 440 }) {
            host.command("setblock " + x + " 64 400 SiliconAge:quarrySC 0");
            host.command("give SiliconAge:drillHeadTungsten");
            host.command("use " + x + " 64 400");
            host.command("give SiliconAge:quarryModule 1 " + ItemQuarryModuleSC.Kind.CHUNK_LOADER.ordinal());
            host.command("use " + x + " 64 400");
            TileEntityQuarrySC q = (TileEntityQuarrySC) w.func_147438_o(x, 64, 400);
            q.setEnergyStoredClient(q.getMaxEnergyStored());
        }
        // a sneak-use on the stopped quarry at 440 switches its chunk loading off, and the line says so
        host.command("sneak");
        assertTrue(host.command("use 440 64 400").contains("running 0, 0 chunks held, chunk loading 0"));
        host.command("sneak off");
        assertTrue(host.command("use 440 64 400").contains("running 1, 0 chunks held, chunk loading 0"));
        assertTrue(host.command("use 400 64 400").contains("running 1, 4 chunks held, chunk loading 1"));
        String[] before = { cursor(400), cursor(440) };
        host.command("save-all");
        host.stop();
        host = ExampleHost.start(dir.getRoot());
        host.command("tick 200");
        assertNotEquals(before[0], cursor(400));
        assertEquals(before[1], cursor(440));
    }

    /** The saved cursor of the quarry at x, 64, 400. */
    private String cursor(int x) {
        Matcher m = Pattern.compile("Cursor:\\[[^]]*]").matcher(host.command("inspect " + x + " 64 400"));
        assertTrue(m.find());
        return m.group();
    }

    @Test
    public void theRigInTheSubstrateDrawsFromItsTableAndHoldsItsChunks() {
        host.command("tp 100.5 90 100.5 " + SubstrateSC.dimId());
        host.command("setblock 100 60 100 SiliconAge:quarrySC " + TileEntityQuarrySC.RIG);
        TileEntityQuarrySC q = (TileEntityQuarrySC) host.player().field_70170_p.func_147438_o(100, 60, 100);
        host.command("give SiliconAge:drillHeadTungsten");
        host.command("use 100 60 100");
        host.command("give SiliconAge:quarryModule 1 " + ItemQuarryModuleSC.Kind.CHUNK_LOADER.ordinal());
        host.command("use 100 60 100");
        q.setEnergyStoredClient(q.getMaxEnergyStored());
        assertTrue(host.command("use 100 60 100").contains("running 1, 4 chunks held"));
        host.command("tick 20");
        Set<String> table = new HashSet<String>();
        for (List<ExoOreTableSC.Entry> l : Arrays.asList(ExoOreTableSC.substrateEntries(), ExoOreTableSC.substrateDeep()))
            for (ExoOreTableSC.Entry e : l) table.add(key(e.ore));
        int stacks = 0;
        for (int i = 0; i < TileEntityQuarrySC.BUFFER; i++) {
            ItemStack s = q.func_70301_a(i);
            if (s == null) continue;
            stacks++;
            assertTrue(key(s), table.contains(key(s)));
        }
        assertTrue(stacks > 0);
        // with no player left in the Substrate its chunks unload at the next tick, but not the rig's
        host.command("tp 0.5 64 0.5 0");
        host.command("tick 1");
        ChunkProviderServer chunks = ((WorldServer) q.func_145831_w()).field_73059_b;
        assertTrue(chunks.func_73149_a(6, 6));
        assertFalse(chunks.func_73149_a(12, 6));
    }

    private static String key(ItemStack s) {
        return Item.field_150901_e.func_148750_c(s.func_77973_b()) + " " + s.func_77960_j();
    }
}
