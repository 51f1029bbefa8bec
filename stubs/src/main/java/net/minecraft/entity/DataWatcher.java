/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * An entity's synced values by slot. Client and server share the objects in this host, so the
 * watcher is a plain map; a slot must be added before it is read or updated.
 */
public class DataWatcher {
	private final Map<Integer, Object> values = new HashMap<Integer, Object>();

	/** addObject */
	public void func_75682_a(int id, Object value) {
		if (values.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
		values.put(id, value);
	}

	/** getWatchableObjectByte */
	public byte func_75683_a(int id) {
		return (Byte) get(id);
	}

	/** getWatchableObjectInt */
	public int func_75679_c(int id) {
		return (Integer) get(id);
	}

	/** getWatchableObjectFloat */
	public float func_111145_d(int id) {
		return (Float) get(id);
	}

	/** getWatchableObjectString */
	public String func_75681_e(int id) {
		return (String) get(id);
	}

	/** updateObject */
	public void func_75692_b(int id, Object value) {
		get(id);
		values.put(id, value);
	}

	private Object get(int id) {
		if (!values.containsKey(id)) throw new IllegalArgumentException("No watched object at " + id);
		return values.get(id);
	}
}
