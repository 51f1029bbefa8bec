/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.stats;

import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;

/** A statistic, known by its id in {@link StatList} once registered. */
public class StatBase {
	public final String field_75975_e;
	private final IChatComponent name;
	public boolean field_75972_f;

	public StatBase(String id, IChatComponent name) {
		this.field_75975_e = id;
		this.name = name;
	}

	/** Marks the statistic as not depending on another. */
	public StatBase func_75966_h() {
		field_75972_f = true;
		return this;
	}

	/** Registers the statistic under its id. */
	public StatBase func_75971_g() {
		if (StatList.field_75942_a.containsKey(field_75975_e)) {
			throw new RuntimeException("Duplicate stat id: \"" + field_75975_e + "\"");
		}
		StatList.field_75940_b.add(this);
		StatList.field_75942_a.put(field_75975_e, this);
		return this;
	}

	public IChatComponent func_150951_e() {
		return name;
	}
}
