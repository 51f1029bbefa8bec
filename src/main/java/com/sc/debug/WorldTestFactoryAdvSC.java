package com.sc.debug;

import com.sc.block.BlockMachineSC;
import com.sc.energy.Tier;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.machine.MachineType;
import com.sc.machine.UpgradeType;
import com.sc.tileentity.TileEntityFactoryAdvSC;
import com.sc.tileentity.TileEntityFactoryHatchSC;
import com.sc.tileentity.TileEntityFactorySocketSC;
import com.sc.util.InvUtilSC;
import com.sc.util.Material;
import com.sc.util.OreEntry;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

/**
 * WorldTest pieces for the improved factory - the big build sits far from everything else.
 */
public class WorldTestFactoryAdvSC {

	/**
	 * S is the shell's span: the shell runs from X to X+S inclusive, seven blocks a side.
	 */
	private static final int X = 6800, Y = 150, Z = 60, S = 6;

	private final WorldTestChunksSC chunks = new WorldTestChunksSC();

	private int ticks;
	/**
	 * The tick the titanium order got made at.
	 */
	private int done;

	private TileEntityFactoryAdvSC c;

	@SubscribeEvent
	public void onTick(TickEvent.ServerTickEvent e) {
		World w = DimensionManager.getWorld(0);
		if (e.phase != TickEvent.Phase.END || w == null) return;
		ticks++;

		if (ticks == 40) {
			build(w);
		}
		if (ticks == 50) {
			structure(w);
			feed(w);
		}

		// Energy is refilled every tick in this window so the lines never stall for power. done
		// keeps the first tick the state byte reads 1 and stays 0 if it never does.
		if (c != null && ticks > 50 && ticks < 5200) {
			c.setEnergyStoredClient(c.getMaxEnergyStored());
			// The order's done once line 4's low state byte reads 1.
			if (done == 0 && (c.info(4, 1) & 0xFF) == 1) done = ticks;
		}

		// The check, once the lines have had their time.
		if (c != null && ticks == 5100) check();
	}

	private void build(World w) {
		// The chunks are held over the whole area, margin included, before any block is placed.
		chunks.hold(w, X - 1, Z - 1, X + S + 1, Z + S + 1);

		for (int x = X - 1; x <= X + S + 1; x++)
			for (int z = Z - 1; z <= Z + S + 1; z++)
				for (int y = Y - 1; y <= Y + 3; y++) {
					// out is the one-block margin around the box, including a layer below and one
					// above; shell is any face of the box. For example (X+3, Y+1, Z+3) is neither,
					// so it is cleared like the margin.
					boolean out = x < X || x > X + S || z < Z || z > Z + S || y < Y || y > Y + 2;
					boolean shell = x == X || x == X + S || z == Z || z == Z + S || y == Y || y == Y + 2;
					if (out || !shell) w.func_147468_f(x, y, z);
					else w.func_147465_d(x, y, z, ModBlocks.factoryAdv, 0, 3);
				}
		// The controller goes in the middle of the front wall; c is fetched from this spot at the
		// end.
		w.func_147465_d(X + 3, Y + 1, Z, ModBlocks.factoryAdv, 2, 3);
		// Two hatches - one for items, one for fluids.
		w.func_147465_d(X, Y + 1, Z + 3, ModBlocks.factoryAdv, 3, 3);
		w.func_147465_d(X + S, Y + 1, Z + 3, ModBlocks.factoryAdv, 4, 3);
		// The socket sits at a floor corner; structure feeds HV energy through it.
		w.func_147465_d(X, Y, Z, ModBlocks.factoryAdv, 5, 3);

		// Sixteen machines, the lines' types in turn.
		for (int k = 0; k < 16; k++) {
			// k % 8 runs through the eight line types twice, so each type appears twice; the check
			// of stageCount(15) == 2 relies on this.
			MachineType t = TileEntityFactoryAdvSC.typeOf(k % 8);
			// Five per row: k = 7 gives (X+3, Z+2) and k = 15 gives (X+1, Z+4), all inside the
			// interior X+1..X+5.
			int x = X + 1 + k % 5, z = Z + 1 + k / 5;
			w.func_147465_d(x, Y + 1, z, BlockMachineSC.blockFor(t), BlockMachineSC.metaFor(t), 3);
		}

		// A disposal tank inside the shell.
		w.func_147465_d(X + 5, Y + 1, Z + 5, ModBlocks.disposalTank, 0, 3);

		c = (TileEntityFactoryAdvSC) w.func_147438_o(X + 3, Y + 1, Z);
		c.setFacing(2);
	}

