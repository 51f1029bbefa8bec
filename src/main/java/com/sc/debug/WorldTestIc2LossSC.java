/*
 * Builds a row from (X, Y, Z): a full storage facing east, then three bare copper cable bundles,
 * each with an empty storage above facing up, so top storage i is reached through i cables. At
 * tick 60 it builds, at 160 it records each top storage's energy, and at 260 it turns the gains
 * into average EU per tick, reports, dumps the row on failure and clears it. Without IC2 it prints
 * SKIP once and does nothing else.
 */
package com.sc.debug;

import com.sc.conduit.ConduitKind;
import com.sc.energy.CableType;
import com.sc.init.ModBlocks;
import com.sc.tileentity.TileEntityConduitBundleSC;
import com.sc.tileentity.TileEntityEnergyStorageSC;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * In-game world test for IC2 cable loss: one LV storage feeds three storages through one,
 * two and three bare copper cables, and the farthest one must still get 4 EU/t.
 */
public class WorldTestIc2LossSC {

    private static final int X = 6200, Y = 200, Z = 0;

    private int ticks;
    /**
     * Energy of the three top storages at tick 160; index 0 sits over the first cable.
     */
    private final int[] start = new int[3];

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        ticks++;
        World w = DimensionManager.getWorld(0);
        if (w == null) return;

        if (ticks == 60) {
            if (!Loader.isModLoaded("IC2")) {
                System.out.println("[SC-WORLDTEST] SKIP ic2 cable loss: no IC2");
                return;
            }
            // Both layers are cleared first so the build starts from air whatever stood there.
            for (int dx = 0; dx <= 3; dx++) {
                w.func_147468_f(X + dx, Y, Z);
                w.func_147468_f(X + dx, Y + 1, Z);
            }
            w.func_147465_d(X, Y, Z, ModBlocks.energyStorageSC, 0, 3);
            TileEntityEnergyStorageSC src = (TileEntityEnergyStorageSC) w.func_147438_o(X, Y, Z);
            src.setFacing(ForgeDirection.EAST);
            src.setStoredFromItem(src.getMaxEnergyStored());

            for (int i = 1; i <= 3; i++) {
                w.func_147465_d(X + i, Y, Z, ModBlocks.conduitBundle, 0, 3);
                ((TileEntityConduitBundleSC) w.func_147438_o(X + i, Y, Z))
                        .addPart(ConduitKind.CABLE, CableType.COPPER_BARE.ordinal());
                w.func_147465_d(X + i, Y + 1, Z, ModBlocks.energyStorageSC, 0, 3);
                ((TileEntityEnergyStorageSC) w.func_147438_o(X + i, Y + 1, Z)).setFacing(ForgeDirection.UP);
            }
        }
        if (!Loader.isModLoaded("IC2")) return;

        if (ticks == 160) for (int i = 0; i < 3; i++) start[i] = stored(w, i + 1);
        if (ticks == 260) {
            // Average EU/t each storage gained over the last 100 ticks.
            double[] rate = new double[3];
            // Gain over 100 ticks as a double; for example 1000 to 1500 EU gives 5.0 EU/t, above
            // the 4.0 bar.
            for (int i = 0; i < 3; i++) rate[i] = (stored(w, i + 1) - start[i]) / 100.0;
            // A missing bundle at either end fails the test whatever the rates.
            boolean cables = w.func_147438_o(X + 1, Y, Z) instanceof TileEntityConduitBundleSC
                    && w.func_147438_o(X + 3, Y, Z) instanceof TileEntityConduitBundleSC;
            // The far end must still get 4 EU/t.
            boolean ok = rate[2] >= 4.0 && cables;
            System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL")
                    + " ic2 cable loss: LV storages 1 / 2 / 3 copper cables from a 32 EU/t"
                    + " source get " + rate[0] + " / " + rate[1] + " / " + rate[2]
                    + " EU/t (the far one needs 4+), cables there " + cables
                    + ", net " + EnetProbeSC.netName()
                    + "; source " + stored(w, 0) + ", stored " + start[0] + "/" + start[1] + "/"
                    + start[2] + " -> " + stored(w, 1) + "/" + stored(w, 2) + "/" + stored(w, 3));
            // Only on failure, each of the eight positions is printed with its block, its tile and
            // CommandEnergySC's description of that tile.
            for (int dx = 0; dx <= 3 && !ok; dx++) for (int dy = 0; dy <= 1; dy++) {
                TileEntity te = w.func_147438_o(X + dx, Y + dy, Z);
                System.out.println("[SC-WORLDTEST] ic2 cable loss: block " + (X + dx) + " " + (Y + dy)
                        + " = " + w.func_147439_a(X + dx, Y + dy, Z).func_149739_a() + " te " + te);
                if (te != null) for (String line : CommandEnergySC.describe(te))
                    System.out.println("[SC-WORLDTEST] ic2 cable loss: " + line);
            }
            for (int dx = 0; dx <= 3; dx++) {
                w.func_147468_f(X + dx, Y + 1, Z);
                w.func_147468_f(X + dx, Y, Z);
            }
        }
    }

    /**
     * Index 0 is the source on row Y; 1 to 3 are the storages at Y + 1. Returns -1 where no
     * storage stands, which makes a rate negative and fails.
     */
    private static int stored(World w, int i) {
        TileEntity te = w.func_147438_o(X + i, i == 0 ? Y : Y + 1, Z);
        return te instanceof TileEntityEnergyStorageSC ? ((TileEntityEnergyStorageSC) te).getEnergyStored() : -1;
    }
}
