/*
 * Shapes the ground under and around an embassy. During chunk generation, levelChunk hands the raw
 * block arrays to EmbassyTerrainSC. During structure building, build fills hollow columns up to a
 * target height and then clears blocks above the floor. The constructor copies core, dock,
 * green-lot and airfield data from the plan, and the persistence methods round-trip them through
 * NBT so a loaded component builds the same way. field() turns the air decision into an airfield
 * on first use and caches it, so levelling and building share one field. When EmbassyRepairSC
 * reports a repair pass, build touches only the dome, dock zone and airfield, restores
 * taint-covered biomes there, and removes only foreign growth.
 */
package com.sc.embassy;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The ground floor of an embassy {@link EmbassyLayoutSC.Plan}: levels
 * the terrain to {@code floorY} around the core ({@link EmbassyTerrainSC}
 * sets the band beyond it), and clears the dome, the station square by
 * the dock and the airfield above the floor.
 */
public class ComponentEmbGroundSC extends ComponentEmbassySC {

	public static final int VOKZAL_CLEAR = 40;
	public static final int FILLER = 3;

	/** Core position, dome radius and levelling radius. */
	private int coreX, coreZ, radius, levelRadius;
	/** Dock position and the radius of its clear zone. */
	private int dockX, dockZ, dockZone;
	/**
	 * Green lots whose growth is kept. Flat x0,z0,x1,z1 list.
	 */
	private int[] greens = new int[0];
	/** Airfield decision; null when there is none. */
	private int[] air;
	/**
	 * Cached result of field(); it is meaningful only once fieldMade is set, and a null value then
	 * means there is no airfield.
	 */
	private EmbassyAirfieldSC.Field field;
	/** Whether {@link #field()} has resolved the field since build or load. */
	private boolean fieldMade;

	/**
	 * Used when the component is recreated from NBT; func_143011_b then sets every field.
	 */
	public ComponentEmbGroundSC() { }

	/**
	 * Copies the plan's core, radii and dock into fields; the dock zone radius always starts at 13
	 * here.
	 */
	public ComponentEmbGroundSC(int index, EmbassyLayoutSC.Plan p) {
		super(index, p.floorY,
			new com.sc.settle.gen.SettlementLayoutSC.Lot(-1, p.footprint[0],
				p.footprint[1], p.footprint[2], p.footprint[3], p.gateDir,
				0, 0), -255, 255);
		// Span the whole world height.
		field_74887_e.field_78895_b = 1;
		field_74887_e.field_78894_e = 255;
		coreX = p.coreX;
		coreZ = p.coreZ;
		radius = p.radius;
		levelRadius = p.levelRadius;
		dockX = p.dockX;
		dockZ = p.dockZ;
		dockZone = 13;
		// Lots of kind 4 become green lots, four ints each, so a lot spanning x 10..14, z 20..26
		// adds 10, 20, 14, 26.
		java.util.List<Integer> g = new java.util.ArrayList<>();
		for (com.sc.settle.gen.SettlementLayoutSC.Lot lot : p.lots) {
			if (lot.kind == 4) {
				g.add(lot.x0);
				g.add(lot.z0);
				g.add(lot.x1);
				g.add(lot.z1);
			}
		}
		greens = new int[g.size()];
		for (int i = 0; i < greens.length; i++) {
			greens[i] = g.get(i);
		}
		// Cloned, so later changes to the plan's array do not reach this component's saved
		// decision.
		air = p.air == null ? null : p.air.clone();
	}

	/** The ground component of a structure start, or null. */
	public static ComponentEmbGroundSC of(
		net.minecraft.world.gen.structure.StructureStart st) {
		if (st == null) {
			return null;
		}
		// Scans the start's components in order and returns the first ground component; a start
		// without one yields null.
		for (Object o : st.func_75073_b()) {
			if (o instanceof ComponentEmbGroundSC) {
				return (ComponentEmbGroundSC) o;
			}
		}
		return null;
	}

