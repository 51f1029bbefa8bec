/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.MathHelper;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.ForgeChunkManager;

/**
 * A server world: chunks through ChunkProviderServer saved under its folder, scheduled block
 * updates, random block ticks (3 a tick in each 16-high section of a chunk near a player or held
 * by a ticket), natural spawning (SpawnerAnimals), the clock.
 */
public class WorldServer extends World {
	/** theChunkProviderServer */
	public ChunkProviderServer field_73059_b;
	private final MinecraftServer server;
	private final File dir;
	private final TreeSet<Pending> pending = new TreeSet<Pending>();
	private final Set<Pending> pendingSet = new HashSet<Pending>();
	private long pendingCount;

	/** Host side: the world of the dimension, its save folder and the storage shared by all dimensions. */
	public WorldServer(MinecraftServer server, File dir, WorldInfo info, WorldProvider provider, MapStorage shared) {
		super(info, provider, shared, new MapStorage(dir));
		this.server = server;
		this.dir = dir;
		if (field_72988_C == null) field_72988_C = perWorldStorage;
		field_73020_y = func_72970_h();
	}

	/** createChunkProvider */
	protected IChunkProvider func_72970_h() {
		field_73059_b = new ChunkProviderServer(this, dir, field_73011_w.func_76555_c());
		return field_73059_b;
	}

	/** The world's save folder. */
	public File getSaveDir() {
		return dir;
	}

	/** Forge: the folder holding the dimension's chunks (its region/ folder on a real server). */
	public File getChunkSaveLocation() {
		return dir;
	}

	/**
	 * tick: creatures spawn (with the rule doMobSpawning; monsters but on peaceful, animals every 400
	 * ticks), the chunks that every player has left are queued (as the player manager queues them)
	 * and queued chunks unload, the clock runs, scheduled updates and random ticks. The other
	 * dimensions share the overworld's info and leave its clock to it, as their derived info does.
	 */
	public void func_72835_b() {
		if (func_82736_K().func_82766_b("doMobSpawning")) SpawnerAnimals.func_77192_a(this,
			nearPlayers(), field_73013_u != EnumDifficulty.PEACEFUL, true, func_82737_E() % 400L == 0L);
		field_73059_b.queueUnwatched(false);
		field_73059_b.func_73156_b();
		if (field_73011_w.field_76574_g == 0) {
			field_72986_A.func_82572_b(field_72986_A.func_82573_f() + 1L);
			field_72986_A.func_76068_b(field_72986_A.func_76073_f() + 1L);
		}
		func_72955_a(false);
		func_147456_g();
	}

	/** The loaded chunks within 7 (in chunks) of a player, where blocks tick at random and creatures spawn. */
	private List<Chunk> nearPlayers() {
		List<Chunk> near = new ArrayList<Chunk>();
		for (int i = 0; i < field_73010_i.size(); i++) {
			Entity p = (Entity) field_73010_i.get(i);
			int cx = MathHelper.func_76128_c(p.field_70165_t) >> 4, cz = MathHelper.func_76128_c(p.field_70161_v) >> 4;
			for (int x = cx - 7; x <= cx + 7; x++)
				for (int z = cz - 7; z <= cz + 7; z++) {
					Chunk c = nearPlayer(x, z, i) ? null : field_73059_b.loadedChunk(x, z);
					if (c != null) near.add(c);
				}
		}
		return near;
	}

	/** Whether the chunk lies within 7 of one of the first n players. */
	private boolean nearPlayer(int x, int z, int n) {
		for (int i = 0; i < n; i++) {
			Entity p = (Entity) field_73010_i.get(i);
			if (Math.abs((MathHelper.func_76128_c(p.field_70165_t) >> 4) - x) <= 7
				&& Math.abs((MathHelper.func_76128_c(p.field_70161_v) >> 4) - z) <= 7) return true;
		}
		return false;
	}

