/*
 * Runs a staged in-world check of the Data Port set into a Tokamak XV wall, paced by server ticks.
 * At tick 60 two identical rigs are built and only rig B's port has its mode toggled, to PERMIT.
 * At 70 both are charged and ignited. At 220 A must be lit with its port mirroring the reactor's
 * comparator level while B stays refused, and a redstone block is set beside A's port. At 260 A must have
 * stopped, and both rigs are removed. The stages share only the tick counter and the fixed
 * coordinates, so they must run in this order.
 */
package com.sc.debug;

import com.sc.energy.GeneratorType;
import com.sc.energy.Tier;
import com.sc.init.IdeaBlocksSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.tileentity.TileEntityDataPortSC;
import com.sc.tileentity.TileEntityEnergyStorageSC;
import com.sc.tileentity.TileEntityGeneratorSC;
import com.sc.tileentity.TileEntityTankSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

public class WorldTestComparatorSC
{
    private static final int AX = 5300, BX = 5320, Y = 200, Z = 0;
    /**
     * Counts every END-phase tick, even those where the overworld or the port block is
     * unavailable. Each stage matches one exact value, so a stage whose tick passes during such a
     * gap is skipped for good.
     */
    private int ticks;

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e)
    {
        if(e.phase != TickEvent.Phase.END) return;
        ticks++;
        World w = DimensionManager.getWorld(0);
        if(w == null || IdeaBlocksSC.dataPort == null) return;
        if(ticks == 60)
        {
            build(w, AX); build(w, BX);
            // Only rig B's port is toggled, from STOP to PERMIT; A's port is left as placed (STOP),
            // and the later check expects B to stay unlit with isPortBlocked() true.
            TileEntityDataPortSC pb = (TileEntityDataPortSC) w.func_147438_o(BX+3, Y, 2);
            pb.toggleMode();
        }
        if(ticks == 70)
        {
            for(int x0 : new int[]{AX, BX})
            {
                ((TileEntityEnergyStorageSC) w.func_147438_o(x0, Y, 3)).setEnergyStoredClient(5_000_000);
                gen(w, x0).setIgnitionForTest();
            }
        }
        if(ticks == 220)
        {
            TileEntityGeneratorSC a = gen(w, AX), b = gen(w, BX);
            TileEntityDataPortSC pa = port(w, AX), pb = port(w, BX);
            // A passes only if the reactor is ready and lit, and its port is bound and registered
            // on it at that wall cell. The port must also give a non-zero comparator level equal
            // to the reactor's own.
            boolean lit = a.isBigReady() && a.isIgnited() && pa.boundAt() != null
                && a.hasPort(AX+3, Y, 2) && pa.comparatorLevel() > 0
                && pa.comparatorLevel() == a.comparatorLevel();
            boolean refused = b.isBigReady() && !b.isIgnited() && b.isPortBlocked()
                && pb.boundAt() != null && pb.comparatorLevel() == 0;
            System.out.println("[SC-WORLDTEST] " + (lit ? "PASS" : "FAIL")
                + " ОМ-5 Data Port in a Tokamak XV's wall: ready " + a.isBigReady()
                + ", lit " + a.isIgnited() + ", bound " + (pa.boundAt() != null)
                + ", the port's comparator " + pa.comparatorLevel()
                + " (the reactor's " + a.comparatorLevel() + ")");
            System.out.println("[SC-WORLDTEST] " + (refused ? "PASS" : "FAIL")
                + " ОМ-5 PERMIT unpowered: ready " + b.isBigReady() + ", lit " + b.isIgnited()
                + ", no permit " + b.isPortBlocked() + ", status " + b.getStatus());
            w.func_147449_b(AX+4, Y, 2, Blocks.field_150451_bX);     // a redstone block beside the port: the pulse
        }
        if(ticks == 260)
        {
            TileEntityGeneratorSC a = gen(w, AX);
            // The check takes getBigEvent() reading 3, together with the reactor being unlit, as
            // the sign that the pulse stopped it.
            boolean stopped = !a.isIgnited() && a.getBigEvent() == 3;
            System.out.println("[SC-WORLDTEST] " + (stopped ? "PASS" : "FAIL")
                + " ОМ-5 a pulse into the Data Port: lit " + a.isIgnited()
                + ", event " + a.getBigEvent() + ", status " + a.getStatus());
            // The redstone block sits at AX+4, outside the 7x7x3 volume clear() empties, so it has
            // to be removed on its own.
            w.func_147468_f(AX+4, Y, 2);
            clear(w, AX); clear(w, BX);
        }
    }

    private static TileEntityGeneratorSC gen(World w, int x0)
    { return (TileEntityGeneratorSC) w.func_147438_o(x0, Y, Z); }

    private static TileEntityDataPortSC port(World w, int x0)
    { return (TileEntityDataPortSC) w.func_147438_o(x0 + 3, Y, 2); }

    private static void fill(World w, int x, int z, Fluid f, int mb)
    {
        w.func_147465_d(x, Y, z, ModBlocks.tankSC, 0, 3);
        ((TileEntityTankSC) w.func_147438_o(x, Y, z))
            .fill(ForgeDirection.UNKNOWN,
                  new FluidStack(f, mb), true);
    }

    /**
     * Builds a 7x7 lead floor and roof, with a middle layer of lead walls and tokamak coils around
     * an empty centre for the generator. The port, tanks and storage then replace individual wall
     * blocks.
     */
    private static void build(World w, int x0)
    {
        for(int dz = -3; dz <= 3; dz++)
            for(int dx = -3; dx <= 3; dx++)
            {
                w.func_147449_b(x0+dx, Y-1, Z+dz, ModBlocks.leadBlock);
                w.func_147449_b(x0+dx, Y+1, Z+dz, ModBlocks.leadBlock);
                w.func_147468_f(x0+dx, Y, Z+dz);
                if(Math.abs(dx) == 3 || Math.abs(dz) == 3)
                    w.func_147449_b(x0+dx, Y, Z+dz, ModBlocks.leadBlock);
                else if(!(dx == 0 && dz == 0))
                    w.func_147449_b(x0+dx, Y, Z+dz, ModBlocks.tokamakCoil);
            }

        // dx = 3, dz = 2: an east-wall cell, the position later passed to hasPort().
        w.func_147465_d(x0 + 3, Y, 2, IdeaBlocksSC.dataPort, 0, 3);
        ItemStack st = ModBlocks.generatorStack(GeneratorType.TOKAMAK_XV, 1);
        w.func_147465_d(x0, Y, Z, Block.func_149634_a(st.func_77973_b()), st.func_77960_j(), 3);
        TileEntityGeneratorSC g = gen(w, x0);
        g.setGeneratorType(GeneratorType.TOKAMAK_XV);
        g.func_70299_a(1, new ItemStack(ModItems.component("liBlanketModule")));
        g.func_70299_a(0, new ItemStack(ModItems.deuteriumCell, 8));
        // Four tanks on wall cells: the west, east and north centres, plus the west wall at dz =
        // -1 holding 1000 mB of argon.
        fill(w, x0 - 3, 0, ModFluids.liquidHelium, 8000);
        fill(w, x0 + 3, 0, ModFluids.hydrogen, 8000);
        fill(w, x0,     -3, ModFluids.deuterium,  8000);
        fill(w, x0 - 3, -1, ModFluids.argon,      1000);

        w.func_147465_d(x0, Y, 3, ModBlocks.energyStorageSC, Tier.IV.ordinal(), 3);
    }

    private static void clear(World w, int x0)
    {
        for(int dy = -1; dy <= 1; dy++)
            for(int dz = -3; dz <= 3; dz++)
                for(int dx = -3; dx <= 3; dx++)
                    w.func_147468_f(x0+dx, Y+dy, Z+dz);
    }
}
