/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/** A sound to play. */
public interface ISound {
	ResourceLocation func_147650_b();
}
