/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.inventory;

import java.util.List;

import net.minecraft.item.ItemStack;

/** One that watches a container (a player's screen): it hears of slot and progress-bar changes. */
public interface ICrafting {
	void func_71110_a(Container container, List stacks);

	void func_71111_a(Container container, int slot, ItemStack stack);

	void func_71112_a(Container container, int id, int value);
}
