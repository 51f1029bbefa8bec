/*
 * Runs a multiblock chemical plant. 21 process nodes, each bound to one recipe on one of four
 * machine kinds, turn water and stored materials into 22 fluids, held as mB counts at the front of
 * info. dispatch gives each free station the most urgent node that can start, with lookAhead
 * projecting tanks (soon), line fill (empty) and node urgency (wanted). start draws fluids and
 * items, and finish pours the outputs back and counts them per line. Once per second, measure
 * folds those counts into rates, recount rebuilds the reserves and line readouts, and pourOff
 * trims spilling lines. Water enters only through fillInput.
 */
package com.sc.tileentity;

import com.sc.block.BlockFactorySC;
import com.sc.energy.Tier;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.machine.UpgradeType;
import com.sc.util.OreEntry;
import com.sc.util.SoundsSC;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

/**
 * The advanced chemical factory: 21 fixed process nodes on four machine kinds
 * make 22 fluid lines from water and the materials in its store, each line
 * kept up to its ordered amount.
 */
public class TileEntityFactoryChemAdvSC extends TileEntityFactoryNodesSC implements FactoryLinesSC {
	public static final int SIDE_ADV = 7;

	// Every fluid the plant knows. Water is the only one taken in; each other
	// fluid id is one more than the id of its line.
	public static final int WATER = 0, OXYGEN = 1, ARGON = 2, HELIUM = 3, KRYPTON = 4;
	public static final int HYDROGEN = 5, LYE = 6, CHLORINE = 7, HEAVY_WATER = 8, DEUTERIUM = 9;
	public static final int FLUORINE = 10, HCL = 11, HF = 12;
	public static final int DEVELOPER = 13, OIL = 14, DIESEL = 15, RESIST = 16;
	public static final int PH3 = 17, BCL3 = 18, ASH3 = 19, TICL4 = 20, ZRCL4 = 21, SIHCL3 = 22;
	/**
	 * FLUIDS counts ids 0 to 22, and LINES is one fewer because water has no line, so line l
	 * always concerns fluid l + 1, as in needs, gives and recount.
	 */
	public static final int FLUIDS = 23, LINES = 22;

	/** The first fluid id of each fluid group; see {@link #groupOf}. */
	public static final int[] GROUPS = {1, 5, 11, 14, 17, 20, 23};

	// The solid materials the nodes take from the store.
	public static final int M_HALITE = 0, M_COAL = 1, M_LITHIUM = 2, M_NEODYMIUM = 3;
	public static final int M_PLATINUM = 4, M_ARSENIC = 5, M_TITANIUM = 6, M_CARBON = 7;
	public static final int M_ZIRCONIUM = 8, M_SILICON = 9, M_RARE = 10, MATERIALS = 11;

	// The process nodes, one recipe each.
	public static final int AIR = 0, HELIUM_OP = 1, BRINE = 2, SALT = 3, SPLIT = 4;
	public static final int HEAVY = 5, LITHIUM = 6, ACID = 7, HF_OP = 8;
	public static final int DEVELOP = 9, ENRICH = 10, COAL = 11, PHOSPHINE = 12;
	public static final int BORON = 13, ARSINE = 14, TITANIUM = 15, ZIRCONIUM = 16;
	public static final int SILANE = 17, CRACK = 18, CRACK_RARE = 19, REFINE = 20;
	public static final int NODES = 21;

	/**
	 * Order matters: NODE_KIND values and a station's stage index into this array. Nodes 0-1 run
	 * on the air separator, 2-6 on the electrolyzer, 7-17 on the reactor and 18-20 on the
	 * refinery.
	 */
	public static final MachineType[] MACHINES = {MachineType.CHEM_REACTOR,
			MachineType.CHLOR_ALKALI_ELECTROLYZER, MachineType.AIR_SEPARATOR, MachineType.REFINERY};

	/** The index into {@link #MACHINES} of the machine each node runs on. */
	static final int[] NODE_KIND = {
			2, 2, 1, 1, 1,
			1, 1, 0, 0, 0,
			0, 0, 0, 0, 0,
			0, 0, 0, 3, 3, 3
	};

	/** The fluid each node makes; recipe() picks the recipe that outputs it. */
	private static final int[] NODE_FLUID = {OXYGEN, HELIUM, LYE, HYDROGEN, HYDROGEN,
			DEUTERIUM, FLUORINE, HCL, HF, DEVELOPER,
			HEAVY_WATER, OIL, PH3, BCL3, ASH3,
			TICL4, ZRCL4, SIHCL3, DIESEL, DIESEL, RESIST};

	/** The materials each node's recipe takes, one stack each. */
	private static final int[][] NODE_MATERIALS = {
			{}, {}, {M_HALITE}, {M_HALITE}, {},
			{}, {M_LITHIUM}, {}, {}, {},
			{}, {M_COAL}, {M_NEODYMIUM}, {M_HALITE}, {M_ARSENIC},
			{M_TITANIUM, M_CARBON}, {M_ZIRCONIUM}, {M_SILICON}, {}, {M_RARE}, {M_PLATINUM}
	};

	/** The nodes that make each fluid. */
	private static final int[][] MAKERS = {
			{}, {AIR}, {AIR}, {HELIUM_OP}, {HELIUM_OP}, {SALT, SPLIT}, {BRINE},
			{BRINE}, {ENRICH}, {HEAVY}, {LITHIUM}, {ACID}, {HF_OP}, {DEVELOP},
			{COAL}, {CRACK_RARE, CRACK}, {REFINE}, {PHOSPHINE}, {BORON},
			{ARSINE}, {TITANIUM}, {ZIRCONIUM}, {SILANE}
	};

	/** What a line does with its fluid: hand it out, keep it, or pour off the surplus. */
	public static final int MODE_GIVE = 0, MODE_OWN = 1, MODE_SPILL = 2, MODES = 3;
	/**
	 * Offset of the mode inside a line's block of seven info entries; recount also fills offset 0
	 * with the switch, 1 with the state, 3 with the shown order and 4 with the fill in buckets,
	 * and measure fills offset 2 with the rate.
	 */
	public static final int INFO_MODE = 5;

