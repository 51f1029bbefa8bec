/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common.registry;

import cpw.mods.fml.common.Mod;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;

/**
 * Registers entity kinds in EntityList: a mod's entity under {@code <modid>.<name>} (so its lang
 * key is {@code entity.<modid>.<name>.name}), a global one under its plain name and id.
 */
public class EntityRegistry {
	/**
	 * registerModEntity: the mod object is the {@code @Mod} instance; the id, tracking range, update
	 * frequency and velocity flag concern the network, which the host does not have.
	 */
	public static void registerModEntity(Class<? extends Entity> entityClass, String entityName, int id, Object mod,
			int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
		String modid = mod.getClass().getAnnotation(Mod.class).modid();
		EntityList.func_75618_a(entityClass, modid + "." + entityName, -1);
	}
}
