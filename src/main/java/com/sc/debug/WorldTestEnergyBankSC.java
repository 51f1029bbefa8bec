/*
 * Runs a one-time in-world check of the energy bank multiblock, driven by server tick events and
 * keyed to exact tick numbers. It builds the cube at 60, charges both ports at 70, and checks
 * formation and the input transfer at 130. Then it breaks the centre cell and adds an MV port
 * beside the input port, checks which port faces shut at 140, recharges the input at 160, checks
 * the unformed bank at 200 and clears the cube. The fields kept and shutBefore carry readings from
 * tick 130 into the checks at 140 and 200.
 */
package com.sc.debug;

import com.sc.energy.EnergyBankMathSC;
import com.sc.energy.Tier;
import com.sc.init.IdeaBlocksSC;
import com.sc.tileentity.TileEntityEnergyBankPortSC;
import com.sc.tileentity.TileEntityEnergyBankSC;
import com.sc.util.ConfigSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.Arrays;

import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * WorldTest pieces for the energy bank's multiblock - the structure scan and its ports.
 */
public class WorldTestEnergyBankSC {

	// ===== The world ===== //

	/**
	 * Where we build - a 3x3x3 cube far from everything.
	 */
	private static final int X = 5500, Y = 200, Z = 0;

	/**
	 * Counted before the world and block checks, and every stage fires on an exact value, so a
	 * stage that falls on a tick without a world is skipped for good, never retried.
	 */
	private int ticks;

	/**
	 * The energy the 3x3x3 cube held before its cell broke.
	 */
	private long kept;

	/**
	 * Whether the input port's face was shut towards the cell and open outside before the cell broke.
	 */
	private boolean shutBefore;

	@SubscribeEvent
	public void onTick(TickEvent.ServerTickEvent e) {
		// Server ticks fire in a START and an END phase; counting only END gives one step per game
		// tick.
		if (e.phase != TickEvent.Phase.END) return;
		ticks++;
		World w = DimensionManager.getWorld(0);
		if (w == null || IdeaBlocksSC.energyBank == null) return;

		if (ticks == 60) build(w);

		if (ticks == 70) {
			// Both ports get a full LV buffer.
			port(w, X + 2, Y + 1, Z + 1).setEnergyStoredClient(Tier.LV.getBuffer());
			// This is the upper port, which build flipped to output.
			port(w, X + 1, Y + 2, Z + 1).setEnergyStoredClient(Tier.LV.getBuffer());
		}

		if (ticks == 130) {
			TileEntityEnergyBankSC b = bank(w);
			// The expected capacity is computed here on its own, so the check compares the bank's
			// figure against a separate calculation.
			long cap = EnergyBankMathSC.scaledCapacity(1, 0, ConfigSC.storageCapacity);
			boolean formed = b.formed() && b.size() == 3 && b.capacity() == cap
					&& b.cellsSmall() == 1 && b.portsIn() == 1 && b.portsOut() == 1;
			// The test expects the bank to hold exactly one LV buffer and the input port to be
			// empty, so the whole input buffer moved in and the output port's charge added
			// nothing.
			boolean in = b.energy() == Tier.LV.getBuffer() && b.comparatorLevel() > 0
					&& port(w, X + 2, Y + 1, Z + 1).getEnergyStored() == 0;
			System.out.println("[SC-WORLDTEST] " + (formed && in ? "PASS" : "FAIL")
					+ " ОМ-7 Energy Bank 3x3x3: formed " + b.formed() + ", side " + b.size()
					+ ", capacity " + b.capacity() + " (" + cap + "), cells " + b.cellsSmall()
					+ ", ports in " + b.portsIn() + " / out " + b.portsOut()
					+ "; energy in " + b.energy() + ", comparator " + b.comparatorLevel());
			// Saved before the cell breaks so tick 200 can see whether the energy survives the
			// unforming.
			kept = b.energy();
			// The input port's face shuts towards the cell and stays open outside.
			shutBefore = shut(w, X + 2, ForgeDirection.WEST) && !shut(w, X + 2, ForgeDirection.EAST);
			// Now breaking the cell.
			w.func_147468_f(X + 1, Y + 1, Z + 1);
			// And putting an MV port beside the input port.
			w.func_147465_d(X + 3, Y + 1, Z + 1, IdeaBlocksSC.energyBank,
					5 + Tier.MV.ordinal(), 3);
		}

		if (ticks == 140) {
			// WEST of X+2 faces the broken cell at X+1; with the structure gone that face should
			// open.
			boolean opened = !shut(w, X + 2, ForgeDirection.WEST);
			// Two ports standing side by side shut their faces towards each other.
			boolean pair = shut(w, X + 2, ForgeDirection.EAST)
					&& shut(w, X + 3, ForgeDirection.WEST);
			// Now the MV port is taken out - the face towards it opens again.
			w.func_147468_f(X + 3, Y + 1, Z + 1);
			// EAST of X+2 faces X+3, where the MV port was just removed.
			boolean again = !shut(w, X + 2, ForgeDirection.EAST);
			System.out.println("[SC-WORLDTEST] " + (shutBefore && opened && pair && again
					? "PASS" : "FAIL")
					+ " ОМ-7 the ports' faces: shut towards the cell, open outside " + shutBefore
					+ ", open once the cell is broken " + opened
					+ ", two ports side by side shut towards each other " + pair
					+ ", open again once the other is gone " + again);
		}

		if (ticks == 160) {
			// The input port gets a full LV buffer again, with the bank unformed.
			port(w, X + 2, Y + 1, Z + 1).setEnergyStoredClient(Tier.LV.getBuffer());
		}

		// The input port was recharged at tick 160, so it should still hold a full LV buffer while
		// the unformed bank takes nothing.
		if (ticks == 200) {
			// With the cell broken the bank stays unformed but keeps its energy, and the input port keeps its own.
			TileEntityEnergyBankSC b = bank(w);
			boolean ok = !b.formed() && b.energy() == kept && kept > 0L;
			boolean stands = port(w, X + 2, Y + 1, Z + 1).getEnergyStored() == Tier.LV.getBuffer();
			System.out.println("[SC-WORLDTEST] " + (ok && stands ? "PASS" : "FAIL")
					+ " ОМ-7 the cell broken: formed " + b.formed() + ", energy " + b.energy()
					+ " (was " + kept + "), the reason " + b.badReason()
					+ ", the input stands " + stands);
			// Clears the whole 3x3x3 so nothing is left standing after the last check.
			for (int dy = 0; dy < 3; dy++)
				for (int dz = 0; dz < 3; dz++)
					for (int dx = 0; dx < 3; dx++)
						w.func_147468_f(X + dx, Y + dy, Z + dz);
		}
	}

