/*
 * The data port and the energy bank at work, through the example host's console: a port in a big
 * reactor's wall tells where it is bound, switches between STOP and PERMIT, stops the reactor on
 * a redstone pulse and reads its level to a comparator; a bank cube forms, moves EU from an input
 * port to an output port, names the block that keeps it from forming, opens its screen and keeps
 * the charge and mode of a broken controller or port in the item.
 */
package com.sc.block;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.energy.EnergyBankMathSC;
import com.sc.energy.GeneratorType;
import com.sc.energy.Tier;
import com.sc.init.IdeaBlocksSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.inventory.GuiEnergyBankSC;
import com.sc.tileentity.TileEntityEnergyBankSC;
import com.sc.tileentity.TileEntityEnergyStorageSC;
import com.sc.tileentity.TileEntityGeneratorSC;
import com.sc.tileentity.TileEntityTankSC;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;

import org.junit.Test;

/** Data port and energy bank. */
public class IdeaBlocksJobsTest extends HostJobsBase {

    public IdeaBlocksJobsTest() {
        super("ic2");
    }

    /** A tokamak at x0, 100, 0 in its lead shell, fuelled, cooled and charged, with a data port in its east wall. */
    private TileEntityGeneratorSC reactor(int x0) {
        int y = 100;
        for (int dz = -3; dz <= 3; dz++) for (int dx = -3; dx <= 3; dx++) {
            w.func_147449_b(x0 + dx, y - 1, dz, ModBlocks.leadBlock);
            w.func_147449_b(x0 + dx, y + 1, dz, ModBlocks.leadBlock);
            if (Math.abs(dx) == 3 || Math.abs(dz) == 3) w.func_147449_b(x0 + dx, y, dz, ModBlocks.leadBlock);
            else if (dx != 0 || dz != 0) w.func_147449_b(x0 + dx, y, dz, ModBlocks.tokamakCoil);
        }
        w.func_147449_b(x0 + 3, y, 0, IdeaBlocksSC.dataPort);
        ItemStack st = ModBlocks.generatorStack(GeneratorType.TOKAMAK, 1);
        w.func_147465_d(x0, y, 0, Block.func_149634_a(st.func_77973_b()), st.func_77960_j(), 3);
        TileEntityGeneratorSC g = (TileEntityGeneratorSC) w.func_147438_o(x0, y, 0);
        g.func_70299_a(0, new ItemStack(ModItems.deuteriumCell, 8));
        w.func_147449_b(x0 - 3, y, 0, ModBlocks.tankSC);
        ((TileEntityTankSC) w.func_147438_o(x0 - 3, y, 0)).fill(ForgeDirection.UNKNOWN, new FluidStack(ModFluids.liquidHelium, 8000), true);
        // the ignition's charge, from a storage in the south wall
        w.func_147465_d(x0, y, 3, ModBlocks.energyStorageSC, Tier.IV.ordinal(), 3);
        ((TileEntityEnergyStorageSC) w.func_147438_o(x0, y, 3)).setEnergyStoredClient(5000000);
        host.command("tick 20");
        return g;
    }

    @Test
    public void aDataPortTellsItsReactorSwitchesItsModeStopsItAndReadsItsLevel() {
        TileEntityGeneratorSC g = reactor(20);
        host.command("tp 25.5 100 0.5");
        host.command("slot 5");
        assertTrue(host.command("use 23 100 0").contains("[chat] Data Port: STOP, bound to the reactor at 20 100 0"));
        host.command("sneak");
        assertTrue(host.command("use 23 100 0").contains("[chat] Mode: PERMIT"));
        host.command("sneak off");
        host.command("give SiliconAge:wrench");
        host.command("slot 0");
        String toggled = host.command("use 23 100 0");
        assertTrue(toggled.contains("[chat] Mode: STOP") && !toggled.contains("not bound"));
        // a port on its own is bound to nothing
        host.command("setblock 30 64 30 SiliconAge:dataPort");
        assertTrue(host.command("use 30 64 30").contains("The port is not bound to a reactor yet."));
        host.command("slot 5");
        assertTrue(host.command("use 30 64 30").contains("not bound to a reactor"));

        // a comparator beside the port reads the reactor's level, as the host's inspect shows it
        assertTrue(host.command("inspect 23 100 0").contains("comparator 0\n"));
        assertTrue(host.command("use 20 100 0").contains("ready to ignite"));
        host.command("tick 60");
        assertTrue(g.isIgnited());
        int level = g.comparatorLevel();
        assertTrue(level > 0 && host.command("inspect 23 100 0").contains("comparator " + level + "\n"));
        // STOP: a redstone pulse stops the reactor
        host.command("setblock 24 100 0 redstone_block");
        host.command("tick 20");
        assertFalse(g.isIgnited());
    }

