/*
 * The energy part through the example host with the IC2 replacement loaded: a storage charged by
 * a generator through cables, giving out on its facing and keeping its charge in its item; a lava
 * bucket burnt in a generator leaving its bucket, which an empty hand takes; a big reactor's
 * ignition, each state (its shell as it stands) told at its block, its data ports and comparator;
 * the loss along a cable line and the tier of what a line carries; a pipe between tanks with its
 * filters; a tank's fluid handler and item; the tiles' place in the energy net across a chunk
 * reload and after falling out of it.
 */
package com.sc.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.block.ItemBlockTankSC;
import com.sc.conduit.ConduitKind;
import com.sc.conduit.ConduitMode;
import com.sc.conduit.ConnectorInventorySC;
import com.sc.conduit.FluidFilterSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.item.ItemFluidFilterSC;
import com.sc.tileentity.TileEntityConduitBundleSC;
import com.sc.tileentity.TileEntityEnergyStorageSC;
import com.sc.tileentity.TileEntityGeneratorSC;
import com.sc.tileentity.TileEntityTankSC;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.event.EnergyTileUnloadEvent;
import ic2.api.energy.tile.IEnergyTile;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

import org.junit.Test;

/** Storage, generators, cables, pipes, tanks and the energy net at work. */
public class EnergyJobsTest extends HostJobsBase {

    public EnergyJobsTest() {
        super("ic2");
    }

    private <T extends TileEntity> T place(int x, int y, int z, Block b, int meta) {
        w.func_147465_d(x, y, z, b, meta, 3);
        @SuppressWarnings("unchecked") T te = (T) w.func_147438_o(x, y, z);
        return te;
    }

    private TileEntityConduitBundleSC cable(int x, int y, int z, CableType t) {
        TileEntityConduitBundleSC b = place(x, y, z, ModBlocks.conduitBundle, 0);
        b.addPart(ConduitKind.CABLE, t.ordinal());
        return b;
    }

    @Test
    public void aStorageIsChargedThroughCablesGivesOutOnItsFacingAndKeepsItsChargeInItsItem() {
        host.command("setblock 2 64 3 SiliconAge:generatorSC 0");
        host.command("give coal 8");
        host.command("use 2 64 3");
        host.command("give SiliconAge:cableSC 2 0");
        host.command("use 3 63 3 1");
        host.command("use 4 63 3 1");
        host.command("give SiliconAge:energyStorageSC 1 0");
        host.command("use 5 63 3 1");
        TileEntityEnergyStorageSC s = (TileEntityEnergyStorageSC) w.func_147438_o(5, 64, 3);
        // placed south of the player, it faces the player: north
        assertEquals(ForgeDirection.NORTH, s.getFacing());
        host.command("tick 100");
        // 10 EU/t made for 100 ticks; the two cables lose a little of every packet
        assertTrue(s.getEnergyStored() + " EU", s.getEnergyStored() > 800 && s.getEnergyStored() < 1000);
        TileEntityEnergyStorageSC out = place(5, 64, 2, ModBlocks.energyStorageSC, 0);
        host.command("tick 10");
        // it joins the net at the end of its first tick, then takes an LV packet a tick
        assertEquals(9 * 32, out.getEnergyStored());

        host.command("give diamond_pickaxe");
        int kept = s.getEnergyStored();
        assertTrue(host.command("break 5 64 3").startsWith("Broke"));
        host.command("tp 5.5 64 3.5");
        host.command("tick 20");
        String inv = host.command("inv");
        assertTrue(inv + kept, inv.contains("{EnergySC:" + kept + "}"));
        host.command("slot 1");
        host.command("use 5 63 6 1");
        assertEquals(kept, ((TileEntityEnergyStorageSC) w.func_147438_o(5, 64, 6)).getEnergyStored());
    }