	/**
	 * Whether this port's face in that direction shuts - open to neither input nor output.
	 */
	private static boolean shut(World w, int x, ForgeDirection d) {
		TileEntityEnergyBankPortSC p = port(w, x, Y + 1, Z + 1);
		// A face counts as shut only if it neither accepts from that side nor appears among the
		// output faces.
		return !p.acceptsFrom(d) && !Arrays.asList(p.outputFaces()).contains(d);
	}

	private static TileEntityEnergyBankSC bank(World w) {
		// The bank's own block sits at the middle of the west face, where build places meta 2.
		return (TileEntityEnergyBankSC) w.func_147438_o(X, Y + 1, Z + 1);
	}

	private static TileEntityEnergyBankPortSC port(World w, int x, int y, int z) {
		return (TileEntityEnergyBankPortSC) w.func_147438_o(x, y, z);
	}

	/**
	 * A 3x3x3 with a cell in the middle, the bank's own block, an input port and an upper output port.
	 */
	private static void build(World w) {
		// Fills the cube with meta 0 first; the four placements after it overwrite single
		// positions, so this order matters.
		for (int dy = 0; dy < 3; dy++)
			for (int dz = 0; dz < 3; dz++)
				for (int dx = 0; dx < 3; dx++)
					w.func_147465_d(X + dx, Y + dy, Z + dz, IdeaBlocksSC.energyBank, 0, 3);
		w.func_147465_d(X + 1, Y + 1, Z + 1, IdeaBlocksSC.energyBank, 3, 3);
		w.func_147465_d(X, Y + 1, Z + 1, IdeaBlocksSC.energyBank, 2, 3);
		// Port metas are 5 plus the tier's ordinal, the same rule used for the MV port at tick
		// 130.
		w.func_147465_d(X + 2, Y + 1, Z + 1, IdeaBlocksSC.energyBank, 5 + Tier.LV.ordinal(), 3);
		w.func_147465_d(X + 1, Y + 2, Z + 1, IdeaBlocksSC.energyBank, 5 + Tier.LV.ordinal(), 3);
		// The upper port takes by default - flipped to give the power out.
		port(w, X + 1, Y + 2, Z + 1).toggleOut();
	}

}
