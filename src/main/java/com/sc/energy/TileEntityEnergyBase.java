/*
 * The base of every powered tile: an EU buffer sized by the tile's Tier, saved in NBT with that
 * tier, and its place in the IC2 energy net as a sink, a source or both. Joining the net goes
 * through Ic2LoadQueueSC (queued on validation, joined at the end of the next server tick) so the
 * base never needs its own tick, which subclasses override without calling super. Energy offered
 * by the net arrives through receiveEnergy, which refuses a voltage above the input tier unless
 * the tile takes any voltage; the voltage is the tier of the line it comes from (Ic2LineSC). The
 * power switch and the redstone mode (0 ignore, 1 needs a signal, 2 needs none) make switchedOn().
 */
package com.sc.energy;

import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * A tile entity with an EU buffer of its {@link Tier} that joins the IC2 energy net as a sink
 * and, where it says so, a source.
 */
public abstract class TileEntityEnergyBase extends TileEntityEnergyNetSC implements IEnergySink, IEnergySource {

	public static final String NBT = "scEnergy";

	private Tier tier;
	private int energy;
	/** The power switch; while it is off the tile does no work. */
	protected boolean powerOn = true;
	private int redstoneMode;

	protected TileEntityEnergyBase() {
		this(Tier.LV);
	}

	protected TileEntityEnergyBase(Tier tier) {
		this.tier = tier;
	}

	// ---- energy ----

	public Tier getTier() { return tier; }

	/** Changes the tier, for a tile whose kind is set after it was made. */
	protected void setTier(Tier tier) { this.tier = tier; }

	/** Highest tier the tile takes energy at. */
	public Tier inputTier() { return tier; }

	/** Whether energy of any voltage is taken. */
	public boolean acceptsAnyVoltage() { return false; }

	public int getEnergyStored() { return energy; }

	public int getMaxEnergyStored() { return tier.getBuffer(); }

	/** Adds energy, up to the buffer's size. */
	public void addEnergy(int eu) {
		energy = Math.max(0, Math.min(getMaxEnergyStored(), energy + eu));
		func_70296_d();
	}

	/** Takes up to {@code eu} out of the buffer; returns what was taken. */
	public int removeEnergy(int eu) {
		int n = Math.max(0, Math.min(eu, energy));
		energy -= n;
		if (n > 0) func_70296_d();
		return n;
	}

	/** Sets the buffer from a saved value (an item's charge). */
	public void restoreEnergy(int eu) {
		energy = Math.max(0, eu);
		func_70296_d();
	}

	/** Sets the buffer as the server reported it (container sync). */
	public void setEnergyStoredClient(int eu) {
		energy = eu;
	}

	/** EU the tile would take now. */
	public int demandedEnergy() {
		return isEnergySink() ? Math.max(0, getMaxEnergyStored() - energy) : 0;
	}

	/**
	 * Offers {@code amount} EU at {@code voltage} through the side {@code from}; returns what was
	 * (or, when simulating, would be) taken.
	 */
	public int receiveEnergy(ForgeDirection from, int voltage, int amount, boolean simulate) {
		if (!isEnergySink() || !acceptsFrom(from) || amount <= 0) return 0;
		if (!acceptsAnyVoltage() && voltage > inputTier().getVoltage()) return 0;
		int n = Math.min(amount, demandedEnergy());
		if (n > 0 && !simulate) addEnergy(n);
		return n;
	}

	public boolean isEnergySink() { return true; }

	public boolean isEnergySource() { return false; }

	/** Packets the tile sends in one tick. */
	public int packetsPerTick() { return 1; }

	/** Whether energy may come in through this side. */
	public boolean acceptsFrom(ForgeDirection side) { return true; }

	/** The sides energy goes out through. */
	public ForgeDirection[] outputFaces() { return ForgeDirection.VALID_DIRECTIONS; }

	/** Whether anything of the energy net connects on this side. */
	public boolean canConnectEnergy(ForgeDirection side) { return true; }

	// ---- items charged from the buffer ----

