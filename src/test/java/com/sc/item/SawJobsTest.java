/*
 * The saws through the example host: a cut fells a grown tree into the inventory and spares the
 * log a player placed, while an uncharged, overheated or creative cut breaks the one block; the
 * sneak-use charges from a machine, links and unlinks a chest, the plain use plants a sapling and
 * the saw cools; a chest in the Substrate takes the drops only with the singular saw's cross-world
 * link on; the saw key fires the laser and the trunk grab, and switches the vortex that the
 * wheel sizes; the saw's screen switches each function its type offers but a locked one.
 */
package com.sc.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.init.ModItems;
import com.sc.tileentity.TileEntityEnergyStorageSC;
import com.sc.util.ArmorGasSC;
import com.sc.util.ArmorSuit;
import com.sc.util.SawFeature;
import com.sc.util.SawType;
import com.sc.util.ToolLevelSC;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntityChest;

import org.junit.Before;
import org.junit.Test;

/** The saw's cut, use, controls and screen. */
public class SawJobsTest extends HostJobsBase {

    @Before
    public void firstTicks() {
        host.command("tick 20");
    }

    /** A saw of the type given and taken in hand, charged full or not at all. */
    private ItemStack saw(SawType t, boolean charged) {
        host.command("give SiliconAge:saw." + t.key());
        int slot = 0;
        while (p.field_71071_by.field_70462_a[slot] == null || p.field_71071_by.field_70462_a[slot].func_77942_o()
                || ItemSawSC.typeOf(p.field_71071_by.field_70462_a[slot]) != t) slot++;
        host.command("slot " + slot);
        ItemStack s = p.func_71045_bC();
        if (charged) ItemSawSC.setCharge(s, t.maxCharge);
        return s;
    }

    private Block at(int x, int y, int z) {
        return w.func_147439_a(x, y, z);
    }

    private int held(Item item) {
        int n = 0;
        for (ItemStack s : p.field_71071_by.field_70462_a) if (s != null && s.func_77973_b() == item) n += s.field_77994_a;
        return n;
    }

    @Test
    public void aCutFellsWhatGrewAndSparesWhatWasPlaced() {
        for (int y = 64; y < 68; y++) host.command("setblock 5 " + y + " 5 log");
        for (String l : new String[] { "4 67 5", "6 67 5", "5 68 5", "5 67 4" }) host.command("setblock " + l + " leaves");
        host.command("give log");
        host.command("use 5 63 7 1");                      // a log the player places beside the trunk
        assertEquals(Blocks.field_150364_r, at(5, 64, 7));
        p.field_71071_by.field_70462_a[0] = null;
        ItemStack exo = saw(SawType.EXO, true);
        // the break speed: the saw's on wood it can pay for, halved by ECO, slow when it cannot pay
        assertEquals(SawType.EXO.speed, p.getBreakSpeed(Blocks.field_150364_r, false, 0, 5, 64, 5), 0F);
        ItemSawSC.setEnabled(exo, SawFeature.ECO, true);
        assertEquals(SawType.EXO.speed / 2, p.getBreakSpeed(Blocks.field_150364_r, false, 0, 5, 64, 5), 0F);
        ItemSawSC.setEnabled(exo, SawFeature.ECO, false);
        host.command("break 5 64 5");
        for (int y = 64; y < 69; y++) assertTrue(w.func_147437_c(5, y, 5));
        assertTrue(w.func_147437_c(4, 67, 5) && w.func_147437_c(5, 67, 4));
        assertEquals(Blocks.field_150364_r, at(5, 64, 7));
        assertEquals(4, held(Item.func_150898_a(Blocks.field_150364_r)));
        assertTrue(ItemSawSC.chargeOf(exo) < SawType.EXO.maxCharge);

        // mowing 3x3 takes the grass around the click, not the wheat
        ItemSawSC.setEnabled(exo, SawFeature.MOW_3X3, true);
        for (int x = 4; x <= 6; x++) for (int z = 9; z <= 11; z++) host.command("setblock " + x + " 64 " + z + " tallgrass 1");
        host.command("setblock 6 63 11 farmland");
        host.command("setblock 6 64 11 wheat");
        host.command("break 5 64 10");
        for (int x = 4; x <= 6; x++) for (int z = 9; z <= 10; z++) assertTrue(w.func_147437_c(x, 64, z));
        assertEquals(Blocks.field_150464_aj, at(6, 64, 11));

        // uncharged, overheated or in creative mode: the one block
        for (int i = 0; i < 3; i++) {
            for (int y = 64; y < 67; y++) host.command("setblock 8 " + y + " 8 log");
            ItemStack s = saw(SawType.EXO, i > 0);
            if (i == 1) ItemSawSC.addHeat(s, SawType.EXO.heatCapacity);
            p.field_71075_bZ.field_75098_d = i == 2;
            if (i < 2) assertEquals(0.5F, p.getBreakSpeed(Blocks.field_150364_r, false, 0, 8, 64, 8), 0F);
            host.command("break 8 64 8");
            assertTrue(w.func_147437_c(8, 64, 8));
            assertEquals(Blocks.field_150364_r, at(8, 65, 8));
            if (i > 0) assertEquals(SawType.EXO.maxCharge, ItemSawSC.chargeOf(s));
            p.field_71075_bZ.field_75098_d = false;
            p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = null;
        }
    }

