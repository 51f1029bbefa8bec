/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.fluids;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

/** Items that hold a fixed amount of fluid (buckets), with their empty forms. */
public abstract class FluidContainerRegistry {
	public static final int BUCKET_VOLUME = 1000;
	private static final List<Object[]> containers = new ArrayList<Object[]>();

	static {
		registerFluidContainer(new FluidStack(FluidRegistry.WATER, BUCKET_VOLUME), new ItemStack(Items.field_151131_as), new ItemStack(Items.field_151133_ar));
		registerFluidContainer(new FluidStack(FluidRegistry.LAVA, BUCKET_VOLUME), new ItemStack(Items.field_151129_at), new ItemStack(Items.field_151133_ar));
	}

	public static boolean registerFluidContainer(FluidStack stack, ItemStack filled, ItemStack empty) {
		if (stack == null || filled == null) return false;
		containers.add(new Object[] {stack.copy(), filled.func_77946_l(), empty == null ? null : empty.func_77946_l()});
		return true;
	}

	/** The fluid in a filled container, or null. */
	public static FluidStack getFluidForFilledItem(ItemStack container) {
		if (container == null) return null;
		for (Object[] c : containers) {
			if (((ItemStack) c[1]).func_77969_a(container)) return ((FluidStack) c[0]).copy();
		}
		return null;
	}

	public static boolean isContainer(ItemStack container) {
		if (container == null) return false;
		for (Object[] c : containers) {
			if (((ItemStack) c[1]).func_77969_a(container) || c[2] != null && ((ItemStack) c[2]).func_77969_a(container)) return true;
		}
		return false;
	}

	/** The empty form of a filled container, or null. */
	public static ItemStack drainFluidContainer(ItemStack container) {
		if (container == null) return null;
		for (Object[] c : containers) {
			if (((ItemStack) c[1]).func_77969_a(container) && c[2] != null) return ((ItemStack) c[2]).func_77946_l();
		}
		return null;
	}

	/** The empty container filled with this fluid, when it takes that fluid and there is enough of it; else null. */
	public static ItemStack fillFluidContainer(FluidStack fluid, ItemStack container) {
		if (fluid == null || container == null) return null;
		for (Object[] c : containers) {
			FluidStack f = (FluidStack) c[0];
			if (c[2] != null && ((ItemStack) c[2]).func_77969_a(container) && f.isFluidEqual(fluid) && fluid.amount >= f.amount) {
				return ((ItemStack) c[1]).func_77946_l();
			}
		}
		return null;
	}
}
