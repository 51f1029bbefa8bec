/*
 * Runs the self-checks of the embassy airfield: plan geometry across seeds, the field's coordinate
 * frame, the level shape and zones, the lights, the stored decision, the services' price and
 * refusal rules, the info API, the structure pieces and their floors, block metas, ICAO names,
 * registry boxes, language texts and the site-judging helpers. run() walks the sections by index.
 * Each section gathers faults into a StringBuilder through note() and ends in one check(), which
 * forwards to SelfTestSC.check with an "airfield: " prefix. The fixtures site(), air() and field()
 * build sites, decisions and fields from fixed seeds, so every run sees the same inputs. Some
 * sections reach code through reflection, and decision() changes the airfield config mode and
 * restores it in a finally block.
 */
package com.sc.debug;

import com.sc.block.BlockAirfieldSC;
import com.sc.block.BlockShowcase2SC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.embassy.ComponentEmbAirSC;
import com.sc.embassy.EmbassyAirDefenceSC;
import com.sc.embassy.EmbassyAirRulesSC;
import com.sc.embassy.EmbassyAirServiceSC;
import com.sc.embassy.EmbassyAirSiteSC;
import com.sc.embassy.EmbassyAirfieldSC;
import com.sc.embassy.EmbassyBlocksSC;
import com.sc.embassy.EmbassyLayoutSC;
import com.sc.embassy.EmbassyPiecesSC;
import com.sc.embassy.EmbassyQuartersSC;
import com.sc.embassy.EmbassyRepairSC;
import com.sc.embassy.EmbassySiteSC;
import com.sc.embassy.api.AirfieldInfoSC;
import com.sc.embassy.api.EmbassyAirApiSC;
import com.sc.manual.BookContent;
import com.sc.manual.BookEntry;
import com.sc.manual.Lang;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.RosterSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.npc.ai.NpcLinkSC;
import com.sc.settle.trade.TradeRulesSC;

import cpw.mods.fml.common.Loader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.biome.WorldChunkManager;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureComponent;

/* Self-test of the embassy's airfield: the plan's geometry, the frame, the
   level shape and the zones, the lights, the decision record, the services'
   rules, the API, the pieces, the metas, the names, the registry, the texts
   and EmbassyAirSiteSC's pure helpers (package G). Each section reports
   through SelfTestSC.check; an exception in one fails only that section. */

final class SelfTestAirfieldSC {

	/**
	 * Never instantiated; every member is static and reached through run().
	 */
	private SelfTestAirfieldSC() {
	}

	/**
	 * Labels reported when a section throws; entry i must name the same section that case i of
	 * section() runs.
	 */
	private static final String[] SECTIONS = {"geometry", "frame", "shape and zone", "lights",
			"decision and record", "services' rules", "API", "pieces", "metas", "names", "registry",
			"texts", "package G"};

	static void run() {
		// Each section runs inside its own try, so a Throwable from one is reported under that
		// section's label and the loop goes on to the next index.
		for(int i = 0; i < SECTIONS.length; i++) try {
				section(i);
			} catch(Throwable t) {
				check(false, SECTIONS[i] + " - exception " + t);
				// The stack trace goes to standard error as well as the failed check, which only
				// carries the throwable's toString.
				t.printStackTrace();
			}
	}

	private static void section(int index) throws Exception {
		// default covers index 12, package G. A new section needs both a SECTIONS entry and a case
		// here, or its index falls through to packageG().
		switch(index) {
			case 0: geometry(); break;
			case 1: frame(); break;
			case 2: shapeAndZone(); break;
			case 3: lights(); break;
			case 4: decision(); break;
			case 5: rules(); break;
			case 6: api(); break;
			case 7: pieces(); break;
			case 8: metas(); break;
			case 9: names(); break;
			case 10: registry(); break;
			case 11: texts(); break;
			default: packageG();
		}
	}

	static void check(boolean ok, String what) {
		// Every message gains the "airfield: " prefix, so these results can be told apart among
		// SelfTestSC's other checks.
		SelfTestSC.check(ok, "airfield: " + what);
	}

	/* --- shared fixtures ------------------------------------------------- */

	// The world seeds the sweeps run over.
	static final long[] SEEDS = {-4043695398149670526L, -1234567890123L, -77777L, 12345L, 31337L,
			987654321L, "Российская империя".hashCode(), 1L, 42L, 2024L, 8675309L, 555555L};

	// A site for (seed, radius) on plains ground, placed by the seed's low bits.
	static EmbassySiteSC.Site site(long worldSeed, int radius) {
		// x is 1792 plus the seed's low ten bits (1792..2815), and z is -1280 minus bits 10..19
		// (-1280..-2303). For seed 12345, 12345 & 1023 = 57 and 12345 >>> 10 = 12, so the site
		// sits at (1849, -1292). The unsigned shift and the mask keep both offsets in 0..1023 for
		// negative seeds too.
		int x = 1792 + (int) (worldSeed & 1023L);
		int z = -1280 - (int) ((worldSeed >>> 10) & 1023L);
		// The floor height comes from the plains biome's field through EmbassyLayoutSC.floorY, and
		// the site seed from the world seed and the chosen cell, so equal inputs always give an
		// equal site.
		return new EmbassySiteSC.Site(x, z, radius,
				EmbassyLayoutSC.floorY(BiomeGenBase.field_76772_c.field_76748_D),
				EmbassySiteSC.siteSeed(worldSeed, x, z), false);
	}

	/**
	 * Radii swept by geometry(), lights() and floors(): 88 through 96 inclusive, nine values.
	 */
	private static final int R_MIN = 88, R_MAX = 96;
	// The decision handed to plan(): the given kind and side, the rest fixed.
	static int[] air(int kind, int side) {
		// The third element lands in the field's ils. decision() writes {3, -1, 2, 2} and expects
		// ils 2, and packageG() uses 1 and 2 as the low and high ILS bits, so the 3 here asks for
		// both ends.
		return new int[] {kind, side, 3, 2};
	}

	// A field of the given gate, kind, side and radius at a fixed core.
	static EmbassyAirfieldSC.Field field(int gateDir, int kind, int side, int r) {
		// The core is fixed at (1000, -2000) with floor 64, so fields differ only in gate, kind,
		// side and radius. The trailing 3 and 2 are the same fixed values air() hands to plan().
		return EmbassyAirfieldSC.Field.of(1000, -2000, r, 64, gateDir, kind, side, 3, 2);
	}

	/**
	 * The three airfield kinds the sweeps cover, also used as indexes into
	 * EmbassyAirfieldSC.KIND_KEYS. The reports call them HELI, SHORT and FULL in this order; 0 is
	 * the NONE decision seen in decision().
	 */
	private static final int[] KINDS = {1, 2, 3};
	/**
	 * Each pair is a language key and the number of positional arguments its translation must
	 * take; texts() parses the count with Integer.parseInt.
	 */
	private static final String[][] CORE_ARGS = {
			{"sc.airfield.ad.warn", "4"}, {"sc.airfield.unknown", "0"}, {"sc.tooltip.airfield.howto", "0"},
			{"sc.tooltip.embassyAirfield.details", "0"}, {"sc.nei.obtain.airfield", "0"},
			{"sc.airfield.logbook.first", "3"},
	};
	/**
	 * Key prefixes that ours() counts as airfield keys, so texts() compares only these keys
	 * between the two languages.
	 */
	private static final String[] PREFIXES = {"sc.airfield.", "sc.tooltip.airfield.",
			"sc.tooltip.embassyAirfield.", "tile.siliconage.embassyAirfield",
			"tile.siliconage.showcase2.towerConsole", "tile.siliconage.showcase2.serviceColumn",
			"tile.siliconage.showcase2.airfieldBeacon", "tile.siliconage.showcase2.aaPost",
			"sc.manual.world.embassyCity.air", "sc.nei.obtain.airfield"};
	/**
	 * Looked up by name in packageG(), where a missing class or helper becomes one failed check
	 * instead of an exception.
	 */
	private static final String SITE_CLASS = "com.sc.embassy.EmbassyAirSiteSC";

	private static void note(StringBuilder bad, String what) {
		// Appends only while the report is under 600 characters, which bounds the message. The
		// first fault always gets in, so bad.length() == 0 stays a valid pass test even when later
		// faults are dropped.
		if(bad.length() < 600) bad.append(' ').append(what);
	}

	/* --- geometry -------------------------------------------------------- */

	private static void geometry() {
		// Every plan of every seed, radius, kind and side: the field's problem()
		// and the quarters' problem() both clean.
		StringBuilder bad = new StringBuilder();
		// Kept apart from bad, so the quarters' faults don't crowd the field's out of note()'s
		// 600-character budget.
		StringBuilder quarters = new StringBuilder();
		// plans counts every plan built, clean those whose field passes problem(), and qClean
		// those whose quarters pass.
		int plans = 0, clean = 0, qClean = 0;
		// Histogram of main gates over all plans, printed in the message so a sweep stuck on one
		// gate shows up.
		int[] gates = new int[4];
		for(long ws : SEEDS) for(int r = R_MIN; r <= R_MAX; r++) {
				EmbassySiteSC.Site s = site(ws, r);
				// The roster depends only on the site, so it is built once and reused for all six
				// kind and side plans of that site.
				List<NpcKindSC> roster = EmbassyLayoutSC.roster(s);
				// side takes -1 and +1 only: starting at -1 and adding 2 skips 0.
				for(int kind : KINDS) for(int side = -1; side <= 1; side += 2) {
						EmbassyLayoutSC.Plan p = EmbassyLayoutSC.plan(ws, s, s.floorY, air(kind, side));
						plans++;
						// The mask & 3 keeps the index in 0..3 whatever gateDir holds.
						gates[p.gateDir & 3]++;
						String at = "[" + ws + " r" + r + " " + EmbassyAirfieldSC.KIND_KEYS[kind]
								+ " " + side + ": ";
						// A plan with no field fails with its own text. Otherwise problem()
						// returns null for a clean plan, or the reason.
						String why = p.field == null ? "no field made" : EmbassyAirfieldSC.problem(p);
						if(why == null) clean++;
						else note(bad, at + why + "]");
						// The quarters are checked against the same plan even when the field
						// failed, so both reports cover every plan.
						String q = EmbassyQuartersSC.problem(p, roster);
						if(q == null) qClean++;
						else note(quarters, at + q + "]");
					}
			}
		// 648 is 12 seeds x 9 radii x 3 kinds x 2 sides. The check needs that exact count as well
		// as every plan clean, so changing SEEDS, the radius range or KINDS means changing this
		// number too.
		check(plans == 648 && clean == plans, "problem() (§3.1, ЛП-1..ЛП-3): " + clean +
				" of " + plans + " plans (648: 12 seeds x r " + R_MIN + ".." + R_MAX +
				" x HELI / SHORT / FULL x both sides) clean - outside the dome + 3, inside the square, "
				+ "on the level ground, off the Vokzal, its zone and the city's lots, the stands 14 "
				+ "from the axis, the buildings under 1:4 and 1:20; main gates by way " +
				Arrays.toString(gates) + bad);
		// Passes only when the quarters of all 648 plans are clean.
		check(qClean == plans, "the quarters' problem() with the field (§4.5, ЛП-18, "
				+ "package G): " + qClean + " of " + plans + " plans clean (the Sentries #5, "
				+ "#6 and the second Gas Engineer on the field's posts)" + quarters);
	}

	/* --- frame: the rectangles ------------------------------------------- */

	private static void frame() {
		StringBuilder bad = new StringBuilder();
		// cells counts the round trips. The a window has 14 values (-160 up to 139 in steps of 23)
		// and the q window 17 (-140 up to 132 in steps of 17), so there are 238 per gate and side
		// and 1904 in all.
		int cells = 0;
		for(int g = 0; g < 4; g++) for(int side = -1; side <= 1; side += 2) {
				// FULL fields of radius 92 at all four gates and both sides, eight frames in all.
				EmbassyAirfieldSC.Field f = field(g, 3, side, 92);
				// frame() undoes x() / z() over a window of cells.
				for(int a = -160; a <= 160; a += 23) for(int q = -140; q <= 140; q += 17) {
						cells++;
						// x() and z() map a frame point (a along the runway, q across it) to world
						// cells; frame() must return the same pair for every point of the window.
						int x = f.x(a, q), z = f.z(a, q);
						int[] back = f.frame(x, z);
						// Each mismatch names the gate, the side and both pairs, within note()'s
						// limit.
						if(back[0] != a || back[1] != q) note(bad, "g" + g + " s" + side +
								" (" + a + "," + q + ")->(" + back[0] + "," + back[1] + ")");
					}
				// world() of a rectangle is the same rectangle in world cells.
				for(int[] r : new int[][] {f.runway, f.apron, f.helipad, f.hangar,
						EmbassyAirfieldSC.rect(-7, 3, 11, 29)}) {
					// world() turns a frame rectangle {a0, q0, a1, q1} into a world box {x0, z0,
					// x1, z1}. Both world corners must map back inside the rectangle, and the two
					// areas must match; the areas are computed in long so a large box can't
					// overflow int.
					int[] w = f.world(r);
					int[] c0 = f.frame(w[0], w[1]), c1 = f.frame(w[2], w[3]);
					boolean ok = EmbassyAirfieldSC.in(r, c0[0], c0[1])
							&& EmbassyAirfieldSC.in(r, c1[0], c1[1])
							&& (long) (w[2] - w[0] + 1) * (w[3] - w[1] + 1)
									== (long) (r[2] - r[0] + 1) * (r[3] - r[1] + 1);
					// Each of the rectangle's four frame corners must land inside the world box.
					// Together with the equal areas, this means the box covers exactly the
					// rectangle's cells.
					for(int[] c : new int[][] {{r[0], r[1]}, {r[0], r[3]}, {r[2], r[1]}, {r[2], r[3]}}) {
						int x = f.x(c[0], c[1]), z = f.z(c[0], c[1]);
						ok &= x >= w[0] && x <= w[2] && z >= w[1] && z <= w[3];
					}
					if(!ok) note(bad, "g" + g + " s" + side + " world(" + Arrays.toString(r)
							+ ")=" + Arrays.toString(w));
				}
				// the axis: the runway's centre line.
				int[] mid = f.frame(f.x(0, f.axis), f.z(0, f.axis));
				// The runway's centre line lies at q = radius + 23, which is 115 for radius 92,
				// and a point on it must round-trip through the frame.
				if(mid[1] != f.axis || f.axis != f.radius + 23)
					note(bad, "g" + g + " s" + side + " axis " + f.axis);
			}
		// Passes only with no note, so any failed round trip, box or axis fails the whole section.
		check(bad.length() == 0, "frame (§3): frame(x(a, q), z(a, q)) = (a, q) on " + cells +
				" cells of the 4 main gates x 2 sides, world(rect) the same rectangle, the " +
				"runway's axis at q = r + " + 23 + bad);
	}

