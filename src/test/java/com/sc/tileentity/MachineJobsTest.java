/*
 * The single-block machines through the example host: a crusher given sand and power makes
 * (AE2's) silicon and stops with OUTPUT_FULL when its outputs are full, and one saved in the middle
 * of a run finishes that run after a restart; the water pump fills its tank from
 * two water sources and reports NO_WATER with one, and the plantation plants, feeds and fells on
 * land its owner may tend, where no field beside a settlement is held over the settlement's ground.
 */
package com.sc.tileentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.block.BlockMachineSC;
import com.sc.compat.Ae2CompatSC;
import com.sc.dim.SubstrateSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.machine.MachineStatus;
import com.sc.machine.MachineType;
import com.sc.machine.UpgradeType;
import com.sc.util.Material;

import example.ExampleHost;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import org.junit.Test;

/** The crusher, the water pump and the plantation at work. */
public class MachineJobsTest extends HostJobsBase {

    public MachineJobsTest() {
        super("ae2"); // the silicon that sand is crushed to
    }

    private TileEntityMachineSC place(MachineType t, int x, int y, int z) {
        w.func_147465_d(x, y, z, BlockMachineSC.blockFor(t), BlockMachineSC.metaFor(t), 3);
        TileEntityMachineSC m = (TileEntityMachineSC) w.func_147438_o(x, y, z);
        m.setEnergyStoredClient(m.getMaxEnergyStored());
        return m;
    }

    @Test
    public void theCrusherMakesSiliconOfSandUntilItsOutputIsFull() {
        TileEntityMachineSC m = place(MachineType.CRUSHER, 2, 64, 2);
        host.command("give sand 5");
        host.command("use 2 64 2");
        for (int i = 0; i < 4; i++) {
            m.setEnergyStoredClient(m.getMaxEnergyStored());
            host.command("tick 101");
        }
        ItemStack silicon = Ae2CompatSC.silicon();
        assertTrue(ItemStack.func_77989_b(m.func_70301_a(TileEntityMachineSC.OUT), n(silicon, 2)));
        // one sand is less than the recipe takes: it stays, and the crusher waits
        assertEquals(1, m.func_70301_a(TileEntityMachineSC.IN).field_77994_a);
        assertEquals(MachineStatus.IDLE, m.getStatus());

        for (int i = 0; i < TileEntityMachineSC.OUTS; i++)
            m.func_70299_a(TileEntityMachineSC.OUT + i, new ItemStack(Blocks.field_150347_e, 64));
        host.command("give sand 2");
        host.command("use 2 64 2");
        host.command("tick 5");
        assertEquals(MachineStatus.OUTPUT_FULL, m.getStatus());
        assertEquals(3, m.func_70301_a(TileEntityMachineSC.IN).field_77994_a);
    }

    @Test
    public void aMachineSavedInMidRunFinishesItsRunAfterARestart() throws Exception {
        place(MachineType.CRUSHER, 2, 64, 2);
        host.command("give iron_ore 2");
        host.command("use 2 64 2");
        host.command("tick 150");
        host.command("save-all");
        host.stop();
        host = ExampleHost.start(dir.getRoot());
        TileEntityMachineSC m = (TileEntityMachineSC) host.player().field_70170_p.func_147438_o(2, 64, 2);
        m.setEnergyStoredClient(m.getMaxEnergyStored());
        host.command("tick 60");
        assertTrue(ItemStack.func_77989_b(m.func_70301_a(TileEntityMachineSC.OUT),
                n(ModItems.crushedOre.stackOf(Material.IRON), 2)));
        assertEquals(1, m.func_70301_a(TileEntityMachineSC.IN).field_77994_a);
    }

    private static ItemStack n(ItemStack s, int count) {
        ItemStack c = s.func_77946_l();
        c.field_77994_a = count;
        return c;
    }

    @Test
    public void theWaterPumpNeedsTwoSources() {
        for (int z : new int[] { 10, 20 }) {
            w.func_147465_d(9, 64, z, Blocks.field_150355_j, 0, 3);
            if (z == 10) w.func_147465_d(10, 64, z - 1, Blocks.field_150355_j, 0, 3);
        }
        TileEntityMachineSC two = place(MachineType.WATER_PUMP, 10, 64, 10);
        TileEntityMachineSC one = place(MachineType.WATER_PUMP, 10, 64, 20);
        host.command("tick 40");
        assertEquals(2, two.pumpSources);
        assertEquals(MachineStatus.PROCESSING, two.getStatus());
        assertEquals(40 * TileEntityMachineSC.PUMP_RATE, two.getTank(TileEntityMachineSC.TANK_OUT).getFluidAmount());
        assertEquals(MachineStatus.NO_WATER, one.getStatus());
        assertEquals(0, one.getTank(TileEntityMachineSC.TANK_OUT).getFluidAmount());
    }

