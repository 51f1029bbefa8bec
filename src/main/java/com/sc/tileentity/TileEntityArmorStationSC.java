/*
 * The armour station (HV): an energy buffer with nine slots. Slots 0 to 7 hold gear that the
 * station charges from its buffer each tick through ItemChargeSC, at its own tier, so gear of a
 * higher tier is refused; slot 8 is the salvage slot. salvage breaks the item in slot 8 down as
 * SalvageSC decides, for exactly STATION_EU: refused items, a short buffer or a full inventory
 * cost nothing and are told to the player. restore makes the trophy in the player's hand its real
 * item again for the price TrophyRestoreSC sets this station (the singular station's for that
 * tile), the parts from his inventory and the EU from the buffer, as the Armourer's restore takes
 * its parts; a refusal, a missing part or a short buffer take nothing and are told to him.
 */
package com.sc.tileentity;

import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.item.ItemChargeSC;
import com.sc.item.SalvageSC;
import com.sc.mob.ItemTrophySC;
import com.sc.mob.MobItemsSC;
import com.sc.mob.TrophyRestoreSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.util.InvUtilSC;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;

/** the armour station. */
public class TileEntityArmorStationSC extends TileEntityEnergyBase implements IInventory {

	public static final int CHARGE_SLOTS = 8, SALVAGE = 8, SLOTS = 9;

	private final ItemStack[] slots = new ItemStack[SLOTS];

	public TileEntityArmorStationSC() {
		this(Tier.HV);
	}

	/** A station of another tier (the singular station's). */
	protected TileEntityArmorStationSC(Tier tier) {
		super(tier);
	}

	/** The armour station takes things apart (its successor, the singular station, does not). */
	public boolean salvages() {
		return true;
	}

	/** Charges the gear in slots 0 to 7 from the buffer, one packet of the tier a tick. */
	@Override
	public void func_145845_h() {
		if (field_145850_b == null || field_145850_b.field_72995_K) return;
		int budget = Math.min(getEnergyStored(), getTier().getVoltage());
		for (int i = 0; i < CHARGE_SLOTS && budget > 0; i++) {
			int taken = ItemChargeSC.charge(slots[i], budget, getTier());
			if (taken > 0) {
				removeEnergy(taken);
				budget -= taken;
			}
		}
	}

	/** Breaks the item in slot 8 down into the player's inventory; false when refused. */
	public boolean salvage(EntityPlayer p) {
		ItemStack s = slots[SALVAGE];
		int why = SalvageSC.refusal(s);
		if (why != SalvageSC.OK) {
			p.func_146105_b(new ChatComponentTranslation(SalvageSC.REFUSE_KEYS[why]));
			return false;
		}
		if (getEnergyStored() < SalvageSC.STATION_EU) {
			p.func_146105_b(new ChatComponentTranslation("sc.salvage.refuse.noEu", SalvageSC.STATION_EU));
			return false;
		}
		List<ItemStack> out = SalvageSC.result(s);
		int free = 0;
		for (ItemStack m : p.field_71071_by.field_70462_a) if (m == null) free++;
		if (free < out.size()) {
			p.func_146105_b(new ChatComponentTranslation("sc.salvage.refuse.noRoom", out.size()));
			return false;
		}
		removeEnergy(SalvageSC.STATION_EU);
		func_70298_a(SALVAGE, 1);
		int n = 0;
		for (ItemStack o : out) {
			n += o.field_77994_a;
			p.field_71071_by.func_70441_a(o);
		}
		p.field_71069_bz.func_75142_b();
		p.func_146105_b(new ChatComponentTranslation("sc.salvage.done", n));
		return true;
	}

	/** Restores the trophy in the player's hand; false when the hand holds no trophy. */
	public boolean restore(EntityPlayer p) {
		ItemStack held = p.func_71045_bC();
		if (held == null || held.func_77973_b() != MobItemsSC.trophy) return false;
		int meta = held.func_77960_j();
		int restorer = this instanceof TileEntitySingularStationSC ? TrophyRestoreSC.SINGULAR : TrophyRestoreSC.STATION;
		int why = TrophyRestoreSC.refusal(meta, restorer);
		ItemStack real = ItemTrophySC.realStack(meta);
		if (why == TrophyRestoreSC.OK && real == null) why = TrophyRestoreSC.R_NOTHING;
		if (why != TrophyRestoreSC.OK) {
			p.func_146105_b(new ChatComponentTranslation(TrophyRestoreSC.REFUSE_KEYS[why]));
			return true;
		}
		TrophyRestoreSC.Price price = TrophyRestoreSC.price(meta, restorer);
		ItemStack[] inv = p.field_71071_by.field_70462_a;
		for (TradeOfferSC.Ingredient i : price.parts) {
			if (i.countIn(inv) < i.count) {
				p.func_146105_b(new ChatComponentTranslation("sc.trade.result.missing"));
				return true;
			}
		}
		if (getEnergyStored() < price.eu) {
			p.func_146105_b(new ChatComponentTranslation("sc.restore.refuse.noEu", price.eu));
			return true;
		}
		removeEnergy(price.eu);
		for (TradeOfferSC.Ingredient i : price.parts) i.takeFrom(inv, i.count);
		inv[p.field_71071_by.field_70461_c] = real;
		p.field_71069_bz.func_75142_b();
		p.func_146105_b(new ChatComponentTranslation("sc.restore.done", real.func_82833_r()));
		return true;
	}

	// ---- the inventory ----

	@Override public int func_70302_i_() { return SLOTS; }

	@Override public ItemStack func_70301_a(int i) { return i >= 0 && i < SLOTS ? slots[i] : null; }

	@Override
	public ItemStack func_70298_a(int i, int n) {
		ItemStack s = func_70301_a(i);
		if (s == null) return null;
		ItemStack out = s.func_77979_a(Math.min(n, s.field_77994_a));
		if (s.field_77994_a <= 0) slots[i] = null;
		func_70296_d();
		return out;
	}

	@Override
	public ItemStack func_70304_b(int i) {
		ItemStack s = func_70301_a(i);
		if (s != null) slots[i] = null;
		return s;
	}

	@Override
	public void func_70299_a(int i, ItemStack s) {
		if (i < 0 || i >= SLOTS) return;
		slots[i] = s;
		func_70296_d();
	}

	@Override public String func_145825_b() { return "tile.siliconage.armorStation.name"; }

	@Override public boolean func_145818_k_() { return false; }

	@Override public int func_70297_j_() { return 1; }

	@Override
	public boolean func_70300_a(EntityPlayer p) {
		return field_145850_b.func_147438_o(field_145851_c, field_145848_d, field_145849_e) == this
				&& p.func_70092_e(field_145851_c + 0.5, field_145848_d + 0.5, field_145849_e + 0.5) <= 64;
	}

	@Override public void func_70295_k_() {}

	@Override public void func_70305_f() {}

	/** Gear that can be charged in 0 to 7, what the salvage takes in 8 (where the station salvages). */
	@Override
	public boolean func_94041_b(int i, ItemStack s) {
		return i == SALVAGE ? salvages() && SalvageSC.accepts(s) : i >= 0 && i < CHARGE_SLOTS && ItemChargeSC.requiredTier(s) != null;
	}

	// ---- NBT ----

	@Override
	public void func_145839_a(NBTTagCompound nbt) {
		super.func_145839_a(nbt);
		InvUtilSC.loadSlots(nbt, "Items", slots);
	}

	@Override
	public void func_145841_b(NBTTagCompound nbt) {
		super.func_145841_b(nbt);
		InvUtilSC.saveSlots(nbt, "Items", slots);
	}
}