	/** Levels a chunk's raw block arrays toward the floor. */
	public int levelChunk(net.minecraft.block.Block[] blocks, byte[] metas,
		int cx, int cz, byte[] bandOut) {
		// Passes field(), so the airfield is resolved before the first chunk is levelled and the
		// same cached field shapes both terrain and building.
		return EmbassyTerrainSC.levelChunk(blocks, metas, cx, cz,
			coreX, coreZ, levelRadius, floorY, field(), bandOut);
	}

	public int coreX() {
		return coreX;
	}

	public int coreZ() {
		return coreZ;
	}

	public int levelRadius() {
		return levelRadius;
	}

	public int radius() {
		return radius;
	}

	public int floor() {
		return floorY;
	}

	/** Copy of the air decision. */
	public int[] airDecision() {
		// Returns a clone, so callers cannot alter the decision that field() and saving read.
		return air == null ? null : air.clone();
	}

	/** The airfield, built on first use from the air decision. */
	public EmbassyAirfieldSC.Field field() {
		// fieldMade guards the lookup instead of a null check, so a missing air decision is cached
		// as null rather than retried on every call.
		if (!fieldMade) {
			fieldMade = true;
			field = air == null ? null
				: EmbassyAirfieldSC.Field.of(coreX, coreZ, radius, floorY,
					facing, air[0], air[1], air[2], air[3]);
		}
		return field;
	}

	// --- persistence --------------------------

	@Override
	protected void func_143012_a(NBTTagCompound nbt) {
		super.func_143012_a(nbt);
		// Core and Dock are saved as fixed-length int arrays; Air is written only when present, so
		// its absence on load means no airfield.
		nbt.func_74783_a("Core", new int[]{ coreX, coreZ, radius, levelRadius });
		nbt.func_74783_a("Dock", new int[]{ dockX, dockZ, dockZone });
		nbt.func_74783_a("Green", greens);
		if (air != null) {
			nbt.func_74783_a("Air", air);
		}
	}

	@Override
	protected void func_143011_b(NBTTagCompound nbt) {
		super.func_143011_b(nbt);
		int[] c = ints(nbt, "Core", 4);
		coreX = c[0];
		coreZ = c[1];
		// Loaded values are clamped so radius is at least 1 and levelRadius is never below radius;
		// a saved core of {5, 9, 0, 0} loads as radius 1 and levelRadius 1.
		radius = Math.max(1, c[2]);
		levelRadius = Math.max(radius, c[3]);
		int[] d = ints(nbt, "Dock", 3);
		dockX = d[0];
		dockZ = d[1];
		// A non-positive dock radius falls back to the constructor's 13.
		dockZone = d[2] > 0 ? d[2] : 13;
		int[] g = nbt.func_74759_k("Green");
		// A green list whose length is not a multiple of four cannot be split into lots, so it is
		// dropped entirely.
		greens = g.length % 4 == 0 ? g : new int[0];
		int[] a = nbt.func_74759_k("Air");
		// Any Air array that is not exactly four long leaves the component without an airfield.
		air = a.length == 4 ? a : null;
		// Clearing fieldMade makes the next field() rebuild the airfield from the loaded air data.
		fieldMade = false;
	}

	// --- generation ---------------------------

