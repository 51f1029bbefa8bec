/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Every registered statistic, by id. */
public class StatList {
	protected static Map field_75942_a = new HashMap();
	public static List field_75940_b = new ArrayList();

	/** The statistic registered under an id, or null. */
	public static StatBase func_151177_a(String id) {
		return (StatBase) field_75942_a.get(id);
	}
}