    @Test
    public void thePlantationPlantsFeedsAndFellsWhereItMay() {
        TileEntityMachineSC m = place(MachineType.PLANTATION, 30, 64, 30);
        m.owner().set(host.player());
        m.func_70299_a(TileEntityMachineSC.IN, new ItemStack(Blocks.field_150345_g, 16));
        m.func_70299_a(TileEntityMachineSC.IN + 1, new ItemStack(Items.field_151100_aR, 16, 15));
        m.func_70299_a(TileEntityMachineSC.UPGRADE, ModItems.upgrade.stackOf(UpgradeType.FARM_FELLING));
        // a trunk of three logs on one spot of its square, all of it inside another player's field
        for (int y = 64; y < 67; y++) w.func_147465_d(33, y, 33, Blocks.field_150364_r, 0, 3);
        w.func_147465_d(30, 64, 24, ModBlocks.fieldGeneratorSC, 0, 3);
        TileEntityFieldGeneratorSC f = (TileEntityFieldGeneratorSC) w.func_147438_o(30, 64, 24);
        f.setOwner("Neighbour");
        run(m, f, 5);
        // the field is the cube of RADIUS blocks round the generator
        assertTrue(f.fieldContains(30.5, 64.5, 24.5 + TileEntityFieldGeneratorSC.RADIUS));
        assertFalse(f.fieldContains(30.5, 64.5, 25.5 + TileEntityFieldGeneratorSC.RADIUS));
        assertFalse(m.mayTend(33, 64, 33));
        assertEquals(0, m.plantPlanted + m.plantFelled + m.plantFed);
        assertEquals(Blocks.field_150364_r, w.func_147439_a(33, 64, 33));

        // the field's owner, written another way, is the plantation's own
        f.setOwner("player");
        run(m, f, 30);
        assertTrue(m.mayTend(33, 64, 33));
        // the saplings it feeds grow into trees that it fells in turn
        assertTrue(m.plantFelled >= 3);
        assertEquals(Item.func_150898_a(Blocks.field_150364_r), m.func_70301_a(TileEntityMachineSC.OUT).func_77973_b());
        assertTrue(m.plantPlanted >= 8);
        assertTrue(m.plantFed > 0);

        // the first tree of its square, whose side log reaches into the field of a neighbour's
        // generator: the tree is felled, the log in that field stays
        w.func_147465_d(30, 64, 12, ModBlocks.fieldGeneratorSC, 0, 3);
        TileEntityFieldGeneratorSC near = (TileEntityFieldGeneratorSC) w.func_147438_o(30, 64, 12);
        near.setOwner("Neighbour");
        near.setEnergyStoredClient(near.getMaxEnergyStored());
        for (int y = 64; y < 66; y++) w.func_147465_d(26, y, 29, Blocks.field_150364_r, 0, 3);
        w.func_147465_d(26, 65, 28, Blocks.field_150364_r, 0, 3);
        run(m, f, 1);
        assertNotEquals(Blocks.field_150364_r, w.func_147439_a(26, 65, 29));
        assertEquals(Blocks.field_150364_r, w.func_147439_a(26, 65, 28));

        // a field generator set beside the first settlement holds no field over its ground
        host.command("tp 173 102 203 " + SubstrateSC.dimId());
        host.command("tick 20");
        World sub = p.field_70170_p;
        sub.func_147465_d(173, 101, 205, ModBlocks.fieldGeneratorSC, 0, 3);
        TileEntityFieldGeneratorSC g = (TileEntityFieldGeneratorSC) sub.func_147438_o(173, 101, 205);
        g.setOwner("player");
        g.setEnergyStoredClient(g.getMaxEnergyStored());
        host.command("tick 1");
        assertFalse(TileEntityFieldGeneratorSC.activeFieldsIn(sub).contains(g));
    }

    /** Runs rounds of the plantation with the machine and the field kept powered. */
    private void run(TileEntityMachineSC m, TileEntityFieldGeneratorSC f, int rounds) {
        for (int i = 0; i < rounds; i++) {
            m.setEnergyStoredClient(m.getMaxEnergyStored());
            f.setEnergyStoredClient(f.getMaxEnergyStored());
            host.command("tick " + TileEntityMachineSC.PLANT_EVERY);
        }
    }
}
