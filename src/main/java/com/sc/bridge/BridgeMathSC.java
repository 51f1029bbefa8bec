/*
 * Small number helpers shared by the bridge and the screens: thousands grouped with spaces
 * (callers swap the spaces for commas outside Russian) and a random landing offset scattered
 * around a point.
 */
package com.sc.bridge;

import java.util.Random;

/** Number formatting and scatter maths. */
public final class BridgeMathSC {
	private BridgeMathSC() {}

	/** {@code v} with its thousands set apart by spaces: 1234567 gives "1 234 567". */
	public static String group(long v) {
		String digits = Long.toString(Math.abs(v));
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && (digits.length() - i) % 3 == 0) b.append(' ');
			b.append(digits.charAt(i));
		}
		return v < 0 ? "-" + b : b.toString();
	}

	/** A random {x, z} offset, each part within -radius..radius. */
	public static int[] scatterOffset(Random rand, int radius) {
		return new int[] {rand.nextInt(2 * radius + 1) - radius, rand.nextInt(2 * radius + 1) - radius};
	}
}
