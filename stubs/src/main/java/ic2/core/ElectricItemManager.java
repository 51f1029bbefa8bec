/*
 * Stand-in for the host (an outside mod, IC2): charges and discharges electric items. A plain
 * electric item keeps its EU as the double "charge" in its NBT, bounded by its maximum, its tier
 * and its transfer limit; a special electric item is handed to its own manager.
 */
package ic2.core;

import ic2.api.item.IElectricItem;
import ic2.api.item.IElectricItemManager;
import ic2.api.item.ISpecialElectricItem;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** The electric item manager of the energy mod's replacement. */
public class ElectricItemManager implements IElectricItemManager {

	@Override
	public double charge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean simulate) {
		IElectricItem item = electric(stack);
		if (item == null) return 0;
		if (item instanceof ISpecialElectricItem) {
			return ((ISpecialElectricItem) item).getManager(stack).charge(stack, amount, tier, ignoreTransferLimit, simulate);
		}
		if (amount <= 0 || tier < item.getTier(stack)) return 0;
		if (!ignoreTransferLimit) amount = Math.min(amount, item.getTransferLimit(stack));
		double have = getCharge(stack);
		double in = Math.min(amount, item.getMaxCharge(stack) - have);
		if (in <= 0) return 0;
		if (!simulate) set(stack, have + in);
		return in;
	}

	@Override
	public double discharge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean externally, boolean simulate) {
		IElectricItem item = electric(stack);
		if (item == null) return 0;
		if (item instanceof ISpecialElectricItem) {
			return ((ISpecialElectricItem) item).getManager(stack).discharge(stack, amount, tier, ignoreTransferLimit, externally, simulate);
		}
		// Only a battery gives its charge to something else.
		if (amount <= 0 || tier < item.getTier(stack) || (externally && !item.canProvideEnergy(stack))) return 0;
		if (!ignoreTransferLimit) amount = Math.min(amount, item.getTransferLimit(stack));
		double out = Math.min(amount, getCharge(stack));
		if (out <= 0) return 0;
		if (!simulate) set(stack, getCharge(stack) - out);
		return out;
	}

	@Override
	public double getCharge(ItemStack stack) {
		IElectricItem item = electric(stack);
		if (item == null) return 0;
		if (item instanceof ISpecialElectricItem) return ((ISpecialElectricItem) item).getManager(stack).getCharge(stack);
		NBTTagCompound tag = stack.func_77978_p();
		return tag == null ? 0 : tag.func_74769_h("charge");
	}

	private static IElectricItem electric(ItemStack stack) {
		return stack != null && stack.func_77973_b() instanceof IElectricItem ? (IElectricItem) stack.func_77973_b() : null;
	}

	private static void set(ItemStack stack, double charge) {
		if (stack.func_77978_p() == null) stack.func_77982_d(new NBTTagCompound());
		stack.func_77978_p().func_74780_a("charge", charge);
	}
}
