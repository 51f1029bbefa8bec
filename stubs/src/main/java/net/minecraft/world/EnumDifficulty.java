/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

/** Game difficulty. */
public enum EnumDifficulty {
	PEACEFUL, EASY, NORMAL, HARD;

}
