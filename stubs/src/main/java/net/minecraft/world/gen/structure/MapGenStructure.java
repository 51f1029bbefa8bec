/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.gen.structure;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.gen.MapGenBase;

/**
 * A structure type: while chunks are made, each chunk in range that can hold a start gets one
 * (kept by chunk in field_75053_d and saved in the world's MapGenStructureData under the type's
 * name); when a chunk is populated, the starts that reach it place their pieces inside it.
 */
public abstract class MapGenStructure extends MapGenBase {
	private MapGenStructureData field_143029_e;
	/** structureMap: chunk key to start */
	protected Map field_75053_d = new HashMap();

	/** The type's name; its saved starts are kept under it. */
	public abstract String func_143025_a();

	/** canSpawnStructureAtCoords */
	protected abstract boolean func_75047_a(int cx, int cz);

	/** getStructureStart */
	protected abstract StructureStart func_75049_b(int cx, int cz);

	protected final void func_151538_a(World world, int x, int z, int cx, int cz, Block[] blocks) {
		func_143027_a(world);
		Long key = ChunkCoordIntPair.func_77272_a(x, z);
		if (field_75053_d.containsKey(key)) return;
		field_75038_b.nextInt();
		if (func_75047_a(x, z)) {
			StructureStart s = func_75049_b(x, z);
			field_75053_d.put(key, s);
			func_143026_a(x, z, s);
		}
	}

	/** generateStructuresInChunk: starts reaching the chunk place their pieces there. */
	public boolean func_75051_a(World world, Random rand, int cx, int cz) {
		func_143027_a(world);
		int x = (cx << 4) + 8, z = (cz << 4) + 8;
		boolean any = false;
		for (Object o : field_75053_d.values()) {
			StructureStart s = (StructureStart) o;
			if (s.func_75069_d() && s.func_75071_a() != null && s.func_75071_a().func_78885_a(x, z, x + 15, z + 15)) {
				s.func_75068_a(world, rand, new StructureBoundingBox(x, z, x + 15, z + 15));
				any = true;
				func_143026_a(s.func_143019_e(), s.func_143018_f(), s);
			}
		}
		return any;
	}

	/** func_143027_a: the world's saved starts, read into the map once. */
	private void func_143027_a(World world) {
		if (field_143029_e != null || world.perWorldStorage == null) return;
		field_143029_e = (MapGenStructureData) world.perWorldStorage.func_75742_a(MapGenStructureData.class, func_143025_a());
		if (field_143029_e == null) {
			field_143029_e = new MapGenStructureData(func_143025_a());
			world.perWorldStorage.func_75745_a(func_143025_a(), field_143029_e);
			return;
		}
		NBTTagCompound all = field_143029_e.func_143041_a();
		for (Object k : all.func_150296_c()) {
			NBTBase b = all.func_74781_a((String) k);
			if (!(b instanceof NBTTagCompound)) continue;
			NBTTagCompound t = (NBTTagCompound) b;
			if (!t.func_74764_b("ChunkX") || !t.func_74764_b("ChunkZ")) continue;
			StructureStart s = MapGenStructureIO.func_143035_a(t, world);
			if (s != null) field_75053_d.put(ChunkCoordIntPair.func_77272_a(t.func_74762_e("ChunkX"), t.func_74762_e("ChunkZ")), s);
		}
	}

	/** func_143026_a: the start is saved. */
	private void func_143026_a(int cx, int cz, StructureStart s) {
		if (field_143029_e == null) return;
		field_143029_e.func_143043_a(s.func_143021_a(cx, cz));
		field_143029_e.func_76185_a();
	}
}
