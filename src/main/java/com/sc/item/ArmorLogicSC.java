/*
 * The worn suit as a whole: the set bonus (four pieces of one suit), the piece in a place (0
 * helmet to 3 boots), and the suit's heat, which the chest piece holds (HeatSC) with an overheat
 * latch set at the suit's heat capacity and cleared at half of it. The chest piece sheds heat
 * once a second while worn.
 */
package com.sc.item;

import com.sc.util.ArmorSuit;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** the worn suit. */
public final class ArmorLogicSC {

	private ArmorLogicSC() {}

	private static final String HEAT = "HeatSC", OVERHEAT = "OverheatSC";

	/** The SC armour piece worn in the place (0 helmet, 1 chest, 2 legs, 3 boots), or null. */
	public static ItemStack piece(EntityPlayer p, int place) {
		if (p == null || place < 0 || place > 3) return null;
		ItemStack s = p.field_71071_by.field_70460_b[3 - place];
		return s != null && s.func_77973_b() instanceof ItemArmorSC ? s : null;
	}

	/** The suit of a full set of four worn pieces, or null. */
	public static ArmorSuit bonusSet(EntityPlayer p) {
		ArmorSuit set = null;
		for (int i = 0; i < 4; i++) {
			ItemStack s = piece(p, i);
			if (s == null) return null;
			ArmorSuit suit = ((ItemArmorSC) s.func_77973_b()).getSuit();
			if (set != null && suit != set) return null;
			set = suit;
		}
		return set;
	}

	public static int heatOf(ItemStack chest) {
		return chest != null && chest.func_77942_o() ? chest.func_77978_p().func_74762_e(HEAT) : 0;
	}

	public static boolean overheated(EntityPlayer p) {
		ItemStack chest = piece(p, 1);
		return chest != null && chest.func_77942_o() && chest.func_77978_p().func_74767_n(OVERHEAT);
	}

	/** Adds heat to the suit (the chest piece); negative heat cools it. */
	public static void addHeat(EntityPlayer p, int h) {
		addHeat(piece(p, 1), h);
	}

	static void addHeat(ItemStack chest, int h) {
		if (chest == null || h == 0) return;
		int cap = ((ItemArmorSC) chest.func_77973_b()).getSuit().heatCapacity;
		int heat = Math.max(0, Math.min(cap, heatOf(chest) + h));
		if (!chest.func_77942_o()) chest.func_77982_d(new NBTTagCompound());
		NBTTagCompound t = chest.func_77978_p();
		t.func_74768_a(HEAT, heat);
		if (heat >= cap) t.func_74757_a(OVERHEAT, true);
		else if (heat * 2 <= cap) t.func_82580_o(OVERHEAT);
	}

	/** Heat the suit sheds each second: a fiftieth of its capacity. */
	static int dissipation(ArmorSuit suit) {
		return suit.heatCapacity / 50;
	}
}