	@Override
	protected void build(net.minecraft.world.World w,
		StructureBoundingBox win) {
		// Repair mode is read once per call, and the airfield is resolved up front and shared by
		// every column.
		boolean repair = EmbassyRepairSC.repairing();
		EmbassyAirfieldSC.Field f = field();
		// Only the overlap of this component's box and the window being built is visited.
		int x0 = Math.max(field_74887_e.field_78897_a, win.field_78897_a);
		int x1 = Math.min(field_74887_e.field_78893_d, win.field_78893_d);
		int z0 = Math.max(field_74887_e.field_78896_c, win.field_78896_c);
		int z1 = Math.min(field_74887_e.field_78892_f, win.field_78892_f);
		// Squared distances are kept in long so large offsets cannot overflow int.
		long r2 = (long) radius * radius;
		long zone2 = (long) dockZone * dockZone;
		// VH is the half side of the station square by the dock, so the square spans 25 by 25
		// columns around dockX, dockZ.
		final int VH = 12;
		for (int x = x0; x <= x1; x++) {
			for (int z = z0; z <= z1; z++) {
				int dx = x - coreX;
				int dz = z - coreZ;
				// past measures how far a column lies beyond the floor line, taken from the
				// airfield when there is one and from the round level radius otherwise. A value of
				// 0 or less is on the floor, and 8 or more is out of reach and skipped.
				double past = f == null
					? EmbassyLayoutSC.levelPast(dx, dz, levelRadius)
					: f.levelPast(x, z);
				if (past >= 8) {
					continue;
				}
				long d2 = (long) dx * dx + (long) dz * dz;
				long bx = x - dockX;
				long bz = z - dockZ;
				boolean dome = d2 <= r2;
				boolean vokzal = Math.abs(bx) <= VH
					&& Math.abs(bz) <= VH;
				// The dock zone is a circle of radius dockZone. With 13, the corners of the
				// station square lie 12 and 12 out (288 > 169), so they fall outside it.
				boolean zone = bx * bx + bz * bz <= zone2;
				boolean onField = f != null && f.inZone(x, z);
				// In repair only the dome, the dock zone and the
				// airfield are touched.
				if (repair && !dome && !zone && !onField) {
					continue;
				}
				// In repair every visited column has its biome checked for taint, whether or not
				// any blocks change afterwards.
				if (repair) {
					untaint(w, x, z);
				}
				// Floor columns are filled up to floorY and band columns up to EmbassyTerrainSC's
				// target, but repair never refills band columns.
				int top = floorY;
				if (past > 0) {
					top = repair ? -1
						: EmbassyTerrainSC.bandTarget(x, z);
					if (top < 0) {
						// No band target here: the ground is left alone.
						continue;
					}
				}
				// On a green lot, repair leaves the ground as it is; normal building still fills
				// it.
				boolean green = green(x, z);
				if (!repair || !green) {
					fill(w, win, x, z, top);
				}
				if (past > 0) {
					continue; // beyond the floor line: no clearing
				}
				// Inside the dome the clearing reaches the dome shell.
				int shell = dome
					? floorY + (int) Math.floor(Math.sqrt(r2 - d2))
					: floorY;
				// With an airfield and outside repair, every floor column loses all blocks from
				// floorY + 1 to the higher of its shell and floorY + 40, and only foreign growth
				// above that.
				if (f != null && !repair) {
					clear(w, x, z, floorY + 1,
						Math.max(shell, floorY + 40), false, green);
				} else if (dome || vokzal || onField) {
					// Otherwise only dome, station square and airfield columns are cleared: the
					// station square to at least floorY + 40 and the rest to the shell. In repair,
					// the true flag limits removal to foreign growth. A radius of 20 and a column
					// 12 from the core give sqrt(400 - 144) = 16, so the shell is floorY + 16.
					clear(w, x, z, floorY + 1,
						vokzal ? Math.max(shell, floorY + 40) : shell,
						repair, green);
				}
			}
		}
	}

	/**
	 * Fills hollow blocks from six below {@code top} up to it with the
	 * biome's top block, three layers of its filler, and stone beneath.
	 * Below sea level the top is filler too.
	 */
	private static void fill(net.minecraft.world.World w,
		StructureBoundingBox win, int x, int z, int top) {
		// Missing biome data falls back to the default blocks below, and the top meta is taken
		// from the biome only when its own top block is used.
		net.minecraft.world.biome.BiomeGenBase bio = w.func_72807_a(x, z);
		net.minecraft.block.Block topBlock = bio != null
			&& bio.field_76752_A != null ? bio.field_76752_A
				: net.minecraft.init.Blocks.field_150349_c;
		int topMeta = bio != null && bio.field_76752_A != null
			? bio.field_150604_aj & 15 : 0;
		net.minecraft.block.Block filler = bio != null
			&& bio.field_76753_B != null ? bio.field_76753_B
				: net.minecraft.init.Blocks.field_150346_d;
		if (top < 62) {
			topBlock = filler;
			topMeta = 0;
		}
		// At most seven cells are visited, clamped to 1..255. With top 64, y 64 gets the top
		// block, 61 to 63 get filler and 58 to 60 get stone.
		for (int y = Math.max(1, top - 6); y <= Math.min(255, top); y++) {
			net.minecraft.block.Block at = w.func_147439_a(x, y, z);
			if (!hollow(at)) {
				continue; // solid ground stays
			}
			if (y == top) {
				put(w, win, x, y, z, topBlock, topMeta);
			} else if (y >= top - 3) {
				put(w, win, x, y, z, filler, 0);
			} else {
				put(w, win, x, y, z, net.minecraft.init.Blocks.field_150348_b,
					0);
			}
		}
	}

