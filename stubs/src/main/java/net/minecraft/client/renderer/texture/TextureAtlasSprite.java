/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.renderer.texture;

import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;

/** One registered texture; it is drawn from its own image file rather than from a stitched atlas. */
public class TextureAtlasSprite implements IIcon {
	private final String name;
	/** The image file of this texture. */
	public final ResourceLocation location;

	public TextureAtlasSprite(String name, ResourceLocation location) {
		this.name = name;
		this.location = location;
	}

	@Override
	public String func_94215_i() { return name; }
}
