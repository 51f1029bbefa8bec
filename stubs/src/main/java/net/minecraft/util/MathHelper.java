/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.util;

import java.util.Random;

/** Small maths helpers. */
public class MathHelper {

	/** sin */
	public static float func_76126_a(float a) {
		return (float) Math.sin(a);
	}

	/** cos */
	public static float func_76134_b(float a) {
		return (float) Math.cos(a);
	}

	/** floor_double */
	public static int func_76128_c(double a) {
		return (int) Math.floor(a);
	}

	/** ceiling_float_int */
	public static int func_76123_f(float a) {
		return (int) Math.ceil(a);
	}

	/** ceiling_double_int */
	public static int func_76143_f(double a) {
		return (int) Math.ceil(a);
	}

	/** clamp_float */
	public static float func_76131_a(float a, float lo, float hi) {
		return a < lo ? lo : a > hi ? hi : a;
	}

}