	/**
	 * Codes for the what argument of own: cycle a line's mode, or step a hatch's fluid id up or
	 * down.
	 */
	public static final int OWN_MODE = 0, OWN_HATCH_NEXT = 1, OWN_HATCH_BACK = 2;
	/**
	 * The info layout: entries 0-22 are tank contents in mB, then the catalyst count, then the
	 * power readouts copied from needShown and incomeShown.
	 */
	public static final int I_CATALYST = FLUIDS, P_NEED = FLUIDS + 1, P_INCOME = FLUIDS + 2;
	/**
	 * Line blocks start at 26 and take seven entries each, so line l starts at 26 + 7l and INFOS
	 * is 26 + 22 * 7 = 180.
	 */
	public static final int FIRST_LINE = FLUIDS + 3, INFOS = FIRST_LINE + LINES * 7;
	// Line states as shown; the low byte is the state, the byte above it the
	// material, fluid or machine kind it concerns.
	public static final int L_OFF = 0, L_FULL = 1, L_STOPPED = 2, L_NOENERGY = 3, L_PLATES = 4;
	/**
	 * States are ordered by how far along a line is: lineState and state compare low bytes and the
	 * higher one wins, with L_WORK highest.
	 */
	public static final int L_WAIT = 5, L_LACKS = 6, L_QUEUE = 7, L_WORK = 8;
	public static final int EXTRA = 18;
	/**
	 * The store is slots 0-8 plus 34-51, 27 in all.
	 */
	public static final int STORE = 27;
	public static final int OUTS = 8;
	/**
	 * tankCapacity adds one TANK_STEP per tank extension upgrade, at most four, so tanks hold
	 * 64000 to 192000 mB.
	 */
	public static final int TANK_BASE = 64000, TANK_STEP = 32000;

	/**
	 * CATALYST is how many refining runs one platinum stack covers: start uses one at once and
	 * banks the other three in the count.
	 */
	private static final int ENERGY = 1_600_000, BUCKET = 1000, CATALYST = 4;
	/** Seconds of output the production rate is averaged over. */
	private static final int RATE_SECONDS = 120;
	/**
	 * push runs only on world ticks divisible by this.
	 */
	private static final int GIVE_INTERVAL = 10;
	private static final int GIVE = 1000;
	/**
	 * Stock each consumed input tank keeps back: recount reserves it against hatches, and serves
	 * treats an input as short below this plus one run's draw.
	 */
	private static final int AHEAD = 2000;
	private static final int KEEP = 16;
	// The store slots first, then the output slots.
	private static final int[] HATCH = new int[9 + 26];
	static {
		// Maps hatch order to inventory slots: entries 0-8 stay 0-8, entries 9-26 become 34-51,
		// entries 27-34 become the output slots 9-16; for example entry 10 is slot 35 and entry 27
		// is slot 9.
		for (int i = 0; i < HATCH.length; i++) HATCH[i] = i < 9 ? i : i < STORE ? 34 + i - 9 : 9 + i - STORE;
	}

	/**
	 * Shared by every instance; only finish draws from it, for the defect roll.
	 */
	private static final Random RAND = new Random();
	/**
	 * Pixel origins of the store grid and the output grid used by slotPlace.
	 */
	private static final int STORE_X = 16, STORE_Y = 50, OUT_X = 234;
	/** The place of a slot that is not shown. */
	private static final int[] OFF = {-5000, -5000};

	// Tank contents, the catalyst count, the power readouts and the per-line fields.
	private final int[] info = new int[INFOS];
	/**
	 * Whether each line is switched on; an off line never counts as needed and gets no reserve for
	 * its makers' inputs.
	 */
	private final boolean[] on = new boolean[LINES];
	/**
	 * Ordered amount per line in buckets, kept by changeOrder between 1 and the tank capacity in
	 * buckets.
	 */
	private final int[] target = new int[LINES];
	/**
	 * MODE_GIVE, MODE_OWN or MODE_SPILL per line, cycled by own.
	 */
	private final int[] mode = new int[LINES];
	/**
	 * Filled lazily by recipe(); a node's flows entry is set at the same moment, so code calls
	 * recipe before reading flows or flow.
	 */
	private final MachineRecipe[] recipes = new MachineRecipe[NODES];
	// The fluid flows of a node's recipe, resolved once —
	// {input a, input b, output a, output b}, -1 when there is none.
	private final int[][] flows = new int[NODES][];
	private final int[] soon = new int[FLUIDS]; // what the tanks will hold once the running stations finish
	private final int[] reserve = new int[FLUIDS]; // what the tanks keep back for the nodes that draw on them
	/**
	 * measure writes the slot at head, overwriting the second from 120 seconds back.
	 */
	private final int[][] ring = new int[LINES][RATE_SECONDS]; // amount made per second
	private final int[] second = new int[LINES]; // amount made in the current second
	private final int[] running = new int[LINES]; // seconds each line has been producing
	private final int[] began = new int[NODES]; // start order of each node's last run
	private final int[] wanted = new int[NODES]; // urgency of each node, 0 most, 4 not wanted
	private final int[] empty = new int[LINES]; // fill of each needy line in quarters of its target, 4 when not needed
	/**
	 * Misses are cached as -1 too, so each item id and damage is matched against the samples only
	 * once.
	 */
	private final Map<Integer, Integer> known = new HashMap<Integer, Integer>(); // material by item id and damage
	/** The items of each material, built on first use. */
	private static ItemStack[][] samples;
	/**
	 * Slot of ring that measure wrote last.
	 */
	private int head;
	/**
	 * Raised on every start and copied into began, so a smaller began marks an earlier start and a
	 * never-started node keeps 0.
	 */
	private int begun;
	private int capacity; // the tank capacity at the last look ahead
	private int idle; // dispatch sweeps to skip after one found nothing to do
	/**
	 * Set by flushFinal; while it holds, lacks reports L_PLATES for any recipe with item outputs.
	 */
	private boolean jam; // finished items that did not fit
	/**
	 * Snapshot of spills() taken in foresee and read by pours.
	 */
	private boolean spills;