	/** Air, liquids, replaceable blocks and taint may be filled over. */
	private static boolean hollow(net.minecraft.block.Block b) {
		// Only blocks accepted here are replaced by fill, so existing solid ground below the
		// target is never overwritten.
		net.minecraft.block.material.Material m = b.func_149688_o();
		return m == net.minecraft.block.material.Material.field_151579_a
			|| m.func_76224_d() || m.func_76222_j() || taint(b);
	}

	/**
	 * Whether the block is Thaumcraft's taint or taint fibres, looked up
	 * once from the registry.
	 */
	static boolean taint(net.minecraft.block.Block b) {
		// The lookups happen once per class. An unregistered block leaves its field null, and the
		// b != null check stops a null argument from matching it.
		if (!taintLooked) {
			taintLooked = true;
			taintBlock = cpw.mods.fml.common.registry.GameRegistry
				.findBlock("Thaumcraft", "blockTaint");
			taintFibres = cpw.mods.fml.common.registry.GameRegistry
				.findBlock("Thaumcraft", "blockTaintFibres");
		}
		return b != null && (b == taintBlock || b == taintFibres);
	}

	private static net.minecraft.block.Block taintBlock;
	private static net.minecraft.block.Block taintFibres;
	private static boolean taintLooked;

	/** Thaumcraft's taint biome id: -2 until looked up, -1 if absent. */
	private static int taintBiome = -2;

	/**
	 * Gives a column covered by the taint biome its own biome back,
	 * through Thaumcraft's setter when available, else in the chunk's
	 * biome array.
	 */
	private static void untaint(net.minecraft.world.World w, int x, int z) {
		// The taint biome id is found once by scanning the biome list for that class name; after
		// that, -1 turns every call into an early return.
		if (taintBiome == -2) {
			taintBiome = -1;
			for (net.minecraft.world.biome.BiomeGenBase g
				: net.minecraft.world.biome.BiomeGenBase.func_150565_n()) {
				if (g != null && "thaumcraft.common.lib.world.biomes.BiomeGenTaint"
					.equals(g.getClass().getName())) {
					taintBiome = g.field_76756_M;
					break;
				}
			}
		}
		if (taintBiome < 0) {
			return;
		}
		net.minecraft.world.chunk.Chunk c = w.func_72938_d(x, z);
		// Only columns whose chunk currently stores the taint biome are changed.
		if (c.func_76591_a(x & 15, z & 15, w.func_72959_q()).field_76756_M != taintBiome) {
			return;
		}
		// The replacement is the biome the world's biome source gives for the column; if that is
		// also taint, there is nothing to restore.
		net.minecraft.world.biome.BiomeGenBase own
			= w.func_72959_q().func_76935_a(x, z);
		if (own == null || own.field_76756_M == taintBiome) {
			return;
		}
		// The setter is looked up once; if the lookup fails, setBiome stays null and every column
		// takes the array path.
		if (!setBiomeLooked) {
			setBiomeLooked = true;
			try {
				setBiome = Class.forName("thaumcraft.common.lib.utils.Utils")
					.getMethod("setBiomeAt", net.minecraft.world.World.class,
						int.class, int.class,
						net.minecraft.world.biome.BiomeGenBase.class);
			}
			catch (Throwable t) {
				setBiome = null;
			}
		}
		boolean told = false;
		if (setBiome != null) {
			try {
				setBiome.invoke(null, w, x, z, own);
				told = true;
			}
			catch (Throwable t) {
				setBiome = null; // fall back to the biome array
			}
		}
		if (!told) {
			try {
				byte[] a = c.func_76605_m();
				// Chunk biome arrays are indexed z * 16 + x within the chunk, so x 37, z 18 maps
				// to 2 * 16 + 5 = 37.
				a[(z & 15) << 4 | (x & 15)] = (byte) (own.field_76756_M & 255);
				c.func_76616_a(a);
			}
			catch (UnsupportedOperationException e) {
				// If the array cannot be written, the chunk is left unmarked.
				return;
			}
		}
		// Mark the chunk modified so the change is kept.
		c.func_76630_e();
	}

