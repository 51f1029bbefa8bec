/*
 * Adds the water intake's tooltip, a summary line plus more and howto texts filled with numeric
 * arguments.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** Item form of the water intake. */
public class ItemBlockWaterIntakeSC extends ItemBlock {

    public ItemBlockWaterIntakeSC(Block block) {
        super(block);
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("§7" + Lang.tr("sc.intake.tooltip", 50));
        // The value 2 is passed to both the more and howto texts, so a change to it must be made
        // in both places.
        TooltipSC.more(list, Lang.tr("sc.intake.tooltip.more", 2,
            50, 1000),
            Lang.tr("sc.intake.tooltip.howto", 2));
    }
}
