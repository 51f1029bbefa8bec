/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.util;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A registry of objects by name ("domain:name", a bare name meaning "minecraft:") and by number,
 * as the block and item registries hold them.
 */
public class RegistryNamespaced {
	private final Map<String, Object> byName = new LinkedHashMap<String, Object>();
	private final Map<Object, String> names = new IdentityHashMap<Object, String>();
	private final Map<Object, Integer> ids = new IdentityHashMap<Object, Integer>();
	private final Map<Integer, Object> byId = new HashMap<Integer, Object>();

	private static String full(String name) {
		return name.indexOf(':') < 0 ? "minecraft:" + name : name;
	}

	/** Adds an object under a number and a name. */
	public void func_148756_a(int id, String name, Object value) {
		String key = full(name);
		byName.put(key, value);
		names.put(value, key);
		ids.put(value, id);
		byId.put(id, value);
	}

	/** The object registered under a name, or null. */
	public Object func_82594_a(String name) {
		return name == null ? null : byName.get(full(name));
	}

	/** The name of a registered object, or null. */
	public String func_148750_c(Object value) {
		return names.get(value);
	}

	/** Every registered name. */
	public Set func_148742_b() {
		return byName.keySet();
	}

	/** The number of a registered object, -1 if it is not registered. */
	public int func_148757_b(Object value) {
		Integer id = ids.get(value);
		return id == null ? -1 : id;
	}

	/** The object registered under a number, or null. */
	public Object func_148754_a(int id) {
		return byId.get(id);
	}

	/** The next free number from a start. */
	public int nextId(int from) {
		int id = from;
		while (byId.containsKey(id)) id++;
		return id;
	}
}
