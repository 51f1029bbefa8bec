/*
 * Serves the factory machine's screen: it lays out the machine's slots followed by the 36 player
 * slots, routes shift-clicks, turns button ids into tile actions and mirrors tile state to the
 * client. Slot positions come from slotX/slotY, where the tile's own placement wins, and setTab
 * moves every machine slot off-screen except those of the active tab. On the server, each sync
 * pass packs tile state into a flat int array at fixed indices and hands it to IntSyncSC. On the
 * client, each received index is unpacked by range into the tile's client setters or the public
 * fields here. A negative button id must come before the own and line buttons, which read the
 * value it stores.
 */
package com.sc.inventory;

import com.sc.tileentity.FactoryLinesSC;
import com.sc.tileentity.TileEntityFactoryElecSC;
import com.sc.tileentity.TileEntityFactorySC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

/**
 * The factory's container: its slots, shift-clicking, the client<->server sync, and the dispatch
 * of the on-screen buttons. The tile entity decides which slots exist and where they sit.
 */
public class ContainerFactorySC extends Container {

	public static final int W = 360;
	public static final int H = 262;
	public static final int SCREEN_X = 8, SCREEN_Y = 38, SCREEN_W = 304, SCREEN_H = 120;
	public static final int IN_X = 16, IN_Y = 56, OUT_X = 232, OUT_Y = 56;
	/** the filter slots' row */
	public static final int FILTER_X = 132, FILTER_Y = 118;
	/** the tool slots from slot 34 on */
	public static final int REAGENT_X = 16;
	/** the module slots */
	public static final int MODULE_X = 20, MODULE_Y = 58;
	public static final int INV_X = 100, INV_Y = 178, HOTBAR_Y = 236;

	public static final int TAB_CHAIN = 0, TAB_STORE = 1, TAB_HATCHES = 2, TAB_MODULES = 3, TAB_BUILD = 4,
			TABS = 5;
	public static final int TAB_TANKS = 5;

	public static final int BTN_MODE = 0, BTN_UNLOAD = 1, BTN_SORT = 2, BTN_POWER = 3;
	/** BTN_TAKE + stage index, below BTN_OWN */
	public static final int BTN_TAKE = 4;
	/** BTN_OWN + index; uses the value picked before by a negative button id */
	public static final int BTN_OWN = 24;
	/** BTN_HATCH + hatch*3 + mode — set one hatch's mode */
	public static final int BTN_HATCH = 40;
	/** + 5*line + what: 0 toggles the line, 1-4 change its order */
	public static final int BTN_LINE = 80, LINE_BTNS = 5;
	/** the order change of each order button */
	private static final int[] ORDER_BY = { 0, -16, 16, -64, 64 };

	/**
	 * Indices 8 to 10 carry the three badAt values, 11-14 the tanks, 15-22 single counters, 23-34
	 * six byproduct kinds as id/count pairs, and 35-82 twelve hatches of four ints each.
	 */
	private static final int V_ENERGY = 0, V_EUT = 1, V_STATUS = 2, V_FLAGS = 3, V_FACING = 4,
			V_LAT = 5, V_PROBLEMS = 6, V_BAD = 7, V_BADX = 8;
	private static final int V_IN_ID = 11, V_IN_MB = 12, V_OUT_ID = 13, V_OUT_MB = 14;
	private static final int V_PERF = 15, V_WORK = 16, V_DONE = 17, V_BY = 18, V_HATCHES = 19,
			V_BUFFER = 20, V_SLOW = 21, V_LEFT = 22, V_KINDS = 23;
	private static final int V_HATCH0 = 35, HATCH_INTS = 4;
	/**
	 * Each stage takes six ints: count, busy, progress, job item id, job meta and waiting; map
	 * cells are packed six bits each, five per int.
	 */
	private static final int V_STAGE = 83, STAGE_INTS = 6, CELLS_PER_INT = 5;

	private final TileEntityFactorySC te;
	private final int cells;

	private final int extra;
	private final IntSyncSC sync;

