/*
 * The mod's creative tab. init makes it in preInit, before any block or item constructor sets it
 * with func_149647_a / func_77637_a.
 */
package com.sc.init;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Items;
import net.minecraft.item.Item;

/** The creative tab that holds every block and item of the mod. */
public final class ModCreativeTab {

    public static CreativeTabs TAB;

    private ModCreativeTab() {}

    /** Makes the tab; its label is the lang key itemGroup.siliconage. */
    public static void init() {
        TAB = new CreativeTabs("siliconage") {
            @Override
            public Item func_78016_d() {
                return Items.field_151137_ax;
            }
        };
    }
}
