/*
 * Item form of the dock pad, named by metadata (pad, centre), as the trim's.
 */
package com.sc.block;

import net.minecraft.block.Block;

/** Item form of the dock pad. */
public class ItemBlockDockSC extends ItemBlockSettlementDecorSC {

    public ItemBlockDockSC(Block block) {
        super(block);
    }
}