	private static boolean setBiomeLooked;
	/** Thaumcraft's Utils.setBiomeAt, looked up once by reflection. */
	private static java.lang.reflect.Method setBiome;

	/**
	 * Foreign growth: wood, logs, mushroom blocks, taint, ice, snow and
	 * cactus always; leaves, plants, vines and gourds unless on a green
	 * lot.
	 */
	static boolean foreign(net.minecraft.world.World w,
		net.minecraft.block.Block b, int x, int y, int z, boolean green) {
		// Wood is tested through the block's own isWood, so any block reporting itself as wood
		// counts. These blocks and taint are foreign even on green lots.
		if (b.isWood(w, x, y, z) || b == net.minecraft.init.Blocks.field_150364_r
			|| b == net.minecraft.init.Blocks.field_150363_s
			|| b == net.minecraft.init.Blocks.field_150420_aW
			|| b == net.minecraft.init.Blocks.field_150419_aX
			|| taint(b)) {
			return true;
		}
		net.minecraft.block.material.Material m = b.func_149688_o();
		if (m == net.minecraft.block.material.Material.field_151588_w
			|| m == net.minecraft.block.material.Material.field_151598_x
			|| m == net.minecraft.block.material.Material.field_151597_y
			|| m == net.minecraft.block.material.Material.field_151596_z
			|| m == net.minecraft.block.material.Material.field_151570_A) {
			return true;
		}
		// Leaves and the listed plant materials are kept only on green lots.
		return !green && (b.isLeaves(w, x, y, z)
			|| m == net.minecraft.block.material.Material.field_151584_j
			|| m == net.minecraft.block.material.Material.field_151585_k
			|| m == net.minecraft.block.material.Material.field_151582_l
			|| m == net.minecraft.block.material.Material.field_151572_C);
	}

	private boolean green(int x, int z) {
		// Bounds are inclusive on both corners, and the i + 3 guard ignores a trailing partial
		// lot; a column on any one lot counts as green.
		for (int i = 0; i + 3 < greens.length; i += 4) {
			if (x >= greens[i] && z >= greens[i + 1]
				&& x <= greens[i + 2] && z <= greens[i + 3]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes every block from {@code y0} to {@code y1} (not in repair),
	 * and foreign growth up to the column's top section.
	 */
	private static void clear(net.minecraft.world.World w, int x, int z,
		int y0, int y1, boolean repair, boolean green) {
		// The scan runs past y1 up to the top filled section plus 15, capped at 255, so foreign
		// growth above the cleared band is removed too.
		int cap = Math.min(255, w.func_72938_d(x, z).func_76625_h() + 15);
		for (int y = y0; y <= cap; y++) {
			net.minecraft.block.Block b = w.func_147439_a(x, y, z);
			if (b.func_149688_o()
				== net.minecraft.block.material.Material.field_151579_a
				|| b.isAir(w, x, y, z)) {
				continue;
			}
			// The && binds first: at or below y1 every block goes unless repairing, and foreign
			// growth goes at any height.
			if (!repair && y <= y1 || foreign(w, b, x, y, z, green)) {
				w.func_147465_d(x, y, z,
					net.minecraft.init.Blocks.field_150350_a, 0, 2);
			}
		}
	}
}
