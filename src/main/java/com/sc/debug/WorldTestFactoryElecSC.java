/*
 * A server-tick handler that drives a scripted in-world check of the electronics factory and
 * prints PASS or FAIL lines. onTick counts ticks and calls build at tick 40, then structure and
 * feed at tick 50. From tick 51 to 5100 it samples the controller every tick and adds radiators at
 * tick 2400. At tick 5100 check judges the result. All steps share the controller reference c,
 * which build sets, so build must run before anything touches c.
 */
package com.sc.debug;

import com.sc.block.BlockMachineSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.machine.MachineType;
import com.sc.machine.UpgradeType;
import com.sc.tileentity.TileEntityFactoryElecSC;
import com.sc.tileentity.TileEntityFactoryHatchSC;
import com.sc.tileentity.TileEntityFactorySocketSC;
import com.sc.util.InvUtilSC;
import com.sc.util.SCToolType;
import com.sc.util.SiliconMaterial;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

/**
 * The electronics factory in the real overworld. A 5x5x3 shell at y=150 is
 * built with a controller, an item hatch, a fluid hatch, an energy socket,
 * two radiators and every machine but the dicing saw; the structure must only
 * form once the saw is added. The hatches are fed, the factory runs until
 * tick 5100 with two more radiators added at tick 2400, and the order of 64,
 * the heat handling and the NBT round trip are checked.
 */
public class WorldTestFactoryElecSC {

	/**
	 * X, Y and Z are the low corner of the 5x5x3 shell, which spans X..X+4, Y..Y+2 and Z..Z+4.
	 */
	private static final int X = 7000, Y = 150, Z = 60, S = 4;
	/** holds the chunks of the test area */
	private final WorldTestChunksSC chunks = new WorldTestChunksSC();
	/**
	 * ticks counts only END phases seen while the overworld is loaded. done stays 0 until the
	 * order first reports finished. hotSeen and pauses are sampled only between ticks 51 and 5100.
	 */
	private int ticks, done, hotSeen, pauses;
	/**
	 * Null until build runs, so the guard in onTick skips sampling before then.
	 */
	private TileEntityFactoryElecSC c;

	@SubscribeEvent
	public void onTick(TickEvent.ServerTickEvent e) {
		World w = DimensionManager.getWorld(0);
		if (e.phase != TickEvent.Phase.END || w == null) return;
		ticks++;
		if (ticks == 40) build(w);
		if (ticks == 50) { structure(w); feed(w); }
		// Sampling therefore covers ticks 51 to 5100, which is 5050 samples.
		if (c == null || ticks <= 50 || ticks > 5100) return;
		// Energy is refilled every tick, so power never limits the run and only heat and inputs
		// can stall it.
		c.setEnergyStoredClient(c.getMaxEnergyStored());
		// track the heat, the tick the order is done and the ticks spent cooling
		hotSeen = Math.max(hotSeen, c.info(15));
		// Only the first tick at which ordered() is true is recorded; later ticks keep that value.
		done = done == 0 && c.ordered() ? ticks : done;
		pauses += c.debugState().contains("cooling") ? 1 : 0;
		if (ticks == 2400) {
			// top up the water and add the last two radiators
			c.fillInput(new FluidStack(FluidRegistry.WATER, 7000), true);
			radiator(w, 3);
			radiator(w, 4);
			// A rescan is needed for the new roof blocks to be counted; without it the factory
			// would keep its two-radiator state.
			c.scanForTest();
		}
		if (ticks == 5100) check();
	}

	/** a radiator block in the roof of the shell */
	private static void radiator(World w, int i) {
		// Slot i picks one roof corner at Y+2: 1 gives (X+3, Z+3), 2 gives (X+1, Z+3), 3 gives
		// (X+3, Z+1) and 4 gives (X+1, Z+1).
		w.func_147465_d(X + (i % 2 == 0 ? 1 : 3), Y + 2, Z + (i > 2 ? 1 : 3), ModBlocks.factoryElec, 6, 3);
	}

