/*
 * Runs a timed in-world check of the improved chemical factory. At tick 40 it holds chunks and
 * builds the shell with controller, hatches, sockets, two outside tanks and eight of the ten
 * machines. At tick 50 it scans once without the refineries, adds them, rescans and stocks the
 * hatches. From tick 51 to 3400 it keeps energy full, tops up water every 40 ticks and samples
 * each line's activity into seen every 10 ticks. Ticks 2400 to 2700 probe outputs, the hatch as a
 * pipe and the air separator's wait state; 3400 checks the argon handling and a save round trip.
 * waited and stood carry the tick 2700 reading into check.
 */
package com.sc.debug;

import com.sc.block.BlockMachineSC;
import com.sc.energy.Tier;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.machine.MachineType;
import com.sc.machine.UpgradeType;
import com.sc.tileentity.TileEntityFactoryChemAdvSC;
import com.sc.tileentity.TileEntityFactoryHatchSC;
import com.sc.util.InvUtilSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

/**
 * WorldTest pieces for the improved chemical factory - its own big build, far from everything.
 */
public class WorldTestFactoryChemAdvSC {

	/**
	 * S is the shell's span: the shell runs from X to X+S inclusive.
	 */
	private static final int X = 7900, Y = 150, Z = 130, S = 6;

	/**
	 * The machines inside - the last two, the refineries, go in only after the first scan.
	 */
	private static final MachineType[] INSIDE = {MachineType.CHEM_REACTOR, MachineType.CHEM_REACTOR,
			MachineType.CHEM_REACTOR, MachineType.CHEM_REACTOR, MachineType.CHLOR_ALKALI_ELECTROLYZER,
			MachineType.CHLOR_ALKALI_ELECTROLYZER, MachineType.CHLOR_ALKALI_ELECTROLYZER,
			MachineType.AIR_SEPARATOR, MachineType.REFINERY, MachineType.REFINERY};

	private final WorldTestChunksSC chunks = new WorldTestChunksSC();

	/**
	 * Which lines the test has seen working.
	 */
	private final boolean[] seen = new boolean[22];

	private int ticks;
	/**
	 * Set at tick 2700 and only read by check at 3400.
	 */
	private boolean waited;
	/**
	 * The raw state at tick 2700 in hex, kept only for the report.
	 */
	private String stood;

	private TileEntityFactoryChemAdvSC c;

	@SubscribeEvent
	public void onTick(TickEvent.ServerTickEvent evt) {
		World w = DimensionManager.getWorld(0);
		if (evt.phase != TickEvent.Phase.END || w == null) return;
		ticks++;

		if (ticks == 40) {
			// The chunks are held before the build.
			chunks.hold(w, X - 1, Z - 1, X + S + 1, Z + S + 2);
			build(w);
		}
		if (ticks == 50) structure(w);

		// Nothing below runs before the structure stage at 50 or after the final check at 3400.
		if (c == null || ticks <= 50 || ticks > 3400) return;
		c.setEnergyStoredClient(c.getMaxEnergyStored());
		// 16000 water every 40 ticks keeps the fluid hatch supplied for the whole run.
		if (ticks % 40 == 0) hatch(w, X + 2).fill(ForgeDirection.SOUTH,
				new FluidStack(FluidRegistry.WATER, 16000), true);

		// Every tenth tick, note which lines have made something.
		if (ticks % 10 == 0) {
			// seen is sticky through |=, so a line that produced once stays marked even if its
			// count later drops to 0.
			for (int l = 0; l < 22; l++)
				seen[l] |= c.info(l + 1) > 0 || c.info(l, 2) > 0;
		}

		// The else-if chain lets only one of these stages run on a given tick.
		if (ticks == 2400) {
			work(w);
		} else if (ticks == 2500 || ticks == 2600) {
			// Side buffer 2 is topped up to the tank's capacity.
			c.extra()[2] = c.tankCapacity();
		} else if (ticks == 2700) {
			// The air separator's line should wait in state 5 with 2 in the upper bits; then "own" is toggled
			// on and off again.
			waited = (c.info(0, 1) & 0xFF) == 5 && c.info(0, 1) >> 8 == 2;
			stood = Integer.toHexString(c.info(0, 1));
			// Two calls in a row leave the setting as it was.
			c.own(0, 1);
			c.own(0, 1);
		} else if (ticks == 3400) {
			check();
			// A fixed marker line printed after the last check.
			System.out.println("[SC-WORLDTEST] CHEMADV DONE");
		}
	}

