/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;

/** Now and then the mob watches the nearest entity of a class (its target, if it has one) for a while. */
public class EntityAIWatchClosest extends EntityAIBase {
	private final EntityLiving entity;
	private final Class<?> watched;
	private final float maxDistance;
	private Entity closest;
	private int lookTime;

	public EntityAIWatchClosest(EntityLiving entity, Class<?> watched, float maxDistance) {
		this.entity = entity;
		this.watched = watched;
		this.maxDistance = maxDistance;
		func_75248_a(2);
	}

	public boolean func_75250_a() {
		if (entity.func_70681_au().nextFloat() >= 0.02F) return false;
		closest = entity.func_70638_az();
		if (closest == null) {
			for (Object o : entity.field_70170_p.func_72872_a(watched, entity.field_70121_D.func_72314_b(maxDistance, 3.0D, maxDistance))) {
				Entity e = (Entity) o;
				if (e != entity && (closest == null || entity.func_70068_e(e) < entity.func_70068_e(closest))) closest = e;
			}
		}
		return closest != null;
	}

	public boolean func_75253_b() {
		return closest.func_70089_S() && entity.func_70068_e(closest) <= maxDistance * maxDistance && lookTime > 0;
	}

	public void func_75249_e() {
		lookTime = 40 + entity.func_70681_au().nextInt(40);
	}

	public void func_75251_c() {
		closest = null;
	}

	public void func_75246_d() {
		entity.func_70671_ap().func_75650_a(closest.field_70165_t, closest.field_70163_u + closest.func_70047_e(),
			closest.field_70161_v, 10.0F, 40.0F);
		lookTime--;
	}
}
