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

	/** Its own image spans u and v from 0 to 1. */
	@Override
	public double func_94209_e() { return 0.0D; }

	@Override
	public double func_94214_a(double u16) { return u16 / 16.0D; }

	@Override
	public double func_94207_b(double v16) { return v16 / 16.0D; }

	@Override
	public double func_94210_h() { return 1.0D; }
}
