/*
 * Item form of the settlement core block.
 */
package com.sc.block;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;

/** Item form of the settlement core. */
public class ItemBlockSettlementCoreSC extends ItemBlock {

    public ItemBlockSettlementCoreSC(Block block) {
        super(block);
    }
}
