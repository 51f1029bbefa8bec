/*
 * Item form of the settlement blocks of kinds (the trim, and the dock pad through ItemBlockDockSC),
 * named by metadata, and of the lead glass, which shares the class and has one form only.
 */
package com.sc.block;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** Item form of the settlement trim and glass. */
public class ItemBlockSettlementDecorSC extends ItemBlock {

    /** The block's kinds; null for the glass. */
    private final BlockSettlementKindsSC kinds;

    public ItemBlockSettlementDecorSC(Block block) {
        super(block);
        kinds = block instanceof BlockSettlementKindsSC ? (BlockSettlementKindsSC) block : null;
        func_77627_a(kinds != null);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int meta) {
        return kinds != null && meta >= 0 && meta < kinds.kinds() ? meta : 0;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return kinds != null ? super.func_77658_a() + "." + kinds.nameOf(stack.func_77960_j())
                : super.func_77658_a();
    }
}
