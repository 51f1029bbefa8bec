/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;

/**
 * The block or item textures: a name "domain:name" registers the image
 * assets/<domain>/<base path>/<name>.png, once.
 */
public class TextureMap implements IIconRegister {
	public static final ResourceLocation field_110575_b = new ResourceLocation("textures/atlas/blocks.png");

	private final String basePath;
	private final Map<String, TextureAtlasSprite> sprites = new HashMap<String, TextureAtlasSprite>();

	/** Type 0 holds blocks, 1 items; the base path is "textures/blocks" or "textures/items". */
	public TextureMap(int type, String basePath) {
		this.basePath = basePath;
	}

	@Override
	public IIcon func_94245_a(String name) {
		TextureAtlasSprite s = sprites.get(name);
		if (s == null) {
			ResourceLocation r = new ResourceLocation(name);
			s = new TextureAtlasSprite(name, new ResourceLocation(r.func_110624_b(),
					basePath + "/" + r.func_110623_a() + ".png"));
			sprites.put(name, s);
		}
		return s;
	}
}
