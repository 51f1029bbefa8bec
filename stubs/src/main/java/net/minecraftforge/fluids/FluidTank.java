/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.fluids;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

/** A tank of one fluid up to a capacity (mB). */
public class FluidTank {
	protected FluidStack fluid;
	protected int capacity;
	protected TileEntity tile;

	public FluidTank(int capacity) {
		this(null, capacity);
	}

	public FluidTank(FluidStack fluid, int capacity) {
		this.fluid = fluid;
		this.capacity = capacity;
	}

	public FluidTank(Fluid fluid, int amount, int capacity) {
		this(new FluidStack(fluid, amount), capacity);
	}

	public FluidTank readFromNBT(NBTTagCompound nbt) {
		if (!nbt.func_74764_b("Empty")) setFluid(FluidStack.loadFluidStackFromNBT(nbt));
		else setFluid(null);
		return this;
	}

	public NBTTagCompound writeToNBT(NBTTagCompound nbt) {
		if (fluid != null) fluid.writeToNBT(nbt);
		else nbt.func_74778_a("Empty", "");
		return nbt;
	}

	public void setFluid(FluidStack fluid) {
		this.fluid = fluid;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public FluidStack getFluid() {
		return fluid;
	}

	public int getFluidAmount() {
		return fluid == null ? 0 : fluid.amount;
	}

	public int getCapacity() {
		return capacity;
	}

	public FluidTankInfo getInfo() {
		return new FluidTankInfo(this);
	}

	/** Fills with as much of the resource as fits; only an empty tank or the same fluid takes it. */
	public int fill(FluidStack resource, boolean doFill) {
		if (resource == null) return 0;
		if (!doFill) {
			if (fluid == null) return Math.min(capacity, resource.amount);
			if (!fluid.isFluidEqual(resource)) return 0;
			return Math.min(capacity - fluid.amount, resource.amount);
		}
		if (fluid == null) {
			fluid = new FluidStack(resource, Math.min(capacity, resource.amount));
			return fluid.amount;
		}
		if (!fluid.isFluidEqual(resource)) return 0;
		int filled = Math.min(capacity - fluid.amount, resource.amount);
		fluid.amount += filled;
		return filled;
	}

	/** Drains up to maxDrain; the tank empties to null. */
	public FluidStack drain(int maxDrain, boolean doDrain) {
		if (fluid == null) return null;
		int drained = Math.min(maxDrain, fluid.amount);
		FluidStack out = new FluidStack(fluid, drained);
		if (doDrain) {
			fluid.amount -= drained;
			if (fluid.amount <= 0) fluid = null;
		}
		return out;
	}
}
