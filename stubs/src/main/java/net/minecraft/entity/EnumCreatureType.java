/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity;

/** The kinds of natural spawn. */
public enum EnumCreatureType {
	monster, creature, ambient, waterCreature
}
