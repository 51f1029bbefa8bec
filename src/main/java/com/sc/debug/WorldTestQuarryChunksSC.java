/*
 * Places a quarry with a tungsten drill head and the chunk loader module, starts it at tick 60 and
 * keeps its energy full until tick 300. At tick 160 the running quarry must hold between 2 and 4
 * plus the configured window of chunks, and then action(null, 12, 28) is called. At tick 220 the
 * tested flag bit must be clear and no chunks held, after which the quarry block is removed.
 */
package com.sc.debug;

import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.item.ItemDrillHeadSC;
import com.sc.item.ItemQuarryModuleSC;
import com.sc.tileentity.TileEntityQuarrySC;
import com.sc.util.ConfigSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

/** End-to-end test of the quarry's chunk loading: with the chunk loader module in, a running
 *  quarry holds its own chunk, the ones beside it and its dig window; switched off, it holds
 *  none. */
public class WorldTestQuarryChunksSC {

    private static final int X = 6300, Z = 300;
    /**
     * y is set at tick 60 and reused by quarry() for every later lookup; it is 0 until then, which
     * is why quarry() is only called after tick 60.
     */
    private int ticks, y;

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        ticks++;
        World w = DimensionManager.getWorld(0);
        if (w == null) return;

        if (ticks == 60) {
            // The quarry goes one above the height the world reports for this column, and that
            // block is cleared first.
            y = w.func_72825_h(X, Z) + 1;
            w.func_147468_f(X, y, Z);
            w.func_147465_d(X, y, Z, ModBlocks.quarrySC, 2, 3);
            TileEntityQuarrySC q = quarry(w);
            // On failure the test only returns; later ticks find no quarry and stop at the null
            // check below.
            if (q == null) { System.out.println("[SC-WORLDTEST] FAIL quarry chunks: no quarry placed"); return; }
            q.func_70299_a(45, new ItemStack(ModItems.DRILL_HEADS.get(ItemDrillHeadSC.Kind.TUNGSTEN.ordinal())));
            q.func_70299_a(27, ModItems.quarryModule.stackOf(
                    ItemQuarryModuleSC.Kind.CHUNK_LOADER));
            q.setEnergyStoredClient(q.getMaxEnergyStored());
            q.action(null, 0, 0);
        }

        TileEntityQuarrySC q = ticks > 60 ? quarry(w) : null;
        // This also ends the test after tick 220, when the quarry block is gone and the lookup
        // yields null.
        if (q == null) return;
        if (ticks > 60 && ticks < 300) q.setEnergyStoredClient(q.getMaxEnergyStored());

        if (ticks == 160) {
            int held = q.getChunksHeld();
            // With a configured window W, the held count must fall in 2..4+W; for example, a W of
            // 2 allows 2 to 6.
            boolean ok = q.isRunning() && held >= 2 && held <= 4 + ConfigSC.quarryChunkWindow;
            System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL")
                    + " quarry chunks: running " + q.isRunning() + ", status " + q.getStatus()
                    + ", holds " + held + " chunks (its own, the ones beside, the dig window of "
                    + ConfigSC.quarryChunkWindow + ")");
            q.action(null, 12, 28);
        }

        // chunk loading switched off: no chunks may stay held
        if (ticks == 220) {
            boolean ok = (q.getFlags() & 0x10000000) == 0 && q.getChunksHeld() == 0;
            System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL")
                    + " quarry chunks: the switch off - holds " + q.getChunksHeld() + " chunks, still running " + q.isRunning());
            w.func_147468_f(X, y, Z);
        }
    }

    private TileEntityQuarrySC quarry(World w) {
        TileEntity te = w.func_147438_o(X, y, Z);
        return te instanceof TileEntityQuarrySC ? (TileEntityQuarrySC) te : null;
    }
}
