/*
 * The factories through the example host's console, with IC2's replacement carrying a creative
 * generator's EU into the sockets once the screen has put a universal transformer in: a shell
 * forms, a broken wall unforms it and the screen lights the gap, and it forms again; the ore
 * factory turns ore into ingots on power, the improved one stops a line switched off on its screen;
 * the hatches' puller and ejector work a chest and the hatch keeps the mode set on the screen; the
 * screen's store, chain, power and line mode buttons; the chemical plant fills the hatches of the
 * wafer fab beside it, which dices its order; the chip fab packed full names its slow machine kind;
 * the hatches' modes and the sockets of no factory.
 */
package com.sc.tileentity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.block.BlockFactorySC;
import com.sc.block.BlockMachineSC;
import com.sc.client.FactoryHighlightSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.inventory.GuiFactorySC;
import com.sc.machine.MachineType;
import com.sc.machine.UpgradeType;
import com.sc.util.InvUtilSC;
import com.sc.util.Material;
import com.sc.util.OreEntry;
import com.sc.util.SCToolType;
import com.sc.util.SiliconMaterial;

import example.ExampleHost;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

import org.junit.Test;

/** The six factory kinds at work. */
public class FactoryJobsTest extends HostJobsBase {

    public FactoryJobsTest() {
        super("ic2");
    }

    /**
     * A shell of the kind's blocks at x..x+side-1, y..y+2, z..z+side-1: the controller in the middle
     * of the north wall, an item hatch west, a fluid hatch east, a socket in the north-west corner
     * over a creative generator; the player stands before the controller. Returns the controller.
     */
    private TileEntityFactorySC shell(BlockFactorySC kind, int x, int y, int z, int side) {
        for (int a = 0; a < side; a++) for (int b = 0; b < 3; b++) for (int c = 0; c < side; c++)
            if (a == 0 || a == side - 1 || b != 1 || c == 0 || c == side - 1) w.func_147465_d(x + a, y + b, z + c, kind, 0, 3);
        String name = " SiliconAge:" + kind.key + " ";
        host.command("setblock " + (x + side / 2) + " " + (y + 1) + " " + z + name + 2);
        host.command("setblock " + x + " " + (y + 1) + " " + (z + side / 2) + name + 3);
        host.command("setblock " + (x + side - 1) + " " + (y + 1) + " " + (z + side / 2) + name + 4);
        host.command("setblock " + x + " " + y + " " + z + name + 5);
        host.command("setblock " + x + " " + (y - 1) + " " + z + " SiliconAge:generatorSC 11");
        host.command("tp " + (x + side / 2 + 0.5) + " " + (y + 1) + " " + (z - 2.5));
        return (TileEntityFactorySC) w.func_147438_o(x + side / 2, y + 1, z);
    }

    /** Machines of the kinds, row by row inside the shell at x, y, z. */
    private void machines(int x, int y, int z, int side, MachineType... kinds) {
        for (int i = 0; i < kinds.length; i++)
            w.func_147465_d(x + 1 + i % (side - 2), y + 1, z + 1 + i / (side - 2), BlockMachineSC.blockFor(kinds[i]),
                    BlockMachineSC.metaFor(kinds[i]), 3);
    }

    /**
     * Opens the screen at the block and, on its modules page, puts a universal transformer into the
     * first module slot: the sockets then take the creative generator's EU.
     */
    private void openWithTransformer(int x, int y, int z) {
        host.command("use " + x + " " + y + " " + z);
        host.command("give SiliconAge:upgrade 1 " + UpgradeType.UNIVERSAL_TRANSFORMER.ordinal());
        click(3);
        Matcher m = Pattern.compile("slot (\\d+) at -?\\d+ -?\\d+: 1 SiliconAge:upgrade").matcher(host.command("gui"));
        assertTrue(m.find());
        clickSlot(Integer.parseInt(m.group(1)));
        clickSlot(30);
    }

    private static ItemStack module(UpgradeType t, int n) {
        return new ItemStack(ModItems.upgrade, n, t.ordinal());
    }

