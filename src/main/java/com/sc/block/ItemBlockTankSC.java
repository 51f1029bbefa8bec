/*
 * The tank's item form. A tank broken with fluid in it keeps the fluid in the item, as the
 * "Fluid" compound of the stack's NBT; contents reads it back, and the tooltip shows it.
 */
package com.sc.block;

import com.sc.manual.Lang;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fluids.FluidStack;

/** Item form of the tank, carrying its fluid. */
public class ItemBlockTankSC extends ItemBlock {

	public static final String NBT = "Fluid";

	public ItemBlockTankSC(Block block) {
		super(block);
	}

	/** The fluid a tank item carries, or null. */
	public static FluidStack contents(ItemStack stack) {
		if (stack == null || !stack.func_77942_o() || !stack.func_77978_p().func_74764_b(NBT)) return null;
		return FluidStack.loadFluidStackFromNBT(stack.func_77978_p().func_74775_l(NBT));
	}

	/** A tank item holding {@code fluid} (none when null or empty). */
	public static ItemStack withContents(ItemStack stack, FluidStack fluid) {
		if (fluid != null && fluid.amount > 0) {
			NBTTagCompound t = new NBTTagCompound();
			t.func_74782_a(NBT, fluid.writeToNBT(new NBTTagCompound()));
			stack.func_77982_d(t);
		}
		return stack;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
		FluidStack f = contents(stack);
		if (f == null) {
			list.add("\u00a77" + Lang.tr("sc.tank.tooltip.empty"));
		} else {
			list.add("\u00a77" + Lang.tr("sc.tank.tooltip.contents", f.amount, f.getLocalizedName()));
			list.add("\u00a78" + Lang.tr("sc.tank.tooltip.craftempty"));
		}
	}
}