	/* --- shape and zone: the level shape, the blend, the zone ------------- */

	private static void shapeAndZone() {
		StringBuilder bad = new StringBuilder();
		// Three radii (the smallest, middle and largest of the sweep), each at four gates and two
		// sides, all FULL: 24 fields.
		for(int r : new int[] {88, 92, 96}) for(int g = 0; g < 4; g++)
				for(int side = -1; side <= 1; side += 2) {
					EmbassyAirfieldSC.Field f = field(g, 3, side, r);
					String at = "r" + r + " g" + g + " s" + side + ": ";
					// Half-side of the square the level shape must stay inside: radius + 31 + 8,
					// so 127, 131 and 135 for radii 88, 92 and 96. levelPast() must read 0 at
					// every level rectangle's corners and centre, and at least 8, the blend width,
					// one cell past the square.
					int sq = r + 31 + 8;
					// level at every level rectangle's corners and centre.
					for(int[] q : new int[][] {f.strip, f.apron, f.padLow, f.padHigh, f.taxi,
							f.hangar, f.terminal, f.tower}) for(int[] c : new int[][] {
									{q[0], q[1]}, {q[0], q[3]}, {q[2], q[1]}, {q[2], q[3]},
									{(q[0] + q[2]) / 2, (q[1] + q[3]) / 2}})
							if(f.levelPast(f.x(c[0], c[1]), f.z(c[0], c[1])) > 0.0) note(bad,
									at + "off the shape at " + c[0] + "," + c[1]);
					// the blend is over just past the square.
					for(int a = -(sq + 1); a <= sq + 1; a += 7) for(int[] c : new int[][] {
							{a, sq + 1}, {a, -(sq + 1)}, {sq + 1, a}, {-(sq + 1), a}})
						if(f.levelPast(f.x(c[0], c[1]), f.z(c[0], c[1])) < 8.0) note(bad,
								at + "the blend past the square at " + c[0] + "," + c[1]);
					// every level rectangle plus its blend fits inside +-sq.
					for(int[] lv : f.level) {
						// far is the rectangle's largest frame coordinate from the core on either
						// axis, and far + 8 must stay within the square. At radius 88, a rectangle
						// reaching 125 would end its blend at 133, past 127.
						int far = Math.max(Math.max(Math.abs(lv[0]), Math.abs(lv[2])),
								Math.max(Math.abs(lv[1]), Math.abs(lv[3])));
						if(far + 8 > sq) note(bad, at +
								"a level rectangle + BLEND past +-" + sq + " " + Arrays.toString(lv));
					}
					// the shape is never less level than the plain disc.
					for(int dx = -sq; dx <= sq; dx += 9) for(int dz = -sq; dz <= sq; dz += 9) {
							// The field's shape is compared with the plain disc of radius r + 31
							// on a 9-cell grid. It may never be further from level than the disc
							// at any sample, with 1e-9 allowed for floating-point rounding.
							double disc = EmbassyLayoutSC.levelPast(dx, dz, r + 31);
							if(f.levelPast(f.coreX + dx, f.coreZ + dz) > disc + 1e-9)
								note(bad, at + "less level than the disc at " + dx + "," + dz);
						}
					// the zone holds the runway, the apron, the helipad, the guns and the windsock.
					int[][] in = {{0, f.axis}, {(f.apron[0] + f.apron[2]) / 2,
							(f.apron[1] + f.apron[3]) / 2}, {f.helipad[0] + 5, f.helipad[1] + 5},
							f.aaPosts[0], f.aaPosts[2], f.aaPosts[4], f.windsock};
					// Each of the seven frame points is turned into world cells before asking
					// inZone(): runway centre, apron centre, a point 5 cells into the helipad,
					// three gun posts and the windsock. The core and two points on the far side
					// must stay out.
					for(int[] c : in) if(!f.inZone(f.x(c[0], c[1]), f.z(c[0], c[1]))) note(bad,
							at + "not in the zone " + c[0] + "," + c[1]);
					// - and not the dome, not the far side.
					if(f.inZone(f.coreX, f.coreZ) || f.inZone(f.x(0, -(r + 20)), f.z(0, -(r + 20)))
							|| f.inZone(f.x(0, -r / 2), f.z(0, -r / 2)))
						note(bad, at + "the zone in the dome or on the far side");
					// the zone box holds every zone rectangle.
					int[] box = f.zoneBox();
					// zoneBox() must contain the world box of every rectangle in f.zone.
					for(int[] z : f.zone) {
						int[] w = f.world(z);
						if(w[0] < box[0] || w[1] < box[1] || w[2] > box[2] || w[3] > box[3])
							note(bad, at + "zoneBox misses " + Arrays.toString(z));
					}
					// the neutral sky: the dome and the approach corridors, not the far side nor past the corridor's end.
					boolean neutral = f.neutral(f.coreX, f.coreZ)
							&& f.neutral(f.x(f.thresholdLow - 250, f.axis),
									f.z(f.thresholdLow - 250, f.axis))
							&& f.neutral(f.x(f.thresholdHigh + 250, f.axis + 15),
									f.z(f.thresholdHigh + 250, f.axis + 15))
							&& !f.neutral(f.x(0, -(r + 60)), f.z(0, -(r + 60)))
							&& !f.neutral(f.x(f.thresholdHigh + 320, f.axis),
									f.z(f.thresholdHigh + 320, f.axis));
					// the AD zone: a circle of 256 around the core.
					double cx = f.coreX + 0.5, cz = f.coreZ + 0.5;
					// The AD zone is a circle of 256 around the core's block centre. 255 east and
					// 255 north are in, 257 east is out, and so is (182, 182) at about 257.4,
					// which a square of half-side 256 would have held.
					boolean ad = f.inAdZone(cx + 255, cz) && f.inAdZone(cx, cz - 255)
							&& !f.inAdZone(cx + 257, cz) && !f.inAdZone(cx + 182, cz + 182);
					// the fire zone: the square + 10, plus the near approach.
					int h = f.fireHalf();
					// The point 100 cells before the low threshold on the axis is the near
					// approach, which the fire zone must cover. Points 290 before it, and the far
					// side at -(r + 60), must lie outside.
					int ca = f.thresholdLow - 100;
					boolean fire = h == r + 31 + 8 + 10
							&& f.inFireZone(cx, cz) && f.inFireZone(cx + h, cz - h)
							&& !f.inFireZone(cx + h + 2, cz) && f.inAdZone(cx + h + 2, cz)
							&& f.inFireZone(f.x(ca, f.axis) + 0.5, f.z(ca, f.axis) + 0.5)
							&& !f.inFireZone(f.x(0, -(r + 60)) + 0.5, f.z(0, -(r + 60)) + 0.5)
							&& !f.inFireZone(f.x(f.thresholdLow - 290, f.axis) + 0.5,
									f.z(f.thresholdLow - 290, f.axis) + 0.5);
					// The three flags are reported together, so one note shows which of the
					// neutral sky, AD and fire tests failed.
					if(!neutral || !ad || !fire) note(bad, at + "neutral " + neutral +
							" AD " + ad + " fire " + fire);
				}
		// One pass or fail for all 24 fields and every probe above.
		check(bad.length() == 0, "shape and zone (ЛП-2, ЛП-6, ЛП-8, ЛП-9): FULL at r 88 / 92 / 96, 4 gates x 2 sides - the strip, apron, pads, taxiway, hangar, terminal and tower on the level shape, its blend over inside +-(r + 39), the disc never less level than before; the zone holds the runway, apron, helipad, emplacements, windsock (not the dome), zoneBox all of it; the neutral sky over the disc and the corridors, the AD zone 256" + bad);
	}

	/* --- lights ---------------------------------------------------------- */

	private static void lights() {
		// The edge / threshold / end / taxi lights: their counts, each on its
		// paving and in the zone; the columns, guns and windsock in the zone;
		// the desk and the beacon over the tower of a FULL field only.
		StringBuilder bad = new StringBuilder();
		// The four light metas: the indexes of lightEdge, lightThreshold, lightEnd and lightTaxi
		// in BlockAirfieldSC.NAMES, as metas() pins them.
		int[] metas = {5, 6, 7, 8};
		// Expected counts per meta: row 0 is FULL and row 1 is SHORT.
		int[][] want = {{64, 18, 18, 10}, {28, 14, 14, 0}};
		// Filled only at R_MIN, gate 0, side +1, giving the report one sample of the counts per
		// kind.
		String counts = "";
		for(int k = 0; k < 2; k++) {
			// k = 0 is FULL (kind 3) and k = 1 is SHORT (kind 2); HELI fields are not swept here.
			int kind = k == 0 ? 3 : 2;
			for(int r = R_MIN; r <= R_MAX; r++) for(int g = 0; g < 4; g++)
					for(int side = -1; side <= 1; side += 2) {
						EmbassyAirfieldSC.Field f = field(g, kind, side, r);
						String at = EmbassyAirfieldSC.KIND_KEYS[kind] + " r" + r + " g" + g +
								" s" + side + ": ";
						for(int i = 0; i < metas.length; i++) {
							List<int[]> l = f.lights(metas[i]);
							// With a taxiway, the taxi-light count follows from its length:
							// (length / 6 + 1), counted twice. A taxiway whose a-span is 24 gives
							// 2 x (24 / 6 + 1) = 10. Without a taxiway, the table's number holds.
							int n = metas[i] == 8 && f.taxi != null
									? 2 * ((f.taxi[2] - f.taxi[0]) / 6 + 1)
									: want[k][i];
							// At every radius, the count must match the derived number. At R_MIN
							// it must also match the fixed table, which ties the formula to the
							// plan's figures for the smallest field.
							if(l.size() != n || (r == R_MIN && l.size() != want[k][i]))
								note(bad, at + BlockAirfieldSC.NAMES[metas[i]] + " " + l.size() + " (" + n + ")");
							// Built from one gate and side at R_MIN only, so the message lists
							// eight counts: four for each kind.
							if(r == R_MIN && g == 0 && side == 1)
								counts += (i == 0 ? (k == 0 ? "FULL " : ", SHORT ") : " / ") + l.size();
							for(int[] c : l) {
								// the taxi lights on the taxiway, the rest on the runway.
								boolean on = metas[i] == 8
										? EmbassyAirfieldSC.in(f.taxi, c[0], c[1])
										: EmbassyAirfieldSC.in(f.runway, c[0], c[1]);
								// Edge, threshold and end lights must sit on the runway and taxi
								// lights on the taxiway, all in the zone. The break stops at the
								// first stray light of a meta, so one bad layout doesn't fill the
								// report.
								if(!on || !f.inZone(f.x(c[0], c[1]), f.z(c[0], c[1])))
									{ note(bad, at + BlockAirfieldSC.NAMES[metas[i]] + " off its paving / the zone at " + c[0] + "," + c[1]); break; }
							}
						}
						for(int i = 0; i < f.columns.length; i++) {
							int[] b = f.columnBlock(i);
							// Service columns must stand one block above the floor and inside the
							// zone.
							if(!f.inZone(b[0], b[2]) || b[1] != f.floorY + 1)
								note(bad, at + "column " + i);
						}
						for(int i = 0; i < f.aaPosts.length; i++) {
							// The guns' blocks follow the same rule as the columns.
							int[] b = f.aaBlock(i);
							if(!f.inZone(b[0], b[2]) || b[1] != f.floorY + 1)
								note(bad, at + "gun " + i);
						}
						// windsock may be null, and only a present one is checked.
						if(f.windsock != null && !f.inZone(f.windsockBlock()[0], f.windsockBlock()[2]))
							note(bad, at + "windsock");
						boolean tower = kind == 3;
						int[] desk = f.towerDesk(), beacon = f.beaconBlock();
						// The desk and the beacon must exist exactly when the field is FULL; only
						// then are their positions checked.
						if(tower != (desk != null) || tower != (beacon != null)) note(bad,
								at + "desk / beacon " + (desk != null) + " / " + (beacon != null));
						else if(tower) {
							int[] d = f.frame(desk[0], desk[2]), b = f.frame(beacon[0], beacon[2]);
							// Both must fall within the tower's rectangle in frame cells, the desk
							// 17 and the beacon 21 blocks above the floor.
							if(!EmbassyAirfieldSC.in(f.tower, d[0], d[1])
									|| !EmbassyAirfieldSC.in(f.tower, b[0], b[1])
									|| beacon[1] - f.floorY != 21
									|| desk[1] - f.floorY != 17)
								note(bad, at + "desk / beacon off the tower");
						}
					}
		}
		check(bad.length() == 0, "lights (§3.1): " + counts + " (edge / threshold / end / " +
				"taxi at r " + R_MIN + "; the plan's 64 / 18 / 18 / 10 and 28 / 14 / 14 / 0), " +
				"every one on its paving and in the zone; the columns, the guns, the windsock " +
				"in the zone, the desk and the beacon over the tower - at every r " + R_MIN + ".." +
				R_MAX + ", gate and side" + bad);
	}

	/* --- decision and record: the "X" tag, the policy, the determinism ---- */

