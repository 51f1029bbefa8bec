/*
 * A fluid tank block's store: one FluidTank of CAPACITY mB that any side may fill or drain through
 * the fluid handler, saved in the tile's NBT and carried in the item when the block is broken.
 */
package com.sc.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTank;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

/** A tank of one fluid, filled and drained from any side. */
public class TileEntityTankSC extends TileEntity implements IFluidHandler {

	public static final int CAPACITY = 16000;

	private final FluidTank tank = new FluidTank(CAPACITY);

	/** What the tank holds, or null. */
	public FluidStack getContents() {
		return tank.getFluid();
	}

	/** Replaces the contents (a placed item's, or a test's). */
	public void setContents(FluidStack fluid) {
		tank.setFluid(fluid == null || fluid.amount <= 0 ? null : fluid.copy());
		func_70296_d();
	}

	@Override
	public boolean canUpdate() {
		return false;
	}

	@Override
	public int fill(ForgeDirection from, FluidStack resource, boolean doFill) {
		int n = tank.fill(resource, doFill);
		if (doFill && n > 0) func_70296_d();
		return n;
	}

	@Override
	public FluidStack drain(ForgeDirection from, FluidStack resource, boolean doDrain) {
		if (resource == null || !resource.isFluidEqual(tank.getFluid())) return null;
		return drain(from, resource.amount, doDrain);
	}

	@Override
	public FluidStack drain(ForgeDirection from, int maxDrain, boolean doDrain) {
		FluidStack out = tank.drain(maxDrain, doDrain);
		if (doDrain && out != null) func_70296_d();
		return out;
	}

	@Override
	public boolean canFill(ForgeDirection from, Fluid fluid) {
		return true;
	}

	@Override
	public boolean canDrain(ForgeDirection from, Fluid fluid) {
		return true;
	}

	@Override
	public FluidTankInfo[] getTankInfo(ForgeDirection from) {
		return new FluidTankInfo[] {tank.getInfo()};
	}

	@Override
	public void func_145839_a(NBTTagCompound nbt) {
		super.func_145839_a(nbt);
		tank.setFluid(null);
		tank.readFromNBT(nbt.func_74775_l("Tank"));
	}

	@Override
	public void func_145841_b(NBTTagCompound nbt) {
		super.func_145841_b(nbt);
		nbt.func_74782_a("Tank", tank.writeToNBT(new NBTTagCompound()));
	}
}
