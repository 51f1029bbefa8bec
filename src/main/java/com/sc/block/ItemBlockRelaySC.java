/*
 * Gives the relay blocks an item form where metadata picks the subtype and each stack holds one
 * item. The tooltip splits on metadata, with meta 1 getting the mast texts and every other value
 * getting the relay texts, whose howto embeds a translated reputation level name.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.settle.ReputationSC;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** Item form of the relay blocks, one subtype per metadata; stacks to one. */
public class ItemBlockRelaySC extends ItemBlock {

    public ItemBlockRelaySC(Block block) {
        super(block);
        // Subtypes on and no durability, so the damage value serves only as the subtype, and one
        // item per stack.
        func_77627_a(true);
        func_77656_e(0);
        func_77625_d(1);
    }

    @Override
    public int func_77647_b(int meta) {
        // Metadata at or past NAMES.length, or negative, places subtype 0.
        return meta >= 0 && meta < BlockRelaySC.NAMES.length ? meta : 0;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "." + BlockRelaySC.nameOf(stack.func_77960_j());
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        String n = BlockRelaySC.nameOf(stack.func_77960_j());
        TooltipSC.wrap(list, Lang.tr("sc.tooltip.relay." + n), "§7");
        // Only meta 1 takes this branch, so 0 and any other value show the relay texts.
        if (stack.func_77960_j() == 1) { //mast
            TooltipSC.more(list, Lang.tr("sc.tooltip.relay.mast.details"), Lang.tr("sc.tooltip.relay.mast.howto"));
        } else { //relay
            int g = 4;
            // LEVEL_KEYS needs at least six entries for index 5, and g fills two placeholders of
            // the howto.
            TooltipSC.more(list, Lang.tr("sc.tooltip.relay.relay.details", 5, 3),
                Lang.tr("sc.tooltip.relay.relay.howto", Lang.tr("sc.settle.rep." + ReputationSC.LEVEL_KEYS[5]),
                    g, g, 512));
        }
    }
}
