/*
 * An energy storage block of one Tier (its metadata): a large EU buffer that the IC2 net charges
 * through every face but one and that gives EU out, at its tier's voltage, through that one face,
 * its facing. The charge goes into the item when the block is broken (the "EnergySC" tag) and back
 * into the tile when it is placed again.
 */
package com.sc.tileentity;

import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;

import cpw.mods.fml.common.Loader;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;

/** An EU store: charged through five faces, giving out through its facing. */
public class TileEntityEnergyStorageSC extends TileEntityEnergyBase {

	/** The item tag that carries the charge. */
	public static final String ITEM_NBT = "EnergySC";

	private ForgeDirection facing = ForgeDirection.NORTH;
	private ForgeDirection[] out = {facing};

	public TileEntityEnergyStorageSC() {}

	public TileEntityEnergyStorageSC(Tier tier) {
		super(tier);
	}

	/** EU a storage of this tier holds. */
	public static int capacity(Tier tier) {
		return tier.getVoltage() * 1250;
	}

	/**
	 * Whether several packets a tick (an output port's overdrive) reach the net: only with the
	 * energy net add-on that reads multi-packet sources.
	 */
	public static boolean overdriveWorks() {
		return Loader.isModLoaded("industrialupgrade");
	}

	@Override public int getMaxEnergyStored() { return capacity(getTier()); }
	@Override public boolean isEnergySource() { return true; }
	@Override public boolean acceptsFrom(ForgeDirection side) { return side != facing; }
	@Override public ForgeDirection[] outputFaces() { return out; }
	@Override public boolean canUpdate() { return false; }

	public ForgeDirection getFacing() { return facing; }

	/** Turns the output face, and lets the energy net know. */
	public void setFacing(ForgeDirection side) {
		if (side == ForgeDirection.UNKNOWN || side == facing) return;
		facing = side;
		out = new ForgeDirection[] {side};
		func_70296_d();
		if (field_145850_b != null && !field_145850_b.field_72995_K) refreshEnergyNet();
	}

	/** Sets the charge from an item (clamped to the capacity). */
	public void setStoredFromItem(int eu) {
		restoreEnergy(Math.min(eu, getMaxEnergyStored()));
	}

	@Override
	public void func_145839_a(NBTTagCompound nbt) {
		super.func_145839_a(nbt);
		facing = ForgeDirection.getOrientation(nbt.func_74771_c("Facing"));
		if (facing == ForgeDirection.UNKNOWN) facing = ForgeDirection.NORTH;
		out = new ForgeDirection[] {facing};
	}

	@Override
	public void func_145841_b(NBTTagCompound nbt) {
		super.func_145841_b(nbt);
		nbt.func_74774_a("Facing", (byte) facing.ordinal());
	}
}