    @Test
    public void aBigReactorIgnitesChargesAndIsStoppedOrRefusedByAPort() {
        TileEntityGeneratorSC a = reactor(20);
        TileEntityGeneratorSC b = reactor(40);
        // a click tells the shell as it stands: a coil taken out, then put back
        host.command("setblock 21 100 1 air");
        assertTrue(host.command("use 20 100 0").contains("Generator: the shell is not complete"));
        host.command("setblock 21 100 1 SiliconAge:tokamakCoil");
        // a click tells the state before it changes it, and starts a ready reactor
        assertTrue(host.command("use 20 100 0").contains("Generator: ready to ignite"));
        assertTrue(host.command("use 20 100 0").contains("Generator: compressing the plasma"));
        host.command("use 40 100 0");
        host.command("tick 5");
        // while compressing, a port's word waits for the end of compression
        b.portStop(false);
        assertTrue(a.litForPorts() && !a.isIgnited() && !b.isIgnited());
        assertTrue(host.command("use 40 100 0").contains("a Data Port stops it once compression ends"));
        host.command("tick 40");
        assertTrue(a.isBigReady() && a.isIgnited() && a.comparatorLevel() > 0);
        assertTrue(b.isBigReady() && !b.isIgnited() && b.isPortBlocked());
        assertEquals(TileEntityGeneratorSC.EVENT_NO_PERMIT, b.getBigEvent());
        // b drew its ignition from the storage in its wall, and never charged
        assertEquals(0, b.comparatorLevel());
        TileEntityEnergyStorageSC bs = (TileEntityEnergyStorageSC) w.func_147438_o(40, 100, 3);
        assertTrue(bs.getEnergyStored() < 5000000);
        // told, the click starts it again; with its wall's storage empty the ignition fails
        assertTrue(host.command("use 40 100 0").contains("Generator: stopped: no permit from a Data Port"));
        bs.setEnergyStoredClient(0);
        host.command("tick 1");
        assertTrue(host.command("use 40 100 0").contains("Generator: ignition failed: no charged storage"));

        int level = a.comparatorLevel();
        host.command("tick 40");
        assertTrue(a.comparatorLevel() >= level);
        a.portStop(true);
        assertFalse(a.isIgnited());
        assertEquals(TileEntityGeneratorSC.EVENT_STOPPED, a.getBigEvent());
        assertTrue(host.command("use 20 100 0").contains("Generator: stopped by a Data Port"));

        // without coolant it is not ready: a click says so and does not start it
        ((TileEntityTankSC) w.func_147438_o(17, 100, 0)).drain(ForgeDirection.UNKNOWN, 8000, true);
        host.command("tick 60");
        assertTrue(host.command("use 20 100 0").contains("Generator: no fuel, coolant or blanket module"));
        assertFalse(a.litForPorts());
    }

    @Test
    public void aLavaBucketBurntInAFuelGeneratorLeavesItsBucketForAnEmptyHand() {
        host.command("setblock 2 64 3 SiliconAge:generatorSC 0");
        host.command("give lava_bucket");
        host.command("use 2 64 3");
        host.command("tick 2");
        TileEntityGeneratorSC g = (TileEntityGeneratorSC) w.func_147438_o(2, 64, 3);
        assertTrue(g.getEnergyStored() > 0);
        assertEquals(Items.field_151133_ar, g.func_70301_a(TileEntityGeneratorSC.FUEL_SLOT).func_77973_b());
        // an empty hand takes the bucket and is told the state; then coal goes in, and stays there
        assertTrue(host.command("use 2 64 3").contains("Generator: running"));
        assertEquals(Items.field_151133_ar, p.func_71045_bC().func_77973_b());
        host.command("give coal");
        host.command("slot 1");
        host.command("use 2 64 3");
        host.command("slot 2");
        host.command("use 2 64 3");
        assertEquals(Items.field_151044_h, g.func_70301_a(TileEntityGeneratorSC.FUEL_SLOT).func_77973_b());
    }

    /** The world test's rig: lead shell, coils, tanks and a charged IV storage in the wall. */
    private TileEntityGeneratorSC reactor(int x0) {
        int y = 100;
        for (int dz = -3; dz <= 3; dz++) for (int dx = -3; dx <= 3; dx++) {
            w.func_147449_b(x0 + dx, y - 1, dz, ModBlocks.leadBlock);
            w.func_147449_b(x0 + dx, y + 1, dz, ModBlocks.leadBlock);
            if (Math.abs(dx) == 3 || Math.abs(dz) == 3) w.func_147449_b(x0 + dx, y, dz, ModBlocks.leadBlock);
            else if (dx != 0 || dz != 0) w.func_147449_b(x0 + dx, y, dz, ModBlocks.tokamakCoil);
        }
        ItemStack st = ModBlocks.generatorStack(GeneratorType.TOKAMAK_XV, 1);
        TileEntityGeneratorSC g = place(x0, y, 0, Block.func_149634_a(st.func_77973_b()), st.func_77960_j());
        g.func_70299_a(1, new ItemStack(ModItems.component("liBlanketModule")));
        g.func_70299_a(0, new ItemStack(ModItems.deuteriumCell, 8));
        fill(x0 - 3, y, 0, ModFluids.liquidHelium);
        fill(x0, y, -3, ModFluids.deuterium);
        TileEntityEnergyStorageSC s = place(x0, y, 3, ModBlocks.energyStorageSC, Tier.IV.ordinal());
        s.setEnergyStoredClient(5000000);
        host.command("tick 20");
        return g;
    }

