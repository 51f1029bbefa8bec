/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.fluids;

/** What a tank holds and how much it can hold. */
public final class FluidTankInfo {
	public final FluidStack fluid;
	public final int capacity;

	public FluidTankInfo(FluidStack fluid, int capacity) {
		this.fluid = fluid;
		this.capacity = capacity;
	}

	public FluidTankInfo(FluidTank tank) {
		this.fluid = tank.getFluid();
		this.capacity = tank.getCapacity();
	}
}