	/**
	 * Every line starts on with an order of 16 buckets. The 52 given to the base is one more than
	 * the highest store slot, 51.
	 */
	public TileEntityFactoryChemAdvSC() {
		super(Tier.EV, SIDE_ADV, MACHINES, NODE_KIND, 52);
		Arrays.fill(on, true);
		Arrays.fill(target, 16);
	}

	@Override
	public BlockFactorySC wall() { return ModBlocks.factoryChemAdv; }
	@Override
	public SoundsSC.Loop sound() { return SoundsSC.FACTORY_CHEM; }

	@Override
	int buffer() { return ENERGY; }
	@Override
	int[] hatchSlots() { return HATCH; }
	@Override
	boolean takesDisposal() { return true; }

	@Override
	public int tankCapacity() {
		// Example: two extension upgrades give 64000 + 2 * 32000 = 128000 mB, and six upgrades
		// count as four.
		return TANK_BASE + Math.min(4, upgradeCount(UpgradeType.TANK_EXTENSION)) * TANK_STEP;
	}

	@Override
	public int[] extra() { return info; }

	public int info(int what) { return info[what]; }
	@Override
	public int info(int line, int what) { return info[FIRST_LINE + line * 7 + what]; }
	/**
	 * Spilling mode only takes effect while this holds; foresee snapshots it for pours.
	 */
	public boolean spills() { return count(17) > 0; }

	public static Fluid fluid(int fluid) {
		// Any id not matched by a case, including out-of-range ones, yields the last fluid, so
		// callers keep ids within 0-22.
		switch (fluid) {
		case WATER: return FluidRegistry.WATER;
		case OXYGEN: return ModFluids.oxygen;
		case ARGON: return ModFluids.argon;
		case HELIUM: return ModFluids.liquidHelium;
		case KRYPTON: return ModFluids.krypton;
		case HYDROGEN: return ModFluids.hydrogen;
		case LYE: return ModFluids.naoh;
		case CHLORINE: return ModFluids.chlorine;
		case HEAVY_WATER: return ModFluids.heavyWater;
		case DEUTERIUM: return ModFluids.deuterium;
		case FLUORINE: return ModFluids.fluorine;
		case HCL: return ModFluids.hcl;
		case HF: return ModFluids.hf;
		case DEVELOPER: return ModFluids.developer;
		case OIL: return ModFluids.crudeOil;
		case DIESEL: return ModFluids.diesel;
		case RESIST: return ModFluids.photoresist;
		case PH3: return ModFluids.ph3;
		case BCL3: return ModFluids.bcl3;
		case ASH3: return ModFluids.ash3;
		case TICL4: return ModFluids.ticl4;
		case ZRCL4: return ModFluids.zrcl4;
		default: return ModFluids.sihcl3;
		}
	}

	/**
	 * A null stack maps to -1, which callers treat as no tank.
	 */
	public static int index(FluidStack stack) { return stack == null ? -1 : index(stack.getFluid()); }
	public static int index(Fluid fluid) {
		// Matches by fluid name, so two Fluid objects under the same name map to the same id; a
		// null or unknown fluid gives -1.
		for (int i = 0; i < FLUIDS; i++) if (fluid != null && fluid.getName().equals(fluid(i).getName())) return i;
		return -1;
	}

	/** The group a fluid id falls in, by the bounds in {@link #GROUPS}. */
	public static int groupOf(int fluid) {
		// Raises g while the fluid reaches the next bound and stops at group 5, so the final bound
		// 23 is never read. Example: HF (12) passes 5 and 11 but not 14, giving group 2; water (0)
		// lands in group 0.
		int g = 0;
		while (g < GROUPS.length - 2 && fluid >= GROUPS[g + 1]) g++;
		return g;
	}

	/**
	 * An empty tank gives null rather than a zero-amount stack.
	 */
	public FluidStack held(int fluid) { return info[fluid] <= 0 ? null : new FluidStack(fluid(fluid), info[fluid]); }

	public static ItemStack[] samples(int material) {
		// Built once and shared by all instances; each row lists the items accepted as that
		// material, and sample hands out the first.
		if (samples == null) samples = new ItemStack[][] {
				{new ItemStack(ModBlocks.oreSC, 1, OreEntry.HALITE.meta())},
				{new ItemStack(Items.field_151044_h)},
				{crushed(11)},
				{crushed(10)},
				{dust(9), dust(18)},
				{dust(22)},
				{dust(5)},
				{dust(21)},
				{dust(8)},
				{new ItemStack(ModItems.siliconMaterial, 1, 1)},
				{dust(19), dust(20)}};
		return samples[material];
	}

	public static ItemStack sample(int material) { return samples(material)[0].func_77946_l(); }

	static private ItemStack dust(int m) { return new ItemStack(ModItems.dust, 1, m); }
	static private ItemStack crushed(int m) { return new ItemStack(ModItems.crushedOre, 1, m); }

	public int material(ItemStack stack) {
		if (stack == null) return -1;
		// Packs item id and damage into one key; for example id 5 with damage 3 gives 5 << 16 | 3
		// = 327683.
		int key = Item.func_150891_b(stack.func_77973_b()) << 16 | (stack.func_77960_j() & 0xffff);
		Integer m = known.get(key);
		if (m == null) {
			m = -1;
			// The first material with any matching sample wins; once m is set the ternary keeps it
			// and the outer loop ends.
			for (int i = 0; i < MATERIALS && m < 0; i++) for (ItemStack candidate : samples(i)) {
				m = m < 0 && MachineRecipe.isSameIngredient(stack, candidate) ? i : m;
			}
			known.put(key, m);
		}
		return m;
	}
	/**
	 * Store index k maps to slots 0-8, then from 34 up: k = 9 is slot 34 and k = 26 is slot 51.
	 */
	private static int storeSlot(int k) { return k < 9 ? k : 34 + k - 9; }

	/** How many items of a material the store holds. */
	public int stock(int material) {
		int n = 0;
		// Adds whole stack sizes of every store slot holding that material.
		for (int k = 0; k < STORE; k++) {
			ItemStack stack = slots[storeSlot(k)];
			n += stack == null || material(stack) != material ? 0 : stack.field_77994_a;
		}
		return n;
	}

