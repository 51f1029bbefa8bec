/*
 * Gives the factory blocks an item form in which the metadata picks the subtype, and builds each
 * subtype's name and tooltip from the block's key and the subtype name. The constructor casts the
 * block to BlockFactorySC to read kind and key once, so it must only be given a BlockFactorySC.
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

/** Item form of the factory blocks, one subtype per metadata. */
public class ItemBlockFactorySC extends ItemBlock {

    private final String tip; //lang tooltip key prefix
    private final int bonus; //percent bonus: 20 for kind 1, otherwise 10

    public ItemBlockFactorySC(Block block) {
        super(block);
        // Math.round turns the float product back into a whole percent for the details tooltip.
        bonus = Math.round((((BlockFactorySC) block).kind == 1 ? 0.2F : 0.1F) * 100);
        tip = "sc.tooltip." + ((BlockFactorySC) block).key + ".";
        func_77627_a(true);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int meta) {
        // Metadata outside 0 to metas()-1 falls back to subtype 0, so with three subtypes a meta
        // of 5 places subtype 0.
        return meta >= 0 && meta < ((BlockFactorySC) field_150939_a).metas() ? meta : 0;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "." + BlockFactorySC.nameOf(stack.func_77960_j());
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        TooltipSC.wrap(list, Lang.tr(tip + BlockFactorySC.nameOf(stack.func_77960_j())), "§7");
        // The bonus percent is passed as the argument for the details text.
        TooltipSC.more(list, Lang.tr(tip + "details", bonus), Lang.tr(tip + "howto"));
    }
}
