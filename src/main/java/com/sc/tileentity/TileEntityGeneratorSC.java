/*
 * A generator of one GeneratorType: it makes EU into its buffer, which the IC2 net takes out
 * through every face. A fuel generator burns furnace fuel from slot 0 (a quarter of the fuel's
 * furnace time, at its output per tick), a solar panel needs daylight and open sky, a wind turbine
 * open sky at height 64 or more, the creative one nothing. A big reactor needs its shell: a 7x7x3
 * box around it of lead blocks with tokamak coils inside; data ports, tanks and storages may stand
 * in its wall. It is ready with fuel (deuterium cells in slot 0, or 1000 mB deuterium from a wall
 * tank per CELL_TICKS), liquid helium in a wall tank as coolant (1 mB per COOLANT_TICKS) and, from
 * the XV tier up, a lithium blanket module in slot 1. Ignition compresses for COMPRESS_TICKS,
 * drawing a hundred ticks of its output from the storages in its wall, and then it is lit until it
 * runs dry, its shell breaks or a data port stops it. The ports in the wall are bound on each scan;
 * while compressing or lit they may stop it (STOP, event 3) or refuse a permit (PERMIT, event 4,
 * which leaves it blocked until the next ignition); during compression their word takes effect
 * when compression ends. Its comparator level follows its charge.
 */
package com.sc.tileentity;

import com.sc.energy.ComparatorSC;
import com.sc.energy.GeneratorType;
import com.sc.energy.IComparatorSC;
import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.util.InvUtilSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

/** A generator: fuel, sun, wind, a big reactor or the creative one. */
public class TileEntityGeneratorSC extends TileEntityEnergyBase implements IInventory, IComparatorSC {

	public static final int FUEL_SLOT = 0, MODULE_SLOT = 1;
	/** Ticks a big reactor compresses before it is lit. */
	public static final int COMPRESS_TICKS = 40;
	/** Ticks one deuterium cell (or 1000 mB of deuterium) keeps a reactor lit. */
	public static final int CELL_TICKS = 1200;
	/** Ticks a reactor runs on 1 mB of liquid helium. */
	public static final int COOLANT_TICKS = 20;
	/** The last event of a big reactor: lit, ran dry, stopped by a port, no permit, ignition failed. */
	public static final int EVENT_LIT = 1, EVENT_DRY = 2, EVENT_STOPPED = 3, EVENT_NO_PERMIT = 4, EVENT_NO_IGNITION = 5;

	private static final int OFF = 0, COMPRESS = 1, LIT = 2;

	private GeneratorType type = GeneratorType.SOLID_FUEL;
	private final ItemStack[] slots = new ItemStack[2];
	/** Ticks of the fuel (or the reactor's cell) still burning. */
	private int burn;
	private int state;
	private int compressed;
	private int event;
	private boolean blocked;
	/** A port's word that takes effect when compression ends (an event, 0 for none). */
	private int pending;
	private int comparatorLast = -1;

	// The shell, found by scan(); not saved.
	private boolean shell;
	private boolean scanned;
	private final List<int[]> ports = new ArrayList<int[]>();
	private final List<TileEntityTankSC> tanks = new ArrayList<TileEntityTankSC>();
	private final List<TileEntityEnergyStorageSC> storages = new ArrayList<TileEntityEnergyStorageSC>();

	public TileEntityGeneratorSC() {}

	public TileEntityGeneratorSC(GeneratorType type) {
		super(type.tier);
		this.type = type;
	}

	public void setGeneratorType(GeneratorType type) {
		this.type = type;
		setTier(type.tier);
		scanned = false;
		func_70296_d();
	}

	@Override public boolean isEnergySink() { return false; }
	@Override public boolean isEnergySource() { return true; }

	/** Room for at least a hundred ticks of output. */
	@Override public int getMaxEnergyStored() { return Math.max(super.getMaxEnergyStored(), type.output * 100); }

	@Override
	public int comparatorLevel() {
		return ComparatorSC.level(getEnergyStored(), getMaxEnergyStored());
	}

	@Override
	public void func_145845_h() {
		if (field_145850_b == null || field_145850_b.field_72995_K) return;
		int room = getMaxEnergyStored() - getEnergyStored();
		switch (type.source) {
			case FUEL:
				if (burn <= 0 && room >= type.output && slots[FUEL_SLOT] != null) {
					int time = TileEntityFurnace.func_145952_a(slots[FUEL_SLOT]) / 4;
					if (time > 0) {
						burn = time;
						ItemStack fuel = func_70298_a(FUEL_SLOT, 1);
						// as in the furnace, a burnt lava bucket leaves its bucket
						if (slots[FUEL_SLOT] == null) slots[FUEL_SLOT] = fuel.func_77973_b().getContainerItem(fuel);
					}
				}
				if (burn > 0) {
					burn--;
					addEnergy(type.output);
				}
				break;
			case SUN:
				if (field_145850_b.func_72935_r() && field_145850_b.func_72937_j(field_145851_c, field_145848_d + 1, field_145849_e)) {
					addEnergy(type.output);
				}
				break;
			case WIND:
				if (field_145848_d >= 64 && field_145850_b.func_72937_j(field_145851_c, field_145848_d + 1, field_145849_e)) {
					addEnergy(type.output);
				}
				break;
			case REACTOR:
				reactorTick();
				break;
			default:
				addEnergy(room);
		}
		if (field_145850_b.func_82737_E() % 20 == 0) comparatorLast = ComparatorSC.notify(this, comparatorLast);
	}

