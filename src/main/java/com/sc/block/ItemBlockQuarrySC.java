/*
 * The item form of the quarry: one name per kind (tile.siliconage.quarrySC.<kind>) and a tooltip
 * with the side of the square it digs.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityQuarrySC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class ItemBlockQuarrySC extends ItemBlockSubtypesSC {

    public ItemBlockQuarrySC(Block block) {
        super(block);
    }

    private static int kind(ItemStack s) {
        return Math.max(0, Math.min(BlockQuarrySC.NAMES.length - 1, s.func_77960_j()));
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return field_150939_a.func_149739_a() + "." + BlockQuarrySC.NAMES[kind(stack)];
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        int size = TileEntityQuarrySC.SIZES[kind(stack)];
        list.add("\u00a77" + Lang.tr("sc.tooltip.quarry", size, size));
        PickaxeOnlySC.tooltip(list);
    }
}
