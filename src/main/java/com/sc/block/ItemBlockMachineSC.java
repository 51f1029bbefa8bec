/*
 * The item form of the machine blocks: one name per type (tile.siliconage.machineSC<n>.<type>),
 * and a tooltip with what the machine does, its tier and base EU per tick.
 */
package com.sc.block;

import com.sc.machine.MachineType;
import com.sc.manual.Lang;

import java.util.List;
import java.util.Locale;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class ItemBlockMachineSC extends ItemBlockSubtypesSC {

    public ItemBlockMachineSC(Block block) {
        super(block);
    }

    private MachineType type(ItemStack stack) {
        MachineType t = ((BlockMachineSC) field_150939_a).typeOf(stack.func_77960_j());
        return t == null ? MachineType.values()[((BlockMachineSC) field_150939_a).getTypeOffset()] : t;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return field_150939_a.func_149739_a() + "." + type(stack).name().toLowerCase(Locale.ROOT);
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        MachineType t = type(stack);
        list.add("\u00a77" + Lang.tr("sc.machine." + t.name().toLowerCase(Locale.ROOT)));
        list.add("\u00a77" + Lang.tr("sc.machine.tooltip.tier", t.tier.name(), t.euPerTick));
        PickaxeOnlySC.tooltip(list);
    }
}
