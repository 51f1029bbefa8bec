/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ic2.api.item;

import ic2.core.IC2;

import net.minecraft.item.ItemStack;

/** IC2's items by name, for other mods. */
public class IC2Items {
	/** The item of this name (a copy to change freely), or null when IC2 has none by it. */
	public static ItemStack getItem(String name) {
		ItemStack s = IC2.ITEMS.get(name);
		return s == null ? null : s.func_77946_l();
	}
}
