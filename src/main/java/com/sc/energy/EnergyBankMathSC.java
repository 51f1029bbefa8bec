/*
 * Pure arithmetic for a cube-shaped Capacitor Bank of odd side 3 to 7: structure validation, cell
 * slot counts, capacity and port rates. check walks every position and classifies it by how many
 * outer planes it touches. It then tests the block kind read through Kinds. A failure is packed as
 * index*8+reason so that badIndex and badReason can split it again.
 */
package com.sc.energy;

/** Capacitor Bank assembly, checks and capacity constants.
 *  {@code check} works through the {@link Kinds} view. */
public final class EnergyBankMathSC {
	private EnergyBankMathSC() {}

	public static final int SIZE_MIN = 3, SIZE_MAX = 7;

	/** EU capacity per cell by tier. */
	public static final long[] CELL_EU = {
		4_000_000_000L, 16_000_000_000L
	};

	/** EU/t I/O port rate = tier voltage * this many amps. */
	public static final int PORT_AMPS = 4;

	/** Rolling EU/t history window length. */
	public static final int HISTORY = 60;

	/** Kind codes returned by {@link Kinds#at}. */
	public static final int K_NONE = -1, K_CASING = 0, K_GLASS = 1, K_CONTROLLER = 2,
		K_CELL_4 = 3, K_CELL_16 = 4, K_PORT_FIRST = 5;
	/**
	 * Each Tier value gets one port kind code, so the port range grows with the Tier enum.
	 */
	public static final int K_PORT_END = K_PORT_FIRST + Tier.values().length;

	/** {@code check} failure codes. */
	public static final int OK = -1, R_EDGE = 1, R_FACE = 2, R_INSIDE = 3, R_SIZE = 4, R_CONTROLLERS = 5;

	/** Lang keys per failure code (index = code, null = {@link #OK}). */
	public static final String[] REASON_KEYS = {null, "edge", "face", "inside", "size", "controllers"};

	/** Odd side between SIZE_MIN and SIZE_MAX. */
	public static boolean validSize(int n) { return n >= SIZE_MIN && n <= SIZE_MAX && (n & 1) == 1; }

	/**
	 * Cells fill the cube minus its shell: side 5 gives 3*3*3 = 27 slots, and invalid sides give
	 * 0.
	 */
	public static int cellSlots(int n) { return validSize(n) ? (n - 2) * (n - 2) * (n - 2) : 0; }

	public static long capacity(int t0, int t1) {
		// Negative counts are treated as zero, and the products are computed in long.
		return Math.max(0, t0) * CELL_EU[0] + Math.max(0, t1) * CELL_EU[1];
	}

	/** I/O port throughput for a tier. Null tier = no ports. */
	public static long portRate(Tier t) { return t == null ? 0 : t.getVoltage() * (long) PORT_AMPS; }

	/** Whether the kind is an I/O port of any tier. */
	public static boolean isPort(int kind) { return kind >= K_PORT_FIRST && kind < K_PORT_END; }

	/** Number of outer planes a position lies on (0 interior, 1 face, 2 edge, 3 corner). */
	public static int boundaries(int n, int x, int y, int z) {
		return (x == 0 || x == n - 1 ? 1 : 0) + (y == 0 || y == n - 1 ? 1 : 0) + (z == 0 || z == n - 1 ? 1 : 0);
	}

	/** Read-only view of the cube content (index x+n*(y+n*z)). */
	public abstract static class Kinds { public abstract int at(int index); }

	/** Adapter over a plain int[]; out-of-range reads give {@link #K_NONE}. */
	public static int check(int n, int[] kinds) {
		return check(n, new Kinds() {
			@Override public int at(int i) { return kinds != null && i >= 0 && i < kinds.length ? kinds[i] : K_NONE; }
		});
	}

	/**
	 * Validates structure: edges and corners casing only, faces casing, glass, ports or the
	 * controller (exactly one), interior cells only. Returns the first failure
	 * {@link #code}, or {@link #OK}.
	 */
	public static int check(int n, Kinds k) {
		if (!validSize(n)) return code(0, R_SIZE);
		int controllers = 0;
		// Loops run z outermost and x innermost, so the first failure reported is the one with the
		// lowest index.
		for (int z = 0; z < n; z++)
			for (int y = 0; y < n; y++)
				for (int x = 0; x < n; x++) {
					int idx = x + n * (y + n * z), b = boundaries(n, x, y, z), kd = k.at(idx);
					// Edges and corners accept only casing, so a controller placed there fails as
					// an edge error.
					if (b >= 2) { if (kd != K_CASING) return code(idx, R_EDGE); }
					else if (b == 1) {
						if (kd == K_CONTROLLER) { if (++controllers > 1) return code(idx, R_CONTROLLERS); }
						else if (kd != K_CASING && kd != K_GLASS && !isPort(kd)) return code(idx, R_FACE);
					} else if (kd != K_CELL_4 && kd != K_CELL_16) return code(idx, R_INSIDE);
				}
		// A cube without any controller fails at index 0, which gives code 5.
		return controllers == 1 ? OK : code(0, R_CONTROLLERS);
	}

	/**
	 * Reasons fit in the low three bits: index 10 with R_FACE gives 82, which badIndex turns back
	 * into 10 and badReason into 2.
	 */
	public static int code(int index, int reason) { return index * 8 + reason; }

	/**
	 * OK is negative, so it gives index -1 here and reason 0 below.
	 */
	public static int badIndex(int code) { return code < 0 ? -1 : code >> 3; }

	public static int badReason(int code) { return code < 0 ? 0 : code & 7; }

	/** Total storage of the bank with a non-negative multiplier applied. */
	public static long scaledCapacity(int t0, int t1, float mul) {
		// The product is computed in double before truncating to long, and negative multipliers
		// give 0.
		return (long) ((double) capacity(t0, t1) * Math.max(0f, mul));
	}
}
