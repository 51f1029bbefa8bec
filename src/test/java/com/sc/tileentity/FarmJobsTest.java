/*
 * The farms through the example host: each is placed from its item by the player, given what it
 * works with and power, and run. The tree farm plants, feeds and fells into its output, spares the
 * log the player placed, shears and taps IC2's rubber trees with its modules, feeds nothing in a
 * stranger's field, and its screen (GUI 27) switches its power and shows its zone; the livestock
 * farm shears and breeds its sheep and slaughters the cows past its limit, screen GUI 25; the
 * autofarm tills, sows and harvests, and leaves a stranger's field alone; an autofarm broken and
 * placed again keeps its modules, energy, water and settings.
 */
package com.sc.tileentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.client.ZoneFrameRendererSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.inventory.GuiAutofarmSC;
import com.sc.inventory.GuiLivestockSC;
import com.sc.inventory.GuiTreeFarmSC;
import com.sc.machine.UpgradeType;

import cpw.mods.fml.client.registry.ClientRegistry;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.Test;

/** The tree farm, the livestock farm and the autofarm. */
public class FarmJobsTest extends HostJobsBase {

    public FarmJobsTest() {
        super("ic2"); // IC2's rubber trees, for the tap module
    }

    /** The player places the farm block on the grass below x, 64, z and stands beside it. */
    private <T> T place(String block, int x, int z, Class<T> type) {
        host.command("tp " + x + ".5 64 " + (z - 3) + ".5");
        host.command("give SiliconAge:" + block);
        host.command("use " + x + " 63 " + z + " 1");
        return type.cast(w.func_147438_o(x, 64, z));
    }

    /** Runs the farm's work cycles with its buffer kept full. */
    private void run(com.sc.energy.TileEntityEnergyBase farm, int cycles, int cycle) {
        for (int i = 0; i < cycles; i++) {
            farm.setEnergyStoredClient(farm.getMaxEnergyStored());
            host.command("tick " + cycle);
        }
    }

    private int count(net.minecraft.inventory.IInventory inv, int from, int to, Item item) {
        int n = 0;
        for (int i = from; i < to; i++) if (inv.func_70301_a(i) != null && inv.func_70301_a(i).func_77973_b() == item) n += inv.func_70301_a(i).field_77994_a;
        return n;
    }

    /** Clicks the open screen's button of this id. */
    private void click(int id) {
        GuiScreen s = Minecraft.func_71410_x().field_71462_r;
        for (Object o : s.field_146292_n) {
            GuiButton b = (GuiButton) o;
            if (b.field_146127_k == id) host.command("gui click " + (b.field_146128_h + 2) + " " + (b.field_146129_i + 2));
        }
    }

