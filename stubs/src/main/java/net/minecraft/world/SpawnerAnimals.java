/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

import java.util.List;
import java.util.Random;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.init.Blocks;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * A server world's natural spawning. Each kind of creature whose world holds fewer than its number
 * (scaled by the chunks near the players, over 256) gets a try at one place in each of those
 * chunks: the chunk provider names what may spawn there, one is chosen by weight, and a group of
 * it, of its entry's size, spreads round the place; each member stands on a block that lets the
 * kind spawn on it, no nearer than 24 blocks to a player or the world's spawn, and joins the world
 * when the spawn check (the CheckSpawn event, then the mob's own getCanSpawnHere) lets it.
 */
public final class SpawnerAnimals {
	private SpawnerAnimals() {}

	/** findChunksForSpawning in the chunks given (those within 7 of a player): how many spawned. */
	public static int func_77192_a(WorldServer w, List<Chunk> chunks, boolean hostile, boolean peaceful, boolean animals) {
		int spawned = 0;
		Random rand = w.field_73012_v;
		ChunkCoordinates home = w.func_72861_E();
		for (EnumCreatureType type : EnumCreatureType.values()) {
			Class<?> counted = type.func_75598_a();
			if (counted == null || (type.func_75599_d() ? !peaceful : !hostile) || type.func_82705_e() && !animals) continue;
			int n = 0;
			for (Object o : w.field_72996_f) if (counted.isInstance(o)) n++;
			if (n > type.func_75601_b() * chunks.size() / 256) continue;
			for (Chunk c : chunks) {
				int x = c.field_76635_g * 16 + rand.nextInt(16), z = c.field_76647_h * 16 + rand.nextInt(16);
				int y = rand.nextInt(c.func_76625_h() + 16);
				if (c.func_150810_a(x & 15, y, z & 15).func_149688_o().func_76230_c()) continue;
				BiomeGenBase.SpawnListEntry entry = pick(w.func_72863_F().func_73155_a(type, x, y, z), rand);
				if (entry == null) continue;
				IEntityLivingData data = null;
				for (int k = entry.field_76301_c + rand.nextInt(1 + entry.field_76299_d - entry.field_76301_c); k > 0; k--)
					for (int tries = 0; tries < 4; tries++) {
						x += rand.nextInt(6) - rand.nextInt(6);
						z += rand.nextInt(6) - rand.nextInt(6);
						float fx = x + 0.5F, fz = z + 0.5F, hx = fx - home.field_71574_a, hz = fz - home.field_71573_c;
						if (!canStand(type, w, x, y, z) || w.func_72977_a(fx, y, fz, 24.0D) != null || hx * hx + hz * hz < 576.0F) continue;
						EntityLiving e;
						try {
							e = entry.field_76300_b.getConstructor(World.class).newInstance(w);
						} catch (ReflectiveOperationException ex) {
							throw new RuntimeException("Cannot build entity " + entry.field_76300_b.getName(), ex);
						}
						e.func_70012_b(fx, y, fz, rand.nextFloat() * 360.0F, 0.0F);
						Event.Result r = ForgeEventFactory.canEntitySpawn(e, w, fx, y, fz);
						if ((r == Event.Result.ALLOW || r == Event.Result.DEFAULT && e.func_70601_bi()) && w.func_72838_d(e)) {
							data = e.func_110161_a(data);
							spawned++;
						}
						break;
					}
			}
		}
		return spawned;
	}

	/** An entry of the list at random by weight, or null for an empty list. */
	private static BiomeGenBase.SpawnListEntry pick(List list, Random rand) {
		int total = 0;
		for (Object o : list) total += ((BiomeGenBase.SpawnListEntry) o).field_76292_a;
		if (total <= 0) return null;
		int r = rand.nextInt(total);
		for (Object o : list) {
			BiomeGenBase.SpawnListEntry e = (BiomeGenBase.SpawnListEntry) o;
			if ((r -= e.field_76292_a) < 0) return e;
		}
		return null;
	}

	/** canCreatureTypeSpawnAtLocation: a block below that it may spawn on (not bedrock), room for its feet and head. */
	private static boolean canStand(EnumCreatureType type, World w, int x, int y, int z) {
		Block below = w.func_147439_a(x, y - 1, z);
		return below != Blocks.field_150357_h && below.isSideSolid(w, x, y - 1, z, ForgeDirection.UP)
			&& below.canCreatureSpawn(type, w, x, y - 1, z) && open(w.func_147439_a(x, y, z).func_149688_o())
			&& open(w.func_147439_a(x, y + 1, z).func_149688_o());
	}

	private static boolean open(Material m) {
		return !m.func_76230_c() && !m.func_76224_d();
	}
}
