/*
 * Gives the showcase blocks an item form where metadata picks the subtype name. The tooltip splits
 * into three cases: metadata from 10 up to the last NAMES index uses per-name airfield texts, and
 * all else uses the showcase texts, with the embassy howto from 7 up.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** Item form of the showcase blocks; metadata 10 and up are airfield blocks, 7 to 9 show the embassy hint. */
public class ItemBlockShowcase2SC extends ItemBlock {

    public ItemBlockShowcase2SC(Block block) {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int meta) {
        // Out-of-range metadata, negative or at least NAMES.length, places subtype 0.
        return meta >= 0 && meta < BlockShowcase2SC.NAMES.length ? meta : 0;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "." + BlockShowcase2SC.nameOf(stack.func_77960_j());
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        final int meta = stack.func_77960_j();
        // The upper bound keeps nameOf in range, and if NAMES has ten or fewer entries this branch
        // is never taken.
        if (meta >= 10 && meta < BlockShowcase2SC.NAMES.length) { //airfield blocks
            final String n = BlockShowcase2SC.nameOf(meta);
            list.add("§7" + Lang.tr("sc.tooltip.airfield." + n));
            TooltipSC.more(list, Lang.tr("sc.tooltip.airfield." + n + ".details"), Lang.tr("sc.tooltip.airfield.howto"));
        } else {
            list.add("§7" + Lang.tr("sc.tooltip.showcase"));
            // Reached for metadata below 10 or past the NAMES range, so meta 8 and any
            // out-of-range value of 7 or more show the embassy howto, while meta 3 shows the plain
            // one.
            boolean embassy = stack.func_77960_j() >= 7;
            TooltipSC.more(list, Lang.tr("sc.tooltip.showcase.details"),
                Lang.tr(embassy ? "sc.tooltip.showcase.embassy.howto" : "sc.tooltip.showcase.howto"));
        }
    }
}
