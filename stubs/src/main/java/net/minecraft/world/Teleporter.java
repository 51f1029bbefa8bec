/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

import net.minecraft.entity.Entity;

/** Places an entity that changes dimension in its new world; the game's builds a portal there. */
public class Teleporter {
	public Teleporter(WorldServer world) {
	}

	/** placeInPortal: the stand-in host builds no portal and leaves the entity where it is. */
	public void func_77185_a(Entity e, double x, double y, double z, float yaw) {
	}
}