    @Test
    public void theTreeFarmPlantsFellsShearsAndShowsItsZone() {
        TileEntityTreeFarmSC t = place("treeFarm", 20, 20, TileEntityTreeFarmSC.class);
        assertNotNull(t);
        host.command("give log");
        host.command("use 22 63 22 1");                   // a log the player places on a planting spot
        t.func_70299_a(0, new ItemStack(Blocks.field_150345_g, 16, 0));
        t.func_70299_a(6, new ItemStack(Items.field_151100_aR, 64, 15));
        run(t, 80, TileEntityTreeFarmSC.CYCLE);
        assertTrue(t.donePlanted >= 8 && t.doneFertilised > 0 && t.doneTrees >= 2);
        Item log = Item.func_150898_a(Blocks.field_150364_r);
        assertTrue(count(t, 8, 17, log) >= t.doneTrees * 4);
        assertEquals(Blocks.field_150364_r, w.func_147439_a(22, 64, 22));
        assertTrue(count(t, 8, 17, Item.func_150898_a(Blocks.field_150362_t)) == 0);

        // with the shears module, the leaves of the next trees come as blocks
        t.func_70299_a(17, new ItemStack(ModItems.upgrade, 1, UpgradeType.TREE_SHEARS.ordinal()));
        for (int i = 8; i < 17; i++) t.func_70299_a(i, null);
        t.func_70299_a(6, new ItemStack(Items.field_151100_aR, 64, 15));
        run(t, 60, TileEntityTreeFarmSC.CYCLE);
        assertTrue(count(t, 8, 17, Item.func_150898_a(Blocks.field_150362_t)) > 0);

        // in a stranger's field it spends no fertiliser on the saplings that stand there
        host.command("setblock 24 64 24 sapling");
        w.func_147465_d(20, 64, 30, ModBlocks.fieldGeneratorSC, 0, 3);
        TileEntityFieldGeneratorSC f = (TileEntityFieldGeneratorSC) w.func_147438_o(20, 64, 30);
        f.setOwner("Stranger");
        int fed = t.doneFertilised;
        for (int i = 0; i < 5; i++) {
            f.setEnergyStoredClient(f.getMaxEnergyStored());
            run(t, 1, TileEntityTreeFarmSC.CYCLE);
        }
        assertEquals(fed, t.doneFertilised);
        w.func_147468_f(20, 64, 30);

        // the screen: the power switch, and the zone frame for the player who asks
        host.command("use 20 64 20");
        assertTrue(Minecraft.func_71410_x().field_71462_r instanceof GuiTreeFarmSC);
        click(10);
        assertFalse(t.isPowerOn());
        assertFalse(t.frameFor(p));
        click(71);
        assertTrue(t.frameFor(p));
        assertTrue(ClientRegistry.RENDERERS.get(TileEntityTreeFarmSC.class) instanceof ZoneFrameRendererSC);
        host.command("tick 20");
        assertEquals(TileEntityTreeFarmSC.ST_OFF, t.getStatus());
    }

    @Test
    public void theTreeFarmTapsRubberTreesAndFellsNone() {
        TileEntityTreeFarmSC t = place("treeFarm", 100, 100, TileEntityTreeFarmSC.class);
        t.treeButton(TileEntityTreeFarmSC.T_RUBBER);
        ItemStack saplings = ic2.api.item.IC2Items.getItem("rubberSapling");
        saplings.field_77994_a = 8;
        t.func_70299_a(0, saplings);
        t.func_70299_a(6, new ItemStack(Items.field_151100_aR, 64, 15));
        run(t, 40, TileEntityTreeFarmSC.CYCLE);
        assertTrue(t.doneFertilised > 0 && t.doneTrees == 0 && t.doneTapped == 0);
        t.func_70299_a(17, new ItemStack(ModItems.upgrade, 1, UpgradeType.TREE_TAP.ordinal()));
        run(t, 40, TileEntityTreeFarmSC.CYCLE);
        assertTrue(t.doneTapped >= 1 && t.doneTrees == 0);
        assertTrue(count(t, 8, 17, ic2.api.item.IC2Items.getItem("resin").func_77973_b()) >= t.doneTapped);
    }

    @Test
    public void theLivestockFarmShearsBreedsAndSlaughters() {
        TileEntityLivestockSC l = place("livestock", 40, 40, TileEntityLivestockSC.class);
        l.func_70299_a(0, new ItemStack(Items.field_151015_O, 16));
        l.func_70299_a(6, new ItemStack(Items.field_151097_aZ));
        for (int i = 0; i < 4; i++) host.command("summon Sheep " + (38 + i) + ".5 64 42.5");
        run(l, 30, TileEntityLivestockSC.CYCLE);
        assertTrue(l.doneSheared >= 4 && l.doneBred >= 1);
        assertTrue(count(l, 7, 16, Item.func_150898_a(Blocks.field_150325_L)) >= 4);
        assertTrue(l.func_70301_a(6).func_77960_j() >= 4);

        // cows past the limit go to the output as their drops
        host.command("use 40 64 40");
        assertTrue(Minecraft.func_71410_x().field_71462_r instanceof GuiLivestockSC);
        click(21);
        assertEquals(TileEntityLivestockSC.MODE_COWS, l.getMode());
        host.command("gui key esc");
        while (l.getLimit() > TileEntityLivestockSC.MIN_LIMIT) l.changeLimit(-1);
        for (int i = 0; i < 4; i++) host.command("summon Cow " + (38 + i) + ".5 64 38.5");
        run(l, 10, TileEntityLivestockSC.CYCLE);
        int cows = 0;
        for (Object o : w.field_72996_f) if (o instanceof EntityCow && ((EntityCow) o).func_70089_S()) cows++;
        assertEquals(2, cows);
        assertEquals(2, l.doneSlaughtered);
        assertTrue(count(l, 7, 16, Items.field_151082_bd) >= 2);
    }

