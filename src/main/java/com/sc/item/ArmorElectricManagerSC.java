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

/** IC2 charge manager of the mod's gear. */
public class ArmorElectricManagerSC implements IElectricItemManager {

	private static IElectricItem electric(ItemStack s) {
		return s != null && s.func_77973_b() instanceof IElectricItem ? (IElectricItem) s.func_77973_b() : null;
	}

	@Override
	public double charge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean simulate) {
		IElectricItem item = electric(stack);
		if (item == null || amount <= 0 || tier < item.getTier(stack)) return 0;
		if (!ignoreTransferLimit) amount = Math.min(amount, item.getTransferLimit(stack));
		int have = (int) getCharge(stack);
		int in = (int) Math.max(0, Math.min(amount, item.getMaxCharge(stack) - have));
		if (in > 0 && !simulate) GearChargeSC.set(stack, have + in);
		return in;
	}

	@Override
	public double discharge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean externally, boolean simulate) {
		IElectricItem item = electric(stack);
		if (item == null || amount <= 0 || tier < item.getTier(stack) || externally && !item.canProvideEnergy(stack)) return 0;
		if (!ignoreTransferLimit) amount = Math.min(amount, item.getTransferLimit(stack));
		int have = (int) getCharge(stack);
		int out = (int) Math.max(0, Math.min(amount, have));
		if (out > 0 && !simulate) GearChargeSC.set(stack, have - out);
		return out;
	}

	@Override
	public double getCharge(ItemStack stack) {
		return GearChargeSC.of(stack);
	}
}