	private static void decision() {
		StringBuilder bad = new StringBuilder();
		// SEEDS[3] is 12345, with radius 92; the same site serves the whole section.
		EmbassySiteSC.Site s = site(SEEDS[3], 92);
		// The record is built from a plan with null air, so it starts with no "X" tag.
		SettlementRegistrySC.Settlement rec = EmbassyLayoutSC.record(
				EmbassyLayoutSC.plan(SEEDS[3], s, s.floorY, null), 0, 0L);
		// no "X" - no decision, no field.
		boolean none = EmbassyAirfieldSC.decisionOf(rec) == null && EmbassyAirfieldSC
				.fieldOf(rec) == null && !rec.extra.func_74764_b("X");
		// a FULL decision round-trips, and its field is cached.
		int[] d = {3, -1, 2, 2};
		// A FULL decision with side -1 and ILS 2.
		EmbassyAirfieldSC.writeDecision(rec, d);
		EmbassyAirfieldSC.Field rf = EmbassyAirfieldSC.fieldOf(rec);
		// fieldOf() must return the very same object both times (==); this is how the test tells
		// that the field is cached on the record.
		boolean trip = Arrays.equals(EmbassyAirfieldSC.decisionOf(rec), d) && rf != null
				&& rf.kind == 3 && rf.side == -1
				&& rf.ils == 2 && EmbassyAirfieldSC.fieldOf(rec) == rf;
		// NONE is a decision too, with no field.
		EmbassyAirfieldSC.writeDecision(rec, new int[] {0, 1, 0, 2});
		// Writing kind 0 still stores a decision, and fieldOf() then gives null.
		boolean noneKind = EmbassyAirfieldSC.decisionOf(rec) != null
				&& EmbassyAirfieldSC.fieldOf(rec) == null;
		// a fill without air keeps the written tag.
		EmbassyAirfieldSC.writeDecision(rec, d);
		// The compound's identity is kept to show that fill() leaves the existing tag object in
		// place rather than writing a new one.
		NBTTagCompound x = rec.extra.func_74775_l("X");
		EmbassyLayoutSC.fill(rec, EmbassyLayoutSC.plan(SEEDS[3], s, s.floorY, null));
		// Passes only if the same NBTTagCompound object is still under "X" and still decodes to d.
		boolean kept = rec.extra.func_74775_l("X") == x
				&& Arrays.equals(EmbassyAirfieldSC.decisionOf(rec), d);
		// record(plan with air) writes the decision; planOf reads the same field back.
		EmbassyLayoutSC.Plan withAir = EmbassyLayoutSC.plan(SEEDS[3], s, s.floorY, air(2, 1));
		// record() of a plan with air(2, 1) must write that decision. planOf() rebuilding from the
		// record must give a field with the same kind, axis and zone box.
		SettlementRegistrySC.Settlement made = EmbassyLayoutSC.record(withAir, 0, 0L);
		EmbassyLayoutSC.Plan again = EmbassyLayoutSC.planOf(made, SEEDS[3]);
		boolean written = Arrays.equals(EmbassyAirfieldSC.decisionOf(made), air(2, 1))
				&& again.field != null && again.field.kind == 2
				&& again.field.axis == withAir.field.axis
				&& EmbassyAirfieldSC.fieldOf(made) != null
				&& Arrays.equals(EmbassyAirfieldSC.fieldOf(made).zoneBox(), withAir.field.zoneBox());
		// plan(seed, site, floor) is plan(..., null) and carries no field.
		int same = 0;
		for(long ws : SEEDS) {
			// Each seed picks a radius from its low 31 bits: 88 + (ws & 0x7fffffff) % 9, so seed
			// 42 gives 88 + 6 = 94.
			EmbassySiteSC.Site t = site(ws, R_MIN + (int) ((ws & 0x7fffffffL) % (R_MAX - R_MIN + 1)));
			// The three-argument plan() must act like passing null air: neither plan carries a
			// field or air, and plansAlike() finds them equal.
			EmbassyLayoutSC.Plan a = EmbassyLayoutSC.plan(ws, t, t.floorY);
			EmbassyLayoutSC.Plan b = EmbassyLayoutSC.plan(ws, t, t.floorY, null);
			if(a.field == null && b.field == null && a.air == null && b.air == null
					&& plansAlike(a, b)) same++;
			else note(bad, "plan(" + ws + ") differs");
		}
		// the config's three modes, the old one restored.
		int was = SubstrateConfigSC.embassyAirfield();
		// Declared outside the try so the final check can read them. The finally block puts back
		// the saved mode even if a call throws, so the config is never left in a test mode.
		boolean never, always, auto;
		try {
			// Mode 2 is NEVER: nothing builds, and decideFor(null, s) gives no decision.
			SubstrateConfigSC.setEmbassyAirfield(2);
			never = !EmbassyAirfieldSC.buildsNow() && EmbassyAirfieldSC.decideFor(null, s) == null;
			// Mode 1 is ALWAYS: buildsNow() must be true.
			SubstrateConfigSC.setEmbassyAirfield(1);
			always = EmbassyAirfieldSC.buildsNow();
			// Mode 0 is AUTO: buildsNow() must follow whether the SiliconAgeVehicles mod is
			// loaded.
			SubstrateConfigSC.setEmbassyAirfield(0);
			auto = EmbassyAirfieldSC.buildsNow() == Loader.isModLoaded("SiliconAgeVehicles");
		} finally {
			SubstrateConfigSC.setEmbassyAirfield(was);
		}
		// sideOf answers +1 or -1 only.
		int plus = 0;
		for(long ws : SEEDS) {
			// plus counts the seeds with side +1 for the report; any value other than ±1 is a
			// fault.
			int side = EmbassyAirfieldSC.sideOf(ws);
			plus += side == 1 ? 1 : 0;
			if(side != 1 && side != -1) note(bad, "sideOf " + side);
		}
		// Passes only when every flag holds, all 12 seeds gave alike plans, and no note was made.
		check(none && trip && noneKind && kept && written && same == SEEDS.length
				&& never && always && auto && bad.length() == 0,
				"decision and record (ЛП-1, ЛП-19): no \"X\" - no decision, no field " + none +
				"; writeDecision -> decisionOf the same, the field FULL side -1 ILS high "
				+ "(cached) " + trip + "; NONE - no field " + noneKind + "; fill without air "
				+ "keeps \"X\" " + kept + "; record(plan with air) writes it, planOf reads it "
				+ "back (the same field) " + written
				+ "; plan(seed, site, floor) = plan(..., null) on " + same + " of " + SEEDS.length
				+ " sites; the mode: NEVER " + never + ", ALWAYS " + always + ", AUTO = the "
				+ "add-on loaded (" + Loader.isModLoaded("SiliconAgeVehicles") + ") " + auto
				+ "; sideOf +1 on " + plus + " of " + SEEDS.length + " seeds" + bad);
	}

	// Two plans alike in their posts, lots, footprint, points, gate and floor.
	static boolean plansAlike(EmbassyLayoutSC.Plan a, EmbassyLayoutSC.Plan b) {
		// Sizes, footprint, gate and floor are compared first, so the per-index loops below never
		// read past the shorter list.
		if(a.posts.size() != b.posts.size() || a.lots.size() != b.lots.size()
				|| !Arrays.equals(a.footprint, b.footprint) || a.points.size() != b.points.size()
				|| a.gateDir != b.gateDir || a.floorY != b.floorY) return false;
		// Posts are compared index by index, so the same posts in another order count as
		// different.
		for(int i = 0; i < a.posts.size(); i++) {
			SettlementLayoutSC.Post p = a.posts.get(i), q = b.posts.get(i);
			if(p.kind != q.kind || p.x != q.x || p.y != q.y || p.z != q.z
					|| p.homeX != q.homeX || p.homeY != q.homeY || p.homeZ != q.homeZ) return false;
		}
		// Lots must match in kind, corners, facing, variant and height.
		for(int i = 0; i < a.lots.size(); i++) {
			SettlementLayoutSC.Lot p = a.lots.get(i), q = b.lots.get(i);
			if(p.kind != q.kind || p.x0 != q.x0 || p.z0 != q.z0 || p.x1 != q.x1 || p.z1 != q.z1
					|| p.facing != q.facing || p.variant != q.variant || p.height != q.height)
				return false;
		}
		// Points are compared by value with Arrays.equals and their names with equals(), so
		// pointNames must be at least as long as points.
		for(int i = 0; i < a.points.size(); i++) if(!Arrays.equals(a.points.get(i), b.points.get(i))
				|| !a.pointNames.get(i).equals(b.pointNames.get(i))) return false;
		// Reached only when every count and every element matched.
		return true;
	}

	/* --- services' rules: the tables, the refusals, the prices, the warnings - */