	/** Whether a player may charge an item from this tile: only what gives energy out. */
	public boolean canItemCharge(EntityPlayer player) { return isEnergySource(); }

	/** Takes up to {@code max} EU for an item; returns what was taken. */
	public int extractForItemCharging(int max) {
		return removeEnergy(max);
	}

	// ---- power switch and redstone mode ----

	public boolean isPowerOn() { return powerOn; }

	public void setPowerOn(boolean on) {
		powerOn = on;
		func_70296_d();
	}

	public int getRedstoneMode() { return redstoneMode; }

	public void setRedstoneMode(int mode) {
		redstoneMode = mode >= 0 && mode <= 2 ? mode : 0;
		func_70296_d();
	}

	/** Power on, and the redstone signal as the mode asks. */
	public boolean switchedOn() {
		if (!powerOn) return false;
		if (redstoneMode == 0 || field_145850_b == null) return true;
		boolean signal = field_145850_b.func_72864_z(field_145851_c, field_145848_d, field_145849_e);
		return redstoneMode == 1 ? signal : !signal;
	}

	/** Power switch in bit 0, redstone mode in bits 1-2. */
	public int powerFlags() { return (powerOn ? 1 : 0) | redstoneMode << 1; }

	public void setPowerFlagsClient(int flags) {
		powerOn = (flags & 1) != 0;
		redstoneMode = (flags >> 1) & 3;
	}

	// ---- the IC2 energy net ----

	@Override
	public double getDemandedEnergy() { return demandedEnergy(); }

	@Override
	public int getSinkTier() { return acceptsAnyVoltage() ? Integer.MAX_VALUE : inputTier().toIc2Tier(); }

	@Override
	public double injectEnergy(ForgeDirection from, double amount, double voltage) {
		// The tier of what arrives is the highest source on the line it comes from.
		TileEntity n = field_145850_b == null ? null : field_145850_b.func_147438_o(
				field_145851_c + from.offsetX, field_145848_d + from.offsetY, field_145849_e + from.offsetZ);
		Tier line = n == null ? null : Ic2LineSC.tierTowards(n, this, from.getOpposite());
		int v = line != null ? line.getVoltage() : (int) Math.min(Integer.MAX_VALUE, voltage);
		return amount - receiveEnergy(from, v, (int) amount, false);
	}

	@Override
	public boolean acceptsEnergyFrom(TileEntity emitter, ForgeDirection side) {
		return isEnergySink() && canConnectEnergy(side) && acceptsFrom(side);
	}

	@Override
	public double getOfferedEnergy() {
		return isEnergySource() ? Math.min(energy, tier.getVoltage()) : 0;
	}

	@Override
	public void drawEnergy(double amount) {
		removeEnergy((int) Math.ceil(amount));
	}

	@Override
	public int getSourceTier() { return tier.toIc2Tier(); }

	@Override
	public boolean emitsEnergyTo(TileEntity receiver, ForgeDirection side) {
		if (!isEnergySource() || !canConnectEnergy(side)) return false;
		for (ForgeDirection d : outputFaces()) if (d == side) return true;
		return false;
	}

	// ---- NBT ----

	@Override
	public void func_145839_a(NBTTagCompound nbt) {
		super.func_145839_a(nbt);
		NBTTagCompound t = nbt.func_74775_l(NBT);
		if (t.func_74764_b("tier")) tier = Tier.byOrdinal(t.func_74771_c("tier"));
		energy = t.func_74762_e("eu");
		powerOn = !t.func_74767_n("off");
		redstoneMode = t.func_74771_c("rs");
	}

	@Override
	public void func_145841_b(NBTTagCompound nbt) {
		super.func_145841_b(nbt);
		NBTTagCompound t = new NBTTagCompound();
		t.func_74774_a("tier", (byte) tier.ordinal());
		t.func_74768_a("eu", energy);
		t.func_74757_a("off", !powerOn);
		t.func_74774_a("rs", (byte) redstoneMode);
		nbt.func_74782_a(NBT, t);
	}
}