    @Test
    public void energyLosesOnEveryCableAndALineCarriesTheTierOfItsHighestSource() {
        // the world test's row: an LV storage facing east into three bare copper cables, a storage on each
        TileEntityEnergyStorageSC src = place(2, 64, 8, ModBlocks.energyStorageSC, 0);
        src.setFacing(ForgeDirection.EAST);
        src.setStoredFromItem(src.getMaxEnergyStored());
        TileEntityEnergyStorageSC[] top = new TileEntityEnergyStorageSC[3];
        for (int i = 0; i < 3; i++) {
            cable(3 + i, 64, 8, CableType.COPPER_BARE);
            top[i] = place(3 + i, 65, 8, ModBlocks.energyStorageSC, 0);
            top[i].setFacing(ForgeDirection.UP);
        }
        host.command("tick 101");
        int near = top[0].getEnergyStored(), far = top[2].getEnergyStored();
        // a 32 EU packet a tick shared by three: the far one, three cables on, still gets 4 EU/t, less than the near one
        assertTrue(near + " / " + far, far >= 400 && far < near && near <= 1100);
        assertEquals(src.getMaxEnergyStored() - 3200, src.getEnergyStored());

        // an MV source on the copper line: its LV storages refuse what the line carries, an MV one takes it
        TileEntityEnergyStorageSC mv = place(2, 64, 12, ModBlocks.energyStorageSC, Tier.MV.ordinal());
        mv.setFacing(ForgeDirection.EAST);
        mv.setStoredFromItem(10000);
        cable(3, 64, 12, CableType.COPPER_INSULATED);
        TileEntityEnergyStorageSC lv = place(4, 64, 12, ModBlocks.energyStorageSC, 0);
        TileEntityEnergyStorageSC mv2 = place(3, 64, 13, ModBlocks.energyStorageSC, Tier.MV.ordinal());
        lv.setFacing(ForgeDirection.UP);
        mv2.setFacing(ForgeDirection.DOWN);
        host.command("tick 20");
        assertEquals(0, lv.getEnergyStored());
        assertTrue(mv2.getEnergyStored() > 0);
    }

    @Test
    public void aPipeMovesFluidFromTheTankItExtractsFromAndItsFiltersStopWhatTheyDoNotList() {
        // no filter, a whitelist of water and one of lava where it leaves, a blacklist of water where it enters
        ItemStack[] filters = {null, filter("water", false), filter("lava", false), filter("water", true)};
        for (int row = 0; row < 4; row++) {
            int z = 20 + 2 * row;
            TileEntityTankSC from = place(2, 64, z, ModBlocks.tankSC, 0);
            from.setContents(new FluidStack(FluidRegistry.WATER, 4000));
            place(4, 64, z, ModBlocks.tankSC, 0);
            TileEntityConduitBundleSC b = place(3, 64, z, ModBlocks.conduitBundle, 0);
            b.addPart(ConduitKind.PIPE, 0);
            b.setMode(ConduitKind.PIPE, ForgeDirection.WEST, ConduitMode.EXTRACT);
            b.getConnectorItems().func_70299_a(row < 3
                    ? ConnectorInventorySC.index(ForgeDirection.WEST, ConnectorInventorySC.FLUID_OUT)
                    : ConnectorInventorySC.index(ForgeDirection.EAST, ConnectorInventorySC.FLUID_IN), filters[row]);
        }
        host.command("tick 20");
        int[] got = new int[4];
        for (int row = 0; row < 4; row++) {
            FluidStack f = ((TileEntityTankSC) w.func_147438_o(4, 64, 20 + 2 * row)).getContents();
            got[row] = f == null ? 0 : f.amount;
        }
        assertEquals("[2000, 2000, 0, 0]", java.util.Arrays.toString(got));
    }

