/* Stand-in for the host (an outside mod, the recipe viewer NEI): only what the mod calls. */
package codechicken.nei;

import net.minecraft.item.ItemStack;

/** A stack at its place in a recipe, relative to the recipe's top left. */
public class PositionedStack {
	public ItemStack item;
	public int relx;
	public int rely;

	public PositionedStack(ItemStack item, int x, int y) {
		this.item = item;
		this.relx = x;
		this.rely = y;
	}
}
