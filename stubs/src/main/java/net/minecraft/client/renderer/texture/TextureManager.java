/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Loads textures from the classpath (assets/<domain>/<path>) once and binds them for drawing. A
 * texture that is not there is a blank grey placeholder.
 */
public class TextureManager {
	private static final BufferedImage PLACEHOLDER = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
	static {
		for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) PLACEHOLDER.setRGB(x, y, 0xFFC6C6C6);
	}

	private final Map<ResourceLocation, BufferedImage> loaded = new HashMap<ResourceLocation, BufferedImage>();

	public void func_110577_a(ResourceLocation location) {
		BufferedImage image = loaded.get(location);
		if (image == null) {
			image = PLACEHOLDER;
			try (InputStream in = TextureManager.class.getResourceAsStream(
					"/assets/" + location.func_110624_b() + "/" + location.func_110623_a())) {
				if (in != null) image = ImageIO.read(in);
			} catch (IOException e) {
				image = PLACEHOLDER;
			}
			loaded.put(location, image);
		}
		GL11.texture = image;
	}
}
