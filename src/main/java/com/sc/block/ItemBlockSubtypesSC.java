/*
 * The item of a block whose metadata picks its variant: the stack's damage is the meta it places
 * and the meta it was broken from, and every variant shares the block's name unless a subclass
 * names them (the machines, the quarry, the generators, the energy storage, the cables).
 */
package com.sc.block;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;

/** An item block with one variant per metadata. */
public class ItemBlockSubtypesSC extends ItemBlock {

    public ItemBlockSubtypesSC(Block block) {
        super(block);
        func_77656_e(0);
        func_77627_a(true);
    }

    @Override
    public int func_77647_b(int damage) {
        return damage;
    }
}
