/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common.event;

import cpw.mods.fml.common.ModContainer;

/** A lifecycle event that the loader hands to each mod's @Mod.EventHandler methods in turn. */
public abstract class FMLEvent {
	/** The mod whose handlers the loader calls now. */
	protected ModContainer modContainer;

	public void applyModContainer(ModContainer activeContainer) {
		modContainer = activeContainer;
	}
}
