/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.biome;

import net.minecraft.world.WorldType;

/**
 * The biome source. A flat world (and the no-argument form) is plains everywhere. The default
 * type has no vanilla biome layers: it gives each 256-block cell one of the known biomes, chosen
 * from the seed (mostly plains).
 */
public class WorldChunkManager {
	private static final BiomeGenBase[] CHOICE = {BiomeGenBase.field_76772_c, BiomeGenBase.field_76772_c,
		BiomeGenBase.field_76772_c, BiomeGenBase.field_76771_b, BiomeGenBase.field_76770_e, BiomeGenBase.field_76785_t};
	private final long seed;
	private final boolean varied;

	protected WorldChunkManager() {
		seed = 0;
		varied = false;
	}

	public WorldChunkManager(long seed, WorldType type) {
		this.seed = seed;
		varied = type != WorldType.field_77138_c;
	}

	/** getBiomeGenAt */
	public BiomeGenBase func_76935_a(int x, int z) {
		if (!varied) return BiomeGenBase.field_76772_c;
		long h = seed ^ ((long) (x >> 8) * 341873128712L + (long) (z >> 8) * 132897987541L);
		h ^= h >>> 29;
		h *= 0x9E3779B97F4A7C15L;
		return CHOICE[(int) ((h >>> 33) % CHOICE.length)];
	}

	/** getBiomesForGeneration: the biomes of the w x h area in 4-block steps, row by row. */
	public BiomeGenBase[] func_76937_a(BiomeGenBase[] a, int x, int z, int w, int h) {
		return area(a, x, z, w, h, 4);
	}

	/** loadBlockGeneratorData: the biomes of the w x h block area, row by row. */
	public BiomeGenBase[] func_76933_b(BiomeGenBase[] a, int x, int z, int w, int h) {
		return area(a, x, z, w, h, 1);
	}

	private BiomeGenBase[] area(BiomeGenBase[] a, int x, int z, int w, int h, int step) {
		BiomeGenBase[] out = a != null && a.length >= w * h ? a : new BiomeGenBase[w * h];
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++) out[i + j * w] = func_76935_a((x + i) * step, (z + j) * step);
		return out;
	}
}
