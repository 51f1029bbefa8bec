/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

/**
 * Walks the mob straight toward the point set this tick: it turns to face it and steps at the
 * speed times its movement speed, less a slowness (never past the point), jumping when it bumps into a block.
 */
public class EntityMoveHelper {
	private final EntityLiving entity;
	private double x, y, z, speed;
	private boolean update;

	public EntityMoveHelper(EntityLiving entity) {
		this.entity = entity;
	}

	/** setMoveTo: holds for this tick only. */
	public void func_75642_a(double x, double y, double z, double speed) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.speed = speed;
		update = true;
	}

	/** onUpdateMoveHelper */
	public void func_75641_c() {
		entity.field_70701_bs = 0.0F;
		if (!update) return;
		update = false;
		double dx = x - entity.field_70165_t, dz = z - entity.field_70161_v, dy = y - entity.field_70163_u;
		double d = Math.sqrt(dx * dx + dz * dz);
		if (d < 1.0E-4D) return;
		entity.field_70177_z = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
		double step = speed * entity.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e();
		// slowness takes 15% of the movement speed a level, as the game's modifier of the attribute does
		PotionEffect slow = entity.func_70660_b(Potion.field_76421_d);
		if (slow != null) step *= Math.max(0.0D, 1.0D - 0.15D * (slow.func_76458_c() + 1));
		entity.func_70659_e((float) Math.min(step, d));
		if (entity.field_70122_E && (entity.field_70123_F || dy > 0.5D && d < 1.0D)) entity.func_70637_d(true);
	}
}
