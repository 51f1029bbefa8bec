/*
 * Builds a source storage, an insulated copper cable bundle and a far storage in one row inside
 * one chunk, then from tick 80 unloads and reloads that chunk CYCLES times, checking before each
 * unload that the net holds all three tiles. Even cycles reload in the same tick, odd ones at the
 * start of the next tick through the phase field. At tick 420 it reports the cycles, at 440 it
 * posts IC2 unload events for the three tiles, and at 580 it requires them back in the net and the
 * far storage to have gained energy.
 */
package com.sc.debug;

import com.sc.conduit.ConduitKind;
import com.sc.energy.CableType;
import com.sc.energy.Ic2LoadQueueSC;
import com.sc.init.ModBlocks;
import com.sc.tileentity.TileEntityConduitBundleSC;
import com.sc.tileentity.TileEntityEnergyStorageSC;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.event.EnergyTileUnloadEvent;
import ic2.api.energy.tile.IEnergyTile;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * In-game world test for IC2 tiles across chunk unloads: the chunk holding a source
 * storage, a cable and a far storage is unloaded and reloaded CYCLES times, and all three
 * must be in the net before every unload, with the far storage charged at the end. Then
 * the tiles are taken out of the net and must be put back.
 */
public class WorldTestIc2ReloadSC {

    private static final int X = 6400, Y = 200, Z = 0;
    /**
     * 20 cycles of 12 ticks span ticks 80 to 319, before the report at 420.
     */
    private static final int CYCLES = 20;

    private int ticks;
    private int cycle;
    /**
     * Cycles at whose start the three tiles were not all in the net; the reload report needs 0.
     */
    private int missing;
    private int phase;               // 0 nothing in flight, 2 await the re-request
    /**
     * Whether the unload events at tick 440 really took the tiles out; without it the heal check
     * could pass with nothing put back.
     */
    private boolean dropped;
    /**
     * The far storage's energy just after removal, the base for the gain at 580.
     */
    private long startEnergy;

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        World w = DimensionManager.getWorld(0);
        // Without IC2 the test does nothing, not even a SKIP line.
        if (w == null || !Loader.isModLoaded("IC2")) return;
        if (e.phase == TickEvent.Phase.START) {
            // A deferred reload is asked at the start of the next tick.
            if (phase == 2) {
                // X >> 4 and Z >> 4 give the chunk: 6400 >> 4 = 400 and 0 >> 4 = 0, and x
                // 6400..6402 all lie in chunk 400.
                w.func_72964_e(X >> 4, Z >> 4);
                phase = 0;
            }
            return;
        }
        ticks++;

        if (ticks == 40) {
            // The three positions are cleared first so each placed block creates a new tile.
            for (int dx = 0; dx <= 2; dx++) w.func_147468_f(X + dx, Y, Z);
            w.func_147465_d(X, Y, Z, ModBlocks.energyStorageSC, 0, 3);
            TileEntityEnergyStorageSC src = (TileEntityEnergyStorageSC) w.func_147438_o(X, Y, Z);
            src.setFacing(ForgeDirection.EAST);
            src.setStoredFromItem(src.getMaxEnergyStored());
            w.func_147465_d(X + 1, Y, Z, ModBlocks.conduitBundle, 0, 3);
            ((TileEntityConduitBundleSC) w.func_147438_o(X + 1, Y, Z))
                    .addPart(ConduitKind.CABLE, CableType.COPPER_INSULATED.ordinal());
            w.func_147465_d(X + 2, Y, Z, ModBlocks.energyStorageSC, 0, 3);
            ((TileEntityEnergyStorageSC) w.func_147438_o(X + 2, Y, Z)).setFacing(ForgeDirection.UP);
        }

        int end = 420;
        if (ticks >= 80 && cycle < CYCLES) {
            // Every 12 ticks: check the net, then queue the chunk for unloading; the tick
            // after, load it again, on even cycles at once, on odd ones at the next tick's start.
            int t = (ticks - 80) % 12;
            // t is 0 on ticks 80, 92, 104 and so on and 1 on the tick after; the other ten ticks
            // of each cycle do nothing.
            if (t == 0) {
                // The per-block debug lines print only for the first failed check, while missing
                // is still 0.
                if (!inNet(w) && missing == 0) {
                    for (int dx = 0; dx <= 2; dx++) System.out.println("[SC-WORLDTEST] ic2 reload debug: "
                            + dx + " block " + w.func_147439_a(X + dx, Y, Z).func_149739_a()
                            + " te " + w.func_147438_o(X + dx, Y, Z)
                            + " net " + EnergyNet.instance.getTileEntity(w, X + dx, Y, Z));
                }
                missing += inNet(w) ? 0 : 1;
                ((WorldServer) w).field_73059_b.func_73241_b(X >> 4, Z >> 4);
            } else if (t == 1) {
                // cycle rises only here; once it reaches 20 this branch is skipped for good.
                if (cycle % 2 == 0) w.func_72964_e(X >> 4, Z >> 4);
                else phase = 2;
                cycle++;
            }
        } else if (ticks == end) {
            finish(w);
        } else if (ticks == end + 20) {
            // Take the three tiles out of the net through IC2's unload event; they must be
            // put back later.
            for (int dx = 0; dx <= 2; dx++) MinecraftForge.EVENT_BUS.post(
                    new EnergyTileUnloadEvent(
                            (IEnergyTile) w.func_147438_o(X + dx, Y, Z)));
            // Read straight after posting, so it shows whether the events alone removed the tiles.
            dropped = !inNet(w);
            TileEntity far = w.func_147438_o(X + 2, Y, Z);
            startEnergy = ((TileEntityEnergyStorageSC) far).getEnergyStored();
        } else if (ticks == end + 20 + 100 + 40) {
            boolean in = inNet(w);
            // A negative gain fails the check.
            long got = ((TileEntityEnergyStorageSC) w.func_147438_o(X + 2, Y, Z)).getEnergyStored() - startEnergy;
            boolean ok = dropped && in && got > 0;
            System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " ic2 heal: taken out of the net "
                    + dropped + ", back in it " + in + " (put back so far "
                    + Ic2LoadQueueSC.healed() + "), the far storage got "
                    + got + " EU since");
            for (int dx = 0; dx <= 2; dx++) w.func_147468_f(X + dx, Y, Z);
        }
    }

    /**
     * Judged at tick 420, well after the last reload, which for odd cycle 19 runs at the start of
     * tick 310.
     */
    private void finish(World w) {
        boolean in = inNet(w);
        TileEntity far = w.func_147438_o(X + 2, Y, Z);
        // -1 when the far tile is gone after the reloads, which fails.
        int got = far instanceof TileEntityEnergyStorageSC ? ((TileEntityEnergyStorageSC) far).getEnergyStored() : -1;
        boolean ok = in && missing == 0 && got > 0;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " ic2 reload: " + CYCLES
                + " chunk unloads / reloads - out of the net before " + missing
                + " of them, in the net at the end " + in + ", the far storage got "
                + got + " EU, net " + EnetProbeSC.netName());
    }

    /**
     * True only when each position has a tile and the net returns that same object there; a tile
     * the net still keeps from before an unload fails the identity test.
     */
    private static boolean inNet(World w) {
        for (int dx = 0; dx <= 2; dx++) {
            TileEntity te = w.func_147438_o(X + dx, Y, Z);
            if (te == null || EnergyNet.instance.getTileEntity(w, X + dx, Y, Z) != te) return false;
        }
        return true;
    }
}
