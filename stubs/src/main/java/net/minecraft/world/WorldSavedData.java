/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

import net.minecraft.nbt.NBTTagCompound;

/** Data kept with a world under a name (MapStorage), saved when marked dirty. */
public abstract class WorldSavedData {
	/** mapName */
	public final String field_76190_i;
	private boolean dirty;

	public WorldSavedData(String name) {
		field_76190_i = name;
	}

	/** readFromNBT */
	public abstract void func_76184_a(NBTTagCompound nbt);

	/** writeToNBT */
	public abstract void func_76187_b(NBTTagCompound nbt);

	/** markDirty */
	public void func_76185_a() {
		dirty = true;
	}

	/** setDirty */
	public void func_76186_a(boolean d) {
		dirty = d;
	}

	/** isDirty */
	public boolean func_76188_b() {
		return dirty;
	}
}