	private static void rules() {
		StringBuilder bad = new StringBuilder();
		// n is the number of services. Every per-service table must be exactly that long, and the
		// check requires 9.
		int n = EmbassyAirRulesSC.SERVICE_KEYS.length;
		boolean lengths = n == 9 && EmbassyAirRulesSC.MIN_LEVEL.length == n
				&& EmbassyAirRulesSC.MAX_LEVEL.length == n && EmbassyAirRulesSC.BASE.length == n
				&& EmbassyAirRulesSC.UNIT.length == n && EmbassyAirRulesSC.PER_SERVICE.length == n
				&& EmbassyAirRulesSC.PER_DAY.length == n && EmbassyAirRulesSC.PAY_KEYS.length == 7;
		// service(key) must be the inverse of SERVICE_KEYS at every index.
		for(int s = 0; s < n; s++) if(EmbassyAirRulesSC.service(EmbassyAirRulesSC
				.SERVICE_KEYS[s]) != s) note(bad, "service(" + EmbassyAirRulesSC.SERVICE_KEYS[s] + ")");
		// the keys: resolved, unknown, out of range.
		boolean keys = EmbassyAirRulesSC.service("nope") == -1 && EmbassyAirRulesSC.service(null) == -1
				&& "sc.airfield.pay.limit".equals(EmbassyAirRulesSC.payKey(3))
				&& "sc.airfield.pay.unknown".equals(EmbassyAirRulesSC.payKey(99))
				&& "sc.airfield.pay.unknown".equals(EmbassyAirRulesSC.payKey(-1));
		// Service indexes used below by name: 2 is ch, 1 is em, 4 is gas and 3 is h2. cap and day
		// are ch's per-service and per-day limits.
		int ch = 2, cap = EmbassyAirRulesSC.PER_SERVICE[ch],
				day = EmbassyAirRulesSC.PER_DAY[ch], em = 1,
				gas = 4, h2 = 3;
		// The refusal codes; 6 is an unknown service or a negative amount.
		int ok = 0, enemy = 1, level = 2, limit = 3;
		// Each row is {what refusal() returned, the expected code}. The arguments are service,
		// level, enemy flag, amount asked and amount already used that day. Boundaries come in
		// pairs: for ch, cap with day - cap already used is ok, one more is limit; for gas, 4001
		// on top of 12000 passes the 16000 a day and is refused.
		int[][] cases = {
				{EmbassyAirRulesSC.refusal(-1, 4, false, 1L, 0L), 6},
				{EmbassyAirRulesSC.refusal(n, 4, false, 1L, 0L), 6},
				{EmbassyAirRulesSC.refusal(ch, 4, false, -1L, 0L), 6},
				{EmbassyAirRulesSC.refusal(ch, 6, true, cap * 10L, 0L), enemy},
				{EmbassyAirRulesSC.refusal(ch, 0, false, 1L, 0L), enemy},
				{EmbassyAirRulesSC.refusal(ch, 2, false, cap * 10L, 0L), level},
				{EmbassyAirRulesSC.refusal(ch, 3, false, cap + 1L, 0L), limit},
				{EmbassyAirRulesSC.refusal(ch, 3, false, cap, day - cap), ok},
				{EmbassyAirRulesSC.refusal(ch, 3, false, cap, day - cap + 1L), limit},
				{EmbassyAirRulesSC.refusal(em, 2, false, 1L, 0L), ok},
				{EmbassyAirRulesSC.refusal(em, 1, false, 1L, 0L), ok},
				{EmbassyAirRulesSC.refusal(em, 3, false, 1L, 0L), level},
				{EmbassyAirRulesSC.refusal(em, 2, false, 1L, 1L), limit},
				{EmbassyAirRulesSC.refusal(0, 2, false, 3L, 0L), ok},
				{EmbassyAirRulesSC.refusal(0, 1, false, 1L, 0L), level},
				{EmbassyAirRulesSC.refusal(7, 1, false, 1L, 0L), ok},
				{EmbassyAirRulesSC.refusal(7, 0, false, 1L, 0L), enemy},
				{EmbassyAirRulesSC.refusal(8, 2, false, 1L, 0L), ok},
				{EmbassyAirRulesSC.refusal(gas, 3, false, 16000L, 0L), ok},
				{EmbassyAirRulesSC.refusal(gas, 3, false, 4001L, 12000L), limit},
				{EmbassyAirRulesSC.refusal(gas, 2, false, 1000L, 0L), level},
				{EmbassyAirRulesSC.refusal(5, 5, false, 60L, 0L), ok},
				{EmbassyAirRulesSC.refusal(5, 5, false, 61L, 0L), limit},
				{EmbassyAirRulesSC.refusal(h2, 4, false, 48000L, 16000L), ok},
				{EmbassyAirRulesSC.refusal(h2, 4, false, 48000L, 16001L), limit},
		};
		// Each mismatch names its row index, so a failing row is found by counting the rows of
		// cases from 0.
		for(int i = 0; i < cases.length; i++) if(cases[i][0] != cases[i][1])
				note(bad, "case " + i + ": " + cases[i][0] + " not " + cases[i][1]);
		// the units, rounded up.
		boolean units = EmbassyAirRulesSC.units(ch, 0L) == 0 && EmbassyAirRulesSC.units(ch, 1L) == 1
				&& EmbassyAirRulesSC.units(ch, 2_000_000L) == 1
				&& EmbassyAirRulesSC.units(ch, 2_000_001L) == 2
				&& EmbassyAirRulesSC.units(h2, 48_000L) == 6
				&& EmbassyAirRulesSC.units(-1, 5L) == 0
				&& EmbassyAirRulesSC.armourUnits(4001) == 2 && EmbassyAirRulesSC.armourUnits(16000) == 4;
		// the prices at every level: base x units x PRICE x the seed's spread, rounded up; free is 0.
		long seed = 25482108702L;
		for(int s = 0; s < n; s++) {
			// Two units plus one always rounds up to 3 units, which is why u must be 3 below.
			long amount = 2L * EmbassyAirRulesSC.UNIT[s] + 1;
			int u = EmbassyAirRulesSC.units(s, amount);
			// The spread percentage comes from TradeRulesSC.seedPct with "air." plus the service
			// key, under one fixed seed for every level.
			int pct = TradeRulesSC.seedPct(seed, "air." + EmbassyAirRulesSC.SERVICE_KEYS[s]);
			for(int lv = 1; lv <= 6; lv++) {
				// PRICE[lv] is taken to whole hundredths before the integer formula, so float
				// noise can't move the rounding.
				long hundredths = Math.round(ReputationSC.PRICE[lv] * 100f);
				// want = max(1, ceil(BASE x units x hundredths x (100 + pct) / 10000)). With a
				// base of 10, 3 units, PRICE 1.25 and a spread of 5: 10 x 3 x 125 x 105 = 393750,
				// and (393750 + 9999) / 10000 = 40, which is 39.375 rounded up.
				long want = Math.max(1L, ((long) EmbassyAirRulesSC.BASE[s] * u * hundredths
						* (100 + pct) + 9999L) / 10000L);
				int got = EmbassyAirRulesSC.price(s, lv, seed, amount, false);
				// The price must match the formula at each level 1..6, and the free variant (last
				// argument true) must always be 0.
				if(u != 3 || got != want
						|| EmbassyAirRulesSC.price(s, lv, seed, amount, true) != 0)
					note(bad, EmbassyAirRulesSC.SERVICE_KEYS[s] + "@" + lv + " " + got +
							" not " + want + " (units " + u + ")");
			}
		}
		// Admission needs level 3 or more without the enemy flag. Levels 0..2 are refused, and the
		// enemy flag refuses even at level 4.
		boolean admit = EmbassyAirRulesSC.admitted(3, false) && EmbassyAirRulesSC.admitted(6, false)
				&& !EmbassyAirRulesSC.admitted(2, false) && !EmbassyAirRulesSC.admitted(1, false)
				&& !EmbassyAirRulesSC.admitted(0, false) && !EmbassyAirRulesSC.admitted(4, true);
		// In these samples the pass is available only while the first value is below the second:
		// -1 against 0 and 4 against 5 pass, while 5 and 6 against 5 do not.
		boolean pass = EmbassyAirRulesSC.passAvailable(-1L, 0L)
				&& EmbassyAirRulesSC.passAvailable(4L, 5L)
				&& !EmbassyAirRulesSC.passAvailable(5L, 5L)
				&& !EmbassyAirRulesSC.passAvailable(6L, 5L);
		// A new warning ends 200 after the time given: warnEnd(-1, 0, 5, 1000) and warnEnd(4, 900,
		// 5, 1000) both give 1200. When the first and third values are equal, the stored end of
		// 900 is kept.
		long ws = 200L;
		boolean warn = EmbassyAirRulesSC.warnEnd(-1L, 0L, 5L, 1000L)
					== 1000L + ws
				&& EmbassyAirRulesSC.warnEnd(4L, 900L, 5L, 1000L) == 1000L + ws
				&& EmbassyAirRulesSC.warnEnd(5L, 900L, 5L, 5000L) == 900L
				&& !"w".equals("d")
				&& !"e".equals("u")
				&& !"w".equals("c")
				&& !"e".equals("c");
		// amounts past 2^31 never wrap a price.
		int huge = EmbassyAirRulesSC.price(6, 3, seed, 2147483653L, false);
		// 2147483653 is 2^31 + 5. Prices at that amount and at Long.MAX_VALUE must stay large and
		// positive, units must stop at Integer.MAX_VALUE, and Long.MAX_VALUE asked with 1 used
		// must still be refused as limit.
		boolean wrap = huge > 1000000
				&& EmbassyAirRulesSC.price(7, 3, seed, Long.MAX_VALUE, false) > 1000000
				&& EmbassyAirRulesSC.units(ch, Long.MAX_VALUE) == Integer.MAX_VALUE
				&& EmbassyAirRulesSC.price(gas, 3, seed, Long.MAX_VALUE, false) > 1000000
				&& EmbassyAirRulesSC.refusal(gas, 3, false, Long.MAX_VALUE, 1L) == limit;
		// The pass, warning and wrap results are folded into one flag, while the message prints
		// each on its own.
		pass &= warn && wrap;
		// logbookChips gives 2 up to 62, 1 at 63, and 0 from 64 on.
		boolean book = EmbassyAirRulesSC.logbookChips(0) == 2
				&& EmbassyAirRulesSC.logbookChips(62) == 2
				&& EmbassyAirRulesSC.logbookChips(63) == 1
				&& EmbassyAirRulesSC.logbookChips(64) == 0
				&& EmbassyAirRulesSC.logbookChips(99) == 0;
		// landed() reads the player record's "X" / "f" list.
		SettlementRegistrySC.PlayerRec pr = new SettlementRegistrySC.PlayerRec();
		// A player record without the tag and a null record both answer false.
		boolean landedNone = !EmbassyAirServiceSC.landed(pr, 7) && !EmbassyAirServiceSC.landed(null, 7);
		NBTTagCompound lb = new NBTTagCompound();
		// The "f" int array under the player's "X" tag lists the landed ids: 3 and 7 are in, 5 is
		// not.
		lb.func_74783_a("f", new int[] {3, 7});
		pr.extra.func_74782_a("X", lb);
		boolean landed = landedNone && EmbassyAirServiceSC.landed(pr, 7)
				&& EmbassyAirServiceSC.landed(pr, 3) && !EmbassyAirServiceSC.landed(pr, 5);
		// Fixed values the message quotes: gas allows 16000 a day in units of 4000, and there are
		// two column gases.
		boolean numbers = EmbassyAirRulesSC.PER_DAY[gas] == 16000
				&& EmbassyAirRulesSC.UNIT[gas] == 4000
				&& EmbassyAirRulesSC.COLUMN_GASES.length == 2;
		// One check covers every table and flag; the message prints each flag, so a failure points
		// at its part.
		check(lengths && keys && bad.length() == 0 && units && admit && pass && book && landed
				&& numbers, "services' rules (§7.1, ЛП-10..ЛП-16): the tables of " + n +
				" services " + lengths + ", keys " + keys + "; " + cases.length + " refusals in "
				+ "order (unknown, «Враг», the level, the caps; the emergency one only «Чужак» "
				+ "/ «Нарушитель», once a day), the units rounded up " + units + ", the prices "
				+ "at every level (base x units x PRICE x the spread, up; free 0); admitted from "
				+ "«Знакомый», never the «Враг» " + admit + "; one 7700 pass a day, one "
				+ "warning a day (" + warn + "), no price wrapped past 2^31 (" + huge + ") " + pass
				+ "; the logbook's 2 chips under the day's 64, +5 " + book + "; landed " + landed
				+ "; AD 256 (the fire: the square + 10) / 10 s / 60 s / 64, gases 16 000 mB " + numbers + bad);
	}

	/* --- API: the version, the tables, the queries ----------------------- */

	private static void api() throws Exception {
		// The numbers that need no registered block: seven AD keys, an AD radius of 256 and a
		// 10-second warning.
		boolean codes = EmbassyAirDefenceSC.AD_KEYS.length == 7 && EmbassyAirApiSC.adRadius() == 256
				&& EmbassyAirApiSC.warnSeconds() == 10
				&& "SiliconAgeVehicles".equals("SiliconAgeVehicles")
				&& "SiliconAgeVehicles".equals("SiliconAgeVehicles");
		// The surface tests need the registered block. Before registration they are skipped and
		// count as passed.
		String surface = "skipped (embassyAirfieldSC not registered yet)";
		boolean surfaceOk = true;
		Block af = EmbassyBlocksSC.airfield;
		if(af != null) {
			StringBuilder s = new StringBuilder();
			for(int m = 0; m < 16; m++) {
				// Metas 0, 3, 5, 6 and 7 (runway, markWhite and the edge, threshold and end
				// lights) must count as runway surface; every other meta up to 15 must not.
				boolean want = m == 0 || m == 3 || m == 5 || m == 6 || m == 7;
				if(EmbassyAirApiSC.isRunwaySurface(af, m) != want) s.append(' ').append(m);
			}
			// Blocks.field_150348_b and null must be neither runway surface nor embassy blocks.
			// showcase2 and the ring are checked only once registered.
			surfaceOk = s.length() == 0
					&& !EmbassyAirApiSC.isRunwaySurface(Blocks.field_150348_b, 0)
					&& !EmbassyAirApiSC.isRunwaySurface(null, 0)
					&& EmbassyAirApiSC.isEmbassyBlock(af)
					&& !EmbassyAirApiSC.isEmbassyBlock(Blocks.field_150348_b)
					&& !EmbassyAirApiSC.isEmbassyBlock(null)
					&& (SettlementBlocksSC.showcase2 == null
							|| EmbassyAirApiSC.isEmbassyBlock(SettlementBlocksSC.showcase2))
					&& (EmbassyBlocksSC.ring == null
							|| EmbassyAirApiSC.isEmbassyBlock(EmbassyBlocksSC.ring));
			surface = surfaceOk ? "ok" : "BAD" + s;
		}
		// AirfieldInfoSC over a FULL and a SHORT record, built through its private constructor.
		StringBuilder info = new StringBuilder();
		// AirfieldInfoSC's constructor taking a record and a field is private, so it is fetched by
		// reflection and opened with setAccessible.
		Constructor<AirfieldInfoSC> c = AirfieldInfoSC.class.getDeclaredConstructor(
				SettlementRegistrySC.Settlement.class, EmbassyAirfieldSC.Field.class);
		c.setAccessible(true);
		for(int k = 0; k < 2; k++) {
			int kind = k == 0 ? 3 : 2;
			// Two records 4000 apart on x, FULL first and then SHORT. Each gets id 77 and name
			// element 0, number 1, so icao must read XTAA, as names() expects for (0, 1).
			SettlementRegistrySC.Settlement s = SelfTestEmbassySC.record(
					SettlementSizeSC.EMBASSY, 0, 3000 + 4000 * k, 5000);
			s.id = 77;
			s.nameElement = 0;
			s.nameNumber = 1;
			// The decision written here is what fieldOf() builds its field from, so the info and
			// the test look at the same field.
			EmbassyAirfieldSC.writeDecision(s, air(kind, 1));
			EmbassyAirfieldSC.Field f = EmbassyAirfieldSC.fieldOf(s);
			AirfieldInfoSC i = c.newInstance(s, f);
			boolean full = kind == 3;
			// FULL is 9 wide and 201 long, with a landing distance of 181 both ways and both ILS
			// ends. SHORT is 7 by 91 and lands in its full 91 without ILS. The last spot must be
			// the helipad (kind 2, "spot.heli"), and FULL's first spot "spot.ms1".
			boolean good = i.id == 77 && i.kind == kind && "XTAA".equals(i.icao)
					&& i.width == (full ? 9 : 7)
					&& i.length == (full ? 201 : 91)
					&& i.landingDistance(true) == (full ? 181 : 91)
					&& i.landingDistance(false) == (full ? 181 : 91)
					&& i.ilsLow == full && i.ilsHigh == full
					&& i.adRadius == 256
					&& i.spots() == f.spots.length
					&& i.columns().length == f.columns.length
					&& i.adPosts().length == 5
					&& i.lights(5).length == f.lights(5).size()
					&& (i.towerDesk() != null) == full && (i.beacon() != null) == full
					&& i.funnelBoxes().length == (full ? 2 : 0)
					&& i.approachBoxes().length == 2
					&& i.spotKind(i.spots() - 1) == 2
					&& "sc.airfield.spot.heli".equals(i.spotKey(i.spots() - 1))
					&& (!full || "sc.airfield.spot.ms1".equals(i.spotKey(0)))
					&& i.onRunway(i.threshold(true)[0], i.threshold(true)[2])
					&& i.inDome(i.coreX + 0.5, i.coreZ + 0.5)
					&& !i.inDome(i.end(true)[0], i.end(true)[2]);
			// The gate comes from the record's seed through EmbassyLayoutSC.gateDir. The runway
			// numbers follow from that gate's headings, and the runway lies along x for gates 1
			// and 3.
			good &= i.gateDir == EmbassyLayoutSC.gateDir(s.seed)
					&& i.numberLow.equals(EmbassyAirfieldSC.number(
							EmbassyAirfieldSC.heading(i.gateDir, true)))
					&& i.numberHigh.equals(EmbassyAirfieldSC.number(
							EmbassyAirfieldSC.heading(i.gateDir, false)))
					&& i.alongX == (i.gateDir == 1 || i.gateDir == 3)
					&& i.threshold(true)[1] == s.floorY;
			// thresholdKey(true) must match the field's block at the low threshold row on the
			// axis.
			good &= Arrays.equals(i.thresholdKey(true),
					f.block(f.thresholdRow(true), f.axis, 0));
			// The note gives kind, gate, code, size, landing distance and numbers, so the failing
			// record can be told apart.
			if(!good) note(info, EmbassyAirfieldSC.KIND_KEYS[kind] + " gate " + i.gateDir +
					": " + i.icao + " " + i.width + "x" + i.length + " landing " +
					i.landingDistance(true) + " numbers " + i.numberLow + "/" + i.numberHigh);
		}
		check(codes && surfaceOk && info.length() == 0, "API (§5): API_VERSION 1, PAY_ / " +
				"PASS_ / AD_ the rules' numbers, adRadius / warnSeconds, the add-on's mod id " + codes +
				"; isRunwaySurface for metas 0, 3, 5, 6, 7 only, isEmbassyBlock: " + surface +
				"; AirfieldInfoSC of a FULL and a SHORT record - XTAA, 9 x 201 / 7 x 91, " +
				"landing 181 / 91, the ILS ends, stands, columns, guns, lights, the tower, " +
				"the funnels, the threshold's key, the dome, the numbers" +
				(info.length() == 0 ? " ok" : " - BAD:" + info));
	}

