/*
 * Tests fluid filters on pipe nodes once, driven by the server tick. At tick 60 each row is built
 * as a tank stocked with water, a conduit bundle with one pipe extracting from it, and an empty
 * tank. At tick 160 each receiving tank is read without draining, one PASS or FAIL line is printed
 * per row, and the rows are removed. Every source tank holds only water, so the lava rows show how
 * a filter treats a fluid that never arrives.
 */
package com.sc.debug;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

/** a fluid filter at a pipe node: whitelist -> only those fluids, blacklist ->
    everything but, on EXTRACT and INSERT. Four rows from a stocked tank to an
    empty one: white lava, white water, black water, black lava; a fifth row
    without a filter feeds a disposal tank. */
public class WorldTestFluidFilterSC {

    /**
     * All rows share X and Y. A row covers X to X+2 and differs from the others only in z.
     */
    private static final int X = 6100, Y = 200;
    /** the five test rows, 4 blocks apart */
    private static final int[] Z = {0, 4, 8, 12, 16};

    private int ticks;

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // ticks advances before the world and item checks. A step whose tick passes while either
        // is missing never runs.
        ticks++;
        World world = DimensionManager.getWorld(0);
        // If no filter item is registered, none of the test runs.
        if (world == null || com.sc.init.ModItems.fluidFilter == null) return;

        // build the rows at 60, check them at 160
        if (ticks == 60) {
            line(world, Z[0], 3, filter("lava",  false));   // WHITE lava extract: water stays
            line(world, Z[1], 3, filter("water", false));   // WHITE water extract: passes
            // The only row with which 4, which puts the filter on the EAST side, the side facing
            // the receiving tank.
            line(world, Z[2], 4, filter("water", true));    // BLACK water on insert: blocked
            line(world, Z[3], 3, filter("lava",  true));    // BLACK lava extract: passes
            line(world, Z[4], 3, null);                     // no filter: everything passes
            // Replaces the empty tank that line placed at X+2 in the fifth row, so the pipe feeds
            // disposal instead.
            world.func_147465_d(X + 2, Y, Z[4], com.sc.init.ModBlocks.disposalTank, 0, 3);
        }
        if (ticks == 160) {
            // got returns -1 when the tile is not a tank. That fails the zero checks as well as
            // the positive ones.
            int white = got(world, Z[0]);
            int whiteWater = got(world, Z[1]);
            int black = got(world, Z[2]);
            int blackOut = got(world, Z[3]);
            report(white == 0, "fluid filter: extract whitelist of lava keeps water in its tank ("
                    + white + " mB moved)");
            report(whiteWater > 0, "fluid filter: extract whitelist of water lets it through ("
                    + whiteWater + " mB moved)");
            report(black == 0, "fluid filter: insert blacklist of water keeps it out of the tank ("
                    + black + " mB moved)");
            report(blackOut > 0, "fluid filter: extract blacklist of lava lets water through ("
                    + blackOut + " mB moved)");
            // The cast is unchecked. gone() reports a long total, and it must equal the full 4000
            // mB from the source tank.
            long gone = ((com.sc.tileentity.TileEntityDisposalSC)
                    world.func_147438_o(X + 2, Y, Z[4])).gone();
            report(gone == 4000L, "disposal tank: the pipe brought 4000 mB of water, gone " + gone);
            // clear the rows
            for (int z : Z) for (int x = X; x <= X + 2; x++) world.func_147468_f(x, Y, z);
        }
    }

    /**
     * Uses the same output format as the factory test, so one log filter catches both.
     */
    private static void report(boolean ok, String what) {
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " " + what);
    }

    private static net.minecraft.item.ItemStack filter(String fluid, boolean black) {
        // The filter is configured entirely through the item stack: entry 0 holds the fluid name
        // and the Blacklist flag picks the mode.
        net.minecraft.item.ItemStack f = new net.minecraft.item.ItemStack(com.sc.init.ModItems.fluidFilter);
        com.sc.conduit.FluidFilterSC.setEntry(f, 0, fluid);
        com.sc.conduit.FluidFilterSC.setFlag(f, "Blacklist", black);
        return f;
    }

    /** one row: stocked tank - bundle (one pipe, the test node) - empty tank,
        with the filter in slot which of the node's WEST connector for 3, of the
        EAST one otherwise */
    private static void line(World world, int z, int which, net.minecraft.item.ItemStack filter) {
        // Clears the row first, so nothing from an earlier run stays in place.
        for (int x = X; x <= X + 2; x++) world.func_147468_f(x, Y, z);
        world.func_147465_d(X, Y, z, com.sc.init.ModBlocks.tankSC, 0, 3);
        ((com.sc.tileentity.TileEntityTankSC) world.func_147438_o(X, Y, z))
                .setContents(new net.minecraftforge.fluids.FluidStack(
                        net.minecraftforge.fluids.FluidRegistry.WATER, 4000));
        world.func_147465_d(X + 2, Y, z, com.sc.init.ModBlocks.tankSC, 0, 3);
        world.func_147465_d(X + 1, Y, z, com.sc.init.ModBlocks.conduitBundle, 0, 3);
        com.sc.tileentity.TileEntityConduitBundleSC bundle =
                (com.sc.tileentity.TileEntityConduitBundleSC) world.func_147438_o(X + 1, Y, z);
        // Adds a single PIPE part, so the bundle acts as the one test node.
        bundle.addPart(com.sc.conduit.ConduitKind.PIPE, 0);
        // extract from the stocked tank on the WEST
        bundle.setMode(com.sc.conduit.ConduitKind.PIPE,
                net.minecraftforge.common.util.ForgeDirection.WEST,
                com.sc.conduit.ConduitMode.EXTRACT);
        net.minecraftforge.common.util.ForgeDirection side = which == 3
                ? net.minecraftforge.common.util.ForgeDirection.WEST
                : net.minecraftforge.common.util.ForgeDirection.EAST;
        // which is used both to choose the side and as the slot number passed to index.
        bundle.getConnectorItems().func_70299_a(
                com.sc.conduit.ConnectorInventorySC.index(side, which), filter);
    }

    private static int got(World world, int z) {
        net.minecraft.tileentity.TileEntity te =
                world.func_147438_o(X + 2, Y, z);
        if (!(te instanceof com.sc.tileentity.TileEntityTankSC)) return -1;
        net.minecraftforge.fluids.FluidStack f = ((com.sc.tileentity.TileEntityTankSC) te)
                .drain(net.minecraftforge.common.util.ForgeDirection.UP,
                        Integer.MAX_VALUE, false);
        // An empty tank gives null, which is counted as 0 mB.
        return f == null ? 0 : f.amount;
    }
}
