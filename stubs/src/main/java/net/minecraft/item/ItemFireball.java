/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.item;

/** The fire charge. */
public class ItemFireball extends Item {
	public ItemFireball() {
	}
}
