/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.util;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.minecraft.client.shader.Framebuffer;

/** Saves the image of the screen as a PNG under the game folder's screenshots/. */
public class ScreenShotHelper {
	public static IChatComponent func_148259_a(File gameDir, String name, int width, int height, Framebuffer fb) {
		File dir = new File(gameDir, "screenshots");
		File file = new File(dir, name != null ? name : System.currentTimeMillis() + ".png");
		try {
			dir.mkdirs();
			ImageIO.write(fb.image, "png", file);
			return new ChatComponentText("Saved screenshot as " + file.getName());
		} catch (IOException e) {
			return new ChatComponentText("Couldn't save screenshot: " + e.getMessage());
		}
	}
}
