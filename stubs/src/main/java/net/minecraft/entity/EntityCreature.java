/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity;

import net.minecraft.world.World;

/** A mob that walks: the owner type of the AI target tasks. */
public abstract class EntityCreature extends EntityLiving {
	public EntityCreature(World world) {
		super(world);
	}

	/** hasHome: the host gives creatures no home area. */
	public boolean func_110175_bO() {
		return false;
	}
}
