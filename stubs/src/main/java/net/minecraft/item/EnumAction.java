/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.item;

/** How an item in use is held: the client's animation of it. */
public enum EnumAction {
	none, eat, drink, block, bow;
}