	/**
	 * Every report shares this prefix and PASS/FAIL word.
	 */
	private static void print(boolean ok, String s) {
		System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " " + s);
	}

	// ===== The build ===== //

	private void build(World w) {
		Block b = ModBlocks.factoryChemAdv;
		for (int x = X; x <= X + S; x++)
			for (int z = Z; z <= Z + S; z++)
				for (int y = Y; y <= Y + 2; y++) {
					// Unlike the other factory test, only the box itself is set; no margin is
					// cleared around it.
					boolean shell = x == X || x == X + S || z == Z || z == Z + S
							|| y == Y || y == Y + 2;
					// Interior positions are overwritten too, so nothing left inside from an
					// earlier run stays before the machines go in.
					w.func_147465_d(x, y, z, shell ? b : Blocks.field_150350_a, shell ? 0 : 0, 3);
				}
		// An item hatch and three fluid hatches in the back wall.
		w.func_147465_d(X + 2, Y + 1, Z, b, 2, 3);
		// The item hatch takes the back-wall slot at X+1; the loop below places the three fluid
		// hatches at X+2 to X+4.
		w.func_147465_d(X + 1, Y + 1, Z + S, b, 3, 3);
		for (int k = 2; k <= 4; k++) w.func_147465_d(X + k, Y + 1, Z + S, b, 4, 3);
		// Two tanks behind the back wall, the first with some oxygen in it.
		for (int k = 3; k <= 4; k++) w.func_147465_d(X + k, Y + 1, Z + S + 1, ModBlocks.tankSC, 0, 3);
		((IFluidHandler) w.func_147438_o(X + 3, Y + 1, Z + S + 1)).fill(
				ForgeDirection.NORTH, new FluidStack(ModFluids.oxygen, 1000), true);
		// Three sockets in the floor along the front.
		for (int k = 1; k <= 3; k++) w.func_147465_d(X + k, Y, Z, b, 5, 3);

		// Places the first eight machines: k 0 to 4 fill row Z+1, and k 5 to 7 go at X+1 to X+3 in
		// row Z+2.
		for (int k = 0; k < INSIDE.length - 2; k++) machine(w, INSIDE[k], k);

		// A disposal tank inside.
		w.func_147465_d(X + 5, Y + 1, Z + S - 1, ModBlocks.disposalTank, 0, 3);

		// The controller sits in the front wall at X+2; c is read from there.
		c = (TileEntityFactoryChemAdvSC) w.func_147438_o(X + 2, Y + 1, Z);
		c.setFacing(2);
	}

	private static void machine(World w, MachineType t, int k) {
		// Five per row: the refineries at k = 8 and 9 land on (X+4, Z+2) and (X+5, Z+2), finishing
		// the second row.
		w.func_147465_d(X + 1 + k % 5, Y + 1, Z + 1 + k / 5, BlockMachineSC.blockFor(t), BlockMachineSC.metaFor(t), 3);
	}

	private static TileEntityFactoryHatchSC hatch(World w, int x) {
		// Fluid hatches sit in the back wall at Y+1; x picks which one.
		return (TileEntityFactoryHatchSC) w.func_147438_o(x, Y + 1, Z + S);
	}

	private void structure(World w) {
		c.scanForTest();
		// The first scan must fail to form, since the refineries are not in yet.
		boolean without = c.formed();
		// Now the refineries go in, and the structure should form.
		for (int k = INSIDE.length - 2; k < INSIDE.length; k++) machine(w, INSIDE[k], k);
		c.scanForTest();
		// Four hatches means the item hatch plus three fluid hatches; spills must be true with the
		// disposal tank inside.
		print(!without && c.formed() && c.hatchCount() == 4 && c.spills()
						&& c.getTier() == Tier.EV,
				"improved chemical factory structure: without the refineries " + without
						+ ", formed " + c.formed() + " (bad " + c.badCount() + "), hatches " + c.hatchCount()
						+ ", disposal " + c.spills() + ", tier " + c.getTier());

		// Slot 30 gets four upgrades set directly.
		c.func_70299_a(30, new ItemStack(ModItems.upgrade, 4, UpgradeType.OVERCLOCKER.ordinal()));
		IInventory in = (IInventory) w.func_147438_o(X + 1, Y + 1, Z + S);
		int left = 0;
		// Two stacks of 64 for each of the 11 samples, so each material should stock 128; the
		// report reads index 6 as titanium.
		for (int m = 0; m < 11; m++)
			for (int k = 0; k < 2; k++) {
				ItemStack s = TileEntityFactoryChemAdvSC.sample(m);
				s.field_77994_a = 64;
				// Items are inserted from SOUTH, the outer side of the back wall.
				left += InvUtilSC.insert(in, ForgeDirection.SOUTH, s);
			}
		// Iron ore isn't taken.
		int alien = InvUtilSC.insert(in, ForgeDirection.SOUTH, new ItemStack(Blocks.field_150366_p, 4));
		// Water goes into the fluid hatch, lava doesn't.
		int water = hatch(w, X + 2).fill(ForgeDirection.SOUTH, new FluidStack(FluidRegistry.WATER, 20000), true);
		// Water should go in whole at 20000, and lava should be refused, giving 0.
		int lava = hatch(w, X + 2).fill(ForgeDirection.SOUTH, new FluidStack(FluidRegistry.LAVA, 1000), true);

		// The tank capacity is expected to be 64000.
		print(left == 0 && alien == 4 && water == 20000 && lava == 0
						&& c.stock(6) == 128 && c.tankCapacity() == 64000,
				"improved chemical factory hatches: left " + left + ", iron ore left " + alien + " of 4, water " + water
						+ ", lava " + lava + ", titanium " + c.stock(6) + ", tanks " + c.tankCapacity());
	}

	// ===== The processing ===== //

	/**
	 * How much of the fluid sits in the tank behind the back wall.
	 */
	private static int held(World w, int x, int f) {
		// Sums the amounts of all tanks reported from NORTH whose factory index equals f; a null
		// array or entry adds nothing.
		FluidTankInfo[] t = ((IFluidHandler) w.func_147438_o(x, Y + 1, Z + S + 1))
				.getTankInfo(ForgeDirection.NORTH);
		int n = 0;
		for (int i = 0; t != null && i < t.length; i++)
			if (t[i] != null && t[i].fluid != null
					&& TileEntityFactoryChemAdvSC.index(t[i].fluid) == f) n += t[i].fluid.amount;
		return n;
	}

	private void work(World w) {
		StringBuilder made = new StringBuilder();
		boolean all = true;
		// all stays true only if every one of the 22 lines was seen working.
		for (int l = 0; l < 22; l++) {
			all &= seen[l];
			made.append(' ').append(l + 1).append(seen[l] ? ":" : ":NO ").append(c.info(l + 1));
		}
		// The line list and the EU/t figure are always printed; debugState is added only on
		// failure.
		print(all, "improved chemical factory work: made" + made
						+ ", needs " + c.info(24) + " EU/t"
						+ (all ? "" : " | " + c.debugState()));

		// The tanks behind the wall: the oxygen one fills up, the other stays empty.
		int oxygen = held(w, X + 3, 1);
		// The second tank must hold none of indexes 1, 5 and 15.
		int empty = held(w, X + 4, 1) + held(w, X + 4, 5) + held(w, X + 4, 15);
		print(oxygen > 1000 && empty == 0,
				"improved chemical factory «all they take»: the oxygen tank " + oxygen
						+ ", the empty one " + empty);

		// The fluid hatch as a pipe - with nothing chosen, nothing comes out.
		TileEntityFactoryHatchSC h = hatch(w, X + 2);
		// Paired with the call at 567 so the same switch is flipped back after the pipe test.
		c.toggleOff();
		// Stocks of diesel and hydrogen to drain from.
		c.extra()[15] = 3000;
		// Buffer 15 is the diesel stock and buffer 5 the hydrogen stock drained below.
		c.extra()[5] = 2500;
		// A simulated drain with no fluid chosen must return null.
		FluidStack any = h.drain(ForgeDirection.SOUTH, 500, false);
		h.setFluid(15);
		// A real drain of 500 should give 500 and leave buffer 15 at 3000 - 500 = 2500.
		FluidStack diesel = h.drain(ForgeDirection.SOUTH, 500, true);
		// Hydrogen gives only what's over the reserve.
		h.setFluid(5);
		// With 2500 held, asking for 2000 should give 500, so the test expects 2000 to stay back
		// as the reserve.
		FluidStack hydrogen = h.drain(ForgeDirection.SOUTH, 2000, true);
		// A fluid marked as own isn't drained.
		c.own(0, 14);
		h.setFluid(15);
		// With index 14 marked own, a drain of fluid 15 is expected to return null.
		FluidStack own = h.drain(ForgeDirection.SOUTH, 500, false);
		c.own(0, 14);
		c.own(0, 14);

		// The check wants info(15) at 2500, showing the earlier diesel drain really took stock.
		print(any == null && amount(diesel) == 500 && c.info(15) == 2500
						&& amount(hydrogen) == 500 && own == null,
				"improved chemical factory pipe: nothing chosen " + amount(any) + ", diesel " + amount(diesel)
						+ ", hydrogen over the reserve " + amount(hydrogen) + " of 2500, «own» " + amount(own));
		c.toggleOff();
		// Buffer 1 is emptied and buffer 2 refilled before the lines run on.
		c.extra()[1] = 0;
		// Side buffer 2 is topped up again.
		c.extra()[2] = c.tankCapacity();
	}

	private static int amount(FluidStack f) {
		// Null counts as 0 so the report can print every result.
		return f == null ? 0 : f.amount;
	}

	private void check() {
		// keep is info(1, 3) in thousands: 4 gives 4000, and the poured check then needs info(2)
		// under 6000 and info(1, 5) equal to 2.
		int keep = c.info(1, 3) * 1000;
		// The argon is poured off down near the kept stock.
		boolean poured = c.info(2) < keep + 2000 && c.info(1, 5) == 2;
		// waited comes from tick 2700, so both halves of this report are read at different times.
		print(waited && poured, "improved chemical factory full argon: the air waits " + waited
				+ " (state " + stood + "), poured off to " + c.info(2) + " of the stock " + keep
				+ ", oxygen " + c.info(1));

		// A copy read from the save keeps the state and drops no bucket.
		NBTTagCompound t = new NBTTagCompound();
		// The controller is written to a fresh compound and read into a new instance that belongs
		// to no world, and recountForTest runs before anything is compared.
		c.func_145841_b(t);
		TileEntityFactoryChemAdvSC copy = new TileEntityFactoryChemAdvSC();
		copy.func_145839_a(t);
		copy.recountForTest();
		// The copy must match info(1) and info(23) of the live controller and keep info(1, 5) at
		// 2.
		boolean saved = copy.info(1) == c.info(1) && copy.info(1, 5) == 2 && copy.info(23) == c.info(23);
		boolean bucket = false;
		// Scans the copy's break drops; the check passes only if none of them is the bucket item.
		for (ItemStack s : copy.dropsOnBreak()) bucket |= s.func_77973_b() == Items.field_151133_ar;
		print(saved && !bucket, "improved chemical factory saved: " + saved + ", a bucket drops " + bucket);
	}

}
