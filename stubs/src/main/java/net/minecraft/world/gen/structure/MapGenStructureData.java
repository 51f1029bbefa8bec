/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.gen.structure;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSavedData;

/** The saved starts of one structure type, each under "[chunkX,chunkZ]". */
public class MapGenStructureData extends WorldSavedData {
	private NBTTagCompound field_143044_a = new NBTTagCompound();

	public MapGenStructureData(String name) {
		super(name);
	}

	public void func_76184_a(NBTTagCompound nbt) {
		field_143044_a = nbt.func_74775_l("Features");
	}

	public void func_76187_b(NBTTagCompound nbt) {
		nbt.func_74782_a("Features", field_143044_a);
	}

	/** func_143043_a: keeps a start's tag. */
	public void func_143043_a(NBTTagCompound start) {
		field_143044_a.func_74782_a(func_143042_b(start.func_74762_e("ChunkX"), start.func_74762_e("ChunkZ")), start);
	}

	/** The key of a start's chunk. */
	public static String func_143042_b(int cx, int cz) {
		return "[" + cx + "," + cz + "]";
	}

	/** func_143041_a: all kept starts. */
	public NBTTagCompound func_143041_a() {
		return field_143044_a;
	}
}