	/**
	 * Random ticks: three blocks of each section that holds a block that ticks at random, in the
	 * chunks near the players and in those that tickets hold.
	 */
	protected void func_147456_g() {
		List<Chunk> active = nearPlayers();
		for (ChunkCoordIntPair p : ForgeChunkManager.getPersistentChunksFor(this).keySet()) {
			Chunk c = nearPlayer(p.field_77276_a, p.field_77275_b, field_73010_i.size()) ? null
				: field_73059_b.loadedChunk(p.field_77276_a, p.field_77275_b);
			if (c != null) active.add(c);
		}
		for (Chunk c : active) {
			for (int s = 0; s < 16; s++) {
				if (!c.sectionTicksRandomly(s)) continue;
				for (int n = 0; n < 3; n++) {
					int r = field_73012_v.nextInt(4096);
					int x = r & 15, z = r >> 4 & 15, y = s << 4 | r >> 8;
					Block b = c.func_150810_a(x, y, z);
					if (b.func_149653_t()) b.func_149674_a(this, c.field_76635_g * 16 + x, y, c.field_76647_h * 16 + z, field_73012_v);
				}
			}
		}
	}

	/** scheduleBlockUpdate */
	public void func_147464_a(int x, int y, int z, Block block, int delay) {
		func_147454_a(x, y, z, block, delay, 0);
	}

	/** scheduleBlockUpdateWithPriority: the block's updateTick after the delay, once per block and place. */
	public void func_147454_a(int x, int y, int z, Block block, int delay, int priority) {
		Pending p = new Pending(x, y, z, block);
		if (func_72899_e(x, y, z) && !pendingSet.contains(p)) {
			p.time = func_82737_E() + delay;
			p.priority = priority;
			p.order = pendingCount++;
			pendingSet.add(p);
			pending.add(p);
		}
	}

	/** isBlockTickScheduledThisTick */
	public boolean func_147477_a(int x, int y, int z, Block block) {
		for (Pending p : pending) {
			if (p.time > func_82737_E()) break;
			if (p.x == x && p.y == y && p.z == z && p.block == block) return true;
		}
		return false;
	}

	/** tickUpdates: the due updates (at most 1000) run where their chunks are loaded, others wait. */
	public boolean func_72955_a(boolean all) {
		List<Pending> due = new ArrayList<Pending>();
		for (Pending p : pending) {
			if (due.size() >= 1000 || (!all && p.time > func_82737_E())) break;
			due.add(p);
		}
		for (Pending p : due) {
			pending.remove(p);
			pendingSet.remove(p);
		}
		for (Pending p : due) {
			if (func_72904_c(p.x, p.y, p.z, p.x, p.y, p.z)) {
				Block b = func_147439_a(p.x, p.y, p.z);
				if (b == p.block && b.func_149688_o() != net.minecraft.block.material.Material.field_151579_a) b.func_149674_a(this, p.x, p.y, p.z, field_73012_v);
			} else {
				func_147464_a(p.x, p.y, p.z, p.block, 0);
			}
		}
		return !pending.isEmpty();
	}

	/** func_147487_a: particles for the players around; the one-process host shows none. */
	public void func_147487_a(String name, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
	}

	/**
	 * Host side (saveAllChunks, as Forge does it): chunks that no player is near are queued to unload,
	 * then level.dat, the saved data and the changed chunks are written.
	 */
	public void saveAll() {
		field_73059_b.queueUnwatched(true);
		try {
			CompressedStreamTools.func_74795_b(field_72986_A.func_76066_a(), new File(dir, "level.dat"));
		} catch (IOException e) {
			throw new RuntimeException("can't save " + dir, e);
		}
		perWorldStorage.func_75744_a();
		if (field_72988_C != perWorldStorage) field_72988_C.func_75744_a();
		field_73059_b.func_73151_a(false);
	}

	/** A scheduled block update, ordered by time, priority and the order it was asked in. */
	private static final class Pending implements Comparable<Pending> {
		final int x, y, z;
		final Block block;
		long time;
		int priority;
		long order;

		Pending(int x, int y, int z, Block block) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.block = block;
		}

		public boolean equals(Object o) {
			if (!(o instanceof Pending)) return false;
			Pending p = (Pending) o;
			return p.x == x && p.y == y && p.z == z && p.block == block;
		}

		public int hashCode() {
			return (x * 1024 * 1024 + z * 1024 + y) * 256;
		}

		public int compareTo(Pending p) {
			if (time != p.time) return time < p.time ? -1 : 1;
			if (priority != p.priority) return priority - p.priority;
			return order < p.order ? -1 : order > p.order ? 1 : 0;
		}
	}
}