    @Test
    public void theUseChargesLinksPlantsAndTheSawCools() {
        host.command("setblock 3 64 3 SiliconAge:energyStorageSC 3");
        TileEntityEnergyStorageSC st = (TileEntityEnergyStorageSC) w.func_147438_o(3, 64, 3);
        st.setEnergyStoredClient(st.getMaxEnergyStored());
        host.command("setblock 3 64 5 chest");
        ItemStack s = saw(SawType.EXO, false);
        host.command("give sapling 2");
        host.command("sneak");
        assertTrue(host.command("use 3 64 3").contains("Charged"));
        assertTrue(ItemSawSC.chargeOf(s) > 0);
        host.command("use 3 64 5");
        assertTrue(ItemDrillSC.link(s)[2] == 5);
        host.command("use 3 63 7");
        assertNull(ItemDrillSC.link(s));
        host.command("sneak off");
        host.command("use 2 63 2");
        assertEquals(Blocks.field_150345_g, at(2, 64, 2));
        assertEquals(1, held(Item.func_150898_a(Blocks.field_150345_g)));

        ItemSawSC.addHeat(s, 30);
        host.command("tick 20");
        assertEquals(30 - SawType.EXO.heatDissipation, ItemSawSC.heatOf(s));
    }

    @Test
    public void aLinkToAChestInTheSubstrateHoldsOnlyWithTheCrossWorldLink() {
        ItemStack piece = new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[1]);
        ArmorGasSC.setAmount(piece, ArmorGasSC.Gas.SINGULAR_MATTER, 1000);
        p.field_71071_by.field_70460_b[2] = piece;
        ItemStack exo = saw(SawType.EXO, true), sing = saw(SawType.SINGULAR, true);
        host.command("tp 0.5 120 0.5 -1414");
        host.command("setblock 2 119 3 chest");
        host.command("sneak");
        host.command("use 2 119 3");
        host.command("slot 0");
        host.command("use 2 119 3");
        host.command("sneak off");
        host.command("tp 0.5 64 0.5 0");
        // the singular saw with its cross-world link off, then on; then the Exo saw, which has none
        int[] inChest = { 0, 2, 2 }, gas = { 1000, 999, 999 };
        for (int i = 0; i < 3; i++) {
            ItemStack s = i < 2 ? sing : exo;
            host.command("slot " + (i < 2 ? 1 : 0));
            ItemSawSC.setEnabled(s, SawFeature.LINK, true);
            ItemSawSC.setEnabled(s, SawFeature.CROSS_LINK, i == 1);
            for (int y = 64; y < 66; y++) host.command("setblock 8 " + y + " 8 log");
            host.command("break 8 64 8");
            ItemStack got = ((TileEntityChest) MinecraftServer.func_71276_C().func_71218_a(-1414).func_147438_o(2, 119, 3)).func_70301_a(0);
            assertEquals("" + i, inChest[i], got == null ? 0 : got.field_77994_a);
            assertEquals(2 * (i + 1) - inChest[i], held(Item.func_150898_a(Blocks.field_150364_r)));
            assertEquals(gas[i], ArmorGasSC.suitAmount(p, ArmorGasSC.Gas.SINGULAR_MATTER));
        }
    }

    @Test
    public void theSawKeyFiresAndTheWheelSizesTheVortex() {
        // the Exo saw's laser: along the look, through the log and the leaves, up to the stone
        saw(SawType.EXO, true);
        host.command("setblock 0 65 3 log");
        host.command("setblock 0 65 4 leaves");
        host.command("setblock 0 65 6 stone");
        host.command("setblock 0 65 7 log");
        host.command("key saw");
        assertTrue(w.func_147437_c(0, 65, 3) && w.func_147437_c(0, 65, 4));
        assertEquals(Blocks.field_150364_r, at(0, 65, 7));

        // the Singular saw's trunk grab, at level 3, for its singular matter
        ItemStack s = saw(SawType.SINGULAR, true);
        ToolLevelSC.setLevel(s, 3);
        for (int t = 0; t < 4; t++) {
            ItemStack piece = new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[t]);
            ArmorGasSC.setAmount(piece, ArmorGasSC.Gas.SINGULAR_MATTER, 1000);
            p.field_71071_by.field_70460_b[3 - t] = piece;
        }
        for (int y = 64; y < 67; y++) host.command("setblock 0 " + y + " 5 log");
        host.command("key saw");
        for (int y = 64; y < 67; y++) assertTrue(w.func_147437_c(0, y, 5));
        assertEquals(4000 - SawFeature.TRUNK_GRAB.gasMb(), ArmorGasSC.suitAmount(p, ArmorGasSC.Gas.SINGULAR_MATTER));

        // sneak and the key: the vortex on; the wheel: one size up; the next cut clears the box
        host.command("sneak");
        host.command("key saw");
        assertEquals(5, ItemSawSC.vortexSize(s));
        assertTrue(host.command("wheel 1").contains("taken"));
        assertEquals(9, ItemSawSC.vortexSize(s));
        host.command("sneak off");
        host.command("setblock 9 64 9 tallgrass 1");
        host.command("setblock 12 64 12 red_flower");
        host.command("setblock 14 64 14 red_flower");
        host.command("break 9 64 9");
        assertTrue(w.func_147437_c(9, 64, 9) && w.func_147437_c(12, 64, 12));
        assertEquals(Blocks.field_150328_O, at(14, 64, 14));
        assertFalse(w.func_147437_c(9, 63, 9));
    }

    /** Clicks the open screen's row of each feature given (all rows for none), then lets a tick take them. */
    private void click(SawFeature... only) {
        for (Object o : new ArrayList<Object>(Minecraft.func_71410_x().field_71462_r.field_146292_n)) {
            GuiButton b = (GuiButton) o;
            boolean pick = only.length == 0;
            for (SawFeature f : only) pick |= f.ordinal() == b.field_146127_k;
            if (pick) host.command("gui click " + (b.field_146128_h + 2) + " " + (b.field_146129_i + 2));
        }
        host.command("tick 1");
    }

    @Test
    public void theScreenSwitchesEachFunctionAndALinkedFellAndTheMowTakeIt() {
        for (SawType t : new SawType[] { SawType.EXO, SawType.SINGULAR }) {
            ItemStack s = saw(t, true);
            host.command("useitem");
            boolean[] was = new boolean[SawFeature.values().length];
            for (SawFeature f : SawFeature.values()) was[f.ordinal()] = ItemSawSC.isEnabled(s, f);
            // one click on every row switches what is unlocked; a second switches it back
            for (int round = 1; round <= 2; round++) {
                click();
                for (SawFeature f : SawFeature.values())
                    assertEquals(t + " " + f + " " + round, was[f.ordinal()] ^ (round == 1 && SawLogicSC.unlocked(p, s, f)),
                            ItemSawSC.isEnabled(s, f));
            }
            host.command("gui key esc");
        }
        // the singular saw at its first level: gravity felling locked, and stays off
        assertFalse(SawLogicSC.unlocked(p, p.func_71045_bC(), SawFeature.GRAV_FELL));

        // the Exo saw linked to a chest, its link and 5x5 mowing switched on: the logs go to the chest
        host.command("slot 0");
        host.command("setblock 3 64 3 chest");
        host.command("sneak");
        host.command("use 3 64 3");
        host.command("sneak off");
        host.command("useitem");
        click(SawFeature.LINK, SawFeature.MOW_5X5);
        host.command("gui key esc");
        for (int y = 64; y < 67; y++) host.command("setblock 8 " + y + " 8 log");
        host.command("break 8 64 8");
        assertEquals(0, held(Item.func_150898_a(Blocks.field_150364_r)));
        ItemStack inChest = ((TileEntityChest) w.func_147438_o(3, 64, 3)).func_70301_a(0);
        assertEquals(3, inChest.field_77994_a);
        for (int x = 6; x <= 10; x++) for (int z = 12; z <= 16; z++) host.command("setblock " + x + " 64 " + z + " tallgrass 1");
        host.command("break 8 64 14");
        for (int x = 6; x <= 10; x++) for (int z = 12; z <= 16; z++) assertTrue(x + " " + z, w.func_147437_c(x, 64, z));
    }
}
