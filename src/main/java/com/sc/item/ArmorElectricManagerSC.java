/*
 * IC2's view of the mod's electric gear (the armour, the saw): the charge lives in the stack's
 * ChargeSC tag and is bounded by the item's maximum; IC2 charges it at the item's tier or above,
 * within its transfer limit, and only draws it back out from the inside (the gear gives nothing
 * to other items).
 */
package com.sc.item;

import ic2.api.item.IElectricItem;
import ic2.api.item.IElectricItemManager;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** IC2 charge manager of the mod's gear. */
public class ArmorElectricManagerSC implements IElectricItemManager {

	private static final String CHARGE = "ChargeSC";

	private static IElectricItem electric(ItemStack s) {
		return s != null && s.func_77973_b() instanceof IElectricItem ? (IElectricItem) s.func_77973_b() : null;
	}

	private static void set(ItemStack s, int charge) {
		if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
		s.func_77978_p().func_74768_a(CHARGE, charge);
	}

	@Override
	public double charge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean simulate) {
		IElectricItem item = electric(stack);
		if (item == null || amount <= 0 || tier < item.getTier(stack)) return 0;
		if (!ignoreTransferLimit) amount = Math.min(amount, item.getTransferLimit(stack));
		int have = (int) getCharge(stack);
		int in = (int) Math.max(0, Math.min(amount, item.getMaxCharge(stack) - have));
		if (in > 0 && !simulate) set(stack, have + in);
		return in;
	}

	@Override
	public double discharge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean externally, boolean simulate) {
		IElectricItem item = electric(stack);
		if (item == null || amount <= 0 || tier < item.getTier(stack) || externally && !item.canProvideEnergy(stack)) return 0;
		if (!ignoreTransferLimit) amount = Math.min(amount, item.getTransferLimit(stack));
		int have = (int) getCharge(stack);
		int out = (int) Math.max(0, Math.min(amount, have));
		if (out > 0 && !simulate) set(stack, have - out);
		return out;
	}

	@Override
	public double getCharge(ItemStack stack) {
		return stack != null && stack.func_77942_o() ? stack.func_77978_p().func_74762_e(CHARGE) : 0;
	}
}