    /**
     * A 3 x 3 x 3 bank at 40..42, 64..66, 40..42: casing, a cell inside, glass on top, the
     * controller in the north face, LV ports in the west and east faces.
     */
    private void bank() {
        for (int z = 0; z < 3; z++) for (int y = 0; y < 3; y++) for (int x = 0; x < 3; x++)
            host.command("setblock " + (40 + x) + " " + (64 + y) + " " + (40 + z) + " SiliconAge:energyBank "
                    + (x == 1 && y == 1 && z == 1 ? 3 : 0));
        host.command("setblock 41 66 41 SiliconAge:energyBank 1");
        host.command("setblock 41 65 40 SiliconAge:energyBank 2");
        host.command("setblock 40 65 41 SiliconAge:energyBank 5");
        host.command("setblock 42 65 41 SiliconAge:energyBank 5");
        host.command("tick 10");
    }

    @Test
    public void anEnergyBankFormsCarriesEuFromItsInputToItsOutputAndShowsItsState() {
        bank();
        TileEntityEnergyBankSC c = (TileEntityEnergyBankSC) w.func_147438_o(41, 65, 40);
        assertTrue(c.formed() && c.size() == 3 && c.cellsSmall() == 1 && c.portsIn() == 2);
        host.command("give SiliconAge:wrench");
        host.command("tp 44.5 64 41.5");
        assertTrue(host.command("use 42 65 41").contains("[chat] Port: output"));
        // a generator burning coal west of the input port, a storage east of the output port
        host.command("setblock 39 65 41 SiliconAge:generatorSC 0");
        host.command("give coal 16");
        host.command("slot 1");
        host.command("use 39 65 41");
        host.command("setblock 43 65 41 SiliconAge:energyStorageSC 0");
        host.command("tick 200");
        assertTrue(((TileEntityEnergyStorageSC) w.func_147438_o(43, 65, 41)).getEnergyStored() > 1000);

        host.command("slot 2");
        host.command("tp 41.5 64 38.5");
        host.command("use 41 65 40");
        assertTrue(Minecraft.func_71410_x().field_71462_r instanceof GuiEnergyBankSC);
        host.command("tick 20");
        assertEquals(10, c.nowIn());
        // a corner that is not casing: the bank unforms and names it
        host.command("setblock 40 64 40 stone");
        host.command("tick 10");
        assertFalse(c.formed());
        assertEquals(EnergyBankMathSC.R_EDGE, c.badReason());
        assertArrayEquals(new int[] {40, 64, 40}, c.badAt());
    }

    @Test
    public void aBrokenControllerOrPortKeepsItsChargeAndModeInItsItem() {
        bank();
        TileEntityEnergyBankSC c = (TileEntityEnergyBankSC) w.func_147438_o(41, 65, 40);
        c.setEnergyFromItem(123456789L);
        host.command("give SiliconAge:wrench");
        host.command("tp 44.5 64 41.5");
        host.command("use 42 65 41");
        host.command("give diamond_pickaxe");
        host.command("slot 1");
        assertTrue(host.command("break 42 65 41").startsWith("Broke"));
        host.command("tp 41.5 64 38.5");
        assertTrue(host.command("break 41 65 40").startsWith("Broke"));
        host.command("tp 42.5 65 41.5");
        host.command("tp 41.5 65 40.5");
        host.command("tick 20");
        String inv = host.command("inv");
        assertTrue(inv, inv.contains("{scBank:{eu:123456789}}") && inv.contains("scBankPortItem:{eu:0,out:1}"));
        // the controller placed again has its charge back
        host.command("tp 41.5 64 37.5");
        host.command("slot 3");
        host.command("use 41 65 41 2");
        assertEquals(123456789L, ((TileEntityEnergyBankSC) w.func_147438_o(41, 65, 40)).energy());
    }
}
