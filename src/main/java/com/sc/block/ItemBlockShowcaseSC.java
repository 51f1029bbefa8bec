/*
 * Gives the first showcase block an item form where metadata picks the exhibit's name, with the
 * showcase tooltip.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** Item form of the showcase block. */
public class ItemBlockShowcaseSC extends ItemBlock {

    public ItemBlockShowcaseSC(Block block) {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int meta) {
        return meta >= 0 && meta < BlockShowcaseSC.NAMES.length ? meta : 0;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "." + BlockShowcaseSC.nameOf(stack.func_77960_j());
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("\u00a77" + Lang.tr("sc.tooltip.showcase"));
        TooltipSC.more(list, Lang.tr("sc.tooltip.showcase.details"), Lang.tr("sc.tooltip.showcase.howto"));
    }
}
