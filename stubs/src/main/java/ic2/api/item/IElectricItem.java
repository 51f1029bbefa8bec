/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** An item that holds EU; the charge lives in the stack's NBT. */
public interface IElectricItem {
	/** Whether the item can give its charge to others (a battery). */
	boolean canProvideEnergy(ItemStack stack);

	Item getChargedItem(ItemStack stack);

	Item getEmptyItem(ItemStack stack);

	double getMaxCharge(ItemStack stack);

	/** Tier (1 = LV) needed to charge it. */
	int getTier(ItemStack stack);

	/** Most EU moved in or out in one transfer. */
	double getTransferLimit(ItemStack stack);
}
