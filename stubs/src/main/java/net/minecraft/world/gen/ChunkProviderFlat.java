/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.gen;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.ChunkProviderEvent;
import net.minecraftforge.event.terraingen.DecorateBiomeEvent;
import net.minecraftforge.event.terraingen.PopulateChunkEvent;

/**
 * The flat generator: bedrock at y 0, stone 1 to 59, dirt 60 to 62, grass at 63, no features.
 * Handlers may reshape a new chunk's block arrays (ReplaceBiomeBlocks) and hear of its population passes.
 */
public class ChunkProviderFlat implements IChunkProvider {
	private final World world;
	private BiomeGenBase[] biomes;

	public ChunkProviderFlat(World world) {
		this.world = world;
	}

	public boolean func_73149_a(int x, int z) {
		return true;
	}

	/** provideChunk: a new flat chunk. */
	public Chunk func_73154_d(int cx, int cz) {
		Block[] blocks = new Block[65536];
		byte[] metas = new byte[65536];
		for (int x = 0; x < 16; x++)
			for (int z = 0; z < 16; z++) {
				int i = x << 12 | z << 8;
				blocks[i] = Blocks.field_150357_h;
				for (int y = 1; y < 60; y++) blocks[i | y] = Blocks.field_150348_b;
				for (int y = 60; y < 63; y++) blocks[i | y] = Blocks.field_150346_d;
				blocks[i | 63] = Blocks.field_150349_c;
			}
		biomes = world.func_72959_q().func_76933_b(biomes, cx * 16, cz * 16, 16, 16);
		MinecraftForge.EVENT_BUS.post(new ChunkProviderEvent.ReplaceBiomeBlocks(this, cx, cz, blocks, metas, biomes, world));
		Chunk c = new Chunk(world, blocks, metas, cx, cz);
		byte[] ids = c.func_76605_m();
		for (int i = 0; i < 256; i++) ids[i] = (byte) biomes[i].field_76756_M;
		return c;
	}

	public Chunk func_73158_c(int x, int z) {
		return func_73154_d(x, z);
	}

	/**
	 * populate: the flat world has no features of its own, but the population and decoration
	 * passes are announced on the terrain bus as a generator does, so handlers may refuse them.
	 */
	public void func_73153_a(IChunkProvider provider, int cx, int cz) {
		Random rand = new Random(world.func_72905_C() ^ (cx * 341873128712L + cz * 132897987541L));
		for (PopulateChunkEvent.Populate.EventType t : new PopulateChunkEvent.Populate.EventType[] {PopulateChunkEvent.Populate.EventType.LAKE,
				PopulateChunkEvent.Populate.EventType.LAVA, PopulateChunkEvent.Populate.EventType.DUNGEON})
			MinecraftForge.TERRAIN_GEN_BUS.post(new PopulateChunkEvent.Populate(provider, world, rand, cx, cz, false, t));
		for (DecorateBiomeEvent.Decorate.EventType t : DecorateBiomeEvent.Decorate.EventType.values())
			MinecraftForge.TERRAIN_GEN_BUS.post(new DecorateBiomeEvent.Decorate(world, rand, cx << 4, cz << 4, t));
		for (PopulateChunkEvent.Populate.EventType t : new PopulateChunkEvent.Populate.EventType[] {PopulateChunkEvent.Populate.EventType.ANIMALS,
				PopulateChunkEvent.Populate.EventType.ICE})
			MinecraftForge.TERRAIN_GEN_BUS.post(new PopulateChunkEvent.Populate(provider, world, rand, cx, cz, false, t));
	}

	public boolean func_73156_b() {
		return false;
	}

	public void func_82695_e(int x, int z) {
	}

	/** getPossibleCreatures: the biome's. */
	public java.util.List func_73155_a(net.minecraft.entity.EnumCreatureType type, int x, int y, int z) {
		return world.func_72807_a(x, z).func_76747_a(type);
	}
}