	// ---- the big reactor ----

	private void reactorTick() {
		if (!scanned || field_145850_b.func_82737_E() % 20 == 0) scan();
		if (state == COMPRESS) {
			int need = type.output * 100 / COMPRESS_TICKS;
			int got = 0;
			for (TileEntityEnergyStorageSC s : storages) if (got < need && !s.func_145837_r()) got += s.removeEnergy(need - got);
			if (got < need) {
				shutDown(EVENT_NO_IGNITION);
			} else if (++compressed >= COMPRESS_TICKS) {
				if (pending != 0) {
					shutDown(pending);
				} else {
					state = LIT;
					event = EVENT_LIT;
					func_70296_d();
				}
			}
		} else if (state == LIT) {
			if (!isBigReady()) {
				shutDown(EVENT_DRY);
				return;
			}
			if (burn <= 0) {
				if (slots[FUEL_SLOT] != null) func_70298_a(FUEL_SLOT, 1);
				else drainTanks(ModFluids.deuterium, 1000);
				burn = CELL_TICKS;
			}
			burn--;
			if (burn % COOLANT_TICKS == 0) drainTanks(ModFluids.liquidHelium, 1);
			addEnergy(type.output);
		}
	}

	/** Finds the shell, its tanks and storages, and binds the data ports in its wall. */
	private void scan() {
		scanned = true;
		shell = ModBlocks.leadBlock != null && ModBlocks.tokamakCoil != null;
		ports.clear();
		tanks.clear();
		storages.clear();
		for (int dy = -1; dy <= 1; dy++) for (int dz = -3; dz <= 3; dz++) for (int dx = -3; dx <= 3; dx++) {
			if (dx == 0 && dy == 0 && dz == 0) continue;
			int x = field_145851_c + dx, y = field_145848_d + dy, z = field_145849_e + dz;
			if (!field_145850_b.func_72899_e(x, y, z)) {
				shell = false;
				continue;
			}
			if (dy == 0 && Math.abs(dx) < 3 && Math.abs(dz) < 3) {
				if (field_145850_b.func_147439_a(x, y, z) != ModBlocks.tokamakCoil) shell = false;
				continue;
			}
			TileEntity te = field_145850_b.func_147438_o(x, y, z);
			if (te instanceof TileEntityDataPortSC) {
				ports.add(new int[] {x, y, z});
				((TileEntityDataPortSC) te).bind(field_145851_c, field_145848_d, field_145849_e);
			} else if (te instanceof TileEntityTankSC) {
				tanks.add((TileEntityTankSC) te);
			} else if (te instanceof TileEntityEnergyStorageSC) {
				storages.add((TileEntityEnergyStorageSC) te);
			} else if (field_145850_b.func_147439_a(x, y, z) != ModBlocks.leadBlock) {
				shell = false;
			}
		}
	}

	/** mB of a fluid the wall tanks hold. */
	private int inTanks(Fluid fluid) {
		int n = 0;
		for (TileEntityTankSC t : tanks) {
			FluidStack f = t.getContents();
			if (fluid != null && f != null && f.getFluid() == fluid && !t.func_145837_r()) n += f.amount;
		}
		return n;
	}

	private void drainTanks(Fluid fluid, int mb) {
		for (TileEntityTankSC t : tanks) {
			if (mb <= 0) return;
			FluidStack f = t.getContents();
			if (fluid != null && f != null && f.getFluid() == fluid) {
				FluidStack out = t.drain(ForgeDirection.UNKNOWN, mb, true);
				if (out != null) mb -= out.amount;
			}
		}
	}

	private void shutDown(int why) {
		state = OFF;
		compressed = 0;
		pending = 0;
		event = why;
		blocked = why == EVENT_NO_PERMIT;
		func_70296_d();
	}

	/** A big reactor with its shell, fuel, coolant and (from XV up) its blanket module. */
	public boolean isBigReady() {
		return type.isBig() && shell
				&& (burn > 0 || isCell(slots[FUEL_SLOT]) || inTanks(ModFluids.deuterium) >= 1000)
				&& inTanks(ModFluids.liquidHelium) > 0
				&& (type.tier.ordinal() < Tier.XV.ordinal() || isBlanket(slots[MODULE_SLOT]));
	}

	/** Starts compression when the reactor is off and ready; true when it started. */
	public boolean ignite() {
		if (!type.isBig() || state != OFF) return false;
		scan();
		if (!isBigReady()) return false;
		state = COMPRESS;
		compressed = 0;
		pending = 0;
		blocked = false;
		func_70296_d();
		return true;
	}

	/** Ignition as a player would start it, for the world test. */
	public void setIgnitionForTest() {
		ignite();
	}

