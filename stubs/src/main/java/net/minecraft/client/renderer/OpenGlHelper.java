/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

/** Texture units and the light map coordinates, kept as state. */
public class OpenGlHelper {
	public static int field_77478_a = 0x84C0;
	public static int field_77476_b = 0x84C1;
	public static float lastBrightnessX, lastBrightnessY;
	private static int activeTexture = field_77478_a;

	public static void func_77473_a(int unit) {
		activeTexture = unit;
	}

	/** Sets the light map coordinates (sky and block light) of a texture unit. */
	public static void func_77475_a(int unit, float x, float y) {
		if (unit == field_77476_b) {
			lastBrightnessX = x;
			lastBrightnessY = y;
		}
	}

	public static void func_148821_a(int srcColor, int dstColor, int srcAlpha, int dstAlpha) {
		GL11.glBlendFunc(srcColor, dstColor);
	}
}
