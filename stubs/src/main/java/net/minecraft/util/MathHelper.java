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

	/** sqrt_float */
	public static float func_76129_c(float a) {
		return (float) Math.sqrt(a);
	}

	/** sqrt_double */
	public static float func_76133_a(double a) {
		return (float) Math.sqrt(a);
	}

	/** floor_float */
	public static int func_76141_d(float a) {
		return (int) Math.floor(a);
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

	/** abs_int */
	public static int func_76130_a(int a) {
		return a < 0 ? -a : a;
	}

	/** clamp_int */
	public static int func_76125_a(int a, int lo, int hi) {
		return a < lo ? lo : a > hi ? hi : a;
	}

	/** clamp_float */
	public static float func_76131_a(float a, float lo, float hi) {
		return a < lo ? lo : a > hi ? hi : a;
	}

	/** clamp_double */
	public static double func_151237_a(double a, double lo, double hi) {
		return a < lo ? lo : a > hi ? hi : a;
	}

	/** getRandomIntegerInRange */
	public static int func_76136_a(Random r, int lo, int hi) {
		return lo >= hi ? lo : r.nextInt(hi - lo + 1) + lo;
	}

	/** wrapAngleTo180_float */
	public static float func_76142_g(float a) {
		a %= 360.0F;
		if (a >= 180.0F) a -= 360.0F;
		if (a < -180.0F) a += 360.0F;
		return a;
	}

	/** wrapAngleTo180_double */
	public static double func_76138_g(double a) {
		a %= 360.0D;
		if (a >= 180.0D) a -= 360.0D;
		if (a < -180.0D) a += 360.0D;
		return a;
	}
}
