/*
 * Item form of the dock pad, named by metadata (pad, centre).
 */
package com.sc.block;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** Item form of the dock pad. */
public class ItemBlockDockSC extends ItemBlock {

    public ItemBlockDockSC(Block block) {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int meta) {
        return meta >= 0 && meta < BlockDockSC.NAMES.length ? meta : 0;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "." + BlockDockSC.nameOf(stack.func_77960_j());
    }
}
