/*
 * The hevea tree through the example host: a sapling grows on bone meal and on random ticks into a
 * rubber tree with a cut, four in a square into the big tree, and its leaves drop saplings; the cut
 * gives latex to the tap tool, which wears, and says when it is dry; a cup under the spout fills on
 * the cut's random ticks and gives its latex up on a right-click.
 */
package com.sc.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;

import java.util.Random;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.Test;

/** Hevea trees and latex. */
public class HeveaJobsTest extends HostJobsBase {

    /** Bone meal on the sapling at x, 64, z until it is gone. */
    private void boneMeal(int x, int z) {
        host.command("give dye 64 15");
        for (int i = 0; i < 64 && w.func_147439_a(x, 64, z) == ModBlocks.heveaSapling; i++) host.command("use " + x + " 64 " + z);
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = null;
    }

    private int count(int x0, int z0, int x1, int z1, net.minecraft.block.Block b) {
        int n = 0;
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) for (int y = 60; y < 100; y++)
            if (w.func_147439_a(x, y, z) == b) n++;
        return n;
    }

    @Test
    public void saplingsGrowRubberTreesWhoseLeavesDropSaplings() {
        host.command("setblock 3 64 3 SiliconAge:heveaSapling");
        boneMeal(3, 3);
        assertEquals(ModBlocks.heveaLog, w.func_147439_a(3, 64, 3));
        int trunk = count(3, 3, 3, 3, ModBlocks.heveaLog) + count(3, 3, 3, 3, ModBlocks.heveaTap);
        assertTrue(trunk >= 9 && trunk <= 12);
        assertTrue(count(3, 3, 3, 3, ModBlocks.heveaTap) >= 1);
        assertTrue(count(0, 0, 6, 6, ModBlocks.heveaLeaves) >= 15);

        // four saplings in a square: one big tree on a 2x2 trunk with roots and more cuts
        for (String s : new String[] {"20 64 20", "21 64 20", "20 64 21", "21 64 21"}) host.command("setblock " + s + " SiliconAge:heveaSapling");
        boneMeal(20, 20);
        for (String s : new String[] {"20 70 20", "21 70 20", "20 70 21", "21 70 21"})
            assertTrue(host.command("inspect " + s).contains("SiliconAge:hevea"));
        assertTrue(count(16, 16, 25, 25, ModBlocks.heveaTap) >= 3);

        // random ticks alone grow one too
        host.command("setblock 40 64 40 SiliconAge:heveaSapling");
        Random r = new Random(1);
        for (int i = 0; i < 500 && w.func_147439_a(40, 64, 40) == ModBlocks.heveaSapling; i++)
            ModBlocks.heveaSapling.func_149674_a(w, 40, 64, 40, r);
        assertEquals(ModBlocks.heveaLog, w.func_147439_a(40, 64, 40));

        // leaves drop a hevea sapling now and then, and nothing else
        int saplings = 0;
        for (int i = 0; i < 400; i++)
            for (ItemStack s : ModBlocks.heveaLeaves.getDrops(w, 0, 0, 0, 0, 0)) {
                assertEquals(Item.func_150898_a(ModBlocks.heveaSapling), s.func_77973_b());
                saplings++;
            }
        assertTrue(saplings > 5 && saplings < 40);
    }

    @Test
    public void theTapGivesLatexAndTheCupCatchesIt() {
        host.command("setblock 3 63 3 SiliconAge:heveaLog");
        host.command("setblock 3 64 3 SiliconAge:heveaCut " + BlockHeveaTapSC.meta(5, true, false));
        host.command("give SiliconAge:heveaTap");
        host.command("use 3 64 3 4");                     // the bark: nothing
        assertTrue(BlockHeveaTapSC.isFresh(w.func_72805_g(3, 64, 3)));
        host.command("use 3 64 3 5");                     // the spout
        int latex = 0;
        for (Object o : w.field_72996_f)
            if (o instanceof EntityItem && ((EntityItem) o).func_92059_d().func_77973_b() == ModItems.latex)
                latex += ((EntityItem) o).func_92059_d().field_77994_a;
        assertTrue(latex >= 1 && latex <= 3);
        assertEquals(1, p.func_71045_bC().func_77960_j());
        assertTrue(host.command("use 3 64 3 5").contains("[chat] The cut is dry"));
        assertEquals(1, p.func_71045_bC().func_77960_j());

        // a cup hung on the spout's side fills as the cut weeps, and is emptied by a click
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = null;
        host.command("give SiliconAge:latexCup");
        host.command("use 3 64 3 5");
        assertEquals(ModBlocks.latexCup, w.func_147439_a(4, 64, 3));
        Random r = new Random(2);
        for (int i = 0; i < 200 && BlockLatexCupSC.level(w.func_72805_g(4, 64, 3)) == 0; i++)
            ModBlocks.heveaTap.func_149674_a(w, 3, 64, 3, r);
        int level = BlockLatexCupSC.level(w.func_72805_g(4, 64, 3));
        assertTrue(level >= 1);
        host.command("use 4 64 3");
        assertEquals(0, BlockLatexCupSC.level(w.func_72805_g(4, 64, 3)));
        int got = 0;
        for (ItemStack s : p.field_71071_by.field_70462_a) if (s != null && s.func_77973_b() == ModItems.latex) got += s.field_77994_a;
        assertEquals(level, got);
    }
}
