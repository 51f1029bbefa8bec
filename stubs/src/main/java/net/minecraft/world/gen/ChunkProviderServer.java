/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.gen;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cpw.mods.fml.common.registry.GameRegistry;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;
import net.minecraft.world.chunk.storage.IChunkLoader;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.ForgeChunkManager;

/**
 * The server's chunks of one world: loaded from the world's chunks/ folder, else made by the
 * generator; populated once the chunks east, south and south-east of it exist (the generator's
 * population, then every world generator registered with GameRegistry). Chunks queued for
 * unloading (and not held by a ticket) are saved and dropped at the next tick.
 */
public class ChunkProviderServer implements IChunkProvider {
	/** currentChunkProvider: the generator */
	public IChunkProvider field_73246_d;
	private final Map<Long, Chunk> loaded = new HashMap<Long, Chunk>();
	private final Set<Long> toUnload = new LinkedHashSet<Long>();
	/** The chunks within the view distance of a player at the last look. */
	private Set<Long> watched = new HashSet<Long>();
	private final WorldServer world;
	/** currentChunkLoader: the chunks saved in the world's folder */
	public IChunkLoader field_73247_e;

	public ChunkProviderServer(WorldServer world, File dir, IChunkProvider generator) {
		this.world = world;
		field_73247_e = new AnvilChunkLoader(dir);
		field_73246_d = generator;
	}

	/** The chunk's key in the maps: its chunkXZ2Int key spread over the hash (as the game's LongHashMap spreads it). */
	private static long key(int x, int z) {
		return ChunkCoordIntPair.func_77272_a(x, z) * 0x9E3779B97F4A7C15L;
	}

	public boolean func_73149_a(int x, int z) {
		return loaded.containsKey(key(x, z));
	}

	/** Host side: the chunk if it is loaded, else null. */
	public Chunk loadedChunk(int x, int z) {
		return loaded.get(key(x, z));
	}

	/** provideChunk: the loaded chunk, else it is loaded. */
	public Chunk func_73154_d(int x, int z) {
		Chunk c = loaded.get(key(x, z));
		return c != null ? c : func_73158_c(x, z);
	}

	/** loadChunk: from the save, else generated; then populated where its neighbours allow. */
	public Chunk func_73158_c(int x, int z) {
		long key = key(x, z);
		toUnload.remove(key);
		Chunk c = loaded.get(key);
		if (c != null) return c;
		c = read(x, z);
		if (c != null) field_73246_d.func_82695_e(x, z);
		else c = field_73246_d.func_73154_d(x, z);
		loaded.put(key, c);
		c.func_76631_c();
		for (int dx = -1; dx <= 0; dx++)
			for (int dz = -1; dz <= 0; dz++) populateIfReady(x + dx, z + dz);
		return c;
	}

	private void populateIfReady(int x, int z) {
		Chunk c = loaded.get(key(x, z));
		if (c != null && !c.field_76646_k && func_73149_a(x + 1, z) && func_73149_a(x, z + 1) && func_73149_a(x + 1, z + 1))
			func_73153_a(this, x, z);
	}

	/** populate: the generator's features, then the registered world generators. */
	public void func_73153_a(IChunkProvider provider, int x, int z) {
		Chunk c = func_73154_d(x, z);
		if (c.field_76646_k) return;
		c.field_76646_k = true;
		field_73246_d.func_73153_a(provider, x, z);
		GameRegistry.generateWorld(x, z, world, field_73246_d, provider);
		c.func_76630_e();
	}

	/** unloadChunksIfNotNearSpawn: queues the chunk, unless it lies within 128 blocks of a kept spawn. */
	public void func_73241_b(int x, int z) {
		if (world.field_73011_w.func_76567_e() && DimensionManager.shouldLoadSpawn(world.field_73011_w.field_76574_g)) {
			int dx = x * 16 + 8 - world.func_72912_H().func_76079_c(), dz = z * 16 + 8 - world.func_72912_H().func_76074_e();
			if (dx >= -128 && dx <= 128 && dz >= -128 && dz <= 128) return;
		}
		toUnload.add(key(x, z));
	}

	/** unloadQueuedChunks: saves and drops the queued chunks that no ticket holds. */
	public boolean func_73156_b() {
		for (ChunkCoordIntPair p : ForgeChunkManager.getPersistentChunksFor(world).keySet())
			toUnload.remove(key(p.field_77276_a, p.field_77275_b));
		for (Long key : new ArrayList<Long>(toUnload)) {
			Chunk c = loaded.remove(key);
			if (c == null) continue;
			c.func_76623_d();
			save(c);
		}
		toUnload.clear();
		return field_73246_d.func_73156_b();
	}

	/** saveChunks: writes every chunk that needs it (changed, or holding entities now or at its last save). */
	public boolean func_73151_a(boolean all) {
		for (Chunk c : new ArrayList<Chunk>(loaded.values())) if (all || c.func_76601_a(all)) save(c);
		return true;
	}

	/**
	 * Queues every chunk no player is near (within the view distance), as a save does; each tick (all
	 * false) only those that every player has left since the last, as the player manager does.
	 */
	public void queueUnwatched(boolean all) {
		Set<Long> near = new HashSet<Long>();
		for (Chunk c : new ArrayList<Chunk>(loaded.values())) {
			long k = key(c.field_76635_g, c.field_76647_h);
			for (Object o : world.field_73010_i) {
				net.minecraft.entity.Entity p = (net.minecraft.entity.Entity) o;
				if (Math.abs(((int) Math.floor(p.field_70165_t) >> 4) - c.field_76635_g) <= net.minecraft.server.MinecraftServer.VIEW_DISTANCE
					&& Math.abs(((int) Math.floor(p.field_70161_v) >> 4) - c.field_76647_h) <= net.minecraft.server.MinecraftServer.VIEW_DISTANCE) near.add(k);
			}
			if (!near.contains(k) && (all || watched.contains(k))) func_73241_b(c.field_76635_g, c.field_76647_h);
		}
		watched = near;
	}

	private File file(int x, int z) {
		return ((AnvilChunkLoader) field_73247_e).file(x, z);
	}

	private void save(Chunk c) {
		try {
			CompressedStreamTools.func_74795_b(c.writeToNBT(), file(c.field_76635_g, c.field_76647_h));
			c.field_76643_l = false;
		} catch (IOException e) {
			throw new RuntimeException("can't save chunk " + c.field_76635_g + ", " + c.field_76647_h, e);
		}
	}

	private Chunk read(int x, int z) {
		try {
			NBTTagCompound t = CompressedStreamTools.func_74797_a(file(x, z));
			return t == null ? null : Chunk.readFromNBT(world, t);
		} catch (IOException e) {
			throw new RuntimeException("can't read chunk " + x + ", " + z, e);
		}
	}

	/** The loaded chunks. */
	public List<Chunk> func_152380_a() {
		return new ArrayList<Chunk>(loaded.values());
	}

	public void func_82695_e(int x, int z) {
	}

	/** getPossibleCreatures: the generator's. */
	public List func_73155_a(net.minecraft.entity.EnumCreatureType type, int x, int y, int z) {
		return field_73246_d.func_73155_a(type, x, y, z);
	}
}
