/*
 * Builds the client-side tooltip for the data-port item: a grey description wrapped into lines,
 * followed by the expandable details and how-to text.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** The data-port item — a wrapped description plus details and how-to text. */
public class ItemBlockDataPortSC extends ItemBlock {

    public ItemBlockDataPortSC(Block block) {
        super(block);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        // The text is split across tooltip lines, each starting with the grey colour code.
        TooltipSC.wrap(list, Lang.tr("sc.tooltip.dataPort"), "\u00a77");
        TooltipSC.more(list, Lang.tr("sc.tooltip.dataPort.details"), Lang.tr("sc.tooltip.dataPort.howto"));
    }
}
