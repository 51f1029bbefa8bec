/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.gen;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.world.World;
import net.minecraft.world.WorldType;
import net.minecraft.world.storage.WorldInfo;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.ChunkProviderEvent;
import net.minecraftforge.event.terraingen.DecorateBiomeEvent;
import net.minecraftforge.event.terraingen.PopulateChunkEvent;

/**
 * The flat generator: a flat world's layers as its generator options give them, the game's
 * classic ones (bedrock, two dirt, grass at 3) when they give none; another type's ground, whose
 * terrain the stand-in does not make, is the host's: bedrock at y 0, stone 1 to 59, dirt 60 to 62,
 * grass at 63. No features. Handlers may reshape a new chunk's block arrays (ReplaceBiomeBlocks)
 * and hear of its population passes.
 */
public class ChunkProviderFlat implements IChunkProvider {
	/** The host's ground in the game's form of a flat world's options: version; layers bottom up; biome. */
	public static final String HOST_GROUND = "2;7,59x1,3x3,2;1";
	private final World world;
	private final Block[] layers = new Block[256];
	private final byte[] layerMetas = new byte[256];
	private BiomeGenBase[] biomes;

	public ChunkProviderFlat(World world) {
		this.world = world;
		WorldInfo info = world.func_72912_H();
		String options = info.func_76067_t() != WorldType.field_77138_c ? HOST_GROUND
			: info.func_82571_y().isEmpty() ? "2;7,2x3,2;1" : info.func_82571_y();
		// each layer is [count x] block id [: meta]
		int y = 0;
		for (String layer : options.split(";")[1].split(",")) {
			String[] nx = layer.split("x", 2), id = nx[nx.length - 1].split(":", 2);
			for (int n = nx.length > 1 ? Integer.parseInt(nx[0]) : 1; n > 0 && y < 256; n--, y++) {
				layers[y] = Block.func_149729_e(Integer.parseInt(id[0]));
				layerMetas[y] = id.length > 1 ? Byte.parseByte(id[1]) : 0;
			}
		}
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
				for (int y = 0; y < 256; y++) {
					blocks[i | y] = layers[y];
					metas[i | y] = layerMetas[y];
				}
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