	private void structure(World w) {
		// Forces a scan now rather than waiting for the controller's own timing.
		c.scanForTest();
		TileEntityFactorySocketSC socket = (TileEntityFactorySocketSC) w.func_147438_o(X, Y, Z);
		// Zeroing the store first means the 512 offered through the socket must all be taken for
		// the check to pass.
		c.setEnergyStoredClient(0);
		int took = socket.receiveEnergy(ForgeDirection.DOWN, 512, 512, false);
		boolean ok = c.formed() && c.stageCount(15) == 2 && c.hatchCount() == 2 && took == 512
				&& c.getTier() == Tier.HV;
		System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL")
				+ " improved factory structure: formed " + c.formed() + " (bad " + c.badCount()
				+ "), blast furnaces " + c.stageCount(15) + ", hatches " + c.hatchCount()
				+ ", HV taken " + took);
	}

	// ===== The feedstock ===== //

	private static ItemStack ore(OreEntry e, int n) {
		return new ItemStack(ModBlocks.oreSC, n, e.meta());
	}

	/**
	 * Slot 30 gets the upgrades set directly, not through a hatch.
	 */
	private void feed(World w) {
		// Eight overclockers.
		c.func_70299_a(30, new ItemStack(ModItems.upgrade, 8, UpgradeType.OVERCLOCKER.ordinal()));
		// Lines 3 and 2 are switched off.
		c.toggleLine(3);
		// toggleLine flips a line, so calling it again would switch the line back on.
		c.toggleLine(2);
		// An order of 16 on line 4.
		c.changeOrder(4, 16);
		// Water into the fluid hatch.
		((TileEntityFactoryHatchSC) w.func_147438_o(X + S, Y + 1, Z + 3)).fill(
				ForgeDirection.EAST, new FluidStack(FluidRegistry.WATER, 16000), true);

		IInventory hatch = (IInventory) w.func_147438_o(X, Y + 1, Z + 3);
		ItemStack[] in = {
				ore(OreEntry.ILMENITE, 12),
				ore(OreEntry.MAGNESITE, 32),
				ore(OreEntry.HALITE, 24),
				new ItemStack(Items.field_151044_h, 48),
				ore(OreEntry.BAUXITE, 4),
				new ItemStack(Items.field_151042_j, 8),
		};
		int left = 0;
		// insert returns the amount that did not fit, so left stays 0 only if every stack went in
		// whole.
		for (ItemStack st : in) left += InvUtilSC.insert(hatch, ForgeDirection.EAST, st);
		System.out.println("[SC-WORLDTEST] " + (left == 0 ? "PASS" : "FAIL")
				+ " improved factory hatch: left " + left);
	}

	// ===== The outputs ===== //

	private int out(ItemStack what) {
		// Sums all matching stacks in slots 9 to 20, the range this test reads as outputs, so
		// output split over several slots still counts in full.
		int n = 0;
		for (int i = 9; i < 21; i++) {
			ItemStack s = c.func_70301_a(i);
			if (s != null && s.func_77969_a(what)) n += s.field_77994_a;
		}
		return n;
	}

	private void check() {
		int ti = out(ModItems.ingot.stackOf(Material.TITANIUM));
		int steel = out(ModItems.ingot.stackOf(Material.STEEL));
		// The bauxite's line is off - dust, but no ingots.
		int dust = out(ModItems.dust.stackOf(Material.ALUMINIUM));
		int al = out(ModItems.ingot.stackOf(Material.ALUMINIUM));
		// Titanium must reach the order of 16 and done must be set; steel must be exactly 8, one
		// per item in the stack of 8 fed in; the bauxite line was switched off, so aluminium dust
		// may appear but no ingots.
		boolean ok = ti >= 16 && done > 0 && steel == 8 && dust >= 4 && al == 0;

		// A slot-by-slot listing that is appended to the report only when the check fails.
		StringBuilder all = new StringBuilder();
		for (int i = 9; i < 21; i++) {
			ItemStack s = c.func_70301_a(i);
			all.append(s == null ? "" : s.field_77994_a + " " + s.func_77977_a() + "; ");
		}
		System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL")
				+ " improved factory lines: titanium " + ti + " (the order done at tick " + done
				+ "), steel " + steel + " of 8 iron, bauxite with its line off - dust " + dust
				+ ", ingots " + al + ", in work " + c.inWork()
				+ ", states " + c.info(4, 1) + " " + c.info(3, 1) + " " + c.info(1, 1)
				// The lye in the output tank.
				+ ", lye " + c.outTank().getFluidAmount()
				+ (ok
				? ""
				: " | " + all + " - " + c.debugState()));
	}

}
