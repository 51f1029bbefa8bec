/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.fluids;

import net.minecraft.nbt.NBTTagCompound;

/** An amount of one fluid (in mB), with an optional tag; saved to NBT as FluidName, Amount, Tag. */
public class FluidStack {
	public int fluidID;
	public int amount;
	public NBTTagCompound tag;
	private final Fluid fluid;

	public FluidStack(Fluid fluid, int amount) {
		this.fluid = fluid;
		this.fluidID = fluid.getID();
		this.amount = amount;
	}

	public FluidStack(Fluid fluid, int amount, NBTTagCompound tag) {
		this(fluid, amount);
		if (tag != null) this.tag = (NBTTagCompound) tag.func_74737_b();
	}

	public FluidStack(FluidStack stack, int amount) {
		this(stack.getFluid(), amount, stack.tag);
	}

	/** Reads a stack; null if its fluid is unknown. */
	public static FluidStack loadFluidStackFromNBT(NBTTagCompound nbt) {
		if (nbt == null) return null;
		String name = nbt.func_74779_i("FluidName");
		if (name == null || FluidRegistry.getFluid(name) == null) return null;
		FluidStack stack = new FluidStack(FluidRegistry.getFluid(name), nbt.func_74762_e("Amount"));
		if (nbt.func_74764_b("Tag")) stack.tag = nbt.func_74775_l("Tag");
		return stack;
	}

	public NBTTagCompound writeToNBT(NBTTagCompound nbt) {
		nbt.func_74778_a("FluidName", fluid.getName());
		nbt.func_74768_a("Amount", amount);
		if (tag != null) nbt.func_74782_a("Tag", tag);
		return nbt;
	}

	public final Fluid getFluid() {
		return fluid;
	}

	public final int getFluidID() {
		return fluidID;
	}

	public String getLocalizedName() {
		return getFluid().getLocalizedName(this);
	}

	public String getUnlocalizedName() {
		return getFluid().getUnlocalizedName(this);
	}

	public FluidStack copy() {
		return new FluidStack(getFluid(), amount, tag);
	}

	/** Same fluid and tag. */
	public boolean isFluidEqual(FluidStack other) {
		return other != null && fluid == other.fluid && areFluidStackTagsEqual(this, other);
	}

	public static boolean areFluidStackTagsEqual(FluidStack a, FluidStack b) {
		return a == null && b == null || a != null && b != null && (a.tag == null ? b.tag == null : a.tag.equals(b.tag));
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof FluidStack && isFluidEqual((FluidStack) o);
	}

	@Override
	public final int hashCode() {
		return fluidID;
	}
}