	public static int[] materialsOf(int node) { return NODE_MATERIALS[node]; }
	public static int fluidOf(int node) { return NODE_FLUID[node]; }
	public static int[] makers(int fluid) { return MAKERS[fluid]; }

	/** The recipe a node runs: whichever of its machine's recipes makes what it
	    makes, with exactly its materials. */
	public MachineRecipe recipe(int node) {
		// Once a node's recipe is cached the loop runs over an empty list and the cache is
		// returned; a node with no matching recipe stays null and is searched again on every call.
		for (MachineRecipe r : recipes[node] != null ? Collections.<MachineRecipe>emptyList()
				: RecipeRegistry.recipesFor(machineOf(node))) {
			// A recipe qualifies when either fluid output is the node's fluid and its items are
			// exactly the node's materials; the air node also needs a recipe with no first fluid
			// input.
			if ((index(r.fluidOutputA) == NODE_FLUID[node] || index(r.fluidOutputB) == NODE_FLUID[node])
					&& takes(r, NODE_MATERIALS[node]) && (node != 0 || r.fluidInputA == null)) {
				recipes[node] = r;
				// Fluid ids of the recipe, -1 for an absent or unknown fluid; all planning methods
				// read them through flow.
				flows[node] = new int[] {index(r.fluidInputA), index(r.fluidInputB),
						index(r.fluidOutputA), index(r.fluidOutputB)};
				break;
			}
		}
		return recipes[node];
	}

	/** Whether a recipe takes exactly these materials, one each, no leftovers. */
	private boolean takes(MachineRecipe r, int[] mats) {
		// Counts must match first, so a recipe with an extra item never qualifies; stack sizes are
		// not compared here.
		if (r.inputs.length != mats.length) return false;
		int seen = 0;
		for (ItemStack in : r.inputs) {
			int m = material(in), at = -1;
			// Finds the first unused mats entry with this material, and the seen bitmask stops one
			// entry from matching two inputs. Example for {M_TITANIUM, M_CARBON} with inputs
			// carbon then titanium: carbon takes bit 1, titanium bit 0, and seen ends at 3.
			for (int i = 0; i < mats.length && at < 0; i++) at = mats[i] == m && (seen >> i & 1) == 0 ? i : -1;
			// An input that is no known material has m = -1 and matches no entry.
			if (at < 0) return false;
			seen |= 1 << at;
		}
		return true;
	}

	@Override
	public boolean acceptsFluid(Fluid fluid) { return fluid == FluidRegistry.WATER; }

	/** Only water comes in — everything else is made here. */
	@Override
	public int fillInput(FluidStack stack, boolean doFill) {
		// Takes as much water as fits below the capacity; any other fluid, or a null stack, gets
		// 0. With doFill false the amount is only reported.
		int n = stack == null || !acceptsFluid(stack.getFluid()) ? 0
				: Math.max(0, Math.min(stack.amount, tankCapacity() - info[WATER]));
		if (n > 0 && doFill) { info[WATER] += n; func_70296_d(); }
		return n;
	}

	/** One entry per fluid, each at the full tank capacity. */
	@Override
	public FluidTankInfo[] tankInfo() {
		FluidTankInfo[] all = new FluidTankInfo[FLUIDS];
		// Every tank reports the same capacity, the current tankCapacity.
		for (int t = 0; t < FLUIDS; t++) all[t] = new FluidTankInfo(held(t), tankCapacity());
		return all;
	}

	/** What a tank may hand out: what exceeds its reserve, unless its line keeps its fluid. */
	public boolean gives(int fluid) { return fluid > 0 && fluid < FLUIDS && mode[fluid - 1] != MODE_OWN; }

	/**
	 * Amount above the tank's reserve, or 0 for water and for lines in MODE_OWN. Example: 5000 mB
	 * held with a 2000 reserve gives 3000.
	 */
	public int spare(int fluid) { return gives(fluid) ? Math.max(0, info[fluid] - reserve[fluid]) : 0; }

	@Override FluidStack given(TileEntityFactoryHatchSC hatch) {
		// A hatch set to 0 offers nothing here, because water is never given out.
		int f = hatch.fluid();
		return f <= 0 || f >= FLUIDS || spare(f) <= 0 ? null : new FluidStack(fluid(f), spare(f));
	}

	@Override FluidStack give(TileEntityFactoryHatchSC hatch, FluidStack want, boolean drain) {
		int f = index(want);
		// A hatch set to 0 hands out whichever fluid is asked for, and a set hatch only its own;
		// water and unknown fluids give nothing, and the amount is capped at the spare.
		int n = f <= 0 || hatch.fluid() != 0 && hatch.fluid() != f ? 0 : Math.min(want.amount, spare(f));
		if (n <= 0) return null;
		// Only a real drain lowers the tank; a simulated one just reports the amount.
		if (drain) { info[f] -= n; func_70296_d(); }
		return new FluidStack(want, n);
	}

	@Override public void func_145845_h() {
		super.func_145845_h();
		// push runs only on the server, while the structure is formed and not off, and only on
		// every tenth world tick.
		if (field_145850_b == null || field_145850_b.field_72995_K || !formed || off()
				|| field_145850_b.func_82737_E() % GIVE_INTERVAL != 0) return;
		push();
	}

