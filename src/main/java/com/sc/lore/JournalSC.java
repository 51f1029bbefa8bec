/*
 * The journal pages of the Substrate's lost crews, one item with a page per damage value
 * (1..PAGES). roll draws whether a find holds a page and which: a node chest (source 0), a
 * lithograph chest (1), a vault chest (2) or a signal's cache (5) each have their chance and their
 * pages; the last page is the warden's, never rolled. A page shows its title and text.
 */
package com.sc.lore;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Random;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** The journal pages. */
public class JournalSC extends Item {

    /** Pages in all; the last is the warden's. */
    public static final int PAGES = 12;
    /** Per source (0 node, 1 lithograph, 2 vault, 5 signal cache): {percent, first page, last page}. */
    private static final int[][] SOURCES = {{10, 1, 3}, {25, 4, 6}, {40, 7, 9}, null, null, {100, 10, 11}};

    public JournalSC() {
        func_77655_b("siliconage.journal");
        func_111206_d("siliconage:journal");
        func_77627_a(true);
        func_77625_d(1);
        func_77637_a(ModCreativeTab.TAB);
    }

    /** The page a find of this source holds, or 0 for none. */
    public static int roll(int source, Random rand) {
        int[] s = source >= 0 && source < SOURCES.length ? SOURCES[source] : null;
        if (s == null || rand.nextInt(100) >= s[0]) return 0;
        return s[1] + rand.nextInt(s[2] - s[1] + 1);
    }

    private static int page(ItemStack stack) {
        int p = stack.func_77960_j();
        return p >= 1 && p <= PAGES ? p : 1;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        for (int p = 1; p <= PAGES; p++) list.add(new ItemStack(item, 1, p));
    }

    @Override
    @SideOnly(Side.CLIENT)
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("\u00a7e" + Lang.tr("sc.journal." + page(stack) + ".title"));
        TooltipSC.wrap(list, Lang.tr("sc.journal." + page(stack)), "\u00a77");
    }
}