	private void build(World w) {
		chunks.hold(w, X - 1, Z - 1, X + 5, Z + 5);
		// The loop covers a one-block margin around the shell. Margin and interior cells are
		// cleared, and only the six faces get meta 0. For example, (X+2, Y+1, Z+2) is interior and
		// is cleared, while (X, Y+1, Z+2) is wall.
		for (int x = X - 1; x <= X + 5; x++) for (int z = Z - 1; z <= Z + 5; z++) for (int y = Y - 1; y <= Y + 3; y++) {
			boolean out = x < X || x > X + 4 || z < Z || z > Z + 4 || y < Y || y > Y + 2;
			boolean shell = x == X || x == X + 4 || z == Z || z == Z + 4 || y == Y || y == Y + 2;
			if (out || !shell) w.func_147468_f(x, y, z); else w.func_147465_d(x, y, z, ModBlocks.factoryElec, 0, 3);
		}
		// the controller, the item hatch, the fluid hatch and the energy socket
		w.func_147465_d(X + 2, Y + 1, Z, ModBlocks.factoryElec, 2, 3);
		// The special blocks overwrite wall blocks that the loop has already placed, so they must
		// come after it.
		w.func_147465_d(X, Y + 1, Z + 2, ModBlocks.factoryElec, 3, 3);
		w.func_147465_d(X + 4, Y + 1, Z + 2, ModBlocks.factoryElec, 4, 3);
		w.func_147465_d(X, Y, Z, ModBlocks.factoryElec, 5, 3);
		radiator(w, 1);
		radiator(w, 2);
		// every machine except the last one, the dicing saw, over the floor
		for (int k = 0; k < TileEntityFactoryElecSC.KINDS - 1; k++) machine(w, k);
		// The controller is fetched from the same spot where meta 2 was just placed.
		c = (TileEntityFactoryElecSC) w.func_147438_o(X + 2, Y + 1, Z);
		c.setFacing(2);
	}

	/** one machine over floor slot {@code k} */
	private static void machine(World w, int k) {
		MachineType t = TileEntityFactoryElecSC.MACHINES[k];
		// Slot k maps to column k%3 and row k/3 of the 3x3 floor interior, so k=4 lands at the
		// centre (X+2, Z+2).
		w.func_147465_d(X + 1 + k % 3, Y + 1, Z + 1 + k / 3,
				BlockMachineSC.blockFor(t), BlockMachineSC.metaFor(t), 3);
	}