    private void clickSlot(int index) {
        Matcher m = Pattern.compile("slot " + index + " at (-?\\d+) (-?\\d+)").matcher(host.command("gui"));
        assertTrue("slot " + index + " shown", m.find());
        host.command("gui click " + (Integer.parseInt(m.group(1)) + 8) + " " + (Integer.parseInt(m.group(2)) + 8));
    }

    /** Clicks the middle of the screen's button of that id. */
    private void click(int id) {
        Matcher m = Pattern.compile("button " + id + " at (\\d+) (\\d+) \\((\\d+) by (\\d+)\\)").matcher(host.command("gui"));
        assertTrue("button " + id + " shown", m.find());
        host.command("gui click " + (Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2) + " "
                + (Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2));
    }

    private static Object screen() {
        return Minecraft.func_71410_x().field_71462_r;
    }

    private static int count(IInventory inv, ItemStack what) {
        int n = 0;
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack s = inv.func_70301_a(i);
            n += s != null && s.func_77969_a(what) ? s.field_77994_a : 0;
        }
        return n;
    }

    private static final MachineType[] ORE_LINE = { MachineType.CRUSHER, MachineType.ORE_WASHER,
            MachineType.CENTRIFUGE, MachineType.ELECTRIC_FURNACE };

    /** The basic ore factory at 10, 64, 10 with its four machines, formed. */
    private TileEntityFactorySC oreFactory() {
        TileEntityFactorySC f = shell(ModBlocks.factory, 10, 64, 10, 5);
        machines(10, 64, 10, 5, ORE_LINE);
        host.command("tick 10");
        return f;
    }

    @Test
    public void aShellFormsABrokenWallUnformsItTheScreenLightsTheGapAndPuttingItBackFormsItAgain() {
        TileEntityFactorySC f = oreFactory();
        assertTrue(f.formed());
        host.command("break 14 64 14");
        host.command("tick 10");
        assertFalse(f.formed());
        assertEquals(1, f.badCount());
        // the item hatch, a part of the box, opens the controller's screen; its light marks the gap
        host.command("use 10 65 12");
        assertTrue(screen() instanceof GuiFactorySC);
        click(4);
        click(13);
        assertNull(screen());
        assertArrayEquals(new int[] { 14, 64, 14 }, FactoryHighlightSC.shown()[0]);
        host.command("setblock 14 64 14 SiliconAge:factory 0");
        host.command("tick 10");
        assertTrue(f.formed());
        // a part of no factory says so
        host.command("setblock 30 64 30 SiliconAge:factory 0");
        assertTrue(host.command("use 30 64 30").contains("[chat] This part belongs to no formed factory."));
    }

    @Test
    public void theOreFactoryTurnsOreIntoIngotsOnPowerAndTheImprovedOneStopsALineSwitchedOffOnItsScreen() {
        TileEntityFactorySC f = oreFactory();
        f.func_70299_a(31, module(UpgradeType.OVERCLOCKER, 2));
        assertEquals(0, InvUtilSC.insert((IInventory) w.func_147438_o(10, 65, 12), ForgeDirection.EAST,
                new ItemStack(Blocks.field_150366_p, 3)));
        ((TileEntityFactoryHatchSC) w.func_147438_o(14, 65, 12)).fill(ForgeDirection.WEST,
                new FluidStack(FluidRegistry.WATER, 8000), true);
        // the creative generator's voltage is too high for the sockets: nothing moves
        host.command("tick 300");
        assertEquals(0, f.getEnergyStored());
        assertEquals(0, f.processed());
        openWithTransformer(12, 65, 10);
        host.command("gui key esc");
        host.command("tick 1500");
        assertEquals(3, f.processed());
        assertTrue(count(f, new ItemStack(Items.field_151042_j)) >= 6);

        // the improved factory: magnesite becomes ingots on its line, dust on the ore line
        TileEntityFactoryAdvSC adv = (TileEntityFactoryAdvSC) shell(ModBlocks.factoryAdv, 30, 64, 10, 7);
        machines(30, 64, 10, 7, MachineType.CRUSHER, MachineType.ORE_WASHER, MachineType.CENTRIFUGE,
                MachineType.KILN, MachineType.CHLOR_ALKALI_ELECTROLYZER);
        host.command("tick 10");
        openWithTransformer(33, 65, 10);
        adv.func_70299_a(31, module(UpgradeType.OVERCLOCKER, 2));
        IInventory hatch = (IInventory) w.func_147438_o(30, 65, 13);
        ItemStack magnesite = new ItemStack(ModBlocks.oreSC, 2, OreEntry.MAGNESITE.meta());
        assertEquals(0, InvUtilSC.insert(hatch, ForgeDirection.EAST, magnesite.func_77946_l()));
        ((TileEntityFactoryHatchSC) w.func_147438_o(36, 65, 13)).fill(ForgeDirection.WEST,
                new FluidStack(FluidRegistry.WATER, 8000), true);
        host.command("gui key esc");
        host.command("tick 1500");
        int ingots = count(adv, ModItems.ingot.stackOf(Material.MAGNESIUM));
        assertTrue(ingots + " ingots", ingots >= 4);
        // the magnesium line's switch (row 1) on the lines page
        host.command("use 33 65 10");
        click(104);
        host.command("gui key esc");
        assertEquals(0, adv.info(TileEntityFactoryAdvSC.MAGNESIUM, 0));
        assertEquals(0, InvUtilSC.insert(hatch, ForgeDirection.EAST, magnesite.func_77946_l()));
        host.command("tick 1500");
        assertTrue(count(adv, ModItems.dust.stackOf(Material.MAGNESIUM)) >= 4);
        assertEquals(ingots, count(adv, ModItems.ingot.stackOf(Material.MAGNESIUM)));
    }

    @Test
    public void thePullerAndEjectorWorkAChestAndTheHatchKeepsTheModeSetOnTheScreen() {
        TileEntityFactorySC f = oreFactory();
        host.command("setblock 9 65 12 chest");
        IInventory chest = (IInventory) w.func_147438_o(9, 65, 12);
        chest.func_70299_a(0, new ItemStack(Blocks.field_150366_p, 4));
        chest.func_70299_a(1, new ItemStack(Blocks.field_150347_e, 5));
        openWithTransformer(12, 65, 10);
        f.func_70299_a(31, module(UpgradeType.PULLER, 1));
        f.func_70299_a(32, module(UpgradeType.EJECTOR, 1));
        f.func_70299_a(33, module(UpgradeType.OVERCLOCKER, 2));
        host.command("gui key esc");
        host.command("tick 2000");
        assertEquals(0, count(chest, new ItemStack(Blocks.field_150366_p)));
        assertEquals(5, count(chest, new ItemStack(Blocks.field_150347_e)));
        assertTrue(count(chest, new ItemStack(Items.field_151042_j)) >= 8);
        // the item hatch set to "in" on the hatches page: it still pulls, but no longer ejects
        host.command("use 12 65 10");
        click(2);
        click(20 + (f.hatch(0)[3] == 0 ? 0 : 4) + 1);
        TileEntityFactoryHatchSC h = (TileEntityFactoryHatchSC) w.func_147438_o(10, 65, 12);
        assertEquals(1, h.mode());
        host.command("gui key esc");
        chest.func_70299_a(0, new ItemStack(Blocks.field_150366_p, 2));
        host.command("tick 1500");
        assertEquals(0, count(chest, new ItemStack(Blocks.field_150366_p)));
        assertTrue(count(f, new ItemStack(Items.field_151042_j)) >= 4);
        // the mode is saved with the hatch
        NBTTagCompound t = new NBTTagCompound();
        h.func_145841_b(t);
        TileEntityFactoryHatchSC back = new TileEntityFactoryHatchSC();
        back.func_145839_a(t);
        assertEquals(1, back.mode());
    }

    @Test
    public void theScreensStoreChainAndPowerButtonsDoWhatTheContainerSays() {
        TileEntityFactorySC f = oreFactory();
        host.command("setblock 9 65 12 chest");
        openWithTransformer(12, 65, 10);
        f.func_70299_a(9, new ItemStack(Blocks.field_150347_e, 3));
        f.func_70299_a(14, new ItemStack(Blocks.field_150347_e, 2));
        // the store page: sort joins the two stacks, unload puts them into the chest by the hatch
        click(1);
        click(12);
        assertEquals(5, f.func_70301_a(9).field_77994_a);
        click(11);
        assertEquals(5, count((IInventory) w.func_147438_o(9, 65, 12), new ItemStack(Blocks.field_150347_e)));
        // the chain: ore at the crusher, in work and waiting, is taken back into the inventory
        f.func_70299_a(0, new ItemStack(Blocks.field_150366_p, 8));
        host.command("tick 30");
        click(0);
        host.command("gui click 120 100");
        host.command("tick 10");
        click(19);
        assertEquals(8, count(host.player().field_71071_by, new ItemStack(Blocks.field_150366_p)));
        assertEquals(0, f.inWork());
        // the power switch: off takes nothing in
        click(18);
        assertTrue(f.off());
        f.func_70299_a(0, new ItemStack(Blocks.field_150366_p, 2));
        host.command("tick 100");
        assertEquals(2, f.func_70301_a(0).field_77994_a);
        host.command("gui shot factory.png");
        assertTrue(new File(Minecraft.func_71410_x().field_71412_D, "screenshots/factory.png").isFile());
        // the improved chemical plant's line mode button (above the takes of its 21 stages) steps the mode
        host.command("gui key esc");
        TileEntityFactoryChemAdvSC chem = (TileEntityFactoryChemAdvSC) shell(ModBlocks.factoryChemAdv, 30, 64, 30, 7);
        host.command("use 33 65 30");
        click(208);
        assertEquals(TileEntityFactoryChemAdvSC.MODE_OWN, chem.info(1, TileEntityFactoryChemAdvSC.INFO_MODE));
    }

    @Test
    public void theChemicalPlantFillsTheHatchesOfTheWaferFabBesideItAndTheFabDicesItsOrder() {
        TileEntityFactoryElecSC elec = (TileEntityFactoryElecSC) shell(ModBlocks.factoryElec, 10, 64, 10, 5);
        machines(10, 64, 10, 5, TileEntityFactoryElecSC.MACHINES);
        TileEntityFactoryChemSC chem = (TileEntityFactoryChemSC) shell(ModBlocks.factoryChem, 15, 64, 10, 5);
        machines(15, 64, 10, 5, TileEntityFactoryChemSC.MACHINES);
        // a fluid hatch of each, wall to wall
        host.command("setblock 14 64 12 SiliconAge:factoryElec 4");
        host.command("setblock 15 64 12 SiliconAge:factoryChem 4");
        host.command("tick 10");
        assertTrue(elec.formed() && chem.formed());
        openWithTransformer(17, 65, 10);
        chem.func_70299_a(31, module(UpgradeType.OVERCLOCKER, 2));
        for (int m = 0; m < 4; m++) {
            ItemStack s = TileEntityFactoryChemSC.sample(m);
            s.field_77994_a = 16;
            assertEquals(0, InvUtilSC.insert((IInventory) w.func_147438_o(15, 65, 12), ForgeDirection.EAST, s));
        }
        ((TileEntityFactoryHatchSC) w.func_147438_o(19, 65, 12)).fill(ForgeDirection.WEST,
                new FluidStack(FluidRegistry.WATER, 16000), true);
        host.command("gui key esc");
        host.command("tick 2000");
        // oxygen, photoresist, argon, developer, HF and BCl3 reached the fab
        for (int t = 1; t < 7; t++) assertTrue("tank " + t + ": " + elec.info(t), elec.info(t) > 0);

        // the fab's order of 32 dies, set on its chain page
        openWithTransformer(12, 65, 10);
        elec.func_70299_a(31, module(UpgradeType.OVERCLOCKER, 2));
        click(0);
        click(101);
        click(101);
        assertEquals(32, elec.info(TileEntityFactoryElecSC.I_ORDER));
        IInventory hatch = (IInventory) w.func_147438_o(10, 65, 12);
        ItemStack ingots = ModItems.siliconMaterial.stackOf(SiliconMaterial.SI_INGOT);
        ingots.field_77994_a = 2;
        assertEquals(0, InvUtilSC.insert(hatch, ForgeDirection.EAST, ingots));
        for (SCToolType t : new SCToolType[] { SCToolType.DIAMOND_WIRE, SCToolType.PHOTOMASK,
                SCToolType.SPUTTER_TARGET_COPPER, SCToolType.DIAMOND_BLADE })
            assertEquals(0, InvUtilSC.insert(hatch, ForgeDirection.EAST, new ItemStack(ModItems.TOOLS.get(t))));
        for (Fluid fl : new Fluid[] { FluidRegistry.WATER, ModFluids.oxygen, ModFluids.photoresist, ModFluids.argon,
                ModFluids.developer, ModFluids.hf, ModFluids.bcl3 })
            elec.fillInput(new FluidStack(fl, 16000), true);
        host.command("gui key esc");
        host.command("tick 3000");
        assertTrue(elec.ordered());
        assertEquals(elec.info(TileEntityFactoryElecSC.I_MADE), count(elec, ModItems.siliconMaterial.stackOf(SiliconMaterial.DIE)));
    }

    /** Iron and gold ore in the factory's output slots. */
    private static int oreOut(TileEntityFactorySC f) {
        int n = 0;
        for (int i = TileEntityFactorySC.FIRST_OUT; i < TileEntityFactorySC.FIRST_FILTER; i++) {
            ItemStack s = f.func_70301_a(i);
            n += s != null && (s.func_77969_a(new ItemStack(Blocks.field_150366_p))
                    || s.func_77969_a(new ItemStack(Blocks.field_150352_o))) ? s.field_77994_a : 0;
        }
        return n;
    }

    @Test
    public void theImprovedOreFactoryGoesOnWithItsWorkAfterARestart() {
        TileEntityFactorySC f = shell(ModBlocks.factoryAdv, 30, 64, 10, 7);
        machines(30, 64, 10, 7, ORE_LINE);
        host.command("tick 30");
        openWithTransformer(33, 65, 10);
        host.command("gui key esc");
        IInventory hatch = (IInventory) w.func_147438_o(30, 65, 13);
        assertEquals(0, InvUtilSC.insert(hatch, ForgeDirection.EAST, new ItemStack(Blocks.field_150366_p, 64)));
        assertEquals(0, InvUtilSC.insert(hatch, ForgeDirection.EAST, new ItemStack(Blocks.field_150352_o, 16)));
        host.command("tick 400");
        long done = f.processed();
        assertEquals(0, oreOut(f));
        host.command("save-all");
        host.stop();
        host = ExampleHost.start(dir.getRoot());
        // its lines are known at its first tick: no ore goes to the output unprocessed, the work goes on
        host.command("tick 400");
        f = (TileEntityFactorySC) host.player().field_70170_p.func_147438_o(33, 65, 10);
        assertEquals(0, oreOut(f));
        assertTrue(f.processed() > done);
    }

    @Test
    public void aSevenWideFactoryFortyBlocksFromThePlayerForms() {
        TileEntityFactorySC f = shell(ModBlocks.factoryAdv, 40, 64, -3, 7);
        machines(40, 64, -3, 7, MachineType.CRUSHER, MachineType.ORE_WASHER, MachineType.CENTRIFUGE,
                MachineType.KILN, MachineType.CHLOR_ALKALI_ELECTROLYZER);
        host.command("tp 0.5 64 0.5");
        host.command("tick 10");
        assertTrue(f.formed());
        assertEquals(0, f.badCount());
    }

    @Test
    public void aChipFabPackedFullNamesItsSlowMachineKind() {
        TileEntityFactoryElecAdvSC fab = (TileEntityFactoryElecAdvSC) shell(ModBlocks.factoryElecAdv, 10, 64, 10, 7);
        MachineType[] all = new MachineType[25];
        for (int i = 0; i < all.length; i++) all[i] = TileEntityFactoryElecAdvSC.MACHINES_ADV[i % 12];
        machines(10, 64, 10, 7, all);
        host.command("tick 10");
        assertTrue(fab.formed());
        assertEquals(0, fab.count(TileEntityFactorySC.C_AIR));
        openWithTransformer(13, 65, 10);
        for (int m = 0; m < 4; m++) {
            ItemStack s = fab.sample(m).func_77946_l();
            s.field_77994_a = m == 0 ? 4 : 32;
            fab.func_70299_a(m, s);
        }
        for (SCToolType t : new SCToolType[] { SCToolType.DIAMOND_WIRE, SCToolType.PHOTOMASK,
                SCToolType.SPUTTER_TARGET_COPPER, SCToolType.DIAMOND_BLADE, SCToolType.MOLD_LEAD_FRAME_3,
                SCToolType.MOLD_LEAD_FRAME_16, SCToolType.MOLD_LEAD_FRAME_40 })
            assertEquals(0, InvUtilSC.insert((IInventory) w.func_147438_o(10, 65, 13), ForgeDirection.EAST,
                    new ItemStack(ModItems.TOOLS.get(t))));
        for (Fluid fl : new Fluid[] { FluidRegistry.WATER, ModFluids.oxygen, ModFluids.photoresist, ModFluids.argon,
                ModFluids.developer, ModFluids.hf, ModFluids.ph3 })
            fab.fillInput(new FluidStack(fl, 16000), true);
        host.command("tick 200");
        // the chip lines run, held back by their slowest machine kind
        assertTrue(fab.info(TileEntityFactoryElecAdvSC.P_SLOW) >= 0);
        assertEquals(TileEntityFactoryElecAdvSC.L_SLOW, fab.info(TileEntityFactoryElecAdvSC.TRANSISTOR, 1) & 0xFF);
    }

    @Test
    public void hatchesKeepToTheirModesAndASocketOfNoFactoryTakesNoEnergy() {
        oreFactory();
        TileEntityFactoryHatchSC h = (TileEntityFactoryHatchSC) w.func_147438_o(10, 65, 12);
        TileEntityFactorySC f = (TileEntityFactorySC) w.func_147438_o(12, 65, 10);
        h.setMode(TileEntityFactoryHatchSC.MODE_OUT);
        assertEquals(4, InvUtilSC.insert(h, ForgeDirection.EAST, new ItemStack(Blocks.field_150366_p, 4)));
        f.func_70299_a(9, new ItemStack(Items.field_151042_j, 3));
        h.setMode(TileEntityFactoryHatchSC.MODE_IN);
        assertEquals(0, InvUtilSC.insert(h, ForgeDirection.EAST, new ItemStack(Blocks.field_150366_p, 4)));
        for (int i = 0; i < h.func_70302_i_(); i++) assertFalse(h.func_102008_b(i, h.func_70301_a(i), 4));
        h.setMode(7);
        assertEquals(TileEntityFactoryHatchSC.MODE_AUTO, h.mode());
        // a socket outside any box
        host.command("setblock 30 64 30 SiliconAge:factory 5");
        TileEntityFactorySocketSC lone = (TileEntityFactorySocketSC) w.func_147438_o(30, 64, 30);
        assertEquals(0, lone.receiveEnergy(ForgeDirection.DOWN, 32, 32, false));
        assertEquals(32, ((TileEntityFactorySocketSC) w.func_147438_o(10, 64, 10)).receiveEnergy(ForgeDirection.WEST, 128, 32, false));
    }
}
