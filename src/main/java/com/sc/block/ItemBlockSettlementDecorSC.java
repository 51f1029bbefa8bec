/*
 * Item form of the settlement trim, named by metadata, and of the lead glass, which shares the
 * class and has one form only.
 */
package com.sc.block;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** Item form of the settlement trim and glass. */
public class ItemBlockSettlementDecorSC extends ItemBlock {

    private final boolean trim;

    public ItemBlockSettlementDecorSC(Block block) {
        super(block);
        trim = block instanceof BlockSettlementDecorSC;
        func_77627_a(trim);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int meta) {
        return trim && meta >= 0 && meta < BlockSettlementDecorSC.NAMES.length ? meta : 0;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return trim ? super.func_77658_a() + "." + BlockSettlementDecorSC.nameOf(stack.func_77960_j())
                : super.func_77658_a();
    }
}
