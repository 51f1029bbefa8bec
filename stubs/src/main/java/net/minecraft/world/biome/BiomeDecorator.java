/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.biome;

/** What a biome places when it decorates a chunk; here only how many trees. */
public class BiomeDecorator {
	/** treesPerChunk */
	public int field_76832_z;
}
