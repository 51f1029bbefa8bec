/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

/** Keeps the mob afloat: it swims up while in water or lava. */
public class EntityAISwimming extends EntityAIBase {
	private final EntityLiving entity;

	public EntityAISwimming(EntityLiving entity) {
		this.entity = entity;
		func_75248_a(4);
		entity.func_70661_as().func_75495_e(true);
	}

	public boolean func_75250_a() {
		return entity.func_70090_H() || entity.func_70058_J();
	}

	public void func_75246_d() {
		if (entity.func_70681_au().nextFloat() < 0.8F) entity.func_70637_d(true);
	}
}
