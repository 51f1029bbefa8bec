/*
 * Builds the hangar inside the airfield's hangar rectangle, for whatever part of it falls in the
 * current window. Each cell gets a painted deck from meta, then wall, gate or interior blocks for
 * the four levels above, then a roof at height 5. Cells are addressed as u along the length from
 * h[0] and v across the width from h[1], with the gate at u == len and the back wall at u == 0.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;

import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The hangar on the airfield's hangar square: side and back walls with
 * posts and a glass band, an open gate end, and a roof with lamps.
 */
public class ComponentEmbHangarSC extends ComponentEmbAirSC {

	/** Side-wall posts every POST_STEP. */
	private static final int POST_STEP = 6;

	/** Back-wall posts every BACK_STEP. */
	private static final int BACK_STEP = 5;

	/** Window band height above the deck. */
	private static final int WINDOW_DY = 3;

	private static final int STOP_U = 3;
	private static final int STOP_HALF = 3;

	/**
	 * Roof lamps every LAMP_STEP along the centre line from LAMP_FROM,
	 * and every GATE_LAMP_STEP along the gate edge.
	 */
	private static final int LAMP_STEP = 5;
	private static final int LAMP_FROM = 3;
	private static final int GATE_LAMP_STEP = 4;

	public ComponentEmbHangarSC() { }

	public ComponentEmbHangarSC(int index, EmbassyLayoutSC.Plan p,
		com.sc.settle.gen.SettlementLayoutSC.Lot lot) {
		super(index, p, lot, -1, 6);
	}

	@Override
	protected void buildField(net.minecraft.world.World w,
		StructureBoundingBox win, EmbassyAirfieldSC.Field f) {
		// Nothing is built unless the window overlaps the component, the field has a hangar,
		// trimReady() holds and the airfield block exists; clipq then narrows the hangar to that
		// overlap.
		StructureBoundingBox in = ComponentEmbAirKitSC.inside(win,
			field_74887_e);
		int[] h = f.hangar;
		if (in == null || h == null || !trimReady()
			|| EmbassyBlocksSC.airfield == null) {
			return;
		}
		int[] c = clipq(h, in);
		if (c == null) {
			return;
		}
		net.minecraft.block.Block decor = SettlementBlocksSC.decor;
		int len = h[2] - h[0];
		int wid = h[3] - h[1];
		int mid = wid / 2;
		int roof = 5;
		for (int a = c[0]; a <= c[2]; a++) {
			for (int q = c[1]; q <= c[3]; q++) {
				int u = a - h[0];
				int v = q - h[1];
				boolean gate = u == len;
				boolean side = v == 0 || v == wid;
				boolean back = u == 0;
				surface(w, in, a, 0, q, meta(h, a, q));
				for (int dy = 1; dy < roof; dy++) {
					// Gate is tested first, so the gate end stays open even where it meets the
					// side walls; every cell off the sides and back is air.
					if (gate || !side && !back) {
						airq(w, in, a, dy, q); // open gate and interior
						continue;
					}
					// Walls: posts at the ends and every step, a glass
					// band at window height, plain decor elsewhere.
					boolean post = side && (u == 0 || u == len - 1
						|| u % POST_STEP == 0) || back && v % BACK_STEP == 0;
					// Side posts stand at u 0, len - 1 and every multiple of 6. Back posts stand
					// at every v that is a multiple of 5, so a back wall 10 wide gets posts at v
					// 0, 5 and 10.
					if (post) {
						atq(w, in, a, dy, q, decor, 1);
					} else if (dy == WINDOW_DY) {
						atq(w, in, a, dy, q, SettlementBlocksSC.glass, 0);
					} else {
						atq(w, in, a, dy, q, decor, 0);
					}
				}
				// Roof, with lamps on the centre line and the gate edge.
				boolean lamp = v == mid && u >= 3 && (u - 3) % LAMP_STEP == 0
					|| gate && v % GATE_LAMP_STEP == 2;
				// Centre lamps fall at u 3, 8, 13 and so on, and gate lamps at v 2, 6, 10.
				atq(w, in, a, roof, q, decor, lamp ? 10 : 0);
			}
		}
	}

	/**
	 * Deck paint: a centre line and a stop bar across it near the back
	 * wall are marked, the rest is plain deck.
	 */
	static int meta(int[] h, int a, int q) {
		// The stop bar runs across u == 3, seven cells wide around mid, and the centre line runs
		// from u 4 on. For a width of 10, mid is 5 and the bar covers v 2 to 8.
		int u = a - h[0];
		int v = q - h[1];
		int mid = (h[3] - h[1]) / 2;
		boolean line = v == mid && u > 3 || u == 3 && Math.abs(v - mid) <= 3;
		return line ? 4 : 2;
	}
}
