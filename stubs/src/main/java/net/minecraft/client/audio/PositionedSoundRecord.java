/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/** A sound with its volume and pitch. */
public class PositionedSoundRecord implements ISound {
	private final ResourceLocation location;
	public final float volume, pitch;

	private PositionedSoundRecord(ResourceLocation location, float volume, float pitch) {
		this.location = location;
		this.volume = volume;
		this.pitch = pitch;
	}

	/** A GUI sound: heard everywhere at a quarter volume. */
	public static PositionedSoundRecord func_147674_a(ResourceLocation location, float pitch) {
		return new PositionedSoundRecord(location, 0.25F, pitch);
	}

	@Override
	public ResourceLocation func_147650_b() { return location; }
}
