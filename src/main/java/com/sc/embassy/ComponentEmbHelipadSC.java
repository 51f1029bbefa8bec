/*
 * Paints the part of the helipad square inside the window cell by cell from meta. It then lays a
 * three-cell foot under the last airfield column and places that column's machine one block up,
 * turned toward the pad. Pad cells use u, v offsets from the square's first corner, and the ring
 * and letter are measured from its centre.
 */
package com.sc.embassy;

import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The helipad on the airfield's helipad square: a checkered rim, a
 * landing ring and an H, plus the foot of the last column with its
 * machine facing the pad.
 */
public class ComponentEmbHelipadSC extends ComponentEmbAirSC {

	/** Landing-ring inner and outer radius squared. */
	private static final int RING_IN2 = 12;
	private static final int RING_OUT2 = 20;

	/** Helipad letter H half-span. */
	private static final int H_HALF = 2;

	public ComponentEmbHelipadSC() { }

	public ComponentEmbHelipadSC(int index, EmbassyLayoutSC.Plan p,
		com.sc.settle.gen.SettlementLayoutSC.Lot lot) {
		super(index, p, lot, -1, 2);
	}

	@Override
	protected void buildField(net.minecraft.world.World w,
		StructureBoundingBox win, EmbassyAirfieldSC.Field f) {
		StructureBoundingBox in = ComponentEmbAirKitSC.inside(win,
			field_74887_e);
		int[] h = f.helipad;
		// Unlike the hangar, the helipad does not wait on trimReady().
		if (in == null || h == null || EmbassyBlocksSC.airfield == null) {
			return;
		}
		// --- pad surface ----------
		int[] c = clipq(h, in);
		if (c != null) {
			for (int a = c[0]; a <= c[2]; a++) {
				for (int q = c[1]; q <= c[3]; q++) {
					surface(w, in, a, 0, q, meta(h, a, q));
				}
			}
		}
		// --- foot of the last column ---------------
		int[] col = f.columns[f.columns.length - 1];
		for (int da = -1; da <= 1; da++) {
			surface(w, in, col[0] + da, 0, col[1], columnMeta(da));
		}
		// The machine faces the pad along q if the pad lies off that
		// axis, else along a.
		int dq = ComponentEmbAirKitSC.toward(col[1], Math.max(h[1],
			Math.min(h[3], col[1])));
		// The column's coordinates are clamped into the pad's span on each axis, and the q result
		// is preferred; only when it is 0 is the a axis used.
		int da = dq != 0 ? 0 : ComponentEmbAirKitSC.toward(col[0],
			Math.max(h[0], Math.min(h[2], col[0])));
		machineq(w, in, col[0], 1, col[1], 11, da, dq);
	}

	static int columnMeta(int da) {
		return da == 0 ? 4 : 2;
	}

	/**
	 * The rim, ring and H of the helipad on its square.
	 */
	static int meta(int[] h, int a, int q) {
		// Border cells alternate by the parity of u + v. Inside, d2 counts from the centre:
		// offsets 3, 2 give 13 and 4, 2 give 20, both on the ring, while 3, 1 gives 10 and is not.
		// The H has bars at dv of plus or minus 2 over du -2..2, joined at du 0 for dv -1..1.
		int u = a - h[0];
		int v = q - h[1];
		int n = h[2] - h[0];
		int du = u - n / 2;
		int dv = v - (h[3] - h[1]) / 2;
		if (u == 0 || v == 0 || u == n || v == h[3] - h[1]) {
			return (u + v) % 2 == 0 ? 8 : 2; // checkered rim
		}
		int d2 = du * du + dv * dv;
		boolean ring = d2 > RING_IN2 && d2 <= RING_OUT2;
		boolean letter = Math.abs(dv) == H_HALF && Math.abs(du) <= H_HALF
			|| du == 0 && Math.abs(dv) < H_HALF;
		return ring || letter ? 3 : 2;
	}
}
