/*
 * Builds the tooltip for the autofarm item from data saved in its NBT: the EnergySC and WaterSC
 * integers and an UpgradesSC compound. TileEntityAutofarmSC.upgradesOf turns that compound into
 * stacks. A missing tag, or a zero or negative amount, simply leaves that line out. The
 * pickaxe-only hint and the expandable details follow in that order.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityAutofarmSC;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Inventory item for the autofarm — shows the stored energy, water and
 * installed upgrades kept in the item's NBT.
 */
public class ItemBlockAutofarmSC extends ItemBlock {

    public ItemBlockAutofarmSC(Block block) {
        super(block);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("\u00a77" + Lang.tr("sc.autofarm.tooltip"));
        // Stored energy and water.
        NBTTagCompound nbt = stack.func_77978_p();
        // A null tag or a stored value of 0 or less shows no line; the energy value is passed as a
        // string and the water value as an Integer.
        if (nbt != null && nbt.func_74762_e("EnergySC") > 0) {
            list.add(Lang.tr("sc.machine.tooltip.energy",
                    String.valueOf(nbt.func_74762_e("EnergySC"))));
        }
        if (nbt != null && nbt.func_74762_e("WaterSC") > 0) {
            list.add(Lang.tr("sc.autofarm.tooltip.water", Integer.valueOf(nbt.func_74762_e("WaterSC"))));
        }
        // Installed upgrades, with their stack size when above one.
        if (nbt != null && nbt.func_74764_b("UpgradesSC")) {
            // Upgrade stacks come from the tile entity's own reader, so the tooltip lists what the
            // placed machine would restore; null entries are skipped.
            for (ItemStack up : TileEntityAutofarmSC.upgradesOf(nbt.func_74775_l("UpgradesSC"))) {
                if (up != null) {
                    // The count is appended only above one, so a stack of 3 shows its display name
                    // followed by " x3" and a single stack shows just the name.
                    list.add(Lang.tr("sc.machine.tooltip.upgrade", up.func_82833_r()
                            + (up.field_77994_a > 1 ? " x" + up.field_77994_a : "")));
                }
            }
        }
        PickaxeOnlySC.tooltip(list);
        // The fixed numbers are filled into the translated details text in this order.
        TooltipSC.more(list,
                Lang.tr("sc.autofarm.details", Integer.valueOf(9),
                        Integer.valueOf(9),
                        Integer.valueOf(50),
                        Integer.valueOf(20),
                        Integer.valueOf(30),
                        Integer.valueOf(100)),
                Lang.tr("sc.autofarm.howto"));
    }
}