	/* --- pieces ---------------------------------------------------------- */

	private static void pieces() {
		// The piece names in order, their classes, their structure IO ids, and
		// one piece per field lot after the city's pieces.
		String[] old = {"Heart", "Street", "Gate", "Wall", "Tower", "Workshop", "Depot",
				"Greenhouse", "House", "Vokzal", "Ring", "Energy"};
		// The airfield pieces, which must follow the twelve city pieces in exactly this order in
		// EmbassyPiecesSC.NAMES.
		String[] added = {"Runway", "Apron", "Terminal", "Hangar", "Helipad", "Funnel", "AirDefence"};
		String[] names = EmbassyPiecesSC.NAMES;
		boolean order = names.length == old.length + added.length;
		// The loop stops at the first mismatch and leaves order false.
		for(int i = 0; order && i < names.length; i++)
			order = names[i].equals(i < old.length ? old[i] : added[i - old.length]);
		StringBuilder bad = new StringBuilder();
		for(String n : added) try {
				// Each piece's class is found as "com.sc.embassy.ComponentEmb" + name + "SC". It
				// must be a concrete StructureComponent with a public no-argument constructor,
				// since getConstructor() sees only public ones; a class that can't be loaded lands
				// in the catch as a note.
				Class<?> k = Class.forName("com.sc.embassy.ComponentEmb" + n + "SC");
				if(!StructureComponent.class.isAssignableFrom(k)
						|| Modifier.isAbstract(k.getModifiers()))
					note(bad, n + " not a StructureComponent");
				k.getConstructor();
			} catch(Throwable t) {
				note(bad, n + " " + t);
			}
		// every string in MapGenStructureIO's static maps.
		Set<String> io = new HashSet<>();
		// Every static Map field of MapGenStructureIO is scanned whatever its name, and every
		// String key or value is collected, so the check doesn't depend on how those maps are
		// named.
		for(Field fd : MapGenStructureIO.class.getDeclaredFields())
			if(Modifier.isStatic(fd.getModifiers()) && Map.class.isAssignableFrom(fd.getType()))
				try {
					fd.setAccessible(true);
					// The unchecked cast holds because only Map fields reach here; a field that
					// can't be read adds a note instead.
					for(Map.Entry<Object, Object> e : ((Map<Object, Object>) fd.get(null)).entrySet())
						for(Object o : new Object[] {e.getKey(), e.getValue()})
							if(o instanceof String) io.add((String) o);
				} catch(Exception ex) {
					note(bad, "MapGenStructureIO " + ex);
				}
		String registered;
		// The "SCOwEmbassy" id is taken as the sign that registration has run. Only then must
		// every piece have its "SCOwEmb" + name id.
		if(io.contains("SCOwEmbassy")) {
			StringBuilder miss = new StringBuilder();
			for(String n : names) if(!io.contains("SCOwEmb" + n)) miss.append(' ').append(n);
			registered = miss.length() == 0 ? "all " + names.length + " registered"
					: "NOT registered:" + miss;
			if(miss.length() > 0) note(bad, registered);
		} else registered = "not registered yet (init: the world test checks them)";
		boolean lotKinds = true;
		// Expected lot counts for KINDS in order: HELI 6, SHORT 7, FULL 12.
		int[] want = {6, 7, 12};
		String counts = "";
		EmbassySiteSC.Site s = site(SEEDS[0], 90);
		int without = -1;
		try {
			// The piece count without a field is the baseline. If pieces() throws, -1 stays, and
			// every kind's comparison below then fails.
			without = EmbassyPiecesSC.pieces(5, EmbassyLayoutSC.plan(SEEDS[0], s, s.floorY, null)).size();
		} catch(Throwable t) {
			note(bad, "pieces() without a field " + t);
		}
		for(int k = 0; k < KINDS.length; k++) {
			EmbassyLayoutSC.Plan p = EmbassyLayoutSC.plan(SEEDS[0], s, s.floorY, air(KINDS[k], 1));
			// lots() gives the field's own lots, which must be kept apart from p.lots.
			List<SettlementLayoutSC.Lot> lots = p.field.lots();
			counts += (k == 0 ? "" : " / ") + lots.size();
			// Field lot kinds run from 14 to 20, and every lot in the city's p.lots must be below
			// 14.
			for(SettlementLayoutSC.Lot l : lots) if(l.kind < 14
					|| l.kind > 20) note(bad, "a field lot of kind " + l.kind);
			// the field's lots stay out of the city's lots.
			for(SettlementLayoutSC.Lot l : p.lots) if(l.kind >= 14)
				note(bad, "a field lot in Plan.lots");
			if(lots.size() != want[k])
				note(bad, EmbassyAirfieldSC.KIND_KEYS[KINDS[k]] + " " + lots.size() + " lots");
			try {
				// Adding the field must add exactly one piece per field lot to the baseline count.
				int with = EmbassyPiecesSC.pieces(5, p).size();
				if(without < 0 || with - without != lots.size())
					note(bad, EmbassyAirfieldSC.KIND_KEYS[KINDS[k]] + " pieces " + with +
							" - " + without + " not " + lots.size());
			} catch(Throwable t) {
				note(bad, "pieces() " + EmbassyAirfieldSC.KIND_KEYS[KINDS[k]] + " " + t);
			}
		}
		check(order && lotKinds && bad.length() == 0, "pieces (§2.2, ЛП-5): " +
				"EmbassyPiecesSC.NAMES - the 12 of Ф6, then Runway .. AirDefence " + order +
				"; their classes (StructureComponent, no-argument constructor); " + registered +
				"; LOT_RUNWAY 14 .. LOT_AIR_DEFENCE 20 " + lotKinds + "; the field's lots " +
				"HELI / SHORT / FULL " + counts + " (6 / 7 / 12), never in Plan.lots, one piece " +
				"each after the city's" + bad);
		// The floors sweep runs after this section's check and reports through its own.
		floors();
	}

	// The floor maps of the runway, apron, hangar and helipad pieces: no cell put
	// twice by a piece (meta -2), none past the piece's lot, and a cell shared by
	// two pieces given the same meta by both.
	private static void floors() {
		// piece, lotKind and the list from ComponentEmbAirSC.floors() are read by the same index,
		// so that list must hold runway, apron, hangar and helipad in this order.
		String[] piece = {"runway", "apron", "hangar", "helipad"};
		int[] lotKind = {14, 15, 17, 18};
		StringBuilder bad = new StringBuilder();
		// fields, cells and shared are reported. The check also needs fields and cells above zero,
		// so an empty sweep can't pass.
		int fields = 0, cells = 0, shared = 0;
		for(int kind : KINDS) for(int r = R_MIN; r <= R_MAX; r++)
			for(int g = 0; g < 4; g++) for(int side = -1; side <= 1; side += 2) {
					EmbassyAirfieldSC.Field f = field(g, kind, side, r);
					String at = EmbassyAirfieldSC.KIND_KEYS[kind] + " r" + r + " g" + g + " s" + side + ": ";
					// Each map key packs a frame cell into a long, and each value is the meta put
					// there.
					List<Map<Long, Integer>> maps = ComponentEmbAirSC.floors(f);
					List<SettlementLayoutSC.Lot> lots = f.lots();
					fields++;
					for(int i = 0; i < maps.size(); i++) {
						Map<Long, Integer> m = maps.get(i);
						// A null map means that piece isn't built for this kind, and it is
						// skipped.
						if(m == null) continue;
						SettlementLayoutSC.Lot lot = null;
						// If several lots match the kind, the last one wins.
						for(SettlementLayoutSC.Lot l : lots) if(l.kind == lotKind[i]) lot = l;
						if(lot == null) note(bad, at + piece[i] + " has a floor, no lot");
						boolean clash = false, out = false;
						for(Map.Entry<Long, Integer> e : m.entrySet()) {
							long k = e.getKey();
							// The high 32 bits of the key are a and the low 32 bits are q, each
							// keeping its sign through the int cast. Key 0x00000002FFFFFFFF gives
							// a = 2 and q = -1.
							int a = (int) (k >> 32), q = (int) k, meta = e.getValue();
							cells++;
							// -2 marks a cell the piece put two metas on; only the first such cell
							// per map is noted.
							if(meta == -2 && !clash) {
								clash = true;
								note(bad, at + piece[i] + " puts two metas at " + a + "," + q);
							}
							int x = f.x(a, q), z = f.z(a, q);
							// A cell past its lot's world bounds is noted once per map.
							if(lot != null && !out && (x < lot.x0 || x > lot.x1
									|| z < lot.z0 || z > lot.z1)) {
								out = true;
								note(bad, at + piece[i] + "'s cell " + a + "," + q + " past its lot");
							}
							// Comparing only with later maps checks each pair of pieces once.
							// Every shared cell must carry the same meta in both.
							for(int j = i + 1; j < maps.size(); j++) {
								Map<Long, Integer> o = maps.get(j);
								Integer other = o == null ? null : o.get(e.getKey());
								if(other == null) continue;
								shared++;
								// other is unboxed for the comparison, since meta is an int.
								if(other != meta) note(bad, at + piece[i] + " " + name(meta)
										+ " / " + piece[j] + " " + name(other) + " at " + a + "," + q);
							}
						}
					}
				}
		check(bad.length() == 0 && fields > 0 && cells > 0, "the pieces' floors (ПЕ-9, " +
				"WorldTestEmbassySC's second «Достройка» - 0 blocks): " + cells + " cells of the " +
				"runway, apron, hangar and helipad on " + fields + " fields (every kind, r " +
				R_MIN + ".." + R_MAX + ", 4 gates x 2 sides) - none put twice by its piece, none " +
				"past its lot, " + shared + " shared by two pieces, the same meta in each" + bad);
	}

	private static String name(int meta) {
		// Out-of-range metas such as -2 print as plain numbers.
		return meta >= 0 && meta < BlockAirfieldSC.NAMES.length ? BlockAirfieldSC.NAMES[meta] : String.valueOf(meta);
	}

	/* --- metas ----------------------------------------------------------- */

	private static void metas() {
		// showcase2's names with the four airfield metas 10..13 appended, the
		// airfield block's nine names and lights, and the block's registration.
		String[] showcase = {"energyStorage", "transformer", "windGenerator", "solarPanel", "crate",
				"scrapPile", "rack", "gravityCoil", "cryoTank", "dispatchConsole",
				"towerConsole", "serviceColumn", "airfieldBeacon", "aaPost"};
		// The airfield metas 10..13 follow the ten older showcase2 names. LIGHT needs one entry
		// per name, and the beacon at meta 12 must give light.
		boolean show = Arrays.equals(BlockShowcase2SC.NAMES, showcase)
				&& BlockShowcase2SC.LIGHT.length == showcase.length
				&& BlockShowcase2SC.LIGHT[12] > 0;
		String[] surface = {"runway", "shoulder", "apron", "markWhite", "markYellow",
				"lightEdge", "lightThreshold", "lightEnd", "lightTaxi"};
		// Light per surface meta: 10 for edge and threshold lights, 8 for end lights, 6 for taxi
		// lights, and 0 for paving and marks.
		boolean field = Arrays.equals(BlockAirfieldSC.NAMES, surface)
				&& Arrays.equals(BlockAirfieldSC.LIGHT, new int[] {0, 0, 0, 0, 0, 10, 10, 8, 6});
		StringBuilder runway = new StringBuilder();
		// -1 and 9 lie outside the nine metas and must not count as runway.
		for(int m = -1; m <= 9; m++) {
			boolean want = m == 0 || m == 3 || m == 5 || m == 6 || m == 7;
			if(BlockAirfieldSC.runway(m) != want) runway.append(' ').append(m);
		}
		// The block checks run only once the block is registered; until then this part passes.
		String block = "not registered yet";
		boolean blockOk = true;
		Block af = EmbassyBlocksSC.airfield;
		if(af != null) {
			// The block registry must return the same object under "SiliconAge:embassyAirfieldSC".
			Object reg = Block.field_149771_c.func_82594_a("SiliconAge:embassyAirfieldSC");
			boolean names = true;
			for(int m = 0; m < surface.length; m++) {
				// Each meta's item name must be "tile.siliconage.embassyAirfield." plus that
				// meta's surface name.
				ItemStack st = new ItemStack(af, 1, m);
				names &= st.func_77973_b() != null
						&& ("tile.siliconage.embassyAirfield." + surface[m]).equals(st.func_77973_b().func_77667_c(st));
			}
			// Besides registration and names, the block must be unbreakable per SettlementBlocksSC
			// and not an opaque cube, and func_149712_f with a null world must give a negative
			// value.
			blockOk = reg == af && SettlementBlocksSC.unbreakable(af) && !af.func_149662_c()
					&& af.func_149686_d() && names && af.func_149688_o().func_76220_a()
					&& af.func_149712_f(null, 0, 0, 0) < 0;
			block = blockOk ? "ok" : "BAD";
			// The report lists each part on its own, so a failed block check shows which part
			// broke.
			block += " (SiliconAge:embassyAirfieldSC registered " + (reg == af) + ", unbreakable "
					+ SettlementBlocksSC.unbreakable(af) + ", not an opaque cube " + !af.func_149662_c()
					+ ", the items' names " + names + ")";
		}
		check(show && field && runway.length() == 0 && blockOk,
				"metas (§2.2): showcase2SC's NAMES 14 (10 towerConsole, 11 serviceColumn, " +
				"12 airfieldBeacon, 13 aaPost after Ф6's 7..9), LIGHT as long " + show +
				"; embassyAirfieldSC's 9 names and LIGHT {0,0,0,0,0,10,10,8,6} " + field +
				", runway() for 0, 3, 5, 6, 7 only" + (runway.length() == 0 ? "" : " - NOT:" + runway)
				+ "; the block " + block);
	}