	/** Pushes spare fluid out of the hatches into the tanks next to them. */
	private void push() {
		// Each hatch passing the h[3] and h[4] checks tries all six sides and every fluid except
		// water. Each move is at most one bucket, and spare is worked out again for each fluid, so
		// the reserve stays.
		for (int i = 0; i < hatchCount(); i++) {
			int[] h = hatch(i);
			TileEntityFactoryHatchSC mine = h[3] != 0 && h[4] != 1 ? hatchTile(h) : null;
			for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
				IFluidHandler to = mine == null ? null : target(h, d);
				for (int f = 1; f < FLUIDS && to != null; f++) {
					int n = Math.min(BUCKET, spare(f));
					// Only what exceeds the reserve may leave.
					if (n > 0 && (mine.fluid() == f || mine.fluid() == 0 && accepts(to, d, f))
							&& to.canFill(d.getOpposite(), fluid(f))) {
						// Only what the neighbour took is subtracted, clamped to 0..n, so the tank
						// never rises here or loses more than was offered.
						int took = to.fill(d.getOpposite(), new FluidStack(fluid(f), n), true);
						info[f] -= Math.max(0, Math.min(n, took));
					}
				}
			}
		}
	}

	private IFluidHandler target(int[] h, ForgeDirection d) {
		// h[0] to h[2] are the hatch position; the neighbour is fetched only where the world's
		// existence check passes.
		int x = h[0] + d.offsetX, y = h[1] + d.offsetY, z = h[2] + d.offsetZ;
		TileEntity te = field_145850_b.func_72899_e(x, y, z) ? field_145850_b.func_147438_o(x, y, z) : null;
		if (te instanceof TileEntityFactoryHatchSC) {
			// A neighbouring hatch counts only when it belongs to another controller, so fluid is
			// never pushed into this factory's own hatches.
			TileEntityFactorySC other = ((TileEntityFactoryHatchSC) te).link().controller();
			return other == null || other == this ? null : (IFluidHandler) te;
		}
		// Otherwise the tile that outside reports for that side is used if it handles fluids.
		te = outside(h, d);
		return te instanceof IFluidHandler ? (IFluidHandler) te : null;
	}

	/** Hatches and machines take any fluid; other tanks only one they already hold. */
	private static boolean accepts(IFluidHandler to, ForgeDirection d, int f) {
		// Hatches and machines take any fluid. Other handlers qualify only if a non-empty tank
		// there already holds it, so an unset hatch never starts a new fluid in an outside tank.
		if (to instanceof TileEntityFactoryHatchSC || to instanceof TileEntityMachineSC) return true;
		FluidTankInfo[] tanks = to.getTankInfo(d.getOpposite());
		for (int i = 0; tanks != null && i < tanks.length; i++) {
			FluidStack there = tanks[i] == null ? null : tanks[i].fluid;
			if (there != null && there.amount > 0 && index(there) == f) return true;
		}
		return false;
	}

	@Override
	public void toggleLine(int line) {
		// Out-of-range lines are ignored; recount runs at once so reserves and readouts follow the
		// switch.
		if (line < 0 || line >= LINES) return;
		on[line] = !on[line];
		recount();
		func_70296_d();
	}

	@Override
	public void changeOrder(int line, int by) {
		if (line < 0 || line >= LINES) return;
		// by is in sixteenths of a bucket, truncated: by = 160 adds 10 buckets and by = 8 adds
		// none. The result stays between 1 and capacity / 1000, for example 64 at 64000 mB.
		target[line] = Math.max(1, Math.min(tankCapacity() / BUCKET, target[line] + by / 16));
		recount();
		func_70296_d();
	}

	/** Cycles a line's mode, or steps a hatch's fluid forward or back. */
	@Override
	public void own(int what, int picked) {
		if (what == OWN_MODE && picked >= 0 && picked < LINES) {
			// Cycles give, own, spill, then back to give.
			mode[picked] = (mode[picked] + 1) % MODES;
			recount();
			func_70296_d();
		} else if ((what == OWN_HATCH_NEXT || what == OWN_HATCH_BACK) && picked >= 0 && picked < hatchCount()) {
			int[] h = hatch(picked);
			TileEntityFactoryHatchSC hatch = hatchTile(h);
			// Stepping back adds FLUIDS - 1 modulo FLUIDS, so 0 goes to 22, and 22 stepped forward
			// goes to 0.
			if (h[3] != 0 && hatch != null)
				hatch.setFluid((hatch.fluid() + (what == OWN_HATCH_NEXT ? 1 : FLUIDS - 1)) % FLUIDS);
		}
	}

	@Override public int inputs() { return 9; }

	@Override public int[] slotPlace(int i) {
		// Slots 30-33 are not shown.
		if (i >= 30 && i < 34) return null;
		// Store slots become cells 0-26 in rows of nine; for example slot 40 is cell 15, at x 16 +
		// 6 * 18 = 124 and y 50 + 18 = 68.
		int k = i < 9 ? i : i >= 34 ? i - 34 + 9 : -1;
		if (k >= 0) return new int[] {STORE_X + (k % 9) * 18, STORE_Y + (k / 9) * 18};
		k = i - 9;
		// Output slots 9-16 form a four-wide grid at OUT_X; every other slot is placed at OFF.
		return k < 0 || k >= OUTS ? OFF : new int[] {OUT_X + (k % 4) * 18, STORE_Y + (k / 4) * 18};
	}

	private static boolean store(int i) { return i < 9 || i >= 34; }

	/** The store takes known materials; slots 30-33 follow the base rules; the rest take nothing. */
	@Override public boolean func_94041_b(int i, ItemStack stack) {
		// Store slots take only known materials, and slots outside the store and 30-33 take
		// nothing.
		return store(i) ? material(stack) >= 0 : i >= 30 && i < 34 && super.func_94041_b(i, stack);
	}

	@Override
	boolean wants(ItemStack stack) { return material(stack) >= 0; }

	@Override
	void pullInput() {}

	@Override
	int next(Work w) { return NODES; }

	/**
	 * Finished items go only to the output slots 9-16.
	 */
	@Override
	void insertOutput(ItemStack stack) { merge(stack, 9, 17, 8); }

	@Override boolean flushFinal() {
		// jam is worked out afresh on each flush.
		jam = false;
		Iterator<Work> it = work.iterator();
		while (it.hasNext()) {
			Work w = it.next();
			// Materials go back to the store, everything else to the output slots.
			if (material(w.stack) >= 0) putBack(w.stack);
			else insertOutput(w.stack);
			// Fully placed entries leave the work list; a leftover keeps its entry and sets jam.
			if (w.stack.field_77994_a <= 0) it.remove(); else jam = true;
		}
		return jam;
	}

	/** Puts a material back into the store. */
	private void putBack(ItemStack st) {
		// Fills slots 0-8 first and puts only the remainder into 34-51.
		merge(st, 0, 9, 9);
		if (st.field_77994_a > 0) merge(st, 34, 52, 18);
	}

	@Override public void take(int stage, EntityPlayer p) {}
	/** Whether a node's station holds its materials as items; platinum is used up through the catalyst count. */
	private static boolean carries(int node) { return NODE_MATERIALS[node].length > 0 && NODE_MATERIALS[node][0] != M_PLATINUM; }
	/**
	 * Nodes that hold no items drop nothing extra, and that includes the refining node, whose
	 * platinum went into the catalyst count.
	 */
	@Override void drops(Station s, List<ItemStack> to) { if (carries(s.node)) super.drops(s, to); }
	/**
	 * Undoes a start: the recipe's fluid inputs go back to their tanks, capped at capacity, and
	 * carried items return through addWork.
	 */
	@Override void giveBack(Station s) {
		MachineRecipe r = recipe(s.node);
		if (r != null) {
			store(r.fluidInputA);
			store(r.fluidInputB);
		}
		// The refining node's catalyst goes back to the count.
		info[I_CATALYST] += s.node == REFINE ? 1 : 0;
		if (carries(s.node)) {
			addWork(s.job, -1);
			addWork(s.with, -1);
		}
	}

	/** Pours a fluid into its tank, up to the capacity. */
	private void store(FluidStack f) {
		int i = index(f);
		// A null or unknown fluid is skipped. The outer max never lowers a tank that is already
		// above capacity; otherwise the sum is capped. Example: capacity 64000, 63500 held, 1000
		// poured gives 64000.
		if (i >= 0) info[i] = Math.max(info[i], Math.min(capacity(), info[i] + f.amount));
	}

	/**
	 * Falls back to the live capacity until foresee has run once.
	 */
	private int capacity() { return capacity > 0 ? capacity : tankCapacity(); }

	/** How much each tank will have once every running station has poured. */
	private void foresee() {
		// Caches capacity and the spill switch so the planning calls that follow all see the same
		// values.
		capacity = tankCapacity();
		spills = spills();
		System.arraycopy(info, 0, soon, 0, FLUIDS);
		// A station with a job is running; both its fluid outputs are added ahead of time, so soon
		// may exceed the capacity.
		for (Station s : stations) if (s.job != null && recipe(s.node) != null)
			for (int k = 2; k < 4; k++)
				if (flows[s.node][k] >= 0) soon[flows[s.node][k]] += flow(s.node, k).amount;
	}

	private FluidStack flow(int node, int k) {
		MachineRecipe r = recipes[node];
		// k 0 and 1 are the inputs and 2 and 3 the outputs, matching flows; recipes[node] must
		// already be set.
		return k == 0 ? r.fluidInputA : k == 1 ? r.fluidInputB
				: k == 2 ? r.fluidOutputA : r.fluidOutputB;
	}

	/** A spilling tank never runs out of room. */
	private boolean pours(int f) { return f > 0 && spills && mode[f - 1] == MODE_SPILL; }

	/** The first output tank of a node that would overflow, or -1. */
	private int room(int node) {
		for (int k = 2; k < 4; k++) {
			int f = flows[node][k];
			// soon already includes running stations, so output that is still on its way counts
			// against the room.
			if (f >= 0 && !pours(f) && soon[f] + flow(node, k).amount > capacity) return f;
		}
		return -1;
	}

	/** Whether a line is on, below its order, and some maker of it has room to pour. */
	private boolean needs(int line) {
		int f = line + 1;
		// An order of 16 stops the line once soon reaches 16000 mB, output still running included.
		if (!on[line] || soon[f] >= target[line] * BUCKET) return false;
		// Needs one maker whose run would fit: for example 15000 in soon plus a 2000 output makes
		// 17000, under a 64000 capacity.
		for (int m : MAKERS[f]) for (int k = 2; k < 4 && recipe(m) != null; k++)
			if (flows[m][k] == f && (pours(f) || soon[f] + flow(m, k).amount <= capacity))
				return true;
		return false;
	}

	public void recountForTest() { recount(); }

	/** The emptiest needy line this node helps feed, 4 when none. */
	private int want(int node) {
		int best = 4;
		// Lower is more urgent: the result is the smallest fill quarter among the needy lines the
		// node feeds, and lines that are not needy sit at 4 and never lower it.
		for (int l = 0; l < LINES; l++) for (int m : MAKERS[l + 1])
			if (empty[l] < best && serves(node, m, 0)) best = empty[l];
		return best;
	}

	/** Whether a node feeds the given maker, directly or through inputs that
	    are running short, up to four steps back. */
	private boolean serves(int node, int last, int depth) {
		if (node == last) return true;
		// Follows only non-water inputs of last that are short, where soon is under AHEAD plus one
		// run's draw; a 1000 mB input is short below 3000. The search gives up after four steps.
		for (int k = 0; k < 2 && depth < 4 && recipe(last) != null; k++) {
			int i = flows[last][k];
			if (i > 0 && soon[i] < AHEAD + flow(last, k).amount)
				for (int m : MAKERS[i]) if (serves(node, m, depth + 1)) return true;
		}
		return false;
	}

	/** Why a node cannot start, as a line state, or -1 when it can. */
	private int lacks(int node) {
		MachineRecipe r = recipe(node);
		// Checks recipe, materials, water, jammed items and output room in that order, and returns
		// the first failure with its subject in the byte above the state.
		if (r == null) return L_STOPPED;
		for (ItemStack in : r.inputs) {
			int m = material(in);
			// Platinum is not needed while the catalyst count lasts.
			if ((m != M_PLATINUM || info[I_CATALYST] == 0) && stock(m) < in.field_77994_a) return L_LACKS | m << 8;
		}
		// A water shortage reuses L_LACKS with MATERIALS, 11, as its subject, one past the last
		// real material.
		if (!enough(node, true)) return L_LACKS | MATERIALS << 8;
		if (r.outputs.length > 0 && jam) return L_PLATES;
		int f = room(node);
		// Example: a full chlorine tank (7) reads as L_WAIT | 7 << 8 = 1797.
		return f >= 0 ? L_WAIT | f << 8 : -1;
	}

	private boolean enough(int node, boolean water) {
		for (int k = 0; k < 2; k++)
			if (flows[node][k] >= 0 && (flows[node][k] == 0 || !water) && !enough(node, k)) return false;
		return true;
	}

	private boolean enough(int node, int k) { return info[flows[node][k]] >= flow(node, k).amount; }

	/** Whether an earlier, at least as urgent node that is waiting on a shared input should get it first. */
	private boolean saved(int node) {
		// A node yields when a node of any kind that is at least as urgent and started earlier
		// shares one of its inputs, lacks a fluid input itself, and is queued or working.
		for (int o = 0; o < NODES; o++)
			if (wanted[o] <= wanted[node] && began[o] < began[node] && recipe(o) != null
					&& rivals(node, o) && !enough(o, false) && (state(o) & 0xFF) >= L_QUEUE) return true;
		return false;
	}

	/** Whether starting a node would leave too little of a shared input for the other. */
	private boolean rivals(int node, int o) {
		for (int k = 0; k < 4; k++) {
			int f = flows[node][k / 2];
			// Pairs node input k / 2 with o input k % 2, and water is never contested. Example:
			// both draw 1000 HCl from 1500, and 1500 - 1000 = 500 is under 1000, so they rival.
			if (f > 0 && f == flows[o][k % 2] && info[f] - flow(node, k / 2).amount < flow(o, k % 2).amount)
				return true;
		}
		return false;
	}

	/** Works out how badly each line and node is wanted. */
	private void lookAhead() {
		foresee();
		// Example: an order of 16 with 9000 in soon gives 9000 * 4 / 16000 = 2; needy lines always
		// land in 0-3 because soon is under their order.
		for (int l = 0; l < LINES; l++) empty[l] = needs(l) ? soon[l + 1] * 4 / (target[l] * BUCKET) : 4;
		for (int node = 0; node < NODES; node++)
			wanted[node] = recipe(node) == null ? 4 : want(node);
	}

	@Override void dispatch() {
		// After a sweep that left a station idle, the next four calls return at once.
		if (idle > 0) { idle--; return; }
		boolean looked = false, free = false;
		for (Station st : stations) {
			if (st.job != null) continue;
			free = true;
			// Looks ahead only once a station is free, and again after each start, because start
			// changes the tanks.
			if (!looked) { looked = true; lookAhead(); }
			int best = -1; int most = 4;
			for (int node = 0; node < NODES; node++) {
				// Only nodes of the station's machine kind; the most wanted wins,
				// ties go to the one that started longest ago.
				int w = NODE_KIND[node] != st.stage ? 4 : wanted[node];
				// The first candidate always has w below 4, so the short-circuit never reads
				// began[best] while best is -1.
				if (w < 4 && (w < most || w == most && began[node] < began[best])
						&& lacks(node) < 0 && enough(node, false) && !saved(node)) {
					best = node; most = w;
				}
			}
			// free is cleared after a start, so it ends true only when a free station after the
			// last start found nothing.
			if (best >= 0) { start(st, best); looked = false; free = false; }
		}
		idle = free ? 4 : 0;
	}

	/** Draws a node's fluids and materials and sets the station to work. */
	private void start(Station st, int node) {
		MachineRecipe r = recipe(node);
		// The start order serves tie-breaking in dispatch and the yielding in saved.
		began[node] = ++begun;
		for (int k = 0; k < 2; k++) if (flows[node][k] >= 0)
			info[flows[node][k]] -= flow(node, k).amount;
		ItemStack[] got = new ItemStack[r.inputs.length];
		for (int j = 0; j < r.inputs.length; j++) {
			int m = material(r.inputs[j]);
			// One platinum stack counts as CATALYST uses of the catalyst.
			if (m == M_PLATINUM && info[I_CATALYST] > 0) info[I_CATALYST]--;
			else {
				// Gathers fewer items than asked only if the store ran short, which lacks has
				// already ruled out.
				got[j] = take(m, r.inputs[j].field_77994_a);
				// Taking a platinum stack uses one run at once and banks CATALYST - 1 = 3 more.
				info[I_CATALYST] += m == M_PLATINUM ? CATALYST - 1 : 0;
			}
		}
		boolean carries = carries(node);
		// Carrying nodes hold their first material as the job; other nodes get a placeholder stack
		// so the station still has a job.
		begin(st, r, carries && got[0] != null ? got[0] : new ItemStack(Items.field_151133_ar));
		// Only the titanium node has a second material, and it is held here.
		st.with = carries && got.length > 1 ? got[1] : null;
		st.node = node;
	}

	private ItemStack take(int m, int n) {
		ItemStack got = null;
		for (int k = 0; k < STORE && (got == null || got.field_77994_a < n); k++) {
			int i = storeSlot(k);
			if (slots[i] == null || material(slots[i]) != m) continue;
			ItemStack part = func_70298_a(i, n - (got == null ? 0 : got.field_77994_a));
			if (got == null) got = part;
			else if (part != null) got.field_77994_a += part.field_77994_a;
		}
		return got;
	}

	@Override void finish(Station st) {
		MachineRecipe r = recipe(st.node);
		// The station is cleared before the roll, so a defective run loses its inputs.
		st.job = null;
		st.with = null;
		st.progress = 0;
		// Outputs appear only when the roll reaches defect's value; a defect of 0.25 fails about
		// one run in four.
		if (r != null && RAND.nextFloat() >= defect(st, r, false)) {
			store(r.fluidOutputA);
			store(r.fluidOutputB);
			for (ItemStack o : r.outputs) addWork(o, -1);
			// Count what each line made this second.
			for (int k = 0; k < 2; k++) {
				FluidStack f = k == 0 ? r.fluidOutputA : r.fluidOutputB;
				int l = index(f) - 1;
				// Only line fluids are counted; water or a missing output maps below 0 and is
				// skipped.
				if (l >= 0 && l < LINES) { second[l] += f.amount; processed += f.amount; }
			}
		}
		func_70296_d();
	}

	@Override void measure() {
		measureMachines();
		// Advances the 120-slot ring onto its oldest second.
		head = (head + 1) % RATE_SECONDS;
		for (int l = 0; l < LINES; l++) {
			ring[l][head] = second[l];
			second[l] = 0;
			// Example: 4000 mB over 30 running seconds reads 4000 * 60 / 60 = 4000 per minute,
			// while 24000 over 120 seconds reads 12000.
			int made = sum(ring[l]);
			// running counts seconds of output, capped at 120, and resets once the whole window
			// made nothing.
			running[l] = made == 0 ? 0 : Math.min(RATE_SECONDS, running[l] + 1);
			// Amount per minute, over at least a minute.
			info[FIRST_LINE + l * 7 + 2] = made == 0 ? 0 : (int) ((long) made * 60 / Math.max(60, running[l]));
		}
		// recount runs before pourOff so that the reserves pourOff keeps are current.
		recount();
		pourOff();
	}

	/** Spilling lines drop whatever exceeds both their order and their reserve. */
	private void pourOff() {
		for (int f = 1; f < FLUIDS; f++) {
			// Example: an order of 16 with a 2000 reserve keeps 16000, so a 20000 tank drops to
			// 16000.
			int keep = Math.max(target[f - 1] * BUCKET, reserve[f]);
			if (pours(f) && info[f] > keep) { info[f] = keep; func_70296_d(); }
		}
	}

	@Override void recount() {
		foresee();
		Arrays.fill(reserve, 0);
		for (int node = 0; node < NODES; node++) for (int k = 0; k < 2 && recipe(node) != null; k++) {
			int f = flows[node][k];
			// Only inputs of nodes whose line is on are reserved, each at AHEAD however many nodes
			// share it; water is never reserved.
			if (f > 0 && on[NODE_FLUID[node] - 1]) reserve[f] = AHEAD;
		}
		info[P_NEED] = needShown;
		info[P_INCOME] = incomeShown;
		for (int l = 0; l < LINES; l++) {
			int at = FIRST_LINE + l * 7;
			info[at + 0] = on[l] ? 1 : 0;
			info[at + 3] = Math.min(target[l], tankCapacity() / BUCKET);
			// Fill rounds to the nearest bucket and is never shown above the order: 15600 mB shows
			// 16.
			info[at + 4] = Math.min(info[at + 3], (info[l + 1] + BUCKET / 2) / BUCKET);
			info[at + INFO_MODE] = mode[l];
			boolean busy = false;
			for (int m : MAKERS[l + 1]) busy |= stageBusy(m) > 0;
			// A line reads full at its order, or when nothing needs making and no maker is busy.
			boolean full = info[l + 1] >= target[l] * BUCKET || !needs(l) && !busy;
			int s = !on[l] ? L_OFF : !formed || off() ? L_STOPPED
					: full ? L_FULL : lineState(l);
			// A working line shows L_NOENERGY while the base status is 3.
			info[at + 1] = s == L_WORK && status == 3 ? L_NOENERGY : s;
		}
	}

	/** The furthest-along state among a line's makers. */
	private int lineState(int l) {
		int best = -1;
		for (int m : MAKERS[l + 1]) {
			int s = state(m);
			// Compares low bytes only, and the first maker keeps ties.
			best = best < 0 || (s & 0xFF) > (best & 0xFF) ? s : best;
		}
		return best < 0 ? L_STOPPED : best;
	}

	private int state(int node) { return state(node, 0); }

	private int state(int node, int depth) {
		if (stageBusy(node) > 0) return L_WORK;
		int s = lacks(node);
		if (s >= 0) return s;
		// A node that can start but is not running reads as queued, tagged with its machine kind.
		s = L_QUEUE | NODE_KIND[node] << 8;
		// Each non-water input the tank cannot cover takes the furthest-along state of its makers.
		// That reason always replaces a plain queue, and an earlier reason stays only against a
		// queued or working maker. Example: a reactor short of hydrogen whose makers lack halite
		// reads L_LACKS | M_HALITE << 8.
		for (int k = 0; k < 2 && depth < 4; k++) if (flows[node][k] > 0 && !enough(node, k)) {
			int of = -1;
			for (int m : MAKERS[flows[node][k]]) {
				int t = state(m, depth + 1);
				of = of >= 0 && (t & 0xFF) <= (of & 0xFF) ? of : t;
			}
			// A missing input shows why its maker is stuck instead.
			if (of >= 0) s = (of & 0xFF) >= L_QUEUE && (s & 0xFF) != L_QUEUE ? s : of;
		}
		return s;
	}

	@Override
	public void func_145839_a(NBTTagCompound nbt) {
		super.func_145839_a(nbt);
		// Without this tag the constructor defaults stay.
		if (!nbt.func_74764_b("scFactoryChemAdv")) return;
		NBTTagCompound t = nbt.func_74775_l("scFactoryChemAdv");
		int[] mb = t.func_74759_k("mb"), keep = t.func_74759_k("keep"), modes = t.func_74759_k("mode");
		// Negative entries read as 0, and fluids beyond a shorter array start empty.
		for (int f = 0; f < FLUIDS; f++) info[f] = f < mb.length ? Math.max(0, mb[f]) : 0;
		for (int l = 0; l < LINES; l++) {
			// Bit l of on holds line l; 22 lines fit in one int.
			on[l] = (t.func_74762_e("on") >> l & 1) != 0;
			// Orders default to 16 and are at least 1, and modes are clamped to 0-2.
			target[l] = l < keep.length ? Math.max(1, keep[l]) : 16;
			mode[l] = l < modes.length ? Math.max(0, Math.min(MODE_SPILL, modes[l])) : 0;
		}
		// A negative saved count reads as 0.
		info[I_CATALYST] = Math.max(0, t.func_74762_e("catalyst"));
	}

	@Override
	public void func_145841_b(NBTTagCompound nbt) {
		super.func_145841_b(nbt);
		NBTTagCompound t = new NBTTagCompound();
		int bits = 0;
		// Packs the switches as bit l for line l, the layout func_145839_a reads back.
		for (int l = 0; l < LINES; l++) bits |= on[l] ? 1 << l : 0;
		// Only the first FLUIDS entries of info are tanks; recount and measure rebuild the rest.
		t.func_74783_a("mb", Arrays.copyOf(info, FLUIDS));
		t.func_74783_a("keep", target.clone());
		t.func_74783_a("mode", mode.clone());
		t.func_74768_a("on", bits);
		t.func_74768_a("catalyst", info[I_CATALYST]);
		nbt.func_74782_a("scFactoryChemAdv", t);
	}
}
