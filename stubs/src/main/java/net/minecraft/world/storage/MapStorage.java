/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.storage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSavedData;

/**
 * Named WorldSavedData of a world, kept in memory and saved as data/&lt;name&gt;.dat under the
 * world's folder (the "data" compound of the file holds what the data writes).
 */
public class MapStorage {
	private final File dir;
	private final Map<String, WorldSavedData> loaded = new HashMap<String, WorldSavedData>();
	private final List<WorldSavedData> all = new ArrayList<WorldSavedData>();

	/** dir: the folder that holds data/, or null for data that is never saved. */
	public MapStorage(File dir) {
		this.dir = dir;
	}

	/** loadData: the data under the name, read from its file the first time; null when there is none. */
	public WorldSavedData func_75742_a(Class cls, String name) {
		WorldSavedData d = loaded.get(name);
		if (d != null) return d;
		File f = file(name);
		if (f == null || !f.exists()) return null;
		try {
			d = (WorldSavedData) cls.getConstructor(String.class).newInstance(name);
			d.func_76184_a(CompressedStreamTools.func_74797_a(f).func_74775_l("data"));
		} catch (Exception e) {
			throw new RuntimeException("can't load " + f, e);
		}
		loaded.put(name, d);
		all.add(d);
		return d;
	}

	/** setData */
	public void func_75745_a(String name, WorldSavedData d) {
		WorldSavedData old = loaded.put(name, d);
		if (old != null) all.remove(old);
		all.add(d);
	}

	/** saveAllData: writes every dirty data. */
	public void func_75744_a() {
		for (WorldSavedData d : all) {
			File f = file(d.field_76190_i);
			if (f == null || !d.func_76188_b()) continue;
			NBTTagCompound data = new NBTTagCompound();
			d.func_76187_b(data);
			NBTTagCompound root = new NBTTagCompound();
			root.func_74782_a("data", data);
			try {
				CompressedStreamTools.func_74795_b(root, f);
			} catch (java.io.IOException e) {
				throw new RuntimeException("can't save " + f, e);
			}
			d.func_76186_a(false);
		}
	}

	private File file(String name) {
		return dir == null ? null : new File(dir, "data/" + name + ".dat");
	}
}
