/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.pathfinding;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.world.World;

/**
 * The mob's navigator, straight-line: a path is the straight way to one point within the follow
 * range. Each tick it steers the move helper there until the mob stands on it, or gives up when
 * the mob has moved less than 1.5 blocks in 5 seconds.
 */
public class PathNavigate {
	private final EntityLiving entity;
	private boolean hasPath;
	private double x, y, z, speed;
	private int totalTicks, ticksAtLastPos;
	private double lastX, lastZ;

	public PathNavigate(EntityLiving entity, World world) {
		this.entity = entity;
	}

	/** getPathSearchRange: the follow range. */
	public float func_111269_d() {
		return (float) entity.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
	}

	/** setCanSwim: every mob here keeps afloat through its swimming task. */
	public void func_75495_e(boolean can) {
	}

	/** tryMoveToXYZ: false when the point lies beyond the search range. */
	public boolean func_75492_a(double x, double y, double z, double speed) {
		if (entity.func_70092_e(x, y, z) > (double) func_111269_d() * func_111269_d()) return false;
		this.x = x;
		this.y = y;
		this.z = z;
		this.speed = speed;
		hasPath = true;
		ticksAtLastPos = totalTicks;
		lastX = entity.field_70165_t;
		lastZ = entity.field_70161_v;
		return true;
	}

	/** tryMoveToEntityLiving: to where the entity stands now. */
	public boolean func_75497_a(Entity e, double speed) {
		return func_75492_a(e.field_70165_t, e.field_70121_D.field_72338_b, e.field_70161_v, speed);
	}

	/** clearPathEntity */
	public void func_75499_g() {
		hasPath = false;
	}

	/** noPath */
	public boolean func_75500_f() {
		return !hasPath;
	}

	/** onUpdateNavigation */
	public void func_75501_e() {
		totalTicks++;
		if (!hasPath) return;
		double dx = x - entity.field_70165_t, dz = z - entity.field_70161_v;
		double reach = Math.max(entity.field_70130_N, 0.5D);
		if (dx * dx + dz * dz < reach * reach) {
			hasPath = false;
			return;
		}
		if (totalTicks - ticksAtLastPos > 100) {
			double mx = entity.field_70165_t - lastX, mz = entity.field_70161_v - lastZ;
			if (mx * mx + mz * mz < 2.25D) {
				hasPath = false;
				return;
			}
			ticksAtLastPos = totalTicks;
			lastX = entity.field_70165_t;
			lastZ = entity.field_70161_v;
		}
		entity.func_70605_aq().func_75642_a(x, y, z, speed);
	}
}
