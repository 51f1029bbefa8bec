/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

import java.util.HashMap;
import java.util.Map;

/** A world's game rules by name, at their defaults (the host has no /gamerule). */
public class GameRules {
	private final Map<String, String> rules = new HashMap<String, String>();

	public GameRules() {
		rules.put("doMobLoot", "true");
		rules.put("doMobSpawning", "true");
	}

	/** getGameRuleBooleanValue: false for a rule there is not. */
	public boolean func_82766_b(String name) {
		return "true".equals(rules.get(name));
	}
}
