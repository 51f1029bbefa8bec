/*
 * The base of the tiles that take part in the IC2 energy net (the powered tiles, the conduit
 * bundle's cable). Validated on the server, a tile that joinsEnergyNet queues itself with
 * Ic2LoadQueueSC, which joins it at the end of the next server tick where IC2 is loaded;
 * refreshEnergyNet has the net read a joined tile's sides and role anew; invalidated or unloaded
 * with its chunk, it drops out of the queue and leaves the net.
 */
package com.sc.energy;

import cpw.mods.fml.common.Loader;

import net.minecraft.tileentity.TileEntity;

/** A tile entity in the IC2 energy net, joined through Ic2LoadQueueSC. */
public abstract class TileEntityEnergyNetSC extends TileEntity implements Ic2LoadQueueSC.Deferred {

	/** Joined the IC2 net and not left it since. */
	private boolean inNet;

	/** Whether the tile takes part in the net now. */
	protected boolean joinsEnergyNet() { return true; }

	@Override
	public void joinEnergyNetNow() {
		if (joinsEnergyNet() && !inNet && Loader.isModLoaded("IC2")) {
			Ic2LoadQueueSC.Ic2Net.join(this);
			inNet = true;
		}
	}

	/** Leaves the net and joins it again, so it reads the tile's sides and role anew. */
	public void refreshEnergyNet() {
		if (inNet) {
			Ic2LoadQueueSC.Ic2Net.leave(this);
			Ic2LoadQueueSC.Ic2Net.join(this);
		}
	}

	private void leaveEnergyNet() {
		Ic2LoadQueueSC.cancel(this);
		if (inNet) {
			Ic2LoadQueueSC.Ic2Net.leave(this);
			inNet = false;
		}
	}

	@Override
	public void func_145829_t() {
		super.func_145829_t();
		if (joinsEnergyNet() && field_145850_b != null && !field_145850_b.field_72995_K) Ic2LoadQueueSC.queue(this);
	}

	@Override
	public void func_145843_s() {
		leaveEnergyNet();
		super.func_145843_s();
	}

	@Override
	public void onChunkUnload() {
		leaveEnergyNet();
		super.onChunkUnload();
	}
}
