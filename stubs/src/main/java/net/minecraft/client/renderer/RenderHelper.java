/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

/** Turns the standard item lighting on and off. */
public class RenderHelper {
	public static void func_74518_a() {
		GL11.glDisable(GL11.GL_LIGHTING);
		GL11.glDisable(GL11.GL_COLOR_MATERIAL);
	}

	public static void func_74519_b() {
		GL11.glEnable(GL11.GL_LIGHTING);
		GL11.glEnable(GL11.GL_COLOR_MATERIAL);
	}

	/** The item lighting turned for the GUI. */
	public static void func_74520_c() {
		func_74519_b();
	}
}