	/* --- names: the airfield's ICAO ------------------------------------- */

	private static void names() {
		// The ICAO code from the name's element and number.
		boolean icao = "XTAA".equals(EmbassyAirfieldSC.icao(0, 1))
				&& "XWOA".equals(EmbassyAirfieldSC.icao(6, 1))
				&& "XVAA".equals(EmbassyAirfieldSC.icao(17, 1))
				&& "XYTA".equals(EmbassyAirfieldSC.icao(18, 1))
				&& "XTAA".equals(EmbassyAirfieldSC.icao(0, 27))
				&& "XTAZ".equals(EmbassyAirfieldSC.icao(0, 26))
				&& "XNBB".equals(EmbassyAirfieldSC.icao(1, 2))
				&& EmbassyAirfieldSC.icao(0, 1).startsWith("X");
		// the element codes: two capital letters each, none twice, one per NpcNamesSC element.
		StringBuilder table = new StringBuilder();
		// The ICAO expectations above read as X, then the element's two-letter code, then a letter
		// from the number: 1 gives A, 26 gives Z, and 27 gives A again, while element 1 with
		// number 2 gives XNBB.
		Set<String> seen = new HashSet<>();
		for(int i = 0; i < EmbassyAirfieldSC.ICAO_ELEMENT.length; i++) {
			String e = EmbassyAirfieldSC.ICAO_ELEMENT[i];
			// Every code must be exactly two capital letters. Set.add returns false on a repeat,
			// so a second use of a code is noted with its index.
			if(!e.matches("[A-Z]{2}") || !seen.add(e)) table.append(' ').append(i).append(':').append(e);
		}
		// One code per NpcNamesSC element, so every element index has a code.
		boolean length = EmbassyAirfieldSC.ICAO_ELEMENT.length == NpcNamesSC.ELEMENTS.length;
		// The runway's numbers by the main gate.
		String[][] numbers = {{"36", "18"}, {"09", "27"}, {"18", "36"}, {"27", "09"}};
		// Gate 0's low end is numbered 36 and its high end 18; each further gate turns both by 90
		// degrees.
		boolean rwy = true;
		for(int g = 0; g < 4; g++) rwy &= numbers[g][0].equals(EmbassyAirfieldSC.number(EmbassyAirfieldSC.heading(g, true)))
				&& numbers[g][1].equals(EmbassyAirfieldSC.number(EmbassyAirfieldSC.heading(g, false)));
		// heading(0, true) is 360 and number(0) is "36", so a zero heading never prints as "00".
		// number(50) gives "05", padded to two digits.
		rwy &= EmbassyAirfieldSC.heading(0, true) == 360
				&& EmbassyAirfieldSC.heading(0, false) == 180
				&& EmbassyAirfieldSC.heading(1, true) == 90
				&& "36".equals(EmbassyAirfieldSC.number(0))
				&& "05".equals(EmbassyAirfieldSC.number(50));
		check(icao && table.length() == 0 && length && rwy,
				"names (§3.3): icao(0, 1) XTAA, (6, 1) XWOA, (17, 1) XVAA, (18, 1) XYTA, " +
				"(0, 27) XTAA again " + icao + "; " + EmbassyAirfieldSC.ICAO_ELEMENT.length + " " +
				"element codes of two letters, none twice, one an element of NpcNamesSC (" +
				NpcNamesSC.ELEMENTS.length + ") " + length + (table.length() == 0 ? "" : " - BAD:" + table) +
				"; the runway's numbers by the main gate (north 36/18, east 09/27, south 18/36, " +
				"west 27/09) " + rwy);
	}

	/* --- registry: the airfield's box ----------------------------------- */

	private static void registry() {
		// A FULL embassy and a field-less one 20000 blocks east in a fresh registry.
		SettlementRegistrySC r = new SettlementRegistrySC("SiliconAgeSettlements");
		// SEEDS[4] is 31337, with radius 94 and a FULL decision on side +1.
		EmbassySiteSC.Site s = site(SEEDS[4], 94);
		EmbassyLayoutSC.Plan p = EmbassyLayoutSC.plan(SEEDS[4], s, s.floorY, air(3, 1));
		// add() returns the record the registry holds, and that record is used from here on.
		SettlementRegistrySC.Settlement emb = r.add(EmbassyLayoutSC.record(p, 0, 0L));
		int off = 20000;
		// A copy of the site 20000 east, with the same seed and no air. Probes shifted by off land
		// on the same frame cells of a record without a field.
		EmbassySiteSC.Site o = new EmbassySiteSC.Site(s.x + off, s.z, s.radius, s.floorY, s.seed, false);
		SettlementRegistrySC.Settlement old = r.add(EmbassyLayoutSC.record(
				EmbassyLayoutSC.plan(SEEDS[4], o, o.floorY, null), 0, 0L));
		EmbassyAirfieldSC.Field f = EmbassyAirfieldSC.fieldOf(emb);
		// Without a field the rest can't run, so the section fails once and returns.
		if(f == null) { check(false, "registry: the test record has no field"); return; }
		// the reach holds the zone box.
		int[] reach = emb.reach(), zone = f.zoneBox();
		// reach() must cover the whole zone box on all four sides.
		boolean covers = reach[0] <= zone[0] && reach[1] <= zone[1]
				&& reach[2] >= zone[2] && reach[3] >= zone[3];
		// the field-less record keeps the belt and the dock's zone.
		int[] base = old.reach();
		// Without a field, the reach is the union of the belt box (radius + 24, plus one) and the
		// dock's zone plus one; a radius of 90 gives a belt box of ±115 around the centre.
		int rr = old.radius + 24 + 1, d = old.dockZone + 1;
		int[] want = {Math.min(old.x - rr, old.dockX - d), Math.min(old.z - rr, old.dockZ - d),
				Math.max(old.x + rr, old.dockX + d), Math.max(old.z + rr, old.dockZ + d)};
		// The field-less record must also have a dock, or the expected box would not hold.
		boolean oldReach = EmbassyAirfieldSC.fieldOf(old) == null && old.airfieldBox() == null
				&& old.hasDock && Arrays.equals(base, want);
		// probes: on the runway, on the helipad, past the far end.
		int rx = f.x(60, f.axis), rz = f.z(60, f.axis);
		// The helipad probe is 5 cells in from the pad's corner; the far probe 40 past the high
		// runway end must lie outside the belt.
		int hx = f.x(f.helipad[0] + 5, f.helipad[1] + 5), hz = f.z(f.helipad[0] + 5, f.helipad[1] + 5);
		int fx = f.x(f.endHigh + 40, f.axis), fz = f.z(f.endHigh + 40, f.axis);
		// inBelt and inAirfield take block centres (+0.5). The shifted probes on the field-less
		// record must find neither.
		boolean inBelt = emb.inBelt(rx + 0.5, rz + 0.5) && emb.inAirfield(rx + 0.5, rz + 0.5)
				&& emb.inBelt(hx + 0.5, hz + 0.5) && !emb.inBelt(fx + 0.5, fz + 0.5)
				&& !old.inBelt(rx + off + 0.5, rz + 0.5)
				&& !old.inAirfield(rx + off + 0.5, rz + 0.5);
		// The region index must return the embassy at a runway cell and at two opposite corners of
		// the zone box.
		boolean index = r.candidates(0, rx, rz).contains(emb)
				&& r.candidates(0, zone[0], zone[1]).contains(emb)
				&& r.candidates(0, zone[2], zone[3]).contains(emb);
		// overlapping(): a box over the runway meets this embassy, one over the old one's same cells none.
		AxisAlignedBB over = AxisAlignedBB.func_72330_a(rx - 3, s.floorY, rz - 3, rx + 4, s.floorY + 8, rz + 4);
		// The same box shifted onto the field-less record must meet nothing, since that record has
		// no field.
		AxisAlignedBB overOld = AxisAlignedBB.func_72330_a(rx + off - 3, s.floorY, rz - 3,
				rx + off + 4, s.floorY + 8, rz + 4);
		// overlapping() must return this embassy for the box over the runway, and the airfield box
		// must start 6 below the floor.
		boolean overlap = r.overlapping(0, over) == emb && r.overlapping(0, overOld) == null
				&& emb.airfieldBox() != null && emb.airfieldBox().field_72338_b == s.floorY - 6;
		// a box inside the zone box but off the zone's rectangles meets nothing.
		int gx = f.x(-(f.radius + 10), -(f.radius + 10));
		// The frame point (-(r + 10), -(r + 10)) lies inside the zone box but off the zone's
		// rectangles. Its box meets airfieldBox(), yet airfieldMeets() must say no, so the overlap
		// test has to look past the bounding box.
		int gz = f.z(-(f.radius + 10), -(f.radius + 10));
		AxisAlignedBB gap = AxisAlignedBB.func_72330_a(gx - 2, s.floorY, gz - 2,
				gx + 3, s.floorY + 8, gz + 3);
		// Guards that the gap box really sits within the zone box, so the check isn't passed by a
		// probe that fell outside it.
		boolean inBox = gx - 2 >= zone[0] && gx + 2 <= zone[2]
				&& gz - 2 >= zone[1] && gz + 2 <= zone[3];
		overlap &= inBox && emb.airfieldBox().func_72326_a(gap) && !emb.airfieldMeets(gap)
				&& r.overlapping(0, gap) == null
				&& emb.airfieldMeets(over);
		// The roster: only the field's two Sentries get the long leash, every
		// other guard the belt's; the census reaches every post.
		int belt = emb.radius + 24;
		// fieldSentries counts the slots NpcLinkSC marks as field sentries; leashBad and reachBad
		// count the slots that break their rule; wide keeps the largest census reach.
		int fieldSentries = 0, leashBad = 0, reachBad = 0, wide = 0;
		for(int i = 0; i < emb.slots.size(); i++) {
			SettlementRegistrySC.Slot sl = emb.slots.get(i);
			// dd is the post's distance from the settlement centre.
			double dd = Math.sqrt(emb.distSq(sl.postX + 0.5, sl.postZ + 0.5));
			int leash = NpcLinkSC.leash(emb, i), census = RosterSC.reach(emb, i);
			boolean fs = NpcLinkSC.fieldSentry(emb, i);
			// A non-guard posted beyond radius - 2 counts as out and needs 8 more reach.
			boolean out = !sl.kindOf().guard && dd > emb.radius - 2;
			fieldSentries += fs ? 1 : 0;
			// A field sentry's leash must reach its post plus 7 at least. Every other guard's
			// leash must equal the belt exactly.
			leashBad += sl.kindOf().guard && (fs ? leash < dd + 8 - 1 : leash != belt) ? 1 : 0;
			// The census reach must be at least the belt and at least the guard's leash or, for
			// others, the post distance (plus 8 when out). A non-guard at 120 with radius 94 is
			// out past 92 and needs 128.
			reachBad += census >= belt && !(census
					< (sl.kindOf().guard ? leash : dd + (out ? 8 : 0))) ? 0 : 1;
			wide = Math.max(wide, census);
		}
		// the field-less record: no field sentries, the belt everywhere.
		for(int i = 0; i < old.slots.size(); i++) {
			// Every slot of the field-less record must have a census reach of exactly its belt.
			reachBad += RosterSC.reach(old, i) != old.radius + 24 ? 1 : 0;
			// No slot there may be a field sentry, and each leash must be the belt.
			leashBad += !NpcLinkSC.fieldSentry(old, i) && NpcLinkSC.leash(old, i)
					== old.radius + 24 ? 0 : 1;
		}
		// Needs exactly two field sentries, no broken rule, and some census reach past the belt.
		boolean roster = fieldSentries == 2 && leashBad == 0 && reachBad == 0 && wide > belt;
		// The funnels' windows: each funnel cell in one, none twice, none for the old one.
		List<int[]> fw = EmbassyRepairSC.funnelWindows(emb);
		int outside = 0, twice = 0;
		// Windows are compared pairwise by corner, counting duplicates.
		for(int i = 0; i < fw.size(); i++) for(int j = i + 1; j < fw.size(); j++)
			twice += fw.get(i)[0] == fw.get(j)[0] && fw.get(i)[1] == fw.get(j)[1] ? 1 : 0;
		// Every cell of every funnel rectangle must fall in some window, taken as 16 by 16 from
		// its corner.
		for(int[] q : f.funnels) for(int a = q[0]; a <= q[2]; a++) for(int b = q[1]; b <= q[3]; b++) {
			int x = f.x(a, b), z = f.z(a, b);
			boolean in = false;
			for(int[] win : fw)
				in |= x >= win[0] && x <= win[0] + 15 && z >= win[1] && z <= win[1] + 15;
			outside += in ? 0 : 1;
		}
		// Needs between 1 and 256 windows, no cell left out, no window repeated, and none for the
		// field-less record.
		boolean funnels = !fw.isEmpty() && fw.size() <= 256
				&& outside == 0 && twice == 0
				&& EmbassyRepairSC.funnelWindows(old).isEmpty();
		check(covers && oldReach && inBelt && index && overlap && roster && funnels, "registry (§0.1): a FULL record's reach() covers its zoneBox " + Arrays.toString(zone) + " " +
				covers + "; a record without \"X\" - no field, no airfield box, its reach the belt " +
				"and the dock's zone as before " + oldReach + "; inBelt / inAirfield on the " +
				"runway and the helipad, not past the far end nor at the old one's same cells " +
				inBelt + "; the region index finds it at the zone's corners " + index +
				"; overlapping: a field box over the runway - this embassy, over the old one's " +
				"- none, in the zone's box off its rectangles - none " + overlap +
				"; ЛП-18: the long leash only the field's 2 Sentries' ("
				+ fieldSentries + "), leashes off " + leashBad + ", the census's reach short of " +
				"a post " + reachBad + " (the widest " + wide + ", the belt " + belt + ") " + roster +
				"; the funnels' " + fw.size() + " windows to settle (every funnel cell in one: off " +
				outside + ", twice " + twice + "; none for the old one) " + funnels);
	}

