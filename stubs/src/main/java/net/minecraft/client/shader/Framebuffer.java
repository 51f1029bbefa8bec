/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.shader;

import java.awt.image.BufferedImage;

import org.lwjgl.opengl.GL11;

/** The frame that is drawn into: one image of the screen. */
public class Framebuffer {
	/** The pixels of the frame. */
	public final BufferedImage image;

	public Framebuffer(int width, int height, boolean useDepth) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}

	/** Makes this frame the one that drawing paints into. */
	public void func_147610_a(boolean viewport) {
		GL11.target = image;
	}
}
