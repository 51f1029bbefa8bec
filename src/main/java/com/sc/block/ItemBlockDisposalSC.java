/*
 * Builds the tooltip for the disposal unit item: one grey line, then the expandable extra and
 * how-to text through TooltipSC.more.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** The disposal unit item, with its tooltip. */
public class ItemBlockDisposalSC extends ItemBlock {

    public ItemBlockDisposalSC(Block block) {
        super(block);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("\u00a77" + Lang.tr("sc.disposal.tooltip"));
        // The extra and how-to text are added through the shared helper, in the same way as for
        // the other machine items.
        TooltipSC.more(list, Lang.tr("sc.disposal.tooltip.more"), Lang.tr("sc.disposal.tooltip.howto"));
    }
}
