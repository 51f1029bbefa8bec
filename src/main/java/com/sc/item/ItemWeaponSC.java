/*
 * An energy gun of a WeaponType, charged at the type's tier; the charge lives in the stack's
 * ChargeSC tag like the other SC gear's.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.util.WeaponType;

import java.util.List;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** an energy gun. */
public class ItemWeaponSC extends Item {

	private final WeaponType type;

	public ItemWeaponSC(WeaponType type) {
		this.type = type;
		func_77625_d(1);
		func_77664_n();
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage.weapon." + type.key());
		func_111206_d("siliconage:weapon_" + type.key());
	}

	public WeaponType getType() {
		return type;
	}

	public static int chargeOf(ItemStack s) {
		return s != null && s.func_77973_b() instanceof ItemWeaponSC ? GearChargeSC.of(s) : 0;
	}

	/** @return energy accepted, at most the free room of a gun of this type. */
	public static int charge(ItemStack s, WeaponType type, int max) {
		return GearChargeSC.add(s, type.maxCharge, max);
	}

	@Override
	public void func_150895_a(Item item, CreativeTabs tab, List list) {
		GearChargeSC.emptyAndFull(item, list, type.maxCharge);
	}

	@Override
	public boolean showDurabilityBar(ItemStack stack) {
		return true;
	}

	@Override
	public double getDurabilityForDisplay(ItemStack stack) {
		return GearChargeSC.spent(stack, type.maxCharge);
	}

	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
		list.add(Lang.tr("sc.tooltip.weapon.charge", chargeOf(stack), type.maxCharge));
	}
}
