/*
 * A conduit bundle: one block holding at most one part of each ConduitKind, each with a
 * ConduitMode per side, and the connector's upgrade slots. A cable part (its subtype a CableType)
 * makes the bundle an IC2 conductor: it joins the energy net through Ic2LoadQueueSC and passes
 * energy on to every side that is not DISABLED, losing its cable's loss per packet. A pipe part
 * connects to the pipes of neighbouring bundles; on each side set to EXTRACT it pulls up to
 * PIPE_RATE mB a tick from the fluid handler there and puts it into the handlers on the NORMAL
 * sides of the pipe network, honouring the fluid filters in the connector slots: FLUID_OUT of the
 * side it leaves, FLUID_IN of the side it enters.
 */
package com.sc.tileentity;

import com.sc.conduit.ConduitKind;
import com.sc.conduit.ConduitMode;
import com.sc.conduit.ConnectorInventorySC;
import com.sc.conduit.FluidFilterSC;
import com.sc.energy.CableType;
import com.sc.energy.Ic2LoadQueueSC;
import com.sc.energy.TileEntityEnergyNetSC;
import com.sc.init.ModBlocks;

import ic2.api.energy.tile.IEnergyConductor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.IFluidHandler;

/** Cable and pipe parts in one block, with modes per side and connector slots. */
public class TileEntityConduitBundleSC extends TileEntityEnergyNetSC implements IEnergyConductor {

	/** mB a pipe pulls per tick through one EXTRACT side. */
	public static final int PIPE_RATE = 100;
	/** Most bundles one pipe network search visits. */
	private static final int MAX_PIPES = 1024;

	private CableType cable;
	private boolean pipe;
	private final ConduitMode[][] modes = new ConduitMode[ConduitKind.values().length][6];
	private final ConnectorInventorySC connector = new ConnectorInventorySC(this);

	public TileEntityConduitBundleSC() {
		for (ConduitMode[] m : modes) java.util.Arrays.fill(m, ConduitMode.NORMAL);
	}

	/** Adds a part (a cable's subtype is its CableType ordinal); false when the bundle has one. */
	public boolean addPart(ConduitKind kind, int subtype) {
		if (hasPart(kind)) return false;
		if (kind == ConduitKind.CABLE) {
			cable = CableType.byMeta(subtype);
			if (field_145850_b != null && !field_145850_b.field_72995_K) Ic2LoadQueueSC.queue(this);
		} else {
			pipe = true;
		}
		changed();
		return true;
	}

	public boolean hasPart(ConduitKind kind) {
		return kind == ConduitKind.CABLE ? cable != null : pipe;
	}

	public ConduitMode getMode(ConduitKind kind, ForgeDirection side) {
		return side == ForgeDirection.UNKNOWN ? ConduitMode.NORMAL : modes[kind.ordinal()][side.ordinal()];
	}

	public void setMode(ConduitKind kind, ForgeDirection side, ConduitMode mode) {
		if (side == ForgeDirection.UNKNOWN) return;
		modes[kind.ordinal()][side.ordinal()] = mode;
		changed();
		if (kind == ConduitKind.CABLE) refreshEnergyNet();
	}

	public ConnectorInventorySC getConnectorItems() { return connector; }

	/** The items breaking the bundle gives back: its parts and the connector's contents. */
	public List<ItemStack> drops() {
		List<ItemStack> out = new ArrayList<ItemStack>();
		if (cable != null) out.add(new ItemStack(ModBlocks.cableSC, 1, cable.ordinal()));
		if (pipe) out.add(new ItemStack(ModBlocks.conduitBundle, 1, 0));
		out.addAll(connector.contents());
		return out;
	}

	private void changed() {
		func_70296_d();
		if (field_145850_b != null) field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
	}

	private TileEntity neighbour(ForgeDirection d) {
		int x = field_145851_c + d.offsetX, y = field_145848_d + d.offsetY, z = field_145849_e + d.offsetZ;
		return field_145850_b.func_72899_e(x, y, z) ? field_145850_b.func_147438_o(x, y, z) : null;
	}

	// ---- the cable: an IC2 conductor ----

	@Override
	public boolean acceptsEnergyFrom(TileEntity emitter, ForgeDirection side) {
		return cable != null && getMode(ConduitKind.CABLE, side) != ConduitMode.DISABLED;
	}

	@Override
	public boolean emitsEnergyTo(TileEntity receiver, ForgeDirection side) {
		return cable != null && getMode(ConduitKind.CABLE, side) != ConduitMode.DISABLED;
	}

	@Override
	public double getConductionLoss() {
		return cable == null ? 0 : cable.loss;
	}

