/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.gen.structure;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** The names that structure starts and pieces are saved under, and their reading back. */
public class MapGenStructureIO {
	private static final Map<String, Class> startByName = new HashMap<String, Class>();
	private static final Map<Class, String> startName = new HashMap<Class, String>();
	private static final Map<String, Class> pieceByName = new HashMap<String, Class>();
	private static final Map<Class, String> pieceName = new HashMap<Class, String>();

	/** registerStructure */
	public static void func_143034_b(Class cls, String name) {
		startByName.put(name, cls);
		startName.put(cls, name);
	}

	/** registerStructureComponent */
	public static void func_143031_a(Class cls, String name) {
		pieceByName.put(name, cls);
		pieceName.put(cls, name);
	}

	/** getStructureStartName */
	public static String func_143033_a(StructureStart s) {
		return startName.get(s.getClass());
	}

	/** getStructureComponentName */
	public static String func_143036_a(StructureComponent c) {
		return pieceName.get(c.getClass());
	}

	/** A start read back from its tag; null for an unknown id. */
	public static StructureStart func_143035_a(NBTTagCompound tag, World world) {
		Class cls = startByName.get(tag.func_74779_i("id"));
		if (cls == null) return null;
		StructureStart s = (StructureStart) make(cls);
		s.func_143020_a(world, tag);
		return s;
	}

	/** A piece read back from its tag; null for an unknown id. */
	public static StructureComponent func_143032_b(NBTTagCompound tag, World world) {
		Class cls = pieceByName.get(tag.func_74779_i("id"));
		if (cls == null) return null;
		StructureComponent c = (StructureComponent) make(cls);
		c.func_143009_a(world, tag);
		return c;
	}

	private static Object make(Class cls) {
		try {
			java.lang.reflect.Constructor k = cls.getDeclaredConstructor();
			k.setAccessible(true);
			return k.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("can't make " + cls.getName(), e);
		}
	}
}