	/**
	 * Refilled on every server sync pass; sized like the sync so the tile's extra values fit after
	 * the packed cells.
	 */
	private final int[] values;
	private int tab = TAB_CHAIN;
	/** set by a negative button id */
	private int picked = -1;

	// ------------------------------------------------------------ client side
	public int euPerTick, perMinute, inWork, processed, byproducts, hatchCount;
	/** the synced byproduct kinds */
	public final net.minecraft.item.ItemStack[] byKinds = new net.minecraft.item.ItemStack[6];
	public int slowStage = -1, secondsLeft = -1;
	public final int[] stageCount, stageBusy, stageProgress, stageWait;
	public final net.minecraft.item.ItemStack[] stageJob;
	/** the synced hatch state, six values per hatch */
	public final int[][] hatches = new int[12][6];

	public ContainerFactorySC(InventoryPlayer playerInv, TileEntityFactorySC te) {
		this.te = te;
		int stages = te.stages();
		this.stageCount = new int[stages];
		this.stageBusy = new int[stages];
		this.stageProgress = new int[stages];
		this.stageWait = new int[stages];
		this.stageJob = new net.minecraft.item.ItemStack[stages];
		// Example: three stages give cells = 83 + 18 = 101.
		this.cells = V_STAGE + stages * STAGE_INTS;
		// Rounds the cell count up to whole ints of five: 12 cells take (12 + 4) / 5 = 3 ints, so
		// extra is 104 for three stages.
		this.extra = cells + (te.cellCount() + CELLS_PER_INT - 1) / CELLS_PER_INT;
		this.sync = new IntSyncSC(extra + te.extra().length);
		this.values = new int[extra + te.extra().length];

		// 0-8: the inputs
		for (int i = 0; i < 9; i++) {
			// On machines with inputs() above zero, each input slot applies the tile's acceptance
			// test; otherwise it takes any item.
			func_75146_a(te.inputs() > 0 ? new SlotModule(te, i, slotX(i), slotY(i))
					: new Slot(te, i, slotX(i), slotY(i)));
		}
		// 9-20: the outputs (cannot be filled from outside)
		for (int i = 0; i < 12; i++) {
			int k = 9 + i;
			func_75146_a(new SlotOut(te, k, slotX(k), slotY(k)));
		}
		// 21-29: the filters
		for (int i = 0; i < 9; i++) {
			int k = 21 + i;
			func_75146_a(new SlotFilter(te, k, slotX(k), slotY(k)));
		}
		// 30-33: the module slots
		for (int i = 0; i < 4; i++) {
			int k = 30 + i;
			func_75146_a(new SlotModule(te, k, slotX(k), slotY(k)));
		}
		// 34 on: the tool slots
		for (int k = 34; k < te.func_70302_i_(); k++) {
			// Tool slots run to the end of the tile's inventory, so the player slots start at
			// index func_70302_i_().
			func_75146_a(new SlotModule(te, k, slotX(k), slotY(k)));
		}
		// player inventory and hotbar
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				func_75146_a(new Slot(playerInv, col + row * 9 + 9, INV_X + col * 18, INV_Y + row * 18));
			}
		}
		for (int col = 0; col < 9; col++) {
			func_75146_a(new Slot(playerInv, col, INV_X + col * 18, HOTBAR_Y));
		}
		// The chain tab shows no machine slot, so every machine slot starts off-screen.
		setTab(TAB_CHAIN);
	}

	// the layout of machines that keep their inputs in the machinery: inputs in two rows,
	// outputs four across, tools in rows of te.tools()
	private static final int ELEC_Y = 52, TOOL_X = 84, ELEC_OUT_X = 234;

	/**
	 * Used when inputs() is above zero, with across being half the inputs: with six inputs, slot 4
	 * sits at 16 + 0 + 1 * 18 = 34. Slots 9-16 go four across from ELEC_OUT_X, tool slots wrap
	 * every tools() columns, and all other slots go off-screen.
	 */
	private int elecX(int i) {
		int across = te.inputs() / 2;
		return i < te.inputs() ? 16 + (3 - across) * 2 + i % across * 18
				: i >= 9 && i < 17 ? ELEC_OUT_X + (i - 9) % 4 * 18
				: i >= 34 ? TOOL_X + (across - 3) * 9
						+ (i - 34) % te.tools() * 18 : OFF;
	}

	/** off-screen position for slots not shown */
	private static final int OFF = -5000;

	private int elecY(int i) {
		// Inputs wrap every inputs()/2 slots, outputs every four and tools every tools() (at least
		// one): with six inputs, slot 4 is in row 1, at y = 70.
		return ELEC_Y + 18 * (i < 9 ? i / (te.inputs() / 2)
				: i < 21 ? (i - 9) / 4
						: (i - 34) / Math.max(1, te.tools()));
	}

	/** where this slot sits; a machine's own place wins over the default layout */
	public int slotX(int i) {
		if (te.slotPlace(i) != null) return te.slotPlace(i)[0];
		// Module slots always take the default layout, even on machines with inputs.
		if (te.inputs() > 0 && !module(i)) return elecX(i);
		if (i < 9) return IN_X + i % 3 * 18;
		// Outputs go four across: slot 14 lands at x = 232 + 1 * 18 = 250, and slotY gives y = 74.
		if (i < 21) return OUT_X + (i - 9) % 4 * 18;
		if (i >= 34) return REAGENT_X + (i - 34) * 18;
		if (i >= 30) return MODULE_X + (i - 30) % 2 * 18;
		return FILTER_X + (i - 21) * 18;
	}

	public int slotY(int i) {
		if (te.slotPlace(i) != null) return te.slotPlace(i)[1];
		if (te.inputs() > 0 && !module(i)) return elecY(i);
		if (i < 9) return IN_Y + i / 3 * 18;
		if (i < 21) return OUT_Y + (i - 9) / 4 * 18;
		// Tool slots fall through to FILTER_Y, so they share the filter row's height.
		return module(i) ? MODULE_Y + (i - 30) / 2 * 18 : FILTER_Y;
	}

	private static boolean module(int i) {
		return i >= 30 && i < 34;
	}

	public TileEntityFactorySC factory() {
		return te;
	}

	public int tab() {
		return tab;
	}

	/** switch tabs: module slots show on the Modules tab, the other machine slots on the Store
	 *  tab; slots not shown move off-screen */
	public void setTab(int newTab) {
		tab = newTab;
		for (int i = 0; i < te.func_70302_i_(); i++) {
			Slot s = (Slot) field_75151_b.get(i);
			// A machine slot is shown only when the tab matches its kind: modules on TAB_MODULES,
			// every other machine slot on TAB_STORE. Player slots are never moved.
			boolean shown = newTab == (module(i) ? TAB_MODULES : TAB_STORE);
			s.field_75223_e = shown ? slotX(i) : OFF;
			s.field_75221_f = shown ? slotY(i) : OFF;
		}
	}

	@Override
	public boolean func_75145_c(EntityPlayer player) {
		return te != null && !te.func_145837_r() && te.func_70300_a(player);
	}

	@Override
	public boolean func_75140_a(EntityPlayer player, int id) {
		// The order of tests matters: take covers only as many ids as there are stages (below
		// BTN_OWN), and a FactoryLinesSC takes every id from BTN_LINE up. That means ids 81-84
		// reach the electric branch only on other tiles. Unmatched ids return false.
		if (id == BTN_MODE) {
			te.cycleLast();
		} else if (id == BTN_UNLOAD) {
			te.unloadToHatches();
		} else if (id == BTN_SORT) {
			te.sortOutputs();
		} else if (id == BTN_POWER) {
			te.toggleOff();
		} else if (id >= BTN_TAKE && id < Math.min(BTN_OWN, BTN_TAKE + te.stages())) {
			te.take(id - BTN_TAKE, player);
		} else if (id < 0) {
			// Maps -1 to 0, -2 to 1, and so on.
			picked = -1 - id;
		} else if (id >= BTN_OWN && id < 40) {
			// picked is still -1 here if no negative id came first.
			te.own(id - BTN_OWN, picked);
		} else if (id >= BTN_HATCH && id < 76) {
			// Three modes per hatch: id 47 gives hatch 2, mode 1.
			te.setHatchMode((id - BTN_HATCH) / 3,
					(id - BTN_HATCH) % 3);
		} else if (id >= BTN_LINE && te instanceof FactoryLinesSC) {
			int line = (id - BTN_LINE) / LINE_BTNS + Math.max(0, picked);
			int what = (id - BTN_LINE) % LINE_BTNS;
			if (what == 0) {
				((FactoryLinesSC) te).toggleLine(line);
			} else {
				((FactoryLinesSC) te).changeOrder(line, ORDER_BY[what]);
			}
		} else if (id > BTN_LINE && id < BTN_LINE + 5
				&& te instanceof TileEntityFactoryElecSC) {
			((TileEntityFactoryElecSC) te).changeOrder(ORDER_BY[id - BTN_LINE]);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public net.minecraft.item.ItemStack func_82846_b(EntityPlayer player, int index) {
		Slot slot = (Slot) field_75151_b.get(index);
		if (slot == null || !slot.func_75216_d()) return null;
		net.minecraft.item.ItemStack s = slot.func_75211_c(), copy = s.func_77946_l();
		int plant = te.func_70302_i_(), end = field_75151_b.size();
		// Machine slots empty into the player slots, searching from the end. Module items go only
		// to slots 30-33. Anything else is offered to the tool slots first, and whatever is left
		// goes to the inputs.
		if (index < plant) {
			if (!func_75135_a(s, plant, end, true)) return null;
		} else if (TileEntityFactorySC.isModule(s)) {
			if (!func_75135_a(s, 30, 34, false)) return null;
		} else {
			// both are tried, the tool slots first
			boolean toTools = into(s, 34, plant);
			// With inputs() above zero, each input slot applies the tile's acceptance test;
			// otherwise the inputs are merged like plain slots.
			boolean toInputs = te.inputs() > 0 ? into(s, 0, 9) : func_75135_a(s, 0, 9, false);
			if (!toTools && !toInputs) return null;
		}
		if (s.field_77994_a == 0) slot.func_75215_d(null);
		else slot.func_75218_e();
		// An unchanged size means nothing moved, so null is returned and the pickup hook is
		// skipped.
		if (s.field_77994_a == copy.field_77994_a) return null;
		slot.func_82870_a(player, s);
		return copy;
	}

	/** moves the stack into the slots from..end one by one, each only if the machine accepts it there */
	private boolean into(net.minecraft.item.ItemStack s, int from, int end) {
		boolean moved = false;
		for (int i = from; i < end && s.field_77994_a > 0; i++) {
			// The acceptance test runs before the merge, so a refused slot is not touched; the
			// loop stops once the stack is used up.
			moved |= te.func_94041_b(i, s) && func_75135_a(s, i, i + 1, false);
		}
		return moved;
	}

	@Override
	public void func_75142_b() {
		// The superclass pass syncs slot contents; the rest fills values for IntSyncSC.
		super.func_75142_b();
		int[] v = values;
		v[V_ENERGY] = te.getEnergyStored();
		v[V_EUT] = te.euPerTickShown();
		v[V_STATUS] = te.status();
		// Bit 0 is formed, bit 1 is off, and the last value starts at bit 2: formed, not off and
		// last 3 give 1 | 12 = 13.
		v[V_FLAGS] = (te.formed() ? 1 : 0) | (te.off() ? 2 : 0) | (te.last() << 2);
		v[V_FACING] = te.facing();
		int[] at = te.badAt();
		v[V_PROBLEMS] = te.problems();
		v[V_BAD] = te.badCount();
		v[8] = at[0];
		v[9] = at[1];
		v[10] = at[2];
		v[V_LAT] = te.lat();
		FluidStack in = te.inTank().getFluid(), out = te.outTank().getFluid();
		v[V_IN_ID] = in == null ? 0 : in.getFluidID();
		v[V_IN_MB] = in == null ? 0 : in.amount;
		v[V_OUT_ID] = out == null ? 0 : out.getFluidID();
		v[V_OUT_MB] = out == null ? 0 : out.amount;
		v[V_PERF] = te.oresPerMinute();
		v[V_WORK] = te.inWork();
		// Counts above Integer.MAX_VALUE are capped before the cast to int.
		v[V_DONE] = (int) Math.min(Integer.MAX_VALUE, te.processed());
		v[V_BY] = (int) Math.min(Integer.MAX_VALUE, te.byproducts());
		v[V_HATCHES] = te.hatchCount();
		for (int s = 0; s < te.stages(); s++) {
			int b = V_STAGE + s * STAGE_INTS;
			v[b] = te.stageCount(s);
			v[b + 1] = te.stageBusy(s);
			v[b + 2] = te.stageProgress(s);
			net.minecraft.item.ItemStack j = te.stageJob(s);
			v[b + 3] = j == null ? 0 : net.minecraft.item.Item.func_150891_b(j.func_77973_b());
			v[b + 4] = j == null ? 0 : j.func_77960_j();
			v[b + 5] = te.waiting(s);
		}
		// At most 12 hatches fit the 48 ints between V_HATCH0 and V_STAGE and the client's hatches
		// array.
		for (int i = 0; i < Math.min(te.hatchCount(), 12); i++) {
			int[] h = te.hatch(i);
			int b = V_HATCH0 + i * HATCH_INTS;
			v[b] = h[0];
			v[b + 1] = h[1];
			v[b + 2] = h[2];
			// Puts h[3] in bit 0, h[4] in bits 1-2 and h[5] from bit 3 up; the client unpacks by
			// the same widths.
			v[b + 3] = h[3] | (h[4] << 1) | (h[5] << 3);
		}
		for (int k = 0; k < extra - cells; k++) {
			int packed = 0;
			for (int j = 0; j < CELLS_PER_INT; j++) {
				int i = k * CELLS_PER_INT + j;
				// Cell i goes into int i / 5 at bit 6 * (i % 5), so cell 7 lands in int 1, bits
				// 12-17; positions past cellCount stay zero.
				if (i < te.cellCount()) packed |= (te.cell(i) & 0x3F) << (j * 6);
			}
			v[cells + k] = packed;
		}
		v[V_BUFFER] = te.workBuffer();
		v[V_SLOW] = te.slowStage();
		v[V_LEFT] = te.secondsLeft();
		for (int i = 0; i < 6; i++) {
			net.minecraft.item.ItemStack k = i < te.byKinds().size()
					? (net.minecraft.item.ItemStack) te.byKinds().get(i) : null;
			// The item id sits in the low 16 bits with the meta above it; a missing kind sends 0
			// and a count of 0.
			v[V_KINDS + i * 2] = k == null ? 0
					: net.minecraft.item.Item.func_150891_b(k.func_77973_b()) | (k.func_77960_j() << 16);
			v[V_KINDS + i * 2 + 1] = k == null ? 0 : k.field_77994_a;
		}
		System.arraycopy(te.extra(), 0, v, extra, te.extra().length);

		sync.send(this, field_75149_d, v);
	}

	@Override
	public void func_75137_b(int property, int half) {
		// Nothing is applied while receive returns a negative index.
		int id = sync.receive(property, half);
		if (id < 0) return;
		int val = sync.value(id);
		if (id == V_ENERGY) {
			te.setEnergyStoredClient(val);
		} else if (id == V_EUT) {
			euPerTick = val;
		} else if (id <= 10) {
			// Any index from 2 to 10 rebuilds the tile's whole block of state from the nine latest
			// synced values.
			int flags = sync.value(V_FLAGS);
			te.setClientState(sync.value(V_FACING), sync.value(V_LAT), (flags & 1) != 0, (flags & 2) != 0,
					flags >> 2, sync.value(V_STATUS), sync.value(V_PROBLEMS), sync.value(V_BAD),
					sync.value(8), sync.value(9), sync.value(10));
		} else if (id <= V_OUT_MB) {
			// A change to either tank rebuilds both tanks from the four latest values.
			te.inTank().setFluid(fluid(sync.value(V_IN_ID), sync.value(V_IN_MB)));
			te.outTank().setFluid(fluid(sync.value(V_OUT_ID), sync.value(V_OUT_MB)));
		} else if (id == V_PERF) {
			perMinute = val;
		} else if (id == V_WORK) {
			inWork = val;
		} else if (id == V_DONE) {
			processed = val;
		} else if (id == V_BY) {
			byproducts = val;
		} else if (id == V_HATCHES) {
			hatchCount = val;
		} else if (id == V_BUFFER) {
			te.setWorkBufferClient(val);
		} else if (id == V_SLOW) {
			slowStage = val;
		} else if (id == V_LEFT) {
			secondsLeft = val;
		} else if (id < V_HATCH0) {
			// Index 23 + 2i or 24 + 2i both rebuild kind i; a count of zero or an unknown item id
			// leaves it null.
			int i = (id - V_KINDS) / 2;
			int what = sync.value(V_KINDS + i * 2), n = sync.value(V_KINDS + i * 2 + 1);
			net.minecraft.item.Item item = net.minecraft.item.Item.func_150899_d(what & 0xFFFF);
			byKinds[i] = n <= 0 || item == null ? null : new net.minecraft.item.ItemStack(item, n, what >>> 16);
		} else if (id < V_STAGE) {
			int i = (id - V_HATCH0) / HATCH_INTS;
			int b = V_HATCH0 + i * HATCH_INTS;
			hatches[i][0] = sync.value(b);
			hatches[i][1] = sync.value(b + 1);
			hatches[i][2] = sync.value(b + 2);
			hatches[i][3] = sync.value(b + 3) & 1;
			hatches[i][4] = (sync.value(b + 3) >> 1) & 3;
			hatches[i][5] = sync.value(b + 3) >> 3;
		} else if (id < cells) {
			int s = (id - V_STAGE) / STAGE_INTS;
			int b = V_STAGE + s * STAGE_INTS;
			stageCount[s] = sync.value(b);
			stageBusy[s] = sync.value(b + 1);
			stageProgress[s] = sync.value(b + 2);
			net.minecraft.item.Item item = net.minecraft.item.Item.func_150899_d(sync.value(b + 3));
			// An item id of 0 marks a stage without a job.
			stageJob[s] = sync.value(b + 3) == 0 || item == null ? null
					: new net.minecraft.item.ItemStack(item, 1, sync.value(b + 4));
			stageWait[s] = sync.value(b + 5);
		} else if (id < extra) {
			for (int j = 0; j < CELLS_PER_INT; j++) {
				// Unpacks the five 6-bit cells of this int, the reverse of the server packing.
				te.setCellClient((id - cells) * CELLS_PER_INT + j, (val >> (j * 6)) & 0x3F);
			}
		} else {
			// Any remaining index writes the tile's extra array in place.
			te.extra()[id - extra] = val;
		}
	}

	private static net.minecraftforge.fluids.FluidStack fluid(int id, int mb) {
		// A zero or negative amount, or an id the registry does not know, gives an empty tank.
		Fluid f = mb <= 0 ? null : net.minecraftforge.fluids.FluidRegistry.getFluid(id);
		return f == null ? null : new net.minecraftforge.fluids.FluidStack(f, mb);
	}

	private static class SlotOut extends Slot {
		SlotOut(IInventory inv, int i, int x, int y) {
			super(inv, i, x, y);
		}

		@Override
		public boolean func_75214_a(net.minecraft.item.ItemStack s) {
			// Refuses every placement; taking out of the slot still works.
			return false;
		}
	}

	/** a slot that takes only what the inventory accepts in it */
	private static class SlotModule extends Slot {
		SlotModule(IInventory inv, int i, int x, int y) {
			super(inv, i, x, y);
		}

		@Override
		public boolean func_75214_a(net.minecraft.item.ItemStack s) {
			// Defers to the backing inventory's acceptance test for this slot index.
			return field_75224_c.func_94041_b(getSlotIndex(), s);
		}
	}

	/** a filter slot: holds a single item */
	private static class SlotFilter extends Slot {
		SlotFilter(IInventory inv, int i, int x, int y) {
			super(inv, i, x, y);
		}

		@Override
		public int func_75219_a() {
			// Caps the slot at one item.
			return 1;
		}
	}
}