    private static ItemStack filter(String fluid, boolean black) {
        ItemStack f = new ItemStack(new ItemFluidFilterSC());
        FluidFilterSC.setEntry(f, 0, fluid);
        FluidFilterSC.setFlag(f, FluidFilterSC.BLACKLIST, black);
        return f;
    }

    @Test
    public void aTankFillsAndDrainsThroughItsFluidHandlerAndItsItemKeepsTheFluid() {
        TileEntityTankSC t = place(2, 64, 30, ModBlocks.tankSC, 0);
        assertEquals(TileEntityTankSC.CAPACITY, t.fill(ForgeDirection.UP, new FluidStack(FluidRegistry.WATER, 20000), true));
        assertEquals(0, t.fill(ForgeDirection.UP, new FluidStack(FluidRegistry.LAVA, 1000), true));
        assertNull(t.drain(ForgeDirection.DOWN, new FluidStack(FluidRegistry.LAVA, 1000), true));
        assertEquals(6000, t.drain(ForgeDirection.DOWN, 6000, true).amount);
        assertTrue(host.command("inspect 2 64 30").contains("Amount:10000"));
        host.command("give bucket");
        host.command("use 2 64 30");
        assertTrue(host.command("inv").contains("minecraft:water_bucket"));
        assertEquals(9000, t.getContents().amount);

        host.command("give diamond_pickaxe");
        host.command("slot 1");
        host.command("break 2 64 30");
        host.command("tp 2.5 64 30.5");
        host.command("tick 20");
        ItemStack tank = host.player().field_71071_by.func_70301_a(2);
        assertEquals(9000, ItemBlockTankSC.contents(tank).amount);
    }

    @Test
    public void energyTilesJoinTheNetAfterAChunkReloadAndAreHealedBackWhenTheyFallOut() {
        int x = 6400, y = 100;
        TileEntityEnergyStorageSC src = place(x, y, 0, ModBlocks.energyStorageSC, 0);
        src.setFacing(ForgeDirection.EAST);
        src.setStoredFromItem(src.getMaxEnergyStored());
        cable(x + 1, y, 0, CableType.COPPER_INSULATED);
        place(x + 2, y, 0, ModBlocks.energyStorageSC, 0);
        host.command("tick 2");
        assertTrue(inNet(x, y));

        ((WorldServer) w).field_73059_b.func_73241_b(x >> 4, 0);
        host.command("tick 1");
        // unloaded: the old tiles left the net
        assertNull(EnergyNet.instance.getTileEntity(w, x, y, 0));
        w.func_72964_e(x >> 4, 0);
        host.command("tick 1");
        assertTrue(inNet(x, y));

        for (int dx = 0; dx <= 2; dx++) {
            MinecraftForge.EVENT_BUS.post(new EnergyTileUnloadEvent((IEnergyTile) w.func_147438_o(x + dx, y, 0)));
        }
        assertFalse(inNet(x, y));
        int healed = Ic2LoadQueueSC.healed();
        host.command("tick 100");
        assertTrue(inNet(x, y));
        assertEquals(healed + 3, Ic2LoadQueueSC.healed());
        int far = ((TileEntityEnergyStorageSC) w.func_147438_o(x + 2, y, 0)).getEnergyStored();
        host.command("tick 10");
        assertTrue(((TileEntityEnergyStorageSC) w.func_147438_o(x + 2, y, 0)).getEnergyStored() > far);
    }

    private boolean inNet(int x, int y) {
        for (int dx = 0; dx <= 2; dx++) {
            TileEntity te = w.func_147438_o(x + dx, y, 0);
            if (te == null || EnergyNet.instance.getTileEntity(w, x + dx, y, 0) != te) return false;
        }
        return true;
    }

    private void fill(int x, int y, int z, net.minecraftforge.fluids.Fluid f) {
        TileEntityTankSC t = place(x, y, z, ModBlocks.tankSC, 0);
        t.fill(ForgeDirection.UNKNOWN, new FluidStack(f, 8000), true);
    }
}
