/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity;

import net.minecraft.world.World;

/** A mob that walks: the owner type of the AI target tasks; it may keep a home area. */
public abstract class EntityCreature extends EntityLiving {
	private int homeX, homeY, homeZ;
	private float homeRadius = -1.0F;

	public EntityCreature(World world) {
		super(world);
	}

	/** setHomeArea */
	public void func_110171_b(int x, int y, int z, int radius) {
		homeX = x;
		homeY = y;
		homeZ = z;
		homeRadius = radius;
	}

	/** hasHome */
	public boolean func_110175_bO() {
		return homeRadius != -1.0F;
	}
}
