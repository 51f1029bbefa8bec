/*
 * Builds the tree farm item's tooltip: a summary line, then stored energy and upgrades read back
 * from the stack's NBT, then the pickaxe note and the detail texts.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityTreeFarmSC;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class ItemBlockTreeFarmSC extends ItemBlock {

    public ItemBlockTreeFarmSC(Block block) {
        super(block);
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("§7" + Lang.tr("sc.treefarm.tooltip"));
        NBTTagCompound nbt = stack.func_77978_p();
        // A missing "EnergySC" tag reads as 0, so zero and absent energy both skip the energy
        // line.
        if (nbt != null && nbt.func_74762_e("EnergySC") > 0) { //stored energy kept on the item
            list.add(Lang.tr("sc.machine.tooltip.energy",
                String.valueOf(nbt.func_74762_e("EnergySC"))));
        }
        if (nbt != null && nbt.func_74764_b("UpgradesSC")) { //upgrades kept on the item
            // The upgrade list is read through TileEntityTreeFarmSC.upgradesOf, and null slots are
            // skipped, so a stack of two shows " x2".
            for (ItemStack up : TileEntityTreeFarmSC.upgradesOf(nbt.func_74775_l("UpgradesSC"))) {
                if (up != null) list.add(Lang.tr("sc.machine.tooltip.upgrade",
                    up.func_82833_r() + (up.field_77994_a > 1 ? " x" + up.field_77994_a : "")));
            }
        }
        PickaxeOnlySC.tooltip(list);
        // These seven numbers fill the details text's placeholders in order, so that order must
        // match the lang entry.
        TooltipSC.more(list, Lang.tr("sc.treefarm.details", 9, 9,
            35, 20, 40,
            5, 100),
            Lang.tr("sc.treefarm.howto"));
    }
}
