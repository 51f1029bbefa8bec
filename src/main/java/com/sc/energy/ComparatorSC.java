/*
 * Maps stored energy to a 0..15 comparator signal and sends neighbour updates when a tile's signal
 * changes. Callers keep the last level and pass it back into notify on each call.
 */
package com.sc.energy;

import net.minecraft.tileentity.TileEntity;

/** Shared comparator output helpers for blocks implementing {@link IComparatorSC}. */
public final class ComparatorSC {
	private ComparatorSC() {}

	/**
	 * Clamped 1 + (value/max)*14: full is always exactly 15, empty (or invalid max) always 0, and
	 * every non-empty value maps to at least 1 so a nearly-empty source still reads as "something
	 * is there".
	 */
	public static int level(double energy, double max) {
		if (!(max > 0 && energy > 0)) return 0;
		if (energy >= max) return 15;
		// Below full the result stays in 1..14: 3 of 10 gives floor(4.2)+1 = 5, and 9.99 of 10
		// gives 14, so only a full store reads 15.
		return 1 + (int) Math.floor(energy / max * 14);
	}

	/** Notify-on-change comparator update: if {@code te}'s level differs from {@code lastLevel}, pokes its
	 *  block's comparator neighbours so they re-read the new analog output. Returns the current level
	 *  for the caller to store (returns {@code lastLevel} client-side or for anything not
	 *  implementing {@link IComparatorSC}). */
	public static int notify(TileEntity te, int lastLevel) {
		// Returns lastLevel unchanged for a null tile, a tile without a world, the client side, or
		// a tile that does not implement IComparatorSC.
		if (te == null || te.func_145831_w() == null || te.func_145831_w().field_72995_K
				|| !(te instanceof IComparatorSC)) return lastLevel;
		int now = ((IComparatorSC) te).comparatorLevel();
		if (now != lastLevel) {
			te.func_145831_w().func_147453_f(te.field_145851_c, te.field_145848_d, te.field_145849_e, te.func_145838_q());
		}
		// The current level is returned even when unchanged, so the caller can store it every
		// time.
		return now;
	}
}
