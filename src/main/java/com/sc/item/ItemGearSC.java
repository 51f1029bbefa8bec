/*
 * The base of the electric gear held in the hand (the blades, the drills, the guns): one to a
 * stack, drawn full 3D, in the mod's tab, under its type's name and texture. Its charge
 * (GearChargeSC) goes up to the capacity of its type; the creative list shows it empty and full,
 * and the durability bar shows how much of the charge is spent.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;

import java.util.List;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** a piece of electric gear held in the hand. */
public abstract class ItemGearSC extends Item {

	private final int capacity;

	/** capacity: the type's charge when full; name and texture: the item's. */
	protected ItemGearSC(int capacity, String name, String texture) {
		this.capacity = capacity;
		func_77625_d(1);
		func_77664_n();
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b(name);
		func_111206_d(texture);
	}

	@Override
	public void func_150895_a(Item item, CreativeTabs tab, List list) {
		GearChargeSC.emptyAndFull(item, list, capacity);
	}

	@Override
	public boolean showDurabilityBar(ItemStack stack) {
		return true;
	}

	@Override
	public double getDurabilityForDisplay(ItemStack stack) {
		return GearChargeSC.spent(stack, capacity);
	}
}