	/** Only a bundle with a cable stands in the net. */
	@Override
	protected boolean joinsEnergyNet() {
		return cable != null;
	}

	// ---- the pipe ----

	@Override
	public void func_145845_h() {
		if (!pipe || field_145850_b == null || field_145850_b.field_72995_K) return;
		for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
			if (modes[ConduitKind.PIPE.ordinal()][d.ordinal()] == ConduitMode.EXTRACT) extract(d);
		}
	}

	/** Pulls from the handler on side {@code d} into the network's handlers. */
	private void extract(ForgeDirection d) {
		TileEntity te = neighbour(d);
		if (!(te instanceof IFluidHandler) || te instanceof TileEntityConduitBundleSC) return;
		IFluidHandler from = (IFluidHandler) te;
		FluidStack can = from.drain(d.getOpposite(), PIPE_RATE, false);
		if (can == null || can.amount <= 0
				|| !FluidFilterSC.passes(connector.get(d, ConnectorInventorySC.FLUID_OUT), can.getFluid())) return;
		int left = can.amount;
		for (Target t : targets(te, can)) {
			FluidStack offer = can.copy();
			offer.amount = left;
			int take = t.handler.fill(t.side.getOpposite(), offer, false);
			if (take <= 0) continue;
			FluidStack got = from.drain(d.getOpposite(), take, true);
			if (got == null || got.amount <= 0) return;
			left -= t.handler.fill(t.side.getOpposite(), got, true);
			if (left <= 0) return;
		}
	}

	/** The handlers on NORMAL sides of the pipe network that let this fluid in, the source aside. */
	private List<Target> targets(TileEntity source, FluidStack fluid) {
		List<Target> out = new ArrayList<Target>();
		Set<TileEntityConduitBundleSC> seen = new HashSet<TileEntityConduitBundleSC>();
		ArrayDeque<TileEntityConduitBundleSC> queue = new ArrayDeque<TileEntityConduitBundleSC>();
		seen.add(this);
		queue.add(this);
		while (!queue.isEmpty() && seen.size() <= MAX_PIPES) {
			TileEntityConduitBundleSC b = queue.poll();
			for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
				ConduitMode m = b.getMode(ConduitKind.PIPE, d);
				if (m == ConduitMode.DISABLED) continue;
				TileEntity n = b.neighbour(d);
				if (n instanceof TileEntityConduitBundleSC) {
					TileEntityConduitBundleSC o = (TileEntityConduitBundleSC) n;
					if (o.pipe && o.getMode(ConduitKind.PIPE, d.getOpposite()) != ConduitMode.DISABLED && seen.add(o)) queue.add(o);
				} else if (n instanceof IFluidHandler && n != source && m == ConduitMode.NORMAL
						&& FluidFilterSC.passes(b.connector.get(d, ConnectorInventorySC.FLUID_IN), fluid.getFluid())) {
					out.add(new Target((IFluidHandler) n, d));
				}
			}
		}
		return out;
	}

	/** A handler the pipe network fills, and the side of the bundle it is on. */
	private static final class Target {
		final IFluidHandler handler;
		final ForgeDirection side;

		Target(IFluidHandler handler, ForgeDirection side) {
			this.handler = handler;
			this.side = side;
		}
	}

	// ---- NBT ----

	@Override
	public void func_145839_a(NBTTagCompound nbt) {
		super.func_145839_a(nbt);
		NBTTagCompound t = nbt.func_74775_l("scConduit");
		cable = t.func_74764_b("cable") ? CableType.byMeta(t.func_74771_c("cable")) : null;
		pipe = t.func_74767_n("pipe");
		byte[] m = t.func_74770_j("modes");
		for (int k = 0; k < modes.length; k++) for (int s = 0; s < 6; s++) {
			int i = k * 6 + s;
			modes[k][s] = i < m.length && m[i] >= 0 && m[i] < ConduitMode.values().length
					? ConduitMode.values()[m[i]] : ConduitMode.NORMAL;
		}
		connector.readFromNBT(t);
	}

	@Override
	public void func_145841_b(NBTTagCompound nbt) {
		super.func_145841_b(nbt);
		NBTTagCompound t = new NBTTagCompound();
		if (cable != null) t.func_74774_a("cable", (byte) cable.ordinal());
		t.func_74757_a("pipe", pipe);
		byte[] m = new byte[modes.length * 6];
		for (int k = 0; k < modes.length; k++) for (int s = 0; s < 6; s++) m[k * 6 + s] = (byte) modes[k][s].ordinal();
		t.func_74773_a("modes", m);
		connector.writeToNBT(t);
		nbt.func_74782_a("scConduit", t);
	}
}