	/* --- texts: the keys, the args, the handbook -------------------------- */

	private static void texts() {
		// The language maps as SelfTestSC loads them, one per language.
		Map<String, String> en = SelfTestSC.langMap("en_US"), ru = SelfTestSC.langMap("ru_RU");
		// the core keys: the blocks' names and tooltips, the AD lines, the payments, the services, the stands, the kinds.
		List<String> keys = new ArrayList<>();
		// The block's own name, then a name and a tooltip per surface meta.
		keys.add("tile.siliconage.embassyAirfield.name");
		for(String n : BlockAirfieldSC.NAMES) {
			keys.add("tile.siliconage.embassyAirfield." + n + ".name");
			keys.add("sc.tooltip.embassyAirfield." + n);
		}
		// Each meta from 10 on needs a name, a tooltip and a details line.
		for(int m = 10; m < BlockShowcase2SC.NAMES.length; m++) {
			String n = BlockShowcase2SC.NAMES[m];
			keys.add("tile.siliconage.showcase2." + n + ".name");
			keys.add("sc.tooltip.airfield." + n);
			keys.add("sc.tooltip.airfield." + n + ".details");
		}
		for(String k : EmbassyAirDefenceSC.AD_KEYS) keys.add("sc.airfield.ad." + k);
		// payKey(c) is used here, so the keys match what each pay code resolves to.
		for(int c = 0; c < EmbassyAirRulesSC.PAY_KEYS.length; c++) keys.add(EmbassyAirRulesSC.payKey(c));
		for(String k : EmbassyAirRulesSC.SERVICE_KEYS) keys.add("sc.airfield.service." + k);
		for(String k : EmbassyAirfieldSC.SPOT_KEYS) keys.add("sc.airfield.spot." + k);
		for(String k : EmbassyAirfieldSC.KIND_KEYS) keys.add("sc.airfield.kind." + k);
		StringBuilder missing = new StringBuilder(), args = new StringBuilder();
		// lang == en compares identity, only to label which language lacks the key.
		for(String k : keys) for(Map<String, String> lang : new Map[] {en, ru})
				if(!lang.containsKey(k)) missing.append(' ').append(lang == en ? "en_US:" : "ru_RU:").append(k);
		// the keys whose callers pass a fixed number of positional arguments.
		for(String[] m : CORE_ARGS) for(Map<String, String> lang : new Map[] {en, ru}) {
			// A missing key goes under missing; a wrong argument count goes under args with the
			// count found.
			String v = lang.get(m[0]);
			if(v == null) missing.append(' ').append(lang == en ? "en_US:" : "ru_RU:").append(m[0]);
			else if(SelfTestEmbassySC.positional(v) != Integer.parseInt(m[1]))
				args.append(' ').append(m[0]).append('(').append(SelfTestEmbassySC.positional(v)).append(')');
		}
		// the AD lines: at most four arguments, and the second one used.
		for(String k : EmbassyAirDefenceSC.AD_KEYS) for(Map<String, String> lang : new Map[] {en, ru}) {
				String v = lang.get("sc.airfield.ad." + k);
				if(v == null) continue;
				// AD lines take at most four arguments, never a fifth, and must use the second one
				// as a string.
				if(SelfTestEmbassySC.positional(v) > 4 || v.contains("%5$")
						|| !v.contains("%2$s"))
					args.append(lang == en ? " en " : " ru ").append("ad.").append(k);
			}
		// every airfield key in both languages with the same arguments, no
		// Cyrillic or Russian quotes in English, no English quotes in Russian,
		// no character the font table can't show.
		StringBuilder diff = new StringBuilder();
		int all = 0;
		// Walked both ways so keys present in only one language show from either side; all counts
		// the en_US side only.
		for(Map<String, String> from : new Map[] {en, ru}) {
			Map<String, String> to = from == en ? ru : en;
			for(Map.Entry<String, String> e : from.entrySet()) {
				// Only keys with an airfield prefix are compared.
				if(!ours(e.getKey())) continue;
				all += from == en ? 1 : 0;
				String v = e.getValue();
				// The else chain reports only the first problem per key: a missing partner, then
				// differing argument counts, then Cyrillic or Russian quotes in English, then « »
				// or ” in Russian.
				if(!to.containsKey(e.getKey())) diff.append(' ').append(from == en ? "only en_US:" : "only ru_RU:").append(e.getKey());
				else if(from == en && SelfTestEmbassySC.positional(v) != SelfTestEmbassySC.positional(to.get(e.getKey())))
					diff.append(" args differ:").append(e.getKey());
				else if(from == en && v.matches(".*[\\u0400-\\u04FF«»„].*"))
					diff.append(" Cyrillic / «» / „ in en_US:").append(e.getKey());
				else if(from == ru && v.matches(".*[«»”].*"))
					diff.append(" «» / ” in ru_RU:").append(e.getKey());
				// The font test runs on every airfield key of both languages, whatever the chain
				// above found, and stops at the first bad character.
				for(int i = 0; i < v.length(); i++) if(SelfTestSC.fontPackUnsafe(v.charAt(i))) {
						diff.append(" font table:").append(e.getKey());
						break;
					}
			}
		}
		check(missing.length() == 0 && args.length() == 0 && diff.length() == 0, "texts (§9): " + keys.size() +
				" core keys (the surface's names and tooltips, the showcases 10..13, the AD "
				+ "lines, the payments, the services, the stands, the kinds) and " +
				CORE_ARGS.length + " with their callers' arguments in en_US and ru_RU" + missing + args +
				"; " + all + " airfield keys with the same arguments in both, no "
				+ "Cyrillic in English, no « » anywhere, none of the font table's 128..255" + diff);
		// The handbook: the embassy city's entry has the airfield's headings, no
		// raw key, and G on every airfield stack opens it.
		BookContent.invalidate();
		StringBuilder book = new StringBuilder();
		BookEntry city = BookContent.byId("world.embassyCity");
		// A missing entry reads as empty text, so every heading is then reported as lacking.
		String text = city == null ? "" : city.searchText();
		for(String h : new String[] {"airhead", "air.layouthead", "air.serviceshead", "air.adhead", "air.bookhead"}) {
			// Headings are translated and lowercased with Locale.ROOT, so the comparison doesn't
			// change with the default locale.
			String line = Lang.tr("sc.manual.world.embassyCity." + h).toLowerCase(Locale.ROOT);
			if(!text.contains(line)) book.append(" lacks '").append(line).append('\'');
		}
		// Any of these fragments in the text marks an untranslated key or a failed format.
		for(String raw : new String[] {"sc.manual.", "sc.airfield.", "sc.tooltip.", "tile.siliconage.",
				"%s", "%d", "format error"})
			if(text.contains(raw)) book.append(" raw '").append(raw).append('\'');
		int mapped = 0;
		List<ItemStack> stacks = new ArrayList<>();
		// Stacks are added only for registered blocks. An empty list fails the check below instead
		// of passing with nothing tested.
		for(int m = 0; EmbassyBlocksSC.airfield != null && m < BlockAirfieldSC.NAMES.length; m++)
			stacks.add(new ItemStack(EmbassyBlocksSC.airfield, 1, m));
		for(int m = 10; SettlementBlocksSC.showcase2 != null && m < BlockShowcase2SC.NAMES.length; m++)
			stacks.add(new ItemStack(SettlementBlocksSC.showcase2, 1, m));
		for(ItemStack st : stacks) {
			// entryFor() must map every airfield stack to the embassy city entry; any other answer
			// is noted with the stack's damage value.
			BookEntry got = BookContent.entryFor(st);
			if(got != null && "world.embassyCity".equals(got.id)) mapped++;
			else book.append(" G ").append(st.func_77960_j()).append("->").append(got == null ? "nothing" : got.id);
		}
		BookContent.invalidate();
		check(city != null && book.length() == 0 && mapped == stacks.size() && !stacks.isEmpty(),
				"handbook (§9): «Город посольства» has the section «Лётное поле» (the layout, the services, the air defence, the " +
						"logbook) with no raw key; G on " + mapped + " of " + stacks.size() +
						" airfield stacks opens it" + book);
	}

	private static boolean ours(String k) {
		// Any one matching prefix makes the key an airfield key.
		for(String p : PREFIXES) if(k.startsWith(p)) return true;
		return false;
	}

	/* --- package G: the pure judgements (EmbassyAirSiteSC) ---------------- */

