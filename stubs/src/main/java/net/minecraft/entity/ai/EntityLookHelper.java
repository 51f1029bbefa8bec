/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;

/** Turns the mob's head toward the point it was last told to look at. */
public class EntityLookHelper {
	private final EntityLiving entity;
	private boolean looking;
	private double x, y, z;

	public EntityLookHelper(EntityLiving entity) {
		this.entity = entity;
	}

	/** setLookPositionWithEntity: at the entity's eyes. */
	public void func_75651_a(Entity e, float yawSpeed, float pitchSpeed) {
		func_75650_a(e.field_70165_t, e.field_70163_u + e.func_70047_e(), e.field_70161_v, yawSpeed, pitchSpeed);
	}

	/** setLookPosition */
	public void func_75650_a(double x, double y, double z, float yawSpeed, float pitchSpeed) {
		this.x = x;
		this.y = y;
		this.z = z;
		looking = true;
	}

	/** onUpdateLook */
	public void func_75649_a() {
		if (!looking) return;
		looking = false;
		double dx = x - entity.field_70165_t, dy = y - (entity.field_70163_u + entity.func_70047_e()), dz = z - entity.field_70161_v;
		entity.field_70759_as = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
		entity.field_70125_A = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
	}
}
