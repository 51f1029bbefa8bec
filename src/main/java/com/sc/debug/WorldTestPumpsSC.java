/*
 * Builds three glass basins 10 blocks apart on z, each with an LV boiler beside the machine. They
 * hold a water intake with two water sources, a water pump with two sources and a pump with one.
 * Everything is built at tick 60. At tick 160 the boilers' first tank and the machines' state are
 * read once, each case prints PASS or FAIL, and the basins are then removed.
 */
package com.sc.debug;

import com.sc.block.BlockMachineSC;
import com.sc.init.ModBlocks;
import com.sc.machine.MachineStatus;
import com.sc.machine.MachineType;
import com.sc.tileentity.TileEntityMachineSC;
import com.sc.tileentity.TileEntityWaterIntakeSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

/**
 * Live check of {@link TileEntityWaterIntakeSC} and the water pump: each feeds an LV boiler
 * beside it from a small basin. With two water sources both must deliver; a pump with only
 * one source must report that it has no water.
 */
public class WorldTestPumpsSC {

    /**
     * ZA, ZB and ZC are 10 apart, while a basin spans only z-2..z+1, so the basins never touch.
     */
    private static final int X = 6000, Y = 200, ZA = 0, ZB = 10, ZC = 20;

    private int ticks;

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // The counter advances before the world and block checks, so a tick 60 or 160 that returns
        // early is missed for good.
        ticks++;

        World w = DimensionManager.getWorld(0);
        if (w == null || ModBlocks.waterIntake == null) return;

        if (ticks == 60) {
            basin(w, ZA, true);
            w.func_147465_d(X, Y, ZA, ModBlocks.waterIntake, 0, 3);
            boiler(w, ZA);
            basin(w, ZB, true);
            pump(w, ZB);
            boiler(w, ZB);
            basin(w, ZC, false);                                        // one source only
            pump(w, ZC);
            boiler(w, ZC);
        }

        if (ticks == 160) {
            TileEntity intake = w.func_147438_o(X, Y, ZA);
            int a = water(w, ZA), b = water(w, ZB), c = water(w, ZC);
            TileEntityMachineSC pb = (TileEntityMachineSC) w.func_147438_o(X, Y, ZB);
            TileEntityMachineSC pc = (TileEntityMachineSC) w.func_147438_o(X, Y, ZC);

            // Nothing here gives the intake energy; after 100 ticks it must report two sources and
            // its boiler must hold at least 2000 mB.
            boolean okA = intake instanceof TileEntityWaterIntakeSC
                    && ((TileEntityWaterIntakeSC) intake).getSources() == 2
                    && a >= 2000;
            System.out.println("[SC-WORLDTEST] " + (okA ? "PASS" : "FAIL") + " water intake: 2 sources, "
                    + "the LV boiler beside it got " + a + " mB");

            // In those 100 ticks the two-source pump must be processing or full, must have passed
            // at least 3999 mB to the boiler and must still hold water in its own tank 2.
            boolean okB = (pb.getStatus() == MachineStatus.PROCESSING
                            || pb.getStatus() == MachineStatus.OUTPUT_FULL)
                    && b >= 3999 && pb.getTank(2).getFluidAmount() > 0;
            System.out.println("[SC-WORLDTEST] " + (okB ? "PASS" : "FAIL") + " water pump: status "
                    + pb.getStatus() + ", the boiler got " + b + " mB, its own tank "
                    + pb.getTank(2).getFluidAmount() + " mB, " + pb.pumpSources + " sources");

            // With one source the pump must report NO_WATER and have moved nothing, so its boiler
            // stays at 0.
            boolean okC = pc.getStatus() == MachineStatus.NO_WATER && c == 0;
            System.out.println("[SC-WORLDTEST] " + (okC ? "PASS" : "FAIL")
                    + " water pump with one source: status " + pc.getStatus() + ", the boiler got " + c + " mB");

            // Runs only after all three results are printed, removing machines, boilers, water and
            // glass at both layers.
            for (int z : new int[] {ZA, ZB, ZC}) clear(w, z);
        }
    }

    /**
     * A 5-wide, 4-deep glass block two layers high, with room at Y for the machine and the
     * boiler and a water source west of the machine.
     *
     * @param open whether a second water source is placed next to the machine
     */
    private static void basin(World w, int z, boolean open) {
        for (int x = X - 2; x <= X + 2; x++)
            for (int dz = -2; dz <= 1; dz++) {
                w.func_147449_b(x, Y - 1, z + dz, Blocks.field_150359_w);
                w.func_147449_b(x, Y, z + dz, Blocks.field_150359_w);
            }
        // Air is set after the glass so the machine and boiler spots are free; the fixed source at
        // X-1 touches the machine from the west, and the optional one at z-1 from the north.
        w.func_147449_b(X, Y, z, Blocks.field_150350_a);              // room for the machine
        w.func_147449_b(X + 1, Y, z, Blocks.field_150350_a);          // room for the boiler
        w.func_147465_d(X - 1, Y, z, Blocks.field_150355_j, 0, 3);
        if (open) w.func_147465_d(X, Y, z - 1, Blocks.field_150355_j, 0, 3);
    }

    /** Places a water pump and fills its energy buffer. */
    private static void pump(World w, int z) {
        w.func_147465_d(X, Y, z, BlockMachineSC.blockFor(MachineType.WATER_PUMP),
                BlockMachineSC.metaFor(MachineType.WATER_PUMP), 3);
        TileEntityMachineSC m = (TileEntityMachineSC) w.func_147438_o(X, Y, z);
        // Only the pump's buffer is filled, once at placement; nothing tops it up later.
        m.setEnergyStoredClient(m.getMaxEnergyStored());
    }

    private static void boiler(World w, int z) {
        w.func_147465_d(X + 1, Y, z, BlockMachineSC.blockFor(MachineType.BOILER_LV),
                BlockMachineSC.metaFor(MachineType.BOILER_LV), 3);
    }

    private static int water(World w, int z) {
        TileEntity te = w.func_147438_o(X + 1, Y, z);
        // Returns -1 when no machine stands at the boiler spot, which fails every check, since
        // they need at least 2000, at least 3999 or exactly 0.
        return te instanceof TileEntityMachineSC ? ((TileEntityMachineSC) te).getTank(0).getFluidAmount() : -1;
    }

    private static void clear(World w, int z) {
        for (int x = X - 2; x <= X + 2; x++)
            for (int dz = -2; dz <= 1; dz++) {
                w.func_147468_f(x, Y, z + dz);
                w.func_147468_f(x, Y - 1, z + dz);
            }
    }
}
