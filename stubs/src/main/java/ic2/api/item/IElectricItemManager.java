/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.item;

import net.minecraft.item.ItemStack;

/** Charges and discharges electric items. */
public interface IElectricItemManager {
	/** Puts up to {@code amount} EU into the item; returns what went in (or would, when simulating). */
	double charge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean simulate);

	/** Takes up to {@code amount} EU out of the item; returns what came out (or would, when simulating). */
	double discharge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean externally, boolean simulate);

	/** EU the item holds. */
	double getCharge(ItemStack stack);
}
