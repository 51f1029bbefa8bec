/*
 * The charge of the mod's electric gear (the armour, the blades, the drills, the guns, the EMP
 * gun): a count of EU in the stack's ChargeSC tag. Reading never adds a tag to the stack; charging
 * takes at most the free room under the piece's capacity. The creative list shows each piece empty
 * and full, and the durability bar shows how much of the charge is spent.
 */
package com.sc.item;

import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** the gear's charge. */
public final class GearChargeSC {

	private static final String CHARGE = "ChargeSC";

	private GearChargeSC() {}

	/** The stored charge; 0 for no stack or no tag. */
	public static int of(ItemStack s) {
		return s != null && s.func_77942_o() ? s.func_77978_p().func_74762_e(CHARGE) : 0;
	}

	public static void set(ItemStack s, int charge) {
		if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
		s.func_77978_p().func_74768_a(CHARGE, charge);
	}

	/** @return energy accepted, at most the free room under capacity. */
	public static int add(ItemStack s, int capacity, int max) {
		int taken = Math.max(0, Math.min(capacity - of(s), max));
		if (taken > 0) set(s, of(s) + taken);
		return taken;
	}

	/** The item empty and charged full, for the creative list. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void emptyAndFull(Item item, List list, int capacity) {
		list.add(new ItemStack(item));
		ItemStack full = new ItemStack(item);
		add(full, capacity, capacity);
		list.add(full);
	}

	/** The share of the capacity spent, as the durability bar shows it. */
	public static double spent(ItemStack s, int capacity) {
		return 1.0D - (double) of(s) / capacity;
	}
}