	public boolean isIgnited() { return state == LIT; }

	/** While compressing or lit the ports in the wall may act on the reactor. */
	public boolean litForPorts() { return state != OFF; }

	/** A port's word: stop now (STOP mode) or no permit (PERMIT mode). */
	public void portStop(boolean now) {
		int why = now ? EVENT_STOPPED : EVENT_NO_PERMIT;
		if (state == COMPRESS) {
			if (pending == 0) pending = why;
		} else if (state == LIT) {
			shutDown(why);
		}
	}

	/** A port changed its mode: read the wall again. */
	public void portsChanged() {
		scanned = false;
	}

	public boolean hasPort(int x, int y, int z) {
		for (int[] p : ports) if (p[0] == x && p[1] == y && p[2] == z) return true;
		return false;
	}

	/** Refused by a PERMIT port since the last ignition. */
	public boolean isPortBlocked() { return blocked; }

	public int getBigEvent() { return event; }

	/** The lang key of what the generator is doing. */
	public String getStatus() {
		if (!type.isBig()) {
			boolean runs = type.source == GeneratorType.Source.FUEL ? burn > 0 : getEnergyStored() > 0;
			return runs ? "sc.gen.status.running" : "sc.gen.status.idle";
		}
		scan(); // the shell as it stands now, not as the last scan found it
		if (state == COMPRESS) return pending != 0 ? "sc.gen.port.afterCompress" : "sc.gen.status.compress";
		if (state == LIT) return "sc.gen.status.lit";
		if (!shell) return "sc.gen.status.shell";
		if (!isBigReady()) return "sc.gen.status.fuel";
		if (blocked) return "sc.gen.port.noPermit";
		return event == EVENT_STOPPED ? "sc.gen.port.stopped"
				: event == EVENT_NO_IGNITION ? "sc.gen.status.noIgnition" : "sc.gen.status.ready";
	}

	private static boolean isCell(ItemStack s) {
		return s != null && ModItems.deuteriumCell != null && s.func_77973_b() == ModItems.deuteriumCell;
	}

	private static boolean isBlanket(ItemStack s) {
		return s != null && s.func_77973_b() != null && s.func_77973_b() == ModItems.component("liBlanketModule");
	}

	// ---- inventory: slot 0 fuel, slot 1 module ----

	@Override public int func_70302_i_() { return slots.length; }
	@Override public ItemStack func_70301_a(int i) { return i >= 0 && i < slots.length ? slots[i] : null; }

	@Override
	public ItemStack func_70298_a(int i, int n) {
		if (slots[i] == null) return null;
		ItemStack out = slots[i].func_77979_a(Math.min(n, slots[i].field_77994_a));
		if (slots[i].field_77994_a <= 0) slots[i] = null;
		func_70296_d();
		return out;
	}

	@Override public ItemStack func_70304_b(int i) { return null; }

	@Override
	public void func_70299_a(int i, ItemStack s) {
		slots[i] = s;
		scanned = false;
		func_70296_d();
	}

	@Override public String func_145825_b() { return "container.siliconage.generator"; }
	@Override public boolean func_145818_k_() { return false; }
	@Override public int func_70297_j_() { return 64; }

	@Override
	public boolean func_70300_a(EntityPlayer player) {
		return field_145850_b.func_147438_o(field_145851_c, field_145848_d, field_145849_e) == this
				&& player.func_70092_e(field_145851_c + 0.5, field_145848_d + 0.5, field_145849_e + 0.5) <= 64;
	}

	@Override public void func_70295_k_() {}
	@Override public void func_70305_f() {}

	@Override
	public boolean func_94041_b(int i, ItemStack s) {
		if (i == MODULE_SLOT) return type.isBig() && isBlanket(s);
		return type.source == GeneratorType.Source.FUEL ? TileEntityFurnace.func_145952_a(s) > 0
				: type.isBig() && isCell(s);
	}

	// ---- NBT ----

	@Override
	public void func_145839_a(NBTTagCompound nbt) {
		super.func_145839_a(nbt);
		NBTTagCompound t = nbt.func_74775_l("scGen");
		type = GeneratorType.byOrdinal(t.func_74771_c("type"));
		burn = t.func_74762_e("burn");
		state = t.func_74771_c("state");
		compressed = t.func_74762_e("compressed");
		event = t.func_74771_c("event");
		blocked = t.func_74767_n("blocked");
		pending = t.func_74771_c("pending");
		InvUtilSC.loadSlots(t, "Items", slots);
	}

	@Override
	public void func_145841_b(NBTTagCompound nbt) {
		super.func_145841_b(nbt);
		NBTTagCompound t = new NBTTagCompound();
		t.func_74774_a("type", (byte) type.ordinal());
		t.func_74768_a("burn", burn);
		t.func_74774_a("state", (byte) state);
		t.func_74768_a("compressed", compressed);
		t.func_74774_a("event", (byte) event);
		t.func_74757_a("blocked", blocked);
		t.func_74774_a("pending", (byte) pending);
		InvUtilSC.saveSlots(t, "Items", slots);
		nbt.func_74782_a("scGen", t);
	}
}
