/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity;

import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.passive.EntityAnimal;

/**
 * The kinds of natural spawn, each with the class its mobs are counted by and how many a world
 * keeps (scaled by the chunks where it spawns). The host has no bats or squid: the ambient and
 * water kinds name no class and spawn nothing.
 */
public enum EnumCreatureType {
	monster(IMob.class, 70, false, false), creature(EntityAnimal.class, 10, true, true), ambient(null, 15, true, false),
	waterCreature(null, 5, true, false);

	private final Class<?> counted;
	private final int max;
	private final boolean peaceful, animal;

	EnumCreatureType(Class<?> counted, int max, boolean peaceful, boolean animal) {
		this.counted = counted;
		this.max = max;
		this.peaceful = peaceful;
		this.animal = animal;
	}

	/** getCreatureClass */
	public Class<?> func_75598_a() {
		return counted;
	}

	/** getMaxNumberOfCreature */
	public int func_75601_b() {
		return max;
	}

	/** getPeacefulCreature */
	public boolean func_75599_d() {
		return peaceful;
	}

	/** getAnimal: spawned only on the rarer animal passes */
	public boolean func_82705_e() {
		return animal;
	}
}