	private static void print(boolean ok, String s) {
		System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " " + s);
	}

	private void structure(World w) {
		// The first scan runs without the saw, so without must be false for a pass.
		c.scanForTest();
		boolean without = c.formed();
		machine(w, TileEntityFactoryElecSC.KINDS - 1);
		c.scanForTest();
		TileEntityFactorySocketSC socket = (TileEntityFactorySocketSC) w.func_147438_o(X, Y, Z);
		// Stored energy is zeroed first so the socket has room to accept the full 512 offered.
		c.setEnergyStoredClient(0);
		int took = socket.receiveEnergy(ForgeDirection.DOWN, 512, 512, false);
		print(!without && c.formed() && c.hatchCount() == 2 && took == 512,
				"electronics factory structure: without the dicing saw " + without + ", formed " + c.formed()
						+ " (bad " + c.badCount() + "), hatches " + c.hatchCount() + ", HV taken " + took);
	}

	/** a single tool */
	private static ItemStack tool(SCToolType t) {
		return new ItemStack(ModItems.TOOLS.get(t));
	}

	private void feed(World w) {
		// two overclockers and an order of 64
		c.func_70299_a(30, new ItemStack(ModItems.upgrade, 2, UpgradeType.OVERCLOCKER.ordinal()));
		c.changeOrder(64);
		TileEntityFactoryHatchSC fluids = (TileEntityFactoryHatchSC) w.func_147438_o(X + 4, Y + 1, Z + 2);
		Fluid[] all = {FluidRegistry.WATER, ModFluids.oxygen, ModFluids.photoresist, ModFluids.argon,
				ModFluids.developer, ModFluids.hf, ModFluids.bcl3};
		boolean filled = true;
		// Each of the seven fluids is offered 20000, and a pass needs exactly 16000 accepted.
		// After that, an eighth distinct fluid and lava must both be refused, leaving seven tanks.
		for (Fluid f : all) filled &= fluids.fill(ForgeDirection.EAST, new FluidStack(f, 20000), true) == 16000;
		int second = fluids.fill(ForgeDirection.EAST, new FluidStack(ModFluids.ph3, 1000), true);
		int lava = fluids.fill(ForgeDirection.EAST, new FluidStack(FluidRegistry.LAVA, 1000), true);
		print(filled && second == 0 && lava == 0 && fluids.getTankInfo(ForgeDirection.EAST).length == 7,
				"electronics factory tanks: filled " + filled + ", another dopant " + second + ", lava " + lava);
		IInventory hatch = (IInventory) w.func_147438_o(X, Y + 1, Z + 2);
		ItemStack[] in = {ModItems.siliconMaterial.stackOf(SiliconMaterial.SI_INGOT),
				tool(SCToolType.DIAMOND_WIRE), tool(SCToolType.PHOTOMASK), tool(SCToolType.PHOTOMASK),
				tool(SCToolType.SPUTTER_TARGET_TUNGSTEN), tool(SCToolType.DIAMOND_BLADE)};
		// The first stack is raised to 6 ingots; each tool stays a single item.
		in[0].field_77994_a = 6;
		int left = 0;
		// insert returns the count it could not place, so left sums the leftovers of all six
		// stacks.
		for (ItemStack s : in) left += InvUtilSC.insert(hatch, ForgeDirection.EAST, s);
		int alien = InvUtilSC.insert(hatch, ForgeDirection.EAST, new ItemStack(Blocks.field_150366_p, 4));
		// the hatch is now full: a third mask bounces
		int more = InvUtilSC.insert(hatch, ForgeDirection.EAST, tool(SCToolType.PHOTOMASK));
		print(left == 0 && alien == 4 && more == 1, "electronics factory hatch: left " + left
				+ ", iron ore left " + alien + " of 4, a third photomask left " + more);
	}

	private int out(ItemStack what) {
		int n = 0;
		// Only slots 9 to 20 are counted, and empty or non-matching slots add 0.
		for (int i = 9; i < 21; i++) {
			ItemStack s = c.func_70301_a(i);
			n += s != null && s.func_77969_a(what) ? s.field_77994_a : 0;
		}
		return n;
	}

	private void check() {
		int dies = out(ModItems.siliconMaterial.stackOf(SiliconMaterial.DIE));
		int ingots = 0;
		// Slots 0 to 5 hold the remaining ingots, and a pass needs some of the 6 left over.
		for (int i = 0; i < 6; i++) ingots += c.func_70301_a(i) == null ? 0 : c.func_70301_a(i).field_77994_a;
		NBTTagCompound t = new NBTTagCompound();
		c.func_145841_b(t);
		TileEntityFactoryElecSC copy = new TileEntityFactoryElecSC();
		// The NBT written by c is read into a fresh instance, and that copy must match c's info(0)
		// and report 1 and 64 for info(7) and info(8).
		copy.func_145839_a(t);
		boolean saved = copy.info(0) == c.info(0) && copy.info(7) == 1 && copy.info(8) == 64;
		// without enough radiators it must have paused to cool; four radiators cover the need
		boolean heat = hotSeen != 0 && pauses > 0 && c.info(15) == 0 && c.info(14) == 4;
		boolean ok = done > 0 && dies >= 64 && dies == c.info(9)
				&& ingots > 0 && c.inWork() == 0 && saved
				&& c.info(0) < 16000 && c.info(13) >= 45;
		print(ok, "electronics factory work: dies " + dies + " (the order of 64 done at tick " + done + "), ingots left "
				+ ingots + " of 6, in work " + c.inWork() + ", wafers spoilt " + c.info(10)
				+ ", an ingot gives " + c.info(13) + ", water " + c.info(0) + ", oxygen " + c.info(1)
				+ ", argon " + c.info(3) + ", photomask " + c.uses(1, false)
				+ ", saved " + saved + (ok ? "" : " | " + c.debugState()));
		print(heat, "electronics factory heat: machines without radiators " + hotSeen + ", ticks cooling " + pauses
				+ ", with four radiators " + c.info(15) + ", needed " + c.info(14));
	}
}