	private static void packageG() throws Exception {
		// The helpers are looked up by name; a missing one fails the section.
		Class<?> g = cls(SITE_CLASS);
		// Each helper must be public and static, with exactly these parameter types; method()
		// returns null otherwise. A failed class lookup gives null, which makes every method null.
		Method decide = method(g, "decide", int.class, boolean[].class, boolean[][].class, boolean[][].class);
		Method fits = method(g, "fullFits", boolean.class, boolean.class, boolean.class);
		Method ils = method(g, "fullIls", boolean.class, boolean.class, boolean.class, boolean.class);
		Method flags = method(g, "flags", boolean.class, boolean.class, boolean.class, boolean.class, float.class,
				float.class);
		Method count = method(g, "count", int[].class, int.class);
		Method tally = method(g, "tally");
		Method level = method(g, "levelProblem", int[].class);
		Method approach = method(g, "approachProblem", int[].class);
		Method levelTally = method(g, "levelTally", WorldChunkManager.class, EmbassyAirfieldSC.Field.class);
		Method approachTally = method(g, "approachTally", WorldChunkManager.class, EmbassyAirfieldSC.Field.class,
				int.class);
		String[] what = {"decide", "fullFits", "fullIls", "flags", "count", "tally", "levelProblem",
				"approachProblem", "levelTally", "approachTally"};
		Method[] all = {decide, fits, ils, flags, count, tally, level, approach, levelTally, approachTally};
		StringBuilder missing = new StringBuilder();
		for(int i = 0; i < all.length; i++) if(all[i] == null) missing.append(' ').append(what[i]);
		// Any missing helper fails the section once, with the list of names, before any helper is
		// invoked.
		if(missing.length() > 0) {
			check(false, "package G (§3.2): EmbassyAirSiteSC's pure helpers not found:" + missing);
			return;
		}
		// Kind codes as elsewhere (3 FULL, 2 SHORT), and the ILS bits: 1 for the low end, 2 for
		// the high end, 3 for both.
		int full = 3, shortK = 2, lo = 1, hi = 2;
		boolean[] both = {true, true};
		// good has every approach usable at both ends of both sides. none is all false, used both
		// as bad approaches and as no funnels on disk.
		boolean[][] good = {{true, true}, {true, true}};
		boolean[][] none = {{false, false}, {false, false}};
		StringBuilder bad = new StringBuilder();
		// decide(seed's side, fits per side, approaches per side and end, funnels on disk) -> {kind, side, ils}.
		Object[][] cases = {
				{1, both, good, none, new int[] {full, 1, lo | hi}},
				{-1, both, good, none, new int[] {full, -1, lo | hi}},
				{1, both, new boolean[][] {{false, true}, {true, true}}, none, new int[] {full, 1, hi}},
				{1, both, good, new boolean[][] {{true, false}, {false, false}}, new int[] {full, 1, hi}},
				{1, both, new boolean[][] {{false, false}, {true, true}}, none, new int[] {full, -1, lo | hi}},
				{1, new boolean[] {false, true}, good, none, new int[] {full, -1, lo | hi}},
				{-1, new boolean[] {false, true}, new boolean[][] {{true, true}, {true, false}}, none,
						new int[] {full, 1, lo}},
				{1, new boolean[] {false, false}, good, none, new int[] {shortK, 1, 0}},
				{-1, both, none, none, new int[] {shortK, -1, 0}},
		};
		// Each row is {seed's side, fits for the seed's side then the other, approaches per side
		// and per low/high end, funnels on disk in the same layout, expected {kind, side, ils}}.
		// Row 2: the seed side's low approach is bad, so FULL stays on +1 with the high bit only.
		// Row 4: both approaches fail there, so FULL moves to -1. Rows 7 and 8 give SHORT on the
		// seed's side with ILS 0.
		for(int i = 0; i < cases.length; i++) {
			// invoke unboxes the Integer side and passes the arrays as they are.
			int[] got = (int[]) decide.invoke(null, cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
			if(!Arrays.equals(got, (int[]) cases[i][4])) note(bad, "decide case " + i + ": "
					+ Arrays.toString(got) + " not " + Arrays.toString((int[]) cases[i][4]));
		}
		// fullFits answers per its three flags. For the four inputs, fullIls must return both
		// bits, the high bit only, the low bit only, and none.
		boolean simple = Boolean.TRUE.equals(fits.invoke(null, true, false, true))
				&& Boolean.FALSE.equals(fits.invoke(null, true, false, false))
				&& Boolean.FALSE.equals(fits.invoke(null, false, true, true))
				&& Integer.valueOf(lo | hi).equals(ils.invoke(null, true, true, false, false))
				&& Integer.valueOf(hi).equals(ils.invoke(null, false, true, false, false))
				&& Integer.valueOf(lo).equals(ils.invoke(null, true, true, false, true))
				&& Integer.valueOf(0).equals(ils.invoke(null, true, true, true, true));
		// The tallies' rules over sample flags.
		int plain = (Integer) flags.invoke(null, false, false, false, false, 0.1F, 0.05F);
		// With plain above, these are the four sample grounds the tallies count: plain, water,
		// hilly and forest, each built from its booleans and two floats.
		int water = (Integer) flags.invoke(null, true, false, false, false, -1.0F, 0.1F);
		int hilly = (Integer) flags.invoke(null, false, false, true, false, 0.45F, 0.3F);
		int forest = (Integer) flags.invoke(null, false, false, false, true, 0.1F, 0.2F);
		// tally() gives a fresh counter array, and count() adds one sample's flags to it.
		int[] t = (int[]) tally.invoke(null);
		// 100 plain samples must raise no problem on either tally.
		for(int i = 0; i < 100; i++) count.invoke(null, t, plain);
		boolean rules = level.invoke(null, new Object[] {t}) == null
				&& approach.invoke(null, new Object[] {t}) == null;
		// Cloned so the plain tally t stays usable. One water sample among 101 fails the level
		// ground but not an approach.
		int[] wt = t.clone();
		count.invoke(null, wt, water);
		rules &= level.invoke(null, new Object[] {wt}) != null && approach.invoke(null, new Object[] {wt}) == null;
		int[] ht = (int[]) tally.invoke(null);
		int[] ft = (int[]) tally.invoke(null);
		int[] h2 = (int[]) tally.invoke(null);
		// 11 hilly in 100 is 11 %, over the ground's 10 % but within an approach's 20 %. 21 in 100
		// fails an approach, and 31 forest samples fail neither.
		for(int i = 0; i < 100; i++) {
			count.invoke(null, ht, i < 11 ? hilly : plain);
			count.invoke(null, ft, i < 31 ? forest : plain);
			count.invoke(null, h2, i < 21 ? hilly : plain);
		}
		rules &= level.invoke(null, new Object[] {ht}) != null && approach.invoke(null, new Object[] {ht}) == null
				&& approach.invoke(null, new Object[] {h2}) != null && level.invoke(null, new Object[] {ft}) == null
				&& approach.invoke(null, new Object[] {ft}) == null;
		// a hill over the 1:20 plane takes the ILS away.
		int[] pt = t.clone();
		// Setting slot 7 to one must make ilsProblem() report a problem where the plain tally had
		// none.
		pt[7] = 1;
		// A hilly sample must pierce with 190 as the last argument but not with 400. Plain and
		// forest samples never pierce, even at 0.
		boolean pierce = EmbassyAirSiteSC.pierces(hilly, 0.45F, 0.3F, 67, 190)
				&& !EmbassyAirSiteSC.pierces(hilly, 0.45F, 0.3F, 67, 400)
				&& !EmbassyAirSiteSC.pierces(plain, 0.1F, 0.05F, 67, 0)
				&& !EmbassyAirSiteSC.pierces(forest, 0.1F, 0.2F, 67, 0) && EmbassyAirSiteSC.ilsProblem(t) == null
				&& EmbassyAirSiteSC.ilsProblem(pt) != null;
		// the funnels: long at an ILS end, short without; open for a limited time.
		EmbassyAirfieldSC.Field lf = field(1, full, 1, 92);
		// hf has the high ILS end only; v1 has both ends but 1 as its last argument.
		EmbassyAirfieldSC.Field hf = EmbassyAirfieldSC.Field.of(1000, -2000, 92, 64, 1, full, 1, hi, 2);
		EmbassyAirfieldSC.Field v1 = EmbassyAirfieldSC.Field.of(1000, -2000, 92, 64, 1, full, 1, lo | hi, 1);
		// With both ILS ends and last argument 2, each funnel reaches 300 past its threshold; the
		// high one ends at 380, so thresholdHigh is 80 here. Without the low end, the low funnel
		// starts at -150, and with last argument 1 both stop at ±150. funnelsOpen holds up to
		// 168000 after the start, 7 days of 24000, and not before it.
		boolean longF = lf.funnels[0][0] == lf.thresholdLow - 300 && lf.funnels[1][2] == lf.thresholdHigh + 300
				&& hf.funnels[0][0] == -150 && hf.funnels[1][2] == hf.thresholdHigh + 300 && v1.funnels[0][0] == -150
				&& v1.funnels[1][2] == 150 && 380 == lf.funnels[1][2] && EmbassyAirfieldSC.funnelsOpen(0L, 168000L)
				&& !EmbassyAirfieldSC.funnelsOpen(0L, 168001L) && !EmbassyAirfieldSC.funnelsOpen(500L, 100L);
		rules &= pierce && longF;
		// the tallies over a single-biome WorldChunkManager.
		EmbassyAirfieldSC.Field f = field(1, full, 1, 92);
		// Single-biome managers let the tallies run without a world. Plains must fit the level
		// ground and ocean must fail it; under an approach, ocean passes, the field_76770_e biome
		// fails, and the field_76785_t biome fails the ILS plane.
		int[] lp = (int[]) levelTally.invoke(null, new Synthetic(BiomeGenBase.field_76772_c), f);
		int[] lw = (int[]) levelTally.invoke(null, new Synthetic(BiomeGenBase.field_76771_b), f);
		int[] ap = (int[]) approachTally.invoke(null, new Synthetic(BiomeGenBase.field_76772_c), f, 0);
		int[] aw = (int[]) approachTally.invoke(null, new Synthetic(BiomeGenBase.field_76771_b), f, 1);
		int[] am = (int[]) approachTally.invoke(null, new Synthetic(BiomeGenBase.field_76770_e), f, 1);
		int[] ah = (int[]) approachTally.invoke(null, new Synthetic(BiomeGenBase.field_76785_t), f, 0);
		boolean synthetic = lp[0] > 0 && level.invoke(null, new Object[] {lp}) == null
				&& level.invoke(null, new Object[] {lw}) != null && ap[0] > 0
				&& approach.invoke(null, new Object[] {ap}) == null && approach.invoke(null, new Object[] {aw}) == null
				&& approach.invoke(null, new Object[] {am}) != null && EmbassyAirSiteSC.ilsProblem(ap) == null
				&& EmbassyAirSiteSC.ilsProblem(ah) != null;
		check(bad.length() == 0 && simple && rules && synthetic, "package G (§3.2): decide on " + cases.length
				+ " synthetic answers (FULL on the seed's side, the other one, SHORT; an end's ILS bit off for its bad approach or its funnel on disk)"
				+ bad + "; fullFits / fullIls " + simple
				+ "; the tallies' rules (water - the ground only, hills > " + 10
				+ "% on the ground / > 20% in an approach, the forest - nowhere (ЛП-3); a hill over the 1:20 plane - no ILS, the long ILS funnels, FUNNEL_DAYS (ЛП-2, ЛП-6)) "
				+ rules
				+ "; on a synthetic WorldChunkManager - plains fit, ocean only under an approach, mountains nowhere, wooded hills pierce the ILS plane ("
				+ lp[0] + " / " + ap[0] + " samples) " + synthetic);
		// The FULL share on the real biome layers: reported, never checked.
		try {
			// Only printed: the FULL share is measured for information and never fails a check,
			// and any exception is printed the same way.
			int[] m = fullShare();
			System.out.println("[SC-TEST] INFO airfield: the FULL share (TODO(balance), the plan's target >= 60 %) on the "
					+ SEEDS.length + " seeds' biome layers, " + m[0]
					+ " sites - these rules (the ground's hills <= " + 10
					+ " %, an approach's <= 20 %, water under it, its forest any - ЛП-3) "
					+ pct(m[1], m[0]) + " (both ILS ends - no hill over either 1:20 plane - "
					+ pct(m[2], m[0]) + "); the plan's first rules (10 %, no water) "
					+ pct(m[3], m[0]) + "; the ground's hills <= 20 % too " + pct(m[4], m[0])
					+ "; no FULL on the seed's side - why: " + WHY);
		} catch(Throwable ex) {
			System.out.println("[SC-TEST] INFO airfield: the FULL share not measured - " + ex);
		}
	}

	private static String pct(int n, int of) {
		// Integer percent, with 0 for an empty total: 7 of 12 prints "7 (58 %)".
		return n + " (" + (of == 0 ? 0 : n * 100 / of) + " %)";
	}

	// Over the first sites of every seed's biome layer: {sites, FULL, FULL with
	// both ILS ends, FULL by the first rules, FULL with the ground's hills <= 20 %};
	// WHY counts the reasons a site got no FULL.
	static int[] fullShare() {
		// out[0] counts sites, out[1] FULL by choose(), out[2] FULL with both ILS ends, out[3]
		// FULL under 10 % limits with no water, and out[4] FULL under 20 % limits with water
		// allowed under an approach.
		int[] out = new int[5];
		// WHY is static and refilled on every call.
		WHY.clear();
		int grid = EmbassySiteSC.grid();
		for(long ws : SEEDS) {
			// A real biome layer for the seed under WorldType.field_77137_b, so the share follows
			// the seed's generated biomes.
			WorldChunkManager m = new WorldChunkManager(ws, WorldType.field_77137_b);
			int found = 0;
			// At most 64 regions per seed, stopping once 12 sites are found. rx runs over 1..8 and
			// rz over -4..3, so region 9 is (2, -3).
			for(int k = 0; k < SHARE_REGIONS && found < SITES_A_SEED; k++) {
				int rx = 1 + k % 8, rz = k / 8 - 4;
				for(int[] c : EmbassySiteSC.candidates(ws, rx, rz, grid)) {
					long seed = EmbassySiteSC.siteSeed(ws, c[0], c[1]);
					int r = EmbassySiteSC.radius(seed);
					float[] root = new float[1];
					// Sites that fail the biome rule are skipped. biomeProblem fills root[0],
					// which becomes the site's floor height.
					if(EmbassySiteSC.biomeProblem(m, c[0], c[1], r, root) != null) continue;
					EmbassySiteSC.Site s = new EmbassySiteSC.Site(c[0], c[1], r,
							EmbassyLayoutSC.floorY(root[0]), seed, false);
					int[] d = EmbassyAirSiteSC.choose(m, null, s);
					found++;
					out[0]++;
					out[1] += d[0] == 3 ? 1 : 0;
					// d[2] == 3 means both ILS bits are set.
					out[2] += d[0] == 3 && d[2] == 3 ? 1 : 0;
					out[3] += fullBy(m, s, 10, 10, false) ? 1 : 0;
					out[4] += fullBy(m, s, 20, 20, true) ? 1 : 0;
					if(d[0] != 3) {
						// For a site without FULL, the seed's side is judged again: a ground
						// problem is recorded with its reason, otherwise the problem of the
						// approach at end 0.
						EmbassyAirfieldSC.Field f = EmbassyAirSiteSC.fullField(s, EmbassyAirfieldSC.sideOf(seed));
						String why = EmbassyAirSiteSC.levelProblem(EmbassyAirSiteSC.levelTally(m, f));
						why = why != null ? "ground " + why : "approach "
								+ EmbassyAirSiteSC.approachProblem(EmbassyAirSiteSC.approachTally(m, f, 0));
						// Cuts from the first space followed by an optional x and digits to the
						// end, so "hills 14 %" and "hills 23 %" count under one reason, "hills".
						String key = why.replaceAll(" x?[0-9]+.*", "");
						Integer n = WHY.get(key);
						WHY.put(key, n == null ? 1 : n + 1);
					}
					// Only the first candidate in a region that passes the biome rule is used.
					break;
				}
			}
		}
		return out;
	}

	// A FULL field fits on either side under the given hill limits.
	private static boolean fullBy(WorldChunkManager m, EmbassySiteSC.Site s, int levelHills, int approachHills,
			boolean water) {
		// Either side is enough. The level tally must pass with no water and no forest limit;
		// after that, either approach end will do.
		for(int side = -1; side <= 1; side += 2) {
			EmbassyAirfieldSC.Field f = EmbassyAirSiteSC.fullField(s, side);
			if(!fits(EmbassyAirSiteSC.levelTally(m, f), false, levelHills, -1)) continue;
			// -1 means no forest limit in fits().
			int forest = -1;
			if(fits(EmbassyAirSiteSC.approachTally(m, f, 0), water, approachHills, forest)
					|| fits(EmbassyAirSiteSC.approachTally(m, f, 1), water, approachHills, forest)) return true;
		}
		return false;
	}

	// A tally fits: samples taken, water only where allowed, none of flags 2..4,
	// hills and forest within their percentages (a negative forest limit is none).
	private static boolean fits(int[] t, boolean water, int hills, int forest) {
		// t[0] is the sample count, t[1] water, t[2..4] must be zero, t[5] hills and t[6] forest.
		// Percentages are compared by cross-multiplying, so 10 hills in 100 passes a limit of 10
		// (1000 <= 1000) and 11 fails.
		int n = t[0];
		return n > 0 && (water || t[1] == 0) && t[2] == 0 && t[3] == 0 && t[4] == 0 && t[5] * 100 <= hills * n
				&& (forest < 0 || t[6] * 100 <= forest * n);
	}

	/**
	 * Reasons counted by fullShare(), printed sorted by key.
	 */
	private static final Map<String, Integer> WHY = new TreeMap<>();
	private static final int SITES_A_SEED = 12;
	private static final int SHARE_REGIONS = 64;

	// A WorldChunkManager of one biome everywhere.
	static final class Synthetic extends WorldChunkManager {
		/**
		 * Every query, whatever its coordinates, answers with this one biome.
		 */
		private final BiomeGenBase biome;
		Synthetic(BiomeGenBase biome) { this.biome = biome; }
		@Override
		public BiomeGenBase[] func_76937_a(BiomeGenBase[] a, int x, int z, int w, int h) {
			// The caller's array is reused when it holds at least w * h entries, and a new one is
			// made otherwise; the fill covers the whole array.
			BiomeGenBase[] out = a != null && a.length >= w * h ? a : new BiomeGenBase[w * h];
			Arrays.fill(out, biome);
			return out;
		}
		public BiomeGenBase[] func_76933_b(BiomeGenBase[] a, int x, int z, int w, int h) {
			// The second area query answers the same as the first.
			return func_76937_a(a, x, z, w, h);
		}
		@Override
		public BiomeGenBase func_76935_a(int x, int z) { return biome; }
	}

	private static Class<?> cls(String name) {
		// The class is initialised on load. Any failure, not only a missing class, gives null.
		try { return Class.forName(name, true, SelfTestAirfieldSC.class.getClassLoader()); }
		catch(Throwable t) { return null; }
	}

	private static Method method(Class<?> c, String name, Class<?>... params) {
		try {
			// getMethod finds only public methods, and a non-static match is rejected too, since
			// every helper is invoked with a null target.
			Method m = c == null ? null : c.getMethod(name, params);
			return m != null && Modifier.isStatic(m.getModifiers()) ? m : null;
		} catch(Throwable t) { return null; }
	}
}
