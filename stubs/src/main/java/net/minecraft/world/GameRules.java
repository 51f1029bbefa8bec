/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;

/** A world's game rules by name, from their defaults; /gamerule sets them. */
public class GameRules {
	private final Map<String, String> rules = new HashMap<String, String>();

	public GameRules() {
		rules.put("doMobLoot", "true");
		rules.put("doMobSpawning", "true");
	}

	/** setOrCreateGameRule */
	public void func_82764_b(String name, String value) {
		rules.put(name, value);
	}

	/** getGameRuleStringValue: empty for a rule there is not. */
	public String func_82767_a(String name) {
		String v = rules.get(name);
		return v == null ? "" : v;
	}

	/** hasRule */
	public boolean func_82765_e(String name) {
		return rules.containsKey(name);
	}

	/** getGameRuleBooleanValue: false for a rule there is not. */
	public boolean func_82766_b(String name) {
		return "true".equals(func_82767_a(name));
	}

	/** writeGameRulesToNBT: each rule under its name, as level.dat keeps them. */
	public NBTTagCompound func_82770_a() {
		NBTTagCompound t = new NBTTagCompound();
		for (Map.Entry<String, String> e : rules.entrySet()) t.func_74778_a(e.getKey(), e.getValue());
		return t;
	}

	/** readGameRulesFromNBT */
	public void func_82768_a(NBTTagCompound t) {
		for (Object name : t.func_150296_c()) func_82764_b((String) name, t.func_74779_i((String) name));
	}
}
