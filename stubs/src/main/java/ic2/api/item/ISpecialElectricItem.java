/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.item;

import net.minecraft.item.ItemStack;

/** An electric item that keeps its charge its own way, through its own manager. */
public interface ISpecialElectricItem extends IElectricItem {
	IElectricItemManager getManager(ItemStack stack);
}