    @Test
    public void theAutofarmTillsSowsHarvestsAndRespectsAField() {
        TileEntityAutofarmSC a = place("autofarm", 60, 60, TileEntityAutofarmSC.class);
        host.command("give water_bucket");
        host.command("use 60 64 60");
        assertEquals(TileEntityAutofarmSC.WATER_MB, a.getWater());
        a.func_70299_a(0, new ItemStack(Items.field_151014_N, 16));
        host.command("setblock 62 63 62 farmland");
        host.command("setblock 62 64 62 wheat 7");       // a ripe crop in the field

        // a stranger's field generator over the field: the farm touches nothing
        w.func_147465_d(60, 64, 66, ModBlocks.fieldGeneratorSC, 0, 3);
        TileEntityFieldGeneratorSC f = (TileEntityFieldGeneratorSC) w.func_147438_o(60, 64, 66);
        f.setOwner("Stranger");
        for (int i = 0; i < 10; i++) {
            f.setEnergyStoredClient(f.getMaxEnergyStored());
            run(a, 1, TileEntityAutofarmSC.CYCLE);
        }
        assertFalse(a.mayTend(62, 64, 62));
        assertEquals(0, a.doneHoed + a.donePlanted + a.doneHarvested);
        w.func_147468_f(60, 64, 66);

        run(a, 30, TileEntityAutofarmSC.CYCLE);
        assertTrue(a.doneHoed >= 10 && a.donePlanted >= 10 && a.doneHarvested >= 1);
        assertEquals(Blocks.field_150458_ak, w.func_147439_a(58, 63, 58));
        assertTrue(count(a, 8, 17, Items.field_151015_O) >= 1);
        host.command("use 60 64 60");
        assertTrue(Minecraft.func_71410_x().field_71462_r instanceof GuiAutofarmSC);
    }

    @Test
    public void aFarmBrokenAndPlacedAgainKeepsItsModulesEnergyAndSettings() {
        TileEntityAutofarmSC a = place("autofarm", 80, 80, TileEntityAutofarmSC.class);
        a.func_70299_a(17, new ItemStack(ModItems.upgrade, 1, UpgradeType.FARM_RANGE.ordinal()));
        a.func_70299_a(0, new ItemStack(Items.field_151014_N, 5));
        a.setEnergyStoredClient(1234);
        a.pourBucket();
        a.setMode(TileEntityAutofarmSC.MODE_SHARES);
        a.setPowerOn(false);                             // so that it spends none of it meanwhile
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = new ItemStack(Items.field_151046_w);
        host.command("break 80 64 80");
        assertEquals(Blocks.field_150350_a, w.func_147439_a(80, 64, 80));
        ItemStack farm = null;
        int seeds = 0;
        for (Object o : w.field_72996_f) {
            if (!(o instanceof EntityItem) || ((EntityItem) o).field_70128_L) continue;
            ItemStack s = ((EntityItem) o).func_92059_d();
            if (s.func_77973_b() == Item.func_150898_a(ModBlocks.autofarm)) farm = s;
            if (s.func_77973_b() == Items.field_151014_N) seeds += s.field_77994_a;
            assertTrue(s.func_77973_b() != ModItems.upgrade);  // the module travels in the farm's item
        }
        assertEquals(5, seeds);
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = farm.func_77946_l();
        host.command("use 90 63 80 1");
        TileEntityAutofarmSC b = (TileEntityAutofarmSC) w.func_147438_o(90, 64, 80);
        assertEquals(1, b.upgradeCount(UpgradeType.FARM_RANGE));
        assertEquals(13, b.zoneSize());
        assertEquals(1234, b.getEnergyStored());
        assertEquals(TileEntityAutofarmSC.WATER_MB, b.getWater());
        assertEquals(TileEntityAutofarmSC.MODE_SHARES, b.getMode());
        assertEquals(null, b.func_70301_a(0));
    }
}
